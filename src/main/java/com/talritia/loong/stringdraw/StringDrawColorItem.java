/*
 * Holds a text run with its own color, taken from a "<c…>…</c>" tag. The constructor removes the
 * tag with formatString, keeping the hex color in clr and the inner text in text. draw and draw3d
 * pass clr in place of the caller's color unless the color failed to parse. split breaks the text
 * at spaces for wrapping, and both halves keep clr.
 */
package com.talritia.loong.stringdraw;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StringDrawColorItem extends StringDrawItem {

	private int clr;
	/**
	 * Set to false when the hex part is empty or cannot be parsed; the caller's color is then used
	 * and toString returns the bare text.
	 */
	private boolean useCustomClr = true;

	public StringDrawColorItem(String str, int w) {
		super(str, w);
		formatString();
	}

	@Override
	public String toString() {
		return useCustomClr ? "<c" + Integer.toHexString(clr) + ">" + text
				+ "</c>" : text;
	}

	@Override
	public void draw(Graphics g, int x, int y, int c) {
		super.draw(g, x, y, useCustomClr ? clr : c);
	}

	@Override
	public void draw3d(Graphics g, int x, int y, int c, int bg) {
		super.draw3d(g, x, y, useCustomClr ? clr : c, bg);
	}

	@Override
	public StringDrawColorItem[] split(Font f) {
		StringDrawColorItem[] rArr = new StringDrawColorItem[2];
		int w = offsetx;
		String[] words = text.split(" ");
		for (int i = 0; i < words.length; i++) {
			String word = words[i] + " ";
			int wordWidth = f.stringWidth(word);
			if (w + wordWidth > width) {
				// Forcing at least one word into the first half lets each split make progress.
				if (i == 0) {
					i = 1;
				}

				String s1 = "";
				String s2 = "";
				for (int j = 0; j < i; j++) {
					s1 += words[j] + " ";
				}

				for (int j = i; j < words.length; j++) {
					s2 += words[j] + " ";
				}
				// The plain halves do not match the tag pattern, so their text is kept as is.
				rArr[0] = new StringDrawColorItem(s1, width);
				rArr[1] = new StringDrawColorItem(s2, width);

				rArr[0].clr = clr;
				rArr[1].clr = clr;
				break;

			} else {
				w += wordWidth;
			}
		}
		return rArr;
	}

	private void formatString() {
		// The color part may be empty; "<c>hi</c>" makes parseInt("") throw, which turns the
		// custom color off.
		String patternStr = "<[cC]([A-Fa-f0-9]{0,7})>([^>]+)</[cC]>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(text);
		if (matcher.matches()) {
			clr = -1;
			try {
				clr = Integer.parseInt(matcher.group(1), 16);
			} catch (NumberFormatException e) {
				useCustomClr = false;
			}
			// The text is replaced only when the whole text is one tag.
			text = matcher.group(2);
		}
	}
	public int getClr() {
		return clr;
	}

	public void setClr(int clr) {
		this.clr = clr;
	}
}

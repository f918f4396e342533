/*
 * Splits a string into display lines no wider than a given width, or keeps it as one line when the
 * width is -1, and sizes the node to fit. draw renders the lines top-down in the sprite's own font
 * and color, then restores the caller's color and font. Only the first showLength characters are
 * drawn, so lowering it through setShowLength shows just part of the text.
 */
package com.talritia.loong.graphics.base;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class JGTextSprite extends JGNode {

	private String[] showStrings;
	private String text;
	private int showLength;
	private int totalLength;
	private int color;
	private int fontSize;
	private int maxWidth;
	private Font font;

	public JGTextSprite(String text, int color, int fontSize, int width) {
		super();
		this.text = text;
		this.showLength = text.length();
		this.color = color;
		this.fontSize = fontSize;
		this.maxWidth = width;
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
		if (width == -1) {
			maxWidth = font.stringWidth(text);
			showStrings = new String[] { text };
		} else {
			List<String> strs = new ArrayList<String>();

			String str = "";
			for (char c : text.toCharArray()) {
				int currWidth = font.stringWidth(str);
				int charWidth = font.charWidth(c);
				if (c == '\n') {
					strs.add(str);
					str = "";
				} else if (currWidth + charWidth > maxWidth && str.length() > 0) {
					strs.add(str);
					str = c == ' ' ? "" : String.valueOf(c);
				} else {
					str += c;
				}
			}
			if (!str.equals("")) {
				strs.add(str);
			}

			showStrings = new String[strs.size()];
			strs.toArray(showStrings);
			// Counts only the characters kept in lines, so newlines and dropped spaces never count
			// toward the drawing limit.
			showLength = 0;
			for (String ss : showStrings) {
				showLength += ss.length();
			}
		}
		this.totalLength = showLength;
		if (showStrings.length > 0) {
			int max = 0;
			for (String str : showStrings) {
				int w = font.stringWidth(str) + 10;
				if (w > max) {
					max = w;
				}
			}
			// Narrows the width to the widest line plus 10 pixels of padding: a width of 200 with
			// a widest line of 120 becomes 130.
			if (max < maxWidth) {
				maxWidth = max;
			}
			setContentSize(new Point(maxWidth, showStrings.length
					* font.getHeight()));
		} else {
			setContentSize(new Point(0, 0));
		}
	}

	@Override
	public void draw(Graphics g) {
		if (showStrings == null || showStrings.length == 0 || showLength == 0) {
			return;
		}
		int drawLength = 0;
		int drawy = 0;
		int bkColor = g.getColor();
		Font bkFont = g.getFont();
		g.setFont(font);
		g.setColor(color);
		boolean breakDraw = false;
		for (String str : showStrings) {
			String strDraw = null;
			// With lines "abc" and "de" and a showLength of 4, "abc" is drawn whole, then only "d"
			// is drawn and the loop stops.
			if (str.length() + drawLength < showLength) {
				strDraw = str;
				drawLength += str.length();
			} else {
				strDraw = str.substring(0, showLength - drawLength);
				breakDraw = true;
			}
			g.drawString(strDraw, 0, drawy, Graphics.TOP | Graphics.LEFT);
			drawy += font.getHeight();
			if (breakDraw) {
				break;
			}
		}
		g.setColor(bkColor);
		g.setFont(bkFont);
	}

	public int getShowLength() {
		return showLength;
	}

	/**
	 * Keep the value between 1 and getTotalLength(); draw takes a substring of this length and
	 * stops drawing at 0.
	 */
	public void setShowLength(int showLength) {
		this.showLength = showLength;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public int getStringRows() {
		return showStrings.length;
	}

}

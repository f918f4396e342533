/*
 * Shows an emoticon from a "<b>n</b>" tag as an image-only item. The constructor takes the numeric
 * id and clears the text. The image is loaded by name from ImageManager on first use and cached in
 * icon. setSmall switches to the small variant's name and clears the cache so the next getIcon
 * reloads. Size comes from the image, and drawing bottom-aligns it to the row's line height.
 */
package com.talritia.loong.stringdraw;

import com.talritia.loong.image.ImageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StringDrawEmotIconItem extends StringDrawItem {

	private Image icon = null;
	private int iconId = -1;
	private boolean isSmall;

	public StringDrawEmotIconItem(String str, int w) {
		super(str, w);
		formatString();
	}

	private Image getIcon() {
		// For example, id 3 in small mode gives "biaoqing3_xiao".
		String iconName = "biaoqing" + iconId;
		if(isSmall){
			iconName += "_xiao";
		}
		Image tem = null;
		if (icon != null) {
			tem = icon;
		} else {
			icon = ImageManager.getImage(iconName);
			tem = icon;
		}
		return tem;
	}

	@Override
	public int stringWidth(Font f) {
		// text is always "" after formatString, so the width is in practice the icon width.
		if (f == null || text == null) {
			return 0;
		}
		return getIconWidth() + f.stringWidth(text);
	}

	@Override
	public int stringHeight(Font f) {
		return getIconHeight();
	}

	private int getIconWidth() {
		return getIcon().getWidth();
	}

	private int getIconHeight() {
		return getIcon().getHeight();
	}

	/**
	 * Records the on-screen rectangle from the last draw.
	 */
	private void updateBound(int x, int y, Font f) {
		bound.x = x + offsetx;
		bound.y = y + offsety;
		bound.width = stringWidth(f);
		bound.height = stringHeight(f);
	}

	@Override
	public void draw(Graphics g, int x, int y, int color) {
		updateBound(x, y, g.getFont());
		x += offsetx;
		y += offsety;
		// The BOTTOM|LEFT anchor at y + lineHeight sets the icon's bottom on the row's bottom
		// edge, so icons shorter than the row line up at the bottom.
		g.drawImage(getIcon(), x, y + getLineHeight(), Graphics.BOTTOM | Graphics.LEFT);
	}

	@Override
	public void draw3d(Graphics g, int x, int y, int drawColor, int background) {
		updateBound(x, y, g.getFont());
		x += offsetx;
		y += offsety;
		g.drawImage(getIcon(), x, y + getLineHeight(), Graphics.BOTTOM | Graphics.LEFT);

	}

	@Override
	public StringDrawItem[] split(Font f) {
		StringDrawItem[] rArr = new StringDrawItem[2];
		rArr[0] = new StringDrawItem("", width);
		rArr[1] = new StringDrawEmotIconItem("", width);
		((StringDrawEmotIconItem) rArr[1]).iconId = iconId;
		return rArr;
	}

	private void formatString() {
		// Digits only; when the tag does not match or the number overflows an int, iconId stays
		// -1.
		String patternStr = "<[bB]>(\\d+)</[bB]>";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(text);
		if (matcher.matches()) {
			try {
				iconId = Integer.parseInt(matcher.group(1));
			} catch (NumberFormatException e) {
			}
		}
		// Cleared whether or not the tag matched, so no text is ever drawn.
		text = "";
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		icon = null;
	}

	public int getIconId() {
		return iconId;
	}

	public boolean isSmall() {
		return isSmall;
	}

	public void setSmall(boolean isSmall) {
		// The cached image belongs to the old size, so it is dropped and the next getIcon loads
		// the other size.
		this.isSmall = isSmall;
		icon = null;
	}

}

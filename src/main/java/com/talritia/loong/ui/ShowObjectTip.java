/*
 * Collects rows of text and spacers plus an optional icon, then measures and draws them as one
 * block. Callers add rows with addItem or addSeparator and read getWidth and getHeight to size a
 * container before calling draw at a position. The mode chooses which frame image sits behind the
 * icon in the top-right corner.
 */
package com.talritia.loong.ui;

import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.image.ImageSet;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShowObjectTip {

	public final static int SHOW_MODE_ITEM = 0;

	public final static int SHOW_MODE_PLAYER = 1;

	public ImageSet icon;

	public int mode = SHOW_MODE_ITEM;

	public List<ShowObjectTipItem> items = new ArrayList<ShowObjectTipItem>();

	private Image tip_icon = ImageManager.getImage("tip_icon");
	private Image iconBg = ImageManager.getImage("weixuandi1");

	public void addSeparator(int height) {
		ShowObjectTipItem soti = new ShowObjectTipItem();
		soti.type = 1;
		soti.rowSpacing = height;
		items.add(soti);
	}

	public void addItem(String text, Font font, int ftColor, int bgColor, int rowSpacing) {
		// Each text row wraps at half the view width minus 60 scaled pixels.
		ShowObjectTipItem soti = new ShowObjectTipItem(World.viewWidth/2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(60));
		soti.text = text;
		soti.font = font;
		soti.ftColor = ftColor;
		soti.bgColor = bgColor;
		soti.rowSpacing = rowSpacing;
		items.add(soti);
	}

	public int getWidth() {
		int max = 0;

		for (ShowObjectTipItem item : items) {
			if (item.getWidth() > max) {
				max = item.getWidth();
			}
		}

		if (icon != null) {
			// Icon width plus a 10 pixel gap is added to the widest row, e.g. rows of 120 and 90
			// with a 40 pixel icon give 170.
			max += icon.getFrameWidth(0) + 10;
		}

		return max;
	}

	public int getHeight() {
		int total = 0;
		for (ShowObjectTipItem item : items) {
			total += item.getHeight();
		}

		// The block is at least as tall as the icon frame, and 10 pixels of padding are added to
		// the result.
		if (icon != null && (total < icon.getFrameHeight(0))) {
			total = icon.getFrameHeight(0);
		}

		return total + 10;
	}

	public void draw(Graphics g, int x, int y) {
		int dx = x + 5;
		int dy = y + 5;

		
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		// The clip extends 15 pixels above and below the block so the corner icon can overhang the
		// top; the caller's clip is restored at the end.
		g.setClip(x, y - 15, getWidth(), getHeight() + 30);

		if (icon != null) {
			if (mode == SHOW_MODE_ITEM) {
				g.drawImage(tip_icon, getWidth() + x - 5, y - 15, Graphics.RIGHT | Graphics.TOP);
				icon.drawFrame(g, 0, getWidth() + x - 5 - (tip_icon.getWidth() / 2), tip_icon.getHeight() / 2 + (y - 15), 0, Graphics.VCENTER | Graphics.HCENTER);
			} else if (mode == SHOW_MODE_PLAYER) {
				// Player mode resets the clip to the whole view, so the portrait and its frame are
				// not limited to the block.
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.drawImage(iconBg, getWidth() + x - 5, y - 15, Graphics.RIGHT | Graphics.TOP);
				icon.drawFrame(g, 0, getWidth() + x - 5 - (iconBg.getWidth() / 2), iconBg.getHeight() + (y - 15), 0, Graphics.BOTTOM | Graphics.HCENTER);
			}
		}

		for (ShowObjectTipItem item : items) {
			if (item.type == 0) {
				g.setFont(item.font);
				item.draw(g, dx, dy);
				dy += item.getHeight();
			} else {
				dy += item.getHeight();
			}
		}
		
		g.setClip(cx, cy, cw, ch);
	}
}

/*
 * Draws a text label whose wrapped lines can be dragged when they are larger than the widget. The
 * event handler adds drag deltas to offsetX and offsetY. paintWidget lazily builds a StringDraw
 * layout, works out the allowed offset range for the current alignment flags, clamps the offsets
 * into it and draws. setTitle and computeSize drop the cached layout so the next paint rewraps the
 * text.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Graphics;

/***
 * 可滚动的Label。标题可以设置显示为居中、桢顶、贴底3种模式
 * 
 */
public class ColorLabel extends Widget {
	/**
	 * Cached wrapped-text layout, built in paintWidget and reset to null when the title or size
	 * changes; guarded by lock.
	 */
	private StringDraw sd;
	private int offsetX, offsetY, countWidth, countHeight;
	private byte[] lock = new byte[0];

	public ColorLabel(String title) {
		this.title = title;
		setStyle(STYLE_TITLE);
		bgColor = 0;
		ftColor = 0xFFFFFF;
		initHandler();
	}

	public void initHandler() {
		addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 2: {
					// Subtracting the delta moves the content against the drag; the offset may
					// leave its range here until the next paint clamps it.
					offsetX -= e.param.eventX;
					offsetY -= e.param.eventY;
				}
					break;
				}
				return false;
			}

		});
	}

	/**
	 * 绘制标题部分
	 * 
	 */
	public void paintWidget(Graphics g) {

		g.setFont(font);
		g.setColor(ftColor);
		int x = getX() + 5;
		int y = getY();
		int offsetLeftX, offsetRightX, offsetTopY, offsetBottomY;
		try {
			synchronized (lock) {
				if (sd == null) {
					// Wraps at width minus 10, matching the 5-pixel inset on each side.
					sd = new StringDraw(title, this.getWidth() - 10,
							getHeight(), font);
				}
				int w = sd.getMaxWidth();
				int h = font.getSize() * sd.length();
				// Left alignment allows offsetX in [width - w - 5, 0]; e.g. width 100 and w 150
				// give [-55, 0], so dragging left reveals the right end.
				offsetLeftX = getWidth() - w - 5;
				offsetRightX = 0;
				offsetTopY = 0;
				offsetBottomY = getHeight() - h;

				if (testStyleFlag(STYLE_ANCHOR_RIGHT)) {
					x = getX() + this.getWidth() - w - 5;
					offsetLeftX = 0;
					offsetRightX = w - getWidth() + 5;

				} else if (testStyleFlag(STYLE_HCENTER) && w < getWidth()) {
					x = getX()
							+ (this.getWidth() - w - 10) / 2;
					offsetLeftX = (this.getWidth() - w - 10) / 2;
					offsetRightX = (w - getWidth() + 10) / 2;
				}

				if (testStyleFlag(STYLE_ANCHOR_BOTTOM)) {
					y = getY() + getHeight() - sd.getStringHeight(font);
					offsetTopY = 0;
					offsetBottomY = h - getHeight();

				} else if (testStyleFlag(STYLE_VCENTER) || sd.length() == 1) {
					y = getY() + (getHeight() - sd.getStringHeight(font)) / 2;
					offsetTopY = (getHeight() - h) / 2;
					offsetBottomY = (h - getHeight()) / 2;

				} else {
					y = getY();
					offsetTopY = getHeight() - h;
					offsetBottomY = 0;
				}

				// When the text fits across, dragging has no effect and a fixed 2-pixel offset is
				// used; the vertical check below works the same way.
				if (getWidth() - w - 5 > 0) {
					offsetX = 2;
				} else {
					// The lower bound is applied before the upper one, so if the range is inverted
					// the upper bound wins.
					if (offsetX < offsetLeftX) {
						offsetX = offsetLeftX;
					}
					if (offsetX > offsetRightX) {
						offsetX = offsetRightX;
					}
				}

				if (getHeight() - h > 0) {
					offsetY = 2;
				} else {
					if (offsetY < offsetTopY) {
						offsetY = offsetTopY;
					}
					if (offsetY > offsetBottomY) {
						offsetY = offsetBottomY;
					}
				}
				x += offsetX;
				y += offsetY;
				sd.draw3D(g, x, y, ftColor, bgColor, Tool.DRAW3D_STRING_BEST);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void paintBorder(Graphics g) {
		g.setColor(0x97633c);
		g.fillRoundRect(getX(), getY(), this.getWidth() - 1, this.getHeight()
				- 1, 2, 2);
		g.setColor(0xFF000000);
		g.drawRoundRect(getX(), getY(), this.getWidth() - 1, this.getHeight()
				- 1, 2, 2);
	}

	public void computeSize() {
		super.computeSize();
		if (sd != null) {
			synchronized (sd) {
				sd = null;
			}
		}
	}

	public void setTitle(String title) {
		super.setTitle(title);
		synchronized (lock) {
			if (sd != null) {
				sd = null;
			}
		}
	}
}

/*
 * Draws the title text in the widget, aligned by style flags, unless a background image is set.
 * Drag events adjust a scroll offset, and each paint clamps that offset so text wider or taller
 * than the widget can be scrolled to reveal its hidden part, while text that fits is reset to no
 * offset.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * 普通的标签,显示文本
 */
public class Label extends Widget {
	
	// 记录触屏滑动时该Label的位移
	private int offsetX;
	private int offsetY;
	
	private int countWidth;
	private int countHeight;

	public Label(String text) {
		title = text;
		setStyle(STYLE_TITLE);

		bgColor = 9921340;
		ftColor = 0xffffff;
		
		initHandler();
	}
	
	public void initHandler() {
		addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {

				switch (e.event) {
				// 拖动
				case 2:
					// Dragging subtracts the event delta, so the text moves opposite to the
					// reported delta; paintWidget clamps the result.
					offsetX -= e.param.eventX;
					offsetY -= e.param.eventY;
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void paintWidget(Graphics g) {
		if (!hasBackgroudImage) {
			// 绘制自己
			g.setFont(font);
			g.setColor(ftColor);
			int x = getX() + 5;
			int y = getY();
			int vanchor = Graphics.TOP;
			
			int strWidth = getFont().stringWidth(title);
			int strHeight = getFont().getHeight();
			
			// Bounds for offsetX: for left-aligned text, width 60 and string width 100 give
			// countLeft -45 and countRight 0, letting the text slide left up to 45 pixels.
			int countLeft = getWidth() - strWidth - 5;
			int countRight = 0;
			int countTop = getHeight() - strHeight;
			int countBottom = 0;

			if (testStyleFlag(STYLE_HCENTER)) {
				x = getX() + ((getWidth() - getFont().stringWidth(title) - 10) >> 1);
				
				// Centered, the same sizes give a range of -25 to 15.
				countLeft = (getWidth() - strWidth - 10) >> 1;
				countRight = (strWidth - getWidth() - 10) >> 1;
			} else if (testStyleFlag(STYLE_ANCHOR_RIGHT)) {
				x = getX() + getWidth() - getFont().stringWidth(title) - 5;
				countLeft = 0;
				countRight = strWidth - getWidth() + 5;
			}
			
			if (testStyleFlag(STYLE_VCENTER)) {
				y = getY() + ((getHeight() - getFont().getHeight()) >> 1);
				vanchor = Graphics.TOP;
				
				countTop = (getHeight() - strHeight) >> 1;
				countBottom = (strHeight - getHeight()) >> 1;
			}
			
			// Text that fits horizontally is never offset.
			if (getWidth() - strWidth - 5 > 0) {
				offsetX = 0;
			} else {
				if (offsetX < countLeft) {
					offsetX = countLeft;
				}
				if (offsetX > countRight) {
					offsetX = countRight;
				}
			}
			
			if (getHeight() - strHeight > 0) {
				offsetY = 0;
			} else {
				if (offsetY < countTop) {
					offsetY = countTop;
				}
				if (offsetY > countBottom) {
					offsetY = countBottom;
				}
			}

			x += offsetX;
			y += offsetY;
			
			if (testStyleFlag(STYLE_3DTITLE)) {
				Tool.draw3DString(g, title, x, y, ftColor, bgColor, Graphics.LEFT | vanchor);
			} else {
				g.drawString(title, x, y,
						Graphics.LEFT | vanchor);
			}
		}
	}

	public void paintBorder(Graphics g) {
		// 绘制自身
		// 可以显示成方框
		g.setColor(9921340);

		// The fill uses the same color as the default bgColor, outlined in black.
		g.fillRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1,
				2, 2);

		g.setColor(0xff000000);
		g.drawRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1,
				2, 2);
	}
}

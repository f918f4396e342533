/*
 * A normal-style panel that paints nothing itself; its background step only sets the current color
 * from bgColor.
 */
package com.talritia.loong.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * 物品信息面板.
 */
public class ItemPanel extends Widget {

	public ItemPanel() {
		setStyle(STYLE_NORMAL);
	}

	@Override
	public void paintWidget(Graphics g) {

	}

	public void paintBorder(Graphics g) {
	}

	public void paintBackground(Graphics g) {
		g.setColor(this.bgColor);
	}
}

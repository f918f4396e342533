/*
 * Draws one panel for a Fate: a background that changes when the panel is selected, a slot image
 * with the Fate's icon centred on it, and to its right the Fate's name in its quality colour above
 * a price line. The owner passes the Fate in through setItem, and the price and currency kind
 * through setPrice, before painting. With no Fate set, only the background and the empty slot are
 * drawn. setBound resizes the two background images held in ImageManager to this panel's size.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.Fate;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class FateItemPanel extends Widget {
	private int centsCount = 0;
	private byte type;
	private Fate fateCents = null;
	private Image itembg;

	public FateItemPanel(String id) {
		super(id, "", STYLE_BORDER);
		initImage();
	}

	private void initImage() {
		itembg = ImageManager.getImage("beibaogekong");
	}

	@Override
	public void release() {
		super.release();
		if (itembg != null) {
		}
	}

	@Override
	public void paintWidget(Graphics g) {
		int x = getX() + 4;
		int y = getY() + 4;
		int i = getWidth() - 9;
		int height = getHeight() - 9;
		// 绘制背景
		Scale9Image img = ImageManager.gameitem_panel_bg;
		if (isSelected()) {
			img = ImageManager.gameitem_panel_bg_sel;
		}
		g.drawImage(img.getImage(), getX(), getY());

		// 绘制图标
		x += 6;
		// The slot is centred half its width right of the inset and half the inner height down.
		// For example, getX()=10, getY()=100, a panel height of 60 and a 40-wide slot image give
		// x=20, iconx=40 and icony=104+25=129, and the text then starts at x=62.
		int iconx = x + (itembg.getWidth() >> 1);
		int icony = y + (height >> 1);
		g.drawImage(itembg, iconx, icony, Graphics.VCENTER | Graphics.HCENTER);
		x += itembg.getWidth() + 2;
		if (fateCents != null) {
			fateCents.drawIcon(g, iconx, icony, Graphics.VCENTER | Graphics.HCENTER);

			// 设置裁剪
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			g.setFont(Utilities.font);
			Tool.draw3DString(g, fateCents.name, x, y, Tool.getQuanlityColor(fateCents.quality), 0);
			g.setFont(Utilities.fontSmall);
			y += Utilities.font.getHeight() + 7;
			int clr = 0x00ff00;
			Image icon;
			// A positive count on the Fate picks the special-cents icon; otherwise the ordinary
			// cents icon is used.
			if ((fateCents.count) > 0) {
				icon = ImageManager.icon_specialcents;
			} else {
				icon = ImageManager.icon_cents;
			}
			if (icon != null) {
				int ix = x;
				int iy = y + g.getFont().getHeight() / 2;
				g.drawImage(icon, ix, iy, Graphics.VCENTER | Graphics.LEFT);
			}
			// Type 0 compares the price with the player's cents fragments, and any other type
			// compares it with the special cents count. A shortfall turns the price red; otherwise
			// it stays green.
			if (type == 0) {
				if (CommonData.player.centsFragment < centsCount) {
					clr = 0xFF0000;
				}
			} else {
				if (CommonData.player.specialCentsCount < centsCount) {
					clr = 0xFF0000;
				}
			}
			String moneyStr = Utilities.getMoneyString(centsCount);
			Tool.draw3DString(g, moneyStr, x + ( (icon == null) ? 0 : (icon.getWidth() + 5)), y, clr, 0);
			y += g.getFont().getHeight() + 5;
		}

	}

	@Override
	public void paintBorder(Graphics g) {
		super.paintBorder(g);
	}

	public void setItem(Fate fate) {
		fateCents = fate;
	}

	// 设置该物品的价格
	public void setPrice(int centsCount, byte type) {
		this.centsCount = centsCount;
		this.type = type;
	}

	@Override
	public void setBound(Rectangle bound) {
		super.setBound(bound);
		Scale9Image img = ImageManager.gameitem_panel_bg;
		img.setWidthAndHeight(getWidth(), getHeight());
		img = ImageManager.gameitem_panel_bg_sel;
		img.setWidthAndHeight(getWidth(), getHeight());
	}
}

/*
 * Paints one slot for a GameItem: a background that changes with selection, a slot image with the
 * item icon centred on it, and to its right the name in its quality colour followed by up to three
 * optional lines for a have/need count, a price and a credit requirement. Each line is driven by
 * state set from outside through setCount, setPrice and setCredit. The default count of -1 and
 * price of 0 hide those lines, and credit appears only when both the amount and the level are
 * positive. Until setItem gives a non-null item, only the background and the empty slot are drawn.
 * setBound and load both resize the background images held in ImageManager to the panel's size.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class GameItemPanel extends Widget {
	private GameItem item = null;

	private int totalCount = -1;
	private int currCount = -1;
	private int price = 0;//物品的价格
	private int priceType;
	private int credit;
	private int creditLevel;
	private Image itembg;
	
	public GameItemPanel(String id) {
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
		int iconx = x + (itembg.getWidth() >> 1);
		int icony = y + (height >> 1);
		g.drawImage(itembg, iconx, icony, Graphics.VCENTER | Graphics.HCENTER);
		
		x += itembg.getWidth() + 2;
		if (item != null) {
			item.drawIcon(g, iconx, icony, Graphics.VCENTER | Graphics.HCENTER);
			// 设置裁剪
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			g.setFont(Utilities.font);
			Tool.draw3DString(g, item.name, x, y, Tool.getQuanlityColor(item.quanlity), 0);
			g.setFont(Utilities.fontSmall);
			// Type 29 items with no price get an extra white line from getUpgradeStr, which also
			// pushes the later lines down.
			if (item.type == 29 && price <= 0) {
				y += Utilities.font.getHeight() + 4;
				Tool.draw3DString(g, item.getUpgradeStr(), x, y, 0xffffff, 0);
				y += Utilities.fontSmall.getHeight() + 4;
			} else {
				y += Utilities.font.getHeight() + 5;
			}
			String count = "";
			if (currCount != -1) {
				// The current count shown is capped at the total, so currCount 5 with totalCount 3
				// reads 3/3 in green. currCount -1 with totalCount 4 gives just 4, and when both
				// are -1 the string stays empty and nothing is drawn.
				count = ((currCount >= totalCount) ? totalCount : currCount)+"/"+totalCount;//物品的个数4/6
			} else if (totalCount != -1) {
				count = String.valueOf(totalCount);
			}

			int clr;
			if ((count.equals("") == false)) {
				clr = 0xffffff;
				if (currCount != -1) {
					if (currCount >= totalCount) {
						clr = 0x00ff00;
					} else {
						clr = 0xff0000;
					}
				}
				if (currCount != -1) {
					Tool.draw3DString(g, count, x, y, clr, 0);
					y += Utilities.fontSmall.getHeight();
				} else {
					// A bare total is drawn in white near the bottom of the panel, just right of
					// the slot image rather than on the text column, and it leaves y unchanged.
					Tool.draw3DString(g, count, getX() + itembg.getWidth() + 5, getY() + height - 5, 0xffffff, 0, 40);
				}
			}

			if (price > 0) {
				Image icon = null;
				clr = 0xffffff;
				// Only priceType -1 gets the money icon and a red or green colour checked against
				// the player's money. Any other type shows the amount in white, with no icon,
				// flush at x.
				if (priceType == -1) {
					icon = ImageManager.icon_money;
					if (price > CommonData.player.money) {
						clr = 0xFF0000;
					} else {
						clr = 0x00ff00;
					}
				}
				if (icon != null) {
					int ix = x;
					int iy = y + g.getFont().getHeight() / 2;
					g.drawImage(icon, ix, iy, Graphics.VCENTER | Graphics.LEFT);
				}
				String moneyStr = Utilities.getMoneyString(price);
				Tool.draw3DString(g, moneyStr, x + ( (icon == null) ? 0 : (icon.getWidth() + 5)), y, clr, 0);
				y += g.getFont().getHeight() + 5;
			}
			if (credit > 0 && creditLevel > 0) {
				if (credit <= CommonData.player.credit) {
					clr = 0x00ff00;
				} else {
					clr = 0xFF0000;
				}
				int ix = x;
				int iy = y + g.getFont().getHeight() / 2;
				
				g.drawImage(ImageManager.icon_credit, ix, iy, Graphics.VCENTER | Graphics.LEFT);
				// The label reads the amount, an opening parenthesis, the level and a localized
				// suffix. It is red when the player's credit is below the amount.
				String creditStr = Utilities.getMoneyString(credit)+"("+creditLevel + Utilities.getLocalizeString(R.string.GameItemPanel_level);
				Tool.draw3DString(g, creditStr, x +  ImageManager.icon_credit.getWidth(), y, clr, 0);
			}
		}
	}

	@Override
	public void paintBorder(Graphics g) {
		super.paintBorder(g);
	}

	public void setItem(GameItem item) {
		this.item = item;
	}

	public GameItem getItem() {
		return item;
	}

	public void setCount(int currCount, int totalCount) {
		this.currCount = currCount;
		this.totalCount = totalCount;
	}

	public void setPrice(int price, int priceType) {
		this.price = price;
		this.priceType = priceType;
	}

	public void setCredit(int credit, int creditLevel) {
		this.credit = credit;
		this.creditLevel = creditLevel;
	}

	@Override
	public void setBound(Rectangle bound) {
		super.setBound(bound);
		Scale9Image img = ImageManager.gameitem_panel_bg;
		img.setWidthAndHeight(getWidth(), getHeight());
		img = ImageManager.gameitem_panel_bg_sel;
		img.setWidthAndHeight(getWidth(), getHeight());
	}

	@Override
	public void load(DataInputStream dis) {
		super.load(dis);
		Scale9Image img = ImageManager.gameitem_panel_bg;
		img.setWidthAndHeight(getWidth(), getHeight());
		img = ImageManager.gameitem_panel_bg_sel;
		img.setWidthAndHeight(getWidth(), getHeight());
	}
}

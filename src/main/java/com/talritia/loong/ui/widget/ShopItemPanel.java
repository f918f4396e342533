/*
 * Draws one shop entry: a background that switches image when the panel is selected, a slot image
 * with the item's icon centred on it, and to the right the item name, an optional upgrade line,
 * the price and a price tip. setItem and setPrice only store values that paintWidget reads later,
 * and with no item set only the background and slot are drawn. The two background images are
 * static fields of ImageManager shared by every panel, so each setBound call resizes them to that
 * panel's size.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class ShopItemPanel extends Widget {	
	private Image itembg;
	private GameItem item = null;
	private String price = "";
	private String priceTip = "";
	
	public ShopItemPanel(String id) {
		super(id, "", STYLE_BORDER);		
		initImage();
	};
	private void initImage()
	{
		itembg=ImageManager.getImage("beibaogekong");
		
	}
	public void release() {
		super.release();
		if(itembg!=null)
		{
		
		}
		
	}
	public void paintWidget(Graphics g) {
		// Content is inset 4 pixels from the widget's corner, and the height is shrunk by 9 so the
		// slot can be centred vertically inside the inset area.
		int x = getX() + 4;
		int y = getY() + 4;

		int i = getWidth() - 9;
		int height = getHeight() - 9;

		Scale9Image img = ImageManager.gameitem_panel_bg;
		if (isSelected()) {
			img = ImageManager.gameitem_panel_bg_sel;
		}
		
		g.drawImage(img.getImage(), getX(), getY());
		x += 6;
		
		// For a slot 40 wide, x is getX()+10 here, so iconx is getX()+30; icony is the middle of
		// the inset height.
		int iconx = x + (itembg.getWidth() >> 1), icony = y
				+ (height >> 1);
		
		g.drawImage(itembg, iconx, icony, Graphics.VCENTER | Graphics.HCENTER);
		// The text column starts 2 pixels to the right of the slot's right edge.
		x += itembg.getWidth() + 2;
		
		
		if (item != null) {
			item.drawIcon(g, iconx, icony, Graphics.VCENTER | Graphics.HCENTER);

			// Clipping before the text keeps long names inside the panel; the parent's clip is
			// used when the panel is nested, otherwise the panel's own bounds.
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			if (CommonData.isCMCCMMVersion()) {
				Tool.draw3DString(g, item.name, x, y, 0xFFFF00, 0);
			} else {
				Tool.draw3DString(g, item.name, x, y, Tool.getQuanlityColor(item.quanlity), 0);
			}
			g.setFont(Utilities.font);
			
			Tool.draw3DString(g, item.name, x, y, Tool.getQuanlityColor(item.quanlity), 0);			
			g.setFont(Utilities.fontSmall);
			
			// Items of type 29 get an extra upgrade line, which pushes the price down by the small
			// font height plus 4.
			if (item.type == 29) {
				y += Utilities.font.getHeight() + 4;
				
				Tool.draw3DString(g, item.getUpgradeStr(), x, y, 0xffffff, 0);
				
				y += Utilities.fontSmall.getHeight() + 4;
			} else {
				y += Utilities.font.getHeight() + 5;
			}
			Image icon = null;
			int clr = 0x00FF00;
			
			String moneyStr = String.valueOf(price);
			
			// icon is still null here, so the price starts exactly at x.
			Tool.draw3DString(g, moneyStr, x			
					+ (icon == null ? 0 : icon.getWidth() + 5), y, clr, 0);
			
			y += g.getFont().getHeight() + 5;
			
			clr = 0xffffff;
				
			Tool.draw3DString(g, priceTip
					, x, y, clr, 0);						
		}
	}
	
	public void paintBorder(Graphics g) {
		super.paintBorder(g);
	}
	
	public void setItem(GameItem item) {
		this.item = item;
	}
	
	public void setPrice(String price,String priceTip){
		this.price = price;
		this.priceTip = priceTip;
	}

	/**
	 * Both shared images must be resized here, because paintWidget draws them at full size from
	 * the widget's corner.
	 */
	public void setBound(Rectangle bound) {
		super.setBound(bound);
		Scale9Image img = ImageManager.gameitem_panel_bg;
		img.setWidthAndHeight(getWidth(), getHeight());
		img = ImageManager.gameitem_panel_bg_sel;
		img.setWidthAndHeight(getWidth(), getHeight());
	}
}

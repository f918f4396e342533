/*
 * A grid menu item for the activity centre. After its normal painting, it draws a numbered badge
 * whenever a global counter is at least one. Opening it creates the activity form unless the UI
 * panel already holds a container named "frmActivity".
 */
package com.galvoria.newui;

import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.frm.FrmActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.GlobalVar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 说明：活动中心menuItem
 */
public class ActivityMainItem extends GridMenuItem {

	public ActivityMainItem(String id, String icon, String iconPressed) {
		super(id, icon, iconPressed);
	}

	// 可领取信息
	private int lingQuCont = 0;

	public int getLingQuCont() {
		return lingQuCont;
	}

	public void setLingQuCont(int lingQuCont) {
		this.lingQuCont = lingQuCont;
	}

	@Override
	public void paintWidget(javax.microedition.lcdui.Graphics g) {
		super.paintWidget(g);
		// The global value overwrites the field on every paint, so a value given to setLingQuCont
		// lasts only until the next repaint.
		lingQuCont = GlobalVar.getGlobalInt("ActivityMainItem_LingQuCont");
		// 未领取提示显示
		if (lingQuCont >= 1) {
			g.setFont(Font.getFontWithSize(18));
			// The clip is widened to the whole view so the badge can draw past the item's own
			// bounds.
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			int dx = 15;
			dx = (int) (dx * ResolutionHelper.sharedResolutionHelper()
					.getImageScale().x);
			dx += getX();
			int dy = 15;
			// Both offsets scale by the x factor only. With scale 1.5, each becomes (int)22.5 = 22
			// pixels from the item's top-left, before the font-height lift.
			dy = (int) (dy * ResolutionHelper.sharedResolutionHelper()
					.getImageScale().x);
			dy += getY();
			g.drawImage(ImageManager.getImage("tip_number_bg"), dx, dy
					- g.getFont().getHeight(), Graphics.HCENTER | Graphics.TOP);
			g.setColor(0xffffff);
			g.drawString("" + lingQuCont, dx, dy - g.getFont().getHeight() / 2,
					Graphics.HCENTER | Graphics.TOP);
		}
	}

	public void openUI() {
		// The lookup keeps a second activity form from being stacked on an open one.
		if (CommonComponent.getUIPanel().findUIContainer("frmActivity") == null) {

			new FrmActivity();

		}
	}
}

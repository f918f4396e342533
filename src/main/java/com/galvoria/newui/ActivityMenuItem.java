/*
 * A grid menu item whose openUI creates a new FrmActivityUI on every call.
 */
package com.galvoria.newui;

import com.talritia.loong.ui.frm.FrmActivityUI;

/**
 * 说明：活动中心menuItem
 */
public class ActivityMenuItem extends GridMenuItem {

	public ActivityMenuItem(String id, String icon, String iconPressed) {
		super(id, icon, iconPressed);
	}

	public void openUI() {
		new FrmActivityUI();
	}
}

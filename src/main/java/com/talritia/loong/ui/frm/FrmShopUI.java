/*
 * Builds the shop form from its form name and resource name and pushes it onto the UI panel when
 * constructed.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.common.CommonComponent;

public class FrmShopUI{

	public FrmShopUI() {
		
		UIContainer con = (UIContainer) CommonComponent.getUIPanel().createFromFile("frmShopUI", "ui_shop");
		CommonComponent.getUIPanel().pushUI(con);
		
	}
	
}

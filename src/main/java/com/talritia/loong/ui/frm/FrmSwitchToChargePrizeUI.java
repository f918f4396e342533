/*
 * Creates a FrmChargePrizeUI when constructed, unless a container named frmChargePrize is already
 * open, so repeated use does not stack copies.
 */
package com.talritia.loong.ui.frm;

import com.galvoria.loong.common.CommonComponent;

public class FrmSwitchToChargePrizeUI {

	public FrmSwitchToChargePrizeUI() {
		
		// 判断是否已经打开
		if (CommonComponent.getUIPanel().findUIContainer("frmChargePrize") == null) {
			// 打开充值有礼界面
			new FrmChargePrizeUI();
		}
		
	}
	
}

/*
 * Chooses a recharge screen when constructed: if isOpenNewCharage is 0, it creates FrmVIPUI unless
 * a container named frmVIP is already open; otherwise it always creates a new RechargeUI, with no
 * open check.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.ui.widget.RechargeUI;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

public class FrmSwitchToFrmVIPUI {

	public FrmSwitchToFrmVIPUI() {
		
		// 判断是否开启新版本充值
		if(CommonData.isOpenNewCharage == 0){
			// 判断是否已经打开
			if (CommonComponent.getUIPanel().findUIContainer("frmVIP") == null) {
				// 打开VIP界面
				new FrmVIPUI();
			}
		}else{
			// 打开新充值界面
			new RechargeUI();
		}
		
	}
	
}

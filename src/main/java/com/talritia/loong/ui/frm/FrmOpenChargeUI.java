/*
 * On construction, sends empty message 0 to the activity's openChargeUIHandler, but only when no
 * container named "frmVIP" is found.
 */
package com.talritia.loong.ui.frm;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;

public class FrmOpenChargeUI
{
	
	public FrmOpenChargeUI()
	{
		if(CommonComponent.getUIPanel().findUIContainer("frmVIP") == null)
			LoongActivity.instance.openChargeUIHandler.sendEmptyMessage(0);
		
	}
}

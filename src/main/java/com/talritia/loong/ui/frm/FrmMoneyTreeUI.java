/*
 * Builds the money-tree form from the "ui_moneytree" layout under the name "frmMoneyTreeUI" and
 * pushes it onto the UI panel when constructed.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.common.CommonComponent;

public class FrmMoneyTreeUI
{
	
	public FrmMoneyTreeUI()
	{
		UIContainer con = CommonComponent.getUIPanel().createFromFile(
				"frmMoneyTreeUI", "ui_moneytree");
		CommonComponent.getUIPanel().pushUI(con);
	}
}

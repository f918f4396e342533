/*
 * Building this form does nothing but call GameFunction.switchToFunction with 4.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmFindGold {
	public FrmFindGold() {
		GameFunction.switchToFunction(4);
	}
}

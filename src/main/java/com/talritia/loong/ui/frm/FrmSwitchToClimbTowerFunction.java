/*
 * Constructing this switches the game to function 88; the class keeps no state.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmSwitchToClimbTowerFunction {

	public FrmSwitchToClimbTowerFunction() {
		
		GameFunction.switchToFunction(88);
		
	}
	
}

/*
 * Constructing this switches the game to function 13; the class keeps no state.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmSwitchToFarmFunction {

	public FrmSwitchToFarmFunction() {
		
		GameFunction.switchToFunction(13);
		
	}
	
}

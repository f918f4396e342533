/*
 * Constructing this switches the game to function 1; the class keeps no state.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmSwitchToArenaFunction {

	public FrmSwitchToArenaFunction() {
		
		GameFunction.switchToFunction(1);
		
	}
	
}

/*
 * Constructing this switches the game to function 24; the class keeps no state.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmSwitchToGemSeekFunction {

	public FrmSwitchToGemSeekFunction() {
		
		GameFunction.switchToFunction(24);
		
	}
	
}

/*
 * Creating this object switches the game to function 12 and keeps no state.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmSwitchToHuntFunction {
    
    public FrmSwitchToHuntFunction() {
        GameFunction.switchToFunction(12);
    }
}

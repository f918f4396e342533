/*
 * Creating this object switches the game to function 11 and keeps no state.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmSwitchToRecruitFunction {
    
    public FrmSwitchToRecruitFunction() {
        GameFunction.switchToFunction(11);
    }
}

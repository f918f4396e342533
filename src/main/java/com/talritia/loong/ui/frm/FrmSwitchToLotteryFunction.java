/*
 * Creating this object switches the game to function 18 and keeps no state.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmSwitchToLotteryFunction {
    
    public FrmSwitchToLotteryFunction() {
        GameFunction.switchToFunction(18);
    }
}

/*
 * Sets the home screen's pop function to 5 first, then switches to function 99.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmSwitchToUpgradeEquip {
    
    public FrmSwitchToUpgradeEquip() {
        GameFunction.getHome().setPopFuncWhenOpen(5);
        GameFunction.switchToFunction(99);
    }
}

/*
 * The constructor is empty, so creating this object changes no state.
 */
package com.talritia.loong.ui.frm;

public class FrmSwitchToRecallOldUser {
    
    public FrmSwitchToRecallOldUser() {
    }
}

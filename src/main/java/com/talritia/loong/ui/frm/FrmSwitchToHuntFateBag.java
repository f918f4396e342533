/*
 * Opens the cents shop form only when the UI panel has no container registered as frmCentsShop, so
 * it never stacks a second copy.
 */
package com.talritia.loong.ui.frm;

import com.galvoria.loong.common.CommonComponent;

public class FrmSwitchToHuntFateBag  {
    
    public FrmSwitchToHuntFateBag() {
        if(CommonComponent.getUIPanel().findUIContainer("frmCentsShop")==null){
            new FrmCentsShopUI();
        }
    }
}

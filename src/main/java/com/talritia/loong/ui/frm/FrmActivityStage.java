/*
 * Constructing this form only switches the game function to 17.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;

public class FrmActivityStage
{

    public FrmActivityStage()
    {
        GameFunction.switchToFunction( 17 );
    }
}

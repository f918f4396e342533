/*
 * Instant action that makes its target invisible when updated; a null target is ignored.
 */
package com.talritia.loong.graphics.action.instant;

public class JGActionHide extends JGActionInstant {

    @Override
    public void update(float time){
            super.update(time);
            if(target != null){
                    target.setVisible(false);
            }	
    }
}

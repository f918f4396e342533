/*
 * Instant action that makes its target visible when updated; a null target is ignored.
 */
package com.talritia.loong.graphics.action.instant;

public class JGActionShow extends JGActionInstant {

    @Override
    public void update(float time){
            super.update(time);
            if(target != null){
                    target.setVisible(true);
            }	
    }
}

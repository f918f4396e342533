/*
 * Reveals a text sprite's characters over time by moving its shown length in a straight line from
 * its value at start to a given length.
 */
package com.talritia.loong.graphics.action.interval.typewriter;

import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.base.JGTextSprite;

public class JGActionTypeWriter extends JGActionInterval {

    private int detla;
    private int startLength;
    private int endLength;
    
    public JGActionTypeWriter(float duration, int length) {
        super(duration);
        this.endLength = length;
    }

    public void startWithTarget(JGNode target) {
        // For any node that is not a text sprite the base start is skipped, and update acts only
        // when the target is a text sprite.
        if(target instanceof JGTextSprite) {
            super.startWithTarget(target);
            JGTextSprite s = (JGTextSprite) target;
            startLength = s.getShowLength();
            detla = endLength - startLength;
        }
    }
    
    @Override
    public void update(float time) {
        if (target != null && target instanceof JGTextSprite) {
            // E.g. start 0, end 10 and time 0.55 give 5.5, truncated to 5 characters.
            int len = (int) (startLength + detla * time);
            JGTextSprite s = (JGTextSprite) target;
            s.setShowLength(len);
        }
    }

}

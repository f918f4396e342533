/*
 * Runs several interval actions back to back on one target as a single interval action. The
 * constructor stores each child's share of the summed duration, and update maps the overall
 * normalized time to one child, finishes any children it skips past, starts the new child and
 * drives it with its own local progress.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionSequence extends JGActionInterval {
    
    private JGActionInterval[] actions;
    private float[] actionTime;
    private int currentAction = -1;
    private float passed = 0;
    private float lastTime = 0;

    public JGActionSequence(JGActionInterval... actions) {
        float duration = 0;
        for (JGActionInterval action : actions) {
            duration += action.getDuration();
        }

        this.duration = duration;
        // A zero total becomes 0.001 so the share division below never divides by zero.
        if (this.duration == 0) {
            this.duration = 0.001f;
        }

        this.actions = actions;
        actionTime = new float[actions.length];
        for (int i = 0; i < actions.length; i++) {
            float d = actions[i].getDuration();
            actionTime[i] = d / this.duration;
        }
    }

    @Override
    public void update(float time) {
        if (target == null) {
            return;
        }
        
        int newAction = -1;
        float sum = 0;
        // Shares [0.25, 0.75] and time 0.5 give sums 0.25 then 1.0, so child 1 is picked; a time
        // at or beyond the end falls through to the last child.
        for (int i = 0; i < actionTime.length; i++) {
            sum += actionTime[i];
            if (time < sum) {
                newAction = i;
                break;
            }
        }
        if (newAction == -1) {
            newAction = actionTime.length - 1;
        }

        if (newAction != currentAction) {
            // Finishes each child being passed and adds its share to passed; while no child has
            // started yet (-1) the loop exits at once.
            for (int act = currentAction; act < newAction; act++) {
                if (currentAction < 0) {
                    break;
                }
                if (actions[act].getTarget() == null) {
                    actions[act].startWithTarget(target);
                }
                if (actions[act] instanceof JGActionRepeatForever) {
                    actions[act].step(1);
                } else {
                    actions[act].update(1);
                    actions[act].stopped();
                }

                passed += actionTime[act];
                
            }
            
            actions[newAction].startWithTarget(target);
            
            currentAction = newAction;
        }


        // With passed 0.25 and share 0.75, time 0.5 gives 0.333. Repeat-forever children instead
        // step by the time since the last frame, or since their own start, multiplied by the total
        // duration.
        float newT = (time - passed) / actionTime[currentAction];
        if (actions[currentAction] instanceof JGActionRepeatForever) {
            actions[currentAction].step((time - Math.max(lastTime, passed)) * duration);
        } else {
            actions[currentAction].update(Math.min(1, newT));
        }
        lastTime = time;
        
    }

    @Override
    public void stopped() {
        super.stopped();
    }

    @Override
    public void startWithTarget(JGNode target) {
        super.startWithTarget(target);
        passed = 0;
        lastTime = 0;
        currentAction = -1;
    }

}

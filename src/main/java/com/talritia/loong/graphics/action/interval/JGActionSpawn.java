/*
 * Runs several interval actions in parallel on one target, lasting as long as the longest of them.
 * The constructor pads each shorter action with a trailing delay so all members finish together.
 * startWithTarget starts every member on the same node, and update passes the shared progress to
 * each member, except that repeat-forever members get a step in elapsed time instead.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionSpawn extends JGActionInterval {
    private JGActionInterval[] actions;
    private float lastTime;

    public JGActionSpawn(JGActionInterval... actions) {

        this.actions = actions;
        
        // Starting at -1 leaves the duration at -1 when no actions are given.
        float maxDuration = -1;
        for (JGActionInterval action : actions) {
            if (action.getDuration() > maxDuration) {
                maxDuration = action.getDuration();
            }
        }

        for (JGActionInterval action : actions) {
            if (action instanceof JGActionRepeatForever) {
                action.duration = maxDuration;
            }
        }
        this.duration = maxDuration;

        // Elements of the passed array are replaced in place; e.g. durations 2 and 3 give 3, and
        // the 2-second action becomes itself followed by a 1-second delay.
        for (int i = 0; i < actions.length; i++) {
            JGActionInterval action = actions[i];
            if (action.getDuration() != duration) {
                actions[i] = new JGActionSequence(actions[i], new JGActionDelay(duration
                        - action.getDuration()));
            }
        }
    }


    @Override
    public void startWithTarget(JGNode target) {
        super.startWithTarget(target);
        
        for (JGActionInterval act : actions) {
            act.startWithTarget(target);
        }
    }
    

    @Override
    public void update(float time) {

        for (JGActionInterval act : actions) {
            if (act instanceof JGActionRepeatForever) {
                // Turns the change in progress into time: with duration 3 and progress going from
                // 0.2 to 0.5, the step is 0.9.
                act.step(getDuration() * (time - lastTime));
            } else {
                act.update(time);
            }
        }
        lastTime = time;

    }


}

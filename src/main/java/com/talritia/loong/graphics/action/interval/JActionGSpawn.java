/*
 * Runs several interval actions in parallel on the same target, passing each one the same
 * normalized progress.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

public class JActionGSpawn extends JGActionInterval {

	private JGActionInterval[] actions;
	
	public JActionGSpawn(JGActionInterval... actions){
		this.actions = actions;
		
		// Duration becomes the longest child's. Shorter children are wrapped in a JGActionSequence
		// with a trailing JGActionDelay covering the difference: 1s and 3s children give 3s, with
		// the 1s one followed by a 2s delay.
		float d = - 1;
		for(JGActionInterval action:actions){
			if(action.getDuration() > d){
				d = action.getDuration();
			}
		}
		
		duration = d;
		for(int i = 0; i < actions.length; i++){
			JGActionInterval action = actions[i];
			if(action.getDuration() != duration){
				actions[i] = new JGActionSequence(actions[i], new JGActionDelay(duration - action.getDuration()));
			}
		}
	}
	
	@Override
	public void startWithTarget(JGNode target){
		super.startWithTarget(target);
		// Each child is bound to the target so it captures its own start state.
		for(JGActionInterval act:actions){
			act.startWithTarget(target);
		}
	}
	
	@Override
	public void update(float time) {
		for(JGActionInterval act:actions){
			act.update(time);
		}
	}

}

/*
 * Restarts an inner interval action each time it finishes and never completes on its own; setDone
 * is the only way isDone becomes true.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionRepeatForever extends JGActionInterval {
	private JGActionInterval action;
	private boolean isDone = false;
	
	public JGActionRepeatForever(JGActionInterval action){
		this.action = action;
	}
	
	@Override
	public void step(float dt) {
		action.step(dt);
		if(action.isDone()){
			// Carries overshoot into the next run. The restarted action is primed with step(0) to
			// clear its first-tick flag, then stepped by the leftover time, so finishing 0.05 past
			// a 1s duration starts the next cycle at 0.05.
			float diff = action.elapsed - action.duration;
			action.startWithTarget(target);
			action.step(0.0f);
			action.step(diff);
		}
	}
	
	public void setDone(){
		isDone = true;
	}
	
	@Override
	public boolean isDone(){
		return isDone;
	}
	
	@Override
	public JGActionInterval reverse() {
		return super.reverse();
	}
	
	@Override
	public void startWithTarget(JGNode target){
		super.startWithTarget(target);
		action.startWithTarget(target);		
	}
	
	public JGActionInterval getAction() {
		return action;
	}
}

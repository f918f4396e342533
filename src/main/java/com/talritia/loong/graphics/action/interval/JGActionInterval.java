/*
 * Base for actions that last a duration. step accumulates elapsed time, converts it to a progress
 * fraction clamped to 0..1, passes that to update, and calls stopped once the duration is reached.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.base.JGNode;

public abstract class JGActionInterval extends JGAction {
	protected float duration;
	
    protected float elapsed;
    protected boolean isFirstTick = true;
    
	public JGActionInterval(){
		duration = 0.1f;
		isFirstTick = true;
	}
	
	public JGActionInterval(float duration){
		this.duration = duration;
		// A zero or negative duration becomes 0.1, which also keeps step from dividing by zero.
		if(this.duration <= 0){
			this.duration = 0.1f;
		}		
		isFirstTick = true;
	}
	
    public void step(float time){
		// The first step after start resets elapsed to 0 and ignores its dt, so update first sees
		// progress 0.
		if(isFirstTick){			
			isFirstTick = false;
			elapsed = 0;
		}else{
			elapsed += time;
		}
		// Progress is clamped, so with duration 2 and elapsed 3 update receives 1.
		update(Math.max(0, Math.min(elapsed / duration, 1)));
		if(elapsed >= duration){
			stopped();
		}
    }
	
	public boolean isDone(){
		return elapsed >= duration;
	}
	
	public void stopped(){
		
	}
	
    public JGActionInterval reverse(){
    	return null;
    }
	
    public void update(float time){
    	
    }
    
    public float getDuration() {
    	return duration;
    }
    
    public void startWithTarget(JGNode target){
    	super.startWithTarget(target);
    	isFirstTick = true;
    }
}

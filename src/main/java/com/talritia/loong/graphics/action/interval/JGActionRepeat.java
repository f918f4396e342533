/*
 * Runs an inner interval action a number of times within its own duration. It tracks how many
 * repetitions have finished and the normalized time at which the current one ends.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionRepeat extends JGActionInterval {
	private JGActionInterval action;
	private int repeat_total;
	private int repeated = 0;
	
	// normalized time at which the current repetition ends
	private float nextTime = 0;
	
	public JGActionRepeat(JGActionInterval action, int repeat){
		this.action = action;
		// Repeat counts below 1 are counted as 1.
		repeat_total = Math.max(1, repeat);
		duration = action.getDuration() * repeat;
	}

	@Override
	public void update(float time) {
		if(target == null){
			return;
		}
			
		// Once time passes a repetition's end, the inner action is finished with update(1),
		// stopped and restarted, and nextTime advances by one repetition's share. With 3 repeats
		// each share is 1/3.
		if(time >= nextTime){
			while (time > nextTime && repeated < repeat_total){
				action.update(1.0f);
				repeated++;
				action.stopped();
				action.startWithTarget(target);
				nextTime += action.duration / duration;
			}
			
			if (time >= 1.0f && repeated < repeat_total) {
                repeated++;
            }
			
			if(isDone()){
				action.update(1);
				action.stopped();
			}else{
				// delta is time minus the start of the current repetition, measured on the outer
				// normalized scale and passed to the inner action as is.
				float delta = time - (nextTime - action.duration / duration);
				action.update(delta);
			}
		}else{
			// Before the first boundary, progress is rescaled into the inner action's range; with
			// 4 repeats, time 0.1 gives 0.4.
			float newT = time * repeat_total % 1.0f;
            action.update(newT);
		}
	}
	
	@Override
	public void stopped() {
		super.stopped();
	}
	
	@Override
	public void startWithTarget(JGNode target){
		if(action == null){
			return;
		}
		
		super.startWithTarget(target);
		action.startWithTarget(target);
		repeated = 0;
		// The first boundary is one repetition's share of the total duration.
		nextTime = action.duration / duration;
	}
	
	@Override
	public boolean isDone(){
		return repeated == repeat_total;
	}

}

/*
 * Rotates a node by an integer angle relative to its rotation at start.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionRotateBy extends JGActionInterval {
		
	private int startRotation;
	private int deltaAngle;
	
	public JGActionRotateBy(float duration, int rotation){
		super(duration);
		this.deltaAngle = rotation;
	}

	@Override
	public void update(float time) {
	    if(target != null){
	          // The interpolated angle is truncated to int, so rotating by 45 at progress 0.5 adds
	          // 22.
	          target.setRotation(startRotation + (int)(deltaAngle * time));
	    }		
	}

	public void startWithTarget(JGNode target){
		super.startWithTarget(target);
		startRotation = target.getRotation();
	}
	
	@Override
	public JGActionInterval reverse() {
	    // Same duration, opposite angle.
	    JGActionRotateBy ret = new JGActionRotateBy(duration, -deltaAngle);
	    return ret;
	}
}

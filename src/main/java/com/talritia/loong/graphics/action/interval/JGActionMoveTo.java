/*
 * Moves a node linearly to an absolute position.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionMoveTo extends JGActionInterval {
	private PointF delta;
	private PointF startPosition;
	private PointF position;
	
	public JGActionMoveTo(float duration, PointF position){
		super(duration);
		this.position = position;
	}

	@Override
	public void update(float time) {
		if(target != null){
			float x = startPosition.x + delta.x * time;
			float y = startPosition.y + delta.y * time;
			target.setPosition(x, y);
		}
	}
	
	public void startWithTarget(JGNode target){
		super.startWithTarget(target);
		startPosition = new PointF(target.getPosition().x, target.getPosition().y);
		// The delta is computed at bind time from the node's current position, so the same action
		// started from different places still ends at the target point.
		delta = new PointF(position.x - startPosition.x, position.y - startPosition.y);
	}
}

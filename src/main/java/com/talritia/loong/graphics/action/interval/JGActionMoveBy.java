/*
 * Moves a node linearly by a fixed delta from its position at start.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionMoveBy extends JGActionInterval {
	private PointF startPosition;
	private PointF delta;
	
	public JGActionMoveBy(float duration, PointF position){
		super(duration);
		this.delta = position;
	}

	@Override
	public void update(float time) {
		if(target != null){
			// At progress 0.5 with delta (100,0) starting from (10,10), the node is placed at
			// (60,10).
			float x = startPosition.x + delta.x * time;
			float y = startPosition.y + delta.y * time;
			target.setPosition(x, y);
		}
	}
	
	public void startWithTarget(JGNode target){
	    super.startWithTarget(target);
	    startPosition = new PointF(target.getPosition().x, target.getPosition().y);
	}
	
	@Override
	public JGActionInterval reverse(){
		// Negated delta over the same duration.
		return new JGActionMoveBy(duration, new PointF(-delta.x, -delta.y));
	}
	
	@Override
	public void stopped() {

	}
}

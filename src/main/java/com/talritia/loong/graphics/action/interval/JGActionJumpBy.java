/*
 * Moves a node by a fixed offset while adding the given number of parabolic hops of the given
 * height on top.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionJumpBy extends JGActionInterval {
	private PointF startPosition;
	private PointF position;
	private float height;
	private int jump;
	
	public JGActionJumpBy(float duration, PointF position, float h, int j){
		super(duration);
		this.position = position;
		height = h;
		jump = j;
	}

	public void startWithTarget(JGNode target){
		super.startWithTarget(target);
		startPosition = new PointF(target.getPosition().x, target.getPosition().y);
	}

	@Override
	public void update(float time) {
		if(target != null){
			// frac is the position within the current hop, and 4*frac*(1-frac) peaks at 1 when
			// frac is 0.5. With jump 2, the hop apexes of height h fall at progress 0.25 and 0.75.
			float frac = (jump * time) % 1.0f;
			float y = height * 4 *frac*(1-frac);
			y += position.y * time;
			float x = position.x * time;
			target.setPosition(startPosition.x + x, startPosition.y + y);
		}
	}
	
	@Override
	public JGActionInterval reverse(){
		// Only the offset is reversed; the height and hop count stay the same.
		return new JGActionJumpBy(duration, new PointF(-position.x, -position.y), height, jump);
	}
}

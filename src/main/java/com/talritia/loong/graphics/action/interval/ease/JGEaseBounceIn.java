/*
 * Mirrors the bounce curve so the bounces come at the start: progress t becomes 1 - bounceTime(1 -
 * t), so 0.5 becomes 0.234375.
 */
package com.talritia.loong.graphics.action.interval.ease;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

public class JGEaseBounceIn extends JGEaseBounce {

	public JGEaseBounceIn(JGActionInterval action) {
		super(action);
	}
	
	@Override
	public void update(float time) {
		float newT = 1 - bounceTime(1 - time);
		super.update(newT);
	}
	
	@Override
	public JGActionInterval reverse() {
		return new JGEaseBounceIn(targetAction.reverse());
	}

}

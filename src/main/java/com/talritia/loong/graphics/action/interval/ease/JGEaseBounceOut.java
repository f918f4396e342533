package com.talritia.loong.graphics.action.interval.ease;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

/**
 * Feeds progress through bounceTime directly, so the wrapped action settles with bounces at its
 * end; reverse keeps this easing on the reversed action.
 */
public class JGEaseBounceOut extends JGEaseBounce {

	public JGEaseBounceOut(JGActionInterval action) {
		super(action);
	}
	
	@Override
	public void update(float time) {
		float newT = bounceTime(time);
		super.update(newT);
	}
	
	@Override
	public JGActionInterval reverse() {
		return new JGEaseBounceOut(targetAction.reverse());
	}

}

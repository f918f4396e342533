/*
 * Wraps another interval action, takes its duration and passes start and progress straight
 * through; subclasses remap progress before forwarding it, and reverse wraps the reversed inner
 * action.
 */
package com.talritia.loong.graphics.action.interval.ease;

import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.base.JGNode;

public class JGActionEase extends JGActionInterval {

	protected JGActionInterval targetAction;
	
	public JGActionEase(JGActionInterval targetAction)
	{
		super(targetAction.getDuration());
		this.targetAction = targetAction;
	}
	
	@Override
	public void update(float time) {
		targetAction.update(time);
	}
	
	@Override
	public JGActionInterval reverse() {
		return new JGActionEase(targetAction.reverse());
	}
	
	@Override
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		// The inner action has to be started as well, because update only forwards to it.
		targetAction.startWithTarget(target);
	}

}

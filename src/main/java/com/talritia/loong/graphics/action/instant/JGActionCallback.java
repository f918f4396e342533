/*
 * Instant action that calls the supplied callback once with its target node. startWithTarget
 * resets the guard, so running the action again fires the callback again.
 */
package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionCallback extends JGActionInstant {
	private IActionCallback callback;
	private boolean called = false;
	
	public JGActionCallback(IActionCallback callback){
		this.callback = callback;
	}
	
	@Override
	public void update(float time) {
		// Without a callback, called stays false, so nothing fires and nothing is marked as fired.
		if(target != null && !called) {
			if(callback != null) {
				callback.anctionCallback(target);
				called = true;
			}
		}
	}

	@Override
	public void startWithTarget(JGNode target){
		super.startWithTarget(target);
		called = false;
	}
}

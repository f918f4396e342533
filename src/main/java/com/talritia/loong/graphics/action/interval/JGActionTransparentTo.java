/*
 * Fades a node's alpha in a straight line from its value at start to a fixed end value over the
 * duration.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionTransparentTo extends JGActionInterval {

	private int delta;
	private int startTransparency;
	private int endTransparency;
	
	public JGActionTransparentTo(float duration, int transparency) {
		super(duration);
		
		this.endTransparency = transparency;
	}

	@Override
	public void update(float time) {
		if(target != null) {
			// E.g. start 255, end 0, time 0.5 gives 127.5, cast down to 127.
			float newTrans = startTransparency + delta * time;
			target.setAlpha((int)newTrans);
		}
	}
	
	public void startWithTarget(JGNode target) {
		super.startWithTarget(target);
		startTransparency = target.getAlpha();
		delta = endTransparency - startTransparency;
	}

}

/*
 * Base contract for actions driven over time against a JGNode. startWithTarget binds the node,
 * step is then called each frame with elapsed time, update applies a progress value, isDone
 * reports completion and stopped runs on finish.
 */
package com.talritia.loong.graphics.action;

import com.talritia.loong.graphics.base.JGNode;

public abstract class JGAction {
	protected JGNode target;

	public void startWithTarget(JGNode target){
		this.target = target;
	}
	
	public JGNode getTarget() {
		return target;
	}
	
	public abstract boolean isDone();
				 
	public abstract void step(float dt);
	
	public abstract void stopped();
	 
	public abstract void update(float time);
}

/*
 * Scales a node from its scale at start to fixed target x and y scales.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionScaleTo extends JGActionInterval {
	private PointF startScale;
	private PointF deltaScale;
	private PointF endScale;

	public JGActionScaleTo(float duration, float scalex, float scaley){
		super(duration);
		endScale = new PointF(scalex, scaley);
	}

	public void startWithTarget(JGNode target){
		super.startWithTarget(target);
		startScale = new PointF(target.getScale().x, target.getScale().y);
		// The delta is taken at bind time, so progress 1 lands on endScale whatever the starting
		// scale was.
		deltaScale = new PointF(endScale.x - startScale.x, endScale.y - startScale.y);
	}
	
	public void update(float time){
		if(target != null){
			// Going from scale 1 toward 2, progress 0.25 gives 1.25.
			float scalex = startScale.x + deltaScale.x * time;
			float scaley = startScale.y + deltaScale.y * time;
			target.setScale(scalex, scaley);
		}
	}
}

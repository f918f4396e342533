/*
 * Moves a node along a cubic Bezier curve relative to where it stood when the action started. The
 * config's control points and end point are offsets from that start.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.BezierConfig;
import com.talritia.loong.graphics.data.GraphicsUtils;

public class JGActionBezierBy extends JGActionInterval {
	private PointF startPosition;
	private BezierConfig config;
	
	public JGActionBezierBy(float duration, BezierConfig c){
		super(duration);
		config = c;
	}

	@Override
	public void update(float time) {
		if(target != null){
			float xa = 0;
			// The curve starts at offset 0, so each coordinate runs from zero through the two
			// control points to the end offset.
			float xb = config.getControlPoint_1().x;
			float xc = config.getControlPoint_2().x;
			float xd = config.getEndPosition().x;
			
			float ya = 0;
			float yb = config.getControlPoint_1().y;
			float yc = config.getControlPoint_2().y;
			float yd = config.getEndPosition().y;
			
			float x = bezierat(xa, xb, xc, xd, time);
			float y = bezierat(ya, yb, yc, yd, time);
			
			// startWithTarget must run first because startPosition is only set there.
			float tx = startPosition.x + x;
			float ty = startPosition.y + y;
			target.setPosition(tx, ty);
		}
	}
	
	@Override
	public void startWithTarget(JGNode target){
		super.startWithTarget(target);
		startPosition = new PointF(target.getPosition().x, target.getPosition().y);
	}
	
	@Override
	public JGActionInterval reverse(){
		BezierConfig bc = new BezierConfig();
		PointF endNeg = GraphicsUtils.pointNeg(config.getEndPosition());
		bc.setEndPosition(endNeg.x, endNeg.y);
		PointF cp1 = GraphicsUtils.pointAdd(config.getControlPoint_2(), endNeg);
		PointF cp2 = GraphicsUtils.pointAdd(config.getControlPoint_1(), endNeg);
		bc.setControlPoint_1(cp1.x, cp1.y);
		bc.setControlPoint_2(cp2.x, cp2.y);
		return new JGActionBezierBy(duration, bc);
	}
	
	/**
	 * Cubic Bernstein form that returns a at t=0 and d at t=1; at t=0.5 it weights the four values
	 * 1/8, 3/8, 3/8 and 1/8.
	 */
	private float bezierat(float a, float b, float c, float d, float t){
		return (float)(Math.pow(1-t, 3) * a + 
				3*t*(Math.pow(1-t, 2))*b + 
				3*Math.pow(t, 2)*(1-t)*c +
				Math.pow(t, 3)*d);
	}

}

/*
 * Holds the end point and two control points of a Bezier segment as mutable PointF objects, each
 * starting at the origin.
 */
package com.talritia.loong.graphics.data;

import android.graphics.PointF;

public class BezierConfig {
	private PointF endPosition = new PointF(0, 0); // 终点位置
	private PointF controlPoint_1 = new PointF(0, 0); // 控制点1
	private PointF controlPoint_2 = new PointF(0, 0); // 控制点2

	public BezierConfig() {

	}

	/**
	 * Keeps the given PointF references, so the setters below write into the caller's objects, and
	 * a null argument makes the matching setter throw a NullPointerException.
	 */
	public BezierConfig(PointF endPosition, PointF controlPoint_1,
			PointF controlPoint_2) {
		this.endPosition = endPosition;
		this.controlPoint_1 = controlPoint_1;
		this.controlPoint_2 = controlPoint_2;
	}

	/**
	 * Getters return the stored objects, so editing a returned point changes this config.
	 */
	public PointF getEndPosition() {
		return endPosition;
	}

	public PointF getControlPoint_1() {
		return controlPoint_1;
	}

	public PointF getControlPoint_2() {
		return controlPoint_2;
	}

	public void setEndPosition(float px, float py) {
		this.endPosition.x = px;
		this.endPosition.y = py;
	}

	public void setControlPoint_1(float px, float py) {
		this.controlPoint_1.x = px;
		this.controlPoint_1.y = py;
	}

	public void setControlPoint_2(float px, float py) {
		this.controlPoint_2.x = px;
		this.controlPoint_2.y = py;
	}

}

/*
 * Component-wise point helpers that each return a new PointF and leave their inputs unchanged.
 */
package com.talritia.loong.graphics.data;

import android.graphics.PointF;

public class GraphicsUtils {
	public static PointF pointAdd(PointF p1, PointF p2) {
		PointF ret = new PointF(p1.x + p2.x, p1.y + p2.y);
		return ret;
	}

	public static PointF pointNeg(PointF p) {
		return new PointF(-p.x, -p.y);
	}
}

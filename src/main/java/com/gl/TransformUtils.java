package com.gl;

public class TransformUtils {

	public static float CC_DEGREES_TO_RADIANS(float degrees) {
		return (float) (degrees * Math.PI / 180.0);
	}

	public static float cosf(float radians) {
		return (float) Math.cos(radians);
	}

	public static float sinf(float radians) {
		return (float) Math.sin(radians);
	}

	/** 3x3仿射变换转成列主序的4x4矩阵 */
	public static void CGAffineToGL(CCAffineTransform t, float[] m) {
		m[2] = m[3] = m[6] = m[7] = m[8] = m[9] = m[11] = m[14] = 0.0f;
		m[10] = m[15] = 1.0f;
		m[0] = t.a;
		m[4] = t.c;
		m[12] = t.tx;
		m[1] = t.b;
		m[5] = t.d;
		m[13] = t.ty;
	}
}

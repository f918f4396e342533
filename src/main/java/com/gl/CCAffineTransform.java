package com.gl;

/**
 * 仿射变换 (a b c d tx ty)，x' = a*x + c*y + tx, y' = b*x + d*y + ty
 */
public class CCAffineTransform {
	public float a = 1;
	public float b = 0;
	public float c = 0;
	public float d = 1;
	public float tx = 0;
	public float ty = 0;

	public static void CCAffineTransformMake(CCAffineTransform t, float a, float b, float c, float d, float tx,
			float ty) {
		t.a = a;
		t.b = b;
		t.c = c;
		t.d = d;
		t.tx = tx;
		t.ty = ty;
	}

	public static void CCAffineTransformTranslate(CCAffineTransform t, float tx, float ty) {
		float ntx = t.tx + t.a * tx + t.c * ty;
		float nty = t.ty + t.b * tx + t.d * ty;
		t.tx = ntx;
		t.ty = nty;
	}

	/** angle 为角度 */
	public static void CCAffineTransformRotate(CCAffineTransform t, float angle) {
		float r = TransformUtils.CC_DEGREES_TO_RADIANS(angle);
		float sin = TransformUtils.sinf(r);
		float cos = TransformUtils.cosf(r);
		float a = t.a * cos + t.c * sin;
		float b = t.b * cos + t.d * sin;
		float c = t.c * cos - t.a * sin;
		float d = t.d * cos - t.b * sin;
		t.a = a;
		t.b = b;
		t.c = c;
		t.d = d;
	}
}

/*
 * Geometry helpers for widgets: clipping one rectangle to another, and a point-in-triangle test
 * that compares the triangle's area with the summed areas of the three triangles the point forms
 * with its edges.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.common.Utilities;

public class WidgetTool {
	/**
	 * 求两个矩形相交的区域
	 */
	public static Rectangle getMinRect(Rectangle firstrect, Rectangle secondrect) {
		Rectangle back = null;
		if (!Utilities.rectIntersect(firstrect.x, firstrect.y, firstrect.width,
				firstrect.height, secondrect.x, secondrect.y, secondrect.width,
				secondrect.height)) {
			// Disjoint rectangles give an empty 0x0 rectangle at the origin rather than null.
			return new Rectangle(0, 0, 0, 0);
		}
		int x = Math.max(firstrect.x, secondrect.x);
		int y = Math.max(firstrect.y, secondrect.y);
		int right = Math
				.min(firstrect.x + firstrect.width, secondrect.x + secondrect.width);
		int bottom = Math.min(firstrect.y + firstrect.height, secondrect.y
				+ secondrect.height);
		// Example: (0,0,10,10) and (5,5,10,10) give x=5, y=5, right=10, bottom=10, so a 5x5
		// result.
		int w = right - x;
		int h = bottom - y;
		back = new Rectangle(x, y, w, h);
		return back;
	}
	
	/**
	 * 求三角形的面积
	 */
	private static double triangleArea(int TriangleX1, int TriangleY1,
			int TriangleX2, int TriangleY2, int TriangleX3, int TriangleY3) {

		// Shoelace formula: half the absolute cross-product sum of the vertices.
		double result = Math
				.abs((TriangleX1 * TriangleY2 + TriangleX2 * TriangleY3
						+ TriangleX3 * TriangleY1 -
						TriangleX2 * TriangleY1 - TriangleX3 * TriangleY2
						- TriangleX1 * TriangleY3) / 2.0);

		return result;
	}

	/**
	 * 判断坐标是否在三角形内. 如果是在三角形其中的一条边上，则认为该点在此三角形内.
	 */
	public static boolean inTriangle(int x, int y, int TriangleX1,
			int TriangleY1, int TriangleX2, int TriangleY2, int TriangleX3,
			int TriangleY3) {
		double triangleArea = triangleArea(TriangleX1, TriangleY1, TriangleX2,
				TriangleY2, TriangleX3, TriangleY3);
		double area = triangleArea(x, y, TriangleX1, TriangleY1, TriangleX2,
				TriangleY2);
		area += triangleArea(x, y, TriangleX1, TriangleY1, TriangleX3,
				TriangleY3);
		area += triangleArea(x, y, TriangleX2, TriangleY2, TriangleX3,
				TriangleY3);

		// Inside or on an edge, the three areas sum to the whole; outside, they exceed it. The
		// tolerance absorbs rounding.
		final double epsilon = 0.0001;
		return Math.abs(triangleArea - area) < epsilon;
	}
}

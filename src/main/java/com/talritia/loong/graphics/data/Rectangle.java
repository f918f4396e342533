package com.talritia.loong.graphics.data;

import android.graphics.Point;

public class Rectangle {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle() {
	}

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean containsPoint(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public boolean containsPoint(Point p) {
		return containsPoint(p.x, p.y);
	}
}

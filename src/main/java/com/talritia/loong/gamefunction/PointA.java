/*
 * Holds a point built from the given coordinates together with its AdventureTableData entry.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Point;

import com.talritia.loong.gamefunction.data.AdventureTableData;

class PointA {
	public Point p = new Point();
	public AdventureTableData aTableData;
	public PointA(int x, int y, AdventureTableData aTableData) {
		p.x = x;
		p.y = y;
		this.aTableData = aTableData;
	}
}

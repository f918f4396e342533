/*
 * One map object, anchored at its bottom-left corner (x, y), with a box extending up and right.
 */
package com.galvoria.loong;

import com.galvoria.loong.common.Utilities;

public class LayerObject {

	public short tileIdx;

	// 实际位置
	public short x;
	public short y;

	// 宽、高
	public short objWidth;
	public short objHeight;

	public byte trans;
	
	public short height;
	
	public int getRealY() {
		return y+height;
	}
	
	public int getLeft() {
		return x;
	}
	
	public int getRight() {
		return x+objWidth;
	}
	
	public int getTop() {
		// Example: y 200 and objHeight 50 give top 150; getRealY instead adds height.
		return y-objHeight;
	}
	
	public int getBottom() {
		return y;
	}
	
	public boolean inRect( int x, int y, int width, int height ) {
		return Utilities.rectIntersect( x, y, width, height, getLeft(), getTop(), objWidth, objHeight );
	}

}

/*
 * A node that draws a solid rectangle of one color at its content size, using the node's alpha.
 */
package com.talritia.loong.graphics.base;

import android.graphics.Point;

import javax.microedition.lcdui.Graphics;

public class JGColorSprite extends JGNode {

	private int color;

	public JGColorSprite(int color,int width, int height) {
		this.color = color;
		setContentSize(new Point(width,height));
	}
	
	@Override
	public void draw(Graphics g) {
		int clrBk = g.getColor();
		g.setColor(color);
		g.setAlphaValue(alpha);
		g.fillRect(0, 0, contentSize.x, contentSize.y);
		
		// Puts back the caller's color so drawing after this node keeps it.
		g.setColor(clrBk);
	}
}

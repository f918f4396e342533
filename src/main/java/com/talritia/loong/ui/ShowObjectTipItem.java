/*
 * Stores one row of a tip, either text (type 0) or a blank spacer (any other type), and measures
 * and draws it through a lazily built StringDraw.
 */
package com.talritia.loong.ui;

import com.talritia.loong.stringdraw.StringDraw;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ShowObjectTipItem
{

	public int type = 0;

	public String text = "";

	public Font font;

	public int ftColor;

	public int bgColor;

	public int rowSpacing;

	public int maxWidth = -1;

	private StringDraw sd = null;

	public ShowObjectTipItem(int maxWidth)
	{
		this.maxWidth = maxWidth;
	}
	
	public ShowObjectTipItem(){
		
		this(-1);
	}

	private void makeStringDraw()
	{
		// The wrapper is built once, at maxWidth minus 70, so later changes to text, font or
		// maxWidth are not picked up.
		if (sd == null)
		{
			if(type == 0)
				sd = new StringDraw(text,maxWidth-70,-1,font);
		}
	}

	public int getWidth()
	{
		int w = 0;
		if (type == 0)
		{
			w = font.stringWidth(text) + 10;
			if (maxWidth != -1 && w > (maxWidth + 10))
			{
				w = maxWidth + 10;
			}
		}
		return w;
	}

	public int getHeight()
	{
		makeStringDraw();
		int h = rowSpacing;
		if (type == 0)
		{
			// Each wrapped line takes font height plus rowSpacing, e.g. two lines of a 20 pixel
			// font with spacing 5 give 50.
			h = (rowSpacing + font.getHeight()) * sd.length();
		}

		return h;
	}

	public void draw(Graphics g, int x, int y)
	{
		makeStringDraw();
		if (g != null)
		{
			sd.draw3D(g, x, y, ftColor, bgColor);
		}
	}

}

/*
 * A label whose title holds a VIP level as text. Painting draws that level through ImageManager at
 * the widget's position; it draws nothing when the title is "-1" and level 0 when the title isn't
 * a number. The border is a filled brown rounded rectangle with a black outline.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.image.ImageManager;

import javax.microedition.lcdui.Graphics;

public class VIPLabel extends Widget {
	
	public VIPLabel(String title)
	{
		this.title = title;
		setStyle(STYLE_TITLE);
		bgColor = 0x97633c;
		ftColor = 0xFFFFFF;
	}

	@Override
	public void paintWidget(Graphics g) {
		
		
		if(!getTitle().equals("-1"))
		{
			int vipLevel = 0;
			try
			{
				vipLevel = Integer.parseInt(getTitle());
			}
			catch(NumberFormatException e){}
			
			ImageManager.drawVipLevel(g, vipLevel, getX(), getY());
		}
		
	}

	@Override
	public void paintBorder(Graphics g) {
		g.setColor(0x97633c);
		g.fillRoundRect(getX(), getY(), getWidth() -1, getHeight() -1, 2, 2);
		g.setColor(0xff000000);
		g.drawRoundRect(getX(), getY(), getWidth() -1, getHeight() -1, 2, 2);
	}

	
}

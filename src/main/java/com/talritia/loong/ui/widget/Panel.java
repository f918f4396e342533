/*
 * Blank widget with no style that paints nothing, serving as an event surface.
 */
package com.talritia.loong.ui.widget;

import javax.microedition.lcdui.Graphics;

/**
 * 面板
 * 
 */
public class Panel extends Widget
{
	public Panel( String id )
	{
		super( id );
		this.setStyle( STYLE_NONE );
	}
	
	@Override
	public void paintWidget( Graphics g )
	{
	}
}

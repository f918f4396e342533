/*
 * Draws a loading bar from two bitmaps: the background centered horizontally and the fill clipped
 * to curr/max of its width. The constructor loads both images, and paintWidget needs both of them;
 * release frees them. inc and setProgress cap curr at max, but nothing stops it from going below
 * zero.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressBar extends Widget
{
	private int max = 100;
	private int curr = 0;
	
	private Image img_loading_bg;
	private Image img_loading;

	public ProgressBar()
	{
		this( "" );
	}
	
	@Override
	public void release()
	{
		super.release();
		
		if ( img_loading_bg != null )
		{
			img_loading_bg.release();
		}
		
		if ( img_loading != null )
		{
			img_loading.release();
		}
	}

	public ProgressBar( String id )
	{
		super( id );
		this.setStyle( STYLE_NONE );
		
		
		try
		{
			img_loading_bg = Image.createImage(LoongActivity.instance,R.drawable.zairu);
			img_loading = Image.createImage(LoongActivity.instance,R.drawable.zairu1);
		}catch (IOException e)
		{
		}
	}

	public void initProgress( int max, int curr )
	{
		this.max = max;
		this.curr = curr;
	}

	public void inc( int v )
	{
		curr += v;

		if ( curr > max )
		{
			curr = max;
		}
	}

	public void setProgress( int v )
	{
		curr = v;
		if ( curr > max )
		{
			curr = max;
		}
	}

	
	@Override
	public void paintWidget( Graphics g )
	{

		int dx = getX() + ( getWidth() - img_loading_bg.getWidth() ) / 2;
		g.drawImage( img_loading_bg, dx, getY() );

		double percent = 0.0f;

		if ( curr > 0 )
		{
			percent = ( double ) curr * 1.0 / ( double ) max;
		}

		// E.g. max 100, curr 40 and a 200-pixel fill image give an 80-pixel clip; a curr of 0 or
		// less draws no fill.
		int width = ( int ) ( img_loading.getWidth() * percent );

		// The fill starts 18 pixels to the right of the background's left edge.
		dx += 18;
		g.setClip( dx, getY(), width, getHeight() );

		g.drawImage( img_loading, dx, getY() + ( getHeight() - img_loading.getHeight() ) / 2 );

		// Resets the clip to the whole view, so later drawing isn't cut off.
		g.setClip( 0, 0, World.viewWidth, World.viewHeight );
	}
}

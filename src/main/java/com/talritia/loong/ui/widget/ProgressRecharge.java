/*
 * Draws a recharge progress bar: the background bitmap centered horizontally and the fill bitmap
 * clipped to curr/max of its width, starting at the background's left edge. The constructor loads
 * both images, and paintWidget needs both of them; release frees them. inc and setProgress cap
 * curr at max, but nothing stops it from going below zero.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressRecharge extends Widget
{
	private int max = 100;
	private int curr = 0;
	
	private Image img_bg;
	private Image img;

	public ProgressRecharge()
	{
		this( "" );
	}
	
	@Override
	public void release()
	{
		super.release();
		
		if ( img_bg != null )
		{
			img_bg.release();
		}
		
		if ( img != null )
		{
			img.release();
		}
	}

	public ProgressRecharge( String id )
	{
		super( id );
		this.setStyle( STYLE_NONE );
		
		
		try
		{
			img_bg = Image.createImage(LoongActivity.instance,R.drawable.recharge_process1);
			img = Image.createImage(LoongActivity.instance,R.drawable.recharge_process2);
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

		int dx = getX() + ( getWidth() - img_bg.getWidth() ) / 2;
		g.drawImage( img_bg, dx, getY() );

		double percent = 0.0f;

		if ( curr > 0 )
		{
			percent = ( double ) curr * 1.0 / ( double ) max;
		}

		// E.g. max 100, curr 25 and a 160-pixel fill image give a 40-pixel clip; a curr of 0 or
		// less draws no fill.
		int width = ( int ) ( img.getWidth() * percent );
		// Unlike ProgressBar, the fill is not offset and starts at the background's left edge.
		g.setClip( dx, getY(), width, getHeight() );

		g.drawImage( img, dx, getY() + ( getHeight() - img.getHeight() ) / 2 );

		// Restores a clip covering the whole view, so later drawing isn't cut off.
		g.setClip( 0, 0, World.viewWidth, World.viewHeight );
	}
}

/*
 * Plays a frame-counted logo animation on a white screen. The constructor loads thirteen images by
 * name. It then centres a box sized from the main logo plus the link image. cycle advances
 * iPlaying_Tick, and paint picks the phase from it. Ticks 0-14 step through icon frames, 15-23
 * reveal the logo beside a rotating phone, and 24-31 slide the alpha image. Ticks 32-34 fade the
 * link image in, and from 35 the final still is drawn until cycle closes after tick 50.
 */
package com.galvoria.lowui;

import com.galvoria.loong.World;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class QmeLogo extends UI
{
    private int iPlaying_Tick = 0;    //当前动画帧
	private boolean bPaint = true;
	
	private int draw_x;
	private int draw_y;
	private int draw_w;
	private int draw_h;
	
	
	/**
	 * Positions in ResName and bitmap_qme; paint uses the literals 9, 10 and 12 for QME, QME_ALPHA
	 * and QME_PHONE.
	 */
	private final short IMG_IDX_QME1            = 0;
	private final short IMG_IDX_QME2            = 1;
	private final short IMG_IDX_QME3            = 2;
	private final short IMG_IDX_QME4            = 3;
	private final short IMG_IDX_QME5            = 4;
	private final short IMG_IDX_QME6            = 5;
	private final short IMG_IDX_QME7            = 6;
	private final short IMG_IDX_QME8            = 7;
	private final short IMG_IDX_QME9            = 8;
	private final short IMG_IDX_QME             = 9;
	private final short IMG_IDX_QME_ALPHA       = 10;
	private final short IMG_IDX_QME_HTTP        = 11;
	private final short IMG_IDX_QME_PHONE       = 12;
	
	private final String[] ResName = { "qme1","qme2","qme3","qme4","qme5","qme6","qme7","qme8","qme9",
		"qme","qme_alpha","qme_http","qme_phone" };
	/**
	 * Image index for each tick of the first phase; its length of 15 also sets the tick where the
	 * phone phase starts.
	 */
	private final short[] Action_Icon = { 0,2,3,5,6,7,7,8,5,5,6,7,7,8,5 };
	private final int[] alpha_moveY = { 49,3,-1,-8,-26,-33,-36,-36 };
	private final int[] http_moveY = { 5,2,0 };
	private final int[] http_alpha = { 70,100,255 };
	/**
	 * One rotation angle per phone tick; together with phone_moveXY pairs and phone_clip it is
	 * indexed by tick minus 15.
	 */
	private final int[] phone_angle = { 355,60,170,215,247,355,17,37,90 };
	private final int[] phone_moveXY = { 20,-13,   13,-10,   68,-8,   83,-14,  93,-6,   136,-8,  142,-16,  145,-16,  177,6 };
	private final int[] phone_clip = { 83,83,83,102,120,175,175,200,200 };
	/**
	 * x,y offset pairs read at tick*2 and tick*2+1, so its 30 values cover the 15 icon ticks.
	 */
	private final int[] actiion_moveXY = {
		14,12,-11,-12,-16,-23,-1,-15,-1,-23,-1,-30,-1,-30,-1,-37,-1,-15,-1,-15,-1,-23,-1,-30,-1,-30,-1,-37,-1,-15
	};
	
	private Image[] bitmap_qme;
	
	private int view_w,view_h;
		
	// 载入点图
	public QmeLogo()
	{
		bitmap_qme = new Image[ResName.length];
		for(int i=0; i<ResName.length;i++)
			loadImage(i);
		
		view_w = World.viewWidth;
		view_h = World.viewHeight;
		setValue();
	}
	// 绘制信息
	public void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0,0,World.viewWidth,World.viewHeight);
		
		if(iPlaying_Tick<35)
		{
			if(iPlaying_Tick < Action_Icon.length)
				g.drawImage(bitmap_qme[Action_Icon[iPlaying_Tick]], draw_x+actiion_moveXY[iPlaying_Tick*2], draw_y+actiion_moveXY[iPlaying_Tick*2+1]);
			
			if(iPlaying_Tick >= Action_Icon.length && iPlaying_Tick-Action_Icon.length < phone_angle.length)
			{
				// Widening the clip over ticks 15-23 reveals the logo from the left, e.g. tick 18
				// shows its first 102 pixels; the 36 pixels above draw_y stay visible for the
				// phone.
				g.setClip(draw_x, draw_y-36, phone_clip[iPlaying_Tick-Action_Icon.length], draw_h+36);
				
				g.drawImage(bitmap_qme[9], draw_x, draw_y);
				g.setClip(draw_x, draw_y-36, 200, draw_h+36);
				// The rotated phone image is rebuilt on every paint from the current angle.
				rotateBitmap = Image.createRotateImage("", bitmap_qme[12], phone_angle[iPlaying_Tick-Action_Icon.length]);
				g.drawImage(rotateBitmap, draw_x+phone_moveXY[(iPlaying_Tick-Action_Icon.length)*2], draw_y+phone_moveXY[(iPlaying_Tick-Action_Icon.length)*2+1]);
			}
			
			if(iPlaying_Tick>= Action_Icon.length+phone_angle.length && iPlaying_Tick-Action_Icon.length-phone_angle.length<alpha_moveY.length)
			{
				g.setClip(0, 0, view_w, view_h);
				
				g.drawImage(bitmap_qme[9], draw_x, draw_y);
				g.drawImage(bitmap_qme[10], draw_x, draw_y+alpha_moveY[iPlaying_Tick-Action_Icon.length-phone_angle.length]);
			}
			
			if(iPlaying_Tick>= Action_Icon.length+phone_angle.length+alpha_moveY.length && iPlaying_Tick-Action_Icon.length-phone_angle.length-alpha_moveY.length<3)
			{
				g.drawImage(bitmap_qme[9], draw_x, draw_y);
				g.drawImage(bitmap_qme[10], draw_x, draw_y+alpha_moveY[alpha_moveY.length-1]);
				
				// Tick 32 draws the link image at alpha 70 and 5 pixels below its resting place;
				// by tick 34 it is opaque and in place.
				g.setAlphaValue(http_alpha[iPlaying_Tick-Action_Icon.length-phone_angle.length-alpha_moveY.length]);
				g.drawImage(bitmap_qme[IMG_IDX_QME_HTTP], draw_x, draw_y+draw_h + http_moveY[iPlaying_Tick-Action_Icon.length-phone_angle.length-alpha_moveY.length]-10);
				
			}
		}
		else
		{
			g.drawImage(bitmap_qme[9], draw_x, draw_y);
			g.drawImage(bitmap_qme[10], draw_x, draw_y+alpha_moveY[alpha_moveY.length-1]);
			g.drawImage(bitmap_qme[IMG_IDX_QME_HTTP], draw_x, draw_y+draw_h-10);
		}
    }
	// 循环动画
    public void cycle()
    {
		// Ticks 35 to 50 hold the final still before close is called.
		if( iPlaying_Tick<50 )
			iPlaying_Tick ++ ;
		else
			close();
	}
	private Image rotateBitmap;
	
	private void loadImage(int index)
	{
		// Up to three attempts per image; a thrown load is retried, and if every try fails the
		// slot stays null.
		for( int i =0 ; i < 3 ; i++ )
		{
			if( bitmap_qme[index] == null )
			{
				String name = ResName[index];
				
				try
				{
					bitmap_qme[index] = getBitmap( name );
				}
				catch( Exception e )
				{
					continue;
				}
			}
			else
				break;
		}
	}
	
    // 根据名字获取一张点图
    private Image getBitmap( String name ) throws IOException
    {
        // A bare name gets a leading slash and a .png suffix, so "qme" becomes "/qme.png".
        if ( name.indexOf( "." ) == -1 )
            name = "/" + name + ".png";

		byte[] res = World.findResource(name, true);
		Image bmp = null;
		
		bmp = Image.createImage( res, 0, res.length, "world:" + name );
        return bmp;
    }
	
	private void setValue()
	{
		// Example: a 240x320 view with a 200x80 logo and a 20-high link image gives draw_h 100,
		// draw_x 20 and draw_y 110.
		draw_w = bitmap_qme[9].getWidth();
		draw_h = bitmap_qme[9].getHeight()+bitmap_qme[11].getHeight();
		draw_x = (view_w-draw_w)/2;
		draw_y = (view_h-draw_h)/2;
	}
}

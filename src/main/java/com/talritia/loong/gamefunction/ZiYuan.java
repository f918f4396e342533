/*
 * Draws an image that bobs up and down above its shadow. cont swings between -11 and 1 by
 * reversing step whenever it passes a bound, and under OpenGL the offset moves only on every
 * second paint call.
 */
package com.talritia.loong.gamefunction;

import com.gl.gl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ZiYuan 
{
	private int cont = 0;
	
	private int step = 1;
	
	private boolean bolSlowDown = false;

	public ZiYuan()
	{
		
	}
	
	/*
	 * 上下浮动绘制
	 */
	public void paint( Image petshadow, Image image, int x, int y, int anchor,Graphics g )
	{	
		if(gl.enable)	//OpenGL 下每两次绘制才更新一次浮动位置
		{
			if (bolSlowDown)		//减缓和简化绘制
				bolSlowDown = false;
			else
			{
				if( cont > 0 || cont < -10 )
					step = -step;
				cont += step;
				bolSlowDown = true;
			}
		}
		else 
		{
			if( cont > 0 || cont < -10 )
				step = -step;
			cont += step;			
		}
		g.drawImage( petshadow, x,  ( petshadow.getHeight() >> 1 ) + y, anchor );

		g.drawImage( image, x, cont + y, anchor );
	}
}

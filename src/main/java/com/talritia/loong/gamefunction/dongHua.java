/*
 * Plays a resource gain animation. Until cont reaches duan, it draws a growing, spinning light
 * sprite behind the large resource image. After that it spawns up to ten PaoWu particles and ramps
 * cont2 toward 255. Once the ramp is done and every particle has ended, it posts a floating text
 * to World and marks itself dead, which isBolDie reports. logic and paint are driven by the
 * caller, one call each per tick.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.AdventureTableData;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.effect.StringFlying;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 获得资源的动画
 *
 */
class dongHua
{

	/**
	 * Once set, both logic and paint return at once.
	 */
	private boolean bolDie = false;
	
	private float fangDa = 0.5f;
	
	private float fangDaCont = 0.05f;
	
	private int cont = 0;
	
	private int cont2 = 0;
	
	private int frame = 0;
	
	private int step = 1;
	
	/**
	 * Length of the intro phase, counted in logic calls.
	 */
	private int duan = 20;
	
	private Vector<PaoWu> vectorPaoWus = new Vector<PaoWu>();
	
	/**
	 * Root node for the light effect, placed above the resource image's center in the constructor.
	 */
	private JGNode sprites = new JGNode();
	
	private int x, y;
	
	private int anchor;
	
	private Image imageZiYuanSmall;
	
	private Image guangXiaoImage;
	
	private String piaoStr;
	
	private int piaoStyle;
	
	private Image ziYuanImage;
	
	private JGSpriteFrame arrowFrame;
	
	private JGSprite arrowSprite;
	
	/**
	 * str must be one leading character followed by an integer, because logic parses substring(1);
	 * icon chooses the unit appended in piaoFont.
	 */
	public dongHua( AdventureTableData atd,Image ziYuan ,Image guangXiaoImage, Image imageZiYuanSmall, boolean bolLeftRight, int x, int y, int anchor,String str, int icon)
	{
		this.x = x;
		this.y = y;
		this.anchor = anchor;
		this.imageZiYuanSmall = imageZiYuanSmall;
		this.guangXiaoImage = guangXiaoImage;
		this.piaoStr = str;
		this.piaoStyle = icon;
		this.ziYuanImage = ziYuan;
		
	    arrowFrame = JGSpriteFrame.create("newfunc_light");
	    
	    arrowSprite = JGSprite.create(arrowFrame);
	    
	    arrowSprite.setAnchor(0.5f, 0.5f);
	    arrowSprite.setPosition(0, 0);
	    arrowSprite.setScale(0.5f, 0.5f);
	    
	    // The rotation repeats forever, while the sequence scales the light to 1.5 over 1.2
	    // seconds and then hides it.
	    JGAction  lightRotate = new JGActionRepeatForever(new JGActionRotateBy(1.2f, 360));
	    JGActionSequence  lightSeq = new JGActionSequence(new JGActionScaleTo(1.2f, 1.5f, 1.5f), new JGActionHide());
	    
	    // Converts the pixel point half an image height above y into the point space used by the
	    // node.
	    PointF pf = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x,y - ziYuan.getHeight()/2));
	    sprites.setPosition(pf);
	    sprites.addChild(arrowSprite);
	    arrowSprite.runAction(lightSeq);
	    arrowSprite.runAction(lightRotate);
	}
	
	public void logic()
	{
		if( bolDie )
			return;
		
		frame = ( cont - duan ) / step;
		cont++;
		
		fangDa += fangDaCont;
		
		if( cont > duan )
		{
			// True only on the first tick past duan, because cont2 becomes 5 right after, so
			// particles spawn once.
			if( vectorPaoWus.size() == 0 && cont2 == 0 )
			{
				int size = 10;
				
				// Caps the count at ten, e.g. "+25" gives 10 particles and "+3" gives 3; a
				// non-numeric tail throws NumberFormatException.
				if( Integer.parseInt( piaoStr.substring( 1 ) ) < 10 )
				{
					size = Integer.parseInt( piaoStr.substring( 1 ) );
				}
				
				for( int i = 0; i < size; ++i )
				{
					// Each particle gets its own copy of the small image.
					vectorPaoWus.add( new PaoWu( imageZiYuanSmall.copy(), x, y, anchor ) );
				}
			}
			
			// Rises by 5 per tick, so it reaches 255 about 51 ticks after the intro ends.
			cont2 += 5;
			
			if( cont2 > 255 )
			{
				cont2 = 255;
			}
		}
		
		// Finishes only when the ramp is complete and the particle list is empty, e.g. "+0" spawns
		// no particles and ends as soon as the ramp does.
		if( cont2 >= 255 && vectorPaoWus.size() <= 0 )
		{
			bolDie = true;
			//飘字效果
			piaoFont( piaoStr, piaoStyle );
			
			cont2 = 255;
		}
		
		if( vectorPaoWus.size() > 0 )
		{
			for( int i = 0; i < vectorPaoWus.size(); ++i )
			{
				vectorPaoWus.get( i ).logic();
				
				if( vectorPaoWus.get( i ).isBolDie() )
				{
					vectorPaoWus.remove( i );
				}
			}
		}
	}
	
	public void piaoFont( String str, int icon )
	{
		// 判断浮动文字的类型进行传入参数的改变
		switch( icon )
		{
		// Codes 13, 12, 9, 11 and 8 each append a localized unit; any other code leaves the text
		// unchanged.
		case 13:
			str += ( Utilities.getLocalizeString( R.string.BuyPrice_credit ) );
			break;
		case 12:
			str += ( Utilities.getLocalizeString( R.string.FarmFunction_money ) );
			break;
		case 9:
			str += ( Utilities.getLocalizeString( R.string.GetItem_money ) );
			break;
		case 11:
			str += ( Utilities.getLocalizeString( R.string.FarmFunction_exp ) );
			break;
		case 8:
			str += ( Utilities.getLocalizeString( R.string.GetItem_shouhun ) );
			break;
		default:
			break;
		}

		StringFlying sf = new StringFlying( str, icon, 60 );

		sf.color = 0xFF00;
		sf.setBolLongTime( true );
		World.addMotionEffect( sf );
	}
	
	public void paint( Graphics g )
	{
		if( bolDie )
			return;
		
		// The light and large image show only during the intro; after that only the particles are
		// drawn.
		if( cont < duan )
		{
			sprites.visit(g);
			g.drawImage( ziYuanImage, x, y - ( ziYuanImage.getHeight() >> 1 ), Graphics.HCENTER | Graphics.VCENTER);
		}
		
		if( vectorPaoWus.size() > 0 )
		{
			for( int i = 0; i < vectorPaoWus.size(); ++i )
			{
				vectorPaoWus.get( i ).paint( g );
			}
		}
	}

	public boolean isBolDie() {
		return bolDie;
	}
}

/*
 * Runs the transition screen between two game functions. It darkens the outgoing function, then
 * shows a progress bar with a looping sprite while a LoadingFunctionThread is started for the
 * target, then fades the target in and makes it current. switchTo records the source and target
 * and prepares the target, and init resets the counters so a new switch starts from the fade-out.
 * cycle moves through the phases held in fadeOut, waitingInit and fadeIn using World.lastRunTime,
 * and paint draws whichever phase those fields select. paint also sets paintLoading after drawing
 * the loading screen once, and only then can cycle start the thread.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.LoadingFunctionThread;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LoadingFunction extends GameFunction
{
    /**
     * Countdown for the fade-out phase, in the same units as World.lastRunTime; the phase lasts
     * while it is above zero.
     */
    private int             fadeOut         = FADEOUT_DELAY;

    /**
     * Countdown for the fade-in phase; while it still equals FADEIN_DELAY, fade-in has not had a
     * cycle yet.
     */
    private int             fadeIn          = FADEIN_DELAY;

    private GameFunction    toFunction;                    // 调入的目标方法

    private GameFunction    lastFunction;

    /**
     * Progress percent shown as text and as bar length; paint clamps it to at most 100.
     */
    private int             showWidth;

    /**
     * Stays false until paint has drawn the loading screen once, so the screen is visible before
     * loading work starts.
     */
    private boolean         paintLoading    = false;

    private int             waitingInit     = 0;                             // 0: 未开始 1: 加载中 2: 加载完成

    private String          tip;

    private Image            img_loading;

    /**
     * Pixel width of the visible part of the bar image, recomputed from showWidth on every paint.
     */
    private int             loadingWidth    = 0;

    private static int      FADEOUT_DELAY   = 1000;

    private static int      FADEIN_DELAY    = 1000;
    
    public int aniNum = 1;

    public LoadingFunction( int functionID )
    {
        super( functionID );
        // tips must be non-empty, because init takes a modulo by its length.
        String[] temp = LoongActivity.instance.getResources().getStringArray(R.array.LoadingFunction_tips);
        tips = temp;
        initImage();
    }

    public void notifyInitFinished()
    {
        waitingInit = 2;
    }

    private Image            img_loadinglogo;       
    private Image            img_zairu1;
                             
    private Image             ani_zairu1;
    private Image             ani_zairu2;
    private Image             ani_zairu3;
    private Image             ani_zairu4;
    private Image             ani_zairu5;
    private Image             ani_zairu6;

    private ImageSequences loadingSeq;
    private void initImage()
    {
    	img_loadinglogo=ImageManager.getImage("logo");
    	img_loading = ImageManager.getImage("zairu");
    	img_zairu1 = ImageManager.getImage("zairu1");
    	
    	ani_zairu1 = ImageManager.getImage("ani_zairu1");
    	ani_zairu2 = ImageManager.getImage("ani_zairu2");
    	ani_zairu3 = ImageManager.getImage("ani_zairu3");
    	ani_zairu4 = ImageManager.getImage("ani_zairu4");
    	ani_zairu5 = ImageManager.getImage("ani_zairu5");
    	ani_zairu6 = ImageManager.getImage("ani_zairu6");
    	
    	// The frames below are advanced by cycle and drawn at the leading edge of the progress
    	// bar.
    	loadingSeq=new ImageSequences(150);
    	loadingSeq.addImages(new Image[] { ani_zairu1,ani_zairu2, ani_zairu3, ani_zairu4,ani_zairu5,ani_zairu6 });
    }

    public boolean isPrepared()
    {
        // The loading screen needs no preparation of its own.
        return true;
    }

    public void switchTo( GameFunction from, GameFunction to )
    {
        toFunction = to;
        lastFunction = from;
        // The target is prepared at once, but it only becomes current after fade-in ends in cycle.
        CommonComponent.getUIPanel().closeAllUI();

        toFunction.prepare();
    }

    public void rollback()
    {
        // Swaps target and source so the screen returns to the function it came from.
        GameFunction bk = toFunction;
        toFunction = lastFunction;
        lastFunction = bk;
        // release, reset and prepare each run in their own try block, so a failure in one is
        // logged and the later steps still run.
        try
        {

            toFunction.release();
        }
        catch ( Exception e )
        {

            Log.e( "release error", toFunction.getClass().getCanonicalName()
                    + ".release()", e );
        }

        try
        {

            toFunction.reset();
        }
        catch ( Exception e )
        {

            Log.e( "release error", toFunction.getClass().getCanonicalName()
                    + ".reset()", e );
        }

        try
        {

            toFunction.prepare();
        }
        catch ( Exception e )
        {
            Log.e( "release error", toFunction.getClass().getCanonicalName()
                    + ".prepare()", e );
        }
        // Skips the fade-out phase, so the next cycle goes straight to the loading branch.
        fadeOut = 0;
    }

    public void reset()
    {
    }

    public void cycle()
    {
    	
    	// The sprite animation advances every frame, in every phase.
    	loadingSeq.cycle((int)World.lastRunTime);
        if ( fadeOut > 0 )
        {

            // Falls back to the source function, so the later branches do not dereference a null
            // target.
            if ( toFunction == null )
            {
                toFunction = lastFunction;
            }
            fadeOut -= World.lastRunTime;

            // Keeps the outgoing function animating beneath the darkening overlay.
            if ( lastFunction != null )
                lastFunction.cycle();
        }
        else if ( toFunction.isPrepared() && paintLoading )
        {
            // Loading phase: the thread is created only on the 0 to 1 transition, so it starts
            // once per switch.
            if ( waitingInit != 2 )
            {
                if ( waitingInit == 0 )
                {
                    waitingInit = 1;
                    LoadingFunctionThread thread = new LoadingFunctionThread(
                            this );
                    thread.start();
                }
                showWidth++;

                // The bar creeps forward one percent per frame but stops at 90 until loading
                // finishes.
                if ( showWidth > 90 )
                {
                    showWidth = 90;
                }
            }
            else if ( fadeIn > 0 )
            {
                
                int initTime = 0;
                // On the first fade-in frame the bar jumps to 90, then climbs to 100 as the target
                // starts cycling under the overlay.
                if ( fadeIn == FADEIN_DELAY )
                {
                    showWidth = 90;
                }

                showWidth++;

                if ( showWidth > 100 )
                {
                    showWidth = 100;
                }

                
                toFunction.cycle();

                fadeIn -= World.lastRunTime - initTime;
                
                // When fade-in runs out, the target becomes the current function and is told it
                // has opened; any exception from opened() is discarded.
                if ( fadeIn <= 0 )
                {
                    reset();

                    GameFunction.setCurrGameFunction( toFunction );
                    
                    try
                    {
                        toFunction.opened();
                    }
                    catch ( Exception e )
                    {
                    }
                }
            }
            // 特殊处理，当功能切换到一的时候，不用loading效果，直接切
            else if ( GameFunction.getCurrentFunction() != toFunction )
            {
                GameFunction.setCurrGameFunction( toFunction );
            }
        }
        else
        {
            // Before the first loading paint the bar climbs from its start of 20 but is capped at
            // 80.
            showWidth++;
            if ( showWidth > 80 )
            {
                showWidth = 80;
            }
        }
    }

    public void runLoading()
    {
        // The source is reset and released only when it differs from the target, so reloading the
        // same function does not destroy it before init.
        if ( lastFunction != null && lastFunction != toFunction )
        {
            lastFunction.reset();
            lastFunction.release();
        }
        System.gc();
        toFunction.init();
        System.gc();
    }

    private String[] tips;


    private void paintLoading( Graphics g )
    {
        g.setFont(Utilities.font);
        // Anchor 33 is HCENTER|VCENTER in the MIDP Graphics constants, and the strings below use
        // 17, HCENTER|TOP.
        g.drawImage(img_loadinglogo, World.viewWidth/2, World.viewHeight/2,33);
        g.setColor(0xffffff);
        int dy = World.viewHeight/2+5;
        g.drawString(Utilities.getLocalizeString(R.string.LoadingScreen_loading),                                                              World.viewWidth / 2, dy,
                                                                            17);// 加载中

        dy += g.getFont().getHeight()+5;
    	g.drawString(showWidth + "%", World.viewWidth / 2, dy, 17);// 数字百分比

    	//加载中
        dy += g.getFont().getHeight() +10;
        int dx=(World.viewWidth-img_loading.getWidth())/2;
        g.drawImage(img_loading, dx, dy );
        dx = (World.viewWidth- img_zairu1.getWidth())/2;
        // 设置可视区域，用于loading
        
        Rect clip = g.getClipRectangle();
        // The clip shows only the first loadingWidth pixels of the full bar image, which makes it
        // look partly filled.
        g.setClip(dx, 0, loadingWidth, World.viewHeight);
        
        int loadingy=dy+(img_loading.getHeight()-img_zairu1.getHeight())/2;
        
        // 绘制loading
        g.drawImage( img_zairu1, dx, loadingy );
        
        // 绘制华丽loading

        int seqOff=30;
        // The 30-pixel sprite lead is scaled with the images, for example 30 at scale 1.5 becomes
        // 45.
        PointF imgScale=ResolutionHelper.sharedResolutionHelper().getImageScale();
        if(imgScale.x!=1){
			seqOff=(int)((float)seqOff*imgScale.x);
		}
        // The clip is widened by the lead so the sprite, drawn right-anchored (10 is
        // RIGHT|VCENTER) just past the bar edge, is cut off at that point.
        g.setClip(dx,0,loadingWidth+seqOff,World.viewHeight);
        loadingSeq.draw(g,loadingWidth+dx+seqOff,loadingy+img_zairu1.getHeight()/2,10);
        // Restores the caller's clip so later drawing is not confined to the bar.
        g.setClip(clip);
        
        dy+=img_loading.getHeight()+10;
    }

    public void paint( Graphics g )
    {
        if ( showWidth > 100 )
        {
            showWidth = 100;
        }
        // For example, showWidth 50 with a 200-pixel bar image gives loadingWidth 100.
        loadingWidth = (int) ( (double)showWidth / 100.0 * img_zairu1.getWidth() );
        if ( fadeOut > 0 )
        {

            if ( lastFunction != null )
            {
                lastFunction.paint( g );
                // The overlay alpha rises as the countdown falls, for example fadeOut 750 gives
                // 0.25 and alpha 63, and it reaches 255 at zero.
                float percent = ( FADEOUT_DELAY - fadeOut ) * 1.0f
                        / FADEOUT_DELAY;
                if ( percent < 0 )
                {
                    percent = 0;
                }

                int alpha = (int) ( 255.0f * percent );
                if ( alpha < 0 )
                    alpha = 0;
                if ( alpha > 255 )
                    alpha = 255;

                g.setColor( 0 );
                g.getPaint().setAlpha( alpha );
                g.fillRect( 0, 0, World.viewWidth, World.viewHeight );
                g.getPaint().setAlpha( 0xff );
            }
            else
            {
                // With no source function to fade from, the loading screen is shown at once.
                paintLoading( g );
            }
        }
        else if ( toFunction.isPrepared() && paintLoading )
        {
            if ( waitingInit != 2 )
            {
            	paintLoading( g );
            	CommonComponent.getUIPanel().drawMsgDialog( g );
            }

            else if ( fadeIn > 0 )
            {

                // The first fade-in frame skips painting the target because its cycle has not yet
                // run, and the overlay is fully opaque then anyway.
                if ( fadeIn != FADEIN_DELAY )
                {

                    toFunction.paint( g );
                }

                // The alpha now falls with the countdown, for example fadeIn 400 gives alpha 102,
                // uncovering the target.
                float percent = ( fadeIn ) * 1.0f / FADEIN_DELAY;

                if ( percent < 0 )
                {
                    percent = 0;
                }

                int alpha = (int) ( 255.0f * percent );

                if ( alpha < 0 )
                    alpha = 0;
                if ( alpha > 255 )
                    alpha = 255;

                g.setColor( 0 );
                g.getPaint().setAlpha( alpha );
                g.fillRect( 0, 0, World.viewWidth, World.viewHeight );

                g.getPaint().setAlpha( 0xff );
            }
        }
        else
        {
            paintLoading( g );
            CommonComponent.getUIPanel().drawMsgDialog( g );
            // Lets cycle enter the loading branch on the next frame, now that the loading screen
            // has been drawn.
            paintLoading = true;
        }
    }

    public void init()
    {
        // The four false arguments to switchUIEnable are set for the whole transition.
        CommonComponent.getUIPanel().switchUIEnable( false, false, false, false );
        // 重置
        fadeOut = FADEOUT_DELAY;
        fadeIn = FADEIN_DELAY;
        showWidth = 20;
        waitingInit = 0;// 初始化一下
        // A random index into tips, using modulo to stay within range.
        int index = Tool.getNextRnd( 0, 10000 ) % tips.length;// 随机取一个tips显示
        tip = Utilities.getLocalizeString( R.string.LoadingFunction_temp ) + tips[index];
        paintLoading = false;
        loadingWidth = 0;
    }

    public boolean responseExit()
    {
        // Returning false means an exit request is not handled while loading.
        return false;
    }

    public void release()
    {
    }

    public GameFunction getToFunction()
    {
        return toFunction;
    }

    public void setToFunction( GameFunction toFunction )
    {
        this.toFunction = toFunction;
    }
}

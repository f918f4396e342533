/*
 * A grid menu button that opens a function page or a form when clicked, draws a pulsing effect
 * sprite behind itself and shows a number badge. A click goes through the event handler to openUI,
 * which is gated by a press cooldown that openUI resets to 0 and that callers refill with
 * incPressCooldown. setActived and setFirstActived start one of two looping rotate-and-scale
 * actions. While either flag is set, paintFirst draws the matching sprite and jump moves the
 * button vertically around the stored baseline bkY. Size and bound changes re-center both sprites
 * on the button.
 */
package com.galvoria.newui;

import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HuntFateBag;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmGemstone;
import com.talritia.loong.ui.frm.FrmRankingList;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.VIPInfo;

import java.util.Collection;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class GridMenuItem extends Button {

    private String frmName, scriptName;

    /**
     * Default size in unscaled units; the constructor multiplies both sides by the image scale's x
     * factor, so at scale 1.5 the button becomes 112 by 112.
     */
    private int width = 75;

    private int height = 75;

    protected String icon, iconPressed;

    private boolean isActived;

    private boolean isFirstActived;

    private JGAction activeAction;

    private JGAction firstActiveAction;

    private JGSprite activeEffect;

    private JGSprite firstActiveEffect;

    /**
     * -1 means no function page is set, which makes openUI fall back to the form and script names.
     */
    private int openFunction = -1;

    /**
     * Starts at the 1000 cap so the first click opens at once; openUI ignores clicks while the
     * value is below 1000.
     */
    protected int pressCooldown = 1000;

    /**
     * Baseline y captured by initSpritePosition; jump offsets from it and stopJump restores it.
     */
    private int bkY;

    private int functionId;

    /**
     * -1 means no linked VIP entry, so no VIP count badge is drawn.
     */
    private int linkedVipInfo = -1;

    private Collection showCollection = null;

    public GridMenuItem( String id, String icon, String iconPressed ) {
        super( id, "" );
        this.icon = icon;
        this.iconPressed = iconPressed;
        isActived = false;
        isFirstActived = false;
        PointF imgScale = ResolutionHelper.sharedResolutionHelper()
            .getImageScale();
        // Height also uses the x scale factor, so the button stays square whatever the y scale is.
        width = (int)( width * imgScale.x );
        height = (int)( height * imgScale.x );
        setbackgroudImage( icon );
        addEventHandler( new EventHandler() {

            @Override
            public boolean handleEvent( Event e ) {

                // 有界面在最上层时拦截事件
                if( CommonComponent.getUIPanel().getTopUI() != null )
                    return true;

                // Event code 32768 shows the pressed icon, 32769 restores the normal icon, and 3
                // plays a sound, opens the target and ends any first-time highlight.
                if( e.event == 32768 )
                {
                    setbackgroudImage( GridMenuItem.this.iconPressed );
                }
                else if( e.event == 32769 )
                {
                    setbackgroudImage( GridMenuItem.this.icon );
                }
                else if( e.event == 3 )
                {
                    MediaManager.getInstance().playSound( 1, 0 );

                    openUI();
                    if( isFirstActived )
                    {
                        stopFirstAction();
                    }
                }
                // Returning false lets the event continue past this handler; only the top-UI check
                // above returns true.
                return false;
            }
        } );
        // Both effects are built from the same frame but are separate sprites, so each can run its
        // own action.
        JGSpriteFrame sf = JGSpriteFrame.create( "active_effect" );
        firstActiveEffect = JGSprite.create( sf );
        activeEffect = JGSprite.create( sf );

        // Sprite positions must be set before the actions are created and started, so the effects
        // begin centered on the button.
        initSpritePosition();
        initFirstSpritePosition();
        initFirstAction();
        initAction();
    }

    private void initSpritePosition() {

        // Uses the overridden getWidth and getHeight, so the center follows the scaled or setSize
        // dimensions rather than the base class size.
        int x = getX() + getWidth() / 2;
        int y = getY() + getHeight() / 2;
        PointF posi = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
            new PointF( x, y ) );
        activeEffect.setPosition( posi );
        bkY = getY();
    }

    private void initFirstSpritePosition() {

        int x = getX() + getWidth() / 2;
        int y = getY() + getHeight() / 2;
        PointF posi = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
            new PointF( x, y ) );
        firstActiveEffect.setPosition( posi );
    }

    public void openUI() {

        // 冷却未结束时不响应
        if( pressCooldown < 1000 )
            return;

        // A function id takes priority; the form and script are used only when both are non-null
        // and non-empty.
        if( openFunction != -1 )
        {
            // 打开功能窗口
            GameFunction.switchToFunction( openFunction );
        }
        else if( frmName != null && scriptName != null && !"".equals( frmName )
            && !"".equals( scriptName ) )
        {
            UIContainer con = null;
            if( frmName.equals( "frmFateBag" ) )
            {
                HuntFateBag bag = new HuntFateBag();
                con = bag.getFateBagCon();
            }
            else if( frmName.equals( "frmRankingList" ) )
            {
                FrmRankingList rankList = new FrmRankingList();
                con = rankList.getRankListCon();
            }
            else if( frmName.equals( "frmGemstone" ) )
            {
                FrmGemstone g = new FrmGemstone();
                con = g.getGemStoneUICon();
            }
            else if( frmName.startsWith( "class:" ) )
            {
                // Removes the six-character "class:" prefix and creates the named class by
                // reflection; con stays null in this branch, so nothing is pushed below.
                String className = frmName.substring( 6 );
                try
                {
                    Class<?> clazz = Class.forName( className );
                    clazz.newInstance();
                }
                catch( Exception e )
                {
                    e.printStackTrace();
                }
            }
            else
            {
                con = CommonComponent.getUIPanel().createFromFile( frmName,
                    scriptName );
            }
            if( con != null )
            {
                // 打开界面
                CommonComponent.getUIPanel().pushUI( con );
            }
        }
        // Reached even when nothing opened, so any click past the gate restarts the cooldown.
        pressCooldown = 0;

    }

    public void setFormAndScript( String frmName, String scriptName ) {

        this.frmName = frmName;
        this.scriptName = scriptName;
    }

    /**
     * 设置大小
     */
    public void setSize( int width, int height ) {

        // Stores the size that getWidth and getHeight return, then re-centers both effects for it.
        this.width = width;
        this.height = height;

        initSpritePosition();
        initFirstSpritePosition();
    }

    @Override
    public String getId() {

        return id;
    }

    public String getIcon() {

        return icon;
    }

    public String getIconPressed() {

        return iconPressed;
    }

    public void setIcon( String icon, String iconPressed ) {

        this.icon = icon;
        this.iconPressed = iconPressed;
        setbackgroudImage( icon );
    }

    @Override
    public int getWidth() {

        return width;
    }

    @Override
    public int getHeight() {

        return height;
    }

    public String getFrmName() {

        return frmName;
    }

    public String getScriptName() {

        return scriptName;
    }

    public int getPressCooldown() {

        return pressCooldown;
    }

    public void setPressCooldown( int pressCooldown ) {

        this.pressCooldown = pressCooldown;
    }

    /**
     * Adds to the cooldown, caps it at 1000 and reports when the cap is reached. Example: from 0,
     * adding 400 three times gives 400, 800, then 1200 capped to 1000, returning true only on the
     * third call.
     */
    public boolean incPressCooldown( int inc ) {

        this.pressCooldown += inc;
        boolean hasReset = false;
        if( this.pressCooldown >= 1000 )
        {
            this.pressCooldown = 1000;
            hasReset = true;
        }
        return hasReset;
    }

    /**
     * 设置打开的功能页面id
     */
    public void setOpenFunction( int openFunction ) {

        this.openFunction = openFunction;
    }

    public int getFunctionId() {

        return functionId;
    }

    public void setFunctionId( int functionId ) {

        this.functionId = functionId;
    }

    /***************** 动画相关 ************************ */
    public boolean isActived() {

        return isActived;
    }
    public void setActived( boolean isActived ) {

        this.isActived = isActived;
        // Setting the flag to false does not stop the action; stopAction does that.
        if( isActived )
            runAction();
    }
    
    public boolean isFirstActived() {

        return isFirstActived;
    }
    public void setFirstActived( boolean isFirstActived ) {

        this.isFirstActived = isFirstActived;
        if( isFirstActived )
            runFirstAction();
    }
    private void initAction() {
        // Rotates a full turn over 1.4 while scaling to 0.8 and back in two 0.7 steps, so both
        // cycles end together and the loop repeats smoothly.
        JGActionRotateBy r = new JGActionRotateBy( 1.4f, 360 );
        JGActionScaleTo s1 = new JGActionScaleTo( 0.7f, 0.8f, 0.8f );
        JGActionScaleTo s2 = new JGActionScaleTo( 0.7f, 1f, 1f );
        activeAction = new JGActionRepeatForever( new JGActionSpawn(
            r,
            new JGActionSequence( s1, s2 ) ) );
    }
    private void runAction() {
        activeEffect.runAction( activeAction );
    }
    public void stopAction() {
        if( activeAction != null )
        {
            // Removing the action from the shared manager stops the sprite animation, and stopJump
            // puts the button back on its baseline.
            JGActionManager.sharedJGActionManager()
                .removeAction( activeAction );
            isActived = false;
            stopJump();
        }
    }
    /**
     * Uses the same parameters as initAction but builds a separate instance, so stopping one
     * highlight does not remove the other's action.
     */
    private void initFirstAction() {
        JGActionRotateBy r = new JGActionRotateBy( 1.4f, 360 );
        JGActionScaleTo s1 = new JGActionScaleTo( 0.7f, 0.8f, 0.8f );
        JGActionScaleTo s2 = new JGActionScaleTo( 0.7f, 1f, 1f );
        firstActiveAction = new JGActionRepeatForever( new JGActionSpawn(
            r,
            new JGActionSequence( s1, s2 ) ) );
    }
    private void runFirstAction() {
        firstActiveEffect.runAction( firstActiveAction );
    }
    private void stopFirstAction() {
        if( firstActiveAction != null )
        {
            JGActionManager.sharedJGActionManager().removeAction(
                firstActiveAction );
            isFirstActived = false;
            stopJump();
        }
    }
    @Override
    public void setBound( Rectangle bound ) {

        // A new bound moves the button, so both sprites are re-centered and bkY is captured again.
        super.setBound( bound );
        initSpritePosition();
        initFirstSpritePosition();
    }
    @Override
    public void paintFirst( Graphics g ) {
        Point viewSize = ResolutionHelper.sharedResolutionHelper()
            .getViewSize();
        // Resets the clip to the whole view so the effect, which grows to full scale, is not cut
        // off at the button's edges.
        g.setClip( 0, 0, viewSize.x, viewSize.y );
        // The regular highlight wins when both flags are set; only one effect is drawn per frame.
        if( isActived )
            activeEffect.visit( g );
        else if( isFirstActived )
            firstActiveEffect.visit( g );
    }
    @Override
    public void computeSize() {

        super.computeSize();
        getAbsoluteBound();
        initSpritePosition();
        initFirstSpritePosition();
    }
    
    public void jump( int dir ) {
        if( isFirstActived || isActived )
        {
            // Picks an offset from the JUMP_DYNAMIC_Y table with the global tick modulo its
            // length, so the movement repeats every length ticks.
            _y = bkY + JUMP_DYNAMIC_Y[World.tick % JUMP_DYNAMIC_Y.length];
        }
    }
    
    public void stopJump() {
        _y = bkY;
    }
    
    public void setLinkedVipInfo( int linkedVipInfo ) {
        this.linkedVipInfo = linkedVipInfo;
    }
    
    private VIPInfo getLinkedVipInfo() {
        // Looks up the VIP entry only when an id is linked, and otherwise returns null.
        return linkedVipInfo == -1 ? null : CommonData.findVipInfoById(linkedVipInfo);
    }
    
    @Override
    public void paintWidget( Graphics g )
    {
        super.paintWidget( g );
        VIPInfo linkedVipInfo = getLinkedVipInfo();
        // The VIP count takes priority; showFriendCount is used only when no VIP entry is linked
        // and the function id is 15.
        int count = -1;
        if( linkedVipInfo != null ) {
            count = linkedVipInfo.getFreeCount() + linkedVipInfo.getPayCount();
        } else if( CommonData.showFriendCount > 0 && getFunctionId() == 15 ) {
            count = CommonData.showFriendCount;
        }
        if( count > 0 )
        {
        	g.setFont(Font.getFontWithSize(18));
            g.setClip( 0, 0, World.viewWidth, World.viewHeight );
            int radius = 15;
            // Example: at image scale 2 the radius is 30, so the badge is centered 30 pixels right
            // of the button's x. The background image top sits a full font height above dy, and
            // the text top sits half a font height above dy.
            radius = ( int )( radius * ResolutionHelper
                .sharedResolutionHelper().getImageScale().x );
            int dx = getX() + radius;
            int dy = getY() + radius;
            g.drawImage(
                ImageManager.getImage( "tip_number_bg" ),
                dx,
                dy - g.getFont().getHeight(),
                Graphics.TOP | Graphics.HCENTER );
            g.setColor( 0xffffff );
            g.drawString(
                String.valueOf( count ),
                dx,
                dy - g.getFont().getHeight()/2,
                Graphics.TOP | Graphics.HCENTER );
        }

    }
    
    /**
     * Held for callers only; nothing in this class reads the collection.
     */
    public Collection getShowCollection() {
    	return showCollection;
    }
    
    public void setShowCollection(Collection collection) {
    	showCollection = collection;
    }
}

/*
 * Builds and drives a seven-day login reward form that shows one clickable panel per day and a
 * grid with the chosen day's prizes. The constructor loads the form layout and calls initFrm.
 * initFrm wires the widgets and then builds the day panels from the static loginData through
 * initActData. Picking a day goes through refreshAllActData, which sets the static selectedDay and
 * lists. The grid's content provider reads those fields, and the receive button sends selectedDay
 * to the server. Server data arrives through the static addMainActivity, and the claim result
 * arrives through handleSegment. close clears the static state so the next instance rebuilds it.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivitySevenLoginData;
import com.talritia.loong.ui.frm.data.ActivitySevenLoginData.ActivitySevenLoginItemData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.ScrollActivityComposite;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class FrmActivitySevenLogin implements IMessageHandler
{
    /**
     * Set by the constructor and nulled by close; addMainActivity checks it to decide whether an
     * open form needs refreshing.
     */
    public static FrmActivitySevenLogin instance = null;
    private UIContainer con = null;
    private ScrollActivityComposite composite;
    private Button leftButton;
    private Button rightButton;
    /**
     * Selection overlays, one per day panel, appended in the order the panels are built;
     * refreshAllActData finds the chosen one by its id "btnstate_" + day.
     */
    private static Vector<Button> activitySelecState = new Vector<Button>();
    /**
     * "Received" stamps, one per day panel; refreshAllActData reads them by index day - 1, so they
     * must be appended for days 1..7 in order, starting from empty (close empties them).
     */
    private static Vector<Button> prizeState = new Vector<Button>();
    /**
     * Prize objects of the selected day, read by the grid's content provider; null makes the grid
     * show nothing.
     */
    private static List<IShowable> lists;
    /**
     * Static, so it outlives a closed form; addMainActivity reuses it as the day to refresh.
     */
    private static byte selectedDay;

    /**
     * Replaced whenever the server sends data, and nulled only by clearAllActDatas.
     */
    private static ActivitySevenLoginData loginData;

    public FrmActivitySevenLogin()
    {
        instance = this;
        // The layout must be loaded before initFrm, because every findWidget call in it looks up
        // this container.
        byte fs[] = CommonComponent.getUIPanel().loadForm( "frmActivitySevenLogin" );
        con = CommonComponent.getUIPanel().createFromFile( fs, null, null );

        initFrm();

        // Registered last, so handleSegment only receives results once the form is built; close
        // unregisters it.
        CommonProcessor.registerMessageHandler( this );
    }

    //初始化要显示的数据
    private void initActData()
    {
        // Day panels are built only when exactly seven entries exist, keyed "1".."7". With no data
        // the scroller stays empty.
        if( loginData != null && loginData.getPrizeData() != null && loginData.getPrizeData().size() == 7 )
        {
            // Defaults to the server's current day, and the loop below may move it to a claimable
            // day.
            selectedDay = loginData.getCurrentDay();
            //初始化每一个数据
            for( Byte i = 1; i <= 7; i++ )
            {
                // The String.valueOf of the boxed Byte gives the map key, so the keys are "1" to
                // "7".
                ActivitySevenLoginItemData itemData = (ActivitySevenLoginItemData)loginData.getPrizeData().get( String.valueOf( i ) );
                if( null != itemData )
                {
                    addActivityData( itemData.getDay() );
                }

                // Activity button state 1 means claimable: the receive handler enables the button
                // for it, state 0 disables it, and other values show it as received.
                if( itemData.getActivityBtn() == (byte)1 )
                {
                    if( selectedDay == loginData.getCurrentDay() )
                    {
                        // The first claimable day moves selectedDay off the current day, so later
                        // claimable days fail the test. For example, current day 4 with days 2 and
                        // 5 claimable selects 2. Current day 2 with the same days keeps 2 at day 2
                        // and then selects 5.
                        selectedDay = itemData.getDay();//黄色底框的状态跟可领取的状态一致

                    }
                }

            }
            //初始化List数据
            ActivitySevenLoginItemData itemData = (ActivitySevenLoginItemData)loginData.getPrizeData().get( String.valueOf( selectedDay ) );
            // Loads the selected day into the grid and the receive button. This runs only after
            // every panel exists, because refreshAllActData indexes prizeState by day.
            if( null != itemData )
            {
                refreshAllActData( itemData.getDay() );
            }
             // Passes the day number itself as the argument to scroll to.
             composite.scrollOverToChild(  selectedDay );
        }
    }

    /**
     * Assigned in initGridPanel; refreshAllActData skips grid updates while it is still null.
     */
    private GridPanel gpl;
    private void initGridPanel()
    {
        gpl = (GridPanel)con.findWidget( "gridPanelPrize" );
        gpl.addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event e )
            {
                // On either event code, e.param.eventX is used as the index into lists of the
                // touched cell.
                if( e.event == 9
                    || e.event == 8 )
                {
                    int sel = e.param.eventX;
                    if( lists != null && sel < lists.size() )
                    {
                        IShowable gi = (IShowable)lists.get( sel );
                        if( gi != null )
                        {
                            int btncount[] = new int[0];
                            String btnmsg[] = new String[0];
                            // Opens a detail dialog for the prize at the pointer position, with an
                            // OK button and an empty extra-button list.
                            ShowObjectDialog msg = new ShowObjectDialog( "show", gi, -1, MessageDialogue.MSG_BUTTON_OK,
                                btncount, btnmsg, e.param.pointX, e.param.pointY, null );
                            CommonComponent.getUIPanel().pushMessageDialog( msg );
                        }
                    }
                }

                // Returns false so that handling does not stop at this listener.
                return false;
            }
        } );

        // Every method of this provider reads the static lists, so swapping or nulling lists and
        // then calling gpl.refresh is how the grid changes.
        gpl.setContentProvider( new GridContentProvider()
        {
            public int getGridTitleColor( int gridIndex )
            {
                return 0xFFFFFF;
            }

            public int initOpenSize()
            {
                // Shows at most five cells, and one cell when there are no prizes. For example, 3
                // prizes give 3 cells, 8 give 5, and none gives 1.
                int i = 5;
                if( lists == null || lists.size() == 0 )
                {
                    i = 1;
                }
                else
                {
                    if( lists.size() < 5 )
                    {
                        i = lists.size();
                    }
                }
                return i;
            }

            public int initGridSize()
            {
                return initOpenSize();
            }

            // Returns the stack count only for GameItem entries among the first five. Fate,
            // CompanionData and empty cells return 0, which leaves them without a count.
            public int getGridItemCount( int gridIndex )
            {
                int size = 0;
                if( lists != null && lists.size() != 0 )
                {
                    if( lists.size() >= 5 )
                    {
                        size = 5;
                    }
                    else
                    {
                        size = lists.size();
                    }

                    if( lists.get( gridIndex ) instanceof GameItem )
                    {
                        if( gridIndex < size )
                        {
                            GameItem giStorage = (GameItem)lists.get( gridIndex );
                            return giStorage.count;
                        }
                    }
                }
                return 0;
            }

            public int getGridSubTitle1Color( int gridIndex )
            {
                return 0;
            }

            public String getGridTitle( int gridIndex )
            {
                return "";
            }

            public String getGridSubTitle1( int gridIndex )
            {
                return null;
            }

            public String getGridSubTitle2( int gridIndex )
            {
                return null;
            }

            public int getGridSubTitle2Color( int gridIndex )
            {
                return 0;
            }

            // Picks the icon by runtime type: getIcon() for GameItem and CompanionData, the icon
            // field for Fate. Any other type, or an empty list, gives no icon.
            public ImageSet getGridIcon( int gridIndex )
            {
                if( lists != null && lists.size() != 0 )
                {
                    if( lists.get( gridIndex ) instanceof GameItem )
                    {
                        if( gridIndex < lists.size() )
                        {
                            GameItem giStorage = (GameItem)lists.get( gridIndex );
                            return giStorage.getIcon();
                        }
                    }
                    else if( lists.get( gridIndex ) instanceof Fate )
                    {
                        if( gridIndex < lists.size() )
                        {
                            Fate fate = (Fate)lists.get( gridIndex );

                            return fate.icon;
                        }
                    }
                    else if( lists.get( gridIndex ) instanceof CompanionData )
                    {
                        if( gridIndex < lists.size() )
                        {
                            CompanionData comp = (CompanionData)lists.get( gridIndex );

                            return comp.getIcon();
                        }

                    }
                }
                return null;
            }

            public Object getGridData( int gridIndex )
            {
                return null;
            }

        } );
    }

    //初始化组件
    public void initFrm()
    {
        // The form's root composite; the scroller and both arrows are added to it only after the
        // day panels are built.
        Composite comp = con.getContainer();

        composite = new ScrollActivityComposite();
        composite.setScaled( true );
        // The scroller's bounds are given as unscaled values converted to scaled pixels: x 270, y
        // 75, width 425 + 72 = 497, height 220.
        composite.setBound( new Rectangle( ResolutionHelper.sharedResolutionHelper()
            .toScaledPixel( 270 ),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel( 75 ),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel( 425 + 72 ),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel( 220 ) ) );

        composite.setStyle( Widget.STYLE_HIDE_OUTSIDE );

        leftButton = new Button( "FrmActivity_left", "" );
        leftButton.setbackgroudImage( "arrow1" );
        leftButton.setScaled( true );
        leftButton.setBound( new Rectangle( ResolutionHelper.sharedResolutionHelper().toScaledPixel( 250 ), ResolutionHelper
            .sharedResolutionHelper().toScaledPixel( 160 ), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 38 ),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel( 60 ) ) );
        rightButton = new Button( "FrmActivity_right", "" );
        rightButton.setbackgroudImage( "arrow" );
        rightButton.setScaled( true );
        // The right arrow is placed from the container's right edge, at its width minus 28 scaled
        // pixels, so it follows the screen width.
        rightButton.setBound( new Rectangle( comp.getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel( 28 ),
            ResolutionHelper.sharedResolutionHelper().toScaledPixel( 160 ), ResolutionHelper.sharedResolutionHelper()
                .toScaledPixel( 38 ), ResolutionHelper.sharedResolutionHelper().toScaledPixel( 60 ) ) );

        // On event 0xD the scroller's left and right "over" flags decide each arrow: a set flag
        // greys the arrow and disables it, a clear flag restores its image and enables it.
        composite.addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event e )
            {
                if( e.event == 0xD )
                {
                    if( composite.isBolLeftOver() )
                    {
                        leftButton.addStyleFlag( Widget.STYLE_GRAY );
                        leftButton.setEnabled( false );
                    }
                    else
                    {
                        leftButton.setbackgroudImage( "arrow1" );
                        leftButton.setEnabled( true );
                    }
                    if( composite.isBolRightOver() )
                    {
                        rightButton.addStyleFlag( Widget.STYLE_GRAY );
                        rightButton.setEnabled( false );
                    }
                    else
                    {
                        rightButton.setbackgroudImage( "arrow" );
                        rightButton.setEnabled( true );
                    }
                }

                return true;
            }

        } );

        con.findWidget( "btnTitleText" ).setbackgroudImage( "activity_seven_title" );
        if( CommonData.is91Version() )
        {
            con.findWidget( "imageCharacter" ).setbackgroudImage( "seven_login_character_91" );
        }
        else
        {
            con.findWidget( "imageCharacter" ).setbackgroudImage( "seven_login_character" );
        }
        con.findWidget( "imagePublicity" ).setbackgroudImage( "seven_login_publicity" );
        con.findWidget( "btnReceive" ).setbackgroudImage( "seven_login_receive" );
        con.findWidget( "panelPrize" ).setbackgroudImage( "seven_login_prize_panel" );
        // Handlers and the grid must be set up before initActData, because refreshAllActData uses
        // gpl and the receive button.
        btnReceive();
        initClose();
        initGridPanel();

        initActData();

        comp.addChild( composite );
        comp.addChild( leftButton );
        comp.addChild( rightButton );
        CommonComponent.getUIPanel().pushUI( con );

        // Seeds the arrow flags after the panels are added. With four or more panels the left end
        // is marked reached and the right end open. With fewer panels both ends are marked
        // reached, which greys both arrows on the next 0xD event.
        if( composite != null )
        {
            if( composite.getChildren().size() >= 4 )
            {
                composite.setBolLeftOver( true );
                composite.setBolRightOver( false );
            }
            else
            {
                composite.setBolLeftOver( true );
                composite.setBolRightOver( true );
            }

        }
    }

    //初始化领取按钮
    public void btnReceive()
    {
        con.findWidget( "btnReceive" ).addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event e )
            {
                switch( e.event )
                {
                    case 3:
                    {
                        // A full bag stops the request and only shows a warning, so nothing is
                        // sent.
                        if( CommonData.player.isBagFull() )
                        {
                            String strBagfull = Utilities
                                .getLocalizeString( R.string.FrmSevenActivityLogin_bagfull );
                            MessageDialogue msgDialogue = new MessageDialogue( "", strBagfull, true,
                                MessageDialogue.MSG_BUTTON_OK, null );
                            msgDialogue.adjustPosition();
                            CommonComponent.getUIPanel().pushMessageDialog( msgDialogue );
                        }
                        else
                        {
                            MessageDialogue.openSystemMsg( "",
                                Utilities.getLocalizeString( R.string.FrmActivityLogin_lingQu ), null );
                            // Claims the reward for selectedDay. The answer comes back with the
                            // same main type 0x7C, sub type 0x15, and handleSegment handles it.
                            Utilities.sendRequest(
                                (byte)0x7C, //124
                                (byte)0x14, //20
                                (byte)selectedDay );
                        }
                        break;
                    }
                    // Events 32768 and 32769 swap between the pressed and normal images. The null
                    // check guards against events after the form has gone.
                    case 32768:
                    {
                        if( con != null )
                            con.findWidget( "btnReceive" ).setbackgroudImage( "seven_login_receive_p" );
                        break;
                    }
                    case 32769:
                    {
                        if( con != null )
                            con.findWidget( "btnReceive" ).setbackgroudImage( "seven_login_receive" );

                        break;
                    }
                }

                // Returns false in every case so that the event is not consumed here.
                return false;
            }
        } );
    }

    //初始化关闭按钮
    private void initClose()
    {
        con.findWidget( "btnClose" ).setbackgroudImage( "cha" );
        // Event 3 closes the form, and the other two codes swap the pressed and normal "cha"
        // images as the receive button does.
        con.findWidget( "btnClose" ).addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event e )
            {
                switch( e.event )
                {
                    case 3:
                    {
                        close();
                        break;
                    }

                    case 32768:
                    {
                        if( con != null )
                            con.findWidget( "btnClose" ).setbackgroudImage( "cha_anxia" );
                        break;
                    }

                    case 32769:
                    {
                        if( con != null )
                            con.findWidget( "btnClose" ).setbackgroudImage( "cha" );
                        break;
                    }
                }

                return false;
            }
        } );

    }

    /**
     * After this the grid provider sees no list until a day is picked again.
     */
    public void refresh()
    {
        composite.refresh();
        reLists();
    }

    private void reLists()
    {
        lists = null;
    }

    private void refreshAllActData( byte day )
    {
        // Set first so the day panels' 0xD drawing immediately stops dimming this day.
        selectedDay = day;

        // Made visible here, but it can be hidden again below when the day has no prizes.
        con.findWidget( "btnReceive" ).setVisible( true );
        //设置领取按钮状态
        byte state = ((ActivitySevenLoginItemData)loginData.getPrizeData().get( String.valueOf( day ) )).getActivityBtn();

        // State 0 disables the button and state 1 enables it. Any other state is shown as received
        // and turns on that day's stamp at index day - 1.
        if( state == 0 )
        {
            con.findWidget( "btnReceive" ).setEnabled( false );
            con.findWidget( "btnReceive" ).setbackgroudImage( "seven_login_receive_disable" );
        }
        else if( state == 1 )
        {
            con.findWidget( "btnReceive" ).setEnabled( true );
            con.findWidget( "btnReceive" ).setbackgroudImage( "seven_login_receive" );
        }
        else
        {
            con.findWidget( "btnReceive" ).setEnabled( false );
            con.findWidget( "btnReceive" ).setbackgroudImage( "seven_login_received" );
            prizeState.elementAt( day - 1 ).setVisible( true );
            prizeState.elementAt( day - 1 ).computeSize();
        }
        //设置选择状态
        for( int i = 0; i < activitySelecState.size(); i++ )
        {
            Button btn = activitySelecState.elementAt( i );
            // Only the overlay whose id matches the day gets the highlight image; the rest are
            // reset to "alpha0".
            if( btn.getId().equals( "btnstate_" + day ) )
            {
                btn.setbackgroudImage( "seven_login_day_press" );
            }
            else
                btn.setbackgroudImage( "alpha0" );
        }

        //获取当前的数据
        ActivitySevenLoginItemData itemData = (ActivitySevenLoginItemData)loginData.getPrizeData().get( String.valueOf( day ) );

        // The provider reads this list; gpl.refresh below redraws the grid with it.
        lists = itemData.getList();

        if( gpl != null )
        {
            gpl.refresh();
            // With no prizes, both the grid and the receive button are hidden.
            if( lists == null || lists.size() == 0 )
            {
                gpl.setVisible( false );
                con.findWidget( "btnReceive" ).setVisible( false );
            }
            else
            {
                gpl.setVisible( true );
                con.findWidget( "btnReceive" ).setVisible( true );
            }
        }
    }

    //关闭
    public void close()
    {
        // Unregistered first, so a late claim result is no longer handled by this form.
        CommonProcessor.unloadMessageHandler( this );
        lists = null;
        instance = null;
        composite = null;
        // 下次打开时按日期重新建立
        prizeState.removeAllElements();
        activitySelecState.removeAllElements();
        con.close();
    }

    //处理服务器段发送过来的数据
    public boolean handleSegment( UWAPSegment segment )
    {
        // Returns true only for main type 0x7C, sub type 0x15; every other segment returns false.
        boolean result = true;
        if( segment.mainType == 0x7C )
        {
            switch( segment.subType )
            {
                case 0x15: // 活动领取奖励
                {
                    byte state = segment.readByte();
                    // 0 成功
                    // 1 失败
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    // Clears the dialogs first, which removes the system message opened on send.
                    // State 0 shows success and 1 shows failure; any other value shows nothing.
                    if( state == 0 )
                    {
                        MessageDialogue msgDialogue = new MessageDialogue( "", Utilities
                            .getLocalizeString( R.string.FrmActivityLogin_ok ), true,
                            MessageDialogue.MSG_BUTTON_OK, null );
                        msgDialogue.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog( msgDialogue );
                    }
                    else if( state == 1 )
                    {
                        MessageDialogue msgDialogue = new MessageDialogue( "", Utilities
                            .getLocalizeString( R.string.FrmActivityLogin_fail ), true,
                            MessageDialogue.MSG_BUTTON_OK, null );
                        msgDialogue.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog( msgDialogue );
                    }
                    break;
                }
                default:
                    result = false;
                    break;
            }
        }
        else
        {
            result = false;
        }

        return result;
    }

    //添加每一个日期 数据
    public void addActivityData( final byte day )
    {
        // Each call appends one panel, and computeSize runs after every add so the scroller's
        // extent includes it.
        Composite comp = createActivityPanel( day );
        composite.addChild( comp );
        composite.computeSize();
    }

    /**
     * The parameter is final because the panel's event handler captures it.
     */
    private Composite createActivityPanel( final byte day )
    {
        Composite comp = new Composite();
        comp.setId( "compActivity_" + day );
        // Fixed 120 x 220 panel; the three buttons below are stacked in the order they are added.
        comp.setBound( new Rectangle( 0, 0, 120, 220 ) );
        comp.removeStyleFlag( Widget.STYLE_BACKGROUND );
        comp.removeStyleFlag( Widget.STYLE_BORDER );

        // Bottom layer: the day's artwork, named "login_day_" + day.
        Button activityImg = new Button( "activity_" + day, "" );
        activityImg.setbackgroudImage( "login_day_" + day );
        comp.addChild( activityImg, new Rectangle( 0, 5, 120, 215 ) );

        Button receviedImage = new Button( "prize_recevied_" + day, "" );
        receviedImage.setbackgroudImage( "seven_login_prize_recevied" );
        // The stamp starts visible only for state 2; refreshAllActData can show it later for other
        // non-0/1 states.
        if( ((ActivitySevenLoginItemData)loginData.getPrizeData().get( String.valueOf( day ) )).getActivityBtn() == (byte)2 )
        {
            receviedImage.setVisible( true );
        }
        else
        {
            receviedImage.setVisible( false );
        }
        prizeState.addElement( receviedImage );
        comp.addChild( receviedImage, new Rectangle( 12, 50, 95, 115 ) );

        // Top layer: a transparent overlay that refreshAllActData switches to the highlight image
        // for the selected day.
        Button activityImgState = new Button( "btnstate_" + day, "" );
        activityImgState.setbackgroudImage( "alpha0" );
        activitySelecState.addElement( activityImgState );
        comp.addChild( activityImgState, new Rectangle( 0, 5, 120, 215 ) );

        // Event 3 selects this day and event 0xD dims unselected panels. The handler returns true
        // for these two events and false for all others.
        comp.addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event e )
            {
                boolean result = true;

                if( e.event == 3 )
                {
                    refreshAllActData( day );
                }
                else if( e.event == 0xD )
                {
                    // 当前不是选中的
                    if( day != selectedDay )
                    {
                        // For event 0xD, eventParam carries the Graphics used for drawing.
                        Graphics g = (Graphics)e.param.eventParam;
                        g.setColor( 0xFF000000 );
                        // 76 of 255 gives roughly 0.3 opacity; alpha is restored to 255 afterwards
                        // so later drawing is not affected.
                        g.setAlphaValue( 76 ); // 0.3 可见度的黑色
                        g.fillRect( e.source.getX(), e.source.getY(), e.source.getWidth(), e.source.getHeight() );
                        g.setAlphaValue( 255 ); // 回复成不透明
                    }
                }
                else
                {
                    result = false;
                }

                return result;
            }
        } );

        return comp;
    }

    //服务器段发送过来处理数据的
    public static void addMainActivity( UWAPSegment segment )
    {
        //把数据保存在加载数据类中
        loginData = new ActivitySevenLoginData();
        // The data is replaced before any refresh, so refreshAllActData below reads the new
        // values.
        loginData.loadPrizeInfo( segment );

        // Only an open form is refreshed. Day panels and their stamps are not rebuilt; only the
        // selected day's button, stamp and prize list are updated.
        if( instance != null )
        {
            ActivitySevenLoginItemData itemData = (ActivitySevenLoginItemData)loginData.getPrizeData().get( String.valueOf( selectedDay ) );
            if( itemData != null )
            {
                instance.refreshAllActData( selectedDay );
                // Redundant with the assignment already done inside refreshAllActData; both take
                // the list from the new data.
                lists = itemData.getList();
            }
        }
    }

    /**
     * After this, a newly built form skips building day panels until addMainActivity supplies
     * data.
     */
    public static void clearAllActDatas()
    {
        loginData = null;
    }
}

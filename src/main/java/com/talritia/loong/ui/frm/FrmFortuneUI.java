/*
 * Runs a fortune-drawing screen that trades messages with the server under main type 0x3f. The
 * constructor builds the form, registers as a message handler and sends request 1; the subtype 2
 * reply fills the counters, costs and history through refreshInfo and enables the three request
 * buttons. A confirmed request runs requestFortune, which clears the previous result and lays a
 * full-screen overlay that animates until the subtype 5 reply has filled the result fields, then
 * calls popResult to open the result window. Smashing, sharing and closing each send their own
 * subtype, and a 0x30 item segment is held until popResult hands it to GetItem.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GetItem;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class FrmFortuneUI implements IMessageHandler
{
	/**
	 * Root container of the main form; every findWidget lookup in this class except those in
	 * popResult goes through it.
	 */
	private UIContainer	con;

	// 消息
	private StringDraw[] msgs;

	/**
	 * History timestamps, drawn to the right of the matching entry in msgs, so both arrays are
	 * built together in refreshInfo.
	 */
	private String[]	times;

	/**
	 * Per-sign costs from the subtype 2 reply, indexed 0 to 2 like the request buttons.
	 */
	private int[]		costs;

	/**
	 * Two-frame animation drawn on the waiting overlay while a request is in flight.
	 */
	private ImageSequences requestAni;

	// 领取的物品的消息。领取物品后修改。
	private UWAPSegment	getItem;

	// 求签请求的时间
	private long		requestTime;

	// 求签结果
	private int			creditPrize			= 0;

	/**
	 * Set from the subtype 5 reply; a non-null value is what lets the overlay open the result, so
	 * it is nulled both before a request and when the reply reports failure.
	 */
	private String		signTitle			= null;

	/**
	 * Lines shown in the result window: goodStr fills the first labels and badStr the remaining
	 * ones up to five.
	 */
	private String[]	goodStr, badStr;

	/**
	 * Guards popResult so the result window opens only once per request; requestFortune resets it.
	 */
	private boolean		poped				= false;

	/**
	 * When true, the result window's exit closes at once instead of asking for confirmation first.
	 */
	private boolean		smashed				= false;

	private int			cost				= 0;

	/**
	 * Result type from the subtype 5 reply; 0 blocks smashing and lets the result window close
	 * without confirmation.
	 */
	private int			signType;

	private String[]	signNames;

	public FrmFortuneUI()
	{
		// 读取UI文件
		byte[] data = CommonComponent.getUIPanel().loadForm("frmFortuneUI");

		// 创建容器
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);

		// Widgets are styled and handlers attached before the container is pushed, so nothing is
		// shown half set up.
		initFrm();

		// 显示窗口
		CommonComponent.getUIPanel().pushUI(con);

		// Both frames last 500 ms, so the overlay alternates images about twice a second.
		requestAni = new ImageSequences( 500 );
		requestAni.addImage(ImageManager
				.getImage( "fortune_request_ani_1" ), 500 );
		requestAni.addImage(ImageManager
				.getImage( "fortune_request_ani_2" ), 500 );

		// 注册消息
		CommonProcessor.registerMessageHandler( this );

		// 请求信息
		Utilities.sendRequest( (byte)0x3f, (byte)1 );

		// Wait dialog stays open until refreshInfo calls clearMessageDialogue on the info reply.
		// The handler is registered before the request so that reply is not missed.
		MessageDialogue.openSystemMsg( "", Utilities
				.getLocalizeString( R.string.FrmFortuneUI_wait ), null );
	}

	private void initFrm()
	{
		final String tishi = LoongActivity.instance.getResources().getString(
				R.string.FrmFortuneUI_fortuneConfirm1 );
		// Label for the current smash value, centred in green; its text comes later from
		// refreshInfo.
		final Widget lblMaMing = con.findWidget( "lblMaMing" );
		lblMaMing.addStyleFlag( Widget.STYLE_HCENTER );
		lblMaMing.setFtColor( 0x00ff00 );
		lblMaMing.setFont( Font.getFontWithSize( 18 ) );

		final Widget lblTip = con.findWidget( "lblTip" );
		lblTip.addStyleFlag( Widget.STYLE_HCENTER );
		lblTip.setFont( Font.getFontWithSize( 16 ) );
		lblTip.setFtColor( 0xffff00 );

		con.findWidget( "btnXianren" ).setbackgroudImage( "fortune_desk" );

		// 道士
		final Widget btnTaoisi = con.findWidget( "btnTaoisi" );
		btnTaoisi.setbackgroudImage( "fortune_taoist_0" );

		final Widget btnMsgs = con.findWidget( "btnMsgs" );
		// No style of its own; event 13 hands its Graphics to drawMsgs so the history list is
		// painted at this widget's position.
		btnMsgs.setStyle( Widget.STYLE_NONE );
		btnMsgs.addEventHandler( new EventHandler()
		{
			@Override
			public boolean handleEvent( Event e )
			{
				if ( e.event == 13 )
				{
					final Graphics g = (Graphics)e.param.eventParam;
					drawMsgs( g, btnMsgs.getX(), btnMsgs.getY() );
				}
				return false;
			}
		} );

		final Widget title = con.findWidget( "btnTitle" );
		title.setbackgroudImage( "fortune_title" );

		// 退出
		final Widget btnExit = con.findWidget( "btnExit" );
		btnExit.setbackgroudImage( "cha" );
		btnExit.addEventHandler( new EventHandler()
		{
			@Override
			public boolean handleEvent( Event e )
			{
				// Codes 32768 and 32769 switch between the two background images; event 3 closes
				// the whole screen.
				if ( e.event == 32768 )
				{
					btnExit.setbackgroudImage( "cha_anxia" );
				}
				else if ( e.event == 32769 )
				{
					btnExit.setbackgroudImage( "cha" );
				}
				else if ( e.event == 3 )
				{
					close();
				}
				return false;
			}
		} );

		final String[] signTitle = LoongActivity.instance.getResources()
				.getStringArray( R.array.FrmFortuneUI_signName );

		// Quality level per sign slot, turned into the sign title's colour by
		// Tool.getQuanlityColor.
		final int[] quality =
		{ 1, 3, 5 };

		for ( int i = 0; i < 3; i++ )
		{
			// Copied into a final local so the click handler and confirm callback below capture
			// this slot's index rather than the loop variable.
			final int idx = i;
			// 提示信息

			final Widget lblTiShi = con.findWidget( "lblTiShi" + ( i + 1 ) );
			lblTiShi.setTitle( tishi );
			lblTiShi.setFtColor( 0xffff00 );
			lblTiShi.setFont( Font.getFontWithSize( 16 ) );
			lblTiShi.setStyle( Widget.STYLE_ANCHOR_BOTTOM );
			lblTiShi.setStyle( Widget.STYLE_HCENTER );

			// 签名的背景

			final Widget lblTitle = con.findWidget( "lblTitle" + ( i + 1 ) );
			lblTitle.setbackgroudImage( "fortune_sign_bg" );
			lblTitle.setTitle( signTitle[i] );
			lblTitle.setStyle( Widget.STYLE_ANCHOR_BOTTOM );
			lblTitle.setStyle( Widget.STYLE_HCENTER );
			lblTitle.setFtColor( Tool.getQuanlityColor( quality[i] ) );

			// 签号
			final Widget btnSignName = con
					.findWidget( "btnSignName" + ( i + 1 ) );
			btnSignName.setbackgroudImage( "fortune_sign_" + i );

			// 奖励的名称

			final Widget lblPrize = con.findWidget( "lblPrize" + ( i + 1 ) );
			lblPrize.setTitle( "" );
			lblPrize.setStyle( Widget.STYLE_ANCHOR_BOTTOM );

			// 火苗

			con.findWidget( "lblCredit" + ( i + 1 ) ).setbackgroudImage(
					"huomiao" );

			final Widget lblCreditValue = con.findWidget( "lblCreditValue"
					+ ( i + 1 ) );
			lblCreditValue.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM );

			// 请签
			final Widget btnQiuqian = con
					.findWidget( "btnQiuqian" + ( i + 1 ) );

			// Request buttons start grey and disabled; refreshInfo enables them only when the
			// server reports no draw today, and it stores costs first, so the click handler can
			// read costs[idx].
			btnQiuqian.addStyleFlag( Widget.STYLE_GRAY );
			btnQiuqian.setbackgroudImage( "fortune_request" );
			btnQiuqian.setEnabled( false );
			btnQiuqian.addEventHandler( new EventHandler()
			{
				@Override
				public boolean handleEvent( Event e )
				{
					if ( e.event == 32768 )
					{
						btnQiuqian.setbackgroudImage( "fortune_request_p" );
					}
					else if ( e.event == 32769 )
					{
						btnQiuqian.setbackgroudImage( "fortune_request" );
					}
					else if ( e.event == 3 )
					{
						MediaManager.getInstance().playSound( 0, 0 );

						// Builds the confirmation text from this slot's cost and sign name, then
						// appends the shared tip line; only the OK button goes on to
						// requestFortune.
						String msg = Utilities
								.getLocalizeString(
										R.string.FrmFortuneUI_fortuneConfirm,
										String.valueOf( costs[idx] ),
										signTitle[idx] );
						MessageDialogue md = MessageDialogue.openConfirm(
								"",
								msg + "\n" + tishi,
								null );
						md.setButtonHandler( new MsgButtonHandler()
						{
							@Override
							public void buttonPressed( int button )
							{
								if ( button == MessageDialogue.MSG_BUTTON_OK )
								{
									requestFortune( idx );
								}
							}
						} );
					}
					return false;
				}
			} );
		}
	}

	/**
	 * Paints each history entry with its time beside it, stepping down by each entry's length()
	 * times the font height plus 2 pixels; with length 2 and a 20-pixel font the next entry starts
	 * 42 pixels lower. Does nothing until refreshInfo has built both arrays.
	 */
	private void drawMsgs( Graphics g, int x, int y )
	{
		if ( msgs == null || times == null )
		{
			return;
		}

		g.setFont( Font.getFontWithSize( 20 ) );

		int dx = x + 5;
		int dy = y + 5;

		// Same scaled width that refreshInfo passes to StringDraw, so the time column starts just
		// past the wrapped text.
		int width = ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				420 );
		int height = g.getFont().getHeight();

		g.setColor( 0xffffff );
		for ( int i = 0; i < msgs.length; i++ )
		{
			msgs[i].draw( g, dx, dy, 0xffffff );
			g.drawString( times[i], dx + width + 5, dy, Graphics.TOP
					| Graphics.LEFT );
			dy += msgs[i].length() * height + 2;
		}
	}

	// 弹出求签的结果
	private synchronized void popResult()
	{
		// Opens only once the subtype 5 reply has filled the title and both line arrays, and only
		// once per request thanks to poped. Synchronized because it runs from the overlay's paint
		// handler.
		if ( signTitle != null && goodStr != null && badStr != null && !poped )
		{
			poped = true;
			// 读取UI文件
			byte[] data = CommonComponent.getUIPanel().loadForm(
					"frmFortuneResult" );

			// 创建容器
			final UIContainer con = CommonComponent.getUIPanel()
					.createFromFile( data, null, null );

			// Built as a separate transparent container pushed over the main form; its exit button
			// closes only this container.
			con.setTransparent( true );

			final Widget btnImage = con.findWidget( "btnImage" );
			btnImage.setbackgroudImage( "fortune_taoist_0" );

			// 道士名称
			final Widget lblToaist = con.findWidget( "lblToaist" );
			lblToaist.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM
					| Widget.STYLE_HCENTER );
			lblToaist.setFont( Font.getFontWithSize( 20 ) );
			lblToaist.setTitle( Utilities
					.getLocalizeString( R.string.FrmFortuneUI_zhang ) );

			// 标题

			final Widget lblTitle = con.findWidget( "lblTitle" );
			lblTitle.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM
					| Widget.STYLE_HCENTER );
			lblTitle.setFont( Font.getFontWithSize( 40 ) );
			lblTitle.setTitle( signTitle );

			// Labels lblContent0 to lblContent4 are filled in one pass: with goodStr of length 2,
			// labels 0 and 1 get goodStr in green and labels 2 to 4 get badStr[0] to badStr[2] in
			// grey. goodStr may hold at most five entries, and badStr at least five minus that
			// many.
			int idx = 0;
			for ( ; idx < goodStr.length; idx++ )
			{
				Widget lblContent = con.findWidget( "lblContent" + idx );
				lblContent.setFtColor( 0x00ff00 );
				lblContent.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM
						| Widget.STYLE_HCENTER );
				lblContent.setTitle( goodStr[idx] );
			}

			for ( ; idx < 5; idx++ )
			{
				Widget lblContent = con.findWidget( "lblContent" + idx );
				lblContent.setFtColor( 0xc8c8c8 );
				lblContent.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM
						| Widget.STYLE_HCENTER );
				lblContent.setTitle( badStr[idx - goodStr.length] );
			}

			// 获得的奖励
			final Widget btnCreditIcon = con.findWidget( "btnCreditIcon" );
			btnCreditIcon.setbackgroudImage( "huomiao" );

			final Widget lblPrizeTitle = con.findWidget( "lblPrizeTitle" );
			lblPrizeTitle.setTitle( Utilities
					.getLocalizeString( R.string.FrmFortuenUI_gotPrize ) );
			lblPrizeTitle.addStyleFlag( Widget.STYLE_ANCHOR_RIGHT
					| Widget.STYLE_ANCHOR_BOTTOM );
			lblPrizeTitle.setFtColor( 0xffff00 );

			final Widget lblPrize = con.findWidget( "lblPrize" );
			// Shows the credit prize from the reply with a leading plus sign, for example +30.
			lblPrize.setTitle( "+" + creditPrize );
			lblPrize.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM );
			lblPrize.setFtColor( 0xffff00 );

			// 标题
			final Widget btnTitle = con.findWidget( "btnTitle" );
			btnTitle.setbackgroudImage( "fortune_title" );

			// 发布
			final Widget btnFabu = con.findWidget( "btnFabu" );
			btnFabu.setbackgroudImage( "fabu" );
			btnFabu.addStyleFlag( Widget.STYLE_GRAY );
			btnFabu.addEventHandler( new EventHandler()
			{
				@Override
				public boolean handleEvent( Event e )
				{
					if ( e.event == 32768 )
					{
						btnFabu.setbackgroudImage( "fabux" );
					}
					else if ( e.event == 32769 )
					{
						btnFabu.setbackgroudImage( "fabu" );
					}
					else if ( e.event == 3 )
					{
						MediaManager.getInstance().playSound( 0, 0 );
						MessageDialogue
								.openInfo(
										"",
										Utilities
												.getLocalizeString( R.string.FrmFortuneUI_fabu ),
										null );
						// Sends subtype 8 and disables the button, so each result window shares at
						// most once.
						share();
						btnFabu.setEnabled( false );
					}
					return false;
				}
			} );

			// 砸马蛋
			final Widget btnSmash = con.findWidget( "btnSmash" );
			btnSmash.addStyleFlag( Widget.STYLE_GRAY );
			btnSmash.setbackgroudImage( "fortune_btn_smash" );
			btnSmash.addEventHandler( new EventHandler()
			{
				@Override
				public boolean handleEvent( Event e )
				{
					if ( e.event == 32768 )
					{
						btnSmash.setbackgroudImage( "fortune_btn_smash_p" );
					}
					else if ( e.event == 32769 )
					{
						btnSmash.setbackgroudImage( "fortune_btn_smash" );
					}
					else if ( e.event == 3 )
					{
						MediaManager.getInstance().playSound( 0, 0 );
						// Type 0 only shows an info message; any other type sends the smash
						// request and disables the button so it cannot be sent twice.
						if ( signType == 0 )
						{
							MessageDialogue
									.openInfo(
											"",
											Utilities
													.getLocalizeString( R.string.FrmFortuneUI_signmax ),
											null );
						}
						else
						{
							smash();
							btnSmash.setEnabled( false );
						}
					}
					return false;
				}
			} );

			// 关闭
			final Widget btnExit = con.findWidget( "btnExit" );
			btnExit.setbackgroudImage( "cha" );
			btnExit.addEventHandler( new EventHandler()
			{
				@Override
				public boolean handleEvent( Event e )
				{
					if ( e.event == 32768 )
					{
						btnExit.setbackgroudImage( "cha_anxia" );
					}
					else if ( e.event == 32769 )
					{
						btnExit.setbackgroudImage( "cha" );
					}
					else if ( e.event == 3 )
					{
						// Closing asks for confirmation only when the reply allows smashing and no
						// successful smash reply has arrived yet.
						if ( smashed || signType == 0 )
						{
							con.close();
						}
						else
						{
							MessageDialogue
									.openConfirm(
											"",
											Utilities
													.getLocalizeString( R.string.FrmFortuneUI_smashConfirm ),
											null )
									.setButtonHandler( new MsgButtonHandler()
									{
										@Override
										public void buttonPressed( int button )
										{
											if ( button == MessageDialogue.MSG_BUTTON_OK )
											{
												con.close();
											}
										}
									} );
						}
					}
					return false;
				}
			} );

			// 显示窗口
			CommonComponent.getUIPanel().pushUI( con );
		}

		// Runs on every call, even after the window is open, so an item segment that arrives after
		// the result is still delivered on the next call and then dropped.
		if ( getItem != null )
		{
			GetItem.getItem( getItem );
			getItem = null;
		}
	}

	private void share()
	{
		Utilities.sendRequest( (byte)0x3f, (byte)8 );
	}

	// 砸蛋
	private void smash()
	{
		// The reply comes back as subtype 7, which clears the system message opened below and
		// shows the server's text.
		Utilities.sendRequest( (byte)0x3f, (byte)6 );

		MessageDialogue
				.openSystemMsg(
						"",
						Utilities
								.getLocalizeString( R.string.FrmFortuneUI_SmashTip ),
						null );
	}

	/**
	 * Clears the previous result first so the overlay cannot open stale data, then sends subtype 4
	 * with the chosen slot index (0 to 2).
	 */
	private void requestFortune( int signId )
	{
		requestTime = System.currentTimeMillis();
		creditPrize = 0;
		signTitle = null;
		goodStr = null;
		badStr = null;
		poped = false;
		// 请求求签
		Utilities.sendRequest( (byte)0x3f, (byte)4, (byte)signId );

		// Covers the whole view and returns true for event 13, so the overlay draws the animation
		// on every paint and checks on each one whether to leave.
		final Button btn = new Button( "btnWait", "" );
		con.getContainer().addChild( btn );
		btn._x = 0;
		btn._y = 0;
		btn._w = World.viewWidth;
		btn._h = World.viewHeight;
		btn.setStyle( Widget.STYLE_NONE );
		btn.addEventHandler( new EventHandler()
		{
			@Override
			public boolean handleEvent( Event e )
			{
				if ( e.event == 13 )
				{
					Graphics g = (Graphics)e.param.eventParam;
					requestAni.cycle( (int)World.lastRunTime );
					requestAni.draw(
							g,
							World.viewWidth / 2,
							World.viewHeight / 2,
							Graphics.HCENTER | Graphics.VCENTER );

					// Checks run in order: the result opens no sooner than 3 s after the request
					// even if the reply is early; after 30 s with no result the overlay simply
					// goes away; a -1 prize removes it at once.
					if ( System.currentTimeMillis() - requestTime > 3000
							&& signTitle != null
							&& !poped )
					{
						con.getContainer().removeChild( btn );
						popResult();
					}
					else if ( System.currentTimeMillis() - requestTime > 30000 )
					{
						con.getContainer().removeChild( btn );
					}
					else if( creditPrize == -1 )
					{
						con.getContainer().removeChild( btn );
					}
					return true;
				}
				return false;
			}
		} );
	}

	/**
	 * Applies the subtype 2 reply; signPrizeCredit and signCost each need at least three entries,
	 * and signHistoryTime at least as many as signHistory.
	 */
	private void refreshInfo( int smashValue, int smashMax, boolean signToday,
			String[] signHistory, String[] signHistoryTime,
			int[] signPrizeCredit, int[] signCost )
	{
		costs = signCost;
		// 当前马蛋值

		Widget lblMaMing = con.findWidget( "lblMaMing" );
		lblMaMing.setTitle( Utilities.getLocalizeString(
				R.string.FrmFortuneUI_currSmash,
				smashValue + "/" + smashMax ) );

		Widget lblTip = con.findWidget( "lblTip" );
		lblTip.setTitle( Utilities
				.getLocalizeString( R.string.FrmFortuneUI_Tip ) );

		// 道士更换
		int smash1 = (int)( smashMax / 3.0 );
		int smash2 = (int)( ( smashMax / 3.0 ) * 2 );
		int imgNum = 0;
		if ( smashValue > smash2 )
		{
			imgNum = 2;
		}
		else if ( smashValue > smash1 )
		{
			imgNum = 1;
		}
		String imgName = "fortune_taoist_" + imgNum;
		Widget btnTaoisi = con.findWidget( "btnTaoisi" );
		btnTaoisi.setbackgroudImage( imgName );

		for ( int i = 0; i < 3; i++ )
		{
			Widget lblCreditValue = con.findWidget( "lblCreditValue"
					+ ( i + 1 ) );
			lblCreditValue.setTitle( "+" + signPrizeCredit[i] );

			Widget lblCost = con.findWidget( "lblCost" + ( i + 1 ) );
			lblCost.setTitle( Utilities.getLocalizeString(
					R.string.FrmFortuneUI_cost,
					String.valueOf( signCost[i] ) ) );
		}

		// Removes the wait dialog opened by the constructor now that data has arrived.
		CommonComponent.getUIPanel().clearMessageDialogue();
		msgs = new StringDraw[signHistory.length];
		times = new String[signHistoryTime.length];
		int width = ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				420 );
		for ( int i = 0; i < signHistory.length; i++ )
		{
			// Each entry is wrapped to the scaled 420-pixel width, which drawMsgs reuses to place
			// the times.
			msgs[i] = new StringDraw( signHistory[i], width, -1 );
			times[i] = signHistoryTime[i];
		}

		for ( int i = 0; i < 3; i++ )
		{
			Widget btnQiuqian = con.findWidget( "btnQiuqian" + ( i + 1 ) );
			btnQiuqian.setEnabled( !signToday );
		}
	}

	@Override
	public boolean handleSegment( UWAPSegment segment )
	{
		boolean ret = false;
		if ( segment.mainType == 0x3f )
		{
			switch ( segment.subType )
			{
			case 2:
			{
				int smashValue = segment.readInt();
				int smashMax = segment.readInt();
				boolean signToday = segment.readBoolean();
				String[] signHistory = segment.readStrings();
				String[] signHistoryTime = segment.readStrings();
				int[] signPrizeCredit = segment.readInts();
				int[] signCost = segment.readInts();
				refreshInfo( smashValue, smashMax, signToday, signHistory,
						signHistoryTime, signPrizeCredit, signCost );
				ret = true;
			}
				break;
			case 5:
				// Read order is prize, title, good lines, bad lines, type. A prize of -1 marks a
				// failed draw.
				creditPrize = segment.readInt();
				signTitle = segment.readString();
				goodStr = segment.readStrings();
				badStr = segment.readStrings();
				signType = segment.readInt();
				
				// A type 0 result with a real prize counts as already smashed, so the result
				// window closes without confirmation.
				if( signType == 0 && creditPrize != -1 )
					smashed = true;
				else
					smashed = false;

				if( creditPrize == -1 )
				{
					// On failure the title carries the message to show, if any; nulling it
					// afterwards keeps the overlay from opening a result, and the -1 prize makes
					// it remove itself.
					if( !signTitle.equals( "" ) )
						MessageDialogue.openInfo( "", signTitle, null );

					signTitle = null;
				}
				
				
				ret = true;
				break;
			case 7:
			{
				// Code 0 marks the smash done, so the result window's exit stops asking for
				// confirmation; the message is shown for any code.
				int code = segment.readInt();
				if ( code == 0 )
				{
					smashed = true;
				}
				String msg = segment.readString();
				CommonComponent.getUIPanel().clearMessageDialogue();
				MessageDialogue.openInfo( "", msg, null );
				ret = true;
			}
			}
		} // 物品
		else if ( segment.mainType == 0x30 )
		{
			switch ( segment.subType )
			{
			case 0x10:
				// Holds the whole segment rather than parsing it, so popResult can pass it to
				// GetItem.getItem once the result is shown.
				getItem = segment;
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Tells the server the screen is closing with subtype 3, then stops receiving segments before
	 * closing the form.
	 */
	private void close()
	{
		// 退出
		Utilities.sendRequest( (byte)0x3f, (byte)3 );

		CommonProcessor.unloadMessageHandler( this );
		con.close();
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();

		// Unregisters again in case the object is collected without close having run.
		CommonProcessor.unloadMessageHandler( this );
	}
}

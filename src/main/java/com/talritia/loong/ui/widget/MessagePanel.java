/*
 * Shows the messages of one channel in a scrollable panel, with elastic overscroll and a button on
 * each message. An inner Panel receives paint, click, update, drag, press and release events and
 * routes them to this class, which reads the current channel's list from Message and locks it
 * while iterating. A drag moves scrollY, a release starts rollback when the list is overscrolled,
 * and each paint eases scrollY back before it draws the list from the last entry downward. offsetY
 * holds the resting scroll position, so an update re-pins the list to the bottom only while the
 * user hasn't scrolled away.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.common.data.MessageData;

import java.util.List;

import javax.microedition.lcdui.Graphics;

public class MessagePanel extends Composite
{
	public static MessageData message;

	/** 上边距 */
	private static int TOP_MARGIN = 5;

	/** 下边距 */
	private static int BOTTOM_MARGIN = 5;
	/**
	 * Per-instance spacing values; the constructor scales them by the image scale, unlike the
	 * static top and bottom margins.
	 */
	private int ROW_SPACING = 5;
	private int LEFT_MARGIN = 30;
	private int RIGHT_MARGIN = 40;

	/** 滚动的时候，当前回滚速度，可以为0 */
	private int rollback = 0;

	private Panel panel;
	/**当前界面的频道*/
	private int currChannel = -1;
	/**Y轴方向偏移  和滚动条位置相等*/
	private int  offsetY;
	/**滚动的时候计算的最终Y值*/
	private int  scrollY;
	/** 运动画面 */
	private boolean scrolling = false;
	/**是否点中*/
	private boolean isActionDown = false;
	/**选中的框*/
	private Rectangle chectRect = null;
	/**
	 * Set by the first accepted button click and not cleared in this class; later button clicks
	 * are ignored until setDisableClick(false).
	 */
	private boolean disableClick;

	/**
	 * 创建消息面板
	 */
	public MessagePanel()
	{
		init();
		PointF point = ResolutionHelper.sharedResolutionHelper().getImageScale();
		// Only the x scale is applied, to all three values, and fractions are truncated; e.g. a
		// scale of 1.5 turns LEFT_MARGIN 30 into 45.
		if ( point.x != 1 )
		{
			ROW_SPACING = ( int ) ( ROW_SPACING * point.x );
			LEFT_MARGIN = ( int ) ( LEFT_MARGIN * point.x );
			RIGHT_MARGIN = ( int ) ( RIGHT_MARGIN * point.x );
		}
	}

	/**
	 * 初始化窗口
	 */
	private void init()
	{
		panel = new Panel( getId() + "_message_panel" );
		panel.addEventHandler( new EventHandler()
		{
			public boolean handleEvent( Event event )
			{
				// 重绘
				if ( event.event == 13 )
				{
					paintMessage( ( Graphics ) event.param.eventParam );
				}
				// 点击
				else if ( event.event == 3 )
				{
					onPanelClick( event.param.eventX, event.param.eventY );
				}
				// 更新
				else if ( event.event == 12 )
				{
					if ( !scrolling )
					{
						// An update re-pins the list only while no drag is in progress, so a drag
						// isn't overridden mid-gesture.
						scrollPanel();
					}
				}
				// 拖动
				else if ( event.event == 2 )
				{
					rollback = 0;
					scrolling = true;
					// eventY is treated here as a vertical movement delta, not an absolute
					// position.
					int yChange = event.param.eventY;

					List<MessageData> list = Message.getChannelList(currChannel);
					// Past the top (scrollY above 0), or with empty space below the list, drag
					// movement is halved; e.g. a 20-pixel drag moves the list only 10.
					if ( scrollY > 0 || scrollY + getMessageListHeight( list ) - TOP_MARGIN - BOTTOM_MARGIN < panel.getHeight() )
					{
						// 此时需要放阻尼
						yChange >>= 1;
					}

					scrollY -= yChange;
				}
				// 抬起
				else if ( event.event == 32769 )
				{
					if ( scrolling )
					{
						List<MessageData> list = Message.getChannelList(currChannel);
						if ( scrollY > 0 || scrollY + getMessageListHeight( list ) - TOP_MARGIN - BOTTOM_MARGIN < panel.getHeight() )
						{
							// Starts the spring-back that paintMessage plays out one frame at a
							// time, with SCROLL_SPEED as the first step.
							rollback = SCROLL_SPEED;
						}
					}

					scrolling = false;
					// Runs on every release, scrolled or not, so the pressed highlight always
					// clears.
					onPanelActionUp( event.param.eventX, event.param.eventY );
				}
				// 按下
				else if ( event.event == 32768 )
				{
					onPanelActionDown( event.param.eventX, event.param.eventY );
				}
				else if ( event.event == 255 )
				{
				}

				return false;
			}
		} );

	}


	/**
	 * 调整滚动窗口的位置
	 */
	private void scrollPanel()
	{
		List<MessageData> list = Message.getChannelList(currChannel);
		int listHeight = this.getMessageListHeight( list );
		// Equal offsetY and scrollY mean the view is still where the last pin left it; after a
		// drag they differ, and new messages no longer move the view.
		boolean toBottom = offsetY == scrollY;
		if ( listHeight > panel.getHeight() && toBottom )
		{
			// Aligns the end of the list with the panel bottom; e.g. a 300-pixel panel and a
			// 500-pixel list give an offset of -200.
			offsetY = panel.getHeight() - listHeight;
			scrollY = offsetY;
		}
	}

	private void onPanelActionDown(int x,int y)
	{
		// Bounds are recomputed first so that chectRect below takes the current layout.
		calcMessageBound();
		List<MessageData> list = Message.getChannelList(currChannel);
		synchronized ( list )
		{
			// Scans from the last entry, which is drawn at the top, and stops at the first button
			// that contains the point.
			for ( int i = list.size() - 1; i >= 0; -- i )
			{
				MessageData msg = list.get( i );
				if ( msg.getButtonBound() == null )
				{
					continue;
				}

				if ( msg.getButtonBound().containsPoint( x, y ) )
				{
					isActionDown = true;
					msg.setActionDown( true );
					chectRect = msg.getBound();
					break;
				}
			}
		}
	}

	private void onPanelActionUp( int x, int y )
	{
		calcMessageBound();
		List<MessageData> list = Message.getChannelList(currChannel);
		synchronized ( list )
		{

			for ( int i = list.size() - 1; i >= 0; -- i )
			{
				MessageData msg = list.get( i );
				// Clears the pressed flag on every message in the channel, wherever the release
				// lands.
				isActionDown = false;
				msg.setActionDown( false );
			}
		}
	}

	/**
	 * 点击面板上面触发的事件
	 *
	 * @param x
	 * @param y
	 */
	private void onPanelClick( int x, int y )
	{
		List<MessageData> list = Message.getChannelList(currChannel);
		synchronized ( list )
		{
			for ( int i = list.size() - 1; i >= 0; -- i )
			{
				MessageData msg = list.get( i );
				if ( msg.getButtonBound() == null )
				{
					continue;
				}

				if ( msg.getButtonBound().containsPoint( x, y )&&!disableClick )
				{
					disableClick = true;
					MessageDialogue.openSystemMsg( "", Utilities.getLocalizeString( R.string.PlayerPrizeMenuItem_lingjiang ), null );
					// The sent value counts from the end of the list, which matches draw order:
					// with 5 messages, a click on index 4 (drawn first) sends 0.
					Utilities.sendRequest((byte) 48, (byte) 56, list.size() - i - 1);
					// 如果当前消息显示在界面上，显示完全
					if ( scrollY + getMessageHeight( msg ) < 0 )
					{
						scrollY += getMessageHeight( msg );
						offsetY = scrollY ;
					}
					break;
				}
			}
		}

	}

	/**
	 * 计算消息框的位置
	 */
	private void calcMessageBound()
	{
		List<MessageData> list = Message.getChannelList(currChannel);
		synchronized ( list )
		{
			// Layout starts at the widget's own origin and ignores scrollY, so the bounds are
			// unscrolled coordinates; paintBackground adds scrollY back.
			int x = this.getX();
			int y = this.getY();
			int width = this.getWidth();

			for ( int i = list.size() - 1; i >= 0; -- i )
			{
				MessageData m = list.get( i );
				int messageHeight = getMessageHeight( m );

				// 设置一下边界
				Rectangle bound = new Rectangle( x, y, width, messageHeight );
				m.setBound( bound );
				y += messageHeight;
			}
		}
	}

	/**
	 * 取得整个消息区域的高度
	 *
	 * @return 总的高度
	 */
	private int getMessageListHeight( List<MessageData> list )
	{
		synchronized ( list )
		{
			int ret = 0;

			for ( MessageData msg : list )
			{
				ret += getMessageHeight( msg );
			}

			return ret;
		}
	}


	/**
	 * 取得一条消息的高度
	 *
	 * @param message
	 *            消息
	 * @return 高度
	 */
	private int getMessageHeight( MessageData message )
	{
		// 上边距固定
		int ret = 0;
		// The height of the type icon sets the minimum height of a message.
		int imageHeight = ImageManager.getImage( "message_type1" ).getHeight();

		ret += ROW_SPACING;

		// 标题的高度

		ret += message.getTitleHeight();

		ret += message.getContext().getTotalHeight() + ROW_SPACING;

		// 要看图片的高度和文字信息的高度，谁更高一越。
		if(ret<ROW_SPACING * 2 + imageHeight)
		{
			ret = imageHeight + ROW_SPACING * 2;
		}

		// 下边一个边界
		return ret+ResolutionHelper.sharedResolutionHelper().toScaledPixel( 3 );
	}

	/**
	 * 重新设置当前显示频道
	 *
	 * @param channel
	 */
	public void setCurrChannel( int channel )
	{
		// Switching channels resets all scrolling; because offsetY and scrollY are then both 0,
		// scrollPanel pins the new list to the bottom if it overflows.
		this.currChannel = channel;
		this.rollback = 0;
		this.offsetY = 0;
		this.scrollY = 0;
		scrollPanel();
	}

	public boolean isOpenPrizeMessage()
	{
		List<MessageData> list = Message.getChannelList(-2);
		List<MessageData> list2 = Message.getChannelList(-1);
		return list.size() > 0 && list2.size() == 0;
	}

	public void paintMessage( Graphics g )
	{
		calcMessageBound();
		g.setFont( this.getFont() );

		List<MessageData> list = Message.getChannelList(currChannel);
		// Spring-back animation: each paint moves scrollY by rollback toward the edge it overshot
		// and clears rollback once it gets there.
		if ( rollback != 0 )
		{
			if ( scrollY > 0 )
			{
				scrollY -= rollback;

				if ( scrollY <= 0 )
				{
					scrollY = 0;
					rollback = 0;
				}
			}
			else if ( scrollY + getMessageListHeight( list ) < panel.getHeight() )
			{
				scrollY += rollback;

				if ( scrollY + getMessageListHeight( list ) >= panel.getHeight() )
				{
					scrollY = panel.getHeight() - getMessageListHeight( list );
					rollback = 0;
					offsetY = scrollY;
				}
			}

			// Near zero the step halves but stays at least 1; e.g. from scrollY 30 with step 8 the
			// values are 22, 14, 6 (step 4), 2 (step 2), then 0, where it stops.
			if ( rollback != 0 && Math.abs( scrollY ) < 10 )
			{
				rollback >>= 1;

				if ( rollback <= 0 )
				{
					rollback = 1;
				}
			}
		}

		// 开始绘制
		int drawy = panel.getBound().y+getY() + scrollY;
		synchronized ( list )
		{
			for ( int i = list.size() - 1; i >= 0; -- i )
			{
				// 先算一下当前这条消息的高度
				MessageData msg = list.get( i );
				int messageHeat = getMessageHeight( msg );
				// Messages lying wholly above the screen top are skipped but still advance drawy
				// by their full height.
				if ( drawy + messageHeat < 0 )
				{
					drawy += messageHeat;
					continue;
				}

				drawy += ROW_SPACING;
				msg.drawImage( g, getX() + LEFT_MARGIN, drawy );
				int lheight = ImageManager.getImage( "message_type1" ).getWidth();
				int lineDawH = ImageManager.getImage( "message_type1" ).getHeight();
				msg.drawMessage( g, getX() + lheight + LEFT_MARGIN *3/ 2, drawy );

				// Advances by the taller of the text block and the icon, then draws the dashed
				// separator and adds 2 scaled pixels.
				int dogh = msg.getTitleHeight() + msg.getContext().getTotalHeight();
				if( dogh < lineDawH ){
					drawy += ROW_SPACING + lineDawH;
				}else{
					drawy += ROW_SPACING + dogh;
				}
				g.setColor(0xb27f5a);
				int dx1 = getX();
				g.drawDashLine( LEFT_MARGIN/2+dx1, drawy, getX() + getWidth() - RIGHT_MARGIN/2, drawy,2 );

				drawy += ResolutionHelper.sharedResolutionHelper().toScaledPixel( 2 );
			}
		}
	}

	public void load()
	{
		this.setColorType( 2 );
		this.removeStyleFlag( STYLE_BORDER );

		panel.setScaled( true );
		// The inner panel is inset 10 scaled pixels from the top and 10 from the bottom, so load
		// needs this widget's final size.
		addChild( panel, new Rectangle( 0, ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ), getWidth(),
				getHeight()-ResolutionHelper.sharedResolutionHelper().toScaledPixel( 20 ) ) );
	}

	@Override
	public void paintBorder( Graphics g )
	{

	}

	@Override
	public void paintBackground( Graphics g )
	{
		if ( isActionDown )
		{
			g.setColor( 0x0096FF );
			// Highlights the pressed message at its unscrolled bound moved by scrollY plus 5
			// scaled pixels; only a press on a button sets both chectRect and isActionDown.
			g.drawRect( chectRect.x , chectRect.y + ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ) + scrollY,
					chectRect.width, chectRect.height );
			g.fillRect( chectRect.x, chectRect.y + ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ) + scrollY,
					chectRect.width, chectRect.height );
		}
		else
		{
			g.setColor( 0x000000 );
		}

	}

	public boolean isDisableClick()
	{
		return disableClick;
	}

	public void setDisableClick( boolean disableClick )
	{
		this.disableClick = disableClick;
	}
}

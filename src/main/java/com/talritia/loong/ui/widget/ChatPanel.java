/*
 * Shows one chat channel's messages in a scrollable inner panel and turns taps on them into
 * item-detail or player-action dialogs. The inner panel's event handler sends paint, click, drag,
 * press and release events to the methods below. scrollY is the shared scroll offset that
 * painting, hit testing and the press highlight all add in. calcChatBound must run before any hit
 * test, because it writes each ChatData's bound by walking the list from its end, using the same
 * getChatHeight that paintChat uses. The static chat field carries the chosen opponent from the
 * player menu to showMsg.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDrawFateItem;
import com.talritia.loong.stringdraw.StringDrawFortuneSign;
import com.talritia.loong.stringdraw.StringDrawGameItem;
import com.talritia.loong.stringdraw.StringDrawItem;
import com.talritia.loong.ui.FateDownload;
import com.talritia.loong.ui.FortuneSignDownload;
import com.talritia.loong.ui.GameItemDownload;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.PlayerShowable;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Friends;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.chat.ChatData;

import java.io.DataInputStream;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ChatPanel extends Composite
{

	private Panel panel;

	/**
	 * Placeholder until setCurrChannel is called; every list lookup passes this value to
	 * Chat.getChannelList.
	 */
	private int currChannel = -9999;

	/**
	 * Used only in the overscroll tests of the drag and release handlers, where together they
	 * reduce the content height by 10 before it is compared with the panel height.
	 */
	private static int TOP_MARGIN = 5;
	private static int BOTTOM_MARGIN = 5;

	/**
	 * Instance fields rather than constants because the constructor scales them by the image
	 * scale.
	 */
	private int ROW_SPACING = 5;
	private int LEFT_MARGIN = 30;
	private int RIGHT_MARGIN = 40;
	
	private int offsetY; // 上一次暂停时的位置
	private int scrollY; // 由于拖动引发的位移
	// 自动回弹数
	private int rollback = 0;
	// 正在拖动
	private boolean scrolling = false;

	/**
	 * Set when a press lands on a chat entry, and cleared when a release lands on one; while it is
	 * set, paintBackground fills chectRect.
	 */
	private boolean isActionDown = false;
	private Rectangle chectRect = null;

	private void init()
	{
		// The inner panel receives the events and does the painting; this composite only hosts it.
		panel = new Panel(getId() + "_chat_panel");

		panel.addEventHandler(new EventHandler()
		{

			@Override
			public boolean handleEvent(Event e)
			{
				// 绘制
				if (e.event == 13)
				{
					paintChat((Graphics) e.param.eventParam);
				}
				// 单击
				else if (e.event == 3)
				{
					onPanelClick(e.param.eventX, e.param.eventY);
				}
				// 获得焦点
				else if (e.event == 12)
				{
					if (!scrolling)
					{
						scrollPanel();
					}
				}
				// 拖动
				else if (e.event == 2)
				{
					// Any drag cancels a running rebound and sets scrolling, which stops focus
					// events from snapping the list to the bottom.
					rollback = 0;
					scrolling = true;
					// 阻力的模拟
					int yChange = e.param.eventY;
					List<ChatData> list = Chat.getChannelList(currChannel);
					// Resistance: when the content is pulled past its top (scrollY > 0), or its
					// end sits above the panel bottom, only half the movement is applied, e.g. a
					// drag value of 12 moves the list 6 px.
					if (scrollY > 0
							|| scrollY + getChatListHeight(list) - TOP_MARGIN - BOTTOM_MARGIN < panel.getHeight())
					{
						yChange >>= 1;
					}
					scrollY -= yChange;
				}
				else if (e.event == 32769)
				{

					// A release after an overscrolled drag starts rollback, so paintChat springs
					// the list back over the next frames.
					if (scrolling)
					{
						List<ChatData> list = Chat.getChannelList(currChannel);
						if (scrollY > 0
								|| scrollY + getChatListHeight(list) - TOP_MARGIN - BOTTOM_MARGIN < panel.getHeight())
						{
							rollback = Widget.SCROLL_SPEED;
						}
					}

					scrolling = false;
					onPanelActionUp(e.param.eventX, e.param.eventY);
				}
				else if (e.event == 32768)
				{
					onPanelActionDown(e.param.eventX, e.param.eventY);
				}
				else if (e.event == 255)
				{
					GameItemDownload.clearCache();
				}

				return false;
			}

		});
	}

	private void scrollPanel()
	{
		List<ChatData> list = Chat.getChannelList(currChannel);
		int height = getChatListHeight(list);
		// offsetY equals scrollY only while the list has not been dragged away from its last
		// settled position; a list the user has dragged is left where it is.
		boolean isAligned = offsetY == scrollY;

		// 当 聊天框有活动 且 在底部位置，才向下移
		if (height > panel.getHeight() && isAligned)
		{
			// Pins the end of the content to the panel bottom, e.g. a panel of 300 and content of
			// 500 give offsetY = scrollY = -200; content shorter than the panel stays at 0.
			offsetY = panel.getHeight() - height;
			scrollY = offsetY;
		}
	}

	private void onPanelActionDown(int x, int y)
	{
		calcChatBound();

		// Bounds from calcChatBound ignore scrolling, so the touch y is shifted back by scrollY
		// before it is tested.
		int localY = y - scrollY;
		List<ChatData> list = Chat.getChannelList(currChannel);

		synchronized (list)
		{

			for (int index = list.size() - 1; index >= 0; index--)
			{
				ChatData chat = list.get(index);
				if ((chat.getBound() != null) && chat.getBound().containsPoint(x, localY))
				{
					isActionDown = true;
					chectRect = chat.getBound();
				}
			}
		}
	}

	private void onPanelActionUp(int x, int y)
	{
		calcChatBound();

		int localY = y - scrollY;
		List<ChatData> list = Chat.getChannelList(currChannel);

		// isActionDown is cleared only when the release falls inside some entry; a release outside
		// every entry leaves the highlight on.
		synchronized (list)
		{

			for (int index = list.size() - 1; index >= 0; index--)
			{
				ChatData chat = list.get(index);
				if ((chat.getBound() != null) && chat.getBound().containsPoint(x, localY))
				{
					isActionDown = false;
				}
			}
		}
	}

	private void onPanelClick(int x, int y)
	{
		// Recomputes every bound first, so hits match the current font and texts.
		calcChatBound();

		int localY = y - scrollY;
		List<ChatData> list = Chat.getChannelList(currChannel);
		synchronized (list)
		{
			for (int index = list.size() - 1; index >= 0; index--)
			{
				ChatData chat = list.get(index);
				if ((chat.getBound() != null) && chat.getBound().containsPoint(x, localY))
				{
					boolean showItem = false;
					// 遍历条目
					for (StringDrawItem item : chat.getContext().getItems())
					{
						// Item bounds are tested at localY + scrollY, which is the raw touch y.
						if (item.getBound().containsPoint(x, scrollY + localY))
						{
							if (item instanceof StringDrawGameItem)
							{
								showItem = true;
								StringDrawGameItem si = (StringDrawGameItem) item;
								// The display name is the item text with its first and last
								// characters dropped.
								GameItemDownload gid = new GameItemDownload(si.getPlayerId(), si.getItemId(), si
										.getText().substring(1, si.getText().length() - 1), si.getIconId(), si
										.getQuality());
								ShowObjectDialog sod = new ShowObjectDialog("", gid, -1,
										MessageDialogue.MSG_BUTTON_OK, new int[] {}, new String[] {}, x, localY
												+ scrollY, null);
								sod.open();
							}
							else if (item instanceof StringDrawFateItem)
							{
								showItem = true;
								StringDrawFateItem si = (StringDrawFateItem) item;
								FateDownload gid = new FateDownload(si.getPlayerId(), si.getFateId(), si.getText()
										.substring(1, si.getText().length() - 1), si.getIconId(), si
										.getQuality());
								ShowObjectDialog sod = new ShowObjectDialog("", gid, -1,
										MessageDialogue.MSG_BUTTON_OK, new int[] {}, new String[] {}, x, localY
												+ scrollY, null);
								sod.open();
							}
							else if (item instanceof StringDrawFortuneSign)
							{
								showItem = true;
								StringDrawFortuneSign si = (StringDrawFortuneSign) item;
								FortuneSignDownload gid = new FortuneSignDownload(si.getPlayerId(), si.getText(), si
										.getIconId(), si.getQuality());
								ShowObjectDialog sod = new ShowObjectDialog("", gid, -1,
										MessageDialogue.MSG_BUTTON_OK, new int[] {}, new String[] {}, x, localY
												+ scrollY, null);
								sod.open();
							}
						}
					}

					// When no linked item was hit, a tap on a message in channel -1, -3 or -8
					// opens the sender menu; taps in other channels do nothing.
					if (!showItem)
					{
						if ((chat.getChannel() == -1) || (chat.getChannel() == -3)
								|| (chat.getChannel() == -8))
						{
							PlayerShowable ps = new PlayerShowable(chat.getInfoId(), chat.getInfoName(), chat.getSex(),
									chat.getLevel(), chat.getVipLevel(), chat.getJobId(), (byte) 3, chat.getGuildName(),
									chat.getGuildJob());
							// A source id of -1 gets no menu, even though the PlayerShowable has
							// already been built.
							if (chat.getSrcId() == -1)
							{
								return;
							}
							ShowObjectDialog sod;

							// The ids passed with the labels are the cases of the handler below: 1
							// details, 2 chat, 3 spar, 4 add friend, 5 block. This branch is for
							// messages whose destination name is the local player's, and it leaves
							// out 4 and 5.
							if (CommonData.player.name.equals(chat.getDstName()))
							{
								sod = new ShowObjectDialog("", ps, -1, MessageDialogue.MSG_BUTTON_OK, new int[] { 1, 2,
										3 }, new String[] {
										Utilities.getLocalizeString(R.string.ChatPanel_attribute),
										// "属性查看",
										Utilities.getLocalizeString(R.string.ChatPanel_chat),
										// "聊天",
										Utilities.getLocalizeString(R.string.ChatPanel_QieCuo)
								// "切磋"
								}, x, localY + scrollY, null);
							}
							else if (Friends.canAddFriend(chat.getInfoId()))
							{
								// Add friend is offered only when Friends.canAddFriend allows this
								// sender.
								sod = new ShowObjectDialog("", ps, -1, MessageDialogue.MSG_BUTTON_OK, new int[] { 1, 4,
										2, 3, 5 }, new String[] {
										Utilities.getLocalizeString(R.string.ChatPanel_attribute),
										// "属性查看",
										Utilities.getLocalizeString(R.string.ChatPanel_addfriend),
										// "添加好友",
										Utilities.getLocalizeString(R.string.ChatPanel_chat),
										// "聊天",
										Utilities.getLocalizeString(R.string.ChatPanel_QieCuo),
										// "切磋",
										Utilities.getLocalizeString(R.string.ChatPanel_pingbi)
								// "屏蔽",
								}, x, localY + scrollY, null);
							}
							else
							{
								sod = new ShowObjectDialog("", ps, -1, MessageDialogue.MSG_BUTTON_OK, new int[] { 1, 2,
										3, 5 }, new String[] {
										Utilities.getLocalizeString(R.string.ChatPanel_attribute),
										// "属性查看",
										Utilities.getLocalizeString(R.string.ChatPanel_chat),
										// "聊天",
										Utilities.getLocalizeString(R.string.ChatPanel_QieCuo),
										// "切磋",
										Utilities.getLocalizeString(R.string.ChatPanel_pingbi)
								// "屏蔽",
								}, x, localY + scrollY, null);
							}
							sod.setButtonHandler(new MsgButtonHandler()
							{
								@Override
								public void buttonPressed(int button)
								{
									switch (button)
									{
									case 1:
										// The player id is published through GlobalVar before the
										// detail UI is created and pushed.
										GlobalVar.setGlobalValue("PlayerID", chat.getInfoId());
										UIContainer con = CommonComponent.getUIPanel().createFromFile(
												"frmPlayerDetailUI", "ui_netplayerui");
										CommonComponent.getUIPanel().pushUI(con);
										break;
									case 2:

										if (getRootComposite().getUiContainer().getVm() != null)
										{

											// Only the part of the name before the first dot goes
											// to the whisper script, e.g. "Ann.S2" becomes "Ann".
											String friendName = chat.getInfoName();
											if (friendName.indexOf(".") != -1)
											{
												friendName = friendName.split("\\u002E")[0];
											}
											getRootComposite().getUiContainer().getVm()
													.call("export_whisper", 1, new Object[]
													{ friendName });
											Chat.unreadPrivateCount = 0;
										}
										break;
									case 3:
									{
										MessageDialogue.openSystemMsg("",
												Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
										Utilities.sendRequest((byte) 49, (byte) 52);
										// Stores this message in the static field so that showMsg,
										// called later with an amount, knows the opponent. The
										// elite flag is set on the battle before any answer
										// arrives.
										ChatPanel.chat = chat;
										GameFunction.getBattle().isEliteBattle = true;
										break;
									}
									case 4:

										Friends.requestAddFriend(chat.getInfoName());
										break;

									case 5:

										Friends.requestIgnorePlayer(chat.getInfoId(), (byte) 0, chat.getInfoName());
										break;
									}
								}

							});
							sod.open();
						}
					}
				}
			}
		}
	}

	/**
	 * Shared by every ChatPanel instance: written by the spar choice in the player menu and read
	 * by showMsg, which does nothing while it is null.
	 */
	public static ChatData chat;

	/**
	 * 查看开始切磋
	 * @param cont
	 */
	public static void showMsg(final int cont)
	{
		if (chat != null)
		{
			MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.ChatPanel_ShiFou)
					+ "<cffff00>" + cont + Utilities.getLocalizeString(R.string.ChatPanel_TianBi) + "</c>"
					+ Utilities.getLocalizeString(R.string.ChatPanel_Gen) + "<cffff00>" + chat.getDstName() + "</c>"
					+ Utilities.getLocalizeString(R.string.ChatPanel_QieCuoYiXia), true, MessageDialogue.MSG_BUTTON_OK
					| MessageDialogue.MSG_BUTTON_CANCEL, null);
			msgDialogue.setFont(Font.getFont(0, 0, 20));
			msgDialogue.adjustPosition();
			msgDialogue.setButtonHandler(new MsgButtonHandler()
			{
				@Override
				public void buttonPressed(int button)
				{
					if (button == MessageDialogue.MSG_BUTTON_OK)
					{
						// The local currency check decides whether the request is sent. With too
						// little currency, a second dialog offers a purchase screen, chosen as
						// FrmVIPUI or RechargeUI by CommonData.isOpenNewCharage.
						if (CommonData.player.currency >= cont)
						{
							Utilities.sendRequest((byte) 49, (byte) 50,
									chat.getInfoId());
							GameFunction.switchToFunction(2);
							GameFunction.getBattle().setReturnFunction(99);
						}
						else
						{
							MessageDialogue msgDialogue = new MessageDialogue(""
							// , "天币不足,是否现在购买?"
							, Utilities.getLocalizeString(R.string.FrmGuildContribution_TianBiBuZu),
									true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
							msgDialogue.setFont(Font.getFont(0, 0, 20));
							msgDialogue.adjustPosition();
							msgDialogue.setButtonHandler(new MsgButtonHandler()
							{
								@Override
								public void buttonPressed(int button)
								{
									if (button == MessageDialogue.MSG_BUTTON_OK)
									{
										if (CommonData.isOpenNewCharage == 0)
											new FrmVIPUI();
										else
											new RechargeUI();
									}
								}

							});
							CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
						}
					}
				}

			});
			CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
		}
	}

	/**
	 * Lays out the entries downward from this widget's origin, walking the list from its end. Each
	 * box is as wide as the widget and as tall as getChatHeight, and the bounds ignore scrolling.
	 */
	private void calcChatBound()
	{
		List<ChatData> list = Chat.getChannelList(currChannel);
		synchronized (list)
		{

			// 聊天信息的盒子大小
			int x = getX();
			int y = getY();
			int w = getWidth();
			int h;

			for (int index = list.size() - 1; index >= 0; index--)
			{
				ChatData chat = list.get(index);

				h = getChatHeight(chat);
				chat.setBound(new Rectangle(x, y, w, h));

				y += h;
			}
		}
	}

	private int getChatHeight(ChatData chat)
	{
		Font font = getFont();
		// The height is spacing above the title, the font height, spacing, the wrapped text
		// height, spacing, and 3 for the divider, e.g. spacing 5, font 20 and text 40 give
		// 5+20+5+40+5+3 = 78.
		int height = ROW_SPACING;

		height += font.getHeight() + ROW_SPACING;
		height += chat.getContext().getTotalHeight() + ROW_SPACING;
		height += 3; // 给分割线留出位置
		return height;
	}

	// 根据自己写的盒子算
	private int getChatListHeight(List<ChatData> list)
	{
		// Locks the same list as its callers; Java monitors are reentrant, so calling this inside
		// their synchronized blocks does not block.
		synchronized (list)
		{

			int ret = 0;
			for (ChatData chat : list)
			{
				ret += getChatHeight(chat);
			}
			return ret;
		}
	}

	public void setCurrChannel(int channel)
	{
		// Switching channels drops any rebound and scroll state, then snaps to the bottom. Because
		// offsetY and scrollY are both 0 here, scrollPanel always treats the list as settled.
		this.currChannel = channel;
		this.rollback = 0;
		this.offsetY = 0;
		this.scrollY = 0;
		scrollPanel();

		if (currChannel == -8)
		{
			Chat.unreadPrivateCount = 0;
		}
	}

	public void paintChat(Graphics g)
	{
		g.setFont(getFont());

		List<ChatData> list = Chat.getChannelList(currChannel);

		int drawy;

		// 是否启动回弹
		if (rollback != 0)
		{
			// 现在在上方
			if (scrollY > 0)
			{
				scrollY -= rollback;
				if (scrollY <= 0)
				{
					scrollY = 0;
					rollback = 0;
				}
			}
			// 现在在下面
			else if (scrollY + getChatListHeight(list) < panel.getHeight())
			{
				scrollY += rollback;
				if (scrollY + getChatListHeight(list) >= panel.getHeight())
				{
					scrollY = panel.getHeight() - getChatListHeight(list);
					rollback = 0;
					offsetY = scrollY; // 定下来
				}
			}
			// Near zero the step halves each frame, with a floor of 1, e.g. scrollY 20 with a step
			// of 8 goes to 12, then to 4, where the step drops to 4, then clamps to 0.
			if (rollback != 0
					&& Math.abs(scrollY) < 10)
			{
				rollback >>= 1;
				if (rollback <= 0)
				{
					rollback = 1;
				}
			}
		}

		// The start y is the panel's top plus this widget's y, shifted by scrollY.
		drawy = panel.getBound().y + getY() + scrollY;
		synchronized (list)
		{

			for (int index = list.size() - 1; index >= 0; index--)
			{
				ChatData chat = list.get(index);
				int chatHeat = getChatHeight(chat);

				// Entries wholly above the top edge are skipped but still advance drawy, so the
				// rest keep their place; entries below the bottom are still drawn.
				if (drawy + chatHeat < 0)
				{
					drawy += chatHeat;
					continue;
				}

				drawy += ROW_SPACING;
				chat.drawTitle(g, getX() + LEFT_MARGIN, drawy);
				chat.drawTime(g, getX() + getWidth() - RIGHT_MARGIN, drawy);

				drawy += g.getFont().getHeight() + ROW_SPACING;

				chat.drawChat(g, getX() + LEFT_MARGIN, drawy);
				drawy += chat.getContext().getTotalHeight() + ROW_SPACING;

				// 绘制分割线
				g.setColor(0xB27F5A);
				int x = getX();
				g.drawDashLine(LEFT_MARGIN / 2 + x, drawy, getX() + getWidth() - RIGHT_MARGIN / 2, drawy, 2);
				drawy += 2;
			}
		}
	}

	public ChatPanel()
	{
		init();

		// Spacing and margins are scaled by the horizontal image scale and truncated to int, e.g.
		// a scale of 1.5 turns 5, 30 and 40 into 7, 45 and 60.
		PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
		if (p.x != 1)
		{
			ROW_SPACING *= p.x;
			LEFT_MARGIN *= p.x;
			RIGHT_MARGIN *= p.x;
		}
	}

	@Override
	public void load(DataInputStream dis)
	{
		load0(dis);

		setColorType(2);
		removeStyleFlag(STYLE_BORDER);

		panel.setScaled(true);
		// The inner panel is inset 10 at the top and is 20 shorter than the widget, so it relies
		// on the size read by load0.
		addChild(panel, new Rectangle(0, 10, getWidth(), getHeight() - 20));
	}

	@Override
	public void paintBackground(Graphics g)
	{
		// 按下时高亮所选的聊天条目
		if (isActionDown)
		{
			// The highlight draws the pressed entry's unscrolled bound, shifted by scrollY and a
			// scaled 5 px; chectRect is set only by a press that hit an entry.
			g.setColor(0x96ff);
			g.drawRect(chectRect.x, chectRect.y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5)
					+ scrollY, chectRect.width, chectRect.height);
			g.fillRect(chectRect.x, chectRect.y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5) + scrollY,
					chectRect.width, chectRect.height);
		}
		else
		{
			g.setColor(0x000000);
		}
	}

	/**
	 * Left empty so that no border is drawn.
	 */
	@Override
	public void paintBorder(Graphics g)
	{
	}
}

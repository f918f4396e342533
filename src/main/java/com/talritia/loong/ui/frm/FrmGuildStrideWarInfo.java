/*
 * Shows one guild's war entry (name, level, server, worth and a paged member table) and lets the
 * player bet on it for a given round. A caller gets the singleton from getFrmGruildStrideWarInfo,
 * which also registers it for network segments. The caller then calls requestGuildWarFrm, which
 * sends the detail request and keeps the worth, round id and round text that the reply does not
 * carry. The reply arrives in handleSegment, which stores the guild fields and member rows and
 * then builds the form through openFrmGuildWarInfo, initFrm and refresh. Paging state
 * (currentConst, maxConst) is shared by the arrow handlers, drawListString and the page indicator.
 * close unregisters the handler and drops the singleton.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 跨服帮战竞猜
 */
public class FrmGuildStrideWarInfo implements IMessageHandler {

	/**
	 * Singleton slot, set by the getter and cleared in close, so the next open gets a fresh
	 * instance with an empty member list and page 1.
	 */
	public static FrmGuildStrideWarInfo					instance			= null;

	/**
	 * Built in openFrmGuildWarInfo; every widget lookup goes through it, so initFrm and refresh
	 * must not run before it exists.
	 */
	private UIContainer									con					= null;
	private Button										btnLeft;
	private Button										btnRight;
	private Button										btnGamble;

	/**
	 * Guild id taken from the reply segment and sent back as the bet target.
	 */
	private int											guildID;

	/** 当前页码 */
	private int											currentConst		= 1;

	/** 总页数 */
	private int											maxConst			= 1;

	/** 帮会人数 */
	private int											headcountInt;

	/** 帮会名称 */
	private String										guildNameString		= "";

	/**
	 * 所在服务器名称
	 */
	private String										guildServerName		= "";

	/** 帮会等级 */
	private int											guildLvInt;

	/**
	 * Column headers in paint order; index 1 is replaced in initFrm depending on the platform
	 * variant.
	 */
	private String[]									title				= { Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_ChuZhanJiaoSe),
			Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi), Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_JiBie),
			Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_GeRenZhanLi), Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_ZhiWei) };
	/**
	 * Parallel column arrays: index i in each belongs to the same member. They are rebuilt by
	 * reData and stay empty until data arrives, so painting them draws nothing.
	 */
	private String[]									playerNameStrings	= new String[0];
	private String[]									playerVIPLvStrings	= new String[0];
	private String[]									playerLvStrings		= new String[0];
	private String[]									playerSumupSword	= new String[0];
	private String[]									playerPost			= new String[0];

	/** 绘制成员信息的控件 */
	private Widget										drawLineWidget;

	/** 帮会身价 */
	private long										guildValue;

	/** 帮会人员数据 */
	private List<FrmGuildWarsInfoData>					listDatas			= new ArrayList<FrmGuildWarsInfoData>();

	/**
	 * 输入框
	 */
	private Widget										inputWidget;

	/**
	 * Shows the status message delivered with the reply.
	 */
	private ColorLabel									lblGamebel;

	/**
	 * 竞猜状态
	 */
	private byte										gambleState;

	/**
	 * 状态返回的提示信息
	 */
	private String										gamebleMsg;

	/**
	 * 投注需要的钱
	 */
	private int											gamebleNeedMoney;

	/**
	 * Round id (changci) sent with both the detail request and the bet request, so the bet targets
	 * the round that was viewed.
	 */
	private int											curGamebelIdentifying;

	/**
	 * Round text put into the bet confirmation; left unchanged when no case in requestGuildWarFrm
	 * matches.
	 */
	private String										gamebleStr;

	/**
	 * Registers on every call, not only on creation, so the 80/4 reply reaches handleSegment even
	 * after a previous close unregistered it.
	 */
	public static FrmGuildStrideWarInfo getFrmGruildStrideWarInfo() {
		if (instance == null) {
			instance = new FrmGuildStrideWarInfo();
		}
		CommonProcessor.registerMessageHandler(instance);
		return instance;
	}

	/**
	 * Builds only when no container with that name is on the panel, so a repeated reply does not
	 * stack a second copy; initFrm runs before the push so the form is complete when shown.
	 */
	public void openFrmGuildWarInfo() {
		if (CommonComponent.getUIPanel().findUIContainer("frmGuildWarsInfo") == null) {
			byte[] frmData = CommonComponent.getUIPanel().loadForm("frmGuildWarsInfo");
			con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
			con.setTransparent(true);
			initFrm();
			CommonComponent.getUIPanel().pushUI(con);
		}
	}

	/**
	 * Shows a waiting message and sends the detail request (main type 80, sub type 3); the answer
	 * is handled later in handleSegment.
	 */
	public void requestGuildWarFrm(int id, long guildPrize, int curState, int guildSizeTip, int type, int changci) {
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_ZhengZaiDaKaiBPXXQSH), null);
		Utilities.sendRequest((byte) 80, (byte) 0x03, Integer.valueOf(type), Integer.valueOf(id), Integer.valueOf(changci));
		guildValue = guildPrize;
		curGamebelIdentifying = changci;
		/**
		 * 根据赛制和当前状态确定竞猜场次的描述
		 */
		switch (guildSizeTip) {
		// The text depends on the format value and the current state: format 3 with state 6 picks
		// the banjuesai string, while format 1 with state 6 matches nothing and keeps the earlier
		// text.
		case 1:
			if (curState == 8) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}
			break;
		case 2:
			if (curState == 6) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
			} else if (curState == 8) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}
			break;
		case 3:
			if (curState == 4) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_4juesai);
			} else if (curState == 6) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
			} else if (curState == 8) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}
			break;
		case 4:
			if (curState == 8) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			} else if (curState == 6) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
			} else if (curState == 4) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_4juesai);
			} else if (curState == 2) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_8juesai);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Must run after handleSegment has stored headcountInt, because the page count is derived here
	 * from it.
	 */
	public void initFrm() {
		if (CommonData.isTencentVersion()) {
			title[1] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi_QQ);
		} else {
			title[1] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi);
		}

		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		// 显示服务器名称
		con.findWidget("lblServerName").setVisible(true);
		con.findWidget("btnTitleText").setbackgroudImage("guildinfo_imgtitle");

		/** 初始化总页数 */
		if (headcountInt > 10) {
			// Pages are the member count divided by ten, rounded up: 23 members give 23/10+1 = 3
			// pages, 20 give 2, and ten or fewer give 1.
			if (headcountInt % 10 == 0) {
				maxConst = headcountInt / 10;
			} else {
				maxConst = headcountInt / 10 + 1;
			}
		} else {
			maxConst = 1;
		}
		// Cleared here and filled in reData during refresh.
		con.findWidget("lblCurPrice").setTitle("");
		con.findWidget("lblCurPrice").setStyle(Widget.STYLE_IGNORE_EVENT);

		con.findWidget("lblServerName").setTitle("");
		con.findWidget("lblServerName").setStyle(Widget.STYLE_IGNORE_EVENT);

		lblGamebel = (ColorLabel) con.findWidget("lblCurTip");
		lblGamebel.setTitle("");

		// Handlers are attached before refresh, which then sets the enabled state of these same
		// buttons.
		btnLeftListener(); // 左翻页按钮 监听事件
		btnRightListener(); // 右翻页按钮 监听事件
		initLeftRight();// 初始化翻页按钮状态
		initLabelPaint();
		initClose();
		gamebleListener();

		refresh();
	}

	/**
	 * 投注按钮的监听
	 */
	private void gamebleListener() {
		// Assigned here rather than in initFrm, and gambleBtnState relies on it, so this must run
		// before refresh.
		btnGamble = (Button) con.findWidget("btnBet");
		btnGamble.setbackgroudImage("gamble");
		btnGamble.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					String xiazhutip = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_xiazhutip,
							Utilities.getMoneyString(gamebleNeedMoney));
					String str = xiazhutip + gamebleStr + Utilities.getLocalizeString(R.string.FrmGuildWarInfo_xiazhutimes);
					MessageDialogue md = new MessageDialogue("needmoney", str, true, MessageDialogue.MSG_BUTTON_OK
							| MessageDialogue.MSG_BUTTON_CANCEL, null);
					md.setButtonHandler(new MsgButtonHandler() {
						@Override
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								// Checked against the client-side money value; when it falls
								// short, only an info dialog is pushed and nothing is sent.
								if (gamebleNeedMoney > CommonData.player.money) {
									MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmGuildWarInfo_nomoney), true,
											MessageDialogue.MSG_BUTTON_OK, null);
									md.adjustPosition();
									CommonComponent.getUIPanel().pushMessageDialog(md);
								} else {
									/**
									 * 投注中
									 */
									MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildWarInfo_xiazhuing), null);
									/**
									 * 投注
									 */
									Utilities.sendRequest((byte) 80, (byte) 0x11, Integer.valueOf(1), Integer.valueOf(guildID),
											Integer.valueOf(curGamebelIdentifying));
									/**
									 * 关闭
									 */
									close();
								}
							}
						}
					});
					// Opened only on event 3; the request (80, 0x11) goes out only after OK and
					// the money check.
					md.adjustPosition();
					md.open();
					break;

				// Events 32768 and 32769 swap between the pressed and normal images, the same
				// pattern as the other buttons.
				case 32768:
					btnGamble.setbackgroudImage("gamble_p");
					break;
				case 32769:
					btnGamble.setbackgroudImage("gamble");
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 监听 关闭注册
	 */
	private void initClose() {
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Resets the shared guild type; closing after a bet does not.
					CommonData.curGuildType = 0;
					close();
					break;
				case 32768:
					// Guarded because an image event can come after close.
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage("cha");

					break;
				}
				return false;
			}
		});
	}

	/**
	 * 初始化lblpaint
	 */
	private void initLabelPaint() {
		drawLineWidget = con.findWidget("labelPaint");
		drawLineWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// Event 13 carries the Graphics; the whole table is repainted on each such event.
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;
					labelPaint(g);
				}
				return false;
			}
		});
	}

	/**
	 * 绘制label上的信息
	 *
	 * @param g
	 */
	private void labelPaint(Graphics g) {
		/** 画线 */
		drawLine(g);

		/** 白色线 */
		g.setColor(-1);
		g.drawDashLine(-100, -100, -100, -100, 1);

		// Headers use a size 22 font; the body rows switch back to 18.
		g.setFont(Font.getFont(0, 0, 18 + 4));
		/** 公会名称 */
		drawStr(guildNameString, px(40), py(2), g);
		/** 公会等级 */
		drawStr(guildLvInt + Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_BangJi), px(160), py(2), g);
		/** 成员条 */
		drawStr(title[0], px(20), py(40), g);
		drawStr(title[1], px(130), py(40), g);
		drawStr(title[2], px(230), py(40), g);
		drawStr(title[3], px(300), py(40), g);
		drawStr(title[4], px(408), py(40), g);
		g.setFont(Font.getFont(0, 0, 18));
		/** 成员信息 */
		drawListString(playerNameStrings, 20, g);
		// The VIP column starts 10 further left in the Tencent variant, whose text ("天将n级") is
		// longer than "VIPn".
		if (CommonData.isTencentVersion()) {
			drawListString(playerVIPLvStrings, 140, g);
		} else {
			drawListString(playerVIPLvStrings, 150, g);
		}

		drawListString(playerLvStrings, 230, g);
		drawListString(playerSumupSword, 300, g);
		drawListString(playerPost, 410, g);
	}

	/**
	 * 绘制成员信息
	 *
	 * @param str
	 * @param x
	 * @param g
	 */
	private void drawListString(String[] str, int x, Graphics g) {
		// Row 0 sits at 74, just below the first separator at 72, and each row is 25 high,
		// matching drawLine's spacing.
		int excursionY = 74;// 偏移量
		if (str != null && str.length != 0) {
			// With ten or fewer entries there is only one page, so every entry is drawn.
			if (str.length <= 10) {
				for (int i = 0; i < str.length; i++) {
					drawStr(str[i], px(x), py(i * 25 + excursionY), g);
				}
			} else {
				for (int i = 0; i < str.length; i++) {
					if (currentConst == 1) {
						if (i < 10) {
							drawStr(str[i], px(x), py(i * 25 + excursionY), g);
						}
					} else {
						// On later pages i only counts rows 10..19, with index = i%10 +
						// (page-1)*10. With 23 names on page 3, i=10..12 give indexes 20..22 in
						// rows 0..2, and i=13 gives 23, which is past the end and skipped.
						if (i >= 10 && i < 20) {
							// 当前页的成员下标
							int index = i % 10 + (currentConst - 1) * 10;
							if (index < str.length) {
								drawStr(str[index], px(x), py(i % 10 * 25 + excursionY), g);
							}
						}
					}
				}
			}
		}

	}

	/**
	 * All table text is white with the 3D outline; the coordinates are already scaled.
	 */
	private void drawStr(String str, int x, int y, Graphics g) {
		Tool.draw3DString(g, str, x, y, -1, 0);
	}

	/**
	 * 画虚线
	 *
	 * @param g
	 */
	private void drawLine(Graphics g) {
		// Eleven lines from design y 72, spaced 25 apart, frame the ten rows. Both y values are
		// equal, so each line is horizontal and inset 20 scaled pixels on each side.
		int height = 11;
		int top = 72;
		int yy = 25;

		int liney_ = 0;
		int liney1_ = 0;
		for (int i = 0; i < height; i++) {
			liney_ = drawLineWidget.getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(top) + ResolutionHelper.sharedResolutionHelper().toScaledPixel(yy) * i;
			liney1_ = drawLineWidget.getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(top) + ResolutionHelper.sharedResolutionHelper().toScaledPixel(yy) * i;
			g.setColor(0xb27f5a);
			int x = drawLineWidget.getX();
			g.drawDashLine(ResolutionHelper.sharedResolutionHelper().toScaledPixel(20) + x, liney_, drawLineWidget.getX() + drawLineWidget.getWidth()
					- ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), liney1_, 2);
		}
	}

	/**
	 * 得到屏幕上实际位置 X
	 *
	 * @param p
	 * @return
	 */
	private int px(int p) {
		// Scales a design offset and adds the paint widget's origin, so drawLineWidget must be set
		// (initLabelPaint) before any paint.
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(p) + drawLineWidget.getX();
	}

	/**
	 * 得到屏幕上实际位置 Y
	 *
	 * @param p
	 * @return
	 */
	private int py(int p) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(p) + drawLineWidget.getY();
	}

	/**
	 * left button 监听
	 */
	private void btnLeftListener() {
		btnLeft.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Stays at 1 when already on the first page.
					if (currentConst > 1) {
						currentConst--;
					} else {
						currentConst = 1;
					}
					// Refreshing re-evaluates both arrow states for the new page.
					refresh(); // 刷新
					break;
				case 32768:
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnLeft.setbackgroudImage("arrow1");
					break;
				}
				return false;
			}
		});
	}

	/**
	 * right button 监听
	 */
	private void btnRightListener() {
		btnRight.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Never goes past maxConst.
					if (currentConst < maxConst) {
						currentConst++;
					}
					refresh(); // 刷新
					break;
				case 32768:
					btnRight.setbackgroudImage("arrow_pressed");
					break;
				case 32769:
					btnRight.setbackgroudImage("arrow");
					break;
				}
				return false;
			}
		});

	}

	/**
	 * 初始化翻页按钮
	 */
	private void initLeftRight() {
		/* 翻页按钮的样式 */
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");

		/* 置灰 */
		if (currentConst == 0) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY); // Button右键置灰色
			btnRight.setEnabled(false);
			btnLeft.addStyleFlag(Widget.STYLE_GRAY); // 左键置灰色
			btnLeft.setEnabled(false);
		}

		// The right arrow starts disabled; pageButtonState in refresh enables it when there is
		// more than one page.
		btnRight.addStyleFlag(Widget.STYLE_GRAY); // Button右键置灰色
		btnRight.setEnabled(false);
	}

	/**
	 * 翻页按钮的状态
	 */
	private void pageButtonState() {
		// With a single page both checks hit, so both arrows end up disabled.
		if (currentConst == maxConst) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY); // Button右键置灰色
			btnRight.setEnabled(false); // 设置为false
		} else {
			btnRight.setbackgroudImage("arrow"); // 还原
			btnRight.setEnabled(true);
		}
		if (currentConst == 1) {
			btnLeft.addStyleFlag(Widget.STYLE_GRAY); // 左键置灰色
			btnLeft.setEnabled(false); // 设置为false
		} else {
			btnLeft.setbackgroudImage("arrow1"); // 还原
			btnLeft.setEnabled(true);
		}
	}

	/**
	 * 投注按钮的状态
	 */
	private void gambleBtnState() {
		// Only state 1 from the reply enables betting; any other value greys the button and
		// disables it.
		if (gambleState == 1) {
			btnGamble.setbackgroudImage("gamble");
			btnGamble.setEnabled(true);
		} else {
			btnGamble.addStyleFlag(Widget.STYLE_GRAY);
			btnGamble.setEnabled(false);
		}

		// A null message keeps whatever text the label already has.
		if (gamebleMsg != null) {
			lblGamebel.setTitle(gamebleMsg);
		}
	}

	/**
	 * 刷新
	 */
	public void refresh() {
		// reData runs first so the labels and arrays are current before button states are set;
		// clearing dialogs at the end removes the waiting message.
		reData();
		pageButtonState();
		refreashInput();
		gambleBtnState();
		CommonComponent.getUIPanel().clearMessageDialogue();
	}

	/**
	 * 重载数据
	 */
	private void reData() {
		// Arrays are rebuilt only when members exist. headcountInt becomes the number actually
		// parsed, which is lower than the segment's count when a member block failed to read.
		if (listDatas.size() > 0) {
			headcountInt = listDatas.size();
			playerNameStrings = new String[headcountInt];
			playerVIPLvStrings = new String[headcountInt];
			playerLvStrings = new String[headcountInt];
			playerSumupSword = new String[headcountInt];
			playerPost = new String[headcountInt];

			for (int i = 0; i < headcountInt; i++) {
				playerNameStrings[i] = listDatas.get(i).getName();
				if (CommonData.isTencentVersion()) {
					playerVIPLvStrings[i] = "天将" + listDatas.get(i).getVipLevel() + "级";
				} else {
					playerVIPLvStrings[i] = "VIP" + listDatas.get(i).getVipLevel();
				}
				playerLvStrings[i] = "" + listDatas.get(i).getLevel();
				playerSumupSword[i] = "" + listDatas.get(i).getTotalPower();
				// Duty 0 shows the BangZhu string; any other value shows BangZhong.
				if (listDatas.get(i).getDuties() == 0) {
					playerPost[i] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_BangZhu);
				} else {
					playerPost[i] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_BangZhong);
				}
			}
		}
		// Worth and server labels are set on every refresh, even when there are no members.
		con.findWidget("lblCurPrice").setTitle(
				Utilities.getLocalizeString(R.string.FrmGuildStrideWarInfo_shenjia) + Utilities.getMoneyString(guildValue));
		con.findWidget("lblServerName").setTitle(guildServerName);
	}

	/**
	 * 刷新输入
	 */
	private void refreashInput() {
		// On event 13 it paints "current/total", for example "2/3", centred in the input widget.
		inputWidget.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {

				case 13:
					Graphics g = (Graphics) e.param.eventParam;
					/** 页码 */
					String pageStr = currentConst + "/" + maxConst;
					/** 宽度 */
					int sw = inputWidget.getFont().stringWidth(pageStr);
					/** 横坐标 */
					int dx = inputWidget.getX() + (inputWidget.getWidth() - sw >> 1);
					/** 纵坐标 */
					int dy = inputWidget.getY() + inputWidget.getHeight() - (inputWidget.getHeight() - inputWidget.getFont().getHeight() >> 1);

					// Since minus binds before the shift, dx is (width - textWidth) >> 1 from the
					// left: width 100 and text 20 give 40. With height 40 and font height 20, dy
					// is y + 40 - 10 = y + 30.
					Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0, 36);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 返回 关闭
	 */
	public void close() {
		// Unregisters first so no later segment reaches the closed form. Clearing instance makes
		// the next getter build a new one, and startRequest is set to the constant, whereas the
		// reply sets it to 0.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
		GameFunction.getGuildStrideWar().startRequest = CommonData.INITIATIVE_REQUEST_TIME;

	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		// Only main type 80, sub type 4 is handled, and every segment returns false.
		if (segment.mainType == 80) {
			switch (segment.subType) {
			case 4:
				int id;
				String guildName;
				int guildLevel;
				String serverName;

				// Set to 0 when the reply arrives; close sets it back to the constant.
				GameFunction.getGuildStrideWar().startRequest = 0;

				// 1.id
				id = segment.readInt();
				// 2.帮会等级
				guildLevel = segment.readInt();
				// 3.帮会名称
				guildName = segment.readString();
				// 4.跳过
				segment.readInt();
				// 5.所在服务器名称
				serverName = segment.readString();

				// 6.成员数量
				short size = segment.readShort();
				// Stored before the loop so initFrm can derive the page count from it.
				headcountInt = size;

				// Each member is its own byte block read in this order: int id (discarded), UTF
				// name, then VIP level, level, power and duty as ints. The server's order must
				// match exactly.
				for (int i = 0; i < size; i++) {
					// 7.个人信息
					byte[] data = segment.readBytes();
					ByteArrayInputStream bis = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bis);
					try {
						// 8.ID
						dis.readInt();
						// 9.名字
						String name = dis.readUTF();
						// 10.VIP等级
						int vipLevel = dis.readInt();
						// 11.玩家等级
						int level = dis.readInt();
						// 12.个人战力
						int totalPower = dis.readInt();
						// 13.职位
						int duties = dis.readInt();
						// 14.数据对象
						FrmGuildWarsInfoData fgwid = new FrmGuildWarsInfoData();
						fgwid.setName(name);
						fgwid.setVipLevel(vipLevel);
						fgwid.setLevel(level);
						fgwid.setTotalPower(totalPower);
						fgwid.setDuties(duties);
						// Appended to the list and never removed during this instance's life; a
						// block that throws IOException is skipped silently.
						listDatas.add(fgwid);
					} catch (IOException e) {
					}
				}
				// 15.竞猜状态
				gambleState = segment.readByte();
				// 16.状态返回的提示信息
				gamebleMsg = segment.readString();
				// 17.投注需要的钱
				gamebleNeedMoney = segment.readInt();

				// The guild fields are stored only after the whole segment has been read.
				guildNameString = guildName;

				guildLvInt = guildLevel;
				guildID = id;
				guildServerName = serverName;

				// Opened last, because initFrm and refresh read every field set above; clearing
				// dialogs then removes the waiting message.
				openFrmGuildWarInfo();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
		}
		return false;
	}

	/**
	 * Holds one member row; filled in handleSegment and read only by reData.
	 */
	class FrmGuildWarsInfoData {

		/** 人物名称 */
		private String	name;

		/** 人物VIP等级 */
		private int		vipLevel;

		/** 角色等级 */
		private int		level;

		/** 个人战力 */
		private int		totalPower;

		/** 职位 */
		private int		duties;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getVipLevel() {
			return vipLevel;
		}

		public void setVipLevel(int vipLevel) {
			this.vipLevel = vipLevel;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getTotalPower() {
			return totalPower;
		}

		public void setTotalPower(int totalPower) {
			this.totalPower = totalPower;
		}

		public int getDuties() {
			return duties;
		}

		public void setDuties(int duties) {
			this.duties = duties;
		}
	}
}

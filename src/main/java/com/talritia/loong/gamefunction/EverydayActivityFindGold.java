/*
 * Runs one activity screen: prepare asks the server (request 62,1) for data, init builds and
 * pushes the widget tree, and outside callers feed results in through addSendInfo, setTime,
 * setChatMsg and the setters. Each frame cycle advances the entries in vecPlayerInfo, moves their
 * icons along x by progress, drops expired ones, refreshes the labels from CommonData and counts
 * down the static CDtime. paint then draws the background, the icons and the chat lines, and
 * decides whether btnXunbao is enabled. Tapping an icon opens a dialog whose button starts a
 * battle through switchToFunction(2). init must run before cycle, paint or setTime, because they
 * use the labels and images it creates.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.ShowObjectTip;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class EverydayActivityFindGold extends GameFunction {
	private Image picExitToHome, title, tianjiexunbao, picExitToHomex, heidichenImg, dichenImg;

	private Label lblMoney = null;
	private Label lblCurrency = null;
	private Label lblCredit = null;
	private Label lbltime = null;
	private Label lbllootedtimes = null;
	private Label lootedtimesMsg = null;
	/**
	 * Cooldown shared by every instance; 0 means none. Its value is split into a quotient and
	 * remainder by 60 for display (125 gives 2 and 5), set by setTime and lowered by one in cycle
	 * each time the wall-clock second changes.
	 */
	private static int CDtime;
	/**
	 * Last Calendar second seen by cycle; CDtime is lowered only when the current second differs
	 * from it.
	 */
	private int ss;
	private Label lblchargetimes = null;
	private Button btnXunbao;
	/**
	 * Set through setYunbaoBtnEnabled; while true, paint keeps btnXunbao disabled whatever the
	 * counts are.
	 */
	private boolean isYunbao = false;
	private int WinMoney;
	private int WinCredit;
	private String WinMsg;
	/**
	 * Both bounds are rescaled in init, and only their difference is used, as the pixel span that
	 * progress is multiplied by.
	 */
	private int startPosX = 20;
	private int endPosX = 750;
	/**
	 * Stays -1 until a setter or the VIP info read in cycle supplies a count; the tap dialog
	 * allows a non-special battle only when it is above 0.
	 */
	private int lootedtimes = -1;
	private int chargetimes = -1;
	/**
	 * -1 whenever the player has no own entry (other than qualityValue 5); paint enables btnXunbao
	 * only in that state.
	 */
	private int startMyselfTime = -1;
	private int battleFriendID;

	private int movePosX;
	private int myselfTime;
	/**
	 * Static pair that gates request (62,14): a tap sends it only while clickPlayerInfo is 0 and
	 * sets isclickRequest false, then cycle adds whole seconds of World.lastRunTime until the
	 * count passes 5 and resets both.
	 */
	private static int clickPlayerInfo = 0;
	private static boolean isclickRequest = true;
	public MessageDialogue mdpre;

	public EverydayActivityFindGold(int id) {
		super(id);
	}

	/**
	 * Holds at most one entry per (myselfID, qualityValue) pair, because addSendInfo replaces a
	 * match; it is read by the touch handler, cycle and paint, and kept sorted by
	 * TotalPlayerInfo's natural order.
	 */
	private Vector<TotalPlayerInfo> vecPlayerInfo = new Vector<TotalPlayerInfo>();
	private boolean prepared = false;
	/**
	 * Wrapped chat lines with the newest first, never more than four after setChatMsg.
	 */
	private Vector<StringDraw> chatMsg = new Vector<StringDraw>();

	/**
	 * Empties only the chat lines; player entries are removed by cleanDataStream.
	 */
	public void clear() {
		this.chatMsg.clear();
	}

	/**
	 * Wraps each string to a scaled width of 240 and inserts it at the front, so the last array
	 * element ends up on top: with [x,y,z] already held, {a,b} gives [b,a,x,y,z], which is trimmed
	 * to [b,a,x,y].
	 */
	public void setChatMsg(String[] chat) {
		int width = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(240);

		synchronized (this.chatMsg) {
			for (int i = 0; i < chat.length; i++) {
				chatMsg.insertElementAt(new StringDraw(chat[i], width, -1), 0);
			}
			// Trimming from the end drops the oldest lines first; the lock keeps the insert and
			// the trim together.
			while (this.chatMsg.size() > 4) {
				this.chatMsg.remove(this.chatMsg.size() - 1);
			}
		}
	}

	public int getWinMoney() {
		return this.WinMoney;
	}

	public void setWinMoney(int winMoney) {
		this.WinMoney = winMoney;
	}

	public String getWinMsg() {
		return this.WinMsg;
	}

	public void setWinMsg(String winMsg) {
		this.WinMsg = winMsg;
	}

	public int getWinCredit() {
		return this.WinCredit;
	}

	public void setWinCredit(int winCredit) {
		this.WinCredit = winCredit;
	}

	public void setLootedtimes(int times) {
		this.lootedtimes = times;
	}

	public void setChargetimes(int times) {
		this.chargetimes = times;
	}

	/**
	 * Sends the same empty request (62,1) that the refresh button sends; the entries arrive later
	 * through addSendInfo.
	 */
	@Override
	public void prepare() {
		UWAPSegment request = new UWAPSegment((byte) 62, (byte) 1);
		Utilities.sendRequest(request);
	}

	@Override
	public void init() {
		// Every playing media item is paused before media 1 starts, so the screen has only its own
		// track.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);
		// If loading throws, the stack trace is printed and any image not yet assigned stays null;
		// later code reads dichenImg's size without a check.
		try {
			this.tianjiexunbao = Image.createFullScreenImage(LoongActivity.instance, R.drawable.tianjiexunbao);
			this.title = ImageManager.getImage("tianjiexunbao_title");
			this.picExitToHome = ImageManager.getImage("tianjie");
			this.picExitToHomex = ImageManager.getImage("tianjieanxia");
			this.heidichenImg = ImageManager.getImage("tianjiexunbaoheidichen");
			this.dichenImg = ImageManager.getImage("tianjiexunbaodichen");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// The icon span is scaled like the rest of the layout: its width is toScaledPixel(750)
		// minus toScaledPixel(20).
		startPosX = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(20);
		endPosX = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(750);

		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NONE);
		main.setScaled(true);
		// The root covers the whole view, so every touch not taken by a child reaches the hit test
		// below.
		main.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));

		main.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				int event = e.event;
				boolean handled = false;

				// Only event 3 is handled, and it is always reported as handled, even when no icon
				// was hit.
				if (event == 3) {
					EventParam param = e.param;
					int eventX = param.eventX;
					int eventY = param.eventY;

					// The dialog gets an empty int array; the button labels come from str.
					int[] temp = new int[0];
					// Scanning from the end means the entry painted last, which is on top, wins
					// when icons overlap.
					for (int i = vecPlayerInfo.size() - 1; i >= 0; i--) {
						TotalPlayerInfo info = vecPlayerInfo.elementAt(i);
						if (info.bound.containsPoint(eventX, eventY)) {
							String[] str;
							// A button is offered for an entry that is not the player's own, has
							// canrobberytimes other than 0 and has not been looted by the player,
							// or for a qualityValue 5 entry whose getBangzhu() is not 1; in both
							// cases only while CDtime is 0, otherwise the dialog has no button.
							if (info.canrobberytimes != 0 && info.myselfID != CommonData.player.id && !info.lootByMyself) {
								if (CDtime == 0) {
									str = new String[] { Utilities.getLocalizeString(R.string.EverydayActivityFind_btn) };
								} else {
									str = new String[] {};
								}
							} else if (info.qualityValue == 5 && info.getBangzhu() != 1) {
								if (CDtime == 0) {
									str = new String[] { Utilities.getLocalizeString(R.string.EverydayActivityFind_btn) };
								} else {
									str = new String[] {};
								}
							} else {
								str = new String[] {};
							}

							// The info request goes out only when the throttle counter is 0, but
							// the dialog below opens on every hit. The body is myselfID,
							// canrobberytimes, then 1 for qualityValue 5 and 0 for any other.
							if (clickPlayerInfo == 0) {
								isclickRequest = false;
								UWAPSegment request = new UWAPSegment((byte) 62, (byte) 14);
								try {
									request.writeInt(info.myselfID);
									request.writeInt(info.canrobberytimes);
									if (info.qualityValue == 5) {
										request.writeInt(1);
									} else {
										request.writeInt(0);
									}
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								Utilities.sendRequest(request);
							}
							// The dialog opens at the touch point and shows the tapped entry
							// itself as its object.
							ShowObjectDialog msg = new ShowObjectDialog("gridChat", info, -1,
									MessageDialogue.MSG_BUTTON_OK, temp, str, param.pointX, param.pointY, null);
							CommonComponent.getUIPanel().pushMessageDialog(msg);

							// The handler ignores btnId. qualityValue 5 always leads to battle
							// request (62,9) with flag 1; any other entry needs lootedtimes above
							// 0 and sends flag 0; otherwise a dialog is shown instead. Both battle
							// paths set return function 4.
							msg.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int btnId) {
									if (info.qualityValue == 5) {// 五色神鹿
										switchToFunction(2);
										getBattle().setReturnFunction(4);
										Utilities.sendRequest((byte) 62, (byte) 9,
												Integer.valueOf(info.myselfID), Integer.valueOf(1));
									} else if (lootedtimes > 0) {// 抢劫
										switchToFunction(2);
										getBattle().setReturnFunction(4);
										Utilities.sendRequest((byte) 62, (byte) 9,
												Integer.valueOf(info.myselfID), Integer.valueOf(0));
									} else {
										MessageDialogue md = new MessageDialogue("",
												Utilities.getLocalizeString(R.string.EverydayActivityFind_notimes),
												true, MessageDialogue.MSG_BUTTON_OK, null);
										md.adjustPosition();
										CommonComponent.getUIPanel().pushMessageDialog(md);
									}
								}
							});

							// Only the first hit in the scan is handled, so a tap opens at most
							// one dialog.
							break;
						}
					}
					handled = true;
				}
				return handled;
			}
		});

		String strButtonBack = Utilities.getLocalizeString(R.string.IgbCreator_btnBack);
		final Button exit = new Button("exit", strButtonBack);
		exit.setbackgroudImage(picExitToHome);
		exit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// The leave request (62,12) and the switch to function 99 happen only if this
					// screen is still the current function; event 3 is consumed either way.
					if (GameFunction.getCurrentFunction() == GameFunction.getFindGold()) {
						UWAPSegment request = new UWAPSegment((byte) 62, (byte) 12);
						Utilities.sendRequest(request);
						switchToFunction(99);
					}
					return true;
				} else if (e.event == 32768) {
					exit.setbackgroudImage(picExitToHomex);
				} else if (e.event == 32769) {
					exit.setbackgroudImage(picExitToHome);
				}
				return false;
			}
		});

		// 活动规则
		final Button ruleBtn = new Button("rule", "");
		ruleBtn.setScaled(true);

		// The x position is measured from the right edge of the view, while y is a fixed 5 pixels.
		ruleBtn.setBound(new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(325), 5,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));

		ruleBtn.setbackgroudImage("findgoldrule");
		ruleBtn.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// Reuses the frmPlayerPropertyInfo form and retitles its widgets for the rules
					// text; con is final so the close handler can reach it.
					byte[] frmData = CommonComponent.getUIPanel().loadForm("frmPlayerPropertyInfo");
					final UIContainer con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
					con.getContainer();
					con.findWidget("btnTitle").setbackgroudImage("activityshuoming");

					con.findWidget("playerproperty").addStyleFlag(Widget.STYLE_ANCHOR_TOP);
					con.findWidget("playerproperty").setFtColor(0xffff00);
					con.findWidget("playerproperty")
							.setTitle(Utilities.getLocalizeString(R.string.everydayActFindGold_guize));

					con.findWidget("btn1").setbackgroudImage("cha");
					// btn1 closes the rules container on event 3 and swaps its image on 32768 and
					// 32769, consuming all three.
					con.findWidget("btn1").addEventHandler(new EventHandler() {
						public boolean handleEvent(Event e) {
							if (e.event == 3) {
								con.close();
								return true;
							} else if (e.event == 32769) {
								con.findWidget("btn1").setbackgroudImage("cha");
								return true;
							} else if (e.event == 32768) {
								con.findWidget("btn1").setbackgroudImage("cha_anxia");
								return true;
							}
							return false;
						}
					});
					// The form's own close button is hidden, which leaves btn1 as the only close
					// button.
					con.findWidget("btnclose").setVisible(false);
					con.setTransparent(true);
					CommonComponent.getUIPanel().pushUI(con);
					return true;
				} else if (e.event == 32768) {
					ruleBtn.setbackgroudImage("findgoldrule_p");
				} else if (e.event == 32769) {
					ruleBtn.setbackgroudImage("findgoldrule");
				}
				return false;
			}
		});

		// 活动 - 刷新按钮
		final Button btnRefresh = new Button("refresh", "");
		btnRefresh.setScaled(true);
		btnRefresh.setBound(new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(220), 5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(134),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));

		btnRefresh.setbackgroudImage("songbao_shuaxin");
		btnRefresh.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// Refresh shows a notice, plays sound 0 and repeats the prepare request; old
				// entries are not cleared here, and matching ones are replaced as the new data
				// comes in through addSendInfo.
				if (e.event == 3) {

					MessageDialogue.openSystemMsg("",
							Utilities.getLocalizeString(R.string.EverydayActivityFindGold_Refresh), null);
					MediaManager.getInstance().playSound(0, 0);

					UWAPSegment request = new UWAPSegment((byte) 62, (byte) 1);
					Utilities.sendRequest(request);
					return true;
				} else if (e.event == 32768) {
					btnRefresh.setbackgroudImage("songbao_shuaxinanxia");
				} else if (e.event == 32769) {
					btnRefresh.setbackgroudImage("songbao_shuaxin");
				}
				return false;
			}
		});

		Button btnYuanbao = new Button("btnYuanbao", "");
		// The currency row uses fixed coordinates without setScaled, unlike most widgets on this
		// screen.
		btnYuanbao.setBound(new Rectangle(10, 10, 62, 30));
		btnYuanbao.setbackgroudImage("yuanbao");

		Button btnTongqian = new Button("btnTongqian", "");
		btnTongqian.setBound(new Rectangle(146, 10, 62, 30));
		btnTongqian.setbackgroudImage("tongqian");

		// These start as raw numbers; from the first cycle they are rewritten in the format of
		// Utilities.getMoneyString.
		lblMoney = new Label(CommonData.player.money + "");
		lblMoney.setBound(new Rectangle(208, 10, 140, 30));

		lblCurrency = new Label(CommonData.player.currency + "");
		lblCurrency.setBound(new Rectangle(66, 10, 140, 30));

		Label chargettimesMsg = new Label(Utilities.getLocalizeString(R.string.EverydayActivityFind_msg2));
		chargettimesMsg.setFont(Font.getFont(0, 0, 18));
		chargettimesMsg.setScaled(true);
		// The bottom labels share one layout: x is the view's center minus a scaled 145 (or 35 for
		// the count column), y is a scaled 80, 50 or 26 above the bottom, width is half the view
		// and height is two font lines.
		chargettimesMsg.setBound(new Rectangle((int) (World.viewWidth / 2)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(145), (int) (World.viewHeight)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(80), World.viewWidth >> 1, chargettimesMsg
				.getFont().getHeight() << 1));
		chargettimesMsg.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// The text depends on CDtime at the moment init runs; setTime and cycle keep it current
		// afterwards.
		if (CDtime == 0) {
			lootedtimesMsg = new Label(Utilities.getLocalizeString(R.string.EverydayAcitityFind_msg1));
		} else {
			lootedtimesMsg = new Label(Utilities.getLocalizeString(R.string.EverydayActivityFindGold_CDtime, ""
					+ CDtime / 60, "" + CDtime % 60));
		}
		lootedtimesMsg.setFont(Font.getFont(0, 0, 18));
		lootedtimesMsg.setScaled(true);
		lootedtimesMsg.setBound(new Rectangle((int) (World.viewWidth / 2)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(145), (int) (World.viewHeight)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50), World.viewWidth >> 1, lootedtimesMsg
				.getFont().getHeight() << 1));
		lootedtimesMsg.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		lblchargetimes = new Label(String.valueOf(chargetimes));
		lblchargetimes.setFont(Font.getFont(0, 0, 18));
		lblchargetimes.setScaled(true);
		lblchargetimes.setBound(new Rectangle((int) (World.viewWidth / 2)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(35), (int) (World.viewHeight)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(80), World.viewWidth >> 1, lblchargetimes
				.getFont().getHeight() << 1));
		lblchargetimes.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// During a cooldown the count is left blank; cycle fills it in only while CDtime is 0.
		if (CDtime == 0) {
			lbllootedtimes = new Label(String.valueOf(lootedtimes));
		} else {
			lbllootedtimes = new Label("");
		}
		lbllootedtimes.setFont(Font.getFont(0, 0, 18));
		lbllootedtimes.setScaled(true);
		lbllootedtimes.setBound(new Rectangle((int) (World.viewWidth / 2)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(35), (int) (World.viewHeight)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50), World.viewWidth >> 1,
				lbllootedtimes.getFont().getHeight() << 1));
		lbllootedtimes.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// Looks for the player's own entry (other than qualityValue 5); if there are several, the
		// last one wins. cycle rewrites lbltime on the first frame anyway.
		String strTime = "";
		for (int i = 0; i < vecPlayerInfo.size(); i++) {
			TotalPlayerInfo info = vecPlayerInfo.elementAt(i);
			if (info.myselfID != 0) {
				if (info.myselfID == CommonData.player.id) {
					if (info.qualityValue != 5) {
						startMyselfTime = info.surplusTime;
					}
				}
			}
		}

		if (startMyselfTime != -1) {
			strTime = Utilities.getTimeString(startMyselfTime);
		}

		lbltime = new Label(strTime);
		lbltime.setFont(Font.getFont(0, 0, 18));
		lbltime.setScaled(true);
		lbltime.setBound(new Rectangle((int) (World.viewWidth / 2)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(145), (int) (World.viewHeight)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(26), World.viewWidth >> 1, lbltime.getFont()
				.getHeight() << 1));
		lbltime.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// An invisible label over the bottom-left area that opens the chat form on event 3; it is
		// added only when CommonData.isCMCCMMVersion() is false.
		Label btnChat = new Label("");
		btnChat.setScaled(true);
		btnChat.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0)
				, (int) (World.viewHeight) - ResolutionHelper.sharedResolutionHelper().toScaledPixel(85),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(240),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(80)));
		btnChat.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					UIContainer con = CommonComponent.getUIPanel().createFromFile("frmChat", "ui_chat");// 聊天

					CommonComponent.getUIPanel().pushUI(con);
					return true;
				}
				return false;
			}
		});

		// Bottom band as tall as dichenImg and as wide as the view; it ignores events so taps fall
		// through to the icons.
		Button dichen = new Button("dichen", "");
		dichen.setScaled(true);
		dichen.setBound(new Rectangle(0, (int) (World.viewHeight) - this.dichenImg.getHeight(), World.viewWidth,
				this.dichenImg.getHeight()));

		dichen.setbackgroudImage(this.dichenImg);
		dichen.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		btnXunbao = new Button("xuanbaoid", "");
		btnXunbao.setScaled(true);
		// btnX is the view's center plus half of dichenImg's width minus a scaled 90: with a view
		// 800 wide, an image 600 wide and a scale of 1, 400 + 300 - 90 = 610.
		int btnX = (int) (World.viewWidth >> 1) + this.dichenImg.getWidth() / 2
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(90);
		btnXunbao.setBound(new Rectangle(btnX, (int) (World.viewHeight)
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(78),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(75),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(76)));
		btnXunbao.setbackgroudImage("tianjiexunbao_start");
		// Starts gray; from then on paint decides every frame whether it is enabled.
		btnXunbao.addStyleFlag(Widget.STYLE_GRAY);
		btnXunbao.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					MediaManager.getInstance().playSound(0, 0);
					// Only the object is constructed here; cycle forwards ticks to
					// EverydayActivitySelectEscort.instance.
					new EverydayActivitySelectEscort();
					return true;
				} else if (e.event == 32768) {
					btnXunbao.setbackgroudImage("tianjiexunbao_startpress");
				} else if (e.event == 32769) {
					btnXunbao.setbackgroudImage("tianjiexunbao_start");
				}
				return false;
			}
		});

		// 添加到前台
		exit.setScaled(true);
		// exit is the one child given explicit bounds in addChild: 88 by 70 scaled, flush with the
		// right edge.
		main.addChild(
				exit,
				new Rectangle((int) World.viewWidth
						- ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), 3,
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));

		main.addChild(dichen);
		main.addChild(btnTongqian);
		main.addChild(btnYuanbao);
		main.addChild(btnRefresh);
		main.addChild(ruleBtn);
		main.addChild(lblMoney);
		main.addChild(lblCurrency);
		main.addChild(lbltime);
		main.addChild(lblchargetimes);
		main.addChild(lbllootedtimes);
		main.addChild(chargettimesMsg);
		main.addChild(lootedtimesMsg);
		if (!CommonData.isCMCCMMVersion()) {
			main.addChild(btnChat);
		}
		main.addChild(btnXunbao);

		// The transparent root container is pushed last, after every child is in place.
		UIContainer con = new UIContainer("everydayActivityFindGold", main, "");
		con.setStyle(Widget.STYLE_NONE);
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Shows msg with an OK button; only OK switches to battle function 2 with return function 4
	 * and sends request (49,6) carrying battleFriendID.
	 */
	public void EnterBattleResponse(String msg) {
		MessageDialogue msgDialogue = new MessageDialogue("enterbattleresponse", msg, true,
				MessageDialogue.MSG_BUTTON_OK, null);
		msgDialogue.adjustPosition();
		msgDialogue.setButtonHandler(new MsgButtonHandler() {

			@Override
			public void buttonPressed(int i) {
				if (i == MessageDialogue.MSG_BUTTON_OK) {
					switchToFunction(2);
					getBattle().setReturnFunction(4);
					UWAPSegment request = new UWAPSegment((byte) 49, (byte) 6);
					try {
						request.writeInt(battleFriendID);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Utilities.sendRequest(request);
				}
			}
		});
		CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
	}

	private void initImage() {
	}

	/**
	 * Linear scan that returns the first entry matching both the id and the qualityValue, or null.
	 */
	public TotalPlayerInfo findInfo(int myself, int qualityValue) {
		for (TotalPlayerInfo totalPlayerInfo : vecPlayerInfo) {
			if (totalPlayerInfo.myselfID == myself && totalPlayerInfo.qualityValue == qualityValue) {
				return totalPlayerInfo;
			}
		}
		return null;
	}

	/**
	 * Places an entry: y is a scaled 65 plus a scaled random value from 0 to 249, and x is
	 * progress times the span (runtime 30000 of 60000 with a span of 730 gives 365). A replaced
	 * entry passes its y on, so a refreshed icon moves only along x.
	 */
	public void addSendInfo(TotalPlayerInfo info) {
		int randY = (int) (Math.random() * 250);
		randY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(65)
				+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(randY);
		int x;
		if (info.qualityValue == 5) {
			// Multiplying by 1.0 makes the division floating point, so a progress below 1 is not
			// truncated to 0 before it is scaled.
			x = (int) ((info.getGodRuntime() * 1.0 / info.geteGodTotalTime()) * (endPosX - startPosX));
			info.updateBound(x, info.bound.y);
		} else {
			x = (int) ((info.getRuntime() * 1.0 / info.getTotalTime()) * (endPosX - startPosX));
			info.updateBound(x, info.bound.y);
		}
		// Removing the old entry before adding keeps one entry per pair, and the sort restores the
		// order.
		TotalPlayerInfo old = findInfo(info.myselfID, info.qualityValue);
		if (old != null) {
			vecPlayerInfo.remove(old);
			randY = old.bound.y;
		}
		info.updateBound(x, randY);
		vecPlayerInfo.add(info);
		orderInfos();
	}

	/**
	 * Uses TotalPlayerInfo's compareTo; paint and the hit test depend on this order for stacking.
	 */
	private void orderInfos() {
		Collections.sort(vecPlayerInfo);
	}

	/**
	 * Drops every entry; the chat lines are untouched.
	 */
	public void cleanDataStream() {
		vecPlayerInfo.clear();
	}

	@Override
	public void onClick(EventParam param) {
	}

	/**
	 * Drops the image references that init loaded; init loads them again on the next entry.
	 */
	@Override
	public void release() {
		this.tianjiexunbao = null;
		this.picExitToHome = null;
		this.picExitToHomex = null;
		this.heidichenImg = null;
		this.dichenImg = null;
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void reset() {
		prepared = false;
	}

	/**
	 * Returns the player's own entry (other than qualityValue 5), or null; cycle uses it for the
	 * timer label and for startMyselfTime.
	 */
	public TotalPlayerInfo getMyInfo() {
		for (TotalPlayerInfo totalPlayerInfo : vecPlayerInfo) {
			if (totalPlayerInfo.myselfID == CommonData.player.id && totalPlayerInfo.qualityValue != 5) {
				return totalPlayerInfo;
			}
		}
		return null;
	}

	@Override
	public void cycle() {
		// Expired entries are collected first and removed after the loop, because removing from
		// the vector inside a for-each over it would throw ConcurrentModificationException.
		List<TotalPlayerInfo> needRemove = new ArrayList<TotalPlayerInfo>();
		for (TotalPlayerInfo info : vecPlayerInfo) {
			// Each entry is advanced by the frame time before its x is recomputed, using the same
			// progress formula as addSendInfo.
			info.cycle((int) World.lastRunTime);
			int x;
			if (info.qualityValue == 5) {
				x = (int) ((info.getGodRuntime() * 1.0 / info.geteGodTotalTime()) * (endPosX - startPosX));
				info.updateBound(x, info.bound.y);
			} else {
				x = (int) ((info.getRuntime() * 1.0 / info.getTotalTime()) * (endPosX - startPosX));
				info.updateBound(x, info.bound.y);
			}
			// Only a negative surplusTime removes an entry; an entry at exactly 0 stays for
			// another frame.
			if (info.surplusTime < 0) {
				needRemove.add(info);
			}
		}
		for (TotalPlayerInfo info : needRemove) {
			vecPlayerInfo.remove(info);
		}

		lblMoney.setTitle("" + Utilities.getMoneyString(CommonData.player.money));
		lblCurrency.setTitle("" + Utilities.getMoneyString(CommonData.player.currency));

		// When the VIP records exist, their pay counts overwrite the values from setChargetimes
		// and setLootedtimes every frame.
		VIPInfo info = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_SEND);
		if (info != null) {
			chargetimes = info.getPayCount();
		}
		info = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_LOOT);
		if (info != null) {
			lootedtimes = info.getPayCount();
		}
		lblchargetimes.setTitle(String.valueOf(chargetimes) + Utilities.getLocalizeString(R.string.common_tims));

		// Without a cooldown the count label is kept current; during one, the message shows the
		// remaining time instead.
		if (CDtime == 0) {
			lbllootedtimes.setTitle(String.valueOf(lootedtimes) + Utilities.getLocalizeString(R.string.common_tims));
		} else {
			lootedtimesMsg.setTitle(Utilities.getLocalizeString(R.string.EverydayActivityFindGold_CDtime, ""
					+ CDtime / 60, "" + CDtime % 60));

			// At most one decrement per frame, when the second changes, so a stall of several
			// seconds between frames still costs one unit. For example, 61 is shown as 1 and 1,
			// then as 1 and 0.
			int second = Calendar.getInstance().get(Calendar.SECOND); // 获取现在的秒数
			if (ss != second) {
				ss = second;
				CDtime = CDtime - 1; // 秒数变化时冷却时间减一

				// Clamped at 0 so the countdown never goes negative, and the ready message comes
				// back at once.
				if (CDtime <= 0) {
					CDtime = 0;
					lootedtimesMsg.setTitle(Utilities.getLocalizeString(R.string.EverydayAcitityFind_msg1));
				}
			}
		}

		// Without an own entry the timer is blanked and isYunbao and startMyselfTime are reset,
		// which lets paint enable btnXunbao again.
		TotalPlayerInfo myInfo = getMyInfo();
		if (myInfo == null) {
			lbltime.setTitle("");
			isYunbao = false;
			startMyselfTime = -1;
		} else {
			startMyselfTime = myInfo.surplusTime;
			lbltime.setTitle(Utilities.getTimeString(myInfo.surplusTime / 1000)
					+ Utilities.getLocalizeString(R.string.EverydayActFindGold_yunsongtip));
		}

		// The throttle counter grows only while a request is outstanding; once it passes 5, or
		// when no request is outstanding, it returns to 0.
		if (clickPlayerInfo <= 5 && !isclickRequest) {
			clickPlayerInfo += World.lastRunTime / 1000;
		} else {
			clickPlayerInfo = 0;
			isclickRequest = true;
		}

		// The escort selection screen gets its ticks from here, not on its own.
		if (EverydayActivitySelectEscort.instance != null) {
			EverydayActivitySelectEscort.instance.cycle();
		}
	}

	/**
	 * Draws the centered background, the top-centered title, the tiled bottom strip and then the
	 * icons, so the icons always lie above the background layers.
	 */
	@Override
	public void paint(Graphics g) {
		g.drawImage(this.tianjiexunbao, World.viewWidth >> 1, World.viewHeight >> 1, Graphics.HCENTER
				| Graphics.VCENTER);
		g.drawImage(this.title, World.viewWidth >> 1, 0, Graphics.TOP | Graphics.HCENTER);

		// Tiles heidichenImg until the view width is covered: with tiles 200 wide in a view 854
		// wide, i runs from 0 to 4, which gives five tiles.
		for (int i = 0; this.heidichenImg.getWidth() * i < World.viewWidth; i++) {
			g.drawImage(this.heidichenImg, this.heidichenImg.getWidth() * i, World.viewHeight
					- this.heidichenImg.getHeight());
		}

		// Drawn in vector order, so later, sorted entries cover earlier ones, which matches the
		// hit test scanning from the end.
		for (int i = 0; i < vecPlayerInfo.size(); i++) {
			TotalPlayerInfo info = vecPlayerInfo.elementAt(i);
			g.drawImage(info.icon, info.bound.x, info.bound.y);
		}

		// btnXunbao is enabled only when chargetimes is not 0 (which includes the initial -1),
		// isYunbao is false and the player has no own entry running.
		if (chargetimes != 0 && !isYunbao && startMyselfTime == -1) {
			if (!btnXunbao.isEnabled() || startMyselfTime == -1) {
				btnXunbao.setbackgroudImage("tianjiexunbao_start");
				btnXunbao.setEnabled(true);
			}
		} else {
			// Otherwise it is grayed and disabled again every frame, so it never stays enabled
			// past a state change.
			btnXunbao.setStyle(Widget.STYLE_SHOWGRAY);
			btnXunbao.setEnabled(false);
		}
		// The activity chat is offset by four lines of the current font; the right-hand lines are
		// drawn after it, on top.
		Chat.drawEverydayActivityMsg(g, g.getFont().getHeight() * 4);
		this.drawRightMsg(g);
	}

	/**
	 * Passing true disables btnXunbao in paint; false leaves the decision to the counts.
	 */
	public void setYunbaoBtnEnabled(boolean enable) {
		isYunbao = enable;
	}

	/**
	 * Starts at the top-left of a scaled 240 by 80 box in the bottom-right corner and stacks the
	 * lines downward, newest first, each shifted by its wrapped height.
	 */
	public void drawRightMsg(Graphics g) {
		int dw = ResolutionHelper.sharedResolutionHelper().toScaledPixel(240);
		int dh = ResolutionHelper.sharedResolutionHelper().toScaledPixel(80);

		int dx = World.viewWidth - dw;
		int dy = World.viewHeight - dh;
		g.setFont(Utilities.font);
		for (int m = 0; m < chatMsg.size(); m++) {
			StringDraw chat = chatMsg.get(m);
			chat.draw(g, dx, dy, 0xFFFFFF);
			dy += chat.getTotalHeight();
		}
	}

	/**
	 * Builds a small dialog of relative size holding only an empty title button and pushes it on
	 * top of the current UI.
	 */
	public void initPlantTypeUI() {
		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NORMAL);
		main.setBound(new Rectangle(34, 60, 40, 40));
		main.setSizeMode(Widget.SIZEMODE_RELATIVE);
		main.setColorType(1);

		Button title = new Button("title", "");
		title.setBound(new Rectangle(110, -70, 152, 31));
		main.addChild(title);

		UIContainer con = new UIContainer("planttype", main, "");
		con.setStyle(Widget.STYLE_NORMAL);
		con.setSizeMode(Widget.SIZEMODE_RELATIVE);
		con.setBound(new Rectangle(180, World.viewHeight / 2 - 140, 445, 280));
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	public void setPrepared(boolean prepared) {
		this.prepared = prepared;
	}

	/**
	 * Needs init to have created lootedtimesMsg; updates the cooldown message at once instead of
	 * waiting for the next cycle.
	 */
	public void setTime(int time) {
		CDtime = time;
		ss = CDtime;
		if (CDtime == 0) {
			lootedtimesMsg.setTitle(Utilities.getLocalizeString(R.string.EverydayAcitityFind_msg1));
		} else {
			lootedtimesMsg.setTitle(Utilities.getLocalizeString(R.string.EverydayActivityFindGold_CDtime, ""
					+ CDtime / 60, "" + CDtime % 60));
		}
	}

	/**
	 * Tip source for one carrier: it only builds the text shown in ShowObjectTip and never asks
	 * for an update.
	 */
	public class PlayerInfo implements IShowable {
		private byte quality;
		private int id;
		private String name;
		private int level;

		/**
		 * Divided by 1000 before getTimeString formats it in the tip.
		 */
		private int remainingTime; // 剩余运送时间
		private int remainingRobTimes; // 潜在被抢次数

		private long money;
		private long credit;

		public PlayerInfo(byte quality, int id, String name, int level, int remaindTime, int remainingRobTimes,
				long money, long credit) {
			this.quality = quality;
			this.id = id;
			this.name = name;
			this.level = level;
			this.remainingTime = remaindTime;
			this.remainingRobTimes = remainingRobTimes;

			this.money = money; // 金钱
			this.credit = credit;
		}

		/**
		 * Builds the tip top to bottom: name and level, target by quality, remaining time, prize
		 * header, money, credit if not 0, and a rob-count line.
		 */
		@Override
		public ShowObjectTip toTip(AbstractUnit owner) {
			ShowObjectTip ret = new ShowObjectTip();
			int color = Tool.getQuanlityColor(this.quality);

			String nameAndLevel = name
					+ "  "
					+ level
					+ Utilities
							.getLocalizeString(R.string.ListPanel_level);
			ret.addItem(nameAndLevel, Utilities.fontBig, 0xffff00,
					0, 5);

			String escortTarget;
			escortTarget = Utilities
					.getLocalizeString(R.string.EverydayActivityFind_escortTarget); // 运送目标：
			// Qualities 0 to 4 each add their own target name; any other value leaves only the
			// prefix.
			switch (this.quality) {
			case 0:
				escortTarget += Utilities
						.getLocalizeString(R.string.EverydayActivityFind_escortTarget1);
				break;
			case 1:
				escortTarget += Utilities
						.getLocalizeString(R.string.EverydayActivityFind_escortTarget2);
				break;
			case 2:
				escortTarget += Utilities
						.getLocalizeString(R.string.EverydayActivityFind_escortTarget3);
				break;
			case 3:
				escortTarget += Utilities
						.getLocalizeString(R.string.EverydayActivityFind_escortTarget4);
				break;
			case 4:
				escortTarget += Utilities
						.getLocalizeString(R.string.EverydayActivityFind_escortTarget5);
				break;
			default:
				break;
			}

			ret.addItem(escortTarget, Utilities.fontBig, color,
					0, 2);

			// 剩余时间:
			String remainingTime = Utilities
					.getLocalizeString(R.string.EverydayActivityFind_remainingTime)
					+ Utilities.getTimeString(this.remainingTime / 1000);
			ret.addItem(remainingTime, Utilities.font18, 0xFFFFFF,
					0, 5);

			// 劫持收益:
			ret.addItem(Utilities
					.getLocalizeString(R.string.EverydayActivityFind_robPrize),
					Utilities.font18, 0xFFFFFF, 0,
					5);
			String strMoney = String.valueOf(money)
					+ Utilities
							.getLocalizeString(R.string.FarmFunction_money);
			ret.addItem(strMoney, Utilities.fontBig, 0x00FF00,
					0, 5);
			String strCredit = String.valueOf(credit)
					+ Utilities
							.getLocalizeString(R.string.BuyPrice_credit);
			// Credit appears only when it is not 0, while money is always shown.
			if (credit != 0) {
				ret.addItem(strCredit, Utilities.fontBig, 0xFFFFFF,
						0,
						5);
			}

			// Only counts 0, 1 and 2 add a colored line; any other count adds nothing.
			switch (this.remainingRobTimes) {
			case 0:
				ret.addItem(
						Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip1),
						Utilities.font18, 0xFF0000, 0,
						5);
				break;
			case 1:
				ret.addItem(
						Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip2),
						Utilities.font18, 0xFF00FF, 0,
						5);
				break;
			case 2:
				ret.addItem(
						Utilities.getLocalizeString(R.string.EverydayActivityFind_remainingRobTimesTip3),
						Utilities.font18, 0x00FFFF, 0,
						5);
				break;
			default:
				break;
			}

			return ret;
		}

		@Override
		public boolean isNeedUpdate() {
			return false;
		}

		@Override
		public void setNeedUpdate(boolean enable) {
		}
	}
}

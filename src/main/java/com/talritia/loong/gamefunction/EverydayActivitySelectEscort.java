/*
 * Runs the daily treasure-escort screen. The constructor sends request 62/3, and its response
 * builds the form. From that form the player rerolls or fills the quality, picks a guild escort
 * and starts the run with request 62/7. Each request pushes a loading dialog kept in mdpre, and
 * the matching response method closes it, so responses must follow their requests. The static
 * instance points at the live object from construction until exit or a started run, so other code
 * can reach the screen. quality indexes both the value array and the state1..state5 highlights,
 * and cycle must be called every tick for the spinning highlight animation.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmFindGoldEscort;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ExitView;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

import javax.microedition.media.MediaManager;

public class EverydayActivitySelectEscort {
	/**
	 * Form container created in GetChargeDartQualityResponse; it is null until then, so initFrm,
	 * refresh and cycle's frames must not run before that response.
	 */
	private UIContainer con = null;
	/**
	 * Index 0 to 4 into value and the state widgets; 4 is the top quality, where both reroll
	 * buttons are disabled.
	 */
	private byte quality; // 当前品质
	private Widget btnExit; // 退出按钮
	private Widget btnTitle; // 标题
	private Widget btnSend, btnRefresh, btnRefreshAll; // 送宝、刷新、刷满按钮
	/**
	 * Loading dialog shared by all requests; each response method closes the one stored here.
	 */
	public MessageDialogue mdpre;

	private ColorLabel lblMoney, lblCredit;
	/**
	 * Coin rewards per quality from the server, read as value[quality]; initFrm writes value[0] to
	 * the fu row, 1 to lu, 2 to shou, 3 to xi and 4 to cai.
	 */
	private int[] value;
	/**
	 * Set by tapping lblHusongTip; the next refresh then clears escortName and blanks both escort
	 * labels.
	 */
	public boolean isCancelHusong;

	// 护送玩家信息
	private ColorLabel lblHusongName; // 护送玩家的姓名
	private Widget lblHusongTip; // 护送信息

	/**
	 * Quality currently drawn by the animation; cycle bounces it between 0 and 4.
	 */
	private byte refreshIndex; // 刷新品质索引

	private boolean bolRefresh, bolLeftDir; // bolRefresh-是否启动刷新状态
	// bolLeftDir-是否向左边刷新
	private int time, refreshTime; // 运镖时间、刷新动画计时

	/**
	 * Never reset once true, so after a successful fill refresh keeps both reroll buttons grey for
	 * the rest of this screen.
	 */
	private boolean isRefreshAll = false; // 刷满申请成功后不可再刷新
	private byte result;
	private Widget btnHusong;
	/**
	 * Remembers whether the pending 62/5 request was a fill, so RefreshQualityResponse can tell a
	 * successful fill from a single reroll.
	 */
	private boolean isopenRefreshAll = false;// 是否是刷满的申请
	public static EverydayActivitySelectEscort instance;

	/**
	 * Ticks between animation frames; cycle shrinks it by 2 down to a floor of 2, then grows it
	 * again, so the spin speeds up and then slows.
	 */
	private int step = 20;
	private int refreshTimes = 0;

	/**
	 * Registers itself as instance before sending, so the object already exists when the response
	 * arrives.
	 */
	public EverydayActivitySelectEscort() {
		instance = this;
		GetChargeDartRefreshQualityRequest();

	}

	/**
	 * Sends 62/3 with no payload and shows a loading dialog that GetChargeDartQualityResponse
	 * closes.
	 */
	private void GetChargeDartRefreshQualityRequest() {
		UWAPSegment segment = new UWAPSegment((byte) 62, (byte) 3);
		Utilities.sendRequest(segment);
		mdpre = new MessageDialogue("",
				Utilities.getLocalizeString(R.string.StageFunction_loading),
				false, 0, null);
		mdpre.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(mdpre);
	}

	/**
	 * 进镖员选品质返回
	 * 
	 * @param quality
	 * @param temp
	 * @param t
	 * @param state
	 * @param remainTime
	 */
	public void GetChargeDartQualityResponse(byte quality, int temp[],
			int t, byte state, byte remainTime) {
		// Stored before initFrm runs, because initFrm reads value and time to fill the labels.
		this.quality = quality;
		this.value = temp;
		this.time = t;
		mdpre.close();
		byte[] frmData;
		frmData = CommonComponent.getUIPanel().loadForm(
				"frmEverydayGiveTreasure");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		CommonComponent.getUIPanel().pushUI(con);

		initFrm();
		// When state is 1, the screen first shows quality 0 with every button disabled. After the
		// player presses OK on the message about remainTime, bolRefresh starts the animation in
		// cycle. The animation lands on the stored quality and re-enables the buttons.
		if (state == 1) {
			refresh((byte) 0);
			refreshBtnState(false);
			String msg = Utilities.getLocalizeString(
					R.string.EverydayActivitySelectEscort_remainTip, String
							.valueOf(remainTime));
			MessageDialogue md = new MessageDialogue("msg", msg, true,
					MessageDialogue.MSG_BUTTON_OK, null);
			md.adjustPosition();
			md.open();
			md.setButtonHandler(new MsgButtonHandler() {
				public void buttonPressed(int btnID) {
					if (btnID == MessageDialogue.MSG_BUTTON_OK) {
						bolRefresh = true;
					}
				}
			});
		} else {
			// In every other state the stored quality is drawn at once, with no animation.
			refresh(quality);
		}
	}

	/**
	 * 指定品质刷新申请
	 */
	private void RefreshQualityRequest(boolean isall) {
		UWAPSegment segment = new UWAPSegment((byte) 62, (byte) 5);
		try {
			// Recorded before sending so the response can be matched to the kind of request.
			isopenRefreshAll = isall;
			segment.writeBoolean(isall);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Utilities.sendRequest(segment);
		mdpre = new MessageDialogue("",
				Utilities.getLocalizeString(R.string.StageFunction_loading),
				false, 0, null);
		mdpre.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(mdpre);
	}

	/**
	 * 指定品质刷新返回
	 * 
	 * @param result
	 * @param quality
	 * @param tempStr
	 */
	public void RefreshQualityResponse(byte result, byte quality,
			String tempStr) {
		this.result = result;
		this.quality = quality;
		// Only a successful fill locks rerolling; a successful single reroll does not.
		if (result == 1 && isopenRefreshAll)
			isRefreshAll = true;
		mdpre.close();
		// A text of "-1" means there is nothing to float.
		if (!tempStr.equals("-1")) {
			StringFlying sf = new StringFlying(tempStr, -1);
			sf.color = 0x00FF00;
			World.addMotionEffect(sf);
		}
		// Redraws straight away with the new quality; no animation is started here.
		refresh(quality);
	}

	/**
	 * 开始护送的申请
	 */
	private void StartSendRequest() {
		// Sends the chosen escort's ID when a name is set, otherwise 0 to start without an escort.
		if (escortName.length() > 0) {
			Utilities
					.sendRequest((byte) 62,
							(byte) 7,
							escortID);
		} else {
			Utilities
					.sendRequest((byte) 62,
							(byte) 7, 0);
		}

		mdpre = new MessageDialogue("",
				Utilities.getLocalizeString(R.string.StageFunction_loading),
				false, 0, null);
		mdpre.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(mdpre);
	}

	/**
	 * 开始护送的返回
	 */
	public void StartSendResponse(String tempStr) {
		// Closes the dialog and the form and clears instance, which ends this screen; showing it
		// again needs a new object.
		mdpre.close();
		con.close();
		instance = null;
		StringFlying sf = new StringFlying(tempStr, -1);
		sf.color = 0x00ff00;
		World.addMotionEffect(sf);
		GameFunction.getFindGold().setYunbaoBtnEnabled(true);
	}

	/**
	 * 进入进镖员选品质
	 */
	private void initRequest() {
		UWAPSegment segment = new UWAPSegment((byte) 62, (byte) 1);
		Utilities.sendRequest(segment);
	}

	/**
	 * 初始化ui数据显示
	 */
	private void initFrm() {
		btnTitle = con.findWidget("title");
		btnTitle.setbackgroudImage("tianjiexunbaotitle");
		btnExit = con.findWidget("exit");
		btnExit.setbackgroudImage("cha");
		btnSend = con.findWidget("btnSongbao");
		btnSend.setbackgroudImage("songbao_start");
		btnRefresh = con.findWidget("btnRefresh");
		btnRefresh.setbackgroudImage("shuaxin");
		btnRefreshAll = con.findWidget("btnRefreshAll");
		btnRefreshAll.setbackgroudImage("shuaman");
		btnHusong = con.findWidget("btnHusong");
		btnHusong.setbackgroudImage("guildhusong");
		// 品质底板
		Widget widget = con.findWidget("caizi");
		widget.setbackgroudImage("songbao_cai");

		widget = con.findWidget("xizi");
		widget.setbackgroudImage("songbao_xi");

		widget = con.findWidget("shouzi");
		widget.setbackgroudImage("songbao_shou");

		widget = con.findWidget("luzi");
		widget.setbackgroudImage("songbao_lu");

		widget = con.findWidget("fuzi");
		widget.setbackgroudImage("songbao_fu");

		// 运镖时间

		ColorLabel lbl = (ColorLabel) con.findWidget("lbltime");
		lbl.setFtColor(0xffff00);
		lbl.setStyle(Widget.STYLE_IGNORE_EVENT);
		// time is divided by 60 using integer division, so 150 shows as 2 and 59 shows as 0.
		lbl.setTitle(Utilities
				.getLocalizeString(R.string.EverydaySele_yunbaotime)
				+ String.valueOf(time / 60)
				+ Utilities.getLocalizeString(R.string.EverydaySele_timetip)); // 显示送宝时间

		// 送宝总金币
		lblMoney = (ColorLabel) con.findWidget("lblmoney");
		lblMoney.setFtColor(0xffff00);
		lblMoney.setStyle(Widget.STYLE_IGNORE_EVENT);

		// 总礼券
		lblCredit = (ColorLabel) con.findWidget("lblcredit");
		lblCredit.setFtColor(0xffff00);
		lblCredit.setStyle(Widget.STYLE_IGNORE_EVENT);
		// 护送提示
		ColorLabel lblMsg = (ColorLabel) con.findWidget("lblHusongMsg");
		lblMsg.setFtColor(0xffff00);
		lblMsg.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
		lblMsg.setTitle(Utilities
				.getLocalizeString(R.string.EverydayActivityEsort_husongmsg));
		// 护送信息
		escortName = "";
		isCancelHusong = false;
		lblHusongName = (ColorLabel) con.findWidget("lblHusongName");
		lblHusongName.setFtColor(0xffff00);
		lblHusongName.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
		lblHusongTip = con.findWidget("lblHusongTip");
		lblHusongTip.setFtColor(0x808080);
		// 福品质
		lbl = (ColorLabel) con.findWidget("futips");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities
				.getLocalizeString(R.string.EverydaySele_yunbaomsg));

		// Each quality row is titled with its coin value; the credit labels are only coloured, not
		// titled.
		lbl = (ColorLabel) con.findWidget("fumoney");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities.getMoneyString(value[0])
				+ Utilities.getLocalizeString(R.string.FarmFunction_money2));

		lbl = (ColorLabel) con.findWidget("fucredit");
		lbl.setFtColor(0xffff00);
		// 路品质
		lbl = (ColorLabel) con.findWidget("lutip");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities
				.getLocalizeString(R.string.EverydaySele_yunbaomsg));

		lbl = (ColorLabel) con.findWidget("lumoney");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities.getMoneyString(value[1])
				+ Utilities.getLocalizeString(R.string.FarmFunction_money2));

		lbl = (ColorLabel) con.findWidget("lucredit");
		lbl.setFtColor(0xffff00);

		// 守品质
		lbl = (ColorLabel) con.findWidget("shoutip");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities
				.getLocalizeString(R.string.EverydaySele_yunbaomsg));

		lbl = (ColorLabel) con.findWidget("shoumoney");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities.getMoneyString(value[2])
				+ Utilities.getLocalizeString(R.string.FarmFunction_money2));

		lbl = (ColorLabel) con.findWidget("shoucredit");
		lbl.setFtColor(0xffff00);

		// 熙品质
		lbl = (ColorLabel) con.findWidget("xitip");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities
				.getLocalizeString(R.string.EverydaySele_yunbaomsg));

		lbl = (ColorLabel) con.findWidget("ximoney");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities.getMoneyString(value[3])
				+ Utilities.getLocalizeString(R.string.FarmFunction_money2));

		lbl = (ColorLabel) con.findWidget("xicredit");
		lbl.setFtColor(0xffff00);
		// 彩品质
		lbl = (ColorLabel) con.findWidget("caitip");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities
				.getLocalizeString(R.string.EverydaySele_yunbaomsg));

		lbl = (ColorLabel) con.findWidget("caimoney");
		lbl.setFtColor(0xffff00);
		lbl.setTitle(Utilities.getMoneyString(value[4])
				+ Utilities.getLocalizeString(R.string.FarmFunction_money2));

		lbl = (ColorLabel) con.findWidget("caicredit");
		lbl.setFtColor(0xffff00);
		initButtons();
	}

	public void refreshData() {
		refresh(quality);
	}

	/**
	 * 品质信息刷新显示
	 */
	private void refresh(byte quality) {
		// quality must be 0 to 4, or value[quality] throws; during the animation this shows the
		// coins of the slot passing by.
		lblMoney.setTitle(Utilities
				.getLocalizeString(R.string.EverydaySele_jianglitongqian)
				+ Utilities.getMoneyString(value[quality]));

		Widget state;
		// Widgets are numbered from 1, so quality 2 highlights state3 and dims the other four.
		for (int temp = 1; temp < 6; temp++) {
			if (temp == (quality + 1)) {
				state = con.findWidget("state" + temp);
				state.setbackgroudImage("songbao_dichenxuanzhong");
			} else {
				state = con.findWidget("state" + temp);
				state.setbackgroudImage("songbao_dichen");
			}
		}

		// Button states are left alone while the animation runs, because refreshBtnState has
		// already disabled them.
		if (!bolRefresh) {
			if (isRefreshAll || quality == 4) {
				btnRefresh.addStyleFlag(Widget.STYLE_GRAY);
				btnRefresh.setEnabled(false);

				btnRefreshAll.addStyleFlag(Widget.STYLE_GRAY);
				btnRefreshAll.setEnabled(false);
			} else {
				btnRefresh.setEnabled(true);
				btnRefreshAll.setEnabled(true);
			}

			// This check runs after the one above and sets btnRefreshAll's final state by itself.
			// The fill button is enabled only when the fill VIP entry's pay count is 1 and quality
			// is below 4.
			VIPInfo info = CommonData
					.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH_DIRECTLY);
			if (info.getPayCount() == 1 && quality != 4) {
				btnRefreshAll.setEnabled(true);
			} else {
				btnRefreshAll.addStyleFlag(Widget.STYLE_GRAY);
				btnRefreshAll.setEnabled(false);
			}
			// 护送按钮仅在有公会且品质为3或4时可点
			if (CommonData.player.guildId != 0
					&& (quality == 3 || quality == 4)) {
				btnHusong.removeStyleFlag(Widget.STYLE_GRAY);
				btnHusong.setEnabled(true);
			} else {
				btnHusong.addStyleFlag(Widget.STYLE_GRAY);
				btnHusong.setEnabled(false);
			}
		}
		
		// A pending cancel wins and clears the name and labels once. Otherwise the name is shown
		// with the tappable cancel hint.
		if (!escortName.equals("")) {
			if (isCancelHusong) {
				this.escortName = "";
				lblHusongName.setTitle("");
				lblHusongTip.setTitle("");
			} else {
				lblHusongName.setTitle(escortName);
				lblHusongTip
						.setTitle(Utilities
								.getLocalizeString(R.string.EverydayActEscort_cancelHusong));
				isCancelHusong = false;
			}
		} else {
			lblHusongName.setTitle("");
			lblHusongTip.setTitle("");
		}
	}

	/**
	 * 按钮初始化
	 */
	private void initButtons() {
		// Every handler returns false. Event 3 is a tap, and 32768 and 32769 swap between the
		// pressed and normal images on focus gain and loss.
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3: // 点击
					// 退出按钮
					con.close();
					instance = null;
					break;
				case 32768: // 获得焦点
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769: // 失去焦点
					btnExit.setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});
		btnSend.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					// Without an escort, or at quality 3 or 4 where escorting is allowed, the run
					// starts at once. Otherwise the player must confirm dropping the escort first.
					if (escortName.equals("")) {
						StartSendRequest();
					} else if (quality == 3 || quality == 4) {// 可护送的品质
						StartSendRequest();
					} else {// 不可护送的品质，确认后取消护送再送宝
						MessageDialogue msgDialogue = new MessageDialogue("",
								Utilities
										.getLocalizeString(R.string.EverydayActivitySelectEscort_nohusong),
								true, MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL,
								null);
						msgDialogue.adjustPosition();
						msgDialogue.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									// Clearing the name makes StartSendRequest send ID 0.
									escortName = "";
									StartSendRequest();
								}
							}
						});
						CommonComponent.getUIPanel().pushMessageDialog(
								msgDialogue);
					}
					break;
				case 32768:
					btnSend.setbackgroudImage("songbao_startpress");
					break;
				case 32769:
					btnSend.setbackgroudImage("songbao_start");
					break;
				}
				return false;
			}
		});

		btnRefresh.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					MediaManager.getInstance().playSound(0 ,0);
					VIPInfo info = CommonData
							.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH);
					// The confirmation shows the pay cost of the single-reroll VIP entry; only OK
					// sends the request.
					MessageDialogue md = MessageDialogue
							.openConfirm(
									"",
									Utilities
											.getLocalizeString(
													R.string.EverydaySele_refreshtip,
													String.valueOf(info
															.getPayCost())),
									null);
					md.setButtonHandler(new MsgButtonHandler() {
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								RefreshQualityRequest(false);
							}
						}
					});
					// Counts every tap, whether or not the player confirms.
					refreshTimes++;

					break;
				case 32768:
					btnRefresh.setbackgroudImage("shuaxinxiao");
					break;
				case 32769:
					btnRefresh.setbackgroudImage("shuaxin");
					break;
				}
				return false;
			}
		});

		btnRefreshAll.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					MediaManager.getInstance().playSound(0 , 0);
					VIPInfo info = CommonData
							.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH_DIRECTLY);
					// Same flow as the single reroll, but it uses the fill VIP entry's cost and
					// sends true.
					MessageDialogue md = MessageDialogue
							.openConfirm(
									"",
									Utilities
											.getLocalizeString(
													R.string.EverydaySele_refreshAll,
													String.valueOf(info
															.getPayCost())),
									null);
					md.setButtonHandler(new MsgButtonHandler() {
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								RefreshQualityRequest(true);
							}
						}

					});
					break;
				case 32768:
					btnRefreshAll.setbackgroudImage("shuamanxiao");
					break;
				case 32769:
					btnRefreshAll.setbackgroudImage("shuaman");
					break;
				}
				return false;
			}

		});
		btnHusong.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					// Opens the escort list only if no frmEscortList container is already open, so
					// repeated taps do not stack copies.
					if (CommonComponent.getUIPanel().findUIContainer(
							"frmEscortList") == null) {
						new FrmFindGoldEscort();
					}
					break;
				case 32768:
					btnHusong.setbackgroudImage("guildhusong_p");
					break;
				case 32769:
					btnHusong
							.setbackgroudImage("guildhusong");
					break;
				}
				return false;
			}

		});
		lblHusongTip.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					// Cancels the escort locally by redrawing; nothing is sent to the server.
					isCancelHusong = true;
					refresh(quality);
					break;
				}
				return false;
			}

		});
	}

	/**
	 * 刷新动画
	 */
	public void cycle() {
		// A frame is drawn only on ticks where refreshTime is a multiple of step, and step changes
		// after each frame. Frames fall at ticks 0, 18, 32, 42, 48 and so on, closing in to every
		// 2 ticks, then spacing out after tick 110.
		if (bolRefresh) {
			if (refreshTime % step == 0) {
				// The animation ends only on a frame where the moving index equals the real
				// quality and more than 220 ticks have passed. The refresh just below then draws
				// that quality with bolRefresh false, so the button states are recomputed.
				if (quality == refreshIndex && refreshTime >220) { // 整个动画完成
					bolRefresh = false;
					bolLeftDir = false; // 初始动画方向
					refreshTime = 0;
					step = 20;
					refreshBtnState(true);
				}
				refresh(refreshIndex);
				
				// The index keeps moving even after the last frame, so a later animation starts
				// one slot away from the quality it landed on.
				if (bolLeftDir) {
					refreshIndex--;
					if (refreshIndex == 0) {
						bolLeftDir = false;
					}
				} else {
					refreshIndex++;
					if (refreshIndex == 4) {
						bolLeftDir = true;
					}
				}
				// For example, after the frame at tick 112, step becomes 4, so the next frame is
				// at 116; step then becomes 6, and the next frame is at 120.
				if(refreshTime > 110){
					step = step +2;
				}else{
					if(step > 2)
						step = step - 2;
				}
			}
			refreshTime++;
		}
	}

	/**
	 * 刷新状态的按钮状态
	 * 
	 * @param enable
	 */
	private void refreshBtnState(boolean enable) {
		// ExitView is switched together with the five buttons, so leaving is blocked for the whole
		// animation.
		btnExit.setEnabled(enable);
		btnSend.setEnabled(enable);
		btnRefresh.setEnabled(enable);
		btnRefreshAll.setEnabled(enable);
		btnHusong.setEnabled(enable);
		ExitView.setEnable(enable);
	}

	/**
	 * Reports whether the most recent 62/5 request was a fill.
	 */
	public boolean isOpenRefreshAll() {
		return isopenRefreshAll;
	}

	/**
	 * escortName and escortID are public so they can be set from outside. An empty name means no
	 * escort, and initFrm resets it to empty.
	 */
	public String escortName;
	public int escortID;
}

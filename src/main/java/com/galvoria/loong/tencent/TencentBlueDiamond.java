/*
 * Shows a membership privileges panel with a level gift and a daily gift, and sends the player's
 * claims to the server. The constructor builds the form, registers this object as a message
 * handler and sends request 83/1. The 83/2 reply fills the prize lists, the two claim states and
 * the id and level arrays, and refresh() then redraws the buttons, the level badge and the prize
 * slots from that shared state. The claim buttons send 83/3 with the current level prize id, or
 * 83/5. The 83/4 and 83/6 replies advance levelPrizeIndex or mark the daily gift as taken, then
 * redraw. close() removes the panel and unregisters the handler.
 */
package com.galvoria.loong.tencent;

import android.content.Intent;
import android.net.Uri;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.PlayerPrize;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

import org.json.JSONObject;

/**
 * Implements IMessageHandler so that CommonProcessor passes server segments to handleSegment while
 * the panel is registered, which lasts from the constructor until close().
 */
public class TencentBlueDiamond implements IMessageHandler {

	private UIContainer con;
	private ColorLabel lblTip;
	private ColorLabel lblLevelTitle;
	private ColorLabel lblIsBlueDiamond;	//表示是否是蓝钻
	private Button btnBlueIcon;				//蓝钻图标
	private Button btnResIcon0;
	private Button btnResIcon1;
	private Button btnResIcon2;
	private Button btnEveryIcon0;
	private Button btnEveryIcon1;

	private ColorLabel lblResValue0;
	private ColorLabel lblResValue1;
	private ColorLabel lblResValue2;
	private ColorLabel lblEveryValue0;
	private ColorLabel lblEveryValue1;

	/**
	 * Each prize viewer has a field holding the object its tap handler shows and a flag so the
	 * handler is attached only once, however often the prize data is redrawn; the handler reads
	 * the field when tapped, so replacing resItem or resFate changes what is shown without adding
	 * another handler.
	 */
	private ImageViewer imgViewResItem;
	private GameItem resItem;
	private boolean resItemHandlerAdded;
	private ImageViewer imgViewResFate;
	private Fate resFate;
	private boolean resFateHandlerAdded;
	private ImageViewer imgViewEveryItem;
	private GameItem everyItem;
	private boolean everyItemHandlerAdded;
	private ImageViewer imgViewEveryFate;
	private Fate everyFate;
	private boolean everyFateHandlerAdded;
	private ImageViewer imgViewEvery; //每日

	private Button btnPrizeRes;		//领取等级礼包
	private Button btnPrize;		//领取每日礼包
	private Button btnBlueDiamond;	//开通蓝钻
	private List<PlayerPrize> everydayPrizeList = new ArrayList<PlayerPrize>();
	private List<PlayerPrize> levelPrizeList = new ArrayList<PlayerPrize>();
	private String strTip;
	/**
	 * Claim states as refresh() treats them: 0 shows a gray disabled button, 1 enables it, 2 shows
	 * the claimed image disabled; any other value leaves the button as it was.
	 */
	private byte levelPrizeState;
	private byte everydayPrizeState;
	/**
	 * Index shared by levelPrizeList, levelPrizeId and levelPrizeLvl, which are all read at the
	 * same position; it starts at 0 in initFrm and only moves forward after a successful 83/4
	 * reply.
	 */
	private int levelPrizeIndex;
	private int everydayPrizeIndex;
	/**
	 * Filled from the two int arrays of the 83/2 reply and emptied in close().
	 */
	private List<Integer> levelPrizeId = new ArrayList<Integer>();
	private List<Integer> levelPrizeLvl = new ArrayList<Integer>();
	private JSONObject jsonPerson;

	/**
	 * Stored as text via String.valueOf, so refresh() compares the flag with "false" and parses
	 * the level back with Integer.parseInt.
	 */
	private String isOpenBlueDiamond;		//是否开通蓝钻
	private String blueDiamondLevel;		//蓝钻等级

	public TencentBlueDiamond() {
		// Disables the main panel's controls while this form is open; close() turns them back on.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		// This waiting message stays until handleSegment clears the message dialogue after the
		// 83/2 reply.
		MessageDialogue.openSystemMsg("", "正在开启蓝钻特权，请稍候...", null);
		// Both snapshots must be set before initFrm, because initFrm calls refresh(), which reads
		// them.
		isOpenBlueDiamond = String.valueOf(CommonData.account.tencentBlueInfo.isVip());
		blueDiamondLevel = String.valueOf(CommonData.account.tencentBlueInfo.getLevel());
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmBlueDiamond");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		// Must follow createFromFile because initFrm looks up every widget by name in con; it also
		// draws the first state and pushes con onto the panel.
		initFrm();
		// Registered before the request goes out so the 83/2 reply can reach handleSegment.
		CommonProcessor.registerMessageHandler(this);
		con.findWidget("title").setbackgroudImage("bluediamondtitle");
		requestTecentBlueDiamond();
	}

	private void requestTecentBlueDiamond() {
		// Main type 83, sub type 1 asks for the gift info; the answer comes back as sub type 2.
		Utilities.sendRequest((byte) 83, (byte) 1);
	}

	private void initFrm() {

		// 领取奖励的索引
		everydayPrizeIndex = 0;
		levelPrizeIndex = 0;
		// 提示文字
		strTip = "";

		// 少女图像
		con.findWidget("imgGirl").setbackgroudImage("guild_sun_shang_xiang");
		lblTip = (ColorLabel) con.findWidget("tip");
		lblTip.setStyle(Widget.STYLE_ANCHOR_TOP);
		lblTip.setStyle(Widget.STYLE_IGNORE_EVENT);
		lblTip.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
		lblTip.setTitle("");

		lblLevelTitle = (ColorLabel) con.findWidget("leveltitle");
		lblLevelTitle.setTitle("");
		lblLevelTitle.setStyle(Widget.STYLE_HCENTER);
		lblLevelTitle.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		lblLevelTitle.setFtColor(0xffff00);

		ColorLabel lblEverydayTitle = (ColorLabel) con.findWidget("everydaytitle");
		lblEverydayTitle.setTitle("蓝钻每日礼包");
		lblEverydayTitle.setStyle(Widget.STYLE_HCENTER);
		lblEverydayTitle.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		lblEverydayTitle.setFtColor(0xffff00);

		lblIsBlueDiamond = (ColorLabel) con.findWidget("isBlueDiamond");
		lblIsBlueDiamond.setStyle(Widget.STYLE_ANCHOR_TOP);
		lblIsBlueDiamond.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
		lblIsBlueDiamond.setTitle("");

		btnBlueIcon = (Button) con.findWidget("bluediamondIcon");	//蓝钻图标
		// The badge stays hidden until refresh() finds a level from 1 to 8.
		btnBlueIcon.setVisible(false);
		btnBlueIcon.setbackgroudImage("lan_zuan0");

		// 奖励按钮初始化
		btnResIcon0 = (Button) con.findWidget("btnres0");
		// Prize slots start hidden and ignore events; only refreshLevelPrizeData and
		// refreshEverydayPrizeData make them visible.
		btnResIcon0.setStyle(Widget.STYLE_IGNORE_EVENT);
		btnResIcon0.setVisible(false);
		btnResIcon1 = (Button) con.findWidget("btnres1");
		btnResIcon1.setStyle(Widget.STYLE_IGNORE_EVENT);
		btnResIcon1.setVisible(false);
		btnResIcon2 = (Button) con.findWidget("btnres2");
		btnResIcon2.setStyle(Widget.STYLE_IGNORE_EVENT);
		btnResIcon2.setVisible(false);

		btnEveryIcon0 = (Button) con.findWidget("btnevery0");
		btnEveryIcon0.setStyle(Widget.STYLE_IGNORE_EVENT);
		btnEveryIcon0.setVisible(false);
		btnEveryIcon1 = (Button) con.findWidget("btnevery1");
		btnEveryIcon1.setStyle(Widget.STYLE_IGNORE_EVENT);
		btnEveryIcon1.setVisible(false);

		// 奖品数量
		lblResValue0 = (ColorLabel) con.findWidget("lblres0");
		lblResValue0.setStyle(Widget.STYLE_IGNORE_EVENT);
		lblResValue0.setVisible(false);
		lblResValue1 = (ColorLabel) con.findWidget("lblres1");
		lblResValue1.setStyle(Widget.STYLE_IGNORE_EVENT);
		lblResValue1.setVisible(false);
		lblResValue2 = (ColorLabel) con.findWidget("lblres2");
		lblResValue2.setStyle(Widget.STYLE_IGNORE_EVENT);
		lblResValue2.setVisible(false);

		lblEveryValue0 = (ColorLabel) con.findWidget("lblevery0");
		lblEveryValue0.setStyle(Widget.STYLE_IGNORE_EVENT);
		lblEveryValue0.setVisible(false);
		lblEveryValue1 = (ColorLabel) con.findWidget("lblevery1");
		lblEveryValue1.setStyle(Widget.STYLE_IGNORE_EVENT);
		lblEveryValue1.setVisible(false);

		imgViewResItem = (ImageViewer) con.findWidget("picresitem");
		imgViewResItem.setVisible(false);
		// Empty-slot background shown until setImage gives the viewer the prize icon.
		imgViewResItem.setbackgroudImage("beibaogekong");
		imgViewResFate = (ImageViewer) con.findWidget("picresfate");
		imgViewResFate.setVisible(false);
		imgViewResFate.setbackgroudImage("beibaogekong");
		imgViewEveryItem = (ImageViewer) con.findWidget("piceveryitem");
		imgViewEveryItem.setVisible(false);
		imgViewEveryItem.setbackgroudImage("beibaogekong");
		imgViewEveryFate = (ImageViewer) con.findWidget("piceveryfate");
		imgViewEveryFate.setVisible(false);
		imgViewEveryFate.setbackgroudImage("beibaogekong");

		// 关闭按钮
		final Widget btnExit = con.findWidget("exit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// 3：点击，32768：按下，32769：松开
				switch (e.event) {
				case 3:
					// Event 3 is a tap, so tapping the exit control closes the whole panel.
					close();
					break;
				case 32768:
					// Press and release only swap the pressed and normal images, giving feedback
					// without acting.
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});

		btnBlueDiamond = (Button) con.findWidget("btnBlueDiamond");
		btnBlueDiamond.setbackgroudImage("bluediamondbtn");
		btnBlueDiamond.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					String name = CommonData.account.name;
					// Builds the URI and hands it to the system with ACTION_VIEW from the activity
					// instance, so the page opens outside the game.
					Uri uri = Uri.parse("http://openapi.3g.qq.com/appproxy/jump?go_url=mz_open&appId=YOUR_APP_ID&userId=token&tt="+0);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					LoongActivity.instance.startActivity(it);
					break;
				case 32768:
					btnBlueDiamond.setbackgroudImage("bluediamondbtn_p");
					break;
				case 32769:
					btnBlueDiamond.setbackgroudImage("bluediamondbtn");
					break;
				}
				return false;
			}
		});

		btnPrizeRes = (Button) con.findWidget("btnPrizeRes");
		btnPrizeRes.setbackgroudImage("btn_ball_get");
		// Starts gray and disabled; refresh() enables it only when levelPrizeState is 1 for a
		// member.
		btnPrizeRes.setStyle(Widget.STYLE_SHOWGRAY);
		btnPrizeRes.setEnabled(false);
		btnPrizeRes.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					MessageDialogue.openSystemMsg("", "正在领取蓝钻等级礼包，请稍候...", null);
					// Sends 83/3 with the id at the current index; for example, with ids [101,
					// 102] and index 0 it sends 101, and the outcome arrives as 83/4.
					if (levelPrizeId.get(levelPrizeIndex) != null) {
						Utilities.sendRequest((byte) 83, (byte) 3, levelPrizeId.get(levelPrizeIndex).intValue());
					}
					break;
				case 32768:
					btnPrizeRes.setbackgroudImage("btn_ball_get_p");
					break;
				case 32769:
					btnPrizeRes.setbackgroudImage("btn_ball_get");
					break;
				}
				return false;
			}
		});
		btnPrize = (Button) con.findWidget("btnPrize");
		btnPrize.setbackgroudImage("btn_ball_get");
		btnPrize.setStyle(Widget.STYLE_SHOWGRAY);
		btnPrize.setEnabled(false);
		btnPrize.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					MessageDialogue.openSystemMsg("", "正在领取蓝钻每日礼包，请稍候...", null);
					// The daily claim carries no id; the outcome arrives as 83/6.
					Utilities.sendRequest((byte) 83, (byte) 5);
					break;
				case 32768:
					btnPrize.setbackgroudImage("btn_ball_get_p");
					break;
				case 32769:
					btnPrize.setbackgroudImage("btn_ball_get");
					break;
				}
				return false;
			}
		});
		// Runs before any server data exists, so both states are 0 and the lists are empty:
		// buttons stay gray and the title reads level 1, since prizeLevel keeps its default.
		refresh();
		// Pushing con is what puts the form on screen.
		CommonComponent.getUIPanel().pushUI(con);
	}

	public void close() {
		// Order of teardown: close the form, restore the panel's status and enable flags, then
		// unregister so later type 83 segments no longer reach this instance.
		con.close();
		CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
		// The lists and JSON are dropped so a closed instance holds no prize data.
		if (levelPrizeList.size() > 0) {
			levelPrizeList.clear();
		}
		if (everydayPrizeList.size() > 0) {
			everydayPrizeList.clear();
		}
		if (levelPrizeId.size() > 0) {
			levelPrizeId.clear();
		}
		if (levelPrizeLvl.size() > 0) {
			levelPrizeLvl.clear();
		}
		jsonPerson = null;
	}

	// 根据参数刷新显示
	private void refresh() {
		// Default shown in the level title whenever no level value applies, as for a non-member or
		// an empty level list.
		int prizeLevel = 1;
		// 根据是否开通蓝钻和礼包的领取情况设置按钮状态
		if (isOpenBlueDiamond.equals("false")) {	//没有开通蓝钻，设置按钮为不可点击
			lblIsBlueDiamond.setTitle("您目前还不是蓝钻会员\n请快开通吧！");
			btnPrizeRes.setbackgroudImage("btn_ball_get");
			btnPrizeRes.setStyle(Widget.STYLE_SHOWGRAY);
			btnPrizeRes.setEnabled(false);

			btnPrize.setbackgroudImage("btn_ball_get");
			btnPrize.setStyle(Widget.STYLE_SHOWGRAY);
			btnPrize.setEnabled(false);
		} else {
			//开通蓝钻，但是礼包没领取
			if (everydayPrizeState == 1) {
				btnPrize.setbackgroudImage("btn_ball_get");
				// removeStyleFlag takes off the gray look that setStyle added in initFrm or an
				// earlier refresh.
				btnPrize.removeStyleFlag(Widget.STYLE_SHOWGRAY);
				btnPrize.setEnabled(true);
			}
			//开通蓝钻，每日礼包已经领取
			else if (everydayPrizeState == 2) {
				btnPrize.setbackgroudImage("btn_charge_prize_got");
				btnPrize.setStyle(Widget.STYLE_SHOWGRAY);
				btnPrize.setEnabled(false);
			}
			//开通蓝钻，每日礼包不能领取
			else if (everydayPrizeState == 0) {
				btnPrize.setbackgroudImage("btn_ball_get");
				btnPrize.setStyle(Widget.STYLE_SHOWGRAY);
				btnPrize.setEnabled(false);
			}

			//开通蓝钻，等级礼包没领取
			if (levelPrizeState == 1) {
				btnPrizeRes.setbackgroudImage("btn_ball_get");
				btnPrizeRes.removeStyleFlag(Widget.STYLE_SHOWGRAY);
				btnPrizeRes.setEnabled(true);
				// A claimable gift shows the level at the current index, while the claimed and
				// unavailable states show the last level; with levels [10, 20, 30] and index 1,
				// state 1 gives 20 and state 2 gives 30.
				if (levelPrizeLvl.get(levelPrizeIndex) != null) {
					prizeLevel = levelPrizeLvl.get(levelPrizeIndex);
				}
			}
			//开通蓝钻，等级礼包已经领取
			else if (levelPrizeState == 2) {
				btnPrizeRes.setbackgroudImage("btn_charge_prize_got");
				btnPrizeRes.setStyle(Widget.STYLE_SHOWGRAY);
				btnPrizeRes.setEnabled(false);
				if (levelPrizeLvl.get(levelPrizeLvl.size() - 1) != null) {
					prizeLevel = levelPrizeLvl.get(levelPrizeLvl.size() - 1);
				}
			}
			//开通蓝钻，等级礼包不能领取
			else if (levelPrizeState == 0) {
				btnPrizeRes.setbackgroudImage("btn_ball_get");
				btnPrizeRes.setStyle(Widget.STYLE_SHOWGRAY);
				btnPrizeRes.setEnabled(false);
				// Only this branch checks size first, so an empty list leaves prizeLevel at 1.
				if (levelPrizeLvl.size() > 0 && levelPrizeLvl.get(levelPrizeLvl.size() - 1) != null) {
					prizeLevel = levelPrizeLvl.get(levelPrizeLvl.size() - 1);
				}
			}
			lblIsBlueDiamond.setTitle("您目前是");
			// Level 0 hides the badge and levels 1 to 8 show the matching lan_zuan image; any
			// other number matches no case and keeps the previous badge state.
			switch (Integer.parseInt(blueDiamondLevel)) {
			case 0:
				btnBlueIcon.setVisible(false);
				btnBlueIcon.setbackgroudImage("lan_zuan0");
				break;
			case 1:
				btnBlueIcon.setVisible(true);
				btnBlueIcon.setbackgroudImage("lan_zuan1");
				break;
			case 2:
				btnBlueIcon.setVisible(true);
				btnBlueIcon.setbackgroudImage("lan_zuan2");
				break;
			case 3:
				btnBlueIcon.setVisible(true);
				btnBlueIcon.setbackgroudImage("lan_zuan3");

				break;
			case 4:
				btnBlueIcon.setVisible(true);
				btnBlueIcon.setbackgroudImage("lan_zuan4");
				break;
			case 5:
				btnBlueIcon.setVisible(true);
				btnBlueIcon.setbackgroudImage("lan_zuan5");
				break;
			case 6:
				btnBlueIcon.setVisible(true);
				btnBlueIcon.setbackgroudImage("lan_zuan6");
				break;
			case 7:
				btnBlueIcon.setVisible(true);
				btnBlueIcon.setbackgroudImage("lan_zuan7");
				break;
			case 8:
				btnBlueIcon.setVisible(true);
				btnBlueIcon.setbackgroudImage("lan_zuan8");
				break;
			}
		}

		lblLevelTitle.setTitle(prizeLevel + "级礼包");
		// 有提示信息时才显示
		if (!strTip.equals("")) {
			lblTip.setTitle(strTip);
		}

		// Prize slots are drawn after the button states; these methods only show widgets, so
		// callers hide stale slots first.
		refreshLevelPrizeData();

		refreshEverydayPrizeData();
	}

	/**
	 * Hides every level slot before the next prize is drawn, because refreshLevelPrizeData only
	 * makes slots visible and would otherwise leave the previous prize's icons on screen; it also
	 * clears the waiting message.
	 */
	private void refreshLeverlPrizeUIState() {
		//每次获取等级礼包的时候，重置UI
		btnResIcon0.setVisible(false);
		btnResIcon1.setVisible(false);
		btnResIcon2.setVisible(false);
		lblResValue0.setVisible(false);
		lblResValue1.setVisible(false);
		lblResValue2.setVisible(false);
		imgViewResFate.setVisible(false);
		imgViewResItem.setVisible(false);

		CommonComponent.getUIPanel().clearMessageDialogue();

	}

	private void refreshLevelPrizeData() {
		//初始化等级礼包奖励数据
		if (levelPrizeList.size() > 0 && levelPrizeList.get(levelPrizeIndex) != null) {
			if (levelPrizeIndex < levelPrizeList.size()) {
				PlayerPrize levelPrize = levelPrizeList.get(levelPrizeIndex);
				if (levelPrize != null) {
					// Type 4 shows an item, 6 shows resource amounts and 8 shows a fate; other
					// types draw nothing.
					switch (levelPrize.getPrizeType()) {
					case 4: {
						final GameItem item = levelPrize.getItem();
						resItem = item;
						if (item != null && item.getIcon() != null) {
							imgViewResItem.setImage(item.getIcon());
						}
						imgViewResItem.setVisible(true);
						if (!resItemHandlerAdded) {
							resItemHandlerAdded = true;
							imgViewResItem.addEventHandler(new EventHandler() {
								@Override
								public boolean handleEvent(Event e) {
									// A tap opens a ShowObjectDialog for the item at the tap
									// position and returns true; other events return false.
									if (e.event == 3) {

										if (resItem != null) {
											ShowObjectDialog sod = new ShowObjectDialog("", resItem, -1, -1, new int[0],
													new String[0], e.param.eventX, e.param.eventY, null);
											sod.open();
										}
										return true;
									}
									return false;
								}
							});
						}
						break;
					}
					case 6: {
						// The number of positive amounts chooses the layout below.
						int resCount = 0;
						for (int res : levelPrize.getResources()) {
							if (res > 0) {
								resCount++;
							}
						}
						// One resource goes in the middle slot 1, two go in slots 0 and 2, and
						// three fill slots 0, 1 and 2; zero or more than three positive amounts
						// match no case and show nothing. For example, resources [500, 0, 20, 0]
						// give resCount 2: 500 with task_bonus_money in slot 0 and 20 with credit
						// in slot 2.
						switch (resCount) {
						case 1: {
							int count = 0;
							String icon = "";
							int value = 0;
							for (int i = 0; i < levelPrize.getResources().length; i++) {
								if (levelPrize.getResources()[i] > 0) {
									if (count < 3) {
										count++;
										value = levelPrize.getResources()[i];

										// 取得图标
										switch (i) {
										case 0:
											icon = "task_bonus_money";
											break;
										case 1:
											icon = "icon_currency";
											break;
										case 2:
											icon = "credit";
											break;
										case 3:
											icon = "icon_physicalpower";
											break;
										}
									}
								}
							}
							// With an empty icon the slot stays hidden even though an amount was
							// found.
							if (!icon.equals("")) {
								btnResIcon1.setVisible(true);
								btnResIcon1.setbackgroudImage(icon);

								lblResValue1.setVisible(true);
								// getMoneyString formats the amount for display.
								lblResValue1.setTitle(Utilities.getMoneyString(value));
							}
							break;
						}
						case 2: {
							int count = 0;
							String firstIcon = "";
							String secondIcon = "";
							int firstValue = 0;
							int secondValue = 0;
							for (int i = 0; i < levelPrize.getResources().length; i++) {
								if (levelPrize.getResources()[i] > 0) {
									if (count < 3) {
										count++;
										if (count == 1) {
											firstValue = levelPrize.getResources()[i];

											// 取得图标
											switch (i) {
											case 0:
												firstIcon = "task_bonus_money";
												break;
											case 1:
												firstIcon = "icon_currency";
												break;
											case 2:
												firstIcon = "credit";
												break;
											case 3:
												firstIcon = "icon_physicalpower";
												break;
											}
										} else if (count == 2) {
											secondValue = levelPrize.getResources()[i];

											// 取得图标
											switch (i) {
											case 0:
												secondIcon = "task_bonus_money";
												break;
											case 1:
												secondIcon = "icon_currency";
												break;
											case 2:
												secondIcon = "credit";
												break;
											case 3:
												secondIcon = "icon_physicalpower";
												break;
											}
										}
									}
								}
							}
							// Slots 0 and 2 are used for two resources, leaving the middle slot
							// empty.
							if (!firstIcon.equals("")) {
								btnResIcon0.setVisible(true);
								btnResIcon0.setbackgroudImage(firstIcon);

								lblResValue0.setVisible(true);
								lblResValue0.setTitle(Utilities.getMoneyString(firstValue));
							}
							if (!secondIcon.equals("")) {
								btnResIcon2.setVisible(true);
								btnResIcon2.setbackgroudImage(secondIcon);

								lblResValue2.setVisible(true);
								lblResValue2.setTitle(Utilities.getMoneyString(secondValue));
							}
							break;
						}
						case 3: {
							int count = 0;
							String firstIcon = "";
							String secondIcon = "";
							String thirdIcon = "";
							int firstValue = 0;
							int secondValue = 0;
							int thirdValue = 0;
							for (int i = 0; i < levelPrize.getResources().length; i++) {
								if (levelPrize.getResources()[i] > 0) {
									if (count < 3) {
										count++;
										if (count == 1) {
											firstValue = levelPrize.getResources()[i];

											// 取得图标
											switch (i) {
											case 0:
												firstIcon = "task_bonus_money";
												break;
											case 1:
												firstIcon = "icon_currency";
												break;
											case 2:
												firstIcon = "credit";
												break;
											case 3:
												firstIcon = "icon_physicalpower";
												break;
											}
										} else if (count == 2) {
											secondValue = levelPrize.getResources()[i];

											// 取得图标
											switch (i) {
											case 0:
												secondIcon = "task_bonus_money";
												break;
											case 1:
												secondIcon = "icon_currency";
												break;
											case 2:
												secondIcon = "credit";
												break;
											case 3:
												secondIcon = "icon_physicalpower";
												break;
											}
										} else if (count == 3) {
											thirdValue = levelPrize.getResources()[i];

											// 取得图标
											switch (i) {
											case 0:
												thirdIcon = "task_bonus_money";
												break;
											case 1:
												thirdIcon = "icon_currency";
												break;
											case 2:
												thirdIcon = "credit";
												break;
											case 3:
												thirdIcon = "icon_physicalpower";
												break;
											}
										}
									}
								}
							}
							if (!firstIcon.equals("")) {
								btnResIcon0.setVisible(true);
								btnResIcon0.setbackgroudImage(firstIcon);

								lblResValue0.setVisible(true);
								lblResValue0.setTitle(Utilities.getMoneyString(firstValue));
							}
							if (!secondIcon.equals("")) {
								btnResIcon1.setVisible(true);
								btnResIcon1.setbackgroudImage(secondIcon);

								lblResValue1.setVisible(true);
								lblResValue1.setTitle(Utilities.getMoneyString(secondValue));
							}
							if (!thirdIcon.equals("")) {
								btnResIcon2.setVisible(true);
								btnResIcon2.setbackgroudImage(thirdIcon);

								lblResValue2.setVisible(true);
								lblResValue2.setTitle(Utilities.getMoneyString(thirdValue));
							}
							break;
						}
						}
						break;
					}
					case 8: {
						// Type 8 carries a fate instead of an item; its tap handler below works
						// like the item one.
						final Fate fate = levelPrize.getFate();
						resFate = fate;
						if (fate != null && fate.icon != null) {
							imgViewResFate.setImage(fate.icon);
						}

						imgViewResFate.setVisible(true);
						if (!resFateHandlerAdded) {
							resFateHandlerAdded = true;
							imgViewResFate.addEventHandler(new EventHandler() {
								@Override
								public boolean handleEvent(Event e) {
									if (e.event == 3) {
										if (resFate != null) {
											ShowObjectDialog sod = new ShowObjectDialog("", resFate, -1, -1, new int[0],
													new String[0], e.param.eventX, e.param.eventY, null);
											sod.open();
										}
										return true;
									}
									return false;
								}
							});
						}
						break;
					}
					}
				}
			}
		}
	}

	//根据获取的包数据，刷新每日礼包的数据
	private void refreshEverydayPrizeData() {
		// Same flow as the level gift but with two slots: one resource goes in slot 1, two go in
		// slots 0 and 1, and three or more show nothing.
		if (everydayPrizeList.size() > 0 && everydayPrizeList.get(everydayPrizeIndex) != null) {
			if (everydayPrizeIndex < everydayPrizeList.size()) {
				PlayerPrize everydayPrize = everydayPrizeList.get(everydayPrizeIndex);
				if (everydayPrize != null) {
					switch (everydayPrize.getPrizeType()) {
					case 4: {
						final GameItem item = everydayPrize.getItem();
						everyItem = item;
						if (item != null && item.getIcon() != null) {
							imgViewEveryItem.setImage(item.getIcon());
						}
						imgViewEveryItem.setVisible(true);
						if (!everyItemHandlerAdded) {
							everyItemHandlerAdded = true;
							imgViewEveryItem.addEventHandler(new EventHandler() {
								@Override
								public boolean handleEvent(Event e) {
									if (e.event == 3) {

										if (everyItem != null) {
											ShowObjectDialog sod = new ShowObjectDialog("", everyItem, -1, -1, new int[0],
													new String[0], e.param.eventX, e.param.eventY, null);
											sod.open();
										}
										return true;
									}
									return false;
								}
							});
						}
						break;
					}
					case 6: {
						int resCount = 0;
						for (int res : everydayPrize.getResources()) {
							if (res > 0) {
								resCount++;
							}
						}
						switch (resCount) {
						case 1: {
							int count = 0;
							String icon = "";
							int value = 0;
							for (int i = 0; i < everydayPrize.getResources().length; i++) {
								if (everydayPrize.getResources()[i] > 0) {
									if (count < 3) {
										count++;
										value = everydayPrize.getResources()[i];

										// 取得图标
										switch (i) {
										case 0:
											icon = "task_bonus_money";
											break;
										case 1:
											icon = "icon_currency";
											break;
										case 2:
											icon = "credit";
											break;
										case 3:
											icon = "icon_physicalpower";
											break;
										}
									}
								}
							}
							if (!icon.equals("")) {
								btnEveryIcon1.setVisible(true);
								btnEveryIcon1.setbackgroudImage(icon);

								lblEveryValue1.setVisible(true);
								lblEveryValue1.setTitle(Utilities.getMoneyString(value));
							}
							break;
						}
						case 2: {
							int count = 0;
							String firstIcon = "";
							String secondIcon = "";
							int firstValue = 0;
							int secondValue = 0;
							for (int i = 0; i < everydayPrize.getResources().length; i++) {
								if (everydayPrize.getResources()[i] > 0) {
									if (count < 3) {
										count++;
										if (count == 1) {
											firstValue = everydayPrize.getResources()[i];

											// 取得图标
											switch (i) {
											case 0:
												firstIcon = "task_bonus_money";
												break;
											case 1:
												firstIcon = "icon_currency";
												break;
											case 2:
												firstIcon = "credit";
												break;
											case 3:
												firstIcon = "icon_physicalpower";
												break;
											}
										} else if (count == 2) {
											secondValue = everydayPrize.getResources()[i];

											// 取得图标
											switch (i) {
											case 0:
												secondIcon = "task_bonus_money";
												break;
											case 1:
												secondIcon = "icon_currency";
												break;
											case 2:
												secondIcon = "credit";
												break;
											case 3:
												secondIcon = "icon_physicalpower";
												break;
											}
										}
									}
								}
							}
							if (!firstIcon.equals("")) {
								btnEveryIcon0.setVisible(true);
								btnEveryIcon0.setbackgroudImage(firstIcon);

								lblEveryValue0.setVisible(true);
								lblEveryValue0.setTitle(Utilities.getMoneyString(firstValue));
							}
							if (!secondIcon.equals("")) {
								btnEveryIcon1.setVisible(true);
								btnEveryIcon1.setbackgroudImage(secondIcon);

								lblEveryValue1.setVisible(true);
								lblEveryValue1.setTitle(Utilities.getMoneyString(secondValue));
							}
							break;
						}
						}
						break;
					}
					case 8: {
						final Fate fate = everydayPrize.getFate();
						everyFate = fate;
						if (fate != null && fate.icon != null) {
							imgViewEveryFate.setImage(fate.icon);
						}

						imgViewEveryFate.setVisible(true);
						if (!everyFateHandlerAdded) {
							everyFateHandlerAdded = true;
							imgViewEveryFate.addEventHandler(new EventHandler() {
								@Override
								public boolean handleEvent(Event e) {
									if (e.event == 3) {
										if (everyFate != null) {
											ShowObjectDialog sod = new ShowObjectDialog("", everyFate, -1, -1, new int[0],
													new String[0], e.param.eventX, e.param.eventY, null);
											sod.open();
										}
										return true;
									}
									return false;
								}
							});
						}
						break;
					}
					}
				}

			}
		}
	}

	/**
	 * Hides every daily slot before redrawing after a daily claim, and clears the waiting message.
	 */
	private void refreshEveryPrizeUIState() {
		//每次获取每日礼包的时候，重置UI
		btnEveryIcon0.setVisible(false);
		btnEveryIcon1.setVisible(false);
		lblEveryValue0.setVisible(false);
		lblEveryValue1.setVisible(false);
		imgViewEveryFate.setVisible(false);
		imgViewEveryItem.setVisible(false);

		CommonComponent.getUIPanel().clearMessageDialogue();

	}

	//从包中获取礼包数据
	private void levelPrizeData(UWAPSegment segment) {
		// The byte block holds a count byte followed by that many PlayerPrize records read by
		// load; the count is signed, so a value above 127 reads as negative and the loop adds
		// nothing. An IOException stops reading and keeps the prizes loaded so far, since the list
		// was cleared first.
		byte[] data = segment.readBytes();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte size = dis.readByte();
			levelPrizeList.clear();
			for (int i = 0; i < size; i++) {
				PlayerPrize prize = new PlayerPrize();
				prize.load(dis);
				levelPrizeList.add(prize);
			}
		} catch (IOException e) {
		}
	}

	//从包中获取礼包数据
	private void everydayPrizeData(UWAPSegment segment) {
		// Same record format as the level block; this is the second block in the 83/2 reply.
		byte[] data = segment.readBytes();
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		try {
			byte size = dis.readByte();
			everydayPrizeList.clear();
			for (int i = 0; i < size; i++) {
				PlayerPrize prize = new PlayerPrize();
				prize.load(dis);
				everydayPrizeList.add(prize);
			}
		} catch (IOException e) {
		}
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		// Only main type 83 is handled; the method returns false in every case.
		if (segment.mainType == 83) {
			switch (segment.subType) {
			case 2: //服务器返回礼包信息，并初始化数据
			{
				// The reply's fields must be read in this order: tip text, level prize block,
				// daily prize block, level state, daily state, prize ids, prize levels.
				strTip = segment.readString();
				levelPrizeData(segment);
				everydayPrizeData(segment);
				levelPrizeState = segment.readByte();
				everydayPrizeState = segment.readByte();
				int[] prizeId = segment.readInts();
				int[] prizeLevel = segment.readInts();
				// Ids and levels are appended in reply order, so position i in both lists belongs
				// to level prize i.
				for (int i = 0; i < prizeId.length; i++) {
					levelPrizeId.add(prizeId[i]);
				}
				for (int i = 0; i < prizeLevel.length; i++) {
					levelPrizeLvl.add(prizeLevel[i]);
				}
				refresh();
				// Clears the waiting message opened in the constructor once the data is drawn.
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
			case 4: //领取等级礼包的结果
			{
				byte result = segment.readByte();
				// Only result 1 changes state; any other result just clears the waiting message
				// and leaves the buttons as they were.
				if (result == 1) {
					// With three level prizes, a success at index 0 moves to index 1 with state 1;
					// a success at index 2 sets state 2 and keeps the index, so the title shows
					// the last level.
					if (levelPrizeIndex + 1 < levelPrizeList.size()) {	//还有下一个等级礼包
						levelPrizeIndex++;
						levelPrizeState = 1;
						// Hiding the old slots first lets refresh() draw the next prize on an
						// empty layout.
						refreshLeverlPrizeUIState();
					} else {
						levelPrizeState = 2;
					}
					refresh();
				}
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
			case 6: //领取每日礼包的结果
			{
				byte result = segment.readByte();
				if (result == 1) {
					// The daily gift is marked as taken so refresh() shows the claimed image and
					// disables the button.
					everydayPrizeState = 2;//每日礼包已领取
					refreshEveryPrizeUIState();//领取每日礼包，所以需要重置UI
					refresh();
				}
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
			}
		}
		return false;
	}

}

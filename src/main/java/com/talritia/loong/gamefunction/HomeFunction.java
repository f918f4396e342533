/*
 * Runs the home screen: a horizontally scrolling town with parallax layers, eight tappable
 * building icons, the player with up to four companions, drifting clouds, a per-build corner
 * button and a server clock. init loads the images and builds the icon rectangles, widgets, cloud
 * actions and standing points, and paint, cycle and the touch handlers all read those fields, so
 * init must run first; release nulls them again. The touch handlers and cycle share offsetX:
 * onScroll drags it within bounds, onActionUp turns the last drag step into a fling, cycle decays
 * that fling, and paint draws every layer from it. paint also writes each companion's standing
 * point, which the click handlers then match to find the tapped companion.
 */
package com.talritia.loong.gamefunction;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmDeityBeast;
import com.talritia.loong.ui.frm.FrmGemStoneInlaid;
import com.talritia.loong.ui.frm.FrmGuildList;
import com.talritia.loong.ui.frm.FrmRankingList;
import com.talritia.loong.ui.frm.FrmRecruitRefining;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.FunctionWidget;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.tencent.TencentBlueDiamond;
import com.galvoria.loong.tt360.Activity360;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 首页默认界面。
 */
public class HomeFunction extends GameFunction {

	/* 首页功能图片绘制坐标 */
	private static int[][] FUNC_POSITION = {
			{ 75, 138 },
			{ 245, 108 },
			{ 519, 101 },
			{ 703, 143 },
			{ 820, 109 },
			{ 968, 152 },
			{ 1185, 134 },
			{ 1423, 124 }
	};

	/**
	 * Function id for each home icon. Index i pairs with FUNC_POSITION[i], func_images[2i] and
	 * [2i+1], func_rect[i] and homeWidgets[i], and its length sizes homeWidgets, so these arrays
	 * must keep the same length and order.
	 */
	private static int[] FUNC_IDS = {
			11,
			12,
			1,
			14,
			13,
			21,
			22,
			23
	};
	
	/* 用于对话框下方按钮的显示位置移动代码 */
	private static int TALKMENU_BOTTON_MOVEY = 8;

	/**
	 * Four companion standing points built in init: 0 and 1 are the inner left and right spots, 2
	 * and 3 the outer ones. paint copies them into the pets, and onClick and onActionDown match
	 * pets against them.
	 */
	private int[][] position;
	/**
	 * Icon rectangles in unscrolled building coordinates; they are drawn and hit-tested shifted by
	 * offsetX / 2.
	 */
	private Rectangle func_rect[];
	/**
	 * Index of the icon under the finger, or -1 when there is none; paint draws the pressed image
	 * for this index.
	 */
	private byte func_press_id = -1;
	private Image func_images[];

	public static int chatOpen = 1;

	MediaPlayer mediaPlayer;

	/** 滚屏初始X值，增量计算参考线 */
	private int lastX, deltaX, offsetX, beforeOffsetX;
	private UWAPSegment loginResponse;
	/**
	 * Counts cycle frames since the current fling began and sets how fast it slows; onActionDown
	 * resets it to 0.
	 */
	private int time;

	// 首页相关图片资源 begin
	private Image homeBuildingImage; // 首页建筑物
	private Image sdkcenterup;
	private Image sdkcenterdown;
	private Image homeBgImage; // 首页背景图
	private Image homeMountainImage; // 首页远景
	private Image homeMountainImageBg; // 近景
	private Image homeCloudBackImage; // 背景云
	private Image homeCloudFrontImage; // 前景云
	private Image stateImage; // 建筑状态标记
	private Image homeplatImage;
	/**
	 * True while the corner button is held down, so that paint draws its pressed image.
	 */
	private boolean updown;

	// 首页相关图片资源 end

	private JGSprite[] clouds;
	private JGAction[] cloudActs;
	/**
	 * Start x,y pairs for the six clouds, relative to their parent node: cloud i starts at
	 * (cloudPosition[2i], cloudPosition[2i+1]).
	 */
	private final int[] cloudPosition = { 400, -110, 400, -60, -400, -20, 400, 20, -400, 130, 400, 130 };
	/**
	 * Per-cloud direction used by makeCloudAction: 0 drifts 800 to the right, any other value
	 * drifts 800 to the left.
	 */
	private final int[] cloudDir = { 1, 1, 0, 1, 0, 1 };

	private JGNode cloudsBack;
	private JGNode cloudsFront;

	/**
	 * One widget per icon, created in init with ids "HomeFunction_1" upward.
	 */
	private FunctionWidget[] homeWidgets = new FunctionWidget[FUNC_IDS.length];

	// 豪华签到界面
	private boolean signinPoped = false;

	/** 新同伴信息 */
	private int[] newCompanion = null;
	/**
	 * Parallel to newCompanion: the entry at the same index gives the portrait id and display name
	 * for that companion.
	 */
	private int[] newCompPortId = null;
	private String[] newCompName = null;
	/**
	 * Function id to open on the next init, or -1 for none; init clears it after one use.
	 */
	private int popFuncWhenOpen = -1;

	/** 当前是否在初始化新同伴图片中 */
	private boolean isInitializingImages = false;

	public HomeFunction(int id) {
		super(id);
	}

	/**
	 * 是否开启相应功能按钮
	 * 
	 * @param id
	 *            功能按钮id
	 * @return true功能按钮开启，false功能按钮未开启
	 */
	private boolean isHomeFunctionOpened(int id) {
		return isFunctionOpened(id);
	}

	/**
	 * 获取未开启功能的提示
	 * 
	 * @param id
	 *            功能按钮id
	 */
	private String getOpenMsg(int id) {
		// Linear search over the registered function items. It returns null when the id is
		// unknown, and onClick treats null or an empty text as no dialog.
		List<GameFunctionItem> itemList = GameFunction.getGameFunctionItems();
		for (GameFunctionItem item : itemList) {
			if (item.getId() == id) {
				return item.getOpenMsg();
			}
		}
		return null;
	}

	private boolean autoScroll = false;

	@Override
	public boolean isPrepared() {
		// The home screen is ready only once the player's login flag is set.
		return CommonData.player.login;
	}

	@Override
	public void reset() {

	}

	/**
	 * 根据id获取首页功能图层
	 * 
	 * @param id
	 *            id
	 * @return widget
	 */
	public FunctionWidget getHomeFunctionWidget(String id) {
		// Answers only while this is the current function; otherwise, or when no widget id
		// matches, it returns null. Ids follow the "HomeFunction_" + (i + 1) scheme set in init.
		if (GameFunction.getCurrentFunction() == this) {
			for (FunctionWidget widget : homeWidgets) {
				if (widget.getId().equals(id)) {
					return widget;
				}
			}
			return null;
		} else {
			return null;
		}
	}

	/**
	 * 设置新增的同伴列表。 由其他地方设定，在本类中显示提示后置-1
	 * 
	 * @param newcomp
	 */
	public void setNewCompanion(int[] newcomp) {
		// cycle consumes this array in place: each shown entry is overwritten with -1, and the
		// whole array is dropped once no entry other than -1 remains.
		newCompanion = newcomp;
	}

	public void setNewCompPortId(int[] newportid) {
		newCompPortId = newportid;
	}

	public void setNewCompName(String[] newname) {
		newCompName = newname;
	}

	/**
	 * 设置登录返回的消息段
	 * 
	 * @param loginResponse
	 */
	public void setLoginResponse(UWAPSegment loginResponse) {
		this.loginResponse = loginResponse;
	}

	public void setPopFuncWhenOpen(int id) {
		popFuncWhenOpen = id;
	}

	@Override
	public void onClick(EventParam parm) {
		super.onClick(parm);
		// While a fling is running, including one just started by onActionUp after a drag, taps
		// are ignored so that a drag-release does not also open something.
		if (autoScroll) {
			return;
		}
		// 主城里面弹出玩家详细信息界面
		if (CommonComponent.getUIPanel().enableMenuUI && CommonComponent.getUIPanel().getTopUI() == null) {
			// Screen coordinates of the tap. Hit tests run only while the menu UI is enabled and
			// no form is on top.
			int x = parm.eventX;
			int y = parm.eventY;
			int[] collosion = CommonData.player.getCollisionBox();

			// Player box layout: box[0] is the centre x and box[2] the width, and the box runs
			// vertically from box[1] down to box[1] + box[3]; all the bounds are strict.
			if (x < collosion[0] + collosion[2] / 2 && x > collosion[0] - collosion[2] / 2 && y < collosion[1] + collosion[3]
					&& y > collosion[1]) {
				MediaManager.getInstance().playSound(1, 0);
				// A player tap stores 0 as the selection, while a companion tap stores the pet id;
				// the detail form reads it back through the "selectNum" global.
				selectedNum = 0;
				GlobalVar.setGlobalValue("selectNum", selectedNum);
				UIContainer con = CommonComponent.getUIPanel().createFromFile("frmPlayerDetailUI", "ui_playerdetailui");

				CommonComponent.getUIPanel().pushUI(con);
			}

			for (int i = 0; i < position.length; i++) {

				// Companion hit box: 80 wide, centred on the standing x, and 110 tall, ending at
				// the standing y. It is not shifted by the scroll because companions are drawn
				// without offset. For example, the point (520, 600) gives x 480..560 and y
				// 490..600.
				Rectangle rect = new Rectangle(position[i][0] - 40, position[i][1] - 110, 80, 110);
				if (rect.containsPoint(x, y)) {
					int myX = position[i][0];
					int myY = position[i][1];
					for (int idx = CommonData.player.formationSlots.length - 1; CommonData.player.formationSlots != null
							&& idx >= 0; idx--) {
						if (CommonData.player.formationSlots[idx] >= 0) {
							Pet pet = CommonData.player.getPet(CommonData.player.formationSlots[idx]);
							// Finds the tapped pet by the pixel position that paint assigned, so
							// this works only after paint has placed the pets since init.
							if (pet.pixelX == position[i][0] && pet.pixelY == position[i][1]) {
								MediaManager.getInstance().playSound(1, 0);
								selectedNum = CommonData.player.formationSlots[idx];
								Log.d("update", "" + selectedNum);
								// sel becomes the pet's index in the level-ordered id list; the
								// last match wins, and sel stays 0 if the pet is absent. The tab
								// shown is one past that index.
								int[] positionNum = CommonData.player.getPetIDsOrderbyLevel();
								int sel = 0;
								for (int j = 0; j < positionNum.length; j++) {
									if (selectedNum == positionNum[j]) {
										sel = j;
									}
								}
								UIContainer con = CommonComponent.getUIPanel().createFromFile(
										"frmPlayerDetailUI", "ui_playerdetailui");
								TabPanel tPanel = (TabPanel) con.findWidget("yeqian");
								tPanel.setSelection(sel + 1);
								con.findWidget("jiaosexingxiang");
								CommonComponent.getUIPanel().pushUI(con);
							}
						}

					}

				}
			}

			// 功能图标点击
			for (int i = 0; i < func_rect.length; i++) {
				// Icons are drawn at func_rect.x + offsetX / 2, so the tap is moved back into
				// building coordinates. With offsetX = -200, a tap at x = 500 is tested at 600.
				if (func_rect[i].containsPoint(x - offsetX / 2, y)) {
					if (isHomeFunctionOpened(FUNC_IDS[i])) {
						MediaManager.getInstance().playSound(1, 0);
						// The widget is notified with event 3 before the navigation below runs.
						homeWidgets[i].fireEvent(3, new EventParam(0, 0, null));
						if (FUNC_IDS[i] == 14) {
							// 公会
							//玩家无公会时预先打开公会列表
							if(CommonData.player.guildId == 0){
								// Each frame below is constructed only when no container of that
								// name is already on the panel, so repeated taps do not stack a
								// second copy.
								if (CommonComponent.getUIPanel().findUIContainer("frmGuildList") == null) {
									new FrmGuildList();
								}
							}else {
								GameFunction.switchToFunction(14);
							}
						} else if (FUNC_IDS[i] == 21) {
							// 招募
							if (CommonComponent.getUIPanel().findUIContainer("frmRecruit") == null) {
								new FrmRecruitRefining();
							}
						} else if (FUNC_IDS[i] == 22) {
							// 神兽
							if (CommonComponent.getUIPanel().findUIContainer("frmDeityBeast") == null) {
								new FrmDeityBeast();
							}
						} else if (FUNC_IDS[i] == 23) {
							// 宝石镶嵌
							if (CommonComponent.getUIPanel().findUIContainer("frmGemstoneInlaid") == null) {
								new FrmGemStoneInlaid();
							}
						} else {
							GameFunction.switchToFunction(FUNC_IDS[i]);
						}
					} else {
						// A locked icon shows its open message in an OK dialog, but only when that
						// text is non-empty.
						String tip = getOpenMsg(FUNC_IDS[i]);
						// 提示框信息
						if (!TextUtils.isEmpty(tip)) {
							MessageDialogue msgDialogue = new MessageDialogue("", tip, true,
									MessageDialogue.MSG_BUTTON_OK, null);
							msgDialogue.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);

						}
					}
					// Only the first icon whose rectangle contains the tap is handled.
					break;
				}
			}

			// 渠道按钮
			if (CommonData.isDownJoyVersion() || CommonData.isUCVersion() || CommonData.isCMCCVersion()
					|| CommonData.isTencentVersion() || CommonData.isMsdkVersion() || CommonData.isGatewayVersion()
					|| CommonData.isXIAOMIVersion() || CommonData.isXinMeiVersion() || CommonData.is360Version()
					|| CommonData.isFSKVersion() || CommonData.isYAYAVersion()) {

				// Corner button area at the bottom left: 81x76 scaled pixels, with its top edge at
				// viewHeight minus scaled 150 minus TALKMENU_BOTTON_MOVEY, the same top edge paint
				// uses for the button image.
				int menuH = ResolutionHelper.sharedResolutionHelper().toScaledPixel(150);
				Rectangle rect = new Rectangle(0, World.viewHeight - menuH - TALKMENU_BOTTON_MOVEY,
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(81), ResolutionHelper
								.sharedResolutionHelper().toScaledPixel(76));
				if (rect.containsPoint(x, y)) {
					// Each build reacts in its own way: a plugin message with what set to 1, 0 or
					// left at its default, opening a frame, or an open request that is sent only
					// while CommonData.btnState_360 is 1.
					if (CommonData.isCMCCVersion()) {
						Message msg = new Message();
						msg.what = 1;
						TalritiaChannelPlugins.inst().sendMessage(msg);
					} else if (CommonData.isDownJoyVersion()) {
						Message msg = new Message();
						TalritiaChannelPlugins.inst().sendMessage(msg);
					} else if (CommonData.isUCVersion() || CommonData.isBaiduVersion()) {
						// UC
					} else if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {

						if (CommonComponent.getUIPanel().findUIContainer("frmBlueDiamond") == null) {
							new TencentBlueDiamond();
						}

					} else if (CommonData.isFSKVersion()) {
						Message msg = new Message();
						msg.what = 0;
						TalritiaChannelPlugins.inst().sendMessage(msg);
					} else if (CommonData.isGatewayVersion()) {
						String url = "";
						String mainUrl = "";
						if (mainUrl != null && mainUrl.equals("") == false) {
							url += mainUrl;
						}
						if (url != null && url.equals("") == false) {
							Uri uri = Uri.parse(url);
							Intent it = new Intent(Intent.ACTION_VIEW, uri);
							LoongActivity.instance.startActivity(it);
						}
					} else if (CommonData.isXIAOMIVersion()) {
					} else if (CommonData.isXinMeiVersion()) {
						String url = "";
						String mainUrl = "";
						if (mainUrl != null && mainUrl.equals("") == false) {
							url += mainUrl;
						}
						if (url != null && url.equals("") == false) {
							Message msg = new Message();
							msg.what = 9999;
							msg.obj = url;
							LoongActivity.instance.tencentHandler.sendMessage(msg);
						}

					} else if (CommonData.is360Version()) {
						if (CommonData.btnState_360 == 1) {
							Activity360 mInstance = Activity360.getActivity360Instance();
							mInstance.openRequest();
						}

					} else if (CommonData.isYAYAVersion()) {
						Message m = new Message();
						TalritiaChannelPlugins.inst().sendMessage(m);
					}
				}
			}

		}
	}

	@Override
	public void onScroll(EventParam parm) {
		super.onScroll(parm);
		if (CommonComponent.getUIPanel().enableMenuUI && CommonComponent.getUIPanel().getTopUI() == null && !GuideUI.hasGuide(false)) {
			// Keeps the previous offset so that onActionUp's difference measures only the last
			// drag step.
			beforeOffsetX = offsetX;
			// The new offset is the drag distance between the event's two x coordinates, added to
			// lastX, the offset captured at touch-down.
			offsetX = (parm.pointX - parm.eventX) + lastX;

			// Clamp to [(viewWidth - buildingWidth) * 2, 0]. With viewWidth 1280 and a building
			// 2000 wide, the minimum is -1440; the building is drawn at offsetX / 2 = -720, so its
			// right edge lands exactly on the screen edge at 1280.
			if (offsetX > 0) {
				offsetX = 0;
			}
			else if( offsetX < ((World.viewWidth - homeBuildingImage.getWidth())* 2)) {
				offsetX = (World.viewWidth - homeBuildingImage.getWidth())* 2;
			}
		}
	}

	@Override
	public void onActionDown(EventParam parm) {
		super.onActionDown(parm);
		int eventX = parm.eventX;
		int eventY = parm.eventY;

		// 位置偏移
		for (int i = 0; i < func_rect.length; i++) {
			// Uses the same offsetX / 2 shift as onClick, so the pressed highlight matches the
			// icon that a tap would open.
			if (func_rect[i].containsPoint(eventX - offsetX / 2, eventY)) {
				func_press_id = (byte) i;
				break;
			}
		}

		int[] collosion = CommonData.player.getCollisionBox();
		if (eventX < collosion[0] + collosion[2] / 2 && eventX > collosion[0] - collosion[2] / 2
				&& eventY < collosion[1] + collosion[3] && eventY > collosion[1]) {
			// The player is put in state 7 while pressed; onActionUp returns it to 0.
			CommonData.player.setState((byte) 7);
		}

		for (int i = 0; i < position.length; i++) {

			Rectangle rect = new Rectangle(position[i][0] - 40, position[i][1] - 110, 80, 110);
			if (rect.containsPoint(eventX, eventY)) {
				int myX = position[i][0];
				int myY = position[i][1];
				for (int idx = CommonData.player.formationSlots.length - 1; CommonData.player.formationSlots != null
						&& idx >= 0; idx--) {
					if (CommonData.player.formationSlots[idx] >= 0) {
						Pet pet = CommonData.player.getPet(CommonData.player.formationSlots[idx]);
						if (pet.pixelX == position[i][0] && pet.pixelY == position[i][1]) {
							// A pressed companion also enters state 7 until the finger is lifted.
							pet.setState((byte) 7);
						}
					}

				}

			}
		}

		int menuH = ResolutionHelper.sharedResolutionHelper().toScaledPixel(150);
		if (CommonData.isDownJoyVersion() || CommonData.isUCVersion() || CommonData.isBaiduVersion() || CommonData.isTencentVersion()
				|| CommonData.isMsdkVersion() || CommonData.isGatewayVersion() || CommonData.is360Version()
				|| CommonData.isFSKVersion() || CommonData.isYAYAVersion()) {
			// The down-state area is 100x85 scaled pixels, larger than the 81x76 area onClick
			// tests. Inside it, updown makes paint show the pressed image.
			Rectangle rect = new Rectangle(0, World.viewHeight - menuH - TALKMENU_BOTTON_MOVEY, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(100), ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(85));
			if (rect.containsPoint(eventX, eventY)) {
				updown = true;
			}
		}
		// A touch-down stops any fling, restarts the decay counter and anchors lastX, so the next
		// onScroll measures from the current offset.
		autoScroll = false;
		time = 0;
		lastX = offsetX;
		beforeOffsetX = offsetX;

	}

	@Override
	public void onActionUp(EventParam parm) {
		super.onActionUp(parm);
		int eventX = parm.eventX;
		int eventY = parm.eventY;

		// Lifting the finger clears the pressed icon and the corner button, and resets the player
		// and every formation pet to state 0.
		func_press_id = -1;
		updown = false;

		CommonData.player.setState((byte) 0);
		for (int idx = CommonData.player.formationSlots.length - 1; CommonData.player.formationSlots != null && idx >= 0; idx--) {
			if (CommonData.player.formationSlots[idx] >= 0) {
				Pet pet = CommonData.player.getPet(CommonData.player.formationSlots[idx]);
				pet.setState((byte) 0);
			}
		}
		// deltaX is the movement of the last scroll step. For example, offsets of -300 then -312
		// give -12, which starts a leftward fling; a tap with no scroll gives 0, so no fling
		// starts.
		deltaX = offsetX - beforeOffsetX;
		if (deltaX == 0) {
			autoScroll = false;
		} else {
			autoScroll = true;
		}

	}

	@Override
	public void cycle() {
		// The player animates every frame, but pets animate only while no form is on top, and only
		// the first four found.
		CommonData.player.doCycle();

		int companionCount = 0;

		if (CommonComponent.getUIPanel().getTopUI() == null) {
			for (int i = 0; CommonData.player.formationSlots != null && i < CommonData.player.formationSlots.length; i++) {
				if (CommonData.player.formationSlots[i] >= 0) {
					Pet pet = CommonData.player.getPet(CommonData.player.formationSlots[i]);
					if (pet != null) {
						pet.doCycle();
						companionCount++;
					}
				}
				if (companionCount == 4) {
					break;
				}
			}
		}
		CommonComponent.getUIPanel().vipui.cycle();

		if (GameFunction.getCurrentFunction() == this) {

			// While a guide is active, this marks that a guide has been shown, stops the fling and
			// returns early, skipping the companion dialog, the money refresh and the scrolling
			// below.
			if (GuideUI.hasGuide(false)) {
				GuideUI.canShowGuide = true;
				autoScroll = false;
				return;
			} else {
				// Once a guide has been shown, a pending task-finished flag is dropped instead of
				// opening the task form.
				if (GuideUI.canShowGuide) {
					CommonData.newFinishTaskFlag = false;
				}
				// Otherwise the task form opens as soon as no form is on top, and the flag is
				// cleared so it opens only once.
				if (CommonData.newFinishTaskFlag == true && !GuideUI.hasGuide(false)) {
					if (CommonComponent.getUIPanel().getTopUI() == null) {
						CommonData.newFinishTaskFlag = false;
						UIContainer con = CommonComponent.getUIPanel().createFromFile("frmTaskUI", "ui_task");
						CommonComponent.getUIPanel().pushUI(con);
					}
				}

			}
		}

		/* 显示新增同伴界面 */
		if ((GameFunction.getCurrentFunction() == this) && (CommonComponent.getUIPanel().getTopUI() == null)
				&& (newCompanion != null) && !isInitializingImages) {
			// Guard flag held for the whole block so that it is not re-entered while the dialog is
			// built.
			isInitializingImages = true;
			boolean goon = true;
			boolean popnew = false;
			// Shows only the first entry that is not -1 and marks it consumed. Pushing the form
			// makes the top UI non-null, so the next companion waits until this dialog is closed.
			for (int i = 0; i < newCompanion.length && goon; i++) {
				if (newCompanion[i] != -1) {
					popnew = true;
					newCompanion[i] = -1;
					goon = false;

					UIContainer frmNewComp = CommonComponent.getUIPanel().createFromFile("frmNewCompanion",
							"ui_newcompanion");
					frmNewComp.setDarkBG(true);
					CommonComponent.getUIPanel().pushUI(frmNewComp);
					frmNewComp.findWidget("lblCongratulation").addStyleFlag(Widget.STYLE_HCENTER);
					frmNewComp.findWidget("lblNewMsg").addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
					String tmpstr = Utilities.getLocalizeString(R.string.StageFunction_CompName);
					// newCompName and newCompPortId are indexed by the same i, so they must be at
					// least as long as newCompanion.
					frmNewComp.findWidget("lblNewMsg").setTitle(tmpstr + " " + newCompName[i]);
					try {
						// Portrait data is looked up as "half_" + portrait id. On an IOException
						// the trace is printed and the dialog stays up without a portrait.
						byte[] bs = ImageManager.portraitResource.getResourceData("half_" + newCompPortId[i]);
						Image headimage = Image.createImage(new ByteArrayInputStream(bs), "portraitResource:"
								+ "half_" + newCompPortId[i]);
						frmNewComp.findWidget("portrait").setbackgroudImage(headimage);
						frmNewComp.findWidget("portrait").addStyleFlag(Widget.STYLE_FLIPX);
						frmNewComp.findWidget("portrait").addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}

			if (popnew) {
				MediaManager.getInstance().playSound(17, 0);
			}

			// goon is still true only when no entry other than -1 was found, so the exhausted
			// array is released.
			if (goon) {
				newCompanion = null;
			}
			isInitializingImages = false;

		}

		// Keeps the money globals current every frame while the player detail form is open.
		if ((CommonComponent.getUIPanel().findUIContainer("frmPlayerDetailUI") != null)) {

			GlobalVar.setGlobalValue("player_money", CommonData.player.money + "");
			GlobalVar.setGlobalValue("player_TianBi", CommonData.player.currency + "");

		}

		// 地图自动滚屏处理
		if (autoScroll) {
			// Speed falls by 3 per frame and each frame moves 2 * v. For deltaX = -12, the moves
			// are -24, -18, -12 and -6, and v reaches 0 on the fifth frame, a total of -60.
			int v = (Math.abs((deltaX)) - time * 3);
			if (v <= 0) {
				autoScroll = false;
				deltaX = 0;
			} else {
				if (deltaX < 0) {
					offsetX = offsetX - v * 2;
				} else {
					offsetX = offsetX + v * 2;
				}

				// The same bounds as onScroll keep a fling from running past either end of the
				// building.
				if (offsetX > 0) {
					offsetX = 0;
				}
				else if(offsetX < ((World.viewWidth - homeBuildingImage.getWidth())* 2)) {
					offsetX = (World.viewWidth - homeBuildingImage.getWidth()) * 2;
				}
			}
			time++;
		}

	}

	public int selectedNum = 0;
	/** 建筑状态信息 */
	private Map<Integer, Boolean> buildingStateMap = new HashMap<Integer, Boolean>();

	/**
	 * Layers are drawn back to front, with parallax from offsetX: far hills at offsetX / 6,
	 * mountains at / 4, the building and icons at / 2, and front cloud strips at the full offset.
	 * With offsetX = -600 these sit at -100, -150, -300 and -600, while the background does not
	 * move.
	 */
	@Override
	public void paint(Graphics g) {
		// 设置裁切
		g.setClip(0, 0, World.viewWidth, World.viewHeight);

		// 绘制背景

		this.paintTileImage(g, homeBgImage, World.viewWidth, 0, 0);

		// 绘制远景
		paintTileImage(g, homeMountainImageBg, homeBuildingImage.getWidth() / 2, offsetX / 6, 0);

		// 绘制山
		paintTileImage(g, homeMountainImage, homeBuildingImage.getWidth() / 2, offsetX / 4,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(58));

		// 绘制建筑
		g.drawImage(homeBuildingImage, offsetX / 2, ResolutionHelper.sharedResolutionHelper().toScaledPixel(65));
		// 前景云
		paintTileImage(g, homeCloudFrontImage, homeBuildingImage.getWidth() * 2, offsetX, ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(305));

		// The back cloud sprites pass over the building but under the platform, the icons and the
		// characters.
		cloudsBack.visit(g);

		// The platform is anchored bottom-centre, so it always sits on the bottom edge of the
		// view.
		g.drawImage(homeplatImage, World.viewWidth >> 1, World.viewHeight, Graphics.BOTTOM | Graphics.HCENTER);

		for (int i = 0; i < homeWidgets.length; i++) {
			// Icon i uses image 2i normally and 2i + 1 while pressed.
			int index = i * 2;
			if (func_press_id == i) {
				index++;
			}

			// A widget that asks to auto-move sets the scroll: its stored offset is in building
			// space, so it is doubled. The flag is cleared so this happens once, and the value is
			// not clamped here.
			if (homeWidgets[i].isAutoMove()) {
				offsetX = homeWidgets[i].getOffsetX() * 2;
				homeWidgets[i].setAutoMove(false);
			}

			// 绘制 绘制按钮状态
			g.drawImage(func_images[index], func_rect[i].x + offsetX / 2, func_rect[i].y);
			// Passes the current building shift back to the widget so that its own position
			// follows the scroll.
			homeWidgets[i].setOffsetX(offsetX / 2);
			// The marker is drawn at the icon's top-right corner only when the map holds true for
			// that id; a missing or false entry draws nothing.
			if (buildingStateMap.containsKey(FUNC_IDS[i])){
				if (buildingStateMap.get(FUNC_IDS[i])){
					g.drawImage(stateImage, func_rect[i].x+offsetX/2+func_rect[i].width, func_rect[i].y, Graphics.TOP | Graphics.RIGHT);
				}
			}
		}

		// 绘制4个同伴。主角在中间，同伴在两边(4个点)。
		int companionCount = 0;
		// Counts filled slots with an existing pet, stopping at four; this count picks which
		// standing points are used.
		for (int i = 0; CommonData.player.formationSlots != null && i < CommonData.player.formationSlots.length; i++) {
			if (CommonData.player.formationSlots[i] >= 0) {
				Pet pet = CommonData.player.getPet(CommonData.player.formationSlots[i]);
				if (pet != null) {
					companionCount++;
				}
			}
			if (companionCount == 4) {
				break;
			}
		}

		// 同伴交错站，其中companionCount为实际同伴数量。
		for (int i = CommonData.player.formationSlots.length - 1; CommonData.player.formationSlots != null && i >= 0; i--) {
			if (CommonData.player.formationSlots[i] >= 0) {
				Pet pet = CommonData.player.getPet(CommonData.player.formationSlots[i]);
				if (pet != null) {
					// Pets are placed from the last slot backward, and each one takes
					// position[count] after the decrement. With three companions, the last pet
					// takes point 2 (outer left, dir 1), the next takes point 1 (inner right, dir
					// 0), and the next takes point 0 (inner left, dir 1).
					companionCount--;
					if (companionCount % 2 == 0) {
						pet.setDir((byte) 1);
					} else {
						pet.setDir((byte) 0);
					}
					pet.pixelX = (short) position[companionCount][0];
					pet.pixelY = (short) position[companionCount][1];
					pet.draw(g);
				}
			}
			if (companionCount == 0) {
				break;
			}
		}

		// The player is drawn after the companions, so it appears over them.
		CommonData.player.draw(g);

		PointF sdkcenterbtn = ResolutionHelper.sharedResolutionHelper().getImageScale();


		// The corner button appears only for the listed builds, and only while the home function
		// is current; the checks below can still hide it.
		if ((CommonData.isDownJoyVersion() || CommonData.isUCVersion() || CommonData.isCMCCVersion()
				|| CommonData.isTencentVersion() || CommonData.isMsdkVersion() || CommonData.isGatewayVersion()
				|| CommonData.isXIAOMIVersion() || CommonData.isXinMeiVersion() || CommonData.is360Version()
				|| CommonData.isFSKVersion() || CommonData.isYAYAVersion())
				&& GameFunction.getCurrentFunction() == GameFunction.getHome()) {

			boolean show = true;
			if (CommonData.isGatewayVersion()) {
				String url = "", mainUrl = "";
				if (mainUrl != null && mainUrl.equals("") == false) {
					url += mainUrl;
				}

				if (url == null || url.equals("")) {
					show = false;
				}
			}

			if (CommonData.isXinMeiVersion()) {

				String url = "", mainUrl = "";
				if (mainUrl != null && mainUrl.equals("") == false) {
					url += mainUrl;
				}

				if (url == null || url.equals("")) {
					show = false;
				}
			}

			if (CommonData.isXIAOMIVersion()) {
				show = true;
			}

			// Hidden while CommonData.btnState_360 is 0, matching onClick, which acts only when
			// that value is 1.
			if (CommonData.is360Version()) {
				if (CommonData.btnState_360 == 0) {
					show = false;
				}

			}

			if (show) {
				int menuH = ResolutionHelper.sharedResolutionHelper().toScaledPixel(150);
				// updown is set in onActionDown and cleared in onActionUp, and chooses between the
				// pressed and normal button images.
				if (updown) {
					g.drawImage(sdkcenterdown, 0, World.viewHeight - menuH - TALKMENU_BOTTON_MOVEY);
				} else {

					g.drawImage(sdkcenterup, 0, World.viewHeight - menuH - TALKMENU_BOTTON_MOVEY);
				}
			}
		}
		// Front clouds are drawn after everything except the clock, so they pass over the
		// characters and the button.
		cloudsFront.visit(g);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		// serverTime is read as epoch milliseconds and formatted as HH:mm:ss in the device's
		// default time zone.
		Date date = new Date(CommonData.serverTime);
		String strtime = sdf.format(date);

		int timex = 110;
		int timey = 75;
		// The clock position scales with the image scale; the compound assignment truncates to
		// int. At a scale of 1.5 it moves to (165, 112).
		if (sdkcenterbtn.x != 1) {
			timex *= sdkcenterbtn.x;
			timey *= sdkcenterbtn.x;
		}

		if (GameFunction.getCurrentFunction() == this) {
			Tool.draw3DString(g, strtime, timex, timey, 0xffff00, 0);
		}

	}

	/**
	 * 绘制平铺图片
	 * 
	 * @param g
	 *            { Graphics 图形类 }
	 * @param image
	 *            {Image } 需要铺满的图片资源
	 * @param totalWidth
	 *            { int } 铺满的总宽度
	 * @param offsetX
	 *            { int } 铺满的起始偏移点
	 * @param y
	 *            { int } 铺满的y坐标
	 */
	private void paintTileImage(Graphics g, Image image, int totalWidth, int offsetX, int y) {
		// Defaults the anchor to top-left, so offsetX is the left edge of the first copy.
		paintTileImage(g, image, totalWidth, offsetX, y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 绘制平铺图片
	 * 
	 * @param g
	 *            { Graphics 图形类 }
	 * @param image
	 *            {Image } 需要铺满的图片资源
	 * @param totalWidth
	 *            { int } 铺满的总宽度
	 * @param offsetX
	 *            { int } 铺满的起始偏移点
	 * @param y
	 *            { int } 铺满的y坐标
	 */
	private void paintTileImage(Graphics g, Image image, int totalWidth, int offsetX, int y, int anchor) {
		// Copies are drawn one image width apart while x < imageWidth + totalWidth. With an image
		// 300 wide and totalWidth 1000, x takes 0, 300, 600, 900 and 1200: five copies covering
		// 1500 pixels from offsetX.
		for (int x = 0; x < (image.getWidth() + totalWidth); x += image.getWidth()) {
			g.drawImage(image, offsetX + x, y, anchor);
		}
	}

	@Override
	public void init() {

		// For one build, and only when not arriving from the logo function, a background thread
		// posts an empty message to the activity's handler.
		if ((GameFunction.getCurrentFunction() != GameFunction.getLogo()) && (CommonData.is91Version())) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					LoongActivity.instance.open91ToolHandler.sendEmptyMessage(0);
				}
			}).start();

		}

		// Clears two static flags of AdventureFunction each time home opens.
		AdventureFunction.bolReset = true;
		AdventureFunction.bolZhanDouShengLi = false;

		GlobalVar.setGlobalValue("player_money", CommonData.player.money + "");
		GlobalVar.setGlobalValue("player_TianBi", CommonData.player.currency + "");

		// Stops all media without resuming it, then starts track 1.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);

		CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonComponent.getUIPanel().gridMenu.switchMode(0);

		// Images must load first, because the icon rectangles take their size from the unpressed
		// images.
		initImg();

		func_rect = new Rectangle[FUNC_IDS.length];

		for (int i = 0; i < homeWidgets.length; i++) {
			// Design-space icon points are converted to screen pixels through the resolution
			// helper.
			Point ap = new Point(ResolutionHelper.sharedResolutionHelper().toScaledPixel(FUNC_POSITION[i][0]),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(FUNC_POSITION[i][1]));
			int w = func_images[i * 2].getWidth();
			int h = func_images[i * 2].getHeight();
			int x = ap.x;
			int y = ap.y;

			func_rect[i] = new Rectangle(x, y, w, h);
			homeWidgets[i] = new FunctionWidget("HomeFunction_" + (i + 1), func_rect[i]);
			// Widgets are told that the building width is their parent width, which bounds their
			// own scrolling.
			homeWidgets[i].setParentWidth(homeBuildingImage.getWidth());
			homeWidgets[i].setParentHeight(World.viewHeight);
		}

		// 做云
		clouds = new JGSprite[6];
		cloudActs = new JGAction[6];
		cloudsFront = new JGNode();
		cloudsBack = new JGNode();

		// Both cloud nodes sit at (240, 160), so cloudPosition values are relative to that point.
		cloudsFront.setPosition(240, 160);
		cloudsBack.setPosition(240, 160);
		for (int i = 0; i < 6; i++) {
			JGSpriteFrame frame = JGSpriteFrame.create("clouds_" + i);
			clouds[i] = JGSprite.create(frame);
			// Clouds 0 to 3 go behind the building layer and clouds 4 and 5 in front.
			if (i <= 3) {
				cloudsBack.addChild(clouds[i]);
			} else {
				cloudsFront.addChild(clouds[i]);
			}
			resetCloudAction(i);
		}

		int oo = 120;
		int interval = 10;

		// The static is reset to 8 before scaling, so a repeated init does not multiply an already
		// scaled value.
		TALKMENU_BOTTON_MOVEY = 8;
		// 按图片缩放比例调整站位偏移
		PointF sdkcenterbtn = ResolutionHelper.sharedResolutionHelper().getImageScale();
		if (sdkcenterbtn.x != 1) {
			oo *= sdkcenterbtn.x;
			interval *= sdkcenterbtn.x;
			TALKMENU_BOTTON_MOVEY *= sdkcenterbtn.x;

		}
		// Baseline y for the standing points. With viewHeight 720, a platform 200 high and a scale
		// of 1: y = 610, the player stands at 590, the inner companions at 600 and the outer ones
		// at 610.
		int y = World.viewHeight - homeplatImage.getHeight() / 2 - interval;
		CommonData.player.setDir((byte) 1);
		CommonData.player.pixelX = (short)(World.viewWidth / 2);
		CommonData.player.pixelY = (short)(y - interval * 2);
		CommonData.player.cartoonPlayer.setAnimateIndex(13);
		
		
		// Inner companions stand oo from the centre and one interval above y; outer ones stand 2 *
		// oo out, on y itself.
		position = new int[][] {
				{
					World.viewWidth / 2 - oo, y - interval * 1
				},
				{
					World.viewWidth / 2 + oo, y - interval * 1
				},
				{
					World.viewWidth / 2 - 2 * oo, y - interval * 0
				},
				{
					World.viewWidth / 2 + 2 * oo, y - interval * 0
				}
		};

		if (!GuideUI.hasGuide(false)) { // 新手引导优先。
			if (CommonData.player != null && CommonData.player.systemMsg != null
					&& !CommonData.player.systemMsg.equals("")) {
				// A non-empty system message is shown in a form only when the player is level 10
				// or above and no guide is active.
				if (CommonData.player != null && (((Player) CommonData.player).level >= 10)) {
					// Input to the main UI is disabled until one of the form's two buttons closes
					// it.
					CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
					byte[] frmData = CommonComponent.getUIPanel().loadForm("frmPKInfo");
					final UIContainer con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
					con.setTransparent(true);
					con.findWidget("lbltext").setTitle(CommonData.player.systemMsg);
					con.findWidget("lbltext").addStyleFlag(Widget.STYLE_ANCHOR_TOP);
					con.findWidget("imageTitle").setbackgroudImage("systemmsg");

					con.findWidget("btn1").setbackgroudImage("cha");
					// Event 3 closes the form, re-enables the UI and empties systemMsg, so the
					// next init does not show it again. Events 32768 and 32769 swap between two
					// button images, and the handler always returns false.
					con.findWidget("btn1").addEventHandler(new EventHandler() {

						@Override
						public boolean handleEvent(Event evt) {
							switch (evt.event) {
								case 3:
									// 恢复操作。
									CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
									con.close();
									CommonData.player.systemMsg = "";
									break;
								case 32768:
									con.findWidget("btn1").setbackgroudImage("cha_anxia");
									break;
								case 32769:
									con.findWidget("btn1").setbackgroudImage("cha");
									break;
								default:
									break;
							}
							return false;
						}
					});
					con.findWidget("btnclose").setbackgroudImage("queding");
					// This handler behaves exactly like the one above, but for the second button
					// and its own image pair.
					con.findWidget("btnclose").addEventHandler(new EventHandler() {

						@Override
						public boolean handleEvent(Event evt) {
							switch (evt.event) {
								case 3:
									// 恢复操作。
									CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
									con.close();
									CommonData.player.systemMsg = "";
									break;
								case 32768:
									con.findWidget("btnclose").setbackgroudImage("queding_x");
									break;
								case 32769:
									con.findWidget("btnclose").setbackgroudImage("queding");
									break;
								default:
									break;
							}
							return false;
						}
					});
					CommonComponent.getUIPanel().pushUI(con);
				}
			}
		}

		if (!GuideUI.hasGuide(false)) {
			// The sign-in form opens at most once per instance of this class, and it closes all
			// other forms first.
			if (CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem().checkOpen() && !signinPoped) {
				CommonComponent.getUIPanel().closeAllUI();
				CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem().openUI();
				signinPoped = true;
			}
		}

		// 打开首页时需要弹出的功能
		if (popFuncWhenOpen != -1) {
			// A type-0 item with a non-empty form and script name opens that form, with two form
			// names built by their own classes. Any other type switches to the item's linked
			// function. The id is cleared even when no item is found.
			GameFunctionItem item = GameFunction.getGameFunction(popFuncWhenOpen);
			UIContainer con;
			if (item != null) {
				if (item.getFunctionType() == 0) {
					if ((item.getFrmName() != null) && (item.getScriptName() != null)) {
						if (!item.getFrmName().equals("") && !item.getScriptName().equals("")) {
							if (item.getFrmName().equals("frmFateBag")) {
								HuntFateBag hfb = new HuntFateBag();
								con = hfb.getFateBagCon();
							} else if (item.getFrmName().equals("frmRankingList")) {
								FrmRankingList hfb = new FrmRankingList();
								con = hfb.getRankListCon();
							} else {
								con = CommonComponent.getUIPanel().createFromFile(item.getFrmName(),
										item.getScriptName());
							}
							CommonComponent.getUIPanel().pushUI(con);
						}
					}
				} else { // 切换功能
					GameFunction.switchToFunction(item.getLinkFunction());
				}
			}
			popFuncWhenOpen = -1;
		}
	}

	private void initImg() {
		// The corner button images are chosen per build, and some builds leave them null; paint
		// draws them only for the builds it lists.
		homeBuildingImage = ImageManager.getImage("home_building");
		homeBgImage = ImageManager.getImage("home_bg");
		homeMountainImage = ImageManager.getImage("home_mountain");
		homeMountainImageBg = ImageManager.getImage("home_mountain_bg");
		homeCloudBackImage = ImageManager.getImage("home_cloud_back");
		homeCloudFrontImage = ImageManager.getImage("home_cloud_front");
		stateImage = ImageManager.getImage("home_building_state");
		homeplatImage = ImageManager.getImage("home_plat");
		if (CommonData.isXIAOMIVersion()) {
			sdkcenterup = ImageManager.getImage("wu_g_lun_tan");
			sdkcenterdown = ImageManager.getImage("wu_g_lun_tan_p");
		} else if (CommonData.isCMCCVersion()) {
			sdkcenterup = ImageManager.getImage("cmcc_btn_help");
			sdkcenterdown = ImageManager.getImage("cmcc_btn_help_p");
		} else if (CommonData.isUCVersion()) {
			sdkcenterup = ImageManager.getImage("uccenter_up");
			sdkcenterdown = ImageManager.getImage("uccenter_down");
		} else if (CommonData.isDownJoyVersion()) {
			sdkcenterup = ImageManager.getImage("downjoycenter_up");
			sdkcenterdown = ImageManager.getImage("downjoycenter_down");
		} else if (CommonData.is91Version()) {
			sdkcenterup = ImageManager.getImage("personalcenterfor91");
			sdkcenterdown = ImageManager.getImage("personalcenterfor91x");
		} else {
			if (CommonData.isBaiduVersion()) {

			} else if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
				sdkcenterup = ImageManager.getImage("lanzuan_btn");
				sdkcenterdown = ImageManager.getImage("lanzuan_btn_p");
			} else if (CommonData.isGatewayVersion() || CommonData.isXinMeiVersion()) {
				sdkcenterup = ImageManager.getImage("wu_g_lun_tan");
				sdkcenterdown = ImageManager.getImage("wu_g_lun_tan_p");
			} else if (CommonData.is360Version()) {
				sdkcenterup = ImageManager.getImage("qh_toupiao");
				sdkcenterdown = ImageManager.getImage("qihu_toupiao_p");
			} else if (CommonData.isFSKVersion()) {
				sdkcenterup = ImageManager.getImage("fst_toupiao");
				sdkcenterdown = ImageManager.getImage("fst_toupiao_p");
			} else if (CommonData.isYAYAVersion()) {
				sdkcenterup = ImageManager.getImage("yayacenter_up");
				sdkcenterdown = ImageManager.getImage("yayacenter_down");
			}
		}
		Image img_fengshendian = ImageManager.getImage("fengshendian");
		Image fengshendian_p = ImageManager.getImage("fengshendian_p");
		Image img_pantaoyuan = ImageManager.getImage("pantaoyuan");
		Image pantaoyuan_p = ImageManager.getImage("pantaoyuan_p");
		Image img_xuanxiugong = ImageManager.getImage("xuanxiugong");
		Image xuanxiugong_p = ImageManager.getImage("xuanxiugong_p");
		Image img_guild = ImageManager.getImage("guild");
		Image guild_p = ImageManager.getImage("guild_p");
		Image img_doushendian = ImageManager.getImage("doushendian_home");
		Image doushendian_p = ImageManager.getImage("doushendian_home_p");
		Image img_yuanshenlianhua = ImageManager.getImage("yuanshenlianhua");
		Image yuanshenlianhua_p = ImageManager.getImage("yuanshenlianhua_p");
		Image img_shenshouzhili = ImageManager.getImage("shenshoujitan");
		Image shenshouzhili_p = ImageManager.getImage("shenshoujitan_p");
		Image img_baoshixiangqian = ImageManager.getImage("baoshixiangqian");
		Image baoshixiangqian_p = ImageManager.getImage("baoshixiangqian_p");

		// Normal and pressed images alternate, so the pair for FUNC_IDS[i] sits at 2i and 2i + 1.
		func_images = new Image[] {
				img_fengshendian,
				fengshendian_p,
				img_xuanxiugong,
				xuanxiugong_p,
				img_doushendian,
				doushendian_p,
				img_guild,
				guild_p,
				img_pantaoyuan,
				pantaoyuan_p,
				img_yuanshenlianhua,
				yuanshenlianhua_p,
				img_shenshouzhili,
				shenshouzhili_p,
				img_baoshixiangqian,
				baoshixiangqian_p
		};
	}

	private void resetCloudAction(final int i) {
		// After release sets clouds to null, a cloud callback that is still pending does nothing
		// here.
		if (clouds != null) {
			// Each run moves the cloud back to its start point, hides it and starts a fresh random
			// action.
			clouds[i].setPosition(cloudPosition[i * 2], cloudPosition[i * 2 + 1]);
			clouds[i].setVisible(false);
			cloudActs[i] = makeCloudAction(cloudDir[i], i);
			clouds[i].runAction(cloudActs[i]);
		}
	}

	private JGAction makeCloudAction(int dir, final int index) {
		JGAction act;

		// Wait a random delay, show the cloud, move it 800 in a random time, hide it, then call
		// back. For example, cloud 0 starts at (400, -110) with dir 1 and ends at (-400, -110).
		if (dir == 0) {
			act = new JGActionSequence(new JGActionDelay(Utilities.random(5, 15)), new JGActionShow(),
					new JGActionMoveBy(Utilities.random(10, 15), new PointF(800, 0)), new JGActionHide(),
					new JGActionCallback(new IActionCallback() {

						@Override
						public void anctionCallback(JGNode node) {
							// The callback resets the cloud, which starts a new sequence, so every
							// cloud loops for as long as clouds is non-null.
							resetCloudAction(index);
						}
					})

			);
		} else {
			act = new JGActionSequence(new JGActionDelay(Utilities.random(5, 15)), new JGActionShow(),
					new JGActionMoveBy(Utilities.random(10, 15), new PointF(-800, 0)), new JGActionHide(),
					new JGActionCallback(new IActionCallback() {

						@Override
						public void anctionCallback(JGNode node) {
							resetCloudAction(index);
						}
					})

			);

		}
		return act;

	}

	@Override
	public void release() {

		// Drops the cloud tree and images; paint, cycle and onScroll use these, so init must run
		// again before they do.
		clouds = null;
		cloudsFront = null;
		cloudsBack = null;

		if (CommonData.isUCVersion() || CommonData.isDownJoyVersion() || CommonData.is91Version()
				|| CommonData.isBaiduVersion()) {
			sdkcenterup = null;
			sdkcenterdown = null;
		}

		func_images = null;

		homeBuildingImage = null;
		homeplatImage = null;

		homeBgImage = null;

		homeMountainImage = null;
		homeMountainImageBg = null;

		homeCloudBackImage = null;
		homeCloudFrontImage = null;

		stateImage = null;
	}

	/**
	 * True draws the marker on that building's icon and false suppresses it; clearBuildingState
	 * removes all entries.
	 */
	public void updateBuildingState(int buildingId, boolean hasNew) {
		buildingStateMap.put(buildingId, hasNew);
	}

	public void clearBuildingState() {
		buildingStateMap.clear();
	}
}

/*
 * Runs a game screen where the player's character rides a cloud along a row of tables, each
 * holding a fight, an event or a box, with rewards shown above them. prepare() asks the server for
 * the current layer. The reply reaches handleMessage (subType 2), which rebuilds the data and
 * calls reInit. After that, cycle() scrolls the background and the tables, bobs the player and
 * moves the reward animations, and paint() draws the scene, the HUD and the fade overlays. Taps
 * and swipes send requests. Their replies come back through handleMessage and gotoNextGate, which
 * move the current and next table. Many flags carry the hand-off between these steps: moving_bg,
 * moving_tables, moving_player, bolReceiveServer, bolLuoDiStop and the static eventOpen.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;

import com.gl.gl;
import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.AdventureData;
import com.talritia.loong.gamefunction.data.AdventureTableData;
import com.talritia.loong.gamefunction.data.JiangLi;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.instant.JGActionTransparent;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmLuckyBoxUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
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
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * Built with id 15, the same number passed to switchToFunction(15) and setReturnFunction(15) to
 * come back to this screen.
 */
public class AdventureFunction extends GameFunction {

	/**
	 * Layer data from the server. While it is null, prepare() creates an empty one and sends the
	 * load request. handleMessage subType 2 replaces it whole.
	 */
	private AdventureData adventure;

	/**
	 * Table at the current index. reInit, the landing step in cycle() and gotoNextGate refresh it;
	 * most tap and reward logic reads it.
	 */
	private AdventureTableData aTableData;

	/**
	 * Table used as the next-table preview: the current index plus one, capped at 30, or index 2
	 * while the player stands on the index-0 start table.
	 */
	private AdventureTableData aTableData1;

	/**
	 * Rebuilt on every paint with the position of each table drawn on screen. The icon pass after
	 * the player is drawn reads it, so the icons land on top.
	 */
	private Vector<PointA> points;

	private Image bgImage;

	/**
	 * Background scroll in pixels. cycle() keeps it below the image width with a modulo, and
	 * paint() draws a second copy to cover the wrap.
	 */
	private int bgOffsetx;

	/**
	 * Table images indexed by table type minus one. Slots 1 and 2 hold the same big image, so
	 * types 2 and 3 draw alike.
	 */
	private Image[] tableImage = new Image[3];

	/**
	 * Two frames of the tap hint, swapped every 5 ticks of fingerCont.
	 */
	private Image[] finger = new Image[2];

	/**
	 * Scroll of the whole table row. Tables are laid out from the scaled TABLE_BASE_LEFT minus
	 * this value.
	 */
	private int tableOffsetx;

	// 背景移动速度
	private static final int BG_MOVE_SPEED = 3;

	/**
	 * Amount of World.lastRunTime that must build up before the background or the tables take one
	 * scroll step.
	 */
	private static final int MOVE_DELAY = 30;

	// 桌子移动速度
	private static final int TABLE_MOVE_SPEED = 8;

	/**
	 * Design x where the current table's left edge comes to rest; the scroll stops in paint() when
	 * it gets there.
	 */
	private static final int TABLE_BASE_LEFT = 150;

	/**
	 * Design-pixel gap added after every table's width, scaled before use, both in layout and in
	 * refreshPosition.
	 */
	private static final int TABLE_SPACE = 150;

	// 主角的位置
	private static final int[] PLAYER_POSITION = { 215, 305 };

	private Image cloudImage;

	private Image xj_adventure_bgui_left;
	private Image xj_adventure_bgui_right;
	private Image xj_adventure_bgui_centre;
	private Image zairu;
	private Image zairu1;
	private Image xj_adventure_box_big;
	private Image xj_adventure_box_small;
	private Image yuanbao;
	private Image tongqian;
	private Image title;
	private Image huiTianJieImage;
	private Image huiTianJieImageP;
	private Image autoPassGateImage;
	private Image autoPassGateImageP;
	private Image tongQianIconImage;
	private Image jingYanIconImage;
	private Image shouHunIconImage;
	private Image jingYanImage;
	private Image shengWangImage;
	private Image shouHunImage;
	private Image tianBiImage;
	private Image tongQianImage;
	private Image jingYanImageBig;
	private Image shengWangImageBig;
	private Image shouHunImageBig;
	private Image tianBiImageBig;
	private Image tongQianImageBig;
	// 动画
	private int fontSpecially = 0;

	/**
	 * Table number shown in the HUD and used to size the progress bar.
	 */
	private int taiZiCont;
	/**
	 * Set when a type-2 table with event type 1 starts a guide. cycle() waits for the guide to
	 * end, then opens the table.
	 */
	private boolean bolDialogue;
	/**
	 * While true, fontSpecially counts up to 50 and the reward numbers flash. After that it counts
	 * back down.
	 */
	private boolean bolFangDa;
	private boolean bolNext;
	/**
	 * Ticks 0 to 50 while the hand hint is shown; paint() swaps frames every 5 ticks.
	 */
	private int fingerCont = 0;
	/**
	 * Shows the tapping hand at a fixed spot to prompt a tap on the current table.
	 */
	private boolean bolScroll;
	private boolean bolShowHand;
	/**
	 * Width of the progress bar revealed so far. paint() grows it one pixel per frame toward the
	 * target width.
	 */
	private int clipCont = 0;

	/**
	 * Frames waited before the reward burst. paintIcon counts it up to YAN_CHI, and init() resets
	 * it to 0.
	 */
	public static int yanChiCont = 0;

	/**
	 * Gates every tap and swipe. It is cleared while a move or a fade is running and set again
	 * when the screen can take input.
	 */
	public static boolean eventOpen = true;
	/**
	 * Number of painted frames, while everything is still, before the current rewards turn into
	 * fly animations.
	 */
	private final int YAN_CHI = 30;

	private int xuanZhuan = 1;
	/**
	 * When set, paintIcon turns the current table's rewards into fly animations once the delay has
	 * run and the scene is still.
	 */
	public static boolean bolBaoZhaTeXiao = false;

	/**
	 * Makes the next prepare() drop the loaded data and ask the server again.
	 */
	public static boolean bolReset = false;
	private int nextGateIndex;

	/**
	 * Caches the currency and resource strings and the localized labels, and creates the sprite
	 * list and the root node that later holds the hint sprites.
	 */
	public AdventureFunction() {
		super(15);
		tianBiString = Utilities.getMoneyString(CommonData.player.currency);
		tongQianString = Utilities.getMoneyString(CommonData.player.money);
		benGuanJiangLi = Utilities
				.getLocalizeString(R.string.AdventureFunction_BenGuan);
		xiaGuanJiangLi = Utilities
				.getLocalizeString(R.string.AdventureFunction_XiaGuan);
		shouHunString = Utilities
				.getMoneyString(CommonData.player.deityBeastResCount);
		resSprites = new ArrayList<JGSprite>();
		sprites = new JGNode();
	}

	@Override
	public void prepare() {
		// Checked before the null test so a reset always leads to a fresh request.
		if (bolReset) {
			adventure = null;
			bolReset = false;
		}
		// With no data yet, it creates an empty holder so the draw and click code has an object,
		// shows a wait message and sends the load request. The reply arrives as subType 2.
		if (adventure == null) {
			adventure = new AdventureData();
			MessageDialogue.openSystemMsg("", Utilities
					.getLocalizeString(R.string.AdventureFunction_ZhengZaiSend),
					null);
			Utilities.sendRequest((byte) 81, (byte) 1);
			bolReceiveServer = false;

			// Lets the first reInit after this request insert the index-0 start table.
			bolInit = true;

			eventOpen = true;
			// 重进界面时若仍在移动，停止角色移动
			if (moving_bg || moving_tables || moving_player
					|| playerAniYOff > 0) {
				stopPlayerMove();
			}
		}
		// Created once and kept; cycle() and paint() also null-check it.
		if (dongHuas == null) {
			dongHuas = new Vector<dongHua>();
		}
	}

	/**
	 * Reward fly animations in progress. cycle() steps each one and drops those whose isBolDie()
	 * is true; paint() draws them over the scene.
	 */
	private Vector<dongHua> dongHuas;

	/**
	 * Dims the whole screen at alpha 125 while the panel built in initPlantTypeUI is open.
	 * Pressing that panel's button clears it.
	 */
	private boolean bolBKBlack;

	/**
	 * 初始化
	 */
	@Override
	public void init() {
		// Releases the old hint sprites before making new ones, so calling this again does not
		// pile up children under the root node.
		yanChiCont = 0;
		if (sprites != null) {
			sprites.removeAllChildren();
		}
		if (arrowSprite != null) {
			arrowSprite.release();
		}
		if (fingerSprite != null) {
			fingerSprite.release();
		}
		if (arrowSprite != null) {
			arrowSprite = null;
		}
		if (fingerSprite != null) {
			fingerSprite = null;
		}
		// Pauses all media without resuming, then starts track 1 for this screen.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);
		// Turns off the shared UI panel parts while this screen is shown.
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		bgOffsetx = 0;
		// If loading fails, bgImage stays null; cycle() and paint() both skip the background in
		// that case.
		try {
			bgImage = Image.createFullScreenImage(LoongActivity.instance,
					R.drawable.xj_adventure_bg);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// release() nulls these arrays, so they are rebuilt here before filling.
		if (tableImage == null) {
			tableImage = new Image[3];
		}
		tableImage[0] = ImageManager.getImage("xj_adventure_table_small");
		tableImage[1] = ImageManager.getImage("xj_adventure_table_big");
		tableImage[2] = ImageManager.getImage("xj_adventure_table_big");

		if (finger == null) {
			finger = new Image[2];
		}
		finger[0] = ImageManager.getImage("xj_adventure_finger");
		finger[1] = ImageManager.getImage("xj_adventure_finger_p");
		cloudImage = ImageManager.getImage("xj_adventure_cloud");
		// These three bar images are fetched only when missing; release() nulls them, which forces
		// a reload.
		if (xj_adventure_bgui_left == null) {
			// 左
			xj_adventure_bgui_left = ImageManager
					.getImage("xj_adventure_bgui_left");

		}
		if (xj_adventure_bgui_right == null) {
			// 右
			xj_adventure_bgui_right = ImageManager
					.getImage("xj_adventure_bgui_right");
		}
		if (xj_adventure_bgui_centre == null) {
			// 中
			xj_adventure_bgui_centre = ImageManager
					.getImage("xj_adventure_bgui");
		}
		zairu = ImageManager.getImage("zairu");
		zairu1 = ImageManager.getImage("zairu1");

		xj_adventure_box_big = ImageManager.getImage("xj_adventure_box_big");
		xj_adventure_box_small = ImageManager
				.getImage("xj_adventure_box_small");
		yuanbao = ImageManager.getImage("yuanbao");
		tongqian = ImageManager.getImage("tongqian");
		title = ImageManager.getImage("xj_title");
		huiTianJieImage = ImageManager.getImage("tianjie");
		huiTianJieImageP = ImageManager.getImage("tianjieanxia");
		autoPassGateImage = ImageManager.getImage("auto_pass_gate");
		autoPassGateImageP = ImageManager.getImage("auto_pass_gate_p");
		tongQianIconImage = ImageManager.getImage("tongqian_home");
		jingYanIconImage = ImageManager.getImage("dajingyan");
		xj_adventure_boxontable = ImageManager
				.getImage("xj_adventure_boxontable");
		task_bonus_exp = ImageManager.getImage("task_bonus_exp");
		shouHunIconImage = ImageManager.getImage("shou_hun_icon");
		jingYanImage = ImageManager.getImage("jing_yan");
		shengWangImage = ImageManager.getImage("sheng_wang");
		shouHunImage = ImageManager.getImage("shou_hun");
		tianBiImage = ImageManager.getImage("tian_bi");
		tongQianImage = ImageManager.getImage("tong_qian");
		// 奖励飞的图标
		if (gl.enable) {
			jingYanImageBig = ImageManager.getImage("jing_yan").copy();
			jingYanImageBig.transform.scaleX(1.4f).scaleY(1.4f);
			shengWangImageBig = ImageManager.getImage("sheng_wang").copy();
			shengWangImageBig.transform.scaleX(1.4f).scaleY(1.4f);
			shouHunImageBig = ImageManager.getImage("shou_hun").copy();
			shouHunImageBig.transform.scaleX(1.4f).scaleY(1.4f);
			tianBiImageBig = ImageManager.getImage("tian_bi").copy();
			tianBiImageBig.transform.scaleX(1.4f).scaleY(1.4f);
			tongQianImageBig = ImageManager.getImage("tong_qian").copy();
			tongQianImageBig.transform.scaleX(1.4f).scaleY(1.4f);
		} else {
			jingYanImageBig = ImageManager.getImage("jing_yan").copy();
			jingYanImageBig.appendScale(1.4f, 1.4f);
			shengWangImageBig = ImageManager.getImage("sheng_wang").copy();
			shengWangImageBig.appendScale(1.4f, 1.4f);
			shouHunImageBig = ImageManager.getImage("shou_hun").copy();
			shouHunImageBig.appendScale(1.4f, 1.4f);
			tianBiImageBig = ImageManager.getImage("tian_bi").copy();
			tianBiImageBig.appendScale(1.4f, 1.4f);
			tongQianImageBig = ImageManager.getImage("tong_qian").copy();
			tongQianImageBig.appendScale(1.4f, 1.4f);
		}

		// Shadow drawn under the reward icons, shrunk to 0.6 by whichever scaling path is active.
		petshadow = ImageManager.getImage("petshadow").copy();
		if (gl.enable) {
			petshadow.transform.scaleX(0.6f).scaleY(0.6f);
		} else {
			petshadow.appendScale(0.6f, 0.6f);
		}
		newfunc_light = ImageManager.getImage("newfunc_light");
		// 过关
		stageclear_title = ImageManager.getImage("stageclear_title");
		task_con_get = ImageManager.getImage("task_con_get");
		task_con_get_pressed = ImageManager.getImage("task_con_get_pressed");
		stageclear_yuanbao = ImageManager.getImage("stageclear_yuanbao");
		notify_titlebg = ImageManager.getImage("notify_titlebg");
		// Made from the title background with transform 2; the reward panel uses it as the right
		// half of the banner.
		notify_titlebg_right = Image.createImage(notify_titlebg, 0, 0,
				notify_titlebg.getWidth(), notify_titlebg.getHeight(),
				2);
		chatImage = ImageManager.getImage("icon_talk");
		chatImage_p = ImageManager.getImage("icon_talkpressed");
		// Four icon painters: zyYuan and zyYuan2 for the current table's first and second icon
		// slots, and the Next pair for the preview table.
		zyYuan = new ZiYuan();
		zyYuan2 = new ZiYuan();
		zyNextYuan = new ZiYuan();
		zyNextYuan2 = new ZiYuan();
		// Tap areas in scaled pixels: an 88x70 button at the top right, a 180x200 area over the
		// current table, the chat icon near the bottom left, and the auto-pass button.
		huiTianJie = new Rectangle(World.viewWidth - scaleToPixel(88),
				scaleToPixel(3), scaleToPixel(88), scaleToPixel(70));
		dianJiRectangle = new Rectangle(scaleToPixel(350), scaleToPixel(190),
				scaleToPixel(180), scaleToPixel(200));
		chatRectangle = new Rectangle(scaleToPixel(0), World.viewHeight
				- scaleToPixel(150), chatImage.getWidth(),
				chatImage.getHeight());
		autoPassGateRectangle = new Rectangle(scaleToPixel(550),
				scaleToPixel(10), autoPassGateImage.getWidth(),
				autoPassGateImage.getHeight());

		// The two hint sprites call each other in a loop. The arrow blinks, then starts the
		// finger; the finger slides, then restarts the arrow. resetGoAni breaks the loop by
		// removing both actions.
		arrowFrame = JGSpriteFrame.create("xj_adventure_arrow");
		fingerFrame = JGSpriteFrame.create("xj_adventure_finger");
		arrowSprite = JGSprite.create(arrowFrame);
		fingerSprite = JGSprite.create(fingerFrame);

		// Root for the hint sprites, placed in unscaled pixels; children are positioned relative
		// to it.
		sprites.setPosition(240, 160);

		arrowSprite.setAnchor(0.5f, 0);
		fingerSprite.setAnchor(0, 0);

		arrowSprite.setPosition(0, 0);
		fingerSprite.setPosition(-75, 0);

		// Shows and hides the arrow twice, 0.2 s per step, so 0.8 s in all, then shows the finger
		// and starts its slide.
		arrowAction = new JGActionSequence(new JGActionShow(),
				new JGActionDelay(0.2f), new JGActionHide(),
				new JGActionDelay(0.2f), new JGActionShow(),
				new JGActionDelay(0.2f), new JGActionHide(),
				new JGActionDelay(0.2f), new JGActionCallback(
						new IActionCallback() {

							@Override
							public void anctionCallback(JGNode target) {
								fingerSprite.setVisible(true);
								fingerSprite.runAction(fingerAction);
							}
						}));

		// Over 0.6 s the finger moves 130 px right. After a 0.3 s pause it also fades to 0 over
		// 0.3 s. It is then hidden and made opaque again, put back at -75, and the arrow blinks
		// again.
		fingerAction = new JGActionSequence(new JGActionSpawn(
				new JGActionSequence(new JGActionDelay(0.3f),
						new JGActionTransparentTo(0.3f, 0)),
				new JGActionMoveBy(0.6f, new PointF(130, 0))), new JGActionHide(),
				new JGActionTransparent(255), new JGActionCallback(
						new IActionCallback() {

							@Override
							public void anctionCallback(JGNode target) {
								arrowSprite.runAction(arrowAction);
								fingerSprite.setPosition(-75, 0);
							}
						}));
		sprites.addChild(arrowSprite);
		sprites.addChild(fingerSprite);
		// Needs adventure to be non-null, since it reads the table list and the current index.
		refreshPosition();
		// Also sets playerAniYOff to 0, so the rider starts level.
		resetGoAni();
		// A win flag set by other code, together with a passed current table, schedules the reward
		// burst once.
		if (aTableData != null && aTableData.isPassed()
				&& bolZhanDouShengLi == true) {
			bolBaoZhaTeXiao = true;
			bolZhanDouShengLi = false;
		}
		points = new Vector<PointA>();
	}

	/**
	 * Cost shown in the auto-pass confirmation. It is read from subType 2 and subType 8 replies.
	 */
	private int payMoney;

	/**
	 * Called after a subType 2 snapshot is loaded. It rebuilds the view around the current index,
	 * then sets flags and sends requests that depend on where the player stands.
	 */
	public void reInit() {
		init();

		if (adventure.getCurrTableIndex() == 1) {
			bolShowHand = false;
		}
		aTableData = adventure.getAdventureTableDataByIndex(adventure
				.getCurrTableIndex());
		// On a real table (index 1 or more) that is not yet passed and is not type 1, the hand
		// hint is shown.
		if (adventure.getCurrTableIndex() - 1 >= 0 && aTableData.isPassed() == false 
				&& aTableData.getType()!=1) {
			bolShowHand = true;
		}
		// First snapshot after a request. If the current table is index 1, a start table with
		// index 0 goes at the front of the list. When table 1 is still unpassed, the player is
		// placed on that start table. Example: index 1 unpassed gives the list [0, 1, 2, ...] with
		// current index 0.
		if (bolInit) {
			if (aTableData != null) {
				if (aTableData.getIndex() == 1) {
					AdventureTableData coo = new AdventureTableData();
					coo.setIndex(0);
					adventure.getTableList().add(0, coo);
					if (adventure.getCurrTableIndex() == 1
							&& aTableData.isPassed() == false) {
						adventure.setCurrTableIndex(0);
						bolZhanDouShengLi = false;
					}
					bolReceiveServer = true;
				}
			}
			bolInit = false;
		}
		// Next index capped at 30. Example: 12 gives 13, and 30 stays 30.
		int nextlevel = 0;
		if (adventure.getCurrTableIndex() < 30) {
			nextlevel = adventure.getCurrTableIndex() + 1;
		} else {
			nextlevel = adventure.getCurrTableIndex();
		}
		aTableData1 = adventure.getAdventureTableDataByIndex(nextlevel);
		// On the start table the preview skips to index 2.
		if (adventure.getCurrTableIndex() == 0) {
			aTableData1 = adventure.getAdventureTableDataByIndex(adventure
					.getCurrTableIndex() + 2);
		}

		if (adventure != null) {
			// A passed real table lets the player move on, and taps are enabled again.
			if (adventure.getCurrTableIndex() - 1 >= 0) {
				if (aTableData.getIndex() >= 1
						&& aTableData.isPassed()) {
					setCanPass();
					eventOpen = true;
				}
			}
		}
		if (adventure != null) {
			// The start table can always be left and has no reward totals. Elsewhere bolUpdata
			// lets cycle() copy the totals from the layer reward list.
			if (adventure.getCurrTableIndex() == 0) {
				setCanPass();
				jiangLi_JingYan = 0;
				jiangLi_TongQian = 0;
			} else {
				bolUpdata = true;
				if (adventure.getCurrTableIndex() == 0) {
					adventure.setCurrTableIndex(1);
				}
			}
		}

		// Only when nothing is moving. A passed table hides its monster, except type-1 and
		// event-type-1 tables. A type-1 table sends request 81/7 with its event type as soon as
		// the player is on it.
		if (moving_bg == false && moving_tables == false
				&& moving_player == false) {
			if (adventure.getCurrTableIndex() - 1 >= 0) {
				if (aTableData.isPassed()) {
					setCanPass();
					eventOpen = true;
					
					if (aTableData.getShiJianType() != 1 && aTableData.getType()!=1) {
						AdventureTableData coo = adventure.getCurrentData();
						if (coo != null) {
							bolShowHand = false;
							coo.setShow(false);
						}
					}
				}
				if (aTableData.getType() == 1) {
					int type = aTableData.getShiJianType();
					Utilities.sendRequest((byte) 81, (byte) 7, type);
				}
			}
		}

		// Table boxes are drawn only while the current table is unpassed.
		if (aTableData != null) {
			if (aTableData.isPassed() == true) {
				if (aTableData.getMon() != null) {
					AdventureTableData coo = adventure.getCurrentData();
					if (coo != null) {
						coo.setShow(false);
					}
				}
				isShowBaoXiang = false;
			} else {
				isShowBaoXiang = true;
			}
		}

		taiZiCont = adventure.getCurrTableIndex();

		// Rebuilds the arrow and finger hint sprites and their looping actions the same way init()
		// does.
		arrowFrame = JGSpriteFrame.create("xj_adventure_arrow");
		fingerFrame = JGSpriteFrame.create("xj_adventure_finger");
		arrowSprite = JGSprite.create(arrowFrame);
		fingerSprite = JGSprite.create(fingerFrame);

		sprites.setPosition(240, 160);

		arrowSprite.setAnchor(0.5f, 0);
		fingerSprite.setAnchor(0, 0);

		arrowSprite.setPosition(0, 0);
		fingerSprite.setPosition(-75, 0);

		arrowAction = new JGActionSequence(new JGActionShow(),
				new JGActionDelay(0.2f), new JGActionHide(),
				new JGActionDelay(0.2f), new JGActionShow(),
				new JGActionDelay(0.2f), new JGActionHide(),
				new JGActionDelay(0.2f), new JGActionCallback(
						new IActionCallback() {

							@Override
							public void anctionCallback(JGNode target) {
								fingerSprite.setVisible(true);
								fingerSprite.runAction(fingerAction);
							}
						}));

		fingerAction = new JGActionSequence(new JGActionSpawn(
				new JGActionSequence(new JGActionDelay(0.3f),
						new JGActionTransparentTo(0.3f, 0)),
				new JGActionMoveBy(0.6f, new PointF(130, 0))), new JGActionHide(),
				new JGActionTransparent(255), new JGActionCallback(
						new IActionCallback() {

							@Override
							public void anctionCallback(JGNode target) {
								arrowSprite.runAction(arrowAction);
								fingerSprite.setPosition(-75, 0);
							}
						}));
		sprites.addChild(arrowSprite);
		sprites.addChild(fingerSprite);
		refreshPosition();
		resetGoAni();
		// Sets the bar straight to its target so it does not grow from zero again. The bar has 30
		// equal steps. Example: a 300 px bar at table 12 gives 300 / 30 * 12 = 120 px.
		clipCont = (int) (zairu1.getWidth() / (28 + 2.0f) * taiZiCont);
		if (aTableData != null && aTableData.isPassed()
				&& bolZhanDouShengLi == true) {
			bolBaoZhaTeXiao = true;
			bolZhanDouShengLi = false;
		}
	}

	@Override
	public void release() {
		cloudImage = null;
		bgImage = null;
		tableImage[0] = null;
		tableImage[1] = null;
		tableImage[2] = null;
		tableImage = null;
		finger[0] = null;
		finger[1] = null;
		finger = null;
		if (sprites != null) {
			sprites.removeAllChildren();
		}
		if (arrowSprite != null) {
			arrowSprite.release();
		}
		if (fingerSprite != null) {
			fingerSprite.release();
		}
		if (arrowSprite != null) {
			arrowSprite = null;
		}
		if (fingerSprite != null) {
			fingerSprite = null;
		}

		xj_adventure_bgui_left = null;
		xj_adventure_bgui_right = null;
		xj_adventure_bgui_centre = null;
		zairu = null;
		zairu1 = null;
		xj_adventure_box_big = null;
		xj_adventure_box_small = null;
		yuanbao = null;
		tongqian = null;
		title = null;
		huiTianJieImage = null;
		huiTianJieImageP = null;
		autoPassGateImage = null;
		autoPassGateImageP = null;
		tongQianIconImage = null;
		jingYanIconImage = null;
		xj_adventure_boxontable = null;
		task_bonus_exp = null;
		shouHunIconImage = null;
		jingYanImage = null;
		shengWangImage = null;
		shouHunImage = null;
		tianBiImage = null;
		tongQianImage = null;
		jingYanImageBig = null;
		shengWangImageBig = null;
		shouHunImageBig = null;
		tianBiImageBig = null;
		tongQianImageBig = null;
		petshadow = null;
		newfunc_light = null;
		stageclear_title = null;
		task_con_get = null;
		task_con_get_pressed = null;
		stageclear_yuanbao = null;
		notify_titlebg = null;
		notify_titlebg_right = null;
	}

	/**
	 * Sets tableOffsetx to the total width of every table before the current one, each plus the
	 * scaled gap. Example: two 100 px tables before the current one with a 150 px gap give 500. At
	 * index 0 the offset is 0. If the index is not found, the whole row's width is used.
	 */
	private void refreshPosition() {
		if (adventure.getCurrTableIndex() != 0) {
			int offset = 0;
			for (AdventureTableData atd : adventure.getTableList()) {
				if (atd.getIndex() == adventure.getCurrTableIndex()) {
					break;
				} else {
					Image image = getAdventrueTypeImage(atd.getType());
					offset += image.getWidth()
							+ ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(TABLE_SPACE);
				}
			}
			tableOffsetx = offset;
		} else {
			tableOffsetx = 0;
		}
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void reset() {

	}

	/**
	 * Time built up toward the next background step. The remainder carries over, but at most one
	 * step is taken per cycle.
	 */
	private int bg_moveTime;

	private int table_moveTime;

	private boolean moving_bg;

	private boolean moving_tables;

	/**
	 * Set by a tap on the current table and cleared when no rewards are left. While true, the hint
	 * is not started again.
	 */
	private boolean bolClick;

	@Override
	public void cycle() {
		if (adventure != null) {
			// Example: with MOVE_DELAY 30 and lastRunTime 50, one step is taken and 20 is carried;
			// the step is 3 design pixels, scaled.
			if (moving_bg) {
				bg_moveTime += World.lastRunTime;
				if (bg_moveTime > MOVE_DELAY) {
					bg_moveTime -= MOVE_DELAY;
					bgOffsetx += ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(BG_MOVE_SPEED);
					if (bgImage != null) {
						bgOffsetx %= bgImage.getWidth();
					}
				}
			}
			if (moving_tables) {
				table_moveTime += World.lastRunTime;
				if (table_moveTime > MOVE_DELAY) {
					table_moveTime -= MOVE_DELAY;
					// The table step is 8 design pixels scaled, but never under 5 px, so small
					// screens still move. paint() stops this scroll when the current table reaches
					// its resting x.
					int suDu = ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(TABLE_MOVE_SPEED);
					if (suDu <= 5) {
						suDu = 5;
					}
					tableOffsetx += suDu;
				}
			}

			// 方便动画执行时玩家数据有更新
			CommonData.player.doCycle();
			tianBiString = Utilities.getMoneyString(CommonData.player.currency);
			tongQianString = Utilities.getMoneyString(CommonData.player.money);
			shouHunString = Utilities
					.getMoneyString(CommonData.player.deityBeastResCount);
			// Copies the layer's type-2 and type-1 reward counts into the HUD totals. If a type
			// appears more than once, the later entry wins.
			if (bolUpdata) {
				if (adventure != null && adventure.getCurrTableIndex() != 0) {
					for (int i = 0; i < adventure.getJiangLis().size(); i++) {
						if (adventure.getJiangLis().get(i).type == 2) {
							jiangLi_JingYan = adventure.getJiangLis().get(i)
									.cont;
						} else if (adventure.getJiangLis().get(i).type == 1) {
							jiangLi_TongQian = adventure.getJiangLis().get(i)
									.cont;
						}

					}
				}
				taiZiCont = adventure.getCurrTableIndex();
			}
			// 如果移动了背景，但没有动了
			if (adventure != null && adventure.getCurrTableIndex() - 1 >= 0) {
				if (moving_bg == false && moving_tables == false
						&& moving_player) {
					// When the list starts with the start table and the player is now at index 2,
					// the rider is stopped once the platforms halt, and landing is flagged.
					if (adventure.getTableList().get(0).getIndex() == 0
							&& adventure.getCurrTableIndex() == 2) {
						stopPlayerMove();
						bolLuoDiStop = true;
					}
				}

			}
			// 平台还没停，就收到服务端消息了，到这里， 要停平台先。
			if (adventure != null && aTableData != null) {
				// Moving from the start table to table 1: once the platforms have stopped, the
				// server reply is treated as already received.
				if (aTableData != null && aTableData.getIndex() == 1) {
					// 本来就在0桌，去一桌时，用第一条消息1停止平台
					if (moving_bg == false && moving_tables == false) {
						// 第一条消息，就要停动画
						if (moving_player) {
							bolReceiveServer = true;
						}

					}
				}
				// 如果平台要停了后，接着服务器后到消息
				if (moving_bg == false && moving_tables == false) {
					if (moving_player && bolReceiveServer) {
						// 如果这是第一条消息吧平台停住，并停动画
						if (adventure.getCurrTableIndex() - 1 >= 0) {
							stopPlayerMove();
							bolLuoDiStop = true;
						}
					}
				}

			}
			// Landing finishes only when the background, the tables and the rider have all stopped
			// and the bob offset is back to 0. Then input reopens, the reward text flashes, the
			// current table is fetched again, and a type-1 table sends request 81/7 at once.
			if (bolLuoDiStop) {
				if (moving_bg == false && moving_tables == false
						&& moving_player == false && playerAniYOff <= 0) {
					
					if (aTableData.getType() != 1) {
						bolShowHand = true;
					}
					bolLuoDiStop = false;
					eventOpen = true;
					bolUpdata = true;

					bolFangDa = true;
				
					aTableData = adventure.getAdventureTableDataByIndex(adventure
									.getCurrTableIndex());
					if (aTableData.getType() == 1) {
						int type = aTableData.getShiJianType();
						Utilities.sendRequest((byte) 81, (byte) 7, type);
					}
				}
			}
			
			// Keeps box drawing on while the next table is an unpassed type 3.
			if (aTableData1 != null && aTableData1.getType() == 3
					&& aTableData1.isPassed() == false) {
				isShowBaoXiang = true;
			}
			if (bolDialogue) {

			}
			// fontSpecially rises to 50 while flashing, then falls back to 0 one step per cycle.
			// Both paint blocks use its value divided by 5.
			if (bolFangDa) {
				fontSpecially++;

				if (fontSpecially >= 50) {
					bolFangDa = false;
				}
			} else {
				if (fontSpecially > 0) {
					fontSpecially--;
				} else {
					fontSpecially = 0;
				}
			}
			// A guide started from a type-2 table with event type 1 has ended: the table opens,
			// its monster hides and the reward burst is scheduled.
			if (bolDialogue) {
				if (GuideUI.getCurrentGuild() == null) {
					setCanPass();
					eventOpen = true;
					bolDialogue = false;
					bolNext = true;
					AdventureTableData coo = adventure.getCurrentData();
					if (coo != null) {
						coo.setShow(false);
					}
					bolBaoZhaTeXiao = true;
				}
			}

			// A passable table needs no tap, so the hand hint hides.
			AdventureTableData coo = adventure.getCurrentData();
			if (coo != null) {
				if (coo.canPass()) {
					bolShowHand = false;
				}
			}

			if (bolShowHand) {
				fingerCont++;
				if (fingerCont > 50) {
					fingerCont = 0;
				}
			}

			// Guides may show only while this screen is the active function.
			if (GameFunction.getCurrentFunction() == this) {

				if (GuideUI.hasGuide(false)) {
					GuideUI.canShowGuide = true;
				}
			}

			// On a passable table with no hint running, bolClick is cleared when no reward has a
			// positive count. Example: counts [0, 0] clear it, and [0, 5] keep it. The hint starts
			// only once no reward animation is still flying.
			AdventureTableData currdata = adventure.getCurrentData();
			if (currdata != null) {
				if (currdata.canPass() && !show_ani_go) {
					if (currdata.getjLis().size() > 0) {

						boolean bol = false;
						for (int i = 0; i < currdata.getjLis().size(); i++) {
							if (currdata.getjLis().get(i).cont > 0) {
								bol = false;
								break;
							} else {
								bol = true;
							}

						}
						if (bol == true) {
							bolClick = false;
						}
					} else {
						bolClick = false;
					}
					if (dongHuas.size() <= 0 && bolClick == false) {
						startGoAni();

					}
				} else if (currdata.isPassed()) {
					if (bolScroll == true) {
						bolScroll = false;
					}
				}
			}
			// Updates the rider's bob offset and writes the position into the shared player object
			// every cycle.
			logicPlayer();
			
			//点击自动闯关
			if (fadeOut > 0) {
				// The fade-out runs first. When it ends, the saved reply is applied. The fade-in
				// then runs and, at its end, input reopens and request 81/3 is sent with the final
				// flag 1.
				fadeOut -= World.lastRunTime;
				if (fadeOut <= 0) {
					gotoNextGate(nextGateSegment);
				}
			} else if (fadeIn > 0) {
				fadeIn -= World.lastRunTime;
				if (fadeIn <= 0) {
					bolClickAutoPassGate = false;
					eventOpen = true;
					MessageDialogue.openSystemMsg("", Utilities
							.getLocalizeString(R.string.AdventureFunction_QingShaoHou),
							null);
					Utilities
							.sendRequest((byte) 81,
									(byte) 3,
									adventure.getLayer(),
									adventure.getCurrTableIndex(), (byte) 1);
				}
			}
		}
		// Steps the reward animations and drops finished ones. This runs even when no layer data
		// is loaded.
		if (dongHuas != null && dongHuas.size() > 0) {
			for (int i = 0; i < dongHuas.size(); i++) {
				dongHuas.get(i).logic();
				if (dongHuas.get(i).isBolDie()) {
					dongHuas.remove(i);
				}
			}
		}
	}

	/**
	 * When true, cycle() keeps refreshing the reward totals and taiZiCont from the layer data.
	 */
	private boolean bolUpdata;

	/**
	 * HUD total for the type-2 layer reward. A positive value makes nextCeng open the reward
	 * panel.
	 */
	private int jiangLi_JingYan;

	/**
	 * HUD total for the type-1 layer reward, used the same way as the type-2 total.
	 */
	private int jiangLi_TongQian;

	/**
	 * Bounds for flySuDu, the per-cycle change in the rider's bob offset.
	 */
	private final int FLY_SUDU_MAX = 13;
	private final int FLY_SUDU_MIN = 2;
	/**
	 * How far the rider is lifted above its base y, in unscaled pixels. Zero means resting.
	 */
	private int playerAniYOff;
	private List<JGSprite> resSprites;
	/**
	 * Move reply kept during an auto-pass fade-out, then read by gotoNextGate when the fade-out
	 * ends.
	 */
	private UWAPSegment nextGateSegment;
	/**
	 * Turning height of the bob. logicPlayer resets it to 70 at rest and 100 after each dip.
	 */
	private int flyUpCont = 84;
	private int flySuDu = 9;

	/**
	 * True once the server has answered the current move. Together with stopped platforms, it lets
	 * cycle() stop the rider.
	 */
	private boolean bolReceiveServer;

	/**
	 * 帧绘制
	 * 
	 * @param g
	 */
	@Override
	public void paint(Graphics g) {

		// Draws in layers, each over the last: background, tables and monsters, rider, reward
		// icons, hand hint, bottom bar with progress and totals, top bar, buttons, labels, chat,
		// swipe hint, fade overlay, reward animations and the dim overlay.
		if (adventure != null) {
			if (bgImage != null) {
				// The first copy is centred and shifted left by bgOffsetx, and the second sits one
				// image width to its right. Example: an 800 px image at offset 300 puts the
				// centres at half-width minus 300 and half-width plus 500.
				g.drawImage(bgImage, -bgOffsetx + (World.viewWidth >> 1),
						World.viewHeight >> 1, Graphics.VCENTER
								| Graphics.HCENTER);
				if (bgOffsetx != 0) {
					g.drawImage(bgImage,
							-bgOffsetx + bgImage.getWidth()
									+ (World.viewWidth >> 1),
							World.viewHeight >> 1, Graphics.VCENTER
									| Graphics.HCENTER);
				}
			}

			points.clear();
			// All tables are centred vertically on one row, 20 design pixels below the rider's
			// base y.
			int dy = ResolutionHelper.sharedResolutionHelper().toScaledPixel(
					PLAYER_POSITION[1] + 20);
			int baseLeft = ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(TABLE_BASE_LEFT);
			// dx moves by each table's width plus the gap, including the index-0 start table,
			// which is not drawn but still takes up its space.
			int dx = baseLeft - tableOffsetx;
			for (int i = 0; i < adventure.getTableList().size(); i++) {

				AdventureTableData atd = adventure.getTableList().get(i);
				Image tableImage = getAdventrueTypeImage(atd.getType());
				if (atd.getIndex() != 0) {
					// Only tables that overlap the view horizontally are drawn and recorded.
					if ((tableImage.getWidth() + dx) > 0
							&& dx < World.viewWidth) {
						g.drawImage(tableImage, dx, dy, Graphics.VCENTER
								| Graphics.LEFT);

						// Scrolling ends here. Once the current table's left edge reaches the
						// resting x, motion stops and refreshPosition snaps the offset exactly, so
						// this check depends on paint running.
						if (moving_tables
								&& adventure.getCurrTableIndex() == atd
										.getIndex() && dx <= baseLeft) {
							stopMove();
							refreshPosition();
						}
						// The monster is placed 100 scaled px in from the table's right edge and
						// is stepped and drawn from paint. Its name goes above its head when there
						// is one.
						if (atd.getMon() != null && atd.isShow()) {
							atd.getMon().setPosition(
									tableImage.getWidth() + dx
											- scaleToPixel(100), dy);
							atd.getMon().doCycle();
							atd.getMon().draw(g);
							if (atd.getNpcNameString() != null
									&& !atd.getNpcNameString().equals("")) {
								Tool.draw3DString(g, atd.getNpcNameString(), atd
										.getMon().getPixelX(), atd.getMon()
										.getPixelY() - atd.getMon().getHeight(),
										-1, 0,
										Graphics.HCENTER | Graphics.BOTTOM);
							}
						}
						// Boxes are drawn on unpassed type-3 tables only when the current or the
						// next table is type 3.
						if (isShowBaoXiang
								&& aTableData1 != null
								&& (aTableData.getType() == 3 || aTableData1
										.getType() == 3)) {
							if (atd.getType() == 3 && atd.isPassed() == false) {
								g.drawImage(
										xj_adventure_boxontable,
										tableImage.getWidth() + dx
												- scaleToPixel(150),

										scaleToPixel(70) + dy, Graphics.VCENTER
												| Graphics.BOTTOM);
							}
						}
						points.add(new PointA(dx, dy, atd));
					}
					
				}
				if (tableImage != null) {
					dx += tableImage.getWidth()
							+ ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(TABLE_SPACE);
				}
				
			}

			paintPlayer(g);
			// Type-1 tables put their icons 35 scaled px past half an icon width, and other tables
			// 130.
			if (points.size() > 0) {
				for (int i = 0; i < points.size(); i++) {
					if (points.get(i).aTableData.getType() == 1) {
						int i1 = points.get(i).p.x
								+ (jingYanImage.getWidth() >> 1);
						paintIcon(g, i1 + scaleToPixel(35),
								points.get(i).p.y, points.get(i).aTableData);

					} else {
						int i1 = points.get(i).p.x
								+ (jingYanImage.getWidth() >> 1);
						paintIcon(g, i1 + scaleToPixel(130),
								points.get(i).p.y, points.get(i).aTableData);
					}
				}
			}
			if (bolShowHand) {
				if ((fingerCont / 5) % 2 == 0) {
					// Fixed spot for the hand hint. The frame changes every 5 ticks: ticks 0 to 4
					// use frame 0, ticks 5 to 9 frame 1.
					g.drawImage(finger[0], scaleToPixel(430), scaleToPixel(280));
				} else {
					g.drawImage(finger[1], scaleToPixel(430), scaleToPixel(280));
				}
			}
			if (xj_adventure_bgui_centre != null) {
				g.drawRegion(g.getCanvas(), xj_adventure_bgui_centre,
						g.getMatrix(), 0, 0,
						xj_adventure_bgui_centre.getWidth(),
						xj_adventure_bgui_centre.getHeight(), 0, 0,
						World.viewHeight, World.viewWidth,
						xj_adventure_bgui_centre.getDesignH(), Graphics.LEFT
								| Graphics.BOTTOM, g.getPaint());
			}
			// The end pieces of the bar are anchored to the bottom-left and bottom-right corners.
			if (xj_adventure_bgui_left != null) {
				g.drawImage(xj_adventure_bgui_left, 0, World.viewHeight
						- xj_adventure_bgui_left.getHeight());
			}
			if (xj_adventure_bgui_right != null) {
				g.drawImage(xj_adventure_bgui_right, World.viewWidth
						- xj_adventure_bgui_right.getWidth(), World.viewHeight
						- xj_adventure_bgui_left.getHeight());
			}
			int xx = 175;
			int yy = World.viewHeight - scaleToPixel(50);
			g.drawImage(zairu, scaleToPixel(155), yy - scaleToPixel(5));
			// Target reveal width: the bar image is split into 30 equal steps times the table
			// number. Example: a 300 px bar at table 15 gives 150.
			int thisCont = (int) (zairu1.getWidth() / (28 + 2.0f) * taiZiCont);
			if (clipCont < thisCont) {
				clipCont++;
			} else {
				clipCont = thisCont;
			}
			// The clip reveals only the filled part, and the full-view clip is restored straight
			// after so later drawing is not cut.
			g.setClip(scaleToPixel(xx), yy, clipCont, zairu1.getHeight());
			g.drawImage(zairu1, scaleToPixel(xx), yy);
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			// Markers for tables 15 and 30 are drawn only until the player's table number reaches
			// them.
			if (taiZiCont < 15) {
				g.drawImage(xj_adventure_box_small,
						(zairu.getWidth() >> 1) + scaleToPixel(126), yy
								- scaleToPixel(10));
				g.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 18));
				Tool.draw3DString(g, "C\u01b0\u0309a th\u01b0\u0301 15",
						(zairu.getWidth() >> 1) + scaleToPixel(116), yy
								+ scaleToPixel(30), -1, 0);
			}
			if (taiZiCont < 30) {
				g.drawImage(xj_adventure_box_big, scaleToPixel(xx)
						+ zairu.getWidth() - scaleToPixel(55), yy
						- scaleToPixel(10));
				g.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 18));
				Tool.draw3DString(g, "C\u01b0\u0309a th\u01b0\u0301 30",
						(scaleToPixel(xx)) + zairu.getWidth()
								- scaleToPixel(62), yy + scaleToPixel(30),
						-1, 0);
			}
			xx = World.viewWidth - scaleToPixel(180);
			yy = World.viewHeight - scaleToPixel(42);
			g.setColor(-1);
			g.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 20));
			// If no type 1, 2 or 4 reward exists, or the player is on the start table, default
			// icons are drawn so the slots are never empty.
			boolean bolEnd = true;
			if (adventure != null && adventure.getCurrTableIndex() != 0) {
				for (int i = 0; i < adventure.getJiangLis().size(); i++) {
					if (adventure.getJiangLis().get(i).type == 2) {
						g.drawImage(task_bonus_exp, xx, yy - scaleToPixel(21));
						bolEnd = false;
					} else if (adventure.getJiangLis().get(i).type == 1) {
						g.drawImage(tongqian, xx + scaleToPixel(5), yy
								- scaleToPixel(8));
						bolEnd = false;
					} else if (adventure.getJiangLis().get(i).type == 4) {
						g.drawImage(shouHunIconImage, xx + scaleToPixel(5), yy
								+ scaleToPixel(15));
						bolEnd = false;
					}
				}
			}
			if (bolEnd) {
				g.drawImage(tongqian, xx + scaleToPixel(5),
						yy - scaleToPixel(8));
				g.drawImage(shouHunIconImage, xx + scaleToPixel(5), yy
						+ scaleToPixel(15));
			}
			// While flashing, the totals are drawn in yellow only on even blocks of 5 frames, so
			// they blink. On odd blocks they are not drawn at all.
			if (bolFangDa) {
				if ((fontSpecially / 5) % 2 == 0) {
					g.setFont(Font
							.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 20));
					if (adventure != null && adventure.getCurrTableIndex() != 0) {
						for (int i = 0; i < adventure.getJiangLis().size(); i++) {
							if (adventure.getJiangLis().get(i).type == 2) {
								Tool.draw3DString(
										g,
										""
												+ Utilities
														.getMoneyString(jiangLi_JingYan),
										xx + scaleToPixel(110), yy
												+ scaleToPixel(15),
										0xffff00, 0,
										Graphics.HCENTER | Graphics.BOTTOM);
							} else if (adventure.getJiangLis().get(i).type == 1) {
								Tool.draw3DString(
										g,
										""
												+ Utilities
														.getMoneyString(jiangLi_TongQian),
										xx + scaleToPixel(110), yy
												+ scaleToPixel(15),
										0xffff00, 0,
										Graphics.HCENTER | Graphics.BOTTOM);
							} else if (adventure.getJiangLis().get(i).type == 4) {
								Tool.draw3DString(
										g,
										""
												+ Utilities
														.getMoneyString(adventure
																.getJiangLis()
																.get(i)
																.cont),
										xx + scaleToPixel(110), yy
												+ scaleToPixel(38),
										0xffff00, 0,
										Graphics.HCENTER | Graphics.BOTTOM);
							}
						}
					}
				}
			} else {
				g.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 20));
				boolean bolEnd2 = true;
				if (adventure != null && adventure.getCurrTableIndex() != 0) {
					for (int i = 0; i < adventure.getJiangLis().size(); i++) {
						if (adventure.getJiangLis().get(i).type == 2) {
							Tool.draw3DString(g, ""
									+ Utilities.getMoneyString(jiangLi_JingYan),
									xx + scaleToPixel(110),
									yy + scaleToPixel(15), -1,
									0, Graphics.HCENTER
											| Graphics.BOTTOM);
							bolEnd2 = false;
						} else if (adventure.getJiangLis().get(i).type == 1) {
							Tool.draw3DString(g, ""
									+ Utilities.getMoneyString(jiangLi_TongQian),
									xx + scaleToPixel(110),
									yy + scaleToPixel(15), -1,
									0, Graphics.HCENTER
											| Graphics.BOTTOM);
							bolEnd2 = false;
						} else if (adventure.getJiangLis().get(i).type == 4) {
							Tool.draw3DString(g, ""
									+ Utilities.getMoneyString(adventure
											.getJiangLis().get(i).cont),
									xx + scaleToPixel(110),
									yy + scaleToPixel(38), -1,
									0, Graphics.HCENTER
											| Graphics.BOTTOM);
							bolEnd2 = false;
						}
					}
				}
				// Fallback totals: the type-1 total and a zero beside the lower icon.
				if (bolEnd2) {
					Tool.draw3DString(g, ""
							+ Utilities.getMoneyString(jiangLi_TongQian),
							xx + scaleToPixel(110), yy + scaleToPixel(15),
							-1, 0, Graphics.HCENTER
									| Graphics.BOTTOM);
					Tool.draw3DString(g, ""
							+ Utilities.getMoneyString(0L), xx + scaleToPixel(110),
							yy + scaleToPixel(38), -1, 0,
							Graphics.HCENTER | Graphics.BOTTOM);
				}
			}
			g.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 18));

			// 元宝
			int	xx1 = 20;
			yy = 10;
			g.drawImage(yuanbao, scaleToPixel(xx1), scaleToPixel(yy));
			// 天币
			Tool.draw3DString(g, tianBiString, scaleToPixel(90),
					scaleToPixel(12), -1, 0);
			// 兽魂
			g.drawImage(shouHunIconImage, scaleToPixel(160), scaleToPixel(yy));
			// 兽魂数量
			Tool.draw3DString(g, shouHunString, scaleToPixel(230),
					scaleToPixel(12), -1, 0);
			
			g.drawImage(title, (World.viewWidth >> 1) - (title.getWidth() >> 1),
					0);
			// Shows the pressed image while the finger is down on that button.
			if (bolHuiTianJie) {
				g.drawImage(huiTianJieImageP, huiTianJie.x, huiTianJie.y);
			} else {
				g.drawImage(huiTianJieImage, huiTianJie.x, huiTianJie.y);
			}

			// The auto-pass control appears only when the server enabled it and the table number
			// is below 30. State 2 draws the button, and state 1 draws the server's tip text at
			// the same spot.
			if (isOpenFuncForAutoPassGate) {
				if (adventure.getCurrTableIndex() < 30) {
					if (autoPassGateState == 2) {
						if (bolAutoPassGate) {
							g.drawImage(autoPassGateImageP,
									autoPassGateRectangle.x,
									autoPassGateRectangle.y);
						} else {
							g.drawImage(autoPassGateImage,
									autoPassGateRectangle.x,
									autoPassGateRectangle.y);
						}
					} else if (autoPassGateState == 1) {
						if (autoPassGateTip != null) {
							Tool.draw3DString(g, autoPassGateTip,
									autoPassGateRectangle.x,
									autoPassGateRectangle.y, 0xffffff00,
									0xff000000);
						}
					}
				}
			}
			xx = 10;
			yy = World.viewHeight - scaleToPixel(65);
			g.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 20));
			// Layers 1 to 5 have labels; any other layer draws none.
			switch (adventure.getLayer()) {
			case 1:
				Tool.draw3DString(g, Utilities
						.getLocalizeString(R.string.AdventureFunction_Di1), xx,
						yy, -1, 0);
				break;
			case 2:
				Tool.draw3DString(g, Utilities
						.getLocalizeString(R.string.AdventureFunction_Di2), xx,
						yy, -1, 0);
				break;
			case 3:
				Tool.draw3DString(g, Utilities
						.getLocalizeString(R.string.AdventureFunction_Di3), xx,
						yy, -1, 0);
				break;
			case 4:
				Tool.draw3DString(g, Utilities
						.getLocalizeString(R.string.AdventureFunction_Di4), xx,
						yy, -1, 0);
				break;
			case 5:
				Tool.draw3DString(g, Utilities
						.getLocalizeString(R.string.AdventureFunction_Di5), xx,
						yy, -1, 0);
				break;
			}
			g.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 25));
			// Two-digit table numbers shift 5 more scaled px left so the label stays in place.
			if (taiZiCont <= 9) {
				Tool.draw3DString(g, Utilities.getLocalizeString(
						R.string.AdventureFunction_DiGuan, taiZiCont + ""),
						xx - scaleToPixel(2), yy + scaleToPixel(30),
						-1, 0);
			} else {
				Tool.draw3DString(g, Utilities.getLocalizeString(
						R.string.AdventureFunction_DiGuan, taiZiCont + ""),
						xx - scaleToPixel(7), yy + scaleToPixel(30),
						-1, 0);
			}

			g.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 20));
			Tool.draw3DString(g, Utilities
					.getLocalizeString(R.string.AdventureFunction_JinDu),
					xx + scaleToPixel(100), yy + scaleToPixel(20),
					-1, 0);
			if (!bol_chat_button) {
				g.drawImage(chatImage, chatRectangle.x, chatRectangle.y);
			} else {
				g.drawImage(chatImage_p, chatRectangle.x, chatRectangle.y);
			}
			int CHATMENU_BOTTON_MOVEY = 95;
			int radius = 15;
			// The badge offset scales with the image scale. Example: a factor of 2 makes the
			// radius 30.
			radius = (int) (radius * ResolutionHelper
					.sharedResolutionHelper().getImageScale().x);
			// 未读私聊数
			g.drawImage(ImageManager.getImage("tip_number_bg"),
					ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(37),
					World.viewHeight - g.getFont().getHeight() * 2
							- scaleToPixel(CHATMENU_BOTTON_MOVEY) - 5
							+ radius / 2, Graphics.BOTTOM);
			g.setColor(0xffffff);
			g.drawString(String.valueOf(Chat.unreadPrivateCount),
					ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(37 + 11),
					World.viewHeight - g.getFont().getHeight() * 2
							- scaleToPixel(CHATMENU_BOTTON_MOVEY) - 5
							+ radius / 2
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(6), Graphics.BOTTOM);

			paintGoAni(g);
			
			// Fade-out alpha rises as fadeOut falls. Example: fadeOut 500 of 2000 gives percent
			// 0.75 and alpha 191. The paint alpha goes back to 255 after the fill so later drawing
			// is opaque.
			if (fadeOut > 0) {
				float percent = (float) (FADEOUT_DELAY - fadeOut)
						/ (float) FADEOUT_DELAY;
				if (percent < 0) {
					percent = 0;
				}
				int alpha = (int) (255 * percent);
				if (alpha < 0) {
					alpha = 0;
				}
				if (alpha > 255) {
					alpha = 255;
				}

				g.setColor(0x000000);
				g.getPaint().setAlpha(alpha);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
				g.getPaint().setAlpha(255);
			} else if (fadeIn > 0) {
				// Fade-in alpha falls with fadeIn. Example: fadeIn 1000 gives alpha 127.
				float percent = (float) fadeIn / (float) FADEIN_DELAY;
				if (percent < 0) {
					percent = 0;
				}
				int alpha = (int) (255 * percent);
				if (alpha < 0) {
					alpha = 0;
				}
				if (alpha > 255) {
					alpha = 255;
				}

				g.setColor(0x000000);
				g.getPaint().setAlpha(alpha);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
				g.getPaint().setAlpha(255);
			}
		}

		// Reward animations are drawn after the fade, so they stay visible through it.
		if (dongHuas != null && dongHuas.size() > 0) {
			for (int i = 0; i < dongHuas.size(); i++) {
				dongHuas.get(i).paint(g);
			}
		}
		// Dims the screen behind the reward panel while it is open.
		if (bolBKBlack) {
			g.setColor(0);
			g.setAlphaValue(125);
			g.fillRect(0, 0, World.viewWidth, World.viewHeight);
		}
	}

	/**
	 * Converts design pixels to screen pixels through the shared resolution helper.
	 */
	private int scaleToPixel(int i) {
		int a = ResolutionHelper.sharedResolutionHelper().toScaledPixel(i);
		return a;
	}

	private Image newfunc_light;

	private Image petshadow;

	private Image stageclear_title;

	private Image task_con_get;

	private Image task_con_get_pressed;

	private Image stageclear_yuanbao;

	private Image notify_titlebg;

	private Image notify_titlebg_right;

	private Image task_bonus_exp;

	private Image xj_adventure_boxontable;

	private Image chatImage;

	private Image chatImage_p;

	/**
	 * Each painter is kept across frames and draws an icon over the shadow for one slot.
	 */
	private ZiYuan zyYuan;

	private ZiYuan zyYuan2;

	private ZiYuan zyNextYuan;

	private ZiYuan zyNextYuan2;

	/**
	 * Draws reward icons for table adv if it is the current table, or else if it is the preview
	 * table. Types 2 and 1 use the first slot at dx; types 3, 4 and 5 use the second slot at dx
	 * plus 40 scaled. big == 1 picks the 1.4x image, and only positive counts are drawn.
	 */
	private void paintIcon(Graphics g, int dx, int dy, AdventureTableData adv) {
		int pianYi = 40;
		// 奖励图标显示 判断本关、下关
		boolean bolOpen = false;

		if (adv == aTableData && aTableData.getjLis().size() > 0) {
			for (int i1 = 0; i1 < aTableData.getjLis().size(); i1++) {
				if (aTableData.getjLis().get(i1).type == 2) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							zyYuan.paint(petshadow, jingYanImageBig, dx, dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);

						} else {
							zyYuan.paint(petshadow, jingYanImage, dx, dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);
						}
						bolOpen = true;
					}

				} else if (aTableData.getjLis().get(i1).type == 1) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							zyYuan.paint(petshadow, tongQianImageBig, dx, dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);
						} else {
							zyYuan.paint(petshadow, tongQianImage, dx, dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);
						}
						int i = dx + scaleToPixel(pianYi);
						bolOpen = true;
					}
				} else if (aTableData.getjLis().get(i1).type == 3) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							zyYuan2.paint(petshadow, shengWangImageBig, dx
									+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);
						} else {
							zyYuan2.paint(petshadow, shengWangImage, dx
									+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);
						}
						int i = dx + scaleToPixel(pianYi);
						bolOpen = true;
					}
				} else if (aTableData.getjLis().get(i1).type == 4) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							zyYuan2.paint(petshadow, shouHunImageBig, dx
									+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);
						} else {
							zyYuan2.paint(petshadow, shouHunImage, dx
									+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);
						}
						int i = dx + scaleToPixel(pianYi);
						bolOpen = true;
					}
				} else if (aTableData.getjLis().get(i1).type == 5) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							zyYuan2.paint(petshadow, tianBiImageBig, dx
									+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);
						} else {
							zyYuan2.paint(petshadow, tianBiImage, dx
									+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, g);
						}
						int i = dx + scaleToPixel(pianYi);
						bolOpen = true;
					}
				}
			}
		}

		// Reached only when some current reward was drawn and everything is still. A type-1 table
		// not at index 0 turns its rewards into animations at once. Otherwise a pending burst
		// waits YAN_CHI painted frames. Clearing the list afterwards stops the same rewards from
		// bursting again.
		if (bolOpen) {
			if (!moving_bg && !moving_tables && !moving_player
					&& playerAniYOff <= 0) {

				if (aTableData.getType() == 1 && adventure.getCurrTableIndex() != 0) {
					addDongHua(dx, dy);
					aTableData.getjLis().clear();
				}
				if (bolBaoZhaTeXiao) {
					if (yanChiCont < YAN_CHI) {
						yanChiCont++;
					} else {
						if (aTableData.getjLis().size() > 0) {
							addDongHua(dx, dy);
							aTableData.getjLis().clear();
							bolBaoZhaTeXiao = false;
							bolClick = false;
						} else {
							bolBaoZhaTeXiao = false;
						}
					}
				}
			}
		} else {

			// The preview table's icons are drawn only when the current table drew none.
			if (adv == aTableData1 && aTableData1.getjLis().size() > 0) {
				for (int i1 = 0; i1 < aTableData1.getjLis().size(); i1++) {

					if (aTableData1.getjLis().get(i1).type == 2) {
						if (aTableData1.getjLis().get(i1).cont > 0) {
							if (aTableData1.getjLis().get(i1).big == 1) {
								zyNextYuan.paint(petshadow, jingYanImageBig, dx,
										dy, Graphics.HCENTER | Graphics.BOTTOM,
										g);
							} else {
								zyNextYuan.paint(petshadow, jingYanImage, dx,
										dy, Graphics.HCENTER | Graphics.BOTTOM,
										g);
							}
						}

					} else if (aTableData1.getjLis().get(i1).type == 1) {
						if (aTableData1.getjLis().get(i1).cont > 0) {
							if (aTableData1.getjLis().get(i1).big == 1) {
								zyNextYuan.paint(petshadow, tongQianImageBig,
										dx, dy, Graphics.HCENTER
												| Graphics.BOTTOM, g);
							} else {
								zyNextYuan.paint(petshadow, tongQianImage, dx,
										dy, Graphics.HCENTER | Graphics.BOTTOM,
										g);
							}
						}
					} else if (aTableData1.getjLis().get(i1).type == 3) {
						if (aTableData1.getjLis().get(i1).cont > 0) {
							if (aTableData1.getjLis().get(i1).big == 1) {
								zyNextYuan2.paint(petshadow, shengWangImageBig,
										dx + scaleToPixel(pianYi), dy,
										Graphics.HCENTER | Graphics.BOTTOM, g);
							} else {
								zyNextYuan2.paint(petshadow, shengWangImage, dx
										+ scaleToPixel(pianYi), dy,
										Graphics.HCENTER | Graphics.BOTTOM, g);
							}
						}
					} else if (aTableData1.getjLis().get(i1).type == 4) {
						if (aTableData1.getjLis().get(i1).cont > 0) {
							if (aTableData1.getjLis().get(i1).big == 1) {
								zyNextYuan2.paint(petshadow, shouHunImageBig,
										dx + scaleToPixel(pianYi), dy,
										Graphics.HCENTER | Graphics.BOTTOM, g);
							} else {
								zyNextYuan2.paint(petshadow, shouHunImage, dx
										+ scaleToPixel(pianYi), dy,
										Graphics.HCENTER | Graphics.BOTTOM, g);
							}
						}
					} else if (aTableData1.getjLis().get(i1).type == 5) {
						if (aTableData1.getjLis().get(i1).cont > 0) {
							if (aTableData1.getjLis().get(i1).big == 1) {
								zyNextYuan2.paint(petshadow, tianBiImageBig, dx
										+ scaleToPixel(pianYi), dy,
										Graphics.HCENTER | Graphics.BOTTOM, g);
							} else {
								zyNextYuan2.paint(petshadow, tianBiImage, dx
										+ scaleToPixel(pianYi), dy,
										Graphics.HCENTER | Graphics.BOTTOM, g);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds one fly animation for each reward with a positive count, at the same offsets paintIcon
	 * uses. The label is "+" and the count. The trailing constant and the flag are passed
	 * unchanged for each type.
	 */
	private void addDongHua(int dx, int dy) {
		int pianYi = 40;
		if (aTableData.getjLis().size() > 0) {
			for (int i1 = 0; i1 < aTableData.getjLis().size(); i1++) {
				if (aTableData.getjLis().get(i1).type == 2) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							dongHuas.add(new dongHua(aTableData, jingYanImageBig,
									newfunc_light, jingYanImage, true, dx, dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 11));

						} else {
							dongHuas.add(new dongHua(aTableData, jingYanImage,
									newfunc_light, jingYanImage, true, dx, dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 11));
						}
					}

				} else if (aTableData.getjLis().get(i1).type == 1) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							dongHuas.add(new dongHua(aTableData, tongQianImageBig,
									newfunc_light, tongQianImage, false, dx, dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 12));
						} else {
							dongHuas.add(new dongHua(aTableData, tongQianImage,
									newfunc_light, tongQianImage, false, dx, dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 12));
						}
					}
				} else if (aTableData.getjLis().get(i1).type == 3) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							dongHuas.add(new dongHua(aTableData, shengWangImageBig,
									newfunc_light, shengWangImage, false, dx
											+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 13));
						} else {
							dongHuas.add(new dongHua(aTableData, shengWangImage,
									newfunc_light, shengWangImage, false, dx
											+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 13));
						}
					}
				} else if (aTableData.getjLis().get(i1).type == 4) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							dongHuas.add(new dongHua(aTableData, shouHunImageBig,
									newfunc_light, shouHunImage, false, dx
											+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 8));
						} else {
							dongHuas.add(new dongHua(aTableData, shouHunImage,
									newfunc_light, shouHunImage, false, dx
											+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 8));
						}
					}
				} else if (aTableData.getjLis().get(i1).type == 5) {
					if (aTableData.getjLis().get(i1).cont > 0) {
						if (aTableData.getjLis().get(i1).big == 1) {
							dongHuas.add(new dongHua(aTableData, tianBiImageBig,
									newfunc_light, tianBiImage, false, dx
											+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 9));
						} else {
							dongHuas.add(new dongHua(aTableData, tianBiImage,
									newfunc_light, tianBiImage, false, dx
											+ scaleToPixel(pianYi), dy,
									Graphics.HCENTER | Graphics.BOTTOM, "+"
											+ aTableData.getjLis().get(i1)
													.cont, 9));
						}
					}
				}
			}
		}
	}

	/**
	 * Maps types 1 to 3 to their slot, and any other type to the small table. Example: type 2
	 * gives the big image, and type 7 the small one.
	 */
	private Image getAdventrueTypeImage(int type) {
		if (type >= 1 && type <= 3) {
			return tableImage[type - 1];
		}
		return tableImage[0];
	}

	@Override
	public void onClick(EventParam param) {
		// 回天阶
		if (eventOpen && huiTianJie.containsPoint(param.eventX, param.eventY)) {
			// Only when this is the active adventure screen: a reset is flagged and the game
			// switches to function 99.
			if (GameFunction.getCurrentFunction() == GameFunction.getAdventure()) {
				bolReset = true;
				GameFunction.switchToFunction(99);
			}
		}
		// 进行中 界面上点击
		else if (eventOpen && dianJiRectangle.containsPoint(param.eventX, param.eventY)) {
			// Acts only on an unpassed real table with no guide running. Type 2 sends request 81/7
			// with its event type. Event types 2 to 4 also open a battle that returns here, and
			// event type 1 starts a guide dialogue. Type 3 opens the box panel unless it is
			// already open.
			if (adventure.getCurrTableIndex() - 1 >= 0) {
				if (aTableData != null && !aTableData.isPassed()) {
					if (GuideUI.getCurrentGuild() == null) {
						if(aTableData.getType() == 2){
							// 如果是战斗
							int type = aTableData.getShiJianType();
							if (type == 2 || type == 3 || type == 4) {
								GameFunction.switchToFunction(2);
								GameFunction.getBattle().setReturnFunction(
										15);
							}
							if (type == 1) {
								GuideUI.addGuide(aTableData.getGuide());
								bolDialogue = true;
							}
							bolClick = true;
							Utilities
									.sendRequest(
											(byte) 81,
											(byte) 7, type);
							// The next move must wait for a fresh server reply.
							bolReceiveServer = false;
						}else if(aTableData.getType() == 3){
							if (CommonComponent.getUIPanel().findUIContainer(
									"frmLuckyBox") == null) {
								// During auto-pass, the box panel is not opened and the hint stays
								// hidden.
								if (bolClickAutoPassGate == false) {
									new FrmLuckyBoxUI();
									bolShowHand = true;
								}else{
									bolShowHand = false;
								}
							}
							bolClick = true;
						}
					}
				}
			}
		}
		// 聊天
		else if (eventOpen && chatRectangle.containsPoint(param.eventX, param.eventY)) {
			UIContainer con = CommonComponent.getUIPanel().createFromFile(
					"frmChat", "ui_chat");
			CommonComponent.getUIPanel().pushUI(con);
		}
		else if (eventOpen && isOpenFuncForAutoPassGate
				&& adventure.getCurrTableIndex() < 30
				&& autoPassGateState == 2
				&& autoPassGateRectangle.containsPoint(param.eventX,
						param.eventY)) {
			// Asks the player to confirm spending payMoney. On OK it sends request 81/3 with the
			// final flag 0 and sets bolClickAutoPassGate, so the subType 4 reply takes the fade
			// path.
			String payTip = Utilities
					.getLocalizeString(R.string.AdventureFunction_yijianChuangguanPay, String.valueOf(payMoney));
			MessageDialogue md = new MessageDialogue("pay_tip",
					payTip, true, MessageDialogue.MSG_BUTTON_OKCANCEL, null);
			md.adjustPosition();
			md.open();
			md.setButtonHandler(new MsgButtonHandler() {
				@Override
				public void buttonPressed(int button) {
					if (button == MessageDialogue.MSG_BUTTON_OK) {
						MessageDialogue.openSystemMsg("",
								Utilities.getLocalizeString(R.string.AdventureFunction_QingShaoHou),
								null);
						Utilities.sendRequest(
								(byte) 81,
								(byte) 3,
								adventure.getLayer(), adventure
										.getCurrTableIndex(), (byte) 0);
						bolClickAutoPassGate = true;
					}
				}
			});
		}
		else if (eventOpen) {
			
		}
	}

	@Override
	public void onActionDown(EventParam param) {
		// Only sets the pressed look; the action itself runs in onClick.
		if (huiTianJie.containsPoint(param.eventX, param.eventY)) {
			bolHuiTianJie = true;
		} else if (chatRectangle.containsPoint(param.eventX, param.eventY)) {
			bol_chat_button = true;
		} else if (autoPassGateRectangle.containsPoint(param.eventX, param.eventY)) {
			bolAutoPassGate = true;
		}
	}

	@Override
	public void onActionUp(EventParam param) {
		// Any release clears every pressed look.
		bolHuiTianJie = false;
		bolLingQu = false;
		bol_chat_button = false;
		bolAutoPassGate = false;
	}

	@Override
	public void onScroll(EventParam param) {
		super.onScroll(param);
		// A swipe acts only while input is open and the swipe hint is showing.
		if (eventOpen) {
			if (show_ani_go) {
				// On the start table the move happens locally with no server round trip: the table
				// is marked passed, the hint is reset and the scroll starts.
				if (adventure.getCurrTableIndex() == 0) {
					eventOpen = false;
					bolReceiveServer = false;
					bolScroll = true;
					resetGoAni();
					AdventureTableData currdata = adventure.getCurrentData();
					if (currdata != null) {
						currdata.setPassed(true);
					}
					bolUpdata = false;

					if (adventure.getCurrTableIndex() - 1 >= 0) {
						if(aTableData.getIndex() != 0){
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
							Utilities
							.sendRequest((byte) 81,
									(byte) 3,
									adventure.getLayer(),
									adventure.getCurrTableIndex(), (byte) 1);
							bolClickAutoPassGate = false;
						}else{
							bolReceiveServer = true;
						}
						
					}
					if (adventure.getCurrTableIndex() - 1 >= 0
							&& aTableData.getIndex() == 1) {
						bolReceiveServer = true;
					}
					moveNext();

					// The current data is read again after the move starts, and its canPass is
					// cleared so cycle() does not restart the hint at once.
					currdata = adventure.getCurrentData();
					if (currdata != null) {
						currdata.setCanPass(false);
					}
				} else {
					// On a real table a swipe asks the server to move with the final flag 1; the
					// reply arrives as subType 4.
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.AdventureFunction_QingShaoHou), null);
					Utilities
							.sendRequest((byte) 81,
									(byte) 3,
									adventure.getLayer(),
									adventure.getCurrTableIndex(), (byte) 1);
					bolClickAutoPassGate = false;
				}
			}
		}
	}

	/**
	 * Win flag set by other code. init() and reInit turn it into a reward burst and clear it.
	 */
	public static boolean bolZhanDouShengLi = false;

	/**
	 * Whether box images may be drawn on tables; the box-opened reply clears it.
	 */
	private boolean isShowBaoXiang = true;

	/**
	 * Currency and resource text, refreshed every cycle so the HUD tracks changes during
	 * animations.
	 */
	private String tianBiString;

	private String tongQianString;

	private String benGuanJiangLi;

	private String xiaGuanJiangLi;

	private String shouHunString;

	/**
	 * Pressed-look flags set in onActionDown and cleared in onActionUp.
	 */
	private boolean bolHuiTianJie = false;
	private boolean bolLingQu = false;
	private boolean bolLuoDiStop = false;
	private boolean bolAutoPassGate = false;
	private Rectangle huiTianJie;

	private Rectangle chatRectangle;

	private Rectangle autoPassGateRectangle;

	private Rectangle dianJiRectangle;

	private boolean bol_chat_button;

	/**
	 * Called at the end of a layer. Positive reward totals open the reward panel; otherwise it
	 * goes straight to the continue step.
	 */
	public void nextCeng() {
		bolUpdata = false;
		if (jiangLi_JingYan > 0 || jiangLi_TongQian > 0) {
			initPlantTypeUI();
		} else {
			showD();
		}
	}

	public void showD() {
		if (adventure != null && adventure.getCurrTableIndex() != 0) {
			for (int i = 0; i < adventure.getJiangLis().size(); i++) {
				if (adventure.getJiangLis().get(i).type == 2) {
					Utilities
							.getLocalizeString(
									R.string.AdventureFunction_ShiFouNext,
									adventure.getLayer() + "",
									jiangLi_JingYan + "");

					break;
				} else if (adventure.getJiangLis().get(i).type == 1) {
					Utilities
							.getLocalizeString(
									R.string.AdventureFunction_ShiFouNext,
									adventure.getLayer() + "",
									jiangLi_TongQian + "");

					break;
				}
			}
		}
		// Paid continue: a dialog shows the fee. At or past the max layer it offers only OK with
		// the final message. OK flags a reset. At the max layer it leaves to function 99;
		// otherwise it sends request 81/16, whose reply arrives as subType 17.
		if (shouFei == 1) {
			String strMsg = Utilities.getLocalizeString(
					R.string.AdventureFunction_overShouFei, shouFeiMoney + "");
			int buttons = MessageDialogue.MSG_BUTTON_OKCANCEL;
			if (adventure.getLayer() >= adventure.getMaxLayer()) {
				buttons = MessageDialogue.MSG_BUTTON_OK;
				strMsg = Utilities.getLocalizeString(
						R.string.AdventureFunction_over,
						adventure.getMaxLayer() + "");
			}

			MessageDialogue md = new MessageDialogue("confirmExitDialog",
					strMsg, true, buttons, null);
			md.setButtonHandler(new MsgButtonHandler() {
				@Override
				public void buttonPressed(int button) {
					if (button == MessageDialogue.MSG_BUTTON_OK) {
						bolReset = true;
						eventOpen = true;
						if (adventure.getLayer() == adventure.getMaxLayer()) {
							if (GameFunction.getCurrentFunction() == GameFunction
									.getAdventure()) {
								GameFunction.switchToFunction(99);
							}
						} else {
							if (shouFei == 1) {
								MessageDialogue.openSystemMsg("", Utilities
										.getLocalizeString(R.string.ChatPanel_QingShaoHou),
										null);
								Utilities
										.sendRequest(
												(byte) 81,
												(byte) 16);
							} else {
								if (GameFunction.getCurrentFunction() == GameFunction
										.getAdventure()) {
									Utilities
											.sendRequest(
													(byte) 81,
													(byte) 5);
									bolReset = true;
									GameFunction.switchToFunction(15);
								}

							}
						}
						if (jiangLi_JingYan != 0 || jiangLi_TongQian != 0) {
							jiangLi_JingYan = 0;
							jiangLi_TongQian = 0;
						}
					}

				}
			});
			md.adjustPosition();
			md.open();
		} else {
			// Free continue: sends request 81/5 and reloads this screen. With bolReset set,
			// prepare() requests the new layer.
			if (GameFunction.getCurrentFunction() == GameFunction.getAdventure()) {
				Utilities.sendRequest((byte) 81,
						(byte) 5);
				bolReset = true;
				GameFunction.switchToFunction(15);
			}
		}
	}

	/**
	 * Computes the rider's bob and writes it into the shared player object. While moving, the
	 * offset climbs by flySuDu, which shrinks toward 2, until it reaches flyUpCont. It then falls
	 * with a growing speed until it drops below 20, where the climb starts again toward 100 at
	 * speed 13. Example from rest: 11, 21, 30, 38 and so on.
	 */
	private void logicPlayer() {
		int dx = ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				PLAYER_POSITION[0]);
		int dy = ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				PLAYER_POSITION[1]);
		// 开始动画
		if (playerAniYOff <= 0) {
			flyUpCont = 70;
			flySuDu = 11;
		}
		if (moving_player) {
			if (bolMoving) { // 由下而上
				playerAniYOff -= flySuDu;
				if (flySuDu < FLY_SUDU_MAX) {
					flySuDu++;
				}
				if (playerAniYOff < 20) {
					bolMoving = false;

					flyUpCont = 100;
					flySuDu = 13;
				}
			} else { // 由上而下
				if (playerAniYOff < flyUpCont) {
					playerAniYOff += flySuDu;
					if (flySuDu > FLY_SUDU_MIN) {
						flySuDu--;
					}
				} else {
					bolMoving = true;
					playerAniYOff -= flySuDu;
					if (flySuDu < FLY_SUDU_MAX) {
						flySuDu++;
					}
				}
			}

			// 当角色飞出屏幕，初始化
			if (playerAniYOff > 120) {
				playerAniYOff = 60;
			}
		} else {
			// After the move stops, the offset drains back to 0, but only once the background has
			// stopped.
			if (playerAniYOff > 0) {
				if (moving_bg == false) {
					// 由下而上
					playerAniYOff -= flySuDu;
					if (flySuDu < FLY_SUDU_MAX) {
						flySuDu++;
					}
				}
			}
		}
		// 计算Y轴偏移量(处于动画始末状态)
		if (playerAniYOff > 110) {
			dy -= ((120 - playerAniYOff) + 60);
		} else {
			dy -= (playerAniYOff);
		}
		// 计算XY坐标
		CommonData.player.visible = true;
		CommonData.player.setDir((byte)1);
		CommonData.player.pixelX = (short) dx;
		CommonData.player.pixelY = (short) (dy);
		CommonData.player.cartoonPlayer.setAnimateIndex(13);
		CommonData.player.cartoonPlayer.drawX = dx;
		CommonData.player.cartoonPlayer.drawY = dy;
	}

	/**
	 * 绘制角色
	 * 
	 * @param g
	 */
	private void paintPlayer(Graphics g) {
		drawPlyer(g);
	}

	/**
	 * 绘制角色(NPC及角色自己)
	 * 
	 * @param g
	 */
	private void drawPlyer(Graphics g) {
		CommonData.player.draw(g);
		// 绘制云朵
		g.drawImage(cloudImage, CommonData.player.pixelX,
				CommonData.player.pixelY, Graphics.VCENTER
						| Graphics.HCENTER);
	}

	private JGAction arrowAction;

	private JGSpriteFrame arrowFrame;

	private JGSprite arrowSprite;

	private JGSpriteFrame fingerFrame;

	private JGSprite fingerSprite;

	private JGNode sprites;

	private JGAction fingerAction;

	private boolean bolInit;

	/**
	 * Draws the hint sprites only while the swipe hint is active.
	 */
	private void paintGoAni(Graphics g) {
		if (show_ani_go) {
			sprites.visit(g);
		}
	}

	/**
	 * Starting the arrow is enough, because its callback chains the finger and the finger's
	 * callback restarts the arrow.
	 */
	private void startGoAni() {
		show_ani_go = true;
		arrowSprite.runAction(arrowAction);
	}

	private boolean show_ani_go;

	/**
	 * Removing both actions from the shared manager is what stops the hint loop; hiding the
	 * sprites alone would not.
	 */
	private void resetGoAni() {
		playerAniYOff = 0;
		show_ani_go = false;
		arrowSprite.setVisible(false);
		fingerSprite.setVisible(false);
		arrowSprite.setPosition(0, 0);
		fingerSprite.setPosition(-75, 0);
		JGActionManager.sharedJGActionManager().removeAction(arrowAction);
		JGActionManager.sharedJGActionManager().removeAction(fingerAction);
	}

	/**
	 * Does nothing when the layer has no current data.
	 */
	private void setCanPass() {
		AdventureTableData coo = adventure.getCurrentData();
		if (coo != null) {
			coo.setCanPass(true);
		}
	}

	/**
	 * Starts all three motions at once; paint() and cycle() stop them when the next table arrives
	 * and the server has answered.
	 */
	private boolean moveNext() {
		moving_bg = true;
		moving_tables = true;
		moving_player = true;
		return adventure.toNext();
	}

	/**
	 * Leaves moving_player set, so cycle() stops the rider only once the server reply has come.
	 */
	private void stopMove() {
		moving_bg = false;
		moving_tables = false;
	}

	private boolean moving_player;
	private boolean bolMoving;
	private boolean bolClickAutoPassGate;
	/**
	 * Countdowns in World.lastRunTime units. A subType 4 reply during auto-pass sets both to 2000,
	 * and they run one after the other.
	 */
	private int fadeOut;
	private int fadeIn;
	private static int FADEOUT_DELAY = 2000;
	private static int FADEIN_DELAY = 2000;
	/**
	 * Set from the snapshot: a server value of 0 enables the auto-pass control.
	 */
	private boolean isOpenFuncForAutoPassGate;
	/**
	 * Continue-fee flag and amount, read at the end of every move reply. A flag of 1 makes showD
	 * ask for payment.
	 */
	private byte shouFei;
	private int shouFeiMoney;
	/**
	 * Chooses what paint() shows in the auto-pass spot: 2 the button, 1 the tip text.
	 */
	private byte autoPassGateState;
	private String autoPassGateTip;

	/**
	 * Clears only the rider's motion; the logicPlayer drain then brings the offset back to 0.
	 */
	public void stopPlayerMove() {
		moving_player = false;
	}

	private void loadData() {
	}

	/**
	 * Builds the end-of-layer reward panel over a dimmed screen. It shows the first type-2 or
	 * type-1 reward and the type-4 count, each "0" if missing. Pressing the button sends request
	 * 81/5 and waits. At or past the max layer it also goes to the continue step.
	 */
	public void initPlantTypeUI() {
		bolBKBlack = true;
		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NORMAL);
		main.setBound(new Rectangle(34, 60, 40, 90));
		main.setSizeMode(Widget.SIZEMODE_RELATIVE);
		main.setColorType(1);

		Button tongGuanFont = new Button("", "");
		tongGuanFont.setBound(new Rectangle(40, -100, 333, 103));
		tongGuanFont.setbackgroudImage(stageclear_title);

		Button yuanBao = new Button("", "");
		yuanBao.setBound(new Rectangle(330, -105, 172, 121));
		yuanBao.setbackgroudImage(stageclear_yuanbao);

		int xx = -135;

		Button bk = new Button("", "");
		bk.setBound(new Rectangle(xx, -100, 346, 148));
		bk.setbackgroudImage(notify_titlebg);

		Button bk1 = new Button("", "");
		bk1.setBound(new Rectangle(211, -100, 346, 148));
		bk1.setbackgroudImage(notify_titlebg_right);

		Button lingQu = new Button("", "");
		lingQu.setBound(new Rectangle(130, 220, 166, 60));
		lingQu.setbackgroudImage(task_con_get);
		lingQu.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean z = false;
				// Event 3 is the tap. 32768 swaps in the pressed image, and 32769 restores the
				// normal image and plays sound 0.
				if (e.event == 3) {
					Utilities
							.sendRequest((byte) 81,
									(byte) 5);
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),
							null);
					if (adventure.getLayer() >= adventure.getMaxLayer()) {
						showD();
					}
					bolBKBlack = false;
					z = true;
				} else if (e.event == 32768) {
					lingQu.setbackgroudImage(task_con_get_pressed);
				} else if (e.event == 32769) {
					MediaManager.getInstance().playSound(0, 0);
					lingQu.setbackgroudImage(task_con_get);
				}
				return z;
			}
		});
		String strPlantTreeExp = Utilities
				.getLocalizeString(R.string.AdventureFunction_ShiFouNext,
						adventure.getLayer() + "");
		ColorLabel txtexp = new ColorLabel(strPlantTreeExp);
		txtexp.setFtColor(-1);
		txtexp.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 25));
		txtexp.setBound(new Rectangle(117, 40, 200, 30));
		String strPlantTreeMoney = Utilities
				.getLocalizeString(R.string.AdventureFunction_LeiJi);
		ColorLabel txtmoney = new ColorLabel(strPlantTreeMoney);
		txtmoney.setFtColor(-1);
		txtmoney.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 25));
		txtmoney.setBound(new Rectangle(162, 70, 150, 30));
		Button ex = new Button("", "");
		ex.setBound(new Rectangle(100, 105, 87, 36));
		if (adventure != null && adventure.getCurrTableIndex() != 0) {
			for (int i = 0; i < adventure.getJiangLis().size(); i++) {
				if (adventure.getJiangLis().get(i).type == 2) {
					ex.setbackgroudImage(task_bonus_exp);
					break;
				} else if (adventure.getJiangLis().get(i).type == 1) {
					ex.setbackgroudImage(tongqian);
					break;
				}
			}
		}
		ColorLabel money = null;
		if (adventure != null && adventure.getCurrTableIndex() != 0) {
			for (int i = 0; i < adventure.getJiangLis().size(); i++) {
				if (adventure.getJiangLis().get(i).type == 2) {
					money = new ColorLabel(
							"" + jiangLi_JingYan);
					break;
				} else if (adventure.getJiangLis().get(i).type == 1) {
					money = new ColorLabel(
							"" + jiangLi_TongQian);
					break;
				}
			}
		}
		

		if (money == null) {
			money = new ColorLabel("0");
		}
		money.setFtColor(0xffff00);
		money.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 25));
		money.setBound(new Rectangle(200, 106, 200, 36));
		Button shouHun = new Button("", "");
		shouHun.setBound(new Rectangle(100, 135, 87, 36));
		shouHun.setbackgroudImage(shouHunIconImage);

		ColorLabel shouHunCont = null;
		if (adventure != null && adventure.getCurrTableIndex() != 0) {
			for (int i = 0; i < adventure.getJiangLis().size(); i++) {
				if (adventure.getJiangLis().get(i).type == 4) {
					shouHunCont =  new ColorLabel("" + adventure.getJiangLis().get(i).cont);
					break;
				} 
			}
		}
		
		if (shouHunCont == null) {
			shouHunCont = new ColorLabel("0");
		}
		shouHunCont.setFtColor(0xffff00);
		shouHunCont.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 25));
		shouHunCont.setBound(new Rectangle(200, 136, 200, 36));
		// After an auto-pass, an extra fixed line of text is added under the amounts.
		if(bolClickAutoPassGate){
			String prizeTip = "\u5956\u52b1\u63d0\u793a\u4fe1\u606f";
			Label mianFeiText = new Label(prizeTip);
			mianFeiText.setFtColor(0x969696);
			mianFeiText.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 18));
			mianFeiText.setBound(new Rectangle(125, 153, 200, 36));
			main.addChild(mianFeiText);
		}
		
		// A free continue on a layer below the max adds a hint line.
		if(shouFei == 0 && adventure.getLayer() != adventure.getMaxLayer()){
			String string = Utilities.getLocalizeString(R.string.AdventureFunction_next);
			Label mianFeiText = new Label(string);
			mianFeiText.setFtColor(0x969696);
			mianFeiText.setFont(Font.getFont(Font.STYLE_PLAIN, Font.SIZE_MEDIUM, 18));
			mianFeiText.setBound(new Rectangle(125, 170, 200, 36));
			main.addChild(mianFeiText);
		}
		
		
		main.addChild(money);
		main.addChild(bk);
		main.addChild(bk1);
		main.addChild(yuanBao);
		main.addChild(txtexp);
		main.addChild(txtmoney);
		main.addChild(ex);
		main.addChild(tongGuanFont);
		main.addChild(lingQu);
		main.addChild(shouHun);
		main.addChild(shouHunCont);
		// The panel's container uses relative size mode and is transparent, and it is pushed onto
		// the shared UI panel.
		UIContainer con = new UIContainer("planttype", main, "");
		con.setStyle(Widget.STYLE_NORMAL);
		con.setSizeMode(Widget.SIZEMODE_RELATIVE);
		con.setBound(new Rectangle(155, 60, 480, 360));
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Handles replies by subType. Each branch must read the fields in the server's order, or later
	 * reads fall out of step.
	 */
	public void handleMessage(UWAPSegment segment) {
		switch (segment.subType) {
		case 2:
			// Full layer snapshot: layer, current index, table records, reward records and max
			// layer. reInit runs before the trailing fields (fee, feature flag, state, tip) are
			// read.
			adventure = null;
			adventure = new AdventureData();
			int ceng = segment.readInt();
			adventure.setLayer(ceng);
			int weiZhiIndex = segment.readInt();
			adventure.setCurrTableIndex(weiZhiIndex);
			short size = segment.readShort();
			for (int i = 0; i < size; i++) {
				byte[] data = segment.readBytes();
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));
				adventure.load(dis);
			}
			size = segment.readShort();
			for (int i = 0; i < size; i++) {
				byte[] data = segment.readBytes();
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));
				adventure.loadJiangLi(dis);
			}
			adventure.setMaxLayer(segment.readInt());
			CommonComponent.getUIPanel().clearMessageDialogue();
			bolReceiveServer = true;
			reInit();
			bolFangDa = true;
			payMoney = segment.readInt();
			isOpenFuncForAutoPassGate = (segment.readInt() == 0);
			autoPassGateState = segment.readByte();
			autoPassGateTip = segment.readString();
			break;
		case 4:
			// Move reply. During auto-pass it is kept while the screen fades out, taps are blocked
			// and the spend is recorded with the analytics helper; cycle() applies it when the
			// fade-out ends. Otherwise it is applied at once.
			nextGateSegment = segment;
			CommonComponent.getUIPanel().clearMessageDialogue();
			if(bolClickAutoPassGate){
				fadeOut = FADEOUT_DELAY;
				fadeIn = FADEIN_DELAY;
				eventOpen = false;
				TalkingDataHelper.getHelper().consume("闯天关-一键闯关-"+payMoney+"天币", payMoney);
			}else{
				gotoNextGate(segment);
			}
			break;
		case 6:
			CommonComponent.getUIPanel().clearMessageDialogue();
			// Reward list refresh after collecting. The leading int is read and not used, the
			// totals reset and the top UI (the reward panel) closes. A fee flag leads to the
			// continue dialog; otherwise the screen reloads.
			segment.readInt();
			adventure.getJiangLis().clear();
			size = segment.readShort();
			for (int i = 0; i < size; i++) {
				byte[] data = segment.readBytes();
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));
				adventure.loadJiangLi(dis);
			}
			if (jiangLi_JingYan != 0 || jiangLi_TongQian != 0) {
				jiangLi_JingYan = 0;
				jiangLi_TongQian = 0;
			}
			CommonComponent.getUIPanel().getTopUI().close();
			if (shouFei != 0) {
					showD();
			}else{
				bolReset = true;
				eventOpen = true;
				if (GameFunction.getCurrentFunction() == GameFunction.getAdventure()) {
					GameFunction.switchToFunction(15);
				}
			}
			bolFangDa = true;
			break;
		case 8:
			// Result of request 81/7. Status 0 opens the table by type: a box (type 3) also hides
			// the box drawing. A real table becomes passed, and the new layer reward list replaces
			// the old one. payMoney is read whatever the status.
			int bStatus2 = segment.readInt();
			if (bStatus2 == 0) {
				switch (aTableData.getType()) {
				case 1:
					setCanPass();
					eventOpen = true;
					break;
				case 2:
					int type = aTableData.getShiJianType();
					if (type != 1 && aTableData.getType() != 1) {
						setCanPass();
						eventOpen = true;
					}
					break;
				case 3:
					// 宝箱
					setCanPass();
					isShowBaoXiang = false;
					eventOpen = true;
					break;
				}
				if (adventure.getCurrTableIndex() - 1 >= 0) {
					aTableData.setPassed(true);
				}
				bolReceiveServer = true;
				bolNext = true;
				
				int type = aTableData.getShiJianType();
				if (type != 1 && aTableData.getType() != 1) {
					AdventureTableData coo = adventure.getCurrentData();
					if (coo != null) {
						bolShowHand = false;
						coo.setShow(false);
					}
				}
				
				adventure.getJiangLis().clear();
				size = segment.readShort();
				for (int i = 0; i < size; i++) {
					byte[] data = segment.readBytes();
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(data));
					JiangLi j = new JiangLi();
					try {
						j.type = dis.readInt();
						j.cont = dis.readInt();
						j.big = dis.readByte();
					} catch (IOException e) {
						e.printStackTrace();
					}
					adventure.getJiangLis().add(j);
				}
			}
			payMoney = segment.readInt(); 
			break;
		case 17:
			CommonComponent.getUIPanel().clearMessageDialogue();
			// 领取经验或金币  弹框
			int bStatus3 = segment.readByte();
			// Paid continue accepted: it asks for the next layer and reloads this screen, then
			// records the fee spent.
			if (bStatus3 == 1) {
				if (GameFunction.getCurrentFunction() == GameFunction
						.getAdventure()) {
					Utilities
							.sendRequest((byte) 81,
									(byte) 5);
					bolReset = true;
					GameFunction.switchToFunction(15);
				}
				TalkingDataHelper.getHelper().consume(""+"闯天关-"+adventure.getLayer()+""+1+"层", shouFeiMoney);
			}
			break;
		}
	}

	private void gotoNextGate(UWAPSegment segment) {
		// An index of -1 ends the layer. While the swipe hint is showing, any other index starts
		// the move just as a swipe on the start table does.
		int index = segment.readInt();
		
		if(show_ani_go){
			if(index != -1){
				eventOpen = false;
				bolReceiveServer = false;
				bolScroll = true;
				resetGoAni();
				AdventureTableData currdata = adventure.getCurrentData();
				if (currdata != null) {
					currdata.setPassed(true);
				}
				bolUpdata = false;
				moveNext();
			}
		}
		// For a valid index, the current and next tables are refreshed and their reward lists
		// replaced from the reply. Auto-pass marks the new table as passed and passable, since no
		// tap will happen.
		if(index >= 0&&index <= 30){
			adventure.setCurrTableIndex(index);
			AdventureTableData currdata = adventure.getCurrentData();
			if(currdata != null){
				if(bolClickAutoPassGate){
					currdata.setCanPass(true);
					currdata.setPassed(true);
				}
			}
			aTableData = adventure.getAdventureTableDataByIndex(adventure.getCurrTableIndex());
			int nextLevel = 0;
			if (adventure.getCurrTableIndex() < 30) {
				nextLevel = adventure.getCurrTableIndex() + 1;
			} else {
				nextLevel = adventure.getCurrTableIndex();
			}
			aTableData1 = adventure.getAdventureTableDataByIndex(nextLevel);
			aTableData.getjLis().clear();
			short size = segment.readShort();
			for (int i = 0; i < size; i++) {
				byte[] data = segment.readBytes();
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));
				aTableData.loadJiangLi(dis);
			}
			// At index 30 the next index is also 30, so the next table is the current one. Its
			// block is read and thrown away to keep the current rewards just loaded.
			if(index >= 30){
				size = segment.readShort();
				for (int i = 0; i < size; i++) {
					byte[] data = segment.readBytes();
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(data));
					try {
						dis.readInt();
						dis.readInt();
						dis.readByte();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else{
				aTableData1.getjLis().clear();
				size = segment.readShort();
				for (int i = 0; i < size; i++) {
					byte[] data = segment.readBytes();
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(data));
					aTableData1.loadJiangLi(dis);
				}
			}
		}else{
			// With no valid index, both reward blocks are still parsed and dropped, so the fee
			// fields after them are read from the right place.
			short size = segment.readShort();
			for (int i = 0; i < size; i++) {
				byte[] data = segment.readBytes();
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));
				JiangLi j = new JiangLi();
				try {
					j.type = dis.readInt();
					j.cont = dis.readInt();
					j.big = dis.readByte();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			size = segment.readShort();
			for (int i = 0; i < size; i++) {
				byte[] data = segment.readBytes();
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));
				JiangLi j = new JiangLi();
				try {
					j.type = dis.readInt();
					j.cont = dis.readInt();
					j.big = dis.readByte();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		shouFei = segment.readByte();
		shouFeiMoney = segment.readInt();

		if(index == -1){
			nextCeng();
		}
		bolReceiveServer = true;
		// Auto-pass skips the scroll: motion stops, the row snaps to the new table, and the
		// progress bar jumps to its target.
		if (bolClickAutoPassGate) {
			stopMove();
			refreshPosition();
			taiZiCont = adventure.getCurrTableIndex();
			clipCont = (int) (zairu1.getWidth() / (28 + 2.0f) * taiZiCont);
		}
	}

}

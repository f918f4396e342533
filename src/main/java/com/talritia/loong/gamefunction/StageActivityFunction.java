/*
 * Shows the player's activity stages as horizontal pages, one per stage, with instance icons
 * joined by dotted paths, title and progress markers on each icon, drifting clouds and an optional
 * highlight. init chooses the starting page and calls refresh, which works out the neighbouring
 * pages and whether each direction may scroll. Touch handlers set distanceX and startScroll, and
 * cycle moves distanceX until it passes a screen width, then changes nowstageid and refreshes
 * again. Tapping an open instance sends a request with a packed id, and
 * processOpenActivityStageResponse parses a reply into a detail panel whose fight button starts a
 * battle or asks for payment first.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.Stage;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.StageProgress;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class StageActivityFunction extends GameFunction {

	/**
	 * Packed stage/instance id, unpacked with PlayerStageInfo.getStageId and getInstanceId. When
	 * set, init starts on its page and drawStage puts the tip arrow and highlight on its instance.
	 * onClick clears it when that instance is tapped.
	 */
	private int openStage = -1;
	/**
	 * When not -1, drawStage plays animation 2 once on the matching instance, then resets this to
	 * -1.
	 */
	private int openId = -1;
	/**
	 * Packed id like openStage. Any positive value takes precedence over openStage in drawStage,
	 * and hidden instances are not drawn as closed while it is set. release resets it to 0.
	 */
	private int guideStage = -1;
	/**
	 * Enemy names from the last parsed reply. openEliteStageUI writes each one to the label
	 * "enemyText" plus its index.
	 */
	private Vector<String> enemys;

	private short levelMin, levelMax;
	private String tip;

	private PlayerStageInfo stageInfo;
	/**
	 * Saved vertical value that stopJump copies back into _y.
	 */
	private int bkY;
	/**
	 * Set on every action up. The first onScroll after an up only clears it, so that event never
	 * changes distanceX.
	 */
	private boolean bolSkipUP = true;
	/**
	 * With downPoint, lets paint draw the pressed image of whichever button the touch started on.
	 */
	private boolean mouseDown = false;
	private Rectangle exitRect = null;

	public StageActivityFunction(int id) {
		super(id);
		tip = "";
	}

	/**
	 * Static, so it outlives this object. When not -1, init opens this page instead of the
	 * openStage page or the current stage. The fight button handler sets it.
	 */
	private static int curPage = -1;
	private JGNode cloudsBack, cloudsFront;

	/**
	 * The gray and left-arrow images are derived from images loaded just before them by name, so
	 * the order of these calls matters.
	 */
	private void initImg() {
		closestage = ImageManager.getImage("closestage");
		passstage = ImageManager.getImage("tongguan");
		piccha = ImageManager.getImage("tianjie");
		picchaxiao = ImageManager.getImage("tianjieanxia");
		picchadichen = ImageManager.getImage("chadichen");
		progressPassed = ImageManager.getImage("progress_fin");
		progress = ImageManager.getImage("progress_gray");
		flagPassed = ImageManager.getImage("flagpassed");
		flagPass = ImageManager.getImage("flagpass");
		flag = ImageManager.getImage("flag");
		arrow = ImageManager.getImage("arrow_stage");
		arrow_hui = ImageManager.getGrayImage(arrow.getName());
		arrowRight = ImageManager.getImage("arrow");
		arrowRight_pressed = ImageManager.getImage("arrow_pressed");
		arrowLeft = ImageManager.getTransImage("arrow", 2);
		arrowLeft_pressed = ImageManager.getTransImage("arrow_pressed",
				2);
		
		arrowLeft_disable = ImageManager.getGrayImage( arrowLeft.getName() );
		arrowRight_disable = ImageManager.getGrayImage( arrowRight.getName() );
	}

	/**
	 * Order matters here: stageInfo must be set before nowstageid is resolved and before refresh,
	 * and initImg must run before the arrow and exit rectangles, which take their sizes from the
	 * loaded images.
	 */
	@Override
	public void init() {
		
		// Pauses all media, then plays media 4 as this screen's sound.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(4);
		
		
		stageInfo = CommonData.player.activityStageInfo;
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		initImg();
		tipArrowAdd = 0;

		// Converts the packed openStage into the index of its stage in allstages. A saved curPage
		// still overrides it.
		if (openStage != -1) {
			nowstageid = PlayerStageInfo.getStageId(openStage);
			nowstageid = stageInfo.getStageIndex(nowstageid);
			if ( curPage != -1 )
				nowstageid = curPage;
		} else {
			nowstageid = stageInfo.getCurrentStageIndex();
			if ( curPage != -1 )
				nowstageid = curPage;
		}
		
		// Shift binds looser than minus, so the y is (viewHeight - arrowHeight) / 2, a vertically
		// centred arrow; with height 320 and arrow 60 that is 130. Both rectangles use the left
		// arrow's size.
		leftRect = new Rectangle( 0, World.viewHeight - arrowLeft.getHeight() >> 1 , arrowLeft.getWidth(), arrowLeft.getHeight() );
		rightRect = new Rectangle( World.viewWidth - arrowLeft.getWidth(), World.viewHeight - arrowLeft.getHeight() >> 1 , arrowLeft.getWidth(), arrowLeft.getHeight() );
		
		// Six clouds: indices 0 to 3 go into the back node and 4 and 5 into the front node. Both
		// nodes sit at (240, 160), so cloudPosition values are offsets from that point.
		clouds = new JGSprite[6];
		cloudActs = new JGAction[6];
		cloudsFront = new JGNode();
		cloudsBack = new JGNode();
		cloudsFront.setPosition(240f, 160f);
		cloudsBack.setPosition(240f, 160f);
		for (int i = 0; i < 6; i++) {
			JGSpriteFrame frame = JGSpriteFrame.create("clouds_" + i);

			clouds[i] = JGSprite.create(frame);
			if (i <= 3)
				cloudsBack.addChild(clouds[i]);
			else
				cloudsFront.addChild(clouds[i]);

			resetCloudAction(i);
		}
		
		// The highlight sprite and its looping action are always built. The action starts here
		// only when a guide or target stage is set, and drawStage can start it later.
		JGSpriteFrame sf = JGSpriteFrame.create("newfunc_light");
		firstActiveEffect = JGSprite.create(sf);
		initFirstAction();
		if(guideStage > 0 || openStage > 0)
			runFirstAction();

		// Exit hit area in the top-right corner, sized like the picchadichen image, while the
		// visible button is drawn from piccha in paint.
		exitRect = new Rectangle(World.viewWidth - picchadichen.getWidth(), 0,
				picchadichen.getWidth(), picchadichen.getHeight());
		refresh();
	}

	private JGSprite firstActiveEffect;
	private JGAction firstActiveAction;
	private boolean isFirstActived;
	
	/**
	 * The flag stops the action from being added again, since drawStage calls this on every frame
	 * that shows a highlighted instance.
	 */
	private void runFirstAction() {
		if(!isFirstActived){
			isFirstActived = true;
			firstActiveEffect.runAction(firstActiveAction);
		}
	}
	
	/**
	 * Rotates by 180 over 1.4 while scaling to 0.8 and back to 1 in two steps of 0.7. Both halves
	 * of the spawn have the same length, so each repeat ends them together.
	 */
	private void initFirstAction() {
		JGActionRotateBy rotate = new JGActionRotateBy(1.4f, 180);
		JGActionScaleTo scale1 = new JGActionScaleTo(0.7f, 0.8f, 0.8f);
		JGActionScaleTo scale2 = new JGActionScaleTo(0.7f, 1f, 1f);
		firstActiveAction = new JGActionRepeatForever(new JGActionSpawn(
				rotate, new JGActionSequence(scale1, scale2)));
	}

	/**
	 * (x, y) pairs, cloud i using entries 2i and 2i+1. Each cloud starts at x = ±400 and moves 800
	 * toward the other side, matching its cloudDir entry.
	 */
	private final int[] cloudPosition = { 400, -110, 400, -60, -400, -20, 400,
			20, -400, 130, 400, 130 };
	/**
	 * 0 moves a cloud right by 800, any other value moves it left by 800.
	 */
	private final int[] cloudDir = { 1, 1, 0, 1, 0, 1 };
	private JGSprite[] clouds;
	private JGAction[] cloudActs;

	/**
	 * Puts the cloud back at its start, hidden, and runs a freshly built action. That action's
	 * last step calls this method again, so each pass gets new random timings and the cloud loops
	 * forever.
	 */
	private void resetCloudAction(final int i) {

		clouds[i].setPosition(cloudPosition[i * 2], cloudPosition[i * 2 + 1]);
		clouds[i].setVisible(false);

		cloudActs[i] = makeCloudAction(cloudDir[i], i);
		clouds[i].runAction(cloudActs[i]);
	}

	/**
	 * Sequence: random delay of 5 to 15, show, move 800 over a random 10 to 15, hide, then a
	 * callback that restarts the cycle through resetCloudAction.
	 */
	private JGAction makeCloudAction(final int dir, final int index) {

		JGAction ret;

		if (dir == 0) {
			ret = new JGActionSequence(
					new JGActionDelay(Utilities.random(5, 15)),
					new JGActionShow(), new JGActionMoveBy(Utilities.random(10,
							15), new PointF(800, 0)), new JGActionHide(),
					new JGActionCallback(new IActionCallback() {

						@Override
						public void anctionCallback(JGNode target) {

							resetCloudAction(index);
						}
					}));
		} else {

			ret = new JGActionSequence(
					new JGActionDelay(Utilities.random(5, 15)),
					new JGActionShow(), new JGActionMoveBy(Utilities.random(10,
							15), new PointF(-800, 0)), new JGActionHide(),
					new JGActionCallback(new IActionCallback() {

						@Override
						public void anctionCallback(JGNode target) {

							resetCloudAction(index);
						}
					}));
		}

		return ret;
	}

	public int _x = -1;

	public int _y = -1;

	private Image arrowLeft;

	private Image arrowRight;

	public void stopJump() {
		_y = bkY;
	}

	/**
	 * Removing the action from the shared manager and clearing the flag lets runFirstAction start
	 * it again later. stopJump restores _y as well.
	 */
	private void stopFirstAction(){
		if(firstActiveAction != null){
			JGActionManager.sharedJGActionManager().removeAction(firstActiveAction);
			isFirstActived = false;
			stopJump();
		}
	}
	/**
	 * Stage images are released before the neighbours are read when GL is off, and afterwards when
	 * it is on. Going back is always allowed except on page 0. Going forward needs a next stage
	 * that isOpen; a locked next stage is dropped, so it is never drawn during scrolls.
	 */
	public void refresh() {
		if (!gl.enable) {

			Stage.releaseImage();
		}

		nowstage = stageInfo.allstages.get(nowstageid);

		// Page 0 is tested before the last-page case, so a single-stage list takes this branch.
		if (nowstageid == 0) {
			prestage = null;
			if (stageInfo.allstages.size() > 1) {
				nextstage = stageInfo.allstages.get(nowstageid + 1);
				if (nextstage.isOpen()) {
					canScrollnext = true;
				} else {
					nextstage = null;
					canScrollnext = false;
				}
			} else {
				canScrollnext = false;
			}
			canScrollpre = false;
		} else if (nowstageid == stageInfo.allstages.size() - 1) {
			prestage = stageInfo.allstages.get(nowstageid - 1);
			nextstage = null;
			canScrollnext = false;
			canScrollpre = true;
		} else {
			prestage = stageInfo.allstages.get(nowstageid - 1);
			nextstage = stageInfo.allstages.get(nowstageid + 1);
			if (nextstage.isOpen()) {
				canScrollnext = true;
			} else {
				nextstage = null;
				canScrollnext = false;
			}
			canScrollpre = true;
		}
		// Ends any scroll and restores the starting speed for the next one.
		startScroll = false;
		SCROLLSPEED = 40;

		if (gl.enable) {

			Stage.releaseImage();
		}

	}

	private void setLabelValue(Label stagename, String label, int color,
			Font font) {
		stagename.setTitle(label);
		stagename.setFtColor(color);
		stagename.setFont(font);
	}

	/**
	 * Frees the stage and button images and stops the highlight effect. guideStage is reset so a
	 * later visit starts without guide mode.
	 */
	@Override
	public void release() {
		clouds = null;
		cloudsFront = null;
		cloudsBack = null;

		guideStage = 0;
		Stage.releaseImage();
		closestage = null;
		passstage = null;
		piccha = null;
		picchaxiao = null;
		picchadichen = null;
		progress = null;
		progressPassed = null;
		flagPassed = null;
		flagPass = null;
		flag = null;
		arrow = null;
		arrow_hui = null;
		arrowLeft = null;
		arrowRight = null;
		arrowLeft_disable = null;
		arrowRight_disable = null;
		arrowRight_pressed = null;
		arrowLeft_pressed = null;
		
		stopFirstAction();
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void reset() {

	}


	private int distanceX;
	private Rectangle leftRect;
	private Rectangle rightRect;
	private Image closestage;
	private Image passstage;
	private Stage nowstage;
	private boolean startScroll;
	private Stage prestage;
	private Stage nextstage;
	private boolean canScrollpre;
	private boolean canScrollnext;
	private int SCROLLSPEED;
	private int nowstageid;
	private Image piccha;
	private Image picchaxiao;
	private Image picchadichen;
	private Image progressPassed;
	private Image progress;
	private Image flagPassed;
	private Image flagPass;
	private Image flag;
	private Image arrow;
	private Image arrow_hui;

	/**
	 * distanceX's sign gives the direction: positive moves to the next page, negative to the
	 * previous. Each tick moves it SCROLLSPEED further from zero. Past viewWidth - 50 the speed
	 * halves each tick, down to a floor of 2. With width 480 and a start of 11, it goes 11, 51 …
	 * 451 (speed 20), 471 (10), 481 (5), and 481 > 480 switches to the next page.
	 */
	@Override
	public void cycle() {
		if (startScroll) {
			if (distanceX > 0) {
				distanceX += SCROLLSPEED;
			} else if (distanceX < 0) {
				distanceX -= SCROLLSPEED;
			}
			if (Math.abs(distanceX) > World.viewWidth - 50) {
				SCROLLSPEED >>= 1;
				if (SCROLLSPEED <= 1) {
					SCROLLSPEED = 2;
				}
			}
			// refresh sets distanceX to 0 and startScroll to false, which ends the scroll.
			if (distanceX > World.viewWidth || distanceX < -World.viewWidth) {
				if (distanceX > 0) {
					nowstageid++;
				} else {
					nowstageid--;
				}
				distanceX = 0;
				refresh();
			}
		}
		// Leaves for function 99 when GuideUI reports a guide and NotifyCenter has no running
		// animation.
		if (GuideUI.hasGuide(false) && !NotifyCenter.hasAni()) {
			switchToFunction(99);
		}
	}

	/**
	 * Runs the parent handling first, then acts only when no UI is layered above this screen. The
	 * exit area is tested first, then the arrows, then the instance icons.
	 */
	@Override
	public void onClick(EventParam p) {
		if (getStage().hasNotify() || !GuideUI.hasGuide(false)
				|| !NotifyCenter.hasAni()) {
			// 調用父類方法
			super.onClick(p);

			int viewOffX = 0, viewOffY = 0;
			int px = p.eventX - viewOffX;
			int py = p.eventY - viewOffY;

			boolean isClickIcon = false;
			// 如果沒有上層UI的話
			if (CommonComponent.getUIPanel().getTopUI() == null) {

				// 判斷是否要切到其它功能
				if (exitRect.containsPoint(p.eventX, p.eventY)) { // 退出

					MediaManager.getInstance().playSound(1, 0);
					switchToFunction(99);

				} else if ( leftRect.containsPoint( p.eventX, p.eventY ) && canScrollpre && !startScroll ) { // 向左
					
					// A start of -1 scrolls to the previous page. The !startScroll guard also
					// stops onActionUp and this handler from both restarting the same scroll.
					distanceX = -1;
					startScroll = true;
				} else if ( rightRect.containsPoint( p.eventX, p.eventY ) && canScrollnext && !startScroll ) { // 向右

					// Any positive start scrolls to the next page; cycle grows it from 11.
					distanceX = 11;
					startScroll = true;

				} else {

					for (int i = 0; i < nowstage.stageitems.size(); i++) {

						StageItems items = nowstage.stageitems.get(i);

						if (items.isShow) {

							int[] CollisionBox = items.getCollisionBox();
							// The collision box is [centreX, topY, width, height]. A hit is
							// strictly inside x ± width/2 horizontally and between topY and topY +
							// height vertically.
							if (px < CollisionBox[0] + CollisionBox[2] / 2
									&& px > CollisionBox[0] - CollisionBox[2]
											/ 2 && py < CollisionBox[1] + CollisionBox[3]
									&& py > CollisionBox[1]) {
								isClickIcon = true;
								// Packs stageId into bits 16 to 31, itemId into bits 8 to 15 and
								// the current progressId into bits 0 to 7. & binds tighter than |,
								// so only progressId is masked last. For stage 3, item 2, progress
								// 1 the value is 0x00030201.
								int num = (nowstage.stageId & 0x0000ffff) << 16
										| (items.itemId & 0xff) << 8
										| items.getCurrentProgress().progressId
												& 0xff;
								// Shifting by 8 drops the progress byte, so tapping the target
								// instance at any progress clears openStage and stops its
								// highlight.
								if (((num) >> 8) == (openStage) >> 8) {
									openStage = -1;
									stopFirstAction();
								}
								// Keeps the tapped instance and its packed id, then shows a
								// loading dialog before sending request (49, 54) with that id.
								passItems = items;
								passId = num;
								String strSys = Utilities.getLocalizeString(R.string.General_sys);
								String strLoading = Utilities.getLocalizeString(R.string.StageFunction_loading);
								MessageDialogue msg = new MessageDialogue(strSys, strLoading, false, -1,null);
								msg.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog( msg );
								Utilities.sendRequest(
										(byte) 49,
										(byte) 54,
										num);

							}
						}

					}
					if (isClickIcon) {
						MediaManager.getInstance().playSound(1, 0);
					}
				}

			}
		}

	}

	private StageItems passItems;
	private int passId;
	private boolean passedInstance;

	private int mStageGlobalId;

	/**
	 * Fields are read in a fixed order: id, reset cost, tip, level range, enemy names, then a
	 * count of drops, each stored as a byte block and loaded into a GameItem. The id is unpacked
	 * into stage and instance to find the StageItems in the activity stage info.
	 */
	public void processOpenActivityStageResponse(UWAPSegment segment) {

		int id = segment.readInt();
		int resetMoney = segment.readInt();
		this.tip = segment.readString();
		this.levelMin = segment.readShort();
		this.levelMax = segment.readShort();
		String[] enemys = segment.readStrings();
		short dpcount = segment.readShort();
		List<GameItem> itemlist = new ArrayList<GameItem>();
		for (int i = 0; i < dpcount; i++) {
			byte[] itemBuff = segment.readBytes();
			GameItem item = new GameItem();
			DataInputStream din = new DataInputStream(
					new ByteArrayInputStream(itemBuff));
			item.load(din);
			itemlist.add(item);
		}

		// Replaces any earlier list, so enemy labels always show this reply only.
		this.enemys = new Vector<String>();
		for (String s : enemys) {
			this.enemys.add(s);
		}

		// 获取stage + ins
		int stageId = PlayerStageInfo.getStageId(id);
		int instance = PlayerStageInfo.getInstanceId(id);

		PlayerStageInfo info = CommonData.player.activityStageInfo;
		Stage stage = info.findStage(stageId);
		StageItems ins = stage.getInstance(instance);

		// The reset cost becomes the state that decides what the fight button does.
		openEliteStageUI(ins, resetMoney, id, itemlist);

	}

	// 打開界面
	private void openEliteStageUI(final StageItems items, final int state,
			final int stageGlobalId, final List<GameItem> drops) {
		// Saved for refreshActivityStageUI, which has to run after this.
		mStageGlobalId = stageGlobalId;
		UIContainer container = (UIContainer) CommonComponent.getUIPanel()
				.createFromFile("frmEliteStage", "ui_eliteStage");
		container.setTransparent(true);

		Label stagename = ((Label) container.findWidget("stageName"));
		setLabelValue(stagename, items.itemTitle, 0x572f17, Utilities.fontBig);
		Label stagelevel = ((Label) container.findWidget("stageLevel"));
		String strStateLevel = Utilities.getLocalizeString(R.string.StageFunction_stagelevel);
		setLabelValue(stagelevel, strStateLevel + levelMin + "-" + levelMax,
				0x572f17, Utilities.font);

		Label stagetext = ((Label) container.findWidget("stageText"));
		setLabelValue(stagetext, tip, 0xffffff, Utilities.font);
		Label enemytitle = ((Label) container.findWidget("enemyTitle"));
		String strEnemy = Utilities.getLocalizeString(R.string.StageFunction_enemy);
		setLabelValue(enemytitle, strEnemy
				, 0x572f17, Utilities.fontBig);
		// The layout needs an "enemyText" label for every index up to the number of enemy names.
		if (enemys != null) {
			for (int i = 0; i < enemys.size(); i++) {
				Label enemytext = ((Label) container.findWidget("enemyText" + i));
				setLabelValue(enemytext, enemys.get(i), 0xffffff, Utilities.font);
			}
		}
		// The reset button stays hidden and disabled on this panel.
		container.findWidget("btnReset").setVisible(false);
		container.findWidget("btnReset").setEnabled(false);
		
		Widget widget = container.findWidget("btnFight");
		widget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// Only event 3 triggers the fight flow. Other events return false so they carry on
				// being handled.
				if (e.event == 3) {
					MediaManager.getInstance().playSound(0, 0);
					// The checks run on a new thread, where openConfirmDialog returns the chosen
					// button directly.
					new Thread(new Runnable() {
						public void run(){
							
                               // With zero physical power it opens the power dialog, closes the
                               // frame UIs and stops without saving curPage.
                               if(CommonData.player.physicalPower == 0){
                            	   MessageDialogue.openPhysicalPowerDilaog();
                            	   CommonComponent.getUIPanel().closeFrmUIs();
                            	   return;
                               }
                               
							// A full bag asks for confirmation, and cancel ends the flow there.
							if (CommonData.player.isBagFull()) {
								String strBagfull = Utilities.getLocalizeString(R.string.StageFunction_bagfull);
								int sel = CommonComponent.getUIPanel().openConfirmDialog( "bagfull_tip" , strBagfull);
								if (sel == MessageDialogue.MSG_BUTTON_CANCEL)
									return;
							}
							if (state == -1) {
							    String strMd = Utilities.getLocalizeString(R.string.StageFunction_resetTimeOver,String.valueOf(state));
								MessageDialogue.openInfo("", strMd,null);
							} else {
							    // State 0 starts the battle right away: request (49, 56), return
							    // function 17, the global id as the requested npc, elite mode,
							    // then a switch to function 2.
							    if (state == 0) {
									Utilities.sendRequest(
											(byte) 49,
											(byte) 56,
											stageGlobalId);
									getBattle().setReturnFunction(17);
									getBattle().setRequestNpcId(stageGlobalId);
									getBattle().isEliteBattle = true;
									switchToFunction(2);
								} else {
								    // Any other state is treated as a cost. After OK, request (49,
								    // 58) is sent only if the player's currency covers it;
								    // otherwise a message opens.
								    String strMd = Utilities.getLocalizeString(R.string.StageFunction_restartLevel,String.valueOf(state));
									MessageDialogue md = MessageDialogue.openConfirm("", strMd,null);
									md.setButtonHandler(new MsgButtonHandler() {
										@Override
										public void buttonPressed(int button) {
											if (button == MessageDialogue.MSG_BUTTON_OK) {
												if (CommonData.player.currency >= state) {
													Utilities
															.sendRequest(
																	(byte) 49,
																	(byte) 58,
																	stageGlobalId);
												} else {
												    String strNocurreny = Utilities.getLocalizeString(R.string.StageFunction_nocurreny);
													MessageDialogue.openConfirm("", strNocurreny,
															null);
												}
											}
										}
									});
								}
							}
							// Saves the page so the next init reopens it.
							curPage = nowstageid;
						}
					}).start();
					return true;
				}
				return false;
			}
		});

		Widget lblDropTitle = container.findWidget("lblDropTitle");
		lblDropTitle.addStyleFlag(Widget.STYLE_HCENTER);
		lblDropTitle.setFont(Utilities.fontBig);

		// The drop grid takes its cells from the content provider below.
		GridPanel grid = (GridPanel) container.findWidget("gridDrops");
		grid.setMode(GridPanel.MODE_STRING);

		grid.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// For events 9 and 8, eventX carries the cell index. Indexes past the drop list
				// are ignored. The handler always returns false, so other handlers still see the
				// event.
				if (e.event == 9
						|| e.event == 8) {

					int sel = e.param.eventX;
					if (sel >= drops.size())
						return false;

					GameItem item = drops.get(sel);
					String strClose = Utilities.getLocalizeString(R.string.Btn_close);

					ShowObjectDialog msg = new ShowObjectDialog(
							"", item, -1, MessageDialogue.MSG_BUTTON_CANCEL,
							null, new String[] { strClose },
							e.param.pointX, e.param.pointY, null);

					CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				return false;
			}
		});
		// With no drops the grid still has 4 cells. Every getter checks the index against
		// drops.size() and returns a default (white title colour, empty title, null icon or data,
		// count 0) for cells with no item.
		grid.setContentProvider(new GridContentProvider() {

			@Override
			public int initOpenSize() {

				int size = drops.size();
				if (size == 0)
					size = 4;
				return size;
			}

			@Override
			public int initGridSize() {

				int size = drops.size();
				if (size == 0)
					size = 4;
				return size;
			}

			@Override
			public int getGridTitleColor(int gridIndex) {

				int titleColor = 0xffffff;
				if (gridIndex < drops.size()) {

					GameItem gi = drops.get(gridIndex);
					titleColor = Tool.getQuanlityColor(gi.quanlity);
				}
				return titleColor;
			}

			@Override
			public String getGridTitle(int gridIndex) {

				String title = "";
				if (gridIndex < drops.size()) {

					GameItem gi = drops.get(gridIndex);
					title = gi.name;
				}
				return title;
			}

			@Override
			public int getGridSubTitle2Color(int gridIndex) {

				return 0;
			}

			@Override
			public String getGridSubTitle2(int gridIndex) {

				return null;
			}

			@Override
			public int getGridSubTitle1Color(int gridIndex) {

				return 0;
			}

			@Override
			public String getGridSubTitle1(int gridIndex) {

				return null;
			}

			@Override
			public ImageSet getGridIcon(int gridIndex) {
				ImageSet ret = null;
				if (gridIndex < drops.size()) {

					GameItem gi = drops.get(gridIndex);

					ret = gi.getIcon();
				}
				return ret;
			}

			@Override
			public Object getGridData(int gridIndex) {
				return gridIndex < drops.size() ? drops.get(gridIndex) : null;
			}

			@Override
			public int getGridItemCount(int gridIndex) {
				byte num = 0;
				if (gridIndex < drops.size()) {

					GameItem gi = drops.get(gridIndex);
					num = gi.count;
				}
				return num;
			}

		});

		// The panel is pushed only after every widget and handler is set up.
		CommonComponent.getUIPanel().pushUI(container);

	}

	/**
	 * Starts the same elite battle as the state 0 path, using mStageGlobalId from the last
	 * openEliteStageUI, and records the spend of state.
	 */
	public void refreshActivityStageUI(int state) {
		Utilities.sendRequest((byte) 49,
				(byte) 56, mStageGlobalId);
		getBattle().setReturnFunction(17);
		getBattle().setRequestNpcId(mStageGlobalId);
		getBattle().isEliteBattle = true;
		switchToFunction(2);
		
		TalkingDataHelper.getHelper().consume("重置活动副本" + state + Utilities.getLocalizeString(R.string.GetItem_money), state);
	}

	/**
	 * Ignores the first scroll event after an up. After that it clears pressed animations and,
	 * unless already scrolling, sets distanceX from the drag. Drags of 75 or less in either
	 * direction, or toward a page that cannot be reached, give 0. A drag of 100 toward an open
	 * next page gives 100, and paint shifts the pages by it live.
	 */
	@Override
	public void onScroll(EventParam p) {
		if (bolSkipUP) {
			bolSkipUP = false;
		} else {
			for (int i = 0; i < nowstage.stageitems.size(); i++) {

				StageItems items = nowstage.stageitems.get(i);
				items.itemplayer.setAnimateIndex(0);

			}
			if (!startScroll) {
				int distance = p.eventX - p.pointX;
				if (distance > 75 && canScrollnext) {
					distanceX = distance;
				} else if (distance <= -75 && canScrollpre) {
					distanceX = distance;
				} else {
					distanceX = 0;
				}
			}
		}
	}

	private Image arrowLeft_disable;
	private Image arrowRight_disable;
	private Image arrowLeft_pressed;
	private Image arrowRight_pressed;

	private Point downPoint = null;

	@Override
	public void onActionDown(EventParam p) {

		mouseDown = true;
		// Saved for paint, which picks pressed button images from where the touch began.
		downPoint = new Point(p.eventX, p.eventY);
		int viewOffX = 0, viewOffY = 0;
		int px = p.eventX - viewOffX;
		int py = p.eventY - viewOffY;

		// Uses the same hit test as onClick and switches the touched icon to animation 1.
		for (int i = 0; i < nowstage.stageitems.size(); i++) {

			StageItems items = nowstage.stageitems.get(i);

			if (items.isShow) {

				int[] CollisionBox = items.getCollisionBox();
				if (px < CollisionBox[0] + CollisionBox[2] / 2
						&& px > CollisionBox[0] - CollisionBox[2] / 2
						&& py < CollisionBox[1] + CollisionBox[3]
						&& py > CollisionBox[1]) {

					items.itemplayer.setAnimateIndex( 1 );
				}
			}

		}
	}

	/**
	 * A nonzero distanceX left by a drag starts the scroll, and cycle takes it from the dragged
	 * offset. The arrow checks come after, so their !startScroll guard keeps an arrow release from
	 * overriding a drag.
	 */
	@Override
	public void onActionUp(EventParam p) {

		bolSkipUP = true;
		if (distanceX != 0)
			startScroll = true;

		mouseDown = false;
		downPoint = null;
		
		// Every icon goes back to animation 0, whatever was pressed.
		for (int i = 0; i < nowstage.stageitems.size(); i++) {

			StageItems items = nowstage.stageitems.get(i);
			items.itemplayer.setAnimateIndex(0);

		}
		
		if ( leftRect.containsPoint( p.eventX, p.eventY ) && canScrollpre && !startScroll ) { // 向左
			
			distanceX = -1;
			startScroll = true;
		} else if ( rightRect.containsPoint( p.eventX, p.eventY ) && canScrollnext && !startScroll ) { // 向右
	
			distanceX = 11;
			startScroll = true;
		}
		
		// Any scroll that starts here stops the highlight effect.
		if(startScroll){
			stopFirstAction();
		}

	}

	/**
	 * Subtracted from the y of the tip arrow and its text in drawStage. init resets it to 0.
	 */
	private int tipArrowAdd;

	/**
	 * Draws the current page moved left by distanceX. The neighbouring pages sit one view width to
	 * either side and are drawn only during a drag or scroll. Buttons come next and the clouds
	 * last, over everything.
	 */
	@Override
	public void paint(Graphics g) {

		drawStage(g, nowstage, 0 - distanceX);

		if (prestage != null && distanceX != 0) {
			drawStage(g, prestage, 0 - World.viewWidth - distanceX);
		}
		if (nextstage != null && distanceX != 0) {
			drawStage(g, nextstage, World.viewWidth - distanceX);
		}

		// Centres piccha so its right and top edges sit 2 pixels in from the screen corner.
		int dx = World.viewWidth - (piccha.getWidth() >> 1) - 2;
		int dy = (piccha.getHeight() >> 1) + 2;
		if (mouseDown && exitRect.containsPoint(downPoint.x, downPoint.y))
			g.drawImage(picchaxiao, dx, dy, g.HCENTER | g.VCENTER);
		else
			g.drawImage(piccha, dx, dy, g.HCENTER | g.VCENTER);
		
		Image leftImg = arrowLeft;
		Image rightImg = arrowRight;
		Image leftPressImg = arrowLeft_pressed;
		Image rightPressImg = arrowRight_pressed;
		
		// A direction that cannot scroll uses its gray image for both normal and pressed states.
		if( !canScrollnext ){
			
			rightImg = arrowRight_disable;
			rightPressImg = arrowRight_disable;
		}
		if( !canScrollpre ){
			
			leftImg = arrowLeft_disable;
			leftPressImg = arrowLeft_disable;
		}
		
		if( mouseDown && leftRect.containsPoint(downPoint.x, downPoint.y) )
			g.drawImage( leftPressImg, leftRect.x, leftRect.y );
		else
			g.drawImage( leftImg, leftRect.x, leftRect.y );
		
		if( mouseDown && rightRect.containsPoint(downPoint.x, downPoint.y) )
			g.drawImage( rightPressImg, rightRect.x, rightRect.y );
		else
			g.drawImage( rightImg, rightRect.x, rightRect.y );
		
		cloudsBack.visit(g);
		cloudsFront.visit(g);
	}

	/**
	 * drawStage has clipped to one page, so the clip is reset to the whole view before the effect
	 * is drawn.
	 */
	public void paintFirst(Graphics g) {
		Point viewSize = ResolutionHelper.sharedResolutionHelper()
				.getViewSize();
		g.setClip(0, 0, viewSize.x, viewSize.y);
		if(isFirstActived)
			firstActiveEffect.visit(g);
	}
	
	/**
	 * Draws one stage page at horizontal offset offx, clipped to that page. effectDrawFlg counts
	 * target matches: the first match with flag 1 places and draws the highlight and sets the flag
	 * to 2, and a page with no match stops the effect.
	 */
	public void drawStage(Graphics g, Stage stage, int offx) {
		g.setClip(offx, 0, World.viewWidth, World.viewHeight);
		Image img = stage.getStageimg();
		if (img != null)
			g.drawImage(img, offx + World.viewWidth / 2, World.viewHeight / 2,
					0, g.VCENTER | g.HCENTER);
		StageItems dropStage = null;
		StageItems taskStage = null;

		int viewOffX = 0, viewOffY = 0;
		String msg = "";
		int effectDrawFlg = 0;
		for (int i = 0; i < stage.stageitems.size(); i++) {

			StageItems items = stage.stageitems.get(i);
			// The dotted path runs from each icon's vertical middle to the next one's and is drawn
			// before the icon, so icons cover it.
			if (i < stage.stageitems.size() - 1) {
				final StageItems next = stage.stageitems.get(i + 1);
				drawPath(g, items.x + offx, items.y - items.getHeight() / 2, next.x + offx,
						next.y - next.getHeight() / 2, Paint.Style.FILL);
			}
			

			if (items.isShow ) {
				// Guide mode takes precedence over the open-stage target. Either match sets the
				// tip message and raises effectDrawFlg.
				if (guideStage > 0) {
					int stageId = PlayerStageInfo.getStageId(guideStage);
					int insId = PlayerStageInfo.getInstanceId(guideStage);
					if (stage.stageId == stageId
							&& items.itemId == insId) {
						dropStage = items;
						msg = Utilities.getLocalizeString(R.string.StageFunction_msg);
						effectDrawFlg++;
					}
				} else if (openStage > 0) {
					int stageId = PlayerStageInfo.getStageId(openStage);
					int insId = PlayerStageInfo.getInstanceId(openStage);
					if (stage.stageId == stageId
							&& items.itemId == insId) {
						taskStage = items;
						msg = Utilities.getLocalizeString(R.string.StageFunction_taskStage);
						effectDrawFlg++;
					}
				}
			} else if (guideStage <= 0) {
				// Hidden instances are drawn as a closed image with their title, except in guide
				// mode.
				g.drawImage(closestage, items.x + offx, items.y - 37,
						g.VCENTER | g.HCENTER);
				int sw = g.getFont().stringWidth(items.itemTitle);
				int dx = items.x - sw / 2 + offx + viewOffX;
				Tool.draw3DString(g, items.itemTitle, dx, items.y + viewOffY,
						0xffffff, 0, Graphics.BOTTOM | Graphics.LEFT);
			}

			// For the matching instance, animation 2 plays without looping and only while this
			// function is current with no layer or notification above it. When it finishes, openId
			// clears and the icon loops animation 0 again.
			if (openId != -1) {
				int sid = PlayerStageInfo.getStageId(openId);
				int iid = PlayerStageInfo.getInstanceId(openId);
				if (sid == stage.stageId && iid == items.itemId) {
					if (getCurrentFunction() == this
							&& CommonComponent.getUIPanel().getTopUI() == null
							&& !getStage().hasNotify()) {
						items.itemplayer.loop = false;
						items.itemplayer
								.setAnimateIndex(2);
						items.itemplayer.nextFrame();
						items.itemplayer.draw(g, items.x + offx + viewOffX,
								items.y + viewOffY);
						if (items.itemplayer.die) {
							openId = -1;
							items.itemplayer.loop = true;
							items.itemplayer
									.setAnimateIndex(0);
							items.itemplayer.die = false;
						}
					}
					// The continue happens on every match, so the instance's normal drawing is
					// skipped until openId clears.
					continue;
				}
			}
			
			if( items.isShow ) {
				
				
				if( effectDrawFlg == 1 ){
					runFirstAction();
					int x = items.x + offx + viewOffX;
					int y = items.y + viewOffY;
					
					// The highlight is centred on the icon's vertical middle. The point is
					// converted from pixels into the sprite's coordinate space before it is set.
					PointF posi = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
							new PointF(x, y - items.itemicon.getHeight(0, 0) / 2));
					
					firstActiveEffect.setPosition(posi);
					paintFirst(g);
					effectDrawFlg = 2;
				}
				g.setFont(Utilities.font);
				
				// If drawing the animated icon throws, the closed image is drawn in its place so
				// the page keeps rendering.
				items.itemplayer.nextFrame();
				try {
					items.itemplayer.draw(g, items.x + offx + viewOffX,
							items.y + viewOffY);
				} catch (Exception e) {
					g.drawImage(closestage, items.x + offx + viewOffX,
							items.y - 37, g.VCENTER | g.HCENTER);
				}
				
				// The passed badge is centred on the icon's top-left corner.
				if (items.isPass) {
					int itemw = items.itemplayer.getWidth(0, 0);
					int itemh = items.itemplayer.getHeight(0, 0);
					g.drawImage(passstage, items.x + offx - itemw / 2
							+ viewOffX, items.y - itemh + viewOffY, g.VCENTER
							| g.HCENTER);

				}
				
				
				int sw = g.getFont().stringWidth(items.itemTitle);
				int dx = items.x - sw / 2 + offx + viewOffX;
				Tool.draw3DString(
						g,
						items.itemTitle,
						dx,
						items.y + viewOffY
								+ ResolutionHelper.sharedResolutionHelper()
										.toScaledPixel(15), 0xffffff, 0, Graphics.BOTTOM
								| Graphics.LEFT);

				// Centres the progress row under the icon. Three steps 10 wide give a width of 30,
				// starting at x - 15.
				sw = progress.getWidth() * items.stageprogress.size();
				dx = items.x - sw / 2 + offx + viewOffX;
				drawProgress(g, items, dx, items.y + viewOffY
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(15));			
			}

		}
		if(effectDrawFlg == 0){
			isFirstActived = false;
			stopFirstAction();
		}
		// The guide instance is preferred over the task instance when both are set.
		if (dropStage != null || taskStage != null) {
			StageItems dropStage1 = null;
			if (dropStage != null) {
				dropStage1 = dropStage;
			} else if (taskStage != null) {
				dropStage1 = taskStage;
			}
			
			if(dropStage1 != null)
			{
				g.setFont(Utilities.fontBig);
				int gdx = dropStage1.x + offx + viewOffX;
				int gdy = dropStage1.y + viewOffY
						- dropStage1.itemicon.getHeight(0, 0);
				int anchor = g.BOTTOM | g.LEFT;
				Point viewSize = ResolutionHelper.sharedResolutionHelper()
						.getViewSize();
	
				// By default the arrow goes 45 scaled pixels right of the icon, with the message
				// 130 further right and centred there.
				int iconAnchorX = gdx
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(45);
				int i = gdy
						- ImageManager.tipArrows[1].getHeight()
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(40);
	
				int stringx = ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(130) + iconAnchorX
						- g.getFont().stringWidth(msg) / 2;		
				int stringy = gdy - ImageManager.tipArrows[1].getHeight() / 2
						- g.getFont().getHeight() / 2 - 4;
				int dir = 0;
				// If the arrow would run past the right edge, it is drawn with transform 2 and
				// anchored on its right, 45 scaled pixels left of the icon, and the message moves
				// to the left side.
				if (ImageManager.tipArrows[1].getWidth() + gdx > viewSize.x) {
					dir = 2;
					iconAnchorX = gdx
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(45);
					stringx = iconAnchorX
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(130)
							- g.getFont().stringWidth(msg) / 2;
					anchor = g.BOTTOM | g.RIGHT;
				}
				g.drawImage(ImageManager.tipArrows[1], iconAnchorX, gdy
						- tipArrowAdd
						+ ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(80), dir, anchor);
				Tool.draw3DString(
						g,
						msg,
						stringx,
						stringy
								- tipArrowAdd
								+ ResolutionHelper.sharedResolutionHelper()
										.toScaledPixel(80), 0xffffff, 0);
			}
		}
	}

	/**
	 * Draws one marker per progress step, filled when passed and gray otherwise. Each marker
	 * advances by the gray image's width.
	 */
	private void drawProgress(Graphics g, StageItems item, int dx, int dy) {
		for (StageProgress sp : item.stageprogress) {
			if (sp.passed) {
				g.drawImage(progressPassed, dx, dy, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(progress, dx, dy, Graphics.TOP | Graphics.LEFT);
			}
			dx += progress.getWidth();
		}
	}

	/**
	 * Places dots of a scaled radius 10 every 3 radii along the segment. For a sloped line, xsub =
	 * step / sqrt(1 + k²) and ysub = xsub·k, so each step is exactly step long. From (0, 0) to
	 * (40, 30) with step 30: k = 0.75, the steps are 24 and 18, and dots land at (0, 0) and (24,
	 * 18).
	 */
	private void drawPath(Graphics g, int x1, int y1, int x2, int y2,
			Paint.Style style) {
		double k;
		double xsub, ysub;
		int radius = ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
		int innerRadius = radius - 1;
		int step = radius * 3;
		// the step must point towards the end point, otherwise the loop never ends
		if (x2 == x1) {
			xsub = 0;
			ysub = y2 > y1 ? step : -step;
		} else if (y2 == y1) {
			xsub = x2 > x1 ? step : -step;
			ysub = 0;
		} else {
			k = (double) (y2 - y1) / (x2 - x1);
			xsub = Math.sqrt(step*step / (1 + k * k));
			ysub = xsub * k;
			xsub = Math.abs(xsub);
			ysub = Math.abs(ysub);

			if (y2 < y1)
				ysub = -ysub;
			if (x2 < x1)
				xsub = -xsub;
			
		}

		double x = x1;
		double y = y1;
		boolean finishedx, finishedy;

		// The first dot is always drawn at the start. The loop ends once both coordinates have
		// passed the end. An axis whose step is 0 counts as finished at once, so equal start and
		// end points give a single dot.
		do {
			drawCircle(g, (int) x, (int) y, radius, innerRadius, style);
			x += xsub;
			if (x2 > x1)
				finishedx = (x > x2);
			else
				finishedx = (x <= x2);

			y += ysub;
			if (y2 > y1)
				finishedy = (y > y2);
			else
				finishedy = (y <= y2);

		} while (!(finishedx && finishedy));

	}

	/**
	 * Built on the first drawCircle call and then reused for every dot.
	 */
	private Image point = null;
	private Image pointFill = null;

	/**
	 * The cached image comes from the first call's radius and style.
	 */
	public void drawCircle(Graphics g, int x, int y, int radius,
			int innerRadius, Paint.Style style) {
		if (point == null)
			point = createPathPointCircle(radius, innerRadius, style);
		g.drawImage(point, x, y, Graphics.VCENTER | Graphics.HCENTER);
	}

	public Image createPathPointCircle(int radius, int innerRadius,
			Paint.Style style) {
		Image img = new Image();
		img.bitmap = createPathPointCircleBitmap(radius, innerRadius, style);
		// With GL enabled, the bitmap is also uploaded as a texture for drawing.
		if (gl.enable) {
			img.texture = Texture.createFromBitmap(img.getBitmap(),
					"StageFunction PathPointCircle", true, false);
		}
		return img;
	}

	/**
	 * The canvas is 2·radius + 2 wide, so a circle of that radius centred at radius + 1 has a
	 * 1-pixel margin for its anti-aliased edge.
	 */
	public static Bitmap createPathPointCircleBitmap(int radius,
			int innerRadius, Paint.Style style) {
		Image img = Image.createImage(radius * 2 + 2, radius * 2 + 2);
		Graphics g = img.getGraphics();
		g.setAntiAlias(true);
		g.getPaint().setStyle(style);
		if (style == Paint.Style.STROKE) {
			g.getPaint().setStrokeWidth(1);
		}
		// A black circle at full radius, then an orange one at innerRadius on top, leaves a black
		// ring one radius-step wide.
		g.setColor(0x000000);
		g.getCanvas().drawCircle(radius + 1, radius + 1, radius, g.getPaint());
		g.setColor(0xffa800);
		g.getCanvas().drawCircle(radius + 1, radius + 1, innerRadius,
				g.getPaint());
		return img.bitmap;
	}
}

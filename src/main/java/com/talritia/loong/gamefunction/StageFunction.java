/*
 * Runs the stage-selection screen. It shows one stage map at a time, with its instance icons
 * joined by dotted paths, and scrolls to a neighbouring open stage on a swipe or an arrow tap.
 * init loads the images and picks the starting stage index, and refresh works out the neighbour
 * stages and which way the map may scroll. Each tick, cycle advances any running scroll and shows
 * queued notices, and paint draws the map, arrows, item panel and clouds. A tap on an instance
 * stores passItems and passId and sends a request; processOpenInstanceUIResponse or
 * processOpenEliteInstUIResponse then builds the dialog whose buttons start battles.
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
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.Battle;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.Stage;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.StageProgress;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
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
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * Instance fields hold per-screen state. The static fields (the three maps, stage,
 * bolShowLevelup_arrow and eliteStageIndex) outlive each instance and are shared by every
 * StageFunction.
 */
public class StageFunction extends GameFunction{

	/**
	 * Current material counts, keyed by the integer that mapGameItem gives for an item. init reads
	 * mapContCurr.get(mapGameItem.get(stuffItem)) as the starting minCont.
	 */
	public static Map<Integer,Integer> mapContCurr = new HashMap<Integer,Integer>();
	/**
	 * Required material counts, looked up with the same mapGameItem key. The result becomes
	 * maxCont, the right-hand number of the "have/need" text drawn beside the material slot.
	 */
	public static Map<Integer,Integer> mapContNeed = new HashMap<Integer,Integer>();
	/**
	 * Maps a material GameItem to the integer key used by the two count maps. init unboxes both
	 * lookups into ints, so the current stuffItem must have an entry here.
	 */
	public static Map<GameItem,Integer> mapGameItem = new HashMap<GameItem,Integer>();
	
	/** 阶段奖励图标ID **/
	private static final int[] stageClear_bonusicon = new int[]{R.drawable.task_bonus_exp, R.drawable.task_bonus_money, R.drawable.credit, R.drawable.exp2};
	
	
	
	/**
	 * When non-null, its getX and getY are added to bound's coordinates by this class's getX and
	 * getY.
	 */
	protected Composite parent;
	
	/**
	 * Lower and upper recommended level from the latest server reply. Both dialogs show them as
	 * "min-max" after the localized level label.
	 */
	private short levelMin;
	
	private short levelMax;
	
	/**
	 * Description text from the latest server reply, put into the stageText label of both dialogs.
	 */
	private String tip = "";
	/** 光点效果 **/
	private JGSprite firstActiveEffect;
	/** 光点动作 **/
	private JGAction firstActiveAction;
	/**
	 * True while firstActiveAction is running on firstActiveEffect. runFirstAction checks it so
	 * the same action object is never started twice, and stopFirstAction clears it.
	 */
	private boolean isFirstActived;
	
	/**
	 * Static copy of STAGE_STUFF_GUIDE, taken in init. The material dialog's button writes it back
	 * under that key, and the next init reads it from there.
	 */
	private static int stage = 0;
	/** 显示升级提示 **/
	public static boolean bolShowLevelup_arrow = true;
	/**
	 * stopJump copies this into _y, replacing the Y value that getY would otherwise keep
	 * returning.
	 */
	private int bkY;
	/**
	 * Set to 1 while the open dialog belongs to a passed instance. While it is 1, cycle recomputes
	 * the consumption label from the battleCount field every tick.
	 */
	int ispass=0;
	/**
	 * Global instance id whose opening animation drawStage plays once. -1 means none, and
	 * drawStage sets it back to -1 when the animation finishes.
	 */
	private int openId = -1;
	/**
	 * Static list index of the elite stage where the fight button was last used. init returns to
	 * it on elite screens when no blueprint is set, and setOpenStage resets it to -1.
	 */
	private static int eliteStageIndex = -1;
	
	public boolean uiResponse = false;
	/**
	 * Type 0 selects the player's normal stage list. Any other value selects eliteStageInfo, and
	 * exactly 1 enables the elite-only branches and request subtype 38.
	 */
	private int type;
	
	public StageFunction(int type, int functionId) {
		super(functionId);
		this.type = type;
	}
	/**
	 * The one-argument form builds a type 0 (normal) stage screen.
	 */
	public StageFunction(int functionId){
		this(0, functionId);
	}

	/**
	 * Must run before anything reads stageInfo. init calls it early, and setOpenStage skips its
	 * stage jump while stageInfo is still null.
	 */
	private void setupStageInfo() {
		if(type == 0){
			stageInfo = CommonData.player.stageInfo;
		}else {
			stageInfo = CommonData.player.eliteStageInfo;
		}
	}


	/**
	 * Must complete before paint or the touch handlers run: it loads every image they draw and
	 * sets nowstage through refresh.
	 */
	@Override
	public void init() {
		// Pausing all media first leaves playMedia(4) as the only thing playing when the screen
		// opens.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(4);
		setupStageInfo();
		CommonComponent.getUIPanel().switchUIStatus(false, true, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, true, false, false);
		CommonComponent.getUIPanel().gridMenu.switchMode(1);
		
		tipArrowAdd = 0;
		// The starting stage is chosen in priority order: a positive STAGE_STUFF_GUIDE on a type 0
		// screen, then openStage, then the player's current stage. A global instance id becomes a
		// stage id through getStageId, then a position in stageInfo.allstages through
		// getStageIndex. Elite screens may then switch to eliteStageIndex, but only when no
		// blueprint is set.
		stage = guideStage = GlobalVar.getGlobalInt("STAGE_STUFF_GUIDE");
		if (guideStage > 0 && type == 0) {
			nowstageid = PlayerStageInfo.getStageId(guideStage);
			nowstageid = stageInfo.getStageIndex(nowstageid);
		} else if(openStage != -1){
			nowstageid = PlayerStageInfo.getStageId(openStage);
			nowstageid = stageInfo.getStageIndex(nowstageid);
			if(type == 1 && eliteStageIndex != -1 && blueprintItem == null){
				nowstageid = eliteStageIndex;
			}
		}else{
			nowstageid = stageInfo.getCurrentStageIndex();
			if(type == 1 && eliteStageIndex != -1 && blueprintItem == null){
				nowstageid = eliteStageIndex;
			}
		}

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
		// Grey variants are built from an already-loaded image by its name, so each colour image
		// must be loaded first.
		arrow_hui = ImageManager.getGrayImage(arrow.getName());
		
		arrowRight = ImageManager.getImage("arrow");
		arrowRight_pressed = ImageManager.getImage("arrow_pressed");
		// The left arrows are transformed copies of the right arrow images, so both arrow
		// rectangles can share one size.
		arrowLeft = ImageManager.getTransImage("arrow", 2);
		arrowLeft_pressed = ImageManager.getTransImage("arrow_pressed", 2);
		
		arrowLeft_disable = ImageManager.getGrayImage(arrowLeft.getName());
		arrowRight_disable = ImageManager.getGrayImage(arrowRight.getName());
		
		beibaogekong = ImageManager.getImage("beibaogekong");
		levelup_arrow = ImageManager.getImage("levelup_arrow");
		
		// The arrows sit at the left and right view edges, vertically centred. With viewHeight 480
		// and an 80-pixel arrow, y is (480 - 80) >> 1 = 200. Both rectangles use the left arrow's
		// size.
		leftRect = new Rectangle( 0,
		        (World.viewHeight - arrowLeft.getHeight()) >> 1,
		        arrowLeft.getWidth(), arrowLeft.getHeight());
		rightRect = new Rectangle(World.viewWidth - arrowLeft.getWidth(),
		        (World.viewHeight - arrowLeft.getHeight()) >> 1,
		        arrowLeft.getWidth(), arrowLeft.getHeight());
		// Six cloud sprites: indices 0 to 3 go under cloudsBack and 4 and 5 under cloudsFront.
		// Both parents sit at (240, 160), so cloudPosition values are offsets from that point, and
		// paint draws back then front over everything else.
		clouds = new JGSprite[6];
		cloudActs = new JGAction[6];
		this.cloudsFront = new JGNode();
		this.cloudsBack = new JGNode();
		cloudsFront.setPosition(240.0f, 160.0f);
		cloudsBack.setPosition(240.0f, 160.0f);
		for (int i = 0; i < 6; i++) {
			JGSpriteFrame frame = JGSpriteFrame.create("clouds_" + i);
			clouds[i] = JGSprite.create(frame);
			if (i <= 3) {
				cloudsBack.addChild(clouds[i]);
			} else {
				cloudsFront.addChild(clouds[i]);
			}
			resetCloudAction(i);
		}
		// The light that marks the guided or task instance. It is created here but is drawn only
		// while drawStage finds a matching instance.
		JGSpriteFrame sf = JGSpriteFrame.create("newfunc_light");
		firstActiveEffect = JGSprite.create(sf);
		initFirstAction();
		// Starts the highlight at once when a guide or task target exists. drawStage stops it
		// again if no instance on the drawn stage matches.
		if(guideStage > 0 || openStage > 0){
			runFirstAction();
		}
		// The exit hit area is the top-right corner, sized by the picchadichen image. paint
		// centres piccha inside almost the same corner.
		exitRect = new Rectangle(World.viewWidth - picchadichen.getWidth(), 0, picchadichen.getWidth(), picchadichen.getHeight());
		
		// Setting this to true makes release discard the blueprint and the material, unless the
		// flag is set to false before release runs.
		clearItemsOnRelease = true;
		// The blueprint and material items arrive through global variables, so another function
		// can place them there before switching to this screen.
		blueprintItem = (GameItem) GlobalVar.getGlobalObject("StageFunction_GameItem_blueprint");
		stuffItem = (GameItem) GlobalVar.getGlobalObject("StageFunction_GameItem_Stuff");
		
		if(stuffItem != null){
			// Only a stored 0 hides the upgrade arrow; any other value shows it.
			if(GlobalVar.getGlobalInt("StageFunction_Show_levelup_arrow") == 0){
				bolShowLevelup_arrow = false;
			}else{
				bolShowLevelup_arrow = true;
			}
			minCont = mapContCurr.get(mapGameItem.get(stuffItem));
			maxCont = mapContNeed.get(mapGameItem.get(stuffItem));
		}
		// Two 70-pixel (scaled) slots stacked at the right edge, lifted 10 scaled pixels off the
		// bottom. At scale 1 on an 800x480 view, prop0 is (730, 400, 70, 70) and prop1 is (730,
		// 320, 70, 70). paint draws the blueprint in prop0 and the material in prop1, and onClick
		// hit-tests the same rectangles.
		int excursionY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
		prop0 = new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70), World.viewHeight -
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(70) - excursionY, ResolutionHelper.sharedResolutionHelper().toScaledPixel(70), ResolutionHelper.sharedResolutionHelper().toScaledPixel(70));
		prop1 = new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70), World.viewHeight -
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(150) - excursionY, ResolutionHelper.sharedResolutionHelper().toScaledPixel(70), ResolutionHelper.sharedResolutionHelper().toScaledPixel(70));
		// refresh needs the stageInfo and nowstageid set above. It fills nowstage, which paint and
		// the touch handlers read.
		refresh();
	}
	private void runFirstAction(){
		if(!isFirstActived){
			isFirstActived = true;
			firstActiveEffect.runAction(firstActiveAction);
		}
	}
	/**
	 * Removing the action from the shared manager stops the light, and stopJump then restores _y.
	 * Nothing happens while firstActiveAction is still null.
	 */
	private void stopFirstAction(){
		if(firstActiveAction != null){
			JGActionManager.sharedJGActionManager().removeAction(firstActiveAction);
			isFirstActived = false;
			stopJump();
		}
	}
	/**
	 * Resets the clip to the whole view, because drawStage clips to one stage slot and the light
	 * may fall outside it. The sprite is drawn only while the action is marked active.
	 */
	public void paintFirst(Graphics g){
		Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();
		g.setClip(0, 0, viewSize.x, viewSize.y);
		if(isFirstActived){
			firstActiveEffect.visit(g);
		}
	}
	/**
	 * The light turns 180 degrees over 1.4 while a sequence shrinks it to 0.8 and back to 1.0 over
	 * 0.7 + 0.7. Both halves of the spawn therefore end together, and each repeat starts in step.
	 */
	private void initFirstAction(){
		JGActionRotateBy rotate = new JGActionRotateBy(1.4f, 180);
		JGActionScaleTo scale1 = new JGActionScaleTo(0.7f, 0.8f, 0.8f);
		JGActionScaleTo scale2 = new JGActionScaleTo(0.7f, 1f, 1f);
		firstActiveAction = new JGActionRepeatForever(new JGActionSpawn(rotate, new JGActionSequence(scale1, scale2)));
	}
	public void stopJump(){
		_y = bkY;
	}
	/**
	 * Cached screen position; -1 means not yet computed, and getX and getY fill it on first use.
	 */
	public int _x = -1;
	public int _y = -1;
	protected Rectangle bound = new Rectangle(0,0,1,1);
	
	/**
	 * Fixed size returned by getWidth and getHeight. drawStage also uses half of this height to
	 * place closed-stage icons.
	 */
	private int width = 75;
	private int height = 75;
	
	/**
	 * Gap, in scaled pixels, between an instance's anchor y and its title and progress row.
	 */
	private int TEXT_ICON_MOVE_POSY = 15;

	/**
	 * Returns the cached _x once set. Otherwise it computes bound.x plus the parent's x and stores
	 * it, so later calls skip the sum even if bound or the parent move. Example: bound.x 10 and
	 * parent x 100 give 110 on every later call.
	 */
	public int getX() {
		int ret = 0;
		if (this._x != -1)
			ret = this._x;
		else {
			ret = this.bound.x;
			if (parent != null) {
				ret += this.parent.getX();
			}
			this._x = ret;
		}
		return ret;
	}
	
	/**
	 * Uses the same caching as getX on the vertical axis; stopJump overwrites the cached value
	 * with bkY.
	 */
	public int getY() {
		int ret = 0;
		if (this._y != -1)
			ret = this._y;
		else {
			ret = this.bound.y;
			if (parent != null) {
				ret += this.parent.getY();
			}
			this._y = ret;
		}
		return ret;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}
	private JGSprite[] clouds;
	private JGNode cloudsFront;
	private JGNode cloudsBack;
	private JGAction[] cloudActs;
	/**
	 * x, y pairs for the six clouds, read as cloudPosition[i*2] and cloudPosition[i*2+1]. Cloud 3,
	 * for example, starts at (400, 20) relative to its parent node.
	 */
	private final int[] cloudPosition = { 400, -110, 400, -60, -400, -20, 400, 20, -400, 130, 400, 130};
	/**
	 * Per cloud, 0 drifts 800 units to the right and any other value drifts 800 units to the left.
	 */
	private final int[] cloudDir = {1, 1, 0, 1, 0, 1};
	/**
	 * Puts cloud i back at its start, hides it and runs a freshly built action. That action's last
	 * step calls this method again, so each cloud keeps looping with new random timings until its
	 * action is removed from the manager.
	 */
	private void resetCloudAction(final int i) {
		clouds[i].setPosition(cloudPosition[i * 2], cloudPosition[i * 2 + 1]);
		clouds[i].setVisible(false);
		cloudActs[i] = makeCloudAction(cloudDir[i], i);
		clouds[i].runAction(cloudActs[i]);
	}
	/**
	 * The sequence waits a random 5 to 15, shows the cloud, moves it 800 units over a random 10 to
	 * 15, hides it, then calls resetCloudAction(index). The index is captured as final so the
	 * callback restarts the right cloud.
	 */
	private JGAction makeCloudAction(int dir, final int index) {
		if (dir == 0) {
			return new JGActionSequence(new JGActionDelay(Utilities.random(5, 15)), new JGActionShow(), 
					new JGActionMoveBy(Utilities.random(10, 15), new PointF(800, 0)), new JGActionHide(), new JGActionCallback(new IActionCallback() {
				
				@Override
				public void anctionCallback(JGNode target) {
					resetCloudAction(index);
				}
			}));
		} else {
			return new JGActionSequence(new JGActionDelay(Utilities.random(5, 15)), new JGActionShow(), 
					new JGActionMoveBy(Utilities.random(10, 15), new PointF(-800, 0)), new JGActionHide(), new JGActionCallback(new IActionCallback() {
				
				@Override
				public void anctionCallback(JGNode target) {
					resetCloudAction(index);
				}
			}));
		}
	}
	/**
	 * Works out the neighbours of nowstageid. Index 0 has no previous stage, the last index has no
	 * next, and a next stage that is not open is dropped. Example: with three stages, nowstageid 1
	 * and stage 2 closed, prestage is stage 0, nextstage is null, canScrollpre is true and
	 * canScrollnext is false. It also ends any scroll and sets SCROLLSPEED back to 40.
	 */
	public void refresh() {
		// Stage images are released once per refresh: before the lookups when gl.enable is false,
		// after them when it is true.
		if (!gl.enable) {
			Stage.releaseImage();
		}
		nowstage = stageInfo.allstages.get(nowstageid);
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
		// Clearing startScroll here ends the scroll animation that cycle drove up to this point.
		startScroll = false;
		SCROLLSPEED = 40;
		if (gl.enable) {
			Stage.releaseImage();
		}
	}

	public void showOpenAnimate(int globalId) {
		openId = globalId;
	}

	/**
	 * Removes each cloud's current action from the shared manager before dropping the sprites.
	 * STAGE_STUFF_GUIDE is deleted only on type 0 screens, and all image fields are dropped for
	 * the next init to reload.
	 */
	@Override
	public void release() {
		if (cloudActs != null) {
			for (JGAction act : cloudActs) {
				if (act != null) {
					JGActionManager.sharedJGActionManager().removeAction(act);
				}
			}
		}
		clouds = null;
		cloudsFront = null;
		cloudsBack = null;
		guideStage = 0;
		Stage.releaseImage();
		if (type == 0) {
			GlobalVar.deleteGlobalVar("STAGE_STUFF_GUIDE");
		}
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
		beibaogekong = null;
		stopFirstAction();
		// A false flag keeps the items through one release only. This branch sets it back to true,
		// so the following release clears them.
		if(clearItemsOnRelease){
			blueprintItem = null;
			stuffItem     = null;
			GlobalVar.deleteGlobalVar("StageFunction_GameItem_blueprint");
			GlobalVar.deleteGlobalVar("StageFunction_GameItem_Stuff");
		}else{
			clearItemsOnRelease = true;
		}
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	@Override
	public void reset() {
	}

	@Override
	public void cycle() {

		// The sign of distanceX picks the direction, and each tick adds SCROLLSPEED to its size.
		// Past viewWidth - 50 the speed halves every tick, with a floor of 2. Example with
		// viewWidth 800 and an arrow start of 11: the run goes 51, 91 … 771 (speed halves to 20),
		// 791 (10), 801 (5). Since 801 > 800, the next stage becomes current and refresh resets
		// the speed.
		if (startScroll) {
			if (distanceX > 0) {
				distanceX += SCROLLSPEED;
			} else if (distanceX < 0) {
				distanceX -= SCROLLSPEED;
			}
			if ((Math.abs(distanceX) > (World.viewWidth - 50))) {
				SCROLLSPEED >>= 1;
				if (SCROLLSPEED <= 1) {
					SCROLLSPEED = 2;
				}
			}
			// Moving more than a full view width makes the next stage current (positive) or the
			// previous one (negative). distanceX is zeroed before refresh, so paint shows the new
			// stage unshifted.
			if (distanceX > World.viewWidth) {
				nowstageid++;
				distanceX = 0;
				refresh();
			} else if (distanceX < -World.viewWidth) {
				nowstageid--;
				distanceX = 0;
				refresh();
			}
		}
		if (stageContainer != null) {
			// While a passed instance's dialog is open, the need label shows five times the typed
			// battle count: "3" gives 15. Text that does not parse leaves the count at 0.
			if (ispass == 1) {
				TextField battleconsum = (TextField) stageContainer.findWidget("battleCount");
				int consum = 0;
				try {
					consum = Integer.parseInt(battleconsum.getTitle());
				} catch (NumberFormatException ex) {
				}
				Label needconsum = (Label) stageContainer.findWidget("needConsum");
				String strtconsum = Utilities.getLocalizeString(R.string.StageFunction_totalconsum, String.valueOf(consum * 5));
				setLabelValue(needconsum, strtconsum, 0xffff00, Utilities.font18);
			}
		}
		// Queued notices show only while this screen is current and no UI is on top, one per tick.
		// The priority order is: new functions, new companions, clear bonus, guide switch,
		// finished-task list. Each notice pushes a UI, so the next one waits until it is closed.
		if (GameFunction.getCurrentFunction() == this && CommonComponent.getUIPanel().getTopUI() == null) {
			if (newFunction != null) {
				boolean allDone = true;
				boolean isNewCompanion = false;
				int i;
				// Handles the first entry not yet marked -1. The entry is added to the open
				// functions, shown if its GameFunctionItem exists, then marked -1. Example: [5,
				// -1, 7] shows 5, then 7; the next pass finds nothing left, leaves allDone true
				// and nulls the array.
				for (i = 0; i < newFunction.length; i++) {
					if (newFunction[i] != -1) {
						isNewCompanion = true;
						GameFunction.getOpenFunctions().add((byte)newFunction[i]);
						GameFunctionItem gfi = GameFunction.getGameFunction(newFunction[i]);
						if (gfi != null) {
							JGSpriteFrame frameLight = JGSpriteFrame.create("newfunc_light");
							JGSpriteFrame frameIcon = JGSpriteFrame.create(gfi.getIconName());
							
							final JGSprite spriteLight = JGSprite.create(frameLight);
							final JGSprite spriteIcon  = JGSprite.create(frameIcon);
							
							// Both sprites start at 0.01 scale, wait 0.3, grow to 1.1 over 0.3 and
							// settle to 1.0 over 0.05. Only the light then starts an endless
							// 360-degree turn every 3.
							spriteLight.setScale(0.01f);
							spriteIcon.setScale(0.01f);
							
							final JGAction lightRotate = new JGActionRepeatForever(new JGActionRotateBy(3f, 360));
							final JGActionSequence lightSeq = new JGActionSequence(new JGActionDelay(0.3f), new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.05f, 1.0f, 1.0f), new JGActionCallback(new IActionCallback() {
								@Override
								public void anctionCallback(JGNode target) {
									spriteLight.runAction(lightRotate);
								}
							}));
							final JGActionSequence iconSeq = new JGActionSequence(new JGActionDelay(0.3f), new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.05f, 1.0f, 1.0f));
							
							JGNodeManager.sharedJGNodeManager().addNode(spriteLight);
							JGNodeManager.sharedJGNodeManager().addNode(spriteIcon);
							
							spriteLight.runAction(lightSeq);
							spriteIcon.runAction(iconSeq);
							
							UIContainer con = CommonComponent.getUIPanel().createFromFile("frmNewFunction", "ui_newfunction");
							CommonComponent.getUIPanel().pushUI(con);
							con.setDarkBG(true);
							con.findWidget("txtDesc").setTitle("");
							
							// On event 3 from the receive button, the two sprites and their scale
							// sequences are taken out of the shared node and action managers.
							con.findWidget("receiveBtn").addEventHandler(new EventHandler() {
								
								@Override
								public boolean handleEvent(Event e) {
									if (e.event == 3) {
										JGNodeManager.sharedJGNodeManager().removeNode(spriteLight);
										JGNodeManager.sharedJGNodeManager().removeNode(spriteIcon);
										JGActionManager.sharedJGActionManager().removeAction(lightSeq);
										JGActionManager.sharedJGActionManager().removeAction(iconSeq);
									}
									return false;
								}
							});
						} 
						newFunction[i] = -1;
						allDone = false;
						break;
					}
				}
				if (isNewCompanion) {
					MediaManager.getInstance().playSound(17, 0);
				}
				if (allDone) {
					newFunction = null;
				}
			} else if (newCompanion != null) {
				boolean allDone = true;
				boolean isNewCompanion = false;
				// Uses the same one-per-pass scheme as new functions. newCompName and
				// newCompPortId are read at the same index, so both must be at least as long as
				// newCompanion.
				for (int i = 0; i < newCompanion.length; i++) {
					if (newCompanion[i] != -1) {
						newCompanion[i] = -1;
						isNewCompanion = true;
						UIContainer con = CommonComponent.getUIPanel().createFromFile("frmNewCompanion", "ui_newcompanion");
						con.setDarkBG(true);
						CommonComponent.getUIPanel().pushUI(con);
						
						con.findWidget("lblCongratulation").addStyleFlag(Widget.STYLE_HCENTER);
						con.findWidget("lblNewMsg").addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
						
						String strCompName = Utilities.getLocalizeString(R.string.StageFunction_CompName);
						con.findWidget("lblNewMsg").setTitle(newCompName[i]+strCompName);
						
						// A portrait that cannot be read is printed and skipped; the dialog still
						// shows its text.
						try {
							byte[] bytes = ImageManager.portraitResource.getResourceData("half_" + newCompPortId[i]);
							Image portrait = Image.createImage(new ByteArrayInputStream(bytes), "portraitResource:half_" + newCompPortId[i]);
							con.findWidget("portrait").setbackgroudImage(portrait);
							con.findWidget("portrait").addStyleFlag(Widget.STYLE_FLIPX);
							con.findWidget("portrait").addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);
						} catch (Exception e) {
							e.printStackTrace();
						}
						allDone = false;
						break;
					}
				}
				if (isNewCompanion) {
					MediaManager.getInstance().playSound(17, 0);
				}
				if (allDone) {
					this.newCompanion = null;
				}
			} else if (stageClearBonus != null) {
				UIContainer con = CommonComponent.getUIPanel().createFromFile("frmStageClearanceReward", "ui_stageclearancereward");
				CommonComponent.getUIPanel().pushUI(con);
				con.getBound().y += 30;
				con.setDarkBG(true);
				int j = 0;
				int iconx = 100;
				int icony = 30;
				int valuex = 200;
				int allheight = 160;
				int showCount = 0;
				for (int bonus : stageClearBonus) {
					if (bonus > 0) showCount += 1; 
				}
				icony += (allheight - 40*showCount) / 2;
				for (int bonus : stageClearBonus) {
					if (bonus > 0) {
						Label lblIcon = new Label("");
						lblIcon.setBound(new Rectangle(iconx,icony,87,40));
						try {
							Image bgImg = Image.createImage(LoongActivity.instance, stageClear_bonusicon[j]);
							lblIcon.setbackgroudImage(bgImg);
						} catch (Exception e) {
							e.printStackTrace();
						}
						con.getContainer().addChild(lblIcon);
						
						ColorLabel lblValue = new ColorLabel(String.valueOf(bonus));
						lblValue.setBound(new Rectangle(valuex,icony,200,40));
						lblValue.setFont(Font.getFontWithSize(36));
						con.getContainer().addChild(lblValue);
						
						icony += 40;
					}
					j++;
				}
				MediaManager.getInstance().playSound(17, 0);
				// The bonus array is used up after a single display.
				stageClearBonus = null;
			} else if (GuideUI.hasGuide(false)) {
				if (!NotifyCenter.hasAni()) {
					GameFunction.switchToFunction(99);
				}
			} else if (CommonData.newFinishTaskFlag) {
				// The flag is cleared before the push, so the task list opens once per raised
				// flag.
				CommonData.newFinishTaskFlag = false;
				UIContainer con = CommonComponent.getUIPanel().createFromFile("frmTaskUI", "ui_task");
				CommonComponent.getUIPanel().pushUI(con);
			} else if(openStage != -1){
			}
		}
		
		// Every tick, whatever UI is shown, the blueprint is checked against the inventory: first
		// with findItem, then by scanning player.items for its id. If neither finds it, the
		// blueprint, the material and their globals are all cleared, which also hides the item
		// panel in paint.
		if (blueprintItem != null) {
			GameItem gi = CommonData.player.findItem(blueprintItem.id, true);
			if (gi == null) {
				for (int j = 0; j < CommonData.player.items.length; j++) {
					GameItem item = CommonData.player.items[j];
					if (item != null && item.id == blueprintItem.id) {
						gi = item;
					}
				}
			}
			if (gi == null) {
				/**
				 * 找不到对应蓝图,则直接为NULL
				 */
				blueprintItem = null;
				stuffItem     = null;
				GlobalVar.deleteGlobalVar("StageFunction_GameItem_blueprint");
				GlobalVar.deleteGlobalVar("StageFunction_GameItem_Stuff");
			}
		}
	}

	/**
	 * Taps are ignored only when no notice is queued, a guide is pending and NotifyCenter has an
	 * animation. Otherwise, and only with no UI on top, it checks the item slots (type 0), then
	 * the first hit among exit, left arrow, right arrow and the instance icons.
	 */
	@Override
	public void onClick(EventParam param) {
		if(hasNotify() || !GuideUI.hasGuide(false) || !NotifyCenter.hasAni()){
			super.onClick(param);
			int viewOffX = 0;
			int viewOffY = 0;
			int px = param.eventX  - viewOffX;
	        int py = param.eventY  - viewOffY;
			boolean isClickIcon = false;
			if (CommonComponent.getUIPanel().getTopUI() == null) {
				
				if(type == 0){
					 // The blueprint slot opens the making UI. The material slot opens an item
					 // dialog whose button 0 switches to function 0 and stores stage under
					 // STAGE_STUFF_GUIDE, which init reads back. The material check runs only when
					 // the blueprint slot was not hit.
					 if(blueprintItem != null && prop0.containsPoint(param.eventX, param.eventY)){
						 if(blueprintItem != null){
							 UIContainer container = CommonComponent.getUIPanel().createFromFile("frmMakeItem", "ui_makeItem");
							 CommonComponent.getUIPanel().pushUI(container);
						 }
					 }else if(stuffItem != null && prop1.containsPoint(param.eventX, param.eventY)){
						 if(stuffItem != null){
							 ShowObjectDialog msg = new ShowObjectDialog("show", stuffItem, CommonData.player.id, MessageDialogue.MSG_BUTTON_OK,
										new int[]{0}, new String[]{Utilities.getLocalizeString(R.string.StageFunction_XunZhao)}, param.eventX, param.eventY, null);
							 	msg.setButtonHandler(new MsgButtonHandler() {
									
									@Override
									public void buttonPressed(int button) {
										if (button == 0) {
											GameFunction.switchToFunction(0);
											GlobalVar.setGlobalValue("STAGE_STUFF_GUIDE", stage);
										}
										
									}
								});
								CommonComponent.getUIPanel().pushMessageDialog(msg);
						 }
					 }
				 }
				
				
				
				// Exit and arrow taps return early, so a tap on an arrow never reaches the
				// instance icons. An arrow starts a scroll only when that direction is allowed and
				// no scroll is running. The values -1 and 11 are small seeds whose sign sets the
				// direction; cycle then grows them.
				if (exitRect.containsPoint(param.eventX, param.eventY)) {
					MediaManager.getInstance().playSound(1, 0);
					switchToFunction(99);
					return;
				}else if (leftRect.containsPoint(param.eventX, param.eventY) && canScrollpre && !startScroll) {
					distanceX = -1;
					startScroll = true;
					return;
				} else if (rightRect.containsPoint(param.eventX, param.eventY) && canScrollnext && !startScroll) {
					distanceX = 11;
					startScroll = true;
					return;
				} else {
					// Hit test against the collision box: box[0] is the horizontal centre and
					// box[2] the width; box[1] is the top and box[3] the height. All bounds are
					// exclusive, and only shown instances can be hit.
					for (int i = 0; i < nowstage.stageitems.size(); i++) {
						StageItems items = nowstage.stageitems.get(i);
						if (items.isShow) {
							int[] CollisionBox = items.getCollisionBox();
							if (px < (CollisionBox[0]+ CollisionBox[2] / 2)
									&& px > CollisionBox[0] - CollisionBox[2] / 2
									&& py < (CollisionBox[1] + CollisionBox[3])
									&& py > CollisionBox[1]) {
								isClickIcon = true;
								// Packs a global id from the low 16 bits of stageId, the low 8
								// bits of itemId and the low 8 bits of progressId. Example: stage
								// 3, item 5, progress 2 gives (3 << 16) | (5 << 8) | 2 = 197890.
								// Shifting right by 8 drops the progress byte, so the check
								// compares stage and item only and ends the task highlight once
								// that instance is tapped.
								int num = ((nowstage.stageId & 0xFFFF)<<16) | ((items.itemId & 0xFF) << 8) | items.getCurrentProgress().progressId & 0xFF;
								if((num >> 8) == (openStage >> 8)){
									openStage = -1;
									stopFirstAction();
								}
								// passItems and passId must be set before the request, because
								// processOpenInstanceUIResponse reads them to build the dialog.
								passItems = items;
								passId = num;
								String strSys = Utilities.getLocalizeString(R.string.General_sys);
								String strLoading = Utilities.getLocalizeString(R.string.StageFunction_loading);
								MessageDialogue msg = new MessageDialogue(strSys, strLoading, false, -1, null);
								msg.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(msg);
								requestOpenInstanceUI(num);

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
	/**
	 * Starts the elite battle for mStageGlobalId with the same calls the fight button makes for
	 * state 0.
	 */
	public void refreshEliteStageUI(int state) {
		Battle.requestBattle(mStageGlobalId, 8, 1);
		GameFunction.getBattle().isEliteBattle = true;
		GameFunction.switchToFunction(2);
		GameFunction.getBattle().setReturnFunction(8);
	}
	/**
	 * Builds the elite dialog from the fields set by processOpenEliteInstUIResponse plus the drops
	 * list, with the reset button hidden and disabled. The fight button runs its checks on a new
	 * thread.
	 */
	private void openEliteStageUI(StageItems items, final int state, final int stageGlobalId, final List<GameItem> drops) {
		mStageGlobalId = stageGlobalId;
		UIContainer container = CommonComponent.getUIPanel().createFromFile("frmEliteStage", "ui_eliteStage");
		container.setTransparent(true);
		Label stagename = (Label) container.findWidget("stageName");
		setLabelValue(stagename, items.itemTitle, 0x572f17, Utilities.fontBig);
		Label stagelevel = (Label) container.findWidget("stageLevel");
		String strStateLevel = Utilities.getLocalizeString(R.string.StageFunction_stagelevel);
		setLabelValue(stagelevel, strStateLevel + levelMin + "-" + levelMax, 0x572f17, Utilities.font);
		Label stagetext = (Label) container.findWidget("stageText");
		setLabelValue(stagetext, tip, 0xffffff, Utilities.font);
		Label enemytitle = (Label) container.findWidget("enemyTitle");
		String strEnemy = Utilities.getLocalizeString(R.string.StageFunction_enemy);
		setLabelValue(enemytitle, strEnemy, 0x572f17, Utilities.fontBig);
		if (enemys != null) {
			for (int i = 0; i < enemys.size(); i++) {
				Label enemytext = (Label) container.findWidget("enemyText" + i);
				setLabelValue(enemytext, (String) enemys.elementAt(i), 0xffffff, Utilities.font);
			}
		}
		
		container.findWidget("btnReset").setVisible(false);
		container.findWidget("btnReset").setEnabled(false);
		Widget widget = container.findWidget("btnFight");
		widget.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					MediaManager.getInstance().playSound(0, 0);
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// With no physical power, the power dialog opens and the frame UIs
							// close. With a full bag the player must confirm first, and cancelling
							// stops here. state then decides the outcome: -1 shows an information
							// message, 0 starts the elite battle, and any other value is a
							// currency price asked for in a confirmation.
							if (CommonData.player.physicalPower == 0) {
								MessageDialogue.openPhysicalPowerDilaog();
								CommonComponent.getUIPanel().closeFrmUIs();
							} else {
								if(CommonData.player.isBagFull()){
									String strBagfull = Utilities.getLocalizeString(R.string.StageFunction_bagfull);
									int sel = CommonComponent.getUIPanel().openConfirmDialog("bagfull_tip", strBagfull);
									if(sel == MessageDialogue.MSG_BUTTON_CANCEL){
										return;
									}
								}
								if (state == -1) {
									String strMd = Utilities.getLocalizeString(R.string.StageFunction_resetTimeOver, String.valueOf(state));
									MessageDialogue.openInfo("", strMd, null);
								} else if (state == 0) {
									Battle.requestBattle(stageGlobalId, 8, 1);
									GameFunction.getBattle().isEliteBattle = true;
									GameFunction.switchToFunction(2);
									GameFunction.getBattle().setReturnFunction(8);
								} else {
									String strMd = Utilities.getLocalizeString(R.string.StageFunction_restartLevel,String.valueOf(state));
									MessageDialogue md = MessageDialogue.openConfirm("", strMd, null);
									md.setButtonHandler(new MsgButtonHandler() {
										
										@Override
										public void buttonPressed(int button) {
											if (button == MessageDialogue.MSG_BUTTON_OK) {
												// The price is compared with the player's currency.
												// If it is affordable, the request (49, 42) with the
												// stage id is sent and the spend is reported with
												// the price as the amount.
												if (state > CommonData.player.currency) {
													MessageDialogue.openConfirm("", Utilities.getLocalizeString(R.string.StageFunction_nocurreny), null);
												} else {
													Utilities.sendRequest((byte) 49, (byte) 42, stageGlobalId);
													TalkingDataHelper.getHelper().consume(Utilities.getLocalizeString(R.string.StageFunction_chongzhi) + state + Utilities.getLocalizeString(R.string.GetItem_money), state);
												}
											}
										}
									});
								}

								// An elite screen remembers the current index here, so the next
								// init opens on this stage. This runs after every state branch,
								// including -1 and the price prompt.
								if(type == 1){
									eliteStageIndex = nowstageid;
								}
							}							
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
		GridPanel grid = (GridPanel) container.findWidget("gridDrops");
		grid.setMode(GridPanel.MODE_STRING);
		grid.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				// For events 8 and 9 the grid passes the cell index in eventX. Indexes past the
				// drops list, such as the filler cells, are ignored.
				if (e.event == 9 || e.event == 8) {
					int sel = e.param.eventX;
					if (sel >= drops.size()) {
						return false;
					}
					GameItem item = drops.get(sel);
					String strClose = Utilities.getLocalizeString(R.string.Btn_close);
					ShowObjectDialog msg = new ShowObjectDialog("", item, -1, MessageDialogue.MSG_BUTTON_CANCEL, null,
							new String[]{ strClose }, e.param.pointX, e.param.pointY, null);
						CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				return false;
			}
		});
		grid.setContentProvider(new GridContentProvider() {
			
			// With no drops the grid still gets four cells. For any index past the list, the
			// getters return white, an empty title, no icon, no data and a count of 0. Example:
			// two drops give two filled cells; none gives four blank ones.
			@Override
			public int initOpenSize() {
				int size = drops.size();
				if (size == 0) {
					size = 4;
				}
				return size;
			}
			
			@Override
			public int initGridSize() {
				int size = drops.size();
				if (size == 0) {
					size = 4;
				}
				return size;
			}
			
			@Override
			public int getGridTitleColor(int gridIndex) {
				int quanlityColor;
				if (gridIndex < drops.size()) {
					GameItem gi = drops.get(gridIndex);
					quanlityColor = Tool.getQuanlityColor(gi.quanlity);
				} else {
					quanlityColor = 0xffffff;
				}
				
				return quanlityColor;
			}
			
			@Override
			public String getGridTitle(int gridIndex) {
				String name;
				if (gridIndex < drops.size()) {
					GameItem gi = drops.get(gridIndex);
					name = gi.name;
				} else {
					name = "";
				}
				return name;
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
				ImageSet icon;
				if (gridIndex < drops.size()) {
					GameItem gi = drops.get(gridIndex);
					icon = gi.getIcon();
				} else {
					icon = null;
				}
				return icon;
			}
			
			@Override
			public Object getGridData(int gridIndex) {
				return gridIndex < drops.size() ? drops.get(gridIndex) : null;
			}

			@Override
			public int getGridItemCount(int gridIndex) {
				byte count;
				if (gridIndex < drops.size()) {
					GameItem gi = drops.get(gridIndex);
					count = gi.count;
				} else {
					count = 0;
				}
				return count;
			}
		});


		CommonComponent.getUIPanel().pushUI(container);

	}

	/**
	 * Uses frmStagePluginNew for a passed instance and frmStageInfoNew otherwise. It stores num
	 * and the pass state in BattleID and isPass, and sets the ispass flag that cycle checks.
	 */
	private void openStageUI(final StageItems items, final int num) {

		if (items.isPass) {
			stageContainer = CommonComponent.getUIPanel().createFromFile("frmStagePluginNew", "ui_stagepluginnew");
			ispass = 1;
		} else {
			stageContainer = CommonComponent.getUIPanel().createFromFile("frmStageInfoNew", "ui_stageinfonew");
			ispass = 0;
		}
		//关卡选择加入关卡副本ID数据
		GlobalVar.setGlobalValue("BattleID",num);
		//用来标记目前已经通关的关卡还是没通关的关卡（0代表没通关，1代表通关）
		if (items.isPass) {
			GlobalVar.setGlobalValue("isPass",1);
		} else {
			GlobalVar.setGlobalValue("isPass",0);
		}
		
		Label stagename = (Label) stageContainer.findWidget("stageName");
		setLabelValue(stagename, items.itemTitle, 0x572f17, Utilities.fontBig);
		Label stagelevel = (Label) stageContainer.findWidget("stageLevel");
		String strLevel = Utilities.getLocalizeString(R.string.StageFunction_stagelevel);
		setLabelValue(stagelevel, strLevel+ levelMin + "-" + levelMax, 0x572f17, Utilities.fontSmall);
		Label stagetext = (Label) stageContainer.findWidget("stageText");
		setLabelValue(stagetext, tip, 0xffffff, Utilities.font);
		Label enemytitle = (Label) stageContainer.findWidget("enemyTitle");
		String strEnemy = Utilities.getLocalizeString(R.string.StageFunction_enemy);
		setLabelValue(enemytitle, strEnemy, 0x572f17, Utilities.fontBig);
		Label stageconsum = (Label) stageContainer.findWidget("stageConsum");
		String strNeedConsum = Utilities.getLocalizeString(R.string.StageFunction_needconsum);
		setLabelValue(stageconsum, strNeedConsum, 0xffff00, Utilities.font18);
		if (enemys != null) {
			for (int i = 0; i < enemys.size(); i++) {
				Label enemytext = (Label) stageContainer.findWidget("enemyText" + i);
				setLabelValue(enemytext, (String) enemys.elementAt(i), 0xffffff, Utilities.font);
			}
		}
		// For event 13 the progressImg widget supplies a Graphics in eventParam, and the flag row
		// is drawn at the point the event gives.
		if (stageContainer.findWidget("progressImg") != null) {
			stageContainer.findWidget("progressImg").addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 13) {
						Graphics g = (Graphics) e.param.eventParam;
						drawProgress1(g, items, e.param.pointX, e.param.pointY);
					}
					return false;
				}
			});
		}
		// Captures the container of this particular dialog, because the stageContainer field is
		// replaced whenever another dialog opens.
		final UIContainer con = stageContainer;

		if (items.isPass) {
			stageContainer.findWidget("btnGuaji").addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (CommonData.player.physicalPower == 0) {
									MessageDialogue.openPhysicalPowerDilaog();
									CommonComponent.getUIPanel().closeFrmUIs();
								} else {
									if(CommonData.player.isBagFull()){
										String strBagfull = Utilities.getLocalizeString(R.string.StageFunction_bagfull);
										int sel = CommonComponent.getUIPanel().openConfirmDialog("bagfull_tip", strBagfull);
										if(sel == MessageDialogue.MSG_BUTTON_CANCEL){
											return;
										}
									}
									// The typed count defaults to 6 when the field holds no number
									// and is capped at physicalPower / 5. Example: with power 23
									// any count is capped at 4, so "6" becomes 4. The result goes
									// to BattleTimes before the working UI replaces the dialog.
									Widget widget = con.findWidget("battleCount");
									int battleCount = 6;
									try {
										battleCount = Integer.parseInt(widget.getTitle());
									} catch (NumberFormatException ex) {
									}
									if (battleCount >= (CommonData.player.physicalPower / 5)) {
										battleCount = (CommonData.player.physicalPower / 5);
									}
									//挂机需要更新数据的全局变量，接入状态
									GlobalVar.setGlobalValue("BattleTimes", battleCount);
									
									UIContainer ui = CommonComponent.getUIPanel().createFromFile("frmStagePluginWorking", "ui_stagepluginworking");
									ui.setTransparent(true);
									ui.findWidget("txtTitle").setTitle(items.itemTitle);
									String strLevel = Utilities.getLocalizeString(R.string.StageFunction_level, String.valueOf(items.level));
									ui.findWidget("txtLevel").setTitle(strLevel);
									CommonComponent.getUIPanel().closeFrmUIs();
									CommonComponent.getUIPanel().pushUI(ui);
								}
							}
						}).start();
						return true;
					}
					return false;
				}
			});
		}
		// After the same power and bag checks, requests battle num and switches to function 2.
		// stageLastClear is then taken from the current stage's last instance, so
		// showStageClearAnimation reports a clear only if that instance becomes passed afterwards.
		Widget widget = stageContainer.findWidget("btnKaizhan");
		widget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					MediaManager.getInstance().playSound(0, 0);
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (CommonData.player.physicalPower == 0) {
								MessageDialogue.openPhysicalPowerDilaog();
								CommonComponent.getUIPanel().closeFrmUIs();
							} else {
								if(CommonData.player.isBagFull()){
									String strBagfull = Utilities.getLocalizeString(R.string.StageFunction_bagfull);
									int sel = CommonComponent.getUIPanel().openConfirmDialog("bagfull_tip", strBagfull);
									if(sel == MessageDialogue.MSG_BUTTON_CANCEL){
										return;
									}
								}
								Battle.requestBattle(num, 0);
								GameFunction.switchToFunction(2);
								if (CommonData.player.stageInfo.getCurrentStage() != null && CommonData.player.stageInfo.getCurrentStage().getLastInstance() != null) {
									stageLastClear = CommonData.player.stageInfo.getCurrentStage().getLastInstance().isPass;
								}
								if (items.isPlayMediaBoss()) {
									GameFunction.getBattle().isPlayMediaBoss = true;
								}
							}
						}
					}).start();
					return true;
				}
				return false;
			}
		});
		// Opening a dialog ends the material guide: guideStage and its global are cleared, which
		// also removes the guide arrow in drawStage.
		guideStage = 0;
		GlobalVar.deleteGlobalVar("STAGE_STUFF_GUIDE");
		stageContainer.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(stageContainer);
	}

	/**
	 * 是否上次关卡刚通关
	 */
	private boolean stageLastClear = false;
	/**
	 * 检测是否需要弹过关UI
	 * @return 需要弹过关UI则返回关卡ID，否则返回-1
	 */
	public int showStageClearAnimation() {
		// Returns the current stage id once per clear. When stageLastClear is false and the last
		// instance is passed, it sets the flag and returns stageId; later calls return -1.
		// Example: if the last instance was unpassed when the fight started and is passed now, the
		// first call returns the id and the second returns -1.
		int stageId;
		Stage curr = CommonData.player.stageInfo.getCurrentStage();
		if (!stageLastClear 
				&& curr != null
				&& curr.getLastInstance() != null 
				&& curr.getLastInstance().isPass) {
			stageLastClear = true;
			stageId = curr.stageId;
		} else {
			stageId = -1;
		}
		return stageId;
	}

	private void setLabelValue(Label stagename, String title, int color, Font font) {
		stagename.setTitle(title);
		stagename.setFtColor(color);
		stagename.setFont(font);
	}

	/**
	 * Signed horizontal shift of the map. Positive slides toward the next stage, negative toward
	 * the previous one, and 0 means at rest.
	 */
	private int distanceX;
	private boolean startScroll;
	private PlayerStageInfo stageInfo;
	private int nowstageid;
	private Stage nowstage;
	/**
	 * Pixels added to distanceX on each cycle tick while scrolling. refresh sets it to 40, and
	 * cycle halves it near the end of a scroll.
	 */
	private int SCROLLSPEED;
	private boolean canScrollpre;
	private boolean canScrollnext;
	private Stage prestage;
	private Stage nextstage;
	private Image closestage;
	private Image passstage;
	private Image piccha;
	private Image picchaxiao;
	private Image picchadichen;
	private Image progress;
	private Image progressPassed;
	private Image arrow;
	private Image arrow_hui;
	private Image arrowRight;
	private Image arrowLeft;
	private Image arrowLeft_disable;
	private Image arrowRight_disable;
	private Image arrowRight_pressed;
	private Image arrowLeft_pressed;
	
	private Image flagPassed;
	private Image flagPass;
	private Image flag;

	Image leftBtm;
	Image rightBtm;

	private Rectangle leftRect;
	private Rectangle rightRect;
	/**
	 * Set in onActionDown and cleared in onActionUp. paint uses the down point to pick pressed
	 * images for the exit and arrow buttons.
	 */
	private boolean mouseDown = false;
	private Point downPoint = null;
	private Image beibaogekong;
	private Image levelup_arrow;
	private Rectangle exitRect = null;

	/**
	 * The first scroll event after an action-up is dropped. During a drag every instance's pressed
	 * animation is reset. Unless an automatic scroll is already running, distanceX follows eventX
	 * - pointX, but only past 75 pixels and toward an allowed side. Example: 120 with a next stage
	 * open sets 120, while 50 sets 0 so the map snaps back.
	 */
	@Override
	public void onScroll(EventParam param) {
		if (bolSkipUP) {
			bolSkipUP = false;
			return;
		}
		for (int i = 0; i < nowstage.stageitems.size(); i++) {
			StageItems items = nowstage.stageitems.get(i);
			items.itemplayer.setAnimateIndex(0);
		}
		if (!startScroll) {
			int distance = param.eventX - param.pointX;
			if (distance > 75 && canScrollnext) {
				distanceX = distance;
			} else if (distance <= -75 && canScrollpre) {
				distanceX = distance;
			} else {
				distanceX = 0;
			}
		}
	}

	/**
	 * A drag that left distanceX non-zero becomes an automatic scroll that cycle finishes.
	 * Otherwise an arrow tap may start one, and any scroll that starts stops the highlight light.
	 */
	@Override
	public void onActionUp(EventParam param) {
		bolSkipUP = true;
		if (distanceX != 0) {
			startScroll = true;
		}
		mouseDown = false;
		downPoint = null;
		for (int i = 0; i < nowstage.stageitems.size(); i++) {
			StageItems items = nowstage.stageitems.get(i);
			items.itemplayer.setAnimateIndex(0);
		}
		if (leftRect.containsPoint(param.eventX, param.eventY) && canScrollpre
				&& !startScroll) {
			distanceX = -1;
			startScroll = true;
		} else if (rightRect.containsPoint(param.eventX, param.eventY)
				&& canScrollnext && !startScroll) {
			distanceX = 11;
			startScroll = true;
		}
		if(startScroll){
			stopFirstAction();
		}
	}

	/**
	 * The current stage is drawn shifted by -distanceX. While it is shifted, the neighbours are
	 * drawn one view width to either side. Example: viewWidth 800 and distanceX 300 put the
	 * current map at -300 and the next one at 500.
	 */
	@Override
	public void paint(Graphics g) {
		drawStage(g, nowstage, 0-distanceX);
		if(prestage != null && distanceX != 0){
			drawStage(g, prestage, 0-World.viewWidth-distanceX);
		}
		if(nextstage != null && distanceX != 0){
			drawStage(g, nextstage, World.viewWidth-distanceX);
		}
		// The exit image is centred 2 pixels in from the top-right corner. The pressed image is
		// used while a touch that began inside exitRect is held.
		int dx = World.viewWidth - (piccha.getWidth()>>1) - 2;
		int dy = (piccha.getHeight()>>1) + 2;
		if(mouseDown && exitRect.containsPoint(downPoint.x, downPoint.y)){
			g.drawImage(picchaxiao, dx, dy, 3);
		}else{
			g.drawImage(piccha, dx, dy, 3);
		}
		// The item panel appears only on type 0 screens with both a blueprint and a material set.
		// minCont is refreshed from the inventory on every frame.
		if (type == 0 && blueprintItem != null && stuffItem != null) {
			g.drawImage(beibaogekong, prop0.x-ResolutionHelper.sharedResolutionHelper().toScaledPixel(3), prop0.y-ResolutionHelper.sharedResolutionHelper().toScaledPixel(3), Graphics.TOP|Graphics.LEFT);// 背包格子
			g.drawImage( blueprintItem.getIcon().img,prop0.x,prop0.y,Graphics.TOP|Graphics.LEFT);
			if(bolShowLevelup_arrow) g.drawImage(levelup_arrow,prop0.x-ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),prop0.y-ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),Graphics.TOP|Graphics.LEFT);// 升级箭头
			minCont = CommonData.player.findAllItemCount(stuffItem);
			
			g.drawImage(beibaogekong, prop1.x-ResolutionHelper.sharedResolutionHelper().toScaledPixel(3), prop1.y-ResolutionHelper.sharedResolutionHelper().toScaledPixel(3), Graphics.TOP|Graphics.LEFT);// 背包格子
			g.drawImage(stuffItem.getIcon().img, prop1.x, prop1.y,Graphics.TOP|Graphics.LEFT);
			
			g.setColor(0xff0000);
			g.setFont(Font.getFont(0, 0, 18));
			String sKong0 = "";
			String sKong1 = "";
			// Counts below 10 get a padding space. Once the owned count reaches the need, it is
			// clamped and drawn green; otherwise it is drawn red. Example: minCont 3 and maxCont
			// 12 give " 3 /12".
			if(maxCont < 10){
				sKong1 = " ";
			}
			if(minCont < 10){
				sKong0 = " ";
			}
			if(minCont >= maxCont){
				minCont = maxCont;
				Tool.draw3DString(g, sKong0+minCont+sKong0+"/"+sKong1+maxCont,prop1.x+ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),prop1.y+ResolutionHelper.sharedResolutionHelper().toScaledPixel(45),0x00ff00, 0);
			}else{
				Tool.draw3DString(g, sKong0+minCont+sKong0+"/"+sKong1+maxCont,prop1.x+ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),prop1.y+ResolutionHelper.sharedResolutionHelper().toScaledPixel(45),0xff0000, -1);
			}
		}
		
		
		Image leftImg = arrowLeft;
		Image rightImg = arrowRight;
		Image leftPressImg = arrowLeft_pressed;
		Image rightPressImg = arrowRight_pressed;
		// On sides that cannot scroll, the grey arrow replaces both the normal and the pressed
		// image. Pressed images apply only when the touch began inside that arrow.
		if(!canScrollnext){
			rightImg = arrowRight_disable;
			rightPressImg = arrowRight_disable;
		}
		if(!canScrollpre){
			leftImg = arrowLeft_disable;
			leftPressImg = arrowLeft_disable;
		}
		if(mouseDown && leftRect.containsPoint(downPoint.x, downPoint.y)){
			g.drawImage(leftPressImg, leftRect.x, leftRect.y);
		}else{
			g.drawImage(leftImg, leftRect.x, leftRect.y);
		}
		if(mouseDown && rightRect.containsPoint(downPoint.x, downPoint.y)){
			g.drawImage(rightPressImg, rightRect.x, rightRect.y);
		}else{
			g.drawImage(rightImg, rightRect.x, rightRect.y);
		}

		// Clouds are drawn last, above the map and all buttons.
		this.cloudsBack.visit(g);
		this.cloudsFront.visit(g);
	}
	/**
	 * Dot image cached by the first drawCircle call.
	 */
	Image point = null;
	Image pointFill = null;
	/**
	 * On a square of side 2 * radius + 2, centred at radius + 1, draws a black disc of radius
	 * radius and then an orange disc of innerRadius over it. With innerRadius = radius - 1 this
	 * leaves a one-pixel dark rim. STROKE style draws rings of width 1 instead of discs.
	 */
	public static Bitmap createPathPointCircleBitmap(int radius, int innerRadius, Paint.Style style) {
        Image img = Image.createImage(radius*2+2,radius*2+2);
        Graphics g = img.getGraphics();
        g.setAntiAlias(true);
        g.getPaint().setStyle(style);
        if (style == Paint.Style.STROKE) {
        	g.getPaint().setStrokeWidth(1);
        }
        g.setColor(0x000000);
        g.getCanvas().drawCircle(radius+1,radius+1,radius,g.getPaint());
        
        g.setColor(0xffa800);
        g.getCanvas().drawCircle(radius+1,radius+1,innerRadius,g.getPaint());
        return img.bitmap;
	}
	
	/**
	 * Wraps the bitmap in an Image and, when gl.enable is set, also builds a texture from it.
	 */
	public Image createPathPointCircle(int radius, int innerRadius, Paint.Style style) {
		Image img = new Image();
		img.bitmap = createPathPointCircleBitmap(radius,innerRadius,style);
		if (gl.enable) {
			img.texture = Texture.createFromBitmap(img.getBitmap(), "StageFunction PathPointCircle", true, false);
		}
		return img;
	}
	/**
	 * The dot is built once, with the sizes and style of the first call. Later calls reuse it
	 * whatever values they pass.
	 */
	public void drawCircle(Graphics g, int x, int y, int radius, int innerRadius, Paint.Style style) {
		if(point == null){
			point = createPathPointCircle(radius, innerRadius, style);
		}
		g.drawImage(point, x, y, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	/**
	 * Draws dots spaced radius * 3 apart from the first point toward the second, with a radius of
	 * 10 scaled pixels. For a sloped line, k is the slope and sqrt(step² / (1 + k²)) is the
	 * horizontal part of one step, so each step has length step. Example: step 30 and k 0.75 give
	 * 24 across and 18 down.
	 */
	private void drawPath(Graphics g, int x1, int y1, int x2, int y2, Paint.Style style){
		int radius = ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
		int innerRadius = radius-1;
		int step = radius*3;
		double xsub;
		double ysub;
		if(x2 == x1){
			xsub = 0;
			// step towards y2 so the loop below terminates
			ysub = y2 <= y1 ? -step : step;
		}else if(y2 == y1){
			xsub = x2 < x1 ? -step : step;
			ysub = 0;
		}else{
			double k = (double)(y2-y1)/(double)(x2-x1);
			double x = Math.sqrt(step*step/(1+k*k));
			xsub = Math.abs(x);
			ysub = Math.abs(x*k);
			if(y2 < y1){
				ysub = -ysub;
			}
			if(x2 < x1){
				xsub = -xsub;
			}
		}
		
		// Stops once both coordinates have passed the end point. Example: (0, 0) to (90, 0) with
		// step 30 draws dots at x 0, 30, 60 and 90. Then x reaches 120, past 90, while y, which
		// never changes, already counts as finished.
		double x = x1;
		double y = y1;
		boolean finishedx,finishedy;
		do{
			drawCircle(g,(int)x,(int)y, radius, innerRadius, style);
			
			x+=xsub;
			if(x2 > x1){
				if(x>x2){
					finishedx = true;
				}else{
					finishedx = false;
				}
			}else{
				if(x<=x2){
					finishedx = true;
				}else{
					finishedx = false;
				}
			}
			
			
			
			y+=ysub;
			if(y2 > y1){
				if(y>y2){
					finishedy = true;
				}else{
					finishedy = false;
				}
			}else{
				if(y<=y2){
					finishedy = true;
				}else{
					finishedy = false;
				}
			}
		}while(!(finishedx&&finishedy));
	}
	/**
	 * Clips to this stage's slot so a neighbour drawn at another offset does not overwrite it,
	 * then centres the background image in the slot.
	 */
	public void drawStage(Graphics g, Stage stage, int offx) {
		g.setClip(offx, 0, World.viewWidth, World.viewHeight);
		Image img = stage.getStageimg();
		if (img != null) {
			g.drawImage(img, offx + (World.viewWidth >> 1), World.viewHeight >> 1, 0, 3);
		}
		StageItems dropStage = null;
		StageItems taskStage = null;
		int viewOffX = 0;
		int viewOffY = 0;
		// Counts matched targets. The light is drawn at the matching instance when this first
		// becomes 1, then it is set to 2; a stage with no match stops the light.
		int effectDrawFlg = 0;//0:初始状态，1:第一次遇到，2:已经绘制
		for (int i = 0; i < stage.stageitems.size(); i++) {
			StageItems items = stage.stageitems.get(i);
			// Each pair of consecutive instances is joined by dots between the vertical centres of
			// their icons, whether or not they are shown.
			if(i < stage.stageitems.size() - 1){
				StageItems next = stage.stageitems.get(i+1);
				drawPath(g, items.x + offx, items.y - items.getHeight()/2, next.x+ offx, next.y - next.getHeight()/2, Paint.Style.FILL);
			}
			if (items.isShow) {
				// A guide target takes precedence; the task target from openStage is looked for
				// only when no guide is active.
				if (guideStage > 0) {
					int stageId = PlayerStageInfo.getStageId(guideStage);
					int insId = PlayerStageInfo.getInstanceId(guideStage);
					if (stage.stageId == stageId && items.itemId == insId) {
						dropStage = items;
						effectDrawFlg++;
					}
				} else if (openStage > 0) {
					int stageId = PlayerStageInfo.getStageId(openStage);
					int insId = PlayerStageInfo.getInstanceId(openStage);
					if (stage.stageId == stageId && items.itemId == insId) {
						taskStage = items;
						effectDrawFlg++;
					}
				}
			} else {
				// Instances not yet shown get the closed icon and their title, except during a
				// material guide.
				if (guideStage <= 0) {
					g.drawImage(closestage, items.x + offx, items.y - getHeight() / 2, 3);
					int sw = g.getFont().stringWidth(items.itemTitle);
					int dx = items.x - (sw >> 1) + offx + viewOffX;
					Tool.draw3DString(g, items.itemTitle, dx, items.y+viewOffY, 0xffffff, 0x00, 36);
				}

			}
			// The instance named by openId plays animation 2 once instead of its normal drawing.
			// While another UI or a notice is over this screen, that instance is skipped and not
			// drawn at all. When the animation reports die, openId goes back to -1 and the item
			// returns to its looping animation 0.
			if (openId != -1) {
				int sid = PlayerStageInfo.getStageId(openId);
				int iid = PlayerStageInfo.getInstanceId(openId);
				
				if (sid == stage.stageId && iid == items.itemId) {
					if(GameFunction.getCurrentFunction() == this){
						if(CommonComponent.getUIPanel().getTopUI() != null || hasNotify()){
							continue ;
						}
						items.itemplayer.loop = false;
						items.itemplayer.setAnimateIndex(2);
						items.itemplayer.nextFrame();
						items.itemplayer.draw(g, items.x + offx + viewOffX,
								items.y + viewOffY);
						
						if(items.itemplayer.die){
							openId = -1;
							items.itemplayer.loop = true;
							items.itemplayer.setAnimateIndex(0);
							items.itemplayer.die = false;
						}
					}
					continue;
				}
			}
			if(items.isShow){
				if(effectDrawFlg == 1){
					runFirstAction();
					int x = items.x + offx + viewOffX;
					int y = items.y + viewOffY;
					PointF posi = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x, y - items.itemicon.getHeight(0, 0)/2));
					firstActiveEffect.setPosition(posi);
					paintFirst(g);
					effectDrawFlg = 2;
				}
				g.setFont(Utilities.font);
				items.itemplayer.nextFrame();
				// If the instance's animation fails to draw, the closed icon is drawn instead.
				try {
					items.itemplayer.draw(g, items.x + offx + viewOffX,
							items.y + viewOffY);
				} catch (Exception e) {
					g.drawImage(closestage, items.x + offx + viewOffX,
							items.y - getHeight() / 2, 3);
				}

				if (items.isPass) {
					int itemw = items.itemplayer.getWidth(0, 0);
					int itemh = items.itemplayer.getHeight(0, 0);
					g.drawImage(passstage, items.x + offx - itemw / 2
							+ viewOffX, items.y - itemh + viewOffY,
							Graphics.HCENTER | Graphics.VCENTER);
				}
				int sw = g.getFont().stringWidth(items.itemTitle);
				int dx = items.x - (sw >> 1) + offx + viewOffX;
				Tool.draw3DString(g, items.itemTitle, dx, 
						items.y+viewOffY+ResolutionHelper.sharedResolutionHelper().toScaledPixel(TEXT_ICON_MOVE_POSY), 0xffffff, 0x00, 36);
				
				// The progress row is centred on the instance. Example: three entries of a
				// 20-pixel image give sw 60, so the row starts 30 pixels left of items.x.
				sw = (progress.getWidth()) * (items.stageprogress.size());
				dx = items.x - (sw >> 1) + offx + viewOffX;
				drawProgress(g, items, dx,
						items.y + viewOffY+ResolutionHelper.sharedResolutionHelper().toScaledPixel(TEXT_ICON_MOVE_POSY));
			}
		}
		if(effectDrawFlg == 0){
			isFirstActived = false;
			stopFirstAction();
		}
		// The guide target is preferred over the task target, and each has its own localized
		// message. The tip arrow sits 45 scaled pixels right of the icon, with the text 130
		// further out. It flips to the left side with the other anchor when the arrow would cross
		// the right view edge, and tipArrowAdd raises both.
		if (dropStage != null || taskStage != null) {
			String msg = Utilities.getLocalizeString(R.string.StageFunction_msg);
			StageItems drawstage = null;
			if(dropStage != null){
				drawstage = dropStage;
			}else if(taskStage != null){
				drawstage = taskStage;
				msg = Utilities.getLocalizeString(R.string.StageFunction_taskStage);
			}
			if(drawstage != null){
				g.setFont(Utilities.fontBig);
				int gdx = drawstage.x+offx+viewOffX;
				int gdy = drawstage.y - drawstage.itemicon.getHeight(0, 0)+viewOffY;
				int anchor = 36;
				Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();
				int iconAnchorX = gdx + ResolutionHelper.sharedResolutionHelper().toScaledPixel(45);
				int i = gdy - ImageManager.tipArrows[1].getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(40);
				
				
				int stringx = iconAnchorX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(130) - g.getFont().stringWidth(msg)/2;
				int stringy = gdy - ImageManager.tipArrows[1].getHeight()/2 - g.getFont().getHeight()/2 - 4;
				int dir = 0;
				if(ImageManager.tipArrows[1].getWidth() + gdx > viewSize.x){
					dir = 2;
					iconAnchorX = gdx - ResolutionHelper.sharedResolutionHelper().toScaledPixel(45);
					stringx = iconAnchorX - ResolutionHelper.sharedResolutionHelper().toScaledPixel(130) - g.getFont().stringWidth(msg)/2;
					anchor = 40;
					
				}
				g.drawImage(ImageManager.tipArrows[1], iconAnchorX,
						gdy - tipArrowAdd + ResolutionHelper.sharedResolutionHelper().toScaledPixel(80), dir, anchor);
				Tool.draw3DString(g, msg, stringx, 
						stringy - tipArrowAdd + ResolutionHelper.sharedResolutionHelper().toScaledPixel(80), 0xffffff,0x00);
			}
		}
	}

	/**
	 * Draws one image per progress entry, left to right, each step as wide as the progress image.
	 */
	private void drawProgress(Graphics g, StageItems items,int dx, int dy) {
		for (StageProgress sp : items.stageprogress) {
			if (sp.passed) {
				g.drawImage(progressPassed, dx, dy, 20);
			} else {
				g.drawImage(progress, dx, dy, 20);
			}
			dx += progress.getWidth();
		}
	}
	
	/**
	 * Draws a flag and an arrow per entry, stepping by the progress width plus 95 scaled pixels. A
	 * passed entry gets the passed flag and the colour arrow; entry 0, or an entry right after a
	 * passed one, gets flagPass when unpassed; any other entry gets the plain flag. Example:
	 * passed, unpassed, unpassed draws flagPassed, flagPass, flag.
	 */
	private void drawProgress1(Graphics g, StageItems items,int dx, int dy) {
		int xoff = ResolutionHelper.sharedResolutionHelper().toScaledPixel(80);
		int yoff = ResolutionHelper.sharedResolutionHelper().toScaledPixel(12);
		int xoff1 = ResolutionHelper.sharedResolutionHelper().toScaledPixel(95);
		for (int i = 0; i < items.stageprogress.size(); i++) {
			if (items.stageprogress.get(i).passed) {
				g.drawImage(flagPassed, dx, dy, 20);
				g.drawImage(arrow, dx + xoff, dy + yoff, 20);
			} else if(i >= 1 && items.stageprogress.get(i - 1).passed || i == 0 && !items.stageprogress.get(i).passed){
				g.drawImage(flagPass, dx, dy, 20);
				g.drawImage(arrow_hui, dx + xoff, dy + yoff, 20);
			}else {
				g.drawImage(flag, dx, dy, 20);
				g.drawImage(arrow_hui, dx + xoff, dy + yoff, 20);
			}
			dx += progress.getWidth() + xoff1;
		}
	}
	@Override
	public void opened() {

	}


	
	/**
	 * Amount subtracted from the tip arrow and text y; init sets it to 0.
	 */
	private int tipArrowAdd;
	/**
	 * Global instance id of the task target, or -1 for none. setOpenStage sets it, and tapping
	 * that instance clears it.
	 */
	private int openStage = -1;
	/**
	 * Global instance id of the material guide target; only positive values are active. init,
	 * release and openStageUI all change it.
	 */
	private int guideStage = -1;
	/**
	 * Pending function ids. Entries become -1 as they are shown, and the array is nulled once all
	 * of them are.
	 */
	private int[] newFunction = null;
	/**
	 * Pending companion notices. newCompPortId and newCompName hold the portrait id and the name
	 * at the same index.
	 */
	private int[] newCompanion = null;
	private int[] newCompPortId = null;
	private String[] newCompName = null;
	/**
	 * Stage-clear bonus values, one per stageClear_bonusicon entry, so at most four. Zero or
	 * negative values get no row.
	 */
	private int[] stageClearBonus = null;
	UIContainer stageContainer = null;

	/**
	 * Instance and global id from the last tap, kept for the server reply.
	 */
	StageItems passItems;
	private boolean passedInstance;
	Vector<Bonus> getBonus = new Vector<Bonus>();
	private short BattleTimes;
	int passId;
	private boolean isGetBonus;

	private Rectangle prop0 = null;
	private Rectangle prop1 = null;
	
	private int minCont = 0;
	private int maxCont = 0;
	
	private GameItem blueprintItem = null;
	private GameItem stuffItem = null;
	
	private boolean clearItemsOnRelease;
	
	private boolean bolSkipUP = true;
	
	private int mStageGlobalId;

	private Vector<String> enemys;
	
	/**
	 * Clears any active target highlight, stores the new target and forgets eliteStageIndex. Once
	 * init has set stageInfo, it also jumps to the target's stage and refreshes, restarting the
	 * light only if this screen is current.
	 */
	public void setOpenStage(int openStage) {
		if(this.openStage != -1){
			this.openStage = -1;
			stopFirstAction();
		}
		if(guideStage != -1){
			guideStage = 0;
			stopFirstAction();
		}
		this.openStage = openStage;
		eliteStageIndex = -1;
		if(stageInfo != null){
			nowstageid = PlayerStageInfo.getStageId(openStage);
			nowstageid = stageInfo.getStageIndex(nowstageid);
			if(GameFunction.getCurrentFunction() == this){
				runFirstAction();
			}
			refresh();
		}
	}

	/**
	 * Records the touch for the pressed-button images and switches every shown instance under the
	 * finger to animation 1. It uses the same exclusive collision-box test as onClick, and
	 * onScroll and onActionUp reset the animation to 0.
	 */
	@Override
	public void onActionDown(EventParam param) {
		mouseDown = true;
		downPoint = new Point(param.eventX, param.eventY);
		int viewOffX = 0;
		int viewOffY = 0;
		int px = param.eventX  - viewOffX;
        int py = param.eventY  - viewOffY;
		for (int i = 0; i < nowstage.stageitems.size(); i++) {
			StageItems items = nowstage.stageitems.get(i);
			if (items.isShow) {
				int[] CollisionBox = items.getCollisionBox();
				if (px < (CollisionBox[0]+ CollisionBox[2] / 2)
						&& px > CollisionBox[0] - CollisionBox[2] / 2
						&& py < (CollisionBox[1] + CollisionBox[3])
						&& py > CollisionBox[1]) {
					items.itemplayer.setAnimateIndex(1);
				}
			}
		}
	}
	
	
	/**
	 * Sends subtype 32, or 38 on type 1 screens, with the packed global id. If an IOException
	 * occurs while writing the segment, it is dropped and nothing is sent.
	 */
	public void requestOpenInstanceUI(int passId) {
		UWAPSegment segment;
		byte subType = 32;
		try {
			if(type == 1){
				subType = 38;
			}
			segment = new UWAPSegment((byte) 49, subType);
			segment.writeInt(passId);
			Utilities.sendRequest(segment);
		} catch (IOException e) {

		}
	}

	public int getPassId() {
		return passId;
	}
	
	/**
	 * Reads the reply in a fixed order: global id, state, tip, level min, level max, enemy names,
	 * a short item count, then that many byte blocks, each loaded as a GameItem. It then finds the
	 * instance in eliteStageInfo and opens the elite dialog with the state and drops.
	 */
	public void processOpenEliteInstUIResponse(UWAPSegment segment){
		int globalStageId = segment.readInt();
		int state = segment.readInt();
		tip = segment.readString();
		levelMin = segment.readShort();
		levelMax = segment.readShort();
		String[] enemys = segment.readStrings();
		
		short size = segment.readShort();
		List<GameItem> items = new ArrayList<GameItem>();
		for(int i = 0; i < size; i++){
			byte[] data = segment.readBytes();
			GameItem item = new GameItem();
			item.load(new DataInputStream(new ByteArrayInputStream(data)));
			items.add(item);
		}
		this.enemys = new Vector<String>();
		for (String e : enemys) {
			this.enemys.add(e);
		}
		int stageId = PlayerStageInfo.getStageId(globalStageId);
		int instId = PlayerStageInfo.getInstanceId(globalStageId);
		StageItems inst =  CommonData.player.eliteStageInfo.findStage(stageId).getInstance(instId);
		openEliteStageUI(inst, state, globalStageId, items);
	}
	
	/**
	 * 处理关卡开展响应
	 * 
	 * @param segment
	 */
	public void processOpenInstanceUIResponse(UWAPSegment segment) {
		// Reads, in this order: the passed flag, level min, level max, tip, enemy names, the auto
		// count, the recommended count and the bonus flag. It then opens the dialog for the
		// instance stored at tap time. enemys is replaced before reading, so a failed read leaves
		// an empty list, and any exception ends the method without a message.
		try {
			enemys = new Vector<String>();

			boolean passed = segment.readBoolean();
			short min = segment.readShort();
			short max = segment.readShort();
			String ti = segment.readString();
			String[] enem = segment.readStrings();
			// 挂机次数
			short auto = segment.readShort();
			short taskAuto = segment.readShort(); // 推荐
			// 是否可以关卡奖励
			boolean bonus = segment.readBoolean();
			passedInstance = passed;
			levelMin = min;
			levelMax = max;
			tip = ti;
			for (String e : enem) {
				enemys.add(e);
			}
			BattleTimes = auto;
			isGetBonus = bonus;
			GlobalVar.setGlobalValue("BattleTimes", BattleTimes);
			GlobalVar.setGlobalValue("RecommendTimes", taskAuto);
			openStageUI(passItems, passId);
			// When the allowed auto count is below the recommended one, a prompt offers the
			// physical power dialog. Example: 2 allowed and 5 recommended shows it.
			if (BattleTimes < taskAuto) {
				MessageDialogue md = MessageDialogue.openConfirm("", Utilities.getLocalizeString(R.string.StageFunction_tilibuzu), null);
				md.setButtonHandler(new MsgButtonHandler() {
					
					@Override
					public void buttonPressed(int button) {
						if (button == MessageDialogue.MSG_BUTTON_OK) {
							MessageDialogue.openPhysicalPowerDilaog();
						}
					}
				});
			}
		} catch (Exception e) {

		}
	}


	/**
	 * Sends subtype 34 with passId. If an IOException occurs while writing, it is dropped and
	 * nothing is sent.
	 */
	private void requestLookPassedInstenceReward(int passId) {
		try {
			UWAPSegment segment = new UWAPSegment((byte) 49, (byte) 34);
			segment.writeInt(passId);
			Utilities.sendRequest(segment);
		} catch (IOException e) {

		}
	}

	public int getOpenStage() {
		return openStage;
	}

	public void setNewFunction(int[] newFunction) {
		this.newFunction = newFunction;
	}
	public void setNewCompanion(int[] newCompanion) {
		this.newCompanion = newCompanion;
	}
	/**
	 * True while any new-function, companion or bonus notice is queued. onClick and the openId
	 * animation in drawStage both check it.
	 */
	public boolean hasNotify() {
		return newFunction != null || newCompanion != null || stageClearBonus != null;
	}
	public void setNewCompName(String[] newCompName) {
		this.newCompName = newCompName;
	}
	public void setNewCompPortId(int[] newCompPortId) {
		this.newCompPortId = newCompPortId;
	}
	public void setStageClearBonus(int[] stageClearBonus) {
		this.stageClearBonus = stageClearBonus;
	}

	class Bonus {
		int id;
		boolean isBonus;
	}
}

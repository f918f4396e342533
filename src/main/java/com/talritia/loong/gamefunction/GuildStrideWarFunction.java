/*
 * Runs the guild war bracket screen. prepare() asks the server for data and shows a loading
 * message. init() loads images, computes the bracket rectangles and builds the slot buttons, round
 * watch buttons and tip labels. cycle() then refreshes them each frame, and paint() draws the
 * bracket lines. Data comes in through the put, add and set methods: the static guildWarInfo map
 * (slot index to guild), the per-round winner lists, the champion fields and stateTipIndex. The
 * guild count picks one of four refresh methods (9–16, 5–8, 3–4 or 1–2 guilds), and winPlayerIndex
 * and the lineColor arrays carry highlighting from frame to frame until release() clears them.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Point;
import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmFullText;
import com.talritia.loong.ui.frm.FrmGuildBetRecord;
import com.talritia.loong.ui.frm.FrmGuildStrideWarInfo;
import com.talritia.loong.ui.frm.FrmGuildWarsCheck;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.PipAnimateSet;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 跨服公会战界面
 */
public class GuildStrideWarFunction extends GameFunction {

	// 图片背景
	private Image backgroundImg;
	/** 预设观赛按钮图片 */
	/**战斗按钮*/
	/** 查看战斗 */
	private Image warImg;
	/** 按下观赛按钮图片 */
	private Image warPressImg;
	private Image warProcessImg;
	/** 预设底板图片 */
	/**支持按钮*/
	/** 背景图 */
	private Image bottomImg;
	/** 底板按下图片 */
	private Image bottomPressImg;
	/** 底板禁用图片 */
	private Image bottomDisbleImg;
	/**
	 * guildwar1 and guildwar2 are the two frames that getImgSeq() puts, in that order, into the
	 * animated background used on watch buttons.
	 */
	private Image guildwar1;
	private Image guildwar2;
	/**
	 * Drawn by paint() centred horizontally, with its vertical centre on the middle of slot
	 * rectangle 4.
	 */
	private Image kuafuguanjuntaizi;// 冠军台子

	/**
	 * Same value, 0, that initLineState() writes into every lineColor entry.
	 */
	private static final int CLR_NORMAL = 0x000000;
	/**
	 * Same value as the 0xCCFF literal (52479 in decimal) that the refresh methods write into
	 * lineColor entries for lit segments.
	 */
	private static final int CLR_WIN = 0x00ccff;


	/**
	 * Turned on by prepare() before the server has answered. setPrepared() lets other code change
	 * it and isPrepared() returns it.
	 */
	private boolean isPrepared = false;

	/**
	 * Sixteen first-level slot rectangles. Slot i sits in row i / 2 and column i % 2, so even
	 * slots form the left column and odd slots the right. For example, slot 5 uses the row at 48
	 * and the column at 88.
	 */
	private Rectangle[] guildRect;
	/**
	 * Built from GUILD_ONLYTWOGUILD_POSITION_PERCENT, whose values match GUILD_POSITION_PERCENT
	 * entry for entry, so each rectangle equals the guildRect entry at the same index. init() uses
	 * these only when the map holds one or two guilds.
	 */
	private Rectangle[] guildRectOnly;
	/**
	 * Eight second-level positions. Entry k joins slots k / 2 * 4 + k % 2 and that slot plus 2;
	 * for example, entry 3 gives 1 * 4 + 1 = 5, so it joins slots 5 and 7. watchWarOneBtn[k] uses
	 * entry k as its bounds.
	 */
	private Rectangle[] guildRectTwo;
	/**
	 * Four third-level positions. Entry m gathers guildRectTwo entries m / 2 * 4 + m % 2 and that
	 * plus 2; for example, entry 2 gathers entries 4 and 6. watchWarTwoBtn uses these as bounds.
	 */
	private Rectangle[] guildRectThree;
	/**
	 * Two fourth-level positions. Entry n gathers guildRectThree entries n and n + 2, which is how
	 * paint() picks guildRectFour[i % 2]. watchWarThreeBtn uses these as bounds.
	 */
	private Rectangle[] guildRectFour;
	/**
	 * Single centre rectangle that bounds the champion watch button and that ends the last pair of
	 * lines drawn in paint().
	 */
	private Rectangle guildRectfive;
	/** 查看冠军按钮 */
	/** 进入第一王位战 */
	private Button watchWarChampionBtn;
	/** 观赛按钮 */
	private Button[] watchWarOneBtn;
	/** 第二轮观赛按钮 */
	private Button[] watchWarTwoBtn;
	/** 第三轮观赛按钮 */
	private Button[] watchWarThreeBtn;

	/**阵营信息*/
	/**军团名称*/
	private ColorLabel[] guildName;
	/** 公会战力 */
	/**军团身价*/
	private ColorLabel[] guildValue;

	/** 说明选择状态 */
	/**当前状态*/
	// 公会战阶段提升信息索引
	private int stateTipIndex = -1;
	/** 上面说明文本框 */
	private ColorLabel lblStateTipUp;
	/** 偏下面说明文本框 */
	private ColorLabel lblStateTipDown;
	/**
	 * Winners of the earliest round held here, matched to slots by comparing getSuccessEightID()
	 * with each slot's guild id. addGuildEightInfo() appends to it and release() clears it.
	 */
	public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();
	/**
	 * Next round's results, matched to slots through getSuccessFourID(). For 5–8 guilds this list
	 * plays the part of the first round.
	 */
	public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
	/**
	 * Results matched through getSuccessTwoID(). For 3–4 guilds this is the only round list before
	 * the champion list.
	 */
	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
	/** 公会阵营信息对象 */
	/** 第一王位战信心 */
	// 保存决赛结束结果
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
	/** 公会战排行对象 */
	/**存储阵营信息*/
	// 存放公会战数据
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();// 总数据
	/**
	 * Text of the upper champion label, shown only by championGuildInfo(true) and only when
	 * championGuildName is not empty.
	 */
	private String championMasterName;
	/**
	 * championGuildInfo(true) calls equals on this field, so it has to be set before a refresh
	 * shows the champion info. An empty value leaves both champion labels with their previous
	 * text.
	 */
	private String championGuildName;
	/** 公会成员名字 */
	private ColorLabel lblChampionMasterName;
	/** 公会名字 */
	private ColorLabel lblChampionGuildName;
	/** 下注按钮 */
	/**赌军团阵营*/
	private Button warsBtn[];

	/**
	 * A value above 0 makes championGuildInfo(true) show the animated figure, and 0 or less hides
	 * it. Together with championSex it forms the animation key in showPlayer().
	 */
	private int championJob;
	private byte championSex;

	/** 定义16强线的颜色 */
	private int lineColor16[] = new int[16];
	/** 定义8强线的颜色 */
	private int lineColor8[] = new int[8];
	/** 定义4强线的颜色 */
	private int lineColor4[] = new int[4];
	/** 定义2强线的颜色 */
	private int lineColor2[] = new int[2];
	/**
	 * Champion guild id from setGuildChampionID(), with -1 meaning none; release() restores -1. At
	 * phase 0, the slot whose guild id equals this value becomes a winner, and most phase-0 line
	 * rules require it to differ from -1.
	 */
	private int guildID = -1;
	/** 公会冠军玩家信息按钮 */
	private Button championPlayer;
	/** 公会位置百分比 */
	private static int [][] GUILD_POSITION_PERCENT = {
		{12, 27},{88,27},
		{12, 37},{88,37},
		{12, 48},{88,48},
		{12, 58},{88,58},
		{12, 69},{88,69},
		{12, 79},{88,79},
		{12, 90},{88,90},
		{12,100},{88,100},
	};
	private static int [][] GUILD_ONLYTWOGUILD_POSITION_PERCENT = {
		{12, 27},{88,27},
		{12, 37},{88,37},
		{12, 48},{88,48},
		{12, 58},{88,58},
		{12, 69},{88,69},
		{12, 79},{88,79},
		{12, 90},{88,90},
		{12,100},{88,100},
	};

	/** 两个公会位置百分比 */
	private static int [][] GUILD_TWO_POSITION_PERCENT = {
		{25, 32},{74,32},
		{25, 53},{74,53},
		{25, 74},{74,74},
		{25, 95},{74,95},
	};
	/** 三个公会位置百分比 */
	private static int [][] GUILD_THREE_POSITION_PERCENT = {
		{33, 44},{67,44},
		{33, 85},{67,85},
	};
	/** 四个公会位置百分比 */
	private static int [][]GUILD_FOUR_POSITION_PERCENT = {
		{40, 67},{61,67},
	};
	/** 五个公会百分比 */
	private static int [] GUILD_FIVE_POSITION_PERCENT = {50,67};
	/**
	 * lineW >> 1 is 2. paint() and paintVLine() shift the ends of paired segments by that amount
	 * above or below, or left or right of, a joint.
	 */
	private int lineW = 5;
	/** 动画 */
	private ImageSequences guildWarSeq = new ImageSequences(0);
	// 创建序列帧
	public boolean[] isCreateSeq = new boolean[8];

	/** 查看战队id */
	private static int curLookBattleTeamId = 0;

	/**
	 * Static, so the value stored by setLosePlayerName() is shared by every instance and is not
	 * cleared by release().
	 */
	private static String losePlayerName ;
	/** 名称显示状态 */
	private byte showNameType = 1;

	/** 请求开始倒计时 */
	public int startRequest = -1;
	/**
	 * Key of the animation attached to championPlayer. showPlayer() reloads only for a different
	 * key, and release() empties it so the next visit loads the figure again.
	 */
	String currAniId = "";


	/**
	 * Keys are slot positions 0–15. The refresh methods read the map with get(i) for every i below
	 * size(), so keys need to run from 0 without gaps. Putting an existing key replaces that
	 * slot's guild. The map is static, so this affects every instance.
	 */
	public void putGuildWarInfo(int key, GuildWarData val) {
		guildWarInfo.put(key,val);
	}

	/**
	 * Same effect as clearGuildWarInfo(). Because the map is static, emptying it also changes what
	 * any later init() lays out.
	 */
	public void clearGuildWarInfoMap() {
		if (guildWarInfo.size()>0) {
			guildWarInfo.clear();
		}
	}

	/**
	 * Slot index mapped to 1 for each guild still highlighted as a winner. The refresh methods
	 * only add entries, so a slot stays highlighted across cycles until clearWinPlayerIndex() or
	 * release() runs.
	 */
	private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>(); // 跨服战的晋级名单(队伍id，成员id)
	public void clearWinPlayerIndex() {
		if (winPlayerIndex.size()>0) {
			winPlayerIndex.clear();
		}
	}
	/**
	 * Replaces guildWarSeq with a new sequence: pause 500, then guildwar1 and guildwar2 at 100
	 * each. Each animated button calls this before taking the sequence, so every button gets its
	 * own object. The field keeps only the newest one, and that is the one release() frees.
	 */
	public void getImgSeq () {
		guildWarSeq = new ImageSequences(0);
		guildWarSeq.setTimePause(500);
		guildWarSeq.addImage(guildwar1, 100);
		guildWarSeq.addImage(guildwar2, 100);
	}

	/**
	 * The key goes to GameFunction unchanged. No widget exists until init() runs.
	 */
	public GuildStrideWarFunction(int key) {

		super(key);
	}

	@Override
	public void prepare() {
		// Marks the function as ready at once, without waiting for the server's reply.
		isPrepared = true;

		// Sends request (80, 1). The timer label in init() sends the same request again when its
		// countdown ends. The loading message opened next is left for other code to close.
		Utilities.sendRequest((byte) 80, (byte) 1, 1);//打开跨服战界面


		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading),
				null);
	}

	public void setPrepared(boolean b) {
		isPrepared = b;
	}

	/**
	 * Builds the whole screen in one pass, and the order matters. initImg() must run first because
	 * every rectangle size comes from bottomImg or warImg. The rectangles must exist before the
	 * buttons use them as bounds. The slot layout reads guildWarInfo as it stands at this moment,
	 * so data that arrives later changes labels but does not move slots. Everything is added to
	 * one Composite that is pushed as a single transparent container at the end.
	 */
	@Override
	public void init() {

		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);

		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		initImg();
		// Resets every line colour to 0, so segments lit during an earlier visit start dark.
		initLineState();
		getImgSeq();
		// Slot rectangles are computed for all 16 positions, whatever the guild count, because
		// slot widgets always exist for the full bracket.
		guildRect = new Rectangle[16];
		guildRectOnly = new Rectangle[16];
		//初始化公会对阵时公会主框位置
		for (int i = 0; i < guildRect.length; i++) {
			// 2个位置
			Point apOnlyTwo = ResolutionHelper.convertToWorldCoordinate(
					GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][0],
					GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][1]);
			// 默认16个位置
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_POSITION_PERCENT[i][0],
					GUILD_POSITION_PERCENT[i][1]);
			// Each rectangle is anchored at the bottom centre of its converted point. For a point
			// (100, 200) and a 120×40 image, x = 100 - 60 = 40 and y = 200 - 40 = 160.
			int width = bottomImg.getWidth();
			int height = bottomImg.getHeight();
			int x = ap.x - (width >> 1);
			int y = ap.y - height;

			int xOnlyTwo = apOnlyTwo.x - (width >> 1);
			int yOnlyTwo = apOnlyTwo.y - height;
			guildRectOnly[i] = new Rectangle(xOnlyTwo, yOnlyTwo, width, height);
			guildRect[i] = new Rectangle(x, y, width, height);
		}
		//初始化两个公会位置框
		guildRectTwo = new Rectangle[8];
		for (int i = 0; i < guildRectTwo.length; i++) {
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_TWO_POSITION_PERCENT[i][0],
					GUILD_TWO_POSITION_PERCENT[i][1]);
			// The upper levels take their size from warImg instead of bottomImg, because watch
			// buttons, not slot buttons, are placed on these rectangles.
			int width = warImg.getWidth();
			int height = warImg.getHeight();
			int x = ap.x - (width >> 1);
			int y = ap.y - height;
			guildRectTwo[i] = new Rectangle(x, y, width, height);
		}
		//初始化3个公会位置框
		guildRectThree = new Rectangle[4];
		for (int i = 0; i < guildRectThree.length; i++) {
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_THREE_POSITION_PERCENT[i][0],
					GUILD_THREE_POSITION_PERCENT[i][1]);
			int width = warImg.getWidth();
			int height = warImg.getHeight();
			int x = ap.x - (width >> 1);
			int y = ap.y - height;
			guildRectThree[i] = new Rectangle(x, y, width, height);
		}
		//初始化4个公会位置框
		guildRectFour = new Rectangle[2];
		for (int i = 0; i < guildRectFour.length; i++) {
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_FOUR_POSITION_PERCENT[i][0],
					GUILD_FOUR_POSITION_PERCENT[i][1]);
			int width = warImg.getWidth();
			int height = warImg.getHeight();
			int x = ap.x - (width >> 1);
			int y = ap.y - height;
			guildRectFour[i] = new Rectangle(x, y, width, height);
		}
		//初始化5个公会位置框
		Point ap = ResolutionHelper.convertToWorldCoordinate(
				GUILD_FIVE_POSITION_PERCENT[0],
				GUILD_FIVE_POSITION_PERCENT[1]);
		// The champion rectangle uses the same bottom-centre anchoring with warImg's size.
		int width = warImg.getWidth();
		int height = warImg.getHeight();
		int x = ap.x - (width >> 1);
		int y = ap.y - height;
		guildRectfive = new Rectangle(x, y, width, height);
		
		// The root covers the whole view. Every widget below is its child, so they all reach the
		// panel together when the container is pushed.
		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NONE);
		main.setScaled(true);
		main.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));
		//初始化提示说明文本框
		lblStateTipUp = new ColorLabel("");
		lblStateTipUp.setScaled(true);

		// Top tip label at scaled (0, 0), 450 wide. The second label sits 35 scaled pixels lower
		// and is 380 wide. The refresh methods rewrite both from stateTipIndex, so the empty
		// starting text lasts only until the first cycle.
		lblStateTipUp
				.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(450), ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(30)));
		main.addChild(lblStateTipUp);
		
		lblStateTipDown = new ColorLabel("");
		lblStateTipDown.setScaled(true);
		lblStateTipDown
				.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(35), ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(380), ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(30)));
		main.addChild(lblStateTipDown);
		//初始化冠军按钮
		championPlayer = new Button("", "");
		// Figure area 149×98 scaled, starting 75 scaled pixels left of centre and 120 above it.
		// showPlayer() attaches the animation to it, and championGuildInfo() shows or hides it.
		championPlayer.setScaled(true);
		
		championPlayer.setBound(new Rectangle(World.viewWidth / 2-ResolutionHelper.sharedResolutionHelper().toScaledPixel(75),
				World.viewHeight / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(149), ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)));
		championPlayer.setVisible(false);
		main.addChild(championPlayer);
		
		//冠军公会名字显示
		lblChampionGuildName = new ColorLabel("");
		// The champion guild label sits 190 scaled pixels above centre and the master name label
		// 210 above, both above the figure area.
		lblChampionGuildName.setFtColor(0xffff00);
		lblChampionGuildName.setScaled(true);
		
		lblChampionGuildName.setBound(new Rectangle(World.viewWidth / 2-ResolutionHelper.sharedResolutionHelper().toScaledPixel(75),
				World.viewHeight / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(190), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)));
		lblChampionGuildName.setVisible(false);
		lblChampionGuildName.setStyle(Widget.STYLE_HCENTER);
		main.addChild(lblChampionGuildName);
	
		//冠军名字显示
		lblChampionMasterName = new ColorLabel("");
		lblChampionMasterName.setScaled(true);
		
		lblChampionMasterName.setBound(new Rectangle(World.viewWidth / 2-ResolutionHelper.sharedResolutionHelper().toScaledPixel(75),
				World.viewHeight / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(210), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(149), ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)));
		lblChampionMasterName.setVisible(false);
		lblChampionMasterName.setStyle(Widget.STYLE_HCENTER);
		main.addChild(lblChampionMasterName);
		
		//标签显示(倒计时请求状态)
		Label btnTime = new Label("");
		// Works as a countdown. On event 13, while startRequest is positive, it subtracts
		// World.lastRunTime. Once the value reaches 0 or below, it is clamped to 0 and request
		// (80, 1) is sent again. For example, 1000 with 50 per event sends on the twentieth event.
		// The check needs a value above 0, so the initial -1 or a spent 0 leaves it idle until
		// some code sets a positive value.
		btnTime.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				if (e.event == 13 && startRequest > 0) {

					startRequest -= World.lastRunTime;
					
					if (startRequest <= 0) {
						startRequest = 0;
						Utilities.sendRequest((byte) 80, (byte) 1, 1);
					}
				}
				return false;
			}
		});
		main.addChild(btnTime);
		
		//退出按钮
		Button btnExit = new Button("exit", "");
		// Default background of the exit button. Events 32768 and 32769 swap between this and the
		// alternate image.
		btnExit.setbackgroudImage("tianjie");
		btnExit.setScaled(true);
		
		btnExit.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), ResolutionHelper.sharedResolutionHelper().toScaledPixel(3), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));

		btnExit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// Event 3 sends request (80, 9) and switches to function 14, but only while this
				// screen is the current function. The event is consumed in either case.
				if (e.event == 3) {
					if (GameFunction.getCurrentFunction() == GameFunction
							.getGuildStrideWar()) {
						// 退出游戏回到正常的服务器
						Utilities.sendRequest(
								(byte) 80,
								(byte) 9,
								1);
						GameFunction.switchToFunction(14);
						// Resetting curGuildType and showNameType means the next visit starts with
						// guild names rather than server names.
						CommonData.curGuildType = 0;
						showNameType = 1;
					}

					return true;
				} else if (e.event == 32768) {
					
					btnExit.setbackgroudImage("tianjieanxia");
					
				}else if (e.event == 32769) {
					
					btnExit.setbackgroudImage("tianjie");
				
				}

				return false;
			}
		});

		main.addChild(btnExit);
		
		//切换显示名字按钮
		Button btnChangeName = new Button("changename", "");
		
		btnChangeName.setbackgroudImage("kuafu_huanming");
		btnChangeName.setScaled(true);
		
		btnChangeName.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(212), ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116), ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));
		
		btnChangeName.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// Toggles showNameType between 1 and 2. The refresh methods read it every cycle,
				// choosing getGuildName() for 1 and getServerName() for 2, so the labels change on
				// the next frame. Any other value is left unchanged.
				if (e.event == 3) {
					if (showNameType == 1) {
						showNameType = 2;
					} else if (showNameType == 2) {
						showNameType = 1;
					}
					return true;
				} else if (e.event == 32768) {
					btnChangeName.setbackgroudImage("kuafu_huanming_p");
				}else if (e.event == 32769){
					btnChangeName.setbackgroudImage("kuafu_huanming");
				}

				return false;
			}
		});

		main.addChild(btnChangeName);
		
		Button btnBetRecord = new Button("betRecord", "");
		btnBetRecord.setbackgroudImage("betrecord");
		btnBetRecord.setScaled(true);
		
		btnBetRecord.setBound(new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(375), 
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(60), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116), ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));

		btnBetRecord.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// The form is created only when no container named "frmGuildBetRecord" is on
					// the panel, so repeated presses do not open a second copy.
					if (CommonComponent.getUIPanel().findUIContainer(
							"frmGuildBetRecord") == null) {
						FrmGuildBetRecord frmGuildBetRecord = new FrmGuildBetRecord();
						frmGuildBetRecord.openGuildBetRecordRequest(1);
					}

					return true;
				} else if (e.event == 32768) {
					btnBetRecord.setbackgroudImage("betrecord_p");
				} else if (e.event == 32769) {
					btnBetRecord.setbackgroudImage("betrecord");
				}

				return false;
			}
		});

		main.addChild(btnBetRecord);

		Button btnPrizeTip = new Button("prize", "");
		btnPrizeTip.setbackgroudImage("guildwar_prize");
		btnPrizeTip.setScaled(true);
		
		btnPrizeTip.setBound(new Rectangle(World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), 
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(60), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116), ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));

		btnPrizeTip.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// Same guard as the bet record button, checked against the name "frmFullText".
					if (CommonComponent.getUIPanel().findUIContainer(
							"frmFullText") == null) {
						FrmFullText frmFullText = new FrmFullText();
						frmFullText.setOpenGuildType((byte) 1);
					}

					return true;
				} else if (e.event == 32768) {
					btnPrizeTip.setbackgroudImage("guildwar_prize_p");
				} else if (e.event == 32769) {
					btnPrizeTip.setbackgroudImage("guildwar_prize");
				}

				return false;
			}
		});

		main.addChild(btnPrizeTip);

		
		// All 16 slots get a button and two labels even when fewer guilds take part. Later code
		// greys and disables, or just greys, the slots past the map size.
		int maxWarBtn = 16;
		warsBtn = new Button[maxWarBtn];
		guildName = new ColorLabel[maxWarBtn];
		guildValue = new ColorLabel[maxWarBtn];
		//设置16个公会位置按钮及公会名称
		for (int i = 0; i < warsBtn.length; i++) {
			// Final copy of i so the anonymous handler can capture this slot's index.
			final int index = i;
			warsBtn[i] = new Button("btnWar_" + i, "");
			warsBtn[i].setbackgroudImage(bottomImg);
			warsBtn[i].setScaled(true);
			//只有两个公会时
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				
				// With one or two guilds the alternate rectangles are used, but they equal
				// guildRect, so the slot lands in the same place either way.
				Rectangle rect = new Rectangle(guildRectOnly[i].x, guildRectOnly[i].y, guildRectOnly[i].width,
						guildRectOnly[i].height);

				warsBtn[i].setBound(guildRectOnly[i]);
			} else {

				Rectangle rect = new Rectangle(guildRect[i].x, guildRect[i].y, guildRect[i].width,
						guildRect[i].height);

				warsBtn[i].setBound(guildRect[i]);
			}

			warsBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {

						if (guildWarInfo.size() > 0) {
							
							// Bracket size code sent to the info form: 9–16 guilds give 4, 5–8
							// give 3, 3–4 give 2 and 1–2 give 1.
							int guildSizeTip = 0;
							
							if (guildWarInfo.size() >= 9
									&& guildWarInfo.size() <= 16) {
								guildSizeTip = 4;
							} else if (guildWarInfo.size() >= 5
									&& guildWarInfo.size() <= 8) {
								guildSizeTip = 3;
							} else if (guildWarInfo.size() >= 3
									&& guildWarInfo.size() <= 4) {
								guildSizeTip = 2;
							} else if (guildWarInfo.size() <= 2) {
								guildSizeTip = 1;
							}

							// Round code from the phase: stateTipIndex 2, 4, 6 and 8 give 4, 3, 2
							// and 1, and any other phase gives 0. For example, 12 guilds at phase
							// 4 send guildSizeTip 4 and changci 3.
							int changci = 0;
							
							if (stateTipIndex == 2) {
								changci = 4;
							} else if (stateTipIndex == 4) {
								changci = 3;
							} else if (stateTipIndex == 6) {
								changci = 2;
							} else if (stateTipIndex == 8) {
								changci = 1;
							}

							FrmGuildStrideWarInfo gruildStrideWarInfo = FrmGuildStrideWarInfo
									.getFrmGruildStrideWarInfo();

							// The form is requested only when this slot holds a guild. Pressing an
							// empty slot still returns true but opens nothing.
							if (guildWarInfo != null
									&& guildWarInfo.get(index) != null && guildWarInfo.containsKey(index)) {
								gruildStrideWarInfo.requestGuildWarFrm(
										guildWarInfo.get(index).getGuildId(),
										guildWarInfo.get(index).getGuildValue(),
										stateTipIndex, guildSizeTip, 1,
										changci);
							}

						}
						return true;
					} else if (e.event == 32768) {

						// Events 32768 and 32769 swap this slot between bottomPressImg and
						// bottomImg. A refresh later sets the image again from winPlayerIndex.
						warsBtn[index].setbackgroudImage(bottomPressImg);

					} else if (e.event == 32769) {
						warsBtn[index].setbackgroudImage(bottomImg);

					}
					return false;
				}
			});
			
			main.addChild(warsBtn[i]);
			//公会名称显示
			guildName[i] = new ColorLabel("");
			guildName[i].setScaled(true);
			
			// The name label covers the upper half of the slot, starting 2 scaled pixels down. The
			// value label below covers the lower half, 1 scaled pixel below the midline. Both
			// ignore events, so presses reach the slot button underneath.
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				Rectangle rect = new Rectangle(
						guildRectOnly[i].x,
						guildRectOnly[i].y +  ResolutionHelper.sharedResolutionHelper().toScaledPixel(2), guildRectOnly[i].width, guildRectOnly[i].height / 2);

				guildName[i].setBound(rect);
			} else {
				Rectangle rect = new Rectangle(
						guildRect[i].x,
						guildRect[i].y +  ResolutionHelper.sharedResolutionHelper().toScaledPixel(2), guildRect[i].width, guildRect[i].height / 2);
				
				guildName[i].setBound(rect);
			}
			guildName[i].setStyle(Widget.STYLE_HCENTER
					| Widget.STYLE_IGNORE_EVENT);

			guildName[i].setFont(Font.getFont(0, 0, 18));

			main.addChild(guildName[i]);
			//公会战力显示
			guildValue[i] = new ColorLabel("");
			guildValue[i].setScaled(true);
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				Rectangle rect = new Rectangle(
						guildRectOnly[i].x,
						guildRectOnly[i].y + guildRectOnly[i].height / 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(1),
						guildRectOnly[i].width, guildRectOnly[i].height / 2);
				guildValue[i].setBound(rect);
			} else {
				Rectangle rect = new Rectangle(
						guildRect[i].x,
						guildRect[i].y + guildRectOnly[i].height / 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(1),
						guildRect[i].width, guildRect[i].height / 2);
				guildValue[i].setBound(rect);
			}

			guildValue[i].setStyle(Widget.STYLE_HCENTER
					| Widget.STYLE_IGNORE_EVENT);

			guildValue[i].setFont(Font.getFont(0, 0, 18));

			main.addChild(guildValue[i]);
		}
		
		// Eight first-level watch buttons placed on guildRectTwo. They start hidden and are shown
		// only by the refresh methods.
		int buttonNum = 8;
		watchWarOneBtn = new Button[buttonNum];
		//第一轮观赛按钮,初始隐藏
		for (int i = 0; i < watchWarOneBtn.length; i++) {
			final int index = i;
			watchWarOneBtn[i] = new Button("btnWarOne_" + i, "");
			watchWarOneBtn[i].setbackgroudImage(warImg);
			watchWarOneBtn[i].setScaled(true);
			watchWarOneBtn[i].setBound(guildRectTwo[i]);
			watchWarOneBtn[i].setVisible(false);
			watchWarOneBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						// Event 3 opens the battle record for this button's slot pair through
						// refreshEightButtonState(). The handler returns false even then.
						refreshEightButtonState(index);

					} else if (e.event == 32768) {
						// The alternate image is swapped only in phases 0, 4, 6 and 8. In the
						// other phases the button keeps whatever background the refresh set, such
						// as the animation.
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarOneBtn[index].setbackgroudImage(warPressImg);
						}
					} else if (e.event == 32769) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarOneBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}
			});
			main.addChild(watchWarOneBtn[i]);
		}

		// Four second-level watch buttons on guildRectThree. Presses go to
		// refreshFourButtonState() with the button index.
		int buttonTwoNum = 4;
		watchWarTwoBtn = new Button[buttonTwoNum];
		for (int i = 0; i < watchWarTwoBtn.length; i++) {
			final int index = i;
			watchWarTwoBtn[i] = new Button("btnWarTwo_" + i, "");
			watchWarTwoBtn[i].setbackgroudImage(warImg);
			watchWarTwoBtn[i].setScaled(true);
			watchWarTwoBtn[i].setBound(guildRectThree[i]);
			watchWarTwoBtn[i].setVisible(false);
			watchWarTwoBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						refreshFourButtonState(index);

					} else if (e.event == 32768) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarTwoBtn[index].setbackgroudImage(warPressImg);
						}
					} else if (e.event == 32769) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarTwoBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}
			});
			main.addChild(watchWarTwoBtn[i]);
		}

		// Two third-level watch buttons on guildRectFour. Presses go to refreshTwoButtonState()
		// with the button index.
		int buttonThreeNum = 2;
		watchWarThreeBtn = new Button[buttonThreeNum];
		for (int i = 0; i < watchWarThreeBtn.length; i++) {
			final int index = i;
			watchWarThreeBtn[i] = new Button("btnWarThree_" + i, "");
			watchWarThreeBtn[i].setbackgroudImage(warImg);
			watchWarThreeBtn[i].setScaled(true);
			watchWarThreeBtn[i].setBound(guildRectFour[i]);
			watchWarThreeBtn[i].setVisible(false);
			watchWarThreeBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						refreshTwoButtonState(index);

					} else if (e.event == 32768) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarThreeBtn[index].setbackgroudImage(warPressImg);
						}
					} else if (e.event == 32769) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarThreeBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}
			});
			main.addChild(watchWarThreeBtn[i]);
		}

		
		// Champion watch button on guildRectfive. It starts hidden until a refresh shows it.
		watchWarChampionBtn = new Button("btnWarFour", "");
		watchWarChampionBtn.setbackgroudImage(warImg);
		watchWarChampionBtn.setScaled(true);
		watchWarChampionBtn.setBound(guildRectfive);
		watchWarChampionBtn.setVisible(false);
		watchWarChampionBtn.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// With a champion record, it stores that record's getBatteleTeamChampionID()
					// in curLookBattleTeamId and requests the check form for it. With none, it
					// opens the check form in its no-data mode.
					if (guildWarChampionInfo.size() > 0) {
						FrmGuildWarsCheck frmCheck = 
								FrmGuildWarsCheck
										.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarChampionInfo.get(0)
								.getBatteleTeamChampionID();
						frmCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
					} else {
						FrmGuildWarsCheck frmCheck = 
								FrmGuildWarsCheck
										.getFrmGruildWarCheck();
						frmCheck.setOpenNodatatip();
						frmCheck.openFrmGuildWarCheck();
						frmCheck.refresh();
					}

					return true;

				} else if (e.event == 32768) {
					if (stateTipIndex == 4 || stateTipIndex == 6
							|| stateTipIndex == 8 || stateTipIndex == 0) {
						watchWarChampionBtn.setbackgroudImage(warPressImg);
					}
				} else if (e.event == 32769) {
					if (stateTipIndex == 4 || stateTipIndex == 6
							|| stateTipIndex == 8 || stateTipIndex == 0) {
						watchWarChampionBtn.setbackgroudImage(warImg);
					}
				}

				return false;

			}
		});
		main.addChild(watchWarChampionBtn);

		// Applied only for a known phase 0–9. Slots from the map size up to 15 get the grey image
		// and are disabled, and the watch buttons reached by shifting their index are hidden. For
		// example, with 11 guilds, slots 11–15 hide watchWarOneBtn 5–7 (i >> 1), watchWarTwoBtn
		// 2–3 (i >> 2), watchWarThreeBtn 1 (11 >> 3) and the champion button.
		if (stateTipIndex >= 0 && stateTipIndex <= 9) {

			for (int i = guildWarInfo.size(); i < 16; i++) {
				warsBtn[i].setbackgroudImage(bottomDisbleImg);
				warsBtn[i].setEnabled(false);
				watchWarOneBtn[i >> 1].setVisible(false);
				watchWarTwoBtn[i >> 2].setVisible(false);
				watchWarThreeBtn[i >> 3].setVisible(false);
				watchWarChampionBtn.setVisible(false);

			}

			// Slots that hold a guild get the normal image and are enabled, whatever an earlier
			// visit left on them.
			for (int i = 0; i < guildWarInfo.size(); i++) {
				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
			}

		}

		UIContainer con = new UIContainer("guildStrideWarFunction", main, "");
		con.setStyle(Widget.STYLE_NONE);
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

    /**
     * Allocates any widget array that is null, such as after release(), then loads every image.
     * The background comes from an Android drawable through createFullScreenImage, and the rest
     * come from ImageManager by name. An IOException is printed and not rethrown. Images assigned
     * before the failing load keep their new values, and the rest keep what they held, which is
     * null after release().
     */
    private void initImg()
    {
     if (guildName == null)
        {
        	guildName = new ColorLabel[16];
        }
        if (guildValue == null)
        {
        	guildValue = new ColorLabel[16];
        }
     
     if (warsBtn == null)
     {
    	     warsBtn = new Button[16];
     }
     if (watchWarOneBtn == null)
     {
    	     watchWarOneBtn = new Button[8];
     }
     if (watchWarTwoBtn == null)
     {
    	     watchWarTwoBtn = new Button[4];
     }
     if (watchWarThreeBtn == null)
     {
    	     watchWarThreeBtn = new Button[2];
     }
     
        try
        {
            backgroundImg = Image.createFullScreenImage(LoongActivity.instance, R.drawable.guildwar_bg);
            bottomImg = ImageManager.getImage("guildwar_bottom");
            bottomPressImg = ImageManager.getImage("guildwar_bottom_press");
            bottomDisbleImg = ImageManager.getImage("guildwar_bottom_hui");
            warImg = ImageManager.getImage("guildwar_look");
            warPressImg = ImageManager.getImage("guildwar_look_press");
            warProcessImg = ImageManager.getImage("guildwar_looking");
            guildwar1 = ImageManager.getImage("guildwar1");
            guildwar2 = ImageManager.getImage("guildwar2");
            kuafuguanjuntaizi = ImageManager.getImage("kuafuguanjuntaizi");
        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }
    

	/**
	 * Resets all four colour arrays in one loop. While i walks 16 entries, i >> 1, i >> 2 and i >>
	 * 3 walk 8, 4 and 2 entries, writing each of those more than once.
	 */
	private void initLineState()
	{
		for(int i = 0; i < 16; i++)
		{
			lineColor16[i] = 0;
			lineColor8[i>>1] = 0;
			lineColor4[i>>2] = 0;
			lineColor2[i>>3] = 0;
		}
	}
	
    /**
     * Opens the battle record behind one of the two third-level buttons. With an empty
     * guildWarTwoInfo it opens the check form in no-data mode and returns false. In phases 3, 5, 7
     * and 9 it reads the list at the button index directly, so an entry must exist there.
     * Otherwise it takes the first winner whose getSuccessTwoID() equals a slot's guild id, with
     * the slot even for button 0 or odd for button 1, and returns true. The click handler ignores
     * the result.
     */
    private Boolean refreshTwoButtonState(int index)
	{
		if(guildWarTwoInfo.size() > 0)
		{
			if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
			{
				FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
				curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
				info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
			}
			else
			{
				for(int i = 0; i<guildWarTwoInfo.size(); i++)
				{
					for(int j = 0; j<guildWarInfo.size(); j++)
					{
						if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo.get(j).getGuildId()))
						{
							if(index == 0 && j%2 == 0)
							{
								FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
								info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
								return true;
							}
							if(index == 1 && j%2 != 0)
							{
								FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
								info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
								return true;
							}
						}
					}
				}
			}
		}
		else
		{
			FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
			info.setOpenNodatatip();
			info.openFrmGuildWarCheck();
			info.refresh();	
			return false;
		}
		return false;
	}
	
	 /**
	  * Handles the four second-level buttons. For 9–16 guilds it searches guildWarFourInfo,
	  * pairing button 0 with even slots 0–6, button 1 with odd slots 1–7, button 2 with even slots
	  * 8–14 and button 3 with odd slots 9–15. For example, if slot 10 holds a winner, button 2
	  * opens that entry's getBattleTeamFourID(). Direct indexing in phases 3, 5, 7 and 9 and the
	  * no-data form work as in refreshTwoButtonState().
	  */
	 private Boolean refreshFourButtonState(int index)
		{
			// Bracket of 9 to 16 guilds
			if((guildWarInfo.size()>=9) && (guildWarInfo.size() <=16))
			{
				if(guildWarFourInfo.size() > 0)
				{
					if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
					{
						FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarFourInfo.get(index).getBattleTeamFourID();
						info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
					}
					else
					{
						for(int i = 0; i<guildWarFourInfo.size(); i++)
						{
							for(int j = 0; j<guildWarInfo.size(); j++)
							{
								if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarFourInfo.get(i).getSuccessFourID() == guildWarInfo.get(j).getGuildId()))
								{
									if(index == 0 && (j==0 || j==2 || j==4 || j==6))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 1 && (j==1 || j==3 || j==5 || j==7))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 2 && (j==8 || j==10 || j==12 || j==14))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 3 && (j==9 || j==11 || j==13 || j==15))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}	
								}
							}
						}
					}
				}
				else
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					info.setOpenNodatatip();
					info.openFrmGuildWarCheck();
					info.refresh();	
					return false;
				}
			}
			// Smaller brackets: these buttons show the semifinal round
			else if(guildWarTwoInfo.size() > 0)
			{
				// For up to 8 guilds only buttons 0 and 1 can match in the search below, because
				// only slots 0–7 are tested. Buttons 2 and 3 fall through and return false.
				if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
					info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
				}
				else
				{
					for(int i = 0; i<guildWarTwoInfo.size(); i++)
					{
						for(int j = 0; j<guildWarInfo.size(); j++)
						{
							if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo.get(j).getGuildId()))
							{
								if(index == 0 && (j==0 || j==2 || j==4 || j==6))
								{
									FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
									info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
									return true;
								}
								if(index == 1 && (j==1 || j==3 || j==5 || j==7))
								{
									FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
									info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
									return true;
								}
							}
						}
					}
				}
			}
			else
			{
				FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
				info.setOpenNodatatip();
				info.openFrmGuildWarCheck();
				info.refresh();	
				return false;
			}
			return false;
		}
	
	 
	 /**
	  * Handles the eight first-level buttons, choosing the list by guild count. For 9–16 guilds it
	  * uses guildWarEightInfo and pairs button k with slots k / 2 * 4 + k % 2 and that plus 2. For
	  * 5–8 guilds it uses guildWarFourInfo with that pairing for buttons 0–3. For 3–4 guilds it
	  * uses guildWarTwoInfo with even slots for button 0 and odd for button 1. With one or two
	  * guilds it does nothing and returns false. For example, button 5 with 16 guilds opens the
	  * entry whose winner sits in slot 9 or 11.
	  */
	 private Boolean refreshEightButtonState(int index)
		{
			// Bracket of 9 to 16 guilds
			if((guildWarInfo.size()>=9) && (guildWarInfo.size() <=16))
			{
				if(guildWarEightInfo.size() > 0)
				{
					if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
					{
						FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarEightInfo.get(index).getBattleTeamEightID();
						info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
					}
					else
					{
						for(int i = 0; i<guildWarEightInfo.size(); i++)
						{
							for(int j = 0; j<guildWarInfo.size(); j++)
							{
								if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarEightInfo.get(i).getSuccessEightID() == guildWarInfo.get(j).getGuildId()))
								{
									// Each case tests the two slots of its pair. A match in
									// another pair breaks out of the switch and the search
									// continues with the next slot.
									switch(index){
									case 0:
										if(j==0 || j==2)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;										
									case 1:
										if(j==1 || j==3)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 2:
										if(j==4 || j==6)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 3:
										if(j==5 || j==7)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}	
										break;
									case 4:
										if(j==8 || j==10)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 5:
										if(j==9 || j==11)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 6:
										if(j==12 || j==14)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									case 7:
										if(j==13 || j==15)
										{
											FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
											curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
											info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
											return true;
										}
										break;
									default:
										break;
									}
								}
							}
						}
					}
				}
				else
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					info.setOpenNodatatip();
					info.openFrmGuildWarCheck();
					info.refresh();	
					return false;
				}
			}
			// Bracket of 5 to 8 guilds
			else if((guildWarInfo.size()>=5) && (guildWarInfo.size() <=8))
			{
				if(guildWarFourInfo.size() > 0)
				{
					if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
					{
						FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarFourInfo.get(index).getBattleTeamFourID();
						info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
					}
					else
					{
						for(int i = 0; i<guildWarFourInfo.size(); i++)
						{
							for(int j = 0; j<guildWarInfo.size(); j++)
							{
								if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarFourInfo.get(i).getSuccessFourID() == guildWarInfo.get(j).getGuildId()))
								{
									if(index == 0 && (j==0 || j==2))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 1 && (j==1 || j==3))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 2 && (j==4 || j==6))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 3 && (j==5 || j==7))
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}	
								}
							}
						}
					}
				}
				else
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					info.setOpenNodatatip();
					info.openFrmGuildWarCheck();
					info.refresh();	
					return false;
				}
			}
			// Bracket of 3 or 4 guilds
			else if((guildWarInfo.size()>=3) && (guildWarInfo.size() <=4))
			{
				if(guildWarTwoInfo.size() > 0)
				{
					if(stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9)
					{
						FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
						info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
					}
					else
					{
						for(int i = 0; i<guildWarTwoInfo.size(); i++)
						{
							for(int j = 0; j<guildWarInfo.size(); j++)
							{
								if(guildWarInfo!=null && guildWarInfo.get(j)!=null && guildWarInfo.containsKey(j) && (guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo.get(j).getGuildId()))
								{
									if(index == 0 && j%2 == 0)
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
									if(index == 1 && j%2 != 0)
									{
										FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
										info.requestGuildWarCheckFrm(1, curLookBattleTeamId);	
										return true;
									}
								}
							}
						}
					}
				}
				else
				{
					FrmGuildWarsCheck info = FrmGuildWarsCheck.getFrmGruildWarCheck();
					info.setOpenNodatatip();
					info.openFrmGuildWarCheck();
					info.refresh();	
					return false;
				}
			}
			return false;
		}
	
    public void addGuildInfo(GuildWarData data)
	{

	}

    /**
     * Appends in arrival order. In phases 3, 5, 7 and 9 the watch buttons read this list by button
     * index, so the order in which entries arrive decides which record each button opens.
     */
    public void addGuildEightInfo(GuildWarData data)
	{
		guildWarEightInfo.add(data);
	}
	
    /**
     * Same arrival-order rule as addGuildEightInfo(), for the list read by second-level buttons in
     * 9–16 guild brackets.
     */
    public void addGuildFourInfo(GuildWarData data)
	{
		guildWarFourInfo.add(data);
	}
	  
    /**
     * Same arrival-order rule, for the list read by the third-level buttons and by smaller
     * brackets.
     */
    public void addGuildTwoInfo(GuildWarData data)
	{
		guildWarTwoInfo.add(data);
	}
    
    /**
     * Only entry 0 is ever read, by the champion button and by the final-line rules.
     */
    public void addGuildChampionInfo(GuildWarData data)
    {
    	guildWarChampionInfo.add(data);
    }
	
	
    public void clearGuildWarChampionInfo()
    {
    	if(guildWarChampionInfo.size() > 0)
    		guildWarChampionInfo.clear();
    }
    
    public void clearGuildWarInfo()
	{
		if(guildWarInfo.size()>0)
			guildWarInfo.clear();
	}
	  
	public void clearGuildWarEightInfo()
	{
	     if(guildWarEightInfo.size()>0)
	        guildWarEightInfo.clear();
	}
	  
	public void clearGuildWarFourInfo()
	{
	     if(guildWarFourInfo.size()>0)
	        guildWarFourInfo.clear();
	}
	  
	public void clearGuildWarTwoInfo()
	{
	     if(guildWarTwoInfo.size()>0)
	        guildWarTwoInfo.clear();
	}

    @Override
    public void reset()
    {
    }


    /**
     * Drops image and widget references and empties every data list, the static map and
     * winPlayerIndex, so the next init() reloads images and starts from an empty bracket.
     * initImg() recreates the nulled arrays. stateTipIndex, showNameType, startRequest and
     * isCreateSeq keep their values here, and the lineColor arrays are reset by the next init()
     * instead.
     */
    @Override
    public void release()
    {
        bottomImg = null;
        bottomPressImg = null;
        bottomDisbleImg = null;
        backgroundImg = null;
        warImg = null;
        warPressImg = null;
        warProcessImg = null;
        warsBtn = null;
        watchWarOneBtn = null;
        watchWarTwoBtn = null;
        watchWarThreeBtn = null;
        watchWarChampionBtn = null;
        guildName = null;
        guildValue = null;
        guildwar1 = null;
        guildwar2 = null;
        kuafuguanjuntaizi = null;
        guildID = -1;
        clearGuildWarInfo();
        clearGuildWarEightInfo();
        clearGuildWarFourInfo();
        clearGuildWarTwoInfo();
        clearGuildWarChampionInfo();
        clearWinPlayerIndex();
        if(guildWarSeq != null)
        {
        	guildWarSeq.release();
        }
        currAniId = "";
        
    }

    @Override
    public boolean isPrepared()
    {
        return this.isPrepared;
    }

	/*
	 * Team-bracket display for the guild stride war: the per-slot names and values,
	 * the button states for each round, the winner highlighting and the line colours.
	 */
	private void showPlayer(byte sex ,int job){
		// Builds the key from job and sex. For example, job 3 and sex 1 give "ani_3_1" and the
		// resource "/ani_3_1.ctn". The cartoon is loaded and attached to championPlayer only when
		// the key changes, so calling this every cycle does not restart the animation.
		String aniId = "ani_" + job + "_" + sex;
		if(!aniId.equals(currAniId)){
			currAniId= aniId;
			CartoonPlayer player = CartoonPlayer.playCartoon(new PipAnimateSet(
					World.findResource("/" + aniId + ".ctn", false)), 13,
					0, 0, true);
			championPlayer.setBackgroundPlayer(player, 13);
		
		}
	}
	/**
	 * Per-frame refresh for 9–16 guilds. It writes each slot's name, chosen by showNameType, and
	 * its value text. It then walks the round lists from earliest to latest. Which lists hold
	 * data, together with the phase, decides the mode passed to show8Button, show4Button and
	 * show2Button (0 static, 1 one-time animation, 2 hidden) and which slots enter winPlayerIndex.
	 * It then recolours slots and lights winning line segments with 0xCCFF.
	 */
	private void refreshEightTeamData() {
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				if (showNameType == 1) {
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				}else if (showNameType == 2) {
					guildName[i].setTitle(guildWarInfo.get(i).getServerName());
				}
					String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
					guildValue[i].setTitle(shenjia+Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
					// Deeper branches run only once every earlier round list holds data. Inside
					// each branch stateTipIndex picks the case, and phases not listed there change
					// no buttons.
					if (guildWarEightInfo.size() > 0) {
						if (guildWarFourInfo.size() > 0) {
							if (guildWarTwoInfo.size() > 0) {
								if (guildWarChampionInfo.size() > 0) {
									// Phase 0 with a champion record marks guildID's slot as a
									// winner, shows every watch button on this slot's path with
									// warImg, and shows the champion button.
									if (stateTipIndex == 0) {
										if (guildWarInfo.get(i).getGuildId()== guildID) {
											winPlayerIndex.put(i, 1);
										}
										show8Button(i, 0); // 8队号码牌状态
										show4Button(i, 0); // 4队号码牌状态
										show2Button(i, 0); // 2队号码牌状态
										watchWarChampionBtn.setVisible(true);
										watchWarChampionBtn.setEnabled(true);
										watchWarChampionBtn.setbackgroudImage(warImg);// 查看王战战报
									}  else if (stateTipIndex == 9) {
										show8Button(i, 0); // 8队号码牌状态
										show4Button(i, 0); // 4队号码牌状态
										show2Button(i, 0); // 2队号码牌状态
										// The animation goes onto the champion button only while
										// isCreateSeq[0] is set. Clearing it here stops later
										// cycles from rebuilding the sequence every frame.
										if (isCreateSeq[0]) {
											isCreateSeq[0] =false;
											watchWarChampionBtn.setEnabled(true);
											watchWarChampionBtn.setVisible(true);
											getImgSeq();
											watchWarChampionBtn.setbackgroudImage("");
											watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
										}
										for (int j = 0; j < guildWarTwoInfo.size(); j++) {
											if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()) {
												winPlayerIndex.put(i, 1);
											}
										}	
										// When guildWarTwoInfo holds a single entry, slots whose
										// guild won in guildWarFourInfo are marked as winners as
										// well.
										if (guildWarTwoInfo.size() == 1) {
											for(int j=0;j<guildWarFourInfo.size();j++){
												if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
													winPlayerIndex.put(i, 1);
												}
											}
										}
									}
								}
								else if (stateTipIndex == 8) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 0); // 2队号码牌状态
									for (int j = 0; j < guildWarTwoInfo.size(); j++) {
										if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()) {
											winPlayerIndex.put(i, 1);
										}
									}	
									if (guildWarTwoInfo.size() == 1) {
										for(int j=0;j<guildWarFourInfo.size();j++){
											if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
												winPlayerIndex.put(i, 1);
											}
										}
									}
								}
								else if (stateTipIndex == 7) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 1); // 2队号码牌状态
									watchWarChampionBtn.setVisible(false);
									for(int j=0;j<guildWarFourInfo.size();j++){
										if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
											winPlayerIndex.put(i, 1);
										}
									}
								} 
								else if (stateTipIndex == 9) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 0); // 2队号码牌状态
									if (isCreateSeq[0]) {
										isCreateSeq[0] =false;
										watchWarChampionBtn.setEnabled(true);
										watchWarChampionBtn.setVisible(true);
										getImgSeq();
										watchWarChampionBtn.setbackgroudImage("");
										watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
									}
									for (int j = 0; j < guildWarTwoInfo.size(); j++) {
										if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()) {
											winPlayerIndex.put(i, 1);
										}
									}	
									if (guildWarTwoInfo.size() == 1) {
										for(int j=0;j<guildWarFourInfo.size();j++){
											if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
												winPlayerIndex.put(i, 1);
											}
										}
									}
								}
							} else {
								// The two-round list is still empty. Phase 6 hides the third-level
								// button and marks four-round winners. Phase 5 animates the second
								// level and marks eight-round winners. Phase 7 animates the third
								// level.
								if (stateTipIndex == 6) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 2); // 2队号码牌状态
									watchWarChampionBtn.setVisible(false);
									for(int j=0;j<guildWarFourInfo.size();j++){
										if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
											winPlayerIndex.put(i, 1);
										}
									}
								} else if (stateTipIndex == 5) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 1); // 4队号码牌状态
									show2Button(i, 2); // 2队号码牌状态
									watchWarChampionBtn.setVisible(false);
									for(int j=0;j<guildWarEightInfo.size();j++){
										if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j).getSuccessEightID()) {
											winPlayerIndex.put(i, 1);
										}
									}
								} else if (stateTipIndex == 7) {
									show8Button(i, 0); // 8队号码牌状态
									show4Button(i, 0); // 4队号码牌状态
									show2Button(i, 1); // 2队号码牌状态
									watchWarChampionBtn.setVisible(false);
									for(int j=0;j<guildWarFourInfo.size();j++){
										if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID()) {
											winPlayerIndex.put(i, 1);
										}
									}
								}
							}
						} else {
							// The four-round list is empty. Phase 4 hides the two upper levels,
							// phase 3 animates the first level, and phase 5 animates the second
							// level.
							if (stateTipIndex == 4) {
								show8Button(i, 0); // 8队号码牌状态
								show4Button(i, 2); // 4队号码牌状态
								show2Button(i, 2); // 2队号码牌状态
								watchWarChampionBtn.setVisible(false);
								for(int j=0;j<guildWarEightInfo.size();j++){
									if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j).getSuccessEightID()) {
										winPlayerIndex.put(i, 1);
									}
								}
							} else if (stateTipIndex == 3) {
								show8Button(i, 1); // 8队号码牌状态
								show4Button(i, 2); // 4队号码牌状态
								show2Button(i, 2); // 2队号码牌状态
								watchWarChampionBtn.setVisible(false);
							}else if (stateTipIndex == 5) {
								show8Button(i, 0); // 8队号码牌状态
								show4Button(i, 1); // 4队号码牌状态
								show2Button(i, 2); // 2队号码牌状态
								watchWarChampionBtn.setVisible(false);
								for(int j=0;j<guildWarEightInfo.size();j++){
									if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo.get(j).getSuccessEightID()) {
										winPlayerIndex.put(i, 1);
									}
								}
							}
						}
					} else {
						// No eight-round result yet. Phase 2 hides every watch button on this
						// slot's path, and phase 3 animates the first-level one.
						if (stateTipIndex == 2) {
							show8Button(i, 2); // 8队号码牌状态
							show4Button(i, 2); // 4队号码牌状态
							show2Button(i, 2); // 2队号码牌状态
							watchWarChampionBtn.setVisible(false);
						} else if (stateTipIndex == 3) {
							show8Button(i, 1); // 8队号码牌状态
							show4Button(i, 2); // 4队号码牌状态
							show2Button(i, 2); // 2队号码牌状态
							watchWarChampionBtn.setVisible(false);
						}
					}
			}
		}
		// Once any winner is recorded, winner slots get bottomImg and value colour 0xFFFF00, and
		// the other filled slots get the grey image and 0x808080. With no winners, all filled
		// slots look normal. Slots stay enabled in both cases.
		if (winPlayerIndex.size()>0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i) == 1) {
					if (winPlayerIndex!=null) {
						warsBtn[i].setbackgroudImage(bottomImg); //按钮
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0xFFFF00);
					}
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);//按钮
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		}else{
			for (int i = 0; i < guildWarInfo.size(); i++) {
				warsBtn[i].setbackgroudImage(bottomImg);//按钮
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0xFFFF00);
			}
		}
		// Empty slots from the map size to 15 are greyed but stay enabled. Pressing one opens
		// nothing, because its handler finds no guild at that index.
		for (int i = guildWarInfo.size(); i < 16; i++) {
			warsBtn[i].setbackgroudImage(bottomDisbleImg);//按钮
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(0x808080);
		}
		// Line entries are only ever set to 0xCCFF here. They go back to 0 only through
		// initLineState(), which runs when the eight-round list is empty.
		if (guildWarEightInfo.size() > 0) {
			for (int i = 0; i < guildWarEightInfo.size(); i++) {
				for (int j = 0; j < guildWarInfo.size(); j++) {
					if (guildWarInfo != null && guildWarInfo.get(j)!= null && guildWarInfo.containsKey(j) 
							&& guildWarInfo.get(j).getGuildId()== guildWarEightInfo.get(i).getSuccessEightID()) {
						// A slot's first-level line lights when its guild is an eight-round
						// winner, from phase 4 onward or at phase 0.
						if (stateTipIndex >= 4 ||  stateTipIndex == 0){
							lineColor16[j] = 0xCCFF;
						}
					}
				}
			}
			if (guildWarFourInfo.size() > 0) {
				for (int i = 0; i < guildWarFourInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if(guildWarInfo != null && guildWarInfo.get(j)!= null && guildWarInfo.containsKey(j) &&	
								guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()){
							// The second-level segment index comes from the slot's pair: 0/2 give
							// 0, 1/3 give 1, 4/6 give 2, and so on up to 13/15 giving 7, matching
							// the guildRectTwo entries.
							if (stateTipIndex >= 6 || stateTipIndex == 0) {
								if (j == 0 || j == 2) {
									lineColor8[0] = 0xCCFF;
								} else if (j == 1 || j == 3) {
									lineColor8[1] = 0xCCFF;
								}	else if (j == 4 || j == 6) {
									lineColor8[2] = 0xCCFF;
								}else if (j == 5 || j == 7) {
									lineColor8[3] = 0xCCFF;
								}else if (j == 8 || j == 10) {
									lineColor8[4] = 0xCCFF;
								}else if (j == 9 || j == 11) {	
									lineColor8[5] = 0xCCFF;
								}else if (j == 12 || j == 14) {	
									lineColor8[6] = 0xCCFF;
								}else if (j == 13 || j == 15) {	
									lineColor8[7] = 0xCCFF;
								} 
							}
						}
					}
				}
			}
			if (guildWarTwoInfo.size() > 0) {
				for (int i = 0; i < guildWarTwoInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if(guildWarInfo != null && guildWarInfo.get(j)!= null && guildWarInfo.containsKey(j) && guildWarInfo.get(j).getGuildId() == guildWarTwoInfo.get(i).getSuccessTwoID()){
							// Third-level segment: even slots 0–6 give 0, odd 1–7 give 1, even
							// 8–14 give 2 and odd 9–15 give 3.
							if (stateTipIndex >= 8 || stateTipIndex == 0) {
								if (j == 0 || j == 2 || j == 4 || j == 6) {
									lineColor4[0] = 0xCCFF;
								} else if (j == 1 || j == 3 || j == 5||j == 7) {
									lineColor4[1] = 0xCCFF;
								}	else if (j == 8 || j == 10 || j == 12|| j == 14) {
									lineColor4[2] = 0xCCFF;
								}else if (j == 9|| j == 11|| j == 13|| j == 15) {
									lineColor4[3] = 0xCCFF;
								}
							}
						}
					}
				}
			}
			if (guildWarChampionInfo.size() > 0) {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					// The final segment is chosen by the parity of the champion's slot, read
					// through the field successChampionID, and lights only at phase 0.
					if(guildWarInfo != null && guildWarInfo.get(i)!= null && guildWarInfo.containsKey(i) && guildWarInfo.get(i).getGuildId() == guildWarChampionInfo.get(0).successChampionID){
						if (stateTipIndex == 0) {
							if (i%2 == 0) {
								lineColor2[0] = 0xCCFF;
							} else {
								lineColor2[1] = 0xCCFF;
							} 
						}
					}
				}
			}
			// Sizes 9–15 leave some pairs without an opponent, and this switch lights those
			// pass-through segments without waiting for a result, from the given phase or at phase
			// 0 with a champion id. For example, with 9 guilds slot 8 has no slot 10, so
			// lineColor16[8] lights from phase 4. Segment 6 (slots 12 and 14) is empty, so segment
			// 4 lights from phase 6. The odd group 9–15 is empty, so lineColor4[1] lights from
			// phase 8.
			switch (guildWarInfo.size()) {
			case 9:
				if ((stateTipIndex >= 4 && stateTipIndex<=9) || (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[8] = 0xCCFF;
				}
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[4] = 0xCCFF;
				}
				if ((stateTipIndex >= 8  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor4[1] = 0xCCFF;
				}
				break;
			case 10:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[8] = 0xCCFF;
					lineColor16[9] = 0xCCFF;
				}
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[4] = 0xCCFF;
					lineColor8[5] = 0xCCFF;
				}
				break;
			case 11:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[9] = 0xCCFF;
				}
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[4] = 0xCCFF;
					lineColor8[5] = 0xCCFF;
				}
				break;
			case 12:
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[4] = 0xCCFF;
					lineColor8[5] = 0xCCFF;
				}
				break;
			case 13:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[12] = 0xCCFF;
				}
				if ((stateTipIndex >= 6  && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 ))  {
					lineColor8[5] = 0xCCFF;
				}
				break;
			case 14:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[12] = 0xCCFF;
					lineColor16[13] = 0xCCFF;
				}
				break;
			case 15:
				if ((stateTipIndex >= 4 && stateTipIndex<=9)|| (stateTipIndex == 0 && guildID!=-1 )) {
					lineColor16[13] = 0xCCFF;
				}
				break;
				default:
					break;
			}
		} else {
			initLineState();
		}
	}

	/**
	 * Per-frame refresh for 5–8 guilds, on the same pattern as the larger bracket but one round
	 * later. guildWarFourInfo drives the first-level buttons, guildWarTwoInfo the second level and
	 * the champion list the final. A winning slot's first-level button is 0 for slots 0/2, 1 for
	 * 1/3, 2 for 4/6 and 3 for any other slot; its second-level button follows slot parity.
	 */
	private void refreshFourTeamData() {
		// Phases 0 and 1 set the same tip here. Phase 0 may overwrite it below once the champion
		// record exists.
		if(stateTipIndex==0){
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}else if(stateTipIndex==1){
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null
					&& guildWarInfo.containsKey(i)) {
				if (showNameType == 1) {
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				} else if (showNameType == 2) {
					guildName[i].setTitle(guildWarInfo.get(i).getServerName());
				}
				String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
				guildValue[i].setTitle(shenjia
						+ Utilities
								.getMoneyString(guildWarInfo.get(i)
										.getGuildValue()));
			} 
		}
		if (guildWarFourInfo.size() > 0) {
			if(guildWarTwoInfo.size()>0){
				if(guildWarChampionInfo.size()>0){
					// Final finished: every winner's first- and second-level buttons are shown
					// static, guildID's slot is marked, and the champion button and champion info
					// are shown.
					if(stateTipIndex == 0){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarFourInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
	
									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(j).getSuccessFourID()) {
										if (i == 0 || i == 2) {
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
										} else if (i == 1 || i == 3) {
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
										} else if (i == 4 || i == 6) {
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
										} else {
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarTwoInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
									if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
											.get(j).getSuccessTwoID()) {
										if (i % 2 == 0) {
											watchWarTwoBtn[0].setVisible(true);
											watchWarTwoBtn[0].setEnabled(true);
											watchWarTwoBtn[0].setbackgroudImage(warImg);
										} else {
											watchWarTwoBtn[1].setVisible(true);
											watchWarTwoBtn[1].setEnabled(true);
											watchWarTwoBtn[1].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if(guildWarInfo.get(i).getGuildId() == guildID){
									winPlayerIndex.put(i, 1);
								}
							} 
						}
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage(warImg);
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
						lblStateTipDown.setTitle("");
						championGuildInfo(true);
					}else if(stateTipIndex == 9){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarFourInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
	
									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(j).getSuccessFourID()) {
										if (i == 0 || i == 2) {
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
										} else if (i == 1 || i == 3) {
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
										} else if (i == 4 || i == 6) {
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
										} else {
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarTwoInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
									if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
											.get(j).getSuccessTwoID()) {
										winPlayerIndex.put(i, 1);
										if (i % 2 == 0) {
											watchWarTwoBtn[0].setVisible(true);
											watchWarTwoBtn[0].setEnabled(true);
											watchWarTwoBtn[0].setbackgroudImage(warImg);
										} else {
											watchWarTwoBtn[1].setVisible(true);
											watchWarTwoBtn[1].setEnabled(true);
											watchWarTwoBtn[1].setbackgroudImage(warImg);
										}
									}
									
								}
							}
						}
						// The champion button is animated once per set isCreateSeq[0], the same
						// flag the level buttons use for their index 0.
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarChampionBtn.setbackgroudImage("");
							getImgSeq();
							watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
							watchWarChampionBtn.setEnabled(true);
							watchWarChampionBtn.setVisible(true);
						}
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
						championGuildInfo(false);
					}
					
				}else{
					if(stateTipIndex == 9){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarFourInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
	
									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(j).getSuccessFourID()) {
										if (i == 0 || i == 2) {
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
										} else if (i == 1 || i == 3) {
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
										} else if (i == 4 || i == 6) {
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
										} else {
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarTwoInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {
									if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
											.get(j).getSuccessTwoID()) {
										winPlayerIndex.put(i, 1);
										if (i % 2 == 0) {
											watchWarTwoBtn[0].setVisible(true);
											watchWarTwoBtn[0].setEnabled(true);
											watchWarTwoBtn[0].setbackgroudImage(warImg);
										} else {
											watchWarTwoBtn[1].setVisible(true);
											watchWarTwoBtn[1].setEnabled(true);
											watchWarTwoBtn[1].setbackgroudImage(warImg);
										}
									}
								}
							}
						}
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarChampionBtn.setbackgroudImage("");
							getImgSeq();
							watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
							watchWarChampionBtn.setEnabled(true);
							watchWarChampionBtn.setVisible(true);
						}
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
						championGuildInfo(false);
					}else if(stateTipIndex == 8){
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
						championGuildInfo(false);
						
					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int j = 0; j < guildWarFourInfo.size(); j++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {

								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
										.get(j).getSuccessFourID()) {
									if (i == 0 || i == 2) {
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									} else if (i == 1 || i == 3) {
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									} else if (i == 4 || i == 6) {
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									} else {
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							} 
						}
					}
					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int j = 0; j < guildWarTwoInfo.size(); j++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {
								if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
										.get(j).getSuccessTwoID()) {
									winPlayerIndex.put(i, 1);
									if (i % 2 == 0) {
										watchWarTwoBtn[0].setVisible(true);
										watchWarTwoBtn[0].setEnabled(true);
										watchWarTwoBtn[0].setbackgroudImage(warImg);
									} else {
										watchWarTwoBtn[1].setVisible(true);
										watchWarTwoBtn[1].setEnabled(true);
										watchWarTwoBtn[1].setbackgroudImage(warImg);
									}
								}
							}
						}
					}
					
					}else if(stateTipIndex == 7){
						// Phase 7 animates the second-level buttons once. With five or fewer
						// guilds only button 0 is animated; larger brackets animate buttons 0 and
						// 1.
						if(guildWarInfo.size()<=5){
							if(isCreateSeq[0]){
								isCreateSeq[0] = false;
								watchWarTwoBtn[0].setbackgroudImage("");
								getImgSeq();
								watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
								watchWarTwoBtn[0].setEnabled(true);
								watchWarTwoBtn[0].setVisible(true);
							}
						}else{
							if(isCreateSeq[0]){
								isCreateSeq[0] = false;
								watchWarTwoBtn[0].setbackgroudImage("");
								getImgSeq();
								watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
								watchWarTwoBtn[0].setEnabled(true);
								watchWarTwoBtn[0].setVisible(true);
							}
							if(isCreateSeq[1]){
								isCreateSeq[1] = false;
								watchWarTwoBtn[1].setbackgroudImage("");
								getImgSeq();
								watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
								watchWarTwoBtn[1].setEnabled(true);
								watchWarTwoBtn[1].setVisible(true);
							}
						}
						
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int j = 0; j < guildWarFourInfo.size(); j++) {
								if (guildWarInfo != null
										&& guildWarInfo.get(i) != null
										&& guildWarInfo.containsKey(i)) {

									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(j).getSuccessFourID()) {
										winPlayerIndex.put(i, 1);
										if (i == 0 || i == 2) {
											watchWarOneBtn[0].setVisible(true);
											watchWarOneBtn[0].setEnabled(true);
											watchWarOneBtn[0].setbackgroudImage(warImg);
										} else if (i == 1 || i == 3) {
											watchWarOneBtn[1].setVisible(true);
											watchWarOneBtn[1].setEnabled(true);
											watchWarOneBtn[1].setbackgroudImage(warImg);
										} else if (i == 4 || i == 6) {
											watchWarOneBtn[2].setVisible(true);
											watchWarOneBtn[2].setEnabled(true);
											watchWarOneBtn[2].setbackgroudImage(warImg);
										} else {
											watchWarOneBtn[3].setVisible(true);
											watchWarOneBtn[3].setEnabled(true);
											watchWarOneBtn[3].setbackgroudImage(warImg);
										}
									}
								} 
							}
						}
						// Slots whose partner in the 4/6 or 5/7 pair lies past the end of the map
						// are marked as winners without a result: slot 4 for 5 guilds, slots 4 and
						// 5 for 6, and slot 5 for 7.
						if(guildWarInfo.size()==5){
							winPlayerIndex.put(4, 1);
						}else if(guildWarInfo.size() == 6){
							winPlayerIndex.put(4, 1);
							winPlayerIndex.put(5, 1);
						}else if(guildWarInfo.size() == 7){
							winPlayerIndex.put(5, 1);
						}
						
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
						championGuildInfo(false);
					}
				}
			}else{
				if(stateTipIndex == 6){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int j = 0; j < guildWarFourInfo.size(); j++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {

								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
										.get(j).getSuccessFourID()) {
									winPlayerIndex.put(i, 1);
									if (i == 0 || i == 2) {
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									} else if (i == 1 || i == 3) {
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									} else if (i == 4 || i == 6) {
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									} else {
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							} 
						}
					}
					if(guildWarInfo.size()==5){
						winPlayerIndex.put(4, 1);
					}else if(guildWarInfo.size() == 6){
						winPlayerIndex.put(4, 1);
						winPlayerIndex.put(5, 1);
					}else if(guildWarInfo.size() == 7){
						winPlayerIndex.put(5, 1);
					}
					watchWarChampionBtn.setVisible(false);
					
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
					championGuildInfo(false);
				}else if(stateTipIndex == 5){
					// Phase 5 with 8 guilds animates first-level buttons 0–3 (i >> 1 for i 0–7)
					// and hides the second- and third-level buttons they feed. With 5–6 guilds
					// buttons 0–1 are animated, and with 7 guilds buttons 0–2.
					if(guildWarInfo.size() == 8){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							
							if(isCreateSeq[i>>1]){
			    				isCreateSeq[i>>1] = false;
			    				watchWarOneBtn[i>>1].setbackgroudImage("");
			    				getImgSeq();
			    				watchWarOneBtn[i>>1].setbackgroudImageSequences(guildWarSeq);
			    				watchWarOneBtn[i>>1].setEnabled(true);
			    				watchWarOneBtn[i>>1].setVisible(true);
			    			}
							watchWarTwoBtn[i>>2].setVisible(false);
							watchWarThreeBtn[i>>3].setVisible(false);

							
						}
					}else if(guildWarInfo.size() == 5 || guildWarInfo.size() == 6){
						if(isCreateSeq[0]){
		    				isCreateSeq[0] = false;
		    				watchWarOneBtn[0].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
		    				watchWarOneBtn[0].setEnabled(true);
		    				watchWarOneBtn[0].setVisible(true);
		    			}
		    			if(isCreateSeq[1]){
		    				isCreateSeq[1] = false;
		    				watchWarOneBtn[1].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
			    			watchWarOneBtn[1].setEnabled(true);
			    			watchWarOneBtn[1].setVisible(true);
		    			}
					}else if(guildWarInfo.size() == 7){
						if(isCreateSeq[0]){
		    				isCreateSeq[0] = false;
		    				watchWarOneBtn[0].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
		    				watchWarOneBtn[0].setEnabled(true);
		    				watchWarOneBtn[0].setVisible(true);
		    			}
		    			if(isCreateSeq[1]){
		    				isCreateSeq[1] = false;
		    				watchWarOneBtn[1].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
			    			watchWarOneBtn[1].setEnabled(true);
			    			watchWarOneBtn[1].setVisible(true);
		    			}
		    			if(isCreateSeq[2]){
		    				isCreateSeq[2] = false;
		    				watchWarOneBtn[2].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
			    			watchWarOneBtn[2].setEnabled(true);
			    			watchWarOneBtn[2].setVisible(true);
		    			}
					}
					
					watchWarChampionBtn.setVisible(false);
					
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
					championGuildInfo(false);
				}else if(stateTipIndex == 7){
					if(guildWarInfo.size()<=5){
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarTwoBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[0].setEnabled(true);
							watchWarTwoBtn[0].setVisible(true);
						}
					}else{
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarTwoBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[0].setEnabled(true);
							watchWarTwoBtn[0].setVisible(true);
						}
						if(isCreateSeq[1]){
							isCreateSeq[1] = false;
							watchWarTwoBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[1].setEnabled(true);
							watchWarTwoBtn[1].setVisible(true);
						}
					}
					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int j = 0; j < guildWarFourInfo.size(); j++) {
							if (guildWarInfo != null
									&& guildWarInfo.get(i) != null
									&& guildWarInfo.containsKey(i)) {

								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
										.get(j).getSuccessFourID()) {
									winPlayerIndex.put(i, 1);
									if (i == 0 || i == 2) {
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									} else if (i == 1 || i == 3) {
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									} else if (i == 4 || i == 6) {
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									} else {
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							} 
						}
					}
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
					championGuildInfo(false);
				}
			}
			
		}else{
			// No four-round result yet. In phase 4 every slot passes mode 2, which hides all watch
			// buttons on its path.
			if(stateTipIndex ==4){
				for (int i = 0; i < guildWarInfo.size(); i++) {
					show8Button(i, 2);
					show4Button(i, 2);
					show2Button(i, 2);
				}
				
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangxiazhu));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
				watchWarChampionBtn.setVisible(false);
			}else if(stateTipIndex == 5){
				
				if(guildWarInfo.size() == 8){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if(isCreateSeq[i>>1]){
		    				isCreateSeq[i>>1] = false;
		    				watchWarOneBtn[i>>1].setbackgroudImage("");
		    				getImgSeq();
		    				watchWarOneBtn[i>>1].setbackgroudImageSequences(guildWarSeq);
		    				watchWarOneBtn[i>>1].setEnabled(true);
		    				watchWarOneBtn[i>>1].setVisible(true);
		    			}
		    			watchWarTwoBtn[i>>2].setVisible(false);
		    			watchWarThreeBtn[i>>3].setVisible(false);
					}
				}else if(guildWarInfo.size() == 5 || guildWarInfo.size() == 6){
					if(isCreateSeq[0]){
	    				isCreateSeq[0] = false;
	    				watchWarOneBtn[0].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
	    				watchWarOneBtn[0].setEnabled(true);
	    				watchWarOneBtn[0].setVisible(true);
	    			}
	    			if(isCreateSeq[1]){
	    				isCreateSeq[1] = false;
	    				watchWarOneBtn[1].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
		    			watchWarOneBtn[1].setEnabled(true);
		    			watchWarOneBtn[1].setVisible(true);
	    			}
				}else if(guildWarInfo.size() == 7){
					if(isCreateSeq[0]){
	    				isCreateSeq[0] = false;
	    				watchWarOneBtn[0].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
	    				watchWarOneBtn[0].setEnabled(true);
	    				watchWarOneBtn[0].setVisible(true);
	    			}
	    			if(isCreateSeq[1]){
	    				isCreateSeq[1] = false;
	    				watchWarOneBtn[1].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
		    			watchWarOneBtn[1].setEnabled(true);
		    			watchWarOneBtn[1].setVisible(true);
	    			}
	    			if(isCreateSeq[2]){
	    				isCreateSeq[2] = false;
	    				watchWarOneBtn[2].setbackgroudImage("");
	    				getImgSeq();
	    				watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
		    			watchWarOneBtn[2].setEnabled(true);
		    			watchWarOneBtn[2].setVisible(true);
	    			}
				}
				watchWarChampionBtn.setVisible(false);
				
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
				championGuildInfo(false);
			}
				
		}
		// Same recolouring as the larger bracket: winners in yellow with bottomImg once any winner
		// exists, and the others grey.
		if (winPlayerIndex.size() > 0) {
			
			for (int i = 0; i < guildWarInfo.size(); i++) {
				
				if (winPlayerIndex.containsKey(i)
						&& winPlayerIndex.get(i) == 1 && winPlayerIndex != null) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0xFFFF00);
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		}else{
			for (int i = 0; i < guildWarInfo.size(); i++) {
				
				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0xFFFF00);
				
			}
			
		}
		
		for(int i=guildWarInfo.size();i<16;i++){
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(0x808080);
		}
		
		// Line rules for 5–8 guilds. A four-round winner lights its first-level line from phase 6,
		// and a two-round winner lights its pair's second-level segment from phase 8. Both also
		// light at phase 0 when guildID is set.
		if(guildWarFourInfo.size()>0){
			for(int i=0;i<guildWarFourInfo.size();i++)
			{for (int j = 0; j < guildWarInfo.size(); j++) {
				if (guildWarInfo != null
						&& guildWarInfo.get(j) != null
						&& guildWarInfo.containsKey(j))
				{
					if(guildWarInfo.get(j).getGuildId() == guildWarFourInfo
							.get(i).getSuccessFourID()&& stateTipIndex>=6){
						 lineColor16[j] = 0xCCFF; 
					}else if(guildWarInfo.get(j).getGuildId() == guildWarFourInfo
							.get(i).getSuccessFourID() && stateTipIndex==0 && guildID!=-1){
						 lineColor16[j] = 0xCCFF; 
					}
				}
			}}
			for(int i=0;i<guildWarTwoInfo.size();i++)
			{for (int j = 0; j < guildWarInfo.size(); j++) {
				if (guildWarInfo != null
						&& guildWarInfo.get(j) != null
						&& guildWarInfo.containsKey(j)) 
				{	if(guildWarInfo.get(j).getGuildId() == guildWarTwoInfo
							.get(i).getSuccessTwoID() && stateTipIndex>=8){
						if (j == 0 || j == 2) {
							 lineColor8[0] = 0xCCFF;
						 } else if (j == 1 || j == 3) {
							 lineColor8[1] = 0xCCFF;
						 } else if (j == 4 || j == 6) {
							 lineColor8[2] = 0xCCFF;
						 } else if (j == 5 || j == 7) {
							 lineColor8[3] = 0xCCFF;
						 }
					}else if(guildWarInfo.get(j).getGuildId() == guildWarTwoInfo
							.get(i).getSuccessTwoID() && stateTipIndex==0 && guildID!=-1){
						
						if (j == 0 || j == 2) {
							lineColor8[0] = 0xCCFF;
						 } else if (j == 1 || j == 3) {
							 lineColor8[1] = 0xCCFF;
						 } else if (j == 4 || j == 6) {
							 lineColor8[2] = 0xCCFF;
						 } else if (j == 5 || j == 7) {
							 lineColor8[3] = 0xCCFF;
						 }
						
					}
					
				}
			}}
			// Pass-through lines for uneven counts. With 5 guilds, slot 4 has no slot 6, and
			// segment 1 lights because segment 3 (slots 5 and 7) is empty. With 6 guilds slots 4
			// and 5 light, and with 7 guilds slot 5.
			if(guildWarInfo.size()==5 && stateTipIndex>=6){
				if(stateTipIndex>=8 || stateTipIndex<10){
					lineColor8[1]=0xCCFF;
				}
				lineColor16[4]=0xCCFF;
			}else if(guildWarInfo.size()==5 && stateTipIndex==0){
				 if(guildID!=-1){
					lineColor8[1]=0xCCFF;
					lineColor16[4]=0xCCFF;
				}
				
			}else if(guildWarInfo.size()==6 && stateTipIndex>=6){
				 lineColor16[4]=0xCCFF;
				 lineColor16[5]=0xCCFF;
			}else if(guildWarInfo.size()==6 && stateTipIndex==0){
				if(guildID!=-1){
					lineColor16[4]=0xCCFF;
					lineColor16[5]=0xCCFF;
				}
			}else if(guildWarInfo.size()==7 && stateTipIndex>=6){
				 lineColor16[5]=0xCCFF;
			}else if(guildWarInfo.size()==7 && stateTipIndex==0){
				if(guildID!=-1){
					lineColor16[5]=0xCCFF;
				}
			}
			// Phase 9, or phase 0 with a champion id, lights both third-level segments.
			if(stateTipIndex==9){
				lineColor4[0]=0xCCFF;
				lineColor4[1]=0xCCFF;
			}
			if(stateTipIndex==0){
				if(guildID!=-1){
					lineColor4[0]=0xCCFF;
					lineColor4[1]=0xCCFF;
				}
			}
			// At phase 0 with a champion record, the final segment is chosen by the parity of
			// guildID's slot.
			if(guildWarChampionInfo.size()>0 && stateTipIndex==0){
				for (int i = 0; i < guildWarInfo.size(); i++) {
					if (guildWarInfo != null
							&& guildWarInfo.get(i) != null
							&& guildWarInfo.containsKey(i)) {
						if(guildWarInfo.get(i).getGuildId() == guildID){
							if (i % 2 == 0) {
							
								lineColor2[0] = 0xCCFF;
							} else {
								
								lineColor2[1] = 0xCCFF;
							}
						}
					} 
				}
			}
			
			
		}else{
			initLineState();
		}
		
		
	}

	/*
	 * 帮派跨服战功能界面
	 */
	private void refreshTeamData(){
		
		// Refresh for one or two guilds. The phase chooses the tip text and whether champion info
		// shows. Each slot then gets its name and value. At phase 0 with a champion only guildID's
		// slot keeps bottomImg and colour 16776960 (0xFFFF00), and the other slot gets the grey
		// image and 8421504 (0x808080).
		if (stateTipIndex == 0 ) {
			if (guildWarChampionInfo.size() > 0) {
				if (guildWarChampionInfo.size() > 0) {
					watchWarChampionBtn.setVisible(true);
					watchWarChampionBtn.setbackgroudImage(warImg);
					watchWarChampionBtn.setEnabled(true);
				}
				
				lblStateTipUp
				.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
				lblStateTipDown.setTitle("");
				championGuildInfo(true);
			}else {
				lblStateTipUp
				.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
				lblStateTipDown
				.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
				championGuildInfo(false);
			}
		}else if (stateTipIndex == 1) {
			lblStateTipUp
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}else if(stateTipIndex == 8){
			lblStateTipUp
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
		
			championGuildInfo(false);
			
		}else if(stateTipIndex == 9){
			if(isCreateSeq[0]){
				isCreateSeq[0] = false;
				watchWarChampionBtn.setVisible(true);
				watchWarChampionBtn.setEnabled(true);
				watchWarChampionBtn
				.setbackgroudImage("");
			getImgSeq();
				watchWarChampionBtn
				.setbackgroudImageSequences(guildWarSeq);
			}
			lblStateTipUp
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
			championGuildInfo(false);
			
		}
		
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				if(showNameType == 1){
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				}else if(showNameType == 2){
					guildName[i].setTitle(guildWarInfo.get(i).getServerName());
				}
				
				String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
				guildValue[i].setTitle(shenjia + Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
				if(guildWarChampionInfo.size() > 0 && stateTipIndex == 0 ){
					if (guildWarInfo.get(i).getGuildId() ==  guildID) {
						warsBtn[i].setbackgroudImage(bottomImg);
						guildValue[i].setFtColor(16776960);
					} else {
						warsBtn[i].setbackgroudImage(bottomDisbleImg);
						guildValue[i].setFtColor(8421504);
					}
				}else{
					warsBtn[i].setbackgroudImage(bottomImg);
				}
				
			}
		}
		for(int i = guildWarInfo.size(); i < 16; i++){
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			guildValue[i].setFtColor(8421504);
		}
		
		
		// With a champion at phase 0, the champion's slot i, here only 0 or 1, lights entry i of
		// every line array. In any other state the lines are reset.
		if(guildWarChampionInfo.size() > 0 && stateTipIndex == 0){
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
					if (guildWarInfo.get(i).getGuildId() == guildID) {
						lineColor2[i] = 52479;
						lineColor4[i] = 52479;
						lineColor8[i] = 52479;
						lineColor16[i] = 52479;
					}
				}
			}
		}else{
			initLineState();
		}
	
		
	}
	

	
	/**
	 * Per-frame refresh for 3–4 guilds. Here watchWarOneBtn 0 and 1 stand for the two pairs, and
	 * the upper watch buttons stay hidden. guildWarTwoInfo supplies the pair winners and the
	 * champion list supplies the final. With three guilds slot 1 has no partner, so only button 0
	 * is shown and slot 1 counts as a winner from phase 8.
	 */
	private void refreshTwoTeamData(){
		
		if (stateTipIndex == 0) {

			lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		
		}else if (stateTipIndex == 1) {
			
			lblStateTipUp
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
			
		}
		
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				if(showNameType == 1){
					guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
				}else if(showNameType == 2){
					guildName[i].setTitle(guildWarInfo.get(i).getServerName());
				}
				
				String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
				guildValue[i].setTitle(shenjia + Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
			}
		}
		
		
		if(guildWarTwoInfo.size() > 0){
			
			if(guildWarChampionInfo.size() > 0){
				if(stateTipIndex == 0){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarInfo.get(i).getGuildId() == guildID){
								winPlayerIndex.put(i, 1);
							}
						}
						// For i below 4 both shifts give 0, so only the first second-level and
						// third-level buttons are hidden.
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					
					// One entry in guildWarTwoInfo shows button 0 only. Two or more entries show
					// buttons 0 and 1.
					if(guildWarTwoInfo.size() == 1 ){
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					}else{
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
						
					watchWarChampionBtn.setVisible(true);
					watchWarChampionBtn.setEnabled(true);
			    	watchWarChampionBtn.setbackgroudImage(warImg);
			
					
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
					lblStateTipDown.setTitle("");
					championGuildInfo(true);
					
					
				}else if(stateTipIndex == 9){
					
				
					
					if(guildWarTwoInfo.size() == 1 ){
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
						
						
					}else{
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
					
					if(isCreateSeq[0]){
						isCreateSeq[0] = false;
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn
						.setbackgroudImage("");
					getImgSeq();
						watchWarChampionBtn
						.setbackgroudImageSequences(guildWarSeq);
					}
					
			
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
				
			}else {
				
				
				if(stateTipIndex == 8){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					
					if(guildWarInfo.size() == 3){
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					}else{
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
					
					watchWarChampionBtn.setVisible(false);
					
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
                championGuildInfo(false);
					
				}else if(stateTipIndex == 7){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
					if(guildWarInfo.size() == 3){
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						}
						watchWarOneBtn[1].setVisible(false);
					}else{
						if(isCreateSeq[0]){
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						}
						if(isCreateSeq[1]){
							isCreateSeq[1] = false;
							watchWarOneBtn[1].setEnabled(true);
							watchWarOneBtn[1].setVisible(true);
							watchWarOneBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
						}
						
					}
					watchWarChampionBtn.setVisible(false);
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
					championGuildInfo(false);
					
				}else if(stateTipIndex == 9){
					
				
					if(guildWarTwoInfo.size() == 1 ){
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
						
					}else{
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}
					
					if(isCreateSeq[0]){
						isCreateSeq[0] = false;
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn
						.setbackgroudImage("");
					getImgSeq();
						watchWarChampionBtn
						.setbackgroudImageSequences(guildWarSeq);
					}
					
					lblStateTipUp
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities
							.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
				
				
				
				// Winner slots are collected from phase 8 on, or at phase 0 when guildID is set.
				// The upper buttons are hidden again on every pass.
				for (int i = 0; i < guildWarInfo.size(); i++) {
					for(int j = 0; j < guildWarTwoInfo.size(); j++){
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID() && stateTipIndex >= 8){
								winPlayerIndex.put(i, 1);
							}else if(guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()
									 && stateTipIndex == 0 && guildID != -1) {
								winPlayerIndex.put(i, 1);
							}
						}
					}
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}
				// With three guilds slot 1 has no partner slot 3, so it is marked as a winner
				// without a result.
				if(guildWarInfo.size() == 3 && stateTipIndex >= 8){
					winPlayerIndex.put(1, 1);
				}
				
			}
			
			
		}else{
			
			if(stateTipIndex == 6){
				for (int i = 0; i < guildWarInfo.size(); i++) {
					show8Button(i,2);
					show4Button(i,2);
					show2Button(i,2);
				}
					
				lblStateTipUp
				.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
				lblStateTipDown.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
				
				watchWarChampionBtn.setVisible(false);
				
			}else if(stateTipIndex == 7){
				for (int i = 0; i < guildWarInfo.size(); i++) {
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}
				
				if(guildWarInfo.size() == 3){
					if(isCreateSeq[0]){
						
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					}
					watchWarOneBtn[1].setVisible(false);
				}else{
					if(isCreateSeq[0]){
						
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					}
					if(isCreateSeq[1]){
						isCreateSeq[1] = false;
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					}
					
				}

				watchWarChampionBtn.setVisible(false);
				lblStateTipUp
				.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
				lblStateTipDown.setTitle(Utilities
						.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
				championGuildInfo(false);
				
			}
			
			
		}
		
		
		if(winPlayerIndex.size() > 0){
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i).intValue() == 1
						&& winPlayerIndex != null) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(16776960);
				}else{
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(8421504);
				}	
			}
		}else{
			for(int i = 0; i < guildWarInfo.size(); i++){
				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(16776960);
			}
		}
		
		for(int i = guildWarInfo.size(); i < 16; i++){
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(8421504);
		}
		
		
		if(guildWarTwoInfo.size() > 0){
			if(stateTipIndex >= 8){
				if(guildWarTwoInfo.size() == 1){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarTwoInfo.get(0).getSuccessTwoID() == guildWarInfo.get(i).getGuildId()){
								lineColor16[i] = 52479;
							}
						}
					}
					
					lineColor4[0] = 52479;
					lineColor4[1] = 52479;
					lineColor8[0] = 52479;
					lineColor8[1] = 52479;
					lineColor16[1] = 52479;
					
				}else{
					lineColor4[0] = 52479;
					lineColor4[1] = 52479;
					lineColor8[0] = 52479;
					lineColor8[1] = 52479;
					for(int j = 0; j < guildWarTwoInfo.size(); j++){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
								if(guildWarTwoInfo.get(j).getSuccessTwoID() == guildWarInfo.get(i).getGuildId() ){
									lineColor16[i] = 52479;
								}
							}
						}
					}
				}
			}else if(stateTipIndex == 0 && guildID != -1){
				if(guildWarTwoInfo.size() == 1){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarTwoInfo.get(0).getSuccessTwoID() == guildWarInfo.get(i).getGuildId()){
								lineColor16[i] = 52479;
							}
						}
					}
					
					lineColor4[0] = 52479;
					lineColor4[1] = 52479;
					lineColor8[0] = 52479;
					lineColor8[1] = 52479;
					lineColor16[1] = 52479;
					
				}else{
					lineColor4[0] = 52479;
					lineColor4[1] = 52479;
					lineColor8[0] = 52479;
					lineColor8[1] = 52479;
					for(int j = 0; j < guildWarTwoInfo.size(); j++){
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
								if(guildWarTwoInfo.get(j).getSuccessTwoID() == guildWarInfo.get(i).getGuildId() ){
									lineColor16[i] = 52479;
								}
							}
						}
					}
				}
				
				// The final segment is chosen by the parity of guildID's slot, and only when a
				// champion record exists.
				if(guildWarChampionInfo.size() > 0){
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if(guildWarInfo.get(i).getGuildId() == guildID){
								if(i % 2 == 0){
									lineColor2[0] = 52479;
								}else{
									lineColor2[1] = 52479;
								}
								
							}
						}
					}
				}
			}
		}else{
			initLineState();
		}
		
	}

	/**
	 * True shows both champion labels. It shows the figure only for a positive championJob, and
	 * sets label text only when championGuildName is not empty. False hides the labels and the
	 * figure.
	 */
	private void championGuildInfo(boolean b) {
		if (b) {
			lblChampionGuildName.setVisible(true);
			lblChampionMasterName.setVisible(true);
			if (championJob > 0) {
				championPlayer.setVisible(true);
				showPlayer(championSex, championJob);
			} else {
				championPlayer.setVisible(false);
			}
			if (!championGuildName.equals("")) {
				lblChampionGuildName.setTitle(championGuildName + Utilities.getLocalizeString(R.string.GuildWarFunction_BangZhu));
				lblChampionMasterName.setTitle(championMasterName);
			}
		} else {
			lblChampionGuildName.setVisible(false);
			lblChampionMasterName.setVisible(false);
			championPlayer.setVisible(false);
		}
	}

	/**
	 * Called every frame. It selects the refresh method by guild count; an empty map refreshes
	 * nothing. Phases 0 and 1 then get a second pass that can override what the refresh just set.
	 */
	@Override
	public void cycle() {
		if (guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) { // 8强赛
			battleInfoTip();
			refreshEightTeamData();
		} else if (guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) { // 4强赛
			refreshFourTeamData();
		} else if (guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) { // 2强赛
			refreshTwoTeamData();
		} else if (guildWarInfo.size() > 0 && guildWarInfo.size() < 3) { // 决赛
			refreshTeamData();
		}

		// In phases 0 and 1, slot images and value colours are reapplied from winPlayerIndex. With
		// no winners recorded, the tip is reset to the phase-0 text and the champion info is
		// hidden.
		if (stateTipIndex >= 0 && stateTipIndex <= 1) {
			if (winPlayerIndex.size() > 0) {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					if (winPlayerIndex.containsKey(i) && winPlayerIndex.get(i) == 1) {
						if (winPlayerIndex != null) {
							warsBtn[i].setbackgroudImage(bottomImg);
							warsBtn[i].setEnabled(true);
							guildValue[i].setFtColor(0xFFFF00);
						}
					} else {
						warsBtn[i].setbackgroudImage(bottomDisbleImg);
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0x808080);
					}

				}
			} else {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
				}
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
				lblStateTipDown.setTitle("");
				championGuildInfo(false);
			}
			for (int i = guildWarInfo.size(); i < 16; i++) {
				warsBtn[i].setbackgroudImage(bottomDisbleImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0x808080);
			}

			// Without a champion record, these phases hide every watch button and reset all lines,
			// whatever the refresh showed.
			if (guildWarChampionInfo.size() == 0) {
				for (int i = 0; i < 16; i++) {
					watchWarOneBtn[i >> 1].setVisible(false);
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
					watchWarChampionBtn.setVisible(false);
				}
				initLineState();
			}

		}
	}

	/**
	 * Sets both tip labels for phases 0–9 of the 9–16 guild bracket. Only phase 0 with guildID set
	 * shows the champion info. Other values of stateTipIndex leave the labels as they were.
	 */
	private void battleInfoTip() {
		switch (stateTipIndex) {
		case 0:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			if (guildID != -1) {
				championGuildInfo(true);
			} else {
				championGuildInfo(false);
			}
			break;
		case 1:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
			break;
		case 2:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_baqiangxiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
			break;
		case 3:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_baqiangzhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_baqiangendtime));
			championGuildInfo(false);
			break;
		case 4:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangxiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
			break;
		case 5:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
			championGuildInfo(false);
			break;
		case 6:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
			break;
		case 7:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
			championGuildInfo(false);
			break;
		case 8:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			championGuildInfo(false);
			break;
		case 9:
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
			championGuildInfo(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Drives one third-level button for a slot. Even slots map to button 0 and odd slots 9–15 to
	 * button 1; other odd slots change nothing. isWin 0 shows the button with warImg, 1 installs
	 * the animation once per set flag, and 2 hides it. Other values do nothing.
	 */
	private void show2Button(int state, int isWin) {
		switch (state) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 8:
		case 10:
		case 12:
		case 14:
			switch (isWin) {
			case 0:
				watchWarThreeBtn[0].setEnabled(true);
				watchWarThreeBtn[0].setVisible(true);
				watchWarThreeBtn[0].setbackgroudImage(warImg);
				break;
			case 1:
				// isCreateSeq indices are shared between levels. Entry 0 guards first-level,
				// second-level, third-level and champion button 0 alike, so whichever of them runs
				// first with the flag set takes it and clears it.
				if (isCreateSeq[0]) {
					isCreateSeq[0] = false;
					watchWarThreeBtn[0].setbackgroudImage("");
					getImgSeq();
					watchWarThreeBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarThreeBtn[0].setEnabled(true);
					watchWarThreeBtn[0].setVisible(true);
				}
				break;
			case 2:
				watchWarThreeBtn[0].setVisible(false);
				break;
			default:
				break;
			}
			break;
		case 9:
		case 11:
		case 13:
		case 15:
			switch (isWin) {
			case 0:
				watchWarThreeBtn[1].setEnabled(true);
				watchWarThreeBtn[1].setVisible(true);
				watchWarThreeBtn[1].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[1]) {
					isCreateSeq[1] = false;
					watchWarThreeBtn[1].setbackgroudImage("");
					getImgSeq();
					watchWarThreeBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarThreeBtn[1].setEnabled(true);
					watchWarThreeBtn[1].setVisible(true);
				}

				break;
			case 2:
				watchWarThreeBtn[1].setVisible(false);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps even slots 0–6 to second-level button 0, odd slots 1–7 to button 1, slots 12 and 14 to
	 * button 2, and slots 13 and 15 to button 3. Slots 8–11 change nothing. isWin works as in
	 * show2Button().
	 */
	private void show4Button(int state, int isWin) {
		switch (state) {
		case 0:
		case 2:
		case 4:
		case 6:
			switch (isWin) {
			case 0:
				watchWarTwoBtn[0].setEnabled(true);
				watchWarTwoBtn[0].setVisible(true);
				watchWarTwoBtn[0].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[0]) {
					isCreateSeq[0] = false;
					watchWarTwoBtn[0].setbackgroudImage("");
					getImgSeq();
					watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarTwoBtn[0].setEnabled(true);
					watchWarTwoBtn[0].setVisible(true);
				}
				break;
			case 2:
				watchWarTwoBtn[0].setVisible(false);
				break;
			default:
				break;
			}
			break;
		case 1:
		case 3:
		case 5:
		case 7:
			switch (isWin) {
			case 0:
				watchWarTwoBtn[1].setEnabled(true);
				watchWarTwoBtn[1].setVisible(true);
				watchWarTwoBtn[1].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[1]) {
					isCreateSeq[1] = false;
					watchWarTwoBtn[1].setbackgroudImage("");
					getImgSeq();
					watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarTwoBtn[1].setEnabled(true);
					watchWarTwoBtn[1].setVisible(true);
				}
				break;
			case 2:
				watchWarTwoBtn[1].setVisible(false);
				break;
			default:
				break;
			}
			break;
		case 12:
		case 14:
			switch (isWin) {
			case 0:
				watchWarTwoBtn[2].setEnabled(true);
				watchWarTwoBtn[2].setVisible(true);
				watchWarTwoBtn[2].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[2]) {
					isCreateSeq[2] = false;
					watchWarTwoBtn[2].setbackgroudImage("");
					getImgSeq();
					watchWarTwoBtn[2].setbackgroudImageSequences(guildWarSeq);
					watchWarTwoBtn[2].setEnabled(true);
					watchWarTwoBtn[2].setVisible(true);
				}
				break;
			case 2:
				watchWarTwoBtn[2].setVisible(false);
				break;
			default:
				break;
			}
			break;
		case 13:
		case 15:
			switch (isWin) {
			case 0:
				watchWarTwoBtn[3].setEnabled(true);
				watchWarTwoBtn[3].setVisible(true);
				watchWarTwoBtn[3].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[3]) {
					isCreateSeq[3] = false;
					watchWarTwoBtn[3].setbackgroudImage("");
					getImgSeq();
					watchWarTwoBtn[3].setbackgroudImageSequences(guildWarSeq);
					watchWarTwoBtn[3].setEnabled(true);
					watchWarTwoBtn[3].setVisible(true);
				}
				break;
			case 2:
				watchWarTwoBtn[3].setVisible(false);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps slots to first-level buttons: 0/2 to 0, 1/3 to 1, 4/6 to 2, 5/7 to 3, then 10 to 4, 11
	 * to 5, 14 to 6 and 15 to 7. Slots 8, 9, 12 and 13 change nothing. isWin 0 shows the button
	 * with warImg, 1 animates it once per set flag, and any other value hides it.
	 */
	private void show8Button(int state, int isWin) {
		switch (state) {
		case 0:
		case 2:
			switch (isWin) {
			case 0:
				watchWarOneBtn[0].setbackgroudImage(warImg);
				watchWarOneBtn[0].setVisible(true);
				watchWarOneBtn[0].setEnabled(true);
				break;
			case 1:
				if (isCreateSeq[0]) {
					isCreateSeq[0] = false;
					getImgSeq();
					watchWarOneBtn[0].setbackgroudImage("");
					watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[0].setEnabled(true);
					watchWarOneBtn[0].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[0].setVisible(false);
				break;
			}
			break;
		case 1:
		case 3:
			switch (isWin) {
			case 0:
				watchWarOneBtn[1].setbackgroudImage(warImg);
				watchWarOneBtn[1].setVisible(true);
				watchWarOneBtn[1].setEnabled(true);
				break;
			case 1:
				if (isCreateSeq[1]) {
					isCreateSeq[1] = false;
					getImgSeq();
					watchWarOneBtn[1].setbackgroudImage("");
					watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[1].setEnabled(true);
					watchWarOneBtn[1].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[1].setVisible(false);
				break;
			}
			break;
		case 4:
		case 6:
			switch (isWin) {
			case 0:
				watchWarOneBtn[2].setbackgroudImage(warImg);
				watchWarOneBtn[2].setVisible(true);
				watchWarOneBtn[2].setEnabled(true);
				break;
			case 1:
				if (isCreateSeq[2]) {
					isCreateSeq[2] = false;
					getImgSeq();
					watchWarOneBtn[2].setbackgroudImage("");
					watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[2].setEnabled(true);
					watchWarOneBtn[2].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[2].setVisible(false);
				break;
			}
			break;
		case 5:
		case 7:
			switch (isWin) {
			case 0:
				watchWarOneBtn[3].setVisible(true);
				watchWarOneBtn[3].setEnabled(true);
				watchWarOneBtn[3].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[3]) {
					isCreateSeq[3] = false;
					getImgSeq();
					watchWarOneBtn[3].setbackgroudImage("");
					watchWarOneBtn[3].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[3].setEnabled(true);
					watchWarOneBtn[3].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[3].setVisible(false);
				break;
			}
			break;
		case 10:
			switch (isWin) {
			case 0:
				watchWarOneBtn[4].setVisible(true);
				watchWarOneBtn[4].setEnabled(true);
				watchWarOneBtn[4].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[4]) {
					isCreateSeq[4] = false;
					getImgSeq();
					watchWarOneBtn[4].setbackgroudImage("");
					watchWarOneBtn[4].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[4].setEnabled(true);
					watchWarOneBtn[4].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[4].setVisible(false);
				break;
			}
			break;
		case 11:
			switch (isWin) {
			case 0:
				watchWarOneBtn[5].setVisible(true);
				watchWarOneBtn[5].setEnabled(true);
				watchWarOneBtn[5].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[5]) {
					isCreateSeq[5] = false;
					getImgSeq();
					watchWarOneBtn[5].setbackgroudImage("");
					watchWarOneBtn[5].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[5].setEnabled(true);
					watchWarOneBtn[5].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[5].setVisible(false);
				break;
			}
			break;
		case 14:
			switch (isWin) {
			case 0:
				watchWarOneBtn[6].setVisible(true);
				watchWarOneBtn[6].setEnabled(true);
				watchWarOneBtn[6].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[6]) {
					isCreateSeq[6] = false;
					getImgSeq();
					watchWarOneBtn[6].setbackgroudImage("");
					watchWarOneBtn[6].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[6].setEnabled(true);
					watchWarOneBtn[6].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[6].setVisible(false);
				break;
			}
			break;
		case 15:
			switch (isWin) {
			case 0:
				watchWarOneBtn[7].setVisible(true);
				watchWarOneBtn[7].setEnabled(true);
				watchWarOneBtn[7].setbackgroudImage(warImg);
				break;
			case 1:
				if (isCreateSeq[7]) {
					isCreateSeq[7] = false;
					getImgSeq();
					watchWarOneBtn[7].setbackgroudImage("");
					watchWarOneBtn[7].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[7].setEnabled(true);
					watchWarOneBtn[7].setVisible(true);
				}
				break;
			default:
				watchWarOneBtn[7].setVisible(false);
				break;
			}
			break;
		default:
			break;
		}
	}

	/*
	 * Draws the bracket lines for the guild stride war, which link the
	 * rectangles of each round, and holds the setters and getters for the
	 * champion and state data.
	 */
	@Override
	public void paint(Graphics g) {
		// Anchor 3 is Graphics.HCENTER | VCENTER, so the background is centred on the view.
		g.drawImage(backgroundImg, World.viewWidth >> 1, World.viewHeight >> 1,
				3);
		// The pedestal image is centred horizontally on the view, at the vertical middle of slot
		// rectangle 4.
		g.drawImage(kuafuguanjuntaizi, World.viewWidth >> 1, guildRect[4].y
				+ (guildRect[4].height >> 1), 3);
		// Vertical slot pieces come first, then the horizontal ones. Every colour comes from the
		// lineColor arrays that cycle() refreshes.
		paintVLine(g);

		// Horizontal first-level pieces run from a slot's inner edge to the x centre of a
		// guildRectTwo entry: odd, right-column slots start at their left edge and even slots at
		// their right edge. The entry index is i below 8 and i - 8 above it, and only its x is
		// used, which is the same for every entry of that column. For example, slot 9 uses
		// guildRectTwo[1].
		for (int i = 0; i < 16; i++) {
			g.setColor(lineColor16[i]);
			if ((i + 1) % 2 == 0) {
				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x, guildRect[i].y
							+ (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x
									+ (guildRectTwo[i - guildRectTwo.length].width >> 1),
							guildRect[i].y + (guildRect[i].height >> 1),
							lineW);
				} else {
					g.drawLine(guildRect[i].x, guildRect[i].y
							+ (guildRect[i].height >> 1),
							guildRectTwo[i].x
									+ (guildRectTwo[i].width >> 1), guildRect[i].y
									+ (guildRect[i].height >> 1),
							 lineW);
				}
			} else {
				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x + guildRect[i].width, guildRect[i].y
									+ (guildRect[i].height >> 1),
									guildRectTwo[i - guildRectTwo.length].x
											+ (guildRectTwo[i - guildRectTwo.length].width >> 1),
									guildRect[i].y + (guildRect[i].height >> 1),
									lineW);
				} else {
					g.drawLine(guildRect[i].x + guildRect[i].width, guildRect[i].y
							+ (guildRect[i].height >> 1), guildRectTwo[i].x
							+ (guildRectTwo[i].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1), 
							lineW);
				}

			}

		}
		// Each guildRectTwo entry draws a horizontal piece toward guildRectThree[i % 4]'s x, then
		// a vertical piece to guildRectThree[i / 4 * 2 + i % 2]; for example, i = 6 gives 1 * 2 +
		// 0 = 2. Left entries start lineW >> 1 left of centre, and right entries that amount plus
		// 1 to the right.
		for (int i = 0; i < guildRectTwo.length; i++) {
			g.setColor(lineColor8[i]);
			if (i % 2 == 0) {
				g.drawLine(guildRectTwo[i].x + (guildRectTwo[i].width >> 1) - (lineW >> 1), guildRectTwo[i].y
						+ (guildRectTwo[i].height >> 1), guildRectThree[i
						% guildRectThree.length].x
						+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1), 
						lineW);

			} else {
				
				g.drawLine(guildRectTwo[i].x + (guildRectTwo[i].width >> 1) + (lineW >> 1) + 1, guildRectTwo[i].y
						+ (guildRectTwo[i].height >> 1), guildRectThree[i
						% guildRectThree.length].x
						+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						lineW);
			}

			// For i % 4 / 2 == 0 (entries 0, 1, 4 and 5) the vertical piece starts lineW >> 1
			// above the row. The other entries start lineW >> 1 + 1 below it, so each half keeps
			// its own colour.
			if (i % 4 / 2 == 0) {
				g.setColor(lineColor8[i]);
				g.drawLine(guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1) - (lineW >> 1), guildRectThree[i / 4 * 2 + i % 2].x
								+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectThree[i / 4 * 2 + i % 2].y
								+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1), 
						lineW);
			} else {
				g.setColor(lineColor8[i]);
				g.drawLine(guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1) + (lineW >> 1) + 1, guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
				guildRectThree[i / 4 * 2 + i % 2].y
						+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1), 
						lineW);
				

			}

		}
		// Third level follows the same shape with fixed offsets of 2 and a literal 5 as the last
		// argument. Entries 0 and 1 start their vertical piece above their row, and entries 2 and
		// 3 start below it.
		for (int i = 0; i < guildRectThree.length; i++) {
			g.setColor(lineColor4[i]);
			if (i % 2 == 0) {
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width >> 1) - 2, guildRectThree[i].y
						+ (guildRectThree[i].height >> 1), guildRectFour[i
						% guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1) + 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			} else {
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width >> 1) + 2 + 1, guildRectThree[i].y
						+ (guildRectThree[i].height >> 1), guildRectFour[i
						% guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1) + 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			}
			if (i / 2 == 0) {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y + (guildRectThree[i].height >> 1) - 2, guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
								+ (guildRectFour[i % guildRectFour.length].height >> 1), 
						5);
			} else {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y + (guildRectThree[i].height >> 1) + 2 + 1, guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
								+ (guildRectFour[i % guildRectFour.length].height >> 1), 
						5);

			}

		}

		// Each guildRectFour entry draws a horizontal piece to the x centre of guildRectfive,
		// coloured by lineColor2.
		for (int i = 0; i < guildRectFour.length; i++) {
			g.setColor(lineColor2[i]);
			g.drawLine(guildRectFour[i].x + (guildRectFour[i].width >> 1) - 2, guildRectFour[i].y
					+ (guildRectFour[i].height >> 1), guildRectfive.x
					+ (guildRectfive.width >> 1), guildRectFour[i].y
					+ (guildRectFour[i].height >> 1),
					5);
		}

	}

	/**
	 * Draws the vertical piece for each slot from its row to its guildRectTwo entry: 0/2 to 0, 1/3
	 * to 1, 4/6 to 2, 5/7 to 3, 8/10 to 4, 9/11 to 5, 12/14 to 6 and 13/15 to 7. The upper slot of
	 * a pair starts lineW >> 1 above its row centre and the lower one that plus 1 below. Each has
	 * its own lineColor16 entry, so one slot's piece can light without its partner's.
	 */
	private void paintVLine(Graphics g) {
		for (int i = 0; i < 16; i++) {
			if ((i + 1) % 2 == 0) {
				g.setColor(lineColor16[i]);
				if (i == 1) {
					g.drawLine(guildRectTwo[1].x + (guildRectTwo[1].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[1].x
							+ (guildRectTwo[1].width >> 1), guildRectTwo[1].y
							+ (guildRectTwo[1].height >> 1),lineW);
				} else if (i == 3) {
					g.drawLine(guildRectTwo[1].x + (guildRectTwo[1].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[1].x
							+ (guildRectTwo[1].width >> 1), guildRectTwo[1].y
							+ (guildRectTwo[1].height >> 1),lineW);
				} else if (i == 5) {
					g.drawLine(guildRectTwo[3].x + (guildRectTwo[3].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[3].x
							+ (guildRectTwo[3].width >> 1), guildRectTwo[3].y
							+ (guildRectTwo[3].height >> 1), lineW);
				} else if (i == 7) {
					g.drawLine(guildRectTwo[3].x + (guildRectTwo[3].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[3].x
							+ (guildRectTwo[3].width >> 1), guildRectTwo[3].y
							+ (guildRectTwo[3].height >> 1),lineW);
				} else if (i == 9) {
					g.drawLine(guildRectTwo[5].x + (guildRectTwo[5].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[5].x
							+ (guildRectTwo[5].width >> 1), guildRectTwo[5].y
							+ (guildRectTwo[5].height >> 1), lineW);
				} else if (i == 11) {
					g.drawLine(guildRectTwo[5].x + (guildRectTwo[5].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[5].x
							+ (guildRectTwo[5].width >> 1), guildRectTwo[5].y
							+ (guildRectTwo[5].height >> 1), lineW);
				} else if (i == 13) {
					g.drawLine(guildRectTwo[7].x + (guildRectTwo[7].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[7].x
							+ (guildRectTwo[7].width >> 1), guildRectTwo[7].y
							+ (guildRectTwo[7].height >> 1), lineW);
				} else if (i == 15) {
					g.drawLine(guildRectTwo[7].x + (guildRectTwo[7].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[7].x
							+ (guildRectTwo[7].width >> 1), guildRectTwo[7].y
							+ (guildRectTwo[7].height >> 1), lineW);
				}
			} else {
				g.setColor(lineColor16[i]);
				if (i == 0) {
					g.drawLine(guildRectTwo[0].x + (guildRectTwo[0].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[0].x
							+ (guildRectTwo[0].width >> 1), guildRectTwo[0].y
							+ (guildRectTwo[0].height >> 1), lineW);
				} else if (i == 2) {
					g.drawLine(guildRectTwo[0].x + (guildRectTwo[0].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[0].x
							+ (guildRectTwo[0].width >> 1), guildRectTwo[0].y
							+ (guildRectTwo[0].height >> 1), lineW);
				} else if (i == 4) {
					g.drawLine(guildRectTwo[2].x + (guildRectTwo[2].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[2].x
							+ (guildRectTwo[2].width >> 1), guildRectTwo[2].y
							+ (guildRectTwo[2].height >> 1), lineW);
				} else if (i == 6) {
					g.drawLine(guildRectTwo[2].x + (guildRectTwo[2].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[2].x
							+ (guildRectTwo[2].width >> 1), guildRectTwo[2].y
							+ (guildRectTwo[2].height >> 1), lineW);
				} else if (i == 8) {
					g.drawLine(guildRectTwo[4].x + (guildRectTwo[4].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[4].x
							+ (guildRectTwo[4].width >> 1), guildRectTwo[4].y
							+ (guildRectTwo[4].height >> 1), lineW);
				} else if (i == 10) {
					g.drawLine(guildRectTwo[4].x + (guildRectTwo[4].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[4].x
							+ (guildRectTwo[4].width >> 1), guildRectTwo[4].y
							+ (guildRectTwo[4].height >> 1), lineW);
				} else if (i == 12) {
					g.drawLine(guildRectTwo[6].x + (guildRectTwo[6].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[6].x
							+ (guildRectTwo[6].width >> 1), guildRectTwo[6].y
							+ (guildRectTwo[6].height >> 1), lineW);
				} else if (i == 14) {
					g.drawLine(guildRectTwo[6].x + (guildRectTwo[6].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[6].x
							+ (guildRectTwo[6].width >> 1), guildRectTwo[6].y
							+ (guildRectTwo[6].height >> 1), lineW);
				}
			}
		}
	}

	/**
	 * Phase index read by every refresh and button handler. Values 0–9 have tip texts in
	 * battleInfoTip(), and the starting -1 matches none of them.
	 */
	public void setStateTipIndex(int i) {
		stateTipIndex = i;
	}

	public void setChampionSex(byte value) {
		championSex = value;
	}

	public void setChampionJob(int value) {
		championJob = value;
	}

	public void setChampionMasterName(String value) {
		championMasterName = value;
	}

	public void setChampionGuildName(String value) {
		championGuildName = value;
	}

	/**
	 * Stores the id compared with each slot's getGuildId(). Passing -1 turns off the phase-0 rules
	 * that need a champion id.
	 */
	public void setGuildChampionID(int id) {
		guildID = id;
	}

	/**
	 * Writes a static field, so the name is shared by every instance until it is set again.
	 */
	public void setLosePlayerName(String name) {
		losePlayerName = name;
	}

	public String getLosePlayerName() {
		return losePlayerName;
	}

	/**
	 * Id most recently requested by a watch button. It is static, so it is shared across instances
	 * and survives release().
	 */
	public int getCurLookBattleTeamId() {
		return curLookBattleTeamId;
	}
}

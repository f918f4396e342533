/*
 * Runs the guild war bracket screen. Up to sixteen guild slots sit in two outer columns, and
 * connector lines run inward through columns of eight, four and two nodes to a central final node.
 * Buttons open guild details, bet records, prize text and battle views. Slot and result data
 * arrive only through the public put, add and set methods. init() builds every rectangle and
 * widget; cycle() picks a refresh routine by how many slots are filled and rewrites labels, button
 * visibility, slot colours and the lineColor arrays from stateTipIndex and the result lists;
 * paint() draws the background and lines from those arrays. The static guildWarInfo map and battle
 * id are shared by all instances, init() must run before cycle() or paint(), and release() drops
 * the widgets and empties every list.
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
import com.talritia.loong.ui.frm.FrmGuildWarsCheck;
import com.talritia.loong.ui.frm.FrmGuildWarsInfo;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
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

public class GuildWarFunction extends GameFunction {
	/**
	 * Serves only as a frame for the champion animation: showPlayer attaches a CartoonPlayer to
	 * it, and championGuildInfo shows it only in the champion branch and only when championJob is
	 * above zero.
	 */
	private Button championPlayer; // 冠军会长(形象)
	private ColorLabel lblChampionGuildName; // 帮会名字
	private ColorLabel lblChampionMasterName; // 会长名字
	/**
	 * Both status labels are rewritten on each cycle from stateTipIndex, either by battleInfoTip
	 * or by the refresh routine for the current bracket size; the champion state empties the lower
	 * one.
	 */
	private ColorLabel lblStateTipUp, lblStateTipDown; // 参战帮会状态信息
	/**
	 * guildName, guildValue and warsBtn each have 16 entries indexed by bracket slot, the same
	 * number used as the key in guildWarInfo, so slot i's button, name label and worth label are
	 * always addressed together.
	 */
	private ColorLabel[] guildName; // 参战帮会名字
	private ColorLabel[] guildValue; // 参战帮会身价
	private Button[] warsBtn; // 参战帮会按钮
	/**
	 * Set to true by prepare() and reported by isPrepared(); setPrepared lets outside code change
	 * it directly.
	 */
	private boolean isPrepared = false;
	/**
	 * The champion fields are filled by the setters at the end of the class and read only by
	 * championGuildInfo(true) and showPlayer.
	 */
	private byte championSex; // 冠军帮会会长性别
	private int championJob; // 冠军帮会会长职业
	private String championMasterName; // 冠军帮会会长名字
	private String championGuildName; // 冠军帮会名字
	/**
	 * Battle team id last passed to FrmGuildWarsCheck.requestGuildWarCheckFrm by any watch button.
	 * It is static, so release() does not reset it and every instance sees the same value;
	 * getCurLookBattleTeamId returns it.
	 */
	private static int curLookBattleTeamId = 0;

	/**
	 * Bracket slots keyed 0 to 15. The map is static, so every instance reads and writes the same
	 * one. Its size picks the layout in init() and the refresh routine in cycle(). Most loops walk
	 * keys 0 to size-1 and look each one up, so a guild stored at a key at or above the map size
	 * is skipped. Example: keys 0, 1, 2 and 5 give size 4, and slot 5 is never labelled.
	 */
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>(); // 帮会信息
	/**
	 * HashMap.put replaces an earlier entry for the same slot, so sending a slot again updates it
	 * instead of raising the guild count.
	 */
	public void putGuildWarInfo(int index, GuildWarData guild) {
		guildWarInfo.put(index, guild);
	}
	/**
	 * Same effect as clearGuildWarInfo; the size check only skips clear() on a map that is already
	 * empty.
	 */
	public void clearGuildWarInfoMap() {
		if (guildWarInfo.size() > 0) {
			guildWarInfo.clear();
		}
	}

	/**
	 * Current bracket phase, written only by setStateTipIndex; -1 matches no state branch. Odd
	 * states 3, 5, 7 and 9 put the two-frame sequence on the watch buttons of the round being
	 * played. In those states the watch buttons open a battle by list position. Only states 4, 6,
	 * 8 and 10 swap press images on those buttons, and only 10 shows the champion details.
	 */
	private int stateTipIndex = -1;
	/**
	 * Result lists for each round and the final, appended in arrival order by the add methods and
	 * emptied only by the clear methods or release(). Each entry carries a winner guild id
	 * (getSuccessEightID and the like) and the battle team id that a watch button opens. The list
	 * that holds the first round depends on the bracket size: with 5 to 8 guilds it is
	 * guildWarFourInfo.
	 */
	public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();

	/**
	 * Connector colours, one per segment. lineColor16 is the line leaving each slot, lineColor8
	 * belongs to the eight second-column nodes, lineColor4 to the four third-column nodes and
	 * lineColor2 to the two nodes beside the final. paint() reads them on every call; refreshes
	 * set entries to CLR_WIN and initLineState puts them all back to CLR_NORMAL.
	 */
	private int[] lineColor16 = new int[16];
	private int[] lineColor8 = new int[8];
	private int[] lineColor4 = new int[4];
	private int[] lineColor2 = new int[2];
	/**
	 * Champion guild id from setGuildChampionID, -1 when unset. In state 10 the slot whose guild
	 * id equals it is marked as a winner and its lines are lit.
	 */
	private int guildID = -1;

	/**
	 * Maps a slot index to 1 for slots drawn as still in the competition. Once the map has any
	 * entry, every filled slot missing from it is drawn grey. Refreshes only add entries, so marks
	 * build up across cycles until clearWinPlayerIndex or release() runs.
	 */
	private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>();
	/**
	 * Static; only stored by setLosePlayerName and returned by getLosePlayerName.
	 */
	private static String losePlayerName;
	public void clearWinPlayerIndex() {
		if (winPlayerIndex.size() > 0) {
			winPlayerIndex.clear();
		}
	}

	/**
	 * Values passed to g.setColor for connectors: CLR_NORMAL for lines not on a winner's path,
	 * CLR_WIN for lines a refresh has lit.
	 */
	private static final int CLR_NORMAL = 0;
	private static final int CLR_WIN = 0xCCFF;

	// 背景图等信息
	private Image backgroundImg; // 背景
	/**
	 * Slot backgrounds for the normal, pressed and grey looks. bottomImg's width and height also
	 * size every slot rectangle built in init().
	 */
	private Image bottomImg, bottomPressImg, bottomDisbleImg; // 帮会按钮图片

	/**
	 * warImg's size sets every round-node rectangle. warImg and warPressImg are swapped on press
	 * and release of the watch buttons.
	 */
	private Image warImg; // 观看比赛按钮图片
	private Image warPressImg; // 观看比赛按钮图片
	private Image warProcessImg; // 观看比赛按钮图片
	/**
	 * Watch buttons per round: eight, four and two, plus one for the final. They are placed on
	 * guildRectTwo, guildRectThree, guildRectFour and guildRectfive.
	 */
	private Button[] watchWarOneBtn; // 观看第一轮比赛
	private Button[] watchWarTwoBtn; // 观看第二轮比赛
	private Button[] watchWarThreeBtn; // 观看第三轮比赛
	private Button watchWarChampionBtn; // 观看冠军比赛
	/**
	 * guildwar1 and guildwar2 are the two frames of the sequence that getImgSeq builds;
	 * guanjuntaizi is drawn by paint() at the horizontal centre.
	 */
	private Image guildwar1, guildwar2, guanjuntaizi;
	/**
	 * Replaced by each getImgSeq call; release() releases only the object this field points to at
	 * that moment.
	 */
	private ImageSequences guildWarSeq = new ImageSequences(0);
    /**
     * One-shot flags per button position. When an entry is true, the next refresh that reaches it
     * gives that button a fresh two-frame sequence and sets the entry back to false. The class
     * only ever clears them and they start false, so a sequence appears only after outside code
     * sets an entry. One entry serves every round at that position, e.g. isCreateSeq[0] gates
     * watchWarOneBtn[0], watchWarTwoBtn[0], watchWarThreeBtn[0] and the final's button.
     */
    public boolean isCreateSeq[] = new boolean[8];

	/**
	 * Builds a new sequence that alternates guildwar1 and guildwar2, adding each with 100, with
	 * setTimePause(500), and stores it in guildWarSeq. Every caller hands the new object to a
	 * button right after, so it needs initImg to have loaded both frames.
	 */
	public void getImgSeq() {
		guildWarSeq = new ImageSequences(0);
		guildWarSeq.setTimePause(500);
		guildWarSeq.addImage(guildwar1, 100);
		guildWarSeq.addImage(guildwar2, 100);
	}
	
	// 位置信息
	private static int[][] GUILD_POSITION_PERCENT = {
		// 0
		{ 12, 27 },
		// 1
		{ 88, 27 },
		// 2
		{ 12, 37 },
		// 3
		{ 88, 37 },
		// 4
		{ 12, 48 },
		// 5
		{ 88, 48 },
		// 6
		{ 12, 58 },
		// 7
		{ 88, 58 },
		// 8
		{ 12, 69 },
		// 9
		{ 88, 69 },
		// 10
		{ 12, 79 },
		// 11
		{ 88, 79 },
		// 12
		{ 12, 90 },
		// 13
		{ 88, 90 },
		// 14
		{ 12, 100 },
		// 15
		{ 88, 100 }
	};

	// 位置信息
	private static int[][] GUILD_ONLYTWOGUILD_POSITION_PERCENT = {
		// 0
		{ 12, 27 },
		// 1
		{ 88, 27 },
		// 2
		{ 12, 37 },
		// 3
		{ 88, 37 },
		// 4
		{ 12, 48 },
		// 5
		{ 88, 48 },
		// 6
		{ 12, 58 },
		// 7
		{ 88, 58 },
		// 8
		{ 12, 69 },
		// 9
		{ 88, 69 },
		// 10
		{ 12, 79 },
		// 11
		{ 88, 79 },
		// 12
		{ 12, 90 },
		// 13
		{ 88, 90 },
		// 14
		{ 12, 100 },
		// 15
		{ 88, 100 }
	};

	// 位置信息
	private static int[][] GUILD_TWO_POSITION_PERCENT = {
		// 0
		{ 25, 32 },
		// 1
		{ 74, 32 },
		// 2
		{ 25, 53 },
		// 3
		{ 74, 53 },
		// 4
		{ 25, 74 },
		// 5
		{ 74, 74 },
		// 6
		{ 25, 95 },
		// 7
		{ 74, 95 }

	};

	// 位置信息
	private static int[][] GUILD_THREE_POSITION_PERCENT = {
		// 0
		{ 33, 44 },
		// 1
		{ 67, 44 },
		// 2
		{ 33, 85 },
		// 3
		{ 67, 85 }
	};

	// 位置信息
	private static int[][] GUILD_FOUR_POSITION_PERCENT = {
		// 0
		{ 40, 67 },
		// 1
		{ 61, 67 }
	};

	// 位置信息
	private static int[] GUILD_FIVE_POSITION_PERCENT = {
		// 0
		50, 67
	};

	/**
	 * The id is only forwarded to GameFunction.
	 */
	public GuildWarFunction(int id) {
		super(id);
	}

	/**
	 * Each call refreshes the screen for the current bracket size. It then handles states 0 and 1
	 * on top of what that refresh did: filled slots are re-enabled, their watch buttons hidden and
	 * all lines reset.
	 */
	@Override
	public void cycle() {
		// Bracket size picks the routine. 9 to 16 guilds use three rounds before the final, 5 to 8
		// use two, 3 to 4 use one, and 1 to 2 go straight to the final; e.g. 6 guilds use
		// refreshFourTeamData. An empty map runs none of them, and only the largest bracket takes
		// its labels from battleInfoTip.
		if (guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
			battleInfoTip();
			refreshEightTeamData();
		} else if (guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) {
			refreshFourTeamData();
		} else if (guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) {
			refreshTwoTeamData();
		} else if (guildWarInfo.size() > 0 && guildWarInfo.size() < 3) {
			refreshTeamData();
		}

		// This block runs after the refresh routine, so in states 0 and 1 the button looks, hidden
		// watch buttons and reset lines set here replace anything that routine set.
		if (stateTipIndex >= 0 && stateTipIndex <= 1) {
			// With an empty map only the default status texts are set and the champion details
			// hidden; the slot loop runs zero times.
			if (guildWarInfo.size() == 0) {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
						warsBtn[i].setbackgroudImage(bottomImg);
						warsBtn[i].setEnabled(true);
					}
				}
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
				championGuildInfo(false);
			} else {
				// Slots at or above the map size get bottomDisbleImg, are disabled and get
				// 0x808080 worth text, but only if a guild is stored under such a key. Slots below
				// it get bottomImg, are enabled and get 0xFFFF00 worth text.
				for (int i = guildWarInfo.size(); i < 16; i++) {
					if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
						warsBtn[i].setbackgroudImage(bottomDisbleImg);
						warsBtn[i].setEnabled(false);
						guildValue[i].setFtColor(0X808080);
					}
				}

				for (int i = 0; i < guildWarInfo.size(); i++) {
					if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
						warsBtn[i].setbackgroudImage(bottomImg);
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0xFFFF00);
					}
				}
			}

			// Each filled slot hides the watch buttons at its position in every round, using i>>1,
			// i>>2 and i>>3. For example, slot 13 hides watchWarOneBtn[6], watchWarTwoBtn[3],
			// watchWarThreeBtn[1] and the final's button.
			for (int i = 0; i < 16; i++) {
				if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
					watchWarOneBtn[i >> 1].setVisible(false);
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
					watchWarChampionBtn.setVisible(false);
				}
			}

			// No result can be shown in states 0 and 1, so every connector goes back to
			// CLR_NORMAL.
			initLineState();
		}
	}

	/**
	 * Sets the two status labels for the sixteen-slot bracket; every state except 10 hides the
	 * champion details. A value outside 0 to 10 leaves the labels as they were.
	 */
	private void battleInfoTip() {
		switch (stateTipIndex) {
			case 0:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
				championGuildInfo(false);
				break;
			case 1:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhutip1));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_tip));
				championGuildInfo(false);
				break;
			case 2:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu8qiang));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start8time));
				championGuildInfo(false);
				break;
			case 3:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start8qiang));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu4time));
				championGuildInfo(false);
				break;
			case 4:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu4));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start4time));
				championGuildInfo(false);
				break;
			case 5:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start4));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu2time));
				championGuildInfo(false);
				break;
			case 6:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu2));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start2time));
				championGuildInfo(false);
				break;
			case 7:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start2));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu1time));
				championGuildInfo(false);
				break;
			case 8:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu1));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start1time));
				championGuildInfo(false);
				break;
			case 9:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start1));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_gongbuguanjuntime));
				championGuildInfo(false);
				break;
			// Only the champion state shows the champion guild, master name and figure, and clears
			// the lower label.
			case 10:
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunction_MeiZhouWu12DianGB));
				lblStateTipDown.setTitle("");
				championGuildInfo(true);
				break;
		}
	}

	/**
	 * Passed as the fifth drawLine argument for the outer connectors. It also offsets line ends by
	 * lineW>>1 = 2 above or lineW>>1 + 1 = 3 below, so a vertical stub reaches across the
	 * horizontal line it meets.
	 */
	private int lineW = 5;

	/**
	 * Rectangles built in init(). guildRect and guildRectOnly hold the 16 slots, guildRectTwo the
	 * 8 second-column nodes, guildRectThree 4, guildRectFour 2, and guildRectfive the final node.
	 * paint() and the watch buttons depend on them, so paint() cannot run before init().
	 */
	private Rectangle[] guildRect, guildRectOnly, guildRectTwo, guildRectThree, guildRectFour;
	private Rectangle guildRectfive;

	// 动画播放状态
	String currAniId = "";

	/**
	 * Marks the function ready, shows a system message with the localized opening tip and sends
	 * request (80, 1, 0).
	 */
	@Override
	public void prepare() {
		isPrepared = true;
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.GuildWarFunction_opentip), null);
		// The reply is not read here; bracket data reach this class only through its public put,
		// add and set methods.
		Utilities.sendRequest((byte) 80, (byte) 1, 0);
	}

	public void setPrepared(boolean bPrepared) {
		isPrepared = bPrepared;
	}

	/**
	 * Builds the whole screen. It loads the images and computes every rectangle from the
	 * percentage tables. It then creates the labels and buttons with their handlers, applies the
	 * initial slot enabling for the current state and pushes the result as the UI container named
	 * guildWarFunction.
	 */
	@Override
	public void init() {
		// Pauses all playing media without resuming it and starts media 1 for this screen.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);
		// All four UI panel switches are turned off, for both status and enabling, while the
		// bracket is open.
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		// Order matters: initImg must run first, because the rectangle sizes below come from
		// bottomImg and warImg, and getImgSeq needs guildwar1 and guildwar2.
		initImg();
		initLineState();
		getImgSeq();
		// The slot tables give each slot as screen percentages. Even slots sit 12 percent across
		// (left column), odd slots 88 percent (right column), and rows run from 27 to 100 percent
		// down. Both slot tables hold the same numbers, so guildRect and guildRectOnly come out
		// equal.
		guildRect = new Rectangle[16];
		guildRectOnly = new Rectangle[16];
		for (int i = 0; i < guildRect.length; i++) {
			// convertToWorldCoordinate turns a percentage pair into a point, and that point is
			// used as the bottom centre of the slot image.
			Point apOnlyTwo = ResolutionHelper.convertToWorldCoordinate(
					GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][0],
					GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][1]);
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_POSITION_PERCENT[i][0],
					GUILD_POSITION_PERCENT[i][1]);

			int wapOnlyTwo = bottomImg.getWidth();
			int hapOnlyTwo = bottomImg.getHeight();
			// Bottom-centre anchoring: an anchor of (100, 200) with an 80 by 40 image gives the
			// rectangle (60, 160, 80, 40).
			int xapOnlyTwo = apOnlyTwo.x - (wapOnlyTwo >> 1);
			int yapOnlyTwo = apOnlyTwo.y - hapOnlyTwo;

			int wap = bottomImg.getWidth();
			int hap = bottomImg.getHeight();
			int xap = ap.x - (wap >> 1);
			int yap = ap.y - hap;

			guildRectOnly[i] = new Rectangle(xapOnlyTwo, yapOnlyTwo,
					wapOnlyTwo, hapOnlyTwo);

			guildRect[i] = new Rectangle(xap, yap, wap, hap);
		}

		// Node rectangles use warImg's size and the same anchoring. Second-column nodes sit 25 and
		// 74 percent across, third-column nodes 33 and 67, and the two inner nodes 40 and 61
		// percent across at 67 percent down.
		guildRectTwo = new Rectangle[8];
		for (int i = 0; i < guildRectTwo.length; i++) {
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_TWO_POSITION_PERCENT[i][0],
					GUILD_TWO_POSITION_PERCENT[i][1]);

			int wap = warImg.getWidth();
			int hap = warImg.getHeight();
			int xap = ap.x - (wap >> 1);
			int yap = ap.y - hap;

			guildRectTwo[i] = new Rectangle(xap, yap, wap, hap);
		}

		guildRectThree = new Rectangle[4];
		for (int i = 0; i < guildRectThree.length; i++) {
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_THREE_POSITION_PERCENT[i][0],
					GUILD_THREE_POSITION_PERCENT[i][1]);

			int wap = warImg.getWidth();
			int hap = warImg.getHeight();
			int xap = ap.x - (wap >> 1);
			int yap = ap.y - hap;

			guildRectThree[i] = new Rectangle(xap, yap, wap, hap);
		}

		guildRectFour = new Rectangle[2];
		for (int i = 0; i < guildRectFour.length; i++) {
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_FOUR_POSITION_PERCENT[i][0],
					GUILD_FOUR_POSITION_PERCENT[i][1]);

			int wap = warImg.getWidth();
			int hap = warImg.getHeight();
			int xap = ap.x - (wap >> 1);
			int yap = ap.y - hap;

			guildRectFour[i] = new Rectangle(xap, yap, wap, hap);
		}

		// The final node uses the single pair at 50 percent across and 67 percent down.
		Point ap = ResolutionHelper.convertToWorldCoordinate(GUILD_FIVE_POSITION_PERCENT[0], GUILD_FIVE_POSITION_PERCENT[1]);

		int wap = warImg.getWidth();
		int hap = warImg.getHeight();
		int xap = ap.x - (wap >> 1);
		int yap = ap.y - hap;

		guildRectfive = new Rectangle(xap, yap, wap, hap);

		// Full-view composite that parents every widget below; it is wrapped in the transparent
		// container pushed at the end.
		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NONE);
		main.setScaled(true);
		// The composite covers the whole view, so child bounds are in view pixels, sized through
		// toScaledPixel.
		main.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));

		lblStateTipUp = new ColorLabel("");
		lblStateTipUp.setScaled(true);
		// The upper status label is 450 by 30 scaled pixels at the top left; the lower one is 380
		// wide and starts 35 below the top.
		lblStateTipUp.setBound(new Rectangle(
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(450),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
		main.addChild(lblStateTipUp);

		lblStateTipDown = new ColorLabel("");
		lblStateTipDown.setScaled(true);
		lblStateTipDown
		.setBound(new Rectangle(ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(0),
				ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(35),
				ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(380),
				ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(30)));
		main.addChild(lblStateTipDown);

		// 冠军形象
		championPlayer = new Button("", "");
		championPlayer.setScaled(true);
		// The figure, guild name and master name are placed around the screen centre and raised
		// above it. They start hidden until championGuildInfo(true).
		championPlayer.setBound(new Rectangle(World.viewWidth / 2
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(75),
				World.viewHeight / 2
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(120),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(149),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)));
		championPlayer.setVisible(false);
		main.addChild(championPlayer);

		// 帮会名字
		lblChampionGuildName = new ColorLabel("");
		// The champion guild name uses 0xFFFF00, the same value the slots use for a guild still
		// in.
		lblChampionGuildName.setFtColor(0xFFFF00);
		lblChampionGuildName.setScaled(true);
		lblChampionGuildName
		.setBound(new Rectangle(
				World.viewWidth
				/ 2
				- ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(75),
				World.viewHeight
				/ 2
				- ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(190),
				ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(
						180),
						ResolutionHelper
						.sharedResolutionHelper()
						.toScaledPixel(
								98)));
		lblChampionGuildName.setVisible(false);
		lblChampionGuildName.setStyle(Widget.STYLE_HCENTER);
		main.addChild(lblChampionGuildName);

		// 会长名字
		lblChampionMasterName = new ColorLabel("");
		lblChampionMasterName.setScaled(true);
		lblChampionMasterName
		.setBound(new Rectangle(
				World.viewWidth
				/ 2
				- ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(75),
				World.viewHeight
				/ 2
				- ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(210),
				ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(
						149),
						ResolutionHelper
						.sharedResolutionHelper()
						.toScaledPixel(
								98)));
		lblChampionMasterName.setVisible(false);
		lblChampionMasterName.setStyle(Widget.STYLE_HCENTER);
		main.addChild(lblChampionMasterName);

		// 退出按钮
		Button btnExit = new Button("exit", "");
		// Exit button in the top-right corner; it swaps between the tianjie and tianjieanxia
		// images on press and release.
		btnExit.setbackgroudImage("tianjie");
		btnExit.setScaled(true);
		btnExit.setBound(new Rectangle(
				World.viewWidth
				- ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(88),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(3), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(88),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(70)));
		// Event 3 is handled and returns true; press (32768) and release (32769) only swap the
		// image and return false.
		btnExit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// 3: 点击, 32768: 按下, 32769: 松开
				if (e.event == 3) {
					// Acts only while this guild war is the current function: it sends request
					// (80, 9, 0), switches to function 14 and sets CommonData.curGuildType back to
					// 0.
					if (getCurrentFunction() == getGuildWar()) {
						Utilities.sendRequest((byte) 80, (byte) 9, 0);
						switchToFunction(14);
						CommonData.curGuildType = 0;
					}
					return true;
				} else if (e.event == 32768) {
					btnExit.setbackgroudImage("tianjieanxia");
				} else if (e.event == 32769) {
					btnExit.setbackgroudImage("tianjie");
				}

				return false;
			}
		});
		main.addChild(btnExit);

		// Bet record button, placed 220 scaled pixels from the right edge, just left of the exit
		// button.
		Button btnBetRecord = new Button("betRecord", "");
		btnBetRecord.setbackgroudImage("betrecord");
		btnBetRecord.setScaled(true);
		btnBetRecord
		.setBound(new Rectangle(
				World.viewWidth
				- ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(
						220),
						ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(3), ResolutionHelper
						.sharedResolutionHelper()
						.toScaledPixel(116),
						ResolutionHelper.sharedResolutionHelper()
						.toScaledPixel(
								52)));
		btnBetRecord.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// Opens a bet record form only when no container named frmGuildBetRecord is on
					// the UI panel, so repeated clicks do not stack forms.
					if (CommonComponent.getUIPanel().findUIContainer("frmGuildBetRecord") == null) {
						FrmGuildBetRecord frmRecord = new FrmGuildBetRecord();
						frmRecord.openGuildBetRecordRequest(0);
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

		// Prize button centred horizontally along the bottom edge.
		Button btnPrizeTip = new Button("prize", "");
		btnPrizeTip.setbackgroudImage("guildwar_prize");
		btnPrizeTip.setScaled(true);
		btnPrizeTip
		.setBound(new Rectangle(
				World.viewWidth
				/ 2
				- ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel(
						58),
						World.viewHeight
						- ResolutionHelper
						.sharedResolutionHelper()
						.toScaledPixel(
								60),
								ResolutionHelper
								.sharedResolutionHelper()
								.toScaledPixel(
										116),
										ResolutionHelper
										.sharedResolutionHelper()
										.toScaledPixel(
												52)));
		btnPrizeTip.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// Same guard as the bet record button, here for frmFullText; the new form is
					// given setOpenGuildType(0).
					if (CommonComponent.getUIPanel().findUIContainer("frmFullText") == null) {
						FrmFullText frmFull = new FrmFullText();
						frmFull.setOpenGuildType((byte) 0);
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

		// These arrays replace the ones initImg created. All 16 slots get a button, a name label
		// on the upper half and a worth label on the lower half, filled or not.
		warsBtn = new Button[16];

		guildName = new ColorLabel[16];
		guildValue = new ColorLabel[16];
		for (int i = 0; i < warsBtn.length; i++) {
			// index is a final copy of i, so each handler keeps its own slot.
			final int index = i;
			warsBtn[i] = new Button("btnWar_" + i, "");
			warsBtn[i].setbackgroudImage(bottomImg);
			warsBtn[i].setScaled(true);
			// The layout is picked by the map size at init time; with 1 or 2 guilds guildRectOnly
			// is used. setBound receives the array's own rectangle object.
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				Rectangle rect = new Rectangle(guildRectOnly[i].x, guildRectOnly[i].y, guildRectOnly[i].width, guildRectOnly[i].height);
				warsBtn[i].setBound(guildRectOnly[i]);
			} else {
				Rectangle rect = new Rectangle(guildRect[i].x, guildRect[i].y, guildRect[i].width, guildRect[i].height);
				warsBtn[i].setBound(guildRect[i]);
			}

			// A click on a filled slot requests its details form with the guild id, its worth, the
			// current state, a size flag and 0. The flag is 4 for 9 to 16 guilds, 3 for 5 to 8, 2
			// for 3 to 4 and 1 for 1 to 2; e.g. 7 guilds pass 3. Nothing is requested for an empty
			// slot or an empty map.
			warsBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						if (guildWarInfo.size() > 0) {
							int flag = 0;
							if (guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
								flag = 4;
							} else if (guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) {
								flag = 3;
							} else if (guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) {
								flag = 2;
							} else if (guildWarInfo.size() <= 2) {
								flag = 1;
							}
							// 打开帮会详细信息框
							FrmGuildWarsInfo frmInfo = FrmGuildWarsInfo.getFrmGruildWarInfo();
							if (guildWarInfo != null && guildWarInfo.get(index) != null && guildWarInfo.containsKey(index)) {
								frmInfo.requestGuildWarFrm(guildWarInfo.get(index).getGuildId(),
										guildWarInfo.get(index)
										.getGuildValue(),
										stateTipIndex, flag, 0);
							}
						}
						return true;
					} else if (e.event == 32768) {
						// Press and release swap to bottomPressImg and back to bottomImg, whatever
						// image the slot showed before.
						warsBtn[index].setbackgroudImage(bottomPressImg);
					} else if (e.event == 32769) {
						warsBtn[index].setbackgroudImage(bottomImg);
					}
					return false;
				}
			});

			main.addChild(warsBtn[i]);

			guildName[i] = new ColorLabel("");
			guildName[i].setScaled(true);
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				// Name label: top half of the slot, moved down by 2 scaled pixels. The worth label
				// below starts at half height plus 1.
				Rectangle rc = new Rectangle(guildRectOnly[i].x, guildRectOnly[i].y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(2), guildRectOnly[i].width, guildRectOnly[i].height / 2);
				guildName[i].setBound(rc);
			} else {
				Rectangle rc = new Rectangle(guildRect[i].x, guildRect[i].y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(2), guildRect[i].width, guildRect[i].height / 2);
				guildName[i].setBound(rc);
			}

			guildName[i].setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
			guildName[i].setFont(Font.getFont(0, 0, 18));

			main.addChild(guildName[i]);

			guildValue[i] = new ColorLabel("");
			guildValue[i].setScaled(true);

			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				Rectangle rc = new Rectangle(guildRectOnly[i].x, guildRectOnly[i].y + (guildRectOnly[i].height >> 1) + ResolutionHelper.sharedResolutionHelper().toScaledPixel(1), guildRectOnly[i].width, guildRectOnly[i].height / 2);
				guildValue[i].setBound(rc);
			} else {
				// guildRectOnly and guildRect heights are equal because both come from bottomImg,
				// so the worth label lands on the lower half in either layout.
				Rectangle rc = new Rectangle(guildRect[i].x, guildRect[i].y + (guildRectOnly[i].height >> 1) + ResolutionHelper.sharedResolutionHelper().toScaledPixel(1), guildRect[i].width, guildRect[i].height / 2);
				guildValue[i].setBound(rc);
			}

			guildValue[i].setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
			guildValue[i].setFont(Font.getFont(0, 0, 18));
			main.addChild(guildValue[i]);
		}

		// Eight first-round watch buttons on the second-column nodes, hidden until a refresh shows
		// them; a click asks refreshEightButtonState which battle to open.
		watchWarOneBtn = new Button[8];
		for (int i = 0; i < watchWarOneBtn.length; i++) {
			final int index = i;
			watchWarOneBtn[i] = new Button("btnWarOne_" + i, "");
			watchWarOneBtn[i].setbackgroudImage(warImg);
			watchWarOneBtn[i].setScaled(true);
			watchWarOneBtn[i].setBound(guildRectTwo[i]);
			watchWarOneBtn[i].setVisible(false);
			// The click handler returns false even after opening a battle, unlike the slot
			// buttons.
			watchWarOneBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						refreshEightButtonState(index);
					} else if (e.event == 32768) {
						// Only states 4, 6, 8 and 10 swap to the pressed image. In the odd states
						// the button may carry the two-frame sequence, and these handlers leave it
						// alone.
						if (stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8
								|| stateTipIndex == 10) {
							watchWarOneBtn[index].setbackgroudImage(warPressImg);
						}
					} else if (e.event == 32769) {
						if (stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8
								|| stateTipIndex == 10) {
							watchWarOneBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}
			});

			main.addChild(watchWarOneBtn[i]);
		}

		// Four second-round watch buttons on the third-column nodes, resolved through
		// refreshFourButtonState.
		watchWarTwoBtn = new Button[4];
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
						if (stateTipIndex == 4
								|| stateTipIndex == 6
								|| stateTipIndex == 8
								|| stateTipIndex == 10) {
							watchWarTwoBtn[index]
									.setbackgroudImage(warPressImg);
						}
					} else if (e.event == 32769) {
						if (stateTipIndex == 4
								|| stateTipIndex == 6
								|| stateTipIndex == 8
								|| stateTipIndex == 10) {
							watchWarTwoBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}
			});

			main.addChild(watchWarTwoBtn[i]);
		}

		// Two third-round watch buttons on the inner nodes, resolved through
		// refreshTwoButtonState.
		watchWarThreeBtn = new Button[2];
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
						if (stateTipIndex == 4
								|| stateTipIndex == 6
								|| stateTipIndex == 8
								|| stateTipIndex == 10) {
							watchWarThreeBtn[index]
									.setbackgroudImage(warPressImg);
						}
					} else if (e.event == 32769) {
						if (stateTipIndex == 4
								|| stateTipIndex == 6
								|| stateTipIndex == 8
								|| stateTipIndex == 10) {
							watchWarThreeBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}
			});

			main.addChild(watchWarThreeBtn[i]);
		}

		// Watch button for the final, on the centre node.
		watchWarChampionBtn = new Button("btnWarFour", "");
		watchWarChampionBtn.setbackgroudImage(warImg);
		watchWarChampionBtn.setScaled(true);
		watchWarChampionBtn.setBound(guildRectfive);
		watchWarChampionBtn.setVisible(false);
		watchWarChampionBtn.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// 查看战比赛事记录
					FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
							.getFrmGruildWarCheck();
					// Opens the battle of the first champion entry. get(0) is read without a size
					// check, so the list must hold an entry whenever this button can be clicked.
					curLookBattleTeamId = guildWarChampionInfo.get(0)
							.getBatteleTeamChampionID();
					frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
					return true;
				} else if (e.event == 32768) {
					if (stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8
							|| stateTipIndex == 10) {
						watchWarChampionBtn.setbackgroudImage(warPressImg);
					}
				} else if (e.event == 32769) {
					if (stateTipIndex == 4 || stateTipIndex == 6 || stateTipIndex == 8
							|| stateTipIndex == 10) {
						watchWarChampionBtn.setbackgroudImage(warImg);
					}
				}

				return false;
			}
		});

		main.addChild(watchWarChampionBtn);

		// For states 2 to 10, slots from the map size up to 15 start grey and disabled with their
		// watch buttons hidden; e.g. with 11 guilds slots 11 to 15 are greyed. Filled slots start
		// enabled with bottomImg. Below state 2 all 16 slots keep bottomImg.
		if (stateTipIndex >= 2 && stateTipIndex <= 10) {
			for (int i = guildWarInfo.size(); i < 16; i++) {
				warsBtn[i].setbackgroudImage(bottomDisbleImg);
				warsBtn[i].setEnabled(false);
				watchWarOneBtn[i >> 1].setVisible(false);
				watchWarTwoBtn[i >> 2].setVisible(false);
				watchWarThreeBtn[i >> 3].setVisible(false);
				watchWarChampionBtn.setVisible(false);
			}

			for (int i = 0; i < guildWarInfo.size(); i++) {
				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
			}
		}

		// Transparent container named guildWarFunction; pushUI puts it on the UI panel with the
		// composite as content.
		UIContainer containerRoot = new UIContainer("guildWarFunction", main, "");
		containerRoot.setStyle(Widget.STYLE_NONE);
		containerRoot.setTransparent(true);

		CommonComponent.getUIPanel().pushUI(containerRoot);
	}

	/**
	 * Opens the battle behind first-round watch button index (0 to 7). The list depends on bracket
	 * size: guildWarEightInfo for 9 to 16 guilds, guildWarFourInfo for 5 to 8, guildWarTwoInfo for
	 * 3 to 4; 1 or 2 guilds, or an empty list, open nothing. It returns true only from the winner
	 * search below; the click handler ignores the value.
	 */
	private Boolean refreshEightButtonState(int index) {
		if (guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
			if (guildWarEightInfo.size() > 0) {
				// While a round is being played (states 3, 5, 7 and 9) the button index is used
				// directly as a list position, so entries must arrive in button order. For
				// example, button 2 opens guildWarEightInfo.get(2). This path falls through to
				// return false, and an index at or beyond the list size makes get throw.
				if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9) {
					// 查看战比赛事记录
					FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					curLookBattleTeamId = guildWarEightInfo.get(index).getBattleTeamEightID();
					frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
				} else {
					// In other states the battle is found through its winner. For each result, the
					// slot whose guild id equals the winner id is located, and the result is
					// opened if that slot belongs to this button. Button n covers two slots in one
					// column, two keys apart: button 0 covers slots 0 and 2, button 5 covers 9 and
					// 11.
					for (int i = 0; i < guildWarEightInfo.size(); i++) {
						for (int j = 0; j < guildWarInfo.size(); j++) {
							if (guildWarInfo != null && guildWarInfo.get(j) != null && guildWarInfo.containsKey(j)
									&& guildWarEightInfo.get(i).getSuccessEightID() == guildWarInfo.get(j).getGuildId()) {
								switch (index) {
								case 0:
									if (j == 0 || j == 2) {
										// 查看战比赛事记录
										FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
										frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
									break;
								case 1:
									if (j == 1 || j == 3) {
										// 查看战比赛事记录
										FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
										frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
									break;
								case 2:
									if (j == 4 || j == 6) {
										// 查看战比赛事记录
										FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
										frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
									break;
								case 3:
									if (j == 5 || j == 7) {
										// 查看战比赛事记录
										FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
										frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
									break;
								case 4:
									if (j == 8 || j == 10) {
										// 查看战比赛事记录
										FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
										frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
									break;
								case 5:
									if (j == 9 || j == 11) {
										// 查看战比赛事记录
										FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
										frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
									break;
								case 6:
									if (j == 12 || j == 14) {
										// 查看战比赛事记录
										FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
										frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
										return true;
									}
									break;
								case 7:
									if (j == 13 || j == 15) {
										// 查看战比赛事记录
										FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
										curLookBattleTeamId = guildWarEightInfo.get(i).getBattleTeamEightID();
										frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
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
		} else if (guildWarInfo.size() >= 5 && guildWarInfo.size() <= 8) {
			// 5 to 8 guilds: the first round is in guildWarFourInfo. Buttons 0 to 3 cover slots
			// {0,2}, {1,3}, {4,6} and {5,7}; indexes 4 to 7 match nothing and return false.
			if (guildWarFourInfo.size() > 0) {
				if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9) {
					// 查看战比赛事记录
					FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					curLookBattleTeamId = guildWarFourInfo.get(index)
							.getBattleTeamFourID();
					frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
				} else {
					for (int i = 0; i < guildWarFourInfo.size(); i++) {
						for (int j = 0; j < guildWarInfo.size(); j++) {
							if (guildWarInfo != null && guildWarInfo.get(j) != null && guildWarInfo.containsKey(j)
									&& guildWarFourInfo.get(i).getSuccessFourID() == guildWarInfo.get(j)
									.getGuildId()) {
								if (index == 0 && (j == 0 || j == 2)) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
											.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarFourInfo.get(i).getBattleTeamFourID();
									frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
									return true;
								}
								if (index == 1 && (j == 1 || j == 3)) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
											.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarFourInfo
											.get(i).getBattleTeamFourID();
									frmCheck.requestGuildWarCheckFrm(0,
											curLookBattleTeamId);
									return true;
								}
								if (index == 2 && (j == 4 || j == 6)) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
											.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarFourInfo
											.get(i).getBattleTeamFourID();
									frmCheck.requestGuildWarCheckFrm(0,
											curLookBattleTeamId);
									return true;
								}
								if (index == 3 && (j == 5 || j == 7)) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
											.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarFourInfo
											.get(i).getBattleTeamFourID();
									frmCheck.requestGuildWarCheckFrm(0,
											curLookBattleTeamId);
									return true;
								}
							}
						}
					}
				}
			}
		} else if (guildWarInfo.size() >= 3 && guildWarInfo.size() <= 4) {
			// 3 to 4 guilds: the only round before the final is in guildWarTwoInfo. Button 0
			// covers even slots and button 1 odd ones, so a winner in slot 3 resolves button 1.
			if (guildWarTwoInfo.size() > 0) {
				if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9) {
					// 查看战比赛事记录
					FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
					frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
				} else {

					for (int i = 0; i < guildWarTwoInfo.size(); i++) {
						for (int j = 0; j < guildWarInfo.size(); j++) {
							if (guildWarInfo != null && guildWarInfo.get(j) != null && guildWarInfo.containsKey(j)
									&& guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo.get(j).getGuildId()) {
								if (index == 0 && j % 2 == 0) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
									frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
									return true;
								}

								if (index == 1 && j % 2 != 0) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
									frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
									return true;
								}
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Opens the battle behind second-round watch button index. With 9 to 16 guilds it searches
	 * guildWarFourInfo: button 0 covers slots 0, 2, 4 and 6, button 1 covers 1, 3, 5 and 7, button
	 * 2 the even slots 8 to 14, button 3 the odd slots 9 to 15. With fewer guilds it uses
	 * guildWarTwoInfo when that list has entries, with buttons 0 and 1 covering even and odd slots
	 * up to 7.
	 */
	private Boolean refreshFourButtonState(int index) {
		if (guildWarInfo.size() >= 9 && guildWarInfo.size() <= 16) {
			if (guildWarFourInfo.size() > 0) {
				// As in refreshEightButtonState, states 3, 5, 7 and 9 take the button index as a
				// position in the list, and that path returns false.
				if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9) {
					// 查看战比赛事记录
					FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
					curLookBattleTeamId = guildWarFourInfo.get(index)
							.getBattleTeamFourID();
					frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
				} else {
					for (int i = 0; i < guildWarFourInfo.size(); i++) {
						for (int j = 0; j < guildWarInfo.size(); j++) {
							if (guildWarInfo != null && guildWarInfo.get(j) != null && guildWarInfo.containsKey(j)
									&& guildWarFourInfo.get(i).getSuccessFourID() == guildWarInfo.get(j)
									.getGuildId()) {
								if (index == 0 && (j == 0 || j == 2 || j == 4 || j == 6)) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
											.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarFourInfo
											.get(i).getBattleTeamFourID();
									frmCheck.requestGuildWarCheckFrm(0,
											curLookBattleTeamId);
									return true;
								}
								if (index == 1 && (j == 1 || j == 3 || j == 5 || j == 7)) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
											.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarFourInfo
											.get(i).getBattleTeamFourID();
									frmCheck.requestGuildWarCheckFrm(0,
											curLookBattleTeamId);
									return true;
								}
								if (index == 2 && (j == 8 || j == 10 || j == 12 || j == 14)) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
											.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarFourInfo
											.get(i).getBattleTeamFourID();
									frmCheck.requestGuildWarCheckFrm(0,
											curLookBattleTeamId);
									return true;
								}
								if (index == 3 && (j == 9 || j == 11 || j == 13 || j == 15)) {
									// 查看战比赛事记录
									FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
											.getFrmGruildWarCheck();
									curLookBattleTeamId = guildWarFourInfo
											.get(i).getBattleTeamFourID();
									frmCheck.requestGuildWarCheckFrm(0,
											curLookBattleTeamId);
									return true;
								}
							}
						}
					}
				}
			}
		} else if (guildWarTwoInfo.size() > 0) {
			// The same positional rule applies to guildWarTwoInfo, so button index 2 or 3 needs
			// that many entries.
			if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9) {
				// 查看战比赛事记录
				FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
				curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
				frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
			} else {

				for (int i = 0; i < guildWarTwoInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if (guildWarInfo != null && guildWarInfo.get(j) != null && guildWarInfo.containsKey(j)
								&& guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo.get(j).getGuildId()) {
							if (index == 0 && (j == 0 || j == 2 || j == 4 || j == 6)) {
								// 查看战比赛事记录
								FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
								frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
								return true;
							}

							if (index == 1 && (j == 1 || j == 3 || j == 5 || j == 7)) {
								// 查看战比赛事记录
								FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(i).getBattleTeamTwoID();
								frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Opens the battle behind third-round button index 0 or 1 from guildWarTwoInfo. In states 3,
	 * 5, 7 and 9 it goes by list position. Otherwise it goes through the winner's slot, even slots
	 * for button 0 and odd for button 1; e.g. a winner in slot 6 matches button 0. The bracket
	 * size is not checked.
	 */
	private Boolean refreshTwoButtonState(int index) {
		if (guildWarTwoInfo.size() > 0) {
			if (stateTipIndex == 3 || stateTipIndex == 5 || stateTipIndex == 7 || stateTipIndex == 9) {
				// 查看战比赛事记录
				FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck.getFrmGruildWarCheck();
				curLookBattleTeamId = guildWarTwoInfo.get(index).getBattleTeamTwoID();
				frmCheck.requestGuildWarCheckFrm(0, curLookBattleTeamId);
			} else {

				for (int i = 0; i < guildWarTwoInfo.size(); i++) {
					for (int j = 0; j < guildWarInfo.size(); j++) {
						if (guildWarInfo != null && guildWarInfo.get(j) != null && guildWarInfo.containsKey(j)
								&& guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo.get(j)
								.getGuildId()) {
							if (index == 0 && j % 2 == 0) {
								// 查看战比赛事记录
								FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
										.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo.get(
										i).getBattleTeamTwoID();
								frmCheck.requestGuildWarCheckFrm(0,
										curLookBattleTeamId);
								return true;
							}

							if (index == 1 && j % 2 != 0) {
								// 查看战比赛事记录
								FrmGuildWarsCheck frmCheck = FrmGuildWarsCheck
										.getFrmGruildWarCheck();
								curLookBattleTeamId = guildWarTwoInfo
										.get(i).getBattleTeamTwoID();
								frmCheck.requestGuildWarCheckFrm(0,
										curLookBattleTeamId);
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	public void addGuildInfo(GuildWarData info) {
	}

	/**
	 * The add methods append in arrival order, and that order is the list position the watch
	 * buttons use in states 3, 5, 7 and 9.
	 */
	public void addGuildEightInfo(GuildWarData info) {
		guildWarEightInfo.add(info);
	}

	public void addGuildFourInfo(GuildWarData info) {
		guildWarFourInfo.add(info);
	}

	public void addGuildTwoInfo(GuildWarData info) {
		guildWarTwoInfo.add(info);
	}

	public void addGuildChampionInfo(GuildWarData info) {
		guildWarChampionInfo.add(info);
	}

	/**
	 * Each clear method skips clear() on an empty collection; the end state is the same either
	 * way.
	 */
	public void clearGuildWarChampionInfo() {
		if (guildWarChampionInfo.size() > 0) {
			guildWarChampionInfo.clear();
		}
	}

	public void clearGuildWarInfo() {
		if (guildWarInfo.size() > 0) {
			guildWarInfo.clear();
		}
	}

	public void clearGuildWarEightInfo() {
		if (guildWarEightInfo.size() > 0) {
			guildWarEightInfo.clear();
		}
	}

	public void clearGuildWarFourInfo() {
		if (guildWarFourInfo.size() > 0) {
			guildWarFourInfo.clear();
		}
	}

	public void clearGuildWarTwoInfo() {
		if (guildWarTwoInfo.size() > 0) {
			guildWarTwoInfo.clear();
		}
	}

	/**
	 * Drops the images, the slot and watch button arrays and the slot labels, resets guildID to
	 * -1, and empties the result lists, the static slot map and the winner marks. It also releases
	 * the current sequence and clears currAniId so the next showPlayer loads again. stateTipIndex,
	 * isPrepared, isCreateSeq, the champion fields and the line colours keep their values.
	 */
	@Override
	public void release() {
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
		guanjuntaizi = null;
		guildID = -1;
		// Because the map is static, clearing it here empties it for every instance.
		clearGuildWarInfo();
		clearGuildWarEightInfo();
		clearGuildWarFourInfo();
		clearGuildWarTwoInfo();
		clearGuildWarChampionInfo();
		clearWinPlayerIndex();
		if (guildWarSeq != null) {
			guildWarSeq.release();
		}
		currAniId = "";
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void reset() {
	}

	/**
	 * Creates the slot and watch arrays when they are null and loads every image. An IOException
	 * is printed, and the fields after the one that failed keep their previous values.
	 */
	private void initImg() {
		if (guildName == null) {
			guildName = new ColorLabel[16];
		}
		if (guildValue == null) {
			guildValue = new ColorLabel[16];
		}
		if (warsBtn == null) {
			warsBtn = new Button[16];
		}
		if (watchWarOneBtn == null) {
			watchWarOneBtn = new Button[8];
		}
		if (watchWarTwoBtn == null) {
			watchWarTwoBtn = new Button[4];
		}
		if (watchWarThreeBtn == null) {
			watchWarThreeBtn = new Button[2];
		}

		try {
			// The background is created full-screen from a drawable resource; the other images are
			// fetched by name through ImageManager.
			backgroundImg = Image.createFullScreenImage(LoongActivity.instance, R.drawable.guildwar_bg);
			bottomImg = ImageManager.getImage("guildwar_bottom");
			bottomPressImg = ImageManager.getImage("guildwar_bottom_press");
			bottomDisbleImg = ImageManager.getImage("guildwar_bottom_hui");

			warImg = ImageManager.getImage("guildwar_look");
			warPressImg = ImageManager.getImage("guildwar_look_press");

			warProcessImg = ImageManager.getImage("guildwar_looking");
			guildwar1 = ImageManager.getImage("guildwar1");
			guildwar2 = ImageManager.getImage("guildwar2");
			guanjuntaizi = ImageManager.getImage("guildwar_guanjuntai");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets every connector to CLR_NORMAL with one loop. i>>1, i>>2 and i>>3 reach each index of
	 * the 8-, 4- and 2-entry arrays; e.g. i = 15 gives 7, 3 and 1.
	 */
	private void initLineState() {
		for (int i = 0; i < 16; i++) {
			lineColor16[i] = CLR_NORMAL;
			lineColor8[i >> 1] = CLR_NORMAL;
			lineColor4[i >> 2] = CLR_NORMAL;
			lineColor2[i >> 3] = CLR_NORMAL;
		}
	}

	/**
	 * Draws the centred background, guanjuntaizi and the stubs from paintVLine, then four passes
	 * of connectors from the slots inward to the final. Each segment is coloured by its lineColor
	 * entry.
	 */
	@Override
	public void paint(Graphics g) {
		g.drawImage(backgroundImg, World.viewWidth >> 1, World.viewHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		// guanjuntaizi is centred horizontally at the vertical middle of slot 4's rectangle, the
		// row at 48 percent.
		g.drawImage(guanjuntaizi, World.viewWidth >> 1, guildRect[4].y + (guildRect[4].height >> 1), Graphics.HCENTER | Graphics.VCENTER);
		paintVLine(g);

		// Horizontal line from each slot toward the second column, at the slot's middle height.
		// Odd slots (right column) start at their left edge and even slots at their right edge.
		// Only the node's x is used, so the line stays in its own column; e.g. slot 11 ends at
		// node 3's centre x, 74 percent across.
		for (int i = 0; i < 16; i++) {
			g.setColor(lineColor16[i]);

			if ((i + 1) % 2 == 0) {
				// Slots 8 to 15 subtract eight to pick a node; the result has the same parity as
				// the slot, so it lies in the same column.
				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x, guildRect[i].y
							+ (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x
							+ (guildRectTwo[i - guildRectTwo.length].width >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
				} else {
					g.drawLine(guildRect[i].x, guildRect[i].y
							+ (guildRect[i].height >> 1), guildRectTwo[i].x
							+ (guildRectTwo[i].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1), lineW);
				}
			} else {
				if (i >= guildRectTwo.length) {
					g.drawLine(
							guildRect[i].x + guildRect[i].width,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x
							+ (guildRectTwo[i - guildRectTwo.length].width >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
				} else {
					g.drawLine(
							guildRect[i].x + guildRect[i].width,
							guildRect[i].y + (guildRect[i].height >> 1),
							guildRectTwo[i].x + (guildRectTwo[i].width >> 1),
							guildRect[i].y + (guildRect[i].height >> 1), lineW);
				}
			}
		}

		// Second-column nodes to the third column: a horizontal line to the x of node i mod 4,
		// then a vertical line along that x. Even nodes start lineW/2 left of their centre and odd
		// nodes lineW/2 + 1 right, covering the stub below them.
		for (int i = 0; i < guildRectTwo.length; i++) {
			g.setColor(lineColor8[i]);

			if (i % 2 == 0) {
				g.drawLine(
						guildRectTwo[i].x + (guildRectTwo[i].width >> 1)
						- (lineW >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						guildRectThree[i % guildRectThree.length].x
						+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						lineW);
			} else {
				g.drawLine(
						guildRectTwo[i].x + (guildRectTwo[i].width >> 1)
						+ (lineW >> 1) + 1,
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						guildRectThree[i % guildRectThree.length].x
						+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						lineW);
			}

			// The vertical goes to third-column node i/4*2 + i%2, e.g. node 6 → 2 and node 5 → 3.
			// Nodes with i%4 of 0 or 1 start 2 above their line and the others 3 below, so each
			// pair meets from both sides.
			if (((i % 4) / 2) == 0) {
				g.setColor(lineColor8[i]);
				g.drawLine(
						guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1)
						- (lineW >> 1),
						guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectThree[i / 4 * 2 + i % 2].y
						+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1),
						lineW);
			} else {
				g.setColor(lineColor8[i]);
				g.drawLine(
						guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1)
						+ (lineW >> 1) + 1,
						guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectThree[i / 4 * 2 + i % 2].y
						+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1),
						lineW);
			}
		}

		// Third-column nodes to the inner pair, using fixed offsets 2 and 3 and a width argument
		// of 5 instead of lineW. Each draws a horizontal line to node i mod 2, then a vertical
		// one: nodes 0 and 1 start 2 above and run down to the inner node, nodes 2 and 3 start 3
		// below and run up to it.
		for (int i = 0; i < guildRectThree.length; i++) {
			g.setColor(lineColor4[i]);

			if (i % 2 == 0) {
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width >> 1) - 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1)
						+ 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			} else {
				g.drawLine(
						guildRectThree[i].x + (guildRectThree[i].width >> 1)
						+ 2 + 1,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1)
						+ 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			}

			if (i / 2 == 0) {
				g.setColor(lineColor4[i]);
				g.drawLine(
						guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y + (guildRectThree[i].height >> 1)
						- 2,
						guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
						+ (guildRectFour[i % guildRectFour.length].height >> 1),
						5);
			} else {
				g.setColor(lineColor4[i]);
				g.drawLine(
						guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y + (guildRectThree[i].height >> 1)
						+ 2 + 1,
						guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
						+ (guildRectFour[i % guildRectFour.length].height >> 1),
						5);
			}
		}

		// Each inner node gets one horizontal line at its own height to the final's centre x.
		for (int i = 0; i < guildRectFour.length; i++) {
			g.setColor(lineColor2[i]);
			g.drawLine(guildRectFour[i].x + (guildRectFour[i].width >> 1) - 2,
					guildRectFour[i].y + (guildRectFour[i].height >> 1),
					guildRectfive.x + (guildRectfive.width >> 1),
					guildRectFour[i].y + (guildRectFour[i].height >> 1), 5);
		}
	}

	/**
	 * Vertical stubs in the second column. Each slot pair shares one node, e.g. slots 4 and 6 feed
	 * node 2, and the line runs along that node's centre x from the slot's middle height to the
	 * node's. The first slot of a pair starts lineW/2 above its row and the second lineW/2 + 1
	 * below, so the stub spans the horizontal line it meets.
	 */
	private void paintVLine(Graphics g) {
		for (int i = 0; i < 16; i++) {
			if ((i + 1) % 2 == 0) {

				g.setColor(lineColor16[i]);
				if (i == 1) {
					g.drawLine(guildRectTwo[1].x
							+ (guildRectTwo[1].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1),
							guildRectTwo[1].x + (guildRectTwo[1].width >> 1),
							guildRectTwo[1].y + (guildRectTwo[1].height >> 1),
							lineW);
				} else if (i == 3) {
					g.drawLine(guildRectTwo[1].x
							+ (guildRectTwo[1].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1,
							guildRectTwo[1].x + (guildRectTwo[1].width >> 1),
							guildRectTwo[1].y + (guildRectTwo[1].height >> 1),
							lineW);
				} else if (i == 5) {
					g.drawLine(guildRectTwo[3].x
							+ (guildRectTwo[3].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1),
							guildRectTwo[3].x + (guildRectTwo[3].width >> 1),
							guildRectTwo[3].y + (guildRectTwo[3].height >> 1),
							lineW);
				} else if (i == 7) {
					g.drawLine(guildRectTwo[3].x
							+ (guildRectTwo[3].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1,
							guildRectTwo[3].x + (guildRectTwo[3].width >> 1),
							guildRectTwo[3].y + (guildRectTwo[3].height >> 1),
							lineW);
				} else if (i == 9) {
					g.drawLine(guildRectTwo[5].x
							+ (guildRectTwo[5].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1),
							guildRectTwo[5].x + (guildRectTwo[5].width >> 1),
							guildRectTwo[5].y + (guildRectTwo[5].height >> 1),
							lineW);
				} else if (i == 11) {
					g.drawLine(guildRectTwo[5].x
							+ (guildRectTwo[5].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1,
							guildRectTwo[5].x + (guildRectTwo[5].width >> 1),
							guildRectTwo[5].y + (guildRectTwo[5].height >> 1),
							lineW);
				} else if (i == 13) {
					g.drawLine(guildRectTwo[7].x
							+ (guildRectTwo[7].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1),
							guildRectTwo[7].x + (guildRectTwo[7].width >> 1),
							guildRectTwo[7].y + (guildRectTwo[7].height >> 1),
							lineW);
				} else if (i == 15) {
					g.drawLine(guildRectTwo[7].x
							+ (guildRectTwo[7].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1,
							guildRectTwo[7].x + (guildRectTwo[7].width >> 1),
							guildRectTwo[7].y + (guildRectTwo[7].height >> 1),
							lineW);
				}
			} else {
				g.setColor(lineColor16[i]);
				if (i == 0) {
					g.drawLine(guildRectTwo[0].x
							+ (guildRectTwo[0].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1),
							guildRectTwo[0].x + (guildRectTwo[0].width >> 1),
							guildRectTwo[0].y + (guildRectTwo[0].height >> 1),
							lineW);
				} else if (i == 2) {
					g.drawLine(guildRectTwo[0].x
							+ (guildRectTwo[0].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1,
							guildRectTwo[0].x + (guildRectTwo[0].width >> 1),
							guildRectTwo[0].y + (guildRectTwo[0].height >> 1),
							lineW);
				} else if (i == 4) {
					g.drawLine(guildRectTwo[2].x
							+ (guildRectTwo[2].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1),
							guildRectTwo[2].x + (guildRectTwo[2].width >> 1),
							guildRectTwo[2].y + (guildRectTwo[2].height >> 1),
							lineW);
				} else if (i == 6) {
					g.drawLine(guildRectTwo[2].x
							+ (guildRectTwo[2].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1,
							guildRectTwo[2].x + (guildRectTwo[2].width >> 1),
							guildRectTwo[2].y + (guildRectTwo[2].height >> 1),
							lineW);
				} else if (i == 8) {
					g.drawLine(guildRectTwo[4].x
							+ (guildRectTwo[4].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1),
							guildRectTwo[4].x + (guildRectTwo[4].width >> 1),
							guildRectTwo[4].y + (guildRectTwo[4].height >> 1),
							lineW);
				} else if (i == 10) {
					g.drawLine(guildRectTwo[4].x
							+ (guildRectTwo[4].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1,
							guildRectTwo[4].x + (guildRectTwo[4].width >> 1),
							guildRectTwo[4].y + (guildRectTwo[4].height >> 1),
							lineW);
				} else if (i == 12) {
					g.drawLine(guildRectTwo[6].x
							+ (guildRectTwo[6].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1),
							guildRectTwo[6].x + (guildRectTwo[6].width >> 1),
							guildRectTwo[6].y + (guildRectTwo[6].height >> 1),
							lineW);
				} else if (i == 14) {
					g.drawLine(guildRectTwo[6].x
							+ (guildRectTwo[6].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1,
							guildRectTwo[6].x + (guildRectTwo[6].width >> 1),
							guildRectTwo[6].y + (guildRectTwo[6].height >> 1),
							lineW);
				}
			}
		}
	}

	/**
	 * Refresh for one or two guilds, which meet directly in the final. It sets state-specific
	 * labels and the final's button, then the slot texts, then the slot looks and lines for the
	 * champion state.
	 */
	private void refreshTeamData() {
		// Labels change only in states 0, 1, 8, 9 and 10; other states keep the previous text.
		if (stateTipIndex == 0) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_MeiZhouWuGongBu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
			championGuildInfo(false);
		} else if (stateTipIndex == 1) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhutip1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_tip));
			championGuildInfo(false);
		} else if (stateTipIndex == 8) {
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu1));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start1time2));
			championGuildInfo(false);
		} else if (stateTipIndex == 9) {
			// 加入图片流
            if (isCreateSeq[0]) {
            	// Clearing the flag before the swap means later cycles in state 9 keep this
            	// sequence instead of building a new one each time.
            	isCreateSeq[0] = false;
            	watchWarChampionBtn.setVisible(true);
            	watchWarChampionBtn.setEnabled(true);
            	watchWarChampionBtn.setbackgroudImage("");
            	getImgSeq();
            	watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
            }
            lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start1));
            lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_gongbu2));
			championGuildInfo(false);
		} else if (stateTipIndex == 10) {
			// In state 10 the final's button is shown only when champion data exist, because its
			// click reads the first champion entry.
			if (guildWarChampionInfo.size() > 0) {
				watchWarChampionBtn.setVisible(true);
				watchWarChampionBtn.setbackgroudImage(warImg);
				watchWarChampionBtn.setEnabled(true);
			} else {
				watchWarChampionBtn.setVisible(false);
			}
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunction_MeiZhouWu12DianGB));
			lblStateTipDown.setTitle("");
			championGuildInfo(true);
		}
		// Names and worth are rewritten from the slot map on each cycle; worth is the localized
		// label followed by Utilities.getMoneyString of the value.
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				guildName[i].setTitle(guildWarInfo.get(i).getGuildName());

				String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);

				guildValue[i].setTitle(shenjia
						+ Utilities
						.getMoneyString(guildWarInfo.get(i).getGuildValue()));
				// After the champion is announced, only the slot holding guildID keeps bottomImg
				// and 0xFFFF00 worth text; the other gets bottomDisbleImg and 0x808080. In other
				// states bottomImg is restored.
				if (guildWarChampionInfo.size() > 0 && stateTipIndex == 10) {
					if (guildWarInfo.get(i).getGuildId() == guildID) {
						warsBtn[i].setbackgroudImage(bottomImg);
						guildValue[i].setFtColor(0xFFFF00);
					} else {
						warsBtn[i].setbackgroudImage(bottomDisbleImg);
						guildValue[i].setFtColor(0x808080);
					}
				} else {
					warsBtn[i].setbackgroudImage(bottomImg);
				}
			}
		}

		for (int i = guildWarInfo.size(); i < 16; i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				warsBtn[i].setbackgroudImage(bottomDisbleImg);
				guildValue[i].setFtColor(0x808080);
			}
		}

		// With at most two guilds k is 0 or 1, which is inside every lineColor array including the
		// two-entry lineColor2, so the champion's whole path is lit. In any other case every line
		// is reset.
		if (guildWarChampionInfo.size() > 0 && stateTipIndex == 10) {
			for (int k = 0; k < guildWarInfo.size(); k++) {
				if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k)) {
					if (guildWarInfo.get(k).getGuildId() == guildID) {
						lineColor2[k] = CLR_WIN;
						lineColor4[k] = CLR_WIN;
						lineColor8[k] = CLR_WIN;
						lineColor16[k] = CLR_WIN;
					}
				}
			}
		} else {
			initLineState();
		}
	}

	/**
	 * Shows or hides the champion block. With true, both name labels appear; the figure appears
	 * only when championJob is above 0. The titles are set only when championGuildName is not
	 * empty, and the guild title gets the localized suffix. championGuildName must be set before a
	 * true call, because equals is called on it.
	 */
	private void championGuildInfo(boolean isChampionInfo) {
		if (isChampionInfo) {
			lblChampionGuildName.setVisible(true);
			lblChampionMasterName.setVisible(true);
			if (championJob > 0) {
				championPlayer.setVisible(true);
				showPlayer(championSex, championJob);
			} else {
				championPlayer.setVisible(false);
			}

			if (!championGuildName.equals("")) {
				lblChampionGuildName.setTitle(championGuildName
						+ Utilities.getLocalizeString(R.string.GuildWarFunction_BangZhu));
				lblChampionMasterName.setTitle(championMasterName);
			}
		} else {
			lblChampionGuildName.setVisible(false);
			lblChampionMasterName.setVisible(false);
			championPlayer.setVisible(false);
		}
	}

	private void showPlayer(byte curSex, int job) {
		// Animation key from job and sex, e.g. job 3 and sex 1 give ani_3_1, loaded from
		// /ani_3_1.ctn.
		String aniId = "ani_" + job + "_" + curSex;

		// A new player is created only when the key changes, so repeated calls in state 10 keep
		// the running animation.
		if (!aniId.equals(currAniId)) {
			// 换了一个新的动画
			currAniId = aniId;
			CartoonPlayer player = CartoonPlayer.playCartoon(new PipAnimateSet(
					World.findResource("/" + aniId + ".ctn", false)),
					13, 0, 0, true);
			championPlayer.setBackgroundPlayer(player,
					13);
		}
	}

	/**
	 * Refresh for three or four guilds, with one round before the final. guildWarTwoInfo holds
	 * that round and watchWarOneBtn[0] and [1] open it, even slots on button 0 and odd slots on
	 * button 1.
	 */
	private void refreshTwoTeamData() {
		if (stateTipIndex == 0) {
			lblStateTipUp
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunction_MeiZhouWu12DianGB));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunction_XiangQingQCKBSGZ));
			championGuildInfo(false);
		} else if (stateTipIndex == 1) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhutip1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_tip));
			championGuildInfo(false);
		}

		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				guildName[i].setTitle(guildWarInfo.get(i).getGuildName());

				String shenjia = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);

				guildValue[i].setTitle(shenjia + Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
			}
		}

		// The branch depends on which results exist. With round results plus champion data it
		// handles states 9 and 10; with round results only, states 7 and 8 plus winner marking;
		// with no results, state 6.
		if (guildWarTwoInfo.size() > 0) {
			if (guildWarChampionInfo.size() > 0) {
				// Champion announced: the champion's slot is marked, and the second- and
				// third-round buttons of filled slots are hidden. One first-round button is shown
				// per result, and the final's button and champion details are shown.
				if (stateTipIndex == 10) {
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							if (guildWarInfo.get(i).getGuildId() == guildID) {
								winPlayerIndex.put(i, 1); // 添加赢得比赛的帮会索引
							}
							watchWarTwoBtn[i >> 2].setVisible(false);
							watchWarThreeBtn[i >> 3].setVisible(false);
						}
					}
					// With a single result only button 0 is shown and enabled; button 1 is hidden
					// and disabled.
					if (guildWarTwoInfo.size() == 1) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					} else {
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
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunction_MeiZhouWu12DianGB));
					lblStateTipDown.setTitle("");
					championGuildInfo(true);
				} else if (stateTipIndex == 9) {
					if (guildWarTwoInfo.size() == 1) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					} else {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}

	                // 加入图片流
	                if (isCreateSeq[0]) {
	                	isCreateSeq[0] = false;
	                	watchWarChampionBtn.setVisible(true);
	                	watchWarChampionBtn.setEnabled(true);
	                	watchWarChampionBtn.setbackgroudImage("");
	                	getImgSeq();
	                	watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
	                }
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start1));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_gongbu3));
					championGuildInfo(false);
				}
			} else {
				// State 8 with round results and no champion data: with three guilds only button 0
				// shows, and with four both show; the final's button is hidden.
				if (stateTipIndex == 8) {
					for (int i = 0; i < guildWarInfo.size(); i++) {
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}

					if (guildWarInfo.size() == 3) {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);

						watchWarOneBtn[1].setVisible(false);
						watchWarOneBtn[1].setEnabled(false);
					} else {
						watchWarOneBtn[0].setVisible(true);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setbackgroudImage(warImg);
						watchWarOneBtn[1].setVisible(true);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setbackgroudImage(warImg);
					}

					watchWarChampionBtn.setVisible(false);

					// 更新上下文本
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu1));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start1time3));
					championGuildInfo(false);
				} else if (stateTipIndex == 7) {
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
							watchWarTwoBtn[i >> 2].setVisible(false);
							watchWarThreeBtn[i >> 3].setVisible(false);
						}
					}

					if (guildWarInfo.size() == 3) {
						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						}
						watchWarOneBtn[1].setVisible(false);
					} else {
						if (isCreateSeq[0]) {
							isCreateSeq[0] = false;
							watchWarOneBtn[0].setEnabled(true);
							watchWarOneBtn[0].setVisible(true);
							watchWarOneBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						}

						if (isCreateSeq[1]) {
							isCreateSeq[1] = false;
							watchWarOneBtn[1].setEnabled(true);
							watchWarOneBtn[1].setVisible(true);
							watchWarOneBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
						}
					}

					watchWarChampionBtn.setVisible(false);

					// 更新上下文本
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start2));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu1time2));
					championGuildInfo(false);
				}

				// From state 8, each round winner is marked by matching its guild id to a slot. In
				// every state the second- and third-round buttons of the slots are hidden.
				for (int i = 0; i < guildWarInfo.size(); i++) {
					for (int j = 0; j < guildWarTwoInfo.size(); j++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)
								&& guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID()) {
							if (stateTipIndex >= 8) {
								winPlayerIndex.put(i, 1); // 添加赢得比赛的帮会索引
							}
						}
					}
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}

				// With three guilds the odd side holds only slot 1, so it has no opponent and is
				// marked as advancing in every state that reaches this branch.
				if (guildWarInfo.size() == 3) {
					winPlayerIndex.put(1, 1); // 添加赢得比赛的帮会索引
				}
			}
		} else {
			if (stateTipIndex == 6) {
				for (int i = 0; i < guildWarInfo.size(); i++) {
					show8Button(i, 2);
					show4Button(i, 2);
					show2Button(i, 2);
				}

				// 更新上下文本
				lblStateTipUp.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunc_xiazhu2));
				lblStateTipDown
				.setTitle(Utilities
						.getLocalizeString(R.string.GuildWarFunc_start2time2));

				watchWarChampionBtn.setVisible(false);
			}
		}

		// Slot looks shared by the refresh routines. Once any slot is marked, marked slots get
		// bottomImg and 0xFFFF00 worth text and the rest get bottomDisbleImg and 0x808080, all
		// still enabled so their details stay reachable. With no marks, every filled slot looks
		// normal.
		if (winPlayerIndex.size() > 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i)
						&& winPlayerIndex.get(i) == 1
						&& winPlayerIndex != null) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0xFFFF00);
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		} else {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0xFFFF00);
				}
			}
		}

		// Slots at or above the map size are greyed only if a guild is stored under such a key.
		for (int i = guildWarInfo.size(); i < 16; i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				warsBtn[i].setbackgroudImage(bottomDisbleImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0x808080);
			}
		}

		// Lines from state 8 on. With one result: the winner's slot line, lineColor4 and
		// lineColor8 entries 0 and 1, and slot 1's line, matching the slot marked above. With two
		// results: the same node entries and each winner's slot line.
		if (guildWarTwoInfo.size() > 0) {
			if (stateTipIndex >= 8) {
				if (guildWarTwoInfo.size() == 1) {
					for (int k = 0; k < guildWarInfo.size(); k++) {
						if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k)
								&& guildWarTwoInfo.get(0).getSuccessTwoID() == guildWarInfo.get(k)
								.getGuildId()) {
							lineColor16[k] = CLR_WIN;
						}
					}

					lineColor4[0] = CLR_WIN;
					lineColor4[1] = CLR_WIN;

					lineColor8[0] = CLR_WIN;
					lineColor8[1] = CLR_WIN;

					lineColor16[1] = CLR_WIN;
				} else {
					lineColor4[0] = CLR_WIN;
					lineColor4[1] = CLR_WIN;

					lineColor8[0] = CLR_WIN;
					lineColor8[1] = CLR_WIN;

					for (int i = 0; i < guildWarTwoInfo.size(); i++) {
						for (int k = 0; k < guildWarInfo.size(); k++) {
							if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k)
									&& guildWarTwoInfo.get(i).getSuccessTwoID() == guildWarInfo
									.get(k).getGuildId()) {
								lineColor16[k] = CLR_WIN;
							}
						}
					}
				}

				// Champion line: the champion slot's parity picks the inner node, even slots
				// lighting lineColor2[0] and odd slots lineColor2[1].
				if (stateTipIndex == 10 && guildWarChampionInfo.size() > 0) {
					for (int k = 0; k < guildWarInfo.size(); k++) {
						if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k)) {
							if (guildWarInfo.get(k).getGuildId() == guildID) {
								if (k % 2 == 0) {
									lineColor2[0] = CLR_WIN;
								} else {
									lineColor2[1] = CLR_WIN;
								}
							}
						}
					}
				}
			}
		} else {
			initLineState();
		}
	}

	/**
	 * Refresh for five to eight guilds, with two rounds before the final. guildWarFourInfo holds
	 * the first round (watchWarOneBtn 0 to 3), guildWarTwoInfo the second (watchWarTwoBtn 0 and 1)
	 * and guildWarChampionInfo the final. The branches nest by which lists are filled, then by
	 * state.
	 */
	private void refreshFourTeamData() {
		if (stateTipIndex == 0) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_zhouwutip));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_guize));
			championGuildInfo(false);
		} else if (stateTipIndex == 1) {
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhutip1));
			lblStateTipDown.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_tip));
			championGuildInfo(false);
		}
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				guildName[i].setTitle(guildWarInfo.get(i).getGuildName());

				String shenjia = Utilities
						.getLocalizeString(R.string.GuildWarFunc_shenjia);

				guildValue[i].setTitle(shenjia
						+ Utilities
						.getMoneyString(guildWarInfo.get(i)
								.getGuildValue()));
			}
		}

		if (guildWarFourInfo.size() > 0) {
			if (guildWarTwoInfo.size() > 0) {
				if (guildWarChampionInfo.size() > 0) {
					// State 10: every first- and second-round winner's button is shown, the
					// champion is marked, and the final's button and champion details are shown.
					if (stateTipIndex == 10) {
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int k = 0; k < guildWarFourInfo.size(); k++) {
								if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)
										&& guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(k)
										.getSuccessFourID()) {
									// Slot to first-round button: {0,2} → 0, {1,3} → 1, {4,6} → 2,
									// and the remaining slots 5 and 7 → 3. Only slots holding a
									// winner show their button.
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

						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int k = 0; k < guildWarTwoInfo.size(); k++) {
								if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)
										&& guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(k)
										.getSuccessTwoID()) {
									// Second-round buttons go by parity: a winner in an even slot
									// shows button 0, and one in an odd slot shows button 1.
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

						// Only the champion's slot is added here; marks added in earlier states
						// stay in the map.
						for (int i = 0; i < guildWarInfo.size(); i++) {
							if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
								// 添加赢得比赛的帮会索引
								if (guildWarInfo.get(i).getGuildId() == guildID) {
									winPlayerIndex.put(i, 1);
								}
							}
						}

						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage(warImg);
						lblStateTipUp.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_gongbutip));
						lblStateTipDown.setTitle("");
						championGuildInfo(true);
					} else if (stateTipIndex == 9) {
						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int k = 0; k < guildWarFourInfo.size(); k++) {
								if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)
										&& guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(k)
										.getSuccessFourID()) {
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

						for (int i = 0; i < guildWarInfo.size(); i++) {
							for (int k = 0; k < guildWarTwoInfo.size(); k++) {
								if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)
										&& guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(k)
										.getSuccessTwoID()) {
									// 添加赢得比赛的帮会索引
									winPlayerIndex.put(i, 1);
									if (i % 2 == 0) {
										watchWarTwoBtn[0].setVisible(true);
										watchWarTwoBtn[0].setEnabled(true);
										watchWarTwoBtn[0]
												.setbackgroudImage(warImg);
									} else {
										watchWarTwoBtn[1].setVisible(true);
										watchWarTwoBtn[1].setEnabled(true);
										watchWarTwoBtn[1]
												.setbackgroudImage(warImg);
									}
								}
							}
						}

						// 加入图片流
		                if (isCreateSeq[0]) {
		                	isCreateSeq[0] = false;
		                	watchWarChampionBtn.setbackgroudImage("");
		                	getImgSeq();
		                	watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
		                	watchWarChampionBtn.setEnabled(true);
		                	watchWarChampionBtn.setVisible(true);
		                }

						lblStateTipUp.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_start1));
						lblStateTipDown.setTitle(Utilities
								.getLocalizeString(R.string.GuildWarFunc_gongbu4));
						championGuildInfo(false);
					}
				} else if (stateTipIndex == 8) {
					// State 8 with both rounds' results and no champion: first-round winners are
					// marked and their buttons shown, and second-round winners are marked and
					// shown by parity.
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_xiazhu1));
					lblStateTipDown
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_start1time5));
					championGuildInfo(false);

					// Free passes follow the pairing {4,6} and {5,7}. With 5 guilds slot 4 has no
					// partner, with 6 neither 4 nor 5 does, and with 7 slot 5 lacks 7, so these
					// slots are marked as advancing. With 8 guilds every slot has a partner.
					if (guildWarInfo.size() == 5) {
						winPlayerIndex.put(4, 1); // 添加赢得比赛的帮会索引
					} else if (guildWarInfo.size() == 6) {
						winPlayerIndex.put(4, 1); // 添加赢得比赛的帮会索引
						winPlayerIndex.put(5, 1); // 添加赢得比赛的帮会索引
					} else if (guildWarInfo.size() == 7) {
						winPlayerIndex.put(5, 1); // 添加赢得比赛的帮会索引
					}

					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int k = 0; k < guildWarFourInfo.size(); k++) {
							if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)
									&& guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(k)
									.getSuccessFourID()) {
								// 添加赢得比赛的帮会索引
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

					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int k = 0; k < guildWarTwoInfo.size(); k++) {
							if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)
									&& guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
									.get(k).getSuccessTwoID()) {
								// 添加赢得比赛的帮会索引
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
				} else if (stateTipIndex == 7) {
					// State 7: the second round is being played, so its buttons get the two-frame
					// sequence, button 1 only with six or more guilds. First-round winners stay
					// marked and their buttons shown.
					lblStateTipUp.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_start2));
					lblStateTipDown
					.setTitle(Utilities
							.getLocalizeString(R.string.GuildWarFunc_start1time4));
					championGuildInfo(false);
					if (guildWarInfo.size() <= 5) {
						// 加入图片流
		                if (isCreateSeq[0]) {
		                	isCreateSeq[0] = false;
		                	watchWarTwoBtn[0].setbackgroudImage("");
		                	getImgSeq();
		                	watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
			            	watchWarTwoBtn[0].setEnabled(true);
			            	watchWarTwoBtn[0].setVisible(true);
		                }
					} else {
						// 加入图片流
		                if (isCreateSeq[0]) {
		                	isCreateSeq[0] = false;
		                	watchWarTwoBtn[0].setbackgroudImage("");
		                	getImgSeq();
		                	watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
		                	watchWarTwoBtn[0].setEnabled(true);
		                	watchWarTwoBtn[0].setVisible(true);
		                }
						// 加入图片流
		                if (isCreateSeq[1]) {
		                	isCreateSeq[1] = false;
		                	watchWarTwoBtn[1].setbackgroudImage("");
		                	getImgSeq();
		                	watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
		                	watchWarTwoBtn[1].setEnabled(true);
		                	watchWarTwoBtn[1].setVisible(true);
		                }
					}

					for (int i = 0; i < guildWarInfo.size(); i++) {
						for (int k = 0; k < guildWarFourInfo.size(); k++) {
							if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)
									&& guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(k)
									.getSuccessFourID()) {
								// 添加赢得比赛的帮会索引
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
			} else if (stateTipIndex == 6) {
				// State 6: first-round results are in but the second round is not; winners are
				// marked, their first-round buttons shown and the final's button hidden.
				for (int i = 0; i < guildWarInfo.size(); i++) {
					for (int k = 0; k < guildWarFourInfo.size(); k++) {
						if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)
								&& guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(k)
								.getSuccessFourID()) {
							// 添加赢得比赛的帮会索引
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

				watchWarChampionBtn.setVisible(false);
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu2));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start2time3));
				championGuildInfo(false);
			} else if (stateTipIndex == 5) {
				// State 5: the first round is being played and its buttons get the two-frame
				// sequence. All four do so with 8 guilds, where slot i uses button i>>1 (0 to 3);
				// buttons 0 and 1 with 5 or 6 guilds; buttons 0 to 2 with 7.
				if (guildWarInfo.size() == 8) {
					for (int i = 0; i < guildWarInfo.size(); i++) {
						if (isCreateSeq[i >> 1]) {
							isCreateSeq[i >> 1] = false;
		                	watchWarOneBtn[i >> 1].setbackgroudImage("");
		                	getImgSeq();
		                	watchWarOneBtn[i >> 1].setbackgroudImageSequences(guildWarSeq);
			            	watchWarOneBtn[i >> 1].setEnabled(true);
			            	watchWarOneBtn[i >> 1].setVisible(true);
		                }
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
				} else if (guildWarInfo.size() == 5
						|| guildWarInfo.size() == 6) {
					// 加入图片流
	                if (isCreateSeq[0]) {
	                	isCreateSeq[0] = false;
	                	watchWarOneBtn[0].setbackgroudImage("");
	                	getImgSeq();
	                	watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
		            	watchWarOneBtn[0].setEnabled(true);
		            	watchWarOneBtn[0].setVisible(true);
	                }
					// 加入图片流
	                if (isCreateSeq[1]) {
	                	isCreateSeq[1] = false;
	                	watchWarOneBtn[1].setbackgroudImage("");
	                	getImgSeq();
	                	watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
	                	watchWarOneBtn[1].setEnabled(true);
	                	watchWarOneBtn[1].setVisible(true);
	                }
				} else if (guildWarInfo.size() == 7) {
					// 加入图片流
	                if (isCreateSeq[0]) {
	                	isCreateSeq[0] = false;
	                	watchWarOneBtn[0].setbackgroudImage("");
	                	getImgSeq();
	                	watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
	                	watchWarOneBtn[0].setEnabled(true);
	                	watchWarOneBtn[0].setVisible(true);
	                }
					// 加入图片流
	                if (isCreateSeq[1]) {
	                	isCreateSeq[1] = false;
	                	watchWarOneBtn[1].setbackgroudImage("");
	                	getImgSeq();
	                	watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
	                	watchWarOneBtn[1].setEnabled(true);
	                	watchWarOneBtn[1].setVisible(true);
	                }
					// 加入图片流
	                if (isCreateSeq[2]) {
	                	isCreateSeq[2] = false;
	                	watchWarOneBtn[2].setbackgroudImage("");
	                	getImgSeq();
	                	watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
	                	watchWarOneBtn[2].setEnabled(true);
	                	watchWarOneBtn[2].setVisible(true);
	                }
				}
				watchWarChampionBtn.setVisible(false);
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_start4));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildWarFunc_xiazhu2time2));
				championGuildInfo(false);
			}
		} else if (stateTipIndex == 4) {
			// State 4 without first-round results: every watch button of the filled slots is
			// hidden.
			for (int i = 0; i < guildWarInfo.size(); i++) {
				show8Button(i, 2);
				show4Button(i, 2);
				show2Button(i, 2);
			}
			// 更新上下文本
			lblStateTipUp.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_xiazhu4));
			lblStateTipDown
			.setTitle(Utilities
					.getLocalizeString(R.string.GuildWarFunc_start4time3));

			watchWarChampionBtn.setVisible(false);
		}

		// The same marked-or-grey slot looks as in refreshTwoTeamData.
		if (winPlayerIndex.size() > 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i)
						&& winPlayerIndex.get(i) == 1
						&& winPlayerIndex != null) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0xFFFF00);
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		} else {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0xFFFF00);
				}
			}
		}

		for (int i = guildWarInfo.size(); i < 16; i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				warsBtn[i].setbackgroudImage(bottomDisbleImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0x808080);
			}
		}

		// Lines: from state 6, the first-round winners' slot lines; from state 8, the
		// second-column node of each second-round winner's pair; then the free-pass slots by guild
		// count. States 9 and 10 also light both third-column lines, and state 10 lights the
		// champion's side of the final.
		if (guildWarFourInfo.size() > 0) {
			for (int i = 0; i < guildWarFourInfo.size(); i++) {
				for (int k = 0; k < guildWarInfo.size(); k++) {
					if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k) && guildWarInfo
							.get(k).getGuildId() == guildWarFourInfo
							.get(i).getSuccessFourID()) {
						if (stateTipIndex >= 6) {
							lineColor16[k] = CLR_WIN;
						}
					}
				}
			}

			for (int i = 0; i < guildWarTwoInfo.size(); i++) {
				for (int k = 0; k < guildWarInfo.size(); k++) {
					if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k) && guildWarInfo
							.get(k).getGuildId() == guildWarTwoInfo.get(i)
							.getSuccessTwoID()) {
						if (stateTipIndex >= 8) {
							if (k == 0 || k == 2) {
								lineColor8[0] = CLR_WIN;
							} else if (k == 1 || k == 3) {
								lineColor8[1] = CLR_WIN;
							} else if (k == 4 || k == 6) {
								lineColor8[2] = CLR_WIN;
							} else if (k == 5 || k == 7) {
								lineColor8[3] = CLR_WIN;
							}
						}
					}
				}
			}

			// Free-pass lines match the marks above: slot 4 plus lineColor8[1] for 5 guilds, slots
			// 4 and 5 for 6, slot 5 for 7.
			if (guildWarInfo.size() == 5 && stateTipIndex >= 6) {
				if (stateTipIndex >= 8 || stateTipIndex <= 10) {
					lineColor8[1] = CLR_WIN;
				}
				lineColor16[4] = CLR_WIN;
			} else if (guildWarInfo.size() == 6 && stateTipIndex >= 6) {
				lineColor16[4] = CLR_WIN;
				lineColor16[5] = CLR_WIN;
			} else if (guildWarInfo.size() == 7 && stateTipIndex >= 6) {
				lineColor16[5] = CLR_WIN;
			}

			if (stateTipIndex == 9 || stateTipIndex == 10) {
				lineColor4[0] = CLR_WIN;
				lineColor4[1] = CLR_WIN;
			}

			if (guildWarChampionInfo.size() > 0 && stateTipIndex == 10) {
				for (int k = 0; k < guildWarInfo.size(); k++) {
					if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k)) {
						if (guildWarInfo.get(k).getGuildId() == guildID) {
							if (k % 2 == 0) {
								lineColor2[0] = CLR_WIN;
							} else {
								lineColor2[1] = CLR_WIN;
							}
						}
					}
				}
			}
		} else {
			initLineState();
		}
	}

	/**
	 * Refresh for nine to sixteen guilds, with three rounds before the final. For each filled slot
	 * it sets the texts and, from which result lists are filled and the state, calls show8Button,
	 * show4Button and show2Button. Flag 0 shows, 1 puts on the two-frame sequence once, and 2
	 * hides; the routine also marks advancing slots. Labels come from battleInfoTip instead.
	 */
	private void refreshEightTeamData() {
		// Each filled slot drives the buttons at its own position, so the two slots of a pair set
		// the same button twice with the same flag.
		for (int i = 0; i < guildWarInfo.size(); i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {
				guildName[i].setTitle(guildWarInfo.get(i).getGuildName());

				String shenjia = Utilities
						.getLocalizeString(R.string.GuildWarFunc_shenjia);

				guildValue[i].setTitle(shenjia
						+ Utilities
						.getMoneyString(guildWarInfo.get(i)
								.getGuildValue()));

				// Result lists are checked from the first round inward; a later list is consulted
				// only when every earlier one has entries.
				if (guildWarEightInfo.size() > 0) {
					if (guildWarFourInfo.size() > 0) {
						if (guildWarTwoInfo.size() > 0) {
							if (guildWarChampionInfo.size() > 0) {
								// State 10: all round buttons for this slot and the final's button
								// are shown, and only the champion is marked.
								if (stateTipIndex == 10) {
									if (guildWarInfo.get(i).getGuildId() == guildID) {
										winPlayerIndex.put(i, 1);
									}

									show8Button(i, 0);
									show4Button(i, 0);
									show2Button(i, 0);
									watchWarChampionBtn.setVisible(true);
									watchWarChampionBtn.setEnabled(true);
									watchWarChampionBtn
									.setbackgroudImage(warImg);
								} else if (stateTipIndex == 9) {
									// State 9: all three rounds have results and the final is
									// being played. The final's button gets the sequence once and
									// third-round winners (guildWarTwoInfo) are marked. When that
									// list has a single entry, second-round winners are marked
									// too.
									show8Button(i, 0);
									show4Button(i, 0);
									show2Button(i, 0);
									// 加入图片流
					                if (isCreateSeq[0]) {
					                	isCreateSeq[0] = false;
					                	watchWarChampionBtn.setEnabled(true);
					                	watchWarChampionBtn.setVisible(true);
					                	getImgSeq();
					                	watchWarChampionBtn.setbackgroudImage("");
					                	watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
					                }

									for (int k = 0; k < guildWarTwoInfo.size(); k++) {
										if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo
												.get(k).getSuccessTwoID()) {
											// 添加赢得比赛的帮会索引
											winPlayerIndex.put(i, 1);
										}
									}
									if(guildWarTwoInfo.size()==1){
										for (int k = 0; k < guildWarFourInfo.size(); k++) {
											if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
													.get(k).getSuccessFourID()) {
												// 添加赢得比赛的帮会索引
												winPlayerIndex.put(i, 1);
											}
										}	
									}

								}
							} else if (stateTipIndex == 8) {
								show8Button(i, 0);
								show4Button(i, 0);
								show2Button(i, 0);

								for (int k = 0; k < guildWarTwoInfo.size(); k++) {
									if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(k).getSuccessTwoID()) {// 添加赢得比赛的帮会索引
										winPlayerIndex.put(i, 1);
									}
								}
								if(guildWarTwoInfo.size()==1){
									for (int k = 0; k < guildWarFourInfo.size(); k++) {
										if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
												.get(k).getSuccessFourID()) {
											// 添加赢得比赛的帮会索引
											winPlayerIndex.put(i, 1);
										}
									}	
								}

							} else if (stateTipIndex == 7) {
								// State 7: the third round is being played, so its button gets the
								// sequence; first- and second-round buttons are shown and
								// second-round winners marked.
								show8Button(i, 0);
								show4Button(i, 0);
								show2Button(i, 1);
								watchWarChampionBtn.setVisible(false);

								for (int k = 0; k < guildWarFourInfo.size(); k++) {
									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(k).getSuccessFourID()) {
										// 添加赢得比赛的帮会索引
										winPlayerIndex.put(i, 1);
									}
								}

							}
						} else {
							// State 6: the third round has not started, so its buttons are hidden
							// and second-round winners marked.
							if (stateTipIndex == 6) {
								show8Button(i, 0);
								show4Button(i, 0);
								show2Button(i, 2);
								watchWarChampionBtn.setVisible(false);

								for (int k = 0; k < guildWarFourInfo.size(); k++) {
									if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo
											.get(k).getSuccessFourID()) {
										// 添加赢得比赛的帮会索引
										winPlayerIndex.put(i, 1);
									}
								}
							} else if (stateTipIndex == 5) {
								// State 5: the second round is being played, so its buttons get
								// the sequence, third-round buttons are hidden and first-round
								// winners marked.
								show8Button(i, 0);
								show4Button(i, 1);
								show2Button(i, 2);

								watchWarChampionBtn.setVisible(false);

								for (int k = 0; k < guildWarEightInfo.size(); k++) {
									if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo
											.get(k).getSuccessEightID()) {
										// 添加赢得比赛的帮会索引
										winPlayerIndex.put(i, 1);
									}
								}
							}
						}
					} else {
						// State 4: first-round results are in, later rounds are hidden, and
						// first-round winners are marked.
						if (stateTipIndex == 4) {
							show8Button(i, 0);
							show4Button(i, 2);
							show2Button(i, 2);

							watchWarChampionBtn.setVisible(false);

							for (int k = 0; k < guildWarEightInfo.size(); k++) {
								if (guildWarInfo.get(i).getGuildId() == guildWarEightInfo
										.get(k).getSuccessEightID()) {
									// 添加赢得比赛的帮会索引
									winPlayerIndex.put(i, 1);
								}
							}
						} else if (stateTipIndex == 3) {
							// State 3: the first round is being played, so its buttons get the
							// sequence and the later rounds are hidden.
							show8Button(i, 1);
							show4Button(i, 2);
							show2Button(i, 2);

							watchWarChampionBtn.setVisible(false);

						}
					}
				} else {
					// State 2: the draw is posted and no results exist, so every round button of
					// the slot is hidden.
					if (stateTipIndex == 2) {
						show8Button(i, 2);
						show4Button(i, 2);
						show2Button(i, 2);
						watchWarChampionBtn.setVisible(false);
					}
				}
			}
		}

		if (winPlayerIndex.size() > 0) {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (winPlayerIndex.containsKey(i)
						&& winPlayerIndex.get(i) == 1
						&& winPlayerIndex != null) {

					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0xFFFF00);
				} else {
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		} else {
			for (int i = 0; i < guildWarInfo.size(); i++) {
				if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {

					warsBtn[i].setbackgroudImage(bottomImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0xFFFF00);
				}
			}
		}

		for (int i = guildWarInfo.size(); i < 16; i++) {
			if (guildWarInfo != null && guildWarInfo.get(i) != null && guildWarInfo.containsKey(i)) {

				warsBtn[i].setbackgroudImage(bottomDisbleImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0x808080);
			}
		}

		// Lines: first-round winners' slot lines, the node of each second-round winner's pair, the
		// node of each third-round winner's group, and the champion's side of the final. All of
		// this needs first-round results; without them every line is reset.
		if (guildWarEightInfo.size() > 0) {
			for (int i = 0; i < guildWarEightInfo.size(); i++) {
				for (int k = 0; k < guildWarInfo.size(); k++) {
					if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k)) {

						if (guildWarInfo.get(k).getGuildId() == guildWarEightInfo.get(i).getSuccessEightID()) {
							lineColor16[k] = CLR_WIN;
						}
					}
				}
			}

			if (guildWarFourInfo.size() > 0) {
				for (int i = 0; i < guildWarFourInfo.size(); i++) {
					for (int k = 0; k < guildWarInfo.size(); k++) {
						if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k)) {

							if (guildWarInfo.get(k).getGuildId() == guildWarFourInfo.get(i)
									.getSuccessFourID()) {
								// Pair to node: {0,2} → 0, {1,3} → 1, and so on up to {13,15} → 7,
								// which is (k>>2)*2 + (k&1); e.g. slot 10 → 4.
								if (k == 0 || k == 2) {
									lineColor8[0] = CLR_WIN;
								} else if (k == 1 || k == 3) {
									lineColor8[1] = CLR_WIN;
								} else if (k == 4 || k == 6) {
									lineColor8[2] = CLR_WIN;
								} else if (k == 5 || k == 7) {
									lineColor8[3] = CLR_WIN;
								} else if (k == 8 || k == 10) {
									lineColor8[4] = CLR_WIN;
								} else if (k == 9 || k == 11) {
									lineColor8[5] = CLR_WIN;
								} else if (k == 12 || k == 14) {
									lineColor8[6] = CLR_WIN;
								} else if (k == 13 || k == 15) {
									lineColor8[7] = CLR_WIN;
								}
							}
						}
					}
				}
			}

			if (guildWarTwoInfo.size() > 0) {
				for (int i = 0; i < guildWarTwoInfo.size(); i++) {
					for (int k = 0; k < guildWarInfo.size(); k++) {
						if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k)) {
							if (guildWarInfo.get(k).getGuildId() == guildWarTwoInfo.get(i)
									.getSuccessTwoID()) {
								// Groups of four: even slots 0 to 6 → node 0, odd slots 1 to 7 →
								// 1, even slots 8 to 14 → 2, odd slots 9 to 15 → 3.
								if (k == 0 || k == 2 || k == 4 || k == 6) {
									lineColor4[0] = CLR_WIN;
								} else if (k == 1 || k == 3 || k == 5 || k == 7) {
									lineColor4[1] = CLR_WIN;
								} else if (k == 8 || k == 10 || k == 12 || k == 14) {
									lineColor4[2] = CLR_WIN;
								} else if (k == 9 || k == 11 || k == 13 || k == 15) {
									lineColor4[3] = CLR_WIN;
								}
							}
						}
					}
				}
			}

			if (guildWarChampionInfo.size() > 0) {
				for (int k = 0; k < guildWarInfo.size(); k++) {
					if (guildWarInfo != null && guildWarInfo.get(k) != null && guildWarInfo.containsKey(k)) {

						// Only the first champion entry is checked, and its winner id is read as
						// the field successChampionID.
						if (guildWarInfo.get(k).getGuildId() == guildWarChampionInfo.get(0).successChampionID) {
							if (k % 2 == 0) {
								lineColor2[0] = CLR_WIN;
							} else {
								lineColor2[1] = CLR_WIN;
							}
						}
					}
				}
			}

			// Free-pass lines by guild count: a slot whose partner two keys higher is missing
			// advances without a match. With 10 guilds slots 8 and 9 lack 10 and 11, so
			// lineColor16[8] and [9] and nodes lineColor8[4] and [5] are lit. With 14 guilds only
			// slots 12 and 13 are lit. Each count from 9 to 15 sets its own fixed lines; 16 sets
			// none.
			switch (guildWarInfo.size()) {
			case 9:
				lineColor16[8] = CLR_WIN;
				lineColor8[4] = CLR_WIN;
				lineColor4[1] = CLR_WIN;
				break;
			case 10:
				lineColor16[8] = CLR_WIN;
				lineColor8[4] = CLR_WIN;
				lineColor16[9] = CLR_WIN;
				lineColor8[5] = CLR_WIN;
				break;
			case 11:
				lineColor8[4] = CLR_WIN;
				lineColor16[9] = CLR_WIN;
				lineColor8[5] = CLR_WIN;
				break;
			case 12:
				lineColor8[4] = CLR_WIN;
				lineColor8[5] = CLR_WIN;
				break;
			case 13:
				lineColor16[12] = CLR_WIN;
				lineColor8[5] = CLR_WIN;
				break;
			case 14:
				lineColor16[12] = CLR_WIN;
				lineColor16[13] = CLR_WIN;
				break;
			case 15:
				lineColor16[13] = CLR_WIN;
				break;
			}
		} else {
			initLineState();
		}
	}

	/**
	 * Sets the first-round watch button for a slot: 0/2 → 0, 1/3 → 1, 4/6 → 2, 5/7 → 3, 10 → 4, 11
	 * → 5, 14 → 6, 15 → 7. Slots 8, 9, 12 and 13 match no case and change nothing. Flag 0 shows
	 * the button with warImg, 1 puts on the sequence only while its isCreateSeq entry is set, and
	 * any other flag hides it.
	 */
	private void show8Button(int index, int flag) {
		switch (index) {
		case 0:
		case 2:
			switch (flag) {
			case 0:
				watchWarOneBtn[0].setbackgroudImage(warImg);
				watchWarOneBtn[0].setVisible(true);
				watchWarOneBtn[0].setEnabled(true);
				break;
			// When the flag entry is already cleared, flag 1 leaves the button untouched, so a
			// sequence given earlier keeps running.
			case 1:
				// 加入图片流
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
			switch (flag) {
			case 0:
				watchWarOneBtn[1].setbackgroudImage(warImg);
				watchWarOneBtn[1].setVisible(true);
				watchWarOneBtn[1].setEnabled(true);
				break;
			case 1:
				// 加入图片流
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
			switch (flag) {
			case 0:
				watchWarOneBtn[2].setbackgroudImage(warImg);
				watchWarOneBtn[2].setVisible(true);
				watchWarOneBtn[2].setEnabled(true);
				break;
			case 1:
				// 加入图片流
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
			switch (flag) {
			case 0:
				watchWarOneBtn[3].setVisible(true);
				watchWarOneBtn[3].setEnabled(true);
				watchWarOneBtn[3].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			switch (flag) {
			case 0:
				watchWarOneBtn[4].setVisible(true);
				watchWarOneBtn[4].setEnabled(true);
				watchWarOneBtn[4].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			switch (flag) {
			case 0:
				watchWarOneBtn[5].setVisible(true);
				watchWarOneBtn[5].setEnabled(true);
				watchWarOneBtn[5].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			switch (flag) {
			case 0:
				watchWarOneBtn[6].setVisible(true);
				watchWarOneBtn[6].setEnabled(true);
				watchWarOneBtn[6].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			switch (flag) {
			case 0:
				watchWarOneBtn[7].setVisible(true);
				watchWarOneBtn[7].setEnabled(true);
				watchWarOneBtn[7].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
		}
	}

	/**
	 * Second-round version of show8Button: slots 0, 2, 4 and 6 → button 0, 1, 3, 5 and 7 → 1,
	 * 12/14 → 2, 13/15 → 3; slots 8 to 11 match no case. Flags work as in show8Button, except that
	 * only 2 hides and any other value does nothing.
	 */
	private void show4Button(int index, int flag) {
		switch (index) {
		case 0:
		case 2:
		case 4:
		case 6:
			switch (flag) {
			case 0:
				watchWarTwoBtn[0].setEnabled(true);
				watchWarTwoBtn[0].setVisible(true);
				watchWarTwoBtn[0].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			}

			break;
		case 1:
		case 3:
		case 5:
		case 7:
			switch (flag) {
			case 0:
				watchWarTwoBtn[1].setEnabled(true);
				watchWarTwoBtn[1].setVisible(true);
				watchWarTwoBtn[1].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			}

			break;
		case 12:
		case 14:
			switch (flag) {
			case 0:
				watchWarTwoBtn[2].setEnabled(true);
				watchWarTwoBtn[2].setVisible(true);
				watchWarTwoBtn[2].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			}
			break;
		case 13:
		case 15:
			switch (flag) {
			case 0:
				watchWarTwoBtn[3].setEnabled(true);
				watchWarTwoBtn[3].setVisible(true);
				watchWarTwoBtn[3].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			}

			break;
		}
	}

	/**
	 * Third-round version: every even slot → button 0, odd slots 9 to 15 → button 1; odd slots 1
	 * to 7 match no case. Flag 0 shows, 1 puts on the sequence once, 2 hides, and other values
	 * change nothing.
	 */
	private void show2Button(int index, int flag) {
		switch (index) {
		case 0:
		case 2:
		case 4:
		case 6:
		case 8:
		case 10:
		case 12:
		case 14:
			switch (flag) {
			case 0:
				watchWarThreeBtn[0].setEnabled(true);
				watchWarThreeBtn[0].setVisible(true);
				watchWarThreeBtn[0].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			switch (flag) {
			case 0:
				watchWarThreeBtn[1].setEnabled(true);
				watchWarThreeBtn[1].setVisible(true);
				watchWarThreeBtn[1].setbackgroudImage(warImg);
				break;
			case 1:
				// 加入图片流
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
			}
			break;
		}
	}

	/**
	 * Only writer of stateTipIndex; nothing is redrawn here, and the next cycle() applies the new
	 * state.
	 */
	public void setStateTipIndex(int index) {
		stateTipIndex = index;
	}

	/**
	 * The champion setters only store values; the labels and figure change when a refresh calls
	 * championGuildInfo(true) in state 10.
	 */
	public void setChampionSex(byte sex) {
		championSex = sex;
	}

	public void setChampionJob(int job) {
		championJob = job;
	}

	public void setChampionMasterName(String masterName) {
		championMasterName = masterName;
	}

	public void setChampionGuildName(String guildName) {
		championGuildName = guildName;
	}

	/**
	 * Stored as guildID; in state 10 the refresh routines mark the slot holding this guild id as
	 * the champion.
	 */
	public void setGuildChampionID(int id) {
		guildID = id;
	}

	public void setLosePlayerName(String name) {
		losePlayerName = name;
	}

	public String getLosePlayerName() {
		return losePlayerName;
	}

	/**
	 * Battle team id last requested by any watch button, 0 before the first request.
	 */
	public int getCurLookBattleTeamId() {
		return curLookBattleTeamId;
	}
}

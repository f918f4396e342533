/*
 * Replays a battle that the server has already worked out. Network segments bring both sides'
 * formations, unit stats and a list of films; these become Pet objects placed on a fixed grid
 * around the screen centre, and the films play back one at a time. The static read methods fill
 * shared static state (unit arrays, slot ids, the master film list) and the per-side arrays kept
 * on the instance that getBattle() returns. init() then copies the master list into a play queue,
 * which cycle() advances and paint() draws. When the queue empties, a pending closing dialogue
 * plays if there is one; otherwise openBattleEndUI shows a result screen chosen by battleResult
 * and battleType.
 */
package com.galvoria.loong;

import android.media.MediaPlayer;
import android.util.Log;

import com.alaoThird.gp.R;
import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.gamefunction.AdventureFunction;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Npc;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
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
 * Most battle data is static and shared. Formations, stats and playback counters live on the
 * instance that the static methods reach through getBattle().
 */
public class Battle extends GameFunction
{
	/**
	 * Set while a result screen built by openBattleEndUI is open. Its exit buttons and release()
	 * clear it.
	 */
	public static boolean openResultUI = false;

	/**
	 * Master list of films parsed from the last segment. initBattle copies it into the play queue,
	 * so a restore can start again from unplayed films. clearBattle empties it.
	 */
	public static Vector battleMovieAll = new Vector();

	/**
	 * -1 while no battle is loaded. The read methods set it from the segment and clearBattle puts
	 * it back to -1.
	 */
	public static int battleID = -1;

	public static int ixx = 0;

	private int battleMapId;

	private int returnFunction;

	private int requestNpcId;

	/**
	 * Round number, drawn as huiHe/30. initBattle restarts it at 1, and it takes each finished
	 * fight film's huiHeShu.
	 */
	private int huiHe = 1;// 回合数

	/**
	 * Holds one of the STATE_ values. cycleBattle acts only on STATE_PREPARE and STATE_PLAYMOVIE;
	 * the other states just halt playback.
	 */
	public byte battleStatus;
	
	/**
	 * Returned by isPrepared(). The read methods set it once a whole segment is parsed; reset()
	 * and a re-challenge clear it.
	 */
	private boolean battleInited = false;

	private String battleMsg;

	/**
	 * Each status value is a distinct bit.
	 */
	public final static int STATUS_DIE    = 1;
	public final static int STATUS_STUN   = 2;
	public final static int STATUS_TEMPT  = 4; // 诱惑
	public final static int STATUS_SLEEP  = 8;
	public final static int STATUS_NULL   = 0;

	/**
	 * Playback states stored in battleStatus.
	 */
	public final static byte STATE_PREPARE   = 0;
	public final static byte STATE_PLAYMOVIE = 1;
	public final static byte STATE_WAIT_END  = 2;
	public final static byte STATE_PLAY_WIN  = 3;
	public final static byte STATE_PLAY_LOSE = 4;
	public final static byte STATE_PLAY_TALK = 5;

	public boolean isEliteBattle = false;
	public boolean isPlayMediaBoss = false;
	public MediaPlayer mediaPlayer; 

	/**
	 * Row of the current screen-shake table read by drawBattle. It is reset to 0 when a fight film
	 * ends.
	 */
	private int indexDrawBattle = 0;
	/**
	 * Milliseconds counted down in STATE_PREPARE before the first film starts.
	 */
	public static final int PREPARE_TIME = 1000;
	/**
	 * Per-side data kept from the last segment so that restore() can rebuild the units. The
	 * formation array holds a 1 for each occupied slot, while the other arrays are indexed by unit
	 * order, not by slot.
	 */
	private byte[] leftFormation;
	private String[] leftName; // unit name
	private int[] lefticon;
	private byte[] leftQuality; // unit quality
	private int[] lefthp;
	private int[] leftHpMax;
	private byte[] leftmp;
	private int[] leftlevel;

	private byte[] rightFormation;
	private String[] rightName; // unit name
	private int[] righticon;
	private byte[] rightQuality; // unit quality
	private int[] righthp;
	private int[] rightHpMax;
	private byte[] rightmp;
	private int[] rightlevel;
	
	public static ImageSet battleFont;
	/**
	 * Number strips indexed by size 0 to 2, the same order as hp_posi. drawHpNumber picks hp_dec
	 * for colours 0-2 and hp_add for colours 3-5.
	 */
	public static Image hp_add[];					//图片
	public static Image hp_dec[];
	//数字位置
	public static int hp_posi[][];
	public static Image mpFullEffect[]; // 怒气爆发特效
	public static Image skillEffect[]; // 技能爆发特效


	public static Image buf_add_effect[];
	public static Image buf_dec_effect[];

	public static Image block_effect[]; // 躲闪特效
	public static Image hit_effect[]; // 打击特效

	public static Image skillLiner;//技能底
	
	//buf图片
	public static Image buf_up;
	public static Image buf_down;
	public static Image buf_font_attradd_5;
	public static Image buf_font_attradd_8;
	public static Image buf_font_attradd_7;
	public static Image buf_font_attradd_10;
	public static Image buf_font_attradd_11;
	public static Image buf_font_attradd_12;
	public static Image buf_font_attradd_13;
	public static Image buf_font_attradd_15;
	public static Image buf_font_attradd_16;
	public static Image buf_font_attradd_17;
	public static Image buf_font_attradd_18;
	public static Image buf_font_attradd_32;
	public static Image buf_font_attradd_33;


	public static Image buf_font_attrdec_5;
	public static Image buf_font_attrdec_8;
	public static Image buf_font_attrdec_7;
	public static Image buf_font_attrdec_10;
	public static Image buf_font_attrdec_11;
	public static Image buf_font_attrdec_12;
	public static Image buf_font_attrdec_13;
	public static Image buf_font_attrdec_15;
	public static Image buf_font_attrdec_16;
	public static Image buf_font_attrdec_17;
	public static Image buf_font_attrdec_18;
	public static Image buf_font_attrdec_32;
	public static Image buf_font_attrdec_33;

	public static Image stun_bird[]; // 眩晕小鸟
	public static Image stun_light[]; // 眩晕光环


	/**
	 * Segment for the dialogue that follows the fight. It is consumed and set to null when the
	 * queue empties or when skip is pressed.
	 */
	public static UWAPSegment talk4WinSegment;//结束剧情

	/**
	 * Both sides' units in paint order. init() and restore() rebuild it, and orderPets() re-sorts
	 * it every cycle.
	 */
	private Pet drawOrder[];						//按照图片位置次序

	private int huiHeCount;

	private boolean exitBattle = false;			//退出战斗

	private boolean battleOver = false;

	/**
	 * 1-based slot numbers of the occupied slots, from clacFormation. initLeft and initRight also
	 * use them as the unit ids.
	 */
	public static int[] petId; 					//主角的上阵宠物
	public static int[] armyId;

	/**
	 * Value returned by the current film's cycle. drawBattle reads 1, 2 and 3 to pick a
	 * screen-shake pattern.
	 */
	public static int cycleEvent;				//战斗动画事件

	private int prepareTime = 0;

	private int lostAniTime = 3000;

	/**
	 * Left-side units built by initLeft. findBattlePet searches this array by id.
	 */
	public static Pet battlePet[];				//左边主角上阵的数组 ;

	public static Pet battleArmy[];			//怪物右边上阵的数组

	/**
	 * Offsets from the view centre for the 19 grid points filled by initPoint.
	 */
	private int[] inPositionX;						//位置
	private int[] inPositionY;
	public static CartoonPlayer emotePlayerLeft; 	//动画
	public static CartoonPlayer emotePlayerRight; 	//动画
	private byte battleType = 0;					//战斗类型
	private ResourcePackage pkg;
	public Battle(int id)
	{
		super(id);
	}
	/**
	 * Stun level per Pet. getStun returns -1 for a Pet that has no entry.
	 */
	public static Map<Pet, Integer> stunlist = new HashMap<Pet, Integer>(); //眩晕列表
	public static void putStun(Pet pet, int level) { 	//眩晕
		stunlist.put(pet, level);
	}
	public static int getStun(Pet pet) { 
		return stunlist.containsKey(pet) ? stunlist.get(pet) : -1;
	}
	public static void startBattle(Npc monster)
	{
	}
	/**
	 * Undoes initBattle(int). It clears inBattle on each battle unit before dropping the arrays,
	 * restores the player's own pets to a visible, living, status-free state, hands out loot
	 * through GetItem, and resets BATTLEFLG and the master film list.
	 */
	public static void clearBattle() 					//清除战斗
	{
		battleID = -1;
		CommonData.player.runawayTime = 2000;
		NewStage.scriptMoveMap = false;
		for (int i = 0; battlePet != null && i < battlePet.length; i++) {
			battlePet[i].inBattle = false;
		}
		battlePet = null;
		battleArmy = null;
		CommonData.player.inBattle = false;
		CommonData.player.resetFollowPetPosition();
		for (int i = 0; CommonData.player.pets != null
				&& i < CommonData.player.pets.size(); i++) {
			Pet pet = (Pet) CommonData.player.pets.elementAt(i);
			pet.clearEmote();
			pet.visible = true;
			pet.showDie = false;
			pet.clearStatus();
		}

		GetItem.processBattleGetItem();

		GlobalVar.setGlobalValue("BATTLEFLG", 0);
		battleMovieAll.removeAllElements();

	}

	/**
	 * Loads the closing dialogue. The header and unit layout match readInitSegment, but the type
	 * and result fields are read and thrown away, so the finished battle's battleType,
	 * battleResult and battleStatus stay. The master list is refilled with talk films, and
	 * fireBattleTalk must follow to rebuild the units and the queue from this data.
	 */
	public static void readInitBattleTalk4OverSegment(UWAPSegment us)		//读取战斗数据
	{
		// initBattle(int) marks the player as fighting before any unit data is read.
		battleID = us.readInt();

		Battle.initBattle(battleID);

		String battleMsg = us.readString();

		us.readByte();		//战斗类型
		
		us.readInt();
		
		int mapId = us.readInt();

		byte position1[] = null;
		byte position2[] = null;

		position1 = us.readBytes();

		position2 = us.readBytes();

		String name1[] = us.readStrings(); // unit name

		int hpMax1[] = us.readInts();

		int hp1[] = us.readInts();

		byte mp1[] = us.readBytes();

		int icon1[] = us.readInts();

		int level1[] = us.readInts();
		
		byte quality1[] = us.readBytes();
		
		// petId must be filled before initBattleMyself, because initLeft takes each unit's id from
		// it. In the same way, armyId must precede initBattleEnemy.
		petId = clacFormation(position1);

		String name2[] = us.readStrings();

		int hpMax2[] = us.readInts();

		int hp2[] = us.readInts();

		byte mp2[] = us.readBytes();

		int icon2[] = us.readInts();

		int level2[] = us.readInts();
		
		byte quality2[] = us.readBytes();
		
		armyId = clacFormation(position2);

		getBattle().initBattleMyself(position1, name1, hpMax1, hp1, mp1, icon1,
				level1, quality1);
		getBattle().initBattleEnemy(position2, name2, hpMax2, hp2, mp2, icon2,
				level2, quality2);

		// The master list is cleared only after the units are built, so the films read next
		// replace the old ones.
		Battle.battleMovieAll.clear();
		
		readTalkContent(us);						//战斗过程包含对话数据
		
		// initPoint must run before initUnitPosition, which reads the grid that initPoint fills.
		getBattle().initPoint();
		
		getBattle().setBattleMapId(mapId);

		getBattle().initUnitPosition(position1, position2);

		getBattle().battleMsg = battleMsg;

		getBattle().battleInited = true;
	}
	/**
	 * Loads a battle that carries dialogue films instead of fight films. Fields come in this
	 * order: battle id, message, type, result, map id, the two formations, then name, max HP, HP,
	 * MP, icon, level and quality arrays for the left side and then the right. This order must
	 * match the sender.
	 */
	public static void readInitBattleTalkSegment(UWAPSegment us) { 	//读取战斗数据
		battleID = us.readInt();

		Battle.initBattle(battleID);

		String battleMsg = us.readString();

		byte battleType = us.readByte();		//战斗类型

		int battleStatus = us.readInt(); 		//战斗结果

		int mapId = us.readInt();

		byte position1[] = null;
		byte position2[] = null;

		position1 = us.readBytes();

		position2 = us.readBytes();

		String name1[] = us.readStrings(); // unit name

		int hpMax1[] = us.readInts();

		int hp1[] = us.readInts();

		byte mp1[] = us.readBytes();

		int icon1[] = us.readInts();

		int level1[] = us.readInts();
		
		byte quality1[] = us.readBytes();
		
		petId = clacFormation(position1);

		String name2[] = us.readStrings();

		int hpMax2[] = us.readInts();

		int hp2[] = us.readInts();

		byte mp2[] = us.readBytes();

		int icon2[] = us.readInts();

		int level2[] = us.readInts();
		
		byte quality2[] = us.readBytes();
		
		armyId = clacFormation(position2);

		getBattle().initBattleMyself(position1, name1, hpMax1, hp1, mp1, icon1,
				level1, quality1);
		getBattle().initBattleEnemy(position2, name2, hpMax2, hp2, mp2, icon2,
				level2, quality2);

		Battle.battleMovieAll.clear();
		
		readTalkContent(us);						//战斗过程包含对话数据
		
		getBattle().initPoint();
		
		getBattle().setBattleMapId(mapId);

		getBattle().initUnitPosition(position1, position2);

		getBattle().battleType = battleType;
		getBattle().battleStatus = STATE_PREPARE;

		getBattle().battleMsg = battleMsg;

		getBattle().battleResult = battleStatus;

		getBattle().battleInited = true;
		
		// HP bars stay hidden in dialogue battles; fireBattleTalk hides them again after its
		// restore.
		for (Pet pet : battlePet) {
			pet.showHp = false;
		}
		for (Pet pet : battleArmy) {
			pet.showHp = false;			
		}

		CommonComponent.closeMessage();
	}
	private static UWAPSegment initSegment;
	/**
	 * Loads a normal battle, with the same layout as readInitBattleTalkSegment but followed by
	 * fight films. battleType is stored before the units are built, so initLeft and initRight
	 * apply the new type's camp and fallen-unit rules.
	 */
	public static void readInitSegment(UWAPSegment us) { 	//读取战斗数据
		battleID = us.readInt();

		Battle.initBattle(battleID);

		String battleMsg = us.readString();

		byte battleType = us.readByte();		//战斗类型

		getBattle().battleType = battleType;
		
		int battleStatus = us.readInt(); 		//战斗结果

		int mapId = us.readInt();

		byte position1[] = null;
		byte position2[] = null;

		position1 = us.readBytes();

		position2 = us.readBytes();

		String name1[] = us.readStrings(); // unit name

		int hpMax1[] = us.readInts();

		int hp1[] = us.readInts();

		byte mp1[] = us.readBytes();

		int icon1[] = us.readInts();

		int level1[] = us.readInts();
		
		byte quality1[] = us.readBytes();
		
		petId = clacFormation(position1);

		String name2[] = us.readStrings();

		int hpMax2[] = us.readInts();

		int hp2[] = us.readInts();

		byte mp2[] = us.readBytes();

		int icon2[] = us.readInts();

		int level2[] = us.readInts();
		
		byte quality2[] = us.readBytes();
		
		armyId = clacFormation(position2);

		getBattle().initBattleMyself(position1, name1, hpMax1, hp1, mp1, icon1,
				level1, quality1);
		getBattle().initBattleEnemy(position2, name2, hpMax2, hp2, mp2, icon2,
				level2, quality2);

		Battle.battleMovieAll.clear();
		
		readFilm(us);						//战斗过程数据
		
		getBattle().initPoint();
		
		getBattle().setBattleMapId(mapId);

		getBattle().initUnitPosition(position1, position2);

		getBattle().battleStatus = STATE_PREPARE;

		getBattle().battleMsg = battleMsg;

		getBattle().battleResult = battleStatus;

		getBattle().battleInited = true;

		CommonComponent.closeMessage();
		
		// Result 0 sets the adventure win flag and result 1 clears it. Any other result leaves the
		// flag as it was.
		if (battleStatus == 0) { // 左边胜利
			AdventureFunction.bolZhanDouShengLi = true;
		}
		else if (battleStatus == 1) {
			AdventureFunction.bolZhanDouShengLi = false;
		}
	}

	/**
	 * True when the battle came through initBattleTalk. init() then leaves the music alone, since
	 * initBattleTalk has already switched it.
	 */
	private static boolean isBattleTalk;
	/**
	 * Reads a dialogue battle and switches the music to media 6 at once.
	 */
	public static void initBattleTalk(UWAPSegment us) { 	//战斗数据是带对话
		readInitBattleTalkSegment(us);
		isBattleTalk = true;
		
		if (isBattleTalk) {
			MediaManager.getInstance().pauseAllMediaNoResume();	//暂停所有声音，包括背景音乐和音效
			MediaManager.getInstance().playMedia(6);
		}
	}
	/**
	 * Reads a normal battle. The music is chosen later, in init().
	 */
	public static void initBattle(UWAPSegment us) { 		
		readInitSegment(us);
		isBattleTalk = false;
	}

	/**
	 * Rewards stored by gotPrizeBattleLater and shown by openBattleEndUI.
	 */
	static private int prizeExp, prizeMoney, prizeSee, prizeCredit; //奖励
	private static List<GameItem> prizeitems = new ArrayList<GameItem>(); //物品
	/**
	 * Reads the exp, money, see and credit ints, then one byte array. A non-empty array is loaded
	 * as a single GameItem; an empty one leaves the drop list empty. All values replace those of
	 * the previous battle.
	 */
	public static void gotPrizeBattleLater(UWAPSegment us) 	 //战斗奖励
	{
		int exp = us.readInt();
		int money = us.readInt();
		int see = us.readInt();
		int credit = us.readInt();
		byte[] item = us.readBytes();
		prizeExp = exp;
		prizeMoney = money;
		prizeSee = see;
		prizeCredit = credit;
		prizeitems.clear();
		if (item.length != 0) {
			GameItem gi = new GameItem();
			gi.load(new DataInputStream(new ByteArrayInputStream(item)));
			prizeitems.add(gi);
		}

		Tool.log("Battle", "exp=" + exp + " money=" + money + " see=" + see);
	}

	/**
	 * Marks the player as fighting: BATTLEFLG becomes 1 and the action state becomes 3.
	 * clearBattle sets the flag back to 0.
	 */
	public static void initBattle(int battleid) 			//初始化战斗
	{
		battleID = battleid;
		CommonData.player.inBattle = true;
		GlobalVar.setGlobalValue("BATTLEFLG", 1);
		CommonData.player.setActionState((byte) 3);
	}

	/**
	 * Cycles the six-frame burst animation, moving one frame every 4 world ticks. For example,
	 * tick 30 gives 30/4 = 7, and 7 % 6 = frame 1. Anchor 0x21 is HCENTER | BOTTOM in lcdui
	 * values, so (x, y) marks the bottom centre.
	 */
	public static void drawMpFullEffect(Graphics g, int x, int y) {	//怒气爆发
		int frame = (World.tick / 4) % mpFullEffect.length;
		g.drawImage(mpFullEffect[frame], x, y, 0x21);
	}

	/**
	 * frame must be 0 to 3, the four images loaded by loadBattleImage.
	 */
	public static void drawSkillEffect(Graphics g, int x, int y, int frame) { //爆发效果
		g.drawImage(skillEffect[frame], x, y, 0x21);
	}
	
	public static void drawBufAddEffect(Graphics g, int x, int y, int frame) { 
		g.drawImage(buf_add_effect[frame], x, y, 0x21);
	}
	public static void drawBufDecEffect(Graphics g, int x, int y, int frame) { 
		g.drawImage(buf_dec_effect[frame], x, y, 0x21);
	}
	
	/**
	 * Draws the up arrow, then the label image for the attribute type. A type with no case, such
	 * as 6, draws only the arrow. Both images use the bottom-centre anchor.
	 */
	public static void drawBufAddFontEffect(Graphics g, int x, int y,int type) { 
		g.drawImage(buf_up, x, y, 0x21);
		switch (type) {
		case 5: 
			g.drawImage(buf_font_attradd_5, x, y, 0x21);
			break;
		case 7:    
			g.drawImage(buf_font_attradd_7, x, y, 0x21);
			break;
		case 8: 
			g.drawImage(buf_font_attradd_8, x, y, 0x21);
			break;
		case 10: 
			g.drawImage(buf_font_attradd_10, x, y, 0x21);
			break;
		case 11: 
			g.drawImage(buf_font_attradd_11, x, y, 0x21);
			break;
		case 12: 
			g.drawImage(buf_font_attradd_12, x, y, 0x21);
			break;
		case 13: 
			g.drawImage(buf_font_attradd_13, x, y, 0x21);
			break;
		case 15: 
			g.drawImage(buf_font_attradd_15, x, y, 0x21);
			break;
		case 16: 
			g.drawImage(buf_font_attradd_16, x, y, 0x21);
			break;
		case 17: 
			g.drawImage(buf_font_attradd_17, x, y, 0x21);
			break;
		case 18: 
			g.drawImage(buf_font_attradd_18, x, y, 0x21);
			break;
		case 32: 
			g.drawImage(buf_font_attradd_32, x, y, 0x21);
			break;
		case 33: 
			g.drawImage(buf_font_attradd_33, x, y, 0x21);
			break;
		}
		
	}
	/**
	 * Works like drawBufAddFontEffect, with the down arrow and the attrdec labels. It is anchored
	 * at top centre instead, so (x, y) marks the top edge.
	 */
	public static void drawBufDecFontEffect(Graphics g, int x, int y,int type) { 
		g.drawImage(buf_down, x, y,  Graphics.TOP | Graphics.HCENTER);
		switch (type) {
		case 5:
			g.drawImage(buf_font_attrdec_5, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 7:
			g.drawImage(buf_font_attrdec_7, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 8: 
			g.drawImage(buf_font_attrdec_8, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 10: 
			g.drawImage(buf_font_attrdec_10, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 11: 
			g.drawImage(buf_font_attrdec_11, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 12: 
			g.drawImage(buf_font_attrdec_12, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 13: 
			g.drawImage(buf_font_attrdec_13, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 15: 
			g.drawImage(buf_font_attrdec_15, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 16: 
			g.drawImage(buf_font_attrdec_16, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 17: 
			g.drawImage(buf_font_attrdec_17, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 18: 
			g.drawImage(buf_font_attrdec_18, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 32: 
			g.drawImage(buf_font_attrdec_32, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		case 33: 
			g.drawImage(buf_font_attrdec_33, x, y, Graphics.TOP | Graphics.HCENTER);
			break;
		}
		
	}
	
	/**
	 * Draws the number glyph by glyph from a strip image. Colours 0-2 pick hp_dec and 3-5 pick
	 * hp_add, each with the glyph table of the same size. Glyph index i owns the pair posi[2i]
	 * (its x in the strip) and posi[2i+1] (its width), and glyphs are laid left to right from the
	 * anchored start.
	 */
	public static void drawHpNumber(Graphics g, String number, int x, int y,int color, int anchor, int alpha)//绘制血量数字
	{
		Image num_img;
		int[] posi;
		if(color<3){
			num_img=hp_dec[color];
			posi=hp_posi[color];
		}else {
			num_img=hp_add[color-3];
			posi=hp_posi[color-3];
		}
		
		// The total width is needed first so that an HCENTER or RIGHT anchor can move the start x.
		int num_width=getHpNumberWidth(posi, number);
		int num_height=num_img.getHeight();

		if ((anchor & Graphics.HCENTER) != 0) {
			x -= (num_width >> 1);
		} else if ((anchor & Graphics.RIGHT) != 0) {
			x -= num_width;
		}
 
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= num_height;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= (num_height >> 1);
		}

		// An alpha of 0 or 255 leaves the image unchanged.
		if (alpha != 0 && alpha != 255) {
			num_img = num_img.alpha((byte) alpha);
		}

		
		char[] ch=number.toCharArray();
		int cur_x = x;
		int chIndex;
		for (int i = 0; i < ch.length; i++) {
			chIndex=getCharIdx(ch[i]);

			g.drawRegion(num_img,
					posi[(chIndex << 1)],
					0,
					posi[(chIndex << 1)+1],
					num_img.getHeight(),
					0,
					cur_x,
					y,
					Graphics.TOP | Graphics.LEFT);
			cur_x += posi[(chIndex << 1)+1];
		}
	}
	
	/**
	 * Sums the glyph widths. For "-12" with the unscaled mid table: '-' is glyph 0 with width 29,
	 * '1' is glyph 2 with width 23, '2' is glyph 3 with width 32, so the total is 84.
	 */
	public static int getHpNumberWidth(int[] posiSet,String number){
		int num_width = 0;
		int chIndex;
		char[] ch=number.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			chIndex=getCharIdx(ch[i]);
			num_width+=posiSet[(chIndex << 1)+1];
		}
		return num_width;
	}
	
	/**
	 * Maps '+' and '-' to glyph 0 and '0'-'9' to glyphs 1-10, so both signs share one glyph. The
	 * number string must hold only signs and digits.
	 */
	public static int getCharIdx(char c){
		int index=c-'0'+1;
		if(c=='+'){index=0;}
		else if(c=='-'){index=0;}
		return index;
	}

	/**
	 * Releases the font package and drops the HP and effect image references. The buff and stun
	 * images are left as they are.
	 */
	public static void releaseBattleImage()
	{
		ImageLoadManager.release("battleFont.pip");
		battleFont=null;
		hp_add=null;
		hp_dec=null;
		mpFullEffect = null;
		skillEffect=null;
		hit_effect = null;
		block_effect = null;
		skillLiner=null;
	}
	/**
	 * Fills the image arrays and glyph tables that the static draw helpers read, so it must run
	 * before any of them. Each glyph table holds 11 (x, width) pairs in design pixels and is
	 * scaled by toScaledPixel before use.
	 */
	public static void loadBattleImage()		//加载战斗动画图片
	{
		battleFont = ImageLoadManager.getImage("battleFont.pip");
		battleFont.pipImg.toFullBuffer("battleFont.pip");
		hp_add=new Image[3];
		hp_dec=new Image[3];
		mpFullEffect = new Image[6];
		skillEffect=new Image[4];

		hp_add[0] =ImageManager.getImage("hpaddlarge");				//加载加号效果
		hp_add[1] =ImageManager.getImage("hpaddmid");
		hp_add[2] =ImageManager.getImage("hpaddsmall");
		hp_dec[0] =ImageManager.getImage("hpdeclarge");			//减号
		hp_dec[1] =ImageManager.getImage("hpdecmid");
		hp_dec[2] =ImageManager.getImage("hpdecsmall");

		// Pairs are in glyph order: the sign first, then digits 0 to 9.
		int[] hp_posi_large = {0 ,38,47 ,46,106 ,30,145 ,43,196 ,43,248 ,44,302 ,43,356 ,44,413 ,40,461 ,44,515 ,42};
		int[] hp_posi_mid = {0 ,29,  29,36, 70,23, 95,32,131,31, 166,32,201,32,237,33,274,32,307,30,342,32};
		int[] hp_posi_small = {0 ,24,24,29, 53,20, 73,25,100,25, 127,25,154,24,181,25,209,24,233,25,260,25};
		for (int i = 0; i < hp_posi_large.length; i++) {
			hp_posi_large[i] = ResolutionHelper.sharedResolutionHelper().toScaledPixel(hp_posi_large[i]);
		}
		for (int i = 0; i < hp_posi_mid.length; i++) {
			hp_posi_mid[i] = ResolutionHelper.sharedResolutionHelper().toScaledPixel(hp_posi_mid[i]);
		}
		for (int i = 0; i < hp_posi_small.length; i++) {
			hp_posi_small[i] = ResolutionHelper.sharedResolutionHelper().toScaledPixel(hp_posi_small[i]);;
		}
		
		
		for (int i = 0; i < mpFullEffect.length; i++) {
			mpFullEffect[i] =ImageManager.getImage("mpfull" + i);				//加载动画帧数
		}
		skillEffect[0] = ImageManager.getImage("skilleffect1");
		skillEffect[1] = ImageManager.getImage("skilleffect2");
		skillEffect[2] = ImageManager.getImage("skilleffect3");
		skillEffect[3] = ImageManager.getImage("skilleffect4");
	
		hit_effect = new Image[3];
		hit_effect[0] =ImageManager.getImage("skill_hit_effect_0");
		hit_effect[1] =ImageManager.getImage("skill_hit_effect_1");
		hit_effect[2] =ImageManager.getImage("skill_hit_effect_2");

		block_effect = new Image[7];
		for (int i = 0; i < block_effect.length; i++) {
			block_effect[i] =ImageManager.getImage("skill_block_effect_" + i);
		}
		

		// Index 0 is large, 1 mid and 2 small, matching hp_add and hp_dec.
		hp_posi=new int[3][];
		hp_posi[0]=hp_posi_large;
		hp_posi[1]=hp_posi_mid;
		hp_posi[2]=hp_posi_small;
		skillLiner=ImageManager.getImage("jinengdichen");//技能底图
	}
	/**
	 * Turns a slot flag array into the 1-based numbers of the slots that hold 1. For example,
	 * {0,1,0,1} gives a count of 2 and the result {2,4}. Any value other than 1 counts as empty.
	 */
	public static int[] clacFormation(byte[] raw) 	//阵型
	{
		int r[] = new int[clacUnitCount(raw)];
		int m = 0;
		for (int i = 0; i < raw.length; ++i) {
			if (raw[i] == 1) {
				r[m] = i + 1;
				++m;
			}
		}
		return r;
	}

	public static int clacUnitCount(byte[] formation) {
		int c = 0;
		for (byte i : formation) {
			if (i == 1)
				++c;
		}
		return c;
	}
	/**
	 * Linear search of the left side. Returns null when no side is loaded or no id matches.
	 */
	public static Pet findBattlePet(int id) {
		if (battlePet != null) {
			for (int i = 0; i < battlePet.length; i++) {
				if (battlePet[i].id == id) {
					return battlePet[i];
				}
			}
		}
		return null;
	}
	public static Pet findBattleArmy(int id) {
		if (battleArmy != null) {
			for (int i = 0; i < battleArmy.length; i++) {
				if (battleArmy[i].id == id) {
					return battleArmy[i];
				}
			}
		}
		return null;
	}

	/**
	 * Searches the left side first. Since both sides number their slots from 1, an id found on
	 * both sides resolves to the left unit.
	 */
	public static Pet findBattleUnit(int id) {
		Pet ret = null;
		ret = findBattlePet(id);
		if (ret == null) {
			ret = findBattleArmy(id);
		}
		return ret;
	}
	/**
	 * Positive ids name left units. Zero and negative ids are shifted by 128 into army ids: -127
	 * becomes 1 and 0 becomes 128.
	 */
	public static Pet finBattleUnitByPointId(int id) {
		Pet ret = null;
		if (id > 0) {
			ret = findBattlePet(id);
		} else {
			ret = findBattleArmy(id + 128);
		}
		return ret;
	}
	/**
	 * Keeps the right side's arrays for restore() and builds battleArmy from them. armyId must
	 * already be set.
	 */
	public void initBattleEnemy(byte[] formation, String[] name, int[] hpmax,
			int[] hp, byte[] mp, int[] icon, int[] level,byte[] quality)  	//初始化怪物数据
	{
		rightFormation = formation;
		rightName = name;
		rightHpMax = hpmax;
		righthp = hp;
		rightmp = mp;
		righticon = icon;
		rightlevel = level;
		rightQuality = quality;
		initRight();
	}

	/**
	 * Keeps the left side's arrays for restore() and builds battlePet from them. petId must
	 * already be set.
	 */
	public void initBattleMyself(byte[] formation, String[] name, int[] hpmax,
			int[] hp, byte[] mp, int[] icon, int[] level,byte[] quality)  	//我方上阵宠物数据
	{
		leftFormation = formation;
		leftName = name;
		leftHpMax = hpmax;
		lefthp = hp;
		leftmp = mp;
		lefticon = icon;
		leftlevel = level;
		leftQuality = quality;
		initLeft();
	}
	
	/**
	 * Builds one Pet per occupied left slot; index i matches the i-th entry of every left array
	 * and of petId. The array is replaced when it is null or not longer than the count. A longer
	 * array is kept, and only its first petCount entries are rewritten with new Pets.
	 */
	private void initLeft() {
		int petCount = clacUnitCount(leftFormation);
		if (battlePet == null || battlePet.length <= petCount) {
			battlePet = new Pet[petCount];
		}
		for (int i = 0; i < petCount; i++) {
			battlePet[i] = new Pet();
			battlePet[i].id = petId[i];
			battlePet[i].setAttribute((byte) 31, lefthp[i]);
			battlePet[i].setAttribute((byte) 33, (int) leftmp[i]);
			battlePet[i].setAttribute((byte) 4, leftHpMax[i]);
			battlePet[i].setAttribute((byte) 30, leftlevel[i]);
			battlePet[i].setAttribute((byte) 96, leftQuality[i] );
			battlePet[i].quality =  (byte)leftQuality[i];

			battlePet[i].name = leftName[i];
			battlePet[i].visible = true;
			battlePet[i].inBattle = true;
			battlePet[i].showHp = true; 			// 主角显示HP
			battlePet[i].showName = true;
			// A negative icon packs a job and a sex in place of an icon id: bit 0 is the sex and
			// bits 1-6 are the job. For example, -3 & 0x7F = 125, which gives sex 1 and job 62.
			if (lefticon[i] < 0) {
				int sex = (lefticon[i] & 0x01);
				int jobID = ((lefticon[i] & 0x7f) >> 1);
				battlePet[i].jobId = jobID;
				battlePet[i].sex = (byte) sex;

				battlePet[i].setIconIDFromBattle(-1);
			} else {
				battlePet[i].setIconIDFromBattle((short) lefticon[i]);
			}

			battlePet[i].setDir((byte) 1);
			battlePet[i].canCatch = false;
			// Battle types 2 and above put the left side in camp 1. initRight puts the right side
			// in camp 1 whatever the type.
			if (battleType >= 2) {
				battlePet[i].camp = 1;
			}

			if (lefthp[i] == 0 && battleType == 5) {// 如果血是0，表示一直躺在地上
				battlePet[i].clearEmote();
				battlePet[i].showDie = true;
				battlePet[i].visible = true;
				battlePet[i].clearStatus();
			}
		}
	}

	/**
	 * Works like initLeft for the right side, facing the other way. Pet objects are created only
	 * when the array is reallocated; otherwise the existing Pets are updated in place.
	 */
	private void initRight() {
		int armyCount = clacUnitCount(rightFormation);
		boolean isInit = false;
		if (battleArmy == null || battleArmy.length <= armyCount) {
			battleArmy = new Pet[armyCount];
			isInit = true;
		}
		for (int i = 0; i < armyCount; i++) {
			if (isInit) {
				battleArmy[i] = new Pet();
			}
			battleArmy[i].id = armyId[i];
			battleArmy[i].setAttribute((byte) 31, righthp[i]);
			battleArmy[i].setAttribute((byte) 33, (int) rightmp[i]);
			battleArmy[i].setAttribute((byte) 4, rightHpMax[i]);
			battleArmy[i].setAttribute((byte) 30, rightlevel[i]);
			battleArmy[i].setAttribute((byte) 96,  rightQuality[i] );
			battleArmy[i].quality =  (byte)rightQuality[i];
			
			battleArmy[i].name = rightName[i];
			battleArmy[i].visible = true;
			battleArmy[i].inBattle = true;
			battleArmy[i].showHp = true;

			if (righticon[i] < 0) {
				int sex = (righticon[i] & 0x01);
				int jobID = ((righticon[i] & 0x7f) >> 1);
				battleArmy[i].jobId = jobID;
				battleArmy[i].sex = (byte) sex;

				battleArmy[i].setIconIDFromBattle(-1);
			} else {
				battleArmy[i].setIconIDFromBattle((short) righticon[i]);
			}
			battleArmy[i].setDir((byte) 0);
			battleArmy[i].canCatch = false;
			battleArmy[i].camp = 1;

			if (righthp[i] == 0 && battleType == 5) {// 如果血是0，表示一直躺在地上
				battleArmy[i].clearEmote();
				battleArmy[i].showDie = true;
				battleArmy[i].visible = true;
				battleArmy[i].clearStatus();
			}
		}
	}
	/**
	 * Returns the live play queue, not a copy, so callers see films disappear as they finish.
	 */
	public static Vector getBattleMovie() 	//返回战斗动画实例
	{
		return battleMovie;
	}
	/**
	 * Play queue filled by initBattle. Its head element is the film being played or painted.
	 */
	private static Vector battleMovie = new Vector();

	/**
	 * Exchange sort by pixel y, then by x, ascending. Units painted later cover earlier ones, so
	 * lower units appear in front.
	 */
	public void orderPets() 			//按照人物y坐标调整次序，画人物是按从小到大次序画
	{
		for (int i = 0; drawOrder != null && i < drawOrder.length; i++) {
			for (int j = i + 1; j < drawOrder.length; j++) {
				if (drawOrder[j].getPixelY() < drawOrder[i].getPixelY()) {
					Pet t = drawOrder[j];
					drawOrder[j] = drawOrder[i];
					drawOrder[i] = t;
				} 
				else if (drawOrder[j].getPixelY() == drawOrder[i].getPixelY()) {
					if (drawOrder[j].getPixelX() < drawOrder[i].getPixelX()) {
						Pet t = drawOrder[j];
						drawOrder[j] = drawOrder[i];
						drawOrder[i] = t;
					}
				}
			}
		}
	}

	/**
	 * Per-frame logic. While playing, each call runs one frame of the head film, and an empty
	 * queue triggers exitBattle(). In STATE_PREPARE it subtracts the last frame's run time from
	 * prepareTime; for example, 1000 ms at 50 ms per frame takes 20 cycles.
	 */
	public void cycleBattle() {
		// While this flag is set, all UI is closed on every cycle, before the pause check.
		if (exitBattle) {
			CommonComponent.closeAllUI();
		}

		if (LoongActivity.appPaused)
			return;

		// Units move, so the paint order is re-sorted before each doCycle pass.
		orderPets();		//图形次序
		for (int i = 0; drawOrder != null && i < drawOrder.length; i++) {
			drawOrder[i].doCycle();
		}

		if (battleStatus == STATE_PLAYMOVIE) {
			if(battleMovie.size() <= 0) {
				exitBattle();
			} else {
				// 开始播放战斗动画流水
				cycleMovie();
			}
		} else if (battleStatus == STATE_PREPARE) {
			prepareTime -= World.lastRunTime;
			if (prepareTime <= 0) 
			{
				battleStatus = STATE_PLAYMOVIE;
			}
		} else if (battleStatus == STATE_PLAY_WIN) {

		} else if (battleStatus == STATE_PLAY_LOSE) {

		} else if (battleStatus == STATE_PLAY_TALK) {

		} else {
		}

	}
	
	/**
	 * A film starts on the first frame it is handed to the loop.
	 */
	private void talkMovieCheck(TalkFilm tm) {
		if (battleFrame == 0) {
			tm.startFrame = 0;
			tm.start();
		}
	}
	private static BattleFilm currentBattleFilm;
	/**
	 * On a film's first frame, resets its source unit's skill dust and sound flags and records the
	 * film as currentBattleFilm before starting it.
	 */
	private void battleMovieCheck(BattleFilm bm) {
		if (battleFrame == 0) {
			bm.startFrame = 0;
			bm.srcPet.stopSkillDust = false;
			bm.srcPet.playSkillSound = 0;
			int face = bm.srcPet.getFaceto() + 16;
			currentBattleFilm = bm;
			bm.start();
		}
	}

	private boolean isRoundOver(TalkFilm tm) {
		return tm.isFrameOver();
	}

	/**
	 * A round also ends early when its source or any of its targets has died.
	 */
	private boolean isRoundOver(BattleFilm bm) {
		if (bm.srcPet.isDie()) {
			return true;
		}

		for(Pet target : bm.targetPet) {
			if(target.isDie()) {
				return true;
			}
		}

		return bm.isFrameOver();
	}

	/**
	 * Plays one frame of the head film and removes the film once it ends. battleFrame counts
	 * frames within the current film.
	 */
	private void cycleMovie() {
		if (battleMovie.elementAt(0) instanceof BattleFilm) {
			BattleFilm bm = (BattleFilm) battleMovie.elementAt(0);
			battleMovieCheck(bm);
			// An exception inside a film is logged and the frame counter still advances, so a
			// failing film is ended by the frame cap.
			try {
				cycleEvent = bm.cycle(battleFrame);
			} catch (Exception e) {
				Log.e("cycleMovie", e.toString());
			}
			++battleFrame;

			// 200 frames is the cap for each fight film. The round counter takes the finished
			// film's huiHeShu before the film is removed.
			if (isRoundOver(bm) || battleFrame > 200) {
				huiHe = ((BattleFilm) battleMovie.get(0)).huiHeShu;
                battleMovie.removeElement(bm);
                battleFrame = 0;
                indexDrawBattle = 0;
                // When the last fight film ends and a closing dialogue is pending, the battle is
                // reloaded from that segment and restarted as dialogue. The skip button is
                // removed, since nothing is left to skip.
                if (battleMovie.size() == 0 && talk4WinSegment != null) {
    				readInitBattleTalk4OverSegment(talk4WinSegment);
    				fireBattleTalk();
    				talk4WinSegment = null;
    				if (exitContainer != null) {
    					Widget w = exitContainer.findWidget("tiaoguo");
    					if (w != null) {
    						exitContainer.getContainer().removeChild(w);
    					}
    				}
    				return;
    			}
            }

		} else if (battleMovie.elementAt(0) instanceof TalkFilm) {
			// Talk films have no frame cap. They end only when isFrameOver reports it or when
			// onClick removes them.
			TalkFilm tm = (TalkFilm) battleMovie.elementAt(0);
			talkMovieCheck(tm);
			cycleEvent = tm.cycle(battleFrame);
			++battleFrame;

			if (isRoundOver(tm)) { // 战斗流水结束
				battleMovie.removeElement(tm);
				battleFrame = 0;
			}
		}
	}
	
	/**
	 * 战斗启动的时候，可以设置背景图
	 * 
	 */
	@Override
	public void init() {
		// Normal battles switch the music here: media 3 for elite battles and 2 otherwise.
		if (!isBattleTalk) {
			MediaManager.getInstance().pauseAllMediaNoResume();	//暂停所有声音，包括背景音乐和音效
			if(isEliteBattle) {
				MediaManager.getInstance().playMedia(3);
			} else {
				MediaManager.getInstance().playMedia(2);
			}
		}
		
		// The main UI panels are hidden and disabled for the fight.
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);	
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);	
		
		
	
		loadBattleMap();
		loadBattleImage();

		// battlePet and battleArmy must already exist from a read method, because drawOrder is
		// sized from them.
		initBattle();
		drawOrder = new Pet[battlePet.length + battleArmy.length];

		System.arraycopy(battlePet, 0, drawOrder, 0, battlePet.length);
		System.arraycopy(battleArmy, 0, drawOrder, battlePet.length, battleArmy.length);

	}

	/**
	 * Lets the GL texture cache drop the background. It then frees the images and battle state and
	 * clears the skip container and resource package, so the next battle loads from scratch.
	 */
	@Override
	public void release() {
		if(gl.enable && battleBgImg != null && battleBgImg.texture != null) {
			Texture temp = Texture.getTextureFromCache(battleBgImg.texture.resName);
			if(temp != null) {
				temp.canBeRemove = true;
			}
		}
		battleBgImg = null;

		releaseBattleImage();

		clearBattle();
		ImageLoadManager.clearTmpCache();
		drawOrder = null;
		exitContainer = null;

		pkg = null;
		
		openResultUI = false;

	}

	/**
	 * Resets the counters and rebuilds the play queue from battleMovieAll. Fight and talk films
	 * are copied so the master list keeps unplayed films for a later restore; SwitchFilm entries
	 * are shared as they are.
	 */
	public void initBattle() 
	{
		huiHe = 1;
		prepareTime = PREPARE_TIME;
		lostAniTime = 3000;
		battleFrame = 0;

		battleMovie.clear();

		// Types 3, 5 and 7 and dialogue playback get no VIP skip control. Types 5 and 7 get the
		// skip button from exitGuildWar instead.
		if(battleType != 3 && !isTalk && battleType != 5 && battleType != 7) {
			initExitReplay();
		}
		if(battleType == 5 || battleType == 7) {
			exitGuildWar();
		}
		for (int i = 0; i < battleMovieAll.size(); i++) {
			if (battleMovieAll.elementAt(i) instanceof BattleFilm) {
				BattleFilm bm = (BattleFilm) battleMovieAll.elementAt(i);
				battleMovie.add(bm.copy());
			} else if (battleMovieAll.elementAt(i) instanceof TalkFilm) {
				TalkFilm tm = (TalkFilm) battleMovieAll.elementAt(i);
				battleMovie.add(tm.copy());
			} else if (battleMovieAll.elementAt(i) instanceof SwitchFilm) {
				SwitchFilm sm = (SwitchFilm) battleMovieAll.elementAt(i);
				battleMovie.add(sm);
			}
		}

	}
	
	/**
	 * Frames played of the head film. A value of 0 makes the next cycle start the film.
	 */
	private int battleFrame = 0;

	public void setBattleMapId(int battleMapID) 
	{
		this.battleMapId = battleMapID;
		
	}

	private Image battleBgImg;
	
	/**
	 * The background is image_<battleMapId>.jpg from stage.img; map 12, for example, reads
	 * image_12.jpg. Any failure, including running out of memory, leaves battleBgImg as it was,
	 * and drawBackGround draws nothing while it is null.
	 */
	private void loadBattleMap()
	{
		try
		{
			String filename = "image_" + battleMapId + ".jpg";
			
			byte[] ddata = findImage(filename);
			
			try {
				battleBgImg = Image.createFullScreenImage(ddata, "battle:"+filename);
			} catch (Throwable e) {
				Log.i("OOM", "Create battleBgImg oom");
			}			
		} 
		catch (Exception e)
		{
		}
	}
	/**
	 * Opens stage.img on first use and keeps it in pkg until release(). Returns null if the lookup
	 * throws.
	 */
	public byte[] findImage(String name) 
	{
		byte[] ret = null;
		try
		{
			if (pkg == null)
				pkg = new ResourcePackage("stage.img");
			ret = pkg.getResourceData(name);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
			
		}
		return ret;
	}
	/**
	 * Switches to dialogue mode. It sets isTalk so that initBattle adds no VIP skip control, plays
	 * media 6, rebuilds the units and the queue through restore(), then hides the HP bars.
	 */
	public void fireBattleTalk() 		//进入人对话
	{
		isTalk = true;
		MediaManager.getInstance().pauseAllMediaNoResume();	//暂停所有声音，包括背景音乐和音效
		MediaManager.getInstance().playMedia(6);
		
		restore();

		for (Pet pet : battlePet) {
			pet.showHp = false;
		}
		for (Pet pet : battleArmy) {
			pet.showHp = false;
		}

	}
	public void resetBattle() {
		restore();
	}
	/**
	 * Rebuilds everything from the stored left and right arrays. Both unit arrays are nulled
	 * first, so initLeft and initRight create new Pets and no unit state from the last playback
	 * carries over.
	 */
	public void restore() 								//还原战斗，重新初始化
	{
		prepareTime = PREPARE_TIME;
		battlePet = null;
		battleArmy = null;
		initLeft();
		initRight();
		drawOrder = new Pet[battlePet.length + battleArmy.length];

		System.arraycopy(battlePet, 0, drawOrder, 0, battlePet.length);
		System.arraycopy(battleArmy, 0, drawOrder, battlePet.length, battleArmy.length);

		initBattle();	

		initPoint();
		initUnitPosition(leftFormation, rightFormation);

		battleStatus = STATE_PREPARE;

		battleFrame = 0;
		cycleEvent = 0;
	}
	
	/**
	 * Clears the per-battle flags; stopTalk calls it as well.
	 */
	@Override
	public void reset() {
		battleInited = false;
		prepareTime = PREPARE_TIME;
		battleFrame = 0;
		isEliteBattle = false;
		isTalk = false;
		talk4WinSegment = null;		//结束剧情
	}

	@Override
	public boolean isPrepared() {
		return battleInited;
	}
	/**
	 * A click while a talk film is at the head drops and releases that film, so the next film
	 * starts on the following cycle. Fight films ignore clicks here.
	 */
	@Override
	public void onClick(EventParam p) {
		if (battleMovie.size() > 0 && battleMovie.get(0) != null) {
			if (battleMovie.get(0) instanceof TalkFilm) {
				Object obj = battleMovie.remove(0);
				battleFrame = 0;
				if (obj instanceof TalkFilm) {
					TalkFilm talkFilm = (TalkFilm) obj;
					talkFilm.release();
				}
			}
		}
		super.onClick(p);
	}
	/**
	 * Set by fireBattleTalk while a closing dialogue plays; reset() clears it.
	 */
	private boolean isTalk = false; // 标记是否为剧情对话
	public void stopTalk() {
		reset();
	}
	
	/**
	 * Places units on the grid. Left unit i goes to point posi1[i] and right unit i to point
	 * posi2[i] + 9, both relative to the view centre. For example, right slot 1 uses point 10,
	 * (55, 0) before scaling. Slot numbers above 9 have no point.
	 */
	private void initUnitPosition(byte formation1[], byte formation2[]) 	//单位的初始化
	{
		int orgPoint[] ={World.viewWidth/2,World.viewHeight/2};

		int posi1[] = clacFormation(formation1);
		for (int i = 0; i < petId.length; i++) {
			AbstractUnit unit = Tool.getUnit(petId[i], 10); 	//左上阵
			if (unit != null) {
				unit .setPosition(inPositionX[posi1[i]] + orgPoint[0],inPositionY[posi1[i]] + orgPoint[1]);
				unit.cartoonPlayer.setAnimateIndex(3);
			}

		}

		int posi2[] = clacFormation(formation2);

		for (int i = 0; i < armyId.length; i++) {
			AbstractUnit unit = Tool.getUnit(armyId[i], 11); 	//怪物
			if (unit != null) {
				unit.setPosition(inPositionX[posi2[i]+9] + orgPoint[0],	inPositionY[posi2[i]+9] + orgPoint[1]);
				unit.cartoonPlayer.setAnimateIndex(2);
			}

		}
	}
	
	/**
	 * Point 0 is the centre, points 1-9 are the left slots and points 10-18 the right slots.
	 * Values are design pixels, scaled by toScaledPixel.
	 */
	public void initPoint() //位置数据
	{
		final int ALL_POINT_COUNT = 9 * 2 + 1;
		inPositionX = new int[ALL_POINT_COUNT];
		inPositionY = new int[ALL_POINT_COUNT];

		int point[][] = { { 0, 0 }, { -100, 0 }, { -75, 110 }, { -50, 220 },
				{ -210, 0 }, { -185, 110 }, { -160, 220 }, { -325, 0 },
				{ -300, 110 }, { -275, 220 }, { 55, 0 }, { 80, 110 },
				{ 105, 220 }, { 165, 0 }, { 190, 110 }, { 215, 220 },
				{ 275, 0 }, { 300, 110 }, { 325, 220 } };
		for (int i = 0; i < point.length; i++) {
			inPositionX[i] = ResolutionHelper.sharedResolutionHelper().toScaledPixel(point[i][0]);
			inPositionY[i] = ResolutionHelper.sharedResolutionHelper().toScaledPixel(point[i][1]);
		}
	}
	/**
	 * Sends opcode 49 carrying the NPC id, with sub id 40 for battleType 1 and 1 otherwise. It
	 * then stores the return function and NPC on the battle, so the end screen can route back or
	 * re-challenge. If the send throws IOException, neither value is stored.
	 */
	public static void requestBattle(int currentNpc, int returnFunction, int battleType) 
	{
		try 
		{
			byte reqSubId = 1;
			if (battleType == 1) {
				reqSubId = 40;
			}
			UWAPSegment segment = new UWAPSegment(
					(byte) 49, reqSubId);
			
			segment.writeInt(currentNpc);
			
			Utilities.sendRequest(segment);
				
			Battle battle = (Battle) GameFunction.getBattle();
			battle.returnFunction = returnFunction;
			battle.requestNpcId = currentNpc;

		} catch (IOException ioe) {
		}
	}
	public static void requestBattle(int currentNpc, int returnFunction) 		//去战斗的请求
	{
		requestBattle(currentNpc, returnFunction, 0);
	}
	/**
	 * Without GL, the view is cleared to black first. While no background image is loaded, nothing
	 * is drawn here, not even the round counter.
	 */
	private void drawBackGround(Graphics g)  		//画背景
	{
		if (battleBgImg != null) {
			if(!gl.enable) {
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.setColor(0);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
			}
			g.drawImage(battleBgImg, (World.viewWidth>>1), (World.viewHeight>>1), Graphics.VCENTER | Graphics.HCENTER);
			g.setFont(Font.getFont(0, 0, 20));        

			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.Battle_huiHe)+"："+huiHe+"/30", 
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), 
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), 0XFFFF00, 0x00);

			// From round 30 on, an extra localized message is shown beside the counter.
			if(huiHe>=30){
				Tool.draw3DString(g, Utilities.getLocalizeString(R.string.Battle_huiHeCont), 
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(130), 
					ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), -1, 0x00);
			}
		}

	}
	/**
	 * Applies the screen shake, then paints the background, the units in drawOrder and the head
	 * film's overlay.
	 */
	public void drawBattle(Graphics g) 
	{
		// Event 1 walks the crit shake table row by row and wraps to row 0 after the last row.
		// Events 2 and 3 only advance indexDrawBattle, stopping at the last row of their table.
		if (cycleEvent == 1) 
		{ // 暴击
			Utilities
					.vibrateScreen(
							g,
							AttackEffect.VIBRATE_SCREEN_CRIT[indexDrawBattle][0],
							AttackEffect.VIBRATE_SCREEN_CRIT[indexDrawBattle][1]);
			if (indexDrawBattle >= AttackEffect.VIBRATE_SCREEN_CRIT.length - 1) {
				indexDrawBattle = 0;
			} else {
				indexDrawBattle++;
			}
		} else if (cycleEvent == 2) { // 左下到右上震屏
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_LEFTTORIGHT.length) {
			}
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_LEFTTORIGHT.length - 1) {
				indexDrawBattle++;
			}
		} else if (cycleEvent == 3) { // 右上到左下震屏
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_RIGHTTOLEFT.length) {
			}
			if (indexDrawBattle < AttackEffect.VIBRATE_SCREEN_RIGHTTOLEFT.length - 1) {
				indexDrawBattle++;
			}
		}

		drawBackGround(g);

		for (int i = 0; drawOrder != null && i < drawOrder.length; i++) {
			drawOrder[i].draw(g);
		}
		
		if (battleStatus == STATE_PLAYMOVIE) {
			if (battleMovie.size() > 0) {
				if (battleMovie.elementAt(0) instanceof BattleFilm) {
					BattleFilm bm = (BattleFilm) battleMovie.elementAt(0);
					bm.paint(g);
				} else if (battleMovie.elementAt(0) instanceof TalkFilm) {
					TalkFilm tm = (TalkFilm) battleMovie.elementAt(0);
					tm.paint(g);
				} else if (battleMovie.elementAt(0) instanceof SwitchFilm) {
				}
			}
		} else if (battleStatus == STATE_PLAY_WIN) {
		} else if (battleStatus == STATE_PLAY_LOSE) {

		}
	}
	
	/**
	 * Reads a short count, then that many byte arrays, parsing each into a TalkFilm added to the
	 * master list. A film whose bytes fail to parse is logged and skipped; its bytes were already
	 * read, so the next entry still lines up.
	 */
	public static void readTalkContent(UWAPSegment us)
	{
		int length = us.readShort();
		for (int i = 0; i < length; ++i) 
		{
			try 
            {
				Battle.battleMovieAll.addElement(TalkFilm.parseTalkFilm(us.readBytes()));
            } catch (Exception e) 
            {
            	e.printStackTrace();
            }
		}
	}
	
	/**
	 * Same as readTalkContent, but for fight films.
	 */
	public static void readFilm(UWAPSegment us)
	{
		int length = us.readShort();
		for (int i = 0; i < length; ++i) 
		{
			try 
            {
				Battle.battleMovieAll.addElement(BattleFilm.parseBattleFilm(us.readBytes()));
            } 
			catch (Exception e) 
            {
            	e.printStackTrace();
            }
		}
	}
	@Override
	public void cycle() 
	{
		cycleBattle();
	}
	@Override
	public void paint(Graphics g) 
	{
		drawBattle(g);
	}
	public void setReturnFunction(int returnFunction) 
	{
		this.returnFunction = returnFunction;
	}
	public void setRequestNpcId(int npcId) 
	{
		this.requestNpcId = npcId;
	}
	/**
	 * Picks the result screen from battleResult and battleType. Result 0 (win) and 1 (loss) play
	 * media 9 or 10 and build a screen for the type. Result 3 releases the battle and requests it
	 * again. Any other value shows battleMsg in a dialog.
	 */
	public void openBattleEndUI()  	//打开战斗结束界面
	{
		if (battleResult == 0) // 获胜
		{
			battleStatus = STATE_PLAY_WIN;
			MediaManager.getInstance().pauseAllMediaNoResume();
			MediaManager.getInstance().playMedia(9, false);
			// Types 0 and 6 record requestNpcId as passed stage progress and report the win.
			if(battleType == 0 || battleType == 6){
				CommonData.player.stageProgress = requestNpcId;
				CommonData.player.stageInfo.progressPassed(
						requestNpcId);
				TalkingDataHelper.getHelper().action_stage_win(requestNpcId);
			}
			// Type 1 shows battleMsg with prizeMoney and prizeCredit. Type 4 takes its message and
			// amounts from the FindGold function instead.
			if (battleType == 1) 
			{
				
				
				final UIContainer container = CommonComponent.getUIPanel()
				.createFromFile("frmPKWinUI", "ui_pkwinui");
				
				Widget wgt=container.findWidget("battlemessage");
				wgt.setFtColor(0xffffff);
				wgt.setTitle(battleMsg);
				wgt.addStyleFlag(Widget.STYLE_HCENTER);
				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				
				Widget btnTuichu = container.findWidget("btnTuichu");
				btnTuichu.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == 3) {
							MediaManager.getInstance().playSound(0, 0);
							CommonComponent.getUIPanel().removeUI(container);
							GameFunction.switchToFunction(returnFunction);
							openResultUI = false;
						}
						return true;
					}
				});
				Widget numTongbi = container.findWidget("numTongbi");
				numTongbi.setTitle(String.valueOf(prizeMoney));
				Widget numYueli = container.findWidget("numYueli");
				numYueli.setTitle(String.valueOf(prizeCredit));
				openResultUI = true;
				
			} 
			else if(battleType == 4){
				
				final UIContainer container = CommonComponent.getUIPanel()
				.createFromFile("frmPKWinUI", "ui_pkwinui");
				
				Widget wgt=container.findWidget("battlemessage");
				wgt.setFtColor(0xffffff);
				wgt.setTitle(GameFunction.getFindGold().getWinMsg());
				wgt.addStyleFlag(Widget.STYLE_HCENTER);
				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				
				Widget btnTuichu = container.findWidget("btnTuichu");
				btnTuichu.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == 3) {
							MediaManager.getInstance().playSound(0, 0);
							CommonComponent.getUIPanel().removeUI(container);
							GameFunction.switchToFunction(returnFunction);
							openResultUI = false;
						}
						return true;
					}
				});
				Widget numTongbi = container.findWidget("numTongbi");
				numTongbi.setTitle(String.valueOf(GameFunction.getFindGold().getWinMoney()));
				Widget numYueli = container.findWidget("numYueli");
				numYueli.setTitle(String.valueOf(GameFunction.getFindGold().getWinCredit()));
				openResultUI = true;	
			}else if(battleType == 5) {
				String losename = "";
				if(CommonData.curGuildType == 1) {
					losename = GameFunction.getGuildWar().getLosePlayerName();
				} else if(CommonData.curGuildType == 2) {
					losename = GameFunction.getGuildStrideWar().getLosePlayerName();
				}
				String strMsg = losename + Utilities.getLocalizeString(R.string.Battle_lose);
				MessageDialogue md = new MessageDialogue("guildwarInfo", strMsg, true,
						MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int buttonId) {
						if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
							 GameFunction.switchToFunction(returnFunction);
						} 						
					}
				});
				md.adjustPosition();
				md.open();
			}
			else if(battleType == 7) {
				String strMsg = CommonData.playerPkLoseName + Utilities.getLocalizeString(R.string.Battle_lose);
				MessageDialogue md = new MessageDialogue("pklosename", strMsg, true,
						MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int buttonId) {
						if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
							 GameFunction.switchToFunction(returnFunction);
						} 						
					}
				});
				md.adjustPosition();
				md.open();
			}
			else 
			{
				// Other types show exp, money and drops. The see value is written to its label,
				// but that label is hidden.
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleResultUI", "ui_battleresultui");
				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				GridPanel gp = (GridPanel) container.findWidget("gridDrops");
				if(gp!=null){
					gp.setShowEmptyGrid(true);
				}
				
				if (prizeitems.size() > 0) {
					gp.addEventHandler(new EventHandler() {
						public boolean handleEvent(Event e) {
							if (e.event == 9 || e.event == 8) {
								// eventX carries the tapped cell index. Taps on empty cells are
								// ignored.
								int sel = e.param.eventX;
								if(sel<prizeitems.size()){
									ShowObjectDialog msg = new ShowObjectDialog("", (IShowable) prizeitems.get(sel), -1,
											MessageDialogue.MSG_BUTTON_CANCEL, null, new String[]{Utilities
											.getLocalizeString(R.string.Btn_close)}, e.param.pointX, e.param.pointY, null);
									msg.open();
								}
							}
							return false;
						}
					});
					// The grid shows at least four cells. With 2 items, cells 2 and 3 get a null
					// icon, a count of 0 and null data.
					gp.setContentProvider(new GridContentProvider() {

						public int initGridSize() {
							return prizeitems.size()>=4? prizeitems.size() : 4;		
						}

						public ImageSet getGridIcon(int index) {
							return index < prizeitems.size() ? (prizeitems.get(index)).getIcon() : null;
						}

						public String getGridTitle(int index) {
							return null;
						}

						public String getGridSubTitle1(int index) {
							return null;
						}

						public int getGridSubTitle2Color(int index) {
							return 0;
						}

						public int getGridSubTitle1Color(int index) {
							return 0;
						}

						public String getGridSubTitle2(int index) {
							return null;
						}

						public int getGridItemCount(int index) {
							return index < prizeitems.size() ? (int)(prizeitems.get(index)).count : 0;
						}

						public int getGridTitleColor(int index) {
							return  0;
						}

						public Object getGridData(int index) {
							return index < prizeitems.size() ? prizeitems.get(index) : null;
						}

						public int initOpenSize() {						
							return prizeitems.size()>=4? prizeitems.size() : 4;
						}
						
					});

				}

				container.findWidget("dibian3").setVisible(false);
				container.findWidget("jiahao3").setVisible(false);
				
				Widget numJingyan = container.findWidget("numJingyan");
				numJingyan.setTitle(String.valueOf(prizeExp));

				
				Widget numTongbi = container.findWidget("numTongbi");
				numTongbi.setTitle(String.valueOf(prizeMoney));

				
				Widget numYueli = container.findWidget("numYueli");
				numYueli.setTitle(String.valueOf(prizeSee));
				numYueli.setVisible(false);

				
				Widget btnTuichu = container.findWidget("btnTuichu");
				btnTuichu.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == 3) {
							MediaManager.getInstance().playSound(0, 0);
							CommonComponent.getUIPanel().removeUI(container);
							// While a guide is pending, the player goes to function 99, unless the
							// stage has a notification and returnFunction is 0.
							if(GuideUI.hasGuide(false) && (!GameFunction.getStage().hasNotify() || returnFunction != 0)) {
								GameFunction.switchToFunction(99);
							} else {
								GameFunction.switchToFunction(returnFunction);
							}
							
							openResultUI = false;
							// Drops are cleared when this screen closes.
							prizeitems.clear();
						}
						return true;
					}
				});
				
				// Both replay buttons are disabled and hidden; their handlers would only show
				// Battle_msg.
				Widget btnChongbo = container.findWidget("btnChongbo");
				btnChongbo.setEnabled(false);
				btnChongbo.setVisible(false);
				btnChongbo.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == 3) {
							MessageDialogue md = new MessageDialogue("", 
									Utilities.getLocalizeString(R.string.Battle_msg), true, MessageDialogue.MSG_BUTTON_OK , 
									null);
							md.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(md);
						}
						return true;
					}
				});
				btnChongbo.addStyleFlag(Widget.STYLE_INVISIBLE);
				
				Widget btnZaizhan = container.findWidget("btnZaizhan");
				btnZaizhan.setEnabled(false);
				btnZaizhan.setVisible(false);
				btnZaizhan.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == 3) {
							MessageDialogue md = new MessageDialogue("",
									Utilities.getLocalizeString(R.string.Battle_msg), true, MessageDialogue.MSG_BUTTON_OK ,
									null);
							md.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(md);
						}
						return true;
					}
				});
				
				btnZaizhan.addStyleFlag(Widget.STYLE_INVISIBLE);
				openResultUI = true;
			}
		} 
		else if (battleResult == 1) // 失败
		{
			battleStatus = STATE_PLAY_LOSE;
			MediaManager.getInstance().pauseAllMediaNoResume();
			MediaManager.getInstance().playMedia(10, false);
			// The retry button, when the layout has one, restarts playback through resetBattle,
			// but it is hidden.
			if (battleType == 1) 
			{
				final UIContainer container = CommonComponent.getUIPanel()
    			.createFromFile("frmPKFailUI", "ui_pkfailui");
    			Widget btnFanhui = container.findWidget("btnFanhui");
    			
    			Widget wgt=container.findWidget("battlemessage");
				wgt.setFtColor(0x000000);
				wgt.addStyleFlag(Widget.STYLE_HCENTER);
    			btnFanhui.addEventHandler(new EventHandler() {
    				public boolean handleEvent(Event e) {
    					if (e.event == 3) {
    						CommonComponent.getUIPanel().removeUI(container);
    						GameFunction.switchToFunction(returnFunction);
    					}
    					return true;
    				}
    			});
				wgt.setFtColor(0x000000);
				wgt.setTitle(battleMsg);
    			container.setTransparent(true);
    			CommonComponent.getUIPanel().pushUI(container);
				Widget button = container.findWidget("btnChongbo");
				if (button != null) {
					button.addEventHandler(new EventHandler() {
    					public boolean handleEvent(Event e) {
    						if (e.event == 3) 
    						{
    							CommonComponent.getUIPanel().removeUI(container);
		    					resetBattle();
    						}
    						return true;
    					}
    				});
					button.addStyleFlag(Widget.STYLE_INVISIBLE);
				}
			} 
			else if(battleType == 4){
				
				final UIContainer container = CommonComponent.getUIPanel()
				.createFromFile("frmPKFailUI", "ui_pkfailui");
				Widget btnFanhui = container.findWidget("btnFanhui");
				
				Widget wgt=container.findWidget("battlemessage");
				wgt.setFtColor(0xffffff);
				wgt.setTitle(GameFunction.getFindGold().getWinMsg());
				wgt.addStyleFlag(Widget.STYLE_HCENTER);
				btnFanhui.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == 3) {
							CommonComponent.getUIPanel().removeUI(container);
							GameFunction.switchToFunction(returnFunction);
							}
						return true;
					}
				});
				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				Widget button = container.findWidget("btnChongbo");
				if (button != null) {
					button.addEventHandler(new EventHandler() {
						public boolean handleEvent(Event e) {
							if (e.event == 3) 
							{
								CommonComponent.getUIPanel().removeUI(container);
								resetBattle();
							}
							return true;
						}
					});
					button.addStyleFlag(Widget.STYLE_INVISIBLE);
				}
				
			}else if(battleType == 5) {
				String losename = "";
				if(CommonData.curGuildType == 1) {
					losename = GameFunction.getGuildWar().getLosePlayerName();
				} else if(CommonData.curGuildType == 2) {
					losename = GameFunction.getGuildStrideWar().getLosePlayerName();
				}
				String strMsg = losename + Utilities.getLocalizeString(R.string.Battle_lose);
				MessageDialogue md = new MessageDialogue("guildwarInfo", strMsg, true,
						MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int buttonId) {
						if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
							 GameFunction.switchToFunction(returnFunction);
						} 						
					}
				});
				md.adjustPosition();
				md.open();
			}
			else if(battleType == 7) {
				String strMsg = CommonData.playerPkLoseName + Utilities.getLocalizeString(R.string.Battle_lose);
				MessageDialogue md = new MessageDialogue("pklosename", strMsg, true,
						MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int buttonId) {
						if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
							 GameFunction.switchToFunction(returnFunction);
						} 						
					}
				});
				md.adjustPosition();
				md.open();
			}
			else 
			{
				// Loss screen. The back button goes to function 99. The upgrade button goes there
				// with pop function 5 and is hidden unless function 5 is open.
				TalkingDataHelper.getHelper().action_stage_lose(requestNpcId);
				final UIContainer container = CommonComponent.getUIPanel()
						.createFromFile("frmBattleFailUI", "ui_battlefailui");
				container.setTransparent(true);
				CommonComponent.getUIPanel().pushUI(container);
				Widget btnFanhui = container.findWidget("btnFanhui");
				
				Widget wgt=container.findWidget("battlemessage");
				wgt.setFtColor(0x000000);
				wgt.addStyleFlag(Widget.STYLE_HCENTER);
				btnFanhui.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == 3) {
							CommonComponent.getUIPanel().removeUI(container);
							
							GameFunction.switchToFunction(99);
							}
						return true;
					}
				});
				
				// 跳转到装备强化
				Widget widget = container.findWidget("btnUpgradeEquip");
				widget.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == 3) {
							GameFunction.getHome().setPopFuncWhenOpen(5);
							GameFunction.switchToFunction(99);
						}
						return true;
					}
				});
				if (!GameFunction.isFunctionOpened(5))
				{
					widget.addStyleFlag(Widget.STYLE_INVISIBLE);
				}
				Widget battlemessage = container.findWidget("battlemessage");
				battlemessage.addStyleFlag(Widget.STYLE_HCENTER);
				// The message depends on player level: above 30, 21 to 30, or otherwise the
				// default loss text.
				String msg = Utilities.getLocalizeString(R.string.Battle_msgLose);;
				if (((Player) CommonData.player).level > 30) {// 31级以上
					msg = Utilities.getLocalizeString(R.string.Battle_msgTwo);
				}
				else if (((Player) CommonData.player).level > 20){// 21-30级
					msg = Utilities.getLocalizeString(R.string.Battle_msgThree);
				}
				wgt.setFtColor(0xffffff);
				wgt.setTitle(msg);
			}
		} 
		else if (battleResult == 3) 
		{ // 再次挑战
			// Re-challenge: tears this battle down, sends the same request again and switches to
			// function 2, with no current function set.
			battleStatus = STATE_PLAY_TALK;
			battleInited = false;
			prepareTime = PREPARE_TIME;
			release();
			battleFrame = 0;
			requestBattle(requestNpcId, returnFunction);
			GameFunction.setCurrGameFunction(null);
			GameFunction.switchToFunction(2);
		}
		else 
		{
			battleStatus = STATE_WAIT_END;
			MessageDialogue md = new MessageDialogue("battleresult",
					battleMsg, true, MessageDialogue.MSG_BUTTON_OK, null);
			CommonComponent.getUIPanel().pushMessageDialog(md);
			md.setButtonHandler(new MsgButtonHandler() {
				public void buttonPressed(int buttonId) 
				{
					if (buttonId == MessageDialogue.MSG_BUTTON_OK) {
						GameFunction.switchToFunction(returnFunction);
					}
				}
			});

		}
	}
	/**
	 * Result code from the segment, read by openBattleEndUI.
	 */
	private int battleResult;
	
	/**
	 * Holds the skip button or the VIP label. cycleMovie and exitBattle remove the skip button
	 * from it.
	 */
	private UIContainer exitContainer = null;
	private boolean isFired = true;
	/**
	 * Skip button made by initExitReplay; setBtnTiaoguoEnable works on it.
	 */
	Button btnTiaoguo;
	/**
	 * Adds the skip control for normal battles. The skip button appears when the skip VIP entry's
	 * pay count is 1. Otherwise, if the player's level info is found, a label shows the VIP level
	 * needed; with neither, the container is pushed empty. Bounds are in design pixels.
	 */
	public void initExitReplay() {
		VIPInfo skipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_BATTKE_SKIP);
		VIPLevelInfo vli = CommonData.getPlayerVipInfo(CommonData.VIP_ID_BATTKE_SKIP, true);
		
		exitContainer = new UIContainer();
		exitContainer.setStyle(Widget.STYLE_NONE);
		exitContainer.setBound(new Rectangle(620, 5, 166, 70));
		final Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 0, 0)); 

		exitContainer.setTransparent(true);
		
		if(skipInfo.getPayCount() == 1) {
			btnTiaoguo = new Button("tiaoguo", Utilities.getLocalizeString(R.string.Bttle_skip));
			btnTiaoguo.setBound(new Rectangle(0, 0, 166, 60));
			btnTiaoguo.setbackgroudImage("tiaoguo");
			btnTiaoguo.addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					// Skip plays a pending closing dialogue and removes the button. If loading the
					// dialogue throws, or none is pending, the result screen opens at once.
					if(e.event == 3) {
						if(talk4WinSegment != null) {
							try {
								readInitBattleTalk4OverSegment(talk4WinSegment);
			    				fireBattleTalk();
			    				talk4WinSegment = null;
			    				
							} catch (Exception ex) {
								openBattleEndUI();
							}
							comp.removeChild(btnTiaoguo);
						} else {
							openBattleEndUI();
						}				
					}else if(e.event == 32768) {
						btnTiaoguo.setbackgroudImage("tiaoguox");
					} else if(e.event == 32769) {
						btnTiaoguo.setbackgroudImage("tiaoguo");
					}  
					return true;
				}
			});
			comp.addChild(btnTiaoguo);
		} else if(vli != null) {
			ColorLabel cl;
			if(CommonData.isTencentVersion()) {
				cl = new ColorLabel(Utilities.getLocalizeString(R.string.Battle_vipLevel_QQ,String.valueOf(vli.getVipLevel())));
			} else {
				cl = new ColorLabel(Utilities.getLocalizeString(R.string.Battle_vipLevel,String.valueOf(vli.getVipLevel())));
			}
			cl.setFtColor(0xffff00);
			cl.setBound(new Rectangle(0, 0, 166, 60));
			comp.addChild(cl);
		}
		
		
		exitContainer.setContainer(comp);

		CommonComponent.getUIPanel().pushUI(exitContainer);
	}
	
	/**
	 * Same skip button as initExitReplay, without any VIP check and placed lower. The button is a
	 * local, so setBtnTiaoguoEnable does not reach it.
	 */
	public void exitGuildWar() {
		
		exitContainer = new UIContainer();
		exitContainer.setStyle(Widget.STYLE_NONE);
		exitContainer.setBound(new Rectangle(620, 400, 166, 70));
		final Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 0, 0)); 

		exitContainer.setTransparent(true);
		
		final Button btnTiaoguo = new Button("tiaoguo", Utilities.getLocalizeString(R.string.Bttle_skip));
		btnTiaoguo.setBound(new Rectangle(0, 0, 166, 60));
		btnTiaoguo.setbackgroudImage("tiaoguo");
		btnTiaoguo.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if(e.event == 3) {
					if(talk4WinSegment != null) {
						try {
							readInitBattleTalk4OverSegment(talk4WinSegment);
		    				fireBattleTalk();
		    				talk4WinSegment = null;
		    				
						} catch (Exception ex) {
							openBattleEndUI();
						}
						comp.removeChild(btnTiaoguo);					
					} else {
						openBattleEndUI();
					}				
				}else if(e.event == 32768) {
					btnTiaoguo.setbackgroudImage("tiaoguox");
				} else if(e.event == 32769) {
					btnTiaoguo.setbackgroudImage("tiaoguo");
				}  
				return true;
			}
		});
		comp.addChild(btnTiaoguo);			
		exitContainer.setContainer(comp);
		CommonComponent.getUIPanel().pushUI(exitContainer);
		
	}
	
	@Override
	public boolean responseExit() {
		return true;
	}
	
	/**
	 * Called when the play queue is empty. A pending closing dialogue is played and the skip
	 * button removed; otherwise the result screen opens. A failure to load the dialogue also falls
	 * back to the result screen.
	 */
	public void exitBattle(){
		if (talk4WinSegment != null) {
			try {
				Battle.readInitBattleTalk4OverSegment(talk4WinSegment);
				fireBattleTalk();
				talk4WinSegment = null;
				
			} catch (Exception e) {
				openBattleEndUI();
			}
			if (exitContainer != null) {
				Widget w = exitContainer.findWidget("tiaoguo");
				if (w != null) {
					exitContainer.getContainer().removeChild(w);
				}
			}
		} else {
			openBattleEndUI();
		}
	}

	/**
	 * Greys out and disables the skip button built by initExitReplay, or restores it. Does nothing
	 * when that button does not exist.
	 */
	public void setBtnTiaoguoEnable(boolean bEnable) {
		if(btnTiaoguo != null) {
			if(bEnable) {
				btnTiaoguo.setEnabled(true);
				btnTiaoguo.removeStyleFlag(Widget.STYLE_GRAY);				
			} else {
				btnTiaoguo.setEnabled(false);
				btnTiaoguo.addStyleFlag(Widget.STYLE_GRAY);	
			}
		}		
	}
}

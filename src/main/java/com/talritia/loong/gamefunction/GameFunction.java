/*
 * Keeps one shared instance of each game screen and decides which one the main loop drives.
 * initFunctions builds them all, switchToFunction hands the target to the loading screen and makes
 * loading current, and cycleFunction and paintFunction forward ticks and drawing to whatever is
 * current. initFunctions has to run before any switch, because switchToFunction calls
 * loading.init() straight away. The class also holds the function item list filled by
 * loadFunctionItems and the list of opened function ids, both static and shared by all callers.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.cmcc.CmccFirstFunction;
import com.talritia.loong.ui.widget.EventParam;
import com.galvoria.loong.Battle;
import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.Stage;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.StageProgress;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;

public abstract class GameFunction {

	/**
	 * Screen driven by cycleFunction and paintFunction; while it is null, cycleFunction does
	 * nothing and paintFunction paints no screen.
	 */
	private static GameFunction currentFunction;

	public static final int GAMEFUNC_TOSTAGE = 0;
	public static final int GAMEFUNC_ARENA = 0x01;
	public static final int GAMEFUNC_SHOP = 0x02;

	/**
	 * Only ids with a case in switchToFunction(int) are routed there; others, such as
	 * FUNCTION_ID_EQUIP or FUNCTION_ID_LOADING, match no case, and nothing happens.
	 */
	public static final int FUNCTION_ID_STAGE = 0;// 普通副本
	public static final int FUNCTION_ID_ARENA = 1;// 竞技场
	public static final int FUNCTION_ID_BATTLE = 2;// 挑战
	public static final int FUNCTION_ID_FINDGOLD = 4;// 每日金币
	public static final int FUNCTION_ID_EQUIP = 5;// 装备
	public static final int FUNCTION_ID_RECRUIT = 11;// 招募武将
	public static final int FUNCTION_ID_HUNT = 12;// 武将狩猎
	public static final int FUNCTION_ID_FARM = 13;// 刘庄
	public static final int FUNCTION_ID_GUILD = 14;// 军团
	public static final int FUNCTION_ID_ADVENTRUE = 15;// 历练
	public static final int FUNCTION_ID_GUILD_STRIDER_WAR = 16;// 军团征战
	public static final int FUNCTION_ID_STAGE_ACTIVITY = 17;// 副本活动
	public static final int FUNCTION_ID_LOTTERY = 18;// 幸运抽奖
	public static final int FUNCTION_ID_GUILD_WAR = 19;// 军团战
	public static final int FUNCTION_ID_CMCC_FIRSET = 20;// 首次通话
	public static final int FUNCTION_ID_GEM_SEEK = 24;// 宝石寻宝
	public static final int FUNCTION_ID_BEAST=22;//图鉴
	public static final int FUNCTION_ID_SPIRIT = 21;// 兵家
	public static final int FUNCTION_ID_CLIMBTOWER = 88;// 爬塔
	public static final int FUNCTION_ID_STAGE_ELITE = 8;// 精英副本
	public static final int FUNCTION_ID_STONE_INLAID = 23;// 玉刻
	public static final int FUNCTION_ID_STAGEINTRO = 9;// 副本进入
	public static final int FUNCTION_ID_TREASURE_CABINET = 25; //宝物柜

	public static final int FUNCTION_ID_HOME = 99;
	public static final int FUNCTION_ID_LOADING = 90;
	public static final int FUNCTION_ID_LOGO = 91;
	public static final int FUNCTION_ID_RELOGIN = 92;
	
	
	private static HomeFunction home;
	private static LoadingFunction loading;
	private static Battle battle;
	private static ArenaFunction arena;
	private static StageFunction stage;
	private static StageFunction eliteStage;// 精英副本
	private static StageIntroFunction stageIntro;
	private static HuntFunction hunt;
	private static RecruitFunction recruitFunction;// 招募武将
	private static FarmFunction farm;// 刘庄
	private static EverydayActivityFindGold findGold;// 每日金币
	private static GuildFunction guild;// 军团
	private static LogoFunction logo;
	private static CmccFirstFunction cmccFirst;
	private static GuildWarFunction guildWar;
    private static GuildStrideWarFunction guildStrideWar;
	private static ReloginFunction relogin;
	private static AdventureFunction adventure;
	private static StageActivityFunction stageActivity; //活动副本
	private static LotteryFunction lotteryFunction; //幸运抽奖
	private static GemSeekFunction gemSeekFunction; //宝石寻宝
	private static ClimbTower climtower;
	private static TreasureCabinetFunction treasureCabinet; // 宝物柜
	
	/**
	 * Filled only by loadFunctionItems, which clears it first; getGameFunctionItems() hands out
	 * this same list object.
	 */
	private static List<GameFunctionItem> gameFunctionItems = new ArrayList<GameFunctionItem>();
	/**
	 * Ids are stored as bytes: openFunction and isFunctionOpened both cast with (byte), so an id
	 * above 127, such as 200, is kept as -56 and still matches itself.
	 */
	private static List<Byte> openFunctions =new ArrayList<Byte>();

	private int functionId;

	public GameFunction(int functionId) {
		this.functionId = functionId;
	}

	/**
	 * 
	 * 获取方法
	 * 
	 * @return 返回 functionId。
	 */
	public int getFunctionId() {
		return functionId;
	}
	

	/**
	 * False while the loading screen is current, which is the state every switchToFunction call
	 * leaves behind.
	 */
	public static boolean isShowUI() {
		return currentFunction != loading;
	}

	public static void initFunctions() {

		battle = new Battle(GameFunction.FUNCTION_ID_BATTLE);
		home = new HomeFunction(GameFunction.FUNCTION_ID_HOME);
		loading = new LoadingFunction(GameFunction.FUNCTION_ID_LOADING);
		arena = new ArenaFunction(GameFunction.FUNCTION_ID_ARENA);
		recruitFunction = new RecruitFunction(GameFunction.FUNCTION_ID_RECRUIT);
		farm = new FarmFunction(GameFunction.FUNCTION_ID_FARM);
		stage = new StageFunction(GameFunction.FUNCTION_ID_STAGE);
		// Passes 12, the same value as FUNCTION_ID_HUNT.
		hunt = new HuntFunction(12);
		eliteStage = new StageFunction(1, GameFunction.FUNCTION_ID_STAGE_ELITE);
		stageIntro = new StageIntroFunction(GameFunction.FUNCTION_ID_STAGEINTRO);
		logo = new LogoFunction(GameFunction.FUNCTION_ID_LOGO);
		relogin = new ReloginFunction();
		findGold = new EverydayActivityFindGold(FUNCTION_ID_FINDGOLD);
		guild = new GuildFunction(GameFunction.FUNCTION_ID_GUILD);
		guildWar = new GuildWarFunction(GameFunction.FUNCTION_ID_GUILD_WAR);
		cmccFirst = new CmccFirstFunction(GameFunction.FUNCTION_ID_CMCC_FIRSET);
		adventure = new AdventureFunction();
        guildStrideWar = new GuildStrideWarFunction(GameFunction.FUNCTION_ID_GUILD_STRIDER_WAR);
		stageActivity= new StageActivityFunction(GameFunction.FUNCTION_ID_STAGE_ACTIVITY);
		lotteryFunction=new LotteryFunction(GameFunction.FUNCTION_ID_LOTTERY);
		gemSeekFunction=new GemSeekFunction(GameFunction.FUNCTION_ID_GEM_SEEK);
		climtower=new ClimbTower(GameFunction.FUNCTION_ID_CLIMBTOWER);
		treasureCabinet=new TreasureCabinetFunction(FUNCTION_ID_TREASURE_CABINET);
	}
    /**
     * Layout of data: an int count, then for each item an int length followed by that many bytes,
     * which are handed to GameFunctionItem.load. Both lists are cleared first, so a call replaces
     * the lists rather than adding to them.
     */
    public static void loadFunctionItems(byte[] data,byte[] openFuncs)
    {
        gameFunctionItems.clear();
        openFunctions.clear();
        // Copied as given, with no duplicate check, unlike openFunction.
        for (byte id : openFuncs) {
        	openFunctions.add(id);
		}
        ByteArrayInputStream bais=new ByteArrayInputStream(data);
        DataInputStream dis=new DataInputStream(bais);
        // An IOException ends reading silently; items parsed before it stay in the list, so a
        // truncated buffer yields a partial list.
        try {

            int numCount=dis.readInt();
            for(int i=0;i<numCount;++i)
            {
                int len=dis.readInt();

                byte[] buff=new byte[len];
                dis.read(buff);

                GameFunctionItem gf = new GameFunctionItem();
                gf.load(buff);
                gameFunctionItems.add(gf);
            }
        } catch (IOException e) {
        }
    }
	/**
	 * Maps an id to its shared instance and delegates to the GameFunction overload; an id with no
	 * case leaves the current screen as it is.
	 */
	public static void switchToFunction(int nextFunction) {

		switch (nextFunction) {
		case FUNCTION_ID_ARENA:
			GameFunction.switchToFunction(arena);
			break;
		case FUNCTION_ID_BATTLE:
			GameFunction.switchToFunction(battle);
			break;
		case FUNCTION_ID_STAGE:
			GameFunction.switchToFunction(stage);
			break;
		case FUNCTION_ID_STAGE_ELITE:
			GameFunction.switchToFunction(eliteStage);
			break;
		case FUNCTION_ID_HOME:
			GameFunction.switchToFunction(home);
			break;
		case FUNCTION_ID_LOGO: 
			GameFunction.switchToFunction(logo);
			break;
		case FUNCTION_ID_FARM: 
			GameFunction.switchToFunction(farm);
			break;
		case FUNCTION_ID_RECRUIT: 
			GameFunction.switchToFunction(recruitFunction);
			break;
		case FUNCTION_ID_FINDGOLD: // 寻宝
			GameFunction.switchToFunction(findGold);
			break;
		case FUNCTION_ID_HUNT: // 武将狩猎
			GameFunction.switchToFunction(hunt);
			break;
		case FUNCTION_ID_GUILD: // 军团
			GameFunction.switchToFunction(guild);
			break;
		case GameFunction.FUNCTION_ID_GUILD_WAR: // 军团
			GameFunction.switchToFunction(guildWar);
			break;
        case GameFunction.FUNCTION_ID_GUILD_STRIDER_WAR: //军团征战活动
            GameFunction.switchToFunction(guildStrideWar);
            break;
		case GameFunction.FUNCTION_ID_RELOGIN: // 重新登陆			
			GameFunction.switchToFunction(relogin);
			break;
		case GameFunction.FUNCTION_ID_ADVENTRUE: // 历练
			GameFunction.switchToFunction(adventure);
			break;
		case GameFunction.FUNCTION_ID_STAGE_ACTIVITY: // 副本活动
			GameFunction.switchToFunction(stageActivity);
			break;
		case GameFunction.FUNCTION_ID_CMCC_FIRSET:
			GameFunction.switchToFunction(cmccFirst);
			break;
		case GameFunction.FUNCTION_ID_LOTTERY:
			GameFunction.switchToFunction(lotteryFunction);
			break;
		case GameFunction.FUNCTION_ID_GEM_SEEK:
			GameFunction.switchToFunction(gemSeekFunction);
			break;
		case GameFunction.FUNCTION_ID_CLIMBTOWER:
            switchToFunction(climtower);
            break;
        case GameFunction.FUNCTION_ID_TREASURE_CABINET://宝物柜
            switchToFunction(treasureCabinet);
            break;			
		}

	}

	public static void switchToFunction(GameFunction function) {
		// Runs on every switch, before the stage intro check and before loading.switchTo receives
		// the source and target.
		loading.init();

		/* 根据是否切换到stage，而切换到stage intro */
		if (function instanceof StageFunction && currentFunction instanceof HomeFunction
				&& CommonData.player.stageIntroId != 0) {
			StageFunction sf = (StageFunction) function;
			// && binds tighter than ||. The test matches when the target's open stage is -1 and
			// the player's openProgress equals the intro id, or when the target's open stage is
			// the intro id itself.
			if (sf.getOpenStage() == -1 && CommonData.player.openProgress == CommonData.player.stageIntroId || sf.getOpenStage() == CommonData.player.stageIntroId) {
				int stageId = PlayerStageInfo.getStageId(CommonData.player.stageIntroId);
				int instanceId = PlayerStageInfo.getInstanceId(CommonData.player.stageIntroId);
				int progressId = PlayerStageInfo.getProgressId(CommonData.player.stageIntroId);

				Stage stage = CommonData.player.stageInfo.findStage(stageId);
				if (stage != null) {
					StageItems items = stage.getInstance(instanceId);
					if (items != null) {
						StageProgress sp = items.getProgress(progressId);
						/* 关卡未通过时先进入副本介绍 */
						if (!sp.passed) {
							function = stageIntro;
							stageIntro.setIntroStageId(stageId);
							stageIntro.setToFunction(sf);
						}
					}
				}
				// Cleared whenever the ids matched, even if a lookup returned null or the level
				// was already passed, so the same intro id goes through this check only once.
				CommonData.player.stageIntroId = 0;
			}
		}

		// A switch started while loading is still current passes home as the source instead of the
		// loading screen itself.
		if (currentFunction == loading) {
			loading.switchTo(home, function);
		} else {
			loading.switchTo(currentFunction, function);
		}
		// The target is never made current here; loading becomes current and has been given the
		// target through switchTo.
		setCurrGameFunction(loading);
	}

	public static Battle getBattle() {
		return battle;
	}

	/**
	 * Sets the current screen directly, with no loading screen and no stage intro redirect.
	 */
	public static void setCurrGameFunction(GameFunction func) {
		currentFunction = func;
	}

	public static void cycleFunction() {
		if (currentFunction != null)
			currentFunction.cycle();
	}

	/**
	 * The current screen is painted only when the UI panel reports transparent; otherwise the
	 * whole view is filled black and no screen is drawn.
	 */
	public static void paintFunction(Graphics g) {
		if (CommonComponent.getUIPanel().isTransparent()) 
		{
			if (currentFunction != null) currentFunction.paint(g);
		} else {
			g.setColor(0);
			g.fillRect(0, 0, World.viewWidth, World.viewHeight);
		}

	}
	
	public abstract boolean isPrepared();

	public abstract void init();

	public void opened() {}

	public abstract void cycle();

	public abstract void paint(Graphics g);

	public abstract void release();

	public abstract void reset();
	
	/**
	 * Input hooks do nothing by default; subclasses override the ones they handle.
	 */
	public void onClick(EventParam eventParam) {}

	public void onScroll(EventParam eventParam) {}

	public void onActionDown(EventParam eventParam) {}

    public void onActionUp(EventParam eventParam) {}

	public void prepare() {}
	
	/**
	 * Returns true unless a subclass overrides it.
	 */
	public boolean responseExit(){
		return true;
	}
	
	public static HomeFunction getHome() {
		return home;
	}
	
	public static LoadingFunction getLoading() {
		return loading;
	}

	public static GameFunction getCurrentFunction() {
		return currentFunction;
	}

	public static RecruitFunction getRecruitFunction() {
		return recruitFunction;
	}

	public static FarmFunction getFarm() {
		return farm;
	}

	/**
	 * Returns the elite instance only while it is itself current; at any other time, including
	 * while loading is current during a switch to it, the normal stage comes back.
	 */
	public static StageFunction getStageCurr() {
		return (currentFunction == eliteStage) ? eliteStage : stage;
	}

	public static StageFunction getStage() {
		return stage;
	}
	
	public static HuntFunction getHunt() {
		return hunt;
	}

	public static ArenaFunction getArenaFunction() {
		return arena;
	}

	public static StageFunction getEliteStage() {
		return eliteStage;
	}

	public static StageIntroFunction getStageIntro() {
		return stageIntro;
	}
	
	/**
	 * @return 返回 findGold。
	 */
	public static EverydayActivityFindGold getFindGold() {
		return findGold;
	}

	/**
	 * 根据id获取GameFunction
	 * @param funcId
	 * @return
	 */
	public static GameFunctionItem getGameFunction(int funcId){
		for (GameFunctionItem item : gameFunctionItems) {
			if (item.getId() == funcId) {
				return item;
			}
		}
		return null;
	}
	
	/**
	 * @return 返回 gameFunctionItems。
	 */
	public static List<GameFunctionItem> getGameFunctionItems() {
		return gameFunctionItems;
	}
	
	// 获取指定位置上的功能列表
	public static List<GameFunctionItem> getGameFunctionItems(int position){
		List<GameFunctionItem> ret = new ArrayList<GameFunctionItem>();
		for (GameFunctionItem item : gameFunctionItems) {
			if (item.getFunctionPosition() == position) {
				ret.add(item);
			}
		}
		return ret;
	}

	/**
	 * Adds only if absent, so repeated opens keep a single entry.
	 */
	public static void openFunction(int funcId){
		if(!isFunctionOpened(funcId))
			openFunctions.add((byte)funcId);
	}
	
	public static boolean isFunctionOpened(int funcId) {
		return openFunctions.contains((byte)funcId);
	}
	
	/**
	 * @return 返回 openFunctions。
	 */
	public static List<Byte> getOpenFunctions() {
		return openFunctions;
	}

	/**
	 * @return 返回 logo。
	 */
	public static LogoFunction getLogo() {
		return logo;
	}
	
	public static CmccFirstFunction getCmccFirst(){
		return cmccFirst;
	}
	/**
	 * @return 返回 relogin。
	 */
	public static ReloginFunction getRelogin() {
		return relogin;
	}

	/**
	 * @return the guild
	 */
	public static GuildFunction getGuild() {
		return guild;
	}
	
	public static GuildWarFunction getGuildWar(){
		return guildWar;
	}
    
    public static GuildStrideWarFunction getGuildStrideWar(){
        return guildStrideWar;
    }

	/**
	 * @return 返回 adventure。
	 */
	public static AdventureFunction getAdventure() {
		return adventure;
	}
	
	public static StageActivityFunction getStageActivity() {
		return stageActivity;
	}
	
	public static LotteryFunction getLotteryFunction(){
		return lotteryFunction;
	}
	
	public static GemSeekFunction getGemSeekFunction(){
		return gemSeekFunction;
	}
	public static ClimbTower getClimTowerFunction(){
		return climtower;
	}
	
	public static TreasureCabinetFunction getTreasureCabinetFunction() {
		return treasureCabinet;
	}
}

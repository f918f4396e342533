package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Image;

/**
 * 跨服公会战界面
 */
public class GuildStrideWarFunction extends GameFunction {

	// 图片背景
	private Image backgroundImg;
	private Image warImg;
	private Image warPressImg;
	private Image warProcessImg;
	private Image bottomImg;
	private Image bottomPressImg;
	private Image bottomDisbleImg;
	private Image guildwar1;
	private Image guildwar2;
	private Image kuafuguanjuntaizi;// 冠军台子

	private static final int CLR_NORMAL = 0x000000;
	private static final int CLR_WIN = 0x00ccff;


	private boolean isPrepared = false;

	private Rectangle[] guildRect;
	private Rectangle[] guildRectOnly;
	private Rectangle[] guildRectTwo;
	private Rectangle[] guildRectThree;
	private Rectangle[] guildRectFour;
	private Rectangle guildRectfive;
	private Button watchWarChampionBtn;
	private Button[] watchWarOneBtn;
	private Button[] watchWarTwoBtn;
	private Button[] watchWarThreeBtn;

	private ColorLabel[] guildName;
	private ColorLabel[] guildValue;

	private int stateTipIndex = -1;
	private ColorLabel lblStateTipUp;
	private ColorLabel lblStateTipDown;
	public List<GuildWarData> guildWarEightInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();// 总数据
	private String championMasterName;
	private String championGuildName;
	private ColorLabel lblChampionMasterName;
	private ColorLabel lblChampionGuildName;
	private Button warsBtn[];

	private int championJob;
	private byte championSex;

	private int lineColor16[] = new int[16];
	private int lineColor8[] = new int[8];
	private int lineColor4[] = new int[4];
	private int lineColor2[] = new int[2];
	private int guildID = -1;
	private Button championPlayer;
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

	private static int [][] GUILD_TWO_POSITION_PERCENT = {
		{25, 32},{74,32},
		{25, 53},{74,53},
		{25, 74},{74,74},
		{25, 95},{74,95},
	};
	private static int [][] GUILD_THREE_POSITION_PERCENT = {
		{33, 44},{67,44},
		{33, 85},{67,85},
	};
	private static int [][]GUILD_FOUR_POSITION_PERCENT = {
		{40, 67},{61,67},
	};
	private static int [] GUILD_FIVE_POSITION_PERCENT = {50,67};
	private int lineW = 5;
	private ImageSequences guildWarSeq = new ImageSequences(0);
	public boolean[] isCreateSeq = new boolean[8];

	private static int curLookBattleTeamId = 0;

	private static String losePlayerName ;
	private byte showNameType = 1;

	public int startRequest = -1;
	String currAniId = "";


	public void putGuildWarInfo(int key, GuildWarData val) {
		guildWarInfo.put(key,val);
	}

	public void clearGuildWarInfoMap() {
		if (guildWarInfo.size()>0) {
			guildWarInfo.clear();
		}
	}

	private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>(); // 跨服战的晋级名单(队伍id，成员id)
	public void clearWinPlayerIndex() {
		if (winPlayerIndex.size()>0) {
			winPlayerIndex.clear();
		}
	}
	public void getImgSeq () {
		guildWarSeq = new ImageSequences(0);
		guildWarSeq.setTimePause(500);
		guildWarSeq.addImage(guildwar1, 100);
		guildWarSeq.addImage(guildwar2, 100);
	}

	public GuildStrideWarFunction(int key) {

		super(key);
	}

	@Override
	public void prepare() {
		isPrepared = true;

		Utilities.sendRequest((byte) 80, (byte) 1, 1);//打开跨服战界面


		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading),
				null);
	}

	public void setPrepared(boolean b) {
		isPrepared = b;
	}
}

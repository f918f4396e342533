/*
 * Runs the arena screen: it builds and shows its UI, then counts down the event time and the
 * challenge cooldown every frame. prepare must run first, because it creates the container that
 * init, cycle and isPrepared use. isPrepared then reports when the container's script is ready,
 * and init fills the player labels and turns the server values remainingTime, pvpTimes and cdTimes
 * from GlobalVar into absolute timestamps. cycle turns those timestamps into labels and button
 * states, and writes pvpCdMsg, leftTime and leftTimeMinute back to GlobalVar. release clears the
 * container and those inputs.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmRewardRegulation;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.net.UWAPSegment;

import java.util.Calendar;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 百战千军的游戏功能。
 * 
 */ 
public class ArenaFunction extends GameFunction {

	/**
	 * Created in prepare and set to null in release; init, cycle and refreshChallengeBtns
	 * dereference it, so they rely on prepare having run.
	 */
	private UIContainer con;

	/**
	 * Loaded in init and drawn centred by paint.
	 */
	private Image background;

	/**
	 * 从服务器上获取到的剩余时间，分钟。
	 */
	private int remainingTime;

	/**
	 * 允许PK次数
	 */
	private int pvpTimes;

	/**
	 * CD时间，秒，-1表示无CD
	 */
	private int cdTimes;

	/**
	 * 结束的时间戳。
	 */
	private long endTime;

	/**
	 * 结束的时间戳2。
	 */
	private long endTime2;
	/**
	 * 开始的时间戳。
	 */
	private long startTime;

	/** 剩余时间 */
	private long leftTimeMs;

	/** 奖励领取的剩余时间 */
	private int leftTime4Reward;

	public ArenaFunction(int functionId) {
		super(functionId);
	}

	public void init() {
		// 暂停背景音乐播放，并播放本功能中的背景音乐
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(7, false);

		// 将UI组件设为被覆盖并禁用
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel()
				.switchUIEnable(false, false, false, false);

		// Clears the style on both the inner container and the outer one, so that only the
		// background drawn in paint shows behind the widgets.
		con.getContainer().setStyle(Widget.STYLE_NONE);
		con.setStyle(Widget.STYLE_NONE);

		// 获取背景图片。
		background = ImageManager.getImage("jingjichangbeijing");

		con.findWidget("wanjiatouxiang").setbackgroudPlayer(true, 0, 13);

		con.findWidget("wanjiamingcheng").setTitle(CommonData.player.name);

		final String strArenaRank = Utilities.getLocalizeString(
				R.string.ArenaFunction_arenaRank,
				String.valueOf(CommonData.player.arenaRank));

		con.findWidget("wanjiapaiming").setTitle(strArenaRank);
		con.findWidget("wanjiapaiming").setFtColor(0xffff00);

		final String strArenaWinRate = Utilities.getLocalizeString(
				R.string.ArenaFunction_arenaWinRate,
				String.valueOf(CommonData.player.arenaWinRate));
		con.findWidget("wanjiashenglv").setTitle(strArenaWinRate);
		con.findWidget("wanjiashenglv").setFtColor(0xffff00);

		final String strPlayerLevel = Utilities.getLocalizeString(
				R.string.ArenaFunction_playerLevel,
				String.valueOf(CommonData.player
						.getAttribute((byte) 30)));

		con.findWidget("jibie").setTitle(strPlayerLevel);

		final String strTotalPower = Utilities.getLocalizeString(
				R.string.ArenaFunction_totalPower,
				String.valueOf(CommonData.getAllFightPower()));
		con.findWidget("zongzhanli").setTitle(strTotalPower);
		con.findWidget("zongzhanli").setFtColor(0xffff00);

		// These three values are read once here; later only remainingTime is re-read, by cycle.
		this.remainingTime = GlobalVar.getGlobalInt("remainingTime");

		this.pvpTimes = GlobalVar.getGlobalInt("pvpTimes");

		this.cdTimes = GlobalVar.getGlobalInt("cdTimes");

		Calendar startCalendar = Calendar.getInstance();

		startTime = startCalendar.getTime().getTime();

		// Converts minutes to milliseconds, so remainingTime 5 gives an endTime 300000 ms after
		// startTime.
		endTime = startTime + remainingTime * 60 * 1000;

		// cdTimes is in seconds, so 30 gives 30000 ms; -1 gives a timestamp already in the past.
		endTime2 = startTime + cdTimes * 1000;

		// 设置查看奖励说明按钮
		final Widget btnReward = con.findWidget("btn_rewardRegulation");
		btnReward.setbackgroudImage("rewardregulation");
		// One event code swaps to the "x" image and another swaps back. Code 3 opens the reward
		// form only when no container named frmPKInfoNew is found, so repeated clicks do not stack
		// copies.
		btnReward.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {

				if (e.event == 32768) {
					btnReward.setbackgroudImage("rewardregulationx");
				} else if (e.event == 32769) {
					btnReward.setbackgroudImage("rewardregulation");
				} else if (e.event == 3) {
					// 打开奖励说明界面
					if (CommonComponent.getUIPanel().findUIContainer(
							"frmPKInfoNew") == null)
						new FrmRewardRegulation();
				}
				return false;
			}
		});

	}

	public void prepare() {
		// Must run before init, which reads widgets from this container.
		con = CommonComponent.getUIPanel().createFromFile("frmPKUI",
				"ui_pkui");
		CommonComponent.getUIPanel().pushUI(con);

		// 拉一响领取百战千军战功的数据。
		UWAPSegment segment = new UWAPSegment((byte) 49, (byte) 4);

		Utilities.sendRequest(segment);
	}

	public void release() {
		con = null;
		// Deletes the globals that init and cycle read, so the next opening of the screen does not
		// start from this session's values.
		GlobalVar.deleteGlobalVar("remainingTime");
		GlobalVar.deleteGlobalVar("pvpTimes");
		GlobalVar.deleteGlobalVar("cdTimes");
		GlobalVar.deleteGlobalVar("cdUseBtn");
	}

	public boolean isPrepared() {
		// Asks the container's script whether loading is done; only a return value of 1 counts as
		// ready, and a null container means not ready.
		if (con != null)
			return con.getVm().callWithRet("export_isPrepared", 0) == 1;
		return false;
	}

	public void reset() {
	}

	public void cycle() {
		Calendar now = Calendar.getInstance();
		long nowTime = now.getTime().getTime();

		// 从GlobalVar中取当前剩余时间，此剩余时间可能已经从服务器重新刷新
		int tmp = GlobalVar.getGlobalInt("remainingTime");
		// Restarts the countdown only when the server has sent a different value; an unchanged
		// value keeps the original startTime, so the countdown does not reset every frame.
		if (tmp != remainingTime) {
			remainingTime = tmp;
			Calendar startCalendar = Calendar.getInstance();
			startTime = startCalendar.getTime().getTime();
			endTime = startTime + remainingTime * 60 * 1000;
		}

		// 上一帧剩余时间
		long leftTimeMs = this.leftTimeMs;
		// 当前帧剩余时间
		this.leftTimeMs = endTime - nowTime;
		// 奖励时间剩余分钟数
		leftTime4Reward = (int) (this.leftTimeMs / 1000 / 60);

		VIPInfo info = CommonData
				.findVipInfoById(CommonData.VIP_ID_ARENA_TIME);

		// pvpTimes is only set in init, so this branch choice stays the same for the whole
		// session.
		if (pvpTimes <= 0) {
			// pvpTimes <= 0时

			final String strArenaPvptimes = Utilities
					.getLocalizeString(R.string.ArenaFunction_arenaPvptimes);
			final String strArenaPvptimesNum = Utilities
					.getLocalizeString(R.string.ArenaFunction_arenaPvptimesNum);

			con.findWidget("pvptimes").setTitle(strArenaPvptimes);
			con.findWidget("pvptimes_num").setTitle(strArenaPvptimesNum);

			refreshChallengeBtns(false);

		} else {
			// 无CD时间
			if (this.cdTimes == -1) {
				// pvpCdMsg is 1 here and 0 in the cooldown branch.
				GlobalVar.setGlobalValue("pvpCdMsg", 1);
				String tip = "";
				String tipNum = "";
				// With free counts left, the label shows free plus paid; otherwise it shows the
				// paid count and its cost. If neither is above zero, both labels are set to empty
				// strings.
				if (info.getFreeCount() > 0) {
					final String strArenaCount = Utilities
							.getLocalizeString(R.string.ArenaFunction_arenaCount);
					final String strArenaCountNum = Utilities
							.getLocalizeString(
									R.string.ArenaFunction_arenaCountNum,
									String.valueOf(info.getFreeCount()
											+ info.getPayCount()));

					tip = strArenaCount;
					tipNum = strArenaCountNum;

				} else if (info.getPayCount() > 0) {
					final String strArenaPayCount = Utilities
							.getLocalizeString(R.string.ArenaFunction_arenaCount);

					final String strArenaCountNum = Utilities
							.getLocalizeString(
									R.string.ArenaFunction_arenaPayCountNum,
									String.valueOf(info.getPayCount()),
									String.valueOf(info.getPayCost()));

					tip = strArenaPayCount;
					tipNum = strArenaCountNum;
				}

				con.findWidget("pvptimes").setTitle(tip);
				con.findWidget("pvptimes_num").setTitle(tipNum);

				refreshChallengeBtns(true);
			}
			// 有CD
			else {
				GlobalVar.setGlobalValue("pvpCdMsg", 0);

				// Remaining cooldown in whole seconds, truncated.
				long leftTime2 = (endTime2 - nowTime) / 1000;

				// 剩余CD时间
				if (leftTime2 <= 0) {
					// Once the cooldown has run out, cdTimes becomes -1 so that later frames take
					// the no-cooldown branch. This frame still finishes the cooldown branch with
					// leftTime2 at or below 0.
					cdTimes = -1;
					con.findWidget("lbl_pvpcd").setStyle(
							Widget.STYLE_INVISIBLE);
				}
				String tip = "";
				String tipNum = "";
				if (info.getFreeCount() > 0) {
					final String strArenaCount = Utilities
							.getLocalizeString(R.string.ArenaFunction_arenaCount);
					final String strArenaCountNum = Utilities
							.getLocalizeString(
									R.string.ArenaFunction_arenaCountNum,
									String.valueOf(info.getFreeCount()
											+ info.getPayCount()));

					tip = strArenaCount;
					tipNum = strArenaCountNum;

				} else if (info.getPayCount() > 0) {
					final String strArenaPayCount = Utilities
							.getLocalizeString(R.string.ArenaFunction_arenaCount);

					final String strArenaCountNum = Utilities
							.getLocalizeString(
									R.string.ArenaFunction_arenaPayCountNum,
									String.valueOf(info.getPayCount()),
									String.valueOf(info.getPayCost()));

					tip = strArenaPayCount;
					tipNum = strArenaCountNum;
				}

				GlobalVar.setGlobalValue("leftTime",
						Utilities.getTimeString((int) leftTime2));
				// Rounds seconds up to whole minutes: 61 s gives 120/60 = 2, 60 s gives 119/60.0
				// which truncates to 1, and 0 s gives 0.
				GlobalVar.setGlobalValue("leftTimeMinute",
						(int) ((60 + leftTime2 - 1) / 60.0));

				final String strArenaTimes = Utilities
						.getLocalizeString(

								R.string.ArenaFuncticon_arenaTimes,
								String.valueOf(Utilities
										.getTimeString((int) leftTime2)));

				con.findWidget("pvptimes").setTitle(tip);
				con.findWidget("pvptimes_num").setTitle(tipNum);
				con.findWidget("lbl_pvpcd").setTitle(strArenaTimes);

				refreshChallengeBtns(true);
			}

		}
	}

	/**
	 * 刷新5个挑战按钮。
	 * 
	 * @param enable
	 */
	private void refreshChallengeBtns(boolean enable) {

		// Covers ids 1 to 5 in both the normal and "Big" variants; ids that are not found are
		// skipped. The gray flag is added in every case, while the enabled state follows the
		// argument.
		for (int i = 1; i <= 5; i++) {
			String widgetId1 = "btnTiaozhan" + i;
			String widgetId2 = "btnTiaozhanBig" + i;

			Widget w = con.findWidget(widgetId1);
			if (w != null) {
				w.addStyleFlag(Widget.STYLE_GRAY);
				w.setEnabled(enable);
			}

			w = con.findWidget(widgetId2);
			if (w != null) {
				w.addStyleFlag(Widget.STYLE_GRAY);
				w.setEnabled(enable);
			}
		}
	}

	/**
	 * Centres the background on the view, using the two centre anchors.
	 */
	public void paint(Graphics g) {
		// 绘制整体背景
		g
				.drawImage(background, World.viewWidth / 2,
						World.viewHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Holds the value from the most recent cycle, and 0 before the first one.
	 */
	public int getLeftTime4Reward() {
		return leftTime4Reward;
	}

	public void opened() {
		super.opened();
	}

}

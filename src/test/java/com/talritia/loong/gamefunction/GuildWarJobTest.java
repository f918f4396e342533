package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmGuildBetRecord;
import com.talritia.loong.ui.frm.GuildListJobTest;
import com.talritia.loong.ui.widget.Widget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The guild war job: a guild master opens the guild war from the guild hall, sees the bracket of this week's guilds,
 * opens one of them and bets 1000 copper on it; a second bet in the same round is no longer offered, and the bet record
 * shows the bet. Coming back to the war moves it on: the round is fought, its fights can be watched, a won bet pays
 * double, and the war goes on to its champion.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildWarJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	/** Founds a guild, enters its hall from Home and taps the guild war entrance; returns the war type choice. */
	public static UIContainer openWarTypes(String guild) throws Exception {
		UIContainer info = GuildListJobTest.createGuild(GuildListJobTest.openGuildList(), guild);
		GamePlay.tapWidget(info, "guildInfoBtnExit");
		ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
		GameLauncher.tap(r.toScaledPixel(703) + 20, r.toScaledPixel(143) + 50); // the guild building, below the top menu
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getGuild() && GameFunction.getGuild().guildLevel == 1
						&& CommonComponent.getUIPanel().findUIContainer("guildFunction") != null;
			}
		});
		GamePlay.tapWidget(CommonComponent.getUIPanel().findUIContainer("guildFunction"), "GuildWars");
		return GamePlay.waitForUI("type");
	}

	/** Waits until the bracket function shows and no message is left on it. */
	public static UIContainer waitForBracket(final GameFunction war, final String id) throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == war && CommonComponent.getUIPanel().findUIContainer(id) != null
						&& CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		GameLauncher.run(500);
		return CommonComponent.getUIPanel().findUIContainer(id);
	}

	/** Taps a guild of the bracket and waits for its members and the bet offer. */
	public static UIContainer openGuild(UIContainer bracket, String slot) throws Exception {
		GamePlay.tapWidget(bracket, slot);
		UIContainer info = GamePlay.waitForUI("frmGuildWarsInfo");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		return info;
	}

	@Test
	public void masterBetsOnAGuildOncePerRound() throws Exception {
		GamePlay.enterHome("bangzhan");
		UIContainer types = openWarTypes("铁血盟");
		GamePlay.tapWidget(types, "commonWar");
		UIContainer bracket = waitForBracket(GameFunction.getGuildWar(), "guildWarFunction");
		assertEquals(4, GuildWarFunction.guildWarInfo.size());
		assertEquals("青龙帮", GuildWarFunction.guildWarInfo.get(0).getGuildName());
		assertEquals("铁血盟", GuildWarFunction.guildWarInfo.get(3).getGuildName());

		final long money = bet(bracket, "btnWar_0", "青龙帮");

		UIContainer info = openGuild(bracket, "btnWar_1");
		assertEquals("你已押注青龙帮", info.findWidget("lblCurTip").getTitle());
		assertFalse(info.findWidget("btnBet").isEnabled());
		assertEquals(money - 1000, CommonData.player.money);

		// the bet record lists the bet
		GamePlay.tapWidget(info, "btnClose");
		GamePlay.tapWidget(bracket, "betRecord");
		UIContainer record = GamePlay.waitForUI("frmGuildBetRecord");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		Field records = FrmGuildBetRecord.class.getDeclaredField("strBetRecord");
		records.setAccessible(true);
		assertEquals(Arrays.asList("押注青龙帮，花费1000铜钱"), records.get(FrmGuildBetRecord.instance));
		// the row is painted in the record's area, where its white text shows
		GameLauncher.run(500);
		Widget line = record.findWidget("line");
		ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
		assertTrue(showsWhite(line.getX() + r.toScaledPixel(20), line.getY() + r.toScaledPixel(74), 200, 18));
	}

	@Test
	public void betRoundIsFoughtWatchedAndPaidUpToTheChampion() throws Exception {
		GamePlay.enterHome("bangzhan2");
		GamePlay.tapWidget(openWarTypes("铁血盟"), "commonWar");
		GameFunction war = GameFunction.getGuildWar();
		UIContainer bracket = waitForBracket(war, "guildWarFunction");
		long money = bet(bracket, "btnWar_0", "青龙帮");

		// back at the war the semi-final is fought: 青龙帮 beat 朱雀门, the bet paid 2000
		bracket = comeBack(bracket, "commonWar", war, "guildWarFunction");
		assertEquals(money + 1000, CommonData.player.money);
		bracket = replay(bracket, "btnWarOne_0", "龙傲天胜火凤凰", "火凤凰", war, "guildWarFunction");

		// after the replay the winners stand in the bracket and the final takes bets
		assertEquals(1, GameFunction.getGuildWar().guildWarTwoInfo.get(0).getSuccessTwoID());
		assertEquals(2, GameFunction.getGuildWar().guildWarTwoInfo.get(1).getSuccessTwoID());
		assertEquals(Arrays.asList("押注青龙帮，花费1000铜钱", "押中青龙帮，获得2000铜钱"), betRecord(bracket));
		bet(bracket, "btnWar_1", "白虎堂");
		bracket = comeBack(bracket, "commonWar", war, "guildWarFunction");
		assertEquals(money, CommonData.player.money);
		assertEquals("押注的白虎堂落败，没有奖励", betRecord(bracket).get(3));
		bracket = comeBack(bracket, "commonWar", war, "guildWarFunction");
		assertEquals("青龙帮帮主", label(war, "lblChampionGuildName"));
		assertEquals("龙傲天", label(war, "lblChampionMasterName"));
		assertTrue(bracket.findWidget("btnWarFour").isVisable());
	}

	/** Bets 1000 copper on the guild in the slot; returns the copper before the bet. */
	public static long bet(UIContainer bracket, String slot, String guild) throws Exception {
		UIContainer info = openGuild(bracket, slot);
		assertEquals("下注1000铜钱，押中可得双倍", info.findWidget("lblCurTip").getTitle());
		assertTrue(info.findWidget("btnBet").isEnabled());
		final long money = CommonData.player.money;
		GamePlay.tapWidget(info, "btnBet");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == money - 1000
						&& CommonComponent.getUIPanel().findUIContainer("frmGuildWarsInfo") == null;
			}
		});
		MessageDialogue done = GuildListJobTest.waitForDialog();
		assertEquals("下注成功，你押注了" + guild, messageOf(done));
		GamePlay.tapWidget(done, "btnOk");
		return money;
	}

	/** Leaves the war for the guild hall and opens it again from there, as a player coming back to it does. */
	public static UIContainer comeBack(UIContainer bracket, String type, GameFunction war, String id) throws Exception {
		GamePlay.tapWidget(bracket, "exit");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getGuild()
						&& CommonComponent.getUIPanel().findUIContainer("guildFunction") != null
						&& CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		GamePlay.tapWidget(CommonComponent.getUIPanel().findUIContainer("guildFunction"), "GuildWars");
		GamePlay.tapWidget(GamePlay.waitForUI("type"), type);
		return waitForBracket(war, id);
	}

	/** Opens a fought match's reports with its watch button, plays the first fight and goes back to the war once its loser is named. */
	public static UIContainer replay(UIContainer bracket, String watch, String fight, String loser, GameFunction war, String id)
			throws Exception {
		assertTrue(watch, bracket.findWidget(watch).isVisable());
		GamePlay.tapWidget(bracket, watch);
		UIContainer reports = GamePlay.waitForUI("frmGuildWarsCheck");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		assertEquals("第1场：" + fight, reports.findWidget("btn0").getTitle());
		GamePlay.tapWidget(reports, "btn0");
		long end = System.currentTimeMillis() + 90000;
		MessageDialogue md = null;
		while (md == null || !messageOf(md).equals(loser + "战败了")) {
			assertTrue("no end of the fight", System.currentTimeMillis() < end);
			GameLauncher.run(200);
			md = GameFunction.getCurrentFunction() == GameFunction.getBattle()
					? CommonComponent.getUIPanel().getTopMessageDialog() : null;
		}
		GamePlay.tapWidget(md, "btnOk");
		return waitForBracket(war, id);
	}

	/** The lines of the bet record, which closes again. */
	public static List<String> betRecord(UIContainer bracket) throws Exception {
		GamePlay.tapWidget(bracket, "betRecord");
		UIContainer record = GamePlay.waitForUI("frmGuildBetRecord");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		Field records = FrmGuildBetRecord.class.getDeclaredField("strBetRecord");
		records.setAccessible(true);
		List<String> lines = new ArrayList<String>((List<String>) records.get(FrmGuildBetRecord.instance));
		GamePlay.tapWidget(record, "btnexit");
		return lines;
	}

	/** The title of the war's label, when it shows. */
	public static String label(GameFunction war, String name) throws Exception {
		Field f = war.getClass().getDeclaredField(name);
		f.setAccessible(true);
		Widget w = (Widget) f.get(war);
		return w.isVisable() ? w.getTitle() : null;
	}

	/** Whether the screen shows white pixels in the given area. */
	static boolean showsWhite(int x, int y, int w, int h) throws Exception {
		View screen = GameLauncher.top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				if (bitmap.getPixel(i, j) == Color.WHITE) {
					return true;
				}
			}
		}
		return false;
	}

	public static String messageOf(MessageDialogue md) throws Exception {
		Field msg = MessageDialogue.class.getDeclaredField("msg");
		msg.setAccessible(true);
		return ((StringDraw) msg.get(md)).getSource().trim();
	}
}

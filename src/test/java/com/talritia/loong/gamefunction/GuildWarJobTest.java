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
import java.util.Arrays;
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
 * shows the bet.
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

		UIContainer info = openGuild(bracket, "btnWar_0");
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
		assertEquals("下注成功，你押注了青龙帮", messageOf(done));
		GamePlay.tapWidget(done, "btnOk");

		info = openGuild(bracket, "btnWar_1");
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

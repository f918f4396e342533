package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.GamePlay;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.GuildListJobTest;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cross-server guild war job: from the guild hall's war choice a guild master opens the cross-server bracket,
 * which also holds the guilds of another server, opens one of those (its server named) and bets 1000 copper on it.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildStrideWarJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void masterBetsOnAGuildOfAnotherServer() throws Exception {
		GamePlay.enterHome("kuafu");
		UIContainer types = GuildWarJobTest.openWarTypes("破军营");
		assertTrue(types.findWidget("strideWar").isEnabled());
		GamePlay.tapWidget(types, "strideWar");
		UIContainer bracket = GuildWarJobTest.waitForBracket(GameFunction.getGuildStrideWar(), "guildStrideWarFunction");
		assertEquals(6, GuildStrideWarFunction.guildWarInfo.size());
		assertEquals("破军营", GuildStrideWarFunction.guildWarInfo.get(3).getGuildName());
		assertEquals("玄武盟", GuildStrideWarFunction.guildWarInfo.get(4).getGuildName());

		UIContainer info = GuildWarJobTest.openGuild(bracket, "btnWar_4");
		assertEquals("测试二区", info.findWidget("lblServerName").getTitle());
		assertEquals("下注1000铜钱，押中可得双倍", info.findWidget("lblCurTip").getTitle());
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
		assertEquals("下注成功，你押注了玄武盟", GuildWarJobTest.messageOf(done));
		GamePlay.tapWidget(done, "btnOk");

		info = GuildWarJobTest.openGuild(bracket, "btnWar_4");
		assertFalse(info.findWidget("btnBet").isEnabled());
	}
}

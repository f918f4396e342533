package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.GamePlay;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.UIContainer;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cross-server guild war job: from the guild hall's war choice a guild master opens the cross-server bracket,
 * which also holds the guilds of another server, and opens one of those (its server named), which has no fight in the
 * first round. A bet on a fighting guild pays double once the round is fought, whose fights can be watched; a bet on
 * the other server's guild in the semi-final is lost, and the war goes on to its champion.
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
	public void masterBetsOnTheRoundsUpToTheChampion() throws Exception {
		GamePlay.enterHome("kuafu");
		UIContainer types = GuildWarJobTest.openWarTypes("破军营");
		assertTrue(types.findWidget("strideWar").isEnabled());
		GamePlay.tapWidget(types, "strideWar");
		GameFunction war = GameFunction.getGuildStrideWar();
		UIContainer bracket = GuildWarJobTest.waitForBracket(war, "guildStrideWarFunction");
		assertEquals(6, GuildStrideWarFunction.guildWarInfo.size());
		assertEquals("破军营", GuildStrideWarFunction.guildWarInfo.get(3).getGuildName());
		assertEquals("玄武盟", GuildStrideWarFunction.guildWarInfo.get(4).getGuildName());

		UIContainer info = GuildWarJobTest.openGuild(bracket, "btnWar_4");
		assertEquals("测试二区", info.findWidget("lblServerName").getTitle());
		assertEquals("玄武盟本轮轮空", info.findWidget("lblCurTip").getTitle());
		assertFalse(info.findWidget("btnBet").isEnabled());
		GamePlay.tapWidget(info, "btnClose");
		long money = GuildWarJobTest.bet(bracket, "btnWar_0", "青龙帮");

		// back at the war the first round is fought: 青龙帮 beat 朱雀门, the bet paid 2000
		bracket = GuildWarJobTest.comeBack(bracket, "strideWar", war, "guildStrideWarFunction");
		assertEquals(money + 1000, CommonData.player.money);
		bracket = GuildWarJobTest.replay(bracket, "btnWarOne_0", "龙傲天胜火凤凰", "火凤凰", war,
				"guildStrideWarFunction");

		// the semi-final: 玄武盟 meets 青龙帮 and loses
		assertEquals(1, GameFunction.getGuildStrideWar().guildWarFourInfo.get(0).getSuccessFourID());
		GuildWarJobTest.bet(bracket, "btnWar_4", "玄武盟");
		bracket = GuildWarJobTest.comeBack(bracket, "strideWar", war, "guildStrideWarFunction");
		assertEquals(money, CommonData.player.money);
		assertEquals(Arrays.asList("押注青龙帮，花费1000铜钱", "押中青龙帮，获得2000铜钱", "押注玄武盟，花费1000铜钱",
				"押注的玄武盟落败，没有奖励"), GuildWarJobTest.betRecord(bracket));
		for (int i = 0; i < 3; i++) {
			bracket = GuildWarJobTest.comeBack(bracket, "strideWar", war, "guildStrideWarFunction");
		}
		assertEquals("青龙帮帮主", GuildWarJobTest.label(war, "lblChampionGuildName"));
		assertEquals("龙傲天", GuildWarJobTest.label(war, "lblChampionMasterName"));
	}
}

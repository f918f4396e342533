package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.frm.DeityBeastJobTest;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The arena "百战千军": it shows the player and the challenges left today, its reward rules come from the server,
 * and its back button returns Home; a challenge of the opponent just above is fought, won, and takes his place;
 * once the free challenge is spent, a challenge takes the 10 the screen announces.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArenaJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	static UIContainer enterArena() throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getArenaFunction();
			}
		});
		final UIContainer arena = GamePlay.waitForUI("frmPKUI");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !"".equals(arena.findWidget("pvptimes_num").getTitle());
			}
		});
		return arena;
	}

	@Test
	public void arenaShowsChallengesAndRewardRules() throws Exception {
		GamePlay.enterHome("baizhan");
		DeityBeastJobTest.tapBuilding(GameFunction.FUNCTION_ID_ARENA);
		UIContainer arena = enterArena();
		assertEquals("baizhan", arena.findWidget("wanjiamingcheng").getTitle());
		assertEquals("剩余挑战次数：", arena.findWidget("pvptimes").getTitle());
		// the arena's VIP counts: 1 free and 5 paid
		assertEquals("6次", arena.findWidget("pvptimes_num").getTitle());

		GamePlay.tapWidget(arena, "btn_rewardRegulation");
		UIContainer rules = GamePlay.waitForUI("frmPKInfoNew");
		assertEquals(3, rules.findWidget("lbltextLeft").getTitle().split("\n").length);
		assertTrue(rules.findWidget("lbltextRight").getTitle().contains("10000"));
		GamePlay.tapWidget(rules, "btnclose");
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("frmPKInfoNew"));

		GamePlay.tapWidget(arena, "btnExit");
		GamePlay.waitForHome();
	}

	@Test
	public void challengeWonTakesTheOpponentsRank() throws Exception {
		GamePlay.enterHome("tiaozhan");
		long money = CommonData.player.money;
		DeityBeastJobTest.tapBuilding(GameFunction.FUNCTION_ID_ARENA);
		UIContainer arena = enterArena();
		assertEquals(11, CommonData.player.arenaRank);
		// each card shows the opponent's name, level, rank and power on its own line
		assertEquals("闻仲", arena.findWidget("mingcheng1").getTitle());
		assertEquals("战力2750", arena.findWidget("zhanli1").getTitle());
		assertEquals("陶荣", arena.findWidget("mingcheng5").getTitle());
		assertEquals("等级13", arena.findWidget("jibie5").getTitle());
		assertEquals("第10名", arena.findWidget("paiming5").getTitle());
		assertEquals("战力1430", arena.findWidget("zhanli5").getTitle());

		GamePlay.tapWidget(arena, "btnTiaozhan5");
		UIContainer result = BattleJobTest.waitForResult("frmPKWinUI");
		assertEquals("500", result.findWidget("numTongbi").getTitle());
		// the result shows when the fight has played; the 48/16 with the copper comes after its 49/2
		final long wonMoney = money + 500;
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == wonMoney;
			}
		});
		assertEquals(money + 500, CommonData.player.money);

		GamePlay.tapWidget(result, "btnTuichu");
		arena = enterArena();
		assertEquals(10, CommonData.player.arenaRank);
		assertEquals("5次（每次10天币）", arena.findWidget("pvptimes_num").getTitle());
		assertEquals("张节", arena.findWidget("mingcheng5").getTitle());

		// the free challenge is spent: a tap on the card challenges for the 10 the screen announces
		int currency = CommonData.player.currency;
		GamePlay.tapWidget(arena, "btnTiaozhanBig5");
		result = BattleJobTest.waitForResult("frmPKWinUI");
		assertEquals(currency - 10, CommonData.player.currency);
		GamePlay.tapWidget(result, "btnTuichu");
		arena = enterArena();
		assertEquals(9, CommonData.player.arenaRank);
		assertEquals("4次（每次10天币）", arena.findWidget("pvptimes_num").getTitle());
	}
}

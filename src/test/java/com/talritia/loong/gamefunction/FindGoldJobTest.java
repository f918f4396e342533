package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The daily treasure hunt "天界寻宝" as its user runs it: the players on their way with treasure, and the details of
 * one of them on a tap, and robbing one for a share of its treasure.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindGoldJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void escortsShowAndTappingOneShowsItsDetails() throws Exception {
		GamePlay.enterHome("xunbaoren");
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_FINDGOLD);
		final EverydayActivityFindGold findGold = GameFunction.getFindGold();
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == findGold && findGold.findInfo(20001, 1) != null
						&& findGold.findInfo(20002, 3) != null;
			}
		});

		GameLauncher.run(1000);
		TotalPlayerInfo escort = findGold.findInfo(20002, 3);
		GameLauncher.tap(escort.bound.x, escort.bound.y);
		GameLauncher.run(300);
		assertTrue(CommonComponent.getUIPanel().getTopMessageDialog() instanceof ShowObjectDialog);
	}

	@Test
	public void robAnEscortAndTakeItsShare() throws Exception {
		GamePlay.enterHome("jiebao");
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_FINDGOLD);
		final EverydayActivityFindGold findGold = GameFunction.getFindGold();
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == findGold && findGold.findInfo(20003, 0) != null;
			}
		});
		long money = CommonData.player.money;
		int credit = CommonData.player.credit;

		GameLauncher.run(1000);
		TotalPlayerInfo escort = findGold.findInfo(20003, 0);
		GameLauncher.tap(escort.bound.x + escort.bound.width / 2, escort.bound.y + escort.bound.height / 2);
		GameLauncher.run(300);
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "劫持");
		UIContainer result = BattleJobTest.waitForResult("frmPKWinUI");
		assertEquals("成功劫持了关平的运宝", result.findWidget("battlemessage").getTitle());
		assertEquals("100", result.findWidget("numTongbi").getTitle());
		// the result shows when the fight has played; the 48/16s with the copper and reputation come after its 49/2
		final long robbedMoney = money + 100;
		final int robbedCredit = credit + 10;
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == robbedMoney && CommonData.player.credit == robbedCredit;
			}
		});
		assertEquals(money + 100, CommonData.player.money);
		assertEquals(credit + 10, CommonData.player.credit);

		GamePlay.tapWidget(result, "btnTuichu");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				TotalPlayerInfo robbed = findGold.findInfo(20003, 0);
				return GameFunction.getCurrentFunction() == findGold && robbed != null && robbed.lootByMyself;
			}
		});
		assertEquals(1, findGold.findInfo(20003, 0).canrobberytimes);
	}
}

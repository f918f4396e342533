package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.StageItems;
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
 * A stage battle: the fight asked for from the stage's panel, played to its end, the result screen with the
 * rewards, and the player's money, stamina and progress as the server leaves them.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BattleJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void firstStageIsFoughtAndWon() throws Exception {
		GamePlay.enterHome("zhandou");
		long money = CommonData.player.money;
		int power = CommonData.player.physicalPower;
		StageJobTest.enterStageMap();
		StageItems first = CommonData.player.stageInfo.allstages.get(0).getInstance(1);
		UIContainer panel = StageJobTest.openStage(first, "frmStageInfoNew");
		GamePlay.tapWidget(panel, "btnKaizhan");

		UIContainer result = waitForResult("frmBattleResultUI");
		assertEquals("50", result.findWidget("numJingyan").getTitle());
		assertEquals("1000", result.findWidget("numTongbi").getTitle());
		// the result shows when the fight has played; the 48/16 with copper and stamina comes after its 49/2
		final long paidMoney = money + 1000;
		final int leftPower = power - 5;
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == paidMoney && CommonData.player.physicalPower == leftPower;
			}
		});
		assertEquals(money + 1000, CommonData.player.money);
		assertEquals(power - 5, CommonData.player.physicalPower);

		GamePlay.tapWidget(result, "btnTuichu");
		StageJobTest.waitForStageMap();
		assertTrue(first.getProgress(1).passed);
		assertEquals(2, first.getCurrentProgress().progressId);
	}

	static UIContainer waitForResult(final String frmName) throws Exception {
		long end = System.currentTimeMillis() + 90000;
		while (GameFunction.getCurrentFunction() != GameFunction.getBattle()
				|| CommonComponent.getUIPanel().findUIContainer(frmName) == null) {
			assertTrue("no " + frmName, System.currentTimeMillis() < end);
			GameLauncher.run(200);
		}
		return CommonComponent.getUIPanel().findUIContainer(frmName);
	}
}

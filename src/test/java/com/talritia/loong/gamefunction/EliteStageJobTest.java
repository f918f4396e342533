package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.common.CommonData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Elite stages: a chapter opens once the player has won in the same chapter of the normal stages; its stage is
 * fought from the elite panel, and the progress the server syncs shows on the elite map.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EliteStageJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void eliteStageOpensAfterANormalWinAndIsFought() throws Exception {
		GamePlay.enterHome("jingying");
		StageJobTest.enterStageMap();
		UIContainer panel = StageJobTest.openStage(CommonData.player.stageInfo.allstages.get(0).getInstance(1),
				"frmStageInfoNew");
		GamePlay.tapWidget(panel, "btnKaizhan");
		GamePlay.tapWidget(BattleJobTest.waitForResult("frmBattleResultUI"), "btnTuichu");
		StageJobTest.waitForStageMap();

		GameFunction.switchToFunction(8);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getEliteStage();
			}
		});
		StageItems first = CommonData.player.eliteStageInfo.allstages.get(0).getInstance(1);
		assertTrue(first.isShow);
		assertFalse(CommonData.player.eliteStageInfo.allstages.get(0).getInstance(2).isShow);
		UIContainer elite = StageJobTest.openStage(first, "frmEliteStage");
		assertEquals("精英小妖 Lv5", elite.findWidget("enemyText0").getTitle());
		long money = CommonData.player.money;
		GamePlay.tapWidget(elite, "btnFight");

		UIContainer result = BattleJobTest.waitForResult("frmBattleResultUI");
		assertEquals("200", result.findWidget("numTongbi").getTitle());
		assertEquals(money + 200, CommonData.player.money);
		GamePlay.tapWidget(result, "btnTuichu");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getEliteStage();
			}
		});
		assertTrue(first.getProgress(1).passed);
		assertEquals(2, first.getCurrentProgress().progressId);
	}
}

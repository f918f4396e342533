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
 * Activity stages: a chapter opens once the player has won in the same chapter of the normal stages; the daily
 * activity opens their map, a stage is fought from its panel and the progress the server syncs shows on the map.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageActivityJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	static void waitForActivityMap() throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getStageActivity();
			}
		});
	}

	@Test
	public void activityStageOpensAfterANormalWinAndIsFought() throws Exception {
		GamePlay.enterHome("huodong");
		StageJobTest.enterStageMap();
		UIContainer panel = StageJobTest.openStage(CommonData.player.stageInfo.allstages.get(0).getInstance(1),
				"frmStageInfoNew");
		GamePlay.tapWidget(panel, "btnKaizhan");
		GamePlay.tapWidget(BattleJobTest.waitForResult("frmBattleResultUI"), "btnTuichu");
		StageJobTest.waitForStageMap();

		// the daily activity opens it by its class name, as ActivityData.open does
		Class.forName("com.talritia.loong.ui.frm.FrmActivityStage").newInstance();
		waitForActivityMap();
		final StageItems first = CommonData.player.activityStageInfo.allstages.get(0).getInstance(1);
		// it shows once the normal win's activity sync (49/57), sent after its 48/16, is handled
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.isShow;
			}
		});
		assertTrue(first.isShow);
		assertFalse(CommonData.player.activityStageInfo.allstages.get(0).getInstance(2).isShow);
		UIContainer stage = StageJobTest.openStage(first, "frmEliteStage");
		assertEquals("活动小妖 Lv4", stage.findWidget("enemyText0").getTitle());
		long money = CommonData.player.money;
		GamePlay.tapWidget(stage, "btnFight");

		UIContainer result = BattleJobTest.waitForResult("frmBattleResultUI");
		assertEquals("1500", result.findWidget("numTongbi").getTitle());
		final long paidMoney = money + 1500;
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == paidMoney;
			}
		});
		assertEquals(money + 1500, CommonData.player.money);
		GamePlay.tapWidget(result, "btnTuichu");
		waitForActivityMap();
		// the activity win's progress comes in its 49/57, after the 48/16
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.getProgress(1).passed && first.getCurrentProgress().progressId == 2;
			}
		});
		assertTrue(first.getProgress(1).passed);
		assertEquals(2, first.getCurrentProgress().progressId);
	}
}

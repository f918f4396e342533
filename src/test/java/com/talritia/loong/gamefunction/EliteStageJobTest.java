package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.World;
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
 * Elite stages: the first normal win levels the player up to the level that opens them (the new function shows on
 * the stage map and in the menu), a chapter opens once the player has won in the same chapter of the normal stages;
 * its stage is fought from the elite panel, and the progress the server syncs shows on the elite map.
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
		assertFalse(CommonComponent.getUIPanel().gridMenu.findWidget("topmenu_elitestage").isVisable());
		StageJobTest.enterStageMap();
		UIContainer panel = StageJobTest.openStage(CommonData.player.stageInfo.allstages.get(0).getInstance(1),
				"frmStageInfoNew");
		GamePlay.tapWidget(panel, "btnKaizhan");
		GamePlay.tapWidget(BattleJobTest.waitForResult("frmBattleResultUI"), "btnTuichu");
		StageJobTest.waitForStageMap();

		// the win's exp levels the player up, and the stage map shows the function that opens at the new level
		// (the 48/34 with the level and attributes comes after the fight's 49/2, not before the map shows)
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.level == 2 && CommonData.player.getAttribute((byte) 4) == 140;
			}
		});
		assertEquals(2, CommonData.player.level);
		assertEquals(140, CommonData.player.getAttribute((byte) 4));
		GamePlay.tapWidget(GamePlay.waitForUI("frmNewFunction"), "receiveBtn");
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmNewFunction"));
		GameLauncher.tap(World.viewWidth - 1, 0); // the stage map's exit, in the top right corner
		GamePlay.waitForHome();
		GamePlay.tapWidget(GamePlay.waitForUI("frmSigninup"), "btnExit"); // sign-in pops up in Home from level 2
		// the top menu lays its items out again as the sign-in's state comes back: the player taps once they stay put
		// (in their places: an item may jump in its own)
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Widget item = CommonComponent.getUIPanel().gridMenu.findWidget("topmenu_elitestage");
				int x = item.getX(), y = item.getBound().y;
				GameLauncher.run(1000);
				return item.isVisable() && item == CommonComponent.getUIPanel().gridMenu.findWidget("topmenu_elitestage")
						&& x == item.getX() && y == item.getBound().y;
			}
		});
		GamePlay.tapMenu("topmenu_elitestage");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getEliteStage();
			}
		});
		final StageItems first = CommonData.player.eliteStageInfo.allstages.get(0).getInstance(1);
		// it shows once the normal win's elite sync (49/41), sent after its 48/16, is handled
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.isShow;
			}
		});
		assertTrue(first.isShow);
		assertFalse(CommonData.player.eliteStageInfo.allstages.get(0).getInstance(2).isShow);
		UIContainer elite = StageJobTest.openStage(first, "frmEliteStage");
		assertEquals("精英小妖 Lv5", elite.findWidget("enemyText0").getTitle());
		long money = CommonData.player.money;
		GamePlay.tapWidget(elite, "btnFight");

		UIContainer result = BattleJobTest.waitForResult("frmBattleResultUI");
		assertEquals("2000", result.findWidget("numTongbi").getTitle());
		final long paidMoney = money + 2000;
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == paidMoney;
			}
		});
		assertEquals(money + 2000, CommonData.player.money);
		GamePlay.tapWidget(result, "btnTuichu");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getEliteStage();
			}
		});
		// the elite win's progress comes in its 49/41, after the 48/16
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return first.getProgress(1).passed && first.getCurrentProgress().progressId == 2;
			}
		});
		assertTrue(first.getProgress(1).passed);
		assertEquals(2, first.getCurrentProgress().progressId);
	}
}

package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.Stage;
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
 * The stage map: the chapters from the stage tables, the player's progress on them, and the panel of a stage the
 * player taps, with what the server says about it.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void newPlayerOpensTheMapAndTheFirstStage() throws Exception {
		GamePlay.enterHome("chuangguan");
		enterStageMap();

		Stage chapter = CommonData.player.stageInfo.allstages.get(0);
		assertEquals("第1章", chapter.stageTitle);
		assertTrue(chapter.getInstance(1).isShow);
		assertFalse(chapter.getInstance(2).isShow);

		UIContainer panel = openStage(chapter.getInstance(1), "frmStageInfoNew");
		assertEquals("1-1", panel.findWidget("stageName").getTitle());
		assertEquals("小妖 Lv3", panel.findWidget("enemyText0").getTitle());
	}

	@Test
	public void clearedStageIsSweptFromItsPanel() throws Exception {
		GamePlay.enterHome("saodang");
		enterStageMap();
		StageItems first = CommonData.player.stageInfo.allstages.get(0).getInstance(1);
		while (!first.isPass) {
			GamePlay.tapWidget(openStage(first, "frmStageInfoNew"), "btnKaizhan");
			GamePlay.tapWidget(BattleJobTest.waitForResult("frmBattleResultUI"), "btnTuichu");
			waitForStageMap();
			UIContainer notice = CommonComponent.getUIPanel().findUIContainer("frmNewFunction");
			if (notice != null) {
				GamePlay.tapWidget(notice, "receiveBtn");
			}
		}
		long money = CommonData.player.money;
		int power = CommonData.player.physicalPower;
		UIContainer panel = openStage(first, "frmStagePluginNew");
		assertEquals(String.valueOf(power / 5), panel.findWidget("battleCount").getTitle());
		GamePlay.tapWidget(panel, "btnGuaji");

		UIContainer working = GamePlay.waitForUI("frmStagePluginWorking");
		assertEquals("扫荡次数 " + power / 5, working.findWidget("txtTimes").getTitle());
		assertEquals("经验 +" + 50 * (power / 5), working.findWidget("txtExp").getTitle());
		assertEquals(power % 5, CommonData.player.physicalPower);
		assertEquals(money + 1000 * (power / 5), CommonData.player.money);
		GamePlay.tapWidget(working, "btnClose");
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmStagePluginWorking"));
	}

	static void enterStageMap() throws Exception {
		GameFunction.switchToFunction(0);
		waitForStageMap();
	}

	static void waitForStageMap() throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getStage();
			}
		});
		GameLauncher.run(500);
	}

	/** Taps the stage's icon on the map (the middle of its collision box) and waits for its panel. */
	static UIContainer openStage(StageItems items, String frmName) throws Exception {
		int[] box = items.getCollisionBox();
		GameLauncher.tap(box[0], box[1] + box[3] / 2);
		return GamePlay.waitForUI(frmName);
	}
}

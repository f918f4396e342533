package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.item.GameItem;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The climb tower "斗神殿" as its user runs it: the floors from the server, raiding the floors already unlocked and
 * paying yuanbao to finish the raid at once, fighting the current floor for its gems and resetting the tower.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClimbTowerJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	/** Enters Home and opens the climb tower from its menu entry. */
	static UIContainer openTower(String account) throws Exception {
		GamePlay.enterHome(account);
		GamePlay.tapMenu("gridmenu_climbtower");
		return GamePlay.waitForUI("climbTowerFunction");
	}

	@Test
	public void raidUnlockedFloorsAndSpeedItUp() throws Exception {
		UIContainer tower = openTower("panta");
		final ClimbTower climb = GameFunction.getClimTowerFunction();
		assertEquals(0, climb.getCurTowerData((short) 1).getState());
		assertEquals(1, climb.getRaidsState());
		int currency = CommonData.player.currency;

		GamePlay.tapWidget(tower, "pk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return climb.getRaidsState() == 2;
			}
		});

		GamePlay.tapWidget(tower, "pk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return climb.getRaidsState() == 3;
			}
		});
		assertEquals(1, climb.getCurTowerData((short) 6).getState());
		assertEquals(0, climb.getCurTowerData((short) 7).getState());
		assertEquals(currency - 10, CommonData.player.currency);
	}

	@Test
	public void fightTheCurrentFloorThenResetTheTower() throws Exception {
		UIContainer tower = openTower("doushen");
		final ClimbTower climb = GameFunction.getClimTowerFunction();
		final int gems = CommonData.player.gemstoneBag.size();

		GamePlay.tapWidget(tower, "btnTower_1");
		GamePlay.tapWidget(BattleJobTest.waitForResult("frmBattleResultUI"), "btnTuichu");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == climb
						&& CommonComponent.getUIPanel().findUIContainer("climbTowerFunction") != null
						&& climb.getCurTowerData((short) 1).getState() == 1;
			}
		});
		assertEquals(0, climb.getCurTowerData((short) 2).getState());
		assertEquals(2, climb.getCurTowerData((short) 1).getPktimes());
		// the floor's prize: two gems of its kind in the gem bag
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				GameItem gem = CommonData.player.gemstoneBag.lastElement();
				return CommonData.player.gemstoneBag.size() > gems && gem.itemId == 9001 && gem.count == 2;
			}
		});

		tower = CommonComponent.getUIPanel().findUIContainer("climbTowerFunction");
		GamePlay.tapWidget(tower, "reset");
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return climb.getCurTowerData((short) 1).getState() == 0;
			}
		});
		assertEquals(3, climb.getCurTowerData((short) 1).getPktimes());
		assertEquals(3, climb.getCurTowerData((short) 2).getState());
		assertFalse(tower.findWidget("reset").isEnabled());
	}
}

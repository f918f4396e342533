package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The climb tower "斗神殿" as its user runs it: the floors from the server, raiding the floors already unlocked and
 * paying yuanbao to finish the raid at once.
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

	@Test
	public void raidUnlockedFloorsAndSpeedItUp() throws Exception {
		GamePlay.enterHome("panta");
		GamePlay.tapMenu("gridmenu_climbtower");
		UIContainer tower = GamePlay.waitForUI("climbTowerFunction");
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
}

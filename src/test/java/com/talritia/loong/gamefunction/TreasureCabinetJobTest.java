package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Player;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The treasure cabinet job: choosing a kind of plate deals four plates, and the plate turned over gives its jade
 * tokens.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TreasureCabinetJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void turnedPlateGivesJadeTokens() throws Exception {
		RecruitJobTest.openRecruit("baowugui");
		GamePlay.tapWidget(GamePlay.waitForUI("recruit"), "jianbao"); // the recruit hall's cabinet button
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getTreasureCabinetFunction();
			}
		});
		UIContainer cabinet = GamePlay.waitForUI("TreasureCabinetFunction");

		GamePlay.tapWidget(cabinet, "treasure_0");
		// the four plates are dealt
		final Widget plate = cabinet.findWidget("plate_2");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plate.getParent().isVisable();
			}
		});
		GamePlay.tapWidget(cabinet, "plate_2");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Player.jadeBrand.containsKey((byte) 0);
			}
		});

		// three on top of the role's 30, for the first plate's 1000 copper
		assertEquals(33, Player.jadeBrand.get((byte) 0).intValue());
		assertEquals(10, Player.jadeBrand.get((byte) 1).intValue());
		assertEquals(9000, CommonData.player.money);
	}
}

package com.galvoria.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.gamefunction.GameFunction;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The main menu in Home: the server's function items as menu buttons, the ones open at the player's level shown,
 * and a tap on one going to its function, whose exit leads back.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void menuShowsOpenFunctionsAndTapGoesToOne() throws Exception {
		GamePlay.enterHome("caidan");
		GameLauncher.run(500);
		GridMenuUI menu = CommonComponent.getUIPanel().gridMenu;
		assertTrue(menu.findWidget("gridmenu_stage").isVisable());
		assertTrue(menu.findWidget("gridmenu_farm").isVisable());
		assertTrue(menu.findWidget("topmenu_findgold").isVisable());
		assertFalse(menu.findWidget("gridmenu_adventure").isVisable());
		assertFalse(menu.findWidget("topmenu_elitestage").isVisable());

		GameLauncher.tap(457, 290); // the stage button, first from the right on the bottom row
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getStage();
			}
		});
		assertEquals(0, GameFunction.getCurrentFunction().getFunctionId());

		GameLauncher.run(500);
		GameLauncher.tap(456, 24); // the map's exit, in the top right corner
		GamePlay.waitForHome();
	}
}

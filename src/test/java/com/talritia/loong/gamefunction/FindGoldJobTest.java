package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.ShowObjectDialog;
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
 * The daily treasure hunt "天界寻宝" as its user runs it: the players on their way with treasure, and the details of
 * one of them on a tap.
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
}

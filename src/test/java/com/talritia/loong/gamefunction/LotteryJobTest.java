package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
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
 * The lucky lottery: the slot machine shows its sixteen prizes and its price; a spin costs ingots, runs round the
 * prizes and stops on the one the server drew, which the player is given.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LotteryJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void spinCostsIngotsAndGivesThePrize() throws Exception {
		GamePlay.enterHome("choujiang");
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_LOTTERY);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getLotteryFunction();
			}
		});
		UIContainer lottery = GamePlay.waitForUI("lotteryUI");
		assertTrue(lottery.findWidget("luck").isEnabled());
		long money = CommonData.player.money;
		int currency = CommonData.player.currency;

		GamePlay.tapWidget(lottery, "luck");
		long end = System.currentTimeMillis() + 60000;
		MessageDialogue prize = null;
		while (prize == null || !"msg".equals(prize.getId())) {
			assertTrue("no prize", System.currentTimeMillis() < end);
			GameLauncher.run(200);
			prize = CommonComponent.getUIPanel().getTopMessageDialog();
		}
		// the stand-in's first draw is the first prize, 100 copper
		assertEquals(currency - 10, CommonData.player.currency);
		assertEquals(money + 100, CommonData.player.money);
		GamePlay.tapWidget(prize, "btnOk");
		assertTrue(lottery.findWidget("luck").isEnabled());
	}
}

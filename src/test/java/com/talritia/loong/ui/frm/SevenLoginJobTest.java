package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The seven-day login prizes: on the first day the first day's prize is taken from the top menu's panel, paid
 * into the role, and the day shows as taken.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SevenLoginJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void firstDayPrizeIsTaken() throws Exception {
		GamePlay.enterHome("qitian");
		GameLauncher.run(1200);
		// the count comes with the seven days (124/22), sent after the login data that Home waits for
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GlobalVar.getGlobalInt("ActivitySevenLoginMenuItem_LingQuCont") == 1;
			}
		});
		assertEquals(1, GlobalVar.getGlobalInt("ActivitySevenLoginMenuItem_LingQuCont"));
		GamePlay.tapMenu("activitySevenLoginMenuItem");
		final UIContainer seven = GamePlay.waitForUI("frmActivitySevenLogin");
		GameLauncher.run(300);
		assertTrue(seven.findWidget("btnReceive").isEnabled());

		GamePlay.tapWidget(seven, "btnReceive");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() != null
						&& !seven.findWidget("btnReceive").isEnabled();
			}
		});
		assertEquals(11000, CommonData.player.money);
		assertEquals("seven_login_received", seven.findWidget("btnReceive").getBackgroudImage().getName());
		assertEquals(0, GlobalVar.getGlobalInt("ActivitySevenLoginMenuItem_LingQuCont"));
		assertFalse(CommonComponent.getUIPanel().findUIContainer("frmActivitySevenLogin") == null);
	}
}

package com.galvoria.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alaoThird.gp.R;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The daily prizes of the top menu: signing in for today (the money paid, the day marked as signed) and
 * taking the timed gift that is ready at login.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyPrizeJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void signInPaysTodayAndMarksIt() throws Exception {
		GamePlay.enterHome("qiandao");
		GameLauncher.run(1200);
		GamePlay.tapMenu("idSigninup");
		UIContainer sign = GamePlay.waitForUI("frmSigninup");
		assertEquals("btn_siginup", sign.findWidget("btnSignup").getBackgroudImage().getName());
		GamePlay.tapWidget(sign, "btnSignup");

		UIContainer prize = GamePlay.waitForUI("frmPrizeEveryday");
		assertEquals(11000, CommonData.player.money);
		GamePlay.tapWidget(prize, "button");
		sign = GamePlay.waitForUI("frmSigninup");
		assertEquals("btn_siginup_over", sign.findWidget("btnSignup").getBackgroudImage().getName());

		// the calendar lies on the screen above the cumulative prizes, whose boxes open their prize
		assertTrue(sign.findWidget("signinup_btn_1").getY() > sign.findWidget("btnTitle").getY());
		assertTrue(sign.findWidget("signinup_btn_28").getY() < sign.findWidget("btn_getprize_0").getY());
		GamePlay.tapWidget(sign, "btn_getprize_0");
		GamePlay.tapWidget(GamePlay.waitForUI("frmPrizeEveryday"), "btn1");
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmPrizeEveryday"));
	}

	@Test
	public void timedGiftReadyAtLoginIsTaken() throws Exception {
		GamePlay.enterHome("lingjiang");
		GameLauncher.run(1200);
		GamePlay.tapMenu("idGetPrize");
		UIContainer gift = GamePlay.waitForUI("frmPrizeEveryday");
		assertTrue(gift.findWidget("button").isEnabled());
		GamePlay.tapWidget(gift, "button");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == 11000;
			}
		});
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmPrizeEveryday"));

		// the next gift waits five minutes: its button stays off
		GameLauncher.run(1200);
		GamePlay.tapMenu("idGetPrize");
		gift = GamePlay.waitForUI("frmPrizeEveryday");
		GameLauncher.run(300);
		assertFalse(gift.findWidget("button").isEnabled());
		// and its line counts the time down
		String next = Utilities.getLocalizeString(R.string.Prize_Everyday_next);
		assertTrue(gift.findWidget("lblNext").getTitle().matches(".*" + next + ".*00:0\\d:\\d\\d.*"));
	}
}

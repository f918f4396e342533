package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.RefiningData;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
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
 * Soul refining "元神" at Home: the lead's first soul goes up a star, then is smelted for a new value; activating a
 * further property without enough ingots offers the recharge instead.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoulRefiningJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	private static void touch(long down, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		World.instance.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Drags Home 400 pixels to the left, ending with a one-pixel step so that it hardly glides on. */
	private static void dragHomeLeft() throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, 460, 150);
		for (int x = 440; x >= 80; x -= 20) {
			GameLauncher.run(20);
			touch(down, MotionEvent.ACTION_MOVE, x, 150);
		}
		GameLauncher.run(20);
		touch(down, MotionEvent.ACTION_MOVE, 61, 150);
		GameLauncher.run(20);
		touch(down, MotionEvent.ACTION_MOVE, 60, 150);
		GameLauncher.run(20);
		touch(down, MotionEvent.ACTION_UP, 60, 150);
		GameLauncher.run(500);
	}

	/** Opens the 元神 building (function 21, at 968,152 of Home's 800-wide design) and raises the first soul a star. */
	private UIContainer openAndStarUp(String account) throws Exception {
		GamePlay.enterHome(account);
		// 元神在10级开放：服务器开放功能
		GameFunction.openFunction(21);
		dragHomeLeft();
		GameLauncher.tap(420, 140);
		UIContainer soul = GamePlay.waitForUI("frmRecruit");
		assertEquals("元神丹 0/0", soul.findWidget("txtSoulStarUpNeedData").getTitle());
		assertFalse(soul.findWidget("btnRefinery").isVisable());

		GamePlay.tapWidget(soul, "btnSoulUpStar");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return firstSoul().getCurLevel() == 1;
			}
		});
		GameLauncher.run(300);
		return soul;
	}

	private static RefiningData firstSoul() {
		return CommonData.player.getRecruitRefingData().getRefiningData(0);
	}

	@Test
	public void starsUpFirstSoulThenSmeltsItsProperty() throws Exception {
		UIContainer soul = openAndStarUp("yuanshen");
		assertEquals("生命 + 10", soul.findWidget("txtPropertyUp0").getTitle());
		assertEquals("元神丹 0/1", soul.findWidget("txtSoulStarUpNeedData").getTitle());
		assertTrue(soul.findWidget("btnRefinery").isVisable());
		assertTrue(soul.findWidget("btn_JiHuo1").isVisable());

		GamePlay.tapWidget(soul, "btnRefinery");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return firstSoul().getPropertyData(0).getValue() != 10;
			}
		});
		GameLauncher.run(300);
		assertEquals("生命 + 47", soul.findWidget("txtPropertyUp0").getTitle());
		assertEquals(100, CommonData.player.currency);
	}

	@Test
	public void activatingWithTooFewIngotsOffersRechargeAndActivatesNothing() throws Exception {
		UIContainer soul = openAndStarUp("jihuo");

		GamePlay.tapWidget(soul, "btn_JiHuo1");
		MessageDialogue confirm = CommonComponent.getUIPanel().getTopMessageDialog();
		assertNotNull(confirm);
		GamePlay.tapWidget(confirm, "btnOk");
		MessageDialogue charge = CommonComponent.getUIPanel().getTopMessageDialog();
		assertNotNull(charge);
		GamePlay.tapWidget(charge, "btncharge");
		GamePlay.waitForUI(CommonData.isOpenNewCharage == 0 ? "frmVIP" : "conRecharge");
		GameLauncher.run(1000);
		assertEquals(2, firstSoul().getPropertyData(1).getState());
		assertEquals(100, CommonData.player.currency);
	}
}

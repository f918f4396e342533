package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.FunctionWidget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The deity beasts at Home: the lead's four beasts with what the next star costs, and raising the Azure Dragon a star
 * for beast souls and copper.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeityBeastJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void raisesBeastStarForSoulsAndCopper() throws Exception {
		GamePlay.enterHome("shenshou");
		// 神兽在15级开放：服务器为这位玩家开放功能22
		GameFunction.openFunction(22);
		scrollHomeToEnd();
		tapBuilding(22);
		UIContainer beasts = GamePlay.waitForUI("frmDeityBeast");
		assertEquals(100, CommonData.player.deityBeastResCount);
		assertEquals("10", beasts.findWidget("lblshengji0").getTitle());
		assertTrue(beasts.findWidget("btnshengxing0").isVisable());
		final long money = CommonData.player.money;

		GamePlay.tapWidget(beasts, "btnshengxing0");
		final MessageDialogue[] md = new MessageDialogue[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				md[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return md[0] != null;
			}
		});
		GamePlay.tapWidget(md[0], "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.deityBeastLevel[0] == 1;
			}
		});
		assertEquals(90, CommonData.player.deityBeastResCount);
		assertEquals(money - 500, CommonData.player.money);
		assertEquals("20", beasts.findWidget("lblshengji0").getTitle());
	}

	/** Drags the city leftwards, again and again, until it stops at its far end. */
	public static void scrollHomeToEnd() throws Exception {
		for (int i = 0; i < 4; i++) {
			long down = SystemClock.uptimeMillis();
			touch(down, MotionEvent.ACTION_DOWN, 440, 120);
			for (int x = 420; x >= 40; x -= 20) {
				touch(down, MotionEvent.ACTION_MOVE, x, 120);
				GameLauncher.run(20);
			}
			touch(down, MotionEvent.ACTION_UP, 40, 120);
			GameLauncher.run(300);
		}
		GameLauncher.run(1000);
	}

	/** Taps the middle of the building of Home's function funcId where the city, as scrolled, draws it. */
	public static void tapBuilding(int funcId) throws Exception {
		int[] ids = { 11, 12, 1, 14, 13, 21, 22, 23 };
		int i = 0;
		while (ids[i] != funcId) {
			i++;
		}
		FunctionWidget b = GameFunction.getHome().getHomeFunctionWidget("HomeFunction_" + (i + 1));
		int x = b.getX() + b.getOffsetX() + b.getWidth() / 2;
		assertTrue("building " + funcId + " on screen at " + x, x > 0 && x < World.viewWidth);
		GameLauncher.tap(x, b.getY() + b.getHeight() / 2);
		GameLauncher.run(300);
	}

	private static void touch(long down, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		World.instance.dispatchTouchEvent(event);
		event.recycle();
	}
}

package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.item.ItemUseJobTest;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Adventure "历练" as its user runs it: the layer's tables from the server, a swipe to move on to the first table,
 * and the copper coins its event gives; the auto pass, which pays ingots for the next table; the box table's cards.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdventureJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void swipeOnToFirstTableAndGetItsCoins() throws Exception {
		GamePlay.enterHome("youxia");
		final long money = CommonData.player.money;
		openAdventure();

		swipe(400, 200, 100, 200);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money != money;
			}
		});
		assertEquals(money + 110, CommonData.player.money);
	}

	/** Drags a finger across the screen, as the user swipes the adventure on. */
	private void swipe(int x0, int y0, int x1, int y1) throws Exception {
		long down = SystemClock.uptimeMillis();
		touch(down, MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 10; i++) {
			GameLauncher.run(20);
			touch(down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		touch(down, MotionEvent.ACTION_UP, x1, y1);
		GameLauncher.run(300);
	}

	private void touch(long down, int action, int x, int y) {
		MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
		World.instance.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void autoPassPaysIngotsForTheNextTablesCoins() throws Exception {
		GamePlay.enterHome("yijian");
		final long money = CommonData.player.money;
		final int currency = CommonData.player.currency;
		openAdventure();

		// the auto-pass area at (550, 10) design, as large as its image
		ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
		Image gate = ImageManager.getImage("auto_pass_gate");
		GameLauncher.tap(r.toScaledPixel(550) + gate.getWidth() / 2, r.toScaledPixel(10) + gate.getHeight() / 2);
		MessageDialogue pay = CommonComponent.getUIPanel().getTopMessageDialog();
		assertEquals("pay_tip", pay.getId());
		GamePlay.tapWidget(pay, "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.currency == currency - 50 && CommonData.player.money == money + 110;
			}
		});
	}

	@Test
	public void boxTableCardTurnedGivesItsPrize() throws Exception {
		GamePlay.enterHome("baoxiang");
		final long money = CommonData.player.money;
		openAdventure();

		// tables 1 and 2 give their coins on landing, the third is a box table
		for (int i = 0; i < 3; i++) {
			swipe(400, 200, 100, 200);
			GameLauncher.run(5000);
		}
		// each table's coins come in the 48/16 after its landing's 81/8
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == money + 110 + 120;
			}
		});
		assertEquals(money + 110 + 120, CommonData.player.money);
		// the table's middle, where the finger points, opens the box
		ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
		GameLauncher.tap(r.toScaledPixel(350 + 90), r.toScaledPixel(190 + 100));
		ItemUseJobTest.turnFirstCard(GamePlay.waitForUI("frmLuckyBox"));
	}

	private static void openAdventure() throws Exception {
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_ADVENTRUE);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getAdventure();
			}
		});
		GameLauncher.run(1500);
	}
}

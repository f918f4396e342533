package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Player;

import java.lang.reflect.Field;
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

	static UIContainer openCabinet() throws Exception {
		GamePlay.tapWidget(GamePlay.waitForUI("recruit"), "jianbao"); // the recruit hall's cabinet button
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getTreasureCabinetFunction();
			}
		});
		return GamePlay.waitForUI("TreasureCabinetFunction");
	}

	/** Chooses a kind of plate and waits until the four plates are dealt. */
	static void deal(UIContainer cabinet, int kind) throws Exception {
		GamePlay.tapWidget(cabinet, "treasure_" + kind);
		final Widget plate = cabinet.findWidget("plate_2");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return plate.getParent().isVisable();
			}
		});
	}

	/** Turns a plate over and waits until its tokens are counted and the plates are dealt again. */
	static void flip(UIContainer cabinet, int plate, final byte kind, final int jade) throws Exception {
		GamePlay.tapWidget(cabinet, "plate_" + plate);
		final Field waitFlip = TreasureCabinetFunction.class.getDeclaredField("waitFlip");
		waitFlip.setAccessible(true);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Player.jadeBrand.get(kind).intValue() == jade
						&& waitFlip.getBoolean(GameFunction.getTreasureCabinetFunction());
			}
		});
	}

	/** The fortune teller's best sign: 50 ingots for 100 credit. */
	static void drawBestSign() throws Exception {
		GamePlay.tapMenu("gridmenu_fortune");
		final UIContainer fortune = GamePlay.waitForUI("frmFortuneUI");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fortune.findWidget("btnQiuqian3").isEnabled();
			}
		});
		GamePlay.tapWidget(fortune, "btnQiuqian3");
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		GamePlay.tapWidget(GamePlay.waitForUI("frmFortuneResult"), "btnExit");
		GamePlay.tapWidget(fortune, "btnExit");
	}

	@Test
	public void turnedPlateGivesJadeTokens() throws Exception {
		RecruitJobTest.openRecruit("baowugui");
		UIContainer cabinet = openCabinet();

		deal(cabinet, 0);
		GamePlay.tapWidget(cabinet, "plate_2");
		// kind 0 is there from the login; the plate's tokens come in the 48/105 after the 92/4 and the 48/16
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Integer jade = Player.jadeBrand.get((byte) 0);
				return jade != null && jade.intValue() == 33;
			}
		});

		// three on top of the role's 30, for the first plate's 1000 copper
		assertEquals(33, Player.jadeBrand.get((byte) 0).intValue());
		assertEquals(10, Player.jadeBrand.get((byte) 1).intValue());
		assertEquals(9000, CommonData.player.money);
	}

	@Test
	public void creditFromFortuneTurnsKindOnePlate() throws Exception {
		GamePlay.enterHome("shengwang");
		drawBestSign();
		assertEquals(100, CommonData.player.credit);
		RecruitJobTest.openRecruit();
		UIContainer cabinet = openCabinet();

		deal(cabinet, 1);
		// the last plate holds five tokens, for 10 credit and 2000 copper
		flip(cabinet, 3, (byte) 1, 15);
		assertEquals(8000, CommonData.player.money);
	}
}

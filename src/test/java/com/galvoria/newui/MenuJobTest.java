package com.galvoria.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.GameFunctionItem;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;

import java.util.Vector;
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
		assertTrue(menu.findWidget("gridmenu_climbtower").isVisable());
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

	/**
	 * Each entry the menu shows, and the chat button, lies on the screen apart from the others, and the part of it that
	 * taps reach (inside its place in the menu) holds its middle and a fingertip (40 px, 6 mm at 160 dpi).
	 */
	@Test
	public void entriesLieOnScreenAtFingerSize() throws Exception {
		GamePlay.enterHome("caidanlan");
		GameLauncher.run(500);
		GridMenuUI menu = CommonComponent.getUIPanel().gridMenu;
		Vector<Widget> shown = new Vector<Widget>();
		for (GameFunctionItem item : GameFunction.getGameFunctionItems()) {
			Widget w = menu.findWidget(item.getFunctionId());
			if (w != null && w.isVisable()) {
				shown.addElement(w);
			}
		}
		shown.addElement(menu.findWidget("gridmenuitem_chat"));
		for (Widget w : shown) {
			assertTrue(w.getId(), w.getX() >= 0 && w.getY() >= 0 && w.getX() + w.getWidth() <= 480
					&& w.getY() + w.getHeight() <= 320);
			Widget place = w.getParent();
			int left = Math.max(w.getX(), place.getX());
			int top = Math.max(w.getY(), place.getY());
			int right = Math.min(w.getX() + w.getWidth(), place.getX() + place.getWidth());
			int bottom = Math.min(w.getY() + w.getHeight(), place.getY() + place.getHeight());
			assertTrue(w.getId(), right - left >= 40 && bottom - top >= 40);
			assertTrue(w.getId(), place.getAbsoluteBound().containsPoint(w.getX() + w.getWidth() / 2,
					w.getY() + w.getHeight() / 2));
			for (Widget o : shown) {
				assertTrue(w.getId() + " on " + o.getId(), o == w || w.getX() + w.getWidth() <= o.getX()
						|| o.getX() + o.getWidth() <= w.getX() || w.getY() + w.getHeight() <= o.getY()
						|| o.getY() + o.getHeight() <= w.getY());
			}
		}
	}
}

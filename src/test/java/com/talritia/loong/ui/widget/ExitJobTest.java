package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The back key at Home opens the exit panel: what is still to do today, each with a button that goes there, and
 * "switch account", which drops the connection and returns to the logo screen. Inside a function it opens the same
 * panel over the function's screen, which stays.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	static UIContainer pressBack() throws Exception {
		GameLauncher.back();
		return GamePlay.waitForUI("exitview");
	}

	/** The panel's widgets are built in code without ids: the one the panel keeps in the named field. */
	static Widget widget(String field, int index) throws Exception {
		Field f = ExitView.class.getDeclaredField(field);
		f.setAccessible(true);
		Object value = f.get(ExitView.instance);
		return (Widget) (index < 0 ? value : ((Object[]) value)[index]);
	}

	static void tapButton(String field, int index) throws Exception {
		Widget w = widget(field, index);
		GameLauncher.tap(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
		GameLauncher.run(300);
	}

	@Test
	public void backKeyPanelGoesToTheArenaAndSwitchesAccount() throws Exception {
		GamePlay.enterHome("tuichu");
		pressBack();
		assertEquals("竞技场还可挑战6次", widget("labelGoTo", 0).getTitle());

		tapButton("btnGoTo", 0);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getArenaFunction();
			}
		});
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("exitview"));
		UIContainer arena = GamePlay.waitForUI("frmPKUI");
		pressBack(); // inside a function back opens the panel over the function's screen, and closes it again
		GameLauncher.back();
		GameLauncher.run(300);
		assertEquals(arena, CommonComponent.getUIPanel().getTopUI());
		GamePlay.tapWidget(arena, "btnExit");
		GamePlay.waitForHome();

		pressBack();
		tapButton("btnReconnect", -1);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getLogo();
			}
		});
	}
}

package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.ResolutionHelper;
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
 * The Home city job: a new player taps a building that is open at his level and enters its function, then taps one
 * that is still locked and reads when it opens.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	/** Taps the building drawn at HomeFunction's FUNC_POSITION (its art is 1x1). */
	private static void tapBuilding(int x, int y) throws Exception {
		ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
		GameLauncher.tap(r.toScaledPixel(x), r.toScaledPixel(y));
	}

	@Test
	public void openBuildingEntersItsFunctionLockedOneTellsWhenItOpens() throws Exception {
		GamePlay.enterHome("chengzhu");

		tapBuilding(736, 226); // the guild building at (703, 143), below the top menu
		MessageDialogue tip = CommonComponent.getUIPanel().getTopMessageDialog();
		assertNotNull(tip);
		Field msg = MessageDialogue.class.getDeclaredField("msg");
		msg.setAccessible(true);
		assertEquals("帮派将于8级开放", ((StringDraw) msg.get(tip)).getSource().trim());
		GamePlay.tapWidget(tip, "btnOk");
		assertEquals(99, GameFunction.getCurrentFunction().getFunctionId());

		tapBuilding(75, 138);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getRecruitFunction();
			}
		});
		GamePlay.waitForUI("recruit");
	}
}

package com.galvoria.loong.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.newui.GuideUI;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tutorial guide as its user follows it: the guide that comes with a new task talks first (a tap goes on),
 * then points at the task button, which alone takes taps; tapping it ends the guide in the task window.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideJobTest {

	@Before
	public void start() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void guideOfTheNewTaskLeadsToTheTaskWindow() throws Exception {
		GamePlay.enterHome("yindao");
		UIContainer tasks = TaskJobTest.openTasks();
		GamePlay.tapWidget(tasks, "btnFinish");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GuideUI.getTopGuide() != null && GuideUI.canShowGuide;
			}
		});
		assertNull("the task window closes for the guide", CommonComponent.getUIPanel().findUIContainer("frmTaskUI"));
		assertEquals("", GuideUI.getTopGuide().getLinkContainer());

		GameLauncher.tap(240, 160);
		GameLauncher.run(300);
		assertEquals("button_mtask", GuideUI.getTopGuide().getLinkWidget());
		GameLauncher.tap(10, 10);
		GameLauncher.run(300);
		assertNotNull("taps elsewhere are held back", GuideUI.getTopGuide());

		// the menu may lay its buttons out again while its items change (a gift's countdown): tap where it is now
		for (int i = 0; i < 3 && CommonComponent.getUIPanel().findUIContainer("frmTaskUI") == null; i++) {
			GamePlay.tapMenu("button_mtask");
			GameLauncher.run(2000);
		}
		tasks = GamePlay.waitForUI("frmTaskUI");
		assertNull(GuideUI.getTopGuide());
		assertEquals(1002, CommonData.player.getFirstTaskByType(0).id);
		assertNull(tasks.findWidget("btnFinish"));
		assertNotNull("go to the stage", tasks.findWidget("task_con_goto_1"));
	}
}

package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.GamePlay;
import com.galvoria.loong.common.CommonData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The stage intro job: when a chapter has just opened (the server's 49/22 with its intro flag sets the player's
 * open progress and stageIntroId), the next way from Home into the stages first plays the chapter's intro, then
 * shows the stage map.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StageIntroJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void newChapterPlaysItsIntroBeforeTheStageMap() throws Exception {
		GamePlay.enterHome("xuzhang");
		// what the server's 49/22 sets when it opens a chapter's first stage with its intro
		int first = (CommonData.player.stageInfo.allstages.get(0).stageId << 16) | (1 << 8) | 1;
		CommonData.player.openProgress = first;
		CommonData.player.stageIntroId = first;

		GameFunction.switchToFunction(0);
		final boolean[] intro = new boolean[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				intro[0] |= GameFunction.getCurrentFunction().getFunctionId() == 9;
				return GameFunction.getCurrentFunction() == GameFunction.getStage();
			}
		});
		assertTrue(intro[0]);
		assertEquals(0, CommonData.player.stageIntroId);
	}
}

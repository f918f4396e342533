package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The daily activities list from the top menu: each activity shows its text and the picture the server sends, and an
 * activity the player has not reached yet says when it opens and can't be joined.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DailyActivityJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void listShowsActivities() throws Exception {
		GamePlay.enterHome("richang");
		GameLauncher.run(1000);
		GamePlay.tapMenu("activityMenuItem");
		final UIContainer con = GamePlay.waitForUI("frmEverydayActivity");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "".equals(con.findWidget("lblLoading").getTitle())
						&& con.findWidget("btnImage").getBackgroudImage() != null;
			}
		});
		assertEquals("每天可以去天界寻宝，护送宝物得到铜钱。", con.findWidget("lblDesc").getTitle());
		assertEquals("大量铜钱", con.findWidget("lblPrizeInfo").getTitle());
		assertEquals("通关第1关后开放", con.findWidget("lblOpenInfo").getTitle());
		assertFalse(con.findWidget("btnActivity").isEnabled());

		Widget tabs = con.findWidget("yeqian");
		int h = ImageManager.getImage("tab_left").getHeight();
		GameLauncher.tap(tabs.getX() + tabs.getWidth() / 2, tabs.getY() + 5 + h + 2);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "每天开放的活动副本，掉落稀有物品。".equals(con.findWidget("lblDesc").getTitle())
						&& "".equals(con.findWidget("lblLoading").getTitle());
			}
		});
	}
}

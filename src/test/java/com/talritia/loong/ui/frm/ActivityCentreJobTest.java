package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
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
 * The activity centre from the top menu: a serial code typed on the "兑换码" tab is redeemed and its copper paid; the
 * week activity's join button opens its page.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityCentreJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	/** Opens the activity centre with its top-menu item. */
	private static UIContainer openActivityCentre() throws Exception {
		GameLauncher.run(1000);
		GamePlay.tapMenu("activityMainItem");
		UIContainer con = GamePlay.waitForUI("frmActivity");
		GameLauncher.run(300);
		return con;
	}

	@Test
	public void serialCodeIsRedeemed() throws Exception {
		GamePlay.enterHome("duihuan");
		final long money = CommonData.player.money;
		final UIContainer con = openActivityCentre();
		// the serial-code tab is the fifth, below the short tab list's end: the player drags the list up, and it settles
		// with its last tab at the bottom
		Widget tabs = con.findWidget("yeQian");
		int x = tabs.getX() + tabs.getWidth() / 2;
		GameLauncher.drag(x, tabs.getY() + tabs.getHeight() - 5, x, tabs.getY() + 5);
		GameLauncher.run(1000);
		GameLauncher.tap(x, tabs.getY() + tabs.getHeight() - 10);
		GameLauncher.run(300);
		assertTrue(con.findWidget("serialNumInput").isVisable());

		GamePlay.type(con, "serialNumInput", "LOONG2026");
		GamePlay.tapWidget(con, "serialNumGetPrize");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == money + 8888
						&& CommonComponent.getUIPanel().getTopMessageDialog() != null
						&& "chenggong".equals(CommonComponent.getUIPanel().getTopMessageDialog().getId());
			}
		});
	}

	@Test
	public void weekActivityOpensItsPage() throws Exception {
		GamePlay.enterHome("zhouchang");
		UIContainer con = openActivityCentre();
		FriendJobTest.tapTab(con, "yeQian", 1);
		assertEquals("<cffff00>周末狂欢</c>", con.findWidget("colorTextActivityName").getTitle());

		GamePlay.tapWidget(con, "btnJoin");
		UIContainer week = GamePlay.waitForUI("frmActivityWeek");
		GameLauncher.run(300);
		assertEquals("<cffff00>周末狂欢</c>", week.findWidget("lbl_Title").getTitle());
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("frmActivity"));
	}

	@Test
	public void serialCodeActivityOnAllTabShowsCodeInput() throws Exception {
		GamePlay.enterHome("duihuan");
		UIContainer con = openActivityCentre();
		// the "all" tab lists the activities in a row, the serial code (id 90) last and out of sight: the player drags
		// the row left and taps it
		Widget row = con.findWidget("activity_90").getParent().getParent();
		int y = row.getY() + row.getHeight() / 2;
		GameLauncher.drag(row.getX() + row.getWidth() - 10, y, row.getX() + 10, y);
		GameLauncher.run(1000);
		GamePlay.tapWidget(con, "activity_90");
		assertTrue(con.findWidget("serialNumInput").isVisable());
	}
}

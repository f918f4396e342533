package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * An activity's prize sheet: joining the activity centre's login activity opens the sheet the server names, and the
 * first day's prize is taken there and paid into the role.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityPrizeJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void loginPrizeIsTaken() throws Exception {
		GamePlay.enterHome("denglu");
		GameLauncher.run(1000);
		assertEquals(1, GlobalVar.getGlobalInt("ActivityMainItem_LingQuCont"));
		final long money = CommonData.player.money;
		Widget item = CommonComponent.getUIPanel().gridMenu.findWidget("activityMainItem");
		// the top menu's second row shows only its upper part inside the menu
		GameLauncher.tap(item.getX() + item.getWidth() / 2, item.getY() + item.getHeight() / 4);
		UIContainer centre = GamePlay.waitForUI("frmActivity");
		GameLauncher.run(300);
		assertEquals("<cffff00>登录有礼</c>", centre.findWidget("colorTextActivityName").getTitle());
		assertTrue(centre.findWidget("btnJoin").isEnabled());

		GamePlay.tapWidget(centre, "btnJoin");
		final UIContainer sheet = GamePlay.waitForUI("frmActivityLogin");
		GameLauncher.run(300);
		assertTrue(CommonComponent.getUIPanel().findUIContainer("frmActivity") == null);
		assertTrue(sheet.findWidget("btnGet0").isEnabled());
		assertFalse(sheet.findWidget("btnGet1").isEnabled());

		GamePlay.tapWidget(sheet, "btnGet0");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == money + 1000 && !sheet.findWidget("btnGet0").isEnabled();
			}
		});
		assertEquals("btn_charge_prize_got", sheet.findWidget("btnGet0").getBackgroudImage().getName());
		assertEquals(0, GlobalVar.getGlobalInt("ActivityMainItem_LingQuCont"));
	}
}

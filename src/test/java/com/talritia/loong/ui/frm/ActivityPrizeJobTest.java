package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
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

	private static UIContainer openCentre() throws Exception {
		GameLauncher.run(1000);
		GamePlay.tapMenu("activityMainItem");
		UIContainer centre = GamePlay.waitForUI("frmActivity");
		GameLauncher.run(300);
		return centre;
	}

	/** Takes the first prize of the sheet, then waits for the money it gives and its button turned "taken". */
	private static void takeFirstPrize(final UIContainer sheet, final long money) throws Exception {
		GamePlay.tapWidget(sheet, "btnGet0");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == money && !sheet.findWidget("btnGet0").isEnabled();
			}
		});
		assertEquals("btn_charge_prize_got", sheet.findWidget("btnGet0").getBackgroudImage().getName());
	}

	@Test
	public void loginPrizeIsTaken() throws Exception {
		GamePlay.enterHome("denglu");
		// today's login prize and the level 1 prize
		GameLauncher.run(1000);
		// the count comes with the activities (124/1), sent after the login data that Home waits for
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GlobalVar.getGlobalInt("ActivityMainItem_LingQuCont") == 2;
			}
		});
		assertEquals(2, GlobalVar.getGlobalInt("ActivityMainItem_LingQuCont"));
		final long money = CommonData.player.money;
		UIContainer centre = openCentre();
		assertEquals("<cffff00>登录有礼</c>", centre.findWidget("colorTextActivityName").getTitle());
		assertTrue(centre.findWidget("btnJoin").isEnabled());

		GamePlay.tapWidget(centre, "btnJoin");
		final UIContainer sheet = GamePlay.waitForUI("frmActivityLogin");
		GameLauncher.run(300);
		assertTrue(CommonComponent.getUIPanel().findUIContainer("frmActivity") == null);
		assertTrue(sheet.findWidget("btnGet0").isEnabled());
		assertFalse(sheet.findWidget("btnGet1").isEnabled());

		takeFirstPrize(sheet, money + 1000);
		// the count comes with the activities (124/1), sent after the prize's answer
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GlobalVar.getGlobalInt("ActivityMainItem_LingQuCont") == 1;
			}
		});
		assertEquals(1, GlobalVar.getGlobalInt("ActivityMainItem_LingQuCont"));
	}

	@Test
	public void levelPrizeIsTakenAndPayPrizeWaitsForACharge() throws Exception {
		GamePlay.enterHome("chongji");
		final long money = CommonData.player.money;
		UIContainer sheet = openSheet("activity_2", "冲级有礼", "frmActivityLogin");
		// level 1 is reached, level 5 not yet
		assertFalse(sheet.findWidget("btnGet1").isEnabled());
		takeFirstPrize(sheet, money + 1000);
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "btnOk");
		GamePlay.tapWidget(sheet, "btnClose");

		// the charge sheets wait for a charge, which the payment stand-in refuses
		sheet = openSheet("activity_3", "充值有礼", "frmActivityLogin");
		assertFalse(sheet.findWidget("btnGet0").isEnabled());
		GamePlay.tapWidget(sheet, "btnClose");
		sheet = openSheet("activity_4", "累计充值", "frmActivityAddUpPay");
		assertFalse(sheet.findWidget("btnGet0").isEnabled());
	}

	@Test
	public void materialsAreExchangedForCopper() throws Exception {
		GamePlay.enterHome("duihuancailiao");
		final long money = CommonData.player.money;
		assertNotNull(CommonData.player.findItemId(102));
		UIContainer centre = openCentre();
		// the special activities' tab
		FriendJobTest.tapTab(centre, "yeQian", 3);
		GamePlay.tapWidget(centre, "activity_5");
		assertEquals("<cffff00>材料兑换</c>", centre.findWidget("colorTextActivityName").getTitle());
		GamePlay.tapWidget(centre, "btnJoin");
		UIContainer sheet = GamePlay.waitForUI("frmActivityExchange");
		GameLauncher.run(300);
		assertTrue(sheet.findWidget("btnGet0").isEnabled());

		// three 玄铁矿 for 5000 copper, once
		GamePlay.tapWidget(sheet, "btnGet0");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == money + 5000 && CommonData.player.findItemId(102) == null;
			}
		});
		// the answer (124/7) comes after the bag; the sheet shows the exchange used up
		GameLauncher.run(500);
		assertFalse(sheet.findWidget("btnGet0").isEnabled());
	}

	private static UIContainer openSheet(String activity, String name, String form) throws Exception {
		UIContainer centre = openCentre();
		GamePlay.tapWidget(centre, activity);
		assertEquals("<cffff00>" + name + "</c>", centre.findWidget("colorTextActivityName").getTitle());
		GamePlay.tapWidget(centre, "btnJoin");
		UIContainer sheet = GamePlay.waitForUI(form);
		GameLauncher.run(300);
		return sheet;
	}

	@Test
	public void backClosesTheSheetAsItsCloseButtonDoes() throws Exception {
		GamePlay.enterHome("fanhui");
		openSheet("activity_3", "充值有礼", "frmActivityLogin");
		GameLauncher.back();
		GameLauncher.run(300);
		assertNull(CommonComponent.getUIPanel().getTopUI());

		// the next sheet alone reads its answer: level 1 is reached, level 5 not yet
		UIContainer sheet = openSheet("activity_2", "冲级有礼", "frmActivityLogin");
		assertTrue(sheet.findWidget("btnGet0").isEnabled());
		assertFalse(sheet.findWidget("btnGet1").isEnabled());
	}
}

package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quavidex.sdk.ui.ContainerActivity;
import com.quavidex.sdk.ui.LoginView;
import com.quavidex.sdk.ui.Matrix;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import pay.PayServer;

/**
 * The VIP panel from the HUD's VIP button, its recharge list and a recharge that the payment service refuses;
 * the charge prizes 充值大礼 it opens, and a claim before the charge is reached.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VipJobTest {

	private PayServer pay;

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
		GamePlay.server.openNewChargeUI = 0; // a server that opens the VIP panel rather than the new recharge UI
		pay = new PayServer();
		pay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
		pay.stop();
	}

	private static UIContainer openVipPanel() throws Exception {
		UIContainer hud = CommonComponent.getUIPanel().vipui;
		GamePlay.tapWidget(hud, "vipButton");
		return GamePlay.waitForUI("frmVIP");
	}

	private static <T extends View> T findView(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = findView(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void vipPanelRechargeIsRefused() throws Exception {
		GamePlay.enterHome("vipPlayer");
		UIContainer vip = openVipPanel();
		assertEquals("0", vip.findWidget("VIPLblCurr").getTitle());
		assertEquals("1", vip.findWidget("VIPLblNext").getTitle());
		assertEquals("0/100", vip.findWidget("lblChargeProg").getTitle());
		assertEquals("再充值100天币（10元）即可升级", vip.findWidget("lblNextMsg").getTitle());
		CommonComponent.getUIPanel().clearMessageDialogue(); // the first-charge tip

		GamePlay.tapWidget(vip, "btnCharge");
		UIContainer charge = GamePlay.waitForUI("frmCharge");
		ListPanel list = (ListPanel) charge.findWidget("lstCharge");
		GameLauncher.tap(list.getX() + list.getWidth() / 2, list.getY() + 10);
		GameLauncher.run(300);

		Intent intent = shadowOf(LoongActivity.instance).getNextStartedActivity();
		assertNotNull("payment opened", intent);
		assertEquals(20000L, intent.getLongExtra("amount", 0));
		final ContainerActivity sdk = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
		LoginView login = findView(sdk.getWindow().getDecorView(), LoginView.class);
		login.userIdEditText.setText("vipPlayer");
		login.pwdEditText.setText("mima");
		findButton(login, "登录").performClick();
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sdk.isFinishing() && ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(Matrix.properties.get("login"), ShadowToast.getTextOfLatestToast());
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmCharge"));
		assertEquals(100, CommonData.player.currency);
		assertEquals(0, CommonData.player.totalCharge);
	}

	private static android.widget.Button findButton(View v, String text) {
		if (v instanceof android.widget.Button && text.equals(((android.widget.Button) v).getText().toString())) {
			return (android.widget.Button) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				android.widget.Button found = findButton(((ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void chargePrizesListedAndClaimBeforeChargeRefused() throws Exception {
		GamePlay.enterHome("prizePlayer");
		UIContainer vip = openVipPanel();
		CommonComponent.getUIPanel().clearMessageDialogue();
		GamePlay.tapWidget(vip, "btnLiubei");
		UIContainer prizes = GamePlay.waitForUI("frmChargePrize");
		assertNotNull(prizes.findWidget("chargePrize_1"));
		assertNotNull(prizes.findWidget("chargePrize_3"));
		assertEquals("您已累计充值0天币", prizes.findWidget("lblVipTip").getTitle());
		Widget heading = ((Composite) prizes.findWidget("chargePrize_1")).getChildren().get(1);
		assertEquals("累计充值", heading.getTitle());

		Widget get = prizes.findWidget("charge_prize_get_1");
		assertTrue(get.isEnabled());
		GamePlay.tapWidget(prizes, "charge_prize_get_1");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MessageDialogue md = CommonComponent.getUIPanel().getTopMessageDialog();
				return md != null && md.getButtons() == MessageDialogue.MSG_BUTTON_OK;
			}
		});
		assertEquals("", CommonComponent.getUIPanel().getTopMessageDialog().getId());
		assertTrue(get.isEnabled());
		assertEquals(0, CommonData.getChargePrizes().get(0).getState());
		assertEquals(10000L, CommonData.player.money);

		// the close button sits above the scroll area
		CommonComponent.getUIPanel().clearMessageDialogue();
		GamePlay.tapWidget(prizes, "btnExit");
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmChargePrize"));
	}
}

package com.talritia.loong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.newui.VipUI;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stamina bought from the HUD's "+" button: the day's free stamina first, then stamina paid with ingots.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StaminaJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	/** Taps the HUD's "+" next to the stamina bar and accepts the offer it shows. */
	private static void buyStamina(final int expectedPower) throws Exception {
		acceptOffer();
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.physicalPower == expectedPower;
			}
		});
	}

	private static void acceptOffer() throws Exception {
		Field f = VipUI.class.getDeclaredField("btnAddTili");
		f.setAccessible(true);
		Widget plus = (Widget) f.get(CommonComponent.getUIPanel().vipui);
		GameLauncher.tap(plus.getX() + plus.getWidth() / 2, plus.getY() + plus.getHeight() / 2);
		GameLauncher.run(300);
		MessageDialogue offer = CommonComponent.getUIPanel().getTopMessageDialog();
		assertNotNull("stamina offer", offer);
		assertEquals(MessageDialogue.MSG_BUTTON_OKCANCEL, offer.getButtons());
		GamePlay.tapWidget(offer, "btnOk");
	}

	@Test
	public void freeStaminaThenPaidWithIngots() throws Exception {
		GamePlay.enterHome("tili");
		// the day's counts come in 48/58, after the login data that brings Home
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY) != null
						&& CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY).getFreeCount() == 1;
			}
		});
		assertEquals(100, CommonData.player.physicalPower);
		assertEquals(1, CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY).getFreeCount());

		buyStamina(140);
		// the counts come in 48/46, after the stamina's 48/16
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY).getFreeCount() == 0;
			}
		});
		assertEquals(100, CommonData.player.currency);
		assertEquals(0, CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY).getFreeCount());

		buyStamina(180);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.currency == 90;
			}
		});
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY).getPayCount() == 4;
			}
		});
		assertEquals(4, CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY).getPayCount());

		// the offer says "今日还可购买0次" from that counter, and the server keeps to it
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.findVipInfoById(CommonData.VIP_ID_POWER_BUY).getFreeCount() == 0;
			}
		});
		acceptOffer();
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MessageDialogue md = CommonComponent.getUIPanel().getTopMessageDialog();
				return md != null && md.getButtons() == MessageDialogue.MSG_BUTTON_OK;
			}
		});
		assertEquals(180, CommonData.player.physicalPower);
		assertEquals(90, CommonData.player.currency);
	}
}

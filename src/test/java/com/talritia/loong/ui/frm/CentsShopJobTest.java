package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.FateItemPanel;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The cents shop 聚宝斋: the fates it offers for cents fragments, and an exchange the player's fragments don't cover.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CentsShopJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void shopListsFatesAndRefusesExchangeWithoutFragments() throws Exception {
		GamePlay.enterHome("jubao");
		new FrmSwitchToHuntFateBag();
		UIContainer shop = GamePlay.waitForUI("frmCentsShop");
		assertNotNull(shop.findWidget("griditem2"));
		assertNull(shop.findWidget("griditem3"));
		assertEquals("0", shop.findWidget("lblCentsFragment").getTitle());

		GamePlay.tapWidget(shop, "griditem1");
		final MessageDialogue fate = CommonComponent.getUIPanel().getTopMessageDialog();
		assertEquals("showCentsShop", fate.getId());
		GamePlay.tapWidget(fate, "兑换");

		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MessageDialogue md = CommonComponent.getUIPanel().getTopMessageDialog();
				return md != null && "msg_error".equals(md.getId());
			}
		});
		GameLauncher.run(500);
		assertEquals(0, CommonData.player.fateInBag.size());
		assertEquals(0, CommonData.player.centsFragment);

		// each fate is priced in cents fragments (type 0), not in special ones
		Field price = FateItemPanel.class.getDeclaredField("centsCount");
		Field kind = FateItemPanel.class.getDeclaredField("type");
		price.setAccessible(true);
		kind.setAccessible(true);
		int[] prices = { 20, 60, 160 };
		for (int i = 0; i < prices.length; i++) {
			assertEquals(prices[i], price.getInt(shop.findWidget("griditem" + i)));
			assertEquals(0, kind.getByte(shop.findWidget("griditem" + i)));
		}
	}
}

package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobTest {

	@Before
	public void setUp() throws Exception {
		GamePlay.start();
	}

	@After
	public void tearDown() {
		GamePlay.stop();
	}

	/** The menu's item opens the shop by its server-sent class name. */
	private UIContainer openShop() throws Exception {
		GamePlay.tapMenu("gridmenu_shop");
		UIContainer shop = GamePlay.waitForUI("frmShopUI");
		GridPanel grid = (GridPanel) shop.findWidget("gridItems");
		assertEquals(3, grid.getGridItems().length);
		assertEquals("强化石", grid.items.get(0).getTitle());
		assertEquals("2000铜钱", grid.items.get(0).getSubTitle1());
		return shop;
	}

	private void buy(UIContainer shop, int goods) throws Exception {
		Widget cell = ((GridPanel) shop.findWidget("gridItems")).getGridItems()[goods];
		GameLauncher.tap(cell.getX() + cell.getWidth() / 2, cell.getY() + cell.getHeight() / 2);
		GameLauncher.run(300);
		GamePlay.tapWidget(shop, "btnBuy");
	}

	@Test
	public void buyWithCopperMoney() throws Exception {
		GamePlay.enterHome("shopper");
		assertEquals(10000, CommonData.player.money);
		UIContainer shop = openShop();

		buy(shop, 0);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.findItemId(2001) != null;
			}
		});
		assertEquals(8000, CommonData.player.money);
		assertEquals(100, CommonData.player.currency);
		assertEquals("强化石", CommonData.player.findItemId(2001).name);
	}

	@Test
	public void notEnoughIngotsOffersRecharge() throws Exception {
		GamePlay.enterHome("poorShopper");
		UIContainer shop = openShop();

		buy(shop, 2);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MessageDialogue md = CommonComponent.getUIPanel().getTopMessageDialog();
				return md != null && "notEnoughCurrency".equals(md.getId());
			}
		});
		assertEquals(100, CommonData.player.currency);
		assertEquals(10000, CommonData.player.money);
		assertNull(CommonData.player.findItemId(2003));

		GameLauncher.run(300);
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		assertNotNull(GamePlay.waitForUI("conRecharge"));
		GameLauncher.tap(459, 30); // the recharge panel's close button, in the top right corner
		GameLauncher.run(300);
		assertNull(CommonComponent.getUIPanel().findUIContainer("conRecharge"));
	}

	@Test
	public void carrierShopListsPacks() throws Exception {
		GamePlay.enterHome("carrierShopper", "cmcc");
		GamePlay.tapMenu("gridmenu_cmccshop");
		UIContainer shop = GamePlay.waitForUI("frmCmccShopUI");
		final GridPanel grid = (GridPanel) shop.findWidget("gridItems");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.items.size() == 3;
			}
		});
		assertEquals("10天币", grid.items.get(0).getTitle());
		assertEquals("600点", grid.items.get(1).getSubTitle1());
		assertEquals(100, CommonData.player.currency);
	}
}

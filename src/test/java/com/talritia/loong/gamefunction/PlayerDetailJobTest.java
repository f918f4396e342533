package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.GridPanel;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.item.GameItem;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The player detail job: the player's figure in Home opens the team detail with the player's attributes; its bag
 * button shows the bag the server sends when the detail opens.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayerDetailJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void tapOnPlayerShowsAttributesAndBag() throws Exception {
		GamePlay.enterHome("xiangqing");
		UIContainer detail = openDetail();
		assertTrue(detail.findWidget("proDetail").isVisable());
		assertFalse(detail.findWidget("bagGrid").isVisable());

		GamePlay.tapWidget(detail, "returnBag");
		GridPanel bag = (GridPanel) detail.findWidget("bagGrid");
		assertTrue(bag.isVisable());
		assertFalse(detail.findWidget("proDetail").isVisable());
		assertEquals("小还丹", ((GameItem) bag.items.get(0).getGridData()).name);
		assertEquals("青铜剑", ((GameItem) bag.items.get(2).getGridData()).name);

		GamePlay.tapWidget(detail, "btnClose");
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("frmPlayerDetailUI"));
	}

	/** Taps the middle of the player's figure standing in Home, as the user opens his team detail. */
	public static UIContainer openDetail() throws Exception {
		GameLauncher.tap(CommonData.player.pixelX, CommonData.player.pixelY - CommonData.player.getHeight() / 2);
		UIContainer con = GamePlay.waitForUI("frmPlayerDetailUI");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.itemBag.size() == 3;
			}
		});
		return con;
	}
}

package com.galvoria.loong.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.gamefunction.PlayerDetailJobTest;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.GridPanel;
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
 * The item use job: in the player's bag a pill is tapped, its tip offers "use", and using it restores stamina and
 * takes one pill from the bag.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemUseJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void pillUsedFromBagRestoresStamina() throws Exception {
		GamePlay.enterHome("shiyong");
		final int power = CommonData.player.physicalPower;
		UIContainer detail = PlayerDetailJobTest.openDetail();
		assertEquals(5, CommonData.player.findItem(5001, false).count);
		GamePlay.tapWidget(detail, "returnBag");
		Widget cell = ((GridPanel) detail.findWidget("bagGrid")).getGridItems()[0];
		GameLauncher.tap(cell.getX() + cell.getWidth() / 2, cell.getY() + cell.getHeight() / 2);
		GameLauncher.run(300);

		MessageDialogue tip = CommonComponent.getUIPanel().getTopMessageDialog();
		GamePlay.tapWidget(tip, "使用");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the bag may have been synced again since the login brought it: look the pill up anew
				return CommonData.player.findItem(5001, false).count == 4
						&& CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		assertEquals(power + 20, CommonData.player.physicalPower);
		assertEquals(3, CommonData.player.itemBag.size());
		assertNull(CommonComponent.getUIPanel().getTopMessageDialog());
	}
}

package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.item.GameItem;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The equipment upgrade job: the upgrade form lists the player's equipment, shows the chosen piece's cost and
 * chance from the server, and the upgrade button raises its level and attributes.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EquipUpgradeJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void upgradeRaisesEquipmentLevel() throws Exception {
		GamePlay.enterHome("qianghua");

		// the menu item of the upgrade function opens its form with its script
		GamePlay.tapMenu("gridmenu_upgradeequip");
		final UIContainer form = GamePlay.waitForUI("frmUpgradeEquip");
		final GameItem sword = CommonData.player.findItem(6001, false);
		assertEquals(1, ((ListPanel) form.findWidget("lstEquip")).items.size());
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.findWidget("btnUpgrade").isEnabled();
			}
		});

		long money = CommonData.player.money;

		GamePlay.tapWidget(form, "btnUpgrade");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sword.level == 1;
			}
		});
		assertEquals("+1", sword.powerUpPrefix);
		assertEquals(35, sword.getAttrAdd((byte) 1));
		// the copper the form showed
		assertEquals(money - 100, CommonData.player.money);
	}

	@Test
	public void forceBoxTappedAtItsMiddleMakesSuccessSure() throws Exception {
		GamePlay.enterHome("qiangzhi");
		GamePlay.tapMenu("gridmenu_upgradeequip");
		final UIContainer form = GamePlay.waitForUI("frmUpgradeEquip");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return form.findWidget("btnUpgrade").isEnabled();
			}
		});
		EquipUpgradePanel panel = (EquipUpgradePanel) form.findWidget("upgradePanel");
		Field f = EquipUpgradePanel.class.getDeclaredField("cbForce");
		f.setAccessible(true);
		CheckBox box = (CheckBox) f.get(panel);

		GameLauncher.tap(box.getX() + box.getWidth() / 2, box.getY() + box.getHeight() / 2);
		GameLauncher.run(300);
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		assertTrue(box.isSelected());
		f = EquipUpgradePanel.class.getDeclaredField("lblProb");
		f.setAccessible(true);
		assertEquals("成功率：100%", ((Widget) f.get(panel)).getTitle());
	}
}

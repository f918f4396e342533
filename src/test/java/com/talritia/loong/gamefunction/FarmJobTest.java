package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.frm.ChangeEquipJobTest;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Pet;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The farm "蟠桃园" as its user runs it: the fields from the server, harvesting a ripe money tree, opening up a new field,
 * planting a money tree from the seed chooser and speeding it up to harvest for ingots, and an exp tree's exp for
 * a companion.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FarmJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void harvestRipeTreeThenOpenNewField() throws Exception {
		GamePlay.enterHome("nongfu");
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_FARM);
		GamePlay.waitForUI("farm");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getFarm();
			}
		});
		assertTrue(FarmFunction.getFields().get(0).isplanted);
		assertTrue(FarmFunction.getFields().get(2).canbuy);
		final long money = CommonData.player.money;

		tapField(0);
		final MessageDialogue[] reap = new MessageDialogue[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				reap[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return reap[0] != null && "farm_reap".equals(reap[0].getId()) && CommonData.player.money != money;
			}
		});
		assertEquals(money + 1000, CommonData.player.money);
		assertFalse(FarmFunction.getFields().get(0).isplanted);
		assertTrue(FarmFunction.getFields().get(0).candig);
		GamePlay.tapWidget(reap[0], "btnOk");

		tapField(2);
		MessageDialogue confirm = CommonComponent.getUIPanel().getTopMessageDialog();
		assertEquals("farm_open", confirm.getId());
		GamePlay.tapWidget(confirm, "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FarmFunction.getFields().get(2).candig;
			}
		});
		assertFalse(FarmFunction.getFields().get(2).canbuy);
	}

	@Test
	public void plantMoneyTreeSpeedUpAndHarvest() throws Exception {
		GamePlay.enterHome("zhongshu");
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_FARM);
		GamePlay.waitForUI("farm");
		assertTrue(FarmFunction.getFields().get(1).candig);
		final long money = CommonData.player.money;
		int currency = CommonData.player.currency;

		tapField(1);
		GamePlay.tapWidget(GamePlay.waitForUI("planttype"), "plantMoney");
		GamePlay.tapWidget(GamePlay.waitForUI("frmSeedUI"), "btnPlant");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FarmFunction.getFields().get(1).isplanted && FarmFunction.getFields().get(1).time > 0;
			}
		});
		assertEquals(0, FarmFunction.getFields().get(1).plantid);
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("planttype"));

		tapField(1);
		MessageDialogue speedUp = CommonComponent.getUIPanel().getTopMessageDialog();
		assertEquals("farm_get_imm", speedUp.getId());
		GamePlay.tapWidget(speedUp, "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == money + 1000;
			}
		});
		assertTrue(FarmFunction.getFields().get(1).candig);
		// the speed-up's 30 ingots, as its dialog announces for the tree's half hour
		assertEquals(currency - 30, CommonData.player.currency);
	}

	@Test
	public void expTreeGivesItsExpToTheChosenCompanion() throws Exception {
		GamePlay.enterHome("jingyanshu");
		ChangeEquipJobTest.recruitNezha();
		Pet nezha = CommonData.player.pets.lastElement();
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_FARM);
		GamePlay.waitForUI("farm");

		tapField(1);
		GamePlay.tapWidget(GamePlay.waitForUI("planttype"), "plantExp");
		GamePlay.tapWidget(GamePlay.waitForUI("frmPetList"), "btnPet1");
		GamePlay.tapWidget(GamePlay.waitForUI("frmSeedUI"), "btnPlant");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FarmFunction.getFields().get(1).isplanted && FarmFunction.getFields().get(1).time > 0;
			}
		});
		tapField(1);
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		final MessageDialogue[] reap = new MessageDialogue[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				reap[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return reap[0] != null && "farm_reap".equals(reap[0].getId());
			}
		});
		// 1000 exp take 哪吒 from level 1 to 5 (100, 200, 300 and 400 a level)
		assertEquals(5, nezha.level);
		String message = GuildWarJobTest.messageOf(reap[0]);
		assertTrue(message, message.startsWith("哪吒 获得 1000 经验") && message.contains("升到 等级 5"));
	}

	/** Taps the middle of a field's diamond, as the farm hit-tests it. */
	private void tapField(int i) throws Exception {
		FarmFunction.Field field = FarmFunction.getFields().get(i);
		GameLauncher.tap(field.x + field.width / 2, field.y + field.height / 2);
		GameLauncher.run(500);
	}
}

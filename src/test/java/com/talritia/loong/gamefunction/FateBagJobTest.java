package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.EventParam;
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
 * The fate bag opened from the 选秀宫: the hunted fate in it, sorting the bag on the server, and equipping a fate
 * before the role's level opens the first fate slot.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FateBagJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void bagShowsHuntedFateSortsAndRefusesEquipBelowLevelTen() throws Exception {
		GamePlay.enterHome("mingyun");
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_HUNT);
		UIContainer hunt = GamePlay.waitForUI("huntFunction");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getHunt();
			}
		});
		hunt.findWidget("btnBelle").fireEvent(3, new EventParam(0, 0, null));
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getHunt().getHuntState() == 2;
			}
		});
		GamePlay.tapWidget(hunt, "btnDialog");
		GamePlay.tapWidget(hunt, "griditem0");
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "拾取");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.fateInBag.size() == 1;
			}
		});

		GameLauncher.tap(355, 290); // the bag button, left of the belle in the bottom right corner
		UIContainer bag = GamePlay.waitForUI("frmFateBag");
		assertEquals("天机星", bag.findWidget("griditem0").getTitle());
		assertEquals("0", bag.findWidget("lblCentsFragment").getTitle());

		GamePlay.tapWidget(bag, "btnZhengli");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		assertEquals(1, CommonData.player.fateInBag.size());
		assertEquals(0, CommonData.player.fateInPalace.size());

		GamePlay.tapWidget(bag, "griditem0");
		MessageDialogue fate = CommonComponent.getUIPanel().getTopMessageDialog();
		assertEquals("show", fate.getId());
		GamePlay.tapWidget(fate, "装备");
		MessageDialogue refused = CommonComponent.getUIPanel().getTopMessageDialog();
		assertNotNull(refused);
		assertEquals("", refused.getId());
		GameLauncher.run(1000);
		assertEquals(1, CommonData.player.fateInBag.size());
		assertNull(CommonData.player.equipFates[0]);
	}
}

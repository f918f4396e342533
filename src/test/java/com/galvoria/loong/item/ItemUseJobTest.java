package com.galvoria.loong.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.gamefunction.PlayerDetailJobTest;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The item use job: in the player's bag a pill is tapped, its tip offers "use", and using it restores stamina and
 * takes one pill from the bag; a rename card renames the player; the cumulative-charge box asks for more charge first;
 * a blueprint makes its sword from the ore in the bag; the lucky box's card, once shuffled and turned, gives its prize.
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
		useFromBag(detail, 0);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// the bag may have been synced again since the login brought it: look the pill up anew
				return CommonData.player.findItem(5001, false).count == 4
						&& CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		assertEquals(power + 20, CommonData.player.physicalPower);
		assertEquals(9, CommonData.player.itemBag.size());
		assertNull(CommonComponent.getUIPanel().getTopMessageDialog());
	}

	@Test
	public void renameCardRenamesAndChargeBoxAsksForCharge() throws Exception {
		UIContainer rename = openFromBag("gaiming", 4, "frmUserRename");
		GamePlay.type(rename, "input", "新名字");
		GamePlay.tapWidget(rename, "btnOK");
		GamePlay.tapWidget(waitForDialog(MessageDialogue.MSG_BUTTON_OKCANCEL), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "新名字".equals(CommonData.player.name) && CommonData.player.findItem(5103, false) == null;
			}
		});
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmUserRename"));
		GamePlay.tapWidget(waitForDialog(MessageDialogue.MSG_BUTTON_OK), "btnOk");

		// the box opens only after 100 more charged: the player is offered the recharge instead
		useFromBag(CommonComponent.getUIPanel().findUIContainer("frmPlayerDetailUI"), 4);
		GamePlay.tapWidget(waitForDialog(MessageDialogue.MSG_BUTTON_OKCANCEL), "btnCancel");
		assertEquals(1, CommonData.player.findItem(5104, false).count);
	}

	@Test
	public void blueprintMakesItsSword() throws Exception {
		UIContainer make = openFromBag("dazao", 2, "frmMakeItem");
		assertEquals("青铜剑图纸", make.findWidget("lblName").getTitle());
		GamePlay.tapWidget(make, "btnMake");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.findItem(5101, false) == null && CommonData.player.findItem(8001, false) != null;
			}
		});
		assertEquals("青铜剑", CommonData.player.findItem(8001, false).name);
		assertEquals(1, CommonData.player.findItem(5002, false).count);
	}

	/** From Home, a new player's bag: the item in the cell is used, which opens its form. */
	private static UIContainer openFromBag(String account, int cellIndex, String form) throws Exception {
		GamePlay.enterHome(account);
		useFromBag(PlayerDetailJobTest.openDetail(), cellIndex);
		return GamePlay.waitForUI(form);
	}

	/** Taps the bag's cell, then "use" on its tip. */
	private static void useFromBag(UIContainer detail, int cellIndex) throws Exception {
		GamePlay.tapWidget(detail, "returnBag");
		Widget cell = ((GridPanel) detail.findWidget("bagGrid")).getGridItems()[cellIndex];
		GameLauncher.tap(cell.getX() + cell.getWidth() / 2, cell.getY() + cell.getHeight() / 2);
		GameLauncher.run(300);
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "使用");
	}

	private static MessageDialogue waitForDialog(final int buttons) throws Exception {
		final MessageDialogue[] md = new MessageDialogue[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				md[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return md[0] != null && md[0].getButtons() == buttons;
			}
		});
		return md[0];
	}

	@Test
	public void luckyBoxCardTurnedGivesItsPrize() throws Exception {
		UIContainer box = openFromBag("ruyi", 3, "frmLuckyBox");
		turnFirstCard(box);
		assertNull(CommonData.player.findItem(5102, false));
	}

	/** Turns the first of the lucky box's cards (the adventure's box table opens the same form). */
	public static void turnFirstCard(UIContainer box) throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		// the nine prizes show face up; a tap shuffles them face down, then a tap on the first card turns it
		Widget canvas = box.findWidget("btnCanvas");
		Image card = ImageManager.getImage("xj_adventure_lucky");
		int x = canvas.getX() + card.getWidth() / 2;
		int y = canvas.getY() + card.getHeight() / 2;
		GameLauncher.tap(x, y);
		GameLauncher.run(8000);
		GameLauncher.tap(x, y);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.findItemId(120) != null;
			}
		});
		// the stand-in's first draw is the first prize, five strengthening stones
		assertEquals("强化石", CommonData.player.findItemId(120).name);
		assertEquals(5, CommonData.player.findItemId(120).count);
	}
}

package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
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
 * The guild storage job: the guild hall's storage button opens the bag and the storage side by side; sorting brings
 * the bag's items, and an item tapped in the bag is stored with the dialog's "store" button.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StorageJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void itemTappedInBagIsStored() throws Exception {
		GamePlay.enterHome("cangku");
		GameFunction.switchToFunction(14);
		UIContainer guild = GamePlay.waitForUI("guildFunction");
		GamePlay.tapWidget(guild, "storage");
		UIContainer storage = GamePlay.waitForUI("frmStorage");

		GamePlay.tapWidget(storage, "btn_ZhengLi");
		// the bag has 9 from the login; the sort's 48/66 refills it, then closes its loading message
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null
						&& CommonData.player.itemBag.size() == 9;
			}
		});
		GameItem pill = (GameItem) CommonData.player.itemBag.get(0);
		assertEquals("小还丹", pill.name);

		tapGrid((GridPanel) storage.findWidget("gridding_Bag"), 0);
		UIContainer dialog = CommonComponent.getUIPanel().getTopMessageDialog();
		GamePlay.tapWidget(dialog, "存入");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.bank.size() == 1;
			}
		});

		assertEquals(pill.id, CommonData.player.bank.get(0).id);
		assertEquals(8, CommonData.player.itemBag.size());
		assertNull(CommonData.player.findItem(pill.id, false));
		// the same 48/66 fills the bank, then refreshes the grids
		final GridPanel stored = (GridPanel) storage.findWidget("gridding_Storage");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stored.items.size() > 0 && stored.items.get(0).getGridData() != null;
			}
		});
		assertEquals(pill.id, ((GameItem) ((GridPanel) storage.findWidget("gridding_Storage")).items.get(0).getGridData()).id);
	}

	@Test
	public void dragToTheLockedCellsAndOpenOne() throws Exception {
		GamePlay.enterHome("fanye");
		GameFunction.switchToFunction(14);
		GamePlay.tapWidget(GamePlay.waitForUI("guildFunction"), "storage");
		GridPanel grid = (GridPanel) GamePlay.waitForUI("frmStorage").findWidget("gridding_Storage");
		Widget[] cells = grid.getGridItems();
		int x = cells[0].getX();
		int y = grid.getY() + grid.getHeight() / 2;
		GameLauncher.drag(grid.getX() + grid.getWidth() - 10, y, grid.getX() + 10, y);
		GameLauncher.run(1000);
		int first = 0;
		while (first < cells.length && (cells[first].getX() != x || cells[first].getY() != cells[0].getY())) {
			first++;
		}
		assertTrue("a later page's first cell where the first page's was", first > 0 && first < cells.length);

		// the first locked cell opens for the ingots the dialog names
		final int open = CommonData.player.bankCurrent;
		int currency = CommonData.player.currency;
		int price = (CommonData.player.bankOpenedNum + 1) * 2 + 10;
		tapGrid(grid, open);
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.bankCurrent == open + 1;
			}
		});
		assertEquals(currency - price, CommonData.player.currency);
	}

	private static void tapGrid(GridPanel grid, int index) throws Exception {
		Widget cell = grid.getGridItems()[index];
		GameLauncher.tap(cell.getX() + cell.getWidth() / 2, cell.getY() + cell.getHeight() / 2);
		GameLauncher.run(300);
	}
}

package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.GuildListJobTest;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.gtvm.GTVM;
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
 * button shows the bag the server sends when the detail opens; a row of the ranking list opens that other player's
 * detail with his own figure and companion.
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
		assertEquals("青铜剑", ((GameItem) bag.items.get(8).getGridData()).name);

		GamePlay.tapWidget(detail, "btnClose");
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("frmPlayerDetailUI"));
	}

	@Test
	public void rankingRowShowsThatPlayersDetail() throws Exception {
		GamePlay.enterHome("kanbieren");
		GamePlay.tapMenu("topmenu_ranking");
		UIContainer ranking = GamePlay.waitForUI("frmRankingList");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		// the first tap selects the top row, the second opens it
		Widget list = ranking.findWidget("rankingList");
		for (int i = 0; i < 2; i++) {
			GameLauncher.tap(list.getX() + list.getWidth() / 2, list.getY() + 5);
			GameLauncher.run(300);
		}
		AbstractUnit him = shownPlayer("赵公明");
		assertEquals(40, him.level);
		// 生命 and 普攻, the first two lines of the detail, grow with his level
		assertEquals(100 + 20 * 40, him.getAttribute((byte) 4));
		assertEquals(30 + 5 * 40, him.getAttribute((byte) 5));
		assertFalse(GamePlay.waitForUI("frmPlayerDetailUI").findWidget("bagGrid").isVisable());
	}

	@Test
	public void anotherGuildsMemberShowsHisDetail() throws Exception {
		GamePlay.enterHome("kanbangzhong");
		GamePlay.tapWidget(GuildListJobTest.openGuildList(), "btnSee1");
		final UIContainer info = GamePlay.waitForUI("frmGuildInfo");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "龙傲天".equals(info.findWidget("guildInfoTxtPlayerName0").getTitle());
			}
		});
		GamePlay.tapWidget(info, "guildInfoBtnLookAt0");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "查看");
		AbstractUnit him = shownPlayer("龙傲天");
		assertEquals(35, him.level);
		assertEquals(100 + 20 * 35, him.getAttribute((byte) 4));
	}

	/** The other player's detail form: its columns are he and his companion; returns him. */
	static AbstractUnit shownPlayer(String name) throws Exception {
		GTVM vm = GamePlay.waitForUI("frmPlayerDetailUI").getVm();
		assertEquals(2, vm.callWithRet("export_provider_getColumnCount", 0));
		assertEquals(name, vm.followPointer(vm.callWithRet("export_provider_getTitle", 1, 0)));
		return (AbstractUnit) vm.followPointer(vm.callWithRet("export_provider_getData", 1, 0));
	}

	/** Taps the middle of the player's figure standing in Home, as the user opens his team detail. */
	public static UIContainer openDetail() throws Exception {
		GameLauncher.tap(CommonData.player.pixelX, CommonData.player.pixelY - CommonData.player.getHeight() / 2);
		UIContainer con = GamePlay.waitForUI("frmPlayerDetailUI");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.itemBag.size() == 9;
			}
		});
		return con;
	}
}

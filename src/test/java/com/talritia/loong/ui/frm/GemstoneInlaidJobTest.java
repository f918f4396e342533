package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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
 * Gem inlay: on the gem building's screen the unworn equipment's first hole takes a gem tapped in the stone bag; with
 * four more of that gem in the bag the inlaid gem is synthesized in place into one of the next level.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GemstoneInlaidJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	private static int stones(int code) {
		GameItem gi = CommonData.player.findStoneItemId(code);
		return gi == null ? 0 : gi.count;
	}

	private static GameItem sword() {
		return CommonData.player.findItem(6001, false);
	}

	@Test
	public void inlaysGemAndSynthesizesItInPlace() throws Exception {
		final UIContainer inlaid = openInlaid("xiangqian");

		// 未穿戴：主角和伙伴之后的页签
		FriendJobTest.tapTab(inlaid, "tabPlayers", CommonData.player.pets.size() + 1);
		assertEquals("", inlaid.findWidget("lbl0").getTitle());

		inlayLifeGem(inlaid);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sword().stoneValue[0] == 8101 && stones(8101) == 11
						&& !"".equals(inlaid.findWidget("lbl0").getTitle());
			}
		});
		assertEquals("1 生命宝石", inlaid.findWidget("lbl0").getTitle());
		assertEquals(0, sword().stoneValue[1]);
		final long money = CommonData.player.money;

		// 背包里还有四颗以上：孔里的宝石可原地合成
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.stonesync.size() == 1;
			}
		});
		GamePlay.tapWidget(inlaid, "stone0");
		assertNotNull(CommonComponent.getUIPanel().getTopMessageDialog());
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "合成");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sword().stoneValue[0] == 8102 && stones(8101) == 7;
			}
		});
		assertEquals(money - 100, CommonData.player.money);
		assertEquals("2 生命宝石", inlaid.findWidget("lbl0").getTitle());
	}

	@Test
	public void inlayWithNoEquipmentOnTheUnitDoesNothing() throws Exception {
		UIContainer inlaid = openInlaid("xiangqianwu");

		// 先显示的是主角的页签：主角没有穿戴装备
		inlayLifeGem(inlaid);
		GameLauncher.run(1000);
		assertEquals(12, stones(8101));
		assertEquals(0, sword().stoneValue[0]);
	}

	/** Opens the gem inlay form from its building at Home, with the bag brought from the server. */
	private static UIContainer openInlaid(String account) throws Exception {
		GamePlay.enterHome(account);
		syncBag();
		GameFunction.openFunction(23);
		DeityBeastJobTest.scrollHomeToEnd();
		DeityBeastJobTest.tapBuilding(23);
		return GamePlay.waitForUI("frmGemstoneInlaid");
	}

	/** Taps the life gem (8101) in the stone bag, then 镶嵌 in the dialog that opens. */
	private static void inlayLifeGem(UIContainer inlaid) throws Exception {
		GridPanel bag = (GridPanel) inlaid.findWidget("gridBag");
		int index = CommonData.player.gemstoneBag.indexOf(CommonData.player.findStoneItemId(8101));
		Widget cell = bag.getGridItems()[index];
		GameLauncher.tap(cell.getX() + cell.getWidth() / 2, cell.getY() + cell.getHeight() / 2);
		GameLauncher.run(300);
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "镶嵌");
	}

	/** The guild storage's sort button brings the bag, with its equipment, from the server. */
	private static void syncBag() throws Exception {
		GameFunction.switchToFunction(14);
		UIContainer guild = GamePlay.waitForUI("guildFunction");
		GamePlay.tapWidget(guild, "storage");
		UIContainer storage = GamePlay.waitForUI("frmStorage");
		GamePlay.tapWidget(storage, "btn_ZhengLi");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.itemBag.size() == 9;
			}
		});
		GamePlay.tapWidget(storage, "btnClose");
		GameFunction.switchToFunction(GameFunction.getHome());
		GamePlay.waitForHome();
	}
}

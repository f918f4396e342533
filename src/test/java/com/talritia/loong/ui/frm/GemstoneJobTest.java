package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.UIContainer;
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
 * Gems: the gem building at the far end of Home opens the inlay screen with the stone bag; gem synthesis: five gems
 * of a level make one of the next for copper; then on to the inlay screen.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GemstoneJobTest {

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

	@Test
	public void synthesizesFiveGemsIntoOneOfNextLevel() throws Exception {
		GamePlay.enterHome("baoshi");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stones(8101) == 12;
			}
		});
		// 宝石在30级开放：服务器为这位玩家开放功能23；主城尽头的宝石建筑打开镶嵌界面
		GameFunction.openFunction(23);
		DeityBeastJobTest.scrollHomeToEnd();
		DeityBeastJobTest.tapBuilding(23);
		UIContainer inlaid = GamePlay.waitForUI("frmGemstoneInlaid");
		assertEquals(2, CommonData.player.gemstoneBag.size());
		GamePlay.tapWidget(inlaid, "btnexit");
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmGemstoneInlaid"));

		// 菜单项 frmGemstone 的打开方式（GridMenuItem.openUI）
		FrmGemstone gem = new FrmGemstone();
		CommonComponent.getUIPanel().pushUI(gem.getGemStoneUICon());
		final UIContainer synthesis = GamePlay.waitForUI("frmGemstone");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "200".equals(synthesis.findWidget("lblMoney").getTitle())
						&& CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		final long money = CommonData.player.money;

		GamePlay.tapWidget(synthesis, "btnSynthetic");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return stones(8102) == 2 && "100".equals(synthesis.findWidget("lblMoney").getTitle());
			}
		});
		assertEquals(2, stones(8101));
		assertEquals(money - 200, CommonData.player.money);
		assertFalse(synthesis.findWidget("btnSynthetic").isEnabled());

		GamePlay.tapWidget(synthesis, "btnInlay");
		GamePlay.waitForUI("frmGemstoneInlaid");
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmGemstone"));
		assertEquals(3, CommonData.player.gemstoneBag.size());
	}
}

package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talritia.loong.ui.UIContainer;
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
 * Sending treasure "送宝" as its user runs it: refreshing the treasure's quality for yuanbao, then setting out, after
 * which the player's own escort is on the way.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EscortJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void refreshQualityThenSetOut() throws Exception {
		GamePlay.enterHome("songbaoren");
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_FINDGOLD);
		final UIContainer findGold = GamePlay.waitForUI("everydayActivityFindGold");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getFindGold()
						&& findGold.findWidget("xuanbaoid").isEnabled();
			}
		});
		int currency = CommonData.player.currency;

		GamePlay.tapWidget(findGold, "xuanbaoid");
		UIContainer escort = GamePlay.waitForUI("frmEverydayGiveTreasure");
		GamePlay.tapWidget(escort, "btnRefresh");
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		assertEquals(currency - 10, CommonData.player.currency);

		GamePlay.tapWidget(escort, "btnSongbao");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getFindGold().getMyInfo() != null;
			}
		});
		assertEquals(1, GameFunction.getFindGold().getMyInfo().qualityValue);
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmEverydayGiveTreasure"));
	}
}

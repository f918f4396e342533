package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;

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
 * Gem seek "宝石寻宝" as its user runs it: seeking a gem, doubling it for ingots, harvesting it into the gem bag, and
 * the next round.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GemSeekJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void seekDoubleThenHarvestIntoGemBag() throws Exception {
		GamePlay.enterHome("xunbao");
		GamePlay.tapMenu("gridmenu_gemseek");
		final UIContainer seek = GamePlay.waitForUI("guildFunction");
		assertEquals(false, seek.findWidget("btnDouble").isVisable());

		GamePlay.tapWidget(seek, "btnMain");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return seek.findWidget("btnDouble").isVisable();
			}
		});

		// doubling, unlocked, costs 10 ingots and doubles the two gems found once its movie has run
		final int currency = CommonData.player.currency;
		GamePlay.tapWidget(seek, "btnDouble");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.currency == currency - 10 && seek.findWidget("btnMain").isEnabled()
						&& CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});

		final int before = count(9000);
		GamePlay.tapWidget(seek, "btnMain");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(9000) == before + 4 && !seek.findWidget("btnDouble").isVisable();
			}
		});
	}

	/** How many of a gem the player's gem bag holds. */
	private static int count(int itemId) {
		int n = 0;
		for (GameItem gem : CommonData.player.gemstoneBag) {
			n += gem.itemId == itemId ? gem.count : 0;
		}
		return n;
	}
}

package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmHuntSet;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Fate hunting in the 选秀宫: a hunt paid in copper, picking the fate into the fate bag, and a hunt the copper no
 * longer covers.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HuntJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void huntsFatePicksItAndStopsWhenCopperRunsOut() throws Exception {
		GamePlay.enterHome("lieming");
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_HUNT);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getHunt();
			}
		});
		final UIContainer hunt = GamePlay.waitForUI("huntFunction");
		GameLauncher.run(500);
		assertEquals("花费铜钱：  8000", hunt.findWidget("needMoneyTxt").getTitle());

		clickBelle(hunt);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getHunt().getHuntState() == 2;
			}
		});
		// the fate shows from the hunt's 51/4; the 48/16 with the copper it cost comes after it
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == 2000;
			}
		});
		assertEquals(2000, CommonData.player.money);
		assertEquals("天机星", CommonData.player.fateInPalace.get(0).name);
		GamePlay.tapWidget(hunt, "btnDialog");
		assertEquals("花费铜钱：  10000", hunt.findWidget("needMoneyTxt").getTitle());

		GamePlay.tapWidget(hunt, "griditem0");
		MessageDialogue fate = CommonComponent.getUIPanel().getTopMessageDialog();
		assertEquals("showFate", fate.getId());
		GamePlay.tapWidget(fate, "拾取");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.fateInBag.size() == 1;
			}
		});
		assertEquals("天机星", CommonData.player.fateInBag.get(0).name);
		assertEquals(0, CommonData.player.fateInPalace.size());

		clickBelle(hunt);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MessageDialogue md = CommonComponent.getUIPanel().getTopMessageDialog();
				return md != null && "msg_error".equals(md.getId());
			}
		});
		GameLauncher.run(2000);
		assertEquals(0, GameFunction.getHunt().getHuntState());
		assertEquals(2000, CommonData.player.money);
		assertTrue(CommonData.player.fateInPalace.isEmpty());
	}

	@Test
	public void autoHuntWithAutoSellEndsWithoutGreyFate() throws Exception {
		GamePlay.enterHome("zidong");
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_HUNT);
		final UIContainer hunt = GamePlay.waitForUI("huntFunction");
		GameLauncher.run(500);
		// the set button, 100 x 70 at (width - 230, 5) design: tick "sell the grey fates"
		ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
		GameLauncher.tap(World.viewWidth - r.toScaledPixel(180), r.toScaledPixel(40));
		GameLauncher.run(300);
		UIContainer set = GamePlay.waitForUI("frmHuntSet");
		GamePlay.tapWidget(set, "kuang2");
		FrmHuntSet settings = FrmHuntSet.instance;
		GamePlay.tapWidget(set, "btnOK");
		assertEquals(1, CommonData.huntHuise);
		assertFalse("the closed settings take no more messages", CommonProcessor.messageHandler.contains(settings));

		// the copper pays one hunt, and its fate (天机星) is no grey one to sell
		GamePlay.tapWidget(hunt, "btnAuto");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == 2000;
			}
		});
		GameLauncher.run(2000);
		assertEquals("天机星", CommonData.player.fateInPalace.get(0).name);
		assertEquals(0, GameFunction.getHunt().getHuntState());
		assertTrue(hunt.findWidget("btnAuto").isEnabled());
	}

	/** Taps the belle's head above the quality stars that stand over its lower part. */
	private void clickBelle(UIContainer hunt) throws Exception {
		Widget belle = hunt.findWidget("btnBelle");
		GameLauncher.tap(belle.getX() + belle.getWidth() / 2, belle.getY() + belle.getHeight() / 4);
		GameLauncher.run(300);
	}
}

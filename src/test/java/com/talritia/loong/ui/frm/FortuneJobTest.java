package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.talritia.loong.ui.MessageDialogue;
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
 * Fortune telling "大仙解签": the three signs with their price and reward; drawing one costs its ingots, shows the
 * sign's words and gives its reputation; a sign that is not the best can be smashed once.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FortuneJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	static MessageDialogue waitForDialog(final String id) throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MessageDialogue md = CommonComponent.getUIPanel().getTopMessageDialog();
				return md != null && id.equals(md.getId()) && md.findWidget("btnOk") != null;
			}
		});
		return CommonComponent.getUIPanel().getTopMessageDialog();
	}

	@Test
	public void drawnSignGivesReputationAndIsSmashed() throws Exception {
		GamePlay.enterHome("qiuqian");
		// the menu item opens it by its server-sent class name
		GamePlay.tapMenu("gridmenu_fortune");
		final UIContainer fortune = GamePlay.waitForUI("frmFortuneUI");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return fortune.findWidget("btnQiuqian2").isEnabled();
			}
		});
		assertEquals("当前砸签值：0/100", fortune.findWidget("lblMaMing").getTitle());
		assertEquals("花费10天币", fortune.findWidget("lblCost2").getTitle());
		assertEquals("+30", fortune.findWidget("lblCreditValue2").getTitle());
		int currency = CommonData.player.currency;
		int credit = CommonData.player.credit;

		GamePlay.tapWidget(fortune, "btnQiuqian2");
		GamePlay.tapWidget(waitForDialog(""), "btnOk");
		UIContainer result = GamePlay.waitForUI("frmFortuneResult");
		assertEquals("中签", result.findWidget("lblTitle").getTitle());
		assertEquals("+30", result.findWidget("lblPrize").getTitle());
		// the result shows first; the kept 48/16 is applied after it
		final int drawnCredit = credit + 30;
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.credit == drawnCredit;
			}
		});
		assertEquals(currency - 10, CommonData.player.currency);
		assertEquals(credit + 30, CommonData.player.credit);

		GamePlay.tapWidget(result, "btnSmash");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				MessageDialogue md = CommonComponent.getUIPanel().getTopMessageDialog();
				return md != null && md.getButtons() == MessageDialogue.MSG_BUTTON_OK;
			}
		});
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		// smashed, the result closes without asking
		GamePlay.tapWidget(result, "btnExit");
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("frmFortuneResult"));

		// reopened: the smash counts, and today's sign is drawn
		GamePlay.tapWidget(fortune, "btnExit");
		GamePlay.tapMenu("gridmenu_fortune");
		final UIContainer again = GamePlay.waitForUI("frmFortuneUI");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "当前砸签值：10/100".equals(again.findWidget("lblMaMing").getTitle());
			}
		});
		assertFalse(again.findWidget("btnQiuqian1").isEnabled());
	}
}

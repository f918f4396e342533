package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.gamefunction.GameFunction;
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
 * The deity beasts at Home: the lead's four beasts with what the next star costs, and raising the Azure Dragon a star
 * for beast souls and copper.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeityBeastJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void raisesBeastStarForSoulsAndCopper() throws Exception {
		GamePlay.enterHome("shenshou");
		// 主城神兽建筑（功能22）的处理：服务器开放功能后打开神兽界面
		GameFunction.openFunction(22);
		new FrmDeityBeast();
		UIContainer beasts = GamePlay.waitForUI("frmDeityBeast");
		assertEquals(100, CommonData.player.deityBeastResCount);
		assertEquals("10", beasts.findWidget("lblshengji0").getTitle());
		assertTrue(beasts.findWidget("btnshengxing0").isVisable());
		final long money = CommonData.player.money;

		GamePlay.tapWidget(beasts, "btnshengxing0");
		final MessageDialogue[] md = new MessageDialogue[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				md[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return md[0] != null;
			}
		});
		GamePlay.tapWidget(md[0], "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.deityBeastLevel[0] == 1;
			}
		});
		assertEquals(90, CommonData.player.deityBeastResCount);
		assertEquals(money - 500, CommonData.player.money);
		assertEquals("20", beasts.findWidget("lblshengji0").getTitle());
	}
}

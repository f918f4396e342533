package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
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
 * Equipment transfer: a player with a companion opens the transfer screen from the guild hall's power tower and
 * sees the companion's level and what an experience transfer would give and cost; a transfer wants two different
 * companions, so with one the inherit button only tells so.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChangeEquipJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void towerShowsCompanionTransferAndRefusesSameCompanion() throws Exception {
		GamePlay.enterHome("zhuanzhuang");
		recruitNezha();

		// 菜单里的帮派
		GameFunction.switchToFunction(14);
		final UIContainer[] hall = new UIContainer[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				hall[0] = CommonComponent.getUIPanel().findUIContainer("guildFunction");
				return GameFunction.getCurrentFunction() == GameFunction.getGuild() && hall[0] != null;
			}
		});
		Widget tower = hall[0].findWidget("powertower");
		GameLauncher.tap(tower.getX(), tower.getY());
		final UIContainer form = GamePlay.waitForUI("frmChangeEquip");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "传承60%经验".equals(form.findWidget("lblNormal").getTitle())
						&& CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		assertEquals("等级：1", form.findWidget("lblLevelLeft").getTitle());
		assertEquals("等级：1→1", form.findWidget("lblLevelRight").getTitle());
		assertEquals("10", form.findWidget("lblExpCostMoney").getTitle());

		GamePlay.tapWidget(form, "btnInherit");
		MessageDialogue tip = CommonComponent.getUIPanel().getTopMessageDialog();
		assertNotNull(tip);
		GamePlay.tapWidget(tip, "btnOk");
		GameLauncher.run(1000);
		assertEquals(1, CommonData.player.pets.get(0).level);
		assertEquals("等级：1→1", form.findWidget("lblLevelRight").getTitle());
	}

	/** The recruit hall: 哪吒 for ten jade tokens. */
	public static void recruitNezha() throws Exception {
		GameFunction.switchToFunction(11);
		UIContainer recruit = GamePlay.waitForUI("recruit");
		GamePlay.tapWidget(recruit, "btnRecruit101");
		GamePlay.tapWidget(recruit, "btnZhaomu");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.pets.size() == 1;
			}
		});
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "btnOk");
	}
}

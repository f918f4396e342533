package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The guild prize job: the master opens the guild war prizes from the guild hall, gives the first prize to a member
 * (here himself, the only member), and the prize form then names its winner.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildPrizeJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	/** From Home: the guild building, then the hall's prize button at the screen's bottom right corner. */
	private static UIContainer openPrizes() throws Exception {
		ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
		GameLauncher.tap(r.toScaledPixel(703) + 20, r.toScaledPixel(143) + 50); // the guild building, below the top menu
		final UIContainer[] hall = new UIContainer[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				hall[0] = CommonComponent.getUIPanel().findUIContainer("guildFunction");
				return GameFunction.getCurrentFunction() == GameFunction.getGuild() && hall[0] != null
						&& hall[0].findWidget("guildPrize").isEnabled();
			}
		});
		GamePlay.tapWidget(hall[0], "guildPrize");
		final UIContainer form = GamePlay.waitForUI("frmGuildPrize");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		return form;
	}

	@Test
	public void masterGivesFirstPrizeToMember() throws Exception {
		GamePlay.enterHome("bangzhu");
		UIContainer info = GuildListJobTest.createGuild(GuildListJobTest.openGuildList(), "金兰会");
		GamePlay.tapWidget(info, "guildInfoBtnExit");

		UIContainer prizes = openPrizes();
		assertEquals("", prizes.findWidget("lblfirstname").getTitle());
		assertTrue(prizes.findWidget("btnPrize0").isVisable());
		GamePlay.tapWidget(prizes, "btnPrize0");
		final UIContainer members = GamePlay.waitForUI("frmEscortList");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		Widget list = members.findWidget("list");
		GameLauncher.tap(list.getX() + list.getWidth() / 2, list.getY() + 10);
		GamePlay.waitForHome();

		prizes = openPrizes();
		assertEquals("bangzhu", prizes.findWidget("lblfirstname").getTitle());
		assertFalse(prizes.findWidget("btnPrize0").isVisable());
		assertTrue(prizes.findWidget("btnPrize1").isVisable());
	}
}

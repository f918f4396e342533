package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;

import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.GuildListJobTest;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The guild hall job: a guild member taps the guild building at Home, enters the hall, opens the guild's info from
 * the hall's palace and goes back Home through the exit.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildHallJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void memberEntersHallOpensGuildInfoAndLeaves() throws Exception {
		GamePlay.enterHome("xiaohong");
		UIContainer info = GuildListJobTest.createGuild(GuildListJobTest.openGuildList(), "凤鸣阁");
		GamePlay.tapWidget(info, "guildInfoBtnExit");
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("frmGuildInfo"));

		ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
		GameLauncher.tap(r.toScaledPixel(703) + 20, r.toScaledPixel(143) + 50); // the guild building, below the top menu
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction().getFunctionId() == 14 && GameFunction.getGuild().guildLevel == 1
						&& CommonComponent.getUIPanel().findUIContainer("guildFunction") != null;
			}
		});
		assertEquals(CommonData.player.id, GameFunction.getGuild().playerId);

		UIContainer hall = CommonComponent.getUIPanel().findUIContainer("guildFunction");
		GamePlay.tapWidget(hall, "guildInfo");
		info = GamePlay.waitForUI("frmGuildInfo");
		assertEquals("凤鸣阁", info.findWidget("guildInfoTxtGuildName").getTitle());
		GamePlay.tapWidget(info, "guildInfoBtnExit");

		GamePlay.tapWidget(hall, "exit");
		GamePlay.waitForHome();
	}
}

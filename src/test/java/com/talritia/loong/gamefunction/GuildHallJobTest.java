package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;

import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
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
		// the 122/44 sets the hall's level first, then the player's id
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getGuild().playerId == CommonData.player.id;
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

	@Test
	public void founderTakesInAnApplicantAndKicksHimOut() throws Exception {
		GamePlay.enterHome("zhaoren");
		final UIContainer info = GuildListJobTest.createGuild(GuildListJobTest.openGuildList(), "聚义厅");
		// the applicants' tab: the server's players without a guild have applied
		Widget tab = info.findWidget("guildInfoTab");
		int h = ImageManager.getImage("tabpanelunsel").getHeight();
		GameLauncher.tap(tab.getX() + tab.getWidth() / 2, tab.getY() + 5 + 2 * (h + 2) + h / 2);
		waitForTitle(info.findWidget("guildInfoTxtApplicantsName0"), "碧霄");
		assertEquals("赵公明", info.findWidget("guildInfoTxtApplicantsName1").getTitle());
		GamePlay.tapWidget(info, "guildInfoBtnLookAt0");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "同意");
		waitForTitle(info.findWidget("guildInfoTxtGuildSize"), "2/15");
		waitForTitle(info.findWidget("guildInfoTxtApplicantsName0"), "赵公明");
		GamePlay.tapWidget(info, "guildInfoBtnLookAt0");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "拒绝");
		waitForTitle(info.findWidget("guildInfoTxtApplicantsName0"), "");

		// the members' tab: the new member's detail, then the founder kicks him out
		GameLauncher.tap(tab.getX() + tab.getWidth() / 2, tab.getY() + 5 + h / 2);
		waitForTitle(info.findWidget("guildInfoTxtPlayerName1"), "碧霄");
		GamePlay.tapWidget(info, "guildInfoBtnLookAt1");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "查看");
		assertEquals(28, PlayerDetailJobTest.shownPlayer("碧霄").level);
		GamePlay.tapWidget(GamePlay.waitForUI("frmPlayerDetailUI"), "btnClose");
		GamePlay.tapWidget(info, "guildInfoBtnLookAt1");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "踢出帮派");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "btnOk");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "btnOk");
		waitForTitle(info.findWidget("guildInfoTxtGuildSize"), "1/15");
		assertEquals("", info.findWidget("guildInfoTxtPlayerName1").getTitle());
	}

	private static void waitForTitle(final Widget w, final String title) throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(w.getTitle());
			}
		});
	}
}

package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.GuildInputActivity;
import com.talritia.loong.ui.widget.Widget;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The guild info job: the founder sees his guild and its members, writes the bulletin, looks at the guild
 * activities, and finds the bulletin again when he looks his guild up from the guild list.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildInfoJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	private static void waitForTitle(final Widget w, final String title) throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return title.equals(w.getTitle());
			}
		});
	}

	@Test
	public void founderWritesBulletinSeesActivitiesAndFindsGuildInList() throws Exception {
		GamePlay.enterHome("laozhang");
		UIContainer info = GuildListJobTest.createGuild(GuildListJobTest.openGuildList(), "卧龙岗");
		assertEquals("laozhang", info.findWidget("guildInfoTxtPlayerName0").getTitle());
		assertEquals("1/15", info.findWidget("guildInfoTxtGuildSize").getTitle());

		// 公告：点公告栏，在输入界面写好后确定
		GamePlay.tapWidget(info, "guildInfoBtnInputBulletin");
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GuildInputActivity.class.getName(), intent.getComponent().getClassName());
		GuildInputActivity input = Robolectric.buildActivity(GuildInputActivity.class, intent).setup().get();
		LinearLayout layout = (LinearLayout) ((ViewGroup) input.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) layout.getChildAt(0)).setText("今晚八点帮派篝火");
		layout.getChildAt(1).performClick();
		GameLauncher.run(300);
		assertTrue(input.isFinishing());
		assertEquals("今晚八点帮派篝火", info.findWidget("guildInfoTxtBulletin").getTitle());

		// 活动标签：第二个标签
		FriendJobTest.tapTab(info, "guildInfoTab", 1);
		waitForTitle(info.findWidget("guildInfoActName0"), "帮派篝火");
		assertEquals("帮派试炼", info.findWidget("guildInfoActName1").getTitle());
		assertEquals(false, info.findWidget("guildInfoActName2").isVisable());

		// 回到帮派列表，查看自己的帮派：公告已存在服务器上
		GamePlay.tapWidget(info, "guildInfoBtnList");
		final UIContainer list = GamePlay.waitForUI("frmGuildList");
		waitForTitle(list.findWidget("cTextGuildName4"), "卧龙岗");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		GamePlay.tapWidget(list, "btnSee4");
		info = GamePlay.waitForUI("frmGuildInfo");
		waitForTitle(info.findWidget("guildInfoTxtBulletin"), "今晚八点帮派篝火");
		assertEquals("卧龙岗", info.findWidget("guildInfoTxtGuildName").getTitle());
	}

	@Test
	public void founderAloneDismissesGuildAndIsBackInTheList() throws Exception {
		GamePlay.enterHome("jiesan");
		UIContainer info = GuildListJobTest.createGuild(GuildListJobTest.openGuildList(), "散伙帮");
		GamePlay.tapWidget(info, "btnDeleteGuild");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.guildId == 0;
			}
		});
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "btnOk");
		final UIContainer list = GamePlay.waitForUI("frmGuildList");
		waitForTitle(list.findWidget("cTextGuildName3"), "朱雀门");
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("frmGuildInfo"));
		assertFalse("散伙帮".equals(list.findWidget("cTextGuildName4").getTitle()));
	}
}

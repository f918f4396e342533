package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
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
 * The guild list job: a player without a guild taps the guild building at Home, sees the guilds, applies to one and
 * founds a guild of his own, paying its price, and lands in the new guild's info.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildListJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	/** Taps the guild building at Home (HomeFunction FUNC_POSITION[3]); the server has opened function 14. */
	public static UIContainer openGuildList() throws Exception {
		GameFunction.openFunction(14);
		ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
		GameLauncher.tap(r.toScaledPixel(703) + 20, r.toScaledPixel(143) + 50); // the guild building, below the top menu
		final UIContainer list = GamePlay.waitForUI("frmGuildList");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "青龙帮".equals(list.findWidget("cTextGuildName1").getTitle())
						&& CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		return list;
	}

	public static MessageDialogue waitForDialog() throws Exception {
		final MessageDialogue[] md = new MessageDialogue[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				md[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return md[0] != null && (md[0].getButtons() & MessageDialogue.MSG_BUTTON_OK) != 0;
			}
		});
		return md[0];
	}

	/** Founds a guild from the open guild list and waits for its info form. */
	public static UIContainer createGuild(UIContainer list, String name) throws Exception {
		GamePlay.tapWidget(list, "btnCreate");
		UIContainer create = GamePlay.waitForUI("frmGuildCreate");
		GamePlay.type(create, "input", name);
		GamePlay.tapWidget(create, "btnOK");
		GamePlay.tapWidget(waitForDialog(), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.guildId != 0;
			}
		});
		GamePlay.tapWidget(waitForDialog(), "btnOk");
		return GamePlay.waitForUI("frmGuildInfo");
	}

	@Test
	public void playerSeesGuildsAppliesAndFoundsOwnGuild() throws Exception {
		GamePlay.enterHome("xiaoming");
		UIContainer list = openGuildList();
		assertEquals("龙傲天", list.findWidget("cTextPlayerName1").getTitle());
		assertEquals("3/25", list.findWidget("cTextQuantity1").getTitle());
		assertEquals("朱雀门", list.findWidget("cTextGuildName3").getTitle());
		assertTrue(list.findWidget("btnAdd2").isVisable());

		final Widget apply = list.findWidget("btnAdd2");
		assertEquals(Widget.STYLE_NONE, apply.getStyle());
		GamePlay.tapWidget(list, "btnAdd2");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return apply.getStyle() == Widget.STYLE_IGNORE_EVENT;
			}
		});

		UIContainer info = createGuild(list, "飞龙帮");
		assertEquals("飞龙帮", CommonData.player.guild);
		assertEquals(5000, CommonData.player.money);
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("frmGuildList"));
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		assertEquals("飞龙帮", info.findWidget("guildInfoTxtGuildName").getTitle());
		assertEquals("xiaoming", info.findWidget("guildInfoTxtGuildHost").getTitle());
		assertEquals("xiaoming", info.findWidget("guildInfoTxtPlayerName0").getTitle());
	}

	@Test
	public void searchMatchingNoGuildShowsNoRows() throws Exception {
		GamePlay.enterHome("xiaoming");
		UIContainer list = openGuildList();
		GamePlay.type(list, "txtSearchKeyword", "无名帮");
		GamePlay.tapWidget(list, "btnSearch");
		for (int i = 1; i <= 5; i++) {
			assertFalse(list.findWidget("cTextGuildName" + i).isVisable());
		}
	}
}

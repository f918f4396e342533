package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvoria.loong.GamePlay;
import com.galvoria.loong.common.CommonData;
import com.talritia.loong.ui.UIContainer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The guild donation job: a member opens the donation form from the guild info, donates copper once, earns guild
 * contribution and guild experience, and can't donate again that day.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuildContributionJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void memberDonatesCopperOncePerDay() throws Exception {
		GamePlay.enterHome("xiaowang");
		UIContainer info = GuildListJobTest.createGuild(GuildListJobTest.openGuildList(), "聚义堂");
		GamePlay.tapWidget(info, "guildInfoBtnDonate");
		final UIContainer donate = GamePlay.waitForUI("frmGuildContribution");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "0".equals(donate.findWidget("label1").getTitle());
			}
		});
		assertEquals("5000", donate.findWidget("label_tongqian").getTitle());
		assertEquals("需要1000帮派经验升到2级", donate.findWidget("label2").getTitle());
		assertTrue(donate.findWidget("btn0").isEnabled());

		GamePlay.tapWidget(donate, "btn0");
		GamePlay.tapWidget(GuildListJobTest.waitForDialog(), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "10".equals(donate.findWidget("label1").getTitle());
			}
		});
		assertEquals(4000, CommonData.player.money);
		assertEquals(10, CommonData.player.guildDonate);
		assertEquals("4000", donate.findWidget("label_tongqian").getTitle());
		assertEquals("需要990帮派经验升到2级", donate.findWidget("label2").getTitle());
		assertFalse(donate.findWidget("btn0").isEnabled());
		assertFalse(donate.findWidget("btn1").isEnabled());
	}
}

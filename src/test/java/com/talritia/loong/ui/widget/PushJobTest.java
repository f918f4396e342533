package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talritia.loong.service.NotifyService;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonData;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/**
 * Leaving the game from the exit panel starts the offline push service for the player on the server entered (the
 * launcher starts it as Android does); every half hour (the service's clock is the device's, moved on here) it asks
 * the server for the player's messages and shows them.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", instrumentedPackages = "com.talritia.loong.service")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void leavingTheGameStartsThePushServiceThatShowsTheServersMessages() throws Exception {
		GamePlay.enterHome("tuisong");
		ExitJobTest.pressBack();
		ExitJobTest.tapButton("btnConfirm", -1);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(NotifyService.class.getName(), started.getComponent().getClassName());
		assertEquals(CommonData.player.id, started.getIntExtra("notifyPlayerId", -1));
		assertEquals(CommonData.account.serverId, started.getIntExtra("dstId", -1));

		GameLauncher.top();
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ShadowSystemClock.advanceBy(Duration.ofMinutes(30));
				return ShadowToast.shownToastCount() >= 2;
			}
		});
		GameLauncher.services.remove(0).destroy();
		assertTrue(ShadowToast.showedToast("体力:tuisong，你的体力有100点了，快回来闯关吧！"));
		assertTrue(ShadowToast.showedToast("摇钱树:今天还可以免费摇钱1次"));
		String log = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotifyService")) {
			log += item.msg + "\n";
		}
		assertTrue(log, log.contains("收到的离线消息标题: 体力\n收到的离线消息内容: tuisong，你的体力有100点了，快回来闯关吧！"));
		assertTrue(log, log.contains("收到的离线消息标题: 摇钱树\n收到的离线消息内容: 今天还可以免费摇钱1次"));
	}
}

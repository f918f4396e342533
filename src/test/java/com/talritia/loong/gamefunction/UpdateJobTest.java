package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.MessageDialogue;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.ResourcePackage;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import update.UpdateServer;

/**
 * The logo screen's update check: the first start downloads the file that the CDN has newer and the game reads it
 * from then on, the next start finds nothing to update; a server with a newer client version offers the upgrade
 * before the game is entered.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void firstStartDownloadsTheNewerFileAndTheNextStartFindsNothing() throws Exception {
		GameLauncher.launch();
		GamePlay.closeNotice();
		File saved = new File(ResourcePackage.resourcePath, UpdateServer.NEW_FILE);
		byte[] read = World.findResource("/" + UpdateServer.NEW_FILE, false);
		assertEquals(saved.length(), read.length);
		assertTrue(read.length != World.findResource("/" + UpdateServer.NEW_FILE, true).length);
		saved.setLastModified(0);

		GamePlay.stop();
		GamePlay.start();
		GameLauncher.launch();
		GamePlay.closeNotice();
		assertEquals(0, saved.lastModified());
	}

	@Test
	public void newerServerVersionOffersTheUpgradeThenGoesOnIntoTheGame() throws Exception {
		GamePlay.server.version = "1.8.0";
		GameLauncher.launch();
		CommonData.saveLoginData("shengji", "mima");
		GamePlay.closeNotice();
		GamePlay.waitForLogoButtons();
		GameLauncher.tap(240, 244); // "enter game", at (240 + 0, 160 + 85)
		final MessageDialogue[] offer = new MessageDialogue[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				offer[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return offer[0] != null && offer[0].findWidget("btnconfirm") != null;
			}
		});
		GamePlay.tapWidget(offer[0], "btnconfirm");
		GamePlay.waitForUI("frmActorUI");
	}
}

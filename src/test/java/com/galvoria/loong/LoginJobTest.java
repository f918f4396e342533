package com.galvoria.loong;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.GameServer;

/**
 * The start and login job as its user runs it: logo, tap to start, the server's notice, the account, the server
 * list, entering the game on the chosen server, a new account's role and the player's data, against the server and
 * CDN stand-ins.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void newPlayerRegistersChoosesServerAndEntersHome() throws Exception {
		GameLauncher.launch();
		GamePlay.closeNotice();
		int shortcuts = 0;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (sent.getAction().equals("com.android.launcher.action.INSTALL_SHORTCUT")) {
				shortcuts++;
				assertEquals("天朝小将", sent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
			}
		}
		assertEquals(1, shortcuts);

		UIContainer register = GamePlay.waitForUI("frmRegisterNew");
		GamePlay.type(register, "txtName", "xiaojiang");
		GamePlay.type(register, "txtPassword", "mima123");
		GamePlay.tapWidget(register, "btnRegister");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.serverName != null && CommonData.serverName.length == 2;
			}
		});
		assertEquals("xiaojiang", CommonData.getLoginData().get("loginname"));

		GamePlay.waitForLogoButtons();
		GameLauncher.tap(242, 188); // the server box: LogoFunction places it at (240 + 3, 160 + 29)
		UIContainer servers = GamePlay.waitForUI("frmServerSelect");
		GamePlay.tapWidget(servers, "btnOldServer1");

		UIContainer actor = GamePlay.waitForUI("frmActorUI");
		assertEquals("xiaojiang", actor.findWidget("txtName").getTitle());
		GamePlay.type(actor, "txtName", "小将");
		GamePlay.tapWidget(actor, "btnOk");
		GamePlay.waitForHome();
		assertEquals("小将", CommonData.player.name);
		assertEquals(10000, CommonData.player.money);
		assertEquals(GameServer.SERVER_IDS[1], CommonData.account.serverId);
	}

	@Test
	public void wrongPasswordShowsErrorThenLoginFormSignsIn() throws Exception {
		GamePlay.server.addAccount("laowang", "right");
		GameLauncher.launch();
		CommonData.saveLoginData("laowang", "wrong");
		GamePlay.closeNotice();

		final MessageDialogue[] error = new MessageDialogue[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				error[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return error[0] != null && error[0].getButtons() == MessageDialogue.MSG_BUTTON_OK;
			}
		});
		assertEquals(91, GameFunction.getCurrentFunction().getFunctionId());
		assertEquals(null, CommonData.serverName);
		GamePlay.tapWidget(error[0], "btnOk");

		GamePlay.waitForLogoButtons();
		GameLauncher.tap(240, 289); // the login button, at (240 + 0, 160 + 130)
		UIContainer login = GamePlay.waitForUI("frmLogin");
		GamePlay.type(login, "txtName", "laowang");
		GamePlay.type(login, "txtPassword", "right");
		GamePlay.tapWidget(login, "btnLogin");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.serverName != null && CommonData.serverName.length == 2;
			}
		});
		assertEquals("right", CommonData.getLoginData().get("password"));
	}

	@Test
	public void optionsSwitchVibrationOffAndOpenCustomerServiceInfo() throws Exception {
		GameLauncher.launch();
		CommonData.saveLoginData("kefu", "mima");
		GamePlay.closeNotice();
		GamePlay.waitForLogoButtons();
		GameLauncher.tap(22, 294); // the options button, its art centred at (240 - 218, 160 + 135)
		GameLauncher.run(500);
		assertEquals(false, Utilities.IS_SHOCK_OFF);
		GameLauncher.tap(57, 256); // vibration, moved out to (240 - 218 + 35, 160 + 135 - 38)
		assertEquals(true, Utilities.IS_SHOCK_OFF);
		GameLauncher.tap(77, 294); // customer service, moved out to (240 - 218 + 55, 160 + 135)
		UIContainer info = GamePlay.waitForUI("frmCSInfo");
		GamePlay.tapWidget(info, "btnClose");
		assertEquals(null, CommonComponent.getUIPanel().findUIContainer("frmCSInfo"));
	}

	@Test
	public void lostConnectionIsReportedAndReloginReturnsHome() throws Exception {
		GamePlay.enterHome("laoli");

		GamePlay.server.stop();
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction().getFunctionId() == 92
						&& CommonComponent.getUIPanel().getTopMessageDialog() != null;
			}
		});

		GamePlay.server.start();
		GameLauncher.run(500);
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		GamePlay.waitForHome();
		assertEquals("laoli", CommonData.player.name);
	}
}

package com.galvoria.loong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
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
import update.UpdateServer;

/**
 * The start and login job as its user runs it: logo, tap to start, the server's notice, the account, the server
 * list, entering the game on the chosen server and the player's data, against the server and CDN stand-ins.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobTest {

	private GameServer server;

	private UpdateServer cdn;

	@Before
	public void startStandIns() throws Exception {
		server = new GameServer();
		server.start();
		cdn = new UpdateServer();
		cdn.start();
		// on a device each launch is a new process: after an earlier launch in this sandbox, the statics this job
		// reads go back to what a process start gives them
		if (LoongActivity.instance != null) {
			for (String file : RuntimeEnvironment.getApplication().fileList()) {
				RuntimeEnvironment.getApplication().deleteFile(file);
			}
			GameFunction.setCurrGameFunction(null);
			CommonData.serverName = null;
			CommonData.serverNum = null;
			CommonData.loginBakForServerID = null;
			CommonData.loginServerIDIndex = -1;
			CommonData.bLoginedRepeat = false;
			CommonProcessor.messageHandler.clear();
			Utilities.segments.clear();
			GlobalVar.deleteGlobalVar("LOGIN_USERNAME");
			GlobalVar.deleteGlobalVar("LOGIN_PASSWORD");
		}
	}

	@After
	public void stop() {
		if (LoongActivity.instance != null) {
			LoongActivity.instance.destroyApp(true);
		}
		cdn.stop();
		server.stop();
	}

	@Test
	public void newPlayerRegistersChoosesServerAndEntersHome() throws Exception {
		GameLauncher.launch();
		closeNotice();

		UIContainer register = waitForUI("frmRegisterNew");
		type(register, "txtName", "xiaojiang");
		type(register, "txtPassword", "mima123");
		tapWidget(register, "btnRegister");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.serverName != null && CommonData.serverName.length == 2;
			}
		});
		assertEquals("xiaojiang", CommonData.getLoginData().get("loginname"));

		waitForLogoButtons();
		GameLauncher.tap(242, 188); // the server box: LogoFunction places it at (240 + 3, 160 + 29)
		UIContainer servers = waitForUI("frmServerSelect");
		tapWidget(servers, "btnOldServer1");

		waitForHome();
		assertEquals("xiaojiang", CommonData.player.name);
		assertEquals(10000, CommonData.player.money);
		assertEquals(GameServer.SERVER_IDS[1], CommonData.account.serverId);
	}

	@Test
	public void wrongPasswordShowsErrorThenLoginFormSignsIn() throws Exception {
		server.addAccount("laowang", "right");
		GameLauncher.launch();
		CommonData.saveLoginData("laowang", "wrong");
		closeNotice();

		final MessageDialogue[] error = new MessageDialogue[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				error[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return error[0] != null && error[0].getButtons() == MessageDialogue.MSG_BUTTON_OK;
			}
		});
		assertEquals(91, GameFunction.getCurrentFunction().getFunctionId());
		assertEquals(null, CommonData.serverName);
		tapWidget(error[0], "btnOk");

		waitForLogoButtons();
		GameLauncher.tap(240, 289); // the login button, at (240 + 0, 160 + 130)
		UIContainer login = waitForUI("frmLogin");
		type(login, "txtName", "laowang");
		type(login, "txtPassword", "right");
		tapWidget(login, "btnLogin");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.serverName != null && CommonData.serverName.length == 2;
			}
		});
		assertEquals("right", CommonData.getLoginData().get("password"));
	}

	@Test
	public void lostConnectionIsReportedAndReloginReturnsHome() throws Exception {
		GameLauncher.launch();
		CommonData.saveLoginData("laoli", "mima");
		closeNotice();
		waitForLogoButtons();
		GameLauncher.tap(240, 244); // "enter game", at (240 + 0, 160 + 85)
		waitForHome();

		server.stop();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction().getFunctionId() == 92
						&& CommonComponent.getUIPanel().getTopMessageDialog() != null;
			}
		});

		server = new GameServer();
		server.start();
		GameLauncher.run(500);
		tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk");
		waitForHome();
		assertEquals("laoli", CommonData.player.name);
	}

	private static void waitForHome() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.login && GameFunction.getCurrentFunction().getFunctionId() == 99;
			}
		});
	}

	/** Taps "click to start" until the server's notice shows, then closes it with its OK button. */
	private static void closeNotice() throws Exception {
		UIContainer notice = null;
		for (int i = 0; i < 60 && notice == null; i++) {
			GameLauncher.tap(240, 160);
			GameLauncher.run(400);
			notice = CommonComponent.getUIPanel().findUIContainer("frmPlayerPropertyInfo");
		}
		assertNotNull("notice", notice);
		assertEquals(GameServer.NOTICE, notice.findWidget("playerproperty").getTitle());
		tapWidget(notice, "btnclose");
	}

	private static void waitForLogoButtons() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null
						&& CommonComponent.getUIPanel().getTopUI() == null;
			}
		});
		GameLauncher.run(1000);
	}

	private static UIContainer waitForUI(final String id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().findUIContainer(id) != null;
			}
		});
		return CommonComponent.getUIPanel().findUIContainer(id);
	}

	private static void tapWidget(UIContainer con, String id) throws Exception {
		Widget w = con.findWidget(id);
		GameLauncher.tap(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
		GameLauncher.run(300);
	}

	/** Taps the field, then types into the edit box it opens. */
	private static void type(UIContainer con, String id, String text) throws Exception {
		tapWidget(con, id);
		TextField field = (TextField) con.findWidget(id);
		assertNotNull("edit box of " + id, field.getEditText());
		field.getEditText().setText(text);
		GameLauncher.run(100);
		assertEquals(text, field.getTitle());
	}

	private static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			GameLauncher.run(100);
		}
	}
}

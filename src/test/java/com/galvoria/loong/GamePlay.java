package com.galvoria.loong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.newui.GuideUI;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

import server.GameServer;
import update.UpdateServer;

/**
 * What the job tests share: the server and CDN stand-ins, a fresh start of the game, the way in to Home, and a
 * player's taps and typing on the game's own widgets.
 */
public class GamePlay {

	public static GameServer server;

	public static UpdateServer cdn;

	/** Starts the stand-ins; after an earlier launch in this sandbox, the statics a start reads go back to what a process start gives them. */
	public static void start() throws Exception {
		server = new GameServer();
		server.start();
		cdn = new UpdateServer();
		cdn.start();
		if (LoongActivity.instance != null) {
			for (String file : RuntimeEnvironment.getApplication().fileList()) {
				RuntimeEnvironment.getApplication().deleteFile(file);
			}
			GameFunction.setCurrGameFunction(null);
			GameFunction.getGameFunctionItems().clear();
			CommonData.serverName = null;
			CommonData.serverNum = null;
			CommonData.loginBakForServerID = null;
			CommonData.loginServerIDIndex = -1;
			CommonData.bLoginedRepeat = false;
			CommonProcessor.messageHandler.clear();
			Utilities.segments.clear();
			ResourcePackage.resourcePath = Environment.getExternalStorageDirectory().getPath() + "/xiaojiang/update";
			GlobalVar.deleteGlobalVar("LOGIN_USERNAME");
			GlobalVar.deleteGlobalVar("LOGIN_PASSWORD");
			GuideUI.clearGuide();
			Chat.clear();
		}
	}

	public static void stop() {
		if (LoongActivity.instance != null) {
			LoongActivity.instance.destroyApp(true);
		}
		cdn.stop();
		server.stop();
	}

	/** Launches the game with a saved account and enters the first server, as a returning player does. */
	public static void enterHome(String account) throws Exception {
		enterHome(account, null);
	}

	/** The same from another channel's build (a carrier's CHANNEL_CODE in the manifest), which its login (16/1) sends. */
	public static void enterHome(String account, String channel) throws Exception {
		if (channel != null) {
			String app = RuntimeEnvironment.getApplication().getPackageName();
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(app)
					.applicationInfo.metaData.putString("CHANNEL_CODE", channel);
		}
		GameLauncher.launch();
		CommonData.saveLoginData(account, "mima");
		closeNotice();
		waitForLogoButtons();
		GameLauncher.tap(240, 244); // "enter game", at (240 + 0, 160 + 85)
		tapWidget(waitForUI("frmActorUI"), "btnOk"); // a new account's role, named as the account
		waitForHome();
	}

	/** Home, with the timed gift's button in the top menu: it comes after the login data, and the entries left of it move over for it. */
	public static void waitForHome() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.login && GameFunction.getCurrentFunction().getFunctionId() == 99
						&& CommonComponent.getUIPanel().gridMenu.getGetPrizeMenuItem().isVisable();
			}
		});
	}

	/** Taps "click to start" until the server's notice shows, then closes it with its OK button. */
	public static void closeNotice() throws Exception {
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

	public static void waitForLogoButtons() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null
						&& CommonComponent.getUIPanel().getTopUI() == null;
			}
		});
		GameLauncher.run(1000);
	}

	public static UIContainer waitForUI(final String id) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().findUIContainer(id) != null;
			}
		});
		return CommonComponent.getUIPanel().findUIContainer(id);
	}

	/**
	 * Taps a menu item in the band that it covers all through its jump, which lifts it up to 24 px above its place: the
	 * band lies inside the menu too, which shows only the upper part of the top menu's second row.
	 */
	public static void tapMenu(String id) throws Exception {
		Widget item = CommonComponent.getUIPanel().gridMenu.findWidget(id);
		assertTrue(id + " shown", item.isVisable());
		int place = item.getParent().getY() + item.getBound().y;
		GameLauncher.tap(item.getX() + item.getWidth() / 2, place + (item.getHeight() - 24) / 2);
		GameLauncher.run(300);
	}

	public static void tapWidget(UIContainer con, String id) throws Exception {
		Widget w = con.findWidget(id);
		GameLauncher.tap(w.getX() + w.getWidth() / 2, w.getY() + w.getHeight() / 2);
		GameLauncher.run(300);
	}

	/** Taps the field, then types into the edit box it opens. */
	public static void type(UIContainer con, String id, String text) throws Exception {
		tapWidget(con, id);
		TextField field = (TextField) con.findWidget(id);
		assertNotNull("edit box of " + id, field.getEditText());
		field.getEditText().setText(text);
		GameLauncher.run(100);
		assertEquals(text, field.getTitle());
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			GameLauncher.run(100);
		}
	}
}

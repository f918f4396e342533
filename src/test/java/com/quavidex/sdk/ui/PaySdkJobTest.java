package com.quavidex.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.quavidex.sdk.constent.ResourceName;
import com.quavidex.sdk.constent.Value;
import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.LoongActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pay.PayServer;

@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaySdkJobTest {

	private PayServer pay;

	@Before
	public void setUp() throws Exception {
		GamePlay.start();
		pay = new PayServer();
		pay.start();
	}

	@After
	public void tearDown() {
		GamePlay.stop();
		pay.stop();
	}

	public static <T extends View> T findView(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || text.equals(((Button) v).getText().toString()))) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T found = findView(g.getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Android starts the SDK's activity that the game asked for; the player signs in on its login view. */
	public static ContainerActivity signIn(String account, String password) throws Exception {
		final ContainerActivity sdk = (ContainerActivity) GameLauncher.top();
		LoginView login = findView(sdk.getWindow().getDecorView(), LoginView.class, null);
		login.userIdEditText.setText(account);
		login.pwdEditText.setText(password);
		findView(login, Button.class, "登录").performClick();
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sdk.isFinishing();
			}
		});
		assertEquals(LoongActivity.instance, GameLauncher.top());
		return sdk;
	}

	/** The game asks the channel for a charge; the SDK's answer lands in result: [0] success, [1] failure. */
	private static void charge(String player, final String[] result) {
		TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "", "100元宝", "", player, 20000,
				"10001,8193", new IChargeCallback() {
					public void onSuccess(String sucessInfo) {
						result[0] = sucessInfo;
					}

					public void onFail(String failInfo) {
						result[1] = failInfo;
					}
				}, "天朝小将");
	}

	private static void waitForFailure(final String[] result) throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return result[1] != null;
			}
		});
	}

	@Test
	public void refusedSignInFailsTheCharge() throws Exception {
		GamePlay.enterHome("sdkPayer");
		String[] result = new String[2];
		charge("sdkPayer", result);
		signIn("sdkPayer", "mima");
		waitForFailure(result);
		assertEquals(Matrix.properties.get("login"), result[1]);
		assertNull(result[0]);
	}

	/** The player registers from the SDK's login view while the payment service can't be reached. */
	@Test
	public void registrationThatCannotReachTheServiceFailsTheCharge() throws Exception {
		GamePlay.enterHome("sdkJoiner");
		pay.stop();
		String[] result = new String[2];
		charge("sdkJoiner", result);
		ContainerActivity sdk = (ContainerActivity) GameLauncher.top();
		ArrayList<View> reg = new ArrayList<View>();
		sdk.getWindow().getDecorView().findViewsWithText(reg, Value.value.get(ResourceName.LOGIN_REGTEXT), View.FIND_VIEWS_WITH_TEXT);
		reg.get(0).performClick();
		ContainerActivity join = (ContainerActivity) GameLauncher.top();
		RegiestView form = findView(join.getWindow().getDecorView(), RegiestView.class, null);
		form.userIdEditText.setText("sdkJoiner");
		form.pwdEditText.setText("mima");
		form.rePwdEditText.setText("mima");
		findView(form, Button.class, "登录").performClick();
		waitForFailure(result);
		assertEquals(Matrix.properties.get("regiesterror"), result[1]);
		assertTrue(join.isFinishing());
	}
}

package com.talritia.loong.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.talritia.loong.R;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Bug feedback: the chat window's "bug" button opens the feedback page; the text sent is acknowledged by the
 * server, the page closes and the game thanks the player.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BugFeedbackJobTest {

	@Before
	public void start() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void feedbackFromTheChatWindowIsSentAndThanked() throws Exception {
		GamePlay.enterHome("fankui");
		GamePlay.tapMenu("gridmenuitem_chat");
		UIContainer chat = GamePlay.waitForUI("frmChat");
		GamePlay.tapWidget(chat, "btnBug");
		final Activity[] top = new Activity[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				top[0] = GameLauncher.top();
				return top[0] instanceof BugFeedBackActivity;
			}
		});

		// the host opens the page the game asked for over the game, which it pauses
		final BugFeedBackActivity page = (BugFeedBackActivity) top[0];
		View content = page.getWindow().getDecorView();
		find(content, EditText.class).setText("第三关打完卡住了");
		Button confirm = find(content, Button.class);
		confirm.performClick();
		assertEquals(false, confirm.isEnabled());
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return page.isFinishing() && CommonComponent.getUIPanel().getTopMessageDialog() != null;
			}
		});
		assertEquals(LoongActivity.instance, GameLauncher.top());

		assertEquals(1, page.sucess);
		Field msg = MessageDialogue.class.getDeclaredField("msg");
		msg.setAccessible(true);
		StringDraw text = (StringDraw) msg.get(CommonComponent.getUIPanel().getTopMessageDialog());
		assertEquals(Utilities.getLocalizeString(R.string.CommonProcessor_bugMsg), text.getSource().trim());
	}
}

package com.galvoria.loong.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.chat.ChatData;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The chat as its user runs it: the chat button of the main menu opens the chat window, a line typed and sent
 * comes back from the server on the world channel and shows in the chat panel.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatJobTest {

	@Before
	public void start() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void playerSaysSomethingOnTheWorldChannel() throws Exception {
		GamePlay.enterHome("liaotian");
		GamePlay.tapWidget(CommonComponent.getUIPanel().gridMenu, "gridmenuitem_chat");
		UIContainer chat = GamePlay.waitForUI("frmChat");

		GamePlay.type(chat, "input", "大家好");
		GamePlay.tapWidget(chat, "btnSend");
		final List<ChatData> shown = Chat.getChannelList(Chat.CHANNEL_ALL);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.size() > 0 && "大家好".equals(shown.get(0).getChatMsg());
			}
		});

		ChatData line = shown.get(0);
		assertEquals(Chat.CHANNEL_WORLD, line.getChannel());
		assertEquals(CommonData.player.name, line.getSrcName());
		assertEquals("", chat.findWidget("input").getTitle());

		GamePlay.tapWidget(chat, "exit");
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmChat"));
	}
}

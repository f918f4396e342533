package com.galvoria.loong.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talritia.loong.gamefunction.PlayerDetailJobTest;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.ShowObjectTipItem;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.GridPanel;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.chat.ChatData;

import java.lang.reflect.Field;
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
 * comes back from the server on the world channel and shows in the chat panel; an item shown from the bag comes
 * back as a link whose tip the game downloads from the server.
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
		GamePlay.tapMenu("gridmenuitem_chat");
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

	@Test
	public void itemShownFromTheBagIsALinkToItsDownloadedTip() throws Exception {
		GamePlay.enterHome("zhanshi");
		GamePlay.tapWidget(PlayerDetailJobTest.openDetail(), "btnClose"); // the bag comes with the player's detail
		GamePlay.tapMenu("gridmenuitem_chat");
		UIContainer chat = GamePlay.waitForUI("frmChat");
		GamePlay.tapWidget(chat, "btnBag");
		UIContainer bag = CommonComponent.getUIPanel().getTopUI();
		tap(((GridPanel) bag.findWidget("bagGrid")).getGridItems()[0].getAbsoluteBound());
		assertEquals("gridChat", CommonComponent.getUIPanel().getTopMessageDialog().getId());
		GameLauncher.tap(5, 5); // outside the tip, which has no button
		GameLauncher.run(300);
		assertNull(CommonComponent.getUIPanel().getTopMessageDialog());
		GamePlay.tapWidget(bag, "confirm");
		GamePlay.tapWidget(chat, "exit");
		GamePlay.tapMenu("gridmenuitem_chat");
		chat = GamePlay.waitForUI("frmChat");
		assertEquals("5001", chat.findWidget("input").getTitle());

		GamePlay.tapWidget(chat, "btnSend");
		final List<ChatData> shown = Chat.getChannelList(Chat.CHANNEL_ALL);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown.size() > 0;
			}
		});
		GameLauncher.run(300);
		Rectangle link = shown.get(0).getContext().getItems().get(0).getBound();
		assertEquals("[小还丹]", shown.get(0).getContext().getItems().get(0).getText());
		for (int i = 0; i < 2; i++) {
			tap(link);
			GamePlay.waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return tipText().contains("服用后恢复少量体力");
				}
			});
			if (i == 0) {
				GameLauncher.tap(5, 5);
			} else {
				GameLauncher.back();
			}
			GameLauncher.run(300);
			assertNull(CommonComponent.getUIPanel().getTopMessageDialog());
		}
		assertEquals(chat, CommonComponent.getUIPanel().getTopUI());
	}

	/** The text of the item tip on top, as it is drawn. */
	private static String tipText() throws Exception {
		MessageDialogue tip = CommonComponent.getUIPanel().getTopMessageDialog();
		Field f = ShowObjectDialog.class.getDeclaredField("showObject");
		f.setAccessible(true);
		StringBuilder text = new StringBuilder();
		for (ShowObjectTipItem item : ((IShowable) f.get(tip)).toTip(CommonData.player).items) {
			text.append(item.text);
		}
		return text.toString();
	}

	private static void tap(Rectangle r) throws Exception {
		GameLauncher.tap(r.x + r.width / 2, r.y + r.height / 2);
		GameLauncher.run(300);
	}
}

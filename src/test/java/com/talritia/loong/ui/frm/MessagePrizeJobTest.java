package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.common.data.MessageData;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Mail and player prizes: the scroll button of the main menu opens the messages, where the welcome mail of the
 * system waits; on the prizes tab the newcomer's gift is taken with its button, and its copper and ingots are
 * the player's.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessagePrizeJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	@Test
	public void playerReadsMailAndTakesPrize() throws Exception {
		GamePlay.enterHome("youjian");
		final List<MessageData> prizes = Message.getChannelList(Message.CHANNEL_PRIZE);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prizes.size() == 1;
			}
		});
		GamePlay.tapWidget(CommonComponent.getUIPanel().gridMenu, "scrollButton");
		UIContainer messages = GamePlay.waitForUI("frmMessagePrizeUI");
		assertTrue(Message.getChannelList(Message.CHANNEL_MESSAGE).get(0).getChatMsg().startsWith("欢迎来到天朝"));

		// 奖励标签：新手礼包，点领取
		FriendJobTest.tapTab(messages, "tabPanel", 1);
		final MessageData gift = prizes.get(0);
		assertEquals("新手礼包", gift.getPrizeTitle());
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gift.getButtonBound() != null;
			}
		});
		final long money = CommonData.player.money;
		final int currency = CommonData.player.currency;
		Rectangle button = gift.getButtonBound();
		GameLauncher.tap(button.x + button.width / 2, button.y + button.height / 2);
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prizes.isEmpty() && CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
		assertEquals(money + 2000, CommonData.player.money);
		assertEquals(currency + 20, CommonData.player.currency);

		GamePlay.tapWidget(messages, "btnExit");
		assertNull(CommonComponent.getUIPanel().findUIContainer("frmMessagePrizeUI"));
	}
}

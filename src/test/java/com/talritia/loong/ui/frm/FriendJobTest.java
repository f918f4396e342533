package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The friends job: the friend button of the main menu opens the friend list, a waiting friend request is
 * accepted on the requests tab, and the new friend's gift of stamina is collected on the friends tab.
 */
@RunWith(com.galvoria.loong.GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FriendJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	/** Tabs are stacked from the panel's top margin, each as high as its (blank) image plus 2. */
	static void tapTab(UIContainer con, String id, int index) throws Exception {
		Widget tab = con.findWidget(id);
		int h = ImageManager.getImage("tabpanelunsel").getHeight();
		GameLauncher.tap(tab.getX() + tab.getWidth() / 2, tab.getY() + 5 + index * (h + 2) + h / 2);
		GameLauncher.run(300);
	}

	static void waitForLoaded() throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonComponent.getUIPanel().getTopMessageDialog() == null;
			}
		});
	}

	static MessageDialogue waitForDialog() throws Exception {
		final MessageDialogue[] md = new MessageDialogue[1];
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				md[0] = CommonComponent.getUIPanel().getTopMessageDialog();
				return md[0] != null && (md[0].getButtons() & MessageDialogue.MSG_BUTTON_OK) != 0;
			}
		});
		return md[0];
	}

	private static void waitForName(final UIContainer con, final String widget, final String prefix) throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return con.findWidget(widget).getTitle().startsWith(prefix);
			}
		});
	}

	@Test
	public void playerAcceptsRequestAndCollectsFriendsStamina() throws Exception {
		GamePlay.enterHome("haoyou");
		GamePlay.tapMenu("topmenu_friend");
		final UIContainer friends = GamePlay.waitForUI("frmFriend");
		waitForLoaded();
		assertEquals("", friends.findWidget("line1name").getTitle());
		assertEquals("1/1", friends.findWidget("txtPage").getTitle());

		// 申请标签：云中子的好友申请，同意
		tapTab(friends, "friendTab", 1);
		waitForName(friends, "line1name", "云中子");
		assertTrue(friends.findWidget("line1btn1").isVisable());
		GamePlay.tapWidget(friends, "line1btn1");
		GamePlay.tapWidget(waitForDialog(), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return friends.findWidget("line1name").getTitle().equals("");
			}
		});

		// 好友标签：云中子送来了体力，领取
		tapTab(friends, "friendTab", 0);
		waitForName(friends, "line1name", "云中子");
		assertEquals("32", friends.findWidget("line1level").getTitle().replaceAll("\\D", ""));
		assertEquals("昆仑", friends.findWidget("line1guild").getTitle());
		final Widget stamina = friends.findWidget("line1btn2");
		assertTrue(stamina.isVisable());
		final int before = CommonData.player.physicalPower;
		GamePlay.tapWidget(friends, "line1btn2");
		GamePlay.tapWidget(waitForDialog(), "btnOk");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.physicalPower == before + 5;
			}
		});
		assertFalse(stamina.isEnabled());
	}
}

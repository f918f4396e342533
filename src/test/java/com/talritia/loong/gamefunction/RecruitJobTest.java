package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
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
 * Recruiting a companion in the 封神殿: the list of companions, choosing one and paying its jade tokens.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecruitJobTest {

	@Before
	public void startStandIns() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		GamePlay.stop();
	}

	static UIContainer openRecruit(String account) throws Exception {
		GamePlay.enterHome(account);
		return openRecruit();
	}

	static UIContainer openRecruit() throws Exception {
		GameLauncher.tap(412, 290); // the recruit button, second from the right on the bottom row
		return waitForRecruit();
	}

	static UIContainer waitForRecruit() throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getRecruitFunction();
			}
		});
		return GamePlay.waitForUI("recruit");
	}

	@Test
	public void recruitsChosenCompanionForJade() throws Exception {
		UIContainer recruit = openRecruit("zhaomu");
		assertEquals(30, CommonData.player.jadeBrand.get((byte) 0).intValue());
		assertNotNull(recruit.findWidget("btnRecruit103"));
		final int pets = CommonData.player.pets.size();

		GamePlay.tapWidget(recruit, "btnRecruit101");
		GamePlay.tapWidget(recruit, "btnZhaomu");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.pets.size() == pets + 1;
			}
		});
		assertEquals("哪吒", CommonData.player.pets.lastElement().name);
		assertEquals(20, CommonData.player.jadeBrand.get((byte) 0).intValue());
		assertEquals("已招募", recruit.findWidget("compName101").getTitle());
	}

	@Test
	public void tooFewJadeShowsTipAndRecruitsNobody() throws Exception {
		UIContainer recruit = openRecruit("zhaomu");
		int pets = CommonData.player.pets.size();

		GamePlay.tapWidget(recruit, "btnRecruit102");
		GamePlay.tapWidget(recruit, "btnZhaomu");
		MessageDialogue tip = CommonComponent.getUIPanel().getTopMessageDialog();
		assertNotNull(tip);
		assertEquals("restip", tip.getId());
		assertEquals("玉牌不足，无法招募", GuildWarJobTest.messageOf(tip));
		GameLauncher.run(1000);
		assertEquals(pets, CommonData.player.pets.size());
		assertEquals(10, CommonData.player.jadeBrand.get((byte) 1).intValue());
	}

	@Test
	public void secondCompanionRecruitedWithJadeTheCreditBought() throws Exception {
		GamePlay.enterHome("zhaomu2");
		TreasureCabinetJobTest.drawBestSign();
		openRecruit();
		UIContainer cabinet = TreasureCabinetJobTest.openCabinet();
		TreasureCabinetJobTest.deal(cabinet, 1);
		TreasureCabinetJobTest.flip(cabinet, 3, (byte) 1, 15);
		TreasureCabinetJobTest.flip(cabinet, 3, (byte) 1, 20);
		GamePlay.tapWidget(cabinet, "exit");
		final UIContainer recruit = waitForRecruit();
		GamePlay.tapWidget(recruit, "btnRecruit101");
		GamePlay.tapWidget(recruit, "btnZhaomu");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已招募".equals(recruit.findWidget("compName101").getTitle());
			}
		});
		GamePlay.tapWidget(CommonComponent.getUIPanel().getTopMessageDialog(), "btnOk"); // the new companion's notice
		final int pets = CommonData.player.pets.size();

		GamePlay.tapWidget(recruit, "btnRecruit102");
		GamePlay.tapWidget(recruit, "btnZhaomu");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.pets.size() == pets + 1;
			}
		});
		assertEquals("杨戬", CommonData.player.pets.lastElement().name);
		assertEquals(0, CommonData.player.jadeBrand.get((byte) 1).intValue());
	}
}

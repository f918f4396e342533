package com.galvoria.loong.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.TaskButton;
import com.galvoria.loong.GameLauncher;
import com.galvoria.loong.GamePlay;
import com.galvoria.loong.GameTestRunner;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.newui.GuideUI;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The tasks as their user runs them: the task button of the main menu opens the task window with the current task,
 * a finished task's reward is claimed there, and the next task opens. The tasks a player holds come from the server
 * with the player's data at login; here the test hands them to the client as the server's 52/1 does.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskJobTest {

	@Before
	public void start() throws Exception {
		GamePlay.start();
	}

	@After
	public void stop() {
		// the guide that comes with the next task is followed in GuideJobTest; it must not hold back later taps
		GuideUI.clearGuide();
		GamePlay.stop();
	}

	@Test
	public void playerClaimsAFinishedTaskAndGetsTheNextOne() throws Exception {
		GamePlay.enterHome("renwu");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return taskButton() != null && taskButton().getTask() != null;
			}
		});
		assertEquals(1001, taskButton().getTask().id);

		UIContainer tasks = openTasks();
		assertNotNull("reward button", tasks.findWidget("btnFinish"));
		GamePlay.tapWidget(tasks, "btnFinish");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.findTask(1002) != null && taskButton().getTask().id == 1002;
			}
		});
		assertNull(CommonData.player.findTask(1001));
		// the task's 60 exp takes the new role past level 1's 50
		assertEquals(2, CommonData.player.level);
		assertEquals(10, CommonData.player.exp);
		// the task's 500 copper on top of the new role's 10000
		assertEquals(10500, CommonData.player.money);
	}

	@Test
	public void clearingStageOneOneFinishesTaskThatAsksIt() throws Exception {
		GamePlay.enterHome("tongguan");
		GamePlay.tapWidget(openTasks(), "btnFinish");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.findTask(1002) != null;
			}
		});
		GuideUI.clearGuide();
		final Task task = CommonData.player.findTask(1002);
		assertEquals("通关第一关 [0/1]", task.findCondition(1).getDesc());

		// the task's "go" button opens the stage map at 1-1, whose icon opens it; its three battles clear it
		GamePlay.tapWidget(openTasks(), "task_con_goto_1");
		for (int i = 0; i < 3; i++) {
			backOnStageMap();
			int[] box = CommonData.player.stageInfo.allstages.get(0).getInstance(1).getCollisionBox();
			GameLauncher.tap(box[0], box[1] + box[3] / 2);
			GamePlay.tapWidget(GamePlay.waitForUI("frmStageInfoNew"), "btnKaizhan");
			GamePlay.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return CommonComponent.getUIPanel().findUIContainer("frmBattleResultUI") != null;
				}
			});
			GamePlay.tapWidget(CommonComponent.getUIPanel().findUIContainer("frmBattleResultUI"), "btnTuichu");
		}
		backOnStageMap();
		// the task's progress comes in the last win's 52/4, after its 49/2 and 48/16
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "通关第一关 [1/1]".equals(task.findCondition(1).getDesc());
			}
		});
		assertEquals("通关第一关 [1/1]", task.findCondition(1).getDesc());

		long money = CommonData.player.money;
		GamePlay.tapWidget(openTasks(), "btnFinish");
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.findTask(1002) == null;
			}
		});
		// the task's 800 copper, in the 48/16 after the 52/3 that closes it
		final long rewardedMoney = money + 800;
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CommonData.player.money == rewardedMoney;
			}
		});
		assertEquals(money + 800, CommonData.player.money);
	}

	/** Waits for the stage map after a battle and takes the function the battle's exp opened. */
	private static void backOnStageMap() throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GameFunction.getCurrentFunction() == GameFunction.getStage();
			}
		});
		GameLauncher.run(500);
		UIContainer notice = CommonComponent.getUIPanel().findUIContainer("frmNewFunction");
		if (notice != null) {
			GamePlay.tapWidget(notice, "receiveBtn");
		}
	}

	static UIContainer openTasks() throws Exception {
		GamePlay.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return taskButton() != null && taskButton().isVisable();
			}
		});
		// the button jumps while it announces a new task: tap until the window opens
		for (int i = 0; i < 10 && CommonComponent.getUIPanel().findUIContainer("frmTaskUI") == null; i++) {
			GamePlay.tapMenu("button_mtask");
		}
		return GamePlay.waitForUI("frmTaskUI");
	}

	static TaskButton taskButton() {
		return (TaskButton) CommonComponent.getUIPanel().gridMenu.findWidget("button_mtask");
	}

}

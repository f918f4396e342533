/*
 * Queues the level-up, task-finished and VIP level-up celebration animations, plays them one at a
 * time, and toggles task-menu buttons for new tasks. Each notify method adds an AnimationState in
 * state 0 unless one with that id is already queued, so repeated notifications collapse into one
 * entry. cycle walks the queue under its lock and acts only on the first entry: it starts a
 * pending one, waits on a playing one, or removes a finished one. Each make method adds sprites to
 * the node manager. When its last action sequence ends, it removes them and calls aniStopped,
 * which marks the entry finished for the next cycle.
 */
package com.galvoria.loong.common;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.ui.widget.TaskButton;
import com.galvoria.loong.common.data.Task;

import java.util.ArrayList;
import java.util.List;

public class NotifyCenter {

	/**
	 * These are the animation ids dispatched by makeAni; each id can be queued at most once at a
	 * time.
	 */
	private static final int ANI_ID_LEVELUP = 1;
	private static final int ANI_ID_TASKFIN = 2;
	private static final int ANI_ID_VIPLEVELUP = 3;
	/**
	 * Queue of animation entries in request order; hasAni(int), playAni and cycle lock on this
	 * list.
	 */
	private static List<AnimationState> aniSequence = new ArrayList<AnimationState>();
	
	public static void notifyTaskFinished() {
		playAni(ANI_ID_TASKFIN);
	}

	public static void notifyLevelUp() {
		playAni(ANI_ID_LEVELUP);
	}
	
	public static void notifyVIPLevelUp() {
		playAni(ANI_ID_VIPLEVELUP);
	}
	
	public static boolean hasAni() {
		return aniSequence.size() > 0;
	}
	
	/**
	 * Returns the first queued entry with the id, whatever its state, or null. Java monitors are
	 * reentrant, so playAni can call this while already holding the lock.
	 */
	private static AnimationState hasAni(int aniId) {
		AnimationState ret = null;
		
		synchronized (aniSequence) {
			for (AnimationState as : aniSequence) {
				if (as.aniId == aniId) {
					ret = as;
					break;
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * The lookup and the add happen under one lock, so two notifications for the same id cannot
	 * both enqueue. An entry in state 2 that cycle has not yet removed still blocks a new one.
	 */
	private static void playAni(int aniId) {
		synchronized (aniSequence) {
			if (hasAni(aniId) == null) {
				aniSequence.add(new AnimationState(aniId, 0));
			}
		}
	}
	
	/**
	 * Dispatches by id to the matching sprite builder; ids other than the three constants start
	 * nothing.
	 */
	private static void makeAni(int aniId) {
		switch (aniId) {
		case ANI_ID_LEVELUP:
			makeLevelUpAni();
			break;
		case ANI_ID_TASKFIN:
			makeTaskFinishAni();
			break;
		case ANI_ID_VIPLEVELUP:
			makeVIPLevelUpAni();
			break;
		}
	}
	
	public static void cycle() {
		// animations are held back while function 2 is active
		if (GameFunction.getCurrentFunction().getFunctionId() == 2) {
			return;
		}
		
		synchronized (aniSequence) {
			// Every branch ends in break, so each call looks only at the head entry, and removing
			// it during the for-each does not disturb iteration. Entries therefore advance one
			// step per call. A finished head is removed on one call and the next entry starts on
			// the following call, so two queued ids play strictly in sequence.
			for (AnimationState animState : aniSequence) {
				if (animState.state == 2) {
					aniSequence.remove(animState);
					break;
				} else if (animState.state == 1) {
					break;
				} else if (animState.state == 0) {
					makeAni(animState.aniId);
					// The entry is marked playing right after its sprites are added, so later
					// calls stop at the state 1 branch until the animation's callback sets state
					// 2.
					animState.state = 1;
					break;
				}
			}
		}
	}
	
	/**
	 * Called from an animation's final action callback; does nothing if no entry with the id is
	 * queued.
	 */
	private static void aniStopped(int aniId) {
		AnimationState as = hasAni(aniId);
		if (as != null) {
			as.state = 2;
		}
	}
	
	/**
	 * Task type 1 selects the "button_ltask" widget and any other type selects "button_mtask". If
	 * the grid menu has no such widget, nothing happens.
	 */
	public static void notifyNewTask(Task task) {
		String widgetId = "button_mtask";
		if (task.taskType == 1) {
			widgetId = "button_ltask";
		}
		
		TaskButton taskBtn = (TaskButton)CommonComponent.getUIPanel().gridMenu.findWidget(widgetId);
		if (taskBtn != null) {
			taskBtn.setActived(true);
		}
	}
	
	/**
	 * Picks the widget the same way as notifyNewTask, but stops the button's running action
	 * instead of activating it.
	 */
	public static void clearNotifyNewTask(Task task) {
		String widgetId = "button_mtask";
		if (task.taskType == 1) {
			widgetId = "button_ltask";
		}
		
		TaskButton taskBtn = (TaskButton)CommonComponent.getUIPanel().gridMenu.findWidget(widgetId);
		if (taskBtn != null) {
			taskBtn.stopAction();
		}
	}
	
	private static void makeLevelUpAni() {
		// All three sprites start at scale 0.1 at the origin and are added together. The port
		// sprite is anchored at (0, 0.8) instead of using the default anchor.
		JGSpriteFrame frame = JGSpriteFrame.create("effect_levelup");
		final JGSprite levelUpSprite = JGSprite.create(frame);
		levelUpSprite.setPosition(0, 0);
		levelUpSprite.setScale(0.1f);
		
		final JGSprite portSprite = JGSprite.create(JGSpriteFrame.create("newfunc_port"));
		portSprite.setAnchor(0, 0.8f);
		portSprite.setPosition(0, 0);
		portSprite.setScale(0.1f);
		
		final JGSprite lightSprite = JGSprite.create(JGSpriteFrame.create("newfunc_light"));
		lightSprite.setPosition(0, 0);
		lightSprite.setScale(0.1f);
		
		// The three sequences share the same pop timing: grow to 1.1, settle to 0.9 then 1.0, hold
		// through a 1.5 step, then shrink back to 0.1. Only the light sequence, which spins 180
		// degrees in place of the hold, carries the callback. That callback removes all three
		// sprites and marks the queue entry finished.
		JGActionSequence levelUpSeq = new JGActionSequence(new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f, 1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(0.1f, 0.1f, 0.1f));
		JGActionSequence protSeq = new JGActionSequence(new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f, 1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(0.1f, 0.1f, 0.1f));
		JGActionSequence lightSeq = new JGActionSequence(new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f, 1.0f), new JGActionRotateBy(1.5f, 180), new JGActionScaleTo(0.1f, 0.1f, 0.1f), new JGActionCallback(new IActionCallback() {
			@Override
			public void anctionCallback(JGNode target) {
				JGNodeManager.sharedJGNodeManager().removeNode(lightSprite);
				JGNodeManager.sharedJGNodeManager().removeNode(portSprite);
				JGNodeManager.sharedJGNodeManager().removeNode(levelUpSprite);
				
				aniStopped(ANI_ID_LEVELUP);
			}
		}));
		
		JGNodeManager.sharedJGNodeManager().addNodes(lightSprite, portSprite, levelUpSprite);
		levelUpSprite.runAction(levelUpSeq);
		portSprite.runAction(protSeq);
		lightSprite.runAction(lightSeq);
	}
	
	/**
	 * Uses the same sprites, timings and cleanup as makeLevelUpAni with a different main frame,
	 * and ends the task-finished entry.
	 */
	private static void makeTaskFinishAni() {
		JGSpriteFrame frame = JGSpriteFrame.create("effect_taskfin");
		final JGSprite levelUpSprite = JGSprite.create(frame);
		levelUpSprite.setPosition(0, 0);
		levelUpSprite.setScale(0.1f);
		
		final JGSprite portSprite = JGSprite.create(JGSpriteFrame.create("newfunc_port"));
		portSprite.setAnchor(0, 0.8f);
		portSprite.setPosition(0, 0);
		portSprite.setScale(0.1f);
		
		final JGSprite lightSprite = JGSprite.create(JGSpriteFrame.create("newfunc_light"));
		lightSprite.setPosition(0, 0);
		lightSprite.setScale(0.1f);
		
		JGActionSequence levelUpSeq = new JGActionSequence(new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f, 1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(0.1f, 0.1f, 0.1f));
		JGActionSequence protSeq = new JGActionSequence(new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f, 1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(0.1f, 0.1f, 0.1f));
		JGActionSequence lightSeq = new JGActionSequence(new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f, 1.0f), new JGActionRotateBy(1.5f, 180), new JGActionScaleTo(0.1f, 0.1f, 0.1f), new JGActionCallback(new IActionCallback() {
			@Override
			public void anctionCallback(JGNode target) {
				JGNodeManager.sharedJGNodeManager().removeNode(lightSprite);
				JGNodeManager.sharedJGNodeManager().removeNode(portSprite);
				JGNodeManager.sharedJGNodeManager().removeNode(levelUpSprite);
				
				aniStopped(ANI_ID_TASKFIN);
			}
		}));
		
		JGNodeManager.sharedJGNodeManager().addNodes(lightSprite, portSprite, levelUpSprite);
		levelUpSprite.runAction(levelUpSeq);
		portSprite.runAction(protSeq);
		lightSprite.runAction(lightSeq);
	}
	
	private static void makeVIPLevelUpAni() {
		// The main frame name is chosen by a CommonData version check. Everything else matches
		// makeLevelUpAni, except that the port sprite sits at x = -40.
		String imgName = CommonData.isTencentVersion() ? "vipleveluptencent" : "viplevelup";
		JGSpriteFrame frame = JGSpriteFrame.create(imgName);
		final JGSprite levelUpSprite = JGSprite.create(frame);
		levelUpSprite.setPosition(0, 0);
		levelUpSprite.setScale(0.1f);
		
		final JGSprite portSprite = JGSprite.create(JGSpriteFrame.create("newfunc_port"));
		portSprite.setAnchor(0, 0.8f);
		portSprite.setPosition(-40, 0);
		portSprite.setScale(0.1f);
		
		final JGSprite lightSprite = JGSprite.create(JGSpriteFrame.create("newfunc_light"));
		lightSprite.setPosition(0, 0);
		lightSprite.setScale(0.1f);
		
		JGActionSequence levelUpSeq = new JGActionSequence(new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f, 1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(0.1f, 0.1f, 0.1f));
		JGActionSequence protSeq = new JGActionSequence(new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f, 1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(0.1f, 0.1f, 0.1f));
		JGActionSequence lightSeq = new JGActionSequence(new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f, 1.0f), new JGActionRotateBy(1.5f, 180), new JGActionScaleTo(0.1f, 0.1f, 0.1f), new JGActionCallback(new IActionCallback() {
			@Override
			public void anctionCallback(JGNode target) {
				JGNodeManager.sharedJGNodeManager().removeNode(lightSprite);
				JGNodeManager.sharedJGNodeManager().removeNode(portSprite);
				JGNodeManager.sharedJGNodeManager().removeNode(levelUpSprite);
				
				aniStopped(ANI_ID_VIPLEVELUP);
			}
		}));
		
		JGNodeManager.sharedJGNodeManager().addNodes(lightSprite, portSprite, levelUpSprite);
		levelUpSprite.runAction(levelUpSeq);
		portSprite.runAction(protSeq);
		lightSprite.runAction(lightSeq);
	}

	/**
	 * Queue entry whose state is 0 while waiting, 1 while playing, and 2 when finished and
	 * awaiting removal by cycle.
	 */
	private static class AnimationState {
		private int aniId;
		private int state;

		private AnimationState(int aniId, int state) {
			this.aniId = aniId;
			this.state = state;
		}
	}
}

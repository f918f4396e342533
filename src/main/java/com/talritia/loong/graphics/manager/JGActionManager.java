/*
 * Process-wide registry of running actions. addAction starts an action on its target and registers
 * it, and each step call advances every registered action once and then drops those that report
 * done.
 */
package com.talritia.loong.graphics.manager;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.base.JGNode;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 游戏动作管理
 */

public class JGActionManager {
	private static JGActionManager instance;
	private List<JGAction> actions = new ArrayList<JGAction>();

	private JGActionManager() {

	}

	public static JGActionManager sharedJGActionManager() {
		if (instance == null) {
			instance = new JGActionManager();
		}
		return instance;
	}

	public void addAction(JGAction action, JGNode target) {
		if (action != null) {
			actions.add(action);
			action.startWithTarget(target);
		}
	}

	public void removeAction(JGAction action) {
		actions.remove(action);
	}

	public void clearAction() {
		actions.clear();
	}

	/**
	 * Loops over an array copy, so actions added or removed during a step do not disturb the loop.
	 * An exception from step still lets isDone decide removal, but an exception from isDone keeps
	 * the action registered.
	 */
	public void step(float time) {
		List<JGAction> needRemove = new ArrayList<JGAction>();
		JGAction[] snapshot = new JGAction[actions.size()];
		actions.toArray(snapshot);
		for (JGAction action : snapshot) {
			try {
				action.step(time);
			} catch (Exception e) {

			}
			try {
				if (action.isDone()) {
					needRemove.add(action);
				}
			} catch (Exception e) {
			}
		}
		for (JGAction action : needRemove) {
			try {
				actions.remove(action);
			} catch (Exception e) {

			}
		}
	}
}

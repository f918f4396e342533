package com.galvoria.loong.common;

import com.galvoria.loong.ui.UIManagerPanel;

/**
 * 持有唯一的界面管理器
 */
public class CommonComponent {

	private static UIManagerPanel uiPanel;

	public static void setUIPanel(UIManagerPanel panel) {
		uiPanel = panel;
	}

	public static UIManagerPanel getUIPanel() {
		return uiPanel;
	}

	/**
	 * 关闭所有界面
	 */
	public static void closeAllUI() {
		uiPanel.closeAllUI();
	}

	/**
	 * 关闭所有消息框
	 */
	public static void closeMessage() {
		uiPanel.clearMessageDialogue();
	}
}

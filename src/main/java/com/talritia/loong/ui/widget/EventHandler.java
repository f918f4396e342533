package com.talritia.loong.ui.widget;

public interface EventHandler {

	/**
	 * 处理当前事件, 如将事件冒泡则返回true, 否则返回false
	 * 
	 * @param e
	 *            事件
	 * @return 是否要将事件冒泡
	 */
	public boolean handleEvent(Event e);
}

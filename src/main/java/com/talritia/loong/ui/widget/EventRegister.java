/*
 * Keeps, for one widget id, the set of event type codes it has registered, so callers can ask
 * whether an event is wanted.
 */
package com.talritia.loong.ui.widget;

import java.util.Vector;

public class EventRegister {

	/** 控件的id */
	private String widgetId;

	/** 控件已注册事件向量表,向量中每个元素为Interger,其值为控件事件类型 */
	private Vector registerEvents = new Vector();

	public EventRegister(String id) {
		this.widgetId = id;
	}

	/**
	 * 获得控件的id
	 * 
	 * @return 控件的id
	 */
	public String getWidgetId() {
		return widgetId;
	}

	/**
	 * 注册控件的某种事件到总处理器中，一旦这个事件发生，那么总处理器就会通知此控件，即产生了相应事件类型的Event,则控件就要处理此事件
	 * 
	 * @param event
	 *            事件类型
	 */
	public void registerEvent(int event) {
		// Duplicates are skipped: indexOf compares Integer values with equals, so registering a
		// code twice stores it once.
		if (!isRegisterEvent(event)) {
			registerEvents.addElement(new Integer(event));
		}
	}

	/**
	 * 某事件是否被注册
	 * 
	 * @param event
	 * @return 是否被注册
	 */
	public boolean isRegisterEvent(int event) {
		Integer e = new Integer(event);
		return registerEvents.indexOf(e) != -1;
	}
}

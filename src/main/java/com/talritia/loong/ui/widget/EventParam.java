/*
 * Holds an event's position on the widget, a second point position and an arbitrary payload.
 */
package com.talritia.loong.ui.widget;

/**
 * 控件事件携带的参数类
 */
public class EventParam {

	/**
	 * This form copies the event position into pointX and pointY. The other form sets the two
	 * pairs separately.
	 */
	public EventParam(int eventX, int eventY, Object eventParam) {
		this.eventX = eventX;
		this.eventY = eventY;
		this.pointX = eventX;
		this.pointY = eventY;
		this.eventParam = eventParam;
	}

	public EventParam(int eventX, int eventY, Object eventParam, int pointX,
			int pointY) {
		this.eventX = eventX;
		this.eventY = eventY;
		this.eventParam = eventParam;

		this.pointX = pointX;
		this.pointY = pointY;
	}

	/** 事件在控件上x轴的位置 */
	public int eventX;

	/** 事件在控件上y轴的位置 */
	public int eventY;

	/** 事件相关的参数 */
	public Object eventParam;
	
	/** 事件x坐标 */
	public int pointX;
	
	/** 事件y坐标 */
	public int pointY;
}

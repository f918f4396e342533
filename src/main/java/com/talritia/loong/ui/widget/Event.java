/*
 * Carries one widget event: its type code, the EventParam with position and payload, and the
 * source widget. The constructor is protected, so only this package or subclasses create
 * instances.
 */
package com.talritia.loong.ui.widget;

public class Event {

	protected Event(int event, EventParam param, Widget source) {
		this.event = event;
		this.param = param;
		this.source = source;
	}

	/**
	 * 控件事件类型
	 */
	public int event;

	/**
	 * 控件触发事件时所携带的参数
	 */
	public EventParam param;

	/**
	 * 触发事件的控件对象
	 */
	public Widget source;

	/** 控件按下去的时候 */
	public static final int EVENT_PUSHDOWN = 0x01;
	/** 滚动控件时，放开拖动的时候 */
	public static final int EVENT_SCROLL = 0x02;
	/** 控件上点击的时候 */
	public static final int EVENT_CLICK = 0x03;
	/** 控件上长按的时候 */
	public static final int EVENT_SHOWPRESS = 0x04;
	/** 控件获得鼠标的时候 */
	public static final int EVENT_GETFOCUS = 0x05;
	/** 控件失去鼠标的时候 */
	public static final int EVENT_LOSTFOCUS = 0x06;
	/** 快速滑动 */
	public static final int EVENT_FLING = 0x07;
	/**
	 * 某个值被选中, 如listbox
	 */
	public static final int EVENT_ITEM_SELECTED = 0x08;
	/**
	 * 选项改变了
	 */
	public static final int EVENT_SELECTION_CHANGED = 0x09;

	/**
	 * Codes 0x0A to 0x0F continue the sequence above. The base-action codes 0x8000 and 0x8001 and
	 * the close code 0x00FF lie outside it, so no two codes coincide.
	 */
	public static final int EVENT_SCROLL_OVER = 0x0A;

	public static final int EVENT_DROP = 0x0B;

	public static final int EVENT_TIMER = 0x0C;

	public static final int EVENT_PAINT = 0x0D;

	public static final int EVENT_DRAG_START = 0x0E;

	public static final int EVENT_MODIFYTEXT = 0x0F;

	/** 按钮按下动画结束 */
	public static final int EVENT_BASEACTION_DOWN = 0x8000;
	/** 按钮抬起动画结束 */
	public static final int EVENT_BASEACTION_UP = 0x8001;
	/** 关闭UI */
	public static final int EVENT_CLOSEUI = 0x00FF;

}

package com.talritia.loong.ui.frm.data;

/**
 * 元神洗练的一条属性
 */
public class PropertyData {

	// 属性编号
	private int mark;
	// 1:可锁定
	private int state;
	// 锁定状态
	private int lock;
	private int value;
	// 显示文字
	private String property;
	private int quality;

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getLock() {
		return lock;
	}

	public void setLock(int lock) {
		this.lock = lock;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}
}

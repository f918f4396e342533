package com.talritia.loong.ui.frm.data;

public class ChargePrizeItem {

	private int type;
	private String value;

	public ChargePrizeItem(int type, String value) {
		this.type = type;
		this.value = value;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}

package com.talritia.loong.ui.frm.data;

import com.galvoria.loong.item.GameItem;

/**
 * 运营商计费商城的一件商品
 */
public class CmccStoreItem {

	private int index;
	// 计费代码
	private String consumeCode;
	// 价格(元)
	private int price;
	private GameItem item;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getConsumeCode() {
		return consumeCode;
	}

	public void setConsumeCode(String consumeCode) {
		this.consumeCode = consumeCode;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public GameItem getItem() {
		return item;
	}

	public void setItem(GameItem item) {
		this.item = item;
	}
}

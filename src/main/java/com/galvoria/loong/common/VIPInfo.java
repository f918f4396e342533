package com.galvoria.loong.common;

public class VIPInfo {
	private int id;
	private int freeCount;
	private int payCount;
	private int payCost;

	public VIPInfo(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}

	public void setPayCost(int payCost) {
		this.payCost = payCost;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public int getPayCount() {
		return payCount;
	}

	public int getPayCost() {
		return payCost;
	}
}

/*
 * Holds one VIP level's free and paid counts for a setting; the total is their sum.
 */
package com.galvoria.loong.common;

public class VIPLevelInfo {
	private int vipLevel;
	private int freeCount;
	private int payCount;

	public VIPLevelInfo(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}

	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	public void setPayCount(int payCount) {
		this.payCount = payCount;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public int getFreeCount() {
		return freeCount;
	}

	public int getPayCount() {
		return payCount;
	}
	
	/**
	 * Adds paid and free counts, e.g. 2 paid plus 3 free gives 5.
	 */
	public int getTotalCount(){
		return payCount + freeCount;
	}
}

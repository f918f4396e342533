/*
 * Keeps one membership record: a flag byte, given to the constructor, for the membership kind,
 * plus member, annual, level and luxury values that update fills from an int array.
 */
package com.galvoria.loong.common.data;

public class TencentVipInfo {
	public static final byte VIP_FLAG_VIP = 0x01;
	public static final byte VIP_FLAG_BLUE = 0x04;
	public static final byte VIP_FLAG_RED = 0x08;
	/**
	 * 当前QQ用户绑定了哪种QQ会员,0x01表示QQ会员,0x04表示蓝钻,0x08表示红钻;
	 */
	private byte flag = VIP_FLAG_VIP;
	/**
	 * 是否是会员
	 */
	private boolean isVip = false;
	/**
	 * 是否是年费
	 */
	private boolean isYear = false;
	/**
	 * 等级
	 */
	private int level = 0;
	/**
	 * 是否是豪华
	 */
	private boolean isLuxury = false;

	public TencentVipInfo(byte type) {
		this.flag = type;
	}

	/**
	 * Needs at least four entries in the order member, annual, level, luxury. Flags are true only
	 * when exactly 1, so {1,0,5,1} gives a level-5 luxury member that is not annual.
	 */
	public void update(int[] vipInfo) {
		this.isVip = vipInfo[0] == 1;
		this.isYear = vipInfo[1] == 1;
		this.level = vipInfo[2];
		this.isLuxury = vipInfo[3] == 1;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public boolean isYear() {
		return isYear;
	}

	public void setYear(boolean isYear) {
		this.isYear = isYear;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isLuxury() {
		return isLuxury;
	}

	public void setLuxury(boolean isLuxury) {
		this.isLuxury = isLuxury;
	}

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

}

/*
 * Plain holder for one inlay stone's values, filled in one call by loadStoneInlaidData or one
 * value at a time through public fields and setters.
 */
package com.galvoria.loong.common.data;

public class StoneInlaidData
{
	/**
	 * Fields are public, and the setters only assign, so direct writes and setter calls have the
	 * same effect.
	 */
	public int stoneValue;
	public int stonekind;// 石头种类
	public int stoneLevel;// 石头等级
	public int stoneId;
	public int stoneCount;
	public int stoneCurrCount;
	public String stoneNeedEquipName;
	public int stoneIconID;
	public int stoneDownloadMoney;
	public byte stonekey;
	public StoneInlaidData()
	{

	}
	/**
	 * Parameter order differs from field declaration order, so callers must follow this signature:
	 * stoneId comes before stoneCurrCount, and stoneCount and stoneLevel follow stoneIconID.
	 * stoneDownloadCurrCount is stored in stoneDownloadMoney.
	 */
	public void loadStoneInlaidData(int stoneValue, int stonekind, int stoneId, int stoneCurrCount,
			String stoneNeedEquipName, int stoneIconID, int stoneCount, int stoneLevel, int stoneDownloadCurrCount, byte stonekey){
		this.stoneValue = stoneValue;
		this.stonekind = stonekind;
		this.stoneId = stoneId;
		this.stoneCurrCount = stoneCurrCount;
		this.stoneNeedEquipName = stoneNeedEquipName;
		this.stoneIconID = stoneIconID;
		this.stoneCount = stoneCount;
		this.stoneLevel = stoneLevel;
		this.stoneDownloadMoney = stoneDownloadCurrCount;
		this.stonekey = stonekey;
	}
	public int getStoneIconID() {
		return stoneIconID;
	}
	public String getStoneNeedEquipName() {
		return stoneNeedEquipName;
	}

	public byte getStonekey() {
		return stonekey;
	}
	public void setStonekey(byte stonekey) {
		this.stonekey = stonekey;
	}
	public int getStoneValue() {
		return stoneValue;
	}
	public void setStoneValue(int stoneValue) {
		this.stoneValue = stoneValue;
	}
	public int getStonekind() {
		return stonekind;
	}
	public void setStonekind(int stonekind) {
		this.stonekind = stonekind;
	}
	public int getStoneLevel() {
		return stoneLevel;
	}
	public void setStoneLevel(int stoneLevel) {
		this.stoneLevel = stoneLevel;
	}
	public int getStoneId() {
		return stoneId;
	}
	public void setStoneId(int stoneId) {
		this.stoneId = stoneId;
	}
	public int getStoneCount() {
		return stoneCount;
	}
	public void setStoneCount(int stoneCount) {
		this.stoneCount = stoneCount;
	}
	public int getStoneCurrCount() {
		return stoneCurrCount;
	}
	public void setStoneCurrCount(int stoneCurrCount) {
		this.stoneCurrCount = stoneCurrCount;
	}
	/**
	 * Reads stoneDownloadMoney, the field loadStoneInlaidData fills from stoneDownloadCurrCount;
	 * setStoneDownloadCurr writes the same field.
	 */
	public int getStoneDownloadCurr() {
		return stoneDownloadMoney;
	}
	public void setStoneDownloadCurr(int stoneDownloadCurr) {
		this.stoneDownloadMoney = stoneDownloadCurr;
	}

}

/*
 * Mutable record of one claimable gift entry. It holds the entry's id and time value, how many
 * game items, fates and pets it contains, how many times it has been claimed against the total,
 * and a presence flag. Every field has a plain getter and setter with no checks.
 */
package com.talritia.loong.ui.frm.data;

public class PrizeItemData
{
	private int prizeIndex; // 礼品领取ID
	private int prizeData; // 领取时间

	/**
	 * The three counts are bytes, so each ranges from -128 to 127.
	 */
	private byte prizeGameItemCount;// 物品
	private byte prizeFateCount;// 宿命
	private byte prizePetCount;// 宠物

	private int getPrizeTimes; // 已领礼包次数
	private int getPrizeAllTimes; // 总需领取次数
	
	/**
	 * Only the values 1 and 0 carry a stated meaning; nothing here restricts the value to them.
	 */
	private int getPrizeState; // 领取状态，1为有该项，0为无
	

	public int getPrizeIndex()
	{
		return prizeIndex;
	}

	public void setPrizeIndex(int prizeIndex)
	{
		this.prizeIndex = prizeIndex;
	}

	public int getPrizeData()
	{
		return prizeData;
	}

	public void setPrizeData(int prizeData)
	{
		this.prizeData = prizeData;
	}

	public byte getPrizeGameItemCount()
	{
		return prizeGameItemCount;
	}

	public void setPrizeGameItemCount(byte prizeGameItemCount)
	{
		this.prizeGameItemCount = prizeGameItemCount;
	}

	public byte getPrizeFateCount()
	{
		return prizeFateCount;
	}

	public void setPrizeFateCount(byte prizeFateCount)
	{
		this.prizeFateCount = prizeFateCount;
	}

	public byte getPrizePetCount()
	{
		return prizePetCount;
	}

	public void setPrizePetCount(byte prizePetCount)
	{
		this.prizePetCount = prizePetCount;
	}

	public int getGetPrizeTimes()
	{
		return getPrizeTimes;
	}

	public void setGetPrizeTimes(int getPrizeTimes)
	{
		this.getPrizeTimes = getPrizeTimes;
	}

	public int getGetPrizeAllTimes()
	{
		return getPrizeAllTimes;
	}

	public void setGetPrizeAllTimes(int getPrizeAllTimes)
	{
		this.getPrizeAllTimes = getPrizeAllTimes;
	}

	public int getGetPrizeState()
	{
		return getPrizeState;
	}

	public void setGetPrizeState(int getPrizeState)
	{
		this.getPrizeState = getPrizeState;
	}

}

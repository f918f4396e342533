/*
 * Holds one attribute's percentage bonus and its per-level multipliers, and turns a base value
 * into a bonus amount.
 */
package com.talritia.loong.ui.frm.data;

public class DeityBeastDataItem
{
	private byte attr;// 属性编号
	private int percent;// 百分比
	private int[] percentLevel;// 百分比等级

	public DeityBeastDataItem(byte attr, int percent, int[] percentLevel)
	{
		this.attr = attr;
		this.percent = percent;
		this.percentLevel = percentLevel;
	}

	public int getAttrAdd(int attrValue, int level)
	{
		// Levels outside 1..percentLevel.length keep the default 1, which skips level scaling:
		// percent 20 on base 500 gives 100, and at level 2 with percentLevel[1] = 15000 gives 100
		// × 15000 / 10000 = 150.
		int levelPercent = 1;
		if(level > 0 && level <= percentLevel.length)
		{
			levelPercent = percentLevel[level - 1];
		}
		double ret = (double)(percent * attrValue) /100;
		if(levelPercent != 1)
		{
			ret = (ret * (levelPercent)) / 10000;
		}
		return (int)ret;
	}
	
	public byte getAttr()
	{
		return attr;
	}
	
	public int getPercent()
	{
		return percent;
	}
	
	public int[] getPercentLevel()
	{
		return percentLevel;
	}
}

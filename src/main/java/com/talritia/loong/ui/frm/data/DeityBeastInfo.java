/*
 * Row of level-up requirements for one deity-beast level, built by DeityBeastData from four ints
 * and matched on numenLevel.
 */
package com.talritia.loong.ui.frm.data;

public class DeityBeastInfo
{
	/**
	 * Key that getNumenLevelUpInfo compares against the requested level.
	 */
	private int numenLevel;
	private int numenSoul;// 共用灵气
	private int money;// 仙金
	private int playerLevel;// 等级要求
	
	public DeityBeastInfo(int numenLevel, int numenSoul, int money, int playerLevel)
	{
		this.numenLevel = numenLevel;
		this.numenSoul = numenSoul;
		this.money = money;
		this.playerLevel = playerLevel;
	}
	
	public int getNumenLevel()
	{
		return numenLevel;
	}

	public int getNumenSoul()
	{
		return numenSoul;
	}

	public int getMoney()
	{
		return money;
	}

	public int getPlayerLevel()
	{
		return playerLevel;
	}
}

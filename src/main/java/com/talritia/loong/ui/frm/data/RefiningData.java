/*
 * Holds the state of one property-locking step for an item: the locked property, its level and
 * lock count, the guild points it costs, the lock result, and the player's coin and stone
 * balances. It also keeps an ordered list of PropertyData entries. The list only grows through
 * addPropertyData and is read by position through getPropertyData. The scalar fields are
 * independent get/set pairs with no checks or links between them.
 */
package com.talritia.loong.ui.frm.data;

import java.util.ArrayList;
import java.util.List;

public class RefiningData {
	/**
	 * Entries keep insertion order, so the index passed to getPropertyData follows the order of
	 * addPropertyData calls; nothing here removes or clears entries.
	 */
	private List<PropertyData> everyPropertyData = new ArrayList<PropertyData>();
	
	int	id;			// 锁定的属性ID
	String	name;		// 锁定属性名
	int curLevel;		// 属性的等级，使用此值判断属性档次
	int count;			// 锁定星等(该属性已经锁定的次数)
	long needGuild;		// 本次锁定所需公会点数
	int result;			// 锁定结果
	int itemId;			// 道具的实例ID
	int coinCount;		// 银币
	int freeCount;		// 精炼石
	int enableNeedCoins;// 银币是否足够
	int enableNeedCoins4;//精魄是否足够
	public void addPropertyData(PropertyData pd) {
		this.everyPropertyData.add(pd);
	}
	
	/**
	 * Any index outside 0..size-1 returns null instead of throwing, e.g. idx 3 on a list of three
	 * entries gives null, so callers must check for null.
	 */
	public PropertyData getPropertyData(int idx) {
		if (idx < 0 || idx >= everyPropertyData.size())
			return null;
		return everyPropertyData.get(idx);
	}
	

	public int getCoinCount() {
		return coinCount;
	}

	
	public void setCoinCount(int coinCount) {
		this.coinCount = coinCount;
	}

	
	public int getFreeCount() {
		return freeCount;
	}

	
	public void setFreeCount(int freeCount) {
		this.freeCount = freeCount;
	}

	
	public int getEnableNeedCoins() {
		return enableNeedCoins;
	}

	
	public void setEnableNeedCoins(int enableNeedCoins) {
		this.enableNeedCoins = enableNeedCoins;
	}

	
	public int getId() {
		return id;
	}

	
	public void setId(int id) {
		this.id = id;
	}

	
	public int getCurLevel() {
		return curLevel;
	}

	
	public void setCurLevel(int curLevel) {
		this.curLevel = curLevel;
	}

	
	public String getName() {
		return name;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public int getCount() {
		return count;
	}

	
	public void setCount(int count) {
		this.count = count;
	}

	
	public long getNeedGuild() {
		return needGuild;
	}

	
	public void setNeedGuild(long needGuild) {
		this.needGuild = needGuild;
	}

	
	public int getResult() {
		return result;
	}

	
	public void setResult(int result) {
		this.result = result;
	}

	
	public int getItemId() {
		return itemId;
	}

	
	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	
	public int getEnableNeedCoins4() {
		return enableNeedCoins4;
	}

	
	public void setEnableNeedCoins4(int enableNeedCoins4) {
		this.enableNeedCoins4 = enableNeedCoins4;
	}
}

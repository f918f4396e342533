/*
 * Holds a VIP-driven setting's per-level info keyed by level. Lookups fall back to the nearest
 * lower level that has an entry.
 */
package com.galvoria.loong.common;

import android.util.SparseArray;

public class VIPSetting {
	
	private int id;
	private int type;
	
	private SparseArray<VIPLevelInfo> levelInfo = new SparseArray<VIPLevelInfo>();
	
	public VIPSetting(int id,int type) {
		this.id = id;
		this.type = type;
	}

	public int getMaxLevel(){
		// Returns 0 when there are no entries or when every key is 0 or below.
		int max = 0;
		for (int i = 0; i < levelInfo.size(); i++) {
			int key = levelInfo.keyAt(i);
			
			if(key > max)
				max = key;
		}
		return max;
	}
	
	public void addLevelInfo(VIPLevelInfo info){
		// A second entry for the same level replaces the first.
		levelInfo.put(info.getVipLevel(), info);
	}
	
	public VIPLevelInfo getLevelInfo(int level){
		VIPLevelInfo ret =  levelInfo.get(level);
		
		if(ret == null){
			// fall back to the nearest lower level that has an entry
			for(int i=level-1;i>=0;i--){
				ret = levelInfo.get(i);
				
				if(ret != null)
					return ret;
			}
			return null;
		}
		
		return ret;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public SparseArray<VIPLevelInfo> getLevelInfo() {
		// Returns the internal array itself, so changes made through it change this setting.
		return levelInfo;
	}
	
}

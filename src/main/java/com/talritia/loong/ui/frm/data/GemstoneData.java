/*
 * Loads gem settings grouped by gem kind and looks up per-level entries by 1-based position.
 * loadGemstoneData reads a short count of kinds, then for each kind an int kind and an int row
 * count, then five ints per row, and stores each kind's rows in order in gemData. gemDataItem,
 * getAttrInfo and getQualityInfo treat level N as the Nth row of that kind's list. getAttrName
 * maps attribute types to localized labels used in GemstoneDataItem tips.
 */
package com.talritia.loong.ui.frm.data;

import com.talritia.loong.R;
import com.galvoria.loong.common.Utilities;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GemstoneData {
	
	public Map<Integer,List<GemstoneDataItem>> gemData = new HashMap<Integer,List<GemstoneDataItem>>();
	/**
	 * Only holds the kind of the last group read.
	 */
	private int gemKind;  // 宝石类型
	private Map<Integer,GemstoneDataItem> itemData = new HashMap<Integer,GemstoneDataItem>();
	
	// 读取宝石配置数据表
	public void loadGemstoneData(DataInputStream dis){
		try{
			short gemstoneLength = dis.readShort();     // 宝石列表数据长度
			for(int i = 0; i < gemstoneLength; i++){
				gemKind = dis.readInt();                // 宝石类型
				int length = dis.readInt();             // 该类型宝石包含的等级数量
				List<GemstoneDataItem> items = new ArrayList<GemstoneDataItem>();
				for(int j = 0; j < length; j++){
					int kind = dis.readInt();      // 类型
					// The second int of each row is read and dropped; the third is what gets
					// stored as the item's level.
					dis.readInt();                 // 级别,无用
					int level = dis.readInt();     // 下一级别
					int attr = dis.readInt();      // 属性加成
					int quality = dis.readInt();   // 耐久度
					
					GemstoneDataItem data = new GemstoneDataItem();
					data.load(kind, level ,attr, quality);
					items.add(data);
				}
				// A repeated kind replaces its earlier list; on IOException, kinds already read
				// stay in gemData.
				gemData.put(gemKind, items);	
			}
		}catch(IOException e){
			e.printStackTrace ();
		}
	}
	
	public GemstoneDataItem gemDataItem(int kind,int level){
		// Returns null when the kind is unknown or level is below 1 or beyond the row count; level
		// 2 returns the second row.
		GemstoneDataItem data = null;
		if(gemData.containsKey(kind)){
			List<GemstoneDataItem> item = gemData.get(kind);
			for(int i = 0; i < item.size(); i++){
				if(i + 1 == level){
					data = item.get(i);
				}
			}
		}	
		return data;
	}
	
	/**
	 *功能：在数据表中查找已知宝石级别的宝石属性加成
	 *@param kind 宝石类型
	 *@param level 该宝石的级别
	 *@return 宝石属性, 找不到时为-1
	 */
	public int getAttrInfo(int kind,int level){
		
		if(gemData.containsKey(kind)){
			List<GemstoneDataItem> item = gemData.get(kind);
			for(int i = 0; i < item.size(); i++){
				if(i + 1 == level){
					return item.get(i).getGemAttr();
				}
			}
		}
		// A miss yields -1 here but 0 from getQualityInfo.
		return -1;
	}
	
	public int getQualityInfo(int kind,int level){
		
		if(gemData.containsKey(kind)){
			List<GemstoneDataItem> item = gemData.get(kind);
			for(int i = 0; i < item.size(); i++){
				if(i + 1 == level){
					return item.get(i).getGemQuatily();
				}
			}
		}
		return 0;
	}
	
	public String getAttrName(int type){
		// Types other than 1 to 6 return an empty string.
		String attrname = "";
		switch(type){
		case 1:
			attrname = Utilities.getLocalizeString (R.string.GemstoneData_hpGem);
			break;
		case 2:
		    attrname = Utilities.getLocalizeString (R.string.GemstoneData_wugongGem);
		    break;
		case 3:
			attrname = Utilities.getLocalizeString (R.string.GemstoneData_fagongGem);
			break;
		case 4:
			attrname = Utilities.getLocalizeString (R.string.GemstoneData_wufangGem);
			break;
		case 5:
			attrname = Utilities.getLocalizeString (R.string.GemstoneData_fafangGem);
			break;
		case 6:
			attrname = Utilities.getLocalizeString (R.string.GemstoneData_xiangongGem);
			break;
	    default: break;
		}
		return attrname;
	}

}

/*
 * Parses a binary table of deity-beast settings into three maps and answers level-up and
 * attribute-bonus queries from them. loadDeityBeastData must run first. It reads three sections in
 * order from one stream: base attribute values, per-beast percentage bonuses and per-beast
 * level-up requirements. getNumenAddAttributes combines the first two maps, passing each base
 * value to DeityBeastDataItem.getAttrAdd, while getNumenLevelUpInfo scans the third.
 */
package com.talritia.loong.ui.frm.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeityBeastData
{
	/**
	 * Base value per attribute code; getAttrTotalValue reads it.
	 */
	private Map<Byte, Integer> attrMap = new HashMap<Byte, Integer>();
	private Map<Integer, List<DeityBeastDataItem>> attrAddMap = new HashMap<Integer, List<DeityBeastDataItem>>();
	private Map<Integer, List<DeityBeastInfo>> levelupMap = new HashMap<Integer, List<DeityBeastInfo>>();
	
	public DeityBeastData()
	{
	
	}
	
	public void loadDeityBeastData(byte[] data)
	{
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		
		// Fresh maps are assigned before reading, so earlier data is discarded even if the read
		// then fails; an IOException leaves whatever was parsed up to that point.
		attrMap = new HashMap<Byte, Integer>();
		attrAddMap = new HashMap<Integer, List<DeityBeastDataItem>>();
		levelupMap = new HashMap<Integer, List<DeityBeastInfo>>();
		
		try
		{
			
			// Section counts are signed bytes, so a section holds at most 127 entries; a byte of
			// 128 or more reads as negative and its loop is skipped.
			byte size = dis.readByte();
			for(int i = 0; i < size; i++)
			{
				byte key = dis.readByte();
				int value = dis.readInt();
				attrMap.put(key, value);
			}
			
			// 属性加成百分比
			size = dis.readByte();
			for(int i = 0; i < size; i++)
			{
				// The beast id is one byte widened to an int key; a repeated id replaces the
				// earlier list.
				int id = dis.readByte();
				byte isize = dis.readByte();
				List<DeityBeastDataItem> items = new ArrayList<DeityBeastDataItem>();
				for(int j = 0; j < isize; j++)
				{
					byte attr = dis.readByte();
					int percent = dis.readInt();
					byte levelSize = dis.readByte();
					int[] percentLevel = new int[levelSize];
					for(int k = 0; k < levelSize; k++)
					{
						percentLevel[k] = dis.readInt();
					}
					DeityBeastDataItem item = new DeityBeastDataItem(attr,
							percent, percentLevel);
					items.add(item);
				}
				attrAddMap.put(id, items);
			}
			
			// 升级所需要的条件
			size = dis.readByte();
			for(int i = 0; i < size; i++)
			{
				int id = dis.readByte();
				byte isize = dis.readByte();
				List<DeityBeastInfo> items = new ArrayList<DeityBeastInfo>();
				for(int j = 0; j < isize; j++)
				{
					int numenLevel = dis.readInt();
					int numenSoul = dis.readInt();
					int money = dis.readInt();
					int playerLevel = dis.readInt();
					DeityBeastInfo info = new DeityBeastInfo(numenLevel,
							numenSoul, money, playerLevel);
					items.add(info);
				}
				levelupMap.put(id, items);
			}
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}
	
	// 根据等级获得灵兽升级所需要的信息
	public DeityBeastInfo getNumenLevelUpInfo(int numenId, int level)
	{
		// numenId must have been loaded, or get returns null and the loop throws. Returns the
		// first row whose level equals level, or null when none matches.
		List<DeityBeastInfo> infos = levelupMap.get(numenId);
		DeityBeastInfo info = null;
		for(DeityBeastInfo tmp : infos)
		{
			if(tmp.getNumenLevel() == level)
			{
				info = tmp;
				break;
			}
		}
		return info;
	}
	
	// 根据灵兽等级/基数属性获得灵兽对应的各属性加成
	public Map<Byte, Integer> getNumenAddAttributes(int numenId, int numenLevel)
	{
		Map<Byte, Integer> ret = new HashMap<Byte, Integer>();
		List<DeityBeastDataItem> items = attrAddMap.get(numenId);
		for(DeityBeastDataItem item : items)
		{
			byte attr = item.getAttr();
			// An attribute with no base value counts as 0, so its bonus comes out as 0.
			int total = getAttrTotalValue(attr);
			int value = item.getAttrAdd(total, numenLevel);
			ret.put(attr, value);
		}
		return ret;
	}
	
	private int getAttrTotalValue(byte attr)
	{
		Integer ret = attrMap.get(attr);
		if(ret == null)
			ret = 0;
		return ret;
	}
}

/*
 * Holds one gem-synthesis recipe decoded from a fixed binary record. The record gives the gem's
 * kind and level and how many gems are needed at what cost. It also gives the ids and icons of the
 * source gem and of the gem it produces.
 */
package com.talritia.loong.ui.frm.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class GemstoneSyntheticData {
	
	private int   gemKind;          // 宝石类型
	private int   gemLevel;         // 宝石级别
	private byte  gemState;         // 4/5个同等级的宝石
	private int   gemCount;         // 合成需要的数量
	private int   gemCost;          // 合成金钱数
	private int   gemId;            // 宝石Id
	private int   gemIconId;        // 宝石图标Id
	private int   gemNextId;        // 下一级别宝石Id
	private int   gemNextIconId;    // 下一级别宝石图标Id
	
	public void loadGemstoneListData(byte[] data) {
		
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		
		// Record layout is two ints, one byte, then six ints, 33 bytes in all. An IOException is
		// ignored, so fields read before it take the new values and the rest keep their previous
		// ones.
		try {
			gemKind = dis.readInt(); 
			gemLevel = dis.readInt();
			gemState = dis.readByte(); 
			gemCount = dis.readInt();
			gemCost = dis.readInt();
			gemId = dis.readInt();
			gemIconId = dis.readInt();
			gemNextId = dis.readInt();
			gemNextIconId = dis.readInt();
		
		} catch (IOException e) { 
	    }
	}

	/* 下一级别宝石id值 */ 
	public int getGemNextId() {
		return gemNextId;
	}

	/* 宝石Id值 */
	public int getGemId() {
		return gemId;
	}

	/* 宝石类型 */
	public int getGemKind() {
		return gemKind;
	}

	/* 宝石级别 */ 
	public int getGemLevel() {
		return gemLevel;
	}

	/* 4/5个同等级的宝石 */ 
	public byte getGemState() {
		return gemState;
	}

	/* 合成所需宝石数量 */ 
	public int getGemCount() {
		return gemCount;
	}

	/* 合成所需金钱数量 */ 
	public int getGemCost() {
		return gemCost;
	}
	/* 合成所需宝石对应角色图标id */
	public int getGemIconId() { 
		return gemIconId;
	}
	
	/* 合成成功后，生成的新宝石的图标id */
	public int getGemNextIconId() {
		return  gemNextIconId;
	}
}

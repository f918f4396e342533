/*
 * Holds a recall activity's data, which loadPrizeInfo reads from a binary stream as a condition
 * text, a prize list of three kinds and two short counters; the accessors expose these fields.
 */
package com.talritia.loong.function.data;

import com.talritia.loong.ui.IShowable;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 召回oldUser
 * 
 */
public class RecallOldUserData {

	/** 活动相关条件 */
	private String strCondition;

	/** 奖励的物品 */
	private List<IShowable> prizelist = new ArrayList<IShowable>();

	/** 召回oldUser的次数 */
	private short recallCount;

	/** 召回OldUser的最大数量 */
	private short recallMaxCount;

	public String getStrCondition() {
		return strCondition;
	}

	public void setStrCondition(String strCondition) {
		this.strCondition = strCondition;
	}

	public List<IShowable> getPrizelist() {
		return prizelist;
	}

	public void setPrizelist(List<IShowable> prizelist) {
		this.prizelist = prizelist;
	}

	public short getRechallCount() {
		return recallCount;
	}

	public void setRechallCount(short rechallCount) {
		this.recallCount = rechallCount;
	}

	public short getRechallMaxCount() {
		return recallMaxCount;
	}

	public void setRechallMaxCount(short rechallMaxCount) {
		this.recallMaxCount = rechallMaxCount;
	}

	/**
	 * 获取奖励相关
	 * 
	 * @param segment
	 */
	public void loadPrizeInfo(DataInputStream segment) {
		try {
			strCondition = segment.readUTF();
			// Each prize group starts with a signed byte count; a count of 128 or more reads as
			// negative, so that loop runs zero times.
			byte itemDatasize = segment.readByte();
			for (int j = 0; j < itemDatasize; j++) {
				GameItem gi = new GameItem();
				gi.load(segment);
				// Prizes are appended without clearing, so a second call keeps the earlier prizes;
				// the order is items, then fates, then companions.
				prizelist.add(gi);
			}

			byte fateDataSize = segment.readByte();
			for (int k = 0; k < fateDataSize; k++) {
				Fate fate = new Fate();
				fate.load(segment);
				prizelist.add(fate);
			}

			byte companionSize = segment.readByte();
			for (int l = 0; l < companionSize; l++) {
				CompanionData comp = new CompanionData();
				comp.load(segment);
				prizelist.add(comp);
			}

			recallCount = segment.readShort();
			recallMaxCount = segment.readShort();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}

/*
 * Parses the seven-day login reward segment into a map of per-day reward data. The current day,
 * function-open flag and claim value are also copied into GlobalVar under fixed keys. Each day's
 * items, fates and companions go into one IShowable list in that order, keyed by the day number as
 * a string.
 */
package com.talritia.loong.ui.frm.data;

import com.talritia.loong.ui.IShowable;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivitySevenLoginData {

	private byte currentDay;
	private Map<String, ActivitySevenLoginItemData> prizeData;
	
	private byte lingQu = 0;
	
	private byte functionOpen;
	
	
	
	public byte getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(byte currentDay) {
		this.currentDay = currentDay;
	}
	
	
	/**
	 * Returns the byte value widened to int.
	 */
	public int getLingQu() {
		return lingQu;
	}

	/**
	 * Any exception is printed. A failure before the map is replaced keeps the previous map, and a
	 * failure inside the loop leaves a partly filled new map.
	 */
	public void loadPrizeInfo(UWAPSegment segment) {
			
			try {
				currentDay = segment.readByte();
				functionOpen = segment.readByte();
				lingQu = segment.readByte();
				
				// Written to GlobalVar right after reading, so these values are already published
				// if later parsing fails.
				GlobalVar.setGlobalValue("ActivitySevenLoginMenuItem_LingQuCont", lingQu);
				GlobalVar.setGlobalValue("ActivitySevenLoginMenuItem_FunctionOpen", functionOpen);
				
				
				short size = segment.readShort();
				
				// A new map replaces the old one on every load instead of merging into it.
				prizeData = new HashMap<String, ActivitySevenLoginItemData>();
				for ( int i = 0; i < size; i++ ) {
					ActivitySevenLoginItemData itemData = new ActivitySevenLoginItemData();
					List<IShowable> list = new ArrayList<IShowable>();
					
					ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
					DataInputStream dis = new DataInputStream(bis);
					
					byte itemDatasize = dis.readByte();

					for ( int j = 0; j < itemDatasize; j++ ) {
						GameItem gi = new GameItem();
						gi.load(dis);
						list.add(gi);
					}
					
					byte fateDataSize = dis.readByte();
					
					for ( int k = 0; k < fateDataSize; k++ ) {
						Fate fate = new Fate();
						fate.load(dis);
						list.add(fate);
					}
					
					byte companionSize = dis.readByte();
					
					for ( int l = 0; l < companionSize; l++ ) {
						CompanionData comp = new CompanionData();
						comp.load(dis);
						list.add(comp);
					}
					
					byte day = dis.readByte();
					byte activityState = dis.readByte();
					
					itemData.setDay(day);
					itemData.setList(list);
					itemData.setActivityBtn(activityState);
					
					// The key is the decimal text of the day, for example day 3 becomes "3". A
					// repeated day overwrites the earlier entry.
					prizeData.put(String.valueOf(day), itemData);
				}
				
			
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}

	public Map<String, ActivitySevenLoginItemData> getPrizeData() {
		return prizeData;
	}

	public void setPrizeData(Map<String, ActivitySevenLoginItemData> prizeData) {
		this.prizeData = prizeData;
	}

	/**
	 * One day's rewards: the day number, the mixed award list and the raw button state byte from
	 * the segment.
	 */
	public static class ActivitySevenLoginItemData {
		private byte day;
		private List<IShowable> list;
		private byte activityBtn;
	
		/**
		 * @return the day
		 */
		public byte getDay() {
			return day;
		}
		/**
		 * @param day the day to set
		 */
		public void setDay(byte day) {
			this.day = day;
		}
		
		public byte getActivityBtn() {
			return activityBtn;
		}
		/**
		 * @param activityBtn the activityBtn to set
		 */
		public void setActivityBtn(byte activityBtn) {
			this.activityBtn = activityBtn;
		}
		/**
		 * @return the list
		 */
		public List<IShowable> getList() {
			return list;
		}
		/**
		 * @param list the list to set
		 */
		public void setList(List<IShowable> list) {
			this.list = list;
		}
		
		
		
	}

	public void setLingQu(byte lingQu) {
		this.lingQu = lingQu;
	}

	public byte getFunctionOpen() {
		return functionOpen;
	}

	public void setFunctionOpen(byte isFunctionOpen) {
		this.functionOpen = isFunctionOpen;
	}
}

/*
 * Holds the reward data of one joined activity in static collections that every instance and the
 * UI read. loadPrizeInfo reads one server segment into award maps keyed by prize value, and sorts
 * each entry's PrizeItemData into a list chosen by its prize index. loadPrizeInfoExchange first
 * wipes the exchange state, then fills the exchange maps keyed by entry position and
 * FrmActivityExchange.jiangLiRightVector in step with them. The list getters return null rather
 * than an empty list. The clear methods reset the shared state between loads.
 */
package com.talritia.loong.ui.frm.data;

import com.talritia.loong.ui.frm.FrmActivityExchange;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActivityJoinData {
	
	/**
	 * Static, yet both loaders assign it through this, so the latest load wins for all instances.
	 */
	public static int id; //活动id
	public static List<PrizeItemData> prizeOnceData = new ArrayList<PrizeItemData>();
	public static List<PrizeItemData> prizeContinuationData = new ArrayList<PrizeItemData>();
	public static List<PrizeItemData> prizeUpLevelData = new ArrayList<PrizeItemData>();
	public static List<PrizeItemData> prizeRankingData = new ArrayList<PrizeItemData>();
	public static List<PrizeItemDataExchange> exchangeData = new ArrayList<PrizeItemDataExchange>();
	/**
	 * Keyed by the entry's position in the exchange segment (0, 1, 2...), not by exchangeId.
	 */
	public static Map<Integer, List<GameItem>> exchangeItemData = new HashMap<Integer, List<GameItem>>();
	public static Map<Integer, List<Fate>> exchangeFateData = new HashMap<Integer, List<Fate>>();
	public static Map<Integer, List<CompanionData>> exchangeCompanionDataData = new HashMap<Integer, List<CompanionData>>();
	
	/**
	 * Keyed by prizeValue, so entries that share a prize value pool their awards into one list.
	 */
	private static Map<Integer, List<GameItem>> allDataItem = new HashMap<Integer, List<GameItem>>();
	private static Map<Integer, List<Fate>> allDataFate = new HashMap<Integer, List<Fate>>();
	private static Map<Integer, List<CompanionData>> allDataComp = new HashMap<Integer, List<CompanionData>>();
	
	public static List<PrizeItemData> accumulativeTopUpData = new ArrayList<PrizeItemData>();
	
	private int openui; //是否是打开的UI界面
	private String uiClass; //打开的UI类名
	
	
	
	private static int rankListState;//排行榜状态
	
	
	/**
	 * @return the uiClass
	 */
	public String getUiClass() {
		return uiClass;
	}
	/**
	 * @param uiClass the uiClass to set
	 */
	public void setUiClass(String uiClass) {
		this.uiClass = uiClass;
	}
	
	/**
	 * Returns null when nothing was stored under the index, so callers must check before
	 * iterating.
	 */
	public static List<GameItem> getItemsByAwardIndex(int index) {
		return !allDataItem.containsKey(index) ? null : allDataItem.get(index);
	}
	
	public static List<Fate> getFatesByAwardIndex(int index) {
		return !allDataFate.containsKey(index) ? null : allDataFate.get(index);
	}
	
	public static List<CompanionData> getCompsByAwardIndex(int index) {
		return !allDataComp.containsKey(index) ? null : allDataComp.get(index);
	}

	
	/**
	 * Creates the list on the first put for a key, then appends only when contains finds no equal
	 * object, so equals on the award type decides what counts as a duplicate.
	 */
	public void putItem(int key, GameItem gi) {
		if ( allDataItem.containsKey(key) ) {
			List<GameItem> ls = allDataItem.get(key);
			if ( !ls.contains(gi) ) {
				ls.add(gi);
			}
		} else {
			List<GameItem> lss = new ArrayList<GameItem>();
			
			lss.add(gi);
			allDataItem.put(key, lss);
		}
	}
	
	/**
	 * Same create-or-append rule as putItem, applied to fates.
	 */
	public void putFate(int key, Fate gi) {
		if ( allDataFate.containsKey(key) ) {
			List<Fate> ls = allDataFate.get(key);
			
			if ( !ls.contains(gi) ) {
				ls.add(gi);
			}
		} else {
			List<Fate> lss = new ArrayList<Fate>();
			
			lss.add(gi);
			allDataFate.put(key, lss);
		}
	}
	
	/**
	 * Same create-or-append rule as putItem, applied to companions.
	 */
	public void putComp(int key, CompanionData gi) {
		if ( allDataComp.containsKey(key) ) {
			List<CompanionData> ls = allDataComp.get(key);
			
			if ( !ls.contains(gi) ) {
				ls.add(gi);
			}
		} else {
			List<CompanionData> lss = new ArrayList<CompanionData>();
			
			lss.add(gi);
			allDataComp.put(key, lss);
		}
	}
	
	/**
	 * The exchange variants use the same create-or-append rule on the exchange maps, whose keys
	 * are entry positions.
	 */
	public void putExchangeItem(int key, GameItem gi) {
		if ( exchangeItemData.containsKey(key) ) {
			List<GameItem> ls = exchangeItemData.get(key);
			if ( !ls.contains(gi) ) {
				ls.add(gi);
			}
		} else {
			List<GameItem> lss = new ArrayList<GameItem>();
			
			lss.add(gi);
			exchangeItemData.put(key, lss);
		}
	}
	
	public void putExchangeFate(int key, Fate gi) {
		if ( exchangeFateData.containsKey(key) ) {
			List<Fate> ls = exchangeFateData.get(key);
			
			if ( !ls.contains(gi) ) {
				ls.add(gi);
			}
		} else {
			List<Fate> lss = new ArrayList<Fate>();
			
			lss.add(gi);
			exchangeFateData.put(key, lss);
		}
	}
	
	public void putExchangeComp(int key, CompanionData gi) {
		if ( exchangeCompanionDataData.containsKey(key) ) {
			List<CompanionData> ls = exchangeCompanionDataData.get(key);
			
			if ( !ls.contains(gi) ) {
				ls.add(gi);
			}
		} else {
			List<CompanionData> lss = new ArrayList<CompanionData>();
			
			lss.add(gi);
			exchangeCompanionDataData.put(key, lss);
		}
	}
	
	/**
	 * Nothing is cleared first, so entries append to the existing lists and maps; callers reset
	 * with the clear methods before reloading. An IOException is printed, and whatever was parsed
	 * before the failure stays.
	 */
	public void loadPrizeInfo(UWAPSegment segment) {
		
		try {
			
			this.id = segment.readInt();
			openui = segment.readInt();
			uiClass = segment.readString();
			
			short size = segment.readShort();
			
			for ( int i = 0; i < size; i++ ) {
				// Each entry is its own byte block with its own stream, so the fields below are
				// read only within that block.
				ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
				DataInputStream dis = new DataInputStream(bis);
				
				int prizeIndex = dis.readInt();
				int prizeValue = dis.readInt();
				
				// The counts are signed bytes, so each award kind holds at most 127 entries per
				// prize.
				byte itemDatasize = dis.readByte();

				for ( int j = 0; j < itemDatasize; j++ ) {
					GameItem gi = new GameItem();
					gi.load(dis);
					// For example, an entry with prizeValue 50 adds its items under key 50, which
					// getItemsByAwardIndex(50) later returns.
					putItem(prizeValue, gi);
				}
				
				byte fateDataSize = dis.readByte();
				
				for ( int k = 0; k < fateDataSize; k++ ) {
					Fate fate = new Fate();
					fate.load(dis);
					putFate(prizeValue, fate);
				}
				
				byte companionSize = dis.readByte();
				
				for ( int l = 0; l < companionSize; l++ ) {
					CompanionData comp = new CompanionData();
					comp.load(dis);
					
					putComp(prizeValue, comp);
				}
				
				int curTimes = dis.readInt();
				int allTimes = dis.readInt();
				
				int getPrizeState = dis.readInt();
				
				PrizeItemData prizeitemdata = new PrizeItemData();
				prizeitemdata.setPrizeData(prizeValue);
				prizeitemdata.setPrizeGameItemCount(itemDatasize);
				prizeitemdata.setPrizeFateCount(fateDataSize);
				prizeitemdata.setPrizePetCount(companionSize);
				prizeitemdata.setGetPrizeTimes(curTimes);
				prizeitemdata.setGetPrizeAllTimes(allTimes);
				prizeitemdata.setGetPrizeState(getPrizeState);
				
				// Indices 1 to 5 pick the ranking, once, continuation, level-up and top-up lists.
				// Any other index drops the PrizeItemData, but its awards were already stored
				// above.
				switch (prizeIndex) {
				
					case 1: prizeRankingData.add(prizeitemdata);

					break;
					
					case 2: prizeOnceData.add(prizeitemdata);
					
					break;
					
					case 3: prizeContinuationData.add(prizeitemdata);
					
					break;
					
					case 4: prizeUpLevelData.add(prizeitemdata);
					
					break;
					
					case 5: accumulativeTopUpData.add(prizeitemdata);
					
					break;
				}
			}
			
			// The rank state follows all the entry blocks in the segment, so it can only be read
			// after the loop.
			rankListState = segment.readInt();
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike loadPrizeInfo, this replaces the old state. It clears the reward-vector and calls
	 * clearExchangeData, which also runs clearAllData and so wipes the prize lists and award maps
	 * too.
	 */
	public void loadPrizeInfoExchange(UWAPSegment segment) {
		
		try {
			
			// Must come before the loop: get(i) below assumes the vector starts empty, so slot i
			// belongs to entry i.
			FrmActivityExchange.jiangLiRightVector.clear();
			clearExchangeData();
			this.id = segment.readInt();
			openui = segment.readInt();
			uiClass = segment.readString();
			
			short size = segment.readShort();
			
			for ( int i = 0; i < size; i++ ) {
				ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
				DataInputStream dis = new DataInputStream(bis);
				
				int exchangeId = dis.readInt();
				
				byte itemDatasize = dis.readByte();

				for ( int j = 0; j < itemDatasize; j++ ) {
					GameItem gi = new GameItem();
					gi.load(dis);
					// The key is the loop index i, which keeps the exchange maps aligned with
					// jiangLiRightVector slots.
					putExchangeItem(i, gi);
				}
				
				byte fateDataSize = dis.readByte();
				
				for ( int k = 0; k < fateDataSize; k++ ) {
					Fate fate = new Fate();
					fate.load(dis);
					putExchangeFate(i, fate);
				}
				
				byte companionSize = dis.readByte();
				
				for ( int l = 0; l < companionSize; l++ ) {
					CompanionData comp = new CompanionData();
					comp.load(dis);
					
					putExchangeComp(i, comp);
				}
				
				
				// A slot is added for every entry before the type switch, even when no case
				// matches, so the indices stay aligned.
				FrmActivityExchange.jiangLiRightVector.add(new ArrayList());
				int type = dis.readInt();
				byte rightSize = dis.readByte();
				// Types 1 and 2 both load GameItems, 3 loads Fates and 4 loads CompanionData. Any
				// other type adds nothing to the slot.
				switch ( type ) {
					case 1: 
					case 2:
						for(int j = 0; j < rightSize; j++) {
							GameItem gi = new GameItem();
							gi.load(dis);
							FrmActivityExchange.jiangLiRightVector.get(i).add(gi);
						}
					break;
					case 3:
						for(int k = 0;k < rightSize; k++) {
							Fate fate = new Fate();
							fate.load(dis);
							FrmActivityExchange.jiangLiRightVector.get(i).add(fate);
						}
					break;
					case 4:
						for(int l = 0; l < rightSize; l++) {
							CompanionData comp = new CompanionData();
							comp.load(dis);
							FrmActivityExchange.jiangLiRightVector.get(i).add(comp);
						}
					break;
				}
				
				int curTimes = dis.readInt();
				int allTimes = dis.readInt();
				
				int getPrizeState = dis.readInt();
				
				PrizeItemDataExchange prizeitemdata = new PrizeItemDataExchange();
				prizeitemdata.setPrizeData(exchangeId);
				prizeitemdata.setPrizeGameItemCount(itemDatasize);
				prizeitemdata.setPrizeFateCount(fateDataSize);
				prizeitemdata.setPrizePetCount(companionSize);
				prizeitemdata.setGetPrizeTimes(curTimes);
				prizeitemdata.setGetPrizeAllTimes(allTimes);
				prizeitemdata.setGetPrizeState(getPrizeState);
				
				exchangeData.add( prizeitemdata);
			}
			
		} catch ( IOException e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the class named by uiClass and calls its no-argument constructor. An empty name does
	 * nothing. Any failure, including a null name or a missing class, is caught and printed.
	 */
	public void openUIClass() {
		try {
			if ( !uiClass.equals("") ) {
				Class<?> clazz = Class.forName(uiClass);
				clazz.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * These getters return null when the list is empty, not an empty list.
	 */
	public static List<PrizeItemData> getPrizeOnceData() {
		return prizeOnceData.size() > 0 ? prizeOnceData : null;
	}
	
	public static List<PrizeItemData> getPrizeContinuationData() {
		return prizeContinuationData.size() > 0 ? prizeContinuationData : null;
	}
	
	public static List<PrizeItemData> getPrizeUpLevelData() {
		return prizeUpLevelData.size() > 0 ? prizeUpLevelData : null;
	}
	
	public static List<PrizeItemData> getAccumulativeTopUpData() {
		return accumulativeTopUpData.size() > 0 ? accumulativeTopUpData : null;
	}
	
	public static List<PrizeItemDataExchange> getExchangeDataData() {
		return exchangeData.size() > 0 ? exchangeData : null;
	}
	
	/**
	 * Clears the three award maps, the ranking, once, continuation and level-up lists, and the
	 * exchange list and maps. accumulativeTopUpData is not touched here; only
	 * clearAccumulativeTopUpData empties it.
	 */
	public static void clearAllData() {
		if ( allDataItem.size() > 0 ) {
			allDataItem.clear();
		}
		if ( allDataComp.size() > 0 ) {
			allDataComp.clear();
		}
		if ( allDataFate.size() > 0 ) {
			allDataFate.clear();
		}

		if ( prizeOnceData.size() > 0 ) {
			prizeOnceData.clear();
		}

		if ( prizeContinuationData.size() > 0 ) {
			prizeContinuationData.clear();
		}
		 
		if ( prizeUpLevelData.size() > 0 ) {
			prizeUpLevelData.clear();
		}

		if ( prizeRankingData.size() > 0 ) {
			prizeRankingData.clear();
		}
		
		if ( exchangeData.size() > 0 ) {
			exchangeData.clear();
		}
		
		if ( exchangeItemData.size() > 0 ) {
			exchangeItemData.clear();
		}
		
		if ( exchangeFateData.size() > 0 ) {
			exchangeFateData.clear();
		}
		
		if ( exchangeCompanionDataData.size() > 0 ) {
			exchangeCompanionDataData.clear();
		}
	}
	
	/**
	 * Each single-list clear also calls clearAllData, so it empties nearly all shared state, not
	 * just the named list.
	 */
	public static void clearPrizeUpLevelData() {
		if ( prizeUpLevelData.size() > 0 ) {
			prizeUpLevelData.clear();
		}
		
		clearAllData();
	}
	
	public static void clearPrizeContinuationData() {
		if ( prizeContinuationData.size() > 0 ) {
			prizeContinuationData.clear();
		}

		clearAllData();
	}
	
	public static void clearPrizeOnceData() {
		if ( prizeOnceData.size() > 0 ) {
			prizeOnceData.clear();
		}

		clearAllData();
	}
	
	public static void clearPrizeRankingData() {
		if ( prizeRankingData.size() > 0 ) {
			prizeRankingData.clear();
		}
		
		clearAllData();
	}
	
	public static void clearAccumulativeTopUpData() {
		if ( accumulativeTopUpData.size() > 0 ) {
			accumulativeTopUpData.clear();
		}
		
		clearAllData();
	}
	
	/**
	 * The exchange maps are cleared here and again inside clearAllData, so calling this also drops
	 * every prize list except top-up.
	 */
	public static void clearExchangeData() {
		if ( exchangeData.size() > 0 ) {
			exchangeData.clear();
		}
		exchangeItemData.clear();
		exchangeFateData.clear();
		exchangeCompanionDataData.clear();
		
		clearAllData();
	}
	public static int getID() {
		return id;
	}
	/**
	 * Set at the end of loadPrizeInfo or through the setter.
	 */
	public static int getRankListState(){
		return rankListState;
	}

	public static void setRankListState(int rankListState) {
		ActivityJoinData.rankListState = rankListState;
	}
}

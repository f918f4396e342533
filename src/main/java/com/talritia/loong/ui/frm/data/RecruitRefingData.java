/*
 * Reads a list of refining entries, each with its property rows, from a stream and serves them by
 * index. loadRecruitData replaces the list and the owner id on each call. getRefiningData returns
 * null for any index outside the list.
 */
package com.talritia.loong.ui.frm.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecruitRefingData {
	private List<RefiningData> everyRefiningData = new ArrayList<RefiningData>();
	
	private int ownerId;
	public RefiningData getRefiningData(int idx){
		if(idx<0||idx>=everyRefiningData.size()){
			return null;
		}
		return everyRefiningData.get(idx);
	}
	public void loadRecruitData(DataInputStream dis)throws IOException
	{
		// The list is cleared first, so entry i of this read sits at index i; an IOException
		// propagates and leaves the entries read so far.
		everyRefiningData.clear ();
		ownerId = dis.readInt ();
		// Signed byte count, so at most 127 entries are read.
		byte size = dis.readByte();
		for(int i = 0; i < size; i++){
			int id = dis.readInt (); //1
			int curLevel = dis.readInt (); //2
			int itemId  = dis.readInt ();//3
			String name = dis.readUTF ();//4
			int count = dis.readInt ();//5
			long needGuild = dis.readLong();//6
			int result = dis.readInt ();//7
			int needCoins = dis.readInt ();//8
			int freeCount = dis.readInt ();
			int enableCoins  = dis.readInt ();
			RefiningData data = new RefiningData();
			data.setId(id);
			data.setCurLevel(curLevel);
			data.setItemId (itemId);
			data.setName (name);
			data.setCount(count);
			data.setNeedGuild(needGuild);
			data.setResult(result);
			data.setEnableNeedCoins(enableCoins);
			data.setFreeCount (freeCount);
			// needCoins, the eighth field, is stored as the coin count, while enableCoins, the
			// tenth, is stored separately.
			data.setCoinCount(needCoins);
			everyRefiningData.add(data);
			
			byte itemCount = dis.readByte ();
		    for(int j = 0 ; j < itemCount;j++)
		    {
		    	// The first int of each property row is read and dropped to keep the stream
		    	// aligned.
		    	dis.readInt();//1
		    	int mark = dis.readInt();//2
		    	int state = dis.readInt();
		    	int lock = dis.readInt();
		    	int value = dis.readInt();
		    	String property = dis.readUTF();
		    	int quatily = dis.readInt();
		    	
		    	PropertyData proData = new PropertyData();
		    	proData.setLock(lock);
		    	proData.setMark(mark);
		    	proData.setProperty(property);
		    	proData.setState(state);
		    	proData.setValue(value);
		    	proData.setQuality(quatily);
		    	if(everyRefiningData.size ()>0){
		    		everyRefiningData.get(i).addPropertyData(proData);
		    	}
		    	
		    }
		    // Each entry ends with one more int after its property rows.
		    int enableCoins4 = dis.readInt();
		    everyRefiningData.get(i).setEnableNeedCoins4(enableCoins4);
		}
	}
	public int getOwnerId() {
		return ownerId;
	}
	
	
}

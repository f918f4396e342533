/*
 * Reads one stone-alignment record from a stream: ids, a short count, then that many
 * position/state byte pairs stored in a map, where a repeated position overwrites the earlier
 * state.
 */
package com.galvoria.loong.common.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** 宝石对齐
 * */
public class StoneSync {
	private int id;

	/** 宝石对齐条件, 装备id */
	private int equipId;

	/** 宝石对齐数据的条数 */
	private short count;

	/**
	 * Holds only the last pair read by loadStoneSync, as does state.
	 */
	private byte pos;

	/** 宝石对齐状态 */
	private byte state;

	/** 宝石对齐的数据*/
	private Map<Byte, Byte> data = new HashMap<Byte, Byte>();

	public void loadStoneSync(DataInputStream dis) {
		try {
			id = dis.readInt();
			equipId = dis.readInt();
			count = dis.readShort();
			for(int i = 0 ; i < count;i ++){
				pos = dis.readByte();
				state = dis.readByte();
				data.put(pos, state);
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	public byte getStoneSyncState(byte pos){
		// Returns -1 for a position that was never read.
		return data.containsKey(pos) ? data.get(pos) : -1;
	}

	public int getId() {
		return id;
	}

	public int getEquipId() {
		return equipId;
	}

	public byte getPos() {
		return pos;
	}

	public byte getState() {
		return state;
	}

}

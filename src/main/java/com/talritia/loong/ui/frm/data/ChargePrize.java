/*
 * Decodes one charge reward from a byte array into its fields and a list of type/value prize
 * entries. The entries can then be looked up by type.
 */
package com.talritia.loong.ui.frm.data;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChargePrize {

	private int id;
	private byte state;
	
	private int chargeAmt;
	private String prize;
	private int quality;
	private String desc;
	
	private List<ChargePrizeItem> prizes = new ArrayList<ChargePrizeItem>();
	
	/**
	 * The fixed fields are read in wire order, then a signed count byte of type/value pairs. An
	 * IOException is swallowed silently, so fields read before it keep their values. prizes is not
	 * cleared, so a second load appends.
	 */
	public void load(byte[] data) {
		
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);
		
		try {
			
			id = dis.readInt();
			state = dis.readByte();
			chargeAmt = dis.readInt();
			prize = dis.readUTF();
			// Quality is sent as a byte and widened into the int field.
			quality = dis.readByte();
			desc = dis.readUTF();
			
			byte size = dis.readByte();
			for ( int i = 0; i < size; i++ ) {
				
				byte type = dis.readByte();
				String value = dis.readUTF();
				addPrize(type, value);
			}
			
		} catch (IOException e) {
		}
	}
	
	public int getId() {
		return id;
	}

	public int getChargeAmt() {
		return chargeAmt;
	}

	public String getPrize() {
		return prize;
	}

	public int getQuality() {
		return quality;
	}

	public String getDesc() {
		return desc;
	}

	public void addPrize(int type, String value) {
		ChargePrizeItem item = new ChargePrizeItem(type, value);
		prizes.add(item);
	}
	
	public List<ChargePrizeItem> getPrizes() {
		
		return prizes;
	}
	
	/**
	 * Linear scan that returns the first entry whose type matches, or null when none does.
	 */
	public ChargePrizeItem getPrize(int prizeType) {
		
		for ( Iterator<ChargePrizeItem> it = prizes.iterator(); it.hasNext(); ) {
			
			ChargePrizeItem item = it.next();
			if ( item.getType() == prizeType ) {
				return item;
			}
		}
		
		return null;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}
	
	
}

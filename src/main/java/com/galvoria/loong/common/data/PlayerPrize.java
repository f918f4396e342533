/*
 * Reads one prize record from a stream: a type code, title and description, then a payload whose
 * shape depends on the type. Getters expose the parsed values, and fields for other types keep
 * their defaults.
 */
package com.galvoria.loong.common.data;

import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.io.IOException;

public class PlayerPrize 
{
	private int prizeType;
	private String prizeTitle;
	private String prizeDesc;
	private int[] resources =  new int[5];
	private GameItem item;
	private String compName;
	private String compHead;
	private byte compQuality;
	private Fate fate;
	
	
    /**
     * Type 6 reads five ints, 4 an optional GameItem, 8 an optional Fate, and 5 an optional name,
     * head image key and quality; each optional part is read only when its flag byte is 1. Any
     * other type reads nothing more. An IOException is swallowed, so fields read before the
     * failure stay set.
     */
    public void load( DataInputStream dis )
    {
      try
      {
    	  prizeType = dis.readInt();
          prizeTitle = dis.readUTF();
          prizeDesc = dis.readUTF();
          if (prizeType == 6) {
              for (int i = 0; i < resources.length; i++) {
                  resources[i] = dis.readInt();
              }
          } else if (prizeType == 4) {
              byte flg = dis.readByte();
              if (flg == 1) {
                  item = new GameItem();
                  item.load(dis);
              }

          } else if (prizeType == 8) {
        	  byte flg = dis.readByte();
              if (flg == 1) {
                  fate = new Fate();
                  fate.load(dis);
              } 
        	  
          } else if (prizeType == 5) {
              byte flg = dis.readByte();
              if (flg == 1) {
                  compName = dis.readUTF();
                  // The head key prefixes the read int, so 12 gives "head_12".
                  compHead = "head_" + dis.readInt();
                  compQuality = dis.readByte();
              }
          }
      }
      catch ( IOException e )
      {
      }
    }


	/**
	 * @return the prizeTitle
	 */
	public String getPrizeTitle() {
		return prizeTitle;
	}
	
	
	public int getPrizeType()
	{
		return prizeType;
	}


	/**
	 * Returns the internal array itself, so changes by callers affect this prize.
	 */
	public int[] getResources()
	{
		return resources;
	}


	public GameItem getItem()
	{
		return item;
	}


	public String getCompHead() {
		return compHead;
	}


	/**
	 * @return the compQuality
	 */
	public byte getCompQuality() {
		return compQuality;
	}

	public String getCompName() {
		return compName;
	}

	public String getPrizeDesc() {
		return prizeDesc;
	}
	
	public Fate getFate(){
		return fate;
	}
	
}

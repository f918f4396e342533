package com.galvoria.loong.common.data;

import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.io.IOException;

public class PrizeSigninItem 
{
	private int dayCount = 0;//第几天
	private int prizeType;
	private int[] resources =  new int[3];
	private int prizeId;
	private int prizeCount;
	private GameItem item;
	private String compName;
	private String compHead;
	private byte compQuality;
	

	
    public void load( DataInputStream dis )
    {
      try
      {
    	  dayCount = dis.readInt();
    	  prizeType = dis.readInt();
          prizeId = dis.readInt();
          prizeCount = dis.readInt();
          for(int i = 0; i<resources.length; i++)
          {
        	  resources[i] = dis.readInt();
          }
          if(prizeType == 4){
        	  byte flg = dis.readByte();
	          if (flg == 1) {
	              item = new GameItem();
	              item.load(dis);
	          }
          }else if(prizeType == 5){
        	  byte flg = dis.readByte();
	          if (flg == 1) {
	              compName = dis.readUTF();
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
	 * @return the dayCount
	 */
	public int getDayCount() {
		return dayCount;
	}

	/**
	 * @param dayCount the dayCount to set
	 */
	public void setDayCount(int dayCount) {
		this.dayCount = dayCount;
	}

	/**
	 * @return the prizeType
	 */
	public int getPrizeType() {
		return prizeType;
	}

	/**
	 * @param prizeType the prizeType to set
	 */
	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	/**
	 * @return the resources
	 */
	public int[] getResources() {
		return resources;
	}

	/**
	 * @param resources the resources to set
	 */
	public void setResources(int[] resources) {
		this.resources = resources;
	}

	/**
	 * @return the prizeId
	 */
	public int getPrizeId() {
		return prizeId;
	}

	/**
	 * @param prizeId the prizeId to set
	 */
	public void setPrizeId(int prizeId) {
		this.prizeId = prizeId;
	}

	/**
	 * @return the prizeCount
	 */
	public int getPrizeCount() {
		return prizeCount;
	}

	/**
	 * @param prizeCount the prizeCount to set
	 */
	public void setPrizeCount(int prizeCount) {
		this.prizeCount = prizeCount;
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
	
}

/*
 * Holds one friend's profile and status as decoded from a binary stream, with plain accessors, a
 * flag-bit test and an ordering for sorting friend lists. The stream constructor fills every field
 * in one pass. The setters let callers change single fields later. compareTo reads the same fields
 * to rank entries.
 */
package com.talritia.loong.ui.frm.data;

import java.io.DataInputStream;
import java.io.IOException;

public class Friend implements Comparable<Friend>
{
	private int id;
	private String name;
	private int vipLevel;
	private int arenaRank;
	private String guild;
	private int blue;			// 普通蓝钻
	private int blueLv;			// 蓝钻等级
	private byte sex;
	private boolean online;
	private int job;
	private byte quality;
	private String guildJob;	// 帮派头衔
	private int level;
	private byte pkTimes;		// 当日剩余pk次数
	private byte powerState;	// 劫镖状态
	private byte flag;			// 标志(0x01: QQ好友	)
	
	public Friend()
	{

	}

	/**
	 * Fields are read in this fixed wire order, which differs from their declaration order (for
	 * example, level comes after name). If an IOException occurs, reading stops silently, and the
	 * remaining fields keep their defaults of 0, null or false.
	 */
	public Friend(DataInputStream dis)
	{
		try
		{
			id = dis.readInt();
			vipLevel = dis.readInt();
			name = dis.readUTF();
			level = dis.readInt();
			arenaRank = dis.readInt();
			guild = dis.readUTF();
			// blue and blueLv each arrive as one signed byte widened to int, so their range is
			// -128 to 127.
			blue = dis.readByte();
			blueLv = dis.readByte();
			sex = dis.readByte();
			// A zero byte means online, and any other value means offline.
			online = dis.readByte() == 0;
			job = dis.readInt();
			// quality is sent as a four-byte int and only its low byte is kept.
			quality = (byte) dis.readInt();
			guildJob = dis.readUTF();
			pkTimes = dis.readByte();
			powerState = dis.readByte();
			flag = dis.readByte();
		}
		catch(IOException e)
		{
		}
	}
	public boolean isQQFriend()
	{
		return testFlag((byte)0x01); // QQ好友
	}
	
	/**
	 * 检测是否有某个标记
	 */
	private boolean testFlag(byte f)
	{
		// True when any bit of f is also set in flag; for example, flag 0x03 tested with 0x01
		// gives true, and flag 0x02 gives false.
		return (flag & f) != 0;
	}
	
	
	public byte getPowerState()
	{
		return powerState;
	}

	public void setPowerState(byte powerState)
	{
		this.powerState = powerState;
	}

	public byte getPkTimes()
	{
		return pkTimes;
	}

	public void setPkTimes(byte pkTimes)
	{
		this.pkTimes = pkTimes;
	}

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getVipLevel()
	{
		return vipLevel;
	}

	public void setVipLevel(int vipLevel)
	{
		this.vipLevel = vipLevel;
	}

	public int getArenaRank()
	{
		return arenaRank;
	}

	public void setArenaRank(int arenaRank)
	{
		this.arenaRank = arenaRank;
	}

	public String getGuild()
	{
		return guild;
	}

	public void setGuild(String guild)
	{
		this.guild = guild;
	}

	public int getBlue()
	{
		return blue;
	}

	public void setBlue(int blue)
	{
		this.blue = blue;
	}

	public boolean isOnline()
	{
		return online;
	}

	public void setOnline(boolean online)
	{
		this.online = online;
	}

	/**
	 * Online friends sort before offline ones, then higher level first, then higher VIP level
	 * first, then by descending name hash code. For example, two online friends at levels 30 and
	 * 25 put the level-30 one first. Equal hash codes return 0.
	 */
	@Override
	public int compareTo(Friend another)
	{
		if(online != another.isOnline())
		{
			return online ? -1 : 1;
		}

		if(level != another.level)
		{
			return another.level - level;
		}
		else
		{
			if(vipLevel != another.vipLevel)
				return (another.vipLevel - vipLevel);
			else
				return Integer.compare(another.name.hashCode(), name.hashCode());
		}
	}

	public byte getSex()
	{
		return sex;
	}

	public void setSex(byte sex)
	{
		this.sex = sex;
	}

	public int getJob()
	{
		return job;
	}

	public void setJob(int job)
	{
		this.job = job;
	}

	public byte getQuality()
	{
		return quality;
	}

	public void setQuality(byte quality)
	{
		this.quality = quality;
	}

	public String getGuildJob()
	{
		return guildJob;
	}

	public void setGuildJob(String guildJob)
	{
		this.guildJob = guildJob;
	}

	public int getBlueLv() {
		return blueLv;
	}

	public void setBlueLv(int blueLv) {
		this.blueLv = blueLv;
	}

	public byte getFlag()
	{
		return flag;
	}

	public void setFlag(byte flag)
	{
		this.flag = flag;
	}
	
}

/*
 * Holds one row of the tower ranking, read by loadRakingData() from a DataInputStream: player id,
 * VIP level, name, number of floors held, default prize gem kind and count, and player level. The
 * remaining methods are plain accessors.
 */
package com.talritia.loong.gamefunction.data;

import java.io.DataInputStream;
import java.io.IOException;

public class ClimbTowerRankingData {
	/**
	 唯一ID
	 */
	private int playerid;
	/**
	 VIP等级
	 */
	private short vipLevel;
	/**
	 玩家当前等级
	 */
	private short playerLevel;
	/**
	 名称
	 */
	private String playername;
	/**
	 占领的总层数
	 */
	private short passlevel;
	/**
	 缺省占领奖励宝石，领取扫荡的时候，根据类型和个数显示相应的比例。eg：获得50比100蓝色宝石或获得50比100红色宝石
	 */
	private byte prizeGemKind;
	/**
	 缺省奖励的宝石个数
	 */
	private short prizeGemCount;
	
	/**
	 * Reads int, short, UTF string, short, byte, short and short, so playerLevel comes last even
	 * though it is declared third. A row is 15 bytes plus the name's encoded length, so a
	 * 3-character ASCII name makes 18 bytes. On failure the fields read before the error keep
	 * their new values.
	 */
	public void loadRakingData(DataInputStream dis) {
		try {
			this.playerid = dis.readInt();
			this.vipLevel = dis.readShort();
			this.playername = dis.readUTF();
			this.passlevel = dis.readShort();
			this.prizeGemKind = dis.readByte();
			this.prizeGemCount = dis.readShort();
			this.playerLevel = dis.readShort();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public short getPlayerLevel() {
		return playerLevel;
	}

	public void setPlayerLevel(short playerLevel) {
		this.playerLevel = playerLevel;
	}

	public int getPlayerid() {
		return playerid;
	}

	public void setPlayerid(int playerid) {
		this.playerid = playerid;
	}

	public short getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(short vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getPlayername() {
		return playername;
	}

	public void setPlayername(String playername) {
		this.playername = playername;
	}

	public short getPasslevel() {
		return passlevel;
	}

	public void setPasslevel(short passlevel) {
		this.passlevel = passlevel;
	}

	public byte getPrizeGemKind() {
		return prizeGemKind;
	}

	public void setPrizeGemKind(byte prizeGemKind) {
		this.prizeGemKind = prizeGemKind;
	}

	public short getPrizeGemCount() {
		return prizeGemCount;
	}

	public void setPrizeGemCount(short prizeGemCount) {
		this.prizeGemCount = prizeGemCount;
	}
}

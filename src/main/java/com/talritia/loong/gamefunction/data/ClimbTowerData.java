/*
 * Holds one tower floor record that load() reads from a DataInputStream: the floor id, a state
 * from the STATUS_* constants, slot and pass counts, the occupied gem kind and count, the pass
 * state, the raids cooldown and an occupied byte. The other methods are plain getters and setters.
 */
package com.talritia.loong.gamefunction.data;

import java.io.DataInputStream;
import java.io.IOException;

public class ClimbTowerData {
	/**
	 * Values that the state field takes, as read from the stream.
	 */
	public static final byte STATUS_NOW = 0;
	public static final byte STATUS_PASS = 1;
	public static final byte STATUS_LOCK = 2;
	public static final byte STATUS_UNLOCK_NOKO = 3;


	/* *
	 * 爬塔层ID
	 * */
	private short id;

	/* *
	 * 爬塔层状态，取值见 STATUS_* 常量
	 * */
	private byte state;

	/**
	 * 爬塔层的被占领的格子数
	 * */
	private byte slots;

	/**
	 * 一个爬塔层的通关次数
	 * */
	private byte pktimes;

	/**
	 * 该层玩家已经占领的宝石的等级
	 * */
	private byte gemKind;
	/**
	 * 该层玩家已经占领的宝石个数
	 * */
	private short gemCount;

	private byte isOcc;

	private byte passState;

	/**
	 * 单层的扫荡CD时间
	 * **/
	private long raidsCdTime;

	/**
	 * Reads 18 bytes (2+1+1+1+1+2+1+8+1). Note that passState, raidsCdTime and then isOcc come
	 * last, which differs from the order the fields are declared in. On failure the fields read
	 * before the error keep their new values and the rest keep their old ones.
	 */
	public void load(DataInputStream dis) {
		try {
			this.id = dis.readShort();
			this.state = dis.readByte();
			this.slots = dis.readByte();
			this.pktimes = dis.readByte();
			this.gemKind = dis.readByte();
			this.gemCount = dis.readShort();
			this.passState = dis.readByte();
			this.raidsCdTime = dis.readLong();
			this.isOcc = dis.readByte();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public byte getIsOcc() {
		return isOcc;
	}

	public void setIsOcc(byte isOcc) {
		this.isOcc = isOcc;
	}

	public long getRaidsCdTime() {
		return raidsCdTime;
	}

	public void setRaidsCdTime(long raidsCdTime) {
		this.raidsCdTime = raidsCdTime;
	}

	public short getId() {
		return id;
	}

	public void setId(short id) {
		this.id = id;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public byte getSlots() {
		return slots;
	}

	public void setSlots(byte slots) {
		this.slots = slots;
	}

	public byte getPktimes() {
		return pktimes;
	}

	public void setPktimes(byte pktimes) {
		this.pktimes = pktimes;
	}

	public byte getGemKind() {
		return gemKind;
	}

	public void setGemKind(byte gemKind) {
		this.gemKind = gemKind;
	}

	public short getGemCount() {
		return gemCount;
	}

	public void setGemCount(short gemCount) {
		this.gemCount = gemCount;
	}

	public byte getPassState() {
		return passState;
	}

	public void setPassState(byte pass) {
		this.passState = pass;
	}
}

/*
 * Holds the current tower state that load() reads from a UWAPSegment: light count, raids status
 * and time, reset status and two currency amounts. The other methods are plain accessors, and
 * there are two raids-time setters, one taking a long and one taking a Long.
 */
package com.talritia.loong.gamefunction.data;

import com.galvoria.loong.net.UWAPSegment;

public class ClimbTowerCurInfo {
	private byte towerLightCount;
	private byte raidsStatus;
	private long raidsTime;
	private byte resetStatus;
	private short resetCurrency;
	private short addRaidsCurrecy;

	/**
	 * Reads 15 bytes in this order: byte, byte, long, byte, short, short (1+1+8+1+2+2); the order
	 * must match the sender.
	 */
	public void load(UWAPSegment segment) {
		this.towerLightCount = segment.readByte();
		this.raidsStatus = segment.readByte();
		this.raidsTime = segment.readLong();
		this.resetStatus = segment.readByte();
		this.resetCurrency = segment.readShort();
		this.addRaidsCurrecy = segment.readShort();
	}

	public short getAddRaidsCurrecy() {
		return addRaidsCurrecy;
	}

	public void setAddRaidsCurrecy(short addRaidsCurrecy) {
		this.addRaidsCurrecy = addRaidsCurrecy;
	}

	public void setRaidsTime(long raidsTime) {
		this.raidsTime = raidsTime;
	}

	public byte getTowerLightCount() {
		return towerLightCount;
	}

	public void setTowerLightCount(byte towerLightCount) {
		this.towerLightCount = towerLightCount;
	}

	public byte getRaidsStatus() {
		return raidsStatus;
	}

	public void setRaidsStatus(byte raidsStatus) {
		this.raidsStatus = raidsStatus;
	}

	public long getRaidsTime() {
		return raidsTime;
	}

	/**
	 * Auto-unboxes the argument, so passing null throws NullPointerException.
	 */
	public void setRaidsTime(Long raidsTime) {
		this.raidsTime = raidsTime;
	}

	public byte getResetStatus() {
		return resetStatus;
	}

	public void setResetStatus(byte resetStatus) {
		this.resetStatus = resetStatus;
	}

	public short getResetCurrency() {
		return resetCurrency;
	}

	public void setResetCurrency(short resetCurrency) {
		this.resetCurrency = resetCurrency;
	}
}

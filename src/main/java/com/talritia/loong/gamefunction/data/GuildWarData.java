/*
 * Holds one guild's entry in a guild-war bracket, filled from a binary DataInputStream in separate
 * passes. loadGuildInfo reads the basic record, then loadGuildChampionInfo, loadGuildEightInfo,
 * loadGuildFourInfo and loadGuildTwoInfo each read a pair of ints for one bracket stage. Each
 * loader consumes a fixed sequence of fields, so the caller must invoke them in the same order the
 * stream was written. Read failures are swallowed, leaving already-read fields set and the rest at
 * their previous values. Getters and setters expose every field.
 */
package com.talritia.loong.gamefunction.data;

import java.io.DataInputStream;

public class GuildWarData {
	
	public int guildId;
	public int guildPosIndex;
	public String guildName;	
	
	public long guildValue;  //仙盟武力值	

	public int successChampionID;
	public int batteleTeamChampionID;
	
	// 八强
	public int successEightID;
	public int battleTeamEightID;
		
	// 四强
	public int successFourID;
	public int battleTeamFourID;
		
	// 决赛
	public int successTwoID;
	public int battleTeamTwoID;
	
	public String serverName;
	
	public GuildWarData() {
		
	}
	
	/**
	 * Reads int, int, UTF string, long and UTF string in that order. If an exception is thrown
	 * partway, for example end of stream right after guildName, guildValue and serverName keep
	 * their prior values and the method still returns normally.
	 */
	public void loadGuildInfo(DataInputStream dis){
		try {
			guildId = dis.readInt();
			guildPosIndex = dis.readInt();
			guildName = dis.readUTF();
			guildValue = dis.readLong();
			serverName = dis.readUTF();
		} catch (Exception e) {
			
		}	
	}
	
	public long getGuildValue() {
		return guildValue;
	}

	public void setGuildValue(long guildValue) {
		this.guildValue = guildValue;
	}

	public int getSuccessChampionID() {
		return successChampionID;
	}

	public void setSuccessChampionID(int successChampionID) {
		this.successChampionID = successChampionID;
	}

	public int getBatteleTeamChampionID() {
		return batteleTeamChampionID;
	}

	public void setBatteleTeamChampionID(int batteleTeamChampionID) {
		this.batteleTeamChampionID = batteleTeamChampionID;
	}

	/**
	 * Consumes exactly two ints, the winner ID first and then the battle team ID. On a short
	 * stream the field not yet read keeps its prior value.
	 */
	public void loadGuildChampionInfo(DataInputStream dis){
		try {
			this.successChampionID = dis.readInt();
			this.batteleTeamChampionID = dis.readInt();
		} catch (Exception e) {
			
		}			
	}
	
	public void loadGuildEightInfo(DataInputStream dis){
		try {
			successEightID = dis.readInt();
			battleTeamEightID = dis.readInt();
		} catch (Exception e) {
			
		}
	}
	
	public void loadGuildFourInfo(DataInputStream dis){
		try {
			successFourID = dis.readInt();
			battleTeamFourID = dis.readInt();
		} catch (Exception e) {
			
		}
	}
	
	public void loadGuildTwoInfo(DataInputStream dis){
		try {
			successTwoID = dis.readInt();
			battleTeamTwoID = dis.readInt();
		} catch (Exception e) {		
		}	
	}

	public int getGuildId() {
		return guildId;
	}

	public void setGuildId(int guildId) {
		this.guildId = guildId;
	}

	public int getGuildPosIndex() {
		return guildPosIndex;
	}

	public void setGuildPosIndex(int guildPosIndex) {
		this.guildPosIndex = guildPosIndex;
	}

	public String getGuildName() {
		return guildName;
	}

	public void setGuildName(String guildName) {
		this.guildName = guildName;
	}

	/**
	 * Reads the same field as getSuccessEightID, so both names return one value.
	 */
	public int getSuccessID() {
		return successEightID;
	}

	/**
	 * Writes successEightID, so it also changes what getSuccessEightID returns.
	 */
	public void setSuccessID(int successID) {
		this.successEightID = successID;
	}

	public int getSuccessEightID() {
		return successEightID;
	}

	public void setSuccessEightID(int successEightID) {
		this.successEightID = successEightID;
	}

	public int getBattleTeamEightID() {
		return battleTeamEightID;
	}

	public void setBattleTeamEightID(int battleTeamEightID) {
		this.battleTeamEightID = battleTeamEightID;
	}

	public int getSuccessFourID() {
		return successFourID;
	}

	public void setSuccessFourID(int successFourID) {
		this.successFourID = successFourID;
	}

	public int getBattleTeamFourID() {
		return battleTeamFourID;
	}

	public void setBattleTeamFourID(int battleTeamFourID) {
		this.battleTeamFourID = battleTeamFourID;
	}

	public int getSuccessTwoID() {
		return successTwoID;
	}

	public void setSuccessTwoID(int successTwoID) {
		this.successTwoID = successTwoID;
	}

	public int getBattleTeamTwoID() {
		return battleTeamTwoID;
	}

	public void setBattleTeamTwoID(int battleTeamTwoID) {
		this.battleTeamTwoID = battleTeamTwoID;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}

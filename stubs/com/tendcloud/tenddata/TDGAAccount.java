/*
 * Stand-in for TalkingData's game analytics SDK (com.tendcloud.tenddata), which no package registry
 * serves: only the members the game calls, and nothing is sent anywhere.
 */
package com.tendcloud.tenddata;

public class TDGAAccount {

	public enum AccountType {
		REGISTERED, ND91, QQ, TYPE1, TYPE2, TYPE3, TYPE4
	}

	private String accountId;
	private String accountName;
	private AccountType accountType;
	private int level;
	private String gameServer;

	private TDGAAccount(String accountId) {
		this.accountId = accountId;
	}

	public static TDGAAccount setAccount(String accountId) {
		return new TDGAAccount(accountId);
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public void setAccountType(AccountType accountType) {
		this.accountType = accountType;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setGameServer(String gameServer) {
		this.gameServer = gameServer;
	}
}

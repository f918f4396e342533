/*
 * Plain holder for one account's login and profile data: ids, name and password, extra strings,
 * server and session ids, and VIP info.
 */
package com.galvoria.loong.common.data;

public class AccountInfo {
	public long	talritiaId;
	public long userID;
	
	public String name;
	public String password;

	public String[] extInfo;
	
	public int serverId;
	
	public	int					sessionId;
	
	public TencentVipInfo tencentVipInfo;
	
	public TencentVipInfo tencentBlueInfo;
	
	/**
	 * 腾讯联运昵称
	 */
	public String tencentNickName = null;
}

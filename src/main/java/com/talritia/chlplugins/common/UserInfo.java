package com.talritia.chlplugins.common;

/**
 * 第三方登陆成功后返回的用户信息
 *
 */
public class UserInfo {

	private String userId;
	private String token;
	private String[] extInfo;

	public UserInfo(String userId, String token, String[] extInfo) {
		this.userId = userId;
		this.token = token;
		this.extInfo = extInfo;
	}

	/**
	 * 登陆用户名
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 登陆令牌
	 */
	public String getToken() {
		return token;
	}

	/**
	 * 自定义字段值
	 */
	public String[] getExtInfo() {
		return extInfo;
	}
}

package com.talritia.chlplugins;

import com.talritia.chlplugins.common.UserInfo;

/**
 * 第三方登陆回调
 *
 */
public interface IPluginsCallback {
	/**
	 * 登陆成功
	 * @param info
	 */
	public void onSuccess(UserInfo info);
	
	/**
	 * 登陆失败
	 * @param message
	 */
	public void onFailed(String message);
	
	/**
	 * 通知框架透传登陆逻辑到游戏框架内部
	 */
	public void onSelfLogin();
}

/*
 * Listener that a channel plugin holds through setLogoutListener.
 */
package com.talritia.chlplugins;

/**
 * 注销设置
 *
 */
public interface ILogoutListener {
	public void onLogout();
}

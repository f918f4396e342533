package com.talritia.chlplugins;

/**
 * 退出回调
 *
 */
public interface IExitCallback {
	/**
	 * 退出确认
	 */
	public void onExit();
	
	/**
	 * 退出取消
	 */
	public void onCancel();
	
	/**
	 * 平台无第三方退出
	 */
	public void no3rdExit();
}

package com.talritia.chlplugins;

/**
 * 支付回调
 *
 */
public interface IChargeCallback {
	/**
	 * 支付成功
	 * @param result
	 */
	public void onSuccess(String result);
	/**
	 * 支付失败
	 * @param message
	 */
	public void onFail(String message);
}

/*
 * Fallback plugin that inst() uses when the channel class cannot be loaded. Login and relogin hand
 * control back through onSelfLogin, and getChannelId returns an empty string. charge and every
 * lifecycle hook do nothing, so no charge callback is ever called.
 */
package com.talritia.chlplugins.common;

import android.content.Context;
import android.content.Intent;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;

/**
 * 默认的平台SDK处理接口
 *
 */
public class DefaultChannelPlugins extends TalritiaChannelPlugins {

	@Override
	public void onCreate(Context context) {

	}

	@Override
	public void onResume(Context context) {

	}

	@Override
	public void onPause(Context context) {

	}

	@Override
	public void onDestory(Context context) {

	}

	@Override
	public String getChannelId() {
		return "";
	}

	@Override
	public void login(Context context, IPluginsCallback pluginsCallback) {
		pluginsCallback.onSelfLogin();
	}

	@Override
	public void relogin(Context context, IPluginsCallback pluginsCallback) {
		pluginsCallback.onSelfLogin();
	}

	@Override
	public void onActivityResult(Context context, int requestCode,
			int resultCode, Intent data) {
		
	}

	@Override
	public void charge(Context context, String chargeID, String chargeName, 
			String chargeDesc, String itemName, float unitPrice,
			String callBackInfo, IChargeCallback chargeCallback, String gameName) {
		
	}

	@Override
	public boolean isLogin() {
		// Returning true lets callers go on as logged in, even though no login takes place here.
		return true;
	}

	@Override
	public void onInit(Context context) {
		
	}

	@Override
	public void onDispatchCharge(Context context, int amt, int chargeTotal) {
		
	}

}

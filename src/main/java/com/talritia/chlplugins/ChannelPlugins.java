/*
 * Channel plugin that hands payment to the SDK's payment activity and leaves login to the game
 * itself. charge stores the caller's callback and launches an Intent through
 * Matrix.invokeActivity. The SDK then returns a JSON string to mPayCallback, which reports to that
 * stored callback.
 */
package com.talritia.chlplugins;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quavidex.sdk.interfaces.IDispatcherCallback;
import com.quavidex.sdk.ui.Matrix;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelPlugins extends TalritiaChannelPlugins{

	private static final String TAG = "ChannelPlugins";
	/**
	 * Each charge call sets this and mPayCallback reads it, so a newer charge replaces the
	 * callback that a pending result reports to.
	 */
	private IChargeCallback chargeCallback;
	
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
		// Login is handed straight back to the caller to carry out on its own.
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
	public void charge(final Context context, String chargeID, String chargeName, 
			String chargeDesc, String itemName, float unitPrice,
			String callBackInfo, IChargeCallback chargeCallback, String gameName) {
		
		// The float price is truncated for the amount extra, so 6.9 is sent as 6. Any exception
		// while building or launching the request is only printed, and no charge callback is
		// invoked.
		try {
			// 设置充值回调
			this.chargeCallback = chargeCallback;

			// 调用支付控件
			Intent intent = new Intent();
			// App支付功能
			intent.putExtra("function_code", 1);
			// 游戏名称
			intent.putExtra("app_name", gameName);
			// 屏幕方向
			intent.putExtra("screen_orientation", true);
			// 充值金额
			intent.putExtra("amount", (long)unitPrice);
			// 游戏中要显示的类目名称
			intent.putExtra("product_name", chargeName);
			// 用户标识
			intent.putExtra("app_user_name", itemName);
			// 调用活动> 支付
			Matrix.invokeActivity(context, intent, mPayCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	// 支付回调
	protected IDispatcherCallback mPayCallback = new IDispatcherCallback() {

		@Override
		public void onFinished(String data) {
			Log.i(TAG, "mPayCallback, data is " + data);
			try {
				JSONObject jsonRes = new JSONObject(data);
				// getInt and getString throw JSONException when a key is missing, which goes to
				// the catch below without calling the charge callback.
				int resultCode = jsonRes.getInt("result_code");
				String resultMsg = jsonRes.getString("result_msg");
				Log.i(TAG, "resultCode=" + resultCode + ",resultMsg="+resultMsg);
				// Code 0 reports success with the message and order number joined by a comma, e.g.
				// "ok,123"; 1, -1 and -2 report failure; any other code reports nothing.
				switch (resultCode) {
					case 0:
						// 支付成功
						String orderNo = jsonRes.getString("result_orderno");
						chargeCallback.onSuccess(resultMsg+","+orderNo);
						break;
					case 1:
					case -1:
					case -2:
						// 支付失败
						chargeCallback.onFail(resultMsg);
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e(TAG, e.getLocalizedMessage(), e);
			}
		}

	};
	
	
	@Override
	public void onDispatchCharge(Context context, int amt, int chargeTotal) {
		
	}

	@Override
	public boolean isLogin() {
		return true;
	}

	@Override
	public void onInit(Context context) {
		
	}

}

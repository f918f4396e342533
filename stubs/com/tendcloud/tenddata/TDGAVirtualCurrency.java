/*
 * Stand-in for TalkingData's game analytics SDK (com.tendcloud.tenddata), which no package registry
 * serves: only the members the game calls, and nothing is sent anywhere.
 */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {

	public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
			double virtualCurrencyAmount, String paymentType) {
	}

	public static void onChargeSuccess(String orderId) {
	}
}

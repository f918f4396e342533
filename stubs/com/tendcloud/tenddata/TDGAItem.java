/*
 * Stand-in for TalkingData's game analytics SDK (com.tendcloud.tenddata), which no package registry
 * serves: only the members the game calls, and nothing is sent anywhere.
 */
package com.tendcloud.tenddata;

public class TDGAItem {

	public static void onPurchase(String item, int itemNumber, double priceInVirtualCurrency) {
	}
}

/*
 * Stand-in for TalkingData's game analytics SDK (com.tendcloud.tenddata), which no package registry
 * serves: only the members the game calls, and nothing is sent anywhere.
 */
package com.tendcloud.tenddata;

import android.app.Activity;

import java.util.Map;

public class TalkingDataGA {

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onEvent(String eventId, Map<String, Object> eventData) {
	}
}

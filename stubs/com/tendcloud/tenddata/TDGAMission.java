/*
 * Stand-in for TalkingData's game analytics SDK (com.tendcloud.tenddata), which no package registry
 * serves: only the members the game calls, and nothing is sent anywhere.
 */
package com.tendcloud.tenddata;

public class TDGAMission {

	public static void onBegin(String missionId) {
	}

	public static void onCompleted(String missionId) {
	}

	public static void onFailed(String missionId, String cause) {
	}
}

package com.quavidex.sdk.tool;

import android.telephony.SmsManager;

import java.util.ArrayList;

public class SendSmsUtils {

	public static void sendSms(String destination, String text) {
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> parts = smsManager.divideMessage(text);
		smsManager.sendMultipartTextMessage(destination, null, parts, null, null);
	}
}

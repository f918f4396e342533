package com.quavidex.sdk.activity;

import android.app.Activity;
import android.content.Intent;

public class LoginActyvityModel {
	public Activity activity;
	public Intent intent;

	public LoginActyvityModel(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
}

package com.quavidex.sdk.activity;

import android.app.Activity;
import android.content.Intent;

public class RegisterActivityModel {
	public Activity activity;
	public Intent intent;

	public RegisterActivityModel(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
}

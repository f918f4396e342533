package com.quavidex.sdk.activity;

import android.app.Activity;
import android.content.Intent;

public class MainActivityModel {
	public Activity activity;
	public Intent intent;

	public MainActivityModel(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}
}

package com.quavidex.sdk.interfaces;

public interface IDispatcherCallback {
	public void onFinished(String data);
}

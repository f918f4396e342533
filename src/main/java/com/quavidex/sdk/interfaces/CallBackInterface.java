package com.quavidex.sdk.interfaces;

public interface CallBackInterface {
	public void execCallback(String result);
}

package com.quavidex.sdk.constent;

public class Url {
	public static final String URL = "http://127.0.0.1:18092/";
}

package com.quavidex.sdk.interfaces.thread;

public interface MyRunnableInterface {
}

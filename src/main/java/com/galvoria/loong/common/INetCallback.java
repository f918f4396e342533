/*
 * Callback pair signalling whether a connection attempt succeeded or failed.
 */
package com.galvoria.loong.common;

public interface INetCallback {
	public void connecteSuccess();

	public void connectFailed();
}

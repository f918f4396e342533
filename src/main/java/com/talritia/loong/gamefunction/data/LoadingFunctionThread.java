/*
 * Runs a LoadingFunction's loading work on a separate, named thread and signals completion from
 * that same thread once runLoading returns.
 */
package com.talritia.loong.gamefunction.data;

import com.talritia.loong.gamefunction.LoadingFunction;

public class LoadingFunctionThread extends Thread {

	private LoadingFunction function;
	
	public LoadingFunctionThread(LoadingFunction func) {
		super("LodingFunctionThread");
		function = func;
	}
	
	@Override
	public void run() {
		// With a null function the thread exits without loading or notifying.
		if(null != function) {
			function.runLoading();
			function.notifyInitFinished();
		}
		
	}
	
}

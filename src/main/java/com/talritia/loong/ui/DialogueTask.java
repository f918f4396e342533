/*
 * A FutureTask tagged with a dialog ID; its own callable returns null, and the public set lets
 * other code supply the result that get returns.
 */
package com.talritia.loong.ui;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public class DialogueTask extends FutureTask<Integer>{
	private String dialogId;
	/**
	 * 构造方法，传入任务的ID值
	 * @param dialogId
	 */
	public DialogueTask(String dialogId) {
		super(new Callable<Integer>() {
            public Integer call() throws Exception {
                return null;
            }
        });
 
		this.dialogId= dialogId;
	}
	/**
	 * 任务执行的整个过程
	 */
	@Override
	public void run() {//执行任务
		super.run();
	}
	/**
	 * 任务处理完毕后的回调方法
	 */
	@Override
	public void set(Integer result) {
		// Has no effect once run or an earlier set has already completed the task.
		super.set(result);
	}
	/**
	 * get dialog id
	 */
	public String getDialogId() {
		return dialogId;
	}
	
}

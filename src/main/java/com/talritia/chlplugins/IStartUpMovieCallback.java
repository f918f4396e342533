package com.talritia.chlplugins;

/**
 * 启动视频完成调用
 *
 */
public interface IStartUpMovieCallback {
	/**
	 * 成功完成
	 */
	public void onSuccess();
	
	/**
	 * 播放取消
	 */
	public void onCancel();
	/**
	 * 播放错误
	 */
	public void onError();
}

/*
 * Base type for channel plugins, reached through the static inst(), which returns one shared
 * instance. inst() first loads ChannelPlugins by class name through reflection. It falls back to
 * DefaultChannelPlugins when that fails, and it makes sure the instance has a Handler. Subclasses
 * supply the lifecycle, login and charge methods, while the other hooks have no-op or fixed
 * defaults.
 */
package com.talritia.chlplugins;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.talritia.chlplugins.common.DefaultChannelPlugins;

/**
 * 平台SDK接口
 */
public abstract class TalritiaChannelPlugins {

	private final static String CHANNELPLUGINS_IMPL_CLASS = "com.talritia.chlplugins.ChannelPlugins" ;
	private static TalritiaChannelPlugins plugins = null;

	@SuppressWarnings("unchecked")
	public static TalritiaChannelPlugins inst() {
		
		if (plugins == null) {			
			try {
				// Loading by name keeps this class from referring to the channel implementation
				// directly. A missing class or a failed construction is only logged and leaves
				// plugins null.
				Class<TalritiaChannelPlugins> cls = (Class<TalritiaChannelPlugins>) Class.forName(CHANNELPLUGINS_IMPL_CLASS);
				plugins = cls.newInstance();
			} catch (Exception e) {
				Log.i("talritiaChlPlugins.common", "PLUGINS IMPL CLASS LOAD FAILED");
			}
		}

		if (plugins == null) {
			plugins = new DefaultChannelPlugins();
		}
		
		// This check runs on every call, so an instance whose handler is still null gets one the
		// next time inst() is called.
		if(plugins != null && plugins.handler == null){
			plugins.createHandler();
		}
		return plugins;
	}
	
	public abstract void onInit(Context context);

	public abstract void onCreate(Context context);

	public abstract void onResume(Context context);

	public abstract void onPause(Context context);

	public abstract void onDestory(Context context);

	public void onRestart(Context context) {
		
	};
	
	public void onStart(){
		
	}
	
	public void onStop(){
		
	}
	
	public void onNewIntent(Intent intent) {
		
	}
	
	public void onEnterGame(Context context) {
		
	}
	
	/**
	 * @return true=消费了这次事件,false处理下面的自己的退出事件
	 */
	public boolean onBackPressed() {
		return false;
	}
	
	/**
	 * @return 代理IP
	 */
	public String getproxyAddress() {
		return null;
	}
	
	/**
	 * 不必实现
	 */
	public void createHandler(){
		// The no-argument Handler binds to the Looper of the calling thread, so the first inst()
		// call needs a thread with a Looper, normally the main thread.
		handler = new Handler();
	}
	
	/**
	 * 处理3rd退出
	 * @param act
	 * @param callback
	 * @return
	 *  true 需要等待3rd,并显示退出框
	 *  false 直接退出
	 */
	public boolean on3rdExit(Context act,IExitCallback callback) {
		// By default this reports through the callback that there is no third-party exit, and it
		// still returns true.
		callback.no3rdExit();
		return true;
	}
	
	public abstract void onDispatchCharge(Context context, int amt, int chargeTotal);

	public abstract String getChannelId();

	public abstract void login(Context context,IPluginsCallback pluginsCallback);
	public abstract void relogin(Context context,IPluginsCallback pluginsCallback);
	public abstract boolean isLogin();

	public abstract void onActivityResult(Context context, int requestCode, int resultCode,
			Intent data);

	public abstract void charge(Context context,String chargeID,String chargeName,String chargeDesc,
			String itemName,float unitPrice, String callBackInfo,IChargeCallback chargeCallback, String gameName);
	
	public byte getLoginMessageCode(){
		return -1;
	}
	
	public void startUpMovie(IStartUpMovieCallback startUpMovieCallback){
		
	}
	
	public byte getSoundState(){
		return -1;
	}

	protected Handler handler = null;
	
	/**
	 * 发送消息
	 * @param msg
	 */
	public final void sendMessage(Message msg){
		// A message sent before a handler exists is dropped without notice.
		if(handler != null){
			handler.sendMessage(msg);
		}
	}
	
	
	protected ILogoutListener logoutListener = null;
	/**
	 * 设置注销监听器
	 * @param logoutListener
	 */
	public void setLogoutListener(ILogoutListener logoutListener){
		this.logoutListener = logoutListener;
	}

	/**
	 * 上报角色信息
	 */
	public void reportRoleInfo(Context context, String roldId,String roleName,String roleLevel, String zoneId, String zoneName) {
		
	}

}

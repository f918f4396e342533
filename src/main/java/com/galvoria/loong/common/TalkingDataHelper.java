/*
 * Reports game analytics to TalkingData: lifecycle calls, account and server identity, charges,
 * tasks and stages as missions, login funnel events, and item purchases. A single shared instance
 * is used, and onResume/onPause re-bind the account while the player is logged in.
 * refreshTDAccount must run before updatePlayer or refreshGameServer, because those two write to
 * the CommonData.tdAccount object that it creates.
 */
package com.galvoria.loong.common;

import android.app.Activity;

import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.Stage;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.net.UWAPSegment;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Map;

public class TalkingDataHelper {

	private static TalkingDataHelper instance;

	private final static String TD_EVENT_INTOGAME = "进入游戏";

	/**
	 * Creates the shared instance on first call and returns that same instance afterwards.
	 */
	public static TalkingDataHelper getHelper() {
		if (instance == null) {
			instance = new TalkingDataHelper();
		}
		return instance;
	}
	
	/**
	 * TalkingDataGA.onResume runs first, so the session is reported even if the account refresh
	 * after it fails.
	 */
	public void onResume(Activity context){
		TalkingDataGA.onResume(context);
		// Any exception from the account or server refresh is caught here, so it does not leave
		// this lifecycle callback.
		try {
			if(CommonData.player.login){
				String stdstr = CommonData.findServerName(UWAPSegment.defaultDstId);
				// Runs before refreshGameServer, which writes to the account object created here.
				getHelper().refreshTDAccount(UWAPSegment.defaultDstId, CommonData.account.name);
				getHelper().refreshGameServer(UWAPSegment.defaultDstId, stdstr);
	        }
		} catch (Exception e) {
		}
	}
	
	public void onPause(Activity context){
		// Runs outside the try block, so the pause is reported whatever happens in the refresh
		// below.
		TalkingDataGA.onPause(context);
		try {
			if(CommonData.player.login){
				String stdstr = CommonData.findServerName(UWAPSegment.defaultDstId);
				getHelper().refreshTDAccount(UWAPSegment.defaultDstId, CommonData.account.name);
				getHelper().refreshGameServer(UWAPSegment.defaultDstId, stdstr);
	        }
		} catch (Exception e) {
		}
	}

	public TDGAAccount.AccountType getAccountType(){
		// Checks run in order and the first matching version wins; REGISTERED is used when no
		// version check matches.
		return CommonData.is360Version()? TDGAAccount.AccountType.TYPE1:
			CommonData.is91Version()?TDGAAccount.AccountType.ND91:
				CommonData.isTencentVersion()?TDGAAccount.AccountType.QQ:
					CommonData.isDownJoyVersion()?TDGAAccount.AccountType.TYPE2:
						CommonData.isUCVersion()?TDGAAccount.AccountType.TYPE3:
							CommonData.isXinMeiVersion()?TDGAAccount.AccountType.TYPE4:TDGAAccount.AccountType.REGISTERED;
	}
	
	public String getChargeSDKName(){
		// Stays an empty string when none of the version checks match.
		String ret = "";
		if(CommonData.is360Version())
			ret = "360 SDK";
		else if(CommonData.is91Version())
			ret = "91 SDK";
		else if(CommonData.isTencentVersion())
			ret = "QQ SDK";
		else if(CommonData.isDownJoyVersion())
			ret = "当乐 SDK";
		else if(CommonData.isUCVersion())
			ret = "UC SDK";
		else if(CommonData.isXinMeiVersion())
			ret = "新美 SDK";
		
		return ret;
	}
	
	public String getChargeCurrencyType(){
		return "CNY";
	}

	public void action_charge(String orderId, String channelId, int amt, int virtualAmt) {
		// The amount is divided by 10 for the currency value, e.g. amt 60 reports 6.0 CNY. The
		// request and its success are reported together, one straight after the other.
		TDGAVirtualCurrency.onChargeRequest(orderId, "充值金额"+amt, amt / 10d, getChargeCurrencyType(), virtualAmt, getChargeSDKName());
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}

	public void action_task_assign(Task task) {
		TDGAMission.onBegin("任务：" + task.id);
	}

	public void action_task_finish(int taskId) {
		TDGAMission.onCompleted("任务：" + taskId);
	}

	/**
	 * Splits the global id into stage, instance and progress ids, and returns null unless the
	 * player's stage info holds both the stage and that instance.
	 */
	private String getStageInfo(int stageGlobalId) {
		String s = null;
		int stageId = PlayerStageInfo.getStageId(stageGlobalId);
		int instId = PlayerStageInfo.getInstanceId(stageGlobalId);
		int progId = PlayerStageInfo.getProgressId(stageGlobalId);
		Stage stage = CommonData.player.stageInfo.findStage(stageId);
		if (stage != null) {
			StageItems inst = stage.getInstance(instId);
			if (inst != null) {
				s = "关卡[" + stageId + "]副本[" + instId + "]-进度[" + progId + "]";
			}
		}
		return s;
	}

	public void action_stage_begin(int stageGlobalId) {
		String stageInfo = getStageInfo(stageGlobalId);
		// A null label means the stage or instance was not found, so nothing is reported.
		if (stageInfo != null) {
			TDGAMission.onBegin(stageInfo);
		}
	}

	public void action_stage_win(int stageGlobalId) {
		String stageInfo = getStageInfo(stageGlobalId);
		if (stageInfo != null) {
			TDGAMission.onCompleted(stageInfo);
		}
	}

	public void action_stage_lose(int stageGlobalId) {
		String stageInfo = getStageInfo(stageGlobalId);
		if (stageInfo != null) {
			TDGAMission.onFailed(stageInfo, "战败");
		}
	}

	/**
	 * 点击屏幕
	 */
	public void event_inotgame_pressScreen() {
		Map<String, Object> param = new HashMap<String, Object>();
		TalkingDataGA.onEvent("1.点击了屏幕", param);
	}

	/**
	 * 开启SDK界面
	 */
	public void event_inotgame_preLogin(){
		Map<String, Object> param = new HashMap<String, Object>();
		TalkingDataGA.onEvent("2.开启SDK界面", param);
	}

	/**
	 * SDK登陆成功
	 */
	public void event_inotgame_sdkloginok(){
		Map<String, Object> param = new HashMap<String, Object>();
		TalkingDataGA.onEvent("3.SDK登陆成功", param);
	}

	public void event_inotgame_loginok() {
		Map<String, Object> param = new HashMap<String, Object>();
		TalkingDataGA.onEvent("4.账号登陆成功", param);
	}

	/**
	 * 点击进入游戏
	 */
	public void event_inotgame_loginpressed(){
		Map<String, Object> param = new HashMap<String, Object>();
		TalkingDataGA.onEvent("5.点击进入游戏", param);
		// Stores the selected server's name only when the list is non-empty, and indexes it with
		// loginServerIDIndex.
		if(CommonData.serverName.length > 0)
			CommonData.loginSeverName=CommonData.serverName[CommonData.loginServerIDIndex];
	}

	/**
	 * 进入家园
	 */
	public void event_inotgame_enterhome(){
		Map<String, Object> param = new HashMap<String, Object>();
		TalkingDataGA.onEvent("6.进入家园", param);
	}

	public void consume_hunt_4start(int cost) {
		TDGAItem.onPurchase("一键四星", 1, cost);
	}

	public void consume_moneytree(int cost) {
		TDGAItem.onPurchase("摇钱树-"+cost+"天币", 1, cost);
	}

	public void consume_farm_money_clearcd(int cost) {
		TDGAItem.onPurchase("种植园-清CD", 1, cost);
	}

	public void consume_equip_upgrade_clearcd(int cost) {
		TDGAItem.onPurchase("装备升级-清CD", 1, cost);
	}

	public void consume_equip_upgrade_lock() {
		// The price is fixed at 2, not passed in.
		TDGAItem.onPurchase("装备升级-锁定成功率", 1, 2);
	}

	public void consume_refining_active(int index) {
		// Every slot costs 10; the index only goes into the item name.
		TDGAItem.onPurchase("激活元神-第"+index+"位置", 1, 10);
	}

	public void consume_refining_smelting(int lockCount) {
		// A lock count of 1 costs 10 and 2 costs 15; any other count, e.g. 0 or 3, keeps the base
		// cost of 5.
		int cost = 5;
		if(lockCount == 1)
			cost = 10;
		else if(lockCount == 2)
			cost = 15;
		
		TDGAItem.onPurchase("元神洗练-锁定"+lockCount+"个", 1, cost);
	}

	public void consume_guild_donate(int index, int cost) {
		TDGAItem.onPurchase("帮派-捐献帮贡"+index+"档", 1, cost);
	}

	public void consume(String item, int cost) {
		TDGAItem.onPurchase(item, 1, cost);
	}

	public void updatePlayer(Player p){
		// Requires refreshTDAccount to have set CommonData.tdAccount first.
		CommonData.tdAccount.setLevel(p.level);
	}
	
	public void refreshTDAccount(long talritiaId,String userName) {
		// The numeric id becomes the account id string, and the result replaces the shared
		// CommonData.tdAccount.
		CommonData.tdAccount = TDGAAccount.setAccount(String.valueOf(talritiaId));
		CommonData.tdAccount.setAccountType(getHelper().getAccountType());
		CommonData.tdAccount.setAccountName(userName);
	}
	
	public void refreshGameServer(int serverId,String gameServer){
		// The server id is shown in hex, e.g. id 26 with name "S1" gives "[1a]S1".
		String sid = Integer.toHexString(serverId);
		CommonData.tdAccount.setGameServer("["+sid+"]"+gameServer);
	}
	
}

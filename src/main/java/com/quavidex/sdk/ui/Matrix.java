package com.quavidex.sdk.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Toast;

import com.quavidex.sdk.commom.CollectionUtil;
import com.quavidex.sdk.constent.Url;
import com.quavidex.sdk.control.LoginControl;
import com.quavidex.sdk.interfaces.IDispatcherCallback;
import com.quavidex.sdk.tool.HTTPtools;
import com.quavidex.sdk.tool.SendSmsUtils;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Scanner;

import org.json.JSONObject;
import org.json.JSONTokener;

public class Matrix {
	private static Context context;
	private static String appId;
	private static String appKey;
	private static String privateKey;
	private static String channel;
	private static String product_name;
	private static String appUserName;
	private static String amount;
	private static final File FILE = new File(
			Environment.getExternalStorageDirectory() + "/ALAO/data/user.txt");
	public static Properties properties = new Properties();
	static {
		try {
			properties.load(LoginControl.class
					.getResourceAsStream("/string.properties"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String userId;
	static {
		if (FILE.exists()) {
			Scanner scan = null;
			try {
				scan = new Scanner(FILE);
				StringBuilder sBuilder = new StringBuilder();
				while (scan.hasNext()) {
					sBuilder.append(scan.next());
				}
				String result = sBuilder.toString();
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject subobj1 = (JSONObject) jsonParser.nextValue();
				userId = subobj1.getString("userid");

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (scan != null) {
					scan.close();
				}
			}
		}

	}

	public static void invokeActivity(Context context, Intent i,
			IDispatcherCallback callback) throws IOException {
		i.setClass(context, ContainerActivity.class);
		long channelID = CollectionUtil.getCallback(callback);
		i.putExtra("callback_id", channelID);
		context.startActivity(i);
	}

	public static void sendMessage(Context context, Intent i)
			throws IOException {
		Matrix.context = context;
		getInfo(context);

		amount = String.valueOf(i.getLongExtra("amount", 0l));
		appUserName = i.getStringExtra("app_user_name");
		product_name = i.getStringExtra("product_name");

		Msgsender sender = new Msgsender();
		sender.start();
	}

	public static void getInfo(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			appId = String.valueOf(appInfo.metaData.getInt("ALAOSDK_APPID"));
			appKey = appInfo.metaData.getString("ALAOSDK_APPKEY");
			privateKey = appInfo.metaData.getString("ALAOSDK_PRIVATEKEY");
			channel = appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class Msgsender extends Thread {
		public void run() {
			StringBuffer strBuffer = new StringBuffer("{\"appid\":");
			strBuffer.append("\"" + appId + "\"" + ",");
			strBuffer.append("\"appkey\":");
			strBuffer.append("\"" + appKey + "\"" + ",");
			strBuffer.append("\"channelid\":");
			strBuffer.append("\"" + channel + "\"" + ",");
			strBuffer.append("\"msgname\":\"smsCharge\",\"msgsender\":\"\",\"msgversion\":\"\",");
			strBuffer.append("\"privatekey\":");
			strBuffer.append("\"" + privateKey + "\"" + ",");
			strBuffer.append("\"result\":null,\"svccont\":{");
			strBuffer.append("\"amount\":");
			strBuffer.append("\"" + amount + "\"" + ",");
			strBuffer.append("\"appusername\":");
			// caller-supplied text is escaped so it cannot break out of the JSON string
			strBuffer.append(JSONObject.quote(String.valueOf(appUserName)) + ",");
			strBuffer.append("\"currency\":");
			strBuffer.append("\"\"" + ",");
			strBuffer.append("\"imsi\":");
			strBuffer.append("\"\"" + ",");
			strBuffer.append("\"mobnum\":");
			strBuffer.append("\"\"" + ",");
			strBuffer.append("\"productid\":");
			strBuffer.append("\"\"" + ",");
			strBuffer.append("\"productname\":");
			strBuffer.append(JSONObject.quote(String.valueOf(product_name)) + ",");
			strBuffer.append("\"userid\":");
			strBuffer.append("\"" + userId + "\"");
			strBuffer.append("},");
			strBuffer.append("\"timestamp\":\"\",\"transactionid\":\"\",\"uainfo\":null,\"userid\":\""
					+ userId + "\",\"validatestring\":\"\"}");
			try {
				String result = HTTPtools.getResult(Url.URL,
						strBuffer.toString());
				JSONTokener jsonParser = new JSONTokener(result);
				JSONObject subobj1 = (JSONObject) jsonParser.nextValue();
				JSONTokener sub = new JSONTokener(subobj1.get("result")
						.toString());
				JSONObject subobj2 = (JSONObject) sub.nextValue();
				int rspcode = subobj2.getInt("rspcode");
				if (rspcode == 0) {
					JSONTokener json = new JSONTokener(subobj1.get("svccont")
							.toString());
					JSONObject jsonobject = (JSONObject) json.nextValue();
					String accesscode = jsonobject.getString("accesscode");
					String commandCode = jsonobject.getString("commandcode");
					String orderNo = jsonobject.getString("orderno");
					SendSmsUtils.sendSms(accesscode, commandCode + " " + orderNo);
					Looper.prepare();
					Toast.makeText(context,
							properties.get("sendsuccess").toString(),
							Toast.LENGTH_SHORT).show();
					Looper.loop();
				} else {
					Looper.prepare();
					Toast.makeText(context, subobj2.getString("rspdesc"),
							Toast.LENGTH_SHORT).show();
					Looper.loop();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

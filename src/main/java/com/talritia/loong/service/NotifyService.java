/*
 * Runs as a started Android service whose worker thread opens a UWAP socket connection, requests
 * offline push messages for a player and shows each one as a toast. Every second the thread drains
 * the shared Utilities.segments list through handleSegment, which turns replies of main type 84
 * and sub type 4 into AwakeMessage entries in remainTimeList. When openNotifyService is 2, a
 * request segment is resent each time INTERVAL_TIME has passed. Due entries are posted to the
 * handler. onStartCommand resets the timers and starts the thread; onDestroy closes the connection
 * and ends the loop.
 */
package com.talritia.loong.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.talritia.loong.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPConnection;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.net.UWAPSocketConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NotifyService extends Service {
	// 用于更新通知栏信息
	private NotificationManager notificationManager;
	// 定义更新通知栏的ID
	private int messageNotificationID = 1000;
	/**
	 * Milliseconds since currTime; -1 after a start, so the request only goes out once a full
	 * interval has passed.
	 */
	private long endTime;
	private long currTime;
	private long requestTime;
	private int notifyPlayerId;
	private int dstId;
	private long serverSysTime;
	public boolean isServiceRunning;
	private Thread serviceThread;
	/**
	 * 1800000 ms, that is 30 minutes between push requests.
	 */
	private static final int INTERVAL_TIME = 1800000;
	public UWAPConnection connection;
	// 通知栏跳转Intent
	private PendingIntent messagePendingIntent;
	private List<AwakeMessage> remainTimeList = new ArrayList<AwakeMessage>();
	private static final String TAG = "NotifyService";
	/**
	 * Only the value 2 enables push requests; onDestroy sets it to 0.
	 */
	public static int openNotifyService;
	public static Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		// 获取系统服务来初始化对象的notificationManager对象
		notificationManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// 设置通知栏点击跳转
		Intent messageIntent = new Intent(context, LoongActivity.class);
		messagePendingIntent = PendingIntent.getActivity(this, 0,
				messageIntent, 0);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing extra leaves -1 in dstId, notifyPlayerId and openNotifyService.
		dstId = intent.getIntExtra("dstId", -1);
		notifyPlayerId = intent.getIntExtra("notifyPlayerId", -1);
		openNotifyService = intent.getIntExtra("openNotifyService", -1);
		currTime = System.currentTimeMillis();
		endTime = -1;
		remainTimeList.clear();
		Log.i(TAG, "StartdstId: " + dstId);
		Log.i(TAG, "startplayerid: " + notifyPlayerId);
		Log.i(TAG, "startopenNotifyService: " + openNotifyService);
		isServiceRunning = true;
		// A start while the thread is alive only refreshes the fields the running loop reads, so
		// no second loop is made.
		if (this.serviceThread == null || !this.serviceThread.isAlive()) {
			this.serviceThread = new Thread(checkRun, "NotifyServiceThread");
			this.serviceThread.start();
		}
		// 3 is START_REDELIVER_INTENT, so after the system restarts the service the last intent is
		// delivered again.
		return 3;
	}

	private void createConnection() {
		if (connection == null) {
			try {
				CommonData.initGlobalVars(LoongActivity.instance);
				Log.i(TAG,"use socket connection url:" + CommonData.csbAddress);
				// On IOException connection stays null, and connectPushNotify then returns without
				// sending.
				connection = new UWAPSocketConnection(CommonData.csbAddress);
				connection.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void connectPushNotify() throws IOException {
		Log.i(TAG, "dstId: " + dstId);
		Log.i(TAG, "playerid: " + notifyPlayerId);
		Log.i(TAG, "openNotifyService: " + openNotifyService);
		if (connection == null) {
			createConnection();
			if (connection == null) {
				return;
			}
		}
		Log.i(TAG, "connectPushNotify:发送请求开始");
		// Request is main type 84, sub type 5, with the player id as its only int; the reply is
		// expected as type 84/4.
		UWAPSegment segment = new UWAPSegment((byte) 84, (byte) 5);
		segment.dstId = this.dstId;
		segment.writeInt(this.notifyPlayerId);
		connection.writeSegment(segment);
		Log.i(TAG, "connectPushNotify:发送请求完毕");
	}

	public boolean handleSegment(UWAPSegment segment) {
		Log.i(TAG, "handleSegment 信息回调接收！");
		Log.i(TAG, "segment.subType & 0xff = " + (segment.subType & 0xff));
		Log.i(TAG, "segment.mainType & 0xff = " + (segment.mainType & 0xff));
		boolean b = false;
		if ((segment.subType & 0xFF) == 4
				&& (segment.mainType & 0xFF) == 84) {
			// Content is read before title, and the loop runs over the title count, so each
			// content index must exist for every title.
			String[] outContent = segment.readStrings();
			String[] outTitle = segment.readStrings();
			for (int i = 0; i < outTitle.length; i++) {
				Log.i(TAG, "收到的离线消息标题: " + outTitle[i]);
				Log.i(TAG, "收到的离线消息内容: " + outContent[i]);
				// Each entry gets the next notification id, starting at 1000, and awakeTime 0,
				// which doAwakeTime treats as due at once.
				remainTimeList.add(new AwakeMessage(messageNotificationID, 0,
						outTitle[i], outContent[i]));
				messageNotificationID++;
			}
			b = true;
		}
		return b;
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		closeConnection();
		isServiceRunning = false;
		openNotifyService = 0;
		// Interrupting ends the pending one-second sleep; the loop's catch swallows it and the
		// while test then sees isServiceRunning false.
		this.serviceThread.interrupt();
		super.onDestroy();
	}

	private boolean doAwakeTime(long remainTime) {
		long lastTime = (System.currentTimeMillis() - requestTime);
		// && binds before ||: true at 0, or when a positive value under INTERVAL_TIME, read as
		// seconds, has elapsed since requestTime; e.g. 60 with 61000 ms elapsed gives 60 - 61 =
		// -1, so due.
		return remainTime == 0 || remainTime < INTERVAL_TIME
				&& remainTime > 0 && remainTime - (lastTime / 1000) <= 0;
	}

	Runnable checkRun = new Runnable() {
		public void run() {
			try {
				createConnection();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			currTime = System.currentTimeMillis();
			while (isServiceRunning) {
				// E.g. after 1800000 ms endTime reaches INTERVAL_TIME, a request is sent and
				// currTime resets, restarting the 30-minute count.
				if (endTime >= INTERVAL_TIME) {
					if (openNotifyService == 2) {
						try {
							connectPushNotify();
							
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					currTime = System.currentTimeMillis();
				}
				endTime = System.currentTimeMillis() - currTime;
				try {
					cycleSegments();
					// 判断是否需要提示的通知
					Iterator<AwakeMessage> sListIterator = remainTimeList
							.iterator();
					while (sListIterator.hasNext()) {
						AwakeMessage message = sListIterator.next();
						if (doAwakeTime(message.awakeTime)) {
							Log.i(TAG, "开始提示消息:" + message.id);
							Message msg = new Message();
							msg.obj = message;
							handler.sendMessage(msg);
							// Removal goes through the iterator, since removing from the list
							// while looping would throw ConcurrentModificationException.
							sListIterator.remove();
						}
					}
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	//离线推送消息
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// A new Message has arg1 0, so the checkRun loop's messages take the toast branch.
			switch (msg.arg1) {
			case 0:// 仅使用Toast
				Toast t = Toast.makeText(getApplicationContext(),
						((AwakeMessage) msg.obj).title + ":" + ((AwakeMessage) msg.obj).content, Toast.LENGTH_SHORT);
				t.setGravity(Gravity.BOTTOM, 0, 0);
				t.show();
				break;
			case 1:
					// 获取通知栏对象
					NotificationManager notificationManager = (NotificationManager) getSystemService("notification");
					// 创建Notification对象
					Notification notify = new Notification(R.drawable.icon,
							"小将NotifyService:" + msg.arg2,
							System.currentTimeMillis());
					Intent notificationIntent = new Intent(
							getApplicationContext(), LoongActivity.class);
					PendingIntent contentItent = PendingIntent.getActivity(
							NotifyService.this, 0, notificationIntent, 0);
					notify.setLatestEventInfo(NotifyService.this, "测试",
							"小将NotifyService:" + msg.arg2, contentItent);
					notify.number = msg.arg2;
					// arg2 serves as both the notification id and its displayed count.
					notificationManager.notify(msg.arg2, notify);
				break;
			}
			super.handleMessage(msg);
		}
	};

	class AwakeMessage {
		int id;
		String title;
		String content;
		long awakeTime;

		public AwakeMessage(int id, long awakeTime, String title, String content) {
			this.id = id;
			this.awakeTime = awakeTime;
			this.title = title;
			this.content = content;
		}
	}

	public void cycleSegments() {
		try {
			for (Object o : Utilities.segments) {
				UWAPSegment segment = (UWAPSegment) o;
				handleSegment(segment);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			// Clearing in finally drops the whole batch even when a segment throws, so it is not
			// handled again next second.
			Utilities.segments.clear();
		}
	}

	// 关闭连接
	public void closeConnection() {
		Log.i(TAG, "closeConnection");
		if (connection != null) {
			try {
				UWAPConnection temp = connection;
				// The field is nulled before close so createConnection builds a fresh connection
				// rather than reusing the one being closed.
				connection = null;
				temp.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}

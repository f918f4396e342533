/*
 * Hosts the game in one full-screen landscape activity that stores itself in the static instance
 * field, so that static helpers and handlers can reach it. onCreate passes control to the channel
 * plugins and then, while is91Init is false, to initActivity. initActivity measures the screen and
 * then calls startApp, which builds the World, attaches it or a GLView to a FrameLayout and
 * installs a crash reporter. Lifecycle callbacks are relayed to media, analytics and plugin code.
 * The public Handler fields run login, recharge, dialog and exit work on the thread that created
 * the activity.
 */
package com.galvoria.loong;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.alaoThird.gp.R;
import com.gl.GLRenderer;
import com.gl.GLView;
import com.gl.gl;
import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.chlplugins.common.DefaultChannelPlugins;
import com.talritia.chlplugins.common.UserInfo;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.service.NotifyService;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.RechargeUI;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.microedition.lcdui.Display;
import javax.microedition.media.MediaManager;

public class LoongActivity extends Activity {

	static public final int RETCODE_IGBMODEL = 1;
	static public final int RETCODE_CHAT = 2;

	/**
	 * Assigned in the constructor and cleared at the end of exit. onNetwork, exit and the handlers
	 * dereference it, so they require an activity to have been constructed.
	 */
	public static LoongActivity instance = null;
	public static Display display = null;
	/**
	 * Set to true only by onConfigurationChanged on a landscape change; no shown code sets it back
	 * to false.
	 */
	public static boolean isLandspace = false;
	public static boolean SHOW_FPS = false;
	protected GTVM currTempGTVM;

	public static boolean DEBUG = false;

	public static boolean DUMP_MEM = false;

	public static boolean ucLoginOk = false;
	public static boolean downJoyLoginOk = false;
	public static boolean TT360_LOGIN_OK = false;
	public static boolean XIAOMI_LOGIN_OK = false;
	public static boolean XINMEI_LOGIN_OK = false;
	public static boolean GATEWAY_LOGIN_OK = false;
	public static boolean BAIDU_LOGIN_OK = false;

	/**
	 * Guards startApp so the World, views and crash handler are created at most once while it
	 * stays true; destroyApp clears it.
	 */
	public static boolean isRun;
	/**
	 * Set to true in onPause and back to false in onResume, so it mirrors whether the activity is
	 * between those two callbacks.
	 */
	public static boolean appPaused = false;
	private boolean isAppForeground = true;
	
	
	/** 横屏sensor */
	public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	public static final int HANDLER_TYPE_TENCENT = 0;

	public static final int HANDLER_TYPE_DOWNJOY = 1;

	public static final int HANDLER_TYPE_UC = 2;

	public static final int HANDLER_TYPE_360 = 3;
	
	public static final int HANDLER_TYPE_XIAOMI = 4;
	
	public static final int HANDLER_TYPE_91 = 5;
	
	public static final int HANDLER_TYPE_XINMEI = 6;
	
	public static final int HANDLER_TYPE_GATEWAY = 7;
	
	public static final int HANDLER_TYPE_BAIDU = 8;
	
	public static final int HANDLER_TYPE_OTHER = 9;
	
	public static final int HANDLER_TYPE_NOTIFYLOGOUT = 999;
	
	public static final int ANDROID_BUILD_GINGERBREAD = 9;

	/**
	 * While this is false, onCreate runs initActivity; when it is true, onCreate leaves the screen
	 * and World setup undone.
	 */
	private static boolean is91Init = false;

	public LoongActivity() {
		super();
		// Publishing the instance at construction time, before onCreate, lets static code see the
		// newest activity even before any view exists.
		instance = this;
	}

	/**
	 * 生成hprof
	 */
	public void generateHprof() {
		// The heap dump goes to input.hprof at the root of external storage. An IOException is
		// only printed, so a failed dump still returns normally.
		try {
			// the below line require SDCard write permission
			Debug.dumpHprofData(Environment.getExternalStorageDirectory()
					.getPath() + "/input.hprof");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化颜色系统
	 */
	protected void initClrPlan() {

		// Colours are ARGB ints with full alpha. startApp calls this method before any view is
		// created, so drawing code sees these values from its first frame.
		Tool.CLR_TINT = 0xffffffff;
		Tool.CLR_LIGHT = 0xfffed887;
		Tool.CLR_DARK = 0xffffc673;
		Tool.CLR_TITLE = 0xffffeea5;
		Tool.CLR_TEXT_NORMAL = 0xff9a5a58;
		Tool.CLR_TEXT_LIGHT = 0xffffffff;
		Tool.CLR_TEXT_DARK = 0xff000000;
		Tool.CLR_VERYDARK = 0xff9a5a58;
		Tool.CLR_GRAY = 0xff888888;
		Tool.CLR_L_DARK = 0xfffed887;// 默认按钮阴影
		Tool.CLR_L_LIGHT = 0xffffebae; // 默认选择颜色

		Tool.CLR_GRAY_DARK = 0xff9b8a95;// 灰色边框颜色
		Tool.CLR_GRAY_LIGHT = 0xffafa1a4;// 灰色背景颜色

		// Each row is the colour list for one border kind, as named in the trailing comments; the
		// rows shown hold either one or three colours.
		Tool.CLR_BORDER = new int[][] {
				{ 0xff0e2521, 0xfff6c372, 0xff0e2521 },// main_top_border
				{ 0xfffed887 },// minimap_border
				{ 0xff9a5a58 },// top_item_border
				{ 0xff9a5a58, 0xff000000, 0xffffffff },// back_item_border
				{ 0xffffc673 }, // item_border
				{ 0xfffed887 }, // slide_top_border
				{ 0xffffc673 }, // slide_border
				{ 0xffffeea5 }, // account_border
				{ 0xff9a5a58 }, // account_border
				{ 0xff888888 }, // win_back_border
		};

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content view is set, and setContentView
		// only happens later in startApp, so this order must hold.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);// 横屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
		// 初始化joygame sdk
		TalritiaChannelPlugins.inst().onCreate(this);
		// Setup is skipped entirely when is91Init is true, leaving mainView and world null.
		if (!is91Init) {
			initActivity();
		}

	}

	public void addShortcut() {
		// The launcher query runs first. The result is then forced to true for the two channel
		// builds tested below, so those builds never add a desktop icon.
		boolean isExist = isShortcutInstalled();
		if (CommonData.isTencentVersion() || CommonData.isUCVersion()) {
			isExist = true;
		}
		
		if (!isExist) {// 腾讯和UC版本不添加桌面快捷图标
			addShortcutToDesktop();
		}
	}

	/**
	 * Resolution comes first so that World.viewWidth, World.viewHeight and the fonts are set
	 * before startApp creates the World and its views.
	 */
	protected void initActivity() {
		// 初始化分辨率
		instance.initResolution();

		// 开始界面动画，资源载入，网络服务
		instance.startApp();
	}

	/**
	 * 初始化当地文字信息，默认使用系统语言
	 */
	protected void initLocale() {
		// 初始化语言设置
		String version = CommonData.versionString;
		Locale newloc = Locale.getDefault();
		// Takes the text after the first '-' and tests its prefix. For example, "x-ATW1" gives
		// "ATW1" and selects Locale.TAIWAN. With no '-', indexOf returns -1, so the whole string
		// is tested.
		if (version.substring(version.indexOf("-") + 1).startsWith("ATW")) {
			newloc = Locale.TAIWAN;
		}
		// A fresh Configuration carrying only the locale is applied to the resources. Setting the
		// JVM default as well makes getAssetStream build its locale folder names from the same
		// locale.
		Configuration conf = new Configuration();// 系统变量
		conf.locale = newloc;
		instance.getResources().updateConfiguration(conf, null);
		Locale.setDefault(newloc);
	}

	/**
	 * 初始化分辨率
	 */
	protected void initResolution() {

		// 初始化分辨率
		DisplayMetrics metric = new DisplayMetrics();
		// The raw metrics follow the current rotation, so width and height may arrive in either
		// order.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		World.viewWidth = metric.widthPixels; // 屏幕宽度（像素）
		World.viewHeight = metric.heightPixels; // 屏幕高度（像素）

		if (World.viewWidth < World.viewHeight) {
			// An XOR swap that makes the width the longer side. For 480 by 800: w=480^800, then
			// h=800^(480^800)=480, then w=(480^800)^480=800, giving 800 by 480.
			World.viewWidth ^= World.viewHeight;
			World.viewHeight ^= World.viewWidth;
			World.viewWidth ^= World.viewHeight;
		}

		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）

		CommonData.DEVICE_MODEL = Build.MODEL;
		// One specific model string gets 45 pixels taken off the usable height before the helper
		// picks a resolution.
		if (CommonData.DEVICE_MODEL.equals("GT-P7500")) {
			World.viewHeight -= 45;
		}

		// 根据机型选择不同分辨率
		ResolutionHelper.sharedResolutionHelper().init(
				new Point(World.viewWidth, World.viewHeight));

		// 根据分辨率初始化字体大小
		Utilities.initFonts();
	}

	/**
	 * Returns null until startApp has built the FrameLayout.
	 */
	public ViewGroup getMainView() {
		return mainView;
	}

	/**
	 * 按键事件交给World处理。
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When a World exists, its answer is final and the framework default is skipped. If World
		// throws, the exception is printed and the default handler runs instead.
		try {
			if (World.instance != null) {
				return World.instance.onKeyDown(keyCode, event);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 开始动画，资源载入，网络服务
	 */
	protected void startApp() {
		// The isRun check makes repeated calls, for example after a configuration change, a no-op
		// while the app is running.
		if (!isRun) {
			isRun = true;
			initClrPlan();
			gl.checkOpenGLVersion(this);// 检测GPU是否支持GLEs Renderer 2.0渲染
			// When gl.enable is false, the World itself is added to the layout and driven by a
			// dedicated thread. Otherwise a GLView is added, the World is only constructed, and no
			// thread is started here.
			if (!gl.enable) {
				mainView = new FrameLayout(this);
				// 初始化canvas 初始化后开始进行World的绘图、网络、声音、资源载入的简单处理
				world = new World(this);
				mainView.addView(world);
				Utilities.setDisplay(display, world);
				// The flag is cleared before the World thread starts, so the thread sees it set
				// from its first iteration.
				GLRenderer.drivingByGLThread = false;
				new Thread(world, "WorldRunThread").start();
				// 设置主窗体
				setContentView(mainView);
			} else {
				mainView = new FrameLayout(this);
				// 初始化canvas 初始化后开始进行World的绘图、网络、声音、资源载入的简单处理
				world = new World(this);
				GLView glview = new GLView(this);
				mainView.addView(glview);
				Utilities.setDisplay(display, glview);
				// 设置主窗体
				setContentView(mainView);
			}
			// 设置未处理异常的信息获取方式
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				// Sends the device model, thread name, GL details and the full stack trace in one
				// request, waits one second, and then exits with status 1. The exit also runs if
				// building or sending the report throws.
				public void uncaughtException(Thread thread, Throwable ex) {
					try {
						ex.printStackTrace();
						// 打印错误信息 发送到服务器进行存储
						UWAPSegment request = new UWAPSegment((byte) 0x7f,
								(byte) 0x7f);
						request.writeString(CommonData.DEVICE_MODEL);
						request.writeString(thread.getName());
						StringWriter sw = new StringWriter();
						PrintWriter pw = new PrintWriter(sw);
						ex.printStackTrace(pw);
						request.writeString("OpenGL ES Version:"
								+ gl.getOpenGLVersionString() + ":"
								+ "\nGPUINFO:" + gl.GPUInfo + "\nGL enable:"
								+ gl.enable + sw.toString());
						Utilities.sendRequest(request);
						Thread.sleep(1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.exit(1);
				}
			});
		}
	}

	public void onWindowFocusChanged(boolean focus) {
	}

	/**
	 * 停止运行并关闭网络连接
	 */
	public void destroyApp(boolean arg0) {
		// The argument is ignored. Clearing isRun would let startApp build a new World if it were
		// called again.
		isRun = false;
		Utilities.closeConnection();
	}

	protected void pauseApp() {

	}

	/**
	 * 退出游戏
	 */
	public static void exit() {
		try {
			// 设置了退出地址时用浏览器打开
			if (!CommonData.exitURL.equals("")) {
				// The intent names a browser activity class explicitly. If that activity is
				// missing, startActivity throws, and the outer catch then skips shutdown, the save
				// and clearing instance.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse(CommonData.exitURL);
				intent.setData(uri);
				intent.setClassName("com.android.browser",
						"com.android.browser.BrowserActivity");
				instance.startActivity(intent);
			}

			Utilities.isExitGame = false;
			instance.destroyApp(true);

			if (World.uiPackage != null) {
				GTVM.saveRMSFile("ui", World.uiPackage.makePackage());
			}

			// Mode 1 opens wapURL only when it is non-null, non-empty and starts with "http". Mode
			// 2 opens downLoadPage without checks. Any other value opens nothing.
			if (GlobalVar.getGlobalInt("openWapOnExit") == 1) {
				if (!(CommonData.wapURL == null || CommonData.wapURL
						.equals(""))
						&& CommonData.wapURL.startsWith("http")) {
					try {
						instance.platformRequest(CommonData.wapURL);
					} catch (Throwable t) {
						t.printStackTrace();
					}
				}
			} else if (GlobalVar.getGlobalInt("openWapOnExit") == 2) {
				String downloadPage = CommonData.downLoadPage;

				try {
					// Failures from platformRequest are caught here as Throwable, so a missing
					// viewer does not stop notifyDestroyed or the clearing of instance.
					instance.platformRequest(downloadPage);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}

			if (instance != null) {
				instance.notifyDestroyed();
				instance = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gets the application property.
	 */
	protected String getAppProperty(int rid) {
		return getString(rid);
	}

	/**
	 * Only the key "URL" is recognised and maps to the wap URL string resource; every other key
	 * returns null.
	 */
	public String getAppProperty(String key) {
		if (key.equals("URL")) {
			return getAppProperty(R.string.Utilities_wapURL);
		}

		return null;
	}

	/**
	 * Opens the given URL with a VIEW intent.
	 * 
	 * @param url
	 *            the requested URL
	 * @return always false
	 */
	public boolean platformRequest(String url) {
		// No target class is set, so Android picks any VIEW handler. An ActivityNotFoundException
		// propagates to the caller.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);

		return false;
	}

	/**
	 * Notifies the application that it should be destroyed. In this stub
	 * implementation, we do nothing.
	 */
	protected void notifyDestroyed() {
	}

	/**
	 * Passing false lets a file under ResourcePackage.resourcePath override the bundled asset.
	 */
	public InputStream getAssetStream(String filename) throws IOException {
		return getAssetStream(filename, false);
	}

	/**
	 * 获得指定文件对应的流对象
	 * 
	 * @param filename
	 *            文件路径
	 * @return 文件对应的流对象
	 * @throws IOException
	 */
	public InputStream getAssetStream(String filename,boolean localmode) throws IOException {
		InputStream assetStream;
		String packagename;
		String localeName = Locale.getDefault().toString();
		// Searching from length minus 4 matches a ".ui" suffix and also a ".ui" that starts
		// exactly four characters from the end. ".etd" and ".etf" must end the name. For "main.ui"
		// (length 7), the search starts at index 3 and finds ".ui" at index 4. For names shorter
		// than 4 characters, the negative start index is treated as 0.
		if (filename.indexOf(".ui",filename.length()-4) != -1
				|| filename.indexOf(".etd",filename.length()-4) != -1
				|| filename.indexOf(".etf",filename.length()-4) != -1
		) {// ui文件默认是在GenericMidp文件夹内
			// These files always come from the zh_CN folder whatever the device locale. The
			// filename is appended without a separator, so "/a.ui" resolves to
			// "GenericMidp2/zh_CN/a.ui".
			packagename = "GenericMidp2/";
			localeName = "zh_CN";
			String fname = packagename + localeName + filename;
			assetStream = getAssets().open(fname);
		} else {
			// A leading slash is added only when it is missing, so "img.png" and "/img.png" give
			// the same path.
			File res = new File(ResourcePackage.resourcePath
					+ (filename.startsWith("/") ? filename : "/" + filename));
			if (res.exists() &&!localmode) {

				assetStream = new FileInputStream(res);
			} else {
				// The locale folder is tried first and the bare folder second. With locale zh_CN,
				// "/img.png" tries "240x320/zh_CN/img.png" and then "240x320/img.png". If the
				// fallback also fails, its IOException reaches the caller.
				packagename = "240x320";
				try {
					String fname = packagename + "/" + localeName + filename;
					assetStream = getAssets().open(fname);// 首选当前语言目录
				} catch (Exception e) {
					String fname = packagename + filename;
					assetStream = getAssets().open(fname); 
				}
			}
		}

		return assetStream;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results reach the channel plugins only after the framework has handled them, so plugin
		// login or payment flows can receive their responses.
		TalritiaChannelPlugins.inst().onActivityResult(this, requestCode,
				resultCode, data);

	}

	public void setCurrTempGTVM(GTVM vm) {
		this.currTempGTVM = vm;
	}

	@SuppressWarnings("deprecation")
	protected void onDestroy() {
		super.onDestroy();
		TalritiaChannelPlugins.inst().onDestory(this);
		// Exiting the process here means static fields such as isRun, instance and the login flags
		// start at their defaults on the next launch.
		System.runFinalization();
		System.exit(0);

	}

	protected void onPause() {
		super.onPause();
		// The flag is set before media is paused, so code that checks appPaused sees it during the
		// pause.
		appPaused = true;
		MediaManager.getInstance().pauseAllMedia();
		TalkingDataHelper.getHelper().onPause(this);
		TalritiaChannelPlugins.inst().onPause(this);
	}

	protected void onResume() {
		super.onResume();
		appPaused = false;
		// myResume is protected, so a subclass can change what resumes without changing the plugin
		// and analytics calls.
		myResume();
		TalkingDataHelper.getHelper().onResume(this);
		TalritiaChannelPlugins.inst().onResume(this);

	}

	protected void myResume() {

		MediaManager.getInstance().resumeMedia();

	}

	/**
	 * @return 是否是横屏
	 */
	public boolean isLandspace() {
		// initResolution always leaves viewWidth no smaller than viewHeight, so this returns false
		// only when the two are equal after the model-specific height adjustment.
		this.initResolution();
		return World.viewWidth > World.viewHeight;
	}

	/**
	 * 当mainView发生屏幕旋转到水平位置时
	 */
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.i("configchanged", newConfig.orientation + "");
		// Only a change to landscape recomputes sizes and sets isLandspace; a change to portrait
		// leaves both untouched.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 横屏
			this.initResolution();
			isLandspace = true;
		}

	}

	private ViewGroup mainView;
	protected World world;

	/**
	 * 添加快捷方式到桌面
	 */
	private void addShortcutToDesktop() {
		// The "duplicate" extra is set to false for the launcher. No icon resource is attached for
		// the four channel builds listed below.
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra("duplicate", false); // 不允许重复创建
		// 名称
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				getString(R.string.app_name));
		// 图标
		if (!(CommonData.is91Version() || CommonData.isDownJoyVersion()
				|| CommonData.isUCVersion() || CommonData.is360Version())) {
			Parcelable icon = Intent.ShortcutIconResource.fromContext(this,
					R.drawable.icon);
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		}
		// 设置关联程序
		Intent launcherIntent = new Intent(this, getClass()).setAction(

		Intent.ACTION_MAIN);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launcherIntent);

		// 发送广播
		sendBroadcast(shortcut);

	}

	/**
	 * 判断是否已经创建快捷方式
	 * 
	 * @return
	 */
	public boolean isShortcutInstalled() {
		boolean isInstallShortcut = false;
		final ContentResolver cr = this.getContentResolver();
		final String AUTHORITY = "com.android.launcher2.settings";
		final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
				+ "/favorites?notify=true");
		// Looks for favorites rows titled with app_name. Any matching row counts as installed. A
		// null cursor, which ContentResolver returns when the provider cannot be found, counts as
		// not installed.
		Cursor c = cr.query(CONTENT_URI, new String[] { "title",
				"iconResource" }, "title=?",
				new String[] { getString(R.string.app_name) }, null);

		if (c != null && c.getCount() > 0) {
			isInstallShortcut = true;
			System.out.println("已创建");
		}

		return isInstallShortcut;
	}

	public void finish() {
		if (CommonData.is91Version()) {
		}
		// For a logged-in player, NotifyService is started with the server id, the player id and
		// mode 2 before the activity finishes, so that it keeps receiving messages afterwards.
		if (CommonData.player.login) {
			// 离开游戏后由推送服务接收离线消息
			Intent service = new Intent(this, NotifyService.class);
			service.putExtra("dstId", CommonData.account.serverId);
			service.putExtra("notifyPlayerId", CommonData.player.id);
			service.putExtra("openNotifyService", 2);
			startService(service);
		}
		super.finish();
	}

	/**
	 * 判断网络是否连接
	 * 
	 * @return
	 */
	public static boolean onNetwork() {
		// Wi-Fi is checked first and mobile only when Wi-Fi is not up. CONNECTING counts as
		// online, and a missing NetworkInfo counts as DISCONNECTED. For example, Wi-Fi
		// DISCONNECTED with mobile CONNECTING returns true.
		ConnectivityManager cwjManager = (ConnectivityManager) instance
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		State stateWIFI = State.DISCONNECTED;
		NetworkInfo wifiInfo = cwjManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null)
			stateWIFI = wifiInfo.getState();
		if (stateWIFI != State.CONNECTED && stateWIFI != State.CONNECTING) {
			State stateMOBILE = State.DISCONNECTED;
			NetworkInfo simInfo = cwjManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (simInfo != null)
				stateMOBILE = simInfo.getState();
			if ((stateMOBILE == State.CONNECTED || stateMOBILE == State.CONNECTING)) {
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 设置SDK登录标志位
	 */
	public static void SDKIsLogin() {
		// Only the first channel check that matches sets its flag. When no check matches, nothing
		// changes.
		if (CommonData.is360Version()) {
			TT360_LOGIN_OK = true;
		} else if (CommonData.isXIAOMIVersion()) {
			XIAOMI_LOGIN_OK = true;
		} else if (CommonData.isGatewayVersion()) {
			GATEWAY_LOGIN_OK = true;
		} else if (CommonData.isXinMeiVersion()) {
			XINMEI_LOGIN_OK = true;
		} else if (CommonData.isBaiduVersion()) {
			BAIDU_LOGIN_OK = true;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Start events go to DefaultChannelPlugins; the other lifecycle callbacks use
		// TalritiaChannelPlugins.
		DefaultChannelPlugins.inst().onStart();
	}

	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean retur = false;
		// Scans every running process for one named after this package with foreground importance.
		// A null process list returns false, and the loop does not stop early.
		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null)
			return false;

		for (final ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				retur = true;
			}
		}
		return retur;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Forwarded so that plugins can read intents delivered to the already running activity.
		TalritiaChannelPlugins.inst().onNewIntent(intent);
	}
	public Handler open91ToolHandler = new Handler(){
        public void handleMessage(Message msg){
        	
        }
	};
	public Handler openChargeUIHandler = new Handler(){
		public void handleMessage(Message msg){
			// A value of 0 opens the charge screen through FrmVIPUI; any other value constructs a
			// RechargeUI. The message contents are ignored.
			if(CommonData.isOpenNewCharage==0)
			{
				FrmVIPUI ui = new FrmVIPUI();
				ui.openChargeUI();
			}
			else
			{
				RechargeUI ui = new RechargeUI();
			}
		}
	};
	public Handler downjoyHandler = new Handler(){
		// Only what == 0 acts: it opens exitURL in the browser when set and then calls finish,
		// which may start NotifyService. Other values go straight to the default handling.
		public void handleMessage(Message msg){
			// 先处理指示客户端动作的消息
			if(msg.what == 0){
			   //设置了退出地址时用浏览器打开
	           if (!CommonData.exitURL.equals("")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri uri = Uri.parse(CommonData.exitURL);
					intent.setData(uri);
					intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
					instance.startActivity(intent);
				}

	        finish();
			}
			super.handleMessage(msg);
		}
	};
	public Handler cmccHandler = new Handler(){
		public void handleMessage(Message msg){
			 // The checks are separate if blocks rather than else-if, but each message matches at
			 // most one. Every dialog uses instance as its context, so it needs a live activity.
			 if( msg.what == 0){
				 String info = "更多精彩游戏\n尽在游戏频道\ng.10086.cn";
				 // The exit prompt has two buttons. Confirm opens the web page in the browser and
				 // then finishes; the other button only finishes.
				 Dialog alert = 
						 new AlertDialog.Builder(instance).
						 setTitle("退出提示").
						 setMessage(info).
						 setPositiveButton("确认", new DialogInterface.OnClickListener() {// 确认
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri uri = Uri.parse("http://game.10086.cn/a/");
										intent.setData(uri);
										intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
										instance.startActivity(intent);
										instance.finish();
									}
								}).
							 setNegativeButton("退出",new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											 instance.finish();
										}
									}
							 ).create();
				 alert.show();
			}if( msg.what == 1){
				 String info = "职业介绍\n"+
"武神：战士型职业，血长防高，队友的依靠。\n"+
"斗皇：敏捷型职业，擅长中距离作战，高回避高暴击。\n"+
"天师：法师型职业，体力虽差但有强大的攻击力。\n\n"+

"功能开放\n"+
"摇钱树：10级开放\n"+
"阵型：15级开放\n"+
"龙珠：17级开放\n"+
"斗神殿：20级开放\n"+
"选秀宫：22级开放\n"+
"试炼：24级开放\n"+
"帮派：27级开放\n"+
"蟠桃园：31级开放\n"+
"寻宝：36级开放\n"+
"大仙解签：39级开放";
				 // This dialog has no buttons, so it closes only through back or an outside touch.
				 Dialog alert = new AlertDialog.Builder(instance).
						 setTitle("游戏帮助").
						 setMessage(info).create();
				 alert.show();
			}if( msg.what == 2){
				Dialog alert = new AlertDialog.Builder(instance).
						 setTitle("关于").
						 setMessage("示例工作室为《天朝小将_OANS》游戏的软件著作权人。\n" +
						 		"    示例工作室授权示例工作室在中国大陆从事本游戏的商业运营。\n" +
						 		"    示例工作室授权中国移动通信集团江苏有限公司在中国大陆从事本游戏的商业运营，同时负责处理本游戏运营的相关客户服务及技术支持。\n" +
						 		"客服邮箱：\n" +
						 		"support@mail.example\n" +
						 		"客服电话：010-55501234").
	                     create();
				 alert.show();
			}if( msg.what == 3){
				// Opens the same page as the confirm button, but leaves the activity running.
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri uri = Uri.parse("http://game.10086.cn/a/");
				intent.setData(uri);
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				instance.startActivity(intent);
			}if( msg.what == 4){
				Dialog alert = new AlertDialog.Builder(instance).
						 setTitle("关于").
						 setMessage("    在天朝，怎能不玩天朝小将？！\n"
							   	    + "    天朝小将，2013超人气招将网游！\n"
								    + "    您将扮演武神、斗皇或者天师三位天神，穿越三国、西游、封神悠久历史，收集历代名将，平定三界，"
								    + "打造只属于你的“东方复仇者联盟”！更有喷饭的对白、全服PK、世界BOSS、上古法宝、百个副本...\n\n"
								    + "本游戏由示例发行商A和示例发行商B共同发行于移动MM商场\n"
								    + "客服邮箱：service@mail.example\n"
								    + "客服电话：010-55505678\n"
								    + "官方QQ群：100000000").
	                     create();
				 alert.show();
			}
			super.handleMessage(msg);
		}
	};
	public Handler tencentHandler = new Handler(){
		
		public void handleMessage(Message msg)
		{
		   
		    // Any what value other than 3, 4 or 9 is ignored.
		    switch (msg.what) {
		    	// Cases 3 and 4 behave the same way: a localized no-network notice appears only
		    	// when onNetwork reports no connection.
		    	case 3:{//进入检测网络状态
			    	if (!LoongActivity.onNetwork()) {//如果无网络
			    		MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network),null);
					}
		    		break;
		    	}
		    	case 4:{
				   if(!LoongActivity.onNetwork()){//如果无网络
					   MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.MessageDialogue_No_Network),null);
				   }
				break;
			    }
		    	case 9:{
		    		// Success sets the account extInfo before requesting login with the user id
		    		// and token. A failure shows its reason only when the reason is non-empty.
		    		// onSelfLogin logs in with stored credentials.
		    		TalritiaChannelPlugins.inst().login(LoongActivity.instance,new IPluginsCallback() {
		        		@Override
		    			public void onSuccess(UserInfo userinfo) {
		    				// 更新用户信息
		        			String name = userinfo.getUserId();// 登陆用户名
		        			String passwd = userinfo.getToken();// 登陆令牌
		        			//账号extinfo赋值
		        			CommonData.account.extInfo = userinfo.getExtInfo();
		        			GameFunction.getLogo().requestLogin(name, passwd);
		    			}
		        		@Override
		    			public void onFailed(String reson) {
		        			if(reson!=null&&!reson.equals("")){
		        				MessageDialogue.openInfo("", reson,null);
		        			}
		    			}
		        		@Override
		        		public void onSelfLogin(){
		        			   //使用本地保存的账号登陆
			                   Map<String,String> loginParams = CommonData.getLoginData();
			                   // A stored login name means a login request with the stored
			                   // password; without one, the register panel is pushed instead.
			                   if (  loginParams.get("loginname")!=null )
								{
									// 发送登录验证请求
									String name = loginParams.get("loginname");
									String paord = loginParams.get("password");
									GameFunction.getLogo().requestLogin(name,paord);
								}else{
				                      //跳转注册界面
				                     UIContainer regui = CommonComponent.getUIPanel().createFromFile("frmRegisterNew",
											"ui_registerNew");
				                     CommonComponent.getUIPanel().pushUI(regui);
								}
			        		}
		    		});
		    		break;
		    	}	
		    };
		}
	};

}

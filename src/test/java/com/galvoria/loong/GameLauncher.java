package com.galvoria.loong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import pay.PayServer;
import server.GameServer;
import update.UpdateServer;

/**
 * The host's part, run by the README's launcher command: starts the server, CDN and payment stand-ins on loopback,
 * launches LoongActivity on a 480x320 landscape device and feeds the steps given in -Dtaps, separated by ";", to the
 * screen on top: "x,y,waitMs" taps, "x1,y1>x2,y2,waitMs" drags, "back,waitMs" presses the back key, "=text" types
 * into the edit box that has the focus, as the keyboard does, "time,ms,waitMs" moves the device's clock on as time
 * passing does (the push service reads it). Each activity the game starts is opened over it as Android opens it, and
 * closed when it finishes; each service it starts is created and given its start command. Saves a PNG of the screen
 * on top (with the latest toast) after each step under target/launcher/ and prints the game's log.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi", instrumentedPackages = "com.talritia.loong.service")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

	/** The activities as Android stacks them: the game's first, then each one started over it. */
	private static Vector<ActivityController<? extends Activity>> screens = new Vector<ActivityController<? extends Activity>>();

	/** The services the game started, running as Android keeps them. */
	public static Vector<ServiceController<? extends Service>> services = new Vector<ServiceController<? extends Service>>();

	private static int toasts;

	private static long downTime;

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		GameServer server = new GameServer();
		server.start();
		UpdateServer cdn = new UpdateServer();
		cdn.start();
		PayServer pay = new PayServer();
		pay.start();
		try {
			launch();
			run(Long.getLong("startWait", 8000));
			save(0);
			int step = 1;
			for (String tap : System.getProperty("taps", "").split(";")) {
				String s = tap.trim();
				String[] v = s.split("[,>]");
				int n = s.startsWith("back") ? 1 : s.indexOf('>') > 0 ? 4 : 2;
				if (s.startsWith("=")) {
					((EditText) top().getWindow().getCurrentFocus()).setText(s.substring(1));
					run(500);
				} else if (v.length < n) {
					continue;
				} else {
					if (n == 1) {
						back();
					} else if (n == 4) {
						drag(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]), Float.parseFloat(v[3]));
					} else if (v[0].equals("time")) {
						ShadowSystemClock.advanceBy(Duration.ofMillis(Long.parseLong(v[1].trim())));
					} else {
						tap(Float.parseFloat(v[0]), Float.parseFloat(v[1]));
					}
					run(v.length > n ? Long.parseLong(v[n].trim()) : 1500);
				}
				save(step++);
			}
		} finally {
			pay.stop();
			cdn.stop();
			server.stop();
		}
	}

	/** Launches LoongActivity as the device does; every sound resource plays as a silent second. */
	public static LoongActivity launch() {
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		screens.clear();
		ActivityController<LoongActivity> game = Robolectric.buildActivity(LoongActivity.class).setup();
		screens.add(game);
		return game.get();
	}

	/**
	 * The activity on top, after starting each service the game started and opening each activity it started over it
	 * and closing each one that finished, with the lifecycle Android gives them; an intent that nothing here answers
	 * (a browser, an installer) is only printed. The game's own activity, once finished, is paused and stopped, and its
	 * threads end as its destroying ends the process (which would end the launcher too).
	 */
	public static Activity top() throws InterruptedException {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
			if (info == null) {
				System.out.println("GameLauncher: nothing here starts " + intent);
				continue;
			}
			try {
				services.add(Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent)
						.create().startCommand(0, 1));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			run(300);
		}
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("GameLauncher: nothing here opens " + intent);
				continue;
			}
			ActivityController<? extends Activity> below = screens.lastElement();
			below.pause();
			try {
				Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
				screens.add(Robolectric.buildActivity(type, intent).setup());
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
			below.stop();
			run(300);
		}
		for (int i = screens.size() - 1; i > 0; i--) {
			if (screens.get(i).get().isFinishing()) {
				ActivityController<? extends Activity> done = screens.remove(i);
				if (i == screens.size()) {
					done.pause();
					screens.lastElement().restart().resume();
					done.stop();
				}
				done.destroy();
				run(300);
			}
		}
		if (screens.size() == 1 && screens.get(0).get().isFinishing() && LoongActivity.isRun) {
			screens.get(0).pause().stop();
			LoongActivity.instance.destroyApp(true);
			run(300);
		}
		return screens.lastElement().get();
	}

	public static void tap(float x, float y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(100);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** A finger put down at x1,y1, moved to x2,y2 in half a second of the device's clock and lifted. */
	public static void drag(float x1, float y1, float x2, float y2) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 10; i++) {
			run(50);
			ShadowSystemClock.advanceBy(Duration.ofMillis(50));
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	/** Touches the window of the activity on top, as the device does: each event of a touch keeps its down's time. */
	private static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		screens.lastElement().get().dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * The back key, pressed and released, as the device sends it: to the focused view before the keyboard, then to the
	 * activity on top.
	 */
	public static void back() {
		Activity top = screens.lastElement().get();
		for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
			KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (!top.getWindow().getDecorView().dispatchKeyEventPreIme(event)) {
				top.dispatchKeyEvent(event);
			}
		}
	}

	/** Lets the game's threads run for the given real time while the main looper is pumped. */
	public static void run(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void save(int step) throws Exception {
		View screen = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			String text = ShadowToast.getTextOfLatestToast();
			System.out.println("GameLauncher: toast " + text);
			Paint paint = new Paint();
			paint.setTextSize(16);
			float x = (bitmap.getWidth() - paint.measureText(text)) / 2;
			paint.setColor(0xcc333333);
			canvas.drawRect(x - 10, bitmap.getHeight() - 64, bitmap.getWidth() - x + 10, bitmap.getHeight() - 36, paint);
			paint.setColor(Color.WHITE);
			canvas.drawText(text, x, bitmap.getHeight() - 44, paint);
		}
		File file = new File("target/launcher/step-" + step + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("GameLauncher: saved " + file);
	}
}

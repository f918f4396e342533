package com.galvoria.loong;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import server.GameServer;
import update.UpdateServer;

/**
 * The host's part, run by the README's launcher command: starts the server and CDN stand-ins on loopback, launches
 * LoongActivity on a 480x320 landscape device, feeds the taps given in -Dtaps ("x,y,waitMs;x,y,waitMs;…") to the
 * game's view, types a step "=text" into the edit box that has the focus, as the keyboard does, saves a PNG of the
 * screen after each step under target/launcher/ and prints the game's log.
 */
@RunWith(GameTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameLauncher {

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		GameServer server = new GameServer();
		server.start();
		UpdateServer cdn = new UpdateServer();
		cdn.start();
		try {
			LoongActivity activity = launch();
			View screen = activity.getWindow().getDecorView();
			run(Long.getLong("startWait", 4000));
			save(screen, 0);
			int step = 1;
			for (String tap : System.getProperty("taps", "").split(";")) {
				String[] v = tap.trim().split(",");
				if (tap.trim().startsWith("=")) {
					editBox(screen).setText(tap.trim().substring(1));
					run(500);
				} else if (v.length < 2) {
					continue;
				} else {
					tap(Float.parseFloat(v[0]), Float.parseFloat(v[1]));
					run(v.length > 2 ? Long.parseLong(v[2].trim()) : 1500);
				}
				save(screen, step++);
			}
		} finally {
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
		return Robolectric.buildActivity(LoongActivity.class).setup().get();
	}

	public static void tap(float x, float y) throws InterruptedException {
		touch(MotionEvent.ACTION_DOWN, x, y);
		run(100);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		World.instance.dispatchTouchEvent(event);
		event.recycle();
	}

	/** The edit box that a tapped text field opened on the game's view. */
	private static EditText editBox(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		EditText box = null;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			EditText found = editBox(((ViewGroup) view).getChildAt(i));
			box = found != null ? found : box;
		}
		return box;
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

	private static void save(View screen, int step) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/launcher/step-" + step + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("GameLauncher: saved " + file);
	}
}

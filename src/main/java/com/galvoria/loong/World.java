package com.galvoria.loong;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.gl.gl;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ExitView;
import com.talritia.loong.ui.widget.MyGestureDetector;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.PackageFile;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.effect.MotionEffect;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.ui.UIManagerPanel;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 游戏主画布：启动游戏，驱动逻辑循环并绘制
 */
public class World extends View implements Runnable {

	public static World instance;

	public static int viewWidth;
	public static int viewHeight;

	/** 帧计数 */
	public static int tick;

	/** 上一帧用去的时间（毫秒） */
	public static long lastRunTime;

	/** 服务器更新的界面及脚本文件包，退出时存入RMS "ui" */
	public static PackageFile uiPackage;

	/** 每帧时长（毫秒） */
	private static final int FRAME_TIME = 40;

	/** 飘字效果依次开始的间隔（毫秒） */
	private static final int EFFECT_INTERVAL = 300;

	/** 公告滚动速度（像素/秒） */
	private static final int NOTIFY_SPEED = 100;

	private static Vector<MotionEffect> motionEffects = new Vector<MotionEffect>();

	private static Vector<NotifyMsg> notifyMsgs = new Vector<NotifyMsg>();

	/** 当前帧的绘制对象 */
	public Graphics g;

	private Bitmap buffer;

	private MyGestureDetector gestureDetector;

	private boolean touchBlocked;

	private volatile boolean started;

	private boolean startTried;

	private long lastFrameTime;

	private long lastEffectStart;

	private NotifyMsg currNotify;

	private int notifyX;

	private long fpsTime;

	private int fpsCount;

	private int fps;

	public World(LoongActivity activity) {
		super(activity);
		instance = this;

		if (!gl.enable) {
			buffer = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
			g = new Graphics(new Canvas(buffer));
		}
	}

	/**
	 * 游戏线程：启动后逐帧处理逻辑并绘制到缓冲区
	 */
	public void run() {
		tryStart();
		while (LoongActivity.isRun) {
			long start = System.currentTimeMillis();

			nextFrame(g);
			if (!LoongActivity.appPaused) {
				postInvalidate();
			}

			long used = System.currentTimeMillis() - start;
			try {
				Thread.sleep(used < FRAME_TIME ? FRAME_TIME - used : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * 处理并绘制一帧（GL模式下由GL线程调用）
	 */
	public synchronized void nextFrame(Graphics g) {
		tryStart();
		if (started) {
			try {
				cycle();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			paint(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void tryStart() {
		if (!startTried) {
			startTried = true;
			try {
				startGame();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 启动：全局数据、网络、资源、界面管理器，切换到Logo
	 */
	private void startGame() {
		CommonData.initGlobalVars(LoongActivity.instance);
		LoongActivity.instance.addShortcut();
		ImageManager.initUIRes();
		Tool.initRes();

		byte[] data = GTVM.loadRMSFile("ui");
		uiPackage = data != null ? new PackageFile(data) : new PackageFile();

		UIManagerPanel panel = new UIManagerPanel();
		CommonComponent.setUIPanel(panel);
		panel.initUIs();

		GameFunction.initFunctions();
		GameFunction.switchToFunction(GameFunction.FUNCTION_ID_LOGO);
		started = true;
	}

	/**
	 * 一帧的逻辑
	 */
	private void cycle() {
		long now = System.currentTimeMillis();
		lastRunTime = lastFrameTime == 0 ? 0 : now - lastFrameTime;
		lastFrameTime = now;
		tick = (tick + 1) & 0x7fffffff;

		while (Utilities.segments.size() > 0) {
			UWAPSegment segment = Utilities.segments.remove(0);
			try {
				CommonProcessor.handleSegment(segment);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		GameFunction.cycleFunction();
		JGActionManager.sharedJGActionManager().step(lastRunTime / 1000f);
		NotifyCenter.cycle();
		CommonComponent.getUIPanel().cycle();
		cycleMotionEffects(now);
		cycleNotifyMsg();
	}

	/**
	 * 绘制一帧
	 */
	private void paint(Graphics g) {
		g.setClip(0, 0, viewWidth, viewHeight);
		g.setColor(0);
		g.fillRect(0, 0, viewWidth, viewHeight);
		if (!started) {
			return;
		}

		GameFunction.paintFunction(g);
		if (GameFunction.isShowUI()) {
			CommonComponent.getUIPanel().paint(g);
		}
		JGNodeManager.sharedJGNodeManager().visit(g);

		g.setClip(0, 0, viewWidth, viewHeight);
		synchronized (motionEffects) {
			for (MotionEffect effect : motionEffects) {
				effect.paint(g);
			}
		}

		GetItem.paintTaskTip(g);
		GuideUI.draw(g);
		paintNotifyMsg(g);

		if (LoongActivity.SHOW_FPS) {
			paintFps(g);
		}
	}

	protected void onDraw(Canvas canvas) {
		if (buffer != null) {
			synchronized (this) {
				canvas.drawBitmap(buffer, 0, 0, null);
			}
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		synchronized (this) {
			UIManagerPanel panel = CommonComponent.getUIPanel();
			if (!started || panel == null) {
				return true;
			}
			if (gestureDetector == null) {
				gestureDetector = new MyGestureDetector(panel);
			}

			// 有指引时，只允许点击指引指向的位置
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchBlocked = GuideUI.checkEvent(event);
			}
			if (!touchBlocked) {
				gestureDetector.onTouchEvent(event);
			}
		}
		return true;
	}

	/**
	 * 返回键：当前功能允许时关闭顶层界面，没有界面时打开退出界面
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		synchronized (this) {
			if (!started) {
				return true;
			}
			if (TalritiaChannelPlugins.inst().onBackPressed()) {
				return true;
			}

			GameFunction function = GameFunction.getCurrentFunction();
			if (function == null || !function.responseExit()) {
				return true;
			}

			UIManagerPanel panel = CommonComponent.getUIPanel();
			if (panel.getDialogCount() > 0) {
				if (panel.getTopMessageDialog().isCloseable()) {
					panel.getTopMessageDialog().close();
				}
				return true;
			}

			// 游戏功能自己的界面(界面栈底)不关闭：像主城一样打开退出面板
			UIContainer top = panel.getTopUI();
			if (top != null && (panel.getFrmCount() > 1 || function == GameFunction.getHome() || !CommonData.player.login)) {
				top.back();
			} else if (!CommonData.player.login) {
				LoongActivity.instance.finish();
			} else if (ExitView.isEnable()) {
				ExitView.getExitView().init();
			}
		}
		return true;
	}

	/**
	 * 读取资源文件的全部内容，没有时返回null
	 * 
	 * @param local
	 *            只从安装包内读取，不读更新目录
	 */
	public static byte[] findResource(String name, boolean local) {
		return findResource(name, local, false);
	}

	public static byte[] findResource(String name, boolean local, boolean ignoreSDCard) {
		InputStream is = null;
		try {
			is = LoongActivity.instance.getAssetStream(name, local || ignoreSDCard);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static void addMotionEffect(MotionEffect effect) {
		motionEffects.addElement(effect);
	}

	/**
	 * 飘字效果依次开始，结束后移除
	 */
	private void cycleMotionEffects(long now) {
		synchronized (motionEffects) {
			for (int i = 0; i < motionEffects.size(); i++) {
				MotionEffect effect = motionEffects.elementAt(i);
				if (effect.startTime == -1) {
					if (now - lastEffectStart < EFFECT_INTERVAL) {
						break;
					}
					effect.startTime = now;
					lastEffectStart = now;
				}

				effect.cycle();
				if (effect.die) {
					motionEffects.removeElementAt(i);
					i--;
				}
			}
		}
	}

	/**
	 * 添加滚动公告
	 * 
	 * @param first
	 *            是否排在最前面
	 */
	public static void addNotifyMsg(String msg, int color, boolean first) {
		NotifyMsg nm = new NotifyMsg();
		nm.text = new StringDraw(msg, -1, -1, Utilities.font);
		nm.color = color;
		if (first) {
			notifyMsgs.insertElementAt(nm, 0);
		} else {
			notifyMsgs.addElement(nm);
		}
	}

	private void cycleNotifyMsg() {
		if (currNotify == null) {
			if (notifyMsgs.size() == 0) {
				return;
			}
			currNotify = notifyMsgs.remove(0);
			notifyX = viewWidth;
		}

		notifyX -= (int) (lastRunTime * NOTIFY_SPEED / 1000);
		if (notifyX + currNotify.text.getMaxWidth() < 0) {
			currNotify = null;
		}
	}

	private void paintNotifyMsg(Graphics g) {
		NotifyMsg nm = currNotify;
		if (nm == null) {
			return;
		}

		int h = Utilities.font.getHeight() + 4;
		int y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(80);
		g.setClip(0, y, viewWidth, h);
		g.setColor(0);
		g.setAlphaValue(128);
		g.fillRect(0, y, viewWidth, h);
		g.setAlphaValue(255);
		g.setFont(Utilities.font);
		nm.text.draw3D(g, notifyX, y + 2, nm.color, 0);
		g.setClip(0, 0, viewWidth, viewHeight);
	}

	private void paintFps(Graphics g) {
		fpsCount++;
		long now = System.currentTimeMillis();
		if (now - fpsTime >= 1000) {
			fps = fpsCount;
			fpsCount = 0;
			fpsTime = now;
		}
		g.setFont(Utilities.font);
		Tool.draw3DString(g, "FPS:" + fps, 2, 2, 0xffffff, 0);
	}

	static class NotifyMsg {
		private StringDraw text;
		private int color;
	}
}

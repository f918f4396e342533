package com.galvoria.loong.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;

import com.gl.gl;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPConnection;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.net.UWAPSocketConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 网络连接、字体及常用工具方法
 */
public class Utilities implements Runnable {

	/** 收到的消息队列，由World的线程取出处理 */
	public static Vector<UWAPSegment> segments = new Vector<UWAPSegment>();

	public static UWAPConnection connection;

	public static Font font;
	public static Font fontBig;
	public static Font fontSmall;
	public static Font font18;

	public static int LINE_HEIGHT;
	public static int CHAR_WIDTH;

	/** 是否关闭震动 */
	public static boolean IS_SHOCK_OFF = false;

	public static boolean isExitGame = false;

	private static View view;

	private static Random rnd = new Random();

	private static final Pattern PLACEHOLDER = Pattern.compile("%(?:(\\d+)\\$)?s");

	private String url;
	private int tryCount;
	private boolean reconnect;
	private INetCallback callback;

	/**
	 * @param url
	 *            socket://host:port
	 * @param tryCount
	 *            连接尝试次数
	 * @param reconnect
	 *            已有连接时是否关闭后重新连接
	 * @param callback
	 *            连接结果回调，可为null
	 */
	public Utilities(String url, int tryCount, boolean reconnect, INetCallback callback) {
		this.url = url;
		this.tryCount = tryCount;
		this.reconnect = reconnect;
		this.callback = callback;
	}

	public void run() {
		if (connection != null && !reconnect) {
			if (callback != null) {
				callback.connecteSuccess();
			}
			return;
		}

		for (int i = 0; i < tryCount; i++) {
			try {
				openConnection(url);
				if (callback != null) {
					callback.connecteSuccess();
				}
				return;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (callback != null) {
			callback.connectFailed();
		}
	}

	private static void openConnection(String url) throws IOException {
		UWAPConnection c = new UWAPSocketConnection(url);
		closeConnection();
		connection = c;
		c.start();
	}

	/**
	 * 按CommonData.csbAddress重新建立连接
	 */
	public static void createConnection() throws IOException {
		openConnection(CommonData.csbAddress);
	}

	/**
	 * 关闭当前连接
	 */
	public static void closeConnection() {
		UWAPConnection c = connection;
		connection = null;
		if (c != null) {
			c.close();
		}
	}

	/**
	 * 发送请求，填写来源、账号及会话
	 */
	public static void sendRequest(UWAPSegment segment) {
		segment.srcId = CommonData.moduleId;
		segment.talritiaId = CommonData.account.talritiaId;
		segment.sessionId = CommonData.account.sessionId;

		UWAPConnection c = connection;
		if (c == null) {
			return;
		}
		try {
			c.writeSegment(segment);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendRequest(byte mainType, byte subType, Object... params) {
		sendRequest(makeSegment(mainType, subType, params));
	}

	public static void sendRequestWithDst(byte mainType, byte subType, int dstId, Object... params) {
		UWAPSegment segment = makeSegment(mainType, subType, params);
		segment.dstId = dstId;
		sendRequest(segment);
	}

	/**
	 * 按参数的类型依次写入消息
	 */
	private static UWAPSegment makeSegment(byte mainType, byte subType, Object... params) {
		UWAPSegment segment = new UWAPSegment(mainType, subType);
		try {
			for (Object param : params) {
				if (param instanceof Integer) {
					segment.writeInt(((Integer) param).intValue());
				} else if (param instanceof Byte) {
					segment.writeByte(((Byte) param).byteValue());
				} else if (param instanceof Short) {
					segment.writeShort(((Short) param).shortValue());
				} else if (param instanceof Boolean) {
					segment.writeBoolean(((Boolean) param).booleanValue());
				} else if (param instanceof Long) {
					segment.writeLong(((Long) param).longValue());
				} else if (param instanceof String) {
					segment.writeString((String) param);
				} else if (param instanceof byte[]) {
					segment.writeBytes((byte[]) param);
				} else if (param instanceof short[]) {
					segment.writeShorts((short[]) param);
				} else if (param instanceof int[]) {
					segment.writeInts((int[]) param);
				} else if (param instanceof long[]) {
					segment.writeLongs((long[]) param);
				} else if (param instanceof boolean[]) {
					segment.writeBooleans((boolean[]) param);
				} else if (param instanceof String[]) {
					segment.writeStrings((String[]) param);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return segment;
	}

	/**
	 * 根据分辨率初始化字体
	 */
	public static void initFonts() {
		ResolutionHelper helper = ResolutionHelper.sharedResolutionHelper();
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, helper.toScaledPixel(20));
		fontBig = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, helper.toScaledPixel(24));
		fontSmall = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, helper.toScaledPixel(16));
		font18 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, helper.toScaledPixel(18));

		LINE_HEIGHT = font.getHeight();
		CHAR_WIDTH = font.charWidth('字');
	}

	/**
	 * 取资源文字，%1$s、%2$s…（或依次的%s）换成参数
	 */
	public static String getLocalizeString(int resId, String... args) {
		String text = LoongActivity.instance.getResources().getString(resId);
		if (args.length == 0) {
			return text;
		}

		StringBuffer sb = new StringBuffer();
		Matcher m = PLACEHOLDER.matcher(text);
		int next = 0;
		while (m.find()) {
			int idx = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
			String arg = idx >= 0 && idx < args.length && args[idx] != null ? args[idx] : "";
			m.appendReplacement(sb, Matcher.quoteReplacement(arg));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * 金钱显示：十万以上以"万"为单位，一亿以上以"亿"为单位
	 */
	public static String getMoneyString(long money) {
		long abs = Math.abs(money);
		if (abs >= 100000000L) {
			return (money / 100000000L) + "亿";
		} else if (abs >= 100000L) {
			return (money / 10000L) + "万";
		}
		return String.valueOf(money);
	}

	/**
	 * 数量显示：一万以上以"万"为单位，保留一位小数
	 */
	public static String getCountString(int count) {
		if (Math.abs(count) >= 10000) {
			int tenth = count / 1000;
			if (tenth % 10 == 0) {
				return (tenth / 10) + "万";
			}
			return (tenth / 10) + "." + Math.abs(tenth % 10) + "万";
		}
		return String.valueOf(count);
	}

	public static String getRankString(int rank) {
		return String.valueOf(rank);
	}

	/**
	 * 秒数显示为 时:分:秒
	 */
	public static String getTimeString(int seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		int h = seconds / 3600;
		int m = seconds % 3600 / 60;
		int s = seconds % 60;
		return (h < 10 ? "0" : "") + h + ":" + (m < 10 ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
	}

	/**
	 * 生成StringDraw的颜色标签
	 */
	public static String getColorString(String str, int color) {
		return "<c" + Integer.toHexString(color & 0xFFFFFF) + ">" + str + "</c>";
	}

	/**
	 * 返回[min, max]之间的随机数
	 */
	public static int random(int min, int max) {
		if (max <= min) {
			return min;
		}
		return min + rnd.nextInt(max - min + 1);
	}

	public static boolean rectIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	/**
	 * 取数组中的值，下标越界时取最后一个
	 */
	public static int getFromIntArray(int[] array, int index) {
		if (index >= array.length) {
			index = array.length - 1;
		}
		if (index < 0) {
			index = 0;
		}
		return array[index];
	}

	/**
	 * 角色拥有该物品的数量
	 */
	public static int getGameItemCount(GameItem item) {
		return CommonData.player.findAllItemCount(item);
	}

	public static void setDisplay(Display d, View v) {
		view = v;
	}

	/**
	 * 手机震动
	 */
	public static void vibratorPhone(long[] pattern) {
		if (IS_SHOCK_OFF) {
			return;
		}
		Context context = view != null ? view.getContext() : LoongActivity.instance;
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(pattern, -1);
		}
	}

	/**
	 * 震屏：本帧之后的绘制偏移(dx, dy)
	 */
	public static void vibrateScreen(Graphics g, int dx, int dy) {
		if (g.getCanvas() != null) {
			g.getCanvas().translate(dx, dy);
		} else {
			gl.glTranslatef(dx, dy, 0);
		}
	}

	/**
	 * 取剪贴板文字，没有时返回""
	 */
	public static String paste(Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm != null && cm.hasPrimaryClip()) {
			ClipData clip = cm.getPrimaryClip();
			if (clip != null && clip.getItemCount() > 0) {
				CharSequence text = clip.getItemAt(0).coerceToText(context);
				if (text != null) {
					return text.toString();
				}
			}
		}
		return "";
	}

	public static byte[] getBytesFromInput(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		is.close();
		return bos.toByteArray();
	}
}

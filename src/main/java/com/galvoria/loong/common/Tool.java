package com.galvoria.loong.common;

import android.graphics.Rect;
import android.util.Log;

import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.Battle;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.loong.image.PipAnimateSet;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 颜色方案、绘制及常用工具
 */
public class Tool {

	// 颜色方案，由LoongActivity.initClrPlan设置
	public static int CLR_TINT;
	public static int CLR_LIGHT;
	public static int CLR_DARK;
	public static int CLR_TITLE;
	public static int CLR_TEXT_NORMAL;
	public static int CLR_TEXT_LIGHT;
	public static int CLR_TEXT_DARK;
	public static int CLR_VERYDARK;
	public static int CLR_GRAY;
	public static int CLR_L_DARK;
	public static int CLR_L_LIGHT;
	public static int CLR_GRAY_DARK;
	public static int CLR_GRAY_LIGHT;
	public static int[][] CLR_BORDER;

	/** 描边文字：八方向描边 */
	public static final int DRAW3D_STRING_BEST = 1;

	/** 描边文字质量，低于DRAW3D_STRING_BEST时只描四个方向 */
	public static int draw3DQuanlity = DRAW3D_STRING_BEST;

	/** 单位类型：战斗中左边上阵的单位 */
	private static final int UNIT_BATTLE_PET = 10;

	/** 单位类型：战斗中右边的怪物 */
	private static final int UNIT_BATTLE_ARMY = 11;

	// 品质颜色：灰、白、绿、蓝、紫、橙、红
	private static final int[] QUALITY_COLORS = { 0x9d9d9d, 0xffffff, 0x00ff00, 0x0096ff, 0xc84bff, 0xff9600, 0xff0000 };

	// 伙伴名字品质颜色：白、绿、蓝、紫、橙、红
	private static final int[] COMP_QUALITY_COLORS = { 0xffffff, 0x00ff00, 0x0096ff, 0xc84bff, 0xff9600, 0xff0000 };

	// 飘字图标
	public static Image image_jingyan;
	public static Image image_jing_yan;
	public static Image image_tongqian;
	public static Image image_tong_qian;
	public static Image image_equip;
	public static Image image_cents;
	public static Image image_guilddonate;
	public static Image image_shengwang;
	public static Image image_sheng_wang;
	public static Image image_shou_hun;
	public static Image image_tian_bi;
	public static Image image_deitybeast;
	public static Image image_fate_cents;
	public static Image image_card_type_1;
	public static Image image_card_type_2;
	public static Image image_card_type_3;
	public static Image image_card_type_4;

	/** 按职业的男性角色动画，下标为职业 */
	public static PipAnimateSet[] male;

	private static Random rnd = new Random();

	/**
	 * 载入图标及默认动画
	 */
	public static void initRes() {
		image_jingyan = ImageManager.getImage("dajingyan");
		image_jing_yan = ImageManager.getImage("jing_yan");
		image_tongqian = ImageManager.getImage("tongqian");
		image_tong_qian = ImageManager.getImage("tong_qian");
		image_equip = ImageManager.getImage("beibaogekong");
		image_cents = ImageManager.getImage("icon_cents_fragment");
		image_guilddonate = ImageManager.getImage("guild_gong");
		image_shengwang = ImageManager.getImage("huomiao");
		image_sheng_wang = ImageManager.getImage("sheng_wang");
		image_shou_hun = ImageManager.getImage("shou_hun");
		image_tian_bi = ImageManager.getImage("tian_bi");
		image_deitybeast = ImageManager.getImage("shenshou_icon");
		image_fate_cents = ImageManager.getImage("icon_cents_fragment_bag");
		image_card_type_1 = ImageManager.getImage("jade_brand_1");
		image_card_type_2 = ImageManager.getImage("jade_brand_2");
		image_card_type_3 = ImageManager.getImage("jade_brand_3");
		image_card_type_4 = ImageManager.getImage("jade_brand_4");

		male = new PipAnimateSet[4];
		for (int i = 1; i < male.length; i++) {
			male[i] = ImageLoadManager.getAnimate("ani_" + i + "_0.ctn");
		}
	}

	public static Rect createRect(int x, int y, int w, int h) {
		return new Rect(x, y, x + w, y + h);
	}

	public static void draw3DString(Graphics g, String str, int x, int y, int color, int bgColor) {
		draw3DString(g, str, x, y, color, bgColor, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 绘制描边文字
	 */
	public static void draw3DString(Graphics g, String str, int x, int y, int color, int bgColor, int anchor) {
		g.setColor(bgColor);
		g.drawString(str, x - 1, y, anchor);
		g.drawString(str, x + 1, y, anchor);
		g.drawString(str, x, y - 1, anchor);
		g.drawString(str, x, y + 1, anchor);
		if (draw3DQuanlity >= DRAW3D_STRING_BEST) {
			g.drawString(str, x - 1, y - 1, anchor);
			g.drawString(str, x + 1, y - 1, anchor);
			g.drawString(str, x - 1, y + 1, anchor);
			g.drawString(str, x + 1, y + 1, anchor);
		}
		g.setColor(color);
		g.drawString(str, x, y, anchor);
	}

	/**
	 * 以当前颜色绘制文字
	 * 
	 * @param shadow
	 *            是否先绘制黑色阴影
	 */
	public static void drawString(Graphics g, String str, int x, int y, int anchor, boolean shadow) {
		if (shadow) {
			int color = g.getColor();
			g.setColor(0);
			g.drawString(str, x + 1, y + 1, anchor);
			g.setColor(color);
		}
		g.drawString(str, x, y, anchor);
	}

	/**
	 * 绘制两层颜色的柔和边框
	 * 
	 * @param type
	 *            1 可用，0 不可用（灰色）
	 * @param round
	 *            是否圆角
	 * @param fill
	 *            是否填充底色
	 */
	public static void drawBlurRect(Graphics g, int x, int y, int w, int h, int type, boolean round, boolean fill) {
		int dark = type == 1 ? CLR_L_DARK : CLR_GRAY_DARK;
		int light = type == 1 ? CLR_L_LIGHT : CLR_GRAY_LIGHT;

		if (fill) {
			g.setColor(light);
			if (round) {
				g.fillRoundRect(x, y, w, h, 8, 8);
			} else {
				g.fillRect(x, y, w, h);
			}
		}

		g.setColor(dark);
		if (round) {
			g.drawRoundRect(x, y, w - 1, h - 1, 8, 8);
		} else {
			g.drawRect(x, y, w - 1, h - 1);
		}

		g.setColor(light);
		if (round) {
			g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 6, 6);
		} else {
			g.drawRect(x + 1, y + 1, w - 3, h - 3);
		}
	}

	/**
	 * 物品品质颜色
	 */
	public static int getQuanlityColor(int quality) {
		return QUALITY_COLORS[Math.max(0, Math.min(quality, QUALITY_COLORS.length - 1))];
	}

	/**
	 * 伙伴名字品质颜色
	 */
	public static int getCompNameQualityColor(int quality) {
		return COMP_QUALITY_COLORS[Math.max(0, Math.min(quality, COMP_QUALITY_COLORS.length - 1))];
	}

	/**
	 * 返回[min, max)之间的随机数
	 */
	public static int getNextRnd(int min, int max) {
		if (max <= min) {
			return min;
		}
		return min + rnd.nextInt(max - min);
	}

	/**
	 * 按id查找战斗中的单位
	 * 
	 * @param type
	 *            10 左边上阵的单位，11 右边的怪物
	 */
	public static AbstractUnit getUnit(int id, int type) {
		Pet[] units = null;
		if (type == UNIT_BATTLE_PET) {
			units = Battle.battlePet;
		} else if (type == UNIT_BATTLE_ARMY) {
			units = Battle.battleArmy;
		}

		if (units != null) {
			for (Pet unit : units) {
				if (unit != null && unit.id == id) {
					return unit;
				}
			}
		}
		return null;
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static String[] splitString(String str) {
		return splitString(str, '\n');
	}

	public static String[] splitString(String str, char separator) {
		Vector<String> parts = new Vector<String>();
		int start = 0;
		int pos;
		while ((pos = str.indexOf(separator, start)) != -1) {
			parts.addElement(str.substring(start, pos));
			start = pos + 1;
		}
		parts.addElement(str.substring(start));

		String[] ret = new String[parts.size()];
		parts.copyInto(ret);
		return ret;
	}
}

package com.galvoria.loong.common.data;

import android.content.res.Resources;

import com.talritia.loong.R;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.loong.image.PipAnimateSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.microedition.lcdui.Graphics;

public abstract class AbstractUnit {
	/** 属性名称 */
	public static Map<Byte, String> ATTR_NAME_MAP = new HashMap<Byte, String>();
	/** 百分比属性的后缀 */
	public static Map<Byte, String> ATTR_SUFFIX = new HashMap<Byte, String>();
	/** 宝石类型名称 */
	public static Map<Byte, String> ATTR_GEMSTONE_NAME_MAP = new HashMap<Byte, String>();

	// 属性编号，顺序与 UnitProDetail_ProShowText 对应，从第7个起为百分比属性
	private static final byte[] PRO_SHOW = { 4, 32, 5, 8, 7, 10, 11, 15, 12, 16, 13, 17, 14, 18 };

	static {
		Resources res = LoongActivity.instance.getResources();

		ATTR_NAME_MAP.put((byte) 1, res.getString(R.string.RecruitFunction_wuli));
		ATTR_NAME_MAP.put((byte) 3, res.getString(R.string.RecruitFunction_fashu));

		String[] names = res.getStringArray(R.array.UnitProDetail_ProShowText);
		for (int i = 0; i < PRO_SHOW.length; i++) {
			ATTR_NAME_MAP.put(PRO_SHOW[i], names[i]);
			if (i >= 6) {
				ATTR_SUFFIX.put(PRO_SHOW[i], "%");
			}
		}

		ATTR_GEMSTONE_NAME_MAP.put((byte) 1, res.getString(R.string.GemstoneData_hpGem));
		ATTR_GEMSTONE_NAME_MAP.put((byte) 2, res.getString(R.string.GemstoneData_wugongGem));
		ATTR_GEMSTONE_NAME_MAP.put((byte) 3, res.getString(R.string.GemstoneData_fagongGem));
		ATTR_GEMSTONE_NAME_MAP.put((byte) 4, res.getString(R.string.GemstoneData_wufangGem));
		ATTR_GEMSTONE_NAME_MAP.put((byte) 5, res.getString(R.string.GemstoneData_fafangGem));
		ATTR_GEMSTONE_NAME_MAP.put((byte) 6, res.getString(R.string.GemstoneData_xiangongGem));
	}

	public int id;
	public String name = "";
	public int level;
	public long exp;
	public long levelUpExp;

	/** 职业 */
	public int jobId;
	public String jobTitle = "";
	public byte sex;
	/** 品质（星级） */
	public int quality;

	public String skill = "";
	public String skillDesc = "";

	/** 神兽等级：青龙、白虎、朱雀、玄武 */
	public byte[] deityBeastLevel = new byte[4];
	/** 装备的命运，8个槽位 */
	public Fate[] equipFates = new Fate[8];
	/** 身上的装备，按槽位 */
	public GameItem[] items = new GameItem[0];

	public CartoonPlayer cartoonPlayer;

	public short pixelX;
	public short pixelY;
	public boolean visible = true;
	public boolean inBattle;

	/** 朝向：0向左 1向右 */
	protected byte dir;

	protected Hashtable<Byte, Integer> attributes = new Hashtable<Byte, Integer>();

	private RecruitRefingData refingData;

	public int getAttribute(byte attr) {
		Integer value = attributes.get(attr);
		return value == null ? 0 : value.intValue();
	}

	public void setAttribute(byte attr, int value) {
		attributes.put(attr, value);
	}

	public RecruitRefingData getRecruitRefingData() {
		return refingData;
	}

	public void setRefingData(RecruitRefingData refingData) {
		this.refingData = refingData;
	}

	public void equipEquipment(GameItem item, byte slotId) {
		item.owner = this;
		items[slotId] = item;
	}

	public void setPosition(int x, int y) {
		pixelX = (short) x;
		pixelY = (short) y;
	}

	public int getPixelX() {
		return pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}

	public int getWidth() {
		return cartoonPlayer == null || cartoonPlayer.getAnimate() == null ? 0 : cartoonPlayer.getWidth(0, 0);
	}

	public int getHeight() {
		return cartoonPlayer == null || cartoonPlayer.getAnimate() == null ? 0 : cartoonPlayer.getHeight(0, 0);
	}

	public int getFaceto() {
		return dir;
	}

	/**
	 * 设置朝向，分左右的动作（0-13, 16-19）随之转向
	 */
	public void setDir(byte dir) {
		this.dir = dir;
		if (cartoonPlayer != null) {
			int index = cartoonPlayer.getAnimateIndex();
			if ((index < 14 || index > 15) && (index & 1) != dir) {
				cartoonPlayer.setAnimateIndex((index & ~1) | dir);
			}
		}
	}

	/**
	 * 设置状态：0站立，3战斗待机，7被点中时的欢呼
	 */
	public void setState(byte state) {
		if (cartoonPlayer != null) {
			switch (state) {
			case 0:
				cartoonPlayer.setAnimateIndex(12 + dir);
				break;
			case 3:
				cartoonPlayer.setAnimateIndex(2 + dir);
				break;
			case 7:
				cartoonPlayer.setAnimateIndex(15);
				break;
			}
		}
	}

	/**
	 * 按形象编号加载动画，-1时使用职业和性别的形象
	 */
	public void setIconID(int iconId) {
		if (iconId < 0) {
			updateImage("ani_" + jobId + "_" + sex + ".ctn");
		} else {
			updateImage("image" + iconId + ".ctn");
		}
	}

	public void updateImage(String name) {
		int index = cartoonPlayer == null ? 12 + dir : cartoonPlayer.getAnimateIndex();

		PipAnimateSet ani = ImageLoadManager.getAnimate(name);
		if (ani == null) {
			ani = Tool.male[1];
		}
		cartoonPlayer = CartoonPlayer.playCartoon(ani, index, pixelX, pixelY, true);
	}

	public void doCycle() {
		if (cartoonPlayer != null) {
			cartoonPlayer.nextFrame();
		}
	}

	public void draw(Graphics g) {
		if (visible && cartoonPlayer != null) {
			cartoonPlayer.draw(g, pixelX, pixelY);
		}
	}
}

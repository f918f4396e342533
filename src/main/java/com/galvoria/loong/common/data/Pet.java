package com.galvoria.loong.common.data;

import com.galvoria.loong.Battle;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 伙伴，也用作战斗中的双方单位
 */
public class Pet extends AbstractUnit {
	/** 招募时的伙伴模板编号 */
	public int baseMonsterId;

	/** 农场收获前的等级 */
	public int curLevel;

	public int camp;
	public boolean canCatch;

	public boolean showName;
	public boolean showHp;
	/** 倒地不起 */
	public boolean showDie;

	public boolean stopSkillDust;
	public int playSkillSound;

	/** 攻击前保存的位置 */
	public short backX;
	public short backY;

	/**
	 * 读取伙伴数据
	 */
	public void load(DataInputStream dis) throws IOException {
		id = dis.readInt();
		baseMonsterId = dis.readInt();
		name = dis.readUTF();
		jobId = dis.readInt();
		jobTitle = dis.readUTF();
		sex = dis.readByte();
		level = dis.readInt();
		exp = dis.readLong();
		levelUpExp = dis.readLong();
		quality = dis.readInt();
		skill = dis.readUTF();
		skillDesc = dis.readUTF();

		// 属性
		byte count = dis.readByte();
		for (int i = 0; i < count; i++) {
			byte attr = dis.readByte();
			int value = dis.readInt();
			setAttribute(attr, value);
		}

		// 神兽等级
		deityBeastLevel = new byte[dis.readByte()];
		dis.readFully(deityBeastLevel);

		// 装备，按槽位
		items = new GameItem[dis.readByte()];
		for (int i = 0; i < items.length; i++) {
			if (dis.readBoolean()) {
				GameItem item = new GameItem();
				item.load(dis);
				equipEquipment(item, (byte) i);
			}
		}

		// 命运，按槽位
		equipFates = new Fate[dis.readByte()];
		for (int i = 0; i < equipFates.length; i++) {
			if (dis.readBoolean()) {
				equipFates[i] = new Fate();
				equipFates[i].load(dis);
			}
		}

		curLevel = level;

		setIconID(dis.readInt());
	}

	public void setIconIDFromBattle(int iconId) {
		setIconID(iconId);
	}

	public boolean isDie() {
		return showDie;
	}

	public void clearEmote() {
		if (cartoonPlayer != null) {
			cartoonPlayer.loop = true;
			cartoonPlayer.die = false;
			cartoonPlayer.setAnimateIndex(12 + dir);
		}
	}

	public void clearStatus() {
		Battle.stunlist.remove(this);
	}

	public void savePosition() {
		backX = pixelX;
		backY = pixelY;
	}

	/**
	 * 面前的位置，攻击者移动到这里
	 */
	public int[] getFacePoint() {
		int w = getWidth();
		return new int[] { dir == 0 ? pixelX - w : pixelX + w, pixelY };
	}

	/**
	 * 向目标移动step像素，turn为true时转向前进方向
	 * 
	 * @return 是否到达
	 */
	public boolean moveTo(int x, int y, int step, boolean turn) {
		int dx = x - pixelX;
		int dy = y - pixelY;
		if (turn && dx != 0) {
			setDir((byte) (dx < 0 ? 0 : 1));
		}

		int distance = (int) Math.sqrt(dx * dx + dy * dy);
		if (distance <= step) {
			setPosition(x, y);
			return true;
		}
		setPosition(pixelX + dx * step / distance, pixelY + dy * step / distance);
		return false;
	}

	public void doCycle() {
		if (showDie && cartoonPlayer != null && cartoonPlayer.getAnimateIndex() != 10 + dir) {
			cartoonPlayer.setAnimateIndex(10 + dir);
			cartoonPlayer.loop = true;
			cartoonPlayer.die = false;
		}
		super.doCycle();
	}

	public void draw(Graphics g) {
		super.draw(g);
		if (!visible) {
			return;
		}

		int y = pixelY - getHeight();
		if (showHp) {
			int w = ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);
			int h = ResolutionHelper.sharedResolutionHelper().toScaledPixel(5);
			int hpMax = getAttribute((byte) 4);
			int hp = getAttribute((byte) 31);
			y -= h + 2;
			g.setColor(0x000000);
			g.fillRect(pixelX - w / 2 - 1, y - 1, w + 2, h + 2);
			if (hpMax > 0 && hp > 0) {
				g.setColor(0xff0000);
				g.fillRect(pixelX - w / 2, y, (int) ((long) w * Math.min(hp, hpMax) / hpMax), h);
			}
		}
		if (showName) {
			Tool.draw3DString(g, name, pixelX, y - 2, Tool.getCompNameQualityColor(quality), 0,
					Graphics.HCENTER | Graphics.BOTTOM);
		}
	}
}

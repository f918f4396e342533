/*
 * Describes one companion for display. loadCompanionData() fills the text and numeric fields from
 * a stream, and the recruit state is kept as bit flags that canRecruit() and testRecruitFlag()
 * test. getAniPlayer() builds an animation from the image number, and toTip() turns the legend
 * into tip lines for the IShowable interface. The portrait images are not part of the stream and
 * are only set through their setters.
 */
package com.talritia.loong.gamefunction.data;

import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.loong.image.PipAnimateSet;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * 伙伴数据
 *
 */
@SuppressWarnings("unused")
public class CompanionData implements IShowable {

	/**
	 * Bit flags that can be combined in recruitFlag; for example 0x09 means both OPEN and
	 * RECRUITED are set.
	 */
	public static final int RECURIT_FLAG_OPEN = 0x01;

	public static final int RECURIT_FLAG_RECRUITABLE = 0x02;

	public static final int RECURIT_FLAG_RECOMMEND = 0x04;

	public static final int RECURIT_FLAG_RECRUITED = 0x08;

	public static final int RECURIT_FLAG_LEAVED = 0x10;
	
	private String name;

	private String jobTitle;

	private String skill;

	private String desc;

	private int level;

	private int powerValue;

	private int skillValue;

	private int magicValue;

	private int hp;

	private int needCredit;

	private int needCreditLevel;

	private int needMoney;

	private int id;

	/**
	 * Bitmask of the RECURIT_FLAG_* values, read as an int from the stream.
	 */
	private int recruitFlag;

	private int portrait;

	private int image;

	private byte quality;

	private String legend;

	private byte resType;

	private int resCount;

	private byte lock;

	private int companionLevel;

	private int visibleLevel;

	/**
	 * Not filled by loadCompanionData; stays null until setHalfPortrait is called.
	 */
	private Image halfPortrait;

	private Image headPortrait;

	/**
	 * True when any one of the RECRUITABLE, RECOMMEND or LEAVED bits is set. A flag of 0x09 gives
	 * false and 0x11 gives true.
	 */
	public boolean canRecruit() {
		return this.testRecruitFlag(CompanionData.RECURIT_FLAG_RECRUITABLE)
				|| this.testRecruitFlag(CompanionData.RECURIT_FLAG_RECOMMEND)
				|| this.testRecruitFlag(CompanionData.RECURIT_FLAG_LEAVED);
	}

	/**
	 * Looks up the animation named "image" + image + ".ctn", so an image of 12 gives
	 * "image12.ctn". If the lookup returns null it uses Tool.male[1] instead. Each call starts a
	 * new CartoonPlayer.
	 */
	public CartoonPlayer getAniPlayer() {
		String aniId = "image" + this.image + ".ctn";
		PipAnimateSet ani = ImageLoadManager.getAnimate(aniId);
		if (ani == null) {
			ani = Tool.male[1];
		}
		CartoonPlayer cartoonPlayer = CartoonPlayer.playCartoon(ani, 1, 0, 0,
				true);
		return cartoonPlayer;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getJobTitle() {
		return this.jobTitle;
	}

	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public String getSkill() {
		return this.skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getPowerValue() {
		return this.powerValue;
	}

	public void setPowerValue(int powerValue) {
		this.powerValue = powerValue;
	}

	public int getSkillValue() {
		return this.skillValue;
	}

	public void setSkillValue(int skillValue) {
		this.skillValue = skillValue;
	}

	public int getMagicValue() {
		return this.magicValue;
	}

	public void setMagicValue(int magicValue) {
		this.magicValue = magicValue;
	}

	public int getHp() {
		return this.hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getNeedCredit() {
		return this.needCredit;
	}

	public void setNeedCredit(int needCredit) {
		this.needCredit = needCredit;
	}

	public int getNeedCreditLevel() {
		return this.needCreditLevel;
	}

	public void setNeedCreditLevel(int needCreditLevel) {
		this.needCreditLevel = needCreditLevel;
	}

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getRecruitFlag() {
		return this.recruitFlag;
	}

	public void setRecruitFlag(int recruitFlag) {
		this.recruitFlag = recruitFlag;
	}

	/**
	 * Tests for any overlapping bit, so passing a combined mask checks "any of", not "all of". For
	 * example, with recruitFlag 0x08 and flag 0x0C the result is true.
	 */
	public boolean testRecruitFlag(int flag) {
		return (this.recruitFlag & flag) != 0;
	}

	public int getPortrait() {
		return this.portrait;
	}

	public void setPortrait(int portrait) {
		this.portrait = portrait;
	}

	public int getImage() {
		return this.image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getNeedMoney() {
		return this.needMoney;
	}

	public void setNeedMoney(int needMoney) {
		this.needMoney = needMoney;
	}

	public Image getHalfPortrait() {
		return this.halfPortrait;
	}

	public Image getHeadPortrait() {
		return this.headPortrait;
	}

	public void setHalfPortrait(Image halfPortrait) {
		this.halfPortrait = halfPortrait;
	}

	public void setHeadPortrait(Image headPortrait) {
		this.headPortrait = headPortrait;
	}

	public byte getQuality() {
		return this.quality;
	}

	public void setQuality(byte quality) {
		this.quality = quality;
	}

	public String getLegend() {
		return this.legend;
	}

	public void setLegend(String legend) {
		this.legend = legend;
	}

	public byte getResType() {
		return this.resType;
	}

	public void setResType(byte resType) {
		this.resType = resType;
	}

	public int getResCount() {
		return this.resCount;
	}

	public void setResCount(int resCount) {
		this.resCount = resCount;
	}

	public byte getLock() {
		return this.lock;
	}

	public void setLock(byte lock) {
		this.lock = lock;
	}

	public int getCompanionLevel() {
		return this.companionLevel;
	}

	public void setCompanionLevel(int companionLevel) {
		this.companionLevel = companionLevel;
	}

	public int getVisibleLevel() {
		return this.visibleLevel;
	}

	public void setVisibleLevel(int visibleLevel) {
		this.visibleLevel = visibleLevel;
	}

	/**
	 * Reads the record in a fixed order that must match the sender: id, name, portrait, image, job
	 * title, skill, description, level, the four stat ints, credit and credit level, recruit
	 * flags, money, quality byte, legend, resource type byte and count, lock byte, companion level
	 * and visible level. On failure the fields read before the error keep their new values.
	 */
	public void loadCompanionData(DataInputStream dis) {
		try {
			this.id = dis.readInt();
			this.name = dis.readUTF();
			this.portrait = dis.readInt();
			this.image = dis.readInt();
			this.jobTitle = dis.readUTF();
			this.skill = dis.readUTF();
			this.desc = dis.readUTF();
			this.level = dis.readInt();
			this.powerValue = dis.readInt();
			this.skillValue = dis.readInt();
			this.magicValue = dis.readInt();
			this.hp = dis.readInt();
			this.needCredit = dis.readInt();
			this.needCreditLevel = dis.readInt();
			this.recruitFlag = dis.readInt();
			this.needMoney = dis.readInt();
			this.quality = dis.readByte();
			this.legend = dis.readUTF();
			this.resType = dis.readByte();
			this.resCount = dis.readInt();
			this.lock = dis.readByte();
			this.companionLevel = dis.readInt();
			this.visibleLevel = dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 生成图标的tip数据
	 *
	 * @return tip数据
	 */
	@Override
	public ShowObjectTip toTip(AbstractUnit owner) {
		ShowObjectTip ret = new ShowObjectTip();

		// Each line of the legend becomes one tip item, so "a\nb" gives two items; the owner
		// argument is not used. A legend that was never loaded or set is still null, and the split
		// call then throws NullPointerException.
		String[] strs = this.legend.split("\n");
		for (int i = 0; i < strs.length; ++i) {
			ret.addItem(strs[i], Utilities.font, 0xffffff, 0,
					2);
		}

		return ret;
	}

	/**
	 * Always returns false, and setNeedUpdate keeps no state, so this object never reports that
	 * its tip needs rebuilding.
	 */
	@Override
	public boolean isNeedUpdate() {
		return false;
	}

	@Override
	public void setNeedUpdate(boolean needUpdate) {

	}
}

/*
 * Holds a fixed snapshot of a player's name, level, VIP rank, class, sex, quality and guild, and
 * turns it into a player-mode ShowObjectTip. toTip loads a portrait chosen by class and sex. It
 * then adds name, VIP, level and optional guild rows in that order, which is the order they are
 * drawn top to bottom. isNeedUpdate always returns false, so a dialog showing this object never
 * rebuilds its layout because of it.
 */
package com.talritia.loong.ui;

import com.talritia.loong.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import javax.microedition.lcdui.Image;

public class PlayerShowable implements IShowable {

	private int id;
	private String name;
	private byte sex;
	private int level;
	private byte vipLevel;
	private byte job;
	private byte quality;

	private String guildJob;
	private String guildName;

	public PlayerShowable(int id, String name, byte sex, int level, byte vipLevel, byte job, byte quality,
			String guildName, String guildJob) {
		this.id = id;
		this.name = name;
		this.sex = sex;
		this.level = level;
		this.vipLevel = vipLevel;
		this.job = job;
		this.quality = quality;
		this.guildJob = guildJob;
		this.guildName = guildName;
	}

	@Override
	public ShowObjectTip toTip(AbstractUnit owner) {
		ShowObjectTip ret = new ShowObjectTip();
		ret.mode = ShowObjectTip.SHOW_MODE_PLAYER;
		// The drawable is looked up by reflection, e.g. job 2 and sex 1 give head_2_1; if no such
		// field exists, the exception is printed and the tip simply has no icon.
		String headName = "head_" + job + "_" + sex;
		try {
			int id = R.drawable.class.getField(headName).getInt(null);
			Image head = Image.createImage(LoongActivity.instance, id);
			ret.icon = new ImageSet(head);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The name row's colour comes from the quality value; the other rows use fixed colours.
		int color = Tool.getCompNameQualityColor(quality);

		ret.addItem(name, Utilities.fontBig, color, 0, 5);
		// Only the wording of the VIP row differs between builds; both variants use the same
		// colour and spacing.
		if (CommonData.isTencentVersion()) {
			ret.addItem("天将" + vipLevel + "级", Utilities.font, 0xFFFF00, 0, 5);
		} else {
			ret.addItem("VIP" + vipLevel, Utilities.font, 0xFFFF00, 0, 5);
		}

		String strLevel = Utilities.getLocalizeString(R.string.General_level) + String.valueOf(level);
		String levelText = strLevel;
		ret.addItem(levelText, Utilities.font, 0xFFFFFF, 0, 2);

		// The guild row is added only when guildName is non-empty, and shows the guild name
		// followed by the guild job.
		if (!guildName.equals("")) {
			ret.addItem(guildName + " - " + guildJob, Utilities.font, 0xFFFF00, 0, 2);
		}

		return ret;
	}

	@Override
	public boolean isNeedUpdate() {
		return false;
	}

	@Override
	public void setNeedUpdate(boolean needUpdate) {
	}

	public int getId() {
		return id;
	}

	public byte getSex() {
		return sex;
	}

	public byte getVipLevel() {
		return vipLevel;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public byte getJob() {
		return job;
	}

}

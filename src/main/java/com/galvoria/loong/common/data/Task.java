/*
 * Holds one quest as read by load: header fields, a byte-counted list of conditions each parsed by
 * TaskCondition.load, a byte-counted list of type/amount prizes, and an optional portrait image
 * looked up by headId. Helper methods search the conditions or sum prize amounts of one type.
 */
package com.galvoria.loong.common.data;

import com.talritia.loong.image.ImageManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Task {
	public static final byte TASK_STATE_DOING = 1;
	public static final byte TASK_STATE_ASSIGN = 2;
	public static final byte TASK_STATE_FINISH = 3;

	/** 任务ID */
	public int id;
	/** 标题 */
	public String title;
	/** 简述 */
	public String taskDest;
	/** 最大接任务级别 */
	public int level;
	/** 任务类型 */
	public int taskType = 0;
	/** 重复类型 */
	public int repeatType = 0;
	/** 是否是新的数据 */
	public boolean isNew = false;
	/** 是否已打开 */
	public boolean isOpend = false;
	/** 状态 */
	public byte taskState;
	/** 条件 */
	public Vector conditions = new Vector();
	/** 奖励 */
	public Vector prizes = new Vector();
	/** 头像id */
	public short headId;
	/** 是否自动弹出 */
	public boolean autoPop = true;

	/** 头像 */
	public Image headImg;

	public String headName;

	/**link guide*/
	public List<Guide> linkedGuide = new ArrayList<Guide>();

	public String toDesc() {
		String ret = "";

		return ret;
	}

	public TaskCondition findCondition(int conid) {
		TaskCondition ret;

		for (int i = 0; i < conditions.size(); i++) {
			ret = (TaskCondition) conditions.elementAt(i);

			if (ret.id == conid) {
				return ret;
			}
		}

		return null;
	}

	/**
	 * Returns the first condition not marked finished. When every condition is finished it falls
	 * back to the last one, and it returns null only when the list is empty.
	 */
	public TaskCondition getFirstUnfinishedCondition() {
		TaskCondition ret;

		for (int i = 0; i < conditions.size(); i++) {
			ret = (TaskCondition) conditions.elementAt(i);

			if (!ret.finished) {
				return ret;
			}
		}

		if (conditions.size() > 0) {
			return (TaskCondition) conditions.elementAt(conditions.size() - 1);
		}

		return null;
	}

	/**
	 * Adds the counts of every money prize, so prizes of 100 and 50 give 150. The result is 0 when
	 * there are none.
	 */
	public int getMoneyBonus() {
		int ret = 0;

		for (int i = 0; i < prizes.size(); i++) {
			TaskPrize tp = (TaskPrize) prizes.elementAt(i);

			if (tp.type == TaskPrize.TASK_BONUS_MONEY) {
				ret += tp.count;
			}
		}

		return ret;
	}

	/**
	 * Same summing as getMoneyBonus, but over experience prizes.
	 */
	public int getExpBonus() {
		int ret = 0;

		for (int i = 0; i < prizes.size(); i++) {
			TaskPrize tp = (TaskPrize) prizes.elementAt(i);

			if (tp.type == TaskPrize.TASK_BONUS_EXP) {
				ret += tp.count;
			}
		}

		return ret;
	}

	/**
	 * Fields are read in exactly the stream's order. An IOException is swallowed and leaves the
	 * task partly filled. The lists are appended to and never cleared, so loading twice into one
	 * Task doubles the entries.
	 */
	public void load(DataInputStream dis) {
		try {
			id = dis.readInt();
			taskType = dis.readByte();
			level = dis.readInt();
			taskState = dis.readByte();
			title = dis.readUTF();
			taskDest = dis.readUTF();
			headName = dis.readUTF();
			headId = dis.readShort();
			autoPop = dis.readBoolean();

			// The counts are signed bytes, so a stored value above 127 reads as negative and that
			// loop reads nothing.
			byte count = dis.readByte();

			for (int i = 0; i < count; i++) {
				TaskCondition c = new TaskCondition();

				c.load(dis);

				conditions.addElement(c);
			}

			count = dis.readByte();

			for (int i = 0; i < count; i++) {
				byte type = dis.readByte();
				int amount = dis.readInt();
				TaskPrize tp = new TaskPrize();

				tp.type = type;
				tp.count = amount;
				prizes.addElement(tp);
			}

			// A negative headId means no portrait. The image is built only when the resource data
			// exists.
			if (headId > -1) {
				byte[] data = ImageManager.portraitResource
						.getResourceData("head_" + headId);

				if (data != null) {
					headImg = Image.createImage(new ByteArrayInputStream(data),
							"portraitResource:head_" + headId);

					if (headImg != null) {
						headImg.setName("head_" + headId);
					}
				}
			}

		} catch (IOException e) {
		}
	}

	@Override
	public String toString() {
		return "[" + id + "]" + title;
	}
}

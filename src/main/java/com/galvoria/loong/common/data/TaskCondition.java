/*
 * Describes one quest condition read from a stream, with progress kept as have and need counts.
 */
package com.galvoria.loong.common.data;

import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.io.IOException;

public class TaskCondition {
	public static final int TASK_CONDITION_TYPE_KILLMONSTER = 0;
	public static final int TASK_CONDITION_TYPE_GETITEM = 1;
	public static final int TASK_CONDITION_TYPE_CLEARSTAGE = 2;
	public static final int TASK_CONDITION_TYPE_DOBEHAVIOR = 3;
	/** 条件的ID. */
	public int id;
	/** 条件类型 */
	public byte type;
	/** 标题或描述. */
	public String title;

	public boolean finished;

	public int conductType;
	public String conductMsg;
	public int conductParam;
	/** 当前数量. */
	public int haveCount;
	/** 需要的数量. */
	public int needCount;
	/** 需要的物品. */
	public GameItem needItem;
	private int baseTime;

	/**
	 * With haveCount 3 and needCount 10 this gives "title [3/10]". A null title prints as "null".
	 */
	public String getDesc() {
		String ret = "" + title;

		ret += " [" + haveCount + "/" + needCount + "]";

		return ret;
	}

	/**
	 * Reads fields in stream order; conductType is a byte widened to int. A read failure is
	 * swallowed and keeps whatever was already set.
	 */
	public void load(DataInputStream dis) {
		try {
			this.id = dis.readInt();
			this.type = dis.readByte();
			this.finished = dis.readBoolean();
			
			this.conductType = dis.readByte();
			this.conductParam = dis.readInt();
			this.conductMsg = dis.readUTF();
			
			this.title = dis.readUTF();
			this.needCount = dis.readInt();
			this.haveCount = dis.readInt();
		} catch (IOException e) {
		}

	}

	public boolean isFinished() {
		return finished;
	}

}

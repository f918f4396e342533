/*
 * Holds one quest reward as a type code and an amount. Task.load sets type and count directly
 * rather than calling load.
 */
package com.galvoria.loong.common.data;

import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;

public class TaskPrize {
	public static final int TASK_BONUS_EXP = 0;
	public static final int TASK_BONUS_MONEY = 1;
	public static final int TASK_BONUS_CREDIT = 2;
	public static final int TASK_BONUS_EXP2 = 3;
	public static final int TASK_BONUS_ITEM = 4;

	/** 奖励的标题或者描述. */
	public String title;
	/** 奖励类型. */
	public byte type;
	/** 奖励数量. */
	public int count;
	/** 如果是道具，对该参数赋值 */
	public GameItem prizeItem;

	public void load(DataInputStream dis) {
	}

	public String getDesc() {
		return "";
	}
}

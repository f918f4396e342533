/*
 * Reads a player title's id, colour and text in that order. A read failure only prints the stack
 * trace.
 */
package com.galvoria.loong.common.data;

import java.io.DataInputStream;
import java.io.IOException;

/** 玩家称号 */
public class Title {
	/** 称号id */
	public int id;

	/** 该id的称号的颜色 */
	public int color;

	/** 称号名称的内容 */
	public String title;

	public void load(DataInputStream dis) {
		try {
			id = dis.readInt();
			color = dis.readInt();
			title = dis.readUTF();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}

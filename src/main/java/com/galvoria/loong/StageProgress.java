/*
 * One step of a stage item, read from a stream as a byte id, an int power cost and a UTF text;
 * load resets passed to false after reading.
 */
package com.galvoria.loong;

import java.io.DataInputStream;
import java.io.IOException;

public class StageProgress {
	public int progressNeedPower;
	public String progressContent;
	public byte progressId;
	public boolean passed = false;

	public void load(DataInputStream dis) {
		try {
			progressId = dis.readByte();
			progressNeedPower = dis.readInt();
			progressContent = dis.readUTF();
			passed = false;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

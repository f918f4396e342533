package com.galvoria.loong.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Frame: int length (of what follows), byte mainType, byte subType, byte flag, int serial,
 * int srcId, int dstId, long talritiaId, int sessionId, then the body.
 * Body: values in the order written, big-endian; String as writeUTF; arrays as int count
 * (-1 for null) and the elements.
 */
public class UWAPSegment {

	private static final int HEADER_LENGTH = 27;

	private static final byte FLAG_ERROR = 1;

	public static int defaultDstId;

	public byte mainType;

	public byte subType;

	public int serial;

	public int srcId;

	public int dstId;

	public long talritiaId;

	public int sessionId;

	private byte flag;

	private ByteArrayOutputStream body = new ByteArrayOutputStream();

	private DataOutputStream out = new DataOutputStream(body);

	private DataInputStream in;

	public UWAPSegment(byte mainType, byte subType) {
		this.mainType = mainType;
		this.subType = subType;
		dstId = defaultDstId;
	}

	public static UWAPSegment createErrorPacket(byte origMain, byte origSub, String message) throws IOException {
		UWAPSegment seg = new UWAPSegment(origMain, origSub);
		seg.flag = FLAG_ERROR;
		seg.writeByte(origMain);
		seg.writeByte(origSub);
		seg.writeString(message);
		return seg;
	}

	public boolean isErrorPacket() {
		return (flag & FLAG_ERROR) != 0;
	}

	public void writeFrame(DataOutputStream dos) throws IOException {
		dos.writeInt(HEADER_LENGTH + body.size());
		dos.writeByte(mainType);
		dos.writeByte(subType);
		dos.writeByte(flag);
		dos.writeInt(serial);
		dos.writeInt(srcId);
		dos.writeInt(dstId);
		dos.writeLong(talritiaId);
		dos.writeInt(sessionId);
		body.writeTo(dos);
	}

	public static UWAPSegment readFrame(DataInputStream dis) throws IOException {
		int length = dis.readInt();
		UWAPSegment seg = new UWAPSegment(dis.readByte(), dis.readByte());
		seg.flag = dis.readByte();
		seg.serial = dis.readInt();
		seg.srcId = dis.readInt();
		seg.dstId = dis.readInt();
		seg.talritiaId = dis.readLong();
		seg.sessionId = dis.readInt();
		byte[] data = new byte[length - HEADER_LENGTH];
		dis.readFully(data);
		seg.body.write(data);
		return seg;
	}

	public void reset() {
		in = new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
	}

	public void writeBoolean(boolean b) throws IOException {
		out.writeBoolean(b);
	}

	public void writeByte(byte b) throws IOException {
		out.writeByte(b);
	}

	public void writeShort(short s) throws IOException {
		out.writeShort(s);
	}

	public void writeInt(int i) throws IOException {
		out.writeInt(i);
	}

	public void writeLong(long l) throws IOException {
		out.writeLong(l);
	}

	public void writeString(String s) throws IOException {
		out.writeUTF(s == null ? "" : s);
	}

	public void writeBooleans(boolean[] a) throws IOException {
		out.writeInt(a == null ? -1 : a.length);
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				out.writeBoolean(a[i]);
			}
		}
	}

	public void writeBytes(byte[] a) throws IOException {
		out.writeInt(a == null ? -1 : a.length);
		if (a != null) {
			out.write(a);
		}
	}

	public void writeShorts(short[] a) throws IOException {
		out.writeInt(a == null ? -1 : a.length);
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				out.writeShort(a[i]);
			}
		}
	}

	public void writeInts(int[] a) throws IOException {
		out.writeInt(a == null ? -1 : a.length);
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				out.writeInt(a[i]);
			}
		}
	}

	public void writeLongs(long[] a) throws IOException {
		out.writeInt(a == null ? -1 : a.length);
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				out.writeLong(a[i]);
			}
		}
	}

	public void writeStrings(String[] a) throws IOException {
		out.writeInt(a == null ? -1 : a.length);
		if (a != null) {
			for (int i = 0; i < a.length; i++) {
				writeString(a[i]);
			}
		}
	}

	private DataInputStream input() {
		if (in == null) {
			reset();
		}
		return in;
	}

	public boolean readBoolean() {
		try {
			return input().readBoolean();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public byte readByte() {
		try {
			return input().readByte();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public short readShort() {
		try {
			return input().readShort();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public int readInt() {
		try {
			return input().readInt();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public long readLong() {
		try {
			return input().readLong();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public String readString() {
		try {
			return input().readUTF();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean[] readBooleans() {
		int n = readInt();
		if (n < 0) {
			return null;
		}
		boolean[] a = new boolean[n];
		for (int i = 0; i < n; i++) {
			a[i] = readBoolean();
		}
		return a;
	}

	public byte[] readBytes() {
		int n = readInt();
		if (n < 0) {
			return null;
		}
		byte[] a = new byte[n];
		try {
			input().readFully(a);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return a;
	}

	public short[] readShorts() {
		int n = readInt();
		if (n < 0) {
			return null;
		}
		short[] a = new short[n];
		for (int i = 0; i < n; i++) {
			a[i] = readShort();
		}
		return a;
	}

	public int[] readInts() {
		int n = readInt();
		if (n < 0) {
			return null;
		}
		int[] a = new int[n];
		for (int i = 0; i < n; i++) {
			a[i] = readInt();
		}
		return a;
	}

	public long[] readLongs() {
		int n = readInt();
		if (n < 0) {
			return null;
		}
		long[] a = new long[n];
		for (int i = 0; i < n; i++) {
			a[i] = readLong();
		}
		return a;
	}

	public String[] readStrings() {
		int n = readInt();
		if (n < 0) {
			return null;
		}
		String[] a = new String[n];
		for (int i = 0; i < n; i++) {
			a[i] = readString();
		}
		return a;
	}
}

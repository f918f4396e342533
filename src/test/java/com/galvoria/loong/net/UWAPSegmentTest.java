package com.galvoria.loong.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class UWAPSegmentTest {

	private static UWAPSegment throughFrame(UWAPSegment seg) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		seg.writeFrame(new DataOutputStream(bytes));
		UWAPSegment read = UWAPSegment.readFrame(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		read.reset();
		return read;
	}

	@Test
	public void valuesAndArraysComeBackInTheOrderWritten() throws IOException {
		UWAPSegment seg = new UWAPSegment((byte) 48, (byte) -126);
		seg.serial = 5;
		seg.srcId = 0xA001;
		seg.dstId = 0x2001;
		seg.talritiaId = 1L << 33;
		seg.sessionId = -7;
		seg.writeBoolean(true);
		seg.writeByte((byte) -3);
		seg.writeShort((short) 30000);
		seg.writeInt(-123456789);
		seg.writeLong(0x123456789ABCL);
		seg.writeString("天朝小将");
		seg.writeBooleans(new boolean[] { true, false });
		seg.writeBytes(new byte[] { 1, -2, 3 });
		seg.writeBytes(null);
		seg.writeShorts(new short[] { 0x1001, -1 });
		seg.writeInts(new int[] { 7, 0x2001 });
		seg.writeLongs(new long[] { -1L, 1L << 40 });
		seg.writeStrings(new String[] { "a", "" });
		seg.writeInt(99);

		UWAPSegment read = throughFrame(seg);
		assertEquals(48, read.mainType);
		assertEquals(-126, read.subType);
		assertEquals(5, read.serial);
		assertEquals(0xA001, read.srcId);
		assertEquals(0x2001, read.dstId);
		assertEquals(1L << 33, read.talritiaId);
		assertEquals(-7, read.sessionId);
		assertFalse(read.isErrorPacket());
		assertTrue(read.readBoolean());
		assertEquals(-3, read.readByte());
		assertEquals(30000, read.readShort());
		assertEquals(-123456789, read.readInt());
		assertEquals(0x123456789ABCL, read.readLong());
		assertEquals("天朝小将", read.readString());
		boolean[] flags = read.readBooleans();
		assertEquals(2, flags.length);
		assertTrue(flags[0]);
		assertFalse(flags[1]);
		assertArrayEquals(new byte[] { 1, -2, 3 }, read.readBytes());
		assertNull(read.readBytes());
		assertArrayEquals(new short[] { 0x1001, -1 }, read.readShorts());
		assertArrayEquals(new int[] { 7, 0x2001 }, read.readInts());
		assertArrayEquals(new long[] { -1L, 1L << 40 }, read.readLongs());
		assertArrayEquals(new String[] { "a", "" }, read.readStrings());
		assertEquals(99, read.readInt());

		read.reset();
		assertTrue(read.readBoolean());
	}

	@Test
	public void errorPacketCarriesTheRequestTypesAndMessage() throws IOException {
		UWAPSegment read = throughFrame(UWAPSegment.createErrorPacket((byte) 16, (byte) 1, "密码错误"));
		assertTrue(read.isErrorPacket());
		assertEquals(16, read.readByte());
		assertEquals(1, read.readByte());
		assertEquals("密码错误", read.readString());
	}
}

package com.talritia.loong.gamefunction.data;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class ClimbTowerDataTest {

	@Test
	public void loadReadsTheFloorInTheServersOrder() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(12);
		out.writeByte(ClimbTowerData.STATUS_PASS);
		out.writeByte(3);
		out.writeByte(7);
		out.writeByte(4);
		out.writeShort(250);
		out.writeByte(1);
		out.writeLong(90000L);
		out.writeByte(1);
		ClimbTowerData data = new ClimbTowerData();
		data.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(12, data.getId());
		assertEquals(ClimbTowerData.STATUS_PASS, data.getState());
		assertEquals(3, data.getSlots());
		assertEquals(7, data.getPktimes());
		assertEquals(4, data.getGemKind());
		assertEquals(250, data.getGemCount());
		assertEquals(1, data.getPassState());
		assertEquals(90000L, data.getRaidsCdTime());
		assertEquals(1, data.getIsOcc());
	}
}

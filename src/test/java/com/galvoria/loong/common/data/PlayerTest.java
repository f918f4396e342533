package com.galvoria.loong.common.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.galvoria.loong.GetItem;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.ResourcePackage;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.ui.UIManagerPanel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import server.ClientSession;
import server.GameServer;
import server.PlayerDispatcher;

@RunWith(com.galvoria.loong.GameTestRunner.class)
public class PlayerTest {

	private Player player;

	@Before
	public void setUp() throws Exception {
		Robolectric.buildActivity(LoongActivity.class);
		ResolutionHelper.sharedResolutionHelper().init(new Point(480, 320));
		Utilities.initFonts();
		CommonComponent.setUIPanel(new UIManagerPanel());
		ImageManager.portraitResource = new ResourcePackage("portrait.img");
		player = new Player();
		CommonData.player = player;
	}

	/** The stand-in's reply to "enter game" (48/7), taken from its own dispatcher through an unconnected socket. */
	private static UWAPSegment loginReply(String name) throws Exception {
		final ByteArrayOutputStream sent = new ByteArrayOutputStream();
		Socket socket = new Socket() {
			public OutputStream getOutputStream() {
				return sent;
			}
		};
		ClientSession client = new ClientSession(new GameServer(), socket);
		Field account = ClientSession.class.getDeclaredField("account");
		account.setAccessible(true);
		account.set(client, name);
		UWAPSegment request = new UWAPSegment((byte) 48, (byte) 7);
		request.writeString(name);
		request.reset();
		assertTrue(new PlayerDispatcher().handle(request, client));
		UWAPSegment reply = UWAPSegment.readFrame(new DataInputStream(new ByteArrayInputStream(sent.toByteArray())));
		reply.reset();
		assertEquals(8, reply.subType);
		return reply;
	}

	@Test
	public void initPlayerData2ReadsTheStandInsLoginReply() throws Exception {
		player.initPlayerData2(loginReply("tester"));

		assertEquals("tester", player.name);
		assertEquals(1, player.level);
		assertEquals(1, player.getAttribute((byte) 30));
		assertEquals(0L, player.exp);
		assertEquals(50L, player.levelUpExp);
		assertEquals(10000L, player.money);
		assertEquals(100, player.currency);
		assertEquals(100, player.physicalPower);
		assertEquals(24, player.getBagSize());
		assertEquals(12, player.allNum);
		assertEquals(48, player.bagAllSize);
		assertEquals(24, player.bankCurrent);
		assertEquals(48, player.bankMax);
		assertArrayEquals(new int[] { -2, -2, -1, -1, -1 }, player.formationSlots);
		assertArrayEquals(new int[] { 1, 1, 10, 20, 30 }, player.formationSlotsOpenLevel);
		assertEquals(-1, player.openProgress);
		assertEquals(6, player.items.length);
		assertEquals(8, player.equipFates.length);
		assertEquals(8, player.getFateBagSize());
		assertEquals(24, player.fatebagAllSize);
		assertEquals(9, player.itemBag.size());
		assertTrue(player.pets.isEmpty());
		assertNotNull(player.stageInfo);
		assertFalse(player.isBagFull());
	}

	/** Level and experience come only from the server (48/34): there is no level-up on the client. */
	@Test
	public void serverLevelUpOpensTheFormationSlotOfThatLevel() throws Exception {
		player.initPlayerData2(loginReply("tester"));

		ByteArrayOutputStream exp = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(exp);
		out.writeByte(2);
		out.writeLong(30);
		out.writeByte(3);
		out.writeLong(900);
		out.writeByte(4);
		out.writeInt(10);
		UWAPSegment push = new UWAPSegment((byte) 48, (byte) 34);
		push.writeInt(-1);
		push.writeBytes(exp.toByteArray());
		push.writeBytes(new byte[] { 1, 4, 0, 0, 1, (byte) 244 });
		push.reset();
		CommonProcessor.handleUserMessages(push);

		assertEquals(10, player.level);
		assertEquals(10, player.getAttribute((byte) 30));
		assertEquals(30L, player.exp);
		assertEquals(900L, player.levelUpExp);
		assertEquals(-2, player.formationSlots[2]);
		assertEquals(-1, player.formationSlots[3]);
		assertEquals(10, player.getAttribute((byte) 60));
		assertEquals(500, player.getAttribute((byte) 4));
	}

	static byte[] itemRecord(int id, int itemId, String name, int count) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(id);
		out.writeByte(count);
		out.writeUTF(name);
		out.writeByte(1);
		out.writeByte(0);
		out.writeShort(1);
		out.writeShort(1);
		out.writeShort(1);
		out.writeByte(1);
		out.writeInt(10);
		out.writeByte(99);
		out.writeByte(1);
		out.writeUTF("");
		out.writeUTF("");
		out.writeInt(0);
		out.writeInt(itemId);
		out.writeInt(0);
		out.writeInt(0);
		out.writeByte(-1);
		return bytes.toByteArray();
	}

	/** One part of a 48/16 item push: its type, a count, then the records. */
	private static byte[] part(int type, byte[]... records) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(type);
		bytes.write(records.length);
		for (int i = 0; i < records.length; i++) {
			bytes.write(records[i]);
		}
		return bytes.toByteArray();
	}

	private static byte[] ids(int... ids) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		for (int i = 0; i < ids.length; i++) {
			out.writeInt(ids[i]);
		}
		return bytes.toByteArray();
	}

	private static void push(byte[]... parts) throws IOException {
		UWAPSegment segment = new UWAPSegment((byte) 48, (byte) 16);
		segment.writeShort((short) parts.length);
		for (int i = 0; i < parts.length; i++) {
			segment.writeBytes(parts[i]);
		}
		segment.reset();
		GetItem.parseGetItem(segment);
	}

	@Test
	public void itemPushesAddRemoveAndMoveBetweenBagAndBank() throws IOException {
		push(part(GetItem.TYPE_ITEM, itemRecord(501, 7, "药", 3), itemRecord(502, 8, "符", 1)));
		assertEquals(2, player.itemBag.size());
		assertEquals("药", player.findItem(501, false).name);
		assertSame(player.findItem(501, false), player.findItemId(7));
		assertEquals(3, player.findAllItemCount(7));

		// the same instance again replaces it, it is not a second entry
		push(part(GetItem.TYPE_ITEM, itemRecord(501, 7, "药", 5)));
		assertEquals(2, player.itemBag.size());
		assertEquals(5, player.findAllItemCount(7));

		// a count update finds the item by its id
		push(part(GetItem.TYPE_UPDATE_ITEMCOUNT, new byte[] { 0, 0, 0, 1, (byte) 0xf6, 0, 0, 0, 2 }));
		assertEquals(2, player.findItem(502, false).count);

		// bag to bank: removed from the bag, added to the bank
		push(part(GetItem.TYPE_REMOVEITEM, ids(501)), part(GetItem.TYPE_BANKITEM, itemRecord(501, 7, "药", 5)));
		assertNull(player.findItem(501, false));
		assertFalse(player.itemBag.contains(player.findItemInBank(501)));
		assertEquals(1, player.itemBag.size());
		assertEquals(0, player.findAllItemCount(7));
		assertSame(player.findItemInBank(501), player.findItem(501, true));

		// and back
		push(part(GetItem.TYPE_REMOVEBANKITEM, ids(501)), part(GetItem.TYPE_ITEM, itemRecord(501, 7, "药", 5)));
		assertNull(player.findItemInBank(501));
		assertTrue(player.bank.isEmpty());
		assertNotNull(player.findItem(501, false));

		// removing an item that is not there changes nothing
		push(part(GetItem.TYPE_REMOVEITEM, ids(999)));
		assertEquals(2, player.itemBag.size());
	}

	@Test
	public void bagIsFullAtItsOpenSlots() throws IOException {
		player.bagSize = 2;
		player.openedNum = 1;
		player.addItem(item(1));
		player.addItem(item(2));
		assertFalse(player.isBagFull());
		player.addItem(item(3));
		assertTrue(player.isBagFull());

		// slots bought with currency count only while playerBagState is 0
		player.playerBagState = 1;
		player.removeItem(3);
		assertTrue(player.isBagFull());
		player.removeItem(1);
		assertFalse(player.isBagFull());
	}

	static byte[] fateRecord(int id, String name, int level) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(id);
		out.writeInt(id + 1000);
		out.writeUTF(name);
		out.writeByte(2);
		out.writeInt(0);
		out.writeInt(50);
		out.writeByte(1);
		out.writeByte(1);
		out.writeInt(12);
		out.writeUTF("");
		out.writeInt(5);
		out.writeInt(60);
		out.writeInt(level);
		out.writeInt(5);
		out.writeInt(1);
		out.writeByte(0);
		return bytes.toByteArray();
	}

	/** The fate bag as 51/33 (hunt fate) sends it: open slots, all slots, the bag's fates, the palace's fates. */
	@Test
	public void fateBagSyncReplacesBothListsAndJoinsTheEquippedFates() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeShort(10);
		out.writeShort(30);
		out.writeShort(2);
		out.write(fateRecord(1, "甲", 3));
		out.write(fateRecord(2, "乙", 4));
		out.writeShort(1);
		out.write(fateRecord(3, "丙", 1));
		player.fateInPalace.add(new Fate());
		UWAPSegment segment = new UWAPSegment((byte) 51, (byte) 33);
		segment.writeBytes(bytes.toByteArray());
		segment.reset();
		CommonProcessor.handleHuntfateMessage(segment);

		assertEquals(10, player.getFateBagSize());
		assertEquals(30, player.fatebagAllSize);
		assertEquals(2, player.fateInBag.size());
		assertEquals("乙", player.fateInBag.get(1).name);
		assertEquals(4, player.fateInBag.get(1).level);
		assertEquals(1, player.fateInPalace.size());
		assertEquals("丙", player.fateInPalace.get(0).name);

		Fate worn = new Fate();
		worn.load(fateRecord(4, "丁", 2));
		player.equipFates[5] = worn;
		player.refreshFateInfo();
		assertEquals(3, player.fateBag.size());
		assertTrue(player.fateBag.contains(worn));
	}

	private static GameItem item(int id) throws IOException {
		GameItem item = new GameItem();
		item.load(new DataInputStream(new ByteArrayInputStream(itemRecord(id, 1, "x", 1))));
		return item;
	}
}

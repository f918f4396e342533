package com.galvoria.loong.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Point;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.ui.UIManagerPanel;
import com.talritia.loong.gamefunction.GameFunction;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(com.galvoria.loong.GameTestRunner.class)
public class PetTest {

	@Before
	public void setUp() {
		Robolectric.buildActivity(LoongActivity.class);
		ResolutionHelper.sharedResolutionHelper().init(new Point(480, 320));
		Utilities.initFonts();
		CommonComponent.setUIPanel(new UIManagerPanel());
		GameFunction.initFunctions();
		CommonData.player = new Player();
	}

	/** A companion in the order Pet.load reads it: equipment slot 1 and fate slot 0 filled. */
	static byte[] petRecord(int id, int level) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(id);
		out.writeInt(77);
		out.writeUTF("小将");
		out.writeInt(2);
		out.writeUTF("谋士");
		out.writeByte(1);
		out.writeInt(level);
		out.writeLong(40);
		out.writeLong(400);
		out.writeInt(3);
		out.writeUTF("火攻");
		out.writeUTF("烧");
		out.writeByte(2);
		out.writeByte(4);
		out.writeInt(800);
		out.writeByte(96);
		out.writeInt(3);
		out.writeByte(4);
		out.write(new byte[] { 1, 2, 3, 4 });
		out.writeByte(3);
		out.writeBoolean(false);
		out.writeBoolean(true);
		out.write(PlayerTest.itemRecord(601, 9, "剑", 1));
		out.writeBoolean(false);
		out.writeByte(2);
		out.writeBoolean(true);
		out.write(PlayerTest.fateRecord(5, "戊", 2));
		out.writeBoolean(false);
		out.writeInt(-1);
		return bytes.toByteArray();
	}

	/** 48/15, a new companion: the pet blob and its soul data; the player then holds the pet. */
	@Test
	public void recruitedPetIsLoadedAndJoinsThePlayer() throws IOException {
		UWAPSegment segment = new UWAPSegment((byte) 48, (byte) 15);
		segment.writeBytes(petRecord(31, 12));
		segment.writeBytes(new byte[] { 0, 0, 0, 31, 0 });
		segment.reset();
		CommonProcessor.handleUserMessages(segment);

		Pet pet = CommonData.player.getPet(31);
		assertNotNull(pet);
		assertEquals(77, pet.baseMonsterId);
		assertEquals("小将", pet.name);
		assertEquals(2, pet.jobId);
		assertEquals("谋士", pet.jobTitle);
		assertEquals(1, pet.sex);
		assertEquals(12, pet.level);
		assertEquals(12, pet.curLevel);
		assertEquals(40L, pet.exp);
		assertEquals(400L, pet.levelUpExp);
		assertEquals(3, pet.quality);
		assertEquals("火攻", pet.skill);
		assertEquals("烧", pet.skillDesc);
		assertEquals(800, pet.getAttribute((byte) 4));
		assertEquals(3, pet.getAttribute((byte) 96));
		assertEquals(4, pet.deityBeastLevel[3]);
		assertEquals(3, pet.items.length);
		assertNull(pet.items[0]);
		assertEquals(601, pet.items[1].id);
		assertSame(pet, pet.items[1].owner);
		assertEquals(2, pet.equipFates.length);
		assertEquals("戊", pet.equipFates[0].name);
		assertNotNull(pet.cartoonPlayer);
		assertNotNull(pet.getRecruitRefingData());
		assertEquals(1, CommonData.player.getPetIDs().length);

		CommonData.player.refreshFateInfo();
		assertSame(pet.equipFates[0], CommonData.player.fateBag.get(0));
	}

	@Test
	public void petsAreOrderedByLevelAndReplacedById() throws IOException {
		Player player = CommonData.player;
		player.addPet(pet(1, 5));
		player.addPet(pet(2, 20));
		player.addPet(pet(3, 9));
		player.addPet(pet(1, 30));
		assertEquals(3, player.pets.size());
		assertEquals(30, player.getPet(1).level);
		assertEquals(2, player.getPetIDsOrderbyLevel()[1]);
		assertEquals(1, player.getPetIDsOrderbyLevel()[0]);
		assertNull(player.getPet(4));
	}

	private static Pet pet(int id, int level) {
		Pet pet = new Pet();
		pet.id = id;
		pet.level = level;
		return pet;
	}
}

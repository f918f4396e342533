/* Stand-in for the game's server (not rebuilt): the deity beasts (48/93), gem synthesis and the stone bag (88/1-15,
 * also in the login data) with plain sample tables and each account's beasts and stones; registered for the
 * equipment transfer (91) too, which it does not answer yet. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ForgeDispatcher implements Dispatcher {

	/** 神兽最高等级 */
	static final int BEAST_MAX_LEVEL = 10;

	/** 每只神兽加成的两项属性 */
	static final byte[][] BEAST_ATTRS = { { 4, 32 }, { 5, 8 }, { 7, 10 }, { 4, 7 } };

	/** 属性基数 */
	static final int[][] ATTR_BASES = { { 4, 1000 }, { 32, 100 }, { 5, 200 }, { 8, 150 }, { 7, 200 }, { 10, 150 } };

	/** 宝石种类和最高等级 */
	static final int GEM_KINDS = 6;

	static final int GEM_MAX_LEVEL = 10;

	/** 新角色开放合成的宝石等级 */
	static final int GEM_OPEN_LEVEL = 2;

	/** 一个账号的神兽和宝石 */
	static class Forge {
		/** 宠物编号（主角为-1） -> 四只神兽的等级 */
		Hashtable<Integer, byte[]> beasts = new Hashtable<Integer, byte[]>();
		/** 宝石编号 -> 数量 */
		Hashtable<Integer, Integer> stones = new Hashtable<Integer, Integer>();
		/** 每种宝石已开放合成的等级 */
		int[] openLevels = new int[GEM_KINDS + 1];

		Forge() {
			for (int kind = 1; kind <= GEM_KINDS; kind++) {
				openLevels[kind] = GEM_OPEN_LEVEL;
			}
			stones.put(Integer.valueOf(stoneCode(1, 1)), Integer.valueOf(12));
			stones.put(Integer.valueOf(stoneCode(2, 1)), Integer.valueOf(3));
		}

		byte[] beastLevels(int petId) {
			byte[] levels = beasts.get(Integer.valueOf(petId));
			if (levels == null) {
				levels = new byte[4];
				beasts.put(Integer.valueOf(petId), levels);
			}
			return levels;
		}

		int stoneCount(int code) {
			Integer n = stones.get(Integer.valueOf(code));
			return n == null ? 0 : n.intValue();
		}

		void addStones(int code, int n) {
			int count = stoneCount(code) + n;
			if (count > 0) {
				stones.put(Integer.valueOf(code), Integer.valueOf(count));
			} else {
				stones.remove(Integer.valueOf(code));
			}
		}
	}

	private static Hashtable<String, Forge> forges = new Hashtable<String, Forge>();

	private static Forge forgeOf(ClientSession client) {
		synchronized (forges) {
			Forge forge = forges.get(client.account);
			if (forge == null) {
				forge = new Forge();
				forges.put(client.account, forge);
			}
			return forge;
		}
	}

	static int stoneCode(int kind, int level) {
		return 8000 + kind * 100 + level;
	}

	/** 神兽升到下一级所需的兽魂、铜钱和角色等级；满级时兽魂为0 */
	static int[] beastLevelUp(int level) {
		if (level >= BEAST_MAX_LEVEL) {
			return new int[] { 0, 0, 0 };
		}
		return new int[] { 10 * (level + 1), 500 * (level + 1), level == 0 ? 1 : 5 * level };
	}

	/** 合成一颗该等级宝石所需的铜钱 */
	static int stoneCost(int level) {
		return 100 * level;
	}

	/** 解锁该等级宝石合成所需的角色等级和元宝 */
	static int[] stoneUnlock(int level) {
		return new int[] { 1, 10 * level };
	}

	/** 登录同步里的神兽配置表（DeityBeastData.loadDeityBeastData） */
	static byte[] deityBeastTable() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bytes);
		dos.writeByte(ATTR_BASES.length);
		for (int i = 0; i < ATTR_BASES.length; i++) {
			dos.writeByte(ATTR_BASES[i][0]);
			dos.writeInt(ATTR_BASES[i][1]);
		}
		dos.writeByte(BEAST_ATTRS.length);
		for (int id = 1; id <= BEAST_ATTRS.length; id++) {
			dos.writeByte(id);
			dos.writeByte(BEAST_ATTRS[id - 1].length);
			for (int j = 0; j < BEAST_ATTRS[id - 1].length; j++) {
				dos.writeByte(BEAST_ATTRS[id - 1][j]);
				dos.writeInt(10);
				dos.writeByte(BEAST_MAX_LEVEL);
				for (int level = 1; level <= BEAST_MAX_LEVEL; level++) {
					dos.writeInt(10000 * level);
				}
			}
		}
		dos.writeByte(BEAST_ATTRS.length);
		for (int id = 1; id <= BEAST_ATTRS.length; id++) {
			dos.writeByte(id);
			dos.writeByte(BEAST_MAX_LEVEL + 1);
			for (int level = 0; level <= BEAST_MAX_LEVEL; level++) {
				int[] up = beastLevelUp(level);
				dos.writeInt(level);
				dos.writeInt(up[0]);
				dos.writeInt(up[1]);
				dos.writeInt(up[2]);
			}
		}
		return bytes.toByteArray();
	}

	/** 登录同步里的宝石配置表（GemstoneData.loadGemstoneData）：每级的属性加成和品质 */
	static byte[] gemstoneTable() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bytes);
		dos.writeShort(GEM_KINDS);
		for (int kind = 1; kind <= GEM_KINDS; kind++) {
			dos.writeInt(kind);
			dos.writeInt(GEM_MAX_LEVEL);
			for (int level = 1; level <= GEM_MAX_LEVEL; level++) {
				dos.writeInt(kind);
				dos.writeInt(level);
				dos.writeInt(level);
				dos.writeInt((kind == 1 ? 50 : 10) * level);
				dos.writeInt((level + 1) / 2);
			}
		}
		return bytes.toByteArray();
	}

	/** 登录同步里的宝石背包和宝石同步 */
	static void writeStones(UWAPSegment answer, ClientSession client) throws IOException {
		writeStoneBag(answer, forgeOf(client));
		answer.writeShort((short) 0);
	}

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (client.account == null || client.role == null) {
			return false;
		}
		switch (request.mainType) {
		case 48:
			if (request.subType == 93) {
				upgradeBeast(request, client);
				return true;
			}
			return false;
		case 88:
			return handleStone(request, client);
		}
		return false;
	}

	private void upgradeBeast(UWAPSegment request, ClientSession client) throws IOException {
		int petId = request.readInt();
		int beastId = request.readInt();
		Role role = client.role;
		String message = null;
		int[] up = null;
		byte[] levels = null;
		if (beastId < 1 || beastId > BEAST_ATTRS.length) {
			message = "没有这只神兽";
		} else {
			levels = forgeOf(client).beastLevels(petId);
			up = beastLevelUp(levels[beastId - 1]);
			if (up[0] == 0) {
				message = "神兽已满级";
			} else if (role.level < up[2]) {
				message = "角色等级不足";
			} else if (role.numenSoul < up[0]) {
				message = "兽魂不足";
			} else if (role.money < up[1]) {
				message = "铜钱不足";
			}
		}
		UWAPSegment answer = client.reply(request, 94);
		if (message != null) {
			answer.writeInt(petId);
			answer.writeInt(-1);
			answer.writeString(message);
			answer.writeInt(0);
			answer.writeByte((byte) 0);
			client.send(answer);
			return;
		}
		role.addMoney(request, client, -up[1]);
		role.numenSoul -= up[0];
		role.pushProperties(request, client, 20, Integer.valueOf(-up[0]));
		levels[beastId - 1]++;
		answer.writeInt(petId);
		answer.writeInt(beastId);
		answer.writeString("");
		answer.writeInt(levels[beastId - 1]);
		answer.writeByte((byte) 0);
		client.send(answer);
	}

	private boolean handleStone(UWAPSegment request, ClientSession client) throws IOException {
		Forge forge = forgeOf(client);
		switch (request.subType) {
		case 3:
			sendStoneList(request, client, forge);
			return true;
		case 5: {
			int times = request.readInt();
			int code = request.readInt();
			int nextCode = request.readInt();
			int level = code % 100;
			int kind = (code - 8000) / 100;
			int cost = stoneCost(level) * times;
			boolean ok = times > 0 && kind >= 1 && kind <= GEM_KINDS && level < forge.openLevels[kind] + 1
					&& nextCode == stoneCode(kind, level + 1) && level < GEM_MAX_LEVEL
					&& forge.stoneCount(code) >= 5 * times && client.role.money >= cost;
			if (ok) {
				client.role.addMoney(request, client, -cost);
				forge.addStones(code, -5 * times);
				forge.addStones(nextCode, times);
				sendStoneBag(request, client, forge);
			}
			UWAPSegment answer = client.reply(request, 6);
			answer.writeByte((byte) (ok ? 0 : 1));
			client.send(answer);
			sendStoneList(request, client, forge);
			return true;
		}
		case 13: {
			byte step = request.readByte();
			int kind = request.readInt();
			int level = request.readInt();
			boolean valid = kind >= 1 && kind <= GEM_KINDS && level == forge.openLevels[kind] + 1;
			int[] unlock = stoneUnlock(level);
			UWAPSegment answer = client.reply(request, 15);
			if (valid && step == 2 && client.role.level >= unlock[0]
					&& client.role.addCurrency(request, client, -unlock[1])) {
				forge.openLevels[kind] = level;
				answer.writeByte((byte) 0);
			} else {
				answer.writeByte((byte) (valid && step == 1 ? 2 : 1));
			}
			answer.writeInt(unlock[0]);
			answer.writeInt(unlock[1]);
			answer.writeInt(kind);
			answer.writeInt(level);
			client.send(answer);
			if (step == 2) {
				sendStoneList(request, client, forge);
			}
			return true;
		}
		}
		return false;
	}

	/** 88/4：每种宝石已开放的等级（可合成）和下一个待解锁的等级 */
	private void sendStoneList(UWAPSegment request, ClientSession client, Forge forge) throws IOException {
		Vector<byte[]> items = new Vector<byte[]>();
		for (int kind = 1; kind <= GEM_KINDS; kind++) {
			for (int level = 1; level <= forge.openLevels[kind] + 1 && level < GEM_MAX_LEVEL; level++) {
				ByteArrayOutputStream item = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(item);
				dos.writeInt(kind);
				dos.writeInt(level);
				dos.writeByte(level > forge.openLevels[kind] ? 1 : 0);
				dos.writeInt(forge.stoneCount(stoneCode(kind, level)));
				dos.writeInt(stoneCost(level));
				dos.writeInt(stoneCode(kind, level));
				dos.writeInt(65);
				dos.writeInt(stoneCode(kind, level + 1));
				dos.writeInt(65);
				items.addElement(item.toByteArray());
			}
		}
		UWAPSegment answer = client.reply(request, 4);
		answer.mainType = 88;
		answer.writeShort((short) items.size());
		for (int i = 0; i < items.size(); i++) {
			answer.writeBytes(items.elementAt(i));
		}
		client.send(answer);
	}

	/** 88/1：宝石背包 */
	private void sendStoneBag(UWAPSegment request, ClientSession client, Forge forge) throws IOException {
		UWAPSegment answer = client.reply(request, 1);
		writeStoneBag(answer, forge);
		client.send(answer);
	}

	/** 每种宝石一格 */
	private static void writeStoneBag(UWAPSegment answer, Forge forge) throws IOException {
		synchronized (forge.stones) {
			answer.writeShort((short) forge.stones.size());
			for (Enumeration<Integer> e = forge.stones.keys(); e.hasMoreElements();) {
				int code = e.nextElement().intValue();
				answer.writeBytes(stoneItem(code, forge.stoneCount(code)));
			}
		}
	}

	/** 一颗宝石，按 GameItem.load 的格式（类型30） */
	private static byte[] stoneItem(int code, int count) throws IOException {
		int level = code % 100;
		int kind = (code - 8000) / 100;
		String name = STONE_NAMES[kind - 1] + level + "级";
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(code);
		dos.writeByte(count);
		dos.writeUTF(name);
		dos.writeByte(30);
		dos.writeByte(0);
		dos.writeShort(level);
		dos.writeShort(1);
		dos.writeShort(level);
		dos.writeByte((level + 1) / 2);
		dos.writeInt(100 * level);
		dos.writeByte(99);
		dos.writeByte(1);
		dos.writeUTF("");
		dos.writeUTF(name);
		dos.writeInt(65);
		dos.writeInt(code);
		dos.writeInt(0);
		dos.writeInt(0);
		dos.writeByte(-1);
		return bos.toByteArray();
	}

	static final String[] STONE_NAMES = { "生命宝石", "物攻宝石", "法攻宝石", "物防宝石", "法防宝石", "仙攻宝石" };
}

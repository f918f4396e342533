/* Stand-in for the game's server (not rebuilt): the deity beasts (48/93), gem synthesis and the stone bag (88/1-15,
 * also in the login data), gem inlay in the bag's equipment (88/7-18) and the companions' transfer of experience and
 * deity beasts (91/1, 91/17) with plain sample tables and each account's beasts, stones and transfers. */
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
		/** 伙伴编号 -> 等级、本级经验、是否已传承过经验(1) */
		Hashtable<Integer, int[]> pets = new Hashtable<Integer, int[]>();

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

		int[] pet(int petId) {
			int[] p = pets.get(Integer.valueOf(petId));
			if (p == null) {
				p = new int[] { 1, 0, 0 };
				pets.put(Integer.valueOf(petId), p);
			}
			return p;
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

	static Forge forgeOf(ClientSession client) {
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
		writeStoneSync(answer, client);
	}

	/** 开孔用的物品、它的数量和没有它时开孔的元宝 */
	static final int HOLE_ITEM = 8001;

	static final String HOLE_ITEM_NAME = "开孔锤";

	static final int HOLE_CURRENCY = 20;

	/** 取下一颗宝石的铜钱 */
	static final int UNLOAD_COST = 100;

	/** 一个宝石孔（GameItem.load）：位置、状态(-1未开，0空，其余为宝石编号)、图标、种类、等级、开孔物品、数量、元宝、取下的铜钱、开孔物品名 */
	static void writeHole(DataOutputStream dos, int pos, int stone) throws IOException {
		dos.writeByte(pos);
		dos.writeInt(stone);
		dos.writeInt(stone > 0 ? 65 : 0);
		dos.writeInt(stone > 0 ? (stone - 8000) / 100 : 0);
		dos.writeInt(stone > 0 ? stone % 100 : 0);
		dos.writeInt(HOLE_ITEM);
		dos.writeInt(1);
		dos.writeInt(HOLE_CURRENCY);
		dos.writeInt(UNLOAD_COST);
		dos.writeUTF(HOLE_ITEM_NAME);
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
			return handleStone(request, client) || handleInlay(request, client);
		case 91:
			return handleTransfer(request, client);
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

	private boolean handleInlay(UWAPSegment request, ClientSession client) throws IOException {
		Forge forge = forgeOf(client);
		ItemDispatcher.Item equip;
		String message = null;
		switch (request.subType) {
		case 7: {
			// 镶嵌：宝石编号、装备编号，放进第一个空孔
			int code = request.readInt();
			equip = bagEquip(client, request.readInt());
			int hole = equip == null ? -1 : findHole(equip, 0);
			if (equip == null) {
				message = "装备不存在";
			} else if (forge.stoneCount(code) < 1) {
				message = "没有这颗宝石";
			} else if (hole < 0) {
				message = "没有空的宝石孔";
			} else {
				forge.addStones(code, -1);
				equip.holes[hole] = code;
			}
			break;
		}
		case 9: {
			// 开孔：有开孔锤用开孔锤，否则花元宝
			equip = bagEquip(client, request.readInt());
			int hole = equip == null ? -1 : findHole(equip, -1);
			if (equip == null) {
				message = "装备不存在";
			} else if (hole < 0) {
				message = "宝石孔已全部开启";
			} else if (!client.role.addCurrency(request, client, -HOLE_CURRENCY)) {
				message = "元宝不足";
			} else {
				equip.holes[hole] = 0;
			}
			break;
		}
		case 11: {
			// 取下：孔的位置、装备编号
			int pos = request.readByte();
			equip = bagEquip(client, request.readInt());
			if (equip == null || pos < 1 || pos > equip.holes.length || equip.holes[pos - 1] <= 0) {
				message = "该孔没有宝石";
			} else if (client.role.money < UNLOAD_COST) {
				message = "铜钱不足";
			} else {
				client.role.addMoney(request, client, -UNLOAD_COST);
				forge.addStones(equip.holes[pos - 1], 1);
				equip.holes[pos - 1] = 0;
			}
			break;
		}
		case 17: {
			// 原地合成：孔里的宝石、装备编号、孔的位置；背包里再出四颗同样的宝石
			int code = request.readInt();
			equip = bagEquip(client, request.readInt());
			int pos = request.readByte();
			if (equip == null || pos < 1 || pos > equip.holes.length || equip.holes[pos - 1] != code) {
				message = "该孔没有这颗宝石";
			} else if (!canSynthesize(forge, code, client.role.money)) {
				message = "宝石或铜钱不足";
			} else {
				client.role.addMoney(request, client, -stoneCost(code % 100));
				forge.addStones(code, -4);
				equip.holes[pos - 1] = code + 1;
			}
			break;
		}
		default:
			return false;
		}
		if (message != null) {
			client.send(client.error(request, message));
			return true;
		}
		UWAPSegment answer = client.reply(request, request.subType + 1);
		answer.writeByte((byte) 0);
		answer.writeBytes(equip.toBytes());
		client.send(answer);
		if (request.subType != 9) {
			sendStoneBag(request, client, forge);
		}
		UWAPSegment sync = client.reply(request, 2);
		writeStoneSync(sync, client);
		client.send(sync);
		return true;
	}

	private static ItemDispatcher.Item bagEquip(ClientSession client, int id) {
		Vector<ItemDispatcher.Item> bag = ItemDispatcher.bagOf(client);
		for (int i = 0; i < bag.size(); i++) {
			ItemDispatcher.Item item = bag.elementAt(i);
			if (item.id == id && item.type == ItemDispatcher.EQUIP) {
				return item;
			}
		}
		return null;
	}

	private static int findHole(ItemDispatcher.Item equip, int state) {
		for (int i = 0; i < equip.holes.length; i++) {
			if (equip.holes[i] == state) {
				return i;
			}
		}
		return -1;
	}

	/** 孔里的宝石加上背包里的四颗合成下一级 */
	private static boolean canSynthesize(Forge forge, int code, long money) {
		int level = code % 100;
		return level < GEM_MAX_LEVEL && forge.stoneCount(code) >= 4 && money >= stoneCost(level);
	}

	/** 88/2：背包里镶着可原地合成的宝石的装备（-2为背包），每个孔的状态0可合成 */
	private static void writeStoneSync(UWAPSegment answer, ClientSession client) throws IOException {
		Forge forge = forgeOf(client);
		Vector<byte[]> syncs = new Vector<byte[]>();
		Vector<ItemDispatcher.Item> bag = ItemDispatcher.bagOf(client);
		for (int i = 0; i < bag.size(); i++) {
			ItemDispatcher.Item item = bag.elementAt(i);
			if (item.type != ItemDispatcher.EQUIP) {
				continue;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			int count = 0;
			for (int j = 0; j < item.holes.length; j++) {
				if (item.holes[j] > 0 && canSynthesize(forge, item.holes[j], client.role.money)) {
					dos.writeByte(j + 1);
					dos.writeByte(0);
					count++;
				}
			}
			if (count > 0) {
				ByteArrayOutputStream sync = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(sync);
				out.writeInt(-2);
				out.writeInt(item.id);
				out.writeShort(count);
				out.write(bos.toByteArray());
				syncs.addElement(sync.toByteArray());
			}
		}
		answer.writeShort((short) syncs.size());
		for (int i = 0; i < syncs.size(); i++) {
			answer.writeBytes(syncs.elementAt(i));
		}
	}

	/** 经验传承：普通传承的比例和帮贡，高级传承的比例和元宝（按左边伙伴的等级） */
	static final int EXP_RATE_NORMAL = 60;

	static final int EXP_RATE_COST = 100;

	static final int EXP_DONATE = 10;

	static final int EXP_CURRENCY = 20;

	/** 神兽转换的元宝 */
	static final int DEITY_CURRENCY = 50;

	/** 升到下一级的经验 */
	static int levelExp(int level) {
		return 100 * level;
	}

	/** 伙伴的总经验 */
	static int totalExp(int[] pet) {
		int exp = pet[1];
		for (int level = 1; level < pet[0]; level++) {
			exp += levelExp(level);
		}
		return exp;
	}

	/** 得到经验后的等级和本级经验 */
	static int[] levelOf(int exp) {
		int level = 1;
		while (exp >= levelExp(level)) {
			exp -= levelExp(level);
			level++;
		}
		return new int[] { level, exp };
	}

	static int power(int level) {
		return 100 * level;
	}

	private boolean handleTransfer(UWAPSegment request, ClientSession client) throws IOException {
		Forge forge = forgeOf(client);
		switch (request.subType) {
		case 1: {
			int left = request.readInt();
			int right = request.readInt();
			int type = request.readInt();
			int[] l = forge.pet(left);
			int[] r = forge.pet(right);
			if (type == 0) {
				UWAPSegment answer = client.reply(request, 2);
				answer.writeInt(0);
				answer.writeString("");
				int exp = totalExp(l);
				int[] normal = levelOf(totalExp(r) + exp * EXP_RATE_NORMAL / 100);
				int[] cost = levelOf(totalExp(r) + exp * EXP_RATE_COST / 100);
				answer.writeInt(exp);
				answer.writeInt(power(l[0]));
				answer.writeInt(power(r[0]));
				answer.writeInt(power(normal[0]));
				answer.writeInt(power(cost[0]));
				answer.writeInt(normal[0]);
				answer.writeInt(cost[0]);
				answer.writeInt(EXP_CURRENCY * l[0]);
				answer.writeInt(EXP_DONATE * l[0]);
				answer.writeBoolean(l[2] != 0);
				answer.writeBoolean(r[2] != 0);
				answer.writeInt(EXP_RATE_NORMAL);
				answer.writeInt(EXP_RATE_COST);
				client.send(answer);
			} else if (type == 1) {
				UWAPSegment answer = client.reply(request, 4);
				answer.writeInt(0);
				answer.writeString("");
				writeDeity(answer, forge, l, left, r, right);
				answer.writeInt(DEITY_CURRENCY);
				client.send(answer);
			} else {
				UWAPSegment answer = client.reply(request, 3);
				answer.writeInt(1);
				answer.writeString("伙伴还没有可转换的元神");
				client.send(answer);
			}
			return true;
		}
		case 17: {
			int left = request.readInt();
			int right = request.readInt();
			int kind = request.readInt();
			int sub = request.readInt();
			int[] l = forge.pet(left);
			int[] r = forge.pet(right);
			String message = null;
			if (left == right) {
				message = "不能选择同一个伙伴";
			} else if (kind == 0) {
				if (l[2] != 0 || r[2] != 0) {
					message = "伙伴已经传承过了";
				} else if (sub == 1 && !client.role.addCurrency(request, client, -EXP_CURRENCY * l[0])) {
					message = "元宝不足";
				} else {
					if (sub == 0) {
						client.role.pushProperties(request, client, 19, Integer.valueOf(-EXP_DONATE * l[0]));
					}
					int[] up = levelOf(totalExp(r) + totalExp(l) * (sub == 1 ? EXP_RATE_COST : EXP_RATE_NORMAL) / 100);
					r[0] = up[0];
					r[1] = up[1];
					l[2] = 1;
					r[2] = 1;
					UWAPSegment answer = client.reply(request, 18);
					answer.writeInt(0);
					answer.writeString("");
					answer.writeInt(power(r[0]));
					answer.writeInt(r[0]);
					answer.writeBoolean(true);
					answer.writeBoolean(true);
					client.send(answer);
					return true;
				}
			} else if (kind == 1) {
				if (!client.role.addCurrency(request, client, -DEITY_CURRENCY)) {
					message = "元宝不足";
				} else {
					byte[] levels = forge.beastLevels(left);
					forge.beasts.put(Integer.valueOf(left), forge.beastLevels(right));
					forge.beasts.put(Integer.valueOf(right), levels);
					UWAPSegment answer = client.reply(request, 20);
					answer.writeInt(0);
					answer.writeString("");
					writeDeity(answer, forge, l, left, r, right);
					client.send(answer);
					return true;
				}
			} else {
				message = "伙伴还没有可转换的元神";
			}
			UWAPSegment answer = client.reply(request, kind == 0 ? 18 : kind == 1 ? 20 : 19);
			answer.writeInt(1);
			answer.writeString(message);
			client.send(answer);
			return true;
		}
		}
		return false;
	}

	/** 两边的战力和四只神兽的等级 */
	private static void writeDeity(UWAPSegment answer, Forge forge, int[] l, int left, int[] r, int right)
			throws IOException {
		byte[] leftLevels = forge.beastLevels(left);
		byte[] rightLevels = forge.beastLevels(right);
		answer.writeInt(power(l[0]) + deityPower(leftLevels));
		answer.writeInt(power(r[0]) + deityPower(rightLevels));
		answer.writeBytes(leftLevels);
		answer.writeBytes(rightLevels);
	}

	private static int deityPower(byte[] levels) {
		int sum = 0;
		for (int i = 0; i < levels.length; i++) {
			sum += 10 * levels[i];
		}
		return sum;
	}

	static final String[] STONE_NAMES = { "生命宝石", "物攻宝石", "法攻宝石", "物防宝石", "法防宝石", "仙攻宝石" };
}

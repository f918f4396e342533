/* Stand-in for the game's server (not rebuilt): answers the requests of the item jobs (bag and storage, item use,
 * equipment upgrade, item tips) with plain sample data kept per account. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class ItemDispatcher implements Dispatcher {

	/** 物品 */
	static class Item {
		int id;
		int code;
		int count;
		String name;
		int type;
		int useFlag;
		int quality;
		int level;
		int reqLevel;
		int price;
		int sellFlag = 2;
		int effect = -1;
		String desc;
		int part;
		byte[] attrs = new byte[0];
		int[] values = new int[0];
		/** 宝石孔：-1未开，0空，其余为镶嵌的宝石编号 */
		int[] holes = { 0, 0, -1, -1 };

		Item(int id, int code, int count, String name, int type, int quality, String desc) {
			this.id = id;
			this.code = code;
			this.count = count;
			this.name = name;
			this.type = type;
			this.quality = quality;
			this.desc = desc;
		}

		byte[] toBytes() throws IOException {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(id);
			dos.writeByte(count);
			dos.writeUTF(name);
			dos.writeByte(type);
			dos.writeByte(useFlag);
			dos.writeShort(level);
			dos.writeShort(reqLevel);
			dos.writeShort(level);
			dos.writeByte(quality);
			dos.writeInt(price);
			dos.writeByte(99);
			dos.writeByte(sellFlag);
			dos.writeUTF("");
			dos.writeUTF(desc);
			dos.writeInt(code);
			dos.writeInt(code);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeByte(effect);
			if (effect >= 0) {
				dos.writeByte(0);
			}
			if (type == EQUIP) {
				dos.writeByte(part);
				dos.writeInt(level);
				if (level > 0) {
					dos.writeUTF("+" + level);
				}
				dos.writeByte(0);
				dos.writeByte(attrs.length);
				for (int i = 0; i < attrs.length; i++) {
					dos.writeByte(attrs[i]);
					dos.writeInt(values[i]);
				}
				// 四个宝石孔
				dos.writeShort(holes.length);
				for (int i = 0; i < holes.length; i++) {
					ForgeDispatcher.writeHole(dos, i + 1, holes[i]);
				}
			}
			dos.flush();
			return bos.toByteArray();
		}
	}

	/** 一个账号的物品 */
	static class Inventory {
		Vector<Item> bag = new Vector<Item>();
		Vector<Item> storage = new Vector<Item>();
		int bagSize = 24;
		int bagOpened = 0;
		int bagMore = 12;
		int storageSize = 24;
		int storageOpened = 0;
		int storageMore = 12;
		/** 角色改过名的次数 */
		int renames;
		/** 帮派改名卡要改成的名字 */
		String guildName;
		/** 如意宝箱翻过的次数 */
		int luckyDraws;

		Inventory() {
			Item pill = new Item(5001, 101, 5, "小还丹", 1, 1, "服用后恢复少量体力");
			pill.useFlag = 0x08;
			pill.effect = 4;
			bag.addElement(pill);
			bag.addElement(new Item(5002, 102, 3, "玄铁矿", 2, 2, "打造装备的材料"));
			bag.addElement(bronzeSword(6001));
			for (int i = 0; i < USE_ITEMS.length; i++) {
				Item item = new Item(5101 + i, 110 + i, 1, (String) USE_ITEMS[i][1], 1, 2, (String) USE_ITEMS[i][2]);
				item.useFlag = 0x08;
				item.effect = ((Integer) USE_ITEMS[i][0]).intValue();
				bag.addElement(item);
			}
		}
	}

	static final int EQUIP = 29;

	/** 青铜剑：背包里一开始就有一把，图纸也打造它 */
	static Item bronzeSword(int id) {
		Item sword = new Item(id, 201, 1, "青铜剑", EQUIP, 2, "寻常的青铜长剑");
		sword.reqLevel = 1;
		sword.attrs = new byte[] { 1 };
		sword.values = new int[] { 20 };
		return sword;
	}

	/** 背包里各种用法的道具各一件：用法、名字、说明 */
	static final Object[][] USE_ITEMS = { { 1, "青铜剑图纸", "打造青铜剑：需要玄铁矿×2" }, { 2, "如意宝箱", "打开后翻牌得一件宝物" },
			{ 3, "改名卡", "使用后可以给角色改名" }, { 5, "累计充值宝箱", "累计充值后可以打开" }, { 6, "回归令", "老玩家回归时使用" },
			{ 7, "帮派改名卡", "帮主使用后可以给帮派改名" } };

	/** 如意宝箱的九件宝物：名字、数量 */
	static final Object[][] LUCKY_PRIZES = { { "强化石", 5 }, { "小还丹", 2 }, { "玄铁矿", 3 }, { "银锭", 1 }, { "高级招募令", 1 },
			{ "元神丹", 2 }, { "强化石", 10 }, { "小还丹", 5 }, { "玄铁矿", 8 } };

	static Item luckyPrize(int id, int i) {
		return new Item(id, 120 + i, ((Integer) LUCKY_PRIZES[i][1]).intValue(), (String) LUCKY_PRIZES[i][0], 2, 1 + i % 4,
				"如意宝箱里的宝物");
	}

	/** 翻牌前的九件宝物, 按翻牌的序号 (如意宝箱和历练的宝箱) */
	static void writeLuckyPrizes(UWAPSegment answer) throws IOException {
		answer.writeShort((short) LUCKY_PRIZES.length);
		for (int i = 0; i < LUCKY_PRIZES.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(i + 1);
			dos.writeByte(1);
			dos.write(luckyPrize(7001 + i, i).toBytes());
			answer.writeBytes(bos.toByteArray());
		}
	}

	/**
	 * 翻牌: 按翻过的次数轮到的宝物放进背包
	 * 
	 * @return 宝物的序号 (1-9)
	 */
	static int drawLucky(UWAPSegment request, ClientSession client) throws IOException {
		Inventory inv = client.role.inventory;
		int award = inv.luckyDraws++ % LUCKY_PRIZES.length;
		give(request, client, inv, luckyPrize(client.role.nextItemId++, award));
		return award + 1;
	}

	/** 图纸打造要的材料（玄铁矿）和数量 */
	static final int[] MAKE_STUFF = { 5002, 2 };

	/** 累计充值宝箱要的累计充值(天币)和里面的铜钱 */
	static final int[] CHARGE_BOX = { 100, 5000 };

	/** 最近启动的服务端的物品：聊天展示物品时查找 */
	private static ItemDispatcher current;

	ItemDispatcher() {
		current = this;
	}

	/** 聊天里展示物品：内容是说话人背包里一件物品的编号时，换成物品链接 <i品质:玩家:编号:图标>[物品名]</i> */
	static String chatLink(ClientSession client, String context) {
		Item item = null;
		try {
			item = find(current.inventory(client).bag, Integer.parseInt(context));
		} catch (NumberFormatException e) {
		}
		if (item == null) {
			return context;
		}
		return "<i" + item.quality + ":" + client.talritiaId + ":" + item.id + ":" + item.code + ">[" + item.name + "]</i>";
	}

	/** 宝石镶嵌：背包里的物品 */
	static Vector<Item> bagOf(ClientSession client) {
		return current.inventory(client).bag;
	}

	private Inventory inventory(ClientSession client) {
		return client.role.inventory;
	}

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (client.role == null) {
			return false;
		}
		switch (request.mainType) {
		case 48:
			return handlePlayer(request, client);
		case 53:
			return handleEquipment(request, client);
		case 56:
			return handleGameItem(request, client);
		case 92:
			return handleTreasureCabinet(request, client);
		case 122:
			return handleGuildRename(request, client);
		case 124:
			return handleRecall(request, client);
		}
		return false;
	}

	/** 回归令登记的条件和登记后双方各得的铜钱 */
	static final String[] RECALL_RULES = { "1. 召回您的好友须是本服的玩家", "2. 每个回归令只能登记一次", "3. 登记后双方各得2000铜钱" };

	static final int RECALL_MONEY = 2000;

	/** 回归令: 124/23 → 124/24 登记的条件; 124/27 召回自己的好友名字、回归令 → 124/28 (0 成功) */
	private boolean handleRecall(UWAPSegment request, ClientSession client) throws IOException {
		Inventory inv = inventory(client);
		if (request.subType == 23) {
			UWAPSegment answer = client.reply(request, 24);
			for (int i = 0; i < RECALL_RULES.length; i++) {
				answer.writeString(RECALL_RULES[i]);
			}
			client.send(answer);
			return true;
		}
		if (request.subType == 27) {
			String friend = request.readString();
			Item token = find(inv.bag, request.readInt());
			boolean ok = token != null && token.effect == 6 && !nameFree(client, friend) && !friend.equals(client.role.name);
			if (ok) {
				spend(request, client, inv, token);
				client.role.addMoney(request, client, RECALL_MONEY);
			}
			UWAPSegment answer = client.reply(request, 28);
			answer.writeByte((byte) (ok ? 0 : 1));
			client.send(answer);
			return true;
		}
		return false;
	}

	/** 帮派改名卡: 122/50 新名字 → 122/51 (1 已被占用, 0 可用)、名字、花费的天币（改名卡抵了）; 122/52 → 122/53 (0 成功) */
	private boolean handleGuildRename(UWAPSegment request, ClientSession client) throws IOException {
		Inventory inv = inventory(client);
		if (request.subType == 50) {
			String name = request.readString();
			if (GuildDispatcher.guildOf(client) == null) {
				client.send(client.error(request, "你还没有加入帮派"));
				return true;
			}
			boolean used = GuildDispatcher.guildNamed(name);
			inv.guildName = used ? null : name;
			UWAPSegment answer = client.reply(request, 51);
			answer.writeInt(used ? 1 : 0);
			answer.writeString(name);
			answer.writeInt(0);
			client.send(answer);
			return true;
		}
		if (request.subType == 52) {
			Item card = null;
			for (int i = 0; i < inv.bag.size() && card == null; i++) {
				if (inv.bag.elementAt(i).effect == 7) {
					card = inv.bag.elementAt(i);
				}
			}
			boolean ok = card != null && inv.guildName != null && GuildDispatcher.guildOf(client) != null;
			if (ok) {
				GuildDispatcher.guildOf(client).name = inv.guildName;
				spend(request, client, inv, card);
			}
			inv.guildName = null;
			UWAPSegment answer = client.reply(request, 53);
			answer.writeInt(ok ? 0 : 1);
			client.send(answer);
			return true;
		}
		return false;
	}

	private boolean handlePlayer(UWAPSegment request, ClientSession client) throws IOException {
		Inventory inv = inventory(client);
		switch (request.subType) {
		case 80: {
			// 改名前问名字能否用 → 第几次改名、花费的天币（改名卡抵了）
			String name = request.readString();
			UWAPSegment answer = client.reply(request, 81);
			answer.writeByte((byte) (nameFree(client, name) ? 1 : 0));
			answer.writeInt(inv.renames + 1);
			answer.writeLong(0);
			client.send(answer);
			return true;
		}
		case 82: {
			// 用改名卡改名
			String name = request.readString();
			Item card = find(inv.bag, request.readInt());
			boolean ok = card != null && card.effect == 3 && nameFree(client, name);
			if (ok) {
				client.role.name = name;
				inv.renames++;
				spend(request, client, inv, card);
			}
			UWAPSegment answer = client.reply(request, 83);
			answer.writeByte((byte) (ok ? 1 : 0));
			client.send(answer);
			return true;
		}
		case 102: {
			// 累计充值宝箱 → 还差的充值(天币)，0为已打开
			Item box = usable(request, client, inv, 5);
			if (box == null) {
				return true;
			}
			long lack = Math.max(0, CHARGE_BOX[0] - client.role.totalCharge);
			if (lack == 0) {
				spend(request, client, inv, box);
				client.role.addMoney(request, client, CHARGE_BOX[1]);
			}
			UWAPSegment answer = client.reply(request, 103);
			answer.writeInt((int) lack);
			client.send(answer);
			return true;
		}
		case 40: {
			// 扩充背包
			int n = request.readByte();
			n = Math.min(n, inv.bagMore - inv.bagOpened);
			inv.bagOpened += n;
			UWAPSegment answer = client.reply(request, 41);
			answer.writeShort((short) inv.bagSize);
			answer.writeShort((short) inv.bagOpened);
			answer.writeShort((short) inv.bagMore);
			client.send(answer);
			return true;
		}
		case 65:
			// 整理：同类物品排在一起
			sort(inv.bag);
			sort(inv.storage);
			sendBagAndStorage(request, client, inv);
			return true;
		case 71: {
			// 扩充仓库：第i个（从0数）天币格子花 (i + 1) * 2 + 10 天币，和仓库界面的提示一样
			int n = request.readByte();
			n = Math.min(n, inv.storageMore - inv.storageOpened);
			int cost = 0;
			for (int i = inv.storageOpened; i < inv.storageOpened + n; i++) {
				cost += (i + 1) * 2 + 10;
			}
			if (!client.role.addCurrency(request, client, -cost)) {
				client.send(client.error(request, "天币不足"));
				return true;
			}
			inv.storageOpened += n;
			UWAPSegment answer = client.reply(request, 72);
			answer.writeShort((short) (inv.storageSize + inv.storageOpened));
			answer.writeShort((short) inv.storageOpened);
			answer.writeShort((short) inv.storageMore);
			client.send(answer);
			return true;
		}
		case 73: {
			// 存入(1)或取出(2)
			int id = request.readInt();
			int flag = request.readInt();
			Vector<Item> from = flag == 1 ? inv.bag : inv.storage;
			Vector<Item> to = flag == 1 ? inv.storage : inv.bag;
			int room = flag == 1 ? inv.storageSize + inv.storageOpened : inv.bagSize + inv.bagOpened;
			Item item = find(from, id);
			if (item == null) {
				client.send(client.error(request, "物品不存在"));
			} else if (to.size() >= room) {
				client.send(client.error(request, flag == 1 ? "仓库已满" : "背包已满"));
			} else {
				from.removeElement(item);
				to.addElement(item);
				sendBagAndStorage(request, client, inv);
			}
			return true;
		}
		}
		return false;
	}

	private boolean handleEquipment(UWAPSegment request, ClientSession client) throws IOException {
		Inventory inv = inventory(client);
		switch (request.subType) {
		case 5: {
			// 按图纸打造：图纸和材料用掉，打出的装备放进背包
			Item paper = find(inv.bag, request.readInt());
			Item stuff = find(inv.bag, MAKE_STUFF[0]);
			if (paper == null || paper.effect != 1 || stuff == null || stuff.count < MAKE_STUFF[1]) {
				client.send(client.error(request, "材料不足，不能打造"));
				return true;
			}
			spend(request, client, inv, paper);
			for (int i = 0; i < MAKE_STUFF[1]; i++) {
				spend(request, client, inv, stuff);
			}
			give(request, client, inv, bronzeSword(client.role.nextItemId++));
			return true;
		}
		case 7: {
			// 强化信息：成功率、冷却、费用和强化后的属性
			Item equip = find(inv.bag, request.readInt());
			if (equip == null || equip.type != EQUIP) {
				client.send(client.error(request, "装备不存在"));
				return true;
			}
			UWAPSegment answer = client.reply(request, 8);
			answer.writeInt(equip.id);
			answer.writeInt(upgradeProb(equip));
			answer.writeInt(0);
			answer.writeInt(upgradeCost(equip));
			answer.writeInt(1);
			answer.writeString("");
			answer.writeBytes(attrBytes(equip.attrs, upgradedValues(equip)));
			client.send(answer);
			return true;
		}
		case 21: {
			// 强化：装备编号、是否清除冷却、是否必定成功；装备最多强化到角色的等级，每次花掉强化信息里的铜钱
			Item equip = find(inv.bag, request.readInt());
			request.readBoolean();
			boolean force = request.readBoolean();
			if (equip == null || equip.type != EQUIP) {
				client.send(client.error(request, "装备不存在"));
				return true;
			}
			int cost = upgradeCost(equip);
			UWAPSegment answer = client.reply(request, 22);
			answer.writeInt(equip.id);
			answer.writeInt(0);
			if (equip.level >= client.role.level) {
				answer.writeByte((byte) 0);
				answer.writeString("装备等级已达上限");
			} else if (client.role.money < cost) {
				answer.writeByte((byte) 0);
				answer.writeString("铜钱不足");
			} else if (!force && upgradeProb(equip) < 100) {
				client.role.addMoney(request, client, -cost);
				answer.writeByte((byte) 0);
				answer.writeString("强化失败");
			} else {
				client.role.addMoney(request, client, -cost);
				equip.values = upgradedValues(equip);
				equip.level++;
				answer.writeByte((byte) 1);
				answer.writeShort((short) equip.level);
				answer.writeInt(equip.reqLevel);
				answer.writeString("+" + equip.level);
				answer.writeBytes(attrBytes(equip.attrs, equip.values));
			}
			client.send(answer);
			return true;
		}
		}
		return false;
	}

	private boolean handleGameItem(UWAPSegment request, ClientSession client) throws IOException {
		switch (request.subType) {
		case 6: {
			// 物品说明：玩家、种类(0物品)、物品编号
			int player = request.readInt();
			int kind = request.readInt();
			int id = request.readInt();
			Item item = null;
			if (kind == 0 && player == (int) client.talritiaId) {
				Inventory inv = inventory(client);
				item = find(inv.bag, id);
				if (item == null) {
					item = find(inv.storage, id);
				}
			}
			UWAPSegment answer = client.reply(request, 7);
			answer.writeInt(kind);
			answer.writeInt(player);
			answer.writeInt(id);
			answer.writeBytes(item == null ? new byte[0] : item.toBytes());
			client.send(answer);
			return true;
		}
		case 8: {
			// 打开如意宝箱 → 56/9 箱里的宝物，按翻牌的序号
			Inventory inv = inventory(client);
			Item box = usable(request, client, inv, 2);
			if (box == null) {
				return true;
			}
			UWAPSegment answer = client.reply(request, 9);
			writeLuckyPrizes(answer);
			client.send(answer);
			return true;
		}
		case 16: {
			// 翻牌：宝箱用掉，按翻过的次数轮到的宝物放进背包 → 56/17 宝物的序号、成功
			Inventory inv = inventory(client);
			Item box = usable(request, client, inv, 2);
			if (box == null) {
				return true;
			}
			spend(request, client, inv, box);
			int award = drawLucky(request, client);
			UWAPSegment answer = client.reply(request, 17);
			answer.writeInt(award);
			answer.writeInt(1);
			client.send(answer);
			return true;
		}
		case 18: {
			// 使用物品：服务端生效的物品（丹药恢复体力）
			Inventory inv = inventory(client);
			Item item = find(inv.bag, request.readInt());
			if (item == null || item.effect != 4) {
				client.send(client.error(request, "该物品不能使用"));
				return true;
			}
			item.count--;
			if (item.count == 0) {
				inv.bag.removeElement(item);
			}
			client.role.physicalPower += PILL_POWER;
			pushItemUsed(request, client, item);
			client.send(client.reply(request, 19));
			return true;
		}
		}
		return false;
	}

	/** 一颗丹药恢复的体力 */
	static final int PILL_POWER = 20;

	/** 48/16：体力增加，物品数量减少（用完时移除） */
	private static void pushItemUsed(UWAPSegment request, ClientSession client, Item item) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(1);
		dos.writeByte(1);
		dos.writeByte(8);
		dos.writeInt(PILL_POWER);
		byte[] power = bos.toByteArray();

		UWAPSegment seg = client.reply(request, 16);
		seg.mainType = 48;
		seg.writeShort((short) 2);
		seg.writeBytes(power);
		seg.writeBytes(countChange(item));
		client.send(seg);
	}

	/** 48/16 里物品数量的变化：用完时移除 */
	private static byte[] countChange(Item item) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		if (item.count == 0) {
			dos.writeByte(3);
			dos.writeByte(1);
			dos.writeInt(item.id);
		} else {
			dos.writeByte(4);
			dos.writeByte(1);
			dos.writeByte(0);
			dos.writeInt(item.id);
			dos.writeInt(item.count);
		}
		return bos.toByteArray();
	}

	/** 用掉一件道具，48/16 告诉客户端 */
	private static void spend(UWAPSegment request, ClientSession client, Inventory inv, Item item) throws IOException {
		item.count--;
		if (item.count == 0) {
			inv.bag.removeElement(item);
		}
		UWAPSegment seg = client.reply(request, 16);
		seg.mainType = 48;
		seg.writeShort((short) 1);
		seg.writeBytes(countChange(item));
		client.send(seg);
	}

	/** 请求里编号的物品是背包里这种用法的道具时返回它，否则答复不能使用 */
	private static Item usable(UWAPSegment request, ClientSession client, Inventory inv, int effect) throws IOException {
		Item item = find(inv.bag, request.readInt());
		if (item == null || item.effect != effect) {
			client.send(client.error(request, "该物品不能使用"));
			return null;
		}
		return item;
	}

	/** 一件新物品放进背包，48/16 告诉客户端 */
	private static void give(UWAPSegment request, ClientSession client, Inventory inv, Item item) throws IOException {
		inv.bag.addElement(item);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(2);
		dos.writeByte(1);
		dos.write(item.toBytes());
		UWAPSegment seg = client.reply(request, 16);
		seg.mainType = 48;
		seg.writeShort((short) 1);
		seg.writeBytes(bos.toByteArray());
		client.send(seg);
	}

	/** 名字没有别的玩家在用 */
	private static boolean nameFree(ClientSession client, String name) {
		for (int i = 0; i < SocialDispatcher.PLAYERS.length; i++) {
			if (SocialDispatcher.PLAYERS[i][1].equals(name)) {
				return false;
			}
		}
		return !name.equals(client.role.name);
	}

	/** 宝物柜的四种盘子：功绩花费、铜钱花费 */
	static final int[][] PLATES = { { 0, 1000 }, { 10, 2000 }, { 20, 5000 }, { 50, 10000 } };

	private boolean handleTreasureCabinet(UWAPSegment request, ClientSession client) throws IOException {
		Role role = client.role;
		switch (request.subType) {
		case 1: {
			UWAPSegment answer = client.reply(request, 2);
			answer.writeShort((short) PLATES.length);
			for (int i = 0; i < PLATES.length; i++) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeByte(i);
				dos.writeShort(0);
				dos.writeInt(PLATES[i][0]);
				dos.writeInt(PLATES[i][1]);
				answer.writeBytes(bos.toByteArray());
			}
			client.send(answer);
			return true;
		}
		case 3: {
			// 翻盘子：盘子种类、第几个盘子(1-4)，-1为十连翻
			byte type = request.readByte();
			int index = request.readByte();
			if (type < 0 || type >= PLATES.length) {
				client.send(client.error(request, "没有这种盘子"));
				return true;
			}
			int times = index == -1 ? 10 : 1;
			int credit = PLATES[type][0] * times;
			int money = PLATES[type][1] * times;
			if (role.credit < credit) {
				client.send(client.error(request, "声望不足"));
				return true;
			}
			if (role.money < money) {
				client.send(client.error(request, "铜钱不足"));
				return true;
			}
			role.credit -= credit;
			role.money -= money;
			role.pushProperties(request, client, 2, Integer.valueOf(-credit), 1, Integer.valueOf(-money), 22,
					Long.valueOf(role.money));
			// 四个盘子里的玉牌数：1、2、3、5
			int[] nums = { 1, 2, 3, 5 };
			int chosen = index == -1 ? 4 : index;
			int gain = nums[chosen - 1] * times;
			role.jade[type] += gain;

			UWAPSegment answer = client.reply(request, 4);
			answer.writeShort((short) nums.length);
			for (int i = 0; i < nums.length; i++) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeByte(i + 1);
				dos.writeInt(nums[i] * times);
				answer.writeBytes(bos.toByteArray());
			}
			answer.writeByte((byte) chosen);
			client.send(answer);
			role.pushJade(request, client);
			return true;
		}
		}
		return false;
	}

	private static int upgradeProb(Item equip) {
		return equip.level < 5 ? 100 : 60;
	}

	private static int upgradeCost(Item equip) {
		return 100 * (equip.level + 1);
	}

	private static int[] upgradedValues(Item equip) {
		int[] values = new int[equip.values.length];
		for (int i = 0; i < values.length; i++) {
			values[i] = equip.values[i] + 5 * (equip.quality + 1);
		}
		return values;
	}

	private static byte[] attrBytes(byte[] attrs, int[] values) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(attrs.length);
		for (int i = 0; i < attrs.length; i++) {
			dos.writeByte(attrs[i]);
			dos.writeInt(values[i]);
		}
		return bos.toByteArray();
	}

	/** 48/66：背包和仓库里的全部物品 */
	static void sendBagAndStorage(UWAPSegment request, ClientSession client, Inventory inv) throws IOException {
		UWAPSegment answer = client.reply(request, 66);
		answer.mainType = 48;
		writeItems(answer, inv.bag);
		writeItems(answer, inv.storage);
		client.send(answer);
	}

	static void writeItems(UWAPSegment seg, Vector<Item> items) throws IOException {
		seg.writeShort((short) items.size());
		for (int i = 0; i < items.size(); i++) {
			seg.writeBytes(items.elementAt(i).toBytes());
		}
	}

	private static Item find(Vector<Item> items, int id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.elementAt(i).id == id) {
				return items.elementAt(i);
			}
		}
		return null;
	}

	private static void sort(Vector<Item> items) {
		for (int i = 1; i < items.size(); i++) {
			for (int j = i; j > 0 && items.elementAt(j - 1).code > items.elementAt(j).code; j--) {
				Item t = items.elementAt(j);
				items.setElementAt(items.elementAt(j - 1), j);
				items.setElementAt(t, j - 1);
			}
		}
	}
}

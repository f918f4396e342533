/* Stand-in for the game's server (not rebuilt): answers the requests of the adventure jobs: the farm (main type 50),
 * the treasure hunt and escorts (62), adventure (81), gem seek (88, subtypes 19-31) and the climb tower (90). */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class AdventureDispatcher implements Dispatcher {

	/** 农田: 0 未开放, 1 可购买, 2 已开垦 */
	static class Farm {
		byte[] state = { 2, 2, 1, 0, 0, 0, 0, 0, 0 };
		byte[] plant = { 0, -1, -1, -1, -1, -1, -1, -1, -1 };
		byte[] quality = new byte[9];
		long[] ripeAt = new long[9];
		/** 经验树给哪个伙伴 */
		int[] pet = new int[9];
		/** 今天还能免费种的摇钱树 */
		int freeTrees = 3;
	}

	/** 种下的树成熟要的时间 */
	private static final long GROW_MILLIS = 30 * 60 * 1000;

	/** 立即收获每100分钟的天币 */
	private static final int SPEED_UP_COST = 100;

	/** 招募的第一个伙伴的编号, 往后按招募的先后 (CompanionDispatcher) */
	private static final int FIRST_PET_ID = 1001;

	private Hashtable<String, Farm> farms = new Hashtable<String, Farm>();

	/** 斗神殿: 每层的状态 (0 当前, 1 已通关, 2 未解锁, 3 已解锁可扫荡), 下标为层数 */
	static class Tower {
		byte[] state = { -1, 0, 3, 3, 3, 3, 3, 2, 2, 2, 2 };
		byte[] pktimes = { 0, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };
		boolean raiding;
		int raidSeconds = 30;
		short speedUpCost = 10;
		/** 今天已重置过 */
		boolean reset;
		/** 占领的层, 0为没有; 今天占领的次数 */
		int occupied;
		int occupyTimes;
	}

	private static final int OCCUPY_TIMES = 3;

	private Hashtable<String, Tower> towers = new Hashtable<String, Tower>();

	/** 历练: 当前层和每张桌子是否已过; 中间和最后一张桌子是宝箱 (类型 3, 翻牌得一件宝物), 其他是奇遇事件 (类型 1), 奖励铜钱 */
	static class Adventure {
		int layer = 1;
		int maxLayer = 3;
		boolean[] passed = new boolean[6];

		int current() {
			for (int i = 1; i < passed.length; i++) {
				if (!passed[i]) {
					return i;
				}
			}
			return -1;
		}

		boolean box(int index) {
			return index == passed.length / 2 || index == passed.length - 1;
		}

		int reward(int index) {
			return box(index) ? 0 : 100 * layer + 10 * index;
		}
	}

	private Hashtable<String, Adventure> adventures = new Hashtable<String, Adventure>();

	/** 一键闯关一次的天币 */
	private static final int AUTO_PASS_PRICE = 50;

	/** 宝石寻宝: 剩余次数, 是否在收获阶段, 这次寻到的宝石和倍率 */
	static class GemSeek {
		short times = 5;
		boolean harvesting;
		int kind;
		short count = 2;
		short rate = 1;
		int nextId = 1;
	}

	private static final short[] GEM_RATES = { 1, 2, 4, 8, 16 };

	private static final String[] GEM_NAMES = { "红宝石", "蓝宝石", "绿宝石", "黄宝石", "紫宝石", "白宝石" };

	private Hashtable<String, GemSeek> gemSeeks = new Hashtable<String, GemSeek>();

	/** 天界寻宝: 送宝的品质 (0 福 .. 4 彩), 剩余送宝和抢劫次数, 正在送宝时的开始时间 */
	static class Treasure {
		byte quality;
		int sendLeft = 2;
		int lootLeft = 3;
		long startedAt;
		/** 今天劫持过的送宝玩家 */
		Vector<Integer> looted = new Vector<Integer>();
	}

	/** 其他送宝的玩家: id, 名字, 等级, 品质, 剩余秒数 */
	private static final Object[][] ESCORTS = { { 20001, "赵云", 32, 1, 900 }, { 20002, "黄忠", 45, 3, 300 },
			{ 20003, "关平", 5, 0, 1100 } };

	/** 每个运宝能被劫持的次数 */
	private static final int ESCORT_ROBS = 2;

	private static final int[] TREASURE_MONEY = { 1000, 2000, 3000, 5000, 8000 };

	private static final int TREASURE_SECONDS = 1200;

	private static final int REFRESH_COST = 10;

	private static final int REFRESH_ALL_COST = 50;

	private Hashtable<String, Treasure> treasures = new Hashtable<String, Treasure>();

	/** 寻宝的劫持、斗神殿的挑战按战斗玩法打 */
	private BattleDispatcher battles = new BattleDispatcher();

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		switch (request.mainType) {
		case 50:
			return handleFarm(request, client);
		case 62:
			return handleTreasure(request, client);
		case 81:
			return handleAdventure(request, client);
		case 88:
			return request.subType >= 19 && request.subType <= 31 && handleGemSeek(request, client);
		case 90:
			return handleTower(request, client);
		}
		return false;
	}

	private UWAPSegment push(UWAPSegment request, ClientSession client, int mainType, int subType) {
		UWAPSegment seg = client.reply(request, subType);
		seg.mainType = (byte) mainType;
		return seg;
	}

	/** 和一个对手打一场 (49/2, 战斗的主类型), 对手的生命和攻击随等级; 返回玩家是否胜利 */
	private boolean fight(UWAPSegment request, ClientSession client, String name, int level, int icon,
			byte battleType, String battleMsg) throws IOException {
		BattleDispatcher.Side enemy = new BattleDispatcher.Side();
		enemy.add(4, name, 10 * level, level, icon, level);
		return battles.fight(push(request, client, 49, request.subType), client, battles.stateOf(client), enemy,
				battleType, 1, battleMsg);
	}

	/** 玩家的VIP次数 (48/58): 种田加速的价格、种摇钱树的免费次数, 寻宝的抢劫、送宝次数和刷新品质的价格 */
	private void sendVipInfos(UWAPSegment request, ClientSession client) throws IOException {
		Treasure treasure = treasureOf(client);
		int[][] infos = { { 15, 0, 1, SPEED_UP_COST }, { 16, farmOf(client).freeTrees, 0, 0 },
				{ 21, 0, treasure.lootLeft, 0 }, { 22, 0, treasure.sendLeft, 0 }, { 23, 0, 1, REFRESH_COST },
				{ 24, 0, 1, REFRESH_ALL_COST } };
		for (int i = 0; i < infos.length; i++) {
			client.role.vipInfos[infos[i][0]] = new int[] { infos[i][1], infos[i][2], infos[i][3] };
		}
		client.role.pushVipInfos(request, client);
	}

	private Farm farmOf(ClientSession client) {
		synchronized (farms) {
			Farm farm = farms.get(client.account);
			if (farm == null) {
				farm = new Farm();
				farms.put(client.account, farm);
			}
			return farm;
		}
	}

	/** 田地 (50/2): 每块田的种类、状态、成熟剩余的秒数和品质 */
	private void sendFields(UWAPSegment request, ClientSession client, Farm farm, long now) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(farm.state.length);
		for (int i = 0; i < farm.state.length; i++) {
			dos.writeByte(i);
			dos.writeByte(farm.plant[i]);
			dos.writeByte(farm.state[i]);
			dos.writeInt(farm.plant[i] == -1 ? 0 : (int) Math.max(0, (farm.ripeAt[i] - now + 999) / 1000));
			dos.writeInt(0);
			dos.writeByte(farm.quality[i]);
		}
		UWAPSegment answer = client.reply(request, 2);
		answer.writeInt(3);
		answer.writeBytes(bos.toByteArray());
		client.send(answer);
	}

	private boolean handleFarm(UWAPSegment request, ClientSession client) throws IOException {
		Farm farm = farmOf(client);
		long now = System.currentTimeMillis();
		switch (request.subType) {
		case 1: {
			sendVipInfos(request, client);
			sendFields(request, client, farm, now);
			return true;
		}
		case 3: {
			byte id = request.readByte();
			boolean ok = id >= 0 && id < farm.state.length && farm.state[id] == 1;
			if (ok) {
				farm.state[id] = 2;
			}
			UWAPSegment answer = client.reply(request, 4);
			answer.writeByte(id);
			answer.writeBoolean(ok);
			client.send(answer);
			return true;
		}
		case 5: {
			// 种树: 田, 种类 (0 摇钱树, 1 经验树), 同伴; 答复新的田地
			byte id = request.readByte();
			byte type = request.readByte();
			int pet = request.readInt();
			boolean ok = id >= 0 && id < farm.state.length && farm.state[id] == 2 && farm.plant[id] == -1
					&& (type == 1 || type == 0 && farm.freeTrees > 0);
			if (ok) {
				farm.plant[id] = type;
				farm.quality[id] = 0;
				farm.ripeAt[id] = now + GROW_MILLIS;
				farm.pet[id] = pet;
				if (type == 0) {
					farm.freeTrees--;
				}
			}
			sendVipInfos(request, client);
			sendFields(request, client, farm, now);
			return true;
		}
		case 13: {
			byte id = request.readByte();
			boolean ok = id >= 0 && id < farm.state.length && farm.plant[id] != -1 && farm.ripeAt[id] <= now;
			byte type = ok ? farm.plant[id] : -1;
			int got = ok ? 1000 * (farm.quality[id] + 1) : 0;
			String name = "";
			if (ok) {
				farm.plant[id] = -1;
			}
			if (ok && type == 0) {
				client.role.addMoney(request, client, got);
			} else if (ok) {
				name = petGainExp(request, client, farm.pet[id], got);
			}
			UWAPSegment answer = client.reply(request, 14);
			answer.writeByte(id);
			answer.writeBoolean(ok);
			answer.writeByte(type);
			answer.writeInt(got);
			answer.writeString(name);
			client.send(answer);
			return true;
		}
		case 15: {
			byte id = request.readByte();
			boolean ok = id >= 0 && id < farm.state.length && farm.plant[id] != -1 && farm.ripeAt[id] > now;
			if (ok) {
				// 价格按剩余的分钟, 和客户端 FarmFunction.getClearCDPrice 算的一样
				int seconds = (int) ((farm.ripeAt[id] - now + 999) / 1000);
				int minutes = (seconds >= 2 ? seconds - 1 : seconds) / 60;
				ok = client.role.addCurrency(request, client, -(SPEED_UP_COST * minutes / 100 + 1));
			}
			if (ok) {
				farm.ripeAt[id] = now;
			}
			UWAPSegment answer = client.reply(request, 16);
			answer.writeByte(id);
			answer.writeBoolean(ok);
			client.send(answer);
			return true;
		}
		}
		return false;
	}

	/**
	 * 伙伴得到经验 (48/34), 满了就升级, 等级按伙伴传承的经验表 (ForgeDispatcher)
	 * 
	 * @return 伙伴的名字, 没有这个伙伴时为空
	 */
	private String petGainExp(UWAPSegment request, ClientSession client, int petId, int value) throws IOException {
		Role r = client.role;
		int index = petId - FIRST_PET_ID;
		if (index < 0 || index >= r.companions.size()) {
			return "";
		}
		int[] p = ForgeDispatcher.forgeOf(client).pet(petId);
		int from = p[0];
		int[] up = ForgeDispatcher.levelOf(ForgeDispatcher.totalExp(p) + value);
		p[0] = up[0];
		p[1] = up[1];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(1);
		dos.writeInt(value);
		dos.writeByte(2);
		dos.writeLong(p[1]);
		dos.writeByte(3);
		dos.writeLong(ForgeDispatcher.levelExp(p[0]));
		if (p[0] > from) {
			dos.writeByte(4);
			dos.writeInt(p[0]);
		}
		UWAPSegment seg = push(request, client, 48, 34);
		seg.writeInt(petId);
		seg.writeBytes(bos.toByteArray());
		seg.writeBytes(new byte[1]);
		client.send(seg);
		return (String) r.companions.elementAt(index)[1];
	}

	private Tower towerOf(ClientSession client) {
		synchronized (towers) {
			Tower tower = towers.get(client.account);
			if (tower == null) {
				tower = new Tower();
				towers.put(client.account, tower);
			}
			return tower;
		}
	}

	private byte[] floorData(Tower tower, int id) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeShort(id);
		dos.writeByte(tower.state[id]);
		dos.writeByte(id % 3);
		dos.writeByte(tower.pktimes[id]);
		dos.writeByte(1 + id % 4);
		dos.writeShort(id * 2);
		dos.writeByte(tower.state[id] == 1 ? 1 : 0);
		dos.writeLong(tower.raiding && tower.state[id] == 0 ? tower.raidSeconds : 0);
		dos.writeByte(tower.occupied == id ? 0 : 1);
		return bos.toByteArray();
	}

	/** 一层的占领信息 (90/14): 奖励宝石种类和数量、占领状态 (0 无人, 2 自己)、今天的占领次数、领奖秒数、占领者和战力 */
	private void sendOccupied(UWAPSegment request, ClientSession client, Tower tower, int id) throws IOException {
		boolean mine = tower.occupied == id;
		int[][] attributes = client.role.attributes();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(1 + id % 4);
		dos.writeShort(id * 2);
		dos.writeByte(mine ? 2 : 0);
		dos.writeByte(OCCUPY_TIMES);
		dos.writeByte(tower.occupyTimes);
		dos.writeLong(mine ? 3600 : 0);
		dos.writeUTF(mine ? client.role.name : "");
		dos.writeInt(mine ? attributes[attributes.length - 1][1] : 0);
		UWAPSegment answer = client.reply(request, 14);
		answer.writeBytes(bos.toByteArray());
		client.send(answer);
	}

	/** 各层是否被占领 (90/21) */
	private void sendOccupyStates(UWAPSegment request, ClientSession client, Tower tower) throws IOException {
		UWAPSegment seg = client.reply(request, 21);
		seg.writeShort((short) (tower.state.length - 1));
		for (int i = 1; i < tower.state.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeShort(i);
			dos.writeByte(tower.occupied == i ? 0 : 1);
			seg.writeBytes(bos.toByteArray());
		}
		client.send(seg);
	}

	/** 当前要挑战的层, 没有为0 */
	private int currentFloor(Tower tower) {
		for (int i = 1; i < tower.state.length; i++) {
			if (tower.state[i] == 0) {
				return i;
			}
		}
		return 0;
	}

	private void sendTower(UWAPSegment request, ClientSession client, Tower tower) throws IOException {
		UWAPSegment answer = client.reply(request, 2);
		answer.writeByte((byte) 0);
		answer.writeShort((short) (tower.state.length - 1));
		for (int i = 1; i < tower.state.length; i++) {
			answer.writeBytes(floorData(tower, i));
		}
		answer.writeByte(lightCount(tower));
		answer.writeByte((byte) (tower.raiding ? 1 : 0));
		answer.writeLong(tower.raidSeconds);
		answer.writeByte((byte) (tower.reset ? 1 : 0));
		answer.writeShort((short) 20);
		answer.writeShort(tower.speedUpCost);
		client.send(answer);
	}

	/** 塔身点亮的节数 (0-5), 按通关的层数 */
	private byte lightCount(Tower tower) {
		int passed = 0;
		for (int i = 1; i < tower.state.length; i++) {
			if (tower.state[i] == 1) {
				passed++;
			}
		}
		return (byte) (passed * 5 / (tower.state.length - 1));
	}

	private boolean handleTower(UWAPSegment request, ClientSession client) throws IOException {
		Tower tower = towerOf(client);
		switch (request.subType) {
		case 15: {
			// 斗神殿排行 → 90/16: 其他玩家 (id、VIP、名字、通关层数、奖励宝石种类和数量、等级) 和自己的名次
			int passed = 0;
			for (int i = 1; i < tower.state.length; i++) {
				passed += tower.state[i] == 1 ? 1 : 0;
			}
			// 等级越高通关越多，排在前面
			Object[][] players = SocialDispatcher.PLAYERS.clone();
			Arrays.sort(players, new Comparator<Object[]>() {
				public int compare(Object[] a, Object[] b) {
					return ((Integer) b[2]).intValue() - ((Integer) a[2]).intValue();
				}
			});
			int rank = 1;
			UWAPSegment answer = client.reply(request, 16);
			answer.writeShort((short) players.length);
			for (int i = 0; i < players.length; i++) {
				Object[] p = players[i];
				int level = ((Integer) p[2]).intValue();
				rank += level / 4 > passed ? 1 : 0;
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(((Integer) p[0]).intValue());
				dos.writeShort(((Integer) p[4]).intValue());
				dos.writeUTF((String) p[1]);
				dos.writeShort(level / 4);
				dos.writeByte(i % 3);
				dos.writeShort(level / 4);
				dos.writeShort(level);
				answer.writeBytes(bos.toByteArray());
			}
			answer.writeInt(rank);
			client.send(answer);
			return true;
		}
		case 1:
			sendTower(request, client, tower);
			return true;
		case 3: {
			// 挑战当前层的守将 (类型2), 花一次挑战次数; 赢了通关, 下一层成为当前层, 破关奖励的宝石进背包
			int id = currentFloor(tower);
			if (id == 0 || tower.raiding || tower.pktimes[id] <= 0) {
				client.send(client.error(request, "不能挑战这一层"));
				return true;
			}
			tower.pktimes[id]--;
			boolean win = fight(request, client, "第" + id + "层守将", 2 * id, 2, (byte) 2, "");
			int kind = id % 4;
			UWAPSegment prize = push(request, client, 49, 23);
			prize.writeInt(0);
			prize.writeInt(0);
			prize.writeInt(0);
			prize.writeInt(0);
			prize.writeBytes(win ? gemItem(client.role.nextItemId, kind, id * 2) : new byte[0]);
			client.send(prize);
			if (win) {
				tower.state[id] = 1;
				if (id + 1 < tower.state.length) {
					tower.state[id + 1] = 0;
				}
				sendGems(request, client, client.role.nextItemId++, kind, id * 2);
			}
			return true;
		}
		case 9: {
			// 重置: 每天一次, 回到第一层, 打过的层都可扫荡, 挑战次数恢复
			boolean ok = !tower.reset && !tower.raiding;
			if (ok) {
				tower.reset = true;
				for (int i = 1; i < tower.state.length; i++) {
					tower.state[i] = (byte) (i == 1 ? 0 : tower.state[i] == 2 ? 2 : 3);
					tower.pktimes[i] = 3;
				}
			}
			UWAPSegment answer = client.reply(request, 10);
			answer.writeByte((byte) (ok ? 0 : 1));
			client.send(answer);
			if (ok) {
				sendTower(request, client, tower);
			}
			return true;
		}
		case 11: {
			// 占领 (层, 是否先离开已占领的层): 已占领别的层时问玩家 (90/12 结果1); 各层都无人占领, 不用打
			short id = request.readShort();
			byte leave = request.readByte();
			if (id < 1 || id >= tower.state.length || tower.state[id] == 2 || tower.occupyTimes >= OCCUPY_TIMES) {
				client.send(client.error(request, "不能占领这一层"));
				return true;
			}
			short result = (short) (tower.occupied != 0 && tower.occupied != id && leave == 0 ? 1 : 0);
			if (result == 0 && tower.occupied != id) {
				tower.occupied = id;
				tower.occupyTimes++;
			}
			UWAPSegment answer = client.reply(request, 12);
			answer.writeShort(result);
			answer.writeShort(id);
			client.send(answer);
			if (result == 0) {
				sendOccupied(request, client, tower, id);
				sendOccupyStates(request, client, tower);
			}
			return true;
		}
		case 5: {
			boolean ok = false;
			for (int i = 1; i < tower.state.length; i++) {
				ok |= tower.state[i] == 3;
			}
			ok &= !tower.raiding;
			tower.raiding |= ok;
			UWAPSegment answer = client.reply(request, 6);
			answer.writeByte((byte) (ok ? 0 : 1));
			answer.writeShort(tower.speedUpCost);
			client.send(answer);
			return true;
		}
		case 7: {
			// 加速扫荡: 花元宝立即扫完所有可扫荡的层
			boolean ok = tower.raiding && client.role.addCurrency(request, client, -tower.speedUpCost);
			if (ok) {
				tower.raiding = false;
				int current = 0;
				for (int i = 1; i < tower.state.length; i++) {
					if (tower.state[i] == 0 || tower.state[i] == 3) {
						tower.state[i] = 1;
					} else if (tower.state[i] == 2 && current == 0) {
						tower.state[i] = 0;
						current = i;
					}
				}
				UWAPSegment update = client.reply(request, 4);
				update.writeShort((short) (tower.state.length - 1));
				for (int i = 1; i < tower.state.length; i++) {
					update.writeBytes(floorData(tower, i));
				}
				update.writeShort(tower.speedUpCost);
				update.writeByte(lightCount(tower));
				client.send(update);
			}
			UWAPSegment answer = client.reply(request, 8);
			answer.writeByte((byte) (ok ? 0 : 1));
			client.send(answer);
			return true;
		}
		case 13:
			sendOccupied(request, client, tower, request.readShort());
			return true;
		case 17: {
			boolean ok = tower.raiding;
			tower.raiding = false;
			UWAPSegment answer = client.reply(request, 18);
			answer.writeByte((byte) (ok ? 0 : 1));
			client.send(answer);
			return true;
		}
		case 19: {
			// 离开占领的层
			int id = tower.occupied;
			tower.occupied = 0;
			sendOccupied(request, client, tower, id);
			sendOccupyStates(request, client, tower);
			return true;
		}
		case 20:
			return true;
		}
		return false;
	}

	private Adventure adventureOf(ClientSession client) {
		synchronized (adventures) {
			Adventure adventure = adventures.get(client.account);
			if (adventure == null) {
				adventure = new Adventure();
				adventures.put(client.account, adventure);
			}
			return adventure;
		}
	}

	private void writeRewards(UWAPSegment seg, Adventure adventure, int index) throws IOException {
		if (index < 1 || index >= adventure.passed.length || adventure.box(index)) {
			seg.writeShort((short) 0);
			return;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(1);
		dos.writeInt(adventure.reward(index));
		dos.writeByte(0);
		seg.writeShort((short) 1);
		seg.writeBytes(bos.toByteArray());
	}

	private boolean handleAdventure(UWAPSegment request, ClientSession client) throws IOException {
		Adventure adventure = adventureOf(client);
		switch (request.subType) {
		case 1: {
			UWAPSegment answer = client.reply(request, 2);
			answer.writeInt(adventure.layer);
			answer.writeInt(adventure.current() == -1 ? adventure.passed.length - 1 : adventure.current());
			answer.writeShort((short) (adventure.passed.length - 1));
			for (int i = 1; i < adventure.passed.length; i++) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(i);
				dos.writeInt(adventure.box(i) ? 3 : 1);
				dos.writeInt(5);
				dos.writeBoolean(adventure.passed[i]);
				dos.writeInt(0);
				dos.writeUTF("");
				dos.writeByte(0);
				dos.writeInt(0);
				dos.writeUTF("");
				if (adventure.box(i)) {
					dos.writeInt(0);
				} else {
					dos.writeInt(1);
					dos.writeInt(1);
					dos.writeInt(adventure.reward(i));
					dos.writeByte(0);
				}
				dos.writeByte(0);
				answer.writeBytes(bos.toByteArray());
			}
			answer.writeShort((short) 0);
			answer.writeInt(adventure.maxLayer);
			answer.writeInt(AUTO_PASS_PRICE);
			answer.writeInt(0);
			answer.writeByte((byte) 2);
			answer.writeString("");
			client.send(answer);
			return true;
		}
		case 3: {
			request.readInt();
			request.readInt();
			boolean autoPass = request.readByte() == 0;
			int index = adventure.current();
			if (autoPass) {
				// 一键闯关: 付天币过下一张桌子, 得它的铜钱或宝箱的宝物
				if (index == -1 || !client.role.addCurrency(request, client, -AUTO_PASS_PRICE)) {
					client.send(client.error(request, "天币不足"));
					return true;
				}
				adventure.passed[index] = true;
				if (adventure.box(index)) {
					ItemDispatcher.drawLucky(request, client);
				} else {
					client.role.addMoney(request, client, adventure.reward(index));
				}
			}
			UWAPSegment answer = client.reply(request, 4);
			answer.writeInt(index);
			writeRewards(answer, adventure, index);
			writeRewards(answer, adventure, index + 1);
			answer.writeByte((byte) (index == -1 && adventure.layer < adventure.maxLayer ? 0 : 1));
			answer.writeInt(0);
			client.send(answer);
			return true;
		}
		case 5:
			// 进入下一层
			if (adventure.current() == -1 && adventure.layer < adventure.maxLayer) {
				adventure.layer++;
				adventure.passed = new boolean[adventure.passed.length];
			}
			return true;
		case 7: {
			request.readInt();
			int index = adventure.current();
			if (index != -1 && adventure.box(index)) {
				// 打开宝箱 → 81/26 还没翻过, 九件宝物
				UWAPSegment answer = client.reply(request, 26);
				answer.writeInt(0);
				ItemDispatcher.writeLuckyPrizes(answer);
				client.send(answer);
				return true;
			}
			UWAPSegment answer = client.reply(request, 8);
			answer.writeInt(index == -1 ? 1 : 0);
			if (index != -1) {
				adventure.passed[index] = true;
				writeRewards(answer, adventure, index);
			}
			answer.writeInt(AUTO_PASS_PRICE);
			client.send(answer);
			if (index != -1) {
				client.role.addMoney(request, client, adventure.reward(index));
			}
			return true;
		}
		case 27: {
			// 翻牌: 宝物进背包, 宝箱这张桌子就过了 → 81/28 翻过一次、宝物的序号, 81/8 过关
			request.readInt();
			int index = adventure.current();
			if (index == -1 || !adventure.box(index)) {
				client.send(client.error(request, "翻牌次数已用完"));
				return true;
			}
			adventure.passed[index] = true;
			UWAPSegment answer = client.reply(request, 28);
			answer.writeInt(1);
			answer.writeInt(ItemDispatcher.drawLucky(request, client));
			client.send(answer);
			UWAPSegment passed = client.reply(request, 8);
			passed.writeInt(0);
			passed.writeShort((short) 0);
			passed.writeInt(AUTO_PASS_PRICE);
			client.send(passed);
			return true;
		}
		}
		return false;
	}

	private GemSeek gemSeekOf(ClientSession client) {
		synchronized (gemSeeks) {
			GemSeek seek = gemSeeks.get(client.account);
			if (seek == null) {
				seek = new GemSeek();
				gemSeeks.put(client.account, seek);
			}
			return seek;
		}
	}

	/** 宝石物品, 按 GameItem.load 的格式 */
	private byte[] gemItem(int id, int kind, int count) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(id);
		dos.writeByte(count);
		dos.writeUTF(GEM_NAMES[kind]);
		dos.writeByte(30);
		dos.writeByte(0);
		dos.writeShort(1);
		dos.writeShort(1);
		dos.writeShort(1);
		dos.writeByte(kind % 5 + 1);
		dos.writeInt(100);
		dos.writeByte(99);
		dos.writeByte(1);
		dos.writeUTF("");
		dos.writeUTF(GEM_NAMES[kind]);
		dos.writeInt(65);
		dos.writeInt(9000 + kind);
		dos.writeInt(0);
		dos.writeInt(0);
		dos.writeByte(-1);
		return bos.toByteArray();
	}

	/** 得到的宝石 (48/16, 物品) */
	private void sendGems(UWAPSegment request, ClientSession client, int id, int kind, int count) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(12);
		dos.writeByte(1);
		dos.write(gemItem(id, kind, count));
		UWAPSegment got = push(request, client, 48, 16);
		got.writeShort((short) 1);
		got.writeBytes(bos.toByteArray());
		client.send(got);
	}

	private short nextRate(short rate) {
		for (int i = 0; i < GEM_RATES.length - 1; i++) {
			if (GEM_RATES[i] == rate) {
				return GEM_RATES[i + 1];
			}
		}
		return -1;
	}

	private void writeRateData(UWAPSegment seg, GemSeek seek) throws IOException {
		short next = nextRate(seek.rate);
		seg.writeShort(seek.rate);
		seg.writeShort(next);
		seg.writeShort((short) (next == -1 ? 0 : 100 - 10 * seek.rate));
	}

	private void sendGemSeekState(UWAPSegment request, ClientSession client, GemSeek seek) throws IOException {
		UWAPSegment answer = client.reply(request, 20);
		answer.writeByte((byte) 1);
		answer.writeByte((byte) 0);
		answer.writeShort(seek.times);
		answer.writeShorts(GEM_RATES);
		answer.writeByte((byte) (seek.harvesting ? 0 : 1));
		answer.writeShort((short) GEM_NAMES.length);
		for (int i = 0; i < GEM_NAMES.length; i++) {
			answer.writeBytes(gemItem(i + 1, i, 1));
		}
		answer.writeBytes(gemItem(seek.kind + 1, seek.kind, 1));
		if (seek.harvesting) {
			writeRateData(answer, seek);
			answer.writeByte((byte) 1);
			answer.writeShort((short) seek.kind);
			answer.writeShort(seek.count);
			answer.writeInt(10 * seek.rate);
			answer.writeInt(20 * seek.rate);
		}
		client.send(answer);
	}

	private boolean handleGemSeek(UWAPSegment request, ClientSession client) throws IOException {
		GemSeek seek = gemSeekOf(client);
		switch (request.subType) {
		case 19:
		case 29:
			sendGemSeekState(request, client, seek);
			return true;
		case 21: {
			if (seek.harvesting || seek.times <= 0) {
				client.send(client.error(request, "没有寻宝次数了"));
				return true;
			}
			seek.times--;
			seek.harvesting = true;
			seek.rate = 1;
			UWAPSegment answer = client.reply(request, 22);
			writeRateData(answer, seek);
			answer.writeShort((short) seek.kind);
			answer.writeShort(seek.count);
			answer.writeInt(10 * seek.rate);
			answer.writeInt(20 * seek.rate);
			answer.writeBytes(gemItem(seek.kind + 1, seek.kind, 1));
			client.send(answer);
			return true;
		}
		case 23: {
			byte lock = request.readByte();
			short next = nextRate(seek.rate);
			int cost = (lock == 0 ? 20 : 10) * seek.rate;
			boolean ok = seek.harvesting && next != -1 && client.role.addCurrency(request, client, -cost);
			if (ok) {
				seek.rate = next;
			}
			UWAPSegment answer = client.reply(request, 24);
			answer.writeByte((byte) (ok ? 0 : 1));
			next = nextRate(seek.rate);
			answer.writeShort((short) (next == -1 ? 0 : 100 - 10 * seek.rate));
			answer.writeShort(next);
			answer.writeInt(10 * seek.rate);
			answer.writeInt(20 * seek.rate);
			answer.writeShort(seek.count);
			answer.writeShort(seek.rate);
			client.send(answer);
			return true;
		}
		case 25: {
			boolean ok = seek.harvesting;
			UWAPSegment answer = client.reply(request, 26);
			answer.writeByte((byte) (ok ? 0 : 1));
			client.send(answer);
			if (ok) {
				seek.harvesting = false;
				sendGems(request, client, 1000 + seek.nextId++, seek.kind, seek.count * seek.rate);
				seek.kind = (seek.kind + 1) % GEM_NAMES.length;
			}
			return true;
		}
		}
		return false;
	}

	private Treasure treasureOf(ClientSession client) {
		synchronized (treasures) {
			Treasure treasure = treasures.get(client.account);
			if (treasure == null) {
				treasure = new Treasure();
				treasures.put(client.account, treasure);
			}
			return treasure;
		}
	}

	/** 劫持一次得到的铜钱和声望 */
	private static int robMoney(int quality) {
		return TREASURE_MONEY[quality] / 10;
	}

	private static int robCredit(int quality) {
		return 10 * (quality + 1);
	}

	private static Object[] escort(int id) {
		for (int i = 0; i < ESCORTS.length; i++) {
			if (((Integer) ESCORTS[i][0]).intValue() == id) {
				return ESCORTS[i];
			}
		}
		return null;
	}

	/** 一个送宝的玩家, 按 TotalPlayerInfo.load 的格式; 被自己劫持过的, 可劫持次数为负 */
	private byte[] escortData(int id, String name, int level, byte quality, int surplusSeconds, boolean looted)
			throws IOException {
		int robbed = looted ? 1 : 0;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(id);
		dos.writeUTF(name);
		dos.writeInt(level);
		dos.writeUTF("");
		dos.writeUTF("");
		dos.writeInt(0);
		dos.writeUTF("");
		dos.writeInt(0);
		dos.writeInt(looted ? robbed - ESCORT_ROBS : ESCORT_ROBS);
		dos.writeInt(100 * (quality + 1));
		dos.writeInt(TREASURE_MONEY[quality]);
		dos.writeInt(100 * (quality + 1) - robbed * robCredit(quality));
		dos.writeInt(TREASURE_MONEY[quality] - robbed * robMoney(quality));
		dos.writeInt(robMoney(quality));
		dos.writeInt(robCredit(quality));
		dos.writeByte(quality);
		dos.writeUTF("");
		dos.writeInt(surplusSeconds);
		return bos.toByteArray();
	}

	private void sendEscorts(UWAPSegment request, ClientSession client, Treasure treasure, boolean onlyMine)
			throws IOException {
		int mine = 0;
		if (treasure.startedAt != 0) {
			mine = TREASURE_SECONDS - (int) ((System.currentTimeMillis() - treasure.startedAt) / 1000);
		}
		UWAPSegment answer = client.reply(request, 2);
		answer.writeBoolean(onlyMine);
		answer.writeShort((short) ((onlyMine ? 0 : ESCORTS.length) + (mine > 0 ? 1 : 0)));
		for (int i = 0; !onlyMine && i < ESCORTS.length; i++) {
			Object[] e = ESCORTS[i];
			int id = ((Integer) e[0]).intValue();
			answer.writeBytes(escortData(id, (String) e[1], ((Integer) e[2]).intValue(),
					((Integer) e[3]).byteValue(), ((Integer) e[4]).intValue(), treasure.looted.contains(id)));
		}
		if (mine > 0) {
			answer.writeBytes(escortData((int) client.talritiaId, client.role.name, client.role.level,
					treasure.quality, mine, false));
		}
		answer.writeInt(treasure.sendLeft);
		answer.writeInt(treasure.lootLeft);
		answer.writeInt(0);
		client.send(answer);
	}

	private boolean handleTreasure(UWAPSegment request, ClientSession client) throws IOException {
		Treasure treasure = treasureOf(client);
		switch (request.subType) {
		case 1:
			sendVipInfos(request, client);
			sendEscorts(request, client, treasure, false);
			return true;
		case 3: {
			UWAPSegment answer = client.reply(request, 4);
			answer.writeByte(treasure.quality);
			answer.writeInts(TREASURE_MONEY);
			answer.writeInt(TREASURE_SECONDS);
			answer.writeByte((byte) 0);
			answer.writeByte((byte) 0);
			client.send(answer);
			return true;
		}
		case 5: {
			// 刷新品质: 花元宝升一级, 刷满直接到彩
			boolean all = request.readBoolean();
			boolean ok = treasure.quality < 4 && client.role.addCurrency(request, client,
					-(all ? REFRESH_ALL_COST : REFRESH_COST));
			if (ok) {
				treasure.quality = (byte) (all ? 4 : treasure.quality + 1);
			}
			UWAPSegment answer = client.reply(request, 6);
			answer.writeByte((byte) (ok ? 1 : -1));
			answer.writeByte(treasure.quality);
			if (ok) {
				answer.writeString("品质提升了");
			}
			client.send(answer);
			return true;
		}
		case 7: {
			request.readInt();
			boolean ok = treasure.sendLeft > 0 && treasure.startedAt == 0;
			if (ok) {
				treasure.sendLeft--;
				treasure.startedAt = System.currentTimeMillis();
			}
			UWAPSegment answer = client.reply(request, 8);
			answer.writeInt(ok ? 0 : 1);
			answer.writeString(ok ? "开始送宝" : "今天不能再送宝了");
			client.send(answer);
			if (ok) {
				sendVipInfos(request, client);
				sendEscorts(request, client, treasure, true);
			}
			return true;
		}
		case 9: {
			// 劫持 (送宝的玩家, 是否五色神鹿): 打一场 (类型4), 赢了得到运宝的一份铜钱和声望; 62/10 劫持的结果
			int id = request.readInt();
			request.readInt();
			Object[] e = escort(id);
			if (e == null || treasure.lootLeft <= 0 || treasure.looted.contains(Integer.valueOf(id))) {
				client.send(client.error(request, "不能劫持这个运宝"));
				return true;
			}
			String name = (String) e[1];
			int quality = ((Integer) e[3]).intValue();
			boolean win = fight(request, client, name, ((Integer) e[2]).intValue(), 0xffffff80 | (1 << 1), (byte) 4,
					"劫持" + name);
			treasure.lootLeft--;
			int money = win ? robMoney(quality) : 0;
			int credit = win ? robCredit(quality) : 0;
			if (win) {
				treasure.looted.addElement(Integer.valueOf(id));
			}
			UWAPSegment answer = client.reply(request, 10);
			answer.writeByte((byte) 0);
			answer.writeInt(money);
			answer.writeInt(credit);
			answer.writeInt(treasure.lootLeft);
			answer.writeString(win ? "成功劫持了" + name + "的运宝" : "劫持" + name + "失败了");
			client.send(answer);
			if (win) {
				client.role.addMoney(request, client, money);
				client.role.credit += credit;
				client.role.pushProperties(request, client, 2, Integer.valueOf(credit));
			}
			sendVipInfos(request, client);
			return true;
		}
		case 12:
			// 离开天界寻宝: 不再推送
			return true;
		case 14: {
			// 点开一个运宝 (送宝的玩家, 可劫持次数, 是否五色神鹿) → 62/11 它的劫持记录
			int id = request.readInt();
			Object[] e = escort(id);
			if (e == null) {
				return true;
			}
			String name = (String) e[1];
			int quality = ((Integer) e[3]).intValue();
			boolean looted = treasure.looted.contains(Integer.valueOf(id));
			UWAPSegment answer = client.reply(request, 11);
			if (looted) {
				answer.writeStrings(new String[] { name + "的运宝还可被劫持" + (ESCORT_ROBS - 1) + "次",
						"你劫持了" + name + "，得到" + robMoney(quality) + "铜钱、" + robCredit(quality) + "声望" });
			} else {
				answer.writeStrings(new String[] { name + "的运宝还可被劫持" + ESCORT_ROBS + "次" });
			}
			client.send(answer);
			return true;
		}
		}
		return false;
	}
}

/* Stand-in for the game's server (not rebuilt): answers the requests of the stage and battle jobs (the stage map's
 * panels, stage battles with their rewards and progress, elite stages, activity stages) and the arena's reward rules,
 * keeping each account's progress, money and stamina. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class BattleDispatcher implements Dispatcher {

	/** 每章的小关卡数、每个小关卡的进度数 */
	static final int INSTANCES = 3;

	static final int PROGRESSES = 3;

	static final int STAGES = 3;

	/** 每场战斗消耗的体力 */
	static final int POWER_COST = 5;

	private Hashtable<String, State> states = new Hashtable<String, State>();

	private int nextBattleId = 1;

	/** 一个玩家在战斗玩法中的服务器状态 */
	static class State {
		/** 普通、精英、活动关卡的进度 */
		Progress[] progress = { new Progress(), new Progress(), new Progress() };

		/** 精英、活动关卡今天已打过的小关卡（按关卡种类） */
		Vector<Vector<Integer>> fought = new Vector<Vector<Integer>>();

		Arena arena = new Arena();

		State() {
			for (int i = 0; i < progress.length; i++) {
				fought.addElement(new Vector<Integer>());
			}
		}
	}

	static class Progress {
		/** 每章已通关的小关卡位图 */
		short[] passed = new short[STAGES];

		/** 当前开放的进度，-1为什么都没有 */
		int open = -1;
	}

	static final int NORMAL = 0;

	static final int ELITE = 1;

	static final int ACTIVITY = 2;

	/** 精英、活动关卡：名字的前缀 */
	static final String[] SPECIAL_PREFIX = { "", "精英", "活动" };

	/** 精英、活动关卡：比普通关卡高的等级、每章的经验、每章的铜钱、面板的回复、进度同步、重置的回复 */
	static final int[][] SPECIAL = { null, { 2, 100, 2000, 39, 41, 43 }, { 1, 80, 1500, 55, 57, 59 } };

	/** 百战千军的排名奖励：最高名次、最低名次（-1为以下全部）、声望、铜钱 */
	static final int[][] ARENA_REWARDS = { { 1, 1, 1000, 10000 }, { 2, 10, 500, 5000 }, { 11, -1, 100, 1000 } };

	/** 百战千军每天发奖的次数 */
	static final int ARENA_REWARD_TIMES = 1;

	/** 百战千军挑战次数的VIP特权 */
	static final int VIP_ID_ARENA_TIME = 6;

	/** 精英关卡重置的价格（元宝） */
	static final int ELITE_RESET_COST = 20;

	/** 一方的上阵单位 */
	static class Side {
		byte[] formation = new byte[9];

		Vector<String> names = new Vector<String>();

		Vector<Integer> hpMax = new Vector<Integer>();

		Vector<Integer> hp = new Vector<Integer>();

		Vector<Integer> attack = new Vector<Integer>();

		Vector<Integer> icons = new Vector<Integer>();

		Vector<Integer> levels = new Vector<Integer>();

		void add(int slot, String name, int hpMax, int attack, int icon, int level) {
			formation[slot] = 1;
			names.addElement(name);
			this.hpMax.addElement(hpMax);
			hp.addElement(hpMax);
			this.attack.addElement(attack);
			icons.addElement(icon);
			levels.addElement(level);
		}

		int size() {
			return names.size();
		}

		/** 单位的站位点ID：左边为站位+1，右边为站位+1-128 */
		byte pointId(int index, boolean left) {
			int n = -1;
			for (int i = 0; i < formation.length; i++) {
				if (formation[i] == 1 && ++n == index) {
					return (byte) (left ? i + 1 : i + 1 - 128);
				}
			}
			return 0;
		}

		int firstAlive() {
			for (int i = 0; i < hp.size(); i++) {
				if (hp.elementAt(i) > 0) {
					return i;
				}
			}
			return -1;
		}
	}

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (client.account == null) {
			return false;
		}
		if (request.mainType == 54) {
			if (request.subType != 3) {
				return false;
			}
			arenaRewards(request, client);
			return true;
		}
		switch (request.subType) {
		case 1:
			stageBattle(request, client);
			return true;
		case 4:
			arena(request, client);
			return true;
		case 6:
			arenaChallenge(request, client, request.readInt());
			return true;
		case 30:
			sweep(request, client);
			return true;
		case 32:
			openInstance(request, client);
			return true;
		case 38:
			openSpecialInstance(request, client, ELITE);
			return true;
		case 40:
			specialBattle(request, client, request.readInt(), ELITE);
			return true;
		case 42:
			resetSpecial(request, client, ELITE);
			return true;
		case 54:
			openSpecialInstance(request, client, ACTIVITY);
			return true;
		case 56:
			specialBattle(request, client, request.readInt(), ACTIVITY);
			return true;
		case 58:
			resetSpecial(request, client, ACTIVITY);
			return true;
		}
		return false;
	}

	State stateOf(ClientSession client) {
		synchronized (states) {
			State s = states.get(client.account);
			if (s == null) {
				s = new State();
				states.put(client.account, s);
			}
			return s;
		}
	}

	static int globalId(int stageId, int instId, int progId) {
		return ((stageId & 0xffff) << 16) | ((instId & 0xff) << 8) | (progId & 0xff);
	}

	/** 小关卡的推荐等级 */
	static int instanceLevel(int stageId, int instId) {
		return (stageId - 1) * 10 + instId * 3;
	}

	static boolean isPassed(Progress p, int stageId, int instId) {
		return stageId >= 1 && stageId <= STAGES && (p.passed[stageId - 1] & (1 << (instId - 1))) != 0;
	}

	/** 进度是否已开放：在当前开放的进度之前，或所在小关卡已通关；普通关卡一开始就开放第一个进度 */
	static boolean isOpen(Progress p, boolean first, int stageId, int instId, int progId) {
		if (stageId < 1 || stageId > STAGES || instId < 1 || instId > INSTANCES || progId < 1 || progId > PROGRESSES) {
			return false;
		}
		if (isPassed(p, stageId, instId)) {
			return true;
		}
		int open = p.open == -1 && first ? globalId(1, 1, 1) : p.open;
		return globalId(stageId, instId, progId) <= open;
	}

	/** 进度的怪物：进度号个，最后一个进度领头的是首领 */
	static Side monsters(int stageId, int instId, int progId) {
		Side side = new Side();
		int level = instanceLevel(stageId, instId);
		for (int i = 0; i < progId; i++) {
			boolean boss = progId == PROGRESSES && i == 0;
			side.add(i * 3, boss ? "妖王" : "小妖", boss ? 30 + 8 * level : 20 + 5 * level, 5 + level, boss ? 2 : 1, level);
		}
		return side;
	}

	private void openInstance(UWAPSegment request, ClientSession client) throws IOException {
		int passId = request.readInt();
		State s = stateOf(client);
		int stageId = (passId >> 16) & 0xffff;
		int instId = (passId >> 8) & 0xff;
		int progId = passId & 0xff;
		Progress p = s.progress[NORMAL];
		if (!isOpen(p, true, stageId, instId, progId)) {
			client.send(client.error(request, "该关卡尚未开放"));
			return;
		}
		int level = instanceLevel(stageId, instId);
		String[] enemies = enemyNames(monsters(stageId, instId, progId));
		UWAPSegment answer = client.reply(request, 33);
		answer.writeBoolean(isPassed(p, stageId, instId));
		answer.writeShort((short) level);
		answer.writeShort((short) (level + 2));
		answer.writeString("第" + progId + "波敌人正在集结，击败它们即可前进。");
		answer.writeStrings(enemies);
		answer.writeShort((short) (client.role.physicalPower / POWER_COST));
		answer.writeShort((short) 0);
		answer.writeBoolean(false);
		client.send(answer);
	}

	private void stageBattle(UWAPSegment request, ClientSession client) throws IOException {
		int passId = request.readInt();
		State s = stateOf(client);
		int stageId = (passId >> 16) & 0xffff;
		int instId = (passId >> 8) & 0xff;
		int progId = passId & 0xff;
		if (!isOpen(s.progress[NORMAL], true, stageId, instId, progId)) {
			client.send(client.error(request, "该关卡尚未开放"));
			return;
		}
		if (client.role.physicalPower < POWER_COST) {
			client.send(client.error(request, "体力不足"));
			return;
		}
		Side enemy = monsters(stageId, instId, progId);
		boolean win = fight(request, client, s, enemy, (byte) 0, stageId * 2 - 1, "");
		int exp = win ? 50 * stageId : 0;
		int money = win ? 1000 * stageId : 0;
		payBattle(request, client, exp, money);
		if (win) {
			SocialDispatcher.stageWon(request, client, passId);
			if (instId == INSTANCES && progId == PROGRESSES && !isPassed(s.progress[NORMAL], stageId, instId)) {
				clearanceBonus(request, client, stageId);
			}
			if (progressPassed(s.progress[NORMAL], stageId, instId, progId)) {
				UWAPSegment progress = push(request, client, 49, 22);
				progress.writeInt(s.progress[NORMAL].open);
				progress.writeByte((byte) (isChapterStart(s.progress[NORMAL].open) ? 1 : 0));
				client.send(progress);
			}
			// 打赢普通关卡的一章，精英、活动关卡的同一章随之开放
			for (int kind = ELITE; kind <= ACTIVITY; kind++) {
				Progress p = s.progress[kind];
				if (p.open < globalId(stageId, 1, 1)) {
					p.open = globalId(stageId, 1, 1);
					syncProgress(request, client, p, kind);
				}
			}
		}
	}

	/** 49/30 扫荡已通关的小关卡（小关卡、次数）：体力够的次数，每次都像打赢一场那样记账，由属性变化告诉客户端 */
	private void sweep(UWAPSegment request, ClientSession client) throws IOException {
		int passId = request.readInt();
		int times = request.readShort();
		int stageId = (passId >> 16) & 0xffff;
		int instId = (passId >> 8) & 0xff;
		if (!isPassed(stateOf(client).progress[NORMAL], stageId, instId)) {
			client.send(client.error(request, "该关卡尚未通关"));
			return;
		}
		int done = Math.max(0, Math.min(times, client.role.physicalPower / POWER_COST));
		int exp = 50 * stageId * done;
		int money = 1000 * stageId * done;
		gain(request, client, exp, money, done * POWER_COST);
	}

	/** 一章首次通关 → 49/37 通关奖励：经验、铜币、第二种经验、声望，记到角色上 */
	void clearanceBonus(UWAPSegment request, ClientSession client, int stageId) throws IOException {
		int exp = 200 * stageId;
		int money = 5000 * stageId;
		UWAPSegment bonus = push(request, client, 49, 37);
		bonus.writeInt(exp);
		bonus.writeInt(money);
		bonus.writeInt(0);
		bonus.writeInt(0);
		client.send(bonus);
		gain(request, client, exp, money, 0);
	}

	/** 新开放的进度是一章的开头（第一章除外）：客户端进入这一章前先放过场动画 */
	static boolean isChapterStart(int globalId) {
		return ((globalId >> 8) & 0xff) == 1 && (globalId & 0xff) == 1 && ((globalId >> 16) & 0xffff) > 1;
	}

	/** 精英关卡49/41、活动关卡49/57的进度同步：每章通关位图、当前开放的进度 */
	void syncProgress(UWAPSegment request, ClientSession client, Progress p, int kind) throws IOException {
		UWAPSegment seg = push(request, client, 49, SPECIAL[kind][4]);
		seg.writeShorts(p.passed);
		seg.writeInt(p.open);
		client.send(seg);
	}

	/** 精英49/38、活动49/54关卡的面板 → 49/39、49/55：关卡、重置的元宝（0为可挑战）、说明、等级、敌人、掉落 */
	private void openSpecialInstance(UWAPSegment request, ClientSession client, int kind) throws IOException {
		int passId = request.readInt();
		State s = stateOf(client);
		int stageId = (passId >> 16) & 0xffff;
		int instId = (passId >> 8) & 0xff;
		int progId = passId & 0xff;
		if (!isOpen(s.progress[kind], false, stageId, instId, progId)) {
			client.send(client.error(request, "该关卡尚未开放"));
			return;
		}
		int level = instanceLevel(stageId, instId) + SPECIAL[kind][0];
		UWAPSegment answer = client.reply(request, SPECIAL[kind][3]);
		answer.writeInt(passId);
		answer.writeInt(s.fought.elementAt(kind).contains(passId) ? ELITE_RESET_COST : 0);
		answer.writeString(kind == ELITE ? "精英" + (instId == INSTANCES ? "首领" : "守军") + "把守此地，每天只能挑战一次。"
				: "活动期间才开放的关卡，每天只能挑战一次。");
		answer.writeShort((short) level);
		answer.writeShort((short) (level + 2));
		answer.writeStrings(enemyNames(specialMonsters(kind, stageId, instId, progId)));
		answer.writeShort((short) 0);
		client.send(answer);
	}

	static String[] enemyNames(Side enemy) {
		String[] enemies = new String[enemy.size()];
		for (int i = 0; i < enemies.length; i++) {
			enemies[i] = enemy.names.elementAt(i) + " Lv" + enemy.levels.elementAt(i);
		}
		return enemies;
	}

	static Side specialMonsters(int kind, int stageId, int instId, int progId) {
		Side side = monsters(stageId, instId, progId);
		for (int i = 0; i < side.size(); i++) {
			side.names.setElementAt(SPECIAL_PREFIX[kind] + side.names.elementAt(i), i);
			side.levels.setElementAt(side.levels.elementAt(i) + SPECIAL[kind][0], i);
		}
		return side;
	}

	/** 精英49/40、活动49/56关卡的战斗：每天一次，赢了记下今天已打过并同步进度 */
	private void specialBattle(UWAPSegment request, ClientSession client, int passId, int kind) throws IOException {
		State s = stateOf(client);
		int stageId = (passId >> 16) & 0xffff;
		int instId = (passId >> 8) & 0xff;
		int progId = passId & 0xff;
		Progress p = s.progress[kind];
		if (!isOpen(p, false, stageId, instId, progId)) {
			client.send(client.error(request, "该关卡尚未开放"));
			return;
		}
		if (s.fought.elementAt(kind).contains(passId)) {
			client.send(client.error(request, "今天已挑战过该关卡"));
			return;
		}
		if (client.role.physicalPower < POWER_COST) {
			client.send(client.error(request, "体力不足"));
			return;
		}
		boolean win = fight(request, client, s, specialMonsters(kind, stageId, instId, progId), (byte) 2,
				stageId * 2 + 9, "");
		int exp = win ? SPECIAL[kind][1] * stageId : 0;
		int money = win ? SPECIAL[kind][2] * stageId : 0;
		payBattle(request, client, exp, money);
		if (win) {
			s.fought.elementAt(kind).addElement(passId);
			progressPassed(p, stageId, instId, progId);
			syncProgress(request, client, p, kind);
		}
	}

	/** 精英49/42、活动49/58：花元宝重置今天已打过的关卡，49/43、49/59 成功后客户端直接开战 */
	private void resetSpecial(UWAPSegment request, ClientSession client, int kind) throws IOException {
		int passId = request.readInt();
		State s = stateOf(client);
		UWAPSegment answer = client.reply(request, SPECIAL[kind][5]);
		if (!s.fought.elementAt(kind).contains(passId)) {
			answer.writeByte((byte) -1);
			answer.writeString("该关卡今天还可以挑战");
		} else if (client.role.currency < ELITE_RESET_COST) {
			answer.writeByte((byte) -1);
			answer.writeString("元宝不足");
		} else {
			client.role.addCurrency(request, client, -ELITE_RESET_COST);
			s.fought.elementAt(kind).removeElement((Integer) passId);
			answer.writeByte((byte) 0);
			answer.writeString("");
		}
		client.send(answer);
	}

	/** 百战千军的守擂人，下标+1为名次 */
	static final String[] ARENA_NAMES = { "赵公明", "云中子", "碧霄", "琼霄", "云霄", "闻仲", "余化", "邓忠", "张节", "陶荣" };

	/** 守擂人的id: 名次加上它 */
	static final int ARENA_ID = 80000;

	/** 一次挑战赢、输的铜钱 */
	static final int[] ARENA_MONEY = { 500, 100 };

	/** 玩家在百战千军的名次（新玩家排在守擂人之后）、胜场和场次 */
	static class Arena {
		int rank = ARENA_NAMES.length + 1;
		int wins;
		int fights;
	}

	/** 名次上的守擂人的等级：名次越前越高 */
	static int arenaLevel(int rank) {
		return 43 - 3 * rank;
	}

	/** 49/4 百战千军 → 49/5：离发奖的分钟数、名次、胜率，排在前面的最多五个对手（id、名字、等级、名次、战力） */
	private void arena(UWAPSegment request, ClientSession client) throws IOException {
		Arena a = stateOf(client).arena;
		UWAPSegment answer = client.reply(request, 5);
		answer.writeInt(120);
		answer.writeInt(a.rank);
		answer.writeInt(a.fights == 0 ? 0 : 100 * a.wins / a.fights);
		int first = Math.max(1, a.rank - 5);
		answer.writeByte((byte) (a.rank - first));
		for (int r = first; r < a.rank; r++) {
			answer.writeInt(ARENA_ID + r);
			answer.writeString(ARENA_NAMES[r - 1]);
			answer.writeInt(arenaLevel(r));
			answer.writeInt(r);
			answer.writeInt(arenaLevel(r) * 110);
		}
		client.send(answer);
	}

	/** 49/6 挑战排在前面的守擂人：花一次挑战次数（免费次数用完后每次扣天币），打一场（类型1），赢了换到他的名次 */
	private void arenaChallenge(UWAPSegment request, ClientSession client, int id) throws IOException {
		Arena a = stateOf(client).arena;
		int rank = id - ARENA_ID;
		int[] times = client.role.vipInfos[VIP_ID_ARENA_TIME];
		if (rank < Math.max(1, a.rank - 5) || rank >= a.rank || times[0] + times[1] <= 0) {
			client.send(client.error(request, "不能挑战"));
			return;
		}
		if (times[0] <= 0 && !client.role.addCurrency(request, client, -times[2])) {
			client.send(client.error(request, "天币不足"));
			return;
		}
		times[times[0] > 0 ? 0 : 1]--;
		client.role.pushVipInfos(request, client);
		Side enemy = new Side();
		int level = arenaLevel(rank);
		enemy.add(4, ARENA_NAMES[rank - 1], 10 * level, level, 0xffffff80 | (1 << 1), level);
		boolean win = fight(request, client, stateOf(client), enemy, (byte) 1, 1, "挑战" + ARENA_NAMES[rank - 1]);
		a.fights++;
		if (win) {
			a.wins++;
			a.rank = rank;
		}
		int money = ARENA_MONEY[win ? 0 : 1];
		sendPrize(request, client, 0, money);
		client.role.money += money;
		sendProperties(request, client, money, 0);
	}

	/** 54/3 百战千军的奖励说明 → 54/4：每天发奖次数，各名次段的奖励 */
	private void arenaRewards(UWAPSegment request, ClientSession client) throws IOException {
		UWAPSegment answer = client.reply(request, 4);
		answer.writeInt(ARENA_REWARD_TIMES);
		answer.writeShort((short) ARENA_REWARDS.length);
		for (int i = 0; i < ARENA_REWARDS.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			for (int j = 0; j < 4; j++) {
				dos.writeInt(ARENA_REWARDS[i][j]);
			}
			answer.writeBytes(bos.toByteArray());
		}
		client.send(answer);
	}

	/** 进度通过：小关卡全部通过时记入通关位图，再开放下一个进度；开放了新进度时返回true */
	static boolean progressPassed(Progress p, int stageId, int instId, int progId) {
		int current = globalId(stageId, instId, progId);
		int open = p.open == -1 ? globalId(1, 1, 1) : p.open;
		if (current < open) {
			return false;
		}
		if (progId == PROGRESSES) {
			p.passed[stageId - 1] |= 1 << (instId - 1);
		}
		if (progId < PROGRESSES) {
			p.open = globalId(stageId, instId, progId + 1);
		} else if (instId < INSTANCES) {
			p.open = globalId(stageId, instId + 1, 1);
		} else if (stageId < STAGES) {
			p.open = globalId(stageId + 1, 1, 1);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 算一场简单的战斗：玩家一方先手，每回合双方活着的单位依次打对方第一个活着的单位；写出49/2（战斗胶片）
	 * 
	 * @return 玩家是否胜利
	 */
	boolean fight(UWAPSegment request, ClientSession client, State s, Side enemy, byte battleType, int mapId,
			String battleMsg) throws IOException {
		Side me = new Side();
		// 职业1、性别0的主角形象，招募的将领站在主角身后
		Role r = client.role;
		me.add(0, r.name, 100 + 20 * r.level, 30 + 5 * r.level, 0xffffff80 | (1 << 1), r.level);
		for (int i = 0; i < r.companions.size() && i < 2; i++) {
			Object[] c = r.companions.elementAt(i);
			int id = ((Integer) c[0]).intValue();
			me.add(3 + 3 * i, (String) c[1], CompanionDispatcher.companionHp(id), CompanionDispatcher.companionAttack(id),
					((Integer) c[3]).intValue(), 1);
		}
		return fight(request, client, me, enemy, battleType, mapId, battleMsg);
	}

	/** 两方打一场，写出49/2；返回左边一方是否胜利 */
	boolean fight(UWAPSegment request, ClientSession client, Side me, Side enemy, byte battleType, int mapId,
			String battleMsg) throws IOException {
		Vector<byte[]> films = new Vector<byte[]>();
		int round = 1;
		while (round <= 30 && me.firstAlive() != -1 && enemy.firstAlive() != -1) {
			attack(me, true, enemy, round, films);
			attack(enemy, false, me, round, films);
			round++;
		}
		boolean win = enemy.firstAlive() == -1;
		UWAPSegment answer = client.reply(request, 2);
		answer.writeInt(nextBattleId++);
		answer.writeString(battleMsg);
		answer.writeByte(battleType);
		answer.writeInt(win ? 0 : 1);
		answer.writeInt(mapId);
		answer.writeBytes(me.formation);
		answer.writeBytes(enemy.formation);
		writeSide(answer, me);
		writeSide(answer, enemy);
		answer.writeShort((short) films.size());
		for (int i = 0; i < films.size(); i++) {
			answer.writeBytes(films.elementAt(i));
		}
		client.send(answer);
		return win;
	}

	/** 一方活着的单位依次打对方第一个活着的单位 */
	private void attack(Side src, boolean srcLeft, Side dst, int round, Vector<byte[]> films) throws IOException {
		for (int i = 0; i < src.size() && dst.firstAlive() != -1; i++) {
			if (src.hp.elementAt(i) > 0) {
				films.addElement(film(src, i, srcLeft, dst, dst.firstAlive(), round));
			}
		}
	}

	private void writeSide(UWAPSegment seg, Side side) throws IOException {
		int n = side.size();
		String[] names = new String[n];
		int[] hpMax = new int[n];
		int[] hp = new int[n];
		byte[] mp = new byte[n];
		int[] icons = new int[n];
		int[] levels = new int[n];
		byte[] quality = new byte[n];
		for (int i = 0; i < n; i++) {
			names[i] = side.names.elementAt(i);
			hpMax[i] = side.hpMax.elementAt(i);
			hp[i] = hpMax[i];
			icons[i] = side.icons.elementAt(i);
			levels[i] = side.levels.elementAt(i);
			quality[i] = 1;
		}
		seg.writeStrings(names);
		seg.writeInts(hpMax);
		seg.writeInts(hp);
		seg.writeBytes(mp);
		seg.writeInts(icons);
		seg.writeInts(levels);
		seg.writeBytes(quality);
	}

	/** 一次普通攻击的胶片（BattleFilm.parseBattleFilm 的格式），并记下目标掉的血 */
	private byte[] film(Side src, int srcIndex, boolean srcLeft, Side dst, int dstIndex, int round) throws IOException {
		int damage = Math.min(src.attack.elementAt(srcIndex), dst.hp.elementAt(dstIndex));
		dst.hp.setElementAt(dst.hp.elementAt(dstIndex) - damage, dstIndex);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(src.pointId(srcIndex, srcLeft));
		dos.writeByte(1);
		dos.writeByte(0);
		dos.writeUTF("");
		dos.writeByte(1);
		dos.writeByte(dst.pointId(dstIndex, !srcLeft));
		dos.writeByte(0);
		dos.writeByte(1);
		dos.writeByte(0);
		dos.writeInt(-damage);
		dos.writeByte(0);
		dos.writeByte(dst.hp.elementAt(dstIndex) > 0 ? 0 : 1);
		dos.writeByte(round);
		return bos.toByteArray();
	}

	/** 49/23 战斗奖励：经验、铜币、阅历、声望、掉落物品（无） */
	void sendPrize(UWAPSegment request, ClientSession client, int exp, int money) throws IOException {
		UWAPSegment prize = push(request, client, 49, 23);
		prize.writeInt(exp);
		prize.writeInt(money);
		prize.writeInt(0);
		prize.writeInt(0);
		prize.writeBytes(new byte[0]);
		client.send(prize);
	}

	/** 战斗的奖励和花掉的体力 */
	void payBattle(UWAPSegment request, ClientSession client, int exp, int money) throws IOException {
		sendPrize(request, client, exp, money);
		gain(request, client, exp, money, POWER_COST);
	}

	/** 经验、铜币和花掉的体力记到角色上 */
	void gain(UWAPSegment request, ClientSession client, int exp, int money, int power) throws IOException {
		client.role.physicalPower -= power;
		client.role.money += money;
		if (exp > 0) {
			client.role.gainExp(request, client, exp);
		}
		sendProperties(request, client, money, -power);
	}

	/** 48/16 玩家属性变化：铜币总数、获得的铜币、经验、体力变化 */
	void sendProperties(UWAPSegment request, ClientSession client, int money, int power) throws IOException {
		Role r = client.role;
		r.pushProperties(request, client, 22, Long.valueOf(r.money), 1, Integer.valueOf(money), 5, Long.valueOf(r.exp), 8,
				Integer.valueOf(power));
	}

	/** 服务器主动下发的消息 */
	UWAPSegment push(UWAPSegment request, ClientSession client, int mainType, int subType) {
		UWAPSegment seg = client.reply(request, subType);
		seg.mainType = (byte) mainType;
		return seg;
	}
}

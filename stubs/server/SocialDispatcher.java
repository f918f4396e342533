/* Stand-in for the game's server (not rebuilt): answers the requests of the social jobs (chat 55, tasks 52,
 * friends 85, mail and player prizes 48, ranking lists 54). */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class SocialDispatcher implements Dispatcher {

	/**
	 * 任务：id, 标题, 简述, 头像名, 头像, 条件类型, 条件描述, 前往类型, 前往参数, 需要数量, 一开始就完成, 铜钱, 经验, 下一个任务,
	 * 要通关的小关卡（章 << 8 | 小关卡）
	 */
	static final Object[][] TASKS = {
		{ 1001, "拜见师父", "师父姜子牙有话要对你说。", "姜子牙", 100, 3, "听姜子牙讲天朝的事", -1, 0, 1, true, 500, 60, 1002, 0 },
		{ 1002, "初战告捷", "打败第一关的敌人，让师父看看你的本事。", "姜子牙", 100, 2, "通关第一关", 0, 1, 1, false, 800, 90, 0,
			1 << 8 | 1 },
	};

	/** 任务开启时的引导：任务id, 头像, 头像名, 对话; 最后一步指向主菜单的任务按钮 */
	static final Object[][] GUIDES = {
		{ 1002, 1, "姜子牙", "做得好！接下来去打败第一关的敌人，让师父看看你的本事。", "点这里查看任务" },
	};

	private static final byte PRO_PLAYER_MONEY = 1;
	private static final byte PRO_PLAYER_TOTALMONEY = 22;

	/** 任务条件：通关小关卡 */
	static final int CONDITION_CLEAR_STAGE = 2;

	/** 玩家的任务：任务id → 已完成数量；已通关的普通小关卡（关卡id >> 8） */
	static class State {
		Hashtable<Integer, Integer> tasks = new Hashtable<Integer, Integer>();
		Vector<Integer> order = new Vector<Integer>();
		Vector<Integer> cleared = new Vector<Integer>();

		State() {
			open(1001);
		}

		void open(int id) {
			Object[] t = task(id);
			boolean done = ((Boolean) t[10]).booleanValue() || ((Integer) t[5]).intValue() == CONDITION_CLEAR_STAGE
					&& cleared.contains(t[14]);
			tasks.put(id, done ? (Integer) t[9] : Integer.valueOf(0));
			order.addElement(id);
		}

		boolean finished(int id) {
			return tasks.get(id).intValue() >= ((Integer) task(id)[9]).intValue();
		}
	}

	private static Hashtable<String, State> states = new Hashtable<String, State>();

	private static synchronized State stateOf(String account) {
		State s = states.get(account);
		if (s == null) {
			s = new State();
			states.put(account, s);
		}
		return s;
	}

	static Object[] task(int id) {
		for (int i = 0; i < TASKS.length; i++) {
			if (((Integer) TASKS[i][0]).intValue() == id) {
				return TASKS[i];
			}
		}
		return null;
	}

	/** 聊天频道：世界、私聊 */
	static final int CHANNEL_WORLD = -1;
	static final int CHANNEL_PRIVATE = -8;

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (client.account == null) {
			return false;
		}
		if (request.mainType == 55 && request.subType == 2) {
			chat(request, client);
			return true;
		}
		if (request.mainType == 52 && request.subType == 2) {
			claimTask(request, client);
			return true;
		}
		if (request.mainType == 85) {
			return friends(request, client);
		}
		if (request.mainType == 48 && request.subType == 56) {
			takePrize(request, client);
			return true;
		}
		if (request.mainType == 54 && request.subType == 1) {
			ranking(request, client);
			return true;
		}
		if (request.mainType == 48 && request.subType == 9) {
			playerDetail(request, client);
			return true;
		}
		return false;
	}

	/**
	 * 查看玩家 (48/9 → 48/10): 服务器知道的任何玩家（示例玩家、帮派里的示例成员、别的账号和自己的角色），
	 * 他本人和他的同伴, 每个为 Pet.load 读的记录；不认识的玩家为0个
	 */
	private void playerDetail(UWAPSegment request, ClientSession client) throws IOException {
		int id = request.readInt();
		Object[] p = samplePlayer(id);
		GuildDispatcher.Member m = GuildDispatcher.member(id);
		String account = accountOf(client, id);
		Role role = null;
		int sex = 1;
		Vector<Object[]> companions = new Vector<Object[]>();
		if (account != null) {
			role = client.getServer().roles.get(account);
			sex = 0;
			companions = role.companions;
		} else if (p != null || m != null) {
			role = new Role(p != null ? (String) p[1] : m.name);
			role.level = p != null ? ((Integer) p[2]).intValue() : m.level;
			sex = p != null ? ((Integer) p[3]).intValue() : 1;
			companions.addElement(CompanionDispatcher.COMPANIONS[id % 3]);
		}
		UWAPSegment answer = client.reply(request, 10);
		if (role == null) {
			answer.writeInt(0);
		} else {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(id);
			dos.writeInt(0);
			dos.writeUTF(role.name);
			dos.writeInt(1);
			dos.writeUTF("武将");
			dos.writeByte(sex);
			dos.writeInt(role.level);
			dos.writeLong(role.exp);
			dos.writeLong(Role.levelUpExp(role.level));
			dos.writeInt(3);
			dos.writeUTF("");
			dos.writeUTF("");
			// 属性随等级，代码同角色自己的属性
			int[][] attrs = role.attributes();
			dos.writeByte(attrs.length);
			for (int i = 0; i < attrs.length; i++) {
				dos.writeByte(attrs[i][0]);
				dos.writeInt(attrs[i][1]);
			}
			// 没有神兽、装备和命运; 头像
			dos.write(new byte[3]);
			dos.writeInt(1);
			answer.writeInt(1 + companions.size());
			answer.writeBytes(bos.toByteArray());
			for (int i = 0; i < companions.size(); i++) {
				answer.writeBytes(CompanionDispatcher.pet(id * 10 + i, companions.elementAt(i)));
			}
		}
		client.send(answer);
	}

	/** 服务器上的其他玩家：id, 名字, 等级, 性别(0女1男), VIP, 竞技场排名, 帮派, 铜钱 */
	static final Object[][] PLAYERS = {
		{ 90001, "云中子", 32, 1, 3, 8, "昆仑", 52000 },
		{ 90002, "碧霄", 28, 0, 1, 15, "", 31000 },
		{ 90003, "赵公明", 40, 1, 5, 3, "", 88000 },
	};

	/** 好友赠送的体力 */
	static final int FRIEND_POWER = 5;

	/** 体力赠送状态：可赠送、已领取或已赠送、可领取 */
	static final int POWER_SEND = 0;
	static final int POWER_DONE = 1;
	static final int POWER_GET = 2;

	/** 玩家的好友、申请、屏蔽名单（玩家id），好友的体力赠送状态 */
	static class Friends {
		Vector<Integer>[] lists;
		Hashtable<Integer, Integer> power = new Hashtable<Integer, Integer>();

		@SuppressWarnings("unchecked")
		Friends() {
			lists = new Vector[] { new Vector<Integer>(), new Vector<Integer>(), new Vector<Integer>() };
			// 新玩家收到云中子的好友申请
			lists[1].addElement(90001);
		}
	}

	private static Hashtable<String, Friends> friends = new Hashtable<String, Friends>();

	private static synchronized Friends friendsOf(String account) {
		Friends f = friends.get(account);
		if (f == null) {
			f = new Friends();
			friends.put(account, f);
		}
		return f;
	}

	private static Object[] samplePlayer(int id) {
		for (int i = 0; i < PLAYERS.length; i++) {
			if (((Integer) PLAYERS[i][0]).intValue() == id) {
				return PLAYERS[i];
			}
		}
		return null;
	}

	/** 角色id对应的账号，没有时为null */
	private static String accountOf(ClientSession client, int id) {
		synchronized (client.getServer().roles) {
			for (String account : client.getServer().roles.keySet()) {
				if (client.getServer().talritiaIdOf(account) == id) {
					return account;
				}
			}
		}
		return null;
	}

	/** 按名字找玩家id，找不到为-1 */
	private static int playerIdOf(ClientSession client, String name) {
		for (int i = 0; i < PLAYERS.length; i++) {
			if (PLAYERS[i][1].equals(name)) {
				return ((Integer) PLAYERS[i][0]).intValue();
			}
		}
		synchronized (client.getServer().roles) {
			for (String account : client.getServer().roles.keySet()) {
				if (client.getServer().roles.get(account).name.equals(name)) {
					return (int) client.getServer().talritiaIdOf(account);
				}
			}
		}
		return -1;
	}

	/** 好友列表中的一项：id, VIP, 名字, 等级, 竞技场排名, 帮派, 蓝钻, 蓝钻等级, 性别, 在线(0), 职业, 品质, 帮派头衔, 剩余切磋次数, 体力状态, 标志 */
	private static byte[] friendData(ClientSession client, int id, int powerState) throws IOException {
		Object[] p = samplePlayer(id);
		String name;
		int level;
		int sex = 1;
		int vip = 0;
		int rank = 0;
		String guild = "";
		if (p != null) {
			name = (String) p[1];
			level = ((Integer) p[2]).intValue();
			sex = ((Integer) p[3]).intValue();
			vip = ((Integer) p[4]).intValue();
			rank = ((Integer) p[5]).intValue();
			guild = (String) p[6];
		} else {
			String account = accountOf(client, id);
			Role role = client.getServer().roles.get(account);
			name = role.name;
			level = role.level;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(id);
		dos.writeInt(vip);
		dos.writeUTF(name);
		dos.writeInt(level);
		dos.writeInt(rank);
		dos.writeUTF(guild);
		dos.writeByte(0);
		dos.writeByte(0);
		dos.writeByte(sex);
		dos.writeByte(0);
		dos.writeInt(1);
		dos.writeInt(1);
		dos.writeUTF(guild.equals("") ? "" : "帮众");
		dos.writeByte(3);
		dos.writeByte(powerState);
		dos.writeByte(0);
		return bos.toByteArray();
	}

	private boolean friends(UWAPSegment request, ClientSession client) throws IOException {
		Friends f = friendsOf(client.account);
		switch (request.subType) {
		case 1: {
			// 85/1 (名单类型) → 85/2 类型, 数量, 每人的数据
			byte type = request.readByte();
			UWAPSegment answer = client.reply(request, 2);
			answer.writeByte(type);
			answer.writeShort((short) f.lists[type].size());
			for (int i = 0; i < f.lists[type].size(); i++) {
				int id = f.lists[type].elementAt(i).intValue();
				Integer power = f.power.get(id);
				answer.writeBytes(friendData(client, id, type == 0 && power != null ? power.intValue() : -1));
			}
			client.send(answer);
			return true;
		}
		case 3: {
			// 85/3 (名字) 申请加好友 → 85/4 结果，对方是在这个服务器上的玩家时进入他的申请名单
			String name = request.readString();
			int id = playerIdOf(client, name);
			if (id < 0 || id == client.talritiaId) {
				client.send(client.error(request, "没有这个玩家"));
				return true;
			}
			if (f.lists[0].contains(id)) {
				client.send(client.error(request, name + "已经是你的好友"));
				return true;
			}
			String account = accountOf(client, id);
			if (account != null) {
				Friends other = friendsOf(account);
				Integer me = Integer.valueOf((int) client.talritiaId);
				if (!other.lists[1].contains(me) && !other.lists[2].contains(me)) {
					other.lists[1].addElement(me);
				}
			}
			UWAPSegment answer = client.reply(request, 4);
			answer.writeByte((byte) 0);
			client.send(answer);
			return true;
		}
		case 5: {
			// 85/5 (id) 同意申请 → 85/6 id；别的玩家送的体力可领取
			int id = request.readInt();
			if (!f.lists[1].removeElement(Integer.valueOf(id))) {
				client.send(client.error(request, "没有这个申请"));
				return true;
			}
			f.lists[0].addElement(id);
			String account = accountOf(client, id);
			if (account != null) {
				Friends other = friendsOf(account);
				Integer me = Integer.valueOf((int) client.talritiaId);
				if (!other.lists[0].contains(me)) {
					other.lists[0].addElement(me);
					other.power.put(me, POWER_SEND);
				}
				f.power.put(id, POWER_SEND);
			} else {
				f.power.put(id, POWER_GET);
			}
			UWAPSegment answer = client.reply(request, 6);
			answer.writeInt(id);
			client.send(answer);
			return true;
		}
		case 7: {
			// 85/7 (id, 名单类型) 删除好友、拒绝申请、取消屏蔽 → 85/8 id, 类型
			int id = request.readInt();
			byte type = request.readByte();
			boolean removed = f.lists[type].removeElement(Integer.valueOf(id));
			if (type == 0) {
				f.power.remove(id);
			}
			UWAPSegment answer = client.reply(request, 8);
			answer.writeInt(removed ? id : -1);
			answer.writeByte(type);
			client.send(answer);
			return true;
		}
		case 18: {
			// 85/18 (id, 确认) 屏蔽 → 85/19 结果：屏蔽好友要先确认(-2)，成功时为id
			int id = request.readInt();
			byte level = request.readByte();
			Integer key = Integer.valueOf(id);
			int result;
			if (f.lists[0].contains(key) && level == 0) {
				result = -2;
			} else {
				f.lists[0].removeElement(key);
				f.lists[1].removeElement(key);
				f.power.remove(key);
				if (!f.lists[2].contains(key)) {
					f.lists[2].addElement(key);
				}
				result = id;
			}
			UWAPSegment answer = client.reply(request, 19);
			answer.writeInt(result);
			client.send(answer);
			return true;
		}
		case 20:
		case 22: {
			// 85/20 (id) 赠送体力 → 85/21；85/22 (id) 领取好友送的体力 → 85/23, 48/16 体力；都回新的状态和提示
			int id = request.readInt();
			Integer state = f.power.get(id);
			int expected = request.subType == 20 ? POWER_SEND : POWER_GET;
			if (state == null || state.intValue() != expected) {
				client.send(client.error(request, request.subType == 20 ? "今天已经赠送过了" : "没有可领取的体力"));
				return true;
			}
			f.power.put(id, POWER_DONE);
			String info;
			if (request.subType == 20) {
				String account = accountOf(client, id);
				if (account != null) {
					friendsOf(account).power.put(Integer.valueOf((int) client.talritiaId), POWER_GET);
				}
				info = "赠送了" + FRIEND_POWER + "点体力";
			} else {
				client.role.physicalPower += FRIEND_POWER;
				client.role.pushProperties(request, client, 8, Integer.valueOf(FRIEND_POWER));
				info = "获得" + FRIEND_POWER + "点体力";
			}
			UWAPSegment answer = client.reply(request, request.subType + 1);
			answer.writeByte((byte) POWER_DONE);
			answer.writeString(info);
			client.send(answer);
			return true;
		}
		}
		return false;
	}

	/**
	 * 玩家身上的任务，登录时(48/8 的任务列表)和任务开启(52/1)时下发：short 数量, 每个任务的数据
	 */
	public static void writeTasks(UWAPSegment seg, String account) throws IOException {
		State s = stateOf(account);
		seg.writeShort((short) s.order.size());
		for (int i = 0; i < s.order.size(); i++) {
			seg.writeBytes(taskData(s, s.order.elementAt(i)));
		}
	}

	private static byte[] taskData(State s, int id) throws IOException {
		Object[] t = task(id);
		boolean finished = s.finished(id);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(id);
		dos.writeByte(0);
		dos.writeInt(1);
		dos.writeByte(finished ? 3 : 1);
		dos.writeUTF((String) t[1]);
		dos.writeUTF((String) t[2]);
		dos.writeUTF((String) t[3]);
		dos.writeShort(((Integer) t[4]).intValue());
		dos.writeBoolean(true);

		dos.writeByte(1);
		dos.writeInt(1);
		dos.writeByte(((Integer) t[5]).intValue());
		dos.writeBoolean(finished);
		dos.writeByte(((Integer) t[7]).intValue());
		dos.writeInt(((Integer) t[8]).intValue());
		dos.writeUTF("");
		dos.writeUTF((String) t[6]);
		dos.writeInt(((Integer) t[9]).intValue());
		dos.writeInt(s.tasks.get(id).intValue());

		dos.writeByte(2);
		dos.writeByte(1);
		dos.writeInt(((Integer) t[11]).intValue());
		dos.writeByte(0);
		dos.writeInt(((Integer) t[12]).intValue());
		return bos.toByteArray();
	}

	/**
	 * 打赢普通关卡的一场战斗：打完小关卡的最后一个进度就是通关了这个小关卡，要求通关它的任务随之前进 → 52/4
	 * 任务id、条件id、已完成数量、条件完成、任务完成
	 */
	static void stageWon(UWAPSegment request, ClientSession client, int passId) throws IOException {
		if ((passId & 0xff) != BattleDispatcher.PROGRESSES) {
			return;
		}
		State s = stateOf(client.account);
		Integer instance = Integer.valueOf(passId >> 8);
		if (!s.cleared.contains(instance)) {
			s.cleared.addElement(instance);
		}
		for (int i = 0; i < s.order.size(); i++) {
			int id = s.order.elementAt(i).intValue();
			Object[] t = task(id);
			if (((Integer) t[5]).intValue() != CONDITION_CLEAR_STAGE || !t[14].equals(instance) || s.finished(id)) {
				continue;
			}
			s.tasks.put(id, s.tasks.get(id).intValue() + 1);
			UWAPSegment progress = client.reply(request, 4);
			progress.mainType = 52;
			progress.writeInt(id);
			progress.writeInt(1);
			progress.writeInt(s.tasks.get(id).intValue());
			progress.writeBoolean(s.finished(id));
			progress.writeBoolean(s.finished(id));
			client.send(progress);
		}
	}

	static Object[] guide(int taskId) {
		for (int i = 0; i < GUIDES.length; i++) {
			if (((Integer) GUIDES[i][0]).intValue() == taskId) {
				return GUIDES[i];
			}
		}
		return null;
	}

	/** 任务引导(触发类型2)：先是一段对话，再指向主菜单的任务按钮，结束时打开任务界面 */
	private static byte[] guideData(Object[] g) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(2);
		dos.writeInt(((Integer) g[0]).intValue());
		dos.writeInt(2);
		writeGuideContent(dos, ((Integer) g[1]).intValue(), (String) g[2], (String) g[3], "", "", "");
		writeGuideContent(dos, -1, "", "", "gridMenuUI", "button_mtask", (String) g[4]);
		return bos.toByteArray();
	}

	private static void writeGuideContent(DataOutputStream dos, int photoId, String photoName, String content,
			String linkContainer, String linkWidget, String tip) throws IOException {
		dos.writeInt(photoId);
		dos.writeUTF(photoName);
		dos.writeInt(1);
		dos.writeUTF(content);
		dos.writeUTF(linkContainer);
		dos.writeUTF(linkWidget);
		dos.writeUTF("");
		dos.writeByte(0);
		dos.writeUTF(tip);
		dos.writeUTF("");
	}

	/** 52/2 (任务id)：领取奖励 → 52/3 关闭任务, 48/16 铜钱和经验, 52/1 开启下一个任务 */
	private void claimTask(UWAPSegment request, ClientSession client) throws IOException {
		int id = request.readInt();
		State s = stateOf(client.account);
		if (!s.tasks.containsKey(id)) {
			client.send(client.error(request, "没有这个任务"));
			return;
		}
		if (!s.finished(id)) {
			client.send(client.error(request, "任务尚未完成"));
			return;
		}
		Object[] t = task(id);
		s.tasks.remove(id);
		s.order.removeElement(Integer.valueOf(id));
		int money = ((Integer) t[11]).intValue();
		client.role.money += money;

		UWAPSegment close = client.reply(request, 3);
		close.writeInt(id);
		client.send(close);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(1);
		dos.writeByte(2);
		dos.writeByte(PRO_PLAYER_MONEY);
		dos.writeInt(money);
		dos.writeByte(PRO_PLAYER_TOTALMONEY);
		dos.writeLong(client.role.money);
		UWAPSegment prize = new UWAPSegment((byte) 48, (byte) 16);
		prize.srcId = request.dstId;
		prize.dstId = request.srcId;
		prize.talritiaId = client.talritiaId;
		prize.sessionId = client.sessionId;
		prize.writeShort((short) 1);
		prize.writeBytes(bos.toByteArray());
		client.send(prize);
		client.role.gainExp(request, client, ((Integer) t[12]).intValue());

		int next = ((Integer) t[13]).intValue();
		if (next != 0) {
			s.open(next);
			UWAPSegment open = client.reply(request, 1);
			open.writeShort((short) 1);
			open.writeBytes(taskData(s, next));
			Object[] g = guide(next);
			if (g != null) {
				open.writeShort((short) 1);
				open.writeBytes(guideData(g));
			} else {
				open.writeShort((short) 0);
			}
			client.send(open);
		}
	}

	/** 55/2 (频道, 私聊对象, 内容) → 55/1，聊天消息回给说话的人 */
	private void chat(UWAPSegment request, ClientSession client) throws IOException {
		int channel = request.readInt();
		String dstName = request.readString();
		String context = request.readString();
		UWAPSegment msg = client.reply(request, 1);
		msg.writeInt((int) client.talritiaId);
		msg.writeString(client.account);
		if (channel == CHANNEL_PRIVATE) {
			msg.writeInt(0);
			msg.writeString(dstName);
		} else {
			msg.writeInt(CHANNEL_WORLD);
			msg.writeString("");
		}
		msg.writeString(ItemDispatcher.chatLink(client, context));
		msg.writeInt((int) client.talritiaId);
		msg.writeInt(1);
		msg.writeByte((byte) 1);
		msg.writeByte((byte) 0);
		msg.writeByte((byte) 0);
		msg.writeByte((byte) 0);
		msg.writeString("");
		msg.writeString("");
		client.send(msg);
	}

	/** 奖励：标题, 说明, 铜钱, 元宝 */
	static final Object[] NEWCOMER_PRIZE = { "新手礼包", "欢迎来到天朝，这是给新来的你的见面礼。", 2000, 20 };

	/** 系统邮件：来源类型(-15), 内容 */
	static final String WELCOME_MAIL = "欢迎来到天朝！有不明白的地方可以问问师父姜子牙。";
	static final int MAIL_SYSTEM = -15;

	/** 玩家未领取的奖励 */
	private static Hashtable<String, Vector<Object[]>> prizes = new Hashtable<String, Vector<Object[]>>();

	private static synchronized Vector<Object[]> prizesOf(String account) {
		Vector<Object[]> v = prizes.get(account);
		if (v == null) {
			v = new Vector<Object[]>();
			v.addElement(NEWCOMER_PRIZE);
			prizes.put(account, v);
		}
		return v;
	}

	/** 登录后：系统邮件(55/1)和未领取的奖励(48/55) */
	static void pushMail(UWAPSegment request, ClientSession client) throws IOException {
		UWAPSegment mail = client.reply(request, 1);
		mail.mainType = 55;
		mail.writeInt(0);
		mail.writeString("");
		mail.writeInt(MAIL_SYSTEM);
		mail.writeString("");
		mail.writeString(WELCOME_MAIL);
		mail.writeInt(0);
		mail.writeInt(0);
		mail.writeByte((byte) 0);
		mail.writeByte((byte) 0);
		mail.writeByte((byte) 0);
		mail.writeByte((byte) 0);
		mail.writeString("");
		mail.writeString("");
		client.send(mail);
		pushPrizes(request, client);
	}

	/** 48/55：奖励数量(byte), 每个奖励：类型6(资源), 标题, 说明, 铜钱、元宝、声望、体力、兽魂 */
	private static void pushPrizes(UWAPSegment request, ClientSession client) throws IOException {
		Vector<Object[]> v = prizesOf(client.account);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(v.size());
		for (int i = 0; i < v.size(); i++) {
			Object[] p = v.elementAt(i);
			dos.writeInt(6);
			dos.writeUTF((String) p[0]);
			dos.writeUTF((String) p[1]);
			dos.writeInt(((Integer) p[2]).intValue());
			dos.writeInt(((Integer) p[3]).intValue());
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(0);
		}
		UWAPSegment seg = client.reply(request, 55);
		seg.mainType = 48;
		seg.writeBytes(bos.toByteArray());
		client.send(seg);
	}

	/** 48/56 (奖励序号) 领取 → 48/16 铜钱和元宝, 48/55 剩下的奖励, 48/57 结果 */
	private void takePrize(UWAPSegment request, ClientSession client) throws IOException {
		int index = request.readInt();
		Vector<Object[]> v = prizesOf(client.account);
		UWAPSegment result = client.reply(request, 57);
		if (index < 0 || index >= v.size()) {
			result.writeByte((byte) 1);
			result.writeString("奖励已经领取过了");
			client.send(result);
			return;
		}
		Object[] p = v.elementAt(index);
		v.removeElementAt(index);
		client.role.addMoney(request, client, ((Integer) p[2]).intValue());
		client.role.addCurrency(request, client, ((Integer) p[3]).intValue());
		pushPrizes(request, client);
		result.writeByte((byte) 0);
		result.writeString("");
		client.send(result);
	}

	/** 排行榜：id, 名字 */
	static final int RANK_LEVEL = 101;
	static final int RANK_MONEY = 102;
	static final String[] RANK_NAMES = { "等级榜", "财富榜" };
	static final int[] RANK_IDS = { RANK_LEVEL, RANK_MONEY };

	/** 54/1 (榜id，-1为第一个) → 54/2 榜id, 各榜名字和id, 标签样式, 列名和列样式, 名次表（服务器上所有玩家） */
	private void ranking(UWAPSegment request, ClientSession client) throws IOException {
		int type = request.readInt();
		if (type != RANK_MONEY) {
			type = RANK_LEVEL;
		}
		Vector<Object[]> rows = new Vector<Object[]>();
		for (int i = 0; i < PLAYERS.length; i++) {
			rows.addElement(new Object[] { PLAYERS[i][0], PLAYERS[i][1], PLAYERS[i][4], PLAYERS[i][2], PLAYERS[i][7] });
		}
		synchronized (client.getServer().roles) {
			for (String account : client.getServer().roles.keySet()) {
				Role r = client.getServer().roles.get(account);
				rows.addElement(new Object[] { Integer.valueOf((int) client.getServer().talritiaIdOf(account)), r.name, 0,
						r.level, Integer.valueOf((int) r.money) });
			}
		}
		final int column = type == RANK_LEVEL ? 3 : 4;
		Collections.sort(rows, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				return ((Integer) b[column]).intValue() - ((Integer) a[column]).intValue();
			}
		});
		UWAPSegment answer = client.reply(request, 2);
		answer.writeInt(type);
		answer.writeInt(RANK_NAMES.length);
		for (int i = 0; i < RANK_NAMES.length; i++) {
			answer.writeString(RANK_NAMES[i]);
		}
		answer.writeInt(RANK_IDS.length);
		for (int i = 0; i < RANK_IDS.length; i++) {
			answer.writeInt(RANK_IDS[i]);
		}
		answer.writeBytes(new byte[] { 0, 1 });
		answer.writeBytes(new byte[] { 18 });
		String[] columns = type == RANK_LEVEL ? new String[] { "VIP", "名字", "等级" }
				: new String[] { "VIP", "名字", "等级", "铜钱" };
		answer.writeInt(columns.length);
		for (int i = 0; i < columns.length; i++) {
			answer.writeString(columns[i]);
		}
		byte[] norms = new byte[columns.length * 4];
		for (int i = 0; i < columns.length; i++) {
			norms[i * 4 + 1] = 1;
			norms[i * 4 + 3] = 0;
		}
		answer.writeBytes(norms);
		answer.writeShort((short) rows.size());
		for (int i = 0; i < rows.size(); i++) {
			Object[] r = rows.elementAt(i);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(((Integer) r[0]).intValue());
			dos.writeByte(i + 1);
			dos.writeInt(((Integer) r[2]).intValue());
			dos.writeUTF((String) r[1]);
			dos.writeShort(((Integer) r[3]).intValue());
			dos.writeInt(((Integer) r[column]).intValue());
			dos.writeInt(0);
			dos.writeByte(0);
			answer.writeBytes(bos.toByteArray());
		}
		client.send(answer);
	}
}

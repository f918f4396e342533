/* Stand-in for the game's server (not rebuilt): answers the requests of the guild jobs (guild 122, guild activities 82,
 * guild war, its bets, bet records, reports and prizes 80) with a few sample guilds (two more on another server for the
 * cross-server war) and the guilds the players create, join, leave and take over. Each account's war moves on one
 * stage each time the role comes back to it: a bet round is fought by the guilds' strength and its bets are paid. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

public class GuildDispatcher implements Dispatcher {

	public static final int CREATE_LEVEL = 1;

	public static final long CREATE_MONEY = 5000;

	public static final int APPLY_LEVEL = 1;

	/** 帮派活动：名称, 参加条件, 奖励 */
	static final String[][] ACTIVITIES = {
		{ "帮派篝火", "帮派1级，每晚20点", "经验" },
		{ "帮派试炼", "帮派3级", "铜钱" },
	};

	static final int[] ACTIVITY_LEVEL = { 1, 3 };

	/** 捐献的三档：第一档花铜钱，后两档花元宝；奖励为“帮贡:帮派经验” */
	static final long[] DONATE_COST = { 1000, 20, 100 };

	static final int[] DONATE_DONATE = { 10, 50, 300 };

	static final int[] DONATE_EXP = { 10, 50, 300 };

	static final int MAX_LEVEL = 10;

	/** 帮派战的三份冠军奖励：物品id、名称，由帮主发给成员 */
	/** 帮派战下注的铜钱 */
	static final int BET_MONEY = 1000;

	static final Object[][] PRIZES = { { 3001, "帮派宝箱" }, { 3002, "银锭" }, { 3003, "强化石" } };

	/** 退出帮派时带走的帮贡（百分比） */
	static final int LEAVE_DONATE_PERCENT = 50;

	/** 帮主多少天没上线可以被弹劾，帮贡前几名可以弹劾，弹劾花的铜钱 */
	static final int IMPEACH_DAYS = 7;

	static final int IMPEACH_RANK = 3;

	static final int IMPEACH_MONEY = 10000;

	static class Member {
		int id;
		String name;
		int level;
		long donateAll;
		long donateToday;
		/** 几天没上线 */
		int offlineDays;

		Member(int id, String name, int level, long donateAll) {
			this.id = id;
			this.name = name;
			this.level = level;
			this.donateAll = donateAll;
		}
	}

	static class Guild {
		int id;
		String name;
		int level;
		long exp;
		String bulletin = "";
		Vector<Member> members = new Vector<Member>();
		Vector<Member> applicants = new Vector<Member>();
		String[] prizeWinners = { "", "", "" };

		Guild(int id, String name, int level, long exp) {
			this.id = id;
			this.name = name;
			this.level = level;
			this.exp = exp;
		}

		Member master() {
			return members.elementAt(0);
		}

		int maxMembers() {
			return 10 + level * 5;
		}
	}

	/** 一个账号看到的帮派战：80/2的阶段、离开过帮战界面没有、打过的比赛 */
	static class War {
		int state;
		/** 退出帮战界面（80/9）或去看战报（80/7）过，再打开帮战（80/1）时帮战往下走一个阶段 */
		boolean left;
		/** 八强、四强、半决赛、决赛四轮的比赛：胜者id、负者id、比赛id */
		Vector<int[]>[] rounds = new Vector[] { new Vector<int[]>(), new Vector<int[]>(), new Vector<int[]>(),
				new Vector<int[]>() };
	}

	static class State {
		boolean donatedToday;
		int guildId;
		int playerId;
	}

	private Vector<Guild> guilds = new Vector<Guild>();

	/** 跨服帮派战里别的服务器的帮派 */
	private Vector<Guild> otherGuilds = new Vector<Guild>();

	private Hashtable<String, State> states = new Hashtable<String, State>();

	private int nextGuildId = 4;

	/** 本轮帮派战、跨服帮派战每个账号押注的帮派 */
	private Hashtable<String, Integer>[] bets = new Hashtable[] { new Hashtable<String, Integer>(),
			new Hashtable<String, Integer>() };

	/** 帮派战、跨服帮派战每个账号看到的帮派战 */
	private Hashtable<String, War>[] wars = new Hashtable[] { new Hashtable<String, War>(),
			new Hashtable<String, War>() };

	/** 战报的回放按战斗玩法打 */
	private BattleDispatcher battles = new BattleDispatcher();

	/** 最近启动的服务端的帮派：帮派改名卡查找 */
	private static GuildDispatcher current;

	/** 玩家所在的帮派，没有时为null */
	static Guild guildOf(ClientSession client) {
		return current.guildOf(current.stateOf(client).guildId);
	}

	/** 帮派里或申请入帮的人（跨服帮派战的帮派也算），找不到时为null */
	static Member member(int id) {
		Vector<Guild> all = new Vector<Guild>(current.guilds);
		all.addAll(current.otherGuilds);
		for (int i = 0; i < all.size(); i++) {
			Member m = find(all.elementAt(i).members, id);
			if (m == null) {
				m = find(all.elementAt(i).applicants, id);
			}
			if (m != null) {
				return m;
			}
		}
		return null;
	}

	/** 有帮派用着这个名字 */
	static boolean guildNamed(String name) {
		for (int i = 0; i < current.guilds.size(); i++) {
			if (current.guilds.elementAt(i).name.equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** 帮派战、跨服帮派战每个账号的下注记录：说明、时间 */
	private Hashtable<String, Vector<Object[]>>[] betRecords = new Hashtable[] {
			new Hashtable<String, Vector<Object[]>>(), new Hashtable<String, Vector<Object[]>>() };

	public GuildDispatcher() {
		current = this;
		Guild g = new Guild(1, "青龙帮", 3, 1200);
		g.members.addElement(new Member(20001, "龙傲天", 35, 5000));
		g.members.addElement(new Member(20002, "白小飞", 28, 1200));
		g.members.addElement(new Member(20003, "风清扬", 22, 300));
		guilds.addElement(g);
		g = new Guild(2, "白虎堂", 2, 400);
		g.members.addElement(new Member(20004, "虎啸林", 30, 2000));
		g.master().offlineDays = 10;
		g.members.addElement(new Member(20005, "李逍遥", 18, 100));
		guilds.addElement(g);
		g = new Guild(3, "朱雀门", 1, 50);
		g.members.addElement(new Member(20006, "火凤凰", 20, 600));
		guilds.addElement(g);
		g = new Guild(101, "玄武盟", 4, 300);
		g.members.addElement(new Member(30001, "石敢当", 40, 6000));
		g.members.addElement(new Member(30002, "柳如烟", 33, 2500));
		otherGuilds.addElement(g);
		g = new Guild(102, "麒麟阁", 2, 800);
		g.members.addElement(new Member(30003, "萧十一", 29, 1800));
		otherGuilds.addElement(g);
	}

	private State stateOf(ClientSession client) {
		State s = states.get(client.account);
		if (s == null) {
			s = new State();
			s.playerId = (int) client.talritiaId;
			states.put(client.account, s);
		}
		return s;
	}

	/** 玩家的帮派状态；不是玩家（示例成员）时为空 */
	private State stateOfPlayer(int playerId) {
		for (State s : states.values()) {
			if (s.playerId == playerId) {
				return s;
			}
		}
		return null;
	}

	/** 自己所在的帮派，请求里的帮派id不是它时为空 */
	private Guild ownGuild(ClientSession client, int guildId) {
		Guild g = guildOf(stateOf(client).guildId);
		return g != null && g.id == guildId ? g : null;
	}

	private Guild guildOf(int id) {
		for (int i = 0; i < guilds.size(); i++) {
			if (guilds.elementAt(i).id == id) {
				return guilds.elementAt(i);
			}
		}
		return null;
	}

	/** 客户端有时送帮派 id，有时送帮主 id（查看别的帮派时） */
	private Guild guildOfOrMaster(int id) {
		Guild g = guildOf(id);
		for (int i = 0; g == null && i < guilds.size(); i++) {
			if (guilds.elementAt(i).master().id == id) {
				g = guilds.elementAt(i);
			}
		}
		return g;
	}

	private static Member find(Vector<Member> list, int id) {
		for (int i = 0; i < list.size(); i++) {
			if (list.elementAt(i).id == id) {
				return list.elementAt(i);
			}
		}
		return null;
	}

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (client.account == null) {
			return false;
		}
		if (request.mainType == 122) {
			switch (request.subType) {
			case 1:
				create(request, client);
				return true;
			case 3:
				if (request.readInt() == 1) {
					list(request, client);
				} else {
					Guild g = guildOf(stateOf(client).guildId);
					if (g == null) {
						client.send(client.error(request, "你还没有加入帮派"));
					} else {
						info(request, client, g);
					}
				}
				return true;
			case 8:
				apply(request, client);
				return true;
			case 10:
				approve(request, client);
				return true;
			case 11:
				page(request, client);
				return true;
			case 17:
				leave(request, client);
				return true;
			case 19:
				kick(request, client);
				return true;
			case 45:
				impeach(request, client, true);
				return true;
			case 48:
				impeach(request, client, false);
				return true;
			case 16: {
				Guild g = guildOfOrMaster(request.readInt());
				if (g == null) {
					client.send(client.error(request, "帮派不存在"));
				} else {
					info(request, client, g);
				}
				return true;
			}
			case 21: {
				Guild g = guildOf(request.readInt());
				if (g != null && g.master().id == (int) client.talritiaId) {
					g.bulletin = request.readString();
				}
				return true;
			}
			case 23: {
				Guild g = guildOf(request.readInt());
				if (g == null || find(g.members, (int) client.talritiaId) == null) {
					client.send(client.error(request, "你不是该帮派成员"));
				} else {
					contribution(request, client, g);
				}
				return true;
			}
			case 25:
				donate(request, client);
				return true;
			case 43:
				hall(request, client);
				return true;
			}
		} else if (request.mainType == 80) {
			switch (request.subType) {
			case 1:
				war(request, client);
				return true;
			case 3:
				warGuildInfo(request, client);
				return true;
			case 5:
				reports(request, client);
				return true;
			case 7:
				replay(request, client);
				return true;
			case 10:
				betRecord(request, client);
				return true;
			case 9:
				warOf(client, request.readInt()).left = true;
				return true;
			case 12:
				prizes(request, client);
				return true;
			case 14:
				prizeMembers(request, client);
				return true;
			case 17:
				bet(request, client);
				return true;
			case 19:
				givePrize(request, client);
				return true;
			}
		} else if (request.mainType == 82) {
			switch (request.subType) {
			case 1:
				activities(request, client);
				return true;
			case 3:
			case 5: {
				// 询问（82/4）和参加（82/6）：帮派等级够、活动在进行时可以参加，参加后前往活动
				int id = request.readInt();
				Guild g = guildOf(stateOf(client).guildId);
				UWAPSegment answer = client.reply(request, request.subType + 1);
				if (g == null || g.level < ACTIVITY_LEVEL[id - 1]) {
					answer.writeByte((byte) 0);
					answer.writeString("帮派等级达到" + ACTIVITY_LEVEL[id - 1] + "级才能参加" + ACTIVITIES[id - 1][0]);
				} else if (id == 1) {
					answer.writeByte((byte) 0);
					answer.writeString(ACTIVITIES[id - 1][0] + "尚未开始，请在活动时间内参加");
				} else {
					answer.writeByte((byte) 1);
					answer.writeString(request.subType == 3 ? "是否前往参加" + ACTIVITIES[id - 1][0] + "？" : "");
				}
				client.send(answer);
				return true;
			}
			}
		}
		return false;
	}

	/** 122/3(1) → 122/4：全部帮派一次发下，客户端自己分页 */
	private void list(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		int applied = 0;
		for (int i = 0; i < guilds.size(); i++) {
			if (find(guilds.elementAt(i).applicants, (int) client.talritiaId) != null) {
				applied++;
			}
		}
		UWAPSegment answer = client.reply(request, 4);
		answer.writeInt(guilds.size());
		answer.writeInt((guilds.size() + 4) / 5);
		answer.writeInt(1);
		answer.writeInt(applied);
		answer.writeLong(CREATE_MONEY);
		answer.writeInt(s.guildId != 0 ? 1 : 0);
		answer.writeInt(CREATE_LEVEL);
		answer.writeInt(APPLY_LEVEL);
		answer.writeShort((short) guilds.size());
		for (int i = 0; i < guilds.size(); i++) {
			Guild g = guilds.elementAt(i);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(g.id);
			dos.writeUTF(g.name);
			dos.writeInt(g.level);
			dos.writeInt(g.master().id);
			dos.writeUTF(g.master().name);
			dos.writeInt(g.master().id);
			dos.writeInt(g.members.size());
			dos.writeInt(g.maxMembers());
			dos.writeInt(find(g.applicants, (int) client.talritiaId) != null ? 2 : 0);
			dos.writeInt(1);
			answer.writeBytes(bos.toByteArray());
		}
		client.send(answer);
	}

	/** 122/1 → 122/2：扣钱建帮，玩家成为帮主 */
	private void create(UWAPSegment request, ClientSession client) throws IOException {
		String name = request.readString();
		State s = stateOf(client);
		if (s.guildId != 0) {
			client.send(client.error(request, "你已经有帮派了"));
			return;
		}
		for (int i = 0; i < guilds.size(); i++) {
			if (guilds.elementAt(i).name.equals(name)) {
				client.send(client.error(request, "帮派名称已存在"));
				return;
			}
		}
		if (client.role.money < CREATE_MONEY) {
			client.send(client.error(request, "铜钱不足"));
			return;
		}
		Guild g = new Guild(nextGuildId++, name, 1, 0);
		g.members.addElement(new Member((int) client.talritiaId, client.role.name, client.role.level, 0));
		guilds.addElement(g);
		for (int i = 0; i < guilds.size(); i++) {
			Member m = find(guilds.elementAt(i).applicants, (int) client.talritiaId);
			if (m != null) {
				guilds.elementAt(i).applicants.removeElement(m);
			}
		}
		s.guildId = g.id;
		client.role.addMoney(request, client, (int) -CREATE_MONEY);
		sampleApplicants(g);

		UWAPSegment answer = client.reply(request, 2);
		answer.writeInt(g.id);
		answer.writeString(g.name);
		answer.writeString("帮主");
		answer.writeInt(1);
		client.send(answer);
	}

	/** 服务器上没有帮派、也还没申请的示例玩家申请加入新建的帮派 */
	private void sampleApplicants(Guild g) {
		for (int i = 0; i < SocialDispatcher.PLAYERS.length; i++) {
			Object[] p = SocialDispatcher.PLAYERS[i];
			int id = ((Integer) p[0]).intValue();
			if (p[6].equals("") && !inAnyGuild(id, true)) {
				g.applicants.addElement(new Member(id, (String) p[1], ((Integer) p[2]).intValue(), 0));
			}
		}
	}

	/** 是哪个帮派的成员（或申请人） */
	private boolean inAnyGuild(int id, boolean applied) {
		for (int i = 0; i < guilds.size(); i++) {
			if (find(guilds.elementAt(i).members, id) != null
					|| applied && find(guilds.elementAt(i).applicants, id) != null) {
				return true;
			}
		}
		return false;
	}

	/** 122/8 → 122/9：加入帮派的申请人名单 */
	private void apply(UWAPSegment request, ClientSession client) throws IOException {
		Guild g = guildOf(request.readInt());
		State s = stateOf(client);
		if (g == null) {
			client.send(client.error(request, "帮派不存在"));
			return;
		}
		if (s.guildId != 0) {
			client.send(client.error(request, "你已经有帮派了"));
			return;
		}
		if (g.members.size() >= g.maxMembers()) {
			client.send(client.error(request, "该帮派人数已满"));
			return;
		}
		if (find(g.applicants, (int) client.talritiaId) == null) {
			g.applicants.addElement(new Member((int) client.talritiaId, client.role.name, client.role.level, 0));
		}
		UWAPSegment answer = client.reply(request, 9);
		answer.writeInt(g.id);
		answer.writeInt(1);
		client.send(answer);
	}

	/** 122/3(2)、122/16 → 122/5：帮派信息、全部成员和申请人 */
	private void info(UWAPSegment request, ClientSession client, Guild g) throws IOException {
		UWAPSegment answer = client.reply(request, 5);
		answer.writeInt(g.id);
		answer.writeInt(g.level);
		answer.writeString(g.name);
		answer.writeString(g.master().name);
		answer.writeLong(g.exp);
		answer.writeLong(g.level * 1000L);
		answer.writeInt(g.members.size());
		answer.writeInt(g.maxMembers());
		answer.writeString(g.bulletin);

		byte[] online = writeMembers(answer, client, g, 0, g.members.size());

		int a = g.applicants.size();
		answer.writeInt(a);
		answer.writeInt(5);
		answer.writeInt(0);
		writeApplicants(answer, g, 0, a);

		answer.writeInt(LEAVE_DONATE_PERCENT);
		answer.writeByte((byte) (g.members.size() > 1 ? 1 : 0));
		answer.writeBytes(online);
		client.send(answer);
	}

	/** 成员总数、每页人数、页码和从from起n个成员的资料；返回他们的在线状态 */
	private byte[] writeMembers(UWAPSegment answer, ClientSession client, Guild g, int from, int n) throws IOException {
		answer.writeInt(g.members.size());
		answer.writeInt(5);
		answer.writeInt(from / 5);
		int[] ids = new int[n];
		int[] levels = new int[n];
		String[] names = new String[n];
		long[] donateAll = new long[n];
		long[] donateToday = new long[n];
		String[] lastLogin = new String[n];
		int[] jobs = new int[n];
		String[] jobNames = new String[n];
		byte[] online = new byte[n];
		for (int i = 0; i < n; i++) {
			Member m = g.members.elementAt(from + i);
			ids[i] = m.id;
			levels[i] = m.level;
			names[i] = m.name;
			donateAll[i] = m.donateAll;
			donateToday[i] = m.donateToday;
			lastLogin[i] = m.offlineDays == 0 ? "今天" : m.offlineDays + "天前";
			jobs[i] = from + i == 0 ? 1 : 3;
			jobNames[i] = from + i == 0 ? "帮主" : "帮众";
			online[i] = (byte) (m.id == (int) client.talritiaId ? 1 : 0);
		}
		answer.writeInts(ids);
		answer.writeInts(levels);
		answer.writeStrings(names);
		answer.writeLongs(donateAll);
		answer.writeLongs(donateToday);
		answer.writeStrings(lastLogin);
		answer.writeBytes(new byte[n]);
		answer.writeInts(jobs);
		answer.writeBytes(new byte[n]);
		answer.writeStrings(jobNames);
		return online;
	}

	/** 从from起a个申请人的资料 */
	private void writeApplicants(UWAPSegment answer, Guild g, int from, int a) throws IOException {
		int[] aIds = new int[a];
		String[] aNames = new String[a];
		int[] aLevels = new int[a];
		String[] aDates = new String[a];
		for (int i = 0; i < a; i++) {
			Member m = g.applicants.elementAt(from + i);
			aIds[i] = m.id;
			aNames[i] = m.name;
			aLevels[i] = m.level;
			aDates[i] = "今天";
		}
		answer.writeInts(aIds);
		answer.writeStrings(aNames);
		answer.writeInts(aLevels);
		answer.writeInts(new int[a]);
		answer.writeStrings(aDates);
		answer.writeBytes(new byte[a]);
		answer.writeInts(new int[a]);
	}

	/** 122/11（帮派、2 成员或 3 申请人、页码）→ 122/13、122/14：这一页的成员或申请人 */
	private void page(UWAPSegment request, ClientSession client) throws IOException {
		Guild g = guildOfOrMaster(request.readInt());
		int type = request.readInt();
		int page = request.readInt();
		if (g == null) {
			client.send(client.error(request, "帮派不存在"));
			return;
		}
		Vector<Member> list = type == 2 ? g.members : g.applicants;
		int from = Math.min(page * 5, list.size());
		int n = Math.min(5, list.size() - from);
		if (type == 2) {
			UWAPSegment answer = client.reply(request, 13);
			answer.writeBytes(writeMembers(answer, client, g, from, n));
			client.send(answer);
		} else {
			UWAPSegment answer = client.reply(request, 14);
			answer.writeInt(list.size());
			answer.writeInt(5);
			answer.writeInt(page);
			writeApplicants(answer, g, from, n);
			client.send(answer);
		}
	}

	/** 122/10（帮派、申请人、1 同意 2 拒绝）→ 122/9；同意时申请人入帮，成员名单重发（122/13） */
	private void approve(UWAPSegment request, ClientSession client) throws IOException {
		Guild g = ownGuild(client, request.readInt());
		int applicantId = request.readInt();
		int flag = request.readInt();
		if (g == null || g.master().id != (int) client.talritiaId) {
			client.send(client.error(request, "只有帮主才能审批申请"));
			return;
		}
		Member m = find(g.applicants, applicantId);
		State other = stateOfPlayer(applicantId);
		if (m == null) {
			client.send(client.error(request, "该申请已经处理过了"));
			return;
		}
		if (flag == 1 && (other != null ? other.guildId != 0 : inAnyGuild(applicantId, false))) {
			g.applicants.removeElement(m);
			client.send(client.error(request, m.name + "已经加入别的帮派了"));
			return;
		}
		if (flag == 1 && g.members.size() >= g.maxMembers()) {
			client.send(client.error(request, "帮派人数已满"));
			return;
		}
		g.applicants.removeElement(m);
		if (flag == 1) {
			for (int i = 0; i < guilds.size(); i++) {
				Member a = find(guilds.elementAt(i).applicants, applicantId);
				if (a != null) {
					guilds.elementAt(i).applicants.removeElement(a);
				}
			}
			g.members.addElement(m);
			if (other != null) {
				other.guildId = g.id;
			}
		}
		UWAPSegment answer = client.reply(request, 9);
		answer.writeInt(applicantId);
		answer.writeInt(flag);
		client.send(answer);
		if (flag == 1) {
			UWAPSegment members = client.reply(request, 13);
			members.writeBytes(writeMembers(members, client, g, 0, g.members.size()));
			client.send(members);
		}
	}

	/** 122/17 → 122/18：退出帮派，带走一半帮贡；帮主退出时帮主之位传给下一名成员，最后一人退出时帮派解散 */
	private void leave(UWAPSegment request, ClientSession client) throws IOException {
		Guild g = ownGuild(client, request.readInt());
		Member me = g == null ? null : find(g.members, (int) client.talritiaId);
		UWAPSegment answer = client.reply(request, 18);
		answer.writeInt(g == null ? 0 : g.id);
		if (me == null) {
			answer.writeInt(0);
			answer.writeLong(0);
			client.send(answer);
			return;
		}
		g.members.removeElement(me);
		if (g.members.isEmpty()) {
			guilds.removeElement(g);
		}
		stateOf(client).guildId = 0;
		answer.writeInt(1);
		answer.writeLong(me.donateAll * LEAVE_DONATE_PERCENT / 100);
		client.send(answer);
	}

	/** 122/19（成员、帮派）→ 122/20：帮主把成员踢出帮派，成员带走一半帮贡 */
	private void kick(UWAPSegment request, ClientSession client) throws IOException {
		int playerId = request.readInt();
		Guild g = ownGuild(client, request.readInt());
		Member m = g == null ? null : find(g.members, playerId);
		boolean ok = m != null && g.master().id == (int) client.talritiaId && m != g.master();
		if (ok) {
			g.members.removeElement(m);
			State other = stateOfPlayer(playerId);
			if (other != null) {
				other.guildId = 0;
			}
		}
		UWAPSegment answer = client.reply(request, 20);
		answer.writeInt(playerId);
		answer.writeInt(g == null ? 0 : g.id);
		answer.writeInt(ok ? 1 : 0);
		answer.writeLong(ok ? m.donateAll * LEAVE_DONATE_PERCENT / 100 : 0);
		client.send(answer);
	}

	/**
	 * 122/48 → 122/49 能否弹劾帮主；122/45 → 122/46 弹劾：帮主多日没上线时，帮贡前几名的成员花铜钱成为帮主。
	 * 122/46 之后客户端接着读弹劾信息，两者写法相同。
	 */
	private void impeach(UWAPSegment request, ClientSession client, boolean doIt) throws IOException {
		Guild g = ownGuild(client, request.readInt());
		Member me = g == null ? null : find(g.members, (int) client.talritiaId);
		if (me == null) {
			client.send(client.error(request, "你不是该帮派成员"));
			return;
		}
		int rank = 1;
		for (int i = 0; i < g.members.size(); i++) {
			if (g.members.elementAt(i) != me && g.members.elementAt(i).donateAll > me.donateAll) {
				rank++;
			}
		}
		boolean canImpeach = g.master().offlineDays >= IMPEACH_DAYS && me != g.master();
		boolean qualified = rank <= IMPEACH_RANK;
		UWAPSegment answer = client.reply(request, doIt ? 46 : 49);
		if (doIt) {
			boolean ok = canImpeach && qualified && client.role.money >= IMPEACH_MONEY;
			if (ok) {
				client.role.addMoney(request, client, -IMPEACH_MONEY);
				g.members.removeElement(me);
				g.members.insertElementAt(me, 0);
				canImpeach = false;
			}
			answer.writeInt(g.id);
			answer.writeInt(ok ? 1 : 0);
		}
		answer.writeInt(g.id);
		answer.writeInt(canImpeach ? 1 : 0);
		answer.writeInt(qualified ? 1 : 0);
		answer.writeInt(IMPEACH_MONEY);
		answer.writeInt(IMPEACH_DAYS);
		answer.writeInt(IMPEACH_RANK);
		client.send(answer);
	}

	/** 122/43 → 122/44：帮派场景的数据 */
	private void hall(UWAPSegment request, ClientSession client) throws IOException {
		Guild g = guildOf(stateOf(client).guildId);
		UWAPSegment answer = client.reply(request, 44);
		answer.writeInt(request.readInt());
		answer.writeInt(g == null ? 0 : g.level);
		answer.writeInts(new int[] { 0, 10, 20 });
		answer.writeInt(3);
		answer.writeLong(g == null ? 0 : find(g.members, (int) client.talritiaId).donateAll);
		answer.writeString(guilds.elementAt(0).name);
		answer.writeByte((byte) (g == null ? 0 : 1));
		client.send(answer);
	}

	/** 82/1 → 82/2：帮派活动列表，帮派等级够的可以点“参加” */
	private void activities(UWAPSegment request, ClientSession client) throws IOException {
		Guild g = guildOf(stateOf(client).guildId);
		UWAPSegment answer = client.reply(request, 2);
		answer.writeShort((short) ACTIVITIES.length);
		for (int i = 0; i < ACTIVITIES.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(i + 1);
			dos.writeUTF(ACTIVITIES[i][0]);
			dos.writeUTF(ACTIVITIES[i][1]);
			dos.writeUTF(ACTIVITIES[i][2]);
			dos.writeByte(g != null && g.level >= ACTIVITY_LEVEL[i] ? 1 : 0);
			answer.writeBytes(bos.toByteArray());
		}
		client.send(answer);
	}

	/** 122/23 → 122/24：自己的帮贡、帮派等级和三档捐献；每天只能捐一次 */
	private void contribution(UWAPSegment request, ClientSession client, Guild g) throws IOException {
		State s = stateOf(client);
		UWAPSegment answer = client.reply(request, 24);
		answer.writeInt(g.id);
		answer.writeLong(find(g.members, (int) client.talritiaId).donateAll);
		answer.writeInt(g.level);
		answer.writeLong(g.level * 1000L - g.exp);
		String[] prizes = new String[DONATE_COST.length];
		for (int i = 0; i < prizes.length; i++) {
			prizes[i] = DONATE_DONATE[i] + ":" + DONATE_EXP[i];
		}
		answer.writeInts(new int[] { 1, 2, 3 });
		answer.writeLongs(DONATE_COST);
		answer.writeStrings(prizes);
		answer.writeInt(s.donatedToday ? 1 : 0);
		answer.writeInt(MAX_LEVEL);
		client.send(answer);
	}

	/** 122/25 → 122/42（0 成功，1 元宝不足），再发铜钱/元宝、帮贡的变化和新的捐献信息 */
	private void donate(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		Guild g = guildOf(request.readInt());
		int level = request.readInt();
		if (g == null || find(g.members, (int) client.talritiaId) == null || level < 1 || level > DONATE_COST.length) {
			client.send(client.error(request, "你不是该帮派成员"));
			return;
		}
		if (s.donatedToday) {
			client.send(client.error(request, "今天已经捐献过了"));
			return;
		}
		int i = level - 1;
		UWAPSegment answer = client.reply(request, 42);
		answer.writeInt(g.id);
		if (i == 0 ? client.role.money < DONATE_COST[i] : client.role.currency < DONATE_COST[i]) {
			if (i == 0) {
				client.send(client.error(request, "铜钱不足"));
				return;
			}
			answer.writeInt(1);
			client.send(answer);
			return;
		}
		Role r = client.role;
		if (i == 0) {
			r.money -= DONATE_COST[i];
			r.pushProperties(request, client, 1, Integer.valueOf((int) -DONATE_COST[i]), 22, Long.valueOf(r.money), 19,
					Integer.valueOf(DONATE_DONATE[i]));
		} else {
			r.currency -= DONATE_COST[i];
			r.pushProperties(request, client, 15, Integer.valueOf((int) -DONATE_COST[i]), 19,
					Integer.valueOf(DONATE_DONATE[i]));
		}
		s.donatedToday = true;
		Member m = find(g.members, (int) client.talritiaId);
		m.donateAll += DONATE_DONATE[i];
		m.donateToday += DONATE_DONATE[i];
		if (g.level < MAX_LEVEL) {
			g.exp += DONATE_EXP[i];
			if (g.exp >= g.level * 1000L) {
				g.exp -= g.level * 1000L;
				g.level++;
			}
		}
		answer.writeInt(0);
		client.send(answer);
		contribution(request, client, g);
	}

	/**
	 * 80/1 → 80/2：本周帮派战（跨服战还有别的服务器的帮派）的阶段、参战帮派、各轮的胜者和冠军。离开过帮战界面再打开时往下走
	 * 一个阶段：下注的一轮开打，开打的一轮公布结果、下一轮下注，决赛之后公布冠军（帮派战10，跨服帮派战0）
	 */
	private void war(UWAPSegment request, ClientSession client) throws IOException {
		int type = request.readInt();
		Vector<Guild> list = warGuilds(type);
		War w = warOf(client, type);
		int end = type == 0 ? 10 : 0;
		if (w.left && w.state != end) {
			if (w.state % 2 == 0) {
				fightRound(request, client, type, w, (w.state - 2) / 2);
			}
			w.state = w.state == 9 ? end : w.state + 1;
		}
		w.left = false;
		UWAPSegment answer = client.reply(request, 2);
		answer.writeByte((byte) type);
		answer.writeLong(0);
		answer.writeInt(w.state);
		answer.writeShort((short) list.size());
		for (int i = 0; i < list.size(); i++) {
			Guild g = list.elementAt(i);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(g.id);
			dos.writeInt(i);
			dos.writeUTF(g.name);
			dos.writeLong(g.level * 1000L + g.exp);
			dos.writeUTF(serverOf(g));
			answer.writeBytes(bos.toByteArray());
		}
		for (int r = 0; r < w.rounds.length; r++) {
			answer.writeShort((short) w.rounds[r].size());
			for (int i = 0; i < w.rounds[r].size(); i++) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(bos);
				dos.writeInt(w.rounds[r].elementAt(i)[0]);
				dos.writeInt(w.rounds[r].elementAt(i)[2]);
				answer.writeBytes(bos.toByteArray());
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (w.state == end && w.rounds[3].size() > 0) {
			// 冠军帮派和帮主（玩家是职业1、性别0的主角形象）
			Guild g = warGuild(type, w.rounds[3].elementAt(0)[0]);
			Member m = g.master();
			boolean player = stateOfPlayer(m.id) != null;
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(g.id);
			dos.writeUTF(g.name);
			dos.writeInt(g.level);
			dos.writeUTF(m.name);
			dos.writeByte(player ? 0 : m.id % 2);
			dos.writeInt(player ? 1 : 1 + m.id % 3);
			dos.writeInt(0);
			dos.writeUTF(m.name);
		}
		answer.writeBytes(bos.toByteArray());
		client.send(answer);
	}

	private War warOf(ClientSession client, int type) {
		War w = wars[type].get(client.account);
		if (w == null) {
			w = new War();
			w.state = warState(warGuilds(type));
			wars[type].put(client.account, w);
		}
		return w;
	}

	/** 帮派的实力：帮派等级和成员的等级 */
	private static int strength(Guild g) {
		int s = g.level * 10;
		for (int i = 0; i < g.members.size(); i++) {
			s += g.members.elementAt(i).level;
		}
		return s;
	}

	/** 还没有输过 */
	private static boolean alive(War w, Guild g) {
		for (int r = 0; r < w.rounds.length; r++) {
			for (int i = 0; i < w.rounds[r].size(); i++) {
				if (w.rounds[r].elementAt(i)[1] == g.id) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 一轮的对阵，照客户端的对阵图：左边（双数位置）、右边（单数位置）从上往下分组，第一轮两个一组，以后每轮大一倍，决赛
	 * 全部一组；一组活着的两个帮派打一场，只剩一个的轮空。按组排好
	 */
	private Vector<Guild[]> pairs(War w, Vector<Guild> list, int round) {
		int shift = round - (warState(list) - 2) / 2 + 2;
		Guild[][] groups = new Guild[8][2];
		for (int j = 0; j < list.size(); j++) {
			Guild g = list.elementAt(j);
			int key = round == 3 ? 0 : (j >> shift) * 2 + (j & 1);
			if (alive(w, g) && key < groups.length) {
				groups[key][groups[key][0] == null ? 0 : 1] = g;
			}
		}
		Vector<Guild[]> pairs = new Vector<Guild[]>();
		for (int k = 0; k < groups.length; k++) {
			if (groups[k][1] != null) {
				pairs.addElement(groups[k]);
			}
		}
		return pairs;
	}

	/** 打一轮：实力强的（一样时先排的）胜；押注的帮派胜了得双倍铜钱，输了什么也没有，都记进下注记录 */
	private void fightRound(UWAPSegment request, ClientSession client, int type, War w, int round) throws IOException {
		Vector<Guild[]> pairs = pairs(w, warGuilds(type), round);
		for (int i = 0; i < pairs.size(); i++) {
			Guild[] p = pairs.elementAt(i);
			int win = strength(p[0]) >= strength(p[1]) ? 0 : 1;
			w.rounds[round].addElement(new int[] { p[win].id, p[1 - win].id, round * 16 + i + 1 });
		}
		Integer bet = bets[type].remove(client.account);
		if (bet != null) {
			Guild g = warGuild(type, bet.intValue());
			if (alive(w, g)) {
				client.role.addMoney(request, client, 2 * BET_MONEY);
				record(type, client, "押中" + g.name + "，获得" + 2 * BET_MONEY + "铜钱");
			} else {
				record(type, client, "押注的" + g.name + "落败，没有奖励");
			}
		}
	}

	/** 不能押注这个帮派的原因，能押注时为空：只有下注的阶段、本轮有比赛的帮派能押注 */
	private String betRefusal(ClientSession client, int type, Guild g) {
		War w = warOf(client, type);
		if (w.state < 2 || w.state > 8 || w.state % 2 != 0) {
			return "本轮下注已结束";
		}
		Vector<Guild[]> pairs = pairs(w, warGuilds(type), (w.state - 2) / 2);
		for (int i = 0; i < pairs.size(); i++) {
			if (pairs.elementAt(i)[0] == g || pairs.elementAt(i)[1] == g) {
				return null;
			}
		}
		return g.name + (alive(w, g) ? "本轮轮空" : "已被淘汰");
	}

	private int[] match(War w, int id) {
		for (int r = 0; r < w.rounds.length; r++) {
			for (int i = 0; i < w.rounds[r].size(); i++) {
				if (w.rounds[r].elementAt(i)[2] == id) {
					return w.rounds[r].elementAt(i);
				}
			}
		}
		return null;
	}

	/** 一场比赛的各场对战：两个帮派的成员依次上场（人少的一方轮流再上），等级高的（一样时胜方的）赢；每场的胜者、负者 */
	private Member[][] duels(int type, int[] match) {
		Guild a = warGuild(type, match[0]);
		Guild b = warGuild(type, match[1]);
		Member[][] duels = new Member[Math.max(a.members.size(), b.members.size())][];
		for (int i = 0; i < duels.length; i++) {
			Member x = a.members.elementAt(i % a.members.size());
			Member y = b.members.elementAt(i % b.members.size());
			duels[i] = x.level >= y.level ? new Member[] { x, y } : new Member[] { y, x };
		}
		return duels;
	}

	/** 80/5（类型、比赛id）→ 80/6：比赛的战报，每场的战斗id（比赛id*100+场次）、“胜者胜负者”的名字、负者 */
	private void reports(UWAPSegment request, ClientSession client) throws IOException {
		int type = request.readInt();
		int id = request.readInt();
		int[] m = match(warOf(client, type), id);
		Member[][] duels = m == null ? new Member[0][] : duels(type, m);
		UWAPSegment answer = client.reply(request, 6);
		answer.writeInt(id);
		answer.writeShort((short) duels.length);
		for (int i = 0; i < duels.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(id * 100 + i);
			dos.writeUTF(duels[i][0].name + "胜" + duels[i][1].name);
			dos.writeUTF(duels[i][1].name);
			answer.writeBytes(bos.toByteArray());
		}
		client.send(answer);
	}

	/** 80/7（类型、战斗id）→ 49/2：回放一场对战（战斗类型5），胜者在左边；看完回到帮战时帮战往下走 */
	private void replay(UWAPSegment request, ClientSession client) throws IOException {
		int type = request.readInt();
		int battleId = request.readInt();
		War w = warOf(client, type);
		w.left = true;
		int[] m = match(w, battleId / 100);
		Member[][] duels = m == null ? new Member[0][] : duels(type, m);
		if (battleId % 100 >= duels.length) {
			client.send(client.error(request, "没有这场战报"));
			return;
		}
		Member[] d = duels[battleId % 100];
		BattleDispatcher.Side[] sides = { new BattleDispatcher.Side(), new BattleDispatcher.Side() };
		for (int i = 0; i < 2; i++) {
			sides[i].add(4, d[i].name, 100 + 20 * d[i].level, 30 + 5 * d[i].level, 0xffffff80 | (1 << 1), d[i].level);
		}
		UWAPSegment battle = client.reply(request, 7);
		battle.mainType = 49;
		battles.fight(battle, client, sides[0], sides[1], (byte) 5, 1, "");
	}

	/** 帮派战（0）是本服的帮派，跨服帮派战（1）再加上别的服务器的帮派 */
	private Vector<Guild> warGuilds(int type) {
		Vector<Guild> list = new Vector<Guild>(guilds);
		if (type == 1) {
			list.addAll(otherGuilds);
		}
		return list;
	}

	private Guild warGuild(int type, int id) {
		Vector<Guild> list = warGuilds(type);
		for (int i = 0; i < list.size(); i++) {
			if (list.elementAt(i).id == id) {
				return list.elementAt(i);
			}
		}
		return null;
	}

	private String serverOf(Guild g) {
		return GameServer.SERVER_NAMES[otherGuilds.contains(g) ? 1 : 0];
	}

	/** 80/12 → 80/13：本帮的帮派战奖励、已发给谁、开战时间和自己是否帮主 */
	private void prizes(UWAPSegment request, ClientSession client) throws IOException {
		Guild g = guildOf(stateOf(client).guildId);
		if (g == null) {
			client.send(client.error(request, "你还没有加入帮派"));
			return;
		}
		UWAPSegment answer = client.reply(request, 13);
		answer.writeShort((short) PRIZES.length);
		for (int i = 0; i < PRIZES.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.write(ShopDispatcher.goodsItem(i + 1, ((Integer) PRIZES[i][0]).intValue(), (String) PRIZES[i][1], 0, 0)
					.toBytes());
			dos.writeUTF(g.prizeWinners[i]);
			answer.writeBytes(bos.toByteArray());
		}
		answer.writeLong(lastWarTime());
		answer.writeByte((byte) (g.master().id == (int) client.talritiaId ? 1 : 0));
		client.send(answer);
	}

	/** 80/14 → 80/15：还没有得到奖励的成员 */
	private void prizeMembers(UWAPSegment request, ClientSession client) throws IOException {
		Guild g = guildOf(stateOf(client).guildId);
		if (g == null) {
			client.send(client.error(request, "你还没有加入帮派"));
			return;
		}
		Vector<Member> list = new Vector<Member>();
		for (int i = 0; i < g.members.size(); i++) {
			if (winnerIndex(g, g.members.elementAt(i).name) < 0) {
				list.addElement(g.members.elementAt(i));
			}
		}
		UWAPSegment answer = client.reply(request, 15);
		answer.writeShort((short) list.size());
		for (int i = 0; i < list.size(); i++) {
			Member m = list.elementAt(i);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(m.id);
			dos.writeUTF(m.name);
			dos.writeInt(0);
			dos.writeInt(m.level);
			answer.writeBytes(bos.toByteArray());
		}
		client.send(answer);
	}

	/** 80/19：帮主把一份奖励发给一名成员，没有应答 */
	private void givePrize(UWAPSegment request, ClientSession client) throws IOException {
		request.readInt();
		int index = request.readInt();
		int memberId = request.readInt();
		Guild g = guildOf(stateOf(client).guildId);
		if (g == null || g.master().id != (int) client.talritiaId) {
			client.send(client.error(request, "只有帮主才能发放奖励"));
			return;
		}
		Member m = find(g.members, memberId);
		if (m == null || index < 0 || index >= PRIZES.length || g.prizeWinners[index].length() > 0
				|| winnerIndex(g, m.name) >= 0) {
			client.send(client.error(request, "该奖励已经发放"));
			return;
		}
		g.prizeWinners[index] = m.name;
	}

	private static int winnerIndex(Guild g, String name) {
		for (int i = 0; i < g.prizeWinners.length; i++) {
			if (g.prizeWinners[i].equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/** 上一场帮派战：最近的周六20点 */
	private static long lastWarTime() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 20);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY || c.getTimeInMillis() > System.currentTimeMillis()) {
			c.add(Calendar.DAY_OF_MONTH, -1);
		}
		return c.getTimeInMillis();
	}

	/** 参战帮派越少，下注的轮次越靠后：16强、8强、半决赛、决赛 */
	private static int warState(Vector<Guild> list) {
		return list.size() > 8 ? 2 : list.size() > 4 ? 4 : list.size() > 2 ? 6 : 8;
	}

	/** 80/3 → 80/4：参战帮派的成员和本轮能否下注 */
	private void warGuildInfo(UWAPSegment request, ClientSession client) throws IOException {
		int type = request.readInt();
		Guild g = warGuild(type, request.readInt());
		if (g == null) {
			client.send(client.error(request, "帮派不存在"));
			return;
		}
		UWAPSegment answer = client.reply(request, 4);
		answer.writeInt(g.id);
		answer.writeInt(g.level);
		answer.writeString(g.name);
		answer.writeInt(g.master().id);
		answer.writeString(serverOf(g));
		answer.writeShort((short) g.members.size());
		for (int i = 0; i < g.members.size(); i++) {
			Member m = g.members.elementAt(i);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(m.id);
			dos.writeUTF(m.name);
			dos.writeInt(0);
			dos.writeInt(m.level);
			dos.writeInt(m.level * 100);
			dos.writeInt(i == 0 ? 0 : 1);
			answer.writeBytes(bos.toByteArray());
		}
		Integer bet = bets[type].get(client.account);
		String refusal = betRefusal(client, type, g);
		answer.writeByte((byte) (bet == null && refusal == null ? 1 : 0));
		answer.writeString(bet != null ? "你已押注" + warGuild(type, bet.intValue()).name
				: refusal != null ? refusal : "下注" + BET_MONEY + "铜钱，押中可得双倍");
		answer.writeInt(BET_MONEY);
		client.send(answer);
	}

	/** 80/17：押注一个帮派，扣铜钱，用提示告知结果 */
	private void bet(UWAPSegment request, ClientSession client) throws IOException {
		int type = request.readInt();
		Guild g = warGuild(type, request.readInt());
		if (g == null) {
			client.send(client.error(request, "帮派不存在"));
		} else if (bets[type].get(client.account) != null) {
			client.send(client.error(request, "本轮已经下过注了"));
		} else if (betRefusal(client, type, g) != null) {
			client.send(client.error(request, betRefusal(client, type, g)));
		} else if (client.role.money < BET_MONEY) {
			client.send(client.error(request, "铜钱不足"));
		} else {
			bets[type].put(client.account, Integer.valueOf(g.id));
			client.role.addMoney(request, client, -BET_MONEY);
			record(type, client, "押注" + g.name + "，花费" + BET_MONEY + "铜钱");
			client.send(client.error(request, "下注成功，你押注了" + g.name));
		}
	}

	/** 下注记录添一行 */
	private void record(int type, ClientSession client, String text) {
		Vector<Object[]> records = betRecords[type].get(client.account);
		if (records == null) {
			records = new Vector<Object[]>();
			betRecords[type].put(client.account, records);
		}
		records.addElement(new Object[] { text, Long.valueOf(System.currentTimeMillis()) });
	}

	/** 80/10（类型）→ 80/11：自己的下注记录 */
	private void betRecord(UWAPSegment request, ClientSession client) throws IOException {
		int type = request.readInt();
		Vector<Object[]> records = betRecords[type].get(client.account);
		UWAPSegment answer = client.reply(request, 11);
		answer.writeShort((short) (records == null ? 0 : records.size()));
		for (int i = 0; records != null && i < records.size(); i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeUTF((String) records.elementAt(i)[0]);
			dos.writeLong(((Long) records.elementAt(i)[1]).longValue());
			answer.writeBytes(bos.toByteArray());
		}
		client.send(answer);
	}
}

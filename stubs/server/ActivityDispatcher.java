/* Stand-in for the game's server (not rebuilt): daily sign-in (48/50-53, 48/90), the timed gift (48/47, 48/49), the
 * seven-day login prizes (124/20-22), the activity centre (124/1-5, 124/9 → 124/16, week activity 96/1 → 96/2) and the
 * daily activities list (48/62, pictures 48/60 → 48/61, activity stage 49/60 → 49/61), with each account's progress kept
 * here and the prizes paid into the role. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Hashtable;

import javax.imageio.ImageIO;

public class ActivityDispatcher implements Dispatcher {

	/** 签到奖励：累计签到天数、铜钱 */
	static final int[][] SIGN_PRIZES = { { 2, 2000 }, { 5, 5000 }, { 10, 10000 }, { 20, 20000 }, { 28, 50000 } };

	/** 每次签到得到的铜钱 */
	static final int SIGN_MONEY = 1000;

	/** 补签用的VIP特权 */
	static final int VIP_ID_FILL_SIGN = 26;

	/** 定时礼包：等待毫秒数、奖励类型（0 铜钱，3 元宝）、数量 */
	static final int[][] TIMED_GIFTS = { { 0, 0, 1000 }, { 5 * 60 * 1000, 0, 2000 }, { 15 * 60 * 1000, 3, 10 } };

	/** 七天登录每天的铜钱 */
	static final int[] SEVEN_DAY_MONEY = { 1000, 2000, 3000, 5000, 8000, 10000, 20000 };

	static final long DAY = 24L * 60 * 60 * 1000;

	static final int ACTIVITY_WEEK = 63;

	static final int ACTIVITY_SERIAL = 90;

	static final int ACTIVITY_EXCHANGE = 5;

	/** 活动中心的活动：id、类型（1 新服，4 特殊，5 兑换码，6 周常）、名称、内容、奖励说明、图标 */
	static final Object[][] ACTIVITIES = {
			{ 1, 1, "登录有礼", "活动期间每天登录，都可以领取当天的登录奖励。", "每天1000到7000铜钱", 1 },
			{ 2, 1, "冲级有礼", "等级达到要求，就可以领取冲级奖励。", "每档1000到10000铜钱", 4 },
			{ 3, 1, "充值有礼", "充值达到要求，就可以领取充值奖励。", "每档5000到50000铜钱", 5 },
			{ 4, 1, "累计充值", "活动期间累计充值达到要求，就可以领取奖励。", "每档5000到50000铜钱", 5 },
			{ ACTIVITY_EXCHANGE, 4, "材料兑换", "用背包里的材料兑换铜钱。", "每次1000到5000铜钱", 3 },
			{ ACTIVITY_WEEK, 6, "周末狂欢", "每周六、周日，副本掉落翻倍。", "双倍掉落", 2 },
			{ ACTIVITY_SERIAL, 5, "兑换码", "输入兑换码领取礼包。", "礼包", 3 } };

	/**
	 * 冲级有礼、充值有礼和累计充值：活动id、界面类、奖励种类（4 冲级，2 充值，5 累计充值）、条件的单位（0 为等级，否则为
	 * 一个单位的天币：充值有礼按元，1元为10天币）、每档的条件和铜钱
	 */
	static final Object[][] PRIZE_SHEETS = {
			{ 2, "com.talritia.loong.ui.frm.FrmActivityLevel", 4, 0,
					new int[][] { { 1, 1000 }, { 5, 2000 }, { 10, 5000 }, { 20, 10000 } } },
			{ 3, "com.talritia.loong.ui.frm.FrmActivityPay", 2, 10,
					new int[][] { { 10, 5000 }, { 50, 10000 }, { 100, 20000 }, { 500, 50000 } } },
			{ 4, "com.talritia.loong.ui.frm.FrmActivityAddUpPay", 5, 1,
					new int[][] { { 100, 5000 }, { 500, 10000 }, { 1000, 20000 }, { 5000, 50000 } } } };

	/** 材料兑换：兑换id、交出的物品编号、名称、数量、得到的铜钱、可兑换次数 */
	static final Object[][] EXCHANGES = { { 1, 102, "玄铁矿", 3, 5000, 1 }, { 2, 101, "小还丹", 1, 1000, 3 } };

	/** 登录有礼每天的铜钱 */
	static final int[] LOGIN_PRIZE_MONEY = { 1000, 2000, 3000, 4000, 5000, 6000, 7000 };

	/** 兑换码和兑换得到的铜钱 */
	static final String SERIAL_CODE = "LOONG2026";

	static final int SERIAL_MONEY = 8888;

	/** 日常活动：id、名称、说明、打开的界面类、开放的关卡进度（大关、小关、进度）、未开放提示、奖励说明 */
	static final Object[][] DAILY_ACTIVITIES = {
			{ 1, "天界寻宝", "每天可以去天界寻宝，护送宝物得到铜钱。", "com.talritia.loong.ui.frm.FrmFindGold",
					BattleDispatcher.globalId(1, 1, 1), "通关第1关后开放", "大量铜钱" },
			{ 2, "活动副本", "每天开放的活动副本，掉落稀有物品。", "com.talritia.loong.ui.frm.FrmActivityStage",
					BattleDispatcher.globalId(1, 1, 1), "通关第1关后开放", "稀有物品" },
			{ 3, "斗神殿", "每天挑战斗神殿，层数越高奖励越多。", "com.talritia.loong.ui.frm.FrmSwitchToClimbTowerFunction",
					BattleDispatcher.globalId(1, 1, 1), "通关第1关后开放", "铜钱和声望" },
			{ 4, "宝石寻宝", "每天寻找宝石，可以翻倍收获。", "com.talritia.loong.ui.frm.FrmSwitchToGemSeekFunction",
					BattleDispatcher.globalId(1, 1, 1), "通关第1关后开放", "宝石" },
			{ 5, "奇遇", "去历练中寻找奇遇。", "com.talritia.loong.ui.frm.FrmFindAdventure",
					BattleDispatcher.globalId(1, 1, 1), "通关第1关后开放", "奇遇奖励" },
			{ 6, "幸运抽奖", "每天转动幸运转盘抽取奖励。", "com.talritia.loong.ui.frm.FrmSwitchToLotteryFunction",
					BattleDispatcher.globalId(1, 1, 1), "通关第1关后开放", "随机奖励" } };

	/** 一个账号的活动进度 */
	static class State {
		int month;
		/** 本月已签到的日期 */
		boolean[] signed = new boolean[32];
		/** 每档签到奖励：0 未达到，1 可领取，2 已领取 */
		byte[] signPrizes = new byte[SIGN_PRIZES.length];
		int firstSignDay;
		int gift;
		long giftAt;
		long firstLogin;
		boolean[] sevenDays = new boolean[7];
		boolean[] loginPrizes = new boolean[LOGIN_PRIZE_MONEY.length];
		/** 领过的冲级、充值奖励：活动id/条件 */
		HashSet<String> sheetPrizes = new HashSet<String>();
		int[] exchanged = new int[EXCHANGES.length];
		HashSet<String> usedCodes = new HashSet<String>();
	}

	private static Hashtable<String, State> states = new Hashtable<String, State>();

	private static synchronized State stateOf(ClientSession client) {
		Calendar c = Calendar.getInstance();
		State s = states.get(client.account);
		if (s == null) {
			s = new State();
			s.month = c.get(Calendar.MONTH);
			s.firstLogin = System.currentTimeMillis();
			s.firstSignDay = today();
			states.put(client.account, s);
		}
		if (s.month != c.get(Calendar.MONTH)) {
			s.month = c.get(Calendar.MONTH);
			s.signed = new boolean[32];
			s.signPrizes = new byte[SIGN_PRIZES.length];
			s.firstSignDay = 1;
		}
		return s;
	}

	private static int today() {
		return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (client.role == null) {
			return false;
		}
		if (request.mainType == 48) {
			switch (request.subType) {
			case 47:
				takeGift(request, client);
				return true;
			case 51:
				sign(request, client, today());
				return true;
			case 53:
				takeSignPrize(request, client, request.readByte());
				return true;
			case 90:
				fillSign(request, client);
				return true;
			case 60:
				sendDailyPicture(request, client, request.readInt());
				return true;
			}
		} else if (request.mainType == 124) {
			switch (request.subType) {
			case 20:
				takeSevenDay(request, client, request.readByte());
				return true;
			case 2:
				join(request, client, request.readInt());
				return true;
			case 4:
				takePrize(request, client, request.readInt(), request.readInt(), request.readInt());
				return true;
			case 6:
				exchange(request, client, request.readInt(), request.readInt());
				return true;
			case 9:
				redeem(request, client, request.readInt(), request.readString());
				return true;
			}
		} else if (request.mainType == 49 && request.subType == 60) {
			UWAPSegment seg = client.reply(request, 61);
			seg.writeByte((byte) 0);
			seg.writeString("");
			client.send(seg);
			return true;
		} else if (request.mainType == 96 && request.subType == 1) {
			showWeek(request, client, request.readInt());
			return true;
		}
		return false;
	}

	/** 登录后推送签到、定时礼包和七天登录的状态 */
	static void pushAfterLogin(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		s.giftAt = System.currentTimeMillis() + (s.gift < TIMED_GIFTS.length ? TIMED_GIFTS[s.gift][0] : 0);
		pushSignState(request, client, s);
		pushGift(request, client, s);
		pushSevenDays(request, client, s);
		pushActivities(request, client, s);
		pushDailyActivities(request, client);
	}

	private static int signCount(State s) {
		int n = 0;
		for (int i = 1; i < s.signed.length; i++) {
			if (s.signed[i]) {
				n++;
			}
		}
		return n;
	}

	/** 本月内今天以前漏签的第一天，没有时为0 */
	private static int missedDay(State s) {
		for (int day = s.firstSignDay; day < today(); day++) {
			if (!s.signed[day]) {
				return day;
			}
		}
		return 0;
	}

	/** 48/50：本月天数、今天（已签为负）、签到次数、已签日期、奖励表、奖励状态、能否补签、补签次数 */
	private static void pushSignState(UWAPSegment request, ClientSession client, State s) throws IOException {
		int[] vip = client.role.vipInfos[VIP_ID_FILL_SIGN];
		int count = signCount(s);
		byte[] days = new byte[count];
		for (int day = 1, i = 0; day < s.signed.length; day++) {
			if (s.signed[day]) {
				days[i++] = (byte) day;
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(SIGN_PRIZES.length);
		for (int i = 0; i < SIGN_PRIZES.length; i++) {
			dos.writeInt(SIGN_PRIZES[i][0]);
			dos.writeInt(6);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(SIGN_PRIZES[i][1]);
			dos.writeInt(0);
			dos.writeInt(0);
		}
		UWAPSegment seg = client.reply(request, 50);
		seg.mainType = 48;
		seg.writeByte((byte) Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH));
		seg.writeByte((byte) (s.signed[today()] ? -today() : today()));
		seg.writeByte((byte) count);
		seg.writeBytes(days);
		seg.writeBytes(bos.toByteArray());
		seg.writeBytes(s.signPrizes.clone());
		seg.writeByte((byte) (missedDay(s) > 0 && vip[0] + vip[1] > 0 ? 0 : -1));
		seg.writeByte((byte) (vip[0] + vip[1]));
		client.send(seg);
	}

	/** 48/52：结果、原因、奖励类型（-1 无）、数量、物品 */
	private static void sendSignResult(UWAPSegment request, ClientSession client, int code, String reason, int prizeType,
			int count) throws IOException {
		UWAPSegment seg = client.reply(request, 52);
		seg.writeByte((byte) code);
		seg.writeString(reason);
		seg.writeByte((byte) prizeType);
		seg.writeInt(count);
		seg.writeBytes(new byte[0]);
		client.send(seg);
	}

	private static void sign(UWAPSegment request, ClientSession client, int day) throws IOException {
		State s = stateOf(client);
		if (s.signed[day]) {
			sendSignResult(request, client, 1, "今天已经签到过了", -1, 0);
			return;
		}
		s.signed[day] = true;
		int count = signCount(s);
		for (int i = 0; i < SIGN_PRIZES.length; i++) {
			if (s.signPrizes[i] == 0 && count >= SIGN_PRIZES[i][0]) {
				s.signPrizes[i] = 1;
			}
		}
		client.role.addMoney(request, client, SIGN_MONEY);
		pushSignState(request, client, s);
		sendSignResult(request, client, 0, "", 0, SIGN_MONEY);
	}

	/** 补签：先用免费次数，再用付费次数（扣元宝） */
	private void fillSign(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		int[] vip = client.role.vipInfos[VIP_ID_FILL_SIGN];
		int day = missedDay(s);
		if (day == 0) {
			sendSignResult(request, client, 1, "没有可以补签的日期", -1, 0);
			return;
		}
		if (vip[0] > 0) {
			vip[0]--;
		} else if (vip[1] <= 0) {
			sendSignResult(request, client, 1, "补签次数已用完", -1, 0);
			return;
		} else if (!client.role.addCurrency(request, client, -vip[2])) {
			sendSignResult(request, client, 1, "元宝不足", -1, 0);
			return;
		} else {
			vip[1]--;
		}
		client.role.pushVipInfos(request, client);
		sign(request, client, day);
	}

	private void takeSignPrize(UWAPSegment request, ClientSession client, int days) throws IOException {
		State s = stateOf(client);
		UWAPSegment seg = client.reply(request, 54);
		for (int i = 0; i < SIGN_PRIZES.length; i++) {
			if (SIGN_PRIZES[i][0] == days && s.signPrizes[i] == 1) {
				s.signPrizes[i] = 2;
				client.role.addMoney(request, client, SIGN_PRIZES[i][1]);
				pushSignState(request, client, s);
				seg.writeByte((byte) 0);
				seg.writeString("");
				client.send(seg);
				return;
			}
		}
		seg.writeByte((byte) 1);
		seg.writeString("签到天数不够，不能领取");
		client.send(seg);
	}

	/** 48/49：下一个定时礼包，今天领完时等待时间为-1 */
	private static void pushGift(UWAPSegment request, ClientSession client, State s) throws IOException {
		UWAPSegment seg = client.reply(request, 49);
		seg.mainType = 48;
		if (s.gift < TIMED_GIFTS.length) {
			seg.writeByte((byte) TIMED_GIFTS[s.gift][1]);
			seg.writeInt(TIMED_GIFTS[s.gift][2]);
			seg.writeInt((int) Math.max(0, s.giftAt - System.currentTimeMillis()));
		} else {
			seg.writeByte((byte) 0);
			seg.writeInt(0);
			seg.writeInt(-1);
		}
		seg.writeBytes(new byte[0]);
		client.send(seg);
	}

	private void takeGift(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		if (s.gift >= TIMED_GIFTS.length) {
			client.send(client.error(request, "今天的礼包已经领完了"));
			return;
		}
		if (System.currentTimeMillis() < s.giftAt) {
			client.send(client.error(request, "领取时间未到"));
			return;
		}
		int[] gift = TIMED_GIFTS[s.gift];
		if (gift[1] == 0) {
			client.role.addMoney(request, client, gift[2]);
		} else {
			client.role.addCurrency(request, client, gift[2]);
		}
		s.gift++;
		if (s.gift < TIMED_GIFTS.length) {
			s.giftAt = System.currentTimeMillis() + TIMED_GIFTS[s.gift][0];
		}
		pushGift(request, client, s);
	}

	/** 第几天登录，最多7 */
	private static int loginDay(State s) {
		return (int) Math.min(7, (System.currentTimeMillis() - s.firstLogin) / DAY + 1);
	}

	/** 124/22：今天是第几天、功能是否关闭、可领取数，每天的奖励和状态（0 未到，1 可领取，2 已领取） */
	private static void pushSevenDays(UWAPSegment request, ClientSession client, State s) throws IOException {
		int today = loginDay(s);
		int canTake = 0;
		boolean all = true;
		for (int day = 1; day <= 7; day++) {
			if (!s.sevenDays[day - 1] && day <= today) {
				canTake++;
			}
			all &= s.sevenDays[day - 1];
		}
		UWAPSegment seg = client.reply(request, 22);
		seg.mainType = 124;
		seg.writeByte((byte) today);
		seg.writeByte((byte) (all ? 1 : 0));
		seg.writeByte((byte) canTake);
		seg.writeShort((short) 7);
		for (int day = 1; day <= 7; day++) {
			int money = SEVEN_DAY_MONEY[day - 1];
			ItemDispatcher.Item bag = new ItemDispatcher.Item(9000 + day, 101, 1, money + "铜钱", 2, 1, "第" + day
					+ "天登录的奖励，领取后得到" + money + "铜钱");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeByte(1);
			dos.write(bag.toBytes());
			dos.writeByte(0);
			dos.writeByte(0);
			dos.writeByte(day);
			dos.writeByte(s.sevenDays[day - 1] ? 2 : day <= today ? 1 : 0);
			seg.writeBytes(bos.toByteArray());
		}
		client.send(seg);
	}

	private void takeSevenDay(UWAPSegment request, ClientSession client, int day) throws IOException {
		State s = stateOf(client);
		boolean ok = day >= 1 && day <= loginDay(s) && !s.sevenDays[day - 1];
		if (ok) {
			s.sevenDays[day - 1] = true;
			client.role.addMoney(request, client, SEVEN_DAY_MONEY[day - 1]);
			pushSevenDays(request, client, s);
		}
		UWAPSegment seg = client.reply(request, 21);
		seg.writeByte((byte) (ok ? 0 : 1));
		client.send(seg);
	}

	/** 登录有礼可领取的天数 */
	private static int loginPrizesToTake(State s) {
		int n = 0;
		for (int day = 1; day <= Math.min(loginDay(s), LOGIN_PRIZE_MONEY.length); day++) {
			if (!s.loginPrizes[day - 1]) {
				n++;
			}
		}
		return n;
	}

	/** 124/1：角标（1 只更新数据，不重开界面）、活动列表、可领取总数 */
	private static void pushActivities(UWAPSegment request, ClientSession client, State s) throws IOException {
		long now = System.currentTimeMillis();
		UWAPSegment seg = client.reply(request, 1);
		seg.mainType = 124;
		seg.writeByte((byte) 1);
		seg.writeShort((short) ACTIVITIES.length);
		int total = 0;
		for (int i = 0; i < ACTIVITIES.length; i++) {
			Object[] a = ACTIVITIES[i];
			int id = ((Integer) a[0]).intValue();
			int lingQu = id == 1 ? loginPrizesToTake(s) : sheetPrizesToTake(s, client.role, id);
			total += lingQu;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(id);
			dos.writeInt(((Integer) a[1]).intValue());
			dos.writeUTF((String) a[2]);
			dos.writeUTF((String) a[3]);
			dos.writeLong(now - DAY);
			dos.writeLong(now + 7 * DAY);
			dos.writeLong(now);
			dos.writeUTF("进行中");
			dos.writeUTF((String) a[4]);
			dos.writeInt(((Integer) a[5]).intValue());
			dos.writeInt(1);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(1);
			dos.writeInt(lingQu);
			seg.writeBytes(bos.toByteArray());
		}
		seg.writeInt(total);
		client.send(seg);
	}

	/** 登录有礼第day天的状态：-1 未到，0 可领取，2 已领取 */
	private static int loginPrizeState(State s, int day) {
		return s.loginPrizes[day - 1] ? 2 : day <= loginDay(s) ? 0 : -1;
	}

	/** 124/2 参加活动：回124/3，打开活动的奖励界面（登录有礼FrmActivityLogin，冲级有礼、充值有礼见PRIZE_SHEETS） */
	private void join(UWAPSegment request, ClientSession client, int id) throws IOException {
		if (id == ACTIVITY_EXCHANGE) {
			sendExchanges(request, client, stateOf(client));
			return;
		}
		Object[] sheet = sheet(id);
		if (sheet != null) {
			State s = stateOf(client);
			int[][] prizes = (int[][]) sheet[4];
			UWAPSegment seg = client.reply(request, 3);
			seg.writeInt(id);
			seg.writeInt(1);
			seg.writeString((String) sheet[1]);
			seg.writeShort((short) prizes.length);
			for (int i = 0; i < prizes.length; i++) {
				int state = sheetPrizeState(s, client.role, id, prizes[i][0]);
				seg.writeBytes(prizeRow(((Integer) sheet[2]).intValue(), prizes[i][0], 9300 + id * 10 + i,
						prizes[i][1], activity(id)[2] + "的奖励", state));
			}
			seg.writeInt(0);
			client.send(seg);
			return;
		}
		if (id != 1) {
			client.send(client.error(request, "活动未开放"));
			return;
		}
		State s = stateOf(client);
		UWAPSegment seg = client.reply(request, 3);
		seg.writeInt(id);
		seg.writeInt(1);
		seg.writeString("com.talritia.loong.ui.frm.FrmActivityLogin");
		seg.writeShort((short) LOGIN_PRIZE_MONEY.length);
		for (int day = 1; day <= LOGIN_PRIZE_MONEY.length; day++) {
			seg.writeBytes(prizeRow(3, day, 9100 + day, LOGIN_PRIZE_MONEY[day - 1], "第" + day + "天的登录奖励",
					loginPrizeState(s, day)));
		}
		seg.writeInt(0);
		client.send(seg);
	}

	/** 奖励界面的一档：奖励种类、条件值、一个铜钱礼包、已领次数、可领次数、状态（-1 未达到，0 可领取，2 已领取） */
	private static byte[] prizeRow(int index, int value, int itemId, int money, String desc, int state)
			throws IOException {
		ItemDispatcher.Item bag = new ItemDispatcher.Item(itemId, 101, 1, money + "铜钱", 2, 1, desc + "，领取后得到" + money
				+ "铜钱");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(index);
		dos.writeInt(value);
		dos.writeByte(1);
		dos.write(bag.toBytes());
		dos.writeByte(0);
		dos.writeByte(0);
		dos.writeInt(state == 2 ? 1 : 0);
		dos.writeInt(1);
		dos.writeInt(state);
		return bos.toByteArray();
	}

	private static Object[] sheet(int id) {
		for (int i = 0; i < PRIZE_SHEETS.length; i++) {
			if (((Integer) PRIZE_SHEETS[i][0]).intValue() == id) {
				return PRIZE_SHEETS[i];
			}
		}
		return null;
	}

	/** 冲级有礼、充值有礼一档的状态：-1 未达到，0 可领取，2 已领取 */
	private static int sheetPrizeState(State s, Role role, int id, int condition) {
		if (s.sheetPrizes.contains(id + "/" + condition)) {
			return 2;
		}
		int unit = ((Integer) sheet(id)[3]).intValue();
		boolean reached = unit == 0 ? role.level >= condition : role.totalCharge >= (long) condition * unit;
		return reached ? 0 : -1;
	}

	private static Object[] activity(int id) {
		for (int i = 0; i < ACTIVITIES.length; i++) {
			if (((Integer) ACTIVITIES[i][0]).intValue() == id) {
				return ACTIVITIES[i];
			}
		}
		return null;
	}

	private static int sheetPrizesToTake(State s, Role role, int id) {
		Object[] sheet = sheet(id);
		int n = 0;
		int[][] prizes = sheet == null ? new int[0][] : (int[][]) sheet[4];
		for (int i = 0; i < prizes.length; i++) {
			if (sheetPrizeState(s, role, id, prizes[i][0]) == 0) {
				n++;
			}
		}
		return n;
	}

	/** 124/4 领取登录有礼、冲级有礼、充值有礼：回124/5（活动id、奖励、天数或条件、结果 0 成功 1 失败、已领次数、领取状态） */
	private void takePrize(UWAPSegment request, ClientSession client, int id, int prize, int day)
			throws IOException {
		State s = stateOf(client);
		Object[] sheet = sheet(id);
		boolean ok;
		int state = -1;
		if (sheet != null) {
			int[][] prizes = (int[][]) sheet[4];
			int money = 0;
			for (int i = 0; i < prizes.length; i++) {
				if (prizes[i][0] == day) {
					money = prizes[i][1];
					state = sheetPrizeState(s, client.role, id, day);
				}
			}
			ok = state == 0;
			if (ok) {
				s.sheetPrizes.add(id + "/" + day);
				client.role.addMoney(request, client, money);
				state = 2;
			}
		} else {
			ok = id == 1 && day >= 1 && day <= LOGIN_PRIZE_MONEY.length && loginPrizeState(s, day) == 0;
			if (ok) {
				s.loginPrizes[day - 1] = true;
				client.role.addMoney(request, client, LOGIN_PRIZE_MONEY[day - 1]);
			}
			state = day >= 1 && day <= LOGIN_PRIZE_MONEY.length ? loginPrizeState(s, day) : -1;
		}
		UWAPSegment seg = client.reply(request, 5);
		seg.writeInt(id);
		seg.writeInt(prize);
		seg.writeInt(day);
		seg.writeInt(ok ? 0 : 1);
		seg.writeInt(ok ? 1 : 0);
		seg.writeInt(state);
		client.send(seg);
		if (ok) {
			pushActivities(request, client, s);
		}
	}

	/** 124/9 兑换码：每个账号每个兑换码只能用一次，成功回124/16 */
	private void redeem(UWAPSegment request, ClientSession client, int id, String code) throws IOException {
		State s = stateOf(client);
		if (id != ACTIVITY_SERIAL || !SERIAL_CODE.equalsIgnoreCase(code.trim())) {
			client.send(client.error(request, "兑换码无效"));
			return;
		}
		if (!s.usedCodes.add(SERIAL_CODE)) {
			client.send(client.error(request, "该兑换码已经使用过了"));
			return;
		}
		client.role.addMoney(request, client, SERIAL_MONEY);
		UWAPSegment seg = client.reply(request, 16);
		seg.writeByte((byte) 1);
		client.send(seg);
	}

	/** 96/1 周常活动：回96/2（标题、内容、奖励物品） */
	private void showWeek(UWAPSegment request, ClientSession client, int id) throws IOException {
		if (id != ACTIVITY_WEEK) {
			client.send(client.error(request, "活动未开放"));
			return;
		}
		Object[] a = activity(ACTIVITY_WEEK);
		ItemDispatcher.Item bag = new ItemDispatcher.Item(9200, 101, 1, "周末礼包", 2, 2, "周末狂欢的奖励");
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(1);
		dos.write(bag.toBytes());
		dos.writeByte(0);
		dos.writeByte(0);
		UWAPSegment seg = client.reply(request, 2);
		seg.writeString("#CBcffff00#CE" + a[2] + "#CB/c#CE");
		seg.writeString((String) a[3]);
		seg.writeBytes(bos.toByteArray());
		client.send(seg);
	}

	/** 48/62：日常活动列表 */
	private static void pushDailyActivities(UWAPSegment request, ClientSession client) throws IOException {
		UWAPSegment seg = client.reply(request, 62);
		seg.mainType = 48;
		seg.writeShort((short) DAILY_ACTIVITIES.length);
		for (int i = 0; i < DAILY_ACTIVITIES.length; i++) {
			Object[] a = DAILY_ACTIVITIES[i];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(((Integer) a[0]).intValue());
			dos.writeUTF((String) a[1]);
			dos.writeUTF((String) a[2]);
			dos.writeUTF((String) a[3]);
			dos.writeInt(((Integer) a[4]).intValue());
			dos.writeUTF((String) a[5]);
			dos.writeUTF((String) a[6]);
			seg.writeBytes(bos.toByteArray());
		}
		client.send(seg);
	}

	/** 48/61：日常活动的图片（PNG） */
	private void sendDailyPicture(UWAPSegment request, ClientSession client, int id) throws IOException {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(280, 80, BufferedImage.TYPE_INT_ARGB), "png", png);
		UWAPSegment seg = client.reply(request, 61);
		seg.writeInt(id);
		seg.writeBytes(png.toByteArray());
		client.send(seg);
	}

	/** 124/8：材料兑换的各项：得到的铜钱礼包、交出的物品、已兑换次数、可兑换次数和状态（-1 材料不够，0 可兑换，2 已换完） */
	private void sendExchanges(UWAPSegment request, ClientSession client, State s) throws IOException {
		UWAPSegment seg = client.reply(request, 8);
		seg.writeInt(ACTIVITY_EXCHANGE);
		seg.writeInt(1);
		seg.writeString("com.talritia.loong.ui.frm.FrmActivityExchange");
		seg.writeShort((short) EXCHANGES.length);
		for (int i = 0; i < EXCHANGES.length; i++) {
			Object[] e = EXCHANGES[i];
			int money = ((Integer) e[4]).intValue();
			int times = ((Integer) e[5]).intValue();
			ItemDispatcher.Item bag = new ItemDispatcher.Item(9400 + i, 101, 1, money + "铜钱", 2, 1, "兑换得到" + money + "铜钱");
			ItemDispatcher.Item stuff = new ItemDispatcher.Item(9410 + i, ((Integer) e[1]).intValue(),
					((Integer) e[3]).intValue(), (String) e[2], 2, 2, "兑换要交出的材料");
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(((Integer) e[0]).intValue());
			dos.writeByte(1);
			dos.write(bag.toBytes());
			dos.writeByte(0);
			dos.writeByte(0);
			dos.writeInt(1);
			dos.writeByte(1);
			dos.write(stuff.toBytes());
			dos.writeInt(s.exchanged[i]);
			dos.writeInt(times);
			dos.writeInt(exchangeState(s, client.role, i));
			seg.writeBytes(bos.toByteArray());
		}
		client.send(seg);
	}

	private static int exchangeState(State s, Role role, int i) {
		if (s.exchanged[i] >= ((Integer) EXCHANGES[i][5]).intValue()) {
			return 2;
		}
		return stuffOf(role, i) != null ? 0 : -1;
	}

	/** 背包里够兑换第i项的材料 */
	private static ItemDispatcher.Item stuffOf(Role role, int i) {
		for (int j = 0; j < role.inventory.bag.size(); j++) {
			ItemDispatcher.Item item = role.inventory.bag.elementAt(j);
			if (item.code == ((Integer) EXCHANGES[i][1]).intValue() && item.count >= ((Integer) EXCHANGES[i][3]).intValue()) {
				return item;
			}
		}
		return null;
	}

	/** 124/6 兑换：交出背包里的材料，得到铜钱；回124/7（活动id、兑换id、结果 0 成功 1 失败、已兑换次数、状态），背包重发 */
	private void exchange(UWAPSegment request, ClientSession client, int id, int exchangeId) throws IOException {
		State s = stateOf(client);
		Role role = client.role;
		int i = exchangeId - 1;
		boolean ok = id == ACTIVITY_EXCHANGE && i >= 0 && i < EXCHANGES.length && exchangeState(s, role, i) == 0;
		if (ok) {
			ItemDispatcher.Item stuff = stuffOf(role, i);
			stuff.count -= ((Integer) EXCHANGES[i][3]).intValue();
			if (stuff.count == 0) {
				role.inventory.bag.removeElement(stuff);
			}
			s.exchanged[i]++;
			role.addMoney(request, client, ((Integer) EXCHANGES[i][4]).intValue());
			ItemDispatcher.sendBagAndStorage(request, client, role.inventory);
		}
		UWAPSegment seg = client.reply(request, 7);
		seg.writeInt(id);
		seg.writeInt(exchangeId);
		seg.writeInt(ok ? 0 : 1);
		seg.writeInt(i >= 0 && i < EXCHANGES.length ? s.exchanged[i] : 0);
		seg.writeInt(i >= 0 && i < EXCHANGES.length ? exchangeState(s, role, i) : -1);
		client.send(seg);
	}
}

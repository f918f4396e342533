/* Stand-in for the game's server (not rebuilt): daily sign-in (48/50-53, 48/90), the timed gift (48/47, 48/49) and the
 * seven-day login prizes (124/20-22), with each account's progress kept here and the prizes paid into the role. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;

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
			}
		} else if (request.mainType == 124) {
			switch (request.subType) {
			case 20:
				takeSevenDay(request, client, request.readByte());
				return true;
			}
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
}

/* Stand-in for the game's server (not rebuilt): answers the lucky lottery (56/20-25: sixteen copper prizes, a spin
 * for ingots) and the fortune telling (63: three signs a day at most one, smashing the sign) with plain sample data
 * kept per account. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public class LotteryDispatcher implements Dispatcher {

	/** 每次抽奖花费的元宝 */
	static final int LOTTERY_PRICE = 10;

	static final int PRIZES = 16;

	/** 三种签的花费（元宝）和奖励的声望 */
	static final int[] SIGN_COST = { 0, 10, 50 };

	static final int[] SIGN_CREDIT = { 10, 30, 100 };

	static final String[] SIGN_TITLES = { "上上签", "中签", "下签" };

	static final int SMASH_MAX = 100;

	static final int SMASH_VALUE = 10;

	/** 一个玩家在抽奖和求签中的服务器状态 */
	static class State {
		int spins;

		boolean signedToday;

		/** 今天求到的签，0为上上签（不能砸） */
		int signType = -1;

		boolean smashed;

		int smashValue;

		Vector<String> history = new Vector<String>();

		Vector<String> historyTime = new Vector<String>();
	}

	private Hashtable<String, State> states = new Hashtable<String, State>();

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (client.account == null) {
			return false;
		}
		if (request.mainType == 56) {
			switch (request.subType) {
			case 20:
				lotteryInfo(request, client);
				return true;
			case 22:
				spin(request, client);
				return true;
			case 25:
				client.send(client.reply(request, 25));
				return true;
			}
		} else if (request.mainType == 63) {
			switch (request.subType) {
			case 1:
				fortuneInfo(request, client);
				return true;
			case 3:
			case 8:
				return true;
			case 4:
				drawSign(request, client, request.readByte());
				return true;
			case 6:
				smash(request, client);
				return true;
			}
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

	/** 第index个（1起）奖品的铜钱数 */
	static int prizeMoney(int index) {
		return 100 * index;
	}

	/** 56/21：结果、说明、价格、16个奖品（序号、非空、物品） */
	private void lotteryInfo(UWAPSegment request, ClientSession client) throws IOException {
		UWAPSegment answer = client.reply(request, 21);
		answer.writeInt(0);
		answer.writeString("每次抽奖花费" + LOTTERY_PRICE + "天币，必中铜钱");
		answer.writeInt(LOTTERY_PRICE);
		answer.writeShort((short) PRIZES);
		for (int i = 1; i <= PRIZES; i++) {
			ItemDispatcher.Item item = new ItemDispatcher.Item(7000 + i, 4, 1, "铜钱", 4, 1, "铜钱" + prizeMoney(i));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeInt(i);
			dos.writeByte(1);
			dos.write(item.toBytes());
			answer.writeBytes(bos.toByteArray());
		}
		client.send(answer);
	}

	/** 56/22 抽奖：48/16扣元宝、给铜钱，56/23停在中奖的格子上，56/24中奖消息 */
	private void spin(UWAPSegment request, ClientSession client) throws IOException {
		Role r = client.role;
		UWAPSegment answer = client.reply(request, 23);
		if (r.currency < LOTTERY_PRICE) {
			answer.writeInt(-2);
			answer.writeInt(0);
			client.send(answer);
			client.send(client.error(request, "天币不足"));
			return;
		}
		State s = stateOf(client);
		int index = (s.spins++ * 7) % PRIZES + 1;
		int money = prizeMoney(index);
		r.currency -= LOTTERY_PRICE;
		r.money += money;
		r.pushProperties(request, client, 15, Integer.valueOf(-LOTTERY_PRICE), 1, Integer.valueOf(money), 22,
				Long.valueOf(r.money));
		answer.writeInt(0);
		answer.writeInt(index);
		client.send(answer);
		UWAPSegment news = client.reply(request, 24);
		news.writeByte((byte) 1);
		news.writeString(r.name + "抽中了铜钱" + money);
		client.send(news);
	}

	/** 63/2：砸签值、上限、今天是否已求签、求签记录和时间、三种签的声望和花费 */
	private void fortuneInfo(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		UWAPSegment answer = client.reply(request, 2);
		answer.writeInt(s.smashValue);
		answer.writeInt(SMASH_MAX);
		answer.writeBoolean(s.signedToday);
		answer.writeStrings(s.history.toArray(new String[0]));
		answer.writeStrings(s.historyTime.toArray(new String[0]));
		answer.writeInts(SIGN_CREDIT);
		answer.writeInts(SIGN_COST);
		client.send(answer);
	}

	/** 63/4 求签：48/16扣元宝、给声望，63/5签文（失败时声望为-1，签名为提示） */
	private void drawSign(UWAPSegment request, ClientSession client, int signId) throws IOException {
		State s = stateOf(client);
		Role r = client.role;
		UWAPSegment answer = client.reply(request, 5);
		String refused = null;
		if (s.signedToday) {
			refused = "今天已经求过签了";
		} else if (signId < 0 || signId >= SIGN_COST.length) {
			refused = "没有这种签";
		} else if (r.currency < SIGN_COST[signId]) {
			refused = "天币不足";
		}
		if (refused != null) {
			answer.writeInt(-1);
			answer.writeString(refused);
			answer.writeStrings(new String[0]);
			answer.writeStrings(new String[0]);
			answer.writeInt(0);
			client.send(answer);
			return;
		}
		s.signedToday = true;
		s.signType = signId == 2 ? 0 : 1;
		s.smashed = false;
		r.currency -= SIGN_COST[signId];
		r.credit += SIGN_CREDIT[signId];
		r.pushProperties(request, client, 15, Integer.valueOf(-SIGN_COST[signId]), 2, Integer.valueOf(SIGN_CREDIT[signId]));
		String title = SIGN_TITLES[s.signType == 0 ? 0 : 1];
		s.history.addElement(r.name + "求得" + title);
		s.historyTime.addElement(new SimpleDateFormat("HH:mm").format(new Date()));
		answer.writeInt(SIGN_CREDIT[signId]);
		answer.writeString(title);
		if (s.signType == 0) {
			answer.writeStrings(new String[] { "宜出行", "宜求财", "宜结交", "宜习武", "宜远征" });
			answer.writeStrings(new String[0]);
		} else {
			answer.writeStrings(new String[] { "宜出行", "宜求财", "宜结交" });
			answer.writeStrings(new String[] { "忌争斗", "忌远征" });
		}
		answer.writeInt(s.signType);
		client.send(answer);
	}

	/** 63/6 砸签：今天求到的不是上上签时砸签值增加，63/7结果 */
	private void smash(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		UWAPSegment answer = client.reply(request, 7);
		if (s.signType != 1 || s.smashed) {
			answer.writeInt(-1);
			answer.writeString("没有可以砸的签");
		} else {
			s.smashed = true;
			s.smashValue = Math.min(SMASH_MAX, s.smashValue + SMASH_VALUE);
			answer.writeInt(0);
			answer.writeString("砸签成功，砸签值+" + SMASH_VALUE);
		}
		client.send(answer);
	}
}

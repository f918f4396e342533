/* Stand-in for the game's server (not rebuilt): answers the charge-prize job (the list of prizes for a total
 * charge, 48/67, pushed after login with the choice of the charge panel; claiming one, 48/68 → 48/69), keeping
 * each account's claimed prizes. Payment is refused here, so a role's total charge only grows by a test's own call. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class VipDispatcher implements Dispatcher {

	/** 充值大礼：编号、累计充值(天币)、奖励文字、品质、说明、赠送VIP等级、赠送铜钱 */
	static final Object[][] PRIZES = {
			{ 1, 100, "小还丹x5|强化石x2", 2, "首次充值即可领取", "1", 20000 },
			{ 2, 500, "高级招募令x1", 3, "", "2", 50000 },
			{ 3, 1000, "神兵宝箱x1", 4, "", "3", 100000 } };

	/** 奖励类型：VIP、铜钱 */
	private static final byte PRIZE_VIP = -1;
	private static final byte PRIZE_MONEY = 0;

	/** 账号 → 已领取的充值大礼编号 */
	private static Hashtable<String, Vector<Integer>> claimed = new Hashtable<String, Vector<Integer>>();

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (request.mainType == 48 && request.subType == 68) {
			claim(request, client);
			return true;
		}
		return false;
	}

	private static Vector<Integer> claimedOf(String account) {
		Vector<Integer> ids = claimed.get(account);
		if (ids == null) {
			ids = new Vector<Integer>();
			claimed.put(account, ids);
		}
		return ids;
	}

	/** 48/67：充值大礼列表(0可领取 1已领取)、是否隐藏充值大礼按钮、打开哪个充值界面 */
	static void pushChargePrizes(UWAPSegment request, ClientSession client) throws IOException {
		Vector<Integer> ids = claimedOf(client.account);
		UWAPSegment seg = client.reply(request, 67);
		seg.mainType = 48;
		seg.writeShort((short) PRIZES.length);
		for (int i = 0; i < PRIZES.length; i++) {
			Object[] p = PRIZES[i];
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bytes);
			dos.writeInt(((Integer) p[0]).intValue());
			dos.writeByte(ids.contains(p[0]) ? 1 : 0);
			dos.writeInt(((Integer) p[1]).intValue());
			dos.writeUTF((String) p[2]);
			dos.writeByte(((Integer) p[3]).intValue());
			dos.writeUTF((String) p[4]);
			dos.writeByte(2);
			dos.writeByte(PRIZE_VIP);
			dos.writeUTF((String) p[5]);
			dos.writeByte(PRIZE_MONEY);
			dos.writeUTF(String.valueOf(p[6]));
			seg.writeBytes(bytes.toByteArray());
		}
		seg.writeByte((byte) 0);
		seg.writeByte(client.getServer().openNewChargeUI);
		client.send(seg);
	}

	/** 48/68 领取充值大礼 → 48/69 (领取的编号，未领取为0；提示) */
	private void claim(UWAPSegment request, ClientSession client) throws IOException {
		int id = request.readInt();
		Object[] prize = null;
		for (int i = 0; i < PRIZES.length; i++) {
			if (((Integer) PRIZES[i][0]).intValue() == id) {
				prize = PRIZES[i];
			}
		}
		Vector<Integer> ids = claimedOf(client.account);
		String msg;
		int got = 0;
		if (prize == null) {
			msg = "该奖励不存在";
		} else if (ids.contains(Integer.valueOf(id))) {
			msg = "该奖励已领取";
		} else if (client.role.totalCharge < ((Integer) prize[1]).intValue()) {
			msg = "累计充值" + prize[1] + "天币才可领取";
		} else {
			ids.addElement(Integer.valueOf(id));
			client.role.addMoney(request, client, ((Integer) prize[6]).intValue());
			got = id;
			msg = "领取成功";
		}
		UWAPSegment answer = client.reply(request, 69);
		answer.writeInt(got);
		answer.writeString(msg);
		client.send(answer);
	}
}

/* Stand-in for the game's server (not rebuilt): answers the platform jobs: the money tree (48/35 shake with its
 * strength and number of shakes → money by 48/16 and the used counts by 48/58), bug feedback (127/1 → 127/2),
 * keeping the feedback each account sent, and the offline push (84/5 with the player's id → 84/4 messages made from
 * the role's stamina and free money tree shakes). */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class PlatformDispatcher implements Dispatcher {

	/** 摇钱树（点金手）的VIP特权id */
	static final int VIP_ID_MONEYTREE = 1;

	/** 账号 → 提交的Bug反馈 */
	private static Hashtable<String, Vector<String>> feedbacks = new Hashtable<String, Vector<String>>();

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (request.mainType == 48 && request.subType == 35) {
			shakeMoneyTree(request, client);
			return true;
		}
		if (request.mainType == 84 && request.subType == 5) {
			pushMessages(request, client);
			return true;
		}
		if (request.mainType == 127 && request.subType == 1) {
			bugFeedback(request, client);
			return true;
		}
		return false;
	}

	/** 48/35 (摇晃力度, 次数)：先用免费次数，再用付费次数（每次扣元宝），每次得铜钱 等级×100+力度×10 */
	private void shakeMoneyTree(UWAPSegment request, ClientSession client) throws IOException {
		int vigor = request.readInt();
		int times = request.readInt();
		int[] counts = client.role.vipInfos[VIP_ID_MONEYTREE];
		if (times <= 0) {
			client.send(client.error(request, "请输入摇钱次数"));
			return;
		}
		if (counts[0] + counts[1] < times) {
			client.send(client.error(request, "今日摇钱次数不足"));
			return;
		}
		int free = Math.min(counts[0], times);
		int pay = times - free;
		if (pay > 0 && !client.role.addCurrency(request, client, -pay * counts[2])) {
			client.send(client.error(request, "元宝不足"));
			return;
		}
		counts[0] -= free;
		counts[1] -= pay;
		client.role.addMoney(request, client, times * (client.role.level * 100 + vigor * 10));
		client.role.pushVipInfos(request, client);
	}

	/** 84/5 (玩家id)，推送服务自己的连接发来 → 84/4 (内容[], 标题[])：体力，还有免费次数时的摇钱树 */
	private void pushMessages(UWAPSegment request, ClientSession client) throws IOException {
		int playerId = request.readInt();
		GameServer server = client.getServer();
		Vector<String> titles = new Vector<String>();
		Vector<String> contents = new Vector<String>();
		for (String account : server.talritiaIds.keySet()) {
			Role role = server.roles.get(account);
			if (server.talritiaIds.get(account).longValue() == playerId && role != null) {
				titles.addElement("体力");
				contents.addElement(role.name + "，你的体力有" + role.physicalPower + "点了，快回来闯关吧！");
				int free = role.vipInfos[VIP_ID_MONEYTREE][0];
				if (free > 0) {
					titles.addElement("摇钱树");
					contents.addElement("今天还可以免费摇钱" + free + "次");
				}
			}
		}
		UWAPSegment answer = client.reply(request, 4);
		answer.writeStrings(contents.toArray(new String[0]));
		answer.writeStrings(titles.toArray(new String[0]));
		client.send(answer);
	}

	/** 127/1 (机型, 反馈内容) → 127/2 (0：提交成功) */
	private void bugFeedback(UWAPSegment request, ClientSession client) throws IOException {
		String model = request.readString();
		String content = request.readString();
		synchronized (feedbacks) {
			Vector<String> list = feedbacks.get(client.account);
			if (list == null) {
				list = new Vector<String>();
				feedbacks.put(client.account, list);
			}
			list.addElement(model + ":" + content);
		}
		UWAPSegment answer = client.reply(request, 2);
		answer.writeByte((byte) 0);
		client.send(answer);
	}
}

/* Stand-in for the game's server (not rebuilt): answers the requests of the social jobs (chat 55, tasks 52). */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class SocialDispatcher implements Dispatcher {

	/** 任务：id, 标题, 简述, 头像名, 头像, 条件类型, 条件描述, 前往类型, 前往参数, 需要数量, 一开始就完成, 铜钱, 经验, 下一个任务 */
	static final Object[][] TASKS = {
		{ 1001, "拜见师父", "师父姜子牙有话要对你说。", "姜子牙", 100, 3, "听姜子牙讲天朝的事", -1, 0, 1, true, 500, 60, 1002 },
		{ 1002, "初战告捷", "打败第一关的敌人，让师父看看你的本事。", "姜子牙", 100, 2, "通关第一关", 0, 1, 1, false, 800, 90, 0 },
	};

	/** 任务开启时的引导：任务id, 头像, 头像名, 对话; 最后一步指向主菜单的任务按钮 */
	static final Object[][] GUIDES = {
		{ 1002, 1, "姜子牙", "做得好！接下来去打败第一关的敌人，让师父看看你的本事。", "点这里查看任务" },
	};

	private static final byte PRO_PLAYER_MONEY = 1;
	private static final byte PRO_PLAYER_EXP = 5;

	/** 玩家的任务：任务id → 已完成数量；经验与登录时下发的相同从0开始 */
	static class State {
		Hashtable<Integer, Integer> tasks = new Hashtable<Integer, Integer>();
		Vector<Integer> order = new Vector<Integer>();
		long exp;

		State() {
			open(1001);
		}

		void open(int id) {
			Object[] t = task(id);
			tasks.put(id, ((Boolean) t[10]).booleanValue() ? (Integer) t[9] : Integer.valueOf(0));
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
		s.exp += ((Integer) t[12]).intValue();

		UWAPSegment close = client.reply(request, 3);
		close.writeInt(id);
		client.send(close);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(1);
		dos.writeByte(2);
		dos.writeByte(PRO_PLAYER_MONEY);
		dos.writeInt(((Integer) t[11]).intValue());
		dos.writeByte(PRO_PLAYER_EXP);
		dos.writeLong(s.exp);
		UWAPSegment prize = new UWAPSegment((byte) 48, (byte) 16);
		prize.srcId = request.dstId;
		prize.dstId = request.srcId;
		prize.talritiaId = client.talritiaId;
		prize.sessionId = client.sessionId;
		prize.writeShort((short) 1);
		prize.writeBytes(bos.toByteArray());
		client.send(prize);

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
		msg.writeString(context);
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
}

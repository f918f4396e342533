/* Stand-in for the game's server (not rebuilt): the game server's player messages, main type 48 (enter game). */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerDispatcher implements Dispatcher {

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		switch (request.subType) {
		case 1:
			loginGame(request, client);
			return true;
		case 7:
			loginPlayer(request, client);
			return true;
		}
		return false;
	}

	private void loginGame(UWAPSegment request, ClientSession client) throws IOException {
		String key = request.readString();
		String clientVersion = request.readString();
		GameServer server = client.getServer();
		String name = server.loginKeys.get(key);
		if (name == null) {
			client.send(client.error(request, "登录已失效，请重新登录"));
			return;
		}
		client.account = name;
		client.talritiaId = server.talritiaIdOf(name);
		client.gameServerId = request.dstId;
		server.lastServers.put(name, Short.valueOf((short) request.dstId));
		Role role = server.roles.get(name);
		UWAPSegment answer = client.reply(request, 2);
		// 没有角色时为1，客户端打开创建角色界面，名字默认为账号名
		answer.writeByte((byte) (role == null ? 1 : 0));
		answer.writeString(role == null ? name : role.name);
		boolean old = server.version != null && older(clientVersion, server.version);
		answer.writeString(old ? "发现新版本" + server.version + "，请更新后进入游戏" : "");
		answer.writeString("");
		answer.writeString(old ? "false" : "close");
		answer.writeString(old ? GameServer.APK_URL : "");
		client.send(answer);
	}

	/** 版本号（"1.7.0-渠道"）逐段比较 */
	private static boolean older(String clientVersion, String version) {
		String[] a = clientVersion.split("-")[0].split("\\.");
		String[] b = version.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0;
			int y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	private void loginPlayer(UWAPSegment request, ClientSession client) throws IOException {
		String name = request.readString();
		String message = null;
		Role role = null;
		if (client.account == null) {
			message = "角色不存在";
		} else {
			synchronized (client.getServer().roles) {
				role = client.getServer().roles.get(client.account);
				if (role == null && name.equals("")) {
					message = "角色名不能为空";
				} else if (role == null) {
					role = new Role(name);
					client.getServer().roles.put(client.account, role);
				} else if (!role.name.equals(name)) {
					message = "角色不存在";
				}
			}
		}
		if (message != null) {
			client.send(client.error(request, message));
			return;
		}
		client.role = role;
		if (client.channel != null) {
			role.channel = client.channel;
		}
		int level = role.level;
		int[] openLevel = { 1, 1, 10, 20, 30 };
		int[] slots = new int[openLevel.length];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = level >= openLevel[i] ? -2 : -1;
		}
		UWAPSegment answer = client.reply(request, 8);
		answer.writeInt((int) client.talritiaId);
		answer.writeString(name);
		answer.writeInt(1);
		answer.writeString("武将");
		answer.writeByte((byte) 0);
		answer.writeInt(level);
		answer.writeLong(role.exp);
		answer.writeLong(Role.levelUpExp(level));
		answer.writeInt(1);
		answer.writeString("");
		answer.writeString("");
		int[][] attributes = role.attributes();
		answer.writeShort((short) attributes.length);
		for (int i = 0; i < attributes.length; i++) {
			answer.writeByte((byte) attributes[i][0]);
			answer.writeInt(attributes[i][1]);
		}
		answer.writeBytes(new byte[4]);

		// 货币
		answer.writeByte((byte) 0);
		answer.writeLong(0);
		answer.writeLong(role.money);
		answer.writeInt(role.currency);
		answer.writeInt(role.credit);
		answer.writeInt(0);
		answer.writeInt(role.physicalPower);
		answer.writeInt(0);
		answer.writeInt(0);
		answer.writeInt(role.numenSoul);
		answer.writeLong(0);

		// 帮派；跨服帮派战开放
		answer.writeInt(0);
		answer.writeString("");
		answer.writeString("");
		answer.writeInt(1);
		answer.writeInt(0);

		// 竞技场
		answer.writeInt(0);
		answer.writeInt(0);
		answer.writeInt(0);
		answer.writeInt(0);

		answer.writeInt(0);
		answer.writeInt(0);
		answer.writeInt(0);
		answer.writeInts(new int[0]);

		// 背包和仓库容量
		answer.writeShort((short) 24);
		answer.writeShort((short) 0);
		answer.writeShort((short) 12);
		answer.writeShort((short) 48);
		answer.writeByte((byte) 0);
		answer.writeInts(new int[0]);
		answer.writeShort((short) 24);
		answer.writeShort((short) 0);
		answer.writeShort((short) 12);
		answer.writeShort((short) 48);

		answer.writeInts(slots);
		answer.writeInts(openLevel);
		// 玉牌
		answer.writeShort((short) role.jade.length);
		for (int i = 0; i < role.jade.length; i++) {
			answer.writeByte((byte) i);
			answer.writeInt(role.jade[i]);
		}

		// 关卡进度
		answer.writeShorts(new short[0]);
		answer.writeInt(-1);
		answer.writeInt(0);
		answer.writeString("");

		// 装备和命运的槽位都为空
		answer.writeShort((short) 6);
		for (int i = 0; i < 6; i++) {
			answer.writeBytes(null);
		}
		answer.writeShort((short) 8);
		for (int i = 0; i < 8; i++) {
			answer.writeBytes(null);
		}
		ByteArrayOutputStream fateBag = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(fateBag);
		dos.writeShort(8);
		dos.writeShort(24);
		dos.writeShort(0);
		dos.writeShort(0);
		answer.writeBytes(fateBag.toByteArray());

		// 背包、仓库、宝石、宝石同步、同伴、任务
		ItemDispatcher.writeItems(answer, role.inventory.bag);
		ItemDispatcher.writeItems(answer, role.inventory.storage);
		ForgeDispatcher.writeStones(answer, client);
		answer.writeShort((short) 0);
		SocialDispatcher.writeTasks(answer, client.account);
		HomeDispatcher.writeFunctionItems(answer, level, role.channel);
		answer.writeBytes(vipLevels());
		answer.writeBytes(vipSettings());
		answer.writeBytes(ForgeDispatcher.deityBeastTable());
		answer.writeBytes(ForgeDispatcher.gemstoneTable());
		client.send(answer);
		pushAfterLogin(request, client);
	}

	/** VIP等级：累计充值达到min即升到该级 */
	private static byte[] vipLevels() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bytes);
		dos.writeByte(VIP_MIN_CHARGE.length);
		for (int level = 0; level < VIP_MIN_CHARGE.length; level++) {
			dos.writeInt(level);
			dos.writeLong(VIP_MIN_CHARGE[level]);
			dos.writeUTF("VIP" + level);
		}
		return bytes.toByteArray();
	}

	/** VIP特权表：每项特权在每个VIP等级的免费次数和付费次数 */
	private static byte[] vipSettings() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bytes);
		dos.writeInt(Role.VIP_IDS);
		for (int id = 1; id <= Role.VIP_IDS; id++) {
			dos.writeInt(id);
			dos.writeByte(0);
			for (int kind = 0; kind < 2; kind++) {
				dos.writeInt(VIP_MIN_CHARGE.length);
				for (int level = 0; level < VIP_MIN_CHARGE.length; level++) {
					dos.writeByte(level);
					dos.writeInt(kind == 0 ? 1 + level : 5 * (level + 1));
				}
			}
		}
		return bytes.toByteArray();
	}

	static final long[] VIP_MIN_CHARGE = { 0, 100, 500, 1000, 5000, 10000 };

	private void pushAfterLogin(UWAPSegment request, ClientSession client) throws IOException {
		UWAPSegment cooldowns = client.reply(request, 42);
		cooldowns.writeBytes(new byte[] { 0 });
		client.send(cooldowns);
		// 玩家当前VIP等级下每项特权的免费次数、付费次数和付费价格
		client.role.pushVipInfos(request, client);
		// 充值开放
		UWAPSegment charge = client.reply(request, 7);
		charge.mainType = (byte) 58;
		charge.writeByte((byte) 1);
		charge.writeString("");
		client.send(charge);
		UWAPSegment buildings = client.reply(request, 104);
		buildings.writeShort((short) 0);
		client.send(buildings);
		ActivityDispatcher.pushAfterLogin(request, client);
		VipDispatcher.pushChargePrizes(request, client);
		SocialDispatcher.pushMail(request, client);
		CompanionDispatcher.pushSouls(request, client);
	}
}

/* Stand-in for the game's server (not rebuilt): an account's role as every dispatcher sees it (name, level, money,
 * ingots, stamina and VIP counters), with the pushes that tell the client of their change. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class Role {

	static final int VIP_IDS = 35;

	/** 跳过战斗的VIP特权，新玩家没有 */
	static final int VIP_ID_BATTLE_SKIP = 20;

	String name;

	int level = 1;

	/** 当前等级内的经验 */
	long exp;

	/** 招募的将领（封神殿的将领记录），随角色上阵 */
	Vector<Object[]> companions = new Vector<Object[]>();

	/** 铜钱 */
	long money = 10000;

	/** 元宝 */
	int currency = 100;

	int physicalPower = 100;

	/** 兽魂，神兽升级用 */
	int numenSoul = 100;

	/** 声望 */
	int credit;

	/** 四种玉牌的数量，招募将领用，宝物柜翻盘子得到 */
	int[] jade = { 30, 10, 0, 0 };

	/** 背包和仓库里的物品 */
	ItemDispatcher.Inventory inventory = new ItemDispatcher.Inventory();

	/** 下一个放进背包的物品编号 */
	int nextItemId = 8001;

	/** 累计充值(天币)，付费被拒绝时不变 */
	long totalCharge;

	/** 最近一次登录的客户端渠道号，运营商的商城只给该运营商的客户端 */
	String channel;

	/** VIP特权id -> 免费次数、付费次数、付费价格 */
	int[][] vipInfos = new int[VIP_IDS + 1][];

	Role(String name) {
		this.name = name;
		for (int id = 1; id <= VIP_IDS; id++) {
			vipInfos[id] = id == VIP_ID_BATTLE_SKIP ? new int[3] : new int[] { 1, 5, 10 };
		}
	}

	/** 经验表：升到下一级要的经验，前几级一场战斗就能升一级 */
	static long levelUpExp(int level) {
		return level < 10 ? 50 : 100L * (level - 8);
	}

	/** 角色的属性：属性代码和值，随等级成长 */
	int[][] attributes() {
		return attributes(level);
	}

	/** 按等级算的属性，伙伴的属性也照此算 */
	static int[][] attributes(int level) {
		int hp = 100 + 20 * level;
		int attack = 30 + 5 * level;
		return new int[][] { { 1, 10 + 2 * level }, { 3, 8 + 2 * level }, { 4, hp }, { 31, hp }, { 32, 50 + level },
				{ 5, attack }, { 8, 10 + 3 * level }, { 7, 20 + 4 * level }, { 10, 10 + 3 * level }, { 11, 5 },
				{ 15, 5 }, { 12, 90 + level / 5 }, { 16, 5 }, { 13, 5 }, { 17, 5 }, { 14, 3 }, { 18, 3 },
				{ 30, level }, { 95, hp + 10 * attack } };
	}

	/** 得到经验，满了就升级：48/34 下发经验、等级和全部属性，升级时 49/44 下发新开放的功能 */
	void gainExp(UWAPSegment request, ClientSession client, int value) throws IOException {
		int from = level;
		exp += value;
		while (exp >= levelUpExp(level)) {
			exp -= levelUpExp(level);
			level++;
		}
		ByteArrayOutputStream change = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(change);
		dos.writeByte(1);
		dos.writeInt(value);
		dos.writeByte(2);
		dos.writeLong(exp);
		dos.writeByte(3);
		dos.writeLong(levelUpExp(level));
		if (level > from) {
			dos.writeByte(4);
			dos.writeInt(level);
		}
		ByteArrayOutputStream attrs = new ByteArrayOutputStream();
		dos = new DataOutputStream(attrs);
		int[][] a = attributes();
		dos.writeByte(a.length);
		for (int i = 0; i < a.length; i++) {
			dos.writeByte(a[i][0]);
			dos.writeInt(a[i][1]);
		}
		UWAPSegment seg = client.reply(request, 34);
		seg.mainType = 48;
		seg.writeInt(-1);
		seg.writeBytes(change.toByteArray());
		seg.writeBytes(attrs.toByteArray());
		client.send(seg);
		int[] opened = HomeDispatcher.openedAbove(from, level);
		if (opened.length > 0) {
			UWAPSegment functions = client.reply(request, 44);
			functions.mainType = 49;
			functions.writeInts(opened);
			client.send(functions);
		}
	}

	/** 48/58：所有VIP特权的次数，客户端整表替换 */
	void pushVipInfos(UWAPSegment request, ClientSession client) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(VIP_IDS);
		for (int id = 1; id <= VIP_IDS; id++) {
			dos.writeInt(id);
			for (int i = 0; i < 3; i++) {
				dos.writeInt(vipInfos[id][i]);
			}
		}
		UWAPSegment seg = client.reply(request, 58);
		seg.mainType = 48;
		seg.writeBytes(bos.toByteArray());
		client.send(seg);
	}

	/** 48/16：玩家属性的变化，每项为属性代码和值（Long写8字节，其余4字节） */
	void pushProperties(UWAPSegment request, ClientSession client, Object... codeValues) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(1);
		dos.writeByte(codeValues.length / 2);
		for (int i = 0; i < codeValues.length; i += 2) {
			dos.writeByte(((Integer) codeValues[i]).intValue());
			if (codeValues[i + 1] instanceof Long) {
				dos.writeLong(((Long) codeValues[i + 1]).longValue());
			} else {
				dos.writeInt(((Integer) codeValues[i + 1]).intValue());
			}
		}
		UWAPSegment seg = client.reply(request, 16);
		seg.mainType = 48;
		seg.writeShort((short) 1);
		seg.writeBytes(bos.toByteArray());
		client.send(seg);
	}

	/** 48/105：玉牌表，客户端整表替换 */
	void pushJade(UWAPSegment request, ClientSession client) throws IOException {
		UWAPSegment seg = client.reply(request, 105);
		seg.mainType = 48;
		seg.writeShort((short) jade.length);
		for (int i = 0; i < jade.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeByte(i);
			dos.writeInt(jade[i]);
			seg.writeBytes(bos.toByteArray());
		}
		client.send(seg);
	}

	/** 铜钱的变化和余额 */
	void addMoney(UWAPSegment request, ClientSession client, int value) throws IOException {
		money += value;
		pushProperties(request, client, 1, Integer.valueOf(value), 22, Long.valueOf(money));
	}

	/** 元宝的变化；元宝不够时不扣，返回false */
	boolean addCurrency(UWAPSegment request, ClientSession client, int value) throws IOException {
		if (currency + value < 0) {
			return false;
		}
		currency += value;
		pushProperties(request, client, 15, Integer.valueOf(value));
		return true;
	}
}

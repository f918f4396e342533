/* Stand-in for the game's server (not rebuilt): answers the requests of the companion jobs (recruit 48/12, 48/14;
 * fate hunting init 51/1; cents shop 51/34, 51/36). */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class CompanionDispatcher implements Dispatcher {

	/** 封神殿的将领：id, 名字, 头像, 形象, 职业, 技能, 技能描述, 可见等级, 招募等级, 玉牌种类, 玉牌数量, 品质 */
	static final Object[][] COMPANIONS = {
		{ 101, "哪吒", 1, 1, "猛将", "乾坤圈", "对单个敌人造成物理伤害", 1, 1, 0, 10, 2 },
		{ 102, "杨戬", 2, 2, "谋士", "天眼", "对一列敌人造成法术伤害", 1, 1, 1, 20, 3 },
		{ 103, "雷震子", 3, 3, "猛将", "风雷翅", "对全体敌人造成物理伤害", 1, 20, 2, 30, 4 },
	};

	/** 聚宝斋的命格：编号, 名字, 品质, 兑换碎片, 属性, 加成, 描述 */
	static final Object[][] CENTS_FATES = {
		{ 201, "武曲星", 2, 100, 1, 30, "增加武力" },
		{ 202, "天魁星", 3, 300, 3, 60, "增加法力" },
		{ 203, "紫微星", 4, 800, 2, 500, "增加血量" },
	};

	static class State {
		int[] jade = { 30, 10, 0, 0 };
		Vector<Integer> recruited = new Vector<Integer>();
		int nextPetId = 1001;
		int centsFragment;
		Vector<Object[]> fateBag = new Vector<Object[]>();
		int nextFateId = 5001;
		int huntQuality;
	}

	private Hashtable<String, State> states = new Hashtable<String, State>();

	private State stateOf(ClientSession client) {
		State s = states.get(client.account);
		if (s == null) {
			s = new State();
			states.put(client.account, s);
		}
		return s;
	}

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (client.account == null) {
			return false;
		}
		if (request.mainType == 48) {
			switch (request.subType) {
			case 12:
				recruitList(request, client);
				return true;
			case 14:
				recruit(request, client);
				return true;
			}
		} else if (request.mainType == 51) {
			switch (request.subType) {
			case 1:
				huntInit(request, client);
				return true;
			case 34:
				centsShop(request, client);
				return true;
			case 36:
				centsExchange(request, client);
				return true;
			}
		}
		return false;
	}

	private void recruitList(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		UWAPSegment jade = client.reply(request, 105);
		jade.writeShort((short) s.jade.length);
		for (int i = 0; i < s.jade.length; i++) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(bos);
			dos.writeByte(i);
			dos.writeInt(s.jade[i]);
			jade.writeBytes(bos.toByteArray());
		}
		client.send(jade);

		UWAPSegment answer = client.reply(request, 13);
		answer.writeShort((short) COMPANIONS.length);
		for (int i = 0; i < COMPANIONS.length; i++) {
			answer.writeBytes(companion(COMPANIONS[i], s));
		}
		client.send(answer);
	}

	private byte[] companion(Object[] c, State s) throws IOException {
		int id = ((Integer) c[0]).intValue();
		int recruitLevel = ((Integer) c[8]).intValue();
		int flag = 0;
		if (recruitLevel <= 1) {
			flag |= 0x01;
			flag |= s.recruited.contains(id) ? 0x08 : 0x02;
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(id);
		dos.writeUTF((String) c[1]);
		dos.writeInt(((Integer) c[2]).intValue());
		dos.writeInt(((Integer) c[3]).intValue());
		dos.writeUTF((String) c[4]);
		dos.writeUTF((String) c[5]);
		dos.writeUTF((String) c[6]);
		dos.writeInt(1);
		dos.writeInt(100 + id % 100 * 10);
		dos.writeInt(50);
		dos.writeInt(80 + id % 100 * 10);
		dos.writeInt(500 + id % 100 * 100);
		dos.writeInt(0);
		dos.writeInt(0);
		dos.writeInt(flag);
		dos.writeInt(0);
		dos.writeByte(((Integer) c[11]).intValue());
		dos.writeUTF((String) c[1] + "\n" + (String) c[6]);
		dos.writeByte(((Integer) c[9]).intValue());
		dos.writeInt(((Integer) c[10]).intValue());
		dos.writeByte((flag & 0x01) == 0 ? 1 : 0);
		dos.writeInt(recruitLevel);
		dos.writeInt(((Integer) c[7]).intValue());
		return bos.toByteArray();
	}

	private void recruit(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		int id = request.readInt();
		Object[] c = null;
		for (int i = 0; i < COMPANIONS.length; i++) {
			if (((Integer) COMPANIONS[i][0]).intValue() == id) {
				c = COMPANIONS[i];
			}
		}
		if (c == null || ((Integer) c[8]).intValue() > 1 || s.recruited.contains(id)) {
			client.send(client.error(request, "无法招募该将领"));
			return;
		}
		int type = ((Integer) c[9]).intValue();
		int cost = ((Integer) c[10]).intValue();
		if (s.jade[type] < cost) {
			client.send(client.error(request, "玉牌不足"));
			return;
		}
		s.jade[type] -= cost;
		s.recruited.addElement(id);

		UWAPSegment paid = client.reply(request, 16);
		paid.writeShort((short) 1);
		paid.writeBytes(property(24 + type, -cost));
		client.send(paid);

		int petId = s.nextPetId++;
		UWAPSegment answer = client.reply(request, 15);
		answer.writeBytes(pet(petId, c));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(petId);
		dos.writeByte(0);
		answer.writeBytes(bos.toByteArray());
		client.send(answer);
	}

	/** 伙伴记录，按 Pet.load 的顺序 */
	static byte[] pet(int petId, Object[] c) throws IOException {
		int id = ((Integer) c[0]).intValue();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(petId);
		dos.writeInt(id);
		dos.writeUTF((String) c[1]);
		dos.writeInt(1);
		dos.writeUTF((String) c[4]);
		dos.writeByte(0);
		dos.writeInt(1);
		dos.writeLong(0);
		dos.writeLong(100);
		dos.writeInt(((Integer) c[11]).intValue());
		dos.writeUTF((String) c[5]);
		dos.writeUTF((String) c[6]);
		dos.writeByte(3);
		dos.writeByte(1);
		dos.writeInt(100 + id % 100 * 10);
		dos.writeByte(2);
		dos.writeInt(500 + id % 100 * 100);
		dos.writeByte(3);
		dos.writeInt(80 + id % 100 * 10);
		dos.writeByte(0);
		dos.writeByte(6);
		for (int i = 0; i < 6; i++) {
			dos.writeBoolean(false);
		}
		dos.writeByte(8);
		for (int i = 0; i < 8; i++) {
			dos.writeBoolean(false);
		}
		dos.writeInt(((Integer) c[2]).intValue());
		return bos.toByteArray();
	}

	private void huntInit(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		UWAPSegment answer = client.reply(request, 2);
		answer.writeByte((byte) s.huntQuality);
		answer.writeByte((byte) FATE_BAG_OPENED);
		answer.writeInt(100);
		answer.writeByte((byte) 0);
		answer.writeByte((byte) 0);
		answer.writeString("");
		answer.writeByte((byte) 0);
		answer.writeByte((byte) 0);
		answer.writeByte((byte) 0);
		client.send(answer);
	}

	private void centsShop(UWAPSegment request, ClientSession client) throws IOException {
		UWAPSegment answer = client.reply(request, 35);
		answer.writeShort((short) CENTS_FATES.length);
		for (int i = 0; i < CENTS_FATES.length; i++) {
			answer.writeBytes(fate(0, CENTS_FATES[i]));
		}
		client.send(answer);
	}

	private void centsExchange(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		int baseId = request.readInt();
		Object[] f = null;
		for (int i = 0; i < CENTS_FATES.length; i++) {
			if (((Integer) CENTS_FATES[i][0]).intValue() == baseId) {
				f = CENTS_FATES[i];
			}
		}
		if (f == null) {
			client.send(client.error(request, "没有该命格"));
			return;
		}
		int price = ((Integer) f[3]).intValue();
		if (s.centsFragment < price) {
			client.send(client.error(request, "命格碎片不足"));
			return;
		}
		if (s.fateBag.size() >= FATE_BAG_OPENED) {
			client.send(client.error(request, "命格背包已满"));
			return;
		}
		s.centsFragment -= price;
		s.fateBag.addElement(new Object[] { Integer.valueOf(s.nextFateId++), f });

		UWAPSegment paid = push(request, client, 48, 16);
		paid.writeShort((short) 1);
		paid.writeBytes(property(18, -price));
		client.send(paid);

		UWAPSegment sync = client.reply(request, 33);
		sync.writeBytes(fateBag(s));
		client.send(sync);

		UWAPSegment answer = client.reply(request, 37);
		answer.writeByte((byte) ((Integer) f[2]).intValue());
		answer.writeString((String) f[1]);
		client.send(answer);
	}

	/** 其它主类型的下行包，如物品变化 48/16 */
	private UWAPSegment push(UWAPSegment request, ClientSession client, int mainType, int subType) {
		UWAPSegment seg = client.reply(request, subType);
		seg.mainType = (byte) mainType;
		return seg;
	}

	static final int FATE_BAG_OPENED = 8;

	static final int FATE_BAG_ALL = 24;

	/** 命运背包，按 Player.syncFateBag 的顺序：背包里的命运，猎命处为空 */
	static byte[] fateBag(State s) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeShort(FATE_BAG_OPENED);
		dos.writeShort(FATE_BAG_ALL);
		dos.writeShort(s.fateBag.size());
		for (int i = 0; i < s.fateBag.size(); i++) {
			Object[] owned = s.fateBag.elementAt(i);
			dos.write(fate(((Integer) owned[0]).intValue(), (Object[]) owned[1]));
		}
		dos.writeShort(0);
		return bos.toByteArray();
	}

	/** 命运记录，按 Fate.load 的顺序 */
	static byte[] fate(int id, Object[] f) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(id);
		dos.writeInt(((Integer) f[0]).intValue());
		dos.writeUTF((String) f[1]);
		dos.writeByte(((Integer) f[2]).intValue());
		dos.writeInt(((Integer) f[0]).intValue());
		dos.writeInt(((Integer) f[3]).intValue());
		dos.writeByte(1);
		dos.writeByte(((Integer) f[4]).intValue());
		dos.writeInt(((Integer) f[5]).intValue());
		dos.writeUTF((String) f[6]);
		dos.writeInt(0);
		dos.writeInt(100);
		dos.writeInt(1);
		dos.writeInt(0);
		dos.writeInt(1);
		dos.writeByte(0);
		return bos.toByteArray();
	}

	/** GetItem 的属性变化记录：一项属性 */
	static byte[] property(int pro, int value) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeByte(1);
		dos.writeByte(1);
		dos.writeByte(pro);
		dos.writeInt(value);
		return bos.toByteArray();
	}
}

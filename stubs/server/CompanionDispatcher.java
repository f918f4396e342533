/* Stand-in for the game's server (not rebuilt): answers the requests of the companion jobs (recruit 48/12, 48/14;
 * fate hunting 51/1-51/19, 51/40, 51/42; fate bag 51/13-51/23, 51/39; cents shop 51/34, 51/36; soul refining 123/3,
 * 123/5, 123/9, with the soul table 123/2 pushed at login). */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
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
		{ 201, "武曲星", 2, 20, 1, 30, "增加武力" },
		{ 202, "天魁星", 3, 60, 3, 60, "增加法力" },
		{ 203, "紫微星", 4, 160, 2, 500, "增加血量" },
	};

	/** 猎命得到的命运，按品质：编号, 名字, 品质, 兑换碎片, 属性, 加成, 描述；品质0只能卖出，品质1提取为碎片 */
	static final Object[][] HUNT_FATES = {
		{ 301, "灰命", 0, 0, 1, 0, "只能卖出换取铜钱" },
		{ 302, "命格碎片", 1, 20, 1, 0, "拾取后得到20个命格碎片" },
		{ 303, "天机星", 2, 50, 1, 20, "增加武力" },
		{ 304, "天梁星", 3, 100, 3, 40, "增加法力" },
		{ 305, "七杀星", 4, 200, 2, 300, "增加血量" },
		{ 306, "破军星", 5, 400, 1, 80, "增加武力" },
	};

	/** 五位仙人每次猎命花费的铜钱 */
	static final int[] HUNT_COSTS = { 8000, 10000, 20000, 40000, 60000 };

	/** 猎命结果的品质，依次轮转 */
	static final int[] HUNT_ORDER = { 2, 1, 3, 0, 0, 1, 2, 4, 1, 0, 5 };

	static final int PALACE_SIZE = 18;

	/** 玩家拥有的一个命运 */
	static class OwnedFate {
		int id;
		Object[] f;
		int exp;

		OwnedFate(int id, Object[] f) {
			this.id = id;
			this.f = f;
		}

		int quality() {
			return ((Integer) f[2]).intValue();
		}

		int level() {
			return 1 + exp / 100;
		}

		/** 被吞噬时给出的经验 */
		int worth() {
			return exp + 10 * quality();
		}

		boolean isFragment() {
			return quality() == 1 && exp == 0;
		}
	}

	static class State {
		Vector<Integer> recruited = new Vector<Integer>();
		int nextPetId = 1001;
		int centsFragment;
		Vector<OwnedFate> fateBag = new Vector<OwnedFate>();
		int nextFateId = 5001;
		int huntQuality;
		Vector<OwnedFate> palace = new Vector<OwnedFate>();
		int huntCount;
		int autoPick;
		int autoSell;
		/** 角色(-1)或同伴id -> 8个命运槽 */
		Hashtable<Integer, OwnedFate[]> equipped = new Hashtable<Integer, OwnedFate[]>();
	}

	private Hashtable<String, State> states = new Hashtable<String, State>();

	/** 五个元神的属性：生命、普攻、普防、法攻、法防，第j条属性取 SOUL_MARKS[(i + j) % 5] */
	static final int[] SOUL_MARKS = { 4, 5, 8, 7, 10 };

	/** 升星用的元神丹 */
	static final int SOUL_ITEM = 9001;

	static final String SOUL_ITEM_NAME = "元神丹";

	/** 激活第二、三条属性的天币，第四条属性的天币 */
	static final int ACTIVATE_COST = 200;

	static final int ACTIVATE_COST4 = 500;

	static final int MAX_STAR = 4;

	/** 一个元神：星级和四条属性，每条为 属性代码、状态(1已激活 2未激活)、锁定(1锁定 2未锁)、数值、品质 */
	static class Soul {
		int id;
		int star;
		int[][] props = new int[4][];

		Soul(int id) {
			this.id = id;
			for (int j = 0; j < props.length; j++) {
				props[j] = new int[] { SOUL_MARKS[(id - 1 + j) % SOUL_MARKS.length], j == 0 ? 1 : 2, 2, j == 0 ? 10 : 0, 1 };
			}
		}

		/** 下一星要的元神丹个数和帮贡：第一星不要 */
		int needItems() {
			return star;
		}

		long needGuild() {
			return 100L * star;
		}
	}

	/** 角色 -> (角色-1或伙伴id -> 五个元神) */
	private static Hashtable<Role, Hashtable<Integer, Soul[]>> souls = new Hashtable<Role, Hashtable<Integer, Soul[]>>();

	/** 洗练次数，决定洗出的数值 */
	private static Hashtable<Role, int[]> smelts = new Hashtable<Role, int[]>();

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
		} else if (request.mainType == 123) {
			switch (request.subType) {
			case 3:
				upgradeStar(request, client);
				return true;
			case 5:
				smelt(request, client);
				return true;
			case 9:
				activate(request, client);
				return true;
			}
		} else if (request.mainType == 51) {
			switch (request.subType) {
			case 1:
				huntInit(request, client);
				return true;
			case 3:
				huntOnce(request, client);
				return true;
			case 5:
				sellAll(request, client);
				return true;
			case 7:
				getAll(request, client);
				return true;
			case 9:
				huntAll(request, client);
				return true;
			case 11:
				getOne(request, client);
				return true;
			case 13:
				devourAll(request, client);
				return true;
			case 17:
				devour(request, client);
				return true;
			case 19:
				sellOne(request, client);
				return true;
			case 21:
				equip(request, client);
				return true;
			case 23:
				unload(request, client);
				return true;
			case 39:
				sortBag(request, client);
				return true;
			case 40:
				request.readByte();
				UWAPSegment sync = client.reply(request, 41);
				sync.writeBytes(fateBag(stateOf(client)));
				client.send(sync);
				return true;
			case 42:
				stateOf(client).autoPick = request.readByte();
				stateOf(client).autoSell = request.readByte();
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
		client.role.pushJade(request, client);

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
		dos.writeInt(companionHp(id));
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
		if (client.role.jade[type] < cost) {
			client.send(client.error(request, "玉牌不足"));
			return;
		}
		client.role.jade[type] -= cost;
		s.recruited.addElement(id);
		client.role.companions.addElement(c);

		UWAPSegment paid = client.reply(request, 16);
		paid.writeShort((short) 1);
		paid.writeBytes(property(24 + type, -cost));
		client.send(paid);

		int petId = s.nextPetId++;
		UWAPSegment answer = client.reply(request, 15);
		answer.writeBytes(pet(petId, c));
		answer.writeBytes(soulTable(petId, soulsOf(client.role, petId)));
		client.send(answer);
	}

	/** 将领的生命和普攻，战斗里用的就是这两项 */
	static int companionHp(int id) {
		return 120 + id % 100 * 30;
	}

	static int companionAttack(int id) {
		return 20 + id % 100 * 5;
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
		// 先按伙伴的等级（1）像主角一样算出详细属性（不含最后的等级和战斗力），再写伙伴自己的几项
		int[][] a = Role.attributes(1);
		dos.writeByte(a.length - 2 + 5);
		for (int i = 0; i < a.length - 2; i++) {
			dos.writeByte(a[i][0]);
			dos.writeInt(a[i][1]);
		}
		dos.writeByte(1);
		dos.writeInt(100 + id % 100 * 10);
		dos.writeByte(4);
		dos.writeInt(companionHp(id));
		dos.writeByte(31);
		dos.writeInt(companionHp(id));
		dos.writeByte(5);
		dos.writeInt(companionAttack(id));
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
		answer.writeByte((byte) 1);
		answer.writeByte((byte) s.autoPick);
		answer.writeByte((byte) s.autoSell);
		client.send(answer);
	}

	/** 用当前仙人猎一次命：得到一个命运，换下一位仙人；铜钱不够或猎命处已满时猎不到 */
	private OwnedFate hunt(State s, long money) {
		if (money < HUNT_COSTS[s.huntQuality] || s.palace.size() >= PALACE_SIZE) {
			return null;
		}
		int quality = HUNT_ORDER[s.huntCount++ % HUNT_ORDER.length];
		OwnedFate fate = new OwnedFate(s.nextFateId++, HUNT_FATES[quality]);
		s.palace.addElement(fate);
		s.huntQuality = quality >= 2 ? Math.min(s.huntQuality + 1, HUNT_COSTS.length - 1) : 0;
		return fate;
	}

	private void huntOnce(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		int cost = HUNT_COSTS[s.huntQuality];
		OwnedFate fate = hunt(s, client.role.money);
		UWAPSegment answer = client.reply(request, 4);
		answer.writeByte((byte) s.huntQuality);
		answer.writeBytes(fate == null ? new byte[0] : fate(fate));
		client.send(answer);
		if (fate == null) {
			client.send(client.error(request, "铜钱不足"));
			return;
		}
		client.role.addMoney(request, client, -cost);
	}

	private void huntAll(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		int cost = 0;
		Vector<OwnedFate> fates = new Vector<OwnedFate>();
		ByteArrayOutputStream faces = new ByteArrayOutputStream();
		int next = HUNT_COSTS[s.huntQuality];
		OwnedFate fate;
		while ((fate = hunt(s, client.role.money - cost)) != null) {
			cost += next;
			next = HUNT_COSTS[s.huntQuality];
			fates.addElement(fate);
			faces.write(s.huntQuality);
		}
		UWAPSegment answer = client.reply(request, 10);
		answer.writeShort((short) fates.size());
		for (int i = 0; i < fates.size(); i++) {
			answer.writeBytes(fate(fates.elementAt(i)));
		}
		answer.writeBytes(faces.toByteArray());
		answer.writeByte((byte) (s.palace.size() < PALACE_SIZE ? 1 : 0));
		client.send(answer);
		if (cost > 0) {
			client.role.addMoney(request, client, -cost);
		}
	}

	private OwnedFate find(Vector<OwnedFate> fates, int id) {
		for (int i = 0; i < fates.size(); i++) {
			if (fates.elementAt(i).id == id) {
				return fates.elementAt(i);
			}
		}
		return null;
	}

	static int sellPrice(OwnedFate fate) {
		return 200 * (fate.quality() + 1);
	}

	private void sellOne(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		OwnedFate fate = find(s.palace, request.readInt());
		UWAPSegment answer = client.reply(request, 20);
		answer.writeInt(fate == null ? -1 : fate.id);
		client.send(answer);
		if (fate != null) {
			s.palace.removeElement(fate);
			client.role.addMoney(request, client, sellPrice(fate));
		}
	}

	/** 卖出猎命处所有的灰色命运 */
	private void sellAll(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		Vector<Integer> ids = new Vector<Integer>();
		int price = 0;
		for (int i = s.palace.size() - 1; i >= 0; i--) {
			OwnedFate fate = s.palace.elementAt(i);
			if (fate.quality() == 0) {
				ids.insertElementAt(fate.id, 0);
				price += sellPrice(fate);
				s.palace.removeElementAt(i);
			}
		}
		UWAPSegment answer = client.reply(request, 6);
		answer.writeInts(toInts(ids));
		client.send(answer);
		if (price > 0) {
			client.role.addMoney(request, client, price);
		}
	}

	/** 拾取一个命运：碎片加到命格碎片里，其它放进命运背包；背包满时拾取不了 */
	private boolean pick(State s, OwnedFate fate) {
		if (fate.isFragment()) {
			s.centsFragment += ((Integer) fate.f[3]).intValue();
		} else if (s.fateBag.size() < FATE_BAG_OPENED) {
			s.fateBag.addElement(fate);
		} else {
			return false;
		}
		s.palace.removeElement(fate);
		return true;
	}

	private void getOne(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		OwnedFate fate = find(s.palace, request.readInt());
		int fragment = s.centsFragment;
		boolean picked = fate != null && fate.quality() > 0 && pick(s, fate);
		UWAPSegment answer = client.reply(request, 12);
		answer.writeInt(picked ? fate.id : -1);
		client.send(answer);
		if (s.centsFragment != fragment) {
			client.role.pushProperties(request, client, 18, Integer.valueOf(s.centsFragment - fragment));
		}
	}

	private void getAll(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		int fragment = s.centsFragment;
		Vector<Integer> ids = new Vector<Integer>();
		OwnedFate[] fates = s.palace.toArray(new OwnedFate[0]);
		for (int i = 0; i < fates.length; i++) {
			if (fates[i].quality() > 0 && pick(s, fates[i])) {
				ids.addElement(fates[i].id);
			}
		}
		UWAPSegment answer = client.reply(request, 8);
		answer.writeInts(toInts(ids));
		client.send(answer);
		if (s.centsFragment != fragment) {
			client.role.pushProperties(request, client, 18, Integer.valueOf(s.centsFragment - fragment));
		}
	}

	private static int[] toInts(Vector<Integer> v) {
		int[] a = new int[v.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = v.elementAt(i).intValue();
		}
		return a;
	}

	/** 命运背包的同步 51/33 */
	private void syncBag(UWAPSegment request, ClientSession client) throws IOException {
		UWAPSegment sync = client.reply(request, 33);
		sync.writeBytes(fateBag(stateOf(client)));
		client.send(sync);
	}

	/** 整理：品质高的在前，同品质等级高的在前 */
	private void sortBag(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		OwnedFate[] fates = s.fateBag.toArray(new OwnedFate[0]);
		for (int i = 0; i < fates.length; i++) {
			for (int j = i + 1; j < fates.length; j++) {
				if (fates[j].quality() > fates[i].quality()
						|| fates[j].quality() == fates[i].quality() && fates[j].exp > fates[i].exp) {
					OwnedFate t = fates[i];
					fates[i] = fates[j];
					fates[j] = t;
				}
			}
		}
		s.fateBag.clear();
		for (int i = 0; i < fates.length; i++) {
			s.fateBag.addElement(fates[i]);
		}
		syncBag(request, client);
	}

	/** 把src拖到dst上：按客户端提示的规则决定谁吞噬谁 */
	private void devour(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		OwnedFate src = find(s.fateBag, request.readInt());
		OwnedFate dst = find(s.fateBag, request.readInt());
		if (src == null || dst == null || src == dst) {
			client.send(client.error(request, "没有该命运"));
			return;
		}
		OwnedFate eater = src;
		OwnedFate eaten = dst;
		if (src.quality() >= dst.quality()) {
			eater = dst;
			eaten = src;
		}
		eater.exp += eaten.worth();
		s.fateBag.removeElement(eaten);
		syncBag(request, client);
		UWAPSegment answer = client.reply(request, 18);
		answer.writeBytes(fate(eater));
		client.send(answer);
	}

	/** 一键吞噬：最好的命运吞噬背包里其余的命运 */
	private void devourAll(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		OwnedFate max = null;
		for (int i = 0; i < s.fateBag.size(); i++) {
			OwnedFate fate = s.fateBag.elementAt(i);
			if (max == null || fate.quality() > max.quality() || fate.quality() == max.quality() && fate.exp > max.exp) {
				max = fate;
			}
		}
		for (int i = s.fateBag.size() - 1; i >= 0; i--) {
			OwnedFate fate = s.fateBag.elementAt(i);
			if (fate != max) {
				max.exp += fate.worth();
				s.fateBag.removeElementAt(i);
			}
		}
		syncBag(request, client);
		client.send(client.reply(request, 14));
	}

	private OwnedFate[] slotsOf(State s, int unit) {
		OwnedFate[] slots = s.equipped.get(Integer.valueOf(unit));
		if (slots == null) {
			slots = new OwnedFate[8];
			s.equipped.put(Integer.valueOf(unit), slots);
		}
		return slots;
	}

	/** 装备：槽位要角色等级的十分之一；同类命运不能重复装备 */
	private void equip(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		int unit = request.readInt();
		int slot = request.readByte();
		OwnedFate fate = find(s.fateBag, request.readInt());
		if (fate == null || unit == -1 && client.role.level / 10 < slot) {
			client.send(client.error(request, "无法装备该命运"));
			return;
		}
		OwnedFate[] slots = slotsOf(s, unit);
		int code = slot;
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null && slots[i].f == fate.f) {
				code = -1;
			}
		}
		if (code > 0 && (slot < 1 || slot > slots.length || slots[slot - 1] != null)) {
			code = -2;
		}
		if (code > 0) {
			slots[slot - 1] = fate;
			s.fateBag.removeElement(fate);
		}
		UWAPSegment answer = client.reply(request, 22);
		answer.writeByte((byte) code);
		client.send(answer);
	}

	private void unload(UWAPSegment request, ClientSession client) throws IOException {
		State s = stateOf(client);
		int unit = request.readInt();
		int slot = request.readByte();
		int id = request.readInt();
		OwnedFate[] slots = slotsOf(s, unit);
		if (slot < 1 || slot > slots.length || slots[slot - 1] == null || slots[slot - 1].id != id) {
			client.send(client.error(request, "没有该命运"));
			return;
		}
		int code = -1;
		if (s.fateBag.size() < FATE_BAG_OPENED) {
			s.fateBag.addElement(slots[slot - 1]);
			slots[slot - 1] = null;
			code = slot;
			syncBag(request, client);
		}
		UWAPSegment answer = client.reply(request, 24);
		answer.writeByte((byte) code);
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
		s.fateBag.addElement(new OwnedFate(s.nextFateId++, f));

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

	private static synchronized Soul[] soulsOf(Role role, int owner) {
		Hashtable<Integer, Soul[]> owners = souls.get(role);
		if (owners == null) {
			owners = new Hashtable<Integer, Soul[]>();
			souls.put(role, owners);
		}
		Soul[] s = owners.get(Integer.valueOf(owner));
		if (s == null) {
			s = new Soul[5];
			for (int i = 0; i < s.length; i++) {
				s[i] = new Soul(i + 1);
			}
			owners.put(Integer.valueOf(owner), s);
		}
		return s;
	}

	private static Soul findSoul(ClientSession client, int owner, int id) {
		Hashtable<Integer, Soul[]> owners = souls.get(client.role);
		Soul[] s = owners == null ? null : owners.get(Integer.valueOf(owner));
		for (int i = 0; s != null && i < s.length; i++) {
			if (s[i].id == id) {
				return s[i];
			}
		}
		return null;
	}

	/** 123/2：角色和每个伙伴的元神，客户端登录完成后解析 */
	static void pushSouls(UWAPSegment request, ClientSession client) throws IOException {
		soulsOf(client.role, -1);
		Hashtable<Integer, Soul[]> owners = souls.get(client.role);
		UWAPSegment seg = client.reply(request, 2);
		seg.mainType = 123;
		seg.writeShort((short) owners.size());
		for (Enumeration<Integer> e = owners.keys(); e.hasMoreElements();) {
			Integer owner = e.nextElement();
			seg.writeBytes(soulTable(owner.intValue(), owners.get(owner)));
		}
		client.send(seg);
	}

	/** 一个角色或伙伴的元神，按 RecruitRefingData.loadRecruitData 的顺序 */
	static byte[] soulTable(int owner, Soul[] s) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(owner);
		dos.writeByte(s.length);
		for (int i = 0; i < s.length; i++) {
			dos.writeInt(s[i].id);
			dos.writeInt(s[i].star);
			dos.writeInt(SOUL_ITEM);
			dos.writeUTF(SOUL_ITEM_NAME);
			dos.writeInt(s[i].needItems());
			dos.writeLong(s[i].needGuild());
			dos.writeInt(s[i].star < MAX_STAR ? 1 : 2);
			dos.writeInt(0);
			dos.writeInt(0);
			dos.writeInt(ACTIVATE_COST);
			dos.writeByte(s[i].props.length);
			for (int j = 0; j < s[i].props.length; j++) {
				dos.write(soulProperty(j, s[i].props[j]));
			}
			dos.writeInt(ACTIVATE_COST4);
		}
		return bos.toByteArray();
	}

	/** 一条元神属性：序号、属性代码、状态、锁定、数值、数值范围、品质 */
	static byte[] soulProperty(int index, int[] p) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeInt(index + 1);
		dos.writeInt(p[0]);
		dos.writeInt(p[1]);
		dos.writeInt(p[2]);
		dos.writeInt(p[3]);
		dos.writeUTF(p[1] == 1 ? "(10~99)" : "");
		dos.writeInt(p[4]);
		return bos.toByteArray();
	}

	/** 升星：要元神丹和帮贡，本服的角色都没有帮贡，所以只有第一星（不要材料）能升 */
	private void upgradeStar(UWAPSegment request, ClientSession client) throws IOException {
		Soul soul = findSoul(client, request.readInt(), request.readInt());
		if (soul == null || soul.star >= MAX_STAR) {
			client.send(client.error(request, "元神已满星"));
			return;
		}
		if (soul.needItems() > 0 || soul.needGuild() > 0) {
			client.send(client.error(request, "帮贡不足"));
			return;
		}
		soul.star++;
		UWAPSegment answer = client.reply(request, 4);
		answer.writeInt(soul.id);
		answer.writeInt(soul.star);
		answer.writeInt(SOUL_ITEM);
		answer.writeString(SOUL_ITEM_NAME);
		answer.writeInt(soul.needItems());
		answer.writeLong(soul.needGuild());
		answer.writeInt(soul.star < MAX_STAR ? 1 : 2);
		answer.writeInt(0);
		answer.writeInt(ACTIVATE_COST);
		answer.writeInt(0);
		answer.writeShort((short) soul.props.length);
		for (int j = 0; j < soul.props.length; j++) {
			answer.writeBytes(soulProperty(j, soul.props[j]));
		}
		answer.writeInt(ACTIVATE_COST4);
		client.send(answer);
	}

	/** 洗练：已激活且未锁定的属性得到新的数值和品质；登录数据里没有洗练价格，所以不收天币 */
	private void smelt(UWAPSegment request, ClientSession client) throws IOException {
		Soul soul = findSoul(client, request.readInt(), request.readInt());
		if (soul == null || soul.star == 0) {
			client.send(client.error(request, "元神未升星"));
			return;
		}
		int[] count = smelts.get(client.role);
		if (count == null) {
			count = new int[1];
			smelts.put(client.role, count);
		}
		for (int j = 0; j < soul.props.length; j++) {
			request.readInt();
			soul.props[j][2] = request.readInt() == 1 ? 1 : 2;
			if (soul.props[j][1] == 1 && soul.props[j][2] == 2) {
				count[0]++;
				soul.props[j][3] = 10 + (count[0] * 37 + j * 11) % 90;
				soul.props[j][4] = 1 + (soul.props[j][3] - 10) / 30;
			}
		}
		UWAPSegment answer = client.reply(request, 6);
		answer.writeShort((short) soul.props.length);
		for (int j = 0; j < soul.props.length; j++) {
			answer.writeBytes(soulProperty(j, soul.props[j]));
		}
		answer.writeInt(0);
		client.send(answer);
	}

	/** 激活第index条属性（从1数）：第二、三条花ACTIVATE_COST天币，第四条花ACTIVATE_COST4 */
	private void activate(UWAPSegment request, ClientSession client) throws IOException {
		int owner = request.readInt();
		Soul soul = findSoul(client, owner, request.readInt());
		int index = request.readInt();
		UWAPSegment answer = client.reply(request, 26);
		answer.writeInt(owner);
		if (soul == null || soul.star == 0 || index < 2 || index > soul.props.length || soul.props[index - 1][1] != 2
				|| !client.role.addCurrency(request, client, index == 4 ? -ACTIVATE_COST4 : -ACTIVATE_COST)) {
			answer.writeInt(-1);
			client.send(answer);
			return;
		}
		int[] p = soul.props[index - 1];
		p[1] = 1;
		p[3] = 10;
		answer.writeInt(soul.id);
		answer.writeInt(index);
		answer.writeInt(p[0]);
		answer.writeInt(p[1]);
		answer.writeInt(p[2]);
		answer.writeInt(p[3]);
		answer.writeString("(10~99)");
		answer.writeInt(p[4]);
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

	/** 命运背包，按 Player.syncFateBag 的顺序：开启格数、总格数、背包里的命运、猎命处的命运 */
	static byte[] fateBag(State s) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		dos.writeShort(FATE_BAG_OPENED);
		dos.writeShort(FATE_BAG_ALL);
		dos.writeShort(s.fateBag.size());
		for (int i = 0; i < s.fateBag.size(); i++) {
			dos.write(fate(s.fateBag.elementAt(i)));
		}
		dos.writeShort(s.palace.size());
		for (int i = 0; i < s.palace.size(); i++) {
			dos.write(fate(s.palace.elementAt(i)));
		}
		return bos.toByteArray();
	}

	static byte[] fate(OwnedFate fate) throws IOException {
		return fate(fate.id, fate.f, fate.exp, fate.isFragment());
	}

	static byte[] fate(int id, Object[] f) throws IOException {
		return fate(id, f, 0, false);
	}

	/** 命运记录，按 Fate.load 的顺序；碎片没有经验和升级经验；特殊碎片的价格为0，聚宝斋按命格碎片标价 */
	static byte[] fate(int id, Object[] f, int exp, boolean fragment) throws IOException {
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
		dos.writeInt(exp % 100);
		dos.writeInt(fragment ? 0 : 100);
		dos.writeInt(1 + exp / 100);
		dos.writeInt(exp + 10 * ((Integer) f[2]).intValue());
		dos.writeInt(0);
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

package com.galvoria.loong.common.data;

import com.talritia.loong.gamefunction.GameFunction;
import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 玩家：主角，以及账号的背包、货币、帮派、关卡进度和任务
 */
public class Player extends AbstractUnit {
	/** 玉牌，按类型 */
	public static Map<Byte, Integer> jadeBrand = new HashMap<Byte, Integer>();

	/** 背包各格子的开启费用，20格以下为铜钱，之后为天币 */
	private static int[] gridCosts = new int[0];

	public boolean login;

	public byte vipLevel;
	/** 累计充值金额 */
	public long totalCharge;
	/** 铜钱 */
	public long money;
	/** 天币 */
	public int currency;
	/** 声望 */
	public int credit;
	public int creditLevel;
	/** 体力 */
	public int physicalPower;
	/** 兑换碎片 */
	public int centsFragment;
	/** 特殊抽奖钥匙 */
	public int specialCentsCount;
	/** 兽魂 */
	public int deityBeastResCount;
	public boolean coinRefresh;

	public int exp2;
	public int gainExp;

	/** 帮贡 */
	public long guildDonate;
	public int guildId;
	public String guild = "";
	public String guildJob = "";
	public int guildStrideWar;
	public int honorIdx;

	public int arenaWin;
	public int arenaLose;
	public int arenaRank;
	public int arenaWinRate;

	/** 龙珠离线经验，时间以分钟计 */
	public int offlineExp;
	public int offlineExpTime;

	private int refiningFreeCount;
	/** 元神精炼费用，按锁定条数 */
	private int[] refiningCosts = new int[0];

	/** 背包容量 */
	public int bagSize;
	/** 背包格子增加数量(天币) */
	public byte openedNum;
	/** 背包可增加数量 */
	public byte allNum;
	public int bagAllSize;
	public int playerBagState;

	/** 仓库容量 */
	public int bankCurrent;
	/** 仓库格子增加数量(天币) */
	public byte bankOpenedNum;
	/** 仓库可增加数量 */
	public byte bankAllNum;
	public int bankMax;

	public Vector<GameItem> itemBag = new Vector<GameItem>();
	public Vector<GameItem> bank = new Vector<GameItem>();
	public Vector<GameItem> gemstoneBag = new Vector<GameItem>();
	public Vector<GameItem> gameItemPropBag = new Vector<GameItem>();
	public Vector<GameItem> gameItemEquipBag = new Vector<GameItem>();
	public List<StoneSync> stonesync = new ArrayList<StoneSync>();

	private int fateBagSize;
	public int fatebagAllSize;
	/** 命运背包 */
	public List<Fate> fateInBag = new ArrayList<Fate>();
	/** 猎命处未拾取的命运 */
	public List<Fate> fateInPalace = new ArrayList<Fate>();
	/** 背包和身上的全部命运 */
	public List<Fate> fateBag = new ArrayList<Fate>();

	public Vector<Pet> pets = new Vector<Pet>();
	public int[] ids = new int[0];
	/** 阵型各槽位的伙伴编号，-2表示已开启但为空 */
	public int[] formationSlots = new int[0];
	public int[] formationSlotsOpenLevel = new int[0];

	public Vector<Task> tasks = new Vector<Task>();

	public PlayerStageInfo stageInfo;
	public PlayerStageInfo eliteStageInfo;
	public PlayerStageInfo activityStageInfo;
	public int openProgress;
	public int stageIntroId;
	public int stageProgress;

	public int runawayTime;
	public String systemMsg = "";

	/**
	 * 登录时同步全部玩家数据
	 */
	public void initPlayerData2(UWAPSegment segment) {
		id = segment.readInt();
		name = segment.readString();
		jobId = segment.readInt();
		jobTitle = segment.readString();
		sex = segment.readByte();
		level = segment.readInt();
		exp = segment.readLong();
		levelUpExp = segment.readLong();
		quality = segment.readInt();
		skill = segment.readString();
		skillDesc = segment.readString();

		// 属性
		attributes.clear();
		short count = segment.readShort();
		for (int i = 0; i < count; i++) {
			byte attr = segment.readByte();
			int value = segment.readInt();
			setAttribute(attr, value);
		}
		deityBeastLevel = segment.readBytes();

		// 货币
		updateVipLevel(segment.readByte());
		totalCharge = segment.readLong();
		money = segment.readLong();
		currency = segment.readInt();
		credit = segment.readInt();
		creditLevel = segment.readInt();
		physicalPower = segment.readInt();
		centsFragment = segment.readInt();
		specialCentsCount = segment.readInt();
		deityBeastResCount = segment.readInt();
		guildDonate = segment.readLong();

		// 帮派
		guildId = segment.readInt();
		guild = segment.readString();
		guildJob = segment.readString();
		guildStrideWar = segment.readInt();
		honorIdx = segment.readInt();

		// 竞技场
		arenaWin = segment.readInt();
		arenaLose = segment.readInt();
		arenaRank = segment.readInt();
		arenaWinRate = segment.readInt();

		offlineExpTime = segment.readInt();
		offlineExp = segment.readInt();
		refiningFreeCount = segment.readInt();
		refiningCosts = segment.readInts();

		// 背包和仓库容量
		bagSize = segment.readShort();
		openedNum = (byte) segment.readShort();
		allNum = (byte) segment.readShort();
		bagAllSize = segment.readShort();
		playerBagState = segment.readByte();
		gridCosts = segment.readInts();
		bankCurrent = segment.readShort();
		bankOpenedNum = (byte) segment.readShort();
		bankAllNum = (byte) segment.readShort();
		bankMax = segment.readShort();

		formationSlots = segment.readInts();
		formationSlotsOpenLevel = segment.readInts();

		// 玉牌
		jadeBrand.clear();
		count = segment.readShort();
		for (int i = 0; i < count; i++) {
			byte type = segment.readByte();
			int value = segment.readInt();
			jadeBrand.put(type, value);
		}

		// 关卡进度
		stageInfo = new PlayerStageInfo(0);
		eliteStageInfo = new PlayerStageInfo(1);
		activityStageInfo = new PlayerStageInfo(2);
		short[] states = segment.readShorts();
		openProgress = segment.readInt();
		stageInfo.syncProgress(states, openProgress);
		stageIntroId = segment.readInt();

		systemMsg = segment.readString();

		// 身上的装备，按槽位，空槽位为null
		items = new GameItem[segment.readShort()];
		for (int i = 0; i < items.length; i++) {
			byte[] data = segment.readBytes();
			if (data != null) {
				GameItem item = new GameItem();
				item.load(new DataInputStream(new ByteArrayInputStream(data)));
				equipEquipment(item, (byte) i);
			}
		}

		// 装备的命运，按槽位，空槽位为null
		equipFates = new Fate[segment.readShort()];
		for (int i = 0; i < equipFates.length; i++) {
			byte[] data = segment.readBytes();
			if (data != null) {
				equipFates[i] = new Fate();
				equipFates[i].load(data);
			}
		}
		syncFateBag(segment.readBytes());

		itemBag.clear();
		count = segment.readShort();
		for (int i = 0; i < count; i++) {
			GameItem item = new GameItem();
			item.load(new DataInputStream(new ByteArrayInputStream(segment.readBytes())));
			addItem(item);
		}

		bank.clear();
		count = segment.readShort();
		for (int i = 0; i < count; i++) {
			GameItem item = new GameItem();
			item.load(new DataInputStream(new ByteArrayInputStream(segment.readBytes())));
			addItemToBank(item);
		}

		gemstoneBag.clear();
		count = segment.readShort();
		for (int i = 0; i < count; i++) {
			GameItem item = new GameItem();
			item.load(new DataInputStream(new ByteArrayInputStream(segment.readBytes())));
			addGemBag(item);
		}

		stonesync.clear();
		count = segment.readShort();
		for (int i = 0; i < count; i++) {
			StoneSync sync = new StoneSync();
			sync.loadStoneSync(new DataInputStream(new ByteArrayInputStream(segment.readBytes())));
			stonesync.add(sync);
		}

		pets.clear();
		count = segment.readShort();
		for (int i = 0; i < count; i++) {
			Pet pet = new Pet();
			try {
				pet.load(new DataInputStream(new ByteArrayInputStream(segment.readBytes())));
			} catch (IOException e) {
				e.printStackTrace();
			}
			addPet(pet);
		}

		tasks.clear();
		count = segment.readShort();
		for (int i = 0; i < count; i++) {
			Task task = new Task();
			task.load(new DataInputStream(new ByteArrayInputStream(segment.readBytes())));
			addTask(task);
		}
		orderTasks();

		// 菜单功能项和已开放的功能、VIP等级和VIP特权表、神兽和宝石配置表
		GameFunction.loadFunctionItems(segment.readBytes(), segment.readBytes());
		CommonData.loadVIPLevels(segment.readBytes());
		CommonData.loadVIPLevelsInfo(segment.readBytes());
		CommonData.deityBeastData.loadDeityBeastData(segment.readBytes());
		CommonData.gemstoneData.loadGemstoneData(new DataInputStream(new ByteArrayInputStream(segment.readBytes())));

		setIconID(-1);
	}

	/**
	 * 同步命运背包：开启格数、总格数、背包里的命运、猎命处的命运
	 */
	public void syncFateBag(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			fateBagSize = dis.readShort();
			fatebagAllSize = dis.readShort();

			fateInBag.clear();
			short count = dis.readShort();
			for (int i = 0; i < count; i++) {
				Fate fate = new Fate();
				fate.load(dis);
				fateInBag.add(fate);
			}

			fateInPalace.clear();
			count = dis.readShort();
			for (int i = 0; i < count; i++) {
				Fate fate = new Fate();
				fate.load(dis);
				fateInPalace.add(fate);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getFateBagSize() {
		return fateBagSize;
	}

	public void refreshFateInfo() {
		fateBag.clear();
		fateBag.addAll(fateInBag);
		addEquipFates(this);
		for (int i = 0; i < pets.size(); i++) {
			addEquipFates(pets.elementAt(i));
		}
	}

	private void addEquipFates(AbstractUnit unit) {
		for (int i = 0; i < unit.equipFates.length; i++) {
			if (unit.equipFates[i] != null) {
				fateBag.add(unit.equipFates[i]);
			}
		}
	}

	public void updateVipLevel(byte vipLevel) {
		this.vipLevel = vipLevel;
		setAttribute((byte) 97, vipLevel);
	}

	public boolean isFirstCharge() {
		return totalCharge == 0;
	}

	public String getGuildInfo() {
		if (guildId == 0) {
			return name;
		}
		return name + "  " + guild + " " + guildJob;
	}

	public int getRefiningFreeCount() {
		return refiningFreeCount;
	}

	public void setRefiningFreeCount(int refiningFreeCount) {
		this.refiningFreeCount = refiningFreeCount;
	}

	/**
	 * 元神精炼的天币费用
	 * 
	 * @param lockCount 锁定的属性条数
	 */
	public int getRefiningCost(int lockCount) {
		if (lockCount < refiningCosts.length) {
			return refiningCosts[lockCount];
		}
		return 0;
	}

	/**
	 * 开启背包第pos格的费用
	 */
	public static int getPlayGirdCost(int pos) {
		if (pos < gridCosts.length) {
			return gridCosts[pos];
		}
		return 0;
	}

	public int getBagSize() {
		return bagSize;
	}

	public boolean isBagFull() {
		int open = playerBagState == 0 ? bagSize + openedNum : bagSize;
		return itemBag.size() >= open;
	}

	public void addItem(GameItem item) {
		putItem(itemBag, item);
	}

	public GameItem removeItem(int id) {
		return takeItem(itemBag, id);
	}

	/**
	 * 按编号查找背包里的物品
	 * 
	 * @param inBank 是否也查找仓库
	 */
	public GameItem findItem(int id, boolean inBank) {
		GameItem item = getItem(itemBag, id);
		if (item == null && inBank) {
			item = getItem(bank, id);
		}
		return item;
	}

	/**
	 * 按物品类型编号查找背包里的物品
	 */
	public GameItem findItemId(int itemId) {
		for (int i = 0; i < itemBag.size(); i++) {
			GameItem item = itemBag.elementAt(i);
			if (item.itemId == itemId) {
				return item;
			}
		}
		return null;
	}

	public GameItem[] findItems(int itemId) {
		Vector<GameItem> found = new Vector<GameItem>();
		for (int i = 0; i < itemBag.size(); i++) {
			GameItem item = itemBag.elementAt(i);
			if (item.itemId == itemId) {
				found.addElement(item);
			}
		}
		GameItem[] ret = new GameItem[found.size()];
		found.copyInto(ret);
		return ret;
	}

	public int findAllItemCount(int itemId) {
		int count = 0;
		for (int i = 0; i < itemBag.size(); i++) {
			GameItem item = itemBag.elementAt(i);
			if (item.itemId == itemId) {
				count += item.count;
			}
		}
		return count;
	}

	public int findAllItemCount(GameItem item) {
		return findAllItemCount(item.itemId);
	}

	/**
	 * 按物品类型编号查找背包里的货币类物品
	 */
	public GameItem getCoin(int itemId) {
		return findItemId(itemId);
	}

	/**
	 * 背包分为道具和装备两页
	 */
	public void refreshBagInfo() {
		gameItemPropBag.clear();
		gameItemEquipBag.clear();
		for (int i = 0; i < itemBag.size(); i++) {
			GameItem item = itemBag.elementAt(i);
			if (item.type == 29) {
				gameItemEquipBag.addElement(item);
			} else {
				gameItemPropBag.addElement(item);
			}
		}
	}

	/**
	 * 更新镶嵌宝石后的装备
	 * 
	 * @param owner -2背包，-1玩家，其他为伙伴编号
	 */
	public void updateGameItem(GameItem item, int owner) {
		if (owner == -2) {
			putItem(itemBag, item);
		} else {
			AbstractUnit unit = owner == -1 ? this : getPet(owner);
			if (unit != null) {
				for (int i = 0; i < unit.items.length; i++) {
					if (unit.items[i] != null && unit.items[i].id == item.id) {
						unit.equipEquipment(item, (byte) i);
					}
				}
			}
		}
	}

	public void addItemToBank(GameItem item) {
		putItem(bank, item);
	}

	public GameItem removeItemInBank(int id) {
		return takeItem(bank, id);
	}

	public GameItem findItemInBank(int id) {
		return getItem(bank, id);
	}

	public void addGemBag(GameItem item) {
		putItem(gemstoneBag, item);
	}

	public GameItem findStoneItemId(int id) {
		return getItem(gemstoneBag, id);
	}

	/**
	 * 放入物品，已有同编号的物品时替换它
	 */
	private static void putItem(Vector<GameItem> bag, GameItem item) {
		for (int i = 0; i < bag.size(); i++) {
			if (bag.elementAt(i).id == item.id) {
				bag.setElementAt(item, i);
				return;
			}
		}
		bag.addElement(item);
	}

	private static GameItem takeItem(Vector<GameItem> bag, int id) {
		GameItem item = getItem(bag, id);
		if (item != null) {
			bag.removeElement(item);
		}
		return item;
	}

	private static GameItem getItem(Vector<GameItem> bag, int id) {
		for (int i = 0; i < bag.size(); i++) {
			GameItem item = bag.elementAt(i);
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	public void addPet(Pet pet) {
		for (int i = 0; i < pets.size(); i++) {
			if (pets.elementAt(i).id == pet.id) {
				pets.setElementAt(pet, i);
				return;
			}
		}
		pets.addElement(pet);
	}

	public Pet getPet(int id) {
		for (int i = 0; i < pets.size(); i++) {
			Pet pet = pets.elementAt(i);
			if (pet.id == id) {
				return pet;
			}
		}
		return null;
	}

	public int[] getPetIDs() {
		ids = new int[pets.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = pets.elementAt(i).id;
		}
		return ids;
	}

	/**
	 * 伙伴编号，等级高的在前
	 */
	public int[] getPetIDsOrderbyLevel() {
		List<Pet> list = new ArrayList<Pet>(pets);
		Collections.sort(list, new Comparator<Pet>() {
			public int compare(Pet p1, Pet p2) {
				return p2.level - p1.level;
			}
		});

		int[] ret = new int[list.size()];
		for (int i = 0; i < ret.length; i++) {
			ret[i] = list.get(i).id;
		}
		return ret;
	}

	/**
	 * 阵型里的伙伴依次跟在主角身后
	 */
	public void resetFollowPetPosition() {
		int distance = ResolutionHelper.sharedResolutionHelper().toScaledPixel(40);
		int n = 0;
		for (int i = 0; i < formationSlots.length; i++) {
			if (formationSlots[i] >= 0) {
				Pet pet = getPet(formationSlots[i]);
				if (pet != null) {
					n++;
					pet.setDir(dir);
					pet.setPosition(dir == 1 ? pixelX - n * distance : pixelX + n * distance, pixelY);
				}
			}
		}
	}

	public void setActionState(byte actionState) {
		setState(actionState);
	}

	/**
	 * 点击区域：中心x、顶部y、宽、高
	 */
	public int[] getCollisionBox() {
		int h = getHeight();
		return new int[] { pixelX, pixelY - h, getWidth(), h };
	}

	public void addTask(Task task) {
		for (int i = 0; i < tasks.size(); i++) {
			if (tasks.elementAt(i).id == task.id) {
				tasks.setElementAt(task, i);
				return;
			}
		}
		tasks.addElement(task);
	}

	public void removeTask(int id) {
		Task task = findTask(id);
		if (task != null) {
			tasks.removeElement(task);
		}
	}

	public Task findTask(int id) {
		for (int i = 0; i < tasks.size(); i++) {
			Task task = tasks.elementAt(i);
			if (task.id == id) {
				return task;
			}
		}
		return null;
	}

	/**
	 * 已完成的任务在前，其次主线任务
	 */
	public void orderTasks() {
		Collections.sort(tasks, new Comparator<Task>() {
			public int compare(Task t1, Task t2) {
				int f1 = t1.taskState == Task.TASK_STATE_FINISH ? 0 : 1;
				int f2 = t2.taskState == Task.TASK_STATE_FINISH ? 0 : 1;
				if (f1 != f2) {
					return f1 - f2;
				}
				int m1 = t1.taskType == 0 ? 0 : 1;
				int m2 = t2.taskType == 0 ? 0 : 1;
				return m1 - m2;
			}
		});
	}

	/**
	 * 0主线，1支线
	 */
	public Task getFirstTaskByType(int type) {
		for (int i = 0; i < tasks.size(); i++) {
			Task task = tasks.elementAt(i);
			if (task.taskType == type) {
				return task;
			}
		}
		return null;
	}

	public boolean getFirstTaskByNew() {
		return tasks.size() > 0 && tasks.firstElement().isNew;
	}
}

/*
 * Holds the client's process-wide state in public static fields, with the helpers that fill and
 * query it. initGlobalVars replaces the player and friend lists, reads version, channel, server
 * ids and the proxy address from manifest metadata, starts a connection thread with that address,
 * and publishes the values into GlobalVar. The load methods parse server-sent byte blocks into the
 * VIP tables. findVipLevel, findVipLevelInfo and getPlayerVipInfo then read those tables against
 * player.vipLevel, and they return null until the tables are loaded. Login credentials round-trip
 * through the "settings" record, and the server arrays drive setSeverIndex and findServerName.
 */
package com.galvoria.loong.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;

import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.service.NotifyService;
import com.talritia.loong.ui.frm.data.ChargePrize;
import com.talritia.loong.ui.frm.data.DeityBeastData;
import com.talritia.loong.ui.frm.data.Friend;
import com.talritia.loong.ui.frm.data.GemstoneData;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.Team;
import com.galvoria.loong.common.data.AccountInfo;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.UWAPSegment;
import com.tendcloud.tenddata.TDGAAccount;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonData {
	
	public static int serviceCode = 1;
	public static String modelString = "";
	public static String version = "1.7.0";
	public static String channel = "ACCJOYGAME";
	public static String VERSION = "varVersion";

	/**
	 * Built once from the defaults above when the class loads; initGlobalVars rebuilds it after
	 * reading the real version and channel.
	 */
	public static String versionString = version + "-" + channel;
	
	public static boolean bJodoIsshagnbao = false; // 是否是 捷讯 刷单状态
	
	public static boolean bagChangeNotifyFlag = false;

	public static TDGAAccount tdAccount = null;

	public static AccountInfo account = new AccountInfo();

	public static boolean firstChargeTipOpened = false;

	public static Player player = new Player();

	public static UWAPSegment refiningDataSegment = null;

	public static Team team = new Team();

	public static boolean newFinishTaskFlag = false;

	public static String DEVICE_MODEL = "";
	
	public static boolean bLogined;
	public static boolean bLoginedRepeat;
	public static boolean bLoginedHasAccount;

	/**
	 * Replaces the three friend lists with generated sample entries: 13 friends, 6 pending
	 * applicants and 9 ignored players. Ids in the applicant and ignored lists reuse values
	 * already present among the friends.
	 */
	public static void makeFakeFriends() {
		Friends.friends.clear();
		Friends.ignores.clear();
		Friends.friendApply.clear();

		// Odd indices get a guild and a member job, even ones get empty strings; every third index
		// is online; job cycles through 1 to 3.
		for (int i = 0; i < 13; i++) {
			Friend f = new Friend();
			f.setArenaRank(i);
			f.setBlue(i % 2);
			if (i % 2 == 0) {
				f.setGuild("");
				f.setGuildJob("");
			} else {
				f.setGuild("帮派" + i);
				f.setGuildJob("帮众");
			}
			f.setId(i);
			// The level grows by 10 per index and is capped at 80, e.g. i=6 gives 70, and i=7 and
			// i=8 both give 80.
			int level = (i + 1) * 10;
			if (level > 80) {
				level = 80;
			}
			f.setJob((i % 3 + 1));
			f.setLevel(level);
			f.setName("玩家" + i);
			// The VIP level is i+1 up to i=8, which gives 9; every later index also stays at 9.
			f.setVipLevel(i > 8 ? 9 : (1 + i));
			f.setOnline(i % 3 == 0);
			f.setSex((byte) (i % 2));

			Friends.friends.add(f);
		}

		// The same pattern, but levels grow by 20 per index, so i=3 already reaches the 80 cap.
		for (int i = 1; i <= 6; i++) {
			Friend f = new Friend();
			f.setArenaRank(i);
			f.setBlue(i % 2);
			if (i % 2 == 0) {
				f.setGuild("");
				f.setGuildJob("");
			} else {
				f.setGuild("帮派" + i);
				f.setGuildJob("帮众");
			}
			f.setId(i);
			int level = (i + 1) * 20;
			if (level > 80) {
				level = 80;
			}
			f.setJob((i % 3 + 1));
			f.setLevel(level);
			f.setName("玩家申请中" + i);
			f.setVipLevel(i > 8 ? 9 : (1 + i));
			f.setOnline(i % 3 == 0);
			f.setSex((byte) (i % 2));

			Friends.friendApply.add(f);
		}

		for (int i = 1; i <= 9; i++) {
			Friend f = new Friend();
			f.setArenaRank(i);
			f.setBlue(i % 2);
			if (i % 2 == 0) {
				f.setGuild("");
				f.setGuildJob("");
			} else {
				f.setGuild("帮派" + i);
				f.setGuildJob("帮众");
			}
			f.setJob((i % 3 + 1));
			f.setId(i);
			int level = (i + 1) * 20;
			if (level > 80) {
				level = 80;
			}
			f.setLevel(level);
			f.setName("玩家屏蔽了" + i);
			f.setVipLevel(i > 8 ? 9 : (1 + i));
			f.setOnline(i % 3 == 0);
			f.setSex((byte) (i % 2));

			Friends.ignores.add(f);
		}

	}

	/**
	 * 同步腾讯账号数据
	 */
	public static void txSyncInfo() {
		// 同步腾讯账号数据
		if (CommonData.isMsdkVersion() && CommonData.account.extInfo != null) {
			// Sends elements 2 to 4 of extInfo, so at least five elements are needed; a shorter
			// array sends nothing.
			if (CommonData.account.extInfo.length >= 5) {
				Utilities.sendRequest((byte) 48, (byte) 97,
						CommonData.account.extInfo[2],
						CommonData.account.extInfo[3],
						CommonData.account.extInfo[4]);
			}
		}
	}
	
	public static String[] logoImages = null;
	public static String exitURL = "";

	/**
	 * Meant to run before the other lookups, since it sets version, channel, server ids and
	 * csbAddress. If the package lookup throws NameNotFoundException, those keep their defaults,
	 * but GlobalVar is still filled below.
	 */
	public static void initGlobalVars(Context context) {
		// Starts from a fresh player and fresh, empty friend lists, dropping anything loaded
		// before.
		player = new Player();

		Friends.friends = new ArrayList<Friend>();
		Friends.ignores = new ArrayList<Friend>();
		Friends.friendApply = new ArrayList<Friend>();

		PackageManager manager = context.getPackageManager();
		try {
			// 取版本号
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// The manifest versionName replaces the default "1.7.0".
			version = pi.versionName;

			ApplicationInfo info = manager.getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// CHANNEL_CODE from the application metadata becomes the channel, and versionString is
			// rebuilt from both values.
			channel = (String) info.metaData.get("CHANNEL_CODE");
			versionString = version + "-" + channel;

			{
				// Falls back to "zhCN" when UpdatePath is absent; the value becomes the localize
				// path and is appended to resourcePath.
				String updatePath = info.metaData.getString("UpdatePath");
				if (updatePath == null) {
					updatePath = "zhCN";
				}
				if (updatePath != null) {
					ResourcePackage.LOCALIZE_PATH = updatePath;
					ResourcePackage.resourcePath += "/" + updatePath;
				}
			}

			// CLINT_MODULEID
			int clientId = info.metaData.getInt("CLINT_MODULEID", moduleId);
			// Each id defaults to the current static value when the metadata key is missing; the
			// statics themselves are only updated after the connection thread starts.
			int accCenterId = info.metaData.getInt("ACCOUNT_CENTER_ID",
					accountCenterId);
			int ipdId = info.metaData.getInt("IPD_SERVER_ID", ipdServerId);
			
			{
				// The manifest address is the base; a non-empty address saved under DB_CSB_ADDRESS
				// replaces it, and any error while loading that record is ignored.
				String csbAddStr = info.metaData.getString("CSB_ADDRESS"); 
				//尝试读取缓存的代理服务器地址
				try {
					byte[] data = GTVM.loadRMSFile("DB_CSB_ADDRESS");
					if (data != null) {
						String saveCsb = new String(data);
						// 再尝试使用用户上次的CBC
						if (saveCsb != null && !saveCsb.equals("")) {
							csbAddStr = saveCsb; // 应用saveCSB
						}
					}
				} catch (Exception ex) {
				}
				
				// A value without a comma is used as is; a comma means
				// "address,weight,address,weight...", and one address is picked at random in
				// proportion to its weight.
				if (csbAddStr != null) {
					// 检测是否进行权重选择
					/*
					 * 格式为 地址,权重,地址,权重...
					 * 例如两个地址，权重分别为80和20，代表 80%的概率是第一个地址，20%的概率是第二个地址
					 * 
					 * 权重的范围，总权重不需要非得是100，它代表占比
					 */
					if (csbAddStr.indexOf(",") != -1) {
						int totalRate = 0;
						List<CSBInfo> csbs = new ArrayList<CSBInfo>();

						String[] strs = csbAddStr.split(",");
						for (int i = 0; i < strs.length; i += 2) {
							String add = strs[i];
							// A weight that is not a number stays -1 and is still added to the
							// total.
							int rate = -1;
							try {
								rate = Integer.parseInt(strs[i + 1]);
							} catch (NumberFormatException nfe) {
							}
							
							CSBInfo csbInfo = new CSBInfo();
							csbInfo.address = add;
							csbInfo.rate = rate;
							totalRate += rate;
							csbs.add(csbInfo);
						}

						// 计算出权重
						int random = Utilities.random(0, totalRate);
						int curr = 0;
						String useAddr = null;
						for (CSBInfo ci : csbs)    {
							curr += ci.rate;
							if (curr >= random) {
								useAddr = ci.address;
								break;
							}
						}

						// If no running sum reaches the random value, the first listed address is
						// used.
						if (useAddr == null && csbs.size() > 0) {
							useAddr = csbs.get(0).address;
						}
						csbAddStr = useAddr;
					}
					
					csbAddress = csbAddStr;
				}
			}
			// Unless openNotifyService equals 2, a non-null proxy address from the channel plugin
			// overrides every choice above.
			if (NotifyService.openNotifyService != 2) {
				String add = TalritiaChannelPlugins.inst().getproxyAddress();
				if (add != null) {
					csbAddress = add;
				}
			}
			Log.i("CSB_ADDRESS", csbAddress);
			// The connection thread is started here with the chosen address, before moduleId and
			// the other server ids are assigned.
			new Thread(new Utilities(csbAddress, 1, false, null)).start();


			moduleId = clientId;
			accountCenterId = accCenterId;
			ipdServerId = ipdId;

			String str = info.metaData.getString("splashScreen");
			// A missing or empty splashScreen gives an empty logoImages array rather than null;
			// otherwise the comma-separated entries are kept in order.
			if (str == null || str.equals("")) {
				logoImages = new String[0];
			} else {
				logoImages = str.split(",");
			}

			exitURL = info.metaData.getString("exitUrl");
			if(exitURL == null)
				exitURL = "";
			
			String qqstr = info.metaData.getString("qqinfo");
			if (qqstr == null) {
				qqInfo = new String[0];
			} else {
				qqInfo = qqstr.split(",");
			}
			
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// These GlobalVar entries are set even when the package lookup failed, so they then carry
		// the default values.
		modelString = Build.MODEL;
		GlobalVar.setGlobalValue("varModel", modelString);
		GlobalVar.setGlobalValue("varVersion", versionString);
		GlobalVar.setGlobalValue("verCode", version);
		GlobalVar.setGlobalValue("chlCode", channel);

		GlobalVar.setGlobalValue("SERVERID_ACCCENTER", accountCenterId);
		GlobalVar.setGlobalValue("SERVERID_IPD", ipdServerId);
	}

	/**
	 * Default server ids, overridden in initGlobalVars by CLINT_MODULEID, ACCOUNT_CENTER_ID and
	 * IPD_SERVER_ID from the metadata.
	 */
	public static int moduleId = 0xA001;

	public static int accountCenterId = 0x1001;
	public static int ipdServerId = 0x1101;

	/**
	 * Default address in the same "address,weight" form that initGlobalVars parses; initGlobalVars
	 * replaces it whenever it finds an address.
	 */
	public static String csbAddress = "socket://203.0.113.1:18889,100";
	public static byte chargeState = 0;
	public static String chargeMsg = ""; 

	/**
	 * Linear search of vipInfos; returns the first entry with the id, or null when none matches or
	 * the list is empty.
	 */
	public static VIPInfo findVipInfoById(int vipId) {
		VIPInfo ret = null;

		for (VIPInfo vi : vipInfos) {
			if (vi.getId() == vipId) {
				ret = vi;
				break;
			}
		}

		return ret;
	}

	// VIP setting
	public static int VIP_ID_MONEYTREE = 1;
	public static int VIP_ID_EQUIP_UPGRADE_RATE = 2;
	public static int VIP_ID_EQUIP_UPGRADE_CD = 3;
	public static int VIP_ID_BAG_SIZE = 4;
	public static int VIP_ID_FATEBAG_SIZE = 5;
	public static int VIP_ID_ARENA_TIME = 6;
	public static int VIP_ID_ARENA_WIN_CD = 7;
	public static int VIP_ID_ARENA_LOSE_CD = 8;
	public static int VIP_ID_ELITE_STAGE_RESET = 9;
	public static int VIP_ID_PHYSICAL_POWER_BUY = 10;
	public static int VIP_ID_MAKEITEM = 11;
	public static int VIP_ID_FARM_EXTEND = 12;
	public static int VIP_ID_FARM_SEED_REFRESH = 13;
	public static int VIP_ID_FARM_SEED_REFRESH_DIRECTLY = 14;
	public static int VIP_ID_FARM_PLANT_CD = 15;
	public static int VIP_ID_FARM_PLANT_CION_TIME = 16;
	public static int VIP_ID_DRAGON_BALL_TOTAL = 17;
	public static int VIP_ID_DRAGON_BALL_EXP_RATE = 18;
	public static int VIP_ID_HUNT_AUTO = 19;
	public static int VIP_ID_BATTKE_SKIP = 20;
	public static int VIP_ID_TREASURE_LOOT = 21;
	public static int VIP_ID_TREASURE_SEND = 22;
	public static int VIP_ID_TREASURE_REFRESH = 23;
	public static int VIP_ID_TREASURE_REFRESH_DIRECTLY = 24;
	public static int VIP_ID_YUANSHEN_ATTR3 = 25;
	public static int VIP_ID_FILL_SIGN = 26; 
	public static int VIP_ID_HUNT_FOURSTAT = 27; 
	public static int VIP_ID_YUANSHEN_ATTR4 = 29;
	public static int VIP_ID_YUANSHEN_ATTR4_TXT = 30;
	public static int VIP_ID_YUANSHEN_ATTR3_TXT = 31;
	public static int VIP_ID_HUNT_AUTO_LEVEL = 32;
	public static int VIP_ID_POWER_BUY = 33; 
	public static int VIP_ID_GEM_SEEK = 34;//寻宝次数
	public static int VIP_ID_GEM_SEEK_ADD = 35;//增加寻宝百分比

	/**
	 * Filled by loadVIPInfos, which clears it first.
	 */
	public static List<VIPInfo> vipInfos = new ArrayList<VIPInfo>();
	/**
	 * Keyed by VIP level; isMaxVIPLevel relies on the levels being stored without gaps.
	 */
	public static SparseArray<VIPLevel> vipLevels = new SparseArray<VIPLevel>();
	/**
	 * Keyed by setting id; loadVIPLevelsInfo does not clear it, so a repeated id replaces the old
	 * setting and other ids are kept.
	 */
	private static SparseArray<VIPSetting> vipSettings = new SparseArray<VIPSetting>();
	private static List<ChargePrize> chargePrizes = new ArrayList<ChargePrize>();

	/**
	 * A level counts as the maximum when no entry exists for the next level, e.g. with levels 0 to
	 * 10 loaded, 10 is the max and 9 is not.
	 */
	public static boolean isMaxVIPLevel(int curLevel) {

		if (vipLevels.get(curLevel + 1) == null)
			return true;
		return false;
	}

	/**
	 * Record layout: one byte count, then per level an int level, a long min and a UTF
	 * description. The table is cleared first, so a read error leaves only the levels parsed
	 * before it.
	 */
	public static void loadVIPLevels(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		try {
			vipLevels.clear();

			byte size = dis.readByte();
			for (int i = 0; i < size; i++) {
				int level = dis.readInt();
				long min = dis.readLong();
				String desc = dis.readUTF();

				VIPLevel vl = new VIPLevel();
				vl.level = level;
				vl.min = min;
				vl.desc = desc;
				vipLevels.put(vl.level, vl);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Layout per setting: int id, byte type, then an int count of (byte vipLevel, int freeCount)
	 * pairs and an int count of (byte vipLevel, int payCount) pairs.
	 */
	public static void loadVIPLevelsInfo(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		try {
			int size = dis.readInt();
			for (int i = 0; i < size; i++) {
				int id = dis.readInt();
				int type = dis.readByte();
				VIPSetting vl = new VIPSetting(id, type);
				vipSettings.put(id, vl);

				int freeCount = dis.readInt();
				for (int j = 0; j < freeCount; j++) {
					byte vipLevel = dis.readByte();
					int useCount = dis.readInt();

					// A level found in both lists shares one VIPLevelInfo, which then holds both
					// its free and its pay count.
					VIPLevelInfo vli = vl.getLevelInfo().get(vipLevel);
					if (vli == null) {
						vli = new VIPLevelInfo(vipLevel);
						vl.addLevelInfo(vli);
					}
					vli.setFreeCount(useCount);
				}

				int payCount = dis.readInt();
				for (int j = 0; j < payCount; j++) {
					byte vipLevel = dis.readByte();
					int useCount = dis.readInt();

					VIPLevelInfo vli = vl.getLevelInfo().get(vipLevel);
					if (vli == null) {
						vli = new VIPLevelInfo(vipLevel);
						vl.addLevelInfo(vli);
					}
					vli.setPayCount(useCount);
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Layout: an int count, then four ints per entry (id, free, pay, cost). A read error keeps the
	 * entries added so far.
	 */
	public static void loadVIPInfos(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bis);

		vipInfos.clear();

		try {
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				int id = dis.readInt();
				int free = dis.readInt();
				int pay = dis.readInt();
				int cost = dis.readInt();

				VIPInfo info = new VIPInfo(id);
				info.setFreeCount(free);
				info.setPayCount(pay);
				info.setPayCost(cost);

				vipInfos.add(info);
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Returns null when the setting id is unknown or the setting has no info for that level.
	 */
	public static VIPLevelInfo findVipLevelInfo(int vipId, int level) {
		VIPLevelInfo rt = null;

		VIPSetting vl = findVipLevel(vipId);
		if (vl != null) {
			rt = vl.getLevelInfo(level);
		}

		return rt;
	}

	public static VIPSetting findVipLevel(int id) {
		VIPSetting ret = vipSettings.get(id);

		return ret;
	}

	/**
	 * With bNextVip, scans the levels above the player's current one and returns the first whose
	 * pay count is higher. Example: pay count 2 at level 3, 2 at level 4 and 3 at level 5 returns
	 * the level-5 info. If nothing is higher, or there is no info for the current level, the
	 * current info (possibly null) is returned.
	 */
	public static VIPLevelInfo getPlayerVipInfo(int vipId, boolean bNextVip) {
		VIPLevelInfo vli = findVipLevelInfo(vipId, player.vipLevel);
		if (vli != null && bNextVip) {
			VIPSetting vl = findVipLevel(vipId);
			if (vl != null) {
				int max = vl.getMaxLevel();
				if (max > vli.getVipLevel()) {
					for (int level = vli.getVipLevel() + 1; level <= max; level++) {
						VIPLevelInfo next = vl.getLevelInfo(level);
						if (next != null
								&& next.getPayCount() > vli.getPayCount()) {
							vli = next;
							break;
						}
					}
				}
			}
		}

		return vli;
	}

	public static boolean isTencentHallVersion() {
		return false;
	}

	public static boolean isTencentVersion() {
		return false;
	}

	public static boolean isUCVersion() {
		return false;
	}

	public static boolean isFSKVersion() {
		return false;
	}

	public static boolean isYAYAVersion() {
		return false;
	}

	public static boolean isDownJoyVersion() {
		return false;
	}

	public static boolean is360Version() {
		return false;
	}

	public static boolean isXIAOMIVersion() {
		return false;
	}
		public static boolean isXinMeiVersion() {
		return false;
	}
	
	public static boolean isCMCCVersion() {
		return false;

	}

	public static boolean isCMCCMMVersion() {
		return false;
	}

	public static boolean isSogouVersion() {
		return false;
	}

	public static boolean isGatewayVersion() {
		return false;
	}

	public static boolean isTalritiaVersion() {
		return false;
	}

	public static boolean is91Version() {
		return false;
	}

	public static boolean isBaiduVersion() {
		return false;
	}
	
	public static boolean isJodoPlayVersion() {
		return false;
	}
	
	public static boolean isMsdkHallVersion() {
		return false;
	}
	
	public static boolean isMsdkVersion() {
		return false;
	}
	public static boolean isUniPayVersion() {
		return false;
	}
	
	// loveGameVersion
	public static boolean isLoveGameVersion(){
		return false;
	}

	/**
	 * Needs loginBakForServerID to be non-null. The first backed-up id is matched against
	 * serverNum, and when no match is found an index still at -1 becomes 0.
	 */
	public static void setSeverIndex() {
		if (loginBakForServerID.length != 0) {
			for (int i = 0; i < serverNum.length; i++) {
				// The mask reads the short as unsigned, e.g. (short) -1 compares as 65535.
				if ((loginBakForServerID[0] & 0xffff) == serverNum[i]) {
					loginServerIDIndex = i;
					break;
				}
			}
		} else {
			loginServerIDIndex = 0;
		}
		if (loginServerIDIndex == -1) {
			loginServerIDIndex = 0;
		}
	}

	/**
	 * Adds attribute 95 of the player and of every pet placed in a formation slot; a negative slot
	 * value is skipped.
	 */
	public static int getAllFightPower() {
		int playerPower = player.getAttribute((byte) 95);
		for (int i = 0; player.formationSlots != null
				&& i < player.formationSlots.length; i++) {
			if (player.formationSlots[i] >= 0) {
				Pet pet = player.getPet(player.formationSlots[i]);
				playerPower += pet.getAttribute((byte) 95);
			}
		}
		return playerPower;
	}

	public static int voteCount;
	public static String downLoadPage;
	public static short mouthday;
	public static byte curGuildType;
	public static String officialStr;
	public static byte playerPkBtnState;
	public static int playerPkId;
	public static byte isShowMonthBtn;
	public static byte isShowVIPBtn;
	public static byte isShowChargePrize;
	public static long startGameTime;

	/**
	 * Stores both values as one UTF string of "key=value" lines in the "settings" record, which
	 * getLoginData reads back.
	 */
	public static void saveLoginData(String loginName, String password) {
		String loginData = "loginname=" + loginName + "\npassword=" + password;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);

		try {
			dos.writeUTF(loginData);
		} catch (IOException e) {
		}

		GTVM.saveRMSFile("settings", bos.toByteArray());
	}

	/**
	 * Returns an empty map when the record is missing or cannot be read.
	 */
	public static Map<String, String> getLoginData() {
		Map<String, String> setting = new HashMap<String, String>();

		byte[] data = GTVM.loadRMSFile("settings");
		if (data != null) {
			try {
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(data));

				String str = dis.readUTF();
				// Each piece is split at its first '='; a piece with no key before the '=' is
				// skipped, and a repeated key keeps its last value.
				String[] loginInfo = Tool.splitString(str);

				for (int i = 0, count = loginInfo.length; i < count; i++) {
					int pos = loginInfo[i].indexOf("=");
					if (pos > 0) {

						String key = loginInfo[i].substring(0, pos);
						String value = loginInfo[i].substring(pos + 1,
								loginInfo[i].length());

						setting.put(key, value);
					}
				}

			} catch (IOException e) {
			}
		}

		return setting;
	}

	public static String wapURL = "";
	/**
	 * Takes wapURL's value when the class loads; later changes to wapURL do not change it.
	 */
	public static String openOnExit = wapURL;
	public static String[] qqInfo;
	
	/**
	 * Returns the live list, so changes made by the caller are seen by getCanGetPrizeCount.
	 */
	public static List<ChargePrize> getChargePrizes(){
		return chargePrizes;
	}
	
	/**
	 * 获取可领取充值大礼的数量
	 * 
	 * @return
	 */
	public static int getCanGetPrizeCount() {
		// Counts prizes whose amount is within player.totalCharge and whose state is 0, e.g.
		// amounts 100 and 500 with a total of 300 count only the first.
		int ret = 0;
		for (ChargePrize cp : chargePrizes) {
			if (cp.getChargeAmt() <= CommonData.player.totalCharge && cp.getState() == 0) {
				ret++;
			}
		}

		return ret;
	}
	
	public static int[] serverLoad;
	public static boolean[] maintain;
	public static int loginServerIDIndex = -1;
	public static String loginSeverName= "";
	public static String[] serverName;
	public static int[] serverNum;
	public static short[] loginBakForServerID;
	
	public static DeityBeastData deityBeastData = new DeityBeastData(); // 神兽相关数据
	public static byte showUIState;
	public static boolean isPlayerUpStar;
	public static int INITIATIVE_REQUEST_TIME = 5 * 1000;
	public static String playerPkLoseName = "";
	public static String ignoreFriendName = "";
	public static int showFriendCount = 0;
	public static int ingoreFriendId =0;
	
	
	/**
	 * Matches by position in serverNum and serverName; returns "" when no names are loaded or no
	 * id matches.
	 */
	public static String findServerName(int serverModuleId) {
		if (serverName != null) {
			for (int i = 0; i < serverNum.length; i++) {
				if (serverNum[i] == serverModuleId) {
					return serverName[i];
				}
			}
			return "";
		} else {
			return "";
		}
	}

	public static long serverTime;

	/**
	 * Reads a short count, then one byte block per entry, and hands each block to the player or to
	 * one of its pets.
	 */
	public static void parseRefiningData(UWAPSegment segment) {
		int count;
		int i;

		count = segment.readShort();
		for (i = 0; i < count; i++) {
			byte[] data = segment.readBytes();
			RecruitRefingData refData = new RecruitRefingData();
			try {
				refData.loadRecruitData(new DataInputStream(
						new ByteArrayInputStream(data)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			// An owner id of -1 stands for the player; any other id is looked up as a pet, and an
			// unknown pet's data is dropped.
			if (refData.getOwnerId() == -1) {
				player.setRefingData(refData);
			} else {
				Pet pet = player.getPet(refData.getOwnerId());
				if (pet != null) {
					pet.setRefingData(refData);
				}
			}
		}
	}

	/**
	 * One candidate proxy address and its relative weight, parsed from the comma-separated
	 * CSB_ADDRESS value.
	 */
	static class CSBInfo {
		private String address;
		private int rate;
	}

	/**
	 * 切换账号关闭与登陆的连接
	 */
	public static void closeConnectionToLogo() {
		// Only the first matching channel branch runs; each one clears its login flag and the
		// backed-up server ids.
		if (CommonData.isXIAOMIVersion()) {
			LoongActivity.XIAOMI_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		}else if (CommonData.isBaiduVersion()) {
			LoongActivity.BAIDU_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		}else if (CommonData.isUCVersion()) {
			LoongActivity.ucLoginOk = false;
			CommonData.loginBakForServerID = null;
		}else if (CommonData.is360Version()) {
			LoongActivity.TT360_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		}else if (CommonData.isGatewayVersion()) {
			LoongActivity.GATEWAY_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		}else if (CommonData.isXinMeiVersion()) {
			LoongActivity.XINMEI_LOGIN_OK = false;
			CommonData.loginBakForServerID = null;
		}
	}
	
	public static byte isOpenNewCharage =1;
	
	public static GemstoneData gemstoneData = new GemstoneData(); // 拜宝相关数据
	
	
	public static byte huntZise;
	// 自动除妖天资要求
	public static byte huntChengse;
	public static byte huntHuise;
	
	/**
	 * Cooldown entries keyed by a byte id.
	 */
	public static Map<Byte, CooldownData> cdMap = new HashMap<Byte, CooldownData>(); //CD时间
	
	public static byte[] prizeState_360 = new byte[5];
	public static byte btnState_360;
	public static int newServerActivity=0;
}

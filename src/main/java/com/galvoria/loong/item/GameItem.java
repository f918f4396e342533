/*
 * Holds one item's data as read from a DataInputStream by load, and turns it into a ShowObjectTip
 * for display or into a UI or server action when the player uses it. load fills the fields in the
 * stream's own order; type 29 items also carry class, attribute and stone records that toTip,
 * unitCanEquip and getAttrAdd read, so those methods need load to have run first. Icons come
 * lazily from the shared item.img package and are cached per instance. Static hashtables hold
 * icons and descriptions by id: updateIcon and updateDesc move an id from the pending request map
 * to the result map.
 */
package com.galvoria.loong.item;

import com.alaoThird.gp.R;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectTip;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmGuildRename;
import com.talritia.loong.ui.frm.FrmLuckyBoxKnapsackUI;
import com.talritia.loong.ui.frm.FrmRecallOldUserReg;
import com.talritia.loong.ui.frm.FrmUserRename;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Each instance is one item; toTip also records in isAvailable whether its requirements are met.
 */
public class GameItem implements IShowable {
	/**
	 * Bits of sellFlag, tested by canTradeWithPlayer and canSellToNpc.
	 */
	public static final byte ITEM_SELLFLAG_TOPLAYER = 0x01;
	public static final byte ITEM_SELLFLAG_TONPC = 0x02;

	/**
	 * Bits of useFlag; a flag can hold several, e.g. 0x09 makes both canUseSelfPet and canUseSelf
	 * true.
	 */
	public static final byte ITEM_USETYPE_SELFPET = 0x01;
	public static final byte ITEM_USETYPE_OTHERPET = 0x02;
	public static final byte ITEM_USETYPE_BATTLE = 0x04;
	public static final byte ITEM_USETYPE_SELF = 0x08;
	public static final byte ITEM_USETYPE_FRIENDS = 0x10;
	public static final byte ITEM_USETYPE_ARMYS = 0x20;
	public static final byte ITEM_USETYPE_OTHER = 0x40;

	/** 购买条件-功绩 */
	public static final int STOREITEM_BUYCON_CREDIT = 0;
	/** 购买条件-荣誉 */
	public static final int STOREITEM_BUYCON_HONOR = 1;

	/** 购买价格-银两 */
	public static final int STOREITEM_PRIZE_MONEY = 0;
	/** 购买价格-物品 */
	public static final int STOREITEM_PRIZE_ITEM = 1;
	/** 购买价格-功绩 */
	public static final int STOREITEM_PRIZE_CREDIT = 2;
	/** 购买价格-元气 */
	public static final int STOREITEM_PRIZE_CRYSTAL = 3;
	public static final int STOREITEM_PRIZE_TOKEN = 4;

	/** 属性成长率加成 */
	public static final int BLESS_PRO_GROWUP = 1;
	/** 力量加成 */
	public static final int BLESS_PRO_STR = 1 << 1;
	/** 体加成 */
	public static final int BLESS_PRO_VIT = 1 << 2;
	/** 敏捷加成 */
	public static final int BLESS_PRO_AGI = 1 << 3;
	/** 智力加成 */
	public static final int BLESS_PRO_INT = 1 << 4;
	/** 精神加成 */
	public static final int BLESS_PRO_SPI = 1 << 5;
	/** 防御加成 */
	public static final int BLESS_PRO_DEF = 1 << 6;

	/**
	 * Ids with a request still pending; updateIcon and updateDesc remove the id once its result
	 * arrives.
	 */
	public static Hashtable ItemIconRequestMap = new Hashtable();
	public static Hashtable ItemDescRequestMap = new Hashtable();

	/**
	 * Results keyed by Integer: icon id for images, item id for description text.
	 */
	public static Hashtable ItemIconMap = new Hashtable();
	public static Hashtable ItemDescMap = new Hashtable();

	public static Hashtable ItemBytesMap = new Hashtable();

	/**
	 * Filled when the class is first loaded, so LoongActivity.instance must already exist by then.
	 */
	public static final String[] ITEM_QUANLITY = LoongActivity.instance.getResources().getStringArray(R.array.GameItem_itemQuality);

	public static ResourcePackage itemIcon;
	static {
		// If the package cannot be opened, the stack trace is printed and itemIcon stays null.
		try {
			itemIcon = new ResourcePackage("item.img");

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Instance id sent with requests and passed to the forms in use; itemId is the mapped id that
	 * load sets only when the code field is not -1.
	 */
	public int id;
	public int itemId;
	public String name;
	public byte type;
	public byte useFlag;
	public int iconId;
	public short level;
	public short reqLevel;
	public short originLevel;
	public byte quanlity;
	public int price;
	public byte max;
	public byte count;
	public byte sellFlag;
	public String desc;
	public BuyCondition[] cons;
	public BuyPrice[] prices;

	/**
	 * Starts at -1.
	 */
	public int forTask = -1;

	/**
	 * Set by load only for type 29 items with a positive upgrade level; otherwise empty.
	 */
	public String powerUpPrefix = "";

	public int tipMode = 0;

	public ImageSet icon;

	// 面板坐标
	public int tipBoundX;
	public int tipBoundY;

	public int tipBoundWidth;
	public int tipBoundHeight;

	public int tipWidth;
	public int tipHeight;
	// 方向
	public int tipDir;
	public int triX;
	public String useTip = "";

	public StringDraw tipDraw = null;

	public String equipLocation= null;

	/** 可以使用该装备的角色职业* */
	public int[] canUseClassIds;
	/** 可以使用该装备的角色职业* */
	public String[] canUseClassTitles;

	/** 部位* */
	public byte part;
	/**
	 * Parallel to attrAddValue: entry i is an attribute id and its bonus, both sized from the same
	 * count in load.
	 */
	public byte[] attrAdd;
	public int[] attrAddValue;

	/** 宝石* */
	public byte[] stonekey;
	/**
	 * Every stone array is parallel and has the length read as stoneSize in load.
	 */
	public int[] stonekind;
	public int[] stoneCurrCount;
	public int[] stoneCount;
	public int[] stoneIconId;
	public int[] stoneValue;
	// 宝石等级
	public int[] stoneLevel;
	public int[] stoneId;
	public int[] stoneDownloadCurr;
	public String[] stoneNeedEquipName;

	// 刷新action
	public boolean needUpdateTip = false;

	// 可用标记
	public boolean isAvailable = true;

	/**
	 * Bit test on useFlag; the other canUse methods work the same way with their own bit.
	 */
	public boolean canUseSelfPet() {
		return (useFlag & ITEM_USETYPE_SELFPET) != 0;
	}

	public boolean canUseOtherPet() {
		return (useFlag & ITEM_USETYPE_OTHERPET) != 0;
	}

	public boolean canUseSelf() {
		return (useFlag & ITEM_USETYPE_SELF) != 0;
	}

	public boolean canUseOther() {
		return (useFlag & ITEM_USETYPE_OTHER) != 0;
	}

	public boolean canuseBattle() {
		return (useFlag & ITEM_USETYPE_BATTLE) != 0;
	}

	public boolean canSellToNpc() {
		return (sellFlag & ITEM_SELLFLAG_TONPC) != 0;
	}

	public boolean canTradeWithPlayer() {
		return (sellFlag & ITEM_SELLFLAG_TOPLAYER) != 0;
	}

	/**
	 * Type 29 adds a level-based amount, truncated to int: level 2 gives 2*2*2*4 + 96 = 128, times
	 * 0.3 = 38.4, so price + 38.
	 */
	public int getSellPrice() {
		if( type ==29 ){
			return price +(int)((level*level*level*4 + 96)*0.3);
			
		} else {
			return price;
		}
	}
	
	/**
	 * 判断装备是否能升级
	 * @return
	 */
	public boolean canUpdate(){
		// Looks through the player's bag for an item whose stuffEquipId names this itemId; the
		// first match whose level check passes ends the search.
		boolean ret = false;
		if( type==29 ){
			for( int a=0; a< CommonData.player.itemBag.size();a++){
				GameItem item =(GameItem) CommonData.player.itemBag.get(a);
				if( item.stuffEquipId==this.itemId){
					// Example: originLevel 10, stuffEquipLevel 3 gives 13; with reqLevel 20 the
					// floor of 15 raises it to 15, so a level 16 owner passes.
					int buylevel = this.originLevel+item.stuffEquipLevel;
					if( buylevel < this.reqLevel-5) 
						buylevel = this.reqLevel-5;
					// Without an owner, the player's level is used.
					int level = (this.owner==null)?CommonData.player.level:owner.level;
					if(  buylevel <=level ){
						ret = true;
						break;
					}
				}
			}
		}
		return ret;
	}

	/** 夹持的使用者为玩家或武将 */
	public int getUseTarget() {
		// FRIENDS wins when both bits are set; neither bit gives 0.
		return ((useFlag & ITEM_USETYPE_FRIENDS) != 0 ? ITEM_USETYPE_FRIENDS : (useFlag & ITEM_USETYPE_ARMYS) != 0 ? ITEM_USETYPE_ARMYS : 0);
	}

	/**
	 * 获得装备的强化等级
	 * 
	 * @return
	 */
	public int getUpgradeLevel() {
		int upLevel = 0;
		if (level > 0) {
			// Maps level into 1..10: level 10 gives (9 % 10) + 1 = 10, level 11 gives 1, level 20
			// gives 10; zero or below gives 0.
			upLevel = ((level - 1) % 10 + 1);
		}
		return upLevel;
	}

	/**
	 * 获得道具升级字符
	 * 
	 * @return
	 */
	public String getUpgradeStr() {
		String strLevel;
		// Only positive levels get a label; otherwise the empty string.
		if (level > 0) {
			strLevel = Utilities.getLocalizeString(R.string.Equip_Upgrade_Level, String.valueOf(level));

		} else {
			strLevel = "";
		}
		return strLevel;
	}

	private final String NEED = LoongActivity.instance.getString(R.string.General_need);
	private final String LV = LoongActivity.instance.getString(R.string.General_level);

	@Override
	public ShowObjectTip toTip(AbstractUnit owner) {
		// Reset on every call and cleared by any failed check below, so it reflects the last tip
		// built.
		isAvailable = true;
		ShowObjectTip tip = new ShowObjectTip();
		tip.icon = getIcon();

		// Type 29 tip: name with +level, bonuses, buy conditions, level and class requirements,
		// then stones.
		if (type == 29) {
			int color = Tool.getQuanlityColor(quanlity);
			tip.addItem(name + "+" + level, Utilities.fontBig, color, 0, 5);

			int i;
			String attrName;
			for (i = 0; i < attrAdd.length; i++) {
				byte attr = attrAdd[i];
				attrName = AbstractUnit.ATTR_NAME_MAP.get(attr);

				// Attributes with no entry in ATTR_NAME_MAP are left out of the tip.
				if (attrName != null)
					tip.addItem(attrName + " + " + attrAddValue[i], Utilities.font, 0x00ff00, 0, 2);
			}

			if (cons != null && cons.length > 0) {
				tip.addSeparator(5);

				String strBuy = Utilities.getLocalizeString(R.string.GameItem_buy);

				tip.addItem(strBuy, Utilities.font, 0xffffff, 0, 2);

				String str;
				for (BuyCondition con : cons) {
					// Only credit conditions are listed; other condition types add no line.
					if (con.type == STOREITEM_BUYCON_CREDIT) {
						color = 0x00ff00;
						// Red when the player's credit is below the required count.
						if (con.count > CommonData.player.credit) {
							color = 0xff0000;
							isAvailable = false;
						}

						str = Utilities.getLocalizeString(R.string.GameItem_shenWang, String.valueOf(con.count), String.valueOf(con.itemId));
						tip.addItem(str, Utilities.font, color, 0, 2);
					}
				}
			}

			tip.addSeparator(5);
			color = 0xffffff;
			// With a null owner the level and class checks are skipped and the lines stay white.
			if (owner != null && owner.level < reqLevel) {
				color = 0xff0000;
				isAvailable = false;
			}

			String strNeedLevel = Utilities.getLocalizeString(R.string.GameItem_ActorLevel);
			String strLevel = Utilities.getLocalizeString(R.string.ListPanel_level);
			tip.addItem(strNeedLevel + " " + strLevel + " " + reqLevel, Utilities.font, color, 0, 2);

			// Joins the class titles with trailing spaces; an empty array gives no class line.
			String strJob = "";
			for (String str : canUseClassTitles) {
				strJob += str;
				strJob += " ";
			}

			if (!strJob.equals("")) {
				// Substring search in the joined titles, so a title contained in a longer title
				// also counts as a match.
				if (owner != null && strJob.indexOf(owner.jobTitle) == -1) {
					color = 0xff0000;
					isAvailable = false;
				}

				tip.addItem(strJob, Utilities.font, color, 0, 2);
				// Resets the colour so the stone lines that follow do not inherit red.
				color = 0xffffff;
			}

			// Adds one blank small-font spacer line if any of the first four stones has a value.
			for( i=0; i<4;i++) {
				if( stoneValue[i]>0 ){
					tip.addItem("", Font.getFont(0, 0, 10), color, 0, 2);
					break;
				}
			}

			for( i=0; i<4;i++) {
				if( stoneValue[i]>0 ){
					String stonename = AbstractUnit.ATTR_GEMSTONE_NAME_MAP.get((byte)stonekind[i]);
					// The attribute amount is truncated to int before display.
					int attr = (int)CommonData.gemstoneData.getAttrInfo(stonekind[i], stoneLevel[i]);
					String attrname = CommonData.gemstoneData.getAttrName(stonekind[i]);
					String attrinfo ="+" + attr +  attrname;
					int qualitystone = (int)CommonData.gemstoneData.getQualityInfo(stonekind[i], stoneLevel[i]);
					// Stone lines are coloured by the stone's quality, not by the item's.
					color = Tool.getCompNameQualityColor(qualitystone);
					tip.addItem(stoneLevel[i]+strLevel +stonename+ attrinfo, Utilities.font, color, 0, 2);
				}
			}

			return tip;

		} else {

			// Other item types show name, credit conditions and the description.
			int color = Tool.getQuanlityColor(quanlity);
			tip.addItem(name, Utilities.fontBig, color, 0, 5);
			if (cons != null && cons.length > 0) {
				tip.addSeparator(5);

				String strBuy = Utilities.getLocalizeString(R.string.GameItem_buy);

				tip.addItem(strBuy, Utilities.font, 0xffffff, 0, 2);

				String str;
				for (BuyCondition con : cons) {
					if (con.type == STOREITEM_BUYCON_CREDIT) {
						color = 0x00ff00;
						if (con.count > CommonData.player.credit) {
							color = 0xff0000;
							isAvailable = false;
						}

						str = Utilities.getLocalizeString(R.string.GameItem_shenWang, String.valueOf(con.count), String.valueOf(con.itemId));
						tip.addItem(str, Utilities.font, color, 0, 2);
					}
				}
			}

			// Each line of desc becomes its own tip row.
			for (String d : desc.split("\n"))
				tip.addItem(d, Utilities.font, 0xffffff, 0, 2);

			return tip;
		}
	}

	public void use() {
		// Needs the self-use bit and an effect id other than -1; effect.id is set by load.
		if (canUseSelf() && effect != null && effect.id != -1) {
			UIContainer con;
			switch (effect.id) {
				// Stores the blueprint state in global values before opening the make-item panel,
				// which reads them.
				case 1 :
					GlobalVar.setGlobalValue("StageFunction_Show_levelup_arrow", 0);
					GlobalVar.setGlobalValue("StageFunction_GameItem_blueprint", this);
					GlobalVar.setGlobalValue("UI_MAKEITEM_DESIGNPAPER_ID", id);
					GlobalVar.setGlobalValue("UI_MAKEITEM_EQUIP_STUFF_ID", -1);
					con = CommonComponent.getUIPanel().createFromFile("frmMakeItem", "ui_makeItem");
					CommonComponent.getUIPanel().pushUI(con);
					break;
				case 2 :
					// Opening the form only when no container of that name exists keeps a second
					// copy from appearing; cases 3 and 6 do the same.
					if (CommonComponent.getUIPanel().findUIContainer("frmLuckyBox") == null)
						new FrmLuckyBoxKnapsackUI(id);

					break;
				case 3 :
					if (CommonComponent.getUIPanel().findUIContainer("frmUserRename") == null)
						new FrmUserRename(id);

					break;
				case 4 :
					// Shows a wait message, then sends a request carrying this item's id; case 5
					// does likewise.
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);

					Utilities.sendRequest((byte) 56, (byte) 18, id);
					break;
				case 5 :
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);

					Utilities.sendRequest((byte) 48, (byte) 102, id);
					break;
				case 6 :
					if (CommonComponent.getUIPanel().findUIContainer("frmGuildCreate") == null)
						new FrmRecallOldUserReg(id);

					break;
				case 7 :
					// Opens without checking for an existing form.
					new FrmGuildRename();
			}
		}
	}

	public void drawTip(Graphics g, int x, int y, AbstractUnit owner) {
		// Builds a new tip on each draw, so isAvailable is recomputed every time.
		ShowObjectTip tip = toTip(owner);
		tip.draw(g, x, y);
	}

	public boolean unitCanEquip(int unitJob) {
		boolean result = true;

		// An empty array means every job may equip it; the array is filled only by load for type
		// 29.
		if (canUseClassIds.length == 0) {
			// 如果为空则说明所有都可以装备
			return result;
		}

		for (int job : canUseClassIds) {
			if (job == unitJob) {
				return result;
			}
		}

		result = false;

		return result;
	}

	/**
	 * Level source for canUpdate; null means the player.
	 */
	public AbstractUnit owner;

	public void drawIcon(Graphics g, int x, int y, int anchor) {
		ImageSet icon = getIcon();
		if (icon != null) {

			icon.drawFrame(g, 0, x, y, 0, anchor);
		}

	}

	public static void updateIcon(ImageSet img, int iconId) {
		// Clears the pending mark before storing, so the id is no longer listed as requested.
		ItemIconRequestMap.remove(new Integer(iconId));
		ItemIconMap.put(new Integer(iconId), img);
		// Converts the image's pipImg to a full buffer when it has one.
		if(img.pipImg != null)
		img.pipImg.toFullBuffer();
	}

	public static void updateDesc(String str, int itemId) {
		ItemDescRequestMap.remove(new Integer(itemId));

		ItemDescMap.put(new Integer(itemId), str);
	}

	public ImageSet getIcon() {
		
		// Returns the cached icon; later calls never reload.
		if (icon != null)
			return icon;

		try {
			// Resource names are the icon id in decimal; a missing or empty entry falls back to
			// resource 65, still labelled with the original iconId.
			byte[] b = itemIcon.getResourceData(String.valueOf(iconId));
			if(b == null || b.length == 0)
				b = itemIcon.getResourceData(String.valueOf(65));
			
			if (b != null) {
				icon = new ImageSet(b, ""+String.valueOf(iconId));
				icon.name = "gameitem_icon";
			}
		} catch (IOException e) {
		}

		return icon;

	}

	public void load(DataInputStream dis) {
		try {
			// Reads the fields in a fixed order that must match the sender's layout; an
			// IOException stops reading and leaves the fields already read in place.
			id = dis.readInt();
			count = dis.readByte();

			try {
				// A failure here is printed and reading goes on with the next field.
				name = dis.readUTF();

			} catch (Exception e) {
				e.printStackTrace();
			}

			type = dis.readByte();
			useFlag = dis.readByte();
			level = dis.readShort();
			reqLevel = dis.readShort();
			originLevel = dis.readShort();
			quanlity = dis.readByte();
			price = dis.readInt();
			max = dis.readByte();
			sellFlag = dis.readByte();
			useTip = dis.readUTF();
			desc = dis.readUTF();

			iconId = dis.readInt();

			// Read now but used at the end: -1 means buy conditions and prices follow, any other
			// value becomes itemId.
			int code = dis.readInt();
			stuffEquipId = dis.readInt();
			stuffEquipLevel = dis.readInt();
			
			// Stored as the effect id; key/value pairs follow only when it is 0 or more, and a
			// negative byte count reads no pairs.
			byte useEffect = dis.readByte();
			effect.id = useEffect;
			if (useEffect >= 0) {
				byte size = dis.readByte();
				for (int i = 0; i < size; i++) {
					String key = dis.readUTF();
					String value = dis.readUTF();
					effect.values.put(key, value);
				}
			}

			int upLevel = 0;
			// Only type 29 records carry part, upgrade prefix, classes, attributes and stones.
			if (type == 29) {
				part = dis.readByte();
				upLevel = dis.readInt();
				if (upLevel > 0) {
					powerUpPrefix = dis.readUTF();

				} else
					powerUpPrefix = "";

				byte classCount = dis.readByte();

				// Counts are signed bytes, so at most 127 entries; a negative count would make
				// array creation throw.
				canUseClassIds = new int[classCount];
				canUseClassTitles = new String[classCount];

				for (int i = 0; i < classCount; i++) {
					canUseClassIds[i] = dis.readInt();
					canUseClassTitles[i] = dis.readUTF();
				}

				byte attrCount = dis.readByte();

				attrAdd = new byte[attrCount];
				attrAddValue = new int[attrCount];

				for (int i = 0; i < attrCount; i++) {
					attrAdd[i] = dis.readByte();
					attrAddValue[i] = dis.readInt();
				}
				// 加载宝石属性
				short stoneSize = dis.readShort();
				// Ten parallel arrays are read stone by stone in the field order below.
				stonekey = new byte[stoneSize];
				stoneValue = new int[stoneSize];
				stoneIconId = new int[stoneSize];
				stonekind = new int[stoneSize];
				stoneLevel = new int[stoneSize];
				stoneId = new int[stoneSize];
				stoneCount = new int[stoneSize];
				stoneCurrCount= new int[stoneSize];
				stoneDownloadCurr= new int[stoneSize];
				stoneNeedEquipName = new String[stoneSize];

				for (int i = 0; i < stoneSize; i++) {
					stonekey[i] = dis.readByte();
					stoneValue[i] = dis.readInt();
					stoneIconId[i] = dis.readInt();
					stonekind[i] = dis.readInt();
					stoneLevel[i] = dis.readInt();
					stoneId[i] = dis.readInt();
					stoneCount[i] = dis.readInt();
					stoneCurrCount[i]= dis.readInt();
					stoneDownloadCurr[i] = dis.readInt();
					stoneNeedEquipName[i] = dis.readUTF();
				}
			}

			// 使用ID映射
			if (code != -1) {
				// Mapped items take this id and read no condition or price records.
				this.itemId = code;

			} else if (code == -1) {

				// Each BuyCondition and BuyPrice reads its own fields from the same stream, in
				// order.
				int conCount = dis.readByte();
				cons = new BuyCondition[conCount];
				for (int i = 0; i < conCount; i++) {
					cons[i] = new BuyCondition();
					cons[i].load(dis);
				}

				int priCount = dis.readByte();
				prices = new BuyPrice[priCount];

				for (int i = 0; i < priCount; i++) {
					prices[i] = new BuyPrice();
					prices[i].load(dis);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the bonus for the first matching attribute, or -1 when none matches, so a stored -1
	 * looks the same as a missing attribute.
	 */
	public int getAttrAdd(byte attrId) {
		for (int i = 0; i < attrAdd.length; i++) {
			if (attrAdd[i] == attrId) {
				return attrAddValue[i];
			}
		}

		return -1;
	}

	public boolean getRechargeID() {
		boolean ret = false;
		// True only for type 8.
		if (type == 8) {
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean isNeedUpdate() {
		// Always false, and setNeedUpdate ignores its argument.
		return false;
	}

	@Override
	public void setNeedUpdate(boolean needUpdate) {
		
	}

	/**
	 * 物品使用后的效果
	 * id==1打开设计面板 2 祝福宝袋 3 更名卡 4 升级后台 5升级后台 6重新注册老服务器 7帮派更名
	 * <p>
	 */
	public UseEffect effect = new UseEffect();

	/**
	 * 对应的设计图id 或 锁具id
	 */
	public int stuffEquipId = -1;
	
	/** 购买设计图的同时购买的装备等级*/
	public int stuffEquipLevel = -1;

}

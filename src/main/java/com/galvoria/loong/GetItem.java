/*
 * Applies server reports of item and property changes to the shared player record, and turns them
 * into text lines and on-screen flying-text effects. parseGetItem reads a segment as a short count
 * followed by that many byte arrays. The first byte of each array picks a handler, and each
 * handler reads a signed byte count and then its records. Item gains and positive count updates
 * also go into the singleton's change maps through addItemChg, which recomputes a summary panel
 * size. Segments queued in battleGetItem are drained by processBattleGetItem into
 * battleGetItemMsg, which getBattleGetItemMsg hands out and then empties.
 */
package com.galvoria.loong;

import android.util.Log;

import com.alaoThird.gp.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmStorage;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.RechargeUI;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

/**
 * Instance members total up money, pet experience and item changes for a centred summary panel
 * sized by computeSize. Static members do the parsing and hold the task-tip and battle-message
 * state.
 */
public class GetItem {
	/**
	 * Entry type codes, compared with item[0] in parseGetItem; each handler also re-reads and
	 * skips this byte.
	 */
	public static final byte TYPE_PROPERTY = 1;
	public static final byte TYPE_ITEM = 2;
	public static final byte TYPE_REMOVEITEM = 3;

	public static final byte TYPE_UPDATE_ITEMCOUNT = 4;
	
	// 这个代表银行里的物品
	public static final byte TYPE_BANKITEM = 6;
	
	// 这个代表银行里移除的物品
	public static final byte TYPE_REMOVEBANKITEM = 7;

	public static final byte TYPE_REMOVEITEM_NOTIFY = 9;

	public static final byte TYPE_STONE = 12;	//原石

	/**
	 * Property codes read by getProperty. PRO_PLAYER_TOTALMONEY, PRO_PLAYER_LEVELUP_EXP and
	 * PRO_PLAYER_EXP carry a long payload; every other handled code carries an int.
	 */
	public static final byte PRO_PLAYER_MONEY = 1;
	public static final byte PRO_PLAYER_CREDIT = 2;//声望
	public static final byte PRO_PLAYER_CREDIT_LEVEL = 3;
	public static final byte PRO_PLAYER_LEVEL = 4;
	public static final byte PRO_PLAYER_EXP = 5;
	public static final byte PRO_PLAYER_EXP2 = 6;
	public static final byte PRO_PLAYER_LEVELUP_EXP = 7;
	public static final byte PRO_PLAYER_PHYSICALPOWER = 8;
	public static final byte PRO_PLAYER_ARENAWIN = 9;	//竞技场获胜场数
	public static final byte PRO_PLAYER_ARENALOSE = 10;	//竞技场失败场数
	public static final byte PRO_PLAYER_ARENARANK = 11;	//竞技场当前排名
	public static final byte PRO_PLAYER_ARENA_WINRATE = 12;//竞技场当前胜率
	public static final byte PRO_BATTLE_PROPERTIES = 13;

	// 奇遇数值
	public static final byte PRO_PLAYER_GAIN_EXP = 14;	//可获得经验
	public static final byte PRO_PLAYER_CURRENCY = 15;
	public static final byte PRO_PLAYER_VIPLEVEL = 16;
	// 元宝数
	public static final byte PRO_PLAYER_CURRENCY_TOTAL = 17;
	//残魂
	public static final byte PRO_PLAYER_HUNT_DEBRIS = 18;
	//帮贡
	public static final byte PRO_PLAYER_GUILDDONATE = 19;
	//神兽原始护符
	public static final byte PRO_PLAYER_NUMENSOUL = 20;
	//栈灵值
	public static final byte PRO_PLAYER_QUALITY = 21;
	//金币
	public static final byte PRO_PLAYER_TOTALMONEY = 22;
	/**
	 * 神位之魂
	 */
	public static final byte PRO_PLAYER_SPECIALCENTS = 23;
	/**
	 * 翠,蓝,紫,橙升级标识消息
	 */
	//翠
	public static final byte PRO_PLAYER_CARD_TYPE_1 = 24;
	//蓝
	public static final byte PRO_PLAYER_CARD_TYPE_2 = 25;
	//紫
	public static final byte PRO_PLAYER_CARD_TYPE_3 = 26;
	//橙
	public static final byte PRO_PLAYER_CARD_TYPE_4 = 27;
	/**
	 * Milliseconds, counted from taskShowTime, before paintTaskTip starts moving the tip upward.
	 */
	public static final int TASKTIP_SHOW_DELAY = 3000;	//任务栏显示3秒后开始消失
	

	public static final int GETITEM_SHOW_TIME = 5000;	//提示 信息显示长度	
	
	/**
	 * Maps a Pet to an Integer running total of its experience change, summed by addExpChg.
	 */
	private Hashtable expChgMap = new Hashtable();
	/**
	 * Maps a GameItem to an Integer running total of its count change, summed by addItemChg.
	 */
	private Hashtable itemChgMap = new Hashtable();

	/**
	 * Panel geometry and line count, recomputed by computeSize after every change is added.
	 */
	private int x, y, width, height, line;

	/**
	 * Running money total from addMoneyChg; any nonzero value takes one panel line.
	 */
	private int moneyChg = 0;

	/**
	 * Set to -1 by each add method whenever a change is recorded.
	 */
	private long timer;

	/**
	 * Created on the first call to get() and reused after that.
	 */
	public static GetItem getItem;

	/**
	 * Holds raw UWAPSegment objects; processBattleGetItem locks on this vector while it copies and
	 * empties it.
	 */
	public static Vector battleGetItem = new Vector();

	public static StringDraw taskTipMsg;
	public static int taskTipX, taskTipY;
	public static int taskTipWidth;
	public static int taskTipHeight;
	/**
	 * paintTaskTip treats -1 as "not started yet" and stores the current time the first time it
	 * paints.
	 */
	public static long taskShowTime;

	/**
	 * paintTaskTip draws only while this list is non-empty; it draws taskTipMsg, not the list's
	 * elements.
	 */
	public static Vector taskTipMsgs = new Vector();	//显示的消息列表
	/**
	 * Lines parsed from queued battle segments, waiting for getBattleGetItemMsg to collect them.
	 */
	public static Vector battleGetItemMsg = new Vector();	//副本获得的物品消息列表

	private static String lvupMsg = null;

	/**
	 * 加入提示信息到显示列表中
	 * @param id 提示信息类型，按一定序号来分
	 * @param msg 提示信息字符串
	 */
	public static void addTaskTip( int id , String msg ){
	
	}
	/**
	 * 清空任务提示
	 */
	public static void clearTaskTip() {
		// Emptying the list makes the next paintTaskTip return at once, so the tip disappears.
		taskTipMsgs.removeAllElements();
	}
	/**
	 * 在屏幕右上角显示人物属性变化
	 */
	public static void paintTaskTip(Graphics g) {
		if (taskTipMsgs.size() == 0) {	//没有需要显示的提示信息
			return;
		}

		if (taskShowTime == -1) {
			taskShowTime = System.currentTimeMillis();	//开始显示提示信息时间
		}

		// 过了显示延迟, 然后把任务的提示抬头
		if (System.currentTimeMillis() - taskShowTime > TASKTIP_SHOW_DELAY) {
			// Once the delay has passed, each paint moves the tip up one pixel. For example, with
			// height 30 and y at 16, the next paint gives 15+30=45, which does not clear; the one
			// after gives 14+30=44 and clears. That last frame is still drawn below.
			if (--taskTipY + taskTipHeight < 45) {	//提示信息消失完毕
				clearTaskTip();		//清除任务提示
			}
		} 

		int drawX = taskTipX;
		int drawY = taskTipY;
		// The clip band starts at y 45 and is one tip tall, so text moving above 45 is cut off and
		// seems to slide under the top edge.
		g.setClip(0, 45, World.viewWidth, taskTipHeight);
		taskTipMsg.draw3D(g, drawX, drawY, 0xffffff, 0x0, Tool.DRAW3D_STRING_BEST);

		// Restores the full-view clip so later drawing is not limited to the tip band.
		g.setClip(0, 0, World.viewWidth, World.viewHeight);
	}

	public static GetItem get() {
		if (getItem == null) {
			getItem = new GetItem();
		}
		return getItem;
	}

	/**
	 * 处理战斗中缓存的获得物品消息
	 */
	public static void processBattleGetItem() {
		Object[] getItems = null;
		// The copy and the clear happen together under the vector's lock, so no segment is parsed
		// twice. The slow parsing then runs after the lock is released.
		synchronized (battleGetItem) {
			getItems = new Object[battleGetItem.size()];
			battleGetItem.copyInto(getItems);
			battleGetItem.removeAllElements();

		}

		// Parsing also updates the player and starts flying-text effects, so these happen now, not
		// when the messages are collected.
		for (int i = 0; i < getItems.length; i++) {
			UWAPSegment segment = (UWAPSegment) getItems[i];
			String[] ret = parseGetItem(segment);
			for (int si=0; si<ret.length; si++) {
				battleGetItemMsg.addElement(ret[si]);
			}
		}

	}
	
	/**
	 * 返回副本中的获取的物品或其他提示信息
	 * @return 返回消息串
	 */
	public static String[] getBattleGetItemMsg() {
		// Copies the lines out and then empties the list, so a second call returns an empty array
		// until more segments are processed.
		String[] ret = new String[battleGetItemMsg.size()];
		for (int i=0; i<battleGetItemMsg.size(); i++) {
			ret[i] = (String) battleGetItemMsg.elementAt(i);
		}
		battleGetItemMsg.removeAllElements();
		return ret;
	}

	/**
	 * 如果当前有使用到背包面板，刷新面板
	 */
	public static String[] getItem(UWAPSegment segment) {

		// The parse changes the player's items before the bag grid and storage window refresh, so
		// the refreshes show the new state.
		String[] ret = parseGetItem(segment);

		UIContainer ui = (UIContainer) CommonComponent.getUIPanel()
				.findUIContainer("frmPlayerDetailUI");
		if (ui != null) {
			GridPanel gp = (GridPanel) ui.findWidget("bagGrid");
			if (gp != null) {
				gp.refresh();
			}
		}
		
		if ( FrmStorage.instance != null ) {
			FrmStorage.instance.refresh();
			// Message dialogues are cleared only while the storage window exists.
			CommonComponent.getUIPanel().clearMessageDialogue();
		}

		return ret;
	}

	/**
	 * Types not listed in the switch are skipped without producing text. Bank additions and bank
	 * removals change player data but add no lines, and the result is split on '\n' into one
	 * string per line.
	 */
	public static String[] parseGetItem(UWAPSegment segment) {
		String ret = "";

		short count = segment.readShort();

		for (int i = 0; i < count; i++) {
			byte[] item = segment.readBytes();

			switch (item[0]) {
			case TYPE_PROPERTY:
				ret += getProperty(item);
				break;
			// Each added item gives a "got" line wrapped in a colour tag built from its quality
			// colour in hex; toHexString does not add leading zeros.
			case TYPE_ITEM:
				GameItem[] r = getItem(item);
				for (GameItem gi : r) {
					
					int clr = Tool.getQuanlityColor(gi.quanlity);
					String strTemp = Utilities.getLocalizeString(R.string.GetItem_getitem);
					String tip = strTemp+"<c"+Integer.toHexString(clr)+">["+gi.name+"]</c> x "+gi.count;
					ret += tip+"\n";
					StringFlying sf = new StringFlying(tip, 3);
					sf.equip = gi;
					sf.color = Tool.getQuanlityColor(gi.quanlity);	//根据物品品质设置显示颜色
					World.addMotionEffect(sf);	//显示人物提示信息

				}
				break;
			case TYPE_REMOVEITEM:
				ret += getRemoveItem(item);
				break;
			case TYPE_REMOVEITEM_NOTIFY:
				ret += getRemoveItem_notify(item);
				break;
			case TYPE_BANKITEM:
				
				getBankItem(item);
				break;

			case TYPE_REMOVEBANKITEM:
				getRemoveBankItem(item);
				break;
				
			case TYPE_STONE:
				GameItem[] r2 = getStoneItem(item);
				for (GameItem gi : r2) {
					int clr = Tool.getQuanlityColor(gi.quanlity);
					String strTemp = Utilities.getLocalizeString(R.string.GetItem_getitem);
					String tip = strTemp+"<c"+Integer.toHexString(clr)+">["+gi.name+"]</c> x "+gi.count;
					ret += tip+"\n";
					StringFlying sf = new StringFlying(tip, 3);
					sf.equip = gi;
					sf.color = Tool.getQuanlityColor(gi.quanlity);	//根据物品品质设置显示颜色
					World.addMotionEffect(sf);	//显示人物提示信息

				}
				break;
			// Entries returned as null are skipped, which covers bank items and ids that were not
			// found. A change of 0 counts as a gain, so it yields a "x 0" tip. Only non-negative
			// changes make a flying tip and a result line.
			case TYPE_UPDATE_ITEMCOUNT:
				GameItem[] rr = getItemUpdate(item);
				for (GameItem gi : rr) {
					if (gi == null) {
						continue;
					}

					int clr = Tool.getQuanlityColor(gi.quanlity);
					String tip = "<c"+Integer.toHexString(clr) + ">["+gi.name+"]</c> x "+Math.abs(gi.count);

					if (gi.count >= 0) {
						String strTemp = Utilities.getLocalizeString(R.string.GetItem_getitem);
						tip = strTemp + tip;
						StringFlying sf = new StringFlying(tip, 3);
						sf.equip = gi;
						sf.color = Tool.getQuanlityColor(gi.quanlity);	//根据物品品质设置显示颜色
						
						World.addMotionEffect(sf);	//显示人物提示信息
						ret += tip + "\n";
					} else {
						String strTemp = Utilities.getLocalizeString(R.string.GetItem_lose);
						tip = strTemp + tip;
					}
				}
				break;

			}
		}

		// Strips trailing newlines before the split, e.g. "A\nB\n" becomes "A\nB", so the last
		// line is not followed by a separator.
		while (ret.endsWith("\n")) {
			ret = ret.substring(0, ret.length() - 1);
		}

		System.out.println(ret);
		String[] str = Tool.splitString(ret, '\n');
		
		return str;
	}

	/**
	 * Layout: the type byte (skipped), a signed byte count, then that many pairs of code and
	 * payload. An unlisted code reads no payload, so only handled codes may appear. On an
	 * IOException the changes already applied stay, and the partial text is returned.
	 */
	private static String getProperty(byte[] bytes) {
		String ret = "";

		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();
			byte size = dis.readByte();
			int value = 0;
			long valueLong = 0;
			for (int i = 0; i < size; i++) {
				byte pro = dis.readByte();
				switch (pro) {
				// The delta is added and the total is then clamped at zero; e.g. a count of 3 plus
				// -5 gives -2, which becomes 0. Gains add a line and a flying tip; losses play
				// sound 5 and show red text with no line.
				case PRO_PLAYER_NUMENSOUL:
					value = dis.readInt();
					CommonData.player.deityBeastResCount += value;

					if (value > 0) {

						ret += LoongActivity.instance.getString(R.string.GetItem_uGot)+ Utilities.getMoneyString(value)+ LoongActivity.instance.getString(R.string.GetItem_shouhun) + "\n";
						String addShouhun = "+"+value+LoongActivity.instance.getString(R.string.GetItem_shouhun);
						World.addMotionEffect(new StringFlying( addShouhun ,10));
					} else if (value < 0) {
						// 特殊消耗，播放音效表示扣钱了
						MediaManager.getInstance().playSound(
								5, 0);
						String shouhun = value+LoongActivity.instance.getString(R.string.GetItem_shouhun);
						StringFlying sf = new StringFlying( shouhun,10);
						sf.color = 0xff0000;
						World.addMotionEffect(sf);
					}
					if (CommonData.player.deityBeastResCount < 0) {
						CommonData.player.deityBeastResCount = 0;
					}
					break;
				// Any value that is not positive, including 0, takes the red branch, so a zero
				// change shows a red "0" tip. The total is clamped at zero afterwards.
				case PRO_PLAYER_GUILDDONATE:
					int v = dis.readInt();
					Log.d("变化的帮贡",String.valueOf(v));
					CommonData.player.guildDonate += v;
					
					if (v > 0) {
						String strDonate = Utilities.getLocalizeString(R.string.FrmGuildContribution_BangGong);

						World.addMotionEffect(new StringFlying(" +"+v+strDonate, -1));
					} else{
						String strDonate = Utilities.getLocalizeString(R.string.FrmGuildContribution_BangGong);
						StringFlying sf = new StringFlying( v+strDonate, -1);
						sf.color = 0xff0000;
						World.addMotionEffect(sf);

					}
					if (CommonData.player.guildDonate < 0) {
						CommonData.player.guildDonate = 0;
					}
					break;
				// Same pattern as the soul count: add the delta, report gains, play a sound and
				// show red for losses, then clamp at zero.
				case PRO_PLAYER_HUNT_DEBRIS:	//残魂
					value = dis.readInt();
					CommonData.player.centsFragment += value;

					if (value > 0) {

						ret += LoongActivity.instance.getString(R.string.GetItem_uGot)+ Utilities.getMoneyString(value)+ LoongActivity.instance.getString(R.string.GetItem_cents) + "\n";
						World.addMotionEffect(new StringFlying( Utilities.getLocalizeString(R.string.GetItem_addCents, String.valueOf(value)),6));
					} else if (value < 0) {
						// 特殊消耗，播放音效表示扣钱了
						MediaManager.getInstance().playSound(
								5, 0);
						StringFlying sf = new StringFlying( String.valueOf(value),6);
						sf.color = 0xff0000;
						World.addMotionEffect(sf);
					}
					if (CommonData.player.centsFragment < 0) {
						CommonData.player.centsFragment = 0;
					}
					break;
				// An absolute total rather than a delta; a negative value is turned into 0 before
				// it is stored.
				case PRO_PLAYER_TOTALMONEY:
					long l = dis.readLong();
					if ( l < 0 ) {
						l = 0;
					}
					CommonData.player.money = l;
					break;
				case PRO_PLAYER_LEVELUP_EXP:

					valueLong = dis.readLong();
					CommonData.player.levelUpExp = valueLong;
					break;
				// This int is only reported and shown. Apart from the clamp to zero, player.money
				// is set only by PRO_PLAYER_TOTALMONEY.
				case PRO_PLAYER_MONEY:	//金币信息
					value = dis.readInt();
					if (value > 0) {
						ret += LoongActivity.instance.getString(R.string.GetItem_uGot)+ Utilities.getMoneyString(value)+ LoongActivity.instance.getString(R.string.BuyPrice_copperCoin) + "\n";
						World.addMotionEffect(new StringFlying(
								Utilities.getLocalizeString(R.string.GetItem_cash, String.valueOf(value)) ,
								1));
					} else if (value < 0) {
						// 特殊消耗，播放音效表示扣钱了
						MediaManager.getInstance().playSound(
								5, 0);
						StringFlying sf = new StringFlying(
								Utilities.getLocalizeString(R.string.GetItem_getCash, String.valueOf(value)) ,
								1);
						sf.color = 0xff0000;
						World.addMotionEffect(sf);
					}
					if (CommonData.player.money < 0) {
						CommonData.player.money = 0;
					}
					break;
				// Only positive values are added to credit and reported; zero or negative payloads
				// are read and dropped.
				case PRO_PLAYER_CREDIT:	//声望
					value = dis.readInt();
					if (value > 0) {
						CommonData.player.credit += value;
						String strReputation = Utilities.getLocalizeString(R.string.GetItem_reputation, String.valueOf(value));
						World.addMotionEffect(new StringFlying(strReputation,
								2));

						ret += Utilities.getLocalizeString(R.string.GetItem_getReputation, String.valueOf(value))+ "\n";
					}
					break;
				// Absolute values accepted only when positive. The four arena codes below follow
				// the same rule, so 0 is never stored for any of them.
				case PRO_PLAYER_CREDIT_LEVEL:	//声望等级
					value = dis.readInt();
					if (value > 0) {
						CommonData.player.creditLevel = value;
					}
					break;
				// Level, exp and exp2 are absolute values stored as received, with no text or
				// effect.
				case PRO_PLAYER_LEVEL:	//等级信息
					value = dis.readInt();

					((Player) CommonData.player).level = value;
					break;
				case PRO_PLAYER_EXP:	//经验
					valueLong = dis.readLong();

					CommonData.player.exp = valueLong;

					break;
				case PRO_PLAYER_EXP2:	//经验2
					value = dis.readInt();

					CommonData.player.exp2 = value;

					break;
				
				// The delta is added as is. On a gain, if the "frmPluginNew" container is open, it
				// is closed, the instance UI for the current pass is requested, and a loading
				// dialogue is pushed.
				case PRO_PLAYER_PHYSICALPOWER:
					value = dis.readInt();
					CommonData.player.physicalPower += value;

					if (value > 0) {
						World.addMotionEffect(new StringFlying( Utilities.getLocalizeString(R.string.GetItem_power, String.valueOf(value)),
								-1));
						ret += Utilities.getLocalizeString(R.string.GetItem_getPower, String.valueOf(value))+ "\n";
						
						UIContainer ui = (UIContainer)CommonComponent.getUIPanel().findUIContainer( "frmPluginNew");
						if ( ui != null ) {
							ui.close();
							GameFunction.getStage().requestOpenInstanceUI( GameFunction.getStage().getPassId() );
							
			
							String strSys = Utilities.getLocalizeString(R.string.General_sys);
							String strLoading = Utilities.getLocalizeString(R.string.StageFunction_loading);
							MessageDialogue msg = new MessageDialogue( strSys ,strLoading , false,-1,null);
							msg.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog( msg );
						}
					}
					break;
				case PRO_PLAYER_ARENAWIN:
					value = dis.readInt();
					if (value > 0) {
						CommonData.player.arenaWin = value;
					}
					break;
				case PRO_PLAYER_ARENALOSE:
					value = dis.readInt();
					if (value > 0) {
						CommonData.player.arenaLose = value;
					}
					break;
				case PRO_PLAYER_ARENARANK:
					value = dis.readInt();
					if (value > 0) {
						CommonData.player.arenaRank = value;
					}
					break;
				case PRO_PLAYER_ARENA_WINRATE:
					value = dis.readInt();
					if (value > 0) {
						CommonData.player.arenaWinRate = value;
					}
					break;
				// Report only: the value adds a line when positive and changes no player field.
				case PRO_PLAYER_GAIN_EXP:
					value = dis.readInt();

					if (value > 0) {
						
						ret += LoongActivity.instance.getString(R.string.GetItem_uGot)+ Utilities.getMoneyString(value)+ LoongActivity.instance.getString(R.string.General_point)+LoongActivity.instance.getString(R.string.GetItem_exp) + "\n";

					}
					break;

				// Delta added without a clamp. Zero and negative values take the red branch.
				case PRO_PLAYER_CURRENCY:

					int v2 = dis.readInt();

					CommonData.player.currency += v2;

					if (v2 > 0) {
						
						String strMoney = Utilities.getLocalizeString(R.string.GetItem_money);

						World.addMotionEffect(new StringFlying(" +"+v2+strMoney,
								-1));
						ret += Utilities.getLocalizeString(R.string.GetItem_getMoney, String.valueOf(v2));
					} else {
						String strMoney = Utilities.getLocalizeString(R.string.GetItem_money);
						StringFlying sf = new StringFlying( " "+v2+strMoney ,
								-1);
						sf.color = 0xff0000;
						World.addMotionEffect(sf);
					}

					break;
				// The int payload is narrowed to a byte for updateVipLevel. The line uses vipLevel
				// read after the update, and the VIP notification fires on every such entry.
				case PRO_PLAYER_VIPLEVEL:

					MediaManager.getInstance().playSound(0x07, 0);
					CommonData.player.updateVipLevel((byte) dis.readInt());
					String strVIP = null;
					if ( CommonData.isTencentVersion() ) {
						strVIP = Utilities.getLocalizeString(R.string.GetItem_vip_QQ);
					}else {
						strVIP = Utilities.getLocalizeString(R.string.GetItem_vip);
					}
					ret += strVIP+ (int) CommonData.player.vipLevel + "\n";
					NotifyCenter.notifyVIPLevelUp();
					break;
				// Only positive values count. They add to totalCharge, clear dialogues and close
				// the frame UIs, then construct either the VIP form (when isOpenNewCharage is 0
				// and no "frmVIP" is open) or the recharge UI.
				case PRO_PLAYER_CURRENCY_TOTAL:
					int v3 = dis.readInt();

					Log.d( "增加的withoutvip元宝", String.valueOf(v3) );
					if (v3 > 0) {
						CommonData.player.totalCharge += v3;

						CommonComponent.getUIPanel().clearMessageDialogue();
						CommonComponent.getUIPanel().closeFrmUIs();
						if (CommonData.isOpenNewCharage == 0) {
							if (CommonComponent.getUIPanel().findUIContainer(
									"frmVIP") == null) {
								new FrmVIPUI();
							}
						} else {
							new RechargeUI();
						}

					}

					break;
				// A positive value sets quality, raises the up-star flag and passes the value to
				// setAttribute under attribute code 96.
				case PRO_PLAYER_QUALITY:
					int val = dis.readInt();
					if (val > 0) {
						CommonData.player.quality = val;
						CommonData.isPlayerUpStar = true;
						CommonData.player.setAttribute(
								(byte) 96, val);
					}
					break;
					
					
				// Delta pattern with a clamp at zero, like the soul and fragment counts above.
				case PRO_PLAYER_SPECIALCENTS:
					value=dis.readInt();
					CommonData.player.specialCentsCount+= value;
					if (value > 0) {
						ret += LoongActivity.instance.getString(R.string.GetItem_uGot)+ Utilities.getMoneyString(value)+ LoongActivity.instance.getString(R.string.GetItem_fatecents) + "\n";
						World.addMotionEffect(new StringFlying( Utilities.getLocalizeString(R.string.GetItem_addFateCents, String.valueOf(value)), 14));
					} else if (value < 0) {
						// 特殊消耗，播放音效表示扣钱了
						MediaManager.getInstance().playSound(
								5, 0);
						StringFlying sf = new StringFlying( String.valueOf(value),14);
						sf.color = 0xff0000;
						World.addMotionEffect(sf);
					}
					if (CommonData.player.specialCentsCount < 0) {
						CommonData.player.specialCentsCount = 0;
					}
					break;
					
				// The four card codes update jadeBrand slots 0 to 3 by delta, so the slot entry
				// must already exist for get().intValue(). A zero change shows "+0"; negatives
				// show red; only gains add a line.
				case PRO_PLAYER_CARD_TYPE_1:
					int changevalue = dis.readInt();
					int curvalue = CommonData.player.jadeBrand.get((byte)0).intValue();
					CommonData.player.jadeBrand.put((byte)0, curvalue+changevalue);
					StringFlying sf = new StringFlying( "+" + String.valueOf(changevalue) ,15);
					if (changevalue < 0) {
						sf = new StringFlying( String.valueOf(changevalue),15);
						sf.color = 0xff0000;
					}
					
					World.addMotionEffect(sf);
					if (changevalue>0) {
						ret+= Utilities.getLocalizeString(R.string.GetItem_getGreen, String.valueOf(changevalue)) + "\n";	
					}
					break;
				case PRO_PLAYER_CARD_TYPE_2:
					changevalue = dis.readInt();
					curvalue = CommonData.player.jadeBrand.get((byte)1).intValue();
					CommonData.player.jadeBrand.put((byte)1, curvalue+changevalue);
					sf = new StringFlying("+" +  String.valueOf(changevalue),16);
					if (changevalue < 0) {
						sf = new StringFlying( String.valueOf(changevalue),16);
						sf.color = 0xff0000;
					}
					World.addMotionEffect(sf);
					if (changevalue>0) {
						ret+= Utilities.getLocalizeString(R.string.GetItem_getBlue, String.valueOf(changevalue)) + "\n";	
					}
					break;
				case PRO_PLAYER_CARD_TYPE_3:
					changevalue = dis.readInt();
					curvalue = CommonData.player.jadeBrand.get((byte)2).intValue();
					CommonData.player.jadeBrand.put((byte)2, curvalue+changevalue);
					sf = new StringFlying("+" + String.valueOf(changevalue) ,17);
					if (changevalue < 0) {
						sf = new StringFlying(  String.valueOf(changevalue),17);
						sf.color = 0xff0000;
					}
					World.addMotionEffect(sf);
					if (changevalue>0) {
						ret+= Utilities.getLocalizeString(R.string.GetItem_getZi, String.valueOf(changevalue)) + "\n";	
					}
					break;
				case PRO_PLAYER_CARD_TYPE_4:
					changevalue = dis.readInt();
					curvalue = CommonData.player.jadeBrand.get((byte)3).intValue();
					CommonData.player.jadeBrand.put((byte)3, curvalue+changevalue);
					sf = new StringFlying("+" + String.valueOf(changevalue) ,18);
					if (changevalue < 0) {
						sf = new StringFlying( String.valueOf(changevalue),18);
						sf.color = 0xff0000;
					}
					World.addMotionEffect(sf);
					if (changevalue>0) {
						ret+= Utilities.getLocalizeString(R.string.GetItem_getCheng, String.valueOf(changevalue)) + "\n";	
					}
					break;
					
				}

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 获取物品,并提示获得物品数量
	 */
	private static GameItem[] getItemUpdate(byte[] bytes) {
		GameItem[] ret = null;

		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();
			byte count = dis.readByte();
			ret = new GameItem[count];
			for (int i = 0; i < count; i++) {
				byte location = dis.readByte();
				int id = dis.readInt();
				int c = dis.readInt();

				// 默认是身上
				GameItem item;
				if (location == 0) {
					item = CommonData.player.findItem(id, false);
					if (item == null) {
						item = CommonData.player.getCoin(id);
					}
				} else if (location == 1) {
					item = CommonData.player.findItemInBank(id);
				} else {//宝石
					item = CommonData.player.findStoneItemId(id);
				}

				// The change is the new count minus the stored one, or 0 when the item is not
				// found. For example, a stored 3 and a received 5 give +2, which is recorded
				// through addItemChg and shown as "x 2".
				int change = 0;
				if (item != null) {
					change = c - item.count;
				}

				if (change > 0 && ( location == 0 || location == 2 )) {
					GetItem.get().addItemChg(item, change);
				}

				if (item != null) {
					// The stored count is overwritten only after the change has been computed from
					// the old value.
					item.count = (byte) c;

					CommonData.player.coinRefresh = true;

					// 如果是背包里的物品，则增加提示信息
					if (location == 0 || location == 2) {
						GameItem retItem = new GameItem();
						retItem.icon = item.icon;
						retItem.iconId = item.iconId;
						retItem.name = item.name;
						retItem.count = (byte) change;
						retItem.quanlity = item.quanlity;
						ret[i] = retItem;
					}

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Reads the type byte, a count, then that many UTF strings joined with a newline after each.
	 */
	private static String getString(byte[] bytes) {
		String ret = "";
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();
			byte count = dis.readByte();
			for (int i = 0; i < count; i++) {
				String s = dis.readUTF();
				ret = ret + s + "\n";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Loads each record into a new GameItem and adds it to the bank; it always returns an empty
	 * string.
	 */
	private static String getBankItem(byte[] bytes) {
		String ret = "";
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();

			byte count = dis.readByte();
			for (int i = 0; i < count; i++) {
				GameItem item = new GameItem();
				item.load(dis);
	
				CommonData.player.addItemToBank(item);

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Items are loaded, added to the bag, returned for display, and recorded with their full
	 * loaded count as the change.
	 */
	private static GameItem[] getItem(byte[] bytes) {
		GameItem[] ret = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();

			byte count = dis.readByte();
			ret = new GameItem[count];
			for (int i = 0; i < count; i++) {
				GameItem item = new GameItem();
				item.load(dis);
				CommonData.player.addItem(item);

				ret[i] = item;
				GetItem.get().addItemChg(item, item.count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Removes by id and zeroes the count of the object that was returned; it produces no text.
	 */
	private static String getRemoveBankItem(byte[] bytes) {
		String ret = "";
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();

			byte count = dis.readByte();
			for (int i = 0; i < count; i++) {
				int id = dis.readInt();
				GameItem item = CommonData.player.removeItemInBank(id);
				if (item != null) {
					item.count = 0;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Display only: each loaded item starts a red "name - count" flying tip, and player data is
	 * left unchanged.
	 */
	private static String getRemoveItem_notify(byte[] bytes) {
		String ret = "";
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();

			byte count = dis.readByte();
			for (int i = 0; i < count; i++) {
				GameItem item = new GameItem();
				item.load(dis);
				StringFlying sf = new StringFlying(item.name + " - "
						+ item.count, 3);
				sf.equip = item;
				sf.color = 0xff0000;

				World.addMotionEffect(sf);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Stones go into the gem bag and are returned for display; unlike getItem they are not
	 * recorded through addItemChg.
	 */
	private static GameItem[] getStoneItem(byte[] bytes) {
		GameItem[] ret = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();

			byte count = dis.readByte();
			ret = new GameItem[count];
			for (int i = 0; i < count; i++) {
				GameItem item = new GameItem();
				item.load(dis);
				CommonData.player.addGemBag(item);
				ret[i] = item;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The loss line is built from the item's count before that count is set to 0, so this order
	 * must be kept.
	 */
	private static String getRemoveItem(byte[] bytes) {
		String ret = "";
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();

			byte count = dis.readByte();
			for (int i = 0; i < count; i++) {
				int id = dis.readInt();
				GameItem item = CommonData.player.removeItem(id);
				if (item != null) {
					if ( count > 0 ) {
						ret += LoongActivity.instance.getString(R.string.GetItem_lose)
						+ item.name + " x "
						+ item.count + "\n";
					}else {
						ret += LoongActivity.instance.getString(R.string.GetItem_lose)
						+ item.name + "\n";
					}
					item.count = 0;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Starts at the shared line height; computeSize raises it to at least 20.
	 */
	private int lineHeight = Utilities.LINE_HEIGHT;

	/**
	 * Lines are 1 for money, 1 per pet and three items per line, rounded up; e.g. 7 items take
	 * 6/3+1 = 3 lines. With 3 lines and height 20 the panel is (3+1)*20+10 = 90 tall. The panel is
	 * centred across the view and placed 20 below the stage's screen y.
	 */
	private void computeSize() {
		if (lineHeight < 20) {
			lineHeight = 20;
		}

		line = 0;
		if (moneyChg != 0) {
			line++;
		}

		line += expChgMap.size();

		if (itemChgMap.size() > 0) {
			line += (itemChgMap.size() - 1) / 3 + 1;
		}

		width = Utilities.CHAR_WIDTH * 6 + 30 + 4
				+ Utilities.font.stringWidth("EXP + 99999");

		height = (line + 1) * lineHeight + 10;

		x = (World.viewWidth - width) / 2;

		y = NewStage.screenY + 20;
	}

	/**
	 * Sums into moneyChg, then resizes the panel and resets timer.
	 */
	public void addMoneyChg(int money) {
		moneyChg += money;
		computeSize();

		timer = -1;
	}

	/**
	 * Joins the strings the same way as getString, stores the result under the global key
	 * "LOGOUT_TIP", and returns an empty string.
	 */
	private static String getLogoutTip(byte[] bytes) {
		String ret = "";
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		DataInputStream dis = new DataInputStream(bis);
		try {
			dis.readByte();
			byte count = dis.readByte();
			for (int i = 0; i < count; i++) {
				String s = dis.readUTF();
				ret = ret + s + "\n";

			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		GlobalVar.setGlobalValue("LOGOUT_TIP", ret);

		return "";
	}

	/**
	 * A zero change is ignored. Otherwise it is added to that pet's total; e.g. 50 already stored
	 * plus 30 stores 80.
	 */
	public void addExpChg(Pet pet, int expChg) {
		if (expChg != 0) {
			int v = 0;
			if (expChgMap.get(pet) != null) {
				Integer i = (Integer) expChgMap.get(pet);
				v += i.intValue();
			}
			v += expChg;
			expChgMap.put(pet, new Integer(v));
			computeSize();

			timer = -1;
		}
	}

	/**
	 * There is no zero check here, so a zero count still adds a map entry. The item must not be
	 * null, because Hashtable rejects null keys.
	 */
	public void addItemChg(GameItem item, int count) {
		int v = 0;
		if (itemChgMap.get(item) != null) {
			Integer i = (Integer) itemChgMap.get(item);
			v += i.intValue();
		}
		v += count;
		itemChgMap.put(item, new Integer(v));
		computeSize();

		timer = -1;
	}

	public void paint(Graphics g) {
		
		}
}

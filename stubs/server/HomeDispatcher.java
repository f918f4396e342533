/* Stand-in for the game's server (not rebuilt): the function items of the main menu, sent with the login data. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class HomeDispatcher {

	/** 功能项：功能id、标题、图标名、开放等级、位置（0 底部菜单，1 顶部菜单，2 只在主城建筑上），打开界面的功能再加界面名和脚本名，运营商的商城再加渠道号。
	 * 底部菜单在聊天按钮旁只放得下9个，百战千军和蟠桃园只在主城建筑上 */
	static final Object[][] FUNCTIONS = {
			{ 0, "副本", "gridmenu_stage", 1, 0 },
			{ 11, "封神殿", "gridmenu_recruit", 1, 0 },
			{ 12, "选秀宫", "gridmenu_hunt", 1, 0 },
			{ 88, "斗神殿", "gridmenu_climbtower", 1, 0 },
			{ 24, "宝石寻宝", "gridmenu_gemseek", 1, 0 },
			{ 5, "强化", "gridmenu_upgradeequip", 1, 0, "frmUpgradeEquip", "ui_upgradeequip" },
			{ 40, "商城", "gridmenu_shop", 1, 0, "class:com.talritia.loong.ui.frm.FrmShopUI", "FrmShopUI" },
			{ 41, "移动商城", "gridmenu_cmccshop", 1, 0, "class:com.talritia.loong.ui.frm.FrmCmccShop", "FrmCmccShop", "cmcc" },
			{ 42, "MM商城", "gridmenu_cmccmmshop", 1, 0, "class:com.talritia.loong.ui.frm.FrmCmccMMShop", "FrmCmccMMShop",
					"cmccmm" },
			{ 43, "MM短信商城", "gridmenu_cmccmmsmsshop", 1, 0, "class:com.talritia.loong.ui.frm.FrmCmccMMSmsShop",
					"FrmCmccMMSmsShop", "cmccmmsms" },
			{ 44, "联通商城", "gridmenu_unipayshop", 1, 0, "class:com.talritia.loong.ui.frm.FrmUniPayShop", "FrmUniPayShop",
					"unipay" },
			{ 45, "爱游戏商城", "gridmenu_lovegameshop", 1, 0, "class:com.talritia.loong.ui.frm.FrmLoveGameShop",
					"FrmLoveGameShop", "lovegame" },
			{ 46, "大仙解签", "gridmenu_fortune", 1, 0, "class:com.talritia.loong.ui.frm.FrmFortuneUI", "FrmFortuneUI" },
			{ 15, "历练", "gridmenu_adventure", 3, 0 },
			{ 4, "天界寻宝", "topmenu_findgold", 1, 1 },
			{ 8, "精英副本", "topmenu_elitestage", 2, 1 },
			{ 18, "幸运抽奖", "topmenu_lottery", 4, 1 },
			{ 30, "好友", "topmenu_friend", 1, 1, "class:com.talritia.loong.ui.frm.FrmFriendUI", "FrmFriendUI" },
			{ 31, "排行榜", "topmenu_ranking", 1, 1, "frmRankingList", "frmRankingList" },
			{ 9, "摇钱树", "topmenu_moneytree", 1, 1, "class:com.talritia.loong.ui.frm.FrmMoneyTreeUI", "FrmMoneyTreeUI" },
			{ 1, "百战千军", "gridmenu_arena", 1, 2 },
			{ 13, "蟠桃园", "gridmenu_farm", 1, 2 },
			{ 14, "帮派", "guild", 8, 2 },
			{ 21, "元神", "yuanshenlianhua", 5, 2 },
			{ 22, "神兽", "shenshoujitan", 6, 2 },
			{ 23, "宝石", "baoshixiangqian", 7, 2 } };

	/** 通用的商城，运营商渠道的客户端换成该运营商的商城 */
	static final int SHOP_ID = 40;

	/** 登录同步里的功能项和已开放的功能，按玩家等级开放；channel为客户端登录(16/1)时的渠道号 */
	static void writeFunctionItems(UWAPSegment answer, int level, String channel) throws IOException {
		ByteArrayOutputStream items = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(items);
		ByteArrayOutputStream open = new ByteArrayOutputStream();
		Vector<Object[]> offered = offered(channel);
		dos.writeInt(offered.size());
		for (int i = 0; i < offered.size(); i++) {
			Object[] f = offered.elementAt(i);
			int id = ((Integer) f[0]).intValue();
			String title = (String) f[1];
			String icon = (String) f[2];
			int openLevel = ((Integer) f[3]).intValue();
			ByteArrayOutputStream item = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(item);
			out.writeByte(id);
			out.writeUTF(title);
			String frm = f.length > 5 ? (String) f[5] : "";
			out.writeUTF(icon);
			out.writeUTF(frm);
			out.writeUTF(f.length > 5 ? (String) f[6] : "");
			out.writeUTF(icon);
			out.writeUTF(icon + "_p");
			out.writeInt(id);
			out.writeInt(openLevel);
			out.writeByte(((Integer) f[4]).intValue());
			out.writeByte(frm.equals("") ? 1 : 0);
			out.writeUTF(title + "将于" + openLevel + "级开放");
			dos.writeInt(item.size());
			dos.write(item.toByteArray());
			if (level >= openLevel) {
				open.write(id);
			}
		}
		answer.writeBytes(items.toByteArray());
		answer.writeBytes(open.toByteArray());
	}

	/** 发给客户端的功能项：运营商的商城只发给该运营商渠道的客户端，并代替通用的商城 */
	static Vector<Object[]> offered(String channel) {
		boolean carrier = false;
		for (int i = 0; i < FUNCTIONS.length; i++) {
			if (FUNCTIONS[i].length > 7 && FUNCTIONS[i][7].equals(channel)) {
				carrier = true;
			}
		}
		Vector<Object[]> offered = new Vector<Object[]>();
		for (int i = 0; i < FUNCTIONS.length; i++) {
			if (FUNCTIONS[i].length > 7 ? FUNCTIONS[i][7].equals(channel)
					: !carrier || ((Integer) FUNCTIONS[i][0]).intValue() != SHOP_ID) {
				offered.addElement(FUNCTIONS[i]);
			}
		}
		return offered;
	}

	/** 等级从from升到to时新开放的功能 */
	static int[] openedAbove(int from, int to) {
		Vector<Integer> ids = new Vector<Integer>();
		for (int i = 0; i < FUNCTIONS.length; i++) {
			int openLevel = ((Integer) FUNCTIONS[i][3]).intValue();
			if (openLevel > from && openLevel <= to) {
				ids.addElement((Integer) FUNCTIONS[i][0]);
			}
		}
		int[] a = new int[ids.size()];
		for (int i = 0; i < a.length; i++) {
			a[i] = ids.elementAt(i).intValue();
		}
		return a;
	}
}

/* Stand-in for the game's server (not rebuilt): answers the requests of the shop jobs (the shop bought with
 * copper money or ingots, 58/84; the carrier shops' lists, 58/80 and 58/82; stamina bought with ingots, 58/1;
 * the payment id of a recharge, 16/75); money, ingots, stamina, the stamina purchases left and the bag the bought
 * goods go into are the role's. */
package server;

import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ShopDispatcher implements Dispatcher {

	/** 商品：编号、道具ID、名称、价格类型(0铜钱 1元宝)、价格 */
	private static final Object[][] GOODS = {
			{ 1, 2001, "强化石", 0, 2000 },
			{ 2, 2002, "体力丹", 1, 20 },
			{ 3, 2003, "高级招募令", 1, 300 } };

	/** 运营商商店的商品：计费代码、价格(点，100点为1元)、道具ID、名称 */
	private static final Object[][] CARRIER_GOODS = {
			{ "30000001", 100, 3001, "10天币" },
			{ "30000002", 600, 3002, "60天币" },
			{ "30000003", 1000, 3003, "100天币" } };

	/** 体力购买的VIP特权ID，次数和价格在角色的VIP特权里 */
	private static final int VIP_ID_PHYSICAL_POWER_BUY = 10;

	/** 今日还可付费购买体力的次数在这个VIP特权的免费次数里，购买对话框显示的就是它 */
	private static final int VIP_ID_POWER_BUY = 33;

	private static final byte PRO_PLAYER_MONEY = 1;
	private static final byte PRO_PLAYER_PHYSICALPOWER = 8;
	private static final byte PRO_PLAYER_CURRENCY = 15;
	private static final byte PRO_PLAYER_TOTALMONEY = 22;

	public boolean handle(UWAPSegment request, ClientSession client) throws IOException {
		if (request.mainType == 58 && request.subType == 1) {
			buyPhysicalPower(request, client);
			return true;
		}
		if (request.mainType == 58 && (request.subType == 80 || request.subType == 82)) {
			sendCarrierGoods(request, client);
			return true;
		}
		if (request.mainType == 58 && request.subType == 84) {
			buy(request, client);
			return true;
		}
		if (request.mainType == 16 && request.subType == 75) {
			request.readString();
			request.readInt();
			request.readInt();
			UWAPSegment answer = client.reply(request, 76);
			answer.writeString("P" + client.talritiaId + "-" + System.currentTimeMillis());
			client.send(answer);
			return true;
		}
		return false;
	}

	private void buyPhysicalPower(UWAPSegment request, ClientSession client) throws IOException {
		int power = request.readInt();
		int[] counts = client.role.vipInfos[VIP_ID_PHYSICAL_POWER_BUY];
		int[] left = client.role.vipInfos[VIP_ID_POWER_BUY];
		if (counts[0] > 0) {
			counts[0]--;
		} else if (counts[1] <= 0 || left[0] <= 0) {
			client.send(client.error(request, "今日购买体力次数已用完"));
			return;
		} else if (!client.role.addCurrency(request, client, -counts[2])) {
			client.send(client.reply(request, 127));
			return;
		} else {
			counts[1]--;
			left[0]--;
		}
		client.role.physicalPower += power;
		client.role.pushProperties(request, client, Integer.valueOf(PRO_PLAYER_PHYSICALPOWER), Integer.valueOf(power));

		int[] ids = { VIP_ID_PHYSICAL_POWER_BUY, VIP_ID_POWER_BUY };
		for (int i = 0; i < ids.length; i++) {
			int[] c = client.role.vipInfos[ids[i]];
			UWAPSegment info = push(request, client, 46);
			info.writeInt(ids[i]);
			info.writeInt(c[0]);
			info.writeInt(c[1]);
			info.writeInt(c[2]);
			client.send(info);
		}
	}

	/** 商品的道具记录，和背包里的物品是同一种记录 */
	static ItemDispatcher.Item goodsItem(int id, int itemId, String name, int price, int sellFlag) {
		ItemDispatcher.Item item = new ItemDispatcher.Item(id, itemId, 1, name, 1, 1, "");
		item.useFlag = 1;
		item.price = price;
		item.sellFlag = sellFlag;
		return item;
	}

	/** 运营商商店的天币包列表(58/80→81、58/82→83)：计费代码、价格(点)、道具 */
	private void sendCarrierGoods(UWAPSegment request, ClientSession client) throws IOException {
		UWAPSegment answer = client.reply(request, request.subType + 1);
		answer.writeShort((short) CARRIER_GOODS.length);
		for (int i = 0; i < CARRIER_GOODS.length; i++) {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(data);
			dos.writeUTF((String) CARRIER_GOODS[i][0]);
			int price = ((Integer) CARRIER_GOODS[i][1]).intValue();
			dos.writeInt(price);
			dos.write(goodsItem(i + 1, ((Integer) CARRIER_GOODS[i][2]).intValue(), (String) CARRIER_GOODS[i][3], price, 1)
					.toBytes());
			answer.writeBytes(data.toByteArray());
		}
		client.send(answer);
	}

	/** 玩家消息(48)形式的下发 */
	private UWAPSegment push(UWAPSegment request, ClientSession client, int subType) {
		UWAPSegment seg = new UWAPSegment((byte) 48, (byte) subType);
		seg.serial = request.serial;
		seg.srcId = request.dstId;
		seg.dstId = request.srcId;
		seg.talritiaId = client.talritiaId;
		seg.sessionId = client.sessionId;
		return seg;
	}

	private void buy(UWAPSegment request, ClientSession client) throws IOException {
		int goodsId = request.readInt();
		Object[] goods = null;
		for (int i = 0; i < GOODS.length; i++) {
			if (((Integer) GOODS[i][0]).intValue() == goodsId) {
				goods = GOODS[i];
			}
		}
		if (goods == null) {
			client.send(client.error(request, "商品已下架"));
			return;
		}
		int priceType = ((Integer) goods[3]).intValue();
		int price = ((Integer) goods[4]).intValue();
		if (priceType == 1 && client.role.currency < price) {
			client.send(client.reply(request, 127));
			return;
		}
		if (priceType == 0 && client.role.money < price) {
			client.send(client.error(request, "铜钱不足"));
			return;
		}

		ByteArrayOutputStream prop = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(prop);
		dos.writeByte(1);
		if (priceType == 0) {
			client.role.money -= price;
			dos.writeByte(2);
			dos.writeByte(PRO_PLAYER_MONEY);
			dos.writeInt(-price);
			dos.writeByte(PRO_PLAYER_TOTALMONEY);
			dos.writeLong(client.role.money);
		} else {
			client.role.currency -= price;
			dos.writeByte(1);
			dos.writeByte(PRO_PLAYER_CURRENCY);
			dos.writeInt(-price);
		}

		ByteArrayOutputStream item = new ByteArrayOutputStream();
		dos = new DataOutputStream(item);
		dos.writeByte(2);
		dos.writeByte(1);
		ItemDispatcher.Item bought = goodsItem(client.role.nextItemId++, ((Integer) goods[1]).intValue(), (String) goods[2],
				price, 1);
		client.role.inventory.bag.addElement(bought);
		dos.write(bought.toBytes());

		UWAPSegment answer = push(request, client, 16);
		answer.writeShort((short) 2);
		answer.writeBytes(prop.toByteArray());
		answer.writeBytes(item.toByteArray());
		client.send(answer);
	}
}

/*
 * Builds a shop form from a layout file, asks the server for its item list and fills a grid from
 * the reply; buying goes through the channel plugin's charge call. The constructor locks other UI
 * switching, shows a loading message, builds the container, wires the grid and exit button in
 * initFrm, registers this object as a message handler and only then sends the list request.
 * handleSegment parses list replies into itemList, which the grid's content provider reads by
 * index, and handles payment-count replies by posting to mHandler or asking for the list again.
 * close undoes the lock and the registration made in the constructor.
 */
package com.talritia.loong.ui.frm;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.CmccStoreItem;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

public class FrmCmccMMShop implements IMessageHandler {

	private List<CmccStoreItem> itemList = new ArrayList<CmccStoreItem>();
	/**
	 * Rebuilt from itemList on every list reply: when weatherOvertime is set, items whose consume
	 * code contains the tested substring come first and the rest follow; otherwise it keeps
	 * itemList's order.
	 */
	private List<CmccStoreItem> itemListAfter = new ArrayList<CmccStoreItem>();//处理超出支付次数并且 恢复购买
	public boolean havealipay = false;//判断是否有支付宝
	public boolean havealipayAll = false;
	private UIContainer con;
	String payCode = "";//充值代码
	/**
	 * Kept as text because it is only joined into the toast message; handleSegment resets it to
	 * "3" when the server sends null or an empty string.
	 */
	public String maxTimes = "3";
	/**
	 * Public and only read here; it decides what a payment-count reply does: true posts a toast or
	 * a charge through mHandler, false asks for the list again and records weatherOvertime.
	 */
	public boolean payOrNot = false;
	public boolean weatherOvertime = false;//判断是否超出支付次数
	/**
	 * Created with no looper argument, so it runs on the thread that builds the form. What 0 shows
	 * the limit toast, whose suffix depends on havealipayAll. What 1 charges with payCode and the
	 * account's talritiaId and serverId joined by a comma.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(havealipayAll){
					Toast.makeText(LoongActivity.instance,
							Utilities.getLocalizeString(R.string.Frmcmccmmshop_limittimesbefore)+maxTimes+Utilities.getLocalizeString(R.string.Frmcmccmmshop_zhifubaoafter),
							Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(LoongActivity.instance,
							Utilities.getLocalizeString(R.string.Frmcmccmmshop_limittimesbefore)+maxTimes+Utilities.getLocalizeString(R.string.Frmcmccmmshop_huafeiafter),
							Toast.LENGTH_LONG).show();
				}
				
				break;
			case 1://话费支付
				TalritiaChannelPlugins.inst().charge(LoongActivity.instance,"", payCode, "", "", 0, CommonData.account.talritiaId+","+CommonData.account.serverId, new IChargeCallback() {
					
					@Override
					public void onSuccess(String str) {
						
					}
					
					@Override
					public void onFail(String str) {
						
					}
				},"");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Order matters: initFrm needs con, and the request is sent only after registration, so the
	 * reply can reach handleSegment.
	 */
	public FrmCmccMMShop() {

		// 关闭其它界面切换
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		// The loading dialog stays open until a 0x3a reply of subtype 0x08 or 0x53 clears it.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Common_Loading), null);

		byte[] buffer = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");

		con = CommonComponent.getUIPanel().createFromFile(buffer, null, null);

		initFrm();
		con.setTransparent(true);

		// 注册消息收发器
		CommonProcessor.registerMessageHandler(this);

		con.findWidget("btnTitle").setbackgroudImage("shop_title");
		
		requestItemList();

	}

	private void initFrm() {
		Widget w = con.findWidget("lblTip");
		ColorLabel cl = (ColorLabel) w;

		cl.setFont(Font.getFont(40));
		cl.setTitle("");

		cl.setFtColor(0xFF0000);
		cl.setBgColor(0xFFFFFF);

		GridPanel gp = (GridPanel) con.findWidget("gridItems");

		gp.useShopItemPanel();

		// 内容提供器
		gp.setContentProvider(new GridContentProvider() {

			@Override
			public int initOpenSize() {
				return itemList.size();
			}

			@Override
			public int initGridSize() {
				// Returns at least 1, so an empty list still gets one cell, while initOpenSize
				// reports the real count; for example, 0 items gives 1 grid cell and 0 open cells.
				int size = itemList.size() == 0 ? 1 : itemList.size();
				return size;
			}

			@Override
			public int getGridTitleColor(int gridIndex) {
				int c = 0;
				// Each getter checks the index against itemList because the grid can ask for cells
				// past the list, such as the placeholder cell when it is empty; those cells get
				// color 0, empty text or null.
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					c = Tool.getQuanlityColor(item.getItem().quanlity);
				}
				return c;
			}

			@Override
			public String getGridTitle(int gridIndex) {
				String t = "";
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					t = item.getItem().name;
				}
				return t;
			}

			@Override
			public int getGridSubTitle2Color(int gridIndex) {

				return 0x00FF00;
			}

			@Override
			public String getGridSubTitle2(int gridIndex) {
				return "";
			}

			@Override
			public int getGridSubTitle1Color(int gridIndex) {
				return 0x00FF00;
			}

			@Override
			public String getGridSubTitle1(int gridIndex) {
				String t = "";
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					// The price is shown with the yuan character appended; for example, a price of
					// 6 shows as "6元".
					t = item.getPrice() + "元";
				}
				return t;
			}

			@Override
			public ImageSet getGridIcon(int gridIndex) {
				ImageSet img = null;
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					img = item.getItem().getIcon();
				}
				return img;
			}

			@Override
			public Object getGridData(int gridIndex) {
				GameItem data = null;
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					data = item.getItem();
				}
				return data;
			}

		});
		gp.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				boolean result = false;
				switch (e.event) {

				// Both event codes open the item detail with one buy button whose id is 1; eventX
				// is used directly as the itemList index of the selected cell.
				case 8:
				case 9:
					result = true;
					final int sel = e.param.eventX;

					final CmccStoreItem csi = itemList.get(sel);
					ShowObjectDialog sod = new ShowObjectDialog("",
							csi.getItem(), CommonData.player.id,
							MessageDialogue.MSG_BUTTON_OK, new int[] { 1 },
							new String[] { "购买" }, e.param.pointX, e.param.pointY,
							null);

					sod.open();
					sod.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int buttonId) {
							switch (buttonId) {
							case 1:
								// The charge uses the item's own consume code, and both callbacks
								// are empty, so the form does not react to the outcome.
								TalritiaChannelPlugins.inst().charge(LoongActivity.instance,"", csi.getConsumeCode(), "", "", 0, CommonData.account.talritiaId+","+CommonData.account.serverId, new IChargeCallback() {
									
									@Override
									public void onSuccess(String str) {
										
									}
									
									@Override
									public void onFail(String str) {
										
									}
								},"");
								break;

							}
						}
					});

					break;

				}
				return result;
			}
		});

		final Widget btnExit = con.findWidget("btnExit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");

		btnExit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				boolean result = false;
				switch (e.event) {
				// Event 3 closes the form, while 32768 and 32769 swap between the pressed and the
				// normal image.
				case 3:
					close();
					break;

				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;

				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				} // end event switch

				return result;
			}
		});

		// Pushed only after the provider and the handlers are attached, so the grid's first draw
		// already has its content source.
		CommonComponent.getUIPanel().pushUI(con);

	}

	/**
	 * 向服务器请求商店的信息
	 */
	private void requestItemList() {

		// The reply to main type 0x3a, sub 0x52 comes back to handleSegment as 0x3a/0x53.
		Utilities.sendRequest((byte) 0x3a, (byte) 0x52);

	}

	public void close() {
		con.close();
		// 允许界面切换
		CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);

		CommonProcessor.unloadMessageHandler(this);
	}

	// end close

	@Override
	public boolean handleSegment(UWAPSegment msg) {

		// Only a parsed item-list reply returns true; every other segment, including payment-count
		// replies, returns false.
		if (msg.mainType == 0x3a) {
			switch (msg.subType) {
			case 0x08:
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;

			case 0x53:
				// The reply is a short count followed by one byte block per item, each holding a
				// UTF consume code, an int price and the GameItem's own fields. A block that fails
				// to parse is skipped with continue, so the list can end up with fewer items than
				// the count. The grid refreshes after each good item.
				itemList.clear();
				short t = msg.readShort();
				for (int i = 0; i < t; i++) {
					byte[] temp = msg.readBytes();
					ByteArrayInputStream bis = new ByteArrayInputStream(temp);
					DataInputStream dis = new DataInputStream(bis);

					try {
						String consumeCode = dis.readUTF();
						int price = dis.readInt();
						GameItem item = new GameItem();
						item.load(dis);
						CmccStoreItem csi = new CmccStoreItem();
						csi.setConsumeCode(consumeCode);
						csi.setItem(item);
						csi.setPrice(price);
						itemList.add(csi);
						
						CommonComponent.getUIPanel().clearMessageDialogue();
						
						GridPanel gp = (GridPanel) con.findWidget("gridItems");

						if (gp != null) {
							gp.refresh();
						}
						
					} catch (IOException e) {
						continue;
					}
				}
				// Example: codes A (contains the substring), B and C (contains it) are added as A,
				// C, B.
				if(weatherOvertime){
					for(int i = 0;i<itemList.size();i++){
						CmccStoreItem cmccitem = itemList.get(i);
						if(cmccitem.getConsumeCode().contains("alipay")){
							itemListAfter.add(cmccitem);
						}
					}
					for(int i = 0;i<itemList.size();i++){
						CmccStoreItem cmccitem = itemList.get(i);
						if(!cmccitem.getConsumeCode().contains("alipay")){
							itemListAfter.add(cmccitem);
						}
					}
				}else{
					for(int i = 0;i<itemList.size();i++){
						itemListAfter.add(itemList.get(i));
					}
				}
				

				CommonComponent.getUIPanel().clearMessageDialogue();

				GridPanel gp = (GridPanel) con.findWidget("gridItems");

				if (gp != null) {
					gp.refresh();
				}

				return true;
			}
		}
		// Subtype 0x4a reads an order id and charges with it, then falls through into the 0x97
		// branch, so the same segment must also carry the times and max-times strings after the
		// id.
		if(msg.mainType == 0x10){
			switch(msg.subType){
			case 0x4a:
				String orderId = msg.readString();
				TalritiaChannelPlugins.inst().charge(LoongActivity.instance,orderId, "", "alipay", "", 0, CommonData.account.talritiaId+","+CommonData.account.serverId, new IChargeCallback() {
					
					@Override
					public void onSuccess(String str) {
						
					}
					
					@Override
					public void onFail(String str) {
						
					}
				},"");
				// 继续读取支付次数信息
			case (byte)0x97:
				// Integer.parseInt throws NumberFormatException out of handleSegment on
				// non-numeric text; a value of 1 means over the limit, and any other number allows
				// payment.
				int times = Integer.parseInt(msg.readString());
				maxTimes = msg.readString();
				if(maxTimes==null||maxTimes.equals("")){maxTimes="3";}
				Log.e("handleSegment", "handleSegment ACCOUNTCENTER_Cmccmm_PaymentOrderTimesResponse 是否超次："+times+"支付代码："+payCode+"最大次数："+maxTimes);
				if(payOrNot){//点击支付
					Log.e("handleSegment", "handleSegment 支付");
					if(times == 1){//超过支付次数
						mHandler.sendEmptyMessage(0);
						Log.e("handleSegment", "handleSegment 话费支付次数超过");
					}else{//允许支付
						mHandler.sendEmptyMessage(1);
						Log.e("handleSegment", "handleSegment 调起话费支付界面");
					}
				}else{//不支付
					Log.e("handleSegment", "handleSegment 支付是否超次");
					requestItemList();
					// The flag set here decides the order of itemListAfter when the next list
					// reply is handled.
					if(times == 1){//超过支付次数
						weatherOvertime = true;
						Log.e("handleSegment", "handleSegment 支付超次");
					}else{//允许支付
						weatherOvertime = false;
						Log.e("handleSegment", "handleSegment 支付未超次");
					}
				}
				return false;
			}
		}
		return false;
	} // end handleSegment;
	/**
	 * Takes the first non-null of the SIM serial, then ANDROID_ID, then the Wi-Fi MAC address; if
	 * the MAC lookup also yields null, the method returns null.
	 */
	public String udid() {
		// 返回设备的编号
		String deviceid = null;
		TelephonyManager telephoneManager = (TelephonyManager) LoongActivity.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceid = telephoneManager.getSimSerialNumber();
		if (deviceid == null) {
			deviceid = Settings.Secure.getString(LoongActivity.instance
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		if (deviceid == null) {
			WifiManager wifi = (WifiManager) LoongActivity.instance
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			deviceid = info.getMacAddress();
		}
		return deviceid;
	}
}

/*
 * Runs an in-game shop that buys items by text message. The constructor loads the form, registers
 * for server segments and asks for the item list; handleSegment fills itemList from the reply, and
 * the grid's content provider reads that list by index. Tapping a cell opens an item dialog, then
 * a confirmation dialog, and requestBuy sends the SMS and records buyItem and buyTime. A
 * purchase-result segment or a one-minute timeout posts to handler, which shows the success or
 * failure dialog; close unregisters the segment handler.
 */
package com.talritia.loong.ui.frm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.CmccStoreItem;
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

/*
 * 移动运营版的商店
 */
public class FrmCmccShop implements IMessageHandler {
	/**
	 * These fixed fields are joined in this order, around the item's consume code, to form the SMS
	 * body in requestBuy, so their lengths and order set the message layout.
	 */
	private static String CMCC_FeeType = "12";
	private static String CMCC_CPID = "000000";
	private static String CMCC_CPServiceID = "000000000000";
	private static String CMCC_FID = "1000";
	private static String CMCC_PackageID = "000000000000";
	private static String CMCC_CPSign = "000000";
	private static String CMCC_SMS_DST = "106588992";// 短信发送目标
	private UIContainer con;

	/**
	 * Only handleSegment fills this list, from the list reply; the grid provider reads it by cell
	 * index.
	 */
	private List<CmccStoreItem> itemList = new ArrayList<CmccStoreItem>();
	
	
	/**
	 * -1 means no purchase is pending; requestBuy sets it to the send time, and the timeout check
	 * or openBuyFailed resets it.
	 */
	private long buyTime=-1;
	/**
	 * Set by requestBuy; the success dialog reads its name, and a purchase reply posts nothing
	 * while it is still null.
	 */
	private CmccStoreItem buyItem=null;

	/**
	 * what 0 shows the failure dialog and what 1 shows the success dialog; both are built on the
	 * thread that owns this Handler rather than inside the event or segment callback.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				//购买失败
				openBuyFailed();
			}else if(msg.what==1){
				//购买成功
				String tip = "您已成功购买\n";
				tip += "道具名称：" + buyItem.getItem().name + "\n";
				tip += "道具数量：1";

				Dialog alertDialog = new AlertDialog.Builder(LoongActivity.instance).setTitle("消费提示").setMessage(tip).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
				alertDialog.show();
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The loading message stays open until the list reply clears it; registering before
	 * requestItemList ensures the reply reaches handleSegment.
	 */
	public FrmCmccShop() {
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Common_Loading), null);

		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);

		initFrm();
		con.setTransparent(true);
		CommonProcessor.registerMessageHandler(this);
		con.findWidget("btnTitle").setbackgroudImage("shop_title");
		requestItemList();
	}

	private void initFrm() {
		Widget lblTip = con.findWidget("lblTip");
		lblTip.setTitle("100点等同于1元人民币，点数余额不足时购买道具将会用话费自动充值补足点数！\n客服电话：010-55501234");

		GridPanel gp = (GridPanel) con.findWidget("gridItems");
		gp.useShopItemPanel();
		gp.setContentProvider(new GridContentProvider() {

			@Override
			public int initOpenSize() {
				return itemList.size();
			}

			@Override
			public int initGridSize() {
				// The grid keeps at least one cell, and the other getters return defaults for
				// indexes past the list: with an empty list there is one cell with title "" and a
				// null icon.
				return itemList.size()==0?1:itemList.size();
			}

			@Override
			public int getGridTitleColor(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					return Tool.getQuanlityColor(item.getItem().quanlity);
				} else {
					return 0;
				}
			}

			@Override
			public String getGridTitle(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					return item.getItem().name;
				} else {
					return "";
				}
			}

			@Override
			public int getGridSubTitle2Color(int gridIndex) {
				return 0x00ff00;
			}

			@Override
			public String getGridSubTitle2(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					// Integer division: a price of 150 points shows 1 yuan, and 50 points shows 0.
					return "等同于"+item.getPrice()/100+"元人民币";
				} else {
					return "";
				}
			}

			@Override
			public int getGridSubTitle1Color(int gridIndex) {
				return 0x00ff00;
			}

			@Override
			public String getGridSubTitle1(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					return item.getPrice()+"点";
				} else {
					return "";
				}
			}

			@Override
			public ImageSet getGridIcon(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					return item.getItem().getIcon();
				} else {
					return null;
				}
			}

			@Override
			public Object getGridData(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					return item.getItem();
				} else {
					return null;
				}
			}
		});

		gp.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// For event codes 8 and 9, eventX is taken as the cell index into itemList.
				if (e.event == 8 || e.event == 9) {
					int sel = e.param.eventX;

					final CmccStoreItem csi = itemList.get(sel);
					ShowObjectDialog sod = new ShowObjectDialog("", csi.getItem(),CommonData.player.id, MessageDialogue.MSG_BUTTON_OK, new int[] { 1 }, new String[] { "购买" }, e.param.pointX, e.param.pointY, null);
					sod.open();
					sod.setButtonHandler(new MsgButtonHandler() {
						public void buttonPressed(int button) {
							// Button id 1 is the single "购买" button passed in the id array above.
							if (button == 1) {
								openBuyDialog(csi);
							}
						}
					});

					return true;
				}
				return false;
			}
		});

		final Widget btnExit = con.findWidget("btnExit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					close();
					break;
				// Case 12 also serves as the purchase timeout: if a purchase is pending and more
				// than 60000 ms have passed, buyTime is reset before posting, so the failure is
				// posted once.
				case 12:
					// 购买超过一分钟未收到结果视为失败
					if(buyTime==-1) return false;
					if(System.currentTimeMillis()-buyTime>60*1000){
						buyTime=-1;
						handler.sendEmptyMessage(0);
					}
					break;
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});
		// The container is pushed only after all providers and handlers are attached.
		CommonComponent.getUIPanel().pushUI(con);
	}
	
	
	/**
	 * Resetting buyTime stops the timeout check, and clearing dialogs removes the wait message
	 * that requestBuy left open.
	 */
	private void openBuyFailed(){
		buyTime=-1;
		CommonComponent.getUIPanel().clearMessageDialogue();

		Dialog alertDialog = new AlertDialog.Builder(LoongActivity.instance).setTitle("消费提示").setMessage("对不起，购买失败，请尝试重新购买或联系客服，电话 010-55501234").setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
		alertDialog.show();
	}

	private void openBuyDialog(final CmccStoreItem item) {
		String tip = "尊敬的客户，您即将购买的是\n";
		tip += "游戏名称：" + LoongActivity.instance.getResources().getString(R.string.app_name) + "\n";
		tip += "道具名称：" + item.getItem().name + "\n";
		tip += "道具数量：1\n";
		tip += "服务提供商：示例信息服务公司\n";
		tip += "资费说明：\n";
		// Same integer division as the grid: 250 points reads as 2 yuan.
		tip += item.getPrice() + "点（既消费" + item.getPrice() / 100 + "元人民币）\n";
		tip += "点击确认按钮确认购买，中国移动";

		// Only the positive button sends the SMS; the negative button just dismisses the dialog.
		Dialog alertDialog = new AlertDialog.Builder(LoongActivity.instance).setTitle("消费提示").setMessage(tip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				requestBuy(item);
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
		alertDialog.show();
	}

	private void openBuyAgainConfirm(final CmccStoreItem item) {
		String tip = "尊敬的客户，您刚刚已经购买\n";
		tip += "道具名称：" + item.getItem().name + "\n";
		tip += "是否再次购买该道具？";
		Dialog alertDialog = new AlertDialog.Builder(LoongActivity.instance).setTitle("消费提示").setMessage(tip).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				requestBuy(item);
			}
		}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).create();
		alertDialog.show();
	}

	private void requestBuy(CmccStoreItem item) {
		buyItem=item;
		// Body layout: the fixed fields with the consume code between the service ID and the FID,
		// then "00000", the server id in hex without padding, and the account id in hex
		// left-padded to seven digits.
		String smsInfo = CMCC_FeeType + CMCC_CPID + CMCC_CPServiceID + item.getConsumeCode() + CMCC_FID + CMCC_PackageID + CMCC_CPSign;
		String serverID = Integer.toHexString(CommonData.account.serverId);
		String accId = Long.toHexString(CommonData.account.talritiaId);

		// Example: talritiaId 0x1A2B gives "1a2b", which becomes "0001a2b"; ids of seven or more
		// digits are left as they are.
		if (accId.length() < 7) {
			for (int i = accId.length(); i < 7; i++) {
				accId = "0" + accId;
			}
		}

		smsInfo += "00000" + serverID + accId;

		SmsManager smsManager = SmsManager.getDefault();
		smsManager.sendTextMessage(CMCC_SMS_DST, null, smsInfo, null, null);
		MessageDialogue message = MessageDialogue.openSystemMsg("", "购买中，请稍候...", null);
		// autoClose is false so the wait message stays until a purchase reply or openBuyFailed
		// clears it.
		message.autoClose = false;
		
		// buyTime is set after sending, which starts the 60-second window checked in the exit
		// button's handler.
		buyTime=System.currentTimeMillis();
		Log.i("SMS", smsInfo);
	}

	/**
	 * Re-enables the panels disabled in the constructor; once unregistered, no further segments
	 * reach handleSegment.
	 */
	public void close() {
		con.close();
		CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
	}
	
	//向服务器请求商店列表
	private void requestItemList() {
		// The reply to this request arrives in handleSegment as main type 58, subtype 81.
		Utilities.sendRequest((byte) 58, (byte) 80);
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 58) {
			switch (segment.subType) {
			// The purchase result clears the wait message and posts success only when a purchase
			// was started through requestBuy.
			case 8:
				CommonComponent.getUIPanel().clearMessageDialogue();
				if(buyItem!=null){
					handler.sendEmptyMessage(1);
				}
				break;
			case 81:
				// The reply replaces the whole list: a short count, then one byte block per entry
				// holding a UTF consume code and an int price, with GameItem.load reading the
				// rest.
				itemList.clear();

				short size = segment.readShort();
				for (int i = 0; i < size; i++) {
					byte[] data = segment.readBytes();
					ByteArrayInputStream bis = new ByteArrayInputStream(data);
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

						// The grid refreshes after each parsed entry; an entry whose block throws
						// IOException is dropped, and the loop goes on to the next one.
						CommonComponent.getUIPanel().clearMessageDialogue();

						GridPanel gp = (GridPanel) con.findWidget("gridItems");
						if (gp != null) {
							gp.refresh();
						}
					} catch (IOException e) {
					}

				}
				// Cleared again after the loop, so the loading message closes even when the count
				// is zero.
				CommonComponent.getUIPanel().clearMessageDialogue();
				return true;
			}
		}

		// Returns false for every other segment, including main type 58 with any other subtype.
		return false;
	}
}

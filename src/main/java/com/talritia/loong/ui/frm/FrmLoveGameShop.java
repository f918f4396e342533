/*
 * Shows an in-game shop form, fills its item grid from a server list, and starts a channel charge
 * when the player buys an item. The constructor disables the main UI, shows a loading message,
 * builds the form, registers this object as a segment handler and requests the list with type
 * 58/82. The 58/83 reply replaces itemList, which the grid's content provider reads for every
 * cell. Buying stores the item's price in lovegameprices and requests an order id with 16/116. The
 * 16/120 reply passes that id and the stored price to the charge plugin, and close() reverses the
 * constructor's UI and handler setup.
 */
package com.talritia.loong.ui.frm;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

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

/**
 * 爱游戏专属商城界面
 */
public class FrmLoveGameShop implements IMessageHandler {

	/**
	 * Form container built from "frmCmccShopUI"; every widget lookup and the final close go
	 * through it.
	 */
	private UIContainer con;
	String orderId;
	/**
	 * Filled only by the 58/83 reply; entry i backs grid cell i and the index sent in click
	 * events.
	 */
	private List<CmccStoreItem> itemList = new ArrayList<CmccStoreItem>();
	/**
	 * Set once any listed item has the third-party consume code and never reset, even when the
	 * list is reloaded.
	 */
	public boolean havealipay = false;
	/**
	 * Price of the item last chosen for purchase, read later when the order id reply arrives; a
	 * second purchase before that reply overwrites it.
	 */
	public int lovegameprices = 1;
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
				
			}
		};
	
	
	public FrmLoveGameShop(){	
		// Disables the four main UI parts while the shop is open; close() turns them back on.
		CommonComponent.getUIPanel().switchUIEnable(false,false,false,false);
		// This loading message stays until a 58/8 or 58/83 reply clears it.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.Common_Loading), null);

		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");
		con = CommonComponent.getUIPanel().createFromFile(frmData,null,null);

		initFrm();
		con.setTransparent(true);
		// Registration lets handleSegment receive the replies; it is done before requestItemList
		// so the list reply cannot arrive unhandled.
		CommonProcessor.registerMessageHandler(this);
		con.findWidget("btnTitle").setbackgroudImage("shop_title");

		requestItemList();
	}
	
	private void initFrm(){
		Widget widget = con.findWidget("lblTip");
		ColorLabel cl = (ColorLabel)widget;
		cl.setFont(Font.getFont(40));
		cl.setTitle("");
		cl.setFtColor(0xff0000);
		cl.setBgColor(0xffffff);
		
		
		final GridPanel gp = (GridPanel)con.findWidget("gridItems");
		gp.useShopItemPanel();
		gp.setContentProvider(new GridContentProvider() {

			@Override
			public int initOpenSize() {

				// Open size is the real item count while the grid size is at least one, so an
				// empty list shows one blank cell: 0 items gives 1 cell, 0 open.
				return itemList.size();
			}

			@Override
			public int initGridSize() {

				return itemList.size() == 0 ? 1 : itemList.size();
			}

			@Override
			public int getGridTitleColor(int gridIndex) {

				int quanlityColor = 0;
				// Every getter checks the index against itemList.size(), so cells past the list
				// get defaults such as 0, an empty string or null.
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					quanlityColor = Tool.getQuanlityColor(item.getItem().quanlity);
				}
				return quanlityColor;
			}

			@Override
			public String getGridTitle(int gridIndex) {

				String name = "";
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					name = item.getItem().name;
				}
				return name;
			}

			@Override
			public int getGridSubTitle2Color(int gridIndex) {

				return 0x00ff00;
			}

			@Override
			public String getGridSubTitle2(int gridIndex) {
				String s = "";
				if (itemList.size() > gridIndex) {
					CmccStoreItem csi = itemList.get(gridIndex);
					// Third-party items are labelled "第三方"; others get "运营商" only when the list
					// holds at least one third-party item, so [A third-party, B carrier] labels
					// both while [B] alone leaves B blank.
					if (csi.getConsumeCode().equals("alipay")) {
						s = "第三方";
					} else {
						if (havealipay == false) {
							// The scan runs only while the flag is still false, so once set it is
							// never repeated.
							for (int i = 0; i < itemList.size(); i++) {
								CmccStoreItem csipay = itemList.get(i);
								if (csipay.getConsumeCode().equals("alipay")) {
									havealipay = true;
								}
							}
						}
						if (havealipay) {
							s = "运营商";
						} else {
							s = "";
						}
					}
				}
				return s;
			}

			@Override
			public int getGridSubTitle1Color(int gridIndex) {

				return 0x00ff00;
			}

			@Override
			public String getGridSubTitle1(int gridIndex) {

				String s = "";
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					// The integer price gets the currency suffix, so 6 becomes "6元".
					s = item.getPrice() + "元";
				}
				return s;
			}

			@Override
			public ImageSet getGridIcon(int gridIndex) {

				ImageSet icon = null;
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					icon = item.getItem().getIcon();
				}
				return icon;
			}

			@Override
			public Object getGridData(int gridIndex) {

				GameItem item = null;
				if (itemList.size() > gridIndex) {
					CmccStoreItem item1 = itemList.get(gridIndex);
					item = item1.getItem();
				}
				return item;
			}
			
		});
		
		gp.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				
				// Events 8 and 9 open the detail dialog, and eventX is taken as the item's index
				// in itemList.
				if (e.event == 8 || e.event == 9){
					final int sel = e.param.eventX;
					final CmccStoreItem csi = itemList.get(sel);
							
					ShowObjectDialog sod = new ShowObjectDialog("", 
							csi.getItem(), CommonData.player.id, 
							MessageDialogue.MSG_BUTTON_OK, new int[]{1}, 
							new String[]{"购买"}, e.param.pointX, e.param.pointY,null);
					sod.open();
					sod.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int button) {
							
							// Button id 1 is the only button given to the dialog.
							if( button == 1 ){
					
								// The price is stored before the request so the 16/120 handler
								// charges the same amount.
								lovegameprices = csi.getPrice();
								requestLovegameOrderId(csi.getPrice());			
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
				
				// Event 3 closes the shop, and 32768 and 32769 swap the pressed and released
				// images; returning false leaves the event to other handlers.
				switch(e.event){
				case 3:
					close();
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				}
				
				return false;
			}
		});
		
		
		// Pushed only after the grid provider and all handlers are attached.
		CommonComponent.getUIPanel().pushUI(con);
		
	}
	
	private void requestItemList(){
		
		// Answered by the 58/83 list reply.
		Utilities.sendRequest((byte) 58, (byte) 82);	
	}
	
	private void requestLovegameOrderId(int prices){
		
		// Sent to the account center with server id, channel and price in that order; the reply
		// arrives as 16/120.
		UWAPSegment segment = new UWAPSegment((byte) 16, (byte) 116);
		segment.dstId = CommonData.accountCenterId;
		try {
			segment.writeInt(CommonData.account.serverId);
			segment.writeString(CommonData.channel);
			segment.writeInt(prices);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Utilities.sendRequest(segment);
	
	}

	
	public void close() {
		
		con.close();
		CommonComponent.getUIPanel().switchUIStatus(true,true,true,true);
		CommonComponent.getUIPanel().switchUIEnable(true,true,true,true);
		CommonProcessor.unloadMessageHandler(this);
		
	}
	@Override
	public boolean handleSegment(UWAPSegment segment) {
		
		
		if (segment.mainType == 16) {
			switch (segment.subType) {
			case 120:{
				// The order id is charged with the stored price and the player's talritiaId and
				// serverId joined by a comma; the method still returns false for this reply.
				orderId = segment.readString();
				Log.e("lovegame-", orderId);
				TalritiaChannelPlugins.inst().charge(LoongActivity.instance, orderId, "", "", "", lovegameprices, CommonData.account.talritiaId+","+CommonData.account.serverId, new IChargeCallback() {
					
					@Override
					public void onSuccess(String sucessInfo) {
						
					}
					
					@Override
					public void onFail(String failInfo) {
						
					}
				},"");
			}
			
				break;
			}
		}
		
		if( segment.mainType == 58 ){
			switch( segment.subType ){
			
			// Clears the loading message without touching the list.
			case 8:
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
				
			case 83:
				// Cleared first so a repeated reply replaces the list rather than appending to it.
				itemList.clear();
				// A short count is followed by one byte block per item, holding a UTF consume
				// code, an int price and the GameItem data.
				short size = segment.readShort();
				for( int i = 0; i < size; i++ ){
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
						// The grid is refreshed after each item; a block that fails to parse is
						// skipped and the rest still load.
						CommonComponent.getUIPanel().clearMessageDialogue();
						
						GridPanel gp = (GridPanel)con.findWidget("gridItems");
						if( gp != null )
							gp.refresh();
						
					} catch (IOException e) {
					}
				}
				// Cleared again after the loop, which covers a count of zero.
				CommonComponent.getUIPanel().clearMessageDialogue();
				
				// Only the 58/83 reply is reported as handled.
				return true;

				
			}
		}
		
		return false;
	}

}

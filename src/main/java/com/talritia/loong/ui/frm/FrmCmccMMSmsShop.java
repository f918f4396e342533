/*
 * Builds a shop screen that lists fixed priced currency packs and starts a channel charge for the
 * pack the player confirms. The constructor loads the form, wires the grid and exit button in
 * initFrm, registers for server segments and fills itemList from the parallel arrays. Picking a
 * grid cell opens an item dialog, then a confirm dialog, then the charge call. On a successful
 * charge the result is sent to the account center, and close undoes the UI lock and the handler
 * registration.
 */
package com.talritia.loong.ui.frm;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

public class FrmCmccMMSmsShop implements IMessageHandler{
	/**
	 * Filled once by genCmccMMSmsShop; the grid provider and the click handler both read it by
	 * grid index.
	 */
	private List<CmccStoreItem> itemList = new ArrayList<CmccStoreItem>();
	/**
	 * codes, names, prices and tips are parallel by pack index; the generation loop runs over
	 * names.length, so the others need at least that many entries.
	 */
	private String[] codes = {"YOUR_PAYCODE_01","YOUR_PAYCODE_02","YOUR_PAYCODE_03", "YOUR_PAYCODE_04", "YOUR_PAYCODE_05", "YOUR_PAYCODE_06", "YOUR_PAYCODE_07","YOUR_PAYCODE_08", "YOUR_PAYCODE_09","YOUR_PAYCODE_10"}; 
	private String[] names = {"1元天币包","2元天币包","4元天币包","6元天币包","8元天币包","10元天币包","15元天币包","20元天币包","25元天币包","30元天币包"};
	private int[] prices = {1,2,4,6,8,10,15,20,25,30};
	/**
	 * Icon id given to every generated pack item.
	 */
	private int icon = 170;
	private UIContainer con;
	private String[] tips = {"购买1元天币包，获得10天币。只需支付1元，现在购买吗？","购买2元天币包，获得20天币。只需支付2元，现在购买吗？","购买4元天币包，获得40天币。只需支付4元，现在购买吗？",
			"购买6元天币包，获得60天币。只需支付6元，现在购买吗？","购买8元天币包，获得80天币。只需支付8元，现在购买吗？","购买10元天币包，获得100天币。只需支付10元，现在购买吗？",
			"购买15元天币包，获得150天币。只需支付15元，现在购买吗？","购买20元天币包，获得200天币。只需支付20元，现在购买吗？","购买25元天币包，获得250天币。只需支付25元，现在购买吗？",
			"购买30元天币包，获得300天币。只需支付30元，现在购买吗？"};
	public FrmCmccMMSmsShop(){
		// Locks the panel's other UI while the shop is open; close re-enables it.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		initFrm();
		con.setTransparent(true);
		// Keeps handleSegment receiving segments until close unloads this handler.
		CommonProcessor.registerMessageHandler(this);
		con.findWidget("btnTitle").setbackgroudImage("shop_title");
		// Runs after initFrm has pushed the container, so the refresh reaches a grid that is
		// already shown.
		requestItemList();
	}
	
	private void initFrm(){
		Widget widget = con.findWidget("lblTip");
		ColorLabel cl = (ColorLabel)widget;
		cl.setFont(Font.getFont(40));
		cl.setTitle("充值异常专线：000-00000000");
		cl.setFtColor(0xff0000);
		cl.setBgColor(0xffffff);
		
		GridPanel gp = (GridPanel)con.findWidget("gridItems");
		gp.useShopItemPanel();
		gp.setContentProvider(new GridContentProvider(){
			public int initOpenSize() {				
				return itemList.size();
			}

			public int initGridSize() {
				// Returns 1 for an empty list so the grid keeps one cell; each getter's size check
				// then yields "", 0 or null for that cell.
				return itemList.size() == 0 ? 1 : itemList.size();
			}

			public int getGridTitleColor(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					return Tool.getQuanlityColor(item.getItem().quanlity);
				}
				return 0;
			}

			public String getGridTitle(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					return item.getItem().name;
				}
				return "";
			}

			public int getGridSubTitle2Color(int gridIndex) {
				return 0x00ff00;
			}

			public String getGridSubTitle2(int gridIndex) {
				return "";
			}

			public int getGridSubTitle1Color(int gridIndex) {
				return 0x00ff00;
			}

			public String getGridSubTitle1(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					// Shows the price with a yuan suffix, so a price of 4 gives "4元".
					return item.getPrice() + "元";
				}
				return "";
			}

			public ImageSet getGridIcon(int gridIndex) {
				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					return item.getItem().getIcon();
				}
				return null;
			}

			public Object getGridData(int gridIndex) {

				if (itemList.size() > gridIndex) {
					CmccStoreItem item = itemList.get(gridIndex);
					return item.getItem();
				}
				return null;
			}
		});
		gp.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {

					case 8:
					case 9:

						// eventX is used as the chosen grid index and must be below
						// itemList.size(), or get throws.
						int sel = e.param.eventX;
						final CmccStoreItem csi = itemList.get(sel);

						ShowObjectDialog sod = new ShowObjectDialog("", csi.getItem(),
								CommonData.player.id, MessageDialogue.MSG_BUTTON_OK, new int[] { 1 },
								new String[] { "购买" }, e.param.pointX, e.param.pointY, null);

						sod.open();
						// The only button id passed to the dialog is 1, labelled for buying.
						sod.setButtonHandler(new MsgButtonHandler(){
							public void buttonPressed(int button){
								if (button == 1) {
									// The tip is looked up by the item's stored index, which
									// matches its position in the arrays.
									MessageDialogue md = MessageDialogue.openConfirm("", tips[csi.getIndex()], null);
									md.setButtonHandler(new MsgButtonHandler() {
										public void buttonPressed(int button) {
											if (button == MessageDialogue.MSG_BUTTON_OK) {
												// Charges with the item's consume code and passes
												// the account id and server id joined by a comma.
												TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "", csi.getConsumeCode(), "", "", 0.0f, 
														CommonData.account.talritiaId + "," + CommonData.account.serverId, new IChargeCallback() {
													public void onSuccess(String sucessInfo) {
														// 在这里请求服务器
														try{
															// Writes the success info and then the server id
															// into a 16/71 segment for the account center; the
															// receiver must read them in that order.
															com.galvoria.loong.net.UWAPSegment segment = new com.galvoria.loong.net.UWAPSegment((byte) 16, (byte) 71);
															segment.writeString(sucessInfo);
															segment.writeInt(CommonData.account.serverId);
															segment.dstId = CommonData.accountCenterId;
															Utilities.sendRequest(segment);
														} catch (IOException e) {
														}
														
													}

													public void onFail(String failInfo) {
														
													}
													
												}, "");
											}
										}
									});
								}
							}
						});
						// Both event codes consume the event; any other code falls through to
						// return false.
						return true;
				}

				return false;
			}
		});
		final Widget btnExit = con.findWidget("btnExit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Code 3 closes the shop; the two higher codes switch the button between its
				// pressed and normal images.
				case 3:
					close();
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
		// Pushing the container is what makes the shop visible.
		CommonComponent.getUIPanel().pushUI(con);
	}
	
	private void requestItemList() {
		genCmccMMSmsShop();
	}
	
	public void close() {
		// Closes the container before restoring UI state and unloading the handler, the reverse of
		// the constructor's setup.
		con.close();
		CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
	}
	
	private void genCmccMMSmsShop(){
		for (int i=0; i<names.length; i++){
			GameItem gi = new GameItem();
			gi.iconId = icon;
			gi.name = names[i];
			// The amount is ten times the price, so index 2 with price 4 gives "购买后获得40天币".
			gi.desc = "购买后获得"+prices[i]*10+"天币";
			gi.quanlity = 1;
			CmccStoreItem csi = new CmccStoreItem();
			csi.setIndex(i);
			csi.setConsumeCode(codes[i]);
			csi.setItem(gi);
			csi.setPrice(prices[i]);
			itemList.add(csi);
		}
		// Clears any open message dialogue before the grid is refreshed.
		CommonComponent.getUIPanel().clearMessageDialogue();
		GridPanel gp = (GridPanel) con.findWidget("gridItems");
		if (gp != null) {
			gp.refresh();
		}
	}

	public boolean handleSegment(UWAPSegment segment) {
		// Only main type 58 with subtype 8 has an effect, clearing dialogues; false is returned in
		// every case.
		if (segment.mainType == 58) {
        	switch(segment.subType) {

			case 8:
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
        }
		return false;
	}
}

/*
 * Shows a shop window whose grid lists purchasable items sent by the server. The constructor
 * disables the other UI panels, shows a loading message, builds the form, wires the grid and exit
 * button, registers for server messages and asks for the item list. handleSegment fills itemList
 * from the reply and refreshes the grid, whose content provider reads that same list by index.
 * close reverses the setup: it closes the form, re-enables the UI and unregisters the handler.
 */
package com.talritia.loong.ui.frm;

import android.os.Message;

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
import com.galvoria.loong.Unipay.UniPayOrderBean;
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

public class FrmUniPayShop  implements IMessageHandler{
    
    /**
     * Written only by handleSegment (cleared, then refilled) and read by the grid's content
     * provider and click handler, so the grid index and the list index always match.
     */
    private List<CmccStoreItem> itemList = new ArrayList<>();
    /**
     * Form built from the "frmCmccShopUI" layout; every widget lookup by name goes through it.
     */
    private UIContainer con;
    public FrmUniPayShop() {
        // The other UI panels are disabled until close turns them back on, and the loading message
        // stays up until a reply clears it.
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.Common_Loading), null);
        byte[] frmData = CommonComponent.getUIPanel().loadForm("frmCmccShopUI");
        con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
        initFrm();
        con.setTransparent(true);
        // The handler is registered before the request is sent, so it is already listed when the
        // reply is dispatched.
        CommonProcessor.registerMessageHandler(this);
        con.findWidget("btnTitle").setbackgroudImage("shop_title");
        requestItemList();
    }
    /**
     * Styles the tip label and binds the grid and exit button to this object's state before
     * pushing the form onto the UI stack.
     */
    private void initFrm() {
        Widget widget = (Widget) con.findWidget("lblTip");
        ColorLabel cl = (ColorLabel) widget;
        cl.setFont(Font.getFont(40));
        cl.setTitle("");
        cl.setFtColor(0xFF0000);
        cl.setBgColor(0xFFFFFF);
        GridPanel gp = (GridPanel) con.findWidget("gridItems");
        gp.useShopItemPanel();
        // The grid pulls each cell's text, color, icon and data from itemList on demand, so a
        // refresh after the list changes is enough to redraw it.
        gp.setContentProvider(new GridContentProvider(){

            public int initOpenSize() {
                return itemList.size();
            }

            public int initGridSize() {
                // An empty list still gives one cell, e.g. 0 items gives 1 cell and 3 items give
                // 3.
                return itemList.size() == 0?1:itemList.size();
            }

            public int getGridTitleColor(int gridIndex) {
                int quanlityColor = 0;
                // This guard keeps the single placeholder cell on an empty list from reading past
                // the end; it gets quality color 0 here.
                if (itemList.size() > gridIndex) {
                    CmccStoreItem item = (CmccStoreItem) itemList.get(gridIndex);
                     quanlityColor = Tool.getQuanlityColor(item.getItem().quanlity);
                }
                return quanlityColor;
            }

            public String getGridTitle(int gridIndex) {
                String name="";
                if (itemList.size() > gridIndex) {
                    CmccStoreItem item = (CmccStoreItem) itemList.get(gridIndex);
                     name = item.getItem().name;
                }
                return name;
            }

            public int getGridSubTitle2Color(int gridIndex) {
                return 0x00FF00;
            }

            public String getGridSubTitle2(int gridIndex) {
                return "";
            }

            public int getGridSubTitle1Color(int gridIndex) {
                  return 0x00FF00;
            }

            public String getGridSubTitle1(int gridIndex) {
                String subTitle1="";
                if (itemList.size() > gridIndex) {
                    CmccStoreItem item = (CmccStoreItem) itemList.get(gridIndex);
                     // The price is shown with the unit appended, e.g. a price of 6 gives "6元".
                     subTitle1 = item.getPrice() + "元";
                }
                return subTitle1;
            }

            public ImageSet getGridIcon(int gridIndex) {
                ImageSet icon = null;
                if (itemList.size() > gridIndex) {
                    CmccStoreItem item = (CmccStoreItem) itemList.get(gridIndex);
                      icon = item.getItem().getIcon();
                }
                return icon;
            }

            public Object getGridData(int gridIndex) {
                GameItem item = null;
                if (itemList.size() > gridIndex) {
                    CmccStoreItem storeItem = (CmccStoreItem) itemList.get(gridIndex);
                    item = storeItem.getItem();
                }

                return item;
            }
        });
        gp.addEventHandler(new EventHandler(){

            public boolean handleEvent(Event e) {
                boolean handled = false;
                // Only events 8 and 9 open a dialog; eventX carries the selected cell index.
                if (e.event == 8 || e.event == 9) {
                    int sel = e.param.eventX;
                    // the empty list still shows one placeholder grid
                    if (sel < 0 || sel >= itemList.size()) {
                        return false;
                    }
                   final CmccStoreItem csi = (CmccStoreItem) itemList.get(sel);
                    // Opens an item detail dialog at the pointer position with one button, id 1,
                    // labelled "购买".
                    ShowObjectDialog sod = new ShowObjectDialog("", csi.getItem(), CommonData.player.id,
                    MessageDialogue.MSG_BUTTON_OK, new int[]{1}, new String[]{"购买"},
                    e.param.pointX, e.param.pointY, null);
                    sod.open();
                    sod.setButtonHandler(new MsgButtonHandler() {

                        public void buttonPressed(int button) {
                        }
                    });
                    handled = true;
                }
                return handled;
            }
        });
        Widget btnExit=(Widget)con.findWidget("btnExit");
        btnExit.setStyle(Widget.STYLE_NONE);
        btnExit.setbackgroudImage("cha");
        // Events 32768 and 32769 swap between the "cha_anxia" and "cha" images, and event 3 closes
        // the shop.
        btnExit.addEventHandler(new EventHandler(){

            public boolean handleEvent(Event e) {
                switch (e.event) {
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
                // The handler never consumes the event, so other handlers on the button still see
                // it.
                return false;
            }
        });

        // Pushed only after all handlers are attached, so the form is fully wired when first
        // shown.
        CommonComponent.getUIPanel().pushUI(con);

    }
    private void requestItemList() {

                 // Asks the server for the shop list; the reply arrives as main type 58, sub type
                 // 83.
                 Utilities.sendRequest((byte) 58, (byte) 82);

    }
    /**
     * Undoes the constructor: after this the object no longer receives segments.
     */
    public void close() {
        con.close();
        CommonComponent.getUIPanel().switchUIStatus(true, true, true,true);
        CommonComponent.getUIPanel().switchUIEnable(true, true, true,true);
        CommonProcessor.unloadMessageHandler(this);
    }

    /**
     * Returns true only for the item list reply (58/83); every other segment, handled or not,
     * returns false.
     */
    public boolean handleSegment(UWAPSegment segment) {
        if(segment.mainType == 16) {
            switch(segment.subType) {
                case 7 : {
                //UniPay回调
                    UniPayOrderBean orderbean=  new UniPayOrderBean();

                    // The six strings are read in a fixed order, so it must match the order the
                    // server writes them.
                    orderbean.setPaymentId(segment.readString());
                    orderbean.setCallbackurl(segment.readString());
                    orderbean.setCustomCode(segment.readString());
                    orderbean.setVacCode(segment.readString());
                    orderbean.setProps(segment.readString());
                    orderbean.setMoney(segment.readString());

                                    Message message=new Message();
                                    message.obj=orderbean;
                                    message.what=1;

                       break;
                }
            }
        }
        if (segment.mainType == 58) {
            switch (segment.subType) {

                case 8:
                    // Sub type 8 only dismisses the loading message and still returns false.
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    break;
                case 83:
                    itemList.clear();
                    
                    // The reply is a short count followed by that many length-prefixed byte
                    // blocks, each parsed on its own so a bad block does not shift the reading of
                    // the next one.
                    short size = segment.readShort();
                    for (int i = 0; i < size; i++) {
                        byte[] data = segment.readBytes();
                        ByteArrayInputStream bis = new ByteArrayInputStream(data);
                        DataInputStream dis = new DataInputStream(bis);
                        try {

                        // Each block holds, in order, a UTF consume code, an int price and the
                        // item data that GameItem.load reads.
                        String consumeCode=dis.readUTF();
                        int price=dis.readInt();
                        GameItem item = new GameItem();
                        item.load(dis);
                            CmccStoreItem csi = new CmccStoreItem();
                            csi.setConsumeCode(consumeCode);
                            csi.setItem(item);
                            csi.setPrice(price);
                            itemList.add(csi);
                            // The grid is refreshed after each item, so cells appear as they are
                            // parsed.
                            CommonComponent.getUIPanel().clearMessageDialogue();
                            GridPanel gp = (GridPanel) con.findWidget("gridItems");
                        if (gp != null) {
                            gp.refresh();
                        }
                        } catch (IOException e) {
                        }
                    }
                    // Runs even when the count is 0, so the loading message is dismissed for an
                    // empty shop too.
                    CommonComponent.getUIPanel().clearMessageDialogue();
                     return true;

            }
        }
        return false ;
    }

}

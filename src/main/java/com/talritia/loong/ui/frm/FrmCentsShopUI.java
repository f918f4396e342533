/*
 * Runs the exchange shop screen from request to reply. The constructor stores itself in the static
 * instance, shows a waiting message, sends a 51/34 request and registers for incoming segments. A
 * 51/35 segment rebuilds the fate list, then loads, wires and pushes the form and redraws the grid
 * from that list. Tapping a grid cell opens a detail dialog whose button sends a 51/36 exchange
 * request for that fate's baseId. A 51/37 reply shows the gained item as floating text and
 * refreshes the counters. close unregisters the handler before closing the container.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.HuntFateBag;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能:聚宝斋兑换界面
 */
public class FrmCentsShopUI implements IMessageHandler {

    /**
     * Set by the constructor, so it always points at the most recently created screen.
     */
    public static FrmCentsShopUI instance;//聚宝斋
    private GridPanel gridPanel;
    /**
     * Stays null until a 51/35 segment arrives, so close and refreshCentsCount assume that
     * response has come first.
     */
    private UIContainer centsShopCon = null;
    /**
     * Only the 51/35 branch fills this list, and the grid reads it by index, so list order is cell
     * order.
     */
    private List<Fate> fateCents = new ArrayList<Fate>();
    /**
     * Holds the baseId of the last fate sent for exchange, and is -1 until the first exchange.
     */
    private int fateId = -1;

    public FrmCentsShopUI() {
        instance = this;
        openCentsShopRequest();
        CommonProcessor.registerMessageHandler(this);
    }

    public UIContainer getFateBagCon() {
        return centsShopCon;
    }

    private void openCentsShopRequest() {
        //弹出打开聚宝楼信息
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.HuntFateBag_openCentsShop), null);
        //发送打开聚宝楼协议
        UWAPSegment segment = new UWAPSegment((byte) 51, (byte) 34);
        Utilities.sendRequest(segment);
    }

    /**
     * Reached from the 51/35 branch after fateCents is filled; initFrm must run before pushUI so
     * the widgets are set up before the form is shown.
     */
    public void openCentsShopResponse() {
        CommonComponent.getUIPanel().clearMessageDialogue();
        byte data[] = CommonComponent.getUIPanel().loadForm("frmCentsShop");
        centsShopCon = (UIContainer) CommonComponent.getUIPanel().
                createFromFile(data, null, null);
        //初始化界面
        initFrm();
        //显示聚宝斋
        CommonComponent.getUIPanel().pushUI(centsShopCon);
    }

    private void initFrm() {
        centsShopCon.findWidget("btnTitle").setbackgroudImage("title_centsshop");
        //兑换碎片图标
        centsShopCon.findWidget("iconCentsFragment").setbackgroudImage("icon_cents_fragment");
        //特殊抽奖钥匙图标
        centsShopCon.findWidget("btnSpeCentsIcon").setbackgroudImage("icon_cents_special");
        // The button is final so the anonymous handler can change its image.
        final Widget btn1 = centsShopCon.findWidget("btnExit");
        btn1.setbackgroudImage("cha");
        btn1.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                // Event 3 closes the screen, 32768 sets the "cha_anxia" image and 32769 restores
                // "cha"; other events are ignored.
                switch (e.event) {
                    case 3: {
                        FrmCentsShopUI.this.close();
                        break;
                    }
                    case 32768: {
                        btn1.setbackgroudImage("cha_anxia");
                        break;
                    }
                    case 32769: {
                        btn1.setbackgroudImage("cha");
                        break;
                    }
                }
                return false;
            }
        });
        //兑换界面
        gridPanel = (GridPanel) centsShopCon.findWidget("gridItems");
        // Switched to fate mode before the handler and content provider are attached.
        gridPanel.useFatePanel();
        initGridPanel();
        refresh();//将命格信息刷新到UI面板上
        refreshCentsCount();//更新兑换碎片和特殊抽奖钥匙数量
    }

    private void refresh() {
        gridPanel.refresh();//聚宝斋兑换
    }

    /**
     * Both labels are formatted with getMoneyString from the player's current counts.
     */
    private void refreshCentsCount() {
        centsShopCon.findWidget("lblCentsFragment").
                setTitle(Utilities.getMoneyString(CommonData.player.centsFragment));// 显示兑换碎片数量

        centsShopCon.findWidget("lblSpeCentsCount").
                setTitle(Utilities.getMoneyString(CommonData.player.specialCentsCount));// 显示特殊抽奖钥匙数量

        //我命格界面更新碎片数量
        for (int i = 0; i < CommonData.player.fateInBag.size(); i++) {
            // HuntFateBag is refreshed at most once, when any bag entry's id differs from fateId.
            // For example, an empty bag or ids {5,5} with fateId 5 cause no refresh, while {5,7}
            // causes exactly one.
            if (CommonData.player.fateInBag.get(i).id != fateId) {
                HuntFateBag.instance.refresh();
                break;
            }
        }
    }

    private void initGridPanel() {
        //物品栏事件处理
        gridPanel.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                switch (e.event) {
                    // Events 9 and 8 share the same path; eventX is the cell index, and an index
                    // at or past the list size does nothing.
                    case 9:
                    case 8:
                    {
                        int sel = e.param.eventX;
                        if (sel < fateCents.size()) {
                            final Fate fate = fateCents.get(sel);
                            if (fate != null) {
                                // The dialog is placed at the touch point and has a single
                                // exchange button.
                                final ShowObjectDialog msg = new ShowObjectDialog("showCentsShop", fate,
                                        -1, MessageDialogue.MSG_BUTTON_OK, new int[]{0}, new String[]{
                                            Utilities.getLocalizeString(R.string.FrmCentsShopUI_exchage)
                                        }, e.param.pointX, e.param.pointY, null);
                                CommonComponent.getUIPanel().pushMessageDialog(msg);

                                msg.setButtonHandler(new MsgButtonHandler() {

                                    // The pressed button index is not checked; any press shows the
                                    // exchanging message, records baseId in fateId and sends the
                                    // 51/36 request with that baseId.
                                    public void buttonPressed(int button) {
                                        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmCentsShopUI_centsExchange), null);
                                        fateId = fate.baseId;
                                        Utilities.sendRequest((byte) 51, (byte) 36, fate.baseId);
                                    }
                                });
                            }
                        }
                        break;
                    }
                }
                return false;
            }
        });

        //绘制物品项的处理
        gridPanel.setContentProvider(new GridContentProvider() {

            public String getGridTitle(int gridIndex) {
                return "";
            }

            public String getGridSubTitle1(int gridIndex) {
                return null;
            }

            public String getGridSubTitle2(int gridIndex) {
                return null;
            }

            public Object getGridData(int gridIndex) {
                // Cells past the end of the list get null data instead of throwing.
                return gridIndex < fateCents.size() ? fateCents.get(gridIndex) : null;
            }

            public int getGridTitleColor(int gridIndex) {
                return 0;
            }

            public int getGridSubTitle2Color(int gridIndex) {
                return 0;
            }

            public int getGridSubTitle1Color(int gridIndex) {
                return 0;
            }

            public ImageSet getGridIcon(int gridIndex) {
                return null;
            }

            // Both sizes come from the list, so the grid has exactly one cell per fate.
            public int initOpenSize() {
                return fateCents.size();
            }

            public int initGridSize() {
                return fateCents.size();
            }
        });

    }

    public void close() {

        // The handler is unregistered before the container is closed.
        CommonProcessor.unloadMessageHandler(this);
        centsShopCon.close();

    }

    public boolean handleSegment(UWAPSegment segment) {
        // Only main type 51 is handled, and the method returns false in every case.
        if (segment.mainType == 51) {
            switch (segment.subType) {
                case 35: {
                    // The list is cleared first, so a repeated 51/35 replaces the entries instead
                    // of appending. The payload is a short count followed by that many byte
                    // blocks, each loaded into a new Fate.
                    fateCents.clear();
                    int size = segment.readShort();
                    for (int i = 0; i < size; i++) {
                        byte data[] = segment.readBytes();
                        Fate fate = new Fate();
                        fate.load(data);
                        fateCents.add(fate);
                    }
                    //打开聚宝斋成功
                    openCentsShopResponse();
                    //将兑换命格信息刷新到GridPanel上
                    refresh();
                    break;
                }
                case 37: {
                    // Removes the exchanging message; the payload is read as a quality byte
                    // followed by the item name, in that order.
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    // 获得物品颜色
                    byte quality = segment.readByte();
                    String name = segment.readString();

                    StringFlying sf = new StringFlying(Utilities.getLocalizeString(R.string.GetItem_getitem) + name, -1);
                    // The floating text takes the colour for the item's quality.
                    sf.color = Tool.getQuanlityColor(quality);
                    World.addMotionEffect(sf);
                    //更换兑换状态
                    refreshCentsCount();
                    break;
                }
            }
        }
        return false;
    }
}

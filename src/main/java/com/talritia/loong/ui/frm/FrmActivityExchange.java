/*
 * Shows a paged exchange-activity window in which each exchange entry from ActivityJoinData
 * becomes one row, and each page holds four rows. A row has up to four reward icons joined by '='
 * and '+' signs, a '(used/total)' counter and an exchange button. The constructor loads the form
 * and calls initFrm, which builds the per-entry lists, wires every widget handler, runs refresh
 * and pushes the container. refresh redraws the current page from shared state (currentConst,
 * getInt, min/max and the row lists) and runs again after arrow presses and server replies. A
 * button press stores the entry index in lingJiangLocation and sends a 0x7c/0x06 request, a
 * 0x7c/0x07 reply writes the new counts back at that index, and 0x7c/0x08 reloads the entry
 * states.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityJoinData;
import com.talritia.loong.ui.frm.data.PrizeItemDataExchange;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;

/**
 * Registered as a message handler by the constructor, so handleSegment receives server segments
 * until close unregisters it.
 */
public class FrmActivityExchange implements IMessageHandler {

    /**
     * Set by the constructor and reset to null by close, so it is non-null only while a window
     * built by this class is open.
     */
    public static FrmActivityExchange instance;

    /**
     * Static per-entry reward lists for the right-hand grid panels; this class only copies, pages
     * and clears them, so they must be filled before construction for the right panels to show
     * anything.
     */
    public static ArrayList<ArrayList> jiangLiRightVector = new ArrayList<ArrayList>();

    public static int activityExchangeID = -100;

    private UIContainer con = null;

    /**
     * One list per exchange entry in server order, each holding that entry's item, fate and
     * companion rewards appended in that order; rebuilt only by initFrm.
     */
    private ArrayList<ArrayList> jiangLiVector = new ArrayList<ArrayList>();

    /**
     * Per-entry count already used, shown as the first number of '(min/max)'; handleSegment 0x07
     * overwrites the slot at lingJiangLocation.
     */
    private int[] min = null;

    /**
     * Per-entry total allowed count, the second number of '(min/max)'.
     */
    private int[] max = null;

    /**
     * One label per entry, all set to the same localized text; reColorTextRight uses its length to
     * decide how many label pairs the page shows.
     */
    private String[] colorTextStartStrings = null;

    /**
     * Per-entry '(min/max)' text, rebuilt from min and max on every reColorTextRight so server
     * updates appear.
     */
    private String[] colorTextEndStrings = null;

    private Widget[] colorTextStartWidget = new Widget[4];

    private Widget[] colorTextEndWidget = new Widget[4];

    private Button[] btnGet;

    /**
     * Per-entry exchange state from the server. refresh4Button maps 0 to an enabled button, 1 to
     * the 'buling' image with a confirm dialog on press, and -1 and 2 to disabled buttons.
     */
    private int[] getInt;

    /**
     * Current page, 1-based, kept between 1 and maxConst by the arrow handlers; a row i on this
     * page is entry (currentConst - 1) * 4 + i.
     */
    private int currentConst = 1;

    /**
     * Number of four-row pages, never below 1.
     */
    private int maxConst = 1;

    private int curPageRefresh = 0;

    /**
     * Reward cells indexed [row][slot], four by four; slot 0 follows an '=' sign and later slots
     * follow '+' signs.
     */
    private ImageViewer[][] buttonItem;

    private Widget[][] colorTextWidget;

    private Button btnLeft;

    private Button btnRight;

    private String textColor = "<cffff00>";

    private String activityNameString;

    /**
     * Remaining activity time in milliseconds, copied from FrmActivity.time when this object is
     * created and counted down by the paint handler on colorTextTime.
     */
    private long time = FrmActivity.time;

    /**
     * Last wall-clock second seen by the countdown; time drops only when the current second
     * differs from this value.
     */
    private int ss;

    private int sCont;

    /**
     * Absolute entry index of the last pressed exchange button. handleSegment 0x07 writes its
     * reply into min and getInt at this index, so each reply is applied to the latest press.
     */
    private int lingJiangLocation = 0;

    private Widget inputWidget;

    private GridPanel[] gpl_right = new GridPanel[4];

    /**
     * Reward lists of the four rows on the current page. Cell handlers read this array when an
     * event arrives, so they follow page changes without being re-registered.
     */
    private List[] lists = new ArrayList[4];

    /**
     * Same role as lists for the four right-hand grid panels, filled from jiangLiRightVector.
     */
    private List[] lists_right = new ArrayList[4];

    /**
     * Nine-slice background sized once to btnBack0 and shared by all four row backgrounds.
     */
    private Scale9Image s9;

    /**
     * Registration comes after initFrm, so handleSegment cannot run before getInt, min, max and
     * the widgets exist.
     */
    public FrmActivityExchange() {
        FrmActivityExchange.instance = this;
        byte[] framData = CommonComponent.getUIPanel().loadForm("frmActivityExchange");
        this.con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
        this.initFrm();

        CommonProcessor.registerMessageHandler(this);

    }

    /**
     * Builds all per-entry data and widget handlers, then shows page 1. It needs con to exist
     * because every widget lookup goes through it, and it ends by pushing con onto the UI panel.
     */
    public void initFrm() {
        //获取奖励个数
        if (jiangLiVector != null) {
            // The old list is emptied before it is replaced, so any holder of the previous
            // reference also sees it empty.
            jiangLiVector.clear();
            jiangLiVector = new ArrayList<ArrayList>();
        } else {
            jiangLiVector = new ArrayList<ArrayList>();
        }
        // Creates one empty list per exchange entry so the loops below can index jiangLiVector by
        // entry number.
        for (int i = 0; i < ActivityJoinData.getExchangeDataData().size(); i++) {
            ArrayList prizeNum = new ArrayList();
            jiangLiVector.add(prizeNum);
        }
        activityNameString = Utilities.getLocalizeString(R.string.FrmActivityLogin_loginJiangLi);
        getInt = new int[jiangLiVector.size()];
        for (int i = 0; i < getInt.length; i++) {
            getInt[i] = ((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getGetPrizeState();
        }
        for (int i = 0; i < jiangLiVector.size(); i++) {
            ((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getPrizeData();

            // Rewards of entry i are appended as items first, then fates, then companions. A null
            // list for one type skips that type, and this order fixes which slot each reward takes
            // in the row.
            if (ActivityJoinData.exchangeItemData.get(i) != null) {
                for (int j = 0; j < ActivityJoinData.exchangeItemData.get(i).size(); j++) {
                    jiangLiVector.get(i).add(ActivityJoinData.exchangeItemData.get(i).get(j));
                }

            }
            if (ActivityJoinData.exchangeFateData.get(i) != null) {
                for (int j = 0; j < ActivityJoinData.exchangeFateData.get(i).size(); j++) {
                    jiangLiVector.get(i).add(ActivityJoinData.exchangeFateData.get(i).get(j));
                }

            }
            if (ActivityJoinData.exchangeCompanionDataData.get(i) != null) {
                for (int j = 0; j < ActivityJoinData.exchangeCompanionDataData.get(i).size(); j++) {
                    jiangLiVector.get(i).add(ActivityJoinData.exchangeCompanionDataData.get(i).get(j));
                }

            }

        }
        activityNameString = Utilities.getLocalizeString(R.string.FrmActivityExchange_HuoDong);
        colorTextWidget = new Widget[4][4];
        for (int i = 0; i < colorTextWidget.length; i++) {
            for (int j = 0; j < colorTextWidget[i].length; j++) {
                colorTextWidget[i][j] = this.con.findWidget("colorText" + i + "FuHao" + j);
            }
        }
        // Pages of four entries: 9 entries give (9 - 1) / 4 + 1 = 3 pages, 4 entries give 1, and
        // no entries still leave one empty page.
        if (getInt.length >= 1) {
            maxConst = (getInt.length - 1) / 4 + 1;
        } else {
            maxConst = 1;
        }
        // Fills the four row lists with the first page's entries as clones; rows beyond the entry
        // count stay null and are hidden later.
        if (jiangLiVector.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                lists[i] = (ArrayList) jiangLiVector.get(i).clone();
            }
        } else {
            for (int i = 0; i < jiangLiVector.size(); i++) {
                lists[i] = (ArrayList) jiangLiVector.get(i).clone();
            }
        }
        // Same first-page copy for the right-hand panels from the static jiangLiRightVector.
        if (jiangLiRightVector.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                lists_right[i] = (ArrayList) jiangLiRightVector.get(i).clone();
            }
        } else {
            for (int i = 0; i < jiangLiRightVector.size(); i++) {
                lists_right[i] = (ArrayList) jiangLiRightVector.get(i).clone();
            }
        }
        this.con.findWidget("colorTextName").setFont(Font.getFont(0, 0, 22));
        this.con.findWidget("colorTextName").setTitle(activityNameString);
        this.con.findWidget("colorTextTime").setFont(Font.getFont(0, 0, 18));
        this.con.findWidget("colorTextGoing").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_huoBao));

        // Each cell starts hidden with an empty-slot background; the branches below reveal only
        // the cells that should show rewards.
        buttonItem = new ImageViewer[4][4];

        for (int i = 0; i < buttonItem.length; i++) {
            for (int j = 0; j < buttonItem[i].length; j++) {
                buttonItem[i][j] = (ImageViewer) this.con.findWidget("button" + i + "item" + j);
                buttonItem[i][j].setbackgroudImage("beibaogekong");
                buttonItem[i][j].setVisible(false);

            }
        }
        for (int i = 0; i < gpl_right.length; i++) {
            gpl_right[i] = (GridPanel) con.findWidget("GridPanelRight" + i);
        }
        // With four or more entries all 16 cells are revealed regardless of row size; the refresh
        // at the end of initFrm then hides slots beyond each row's reward count.
        if (jiangLiVector.size() >= 4) {
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    colorTextWidget[i][j].setFont(Font.getFont(0, 0, 40));
                    if (j == 0) {
                        colorTextWidget[i][j].setTitle("<cffff00>=</c>");
                    }
                    else{colorTextWidget[i][j].setTitle("<cffff00>+</c>");}
                    buttonItem[i][j].setVisible(true);
                }
            }
        } else {
            // With fewer than four entries each non-null row reveals one cell per reward, capped
            // at four, so a row with 6 rewards shows slots 0 to 3.
            for (int i = 0; i < lists.length; i++) {
                if (lists[i] != null) {
                    if (lists[i].size() <= 4) {
                        for (int j = 0; j < lists[i].size(); j++) {
                            colorTextWidget[i][j].setFont(Font.getFont(0, 0, 40));
                            if (j == 0) {
                                colorTextWidget[i][j].setTitle("<cffff00>=</c>");
                            }
                            else{colorTextWidget[i][j].setTitle("<cffff00>+</c>");}
                            buttonItem[i][j].setVisible(true);
                        }
                    } else {
                        for (int j = 0; j < 4; j++) {
                            colorTextWidget[i][j].setFont(Font.getFont(0, 0, 40));
                            if (j == 0) {
                                colorTextWidget[i][j].setTitle("<cffff00>=</c>");
                            }
                            else{colorTextWidget[i][j].setTitle("<cffff00>+</c>");}
                            buttonItem[i][j].setVisible(true);
                        }
                    }
                }
            }

        }


        // Scale9Image stretches gameitempanel to btnBack0's size, and that single image is reused
        // for all four row backgrounds, which assumes they share that size.
        this.s9 = new Scale9Image("gameitempanel", -1, -1);
        this.s9.setWidthAndHeight(this.con.findWidget("btnBack0").getWidth(), this.con.findWidget("btnBack0").getHeight());
        this.con.findWidget("btnBack0").setbackgroudImage(this.s9.getImage());
        this.con.findWidget("btnBack1").setbackgroudImage(this.s9.getImage());
        this.con.findWidget("btnBack2").setbackgroudImage(this.s9.getImage());
        this.con.findWidget("btnBack3").setbackgroudImage(this.s9.getImage());
        for (int i = 0; i < 4; i++) {
            colorTextStartWidget[i] = this.con.findWidget("colorTextStart" + i);
            colorTextEndWidget[i] = this.con.findWidget("colorTextEnd" + i);
        }

        colorTextStartStrings = new String[jiangLiVector.size()];
        for (int i = 0; i < colorTextStartStrings.length; i++) {
            colorTextStartStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityExchange_CiShu);

        }
        colorTextEndStrings = new String[jiangLiVector.size()];
        min = new int[jiangLiVector.size()];
        max = new int[jiangLiVector.size()];
        // Reads used and total counts of each entry; 2 used out of 5 gives '(2/5)'.
        for (int i = 0; i < colorTextEndStrings.length; i++) {

            min[i] = ((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getGetPrizeTimes();
            max[i] = ((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getGetPrizeAllTimes();
            colorTextEndStrings[i] = "(" + min[i] + "/" + max[i] + ")";
        }
        // btnGet is created once and kept, but its four slots are looked up again on every
        // initFrm.
        if (btnGet == null) {
            btnGet = new Button[4];
        }
        for (int i = 0; i < 4; i++) {
            btnGet[i] = (Button) this.con.findWidget("btnGet" + i);
            btnGet[i].setbackgroudImage("ke_dui_huan");
        }
        this.con.findWidget("btnTitleText").setbackgroudImage("activity_title");
        btnLeft = (Button) this.con.findWidget("btnLeft");
        btnRight = (Button) this.con.findWidget("btnRight");
        inputWidget = this.con.findWidget("input");
        // The paint handler that refreashInput adds draws the page number on this widget.
        inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);


        // Handler setup needs the buttons looked up above. initGridPanel must follow the filling
        // of lists because it sets the first page's icons directly. refresh then applies page,
        // button and text state before pushUI shows the container.
        this.initLeftRight();
        this.initClose();
        this.initLingQu4Button();

        this.initGridPanel();
        this.initGridPanelRight();
        btnLeftListener();
        btnRightListener();

        this.initColorTextTime();
        this.refresh();
        CommonComponent.getUIPanel().pushUI(this.con);

    }

    /**
     * Adds a handler for event 13 (the event that refreashInput treats as carrying a Graphics
     * object) to colorTextTime. It shows the remaining time as days, hours and minutes, and it
     * lowers time by 1000 ms when the second changes.
     */
    private void initColorTextTime() {

        this.con.findWidget("colorTextTime").addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                if (e.event == 13) {
                    // The breakdown uses time from before this frame's decrement: 90061000 ms
                    // gives s 90061, Min 1501 % 60 = 1, Hour 25 % 24 = 1 and day 1.
                    long s = time / 1000;
                    long Min = s / 60 % 60;
                    long Hour = s / 60 / 60 % 24;
                    long day = s / 60 / 60 / 24;

                    // count the remaining time down once per wall-clock second
                    Calendar rightNow = Calendar.getInstance();
                    int second = rightNow.get(Calendar.SECOND);
                    // Only one second is subtracted per detected change, so if no paint happens
                    // for several seconds the countdown falls behind by the missed seconds.
                    if (ss != second) {
                        time = time - 1000;
                        ss = second;
                        sCont++;
                    }
                    // Clamped so the breakdown on the next paint never goes negative.
                    if (time < 0) {
                        time = 0;
                    }
                    // Anything of 360 days or more is shown as the FrmActivityLogin_YongJiu text
                    // instead of a countdown.
                    if (day >= 360) {
                        con.findWidget("colorTextTime").setTitle("<cff0000>" + Utilities.getLocalizeString(R.string.FrmActivityLogin_time) + Utilities.getLocalizeString(R.string.FrmActivityLogin_YongJiu) + "</c>");
                    } else {
                        con.findWidget("colorTextTime").setTitle("<cff0000>" + Utilities.getLocalizeString(R.string.FrmActivityLogin_time) + day + Utilities.getLocalizeString(R.string.Utilities_day) + Hour + Utilities.getLocalizeString(R.string.Utilities_hours) + Min + Utilities.getLocalizeString(R.string.Utilities_min) + "</c>");

                    }

                }

                return false;
            }
        });
    }

    private void initGridPanel() {
        for (int i = 0; i < buttonItem.length; i++) {
            // ii and jj are final copies so each anonymous handler keeps its own row and slot.
            final int ii = i;
            for (int j = 0; j < buttonItem[i].length; j++) {
                final int jj = j;
                buttonItem[i][j].addEventHandler(new EventHandler() {

                    public boolean handleEvent(Event e) {
                        // On event 3 a detail dialog opens at the tap point for the reward in this
                        // row and slot. The bounds check makes taps on slots without a reward do
                        // nothing, and rewards of other types are ignored.
                        if (e.event == 3) {
                            int sel = jj;
                            if (lists[ii] != null && sel < lists[ii].size()) {
                                if (lists[ii].get(sel) instanceof GameItem) {
                                    GameItem gi = (GameItem) lists[ii].get(sel);
                                    if (gi != null) {
                                        // Empty count and label arrays give the dialog no buttons
                                        // besides the OK flag passed to it.
                                        int[] btncount = {};
                                        String[] btnmsg = {};

                                        ShowObjectDialog msg = new ShowObjectDialog("show", gi, -1, MessageDialogue.MSG_BUTTON_OK, btncount, btnmsg, e.param.pointX, e.param.pointY, null);

                                        CommonComponent.getUIPanel().pushMessageDialog(msg);
                                    }
                                } else if (lists[ii].get(sel) instanceof Fate) {
                                    Fate gi = (Fate) lists[ii].get(sel);
                                    if (gi != null) {
                                        int[] btncount = {};
                                        String[] btnmsg = {};

                                        ShowObjectDialog msg = new ShowObjectDialog("show", gi, -1, MessageDialogue.MSG_BUTTON_OK, btncount, btnmsg, e.param.pointX, e.param.pointY, null);

                                        CommonComponent.getUIPanel().pushMessageDialog(msg);
                                    }
                                } else if (lists[ii].get(sel) instanceof CompanionData) {
                                    CompanionData gi = (CompanionData) lists[ii].get(sel);
                                    if (gi != null) {
                                        int[] btncount = {};
                                        String[] btnmsg = {};

                                        ShowObjectDialog msg = new ShowObjectDialog("show", gi, -1, MessageDialogue.MSG_BUTTON_OK, btncount, btnmsg, e.param.pointX, e.param.pointY, null);

                                        CommonComponent.getUIPanel().pushMessageDialog(msg);
                                    }
                                }
                            }

                        }
                        return false;
                    }
                });

                // Sets the cell icon by reward type: GameItem and CompanionData through getIcon(),
                // Fate through its icon field.
                if (lists[ii] != null && lists[ii].size() != 0) {
                    if (j < lists[ii].size()) {
                        if (lists[ii].get(j) instanceof GameItem) {
                            if (j < lists[ii].size()) {
                                GameItem giStorage = (GameItem) lists[ii].get(j);

                                buttonItem[i][j].setImage(giStorage.getIcon());

                            }
                        } else if (lists[ii].get(j) instanceof Fate) {
                            if (j < lists[ii].size()) {

                                Fate fate = (Fate) lists[ii].get(j);
                                buttonItem[i][j].setImage(fate.icon);

                            }
                        } else if (lists[ii].get(j) instanceof CompanionData) {
                            if (j < lists[ii].size()) {
                                //取得 CompanionData
                                CompanionData comp = (CompanionData) lists[ii].get(j);

                                buttonItem[i][j].setImage(comp.getIcon());

                            }
                        }
                    }
                }
                // Counts are set only for GameItem rewards in the first four slots.
                // Utilities.getGameItemCount is used when positive and giStorage.count otherwise;
                // reLists later sets giStorage.count alone.
                int size;
                if (lists[ii] != null) {
                    if (lists[ii].size() > 0) {
                        if (lists[ii].size() >= 4) {
                            size = 4;
                        } else {
                            size = lists[ii].size();
                        }
                        if (j < size) {
                            if (lists[ii].get(j) instanceof GameItem) {
                                GameItem giStorage = (GameItem) lists[ii].get(j);
                                buttonItem[i][j].setShowCount(Utilities.getGameItemCount(giStorage) > 0 ? Utilities.getGameItemCount(giStorage) : giStorage.count);
                            }
                        }
                    }
                }
            }
            // A row without rewards is fully hidden, including cells that initFrm revealed.
            if (lists[i] == null || lists[i].size() == 0) {
                for (int j = 0; j < buttonItem.length; j++) {
                    buttonItem[i][j].setVisible(false);
                }
            }

        }




    }

    /**
     * Each of the four right-hand panels gets a tap handler and a content provider that reads
     * lists_right[ii] when queried.
     */
    private void initGridPanelRight() {
        for (int i = 0; i < gpl_right.length; i++) {
            final int ii = i;
            gpl_right[i].addEventHandler(new EventHandler() {

                public boolean handleEvent(Event e) {
                    // Events 8 and 9 carry the tapped cell index in eventX, which is checked
                    // against the list size before the detail dialog for that reward opens.
                    if (e.event == 9 || e.event == 8) {
                        int sel = e.param.eventX;
                        if (lists_right[ii] != null && sel < lists_right[ii].size()) {
                            if (lists_right[ii].get(sel) instanceof GameItem) {
                                GameItem gi = (GameItem) lists_right[ii].get(sel);
                                if (gi != null) {
                                    int[] btncount = {};
                                    String[] btnmsg = {};

                                    ShowObjectDialog msg = new ShowObjectDialog("show", gi, -1, MessageDialogue.MSG_BUTTON_OK, btncount, btnmsg, e.param.pointX, e.param.pointY, null);

                                    CommonComponent.getUIPanel().pushMessageDialog(msg);
                                }
                            } else if (lists_right[ii].get(sel) instanceof Fate) {
                                Fate gi = (Fate) lists_right[ii].get(sel);
                                if (gi != null) {
                                    int[] btncount = {};
                                    String[] btnmsg = {};

                                    ShowObjectDialog msg = new ShowObjectDialog("show", gi, -1, MessageDialogue.MSG_BUTTON_OK, btncount, btnmsg, e.param.pointX, e.param.pointY, null);

                                    CommonComponent.getUIPanel().pushMessageDialog(msg);
                                }
                            } else if (lists_right[ii].get(sel) instanceof CompanionData) {
                                CompanionData gi = (CompanionData) lists_right[ii].get(sel);
                                if (gi != null) {
                                    int[] btncount = {};
                                    String[] btnmsg = {};

                                    ShowObjectDialog msg = new ShowObjectDialog("show", gi, -1, MessageDialogue.MSG_BUTTON_OK, btncount, btnmsg, e.param.pointX, e.param.pointY, null);

                                    CommonComponent.getUIPanel().pushMessageDialog(msg);
                                }
                            }
                        }


                    }
                    return false;
                }
            });
            gpl_right[i].setContentProvider(new GridContentProvider() {

                public int initOpenSize() {
                    return 1;
                }

                public int initGridSize() {
                    return 1;
                }

                public int getGridTitleColor(int gridIndex) {
                    return 0xffffff;
                }

                // Returns the icon of the entry at gridIndex by its type, or null for an empty or
                // null list or an entry of another type.
                public ImageSet getGridIcon(int gridIndex) {
                    if (lists_right[ii] == null || lists_right[ii].size() == 0) {
                        return null;
                    } else if (lists_right[ii].get(gridIndex) instanceof GameItem) {
                        if (gridIndex < lists_right[ii].size()) {
                            GameItem giStorage = (GameItem) lists_right[ii].get(gridIndex);
                            return giStorage.getIcon();


                        }
                    } else if (lists_right[ii].get(gridIndex) instanceof Fate) {
                        if (gridIndex < lists_right[ii].size()) {

                            Fate fate = (Fate) lists_right[ii].get(gridIndex);
                            return fate.icon;


                        }
                    } else if (lists_right[ii].get(gridIndex) instanceof CompanionData) {
                        if (gridIndex < lists_right[ii].size()) {
                            //取得 CompanionData
                            CompanionData comp = (CompanionData) lists_right[ii].get(gridIndex);
                            return comp.getIcon();



                        }

                    }
                    return null;
                }

                public String getGridTitle(int gridIndex) {
                    return "";
                }

                public int getGridSubTitle2Color(int gridIndex) {

                    return 0;
                }

                public String getGridSubTitle2(int gridIndex) {
                    return null;
                }

                public int getGridSubTitle1Color(int gridIndex) {
                    return 0;
                }

                public String getGridSubTitle1(int gridIndex) {
                    return null;
                }

                public Object getGridData(int gridIndex) {
                    return null;
                }

                // Only GameItem entries within the first five report a count, using the same
                // getGameItemCount-or-count rule as the left cells; every other case returns 0.
                public int getGridItemCount(int gridIndex) {
                    if (lists_right[ii] == null || lists_right[ii].size() == 0) {
                        return 0;


                    } else {
                        int size;
                        if (lists_right[ii].size() >= 5) {
                            size = 5;
                        } else {
                            size = lists_right[ii].size();
                        }

                        if (lists_right[ii].get(gridIndex) instanceof GameItem) {
                            if (gridIndex < size) {
                                GameItem giStorage = (GameItem) lists_right[ii].get(gridIndex);
                                return Utilities.getGameItemCount(giStorage) > 0 ? Utilities.getGameItemCount(giStorage) : giStorage.count;

                            }
                        }
                    }
                    return 0;

                }
            });

            // Empty panels start hidden; reListRight repeats this check on every refresh.
            if (lists_right[i] == null || lists_right[i].size() == 0) {
                gpl_right[i].setVisible(false);
            }

        }

    }

    /**
     * Event 3 steps one page back, never below 1, and redraws; events 32768 and 32769 switch
     * between the pressed and normal arrow images.
     */
    private void btnLeftListener() {
        btnLeft.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                switch (e.event) {

                    case 3:
                        if (currentConst > 1) {
                            currentConst--;
                        } else {
                            currentConst = 1;
                        }
                        refresh();
                        break;
                    case 32768:
                        btnLeft.setbackgroudImage("arrow1_pressed");
                        break;
                    case 32769:
                        btnLeft.setbackgroudImage("arrow1");
                        break;

                }

                return false;
            }
        });
    }

    private void btnRightListener() {
        btnRight.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 3:
                        // Steps forward only while pages remain, but refresh runs even when
                        // already on the last page.
                        if (currentConst < maxConst) {
                            currentConst++;
                        }

                        refresh();
                        break;
                    case 32768:
                        btnRight.setbackgroudImage("arrow_pressed");
                        break;
                    case 32769:
                        btnRight.setbackgroudImage("arrow");
                        break;

                }

                return false;
            }
        });
    }

    /**
     * Each of the four exchange buttons stands for entry (currentConst - 1) * 4 + btnI of the
     * current page.
     */
    private void initLingQu4Button() {
        for (int i = 0; i < 4; i++) {
            final int btnI = i;
            btnGet[i].addEventHandler(new EventHandler() {

                public boolean handleEvent(Event e) {
                    switch (e.event) {
                        case 3:
                            if (ActivityJoinData.getExchangeDataData() != null) {
                                // id and prize are final so the confirm dialog's handler can still
                                // send them after this event returns.
                                final int id = ActivityJoinData.getID();

                                // Page 2, button 1 reads entry (2 - 1) * 4 + 1 = 5.
                                final int prize = ((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get((currentConst - 1) * 4 + btnI)).getPrizeData();
                                int length;
                                // length is the number of entries on this page: the last page of 9
                                // entries has (9 - 1) % 4 + 1 = 1, full pages have 4.
                                if (currentConst == maxConst) {
                                    if (getInt.length == 0) {
                                        length = 0;
                                    } else {
                                        length = (getInt.length - 1) % 4 + 1;
                                    }
                                } else if (getInt.length < 4) {
                                    length = getInt.length;
                                } else {
                                    length = 4;
                                }

                                // condition holds this page's entry states. refresh4Button hides
                                // buttons at or beyond length, so condition[btnI] is in range for
                                // every visible button.
                                int[] condition = new int[length];

                                if (condition != null && condition.length != 0) {
                                    for (int i = 0; i < condition.length; i++) {

                                        condition[i] = getInt[i % 4 + (currentConst - 1) * 4];

                                    }
                                }

                                // Stored before the request is sent so the 0x07 reply updates this
                                // entry's counter and state.
                                lingJiangLocation = btnI % 4 + (currentConst - 1) * 4;
                                // State 1 asks for OK or Cancel first and sends only on OK; any
                                // other state sends at once. Both paths show a system message and
                                // send request 0x7c/0x06 with the activity id and the entry's
                                // prize data.
                                if (condition[btnI] == 1) {

                                    MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmActivityLogin_cuoGuo), true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                                    msgDialogue.setFont(Font.getFont(0, 0, 20));
                                    msgDialogue.adjustPosition();
                                    msgDialogue.setButtonHandler(new MsgButtonHandler() {
                                        public void buttonPressed(int button) {
                                            if (button == MessageDialogue.MSG_BUTTON_OK) {
                                                MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmActivityLogin_buLing), null);
                                                Utilities.sendRequest((byte) 0x7c, (byte) 0x06, id, prize);
                                            }
                                        }
                                    });
                                    CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                                } else {
                                    MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmActivityLogin_lingQu), null);
                                    Utilities.sendRequest((byte) 0x7c, (byte) 0x06, id, prize);
                                }
                            }
                            break;
                        case 32768:
                            btnGet[btnI].setbackgroudImage("ke_dui_huan_p");
                            break;
                        case 32769:
                            btnGet[btnI].setbackgroudImage("ke_dui_huan");
                            break;
                    }
                    return false;
                }
            });
        }
    }

    private void initLeftRight() {
        // Starts both arrows with their normal images and disables the right arrow;
        // pageButtonState, run from refresh, enables it again when more than one page exists.
        btnLeft.setbackgroudImage("arrow1");
        btnRight.setbackgroudImage("arrow");

        if (currentConst == 0) {
            btnRight.addStyleFlag(Widget.STYLE_GRAY);
            btnRight.setEnabled(false);
            btnLeft.addStyleFlag(Widget.STYLE_GRAY);
            btnLeft.setEnabled(false);
        }
        btnRight.addStyleFlag(Widget.STYLE_GRAY);
        btnRight.setEnabled(false);
    }

    private void pageButtonState() {
        // The right arrow is disabled on the last page and the left arrow on page 1, so a single
        // page disables both.
        if (currentConst == maxConst) {
            btnRight.addStyleFlag(Widget.STYLE_GRAY);
            btnRight.setEnabled(false);

        } else {
            btnRight.setbackgroudImage("arrow");
            btnRight.setEnabled(true);
        }
        if (currentConst == 1) {
            btnLeft.addStyleFlag(Widget.STYLE_GRAY);
            btnLeft.setEnabled(false);
        } else {
            btnLeft.setbackgroudImage("arrow1");
            btnLeft.setEnabled(true);
        }
    }

    private void initClose() {
        // Event 3 closes the window; 32768 and 32769 swap the pressed and normal close images,
        // guarded by the con null check.
        this.con.findWidget("btnClose").setbackgroudImage("cha");
        this.con.findWidget("btnClose").addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 3:
                        close();
                        break;
                    case 32768:
                        if (con != null) {
                            con.findWidget("btnClose").setbackgroudImage("cha_anxia");
                        }
                        break;
                    case 32769:
                        if (con != null) {
                            con.findWidget("btnClose").setbackgroudImage("cha");
                        }
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Redraws the current page after a page change, a server reply or initFrm. Every step pages
     * its own array with the same (currentConst - 1) * 4 + i rule.
     */
    public void refresh() {
        refreashInput();
        pageButtonState();
        refresh4Button();

        this.reLists();
        this.reListRight();
        this.reColorTextRight();
    }

    private void reLists() {
        int length;

        // Same rule as the button handler: page 2 of 6 entries holds (6 - 1) % 4 + 1 = 2 rows.
        if (currentConst == maxConst) {
            if (jiangLiVector.size() == 0) {
                length = 0;
            } else {
                length = (jiangLiVector.size() - 1) % 4 + 1;
            }
        } else if (jiangLiVector.size() < 4) {
            length = jiangLiVector.size();
        } else {
            length = 4;
        }

        ArrayList[] condition = new ArrayList[length];

        if (condition != null) {
            if (condition.length == 0) {
            } else {
                for (int i = 0; i < condition.length; i++) {

                    // Since length is at most 4, i % 4 equals i. Cloning keeps lists separate from
                    // jiangLiVector.
                    condition[i] = (ArrayList) jiangLiVector.get(i % 4 + (currentConst - 1) * 4).clone();
                }

                for (int i = 0; i < condition.length; i++) {

                    lists[i] = condition[i];

                    for (int j = 0; j < buttonItem[i].length; j++) {
                        buttonItem[i][j].setVisible(true);
                    }
                }
            }
            if (4 - condition.length == 0) {
            } else {
                // Rows past this page's entry count keep the previous page's lists but are hidden
                // here, and nothing below shows them again.
                for (int i = condition.length; i < 4; i++) {

                    for (int j = 0; j < buttonItem[i].length; j++) {
                        buttonItem[i][j].setVisible(false);
                    }
                }
            }
            // Also hides rows on the page whose entry has no rewards.
            for (int i = 0; i < 4; i++) {
                if (lists[i] == null || lists[i].size() == 0) {
                    for (int j = 0; j < buttonItem[i].length; j++) {
                        buttonItem[i][j].setVisible(false);
                    }
                }
            }
        }
        // In each page row, slot j shows its separator and cell only when the row has a reward at
        // j; a row of 2 rewards shows '=' and one '+' and hides slots 2 and 3.
        for (int i = 0; i < condition.length; i++) {

            for (int j = 0; j < 4; j++) {
                if (j < condition[i].size()) {
                    colorTextWidget[i][j].setVisible(true);
                   colorTextWidget[i][j].setFont(Font.getFont(0, 0, 40));
                    if (j == 0) {
                        colorTextWidget[i][j].setTitle("<cffff00>=</c>");
                    }
                   else{colorTextWidget[i][j].setTitle("<cffff00>+</c>");}
                    buttonItem[i][j].setVisible(true);
                } else {
                    colorTextWidget[i][j].setVisible(false);
                    buttonItem[i][j].setVisible(false);

                }
            }
        }
        // Separators of rows beyond the page's entry count are hidden.
        for (int i = condition.length; i < 4; i++) {
            for (int j = 0; j < 4; j++) {

                colorTextWidget[i][j].setVisible(false);

            }
        }

        for (int i = 0; i < buttonItem.length; i++) {
            final int ii = i;
            for (int j = 0; j < buttonItem[i].length; j++) {
                if (lists[ii] != null && lists[ii].size() != 0) {
                    if (j < lists[ii].size()) {
                        if (lists[ii].get(j) instanceof GameItem) {
                            if (j < lists[ii].size()) {
                                GameItem giStorage = (GameItem) lists[ii].get(j);

                                buttonItem[i][j].setImage(giStorage.getIcon());

                            }
                        } else if (lists[ii].get(j) instanceof Fate) {
                            if (j < lists[ii].size()) {

                                Fate fate = (Fate) lists[ii].get(j);
                                buttonItem[i][j].setImage(fate.icon);

                            }
                        } else if (lists[ii].get(j) instanceof CompanionData) {
                            if (j < lists[ii].size()) {
                                //取得 CompanionData
                                CompanionData comp = (CompanionData) lists[ii].get(j);

                                buttonItem[i][j].setImage(comp.getIcon());

                            }
                        }
                    }
                }
                // Counts here come only from giStorage.count, replacing the getGameItemCount value
                // set by initGridPanel.
                int size;
                if (lists[ii] != null) {
                    if (lists[ii].size() > 0) {
                        if (lists[ii].size() >= 4) {
                            size = 4;
                        } else {
                            size = lists[ii].size();
                        }
                        if (j < size) {
                            if (lists[ii].get(j) instanceof GameItem) {
                                GameItem giStorage = (GameItem) lists[ii].get(j);
                                buttonItem[i][j].setShowCount(giStorage.count);
                            }
                        }
                    }
                }
            }
            if (lists[i] == null || lists[i].size() == 0) {
                for (int j = 0; j < buttonItem.length; j++) {
                    buttonItem[i][j].setVisible(false);
                }
            }

        }


    }

    /**
     * Pages jiangLiRightVector with the same four-per-page rule, driven by the currentConst and
     * maxConst that come from the left entry count.
     */
    private void reListRight() {
        int length;
        if (currentConst == maxConst) {
            if (jiangLiRightVector.size() == 0) {
                length = 0;
            } else {
                length = (jiangLiRightVector.size() - 1) % 4 + 1;
            }
        } else if (jiangLiRightVector.size() < 4) {
            length = jiangLiRightVector.size();
        } else {
            length = 4;
        }

        ArrayList[] condition = new ArrayList[length];

        if (condition != null) {
            if (condition.length == 0) {
            } else {
                for (int i = 0; i < condition.length; i++) {
                    // Clones the page's right-hand lists so later changes to jiangLiRightVector do
                    // not reach the panels.
                    condition[i] = (ArrayList) jiangLiRightVector.get(i % 4 + (currentConst - 1) * 4).clone();

                }

                for (int i = 0; i < condition.length; i++) {

                    lists_right[i] = condition[i];
                    gpl_right[i].setVisible(true);
                    // Shows and refreshes each panel that received a new list, so it redraws from
                    // lists_right.
                    gpl_right[i].refresh();

                }
            }
            if (4 - condition.length == 0) {
            } else {
                for (int i = condition.length; i < 4; i++) {
                    gpl_right[i].setVisible(false);
                }
            }
            for (int i = 0; i < 4; i++) {
                if (lists_right[i] == null || lists_right[i].size() == 0) {
                    gpl_right[i].setVisible(false);
                }
            }
        }

    }

    private void reColorTextRight() {
        // Rebuilt on every call so counts changed by a 0x07 reply appear in the text.
        for (int i = 0; i < colorTextEndStrings.length; i++) {
            colorTextEndStrings[i] = "(" + min[i] + "/" + max[i] + ")";

        }

        int length;

        // The page length comes from colorTextStartStrings, which has one slot per entry as built
        // in initFrm.
        if (colorTextStartStrings != null) {
            if (currentConst == maxConst) {
                if (colorTextStartStrings.length == 0) {
                    length = 0;
                } else {
                    length = (colorTextStartStrings.length - 1) % 4 + 1;
                }
            } else if (colorTextStartStrings.length < 4) {
                length = colorTextStartStrings.length;
            } else {
                length = 4;
            }

            String[] TextStrings = new String[length];

            String[] TextStrings2 = new String[length];

            // If either text array is empty, length becomes 0 and the loop after this branch hides
            // all four label pairs.
            if (colorTextStartStrings.length == 0 || colorTextEndStrings.length == 0) {
                length = 0;
            } else {

                for (int i = 0; i < TextStrings.length; i++) {

                    TextStrings[i] = colorTextStartStrings[i % 4 + (currentConst - 1) * 4];

                }

                for (int i = 0; i < TextStrings2.length; i++) {

                    TextStrings2[i] = colorTextEndStrings[i % 4 + (currentConst - 1) * 4];

                }
                // Each visible pair is centred with an 18-size font and shows the entry's label
                // and '(min/max)'.
                for (int i = 0; i < length; i++) {
                    colorTextStartWidget[i].setVisible(true);

                    colorTextEndWidget[i].setVisible(true);
                    colorTextStartWidget[i].setStyle(Widget.STYLE_HCENTER);
                    colorTextStartWidget[i].setFont(Font.getFont(0, 0, 18));
                    colorTextStartWidget[i].setTitle(TextStrings[i]);
                    colorTextEndWidget[i].setStyle(Widget.STYLE_HCENTER);
                    colorTextEndWidget[i].setFont(Font.getFont(0, 0, 18));
                    colorTextEndWidget[i].setTitle(TextStrings2[i]);

                }
            }
            // Label pairs past the page's entry count are hidden.
            if (4 - length == 0) {
            } else {
                for (int i = length; i < 4; i++) {
                    colorTextStartWidget[i].setVisible(false);
                    colorTextEndWidget[i].setVisible(false);
                }

            }
        }
    }

    private void refresh4Button() {
        int length;
        // Same page-length rule applied to the entry states in getInt.
        if (currentConst == maxConst) {
            if (getInt.length == 0) {
                length = 0;
            } else {
                length = (getInt.length - 1) % 4 + 1;
            }
        } else if (getInt.length < 4) {
            length = getInt.length;
        } else {
            length = 4;
        }

        int[] condition = new int[length];

        if (condition != null) {
            if (condition.length == 0) {
            } else {
                for (int i = 0; i < condition.length; i++) {

                    condition[i] = getInt[i % 4 + (currentConst - 1) * 4];

                }

                for (int i = 0; i < condition.length; i++) {
                    btnGet[i].setVisible(true);
                    // State 0 enables the button, -1 grays it out, 2 grays it with the
                    // ke_dui_huan_hui image and 1 shows buling enabled. Any other value leaves the
                    // button's previous look and enabled state.
                    if (condition[i] == 0) {
                        btnGet[i].setbackgroudImage("ke_dui_huan");
                        btnGet[i].setEnabled(true);
                    } else if (condition[i] == -1) {
                        btnGet[i].setbackgroudImage("ke_dui_huan");
                        btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
                        btnGet[i].setEnabled(false);

                    } else if (condition[i] == 2) {
                        btnGet[i].setbackgroudImage("ke_dui_huan_hui");
                        btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
                        btnGet[i].setEnabled(false);
                    } else if (condition[i] == 1) {
                        btnGet[i].setbackgroudImage("buling");
                        btnGet[i].setEnabled(true);

                    }
                }
            }
            if (4 - condition.length == 0) {
            } else {
                // Buttons past the page's entry count are hidden, which keeps presses within
                // condition's bounds.
                for (int i = condition.length; i < 4; i++) {
                    btnGet[i].setVisible(false);
                }

            }
        }
    }

    /**
     * Adds a paint handler to inputWidget that draws 'current/max', for example '2/3', as white 3D
     * text centred in the widget.
     */
    private void refreashInput() {
        this.inputWidget.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 13:
                        Graphics g = (Graphics) e.param.eventParam;
                        String pageStr = currentConst + "/" + maxConst;
                        int sw = inputWidget.getFont().stringWidth(pageStr);
                        // dx centres the text horizontally at x + (width - textWidth) / 2. dy is
                        // the text bottom at y + height - (height - fontHeight) / 2, which centres
                        // it vertically with the BOTTOM | LEFT anchor.
                        int dx = inputWidget.getX() + ((inputWidget.getWidth() - sw) >> 1);
                        int dy = inputWidget.getY() + inputWidget.getHeight() - ((inputWidget.getHeight() - inputWidget.getFont().getHeight()) >> 1);
                        Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0, Graphics.BOTTOM | Graphics.LEFT);

                        break;


                }

                return false;
            }
        });

    }

    public void close() {
        // Unregisters before closing so handleSegment stops receiving segments for this closed
        // window.
        CommonProcessor.unloadMessageHandler(this);

        this.con.close();
        instance = null;
        // Clears both reward vectors, including the static right-hand one, and every kind of
        // ActivityJoinData prize data that this method lists.
        jiangLiVector.clear();

        jiangLiRightVector.clear();
        ActivityJoinData.clearPrizeContinuationData();
        ActivityJoinData.clearPrizeUpLevelData();
        ActivityJoinData.clearPrizeOnceData();
        ActivityJoinData.clearAccumulativeTopUpData();
        ActivityJoinData.clearExchangeData();
    }

    public boolean handleSegment(UWAPSegment segment) {
        // Only mainType 0x7c is handled; every path returns false.
        if (segment.mainType == (byte) 0x7c) {
            switch (segment.subType) {
                // 0x07 answers an exchange request. Two ints are skipped, then the result state,
                // the new used count and the new entry state are read in that order.
                case (byte) 0x07:
                    segment.readInt();
                    segment.readInt();
                    int State = segment.readInt();
                    //次数
                    int GetTimes = segment.readInt();
                    int GetState = segment.readInt();

                    // Written before refresh so the redrawn page shows the new counter and button
                    // state; then state 0 shows the success text and 1 the failure text.
                    min[lingJiangLocation] = GetTimes;
                    getInt[lingJiangLocation] = GetState;
                    this.refresh();
                    if (State == 0) {
                        MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmActivityLogin_ok), true, MessageDialogue.MSG_BUTTON_OK, null);
                        msgDialogue.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                    } else if (State == 1) {
                        MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmActivityLogin_fail), true, MessageDialogue.MSG_BUTTON_OK, null);
                        msgDialogue.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                    }
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    break;
                // 0x08 replaces ActivityJoinData's exchange data from the segment and rebuilds
                // only getInt, sized min(jiangLiVector size, new entry count), so it never
                // outgrows min and max, which keep their initFrm length.
                case (byte) 0x08:
                    ActivityJoinData.clearPrizeContinuationData();
                    ActivityJoinData.clearPrizeUpLevelData();
                    ActivityJoinData.clearPrizeOnceData();
                    ActivityJoinData.clearAccumulativeTopUpData();
                    ActivityJoinData.clearExchangeData();
                    ActivityJoinData data = new ActivityJoinData();
                    data.loadPrizeInfoExchange(segment);
                    getInt = new int[Math.min(jiangLiVector.size(), ActivityJoinData.getExchangeDataData().size())];
                    for (int i = 0; i < getInt.length; i++) {
                        getInt[i] = ((PrizeItemDataExchange) ActivityJoinData.getExchangeDataData().get(i)).getGetPrizeState();
                    }
                    this.refresh();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    break;
            }
        }

        return false;
    }
}

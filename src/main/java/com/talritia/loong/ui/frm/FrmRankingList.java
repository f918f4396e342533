/*
 * Shows a tabbed ranking screen and lets the user claim a per-tab reward. The constructor sends a
 * ranking request (main type 54, sub type 1) and registers the object as a message handler.
 * handleSegment parses each 54/2 reply into tpd (tab and column metadata) and mrd (rows), caches
 * copies per tab position in tpds and mrds, and builds the form on the first reply or refreshes it
 * on later ones. Selecting a tab either swaps in cached data or requests that tab's rank id.
 * Reward state lives in static maps keyed by one-based tab index: a click sends a 124/4 request
 * and the 124/5 reply updates the button, while close() unregisters the handler and drops the
 * caches.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Typeface;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityJoinData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;

/**
 * Widgets, images and row data belong to each instance, while the tab count, the preselection and
 * the reward maps are static and outlive each screen.
 */
public class FrmRankingList implements IMessageHandler {

    /**
     * Set to the newest screen by the constructor and reset to null by close().
     */
    public static FrmRankingList instance;
    /**
     * Stays null until the first ranking reply builds the form in initFrm; the close-button press
     * and release cases check it before swapping images.
     */
    private UIContainer con = null;

    /**
     * Nine level icons each, in normal and _hui variants, created only when
     * CommonData.isMsdkVersion() is true; getSecondImageSet indexes the normal set by a row's
     * LanZuanLv, so that level must be 0 to 8.
     */
    private ImageSet[] imageLanZuan, imageLanZuan_Hui;
    private ImageSet up, mid, down;
    /**
     * Number image set paired with each row's rank text in getFrontImage.
     */
    private ImageSet ranklistnumber;
    private int[] intFontSize = { 16, 18, 20, 22, 24 };
    /**
     * RGB colors chosen by the second byte of tpd.dranktitle for every tab title; that byte must
     * be 0, 1 or 2.
     */
    private int[] FontStyle = { 0xffffff, 0xffff00, 0xff0000 };
    /**
     * Color tags indexed by bytes of tpd.contentnorms when row text is built; each tag is closed
     * with </c>, and an index outside 0 to 2 throws.
     */
    private String[] stringFontStyle = { "<cFFFFFF>", "<cFFFF00>", "<cFF0000>" };

    /**
     * Per-tab text for colorText, zero-based; initFrm rebuilds it with tabLength slots from
     * activitySoleContext.
     */
    private static String[] strActivityInfo = new String[5];
    /**
     * One-based tab to preselect when the form opens; any value outside 1 to tabLength, including
     * the 0 that close() resets it to, opens the first tab.
     */
    public static int activitySelect;
    /**
     * Title put in colorText when activitySelect preselects a tab; close() resets it to an empty
     * string.
     */
    public static String activityContext;
    /**
     * These three static maps are keyed by one-based tab index (tab position plus one), outlive
     * the screen, and are emptied only through clearActSoleState.
     */
    public static Map<Integer, String> activitySoleContext = new HashMap<Integer, String>();
    /**
     * Claim button code per tab, using the codes reLingQu(int) understands; a successful claim
     * reply overwrites the entry for sendID.
     */
    public static Map<Integer, Integer> activitySoleBtnState = new HashMap<Integer, Integer>();
    /**
     * Id sent in the claim request for a tab; on a tab without an entry the claim button ignores
     * clicks.
     */
    public static Map<Integer, Integer> activitySoleId = new HashMap<Integer, Integer>();

    private Button btnClose;
    private TabPanel yeQian;

    /**
     * True until the first ranking reply has built the form; later replies only refresh the
     * widgets.
     */
    private boolean bolInit = true;

    /**
     * Metadata of the ranking being shown (tab names and ids, styling bytes, column names);
     * replaced by a cached clone when a tab with cached data is chosen.
     */
    private TenPlayerData tpd;
    /**
     * Rows of the ranking being shown; the list content callbacks and the row click handler both
     * read it.
     */
    private MyReadData[] mrd;
    private ListPanel rankingList;
    private int vector_cont = 0;
    /**
     * Caches filled per tab position by handleSegment so that returning to a tab sends no new
     * request; the position is where the reply's type appears in type.
     */
    private TenPlayerData[] tpds;
    /**
     * Rank id of each tab position, copied from tpd.rankids whenever a reply carries tab names.
     */
    private int[] type;
    private MyReadData[][] mrds;

    /**
     * Number of tabs from the last reply with a non-empty name list; static, so it keeps its value
     * after the screen closes.
     */
    public static int tabLength;

    /**
     * Claim button code per zero-based tab: -2 hides the button, -1 and 2 show it gray and
     * disabled, 0 and 1 enable it.
     */
    private int[] reLingQu = new int[5];
    /**
     * Zero-based index of the last tab selected through the tab handler; the claim button and the
     * claim reply both use it.
     */
    private int curSel;
    /**
     * One-based tab of the last claim click, used as the key when the claim reply updates
     * activitySoleBtnState.
     */
    private int sendID = 0;

    public FrmRankingList() {
        instance = this;
        // Only the request is sent here; the form itself is built later in handleSegment, when the
        // first reply of main type 54, sub type 2 arrives.
        sendServerList();
        // 注册消息处理器
        CommonProcessor.registerMessageHandler(this);
    }

    public UIContainer getRankListCon() {
        return con;
    }

    /**
     * Empties the three per-tab maps; close() does not call this, so their entries remain until it
     * is called.
     */
    public static void clearActSoleState() {
        if (activitySoleContext.size() > 0) {
            activitySoleContext.clear();
        }
        if (activitySoleBtnState.size() > 0) {
            activitySoleBtnState.clear();
        }
        if (activitySoleId.size() > 0) {
            activitySoleId.clear();
        }
    }

    /**
     * Stores colorText text for one-based tab selIndex; initFrm copies it into
     * strActivityInfo[selIndex - 1].
     */
    public static void putContext(int selIndex, String context) {
        activitySoleContext.put(selIndex, context);
    }

    /**
     * Stores the claim button code for one-based tab selIndex; initFrm copies it into reLingQu and
     * each claim click checks it again.
     */
    public static void putBtnState(int selIndex, int btnState) {
        activitySoleBtnState.put(selIndex, btnState);
    }

    /**
     * Stores the claim request id for one-based tab selIndex; without it the claim button ignores
     * clicks on that tab.
     */
    public static void putRankListId(int selIndex, int id) {
        activitySoleId.put(selIndex, id);
    }

    /**
     * Builds and shows the form once ranking data exists; tpd must already be filled, because
     * setRankingListListeners reads tpd.contentnorms and tpd.cranktitle.
     */
    private void initFrm() {

        // Loads the frmRankingList layout and creates the widget tree that the findWidget calls
        // below search.
        byte[] framData = CommonComponent.getUIPanel().loadForm("frmRankingList");
        con = CommonComponent.getUIPanel().createFromFile(framData, null, null);

        yeQian = (TabPanel) con.findWidget("yeQian");// 控件--页签
        con.findWidget("btnTitleText").setbackgroudImage("ranking_list");
        btnClose = (Button) con.findWidget("btnClose");// 控件--X

        rankingList = (ListPanel) con.findWidget("rankingList");// 控件--排行榜列表

        // Both icon arrays stay null outside this build check, which is why getSecondImageSet
        // repeats the same check.
        if (CommonData.isMsdkVersion()) {
            imageLanZuan = new ImageSet[9];
            for (int i = 0; i < imageLanZuan.length; i++) {
                imageLanZuan[i] = new ImageSet(ImageManager.getImage("lan_zuan" + i));
            }

            imageLanZuan_Hui = new ImageSet[9];
            for (int i = 0; i < imageLanZuan_Hui.length; i++) {
                imageLanZuan_Hui[i] = new ImageSet(ImageManager.getImage("lan_zuan" + i + "_hui"));
            }
        }
        up = getImageSet("/up.png");
        mid = getImageSet("/mid.png");
        down = getImageSet("/down.png");
        ranklistnumber = getImageSet("/ranklistnumber.pip");

        // The two listener methods after this also install the content providers that refresh()
        // draws from, so they run before refresh().
        btnCloseListeners();// 开启"X"监听.
        setYeQianListeners();// 开启页签监听.
        setRankingListListeners();// 开启排行榜列表监听.
        refresh();
        // Preselects tab activitySelect when it lies within 1 to tabLength; for example
        // activitySelect 2 shows activityContext, applies reLingQu[1] and selects tab index 1.
        if (activitySelect > 0 && activitySelect <= tabLength) {
            // Both arrays are sized by tabLength so they line up with the zero-based tab indexes
            // the tab handler passes.
            reLingQu = new int[tabLength];
            strActivityInfo = new String[tabLength];
            // Tab i (one-based) fills slot i - 1; a tab missing from the maps gets empty text and
            // code -2, which hides the claim button.
            for (int i = 1; i <= tabLength; i++) {
                if (activitySoleContext.containsKey(i) && activitySoleContext != null) {
                    strActivityInfo[i - 1] = activitySoleContext.get(i);// 本人信息下面的领奖标题取出来
                } else {
                    strActivityInfo[i - 1] = "";
                }
                if (activitySoleBtnState.containsKey(i)) {
                    reLingQu[i - 1] = activitySoleBtnState.get(i);// 领奖按钮状态
                } else {
                    reLingQu[i - 1] = -2;// 无领奖按钮
                }
            }
            con.findWidget("colorText").setTitle(activityContext);
            reLingQu(activitySelect - 1);
            yeQian.setSelection((activitySelect - 1));
        } else {
            // Without a valid preselection the same arrays are built the same way.
            strActivityInfo = new String[tabLength];
            reLingQu = new int[tabLength];

            for (int i = 1; i <= tabLength; i++) {
                if (activitySoleContext.containsKey(i) && activitySoleContext != null) {
                    strActivityInfo[i - 1] = activitySoleContext.get(i);// 本人信息下面的领奖标题取出来
                } else {
                    strActivityInfo[i - 1] = "";
                }
                if (activitySoleBtnState.containsKey(i)) {
                    reLingQu[i - 1] = activitySoleBtnState.get(i);// 领奖按钮状态
                } else {
                    reLingQu[i - 1] = -2;// 无领奖按钮
                }
            }

            // Shows the first tab's text and button state, matching the tab shown by default.
            con.findWidget("colorText").setTitle(strActivityInfo[0]);
            reLingQu(0);
        }
        // The claim handler reads reLingQu and curSel, so it is attached after those arrays are
        // built.
        btnLingQu();
        // Puts the finished form on the UI panel's stack.
        CommonComponent.getUIPanel().pushUI(con);
    }

    /**
     * Attaches the claim button handler: events 32768 and 32769 swap the pressed and released
     * images, and event 3 sends the claim.
     */
    private void btnLingQu() {
        con.findWidget("btnLingQu").addEventHandler(new EventHandler() {// 给"btnLingQu"控件创建监听

            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 3:// "btnLingQu"控件点击时
                    {
                        // Ignores the click when the current tab has no button (-2) or has no
                        // claim id under key curSel + 1.
                        if (reLingQu[curSel] == -2 || !activitySoleId.containsKey(curSel + 1)) {
                            return false;
                        }
                        // Remembers the one-based tab so that the claim reply (main type 124, sub
                        // type 5) updates the matching map entry.
                        sendID = curSel + 1;
                        // Code 1 first asks for confirmation with an OK and Cancel dialog; any
                        // other code sends the claim at once.
                        if (activitySoleBtnState.get(curSel + 1) == 1) {
                            // Captured so the request sent on OK uses the tab that was current at
                            // click time, even if curSel changes while the dialog is open.
                            final int selIndex = curSel;
                            MessageDialogue msgDialogue = new MessageDialogue("",
                                    Utilities.getLocalizeString(R.string.FrmRankingList_cuo), true,
                                    MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                            msgDialogue.adjustPosition();
                            msgDialogue.setButtonHandler(new MsgButtonHandler() {
                                @Override
                                public void buttonPressed(int button) {
                                    // Cancel does nothing; OK shows a notice and sends the claim.
                                    if (button == MessageDialogue.MSG_BUTTON_OK) {
                                        MessageDialogue.openSystemMsg("",
                                                Utilities.getLocalizeString(R.string.FrmRankingList_BuLing), null);
                                        // Claim request of main type 124, sub type 4 carrying the
                                        // tab's claim id followed by 1 and 1; the reply is handled
                                        // in handleSegment.
                                        Utilities
                                                .sendRequest((byte) 124, (byte) 4,
                                                        activitySoleId.get(selIndex + 1), 1, 1);// 领奖包
                                    }
                                }
                            });
                            CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                        } else {
                            // Same notice-then-request path without confirmation, keyed by curSel
                            // + 1.
                            MessageDialogue.openSystemMsg("",
                                    Utilities.getLocalizeString(R.string.FrmRankingList_LingJiang), null);
                            Utilities.sendRequest((byte) 124, (byte) 4,
                                    activitySoleId.get(curSel + 1), 1, 1);// 领奖包
                        }
                    }
                        break;

                    case 32768:// "btnLingQu"控件的鼠标按下时
                    {
                        // Pressed image; the release case below restores the normal one.
                        con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get_p");
                    }
                        break;

                    case 32769:// "btnLingQu"控件的鼠标释放时
                    {
                        con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get");
                    }
                    default:
                        break;
                }

                return false;
            }
        });
    }

    /**
     * 【功能】请求天榜排行榜数据
     * */
    public void sendServerList() {
        // Shows a localized waiting notice built from two string resources; handleSegment clears
        // it with clearMessageDialogue once a ranking reply is parsed.
        MessageDialogue.openSystemMsg(
                "",
                Utilities.getLocalizeString(R.string.FrmRankingList_Open,
                        Utilities.getLocalizeString(R.string.FrmRankingList_TianBang)), null);
        // Request of main type 54, sub type 1 carrying -1 where the other overload carries a rank
        // id.
        UWAPSegment segment = new UWAPSegment((byte) 54, (byte) 1);// 发送request
        // An IOException while writing is only printed; the segment is still sent.
        try {
            segment.writeInt(-1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.sendRequest(segment);// 发送请求
    }

    /**
     * 【功能】请求指定id的排行榜数据
     * */
    public void sendServerList(int id) {
        // Same request with a specific rank id and no notice; the tab handler shows its own notice
        // before calling this.
        UWAPSegment segment = new UWAPSegment((byte) 54, (byte) 1);// 发送request
        try {
            segment.writeInt(id);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.sendRequest(segment);// 发送请求
    }

    /**
     * 【功能】刷新
     * */
    private void refresh() {
        // Redraws both widgets from their content providers, which read the current tpd and mrd.
        rankingList.refresh();
        yeQian.refresh();
    }

    /**
     * 【功能】给排行榜列表的每一项增加监听事件
     * */
    public void setRankingListListeners() {

        // Row clicks (event 8) open the player detail form for the chosen row; rankings of type
        // 107 ignore clicks.
        rankingList.addEventHandler(new EventHandler() {// 给排行榜列表增加listener
                    @Override
                    public boolean handleEvent(Event e) {
                        switch (e.event) {
                            case 8:// 排行榜里的Item选中
                            {
                                // eventX is used as one-based here: the loop matches sel to i and
                                // reads mrd[i - 1], so selecting 3 opens row mrd[2].
                                int sel = e.param.eventX;
                                if (mrd != null) {
                                    if (tpd.type != 107) {
                                        for (int i = 0; i <= mrd.length; i++) {
                                            if (sel == i) {
                                                // Stores the row's player id as global value
                                                // PlayerID before the detail form is created; under
                                                // the version check below the icon flag (1 or 0) and
                                                // icon level are stored as well.
                                                GlobalVar.setGlobalValue("PlayerID",
                                                        Integer.valueOf(mrd[i - 1].playerID));
                                                if (CommonData.isMsdkVersion()) {
                                                    if (mrd[i - 1].bolLanZuan == true) {
                                                        GlobalVar
                                                                .setGlobalValue("LanZuan_boolean2", Integer.valueOf(1));
                                                    } else {
                                                        GlobalVar
                                                                .setGlobalValue("LanZuan_boolean2", Integer.valueOf(0));
                                                    }
                                                    GlobalVar.setGlobalValue("LanZuan_level2",
                                                            Integer.valueOf(mrd[i - 1].LanZuanLv));
                                                }
                                                // This local container shadows the field con, so
                                                // opening the detail form leaves the ranking form's
                                                // reference unchanged.
                                                UIContainer con = CommonComponent.getUIPanel().createFromFile(
                                                        "frmPlayerDetailUI", "ui_netplayerui");
                                                CommonComponent.getUIPanel().pushUI(con);
                                            }
                                        }
                                    }
                                }

                            }
                                break;
                        }

                        return false;
                    }
                });
        // The font is set only when column styling exists; the first byte of tpd.cranktitle
        // becomes the third argument of Font.getFont, with face and style 0.
        if (tpd.contentnorms != null && tpd.contentnorms.length >= 1) {
            Font textFont;
            textFont = Font.getFont(0, 0, tpd.cranktitle[0]);
            rankingList.setFont(textFont);
        }

        // Supplies one list row per MyReadData entry; most callbacks return null or fixed values,
        // and the row text comes from getTitle.
        rankingList.setContentProvider(new ContentProvider() {

            @Override
            public String getValue(int column) {
                return null;
            }

            @Override
            public int getTitleColor(int column) {
                return -1;
            }

            @Override
            public boolean getShowImageString(int column) {
                return true;
            }

            @Override
            public String getTitle(int column) {
                // Builds the colored text of row column; the loop only looks for i equal to
                // column, so a column outside 0 to mrd.length - 1 returns null.
                if (mrd != null) {
                    for (int i = 0; i < mrd.length; i++) {
                        if (column == i) {
                            String s = "";
                            // With column styling, each content column j adds its header and then
                            // the row's value; without it the row shows only the player name.
                            if (tpd.contentnorms != null && tpd.contentnorms.length >= 1) {
                                for (int j = 0; j < tpd.contentnames.length; j++) {
                                    // An empty header adds nothing; a non-empty one is drawn in
                                    // its color, followed by one space for j 0 and otherwise by as
                                    // many spaces as the header has characters.
                                    if (tpd.contentnames[j].equals("")) {
                                        s += tpd.contentnames[j];
                                    } else {
                                        String str_space = "";
                                        for (int x = 0; x < tpd.contentnames[j].length(); x++) {
                                            str_space = str_space + " ";
                                        }
                                        if (j == 0) {
                                            // Each content column owns four bytes in contentnorms:
                                            // byte 1 colors the header and byte 3 the value, so
                                            // for j 2 the indexes are 9 and 11.
                                            s += stringFontStyle[tpd.contentnorms[j * 4 + 2 - 1]]
                                                    + tpd.contentnames[j] + "</c> ";
                                        } else {
                                            s += stringFontStyle[tpd.contentnorms[j * 4 + 2 - 1]] + tpd.contentnames[j]
                                                    + "</c>" + str_space;
                                        }
                                    }
                                    // Only columns 0 to 3 have values; any further column shows
                                    // its header alone.
                                    switch (j) {
                                        case 0:
                                            // One version branch appends a fixed suffix and shows
                                            // the level for every ranking type; the other leaves
                                            // it out for type 107.
                                            if (CommonData.isTencentVersion()) {
                                                s += stringFontStyle[tpd.contentnorms[j * 4 + 4 - 1]]
                                                        + mrd[i].viplevel + "级</c>  ";
                                            } else {
                                                if (tpd.type != 107) {
                                                    s += stringFontStyle[tpd.contentnorms[j * 4 + 4 - 1]]
                                                            + mrd[i].viplevel + "</c>  ";
                                                }
                                            }
                                            break;

                                        case 1:
                                            // 根据名字中的字母数字计算补齐用的空格
                                            String str_space = "";
                                            // Pads the name toward max units: each character
                                            // counts 4, or 2 for the whole name once it holds any
                                            // ASCII letter or digit, and every other letter or
                                            // digit seen (first, third, and so on) lowers max by
                                            // 1, or by 3 if uppercase.
                                            int max = 28;
                                            int bit = 4;
                                            boolean bol = true;
                                            for (int x = 0; x < mrd[i].playername.length(); x++) {
                                                if (isZiMuShuZi(mrd[i].playername.charAt(x))) {
                                                    bit = 2;
                                                    if (bol) {
                                                        if (mrd[i].playername.charAt(x) >= 'A'
                                                                && mrd[i].playername.charAt(x) <= 'Z') {
                                                            max -= 2;
                                                        }
                                                        max -= 1;
                                                        bol = false;
                                                    } else {
                                                        bol = true;
                                                    }
                                                }
                                            }
                                            // Example: 'Ab' lowers max to 25 on 'A' while the
                                            // toggle skips 'b', and bit is 2, so 25 - 2 * 2 = 21
                                            // spaces; a three-character name without letters or
                                            // digits gets 28 - 3 * 4 = 16, and a negative result
                                            // adds none.
                                            for (int x = 0; x < max - mrd[i].playername.length() * bit; x++) {
                                                str_space = str_space + " ";
                                            }
                                            s += stringFontStyle[tpd.contentnorms[j * 4 + 4 - 1]] + mrd[i].playername
                                                    + "</c> " + str_space;
                                            break;

                                        case 2:// 等级
                                            s += stringFontStyle[tpd.contentnorms[j * 4 + 4 - 1]]
                                                    + (int) mrd[i].playerlevel + "</c>     ";
                                            break;

                                        case 3:
                                            // A fuhao of 1 appends a percent sign, so value 35
                                            // shows as 35%.
                                            if (mrd[i].fuhao == 1) {
                                                s += stringFontStyle[tpd.contentnorms[j * 4 + 4 - 1]] + mrd[i].value
                                                        + "%</c>     ";
                                            } else {
                                                s += stringFontStyle[tpd.contentnorms[j * 4 + 4 - 1]] + mrd[i].value
                                                        + "</c>     ";
                                            }
                                            break;
                                    }
                                }
                            } else {
                                s = mrd[i].playername;
                            }
                            return s;
                        }
                    }
                }
                return null;
            }

            @Override
            public String getSubTitle2(int column) {
                return null;
            }

            @Override
            public String getSubTitle1(int column) {
                return null;
            }

            @Override
            public Object[] getRankImage(int column) {
                return null;
            }

            @Override
            public String getPlayerName(int column) {
                return null;
            }

            @Override
            public String getPlayerLevel(int column) {
                return null;
            }

            @Override
            public int getImageColumnWidth() {
                int width = 60;
                return width;
            }

            @Override
            public ImageSet getImage(int column) {

                return null;
            }

            @Override
            public ImageSet getSecondImageSet(int column) {
                // Returns the row's level icon only under the version check and when the row's
                // flag is set; LanZuanLv is the index, so it must be 0 to 8.
                if (mrd != null) {
                    if (CommonData.isMsdkVersion() && mrd[column].bolLanZuan == true) {
                        return imageLanZuan[mrd[column].LanZuanLv];
                    }
                    return null;
                }
                return null;
            }

            @Override
            public Object[] getFrontImage(int column) {
                Object[] os = null;
                if (mrd != null) {
                    Object[] object = new Object[mrd.length];
                    for (int i = 0; i < mrd.length; i++) {
                        object[i] = Integer.toString(mrd[i].ranking);
                    }
                    // Pairs the number image set with the row's rank as text, so a row ranked 3
                    // yields ranklistnumber and "3"; null when no rows are loaded.
                    os = new Object[] { ranklistnumber, Integer.toString(mrd[column].ranking) };
                }
                return os;
            }

            @Override
            public Object getDataObject(int column) {
                return null;
            }

            @Override
            public int getColumnCount() {
                // Zero before any rows have been parsed.
                return mrd != null ? mrd.length : 0;
            }
        });
    }

    /**
     * Only ASCII digits and letters count; any other character, including non-Latin script,
     * returns false, which keeps the name padding at 4 units per character.
     */
    public boolean isZiMuShuZi(char ch) {
        if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
            return true;
        }
        return false;
    }

    /**
     * 【功能】当点击关闭界面的时候运行的内容
     * */
    public void btnCloseListeners() {
        // Shows the normal image first; pressing switches to cha_anxia and releasing switches
        // back.
        btnClose.setbackgroudImage("cha");// 显示"X"
        btnClose.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {
                    case 3:// "btnClose"控件点击时
                    {
                        // A click closes the whole screen.
                        close();
                    }
                        break;
                    case 32768:// "btnClose"控件的鼠标按下时
                    {
                        if (con != null) {
                            con.findWidget("btnClose").setbackgroudImage("cha_anxia");
                        }
                    }
                        break;
                    case 32769:// "btnClose"控件的鼠标释放时
                    {
                        if (con != null) {
                            con.findWidget("btnClose").setbackgroudImage("cha");
                        }
                    }
                    default:
                        break;

                }
                return false;
            }
        });
    }

    /**
     * 【功能】给页签增加监听事件;选中页签时显示对应的领奖信息并切换或请求排行榜数据.
     * */
    public void setYeQianListeners() {
        // Tab text uses the platform default typeface at size 18.
        yeQian.setFont(new Font(Typeface.DEFAULT, 18));
        yeQian.addEventHandler(new EventHandler() {// 给YeQian控件来添加空间(鼠标)监听器事件

            @Override
            public boolean handleEvent(Event e) {
                switch (e.event) {

                    // Selecting tab sel updates the text and claim button, then shows cached data
                    // for that tab or requests it.
                    case 8:// 内容标签区域的Item选中时
                    {
                        int sel = e.param.eventX;
                        // Stored zero-based; claim clicks and the claim reply use it.
                        curSel = sel;
                        con.findWidget("colorText").setTitle(strActivityInfo[sel]);// 本人信息下面的领奖标题取出来
                        reLingQu(sel);

                        // Nothing is swapped or requested before the first reply has produced tpd.
                        if (tpd != null) {
                            for (int i = 0; i < tabLength; i++) {
                                if (i == sel) {
                                    boolean bol_isSend = true;
                                    // Finds the first cache slot whose rank id equals the tab's
                                    // id; because type is copied from tpd.rankids in order, this
                                    // is normally slot sel.
                                    for (int j = 0; j < type.length; j++) {
                                        if (type[j] == tpd.rankids[i]) {
                                            if (tpds[j] != null) {

                                                // mrds[j] holds its own array (it was stored as a
                                                // clone), so nulling these slots leaves the cache
                                                // intact.
                                                for (int ii = 0; ii < mrd.length; ii++) {
                                                    mrd[ii] = null;
                                                }
                                                mrd = null;
                                                mrd = new MyReadData[mrds[j].length];
                                                // Array clone is shallow: the new array shares the
                                                // cached MyReadData objects.
                                                mrd = mrds[j].clone();

                                                tpd = null;
                                                tpd = new TenPlayerData();
                                                // tpd becomes a clone of the cached metadata, so its
                                                // tab names and ids now come from that cache entry.
                                                tpd = tpds[j].clone();

                                                bol_isSend = false;

                                                refresh();
                                            }
                                            break;
                                        }
                                    }
                                    // With no cached data, shows a notice naming the tab and
                                    // requests the tab's rank id; the reply fills the cache and
                                    // refreshes.
                                    if (bol_isSend) {
                                        MessageDialogue.openSystemMsg(
                                                "",
                                                Utilities.getLocalizeString(R.string.FrmRankingList_Open,
                                                        tpd.ranknames[sel]), null);
                                        sendServerList(tpd.rankids[i]);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        // Tab content: one entry per tab while tpd exists, titled from tpd.ranknames.
        yeQian.setContentProvider(new ContentProvider() {// 有关YeQian控件内容有关的方法

                    @Override
                    public String getValue(int column) {
                        return null;
                    }

                    @Override
                    public int getTitleColor(int column) {
                        // Every tab shares the color chosen by dranktitle[1].
                        return FontStyle[tpd.dranktitle[1]];
                    }

                    @Override
                    public String getTitle(int column) {
                        if (tpd != null) {
                            for (int i = 0; i < tpd.ranknames.length; i++) {
                                if (i == column) {
                                    return tpd.ranknames[i];
                                }
                            }
                        }
                        return "";
                    }

                    @Override
                    public String getSubTitle2(int column) {
                        return "";
                    }

                    @Override
                    public String getSubTitle1(int column) {
                        // A name containing a line break gives the text after the first break as
                        // subtitle, so "A\nB" gives "B"; any other name gives an empty subtitle.
                        return (tpd.ranknames[column].indexOf("\n") == -1 ? "" : tpd.ranknames[column].split("\n")[1]);
                    }

                    @Override
                    public Object[] getRankImage(int column) {
                        return null;
                    }

                    @Override
                    public String getPlayerName(int column) {
                        return null;
                    }

                    @Override
                    public String getPlayerLevel(int column) {
                        return null;
                    }

                    @Override
                    public int getImageColumnWidth() {
                        return 160;
                    }

                    @Override
                    public ImageSet getImage(int column) {
                        return null;
                    }

                    @Override
                    public Object[] getFrontImage(int column) {
                        return null;
                    }

                    @Override
                    public Object getDataObject(int column) {
                        return null;
                    }

                    @Override
                    public int getColumnCount() {
                        // Uses the static tabLength, set by the last reply that carried tab names.
                        return tpd != null ? tabLength : 0;

                    }
                });
    }

    /**
     * Applies the stored code of zero-based tab select to the claim button; a code outside -2 to 2
     * leaves the button as it was.
     */
    private void reLingQu(int select) {
        if (reLingQu[select] == -2) {
            con.findWidget("btnLingQu").setVisible(false);
        } else {
            // Codes -1 and 2 add the gray style and disable the button, with 2 also switching to
            // the got image; 0 and 1 look the same here and differ only on click, where 1 asks for
            // confirmation.
            switch (reLingQu[select]) {
                case -1:
                    con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get");
                    con.findWidget("btnLingQu").addStyleFlag(Widget.STYLE_GRAY);
                    con.findWidget("btnLingQu").setVisible(true);
                    con.findWidget("btnLingQu").setEnabled(false);
                    break;
                case 0:
                    con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get");
                    con.findWidget("btnLingQu").setVisible(true);
                    con.findWidget("btnLingQu").setEnabled(true);
                    break;
                case 1:
                    con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_get");
                    con.findWidget("btnLingQu").setVisible(true);
                    con.findWidget("btnLingQu").setEnabled(true);
                    break;
                case 2:
                    con.findWidget("btnLingQu").setbackgroudImage("btn_charge_prize_got");
                    con.findWidget("btnLingQu").addStyleFlag(Widget.STYLE_GRAY);
                    con.findWidget("btnLingQu").setVisible(true);
                    con.findWidget("btnLingQu").setEnabled(false);
                    break;
            }
        }
    }

    /**
     * 【功能】当"X"释放时，关闭界面时运行的内容
     * */
    public void close() {
        // Resets the static instance and preselection so that a later screen opens on its first
        // tab; the per-tab maps are left as they are.
        instance = null;
        activitySelect = 0;
        activityContext = "";
        tpds = null;
        mrds = null;
        rankingList = null;
        // Unregistered before the container closes, so further replies no longer reach this
        // screen.
        CommonProcessor.unloadMessageHandler(this);
        con.close();
        CommonComponent.getUIPanel().removeUI(con);
        // Also clears the prize ranking data held in ActivityJoinData.
        ActivityJoinData.clearPrizeRankingData();

    }

    @Override
    public boolean handleSegment(UWAPSegment segment) {

        // Stays false, so only a parsed ranking reply returns true; every other segment, including
        // claim replies, returns false.
        boolean ret = false;
        if (segment.mainType == 54) {

            // Ranking reply: rank type, tab names, tab ids, two styling byte arrays, column names
            // and styles, then a short row count followed by one length-prefixed byte array per
            // row.
            if (segment.subType == 2) {// tpd
                int cont = 0;
                // tpd is reused across replies, so in a reply without tab names the tab fields
                // keep the values from an earlier one.
                if (tpd == null) {
                    tpd = new TenPlayerData();
                }
                tpd.type = segment.readInt();

                String[] str_temp = segment.readStrings();
                // An empty name list is still followed by ids and two byte arrays; they are read
                // and dropped to keep the stream aligned, and tabs, type and the caches stay as
                // they were.
                if (str_temp.length < 1) {

                    segment.readInts();
                    segment.readBytes();
                    segment.readBytes();
                } else {
                    tpd.ranknames = str_temp;
                    tpd.rankids = segment.readInts();
                    tpd.dranktitle = segment.readBytes();
                    tpd.cranktitle = segment.readBytes();
                    // Tab count and ids are reset from this reply; every slot of the new type
                    // array is zero, so each takes the rank id at its position.
                    tabLength = tpd.ranknames.length;
                    type = new int[tabLength];
                    for (int i = 0; i < type.length; i++) {
                        if (type[i] == 0) {
                            type[i] = tpd.rankids[i];
                        }
                    }
                    // The caches are created once, sized by the first reply's tab count, and kept
                    // across later replies.
                    if (mrds == null) {
                        mrds = new MyReadData[tpd.ranknames.length][];
                    }
                    if (tpds == null) {
                        tpds = new TenPlayerData[tpd.ranknames.length];
                    }
                }
                // cont becomes the tab position whose id equals the reply's type; when none
                // matches it stays 0 and the data is cached under the first tab.
                for (int i = 0; i < type.length; i++) {
                    if (type[i] == tpd.type) {
                        cont = i;
                        break;
                    }
                }

                tpd.contentnames = segment.readStrings();
                tpd.contentnorms = segment.readBytes();
                // All row objects are created first, so a row whose bytes fail to parse still
                // exists with default fields.
                int size = segment.readShort();
                mrd = new MyReadData[size];
                for (int i = 0; i < size; i++) {
                    mrd[i] = new MyReadData();
                }
                for (int i = 0; i < size; i++) {

                    // Each row is read from its own byte array in this order: int playerID, byte
                    // rank, int viplevel, UTF name, short level, int value, int updown and byte
                    // fuhao.
                    byte[] data = segment.readBytes();

                    ByteArrayInputStream bis = new ByteArrayInputStream(data); // 以二进制码流的形式读取各个数据的值
                    DataInputStream dis = new DataInputStream(bis);
                    try {
                        mrd[i].playerID = dis.readInt();
                        mrd[i].ranking = dis.readByte();
                        mrd[i].viplevel = dis.readInt();
                        mrd[i].playername = dis.readUTF();
                        mrd[i].playerlevel = dis.readShort();
                        mrd[i].value = dis.readInt();
                        mrd[i].updown = dis.readInt();
                        mrd[i].fuhao = dis.readByte();
                        // Under this version check two more bytes follow: an icon flag (0 means
                        // off, any other value on) and the icon level.
                        if (CommonData.isMsdkVersion()) {
                            if (dis.readByte() == 0) {
                                mrd[i].bolLanZuan = false;
                            } else {
                                mrd[i].bolLanZuan = true;
                            }
                            mrd[i].LanZuanLv = dis.readByte();
                        }
                    } catch (IOException e) {
                        // A short or malformed row is only printed; fields read before the error
                        // keep their values and the loop moves on to the next row.
                        e.printStackTrace();
                    }
                }
                // Stores copies under position cont so that switching back to this tab reuses them
                // without a request.
                tpds[cont] = tpd.clone();
                mrds[cont] = mrd.clone();
                // The first reply builds the form; later ones only redraw it.
                if (bolInit) {
                    initFrm();
                    bolInit = false;
                } else {
                    refresh();
                }
                // Clears the waiting notice shown before the request.
                CommonComponent.getUIPanel().clearMessageDialogue();
                return true;
            }
        } else if (segment.mainType == 124) {
            switch (segment.subType) {
                // Claim reply: six ints are read in this order; only state and getPrizeState
                // change what happens, and the others are read to consume the segment.
                case 5: // 点击领取按钮后的返回数据包
                    int playerID = segment.readInt();
                    int bagId = segment.readInt();
                    int itemId = segment.readInt();
                    int state = segment.readInt();
                    int qualificationId = segment.readInt();
                    int getPrizeState = segment.readInt();
                    refresh();
                    // On success (state 0) the new code is stored under sendID and applied to tab
                    // curSel, so a code of 2 turns the button gray with the got image.
                    if (state == 0) {// 当领取成功的时候去修改相应的数据;
                        activitySoleBtnState.remove(sendID);
                        activitySoleBtnState.put(sendID, getPrizeState);
                        reLingQu[curSel] = getPrizeState;
                        reLingQu(curSel);
                    }
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    // State 0 shows a success dialog and 1 a failure dialog; any other state shows
                    // nothing once the notice is cleared.
                    if (state == 0) {
                        MessageDialogue msgDialogue = new MessageDialogue("",
                                Utilities.getLocalizeString(R.string.FrmActivityLogin_ok), true,
                                MessageDialogue.MSG_BUTTON_OK, null);
                        msgDialogue.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                    } else if (state == 1)// 如果返回值为1--领取失败。
                    {
                        MessageDialogue msgDialogue = new MessageDialogue("",
                                Utilities.getLocalizeString(R.string.FrmActivityLogin_fail), true,
                                MessageDialogue.MSG_BUTTON_OK, null);
                        msgDialogue.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                    }
                    break;
            }
        }
        return ret;
    }

    /**
     * 【功能】创建ImageSet
     * 
     * @param s 创建ImageSet的参数为String类型的路径。
     * @return 返回ImageSet的图像
     * */
    public ImageSet getImageSet(String s) {
        // findResource runs on the same path before the ImageSet is built; its return value is not
        // kept.
        World.findResource(s, false);
        ImageSet set = new ImageSet(s);
        return set;
    }
}

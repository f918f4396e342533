/*
 * Builds and drives the VIP screen: the constructor loads the frmVIP form, fills it from the
 * player's VIP level and total charge, shows it, and registers the object as a network message
 * handler. Tapping the charge button calls openChargeUI, which either shows a stored message or
 * sends a main type 16, sub type 75 request to the account center. When a segment of type 16/76
 * arrives, handleSegment stores the payment id, swaps in new charge tiers and rate, and opens the
 * frmCharge list. Picking a row runs doCharge through the channel plugin, and its success callback
 * reports the order with a 16/15 request. close unregisters the handler and closes the form.
 */
package com.talritia.loong.ui.frm;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.ProgressBar;
import com.talritia.loong.ui.widget.TextPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevel;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmVIPUI implements IMessageHandler {

    private static final String TAG = "FrmVIPUI";
    private UIContainer con;
    private UIContainer conCharge;
    private ImageSequences vipSeq = new ImageSequences(0);
    private byte miIsSuccess;
    /**
     * Set only by a 16/76 segment and sent with each successful order, so it stays null until such
     * a segment arrives.
     */
    private String paymentId;
    /**
     * Background for the prize-count badge drawn over btnLiubei; loaded once in the constructor.
     */
    private Image tipBg = null;
    // 玩家充值档位
    private int[] chargeAmount = new int[]{2000, 1000, 500, 100, 50, 10};
    // 平台比例
    private float rate = 10f;

    /**
     * UI input is switched off before the form is built, and only the close button in initFrm
     * switches it back on. initFrm must run after con exists, because every widget lookup goes
     * through it.
     */
    public FrmVIPUI() {

        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        byte[] frmData = CommonComponent.getUIPanel().loadForm("frmVIP");
        con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);

        tipBg = ImageManager.getImage("tip_number_bg");

        initFrm();

        CommonComponent.getUIPanel().pushUI(con);

        // The first-charge notice shows only while the shared flag is still false; setting the
        // flag before opening the dialog keeps later openings of this screen from showing it
        // again.
        if (CommonData.player.isFirstCharge() && !CommonData.firstChargeTipOpened) {
            CommonData.firstChargeTipOpened = true;
            MessageDialogue.openInfo(
                    "",
                    Utilities.getLocalizeString(R.string.FrmVIPUI_FristChargeTip), null);
        }

        // Registration comes last, so handleSegment can receive 16/76 segments from here on;
        // close() must be called to unregister.
        CommonProcessor.registerMessageHandler(this);
    }

    /**
     * Reads CommonData.player and CommonData.vipLevels directly, so both must be loaded before the
     * screen opens.
     */
    private void initFrm() {

        // Four frames, each given 100, with a pause value of 1000, form the animated background
        // that btnCharge returns to after its 32768 image.
        vipSeq.setTimePause(1000);
        vipSeq.addImage(ImageManager
                .getImage("vip_charge_button1"), 100);
        vipSeq.addImage(ImageManager
                .getImage("vip_charge_button2"), 100);
        vipSeq.addImage(ImageManager
                .getImage("vip_charge_button3"), 100);
        vipSeq.addImage(ImageManager
                .getImage("vip_charge_button"), 100);

        Widget btnVIP = con.findWidget("btnVIP");
        btnVIP.setbackgroudImage("vip_charge_logo");
        Widget btnVIPTitle = con.findWidget("btnVIPTitle");
        if (CommonData.isTencentVersion()) {
            btnVIPTitle.setbackgroudImage("blue_charge_title");
        } else {
            btnVIPTitle.setbackgroudImage("vip_charge_title");
        }
        Widget btnVIPCurr = con.findWidget("btnVIPCurr");
        btnVIPCurr.setbackgroudImage("vip_charge_text_curr");

        Widget btnCharge = con.findWidget("btnCharge");
        btnCharge.setbackgroudImageSequences(vipSeq);

        if (CommonData.isCMCCVersion()) {
            Widget lbl1 = con.findWidget("lblucdangle");
            if (lbl1 != null)
                lbl1.setTitle("客服电话：010-00000000");
        } else if (CommonData.isCMCCMMVersion()) {
            Widget lbl1 = con.findWidget("lblucdangle");
            if (lbl1 != null)
                lbl1.setTitle("");
        }
        final Widget btnLiubei = con.findWidget("btnLiubei");
        btnLiubei.setbackgroudImage("btn_charge_prize");
        btnLiubei.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                // Events 32768 and 32769 swap btnLiubei between btn_charge_prize_p and
                // btn_charge_prize, event 3 opens FrmChargePrizeUI, and event 13 carries the
                // Graphics used to draw a prize-count badge on top.
                if (e.event == 32768) {
                    btnLiubei.setbackgroudImage("btn_charge_prize_p");
                } else if (e.event == 32769) {
                    btnLiubei.setbackgroudImage("btn_charge_prize");
                } else if (e.event == 3) {
                    new FrmChargePrizeUI();
                    return false;
                } else if (e.event == 13) {
                    Graphics g = (Graphics) e.param.eventParam;
                    int count = CommonData.getCanGetPrizeCount();
                    if (count > 0) {
                        // The badge centre sits 116 by 70 scaled pixels from the event point. The
                        // count text is then moved up and left by half its width and height so it
                        // is centred on the same spot. Nothing is drawn when the count is zero or
                        // less.
                        int dx = e.param.pointX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(116);
                        int dy = e.param.pointY + ResolutionHelper.sharedResolutionHelper().toScaledPixel(70);
                        g.drawImage(tipBg, dx, dy, Graphics.HCENTER | Graphics.VCENTER);

                        String str = String.valueOf(count);
                        int sw = g.getFont().stringWidth(str);
                        int sh = g.getFont().getHeight();
                        g.setColor(0xffffff);

                        dx -= sw / 2;
                        dy -= sh / 2;
                        g.drawString(str, dx, dy,
                                Graphics.TOP | Graphics.LEFT);
                    }
                }
                return false;
            }
        });
        // In these versions the prize button is both hidden and disabled, so its handler gets no
        // taps.
        if (CommonData.isCMCCMMVersion() || CommonData.isUniPayVersion() || CommonData.isLoveGameVersion()) {
            btnLiubei.setVisible(false);
            btnLiubei.setEnabled(false);
        }
        int vipLevel = CommonData.player.vipLevel; // 当前vip等级
        long totalCharge = CommonData.player.totalCharge; // 累计充值金额

        // Progress is the total charge as a percentage of the next level's minimum. For example,
        // 150 charged against a minimum of 300 gives 50. With no next level it stays 0 here and is
        // set to 100 below.
        VIPLevel vl = CommonData.vipLevels.get(CommonData.player.vipLevel + 1);
        int percent = 0;
        if (vl != null) {
            percent = (int) ((totalCharge * 100.0) / vl.min);
        }

        // 设置进度条
        ProgressBar pgVIP = (ProgressBar) con.findWidget("pgVIP");
        pgVIP.setProgress(percent);

        // 设置但前vip等级
        Widget VIPLblCurr = con.findWidget("VIPLblCurr");
        VIPLblCurr.setTitle(String.valueOf(vipLevel));

        // 设置当前vip的下一级别
        Widget VIPLblNext = con.findWidget("VIPLblNext");

        // 计算下一级别vip差多少金额
        VIPLevel nextVl = CommonData.vipLevels.get(vipLevel + 1);

        // 升级标志
        Widget btnVIPUp = con.findWidget("btnVIPUp");
        btnVIPUp.setbackgroudImage("vip_charge_text_upgrade");

        // 累计充值总金额提示
        String chargeMsg;
        // No entry for vipLevel+1 marks the top level: the label shows only the total, the bar is
        // full, the upgrade mark is hidden and the next level reads -1.
        if (nextVl == null) { // vip满级的情况
            chargeMsg = String.valueOf(totalCharge);
            pgVIP.setProgress(100);
            btnVIPUp.setVisible(false);
            VIPLblNext.setTitle("-1");
        } else {
            chargeMsg = totalCharge + "/" + nextVl.min;

            Widget lblNextMsg = con.findWidget("lblNextMsg");
            lblNextMsg.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);

            // 下一级所需要充值的金额
            long sub = nextVl.min - totalCharge;
            // The shortfall is divided by 10 for the second figure, keeping one decimal: a
            // shortfall of 40 shows 4, and one of 45 shows 4.5. lblNextMsg is left untouched once
            // the total already meets the minimum.
            if (sub > 0) {
                double yuan = sub / 10.0;

                String yuanStr;
                if (sub % 10 == 0) {
                    yuanStr = String.valueOf((int) yuan);
                } else {
                    yuanStr = String.valueOf(((int) (10 * yuan)) / 10.0);
                }

                // The CMCC build uses fixed text with the raw shortfall instead of the localized
                // string.
                if (CommonData.isCMCCVersion())
                    lblNextMsg.setTitle("再购买 " + sub + " 天币");
                else
                    lblNextMsg.setTitle(Utilities.getLocalizeString(
                            R.string.FrmVIPUI_charge_again,
                            String.valueOf(sub), yuanStr));
            }

            // 显示vip下一级别
            VIPLblNext.setTitle(String.valueOf(nextVl.level));
        }

        Widget lblChargeProg = con.findWidget("lblChargeProg"); // 累计充值总金额提示1234/200
        lblChargeProg.setTitle(chargeMsg);
        lblChargeProg.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);


        // Position 0 of the panel holds the image entry. Because the loop starts at level 1, level
        // n lands at position n, and entry 0 of vipLevels is never listed.
        TextPanel tp = (TextPanel) con.findWidget("tpVIPDesc");
        tp.addContext("image:" + "vip_charge_first", "", false);

        for (int level = 1; level < CommonData.vipLevels.size(); level++) {
            VIPLevel vip = CommonData.vipLevels.get(level);
            String title;
            if (CommonData.isTencentVersion()) {
                title = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg_QQ,
                        String.valueOf(level));
            } else {
                title = Utilities.getLocalizeString(R.string.FrmVIPUI_charge_pg,
                        String.valueOf(level));
            }

            tp.addContext(title, vip.desc, false);
        }

        tp.refresh();
        // At the top level the panel selects that level's own entry. Otherwise level 0 selects the
        // image, and level 3, for example, selects position 4, which is the next level's entry.
        if (nextVl == null)
            tp.setCurrSelection(vipLevel);
        else
            tp.setCurrSelection(vipLevel == 0 ? 0 : vipLevel + 1);

        final Widget btn1 = con.findWidget("btn1");
        btn1.setbackgroudImage("cha");
        btn1.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 32768) {
                    btn1.setbackgroudImage("cha_anxia");
                    return true;
                } else if (e.event == 32769) {
                    btn1.setbackgroudImage("cha");
                    return true;
                } else if (e.event == 3) {

                    // Re-enables input before closing, undoing the constructor's switchUIEnable
                    // call.
                    CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);

                    close();

                    return true;
                }
                return false;
            }
        });

        // This handler returns false for every event. On 32769 it clears the static image so that
        // the frame sequence shows again.
        btnCharge.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 32768) {
                    btnCharge.setbackgroudImage("vip_charge_button_p");
                } else if (e.event == 32769) {
                    btnCharge.setbackgroudImage("");
                    btnCharge.setbackgroudImageSequences(vipSeq);
                } else if (e.event == 3) {
                    openChargeUI();
                }
                return false;
            }
        });
        Widget blueIcon = con.findWidget("blueDiamondIcon");
        blueIcon.setbackgroudImage("lan_zuan0");
        Widget lblBlueTip = con.findWidget("lblucdangle");
        lblBlueTip.setTitle("蓝钻用户充值八折优惠");
        Widget btnBlueBg = con.findWidget("blueDiamondVIP");
        btnBlueBg.setbackgroudImage("vip_charge_logo_bluediamond");
        // Tencent builds show the blue-diamond background in place of btnVIP; other builds do the
        // reverse. The icon and the lblucdangle tip are hidden in both branches.
        if (CommonData.isTencentVersion()) {
            blueIcon.setVisible(false);
            lblBlueTip.setVisible(false);
            btnBlueBg.setVisible(true);
            btnVIP.setVisible(false);
        } else {
            blueIcon.setVisible(false);
            lblBlueTip.setVisible(false);
            btnBlueBg.setVisible(false);
            btnVIP.setVisible(true);
        }
    }

    /**
     * Unregisters first so that no further segments reach this screen. It does not re-enable UI
     * input itself.
     */
    public void close() {
        CommonProcessor.unloadMessageHandler(this);
        con.close();
    }

    /**
     * Static, so it works without an instance. chargeState 0 shows CommonData.chargeMsg instead of
     * contacting the server. Otherwise a system message stays up while the 16/75 request goes out
     * with the channel and server id; a later 16/76 segment clears that message in handleSegment.
     */
    public static void openChargeUI() {
        if (CommonData.chargeState == 0) {
            MessageDialogue.openInfo(
                    "",
                    CommonData.chargeMsg, null);
        } else {
            MessageDialogue.openSystemMsg(
                    "",
                    Utilities.getLocalizeString(R.string.FrmVIPUI_openMsg), null);
            int destId = CommonData.accountCenterId;
            Utilities.sendRequestWithDst((byte) 16,
                    (byte) 75, destId,
                    CommonData.channel, 0, CommonData.account.serverId);
        }
    }

    /**
     * conCharge is assigned only in openChargeList, so this may only run after the list has been
     * opened.
     */
    private void closeChargeList() {
        conCharge.close();
    }

    // 是否活动打开中
    private boolean chargeActivityOpened = false;

    /**
     * The flag turns away nested calls while it is set. It is set before the plugin call and
     * cleared right after charge() returns.
     */
    private void doCharge(final int amount) {
        // 防止重复打开支付窗口
        if (!chargeActivityOpened) {
            chargeActivityOpened = true;
        } else {
            return;
        }
        closeChargeList();

        // 游戏名
        String gameName = LoongActivity.instance.getResources().getString(R.string.app_name);
        // 商品名
        String productName = amount * rate + Utilities.getLocalizeString(R.string.GetItem_money);
        TalritiaChannelPlugins.inst().charge(LoongActivity.instance,
                "", productName, "", CommonData.player.name, amount,
                CommonData.account.talritiaId + "," + CommonData.account.serverId,
                new IChargeCallback() {
                    @Override
                    public void onSuccess(String sucessInfo) {
                        // The success text is read as message,orderId: "ok,A1" gives the toast
                        // "ok" and the order "A1". Without a comma, the whole string serves as
                        // both the message and the order.
                        String[] info = sucessInfo.split(",");

                        String returnMsg = info[0];
                        String s;
                        if (info.length > 1) {
                            s = info[1];
                        } else {
                            s = sucessInfo;
                        }


                        int serverId = CommonData.account.serverId;

                        int destId = CommonData.accountCenterId;
                        Log.i(TAG, "destId=" + destId);
                        Log.i(TAG, "orderId=" + s);
                        Log.i(TAG, "serverId=" + serverId);
                        Log.i(TAG, "amount=" + amount);
                        // Reports the order to the account center together with the server id, the
                        // tier amount and the paymentId from the last 16/76 segment.
                        Utilities.sendRequestWithDst((byte) 16,
                                (byte) 15, destId, s,
                                serverId, amount, paymentId);

                        Toast.makeText(LoongActivity.instance, returnMsg,
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(String failInfo) {
                        // An empty or null failure text shows no toast.
                        if (!TextUtils.isEmpty(failInfo)) {
                            Toast.makeText(LoongActivity.instance, failInfo,
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, gameName);
        chargeActivityOpened = false;
    }

    /**
     * Builds the frmCharge overlay on top of the VIP screen. Its rows read chargeAmount and rate
     * only when they are asked for, so they show whatever handleSegment last set.
     */
    private void openChargeList() {
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        byte[] frmData = CommonComponent.getUIPanel().loadForm("frmCharge");
        conCharge = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
        conCharge.setTransparent(true);

        // 设置标题
        Widget btnTitle = conCharge.findWidget("btnTitle");
        btnTitle.setbackgroudImage("vip_charge_title");

        final Widget btn1 = conCharge.findWidget("btnExit");
        btn1.setbackgroudImage("cha");
        btn1.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 32768) {
                    btn1.setbackgroudImage("cha_anxia");
                    return true;
                } else if (e.event == 32769) {
                    btn1.setbackgroudImage("cha");
                    return true;
                } else if (e.event == 3) {
                    // Closes only the overlay and leaves the VIP screen in place.
                    conCharge.close();
                    return true;
                }
                return false;
            }
        });

        // 设置充值列表
        ListPanel lstPanel = (ListPanel) conCharge.findWidget("lstCharge");
        lstPanel.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                // Event 8 gives a row number starting at 1 in eventX, so row 1 picks
                // chargeAmount[0]. Row numbers past the end of the array are ignored.
                if (e.event == 8) {
                    int sel = e.param.eventX - 1;
                    if (sel < chargeAmount.length) {
                        doCharge(chargeAmount[sel]);
                    }
                    return true;
                }
                return false;
            }
        });
        lstPanel.setContentProvider(new ContentProvider() {

            @Override
            public int getColumnCount() {
                return chargeAmount.length;
            }

            @Override
            public String getTitle(int column) {
                int amount = chargeAmount[column];

                String amt1 = String.valueOf(amount);
                // The second figure is the tier times the rate, with the fraction cut off: 2000 at
                // rate 10 gives 20000. Players making their first charge get a different string
                // that uses this figure twice.
                String amt2 = String.valueOf((int) (chargeAmount[column] * rate));
                String str = Utilities.getLocalizeString(
                        R.string.FrmVIPUI_charge_item,
                        amt1,
                        amt2
                );
                if (CommonData.player.isFirstCharge()) {
                    str = Utilities.getLocalizeString(
                            R.string.FrmVIPUI_firstcharge_item,
                            amt1,
                            amt2,
                            amt2
                    );
                }

                return str;
            }

            @Override
            public String getSubTitle1(int column) {
                return null;
            }

            @Override
            public String getSubTitle2(int column) {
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
            public ImageSet getImage(int column) {
                return null;
            }

            @Override
            public int getImageColumnWidth() {
                return 10;
            }

            @Override
            public Object[] getFrontImage(int column) {
                return null;
            }

            @Override
            public Object[] getRankImage(int column) {
                return null;
            }

            @Override
            public Object getDataObject(int column) {
                return null;
            }

            @Override
            public int getTitleColor(int column) {
                return 0xffffff;
            }

            @Override
            public String getValue(int column) {
                return null;
            }
        });

        CommonComponent.getUIPanel().pushUI(conCharge);
    }

    @Override
    public boolean handleSegment(UWAPSegment segment) {
        // Only main type 16 with sub type 76 is acted on, and the method returns false in every
        // case. Afterwards the tiers are eight larger amounts at rate 0.005, so 20000 shows as
        // 100, and these values replace the defaults for the rest of this object's life.
        if (16 == segment.mainType) {
            switch (segment.subType) {
                case 76:
                    paymentId = segment.readString();
                    chargeAmount = new int[]{20000, 50000, 100000, 200000, 500000, 1000000, 5000000, 10000000};
                    rate = 0.005f;

                    CommonComponent.getUIPanel().clearMessageDialogue();
                    openChargeList();
                    return false;
            }
        }
        return false;
    }

}

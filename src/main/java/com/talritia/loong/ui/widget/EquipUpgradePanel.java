/*
 * Builds and drives an equipment-upgrade panel. The constructor picks one of three layouts from
 * two VIP entries. setEquip shows the chosen item from a per-item cache or in a loading state,
 * then asks the server for fresh figures, which updateInfo applies (optionally caching them) to
 * the attribute rows and the probability, cost and cooldown labels. A click on the upgrade button
 * checks money, forced-upgrade currency, the quality cap, the owner's level and the cooldown, in
 * that order, then sends the request and locks the equipment list and player tabs until
 * upgradeSuccess or upgradeFailed unlocks them and plays a result animation. cooldown is kept in
 * milliseconds, and its sign both colours the countdown and decides whether a click offers to
 * clear it; the icon's event-12 handler counts it toward zero.
 */
package com.talritia.loong.ui.widget;

import android.util.Log;

import com.talritia.loong.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionAnimate;
import com.talritia.loong.graphics.action.interval.JGActionAnimation;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CooldownData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 强化面板
 */

public class EquipUpgradePanel extends Composite {
    /**
     * Price of the next upgrade as last passed to updateInfo; -1 while the server's figures are
     * loading, and then the money check on click never blocks. The clear-cooldown price lives in a
     * local of the same name inside the click handlers, not here.
     */
    private int cost;
    /**
     * Remaining cooldown in milliseconds. Positive is drawn green, negative is drawn red and makes
     * a click offer to clear it, 0 shows nothing, and exactly -1 shows the loading text. The icon
     * handler counts the magnitude down while keeping the sign.
     */
    private int cooldown;

    /**
     * Per-quality level cap indexed by GameItem.quanlity, where -1 means no cap; it must be filled
     * before any item is shown, since showText, the click handlers and animationResult index it
     * directly.
     */
    public static int[] EQMAX;

    // 控件
    private ColorLabel cltimes;
    private ColorLabel lblForce;
    /**
     * Each of the four label arrays holds three entries, one per attribute row, created by
     * initWidget; updateInfo writes name, current value, arrow and new value at matching indexes.
     */
    private ColorLabel[] lblAttr;
    private ColorLabel[] lblAttrCurr;
    private ColorLabel[] lblAttrArrow;
    private ColorLabel[] lblAttrAdd;
    private ColorLabel lblProb;
    private ColorLabel lblCoolDown;
    private ColorLabel lblCost;
    private ColorLabel lblUpgradeTip;
    private CheckBox cbForce;
    private Button btnUpgrade;
    private ColorLabel lblVipDesc;
    private Button lblVip;

    // 要强化的物品
    private GameItem upgradeEquip;

    boolean loading = false;

    /**
     * Drawn centred at the top of the panel by paintWidget and freed, together with
     * upgradeBgSpace, in release.
     */
    private Image upgradeBg = null;// 强化底图
    
    private Image upgradeBgSpace = null;

    /** 缓存 */
    private Map<Integer, Object[]> equipDataCache = new HashMap<Integer, Object[]>();

    /**
     * Set by showText when the item's level is already above its limit.
     */
    private boolean blueEqMaxMsg = false;

    /**
     * Shows the selected item's icon; its event handler is also where the cooldown countdown runs.
     */
    private ImageViewer iconEquip;
    /**
     * Position and size, unscaled, passed straight to the icon's Rectangle in initWidget.
     */
    private int iconEquipX = 50;
    private int iconEquipY = 40;
    private int iconEquipW = 70;
    private int iconEquipH = 70;

    /**
     * Upgrades still possible before the owner's level or the quality cap is reached, computed by
     * showText and clamped at 0.
     */
    private int times;

    /**
     * Drawn as "+ciShu" beside the per-time text in paintWidget, only while bolShowCiShu is true;
     * requestUpdateInfo clears that flag and the setters below turn it back on.
     */
    private int ciShu = 1;
    private boolean bolShowCiShu = false;

    /**
     * Outcome sprite; animationRelease detaches both it and imgUpgrading, so at most one of each
     * is attached to sprites.
     */
    private JGSprite result;
    private JGSprite imgUpgrading;
    /**
     * Parent node for the animation sprites, offset to (265, 80) and visited last in paintWidget
     * so the animations draw above all widgets.
     */
    private JGNode sprites = new JGNode();
    /**
     * Success chance in percent from the server, -1 until known; updateProbDisplay shows 100
     * instead whenever the force box is checked.
     */
    private int prob;
    /**
     * Item level recorded just before an upgrade request goes out; upgradeSuccess subtracts it
     * from the new level to choose the result animation.
     */
    public int equipOldLevel;

    public EquipUpgradePanel() {
        sprites.setPosition(265, 80);
        // Both images are loaded once here and must be freed through release.
        upgradeBg = Image.createImage(LoongActivity.instance, "upgrade_bg");
        upgradeBgSpace = Image.createImage(LoongActivity.instance,"beibaogekong");
        prob = -1;
        setColorType(2);

        // 临时作为标志来用. 0: 正常显示, 1: 没VIP帮助解锁vip, 2: 免CD
        int contentType = 0;
        // The upgrade-rate VIP entry selects the unlock layout when its pay cost is zero or less.
        VIPInfo vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_EQUIP_UPGRADE_RATE);
        if (vipInfo != null && vipInfo.getPayCost() <= 0) {
            // 没VIP帮助
            contentType = 1;
        }

        // This entry is checked afterwards and overwrites the choice, so when both conditions hold
        // the no-cooldown layout wins; a missing entry leaves the earlier choice.
        vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_EQUIP_UPGRADE_CD);
        if (vipInfo != null && vipInfo.getPayCount() == 0) {
            // 免CD
            contentType = 2;
        }

        // Every create method calls initWidget first, so iconEquip exists before the handler below
        // is attached; only one layout is built per panel.
        switch (contentType) {
        case 0:
            createContent();
            break;
        case 1:
            createContentFreeLock();
            break;
        case 2:
            createContentNoCD();
            break;
        }

        // For event 12 the magnitude of cooldown is reduced by event.param.eventX in the same
        // millisecond unit, clamped at 0, and the sign restored. Example: cooldown -5000 and
        // eventX 1200 give -3800; a later eventX of 4000 gives 0, which blanks the label and lets
        // the next click skip the clear-cooldown offer.
        iconEquip.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                boolean handled = false;
                if (event.event == 12) {
                    int cd = Math.abs(cooldown);

                    if (cd > 0) {
                        cd = cd - event.param.eventX;

                        if (cd < 0) {
                            // 倒计时结束
                            cd = 0;
                        }

                        // 保持正负不变
                        if (cooldown > 0)
                            cooldown = cd;
                        else
                            cooldown = -cd;

                        updateCooldownDisplay();
                    }

                    // Event 12 counts as handled even when no cooldown was left to count.
                    handled = true;
                }

                return handled;
            }
        });
    }

    @Override
    public void release() {
        // The parent is released first, then the two images loaded in the constructor.
        super.release();
        if (upgradeBg != null) {
            upgradeBg.release();
        }
        if(upgradeBgSpace != null){
            upgradeBgSpace.release();
        }
    }

    /**
     * With null the icon is cleared and the button disabled. Otherwise the panel is filled from
     * the cache or set to a loading state before the server request goes out, so the previous
     * item's numbers are not left on screen while waiting.
     */
    public void setEquip(GameItem equip) {
        this.upgradeEquip = equip;
        if (equip == null) {
            iconEquip.setImage(null);
            btnUpgrade.setEnabled(false);
        } else {
            // 设置icon
            iconEquip.setImage(upgradeEquip.getIcon());
            // Enabled here, but updateEquipInfo disables it again when the item has no cached
            // data, so the button stays off until figures arrive.
            btnUpgrade.setEnabled(true);

            updateEquipInfo();

            // 向服务器端请求新的数据
            requestUpdateInfo();
            // The item is also published under a fixed key in GlobalVar for code outside this
            // panel.
            GlobalVar.setGlobalValue("EquipUpgradePanel_GameItem", this.upgradeEquip);
        }
    }

    // 强化成功
    public void upgradeSuccess(int equipId, byte[] attrId, int[] upgradeValue, short upLevel, int reqLevel,
            String prefix, int upgradeCd) {
        // Handles a server-confirmed upgrade. The force box is read before anything else changes,
        // so the forced spend is recorded only when the box is checked at this moment.
        if (cbForce.isSelected()) {
            // 统计强制强化的消费
            TalkingDataHelper.getHelper().consume_equip_upgrade_lock();
        }
        // 删除缓存
        equipDataCache.remove(equipId);

        // Both widgets were disabled when the request was sent; they are looked up by name again
        // and re-enabled here.
        Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
        Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");
        lstEquips.setEnabled(true);
        tabPlayers.setEnabled(true);
        btnUpgrade.setVisible(true);
        // The button is shown but stays disabled until updateInfo applies the fresh data requested
        // below.
        btnUpgrade.setEnabled(false);
        lblUpgradeTip.setVisible(false);

        // 更新显示
        cooldown = upgradeCd * 1000;
        // cooldown has just been set from the server's seconds times 1000, so the sign the server
        // sends decides the colour and whether the next click offers to clear it.
        updateCooldownDisplay();

        // The item is refreshed only when the reply is for the item still shown; its fields are
        // overwritten in place, so the list redraw picks up the new values.
        if (equipId == upgradeEquip.id) {
            upgradeEquip.attrAdd = attrId;
            upgradeEquip.attrAddValue = upgradeValue;
            upgradeEquip.level = upLevel;
            upgradeEquip.reqLevel = (short) reqLevel;
            upgradeEquip.powerUpPrefix = prefix;
            lstEquips.refresh();
            updateEquipInfo();

            // 成功后应该重新显示价格、时间等
            requestUpdateInfo();
            // Levels gained is the new level minus equipOldLevel. Example: 12 before and 14 now
            // give 2, so animationResult shows result 2; gains above 3 are capped there.
            int newlevel = upgradeEquip.level;
            Log.d("up", "现在的等级" + newlevel);
            Log.d("up", "强化了" + (newlevel - equipOldLevel));
            int uplevel = newlevel - equipOldLevel;
			Tool.getQuanlityColor(upgradeEquip.quanlity);
			animationResult(uplevel);
        }
    }

    // 失败了
    public void upgradeFailed(int equipId, String msg, int upgradeCd) {
        // Handles a rejected upgrade with the same unlocking and cooldown reset as upgradeSuccess,
        // but the button is enabled at once because the item's figures are unchanged and nothing
        // is requested again.
        Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
        Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");
        lstEquips.setEnabled(true);
        tabPlayers.setEnabled(true);
        btnUpgrade.setVisible(true);
        btnUpgrade.setEnabled(true);
        lblUpgradeTip.setVisible(false);

        cooldown = upgradeCd * 1000;
        updateCooldownDisplay();
        if (equipId == upgradeEquip.id) {
            // A gain of 0 replaces the hammer loop with the zero-level result sprite.
            animationResult(0);
        }
        // Below 2 currency another forced attempt cannot be paid, the same threshold the click
        // handler checks, so the box is unchecked and the label falls back to the server's chance.
        if (CommonData.player.currency < 2) {
            cbForce.removeStyleFlag(STYLE_CHECKED);
            updateProbDisplay();
        }
    }

    /**
     * The limit level is the owner's level, or the current player's when the item has no owner,
     * lowered to EQMAX[quanlity] when a cap exists and the level is above it; times is that limit
     * minus the item level, clamped at 0. Example with cap 40: owner 50 and item 35 give 5; owner
     * 30 and item 30 give 0 with the level message; owner 50 and item 40 give 0 with the cap
     * message.
     */
    private void showText() {
        if (upgradeEquip.owner != null) {
            if (EQMAX[upgradeEquip.quanlity] != -1) {
                if (((AbstractUnit) upgradeEquip.owner).level > EQMAX[upgradeEquip.quanlity]) {
                    times = EQMAX[upgradeEquip.quanlity] - upgradeEquip.level;
                } else {
                    times = ((AbstractUnit) upgradeEquip.owner).level - upgradeEquip.level;
                }
                // A negative result means the item is already above the limit; it is clamped and
                // the flag recorded.
                if (times <= -1) {
                    times = 0;
                    blueEqMaxMsg = true;
                }
                if (times == 0) {
                    // With nothing left, an owner still below the cap gets the level message and
                    // one at or above it gets the cap message.
                    if (((AbstractUnit) upgradeEquip.owner).level < EQMAX[upgradeEquip.quanlity]) {
                        cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_eqMsg));
                    } else {
                        cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueEq));
                    }
                } else {
                    cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_uptimes, String.valueOf(times)));
                }
            } else {
                // Without a cap only the level difference counts. Example: owner 20 and item 23
                // give -3, clamped to 0.
                times = ((AbstractUnit) upgradeEquip.owner).level - upgradeEquip.level;
                if (times <= -1) {
                    times = 0;
                }
                if (times == 0) {
                    cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_eqMsg));
                } else {
                    cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_uptimes, String.valueOf(times)));
                }
            }
        } else {
            // Same rules as the owner branch, using the logged-in player's level.
            if (EQMAX[upgradeEquip.quanlity] != -1) {
                if (((Player) CommonData.player).level > EQMAX[upgradeEquip.quanlity]) {
                    times = EQMAX[upgradeEquip.quanlity] - upgradeEquip.level;
                } else {
                    times = ((Player) CommonData.player).level - upgradeEquip.level;
                }
                if (times <= -1) {
                    times = 0;
                    blueEqMaxMsg = true;
                }
                if (times == 0) {
                    if (((Player) CommonData.player).level < EQMAX[upgradeEquip.quanlity]) {
                        cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_eqMsg));
                    } else {
                        cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueEq));
                    }
                } else {
                    cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_uptimes, String.valueOf(times)));
                }
            } else {
                times = ((Player) CommonData.player).level - upgradeEquip.level;
                if (times <= -1) {
                    times = 0;
                }
                if (times == 0) {
                    cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_eqMsg));
                } else {
                    cltimes.setTitle(Utilities.getLocalizeString(R.string.EquipUpgradePanel_uptimes, String.valueOf(times)));
                }
            }
        }
    }

    /**
     * 根据当前的upgradeEquip更新显示信息
     */
    private void updateEquipInfo() {
        // On a cache hit the stored figures are shown. On a miss every upgrade value is -1 so the
        // new-value column stays blank, prob, cost and cooldown are -1 so they keep their old
        // values or read as loading, and cache is false so nothing is stored.
        Object[] obj = equipDataCache.get(upgradeEquip.id);
        if (obj == null) {
            // 没缓存, 显示成加载中状态
            int[] uv = new int[upgradeEquip.attrAdd.length];

            for (int i = 0; i < uv.length; i++) {
                uv[i] = -1;
            }

            updateInfo(upgradeEquip.id, upgradeEquip.attrAdd, uv,
                        -1, -1, -1, false);

            // Must follow updateInfo, which always enables the button; in the other order a click
            // could go through with the placeholder cost.
            btnUpgrade.setEnabled(false);
        } else {
            // Entries use the layout updateInfo writes: id, attribute ids, upgrade values, prob,
            // cost, cooldown; the casts depend on that order.
            int equipId = (Integer) obj[0];
            byte[] attrId = (byte[]) obj[1];
            int[] upgradeValue = (int[]) obj[2];
            int prob = (Integer) obj[3];
            int cost = (Integer) obj[4];
            // The cached cooldown is the server's seconds value and updateInfo multiplies it by
            // 1000 again, so the countdown restarts from the value received.
            int cooldown = (Integer) obj[5];

            updateInfo(equipId, attrId, upgradeValue, prob, cost, cooldown, false);
            btnUpgrade.setEnabled(true);
        }
    }

    /**
     * 界面显示更新
     */
    public void updateInfo(int equipId, byte[] attrId, int[] upgradeValue, int prob, int cost, int cooldown, boolean cache) {
        // With cache true the arguments are stored under equipId first, even when another item is
        // now shown, so switching back later shows them without a new request. The display changes
        // only when equipId matches the current item. prob and cooldown of -1 keep the previous
        // values; cost is always replaced. attrId may hold at most three entries and upgradeValue
        // must be at least as long.
        if (cache)// 缓存数据
        {
            Object[] obj = new Object[] { equipId, attrId, upgradeValue, prob, cost, cooldown };
            equipDataCache.put(equipId, obj);
        }

        if (equipId == upgradeEquip.id) {
            if (cooldown != -1) {
                // cooldown以服务器为准
                this.cooldown = cooldown * 1000;
            }

            // A cost of -1 is stored as well; the label below then reads as loading.
            this.cost = cost;

            if (prob != -1) {
                // -1表示不更新
                this.prob = prob;
            }

            // Rows past attrId.length keep these empty strings, so unused rows are blanked instead
            // of keeping another item's text.
            String[] attrStr = { "", "", "" };
            String[] attrCurr = { "", "", "" };
            String[] attrAdd = { "", "", "" };
            String[] attrArrow = { "", "", "" };

            for (int i = 0; i < attrId.length; i++) {
                // 属性名称
                attrStr[i] = AbstractUnit.ATTR_NAME_MAP.get(attrId[i]);
                // The current bonus comes from the item itself, not from the arguments, so cached
                // data still shows the item's present values.
                attrCurr[i] = String.valueOf(upgradeEquip.getAttrAdd(attrId[i]));

                // -1 marks an unknown new value and is shown blank.
                if (upgradeValue[i] == -1) {
                    attrAdd[i] = "";
                } else {
                    attrAdd[i] = String.valueOf(upgradeValue[i]);
                }

                attrArrow[i] = "→";
            }

            for (int i = 0; i < attrStr.length; i++) {
                lblAttr[i].setTitle(attrStr[i]);
                lblAttrAdd[i].setTitle(attrAdd[i]);
                lblAttrCurr[i].setTitle(attrCurr[i]);
                lblAttrArrow[i].setTitle(attrArrow[i]);
            }

            // 更新概率
            updateProbDisplay();

            // The loading text stays unless a real cost was given, which is then formatted as
            // money.
            String strCost = Utilities.getLocalizeString(R.string.EquipUpgradePanel_loading);
            if (cost != -1) {
                strCost = Utilities.getMoneyString(cost);
            }
            lblCost.setTitle(strCost);

            updateCooldownDisplay();
            // This enabling is undone by updateEquipInfo on a cache miss.
            btnUpgrade.setEnabled(true);
            // Runs last so the remaining count is recomputed from current levels.
            showText();
        }
    }

    /**
     * The force box overrides the stored chance with 100 and switches to the big font and
     * highlight colour. Example: prob 35 unchecked gives prefix + "35%"; prob -1 unchecked gives
     * the prefix alone; checked gives prefix + "100%".
     */
    private void updateProbDisplay() {
        String strProb = Utilities.getLocalizeString(R.string.EquipUpgradePanel_prob);

        int prob = this.prob;
        if (cbForce.isSelected()) {
            prob = 100;
        }

        if (prob == -1) {
            strProb = "" + strProb;
        } else {
            strProb = strProb + prob + "%";
        }

        if (cbForce.isSelected()) {
            lblProb.setFtColor(0xFFE63A);
            lblProb.setFont(Utilities.fontBig);
        } else {
            lblProb.setFtColor(0xffffff);
            lblProb.setFont(Utilities.font);
        }

        lblProb.setTitle(strProb);
    }

    /**
     * cd is the magnitude in whole seconds. Exactly -1 keeps the loading text in white, 0 blanks
     * the label, and any other value prints the time, red when negative and green when positive.
     * Example: -90500 prints 90 seconds in red.
     */
    private void updateCooldownDisplay() {
        int cd = Math.abs(cooldown) / 1000;// 转换到秒

        String strCD = Utilities.getLocalizeString(R.string.EquipUpgradePanel_loading);
        if (cooldown == -1) {
            lblCoolDown.setFtColor(0xffffff);
        } else if (cooldown == 0) {
            strCD = "";
        } else {
            strCD = Utilities.getTimeString(cd);

            if (cooldown < 0) {
                lblCoolDown.setFtColor(0xff0000);
            } else {
                lblCoolDown.setFtColor(0x00ff00);
            }
        }

        lblCoolDown.setTitle(strCD);
    }

    /**
     * 向服务器端请求数据
     */
    private void requestUpdateInfo() {
        // Does nothing without an item. The "+ciShu" text is hidden before request 53/7 goes out
        // with the item id; the reply is not handled here.
        if (upgradeEquip != null) {
            bolShowCiShu = false;
            Utilities.sendRequest((byte) 53, (byte) 7, upgradeEquip.id);
        }
    }

    // 没VIP帮助解锁vip
    private void createContentFreeLock() {
        // Layout used when the upgrade-rate VIP entry costs nothing: a two-line VIP notice sits
        // where the probability row would be. lblProb, lblForce and cbForce are created but not
        // added, and updateProbDisplay and the click handler still read them. Click handling runs
        // the same order of checks as createContent.
        initWidget();

        Composite compRate = new Composite();
        compRate.setStyle(STYLE_NONE);
        this.addChild(compRate, new Rectangle(5, 160, 400, 80));

        if (CommonData.isTencentVersion()) {
            lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc_QQ));
        } else {
            lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc));
        }
        lblVipDesc.setFtColor(0xffff00);

        lblVipDesc.setFont(Font.getFont(0, 0, 18));

        lblProb = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_prob));
        lblForce = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_force));
        cbForce = new CheckBox("", false);
        String strvip = "";
        if (CommonData.isTencentVersion()) {
            strvip = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip_QQ);
        } else {
            strvip = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip);
        }
        ColorLabel lbVip = new ColorLabel(strvip);
        lbVip.setFtColor(0xffff00);
        lbVip.addStyleFlag(STYLE_HCENTER);
        lbVip.setScaled(true);
        // Heights come from the font height so the two notices stack; the second starts two line
        // heights plus 5 down.
        compRate.addChild(lbVip, new Rectangle(5, 5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(400), (int) lbVip.getFont()
                .getHeight() * 2 + 10));

        String vipLock = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipLock);
        ColorLabel lbVip1 = new ColorLabel(vipLock);
        lbVip1.setFtColor(0xffff00);
        lbVip1.addStyleFlag(STYLE_HCENTER);
        lbVip1.setFont(Font.getFontWithSize(30));
        lbVip1.setScaled(true);
        compRate.addChild(lbVip1, new Rectangle(5, (int) lbVip1.getFont().getHeight() * 2 + 5, ResolutionHelper.sharedResolutionHelper()
                .toScaledPixel(400), (int) lbVip1.getFont().getHeight() * 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));

        Composite compCost = new Composite();
        compCost.setStyle(STYLE_NONE);
        // The cost block uses the same bounds in all three layouts.
        compCost.setBound(new Rectangle(5, 270, 220, 80));
        addChild(compCost);

        ColorLabel lbl = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_pay));
        lbl.setScaled(true);
        compCost.addChild(lbl, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), 0, ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(110), (int) lbl.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
        ColorLabel lbl1 = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_time));
        lbl1.setScaled(true);
        compCost.addChild(
            lbl1,
            new Rectangle(10, (int) lbl1.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper
                    .sharedResolutionHelper().toScaledPixel(110), (int) lbl1.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
        // Title-less buttons serve as icons beside the cost and time values.
        Button btnImg = new Button("", "");
        btnImg.setbackgroudImage("tongqian");
        compCost.addChild(btnImg, new Rectangle(115, 0, 62, 30));

        lblCost = new ColorLabel("");
        lblCost.setScaled(true);
        compCost.addChild(lblCost, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), 0, ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(130), (int) lblCost.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)));
        Button btnImg1 = new Button("", "");
        btnImg1.setbackgroudImage("shalou");
        btnImg1.setScaled(true);
        compCost.addChild(btnImg1, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(115),
            (int) lbl1.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper()
                    .toScaledPixel(30), ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));

        lblCoolDown = new ColorLabel("");
        lblCoolDown.setScaled(true);
        compCost.addChild(lblCoolDown, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(150), (int) lbl1.getFont().getHeight()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(130),
                (int) lblCoolDown.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)));
        ColorLabel cl;
        if (CommonData.isTencentVersion()) {
            cl = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipTime_QQ));
        } else {
            cl = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipTime));
        }
        cl.setFtColor(0xffff00);
        cl.setBgColor(0x00000000);
        cl.setFont(Font.getFont(0, 0, 18));
        cl.setScaled(true);
        compCost.addChild(cl,
            new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), (int) ((lbl1.getFont().getHeight() + ResolutionHelper
                    .sharedResolutionHelper().toScaledPixel(10)) * 2), ResolutionHelper.sharedResolutionHelper().toScaledPixel(360), ResolutionHelper
                    .sharedResolutionHelper().toScaledPixel(24)));

        btnUpgrade = new Button("btnUpgrade", "");
        btnUpgrade.setbackgroudImage("upgrade");
        btnUpgrade.addStyleFlag(STYLE_GRAY);
        this.addChild(btnUpgrade, new Rectangle(245, 271, 166, 82));

        // Sits over the button area and is shown in its place while a request is pending.
        lblUpgradeTip = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_upgrade));
        lblUpgradeTip.setFont(Utilities.fontBig);

        this.addChild(lblUpgradeTip, new Rectangle(245, 293, 166, 60));

        lblUpgradeTip.setVisible(false);
        // Starts disabled; setEquip or updateInfo enables it.
        btnUpgrade.setEnabled(false);

        btnUpgrade.addEventHandler(new EventHandler() {
            // 点击后强化
            public boolean handleEvent(Event event) {
                // Event 3 runs the checks; 32768 and 32769 swap between the upgrade_p and upgrade
                // images; any other event is left unhandled.
                if (event.event == 3) {
                    Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
                    Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");
                    // The first failing check shows its dialog and stops: money, forced-upgrade
                    // currency, quality cap, owner level, cooldown. With cost -1 while loading
                    // this first check never fails.
                    if (cost > CommonData.player.money) {
                        MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_noMoney), null);
                    } else if ((CommonData.player.currency < 2) && cbForce.isSelected()) {
                        // A forced upgrade needs at least 2 currency; the dialog's charge button
                        // opens FrmVIPUI or RechargeUI depending on CommonData.isOpenNewCharage.
                        MessageDialogue md = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
                                MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                        md.adjustPosition();
                        md.open();
                        md.setButtonHandler(new MsgButtonHandler() {
                            @Override
                            public void buttonPressed(int button) {

                                if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
                                    if (CommonData.isOpenNewCharage == 0) {
                                        new FrmVIPUI();
                                    } else {
                                        new RechargeUI();
                                    }
                                }
                            }
                        });

                    } else {
                        // The limit is the owner's level, falling back to the current player when
                        // the item has no owner.
                        int level = ((Player) CommonData.player).level;

                        if (upgradeEquip.owner != null) {
                            level = ((AbstractUnit) upgradeEquip.owner).level;
                        }
                        // A cap of -1 never blocks; otherwise an item at or above its cap is
                        // refused before the level check.
                        if ((upgradeEquip.level >= EQMAX[upgradeEquip.quanlity]) && (EQMAX[upgradeEquip.quanlity] != -1)) {
                            MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueMsg), null);
                        } else if (upgradeEquip.level >= level) {
                            // Wording depends on whether the item belongs to the current player,
                            // to nobody, or to another unit.
                            if (upgradeEquip.owner != null) {
                                if (upgradeEquip.level >= ((AbstractUnit) upgradeEquip.owner).level) {
                                    String msg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_msg);
                                    if (upgradeEquip.owner == CommonData.player) {
                                        msg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer);
                                    }
                                    MessageDialogue.openInfo("idMoney", msg, null);
                                }
                            } else {
                                if (upgradeEquip.level >= ((Player) CommonData.player).level) {
                                    MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer), null);
                                }
                            }
                        } else if (cooldown < 0) {
                            // 有cd, 弹出消耗物对话框来消除CD
                            // 按分钟向上取整
                            final int cd = (Math.abs(cooldown / 1000) + 59) / 60;
                            // Example: cooldown -125000 is 125 seconds, (125 + 59) / 60 gives 3
                            // minutes, and the price is getClearCDPrice(3).
                            final int cost = getClearCDPrice(cd);
                            String strMD = Utilities.getLocalizeString(R.string.EquipUpgradePanel_clean, Utilities.getTimeString(Math
                                    .abs(cooldown / 1000)), String.valueOf(cost));
                            // The confirm text shows the exact remaining time and the price;
                            // nothing is sent unless OK is pressed.
                            MessageDialogue md = MessageDialogue.openConfirm("idCD", strMD, null);
                            md.setButtonHandler(new MsgButtonHandler() {
                                @Override
                                public void buttonPressed(int button) {
                                    if (button == MessageDialogue.MSG_BUTTON_OK) {
                                        // Currency is checked again when OK is pressed; the
                                        // request carries true for clearing the cooldown plus the
                                        // force flag, and this path starts no hammer animation.
                                        if (CommonData.player.currency >= cost) {
                                            // Recorded before sending so upgradeSuccess can
                                            // compute the levels gained.
                                            equipOldLevel = upgradeEquip.level;
                                            Utilities.sendRequest((byte) 53, (byte) 21,
                                                    upgradeEquip.id, true, cbForce.isSelected());

                                            // Locking the list and tabs keeps the item from
                                            // changing until upgradeSuccess or upgradeFailed
                                            // unlocks them.
                                            lstEquips.setEnabled(false);
                                            tabPlayers.setEnabled(false);
                                            btnUpgrade.setVisible(false);
                                            lblUpgradeTip.setVisible(true);

                                            // The spend is recorded with the price shown in the
                                            // dialog.
                                            TalkingDataHelper.getHelper().consume_equip_upgrade_clearcd(cost);
                                        } else {
                                            MessageDialogue md = new MessageDialogue(Utilities
                                                    .getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE,
                                                    (byte) 0);
                                            md.adjustPosition();
                                            md.open();
                                            md.setButtonHandler(new MsgButtonHandler() {
                                                @Override
                                                public void buttonPressed(int button) {

                                                    if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
                                                        if (CommonData.isOpenNewCharage == 0) {
                                                            new FrmVIPUI();
                                                        } else {
                                                            new RechargeUI();
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                        } else {
                            // No cooldown: the request carries false, the panel locks and the
                            // hammer loop starts until upgradeSuccess or upgradeFailed replaces it
                            // with the result sprite.
                            equipOldLevel = upgradeEquip.level;
                            Utilities.sendRequest((byte) 53, (byte) 21, upgradeEquip.id, false, cbForce
                                    .isSelected());

                            lstEquips.setEnabled(false);
                            tabPlayers.setEnabled(false);
                            btnUpgrade.setVisible(false);
                            lblUpgradeTip.setVisible(true);
                            animationUpgrading();
                        }
                    }
                } else if (event.event == 32768) {
                    btnUpgrade.setbackgroudImage("upgrade_p");
                } else if (event.event == 32769) {
                    btnUpgrade.setbackgroudImage("upgrade");
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    // 免强化CD
    private void createContentNoCD() {
        // Layout used when the cooldown VIP entry's pay count is zero: VIP notice and lock text
        // share one label, only the cost row is placed, one line lower, and the click handler has
        // no cooldown branch.
        initWidget();

        Composite compRate = new Composite();
        compRate.setStyle(STYLE_NONE);
        this.addChild(compRate, new Rectangle(5, 160, 400, 80));

        if (CommonData.isTencentVersion()) {
            lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc_QQ));
        } else {
            lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc));
        }
        lblVipDesc.setFtColor(0xffff00);

        lblVipDesc.setFont(Font.getFont(0, 0, 18));

        // Created but not added; the shared update methods still read them.
        lblProb = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_prob));
        lblForce = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_force));
        cbForce = new CheckBox("", false);
        String strvip = "";
        String vipLock = "";
        if (CommonData.isTencentVersion()) {
            strvip = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip_QQ);
        } else {
            strvip = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip);
        }
        vipLock = Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipLock);
        ColorLabel lbVip = new ColorLabel(strvip + vipLock);
        lbVip.setFtColor(0xffff00);
        lbVip.addStyleFlag(STYLE_HCENTER);
        lbVip.setScaled(true);
        compRate.addChild(lbVip, new Rectangle(5, 5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(400), (int) lbVip.getFont()
                .getHeight() * 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));

        ColorLabel lbVip1;

        if (CommonData.isTencentVersion()) {
            lbVip1 = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip3_QQ));
        } else {
            lbVip1 = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vip3));
        }

        lbVip1.setFtColor(0xffff00);
        lbVip1.addStyleFlag(STYLE_HCENTER);
        lbVip1.setScaled(true);
        compRate.addChild(lbVip1, new Rectangle(5, (int) lbVip1.getFont().getHeight() * 2 + 5, ResolutionHelper.sharedResolutionHelper()
                .toScaledPixel(400), (int) lbVip1.getFont().getHeight() * 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));

        Composite compCost = new Composite();
        compCost.setStyle(STYLE_NONE);
        compCost.setBound(new Rectangle(5, 270, 220, 80));
        addChild(compCost);

        ColorLabel lbl = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_pay));
        lbl.setScaled(true);
        compCost.addChild(lbl, new Rectangle(10, (int) lbl.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(110), (int) lbl.getFont().getHeight()
                        + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
        ColorLabel lbl1 = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_time));
        // lbl1 is not added here; its font height only positions the cost row.
        Button btnImg = new Button("", "");
        btnImg.setbackgroudImage("tongqian");
        btnImg.setScaled(true);
        compCost.addChild(btnImg, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(115), (int) lbl1.getFont().getHeight()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(62),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));

        lblCost = new ColorLabel("");
        lblCost.setScaled(true);
        compCost.addChild(lblCost, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), (int) lbl1.getFont().getHeight()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(130),
                (int) lblCost.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)));

        // Not added to the panel, but updateCooldownDisplay still sets its text.
        lblCoolDown = new ColorLabel("");

        btnUpgrade = new Button("btnUpgrade", "");
        btnUpgrade.setbackgroudImage("upgrade");
        btnUpgrade.addStyleFlag(STYLE_GRAY);
        this.addChild(btnUpgrade, new Rectangle(245, 271, 166, 82));

        lblUpgradeTip = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_upgrade));
        lblUpgradeTip.setFont(Utilities.fontBig);

        this.addChild(lblUpgradeTip, new Rectangle(245, 293, 166, 60));

        lblUpgradeTip.setVisible(false);
        btnUpgrade.setEnabled(false);

        btnUpgrade.addEventHandler(new EventHandler() {
            // 点击后强化
            public boolean handleEvent(Event event) {

                if (event.event == 3) {
                    Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
                    Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");
                    if (cost > CommonData.player.money) {
                        MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_noMoney), null);

                    } else if ((CommonData.player.currency < 2) && cbForce.isSelected()) {
                        MessageDialogue md = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
                                MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                        md.adjustPosition();
                        md.open();
                        md.setButtonHandler(new MsgButtonHandler() {
                            @Override
                            public void buttonPressed(int button) {

                                if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
                                    if (CommonData.isOpenNewCharage == 0) {
                                        new FrmVIPUI();
                                    } else {
                                        new RechargeUI();
                                    }
                                }
                            }
                        });

                    } else {
                        int level = ((Player) CommonData.player).level;

                        // With no item the click closes the panel.
                        if (upgradeEquip == null) {
                            close();
                        } else {
                            if (upgradeEquip.owner != null) {
                                level = ((AbstractUnit) upgradeEquip.owner).level;
                            }
                            if ((upgradeEquip.level >= EQMAX[upgradeEquip.quanlity]) && (EQMAX[upgradeEquip.quanlity] != -1)) {
                                MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueMsg), null);
                            } else if (upgradeEquip.level >= level) {
                                if (upgradeEquip.owner != null) {
                                    if (upgradeEquip.level >= ((AbstractUnit) upgradeEquip.owner).level) {
                                        String msg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_msg);
                                        if (upgradeEquip.owner == CommonData.player) {
                                            msg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer);
                                        }
                                        MessageDialogue.openInfo("idMoney", msg, null);
                                    }
                                } else {
                                    if (upgradeEquip.level >= ((Player) CommonData.player).level) {
                                        MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer), null);
                                    }
                                }
                            } else {

                                CooldownData data = CommonData.cdMap.get((byte) 0);

                                // Baseline that upgradeSuccess compares the new level against.
                                equipOldLevel = upgradeEquip.level;
                                Log.d("up", "原来的等级" + equipOldLevel);
                                Utilities.sendRequest((byte) 53, (byte) 21, upgradeEquip.id, false,
                                        cbForce.isSelected());

                                lstEquips.setEnabled(false);
                                tabPlayers.setEnabled(false);
                                btnUpgrade.setVisible(false);
                                lblUpgradeTip.setVisible(true);
                                animationUpgrading();
                            }
                        }
                    }
                } else if (event.event == 32768) {
                    btnUpgrade.setbackgroudImage("upgrade_p");
                } else if (event.event == 32769) {
                    btnUpgrade.setbackgroudImage("upgrade");
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    // 通常强化
    private void createContent() {
        // 普通面板
        initWidget();

        // Standard layout: probability text, force text and check box on one row, the VIP
        // description beneath, then the cost and time rows with a VIP-time note, and the upgrade
        // button with its tip.
        Composite compRate = new Composite();
        compRate.setStyle(STYLE_NONE);
        this.addChild(compRate, new Rectangle(5, 170, 400, 80));

        if (CommonData.isTencentVersion()) {
            lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc_QQ));
        } else {
            lblVipDesc = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_VipDesc));
        }
        lblVipDesc.setFtColor(0xffff00);

        lblVipDesc.setFont(Font.getFont(0, 0, 18));
        lblVipDesc.setScaled(true);

        // Width is the title measured in the big font plus a scaled margin, though the label
        // itself uses the 18-point font.
        compRate.addChild(
            lblVipDesc,
            new Rectangle(5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(15) + (int) lblVipDesc.getFont().getHeight()
                    + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), Utilities.fontBig
                    .stringWidth(lblVipDesc.getTitle()) + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), (int) lblVipDesc.getFont()
                    .getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));

        lblProb = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_prob));
        lblProb.setFont(Utilities.fontBig);
        lblProb.setScaled(true);

        compRate.addChild(lblProb, new Rectangle(5, ResolutionHelper.sharedResolutionHelper().toScaledPixel(15), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(165), (int) lblProb.getFont().getHeight()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));

        lblForce = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_force));
        lblForce.setFont(Utilities.fontBig);
        lblForce.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
        lblForce.setScaled(true);
        compRate.addChild(lblForce, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(165), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(15), ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), (int) lblProb.getFont()
                .getHeight() + 8));

        cbForce = new CheckBox("", false);
        cbForce.setScaled(true);
        compRate.addChild(cbForce, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(325), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(7), 0, 0));

        Composite compCost = new Composite();
        compCost.setStyle(STYLE_NONE);
        compCost.setBound(new Rectangle(5, 270, 220, 80));
        addChild(compCost);

        ColorLabel lbl = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_pay));
        lbl.setScaled(true);
        compCost.addChild(lbl, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), 0, ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(110), (int) lbl.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
        ColorLabel lbl1 = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_time));
        lbl1.setScaled(true);
        compCost.addChild(lbl1, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), (int) lbl1.getFont().getHeight()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(110),
                (int) lbl1.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)));
        Button btnImg = new Button("", "");
        btnImg.setbackgroudImage("tongqian");
        compCost.addChild(btnImg, new Rectangle(115, 0, 62, 30));
        lblCost = new ColorLabel("");
        lblCost.setScaled(true);
        compCost.addChild(lblCost, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), 0, ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(130), (int) lblCost.getFont().getHeight() + 8));
        Button btnImg1 = new Button("", "");
        btnImg1.setbackgroudImage("shalou");

        btnImg1.setScaled(true);
        compCost.addChild(btnImg1, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(115),
            (int) lbl1.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper()
                    .toScaledPixel(30), ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));

        lblCoolDown = new ColorLabel("");
        lblCoolDown.setScaled(true);
        compCost.addChild(lblCoolDown, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(150), (int) lbl1.getFont().getHeight()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper.sharedResolutionHelper().toScaledPixel(130),
                (int) lblCoolDown.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(8)));
        ColorLabel cl;
        if (CommonData.isTencentVersion()) {
            cl = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipTime_QQ));
        } else {
            cl = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_vipTime));
        }
        cl.setFtColor(0xffff00);
        cl.setBgColor(0x00000000);
        cl.setFont(Font.getFont(0, 0, 18));
        cl.setScaled(true);
        compCost.addChild(cl,
            new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), (int) ((lbl1.getFont().getHeight() + ResolutionHelper
                    .sharedResolutionHelper().toScaledPixel(10)) * 2), ResolutionHelper.sharedResolutionHelper().toScaledPixel(260), ResolutionHelper
                    .sharedResolutionHelper().toScaledPixel(24)));

        btnUpgrade = new Button("btnUpgrade", "");
        btnUpgrade.setbackgroudImage("upgrade");
        btnUpgrade.addStyleFlag(STYLE_GRAY);
        this.addChild(btnUpgrade, new Rectangle(245, 271, 166, 82));

        lblUpgradeTip = new ColorLabel(Utilities.getLocalizeString(R.string.EquipUpgradePanel_upgrade));
        lblUpgradeTip.setFont(Utilities.fontBig);

        this.addChild(lblUpgradeTip, new Rectangle(245, 293, 166, 60));

        lblUpgradeTip.setVisible(false);
        btnUpgrade.setEnabled(false);

        // The box state is read after a click: turning force on asks for confirmation and
        // cancelling unchecks it again, while turning it off only refreshes the label. The handler
        // returns false, reporting the event as not handled.
        cbForce.addEventHandler(new EventHandler() {
            // 改变处理函数,加提示
            public boolean handleEvent(Event event) {
                if (event.event == 3) {
                    if (cbForce.isSelected()) {
                        // 现在改为强制的了,需要提示
                        String strmsg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_upSucMsg);
                        System.out.println(strmsg);
                        // OK keeps the box checked and refreshes the label with 100%.
                        MessageDialogue md = MessageDialogue.openConfirm("", strmsg, null);
                        md.setButtonHandler(new MsgButtonHandler() {
                            public void buttonPressed(int button) {
                                if (button == MessageDialogue.MSG_BUTTON_OK) {
                                    // 再更新显示
                                    updateProbDisplay();
                                } else {
                                    // 不能使用强制模式哦
                                    cbForce.removeStyleFlag(Widget.STYLE_CHECKED);

                                    updateProbDisplay();
                                }
                            }
                        });
                    } else {
                        // 直接显示
                        updateProbDisplay();
                    }
                }
                return false;
            }
        });

        btnUpgrade.addEventHandler(new EventHandler() {
            // 点击后强化
            public boolean handleEvent(Event event) {
                if (event.event == 3) {
                    // With no item the click closes the panel instead of upgrading.
                    if (upgradeEquip == null) {
                        close();
                    } else {
                        Widget lstEquips = getRootComposite().getUiContainer().findWidget("lstEquip");
                        Widget tabPlayers = getRootComposite().getUiContainer().findWidget("tabPlayers");
                        // Same order of checks as the other layouts: money, forced currency, cap,
                        // level, cooldown.
                        if (cost > CommonData.player.money) {
                            MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_noMoney), null);
                        } else if ((CommonData.player.currency < 2) && cbForce.isSelected()) {
                            MessageDialogue md = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
                                    MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                            md.adjustPosition();
                            md.open();
                            md.setButtonHandler(new MsgButtonHandler() {
                                @Override
                                public void buttonPressed(int button) {

                                    if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
                                        if (CommonData.isOpenNewCharage == 0) {
                                            new FrmVIPUI();
                                        } else {
                                            new RechargeUI();
                                        }
                                    }
                                }
                            });
                        } else {
                            int level = ((Player) CommonData.player).level;
                            if (upgradeEquip.owner != null) {
                                level = ((AbstractUnit) upgradeEquip.owner).level;
                            }
                            if ((upgradeEquip.level >= EQMAX[upgradeEquip.quanlity]) && (EQMAX[upgradeEquip.quanlity] != -1)) {
                                MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_blueMsg), null);
                            } else if (upgradeEquip.level >= level) {
                                if (upgradeEquip.owner != null) {
                                    if (upgradeEquip.level >= ((AbstractUnit) upgradeEquip.owner).level) {
                                        String msg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_msg);
                                        if (upgradeEquip.owner == CommonData.player) {
                                            msg = Utilities.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer);
                                        }
                                        MessageDialogue.openInfo("idMoney", msg, null);
                                    }
                                } else {
                                    if (upgradeEquip.level >= ((Player) CommonData.player).level) {
                                        MessageDialogue.openInfo("idMoney", Utilities.getLocalizeString(R.string.EquipUpgradePanel_msgPlayer), null);
                                    }
                                }
                            } else if (cooldown < 0) {
                                // 有cd, 弹出消耗物对话框来消除CD
                                // 按分钟向上取整
                                final int cd = (Math.abs(cooldown / 1000) + 59) / 60;
                                // Price comes from the rounded-up minutes, while the dialog text
                                // shows the exact seconds.
                                final int cost = getClearCDPrice(cd);
                                String strMD = Utilities.getLocalizeString(R.string.EquipUpgradePanel_clean, Utilities.getTimeString(Math
                                        .abs(cooldown / 1000)), String.valueOf(cost));
                                MessageDialogue md = MessageDialogue.openConfirm("idCD", strMD, null);
                                md.setButtonHandler(new MsgButtonHandler() {
                                    public void buttonPressed(int button) {
                                        if (button == MessageDialogue.MSG_BUTTON_OK) {
                                            // Currency is checked again at the moment OK is
                                            // pressed.
                                            if (CommonData.player.currency >= cost) {
                                                equipOldLevel = upgradeEquip.level;
                                                Utilities.sendRequest((byte) 53, (byte) 21,
                                                        upgradeEquip.id, true, cbForce.isSelected());

                                                lstEquips.setEnabled(false);
                                                tabPlayers.setEnabled(false);
                                                btnUpgrade.setVisible(false);
                                                lblUpgradeTip.setVisible(true);

                                                TalkingDataHelper.getHelper().consume_equip_upgrade_clearcd(cost);
                                            } else {
                                                MessageDialogue md = new MessageDialogue(Utilities
                                                        .getLocalizeString(R.string.MessageDialogue_nochareg),
                                                        MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
                                                md.adjustPosition();
                                                md.open();
                                                md.setButtonHandler(new MsgButtonHandler() {
                                                    @Override
                                                    public void buttonPressed(int button) {

                                                        if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
                                                            if (CommonData.isOpenNewCharage == 0) {
                                                                new FrmVIPUI();
                                                            } else {
                                                                new RechargeUI();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                });
                            } else {
                                // No cooldown: the request carries false, then the panel locks and
                                // the hammer loop starts.
                                equipOldLevel = upgradeEquip.level;
                                Utilities.sendRequest((byte) 53, (byte) 21, upgradeEquip.id, false, cbForce
                                        .isSelected());

                                lstEquips.setEnabled(false);
                                tabPlayers.setEnabled(false);
                                btnUpgrade.setVisible(false);
                                lblUpgradeTip.setVisible(true);
                                animationUpgrading();
                            }
                        }
                    }
                } else if (event.event == 32768) {
                    btnUpgrade.setbackgroudImage("upgrade_p");
                } else if (event.event == 32769) {
                    btnUpgrade.setbackgroudImage("upgrade");
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * 清除CD所需的价格
     */
    private int getClearCDPrice(int time) {
        // Price is the VIP entry's pay cost times the minutes divided by 100, truncated. Example:
        // pay cost 50 and 3 minutes give 150 / 100.0 = 1.5, so 1. The entry must exist.
        VIPInfo vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_EQUIP_UPGRADE_CD);
        int ret = (int) (vipInfo.getPayCost() * time / 100.0);
        return ret;
    }

    /**
     * Reading the panel's stored data is left to the parent's load0.
     */
    public void load(DataInputStream dis) {
        super.load0(dis);
    }

    /** 绘制窗口 */
    @Override
    public void paintWidget(Graphics g) {
        // Draw order: the two images, child widgets, separator lines, per-time text, then the
        // animation layer last so it sits above everything.
        g.drawImage(upgradeBg,  getX() + getWidth() / 2, getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
                Graphics.HCENTER | Graphics.TOP);
        
        g.drawImage(upgradeBgSpace, getX() + getWidth()/4 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(40),Graphics.HCENTER | Graphics.TOP);

        super.paintWidget(g);

        // The clip is limited to the panel while the separators are drawn, then reset to the full
        // view so the text and sprites can extend past it.
        g.setClip(getX(), getY(), getWidth(), getHeight());

        int dx = getX() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5);
        int dy = getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(160);

        // 第一根线
        g.setColor(0x703C10);
        // Each separator is two dark lines two pixels apart with a lighter line between them that
        // extends slightly past both ends.
        g.drawLine(dx, dy, getWidth() + dx - 11, dy);
        g.drawLine(dx, dy + 2, getWidth() + dx - 11, dy + 2);
        g.setColor(0xB88C58);
        g.drawLine(dx - 1, dy + 1, getWidth() + dx - 11 + 2, dy + 1);

        // dy moves to the second separator and keeps that value for the text below.
        dy = getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(245);
        // 第二根线
        g.setColor(0x703C10);
        g.drawLine(dx, dy, getWidth() + dx - 11, dy);
        g.drawLine(dx, dy + 2, getWidth() + dx - 11, dy + 2);
        g.setColor(0xB88C58);
        g.drawLine(dx - 1, dy + 1, getWidth() + dx - 11 + 2, dy + 1);

        g.setClip(0, 0, World.viewWidth, World.viewHeight);

        // The per-time text is drawn under the second separator whenever an item is set; "+ciShu"
        // is added to its right only while bolShowCiShu is set.
        if (upgradeEquip != null) {
            g.setFont(Font.getFont(0, 0, 18));
            Tool.draw3DString(g, Utilities.getLocalizeString(R.string.EquipUpgradePanel_MeiCi), dx
                    + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
                dy + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), -1, 0);
            if (bolShowCiShu) {
                Tool.draw3DString(g, "+" + ciShu, dx + ResolutionHelper.sharedResolutionHelper().toScaledPixel(165),
                    dy + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), 0xffff00, 0);
            }
        }
        sprites.visit(g);
    }

    /**
     * Every layout calls this first. Each attribute row takes two lines: name on one, current
     * value, arrow and new value on the next. With step s = font height + 3 and base 10 scaled,
     * row i puts the name at 10 + 2i·s and values at 10 + (2i+1)·s; a step of 30 gives 10/40,
     * 70/100 and 130/160.
     */
    private void initWidget() {
        iconEquip = new ImageViewer("iconEquip");
        this.addChild(iconEquip, new Rectangle(iconEquipX, iconEquipY, iconEquipW, iconEquipH));

        lblAttr = new ColorLabel[3];
        lblAttrCurr = new ColorLabel[3];
        lblAttrArrow = new ColorLabel[3];
        lblAttrAdd = new ColorLabel[3];
        final Font font = Font.getFont(0, 0, 25);
        cltimes = new ColorLabel("");
        cltimes.setFtColor(0xffff00);
        cltimes.setBgColor(0);
        cltimes.setFont(Font.getFont(0, 0, 16));
        this.addChild(cltimes, new Rectangle(35, 130, 300, 30));
        for (int i = 0; i < 3; i++) {
            // 起始坐标, 写死x=200
            int cx = ResolutionHelper.sharedResolutionHelper().toScaledPixel(200);
            // cy is declared inside the loop, so it starts again for each row.
            int cy = ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);

            lblAttr[i] = new ColorLabel("");
            lblAttrCurr[i] = new ColorLabel("");
            lblAttrArrow[i] = new ColorLabel("");
            lblAttrAdd[i] = new ColorLabel("");
            lblAttr[i].setFont(font);
            lblAttrCurr[i].setFont(font);
            lblAttrArrow[i].setFont(font);
            lblAttrAdd[i].setFont(font);
            lblAttr[i].setScaled(true);
            lblAttrCurr[i].setScaled(true);
            lblAttrArrow[i].setScaled(true);
            lblAttrAdd[i].setScaled(true);
            lblAttrAdd[i].setStyle(Widget.STYLE_HCENTER);

            lblAttrCurr[i].setStyle(Widget.STYLE_HCENTER);
            lblAttrArrow[i].setStyle(Widget.STYLE_HCENTER);
            this.addChild(lblAttr[i], new Rectangle(cx, (lblAttr[i].getFont().getHeight() + 3) * i * 2 + cy,
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(200), lblAttr[i].getFont().getHeight() + 3));
            // Moving cy down one line puts the value labels under the name.
            cy += lblAttr[i].getFont().getHeight() + 3;

            this.addChild(lblAttrCurr[i],
                    new Rectangle(cx, (lblAttrCurr[i].getFont().getHeight() + 3) * i * 2 + cy, ResolutionHelper.sharedResolutionHelper()
                            .toScaledPixel(90), lblAttrCurr[i].getFont().getHeight() + 3));
            lblAttrArrow[i].setFtColor(0x00ff00);
            this.addChild(lblAttrArrow[i], new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(77) + cx, cy
                    - ResolutionHelper.sharedResolutionHelper().toScaledPixel(4) + (lblAttrArrow[i].getFont().getHeight() + 3) * i * 2, ResolutionHelper
                    .sharedResolutionHelper().toScaledPixel(45), lblAttrArrow[i].getFont().getHeight() + 8));
            this.addChild(lblAttrAdd[i], new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(105) + cx, (lblAttrAdd[i].getFont()
                    .getHeight() + 3)
                    * i * 2 + cy, ResolutionHelper.sharedResolutionHelper().toScaledPixel(100), lblAttrAdd[i].getFont().getHeight() + 3));
        }
    }
    /**
     * Clears earlier sprites, plays media 11, and loops frames tiechui1 to tiechui4 at 0.1 each
     * forever on a new sprite until animationRelease removes it.
     */
    private void animationUpgrading(){
    	animationRelease();
    	MediaManager.getInstance().playMedia(11);
        imgUpgrading = new JGSprite();
        imgUpgrading.setVisible(true);
    	sprites.addChild(imgUpgrading);
        JGActionAnimation animation = new JGActionAnimation();
        for(int i = 1; i < 5; i++){
        	animation.addFrame(JGSpriteFrame.create("tiechui"+i),0.1f);
        }
    	JGActionAnimate animate = new JGActionAnimate(animation);
    	JGAction actionUpgrading = new JGActionRepeatForever(new JGActionSequence(animate));
    	if(imgUpgrading != null) 
    		imgUpgrading.runAction(actionUpgrading);
        
    }
	/**
	 * Hides, detaches and releases both sprites and nulls the fields, so it may be called
	 * repeatedly and before any animation exists.
	 */
	private void animationRelease() {
		if(imgUpgrading != null){
			imgUpgrading.setVisible(false);
			sprites.removeChild(imgUpgrading);
			imgUpgrading.release();
			imgUpgrading = null;
		}
		if(result != null){
	    	result.setVisible(false);
	    	sprites.removeChild(result);
	        result.release();
	        result = null;
    	}
	}
	/**
	 * upLevel is the number of levels gained, 0 for a failure; values above 3 are capped and it
	 * must not be negative, since it indexes the four-entry sound table where gains 1 and 2 share
	 * a sound. Media 11 started by animationUpgrading is paused here.
	 */
	private void animationResult(int upLevel){
    	if(upLevel > 3){
    		upLevel = 3;
    	}
    	
    	animationRelease();
    	
    	MediaManager.getInstance().pauseMedia(11);
    	MediaManager.getInstance().playSound(new int[]{16,15,15,17}[upLevel], 0);
    	result = new JGSprite();
    	result.setVisible(true);
    	int timesT = 0;
    	// timesT is the player's level minus the item level, replaced by cap minus item level when
    	// the item's quality has a cap.
    	if(upgradeEquip != null){
	        timesT = ((Player) CommonData.player).level - upgradeEquip.level;

	        if (EQMAX[upgradeEquip.quanlity] != -1) {
	            timesT = (EQMAX[upgradeEquip.quanlity] != -1)?(EQMAX[upgradeEquip.quanlity] - upgradeEquip.level):timesT;
	        }
    	}
        // Integer division makes timesT / 10 > 1 need at least 20. Example: 25 gives 2, so any
        // gain of 1 or more shows cheng_gong; 19 gives 1, so equip_upgrad_result plus upLevel is
        // used.
        if(upgradeEquip != null && timesT/10 > 1){
        	if(upLevel >= 1){
        		result = com.talritia.loong.graphics.sprite.JGSprite.create(com.talritia.loong.graphics.sprite.JGSpriteFrame
                        .create("cheng_gong"));
        	}else{
        		result = com.talritia.loong.graphics.sprite.JGSprite.create(com.talritia.loong.graphics.sprite.JGSpriteFrame
                        .create("equip_upgrad_result"+upLevel));
        	}
        }else{
        	result = com.talritia.loong.graphics.sprite.JGSprite.create(com.talritia.loong.graphics.sprite.JGSpriteFrame
                    .create("equip_upgrad_result"+upLevel));
        }
    	sprites.addChild(result);
    	// A gain of 3 scales up from 0.01 to 1.5, then to 1.0, then hides; smaller results start
    	// transparent, go to alpha 254 then 255, then hide. Each second action starts from the
    	// first one's callback, so they run one after the other.
    	if(upLevel == 3){
    		JGActionSequence actionTransparent = new JGActionSequence(new JGActionShow(),new JGActionSpawn(new JGActionScaleTo(0.5f,1.0f,1.0f)),
    				new JGActionCallback(new  IActionCallback(){
                public void anctionCallback(JGNode target) {
                    result.setVisible(false);
                }}));
    		JGActionSequence actionTransparent1 = new JGActionSequence(new JGActionShow(),new JGActionSpawn(new JGActionScaleTo(0.3f,1.5f,1.5f)),
    				new JGActionCallback(new  IActionCallback(){
                public void anctionCallback(JGNode target) {
                    result.runAction(actionTransparent);
                }}));
    		result.setScale(0.01f);
    		result.setPosition(0, -10);
    		result.runAction(actionTransparent1);
    	}else{
    		JGActionSequence actionAlpha = new JGActionSequence(new JGActionShow(),new JGActionTransparentTo(0.5f,255), 
    				new JGActionCallback(new  IActionCallback(){
                public void anctionCallback(JGNode target) {
                    result.setVisible(false);
                }}));
    		JGActionSequence actionAlpha1 = new JGActionSequence(new JGActionShow(),new JGActionTransparentTo(0.5f,254), 
    				new JGActionCallback(new  IActionCallback(){
                public void anctionCallback(JGNode target) {
                    result.runAction(actionAlpha);
                }}));
    		result.setAlpha(0);
    		result.setPosition(0, -10);
    		result.runAction(actionAlpha1);
    	}
    }
	/**
	 * Count drawn after "+" in paintWidget.
	 */
	public int getCiShu() {
		return ciShu;
	}

	public void setCiShu(int ciShu) {
		this.ciShu = ciShu;
	}

	/**
	 * Whether paintWidget draws the "+ciShu" text; requestUpdateInfo resets it to false.
	 */
	public boolean isBolShowCiShu() {
		return bolShowCiShu;
	}

	public void setBolShowCiShu(boolean bolShowCiShu) {
		this.bolShowCiShu = bolShowCiShu;
	}

	
}

/*
 * Turns each packet from the server (a UWAPSegment) into changes to game state and the UI.
 * handleSegment rewinds the segment and sends error packets to the bug feedback screen, the
 * relogin flow or a dialog. Any other packet goes first to the registered IMessageHandler objects,
 * in the order they were registered. If none of them takes it, a switch on mainType picks a
 * handler for one area of the game, and that handler switches on subType. Each handler reads
 * fields in the order the server wrote them, so a read added, removed or reordered shifts every
 * later field. Results go into shared static state such as CommonData.player, the GameFunction
 * singletons and the static instances of open frames, and many branches close the pending "please
 * wait" message dialog once the answer is in.
 */
package com.galvoria.loong.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.alaoThird.gp.R;
import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.chlplugins.common.DefaultChannelPlugins;
import com.talritia.chlplugins.common.UserInfo;
import com.talritia.loong.function.RecallOldUser;
import com.talritia.loong.function.data.RecallOldUserData;
import com.talritia.loong.gamefunction.EverydayActivitySelectEscort;
import com.talritia.loong.gamefunction.FarmFunction;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HuntFateBag;
import com.talritia.loong.gamefunction.StageFunction;
import com.talritia.loong.gamefunction.TotalPlayerInfo;
import com.talritia.loong.gamefunction.data.ClimbTowerCurInfo;
import com.talritia.loong.gamefunction.data.ClimbTowerData;
import com.talritia.loong.gamefunction.data.ClimbTowerOccupiedInfo;
import com.talritia.loong.gamefunction.data.CompanionData;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.GameItemDownload;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.BugFeedBackActivity;
import com.talritia.loong.ui.activity.UpgradeActivity;
import com.talritia.loong.ui.frm.FrmActivity;
import com.talritia.loong.ui.frm.FrmActivityAddUpPay;
import com.talritia.loong.ui.frm.FrmActivityExchange;
import com.talritia.loong.ui.frm.FrmActivityLevel;
import com.talritia.loong.ui.frm.FrmActivityLogin;
import com.talritia.loong.ui.frm.FrmActivityPay;
import com.talritia.loong.ui.frm.FrmActivitySevenLogin;
import com.talritia.loong.ui.frm.FrmActivityUI;
import com.talritia.loong.ui.frm.FrmActivityWeek;
import com.talritia.loong.ui.frm.FrmGemStoneInlaid;
import com.talritia.loong.ui.frm.FrmGuildContribution;
import com.talritia.loong.ui.frm.FrmGuildInfo;
import com.talritia.loong.ui.frm.FrmGuildList;
import com.talritia.loong.ui.frm.FrmLuckyBoxKnapsackUI;
import com.talritia.loong.ui.frm.FrmRankingList;
import com.talritia.loong.ui.frm.FrmRecruitRefining;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.frm.data.ActivityData;
import com.talritia.loong.ui.frm.data.ActivityMainData;
import com.talritia.loong.ui.frm.data.ChargePrize;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.talritia.loong.ui.widget.ChatPanel;
import com.talritia.loong.ui.widget.EquipUpgradePanel;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.Battle;
import com.galvoria.loong.GetItem;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.Guide;
import com.galvoria.loong.common.data.GuideContent;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.StoneSync;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.common.data.TaskCondition;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.FortuneSign;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.tt360.Activity360;
import com.galvoria.newui.GridMenuItem;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.media.MediaManager;

/**
 * Every member is static, so the class holds no per-instance state. The dispatch tables are the
 * nested switches on mainType, then subType. Any subType a handler does not list is ignored
 * without reading the body.
 */
public class CommonProcessor {

    public static Hashtable itemTable = new Hashtable();

    public static final byte ATTACHMENT_NULL = 0;

    public static final byte ATTACHMENT_PROPS = 1;

    public static final byte ATTACHMENT_GOLD = 2;

    /**
     * handleSegment offers each non-error packet to these handlers before its own switch. Every
     * access synchronizes on the list itself, so handlers can be added or removed from another
     * thread without changing the list while a packet is being dispatched.
     */
    public static List<IMessageHandler> messageHandler = new ArrayList<>();

    /**
     * Adds a handler only if the list does not already contain it (by equals), so one handler
     * never sees the same packet twice. The order of registration is the order in which
     * handleSegment asks the handlers.
     */
    public static void registerMessageHandler(IMessageHandler handler) {
        synchronized (messageHandler) {
            if (!messageHandler.contains(handler)) {
                messageHandler.add(handler);
            }
        }
    }

    /**
     * Removing a handler that was never registered changes nothing. It takes the same lock as
     * handleSegment, so a removal waits until the current dispatch loop is done.
     */
    public static void unloadMessageHandler(IMessageHandler handler) {
        synchronized (messageHandler) {
            messageHandler.remove(handler);
        }
    }
    
    /**
     * 处理接收到的世界消息
     * 
     * @param segment
     */
    private static void handleChannelMsg(UWAPSegment segment) {
        // Only subType 1, a chat line, is handled. The reads follow the server's field order
        // exactly: sender, receiver, text, then the sender's profile fields.
        switch (segment.subType) {
        case 1:// 服务器通知聊天消息
            // 发送人ID
            int srcId = segment.readInt();

            // 发送人姓名
            String srcName = segment.readString();

            // 接受者ID
            int dstId = segment.readInt();

            // 接受者姓名
            String dstName = segment.readString();

            // 聊天内容
            String context = segment.readString();

            // The five reads from here to talkeeRestrict describe the sender for the chat display.
            // talkeeRestrict is read only to move past that byte to the guild name and job that
            // follow it.
            int infoId = segment.readInt();

            int infoLevel = segment.readInt();

            byte infoJobId = segment.readByte();

            byte infoVipLevel = segment.readByte();

            byte infoSex = segment.readByte();

            byte talkeeRestrict = segment.readByte();

            String guildName = segment.readString();

            String guildJob = segment.readString();
            
            // The two extra bytes exist only in the build flavor for which this CommonData check
            // is true. In every other build both values stay 0 and nothing more is read, so client
            // and server must agree on the flavor or the bytes are misread.
            byte lanZuan = 0;
            byte lanZuanLv = 0;
            if(CommonData.isTencentVersion()){
                lanZuan = segment.readByte();
                lanZuanLv = segment.readByte();
            }
            Chat.recvChatMsg(srcId, srcName, dstId, dstName, context, infoId,
                    infoLevel, infoSex, infoJobId, infoVipLevel, guildName, guildJob, lanZuan, lanZuanLv);
            break;
        }
    }
    
    private static void handleRefiningMsg(UWAPSegment segment) {
        switch (segment.subType) {
        case 2:
            // Refining data needs a logged-in player. Before login, the whole segment is parked in
            // CommonData.refiningDataSegment. The player loader in handleUserMessages subType 8
            // parses it once login is set, then clears the slot. Only the latest parked segment is
            // kept, because a second one overwrites the first.
            if (CommonData.player.login) {
                CommonData.parseRefiningData(segment);
            } else {
                CommonData.refiningDataSegment = segment;
            }
            break;
        }
    }

    /**
     * 处理登陆相关消息
     * 
     * @param segment
     */
    
    private  static void handleAccountMsg(UWAPSegment segment) {
        switch (segment.subType) {
        // -126 carries a notice text for the logo screen. The pending dialog is closed after the
        // notice is set.
        case -126:
            String msg = segment.readString();

            GameFunction.getLogo().setNotice(msg);
            CommonComponent.getUIPanel().clearMessageDialogue();
            break;
        case 49:
            // The account ids come from the packet header, not the body. They are stored before
            // any branch so that later requests, including those made by the relogin flow, carry
            // them.
            CommonData.account.talritiaId = segment.talritiaId;
            CommonData.account.sessionId = segment.sessionId;
            Log.i("LoginOk", "LoginOK JID[" + segment.talritiaId + "] SID[" + segment.sessionId + "]");
            TalkingDataHelper.getHelper().refreshTDAccount(segment.talritiaId, CommonData.account.name);
            TalkingDataHelper.getHelper().event_inotgame_loginok();
            
            // Function 92 is the relogin flow, which parses the rest of the body itself. Returning
            // here stops this method from reading the same fields a second time.
            if (GameFunction.getCurrentFunction().getFunctionId() == 92) {
                GameFunction.getRelogin().processAccountLoginResponse(segment);
                return;
            }

            // backNum 0 means the login succeeded, and key is then the login key. Any other value
            // means key holds text for the user, which is shown in an info dialog.
            byte backNum = segment.readByte();
            String key = segment.readString();
            if (backNum != 0) {
                CommonComponent.getUIPanel().clearMessageDialogue();
                MessageDialogue.openInfo("", key, null);
            }
            // The server id list is read in both outcomes because it follows key in the body.
            CommonData.loginBakForServerID = segment.readShorts();
            if (backNum == 0) {
                String un = (String) GlobalVar
                        .getGlobalString("LOGIN_USERNAME");
                String pd = (String) GlobalVar
                        .getGlobalString("LOGIN_PASSWORD");
                // Credentials are saved only when both stored globals are non-empty. An empty
                // username or password leaves any saved login as it was.
                if (!un.equals("") && !pd.equals("")) {
                    CommonData.saveLoginData(un, pd);
                }
                // The login key is stored before the server list request is sent, so the request
                // made from the logo function can use it.
                GameFunction.getLogo().setLoginKey(key);
                GameFunction.getLogo().initServerListRequest();
            }
            break;
        case 76:
            // 76 returns a payment id for the open recharge panel. RechargeUI.instance must
            // already exist when this arrives, because it is used without a null check.
            RechargeUI.instance.paymentId = segment.readString();
            CommonComponent.getUIPanel().clearMessageDialogue();
            RechargeUI.instance.openCharge();
            break;
        }
    }

    /**
     * 处理战斗相关消息
     * 
     * @param segment
     */
    private static void handleBattleMsg(UWAPSegment segment) {
        switch (segment.subType) {
        case 2:// 初始化战斗
            // All open UI is closed before the battle is built from the segment, so no frame stays
            // on top of the battle scene.
            CommonComponent.closeAllUI();

            Battle.initBattle(segment);

            break;
        case 7:
            // 7 sends the battle id straight back as request 49/8 and changes no local state.
            int battleId = segment.readInt();
            Utilities.sendRequest((byte) 49, (byte) 8, battleId);
            break;
        case 23:
            Battle.gotPrizeBattleLater(segment);
            break;
        case 24:
            // 24 carries battle dialogue. flag 0 starts it at once. flag 1 is the talk for a win:
            // while the battle function is current, or is the target of the loading function, the
            // segment is kept in Battle.talk4WinSegment instead of being started. Otherwise it
            // starts at once. Any other flag value is ignored.
            byte flag = segment.readByte();
            if (flag == 0) {
                Battle.initBattleTalk(segment);
                String strLog = Utilities.getLocalizeString(R.string.CommonProcessor_log0);
                Log.d("log", strLog);
            } else if (flag == 1) {
                if (GameFunction.getCurrentFunction() == GameFunction.getBattle()
                        || GameFunction.getLoading().getToFunction() == GameFunction.getBattle()) {
                    Log.d("log", "" + Battle.getBattleMovie().size() + " MovieAll size=" + Battle.battleMovieAll.size());
                    Battle.talk4WinSegment = segment;
                    String strLog = Utilities.getLocalizeString(R.string.CommonProcessor_log1);
                    Log.d("log", strLog + Battle.getBattleMovie().size() + " MovieAll size="
                            + Battle.battleMovieAll.size());
                } else {
                    Battle.initBattleTalk(segment);
                }
            }
            break;
        case 25:
            // The guide is built from the segment by loadGuile and queued in GuideUI. User subType
            // 39 does the same.
            Guide guide = loadGuile(segment);
            GuideUI.addGuide(guide);
            break;
        case 33:
            // 33 answers a request to open the normal stage UI and 39 the elite one. Each is
            // applied only if the matching stage function is still current, so a late answer after
            // the player has left is dropped and the dialog stays open.
            if (GameFunction.getCurrentFunction() == GameFunction.getStage()) {
                StageFunction.getStageCurr().processOpenInstanceUIResponse(
                        segment);
                CommonComponent.getUIPanel().clearMessageDialogue();
            }
            break;
        case 39:
            if (GameFunction.getCurrentFunction() == GameFunction.getEliteStage()) {
                StageFunction.getStageCurr()
                        .processOpenEliteInstUIResponse(segment);
                CommonComponent.getUIPanel().clearMessageDialogue();
            }
            break;
        case 22:
            // 22 reports a newly opened stage. openid goes into both the stage info and
            // openProgress, and the open animation plays. showIntro 1 stores openid as the stage
            // to introduce; any other value resets stageIntroId to 0.
            int openid = segment.readInt();
            byte showIntro = segment.readByte();
            CommonData.player.stageInfo.setNewProgress(openid);
            CommonData.player.openProgress = openid;
            GameFunction.getStageCurr().showOpenAnimate(openid);
            if (showIntro == 1) {
                CommonData.player.stageIntroId = openid;
            } else {
                CommonData.player.stageIntroId = 0;
            }
            break;
        case 41:
            // 41 syncs the elite stage states and the highest opened id, then refreshes the elite
            // stage view. 57 does the same for activity stages.
            short[] cstates = segment.readShorts();
            int copenid = segment.readInt();
            CommonData.player.eliteStageInfo.syncProgress(cstates, copenid);
            GameFunction.getEliteStage().refresh();
            break;
        case 37:
            // The fields arrive as exp, money, exp2, credit, but the array is built as exp, money,
            // credit, exp2. For example, reads of 10, 20, 30, 40 give {10, 20, 40, 30}.
            int bonusEx = segment.readInt();
            int bonusMoney = segment.readInt();
            int bonusEx2 = segment.readInt();
            int bonusCredit = segment.readInt();
            StageFunction.getStage().setStageClearBonus(
                    new int[] { bonusEx, bonusMoney, bonusCredit, bonusEx2 });
            break;
        case 43:
            // 43: a non-empty msg is shown in an info dialog and code is ignored. With an empty
            // msg, code -1 does nothing at all, and any other code closes the dialog and refreshes
            // the elite stage UI at index 0. 59 follows the same rules for activity stages.
            byte code = segment.readByte();
            String msg = segment.readString();
            if (!msg.equals("")) {
                CommonComponent.getUIPanel().clearMessageDialogue();
                MessageDialogue.openInfo("", msg, null);
            } else {
                if (code != -1) {
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    GameFunction.getEliteStage().refreshEliteStageUI(0);
                }
            }
            break;
        case 44:
            // 44 lists newly unlocked function ids. Each one is opened in GameFunction. If the
            // grid menu has an item for it, the item is made visible and flagged as new. The menu
            // is refreshed once after the loop, and only if at least one item changed.
            int[] newfuncs = segment.readInts();
            GameFunction.getStage().setNewFunction(newfuncs);
            boolean needRefresh = false;
            for (int f : newfuncs) {
                GameFunction.openFunction(f);
                GridMenuItem menuItem = CommonComponent.getUIPanel().gridMenu
                        .findMenuItemByFuncId(f);
                if (menuItem != null) {
                    menuItem.setVisible(true);

                    menuItem.setFirstActived(true);

                    needRefresh = true;
                }
            }
            if (needRefresh) 
                CommonComponent.getUIPanel().gridMenu.refresh();
            
            break;
        case 45:
            // 45 sends three parallel arrays about new companions, in this order. They go to the
            // home function when it is current and to the stage function otherwise.
            int[] companionpid = segment.readInts();
            int[] companionportid = segment.readInts();
            String[] companionname = segment.readStrings();
            if (GameFunction.getCurrentFunction() == GameFunction.getHome()) {
                GameFunction.getHome().setNewCompanion(companionpid);
                GameFunction.getHome().setNewCompPortId(companionportid);
                GameFunction.getHome().setNewCompName(companionname);
            } else {
                GameFunction.getStage().setNewCompanion(companionpid);
                GameFunction.getStage().setNewCompPortId(companionportid);
                GameFunction.getStage().setNewCompName(companionname);
            }
            break;
        case 53:
            // 53 closes the pending dialog and then shows a chat message by its id.
            CommonComponent.getUIPanel().clearMessageDialogue();
            int sid = segment.readInt();
            ChatPanel.showMsg(sid);
            break;
        case 55:
            // 55, 57 and 59 mirror 33, 41 and 43 for activity stages, with the same rule that a
            // reply is applied only while the activity stage function is current.
            if (GameFunction.getCurrentFunction() == GameFunction.getStageActivity()) {
                GameFunction.getStageActivity().processOpenActivityStageResponse(segment);
                CommonComponent.getUIPanel().clearMessageDialogue();
            }
            break;
        case 57:
            short[] astates = segment.readShorts();
            int aopenid = segment.readInt();
            CommonData.player.activityStageInfo.syncProgress(astates, aopenid);
            GameFunction.getStageActivity().refresh();
            break;
        case 59:
            byte acode = segment.readByte();
            String amsg = segment.readString();
            if (!amsg.equals("")) {
                CommonComponent.getUIPanel().clearMessageDialogue();
                MessageDialogue.openInfo("", amsg, null);
            } else {
                if (acode != -1) {
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    GameFunction.getStageActivity().refreshActivityStageUI(0);
                }
            }
            break;
        case 63:// 跳过战斗
            // 63: skipCode 1 with a non-empty message means the skip was refused. The message is
            // shown and the skip button is enabled again. Any other combination leaves the battle,
            // and if the player's VIP level is below the level needed to skip battles, a spend of
            // 2 currency units is recorded with the analytics helper.
            byte skipCode = segment.readByte();
            String skipMess = segment.readString();
            if(skipCode  == 1 && !"".equals(skipMess)){
                CommonComponent.getUIPanel().clearMessageDialogue();
                MessageDialogue.openInfo("", skipMess, null);
                GameFunction.getBattle().setBtnTiaoguoEnable(true);
            }else
            {
                GameFunction.getBattle().exitBattle();
                VIPLevelInfo vli = CommonData.getPlayerVipInfo(CommonData.VIP_ID_BATTKE_SKIP,true);
                if(CommonData.player.vipLevel < vli.getVipLevel()){
                    TalkingDataHelper.getHelper().consume("跳过战斗-2天币", 2);
                }
            }
            break;
        }
    }

    private  static Guide loadGuile(UWAPSegment segment) {
        // Reads a fire type and a progress id as ints, then a short count, then that many byte
        // blocks. Each block is parsed as one GuideContent and appended in order. A count of 0
        // gives a guide with no content.
        Guide b = new Guide();
        b.setFireType(segment.readInt());
        b.setProgressId(segment.readInt());
        int size = segment.readShort();
        for (int i = 0; i < size; i++) {
            GuideContent gc = new GuideContent();
            gc.load(new DataInputStream(new ByteArrayInputStream(segment
                    .readBytes())));
            b.addContent(gc);
        }
        return b;
    }

    /**
     * Entry point for every received segment. Error packets never reach the registered handlers or
     * the mainType switch.
     */
    public static void handleSegment(UWAPSegment segment) {
        // Every path below reads fields in order from the start of the body, so the read position
        // is reset before the first read.
        segment.reset();
        if (segment.isErrorPacket()) {
            // An error packet carries the main type and sub type of the failed request, then the
            // message text. The two types are only printed.
            int mt = segment.readByte();
            int st = segment.readByte();
            System.out.println("Error Type[]: " + mt + "." + st + " , " + segment.serial);
            String msg = segment.readString();// 错误消息
            Log.d("下发信息", msg);
            // Errors go to the first of three targets that applies: the bug feedback screen if it
            // is at the top of the task stack, then the relogin flow (function 92), then a dialog.
            boolean isTopActivity = isTopActivity("BugFeedBackActivity",BugFeedBackActivity.instance);
            if(isTopActivity ){
                // 这里失败是对于bugFeedback自己的回调处理
                BugFeedBackActivity.instance.sucess = -1;  
                Message alertmsg = BugFeedBackActivity.instance.handler.obtainMessage();
                alertmsg.what = -1;
                BugFeedBackActivity.instance.handler.sendMessage(alertmsg);
                Log.d("sucess", String.valueOf(BugFeedBackActivity.instance.sucess));
            }else if (GameFunction.getCurrentFunction().getFunctionId() == 92) {
                GameFunction.getRelogin().processError(msg);
            } else {
                // 弹出提示框
                CommonComponent.getUIPanel().clearMessageDialogue();
                // An empty message shows nothing and rolls the loading function back at once. A
                // non-empty message shows an OK dialog, and only while loading is the current
                // function does pressing its button also roll back.
                if (msg.equals("")) {
                    GameFunction.getLoading().rollback();
                } else {
                    MessageDialogue md = new MessageDialogue("msg_error", msg,
                            true, MessageDialogue.MSG_BUTTON_OK, null);
                    md.adjustPosition();
                    CommonComponent.getUIPanel().pushMessageDialog(md);
                    if (GameFunction.getCurrentFunction() == GameFunction
                            .getLoading()) {
                        md.setButtonHandler(new MsgButtonHandler() {
                            public void buttonPressed(int button) {
                                GameFunction.getLoading().rollback();
                            }
                        });
                    }
                }
            }
        } else {
            // processed ends up holding the answer of the last handler asked. The first handler to
            // return true stops the loop and skips the built-in switch; false lets the next
            // handler try.
            boolean processed = false;
            synchronized (messageHandler) {
                for (IMessageHandler handler : messageHandler) {
                    processed = handler.handleSegment(segment);
                    if (processed) {
                        break;
                    }
                }
            }

            if (!processed) {
                // A mainType that is missing here, and that no registered handler accepted, is
                // dropped without any reads.
                switch (segment.mainType) {
                case 16:
                    handleAccountMsg(segment);
                    break;
                case 48:
                    handleUserMessages(segment);
                    break;
                case 56:
                    handleGameItemMsg(segment);
                    break;
                case 49:
                    handleBattleMsg(segment);
                    break;
                case 17:
                    handleIPD(segment);
                    break;
                case -1:
                    // -1/-2 forces a relogin. If function 90 is current, loading is redirected to
                    // the relogin function; otherwise the game switches straight to relogin,
                    // function 92.
                    if(segment.subType == -2) {
                        if (GameFunction.getCurrentFunction().getFunctionId() == 90) {
                            GameFunction.getLoading().setToFunction(GameFunction.getRelogin());
                        } else {
                            GameFunction.switchToFunction(92);
                        }
                    }
                    break;
                case 58:
                    handleTradeMessage(segment);
                    break;
                case 88:
                    handleGemstone(segment);
                    break;
                case 90:
                    handleTower(segment);
                    break;
                case 87:
                    handleVotoMessage(segment);
                    break;
                case 85:
                    handleFriendMessage(segment);
                    break;
                case 124:
                    handleActivityMainMessage(segment);
                    break;
                case 122:
                    handleGuildMessage(segment);
                    break;
                case 123:
                    handleRefiningMsg(segment);
                    break;
                case 55:
                    handleChannelMsg(segment);
                    break;
                case 80:
                    handleGuildBattleMessage(segment);
                    break;
                case 62:
                    handleChargedart(segment);
                    break;
                case 51:
                    handleHuntfateMessage(segment);
                    break;
                case 52:
                    handleTaskMessage(segment);
                    break;
                case 53:
                    handleEquipmentMessage(segment);
                    break;
                case 50:
                    handleFincaMessage(segment);
                    break;
                case 93:
                    handleFunc(segment);
                    break;
                case 95:
                    handleBossBattle(segment);
                    break;
                case 127:
                    handleBugMsg(segment);
                    break;
                case 96:
                    handleWeek(segment);
                    break;
                case 81:
                    GameFunction.getAdventure().handleMessage(segment);
                    break;
                }
            }
        }
    }
    
    public static void handleWeek(UWAPSegment segment){
        switch(segment.subType){
            case 2:
                // The week frame replaces the main activity frame. FrmActivity.instance must be
                // non-null here; it is closed and cleared before the week frame parses the
                // segment.
                FrmActivity.instance.close();
                FrmActivity.instance = null;
                FrmActivityWeek week = new FrmActivityWeek();
                week.handleSegment(segment);
                break;
        }
    }
    
    public static void handleFunc(UWAPSegment segment){
        switch(segment.subType){
            case 2:
                byte isCanReChallenge = segment.readByte();           
                break;
        }
    }
    
    
    public static void handleBossBattle(UWAPSegment segment){
        switch(segment.subType){
            case 1:
                byte bisopenScrollBar = segment.readByte();
                
                long count = segment.readLong();
                
                
                int copenid = segment.readInt();
                
            break;
        }
    }
    
    public static void handleTower(UWAPSegment segment) {
        switch (segment.subType) {
        // 2 loads the whole tower. The stored floor list is cleared first so that it is rebuilt
        // only from this packet. A non-zero isopenFunc reads nothing more, and the tower stays
        // empty and not prepared.
        case 2:
            {
                byte isopenFunc = segment.readByte();
                GameFunction.getClimTowerFunction().clearTowerTotalData();
                if(isopenFunc == (byte)0){
                    short culPosId = -1;
                    boolean findCulPosId = false;
                    boolean isCulPosIdHasCDTime = false;
                    short size = segment.readShort();
                    // Each floor block is parsed and stored. The floor with state 0 is the current
                    // one: its id becomes culPosId and its raid cooldown is stored.
                    for (int i = 0; i < size; i++) {
                        byte[] data = segment.readBytes();
                        if (data != null) {
                            ClimbTowerData tower = new ClimbTowerData();
                            tower.load(new DataInputStream(new ByteArrayInputStream(data)));
                            GameFunction.getClimTowerFunction().loadTowerTotalData(tower,size);
                            if(tower.getState() == 0){
                                culPosId = tower.getId();
                                findCulPosId = true;
                                GameFunction.getClimTowerFunction().setRaidsTime(tower.getRaidsCdTime());
                                if(tower.getRaidsCdTime() > 0){
                                    isCulPosIdHasCDTime = true;
                                }
                            }
                            if(findCulPosId == true){
                                // For the floor right after the current one (id culPosId + 1),
                                // state 2 maps to raid state 3, state 3 to raid state 1, and
                                // anything else to 0. The raid state is set only if the current
                                // floor has no cooldown. While the climb UI is open (value 2), an
                                // existing raid state of 2 is kept.
                                if(tower.getId() == (culPosId+1)){
                                    byte state = tower.getState();
                                    byte raidsstate = 0;
                                    if(state == (byte)2){
                                        raidsstate = 3;
                                    }else if(state == (byte)3){
                                        raidsstate = 1;
                                    }
                                    if(isCulPosIdHasCDTime == false){
                                        if(GameFunction.getClimTowerFunction().getIsOpenClimbUI() == 2){
                                            if(GameFunction.getClimTowerFunction().getRaidsState() != 2){
                                                GameFunction.getClimTowerFunction().setRaidsState(raidsstate);
                                            }
                                        }else{
                                            GameFunction.getClimTowerFunction().setRaidsState(raidsstate);
                                        }
                                    }
                                }
                            }
                            // A floor with a positive raid cooldown forces raid state 2 and marks
                            // the raid as over and not first. For that floor this runs after the
                            // step above, so it overrides the state mapping.
                            if(tower.getRaidsCdTime() > 0){
                                byte state = (byte)2;
                                GameFunction.getClimTowerFunction().setIsRaidsOver(true);
                                GameFunction.getClimTowerFunction().setRaidsTime(tower.getRaidsCdTime());
                                GameFunction.getClimTowerFunction().setRaidsState(state);
                                GameFunction.getClimTowerFunction().setIsFirstRaids(false);
                            }
                        }
                    }
                    // The summary of the current floor follows the floor list in the body, so it
                    // can only be loaded after the loop.
                    ClimbTowerCurInfo curInfo = new ClimbTowerCurInfo();
                    curInfo.load(segment);
                    GameFunction.getClimTowerFunction().setCurTowerData(curInfo);
                    GameFunction.getClimTowerFunction().setAddRaidsCurr(curInfo.getAddRaidsCurrecy());
                    GameFunction.getClimTowerFunction().setTowerlightCount(curInfo.getTowerLightCount());
                    if(isopenFunc == (byte)1){
                        MessageDialogue msgDialogue = new MessageDialogue("",
                                Utilities.getLocalizeString(R.string.GuildInfo_Unopened), true, MessageDialogue.MSG_BUTTON_OK, null);
                        msgDialogue.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                    }else{
                        // If no floor had state 0, culPosId falls back to size, the number of
                        // floors. For example, 30 floors with none at state 0 select id 30.
                        if(culPosId == -1){
                            culPosId = size;
                        }
                        // Selecting the floor, reversing the stored list and refreshing happen
                        // only if a floor with id culPosId exists. The UI steps run only while the
                        // climb UI is open (2), and the full refresh and scroll are skipped while
                        // raid state is 2.
                        if(GameFunction.getClimTowerFunction().getCurTowerData(culPosId) != null){
                            GameFunction.getClimTowerFunction().setCurTowerId(culPosId);
                            GameFunction.getClimTowerFunction().reverseTotalData();
                            if(GameFunction.getClimTowerFunction().getIsOpenClimbUI() == 2){
                                ClimbTowerData data = GameFunction.getClimTowerFunction().getCurTowerData(culPosId);
                                GameFunction.getClimTowerFunction().refreshScrollCurOffset();
                                GameFunction.getClimTowerFunction().refreshCurInfoUI(data);
                                if(GameFunction.getClimTowerFunction().getRaidsState() != 2){
                                    GameFunction.getClimTowerFunction().refreshUI();
                                    GameFunction.getClimTowerFunction().refreshScrollToBattle(culPosId);
                                }
                            }
                        }
                    }
                    // The tower is marked prepared even when no matching current floor was found.
                    GameFunction.getClimTowerFunction().setPrepared(true);
                }
                break;
            }
        case 4:
            // This subType has two body layouts, and local battle state chooses which one to read,
            // not a field in the packet. After a won tower battle (result 1) or with battle state
            // 2, a full floor list follows, then raid currency and light count. After result 2, a
            // single floor block follows. The local state must match what the server sent.
            if((GameFunction.getClimTowerFunction().getTowerBattleResult() == 1) 
                    || (GameFunction.getClimTowerFunction().getBattleState() == 2)){
                // 如果是战斗结束后服务器会下发广播
                short culId = 0;
                short size = segment.readShort();
                for (int i = 0; i < size; i++) {
                    byte[] data = segment.readBytes();
                    if (data != null) {
                        ClimbTowerData tower = new ClimbTowerData();
                        tower.load(new DataInputStream(new ByteArrayInputStream(data)));
                        GameFunction.getClimTowerFunction().updateTowerData(tower);
                        // culId stays 0 if no floor in the list has state 0. The current floor is
                        // then selected only if a floor with id 0 exists.
                        if(tower.getState() == 0){
                            culId = tower.getId();
                            GameFunction.getClimTowerFunction().setRaidsTime(tower.getRaidsCdTime());
                        }
                        GameFunction.getClimTowerFunction().refreshScrollToBattle(tower.getId());
                    }
                }
                short addRaidsCurrecy = segment.readShort();
                GameFunction.getClimTowerFunction().setAddRaidsCurr(addRaidsCurrecy);
                byte towerlightCount = segment.readByte();
                GameFunction.getClimTowerFunction().setTowerlightCount(towerlightCount);
                if(GameFunction.getClimTowerFunction().getCurTowerData(culId) != null){
                    GameFunction.getClimTowerFunction().setCurTowerId(culId);
                    ClimbTowerData data = GameFunction.getClimTowerFunction().getCurTowerData(culId);
                    GameFunction.getClimTowerFunction().refreshCurInfoUI(data);
                    GameFunction.getClimTowerFunction().refreshUI();
                }
            }else if((GameFunction.getClimTowerFunction().getTowerBattleResult() == 2)
                    || (GameFunction.getClimTowerFunction().getBattleState() == 2)){
                // 只更新单个塔层的数据
                byte[] data = segment.readBytes();
                if (data != null) {
                    ClimbTowerData tower = new ClimbTowerData();
                    tower.load(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getClimTowerFunction().updateTowerData(tower);
                    GameFunction.getClimTowerFunction().refreshScrollToBattle(tower.getId());
                    if(GameFunction.getClimTowerFunction().getCurTowerData(tower.getId()) != null){
                        GameFunction.getClimTowerFunction().setCurTowerId(tower.getId());
                        ClimbTowerData data1 = GameFunction.getClimTowerFunction().getCurTowerData(tower.getId());
                        GameFunction.getClimTowerFunction().refreshCurInfoUI(data1);
                        GameFunction.getClimTowerFunction().refreshUI();
                    }
                }
            }
            // 无论刷新的时那种方案 都要执行 
            GameFunction.getClimTowerFunction().refreshScrollCom();
            break;
        case 6:
            {
                // 6: raidsState 0 starts a raid as the first one, marks it over and sets raid
                // state 2. The raid currency is stored whatever the result.
                byte raidsState = segment.readByte();
                short addTowerCurr = segment.readShort();
                GameFunction.getClimTowerFunction().setAddRaidsCurr(addTowerCurr);
                if(raidsState == (byte)0){
                    GameFunction.getClimTowerFunction().setIsFirstRaids(true);
                    GameFunction.getClimTowerFunction().setIsRaidsOver(true);
                    GameFunction.getClimTowerFunction().setRaidsState((byte)2);
                    GameFunction.getClimTowerFunction().refreshUI();
                }
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }
        case 8:
            {
                // 8: result 0 means the raid was cancelled: the cancel UI is refreshed and raid
                // state becomes 3. 22 does the same without closing the dialog.
                byte result1 = segment.readByte();
                if(result1 == (byte)0){
                    GameFunction.getClimTowerFunction().refreshCancelRaidsUI();
                    GameFunction.getClimTowerFunction().setRaidsState((byte)3);
                    GameFunction.getClimTowerFunction().setIsRaidsOver(true);
                    GameFunction.getClimTowerFunction().refreshUI();
                    
                }
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }
        case 10:
            {
                // 10: result 0 resets the raid timer and sets raid state 1. 18 does the same and
                // also refreshes the main tower UI.
                byte result2 = segment.readByte();
                if(result2 == (byte)0){
                    GameFunction.getClimTowerFunction().resetRaidsTime();
                    GameFunction.getClimTowerFunction().setRaidsState((byte)1);
                    GameFunction.getClimTowerFunction().refreshCancelRaidsUI();
                }
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }
        case 12:
            {
                short result3;
                CommonComponent.getUIPanel().clearMessageDialogue();
                // 12 answers an occupy request: a result short, then the target floor id. towerId
                // is a final copy because the button handler below captures it.
                result3 = segment.readShort();
                final short occNextId;
                occNextId = segment.readShort();
                final short towerId = occNextId;
                // A result of 0 enters battle (function 2) with a return to function 88, but only
                // while the local occupy state is 1. Any other result asks for confirmation;
                // pressing OK shows a wait message and sends request 90/11 with the floor id and
                // flag 1.
                if(result3 == 0){
                    if(GameFunction.getClimTowerFunction().getOccState() == (byte)1){
                        GameFunction.switchToFunction(2);
                        GameFunction.getBattle().setReturnFunction(88);
                    }
                }else{
                    MessageDialogue msgDialogue = new MessageDialogue("",
                            Utilities.getLocalizeString(R.string.ClimbTower_leavetip), true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
                    msgDialogue.adjustPosition();

                    msgDialogue.setButtonHandler(new MsgButtonHandler() {
                        public void buttonPressed(int button) {
                            if (button == MessageDialogue.MSG_BUTTON_OK) {
                                MessageDialogue.openSystemMsg(
                                        "",
                                        Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),
                                        null);
                                Utilities.sendRequest((byte) 90, (byte) 11, towerId, (byte)1);
                            }
                        }
                    });
                    
                    CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                }
                break;
            }
        case 14:
            {
                byte[] data;
                data = segment.readBytes();
                // 14 stores the occupation info. Its UI is refreshed only while the climb UI is
                // open (2).
                if (data != null) {
                    ClimbTowerOccupiedInfo info = new ClimbTowerOccupiedInfo();
                    info.load(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getClimTowerFunction().setOccData(info);
                    if(GameFunction.getClimTowerFunction().getIsOpenClimbUI() == 2){
                        GameFunction.getClimTowerFunction().refreshOccDataUI(info);
                    }
                }
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }
        case 18:
            {
                byte result4 = segment.readByte();
                if(result4 == (byte)0){
                    GameFunction.getClimTowerFunction().resetRaidsTime();
                    GameFunction.getClimTowerFunction().setRaidsState((byte)1);
                    GameFunction.getClimTowerFunction().refreshUI();
                    GameFunction.getClimTowerFunction().refreshCancelRaidsUI();
                }
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }
        case 21:
            {
                // 21: each block holds a floor id (short) and an occupy state (byte) and is read
                // from its own stream, so a short block loses only that entry. Blocks are taken
                // from the segment even when the climb UI is closed, which keeps the count and the
                // blocks in step.
                short size = segment.readShort();
                byte[] data;
                for (int i = 0; i < size; i++) {
                    data = segment.readBytes();
                    DataInputStream dis;
                    dis = new DataInputStream(new ByteArrayInputStream(data));
                    try {
                        short id = dis.readShort();
                        byte occstate = dis.readByte();
                        if(GameFunction.getClimTowerFunction().getIsOpenClimbUI() == 2){
                            GameFunction.getClimTowerFunction().refreshTowerOccState(id,occstate);
                            GameFunction.getClimTowerFunction().refreshScrollComOcc(id);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        case 22:
            {
                byte result5 = segment.readByte();
                if(result5 == (byte)0){
                    // Unlike 8, this path leaves the pending dialog open.
                    GameFunction.getClimTowerFunction().setRaidsState((byte)3);
                    GameFunction.getClimTowerFunction().setIsRaidsOver(true);
                    GameFunction.getClimTowerFunction().refreshUI();
                    GameFunction.getClimTowerFunction().refreshCancelRaidsUI();
                }
                break;
            }
        }
    }
    
    public static void handleGemstone(UWAPSegment segment) {
        switch (segment.subType) {
        case 1:
            // 1 carries the full gem bag, not a change list. Both the open inlay frame's bag view
            // and the player's bag are emptied before reloading, and null blocks are skipped. The
            // inlay frame may be closed at any time, hence the null checks around it.
            short size = segment.readShort();

            // 随时有可能是空
            if (FrmGemStoneInlaid.instance != null) {
                FrmGemStoneInlaid.instance.clearStoneBagData();
            }

            CommonData.player.gemstoneBag.clear();

            for (int i = 0; i < size; i++) {
                byte[] data = segment.readBytes();
                if (data != null) {
                    GameItem gi = new GameItem();
                    gi.load(new DataInputStream(new ByteArrayInputStream(data)));
                    CommonData.player.addGemBag(gi);
                }
            }

            if (FrmGemStoneInlaid.instance != null) {
                FrmGemStoneInlaid.instance.refreshBagUI();
            }

            break;

        case 2:
            // 2 replaces the whole stone sync list in the same way, then refreshes the inlay frame
            // if it is open.
            short syncsize = segment.readShort();

            CommonData.player.stonesync.clear();

            for (int j = 0; j < syncsize; j++) {
                byte[] data = segment.readBytes();
                if (data != null) {
                    StoneSync sync = new StoneSync();
                    sync.loadStoneSync(new DataInputStream(
                            new ByteArrayInputStream(data)));
                    CommonData.player.stonesync.add(sync);
                }
            }
            if (FrmGemStoneInlaid.instance != null) {
                FrmGemStoneInlaid.instance.refresh();
                FrmGemStoneInlaid.instance.refreshSync();
            }
            break;
            
        case 20:
            {
                // 20 opens the gem seek UI. A fixed header comes first, then gemSize items, then
                // one current item. isRevealer 0 adds a block of rates and costs and sets UI state
                // 2. Any other value reads no such block and sets state 1.
                byte isAddSeekFunc = segment.readByte();
                byte isOpenFunc = segment.readByte();
                short gemSeekTimes = segment.readShort();
                short[] base = segment.readShorts();
                byte isRevealer = segment.readByte();
                GameFunction.getGemSeekFunction().setPrepared(true);
                
                GameFunction.getGemSeekFunction().updateOpenUIDate(gemSeekTimes, isRevealer, isAddSeekFunc);
                GameFunction.getGemSeekFunction().updateGearData(base);
                short gemSize = segment.readShort();
                byte[] itemData = null;
                for (int i = 0; i < gemSize; i++) {
                    itemData = segment.readBytes();
                    GameItem gemGameItem = new GameItem();
                    gemGameItem.load(new DataInputStream(new ByteArrayInputStream(itemData)));
                    GameFunction.getGemSeekFunction().addGemGameItem(gemGameItem);
                }
                itemData = segment.readBytes();
                GameItem currGemGameItem = new GameItem();
                currGemGameItem.load(new DataInputStream(new ByteArrayInputStream(itemData)));
                GameFunction.getGemSeekFunction().setCurrGemGameItem(currGemGameItem);
                
                if(isRevealer == 0){
                    short currate = segment.readShort();
                    short nextrate = segment.readShort();
                    short success = segment.readShort();
                    byte lockstate = segment.readByte();
                    short gemKind = segment.readShort();
                    short gemCount = segment.readShort();
                    int rateNeedCurrCount = segment.readInt();
                    int lockRateNeedCurrCount = segment.readInt();
                    GameFunction.getGemSeekFunction().setOpenUIState((byte)2);
                    GameFunction.getGemSeekFunction().updateData(currate, nextrate, success, lockstate, gemKind, gemCount,rateNeedCurrCount,lockRateNeedCurrCount);
                }else{
                    GameFunction.getGemSeekFunction().setOpenUIState((byte)1);
                }
                 
                // isOpenFunc 1 shows the "not opened" dialog instead of refreshing. The data above
                // has already been stored either way.
                if(isOpenFunc == (byte)1)
                {
                    MessageDialogue msgDialogue = new MessageDialogue("",
                            Utilities.getLocalizeString(R.string.GuildInfo_Unopened), true, MessageDialogue.MSG_BUTTON_OK, null);
                    msgDialogue.adjustPosition();
                    CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
                }
                else{
                    GameFunction.getGemSeekFunction().refreshUI();
                }
                break;
            }
        case 22:
            {
                // 22 sends the same rate block as 20, except that the lock state is not sent and 1
                // is passed in its place. The current item follows the two ints.
                short currate = segment.readShort();
                short nextrate = segment.readShort();
                short success = segment.readShort();
                short gemKind = segment.readShort();
                short gemCount = segment.readShort();
                int rateNeedCurrCount = segment.readInt();
                int lockRateNeedCurrCount = segment.readInt();
                byte[] itemData = null;
                itemData = segment.readBytes();
                GameItem currGemGameItem = new GameItem();
                currGemGameItem.load(new DataInputStream(new ByteArrayInputStream(itemData)));
                GameFunction.getGemSeekFunction().setOpenUIState((byte)2);
                GameFunction.getGemSeekFunction().updateData(currate, nextrate, success, (byte)1, gemKind, gemCount,rateNeedCurrCount,lockRateNeedCurrCount);
                GameFunction.getGemSeekFunction().setCurrGemGameItem(currGemGameItem);
                GameFunction.getGemSeekFunction().refreshUI();
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }
        case 24:
            {
                byte result = segment.readByte();
                // The fields arrive with currDouble last, but it is passed before nextDouble, so
                // keep the order of this call as it is when changing the reads.
                short successRate = segment.readShort();
                short nextDouble = segment.readShort();
                int nextRateNeedCurrCount = segment.readInt();
                int lockCurrCount = segment.readInt();
                short gemCount = segment.readShort();
                short currDouble = segment.readShort();
                GameFunction.getGemSeekFunction().updateDoubleData(result, successRate, currDouble, nextDouble,
                        nextRateNeedCurrCount, lockCurrCount, gemCount);
                GameFunction.getGemSeekFunction().refreshUI();
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }
        case 26:
            {
                // 26: result 0 starts the harvest animation. Any result closes the dialog first.
                byte result2 = segment.readByte();
                CommonComponent.getUIPanel().clearMessageDialogue();
                if(result2 == 0){
                    GameFunction.getGemSeekFunction().initHarverstMovie();
                }
                break;
            }
        case 28:
            {
                byte result2 = segment.readByte();
                CommonComponent.getUIPanel().clearMessageDialogue();
                // 28: on success, request 88/29 is sent before the local cornucopia data is
                // updated.
                if(result2 == 0){
                    Utilities.sendRequest((byte) 88, (byte) 29);
                    GameFunction.getGemSeekFunction().updateCornucopiaData();
                }
                break;
            }
        case 31:
            {
                short gemSeekTimes = segment.readShort();
                int showAddSeek = segment.readInt();
                GameFunction.getGemSeekFunction().updateAddSeekData(gemSeekTimes, showAddSeek);
                CommonComponent.getUIPanel().clearMessageDialogue();
                break;
            }
        }
    }

    public static void handleVotoMessage(UWAPSegment segment) {
        switch (segment.subType) {
        case 1:
            // 1 stores a button state for the activity in CommonData.btnState_360. 3 stores the
            // vote count and one state byte per prize, then initialises the activity instance,
            // which reads them. 5 passes a claim result to that instance.
            byte state = segment.readByte();
            CommonData.btnState_360 = state;

            break;
        case 3:
            int count = segment.readInt();
            byte[] state1 = segment.readBytes();

            CommonData.voteCount = count;

            CommonData.prizeState_360 = state1;

            Activity360.getActivity360Instance().init();
            CommonComponent.getUIPanel().clearMessageDialogue();
            break;
        case 5:
            byte result = segment.readByte();
            Activity360.getActivity360Instance().refreshPrizeBtn(result);
            CommonComponent.getUIPanel().clearMessageDialogue();
            break;
        }
    }

    public static void handleFriendMessage(UWAPSegment segment) {
        switch (segment.subType) {
        case 2:
            // 2 hands the whole segment to Friends to parse the friend list.
            Friends.parseShowFriendSegment(segment);
            break;

        case 4:
            // 4: only result 0 is passed on to Friends. Any other value just closes the dialog.
            byte refresbtn = segment.readByte();
            CommonComponent.getUIPanel().clearMessageDialogue();
            if (refresbtn == 0) {
                Friends.processAddResponse(refresbtn);
            }
            break;
        case 9:
            Friends.processPlayerOnlineNotify(segment);
            break;
        case 17:
            // 17: the leading byte is read and dropped to reach the pk fields, which are kept in
            // CommonData for later display.
            segment.readByte();
            int pkid = segment.readInt();
            byte pkstate = segment.readByte();
            String loseName = segment.readString();

            CommonData.playerPkId = pkid;
            CommonData.playerPkBtnState = pkstate;
            CommonData.playerPkLoseName = loseName;

            break;
        case 19:
            // 19 answers an ignore request for CommonData.ignoreFriendName. -2 asks for
            // confirmation, and OK sends 85/18 with CommonData.ingoreFriendId and flag 1. A
            // positive value shows a notice that the name is now ignored. 0 and other negative
            // values only close the dialog.
            int ignoreresult = segment.readInt();
            CommonComponent.getUIPanel().clearMessageDialogue();
            if (ignoreresult == -2) {
                String msg = CommonData.ignoreFriendName + Utilities.getLocalizeString(R.string.Friends_pingbiconfilm);
                final MessageDialogue md = MessageDialogue.openConfirm("", msg, null);
                md.setButtonHandler(new MsgButtonHandler() {
                    public void buttonPressed(int button) {
                        if (button == MessageDialogue.MSG_BUTTON_OK) {
                            MessageDialogue.openSystemMsg(
                                    "",
                                    Utilities.getLocalizeString(R.string.StageFunction_loading),
                                    null);
                            Utilities.sendRequest((byte) 85, (byte) 18, CommonData.ingoreFriendId,
                                    (byte) 1);
                        }
                    }
                });

            } else if (ignoreresult > 0) {
                MessageDialogue msg = new MessageDialogue(Utilities.getLocalizeString(R.string.General_sys), Utilities.getLocalizeString(R.string.CommonProcessor_ignorename, CommonData.ignoreFriendName), true,
                        MessageDialogue.MSG_BUTTON_OK, null);
                msg.adjustPosition();

                CommonComponent.getUIPanel().pushMessageDialog(msg);
            }
            break;
        case 37:
            CommonData.showFriendCount = segment.readInt();
            break;
        }
    }
    
    public static void handleGuildBattleMessage(UWAPSegment segment){
        switch(segment.subType){
        case 2:
            // guildType 0 selects the guild war function and any other value the stride war
            // function. Every list below goes to the same one.
            byte guildType = segment.readByte();
            long startRequest = segment.readLong();
            int timeInterval = segment.readInt();
            int i,j;
            // The stored brackets and info map are all cleared and the 8 image sequence flags set
            // to true before loading, so the packet fully replaces the bracket.
            if(guildType == 0)
            {
                GameFunction.getGuildWar().clearWinPlayerIndex();
                GameFunction.getGuildWar().clearGuildWarEightInfo();
                GameFunction.getGuildWar().clearGuildWarFourInfo();
                GameFunction.getGuildWar().clearGuildWarTwoInfo();
                GameFunction.getGuildWar().clearGuildWarChampionInfo();
                GameFunction.getGuildWar().clearGuildWarInfoMap();
                GameFunction.getGuildWar().getImgSeq();
                for(i = 0;i < 8;i++)
                    GameFunction.getGuildWar().isCreateSeq[i] = true;
                GameFunction.getGuildWar().setStateTipIndex(timeInterval);
            }
            else
            {
                GameFunction.getGuildStrideWar().clearWinPlayerIndex();
                GameFunction.getGuildStrideWar().clearGuildWarEightInfo();
                GameFunction.getGuildStrideWar().clearGuildWarFourInfo();
                GameFunction.getGuildStrideWar().clearGuildWarTwoInfo();
                GameFunction.getGuildStrideWar().clearGuildWarChampionInfo();
                GameFunction.getGuildStrideWar().clearGuildWarInfoMap();
                GameFunction.getGuildStrideWar().getImgSeq();
                for(j = 0;j < 8;j++)
                    GameFunction.getGuildStrideWar().isCreateSeq[j] = true;
                GameFunction.getGuildStrideWar().setStateTipIndex(timeInterval);
            }
            // Five counted lists follow in a fixed order: guild info keyed by position index, then
            // the eight, four, two and champion results.
            short guildInfoSize = segment.readShort();
            byte[] data;
            for(i = 0;i < guildInfoSize;i++){
                if(guildType == 0)
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildWar().putGuildWarInfo(info.getGuildPosIndex(),info);
                }
                else
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildStrideWar().putGuildWarInfo(info.getGuildPosIndex(),info);
                }
            }
            short eightResultSize = segment.readShort();
            for(j = 0;j < eightResultSize;j++){
                if(guildType == 0)
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildEightInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildWar().addGuildEightInfo(info);
                }
                else
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildEightInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildStrideWar().addGuildEightInfo(info);
                }
            }
            short fourResultSize = segment.readShort();
            for(j = 0;j < fourResultSize;j++){
                if(guildType == 0)
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildFourInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildWar().addGuildFourInfo(info);
                }
                else
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildFourInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildStrideWar().addGuildFourInfo(info);
                }
            }
            short twoResultSize = segment.readShort();
            for(j = 0;j < twoResultSize;j++){
                if(guildType == 0)
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildTwoInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildWar().addGuildTwoInfo(info);
                }
                else
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildTwoInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildStrideWar().addGuildTwoInfo(info);
                }
            }
            short championSize = segment.readShort();
            for(j = 0;j < championSize;j++){
                if(guildType == 0)
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildChampionInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildWar().addGuildChampionInfo(info);
                }
                else
                {
                    data = segment.readBytes();
                    GuildWarData info = new GuildWarData();
                    info.loadGuildChampionInfo(new DataInputStream(new ByteArrayInputStream(data)));
                    GameFunction.getGuildStrideWar().addGuildChampionInfo(info);
                }
            }
            //冠军信息
            byte[] dataChampion = segment.readBytes();
            // An empty champion block is skipped. All eight fields are read before any setter
            // runs, so a block that ends early throws before anything is set and the previous
            // champion stays. Five of the eight fields are stored.
            if(dataChampion.length > 0){
                ByteArrayInputStream bis = new ByteArrayInputStream(dataChampion);
                DataInputStream dis = new DataInputStream(bis);
                try {
                    int currentID = dis.readInt();
                    String currentGuildName = dis.readUTF();
                    int currentLevel = dis.readInt();
                    String currentMasterName = dis.readUTF();
                    byte currentGuildMasterSex = dis.readByte();
                    int currentGuildMasterJob = dis.readInt();
                    int playerVipLevel = dis.readInt();
                    String BanZName = dis.readUTF();
                    if(guildType == 0)
                    {
                        GameFunction.getGuildWar().setChampionGuildName(currentGuildName);
                        GameFunction.getGuildWar().setChampionJob(currentGuildMasterJob);
                        GameFunction.getGuildWar().setChampionMasterName(currentMasterName);
                        GameFunction.getGuildWar().setChampionSex(currentGuildMasterSex);
                        GameFunction.getGuildWar().setGuildChampionID(currentID);
                    }
                    else
                    {
                        GameFunction.getGuildStrideWar().setChampionGuildName(currentGuildName);
                        GameFunction.getGuildStrideWar().setChampionJob(currentGuildMasterJob);
                        GameFunction.getGuildStrideWar().setChampionMasterName(currentMasterName);
                        GameFunction.getGuildStrideWar().setChampionSex(currentGuildMasterSex);
                        GameFunction.getGuildStrideWar().setGuildChampionID(currentID);
                    }
                } catch (IOException e) {
            
                }
            }
            CommonComponent.getUIPanel().clearMessageDialogue();
            // The stride war also resets startRequest to CommonData.INITIATIVE_REQUEST_TIME after
            // being marked prepared.
            if(guildType == 0)
            {
                GameFunction.getGuildWar().setPrepared(true);
            }
            else
            {
                GameFunction.getGuildStrideWar().setPrepared(true);
                GameFunction.getGuildStrideWar().startRequest = CommonData.INITIATIVE_REQUEST_TIME;
            }
            break;
        }
    }

    public static void handleActivityMainMessage(UWAPSegment segment) {
        switch (segment.subType) {
        case 1:
            // 1 reloads the main activity list. When jiaoBiao is not 1, any open activity frame is
            // closed and FrmActivity is reopened after the reload. The ranking list counts only
            // when activitySelect is between 1 and 4. When jiaoBiao is 1, nothing is closed or
            // reopened.
            byte jiaoBiao = segment.readByte();
            Class uiClass = null;
            if (jiaoBiao != 1) {
                if (FrmActivity.instance != null) {
                    uiClass = FrmActivity.class;
                    CommonComponent.getUIPanel().closeFrmUIs();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                }

                if (FrmActivityLevel.instance != null) {
                    uiClass = FrmActivity.class;
                    CommonComponent.getUIPanel().closeFrmUIs();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                }

                if (FrmActivityLogin.instance != null) {
                    uiClass = FrmActivity.class;
                    CommonComponent.getUIPanel().closeFrmUIs();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                }
                if (FrmActivityPay.instance != null) {
                    uiClass = FrmActivity.class;
                    CommonComponent.getUIPanel().closeFrmUIs();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                }
                if (FrmActivityAddUpPay.instance != null) {
                    uiClass = FrmActivity.class;
                    CommonComponent.getUIPanel().closeFrmUIs();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                }

                if (FrmActivityExchange.instance != null) {
                    uiClass = FrmActivity.class;
                    CommonComponent.getUIPanel().closeFrmUIs();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                }
                if ((FrmRankingList.activitySelect > 0)
                        && (FrmRankingList.activitySelect < 5)) {
                    if (FrmRankingList.instance != null) {
                        uiClass = FrmActivity.class;
                        CommonComponent.getUIPanel().closeFrmUIs();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                    }
                }
            }
            // The activity data and the ranking list's per-activity state are cleared first, so
            // the packet is the full list.
            FrmActivity.clearAllActDatas();
            FrmRankingList.clearActSoleState();
            byte[] data;
            boolean isNewServer = false;
            short c = segment.readShort();
            // Each activity is read from its own stream. An IOException drops only that activity,
            // and its ImageManager lookup is skipped.
            for (int i = 0; i < c; i++) {
                data = segment.readBytes();
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream dis = new DataInputStream(bis);
                try {
                    ActivityMainData ad = new ActivityMainData();
                    int id = dis.readInt();
                    int type = dis.readInt();
                    String name = dis.readUTF();
                    String content = dis.readUTF();
                    Long starttime = dis.readLong();
                    Long endtime = dis.readLong();
                    Long servertime = dis.readLong();
                    String proccesscontent = dis.readUTF();
                    String prizecontent = dis.readUTF();
                    int iconId = dis.readInt();
                    int state = dis.readInt();
                    int sole = dis.readInt();
                    int btnState = dis.readInt();
                    int isFunctionOpen = dis.readInt();
                    int lingQu = dis.readInt();

                    ad.setId(id);
                    ad.setActivityType(type);
                    ad.setActivityName(name);
                    ad.setActivityContent(content);
                    ad.setStartTime(starttime);
                    ad.setEndTime(endtime);
                    ad.setServerTime(servertime);
                    ad.setProccessContent(proccesscontent);
                    ad.setPrizeContent(prizecontent);
                    ad.setActivityImg(ImageManager.getImage("activity_"
                            + iconId));
                    ad.setActivityState(state);
                    ad.setActivitySoleIdentify(sole);
                    ad.setActivityBtn(btnState);
                    ad.setIsFunctionOpen(isFunctionOpen);
                    ad.setLingQu(lingQu);

                    // sole values 1 to 5 also fill the ranking list tables under that key. For
                    // example, sole 3 with id 700 stores the content, the button state and id 700
                    // under 3. sole 21 records the exchange activity's id.
                    if ((0 < sole) && (sole <= 5)) {
                        FrmRankingList.putContext(sole, content);
                        FrmRankingList.putBtnState(sole, btnState);
                        FrmRankingList.putRankListId(sole, id);
                    }
                    if (sole == 21) {
                        FrmActivityExchange.activityExchangeID = id;
                    }
                    FrmActivity.addMainActivity(ad);

                    // The first activity of type 1 sets CommonData.newServerActivity to 1. If none
                    // has type 1, the previous value stays.
                    if ((type == 1) && (!isNewServer)) {
                        isNewServer = true;
                        CommonData.newServerActivity = type;
                    }
                } catch (IOException e) {
                }
            }

            // The claim count follows the list in the body. startGameTime is then reset to the
            // current time on each reload.
            int lingQuCont = segment.readInt();
            GlobalVar.setGlobalValue("ActivityMainItem_LingQuCont", lingQuCont);
            CommonData.startGameTime = System.currentTimeMillis();
            System.out.println("ss 获取启动时间！");
            // uiClass is only ever FrmActivity, and it is created after the data is reloaded so
            // that the new frame is built from the new list.
            if (uiClass != null) {
                try {
                    uiClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
        case 22:
            // 22 clears the seven-day login data and lets that frame parse the segment.
            FrmActivitySevenLogin.clearAllActDatas();
            FrmActivitySevenLogin.addMainActivity(segment);
            break;
        case 26:
            // 26 reloads the recall data: time, text, prize list, then names. Prizes are indexed
            // by loop position cast to byte, so a 129th entry (i = 128) gets index -128.
            RecallOldUser.instance.clearPrizeData();
            String time = segment.readString();
            String context = segment.readString();
            RecallOldUser.instance.updataData(context, time);
            
            short size = segment.readShort();
            for(int i = 0; i < size; i++){
                ByteArrayInputStream bis1 = new ByteArrayInputStream(segment.readBytes());
                DataInputStream dis1 = new DataInputStream(bis1);
                RecallOldUserData data1 = new RecallOldUserData();
                data1.loadPrizeInfo(dis1);
                RecallOldUser.instance.addPrizeListInfo((byte)i, data1);
            }
            
            String[] names = segment.readStrings();
            for(String name : names){
                RecallOldUser.instance.addRecallUserName(name);
            }

            RecallOldUser.instance.refreshUI();
            CommonComponent.getUIPanel().clearMessageDialogue();
            break;
        }
    }
    
    public static void handleGuildMessage(UWAPSegment segment) {
        switch (segment.subType) {
        case 22:
            int guildId = segment.readInt();
            String guildName = segment.readString();
            String guildJob = segment.readString();
            // 22 updates the player's guild fields. guildId 0 means the player now has no guild:
            // each open guild frame is closed, the game switches to function 99, and all frames
            // and dialogs are closed.
            CommonData.player.guildId = guildId;
            CommonData.player.guild = guildName;
            CommonData.player.guildJob = guildJob;
            // 解散修改状态
            if (guildId == 0) {
                if (FrmGuildContribution.instance != null) {
                    FrmGuildContribution.instance.close();
                }

                if (FrmGuildInfo.instance != null) {
                    FrmGuildInfo.instance.close();
                }

                if (FrmGuildList.instance != null) {
                    FrmGuildList.instance.close();
                }
                if(FrmRecruitRefining.instance != null){
                    FrmRecruitRefining.instance.closeUI();
                }

                GameFunction.switchToFunction(99);
                CommonComponent.getUIPanel().closeFrmUIs();
                CommonComponent.getUIPanel().clearMessageDialogue();
            }

            break;
            
        case 44:
            // 44 loads the guild summary. guildDonate is written to the player directly, and the
            // rest is passed to the guild function.
            int id = segment.readInt();
            int level = segment.readInt();
            
            int[] refiningCost = segment.readInts();
            
            int refiningFreeCount = segment.readInt();
            
            CommonData.player.guildDonate = segment.readLong();
            String championGuildName = segment.readString();
            byte isShowGuildPrize = segment.readByte();          
            GameFunction.getGuild().updateData(level, id, refiningCost, refiningFreeCount,championGuildName,isShowGuildPrize);
            break;
        }
    }

    public static void processIpdSegment(UWAPSegment segment) {
        // Four parallel tables are read, with index i describing one server: names, load, number
        // and maintenance flags. setSeverIndex then runs over them.
        CommonData.serverName = segment.readStrings();
        CommonData.serverLoad = segment.readInts();
        CommonData.serverNum = segment.readInts();
        CommonData.maintain = segment.readBooleans();
        
        CommonData.setSeverIndex();
        
        // The address string is saved only when non-empty. Any exception while reading or saving
        // it is swallowed, so the login screen is still updated.
        try {
            String csb = segment.readString();
            if (!csb.equals("")) {
                GTVM.saveRMSFile("DB_CSB_ADDRESS", csb.getBytes());
            }
        } catch (Exception e) {

        }
        // The first call sets bLoginedRepeat and runs the button animation. Every later call only
        // refreshes the server info.
        if (!CommonData.bLoginedRepeat) {
            CommonData.bLoginedRepeat = true;
            GameFunction.getLogo().initShowButtonsAni();
        } else {
            GameFunction.getLogo().refreshServerInfo();
        }

    }

    public static void handleIPD(UWAPSegment segment) {
        switch (segment.subType) {
        case 4:
            // 4 closes the dialog and then loads the server list through processIpdSegment.
            CommonComponent.getUIPanel().clearMessageDialogue();
            processIpdSegment(segment);
            break;
        }
    }
    
    public static void handleChargedart(UWAPSegment segment){
        switch(segment.subType){
        case 2:
            CommonComponent.getUIPanel().clearMessageDialogue();
            // 2 loads the list of targets. An empty list shows a notice but still reads the counts
            // and time that follow. isSave false discards the stored entries first; true appends
            // to them.
            boolean isSave = segment.readBoolean();
            short length = segment.readShort();
            if(length == 0)
            {
                MessageDialogue msgLength = new MessageDialogue(
                        Utilities.getLocalizeString(R.string.General_sys), Utilities.getLocalizeString(R.string.CommonProcessor_everydayNoplayer), true, MessageDialogue.MSG_BUTTON_OK, null);
                msgLength.adjustPosition();
                CommonComponent.getUIPanel().pushMessageDialog(msgLength);
            }
            if(!isSave)
                GameFunction.getFindGold().cleanDataStream();
            
            for(int i = 0; i < length; i++){
                byte[] data = segment.readBytes();
                TotalPlayerInfo info = new TotalPlayerInfo();
                info.load(new DataInputStream(new ByteArrayInputStream(data)));
                GameFunction.getFindGold().addSendInfo(info);
            }
            int carrycout = segment.readInt();
            int lootedcout = segment.readInt();
            GameFunction.getFindGold().setChargetimes(carrycout);
            GameFunction.getFindGold().setLootedtimes(lootedcout);
            GameFunction.getFindGold().setPrepared(true);
            
            int time = segment.readInt();
            GameFunction.getFindGold().setTime(time);
            
            break;
        case 4:
                        
            // All fields are read before the escort screen is checked, so the segment is consumed
            // even when that screen is closed.
            byte quality = segment.readByte();
            int[] money = segment.readInts();
            int chargedarttime = segment.readInt();
            byte refresh = segment.readByte();
            byte remainTime = segment.readByte();
            if(EverydayActivitySelectEscort.instance != null){
                EverydayActivitySelectEscort.instance.GetChargeDartQualityResponse(quality,money,chargedarttime,refresh,remainTime);
            }
            break;
            
        case 6://刷新品质
            byte result = segment.readByte();
            byte refreshQuality = segment.readByte();
            // The message string is present only when result is not -1. For -1 the literal "-1" is
            // passed in its place.
            if(result != (byte)-1)
            {
                String msg = segment.readString();
                if(EverydayActivitySelectEscort.instance != null)
                    EverydayActivitySelectEscort.instance.RefreshQualityResponse(result,refreshQuality,msg);
            }
            else
            { 
                if(EverydayActivitySelectEscort.instance != null)
                    EverydayActivitySelectEscort.instance.RefreshQualityResponse(result,refreshQuality,"-1");
            }
            
            // A spend is recorded whenever the escort screen is open, even for result -1. Its
            // label and amount come from the VIP cost of the refresh-all entry or of the single
            // refresh entry, depending on which refresh that screen has open.
            if (EverydayActivitySelectEscort.instance != null) {
                if (EverydayActivitySelectEscort.instance.isOpenRefreshAll()) {
                    VIPInfo vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH_DIRECTLY);
                    TalkingDataHelper.getHelper()
                            .consume("天界寻宝-刷满-" + vipInfo.getPayCost() + "天币", vipInfo.getPayCost());
                }else{
                    VIPInfo vipInfo =CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_REFRESH);
                    TalkingDataHelper.getHelper()
                    .consume("天界寻宝-刷新-" + vipInfo.getPayCost() + "天币", vipInfo.getPayCost());
                }
            }

            break;
            
        case 8://运镖
            // 8: the leading int is read and dropped to reach the message.
            segment.readInt();
            String msg = segment.readString();
            if(EverydayActivitySelectEscort.instance != null)
                EverydayActivitySelectEscort.instance.StartSendResponse(msg);
            break;
            
            
        case 10:
            // 10: the loot result is stored on the find gold function for it to display.
            byte isRadio = segment.readByte();
            int money_ = segment.readInt();
            int credit_ = segment.readInt();
            int lootedcount = segment.readInt();
            String msgLoot = segment.readString();
            GameFunction.getFindGold().setLootedtimes(lootedcount);
            GameFunction.getFindGold().setWinMoney(money_);
            GameFunction.getFindGold().setWinCredit(credit_);
            GameFunction.getFindGold().setWinMsg(msgLoot);
        break;
        case 11:
            // 11 replaces that function's chat messages with the list sent.
            String[] msgRes = segment.readStrings();
            GameFunction.getFindGold().setChatMsg(msgRes);
            
        break;
            
        }
    }

    public static void handleGameItemMsg(UWAPSegment segment) {
        int reqType;
        int pid;
        int slotId;
        byte[] data;
        switch (segment.subType) {
        case 7:
            // 7 answers a detail request. reqType 1 is a Fate, 2 a FortuneSign and 0 a GameItem,
            // each handed to GameItemDownload under pid. An empty block or any other reqType
            // updates nothing.
            reqType = segment.readInt();
            pid = segment.readInt();
            slotId = segment.readInt();
            data = segment.readBytes();
            if(data.length > 0) {
                if (reqType == 1) {
                    Fate fate = new Fate();
                    fate.load(data);
                    GameItemDownload.updateFate(pid, fate);
                } else if(reqType == 2) {
                    FortuneSign sign = new FortuneSign();
                    sign.load(data);
                    GameItemDownload.updateSign(pid, sign);

                } else if(reqType == 0) {
                    GameItem gi = new GameItem();
                    gi.load(new DataInputStream(new ByteArrayInputStream(data)));
                    GameItemDownload.updateItem(pid, gi);
                }
            }
            break;
        case 19:
            // 19 only closes the pending dialog.
            CommonComponent.getUIPanel().clearMessageDialogue();
            break;
        default:
            // Every other subType goes to FrmLuckyBoxKnapsackUI.fkUi, which must be non-null when
            // one arrives.
            FrmLuckyBoxKnapsackUI.fkUi.newHandleSegment(segment);
            
            break;
        
        }
    }
    
    /**
     * 处理游戏Bug反馈信息
     * @param segment
     */
    private static void handleBugMsg(UWAPSegment segment) {
        switch(segment.subType){
        case 2:
            // 0 means the report was accepted: sucess 1 and a message with what 1 go to the
            // feedback screen's handler, and an info dialog is shown. A failed submission arrives
            // as an error packet, which handleSegment routes to the same screen.
            byte  responseMsg = segment.readByte();
            if(responseMsg == 0){
                BugFeedBackActivity.instance.sucess = 1;
                Message alertmsg = BugFeedBackActivity.instance.handler.obtainMessage();
                alertmsg.what = 1;
                Log.d("bug提交", String.valueOf(alertmsg.what));
                BugFeedBackActivity.instance.handler.sendMessage(alertmsg);
                MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.CommonProcessor_bugMsg), null);
            } 
            break;  
        }
    }
    
    public static void handleTradeMessage(UWAPSegment segment) {
        switch (segment.subType) {
        case 7:
            // 7 stores the charge state and message for later use.
            CommonData.chargeState = segment.readByte();
            CommonData.chargeMsg = segment.readString();
            break;
        case 8:
            // 8 reports a finished charge to the analytics helper. A positive running total is
            // also passed to the channel plugin with the main activity.
            int currency = segment.readInt();
            int virtual = segment.readInt();
            String orderId = segment.readString();
            String channel = segment.readString();
            TalkingDataHelper.getHelper().action_charge(orderId, channel, currency, virtual);
            int chargeTotal = segment.readInt();
            if(chargeTotal > 0){
                TalritiaChannelPlugins.inst().onDispatchCharge(LoongActivity.instance, virtual, chargeTotal);
            }
            break;
        case 127:
            // 127 means the player lacks currency. OK opens FrmVIPUI when
            // CommonData.isOpenNewCharage is 0 and RechargeUI otherwise.
            CommonComponent.getUIPanel().clearMessageDialogue();
            String nullChareResourceMsg = Utilities.getLocalizeString(R.string.CommonProcessor_msg);
            MessageDialogue notifyCharge = MessageDialogue.openConfirm("notEnoughCurrency", nullChareResourceMsg, null);
            notifyCharge.setButtonHandler(new MsgButtonHandler() {
                @Override
                public void buttonPressed(int button) {
                    if (button == MessageDialogue.MSG_BUTTON_OK) {                          
                        if(CommonData.isOpenNewCharage==0) new FrmVIPUI();
                        else new RechargeUI();
                    }
                }
            });
            break;
        }
    }

    public static void handleEquipmentMessage(UWAPSegment segment) {
        switch (segment.subType) {
        // 升级信息
        case 8: {
            int equipId = segment.readInt();
            int prob = segment.readInt();
            int cd = segment.readInt();
            int cost = segment.readInt();
            int upLevel = segment.readInt();
            // The string is read and dropped to reach the attribute block.
            segment.readString();
            byte[] pros = segment.readBytes();
            ByteArrayInputStream bis = new ByteArrayInputStream(pros);
            DataInputStream dis = new DataInputStream(bis);
            byte size;
            byte[] attrId = null;
            int[] attrAdd = null;
            try {
                // The attribute block is a byte count followed by that many (byte id, int value)
                // pairs; count 2 gives two arrays of length 2. An empty block makes readByte
                // throw, and both arrays stay null and are passed on as null.
                size = dis.readByte();
                attrId = new byte[size];
                attrAdd = new int[size];
                for (int i = 0; i < size; i++) {
                    attrId[i] = dis.readByte();
                    attrAdd[i] = dis.readInt();
                }
            } catch (IOException e) {
            }
            // The panel is updated only while the upgrade frame is open and holds an
            // EquipUpgradePanel.
            UIContainer con = CommonComponent.getUIPanel().findUIContainer("frmUpgradeEquip");
            if (con != null) {
                Widget widget = con.findWidget("upgradePanel");
                if (widget != null && widget instanceof EquipUpgradePanel) {
                    EquipUpgradePanel p = (EquipUpgradePanel) widget;
                    p.updateInfo(equipId, attrId, attrAdd, prob, cost, cd,true);
                    p.setCiShu(upLevel);
                    p.setBolShowCiShu(true);
                }
            }


        }
            break;
        case 22:
            int equipId = segment.readInt();
            int upgradeCd = segment.readInt();
            byte result = segment.readByte();
            EquipUpgradePanel p = null;
            UIContainer con = CommonComponent.getUIPanel().findUIContainer("frmUpgradeEquip");
            if (con != null) {
                Widget widget = con.findWidget("upgradePanel");
                if (widget != null && widget instanceof EquipUpgradePanel) {
                    p = (EquipUpgradePanel) widget;
                }
            }

            // result 1 is success. Its body carries the new level, the required level (sent as an
            // int and cut to a short, so 70000 becomes 4464), a prefix and the attribute changes.
            // Any other result carries a failure message instead.
            if (result == 1) {
                short upLevel = segment.readShort();
                short reqLevel = (short)segment.readInt();
                String prefix = segment.readString();
                byte[] proChange = segment.readBytes();
                ByteArrayInputStream bis = new ByteArrayInputStream(proChange);
                DataInputStream dis = new DataInputStream(bis);
                byte size;
                byte[] attrId = null;
                int[] attrAdd = null;
                try {
                    size = dis.readByte();
                    attrId = new byte[size];
                    attrAdd = new int[size];
                    for (int i = 0; i < size; i++) {
                        attrId[i] = dis.readByte();
                        attrAdd[i] = dis.readInt();
                    }
                } catch (IOException e) {
                }
                if (p != null) {


                    p.upgradeSuccess(equipId, attrId, attrAdd, upLevel,reqLevel,prefix,upgradeCd);
                } else {
                    // With no panel open, the item saved under the global key is updated directly,
                    // so that global must hold the item being upgraded.
                    GameItem giGameItem = (GameItem) GlobalVar.getGlobalObject("EquipUpgradePanel_GameItem");
                    giGameItem.attrAdd =attrId;
                    giGameItem.attrAddValue =attrAdd;
                    giGameItem.level = upLevel;
                    giGameItem.reqLevel = reqLevel;
                    giGameItem.powerUpPrefix = prefix;
                }
            } else {
                String msg = segment.readString();
                if (p != null) {
                    p.upgradeFailed(equipId, msg,upgradeCd);
                }
            }

            break;
        case 23:
            int ownerId = segment.readInt();
            byte slotId = segment.readByte();
            byte[] data = segment.readBytes();
            GameItem gi = new GameItem();
            gi.load(new DataInputStream(new ByteArrayInputStream(data)));
            // ownerId 0 is the player and any other value is a pet id. An unknown pet is ignored
            // after its item has been parsed.
            if (ownerId == 0) {
                CommonData.player.equipEquipment(gi, slotId);
            } else {
                Pet pet = CommonData.player.getPet(ownerId);
                if(pet!=null){
                    pet.equipEquipment(gi, slotId);
                }
            }
            break;
        }
    }

    public static void handleHuntfateMessage(UWAPSegment segment) {
        switch (segment.subType) {
        case 2:
            // Most subTypes hand the segment to the hunt function, which does its own reads. 8 and
            // 6 also close the dialog afterwards.
            GameFunction.getHunt().processIninResponse(segment);
            break;

        case 4:
            GameFunction.getHunt().processHuntOnceResponse(segment);
            break;
        case 14:
            // 14 plays sound 12 and refreshes the fate bag only if its frame is open.
            if (HuntFateBag.instance != null) {
                MediaManager.getInstance().playSound(12, 0);
                HuntFateBag.instance.refresh();
            }
            CommonComponent.getUIPanel().clearMessageDialogue();
            break;
        case 18:
            CommonComponent.getUIPanel().clearMessageDialogue();
            // 18 reads the devoured fate only while the bag frame is open. An empty block leaves
            // the response uncalled.
            if (HuntFateBag.instance != null) {
                MediaManager.getInstance().playSound(12, 0);
                HuntFateBag.instance.refresh();
                HuntFateBag.instance.refreshEquips();
                Fate fate = new Fate();
                byte[] data = segment.readBytes();
                if (data.length > 0) {
                    fate.load(data);
                    HuntFateBag.instance.devourOneResponse(fate);
                }
            }
            break;
        case 10:
            GameFunction.getHunt().processHuntAllResponse(segment);
            break;
        case 12:
            GameFunction.getHunt().processGetOneResponse(segment);
            break;
        case 8:
            GameFunction.getHunt().processGetAllResponse(segment);
            CommonComponent.getUIPanel().clearMessageDialogue();
            break;
        case 20:
            GameFunction.getHunt().processSellOneResponse(segment);
            break;
        case 6:
            GameFunction.getHunt().processSellAllResponse(segment);
            CommonComponent.getUIPanel().clearMessageDialogue();
            break;
        case 22:
            if(HuntFateBag.instance!=null){
                CommonComponent.getUIPanel().clearMessageDialogue();
                // 22: codes -1 and -2 show the duplicate and bag-full messages. The code is passed
                // on for any value. The whole case, including the read, is skipped when the bag
                // frame is closed.
                byte code = (byte)segment.readByte();
                if(code == -1){
                    MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.HuntFateBag_Duplicate), null);
                }else if(code == -2){
                    MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.HuntFateBag_EquipFull), null);
                }
                HuntFateBag.instance.equipResponse(code);
                HuntFateBag.instance.refresh();
                HuntFateBag.instance.refreshEquips();
            }
            
            break;
        case 24:
            {
                // 24 reads its code before the frame check, unlike 22. -1 shows the full-bag
                // message.
                byte code = (byte)segment.readByte();
                if(HuntFateBag.instance!=null){
                    CommonComponent.getUIPanel().clearMessageDialogue();
                    if(code == -1)
                        MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.HuntFateBag_Full), null);
                    HuntFateBag.instance.unloadResponse(code);
                    HuntFateBag.instance.refresh();
                    HuntFateBag.instance.refreshEquips();
                }
            }
            break;
        case 33:
            byte[] data = segment.readBytes();
            // 33 syncs the fate bag and refreshes its grid only if that frame is on top.
            CommonData.player.syncFateBag(data);
            CommonComponent.getUIPanel().clearMessageDialogue();
            UIContainer con = CommonComponent.getUIPanel().getTopUI();
            if(con!=null){
                if(con.getId().equals("frmFateBag")){
                    GridPanel gp = (GridPanel)con.findWidget("grid");
                    if(gp!=null)
                        gp.refresh();
                }
            }
            break;
        case 41:
            data = segment.readBytes();
            // 41 syncs the bag in the same way and also turns off automatic hunting.
            CommonData.player.syncFateBag(data);
            CommonComponent.getUIPanel().clearMessageDialogue();
            
            GameFunction.getHunt().setIsAuto(false);
            GameFunction.getHunt().refreshBtnState();
            
            break;
        }
    }

    private  static void requestPlayerLoginGame(
            final String playerName, final String message, final int loginResult) {
        // The name is always kept in PlayerName. loginResult 1 also saves it as the default and
        // opens frmActorUI. 0 logs in with it, switches to function 99 and closes all UI. -1 shows
        // the message. Any other value does only the first step.
        GlobalVar.setGlobalValue("PlayerName", playerName);

        if (loginResult == 1) {
            GlobalVar.setGlobalValue("DEFAULT_PLAYER_NAME", playerName);
            UIContainer con = CommonComponent.getUIPanel().createFromFile("frmActorUI", "ui_actorui");
            CommonComponent.getUIPanel().pushUI(con);
        }

        if (loginResult == 0) {
            GameFunction.getLogo().requestPlayerLogin(playerName);
            GameFunction.switchToFunction(99);
            CommonComponent.closeAllUI();
        } else if (loginResult == -1) {
            MessageDialogue msg = new MessageDialogue("", message, true,
                    MessageDialogue.MSG_BUTTON_OK, null);
            msg.adjustPosition();
            CommonComponent.getUIPanel().pushMessageDialog(msg);
        }
    }

    
    public static void handleTaskMessage(UWAPSegment segment) {
        switch (segment.subType) {
        case 1: // 任务开启
            short count = segment.readShort();
            byte[] taskData;
            int i;
            // 1 adds each new task, flags it as new and notifies listeners.
            for (i = 0; i < count; i++) {
                taskData = segment.readBytes();

                Task task = new Task();
                task.load(new DataInputStream(new ByteArrayInputStream(taskData)));

                task.isNew = true;

                CommonData.player.addTask(task);

                NotifyCenter.notifyNewTask(task);
            }

            // 导入任务引导
            Guide lastGuide = null;
            boolean hasTaskGuide = false;
            count = segment.readShort();
            // Guides with fire type 2 are queued in GuideUI. Type 3 guides are attached to the
            // task whose id equals their progress id, or dropped if there is none. Other types are
            // ignored. A block that fails to parse is still handled with whatever fields were
            // loaded.
            for (i = 0; i < count; i++) {
                byte[] guideData = segment.readBytes();
                Guide guide = new Guide();
                try {
                    guide.load(new DataInputStream(new ByteArrayInputStream(
                            guideData)));
                } catch (IOException e) {
                }

                if (guide.getFireType() == 2) {
                    hasTaskGuide = true;

                    GuideUI.addGuide(guide);

                    lastGuide = guide;
                } else if (guide.getFireType() == 3) {
                    Task task = CommonData.player.findTask(guide
                            .getProgressId());
                    if (task != null) {
                        task.linkedGuide.add(guide);
                    }
                }

            }

            // Only the last queued task guide opens the task UI when it ends.
            if (lastGuide != null)
                lastGuide.setOpenTaskOnEnd(true);

            // With any task guide queued, an open task frame is closed so that the guide can show.
            // Outside the home, stage and battle functions, everything is closed and the game
            // switches to function 99.
            if (hasTaskGuide) {
                UIContainer topFrm = CommonComponent.getUIPanel().getTopUI();
                if (topFrm.getId().equals("frmTaskUI")) {// 有引导则打开任务界面的话，也要把他关掉
                    CommonComponent.getUIPanel().closeFrmUIs();
                    CommonComponent.getUIPanel().clearMessageDialogue();
                }

                if (! (GameFunction.getCurrentFunction() == GameFunction.getHome()
                        || GameFunction.getCurrentFunction() == GameFunction.getStage() || GameFunction.getCurrentFunction() == GameFunction
                        .getBattle())) {
                    // 如果当前状态不是主城、副本或战斗，则关闭所有界面
                    CommonComponent.getUIPanel().closeFrmUIs();
                    CommonComponent.getUIPanel().clearMessageDialogue();

                    GameFunction.switchToFunction(99);
                }
            }

            break;
        case 3:// 服务器通知关闭任务
            int id = segment.readInt();
            CommonData.player.removeTask(id);
            break;
        case 4:// 服务器同步任务数据
            int taskId = segment.readInt();
            int conId = segment.readInt();
            int param = segment.readInt();
            boolean finish = segment.readBoolean();
            boolean taskFinish = segment.readBoolean();

            Task task = CommonData.player.findTask(taskId);
            // Unknown task or condition ids are ignored, but all five fields have already been
            // read.
            if (task != null) {
                TaskCondition tc = task.findCondition(conId);
                if (tc != null) {
                    tc.finished = finish;
                    tc.haveCount = param;
                }

                // A finished task gets state 3, is announced and resorted. If it is an auto-popup
                // task, CommonData.newFinishTaskFlag is raised.
                if (taskFinish) {
                    task.taskState = 3;

                    NotifyCenter.notifyNewTask(task);

                    CommonData.player.orderTasks();

                    if (task.autoPop)
                        CommonData.newFinishTaskFlag = true;
                }
            }

            break;
        }
    }
    
    public static void handleFincaMessage(UWAPSegment segment){
        switch(segment.subType){
        case 2:
            int countLeft = segment.readInt();
            // 2 reloads every farm field. Fields are matched by position in the packet, so the
            // vector from FarmFunction.getFields() must hold at least size entries in the same
            // order.
            FarmFunction.leftnum = countLeft;
            
            byte[] data = segment.readBytes();
            DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
            try {
                byte size = dis.readByte();
                
                byte fieldid, type, pinzhi, state;
                int cdtime, remaningcount;
                Vector<FarmFunction.Field> field = FarmFunction.getFields();
                for (int i = 0; i < size; ++i) {
                    fieldid = dis.readByte();
                    type = dis.readByte();
                    state = dis.readByte(); //0-未开放，1-可购买，2-普通，3-可升级
                    cdtime = dis.readInt();
                    remaningcount = dis.readInt();
                    pinzhi = dis.readByte();
                    
                    // cdtime comes in seconds and is stored in milliseconds, so 90 becomes 90000.
                    // levelup is reset before each field so that only state 3 sets it again.
                    field.elementAt(i).time = cdtime * 1000;
                    field.elementAt(i).levelup = false;
                    if(type == -1) {//no plant
                        field.elementAt(i).isplanted = false;
                        field.elementAt(i).plantid = -1;
                        
                        // For an empty plot, state 3 sets levelup and candig but leaves canbuy as
                        // it was; 2 and other states make it diggable and not buyable.
                        if (state == 0) {
                            field.elementAt(i).canbuy = false;
                            field.elementAt(i).candig = false;
                        } else if (state == 1) {
                            field.elementAt(i).canbuy = true;
                            field.elementAt(i).candig = false;
                        } else if (state == 3) {
                            field.elementAt(i).levelup = true;
                            field.elementAt(i).candig = true;
                        } else {
                            field.elementAt(i).canbuy = false;
                            field.elementAt(i).candig = true;
                        }
                    } else {
                        // For a planted plot, plantid takes the type byte and plantlevel the
                        // quality byte.
                        if(state == 3){
                            field.elementAt(i).levelup = true;
                        }
                        field.elementAt(i).isplanted = true;
                        field.elementAt(i).plantid = type;
                        field.elementAt(i).candig = false;
                        field.elementAt(i).plantlevel = pinzhi;
                    }
                }
                
            } catch (IOException e) {
                e.printStackTrace();
            }
            
            GameFunction.getFarm().setPrepared(true);
            break;
            
        case 4:
            // 4: a successful purchase marks that field, looked up by id, as no longer buyable and
            // diggable.
            byte id = segment.readByte();
            boolean isbuyok = segment.readBoolean();
            if(isbuyok){
                GameFunction.getFarm();
                FarmFunction.fields.get(id).canbuy = false;
                GameFunction.getFarm();
                FarmFunction.fields.get(id).candig = true;
            }
            System.out.println(isbuyok);
            break;
        case 6:
            byte fieldid = segment.readByte();
            // 6: a successful upgrade sets levelup on the field with that id.
            boolean islevelupok = segment.readBoolean();
            if(islevelupok){
                GameFunction.getFarm();
                FarmFunction.fields.get(fieldid).levelup = true;
            }
            break;
        case 14:
            fieldid = segment.readByte();
            boolean isreapok = segment.readBoolean();
            byte type = segment.readByte();
            int got = segment.readInt();
            String name = segment.readString();
            
            // 14 reports a harvest. The dialog is closed for any result, but the field and the
            // message change only on success.
            CommonComponent.getUIPanel().clearMessageDialogue();
            
            if(isreapok){
                GameFunction.getFarm();
                FarmFunction.fields.get(fieldid).isplanted = false;
                GameFunction.getFarm();
                FarmFunction.fields.get(fieldid).candig = true;
                String msg = "";
                // type 0 reports money earned by the player. Any other type reports exp for the
                // named companion and adds a highlighted level-up line for each pet with that name
                // whose curLevel differs from level.
                if(type==0){
                    msg += CommonData.player.name;
                    msg += " "+Utilities.getLocalizeString(R.string.GetItem_getitem);
                    msg += got;
                    msg += Utilities.getLocalizeString(R.string.CommonProcessor_money);
                    
                } else {
                    msg += name;
                    msg += " ";
                    msg += Utilities.getLocalizeString(R.string.GetItem_getitem);//获得
                    msg += " ";
                    msg += got;
                    msg += " ";
                    msg+=Utilities.getLocalizeString(R.string.CommonProcessor_exp);//exp
                    
                    for(int i = 0; CommonData.player.getPetIDs()!=null && i < CommonData.player.getPetIDs().length; i ++){
                        if(CommonData.player.getPetIDs().length >= 0){
                            Pet pet = CommonData.player.getPet(CommonData.player.ids[i]);
                            if(pet.name.equals(name) && pet.curLevel!=pet.level){
                                msg+="\n<cffff00>"+name+" "+Utilities.getLocalizeString(R.string.CommonProcessor_up)+" "+Utilities.getLocalizeString(R.string.ListPanel_level)+" "+String.valueOf(pet.level)+"</c>";
                            }
                        }
                    }
                    
                }
                MessageDialogue msgbox = new MessageDialogue("farm_reap", msg, true, MessageDialogue.MSG_BUTTON_OK, null);
                msgbox.adjustPosition();
                CommonComponent.getUIPanel().pushMessageDialog(msgbox);
            }
            break;
        case 16:
            fieldid = segment.readByte();
            boolean isspeedupok = segment.readBoolean();
            if(isspeedupok){   //加速成功
                GameFunction.getFarm();
                // The cooldown is priced in whole minutes. For example, time 185000 ms gives 185
                // seconds, 184 after the decrement and 3 minutes; time 1500 gives 1 second, which
                // is not decremented, and 0 minutes. The cost is recorded before the field's time
                // is zeroed.
                int time = FarmFunction.fields.get(fieldid).time;
                int temp_minute = (time) / 1000;
                if (temp_minute >= 2) {
                    temp_minute--;
                }
                int minute = (temp_minute) / 60;
                int cost = GameFunction.getFarm().getClearCDPrice(minute);
                TalkingDataHelper.getHelper().consume_farm_money_clearcd(cost);
                GameFunction.getFarm();
                FarmFunction.fields.get(fieldid).time = 0;
                
                // FieldID is stored before clickField so that the handlers reached from that click
                // find the field id.
                GlobalVar.setGlobalValue("FieldID", fieldid);
                GameFunction.getFarm().clickField(fieldid);
            }
            break;
        }
        
    }

    /**
     * 处理与用户角色有关的消息。
     * 
     * @param segment
     */
    public static void handleUserMessages(UWAPSegment segment) {

        switch (segment.subType) {
        case 2:
            // The analytics server is updated before anything else, so it runs on the relogin path
            // too.
            final String serverName = CommonData.findServerName(UWAPSegment.defaultDstId);
            TalkingDataHelper.getHelper().refreshGameServer(UWAPSegment.defaultDstId, serverName);
            // The relogin flow (function 92) parses this body itself, so nothing is read here.
            if (GameFunction.getCurrentFunction().getFunctionId() == 92) {
                GameFunction.getRelogin().processGameLoginResponse(segment);
                return;
            }

            byte backNum = segment.readByte();
            final String playerName = segment.readString();
            final String message = segment.readString();
            // The fourth string is read and dropped to reach force and updateURL.
            segment.readString();
            final String force = segment.readString();
            final String updateURL = segment.readString();
            CommonComponent.getUIPanel().clearMessageDialogue();
            // force "close" or an empty updateURL goes straight to login. Otherwise an update
            // dialog appears. Its button opens the downloader for an .apk URL or a page for other
            // URLs in one build flavor; in other builds it goes on to login unless force is
            // "true".
            if (force.equals("close") || updateURL.equals("")) {
                requestPlayerLoginGame(playerName, message, backNum);
            } else {
                MessageDialogue md = new MessageDialogue(message,
                        MessageDialogue.MSG_BUTTON_UPDATE, (byte) 1);
                md.adjustPosition();
                md.open();
                md.setButtonHandler(new MsgButtonHandler() {
                    public void buttonPressed(int button) {
                        if (button == MessageDialogue.MSG_BUTTON_UPDATE) {
                            if(CommonData.isCMCCMMVersion()){
                                if(updateURL.contains(".apk")){
                                    UpgradeActivity.open(updateURL);
                                }else{
                                    UpgradeActivity.openUpgradeUrl(updateURL);
                                }
                            }else{
                                if (!force.equals("true")) {
                                    requestPlayerLoginGame(playerName, message, backNum);
                                }
                            }
                        }
                    }
                });
            }
            break;
        case 8:// 登陆游戏响应，玩家数据同步下行包
            CommonData.account.talritiaId = segment.talritiaId;
            CommonData.account.sessionId = segment.sessionId;
            CommonData.account.serverId = segment.srcId;

            // Player data is parsed on a new thread, so this case returns before the player is
            // ready. login is set only after initPlayerData2, and the parked refining segment is
            // parsed after that, because handleRefiningMsg parks segments by checking that flag.
            Runnable playerLoader = new Runnable() {

                @Override
                public void run() {
                    CommonData.player.initPlayerData2(segment);
                    CommonData.player.login = true;
                    if (CommonData.refiningDataSegment != null) {
                        CommonData.parseRefiningData(CommonData.refiningDataSegment);
                        CommonData.refiningDataSegment = null;
                    }

                    TalkingDataHelper.getHelper().event_inotgame_enterhome();
                    if (GameFunction.getCurrentFunction().getFunctionId() == 92) {
                        GameFunction.getRelogin().playerLoginOk();
                    }
                    TalritiaChannelPlugins.inst().onEnterGame(LoongActivity.instance);
                }

            };

            new Thread(playerLoader).start();

            break;
        
        case 13:
            short size = segment.readShort();
            byte[] data;
            // 13 appends companion records, skipping null blocks, and marks the recruit function
            // prepared afterwards.
            for (int i = 0; i < size; i++) {
                data = segment.readBytes();
                if (data != null) {
                    CompanionData comData = new CompanionData();
                    comData.loadCompanionData(new DataInputStream(
                            new ByteArrayInputStream(data)));
                    GameFunction.getRecruitFunction().addCompanionData(comData);
                }
            }
            GameFunction.getRecruitFunction().setPrepared();
            break;
        case 15:

            byte[] pet = segment.readBytes();
            byte[] soulData = segment.readBytes();
            Pet p = new Pet();
            try {
                // A pet block that fails to load is still added with whatever fields were read.
                // Its refining block is loaded separately, and a failure there leaves the pet
                // without refining data.
                p.load(new DataInputStream(new ByteArrayInputStream(pet)));
            } catch (IOException e) {
            }
            CommonData.player.addPet(p);
            if(p != null){
                RecruitRefingData refData = new RecruitRefingData();
                try {
                    refData.loadRecruitData(new DataInputStream(new ByteArrayInputStream(soulData)));
                    p.setRefingData(refData);
                } catch (IOException e) {
                    e.printStackTrace();
                }                
            }
            CommonComponent.getUIPanel().clearMessageDialogue();
            // The notice names the new pet, and the recruit function marks its base monster id as
            // recruited.
            String strArmy =Utilities.getLocalizeString(R.string.CommonProcessor_army, p.name);
          
            MessageDialogue md = new MessageDialogue("", strArmy, true,MessageDialogue.MSG_BUTTON_OK, null);
            md.adjustPosition();
            CommonComponent.getUIPanel().pushMessageDialog(md);
            GameFunction.getRecruitFunction().setCompanionRecurited(p.baseMonsterId);
            break;
        case 16: {
            // GetItem parses the reward from the segment into display lines, and each line goes to
            // chat as a system message.
            String[] ret = GetItem.getItem(segment);
            for (int i = 0; i < ret.length; i++) {
                Chat.recvSystemMsg("", ret[i]);
            }
        }
            break;
        case 33:
            int[] slotInfo = segment.readInts();
            CommonData.player.formationSlots = slotInfo;
            break;
        // 经验、属性、升级信息的统一下发
        case 34:
            // id -1 targets the player and any other value the pet with that id. For an unknown
            // pet both blocks are still read from the segment, but no change is applied.
            int id = segment.readInt();

            byte[] expChange = segment.readBytes();
            byte[] attrChange = segment.readBytes();
            ByteArrayInputStream bis = new ByteArrayInputStream(expChange);
            DataInputStream dis = new DataInputStream(bis);

            boolean read = true;

            AbstractUnit unit;
            if (id == -1)
                unit = CommonData.player;
            else
                unit = CommonData.player.getPet(id);
            if (unit != null) {
                // The exp block is a list of typed records read until the stream runs out; the
                // end-of-stream IOException ends the loop. Type 1 is gained exp (int), 2 current
                // exp (long), 3 exp needed for the next level (long) and 4 the new level (int). An
                // unknown type reads no value.
                while(read) {
                    try {
                        byte type = dis.readByte();
                        if(type == 1) {
                            // exp变化
                            int gainExp = dis.readInt();
                            // gainExp is stored on the player even when the unit is a pet. The
                            // chat line and floating text appear only for gains above 0; the
                            // floating text names the unit only in the farm branch.
                            CommonData.player.gainExp = gainExp;
                            if (gainExp > 0 && CommonData.player.name == unit.name) {
                                String strExp = Utilities.getLocalizeString(R.string.CommonProcessor_getExp);
                                Log.d("exp", unit.name + strExp + gainExp);
                                
                                String ret = unit.name + LoongActivity.instance.getString(R.string.GetItem_getitem) 
                                        + Utilities.getMoneyString(gainExp) + LoongActivity.instance.getString(R.string.General_point) + LoongActivity.instance.getString(R.string.GetItem_exp)
                                        + "\n";
                                Chat.recvSystemMsg("", ret);
                                
                                String strGainExp = Utilities.getLocalizeString(R.string.FarmFunction_exp);
                                World.addMotionEffect(new StringFlying("+" + gainExp + strGainExp,
                                        0));
                            } else if (gainExp > 0 && GameFunction.getCurrentFunction() == GameFunction.getFarm()) {
                                String strExp = Utilities.getLocalizeString(R.string.CommonProcessor_getExp);
                                String ret = unit.name + LoongActivity.instance.getString(R.string.GetItem_getitem) 
                                        + Utilities.getMoneyString(gainExp) + LoongActivity.instance.getString(R.string.General_point) + LoongActivity.instance.getString(R.string.GetItem_exp)
                                        + "\n";
                                Chat.recvSystemMsg("", ret);
                                
                                String strGainExp = Utilities.getLocalizeString(R.string.FarmFunction_exp);
                                World.addMotionEffect(new StringFlying(unit.name + " +" + gainExp + strGainExp,
                                        0));
                            }
                        } else if(type == 2) {
                            long currExp = dis.readLong();
                            // Values of 0 or below for types 2, 3 and 4 leave the unit unchanged.
                            if (currExp > 0)
                                unit.exp = currExp;
                        } else if(type == 3) {
                            long levelUpExp = dis.readLong();
                            if (levelUpExp > 0)
                                unit.levelUpExp = levelUpExp;
                        } else if(type == 4) {
                            // 如果是升级
                            int level = dis.readInt();
                            if (level > 0) {
                                unit.level = level;

                                // Attribute 30 mirrors the new level.
                                unit.setAttribute((byte) 30, unit.level);

                                // For the player, the first formation slot whose open level equals
                                // the new level is set to -2, and attribute 60 is set to the
                                // level. For example, open levels {1, 10, 20} with level 10 open
                                // slot 1. Then listeners are told and sound 7 plays.
                                if (id == -1) {
                                    int[] openLevel = CommonData.player.formationSlotsOpenLevel;
                                    for (int i = 0; i < openLevel.length; i++) {
                                        if (level == openLevel[i]) {
                                            CommonData.player.formationSlots[i] = -2;

                                            CommonData.player.setAttribute((byte) 60,
                                                    level);

                                            break;
                                        }
                                    }
                                    
                                    NotifyCenter.notifyLevelUp();
                                    
                                    MediaManager.getInstance().playSound(7, 0);
                                }
                            }
                            
                            if (id == -1) {
                                // In one build flavor, every level divisible by 5 (5, 10, 15 and
                                // so on) offers a share dialog. OK sends a message with what 0 and
                                // the share parameters to the channel plugin, whose callbacks do
                                // nothing.
                                if (level % 5 == 0 && CommonData.isMsdkVersion()) {
                                    final int temp = level;
                                    final MessageDialogue md1 = MessageDialogue.openConfirm("", "恭喜您升级了，是否分享给QQ好友？", null);
                                    md1.setButtonHandler(new MsgButtonHandler() {
                                        
                                        @Override
                                        public void buttonPressed(int button) {
                                            if (button == MessageDialogue.MSG_BUTTON_OK) {
                                                Message msg = new Message();
                                                msg.what = 0;
                                                Object[] params = {"天朝小将", "http://www.game.example/index.php", "我在天朝小将已经 "+temp+"级啦，快来玩吧！","http://cdn.game.example/share/share_1.png", new IPluginsCallback() {
                                                    
                                                    @Override
                                                    public void onSuccess(UserInfo user) {
                                                    }
                                                    
                                                    @Override
                                                    public void onSelfLogin() {
                                                    }
                                                    
                                                    @Override
                                                    public void onFailed(String reson) {
                                                    }
                                                }};
                                                msg.obj = params;
                                                DefaultChannelPlugins.inst().sendMessage(msg);
                                            }
                                            
                                        }
                                    });
                                }
                            }
                        }
                    } catch (IOException e) {
                        read = false;
                        e.printStackTrace();
                    }
                }
            }

            // The attribute block is a byte count followed by (byte id, int value) pairs. An empty
            // or short block stops at the failing read and keeps the pairs already applied.
            bis = new ByteArrayInputStream(attrChange);
            dis = new DataInputStream(bis);
            try {
                byte count = dis.readByte();
                for (int i = 0; i < count; i++) {
                    byte attr = dis.readByte();
                    int value = dis.readInt();

                    if (unit != null)
                        unit.setAttribute(attr, value);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            break;
        case 39:
            // 39 queues a guide, the same way as battle subType 25.
            Guide guide = loadGuile(segment);
            GuideUI.addGuide(guide);
            break;
        case 42:
            byte[] cdInfo = segment.readBytes();
            bis = new ByteArrayInputStream(cdInfo);
            dis = new DataInputStream(bis);
            // The cooldown map is emptied first, so the packet is the full table. A failed read
            // leaves only the entries read so far. Entries are keyed by type, so a repeated type
            // overwrites the earlier one.
            CommonData.cdMap.clear();
            try {
                byte count = dis.readByte();
                for (int i = 0; i < count; i++) {
                    byte type = dis.readByte();
                    int cdInc = dis.readInt();
                    int cdMax = dis.readInt();
                    int cdPrice = dis.readInt();

                    CommonData.cdMap.put(type, new CooldownData(type, cdInc,
                            cdMax, cdPrice));
                }
            } catch (IOException e) {
            }
            break;
        case 45:
            // 45 flags existing menu items as new without making hidden ones visible, unlike
            // battle subType 44.
            int[] funcs = segment.readInts();
            for (int f : funcs) {
                GridMenuItem menuItem = CommonComponent.getUIPanel().gridMenu
                        .findMenuItemByFuncId(f);
                if (menuItem != null) {
                    menuItem.setFirstActived(true);
                }
            }

            break;
        case 44:
            // 44 and 59 both set the player's offline exp time and amount, from two ints in the
            // same order.
            int expTime = segment.readInt();
            int exp = segment.readInt();
            
            CommonData.player.offlineExpTime = expTime;
            CommonData.player.offlineExp = exp;
            
            break;
            
        case 46:
            // 46 updates the counts and cost of one VIP entry. An unknown id is ignored after its
            // fields are read.
            id = segment.readInt();
            int free = segment.readInt();
            int pay = segment.readInt();
            int cost = segment.readInt();
            VIPInfo info = CommonData.findVipInfoById(id);
            if(info != null){
                info.setFreeCount(free);
                info.setPayCount(pay);
                info.setPayCost(cost);
            }
            break;
        case 49:
            // 49 passes the timed prize info to its menu item, and 50 passes the sign-in state to
            // the sign-in item.
            byte prizeType = segment.readByte();
            int count = segment.readInt();
            int interval = segment.readInt();
            byte[] prize = segment.readBytes();
            CommonComponent.getUIPanel().gridMenu.getGetPrizeMenuItem().setInfo(interval, prizeType, count, prize);
            
            break;
        case 50:
            byte signDays = segment.readByte();
            byte today = segment.readByte();
            byte signCount = segment.readByte();
            byte[] days = segment.readBytes();
            byte[] infos = segment.readBytes();
            byte[] gotflags = segment.readBytes();
            byte buQian = segment.readByte();
            byte buQianConst = segment.readByte();
            CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem()
                    .syncInfos(signDays, today, signCount, days, infos, gotflags,buQian,buQianConst);
            break;
        case 52:
            CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem().processSigninResult(segment);
            break;
        case 55:
            // The fully qualified name keeps the game's Message class apart from the
            // android.os.Message import.
            com.galvoria.loong.common.data.Message.syncPlayerPrize(segment);
            break;
        case 54: {
            // 54: a non-zero code shows the reason. 0 closes all frames, reopens the sign-in UI
            // and lets the game's Message class take the prize from the segment.
            byte code = segment.readByte();
            String reason = segment.readString();
            if (code != 0) {
                MessageDialogue.openInfo("", reason, null);
            } else {
                CommonComponent.getUIPanel().closeFrmUIs();
                CommonComponent.getUIPanel().clearMessageDialogue();
                
                CommonComponent.getUIPanel().gridMenu.getSigninupMenuItem().openUI();
                com.galvoria.loong.common.data.Message.takePlayerPrize(segment);
            }
        }
            break;
        case 57: {
            // 57 shows the reason for a non-zero code and closes the pending dialog in every case.
            byte code = segment.readByte();
            String reason = segment.readString();
            if (code != 0) {
                MessageDialogue.openInfo("", reason, null);
            }
            CommonComponent.getUIPanel().clearMessageDialogue();
        }
            break;
        case 58:
            // 58 loads the whole VIP table from one byte block.
            CommonData.loadVIPInfos(segment.readBytes());
            break;
        case 59:  // 离线经验同步
            CommonData.player.offlineExpTime = segment.readInt();
            CommonData.player.offlineExp = segment.readInt();

            break;
        case 62: {
            // 62 replaces the activity UI list with the blocks sent.
            FrmActivityUI.clearActDatas();
            short c = segment.readShort();
            for (int i = 0; i < c; i++) {
                data = segment.readBytes();
                FrmActivityUI.addActivity(new ActivityData(data));
            }
        }
            break;
            
        // 玩家物品信息同步
        case 66: {
            // 66 carries the full item bag: it is emptied and rebuilt, skipping null blocks. The
            // top UI is then refreshed, so one must be on the stack.
            size = segment.readShort();

            CommonData.player.itemBag.clear();
            byte[] itemData;

            for (int i = 0; i < size; i++) {
                itemData = segment.readBytes();
                if (itemData != null) {
                    GameItem gi = new GameItem();
                    gi.load(new DataInputStream(new ByteArrayInputStream(
                            itemData)));
                    CommonData.player.addItem(gi);
                }
            }
            
            CommonComponent.getUIPanel().getTopUI().refresh();

            break;
        }
            
        case 67:{
                   
            // 67 replaces the charge prize list and reads two display flags.
            CommonData.getChargePrizes().clear();
            size = segment.readShort();

            byte[] itemData;

            for (int i = 0; i < size; i++) {
                itemData = segment.readBytes();
                ChargePrize cp= new ChargePrize(); 
                cp.load(itemData);
                CommonData.getChargePrizes().add(cp);
            }
            
            byte showchargePrize=segment.readByte();
            byte openNewUI=segment.readByte();
            CommonData.isShowChargePrize=showchargePrize;
            CommonData.isOpenNewCharage=openNewUI;
            
            // Four build flavors force isOpenNewCharage to 0, so their charge prompts (trade 127,
            // user 103) always open FrmVIPUI.
            if(CommonData.isCMCCVersion() || CommonData.isCMCCMMVersion() || CommonData.isUniPayVersion() || CommonData.isLoveGameVersion()){
                CommonData.isOpenNewCharage=0;  
            }
            break;
        }
        case 96:
            // 96 stores the player's skill and its description.
            CommonData.player.skill = segment.readString();
            CommonData.player.skillDesc = segment.readString();
            
            break;
        case 101:
            // 101 stores the recharge button flags and a day count, then refreshes the recharge
            // panel if it exists.
            CommonData.isShowVIPBtn = segment.readByte();
            CommonData.showUIState = segment.readByte();
            CommonData.isShowMonthBtn = segment.readByte();
            CommonData.mouthday = segment.readShort();
            if (RechargeUI.instance != null) {
                RechargeUI.instance.refreshUI();
            }
            break;
        case 103:
            int showChargeMoney = segment.readInt();
            CommonComponent.getUIPanel().clearMessageDialogue();
            // 0 and -1 mean no tip about accumulated charges. Any other amount is shown with a
            // custom font, and OK opens the charge UI chosen by isOpenNewCharage.
            if(showChargeMoney != 0 && showChargeMoney != -1)
            {
                MessageDialogue msgDialogue = new MessageDialogue("",
                        Utilities.getLocalizeString(R.string.CommonProcesor_leijibaoxiangtip, String.valueOf(showChargeMoney)), true, MessageDialogue.MSG_BUTTON_OK|MessageDialogue.MSG_BUTTON_CANCEL, null);
                msgDialogue.setFont(Font.getFont(0, 0, 20));
                msgDialogue.adjustPosition();
                
                msgDialogue.setButtonHandler(new MsgButtonHandler() {
                    public void buttonPressed(int button) {
                        if (button == MessageDialogue.MSG_BUTTON_OK) {
                            if(CommonData.isOpenNewCharage==0) new FrmVIPUI();
                            else new RechargeUI();
                        }
                    }
                });
                
                CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
            }
            break;
        case 104:
            // 104 clears every building state, then applies each (id, state) pair, where state 1
            // means true and anything else false. A block that fails to parse skips that building.
            size = segment.readShort();
            GameFunction.getHome().clearBuildingState();
            for (int i = 0; i < size; i++) {
                byte[] itemData = segment.readBytes();
                if (itemData != null) {
                    DataInputStream dis1 = new DataInputStream(new ByteArrayInputStream(itemData));
                    try {
                        byte id1 = dis1.readByte();
                        byte state = dis1.readByte();
                        GameFunction.getHome().updateBuildingState(id1, (state == 1 ? true : false));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        case 105:
            size = segment.readShort();
            // 105 replaces the jade brand map with (attribute, value) pairs. A block that fails to
            // parse skips that entry.
            CommonData.player.jadeBrand.clear();
            byte[] itemData;

            for (int i = 0; i < size; i++) {
                itemData = segment.readBytes();
                DataInputStream dis1 = new DataInputStream(new ByteArrayInputStream(itemData));
                try {
                    byte attr = dis1.readByte();
                    int value = dis1.readInt();
                    CommonData.player.jadeBrand.put(attr, value);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            break;
        case 127:
            // 127 shows the disconnect notice from the app's resources.
            String msgDisconnect = LoongActivity.instance.getResources()
                    .getString(R.string.CommonProcessor_NotifyDisconnect);
            MessageDialogue.openInfo("", msgDisconnect, null);
            break;
        }
        
    }

    public static int syscall(GTVM vm, short funcID, int[] params) {
        switch (funcID) {
        default:
            break;
        }

        return 0;
    }
    
    /**
     * 判断指定的Activity是否位于任务栈顶
     * @param activityName 活动的类名
     * @param activity 要判断的Activity
     * @return<br>
     */
    protected static boolean isTopActivity(String activityName, Activity activity) {  
        // Returns false for a null activity or an empty task list. Otherwise it compares the top
        // task's activity name with activityName. A live activity is needed to reach the system
        // service.
        boolean result = false;
        if(activity == null){
            result = false;
        }
        if (activity != null) {  
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasksInfos = activityManager.getRunningTasks(1);
            String cmpNameTemp = null;
            if (tasksInfos != null && !tasksInfos.isEmpty()) {
                cmpNameTemp = tasksInfos.get(0).topActivity.getClassName();
                // Only the simple class name is kept, so com.example.BugFeedBackActivity becomes
                // BugFeedBackActivity, and any class with that simple name in another package also
                // matches.
                cmpNameTemp = cmpNameTemp.substring(cmpNameTemp.lastIndexOf('.') + 1);
                Log.e("cmpname", "cmpname:"+cmpNameTemp);
            }  
            
            result = activityName.equals(cmpNameTemp);
        }  
        return result;  
    }  
}

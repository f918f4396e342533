/*
 * Runs the title screen. It plays optional splash logos, fades in the background and animates the
 * game logo, then fetches a remote resource index and downloads any changed files before prompting
 * the player to tap. A single int state drives the flow: intro callbacks set it to -1, cycle turns
 * that into 0 and starts the update thread, the thread ends by setting 1, a tap in state 1 sends
 * an account request, and the button reveal ends in 3, which enables hit testing of the buttons
 * held in btns. Login and enter-game clicks go through handlers chosen per channel, and the sound
 * and vibration switches persist as a two-byte record.
 */
package com.talritia.loong.gamefunction;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Message;

import com.talritia.chlplugins.IPluginsCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.chlplugins.common.UserInfo;
import com.talritia.loong.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionSetImage;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionAnimate;
import com.talritia.loong.graphics.action.interval.JGActionAnimation;
import com.talritia.loong.graphics.action.interval.JGActionBezierBy;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.action.interval.ease.JGEaseBounceOut;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.BezierConfig;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.ISpriteEventHandler;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.sprite.JGSpriteFrameCache;
import com.talritia.loong.graphics.texture.JGTexture;
import com.talritia.loong.graphics.texture.JGTextureCache;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.CheckUpdateActivity;
import com.talritia.loong.ui.activity.UpdateList;
import com.talritia.loong.ui.activity.UpgradeActivity;
import com.talritia.loong.ui.frm.FrmServerSelect;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.GZIP;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;
import javax.microedition.media.MediaManager;

/**
 * cycle, paint and the input callbacks override GameFunction. The update and package runnables run
 * on threads this class starts, and they change the same sprites, counters and state field
 * directly.
 */
public class LogoFunction extends GameFunction {
    /**
     * Screen phase: -100 until the intro ends, -1 to ask cycle for the update check, 0 while
     * checking, 1 waiting for a tap, 2 after the account request is sent, 3 once the buttons are
     * live, 4 while a package download runs. paint and every input callback branch on it.
     */
    private int state = -100;
    private JGSprite background;
    private Scale9Image imageRight;
    private JGSprite spriteRight;
    private JGSprite free;
    private JGSprite logo;
    private JGSprite press;
    private JGSprite version;
    /**
     * Frames of the splash images named in CommonData.logoImages. The array is left empty when
     * that list is null or when the server list must be reinitialised, and an empty array makes
     * init skip the splash sequence and start the background fade at once.
     */
    private JGSpriteFrame[] splashLogo;

    /** 登录数据 */
    public Map<String, String> loginData;
    /** 节点表 */
    private JGNode sprites = new JGNode();

    /**
     * Holds the clickable buttons. Every JGClickSprite child is hit-tested by onClick,
     * onActionDown and onActionUp in state 3, and download hides all of its children.
     */
    private JGNode btns = new JGNode();

    private JGAction pressAction;
    private JGAction logoAction;
    private JGAction lightActionRep;

    /**
     * When true, init builds no splash frames, and the background callback jumps straight to the
     * final logo layout instead of playing a logo entrance.
     */
    private boolean needInitServerList = false;

    /**
     * Used in two ways. The update check stores the number of files to fetch here and counts
     * finished ones in downloaded. The package download overwrites downloadSize with the bytes
     * read so far.
     */
    private int downloadSize = 0;
    private int downloaded = 0;
    /**
     * Set by download before the package thread starts; the thread reads it once to open its
     * connection.
     */
    private String downloadUrl = "";

    public LogoFunction(int functionId) {
        super(functionId);
    }

    public void setNeedInitServerList(boolean b) {
        needInitServerList = b;
    }

    public boolean getNeedInitServerList() {
        return needInitServerList;
    }

    private JGSpriteFrame btnOption1;
    private JGSpriteFrame btnOption2;
    public JGSpriteFrame voice1;
    public JGSpriteFrame voice2;
    public JGSpriteFrame voice3;
    public JGSpriteFrame voice4;
    private JGSpriteFrame btnShock1;
    private JGSpriteFrame btnShock2;
    private JGSpriteFrame btnShock3;
    private JGSpriteFrame btnShock4;

    private JGClickSprite btnOptionSprite;
    public JGClickSprite btnSound;
    private JGClickSprite btnShockSprite;
    private JGClickSprite btnOfficialWebSprite;
    private JGClickSprite btnHelp;
    private JGClickSprite btnMoreGame;

    private JGAction btnOptionAction;
    private JGAction btnSoundAction;
    private JGAction btnShockAction;
    private JGAction btnOfficialWebAction;

    /**
     * Resting spot of the option button. The sound, vibration and web buttons start hidden at this
     * same spot and slide out from it.
     */
    private int btnOptionSpriteX;
    private int btnOptionSpriteY;

    /**
     * Whether the option fan is out. btnOptionsHandler flips it and uses it to choose between the
     * opening and closing animations.
     */
    private boolean isOptionsOpen;

    /**
     * Stored in the first byte of the switch record. True keeps background media paused and
     * selects the crossed-out icon pair.
     */
    private boolean soundPause = false; //默认打开音乐
    private boolean isShockOff; //默认打开震动
    /**
     * Guards the one-time construction in initShowButtonsAni. release clears it, so the next init
     * followed by preLogin rebuilds the buttons.
     */
    private boolean buttonAniInited = false;

    /** 服务器名 */
    private JGSprite serverCurName;
    private JGSprite serverNewMark;
    private JGSprite serverBakMark;
    private JGClickSprite serverbg;
    private JGSprite clickEnterServerlist;

    /**
     * Writes [soundPause, isShockOff] as bytes 1 or 0. For example, sound paused with vibration on
     * gives {1, 0}. loadSwitchStatus reads the same two positions, so the order must stay in step.
     */
    public void saveSwitchStatus(){
        byte[] status = new byte[2];
        status[0] = (byte)(soundPause ? 1 : 0);
        status[1] = (byte)(isShockOff ? 1 : 0);
        GTVM.saveRMSFile("SETTING_SWITCHSTATUS", status);
    }

    /**
     * Restores both switches and applies them to the media manager and the global vibration flag.
     * init calls it before initOptionButtons, which picks icons from these flags.
     */
    public void loadSwitchStatus(){
        byte[] status = GTVM.loadRMSFile("SETTING_SWITCHSTATUS");
        // A missing record keeps the field defaults, sound on and vibration on. A present record
        // is read at indexes 0 and 1, so it must hold at least two bytes.
        if(status != null){
            soundPause = status[0] == 1;
            isShockOff = status[1] == 1;
        }

        // 渠道插件指定的声音状态优先
        byte soundState = TalritiaChannelPlugins.inst().getSoundState();
        // Only 0 and 1 override the stored choice: 0 forces sound off and 1 forces it on. Any
        // other value keeps what was loaded from the record.
        if(soundState == 0){
            soundPause = true;
        }else if(soundState == 1){
            soundPause = false;
        }

        // Applied even when the value came from the record, so the media manager's background
        // state matches the icon pair chosen later in initOptionButtons.
        if(soundPause){
            MediaManager.getInstance().setOpenBgState(false);
            MediaManager.getInstance().pauseAllMedia();
        }else{
            MediaManager.getInstance().setOpenBgState(true);
        }

        // Copies the field into the static Utilities.IS_SHOCK_OFF, so code outside this screen
        // reads the same vibration setting.
        if(isShockOff){
            Utilities.IS_SHOCK_OFF = true;
        }else{
            Utilities.IS_SHOCK_OFF = false;
        }
    }

    /**
     * Builds the whole screen and starts the intro. From here control moves through action
     * callbacks: the splash sequence, if any, ends by starting bgAction. bgAction ends either by
     * jumping to the final layout or by playing one of two logo entrances, and each path sets
     * state to -1 so cycle starts the update check.
     */
    @Override
    public void init() {

        // The shared node, frame and action registries are emptied first because every sprite and
        // action of this screen is recreated below. Leftovers from the previous screen would
        // otherwise keep running or still be registered.
        JGNodeManager.sharedJGNodeManager().clear();
        JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();
        JGActionManager.sharedJGActionManager().clearAction();
        MediaManager.getInstance().pauseAllMedia();

        /**
         * 初始化一些数据
         */
        loadSwitchStatus();
        // Resets per-session data: chat, the gold finder list, and a fresh Player marked as not
        // logged in. Returning to the title screen therefore starts a new login.
        Chat.clear();
        GameFunction.getFindGold().clear();
        CommonData.player = new Player();
        CommonData.player.login = false;

        // Created here because the channel branches in initShowButtonsAni attach a handler to
        // btnOptionSprite before initOptionButtons positions it and adds it to btns.
        btnOption1 = JGSpriteFrame.create("btn_option_1");
        btnOption2 = JGSpriteFrame.create("btn_option_2");
        btnOptionSprite = new JGClickSprite(btnOption1,btnOption2);

        // Only this build variant gets the help and more-games buttons. initShowButtonsAni adds
        // them under the same check, so the fields stay null for other builds.
        if(CommonData.isCMCCVersion()){
            btnHelp = new JGClickSprite(
                    JGSpriteFrame.create("cmcc_btn_help"),
                    JGSpriteFrame.create("cmcc_btn_help_p"));

            btnMoreGame = new JGClickSprite(
                    JGSpriteFrame.create("cmcc_btn_game"),
                    JGSpriteFrame.create("cmcc_btn_game_p"));
        }

        // Hides and disables all four parts of the shared UI panel while the title screen is up.
        CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

        GuideUI.clearGuide();

        loginData = CommonData.getLoginData();
        /**
         * 创建图片资源
         */
        final Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();

        // The right-side image is built as a nine-slice image as tall as the view, then wrapped
        // into a texture so it can be shown through the sprite spriteRight.
        imageRight = new Scale9Image("mainpage_right", -1, viewSize.y);
        imageRight.split(2, 2, 10, 10);

        spriteRight = JGSprite.create(JGSpriteFrame.create(JGTexture.create("mainpage_right",
                imageRight.getImage())));

        background = JGSprite.create(JGSpriteFrame.create("xj_background", true)); // 背景
        free = JGSprite.create(JGSpriteFrame.create("free"));
        logo = JGSprite.create(JGSpriteFrame.create("logo"));

        String strClickStartGame = Utilities.getLocalizeString(R.string.LogoFunction_clickStartGame);
        press = JGSprite.create(JGSpriteFrame.create(strClickStartGame,0xFFFFFF, 0, 30));

        String strVersion = Utilities.getLocalizeString(R.string.LogoFunction_version);
        version = JGSprite.create(JGSpriteFrame.create(strVersion+CommonData.version,0xFFFFFF, 0, 20));

        // Each name in CommonData.logoImages becomes one frame, in list order, so the splash shows
        // them in that order.
        if(CommonData.logoImages != null && !getNeedInitServerList()){
            splashLogo = new JGSpriteFrame[CommonData.logoImages.length];
            for(int i = 0 ;i < splashLogo.length; ++i){
                String imgName = CommonData.logoImages[i];
                splashLogo[i] = JGSpriteFrame.create(imgName);
            }
        }else{
            splashLogo = new JGSpriteFrame[0];
        }

        /**
         * 设置背景精灵的属性
         */
        background.setAlpha(0);
        // The background starts invisible and fully transparent. bgAction shows it and raises
        // alpha to 255.
        background.setVisible(false);

        /**
         * 设置点击开始的精灵属性
         */
        press.setVisible(false);
        // Anchored at its bottom centre, 155 units from the layout centre along y. It stays hidden
        // and transparent until pressAction shows it and fades it in.
        press.setAnchor(0.5f, 1f);
        press.setPosition(0, 155);
        press.setAlpha(0);

        logo.setVisible(false);

        // Anchored at its right edge at x 300. freeMoveIn slides it 60 to the left, ending at x
        // 240, the same x that the server-list shortcut in bgAction sets directly.
        free.setAnchor(1f, 0f);
        free.setPosition(300, -160);

        version.setAnchor(0f, 0f);
        version.setPosition(-240, -160);
        version.setVisible(false);

        // Both roots sit at (240, 160), so every child position set below is an offset from that
        // point.
        btns.setPosition(240, 160);
        sprites.setPosition(240, 160);

        // The background's z of -1 puts it behind the default layer. free and logo at z 1 are in
        // front of the version and press text.
        sprites.addChild(background, -1);
        sprites.addChild(version);
        sprites.addChild(press);
        sprites.addChild(free, 1);
        sprites.addChild(logo, 1);

        // 游戏标志动画
        final JGActionMoveBy logoMove =
                new JGActionMoveBy(1f, new PointF(0, -10));
        // The logo bobs forever: it moves by (0, -10) over one second and back, about 2 s per
        // cycle. The press prompt built next loops through show, a 0.6 s fade in, a 0.5 s hold, a
        // 0.6 s fade out and a 0.5 s wait, 2.2 s per cycle.
        logoAction = new JGActionRepeatForever(new JGActionSequence(logoMove, logoMove.reverse()));

        // 点击开始动画
        pressAction = new JGActionRepeatForever(new JGActionSequence(new JGActionShow(),
                new JGActionTransparentTo(0.6f, 255), new JGActionDelay(0.5f),
                new JGActionTransparentTo(0.6f, 0), new JGActionDelay(0.5f)));

        // 自由
        final JGActionMoveBy freeMoveIn =
                new JGActionMoveBy(1f, new PointF(-60, 0));

        // First entrance: the logo drops by (0, 155) over 2 s with a bouncing ease, for example
        // from y -215 to y -60. Its callback, which the second entrance repeats, sets state to -1
        // and starts the idle loops on logo and free.
        final JGActionSequence logoShowAction1 = new JGActionSequence(
                new JGActionShow(), new JGEaseBounceOut(new JGActionMoveBy(2f, new PointF(0, 155))),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        // Setting -1 is what lets cycle launch the update thread on its next run.
                        state = -1;
                        logo.runAction(logoAction);// 设置执行Logo动画
                        free.runAction(freeMoveIn);// 设置执行自由动画
                        version.setVisible(true);
                    }
                }));

        // Second entrance, used when the roll exceeded 50. The logo starts at scale 0.01 and, over
        // 2 s, grows to scale 1 while following a Bezier path built from the three points in the
        // config. Its callback matches the first entrance.
        final JGActionSequence logoShowAction2 = new JGActionSequence(new JGActionShow(),
                new JGActionSpawn(new JGActionScaleTo(2f, 1, 1), new JGActionBezierBy(2f,
                        new BezierConfig(new PointF(0f, 155f), new PointF(0f, 180f), new PointF(0f,
                                250f)))), new JGActionCallback(new IActionCallback() {
            @Override
            public void anctionCallback(JGNode target) {
                state = -1;
                logo.runAction(logoAction);// 设置执行Logo动画
                free.runAction(freeMoveIn);// 设置执行自由动画
                version.setVisible(true);
            }
        }));
        // Rolled once per init. The value sets the starting scale here and, through the final copy
        // captured by bgAction, picks the entrance. For example, 73 starts the logo at (0, -215)
        // with scale 0.01 and later plays the growing entrance; 40 keeps scale 1 and plays the
        // bounce.
        int random = Utilities.random(0,100);
        final int logoActionIndex = random;
        // These channel builds play no entrance. The logo is placed at y -80, the same spot the
        // server-list shortcut uses, and bgAction starts the loops at once.
        if(CommonData.isTencentVersion() || CommonData.isMsdkVersion()){
            logo.setPosition(0, -80);
        }else if(random > 50){
            logo.setPosition(0, -215);
            logo.setScale(0.01f);
        }else{
            logo.setPosition(0, -215);
        }

        // Background fade: show, then alpha to 255 over 0.6 s, then a callback that picks one of
        // three continuations. Each continuation sets state to -1, either directly or through a
        // logo entrance callback.
        final JGActionSequence bgAction = new JGActionSequence(new JGActionShow(),
                new JGActionTransparentTo(0.6f, 255), new JGActionCallback(new IActionCallback() {
            @Override
            public void anctionCallback(JGNode target) {
                // Shortcut path. logo, free and version are set straight to their final look,
                // skipping both entrances. onClick(null) is called while state is -1, which
                // matches no case in onClick's switch, so only the base class handler runs.
                if(getNeedInitServerList()) {
                    state = -1;
                    new Thread(new Utilities(CommonData.csbAddress, 1, false, null)).start();
                    press.setVisible(false);
                    logo.setVisible(true);
                    logo.setScale(1f);
                    logo.setPosition(0, -80);
                    logo.runAction(logoAction);
                    PointF pos = free.getPosition();
                    free.setPosition(240, pos.y);
                    free.setVisible(true);
                    version.setVisible(true);
                    onClick(null);
                }else{
                    // Normal path. The background is passed to the shared node manager's
                    // removeNode before the entrance chosen by logoActionIndex plays.
                    JGNodeManager.sharedJGNodeManager().removeNode(background);
                    new Thread(new Utilities(CommonData.csbAddress, 1, false, null)).start();

                    // This is the same channel test as the initial placement, so builds that
                    // placed the logo at -80 start the prompt and loops directly.
                    if (!CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
                        if (logoActionIndex > 50)
                            logo.runAction(logoShowAction2);
                        else
                            logo.runAction(logoShowAction1);
                    } else {
                        state = -1;
                        press.runAction(pressAction);
                        logo.runAction(logoAction);// 设置执行Logo动画
                        free.runAction(freeMoveIn);// 设置执行自由动画
                        version.setVisible(true);
                        logo.setVisible(true);
                    }
                }

            }
        }));

        // Splash sequence. One sprite cycles through every splash frame, swapping its image
        // between fade-outs. Only the last step starts the music and bgAction, so the background
        // waits for the whole splash.
        if (splashLogo.length > 0) {
            final JGSprite logoSprite = JGSprite.create(splashLogo[0]);
            logoSprite.setAlpha(0);
            logoSprite.setVisible(false);

            // Each frame gets five actions: show, a 0.3 s fade in, a 1 s hold and a 0.3 s fade
            // out, then either the next image or the final callback. For example, two splash
            // images give ten actions lasting about 3.2 s.
            final List<JGActionInterval> actList = new ArrayList<JGActionInterval>();
            for (int i = 0; i < splashLogo.length; ++i) {
                actList.add(new JGActionShow());
                actList.add(new JGActionTransparentTo(0.3f, 255));
                actList.add(new JGActionDelay(1f));
                actList.add(new JGActionTransparentTo(0.3f, 0));

                if (i < splashLogo.length - 1)
                    actList.add(new JGActionSetImage(splashLogo[i + 1]));
                else {
                    // After the last frame, the callback plays media 0 without looping, starts the
                    // background fade and removes the splash sprite from sprites.
                    actList.add(new JGActionCallback(new IActionCallback() {

                        @Override
                        public void anctionCallback(JGNode target) {
                            MediaManager.getInstance().playMedia(0, false);
                            background.runAction(bgAction);
                            sprites.removeChild(logoSprite);
                        }
                    }));
                }
            }
            // JGActionSequence takes an array, so the list is copied into one of exactly its size.
            JGActionInterval[] acts = new JGActionInterval[actList.size()];
            actList.toArray(acts);

            JGActionSequence compLogoAction = new JGActionSequence(acts);
            logoSprite.runAction(compLogoAction);
            sprites.addChild(logoSprite);
        } else {
            MediaManager.getInstance().playMedia(0, false);
            background.runAction(bgAction);
        }

        // The check panel is built now so that paint has an upgradePanel to draw as soon as state
        // reaches 0.
        initCheckUpgradeForm();
    }

    /**
     * Refreshes the server label and marks once server data arrives. It needs the server sprites
     * from initShowButtonsAni. It does nothing when there are no server names. Otherwise it shows
     * the name at loginServerIDIndex and either the new or the backup mark, depending on whether
     * loginBakForServerID is empty.
     */
    public void updateButtonStatus() {
        if (CommonData.serverName.length > 0) {
            serverCurName.init(JGSpriteFrame.create(CommonData.serverName[CommonData.loginServerIDIndex],0xffffff, 0, 20));
            if (CommonData.loginBakForServerID.length == 0) {
                serverNewMark.setVisible(true);
                serverBakMark.setVisible(false);
                clickEnterServerlist.setVisible(true);
                serverbg.setVisible(true);
                serverCurName.setVisible(true);
            } else {
                serverNewMark.setVisible(false);
                serverBakMark.setVisible(true);
                clickEnterServerlist.setVisible(true);
                serverbg.setVisible(true);
                serverCurName.setVisible(true);
            }
            // Message dialogs are cleared only on the branch where at least one server name
            // exists.
            CommonComponent.getUIPanel().clearMessageDialogue();
        }
    }

    private JGSprite loadingTurn;
    private JGActionRepeatForever zaiRuTurnJgAction;
    private JGSprite tsCheckupdate;
    private JGNode upgradePanel;

    /**
     * Replaces upgradePanel with a spinner and the checking text for the package download.
     * tsPercent and tsDownloading are not added to this panel, so only those first two appear
     * while state is 4.
     */
    public void initDownloadApkForm() {

        // Assigning a new panel drops the check panel, because paint always draws whatever
        // upgradePanel currently holds.
        upgradePanel = new JGNode();
        upgradePanel.setAnchor(0.5f, 0.5f);
        upgradePanel.setPosition(240, 160);

        JGSpriteFrame frame;
        frame = JGSpriteFrame.create("zairu_turn");
        loadingTurn = JGSprite.create(frame);
        loadingTurn.setPosition(0, 20);
        zaiRuTurnJgAction =
                new JGActionRepeatForever(new JGActionSequence(new JGActionRotateBy(1.5f, 360)));
        loadingTurn.runAction(zaiRuTurnJgAction);
        upgradePanel.addChild(loadingTurn);

        JGSpriteFrame tsFrame = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_ZhengZaiJianCha),0xffffff, 0, 30);
        tsCheckupdate = JGSprite.create(tsFrame);
        tsCheckupdate.setAnchor(0.5f, 0.5f);
        tsCheckupdate.setPosition(0, 60);
        upgradePanel.addChild(tsCheckupdate);

    }

    /**
     * Builds the panel paint shows in state 0: the checking text, a spinner turning 360 degrees
     * every 1.5 s, and two empty labels. The update thread fills those labels with the overall
     * percentage and the name of the current file.
     */
    public void initCheckUpgradeForm() {

        upgradePanel = new JGNode();
        upgradePanel.setAnchor(0.5f, 0.5f);
        upgradePanel.setPosition(240, 160);

        JGSpriteFrame tsFrame = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_ZhengZaiJianCha),0xffffff, 0, 30);
        tsCheckupdate = JGSprite.create(tsFrame);
        tsCheckupdate.setAnchor(0.5f, 0.5f);
        tsCheckupdate.setPosition(0, 60);
        upgradePanel.addChild(tsCheckupdate);

        JGSpriteFrame frame;
        frame = JGSpriteFrame.create("zairu_turn");
        loadingTurn = JGSprite.create(frame);
        loadingTurn.setPosition(0, 20);
        zaiRuTurnJgAction =
                new JGActionRepeatForever(new JGActionSequence(new JGActionRotateBy(1.5f, 360)));
        loadingTurn.runAction(zaiRuTurnJgAction);
        upgradePanel.addChild(loadingTurn);

        tsPercent = new JGSprite();
        tsPercent.setPosition(0, 80);
        upgradePanel.addChild(tsPercent);

        tsDownloading = new JGSprite();
        tsDownloading.setPosition(0, 100);
        upgradePanel.addChild(tsDownloading);

    }

    /**
     * Empty sprites until checkUpgradeRunnable calls init on them with text frames.
     */
    private JGSprite tsPercent;
    private JGSprite tsDownloading;

    /**
     * Called from preLogin. The first call builds the login buttons and their reveal chain. Later
     * calls, until release clears buttonAniInited, only refresh the server label through
     * updateButtonStatus.
     */
    public void initShowButtonsAni() {
        if (buttonAniInited) {
            updateButtonStatus();
        } else {
            buttonAniInited = true;
            final JGClickSprite enterGame = new JGClickSprite(JGSpriteFrame.create("entergame"),
                    JGSpriteFrame.create("entergamesmall"));

            final JGClickSprite officialWeb = new JGClickSprite(JGSpriteFrame.create("officialweb"),
                    JGSpriteFrame.create("officialweb_p"));

            final JGClickSprite loginGame ;
            if(CommonData.isTencentHallVersion() || CommonData.isMsdkHallVersion()){
                loginGame = new JGClickSprite(JGSpriteFrame.create("btn_qqhall"),
                        JGSpriteFrame.create("btn_qqhall_p"));
            }else{
                loginGame = new JGClickSprite(JGSpriteFrame.create("xj_login"),
                        JGSpriteFrame.create("loginsmall"));
            }
            /**
             * 获取上次登录的用户名
             */
            loginData = CommonData.getLoginData();
            if (loginData.get("loginname") != null) {
                String strAccount = Utilities.getLocalizeString(R.string.LogoFunction_account);
                final String s1 = strAccount + loginData.get("loginname");
            }

            // A shine overlay drawn over the enter button, with the same position and content
            // size. It is added to btns at z 1 so it stays on top.
            final JGSprite enterGameLight = new JGSprite();
            final JGActionAnimation animation = new JGActionAnimation();
            // Frames 0 to 7 plus a trailing null frame make nine steps of 0.03 s each, about 0.27
            // s. lightActionRep then waits 2 s before repeating.
            for (int i = 0; i <= 7; ++i) {
                animation.addFrame(JGSpriteFrame.create("entergame_light_" + i), 0.03f);
            }
            animation.addFrame(null, 0.03f);

            JGActionAnimate animate = new JGActionAnimate(animation);
            lightActionRep = new JGActionRepeatForever(new JGActionSequence(animate, new JGActionDelay(2f)));

            final JGActionSequence showEnterSeq = new JGActionSequence(new JGActionShow());

            final JGActionSequence showLoginSeq = new JGActionSequence(new JGActionShow());

            // The reveal ends here. Once the web button is shown, the shine loop starts and state
            // 3 turns on button hit testing in the input callbacks.
            final JGActionSequence showOfficialSeq = new JGActionSequence(new JGActionShow(),
                    new JGActionCallback(new IActionCallback() {
                        @Override
                        public void anctionCallback(JGNode target) {
                            enterGameLight.setVisible(true);
                            enterGameLight.runAction(lightActionRep);
                            state = 3;
                        }
                    }));

            final JGClickSprite sprite = loginGame;
            // spriteRight's sequence shows it, passes through a zero-length move and then runs the
            // callback that shows the enter, login and web buttons together.
            final JGActionSequence showRightSeq = new JGActionSequence(new JGActionShow(),
                    new JGActionMoveBy(0, new PointF(0, 0)), new JGActionCallback(
                    new IActionCallback() {
                        @Override
                        public void anctionCallback(JGNode target) {
                            enterGame.runAction(showEnterSeq);
                            sprite.runAction(showLoginSeq);
                            officialWeb.runAction(showOfficialSeq);
                        }
                    }));

            spriteRight.runAction(showRightSeq);

            // 进入游戏
            enterGame.setVisible(false);
            enterGame.setPosition(0, 85);

            enterGameLight.setVisible(false);
            enterGameLight.setPosition(0, 85);
            enterGameLight.setContentSize(new Point(enterGame.getContentSize()));

            // 登录
            loginGame.setPosition(0, 130);
            loginGame.setVisible(false);

            officialWeb.setPosition(0, 130);
            officialWeb.setVisible(false);

            // The server selector background. Its handler opens the selector only while the
            // background is visible.
            serverbg = new JGClickSprite(JGSpriteFrame.create("serverbg"),
                    JGSpriteFrame.create("serverbg_p"));
            serverbg.setPosition(3, 29);
            serverbg.setEventHandler(new OpenServerListHandler());

            // An index of -1 means no server is chosen yet, so an empty label is used instead of
            // indexing serverName.
            if(CommonData.loginServerIDIndex == -1){
                serverCurName = JGSprite.create(JGSpriteFrame.create("",0xffffff,20));
            }
            else{
                serverCurName =
                        JGSprite.create(JGSpriteFrame
                                .create(CommonData.serverName[CommonData.loginServerIDIndex],0xFFFFFF, 0, 20));
            }
            serverCurName.setPosition(-19, 31);
            String strClickTip = Utilities.getLocalizeString(R.string.LogoFunction_clickTip);
            clickEnterServerlist = JGSprite.create(JGSpriteFrame.create(strClickTip,0xFFFFFF, 18));
            clickEnterServerlist.setPosition(57, 31);
            serverNewMark = JGSprite.create(JGSpriteFrame.create("login_new_tip"));
            serverBakMark = JGSprite.create(JGSpriteFrame.create("login_bak_tip"));
            serverNewMark.setPosition(-37, 7);
            serverBakMark.setPosition(-37, 7);

            // A null backup list hides the whole server row. An empty list shows the new mark, and
            // a non-empty one shows the backup mark.
            if (CommonData.loginBakForServerID == null) {
                serverNewMark.setVisible(false);
                serverBakMark.setVisible(false);
                clickEnterServerlist.setVisible(false);
                serverbg.setVisible(false);
                serverCurName.setVisible(false);
            } else if (CommonData.loginBakForServerID.length == 0) {
                serverNewMark.setVisible(true);
                serverBakMark.setVisible(false);
            } else {
                serverNewMark.setVisible(false);
                serverBakMark.setVisible(true);
            }

            // Chooses click handlers by channel. The first matching branch wins, so the order of
            // checks decides the handlers for a build that matches several. Every branch gives
            // btnOptionSprite the same options handler, while some branches attach nothing to the
            // login button.
            if (CommonData.isTencentVersion() && !CommonData.isMsdkVersion()) {
                enterGame.setEventHandler(new EnterBtnTencentHandler());
                loginGame.setEventHandler(new LoginBtnTencentHandler());
                if(CommonData.isTencentHallVersion()){
                    loginGame.setVisible(false);
                }
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
            }
            else if (CommonData.isUCVersion()) {
                enterGame.setEventHandler(new EnterBtnUcHandler());
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
            } else if (CommonData.isDownJoyVersion()) {
                enterGame.setEventHandler(new EnterBtnDownJoyHandler());
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
            } else if (CommonData.is360Version()) {
                enterGame.setEventHandler(new EnterBtn360Handler());
                loginGame.setEventHandler(new LoginBtn360Handler());
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
            }else if (CommonData.is91Version()) {
                enterGame.setEventHandler(new EnterBtn91Handler());
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
            }else if (CommonData.isXIAOMIVersion()) {
                enterGame.setEventHandler(new EnterBtnXiaoMiHandler());
                loginGame.setEventHandler(new LoginBtnXiaoMiHandler());
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
            }
            else if (CommonData.isGatewayVersion()) {
                enterGame.setEventHandler(new EnterBtnGatewayHandler());
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
                loginGame.setEventHandler(new LoginBtnGatewayHandler());
            }
            else if (CommonData.isXinMeiVersion()) {
                enterGame.setEventHandler(new EnterBtnXinMeiHandler());
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
                loginGame.setEventHandler(new LoginBtnXinmeiHandler());

            }
            else if (CommonData.isBaiduVersion()) {
                enterGame.setEventHandler(new EnterBtnBaiduHandler());
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
                loginGame.setEventHandler(new LoginBtnBaiduHandler());
            }
            else {
                // Default branch: EnterBtnHandler goes through the channel plugin login and
                // LoginBtnHandler through the plugin's relogin.
                enterGame.setEventHandler(new EnterBtnHandler());
                loginGame.setEventHandler(new LoginBtnHandler());
                btnOptionSprite.setEventHandler(new btnOptionsHandler());
                if(CommonData.isMsdkHallVersion()){
                    loginGame.setVisible(false);
                }
            }

            btns.addChild(serverbg);
            btns.addChild(serverNewMark);
            btns.addChild(serverBakMark);
            btns.addChild(serverCurName);
            btns.addChild(clickEnterServerlist);
            btns.addChild(enterGame);
            // The login button is added to btns only outside these channel builds. Where it is not
            // added it is neither drawn nor hit-tested, even if a handler was attached above.
            if(!CommonData.isDownJoyVersion()
                    && !CommonData.isUCVersion()
                    && !CommonData.isTencentHallVersion()
                    && !CommonData.is91Version()
                    && !CommonData.isFSKVersion())
                btns.addChild(loginGame);

            btns.addChild(enterGameLight, 1);

            // These two buttons sit at x 218, mirroring the option button at -218. They post
            // message codes 1 and 3 to the activity's handler; OfficialWebHandler posts 2 or 4 to
            // the same handler.
            if(CommonData.isCMCCVersion()){
                btnHelp.setPosition(218,135);
                btns.addChild(btnHelp);
                btnHelp.setEventHandler(new ISpriteEventHandler() {
                    @Override
                    public void onRaiseUp() {
                    }

                    @Override
                    public void onPressDown() {
                    }

                    @Override
                    public void onClick() {
                        LoongActivity.instance.cmccHandler.sendEmptyMessage(1);
                    }
                });

                btnMoreGame.setPosition(218,75);
                btns.addChild(btnMoreGame);
                btnMoreGame.setEventHandler(new ISpriteEventHandler() {
                    @Override
                    public void onRaiseUp() {
                    }

                    @Override
                    public void onPressDown() {
                    }

                    @Override
                    public void onClick() {
                        LoongActivity.instance.cmccHandler.sendEmptyMessage(3);
                    }
                });
            }
            // Adds the option button and its three hidden buttons to btns.
            initOptionButtons();
        }
    }

    /**
     * Lets CommonData recompute the selected server index, then picks the mark and rebuilds the
     * label. loginBakForServerID is read without a null check, so it must be set before this runs.
     */
    public void refreshServerInfo() {
        CommonData.setSeverIndex();
        if (CommonData.loginBakForServerID.length == 0) {
            serverNewMark.setVisible(true);
            serverBakMark.setVisible(false);
        } else {
            serverNewMark.setVisible(false);
            serverBakMark.setVisible(true);
        }
        isTenUserInfo();
        serverCurName.init(JGSpriteFrame.create(CommonData.serverName[CommonData.loginServerIDIndex], 0xffffff, 0, 20));
    }

    public void isTenUserInfo() {
    }

    /**
     * 发送请求，获得服务器列表，（显示服务器名字）
     */
    public void initServerListRequest() {
        // defaultDstId is a static field on UWAPSegment, so this value stays set after the call
        // until requestLogin or getServerAndEnterGame assign their own.
        UWAPSegment.defaultDstId = CommonData.ipdServerId;
        // Segment (17, 3) is sent with no payload, followed by a wait message.
        UWAPSegment segment = new UWAPSegment((byte) 17, (byte) 3);
        Utilities.sendRequest(segment);
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.LogoFunction_initServerList), null);
    }

    /**
     * 没有登陆，发送请求申请角色资料
     */
    public void requestLoginGame() {
        // Segment 0x30/0x01 carries three strings in this order: loginKey from setLoginKey, the
        // client version string and the device model. The wait message opens only if every write
        // succeeds; an IOException leaves nothing sent and nothing shown.
        UWAPSegment segment = new UWAPSegment((byte) 0x30, (byte) 0x1);
        try {

            segment.writeString(loginKey);
            segment.writeString(CommonData.versionString);  //发送协议0x3001

            /** 拿手机型号 */
            String modle = CommonData.DEVICE_MODEL;
            segment.writeString(modle);

            Utilities.sendRequest(segment);
            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.LogoFunction_sysMsg), null);

        } catch (IOException e) {

        }
    }

    /**
     * Places the option button at (-218, 135). The sound, vibration and web buttons start hidden
     * at that same spot with no event handler, which matters because onClick hit-tests by
     * rectangle and ignores visibility.
     */
    private void initOptionButtons(){
        btnOptionSpriteX = -218;
        btnOptionSpriteY = 135;

        btnOptionSprite.setPosition(btnOptionSpriteX,btnOptionSpriteY );

        voice1 = JGSpriteFrame.create("voice_1");
        voice2 = JGSpriteFrame.create("voice_2");
        voice3 = JGSpriteFrame.create("voice_3");
        voice4 = JGSpriteFrame.create("voice_4");

        // The icon pair follows the loaded switch: frames 3 and 4 when sound is off, 1 and 2 when
        // it is on. SoundBtnHandler swaps between the same pairs.
        if(soundPause)
            btnSound = new JGClickSprite(voice3,voice4);
        else
            btnSound = new JGClickSprite(voice1,voice2);

        btnSound.setPosition(btnOptionSpriteX,btnOptionSpriteY);
        btnSound.setVisible(false);

        btnShock1 = JGSpriteFrame.create("shock_1");
        btnShock2 = JGSpriteFrame.create("shock_2");
        btnShock3 = JGSpriteFrame.create("shock_3");
        btnShock4 = JGSpriteFrame.create("shock_4");

        if(isShockOff)
            btnShockSprite = new JGClickSprite(btnShock3,btnShock4);
        else
            btnShockSprite = new JGClickSprite(btnShock1,btnShock2);

        btnShockSprite.setPosition(btnOptionSpriteX,btnOptionSpriteY);
        btnShockSprite.setVisible(false);

        btnOfficialWebSprite = new JGClickSprite(JGSpriteFrame.create("officialweb"),
                JGSpriteFrame.create("officialweb_p"));
        btnOfficialWebSprite.setPosition(btnOptionSpriteX,btnOptionSpriteY);
        btnOfficialWebSprite.setVisible(false);

        btns.addChild(btnSound);
        btns.addChild(btnShockSprite);
        btns.addChild(btnOfficialWebSprite);
        btns.addChild(btnOptionSprite);
    }

    /**
     * 发送角色登录请求
     */
    public void requestPlayerLogin(String name){
        // CommonData.txSyncInfo runs before the role login segment 48/7; 48 is 0x30, the same
        // first byte requestLoginGame uses. A failed name write is only printed, and the segment
        // is still sent.
        CommonData.txSyncInfo();
        UWAPSegment segment = new UWAPSegment((byte) 48, (byte) 7);
        try {
            segment.writeString(name);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Utilities.sendRequest(segment);
    }

    /**
     * 开关按钮打开
     */
    private void btnSoundActionOn(){
        // Opening slides to y - 62, then a second move settles at y - 60, so 135 goes to 73 and
        // then 75. SoundBtnHandler is attached only after that, so taps during the slide do
        // nothing.
        btnSound.setVisible(true); //显示,便出现伸出效果
        final JGActionSequence btnSoundAction1;
        // The first step's callback reads the btnSoundAction field when it fires, not when it is
        // built. The field is assigned just below, and if btnSoundActionOff replaces it before the
        // first move ends, the closing sequence runs instead.
        btnSoundAction1 = new JGActionSequence(new JGActionShow(),
                new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX,btnOptionSpriteY -62)),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        btnSound.runAction(btnSoundAction);
                    }
                }));

        btnSoundAction = new JGActionSequence(new JGActionShow(),
                new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX,btnOptionSpriteY -60)),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        btnSound.setEventHandler(new SoundBtnHandler());
                    }
                }));
        btnSound.runAction(btnSoundAction1);
    }
    /**
     * 开关按钮关闭
     */
    private void btnSoundActionOff(){
        // Closing slides back to the option button in 0.1 s, then hides the button and clears its
        // handler, so its rectangle, now overlapping the option button, ignores taps.
        btnSound.setVisible(true);
        btnSoundAction = new JGActionSequence(new JGActionShow(),
                new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX,btnOptionSpriteY)),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        btnSound.setVisible(false);
                        btnSound.setEventHandler(null);
                    }
                }));
        btnSound.runAction(btnSoundAction);
    }

    /**
     * The vibration button overshoots to (x + 37, y - 40) and settles at (x + 35, y - 38), that is
     * (-181, 95) then (-183, 97), before btnShockHandler is attached. It uses the same late field
     * read as the sound button.
     */
    private void btnShockActionOn(){
        btnShockSprite.setVisible(true); //显示,便出现伸出效果
        final JGActionSequence btnShockAction1 = new JGActionSequence(new JGActionShow(),
                new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX+37,btnOptionSpriteY -40)),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        btnShockSprite.runAction(btnShockAction);
                    }
                }));

        btnShockAction = new JGActionSequence(new JGActionShow(),
                new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX+35,btnOptionSpriteY -38)),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        btnShockSprite.setEventHandler(new btnShockHandler());
                    }
                }));
        btnShockSprite.runAction(btnShockAction1);
    }
    /**
     * Mirrors the sound close: slide back in 0.1 s, then hide and detach the handler.
     */
    private void btnShockActionOff(){
        btnShockSprite.setVisible(true);
        btnShockAction = new JGActionSequence(new JGActionShow(),
                new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX,btnOptionSpriteY)),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        btnShockSprite.setVisible(false);
                        btnShockSprite.setEventHandler(null);
                    }
                }));
        btnShockSprite.runAction(btnShockAction);
    }
    /**
     * The web button moves only sideways, overshooting to x + 57 and settling at x + 55, that is
     * -161 then -163, before OfficialWebHandler is attached.
     */
    private void btnOfficialWebActionOn(){
        btnOfficialWebSprite.setVisible(true); //显示,便出现伸出效果
        final JGActionSequence btnOfficialWebAction1;
        btnOfficialWebAction1 = new JGActionSequence(new JGActionShow(),
                new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX+57,btnOptionSpriteY )),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        btnOfficialWebSprite.runAction(btnOfficialWebAction);
                    }
                }));

        btnOfficialWebAction = new JGActionSequence(new JGActionShow(),
                new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX+55,btnOptionSpriteY)),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        btnOfficialWebSprite.setEventHandler(new OfficialWebHandler());
                    }
                }));
        btnOfficialWebSprite.runAction(btnOfficialWebAction1);
    }
    /**
     * Same close pattern as the sound and vibration buttons, returning to the option button's
     * spot.
     */
    private void btnOfficialWebActionOff(){
        btnOfficialWebSprite.setVisible(true);
        btnOfficialWebAction = new JGActionSequence(new JGActionShow(),
                new JGActionMoveTo(0.1f, new PointF(btnOptionSpriteX,btnOptionSpriteY)),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode target) {
                        btnOfficialWebSprite.setVisible(false);
                        btnOfficialWebSprite.setEventHandler(null);
                    }
                }));
        btnOfficialWebSprite.runAction(btnOfficialWebAction);
    }

    /**
     * 进入游戏请求
     */
    private void enterGame() {
        // When the channel plugin already reports a login, it skips the plugin flow and goes
        // straight to server selection and the role request.
        if (TalritiaChannelPlugins.inst().isLogin()) {
            getServerAndEnterGame();

        } else {
                // The plugin answers in one of three ways: a user whose id and token go to
                // requestLogin, a request to use the game's own login, or a failure reason.
                TalritiaChannelPlugins.inst().login(LoongActivity.instance, new IPluginsCallback() {
                    @Override
                    public void onSuccess(UserInfo user) {
                        String name = user.getUserId();
                        String passwd = user.getToken();
                        CommonData.account.extInfo = user.getExtInfo(); //自定义字段值
                        requestLogin(name, passwd);  //去登陆
                    }

                    @Override
                    public void onSelfLogin() {
                        //打开自己的登录框
                        loginData = CommonData.getLoginData();
                        // With no stored login name the registration form is pushed. With one, the
                        // stored account goes straight to server selection and the role request.
                        if (loginData.get("loginname") == null) {
                            final UIContainer ui = CommonComponent.getUIPanel().createFromFile("frmRegisterNew",
                                    "ui_registerNew");
                            CommonComponent.getUIPanel().pushUI(ui);
                        } else {
                            getServerAndEnterGame();
                        }
                    }

                    @Override
                    public void onFailed(String reson) {
                        // Failures with a null or empty reason are dropped without any message.
                        if (reson != null && !reson.equals("")) {
                            MessageDialogue.openInfo("", reson, null);
                        }
                    }
                });
        }
    }

    /**
     * Tears down what init and initShowButtonsAni built and saves the switches. The server sprites
     * are released without null checks, so initShowButtonsAni must have run since the last init.
     */
    @Override
    public void release() {

        saveSwitchStatus();

        buttonAniInited = false;
        imageRight = null;

        background.release();
        free.release();
        logo.release();
        press.release();
        version.release();
        spriteRight.release();

        serverBakMark.release();
        serverNewMark.release();
        serverCurName.release();
        serverCurName = null;
        serverBakMark = null;
        serverNewMark = null;

        background = null;
        free = null;
        splashLogo = null;
        logo = null;
        press = null;
        version = null;
        spriteRight = null;
        state = 0;

        // Children are detached from both roots, then the three looping actions are removed from
        // the shared action manager and their fields cleared.
        sprites.removeAllChildren();
        btns.removeAllChildren();

        JGActionManager.sharedJGActionManager().removeAction(pressAction);
        JGActionManager.sharedJGActionManager().removeAction(logoAction);
        JGActionManager.sharedJGActionManager().removeAction(lightActionRep);
        pressAction = null;
        logoAction = null;
        lightActionRep = null;

        // Texture and frame caches are emptied after the sprites drawn from them have been
        // released.
        JGTextureCache.sharedJGTextureCache().clear();
        JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();

        //清除第一次登录、第二次登录标志
        CommonData.bLoginedRepeat = false;
    }

    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public void reset() {
    }

    /**
     * The update check, run on the thread cycle starts. It fetches the gzip list.index from the
     * CDN and compares it with the stored index, or the bundled one when none is stored. It
     * downloads each differing file into ResourcePackage.resourcePath, saves the new index, and
     * finally sets state 1 and starts the press prompt.
     */
    private Runnable checkUpgradeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The index and every file share one base URL: CheckUpdateActivity.CDN, then the
                // localisation path, then a slash.
                String CDN = CheckUpdateActivity.CDN + ResourcePackage.LOCALIZE_PATH + "/";
                URL url = new URL(CDN + "list.index");

                // Counts failed inflates. The thread returns after the eleventh failure, which
                // leaves state at 0 and the press prompt unstarted.
                int i = 0;
                while (true) {
                    // 远程版本文件
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    byte[] indexData = Utilities.getBytesFromInput(conn.getInputStream());
                    byte[] nindexData;
                    try {
                        nindexData = GZIP.inflate(indexData);
                    } catch (Exception e) {
                        e.printStackTrace();
                        i += 1;
                        conn.disconnect();
                        if (i > 10) {
                            return;
                        }
                        continue;
                    }
                    // Each index line has the form name=value. For example, ui.pak=2048 adds the
                    // name ui.pak with the value 2048. A line that fails to split is printed and
                    // skipped by the catch.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(nindexData)));
                    conn.disconnect();

                    String s = null;
                    UpdateList remoteList = new UpdateList();

                    // The loop stops once readLine returns null. The split on that null throws
                    // inside the catch, and the while test then ends the loop.
                    do {
                        try {
                            s = reader.readLine();
                            String[] ss = s.split("=");
                            remoteList.addItem(ss[0], ss[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (s != null);

                    // 本地版本文件
                    File baseDir = new File(ResourcePackage.resourcePath);
                    // resourcePath is created when missing, so the later writes of data files and
                    // of list.index have a directory.
                    if (!baseDir.exists()) {
                        baseDir.mkdirs();
                    }
                    File localFile = new File(ResourcePackage.resourcePath + "/list.index");
                    boolean fromSdCard = false;

                    InputStream input;
                    int len;
                    byte[] inputData;
                    byte[] listindex;
                    // A stored list.index means an earlier pass queued files. It holds the gzip
                    // bytes of the remote index written at the end of that pass.
                    if (localFile.exists()) {
                        input = new FileInputStream(localFile);
                        len = input.available();
                        inputData = new byte[len];
                        input.read(inputData);
                        input.close();
                        listindex = GZIP.inflate(inputData);

                        fromSdCard = true;
                    } else {
                        // Without a stored index, the bundled asset list is the baseline for the
                        // comparison.
                        InputStream assetInput = LoongActivity.instance.getAssetStream("/listindex");
                        len = assetInput.available();
                        byte[] assetData = new byte[len];
                        assetInput.read(assetData);
                        assetInput.close();

                        listindex = GZIP.inflate(assetData);
                    }

                    UpdateList localList = new UpdateList();
                    BufferedReader localReader = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(listindex)));
                    s = null;
                    do {
                        try {
                            s = localReader.readLine();
                            String[] ss = s.split("=");
                            localList.addItem(ss[0], ss[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (s != null);

                    // The download list starts with the names UpdateList.different reports between
                    // the local and remote lists.
                    List<String> updateList = localList.different(remoteList);

                    // When the stored index was used, the bundled list is also compared with the
                    // remote one. Each name where they differ is added when that file is missing
                    // from storage.
                    if (fromSdCard) {
                        InputStream assetInput = LoongActivity.instance.getAssetStream("/listindex");
                        len = assetInput.available();
                        inputData = new byte[len];
                        assetInput.read(inputData);
                        assetInput.close();

                        listindex = GZIP.inflate(inputData);
                        UpdateList localList1 = new UpdateList();
                        BufferedReader reader2 = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(listindex)));
                        s = null;
                        do {
                            try {
                                s = reader2.readLine();
                                String[] ss = s.split("=");
                                localList1.addItem(ss[0], ss[1]);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } while (s != null);

                        for (String str : localList1.different(remoteList)) {
                            if (!new File(ResourcePackage.resourcePath + "/" + str).exists()) {
                                updateList.add(str);
                            }
                        }

                        // Files already on storage are also queued when their byte length, written
                        // as a decimal string, differs from the remote value. For example, a
                        // 2048-byte file listed as 2050 is fetched again. The contains check keeps
                        // a name from being queued twice in this loop.
                        for (String str : remoteList.getNames()) {
                            if (str != null) {
                                File cf = new File(ResourcePackage.resourcePath + "/" + str);
                                if (cf.exists()) {
                                    String cl = String.valueOf(cf.length());
                                    String rl = remoteList.getItem(str);
                                    if (!cl.equals(rl)) {
                                        if (!updateList.contains(str))
                                            updateList.add(str);
                                    }
                                }
                            }
                        }
                    }

                    // downloadSize now holds the file count. downloaded counts finished files and
                    // is not reset here.
                    downloadSize = updateList.size();
                    JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_HaiXuYao,
                            downloadSize - downloaded + ""), 0xffffff, 0, 30);

                    FileOutputStream fos;

                    // Each file at CDN + name overwrites resourcePath/name, read 1 KB at a time.
                    // An exception skips only the rest of that file, and the next name continues.
                    for (String str : updateList) {
                        File savePath = new File(ResourcePackage.resourcePath + "/" + str);
                        try {
                            if (!savePath.exists()) {
                                savePath.createNewFile();
                            }
                            fos = new FileOutputStream(savePath);
                            HttpURLConnection fileConn = (HttpURLConnection) new URL(CDN + str).openConnection();
                            fileConn.connect();
                            int length = fileConn.getContentLength();
                            InputStream is = fileConn.getInputStream();
                            int count = 0;
                            byte buf[] = new byte[1024];
                            do {
                                int numread = is.read(buf);
                                count += numread;
                                int progress = (int) (((float) count / length) * 100);
                                try {
                                    Message msg = new Message();
                                    msg.arg1 = progress;
                                    msg.obj = str;
                                    msg.what = 0;

                                    JGSpriteFrame tsFrame2;
                                    tsFrame2 = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_HaiXuYao,
                                            (downloadSize - downloaded) + ""), 0xffffff, 0, 30);
                                    tsCheckupdate.init(tsFrame2);
                                    // Only the label uses the shortened name, the text before the
                                    // first dot, so ui.pak shows as ui. The save path was built
                                    // before this point.
                                    int posi = str.indexOf(".");
                                    if (posi != -1) {
                                        str = str.substring(0, posi);
                                    }

                                    JGSpriteFrame frameD, frame1;
                                    // The overall percent is finished files over queued files; 3
                                    // of 12 gives 25%.
                                    frameD = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.LogoFunction_downloadtip) +
                                            (int) ((downloaded * 1.0 / downloadSize) * 100) + "%", 0xFFFFFF, 0, 24);
                                    frame1 = JGSpriteFrame.create(Utilities.getLocalizeString(R.string.CheckUpdateActivity_XiaZai) + ":" + str, 0xffffff, 0, 24);
                                    tsPercent.init(frameD);
                                    tsDownloading.init(frame1);

                                    // A read of 0 or -1 marks the file as done: the counter
                                    // advances and the file stream closes before leaving the loop.
                                    if (numread <= 0) {
                                        downloaded += 1;
                                        fos.close();
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                fos.write(buf, 0, numread);
                            } while (true);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The remote index's raw gzip bytes are saved only when something was queued,
                    // and the next run compares against them.
                    if (updateList.size() > 0) {
                        if (!localFile.exists()) {
                            localFile.createNewFile();
                        }
                        fos = new FileOutputStream(localFile);
                        fos.write(indexData);
                        fos.close();
                    }

                    // One pass only. The while loop exists to retry the index fetch after an
                    // inflate failure.
                    break;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reached after a completed pass and after URL or I/O errors, but not after the early
            // return. The prompt now loops, and a tap in state 1 sends the account request.
            state = 1;
            press.runAction(pressAction);
        }
    };

    /**
     * Downloads the package from downloadUrl into saveFileName, creating the savePath directory
     * when missing, and hands the file to installApk. Both paths are taken from UpgradeActivity
     * when this runnable is created.
     */
    private Runnable downApkRunnable = new Runnable() {
        String savePath = UpgradeActivity.savePath;
        String saveFileName = UpgradeActivity.saveFileName;
        boolean interceptFlag = false;

        @Override
        public void run() {
            try {
                URL url = new URL(downloadUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int length = conn.getContentLength();
                InputStream is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                File apkFile = new File(saveFileName);
                FileOutputStream fos = new FileOutputStream(apkFile);

                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = is.read(buf);
                    count += numread;
                    // downloadSize is reused here as a running byte count for this download, not a
                    // file count.
                    downloadSize = count;
                    int progress = (int) (((float) count / length) * 100);
                    if (numread <= 0) {
                        break;
                    }
                    fos.write(buf, 0, numread);
                } while (!interceptFlag);
                fos.close();
                is.close();
                // installApk does nothing when the file does not exist.
                installApk(saveFileName);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Polled repeatedly. Moving -1 to 0 before starting the thread means each -1 starts exactly
     * one update check.
     */
    @Override
    public void cycle() {
        if (state == -1) {
            state = 0;
            Thread downLoadThread = new Thread(checkUpgradeRunnable);
            downLoadThread.start();
        }
    }

    @Override
    public void paint(Graphics g) {
        ResolutionHelper.sharedResolutionHelper().getViewSize();

        sprites.visit(g);
        btns.visit(g);
        // The upgrade panel is drawn over the buttons only while checking (state 0) or downloading
        // the package (state 4).
        if (state == 0 || state == 4) {
            upgradePanel.visit(g);
        }
    }

    /**
     * Leaves the tap-to-start phase. It logs the tap only if the prompt is still a child, removes
     * the prompt, reveals or refreshes the buttons, and posts the code from getHandlerType as an
     * empty message to the activity's handler.
     */
    public void preLogin() {
        if (sprites.getChildren().contains(press)) {
            TalkingDataHelper.getHelper().event_inotgame_pressScreen();
        }
        sprites.removeChild(press);
        TalkingDataHelper.getHelper().event_inotgame_preLogin();


        /** 都显示出来 */
        initShowButtonsAni();

        LoongActivity.instance.tencentHandler.sendEmptyMessage(getHandlerType());
    }

    /**
     * Handles a tap by state. In state 1 it sends account segment (16, -127) to the account centre
     * and moves to state 2, so a second tap sends nothing. In state 3 it dispatches a click to the
     * buttons under the point.
     */
    @Override
    public void onClick(EventParam param) {
        super.onClick(param);
        switch (state) {
            case 1:
                state = 2;
                UWAPSegment.defaultDstId = CommonData.accountCenterId;
                Utilities.sendRequest(new UWAPSegment((byte) 16, (byte) -127));
                MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.LogoFunction_sysMsg), null);

                break;
            // Buttons ignore taps while any message dialog or UI is on top. Every clickable child
            // whose rectangle holds the point gets code 3, so overlapping buttons all receive it.
            case 3:
                if (CommonComponent.getUIPanel().getTopMessageDialog() == null && CommonComponent.getUIPanel().getTopUI() == null) {
                    JGClickSprite sprite = null;
                    for (JGNode node : btns.getChildren()) {
                        if (node instanceof JGClickSprite) {
                            sprite = (JGClickSprite) node;
                            if (sprite.getRealRect().containsPoint(
                                    param.eventX, param.eventY)) {
                                sprite.onEvent(3);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Press feedback sends code 32768, the press code setNotice's handlers also use, to each
     * button under the point.
     */
    @Override
    public void onActionDown(EventParam param) {
        super.onActionDown(param);
        if (state == 3 && CommonComponent.getUIPanel().getTopMessageDialog() == null && CommonComponent.getUIPanel().getTopUI() == null) {
            JGClickSprite sprite = null;
            for (JGNode node : btns.getChildren()) {
                if (node instanceof JGClickSprite) {
                    sprite = (JGClickSprite) node;
                    if (sprite.getRealRect().containsPoint(
                            param.eventX, param.eventY)) {
                        sprite.onEvent(32768);
                    }
                }
            }
        }
    }

    /**
     * The release code 32769 goes to every clickable child, not only the one under the finger, so
     * a button pressed and then left by dragging is still released.
     */
    @Override
    public void onActionUp(EventParam param) {
        super.onActionUp(param);
        if (state == 3 && CommonComponent.getUIPanel().getTopMessageDialog() == null && CommonComponent.getUIPanel().getTopUI() == null) {
            JGClickSprite sprite = null;
            for (JGNode node : btns.getChildren()) {
                if (node instanceof JGClickSprite) {
                    sprite = (JGClickSprite) node;
                    sprite.onEvent(32769);
                }
            }
        }
    }

    /**
     * Shows a notice form holding the message. Both of its buttons close it and continue to
     * preLogin. A null message shows nothing and does not reach preLogin.
     */
    public void setNotice(String msg) {
        if (msg != null) {
            byte[] frmData = CommonComponent.getUIPanel().loadForm("frmPlayerPropertyInfo");
            final UIContainer con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
            con.findWidget("btnTitle").setbackgroudImage("systemmsg");
            con.findWidget("playerproperty").addStyleFlag(Widget.STYLE_ANCHOR_TOP);
            con.findWidget("playerproperty").setTitle(msg);
            con.findWidget("btn1").setbackgroudImage("cha");
            con.findWidget("btn1").addEventHandler(new EventHandler() {

                @Override
                public boolean handleEvent(Event e) {

                    // 32769 restores the normal image, 32768 shows the pressed one, and 3 closes
                    // the form and continues. Any other event returns false and is left unhandled.
                    if (e.event == 32769) {
                        con.findWidget("btn1").setbackgroudImage("cha");

                    } else if (e.event == 32768) {
                        con.findWidget("btn1").setbackgroudImage("cha_anxia");

                    } else if (e.event == 3) {
                        con.close();
                        preLogin();
                    } else {
                        return false;
                    }
                    return true;
                }
            });
            con.findWidget("btnclose").setbackgroudImage("queding");
            con.findWidget("btnclose").addEventHandler(new EventHandler() {

                @Override
                public boolean handleEvent(Event e) {

                    if (e.event == 32769) {
                        con.findWidget("btnclose").setbackgroudImage("queding");

                    } else if (e.event == 32768) {
                        con.findWidget("btnclose").setbackgroudImage("queding_x");

                    } else if (e.event == 3) {
                        con.close();
                        preLogin();

                    } else {
                        return false;
                    }
                    return true;
                }
            });
            con.setTransparent(true);
            CommonComponent.getUIPanel().pushUI(con);
        }
    }

    /**
     * 发送登陆请求
     *
     * @param name 名字
     * @param password 密码
     */
    public void requestLogin(String name, String password) {
        // The login goes to the account centre. The wait message opens before the segment is
        // built, so it shows even if a write later fails.
        UWAPSegment.defaultDstId = CommonData.accountCenterId;
        String strSysMsg = Utilities.getLocalizeString(R.string.LogoFunction_sysMsg);
        MessageDialogue.openSystemMsg("", strSysMsg, null);
        try {
            // The credentials are stored in CommonData.account before the segment is written.
            CommonData.account.name = name;
            CommonData.account.password = password;

            // Segment (16, 1) carries the name, the password or token, and the channel, in that
            // order.
            UWAPSegment segment = new UWAPSegment((byte) 16, (byte) 1);

            segment.writeString(name); //账号
            segment.writeString(password);

            segment.writeString(CommonData.channel); //传递渠道
            Utilities.sendRequest(segment);

        } catch (IOException e) {
        }
    }

    /**
     * Only sets the destination and opens the wait message; none of its three arguments are read.
     */
    public void requestLoginForServerList(String serverName, String name, String password) {
        UWAPSegment.defaultDstId = CommonData.accountCenterId;
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.LogoFunction_sysMsg), null);
    }

    /**
     * 存储设置记录
     *
     */
    private void saveLoginData() {
        // Serialises loginData as key=value lines, so {loginname=ab} becomes "loginname=ab\n".
        // writeUTF adds a two-byte length prefix and fails on more than 65535 encoded bytes. The
        // result is saved under the record name setting.
        String str = "";
        for (String key : loginData.keySet()) {
            String value = loginData.get(key);
            str += key + "=" + value + "\n";
        }
        final ByteArrayOutputStream bos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeUTF(str);
            GTVM.saveRMSFile("setting", bos.toByteArray());

        } catch (IOException e) {
        }

    }

    /**
     * Returns a code from 0 to 9 by channel, and the first true check wins. The check that yields
     * 7 runs before the one that yields 6, and 9 is the default. preLogin sends this code to the
     * activity.
     */
    public int getHandlerType() {
        return CommonData.isTencentVersion() && !CommonData.isMsdkVersion() ? 0
                : CommonData.isDownJoyVersion() ? 1
                : CommonData.isUCVersion() ? 2
                : CommonData.is360Version() ? 3
                : CommonData.isXIAOMIVersion() ? 4
                : CommonData.is91Version() ? 5
                : CommonData.isGatewayVersion() ? 7
                : CommonData.isXinMeiVersion() ? 6
                : CommonData.isBaiduVersion() ? 8 : 9;
    }

    /**
     * Must be set through setLoginKey before requestLoginGame writes it as the first string.
     */
    private String loginKey;

    public void setLoginKey(String key) {
        loginKey = key;
    }

    /**
     * Picks the game server, then requests the role. With an empty backup list the first server
     * number is used; otherwise the one at loginServerIDIndex, so index 2 picks serverNum[2]. A
     * null backup list sends nothing.
     */
    private void getServerAndEnterGame() {
        if (CommonData.loginBakForServerID != null) {
            if (CommonData.loginBakForServerID.length == 0) {
                if (CommonData.serverNum.length > 0) {
                    UWAPSegment.defaultDstId = CommonData.serverNum[0];
                }
            } else {
                    if(CommonData.serverNum != null)
                        UWAPSegment.defaultDstId = CommonData.serverNum[CommonData.loginServerIDIndex];
            }
            requestLoginGame();
            MediaManager.getInstance().playSound(0, 0);
        }
    }

    /**
     * 打开服务器选择框
     */
    private class OpenServerListHandler implements
            ISpriteEventHandler {

        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {

            // Hit testing in onClick ignores visibility, so this check keeps a hidden server row
            // from opening the selector.
            if (serverbg.isVisible()) {

                // Constructing FrmServerSelect is the whole action of this handler.
                new FrmServerSelect();
            }
        }

    }


    public boolean isSoundPause() {
        return soundPause;
    }


    public void setSoundPause(boolean soundPause) {
        this.soundPause = soundPause;
    }

    /**
     * Opens the file through a VIEW intent with the package-archive MIME type and a file URI, then
     * finishes the activity. Nothing happens when the file is absent.
     */
    private void installApk(String saveFileName) {
        File apkfile = new File(saveFileName);
        if (apkfile.exists()) {
            Intent i = new Intent("android.intent.action.VIEW");
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
            LoongActivity.instance.startActivity(i);
            LoongActivity.instance.finish();
        }
    }

    /**
     * Switches to state 4: hides every button in btns, swaps in the download panel, then starts
     * the package thread.
     */
    public void download(String downloadUrl) {
        this.downloadUrl = downloadUrl;
        state = 4;
        for (JGNode node : btns.getChildren()) {
            node.setVisible(false);
        }
        initDownloadApkForm();
        new Thread(downApkRunnable).start();
    }

    public class SoundBtnHandler implements ISpriteEventHandler {
        @Override
        public void onClick() {
            // Turning sound off pauses all media. Turning it on resumes media and then plays click
            // sound 1, so the click is heard only when sound ends up on. Either way the icon pair
            // is swapped, init redraws the normal image, and the switch record is saved.
            if(!soundPause){
                soundPause = true;
                MediaManager.getInstance().setOpenBgState(false);
                MediaManager.getInstance().pauseAllMedia();
                btnSound.setNormalImg(voice3);
                btnSound.setPressedImg(voice4);
                btnSound.init(btnSound.getNormalImg());
            }
            else{
                soundPause = false;
                MediaManager.getInstance().setOpenBgState(true);
                MediaManager.getInstance().resumeMedia();
                btnSound.setNormalImg(voice1);
                btnSound.setPressedImg(voice2);
                btnSound.init(btnSound.getNormalImg());
                MediaManager.getInstance().playSound(1, 0);
            }
            saveSwitchStatus();
        }

        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {

        }
    }


    /**
     * Plays a click, then rotates the option button 90 degrees over 0.1 s to open or back by 90 to
     * close. It fans the three hidden buttons out or pulls them in.
     */
    public class btnOptionsHandler implements ISpriteEventHandler {
        @Override
        public void onClick() {
            MediaManager.getInstance().playSound(1, 0);
            if(!isOptionsOpen){
                btnOptionAction = new JGActionSequence(new JGActionRotateBy(0.1f,90));
                btnOptionSprite.runAction(btnOptionAction);
                isOptionsOpen=true;
                btnSoundActionOn();
                btnShockActionOn();
                btnOfficialWebActionOn();

            }else{
                btnOptionAction = new JGActionSequence(new JGActionRotateBy(0.1f,-90));
                btnOptionSprite.runAction(btnOptionAction);
                isOptionsOpen=false;
                btnSoundActionOff();
                btnShockActionOff();
                btnOfficialWebActionOff();
            }
        }
        @Override
        public void onRaiseUp() {
        }
        @Override
        public void onPressDown() {
        }
    }

    public class btnShockHandler implements ISpriteEventHandler {
        @Override
        public void onClick() {
            MediaManager.getInstance().playSound(1, 0);
            // Same toggle pattern as the sound button: it flips the field and
            // Utilities.IS_SHOCK_OFF together, swaps the icon pair and saves the record.
            if(!isShockOff){
                isShockOff = true;
                Utilities.IS_SHOCK_OFF = true;
                btnShockSprite.setNormalImg(btnShock3);
                btnShockSprite.setPressedImg(btnShock4);
                btnShockSprite.init(btnShockSprite.getNormalImg());
            }else{
                isShockOff = false;
                Utilities.IS_SHOCK_OFF = false;
                btnShockSprite.setNormalImg(btnShock1);
                btnShockSprite.setPressedImg(btnShock2);
                btnShockSprite.init(btnShockSprite.getNormalImg());
            }
            saveSwitchStatus();
        }
        @Override
        public void onRaiseUp() {
        }
        @Override
        public void onPressDown() {
        }
    }

    public class OfficialWebHandler implements
            ISpriteEventHandler {

        @Override
        public void onClick() {

            // Two build variants post codes 4 or 2 to the activity's handler. All others play a
            // click and push the frmCSInfo form.
            if (CommonData.isCMCCMMVersion()) {
                LoongActivity.instance.cmccHandler.sendEmptyMessage(4);
            }else if(CommonData.isCMCCVersion()){
                LoongActivity.instance.cmccHandler.sendEmptyMessage(2);
            }else{
                MediaManager.getInstance().playSound(0, 0);
                final UIContainer con = CommonComponent.getUIPanel().createFromFile("frmCSInfo", "ui_csinfo");
                CommonComponent.getUIPanel().pushUI(con);
            }
        }

        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {
        }

    }

    /**
     * 通过渠道登录
     * 点击进入游戏
     */
    public class EnterBtnUcHandler implements
            ISpriteEventHandler {
        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {

        }

        @Override
        public void onClick() {
            // Enters only after the activity's static login flag for this channel is set. The
            // login-press event is logged either way.
            if (LoongActivity.ucLoginOk) {
                getServerAndEnterGame();
            }
            TalkingDataHelper.getHelper().event_inotgame_loginpressed();
        }
    }

    public class EnterBtnDownJoyHandler implements
            ISpriteEventHandler {
        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {
            // Enters only after the activity's login flag for this channel is set, and logs the
            // login-press event either way.
            if (LoongActivity.downJoyLoginOk) {
                getServerAndEnterGame();
            }
            TalkingDataHelper.getHelper().event_inotgame_loginpressed();

        }
    }

    public class EnterBtn360Handler implements
    ISpriteEventHandler {
        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {
            MediaManager.getInstance().playSound(0, 0);
            // Offline, it shows a no-network notice. Online, it enters only once the channel login
            // flag is set, and the press event is logged only in the online case.
            if (!LoongActivity.onNetwork()) {
                MessageDialogue.openInfo("",Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
            }
            else{
                if (LoongActivity.TT360_LOGIN_OK) {
                    getServerAndEnterGame();
                }
                TalkingDataHelper.getHelper().event_inotgame_loginpressed();

            }
        }
    }

    public class LoginBtn360Handler implements ISpriteEventHandler {

        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {
            // Shows the no-network notice when offline but plays the click sound in both cases.
            if (!LoongActivity.onNetwork()) {
                MessageDialogue.openInfo("",Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
            }

            MediaManager.getInstance().playSound(0, 0);
        }
    }

    public class EnterBtn91Handler implements
    ISpriteEventHandler {
        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {
        }

        /**
         * Logs the login-press event and does nothing more.
         */
        @Override
        public void onClick() {
            TalkingDataHelper.getHelper().event_inotgame_loginpressed();
        }
    }

    public class LoginBtnDownJoyHandler implements
            ISpriteEventHandler {
        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {
            MediaManager.getInstance().playSound(0, 0);
        }
    }

    public class LoginBtnUcHandler implements
            ISpriteEventHandler {
        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {

        }
    }

    public class LoginBtnGatewayHandler implements
    ISpriteEventHandler {
        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {
        }
    }

    public class LoginBtnXinmeiHandler implements
    ISpriteEventHandler {
        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {
            MediaManager.getInstance().playSound(0, 0);
        }
    }

    public class LoginBtnTencentHandler implements
            ISpriteEventHandler {
        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() { }
    }

    /** 点击登录按钮，重新登录渠道帐号 */
    public class LoginBtnHandler implements ISpriteEventHandler {
        @Override
        public void onRaiseUp() {
        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {
            // A successful relogin sends the new id and token to requestLogin. Self-login pushes
            // the frmLogin form with a click sound. Failures are ignored.
            TalritiaChannelPlugins.inst().relogin(LoongActivity.instance, new IPluginsCallback() {
                @Override
                public void onSuccess(UserInfo user) {
                    String name = user.getUserId();
                    String passwd = user.getToken();
                    CommonData.account.extInfo = user.getExtInfo(); //自定义字段值
                    requestLogin(name, passwd);
                }

                @Override
                public void onFailed(String reson) {
                }

                @Override
                public void onSelfLogin() {
                    UIContainer ui = CommonComponent.getUIPanel().createFromFile("frmLogin", "ui_login");
                    CommonComponent.getUIPanel().pushUI(ui);
                    MediaManager.getInstance().playSound(0, 0);
                }
            });
        }
    }

    public class LoginBtnXiaoMiHandler implements
    ISpriteEventHandler {

        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {

        }

        @Override
        public void onClick() {
            if(!LoongActivity.onNetwork()){
                MessageDialogue.openInfo("",Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
            }
            MediaManager.getInstance().playSound(0, 0);
        }

    }

    public class EnterBtnGatewayHandler implements
    ISpriteEventHandler {
        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {

            // Message dialogs are cleared before entering, but only after the gateway login flag
            // is set.
            if (LoongActivity.GATEWAY_LOGIN_OK) {
                CommonComponent.getUIPanel().clearMessageDialogue();
                getServerAndEnterGame();
            }
            TalkingDataHelper.getHelper().event_inotgame_loginpressed();

        }
    }

    public class EnterBtnXinMeiHandler implements
            ISpriteEventHandler {
        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {
        }

        @Override
        public void onClick() {

            if (LoongActivity.XINMEI_LOGIN_OK) {
                CommonComponent.getUIPanel().clearMessageDialogue();
                getServerAndEnterGame();
            }
            TalkingDataHelper.getHelper().event_inotgame_loginpressed();

        }
    }

    /**
     * 点击进入游戏按钮************************
     */
    public class EnterBtnBaiduHandler implements
            ISpriteEventHandler {

        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {

        }

        @Override
        public void onClick() {
            // Like the handler above, except that no press event is logged.
            MediaManager.getInstance().playSound(0, 0);
            if(!LoongActivity.onNetwork()){
                MessageDialogue.openInfo("",Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);
            }
            else{
                //判断是否登录成功
                if (LoongActivity.BAIDU_LOGIN_OK) {
                    getServerAndEnterGame();
                }
            }
        }

    }

    public class LoginBtnBaiduHandler implements
            ISpriteEventHandler {

        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {

        }

        @Override
        public void onClick() {
            if(!LoongActivity.onNetwork()){
                MessageDialogue.openInfo("",Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);

            }
            MediaManager.getInstance().playSound(0, 0);
        }

    }

    /**
     * 点击进入游戏按钮************************
     */
    public class EnterBtnXiaoMiHandler implements

    ISpriteEventHandler {

        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {

        }

        @Override
        public void onClick() {
            MediaManager.getInstance().playSound(0, 0);
            if(!LoongActivity.onNetwork()){
                MessageDialogue.openInfo("",Utilities.getLocalizeString(R.string.MessageDialogue_No_Network), null);

            }
            else{
                //判断是否登录成功
                if (LoongActivity.XIAOMI_LOGIN_OK) {
                    getServerAndEnterGame();
                }
                TalkingDataHelper.getHelper().event_inotgame_loginpressed();

            }
        }

    }

    /** 点击进入游戏按钮 ************************ */
    public class EnterBtnHandler implements ISpriteEventHandler {
        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {

        }

        /**
         * Runs the plugin login flow in enterGame, then logs the press and plays the click sound.
         */
        @Override
        public void onClick() {
            enterGame();
            TalkingDataHelper.getHelper().event_inotgame_loginpressed();
            MediaManager.getInstance().playSound(0, 0);
        }

    }

    public class EnterBtnTencentHandler implements
            ISpriteEventHandler {
        @Override
        public void onRaiseUp() {

        }

        @Override
        public void onPressDown() {

        }

        /**
         * Only logs the press and plays the click sound; this handler does not start entering the
         * game.
         */
        @Override
        public void onClick() {
            TalkingDataHelper.getHelper().event_inotgame_loginpressed();
            MediaManager.getInstance().playSound(0, 0);
        }
    }


}

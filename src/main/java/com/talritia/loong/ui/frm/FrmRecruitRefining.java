/*
 * Runs a pop-up form for refining slots: the player and each pet get five slots, and each slot has
 * a star level and up to four properties that can be locked, rerolled or activated for currency.
 * The constructor builds the unit list, loads one of two layouts depending on a VIP test, wires
 * the widget handlers, calls refresh, pushes the container and registers for server segments.
 * Button handlers send requests of main type 123 and open a waiting message. handleSegment writes
 * the replies into the selected slot's RefiningData and calls refresh again, which recomputes
 * every widget's visibility, style and text from that data. Every handler reads two shared
 * indices, selectHero for the unit and select for the slot, and closeUI must run to unregister the
 * handler and release images and the rotation action.
 */
package com.talritia.loong.ui.frm;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.PropertyData;
import com.talritia.loong.ui.frm.data.RecruitRefingData;
import com.talritia.loong.ui.frm.data.RefiningData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The static instance field points at this form from the end of the constructor until closeUI sets
 * it back to null; handleSegment is called for every segment while the form is registered with
 * CommonProcessor.
 */
public class FrmRecruitRefining implements IMessageHandler {
	public static FrmRecruitRefining instance;
	/**
	 * Large image of the selected slot; refresh sets its background to yuan_shen plus that slot's
	 * level, and its paint handler draws the slot's stars along its bottom edge.
	 */
	private Widget yuanWidget;
	private UIContainer conRecruit = null;
	private TabPanel tabPanel;
	private Button btnClose;
	/**
	 * Tab index into playerID: 0 is the player and 1..n are the pets, in the order getPetIDs
	 * returned them when the form was built; set by the tab panel handler.
	 */
	private int selectHero = 0;

	/**
	 * Number of shown property rows whose curProState is 1, recounted by refresh on each pass and
	 * used to decide how many more rows may still be locked.
	 */
	private int suoDingCont = 0;
	/**
	 * Reset to 0 in refresh, then raised once for each inactive (state 2) property at index 1, 2
	 * or 3, and once more when linecont is 2 or 3; its value selects which lock-limiting branch
	 * runs.
	 */
	private int suoDingCont2 = 0;
	/**
	 * Star level of each of the five slots, copied from RefiningData.getCurLevel in refresh and
	 * after a sub type 4 reply; it picks the image name yuan_shenN and the number of stars drawn,
	 * e.g. level 2 uses yuan_shen2 and draws two stars.
	 */
	private int[] liang = new int[] { 0, 0, 0, 0, 0 };
	/**
	 * Index 0-4 of the slot chosen among btnYuan0..4; every request, reply and refresh works on
	 * this slot of the selected unit, and it is kept when the tab changes.
	 */
	private int select = 0;

	/**
	 * Canvas widget on which paintLine draws the connections between the five slot buttons.
	 */
	private Widget drawLineWidget;

	/**
	 * Label for the upgrade item requirement; refresh also reaches it by name to set its text and
	 * colour.
	 */
	private Widget needStuff;
	private Widget guildCount;

	/**
	 * Four star animation frames indexed by imageFrameCont; both star painters draw whichever
	 * frame paintXing last chose.
	 */
	private Image image_xing[] = new Image[4];
	private int imageFrameCont = 0;
	/**
	 * Tick counter shared by all five slot buttons: it advances on every paintXing call and drives
	 * the frame choice.
	 */
	private int cont = 0;
	/**
	 * Lock state mirrored for display, one per property: 1 when getLock() is 1, 2 when it is 2, 0
	 * after refresh finds a level-0 slot; refresh counts the 1 entries to limit further locks.
	 */
	private int[] curProState = new int[4];

	/**
	 * Zero-based property index that the next sub type 26 reply is written into; each activation
	 * handler sets it to 1, 2 or 3 just before sending.
	 */
	private int activateIndex = 0;// 激活索引

	/**
	 * Upgrade button; its handler sends a request only while the selected slot is below level 4.
	 */
	private Widget btnSoulUpStar;
	private Widget btnSmelting;
	/**
	 * Arrow drawn at a slot button's top-right corner when that slot's upgrade requirements are
	 * all met.
	 */
	private Image image_up;
	/**
	 * Unit ids, one per tab: index 0 holds -1 for the player, the rest hold pet ids; a value of -1
	 * always means CommonData.player itself.
	 */
	private int[] playerID;

	/**
	 * 0 while a reroll request is pending (refine button hidden and disabled, label set to the
	 * reroll text), 1 otherwise; the first refresh after the request sets it back to 1 and shows
	 * the button again.
	 */
	private byte xilianstate;

	/**
	 * Label that openSmeltingRequest sets to the reroll text and refresh clears once the refine
	 * button is shown again.
	 */
	private Widget lblxilian;

	/**
	 * Lock values sent with a reroll request, one per property: 1 when getLock() is 1, otherwise
	 * 2.
	 */
	private int[] suodingState = new int[4];

	/**
	 * Set by refresh for each activated property whose quality is 3 and lock is 2; the refine
	 * button asks for confirmation first when any flag it checks is true.
	 */
	private boolean[] chengseTip = new boolean[4];

	// 选中光效
	private JGSprite selectLight;
	/**
	 * Endless rotation run on selectLight; the reference is kept so closeUI can remove it from the
	 * shared JGActionManager, which would otherwise keep running it.
	 */
	private JGAction selectLightAction;

	/**
	 * The order matters: playerID must exist before initFrm, because initFrm ends with refresh,
	 * which reads playerID[selectHero]; instance and the message handler are set only after the
	 * container has been pushed.
	 */
	public FrmRecruitRefining() {
		initPlayerIds();
		initFrm();
		initAnimate();

		instance = this;
		CommonProcessor.registerMessageHandler(this);
		openFrmRecruitRequest();
	}

	/**
	 * The glow sprite drawn behind the selected slot button: a single RotateBy of 360 is wrapped
	 * in a sequence and repeated forever, so it turns without stopping until closeUI removes the
	 * action.
	 */
	private void initAnimate() {
		selectLight = JGSprite.create(JGSpriteFrame.create("vip_null_light"));
		selectLightAction = new JGActionRepeatForever(
				new JGActionSequence(new JGActionRotateBy(1, 360)));
		selectLight.runAction(selectLightAction);
	}

	/**
	 * Makes playerID one entry longer than the pet list and puts -1 first, e.g. pets 11 and 12
	 * give [-1, 11, 12], so tab 2 maps to pet 12 and tab 0 to the player.
	 */
	private void initPlayerIds() {
		int[] petIds = CommonData.player.getPetIDs();
		// 新增角色
		playerID = new int[CommonData.player.getPetIDs().length + 1];
		playerID[0] = -1;
		for (int i = 1; i < playerID.length; i++) {
			playerID[i] = petIds[i - 1];
		}
	}

	private void openFrmRecruitRequest() {
	}

	/**
	 * Shows the FrmRecruitRefining_UpStar message, then sends main 123 sub 3 with the unit id (-1
	 * for the player) and the slot's RefiningData id; the sub type 4 case in handleSegment applies
	 * the level data and clears the message.
	 */
	private void openUpgradeStarRequest(int id, int refiningID) {
		MessageDialogue.openSystemMsg("", Utilities
				.getLocalizeString(R.string.FrmRecruitRefining_UpStar), null);

		Utilities.sendRequest((byte) 123, (byte) 3,
				id, refiningID);
	}

	/**
	 * Sends main 123 sub 5 with the slot id followed by four pairs of position and lock value,
	 * positions 1 to 4, and opens the waiting message. It then hides and disables the refine
	 * button and sets xilianstate to 0, so no second reroll can be started until refresh brings
	 * the button back.
	 */
	private void openSmeltingRequest(int id, int refiningID, int index, int lock,
			int index2, int lock2, int index3, int lock3, int index4, int lock4) {
		Utilities.sendRequest((byte) 123, (byte) 5,
				id, refiningID, index, lock, index2, lock2, index3, lock3, index4, lock4);
		MessageDialogue.openSystemMsg("", Utilities
				.getLocalizeString(R.string.FrmRecruitRefining_Smelting), null);
		xilianstate = 0;
		btnSmelting.setVisible(false);
		btnSmelting.setEnabled(false);
		lblxilian.setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_xilian));
	}

	/**
	 * The index sent is one higher than the zero-based property index: the handler for property 1
	 * sends 2, property 2 sends 3, property 3 sends 4, while activateIndex keeps the zero-based
	 * index for the reply.
	 */
	private void openActivateRequest(int id, int refiningID, int index) {
		MessageDialogue.openSystemMsg("", Utilities
				.getLocalizeString(R.string.FrmRecruitRefining_JiHuo), null);
		Utilities.sendRequest((byte) 123, (byte) 9, id,
				refiningID, index);
	}

	/**
	 * Picks the layout: frmRecruit4 when VIP info for VIP_ID_YUANSHEN_ATTR4_TXT exists and the
	 * player's attribute 97 is at least its level, otherwise frmRecruit. The same test is repeated
	 * throughout this method, and the index-3 widgets (txtjihuo3, btn_JiHuo3, lblvipjihuo2, lock
	 * row 3) are touched here only when it holds.
	 */
	private void initFrm() {

		// Starts at 1 so that refresh does not treat the form as waiting for a reroll reply.
		xilianstate = 1;

		CommonData.getPlayerVipInfo(CommonData.VIP_ID_YUANSHEN_ATTR4,
				true);
		VIPLevelInfo info2_txt = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);
		byte[] framData = null;
		if (info2_txt != null) {
			if (info2_txt.getVipLevel() <= CommonData.player
					.getAttribute((byte) 97)) {
				framData = CommonComponent.getUIPanel().loadForm("frmRecruit4");
			} else {
				framData = CommonComponent.getUIPanel().loadForm("frmRecruit");
			}
		} else {
			framData = CommonComponent.getUIPanel().loadForm("frmRecruit");
		}
		// Builds the widget tree from the loaded form data; every findWidget name used in this
		// class must exist in the layout chosen above.
		conRecruit = CommonComponent.getUIPanel()
				.createFromFile(framData, null, null);
		tabPanel = (TabPanel) conRecruit.findWidget("yeQian");
		btnClose = (Button) conRecruit.findWidget("btnClose");
		conRecruit.findWidget("btnTitleText").setbackgroudImage("yuan_shen_title");

		btnSoulUpStar = (Button) conRecruit.findWidget("btnSoulUpStar");
		btnSoulUpStar.setbackgroudImage("upstar");

		btnSmelting = (Button) conRecruit.findWidget("btnRefinery");
		btnSmelting.setbackgroudImage("xilian");
		yuanWidget = conRecruit.findWidget("imgSoulTarget");
		yuanWidget.setbackgroudImage("yuan_shen0");
		conRecruit.findWidget("titleSoulStarUpNeed")
				.setTitle(Utilities.getLocalizeString(R.string.FrmRecruitRefining_XuYao));

		conRecruit.findWidget("imgGuildDonateIcon")
				.setbackgroudImage("guild_gong");

		conRecruit.findWidget("titleSoulRefineryNeed").setFont(Font
				.getFont(0, 0, 18));
		conRecruit.findWidget("txtSoulRefineryNeedMoney").setFont(Font
				.getFont(0, 0, 18));
		conRecruit.findWidget("titleSoulRefineryNeed").setTitle(Utilities
				.getLocalizeString(R.string.FrmRecruitRefining_XiLianYuanShen));
		conRecruit.findWidget("txtxianliantip").setFont(Font
				.getFont(0, 0, 18));
		conRecruit.findWidget("txtxianliantip").setTitle(Utilities
				.getLocalizeString(R.string.FrmRecruitRefining_xiliantip));

		conRecruit.findWidget("txtjihuo1").setFont(Font
				.getFont(0, 0, 18));
		conRecruit.findWidget("txtjihuo1").setTitle(Utilities
				.getLocalizeString(R.string.FrmRecruitRefining_jihuotip));
		conRecruit.findWidget("txtjihuo2").setFont(Font
				.getFont(0, 0, 18));
		conRecruit.findWidget("txtjihuo2").setTitle(Utilities
				.getLocalizeString(R.string.FrmRecruitRefining_jihuotip));
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {
			conRecruit.findWidget("txtjihuo3").setFont(Font
					.getFont(0, 0, 18));
			conRecruit.findWidget("txtjihuo3").setTitle(Utilities
					.getLocalizeString(R.string.FrmRecruitRefining_jihuotip));
		}

		conRecruit.findWidget("txtSoulRefineryFree").setFont(Font
				.getFont(0, 0, 18));
		// Three lock rows by default, four when the VIP test passes; each row gets its frame,
		// check mark image, range font and lock title. The check marks ignore events, and the lock
		// toggle handler sits on imgLockBox (see init3Button).
		int size_FuXuanKuang = 3;
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {
			size_FuXuanKuang = 4;
		}
		for (int i = 0; i < size_FuXuanKuang; i++) {
			conRecruit.findWidget("imgLockBox" + i).setbackgroudImage(
					"kuang");
			conRecruit.findWidget("btnLockMark" + i).setbackgroudImage(
					"duigou");
			conRecruit.findWidget("btnLockMark" + i).setStyle(
					Widget.STYLE_IGNORE_EVENT);
			conRecruit.findWidget("txtPropertyUpRange" + i)
					.setFont(Font.getFont(0, 0, 16));
			conRecruit.findWidget("titleLock" + i)
					.setTitle(Utilities
							.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
		}

		conRecruit.findWidget("imgMoneyIcon").setbackgroudImage("yuanbao");
		conRecruit.findWidget("btn_JiHuo1").setbackgroudImage("btn_jihuo");
		conRecruit.findWidget("btn_JiHuo2").setbackgroudImage("btn_jihuo");
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {
			conRecruit.findWidget("btn_JiHuo3").setbackgroudImage(
					"btn_jihuo");
		}

		// Activation buttons and their labels start hidden and ignoring events; refresh shows and
		// enables them for each property that is not yet activated.
		conRecruit.findWidget("btn_JiHuo1").setStyle(
				Widget.STYLE_IGNORE_EVENT);
		conRecruit.findWidget("btn_JiHuo2").setStyle(
				Widget.STYLE_IGNORE_EVENT);
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {
			conRecruit.findWidget("btn_JiHuo3").setStyle(
					Widget.STYLE_IGNORE_EVENT);
		}
		conRecruit.findWidget("txtjihuo1").setStyle(
				Widget.STYLE_IGNORE_EVENT);
		conRecruit.findWidget("txtjihuo2").setStyle(
				Widget.STYLE_IGNORE_EVENT);
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {
			conRecruit.findWidget("txtjihuo3").setStyle(
					Widget.STYLE_IGNORE_EVENT);
		}
		conRecruit.findWidget("btn_JiHuo1").setVisible(false);
		conRecruit.findWidget("btn_JiHuo2").setVisible(false);
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {
			conRecruit.findWidget("btn_JiHuo3").setVisible(false);
		}
		conRecruit.findWidget("txtjihuo1").setVisible(false);
		conRecruit.findWidget("txtjihuo2").setVisible(false);
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {
			conRecruit.findWidget("txtjihuo3").setVisible(false);
		}
		// Text-only widget that refresh shows with the FrmRecruitRefining_YiMan text once the slot
		// reaches level 4.
		conRecruit.findWidget("btnFullTxt").setStyle(
				Widget.STYLE_IGNORE_EVENT);
		conRecruit.findWidget("btnFullTxt").setbackgroudImage("");
		conRecruit.findWidget("img_tianbi").setbackgroudImage(
				"yuanbao_home");
		conRecruit.findWidget("img_banggong").setbackgroudImage(
				"guild_icon");
		// Yellow VIP unlock hints start empty and hidden; refresh fills in a hint when a VIP test
		// for more property rows fails.
		conRecruit.findWidget("lblvipjihuo").setFtColor(0xFFFF00);
		conRecruit.findWidget("lblvipjihuo").setStyle(Widget.STYLE_IGNORE_EVENT);
		conRecruit.findWidget("lblvipjihuo").setTitle("");
		conRecruit.findWidget("lblvipjihuo").setVisible(false);
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {
			conRecruit.findWidget("lblvipjihuo2").setFtColor(0xFFFF00);
			conRecruit.findWidget("lblvipjihuo2").setStyle(Widget.STYLE_IGNORE_EVENT);
			conRecruit.findWidget("lblvipjihuo2").setTitle("");
			conRecruit.findWidget("lblvipjihuo2").setVisible(false);
		}

		// Upgrade requirement labels start empty; refresh fills in the item count and the required
		// guild value for the selected slot.
		needStuff = conRecruit.findWidget("txtSoulStarUpNeedData");
		needStuff.setTitle("");
		guildCount = conRecruit
				.findWidget("txtSoulStarUpNeedGuildDonate");
		guildCount.setTitle("");
		// Reroll status label, empty and ignoring events until openSmeltingRequest sets its text.
		lblxilian = conRecruit.findWidget("lblxinglianing");
		lblxilian.setTitle("");
		lblxilian.setStyle(Widget.STYLE_IGNORE_EVENT);

		// Draws the divider at lblline when event 13 hands over a Graphics: two 0x703C10 lines two
		// pixels apart, and a 0xB88C58 line between them that starts one pixel further left and
		// ends two further right.
		final Widget rightDrawLine = conRecruit.findWidget("lblline");
		rightDrawLine.setScaled(true);
		rightDrawLine.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;
					int dx = rightDrawLine.getX();
					int dy = rightDrawLine.getY();

					g.setColor(0x703C10);
					g.drawLine(dx, dy, dx + rightDrawLine.getWidth(), dy);
					g.drawLine(dx, dy + 2, dx + rightDrawLine.getWidth(),
							dy + 2);

					g.setColor(0xB88C58);
					g.drawLine(dx - 1, dy + 1, dx + rightDrawLine.getWidth()
							+ 2, dy + 1);
				}

				return false;
			}
		});

		// Loads frames ani_start_small_0 to ani_start_small_3; the array length of four matches
		// the cont >> 2 frame choice in paintXing, which yields 0 to 3.
		for (int i = 0; i < image_xing.length; i++) {
			image_xing[i] = ImageManager.getImage("ani_start_small_" + i); // 星级动画帧
		}

		image_up = ImageManager.getImage("levelup_arrow");

		// The handlers need the widgets found above, and refresh runs after them so every widget
		// is in its first state before the container is pushed onto the UI panel.
		initButtons();
		initTabPanel();
		init3Button();
		initBtnJiHuo();
		refresh();
		CommonComponent.getUIPanel().pushUI(conRecruit);
	}

	/**
	 * Wires the activation buttons for properties 1, 2 and, when the VIP test passes, 3. Each
	 * handler looks up the selected unit and slot on event 3 and, only when that property's state
	 * is 2, asks for confirmation with the cost. Confirming with enough currency sets
	 * activateIndex and sends the request; otherwise a dialog offering a recharge screen opens.
	 */
	private void initBtnJiHuo() {
		conRecruit.findWidget("btn_JiHuo1").addEventHandler(
				new EventHandler() {

					@Override
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3:

							// playerID[selectHero] is -1 on the player tab, so the player itself
							// is used; any other value looks up that pet.
							int pid = playerID[selectHero];
							AbstractUnit unit = CommonData.player;
							if (pid != -1) {
								unit = CommonData.player.getPet(pid);
							}
							RecruitRefingData dataInfo = unit
									.getRecruitRefingData();
							final RefiningData refData = dataInfo
									.getRefiningData(select);

							final PropertyData proData = refData
									.getPropertyData(1);
							// State 2 is the value refresh treats as not yet activated, showing
							// this button only then.
							if (proData.getState() == 2) {
								final MessageDialogue msgDialogue = new MessageDialogue(
										"", Utilities
												.getLocalizeString(
														R.string.FrmRecruitRefining_costjihuo,
														String.valueOf(refData
																.getEnableNeedCoins())),
										true, MessageDialogue.MSG_BUTTON_OK
												| MessageDialogue.MSG_BUTTON_CANCEL,
										null);
								msgDialogue.adjustPosition();
								msgDialogue.setButtonHandler(new MsgButtonHandler() {
									public void buttonPressed(int button) {
										if (button == MessageDialogue.MSG_BUTTON_OK) {

											// Currency is checked when OK is pressed, against the
											// value at that moment rather than when the dialog
											// opened.
											if (CommonData.player.currency >= refData
													.getEnableNeedCoins()) {
												// Set before sending so that the sub type 26 reply
												// writes into property 1.
												activateIndex = 1;
												openActivateRequest(
														playerID[selectHero],
														refData.getId(), 2);
											} else {
												MessageDialogue md = new MessageDialogue(
														Utilities
																.getLocalizeString(R.string.MessageDialogue_nochareg),
														MessageDialogue.MSG_BUTTON_CHARGE,
														(byte) 0);
												md.adjustPosition();
												md.open();

												md.setButtonHandler(new MsgButtonHandler() {

													@Override
													public void buttonPressed(
															int button) {
														if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
															// CommonData.isOpenNewCharage chooses the screen: 0
															// opens FrmVIPUI, any other value opens RechargeUI.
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
								CommonComponent.getUIPanel()
										.pushMessageDialog(msgDialogue);

							}

							break;
						// Events 32768 and 32769 only swap between the btn_jihuo_p image and the
						// plain one; the activation flow runs on event 3 alone.
						case 32768:
							conRecruit.findWidget("btn_JiHuo1").setbackgroudImage(
									"btn_jihuo_p");
							break;
						case 32769:
							conRecruit.findWidget("btn_JiHuo1").setbackgroudImage(
									"btn_jihuo");
							break;
						default:
							break;
						}
						return false;
					}
				});
		// Same flow as btn_JiHuo1 for property 2 (sends index 3, activateIndex 2), but the prompt
		// uses FrmRecruitRefining_HuaFei, and when currency is short a confirm dialog opens
		// FrmVIPUI on OK only if no frmVIP container is already on the panel.
		conRecruit.findWidget("btn_JiHuo2").addEventHandler(
				new EventHandler() {

					@Override
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3:
							int pid = playerID[selectHero];
							AbstractUnit unit = CommonData.player;
							if (pid != -1) {
								unit = CommonData.player.getPet(pid);
							}
							RecruitRefingData dataInfo = unit
									.getRecruitRefingData();
							final RefiningData refData = dataInfo
									.getRefiningData(select);
							final PropertyData proData = refData
									.getPropertyData(2);
							if (proData.getState() == 2) {
								final MessageDialogue msgDialogue = new MessageDialogue(
										"",
										Utilities.getLocalizeString(
												R.string.FrmRecruitRefining_HuaFei,
												refData.getEnableNeedCoins()
														+ ""), true,
										MessageDialogue.MSG_BUTTON_OK
												| MessageDialogue.MSG_BUTTON_CANCEL,
										null);
								msgDialogue.adjustPosition();
								msgDialogue
										.setButtonHandler(new MsgButtonHandler() {
											public void buttonPressed(int button) {
												if (button == MessageDialogue.MSG_BUTTON_OK) {
													if (CommonData.player.currency >= refData
															.getEnableNeedCoins()) {
														activateIndex = 2;
														openActivateRequest(
																playerID[selectHero],
																refData.getId(),
																3);
													} else {
														MessageDialogue notifyCharge = MessageDialogue
																.openConfirm(
																		"notEnoughCurrency",
																		Utilities
																				.getLocalizeString(R.string.CommonProcessor_msg),
																		null);
														notifyCharge
																.setButtonHandler(new MsgButtonHandler() {

																	@Override
																	public void buttonPressed(
																			int button) {
																		if (button == MessageDialogue.MSG_BUTTON_OK
																				&& CommonComponent
																						.getUIPanel()
																						.findUIContainer(
																								"frmVIP") == null) {
																			new FrmVIPUI();
																		}
																	}
																});

													}
												}
											}
										});
								CommonComponent.getUIPanel()
										.pushMessageDialog(msgDialogue);
							}

							break;
						case 32768:
							conRecruit.findWidget("btn_JiHuo2").setbackgroudImage(
									"btn_jihuo_p");
							break;
						case 32769:
							conRecruit.findWidget("btn_JiHuo2").setbackgroudImage(
									"btn_jihuo");
							break;
						default:
							break;
						}
						return false;
					}
				});
		// btn_JiHuo3 exists in the four-row layout, so its handler is attached only under the same
		// VIP test that initFrm used to choose that layout.
		VIPLevelInfo info2_txt = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {

			conRecruit.findWidget("btn_JiHuo3").addEventHandler(
					new EventHandler() {

						@Override
						public boolean handleEvent(Event e) {
							switch (e.event) {
							case 3:
								int pid = playerID[selectHero];
								AbstractUnit unit = CommonData.player;
								if (pid != -1) {
									unit = CommonData.player.getPet(pid);
								}
								RecruitRefingData dataInfo = unit
										.getRecruitRefingData();
								final RefiningData refData = dataInfo
										.getRefiningData(select);
								final PropertyData proData = refData
										.getPropertyData(3);
								if (proData.getState() == 2) {
									// Property 3 uses getEnableNeedCoins4 both for the prompt and
									// for the currency check, where properties 1 and 2 use
									// getEnableNeedCoins.
									final MessageDialogue msgDialogue = new MessageDialogue(
											"",
											Utilities.getLocalizeString(
													R.string.FrmRecruitRefining_HuaFei,
													refData.getEnableNeedCoins4()
															+ ""), true,
											MessageDialogue.MSG_BUTTON_OK
													| MessageDialogue.MSG_BUTTON_CANCEL,
											null);
									msgDialogue.adjustPosition();
									msgDialogue
											.setButtonHandler(new MsgButtonHandler() {
												public void buttonPressed(int button) {
													if (button == MessageDialogue.MSG_BUTTON_OK) {
														if (CommonData.player.currency >= refData
																.getEnableNeedCoins4()) {
															activateIndex = 3;
															openActivateRequest(
																	playerID[selectHero],
																	refData.getId(),
																	4);
														} else {
															MessageDialogue md = new MessageDialogue(
																	Utilities
																			.getLocalizeString(R.string.MessageDialogue_nochareg),
																	MessageDialogue.MSG_BUTTON_CHARGE,
																	(byte) 0);
															md.adjustPosition();
															md.open();

															md.setButtonHandler(new MsgButtonHandler() {

																@Override
																public void buttonPressed(
																		int button) {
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
									CommonComponent.getUIPanel()
											.pushMessageDialog(msgDialogue);
								}

								break;
							case 32768:
								conRecruit.findWidget("btn_JiHuo3")
										.setbackgroudImage("btn_jihuo_p");
								break;
							case 32769:
								conRecruit.findWidget("btn_JiHuo3")
										.setbackgroudImage("btn_jihuo");
								break;
							default:
								break;
							}
							return false;
						}
					});
		}
	}

	/**
	 * Attaches lock toggles to imgLockBox0 up to size-1. On event 3 a toggle acts only on an
	 * activated property (state 1): lock 1 becomes 2 and 2 becomes 1, with curProState following,
	 * and refresh then recomputes which other boxes stay clickable. The new lock value lives only
	 * in PropertyData until xilian reads it into a reroll request.
	 */
	private void init3Button() {
		VIPLevelInfo info2_txt = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);
		int size = 3;
		if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
				.getAttribute((byte) 97)) {
			size = 4;
		}
		for (int i = 0; i < size; i++) {
			// Per-iteration copy of i, so each anonymous handler keeps its own row index.
			final int temp = i;
			conRecruit.findWidget("imgLockBox" + i).addEventHandler(
					new EventHandler() {

						@Override
						public boolean handleEvent(Event e) {
							switch (e.event) {
							case 3:

								int pid = playerID[selectHero];
								AbstractUnit unit = CommonData.player;
								if (pid != -1) {
									unit = CommonData.player.getPet(pid);
								}
								RecruitRefingData dataInfo = unit
										.getRecruitRefingData();
								RefiningData refData = dataInfo
										.getRefiningData(select);
								PropertyData proData = refData
										.getPropertyData(temp);
								if (proData.getState() == 1) {
									if (proData.getLock() == 1) {
										proData.setLock(2);
										curProState[temp] = 2;
									} else if (proData.getLock() == 2) {
										proData.setLock(1);
										curProState[temp] = 1;
									}
								}
								refresh();

								break;
							default:
								break;
							}
							return false;
						}
					});
		}
	}

	/**
	 * Sets up the five slot buttons, the large slot image, the connecting-line canvas, and the
	 * close, upgrade and refine buttons; the slot button handlers both change the selection and
	 * paint stars.
	 */
	private void initButtons() {
		for (int i = 0; i < 5; i++) {
			final int temp = i;
			conRecruit.findWidget("btnYuan" + i).setbackgroudImage(
					"yuan_shen" + liang[i]);
			conRecruit.findWidget("btnYuan" + i).addEventHandler(
					new EventHandler() {

						@Override
						public boolean handleEvent(Event e) {
							switch (e.event) {
							case 3:
								// Choosing a slot first resets every lock row to no check mark,
								// the default lock title, an enabled box and curProState 2;
								// refresh then restores marks and states from the new slot's
								// PropertyData.
								select = temp;
								yuanWidget.setbackgroudImage("yuan_shen"
										+ liang[temp]);

								int size = 3;
								VIPLevelInfo info2_txt = CommonData
										.getPlayerVipInfo(
												CommonData.VIP_ID_YUANSHEN_ATTR4_TXT,
												true);
								if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
										.getAttribute((byte) 97)) {
									size = 4;
								}
								for (int j = 0; j < size; j++) {
									conRecruit
											.findWidget("btnLockMark" + j)
											.setVisible(false);
									conRecruit
											.findWidget("titleLock" + j)
											.setTitle(Utilities
													.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
									conRecruit
											.findWidget("imgLockBox" + j)
											.setStyle(Widget.STYLE_NONE);
									curProState[j] = 2;
								}
								refresh();
								break;

							// The pressed image name appends _p to the level image, e.g. level 3
							// gives yuan_shen3_p, and releasing restores yuan_shen3.
							case 32768:
								conRecruit.findWidget("btnYuan" + temp)
										.setbackgroudImage(
												"yuan_shen" + liang[temp] + "_p");
								break;
							case 32769:
								conRecruit.findWidget("btnYuan" + temp)
										.setbackgroudImage(
												"yuan_shen" + liang[temp]);
								break;
							default:
								break;
							}
							// Checked apart from the switch: event 13 carries a Graphics, and
							// paintXing draws this button's glow, stars and upgrade arrow on it.
							if (e.event == 13) {
								paintXing((Graphics) e.param.eventParam, temp);
							}

							return false;
						}
					});
		}

		// On event 13 the large slot image draws the selected slot's stars on top of its
		// background.
		yuanWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 13) {
					paintXingYuanWidget((Graphics) e.param.eventParam);
				}

				return false;
			}
		});

		conRecruit.findWidget("labelTitle").setbackgroudImage("yuan_shen");
		conRecruit.findWidget("img").setbackgroudImage("yuan_shen_bk");

		drawLineWidget = conRecruit.findWidget("draw");
		drawLineWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 13) {
					paintLine((Graphics) e.param.eventParam);
				}
				return false;
			}
		});

		btnClose.setbackgroudImage("cha");
		// Close button: event 3 runs closeUI; the press images are swapped only while conRecruit
		// is set.
		btnClose.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					closeUI();
					break;
				case 32768:
					if (conRecruit != null)
						conRecruit.findWidget("btnClose")
								.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					if (conRecruit != null)
						conRecruit.findWidget("btnClose")
								.setbackgroudImage("cha");
					break;
				default:
					break;
				}
				return false;
			}
		});

		btnSoulUpStar.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// The upgrade request is sent only while the slot is below level 4; at level 4
					// refresh also greys and disables this button.
					if (playerID != null) {
						int pid = playerID[selectHero];
						AbstractUnit unit = CommonData.player;
						if (pid != -1) {
							unit = CommonData.player.getPet(pid);
						}
						RecruitRefingData dataInfo = unit
								.getRecruitRefingData();
						RefiningData refData = dataInfo
								.getRefiningData(select);

						if (refData.getCurLevel() < 4) {
							openUpgradeStarRequest(pid, refData.getId());
						}
					}

					break;
				case 32768:
					btnSoulUpStar.setbackgroudImage("upstar_p");
					break;
				case 32769:
					btnSoulUpStar.setbackgroudImage("upstar");
					break;
				default:
					break;
				}
				return false;
			}
		});

		// Refine button: players passing the VIP test for VIP_ID_YUANSHEN_ATTR3 have all four
		// chengseTip flags checked, others only the first two. Any set flag puts up an OK/Cancel
		// dialog and xilian runs only on OK; with no flag set it runs at once.
		btnSmelting.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					VIPLevelInfo info = CommonData.getPlayerVipInfo(
							CommonData.VIP_ID_YUANSHEN_ATTR3, true);
					if (info.getVipLevel() <= CommonData.player
							.getAttribute((byte) 97)) {
						if (chengseTip[0] || chengseTip[1] || chengseTip[2]
								|| chengseTip[3]) {
							String str = Utilities
									.getLocalizeString(R.string.FrmRecruitRefining_chengsetip);
							MessageDialogue md = new MessageDialogue(
									"outguild",
									str,
									true,
									MessageDialogue.MSG_BUTTON_OK
											| MessageDialogue.MSG_BUTTON_CANCEL,
									null);
							md.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_OK) {
										xilian();
									}
								}
							});
							md.adjustPosition();
							md.open();
						} else {
							xilian();
						}
					} else {
						if (chengseTip[0] || chengseTip[1]) {
							String str = Utilities
									.getLocalizeString(R.string.FrmRecruitRefining_chengsetip);
							MessageDialogue md = new MessageDialogue(
									"outguild",
									str,
									true,
									MessageDialogue.MSG_BUTTON_OK
											| MessageDialogue.MSG_BUTTON_CANCEL,
									null);
							md.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_OK) {
										xilian();
									}
								}
							});
							md.adjustPosition();
							md.open();
						} else {
							xilian();
						}
					}

					break;
				case 32768:
					btnSmelting.setbackgroudImage("xilian_p");
					break;
				case 32769:
					btnSmelting.setbackgroudImage("xilian");
					break;
				default:
					break;
				}
				return false;
			}
		});

	}

	/**
	 * Copies the lock value of all four properties of the selected slot into suodingState and
	 * counts lock 1 in n. With free rerolls left it sends at once; otherwise getRefiningCost(n)
	 * must not exceed the player's currency, or the recharge dialog opens instead. Example: locks
	 * [1,2,1,2] give suodingState [1,2,1,2] and n = 2, so the cost for two locks is checked.
	 */
	private void xilian() {
		int pid = playerID[selectHero];
		AbstractUnit unit = CommonData.player;
		if (pid != -1) {
			unit = CommonData.player.getPet(pid);
		}
		RecruitRefingData dataInfo = unit.getRecruitRefingData();
		RefiningData refData = dataInfo.getRefiningData(select);
		int n = 0;
		for (int i = 0; i < 4; i++) {
			PropertyData proData = refData.getPropertyData(i);
			if (proData.getLock() == 1) {
				suodingState[i] = 1;
				n++;
			} else {
				suodingState[i] = 2;
			}
		}
		if (CommonData.player.getRefiningFreeCount() > 0) {
			if (playerID != null && curProState != null) {
				openSmeltingRequest(playerID[selectHero],
						refData.getId(), 1,
						suodingState[0], 2,
						suodingState[1], 3,
						suodingState[2], 4,
						suodingState[3]);
			}
		} else {
			int needCoins = CommonData.player.getRefiningCost(n);
			if (needCoins > CommonData.player.currency) {
				MessageDialogue md = new MessageDialogue(
						Utilities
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
			} else {
				if (playerID != null && curProState != null) {
					openSmeltingRequest(playerID[selectHero],
							refData.getId(), 1,
							suodingState[0], 2,
							suodingState[1], 3,
							suodingState[2], 4,
							suodingState[3]);
				}
			}
		}
	}

	/**
	 * Draws liang[select] stars bottom-aligned on the large slot image. Each star starts at the
	 * centre plus half the frame height times its index, and the whole row is then shifted left by
	 * a third of the height times the level. Example: height 30 and level 3 give offsets 0, 15, 30
	 * minus 30, so stars at -30, -15 and 0 from the centre.
	 */
	private void paintXingYuanWidget(Graphics g) {
		for (int i = 0; i < liang[select]; i++) {
			int x = yuanWidget.getX() + (yuanWidget.getWidth() >> 1)
					+ (image_xing[imageFrameCont].getHeight() >> 1) * i;
			int y = yuanWidget.getY()
					+ (yuanWidget.getHeight() - image_xing[imageFrameCont]
							.getHeight());
			g.drawImage(image_xing[imageFrameCont], x
					- image_xing[imageFrameCont].getHeight() / 3 * liang[select],
					y);
		}
	}

	/**
	 * Steps the shared star animation, draws the glow behind the selected slot button, draws this
	 * slot's stars in the same layout as paintXingYuanWidget, and draws the upgrade arrow when
	 * this slot meets its requirements.
	 */
	private void paintXing(Graphics g, int temp) {
		// cont runs 0 to 299: ticks 0-15 pick frame cont >> 2 (four ticks per frame, 0 to 3),
		// later ticks frame 0, and at 300 it restarts without changing the frame.
		if (cont >= 300) {
			cont = 0;
		} else if (cont < 16) {
			imageFrameCont = cont >> 2;
		} else {
			imageFrameCont = 0;
		}

		if (temp == select) {
			int x = conRecruit.findWidget("btnYuan" + temp).getX()
					 + (conRecruit.findWidget("btnYuan" + temp).getWidth() >> 1);
			int y = conRecruit.findWidget("btnYuan" + temp).getY()
					+ (conRecruit.findWidget("btnYuan" + temp).getHeight() >> 1);
			// The sprite is placed in points, so the pixel centre of the button is converted
			// through ResolutionHelper before visit draws the sprite.
			selectLight.setPosition(ResolutionHelper.sharedResolutionHelper()
					.pixelToPointF(new PointF(x, y)));
			selectLight.visit(g);

		}

		for (int i = 0; i < liang[temp]; i++) {
			int x = conRecruit.findWidget("btnYuan" + temp).getX()
					+ (conRecruit.findWidget("btnYuan" + temp).getWidth() >> 1)
					+ (image_xing[imageFrameCont].getHeight() >> 1) * i;
			int y = conRecruit.findWidget("btnYuan" + temp).getY()
					+ (conRecruit.findWidget("btnYuan" + temp).getHeight() - image_xing[imageFrameCont]
							.getHeight());
			g.drawImage(image_xing[imageFrameCont], x
					- image_xing[imageFrameCont].getHeight() / 3 * liang[temp],
					y);
		}
		cont++;

		// The arrow check reads the slot of this button (temp), not the selected one: the arrow
		// goes to the button's top-right corner only when result is 1, the owned item count
		// reaches getCount and the player's guild value reaches getNeedGuild.
		int pid = playerID[selectHero];
		AbstractUnit unit = CommonData.player;
		if (pid != -1) {
			unit = CommonData.player.getPet(pid);
		}
		RecruitRefingData dataInfo = unit.getRecruitRefingData();
		RefiningData refData = dataInfo.getRefiningData(temp);
		if (refData != null) {
			if (refData.getResult() != 2) {
				if (refData.getResult() == 1) {
					if (CommonData.player.findAllItemCount(refData
							.getItemId()) >= refData.getCount()) {
						if (CommonData.player.guildDonate >= refData
								.getNeedGuild()) {
							g.drawImage(image_up, conRecruit
									.findWidget("btnYuan" + temp).getX()
									+ conRecruit.findWidget("btnYuan" + temp)
											.getWidth()
									- image_up.getWidth(), conRecruit
									.findWidget("btnYuan" + temp).getY());
						}
					}
				}

			}
		}
	}

	/**
	 * Joins the centres of neighbouring slot buttons (0-1, 1-2, 2-3, 3-4) using the five-argument
	 * drawLine: grey 0x8E776F when both ends are at level 0, gold 0xFFD633 when either end has a
	 * level.
	 */
	private void paintLine(Graphics g) {
		for (int i = 0; i < 4; i++) {
			int x = conRecruit.findWidget("btnYuan" + i).getX()
					+ (conRecruit.findWidget("btnYuan" + i).getWidth() >> 1);
			int y = conRecruit.findWidget("btnYuan" + i).getY()
					+ (conRecruit.findWidget("btnYuan" + i).getHeight() >> 1);
			int x2 = conRecruit.findWidget("btnYuan" + (i + 1)).getX()
					+ (conRecruit.findWidget("btnYuan" + (i + 1)).getWidth() >> 1);
			int y2 = conRecruit.findWidget("btnYuan" + (i + 1)).getY()
					+ (conRecruit.findWidget("btnYuan" + (i + 1)).getHeight() >> 1);

			if (liang[i] == 0 && liang[i + 1] == 0) {
				g.setColor(0x8E776F);
			} else {
				g.setColor(0xFFD633);
			}

			g.drawLine(x, y, x2, y2, 3);
		}

	}

	/**
	 * Events 8 and 9 put the tab index from eventX into selectHero and refresh; select is kept, so
	 * the same slot number is shown for the new unit.
	 */
	private void initTabPanel() {
		tabPanel.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 9
						|| e.event == 8) {
					int sel = e.param.eventX;
					selectHero = sel;
					refresh();
				}
				return false;
			}
		});

		// Column 0 is the player and column c > 0 reads pet playerID[c]; the column count equals
		// playerID.length, one tab per unit, or 0 without a list.
		tabPanel.setContentProvider(new ContentProvider() {

			@Override
			public String getTitle(int column) {
				return column == 0 ? CommonData.player.name
						: (playerID != null &&(column - 1) < playerID.length ? CommonData.player
								.getPet(playerID[column]).name : "");
			}

			@Override
			public int getTitleColor(int column) {
				// The title colour comes from attribute 96 of the player or pet, passed to
				// Tool.getCompNameQualityColor.
				int quality = 0;
				if (column == 0) {
					quality = CommonData.player
							.getAttribute((byte) 96);
				} else {
					if (playerID != null) {
						quality = CommonData.player.getPet(playerID[column])
								.getAttribute((byte) 96);
					}
				}
				return Tool.getCompNameQualityColor(quality);
			}

			@Override
			public String getSubTitle1(int column) {
				// The first subtitle is the unit's level followed by the ListPanel_level text; the
				// player and the pets are cast to Player and Pet to read it.
				return column == 0 ? (((Player) (CommonData.player))
						.level + Utilities
						.getLocalizeString(R.string.ListPanel_level))
						: playerID != null &&(column - 1) < playerID.length ? (((Pet) (CommonData.player
								.getPet(playerID[column]))).level + Utilities
								.getLocalizeString(R.string.ListPanel_level))
								: "";
			}

			@Override
			public String getSubTitle2(int column) {
				return "";
			}

			@Override
			public int getImageColumnWidth() {
				return 2;
			}

			@Override
			public Object[] getRankImage(int column) {
				return null;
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
			public int getColumnCount() {
				return playerID == null ? 0 : (playerID.length);
			}

			@Override
			public String getPlayerName(int index) {
				return null;
			}

			@Override
			public String getPlayerLevel(int index) {
				return null;
			}

			@Override
			public Object getDataObject(int column) {
				return null;
			}

			@Override
			public String getValue(int column) {
				return null;
			}
		});
	}

	/**
	 * Rebuilds the form from the selected unit's RefiningData for slot select. It copies all five
	 * levels into liang, then either hides the refining area (level 0) or works out the row count
	 * linecont from the VIP tests, fills each row and limits which lock boxes stay clickable. Last
	 * it fills the upgrade requirements, the upgrade or full state and the money labels, and shows
	 * the refine button again if a reroll was pending.
	 */
	public void refresh() {
		tabPanel.refresh();

		int pid = playerID[selectHero];
		AbstractUnit unit = CommonData.player;
		if (pid != -1) {
			unit = CommonData.player.getPet(pid);
		}
		RecruitRefingData dataInfo = unit.getRecruitRefingData();
		RefiningData refData = dataInfo.getRefiningData(select);
		// Levels are copied only when the selected slot has data; otherwise liang keeps its
		// earlier values.
		for (int i = 0; i < 5; i++) {
			if (refData != null) {
				liang[i] = dataInfo.getRefiningData(i).getCurLevel();
			}
		}
		for (int i = 0; i < 5; i++) {
			conRecruit.findWidget("btnYuan" + i).setbackgroudImage(
					"yuan_shen" + liang[i]);
		}
		yuanWidget.setbackgroudImage("yuan_shen" + liang[select]);

		// A slot at level 0 has no properties: every lock row, the refine controls and the
		// activation widgets are hidden and curProState is cleared to 0.
		if (liang[select] == 0) {
			int size = 3;
			VIPLevelInfo info2_txt = CommonData.getPlayerVipInfo(
					CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);
			if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
					.getAttribute((byte) 97)) {
				size = 4;
			}
			for (int i = 0; i < size; i++) {
				conRecruit.findWidget("imgLockBox" + i)
						.setVisible(false);
				conRecruit.findWidget("btnLockMark" + i).setVisible(
						false);
				conRecruit.findWidget("titleLock" + i).setVisible(
						false);
				conRecruit.findWidget("txtPropertyUp" + i).setVisible(
						false);
				conRecruit.findWidget("txtPropertyUpRange" + i)
						.setVisible(false);
				curProState[i] = 0;
			}
			conRecruit.findWidget("btnRefinery").setVisible(false);
			conRecruit.findWidget("titleSoulRefineryNeed").setVisible(
					false);
			conRecruit.findWidget("txtxianliantip").setVisible(false);
			conRecruit.findWidget("imgMoneyIcon").setVisible(false);
			conRecruit.findWidget("txtSoulRefineryNeedMoney")
					.setVisible(false);
			conRecruit.findWidget("txtSoulRefineryFree").setVisible(false);

			conRecruit.findWidget("btn_JiHuo1").setVisible(false);
			conRecruit.findWidget("btn_JiHuo2").setVisible(false);
			if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
					.getAttribute((byte) 97)) {
				conRecruit.findWidget("btn_JiHuo3").setVisible(false);
			}
			conRecruit.findWidget("txtjihuo1").setVisible(false);
			conRecruit.findWidget("txtjihuo2").setVisible(false);
			if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
					.getAttribute((byte) 97)) {
				conRecruit.findWidget("txtjihuo3").setVisible(false);
			}
			conRecruit.findWidget("lblvipjihuo").setVisible(false);
			if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
					.getAttribute((byte) 97)) {
				conRecruit.findWidget("lblvipjihuo2").setVisible(false);
			}

		} else {
			// linecont is the number of property rows shown: 4 when the ATTR4_TXT test passes;
			// otherwise 3 when the ATTR3 test passes, else 2. Example: ATTR3 at level 5 with
			// attribute 97 at 3 gives linecont 2, and if ATTR3_TXT's level is 3 or less
			// lblvipjihuo shows VIP5 with the jiesuo3 text.
			VIPLevelInfo info = CommonData.getPlayerVipInfo(
					CommonData.VIP_ID_YUANSHEN_ATTR3, true);
			VIPLevelInfo info_txt = CommonData.getPlayerVipInfo(
					CommonData.VIP_ID_YUANSHEN_ATTR3_TXT, true);
			VIPLevelInfo info2 = CommonData.getPlayerVipInfo(
					CommonData.VIP_ID_YUANSHEN_ATTR4, true);
			VIPLevelInfo info2_txt = CommonData.getPlayerVipInfo(
					CommonData.VIP_ID_YUANSHEN_ATTR4_TXT, true);
			int linecont = 3;
			if (info2 != null) {
				if (info2_txt != null && info2_txt.getVipLevel() <= CommonData.player
						.getAttribute((byte) 97)) {
					linecont = 4;
					if (info2.getVipLevel() <= CommonData.player
							.getAttribute((byte) 97)) {

						conRecruit.findWidget("lblvipjihuo")
								.setVisible(false);
					} else {
						String str = "VIP"
								+ String.valueOf(9)
								+ Utilities
										.getLocalizeString(R.string.FrmRecruitReFining_jiesuo4);
						conRecruit.findWidget("lblvipjihuo2")
								.setTitle(str);
						conRecruit.findWidget("lblvipjihuo2")
								.setVisible(true);
					}
				} else {
					if (info.getVipLevel() <= CommonData.player
							.getAttribute((byte) 97)) {
						linecont = 3;
						conRecruit.findWidget("lblvipjihuo")
								.setVisible(false);
					} else {
						linecont = 2;
						if (info_txt.getVipLevel() <= CommonData.player
								.getAttribute((byte) 97)) {
							String str = "VIP"
									+ String.valueOf(info.getVipLevel())
									+ Utilities
											.getLocalizeString(R.string.FrmRecruitReFining_jiesuo3);
							conRecruit.findWidget("lblvipjihuo")
									.setTitle(str);
							conRecruit.findWidget("lblvipjihuo")
									.setVisible(true);

						}
					}
				}
			} else {
				if (info.getVipLevel() <= CommonData.player
						.getAttribute((byte) 97)) {
					linecont = 3;
					conRecruit.findWidget("lblvipjihuo")
							.setVisible(false);
				} else {
					linecont = 2;
					if (info_txt.getVipLevel() <= CommonData.player
							.getAttribute((byte) 97)) {
						String str = "VIP"
								+ String.valueOf(info.getVipLevel())
								+ Utilities
										.getLocalizeString(R.string.FrmRecruitReFining_jiesuo3);
						conRecruit.findWidget("lblvipjihuo")
								.setTitle(str);
						conRecruit.findWidget("lblvipjihuo")
								.setVisible(true);

					}
				}
			}

			// Shows the first linecont rows and enables their lock boxes; the later passes hide
			// and disable rows again as their state requires.
			for (int i = 0; i < linecont; i++) {
				conRecruit.findWidget("titleLock" + i).setVisible(
						true);
				conRecruit.findWidget("txtPropertyUp" + i)
						.setVisible(true);
				conRecruit.findWidget("txtPropertyUpRange" + i)
						.setVisible(true);
				conRecruit.findWidget("imgLockBox" + i).setStyle(
						Widget.STYLE_NONE);
			}
			conRecruit.findWidget("btnRefinery").setVisible(true);
			conRecruit.findWidget("titleSoulRefineryNeed").setVisible(
					true);
			conRecruit.findWidget("txtxianliantip").setVisible(true);
			conRecruit.findWidget("imgMoneyIcon").setVisible(true);
			conRecruit.findWidget("txtSoulRefineryNeedMoney")
					.setVisible(true);
			conRecruit.findWidget("txtSoulRefineryFree").setVisible(
					true);
			// Reset here so each refresh counts inactive properties afresh for the lock-limiting
			// branches below.
			suoDingCont2 = 0;
			for (int i = 0; i < linecont; i++) {
				PropertyData proData = refData.getPropertyData(i);
				// State 1, activated: hides this row's activation widgets, colours the text by
				// quality (1, 2, 3 map to Tool.getQuanlityColor 2, 4, 5), shows the attribute
				// name, value and any ATTR_SUFFIX, and mirrors the lock into curProState.
				if (proData.getState() == 1) {
					if (i == 1) {
						conRecruit.findWidget("btn_JiHuo1")
								.setVisible(false);
						conRecruit.findWidget("txtjihuo1").setVisible(
								false);
					} else if (i == 2) {
						conRecruit.findWidget("btn_JiHuo2")
								.setVisible(false);
						conRecruit.findWidget("txtjihuo2").setVisible(
								false);
					} else if (i == 3) {
						conRecruit.findWidget("btn_JiHuo3")
								.setVisible(false);
						conRecruit.findWidget("txtjihuo3").setVisible(
								false);
					}

					if (proData.getQuality() == 1) {
						conRecruit.findWidget("txtPropertyUp"
								+ i)
								.setFtColor(Tool
										.getQuanlityColor(2));
					} else if (proData.getQuality() == 2) {
						conRecruit.findWidget("txtPropertyUp"
								+ i)
								.setFtColor(Tool
										.getQuanlityColor(4));
					} else if (proData.getQuality() == 3) {
						conRecruit.findWidget("txtPropertyUp"
								+ i)
								.setFtColor(Tool
										.getQuanlityColor(5));
					}
					// A quality-3 property left at lock 2 raises this row's flag, which the refine
					// button checks before rerolling.
					if (proData.getQuality() == 3
							&& proData.getLock() == 2) {
						chengseTip[i] = true;
					} else {
						chengseTip[i] = false;
					}
					String proTitle = getAttrName(
							proData.getMark(), i)
							+ Utilities.getMoneyString(proData.getValue());
					String proSuffix = (String) AbstractUnit.ATTR_SUFFIX.get((byte) proData.getMark());
					if (proSuffix != null) {
						proTitle += proSuffix;
					}
					conRecruit.findWidget("txtPropertyUp" + i)
							.setTitle(proTitle);

					conRecruit.findWidget("txtPropertyUpRange"
							+ i).setTitle(proData.getProperty());
					// Lock 1 shows the check mark and the lock title; lock 2 leaves the mark as
					// the earlier reset set it.
					if (proData.getLock() == 1) {
						conRecruit.findWidget(
								"btnLockMark" + i).setVisible(true);
						conRecruit.findWidget("titleLock" + i)
								.setTitle(Utilities
										.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
						curProState[i] = 1;
					} else if (proData.getLock() == 2) {
						curProState[i] = 2;
					}
				} else if (proData.getState() == 2) {
					conRecruit.findWidget("txtPropertyUp" + i)
							.setFtColor(0x808080);
					conRecruit.findWidget("txtPropertyUp" + i)
							.setTitle("");
					conRecruit.findWidget("txtPropertyUpRange"
							+ i).setTitle("");
					conRecruit.findWidget(
							"btnLockMark" + i).setVisible(false);
					conRecruit.findWidget(
							"imgLockBox" + i).setVisible(false);
					conRecruit.findWidget(
							"titleLock" + i).setVisible(false);
					conRecruit.findWidget("imgLockBox" + i)
							.setStyle(Widget.STYLE_IGNORE_EVENT);
					if (i == 1) {
						conRecruit.findWidget("btn_JiHuo1")
								.setVisible(true);
						conRecruit.findWidget("txtjihuo1").setVisible(
								true);
						conRecruit.findWidget("btn_JiHuo1").setStyle(
								Widget.STYLE_NONE);

						suoDingCont2++;
					} else if (i == 2) {
						conRecruit.findWidget("btn_JiHuo2")
								.setVisible(true);
						conRecruit.findWidget("txtjihuo2").setVisible(
								true);
						if (suoDingCont2 == 1) {
							conRecruit.findWidget("btn_JiHuo2")
									.setStyle(Widget.STYLE_IGNORE_EVENT);
							conRecruit.findWidget("btn_JiHuo2")
									.addStyleFlag(Widget.STYLE_SHOWGRAY);
						} else if (suoDingCont2 == 0) {
							conRecruit.findWidget("btn_JiHuo2")
									.removeStyleFlag(Widget.STYLE_SHOWGRAY);
							conRecruit.findWidget("btn_JiHuo2")
									.setStyle(Widget.STYLE_NONE);
						}
						suoDingCont2++;
					} else if (i == 3) {
						if (suoDingCont2 == 2) {
							conRecruit.findWidget("btn_JiHuo2")
									.setStyle(Widget.STYLE_IGNORE_EVENT);
							conRecruit.findWidget("btn_JiHuo2")
									.addStyleFlag(Widget.STYLE_SHOWGRAY);
							if (info2 != null && info2.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
								conRecruit.findWidget("btn_JiHuo3")
										.setStyle(Widget.STYLE_IGNORE_EVENT);
								conRecruit.findWidget("btn_JiHuo3")
										.addStyleFlag(Widget.STYLE_SHOWGRAY);
								conRecruit.findWidget("txtjihuo3").setVisible(true);
							}
						}
						if (suoDingCont2 == 1) {
							if (info2 != null && info2.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
								conRecruit.findWidget("btn_JiHuo3")
										.setStyle(Widget.STYLE_IGNORE_EVENT);
								conRecruit.findWidget("btn_JiHuo3")
										.addStyleFlag(Widget.STYLE_SHOWGRAY);
								conRecruit.findWidget("txtjihuo3").setVisible(true);
							}
						} else if (suoDingCont2 == 0) {
							if (info2 != null && info2.getVipLevel() <= CommonData.player.getAttribute((byte) 97)) {
								conRecruit.findWidget("btn_JiHuo3")
										.removeStyleFlag(
												Widget.STYLE_SHOWGRAY);
								conRecruit.findWidget("btn_JiHuo3")
										.setStyle(Widget.STYLE_NONE);
								conRecruit.findWidget("btn_JiHuo3").setVisible(true);
								conRecruit.findWidget("txtjihuo3").setVisible(true);
							}
						}

						suoDingCont2++;
					}

				}
			}
			// Rows past the visible count are handled like an inactive property: row 2 for
			// linecont 2 or row 3 for linecont 3 has its lock widgets and activation button hidden
			// and is counted in suoDingCont2.
			if (linecont == 2) {
				suoDingCont2++;
				conRecruit.findWidget("btnLockMark2")
						.setVisible(false);
				conRecruit.findWidget("imgLockBox2").setVisible(
						false);
				conRecruit.findWidget("titleLock2")
						.setVisible(false);
				conRecruit.findWidget("btn_JiHuo2")
						.setVisible(false);
			} else if (linecont == 3) {
				suoDingCont2++;
				conRecruit.findWidget("btnLockMark3")
						.setVisible(false);
				conRecruit.findWidget("imgLockBox3").setVisible(
						false);
				conRecruit.findWidget("titleLock3")
						.setVisible(false);
				conRecruit.findWidget("btn_JiHuo3")
						.setVisible(false);
			}
			// Counts the locked rows among the first linecont, from the curProState values just
			// set.
			suoDingCont = 0;
			for (int i = 0; i < linecont; i++) {
				if (curProState[i] == 1) {
					suoDingCont++;
				}
			}
			// Keeps locks plus counted rows within a limit. With up to three rows a suoDingCont2
			// of 2 disables every box, and 1 allows one lock: once a row is locked the boxes of
			// rows 0 and 1 other than it are disabled and the loop stops. Rows not locked
			// otherwise get no mark, the default title and an enabled box.
			if (linecont <= 3) {
				for (int i = 0; i < linecont; i++) {
					if (suoDingCont2 == 2) {
						conRecruit.findWidget("btnLockMark"
								+ i).setVisible(false);
						conRecruit.findWidget("imgLockBox" + i)
								.setStyle(Widget.STYLE_IGNORE_EVENT);
					} else if (suoDingCont2 == 1) {
						if (curProState[i] == 1) {
							for (int j = 0; j < 2; j++) {
								if (i != j) {
									conRecruit
											.findWidget(
													"btnLockMark"
															+ j)
											.setVisible(false);
									conRecruit
											.findWidget(
													"imgLockBox"
															+ j)
											.setStyle(
													Widget.STYLE_IGNORE_EVENT);
								}
							}
							break;
						} else {
							conRecruit
									.findWidget("btnLockMark" + i)
									.setVisible(false);
							conRecruit
									.findWidget("titleLock" + i)
									.setTitle(Utilities
											.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
							conRecruit
									.findWidget("imgLockBox" + i)
									.setStyle(Widget.STYLE_NONE);
						}

					} else if (suoDingCont2 == 0) {
						if (suoDingCont == 2) {
							if (curProState[i] == 2) {
								conRecruit.findWidget(
										"btnLockMark" + i)
										.setVisible(false);
								conRecruit.findWidget(
										"imgLockBox" + i)
										.setStyle(
												Widget.STYLE_IGNORE_EVENT);
							}
						} else if (suoDingCont == 1) {
							if (curProState[i] == 2) {
								conRecruit.findWidget(
										"btnLockMark" + i)
										.setVisible(false);
								conRecruit
										.findWidget("titleLock" + i)
										.setTitle(Utilities
												.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
								conRecruit
										.findWidget(
												"imgLockBox" + i)
										.setStyle(
												Widget.STYLE_NONE);
							}
						} else {
							conRecruit
									.findWidget(
											"btnLockMark" + i)
									.setVisible(false);
							conRecruit
									.findWidget("titleLock" + i)
									.setTitle(Utilities
											.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
							conRecruit
									.findWidget(
											"imgLockBox" + i)
									.setStyle(
											Widget.STYLE_NONE);
						}
					}

				}
			} else if (linecont == 4) {
				for (int i = 0; i < linecont; i++) {
					if (suoDingCont2 == 3) {
						conRecruit.findWidget("btnLockMark"
								+ i).setVisible(false);
						conRecruit.findWidget("imgLockBox" + i)
								.setStyle(Widget.STYLE_IGNORE_EVENT);
					} else if (suoDingCont2 == 2) {
						if (curProState[i] == 1) {
							for (int j = 0; j < 2; j++) {
								if (i != j) {
									conRecruit
											.findWidget(
													"btnLockMark"
															+ j)
											.setVisible(false);
									conRecruit
											.findWidget(
													"imgLockBox"
															+ j)
											.setStyle(
													Widget.STYLE_IGNORE_EVENT);
								}
							}
							break;
						} else {
							conRecruit
									.findWidget("btnLockMark" + i)
									.setVisible(false);
							conRecruit
									.findWidget("titleLock" + i)
									.setTitle(Utilities
											.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
							conRecruit
									.findWidget("imgLockBox" + i)
									.setStyle(Widget.STYLE_NONE);
						}

					} else if (suoDingCont2 == 1) {
						if (suoDingCont == 2) {
							if (curProState[i] == 2) {
								conRecruit.findWidget(
										"btnLockMark" + i)
										.setVisible(false);
								conRecruit.findWidget(
										"imgLockBox" + i)
										.setStyle(
												Widget.STYLE_IGNORE_EVENT);
							}
						} else if (suoDingCont == 1) {
							if (curProState[i] == 2) {
								conRecruit.findWidget(
										"btnLockMark" + i)
										.setVisible(false);
								conRecruit
										.findWidget("titleLock" + i)
										.setTitle(Utilities
												.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
								conRecruit
										.findWidget(
												"imgLockBox" + i)
										.setStyle(
												Widget.STYLE_NONE);
							}
						} else {
							conRecruit
									.findWidget(
											"btnLockMark" + i)
									.setVisible(false);
							conRecruit
									.findWidget("titleLock" + i)
									.setTitle(Utilities
											.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
							conRecruit
									.findWidget(
											"imgLockBox" + i)
									.setStyle(
											Widget.STYLE_NONE);
						}

					} else if (suoDingCont2 == 0) {
						if (suoDingCont == 3) {
							if (curProState[i] == 2) {
								conRecruit.findWidget(
										"btnLockMark" + i)
										.setVisible(false);
								conRecruit.findWidget(
										"imgLockBox" + i)
										.setStyle(
												Widget.STYLE_IGNORE_EVENT);
							}
						} else if (suoDingCont == 1
								|| suoDingCont == 2) {
							if (curProState[i] == 2) {
								conRecruit.findWidget(
										"btnLockMark" + i)
										.setVisible(false);
								conRecruit
										.findWidget("titleLock" + i)
										.setTitle(Utilities
												.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
								conRecruit
										.findWidget(
												"imgLockBox" + i)
										.setStyle(
												Widget.STYLE_NONE);
							}
						} else {
							conRecruit
									.findWidget(
											"btnLockMark" + i)
									.setVisible(false);
							conRecruit
									.findWidget("titleLock" + i)
									.setTitle(Utilities
											.getLocalizeString(R.string.FrmRecruitRefining_SuoDing));
							conRecruit
									.findWidget(
											"imgLockBox" + i)
									.setStyle(
											Widget.STYLE_NONE);
						}
					}
				}
			}
			// Final pass: whatever the branches above set, rows of inactive properties keep their
			// lock box, title and mark hidden.
			for (int i = 0; i < linecont; i++) {
				PropertyData proData = refData.getPropertyData(i);
				if (proData.getState() == 2) {
					conRecruit.findWidget(
							"imgLockBox" + i).setVisible(false);
					conRecruit.findWidget("titleLock" + i)
							.setVisible(false);
					conRecruit.findWidget(
							"btnLockMark" + i).setVisible(false);
				}
			}

			// With no free rerolls the price shown is getRefiningCost for the number of lock-1
			// rows among the first linecont; otherwise the cost widgets are hidden and the free
			// count follows the FrmRecruitRefining_MianFei text.
			if (CommonData.player.getRefiningFreeCount() == 0) {
				conRecruit.findWidget("txtSoulRefineryFree")
						.setVisible(false);
				conRecruit.findWidget("titleSoulRefineryNeed")
						.setVisible(true);
				conRecruit.findWidget("txtxianliantip").setVisible(
						true);
				conRecruit.findWidget("imgMoneyIcon").setVisible(true);
				conRecruit.findWidget("txtSoulRefineryNeedMoney")
						.setVisible(true);
				int n = 0;
				for (int i = 0; i < linecont; i++) {
					PropertyData proData = refData.getPropertyData(i);
					if (proData.getLock() == 1) {
						n++;
					}
				}
				conRecruit.findWidget("txtSoulRefineryNeedMoney")
						.setTitle(String.valueOf(CommonData.player
								.getRefiningCost(n)));
			} else {
				conRecruit.findWidget("txtSoulRefineryFree")
						.setVisible(true);
				conRecruit.findWidget("titleSoulRefineryNeed")
						.setVisible(false);
				conRecruit.findWidget("txtxianliantip").setVisible(
						false);
				conRecruit.findWidget("imgMoneyIcon")
						.setVisible(false);
				conRecruit.findWidget("txtSoulRefineryNeedMoney")
						.setVisible(false);
				conRecruit.findWidget("txtSoulRefineryFree")
						.setTitle(Utilities
								.getLocalizeString(R.string.FrmRecruitRefining_MianFei)
								+ CommonData.player.getRefiningFreeCount());
			}
		}
		// The requirement text reads name, owned count, slash and needed count, e.g. 3 owned of 5
		// needed gives "name 3/5", coloured red (0xFF0000) when short and white otherwise; the
		// guild value label uses the same colour rule.
		if (CommonData.player.findAllItemCount(refData.getItemId()) >= refData
				.getCount()) {
			conRecruit.findWidget("txtSoulStarUpNeedData")
					.setFtColor(0xFFFFFF);
		} else {
			conRecruit.findWidget("txtSoulStarUpNeedData")
					.setFtColor(0xFF0000);
		}
		conRecruit.findWidget("txtSoulStarUpNeedData")
				.setTitle(refData.getName()
						+ " "
						+ CommonData.player.findAllItemCount(refData
								.getItemId()) + "/" + refData.getCount());

		if (CommonData.player.guildDonate >= refData.getNeedGuild()) {
			conRecruit.findWidget("txtSoulStarUpNeedGuildDonate")
					.setFtColor(0xFFFFFF);
		} else {
			conRecruit.findWidget("txtSoulStarUpNeedGuildDonate")
					.setFtColor(0xFF0000);
		}

		conRecruit.findWidget("txtSoulStarUpNeedGuildDonate")
				.setTitle(String.valueOf(refData.getNeedGuild()));

		// Result 2 greys and disables the upgrade button and result 1 enables it, but the level
		// check that follows runs later: level 4 or more greys it and swaps the requirements for
		// the full text, and lower levels call setEnabled(true) whatever the result.
		if (refData.getResult() == 2) {
			conRecruit.findWidget("btnSoulUpStar").addStyleFlag(
					Widget.STYLE_GRAY);
			conRecruit.findWidget("btnSoulUpStar").setEnabled(false);
		} else if (refData.getResult() == 1) {
			conRecruit.findWidget("btnSoulUpStar").setbackgroudImage(
					"upstar");
			conRecruit.findWidget("btnSoulUpStar").setEnabled(true);
		}
		if (refData.getCurLevel() >= 4) {
			conRecruit.findWidget("btnSoulUpStar").addStyleFlag(
					Widget.STYLE_GRAY);
			conRecruit.findWidget("btnSoulUpStar").setEnabled(false);
			conRecruit.findWidget("txtSoulStarUpNeedGuildDonate")
					.setVisible(false);
			conRecruit.findWidget("imgGuildDonateIcon")
					.setVisible(false);
			conRecruit.findWidget("txtSoulStarUpNeedData").setVisible(
					false);
			conRecruit.findWidget("titleSoulStarUpNeed").setVisible(
					false);
			conRecruit.findWidget("btnFullTxt").setVisible(true);
			conRecruit.findWidget("btnFullTxt")
					.setTitle(Utilities
							.getLocalizeString(R.string.FrmRecruitRefining_YiMan));
		} else {
			conRecruit.findWidget("btnSoulUpStar").setbackgroudImage(
					"upstar");
			conRecruit.findWidget("btnSoulUpStar").setEnabled(true);
			conRecruit.findWidget("txtSoulStarUpNeedGuildDonate")
					.setVisible(true);
			conRecruit.findWidget("imgGuildDonateIcon")
					.setVisible(true);
			conRecruit.findWidget("txtSoulStarUpNeedData").setVisible(
					true);
			conRecruit.findWidget("titleSoulStarUpNeed").setVisible(
					true);
			conRecruit.findWidget("btnFullTxt").setVisible(false);
		}

		// The currency and guild labels are rewritten on every refresh, so values changed by a
		// reply show up at once.
		conRecruit.findWidget("label_tianbi").setTitle(""
				+ Utilities.getMoneyString(CommonData.player.currency));

		conRecruit.findWidget("label_banggong")
				.setTitle(Utilities
						.getMoneyString(CommonData.player.guildDonate));

		// Ends the pending-reroll state set by openSmeltingRequest, so the refine button returns
		// on the first refresh after the request, whichever reply triggered it.
		if (xilianstate == 0) {
			xilianstate = 1;
			btnSmelting.setVisible(true);
			btnSmelting.setEnabled(true);
			lblxilian.setTitle("");
		}

	}

	/**
	 * Looks up the name for the mark in ATTR_NAME_MAP, using an empty name when there is no entry,
	 * and appends " + ", so the caller can add the value straight after.
	 */
	private String getAttrName(int index, int curPos) {
		String temp = (String) AbstractUnit.ATTR_NAME_MAP
				.get(new Byte((byte) index));
		if (temp == null) {
			temp = "";
		}
		return temp + " + ";
	}

	/**
	 * Acts only on main type 123; sub types 4, 6 and 26 update the selected unit's selected slot,
	 * call refresh and clear the message dialogs. It returns false for every segment.
	 */
	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 123) {
			switch (segment.subType) {
			// Level reply, read in this fixed order: id, curLevel, itemId, name, count, needGuild
			// as a long, result, needCoins, activateCoins, freeCount, a short count of property
			// blobs, the blobs, then one more int stored with setEnableNeedCoins4; any change in
			// order misreads all later fields.
			case 4:
				int id = segment.readInt();
				int curLevel = segment.readInt();
				int itemId = segment.readInt();
				String name = segment.readString();
				int count = segment.readInt();
				long needGuild = segment.readLong();
				int result = segment.readInt();
				int needCoins = segment.readInt();
				int activateCoins = segment.readInt();
				int freeCount = segment.readInt();

				int pid = playerID[selectHero];
				AbstractUnit unit = CommonData.player;
				if (pid != -1) {
					unit = CommonData.player.getPet(pid);
				}
				RecruitRefingData dataInfo = unit.getRecruitRefingData();
				RefiningData refData = dataInfo.getRefiningData(select);
				short proSize = segment.readShort();
				for (int i = 0; i < proSize; i++) {

					// Each blob is parsed with DataInputStream: a skipped int, then mark, state,
					// lock, value, a UTF string and quality, and blob i is written to property i;
					// an exception while reading skips the rest of that blob and the loop goes on.
					byte[] proData = segment.readBytes();
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(proData));
					try {
						dis.readInt();
						int mark = dis.readInt();
						int state = dis.readInt();
						int lock = dis.readInt();
						int value = dis.readInt();
						String msg = dis.readUTF();
						int quality = dis.readInt();

						PropertyData pro = refData.getPropertyData(i);
						pro.setLock(lock);
						pro.setMark(mark);
						pro.setProperty(msg);
						pro.setValue(value);
						pro.setState(state);
						pro.setQuality(quality);
					} catch (Exception e) {}
				}

				refData.setId(id);
				refData.setCurLevel(curLevel);
				refData.setItemId(itemId);
				refData.setName(name);
				refData.setCount(count);
				refData.setNeedGuild(needGuild);
				refData.setResult(result);
				refData.setCoinCount(needCoins);
				refData.setEnableNeedCoins(activateCoins);
				refData.setFreeCount(freeCount);
				refData.setEnableNeedCoins4(segment.readInt());

				// liang is reloaded from all five slots so that the green flying text can show the
				// selected slot's new level.
				for (int i = 0; i < 5; i++) {
					liang[i] = dataInfo.getRefiningData(i).getCurLevel();
				}

				StringFlying sf = new StringFlying(Utilities
						.getLocalizeString(R.string.FrmRecruitRefining_Sheng, ""
								+ liang[select]), -1);
				sf.color = 0xff00;
				World.addMotionEffect(sf);
				refresh();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			// Reroll reply: a short count of blobs in the same layout as sub type 4 is written
			// into the selected slot, and blobs with lock 1 are counted for
			// consume_refining_smelting; a trailing int becomes the player's free reroll count,
			// read after the blobs.
			case 6:

				short smeltingSize = segment.readShort();
				int pid1 = playerID[selectHero];
				AbstractUnit unit1 = CommonData.player;
				if (pid1 != -1) {
					unit1 = CommonData.player.getPet(pid1);
				}
				RecruitRefingData dataInfo1 = unit1
						.getRecruitRefingData();
				RefiningData refData1 = dataInfo1.getRefiningData(select);
				int n = 0;
				for (int i = 0; i < smeltingSize; i++) {
					byte[] proData = segment.readBytes();
					DataInputStream dis = new DataInputStream(
							new ByteArrayInputStream(proData));
					try {
						dis.readInt();
						int mark = dis.readInt();
						int state = dis.readInt();
						int lock = dis.readInt();
						int value = dis.readInt();
						String msg = dis.readUTF();
						int quality = dis.readInt();

						PropertyData pro = refData1.getPropertyData(i);
						pro.setLock(lock);
						pro.setMark(mark);
						pro.setProperty(msg);
						pro.setValue(value);
						pro.setState(state);
						pro.setQuality(quality);

						if (lock == 1) {
							n++;
						}
					} catch (Exception e) {
					}
				}

				// Talking Data 元神精炼统计
				TalkingDataHelper.getHelper().consume_refining_smelting(n);
				CommonData.player.setRefiningFreeCount(segment
						.readInt());
				refresh();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			// Activation reply: the property written is chosen by activateIndex, not by the index
			// in the reply. After a skipped int, a recruit id of -1 only clears the dialog;
			// otherwise index, mark, state, lock, value, text and quality follow, and index is
			// passed to consume_refining_active.
			case 26:
				int pid2 = playerID[selectHero];
				AbstractUnit unit2 = CommonData.player;
				if (pid2 != -1) {
					unit2 = CommonData.player.getPet(pid2);
				}
				RecruitRefingData dataInfo2 = unit2.getRecruitRefingData();
				RefiningData refData2 = dataInfo2.getRefiningData(select);
				PropertyData pro = refData2.getPropertyData(activateIndex);

				segment.readInt();
				int recruitId = segment.readInt();
				if (recruitId == -1) {
					CommonComponent.getUIPanel().clearMessageDialogue();
					break;
				}
				int index = segment.readInt();
				int proMark = segment.readInt();
				int proState = segment.readInt();
				int proLock = segment.readInt();
				int proValue = segment.readInt();
				String proRemarks = segment.readString();
				int quality = segment.readInt();

				pro.setLock(proLock);
				pro.setMark(proMark);
				pro.setProperty(proRemarks);
				pro.setValue(proValue);
				pro.setState(proState);
				pro.setQuality(quality);

				// Talking Data 元神激活统计
				TalkingDataHelper.getHelper().consume_refining_active(index);
				refresh();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			default:
				break;
			}
		}

		return false;
	}

	/**
	 * Undoes the constructor's set-up: stops receiving segments, closes the container, clears
	 * instance, drops the image references, removes the rotation action from the shared manager
	 * and resets xilianstate to 1.
	 */
	public void closeUI() {
		CommonProcessor.unloadMessageHandler(this);
		conRecruit.close();
		instance = null;
		for (int i = 0; i < image_xing.length; i++) {
			image_xing[i] = null;
		}
		image_up = null;
		JGActionManager.sharedJGActionManager().removeAction(selectLightAction);
		xilianstate = 1;
	}
}

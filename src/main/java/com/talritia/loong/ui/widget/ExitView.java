/*
 * Builds and shows a modal exit panel: a dimmed overlay with six suggestion rows, go-to buttons
 * that jump to game features, and buttons to quit, go back to the main menu, resume play, and
 * toggle sound and vibration. getExitView hands out a shared instance, and init must then run on
 * it. init loads the saved switch state and reads five VIPInfo records into count strings.
 * createComposite then lays out the widgets, and init pushes the resulting UIContainer onto the
 * shared UI panel. Each button's handler swaps its image on events 32768 and 32769 and acts on
 * event 3, most actions first popping the container. The sound and vibration flags live in fields,
 * are mirrored into MediaManager and Utilities.IS_SHOCK_OFF, and persist as a two-byte record
 * through saveSwitchStatus and loadSwitchStatus.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.gtvm.GTVM;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class ExitView {
	/**
	 * Shared instance, created lazily by getExitView and cleared by release. A view opened after
	 * release therefore starts from a fresh object whose init must be called again.
	 */
	public static ExitView instance;
	
	// 控件
	private Button[] btnFontBgCenter;
	
	private Button btnConfirm; // 确定按钮
	private Button btnCancel; // 取消按钮
	private Button btnReconnect;// 切换帐号
	private Button btnMusic;
	private Button btnVibrate;
	private Button btnXQCry; // 希奎克
	private Button btnXQTalk; // 希奎克
	/**
	 * Go-to button per row. createComposite creates entries 0 to 4, and entry 5 stays null because
	 * the last row only shows a value.
	 */
	private Button[] btnGoTo;

	private Image btnConfirmNormal;
	private Image btnConfirmSelected;
	private Image btnCancelNormal;
	private Image btnCancelSelected;
	private Image btnReconnectNormal;
	private Image btnReconnectSelected;
	private Image btnGoToNormal;
	private Image btnGoToSelected;	
	private Image imgXQCry;
	private Image imgXQTalk;
	private Image imgFontBgCenter;
	
	private Image voice_1;
	private Image voice_2;
	private Image voice_3;
	private Image shock_1;
	private Image shock_2;
	private Image shock_3;
	
	/**
	 * One label per row, built from either the must-do text with its count or the locked text.
	 */
	private ColorLabel[] labelGoTo;
	
	// 属性
	private int viewW, viewH;
	/**
	 * Top y of the first row inside the panel. Row i's backdrop sits at baseY - 2 + commonGap * i
	 * and its go-to button at baseY - 10 + commonGap * i.
	 */
	private byte baseY;
	private byte commonGap;
	/**
	 * Row count that sizes every per-row array, so it must stay at least GOTO_ID_BUN + 1 = 6 for
	 * the index constants to fit.
	 */
	private byte mustDoMax;
	/**
	 * Static flag, true by default, read and written only through isEnable and setEnable. It
	 * belongs to the class rather than the instance, so release does not reset it.
	 */
	private static boolean enable = true;

	// 开关状态
	private boolean soundPause = false;
	/**
	 * Both switch flags are true when the feature is off. They start false and are overwritten by
	 * loadSwitchStatus only when a saved record exists.
	 */
	private boolean isShockOff;
	
	// 需要处理的事物
	private int[] txtMustDoID;
	/**
	 * String ids shown while a feature is locked. Only rows 0 to 3 have one, since rows 4 and 5
	 * always show their must-do text.
	 */
	private int[] txtUnLockID;
	private Composite mainComposite;
	private Composite innerComposite;
	/**
	 * Wraps mainComposite on the UI panel. Handlers pop it by this reference, so it must be the
	 * same object init pushed.
	 */
	private UIContainer container;

	// 字体
	private Font textFont;
	/**
	 * Values inserted into the must-do strings: free plus paid uses for rows 0 to 4, and current
	 * physical power for row 5.
	 */
	private String[] strValue;
	
	// VIP数据
	private VIPInfo vipInfoArena;
	private VIPInfo vipInfoMoneyTree; // 点金手
	private VIPInfo vipInfoFindGold;// 探宝
	private VIPInfo vipInfoFarm; // 农场
	private VIPInfo vipInfoBuyBun;// 买仙道
	
	// 按钮ID
	private final byte GOTO_ID_ARENA = 0;
	/**
	 * Row indices shared by txtMustDoID, txtUnLockID, strValue, labelGoTo and btnGoTo, so one
	 * number names the same row in all five arrays.
	 */
	private final byte GOTO_ID_MONEYTREE = 1;
	private final byte GOTO_ID_FINDGOLD = 2;
	private final byte GOTO_ID_FARM = 3;
	private final byte GOTO_ID_BUYBUN = 4;
	private final byte GOTO_ID_BUN = 5;//最后用来显示 显示剩余仙道
	
	public ExitView() {
	}

	/**
	 * Returns the shared view, creating an empty one on first use. The caller still has to call
	 * init to build and show it.
	 */
	public static ExitView getExitView() {
		if (instance == null) {
			instance = new ExitView();
		}
		return instance;
	}

	/**
	 * Order matters here. The switch state must be loaded before createComposite picks the sound
	 * and vibration images, and the VIP records and strValue must be filled before the labels are
	 * built from them.
	 */
	public void init() {
		loadSwitchStatus();

		// The panel is 655 by 480. createComposite centres it on an 800 by 480 layout, giving x =
		// (800 - 655) / 2 = 72 and y = 0.
		viewW = 655;
		viewH = 480;

		baseY = 40;
		commonGap = 56; // 每一项间隔
		mustDoMax = 6; // 现有6个建议选项
		
		//字体
		textFont = Font.getFont(0, 0, 20); 
		
		// 图片
		imgXQCry = ImageManager.getImage("exit_img_xq_cry");
		imgXQTalk = ImageManager.getImage("exit_img_xq_talk");
		imgFontBgCenter = ImageManager.getImage("exit_img_fontbg");
		
		// 名字
		txtMustDoID = new int[mustDoMax];
		txtMustDoID[GOTO_ID_ARENA] = R.string.ExitView_MustDo_1;
		txtMustDoID[GOTO_ID_MONEYTREE] = R.string.ExitView_MustDo_2;
		txtMustDoID[GOTO_ID_FINDGOLD] = R.string.ExitView_MustDo_3;
		txtMustDoID[GOTO_ID_FARM] = R.string.ExitView_MustDo_4;
		txtMustDoID[GOTO_ID_BUYBUN] = R.string.ExitView_MustDo_5;
		txtMustDoID[GOTO_ID_BUN] = R.string.ExitView_MustDo_6;
		
		// 未开启时显示的文本
		txtUnLockID = new int[mustDoMax];
		txtUnLockID[GOTO_ID_ARENA] = R.string.ExitView_UnLock_1;
		txtUnLockID[GOTO_ID_MONEYTREE] = R.string.ExitView_UnLock_2;
		txtUnLockID[GOTO_ID_FINDGOLD] = R.string.ExitView_UnLock_3;
		txtUnLockID[GOTO_ID_FARM] = R.string.ExitView_UnLock_4;

		// 获得VIP信息
		vipInfoArena = CommonData.findVipInfoById(CommonData.VIP_ID_ARENA_TIME);
		// Each lookup must return a record, because its counts are read directly below without a
		// check.
		vipInfoMoneyTree = CommonData.findVipInfoById(CommonData.VIP_ID_MONEYTREE);
		vipInfoFindGold = CommonData.findVipInfoById(CommonData.VIP_ID_TREASURE_SEND);
		vipInfoFarm = CommonData.findVipInfoById(CommonData.VIP_ID_FARM_PLANT_CION_TIME);
		vipInfoBuyBun = CommonData.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY);

		// 根据VIP数提醒
		strValue = new String[mustDoMax];
		// Example: a record with free count 2 and pay count 1 yields "3" for that row.
		strValue[GOTO_ID_ARENA] = String.valueOf(
				vipInfoArena.getFreeCount()
						+ vipInfoArena.getPayCount()
				);
		strValue[GOTO_ID_MONEYTREE] = String.valueOf(
				vipInfoMoneyTree.getFreeCount()
						+ vipInfoMoneyTree.getPayCount()
				);
		strValue[GOTO_ID_FINDGOLD] = String.valueOf(
				vipInfoFindGold.getFreeCount()
						+ vipInfoFindGold.getPayCount()
				);
		strValue[GOTO_ID_FARM] = String.valueOf(
				vipInfoFarm.getFreeCount()
						+ vipInfoFarm.getPayCount()
				);
		strValue[GOTO_ID_BUYBUN] = String.valueOf(
				vipInfoBuyBun.getFreeCount()
						+ vipInfoBuyBun.getPayCount()
				);
		// Row 5 shows the player's current physical power instead of a VIP count. This is a
		// snapshot taken once per init.
		strValue[GOTO_ID_BUN] = String.valueOf(CommonData.player.physicalPower);

		btnConfirmNormal = ImageManager.getImage("queding");
		btnConfirmSelected = ImageManager.getImage("queding_x");
		btnCancelNormal = ImageManager.getImage("btn_return_to_game_up");
		btnCancelSelected = ImageManager.getImage("btn_return_to_game_down");
		btnReconnectNormal = ImageManager
				.getImage("btn_return_to_mainmenu_up");
		btnReconnectSelected = ImageManager
				.getImage("btn_return_to_mainmenu_down");
		btnGoToNormal = ImageManager.getImage("exit_btn_goto_normal");
		btnGoToSelected = ImageManager.getImage("exit_btn_goto_selected");

		voice_1 = ImageManager.getImage("voice_1");
		voice_2 = ImageManager.getImage("voice_2");
		voice_3 = ImageManager.getImage("voice_3");
		shock_1 = ImageManager.getImage("shock_1");
		shock_2 = ImageManager.getImage("shock_2");
		shock_3 = ImageManager.getImage("shock_3");
		
		// The widgets are built once here. The pushed container is transparent and unstyled, so
		// only mainComposite's own painting shows.
		Composite comp = createComposite();
		container = new UIContainer("exitview", comp, "");
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(container);
	}

	private Composite createComposite() {
		mainComposite = new Composite() {
			// Dims the whole screen, not just the panel: it clips to the full view, fills with
			// black at alpha 125, then restores alpha 255 so later drawing is opaque.
			public void paintBackground(Graphics g) {
				g.setColor(0); //黑色
				g.setClip(0, 0, World.viewWidth, World.viewHeight); //设置裁剪区
				g.setAlphaValue(125); //半透明
				g.fillRect(0, 0, World.viewWidth, World.viewHeight); //填充矩形
				g.setAlphaValue(255);//全不透明
		}
		};
		mainComposite.setBound(new Rectangle((800 - viewW) / 2, (480 - viewH)/2, viewW, viewH));
		mainComposite.setColorType(1);

		// 内框
		innerComposite = new Composite();
		// The inner frame is inset 5 pixels on each side, so it measures 645 by 470.
		innerComposite.setBound(new Rectangle(5, 5, viewW - 10, viewH - 10));
		innerComposite.setColorType(2);
		mainComposite.addChild(innerComposite);

		// 点缀的XQ 左下 悲
		btnXQCry = new Button("", "");
		btnXQCry.setbackgroudImage(imgXQCry);
		// Both XQ images are anchored near the bottom-left: the cry image at y = 480 - 286 = 194,
		// and the talk image above it at y = 480 - 373 = 107.
		btnXQCry.setBound(new Rectangle(12, viewH - 286, 168, 214));
		mainComposite.addChild(btnXQCry);
		
		// 点缀的XQ 谈
		btnXQTalk = new Button("", "");
		btnXQTalk.setbackgroudImage(imgXQTalk);
		btnXQTalk.setBound(new Rectangle(15, viewH - 373, 207, 154));
		mainComposite.addChild(btnXQTalk);
		
		int i;
		
		//摆放文字底板
		btnFontBgCenter = new Button[mustDoMax];
		for (i=0;i<mustDoMax;i++)
		{
			btnFontBgCenter[i] = new Button("", "");
			btnFontBgCenter[i].setbackgroudImage(imgFontBgCenter);
			// Row i backdrop: y = 40 - 2 + 56 * i, so row 2 sits at 150 and is 38 pixels tall.
			btnFontBgCenter[i].setBound(new Rectangle(220, baseY-2 + commonGap*i, 423, 38));
			mainComposite.addChild(btnFontBgCenter[i]);
		}
		
		
		// 建议
		labelGoTo = new ColorLabel[mustDoMax];
		
		// 根据功能是否开启设置信息
		// 竞技场
		if (GameFunction.isFunctionOpened(1))
			labelGoTo[0] = new ColorLabel(Utilities.getLocalizeString(
					txtMustDoID[GOTO_ID_ARENA], 
					strValue[GOTO_ID_ARENA]
					));
		else
			labelGoTo[0] = new ColorLabel(Utilities.getLocalizeString(
					txtUnLockID[GOTO_ID_ARENA]
					));
		
		// 摇钱树
		if (GameFunction.isFunctionOpened(9))
			labelGoTo[1] = new ColorLabel(Utilities.getLocalizeString(
					txtMustDoID[GOTO_ID_MONEYTREE], 
					strValue[GOTO_ID_MONEYTREE]
					));
		else
			labelGoTo[1] = new ColorLabel(Utilities.getLocalizeString(
					txtUnLockID[GOTO_ID_MONEYTREE]
					));
		
		// 探宝
		if (((Player)CommonData.player).level >= 36)
			labelGoTo[2] = new ColorLabel(Utilities.getLocalizeString(
					txtMustDoID[GOTO_ID_FINDGOLD], 
					strValue[GOTO_ID_FINDGOLD]
					));
		else
			labelGoTo[2] = new ColorLabel(Utilities.getLocalizeString(
					txtUnLockID[GOTO_ID_FINDGOLD]
					));
		
		// 农场
		if (GameFunction.isFunctionOpened(13))
			labelGoTo[3] = new ColorLabel(Utilities.getLocalizeString(
					txtMustDoID[GOTO_ID_FARM], 
					strValue[GOTO_ID_FARM]
					));
		else
			labelGoTo[3] = new ColorLabel(Utilities.getLocalizeString(
					txtUnLockID[GOTO_ID_FARM]
					));
		
		// 买仙道
		labelGoTo[4] = new ColorLabel(Utilities.getLocalizeString(
				txtMustDoID[GOTO_ID_BUYBUN],
				strValue[GOTO_ID_BUYBUN]
				));
		
		// 仙道
		labelGoTo[5] = new ColorLabel(Utilities.getLocalizeString(
				txtMustDoID[GOTO_ID_BUN], 
				strValue[GOTO_ID_BUN]
				));
		
		// 修正标签字体
		for (i=0;i<labelGoTo.length;i++)
		{
			// Labels use fixed offsets rather than baseY and commonGap: y = 42 + 56 * i, so row 2
			// sits at 154, 4 pixels inside its backdrop. Changing baseY or commonGap moves the
			// backdrops and buttons but not these labels.
			labelGoTo[i].setFont(textFont);
			mainComposite.addChild(labelGoTo[i],new Rectangle(242, 
					42+i*56, 300, 30));
		}
		
		// GoTo按钮
		btnGoTo = new Button[mustDoMax];
		// Only the first four rows get a button in this loop. Row 4's button is created separately
		// below with its own visibility rule.
		for (i=0;i<btnGoTo.length - 2;i++)
		{
			// 竞技场 摇钱树 探宝 农场
			btnGoTo[i] = new Button("", "");
			btnGoTo[i].setbackgroudImage(btnGoToNormal);
			// Button x = 655 - 85 = 570 and y = 30 + 56 * i, so the 46-pixel button ends at the
			// same bottom edge as its backdrop (76 for row 0).
			btnGoTo[i].setBound(new Rectangle(viewW - 85, baseY-10 + commonGap*i, 60, 46));
			mainComposite.addChild(btnGoTo[i]);		
		}
		
		// A go-to button gets a handler only when its feature is unlocked and free plus paid uses
		// exceed zero; otherwise it is hidden and never handles events. Rows 1 and 3 follow the
		// same rule, while row 2 is gated on player level 36 instead of a function check.
		if (GameFunction.isFunctionOpened(1))
		{
			if ((vipInfoArena.getFreeCount()
					+ vipInfoArena.getPayCount()) > 0)
			{				
				btnGoTo[GOTO_ID_ARENA]
						.addEventHandler(new EventHandler() {
				
					@Override
					public boolean handleEvent(Event evt) {
						switch (evt.event) {
						// Events 32768 and 32769 swap in the pressed and normal images, and event
						// 3 performs the action. Any other event returns false and is left
						// unhandled.
						case 32768:
							btnGoTo[GOTO_ID_ARENA]
									.setbackgroudImage(btnGoToSelected);
							break;
						case 32769:
							btnGoTo[GOTO_ID_ARENA]
									.setbackgroudImage(btnGoToNormal);
							break;
						case 3:
							GameFunction.switchToFunction(1);
							CommonComponent.getUIPanel().removeUI(container);
							break;
						default:
							return false;
						}
						return true;
					}
				});
			}
			else
				btnGoTo[GOTO_ID_ARENA].setVisible(false);
		}
		else
			btnGoTo[GOTO_ID_ARENA].setVisible(false);

		// 摇钱树
		if (GameFunction.isFunctionOpened(9))
		{
			if ((vipInfoMoneyTree.getFreeCount()
					+ vipInfoMoneyTree.getPayCount()) > 0)
			{				
				btnGoTo[GOTO_ID_MONEYTREE]
						.addEventHandler(new EventHandler() {
				
					@Override
					public boolean handleEvent(Event evt) {
						switch (evt.event) {
						case 32768:
							btnGoTo[GOTO_ID_MONEYTREE]
									.setbackgroudImage(btnGoToSelected);
							break;
						case 32769:
							btnGoTo[GOTO_ID_MONEYTREE]
									.setbackgroudImage(btnGoToNormal);
							break;
						case 3:
							// From the home function, the money tree UI opens on top from file;
							// from anywhere else, function 99 is switched to first. In both
							// branches the exit container is removed before the new UI is pushed.
							if (GameFunction.getCurrentFunction() == GameFunction.getHome()) {
								CommonComponent.getUIPanel().removeUI(container);
								UIContainer con = CommonComponent.getUIPanel().createFromFile(
								"frmMoneyTreeUI", "ui_moneytree");
								CommonComponent.getUIPanel().pushUI(con);
								break;
							} else {
								CommonComponent.getUIPanel().removeUI(container);
								GameFunction.switchToFunction(99);
								UIContainer con = CommonComponent.getUIPanel().createFromFile(
								"frmMoneyTreeUI", "ui_moneytree");
								CommonComponent.getUIPanel().pushUI(con);
								break;
							}
						default:
							return false;
						}
						return true;
					}
				});
			}
			else
				btnGoTo[GOTO_ID_MONEYTREE].setVisible(false);
		}
		else
			btnGoTo[GOTO_ID_MONEYTREE].setVisible(false);

		// 探宝
		if (((Player)CommonData.player).level >= 36)
		{
			if ((vipInfoFindGold.getFreeCount() + vipInfoFindGold.getPayCount()) > 0)
			{				
				btnGoTo[GOTO_ID_FINDGOLD]
						.addEventHandler(new EventHandler() {
				
					@Override
					public boolean handleEvent(Event evt) {
						switch (evt.event) {
						case 32768:
							btnGoTo[GOTO_ID_FINDGOLD]
									.setbackgroudImage(btnGoToSelected);
							break;
						case 32769:
							btnGoTo[GOTO_ID_FINDGOLD]
									.setbackgroudImage(btnGoToNormal);
							break;
						case 3:
							GameFunction.switchToFunction(4);
							CommonComponent.getUIPanel().removeUI(container);
							break;
						default:
							return false;
						}
						return true;
					}
				});
			}
			else
				btnGoTo[GOTO_ID_FINDGOLD].setVisible(false);
		}
		else
			btnGoTo[GOTO_ID_FINDGOLD].setVisible(false);

		// 农场
		if (GameFunction.isFunctionOpened(13))
		{
			if ((vipInfoFarm.getFreeCount()
					+ vipInfoFarm.getPayCount()) > 0)
			{				
				btnGoTo[GOTO_ID_FARM]
						.addEventHandler(new EventHandler() {
				
					@Override
					public boolean handleEvent(Event evt) {
						switch (evt.event) {
						case 32768:
							btnGoTo[GOTO_ID_FARM]
									.setbackgroudImage(btnGoToSelected);
							break;
						case 32769:
							btnGoTo[GOTO_ID_FARM]
									.setbackgroudImage(btnGoToNormal);
							break;
						case 3:
							GameFunction.switchToFunction(13);
							CommonComponent.getUIPanel().removeUI(container);
							break;
						default:
							return false;
						}
						return true;
					}
				});
			}
			else
				btnGoTo[GOTO_ID_FARM].setVisible(false);
		}
		else
			btnGoTo[GOTO_ID_FARM].setVisible(false);
		
		// 买仙道		
		btnGoTo[GOTO_ID_BUYBUN] = new Button("", "");
		// Row 4's button shows only when physical power is below 200 and paid purchases remain;
		// unlike the other rows, free uses do not count. Example: power 150 with pay count 0 stays
		// hidden.
		if (CommonData.player.physicalPower < 200
				&& vipInfoBuyBun.getPayCount() > 0)
		{
			
			btnGoTo[GOTO_ID_BUYBUN].setVisible(true);
		}		
		else
		{
			
			btnGoTo[GOTO_ID_BUYBUN].setVisible(false);
		}
		btnGoTo[GOTO_ID_BUYBUN].setbackgroudImage(btnGoToNormal);
		btnGoTo[GOTO_ID_BUYBUN].setBound(new Rectangle(viewW - 85, baseY-10 + commonGap*4, 60, 46));
		mainComposite.addChild(btnGoTo[GOTO_ID_BUYBUN]);
		
		// The handler is attached only when the button was just made visible, so a hidden button
		// has none.
		if (btnGoTo[GOTO_ID_BUYBUN].isVisable())
		{
			btnGoTo[GOTO_ID_BUYBUN]
					.addEventHandler(new EventHandler() {
			
				@Override
				public boolean handleEvent(Event evt) {
					switch (evt.event) {
					case 32768:
						btnGoTo[GOTO_ID_BUYBUN]
								.setbackgroudImage(btnGoToSelected);
						break;
					case 32769:
						btnGoTo[GOTO_ID_BUYBUN]
								.setbackgroudImage(btnGoToNormal);
						break;
					case 3:
						CommonComponent.getUIPanel().removeUI(container);
						// The exit panel is popped before the purchase dialogue opens.
						MessageDialogue.openPhysicalPowerDilaog();
						break;
					default:
						return false;
					}
					return true;
				}
			});
		}
				
		// 确认按钮
		btnConfirm = new Button("", "");
		btnConfirm.setbackgroudImage(btnConfirmNormal);
		btnConfirm.setBound(new Rectangle(117, viewH - 75, 166, 60));
		mainComposite.addChild(btnConfirm);

		btnConfirm.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event evt) {
				switch (evt.event) {
				case 32768:
					btnConfirm.setbackgroudImage(btnConfirmSelected);
					break;
				case 32769:
					btnConfirm.setbackgroudImage(btnConfirmNormal);
					break;
				case 3:

					// For the two build variants checked first, exiting is handed off by sending
					// empty message 0 to a handler on the activity. Every other build finishes the
					// activity directly.
					if (CommonData.isCMCCVersion()) {
						LoongActivity.instance.cmccHandler.sendEmptyMessage(0);
					} else if(CommonData.isDownJoyVersion()){
						LoongActivity.instance.downjoyHandler.sendEmptyMessage(0);
					} else {
						if (CommonData.isUCVersion()) {
						}
						LoongActivity.instance.finish();
					}
					break;
				default:
					return false;
				}
				return true;
			}
		});

		// 切换帐号按钮
		btnReconnect = new Button("", "");
		btnReconnect.setbackgroudImage(btnReconnectNormal);
		// Bottom row: confirm at x 117, this button at 655 - 186 - 166 - 10 = 293, and cancel at
		// 655 - 186 = 469. Each is 166 wide and sits at y = 480 - 75 = 405.
		btnReconnect.setBound(new Rectangle(viewW - 186 - 166 - 10, viewH - 75,
				166, 60));
		mainComposite.addChild(btnReconnect);

		btnReconnect.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event evt) {
				switch (evt.event) {
				case 32768:
					btnReconnect.setbackgroudImage(btnReconnectSelected);
					break;
				case 32769:
					btnReconnect.setbackgroudImage(btnReconnectNormal);
					break;
				case 3:
					// Closes the connection, switches to function 91, flags the logo to reload its
					// server list, and drops the connection state before releasing this view.
					Utilities.closeConnection();

					GameFunction.switchToFunction(91);
					GameFunction.getLogo().setNeedInitServerList(true);
					CommonData.closeConnectionToLogo();
					release();
					break;
				default:
					return false;
				}
				return true;
			}
		});

		// 声音按钮
		btnMusic = new Button("", "");
		// The starting image reflects the loaded state: voice_1 when sound is on, voice_3 when
		// paused.
		if (!soundPause)
			btnMusic.setbackgroudImage(voice_1);
		else
			btnMusic.setbackgroudImage(voice_3);
		// The sound and vibration buttons sit at x = viewW = 655, the panel's right edge, at y 390
		// and 315.
		btnMusic.setBound(new Rectangle(viewW, viewH - 90, 60, 60));
		mainComposite.addChild(btnMusic);
		btnMusic.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event evt) {
				switch (evt.event) {
				case 32768:
					btnMusic.setbackgroudImage(voice_2);
					break;
				case 32769:
					if (soundPause)
						btnMusic.setbackgroudImage(voice_1);
					else
						btnMusic.setbackgroudImage(voice_3);
					break;
				case 3:
					// Pausing turns off the background state and pauses all media; resuming turns
					// the state back on, resumes media and plays sound 1. The state is saved on
					// every toggle so the next loadSwitchStatus restores it.
					if (!soundPause) {
						soundPause = true;
						MediaManager.getInstance().setOpenBgState(false);
						MediaManager.getInstance().pauseAllMedia();
					} else {
						soundPause = false;
						MediaManager.getInstance().setOpenBgState(true);
						MediaManager.getInstance().resumeMedia();
						MediaManager.getInstance().playSound(1, 0);
					}
					saveSwitchStatus();
					break;
				default:
					return false;
				}
				return true;
			}
		});

		// 震动按钮
		btnVibrate = new Button("", "");
		if (!isShockOff)
			btnVibrate.setbackgroudImage(shock_1);
		else
			btnVibrate.setbackgroudImage(shock_3);
		btnVibrate.setBound(new Rectangle(viewW, viewH - 165, 60, 60));
		mainComposite.addChild(btnVibrate);
		btnVibrate.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event evt) {
				switch (evt.event) {
				case 32768:
					btnVibrate.setbackgroudImage(shock_2);
					break;
				case 32769:
					if (isShockOff)
						btnVibrate.setbackgroudImage(shock_1);
					else
						btnVibrate.setbackgroudImage(shock_3);
					break;
				case 3:
					// Sound 1 plays before the toggle. isShockOff and Utilities.IS_SHOCK_OFF are
					// set together, so the global flag matches what gets saved.
					MediaManager.getInstance().playSound(1, 0);
					if (!isShockOff) {
						isShockOff = true;
						Utilities.IS_SHOCK_OFF = true;
					} else {
						isShockOff = false;
						Utilities.IS_SHOCK_OFF = false;
					}
					saveSwitchStatus();
					break;
				default:
					return false;
				}
				return true;
			}
		});

		// 取消按钮
		btnCancel = new Button("", "");
		btnCancel.setbackgroudImage(btnCancelNormal);
		btnCancel.setBound(new Rectangle(viewW - 186, viewH - 75, 166, 60));
		mainComposite.addChild(btnCancel);

		btnCancel.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {
				switch (evt.event) {
				case 32768:
					btnCancel.setbackgroudImage(btnCancelSelected);
					break;
				case 32769:
					btnCancel.setbackgroudImage(btnCancelNormal);
					break;
				case 3:
					// Cancel pops the panel and then releases the view, leaving the game running
					// underneath.
					CommonComponent.getUIPanel().removeUI(container);
					release();
					break;
				default:
					return false;
				}
				return true;
			}
		});

		return mainComposite;
	}

	/**
	 * 读取声音和震动是否被关闭
	 */
	public void loadSwitchStatus() {
		// The record is read as two bytes: byte 0 means sound paused and byte 1 means vibration
		// off, each 1 for true and any other value false. With no record, the fields keep their
		// defaults and MediaManager and Utilities are left untouched.
		final byte[] data = GTVM.loadRMSFile("SETTING_SWITCHSTATUS");
		if (data != null) {
			soundPause = data[0] == 1 ? true : false;
			isShockOff = data[1] == 1 ? true : false;

			if (soundPause) {
				MediaManager.getInstance().setOpenBgState(false);
				MediaManager.getInstance().pauseAllMedia();
			} else {
				MediaManager.getInstance().setOpenBgState(true);
			}

			if (isShockOff) {
				Utilities.IS_SHOCK_OFF = true;
			} else {
				Utilities.IS_SHOCK_OFF = false;
			}
		}
	}

	/**
	 * 存储声音和震动是否被关闭
	 */
	public void saveSwitchStatus() {
		// Writes the same two-byte layout that loadSwitchStatus reads: 1 for a switched-off
		// feature, 0 otherwise.
		final byte[] data = new byte[2];
		data[0] = (byte) (soundPause ? 1 : 0);
		data[1] = (byte) (isShockOff ? 1 : 0);
		GTVM.saveRMSFile("SETTING_SWITCHSTATUS", data);
	}

	public void paint(Graphics g) {
	}

	/**
	 * Clears the listed image and button references and resets instance, so the next getExitView
	 * builds a new view. The labels, go-to buttons, switch flags and container keep their values
	 * here.
	 */
	private void release() {
		imgXQCry = null;
		imgXQTalk = null;
		imgFontBgCenter = null;

		btnXQCry = null;
		btnXQTalk = null;
		btnConfirmNormal = null;
		btnConfirmSelected = null;
		btnCancelNormal = null;
		btnCancelSelected = null;
		btnReconnectNormal = null;
		btnReconnectSelected = null;
		btnGoToNormal = null;
		btnGoToSelected = null;
		btnFontBgCenter = null;

		instance = null;
	}

	public static boolean isEnable() {
		return enable;
	}

	public static void setEnable(boolean enable) {
		ExitView.enable = enable;
	}
}

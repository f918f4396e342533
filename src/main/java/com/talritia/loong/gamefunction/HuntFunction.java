/*
 * Runs the fate-hunting screen. It builds a widget tree with five level buttons, an 18-cell grid
 * of hunted fates, and bag, four-star, auto, settings, chat and exit buttons. A huntState machine
 * then moves through cycle(), paint() and the process*Response handlers that parse server
 * segments. A single hunt goes from a press through requestHuntFateOnce and
 * processHuntOnceResponse to a timed reveal that btnDialog dismisses. An auto hunt goes through
 * requestHuntAll and processHuntAllResponse, and cycle() shows one fate every 500 ms. fateBag is
 * the player's own fateInPalace list, so every add and remove here changes player data.
 */
package com.talritia.loong.gamefunction;

import android.util.Log;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.ShowObjectTip;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmHuntSet;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.StartPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class HuntFunction extends GameFunction
{

	/**
	 * Six images: the auto, get and sell buttons, each followed by its pressed variant. Only
	 * entries 0 and 1 are read, by btnAuto, and entry 0 also sizes that button.
	 */
	private Image[] btnImags;
	private Image background;
	/**
	 * Face drawn at the bottom-left. paint() reloads it as "emperor_" plus expressionState
	 * whenever that state changes.
	 */
	private Image emperor_expression;
	/**
	 * Holds one overlay image, which btnBelle draws over the portrait when bolJinSe is on and the
	 * level is 3 or 4.
	 */
	private Image[] gaiTouTeXiaoImage;
	/**
	 * 0 while idle, 1 after a hunted fate of quality 2 or above, and 2 after quality 0 or 1.
	 * paintExpressionState keeps the value last loaded, so the image is fetched only when the
	 * state changes.
	 */
	private int expressionState = 0;
	private int paintExpressionState = 0;    //记录当前当前英魂的状态 

	/**
	 * Indexed by fate quality 0 to 5 when a result shows. belleShow also steps through it while
	 * huntState is 1, and the load order maps each quality to its file suffix.
	 */
	private Image[] belles;
	private int belleState = 0;				// 状态
	/**
	 * Starts at -1, so the first (belleShow + 1) % 6 step gives 0.
	 */
	private int belleShow = -1;				// 现在显示的belle图片索引

	/**
	 * Star level for the next single hunt, from 0 to 4. It is sent with the hunt request and
	 * indexes belle_heads, btnHead and the five-entry price table in cycle(). It is shown as
	 * currQuality + 1 stars.
	 */
	private int currQuality = 0;
	/**
	 * Level returned with a hunt result. It is copied into currQuality only when the result is
	 * dismissed, the response is empty, or parsing fails, so the old level stays on screen during
	 * the animation.
	 */
	private int nextQuality = 0;

	/**
	 * Five level buttons; only the one at currQuality is enabled.
	 */
	private Button[] btnHead;
	private Button btnBag;
	private Button btnBelle;
	private Button btn4star;
	private Button btnDialog;
	private Button btnAuto;  // 一键狩命

	private GridPanel gridItems;
	/**
	 * Result panel images, indexed by fate quality in the same order as belles.
	 */
	private Image[] dialog;
	private Image hunt_arrow;
	/**
	 * Each pair is the normal image followed by the pressed image.
	 */
	private Image[] hunt_bag;
	private Image[] hunt_4bag; // 4星包
	private Image[] belle_heads;
	private Image hunt_press;
	private Image imgClose_pressed;
	private Image imgClose;

	/**
	 * Root container pushed onto the UI panel. cycle() finds its labels by id.
	 */
	private UIContainer container;

	// 0:就绪 1:狩命中 2:显示结果 3:一键狩命请求中 4:一键狩命播放中
	private int huntState = 0;

	private boolean isPrepared = false;
	/**
	 * Capacity of the player's fate bag, read from the init response. Every extraction path
	 * compares CommonData.player.fateInBag.size() against it and refuses, or stops an automatic
	 * chain, once the bag holds that many.
	 */
	byte openedGridAmouet;
	/**
	 * Latch: true means paint() must re-enable the four-star button the next time the level is
	 * below 3 and the screen is idle.
	 */
	private boolean bol4star = true; // 判断4星状态是不是已经全部更新
	/**
	 * Set when a four-star purchase is confirmed. processHuntOnceResponse reports money4star and
	 * clears it.
	 */
	private boolean isOpen4star = false;// 4星是否打开
	/**
	 * Same list object as CommonData.player.fateInPalace, assigned in init(). The grid reads it
	 * through its content provider, and 18 entries count as full.
	 */
	private List<Fate> fateBag;
	/**
	 * Set from the gold flag of the init response, and forced true when a hunt response fails to
	 * parse. It gates the portrait overlay and the four-star reset in paint().
	 */
	private boolean bolJinSe = false;
	private StartPanel startPanel;

	/**
	 * Snapshot of timeCounter taken when a single hunt starts, so cycle() can hold the animation
	 * for at least 1500 ms.
	 */
	private long huntStartTime = 0;
	/**
	 * Milliseconds accumulated from World.lastRunTime, and only while this function is current.
	 */
	private long timeCounter;
	/**
	 * Parsed result of the pending single hunt. It is null until the response arrives, and
	 * btnDialog draws its tip.
	 */
	private Fate newFate;

	/**
	 * A value of 1 makes opened() push the fate bag UI once.
	 */
	private int openType = 0;

	private int money4star; // 4星花费
	private byte show4star; // 是否显示4星
	private String showString; // 显示字符串

	/**
	 * False while a hunt or auto hunt is pending. The grid's detail dialog then offers no action
	 * buttons.
	 */
	private boolean allowFateOperation = true; // 判断命魂操作是否允许

	/**
	 * Guards the automatic sell-all or get-all chain, so cycle(), which runs every frame, sends it
	 * only once. Response handlers, setIsAuto, or a full bag clear it.
	 */
	private boolean isAuto = false;
	/**
	 * Last 500 ms step at which an auto-hunted fate was shown.
	 */
	private int autoCounter;
	/**
	 * Next index into autoFaceIds, which holds one star level per entry of autoFates.
	 */
	private int autoIdx;
	private byte[] autoFaceIds;
	private Vector<Fate> autoFates;

	/**
	 * Read from the init response. Only the value 1 shows the settings button and allows every
	 * automatic sell or get chain.
	 */
	private byte isShowSet; // 控制设置按钮开关

	// 按命魂品质播放的音效
	private int[] qualitySound = {2, 31, 3, 3, 30, 4};

	public HuntFunction(int id) {
		super(id);
	}

	/**
	 * createComposite reads currQuality, openedGridAmouet, bolJinSe and isShowSet, so those values
	 * must already be set by processIninResponse for the layout to match the player.
	 */
	@Override
	public void init() {
		// 切掉背景音乐
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(8, false);

		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		// 从全局变量获取命魂包裹
		fateBag = CommonData.player.fateInPalace;
		// Resets the per-visit state only. currQuality and the hunt settings keep the values the
		// init response gave them.
		expressionState = 0;
		belleState = 0;
		huntState = 0;
		belleShow = -1;
		newFate = null;

		Composite comp = createComposite();
		container = new UIContainer("huntFunction", comp, "");
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(container);
	}

	/**
	 * Loads every image the layout uses. createComposite calls it before computing bounds, because
	 * many bounds come from the sizes of hunt_bag, hunt_4bag, belle_heads and btnImags. If the
	 * background fails to load, the exception is only printed and background stays null.
	 */
	private void initImg() {
		try {
			background = Image.createFullScreenImage(LoongActivity.instance, R.drawable.xuanxiugongdichen);
		} catch (IOException e) {
			e.printStackTrace();
		}

		imgClose = ImageManager.getImage("tianjie");
		imgClose_pressed = ImageManager.getImage("tianjieanxia");
		hunt_press = ImageManager.getImage("hunt_press");

		emperor_expression = ImageManager.getImage("emperor_" + 0);

		belles = new Image[6];
		belles[0] = ImageManager.getImage("belle_0");
		belles[1] = ImageManager.getImage("belle_5");
		belles[2] = ImageManager.getImage("belle_1");
		belles[3] = ImageManager.getImage("belle_2");
		belles[4] = ImageManager.getImage("belle_3");
		belles[5] = ImageManager.getImage("belle_4");

		btnImags = new Image[6];
		btnImags[0] = ImageManager.getImage("hunt_btn_auto");
		btnImags[1] = ImageManager.getImage("hunt_btn_auto_pressed");
		btnImags[2] = ImageManager.getImage("hunt_btn_get");
		btnImags[3] = ImageManager.getImage("hunt_btn_get_pressed");
		btnImags[4] = ImageManager.getImage("hunt_btn_sell");
		btnImags[5] = ImageManager.getImage("hunt_btn_sell_pressed");

		belle_heads = new Image[5];
		belle_heads[0] = ImageManager.getImage("belle_head_0");
		belle_heads[1] = ImageManager.getImage("belle_head_1");
		belle_heads[2] = ImageManager.getImage("belle_head_2");
		belle_heads[3] = ImageManager.getImage("belle_head_3");
		belle_heads[4] = ImageManager.getImage("belle_head_4");

		dialog = new Image[6];
		dialog[0] = ImageManager.getImage("hunt_dialog_0"); 
		dialog[1] = ImageManager.getImage("hunt_dialog_5");
		dialog[2] = ImageManager.getImage("hunt_dialog_1");
		dialog[3] = ImageManager.getImage("hunt_dialog_2");
		dialog[4] = ImageManager.getImage("hunt_dialog_3");
		dialog[5] = ImageManager.getImage("hunt_dialog_4");

		hunt_arrow = ImageManager.getImage("hunt_arrow");
		hunt_bag = new Image[] { ImageManager.getImage("huntbag"),
				ImageManager.getImage("huntbag_pressed") };

		hunt_4bag = new Image[] { ImageManager.getImage("hunt4bag"),
				ImageManager.getImage("hunt4bag_pressed") };
		gaiTouTeXiaoImage = new Image[] { ImageManager.getImage("gaitou4")};

	}

	public int getHuntState() {
		return huntState;
	}

	// 判断自动狩猎是否开启
	private boolean isAutoHuntOpened() {
		VIPInfo info = CommonData.findVipInfoById(CommonData.VIP_ID_HUNT_AUTO);
		VIPLevelInfo infoLevel = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_HUNT_AUTO_LEVEL, true);

		// 消费的人民币或者角色等级
		boolean isOpen = (info.getPayCount() > 0 || ((Player) CommonData.player).level >= infoLevel
				.getPayCount());

		return isOpen;
	}

	// 自动狩猎开启的提示消息
	private String getAutoHuntMsg() {
		String msg = "";
		VIPLevelInfo info = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_HUNT_AUTO, true); // vip等级
		VIPLevelInfo infoLevel = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_HUNT_AUTO_LEVEL, true);// 角色等级

		if (info != null && infoLevel != null) {
			if (!CommonData.isTencentVersion() && !CommonData.isMsdkVersion())
				msg = Utilities.getLocalizeString(
						R.string.HuntFunction_openHuntFunction, String
								.valueOf(info.getVipLevel()), String
								.valueOf(infoLevel.getPayCount()));
			else
				msg = Utilities.getLocalizeString(
						R.string.HuntFunction_openHuntFunction_QQ, String
								.valueOf(info.getVipLevel()), String
								.valueOf(infoLevel.getPayCount()));
		}

		return msg;
	}

	/**
	 * Builds the screen on an 800x480 layout and wires every handler to the shared hunt state.
	 * Widgets that cycle() updates are given ids here, so those ids must stay in step with the
	 * findWidget calls.
	 */
	private Composite createComposite()// 创建组合Composite
	{
		ResolutionHelper resHelper = ResolutionHelper.sharedResolutionHelper(); // 分辨率自适应帮助类
		resHelper.getImageScale();

		Composite mainComposite = new Composite();
		mainComposite.setBound(new Rectangle(0, 0, 800, 480));
		// Images must be loaded before any bounds below are computed from their sizes.
		initImg();

		Composite headComp = new Composite();
		// Strip along the bottom 110 px that holds the five level buttons.
		headComp.setBound(new Rectangle(0, 370, 800, 110));

		mainComposite.setStyle(Widget.STYLE_NONE);
		headComp.setColorType(2);

		// Grid of 18 cells whose open count is fateBag.size(). Each accessor indexes fateBag
		// directly, so the cells match the list only after refresh().
		gridItems = new GridPanel("gridItems", new GridContentProvider() {

			@Override
			public int initGridSize() {
				return 18;
			}

			@Override
			public int initOpenSize() {
				return fateBag.size();
			}

			@Override
			public String getGridTitle(int gridIndex) {
				return fateBag.get(gridIndex).name;
			}

			@Override
			public int getGridTitleColor(int gridIndex) {

				return Tool.getQuanlityColor(fateBag.get(gridIndex).quality);
			}

			@Override
			public String getGridSubTitle1(int gridIndex) {
				return null;
			}

			@Override
			public int getGridSubTitle1Color(int gridIndex) {
				return 0;
			}

			@Override
			public String getGridSubTitle2(int gridIndex) {
				return null;
			}

			@Override
			public int getGridSubTitle2Color(int gridIndex) {
				return 0;
			}

			@Override
			public Object getGridData(int gridIndex) {
				return fateBag.get(gridIndex);
			}

			@Override
			public ImageSet getGridIcon(int gridIndex) {
				return fateBag.get(gridIndex).icon;
			}

		});
		gridItems.setBound(new Rectangle(195, 80, 440, 220));
		gridItems.setShowEmptyGrid(false);
		// Publishes the capacity as it is at build time. processIninResponse does not publish it
		// again.
		GlobalVar.setGlobalValue("openedGridAmouet", openedGridAmouet);
		gridItems.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// Events 9 and 8 open a detail dialog for the selected cell, with eventX as the
				// cell index. An index past the last fate, meaning an empty cell, is consumed
				// without a dialog.
				if (e.event == 9 || e.event == 8) {
					int sel = e.param.eventX;
					if (sel >= fateBag.size()) {
						return true;
					}
					final Fate fate = fateBag.get(sel);

					String[] btn = null;

					// The button list fixes what indexes 1, 2 and 3 mean in the handler below. For
					// quality 0 they are sell and sell all; otherwise they are get, sell and get
					// all. While operations are blocked, no action buttons are offered.
					if (!allowFateOperation) {
						btn = new String[] {};
					} else if (fate.quality == 0) {
						// 命魂质量为白色（原始）的 不能提取与提取全部，显示出售与出售全部
						String strSale = Utilities
								.getLocalizeString(R.string.HuntFunction_sale);
						String strSaleTotal = Utilities
								.getLocalizeString(R.string.HuntFunction_saleTotal);
						btn = new String[] { strSale, strSaleTotal };

					} else {
						String strSale = Utilities
								.getLocalizeString(R.string.HuntFunction_sale);
						String strReceiveTotal = Utilities
								.getLocalizeString(R.string.HuntFunction_receiveTotal);
						String strReceive = Utilities
								.getLocalizeString(R.string.HuntFunction_receive);
						btn = new String[] { strReceive, strSale,
								strReceiveTotal };

					}

					ShowObjectDialog msg = new ShowObjectDialog("showFate",
							fate, -1, MessageDialogue.MSG_BUTTON_OK
									| MessageDialogue.MSG_BUTTON_CANCEL, null,
							btn, e.param.pointX, e.param.pointY, null);
					CommonComponent.getUIPanel().pushMessageDialog(msg);

					msg.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int btn) {
							// Indexes are 1-based positions in the btn array, so 1 means sell for
							// quality 0 but get for every other quality.
							if (btn == 1)
							{
								// 提取
								if (fate.quality == 0) {
									requestSellOne(fate.id); // 卖
								} else {
									// 无经验的一星命魂按碎片提取
									if (fate.quality == 1 && fate.exp == 0
											&& fate.nextLevelExp == 0) {
										requestGetOneCentsFragment(fate.id); // 获取碎片
									} else {

										requestGetOne(fate.id);
									}

								}
							} else if (btn == 2)// 出卖
							{
								// 卖
								if (fate.quality == 0) {
									MessageDialogue
											.openSystemMsg(
													"",
													Utilities
															.getLocalizeString(R.string.HuntFunction_MaiChu),
													null);
									requestSellAll();
								} else {
									requestSellOne(fate.id);
								}
							} else if (btn == 3)// 全部
							{
								// 提取
								boolean hasdebris=false;//判断是否含有碎片
								for (int i = 0; i < fateBag.size(); i++) {
									if (fateBag.get(i) != null) {
										if(fateBag.get(i).quality==1&&fateBag.get(i).exp==0&&fateBag.get(i).nextLevelExp==0){
											MessageDialogue
											.openSystemMsg(
													"",
													Utilities
															.getLocalizeString(R.string.HuntFunction_ShiQu),
													null);
											Utilities.sendRequest((byte) 51, (byte) 7);
											hasdebris=true;
											break;
										}}}
								if(!hasdebris){
								requestGetAll();}
							}

						}
					});
				}

				return false;
			}
		});
		gridItems.refresh();
		mainComposite.addChild(gridItems);

		// 星级按钮
		int btnx = 25;
		btnHead = new Button[5];
		int index = currQuality;
		for (int i = 0; i < 5; i++) {
			btnHead[i] = new Button("btnHead_" + i, "");
			btnHead[i].addStyleFlag(Widget.STYLE_GRAY);
			btnHead[i].setEnabled(i == index);
			btnHead[i].setbackgroudImage("hunt_head_" + i);
			btnHead[i].setBound(new Rectangle(btnx, 8, 88, 88));
			btnHead[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {
					// Event 3 starts a single hunt only from state 0. huntState becomes 1 before
					// the request, so repeated presses are ignored, and requestHuntFateOnce drops
					// it back to 0 if the palace is full.
					if (e.event == 3) {
						if (huntState == 0) {
							huntState = 1;
							huntStartTime = timeCounter;
							newFate = null;
							requestHuntFateOnce();
						}
						return true;
					}
					return false;
				}
			});
			headComp.addChild(btnHead[i]);

			btnx += 88;
		}

		btnx = World.viewWidth - 20 - hunt_bag[0].getWidth();

		// 背包按钮
		btnBag = new Button("btnBag", "");
		btnBag.setScaled(true);
		// Sits left of the belle portrait with a 10 px gap, 5 px above the bottom edge.
		btnBag.setBound(new Rectangle(World.viewWidth
				- belle_heads[0].getWidth() - hunt_bag[0].getWidth() - 10,
				World.viewHeight - hunt_bag[0].getHeight() - 5,
				hunt_bag[0].getWidth(), hunt_bag[0].getHeight()));
		btnBag.setbackgroudImage(hunt_bag[0]);
		mainComposite.addChild(btnBag);

		btnBag.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				switch (e.event) {
				case 3:
					// Event 3 opens the fate bag. Events 32768 and 32769 swap to the pressed and
					// normal image, the same pattern every button below uses.
					HuntFateBag bag = new HuntFateBag();
					UIContainer container = bag.getFateBagCon();
					CommonComponent.getUIPanel().pushUI(container);
					break;
				case 32768:
					btnBag.setbackgroudImage(hunt_bag[1]);
					break;
				case 32769:
					btnBag.setbackgroudImage(hunt_bag[0]);
					break;
				}

				return false;
			}
		});

		// 如果4星判断vip达到要求显示出4星包裹
		VIPLevelInfo info = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_HUNT_FOURSTAT, false);
		if (info.getPayCount() == -1
				&& info.getVipLevel() <= CommonData.player
						.getAttribute((byte) 97)) {
			VIPLevelInfo openFuncLevel = CommonData.getPlayerVipInfo(
					CommonData.VIP_ID_HUNT_FOURSTAT, true);
			String tipStr = null;
			if (CommonData.isTencentVersion())
				tipStr = Utilities.getLocalizeString(
						R.string.HuntFunction_fourstart_tencent, String
								.valueOf(openFuncLevel.getVipLevel()));
			else
				tipStr = Utilities.getLocalizeString(
						R.string.HuntFunction_fourstarttip_common, String
								.valueOf(openFuncLevel.getVipLevel()));

			ColorLabel tip = new ColorLabel(tipStr);
			tip.setFont(Font.getFont(0, 0, 18));
			tip.setScaled(true);
			tip.setFtColor(0xffff00);
			tip.setStyle(Widget.STYLE_IGNORE_EVENT);
			// Placed three four-star-bag widths left of the portrait and two font lines above the
			// bottom.
			mainComposite.addChild(tip, new Rectangle(World.viewWidth
					- belle_heads[0].getWidth() - hunt_4bag[0].getWidth() * 3
					- 10, World.viewHeight - (tip.getFont().getHeight() << 1)
					- 10, World.viewWidth >> 1,
					(tip.getFont().getHeight() << 1) + 6));
		} else if (info.getPayCount() == 1
				&& info.getVipLevel() <= CommonData.player
						.getAttribute((byte) 97)) {
			btn4star = new Button("btn4Bag", "");
			btn4star.setScaled(true);
			btn4star.setBound(new Rectangle(World.viewWidth
					- belle_heads[0].getWidth() - hunt_4bag[0].getWidth() * 3
					- 10, World.viewHeight - hunt_4bag[0].getHeight() - 5,
					hunt_4bag[0].getWidth(), hunt_4bag[0].getHeight()));
			btn4star.setbackgroudImage(hunt_4bag[0]);
			mainComposite.addChild(btn4star);

			btn4star.addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {

					switch (e.event) {
					case 3:

						// Works only from state 0. It confirms the price money4star, then sends
						// (51, 3, -1) and sets isOpen4star so the spend is reported when
						// processHuntOnceResponse runs.
						if (huntState == 0) {
							MessageDialogue md = new MessageDialogue(
									"money4star",
									Utilities.getLocalizeString(
											R.string.HuntFunction_HuaFei,
											"" + money4star), true,
									MessageDialogue.MSG_BUTTON_OK
											| MessageDialogue.MSG_BUTTON_CANCEL,
									null);
							md.setButtonHandler(new MsgButtonHandler() {

								@Override
								public void buttonPressed(int btn) {
									if (btn == MessageDialogue.MSG_BUTTON_OK) {
										Utilities.sendRequest(
												(byte) 51,
												(byte) 3, -1);
										isOpen4star = true;
										MessageDialogue
												.openSystemMsg(
														"",
														Utilities
																.getLocalizeString(R.string.ChatPanel_QingShaoHou),
														null);
									} else if (btn == MessageDialogue.MSG_BUTTON_CANCEL) {

									}
								}
							});
							md.adjustPosition();
							md.open();
						}
						break;
					case 32768:
						btn4star.setbackgroudImage(hunt_4bag[1]);
						break;
					case 32769:
						btn4star.setbackgroudImage(hunt_4bag[0]);
						break;
					}

					return false;
				}
			});
		}

		Button exit = new Button("btnExit", "");
		exit.setbackgroudImage(imgClose);
		exit.setScaled(true);

		// Scaled 88x70 close button at the top-right corner.
		exit.setBound(new Rectangle(World.viewWidth
				- resHelper.toScaledPixel(88), resHelper.toScaledPixel(5),
				resHelper.toScaledPixel(88), resHelper.toScaledPixel(70))); // 关闭按钮
		mainComposite.addChild(exit);

		exit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				switch (e.event) {
				case 3:
					// Leaves only when idle and this is still the current function, by switching
					// to function 99.
					if (huntState == 0) {
						if (getCurrentFunction() == GameFunction.getHunt() ) {
							GameFunction.switchToFunction(99);
						}
					}
					break;
				case 32768:
					
					MediaManager.getInstance().playSound(1, 0);
					
					exit.setbackgroudImage(imgClose_pressed);
					break;
				case 32769:
					exit.setbackgroudImage(imgClose);
					break;
				}

				return false;
			}
		});

		btnBelle = new Button("btnBelle", "");
		btnBelle.setScaled(true);
		btnBelle.setBound(new Rectangle(
				World.viewWidth - belle_heads[0].getWidth() + 5,
				World.viewHeight - belle_heads[0].getHeight() + 40,
				belle_heads[0].getWidth() - 5, belle_heads[0].getHeight() - 15));

		if (bolJinSe)
			btnBelle.setbackgroudImage(belle_heads[currQuality]);
		else
			btnBelle.setbackgroudImage(belle_heads[currQuality]);

		btnBelle.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM);

		mainComposite.addChild(btnBelle);
		
		
		btnBelle.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				// Starts the same single hunt as the level buttons, with the same state-0 guard.
				if (e.event == 3) {
					if (huntState == 0) {
						huntState = 1;
						huntStartTime = timeCounter;
						newFate = null;
						requestHuntFateOnce();
					}
					return true;
				}
				// Event 13 carries the Graphics. With bolJinSe on, the screen idle and the level
				// at 3 or 4, it draws the overlay with anchor 0x3 (HCENTER | VCENTER) near the
				// portrait's centre.
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;
					// 金色开启时在头像上绘制盖头特效
					if (bolJinSe) {
						if(huntState == 0){
							if(currQuality == 3){
								g.drawImage(gaiTouTeXiaoImage[0], World.viewWidth - (belle_heads[0].getWidth()>>1) + 5,
										 World.viewHeight - (belle_heads[0].getHeight()>>1) + 40, 0x3);
							}else if(currQuality == 4){
								g.drawImage(gaiTouTeXiaoImage[0], World.viewWidth - (belle_heads[0].getWidth()>>1) + 5,
										World.viewHeight - (belle_heads[0].getHeight()>>1) + 40, 0x3);
							}
						}
					}
				}

				return false;
			}
		});

		Font textFont = Font.getFont(0, 0, 18);
		startPanel = new StartPanel("start");
		startPanel.setShowMode(1);
		// Star count is the level plus one; for example, level 2 shows 3 stars.
		startPanel.setShowCount(currQuality + 1);
		startPanel.setScaled(true);
		mainComposite.addChild(startPanel, new Rectangle(
				World.viewWidth - belle_heads[0].getWidth(), World.viewHeight
						- 10 - textFont.getHeight()
						- startPanel.getStartHeight(),
				belle_heads[0].getWidth(), startPanel.getStartHeight()));

		int btnWidth = btnImags[0].getWidth();
		int btnHeight = btnImags[0].getHeight();
		int btnTop = World.viewHeight - 110 - btnHeight - 2;

		btnAuto = new Button("btnAuto", "");
		btnAuto.addStyleFlag(Widget.STYLE_GRAY);
		
		// 一键狩猎按钮
		btnAuto.setScaled(true);
		// Placed two four-star-bag widths left of the portrait.
		btnAuto.setBound(new Rectangle(World.viewWidth
				- belle_heads[0].getWidth() - hunt_4bag[0].getWidth() * 2 - 10,
				World.viewHeight - hunt_4bag[0].getHeight() - 5, btnWidth,
				btnHeight));
		btnAuto.setbackgroudImage(btnImags[0]);
		btnAuto.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 32768:
					btnAuto.setbackgroudImage(btnImags[1]);
					return true;
				case 32769:
					btnAuto.setbackgroudImage(btnImags[0]);
					return true;
				case 3:
					// Works only from idle. It sends the request, then sets state 3, which fails
					// every state-0 check, and blocks grid operations until processHuntAllResponse
					// moves to state 4.
					if (huntState == 0) {
						requestHuntAll();
						huntState = 3;
						// 自动狩命时禁用按钮和命魂操作
						disableButtons();
						return true;
					}
					break;
				}

				return false;
			}
		});

		// Without auto hunting, a four-line label stating the requirement takes the button's
		// place.
		if (isAutoHuntOpened()) {
			mainComposite.addChild(btnAuto);
		} else {
			ColorLabel cl = new ColorLabel(getAutoHuntMsg());
			cl.setScaled(true);
			cl.setFont(Font.getFont(0, 0, 18));
			cl.setStyle(Widget.STYLE_IGNORE_EVENT);
			cl.setBound(new Rectangle(World.viewWidth
					- belle_heads[0].getWidth() - hunt_4bag[0].getWidth() * 2
					- 10, World.viewHeight - (cl.getFont().getHeight() << 2)
					- 10, World.viewWidth >> 1,
					(cl.getFont().getHeight() << 2) + 6));
			cl.setFtColor(0xffff00);
			cl.setBgColor(0x00000000);
			mainComposite.addChild(cl);

		}

		// Looked up by the id needMoneyTxt. cycle() rewrites its text with the current price and
		// hides it while hunting.
		ColorLabel clickMoneyMsg = new ColorLabel(Utilities
				.getLocalizeString(R.string.HuntFunction_needMoney));
		clickMoneyMsg.setFont(textFont);
		clickMoneyMsg.setId("needMoneyTxt");
		clickMoneyMsg.addStyleFlag(Widget.STYLE_HCENTER);
		clickMoneyMsg.setFtColor(0xffff00);
		clickMoneyMsg.setScaled(true);
		mainComposite.addChild(clickMoneyMsg, new Rectangle(
				World.viewWidth - belle_heads[0].getWidth(), World.viewHeight
						- textFont.getHeight() - 5, belle_heads[0].getWidth(),
				textFont.getHeight() + 5));

		Label fragmentIcon = new Label("");
		fragmentIcon.setbackgroudImage("icon_cents_fragment");
		fragmentIcon.setBound(new Rectangle(10, 43, 62, 30));
		mainComposite.addChild(fragmentIcon);
		
		Label fragmentText = new Label("");
		// The labels with ids fragment, fragmentSpe, money and crystal start empty and are
		// refreshed by cycle() every frame.
		fragmentText.setId("fragment");
		fragmentText.setBound(new Rectangle(70, 45, 140, 30));
		mainComposite.addChild(fragmentText);

		Label fragmentSpeIcon = new Label("");
		fragmentSpeIcon.setbackgroudImage("icon_cents_special");
		fragmentSpeIcon.setBound(new Rectangle(150, 43, 62, 30));
		mainComposite.addChild(fragmentSpeIcon);

		Label fragmentSpeText = new Label("");
		fragmentSpeText.setId("fragmentSpe");
		fragmentSpeText.setBound(new Rectangle(208, 45, 140, 30));
		mainComposite.addChild(fragmentSpeText);

		// 铜钱文字标签
		Label moneyIcon = new Label("");
		moneyIcon.setbackgroudImage("tongqian");
		moneyIcon.setBound(new Rectangle(150, 12, 62, 30));
		mainComposite.addChild(moneyIcon);

		Label moneyText = new Label("");
		moneyText.setId("money");
		moneyText.setBound(new Rectangle(208, 10, 140, 30));
		mainComposite.addChild(moneyText);

		Label crystalIcon = new Label("");
		crystalIcon.setbackgroudImage("yuanbao");
		crystalIcon.setBound(new Rectangle(10, 12, 62, 30));

		mainComposite.addChild(crystalIcon);

		Label crystalText = new Label("");
		crystalText.setId("crystal");
		crystalText.setBound(new Rectangle(66, 10, 140, 30));
		mainComposite.addChild(crystalText);

		// Full-screen invisible button. It becomes visible in state 2 with the result image and
		// covers the whole screen, so event 3 anywhere dismisses the result.
		btnDialog = new Button("btnDialog", "null");
		btnDialog.setBound(new Rectangle(0, 0, 800, 480));
		btnDialog.setStyle(Widget.STYLE_INVISIBLE);
		mainComposite.addChild(btnDialog);

		btnDialog.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				if (e.event == 3) {
					 
					// 关闭对话 
					gridItems.refresh();
					expressionState = 0;
					huntState = 0;

					if (bolJinSe)
						btnBelle.setbackgroudImage(belle_heads[nextQuality]);
					else
						btnBelle.setbackgroudImage(belle_heads[nextQuality]);

					startPanel.setShowCount(nextQuality + 1);
					currQuality = nextQuality;

					btnDialog.setStyle(Widget.STYLE_INVISIBLE);
					refreshHeads();
					// With all 18 cells full and isShowSet 1, a cleanup is chained. If huntHuise
					// is on and any quality-0 fate exists, it sells all once, and isAuto blocks
					// repeats. If huntHuise is off and huntChengse or huntZise is on, it gets all.
					// isAuto is cleared at once when the bag is full, because requestGetAll then
					// sends nothing.
					if(fateBag.size()==18){
						if((CommonData.huntHuise==1)&&isShowSet==1)
						{
							if(isAuto==false)
							{
							for(int i=0;i<fateBag.size();i++)
							{
								Fate fate=fateBag.get(i); 
							if(fate.quality==0)
							{
								isAuto=true;
								MessageDialogue.openSystemMsg(
										"",
										Utilities
												.getLocalizeString(R.string.HuntFunction_MaiChu),
										null);
								requestSellAll();
								return true;
							}
							}}
						}
						else if(isAuto==false&&(CommonData.huntChengse==1||CommonData.huntZise==1)&&isShowSet==1)
						{
							isAuto = true;
							requestGetAll();
							if (CommonData.player.fateInBag.size() >= openedGridAmouet) {
								isAuto = false;
							}
						}
					}

					return true;

				} else if (e.event == 13) {

					Graphics g = (Graphics) e.param.eventParam;
					// Event 13 draws the new fate's tip near the centre of the screen.
					if (newFate != null) {
						ShowObjectTip tip = newFate.toTip(CommonData.player);
						tip.draw(g, World.viewWidth / 2 - 40,
								World.viewHeight / 2);
					}
					return false;
				}
				return false;
			}
		});
		//添加GM聊天开关按钮
		Button gmitalk = new Button("", "");
		gmitalk.setbackgroudImage("icon_talk");
		gmitalk.setBound(new Rectangle(0, 150, 75, 75));
		gmitalk.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				switch (e.event) {
				case 3:
					UIContainer con = CommonComponent.getUIPanel()
							.createFromFile("frmChat", "ui_chat");
					CommonComponent.getUIPanel().pushUI(con);
					break;

				case 32768:
					gmitalk.setbackgroudImage("icon_talkpressed");
					break;
				case 32769:
					gmitalk.setbackgroudImage("icon_talk");
					break;
				case 13:
					// 未读私聊消息数
					 Graphics g = (Graphics) e.param.eventParam;
					 // Resets the clip to the full view before drawing the unread-count badge;
					 // anchor 32 is Graphics.BOTTOM.
					 g.setClip(0, 0, World.viewWidth, World.viewHeight);
					 g.drawImage(ImageManager.getImage("tip_number_bg"),
					 ResolutionHelper.sharedResolutionHelper().toScaledPixel(37),
					 ResolutionHelper.sharedResolutionHelper().toScaledPixel(175),
					 32);
					 g.setColor(0xffffff);
					
					 g.drawString(String.valueOf(Chat.unreadPrivateCount),
					 ResolutionHelper.sharedResolutionHelper().toScaledPixel(48),
					 ResolutionHelper.sharedResolutionHelper().toScaledPixel(175)
					 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(6),
					 32);
					break;
				}

				return false;
			}
		});
		mainComposite.addChild(gmitalk);

		// 设置按钮
		Button setButton = new Button("", "");
		setButton.setScaled(true);
		setButton.setbackgroudImage("hunt_set");
		setButton.setBound(new Rectangle(World.viewWidth
				- resHelper.toScaledPixel(230), resHelper.toScaledPixel(5),
				resHelper.toScaledPixel(100), resHelper.toScaledPixel(70)));
		
		setButton.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Opens the settings form only if none is already open, the screen is idle,
					// and isShowSet is 1.
					if (CommonComponent.getUIPanel().findUIContainer("frmHuntSet") == null ) {
						if(huntState == 0 && isShowSet==1){
							new FrmHuntSet();
						}
					}
					break;
				case 13:
					Graphics eventParam = (Graphics)e.param.eventParam;
					break;
				case 32768:
					setButton.setbackgroudImage("hunt_set_p");
					break;
				case 32769:
					setButton.setbackgroudImage("hunt_set");
					break;
				}
				return false;
			}
		});
		// The settings button is added only when isShowSet is 1.
		if(isShowSet==1) {
			mainComposite.addChild(setButton);
		}

		return mainComposite;
	}

	@Override
	public void release() {
		btnImags = null;
		background = null;

		emperor_expression = null;
		belles = null;

		btnHead = null;
		btnBag = null;
		gridItems = null;
		dialog = null;
		container = null;
		hunt_bag = null;
		hunt_arrow = null;
		belle_heads = null;
		hunt_press = null;
		imgClose_pressed = null;
		imgClose = null;
		fateBag = null;
		btnBelle = null;
		btnDialog = null;
		btnAuto = null;
		hunt_4bag = null;
		gaiTouTeXiaoImage = null;
	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void reset() {
		isPrepared = false;
	}

	@Override
	public void cycle() {
		if (container != null) {
		}

		if (GameFunction.getCurrentFunction() == this) {
			container.findWidget("money").setTitle(Utilities
					.getMoneyString(CommonData.player.money));
			container.findWidget("crystal").setTitle(Utilities
					.getMoneyString(CommonData.player.currency));

			container.findWidget("fragment").setTitle(Utilities
					.getMoneyString(CommonData.player.centsFragment));

			container.findWidget("fragmentSpe").setTitle(Utilities
					.getMoneyString(CommonData.player.specialCentsCount));

			timeCounter += World.lastRunTime;
			if (huntState == 1) {
				container.findWidget("needMoneyTxt").setVisible(false);
				startPanel.setVisible(false);
				// Steps the portrait through all six belle images, one per frame, as the hunt
				// animation.
				belleShow = (belleShow + 1) % belles.length;
				int currQuality = this.currQuality;

				btnBelle.setbackgroudImage(belles[belleShow]);
				// The reveal needs both the server result and 1500 ms since the press. For
				// example, with a start at 10000 and a result at 10400, it waits until timeCounter
				// passes 11500. Only then is the fate added to fateBag.
				if (newFate != null && timeCounter - huntStartTime > 1500) {
					fateBag.add(newFate);
					huntState = 2;
					btnDialog.setbackgroudImage(dialog[newFate.quality]);
					btnDialog.setStyle(Widget.STYLE_NONE);
					btnBelle.setbackgroudImage(belles[newFate.quality]);
					if (newFate.quality == 0 || newFate.quality == 1)
						expressionState = 2;
					else
						expressionState = 1;

					// 设置音效
					MediaManager.getInstance().playSound(
							qualitySound[newFate.quality], 0);
					
					// Re-enables grid operations and the auto button while the result shows; hunt
					// buttons stay blocked by state 2.
					enableButtons();
				}
			} else if (huntState == 4) {
				container.findWidget("needMoneyTxt").setVisible(false);
				startPanel.setVisible(true);
				// 自动狩命
				if (autoFates.size() > 0) {
					// One fate per 500 ms step. A timeCounter of 2300 and then 2450 both give step
					// 4, so the second frame shows nothing; 2500 gives step 5 and pops the next
					// fate. autoCounter starts at 0, so step 0 shows nothing either.
					int stepCounter = (int) (timeCounter / 500);
					// 每0.5秒显示一个命魂
					if (autoCounter != stepCounter) {
						autoCounter = stepCounter;
						Fate fate = autoFates.remove(0);
						// Each popped fate takes its star level from autoFaceIds in the same
						// order, moving currQuality, the heads, the portrait and the stars along
						// with it.
						int face = autoFaceIds[autoIdx++];
						fateBag.add(fate);
						gridItems.refresh();
						currQuality = face;
						refreshHeads();
						if (bolJinSe)
							btnBelle
									.setbackgroudImage(belle_heads[currQuality]);
						else
							btnBelle.setbackgroudImage(belle_heads[currQuality]);

						startPanel.setShowCount(currQuality + 1);
						MediaManager.getInstance().playSound(
								qualitySound[fate.quality], 0);
					}
				} else {
					//命魂显示完之后 判断卖出还是提取
					if( (CommonData.huntHuise==1||CommonData.huntChengse==1 || CommonData.huntZise == 1)&&isShowSet==1)
					{
						if(CommonData.huntHuise==1 && isShowSet==1)
						{
							if(isAuto==false)
							{
							for(int i=0;i<fateBag.size();i++)
							{
								Fate fate=fateBag.get(i); 
							if(fate.quality==0)
							{
								isAuto=true;
								MessageDialogue.openSystemMsg(
										"",
										Utilities
												.getLocalizeString(R.string.HuntFunction_MaiChu),
										null);
								requestSellAll();
								break;
							}
							}
							// No quality-0 fate was found, so there is nothing to sell and the
							// screen returns to idle.
							if(isAuto==false)
							{
								huntState = 0;
								enableButtons();
							}
							}
							
						
						}
						else if(isAuto==false&&(CommonData.huntChengse==1||CommonData.huntZise==1)&&isShowSet==1)
						{
							isAuto = true;
							requestGetAll();
							// requestGetAll sent nothing because the bag is full, so the chain
							// ends here.
							if (CommonData.player.fateInBag.size() >= openedGridAmouet) {
								isAuto = false;
								huntState = 0;
								enableButtons();
							}
						}
					}
					else
					{
					// 自动狩猎完毕，按钮状态还原
					huntState = 0;
					enableButtons();
					}
				}
			} else if (huntState == 0) {
				// While idle, enableButtons runs every frame, so the auto button tracks the palace
				// size.
				container.findWidget("needMoneyTxt").setVisible(true);
				startPanel.setVisible(true);
				enableButtons();
			}

			// 消耗的金钱

			int currQuality = this.currQuality;
			// Price per star level, indexed by currQuality. For example, level 2 gives the
			// needMoney text followed by "  20000".
			int[] money = new int[] { 8000, 10000, 20000, 40000, 60000 };
			int moneyIndex = money[currQuality];
			String text = Utilities
					.getLocalizeString(R.string.HuntFunction_needMoney)
					+ "  " + moneyIndex;
			container.findWidget("needMoneyTxt").setTitle(text);
		}
	}

	@Override
	public void paint(Graphics g) {
		// 更新4星包按钮状态
		VIPLevelInfo info = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_HUNT_FOURSTAT, false);
		if (btn4star != null && info.getPayCount() == 1
				&& info.getVipLevel() <= CommonData.player
						.getAttribute((byte) 97)) {
			if (currQuality < 3 && huntState == 0) {
				if (bol4star) {
					{
						btn4star.setbackgroudImage(hunt_4bag[0]);
						btn4star.setEnabled(true);
					}
					if (currQuality < 3)
						bolJinSe = false;

					bol4star = false;
				}

			} else {
				btn4star.addStyleFlag(Widget.STYLE_GRAY);
				btn4star.setEnabled(false);
				bol4star = true;
			}
		}
		g.drawImage(background, World.viewWidth / 2, 0, Graphics.TOP
				| Graphics.HCENTER);

		if (GameFunction.getCurrentFunction() == this) {
			int dy = World.viewHeight;

			if (paintExpressionState != expressionState) {
				paintExpressionState = expressionState;
				// 更新显示
				emperor_expression = ImageManager.getImage("emperor_"
						+ expressionState);
			}

			Image emperorImg = emperor_expression;
			g.drawImage(emperorImg,
					0, dy, Graphics.BOTTOM | Graphics.LEFT);

			if (huntState == 0) {
				 
				int currQuality = this.currQuality;
			}
		}
	}

	/**
	 * 启用命魂操作，命魂宫未满时启用自动狩猎按钮
	 */
	private void enableButtons() {
		// 18 is the grid size the content provider reports, so a full palace blocks auto hunting.
		if (fateBag.size() == 18) {
			btnAuto.setEnabled(false);
		} else {
			btnAuto.setEnabled(true);
		}
		allowFateOperation = true;
	}

	/**
	 * 禁用命魂操作和自动狩猎按钮
	 */
	private void disableButtons() {
		btnAuto.setEnabled(false);
		allowFateOperation = false;
	}

	/**
	 * Enables only the head at currQuality and resets the images from currQuality upward; lower
	 * heads keep their current image. Does nothing before createComposite has built btnHead.
	 */
	private void refreshHeads() {
		if (btnHead != null) {
			int idx = currQuality;
			for (int i = 0; i < 5; i++) {
				btnHead[i].setEnabled(i == idx);
				if (i >= currQuality)
					btnHead[i].setbackgroudImage("hunt_head_" + i);
			}
		}
	}

	@Override
	public void prepare() {
		// Sends (51, 1). isPrepared only turns true in processIninResponse.
		Utilities.sendRequest((byte) 51, (byte) 1);
	}

	private void requestSellAll() {
		Utilities.sendRequest((byte) 51, (byte) 5);
	}

	private void requestGetAll() {
		// Refuses with a dialog and sends nothing when fateInBag already holds openedGridAmouet
		// fates. Callers that chain on it check the same condition afterwards to leave auto mode.
		if (CommonData.player.fateInBag.size() >= openedGridAmouet) {
			MessageDialogue msg = new MessageDialogue("", Utilities
					.getLocalizeString(R.string.HuntFunction_gridFullMsg),
					true, MessageDialogue.MSG_BUTTON_OK, null);
			msg.adjustPosition();
			CommonComponent.getUIPanel().pushMessageDialog(msg);
		} else {
			Utilities.sendRequest((byte) 51, (byte) 7);
		}
	}

	private void requestHuntAll() {
		Utilities.sendRequest((byte) 51, (byte) 9);
	}

	private void requestHuntFateOnce() {

		// With 18 palace fates, returns to idle and shows a message: grid-full when the bag is
		// also full, otherwise messageTwo.
		if (fateBag.size() >= 18) {
			if (CommonData.player.fateInBag.size() >= openedGridAmouet) {
				huntState = 0;
				MessageDialogue msg = new MessageDialogue("", Utilities
						.getLocalizeString(R.string.HuntFunction_gridFullMsg),
						true, MessageDialogue.MSG_BUTTON_OK, null);
				msg.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(msg);
			} else {
				huntState = 0;
				String strMessageTwo = Utilities
						.getLocalizeString(R.string.HuntFunction_messageTwo);
				 
					MessageDialogue msg = new MessageDialogue("", strMessageTwo,
							true, MessageDialogue.MSG_BUTTON_OK,
							null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				 

			}
		} else {
			// Blocks grid operations, then sends (51, 3) with currQuality as a single byte. A
			// write failure is ignored and the segment is still sent.
			disableButtons();
			UWAPSegment segment = new UWAPSegment((byte) 51,
					(byte) 3);
			try {
				segment.writeByte((byte) currQuality);
			} catch (IOException e) {

			}
			Utilities.sendRequest(segment);
		}
	}

	// 碎片提取
	private void requestGetOneCentsFragment(int fateid) {
		Utilities
				.sendRequest((byte) 51, (byte) 11, fateid);
	}

	private void requestGetOne(int fateid) {
		if (CommonData.player.fateInBag.size() >= openedGridAmouet) {
			MessageDialogue msg = new MessageDialogue("", Utilities
					.getLocalizeString(R.string.HuntFunction_gridFullMsg),
					true, MessageDialogue.MSG_BUTTON_OK, null);
			msg.adjustPosition();
			CommonComponent.getUIPanel().pushMessageDialog(msg);
		} else {
			Utilities.sendRequest((byte) 51, (byte) 11,
					fateid);
		}
	}

	private void requestSellOne(int fateid) {
		Utilities.sendRequest((byte) 51, (byte) 19, fateid);
	}

	// 初始化回传
	public void processIninResponse(UWAPSegment segment) {
		byte selid = segment.readByte();
		currQuality = selid;
		openedGridAmouet = segment.readByte();
		isPrepared = true;

		// 4星花费
		money4star = segment.readInt();
		// 金色显示 0表示没有金色 金色已经显示 1表示已经显示
		byte jinSeFlag = segment.readByte();
		if (jinSeFlag == 0) {
			bolJinSe = false;
		} else if (jinSeFlag == 1) {
			bolJinSe = true;
		}
		show4star = segment.readByte();

		showString = segment.readString();
		isShowSet = segment.readByte();
		byte xianqi=segment.readByte();
		CommonData.huntHuise=segment.readByte();
		// xianqi 1 sets huntZise and 2 sets huntChengse, each without clearing the other; any
		// other value clears both.
		if (xianqi==1){
			CommonData.huntZise=1;
			
		}else if(xianqi==2){
			CommonData.huntChengse=1;
		}else{
			CommonData.huntZise=0;
			CommonData.huntChengse=0;
		}
	}

	/**
	 * Reads nextQuality, then the fate bytes. Empty data means no fate: the screen returns to idle
	 * at once with the new level, and the next idle cycle re-enables the buttons. Otherwise the
	 * fate is stored in newFate for cycle() to reveal.
	 */
	public void processHuntOnceResponse(UWAPSegment segment) {
		nextQuality = segment.readByte();
		try {
			byte[] data = segment.readBytes();
			Log.d("返回的data",data.toString());
			if (data.length == 0) {
				gridItems.refresh();
				expressionState = 0;
				huntState = 0;

				if (bolJinSe)
					btnBelle.setbackgroudImage(belle_heads[nextQuality]);
				else
					btnBelle.setbackgroudImage(belle_heads[nextQuality]);

				currQuality = nextQuality;

				btnDialog.setStyle(Widget.STYLE_INVISIBLE);
				refreshHeads();
			} else {
				Fate fate = new Fate();
				fate.load(data);
				newFate = fate;
				
			}
		} catch (Exception e) {
			// A load failure also returns to idle, applies nextQuality everywhere and sets
			// bolJinSe.
			huntState = 0;
			expressionState = 0;
			enableButtons();
			gridItems.refresh();
			btnBelle.setbackgroudImage(belle_heads[nextQuality]);
			startPanel.setShowCount(nextQuality + 1);
			currQuality = nextQuality;
			refreshHeads();

			bolJinSe = true;

		}	
		
		if (isOpen4star) {
			isOpen4star = false;
			TalkingDataHelper.getHelper().consume_hunt_4start(money4star);
		}
		// 回来之后隐藏窗口
		CommonComponent.getUIPanel().clearMessageDialogue();
	}

	/** 从玩家背包中删除指定ID的命魂,并返回这个命魂,删除不成功返回空 */
	private Fate removePlayerFate(int removeId) {
		Iterator<Fate> iterator = fateBag.iterator();
		while (iterator.hasNext()) {
			Fate fate = (Fate) iterator.next();
			// Removes the first fate with the given id and returns straight away, so the iterator
			// is never advanced after the list changes.
			if (fate.id == removeId && fateBag.remove(fate)) {
				gridItems.refresh();
				return fate;
			}
		}
		return null;
	}

	public void processGetOneResponse(UWAPSegment segment) {
		// A value of -1 means nothing was extracted. Otherwise the fate leaves the palace, and
		// only fates above quality 1, or with experience, go into fateInBag; the rest are only
		// removed.
		int getone = segment.readInt();

		if (getone != -1) {
			Fate removed = removePlayerFate(getone);
			if (removed != null) {
				if (removed.quality > 1 || removed.exp != 0) {
					CommonData.player.fateInBag.add(removed);
				}
			}
		}
		enableButtons();
	}

	public void processSellOneResponse(UWAPSegment segment) {
		// An id that is not in the palace changes nothing, but the buttons are still re-enabled.
		int sellid = segment.readInt();
		removePlayerFate(sellid);
		enableButtons();
	}

	public void processGetAllResponse(UWAPSegment segment) {
		// Applies the same rule per returned id as processGetOneResponse. Then, with huntChengse
		// or huntZise on and isShowSet 1, it sends (51, 40, 2) for chengse or (51, 40, 1) for
		// zise, with chengse taking priority, and leaves the state as it is. Otherwise it ends
		// auto mode and returns to idle.
		int[] getid = segment.readInts();
		if (getid.length != 0) {
			for (int id : getid) {
				Fate fate = removePlayerFate(id);
				if (fate != null) {
					if (fate.quality > 1 || fate.exp != 0) {
						CommonData.player.fateInBag.add(fate);
					}
				}
			}
			gridItems.refresh();
		}
		if((CommonData.huntChengse==1||CommonData.huntZise == 1) && isShowSet==1)
		{
			byte state=0;
			if(CommonData.huntChengse==1){state=2;}
			else if(CommonData.huntZise==1){state = 1;}
			if (state > 0) {
				MessageDialogue.openSystemMsg(
						"",
						Utilities
								.getLocalizeString(R.string.StageFunction_loading),
						null);
				Utilities
						.sendRequest((byte) 51, (byte) 40,
								state);
			}
		}
		else
		{
			isAuto = false;
			huntState=0;
			enableButtons();
		}
		

	}

	public void processSellAllResponse(UWAPSegment segment) {
		int[] getid = segment.readInts();
		for (int id : getid) {
			for (Fate fate : fateBag) {
				if (fate.id == id) {
					// Breaks right after the remove, so the for-each iterator is never used after
					// the list changes.
					fateBag.remove(fate);
					break;
				}
			}
		}
		gridItems.refresh();
		// If huntHuise is on, fates remain and isShowSet is 1, it chains get all when the bag has
		// room and chengse or zise is on, keeping isAuto set. Every other case ends auto mode and
		// returns to idle.
		if((CommonData.huntHuise==1)&&(fateBag.size()>0)&& isShowSet==1)
		{
			if(CommonData.player.fateInBag.size() < openedGridAmouet&& (CommonData.huntChengse == 1 || CommonData.huntZise == 1))
			{
				requestGetAll();
			}
			else
			{
			huntState = 0;
			isAuto = false;
			enableButtons();
			}
		}
		else
		{
			huntState = 0;
			isAuto = false;
			enableButtons();
		}
		 
	}

	public void processHuntAllResponse(UWAPSegment segment) {
		// Parses, in order, a short count, that many fate byte blocks, the face-id bytes and a
		// failure flag. It then switches to state 4 so cycle() starts showing the fates. A flag of
		// 1 adds a not-enough-money dialog, but the fates that arrived are still shown.
		int size;
		autoFates = new Vector<Fate>();
		size = segment.readShort();
		for (int i = 0; i < size; i++) {
			byte[] data = segment.readBytes();
			Fate fate = new Fate();
			fate.load(data);
			autoFates.add(fate);
		}

		autoFaceIds = segment.readBytes();
		autoIdx = 0;
		huntState = 4;
		// Restarts the step comparison that cycle() uses to space out the fates.
		autoCounter = 0;
		
		//钱不够返回提示
		byte failed = segment.readByte();
		if(failed == 1){
			Log.d("一键狩命", "钱不够了啊");
			MessageDialogue md = new MessageDialogue(
					"",
					Utilities.getLocalizeString(
							R.string.HuntFunction_NotEnoughMoney),
					true, MessageDialogue.MSG_BUTTON_OK,
					null);
			md.adjustPosition();
			CommonComponent.getUIPanel().pushMessageDialog(md);
		}
	}

	public void setOpenType(int opentype) {
		openType = opentype;
	}

	@Override
	public void opened() {
		if (openType == 1) {
			UIContainer con = CommonComponent.getUIPanel().createFromFile(
					"frmFateBag", "ui_fatebag");
			CommonComponent.getUIPanel().pushUI(con);

			openType = 0;
		}
	}
	
	
	/**
	 * Public hook for setting the flag that guards the automatic sell and get chain.
	 */
	public void setIsAuto(boolean state) {
		isAuto = state;
	}
	
	
	/**
	 * Public hook that returns the screen to idle and re-enables grid operations and the auto
	 * button.
	 */
	public void refreshBtnState(){
		huntState = 0;
		enableButtons();
	}
	
}

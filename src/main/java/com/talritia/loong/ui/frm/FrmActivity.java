/*
 * Builds and runs the activity panel. It loads a form and lays a horizontally scrolling strip of
 * activity panels over it. Beside the strip it shows either the details of one selected activity
 * or a code-entry view. Records are collected into the static list compMainData through
 * addMainActivity before the panel is built; the constructor then sorts them into per-type static
 * lists, and the TabPanel yeQian shows one tab per non-empty list, mapping tab positions back to
 * types with recalculate. Selecting a tab or a panel rewrites activityID, activitySoleState,
 * activityContext and the static countdown time, which the join button, exchange button and time
 * label read later. Server replies reach handleSegment while the panel is registered, and close
 * undoes the registration and empties the per-type lists.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityJoinData;
import com.talritia.loong.ui.frm.data.ActivityMainData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ScrollActivityComposite;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;

/**
 * The activity lists are static and shared by every instance, while the widgets and the selection
 * fields belong to the instance; instance points at the latest constructed panel until close sets
 * it to null.
 */
public class FrmActivity implements IMessageHandler {//活动日程表面板
	/**
	 * Nine-patch image that initFrm stretches to the exact width and height of btnBk0 before using
	 * it as that widget's background.
	 */
	private Scale9Image s9;

	private UIContainer con = null;

	/**
	 * Index k holds the title of category k, in the order the listener, recalculate and
	 * refreshFrmState share: 0 all, 1 weekData, 2 newSreverData, 3 holidayData, 4 everydayData, 5
	 * specialData, 6 serialNumData.
	 */
	private String[] strYeQianNameStrings = {
			Utilities.getLocalizeString(R.string.FrmActivity_all),Utilities.getLocalizeString(R.string.FrmActivity_week),
			Utilities.getLocalizeString(R.string.FrmActivity_new),
			Utilities.getLocalizeString(R.string.FrmActivity_festival),
			Utilities.getLocalizeString(R.string.FrmActivity_everyday),
			Utilities.getLocalizeString(R.string.FrmActivity_special),
			Utilities.getLocalizeString(R.string.FrmActivity_serNum),
	};

	private Button leftButton, rightButton;

	/**
	 * selectTabIndex holds the category index after recalculate, not the raw tab position; ss
	 * remembers the last wall-clock second seen by the time label painter, which also increments
	 * sCont.
	 */
	private int selectTabIndex,sCont,ss;

	private ScrollActivityComposite composite;

	/**
	 * State buttons of the panels now in the strip, in insertion order; both refresh methods scan
	 * it to highlight the selected panel, and changeClearShowData empties it together with the
	 * panels.
	 */
	private Vector activitySelecState = new Vector();

	/**
	 * The per-type lists are filled only by initActData, types 1 to 6 going to newSreverData,
	 * holidayData, everydayData, specialData, serialNumData and weekData; close clears them so the
	 * next construction does not add each record a second time.
	 */
	private static List<ActivityMainData> newSreverData = new ArrayList<ActivityMainData>();// 新服活动
	private static List<ActivityMainData> holidayData = new ArrayList<ActivityMainData>();// 节日活动

	private static List<ActivityMainData> everydayData = new ArrayList<ActivityMainData>();// 每日活动

	private static List<ActivityMainData> specialData = new ArrayList<ActivityMainData>();// 特殊活动

	private static List<ActivityMainData> serialNumData = new ArrayList<ActivityMainData>();// 兑换码
	private static List<ActivityMainData> weekData = new ArrayList<ActivityMainData>();// 周常活动

	/**
	 * Every record given to addMainActivity, in arrival order; it outlives close and is emptied
	 * only by clearAllActDatas.
	 */
	private static List<ActivityMainData> compMainData = new ArrayList<ActivityMainData>();// 所有活动

	/**
	 * Last non-empty clipboard text taken by the parse button, or an empty string when the
	 * clipboard was empty.
	 */
	private String pasteContext;

	public static FrmActivity instance;
	/**
	 * Milliseconds left for the activity last shown in detail: refreshAllActData sets it and the
	 * time label painter counts it down; being static, all instances share one countdown.
	 */
	public static long time;

	private TabPanel yeQian;
	/**
	 * activityID is written by both refreshAllActData and refreshSerialNumData, the other two only
	 * by refreshAllActData; the join and exchange handlers read them when building requests.
	 */
	private int activityID;
	private int activitySoleState;
	private String activityContext;

	/**
	 * Registration as a message handler comes last, after initFrm has built every widget that the
	 * reply handling touches; the ActivityJoinData stores are emptied before the panel is built.
	 */
	public FrmActivity() {
		instance = this;
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmActivity");

		// Every findWidget call in the class goes through con, so the form must be loaded before
		// initFrm runs.
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
		ActivityJoinData.clearPrizeContinuationData();
		ActivityJoinData.clearPrizeUpLevelData();
		ActivityJoinData.clearPrizeOnceData();
		ActivityJoinData.clearAccumulativeTopUpData();
		ActivityJoinData.clearExchangeData();
		initFrm();
		// 注册接收消息
		CommonProcessor.registerMessageHandler(this);
	}

	/**
	 * Runs once from initFrm. With compMainData empty nothing is listed, every per-type list stays
	 * empty and getYeQianMaxCont returns 0, so no tab is shown.
	 */
	private void initActData() {
		// 遍历子面板将活动数据放入不同容器内
		if (compMainData.size() > 0) {
			// The getActMain count is reset to 0 and then increased by each record's getLingQu,
			// ending as their sum: records with 2, 0 and 1 leave 3. The total is then stored in
			// GlobalVar, and close repeats the same sum.
			CommonComponent.getUIPanel().gridMenu.getActMain()
					.setLingQuCont(0);
			for (int i = 0; i < compMainData.size(); i++) {
				addActivityData((ActivityMainData) compMainData.get(i));
				CommonComponent.getUIPanel().gridMenu.getActMain()
						.setLingQuCont(
								CommonComponent.getUIPanel().gridMenu
										.getActMain().getLingQuCont()
										+ FrmActivity
												.getCompMainData().get(i)
												.getLingQu());
				// A record whose type is outside 1 to 6 matches no case and appears only under the
				// all tab.
				switch (compMainData.get(i).getActivityType()) {
				case 1:
					newSreverData.add(compMainData.get(i));
					break;
				case 2:
					holidayData.add(compMainData.get(i));
					break;
				case 3:
					everydayData.add(compMainData.get(i));
					break;
				case 4:
					specialData.add(compMainData.get(i));
					break;
				case 5:
					serialNumData.add(compMainData.get(i));
					break;
				case 6:
					weekData.add(compMainData.get(i));
					break;
				}
			}
			GlobalVar.setGlobalValue("ActivityMainItem_LingQuCont",
					CommonComponent.getUIPanel().gridMenu.getActMain()
							.getLingQuCont());
			
			// The first record picks the first view: type 5 switches to the code-entry widgets via
			// refreshFrmState(6), any other type only fills the detail widgets.
			if (compMainData.get(0).getActivityType() == 5) {
				refreshFrmState(6);
				refreshSerialNumData((ActivityMainData) compMainData.get(0));
			} else {
				refreshAllActData((ActivityMainData) compMainData.get(0));
			}
		}
	}

	/**
	 * 初始化面板
	 */
	public void initFrm() {
		// Builds the strip and arrows, wires the form's fixed widgets, then fills data and pushes
		// con. initActData needs composite to exist because addActivityData adds panels to it, and
		// the strip joins comp only after it has its children.
		Composite comp = con.getContainer();

		// 初始化活动面板
		composite = new ScrollActivityComposite();
		composite.setScaled(true);
		// The strip starts 15 scaled pixels from the left and 200 down, is 30 scaled pixels
		// narrower than the form and 5 taller; STYLE_HIDE_OUTSIDE hides panels scrolled beyond its
		// bounds.
		composite.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(15),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(200),
				comp.getWidth()-ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),comp.getHeight()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(5)));
		composite.setStyle(Widget.STYLE_HIDE_OUTSIDE);
		// 初始化活动面板左右按钮
		leftButton = new Button("FrmActivity_left", "");
		leftButton.setbackgroudImage("arrow1");
		leftButton.setScaled(true);
		// Both arrows are 38 by 60 scaled pixels at height 265 scaled; the left one sits at x -10
		// (unscaled), the right one 28 scaled pixels inside the form's right edge.
		leftButton.setBound(new Rectangle(-10, ResolutionHelper.sharedResolutionHelper().toScaledPixel(265),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(38), ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));
		rightButton =new Button("FrmActivity_right", "");
		rightButton.setbackgroudImage("arrow");
		rightButton.setScaled(true);
		rightButton.setBound(new Rectangle(comp.getWidth()-ResolutionHelper.sharedResolutionHelper().toScaledPixel(28),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(265), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(38), ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));
		// On each event 13 the arrows follow the strip's flags: a set bolLeftOver or bolRightOver
		// greys and disables that arrow, a cleared one restores its image and enables it.
		composite.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {				
				if (e.event == 13) {
					if(composite.isBolLeftOver()){
						leftButton.addStyleFlag(Widget.STYLE_GRAY);
						leftButton.setEnabled(false);
					}else{
						leftButton.setbackgroudImage("arrow1");
						leftButton.setEnabled(true);
					}
					if(composite.isBolRightOver()){
						rightButton.addStyleFlag(Widget.STYLE_GRAY);
						rightButton.setEnabled(false);
					}else{
						rightButton.setbackgroudImage("arrow");
						rightButton.setEnabled(true);
					}
				}
				return false;
			}
		});
		// 初始化页签面板
		yeQian = (TabPanel) con.findWidget("yeQian");
		
		//初始化其他面板
		this.s9 = new Scale9Image("gameitempanel", -1, -1);
		// The image is sized from btnBk0 first, so the background matches that widget's current
		// bounds.
		this.s9.setWidthAndHeight(con.findWidget("btnBk0").getWidth(), con.findWidget("btnBk0").getHeight());
		con.findWidget("btnBk0").setbackgroudImage(this.s9.getImage());

		// 初始化参加按钮
		con.findWidget("btnJoin").setbackgroudImage("canjiaactivity");
		// The join button starts grey and hidden; refreshFrmState and refreshAllActData make it
		// visible once a non-code activity is chosen.
		con.findWidget("btnJoin").addStyleFlag(Widget.STYLE_GRAY);
		con.findWidget("btnJoin").setVisible(false);
		// 初始化文字框图片
		con.findWidget("btnTitleText").setbackgroudImage("activity_title");
		// 初始化活动日程时间
		con.findWidget("colorTextActivityTime").setFont(Font.getFont(0, 0, 18));
		// 初始化活动日程内容
		con.findWidget("colorTextActivityIntro").setStyle(
				Widget.STYLE_ANCHOR_TOP);

		// On event 13 the event parameter carries a Graphics, which is used to fill the whole
		// bounds of lablebk1 with one fixed color.
		con.findWidget("lablebk1").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;
					g.setColor(7617555);
					g.fillRect(con.findWidget("lablebk1").getX(),
							con.findWidget("lablebk1").getY(),
							con.findWidget("lablebk1").getWidth(),
							con.findWidget("lablebk1").getHeight());
				}
				return false;
			}
		});

		// 兑换码输入框
		((TextField) con.findWidget("serialNumInput"))
				.setEnglishSoftKeyboard(true);
		// The input, parse button and exchange button all start hidden and disabled; only
		// refreshFrmState(6) makes the code-entry group usable.
		con.findWidget("serialNumInput").setVisible(false);
		con.findWidget("serialNumInput").setEnabled(false);
		con.findWidget("serialNumInput").setName(Utilities.getLocalizeString(R.string.FrmActivity_QingShuRu));
		// 礼包解析按钮
		con.findWidget("serialNumParse").setbackgroudImage("jihuoma_parse");
		con.findWidget("serialNumParse").setVisible(false);
		con.findWidget("serialNumParse").setEnabled(false);

		// On event 3 a non-empty clipboard text becomes the title of serialNumInput, where the
		// exchange handler reads the code; an empty clipboard leaves the input untouched and only
		// resets pasteContext. Events 32768 and 32769 swap between the pressed and normal images.
		con.findWidget("serialNumParse").addEventHandler(new EventHandler() {// 礼包解析按钮
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3:
							if (!Utilities.paste(LoongActivity.instance).equals(
									"")) {
								pasteContext = Utilities
										.paste(LoongActivity.instance);
								((TextField) con.findWidget("serialNumInput"))
										.setTitle(pasteContext);
							} else {
								pasteContext = "";
							}
							break;
						case 32768:
							con.findWidget("serialNumParse").setbackgroudImage(
									"jihuoma_parse_p");
							break;
						case 32769:
							con.findWidget("serialNumParse").setbackgroudImage(
									"jihuoma_parse");
							break;
						}
						return false;
					}
				});
		// 兑换码兑换按钮
		con.findWidget("serialNumGetPrize").setbackgroudImage("jihuoma_prize");
		con.findWidget("serialNumGetPrize").setVisible(false);
		con.findWidget("serialNumGetPrize").setEnabled(false);

		// An empty input opens an OK-only dialogue. Otherwise, and only if some type 5 record
		// exists, a waiting message opens and request (124, 9) carries activityID and the typed
		// code; activityID is whatever the last selection stored, and a success reply of subtype
		// 16 clears the waiting message.
		con.findWidget("serialNumGetPrize").addEventHandler(new EventHandler() {// 兑换码兑换按钮
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3:
							if (((TextField) con.findWidget("serialNumInput")).getTitle().equals("")) {
								MessageDialogue md = new MessageDialogue("pastenull",
										Utilities.getLocalizeString(R.string.FrmActivity_ZhengQue),
										true,
										MessageDialogue.MSG_BUTTON_OK, null);
								md.adjustPosition();
								md.open();
							} else {
								if (serialNumData.size() > 0) {
									MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
									Utilities.sendRequest(
											(byte) 124,
											(byte) 9,
											activityID,((TextField) con.findWidget("serialNumInput")).getTitle());
								}
							}
							break;
						case 32768:
							con.findWidget("serialNumGetPrize")
									.setbackgroudImage("jihuoma_prize_p");
							break;
						case 32769:
							con.findWidget("serialNumGetPrize")
									.setbackgroudImage("jihuoma_prize");
							break;
						}
						return false;
					}
				});

		// Handlers go in before initActData shows the first record, and refresh runs after it so
		// the content provider counts tabs from the filled lists.
		btnJoin();
		initClose();
		setYeQianListeners();
		initActData();
		refresh();
		comp.addChild(composite);
		comp.addChild(leftButton);
		comp.addChild(rightButton);
		CommonComponent.getUIPanel().pushUI(con);
		// With four or more panels only the left end is reported as reached, so only the right
		// arrow stays enabled at the next event 13; with fewer both ends count as reached and both
		// arrows are disabled.
		if (composite != null) {
			if (composite.getChildren().size() >= 4) {
				composite.setBolLeftOver(true);
				composite.setBolRightOver(false);
			} else {
				composite.setBolLeftOver(true);
				composite.setBolRightOver(true);
			}
		}
	}

	/**
	 * On event 3 a waiting message opens and a request carries activityID: id 63 uses request (96,
	 * 1), every other id uses (124, 2). For the latter, an activitySoleState of 1 to 5 is handed
	 * to FrmRankingList with activityContext; any other value resets those to 0 and an empty
	 * string.
	 */
	public void btnJoin() {// 参加活动按钮
		con.findWidget("btnJoin").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:// 参加活动按钮点击事件
					if (activityID == 63) {
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmActivity_go), null);
						Utilities.sendRequest(
								(byte) 96,
								(byte) 1,
								activityID);
					} else {
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmActivity_go), null);
						Utilities.sendRequest(
								(byte) 124,
								(byte) 2,
								activityID);
						if (activitySoleState > 0 && activitySoleState < 6) {
							FrmRankingList.activitySelect = activitySoleState;
							FrmRankingList.activityContext = activityContext;
						} else {
							FrmRankingList.activitySelect = 0;
							FrmRankingList.activityContext = "";
						}
					}
					break;
				// Events 32768 and 32769 only swap the button between its canjiaactivityx and
				// canjiaactivity images.
				case 32768:// 参加活动按钮变灰
					if (con != null) {
						con.findWidget("btnJoin").setbackgroudImage(
								"canjiaactivityx");
					}
					break;
				case 32769:// 参加活动按钮亮起
					if (con != null) {
						con.findWidget("btnJoin").setbackgroudImage(
								"canjiaactivity");
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Event 3 closes the whole panel through close; the two other events swap the pressed and
	 * normal images.
	 */
	private void initClose() {// 初始化关闭按钮
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					FrmActivity.this.close();
					break;
				case 32768:
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage(
								"cha_anxia");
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
	 * Runs before a tab switch so the strip and the highlight scan see only the new tab's records;
	 * while activitySelecState is empty the time label painter shows an empty title.
	 */
	private void changeClearShowData() {
		composite.removeAllChildren();
		activitySelecState.clear();
		con.findWidget("colorTextActivityIntro").setTitle("");
		con.findWidget("colorTextActivityContent").setTitle("");
		con.findWidget("colorTextActivityName").setTitle("");
		con.findWidget("colorTextActivityPlan").setTitle("");
		con.findWidget("colorTextActivitying").setTitle("");
		con.findWidget("btnJoin").setVisible(false);
	}

	/**
	 * Events 8 and 9 carry the raw tab position in eventX; it is mapped to a category index first
	 * because empty categories have no tab and shift later positions. The view is switched, the
	 * category's records become panels and its first record is shown.
	 */
	public void setYeQianListeners() {// 页签
		yeQian.addEventHandler(new EventHandler() {// 监听页签选中事件
					public boolean handleEvent(Event e) {
						if (e.event == 8
								|| e.event == 9) {
							int sel = e.param.eventX;
							changeClearShowData();
							sel = recalculate(sel);
							selectTabIndex = sel;
							refreshFrmState(sel);
							// In the all tab the first record chooses between code-entry and
							// detail views, as initActData does.
							if (sel == 0) {// 全部活动
								for (int i = 0; i < compMainData.size(); i++) {
									addActivityData((ActivityMainData) compMainData
											.get(i));

								}
								if (compMainData.size() > 0) {
									if (compMainData.get(0).getActivityType() == 5) {
										refreshFrmState(6);
										refreshSerialNumData((ActivityMainData) compMainData
												.get(0));
									} else {
										refreshAllActData((ActivityMainData) compMainData
												.get(0));
									}
								}
							} else if (sel == 1) {// 周常活动
								for (int i = 0; i < weekData.size(); i++) {
									addActivityData((ActivityMainData) weekData
											.get(i));

								}
								if (weekData.size() > 0) {
									refreshAllActData((ActivityMainData) weekData
											.get(0));
								}
							} else if (sel == 2) {// 新服活动
								for (int i = 0; i < newSreverData.size(); i++) {
									addActivityData((ActivityMainData) newSreverData
											.get(i));

								}
								if (newSreverData.size() > 0) {
									refreshAllActData((ActivityMainData) newSreverData
											.get(0));
								}
							} else if (sel == 3) {// 节日活动
								for (int i = 0; i < holidayData.size(); i++) {
									addActivityData((ActivityMainData) holidayData
											.get(i));

								}
								if (holidayData.size() > 0) {
									refreshAllActData((ActivityMainData) holidayData
											.get(0));
								}
							} else if (sel == 4) {// 每日活动
								for (int i = 0; i < everydayData.size(); i++) {
									addActivityData((ActivityMainData) everydayData
											.get(i));

								}
								if (everydayData.size() > 0) {
									refreshAllActData((ActivityMainData) everydayData
											.get(0));
								}
							} else if (sel == 5) {// 特殊活动
								for (int i = 0; i < specialData.size(); i++) {
									addActivityData((ActivityMainData) specialData
											.get(i));

								}
								if (specialData.size() > 0) {
									refreshAllActData((ActivityMainData) specialData
											.get(0));
								}
							} else if (sel == 6) {// 兑换码
								for (int i = 0; i < serialNumData.size(); i++) {
									addActivityData((ActivityMainData) serialNumData
											.get(i));
								}
								if (serialNumData.size() > 0) {
									refreshSerialNumData((ActivityMainData) serialNumData
											.get(0));
								}
							}
							// The arrow flags are reset for the new panel count with the same
							// four-panel rule as initFrm.
							if (composite.getChildren().size() >= 4) {
								composite.setBolLeftOver(true);
								composite.setBolRightOver(false);
							} else {
								composite.setBolLeftOver(true);
								composite.setBolRightOver(true);
							}
							refresh();
						}

						return false;
					}
				});

		// Only titles, the first subtitle, the column count and the 160 image width are supplied;
		// the other getters return null, -1 or an empty string.
		yeQian.setContentProvider(new ContentProvider() {// 设置页签UI显示内容

					public String getValue(int column) {
						return null;
					}

					public int getTitleColor(int column) {
						return -1;
					}

					// Each column goes through recalculate, so title k names the same category
					// that the listener opens for that column.
					public String getTitle(int column) {

						int i = recalculate(column);
						return strYeQianNameStrings[i];

					}

					public String getSubTitle2(int column) {

						return "";
					}

					// An empty category shows FrmActivity_not as its subtitle; the code column
					// always shows FrmActivity_selNumtitle1.
					public String getSubTitle1(int column) {
						switch (recalculate(column)) {
						case 0:
							if (compMainData.size() == 0) {
								return Utilities.getLocalizeString(R.string.FrmActivity_not);
							}
							break;
						case 1:
							if (weekData.size() == 0) {
								return Utilities.getLocalizeString(R.string.FrmActivity_not);
							}
							break;
						case 2:
							if (newSreverData.size() == 0) {
								return Utilities.getLocalizeString(R.string.FrmActivity_not);
							}
							break;
						case 3:
							if (holidayData.size() == 0) {
								return Utilities.getLocalizeString(R.string.FrmActivity_not);
							}
							break;
						case 4:
							if (everydayData.size() == 0) {
								return Utilities.getLocalizeString(R.string.FrmActivity_not);
							}
							break;
						case 5:
							if (specialData.size() == 0) {
								return Utilities.getLocalizeString(R.string.FrmActivity_not);
							}
							break;
						case 6:
							return Utilities.getLocalizeString(R.string.FrmActivity_selNumtitle1);
						}

						return "";
					}

					public Object[] getRankImage(int column) {
						return null;
					}

					public String getPlayerName(int column) {
						return null;
					}

					public String getPlayerLevel(int column) {
						return null;
					}

					public int getImageColumnWidth() {
						return 160;
					}

					public ImageSet getImage(int column) {
						return null;
					}

					public Object[] getFrontImage(int column) {
						return null;
					}

					public Object getDataObject(int column) {
						return null;
					}

					// Column count equals the number of non-empty lists, so it changes whenever
					// the lists do and refresh is called.
					public int getColumnCount() {
						return getYeQianMaxCont();
					}
				});

	}

	// 将页签位置换算为活动类型下标，跳过没有活动的类型
	private int recalculate(int cont) {
		// Position 0 is always the all category. For other positions each list from weekData to
		// specialData is tested in order: an empty one raises the index by one, a filled one stops
		// the scan once the index equals its number. With weekData empty and newSreverData filled,
		// position 1 becomes 2 and stops there. With weekData and holidayData filled but
		// newSreverData empty, position 2 passes the week test, becomes 3 and stops at the holiday
		// test.
		switch (cont) {// 0为全部活动
		case 0:
			break;
		default:
			if (weekData.size() == 0) {
				cont++;
			} else if (cont == 1) {
				break;
			}
			if (newSreverData.size() == 0) {
				cont++;
			} else if (cont == 2) {
				break;
			}
			if (holidayData.size() == 0) {
				cont++;
			} else if (cont == 3) {
				break;
			}

			if (everydayData.size() == 0) {
				cont++;
			} else if (cont == 4) {
				break;
			}
			if (specialData.size() == 0) {
				cont++;
			} else if (cont == 5) {
				break;
			}

			// An empty serialNumData raises the index once more before returning.
			if (serialNumData.size() == 0) {
				cont++;
			}
			break;
		}
		return cont;
	}

	/**
	 * Starts from the seven titles and drops one per empty list, compMainData included. Records
	 * only of types 1 and 3 leave compMainData, newSreverData and everydayData filled, giving 7 -
	 * 4 = 3 tabs; no records at all gives 0.
	 */
	private int getYeQianMaxCont() {// 获取页签数量
		int maxSelect = strYeQianNameStrings.length;
		if (compMainData.size() == 0) {
			maxSelect--;
		}
		if (weekData.size() == 0) {
			maxSelect--;
		}
		if (newSreverData.size() == 0) {
			maxSelect--;
		}
		if (holidayData.size() == 0) {
			maxSelect--;
		}
		if (everydayData.size() == 0) {
			maxSelect--;
		}
		if (specialData.size() == 0) {
			maxSelect--;
		}
		if (serialNumData.size() == 0) {
			maxSelect--;
		}

		return maxSelect;
	}

	/**
	 * 刷新页面
	 */
	public void refresh() {
		// yeQian re-reads its content provider, so tab count and titles follow the current lists.
		yeQian.refresh();
		composite.refresh();
	}

	/**
	 * Index 6 shows and enables every code-entry widget and hides the detail texts and btnJoin;
	 * any other index does the reverse, and shows and enables btnJoin only when that category's
	 * list is non-empty.
	 */
	private void refreshFrmState(int index) {// 根据页签位置刷新面板
		if (index == 6) {// 兑换码界面
			con.findWidget("serialNumTitle").setVisible(true);
			con.findWidget("serialNumTip").setVisible(true);
			con.findWidget("serialNumXianxia").setVisible(true);
			con.findWidget("serialNumParse").setVisible(true);
			con.findWidget("serialNumParse").setEnabled(true);
			con.findWidget("serialNumGetPrize").setVisible(true);
			con.findWidget("serialNumGetPrize").setEnabled(true);
			con.findWidget("serialNumInput").setVisible(true);
			con.findWidget("serialNumInput").setEnabled(true);

			con.findWidget("colorTextActivityIntro").setVisible(false);
			con.findWidget("colorTextActivityContent").setVisible(false);
			con.findWidget("colorTextActivityName").setVisible(false);
			con.findWidget("colorTextActivityPlan").setVisible(false);
			con.findWidget("colorTextActivitying").setVisible(false);
			con.findWidget("colorTextActivityTime").setVisible(false);
			con.findWidget("btnJoin").setVisible(false);
			con.findWidget("btnJoin").setEnabled(false);

		} else {
			con.findWidget("colorTextActivityIntro").setVisible(true);
			con.findWidget("colorTextActivityContent").setVisible(true);
			con.findWidget("colorTextActivityName").setVisible(true);
			con.findWidget("colorTextActivityPlan").setVisible(true);
			con.findWidget("colorTextActivitying").setVisible(true);
			con.findWidget("colorTextActivityTime").setVisible(true);

			switch (index) {
			case 0:// 全部
				if (compMainData.size() > 0) {
					con.findWidget("btnJoin").setVisible(true);
					con.findWidget("btnJoin").setEnabled(true);
				}
				break;
			case 1:// 周常活动
				if (weekData.size() > 0) {
					con.findWidget("btnJoin").setVisible(true);
					con.findWidget("btnJoin").setEnabled(true);
				}
				break;
			case 2:// 新服活动
				if (newSreverData.size() > 0) {
					con.findWidget("btnJoin").setVisible(true);
					con.findWidget("btnJoin").setEnabled(true);
				}
				break;
			case 3:// 节日活动
				if (holidayData.size() > 0) {
					con.findWidget("btnJoin").setVisible(true);
					con.findWidget("btnJoin").setEnabled(true);
				}
				break;
			case 4:// 每日活动
				if (everydayData.size() > 0) {
					con.findWidget("btnJoin").setVisible(true);
					con.findWidget("btnJoin").setEnabled(true);
				}
				break;
			case 5:// 特殊活动
				if (specialData.size() > 0) {
					con.findWidget("btnJoin").setVisible(true);
					con.findWidget("btnJoin").setEnabled(true);
				}
				break;
			}
			con.findWidget("serialNumTitle").setVisible(false);
			con.findWidget("serialNumTip").setVisible(false);
			con.findWidget("serialNumXianxia").setVisible(false);
			con.findWidget("serialNumParse").setVisible(false);
			con.findWidget("serialNumParse").setEnabled(false);
			con.findWidget("serialNumGetPrize").setVisible(false);
			con.findWidget("serialNumGetPrize").setEnabled(false);
			con.findWidget("serialNumInput").setVisible(false);
			con.findWidget("serialNumInput").setEnabled(false);

		}
	}

	/**
	 * Sets activityID for the exchange request and highlights the chosen panel: the state button
	 * whose id is "btnstate_" plus the record's id gets activity_press, every other alpha0.
	 * activitySoleState, activityContext and time keep their earlier values.
	 */
	private void refreshSerialNumData(ActivityMainData data) {// 刷新兑换码界面
		con.findWidget("serialNumTitle").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_LiBao));
		con.findWidget("serialNumTitle").setFont(Font.getFont(0, 0, 30));
		con.findWidget("serialNumTitle").setFtColor(0x00FFFF00);
		con.findWidget("serialNumTip").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_ZhanTie));
		con.findWidget("serialNumXianxia").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_GuanZhu));
		activityID = data.getId();

		for (int i = 0; i < activitySelecState.size(); i++) {
			Button btn = (Button) activitySelecState.elementAt(i);
			if (btn.getId().equals("btnstate_" + data.getId())) {
				btn.setbackgroudImage("activity_press");
			} else {
				btn.setbackgroudImage("alpha0");
			}
		}

	}
	/**
	 * Stores the record's id, sole identifier and content, and the remaining time: end time minus
	 * the current server time, estimated as the record's server time plus the milliseconds elapsed
	 * since CommonData.startGameTime.
	 */
	private void refreshAllActData(ActivityMainData data) {// 刷新日程时间
		activityID = data.getId();
		activitySoleState = data.getActivitySoleIdentify();
		activityContext = data.getActivityContent();

		time = data.getEndTime() - (data.getServerTime() + System.currentTimeMillis() - CommonData.startGameTime);
		con.findWidget("colorTextActivityIntro").setTitle(data.getActivityContent());
		con.findWidget("colorTextActivityContent").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_JiangLiTxt)+" "+data.getPrizeContent());
		con.findWidget("colorTextActivityName").setFont(Font.getFont(0, 0, 30));

		con.findWidget("colorTextActivityName").setTitle(
				"<cffff00>" + data.getActivityName() + "</c>");
		con.findWidget("colorTextActivityPlan").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_plan)+" "+data.getProccessContent());
		con.findWidget("colorTextActivitying").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_txt));
		con.findWidget("btnJoin").setVisible(true);
		// Join is enabled only when getActivityState and getIsFunctionOpen are both 1, and then
		// the progress line is hidden; otherwise the button stays visible but disabled with the
		// progress line shown.
		if (data.getActivityState() == 1 && data.getIsFunctionOpen() == 1) {
			con.findWidget("btnJoin").setEnabled(true);
			con.findWidget("colorTextActivityPlan").setVisible(false);
		} else {
			con.findWidget("btnJoin").setEnabled(false);
			con.findWidget("colorTextActivityPlan").setVisible(true);
		}

		for (int i = 0; i < activitySelecState.size(); i++) {
			Button btn = (Button) activitySelecState.elementAt(i);
			if (btn.getId().equals("btnstate_" + data.getId())) {
				btn.setbackgroudImage("activity_press");
			} else {
				btn.setbackgroudImage("alpha0");
			}
		}

		// On each event 13 the seconds left are split: for time 90,000,000, s is 90,000, minutes
		// are 1,500 % 60 = 0, hours 25 % 24 = 1, days 25 / 24 = 1. time drops by 1000 whenever the
		// wall-clock second differs from ss, and never below 0; 360 days or more shows
		// FrmActivityLogin_YongJiu instead of a count.
		con.findWidget("colorTextActivityTime").addEventHandler(
				new EventHandler() {
					public boolean handleEvent(Event e) {// 活动时间
						if (e.event == 13) {
							long s = time / 1000;
							long Min = (s / 60) % 60;
							long Hour = (((s / 60) / 60) % 24);
							long day = (((s / 60) / 60) / 24);
							int second = Calendar.getInstance().get(
									Calendar.SECOND);
							if (ss != second) {
								time -= 1000;
								ss = second;
								sCont += 1;
								System.out.println(second);
							}
							if (time < 0) {
								time = 0;
							}
							if (activitySelecState.size() > 0) {
								if (day>=360) {
									con.findWidget("colorTextActivityTime").setTitle
									("<cff0000>"+ Utilities.getLocalizeString(R.string.FrmActivityLogin_time) +	Utilities.getLocalizeString(R.string.FrmActivityLogin_YongJiu) +"</c>");
								} else {
									con.findWidget("colorTextActivityTime")
									.setTitle("<cff0000>"+ Utilities.getLocalizeString(R.string.FrmActivityLogin_time) +
											day	+ Utilities.getLocalizeString(R.string.Utilities_day) + Hour	+ Utilities.getLocalizeString(R.string.Utilities_hours)
											+ Min + Utilities.getLocalizeString(R.string.Utilities_min) + "</c>");
								}
							} else {
								con.findWidget("colorTextActivityTime")
										.setTitle("");
							}
							return true;
						}
						return false;
					}
				});

	}

	/**
	 * Recomputes the getActMain total from compMainData as initActData does, then stops receiving
	 * segments, closes con and drops instance and composite. compMainData is kept while the
	 * per-type lists are emptied, so the next construction rebuilds them from it.
	 */
	public void close() {
		if(compMainData.size() > 0){
			CommonComponent.getUIPanel().gridMenu.getActMain()
			.setLingQuCont(0);
			for (int i = 0; i < compMainData.size(); i++) {
			CommonComponent.getUIPanel().gridMenu.getActMain()
			.setLingQuCont( CommonComponent.getUIPanel().gridMenu.getActMain().getLingQuCont()+FrmActivity.getCompMainData().get(i).getLingQu());
			}
			GlobalVar.setGlobalValue("ActivityMainItem_LingQuCont",
			CommonComponent.getUIPanel().gridMenu.getActMain().getLingQuCont());
		}
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;

		composite = null;
		newSreverData.clear();
		holidayData.clear();
		everydayData.clear();
		specialData.clear();
		serialNumData.clear();
		weekData.clear();
	}

	/**
	 * Only main type 124 is handled, and false is returned in every case. Subtypes 3 and 8 load
	 * prize info into a new ActivityJoinData (loadPrizeInfo or loadPrizeInfoExchange), open its
	 * UI, close this panel and clear dialogues. Subtype 16 reads one result byte; result 1
	 * replaces the waiting message with a dialogue whose OK button closes the panel.
	 */
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 124) {
			switch (segment.subType) {

			case 3: {
				ActivityJoinData data = new ActivityJoinData();
				data.loadPrizeInfo(segment);
				data.openUIClass();
				FrmActivity.this.close();// 关闭活动
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
			case 8: {
				ActivityJoinData data = new ActivityJoinData();
				data.loadPrizeInfoExchange(segment);
				data.openUIClass();
				FrmActivity.this.close();// 关闭活动
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
			case 16: {// 激活兑换码
				byte result = segment.readByte();
				if (result == 1) {// 兑换码无误
					CommonComponent.getUIPanel().clearMessageDialogue();
					MessageDialogue md = new MessageDialogue("chenggong", Utilities.getLocalizeString(R.string.FrmActivity_GongXi),
							true,
							MessageDialogue.MSG_BUTTON_OK, null);
					md.setButtonHandler(new MsgButtonHandler() {
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								FrmActivity.this.close();// 关闭活动
							}
						}
					});
					md.adjustPosition();
					md.open();
				}
				break;
			}
			}
		}
		return false;
	}

	/**
	 * computeSize runs after every add so the strip's measured extent includes the new panel.
	 */
	public void addActivityData(final ActivityMainData data) {
		Composite comp = createActivityPanel(data);
		composite.addChild(comp);
		composite.computeSize();
	}

	/**
	 * Each panel is 165 by 170 with no background or border. The record's image button and a
	 * transparent state button are stacked on the same rectangle with identical click handlers,
	 * and only the state button is kept in activitySelecState for highlighting. Child rectangles
	 * here are unscaled numbers.
	 */
	private Composite createActivityPanel(final ActivityMainData data) {
		Composite comp = new Composite();

		comp.setId("compActivity_" + data.getId());
		comp.setBound(new Rectangle(0, 0, 165, 170));
		comp.removeStyleFlag(Widget.STYLE_BACKGROUND);
		comp.removeStyleFlag(Widget.STYLE_BORDER);

		// 创建活动容器内部控件

		Button activityImg = new Button("activity_" + data.getId(), "");
		activityImg.setbackgroudImage(data.getActivityImg());// 活动图片
		activityImg.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// A type 5 record opens the code view, any other the detail view; refreshFrmState
				// is called only when selectTabIndex is 0, since only the all tab mixes both
				// kinds.
				if (e.event == 3) {
					if (data.getActivityType() == 5) {
						if (selectTabIndex == 0) {
							refreshFrmState(6);
						}
						refreshSerialNumData(data);
					} else {
						if (selectTabIndex == 0) {
							refreshFrmState(0);
						}
						refreshAllActData(data);
					}
					return true;
				}
				return false;
			}
		});

		Button activityImgState = new Button("btnstate_" + data.getId(), "");
		activityImgState.setbackgroudImage("alpha0");
		activityImgState.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					if (data.getActivityType() == 5) {
						if (selectTabIndex == 0) {
							refreshFrmState(6);
						}
						refreshSerialNumData(data);
					} else {
						if (selectTabIndex == 0) {
							refreshFrmState(0);
						}
						refreshAllActData(data);
					}
					return true;
				}
				return false;
			}
		});
		activitySelecState.addElement(activityImgState);
		ColorLabel lblName = new ColorLabel(data.getActivityName());
		lblName.setId("compName" + data.getId());
		lblName.setBgColor(0);
		lblName.setFtColor(0x00FFFF00);
		lblName.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM | Widget.STYLE_HCENTER
				| Widget.STYLE_IGNORE_EVENT);

		// The switch sets an image only for types 1 to 4, and the badge is attached only if the
		// button then reports a non-null background.
		Button btnType = new Button("activity_type" + data.getActivityType(),
				"");
		btnType.setId("compType" + data.getActivityType());

		switch (data.getActivityType()) {
		case 1:// 新服活动
			btnType.setbackgroudImage(ImageManager.getImage("activitytype_xinfu"));
			break;
		case 2:// 节日活动
			btnType.setbackgroudImage(ImageManager.getImage("activitype_jieri"));
			break;
		case 3:// 每日活动
			btnType.setbackgroudImage(ImageManager.getImage("activitype_meiri"));
			break;
		case 4:// 特殊活动
			btnType.setbackgroudImage(ImageManager
					.getImage("activitype_teshu"));
			break;
		}
		btnType.addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);

		Button btnCont = new Button("tip_number_bg" + data.getActivityType(),
				"");
		btnCont.setId("btnCont" + data.getActivityType());
		btnCont.setbackgroudImage(ImageManager.getImage("tip_number_bg"));
		btnCont.addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);

		ColorLabel lblCont = new ColorLabel(data.getLingQu() + "");
		lblCont.setId("lblCont" + data.getId());
		lblCont.setBgColor(0);
		lblCont.setFtColor(0x00FFFFFF);
		lblCont.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM | Widget.STYLE_HCENTER
				| Widget.STYLE_IGNORE_EVENT);

		comp.addChild(activityImg, new Rectangle(0, 5, 165, 170));
		comp.addChild(activityImgState, new Rectangle(0, 5, 165, 170));
		comp.addChild(lblName, new Rectangle(0, 115, 170, 50));
		if(btnType.getBackgroudImage() != null){
			comp.addChild(btnType, new Rectangle(100, 13, 60, 33));
		}
		// The count badge and its number are attached only when getLingQu is 1 or more.
		if(data.getLingQu()>=1){
			comp.addChild(btnCont, new Rectangle(-7, 4, 60, 33));
			comp.addChild(lblCont, new Rectangle(-3, -2, 60, 33));
		}

		return comp;
	}

	/**
	 * Appends with no duplicate check; records added while a panel is open reach its strip only on
	 * the next construction, since initActData fills the category lists.
	 */
	public static void addMainActivity(ActivityMainData data) {
		compMainData.add(data);
	}

	/**
	 * Linear scan returning the first record with that id, or null when none matches.
	 */
	public static ActivityMainData findActivity(int id) {
		for (ActivityMainData data : compMainData) {
			if (data.getId() == id) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Unlike close, empties compMainData as well; the size checks only skip lists already empty.
	 */
	public static void clearAllActDatas() {// 清空活动数据
		if (compMainData.size() > 0) {
			compMainData.clear();
		}

		if (weekData.size() > 0) {
			weekData.clear();
		}

		if (specialData.size() > 0) {
			specialData.clear();
		}

		if (everydayData.size() > 0) {
			everydayData.clear();
		}

		if (holidayData.size() > 0) {
			holidayData.clear();
		}

		if (newSreverData.size() > 0) {
			newSreverData.clear();
		}
		if (serialNumData.size() > 0) {
			serialNumData.clear();
		}
	}

	/**
	 * Returns the static list itself, so changes made by callers show up in every later tab build
	 * and LingQu sum.
	 */
	public static List<ActivityMainData> getCompMainData() {
		return compMainData;
	}

}

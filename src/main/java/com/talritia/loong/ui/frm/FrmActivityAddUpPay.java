/*
 * Shows a paged panel of cumulative top-up reward tiers, four tiers per page, with a countdown and
 * a page counter. Each tier has a reward grid, threshold texts and a claim button. Construction
 * loads the form and calls initFrm, which copies tier data, claim states and reward lists out of
 * ActivityJoinData, wires the widget handlers and pushes the container. The paging buttons change
 * currentConst and call refresh, which redraws buttons, texts and grids from the page slice that
 * starts at (currentConst-1)*4. A claim tap sends a type 124/4 request and records the tier in
 * lingJiangLocation; handleSegment applies the 124/5 reply to that tier and reports the result,
 * and close unregisters the handler and clears the shared activity data.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityJoinData;
import com.talritia.loong.ui.frm.data.PrizeItemData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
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
 * Implements IMessageHandler so that CommonProcessor passes network segments to handleSegment
 * while the panel is registered; the static instance points at the open panel until close.
 */
public class FrmActivityAddUpPay implements IMessageHandler{

	public static FrmActivityAddUpPay instance;
	private Button[] btnGet;
	private Scale9Image s9;
	private UIContainer con = null;
	private String activityNameString;
	/**
	 * One reward list per tier, in the order of getAccumulativeTopUpData; each list holds the
	 * tier's GameItem, Fate and CompanionData objects, appended in that order.
	 */
	private ArrayList<ArrayList> jiangLiVector = new ArrayList<ArrayList>();
	private String[] colorTextStrings;
	private String[] colorTextDownStrings;
	private String[] colorTextTwoStrings;
	private String[] colorTextTwoDownStrings;
	/**
	 * Text widgets for the four tier slots on a page, found by the name suffixes 0 to 3.
	 */
	private Widget[] colorTextWidget = new Widget[4];
	private Widget[] colorTextDownWidget = new Widget[4];
	/**
	 * One-based current page; the tiers shown are global indexes (currentConst-1)*4 up to three
	 * beyond that.
	 */
	private int currentConst = 1;
	/**
	 * Computed only in initFrm, so a tier count change in handleSegment does not update it.
	 */
	private int maxConst = 1;//总页数
	private Button btnLeft;
	private Button btnRight;
	private Widget inputWidget;
	private int curPageRefresh = 0;
	/**
	 * Claim state per tier, from getGetPrizeState; refresh4Button gives 0, -1, 2 and 1 distinct
	 * button looks, and state 1 also makes a claim ask for confirmation.
	 */
	private int getInt[];
	/**
	 * Markup prefix for the tier texts; every title built with it is closed with </c>.
	 */
	private String textColor = "<cffff00>";
	/**
	 * Remaining activity time in milliseconds, copied from FrmActivity.time when the panel is
	 * built and counted down by the time widget's event handler.
	 */
	private long time = FrmActivity.time;
	private int sCont;
	/**
	 * Last clock second seen by the countdown; it starts at 0, so the first draw in any other
	 * second takes 1000 ms off at once.
	 */
	private int ss;
	/**
	 * Global tier index of the last claim tap; the 124/5 reply writes its new state here, so a
	 * second tap before the reply arrives redirects that reply.
	 */
	private int lingJiangLocation = 0;
	/**
	 * Four grid panels; lists[i] holds a clone of the tier list now shown in slot i, and the grid
	 * providers read it on every query.
	 */
	private GridPanel[] gpl = new GridPanel[4];
	private List[] lists = new ArrayList[4];

	/**
	 * Sets instance before anything else. initFrm needs con, and the handler is registered only
	 * after the widgets are wired and the container is pushed.
	 */
	public FrmActivityAddUpPay() {
		instance = this;
		byte[] framData = CommonComponent.getUIPanel().loadForm(
				"frmActivityAddUpPay");
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
		initFrm();
		CommonProcessor.registerMessageHandler(this);
	}
	/**初始化界面*/
	public void initFrm(){
		// Starts from fresh lists so that a repeated initFrm call does not append to the previous
		// tiers.
		if(jiangLiVector != null){
			jiangLiVector.clear();
			jiangLiVector = new ArrayList<ArrayList>();
		}else{ 
			jiangLiVector = new ArrayList<ArrayList>();
		}
		// One empty reward list per entry of the accumulated top-up data.
		for(int i=0; i<ActivityJoinData.getAccumulativeTopUpData().size(); i++){
			jiangLiVector.add(new ArrayList());
		}
		colorTextStrings = new String[jiangLiVector.size()];
		colorTextDownStrings = new String[jiangLiVector.size()];
		for(int i=0; i<colorTextDownStrings.length; i++){
			colorTextDownStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityLogin_login);
		}
		activityNameString = Utilities.getLocalizeString(R.string.FrmActivityLogin_loginJiangLi);
		// Claim states are copied into getInt so that later replies can change them without
		// touching ActivityJoinData.
		getInt = new int[jiangLiVector.size()];
		for(int i=0; i<getInt.length; i++){
			getInt[i] = ((PrizeItemData)(ActivityJoinData.getAccumulativeTopUpData().get(i))).getGetPrizeState();
		}
		for(int i=0; i<jiangLiVector.size(); i++){
			// prizeData is the tier's value; it keys the three reward lookups and later becomes
			// the per-tier threshold text. A null lookup adds nothing to the tier.
			int prizeData = ((PrizeItemData)(ActivityJoinData.getAccumulativeTopUpData().get(i))).getPrizeData();
			colorTextStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityLogin_di, prizeData+"");
			if(ActivityJoinData.getItemsByAwardIndex(prizeData) != null){
				for(int j=0; j<ActivityJoinData.getItemsByAwardIndex(prizeData).size(); j++){
					jiangLiVector.get(i).add(ActivityJoinData.getItemsByAwardIndex(prizeData).get(j));
				}
			}
			if(ActivityJoinData.getFatesByAwardIndex(prizeData) != null){
				for(int j=0; j<ActivityJoinData.getFatesByAwardIndex(prizeData).size(); j++){
					jiangLiVector.get(i).add(ActivityJoinData.getFatesByAwardIndex(prizeData).get(j));
				}
			}
			if(ActivityJoinData.getCompsByAwardIndex(prizeData) != null){
				for(int j=0; j<ActivityJoinData.getCompsByAwardIndex(prizeData).size(); j++){
					jiangLiVector.get(i).add(ActivityJoinData.getCompsByAwardIndex(prizeData).get(j));
				}
			}
		}
		// The string arrays are rebuilt here, replacing the values set above; the label arrays get
		// the same localized text for every tier, and only colorTextTwoStrings differs per tier.
		colorTextStrings = new String[jiangLiVector.size()];
		colorTextDownStrings = new String[jiangLiVector.size()];
		colorTextTwoStrings = new String[jiangLiVector.size()];
		colorTextTwoDownStrings = new String[jiangLiVector.size()];
		
		for(int i=0; i<colorTextTwoStrings.length; i++){
			int prizeData = ((PrizeItemData)(ActivityJoinData.getAccumulativeTopUpData().get(i))).getPrizeData();
			colorTextTwoStrings[i] = prizeData+"";
		}
		
		for(int i=0; i<colorTextTwoDownStrings.length; i++){
			colorTextTwoDownStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_TianBi);
		}
		for(int i=0; i<colorTextDownStrings.length; i++){
			colorTextDownStrings[i] = Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_LeiJi);
		
		}
		activityNameString = Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_JiangLi);
		for(int i=0; i<jiangLiVector.size(); i++){
			colorTextStrings[i] =Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_HuoDong);
		}
		// Four tiers per page, rounded up: 9 tiers give (9-1)/4+1 = 3 pages, and with no tiers
		// there is still one page.
		if(getInt.length >= 1){
			maxConst = (getInt.length-1) / 4 + 1;			
		}else{
			maxConst = 1;		
		}
		// Fills the four grid slots with the first page up front; with fewer than four tiers the
		// slots stay null until reLists runs from refresh.
		if(jiangLiVector.size() >=4){
			for(int i= 0; i < 4; i++){
				lists[i] = (ArrayList)jiangLiVector.get(i).clone();
			}
		}
		// Widget names carry the slot number, so the form must define colorText0 to 3 and
		// colorTextDown0 to 3.
		for(int i=0; i<4; i++){
			colorTextWidget[i] = con.findWidget("colorText"+i);
			colorTextDownWidget[i] = con.findWidget("colorTextDown"+i);
		}
		con.findWidget("colorTextName").setFont(Font.getFont(0, 0, 22));
		con.findWidget("colorTextName").setTitle(activityNameString);
		con.findWidget("colorTextTime").setFont(Font.getFont(0, 0, 18));
		con.findWidget("colorTextGoing").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_huoBao));
		
		con.findWidget("colorTextReward0").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
		con.findWidget("colorTextReward1").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
		con.findWidget("colorTextReward2").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));
		con.findWidget("colorTextReward3").setTitle(Utilities.getLocalizeString(R.string.FrmActivityLogin_JiangLi));

		for(int i = 0; i < gpl.length; i++){
			gpl[i] = (GridPanel) con.findWidget("GridPanel"+i);
		}

		// One nine-slice background sized to btnBack0 is shared by all four slot backgrounds, so
		// those widgets are assumed to be the same size.
		s9 = new Scale9Image("gameitempanel", -1, -1);
		s9.setWidthAndHeight(con.findWidget("btnBack0").getWidth(), con.findWidget("btnBack0").getHeight());
		con.findWidget("btnBack0").setbackgroudImage(s9.getImage());
		con.findWidget("btnBack1").setbackgroudImage(s9.getImage());
		con.findWidget("btnBack2").setbackgroudImage(s9.getImage());
		con.findWidget("btnBack3").setbackgroudImage(s9.getImage());
		// Creates the button array only once; the loop then rebinds every slot to the form's
		// btnGet widgets.
		if(btnGet == null){
			btnGet = new Button[4];
		}
		for(int i=0; i<4; i++){
			btnGet[i] = (Button)con.findWidget("btnGet"+i);
			btnGet[i].setbackgroudImage("btn_charge_prize_get");
		}
		con.findWidget("btnTitleText").setbackgroudImage("activity_title");
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		inputWidget = (Widget) con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		// Handlers are attached before the first refresh, and pushUI comes last, so the container
		// appears already filled for page 1.
		initLeftRight();
		initClose();
		initLingQu4Button();
		initGridPanel();
		btnLeftListener();
		btnRightListener();
		initColorTextTime();
		refreashInput();
		refresh();
		CommonComponent.getUIPanel().pushUI(con);
	}
	/**初始化时间*/
	private void initColorTextTime() {
		con.findWidget("colorTextTime").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {

				// Event 13 is the draw pass here; the page counter's handler casts the same
				// event's parameter to Graphics. The countdown advances once per change of the
				// clock's second.
				case 13:
					// Days, hours and minutes are taken before the decrement, so the text lags one
					// tick: 90,061,000 ms gives 1 day, 1 hour and 1 minute.
					long s = time / 1000;
					long Min = s / 60 % 60;
					long Hour = s / 60 / 60 % 24;
					long day = s / 60 / 60 / 24;	
					int second = Calendar.getInstance().get(Calendar.SECOND);
					if(ss != second){
						time -= 1000;
						ss = second;
						sCont ++;
						System.out.println(second);
					}
					// Clamped at zero so the text never shows negative parts.
					if (time < 0) {
						time = 0;
					}
					// Any time of 360 days or more is shown as a fixed label instead of a
					// countdown.
					if(day >= 360){
						con.findWidget("colorTextTime").setTitle(
						"<cff0000>"+Utilities.getLocalizeString(R.string.FrmActivityLogin_time)+Utilities.getLocalizeString(R.string.FrmActivityLogin_YongJiu)+"</c>");
					}else{
						con.findWidget("colorTextTime").setTitle(
								"<cff0000>"+Utilities.getLocalizeString(R.string.FrmActivityLogin_time)+day+Utilities.getLocalizeString(R.string.Utilities_day)+Hour+Utilities.getLocalizeString(R.string.Utilities_hours)+Min+Utilities.getLocalizeString(R.string.Utilities_min)+"</c>");
					}
					break;

				}

				return false;

			}
		});
	}
	/**初始化奖励区*/
	private void initGridPanel(){
		for (int i = 0; i < gpl.length; i++) {
			// index is captured per panel, so each handler and provider reads its own lists slot,
			// which reLists replaces when the page changes.
			final int index = i;
			gpl[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					// Events 8 and 9 both open a detail dialog; eventX is taken as the tapped
					// cell, and a missing list or an index past the list end is ignored.
					case 9:
					case 8:
						int sel = e.param.eventX;
						if (lists[index] == null || sel >= lists[index].size()) {
							break;
						}
						// Each of the three reward kinds opens the same ShowObjectDialog at the
						// touch point, with only an OK button.
						if (lists[index].get(sel) instanceof GameItem) {
							GameItem gi = (GameItem) lists[index].get(sel);
							if (gi != null){
								int[] btncount = {};
								String[] btnmsg = {};
								ShowObjectDialog msg = new ShowObjectDialog(
										"show", gi, -1,
										MessageDialogue.MSG_BUTTON_OK,
										btncount, btnmsg, e.param.pointX, e.param.pointY, null);
								CommonComponent.getUIPanel().pushMessageDialog(
										msg); 
							}
						}else if (lists[index].get(sel) instanceof Fate) {
							Fate gi = (Fate) lists[index].get(sel);
							if (gi != null){
								int btncount[] = {};
								String[] btnmsg = {};
								ShowObjectDialog msg = new ShowObjectDialog(
										"show", gi, -1,
										MessageDialogue.MSG_BUTTON_OK,
										btncount, btnmsg, e.param.pointX, e.param.pointY, null);
								CommonComponent.getUIPanel().pushMessageDialog(msg);
							}
						}else if (lists[index].get(sel) instanceof CompanionData) {
							CompanionData gi = (CompanionData) lists[index].get(sel);
							if (gi != null){
								int btncount[] = {};
								String[] btnmsg = {};
								ShowObjectDialog msg = new ShowObjectDialog(
										"show", gi, -1,
										MessageDialogue.MSG_BUTTON_OK,
										btncount, btnmsg, e.param.pointX, e.param.pointY, null);
								CommonComponent.getUIPanel().pushMessageDialog(msg);
								}
						}
						break;

					default:
						break;
					}

					return false;
				}
			});
			gpl[i].setContentProvider(new GridContentProvider(){

				@Override
				public String getGridTitle(int gridIndex) {
					return "";
				}


				@Override
				public int getGridTitleColor(int gridIndex) {
					return 0xffffff;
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
				public int initOpenSize() {
					// Shows up to five cells: 7 rewards give 5 and 3 give 3, and an empty or
					// missing list still reserves one cell.
					int count = 5;
					if (lists[index] == null || lists[index].size() == 0) {
						count = 1;
					} else {
						if (lists[index].size() < 5) {
							count = lists[index].size();
						}
					}
					return count;
				}


				@Override
				public int initGridSize() {
					// Same rule as initOpenSize, so the grid size and the open size always match.
					int count = 5;
					if (lists[index] == null || lists[index].size() == 0) {
						count = 1;
					} else {
						if (lists[index].size() < 5) {
							count = lists[index].size();
						}
					}
					return count;
				}


				@Override
				public Object getGridData(int gridIndex) {
					return null;
				}
				
				@Override
				public int getGridItemCount(int gridIndex) {
					int result = 0;
					int size = 5;
					if (lists[index] == null || lists[index].size() == 0) {
						return 0;
					}
					if (lists[index].size() >= 5) {
						size = 5;
					} else {
						size = lists[index].size();
					}

					if (lists[index].get(gridIndex) instanceof GameItem) {
						if (gridIndex < size) {
							GameItem giStorage = (GameItem) lists[index]
									.get(gridIndex);
							int count = Utilities.getGameItemCount(giStorage);
							if (count > 0) {
								return count;
							} else {
								return giStorage.count;
							}

						}
					} 

					return result;
				}

				@Override
				public ImageSet getGridIcon(int gridIndex) {
					if(lists[index] == null || lists[index].size() == 0){
						return null;
					}else{
						if (lists[index].get(gridIndex) instanceof GameItem) {
							if (gridIndex < lists[index].size()) {
								GameItem giStorage = (GameItem) lists[index]
										.get(gridIndex);
								return giStorage.getIcon();
							}
						} else if (lists[index].get(gridIndex) instanceof Fate) {
							if (gridIndex < lists[index].size()) {
								Fate fate = (Fate) lists[index].get(gridIndex);
								return fate.icon;
							}

						} else if (lists[index].get(gridIndex) instanceof CompanionData) {
							if (gridIndex < lists[index].size()) {
								CompanionData comp = (CompanionData) lists[index]
										.get(gridIndex);
								return comp.getIcon();
							}

						}

					}

					return null;
				}				
			});
			// Panels with nothing to show start hidden.
			if(lists[i] == null || lists[i].size() == 0){
				gpl[i].setVisible(false);
			}
		}
	
	}
	/**上一页*/
	private void btnLeftListener(){
		
		btnLeft.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {		
				// Event 3 is the tap; the page never drops below 1.
				case 3 :
					if(currentConst > 1){
						currentConst--;
					}else{
						currentConst = 1;
					}
					refresh();
					break;
				// Events 32768 and 32769 swap between the pressed image and the normal image.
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
	/**下一页*/
	private void btnRightListener(){
		btnRight.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {		
				case 3 :
					// The page never passes maxConst, but refresh runs even when it is already at
					// the limit.
					if(currentConst < maxConst){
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
	/**初始化4个领取按钮*/
	private void initLingQu4Button(){
		for(int i=0; i<4; i++){
			final int btnI = i;
			btnGet[i].addEventHandler(new EventHandler() {
				
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {		
					case 3 :
						// The tapped slot maps to global tier btnI + (currentConst-1)*4, so slot 1
						// on page 2 is tier 5.
						int id = ActivityJoinData.getID();
						int prize = ((PrizeItemData)(ActivityJoinData.getAccumulativeTopUpData().get(btnI + (currentConst-1)*4))).getPrizeIndex();
						int prizeData = ((PrizeItemData)(ActivityJoinData.getAccumulativeTopUpData().get(btnI + (currentConst-1)*4))).getPrizeData();
						// Slots on this page: 4 before the last page and (n-1)%4+1 on it, so 6
						// tiers give 2 slots on page 2.
						int length;
						if(currentConst == maxConst){
							if(getInt.length == 0){
								length = 0;
							}else{
								length=(getInt.length-1) % 4 + 1;								
							}
						}else{
							if(getInt.length < 4)
								length=getInt.length;
							else length = 4;
						}
						int[] condition =  new int[length];						
						if(condition != null && condition.length != 0){
							for(int i=0; i<condition.length; i++){
								condition[i] = getInt[i % 4 + (currentConst-1)*4];
							}
						}
						
						// Recorded before the request is sent so that handleSegment updates this
						// tier when the reply comes.
						lingJiangLocation = btnI + (currentConst-1)*4;
						// State 1 first asks for confirmation with OK and Cancel; only OK shows
						// the notice and sends the same request as the direct path.
						if(condition[btnI] == 1){
							MessageDialogue msgDialogue = new MessageDialogue(
									"",
									Utilities.getLocalizeString(R.string.FrmActivityLogin_cuoGuo),
									true,
									MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL,null);
							msgDialogue.setFont(Font.getFont(Font.FACE_SYSTEM,
									Font.STYLE_PLAIN, 20));
							msgDialogue.adjustPosition();
							msgDialogue.setButtonHandler(new MsgButtonHandler(){
								public void buttonPressed(int button){
									if(button == MessageDialogue.MSG_BUTTON_OK){
										MessageDialogue.openSystemMsg(
												"",
												Utilities.getLocalizeString(R.string.FrmActivityLogin_buLing),
												null);
										// Request type 124/4 carries the activity id, the tier's
										// prize index and the tier's value.
										Utilities.sendRequest((byte) 124,
												(byte) 4, id, prize, prizeData);
									}
								}
							});
							CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
						}else{
							// Every other state shows a notice and sends the request at once; the
							// -1 and 2 states leave the button disabled, so the tap is normally
							// not delivered.
							MessageDialogue.openSystemMsg(
									"",
									Utilities.getLocalizeString(R.string.FrmActivityLogin_lingQu),
									null);
							Utilities.sendRequest((byte) 124,
									(byte) 4, id, prize, prizeData);
						}						
						break;
					case 32768:
						// A press shows the pressed look for this slot only; a release redraws all
						// four slots through refresh4Button.
						up4Button(btnI);
						break;
					case 32769:
						refresh4Button();
						break;				
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * The right arrow starts grayed and disabled; pageButtonState, run from refresh, enables it
	 * when more pages exist.
	 */
	private void initLeftRight(){
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");
		if(currentConst == 0){
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		}
		btnRight.addStyleFlag(Widget.STYLE_GRAY);
		btnRight.setEnabled(false);
	}
	/**
	 * Grays the right arrow on the last page and the left arrow on page 1, so a single page grays
	 * both.
	 */
	private void pageButtonState() {
		if(currentConst == maxConst){
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		}else{
			btnRight.setbackgroudImage("arrow");
			btnRight.setEnabled(true);
		}
		if (currentConst == 1) {
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		}else{
			btnLeft.setbackgroudImage("arrow1");
			btnLeft.setEnabled(true);
		}
		
	}
	
	/**
	 * A tap closes the panel; press and release swap the close icon, checking con before use.
	 */
	private void initClose() {
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: {
					close();
					break;
				}
				case 32768: {
					if (con != null) {
						con.findWidget("btnClose")
								.setbackgroudImage("cha_anxia");
					}
					break;
				}
				case 32769: {
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha");
					}
					break;
				}
				}
				return false;
			}
		});
	}
	/**刷新整个界面*/
	public void refresh(){
		// Order: arrows, claim buttons, tier texts, then reward grids; all four read currentConst.
		pageButtonState();
		refresh4Button();
		reColorTextLeft();
		reLists();
	}
	/**刷新左边文字*/
	private void reColorTextLeft(){
		// Uses the same slot count as refresh4Button, taken from colorTextStrings, which initFrm
		// gives the same length as getInt.
		int length;
		if(currentConst == maxConst){
			if(colorTextStrings.length == 0){
				length = 0;
			}else{
				length=(colorTextStrings.length-1) % 4 + 1;
			}
		}else{
			if(colorTextStrings.length < 4)
				length=colorTextStrings.length;
			else length = 4;
		}
		String[] TextStrings =  new String[length];
		String[] TextStrings2 =  new String[length];
		String[] TextStrings3 =  new String[length];
		String[] TextStrings4 =  new String[length];
		if(colorTextStrings.length == 0 || colorTextDownStrings.length == 0)
			length = 0;
		else{
			for(int i=0; i<TextStrings.length; i++){
				// Because length is at most 4, i % 4 equals i, and the source index is the tier's
				// global position.
				TextStrings[i] = colorTextStrings[i % 4 + (currentConst-1)*4];
			}
			for(int i=0; i<TextStrings2.length; i++){
				TextStrings2[i] = colorTextDownStrings[i % 4 + (currentConst-1)*4];
			}
			
			
			for(int i=0; i<TextStrings3.length; i++){
				TextStrings3[i] = colorTextTwoStrings[i % 4 + (currentConst-1)*4];
			}
			for(int i=0; i<TextStrings4.length; i++){
				TextStrings4[i] = colorTextTwoDownStrings[i % 4 + (currentConst-1)*4];
			}
			// Shows and restyles the five text widgets of each filled slot, since an earlier page
			// may have hidden them.
			for(int i=0; i<length; i++){
				con.findWidget("colorTextReward"+i).setVisible(true);
				colorTextWidget[i].setVisible(true);
				colorTextDownWidget[i].setVisible(true);
				colorTextWidget[i].setStyle(Widget.STYLE_HCENTER);
				colorTextWidget[i].setFont(Font.getFont(0, 0, 18));
				colorTextWidget[i].setTitle(textColor+TextStrings[i]+"</c>");
				colorTextDownWidget[i].setStyle(Widget.STYLE_HCENTER);
				colorTextDownWidget[i].setFont(Font.getFont(0, 0, 18));
				colorTextDownWidget[i].setTitle(textColor+TextStrings2[i]+"</c>");

				con.findWidget("colorTextTianBi"+i).setVisible(true);
				con.findWidget("colorTextTianBi"+i).setStyle(Widget.STYLE_HCENTER);
				con.findWidget("colorTextTianBi"+i).setFont(Font.getFont(0, 0, 18));
				con.findWidget("colorTextTianBi"+i).setTitle(textColor+TextStrings3[i]+"</c>");
				
				con.findWidget("colorTextTianBiDown"+i).setVisible(true);
				con.findWidget("colorTextTianBiDown"+i).setStyle(Widget.STYLE_HCENTER);
				con.findWidget("colorTextTianBiDown"+i).setFont(Font.getFont(0, 0, 18));
				con.findWidget("colorTextTianBiDown"+i).setTitle(textColor+TextStrings4[i]+"</c>");
			}
		}
		// Slots past this page's tier count are hidden; on page 2 of 6 tiers that is slots 2 and
		// 3.
		if(4-length == 0)
			;
		else{
			for(int i=length; i<4; i++){
				con.findWidget("colorTextReward"+i).setVisible(false);
				colorTextWidget[i].setVisible(false);
				colorTextDownWidget[i].setVisible(false);
				con.findWidget("colorTextTianBi"+i).setVisible(false);
				con.findWidget("colorTextTianBiDown"+i).setVisible(false);
			}
		}
	}
	/**刷新奖励区*/
	private void reLists(){
		
		// Slot count for the grids, computed from jiangLiVector.size() by the same rule as for the
		// buttons.
		int length;
		if(currentConst == maxConst){
			if(jiangLiVector.size() == 0){
				length = 0;
			}else{
				length=(jiangLiVector.size()-1) % 4 + 1;
			}
		}else{
			if(jiangLiVector.size() < 4)
				length=jiangLiVector.size();
			else length = 4;
		}
		ArrayList[] condition =  new ArrayList[length];
		if(condition == null){
			return;
		}else if(condition.length == 0){
			
		}else{
			// Each slot gets a clone, so the grids never share the lists held in jiangLiVector.
			for(int i=0; i<condition.length; i++){
				condition[i] = (ArrayList)jiangLiVector.get(i % 4 + (currentConst-1)*4).clone();
			}
			for(int i= 0; i < condition.length; i++){
				lists[i] = condition[i];
				gpl[i].setVisible(true);
				gpl[i].refresh();				
			}
		}
		if(4-condition.length == 0)
			;
		else{
			// Slots past the page are hidden, but their lists keep the previous page's content.
			for(int i=condition.length; i<4; i++){
				gpl[i].setVisible(false);
			}
		}
		// A final pass hides any slot whose list is missing or empty, including page slots whose
		// tier has no rewards.
		for(int i = 0; i < 4; i++){
			if(lists[i] == null || lists[i].size() == 0 ){
				gpl[i].setVisible(false);
			}
		}
	}
	/**刷新领取按钮的状态*/
	private void refresh4Button(){
		int length;
		if(currentConst == maxConst){
			if(getInt.length == 0){
				length = 0;
			}else{
				length=(getInt.length-1) % 4 + 1;
			}
		}else{
			if(getInt.length < 4)
				length=getInt.length;
			else length = 4;
		}
		int[] condition =  new int[length];
		if(condition == null){
			return;
		}else if(condition.length == 0){
			
		}else{
			for(int i=0; i<condition.length; i++){
				condition[i] = getInt[i % 4 + (currentConst-1)*4];
			}
			for(int i=0; i<condition.length; i++){
				btnGet[i].setVisible(true);//item button
				// State mapping: 0 gives the enabled claim look, -1 gray and disabled, 2 the
				// claimed look gray and disabled, and 1 the buling look enabled; any other value
				// leaves the button as it was.
				if(condition[i] == 0){
					btnGet[i].setbackgroudImage("btn_charge_prize_get");
					btnGet[i].setEnabled(true);
				}else if(condition[i] == -1){
					btnGet[i].setbackgroudImage("btn_charge_prize_get");
					btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
					btnGet[i].setEnabled(false);
				}else if(condition[i] == 2){
					btnGet[i].setbackgroudImage("btn_charge_prize_got");
					btnGet[i].addStyleFlag(Widget.STYLE_GRAY);
					btnGet[i].setEnabled(false);
				}else if(condition[i] == 1){
					btnGet[i].setbackgroudImage("buling");
					btnGet[i].setEnabled(true);
				}
			}
		}
		if(4-condition.length == 0)
			;
		else{
			for(int i=condition.length; i<4; i++){
				btnGet[i].setVisible(false);
			}
		}
	}
	/**按下是更新按钮状态*/
	private void up4Button(int btnI){
		// Redraws only the pressed slot: it uses the _p images for states 0 and 1 and the same
		// looks as refresh4Button for -1 and 2.
		int length;
		if(currentConst == maxConst){
			if(getInt.length == 0){
				length = 0;
			}else{
				length = (getInt.length-1) % 4 + 1;
			}
		}else{
			if(getInt.length < 4)
				length=getInt.length;
			else length = 4;
		}
		int[] condition =  new int[length];
		if(condition == null){
			return;
		}else if(condition.length == 0){
			
		}else{
			for(int i=0; i<condition.length; i++){
				condition[i] = getInt[i % 4 + (currentConst-1)*4];
			}
			
				if(condition[btnI] == 0){
					btnGet[btnI].setVisible(true);
					btnGet[btnI].setbackgroudImage("btn_charge_prize_get_p");
					btnGet[btnI].setEnabled(true);
				}else if(condition[btnI] == -1){
					btnGet[btnI].setbackgroudImage("btn_charge_prize_get");
					btnGet[btnI].addStyleFlag(Widget.STYLE_GRAY);
					btnGet[btnI].setEnabled(false);
				}else if(condition[btnI] == 2){
					btnGet[btnI].setbackgroudImage("btn_charge_prize_got");
					btnGet[btnI].addStyleFlag(Widget.STYLE_GRAY);
					btnGet[btnI].setEnabled(false);
				}else if(condition[btnI] == 1){
					btnGet[btnI].setbackgroudImage("buling_p");
					btnGet[btnI].setEnabled(true);
				}
		}
		if(4-condition.length == 0)
			;
		else{
			for(int i=condition.length; i<4; i++){
				btnGet[i].setVisible(false);
			}
		}
	}
	/**刷新页数*/
	private void refreashInput(){
		inputWidget.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {	
				// On each draw event, paints "current/max" over the widget in white with a black
				// 3D edge.
				case 13:
					{
						Graphics g = (Graphics) e.param.eventParam;
						
						String pageStr = currentConst+"/"+maxConst;
					
					int sw = inputWidget.getFont().stringWidth(pageStr);

					// Centers the text horizontally: a width of 100 and a text width of 30 put dx
					// 35 past the left edge.
					int dx = inputWidget.getX() + ((inputWidget.getWidth() - sw) >> 1);

					// dy is the text bottom, since the anchor is BOTTOM|LEFT, and is placed so the
					// font height sits in the middle: a height of 40 and a font of 20 give y+30.
					int dy = inputWidget.getY()
							+ inputWidget.getHeight()
							- ((inputWidget.getHeight() - inputWidget.getFont()
									.getHeight()) >> 1);

					Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0x000000,
							Graphics.BOTTOM | Graphics.LEFT);
				}
					break;		
				}
					
				
				return false;
			}
		});
	}
	
	/**
	 * Unregisters first so that no later segment reaches the closed panel, then clears the tier
	 * lists and every prize table in ActivityJoinData, not just the top-up table.
	 */
	public void close() {
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
		
		jiangLiVector.clear();
		ActivityJoinData.clearPrizeContinuationData();
		ActivityJoinData.clearPrizeUpLevelData();
		ActivityJoinData.clearPrizeOnceData();
		ActivityJoinData.clearAccumulativeTopUpData();
		ActivityJoinData.clearExchangeData();
		
	}

	/**
	 * Handles only main type 124, and returns false in every case.
	 */
	public boolean handleSegment(UWAPSegment segment) {

		if (segment.mainType == (byte) 124) {
			switch (segment.subType) {
			// Subtype 3 reloads all prize tables from the segment. jiangLiVector, the texts and
			// maxConst are not rebuilt, so getInt is cut to the smaller of the old tier count and
			// the new one.
			case (byte) 3:
				
				ActivityJoinData.clearPrizeContinuationData();
				ActivityJoinData.clearPrizeUpLevelData();
				ActivityJoinData.clearPrizeOnceData();
				ActivityJoinData.clearAccumulativeTopUpData();
				ActivityJoinData.clearExchangeData();
				ActivityJoinData data = new ActivityJoinData();
				data.loadPrizeInfo(segment);
				getInt = new int[Math.min(jiangLiVector.size(), ActivityJoinData.getAccumulativeTopUpData().size())];
				for(int i=0; i<getInt.length; i++){
					getInt[i] = ((PrizeItemData)(ActivityJoinData.getAccumulativeTopUpData().get(i))).getGetPrizeState();
				}
				refresh();
				break;
			case (byte) 5:
				// Subtype 5 is a claim reply: of its six ints, the fourth is the result and the
				// sixth is the tier's new state, stored at lingJiangLocation.
				segment.readInt();
				segment.readInt();
				segment.readInt();
				int state = segment.readInt();
				segment.readInt();
				int getPrizeState = segment.readInt();
				getInt[lingJiangLocation] = getPrizeState;
				refresh();
				// Clears open dialogs, such as the notice shown when the request was sent, before
				// reporting; results 0 and 1 each get a message, and other values get none.
				CommonComponent.getUIPanel().clearMessageDialogue();
				if(state == 0){
				MessageDialogue msgDialogue = new MessageDialogue(
						"",
						Utilities.getLocalizeString(R.string.FrmActivityLogin_ok),
						true,
						MessageDialogue.MSG_BUTTON_OK,null);
				msgDialogue.adjustPosition();
				
				CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
				}else if(state == 1){
					MessageDialogue msgDialogue = new MessageDialogue(
							"",
							Utilities.getLocalizeString(R.string.FrmActivityLogin_fail),
							true,
							MessageDialogue.MSG_BUTTON_OK,null);
					msgDialogue.adjustPosition();
					
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
				}
				break;
			}
		}
		return false;
	}
	
	/**
	 * Returns the same localized text that initFrm puts into colorTextDownStrings.
	 */
	protected String getColorTextDownStrings() {
		return Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_LeiJi);
	}
	
	/**
	 * Returns the same localized text that initFrm gives activityNameString for the title.
	 */
	protected String getActivityNameString() {
		return Utilities.getLocalizeString(R.string.FrmActivityAddUpPay_JiangLi);
	}
}

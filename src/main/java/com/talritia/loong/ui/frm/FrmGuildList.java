/*
 * Builds the paged guild list window, fills it from server replies, and lets the player search,
 * apply to a guild, view a guild or create one. The constructor builds the form, registers the
 * object as a segment handler and sends the list request. handleSegment then parses the 0x04 reply
 * into GuildListData records, sets the page count and redraws the rows. Rows are shown five per
 * page, and every row lookup uses index (currentConst - 1) * 5 + row into guildData, while
 * guildAllData keeps every received record for keyword filtering. Paging, search and apply
 * handlers redraw by calling refreshData, isVisibleAddSee and rebtnAddSeeListener in that order,
 * and replies 0x02 and 0x09 finish guild creation and applications.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements IMessageHandler so that CommonProcessor passes incoming segments to handleSegment for
 * as long as the object stays registered.
 */
public class FrmGuildList implements IMessageHandler
{

	/**
	 * Set at the end of construction and set back to null in close, so it is non-null only while a
	 * list window is open.
	 */
	public static FrmGuildList instance = null;

	private UIContainer con = null;

	/**
	 * Sent as the argument of the 0x7A/0x03 request in openGuildListRequest.
	 */
	private static int LIST_REQUEST = 0x01; //请求列表

	private static int LIST_MYQUEST = 0x02; //请求自己

	/**
	 * Digit image names. Entry i is the image for digit i + 1 and the last entry is the image for
	 * digit 0; rank rebuilds them into a table indexed by digit value.
	 */
	private static final String[] NUMBER =
		{ "num_1", "num_2", "num_3", "num_4", "num_5", "num_6", "num_7", "num_8", "num_9", "num_0" };

	/**
	 * One apply button per visible row, filled by initFrm from widgets btnAdd1 to btnAdd5. Row i
	 * of the current page maps to guildData index (currentConst - 1) * 5 + i.
	 */
	private Button[] btnApply = new Button[5];

	/**
	 * View buttons for the same five rows, filled from btnSee1 to btnSee5. Inside initFrm a local
	 * variable of the same name, holding the search widget, hides this field.
	 */
	private Button[] btnSearch = new Button[5];

	private Button btnRight;

	private Button btnLeft;

	private Widget drawLineWidget;

	private Widget inputWidget;

	private Button btnCreateButton;

	private Widget btnCreateConfirm;

	private Button btnClose;

	/**
	 * One-based page number once a list reply has set it. It is still 0 while initFrm runs, which
	 * is why both arrows start greyed.
	 */
	private int currentConst = 0; //当前页

	/**
	 * Page count: the record count divided by five and rounded up, with a minimum of 1.
	 */
	private int maxConst = 0; //最大页

	/**
	 * Records shown in the table, either every received record or the result of the current
	 * keyword filter. All row lookups index into this list.
	 */
	private List<GuildListData> guildData = new ArrayList<GuildListData>();
	
	/**
	 * Every record received from the server. The search filter always reads from here, so clearing
	 * the keyword brings back the full list even after guildData was replaced by a filtered copy.
	 */
	private List<GuildListData> guildAllData = new ArrayList<GuildListData>();

	/**
	 * Record count that drives the row layout in refreshData. It holds the server's total after a
	 * list reply and the filtered list size after a search.
	 */
	private int listLength = 0; //总的记录条数

	private String[] titleStr;

	private UIContainer createCon = null;
	
	private int curPageRefresh = 0;

	private int createNeedLevel; //创建所需等级

	private long createNeedMoney; //创建所需金钱

	private boolean isOpenFrm = true; //是否打开

	private int curTotalPeopleCount = 0;

	private int applyNeedLevel = 0; //申请所需等级

	private int thenApplyID = -1; //当时申请的帮派的ID

	/**
	 * Loaded from the list reply and incremented after each application this window sends. At 5 or
	 * more, rebtnAddSeeListener makes every visible apply button ignore events.
	 */
	private int guildCount = 0; //自己同时申请同意的仙班个数

	/**
	 * Row (0 to 4) on the page of the last application sent. The 0x09 reply uses it to find the
	 * button and record to mark as applied.
	 */
	private int userdown = 0;
	
	/**
	 * Active search keyword. The empty string means no filter, and each click on the search button
	 * either sets it from the text field or clears it.
	 */
	private String keyworld = "";

	public FrmGuildList()
	{
		// Loaded before initFrm because initFrm's title loop reads this array.
		titleStr = LoongActivity.instance.getResources().getStringArray(R.array.FrmGuildList_title);

		initFrm();
		instance = this;
		// Registered before the list request goes out, so the 0x04 reply can reach handleSegment.
		CommonProcessor.registerMessageHandler(this);
	
		this.openGuildListRequest();
	}
		
	/**
	 * 打开仙盟列表请求
	 */
	private void openGuildListRequest()
	{
		// This waiting message stays up until handleSegment clears the message dialogues when the
		// list reply arrives.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildList_open), null);
		// Main type 0x7A with subtype 0x03; the answer is handled as subtype 0x04 in
		// handleSegment.
		Utilities.sendRequest((byte) 0x7A, (byte) 0x03, LIST_REQUEST);
	}

	/**
	 * Builds the list form, caches its widgets, hides the table until data arrives, wires every
	 * handler and pushes the container onto the UI panel. Runs once, from the constructor.
	 */
	private void initFrm()
	{
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmGuildList");
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
		
		drawLineWidget = con.findWidget("Draw");
		drawLineWidget.setScaled(true);
		// Event 13 carries a Graphics in eventParam, so this handler draws the row separators each
		// time the widget paints.
		drawLineWidget.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				switch(e.event)
				{
					case 13:
						paintList((Graphics) e.param.eventParam);
						break;
				}
				return false;
			}
		});
		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");

		// currentConst is always 0 when this runs, so both arrows start grey and disabled. The
		// right arrow is greyed again just below regardless of the page.
		if(currentConst==0){
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		}
		btnRight.addStyleFlag(Widget.STYLE_GRAY);
		btnRight.setEnabled(false);
		con.findWidget("btnTitleText").setbackgroudImage("guild_rank");
		btnClose = (Button) con.findWidget("btnClose");

		// The loop writes btnApply[i - 1] and btnSearch[i - 1], so the title array must have at
		// most five entries or the arrays overflow.
		for(int i = 1; i <= titleStr.length; i++)
		{
			con.findWidget("cTextTitle" + i).setTitle(titleStr[i - 1]);
			con.findWidget("cTextTitle" + i).setStyle(Widget.STYLE_HCENTER);

			btnApply[i - 1] = (Button) con.findWidget("btnAdd" + i);

			this.btnSearch[i - 1] = (Button) con.findWidget("btnSee" + i);
		}

		btnCreateButton = (Button) con.findWidget("btnCreate");
		// A player whose guildId is nonzero does not get the create button.
		if(CommonData.player.guildId != 0)
		{
			btnCreateButton.setVisible(false);
		}

		// listLength is still 0 here, so all five rows start hidden until a list reply fills them.
		if(listLength == 0)
		{
			for(int i = 0; i < 5; i++)
			{
				con.findWidget("btnRanking" + (i + 1)).setVisible(false);
				con.findWidget("cTextLevel" + (i + 1)).setVisible(false);
				con.findWidget("cTextGuildName" + (i + 1)).setVisible(false);
				con.findWidget("cTextPlayerName" + (i + 1)).setVisible(false);
				con.findWidget("cTextQuantity" + (i + 1)).setVisible(false);
			}
		}
		
		//加入搜索框
		TextField tf = (TextField)con.findWidget("txtSearchKeyword");
		tf.setTipMsg(Utilities.getLocalizeString(R.string.FrmGuildList_txtSearchKeyword));
		// This local shadows the btnSearch field inside the method and inside the handler below.
		final Widget btnSearch = con.findWidget("btnSearch");
		
		btnSearch.setbackgroudImage("guild_search");
		btnSearch.addEventHandler(new EventHandler(){
			public boolean handleEvent(Event e)
			{
				switch(e.event)
				{
					// The first click takes the text field as the keyword. The next click clears
					// both keyword and field. Then the list is filtered from guildAllData, reset
					// to page 1 and redrawn. For example, typing "ab" keeps only names containing
					// "ab", and a second click restores every record. If the field is empty on the
					// first click, the keyword stays empty and the full list is shown.
					case 3:
						if(keyworld.equals((""))){
							keyworld = con.findWidget("txtSearchKeyword").getTitle();
						}else{
							keyworld = "";
							con.findWidget("txtSearchKeyword").setTitle("");
						}
						
						if(keyworld.equals(""))
							btnSearch.setbackgroudImage("guild_search");
						else
							btnSearch.setbackgroudImage("friend_search_cancel");
						
						guildData = getGuildListDatas(keyworld);
						updateGuildListData(guildData);
						refreshData();
						isVisibleAddSee();
						rebtnAddSeeListener();
						break;
					// Event 32768 shows the alternate image for the button's current mode and
					// event 32769 puts back the normal one, so the search and cancel modes each
					// keep their own pair of images.
					case 32768:
					{
						if(keyworld.equals(""))
						{
							btnSearch.setbackgroudImage("guild_search_p");
						}
						else
						{
							btnSearch.setbackgroudImage("friend_search_cancel_p");
						}
					}
					break;
					case 32769:
					{
						if(keyworld.equals(""))
						{
							btnSearch.setbackgroudImage("guild_search");
						}
						else
						{
							btnSearch.setbackgroudImage("friend_search_cancel");
						}
					}
					break;
				}
				
				return  false;
			}
		});

		// Registers the page-number painter, then the click handlers. None of them run until the
		// container is pushed below.
		refreashInput();
		// 点击作用
		btnLeftListener();
		btnRightListener();
		btnAddSeeListener();
		btnCloseListener();
		btnCreateListener();
		CommonComponent.getUIPanel().pushUI(con);
	}
	
	 //确定每个按钮是否可用
	 private void pageButtonState(){
		  if(currentConst==maxConst){
			  btnRight.addStyleFlag(Widget.STYLE_GRAY);
			  btnRight.setEnabled(false);
		  }else{
			  btnRight.setbackgroudImage("arrow");
			  btnRight.setEnabled(true);
		  }
		  
		  if(currentConst==1){
			  btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			  btnLeft.setEnabled(false);
		  }else{
			  btnLeft.setbackgroudImage("arrow1");
			  btnLeft.setEnabled(true);
		  }
	 }
	
	//确定每页的btnAddSee个个数
	private int isVisibleAddSee(){
		int ye_cont = -1;
		if(currentConst == maxConst)
		{
			if(guildData.size() >= 1)
			{
				ye_cont = (guildData.size() - 1) % 5;
				for(int i = ye_cont + 1; i < 5; i++)
				{
					btnApply[i].setVisible(false);
					btnSearch[i].setVisible(false);
				}
			}
			else
			{
				for(int i = 0; i < 5; i++)
				{
					btnApply[i].setVisible(false);
					btnSearch[i].setVisible(false);
				}
			}
		}
		else
		{
			// A page before the last is always full. All five view buttons are shown, and apply
			// buttons are shown only to a player with no guild.
			ye_cont = 4;
			for(int i = 0; i <= ye_cont; i++)
			{
				if(CommonData.player.guildId == 0)
				{
					btnApply[i].setVisible(true);
				}
				else
				{
					btnApply[i].setVisible(false);
				}
				
				btnSearch[i].setVisible(true);
			}
		}
		
		return ye_cont;
	}
	

	// rebtnAddSee按钮监听器控制
	public void rebtnAddSeeListener()
	{
		int ye_cont = isVisibleAddSee();
		for(int i = 0; i <= ye_cont; i++)
		{
			if(CommonData.player.guildId == 0)
			{

				// Skips rows whose computed index falls past the end of guildData, so a short list
				// leaves those buttons untouched.
				if(guildData.size() >= 1 && (currentConst - 1) * 5 + i < guildData.size()) //保证长度不越界
				{
					// At the limit of 5, a row already applied to (state 2) shows one image and
					// every other row a second image. The inner loop then makes all visible apply
					// buttons ignore events.
					if(guildCount >= 5) // 是否答应的仙班超过5个（默认5个）
					{
						if(guildData.get((currentConst - 1) * 5 + i).getState() == 2) // 如果是当前的仙班个数超过5个，从新设置按钮颜色，并且去除事件
						{
							btnApply[i].setbackgroudImage("guild_ok");
						}
						else
						{
							btnApply[i].setbackgroudImage("guild_hui");
						}
						for(int j = 0; j <= ye_cont; j++)
						{
							btnApply[j].setStyle(Widget.STYLE_IGNORE_EVENT);
						}
					}
					else
					{
						// Under the limit, an applied row is locked against further clicks and any
						// other row is re-enabled with the normal apply image.
						if(guildData.get((currentConst - 1) * 5 + i).getState() == 2)
						{
							btnApply[i].setbackgroudImage("guild_ok");
							btnApply[i].setStyle(Widget.STYLE_IGNORE_EVENT);
						}
						else
						{
							btnApply[i].setbackgroudImage("guild_add");
							btnApply[i].setStyle(Widget.STYLE_NONE);
						}
					}
				}
			}
			else
			{
				// A player already in a guild never sees apply buttons.
				btnApply[i].setVisible(false);
			}
			// View buttons stay clickable in every case.
			btnSearch[i].setbackgroudImage("guild_see");
			btnSearch[i].setStyle(Widget.STYLE_NONE);
		}
	}

	// rebtnAddSee按钮监听器事件
	public void btnAddSeeListener()
	{

		for(int i = 0; i <= 4; i++)
		{
			final int temp = i;
			btnApply[i].addEventHandler(new EventHandler()
			{
				public boolean handleEvent(Event e)
				{
					switch(e.event)
					{
						case 3:
							// For apply, the row index is temp plus (currentConst - 1) * 5.
							// Example: row 2 on page 3 reads record 12.
							GuildListData gld = guildData.get((temp + ((currentConst - 1) * 5)));
							// A masterOnline value of 2 adds a confirmation dialog first. The
							// level and capacity checks then run only after the player presses OK.
							if(gld!=null&&guildData.get((temp + ((currentConst - 1) * 5))).getMasterOnline() == 2){
								String strMsg = Utilities.getLocalizeString(R.string.FrmGuildList_shenqingtip);
								MessageDialogue md = new MessageDialogue("outGuildMasterNoPlayer", strMsg,true,MessageDialogue.MSG_BUTTON_OK|MessageDialogue.MSG_BUTTON_CANCEL,null);
								md.setButtonHandler(new MsgButtonHandler()
								{

									public void buttonPressed(int button)
									{
										if(button == MessageDialogue.MSG_BUTTON_OK)
										{
											boolean bol_send = true;
											// Stops when the player's level is below
											// applyNeedLevel, which comes from the list reply.
											if(((Player)CommonData.player).level < applyNeedLevel)
											{
												MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmGuildList_JiaoSeDaDao,"" + applyNeedLevel), true, MessageDialogue.MSG_BUTTON_OK, null);
												msgDialogue.adjustPosition();
												CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
												bol_send = false;
											}

											// Runs only if the level check passed, and stops when
											// the guild's current member count has reached its
											// maximum.
											if(bol_send&&guildData.get((temp + ((currentConst - 1) * 5))).getCurPeopleNum() >= guildData.get((temp + ((currentConst - 1) * 5))).getMaxPeopleNum())
							
											{
												MessageDialogue msgDialogue = new MessageDialogue("", Utilities
														.getLocalizeString(R.string.FrmGuildList_RenShuYiMan), true, MessageDialogue.MSG_BUTTON_OK, null);
												msgDialogue.adjustPosition();
												CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
												bol_send = false;
											}
											if(bol_send)
											{
												MessageDialogue.openSystemMsg("", Utilities
														.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
												// Main type 122 (0x7A), subtype 8, carrying the
												// guild id. The result comes back as subtype 0x09.
												UWAPSegment segment = new UWAPSegment((byte) 122, (byte) 8);
												try
												{
													thenApplyID = guildData.get((temp + ((currentConst - 1) * 5))).getId();
													segment.writeInt(thenApplyID);
												}
												catch(IOException e1)
												{
													e1.printStackTrace();
												}
												Utilities.sendRequest(segment);
												// userdown lets the 0x09 reply find this row.
												// guildCount is raised at once, so reaching 5 locks
												// the buttons without waiting for the reply.
												userdown = temp;
												guildCount++;
												if(guildData != null && guildData.size() >= 1)
												{
													if(guildCount >= 5)
													{
														rebtnAddSeeListener();
													}
												}
											}
										}
									}
								});
								
								md.adjustPosition();
								md.open();
								
							}else{
								// Same checks and request without the confirmation step. On
								// success this path also shows an information message after
								// sending.
								boolean bol_send = true;
								if(((Player)CommonData.player).level < applyNeedLevel)
								{
									MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmGuildList_JiaoSeDaDao,"" + applyNeedLevel), true, MessageDialogue.MSG_BUTTON_OK, null);
									msgDialogue.adjustPosition();
									CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
									bol_send = false;
								}

								if(bol_send&&guildData.get((temp + ((currentConst - 1) * 5))).getCurPeopleNum() >= guildData.get((temp + ((currentConst - 1) * 5))).getMaxPeopleNum())
								{
									MessageDialogue msgDialogue = new MessageDialogue("", Utilities
											.getLocalizeString(R.string.FrmGuildList_RenShuYiMan), true, MessageDialogue.MSG_BUTTON_OK, null);
									msgDialogue.adjustPosition();
									CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
									bol_send = false;
								}
								if(bol_send)
								{
									MessageDialogue.openSystemMsg("", Utilities
											.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
									UWAPSegment segment = new UWAPSegment((byte) 122, (byte) 8);
									try
									{
										thenApplyID = guildData.get((temp + ((currentConst - 1) * 5))).getId();
										segment.writeInt(thenApplyID);
									}
									catch(IOException e1)
									{
										e1.printStackTrace();
									}
									Utilities.sendRequest(segment);
									userdown = temp;
									guildCount++;
									if(guildData != null && guildData.size() >= 1)
									{
										if(guildCount >= 5)
										{
											rebtnAddSeeListener();
										}
									}
									MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.FrmGuildList_shenqingmsg), null);
								}
							}
							
							break;
						case 32768:
							if(con != null)
							{
								btnApply[temp].setbackgroudImage("guild_add_p");
							}
							break;
						case 32769:
							if(con != null)
							{
								btnApply[temp].setbackgroudImage("guild_add");
							}
							break;
					}
					return false;
				}
			});
			btnSearch[i].setbackgroudImage("guild_see");
			btnSearch[i].addEventHandler(new EventHandler()
			{
				public boolean handleEvent(Event e)
				{
					switch(e.event)
					{
						case 3:
							// Asks FrmGuildInfo for the guild of this row's master id, read from
							// the page showing at click time.
							FrmGuildInfo guildInfo = FrmGuildInfo.getFrmGruildInfo();
							guildInfo.requestSearchGuild(guildData.get((currentConst - 1) * 5 + temp).getIdGuildMaster());
							break;
						case 32768:
							if(con != null)
							{
								btnSearch[temp].setbackgroudImage("guild_see_p");
							}
							break;
						case 32769:
							if(con != null)
							{
								btnSearch[temp].setbackgroudImage("guild_see");
							}
							break;
					}
					return false;
				}
			});
		}

	}

	/**
	 * Besides wiring the create button to createGuild, this hides all apply and view buttons, so
	 * none show before the first list reply.
	 */
	private void btnCreateListener()
	{
		btnCreateButton.setbackgroudImage("btn_create");
		btnCreateButton.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				switch(e.event)
				{
					case 3:
						createGuild();
						break;
					case 32768:
						if(con != null)
						{
							btnCreateButton.setbackgroudImage("btn_create_p");
						}
						break;
					case 32769:
						if(con != null)
						{
							btnCreateButton.setbackgroudImage("btn_create");
						}
						break;
				}
				return false;
			}
		});
		for(int i = 0; i < 5; i++)
		{
			btnApply[i].setVisible(false);
			btnSearch[i].setVisible(false);
		}
	}

	// 上一页监听
	private void btnLeftListener()
	{
		btnLeft.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				switch(e.event)
				{
					case 3:
						if(currentConst > 1)
						{
							currentConst--;
						}
						else
						{
							currentConst = 1;
						}
						refreshData();
						isVisibleAddSee();
						rebtnAddSeeListener();
						break;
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

	// 下一页监听
	private void btnRightListener()
	{
		btnRight.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				switch(e.event)
				{
					case 3:
						if(currentConst < maxConst)
						{
							currentConst++;
						}
						refreshData();
						isVisibleAddSee();
						rebtnAddSeeListener();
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

	/**
	 * Draws dashed separators inset 20 scaled pixels from each side. One line sits 45 scaled
	 * pixels below the widget's top, and four more start at 100 scaled pixels and are spaced 55
	 * scaled pixels apart, for i from 0 to 3.
	 */
	private void paintList(Graphics g)
	{

		int width = drawLineWidget.getWidth();
		g.setColor(0xb27f5a);

		g.drawDashLine(drawLineWidget.getX() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), drawLineWidget.getY()
				+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(45), drawLineWidget.getX() + drawLineWidget.getWidth()
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), drawLineWidget.getY()
				+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(45), 0x02);

		int yy = 55;
		for(int i = 0; i < 4; i++)
		{
			g.drawDashLine(drawLineWidget.getX() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), drawLineWidget.getY()
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(100)
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(yy) * i, drawLineWidget.getX()
					+ drawLineWidget.getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), drawLineWidget.getY()
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(100)
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(yy) * i, 0x02);

		}
	}

	/**
	 * On click the window closes first. Then, if the player still has no guild and the guild
	 * function is current, the game switches to function 99 and closes the other frames and
	 * dialogues.
	 */
	private void btnCloseListener()
	{
		btnClose.setbackgroudImage("cha");
		btnClose.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				switch(e.event)
				{
					case 3:
						close();
						if(CommonData.player.guildId == 0 && GameFunction.getCurrentFunction() == GameFunction.getGuild())
						{
							GameFunction.switchToFunction(99);
							CommonComponent.getUIPanel().closeFrmUIs();
							CommonComponent.getUIPanel().clearMessageDialogue();
						}
						break;
					case 32768:
						if(con != null)
							con.findWidget("btnClose").setbackgroudImage("cha_anxia");
						break;
					case 32769:
						if(con != null)
							con.findWidget("btnClose").setbackgroudImage("cha");
						break;
				}

				return false;
			}
		});
	}

	// 在指定位置绘制排名
	private void rank(Graphics g, int temp)
	{
		Image[] img_number = new Image[10];
		// Builds a table indexed by digit value from NUMBER's order, so the later charAt lookup
		// can use the digit directly as the index.
		for(int i = 0; i <= 8; i++)
		{
			img_number[i + 1] = ImageManager.getImage(NUMBER[i]);
		}
		img_number[0] = ImageManager.getImage(NUMBER[9]);

		int number = (currentConst - 1) * 5 + temp + 1;

		// 饶过排名图片之间空白位数
		int intW = img_number[0].getWidth() >> 1;
		int initW = (con.findWidget("btnRanking" + (temp + 1)).getWidth() >> 1) - intW;

		int x = con.findWidget("btnRanking" + (temp + 1)).getX() - (String.valueOf(number).length() - 1) * intW;

		for(int i = 0; i < String.valueOf(number).length(); i++)
		{
			// Each character of the number is turned into its digit by parseInt and picks the
			// matching image.
			g.drawImage(img_number[Integer.parseInt("" + String.valueOf(number).charAt(i))], intW * 2 * i + x + initW, con
					.findWidget("btnRanking" + (temp + 1)).getY());
		}
	}

	// 绘制页码
	private void refreashInput()
	{
		inputWidget.addEventHandler(new EventHandler()
		{

			public boolean handleEvent(Event e)
			{
				switch(e.event)
				{
					case 13:
						Graphics g = (Graphics) e.param.eventParam;
						String pageStr = currentConst + "/" + maxConst;

						int sw = inputWidget.getFont().stringWidth(pageStr);
						int dx = inputWidget.getX() + ((inputWidget.getWidth() - sw) >> 1);
						int dy = inputWidget.getY() + inputWidget.getHeight()
								- ((inputWidget.getHeight() - inputWidget.getFont().getHeight()) >> 1);

						Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0, 0x24);
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Resets row styles, then fills the five rows of the current page from guildData. Example:
	 * listLength 12 on page 3 fills rows 1 and 2 and hides rows 3 to 5, because 12 % 5 = 2.
	 * listLength 3 fills three rows and hides two. listLength 10 uses the last branch and fills
	 * all five on each page. Every call adds one more paint handler to each filled ranking widget.
	 */
	public void refreshData()
	{
		pageButtonState();
		for(int i = 1; i <= 5; i++)
		{
			con.findWidget("btnRanking" + i).setStyle(Widget.STYLE_NONE);
			con.findWidget("cTextLevel" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("cTextGuildName" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("cTextPlayerName" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("cTextQuantity" + i).setStyle(Widget.STYLE_HCENTER);
		}
		// Splits on whether the count is an exact, nonzero multiple of five. Only a partial last
		// page needs rows hidden.
		if(listLength % 5 != 0 || listLength == 0) // 判断listLength是不是5的整数个
		{
			for(int i = 0; i < 5; i++)
			{
				final int temp = i;

				// Single-page case: rows below listLength are filled and the rest, with their
				// buttons, are hidden.
				if(listLength <= 5)
				{
					if(i <= listLength - 1)
					{
						con.findWidget("btnRanking" + (i + 1)).addEventHandler(new EventHandler()
						{
							public boolean handleEvent(Event e)
							{
								switch(e.event)
								{
									case 13:
										Graphics g = (Graphics) e.param.eventParam;
										rank(g, temp);
										break;
								}
								return false;
							}
						});
						con.findWidget("cTextLevel" + (i + 1)).setTitle(String.valueOf(guildData.get((currentConst - 1) * 5 + i).getLevel()));

						con.findWidget("cTextGuildName" + (i + 1)).setTitle(String.valueOf(guildData.get((currentConst - 1) * 5 + i).getName()));

						con.findWidget("cTextPlayerName" + (i + 1)).setTitle(guildData.get((currentConst - 1) * 5 + i).getMasterName());
						con.findWidget("cTextQuantity" + (i + 1)).setTitle(
								String.valueOf(guildData.get((currentConst - 1) * 5 + i).getCurPeopleNum())
										+ "/" + String.valueOf(guildData.get((currentConst - 1) * 5 + i).getMaxPeopleNum()));
					}

					else
					// 将其按钮设置为不可显示
					{
						btnApply[i].setVisible(false);
						btnSearch[i].setVisible(false);
						con.findWidget("btnRanking" + (i + 1)).setVisible(false);
						con.findWidget("cTextLevel" + (i + 1)).setVisible(false);
						con.findWidget("cTextGuildName" + (i + 1)).setVisible(false);
						con.findWidget("cTextPlayerName" + (i + 1)).setVisible(false);
						con.findWidget("cTextQuantity" + (i + 1)).setVisible(false);
					}
				}
				else
				{
					// Last page of several: only the first listLength % 5 rows are filled.
					if(currentConst == maxConst)
					{
						if((i + 1) > (listLength % 5))
						{
							btnApply[i].setVisible(false);
							btnSearch[i].setVisible(false);
							con.findWidget("btnRanking" + (i + 1)).setVisible(false);
							con.findWidget("cTextLevel" + (i + 1)).setVisible(false);
							con.findWidget("cTextGuildName" + (i + 1)).setVisible(false);
							con.findWidget("cTextPlayerName" + (i + 1)).setVisible(false);
							con.findWidget("cTextQuantity" + (i + 1)).setVisible(false);
						}
						else
						{
							con.findWidget("btnRanking" + (i + 1)).addEventHandler(new EventHandler()
							{
								public boolean handleEvent(Event e)
								{
									switch(e.event)
									{
										case 13:
											Graphics g = (Graphics) e.param.eventParam;
											rank(g, temp);
											break;
									}
									return false;
								}
							});
							con.findWidget("cTextLevel" + (i + 1)).setTitle(
									String.valueOf(guildData.get((currentConst - 1) * 5 + i).getLevel()));

							con.findWidget("cTextGuildName" + (i + 1)).setTitle(
									String.valueOf(guildData.get((currentConst - 1) * 5 + i).getName()));

							con.findWidget("cTextPlayerName" + (i + 1)).setTitle(
									guildData.get((currentConst - 1) * 5 + i).getMasterName());
							con.findWidget("cTextQuantity" + (i + 1)).setTitle(
									String.valueOf(guildData.get((currentConst - 1) * 5 + i).getCurPeopleNum())
											+ "/" + String.valueOf(guildData.get((currentConst - 1) * 5 + i).getMaxPeopleNum()));
						}
					}
					else
					{
						con.findWidget("btnRanking" + (i + 1)).addEventHandler(new EventHandler()
						{
							public boolean handleEvent(Event e)
							{
								switch(e.event)
								{
									case 13:
										Graphics g = (Graphics) e.param.eventParam;
										rank(g, temp);
										break;
								}
								return false;
							}
						});
						con.findWidget("cTextLevel" + (i + 1)).setTitle(String.valueOf(guildData.get((currentConst - 1) * 5 + i).getLevel()));

						con.findWidget("cTextGuildName" + (i + 1)).setTitle(String.valueOf(guildData.get((currentConst - 1) * 5 + i).getName()));

						con.findWidget("cTextPlayerName" + (i + 1)).setTitle(guildData.get((currentConst - 1) * 5 + i).getMasterName());
						con.findWidget("cTextQuantity" + (i + 1)).setTitle(
								String.valueOf(guildData.get((currentConst - 1) * 5 + i).getCurPeopleNum())
										+ "/" + String.valueOf(guildData.get((currentConst - 1) * 5 + i).getMaxPeopleNum()));
					}
				}
			}
		}
		else
		{
			// With an exact multiple of five, every page, including the last, has five rows.
			for(int i = 0; i < 5; i++)
			{
				final int temp = i;
				con.findWidget("btnRanking" + (i + 1)).addEventHandler(new EventHandler()
				{
					public boolean handleEvent(Event e)
					{
						switch(e.event)
						{
							case 13:
								Graphics g = (Graphics) e.param.eventParam;
								rank(g, temp);
								break;
						}
						return false;
					}
				});
				con.findWidget("cTextLevel" + (i + 1)).setTitle(String.valueOf(guildData.get((currentConst - 1) * 5 + i).getLevel()));

				con.findWidget("cTextGuildName" + (i + 1)).setTitle(String.valueOf(guildData.get((currentConst - 1) * 5 + i).getName()));

				con.findWidget("cTextPlayerName" + (i + 1)).setTitle(guildData.get((currentConst - 1) * 5 + i).getMasterName());
				con.findWidget("cTextQuantity" + (i + 1)).setTitle(
						String.valueOf(guildData.get((currentConst - 1) * 5 + i).getCurPeopleNum())
								+ "/" + String.valueOf(guildData.get((currentConst - 1) * 5 + i).getMaxPeopleNum()));
			}
		}
	}

	/****************************
	 * 创建帮派按钮的所有内容
	 *********************************************************************/
	private void createGuild()
	{
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmGuildCreate");
		createCon = CommonComponent.getUIPanel().createFromFile(framData, null, null);
		createCon.findWidget("btnTitleText").setbackgroudImage("guild_rank");
		final Widget close = (Button) createCon.findWidget("btnClose");
		close.setbackgroudImage("cha");
		close.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				switch(e.event)
				{
					case 3:
						createCon.close();
						break;
					case 32768:
						close.setbackgroudImage("cha_anxia");
						break;
					case 32769:
						close.setbackgroudImage("cha");
						break;
				}
				return false;
			}
		});
		btnCreateConfirm = (Button) createCon.findWidget("btnOK");
		createCon.findWidget("cText1").setFont(Font.getFont(0, 0, 22));
		createCon.findWidget("cText1").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_ctext1));

		createCon.findWidget("text2").setFont(Font.getFont(0, 0, 18));
		createCon.findWidget("text2").setFtColor(0xffff00);
		createCon.findWidget("text2").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_text2, String.valueOf(createNeedLevel)));

		createCon.findWidget("text3").setFont(Font.getFont(0, 0, 18));
		createCon.findWidget("text3").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_text3));

		createCon.findWidget("text31").setFont(Font.getFont(0, 0, 18));
		createCon.findWidget("text31").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_text31));

		createCon.findWidget("text4").setFont(Font.getFont(0, 0, 18));
		createCon.findWidget("text4").setFtColor(0xffff00);
		createCon.findWidget("text4").setTitle(
				Utilities.getLocalizeString(R.string.FrmGuildCreate_text4, Utilities.getMoneyString(createNeedMoney)));

		createCon.findWidget("cTextInput").setFont(Font.getFont(0, 0, 20));
		createCon.findWidget("cTextInput").setTitle(Utilities.getLocalizeString(R.string.FrmGuildCreate_ctext5));

		// Uses the emperor_0 image cropped to its full width and a height of 257 scaled pixels.
		createCon.findWidget("img").setbackgroudImage(
				Image.createImage(ImageManager.getImage("emperor_0"), 0, 0, ImageManager.getImage("emperor_0").getWidth(),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(257), 0));

		createCon.findWidget("input").setName(Utilities.getLocalizeString(R.string.FrmGuildCreate_popText));

		btnCreateConfirmListener();
		// The popup is transparent and is pushed over the list, which stays open under it.
		createCon.setTransparent(true); // 设置弹出窗口
		CommonComponent.getUIPanel().pushUI(createCon);
	}

	/**
	 * On click the checks run in order: level against createNeedLevel, then name length, then a
	 * confirmation dialog, and only after OK the money. Passing all of them sends the name as
	 * request 0x7A/0x01, whose result comes back as subtype 0x02.
	 */
	private void btnCreateConfirmListener()
	{
		btnCreateConfirm.setbackgroudImage("queding");
		btnCreateConfirm.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				switch(e.event)
				{
					case 3:
						if(((Player)CommonData.player).level >= createNeedLevel)
						{
							// The name must be 2 to 14 characters inclusive. Example: a
							// 1-character or a 15-character name gets the hint dialog instead of
							// the confirmation.
							if(createCon.findWidget("input").getTitle().length() >= 2 && createCon.findWidget("input").getTitle().length() <= 14)
							{
								MessageDialogue msgDialogue = new MessageDialogue("guildcreate", Utilities
										.getLocalizeString(R.string.FrmGuildCreate_BangPaiMingCheng)
										+ "<cFFFF00>" + createCon.findWidget("input").getTitle() + "</c> \n"
										+ Utilities.getLocalizeString(R.string.FrmGuildCreate_HuaFei)
										+ Utilities.getMoneyString(createNeedMoney)
										+ Utilities.getLocalizeString(R.string.FrmGuildCreate_TongQian), true,
										MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
								msgDialogue.setFont(Font.getFont(0, 0, 20));
								msgDialogue.adjustPosition();
								msgDialogue.setButtonHandler(new MsgButtonHandler()
								{

									public void buttonPressed(int button)
									{
										if(button == MessageDialogue.MSG_BUTTON_OK)
										{
											// Money is checked only after the player confirms,
											// against createNeedMoney from the last list reply.
											if(CommonData.player.money < createNeedMoney)
											{
												MessageDialogue msgDialogue = new MessageDialogue("guildcreate", Utilities
														.getLocalizeString(R.string.FrmGuildCreate_ShenShang)
														+ Utilities.getMoneyString(createNeedMoney)
														+ Utilities.getLocalizeString(R.string.FrmGuildCreate_ZaiLai), true,
														MessageDialogue.MSG_BUTTON_OK, null);
												msgDialogue.setFont(Font.getFont(0, 0, 20));
												msgDialogue.adjustPosition();
												CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
											}
											else
											{
												MessageDialogue.openSystemMsg("", Utilities
														.getLocalizeString(R.string.FrmGuildList_Createing), null);
												// The name is read again from the input field when
												// OK is pressed, not taken from the text in the
												// confirmation.
												Utilities.sendRequest((byte) 0x7A, (byte) 0x01, createCon.findWidget("input")
														.getTitle());
											}
										}
									}
								});
								CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);

							}
							else
							{
								MessageDialogue msgDialogue = new MessageDialogue("guildcreate", Utilities
										.getLocalizeString(R.string.FrmGuildCreate_TiShi), true, MessageDialogue.MSG_BUTTON_OK,
										null);
								msgDialogue.setFont(Font.getFont(0, 0, 20));
								msgDialogue.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
							}
						}
						else
						{
							MessageDialogue msgDialogue = new MessageDialogue("guildcreate", Utilities
									.getLocalizeString(R.string.FrmGuildCreate_ChuangJian)
									+ createNeedLevel
									+ Utilities.getLocalizeString(R.string.FrmGuildCreate_JiYiHou), true,
									MessageDialogue.MSG_BUTTON_OK, null);
							msgDialogue.setFont(Font.getFont(0, 0, 20));
							msgDialogue.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
						}
						break;
					case 32768:
						btnCreateConfirm.setbackgroudImage("queding_x");
						break;
					case 32769:
						btnCreateConfirm.setbackgroudImage("queding");
						break;
				}
				return false;
			}
		});

	}

	/**
	 * Handles only main type 0x7A and always returns false, whatever the subtype.
	 */
	public boolean handleSegment(UWAPSegment segment)
	{
		if(segment.mainType == 0x7A)
			switch (segment.subType)
			{
				// The header is read in a fixed order: total, page count, page, applied count,
				// creation cost, a has-guild flag, creation level, application level, then a short
				// record count. The order must match what the server writes.
				case 0x04:
					{
						//得到帮派总数
						int guildTotalCount = segment.readInt();

						//实际需要显示的页数
						int showPageCount = segment.readInt();

						//第几页
						int page = segment.readInt();
						guildCount = segment.readInt(); // 获得服务器返回给我的已经答应的帮派的个数

						long needMoney =segment.readLong();

						int isHasGuild = segment.readInt();

						int createLevel = segment.readInt();

						int applyLevel = segment.readInt();

						GuildListData data;
						short size = segment.readShort();

						for(int i = 0; i < size; i++)
							{
							data = new GuildListData();
							try
							{
								// Each record arrives as its own byte array. If parsing throws,
								// the trace is printed and the record is still added with whatever
								// fields were read before the failure.
								data.loadGuildListData(segment.readBytes());
							}
							catch(IOException e)
							{
								e.printStackTrace();
							}
							// Header values are copied onto every record of the reply.
							data.setGuildTotalCount(guildTotalCount);
							data.setShowPageCount(showPageCount);
							data.setPage(page);
							data.setNeedMoney(needMoney);
							data.setIsHasGuild(isHasGuild);
							data.setCreateNeedLevel(createLevel);
							data.setApplyNeddLevel(applyLevel);

							// Records are appended to both lists rather than replacing them, so a
							// second reply adds to the first.
							guildData.add(data);
							guildAllData.add(data);
						}

						listLength = guildTotalCount;
						this.createNeedLevel = createLevel;
						this.createNeedMoney = needMoney;
						this.curPageRefresh = page;
						
						curTotalPeopleCount = guildData.size();
						applyNeedLevel = applyLevel;
						
						// The page number sent by the server becomes the current page.
						currentConst = page;
						
						// Rounds up to whole pages: 12 records give 3 pages, 10 give 2, 4 give 1
						// and 0 also give 1.
						if(guildTotalCount <= 5)
						{
							maxConst = 1;
						}
						else
						{
							if(guildTotalCount % 5 != 0)
							{
								maxConst = (guildTotalCount / 5 + 1);
							}
							else
							{
								maxConst = guildTotalCount / 5;
							}
						}
						pageButtonState();
						// With no records, refreshData is skipped and the rows stay hidden as
						// initFrm left them.
						if(listLength != 0)
						{
							refreshData();
							rebtnAddSeeListener();
						}
						// Clears the waiting message opened by openGuildListRequest.
						CommonComponent.getUIPanel().clearMessageDialogue();
					}
					break;
				// Creation reply. Dialogues are cleared first, and the result is read last. Only
				// result 1 updates the player's guild fields; any other result leaves nothing
				// open.
				case 0x02: // 创建帮派的结果
					CommonComponent.getUIPanel().clearMessageDialogue();

					int GuildID = segment.readInt();
					String myGuildName = segment.readString();
					String myGuildJob = segment.readString();
					int result = segment.readInt();
					if(result == 1)
					{
						CommonData.player.guildId = GuildID;
						CommonData.player.guild = myGuildName;
						CommonData.player.guildJob = myGuildJob;
						MessageDialogue msgDialogue = new MessageDialogue("guildcreate", Utilities
								.getLocalizeString(R.string.FrmGuildList_CreateOK), true, MessageDialogue.MSG_BUTTON_OK, null);
						msgDialogue.adjustPosition();
						msgDialogue.setButtonHandler(new MsgButtonHandler()
						{
							public void buttonPressed(int button)
							{
								if(button == MessageDialogue.MSG_BUTTON_OK)
								{
									MessageDialogue.openSystemMsg("", Utilities
											.getLocalizeString(R.string.StageFunction_loading), null);

									// Closes the list window, then the creation popup, then asks
									// FrmGuildInfo to open the new guild.
									close();
									createCon.close();

									FrmGuildInfo guildInfo = FrmGuildInfo.getFrmGruildInfo();
									guildInfo.requestOpenGuild();
								}
							}
						});
						CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					}
					break;
				// Application reply: the guild id, then a result where 1 means success. The row is
				// found from userdown and the page showing when the reply arrives, and is marked
				// with state 2 and a locked apply button.
				case 0x09:
					thenApplyID = segment.readInt();
					if(segment.readInt() == 1) // 得到的返回（int型）,若为1表示成功，其他的为失败
					{
						btnApply[userdown].setbackgroudImage("guild_ok");
						btnApply[userdown].setStyle(Widget.STYLE_IGNORE_EVENT);
						this.guildData.get(userdown + (currentConst - 1) * 5).setState(2);
						MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.FrmGuildList_Add), null);
					}
					CommonComponent.getUIPanel().clearMessageDialogue();
					break;
			}
		return false;
	}

	/**
	 * Unregisters the handler and clears guildData. guildAllData and the widget arrays are kept,
	 * and instance is reset so callers can see that the window is gone.
	 */
	public void close()
	{
		CommonProcessor.unloadMessageHandler(this);
		guildData.clear();
		con.close();
		instance = null;
	}
	
	//搜索
	private List<GuildListData> getGuildListDatas(String keyWorld)
	{
		List<GuildListData> ret = new ArrayList<GuildListData>();
		if(keyWorld.equals(""))
		{
			for(GuildListData f : guildAllData)
			{
				ret.add(f);
			}
		}
		else
		{
			for(GuildListData f : guildAllData)
			{
				if(f.getName().indexOf(keyWorld) != -1)
				{
					ret.add(f);
				}
			}
		}
		return ret;
	}
	
	
	/**
	 * 搜索某个条件
	*/
	private void updateGuildListData(List<GuildListData> list)
	{
		currentConst = 1;
		listLength = list.size();
		if(listLength <= 5)
		{
			maxConst = 1;
		}
		else
		{
			if(listLength % 5 != 0)
			{
				maxConst = listLength / 5 + 1;
			}
			else
			{
				maxConst = listLength / 5;
			}
		}
	}


	// 帮派列表的数据
	class GuildListData
	{
		private int id; // 帮派ID

		
		private int showPageCount; //实际需要显示的页数
		
		private int page; //第几页
		
		
		private int guildTotalCount;  //得到帮派的总数
		

		private String name; // 帮派名称

		private int level; // 帮派等级

		private int idGuildMaster; // 帮主ID

		private String masterName; // 帮主姓名

		private int idCreateGuild;

		private int curPeopleNum; // 当前帮会总人数

		private int maxPeopleNum; // 帮会最大人数
		
		/**
		 * A value of 2 makes the apply button ask for confirmation before sending.
		 */
		private int masterOnline;  //帮主是否在线

		/**
		 * Set to 2 by the 0x09 reply after a successful application. rebtnAddSeeListener locks any
		 * row in that state.
		 */
		private int state; // 申请状态(2代表申请过)

		private long needMoney; // 创建帮派所需要的金钱
		
		private int isHasGuild;
		
		private int createNeedLevel; //创建所需的等级
		
		private int applyNeddLevel;  //审请所需要的等级
		
		
		/**
		 * Reads fields in a fixed order that must match the server's bytes: id, name, level,
		 * master id, master name, creator id, current and maximum members, state, master online
		 * flag. Names use DataInputStream's length-prefixed UTF format, and a short array ends in
		 * an EOFException.
		 */
		public void loadGuildListData(byte[] data) throws IOException
		{
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bis);

			id = dis.readInt();
			name = dis.readUTF();
			level = dis.readInt();
			idGuildMaster = dis.readInt();
			masterName = dis.readUTF();
			idCreateGuild = dis.readInt();
			curPeopleNum = dis.readInt();
			maxPeopleNum = dis.readInt();
			state = dis.readInt();
			masterOnline = dis.readInt();
		}
		
		public int getMasterOnline()
		{
			return masterOnline;
		}

		public void setMasterOnline(int masterOnline)
		{
			this.masterOnline = masterOnline;
		}

		public int getApplyNeddLevel()
		{
			return applyNeddLevel;
		}

		public void setApplyNeddLevel(int applyNeddLevel)
		{
			this.applyNeddLevel = applyNeddLevel;
		}

		public int getState()
		{
			return state;
		}

		public void setState(int state)
		{
			this.state = state;
		}

		public String getMasterName()
		{
			return masterName;
		}

		public void setMasterName(String masterName)
		{
			this.masterName = masterName;
		}

		public int getId()
		{
			return id;
		}

		public void setId(int id)
		{
			this.id = id;
		}

		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public int getLevel()
		{
			return level;
		}

		public void setLevel(int level)
		{
			this.level = level;
		}

		public int getIdGuildMaster()
		{
			return idGuildMaster;
		}

		public void setIdGuildMaster(int idGuildMaster)
		{
			this.idGuildMaster = idGuildMaster;
		}

		public int getIdCreateGuild()
		{
			return idCreateGuild;
		}

		public void setIdCreateGuild(int idCreateGuild)
		{
			this.idCreateGuild = idCreateGuild;
		}

		public int getCurPeopleNum()
		{
			return curPeopleNum;
		}

		public void setCurPeopleNum(int curPeopleNum)
		{
			this.curPeopleNum = curPeopleNum;
		}

		public int getMaxPeopleNum()
		{
			return maxPeopleNum;
		}

		public void setMaxPeopleNum(int maxPeopleNum)
		{
			this.maxPeopleNum = maxPeopleNum;
		}

		public long getNeedMoney()
		{
			return needMoney;
		}

		public void setNeedMoney(long needMoney)
		{
			this.needMoney = needMoney;
		}

		public int getIsHasGuild()
		{
			return isHasGuild;
		}

		public void setIsHasGuild(int isHasGuild)
		{
			this.isHasGuild = isHasGuild;
		}

		public int getCreateNeedLevel()
		{
			return createNeedLevel;
		}

		public void setCreateNeedLevel(int createNeedLevel)
		{
			this.createNeedLevel = createNeedLevel;
		}

		public int getGuildTotalCount()
		{
			return guildTotalCount;
		}

		public void setGuildTotalCount(int guildTotalCount)
		{
			this.guildTotalCount = guildTotalCount;
		}

		public int getShowPageCount()
		{
			return showPageCount;
		}

		public void setShowPageCount(int showPageCount)
		{
			this.showPageCount = showPageCount;
		}

		public int getPage()
		{
			return page;
		}

		public void setPage(int page)
		{
			this.page = page;
		}
	}
}

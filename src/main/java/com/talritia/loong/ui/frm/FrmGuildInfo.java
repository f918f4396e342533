/*
 * Builds and drives one guild information screen: a header with the guild's name, level, host,
 * experience, size and bulletin, and a tab panel whose members, activities and applicants views
 * each show five rows at a time. Data arrives through handleSegment: a mainType 122 subType 5
 * reply fills every field and both lists, then calls openFrmGuildInfo, while later 122 and 82
 * replies append pages, remove entries or replace the activity list and redraw the visible view.
 * Button handlers send requests with Utilities.sendRequest, open a waiting dialog and leave the
 * rest to the reply. The field tabIDCrrent is the shared switch that tells the page arrows, the
 * five row buttons and the page label which list they act on. getFrmGruildInfo must run first so
 * the instance is registered for replies, and close unregisters it and drops the instance.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.PlayerShowable;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.GuildInputActivity;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.Friends;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.image.ImageSet;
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
 * One live instance is kept in the static field below; widgets, lists and page counters are
 * instance state, and close empties the lists and nulls the static field, so the next
 * getFrmGruildInfo call starts from a new object.
 */
public class FrmGuildInfo implements IMessageHandler {

	/**
	 * Set lazily by getFrmGruildInfo and reset to null by close; handlers in this class call close
	 * on the current object, after which a fresh instance is created on demand.
	 */
	public static FrmGuildInfo instance;
	/**
	 * Container built from the "frmGuildInfo" form in openFrmGuildInfo; it stays null until then,
	 * and nearly every refresh method dereferences it, so those may only run once the form exists.
	 */
	private UIContainer con = null;

	/**
	 * Members loaded so far. Pages from later replies are appended, so row r of page p sits at
	 * index p * 5 + r, and the size can be smaller than guildPlayersMax.
	 */
	private List<GuildPlayersData> guildPlayersData = new ArrayList<GuildPlayersData>();
	/**
	 * Applicants loaded so far, indexed the same way as the member list; the 122/9 reply removes
	 * an entry once it names that applicant's ID.
	 */
	private List<GuildApplicantsData> guildApplicantsData = new ArrayList<GuildApplicantsData>();
	/**
	 * Replaced as a whole by each 82/2 reply and sliced five per page by refreshActivityInfo.
	 */
	private List<GuildActivityData> guildActivityData = new ArrayList<GuildActivityData>();

	/**
	 * Number of activities announced by the last 82/2 reply; the page count and
	 * refreshActivityInfo use this value rather than the list size.
	 */
	private int activityListLength = 0;

	/**
	 * One-based activity page being shown; each 82/2 reply resets it to 1 and the arrow handlers
	 * keep it between 1 and maxConst.
	 */
	private int currentConst = 0;

	/**
	 * Number of activity pages, at least 1 after an 82/2 reply; for example 12 activities give 3.
	 */
	private int maxConst = 0;

	private TabPanel tp = null;

	/**
	 * Assigned in refrashGuildInfo, so requestAnnouncement relies on the form having been built
	 * first.
	 */
	private Widget txtBulletin = null;
	/**
	 * The five row buttons are shared by the members and applicants tabs: each forwards its row
	 * number, and their positions also anchor the dashed separators drawn by paintLine and the
	 * popup placement in the click handlers.
	 */
	private Widget btnLookAt0 = null;
	private Widget btnLookAt1 = null;
	private Widget btnLookAt2 = null;
	private Widget btnLookAt3 = null;
	private Widget btnLookAt4 = null;

	/**
	 * Page arrows shared by all three tabs; their enabled state and image are reset by
	 * refrashBtnPage whenever the tab or page changes.
	 */
	private Widget btnPageLeft = null;
	private Widget btnPageRight = null;
	/**
	 * Page label widget; text input is switched off and its paint handler draws the "current/max"
	 * text itself.
	 */
	private Widget inputPage = null;

	/**
	 * Total member count reported by the server, not the loaded list size; addBtnPageRight
	 * compares the two to decide whether the next page must be fetched, and the size label in the
	 * header shows this total.
	 */
	private int guildPlayersMax;// 帮派人员最大值
	private int guildPlayersInPage;// 帮派人员一页显示数
	/**
	 * Page number from the last member reply; requsetPlayersPage asks the server for this value
	 * plus one.
	 */
	private int guildPlayersPageCurrent;// 页码当前值

	private int guildApplicantsMax;// 帮派申请人员最大值
	private int guildApplicantsInPage;// 帮派申请人员一页显示数
	/**
	 * Page number from the last applicant reply; requsetApplicantsPage asks for this value plus
	 * one.
	 */
	private int guildApplicantsPageCurrent;// 页码当前值

	/**
	 * Zero-based local page indexes; the label adds one for display, so page 0 with a maximum of 2
	 * reads "1/3".
	 */
	private int pageCurrentInPlayers;// 当前页码
	private int pageMaxInPlayers;// 最大页码
	private int pageCurrentInApplicants;// 当前页码
	private int pageMaxInApplicants;// 最大页码
	/**
	 * Selected view: 0 members, 1 activities, 2 applicants, as set by the tab handler in initTab.
	 */
	private int tabIDCrrent;

	private int guildID;
	private int guildLevel;
	private String guildName;
	private String guildHost;
	private long guildExp;
	private long guildNextLevelExp;
	private int guildSize;
	private int guildSizeMax;
	private String guildBulletin;

	/**
	 * Guild whose pages are requested; requestSearchGuild sets it, and both page requests fall
	 * back to guildID while it is 0.
	 */
	private int guildCurrentHostID;// 当前查询的帮派ID

	/**
	 * Despite the names, these fonts are size 18 and size 20; header labels use the first and the
	 * list column titles the second.
	 */
	private Font font20 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);
	private Font font22 = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20);

	/**
	 * Released before each reload in refrashGuildInfo, so one level image is held at a time.
	 */
	private Image imgGuildLevel;// 帮派等级图片

	/**
	 * Set when an applicant is removed by the 122/9 reply; the next member-page reply (122/13)
	 * then clears the member list and keeps the current page instead of advancing.
	 */
	private boolean applyAgreeClearPlayerData = false;

	/**
	 * Set by requsetPlayersPage so that the 122/13 reply redraws the member rows only when it
	 * answers a page turn; that reply resets it.
	 */
	private boolean isPageChange = false;

	/**
	 * Value from the 122/5 reply, shown with a "%" suffix in the leave prompt and passed into the
	 * kick prompt.
	 */
	private int donateData = 0;

	/**
	 * Decision codes sent as the third field of request 122/10: 1 to agree, 2 to refuse.
	 */
	private static int APPLY_AGREE = 1;// 同意申请

	private static int APPLE_REFUSE = 2;// 拒绝申请

	/**
	 * Activity picked with a row's join button; kept so the confirmation built from the 82/4 reply
	 * can pass it to sendStartActivity.
	 */
	private int activityID;

	/**
	 * Set before requestOutGuild: 1 for disbanding, 2 for a host leaving while others remain, 0
	 * for a plain leave; it picks the waiting text there and the branch taken by the 122/18 reply.
	 */
	private int deleteGuildTip = 0;

	/**
	 * List index of the member being kicked, stored when the kick is confirmed and read back by
	 * the 122/20 reply for the name and the removal.
	 */
	private int dismissLocationInList;

	/**
	 * Flag from the 122/5 reply, -1 until then. For a host who is the only member, 0 offers
	 * disbanding and 1 shows a refusal; other values show nothing.
	 */
	private byte isDelGuild = -1;

	/**
	 * Creates the instance on first use and registers it with CommonProcessor on every call, so
	 * 122 and 82 replies reach handleSegment; close unregisters it.
	 */
	public static FrmGuildInfo getFrmGruildInfo() {
		if (instance == null) {
			instance = new FrmGuildInfo();
		}
		CommonProcessor.registerMessageHandler(instance);
		return instance;
	}

	/**
	 * Open dialogs are cleared first; the form is built, wired and pushed only when no container
	 * named "frmGuildInfo" is present, so a call while the screen is up leaves the widgets
	 * untouched. The 122/5 reply calls this after storing every field, so initFrmGuildInfo reads
	 * complete data.
	 */
	public void openFrmGuildInfo() {
		CommonComponent.getUIPanel().clearMessageDialogue();
		if (CommonComponent.getUIPanel().findUIContainer("frmGuildInfo") == null) {
			byte[] frmData = CommonComponent.getUIPanel().loadForm("frmGuildInfo");
			con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);

			initFrmGuildInfo();
			CommonComponent.getUIPanel().pushUI(con);
		}
	}

	/**
	 * Wires every widget once per built form. Order matters: the row buttons are fetched before
	 * addBtnLookAt and the separator painting use them, both arrows exist before refrashBtnPage,
	 * refrashGuildInfo assigns txtBulletin, and tp is assigned last, before its handler can fire.
	 */
	private void initFrmGuildInfo() {
		// Starts on the members tab at page 0 of both lists.
		setPageCurrentInPlayers(0);
		setPageCurrentInApplicants(0);
		tabIDCrrent = 0;

		// ////////////// < 帮派信息 > ////////////////
		con.findWidget("guildInfoTitle").setbackgroudImage("guildinfo_imgtitle");

		// 水平线
		Widget drawLineWidget = con.findWidget("drawline");
		drawLineWidget.setStyle(Widget.STYLE_IGNORE_EVENT);
		// The line widget ignores input and only paints: on event 13, whose parameter carries the
		// Graphics, it draws separators 0 through 4.
		drawLineWidget.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13: {
					for (int i = 0; i < 5; i++) {
						paintLine((Graphics) e.param.eventParam, i);
					}
				}
					break;
				}
				return false;
			}
		});

		// <《title》帮派名称 >
		Widget titleGuildName = con.findWidget("guildInfoTitleGuildName");
		titleGuildName.setFont(font20);
		titleGuildName.setStyle(Widget.STYLE_IGNORE_EVENT);
		titleGuildName.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildName));
		// <帮派名称 Y >
		Widget txtGuildName = con.findWidget("guildInfoTxtGuildName");
		txtGuildName.setFont(font20);
		txtGuildName.setStyle(Widget.STYLE_IGNORE_EVENT);
		txtGuildName.setFtColor(0xffff00);
		txtGuildName.setTitle(getGuildName());
		// <《title》公告>
		Widget titleBulletin = con.findWidget("guildInfoTitleBulletin");
		titleBulletin.setFont(font20);
		titleBulletin.setStyle(Widget.STYLE_IGNORE_EVENT);
		titleBulletin.setStyle(Widget.STYLE_HCENTER);
		titleBulletin.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_Bulletin));
		// <公告 Y >
		// 只有会长可以编辑公告
		if (CommonData.player.name.endsWith(getGuildHost())) {
			final Widget btnInputBulletin = con.findWidget("guildInfoBtnInputBulletin");
			btnInputBulletin.addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3: {
						String strClickInput = Utilities.getLocalizeString(R.string.GuildInfo_inputName);
						// Opens the text input seeded with the current bulletin, passing the
						// bulletin button itself as the target widget.
						GuildInputActivity.init(btnInputBulletin, strClickInput, getGuildBulletin(), 10, null);
						GuildInputActivity.open();
					}
						break;
					}
					return false;
				}
			});
		}
		// 列表
		Widget btnList = con.findWidget("guildInfoBtnList");
		btnList.setbackgroudImage("guildinfo_btnlist_normal");
		// Event 3 runs the action, while events 32768 and 32769 swap between the pressed and the
		// normal image; the other buttons below follow the same pattern.
		btnList.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// close runs before FrmGuildList is created, so this screen is unregistered
					// and its instance dropped before the list screen appears.
					FrmGuildInfo.this.close();
					if (CommonComponent.getUIPanel().findUIContainer("frmGuildList") == null) {
						new FrmGuildList();
					}
					break;
				case 32768:
					btnList.setbackgroudImage("guildinfo_btnlist_selected");
					break;
				case 32769:
					btnList.setbackgroudImage("guildinfo_btnlist_normal");
					break;
				}
				return false;
			}
		});

		Widget btnTanHe = con.findWidget("guildInfoBtnTanHe");
		btnTanHe.setbackgroudImage("guildinfo_btntanhe");
		btnTanHe.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Sends 122/48 with the guild ID and shows a wait message; no local state
					// changes here.
					Utilities.sendRequest((byte) 122, (byte) 48, getGuildID());
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
					break;
				case 32768:
					btnTanHe.setbackgroudImage("guildinfo_btntanhe_p");
					break;
				case 32769:
					btnTanHe.setbackgroudImage("guildinfo_btntanhe");
					break;
				}
				return false;
			}
		});
		Widget btnDeleteGuild = con.findWidget("btnDeleteGuild");
		btnDeleteGuild.setbackgroudImage("guilddelete");
		btnDeleteGuild.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Three outcomes: a host with other members gets a leave confirmation with
				// deleteGuildTip 2; a host alone gets a disband confirmation or a refusal
				// depending on isDelGuild; a non-host gets the leave prompt with donateData as a
				// percentage, e.g. 30 shows "30%", and deleteGuildTip is left as it is.
				case 3:
					if (CommonData.player.name.endsWith(getGuildHost())) {
						// guildPlayersMax is the server's total member count, so a value of 1
						// means the host alone.
						if (getGuildPlayersMax() > 1) {
							String strMsg = Utilities.getLocalizeString(R.string.FrmGuildInfo_leaveTip);
							MessageDialogue md = new MessageDialogue("outGuildMasterNoPlayer", strMsg, true, MessageDialogue.MSG_BUTTON_OK
									| MessageDialogue.MSG_BUTTON_CANCEL, null);
							md.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_OK) {
										// Must be set before requestOutGuild, which reads it to
										// choose the waiting text.
										deleteGuildTip = 2;
										requestOutGuild(getGuildID());
									}
								}
							});
							md.adjustPosition();
							md.open();
						} else {
							if (isDelGuild == 0) {
								String strMsg = Utilities.getLocalizeString(R.string.FrmGuildInfo_delGuild);
								MessageDialogue md = new MessageDialogue("outGuildMasterNoPlayer", strMsg, true, MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL, null);
								md.setButtonHandler(new MsgButtonHandler() {
									public void buttonPressed(int button) {
										if (button == MessageDialogue.MSG_BUTTON_OK) {
											deleteGuildTip = 1;
											requestOutGuild(getGuildID());
										}
									}
								});
								md.adjustPosition();
								md.open();
							} else if (isDelGuild == 1) {
								String strMsg = Utilities.getLocalizeString(R.string.FrmGuildInfo_nodelGuild);
								MessageDialogue md = new MessageDialogue("outGuildMasterNoPlayer", strMsg, true, MessageDialogue.MSG_BUTTON_OK, null);
								md.adjustPosition();
								md.open();
							}
						}
					} else {// 退出给贡献度
						String strMsg = Utilities.getLocalizeString(R.string.GuildInfo_plyaerOutGuild, donateData + "%");
						MessageDialogue md = new MessageDialogue("outGuild", strMsg, true, MessageDialogue.MSG_BUTTON_OK
								| MessageDialogue.MSG_BUTTON_CANCEL, null);
						md.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									requestOutGuild(getGuildID());
								}
							}
						});
						md.adjustPosition();
						md.open();
					}
					// Returning true for event 3, unlike the other buttons, reports the event as
					// handled.
					return true;
				case 32768:
					btnDeleteGuild.setbackgroudImage("guilddelete_press");
					break;
				case 32769:
					btnDeleteGuild.setbackgroudImage("guilddelete");
					break;
				}
				return false;
			}
		});
		// 捐献
		Widget btnDonate = con.findWidget("guildInfoBtnDonate");
		btnDonate.setbackgroudImage("guildinfo_btndonate_normal");
		btnDonate.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// The contribution screen is opened only if none exists, and in that case this
					// screen is closed first.
					if (CommonComponent.getUIPanel().findUIContainer("frmGuildContribution") == null) {
						FrmGuildInfo.this.close();
						new FrmGuildContribution();
					}
					return true;
				case 32768:
					btnDonate.setbackgroudImage("guildinfo_btndonate_selected");
					break;
				case 32769:
					btnDonate.setbackgroudImage("guildinfo_btndonate_normal");
					break;
				}
				return false;
			}
		});
		// 商店
		Widget btnShop = con.findWidget("guildInfoBtnShop");
		btnShop.setbackgroudImage("guildinfo_btnshop_normal");
		btnShop.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.GuildInfo_Unopened), null);
					break;
				case 32768:
					btnShop.setbackgroudImage("guildinfo_btnshop_selected");
					break;
				case 32769:
					btnShop.setbackgroudImage("guildinfo_btnshop_normal");
					break;
				}
				return false;
			}
		});
		// The handler is attached but the button is then hidden and set to ignore events; the
		// management button below is treated the same way.
		btnShop.setStyle(Widget.STYLE_IGNORE_EVENT);
		btnShop.setStyle(Widget.STYLE_INVISIBLE);
		// 管理
		Widget btnManagement = con.findWidget("guildInfoBtnManagement");
		btnManagement.setbackgroudImage("guild_get");
		btnManagement.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.GuildInfo_Unopened), null);
					break;
				case 32768:
					btnManagement.setbackgroudImage("guild_get_p");
					break;
				case 32769:
					btnManagement.setbackgroudImage("guild_get");
					break;
				}
				return false;
			}
		});
		btnManagement.setStyle(Widget.STYLE_IGNORE_EVENT);
		btnManagement.setStyle(Widget.STYLE_INVISIBLE);

		// 不是本帮成员时隐藏操作按钮
		if (CommonData.player.guildId != guildID) {
			btnList.setVisible(false);
			btnDonate.setVisible(false);
			btnShop.setVisible(false);
			btnManagement.setVisible(false);
			btnDeleteGuild.setVisible(false);
			btnTanHe.setVisible(false);
		}

		// 退出按钮
		Widget btnExit = con.findWidget("guildInfoBtnExit");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Closes the screen through close, which also unregisters the segment handler
					// and empties the lists.
					FrmGuildInfo.this.close();
					break;
				case 32768:
					con.findWidget("guildInfoBtnExit").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					con.findWidget("guildInfoBtnExit").setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});

		// 人员列表查看按钮
		btnLookAt0 = con.findWidget("guildInfoBtnLookAt0");

		btnLookAt1 = con.findWidget("guildInfoBtnLookAt1");

		btnLookAt2 = con.findWidget("guildInfoBtnLookAt2");

		btnLookAt3 = con.findWidget("guildInfoBtnLookAt3");

		btnLookAt4 = con.findWidget("guildInfoBtnLookAt4");

		addBtnLookAt();

		// 页码左
		btnPageLeft = con.findWidget("guildInfoBtnPageLeft");
		btnPageLeft.setbackgroudImage("arrow1");
		btnPageLeft.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// Every event is delegated, not only event 3, so the pressed images are also
				// switched inside addBtnPageLeft and addBtnPageRight.
				addBtnPageLeft(e);
				return false;
			}
		});

		// 页码右
		btnPageRight = con.findWidget("guildInfoBtnPageRight");
		btnPageRight.setbackgroudImage("arrow");
		btnPageRight.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				addBtnPageRight(e);
				return false;
			}
		});
		// Sets the initial arrow state for tab 0 at page 0, where the left arrow is disabled.
		refrashBtnPage();

		// 页码
		inputPage = con.findWidget("guildInfoInputPage");
		// 禁止输入
		inputPage.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		inputPage.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13: {
					// Event 13 carries the Graphics used to draw the page text over the field.
					paintInputPage((Graphics) e.param.eventParam);
				}
					break;
				}
				return false;
			}
		});

		// The members view is shown first; refrashPlayers hides the applicants and activity
		// panels.
		refrashGuildInfo();
		refrashPlayers();
		// Handlers for the five activity join buttons are attached once here; each checks
		// tabIDCrrent itself.
		guildActivityJoinBtnEvent();

		// The tab panel is looked up last, so initTab can attach to it.
		tp = (TabPanel) con.findWidget("guildInfoTab");
		initTab();
	}

	/**
	 * Draws "current/max" centred in the page field. Members and applicants store zero-based pages
	 * and add one, so page 0 of maximum 2 reads "1/3"; the activity tab stores one-based values
	 * and draws them as they are. The x offset is (width - textWidth) >> 1 because subtraction
	 * binds before the shift: width 80 and text 30 give 25. The y value is the bottom of
	 * vertically centred text for the BOTTOM anchor: top 100, height 40, font height 20 give 100 +
	 * 40 - 10 = 130.
	 */
	private void paintInputPage(Graphics g) {
		// 成员
		if (tabIDCrrent == 0) {
			int pageCurrentView = getPageCurrentInPlayers() + 1;
			int pageMaxView = getPageMaxInPlayers() + 1;
			String pageStr = pageCurrentView + "/" + pageMaxView;

			int sw = inputPage.getFont().stringWidth(pageStr);
			int dx = inputPage.getX() + (inputPage.getWidth() - sw >> 1);
			int dy = inputPage.getY() + inputPage.getHeight() - (inputPage.getHeight() - inputPage.getFont().getHeight() >> 1);
			Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0, Graphics.BOTTOM | Graphics.LEFT);
		}
		// 申请
		else if (tabIDCrrent == 2) {
			int pageCurrentView = getPageCurrentInApplicants() + 1;
			int pageMaxView = getPageMaxInApplicants() + 1;
			String pageStr = pageCurrentView + "/" + pageMaxView;

			int sw = inputPage.getFont().stringWidth(pageStr);
			int dx = inputPage.getX() + (inputPage.getWidth() - sw >> 1);
			int dy = inputPage.getY() + inputPage.getHeight() - (inputPage.getHeight() - inputPage.getFont().getHeight() >> 1);
			Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0, Graphics.BOTTOM | Graphics.LEFT);
		}
		// 活动
		else if (tabIDCrrent == 1) {
			String pageStr = currentConst + "/" + maxConst;
			int sw = inputPage.getFont().stringWidth(pageStr);
			int dx = inputPage.getX() + (inputPage.getWidth() - sw >> 1);
			int dy = inputPage.getY() + inputPage.getHeight() - (inputPage.getHeight() - inputPage.getFont().getHeight() >> 1);
			Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0, Graphics.BOTTOM | Graphics.LEFT);
		}

	}

	/**
	 * Enables or greys each arrow for the current tab: left is off on the first page and right on
	 * the last, and re-enabling restores the normal image. With a single page both arrows are off,
	 * e.g. members with pageMaxInPlayers 0. The members and applicants branches apply STYLE_GRAY
	 * with setStyle, while the activity branch adds it with addStyleFlag.
	 */
	private void refrashBtnPage() {
		// 帮派成员
		if (tabIDCrrent == 0) {
			if (getPageCurrentInPlayers() <= 0) {
				btnPageLeft.setStyle(Widget.STYLE_GRAY);
				btnPageLeft.setEnabled(false);
			} else {
				btnPageLeft.setbackgroudImage("arrow1");
				btnPageLeft.setEnabled(true);
			}
			if (getPageCurrentInPlayers() == getPageMaxInPlayers()) {
				btnPageRight.setStyle(Widget.STYLE_GRAY);
				btnPageRight.setEnabled(false);
			} else {
				btnPageRight.setbackgroudImage("arrow");
				btnPageRight.setEnabled(true);
			}
		}
		// 帮派申请
		else if (tabIDCrrent == 2) {
			if (getPageCurrentInApplicants() <= 0) {
				btnPageLeft.setStyle(Widget.STYLE_GRAY);
				btnPageLeft.setEnabled(false);
			} else {
				btnPageLeft.setbackgroudImage("arrow1");
				btnPageLeft.setEnabled(true);
			}
			if (getPageCurrentInApplicants() == getPageMaxInApplicants()) {
				btnPageRight.setStyle(Widget.STYLE_GRAY);
				btnPageRight.setEnabled(false);
			} else {
				btnPageRight.setbackgroudImage("arrow");
				btnPageRight.setEnabled(true);
			}
		}// 帮派活动
		else if (tabIDCrrent == 1) {
			// Activity pages run from 1 to maxConst, so these checks compare with 1 and maxConst
			// instead of 0.
			if (currentConst == maxConst) {
				btnPageRight.addStyleFlag(Widget.STYLE_GRAY);
				btnPageRight.setEnabled(false);
			} else {
				btnPageRight.setbackgroudImage("arrow");
				btnPageRight.setEnabled(true);
			}
			if (currentConst == 1) {
				btnPageLeft.addStyleFlag(Widget.STYLE_GRAY);
				btnPageLeft.setEnabled(false);
			} else {
				btnPageLeft.setbackgroudImage("arrow1");
				btnPageLeft.setEnabled(true);
			}
		}
	}

	/**
	 * On the members and applicants tabs nothing happens at page 0, not even the pressed image.
	 * Stepping back needs no request, because earlier pages are already in the list. On the
	 * activity tab the page is kept at 1 or above and the rows are redrawn.
	 */
	private void addBtnPageLeft(Event e) {
		// 帮派成员
		if (tabIDCrrent == 0) {
			if (getPageCurrentInPlayers() != 0) {
				switch (e.event) {
				case 3:
					if (getPageCurrentInPlayers() - 1 >= 0) {
						setPageCurrentInPlayers(getPageCurrentInPlayers() - 1);
					}
					refrashPlayers();
					break;
				case 32768:
					btnPageLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnPageLeft.setbackgroudImage("arrow1");
					break;
				}
			}
		} else if (tabIDCrrent == 2) // 帮派申请
		{
			if (getPageCurrentInApplicants() != 0) {
				switch (e.event) {
				case 3:
					// The outer check guarantees a page above 0, so this cannot go negative.
					setPageCurrentInApplicants(getPageCurrentInApplicants() - 1);
					refrashApplicants();
					break;
				case 32768:
					btnPageLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnPageLeft.setbackgroudImage("arrow1");
					break;
				}
			}
		} else if (tabIDCrrent == 1) {
			switch (e.event) {
			case 3:
				// A page of 1 stays 1, and the rows are still redrawn.
				if (currentConst > 1) {
					currentConst--;
				} else
					currentConst = 1;
				// 刷新活动界面的内容
				refreshActivityInfo();
				break;
			case 32768:
				btnPageLeft.setbackgroudImage("arrow1_pressed");
				break;
			case 32769:
				btnPageLeft.setbackgroudImage("arrow1");
				break;
			}
		}
	}

	/**
	 * Moves forward one page, fetching from the server when the page is not loaded yet. If fewer
	 * members are loaded than guildPlayersMax, the next page is requested and the 122/13 reply
	 * appends it and advances the page; otherwise the page is already in the list and the move is
	 * local. Example: 12 members, 5 loaded, page 0: a request is sent and the reply turns the page
	 * to 1. Applicants work the same way through the 122/14 reply.
	 */
	private void addBtnPageRight(Event e) {
		// 帮派成员
		if (tabIDCrrent == 0) {
			if (getPageCurrentInPlayers() != getPageMaxInPlayers()) {
				switch (e.event) {
				case 3:
					if (guildPlayersData.size() < getGuildPlayersMax()) {
						requsetPlayersPage();
					} else {
						setPageCurrentInPlayers(getPageCurrentInPlayers() + 1);
						refrashPlayers();
					}
					break;
				case 32768:
					btnPageRight.setbackgroudImage("arrow_pressed");
					break;
				case 32769:
					btnPageRight.setbackgroudImage("arrow");
					break;
				}
			}
		} else if (tabIDCrrent == 2) // 帮派申请
		{
			if (getPageCurrentInApplicants() != getPageMaxInApplicants()) {
				switch (e.event) {
				case 3:

					if (guildApplicantsData.size() < getGuildApplicantsMax()) {
						requsetApplicantsPage();
					} else {
						setPageCurrentInApplicants(getPageCurrentInApplicants() + 1);
						refrashApplicants();
					}

					break;
				case 32768:
					btnPageRight.setbackgroudImage("arrow_pressed");
					break;
				case 32769:
					btnPageRight.setbackgroudImage("arrow");
					break;
				}
			}
		} else if (tabIDCrrent == 1) {
			switch (e.event) {
			case 3:
				// Capped at maxConst; the rows are redrawn even when the page does not change.
				if (currentConst < maxConst) {
					currentConst++;
				}
				// 刷新数据
				refreshActivityInfo();
				break;
			case 32768:
				btnPageRight.setbackgroudImage("arrow_pressed");
				break;
			case 32769:
				btnPageRight.setbackgroudImage("arrow");
				break;
			}
		}
	}

	// <查看按钮>
	private void addBtnLookAt() {
		btnLookAt0.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					if (tabIDCrrent == 0) {
						btnLookAtInPlayersClick(e, 0);
					} else if (tabIDCrrent == 2) {
						btnLookAtInApplicantsClick(e, 0);
					}
					break;
				}
				return false;
			}
		});

		btnLookAt1.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					if (tabIDCrrent == 0) {
						btnLookAtInPlayersClick(e, 1);
					} else if (tabIDCrrent == 2) {
						btnLookAtInApplicantsClick(e, 1);
					}
					break;
				}
				return false;
			}
		});

		btnLookAt2.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					if (tabIDCrrent == 0) {
						btnLookAtInPlayersClick(e, 2);
					} else if (tabIDCrrent == 2) {
						btnLookAtInApplicantsClick(e, 2);
					}
					break;
				}
				return false;
			}
		});

		btnLookAt3.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					if (tabIDCrrent == 0) {
						btnLookAtInPlayersClick(e, 3);
					} else if (tabIDCrrent == 2) {
						btnLookAtInApplicantsClick(e, 3);
					}
					break;
				}
				return false;
			}
		});

		btnLookAt4.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					if (tabIDCrrent == 0) {
						btnLookAtInPlayersClick(e, 4);
					} else if (tabIDCrrent == 2) {
						btnLookAtInApplicantsClick(e, 4);
					}
					break;
				}
				return false;
			}
		});
	}

	// 帮派成员查看事件
	private void btnLookAtInPlayersClick(Event e, final int btnID) {
		int idx = getPlayersDataID(btnID);
		if (idx < guildPlayersData.size()) {
			final GuildPlayersData gpData = guildPlayersData.get(idx);

			// 弹出一个,查看，显示
			PlayerShowable ps = new PlayerShowable(gpData.getGuildPlayersID(), gpData.getGuildPlayersName(), gpData.getGuildPlayersSex(),
					gpData.getGuildPlayersLevel(), gpData.getGuildPlayerVIPLevel(), (byte) gpData.getGuildPlayersJob(), (byte) 3, "", "");

			int x = e.param.pointX;

			int y = e.param.pointY;

			// A click below the top of the third row is anchored at the second row's y, so clicks
			// on rows 3 to 5 all place the popup at the same height.
			if (y > btnLookAt2.getY())
				y = btnLookAt1.getY();

			// The player's own row when not host: view details or leave the guild.
			if (gpData.getGuildPlayersID() == CommonData.player.id && (!CommonData.player.name.endsWith(getGuildHost()))) {
				String btnLookAt = Utilities.getLocalizeString(R.string.GuildInfo_btnLookAt);
				String btnOut = Utilities.getLocalizeString(R.string.GuildInfo_btnOutGuild);
				// Ids pair with the labels by position; the handler below switches on these ids.
				int[] btnIds = { 1, 2 };
				String[] btn = { btnLookAt, btnOut };
				ShowObjectDialog sod = new ShowObjectDialog("", ps, -1, MessageDialogue.MSG_BUTTON_OK, btnIds, btn, x, y, null);
				CommonComponent.getUIPanel().pushMessageDialog(sod);
				sod.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int button) {
						switch (button) {
						// 查看
						case 1: {
							// The handler re-reads the list at press time through the current
							// page, so it addresses whatever member btnID maps to then.
							GlobalVar.setGlobalValue("PlayerID", guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersID());
							// The detail form is opened after the global "PlayerID" value is set
							// to the chosen member.
							UIContainer con = CommonComponent.getUIPanel().createFromFile("frmPlayerDetailUI", "ui_netplayerui");
							CommonComponent.getUIPanel().pushUI(con);
						}
							break;

						// 退出
						case 2: {
							// A second leave confirmation is not opened while one named "outGuild"
							// exists.
							if (CommonComponent.getUIPanel().findDialogue("outGuild") == null) {
								// 自己退出
								String strMsg = Utilities.getLocalizeString(R.string.GuildInfo_plyaerOutGuild, donateData + "%");
								MessageDialogue md = new MessageDialogue("outGuild", strMsg, true, MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL, null);
								md.setButtonHandler(new MsgButtonHandler() {
									public void buttonPressed(int button) {
										if (button == MessageDialogue.MSG_BUTTON_OK) {
											requestOutGuild(getGuildID());
										}
									}
								});
								md.adjustPosition();
								md.open();
							}
						}
							break;
						}
					}
				});
			} else if (gpData.getGuildPlayersID() == CommonData.player.id && CommonData.player.name.endsWith(getGuildHost()))// 当玩家自己
			{
				String btnLookAt = Utilities.getLocalizeString(R.string.GuildInfo_btnLookAt);
				int[] btnIds = { 1 };
				String[] btn = { btnLookAt };
				ShowObjectDialog sod = new ShowObjectDialog("", ps, -1, MessageDialogue.MSG_BUTTON_OK, btnIds, btn, x, y, null);
				CommonComponent.getUIPanel().pushMessageDialog(sod);
				sod.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int button) {
						switch (button) {
						// 查看
						case 1: {
							GlobalVar.setGlobalValue("PlayerID", guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersID());
							UIContainer con = CommonComponent.getUIPanel().createFromFile("frmPlayerDetailUI", "ui_netplayerui");
							CommonComponent.getUIPanel().pushUI(con);
						}
							break;
						}
					}
				});
			} else if (gpData.getGuildPlayersID() != CommonData.player.id && CommonData.player.name.endsWith(getGuildHost()))// 自己是会长
			{
				String btnLookAt = Utilities.getLocalizeString(R.string.GuildInfo_btnLookAt);
				String btnWhisper = Utilities.getLocalizeString(R.string.GuildInfo_btnWhisper);
				String btnDismiss = Utilities.getLocalizeString(R.string.GuildInfo_btnDismissGuild);
				String btnAddFriend = Utilities.getLocalizeString(R.string.ChatPanel_addfriend);

				int pid = guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersID();
				int[] btnIds;
				String[] btn;

				if (CommonData.isCMCCMMVersion()) {
					if (Friends.isMyFriend(pid) != null) {// 已是好友
						btnIds = new int[] { 1, 3 };
						btn = new String[] { btnLookAt, btnDismiss };
					} else {
						btnIds = new int[] { 1, 3, 4 };
						btn = new String[] { btnLookAt, btnDismiss, btnAddFriend };
					}
				} else {
					if (Friends.isMyFriend(pid) != null) {// 已是好友
						btnIds = new int[] { 1, 2, 3 };
						btn = new String[] { btnLookAt, btnWhisper, btnDismiss };
					} else {
						btnIds = new int[] { 1, 2, 3, 4 };
						btn = new String[] { btnLookAt, btnWhisper, btnDismiss, btnAddFriend };
					}
				}

				ShowObjectDialog sod = new ShowObjectDialog("", ps, -1, MessageDialogue.MSG_BUTTON_OK, btnIds, btn, x, y, null);
				CommonComponent.getUIPanel().pushMessageDialog(sod);
				sod.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int button) {
						switch (button) {
						// 查看
						case 1: {
							GlobalVar.setGlobalValue("PlayerID", guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersID());
							UIContainer con = CommonComponent.getUIPanel().createFromFile("frmPlayerDetailUI", "ui_netplayerui");
							CommonComponent.getUIPanel().pushUI(con);
						}
							break;
						// 密语
						case 2: {
							UIContainer con = CommonComponent.getUIPanel().createFromFile("frmChat", "ui_chat");
							CommonComponent.getUIPanel().pushUI(con);
							if (con.getVm() != null) {
								String friendName = guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersName();
								// For example a name "abc.s1" becomes "abc" before it is passed
								// on.
								if (friendName.indexOf(".") != -1) {
									// 取"."前面的字符串
									friendName = friendName.split("\\u002E")[0];
								}
								// The name goes to the chat form's script function export_whisper,
								// and the private unread counter is zeroed afterwards; both are
								// skipped when the form has no script.
								con.getVm().call("export_whisper", 1, new Object[] { friendName });
								Chat.unreadPrivateCount = 0;
							}
						}
							break;
						// 踢出成员
						case 3:
							// The kick prompt includes the member's name and donateData.
							if (CommonComponent.getUIPanel().findDialogue("outGuild") == null) {
								String strMsg1 = Utilities.getLocalizeString(R.string.GuildInfo_dismiss1, guildPlayersData.get(getPlayersDataID(btnID))
										.getGuildPlayersName(), String.valueOf(donateData));
								String strMsg = strMsg1 + Utilities.getLocalizeString(R.string.GuildInfo_dismiss2);
								MessageDialogue md = new MessageDialogue("outGuild", strMsg, true, MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL, null);
								md.setButtonHandler(new MsgButtonHandler() {
									public void buttonPressed(int button) {
										if (button == MessageDialogue.MSG_BUTTON_OK) {
											// The index is stored before the request so the 122/20
											// reply can name and remove the same entry.
											dismissLocationInList = getPlayersDataID(btnID);
											requestDismissGuild(guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersID(), getGuildID());
										}
									}
								});
								md.adjustPosition();
								md.open();
							}
							break;
						case 4:
							Friends.requestAddFriend(guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersName());
							break;
						}
					}
				});
			} else {
				// Another member, seen by a non-host: details, whisper and add friend, with
				// whisper dropped under the version flag and add friend dropped for friends. Add
				// friend uses id 3 here, since there is no kick entry.
				String btnLookAt = Utilities.getLocalizeString(R.string.GuildInfo_btnLookAt);

				String btnWhisper = Utilities.getLocalizeString(R.string.GuildInfo_btnWhisper);
				String btnAddFriend = Utilities.getLocalizeString(R.string.ChatPanel_addfriend);
				int pid = guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersID();
				int[] btnIds;
				String[] btn;
				if (CommonData.isCMCCMMVersion()) {
					if (Friends.isMyFriend(pid) != null) {// 已是好友
						btnIds = new int[] { 1 };
						btn = new String[] { btnLookAt };
					} else {
						btnIds = new int[] { 1, 3 };
						btn = new String[] { btnLookAt, btnAddFriend };
					}
				} else {
					if (Friends.isMyFriend(pid) != null) {// 已是好友
						btnIds = new int[] { 1, 2 };
						btn = new String[] { btnLookAt, btnWhisper };
					} else {
						btnIds = new int[] { 1, 2, 3 };
						btn = new String[] { btnLookAt, btnWhisper, btnAddFriend };
					}
				}
				ShowObjectDialog sod = new ShowObjectDialog("", ps, -1, MessageDialogue.MSG_BUTTON_OK, btnIds, btn, x, y, null);
				CommonComponent.getUIPanel().pushMessageDialog(sod);
				sod.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int button) {
						switch (button) {
						// 查看
						case 1: {
							GlobalVar.setGlobalValue("PlayerID", guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersID());
							UIContainer con = CommonComponent.getUIPanel().createFromFile("frmPlayerDetailUI", "ui_netplayerui");
							CommonComponent.getUIPanel().pushUI(con);
						}
							break;
						// 密语
						case 2: {
							UIContainer con = CommonComponent.getUIPanel().createFromFile("frmChat", "ui_chat");
							CommonComponent.getUIPanel().pushUI(con);
							if (con.getVm() != null) {
								String friendName = guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersName();
								if (friendName.indexOf(".") != -1) {
									// 取"."前面的字符串
									friendName = friendName.split("\\u002E")[0];
								}
								con.getVm().call("export_whisper", 1, new Object[] { friendName });
								Chat.unreadPrivateCount = 0;
							}
						}
							break;
						case 3:
							Friends.requestAddFriend(guildPlayersData.get(getPlayersDataID(btnID)).getGuildPlayersName());
							break;
						default:
							break;
						}
					}
				});
			}
		}
	}

	// 帮派申请玩家查看事件
	private void btnLookAtInApplicantsClick(Event e, final int btnID) {
		// Same row-to-index mapping and popup placement as the member click, applied to the
		// applicant list. The menu offers details, whisper, agree and refuse; whisper is dropped
		// under the version flag, and the ids stay 1 to 4 so one switch serves both variants.
		if (getApplicantsDataID(btnID) < guildApplicantsData.size()) {
			PlayerShowable ps = new PlayerShowable(guildApplicantsData.get(getApplicantsDataID(btnID)).getGuildApplicantsID(), guildApplicantsData.get(
					getApplicantsDataID(btnID)).getGuildApplicantsName(), guildApplicantsData.get(getApplicantsDataID(btnID)).getGuildApplicantsSex(),
					guildApplicantsData.get(getApplicantsDataID(btnID)).getGuildApplicantsLevel(), (byte) guildApplicantsData.get(
							getApplicantsDataID(btnID)).getGuildApplicantsVip(), (byte) guildApplicantsData.get(getApplicantsDataID(btnID))
							.getGuildApplicantsJob(), (byte) 3, "", "");

			String btnLookAt = Utilities.getLocalizeString(R.string.GuildInfo_btnLookAt);
			String btnWhisper = Utilities.getLocalizeString(R.string.GuildInfo_btnWhisper);
			String btnAgree = Utilities.getLocalizeString(R.string.GuildInfo_btnAgree);
			String btnRefuse = Utilities.getLocalizeString(R.string.GuildInfo_btnRefuse);
			int[] btnIds;
			String[] btn;
			if (CommonData.isCMCCMMVersion()) {
				btnIds = new int[] { 1, 3, 4 };
				btn = new String[] { btnLookAt, btnAgree, btnRefuse };
			} else {
				btnIds = new int[] { 1, 2, 3, 4 };
				btn = new String[] { btnLookAt, btnWhisper, btnAgree, btnRefuse};
			}

			int x = e.param.pointX;

			int y = e.param.pointY;

			if (y > btnLookAt2.getY())
				y = btnLookAt1.getY();

			ShowObjectDialog sod = new ShowObjectDialog("", ps, -1, MessageDialogue.MSG_BUTTON_OK, btnIds, btn, x, y, null);
			CommonComponent.getUIPanel().pushMessageDialog(sod);
			sod.setButtonHandler(new MsgButtonHandler() {
				public void buttonPressed(int button) {
					switch (button) {
					// 查看
					case 1: {
						GlobalVar.setGlobalValue("PlayerID", guildApplicantsData.get(getApplicantsDataID(btnID)).getGuildApplicantsID());
						UIContainer con = CommonComponent.getUIPanel().createFromFile("frmPlayerDetailUI", "ui_netplayerui");
						CommonComponent.getUIPanel().pushUI(con);
					}
						break;
					// 密语
					case 2: {
						UIContainer con = CommonComponent.getUIPanel().createFromFile("frmChat", "ui_chat");
						CommonComponent.getUIPanel().pushUI(con);
						if (con.getVm() != null) {
							// The name is read straight from the field; the dot is stripped as in
							// the member menu.
							String friendName = guildApplicantsData.get(getApplicantsDataID(btnID)).guildApplicantsName;
							if (friendName.indexOf(".") != -1) {
								// 取"."前面的字符串
								friendName = friendName.split("\\u002E")[0];
							}
							con.getVm().call("export_whisper", 1, new Object[] { friendName });
							Chat.unreadPrivateCount = 0;
						}
					}
						break;
					case 3: {
						// Agreeing is sent only while guildPlayersMax is below guildSizeMax; at 30
						// of 30 the full-guild message appears and nothing is sent.
						if (getGuildPlayersMax() < getGuildSizeMax()) {
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.GuildInfo_Approvaling), null);
							// Request 122/10 carries guild ID, applicant ID and decision code; the
							// applicant stays listed until a 122/9 reply names that ID.
							Utilities.sendRequest((byte) 122, (byte) 10, new Object[] { getGuildID(),
									guildApplicantsData.get(getApplicantsDataID(btnID)).getGuildApplicantsID(), APPLY_AGREE });
						} else {
							MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmGuildInfo_noapplyMsg), true,
									MessageDialogue.MSG_BUTTON_OK, null);
							msgDialogue.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
						}
					}
						break;
					case 4: {
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.GuildInfo_Approvaling), null);

						Utilities.sendRequest((byte) 122, (byte) 10, new Object[] { getGuildID(),
								guildApplicantsData.get(getApplicantsDataID(btnID)).getGuildApplicantsID(), APPLE_REFUSE });
					}
						break;
					}
				}
			});

		}

	}

	// <成员 活动 申请 标签切换>
	private void initTab() {
		tp.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 8: {
					// Event 8 carries the selected tab in eventX. Tab 0 redraws members, tab 1
					// disables the row buttons and requests the activity list with 82/1, and tab 2
					// is accepted only for the host; a non-host selecting 2 leaves tabIDCrrent
					// unchanged. Arrows, header and tab titles are refreshed in every case.
					int sel = e.param.eventX;

					if (sel == 0) {
						tabIDCrrent = 0;

						btnLookAt0.setEnabled(true);
						btnLookAt1.setEnabled(true);
						btnLookAt2.setEnabled(true);
						btnLookAt3.setEnabled(true);
						btnLookAt4.setEnabled(true);

						refrashPlayers();
					}

					if (sel == 1) {
						tabIDCrrent = 1;

						btnLookAt0.setEnabled(false);
						btnLookAt1.setEnabled(false);
						btnLookAt2.setEnabled(false);
						btnLookAt3.setEnabled(false);
						btnLookAt4.setEnabled(false);

						// The activity panel is not shown here; the 82/2 reply makes it visible
						// through refreshActivityInfo, and only when it lists at least one
						// activity.
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildInfo_ZhengZaiQingQiu), null);
						Utilities.sendRequest((byte) 82, (byte) 1);

					}

					// 申请列表显示
					if (CommonData.player.name.endsWith(getGuildHost()) && sel == 2) {
						tabIDCrrent = 2;

						btnLookAt0.setEnabled(true);
						btnLookAt1.setEnabled(true);
						btnLookAt2.setEnabled(true);
						btnLookAt3.setEnabled(true);
						btnLookAt4.setEnabled(true);

						refrashApplicants();
					}

					refrashBtnPage();
					refrashGuildInfo();
					refrash();
				}
					break;
				}
				return false;
			}
		});

		// Of the provider's methods, only getTitle, getTitleColor and getColumnCount return real
		// values; the rest give null, an empty string or 0.
		tp.setContentProvider(new ContentProvider() {

			@Override
			public String getValue(int column) {
				return null;
			}

			@Override
			public int getTitleColor(int column) {
				return 0xffffff;
			}

			@Override
			public String getTitle(int column) {
				// Column 1 is titled for the host or a member of this guild, column 2 only for the
				// host; other cases get an empty title.
				String title = "";
				if (column == 0) {
					title = Utilities.getLocalizeString(R.string.GuildInfo_Tab0);
				} else if (column == 1) {
					// 是会长
					if (CommonData.player.name.endsWith(getGuildHost())) {
						title = Utilities.getLocalizeString(R.string.GuildInfo_Tab1);
					} else {
						// 是否在帮派
						if (CommonData.player.guildId == guildID) {
							title = Utilities.getLocalizeString(R.string.GuildInfo_Tab1);
						}
					}
				} else if (CommonData.player.name.endsWith(getGuildHost())) // 是会长
				{
					if (column == 2)
					{
						title = Utilities.getLocalizeString(R.string.GuildInfo_Tab2);
					}
				}

				return title;
			}

			@Override
			public String getSubTitle2(int column) {
				return "";
			}

			@Override
			public String getSubTitle1(int column) {
				return "";
			}

			@Override
			public Object[] getRankImage(int column) {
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
			public int getImageColumnWidth() {
				return 0;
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
			public Object getDataObject(int column) {
				return null;
			}

			@Override
			public int getColumnCount() {
				// 是会长
				if (CommonData.player.name.endsWith(getGuildHost())) {
					return 3;
				} else {
					// 玩家是否在该帮派
					if (CommonData.player.guildId == guildID) {
						return 2;
					} else {
						return 1;
					}
				}
			}

		});

	}

	// ////////////// < 帮派成员 > ////////////////
	// 玩家帮派会员最大值
	public int getGuildPlayersMax() {
		// Server total, decremented locally once a kick is confirmed.
		return guildPlayersMax;
	}

	public void setGuildPlayersMax(int max) {
		guildPlayersMax = max;
	}

	// 一页显示数
	public int getGuildPlayersInPage() {
		return guildPlayersInPage;
	}

	public void setGuildPlayersInPage(int inPage) {
		guildPlayersInPage = inPage;
	}

	// 页码
	public int getGuildPlayersPageCurrent() {
		return guildPlayersPageCurrent;
	}

	public void setGuildPlayersPageCurrent(int pageCurrent) {
		guildPlayersPageCurrent = pageCurrent;
	}

	// ////////////// < 帮派申请 > ////////////////
	// 玩家帮派申请最大值
	public int getGuildApplicantsMax() {
		// Server total of applicants, decremented locally by the 122/9 reply.
		return guildApplicantsMax;
	}

	public void setGuildApplicantsMax(int max) {
		guildApplicantsMax = max;
	}

	// 一页显示数
	public int getGuildApplicantsInPage() {
		return guildApplicantsInPage;
	}

	public void setGuildApplicantsInPage(int inPage) {
		guildApplicantsInPage = inPage;
	}

	// 页码
	public int getGuildApplicantsPageCurrent() {
		return guildApplicantsPageCurrent;
	}

	public void setGuildApplicantsPageCurrent(int pageCurrent) {
		guildApplicantsPageCurrent = pageCurrent;
	}

	/** 当前页码 players */
	public int getPageCurrentInPlayers() {
		return pageCurrentInPlayers;
	}

	public void setPageCurrentInPlayers(int pageCurrent) {
		pageCurrentInPlayers = pageCurrent;
	}

	/** 当前最大页码 players */

	public int getPageMaxInPlayers() {
		return pageMaxInPlayers;
	}

	public void setPageMaxInPlayers(int pageMax) {
		pageMaxInPlayers = pageMax;
	}

	/** 当前页码 */
	public int getPageCurrentInApplicants() {
		return pageCurrentInApplicants;
	}

	public void setPageCurrentInApplicants(int pageCurrentInApplicants) {
		this.pageCurrentInApplicants = pageCurrentInApplicants;
	}

	/** 当前最大页码 */
	public int getPageMaxInApplicants() {
		return pageMaxInApplicants;
	}

	public void setPageMaxInApplicants(int pageMaxInApplicants) {
		this.pageMaxInApplicants = pageMaxInApplicants;
	}

	/** 公会ID */
	public int getGuildID() {
		return guildID;
	}

	public void setGuildID(int guildID) {
		this.guildID = guildID;
	}

	/** 公会等级 */
	public int getGuildLevel() {
		return guildLevel;
	}

	public void setGuildLevel(int level) {
		guildLevel = level;
	}

	/** 公会名字 */
	public String getGuildName() {
		return guildName;
	}

	public void setGuildName(String name) {
		guildName = name;
	}

	/** 公会会长 */
	public String getGuildHost() {
		return guildHost;
	}

	public void setGuildHost(String Host) {
		guildHost = Host;
	}

	/** 公会经验 */
	public long getGuildExp() {
		return guildExp;
	}

	public void setGuildExp(long exp) {
		guildExp = exp;
	}

	/**公会下一级所需经验 */
	public long getGuildNextLevelExp() {
		return guildNextLevelExp;
	}

	public void setGuildNextLevelExp(long exp) {
		guildNextLevelExp = exp;
	}

	/** 公会人数 */
	public int getGuildSize() {
		return guildSize;
	}

	public void setGuildSize(int size) {
		guildSize = size;
	}

	/**公会最大人数*/
	public int getGuildSizeMax() {
		return guildSizeMax;
	}

	public void setGuildSizeMax(int max) {
		guildSizeMax = max;
	}

	/** 公会公告 */
	public String getGuildBulletin() {
		return guildBulletin;
	}

	public void setGuildBulletin(String bulletin) {
		guildBulletin = bulletin;
	}

	/** 当前查询的公会ID */
	public int getGuildCurrentHostID() {
		return guildCurrentHostID;
	}

	public void setGuildCurrentHostID(int guildCurrentHostID) {
		this.guildCurrentHostID = guildCurrentHostID;
	}

	/** 添加公会人员 */
	public void addGuildPlayersData(GuildPlayersData data) {
		// Appends without checking for duplicates; entries are removed only by index or by
		// clearing the list.
		guildPlayersData.add(data);
	}

	/** 添加公会申请人 */
	public void addGuildApplicantsData(GuildApplicantsData data) {
		guildApplicantsData.add(data);

	}

	/** 计算帮派人员ID （点击事件） */
	private int getPlayersDataID(int id) {
		// For example page 2 and row 3 give index 13.
		return getPageCurrentInPlayers() * 5 + id;
	}

	/** 计算帮派申请人ID （点击事件） */
	private int getApplicantsDataID(int id) {
		// Same rule for the applicant list: page 1 and row 0 give index 5.
		return getPageCurrentInApplicants() * 5 + id;
	}

	/** 请求帮派信息 */
	public void requestOpenGuild() {
		// Shows a wait message and sends 122/3 with argument 2.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.GuildInfo_Open), null);
		Utilities.sendRequest((byte) 122, (byte) 3, 2);
	}

	/** 请求成员数据 */
	private void requsetPlayersPage() {
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.GuildInfo_Open), null);
		// Marks the reply as a page turn, so the 122/13 reply redraws the member rows.
		isPageChange = true;
		if (getGuildCurrentHostID() == 0) {
			setGuildCurrentHostID(getGuildID());
		}
		// 帮会ID，类型，页码
		Utilities.sendRequest((byte) 122, (byte) 11, getGuildCurrentHostID(), 2,
				getGuildPlayersPageCurrent() + 1);
	}

	/** 请求申请人数据 */
	private void requsetApplicantsPage() {
		// Same request with list type 3; isPageChange is not touched, because the 122/14 reply
		// always redraws the applicant rows.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.GuildInfo_Open), null);
		if (getGuildCurrentHostID() == 0) {
			setGuildCurrentHostID(getGuildID());
		}
		Utilities.sendRequest((byte) 122, (byte) 11, getGuildCurrentHostID(), 3,
				getGuildApplicantsPageCurrent() + 1);
	}

	/** 查询帮派 */
	public void requestSearchGuild(int guildID) {
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.GuildInfo_Open), null);
		Utilities.sendRequest((byte) 122, (byte) 16, guildID);
		// Records the searched guild as the one later page requests use.
		setGuildCurrentHostID(guildID);
	}

	/**
	 * 退出请求
	 * 
	 * @param guildID
	 */
	private void requestOutGuild(int guildID) {
		// Picks the waiting text from deleteGuildTip, then sends 122/17 with the guild ID for
		// leaving and disbanding alike.
		if (deleteGuildTip == 1) {
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildInfo_delingGuild), null);
		} else if (deleteGuildTip == 2) {
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildInfo_leavingGuild), null);
		} else {
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.GuildInfo_playerOutGuildIng), null);
		}
		Utilities.sendRequest((byte) 122, (byte) 17, guildID);

	}

	/** 踢出成员请求 */
	private void requestDismissGuild(int guildPlayerID, int guildID) {
		// Shows a wait message and sends 122/19 with the member ID and guild ID.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.GuildInfo_dismissGuildIing), null);
		Utilities.sendRequest((byte) 122, (byte) 19, guildPlayerID, guildID);

	}

	/** 公告 */
	public void requestAnnouncement(String bulletin) {
		// The bulletin is updated locally before the request is sent, so the new text shows at
		// once; txtBulletin must already exist, which the form build guarantees.
		setGuildBulletin(bulletin);
		txtBulletin.setTitle(getGuildBulletin());
		Utilities.sendRequest((byte) 122, (byte) 21, getGuildID(), getGuildBulletin());
		refrashGuildInfo();
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {

		if (segment.mainType == 122) {
			switch (segment.subType) {
			// 查询帮派回复,显示帮派名字、人数、等级等信息
			case 5: {

				// Full guild reply: header fields, one member page, one applicant page and two
				// flags. The member arrays are parallel and indexed together, including
				// guildLoginState, which is read after the applicant block.
				int guildID = segment.readInt();
				int guildLevel = segment.readInt();
				String guildName = segment.readString();
				String guildHost = segment.readString();
				long guildExp = segment.readLong();
				long guildNextLevelNeedExp = segment.readLong();
				int guildSize = segment.readInt();
				int guildSizeMax = segment.readInt();
				String guildBulletin = segment.readString();

				int guildPlayersMax = segment.readInt();
				int guildPlayersInPage = segment.readInt();
				int guildPage = segment.readInt();

				int[] guildPlayersID = segment.readInts();
				int[] guildPlayersLevel = segment.readInts();
				String[] guildPlayersName = segment.readStrings();
				long[] guildPlayersDonateAll = segment.readLongs();
				long[] guildPlayersDonateToday = segment.readLongs();
				String[] guildPlayersLastLogin = segment.readStrings();
				byte[] guildPlayersSex = segment.readBytes();
				int[] guildPlayersJob = segment.readInts();
				byte[] guildPlayersVIP = segment.readBytes();
				String[] guildPlayerJobInfo = segment.readStrings();

				int guildApplicantsMax = segment.readInt();
				int guildApplicantsInPage = segment.readInt();
				int guildApplicantsPageCurrent = segment.readInt();

				int[] guildApplicantsID = segment.readInts();
				String[] guildApplicantsName = segment.readStrings();
				int[] guildApplicantsLevel = segment.readInts();
				int[] guildApplicantsVip = segment.readInts();
				String[] guildApplicantsDate = segment.readStrings();
				byte[] guildApplicantsSex = segment.readBytes();
				int[] guildApplicantsJob = segment.readInts();

				// 捐献
				int donateData = segment.readInt();
				byte isDeleteGuild = segment.readByte();
				byte[] guildLoginState = segment.readBytes();
				{
					this.donateData = donateData;
					this.isDelGuild = isDeleteGuild;
				}

				{// 查询到的帮派信息
					setGuildID(guildID);
					setGuildLevel(guildLevel);
					setGuildName(guildName);
					setGuildHost(guildHost);
					setGuildExp(guildExp);
					setGuildNextLevelExp(guildNextLevelNeedExp);
					setGuildSize(guildSize);
					setGuildSizeMax(guildSizeMax);
					setGuildBulletin(guildBulletin);

					setGuildPlayersMax(guildPlayersMax);
					setGuildPlayersInPage(guildPlayersInPage);
					setGuildPlayersPageCurrent(guildPage);

					setGuildApplicantsMax(guildApplicantsMax);
					setGuildApplicantsInPage(guildApplicantsInPage);
					setGuildApplicantsPageCurrent(guildApplicantsPageCurrent);
				}

				// 玩家信息
				for (int i = 0; i < guildPlayersID.length; i++) {
					GuildPlayersData data = new GuildPlayersData();
					data.setGuildPlayersID(guildPlayersID[i]);
					data.setGuildPlayersLevel(guildPlayersLevel[i]);
					data.setGuildPlayersName(guildPlayersName[i]);
					data.setGuildPlayersDonateAll(guildPlayersDonateAll[i]);
					data.setGuildPlayersDonateToday(guildPlayersDonateToday[i]);
					data.setGuildPlayersLastLogin(guildPlayersLastLogin[i]);
					data.setGuildPlayersSex(guildPlayersSex[i]);
					data.setGuildPlayersJob(guildPlayersJob[i]);
					data.setGuildPlayerVIPLevel(guildPlayersVIP[i]);
					data.setGuildPlayersJobInfo(guildPlayerJobInfo[i]);
					data.setGuildLoginState(guildLoginState[i]);

					addGuildPlayersData(data);
				}

				// 申请人信息
				for (int i = 0; i < guildApplicantsID.length; i++) {
					GuildApplicantsData data = new GuildApplicantsData();
					data.setGuildApplicantsID(guildApplicantsID[i]);
					data.setGuildApplicantsName(guildApplicantsName[i]);
					data.setGuildApplicantsLevel(guildApplicantsLevel[i]);
					data.setGuildApplicantsVip(guildApplicantsVip[i]);
					data.setGuildApplicantsDate(guildApplicantsDate[i]);
					data.setGuildApplicantsSex(guildApplicantsSex[i]);
					data.setGuildApplicantsJob(guildApplicantsJob[i]);

					addGuildApplicantsData(data);
				}

				// 玩家群显示5页数处理
				if (getGuildPlayersMax() >= 5 && (getGuildPlayersMax() % 5 == 0)) {
					setPageMaxInPlayers((getGuildPlayersMax() / 5) - 1);
				} else {
					setPageMaxInPlayers(getGuildPlayersMax() / 5);
				}

				// 申请人群显示5页数处理
				if (guildApplicantsMax >= 5) {
					// Same result written differently, (n - 1) / 5 for n of 5 or more: 5 gives 0
					// and 6 gives 1.
					setPageMaxInApplicants((guildApplicantsMax - 1) / 5);
				} else {
					setPageMaxInApplicants(0);
				}

				// 操作数据
				openFrmGuildInfo();

			}
				break;

			// 同意申请(回复)
			case 9: {
				// Reply naming the handled applicant; the second int is skipped. Matching entries
				// are removed, the total is decremented and the last page recomputed; when the new
				// total is a positive multiple of five the page steps back, e.g. 6 applicants
				// viewed on page 1, one removed, total 5, maximum 0, page 0.
				int applyID = segment.readInt();
				segment.readInt();
				for (int i = 0; i < guildApplicantsData.size(); i++) {
					if (guildApplicantsData.get(i).getGuildApplicantsID() == applyID) {
						guildApplicantsData.remove(i);
						setGuildApplicantsMax(getGuildApplicantsMax() - 1);

						if (getGuildApplicantsMax() >= 5 && (getGuildApplicantsMax() % 5 == 0)) {
							setPageMaxInApplicants((getGuildApplicantsMax() / 5) - 1);
							if (getPageCurrentInApplicants() - 1 >= 0)
								setPageCurrentInApplicants(getPageCurrentInApplicants() - 1);
						} else {
							setPageMaxInApplicants(getGuildApplicantsMax() / 5);
						}
						refrashApplicants();
						// Makes the next member reply reload the list from scratch.
						applyAgreeClearPlayerData = true;
					}
				}

				CommonComponent.getUIPanel().clearMessageDialogue();

			}
				break;

			// 查看帮派人员回复
			case 13: {
				// The page to show is normally the next one, because this reply usually answers a
				// page turn. After an applicant change the list is cleared and the page stays:
				// current page 1 gives 2 normally but 1 after the reset.
				int changePage = getPageCurrentInPlayers() + 1;
				if (applyAgreeClearPlayerData) {
					applyAgreeClearPlayerData = false;// 之前标志
					guildPlayersData.clear();
					changePage = changePage != 0 ? changePage - 1 : 0;
					if (changePage <= 0)
						changePage = 0;
				}

				int guildPlayersMax = segment.readInt();
				int guildPlayersInPage = segment.readInt();
				int guildPage = segment.readInt();

				int[] guildPlayersID = segment.readInts();
				int[] guildPlayersLevel = segment.readInts();
				String[] guildPlayersName = segment.readStrings();
				long[] guildPlayersDonateAll = segment.readLongs();
				long[] guildPlayersDonateToday = segment.readLongs();
				String[] guildPlayersLastLogin = segment.readStrings();
				byte[] guildPlayersSex = segment.readBytes();
				int[] guildPlayersJob = segment.readInts();
				byte[] guildPlayerVIP = segment.readBytes();
				String[] guildPlayerJobInfo = segment.readStrings();
				byte[] guildLoginState = segment.readBytes();
				setGuildPlayersMax(guildPlayersMax);
				setGuildPlayersInPage(guildPlayersInPage);
				setGuildPlayersPageCurrent(guildPage);

				// 玩家信息
				for (int i = 0; i < guildPlayersID.length; i++) {
					GuildPlayersData data = new GuildPlayersData();
					data.setGuildPlayersID(guildPlayersID[i]);
					data.setGuildPlayersLevel(guildPlayersLevel[i]);
					data.setGuildPlayersName(guildPlayersName[i]);
					data.setGuildPlayersDonateAll(guildPlayersDonateAll[i]);
					data.setGuildPlayersDonateToday(guildPlayersDonateToday[i]);
					data.setGuildPlayersLastLogin(guildPlayersLastLogin[i]);
					data.setGuildPlayersSex(guildPlayersSex[i]);
					data.setGuildPlayersJob(guildPlayersJob[i]);
					data.setGuildPlayerVIPLevel(guildPlayerVIP[i]);
					data.setGuildPlayersJobInfo(guildPlayerJobInfo[i]);
					data.setGuildLoginState(guildLoginState[i]);

					addGuildPlayersData(data);
				}

				if (getGuildPlayersMax() >= 5 && (getGuildPlayersMax() % 5 == 0)) {
					setPageMaxInPlayers((getGuildPlayersMax() / 5) - 1);
				} else {
					setPageMaxInPlayers(getGuildPlayersMax() / 5);
				}
				// Set after the last page is recomputed, so the label and arrows reflect both.
				setPageCurrentInPlayers(changePage);

				// Rows are redrawn only for a page turn; the header is refreshed every time so the
				// member count follows guildPlayersMax.
				if (isPageChange) {
					refrashPlayers();
					isPageChange = false;
				}
				refrashGuildInfo();

				CommonComponent.getUIPanel().clearMessageDialogue();
			}
				break;

			// 查看帮派申请人回复
			case 14: {
				// Appends the next applicant page and advances the local page by one regardless of
				// the page number in the reply, then redraws rows and header.
				int guildApplicantsMax = segment.readInt();
				int guildApplicantsInPage = segment.readInt();
				int guildApplicantsPageCurrent = segment.readInt();

				int[] guildApplicantsID = segment.readInts();
				String[] guildApplicantsName = segment.readStrings();
				int[] guildApplicantsLevel = segment.readInts();
				int[] guildApplicantsVip = segment.readInts();
				String[] guildApplicantsDate = segment.readStrings();
				byte[] guildApplicantsSex = segment.readBytes();
				int[] guildApplicantsJob = segment.readInts();

				setGuildApplicantsMax(guildApplicantsMax);
				setGuildApplicantsInPage(guildApplicantsInPage);
				setGuildApplicantsPageCurrent(guildApplicantsPageCurrent);

				// 申请人信息
				for (int i = 0; i < guildApplicantsID.length; i++) {
					GuildApplicantsData data = new GuildApplicantsData();
					data.setGuildApplicantsID(guildApplicantsID[i]);
					data.setGuildApplicantsName(guildApplicantsName[i]);
					data.setGuildApplicantsLevel(guildApplicantsLevel[i]);
					data.setGuildApplicantsVip(guildApplicantsVip[i]);
					data.setGuildApplicantsDate(guildApplicantsDate[i]);
					data.setGuildApplicantsSex(guildApplicantsSex[i]);
					data.setGuildApplicantsJob(guildApplicantsJob[i]);

					addGuildApplicantsData(data);
				}

				if (guildApplicantsMax >= 5) {
					setPageMaxInApplicants((guildApplicantsMax - 1) / 5);
				} else {
					setPageMaxInApplicants(0);
				}
				setPageCurrentInApplicants(getPageCurrentInApplicants() + 1);

				refrashApplicants();
				refrashGuildInfo();
				CommonComponent.getUIPanel().clearMessageDialogue();
			}
				break;

			// 退帮回复
			case 18: {
				// Leave result: the first int is skipped, result 1 means success, and donate is
				// inserted into the message. On success the player's guild name, ID and job are
				// cleared and the message follows deleteGuildTip; pressing OK closes this screen
				// and opens the guild list if none is open.
				segment.readInt();
				int outGuildResult = segment.readInt();
				long donate = segment.readLong();
				if (outGuildResult == 1) // 成功
				{
					if (deleteGuildTip == 1){// 解散帮派的
						CommonData.player.guild = "";
						CommonData.player.guildId = 0;
						CommonData.player.guildJob = "";
						
						String str = Utilities.getLocalizeString(R.string.FrmGuildInfo_delGuildtip, String.valueOf(donate));
						MessageDialogue md = new MessageDialogue("outguild",str ,true,MessageDialogue.MSG_BUTTON_OK,null);
						md.setButtonHandler(new MsgButtonHandler() {
							
							@Override
							public void buttonPressed(int button) {
								if(button == MessageDialogue.MSG_BUTTON_OK){
									close();
									if (CommonComponent.getUIPanel().findUIContainer("frmGuildList") == null) {
										new FrmGuildList();
									}
								}
							}
						});
						md.adjustPosition();
						md.open();
						// Returns early after opening the dialog; the result is still false.
						return false;
					}
					else if(deleteGuildTip == 2 ){
						CommonData.player.guild = "";
						CommonData.player.guildId = 0;
						CommonData.player.guildJob = "";
						
						String str = Utilities.getLocalizeString(R.string.FrmGuildInfo_leaveGuildTip, String.valueOf(donate));
						MessageDialogue md = new MessageDialogue("outguild",str ,true,MessageDialogue.MSG_BUTTON_OK,null);
						md.setButtonHandler(new MsgButtonHandler() {
							
							@Override
							public void buttonPressed(int button) {
								if(button == MessageDialogue.MSG_BUTTON_OK){
									close();
									if (CommonComponent.getUIPanel().findUIContainer("frmGuildList") == null) {
										new FrmGuildList();
									}
								}
							}
						});
						md.adjustPosition();
						md.open();
						return false;
					}
					else // 手动退出
					{
						// This branch opens its dialog only if none named "outGuildResult" exists.
						if (CommonComponent.getUIPanel().findDialogue("outGuildResult") == null) {
							CommonData.player.guild = "";
							CommonData.player.guildId = 0;
							CommonData.player.guildJob = "";

							String strMsg = Utilities.getLocalizeString(R.string.GuildInfo_outGuild, getGuildName(), String.valueOf(donate));
							MessageDialogue md = new MessageDialogue("outguild", strMsg, true, MessageDialogue.MSG_BUTTON_OK, null);
							md.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_OK) {
										close();
										if (CommonComponent.getUIPanel().findUIContainer("frmGuildList") == null) {
											new FrmGuildList();
										}
									}
								}
							});
							md.adjustPosition();
							md.open();
						}
					}

				} else {
					MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.GuildInfo_outGuildResult3), null);
				}
			}
				break;
			// 会长踢出成员回复
			case 20: {
				// Kick result. On success the message names the member at dismissLocationInList,
				// and the entry is removed only when OK is pressed, with the same page rule as the
				// applicant removal: 11 members viewed on page 2 drop to 10, maximum 1, page 1.
				// Failure shows a message with the same member's name.
				CommonComponent.getUIPanel().clearMessageDialogue();
				segment.readInt();// playerID
				segment.readInt();// guilID
				int dismissResult = segment.readInt();
				long donateresult = segment.readLong();
				if (dismissResult == 1) // 成功
				{
					if (CommonComponent.getUIPanel().findDialogue("outGuildResult") == null) {
						MessageDialogue md = new MessageDialogue("outguild", Utilities.getLocalizeString(R.string.GuildInfo_CoutGuild,
								guildPlayersData.get(dismissLocationInList).getGuildPlayersName(), getGuildName(), String.valueOf(donateresult)), true,
								MessageDialogue.MSG_BUTTON_OK, null);
						md.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									// Removal happens inside the OK handler, so the list still
									// holds the member until the dialog is confirmed.
									guildPlayersData.remove(dismissLocationInList);
									setGuildPlayersMax(getGuildPlayersMax() - 1);
									if (getGuildPlayersMax() >= 5 && (getGuildPlayersMax() % 5 == 0)) {
										setPageMaxInPlayers((getGuildPlayersMax() / 5) - 1);
										if (getPageCurrentInPlayers() - 1 >= 0)
											setPageCurrentInPlayers(getPageCurrentInPlayers() - 1);
									} else {
										setPageMaxInPlayers(getGuildPlayersMax() / 5);
									}
									refrashPlayers();
									refrashGuildInfo();
								}
							}
						});
						md.adjustPosition();
						md.open();
					}

				} else {
					String strMsg2 = Utilities.getLocalizeString(R.string.GuildInfo_dismissResult2);
					String strMsg3 = Utilities.getLocalizeString(R.string.GuildInfo_dismissResult3);
					MessageDialogue.openInfo("", strMsg2 + guildPlayersData.get(dismissLocationInList).getGuildPlayersName() + strMsg3, null);

				}
			}
				break;

			case 46: {
				// Clears dialogs; result 1 refreshes the tab titles and closes the screen.
				CommonComponent.getUIPanel().clearMessageDialogue();
				segment.readInt();
				int result = segment.readInt();
				if (result == 1) {
					refrash();
					close();
				}
			}
				// 继续读取弹劾信息
			case 49: {
				// First int skipped, then isImp, canImp, money, day and paiMing in that order.
				// When isImp and canImp are both 1, a confirmation with money is shown and OK
				// sends 122/45; when only isImp is 1, a message with paiMing; otherwise a message
				// with day and paiMing.
				segment.readInt();
				int isImp = segment.readInt();
				int canImp = segment.readInt();
				int money = segment.readInt();
				int day = segment.readInt();
				int paiMing = segment.readInt();
				CommonComponent.getUIPanel().clearMessageDialogue();
				if (isImp == 1) {
					if (canImp == 1) {
						String strMsg = Utilities.getLocalizeString(R.string.FrmGuildInfo_NinDeBangZhu, "" + money);
						MessageDialogue md = new MessageDialogue("", strMsg, true, MessageDialogue.MSG_BUTTON_OK
								| MessageDialogue.MSG_BUTTON_CANCEL, null);
						md.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									Utilities.sendRequest((byte) 122, (byte) 45, getGuildID());
									MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
								}
							}
						});
						md.adjustPosition();
						md.open();
					} else {
						MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmGuildInfo_ZhiYouZongBangG,
								"" + paiMing), true, MessageDialogue.MSG_BUTTON_OK, null);
						msgDialogue.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					}
				} else {
					MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmGuildInfo_RuGuo, "" + day,
							"" + paiMing), true, MessageDialogue.MSG_BUTTON_OK, null);
					msgDialogue.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
				}
			}
				break;
			}

		} else if (segment.mainType == 82) {
			switch (segment.subType) {
			case 4:
				// Reply with a byte flag and a message: flag 1 asks for confirmation and OK starts
				// the remembered activityID; any other flag shows the message only.
				CommonComponent.getUIPanel().clearMessageDialogue();
				final byte isOpenActivity = segment.readByte();
				final String msg = segment.readString();
				if (isOpenActivity == 1) {
					MessageDialogue md = new MessageDialogue("", msg, true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
					md.setButtonHandler(new MsgButtonHandler() {
						@Override
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								sendStartActivity(activityID);
							}
						}
					});
					md.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(md);
				} else {
					MessageDialogue msgDialogue = new MessageDialogue("", msg, true, MessageDialogue.MSG_BUTTON_OK, null);
					msgDialogue.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
				}
				break;
			case 2: {

				CommonComponent.getUIPanel().clearMessageDialogue();
				// A count of entries follows; the old list is cleared before the new entries are
				// read.
				short listSize = segment.readShort();
				guildActivityData.clear();

				for (int i = 0; i < listSize; i++) {
					try {
						// Each entry is its own byte block read with DataInputStream as an int ID,
						// three UTF strings and a state byte; a block that fails to parse is
						// printed and left out of the list.
						ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
						DataInputStream dis = new DataInputStream(bis);
						int id = dis.readInt();
						String name = dis.readUTF();
						String condition = dis.readUTF();
						String reward = dis.readUTF();
						byte state = dis.readByte();

						GuildActivityData actData = new GuildActivityData();
						actData.setActivityId(id);
						actData.setActivityName(name);
						actData.setActivityCondition(condition);
						actData.setActivityReward(reward);
						actData.setActivityBtnState(state);

						guildActivityData.add(actData);

					} catch (IOException e1) {
						e1.printStackTrace();
					}

				}

				// Pages are ceil(n / 5) with at least one: 0 to 5 activities give 1, 10 give 2, 12
				// give 3; the view restarts at page 1.
				activityListLength = listSize;
				currentConst = 1;
				if (activityListLength <= 5) {
					maxConst = 1;
				} else {
					if (activityListLength % 5 != 0) {
						maxConst = activityListLength / 5 + 1;
					} else {
						maxConst = activityListLength / 5;
					}
				}

				refrashBtnPage();

				// 显示具体的内容（活动名称，开放时间，奖励）
				if (activityListLength != 0) {
					refreshActivityInfo();
				}

			}
				break;
			case 6:
				// Flag 1 closes this screen and switches to game function 4; any other flag shows
				// the message.
				CommonComponent.getUIPanel().clearMessageDialogue();
				final byte isOpenActivity2 = segment.readByte();
				String msg2 = segment.readString();
				if (isOpenActivity2 == 1) {
					close();
					GameFunction.switchToFunction(4);
				} else {
					MessageDialogue msgDialogue = new MessageDialogue("", msg2, true, MessageDialogue.MSG_BUTTON_OK, null);
					msgDialogue.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
				}

				break;
			}

		}
		return false;
	}

	/** 退出帮派结果 */
	private void playerOutGuildResult(int result) {
		// On result 1 clears the player's guild fields and shows a message built from two
		// localized parts around the guild name; OK closes this screen and opens the guild list if
		// none is open. Other results show the failure text.
		CommonComponent.getUIPanel().clearMessageDialogue();
		if (result == 1) // 成功
		{
			if (CommonComponent.getUIPanel().findDialogue("outGuildResult") == null) {
				CommonData.player.guild = "";
				CommonData.player.guildId = 0;
				CommonData.player.guildJob = "";

				String strMsg0 = Utilities.getLocalizeString(R.string.GuildInfo_outGuildResult0);
				String strMsg1 = Utilities.getLocalizeString(R.string.GuildInfo_outGuildResult1);
				String strMsg = strMsg0 + getGuildName() + strMsg1;
				MessageDialogue md = new MessageDialogue("outGuildResult", strMsg, true, MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int button) {
						if (button == MessageDialogue.MSG_BUTTON_OK) {
							close();
							if (CommonComponent.getUIPanel().findUIContainer("frmGuildList") == null) {
								new FrmGuildList();
							}
						}
					}
				});
				md.adjustPosition();
				md.open();
			}
		} else {
			MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.GuildInfo_outGuildResult3), null);
		}
	}

	/** 踢出成员结果处理 **/
	private void dismissGuildResult(int result) {
		// Same outcome as the kick branch of the 122/20 reply, with a message built from localized
		// parts around the member's name; removal and the page update happen when OK is pressed.
		CommonComponent.getUIPanel().clearMessageDialogue();
		if (result == 1) // 成功
		{
			if (CommonComponent.getUIPanel().findDialogue("outGuildResult") == null) {

				String strMsg0 = Utilities.getLocalizeString(R.string.GuildInfo_dismissResult0);
				String strMsg1 = Utilities.getLocalizeString(R.string.GuildInfo_dismissResult1);
				String strMsg = strMsg0 + guildPlayersData.get(dismissLocationInList).getGuildPlayersName() + strMsg1;
				MessageDialogue md = new MessageDialogue("outGuildResult", strMsg, true, MessageDialogue.MSG_BUTTON_OK, null);
				md.setButtonHandler(new MsgButtonHandler() {
					public void buttonPressed(int button) {
						if (button == MessageDialogue.MSG_BUTTON_OK) {
							guildPlayersData.remove(dismissLocationInList);
							setGuildPlayersMax(getGuildPlayersMax() - 1);
							if (getGuildPlayersMax() >= 5 && (getGuildPlayersMax() % 5 == 0)) {
								setPageMaxInPlayers((getGuildPlayersMax() / 5) - 1);
								if (getPageCurrentInPlayers() - 1 >= 0)
									setPageCurrentInPlayers(getPageCurrentInPlayers() - 1);
							} else {
								setPageMaxInPlayers(getGuildPlayersMax() / 5);
							}
							refrashPlayers();
							refrashGuildInfo();
						}
					}
				});
				md.adjustPosition();
				md.open();
			}
		} else {
			String strMsg2 = Utilities.getLocalizeString(R.string.GuildInfo_dismissResult2);
			String strMsg3 = Utilities.getLocalizeString(R.string.GuildInfo_dismissResult3);
			MessageDialogue.openInfo("", strMsg2 + guildPlayersData.get(dismissLocationInList).getGuildPlayersName() + strMsg3, null);

		}
	}

	// 刷新帮派信息
	private void refrashGuildInfo() {
		// <帮派等级>
		if (imgGuildLevel == null) {
			// The old level image is released before loading "num_" plus the level, e.g. level 3
			// loads "num_3".
			imgGuildLevel = ImageManager.getImage("num_" + getGuildLevel());
		} else {
			imgGuildLevel.release();
			imgGuildLevel = ImageManager.getImage("num_" + getGuildLevel());
		}

		// Rewrites every header widget from the stored fields; called after replies and tab
		// switches as well as at build time.
		Widget titleGuildLevel = con.findWidget("guildInfoTitleGuildLevel");
		titleGuildLevel.setFont(font20);
		titleGuildLevel.setStyle(Widget.STYLE_IGNORE_EVENT);
		titleGuildLevel.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildLevel));

		Widget guildLevel = con.findWidget("guildInfoImageGuildLevelNum");
		guildLevel.setbackgroudImage(imgGuildLevel);

		// <会长名>
		Widget titleGuildHost = con.findWidget("guildInfoTitleGuildHost");
		titleGuildHost.setFont(font20);
		titleGuildHost.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildHost));

		Widget txtGuildHost = con.findWidget("guildInfoTxtGuildHost");
		txtGuildHost.setFont(font20);
		txtGuildHost.setStyle(Widget.STYLE_IGNORE_EVENT);
		txtGuildHost.setFtColor(0xffffff);
		txtGuildHost.setTitle(getGuildHost());
		// <帮派经验>
		Widget titleGuildExp = con.findWidget("guildInfoTitleGuildExp");
		titleGuildExp.setFont(font20);
		titleGuildExp.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildExp));

		Widget txtGuildExp = con.findWidget("guildInfoTxtGuildExp");
		txtGuildExp.setFont(font20);
		txtGuildExp.setStyle(Widget.STYLE_IGNORE_EVENT);
		String guildExp;
		
		// A next-level value of -1 shows the max-level text; otherwise current over next, e.g. 350
		// and 1000 give "350/1000".
		if(getGuildNextLevelExp() == -1){
			guildExp = Utilities.getLocalizeString(R.string.GuildInfo_LevelMax);
		}else{
			String expCurrent = String.valueOf(getGuildExp());
			String expNextLevel = String.valueOf(getGuildNextLevelExp());
			guildExp = expCurrent + "/" + expNextLevel;
		}
		
		txtGuildExp.setStyle(Widget.STYLE_HCENTER);
		txtGuildExp.setTitle(guildExp);
		// <帮派人数>
		Widget titleGuildSize = con.findWidget("guildInfoTitleGuildSize");
		titleGuildSize.setFont(font20);
		titleGuildSize.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_GuildSize));

		Widget txtGuildSize = con.findWidget("guildInfoTxtGuildSize");
		txtGuildSize.setFont(font20);
		txtGuildSize.setStyle(Widget.STYLE_IGNORE_EVENT);
		// The size label uses guildPlayersMax, the server total that local kicks adjust, over
		// guildSizeMax.
		txtGuildSize.setTitle(String.valueOf(getGuildPlayersMax()) + "/" + String.valueOf(getGuildSizeMax()));

		// <公告>
		txtBulletin = con.findWidget("guildInfoTxtBulletin");
		txtBulletin.setFont(font20);
		txtBulletin.setStyle(Widget.STYLE_IGNORE_EVENT);
		txtBulletin.setStyle(Widget.STYLE_ANCHOR_TOP);// 停留在顶部
		String strGuildBulletin;
		// An empty bulletin shows a prompt for the host and a default text for everyone else.
		if (getGuildBulletin().equals("")) {
			if (CommonData.player.name.endsWith(getGuildHost())) {
				strGuildBulletin = Utilities.getLocalizeString(R.string.GuildInfo_BulletinHost);
			} else {
				strGuildBulletin = Utilities.getLocalizeString(R.string.GuildInfo_BulletinDefault);
			}
		} else {
			strGuildBulletin = getGuildBulletin();
		}
		txtBulletin.setTitle(strGuildBulletin);
	}

	// 刷新帮派成员
	private void refrashPlayers() {
		// Shows the members panel and fills its five rows from the current page; rows past the
		// loaded list are blanked. Login state 1 shows the player's own row in yellow and other
		// rows in white, while any other state greys the row.
		con.findWidget("guildInfoPlayers").setVisible(true);
		con.findWidget("guildInfoApplicants").setVisible(false);
		con.findWidget("guildInfoActivity").setVisible(false);
		refrashBtnPage();

		// 〈帮派成员参数设置〉
		// <人物等级>
		Widget titlePlayerLevel = con.findWidget("guildInfoTitlePlayerLevel");
		titlePlayerLevel.setFont(font22);
		titlePlayerLevel.setStyle(Widget.STYLE_IGNORE_EVENT);
		titlePlayerLevel.setStyle(Widget.STYLE_HCENTER);
		titlePlayerLevel.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_PlayerLevel));
		// <人物名字>
		Widget titlePlayerName = con.findWidget("guildInfoTitlePlayerName");
		titlePlayerName.setFont(font22);
		titlePlayerName.setStyle(Widget.STYLE_IGNORE_EVENT);
		titlePlayerName.setStyle(Widget.STYLE_HCENTER);
		titlePlayerName.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_PlayerName));
		// <累计贡献度>
		Widget titleDonateAll = con.findWidget("guildInfoTitleDonateAll");
		titleDonateAll.setFont(font22);
		titleDonateAll.setStyle(Widget.STYLE_IGNORE_EVENT);
		titleDonateAll.setStyle(Widget.STYLE_HCENTER);
		titleDonateAll.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_DonateAll));
		// <今日贡献度>
		Widget titleDonateToday = con.findWidget("guildInfoTitleDonateToday");
		titleDonateToday.setFont(font22);
		titleDonateToday.setStyle(Widget.STYLE_IGNORE_EVENT);
		titleDonateToday.setStyle(Widget.STYLE_HCENTER);
		titleDonateToday.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_DonateToday));
		// <最后登录>
		Widget titleLastLogin = con.findWidget("guildInfoTitleLastLogin");
		titleLastLogin.setFont(font22);
		titleLastLogin.setStyle(Widget.STYLE_IGNORE_EVENT);
		titleLastLogin.setStyle(Widget.STYLE_HCENTER);
		titleLastLogin.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_LastLogin));

		// Each row i reads list index getPlayersDataID(i), e.g. rows 0 to 4 of page 1 read indexes
		// 5 to 9.
		for (int i = 0; i < 5; i++) {
			con.findWidget("guildInfoTxtPlayerLevel" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("guildjob" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("guildInfoTxtPlayerName" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("guildInfoTxtDonateAll" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("guildInfoTxtDonateToday" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("guildInfoTxtLastLogin" + i).setStyle(Widget.STYLE_IGNORE_EVENT);

			// style
			con.findWidget("guildInfoTxtPlayerLevel" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("guildjob" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("guildInfoTxtPlayerName" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("guildInfoTxtDonateAll" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("guildInfoTxtDonateToday" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("guildInfoTxtLastLogin" + i).setStyle(Widget.STYLE_HCENTER);

			if (getPlayersDataID(i) < guildPlayersData.size()) {
				if(guildPlayersData.size()>0 && getPlayersDataID(i)<guildPlayersData.size() && getPlayersDataID(i)>=0){
					if (guildPlayersData.get(getPlayersDataID(i)).getGuildLoginState() == 1) {
						if(guildPlayersData.get(getPlayersDataID(i)).getGuildPlayersID() == CommonData.player.id){	
							
							con.findWidget("guildInfoTxtPlayerLevel" + i).setFtColor(0xffff00);
							con.findWidget("guildjob" + i).setFtColor(0xffff00);
							con.findWidget("guildInfoTxtPlayerName" + i).setFtColor(0xffff00);
							con.findWidget("guildInfoTxtDonateAll" + i).setFtColor(0xffff00);
							con.findWidget("guildInfoTxtDonateToday" + i).setFtColor(0xffff00);
							con.findWidget("guildInfoTxtLastLogin" + i).setFtColor(0xffff00);
						}
						else{
							con.findWidget("guildInfoTxtPlayerLevel" + i).setFtColor(0xffffff);
							con.findWidget("guildjob" + i).setFtColor(0xffffff);
							con.findWidget("guildInfoTxtPlayerName" + i).setFtColor(0xffffff);
							con.findWidget("guildInfoTxtDonateAll" + i).setFtColor(0xffffff);
							con.findWidget("guildInfoTxtDonateToday" + i).setFtColor(0xffffff);
							con.findWidget("guildInfoTxtLastLogin" + i).setFtColor(0xffffff);
						}
						

					} else {
						con.findWidget("guildInfoTxtPlayerLevel" + i).setFtColor(0x808080);
						con.findWidget("guildjob" + i).setFtColor(0x808080);
						con.findWidget("guildInfoTxtPlayerName" + i).setFtColor(0x808080);
						con.findWidget("guildInfoTxtDonateAll" + i).setFtColor(0x808080);
						con.findWidget("guildInfoTxtDonateToday" + i).setFtColor(0x808080);
						con.findWidget("guildInfoTxtLastLogin" + i).setFtColor(0x808080);
					}
				}

				// title
				con.findWidget("guildInfoTxtPlayerLevel" + i).setTitle(String.valueOf(guildPlayersData.get(getPlayersDataID(i)).getGuildPlayersLevel()));

				con.findWidget("guildInfoTxtPlayerName" + i).setTitle(guildPlayersData.get(getPlayersDataID(i)).getGuildPlayersName());

				con.findWidget("guildInfoTxtDonateAll" + i).setTitle(String.valueOf(guildPlayersData.get(getPlayersDataID(i)).getGuildPlayersDonateAll()));

				con.findWidget("guildInfoTxtDonateToday" + i).setTitle(
						String.valueOf(guildPlayersData.get(getPlayersDataID(i)).getGuildPlayersDonateToday()));

				con.findWidget("guildInfoTxtLastLogin" + i).setTitle(guildPlayersData.get(getPlayersDataID(i)).getGuildPlayersLastLogin());

			} else {
				con.findWidget("guildInfoTxtPlayerLevel" + i).setTitle("");
				con.findWidget("guildInfoTxtPlayerName" + i).setTitle("");
				con.findWidget("guildInfoTxtDonateAll" + i).setTitle("");
				con.findWidget("guildInfoTxtDonateToday" + i).setTitle("");
				con.findWidget("guildInfoTxtLastLogin" + i).setTitle("");
			}
		}

	}

	// 刷新帮派申请人
	private void refrashApplicants() {
		// Shows the applicants panel and fills five rows the same way: rows with data in white,
		// rows past the list blank. A version check picks the VIP header text and the prefix of
		// each VIP cell.
		con.findWidget("guildInfoPlayers").setVisible(false);
		con.findWidget("guildInfoApplicants").setVisible(true);
		con.findWidget("guildInfoActivity").setVisible(false);
		refrashBtnPage();

		// 〈帮派申请参数设置〉
		// <人物等级>
		Widget titlePlayerLevel = con.findWidget("guildInfoTitleApplicantsLevel");
		titlePlayerLevel.setFont(font22);
		titlePlayerLevel.setStyle(Widget.STYLE_IGNORE_EVENT);
		titlePlayerLevel.setStyle(Widget.STYLE_HCENTER);
		titlePlayerLevel.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_PlayerLevel));
		// <人物名字>
		Widget titlePlayerName = con.findWidget("guildInfoTitleApplicantsName");
		titlePlayerName.setFont(font22);
		titlePlayerName.setStyle(Widget.STYLE_IGNORE_EVENT);
		titlePlayerName.setStyle(Widget.STYLE_HCENTER);
		titlePlayerName.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_PlayerName));
		// <VIP>
		Widget titleDonateAll = con.findWidget("guildInfoTitleApplicantsVip");
		titleDonateAll.setFont(font22);
		titleDonateAll.setStyle(Widget.STYLE_IGNORE_EVENT);
		titleDonateAll.setStyle(Widget.STYLE_HCENTER);
		if (CommonData.isTencentVersion()) {
			titleDonateAll.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_ApplicantsVip_QQ));
		} else {
			titleDonateAll.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_ApplicantsVip));
		}
		// <申请日期>
		Widget titleDonateToday = con.findWidget("guildInfoTitleApplicantsDate");
		titleDonateToday.setFont(font22);
		titleDonateToday.setStyle(Widget.STYLE_IGNORE_EVENT);
		titleDonateToday.setStyle(Widget.STYLE_HCENTER);
		titleDonateToday.setTitle(Utilities.getLocalizeString(R.string.GuildInfo_ApplicantsDate));

		for (int i = 0; i < 5; i++) {

			con.findWidget("guildInfoTxtApplicantsLevel" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("guildInfoTxtApplicantsName" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("guildInfoTxtApplicantsVip" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("guildInfoTxtApplicantsDate" + i).setStyle(Widget.STYLE_IGNORE_EVENT);
			// style
			con.findWidget("guildInfoTxtApplicantsLevel" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("guildInfoTxtApplicantsName" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("guildInfoTxtApplicantsVip" + i).setStyle(Widget.STYLE_HCENTER);
			con.findWidget("guildInfoTxtApplicantsDate" + i).setStyle(Widget.STYLE_HCENTER);
			// The second test only repeats the range check for an empty list.
			if (getApplicantsDataID(i) < guildApplicantsData.size() && guildApplicantsData.size() != 0) {
				con.findWidget("guildInfoTxtApplicantsLevel" + i).setFtColor(0xffffff);
				con.findWidget("guildInfoTxtApplicantsName" + i).setFtColor(0xffffff);
				con.findWidget("guildInfoTxtApplicantsVip" + i).setFtColor(0xffffff);
				con.findWidget("guildInfoTxtApplicantsDate" + i).setFtColor(0xffffff);

				// title
				con.findWidget("guildInfoTxtApplicantsLevel" + i).setTitle(
						String.valueOf(guildApplicantsData.get(getApplicantsDataID(i)).getGuildApplicantsLevel()));

				con.findWidget("guildInfoTxtApplicantsName" + i).setTitle(guildApplicantsData.get(getApplicantsDataID(i)).getGuildApplicantsName());

				if (CommonData.isTencentVersion()) {
					con.findWidget("guildInfoTxtApplicantsVip" + i).setTitle(
							"天将" + (String.valueOf(guildApplicantsData.get(getApplicantsDataID(i)).getGuildApplicantsVip())) + "级");
				} else {
					con.findWidget("guildInfoTxtApplicantsVip" + i).setTitle(
							"VIP" + (String.valueOf(guildApplicantsData.get(getApplicantsDataID(i)).getGuildApplicantsVip())));
				}

				con.findWidget("guildInfoTxtApplicantsDate" + i).setTitle(String.valueOf(guildApplicantsData.get(getApplicantsDataID(i)).getGuildApplicantsDate()));
			} else {
				con.findWidget("guildInfoTxtApplicantsLevel" + i).setTitle("");
				con.findWidget("guildInfoTxtApplicantsName" + i).setTitle("");
				con.findWidget("guildInfoTxtApplicantsVip" + i).setTitle("");
				con.findWidget("guildInfoTxtApplicantsDate" + i).setTitle("");
			}
		}

	}

	/**
	 * 刷新活动信息项
	 */

	private void refreshActivityInfo() {
		// Shows the activity panel and fills five rows from index (currentConst - 1) * 5. When the
		// count is not a multiple of five, a single page shows its n rows and hides the rest, and
		// the last of several pages shows n % 5 rows: with 12 activities page 3 shows entries 10
		// and 11 and hides rows 2 to 4. Any other page, or any page when the count is a multiple
		// of five and the list is non-empty, fills all five rows.
		con.findWidget("guildInfoPlayers").setVisible(false);
		con.findWidget("guildInfoApplicants").setVisible(false);

		con.findWidget("guildInfoActivity").setVisible(true);

		refrashBtnPage();
		Widget guildInfoTitleActivity0 = con.findWidget("guildInfoTitleActivity0");
		guildInfoTitleActivity0.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		guildInfoTitleActivity0.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
		guildInfoTitleActivity0.setTitle(Utilities.getLocalizeString(R.string.FrmGuildInfo_actName));

		Widget guildInfoTitleActivity1 = con.findWidget("guildInfoTitleActivity1");
		guildInfoTitleActivity1.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		guildInfoTitleActivity1.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
		guildInfoTitleActivity1.setTitle(Utilities.getLocalizeString(R.string.FrmGuildInfo_actTiaojian));

		Widget guildInfoTitleActivity2 = con.findWidget("guildInfoTitleActivity2");
		guildInfoTitleActivity2.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		guildInfoTitleActivity2.setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
		guildInfoTitleActivity2.setTitle(Utilities.getLocalizeString(R.string.TaskPanel_reward));

		// 显示活动内容
		for (int i = 0; i < 5; i++) {

			con.findWidget("guildInfoActName" + i).setFtColor(0xffff00);
			con.findWidget("guildInfoActName" + i).setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
			con.findWidget("guildInfoActName" + i).setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);

			con.findWidget("guildInfoActOpen" + i).setFtColor(0xffffff);
			con.findWidget("guildInfoActOpen" + i).setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
			con.findWidget("guildInfoActOpen" + i).setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);

			con.findWidget("guildInfoPrize" + i).setFtColor(0xffff00);
			con.findWidget("guildInfoPrize" + i).setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
			con.findWidget("guildInfoPrize" + i).setStyle(Widget.STYLE_IGNORE_EVENT | Widget.STYLE_HCENTER);
		}

		// 如果活动数不能被五整除
		if (activityListLength % 5 != 0) {
			for (int i = 0; i < 5; i++) {
				if (activityListLength <= 5) {
					if (i <= (activityListLength - 1)) {
						con.findWidget("guildInfoActName" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityName());
						con.findWidget("guildInfoActOpen" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityCondition());
						con.findWidget("guildInfoPrize" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityReward());
						con.findWidget("guildInfoActBtn" + i).setVisible(true);
						// State 1 enables the join button; any other state greys and disables it.
						if (guildActivityData.get((currentConst - 1) * 5 + i).getActivityBtnState() == (byte) 1) {
							con.findWidget("guildInfoActBtn" + i).removeStyleFlag(Widget.STYLE_SHOWGRAY);
							con.findWidget("guildInfoActBtn" + i).setEnabled(true);
						} else {
							con.findWidget("guildInfoActBtn" + i).addStyleFlag(Widget.STYLE_SHOWGRAY);
							con.findWidget("guildInfoActBtn" + i).setEnabled(false);
						}
					} else // 超出活动数的行
					{
						con.findWidget("guildInfoActBtn" + i).setVisible(false);
						con.findWidget("guildInfoActBtn" + i).setEnabled(false);
						con.findWidget("guildInfoActName" + i).setVisible(false);
						con.findWidget("guildInfoActOpen" + i).setVisible(false);
						con.findWidget("guildInfoPrize" + i).setVisible(false);
					}
				} else {
					if (currentConst == maxConst) {
						// On the last page, rows beyond n % 5 are hidden: with 7 activities page 2
						// shows rows 0 and 1.
						if ((i + 1) > (activityListLength % 5)) {
							con.findWidget("guildInfoActBtn" + i).setVisible(false);
							con.findWidget("guildInfoActBtn" + i).setEnabled(false);
							con.findWidget("guildInfoActName" + i).setVisible(false);
							con.findWidget("guildInfoActOpen" + i).setVisible(false);
							con.findWidget("guildInfoPrize" + i).setVisible(false);
						} else {
							con.findWidget("guildInfoActName" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityName());
							con.findWidget("guildInfoActOpen" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityCondition());
							con.findWidget("guildInfoPrize" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityReward());
							con.findWidget("guildInfoActBtn" + i).setVisible(true);
							if (guildActivityData.get((currentConst - 1) * 5 + i).getActivityBtnState() == (byte) 1) {
								con.findWidget("guildInfoActBtn" + i).removeStyleFlag(Widget.STYLE_SHOWGRAY);
								con.findWidget("guildInfoActBtn" + i).setEnabled(true);
							} else {
								con.findWidget("guildInfoActBtn" + i).addStyleFlag(Widget.STYLE_SHOWGRAY);
								con.findWidget("guildInfoActBtn" + i).setEnabled(false);
							}
						}
					} else// != max
					{
						con.findWidget("guildInfoActName" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityName());
						con.findWidget("guildInfoActOpen" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityCondition());
						con.findWidget("guildInfoPrize" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityReward());
						con.findWidget("guildInfoActBtn" + i).setVisible(true);
						if (guildActivityData.get((currentConst - 1) * 5 + i).getActivityBtnState() == (byte) 1) {
							con.findWidget("guildInfoActBtn" + i).removeStyleFlag(Widget.STYLE_SHOWGRAY);
							con.findWidget("guildInfoActBtn" + i).setEnabled(true);
						} else {
							con.findWidget("guildInfoActBtn" + i).addStyleFlag(Widget.STYLE_SHOWGRAY);
							con.findWidget("guildInfoActBtn" + i).setEnabled(false);
						}
					}
				}
			}
		} else // 能整除
		{
			for (int i = 0; i < 5; i++) {
				if (guildActivityData.size() > 0) {

					con.findWidget("guildInfoActName" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityName());
					con.findWidget("guildInfoActOpen" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityCondition());
					con.findWidget("guildInfoPrize" + i).setTitle(guildActivityData.get((currentConst - 1) * 5 + i).getActivityReward());

					con.findWidget("guildInfoActBtn" + i).setVisible(true);
					if (guildActivityData.get((currentConst - 1) * 5 + i).getActivityBtnState() == (byte) 1) {
						con.findWidget("guildInfoActBtn" + i).removeStyleFlag(Widget.STYLE_SHOWGRAY);
						con.findWidget("guildInfoActBtn" + i).setEnabled(true);
					} else {
						con.findWidget("guildInfoActBtn" + i).addStyleFlag(Widget.STYLE_SHOWGRAY);
						con.findWidget("guildInfoActBtn" + i).setEnabled(false);
					}
				}
			}
		}

	}

	/**
	 * 给活动状态的按钮添加相应的功能
	 */
	private void guildActivityJoinBtnEvent() {
		// Each of the five join buttons keeps its row in index. Event 3 acts only on the activity
		// tab with data: a player outside this guild gets a tip, a member stores the row's
		// activity ID and sends 82/3; the event is reported handled either way.
		for (int i = 0; i < 5; i++) {
			final int index = i;
			con.findWidget("guildInfoActBtn" + i).setbackgroudImage("guildjoinactivtiy");
			con.findWidget("guildInfoActBtn" + i).addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3: {
						if (tabIDCrrent == 1 && guildActivityData.size() > 0) {
							if (CommonData.player.guildId != guildID) {// 是否在帮派
								MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmGuildInfo_acttip), true,
										MessageDialogue.MSG_BUTTON_OK, null);
								md.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(md);
								return true;
							}
							// The ID is stored so the 82/4 confirmation can start the same
							// activity.
							activityID = guildActivityData.get((currentConst - 1) * 5 + index).getActivityId();// 根据点击的按钮查询到活动的ID
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
							Utilities.sendRequest((byte) 82, (byte) 3, activityID);
						}
						return true;
					}
					case 32768: {
						con.findWidget("guildInfoActBtn" + index).setbackgroudImage("guildjoinactivtiy_p");
						break;
					}
					case 32769: {
						con.findWidget("guildInfoActBtn" + index).setbackgroudImage("guildjoinactivtiy");
						break;
					}
					}
					return false;
				}
			});

		}

	}

	private void sendStartActivity(int activityID) {
		// Sends 82/5 for the given activity after a wait message; called from the 82/4
		// confirmation.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
		Utilities.sendRequest((byte) 82, (byte) 5, activityID);
	}

	// 线条
	private void paintLine(Graphics g, int id) {
		// Separator 0 lies on the top edge of row 0, and separator k for k from 1 to 4 sits two
		// pixels above the bottom edge of row k - 1, each inset 10 pixels at both ends; a row at x
		// 20 with width 300 gets a line from 30 to 310.
		g.setColor(0xB27F5A);
		if (id == 0) {
			g.drawDashLine(btnLookAt0.getX() + 10, btnLookAt0.getY(), (btnLookAt0.getX() + btnLookAt0.getWidth() - 10), btnLookAt0.getY(), 2);
		}
		if (id == 1) {
			g.drawDashLine(btnLookAt0.getX() + 10, btnLookAt0.getY() + btnLookAt0.getHeight() - 2,
					(btnLookAt0.getX() + btnLookAt0.getWidth() - 10), btnLookAt0.getY() + btnLookAt0.getHeight() - 2, 2);
		}
		if (id == 2) {
			g.drawDashLine(btnLookAt1.getX() + 10, btnLookAt1.getY() + btnLookAt1.getHeight() - 2,
					(btnLookAt1.getX() + btnLookAt1.getWidth() - 10), btnLookAt1.getY() + btnLookAt1.getHeight() - 2, 2);
		}
		if (id == 3) {
			g.drawDashLine(btnLookAt2.getX() + 10, btnLookAt2.getY() + btnLookAt2.getHeight() - 2,
					(btnLookAt2.getX() + btnLookAt2.getWidth() - 10), btnLookAt2.getY() + btnLookAt2.getHeight() - 2, 2);
		}
		if (id == 4) {
			g.drawDashLine(btnLookAt3.getX() + 10, btnLookAt3.getY() + btnLookAt3.getHeight() - 2,
					(btnLookAt3.getX() + btnLookAt3.getWidth() - 10), btnLookAt3.getY() + btnLookAt3.getHeight() - 2, 2);
		}
	}

	// 刷新界面
	public void refrash() {
		// Makes the tab panel re-read titles and column count from the content provider.
		tp.refresh();
	}

	// 关闭frmGuildInfo
	public void close() {
		// Unregisters the handler, empties all three lists, closes the container and drops the
		// static instance.
		CommonProcessor.unloadMessageHandler(instance);
		guildPlayersData.clear();
		guildApplicantsData.clear();
		con.close();
		instance = null;

		if (guildActivityData.size() > 0)
			guildActivityData.clear();

	}

	/** 帮派成员 */
	class GuildPlayersData {
		private int guildPlayersID;
		private String guildPlayersName;// 玩家名称
		private int guildPlayersLevel;// 玩家等级
		private long guildPlayersDonateAll;// 总贡献
		private long guildPlayersDonateToday;// 今日贡献
		private String guildPlayersLastLogin;// 最后登陆
		private byte guildPlayersSex;// 玩家性别
		private int guildPlayersJob;// 玩家职业
		private byte guildPlayerVIPLevel;
		private String guildPlayerJobInfo;
		/**
		 * Value 1 gives a white or yellow row in refrashPlayers, anything else a grey one.
		 */
		private byte guildLoginState;
		public byte getGuildLoginState() {
			return guildLoginState;
		}

		public void setGuildLoginState(byte guildLoginState) {
			this.guildLoginState = guildLoginState;
		}

		public String getGuildPlayersJobInfo() {
			return guildPlayerJobInfo;
		}

		public void setGuildPlayersJobInfo(String jobInfo) {
			this.guildPlayerJobInfo = jobInfo;
		}

		public byte getGuildPlayerVIPLevel() {
			return guildPlayerVIPLevel;
		}

		public void setGuildPlayerVIPLevel(byte vipLevel) {
			guildPlayerVIPLevel = vipLevel;
		}

		public int getGuildPlayersID() {
			return guildPlayersID;
		}

		public void setGuildPlayersID(int guildPlayersID) {
			this.guildPlayersID = guildPlayersID;
		}

		public int getGuildPlayersLevel() {
			return guildPlayersLevel;
		}

		public void setGuildPlayersLevel(int guildPlayersLevel) {
			this.guildPlayersLevel = guildPlayersLevel;
		}

		public String getGuildPlayersName() {
			return guildPlayersName;
		}

		public void setGuildPlayersName(String guildPlayersName) {
			this.guildPlayersName = guildPlayersName;
		}

		public long getGuildPlayersDonateAll() {
			return guildPlayersDonateAll;
		}

		public void setGuildPlayersDonateAll(long guildPlayersDonateAll) {
			this.guildPlayersDonateAll = guildPlayersDonateAll;
		}

		public long getGuildPlayersDonateToday() {
			return guildPlayersDonateToday;
		}

		public void setGuildPlayersDonateToday(long guildPlayersDonateToday) {
			this.guildPlayersDonateToday = guildPlayersDonateToday;
		}

		public String getGuildPlayersLastLogin() {
			return guildPlayersLastLogin;
		}

		public void setGuildPlayersLastLogin(String guildPlayersLastLogin) {
			this.guildPlayersLastLogin = guildPlayersLastLogin;
		}

		public byte getGuildPlayersSex() {
			return guildPlayersSex;
		}

		public void setGuildPlayersSex(byte guildPlayersSex) {
			this.guildPlayersSex = guildPlayersSex;
		}

		public int getGuildPlayersJob() {
			return guildPlayersJob;
		}

		public void setGuildPlayersJob(int guildPlayersJob) {
			this.guildPlayersJob = guildPlayersJob;
		}

	}

	/** 帮派申请信息 */
	class GuildApplicantsData {
		private String guildApplicantsName;
		private int guildApplicantsID;
		private int guildApplicantsLevel;
		private int guildApplicantsVip;
		private String guildApplicantsDate;
		private byte guildApplicantsSex;
		private int guildApplicantsJob;

		public String getGuildApplicantsName() {
			return guildApplicantsName;
		}

		public void setGuildApplicantsName(String guildApplicantsName) {
			this.guildApplicantsName = guildApplicantsName;
		}

		public int getGuildApplicantsID() {
			return guildApplicantsID;
		}

		public void setGuildApplicantsID(int guildApplicantsID) {
			this.guildApplicantsID = guildApplicantsID;
		}

		public int getGuildApplicantsLevel() {
			return guildApplicantsLevel;
		}

		public void setGuildApplicantsLevel(int guildApplicantsLevel) {
			this.guildApplicantsLevel = guildApplicantsLevel;
		}

		public int getGuildApplicantsVip() {
			return guildApplicantsVip;
		}

		public void setGuildApplicantsVip(int guildApplicantsVip) {
			this.guildApplicantsVip = guildApplicantsVip;
		}

		public String getGuildApplicantsDate() {
			return guildApplicantsDate;
		}

		public void setGuildApplicantsDate(String guildApplicantsDate) {
			this.guildApplicantsDate = guildApplicantsDate;
		}

		public byte getGuildApplicantsSex() {
			return guildApplicantsSex;
		}

		public void setGuildApplicantsSex(byte guildApplicantsSex) {
			this.guildApplicantsSex = guildApplicantsSex;
		}

		public int getGuildApplicantsJob() {
			return guildApplicantsJob;
		}

		public void setGuildApplicantsJob(int guildApplicantsJob) {
			this.guildApplicantsJob = guildApplicantsJob;
		}

	}

	/**
	 * One entry of the 82/2 list; activityBtnState 1 enables the row's join button.
	 */
	class GuildActivityData {
		private int activityId;
		private String activityName;
		private String activityCondition;
		private String activityReward;
		private byte activityBtnState;

		public int getActivityId() {
			return activityId;
		}

		public void setActivityId(int activityId) {
			this.activityId = activityId;
		}

		public String getActivityName() {
			return activityName;
		}

		public void setActivityName(String activityName) {
			this.activityName = activityName;
		}

		public String getActivityCondition() {
			return activityCondition;
		}

		public void setActivityCondition(String activityCondition) {
			this.activityCondition = activityCondition;
		}

		public String getActivityReward() {
			return activityReward;
		}

		public void setActivityReward(String activityReward) {
			this.activityReward = activityReward;
		}

		public byte getActivityBtnState() {
			return activityBtnState;
		}

		public void setActivityBtnState(byte activityBtnState) {
			this.activityBtnState = activityBtnState;
		}

	}

}

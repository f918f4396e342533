/*
 * Builds the friend window and keeps it in step with server replies. The constructor loads a form,
 * wires five row slots per page, and asks the server for list type 0. handleSegment then takes the
 * replies; the static Friends store parses them, and refreshFriends and refreshPages repaint the
 * current page. The tabs pick which of three lists is shown. Shared state is the displayed list,
 * the page counters, the tab index, and two maps keyed by friend id that the row buttons read. The
 * constructor must set list before initFrm, and initTab must run before any reply arrives, since
 * the reply handlers call tp.refresh.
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
import com.talritia.loong.ui.frm.data.Friend;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.VIPLabel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.Friends;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmFriendUI implements IMessageHandler {
	/**
	 * Tab titles, indexed by tab position. getTitle reads them by column and getColumnCount
	 * returns their length, so the tab count follows this array. The order 0, 1, 2 matches the
	 * list types chosen in getListByType.
	 */
	private static String[] FRIEND_TAB = new String[] {
			Utilities.getLocalizeString(R.string.FrmFriendUI_list_friend),
			Utilities.getLocalizeString(R.string.FrmFriendUI_list_apply),
			Utilities.getLocalizeString(R.string.FrmFriendUI_list_ignore) };
	/**
	 * Row slots per page. Each slot i from 1 to this value needs widgets btnLine<i> and line<i>...
	 * in the form, because every loop builds those names from i.
	 */
	private static final int COUNT_PER_PAGE = 5;
	private UIContainer con = null;
	private Widget btnPageLeft = null;
	private Widget btnPageRight = null;
	private Widget inputPage = null;
	private TabPanel tp = null;
	/**
	 * Name filter for tab 0. An empty string means no filter. The search button toggles it between
	 * the typed text and empty.
	 */
	private String friendKeyworld = "";
	/**
	 * The list shown right now. Row handlers index into it at event time, so it must be swapped
	 * whenever the tab or the filter changes.
	 */
	private List<Friend> list = null;
	/**
	 * Zero-based page index. refreshFriends clamps it into 0..pageCount-1.
	 */
	private int currPage = 0;
	/**
	 * Total pages for list. refreshFriends recomputes it and never leaves it below 1.
	 */
	private int pageCount = 0;
	private int currTabIndex = 0;
	/**
	 * Power state per friend id. It is rebuilt on each tab-0 reply and overwritten by replies 21
	 * and 23. Values 0, 1 and 2 choose btn2's image and action, and a missing id is read as -1,
	 * which hides the button.
	 */
	private Map<Integer, Integer> powerStateInfo = new HashMap<Integer, Integer>();
	/**
	 * PK count per friend id. 0 shows btn1 grayed and disabled, a positive count enables it, and a
	 * missing id hides it.
	 */
	private Map<Integer, Integer> pkStateInfo = new HashMap<Integer, Integer>();

	public FrmFriendUI() {
		// Loads the raw form bytes by name and builds the container from them.
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmFriend");
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);

		// Must be set before initFrm, because initFrm ends in refreshFriends, which reads
		// list.size().
		list = Friends.friends;
		initFrm();
		initTab();

		// Registered only after the widgets and tp exist, because the reply handlers touch both.
		CommonProcessor.registerMessageHandler(this);

		// Asks for list type 0 first, which matches the tab shown at start.
		request((byte) 0);
	}

	/**
	 * Shows a loading dialog, then sends request 85/1 with the list type. Each reply branch in
	 * handleSegment calls clearMessageDialogue, which removes this dialog again.
	 */
	private void request(byte type) {
		MessageDialogue
				.openSystemMsg("", Utilities
						.getLocalizeString(R.string.StageFunction_loading),
						null);
		Utilities.sendRequest((byte) 85, (byte) 1,
				type);
	}

	/**
	 * Only main type 85 is handled. Subtypes 2, 8 and 6 return true. Subtypes 21, 23 and 9, and
	 * any other input, return false.
	 */
	public boolean handleSegment(UWAPSegment segment) {
		switch (segment.mainType) {
		case 85:
			switch (segment.subType) {
			case 2:
				// Friends parses the segment into its static lists and returns which list type the
				// segment carried.
				byte type = Friends.parseShowFriendSegment(segment);

				CommonComponent.getUIPanel().clearMessageDialogue();

				// The maps are filled only when a type-0 list arrives. Clearing them first drops
				// ids that no longer appear, and the loop then reloads them from the entries of
				// list, skipping null slots.
				if (type == 0) {
					if (powerStateInfo.size() > 0) {
						powerStateInfo.clear();
					}

					if (pkStateInfo.size() > 0) {
						pkStateInfo.clear();
					}

					for (int i = 0; i < list.size(); i++) {
						if (list.get(i) != null) {
							Friend f = list.get(i);
							powerStateInfo.put(f.getId(),
									(int) f.getPowerState());
							pkStateInfo.put(f.getId(), (int) f.getPkTimes());
						}
					}
				}

				// Rows are repainted only when the reply is for the tab on screen, so a reply for
				// another tab does not overwrite the visible rows.
				if (type == currTabIndex) {
					refreshFriends();
					refreshPages();
				}

				tp.refresh();
				return true;
			case 8:
				// The reply carries an id and the list type it was removed from. A negative id
				// removes nothing, and only the dialog is cleared.
				int id = segment.readInt();
				byte t = segment.readByte();

				CommonComponent.getUIPanel().clearMessageDialogue();
				if (id >= 0) {
					switch (t) {
					case 0:
						Friends.removeFriend(id);
						refreshFriends();
						tp.refresh();
						break;
					case 1:
						Friends.removeApply(id);
						refreshFriends();
						tp.refresh();
						break;
					case 2:
						Friends.removeIgnore(id);
						refreshFriends();
						tp.refresh();
						break;
					default:
						break;
					}
				}
				return true;
			case 6:
				// A non-negative id confirms an accepted application. The entry moves from the
				// application list into friends, if Friends.removeApply found it.
				int iid = segment.readInt();

				CommonComponent.getUIPanel().clearMessageDialogue();

				if (iid >= 0) {
					MessageDialogue.openInfo("",
							Utilities.getLocalizeString(
									R.string.FrmFriendUI_addfriend_success),
							null);

					Friend f = Friends.removeApply(iid);
					if (f != null) {
						Friends.friends.add(f);
					}

					refreshFriends();
					tp.refresh();
				}
				return true;
			case 21:
				// Stores the returned byte as the new power state of powerId, which is the id the
				// last btn2 press recorded, then repaints. A non-empty info text is also shown in
				// a dialog with an OK button.
				byte operation = segment.readByte();
				String info = segment.readString();

				CommonComponent.getUIPanel().clearMessageDialogue();

				powerStateInfo.put(powerId, (int) operation);

				refreshFriends();

				if (!info.equals("")) {
					MessageDialogue md = new MessageDialogue(
							Utilities
									.getLocalizeString(R.string.General_sys),
							info, true, MessageDialogue.MSG_BUTTON_OK, null);
					md.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(md);
				}

				return false;
			case 23:
				// Handled the same way as 21: the byte becomes powerId's power state, and any
				// non-empty text is shown in a dialog.
				byte stateupdateoperation = segment.readByte();
				String inforeceive = segment.readString();

				CommonComponent.getUIPanel().clearMessageDialogue();

				powerStateInfo.put(powerId, (int) stateupdateoperation);

				refreshFriends();

				if (!inforeceive.equals("")) {
					MessageDialogue md = new MessageDialogue(
							Utilities
									.getLocalizeString(R.string.General_sys),
							inforeceive, true, MessageDialogue.MSG_BUTTON_OK,
							null);
					md.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(md);
				}

				return false;
			case 9:

				// Here tp is a local byte holding the list type Friends updated, and it shadows
				// the field. The rows repaint only if that type is the current tab.
				byte tp = Friends.processPlayerOnlineNotify(segment);

				if (tp == currTabIndex) {
					refreshFriends();
				}

				return false;
			}

			break;
		}
		return false;
	}

	/**
	 * Only type 0 applies the filter. Type 1 returns Friends.friendApply as it stands, and every
	 * other value returns Friends.ignores.
	 */
	private List<Friend> getListByType(int type, String filter) {
		List<Friend> list = null;
		if (type == 0) {
			list = Friends.getFriends(filter);
		} else if (type == 1) {
			list = Friends.friendApply;
		} else {
			list = Friends.ignores;
		}

		return list;
	}

	/**
	 * The search field and button are shown only on tab 0. On other tabs they are hidden, while
	 * friendKeyworld is kept for when tab 0 returns.
	 */
	private void initSearchBar(int sel) {
		Widget txtKeyword = con.findWidget("txtSearchKeyword");
		Widget btnSearch = con.findWidget("btnSearch");
		if (sel == 0) {
			txtKeyword.setVisible(true);
			btnSearch.setVisible(true);
		} else {
			txtKeyword.setVisible(false);
			btnSearch.setVisible(false);
		}
	}

	/**
	 * Sets the last two column headers for each tab. Each branch both adds and removes the
	 * alignment flags on lblPK, so switching tabs in any order leaves exactly one of centered or
	 * right-anchored.
	 */
	private void initTableTitle(int sel) {
		if (sel == 0) {
			con.findWidget("lblPK").setTitle(
					Utilities.getLocalizeString(R.string.ChatPanel_QieCuo));
			con.findWidget("lblPK").addStyleFlag(Widget.STYLE_HCENTER);
			con.findWidget("lblPK").removeStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
			con.findWidget("lblPresent").setTitle(
					Utilities
							.getLocalizeString(R.string.FrmFriendUI_title_presentpower));
		} else if (sel == 1) {
			con.findWidget("lblPK").setTitle(
					Utilities
							.getLocalizeString(R.string.FrmFriendUI_title_operation));
			con.findWidget("lblPK").removeStyleFlag(Widget.STYLE_HCENTER);
			con.findWidget("lblPK").addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
			con.findWidget("lblPresent").setTitle("");
		} else if (sel == 2) {
			con.findWidget("lblPK").setTitle("");
			con.findWidget("lblPK").addStyleFlag(Widget.STYLE_HCENTER);
			con.findWidget("lblPK").removeStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
			con.findWidget("lblPresent").setTitle("");
		}
	}

	private void initTab() {
		tp = (TabPanel) con.findWidget("friendTab");
		tp.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Event 8 carries the chosen tab in eventX. The handler swaps the list, buttons,
				// search bar and headers, and resets to page 0. It then requests that list, and
				// the rows repaint when the reply of subtype 2 reaches handleSegment.
				case 8:
					int sel = e.param.eventX;
					currTabIndex = sel;
					list = getListByType(currTabIndex, friendKeyworld);
					initOptBtns(sel);
					initSearchBar(sel);
					initTableTitle(sel);
					currPage = 0;
					request((byte) currTabIndex);
					break;

				default:
					break;
				}
				return false;
			}
		});

		// Only the tab titles and the column count matter here. Every other getter returns null,
		// an empty string or 0.
		tp.setContentProvider(new ContentProvider() {

			public String getValue(int column) {
				return null;
			}

			public int getTitleColor(int column) {
				return 0xffffff;
			}

			public String getTitle(int column) {
				return FRIEND_TAB[column];
			}

			public String getSubTitle2(int column) {
				return "";
			}

			public String getSubTitle1(int column) {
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
				return 0;
			}

			public ImageSet getImage(int column) {
				return null;
			}

			public Object[] getFrontImage(int column) {
				return null;
			}
			
			public Object getDataObject(int column)
			{
				return null;
			}

			public int getColumnCount() {
				return FRIEND_TAB.length;
			}
		});
	}

	/**
	 * Id of the friend whose btn2 last sent a power request. Replies 21 and 23 update this id's
	 * entry, so it is written before those replies arrive.
	 */
	private int powerId;

	/**
	 * Public set-up, called once from the constructor. It fills the fixed headers, wires the rows,
	 * pager, search and close buttons, draws page 0 of tab 0, and pushes the container onto the UI
	 * panel.
	 */
	public void initFrm() {
		con.findWidget("btnAddFriend").setVisible(false);
		con.findWidget("btnAddFriend").setEnabled(false);
		con.findWidget("frmFriendTitle").setbackgroudImage("friend_title");
		con.findWidget("lblTequan").setTitle(
				Utilities.getLocalizeString(R.string.FrmFriendUI_title_tequan));
		con.findWidget("lblTequan").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("lblName").setTitle(
				Utilities.getLocalizeString(R.string.FrmFriendUI_title_name));
		con.findWidget("lblName").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("lblLevel").setTitle(
				Utilities.getLocalizeString(R.string.AbstractUnit_Level));
		con.findWidget("lblLevel").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("lblArenaRank").setTitle(
				Utilities.getLocalizeString(R.string.FrmFriendUI_title_arena));
		con.findWidget("lblArenaRank").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("lblGuildName")
				.setTitle(
						Utilities
								.getLocalizeString(R.string.FrmFriendUI_title_guild));
		con.findWidget("lblGuildName").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("lblPK").setTitle(
				Utilities.getLocalizeString(R.string.ChatPanel_QieCuo));
		con.findWidget("lblPK").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("lblPresent").setTitle(
				Utilities
						.getLocalizeString(R.string.FrmFriendUI_title_presentpower));
		con.findWidget("lblPresent").addStyleFlag(Widget.STYLE_HCENTER);

		// The drawline widget reacts only to event 13, whose parameter is the Graphics used to
		// draw the row separators.
		Widget drawLineWidget = con.findWidget("drawline");
		drawLineWidget.setStyle(Widget.STYLE_IGNORE_EVENT);
		drawLineWidget.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean handled = false;

				if (e.event == 13) {
					paintLine((Graphics) e.param.eventParam);
					handled = true;
				}

				return handled;
			}
		});

		// idx is captured final for the handlers below. Each handler recomputes its index from
		// currPage when the event fires, so a slot always acts on the friend shown in it now.
		// Example: currPage 1, slot 3 gives 1*5+3-1 = 7.
		for (int i = 1; i <= COUNT_PER_PAGE; i++) {
			final int idx = i;

			con.findWidget("btnLine" + i).setStyle(0);
			con.findWidget("btnLine" + i).addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					boolean handled = false;

					int index = currPage * COUNT_PER_PAGE + idx - 1;
					final Friend friend;

					// A slot past the end of the list gets no friend, and its event 3 is left
					// unhandled.
					if (index < list.size()) {
						friend = list.get(index);
					} else {
						friend = null;
					}

					if (e.event == 3 && friend != null) {
						PlayerShowable ps = new PlayerShowable(friend.getId(),
								friend.getName(), friend.getSex(),
								friend.getLevel(), (byte) friend.getVipLevel(),
								(byte) friend.getJob(), friend.getQuality(),
								friend.getGuild(), friend.getGuildJob());

						// The ids are the values buttonPressed switches on: 1 attributes, 2 chat,
						// 3 delete. Tab 1 keeps 1 and 2, and tab 2 uses 1 and 4, where 4 cancels
						// the ignore.
						int[] btnIds = new int[] { 1, 2, 3 };
						String[] btns = new String[] {
								Utilities
										.getLocalizeString(R.string.ChatPanel_attribute),
								Utilities
										.getLocalizeString(R.string.ChatPanel_chat),
								Utilities
										.getLocalizeString(R.string.FrmFriendUI_menu_delete) };

						if (currTabIndex == 1) {
							btnIds = new int[] { 1, 2 };

							btns = new String[] {
									Utilities
											.getLocalizeString(R.string.ChatPanel_attribute),
									Utilities
											.getLocalizeString(R.string.ChatPanel_chat) };
						} else if (currTabIndex == 2) {
							btnIds = new int[] { 1, 4 };

							btns = new String[] {
									Utilities
											.getLocalizeString(R.string.ChatPanel_attribute),
									Utilities
											.getLocalizeString(R.string.FrmFriendUI_pingbicancel) };
						}

						// The popup is placed at the coordinates of the triggering event.
						ShowObjectDialog sod = new ShowObjectDialog("", ps, -1,
								MessageDialogue.MSG_BUTTON_OK, btnIds, btns,
								e.param.eventX, e.param.eventY, null);

						sod.open();

						sod.setButtonHandler(new MsgButtonHandler() {

							public void buttonPressed(int button) {
								switch (button) {
								case 1:

									// The id is stored under the global key PlayerID before the
									// detail form is created and pushed.
									GlobalVar.setGlobalValue("PlayerID",
											friend.getId());
									UIContainer con = CommonComponent
											.getUIPanel()
											.createFromFile(
													"frmPlayerDetailUI",
													"ui_netplayerui");

									CommonComponent.getUIPanel()
											.pushUI(con);

									break;

								case 2:
									// This assigns the local con declared under case 1, which is
									// still in scope within the switch, not the field.
									con = CommonComponent.getUIPanel()
											.createFromFile("frmChat",
													"ui_chat");
									CommonComponent.getUIPanel()
											.pushUI(con);

									if (con.getVm() != null) {
										String friendName = friend.getName();
										if (friendName.indexOf(".") != -1) {
											friendName = friendName
													.split("\\u002E")[0];
										}
										con.getVm()
												.call("export_whisper",
														1,
														new Object[] { friendName });

										Chat.unreadPrivateCount = 0;
									}

									break;
								case 3:
									// Deletion is only requested after OK is pressed. Removing the
									// entry from the local list is left to reply 8 with type 0.
									MessageDialogue md = MessageDialogue
											.openConfirm(
													"",
													Utilities
															.getLocalizeString(
																	R.string.FrmFriendUI_delete_confirm,
																	friend.getName()),
													null);

									md.setButtonHandler(new MsgButtonHandler() {
										public void buttonPressed(int button) {
											if (button == MessageDialogue.MSG_BUTTON_OK) {
												Friends.requestDeleteFriend(
														friend.getId(),
														friend.getName());
											}
										}
									});
									break;
								case 4:
									// After OK, a status message is shown and request 85/7 is sent
									// with the id and list type 2. Reply 8 with type 2 is what
									// removes an id from the ignore list.
									md = MessageDialogue
											.openConfirm(
													"",
													Utilities
															.getLocalizeString(
																	R.string.FrmFriendUI_pingbiconfirm,
																	friend.getName()),
													null);

									md.setButtonHandler(new MsgButtonHandler() {
										public void buttonPressed(int button) {
											if (button == MessageDialogue.MSG_BUTTON_OK) {
												MessageDialogue
														.openSystemMsg(
																"",
																Utilities
																		.getLocalizeString(
																				R.string.FrmFriendUI_pingbicanceltip,
																				friend.getName()),
																null);

												Utilities
														.sendRequest(
																(byte) 85,
																(byte) 7,
																(Integer) friend
																		.getId(),
																(Byte) (byte) 2);
											}
										}
									});
									break;
								default:
									break;
								}
							}
						});

						handled = true;
					}

					return handled;
				}
			});

			con.findWidget("line" + i + "blue").addStyleFlag(
					Widget.STYLE_IGNORE_EVENT);
			con.findWidget("line" + i + "qvip").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
			
			con.findWidget("line" + i + "vip").addStyleFlag(
					Widget.STYLE_IGNORE_EVENT);
			// Both VIP labels start at "-1", the same value refreshFriends writes into an empty
			// slot.
			con.findWidget("line" + i + "vip").setTitle("-1");
			
			con.findWidget("line" + i + "tvip").addStyleFlag(
					Widget.STYLE_IGNORE_EVENT);
			con.findWidget("line" + i + "tvip").setTitle("-1");
			
			con.findWidget("line" + i + "name").addStyleFlag(
					Widget.STYLE_IGNORE_EVENT);
			con.findWidget("line" + i + "name").addStyleFlag(
					Widget.STYLE_HCENTER);
			con.findWidget("line" + i + "level").addStyleFlag(
					Widget.STYLE_IGNORE_EVENT);
			con.findWidget("line" + i + "level").addStyleFlag(
					Widget.STYLE_HCENTER);
			con.findWidget("line" + i + "rank").addStyleFlag(
					Widget.STYLE_IGNORE_EVENT);
			con.findWidget("line" + i + "rank").addStyleFlag(
					Widget.STYLE_HCENTER);

			con.findWidget("line" + i + "guild").addStyleFlag(
					Widget.STYLE_IGNORE_EVENT);
			con.findWidget("line" + i + "guild").addStyleFlag(
					Widget.STYLE_HCENTER);

			final Widget b1 = con.findWidget("line" + i + "btn1");
			final Widget b2 = con.findWidget("line" + i + "btn2");
			// Both action buttons start hidden. refreshFriends later decides, for each filled row,
			// whether they show.
			b1.setVisible(false);
			b1.addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					boolean handled = true;

					int index = currPage * COUNT_PER_PAGE + idx - 1;
					Friend friend;

					if (index < list.size()) {
						friend = list.get(index);
					} else {
						friend = null;
					}

					// Events 32768 and 32769 swap between the _p image and the normal image for
					// tab 1 or tab 0. On event 3, tab 1 accepts the application. Tab 0 switches to
					// game function 2, sets the battle's return function, and then sends the PK
					// request.
					if (e.event == 32768) {
						if (currTabIndex == 1) {
							b1.setbackgroudImage("friend_agreen_p");
						} else if (currTabIndex == 0) {
							b1.setbackgroudImage("friend_pk_p");
						}
					} else if (e.event == 32769) {
						if (currTabIndex == 1) {
							b1.setbackgroudImage("friend_agreen");
						} else if (currTabIndex == 0) {
							b1.setbackgroudImage("friend_pk");
						}
					} else if (e.event == 3) {
						if (currTabIndex == 1) {
							Friends.requestAcceptFriend(friend.getId());
						} else if (currTabIndex == 0) {
							GameFunction.switchToFunction(2);
							GameFunction.getBattle()
									.setReturnFunction(99);
							Friends.requestPkFriend(friend.getId());
						}
					} else {
						handled = false;
					}

					return handled;
				}
			});

			b2.setVisible(false);
			b2.addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					boolean handled = true;

					int index = currPage * COUNT_PER_PAGE + idx - 1;
					Friend friend;

					if (index < list.size()) {
						friend = list.get(index);
					} else {
						friend = null;
					}

					// State falls back to -1 when the friend id is missing. Events 32768 and 32769
					// then swap images by tab and state. On event 3 in tab 0, state 2 sends the
					// get request and state 0 the send request, each recording powerId for the
					// reply. State 1 sends nothing.
					int state = -1;

					if (powerStateInfo.containsKey(friend.getId())) {
						state = powerStateInfo.get(friend.getId());
					}

					if (e.event == 32768) {
						if (currTabIndex == 1) {
							b2.setbackgroudImage("friend_ignore_p");
						} else if (currTabIndex == 0) {
							if (state == 0) {
								b2.setbackgroudImage("friend_power_song_p");
							} else if (state == 1) {
								b2.setbackgroudImage("friend_power_get_over");
							} else if (state == 2) {
								b2.setbackgroudImage("friend_power_p");
							}
						}
					} else if (e.event == 32769) {
						if (currTabIndex == 1) {
							b2.setbackgroudImage("friend_ignore");
						} else if (currTabIndex == 0) {
							if (state == 0) {
								b2.setbackgroudImage("friend_power_song");
							} else if (state == 1) {
								b2.setbackgroudImage("friend_power_get_over");
							} else if (state == 2) {
								b2.setbackgroudImage("friend_power_get");
							}
						}
					} else if (e.event == 3) {
						if (currTabIndex == 1) {
							Friends.requestRejectFriend(friend.getId());
						} else if (currTabIndex == 0) {
							if (state == 2) {
								Friends.requestGetPowerFriend(friend.getId());
								powerId = friend.getId();
							} else if (state == 0) {
								Friends.requestSendPowerFriend(friend.getId());
								powerId = friend.getId();
							}
						}
					} else {
						handled = false;
					}

					return handled;
				}
			});
		}

		// The page field shows "current/total" and is written by refreshPages.
		inputPage = con.findWidget("txtPage");
		inputPage.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT
				| Widget.STYLE_HCENTER);

		btnPageLeft = con.findWidget("btnArrowLeft");
		btnPageLeft.addStyleFlag(Widget.STYLE_GRAY);
		btnPageLeft.setbackgroudImage("arrow1");
		btnPageLeft.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				prevPage(e);
				return false;
			}
		});

		btnPageRight = con.findWidget("btnArrowRight");
		btnPageRight.addStyleFlag(Widget.STYLE_GRAY);
		btnPageRight.setbackgroudImage("arrow");
		btnPageRight.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				nextPage(e);
				return false;
			}
		});

		TextField tf = (TextField) con.findWidget("txtSearchKeyword");
		tf.setTipMsg(Utilities
				.getLocalizeString(R.string.FrmFriendUI_txtSearchKeyword));

		final Widget btnSearch = con.findWidget("btnSearch");
		btnSearch.setbackgroudImage("friend_search");
		// On tab 0, event 3 toggles the filter. With no keyword, the typed text becomes the
		// keyword; otherwise the keyword and field are cleared. Example: typing "ab" and pressing
		// filters the list, and pressing again shows all friends. Pressing with an empty field
		// keeps the filter empty.
		btnSearch.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					if (currTabIndex == 0) {
						if (friendKeyworld.equals("")) {
							friendKeyworld = con.findWidget(
									"txtSearchKeyword").getTitle();
						} else {
							friendKeyworld = "";
							con.findWidget("txtSearchKeyword").setTitle("");
						}

						if (friendKeyworld.equals("")) {
							btnSearch.setbackgroudImage("friend_search");
						} else {
							btnSearch
									.setbackgroudImage("friend_search_cancel");
						}

						// The filtered list replaces list directly. refreshFriends then clamps
						// currPage if the result has fewer pages.
						list = Friends.getFriends(friendKeyworld);

						refreshFriends();
						refreshPages();
					}
					break;
				// The pressed and released images follow whether a filter is active, so the cancel
				// style stays in step with friendKeyworld.
				case 32768:
					if (friendKeyworld.equals("")) {
						btnSearch.setbackgroudImage("friend_search_p");
					} else {
						btnSearch
								.setbackgroudImage("friend_search_cancel_p");
					}
					break;
				case 32769:
					if (friendKeyworld.equals("")) {
						btnSearch.setbackgroudImage("friend_search");
					} else {
						btnSearch
								.setbackgroudImage("friend_search_cancel");
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

		initClose();

		// Page 0 with tab 0 buttons matches the type-0 request sent by the constructor.
		currPage = 0;
		initOptBtns(0);
		refreshFriends();
		refreshPages();

		CommonComponent.getUIPanel().pushUI(con);
	}

	private void paintLine(Graphics g) {
		g.setColor(0xb27f5a);
		for (int i = 0; i < COUNT_PER_PAGE; i++) {
			Widget btn = con.findWidget("btnLine" + (i + 1));
			g.drawDashLine(btn.getX() + 10, btn.getY() - 4, btn.getX()
					+ btn.getParent().getWidth() - 20, btn.getY() - 4, 2);
		}
	}

	/**
	 * Hides and disables both buttons on all five rows, then sets the default images for the tab.
	 * Tab 2 clears them. refreshFriends calls this first, so rows without an entry stay hidden.
	 */
	private void initOptBtns(int type) {
		for (int i = 1; i <= COUNT_PER_PAGE; i++) {
			if (type == 0) {
				con.findWidget("line" + i + "btn1").setVisible(false);
				con.findWidget("line" + i + "btn2").setVisible(false);
				con.findWidget("line" + i + "btn1").setEnabled(false);
				con.findWidget("line" + i + "btn2").setEnabled(false);
				con.findWidget("line" + i + "btn1")
						.setbackgroudImage("friend_pk");
				con.findWidget("line" + i + "btn2").setbackgroudImage(
						"friend_power_song");
			} else if (type == 1) {
				con.findWidget("line" + i + "btn1").setVisible(false);
				con.findWidget("line" + i + "btn2").setVisible(false);
				con.findWidget("line" + i + "btn1").setEnabled(false);
				con.findWidget("line" + i + "btn2").setEnabled(false);
				con.findWidget("line" + i + "btn1").setbackgroudImage(
						"friend_agreen");
				con.findWidget("line" + i + "btn2").setbackgroudImage(
						"friend_ignore");
			} else if (type == 2) {
				con.findWidget("line" + i + "btn1").setVisible(false);
				con.findWidget("line" + i + "btn2").setVisible(false);
				con.findWidget("line" + i + "btn1").setEnabled(false);
				con.findWidget("line" + i + "btn2").setEnabled(false);
				con.findWidget("line" + i + "btn1").setbackgroudImage("");
				con.findWidget("line" + i + "btn2").setbackgroudImage("");
			}
		}
	}

	private void refreshFriends() {
		// Ceiling division with a floor of 1. Example: 12 entries give 12/5 = 2, plus 1 for the
		// remainder 2, so 3 pages. The last page covers indexes 10 to 14, and only 10 and 11 are
		// filled. An empty list still gives 1 page.
		pageCount = list.size() / COUNT_PER_PAGE;
		if (list.size() % COUNT_PER_PAGE != 0) {
			pageCount++;
		}

		if (pageCount == 0) {
			pageCount = 1;
		}

		if (currPage < 0) {
			currPage = 0;
		}

		if (currPage >= pageCount) {
			currPage = pageCount - 1;
		}

		int start = currPage * COUNT_PER_PAGE;
		int end = start + COUNT_PER_PAGE;
		int idx;

		// Blanks every slot's icons, VIP labels, texts and colors, so slots past the end of the
		// list show nothing.
		for (idx = 1; idx <= COUNT_PER_PAGE; idx++) {
			Widget blue = con.findWidget("line" + idx + "blue");
			blue.setbackgroudImage("");
			
			Widget tvip = con.findWidget("line" + idx + "qvip");
			tvip.setbackgroudImage("");

			VIPLabel vl = (VIPLabel) con.findWidget("line" + idx + "vip");
			vl.setTitle("-1");
			vl = (VIPLabel) con.findWidget("line" + idx + "tvip");
			vl.setTitle("-1");
			
			Widget name = con.findWidget("line" + idx + "name");
			name.setTitle("");
			name.setBgColor(0);
			name.setFtColor(0xffffff);

			Widget level = con.findWidget("line" + idx + "level");
			level.setTitle("");
			level.setBgColor(0);
			level.setFtColor(0xffffff);

			Widget rank = con.findWidget("line" + idx + "rank");
			rank.setTitle("");
			rank.setBgColor(0);
			rank.setFtColor(0xffffff);

			Widget guild = con.findWidget("line" + idx + "guild");
			guild.setTitle("");
			guild.setBgColor(0);
			guild.setFtColor(0xffffff);
		}

		initOptBtns(currTabIndex);

		for (int i = start; i < end; i++) {
			idx = i - start + 1;

			if (list != null && list.size() > 0 && i < list.size()) {
				Friend friend = list.get(i);

				if (i >= list.size()) {
					con.findWidget("line" + idx + "btn1").setVisible(false);
					con.findWidget("line" + idx + "btn2").setVisible(false);
					con.findWidget("line" + idx + "btn1").setEnabled(false);
					con.findWidget("line" + idx + "btn2").setEnabled(false);
				} else {

					// On tab 0, btn1 follows the PK count and btn2 follows the power state, both
					// read from the maps by friend id.
					if (currTabIndex == 0) {
						int pkTimes = -1;
						if (pkStateInfo.containsKey(friend.getId())) {
							pkTimes = pkStateInfo.get(friend.getId());
						}

						if (pkTimes == 0) {
							con.findWidget("line" + idx + "btn1")
									.setVisible(true);
							con.findWidget("line" + idx + "btn1").setEnabled(
									false);
							con.findWidget("line" + idx + "btn1").addStyleFlag(
									Widget.STYLE_GRAY);
						} else if (pkTimes > 0) {
							con.findWidget("line" + idx + "btn1")
									.setVisible(true);
							con.findWidget("line" + idx + "btn1").setEnabled(
									true);
						} else {
							con.findWidget("line" + idx + "btn1").setVisible(
									false);
							con.findWidget("line" + idx + "btn1").setEnabled(
									false);
						}

						int state = -1;

						if (powerStateInfo.containsKey(friend.getId())) {
							state = powerStateInfo.get(friend.getId());
						}

						if (state == 0) {
							con.findWidget("line" + idx + "btn2")
									.setVisible(true);
							con.findWidget("line" + idx + "btn2")
									.setbackgroudImage("friend_power_song");
							con.findWidget("line" + idx + "btn2").setEnabled(
									true);
						} else if (state == 1) {
							con.findWidget("line" + idx + "btn2")
									.setVisible(true);
							con.findWidget("line" + idx + "btn2")
									.setbackgroudImage("friend_power_get_over");
							con.findWidget("line" + idx + "btn2").setEnabled(
									false);
						} else if (state == 2) {
							con.findWidget("line" + idx + "btn2")
									.setVisible(true);
							con.findWidget("line" + idx + "btn2")
									.setbackgroudImage("friend_power_get");
							con.findWidget("line" + idx + "btn2").setEnabled(
									true);
						} else {
							con.findWidget("line" + idx + "btn2").setEnabled(
									false);
							con.findWidget("line" + idx + "btn2").setVisible(
									false);
						}

					} else if (currTabIndex == 1) {
						con.findWidget("line" + idx + "btn1").setVisible(true);
						con.findWidget("line" + idx + "btn2").setVisible(true);
						con.findWidget("line" + idx + "btn1").setEnabled(true);
						con.findWidget("line" + idx + "btn2").setEnabled(true);
					} else if (currTabIndex == 2) {
						con.findWidget("line" + idx + "btn1").setVisible(false);
						con.findWidget("line" + idx + "btn2").setVisible(false);
						con.findWidget("line" + idx + "btn1").setEnabled(false);
						con.findWidget("line" + idx + "btn2").setEnabled(false);
					}

					Widget blue = con.findWidget("line" + idx + "blue");
					blue.setbackgroudImage("");
					// The icon is shown only when getBlue is positive, and it is picked by the
					// blue level. A missing image leaves the slot empty.
					if (friend.getBlue() > 0) {
						Image image = ImageManager.getImage("lan_zuan"
								+ friend.getBlueLv());
						if (image != null) {
							blue.setbackgroudImage(image);
						}
					}

					Widget tvip = con.findWidget("line" + idx + "qvip");
					tvip.setbackgroudImage("");
					// The icon is set only when the flag on this line is true; otherwise the slot
					// stays blank.
					if (friend.isQQFriend()) {
						tvip.setbackgroudImage("qq_icon_20");
					}

					VIPLabel vl = (VIPLabel) con.findWidget("line" + idx
							+ "vip");
					
					VIPLabel vlt = (VIPLabel) con.findWidget("line" + idx
							+ "tvip");
					
					// A VIP level below 0 shows as 0. The version flag picks which of the two
					// labels shows it, and the other is set to "-1".
					if (CommonData.isTencentVersion()) {
						vlt.setTitle(String
								.valueOf(friend.getVipLevel() <= 0 ? 0
										: friend.getVipLevel()));
						vl.setTitle("-1");
					} else {
						vlt.setTitle("-1");
						vl.setTitle(String
								.valueOf(friend.getVipLevel() <= 0 ? 0 : friend
										.getVipLevel()));
					}

					Widget name = con.findWidget("line" + idx + "name");
					String fn = friend.getName();
					// Sex 0 appends the woman suffix, and any other value appends the man suffix.
					if (friend.getSex() == 0) {
						fn = fn
								+ Utilities
										.getLocalizeString(R.string.ChatData_sex_woman);
					} else {
						fn = fn
								+ Utilities
										.getLocalizeString(R.string.ChatData_sex_man);
					}
					name.setTitle(fn);

					Widget level = con.findWidget("line" + idx + "level");
					level.setTitle(Utilities.getLocalizeString(
									R.string.StageFunction_level,
									String.valueOf(friend.getLevel())));

					Widget rank = con.findWidget("line" + idx + "rank");
					rank.setTitle(String.valueOf(friend.getArenaRank()));

					Widget guild = con.findWidget("line" + idx + "guild");
					String gtitle = friend.getGuild();
					// An empty guild name is replaced by a localized placeholder.
					if (gtitle.equals("")) {
						gtitle = Utilities
								.getLocalizeString(R.string.FrmFriendUI_null);
					}
					guild.setTitle(gtitle);

					// Online friends get a name color from their sex. Their rank shows yellow for
					// 10 or below and white above 10. Offline rows are all gray.
					if (friend.isOnline()) {
						name.setBgColor(0);
						int clr = Chat.getNameSexColor(friend.getSex());
						name.setFtColor(clr);

						level.setBgColor(0);
						level.setFtColor(0xffffff);

						rank.setBgColor(0);
						if (friend.getArenaRank() > 10) {
							rank.setFtColor(0xffffff);
						} else {
							rank.setFtColor(0xffff00);
						}

						guild.setBgColor(0);
						guild.setFtColor(0xffffff);
					} else {
						name.setBgColor(0);
						name.setFtColor(0x888888);

						level.setBgColor(0);
						level.setFtColor(0x888888);

						rank.setBgColor(0);
						rank.setFtColor(0x888888);

						guild.setBgColor(0);
						guild.setFtColor(0x888888);
					}
				}
			}
		}
	}

	/**
	 * Example: currPage 0 and pageCount 3 show "1/3", with left disabled and right enabled. With
	 * one page, both arrows are disabled.
	 */
	private void refreshPages() {
		inputPage.setTitle((currPage + 1) + "/" + pageCount);
		boolean setleft = false;
		boolean setright = false;

		if (currPage == 0) {
			btnPageLeft.setEnabled(false);
			setleft = true;
		}

		if (currPage == pageCount - 1) {
			btnPageRight.setEnabled(false);
			setright = true;
		}

		if (!setleft) {
			btnPageLeft.setEnabled(true);
		}

		if (!setright) {
			btnPageRight.setEnabled(true);
		}
	}

	/**
	 * On the first page every event is ignored, including the pressed-image swap, so the arrow
	 * keeps its normal image there. nextPage mirrors this on the last page.
	 */
	private synchronized void prevPage(Event e) {
		if (currPage > 0) {
			switch (e.event) {
			case 3:
				currPage--;
				refreshFriends();
				refreshPages();
				break;
			case 32768:
				btnPageLeft.setbackgroudImage("arrow1_pressed");
				break;
			case 32769:
				btnPageLeft.setbackgroudImage("arrow1");
				break;
			default:
				break;
			}
		}
	}

	private synchronized void nextPage(Event e) {
		if (currPage < pageCount - 1) {
			switch (e.event) {
			case 3:
				currPage++;
				refreshFriends();
				refreshPages();
				break;
			case 32768:
				btnPageRight.setbackgroudImage("arrow_pressed");
				break;
			case 32769:
				btnPageRight.setbackgroudImage("arrow");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Event 3 closes the window. Events 32768 and 32769 swap the pressed and normal images.
	 */
	private void initClose() {
		con.findWidget("btnExit").setbackgroudImage("cha");
		con.findWidget("btnExit").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					close();
					break;
				case 32768:
					if (con != null) {
						con.findWidget("btnExit").setbackgroudImage(
								"cha_anxia");
					}
					break;
				case 32769:
					if (con != null) {
						con.findWidget("btnExit").setbackgroudImage("cha");
					}
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	public void close() {
		// Unregisters before closing the container, so no later segment reaches a handler whose
		// widgets are gone.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
	}
}

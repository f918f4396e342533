/*
 * Builds the chat window from the "frmChat" form, gives each button image swaps for events 32768
 * and 32769 and an action for event 3, and pushes the window onto the UI panel. Sending packs the
 * current channel, a recipient name and the text into a segment of type 55/2 for the server. A
 * two-tab panel switches between channel -9999 (tab 0) and channel -8 (tab 1). Each switch shows
 * or hides the recipient-name fields and passes the channel to the chat panel widget. The fields
 * con, tabPanel and currChannel are set up in openUI, so refresh and changeChannel must only run
 * after it.
 */
package com.galvoria.newui;

import android.content.Intent;

import com.alaoThird.gp.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.BugFeedBackActivity;
import com.talritia.loong.ui.widget.ChatPanel;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

/**
 * @note 聊天面板
 */
public class chatPanelMenuItem extends GridMenuItem {

	public static int propid = 0;

	public chatPanelMenuItem(String menuText) {
		super(menuText, "icon_talk", "icon_talkpressed");
	}

	/**
	 * The early return uses pressCooldown from the superclass, so a press inside the cooldown
	 * opens nothing. Each accepted call builds a fresh container and replaces con.
	 */
	@Override
	public void openUI() {
		// 按钮点击之后有1秒的冷却时间
		if (pressCooldown < 1000)
			return;

		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmChat");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		con.getContainer();
		con.findWidget("title").setbackgroudImage("chattitle");

		Widget btnSend = con.findWidget("btnSend");
		btnSend.setbackgroudImage("chat_send");
		// Events 32768 and 32769 only swap the button image. Event 3 validates the input and sends
		// the message, and any other event returns false so it is not consumed.
		btnSend.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				boolean ret = false;
				if (e.event == 32769) {
					con.findWidget("btnSend").setbackgroudImage("chat_send");
					ret = true;
				} else if (e.event == 32768) {
					con.findWidget("btnSend").setbackgroudImage("chat_sendx");
					ret = true;
				} else if (e.event == 3) {
					Widget clt;

					String msg;
					String name;
					// Channel -8 reads the text from "inputtalk" and needs a non-empty name from
					// "inputName". Any other channel reads from "input" and sends an empty name.
					if (currChannel == -8) {
						msg = con.findWidget("inputtalk").getTitle();
						name = con.findWidget("inputName").getTitle();
						if ("".equals(name)) {
							MessageDialogue msgDlg = new MessageDialogue("",
									Utilities.getLocalizeString(R.string.chatPanelMenuItem_privatename), false, 0, null);
							msgDlg.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(msgDlg);
							return true;
						}
						clt = con.findWidget("inputtalk");
					} else {
						msg = con.findWidget("input").getTitle();
						clt = con.findWidget("input");
						name = "";
					}

					// An empty message only shows a dialog. The input field is left as typed and
					// nothing is sent.
					if ("".equals(msg)) {
						MessageDialogue msgDlg = new MessageDialogue("",
								Utilities.getLocalizeString(R.string.chatPanelMenuItem_context), false, 0, null);
						msgDlg.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(msgDlg);
						return true;
					}
					// The field is cleared before the segment is written, so the typed text is
					// gone even if a write below fails.
					clt.setTitle("");

					// The payload order is channel int, then name, then text. For example, on
					// channel -8 to name "A" with text "hi", the segment carries -8, "A", "hi". On
					// tab 0 it carries -9999, "", "hi".
					UWAPSegment seg = new UWAPSegment((byte) 55, (byte) 2);
					try {
						seg.writeInt(currChannel);
						seg.writeString(name);
						seg.writeString(msg);
					} catch (IOException ex) {
						ex.printStackTrace();
					}

					Utilities.sendRequest(seg);

					ret = true;
				}
				return ret;
			}
		});

		Widget btnBag = con.findWidget("btnBag");

		btnBag.setbackgroudImage("chat_bag");
		btnBag.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// The handler starts from true and drops to false only for events it does not
				// handle.
				boolean ret = true;
				if (e.event == 32769) {
					con.findWidget("btnBag").setbackgroudImage("chat_bag");
				} else if (e.event == 32768) {
					con.findWidget("btnBag").setbackgroudImage("chat_bagx");
				} else if (e.event == 3) {
					// The equipment chooser is pushed as its own UI on top of the chat window.
					chatPanelEquipMenuItem chatEquip = new chatPanelEquipMenuItem();
					UIContainer Con = chatEquip.getChatPanelEquipFrm();
					CommonComponent.getUIPanel().pushUI(Con);
				} else {
					ret = false;
				}
				return ret;
			}

		});

		Widget btnBiaoqing = con.findWidget("btnBiaoqing");
		btnBiaoqing.setbackgroudImage("chat_biaoqing");
		btnBiaoqing.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				boolean ret = true;
				if (e.event == 32769) {
					con.findWidget("btnBiaoqing").setbackgroudImage("chat_biaoqing");
				} else if (e.event == 32768) {
					con.findWidget("btnBiaoqing").setbackgroudImage("chat_biaoqingx");
				} else if (e.event == 3) {
				} else {
					ret = false;
				}
				return ret;
			}
		});

		Widget exit = con.findWidget("exit");
		exit.setbackgroudImage("cha");
		exit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				boolean ret = true;
				if (e.event == 32769) {
					con.findWidget("exit").setbackgroudImage("cha");
				} else if (e.event == 32768) {
					con.findWidget("exit").setbackgroudImage("cha_anxia");
				} else if (e.event == 3) {
					con.close();
				} else {
					ret = false;
				}
				return ret;
			}
		});

		Widget btnBug = con.findWidget("btnBug");
		btnBug.setbackgroudImage("bug_first");
		btnBug.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				boolean ret = true;
				if (e.event == 32769) {
					con.findWidget("btnBug").setbackgroudImage("bug_first");
				} else if (e.event == 32768) {
					con.findWidget("btnBug").setbackgroudImage("bug_down");
				} else if (e.event == 3) {
					// Opens the bug report screen as a separate Android activity, started from the
					// shared LoongActivity instance.
					Intent i = new Intent(LoongActivity.instance,BugFeedBackActivity.class);
					LoongActivity.instance.startActivity(i);
				} else {
					ret = false;
				}
				return ret;
			}
		});

		con.findWidget("chatpanel").addStyleFlag(STYLE_DROP_TARGET);
		
		con.findWidget("lblyou").setTitle(Utilities.getLocalizeString(R.string.chatPanelMenuItem_you));
		con.findWidget("lbltalk").setTitle(Utilities.getLocalizeString(R.string.chatPanelMenuItem_say));

		// The window opens in the non-private layout, so the recipient label, name field and
		// private text field start hidden.
		con.findWidget("lblyou").addStyleFlag(STYLE_INVISIBLE);
		con.findWidget("lbltalk").addStyleFlag(STYLE_INVISIBLE);
		con.findWidget("inputName").addStyleFlag(STYLE_INVISIBLE);
		con.findWidget("inputtalk").addStyleFlag(STYLE_INVISIBLE);
		con.findWidget("lbltalk").addStyleFlag(STYLE_IGNORE_EVENT);
		con.findWidget("inputName").setName(Utilities.getLocalizeString(R.string.chatPanelMenuItem_private1));
		con.findWidget("inputtalk").setName(Utilities.getLocalizeString(R.string.chatPanelMenuItem_private2));
		con.findWidget("input").setName(Utilities.getLocalizeString(R.string.chatPanelMenuItem_private2));
		// The main input is prefilled from the global "CHAT_PROPBAG_ID" string. refresh repeats
		// this, so each tab change resets that field.
		con.findWidget("input").setTitle(GlobalVar.getGlobalString("CHAT_PROPBAG_ID"));
		// The length limits, 6 for the name and 40 for each text field, are applied only when the
		// widget is a ChatPanel.
		if (con != null) {
			Widget wNick = con.findWidget("inputName");
			if (wNick != null) {
				if (wNick instanceof ChatPanel) {
					((TextField) wNick).setLength(6);
				}
			}
			Widget wCot = con.findWidget("inputtalk");
			if (wCot != null) {
				if (wCot instanceof ChatPanel) {
					((TextField) wCot).setLength(40);
				}
			}
			wCot = con.findWidget("input");
			if (wCot != null) {
				if (wCot instanceof ChatPanel) {
					((TextField) wCot).setLength(40);
				}
			}
		}

		// The tab panel must be found before initTabPanel and refresh, because both use it, and
		// the handler and content provider are attached before the window is pushed.
		tabPanel = (TabPanel) con.findWidget("yeqian");
		tabPanel.refresh();

		initTabPanel();
		refresh();
		CommonComponent.getUIPanel().pushUI(con);

	}

	/**
	 * Redraws the tabs and resets the main input to the global prefill, discarding any text typed
	 * there.
	 */
	@Override
	public void refresh() {
		tabPanel.refresh();

		if (currChannel == -8) {
		} else {
		}

		con.findWidget("input").setTitle(GlobalVar.getGlobalString("CHAT_PROPBAG_ID"));
	}

	private void initTabPanel() {
		tabPanel.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// For event 8, eventX holds the selected tab index: 0 selects channel -9999, and
				// every other index selects -8. Returning false leaves the event unconsumed.
				switch (e.event) {
				case 8:
					int sel = e.param.eventX;
					if (sel == 0) {
						changeChannel(-9999);
					} else {
						changeChannel(-8);
					}
					refresh();
					break;
				}
				return false;
			}
		});
		// The provider only supplies the two tab titles and a fixed white 0xffffffff title colour.
		// Its row-data methods return null or empty strings.
		tabPanel.setContentProvider(new ContentProvider() {

			@Override
			public Object getDataObject(int index) {
				return null;
			}

			@Override
			public int getColumnCount() {
				return 2;
			}

			@Override
			public int getTitleColor(int column) {
				return 0xffffffff;
			}

			@Override
			public String getTitle(int column) {
				String title;
				if (column == 0) {
					title = Utilities.getLocalizeString(R.string.chatPanelMenuItem_zonghe);
				} else if (column == 1) {
					title = Utilities.getLocalizeString(R.string.chatPanelMenuItem_miliao);
				} else {
					title = "";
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
			public Object[] getRankImage(int index) {
				return null;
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
			public int getImageColumnWidth() {
				return 2;
			}

			@Override
			public ImageSet getImage(int column) {
				return null;
			}

			@Override
			public Object[] getFrontImage(int index) {
				return null;
			}

			@Override
			public String getValue(int column) {
				return null;
			}
		});
	}

	/**
	 * Tab 1 (channel -8) shows the recipient label, name field and private text field and hides
	 * the main input. Every other channel does the reverse. Afterwards the channel is passed to
	 * the chat panel widget so it can show that channel.
	 */
	public void changeChannel(int c) {
		currChannel = c;
		if (currChannel == -8) { // 传音
			con.findWidget("lblyou").removeStyleFlag(STYLE_INVISIBLE);
			con.findWidget("lbltalk").removeStyleFlag(STYLE_INVISIBLE);
			con.findWidget("inputName").removeStyleFlag(STYLE_INVISIBLE);
			con.findWidget("inputtalk").removeStyleFlag(STYLE_INVISIBLE);

			con.findWidget("input").addStyleFlag(STYLE_INVISIBLE);
		} else {
			con.findWidget("lblyou").addStyleFlag(STYLE_INVISIBLE);
			con.findWidget("lbltalk").addStyleFlag(STYLE_INVISIBLE);
			con.findWidget("inputName").addStyleFlag(STYLE_INVISIBLE);
			con.findWidget("inputtalk").addStyleFlag(STYLE_INVISIBLE);

			con.findWidget("input").removeStyleFlag(STYLE_INVISIBLE);
		}

		if (con != null) {
			Widget w = con.findWidget("chatpanel");
			if (w != null && w instanceof ChatPanel) {
				((ChatPanel) w).setCurrChannel(currChannel);
			}
		}
	}

	private TabPanel tabPanel;
	private UIContainer con;
	private int currChannel;
}

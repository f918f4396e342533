/*
 * Shows a guild's war roster as a paged, ten-row table with a betting button. requestGuildWarFrm
 * opens a wait dialog, sends the request, and stores the prize value and the round name.
 * handleSegment parses the reply (main type 80, sub type 4) into member records and bet state,
 * then opens the form; initFrm wires the widgets, works out the page count and calls refresh,
 * which rebuilds the column arrays. The paint handlers read the shared page counters and column
 * arrays on every draw. getFrmGruildWarInfo must register the instance before the reply arrives,
 * and close unregisters it and drops the singleton.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FrmGuildWarsInfo implements IMessageHandler {

	/**
	 * Set to null by close, so the next getFrmGruildWarInfo call builds a fresh screen with an
	 * empty member list.
	 */
	public static FrmGuildWarsInfo instance;

	/**
	 * Registers with CommonProcessor on every call, not only on creation, so the instance receives
	 * segments; call it before requestGuildWarFrm so the reply reaches handleSegment.
	 */
	public static FrmGuildWarsInfo getFrmGruildWarInfo() {
		if (instance == null) {
			instance = new FrmGuildWarsInfo();
		}
		CommonProcessor.registerMessageHandler(instance);
		return instance;
	}

	private UIContainer con = null;
	private Button btnLeft;
	private Button btnRight;
	private Widget drawLineWidget;
	private Widget inputWidget;
	/**
	 * One-based page shown by the table; maxConst is the page count that initFrm derives from
	 * headcountInt.
	 */
	private int currentConst = 1;
	private int maxConst = 1;
	private String guildNameString = "";
	private int guildLvInt;
	/**
	 * Column headers drawn by labelPaint; initFrm replaces the entry at index 1 depending on the
	 * CommonData version check.
	 */
	private String[] title = {
		Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_ChuZhanJiaoSe),
				Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi),
				Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_JiBie),
				Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_GeRenZhanLi),
				Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_ZhiWei) };

	/**
	 * Parallel column arrays, one entry per member, rebuilt by reData; they start empty so a paint
	 * before any data draws no rows.
	 */
	private String[] playerNameStrings = new String[0];
	private String[] playerVIPLvStrings = new String[0];
	private String[] playerLvStrings = new String[0];
	private String[] playerSumupSword = new String[0];
	/**
	 * Member count taken from the reply before the form is built, so initFrm can size the pages
	 * from it.
	 */
	private int headcountInt;
	private String[] playerPost = new String[0];
	private List<FrmGuildWarsInfoData> listDatas = new ArrayList<FrmGuildWarsInfoData>();
	/**
	 * A value of 1 enables the bet button in gambleBtnState; any other value greys it out.
	 */
	private byte gambleState;
	private String gamebleMsg;
	private ColorLabel lblGamebel;
	private int gamebleNeedMoney;
	private Button btnGamble;
	private int guildID;
	private long guildValue;
	private String gamebleStr;

	/**
	 * Builds the form only when the panel does not already hold it, so a second reply does not
	 * push a duplicate; con must be assigned before initFrm runs.
	 */
	public void openFrmGuildWarInfo() {
		if (CommonComponent.getUIPanel().findUIContainer("frmGuildWarsInfo") == null) {
			byte[] frmData = CommonComponent.getUIPanel().loadForm("frmGuildWarsInfo");
			con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
			con.setTransparent(true);
			initFrm();
			CommonComponent.getUIPanel().pushUI(con);
		}
	}

	/**
	 * The reply to this request is handled in handleSegment. If no case matches the stage, for
	 * example size 1 with stage 6, gamebleStr keeps whatever value it held before.
	 */
	public void requestGuildWarFrm(int id, long guildPrize, int curState, int guildSizeTip, int type) {
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_ZhengZaiDaKaiBPXXQSH), null);
		Utilities.sendRequest((byte) 0x50, (byte) 3, type, id, 0);
		guildValue = guildPrize;
		// pick the round name for the bet prompt from the bracket size and current stage
		switch (guildSizeTip) {
		case 1:
			if (curState == 8) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}
			break;
		case 2:
			if (curState == 6) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
			} else if (curState == 8) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}

			break;
		case 3:
			if (curState == 4) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_4juesai);
			} else if (curState == 6) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
			} else if (curState == 8) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			}
			break;
		case 4:
			if (curState == 8) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_juesai);
			} else if (curState == 6) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_banjuesai);
			} else if (curState == 4) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_4juesai);
			} else if (curState == 2) {
				gamebleStr = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_8juesai);
			}
			break;
		}

	}

	/**
	 * Widgets are looked up before listeners are attached, and maxConst is set before refresh so
	 * the page buttons and the page label use the right bounds.
	 */
	public void initFrm() {
		if (CommonData.isTencentVersion()) {
			title[1] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi_QQ);
		} else {
			title[1] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_VIPDengJi);
		}
		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		con.findWidget("lblServerName").setVisible(false);
		con.findWidget("btnTitleText").setbackgroudImage("guildinfo_imgtitle");
		// Ceiling division by ten rows: 23 members give 23/10 = 2 plus 1 for the remainder, so 3
		// pages; 20 members give exactly 2; 10 or fewer give 1.
		if (headcountInt > 10) {
			if (headcountInt % 10 == 0) {
				maxConst = headcountInt / 10;
			} else {
				maxConst = headcountInt / 10 + 1;
			}
		} else {
			maxConst = 1;
		}
		// Cleared here; reData fills it with the prize value on refresh.
		con.findWidget("lblCurPrice").setTitle("");
		con.findWidget("lblCurPrice").setStyle(Widget.STYLE_IGNORE_EVENT);
		lblGamebel = (ColorLabel) con.findWidget("lblCurTip");
		lblGamebel.setTitle("");
		btnLeftListener();
		btnRightListener();
		initLeftRight();
		initLabelPaint();
		initClose();
		gamebleListener();
		refresh();
	}

	/**
	 * Event 3 opens a confirmation dialog; events 32768 and 32769 only swap the button image.
	 */
	private void gamebleListener() {
		btnGamble = (Button) con.findWidget("btnBet");
		btnGamble.setbackgroudImage("gamble");
		btnGamble.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: {
					// The prompt joins the formatted cost, the round name chosen in
					// requestGuildWarFrm and a closing phrase.
					String xiazhutip = Utilities.getLocalizeString(R.string.FrmGuildWarInfo_xiazhutip,
							Utilities.getMoneyString(gamebleNeedMoney));
					String str = xiazhutip + gamebleStr + Utilities.getLocalizeString(R.string.FrmGuildWarInfo_xiazhutimes);
					MessageDialogue md = new MessageDialogue("needmoney", str, true, MessageDialogue.MSG_BUTTON_OK
							| MessageDialogue.MSG_BUTTON_CANCEL, null);
					md.setButtonHandler(new MsgButtonHandler() {

						@Override
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								// The cost is checked against the player's money on the client
								// first, so the bet request is sent only when funds cover it; the
								// screen closes right after sending.
								if (gamebleNeedMoney > CommonData.player.money) {
									MessageDialogue md = new MessageDialogue("",
											Utilities.getLocalizeString(R.string.FrmGuildWarInfo_nomoney), true, MessageDialogue.MSG_BUTTON_OK,
											null);
									md.adjustPosition();
									CommonComponent.getUIPanel().pushMessageDialog(md);
								} else {
									MessageDialogue.openSystemMsg("",
											Utilities.getLocalizeString(R.string.FrmGuildWarInfo_xiazhuing), null);
									Utilities.sendRequest((byte) 80, (byte) 0x11, 0, guildID, 0);
									close();
								}
							}
						}
					});
					md.adjustPosition();
					md.open();
				}
					break;
				case 32768: {
					btnGamble.setbackgroudImage("gamble_p");
				}
					break;
				case 32769: {
					btnGamble.setbackgroudImage("gamble");
				}
					break;
				}
				return false;
			}
		});
	}

	private void initClose() {
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// curGuildType is reset before close.
					CommonData.curGuildType = 0;
					close();
					break;
				case 32768: {
					// The con check avoids a null dereference when the image is swapped.
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha_anxia");
					}
				}
					break;
				case 32769: {
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha");
					}
				}
					break;
				}
				return false;
			}
		});
	}

	private void initLabelPaint() {
		drawLineWidget = con.findWidget("labelPaint");
		drawLineWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Event 13 carries the Graphics in its parameter; the whole table is drawn inside
				// this widget's bounds.
				case 13:
					Graphics g = (Graphics) e.param.eventParam;
					labelPaint(g);
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Grid lines are drawn before the text so the text sits on top; all coordinates are unscaled
	 * design units turned into screen positions by px and py.
	 */
	private void labelPaint(Graphics g) {
		drawLine(g);
		g.setColor(-1);
		g.drawDashLine(-100, -100, -100, -100, 1);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		drawStr(guildNameString, px(40), py(2), g);
		drawStr(guildLvInt + Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_BangJi), px(160),
				py(2), g);
		drawStr(title[0], px(20), py(40), g);
		drawStr(title[1], px(130), py(40), g);
		drawStr(title[2], px(230), py(40), g);
		drawStr(title[3], px(300), py(40), g);
		drawStr(title[4], px(408), py(40), g);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		// The VIP column starts at 140 or 150 depending on the version check, matching the header
		// text chosen in initFrm.
		drawListString(playerNameStrings, 20, g);
		if (CommonData.isTencentVersion()) {
			drawListString(playerVIPLvStrings, 140, g);
		} else {
			drawListString(playerVIPLvStrings, 150, g);
		}

		drawListString(playerLvStrings, 230, g);
		drawListString(playerSumupSword, 300, g);
		drawListString(playerPost, 410, g);
	}

	/**
	 * Rows are 25 units apart starting at 74, just below the grid line at 72. On pages after the
	 * first, only i from 10 upward is used and mapped as i % 10 + (page - 1) * 10; with 23 entries
	 * on page 3, i = 10 draws entry 20 in row 0, and i = 13 to 19 give indexes 23 to 29, which the
	 * bound check skips.
	 */
	private void drawListString(String[] str, int x, Graphics g) {
		int yy = 25;
		int excursionY = 74;
		if (str != null && str.length != 0) {
			if (str.length <= 10) {
				for (int i = 0; i < str.length; i++) {
					drawStr(str[i], px(x), py(i * yy + excursionY), g);
				}
			} else {
				// ten rows per page
				for (int i = 0; i < str.length; i++) {
					if (currentConst == 1) {
						if (i < 10) {
							drawStr(str[i], px(x), py(i * yy + excursionY), g);
						}
					} else {
						if (i >= 10) {
							int index = i % 10 + (currentConst - 1) * 10;
							if (index < str.length) {
								drawStr(str[index], px(x), py(i % 10 * yy + excursionY), g);
							}
						}
					}
				}
			}
		}
	}

	private void drawStr(String str, int x, int y, Graphics g) {
		Tool.draw3DString(g, str, x, y, -1, 0);
	}

	/**
	 * Draws 11 horizontal dashed lines at 72 + 25 * i design units, framing ten rows, inset 20
	 * units from each side of the widget; y and y1 are the same, so every line is level.
	 */
	private void drawLine(Graphics g) {
		int x = drawLineWidget.getX();
		int top = 72;
		int yy = 25;
		for (int i = 0; i < 11; i++) {
			int y = drawLineWidget.getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(top)
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(yy) * i;
			int y1 = drawLineWidget.getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(top)
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(yy) * i;
			g.setColor(0xb27f5a);
			x = drawLineWidget.getX();
			g.drawDashLine(ResolutionHelper.sharedResolutionHelper().toScaledPixel(20) + x, y, drawLineWidget.getX()
					+ drawLineWidget.getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), y1, 2);
		}
	}

	/**
	 * Scales a design x value for the current resolution and offsets it by the paint widget's left
	 * edge.
	 */
	private int px(int p) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(p) + drawLineWidget.getX();
	}

	/**
	 * Scales a design y value and offsets it by the paint widget's top edge.
	 */
	private int py(int p) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(p) + drawLineWidget.getY();
	}

	private void btnLeftListener() {
		btnLeft.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Moves back a page, never below 1; refresh then re-evaluates both page buttons.
				case 3:
					if (currentConst > 1) {
						currentConst--;
					} else {
						currentConst = 1;
					}
					refresh();
					break;
				case 32768: {
					btnLeft.setbackgroudImage("arrow1_pressed");
				}
					break;
				case 32769: {
					btnLeft.setbackgroudImage("arrow1");
				}
					break;
				}
				return false;
			}
		});
	}

	private void btnRightListener() {
		btnRight.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Moves forward only while pages remain, so currentConst never passes
					// maxConst.
					if (currentConst < maxConst) {
						currentConst++;
					}
					refresh();
					break;
				case 32768: {
					btnRight.setbackgroudImage("arrow_pressed");
				}
					break;
				case 32769: {
					btnRight.setbackgroudImage("arrow");
				}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * The right arrow starts disabled; pageButtonState enables it during refresh when there is
	 * more than one page.
	 */
	private void initLeftRight() {
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");
		if (currentConst == 0) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		}
		btnRight.addStyleFlag(Widget.STYLE_GRAY);
		btnRight.setEnabled(false);
	}

	private void pageButtonState() {
		// With a single page, currentConst equals both 1 and maxConst, so both arrows are
		// disabled.
		if (currentConst == maxConst) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		} else {
			btnRight.setbackgroudImage("arrow");
			btnRight.setEnabled(true);
		}

		if (currentConst == 1) {
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		} else {
			btnLeft.setbackgroudImage("arrow1");
			btnLeft.setEnabled(true);
		}
	}

	private void gambleBtnState() {
		if (gambleState == 0x01) {
			btnGamble.setbackgroudImage("gamble");
			btnGamble.setEnabled(true);
		} else {
			btnGamble.addStyleFlag(Widget.STYLE_GRAY);
			btnGamble.setEnabled(false);
		}
		// The server's bet message replaces the label text only when one was received.
		if (gamebleMsg != null) {
			lblGamebel.setTitle(gamebleMsg);
		}
	}

	/**
	 * Column data is rebuilt before the buttons and labels depend on it, and the wait dialog
	 * opened by requestGuildWarFrm is dismissed last.
	 */
	public void refresh() {
		reData();
		pageButtonState();
		refreashInput();
		gambleBtnState();
		CommonComponent.getUIPanel().clearMessageDialogue();
	}

	private void reData() {
		// With an empty member list the earlier arrays are kept rather than cleared.
		if (listDatas.size() > 0) {
			headcountInt = listDatas.size();
			playerNameStrings = new String[headcountInt];
			playerVIPLvStrings = new String[headcountInt];
			playerLvStrings = new String[headcountInt];
			playerSumupSword = new String[headcountInt];
			playerPost = new String[headcountInt];
			for (int i = 0; i < headcountInt; i++) {
				playerNameStrings[i] = listDatas.get(i).getName();
				if (CommonData.isTencentVersion()) {
					playerVIPLvStrings[i] = "\u5929\u5c06" + listDatas.get(i).getVipLevel() + "\u7ea7";
				} else {
					playerVIPLvStrings[i] = "VIP" + listDatas.get(i).getVipLevel();

				}
				playerLvStrings[i] = listDatas.get(i).getLevel() + "";
				playerSumupSword[i] = listDatas.get(i).getTotalPower() + "";
				// A duties value of 0 selects one post label; any other value selects the other.
				if (listDatas.get(i).getDuties() == 0x00) {
					playerPost[i] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_BangZhu);
				} else {
					playerPost[i] = Utilities.getLocalizeString(R.string.FrmGuildWarsInfo_BangZhong);
				}
			}
		}
		// Shows the prize value stored by requestGuildWarFrm, formatted as money.
		con.findWidget("lblCurPrice").setTitle(
				Utilities.getLocalizeString(R.string.FrmGuildStrideWarInfo_shenjia)
				+ Utilities.getMoneyString(guildValue));
	}

	/**
	 * Draws the "page/pages" text centred in the input widget using a bottom-left anchor: with
	 * height 40 and font height 20, dy is the top plus 40 minus 10, so the text is vertically
	 * centred.
	 */
	private void refreashInput() {
		inputWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13: {
					Graphics g = (Graphics) e.param.eventParam;
					String pageStr = currentConst + "/" + maxConst;
					int sw = inputWidget.getFont().stringWidth(pageStr);
					int dx = inputWidget.getX() + ((inputWidget.getWidth() - sw) >> 1);
					int dy = inputWidget.getY() + inputWidget.getHeight()
							- ((inputWidget.getHeight() - inputWidget.getFont().getHeight()) >> 1);
					Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0, Graphics.BOTTOM | Graphics.LEFT);
				}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Unregisters first so later segments are no longer routed here, then closes the form and
	 * clears the singleton.
	 */
	public void close() {
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		// Only sub type 4 of main type 80 is handled, and the method returns false in every case.
		if (segment.mainType == 80) {
			switch (segment.subType) {
			case 4:
				int id = segment.readInt();
				int guildLevel = segment.readInt();
				String guildName = segment.readString();
				// skipped fields
				segment.readInt();
				segment.readString();
				// Each member is a separate byte block read with readBytes and parsed with
				// DataInputStream: a skipped int, a UTF name, then VIP level, level, total power
				// and duties. A block that fails to parse is left out of the list.
				short size = segment.readShort();
				headcountInt = size;
				for (int i = 0; i < size; i++) {
					byte[] data = segment.readBytes();
					ByteArrayInputStream bis = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bis);
					try {
						dis.readInt();
						String name = dis.readUTF();
						int vipLevel = dis.readInt();
						int level = dis.readInt();
						int totalPower = dis.readInt();
						int duties = dis.readInt();
						FrmGuildWarsInfoData fgwid = new FrmGuildWarsInfoData();
						fgwid.setName(name);
						fgwid.setVipLevel(vipLevel);
						fgwid.setLevel(level);
						fgwid.setTotalPower(totalPower);
						fgwid.setDuties(duties);
						listDatas.add(fgwid);
					} catch (IOException e) {

					}
				}
				// The bet fields follow the member blocks in the reply, so they must be read after
				// the loop to stay aligned with the data.
				gambleState = segment.readByte();
				gamebleMsg = segment.readString();
				gamebleNeedMoney = segment.readInt();
				// These values are assigned before the form opens because initFrm and the first
				// refresh read them.
				guildNameString = guildName;
				guildLvInt = guildLevel;
				this.guildID = id;
				openFrmGuildWarInfo();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
		}

		return false;
	}

	/**
	 * Holds one member row as parsed from the reply; reData turns each one into display strings.
	 */
	class FrmGuildWarsInfoData {
		private String name;
		private int vipLevel;
		private int level;
		private int totalPower;
		private int duties;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getVipLevel() {
			return vipLevel;
		}

		public void setVipLevel(int vipLevel) {
			this.vipLevel = vipLevel;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getTotalPower() {
			return totalPower;
		}

		public void setTotalPower(int totalPower) {
			this.totalPower = totalPower;
		}

		public int getDuties() {
			return duties;
		}

		public void setDuties(int duties) {
			this.duties = duties;
		}

	}
}

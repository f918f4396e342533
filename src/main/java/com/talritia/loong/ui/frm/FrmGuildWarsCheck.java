/*
 * Shows guild war battle reports as a paged list of twelve buttons and lets the player open one
 * for replay. The singleton from getFrmGruildWarCheck is registered as a message handler, and
 * requestGuildWarCheckFrm sends the request. handleSegment parses the sub type 6 reply into
 * listDatas, opens the form if it is not already shown, then calls refresh. refresh rebuilds the
 * button labels, fills the buttons for the current page, updates the arrows and draws the page
 * counter. Pressing a report button sends a sub type 7 request for that battle and closes the
 * form; close clears the singleton and the list.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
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

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;

/**
 * 公会查看战报界面
 */
public class FrmGuildWarsCheck implements IMessageHandler {
	/**
	 * Created lazily by getFrmGruildWarCheck; close sets it back to null, so the next call builds
	 * a fresh object.
	 */
	public static FrmGuildWarsCheck instance;

	private UIContainer con = null;
	/**
	 * One-based page number: page p shows list entries (p-1)*12 through (p-1)*12+11.
	 */
	private int currentConst = 1;// 当前页码
	private int maxConst = 1;// 最大页数
	private Scale9Image panelImage;// 按钮图片
	private Scale9Image panelImage_p;// 按钮图片
	private Button btnLeft;
	private Button btnRight;

	private Widget inputWidget;// 页码显示区

	private Button[] btn = new Button[12];// 12个查看战报按钮
	/**
	 * Record count, set from the reply before the form opens so initFrm can compute maxConst;
	 * reData later resets it from the list size.
	 */
	private int headcountInt;
	private List<FrmGuildWarsCheckData> listDatas = new ArrayList<FrmGuildWarsCheckData>();
	/**
	 * One label per record, rebuilt by reData; it starts empty, so re12Button shows no buttons
	 * until data arrives.
	 */
	private String[] checkBattleInfoStrings = new String[0];
	/**
	 * Sent with every request; 0 sends a report press to the guild war function, any other value
	 * to the stride war function.
	 */
	private int guildType;
	/**
	 * Read only in initFrm, so setOpenNodatatip must be called before the form is first built to
	 * show the waiting labels.
	 */
	private byte nodatatip = 0;

	public static FrmGuildWarsCheck getFrmGruildWarCheck() {
		if (instance == null) {
			instance = new FrmGuildWarsCheck();
		}
		// Registration happens on every call, not only on creation, so the handler is in place
		// before the reply arrives.
		CommonProcessor.registerMessageHandler(instance);
		return instance;
	}

	public void setOpenNodatatip() {
		nodatatip = 1;
	}

	/**
	 * When a container with this name already exists, the current con is kept and initFrm does not
	 * run again.
	 */
	public void openFrmGuildWarCheck() {
		UIContainer con1 = CommonComponent.getUIPanel().findUIContainer("frmGuildWarsCheck");
		if (null == con1) {
			byte[] frmData = CommonComponent.getUIPanel().loadForm("frmGuildWarsCheck");
			con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
			initFrm();
			CommonComponent.getUIPanel().pushUI(con);
		}
	}

	public void requestGuildWarCheckFrm(int type, int id) {
		this.guildType = type;
		Utilities.sendRequest((byte) 80, (byte) 5, type, id);
		// This waiting dialogue is cleared by refresh and by handleSegment once the reply is
		// shown.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildWarCheck_tip), null);

	}

	public void initFrm() {
		// 初始化按钮图片
		panelImage = new Scale9Image("gameitempanel", -1, -1);
		panelImage.setWidthAndHeight(con.findWidget("btn0").getWidth(), con.findWidget("btn0").getHeight());
		// 初始化按钮图片_p
		panelImage_p = new Scale9Image("gameitempanel_sel", -1, -1);
		panelImage_p.setWidthAndHeight(con.findWidget("btn0").getWidth(), con.findWidget("btn0").getHeight());
		// 初始化 标题
		con.findWidget("btnTitleText").setbackgroudImage("guild_look");
		// 初始化翻页按钮和输入区
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		// 初始化无数据提示
		con.findWidget("lblnodatatip").setVisible(false);
		con.findWidget("lblnodatatip1").setVisible(false);
		if (nodatatip == 1) {
			con.findWidget("lblnodatatip").setVisible(true);
			con.findWidget("lblnodatatip").setStyle(Widget.STYLE_HCENTER);
			con.findWidget("lblnodatatip").setTitle(Utilities.getLocalizeString(R.string.FrmGuildWarCheck_waiting));
			con.findWidget("lblnodatatip1").setVisible(true);
			con.findWidget("lblnodatatip1").setStyle(Widget.STYLE_HCENTER);
			con.findWidget("lblnodatatip1").setTitle(Utilities.getLocalizeString(R.string.FrmGuildWarCheck_waiting2));
		}
		// 初始化总页数
		if (headcountInt > 12) {
			if (headcountInt % 12 == 0) {
				maxConst = headcountInt / 12;
			} else {
				maxConst = headcountInt / 12 + 1;
			}
		} else {
			maxConst = 1;
		}
		currentConst = 1;
		// 初始化按钮
		btnLeftListener();
		initClose();
		initLeftRight();
		btnRightListener();
		init12Button();
		refresh();
	}

	private void init12Button() {
		for (int i = 0; i < btn.length; i++) {
			final int index = i;
			btn[i] = (Button) con.findWidget("btn" + i);
			btn[i].setFtColor(-1);
			btn[i].setStyle(Widget.STYLE_FORCE_DRAWTITLE);
			btn[i].setbackgroudImage(panelImage.getImage());
			btn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3:
						if (guildType == 0) {
							// The list index combines page and slot: on page 2, button 3 maps to
							// (2-1)*12+3 = 15.
							GameFunction.getGuildWar().setLosePlayerName(listDatas.get((currentConst - 1) * 12 + index).getLoseName());
							// The battle's return function is set before the sub type 7 request is
							// sent with the chosen battle id, and curGuildType records which war
							// type the replay belongs to.
							GameFunction.switchToFunction(2);
							GameFunction.getBattle().setReturnFunction(19);
							Utilities.sendRequest((byte) 80, (byte) 7, guildType, listDatas
									.get((currentConst - 1) * 12 + index).getBattleid());
							CommonData.curGuildType = 1;
						} else {
							GameFunction.getGuildStrideWar().setLosePlayerName(
									listDatas.get((currentConst - 1) * 12 + index).getLoseName());
							GameFunction.switchToFunction(2);
							GameFunction.getBattle().setReturnFunction(16);
							Utilities.sendRequest((byte) 80, (byte) 7, guildType, listDatas
									.get((currentConst - 1) * 12 + index).getBattleid());
							CommonData.curGuildType = 2;
						}
						close();
						break;
					// Events 32768 and 32769 swap between the pressed and normal panel images;
					// every event returns false.
					case 32768:
						btn[index].setbackgroudImage(panelImage_p.getImage());
						break;
					case 32769:
						btn[index].setbackgroudImage(panelImage.getImage());
						break;
					}
					return false;
				}
			});
		}
	}

	private void initLeftRight() {
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");
		if (currentConst == 0) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		}
		// The right arrow starts disabled; pageButtonState re-enables it once refresh finds more
		// than one page.
		btnRight.addStyleFlag(Widget.STYLE_GRAY);
		btnRight.setEnabled(false);
	}

	private void initClose() {
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Closing without choosing a report resets curGuildType to 0, unlike a report
					// press, which sets it to 1 or 2.
					CommonData.curGuildType = 0;
					close();
					break;
				case 32768:
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha_anxia");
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
	 * 上一页
	 */
	private void btnLeftListener() {
		btnLeft.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// The page never drops below 1, even when the press arrives with the arrow at
					// the first page.
					if (currentConst > 1) {
						currentConst--;
					} else {
						currentConst = 1;
					}
					refresh();
					break;
				case 32768:
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnLeft.setbackgroudImage("arrow1");
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 下一页
	 */
	private void btnRightListener() {
		btnRight.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// The page stops at maxConst, but refresh still runs so the buttons and arrows
					// are redrawn.
					if (currentConst < maxConst) {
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
				default:
					break;
				}
				return false;
			}
		});
	}

	public void refresh() {
		reData();
		re12Button();
		pageButtonState();
		refreashInput();
		CommonComponent.getUIPanel().clearMessageDialogue();
	}

	/**
	 * 读取信息
	 */
	private void reData() {
		// An empty list leaves the previous labels and headcountInt untouched.
		if (listDatas.size() > 0) {
			headcountInt = listDatas.size();
			checkBattleInfoStrings = new String[headcountInt];
			for (int i = 0; i < listDatas.size(); i++) {
				// Each label is a localized prefix, the one-based record number, a second
				// localized string and the record's name.
				checkBattleInfoStrings[i] = Utilities.getLocalizeString(R.string.FrmGuildWarsCheck_Di)
						+ (i + 1)
						+ Utilities.getLocalizeString(R.string.FrmGuildWarsCheck_Chang)
						+ listDatas.get(i).getName();
			}
		}
	}

	/**
	 * 刷新12个按钮的文字
	 */
	private void re12Button() {
		// On the last page only (length-1)%12+1 buttons are shown: 25 labels give 24%12+1 = 1, 24
		// labels give 12. With no labels, (-1)%12 is -1 in Java, so the first loop shows nothing
		// and the second hides all twelve.
		if (currentConst == maxConst) {
			int i = 0;
			for (i = 0; i <= (checkBattleInfoStrings.length - 1) % btn.length; i++) {
				btn[i].setVisible(true);
				btn[i].setTitle(checkBattleInfoStrings[(currentConst - 1) * btn.length + i]);
			}
			for (i = ((checkBattleInfoStrings.length - 1) % btn.length) + 1; i < btn.length; i++) {
				btn[i].setVisible(false);
			}
		} else {
			// A full page needs at least currentConst*12 labels, which holds while maxConst
			// matches the label count.
			for (int i = 0; i < btn.length; i++) {
				btn[i].setVisible(true);
				btn[i].setTitle(checkBattleInfoStrings[(currentConst - 1) * btn.length + i]);
			}
		}
	}

	/**
	 * 刷新输入框中的页数
	 */
	private void refreashInput() {
		// A new drawing handler is added on each refresh. On event 13 it centres "current/max"
		// horizontally; anchor 36 is BOTTOM|LEFT, so dy is the text's bottom edge: with height 30
		// and font height 16, dy is y+30-7 = y+23.
		inputWidget.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13:// 绘制页码
					Graphics g = (Graphics) e.param.eventParam;
					String pageStr = currentConst + "/" + maxConst;
					int sw = inputWidget.getFont().stringWidth(pageStr);
					int dx = inputWidget.getX() + ((inputWidget.getWidth() - sw) >> 1);
					int dy = inputWidget.getY() + inputWidget.getHeight()
							- ((inputWidget.getHeight() - inputWidget.getFont().getHeight()) >> 1);
					Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0, 36);
					break;
				default:
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 维护翻页按钮的状态
	 */
	private void pageButtonState() {
		// Arrows are greyed and disabled at the first and last pages; on other pages the normal
		// image is reset and the arrow enabled.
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

	public void close() {
		// Clearing the singleton and unregistering first means later replies are ignored until
		// getFrmGruildWarCheck runs again.
		instance = null;
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		if (panelImage != null) {
			panelImage.release();
		}
		if (listDatas.size() > 0) {
			listDatas.clear();
		}
		// Restores the stride war request timer that handleSegment set to 0 when the reply
		// arrived.
		GameFunction.getGuildStrideWar().startRequest = CommonData.INITIATIVE_REQUEST_TIME;
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {

		if (segment.mainType == 80) {
			switch (segment.subType) {
			case 6:// 检查战报
				GameFunction.getGuildStrideWar().startRequest = 0;
				// The reply holds a leading int that is skipped, a short count, then one byte
				// block per record containing an int battle id and two UTF strings.
				segment.readInt();
				short size = segment.readShort();
				// Set before openFrmGuildWarCheck so that a first-time initFrm computes maxConst
				// from the reported count.
				headcountInt = size;
				for (int i = 0; i < size; i++) {
					byte[] data = segment.readBytes();
					ByteArrayInputStream bis = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bis);
					try {
						int battleid1 = dis.readInt();
						String name = dis.readUTF();
						String loseName = dis.readUTF();
						FrmGuildWarsCheckData fgwcd = new FrmGuildWarsCheckData();
						fgwcd.setBattleid(battleid1);
						fgwcd.setName(name);
						fgwcd.setLoseName(loseName);
						// Records are appended, and the list is only cleared in close, so a second
						// reply while the form is open adds to the entries already there.
						listDatas.add(fgwcd);
					} catch (IOException ex) {
					}
				}
				// On first open, initFrm already calls refresh; the extra refresh covers a form
				// that was already on screen.
				openFrmGuildWarCheck();
				refresh();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
		}

		return false;
	}
	/**
	 * Holds one report: the battle id goes into the replay request, name into the button label,
	 * and loseName to the war function before switching.
	 */
	class FrmGuildWarsCheckData {

		private int battleid;
		private String name;
		private String loseName;

		public String getLoseName() {
			return loseName;
		}

		public void setLoseName(String loseName) {
			this.loseName = loseName;
		}

		public int getBattleid() {
			return battleid;
		}

		public void setBattleid(int battleid) {
			this.battleid = battleid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}
}

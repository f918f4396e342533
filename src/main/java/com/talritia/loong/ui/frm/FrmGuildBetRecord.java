/*
 * Shows a paged list of guild bet records fetched from the server. The constructor loads and
 * pushes the form only when it is not already open, and registers for network segments.
 * openGuildBetRecordRequest shows a waiting dialog and sends request 80/10; handleSegment reads
 * the 80/11 reply into two parallel lists of messages and times, then sets the page count. When
 * the "line" widget paints, it draws the separators and the current page of up to ten rows. The
 * arrow buttons move currentConst between 1 and maxConst, and close clears the lists and
 * unregisters the handler.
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
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FrmGuildBetRecord implements IMessageHandler {
	private UIContainer con = null;
	public static FrmGuildBetRecord instance;

	private Widget drawLineWidget;

	private Button btnLeft;
	private Button btnRight;
	private Widget inputWidget;

	/**
	 * currentConst is the 1-based page being shown; maxConst is the total page count, never below
	 * 1.
	 */
	private int currentConst = 1;
	private int maxConst = 1;

	private int type;

	/**
	 * Parallel lists: entry i of strBetRecord and entry i of strBetTime describe the same record.
	 */
	private List<String> strBetRecord = new ArrayList<String>();
	private List<String> strBetTime = new ArrayList<String>();

	public FrmGuildBetRecord() {
		if (CommonComponent.getUIPanel().findUIContainer("frmGuildBetRecord") == null) {
			byte[] frmData = CommonComponent.getUIPanel().loadForm(
					"frmGuildBetRecord");
			con = CommonComponent.getUIPanel().createFromFile(frmData, null,
					null);
			con.setTransparent(true);
			initFrm();
			CommonComponent.getUIPanel().pushUI(con);
		}
		instance = this;
		// Registration routes segments to handleSegment until close unloads this handler.
		CommonProcessor.registerMessageHandler(this);
	}

	public void openGuildBetRecordRequest(int type) {
		this.type = type;
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.FrmGuildBetRecord_opentip),
				null);
		// The reply arrives as segment 80/11 and is handled in handleSegment.
		Utilities.sendRequest((byte) 80, (byte) 10, type);
	}

	/*
	 * 界面初始化
	 */
	private void initFrm() {
		con.findWidget("title").setbackgroudImage("guildbetrecordtitle");

		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);

		con.findWidget("btnexit").setbackgroudImage("cha");
		con.findWidget("btnexit").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Case 3 closes the form; the other two cases switch between the pressed and
				// normal cross images.
				case 3:
					close();
					break;
				case 32768:
					con.findWidget("btnexit").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					con.findWidget("btnexit").setbackgroudImage("cha");
					break;

				default:
					break;
				}
				return false;
			}
		});

		drawLineWidget = con.findWidget("line");

		drawLineWidget.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// Event 13 carries the Graphics in its param; the separators are drawn before the
				// text so the rows paint on top.
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;
					drawLine(g);
					paintMsg(g, drawLineWidget.getX(), drawLineWidget.getY());
				}
				return false;
			}
		});

		btnLeft = (Button) con.findWidget("btnLeft");
		btnLeft.setbackgroudImage("arrow1");
		btnLeft.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// The else branch keeps the page clamped at 1.
					if (currentConst > 1) {
						currentConst -= 1;
					} else {
						currentConst = 1;
					}
					FrmGuildBetRecord.this.refresh();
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

		btnRight = (Button) con.findWidget("btnRight");
		btnRight.setbackgroudImage("arrow");
		btnRight.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					if (currentConst < maxConst) {
						currentConst += 1;
					}
					FrmGuildBetRecord.this.refresh();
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

		refresh();
	}

	/*
	 * 画线
	 */
	private void drawLine(Graphics g) {
		int w = drawLineWidget.getWidth();
		int h = 72;
		int yy = 25;

		// Draws eleven horizontal dashed lines, inset 20 scaled pixels on each side, with y and y1
		// equal; for i = 2 the line sits at top + scaled(72) + scaled(25) * 2.
		for (int i = 0; i < 11; i++) {
			int y = drawLineWidget.getY() + ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(h)
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(
							yy)
					* i;
			w = drawLineWidget.getWidth();
			int y1 = drawLineWidget.getY() + ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(h)
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(
							yy)
					* i;
			g.setColor(0xb27f5a);
			int x = drawLineWidget.getX();
			g.drawDashLine(ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(20)
					+ x, y, drawLineWidget.getX()
					+ drawLineWidget.getWidth()
					- ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(20), y1, 2);
		}
	}

	private void paintMsg(Graphics g, int x, int y) {

		// Before any reply arrives, both lists are empty and only the separators show.
		if (strBetRecord.size() == 0 || strBetTime.size() == 0) {
			return;
		}

		g.setFont(Font.getFontWithSize(18));
		int dx = 20;
		// The time column x is an absolute scaled 600; unlike px, it is not offset by the widget's
		// x.
		int width = ResolutionHelper.sharedResolutionHelper().toScaledPixel(600);
		int excursionY = 74;

		g.setColor(0xffffff);

		// Row i is drawn at 74 + 25 * i design pixels, two below the matching separator at 72 + 25
		// * i.
		if (strBetRecord.size() <= 10) {
			for (int i = 0; i < strBetRecord.size(); i++) {
				Tool.draw3DString(g, strBetRecord.get(i), px(dx), py(25 * i
						+ excursionY), -1, 0);
				Tool.draw3DString(g, strBetTime.get(i), width,
						py(25 * i + excursionY), -1, 0);
			}
		} else {
			for (int i = 0; i < strBetRecord.size(); i++) {
				if (i < 10 && currentConst == 1) {
					Tool.draw3DString(g, strBetRecord.get(i), px(dx), py(25 * i
							+ excursionY), -1, 0);
					Tool.draw3DString(g, strBetTime.get(i), width,
							py(25 * i + excursionY), -1, 0);
				} else {
					// The row slot is i % 10 on page currentConst. With 23 records on page 3, i =
					// 0..2 map to indices 20..22, i = 3..9 go past the end and are skipped, and i
					// = 10..22 repeat the same indices in the same slots.
					int index = i % 10 + (currentConst - 1) * 10;
					// the last page may hold fewer than ten records
					if (index >= strBetRecord.size() || index >= strBetTime.size()) {
						continue;
					}
					Tool.draw3DString(g, strBetRecord.get(index), px(dx),
							py(25 * (i % 10) + excursionY), -1, 0);
					Tool.draw3DString(g, strBetTime.get(index), width,
							py(25 * (i % 10) + excursionY), -1, 0);
				}
			}
		}
	}

	/**
	 * Converts a design-pixel offset into a screen x relative to the line widget; py does the same
	 * for y.
	 */
	private int px(int p) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(p)
				+ drawLineWidget.getX();
	}

	private int py(int p) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(p)
				+ drawLineWidget.getY();
	}

	private void refreshPage() {

		// Event 13 draws the "current/max" label, for example "2/3". The shift binds after the
		// subtraction, so (width - sw) >> 1 centres the text horizontally. dy is the bottom edge
		// minus half the spare height.
		inputWidget.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13:
					Graphics g = (Graphics) e.param.eventParam;
					String pageStr = currentConst + "/" + maxConst;
					int sw = inputWidget.getFont().stringWidth(pageStr);
					int dx = inputWidget.getX()
							+ (inputWidget.getWidth() - sw >> 1);

					int dy = inputWidget.getY()
							+ inputWidget.getHeight()
							- (inputWidget.getHeight() - inputWidget.getFont()
									.getHeight() >> 1);
					Tool.draw3DString(g, pageStr, dx, dy, 0xffffff, 0, 36);
					break;

				default:
					break;
				}
				return false;
			}
		});
	}

	/* 页码的改变 */
	private void pageButtonState() {
		// At either end the matching arrow is grayed and disabled; with a single page, both arrows
		// are disabled.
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

	private void refresh() {
		refreshPage();
		pageButtonState();
	}

	/*
	 * 界面关闭方法
	 */
	private void close() {

		// The lists are only cleared here, so entries from one reply stay until the form closes.
		if (strBetRecord.size() > 0) {
			strBetRecord.clear();
		}
		if (strBetTime.size() > 0) {
			strBetTime.clear();
		}

		con.close();
		instance = null;
		CommonProcessor.unloadMessageHandler(this);
		// Restores startRequest to the common initiative time; a received reply sets it to 0.
		GameFunction.getGuildStrideWar().startRequest = CommonData.INITIATIVE_REQUEST_TIME;
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {

		if (segment.mainType == 80) {
			switch (segment.subType) {
			case 11:
				GameFunction.getGuildStrideWar().startRequest = 0;
				// The count is a short, and each record is a byte block holding a UTF string
				// followed by a long millisecond time.
				short size = segment.readShort();
				for (int i = 0; i < size; i++) {
					byte[] data = segment.readBytes();
					ByteArrayInputStream bis = new ByteArrayInputStream(data);
					DataInputStream dis = new DataInputStream(bis);

					try {
						// Both values are read before either list is appended. A record that fails
						// part-way is dropped from both lists, which keeps them aligned.
						String betRecordMsg = dis.readUTF();
						Long betRecordTime = dis.readLong();
						// Keeps only the hour and minute in the default time zone; java.sql.Date
						// extends java.util.Date, so format accepts it.
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
						Date date = new Date(betRecordTime);
						String strtime = sdf.format(date);

						strBetRecord.add(betRecordMsg);
						strBetTime.add(strtime);

					} catch (IOException e) {
					}
				}

				currentConst = 1;

				// Ceiling of size / 10 with a minimum of one: 23 gives 3, 20 gives 2, and 0 gives
				// 1.
				if (size <= 10) {
					maxConst = 1;
				} else if (size % 10 != 0) {
					maxConst = (size / 10) + 1;
				} else {
					maxConst = size / 10;
				}
				refresh();
				// Removes the waiting dialog opened by openGuildBetRecordRequest.
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
		}

		// Returns false for every segment, including 80/11 after it has been handled.
		return false;
	}

}

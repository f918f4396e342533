/*
 * A popup form that shows one of two fixed blocks of localized text, chosen by a type code. The
 * constructor loads the "frmFullText" layout, binds the colored label and the close button, pushes
 * the container onto the UI panel and registers itself as a message handler, and close undoes
 * these steps. setOpenGuildType stores the type and fills the label with the chosen lines joined
 * by newlines. paint draws the same lines one row at a time, shifting some rows right.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FrmFullText implements IMessageHandler {
	private UIContainer con = null;
	/**
	 * Set by the constructor and cleared by close, so it refers to the most recently opened form
	 * until that form closes.
	 */
	public static FrmFullText instance;
	private ColorLabel colorTextWidget;
	/**
	 * Lines shown when type is 0; paint picks which rows to shift right by their position in this
	 * array, so reordering entries changes the layout.
	 */
	private String strTextStrings[] = new String[] {
			Utilities.getLocalizeString(R.string.FrmFullText_CanSaiZiGe),
			Utilities.getLocalizeString(R.string.FrmFullText_CanSaiRenShu),
			Utilities.getLocalizeString(R.string.FrmFullText_BiSaiShiJian),
			Utilities.getLocalizeString(R.string.FrmFullText_GongBuMingDan),
			Utilities.getLocalizeString(R.string.FrmFullText_BiSaiLiuCheng),
			Utilities.getLocalizeString(R.string.FrmFullText_20Dian15),
			Utilities.getLocalizeString(R.string.FrmFullText_20Dian30),
			Utilities.getLocalizeString(R.string.FrmFullText_20Dian45),
			Utilities.getLocalizeString(R.string.FrmFullText_21DianZheng),
			Utilities.getLocalizeString(R.string.FrmFullText_CanSaiJiangLi),
			Utilities.getLocalizeString(R.string.FrmFullText_MeiChang),
			Utilities.getLocalizeString(R.string.FrmFullText_XiaZhuShuoMing),
			Utilities.getLocalizeString(R.string.FrmFullText_guildPrize),
			Utilities.getLocalizeString(R.string.FrmFullText_guildPrize2),};

	/**
	 * Lines shown when type is 1, indexed the same way by paint.
	 */
	private String strTextStrStride[] = new String[] {
			Utilities.getLocalizeString(R.string.FrmFullText_line0),
			Utilities.getLocalizeString(R.string.FrmFullText_line1),
			Utilities.getLocalizeString(R.string.FrmFullText_line2),
			Utilities.getLocalizeString(R.string.FrmFullText_line3),
			Utilities.getLocalizeString(R.string.FrmFullText_line4),
			Utilities.getLocalizeString(R.string.FrmFullText_line5),
			Utilities.getLocalizeString(R.string.FrmFullText_line6),
			Utilities.getLocalizeString(R.string.FrmFullText_line7),
			Utilities.getLocalizeString(R.string.FrmFullText_line8),
			Utilities.getLocalizeString(R.string.FrmFullText_line9), };
	/**
	 * Starts at -1, so until setOpenGuildType is called with 0 or 1, setFullText sets an empty
	 * title and paint draws nothing.
	 */
	private byte type = -1;

	public FrmFullText() {
		instance = this;
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmFullText");
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
		initFrm();
		CommonComponent.getUIPanel().pushUI(con);
		// Registration here is matched by unloadMessageHandler in close.
		CommonProcessor.registerMessageHandler(this);
	}

	public void setOpenGuildType(byte type) {
		this.type = type;
		// Rebuilds the label text at once, so changing the type updates the shown text.
		setFullText();
	}

	private void initFrm() {

		colorTextWidget = (ColorLabel) con.findWidget("colorText");
		con.findWidget("btnTitleText").setbackgroudImage("guildwarguize");
		initClose();

	}

	private void initClose() {
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// Case 3 closes the form; the other two cases swap the close button between its
				// pressed image "cha_anxia" and its normal image "cha".
				switch (e.event) {
				case 3:
					close();
					break;
				case 32768:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage(
								"cha_anxia");
					break;
				case 32769:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage("cha");
					break;

				default:
					break;
				}
				return false;
			}
		});

	}

	public void paint(Graphics g) {

		// An unscaled offset; it is scaled first and then added to the label's X, so text follows
		// the label's position.
		int x = 13;
		int y = colorTextWidget.getY();
		if (type == 0) {
			for (int i = 0; i < strTextStrings.length; i++) {

				g.setFont(Font.getFont(0, 0, 18));
				// Row i sits at scaled(18 + i * 25) below the label's Y. For example, i = 2 goes
				// to scaled(68), and because 2 is in this list its X is scaled(103) instead of
				// scaled(13).
				if (i != 2 && i != 5 && i != 6 && i != 7 && i != 8 && i != 10
						&& i != 13) {

					Tool.draw3DString(g, strTextStrings[i],
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(x) + colorTextWidget.getX(),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(18 + i * 25) + y, -1,
							0);
				} else {
					Tool.draw3DString(
							g,
							strTextStrings[i],
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(x + 90) + colorTextWidget.getX(),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(18 + i * 25) + y, -1,
							0);
				}

			}
		} else if (type == 1) {
			for (int i = 0; i < strTextStrStride.length; i++) {
				g.setFont(Font.getFont(0, 0, 18));
				// For type 1 only rows 2, 5, 6 and 7 are shifted right by the extra 90 units.
				if (i != 2 && i != 5 && i != 6 && i != 7) {
					Tool.draw3DString(g, strTextStrStride[i],
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(x) + colorTextWidget.getX(),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(18 + i * 25) + y, -1,
							0);
				} else {
					Tool.draw3DString(g, strTextStrStride[i],
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(x + 90) + colorTextWidget.getX(),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(18 + i * 25) + y, -1,
							0);
				}

			}
		}
	}

	public void setFullText() {
		colorTextWidget.setFont(Font.getFont(0, 0, 18));
		StringBuilder strbuilder = new StringBuilder();
		String str = "";
		if (type == 0) {
			for (int i = 0; i < strTextStrings.length; i++) {
				// Each line, including the last, ends with a newline.
				str += strTextStrings[i] + "\n";
			}
		} else if (type == 1) {
			for (int i = 0; i < strTextStrStride.length; i++) {
				str += strTextStrStride[i] + "\n";
			}
		}
		// Any type other than 0 or 1 leaves str empty, which clears the label.
		colorTextWidget.setTitle(str);
	}

	public void close() {
		// Unregistering first stops the handler from receiving segments once the container is
		// closed.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {

		return false;
	}

}

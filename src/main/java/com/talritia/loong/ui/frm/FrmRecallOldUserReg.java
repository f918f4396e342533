/*
 * Shows a registration form for a returning player, reusing the "frmGuildCreate" layout, and
 * drives it through two server exchanges under main type 124. Construction builds and pushes the
 * form, registers the instance as a message handler, sends request 23 and shows a please-wait
 * dialog; the subtype 24 reply fills three condition labels. The OK button sends request 27 with
 * the typed name and the id given to the constructor, and a subtype 28 reply of 0 shows a success
 * dialog and closes the form. The static instance field points at the open form until close()
 * clears it.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class FrmRecallOldUserReg
	implements IMessageHandler
{
	/**
	 * Root container of the form; created in the constructor and closed by close().
	 */
	private UIContainer con = null;

	/**
	 * Set by the constructor and reset to null by close(), so it is non-null only while a form is
	 * open, and refers to the most recently built one.
	 */
	public static FrmRecallOldUserReg instance;

	/**
	 * First of three condition texts from the subtype 24 reply, shown in text3 by refreshUI();
	 * empty until that reply arrives.
	 */
	private String condition1 = "";

	/**
	 * Second condition text, shown in text31.
	 */
	private String condition2 = "";

	/**
	 * Third condition text, shown in text4.
	 */
	private String condition3 = "";

	/**
	 * Id passed to the constructor and sent unchanged, after the name, in request 27.
	 */
	private int makeid;
		
	public FrmRecallOldUserReg(int _id)
	{
		makeid = _id;
		instance = this;
		// Reuses the guild-creation layout; initFrm() then retitles and restyles its widgets.
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmGuildCreate");
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
		con.setTransparent(true);
		// initFrm() must run after con is assigned, since every widget lookup in it goes through
		// con.
		initFrm();
		CommonComponent.getUIPanel().pushUI(con);
		// Registered before the request goes out so that handleSegment can receive the subtype 24
		// reply; close() unregisters it.
		CommonProcessor.registerMessageHandler(this);
		Utilities.sendRequest((byte) 124, (byte) 23);
		// The wait dialog stays until handleSegment clears it on reply 24 or 28.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	}

	private void initFrm()
	{
		con.findWidget("btnTitleText").setbackgroudImage("dengjititle");

		// Event 3 closes the form; events 32768 and 32769 swap between the two close-button
		// images; false is returned in every case.
		final Button close = (Button) con.findWidget("btnClose");
		close.setbackgroudImage("cha");
		close.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e)
			{
				switch (e.event)
				{
				case 3:
					FrmRecallOldUserReg.this.close();
					break;
				case 32768:
					close.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					close.setbackgroudImage("cha");
					break;
				default:
					break;
				}
				return false;
			}
		});

		final Button confirm = (Button) con.findWidget("btnOK");
		confirm.setbackgroudImage("queding");
		confirm.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e)
			{

				switch (e.event)
				{
				case 3:
					{
						// The name is whatever the input widget's title holds when OK is pressed,
						// sent as typed.
						String playername = con.findWidget("input").getTitle();
						Utilities.sendRequest((byte) 124, (byte) 27, playername,
							makeid);
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),
							null);
					}
					break;
				case 32768:
					confirm.setbackgroudImage("queding_x");
					break;
				case 32769:
					confirm.setbackgroudImage("queding");
					break;
				default:
					break;
				}
				return false;
			}
		});

		con.findWidget("cText1").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
		con.findWidget("cText1").setStyle(Widget.STYLE_HCENTER);
		con.findWidget("cText1").setTitle(Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_ctext1));
		con.findWidget("text2").setTitle(Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_text2));
		con.findWidget("text2").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		con.findWidget("text3").setTitle("");
		con.findWidget("text3").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		con.findWidget("text31").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		con.findWidget("text31").setTitle("");
		con.findWidget("text4").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		con.findWidget("text4").setTitle("");
		con.findWidget("cTextInput").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
		con.findWidget("cTextInput").setTitle(Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_ctext5));

		// Crops the top of "emperor_0" at full width and 257 scaled pixels high, with no
		// transform, using the MIDP createImage region overload.
		con.findWidget("img").setbackgroudImage(
			Image.createImage(ImageManager.getImage("emperor_0"), 0, 0, ImageManager.getImage("emperor_0").getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(257), 0));

		// The input's name, not its title, receives the popup text; the title is what the OK
		// button later reads as the player name.
		con.findWidget("input").setName(Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_popText));
	}

	/**
	 * Copies the three condition strings into their labels; called only after reply 24 has filled
	 * them.
	 */
	private void refreshUI()
	{
		con.findWidget("text3").setTitle(condition1);
		con.findWidget("text31").setTitle(condition2);
		con.findWidget("text4").setTitle(condition3);
	}

	// 关闭框体
	private void close()
	{
		// Unregisters first so no later segment reaches a closed form, then closes the container
		// and drops the static reference.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
	}

	// 处理服务器消息
	@Override
	public boolean handleSegment(UWAPSegment segment)
	{
		// Only main type 124 is examined; false is returned in every case.
		if (segment.mainType == 124)
		{
			switch (segment.subType)
			{
			case 24: // 获取条件
				{
					// The three strings are read in sequence, so their order must match the
					// reply's layout.
					condition1 = segment.readString();
					condition2 = segment.readString();
					condition3 = segment.readString();
					CommonComponent.getUIPanel().clearMessageDialogue();
					refreshUI();

				}
				break;

			case 28: // 注册
				{
					byte result = segment.readByte();
					// Any result clears the wait dialog, but only 0 shows the success message and
					// closes the form; other results leave the form open for another try.
					CommonComponent.getUIPanel().clearMessageDialogue();
					if (result == 0)
					{
						MessageDialogue msgDialogue =
							new MessageDialogue(
								"recallreg",
								Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_GongXiNin),
								true,
								MessageDialogue.MSG_BUTTON_OK,
								null);
						msgDialogue.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
						close();
					}
				}
				break;

			default:
				break;
			}
		}

		return false;
	}
}

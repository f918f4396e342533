/*
 * Lets the player rename their guild through a two-step exchange with the server. The constructor
 * loads "frmUserRename", turns off UI switching, fills the texts and image, pushes the form and
 * registers for replies; close() undoes these steps. Confirm sends the typed name in request
 * 122/50. Reply 122/51 says either that the name is taken or what it costs. Once the player
 * accepts and has enough currency, request 122/52 commits the change. Reply 122/53 gives the
 * outcome, and on success the form closes when the dialog's OK is pressed.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class FrmGuildRename implements IMessageHandler {
	/**
	 * Set in the constructor and null after close().
	 */
	public static FrmGuildRename instance;
	private UIContainer con = null;
	private Widget btnConfirm;
	/**
	 * Last submitted name, written only by the confirm handler; handleSegment reads its own local
	 * of the same name.
	 */
	private String nameString;
	private int num;
	private int ciShu;
	private long tianBi;
	public FrmGuildRename() {
		instance = this;
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmUserRename");
		con = CommonComponent.getUIPanel().createFromFile(framData, null,null);
		// 控制键处理
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		initFrm();
		CommonProcessor.registerMessageHandler(this);
	}

	private void initFrm() {

		// Event 3 closes the form, 32768 shows "cha_anxia" and 32769 restores "cha"; false is
		// returned in every case.
		final Widget close = ((Button) con.findWidget("btnClose"));
		close.setbackgroudImage("cha");
		close.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					FrmGuildRename.this.close();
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
		btnConfirm = ((Button) con.findWidget("btnOK"));

		// Title text is size 30 in yellow; the other texts are white at 20, 20 and 14; all are
		// centred horizontally.
		con.findWidget("cText1").setFont(Font.getFont(0, 0, 30));
		con.findWidget("cText1").setFtColor(0xffff00);
		con.findWidget("cText1").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("cText1").setTitle(Utilities.getLocalizeString( R.string.FrmGuildRename_rename));

		con.findWidget("cText2").setFont(Font.getFont(0, 0, 20));
		con.findWidget("cText2").setFtColor(0xffFFFFFF);
		con.findWidget("cText2").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("cText2").setTitle(Utilities.getLocalizeString( R.string.FrmGuildRename_rename01));
		
		con.findWidget("cText3").setFont(Font.getFont(0, 0, 20));
		con.findWidget("cText3").setFtColor(0xffFFFFFF);
		con.findWidget("cText3").addStyleFlag(Widget.STYLE_HCENTER);
		con.findWidget("cText3").setTitle(Utilities.getLocalizeString( R.string.FrmGuildRename_rename02));
		
		con.findWidget("cText5").setFont(Font.getFont(0, 0, 14));
		con.findWidget("cText5").setFtColor(0xffFFFFFF);
		con.findWidget("cText5").addStyleFlag(Widget.STYLE_HCENTER);
		// cText5 shows the player's guild info text.
		String info = CommonData.player.getGuildInfo();
		
		con.findWidget("cText5").setTitle(info);
		
		// Crops "emperor_0" from its top-left corner at full width, with a height of 257 converted
		// by toScaledPixel. Transform 0 applies no rotation or mirroring.
		con.findWidget("img").setbackgroudImage(Image.createImage(ImageManager.getImage("emperor_0"), 0, 0, ImageManager.getImage("emperor_0").getWidth() ,ResolutionHelper.sharedResolutionHelper().toScaledPixel(257),0));
		con.findWidget("btnTitleText")
				.setbackgroudImage("guild_rename");
		// The input widget's name is set to a localized hint string.
		con.findWidget("input").setName(Utilities.getLocalizeString( R.string.FrmUserRename_KuaiDian6Zi));

		btnRenameListener();
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	// 关闭页面
	public void close() {
		// Re-enables UI switching, stops replies, closes the container, then clears the static
		// handle.
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;

	}

	private void btnRenameListener() {
		btnConfirm.setbackgroudImage("queding");
		btnConfirm.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// A null or empty title shows a warning, resets the input to "" and sends
					// nothing.
					if(con.findWidget("input").getTitle()==null||con.findWidget("input").getTitle().length()==0){
						MessageDialogue msgDialogue = new MessageDialogue(
								"guildcreate",Utilities.getLocalizeString(
										R.string.FrmGuildRename_nullInfo),
										true, MessageDialogue.MSG_BUTTON_OK, null);
						msgDialogue.setFont(Font.getFont(0, 0, 20));
						msgDialogue.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
						con.findWidget("input").setTitle("");
					}else{
					nameString = con.findWidget("input").getTitle();
					
					// The wait dialog stays until reply 51 clears it.
					Utilities.sendRequest((byte) 122,
							(byte) 50, nameString);
					MessageDialogue.openSystemMsg("", Utilities
							.getLocalizeString(R.string.ChatPanel_QingShaoHou),
							null);
					}
					break;
				case 32768:
					btnConfirm.setbackgroudImage("queding_x");
					break;
				case 32769:
					btnConfirm.setbackgroudImage("queding");
					break;

				}
				return false;

			}

		});

		

	}

	/**
	 * 消息处理接口,此类处理帮派改名消息
	 */
	public boolean handleSegment(UWAPSegment segment) {
		int mainType = segment.mainType;
		int subType = segment.subType;

		if (mainType == 122) {
			switch (subType) {
			case 51:
				// Fields must be read in reply order: int result, string name, int cost. These
				// locals shadow the nameString and tianBi fields, which stay unchanged.
				int result = segment.readInt();
				String nameString = segment. readString();
				int tianBi = segment.readInt();
				CommonComponent.getUIPanel().clearMessageDialogue();	
				// Result 1 means the name is taken and the input is cleared; result 0 opens a
				// confirm dialog showing the cost; any other value only clears the wait dialog.
				if(result == 1){
					MessageDialogue msgDialogue = new MessageDialogue(
							"guildcreate",Utilities.getLocalizeString(
									R.string.FrmGuildRename_nameUsed),
									true, MessageDialogue.MSG_BUTTON_OK, null);
					msgDialogue.setFont(Font.getFont(0, 0, 20));
					msgDialogue.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					con.findWidget("input").setTitle("");
				}else if(result == 0){
					MessageDialogue msgDialogue = new MessageDialogue(
							"guildcreate",Utilities.getLocalizeString(
									R.string.FrmUserRename_tishi,""+tianBi)+"<cffff00>"+nameString+"</c>",
									true, MessageDialogue.MSG_BUTTON_OK|MessageDialogue.MSG_BUTTON_CANCEL, null);
					msgDialogue.setFont(Font.getFont(0, 0, 20));
					msgDialogue.adjustPosition();
					msgDialogue.setButtonHandler(new MsgButtonHandler() {
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								// Uses the cost from this reply: with currency 80 and tianBi 100,
								// a charge dialog opens instead of the request; with currency 100,
								// request 52 is sent.
								if (CommonData.player.currency < tianBi) {
									// 天币不足
									MessageDialogue md = new MessageDialogue(
											Utilities
													.getLocalizeString(R.string.MessageDialogue_nochareg),

											MessageDialogue.MSG_BUTTON_CHARGE,
											(byte) 0);
									md.adjustPosition();
									md.open();

									md.setButtonHandler(new MsgButtonHandler() {
										public void buttonPressed(int button) {
											if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
												//充值...
												if (CommonData.isOpenNewCharage == 0) {
													new FrmVIPUI();
												} else {
													new RechargeUI();
												}
											}
										}
									});
								} else {
									MessageDialogue.openSystemMsg("", Utilities
											.getLocalizeString(R.string.ChatPanel_QingShaoHou),
											null);
									// This request carries no data; the name went only in the
									// earlier 122/50 request.
									Utilities.sendRequest((byte) 122,(byte) 52);
								}
							}
						}
					});
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
				}
				break;
			case 53:
				CommonComponent.getUIPanel().clearMessageDialogue();	
				// 0 means success; any other value shows the failure dialog. The input is cleared
				// in both cases.
				int info = segment.readInt();
				if(info == 0){
					MessageDialogue msgDialogue = new MessageDialogue(
							"guildcreate",Utilities.getLocalizeString(
									R.string.FrmGuildRename_chargeSuccess),
									true, MessageDialogue.MSG_BUTTON_OK, null);
					msgDialogue.setFont(Font.getFont(0, 0, 20));
					msgDialogue.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					con.findWidget("input").setTitle("");
					// Only the success dialog's OK closes the form; after a failure the form stays
					// open for another try.
					msgDialogue.setButtonHandler(new MsgButtonHandler() {
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								FrmGuildRename.this.close();
							}
						}});
				}else{
					MessageDialogue msgDialogue = new MessageDialogue(
							"guildcreate",Utilities.getLocalizeString(
									R.string.FrmGuildRename_chargeFailed),
									true, MessageDialogue.MSG_BUTTON_OK, null);
					msgDialogue.setFont(Font.getFont(0, 0, 20));
					msgDialogue.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					con.findWidget("input").setTitle("");
				}
				break;
			}
		}
		// Returns false for every segment, handled ones included.
		return false;

	}

}

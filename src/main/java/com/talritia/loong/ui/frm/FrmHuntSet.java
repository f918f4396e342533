/*
 * Builds a modal hunt-settings form with three tick boxes and keeps the player's choices in static
 * CommonData fields. The constructor loads the form layout, disables and hides the surrounding UI,
 * wires the widget handlers in initFrm, registers for network messages and pushes the container.
 * The first two boxes are mutually exclusive, and the third toggles on its own. Each box draws a
 * tick over itself when its CommonData flag is 1. Releasing either the close or the OK button
 * sends the flags in one request and then calls close, which re-enables the UI and unregisters the
 * handler.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmHuntSet implements IMessageHandler {
	private UIContainer con = null;
	/**
	 * Set in the constructor and cleared in close, so it is non-null only while the form is open.
	 */
	public static FrmHuntSet instance;
	/**
	 * Toggle state for kuang0, kuang1 and kuang2, in that order. It is recreated all false each
	 * time initFrm runs, whatever the CommonData flags hold.
	 */
	private boolean[] bolDown;
	private Image duiGou;
	public FrmHuntSet() {
		instance = this;

		byte[] framData = CommonComponent.getUIPanel().loadForm("frmHuntSet");
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
		// Both switches run before initFrm and pushUI, so the UI underneath stays inert while this
		// form is on top; close switches it back on.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);

		initFrm();
		con.setTransparent(true);
		// Paired with unloadMessageHandler in close.
		CommonProcessor.registerMessageHandler(this);
		CommonComponent.getUIPanel().pushUI(con);
	}

	private void initFrm() {
		bolDown = new boolean[3];
		duiGou = ImageManager.getImage("duigou");
		con.findWidget("btnTitleText").setbackgroudImage("hunt_title");
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(
				new com.talritia.loong.ui.widget.EventHandler() {
					@Override
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3: {// 按钮弹起
							// xianqi is 2 when huntChengse is 1, else 1 when huntZise is 1, else
							// 0. For example, huntChengse 0 with huntZise 1 sends 1. huise is 1
							// only when huntHuise is 1.
							byte xianqi = 0;
							byte huise = 0;
							if(CommonData.huntChengse == 1){
								xianqi = 2;								
							}else if (CommonData.huntZise == 1) {
								xianqi = 1;								
							}
							if(CommonData.huntHuise==1){
								huise = 1;
							}
							// btnClose sends the same request as btnOK, so either button submits
							// the current flags before close runs.
							Utilities.sendRequest((byte) 51, (byte) 0x2a, xianqi, huise);
							close();
							break;
						}
						case 32768: {// 按钮按下
							if (con != null)
								con.findWidget("btnClose").setbackgroudImage(
										"cha_anxia");
							break;
						}
						// Restores the normal image that code 32768 replaced with the pressed one.
						case 32769: {
							if (con != null)
								con.findWidget("btnClose").setbackgroudImage(
										"cha");
						}
							break;
						default:
							break;
						}
						return false;
					}
				});
		con.findWidget("btnOK").setbackgroudImage("queding");
		con.findWidget("btnOK").addEventHandler(
				new com.talritia.loong.ui.widget.EventHandler() {
					@Override
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3: {// 按钮弹起
							byte xianqi = 0;
							byte huise = 0;
							if(CommonData.huntChengse == 1){
								xianqi = 2;								
							}else if (CommonData.huntZise == 1) {
								xianqi = 1;								
							}
							if(CommonData.huntHuise==1){
								huise = 1;
							}
							// Same encoding and request as the btnClose handler.
							Utilities.sendRequest((byte) 51, (byte) 0x2a, xianqi, huise);
							close();
							break;
						}
						case 32768: {// 按钮按下
							if (con != null)
								con.findWidget("btnOK").setbackgroudImage(
										"queding_x");
							break;
						}
						case 32769: {
							if (con != null)
								con.findWidget("btnOK").setbackgroudImage(
										"queding");
						}
							break;
						default:
							break;
						}
						return false;
					}
				});
		con.findWidget("colorTest")
				.setTitle(Utilities.getLocalizeString(R.string.FrmHuntSet_xuanpinzhititle));
		con.findWidget("colorTestSet0").setTitle(Utilities.getLocalizeString(R.string.FrmHuntSet_zise));
		con.findWidget("colorTestSet1").setTitle(Utilities.getLocalizeString(R.string.FrmHuntSet_chengse));
		con.findWidget("colorTest2").setTitle(Utilities.getLocalizeString(R.string.FrmHuntSet_huise));
		con.findWidget("kuang0").setbackgroudImage("kuang");
		con.findWidget("kuang0").addEventHandler(
				new com.talritia.loong.ui.widget.EventHandler() {
					@Override
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3: {
							// Flipping bolDown[0] and then clearing bolDown[1] keeps at most one
							// of the first two boxes selected. The CommonData flags follow, so
							// selecting this box also zeroes huntChengse.
							bolDown[0] = !bolDown[0];
							if (bolDown[0]) {
								bolDown[1] = false;
								bolDown[0] = true;
								CommonData.huntZise = 1;
								CommonData.huntChengse = 0;
								
							} else {
								bolDown[1] = false;
								bolDown[0] = false;
								CommonData.huntZise = 0;
								CommonData.huntChengse = 0;								
							}
							break;
						}
						// Paint event: the Graphics arrives in the event parameter. The tick is
						// drawn at the widget's top-left corner and is chosen by the CommonData
						// flag, not by bolDown.
						case 13: {
							Graphics g = (Graphics) e.param.eventParam;
							if (CommonData.huntZise == 1) {
								g.drawImage(duiGou, con.findWidget("kuang0")
										.getX(), con.findWidget("kuang0")
										.getY());
							}
							break;
						}
						default:
							break;
						}
						return false;
					}
				});
		con.findWidget("kuang1").setbackgroudImage("kuang");
		con.findWidget("kuang1").addEventHandler(
				new com.talritia.loong.ui.widget.EventHandler() {
					@Override
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3: {
							// Mirrors kuang0. Selecting this box clears kuang0 and huntZise, and
							// deselecting it leaves both colour flags at 0.
							bolDown[1] = !bolDown[1];
							if (bolDown[1]) {
								bolDown[0] = false;
								bolDown[1] = true;
								CommonData.huntZise = 0;
								CommonData.huntChengse = 1;							
								
							} else {
								bolDown[0] = false;
								bolDown[1] = false;
								CommonData.huntZise = 0;
								CommonData.huntChengse = 0;
							}
							break;
						}
						case 13: {
							Graphics g = (Graphics) e.param.eventParam;
							if (CommonData.huntChengse == 1) {
								g.drawImage(duiGou, con.findWidget("kuang1")
										.getX(), con.findWidget("kuang1")
										.getY());
							}
							break;
						}
						default:
							break;
						}
						return false;
					}
				});
		con.findWidget("kuang2").setbackgroudImage("kuang");
		con.findWidget("kuang2").addEventHandler(
				new com.talritia.loong.ui.widget.EventHandler() {
					@Override
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3: {
							// Independent of the other two boxes, so only huntHuise changes.
							bolDown[2] = !bolDown[2];
							if (bolDown[2]) {
								CommonData.huntHuise = 1;
							} else {
								CommonData.huntHuise = 0;
							}
							break;
						}
						case 13: {
							Graphics g = (Graphics) e.param.eventParam;
							if (CommonData.huntHuise == 1) {
								g.drawImage(duiGou, con.findWidget("kuang2")
										.getX(), con.findWidget("kuang2")
										.getY());
							}
							break;
						}
						default:
							break;
						}
						return false;
					}
				});
		
	}

	public void close() {
		// Re-enables all four UI parts that the constructor disabled.
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		con.close();
		instance = null;
		CommonProcessor.unloadMessageHandler(this);
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		
		// No segment is handled here; every segment gets false.
		return false;
	}

}

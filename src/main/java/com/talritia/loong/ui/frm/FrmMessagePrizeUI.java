/*
 * Builds a two-tab message window from a stored form layout, adds a scaled message panel to it and
 * pushes it onto the UI panel. Tab selections are turned into channel numbers (-1 for the first
 * tab, -2 for the second) and passed to the message panel. msgPanel and tabPanel are static so the
 * static refresh can reach the window built most recently. The exit button clears tabPanel, so
 * refresh does nothing until another window is built.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.MessagePanel;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.image.ImageSet;

/**
 * 功能说明：(消息界面) <br/>
 */
public class FrmMessagePrizeUI {
	
	private static MessagePanel msgPanel;
	private static TabPanel tabPanel;

	/**
	 * Last channel given to changeChannel; -1 or -2 as chosen by the tab handler or by initFrm.
	 */
	private int currChannel;

	private UIContainer con;
	public FrmMessagePrizeUI(){
		// The form bytes must be loaded and con built before initFrm runs, because every step
		// there works through con.
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmMessagePrizeUI");
		con = CommonComponent.getUIPanel().createFromFile(framData,null,null);
		initFrm();
	}

	public void initFrm(){
		con.findWidget("btnTitle").setbackgroudImage("chattitlemsg");

		Widget exit = con.findWidget("btnExit");
		exit.setbackgroudImage("cha");

		exit.addEventHandler(new EventHandler(){

			// Events 32769 and 32768 switch between the "cha" and "cha_anxia" images, and event 3
			// resets the message count and closes the window; anything else returns false so it is
			// not consumed.
			public boolean handleEvent(Event e) {
				boolean consumed = true;
				if (e.event == 32769) {
					con.findWidget("btnExit").setbackgroudImage("cha");
				}else if (e.event == 32768) {
					con.findWidget("btnExit").setbackgroudImage("cha_anxia");
				} else if (e.event == 3) {
					Message.newCount = 0;
					tabPanel = null;
					con.close();
				} else {
					consumed = false;
				}
				return consumed;


			}
		});
		msgPanel = new MessagePanel();
		msgPanel.setScaled(true); 
		// Places the panel at the origin with a 660 by 360 size, each value passed through
		// toScaledPixel.
		msgPanel.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), ResolutionHelper.sharedResolutionHelper().toScaledPixel(660), ResolutionHelper.sharedResolutionHelper().toScaledPixel(360)));
		msgPanel.setStyle(Widget.STYLE_HIDE_OUTSIDE);
		msgPanel.load();
		con.getContainer().addChild(msgPanel);
		
		// tabPanel must be assigned before initTab and refresh, which both use it.
		tabPanel = (TabPanel) con.findWidget("tabPanel");
		initTab();
		refresh();
		// Opens straight onto the second tab and its channel -2 when the panel reports a prize
		// message.
		if(msgPanel.isOpenPrizeMessage()){
			tabPanel.setSelection(1);
			changeChannel(-2);
		}
		
		CommonComponent.getUIPanel().pushUI(con);

	}

	public static void refresh(){
		// Skipped once the exit button has cleared tabPanel.
		if (tabPanel != null) {
			tabPanel.refresh();
			msgPanel.setDisableClick(false);
		}
	}

	private void initTab(){
		tabPanel.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 8:
					// eventX carries the selected tab index: 0 gives channel -1, and any other
					// index gives -2.
					int sel = e.param.eventX;
					if(sel == 0){
						changeChannel(-1);
					}else{
						changeChannel(-2);
					}

					break;
				}
				return false;
			}
		});

		tabPanel.setContentProvider(new ContentProvider(){

			public int getColumnCount() {
				// Only the two tab titles are supplied; every other callback returns null, an
				// empty string or -1.
				return 2;
			}

			public String getTitle(int column) {
				return column == 0 ? Utilities.getLocalizeString(R.string.FrmMessagePrizeUI_message) : column == 1 ? Utilities.getLocalizeString(R.string.FrmMessagePrizeUI_prize) : "";
			}

			public int getTitleColor(int column) {
				return -1;
			}
			public ImageSet getImage(int column){
				return null;
			}

			public String getValue(int column) {
				return null;
			}

			public Object getDataObject(int index) {
				return null;
			}
			public String getPlayerName(int index) {
				return null;
			}
			public String getPlayerLevel(int index) {
				return null;
			}
			public String getSubTitle1(int index) {
				return "";
			}
			public String getSubTitle2(int index) {
				return "";
			}
			public Object[] getFrontImage(int index) {
				return null;
			}
			public Object[] getRankImage(int index) {
				return null;
			}

			public int getImageColumnWidth() {
				return 2;
			}
		});
	}
	
	/**
	 * 改变频道
	 * @param channel
	 */
	public void changeChannel(int channel){
		// Kept even when msgPanel is null.
		currChannel = channel;
		if(msgPanel != null){
			msgPanel.setCurrChannel(currChannel);
		}
	}
}

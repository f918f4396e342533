/*
 * Shows a chat item-picker window built from the form frmChatEquipBag, with three tabs over one
 * grid. Choosing a tab stores its index in seleTabIndex, and refresh then reloads the player's
 * data and switches the grid between two bag modes and a fate mode. Tapping a grid cell looks up
 * the object at that index in the bag for the current tab and pushes a ShowObjectDialog for it.
 * The static instance is set at the end of construction and cleared by the exit button.
 */
package com.galvoria.newui;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

public class chatPanelEquipMenuItem {
	private UIContainer frmCon = null;
	/**
	 * Assigned only after initFrm completes and set to null by the exit handler.
	 */
	public static chatPanelEquipMenuItem instance;
	private TabPanel tabPanel;
	private GridPanel gridPanel;
	private Widget btnExit;
	private Widget btnConfirm;
	/**
	 * 0, 1 or 2 for the three tabs; it starts at 0, matching the setBagMode(1) call in initFrm.
	 */
	private int seleTabIndex;
	
	public chatPanelEquipMenuItem(){
		
		// The form bytes are loaded by name and built into a container with two null arguments;
		// transparency is set before initFrm looks up its widgets.
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmChatEquipBag");
		frmCon = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		frmCon.setTransparent(true);
		//初始化装备界面
		initFrm();
		instance = this;
	}
	
	
	public void initFrm(){
		frmCon.findWidget("title").setbackgroudImage("chat_bagtitle");
		btnExit = frmCon.findWidget("exit");
		btnExit.setbackgroudImage("cha");
		
		btnConfirm = frmCon.findWidget("confirm");
		btnConfirm.setbackgroudImage("queding");
		
		tabPanel = (TabPanel) frmCon.findWidget("yeqian");
		tabPanel.refresh();
		// Bag data is reloaded before the grid is configured, and the refresh call at the end of
		// initFrm reloads it again for the current tab.
		CommonData.player.refreshBagInfo();
		gridPanel = (GridPanel) frmCon.findWidget("bagGrid");
		gridPanel.addStyleFlag(Widget.STYLE_DROP_TARGET);
		gridPanel.setBagMode(1);
		
		initButtons();
		initTabPanel();
		initGridPanel();
		refresh();
		
	}

	/**
	 * Event 8 carries the selected tab in eventX; a value outside 0 to 2 keeps the old index but
	 * still triggers refresh.
	 */
	private void initTabPanel()
	{
		
		tabPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event)
			{
				switch(event.event)
				{
				case 8:
					int sel = event.param.eventX;
					if( sel ==2)
						seleTabIndex = 2;
					else if(sel == 1)
						seleTabIndex = 1;
					else if(sel == 0)
						seleTabIndex = 0;
					refresh();
					break;
				}

				return false;
			}
			
		});
		
		tabPanel.setContentProvider(new ContentProvider() {
			
			public String getValue(int index)
			{
				return null;
			}
			
			public int getTitleColor(int index){
				return 0xffffffff;
			}
			
			public String getTitle(int index)
			{
				// Fixed titles for tabs 0 to 2 and an empty title for any other index, matching
				// the column count of 3 below.
				return index == 0 ? "\u00b5\u00c0\u00be\u00df" : ( 
						index == 1 ? "\u00d7\u00b0\u00b1\u00b8" : (index == 2 ? "\u00cf\u00c9\u00c6\u00f7" : "") );
			}
			
			public String getSubTitle2(int index)
			{
				return "";
			}
			
			public String getSubTitle1(int index)
			{
				return "";
			}
			
			public Object[] getRankImage(int index)
			{
				return null;
			}
			
			public String getPlayerName(int index)
			{
				return null;
			}
			
			public String getPlayerLevel(int index)
			{
				return null;
			}
			
			public int getImageColumnWidth()
			{
				return 2;
			}
			
			public ImageSet getImage(int index)
			{
				return null;
			}
			
			public Object[] getFrontImage(int index)
			{
				return null;
			}
			
			public Object getDataObject(int index)
			{
				return null;
			}
			
			public int getColumnCount()
			{
				return 3;
			}
		});
		
	}
	
	/**
	 * Events 8 and 9 carry the cell index in eventX, and a null lookup for an empty cell is
	 * ignored. For tab 0 the item id is also stored in the global value CHAT_PROPBAG_ID before the
	 * dialog opens; the other two tabs skip that step. The empty int and String arrays are passed
	 * to each dialog as its extra data.
	 */
	private void initGridPanel(){
		gridPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event)
			{
				if(event.event == 9
						|| event.event == 8)
				{
					int sel			= event.param.eventX;
					int[] temp = new int[0];
					String[] str = new String[0];
					if( seleTabIndex == 0 )
					{
						GameItem itemprop = CommonData.player.gameItemPropBag.get(sel);
						if( itemprop != null )
						{
							GlobalVar.setGlobalValue("CHAT_PROPBAG_ID", String.valueOf(itemprop.id));

							ShowObjectDialog msg = new ShowObjectDialog("gridChat", itemprop, itemprop.id, MessageDialogue.MSG_BUTTON_OK,
									temp, str, event.param.pointX, event.param.pointY, null);
							CommonComponent.getUIPanel().pushMessageDialog(msg);
						}
					}
					else if( seleTabIndex == 1 )
					{
						GameItem itemequip = CommonData.player.gameItemEquipBag.get(sel);
						if( itemequip != null )
						{
							ShowObjectDialog msg = new ShowObjectDialog("gridChat", itemequip, itemequip.id, MessageDialogue.MSG_BUTTON_OK,
									temp, str, event.param.pointX, event.param.pointY, null);
							CommonComponent.getUIPanel().pushMessageDialog(msg);
						}
					}
					else if( seleTabIndex == 2 )
					{
						Fate fate = CommonData.player.fateBag.get(sel);
						if( fate != null )
						{
							ShowObjectDialog msg = new ShowObjectDialog("gridChat", fate, fate.id, MessageDialogue.MSG_BUTTON_OK,
									temp, str, event.param.pointX, event.param.pointY, null);
							CommonComponent.getUIPanel().pushMessageDialog(msg);
						}
					}
				}
				return false;
			}
		});
		
	}
	
	private void initButtons() {
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				
				switch(event.event) 
				{
				// Exit closes the form and also clears the static instance.
				case 3:
					
					frmCon.close();
					instance = null;
					break;
				// 32768 and 32769 swap between the cha_anxia and cha images; confirm does the same
				// with queding_x and queding.
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				}
				
				return false;
			}
		});
		
		btnConfirm.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				
				switch(event.event) {
				case 3:
					frmCon.close();
					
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
	 * Tabs 0 and 1 both reload bag info and differ only in grid bag mode 1 or 2; tab 2 reloads
	 * fate info and switches the grid to fate mode. Both panels are refreshed afterwards so titles
	 * and cells match the new tab.
	 */
	public void refresh(){
		if(seleTabIndex==0)
		{
			CommonData.player.refreshBagInfo();
			gridPanel.setBagMode(1);
		}else if(seleTabIndex==1){
			 CommonData.player.refreshBagInfo();
			gridPanel.setBagMode(2);
		}else if(seleTabIndex==2){
			CommonData.player.refreshFateInfo();
			gridPanel.setFateBagMode();
		}
		
		tabPanel.refresh();
		gridPanel.refresh();
	}
	/**
	 * Returns the form container built in the constructor, the same object the exit and confirm
	 * buttons close.
	 */
	public UIContainer getChatPanelEquipFrm()
	{
		return frmCon;
	}
	
}

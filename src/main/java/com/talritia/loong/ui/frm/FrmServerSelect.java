/*
 * Server picker screen. The constructor registers as a message handler and asks the logo function
 * for the server list. When a segment of main type 17, sub type 4 arrives, handleSegment passes it
 * to processIpdSegment, then loads, wires and pushes the form, using CommonData's serverNum and
 * serverName arrays. The form offers a recommended server (serverNum[0]), four quick slots fed
 * from loginBakForServerID or else from serverNum entries 1 to 4, and a second tab with a grid of
 * every server. Every pick sets UWAPSegment.defaultDstId to the chosen server number and calls
 * requestLoginGame.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;

public class FrmServerSelect implements IMessageHandler{

	private UIContainer con;
	
	private GridPanel gp;
	private TabPanel tabPanel;
	
	private int[] loginID = new int[4];
	private int loginCount = -1;
	
	
	public FrmServerSelect(){
		
		// Registration comes before the list request so that the reply reaches handleSegment.
		CommonProcessor.registerMessageHandler(this);
		
		GameFunction.getLogo().initServerListRequest();
		
		
	}
	
	private void initFrm(){
		
		con.findWidget("btnTitleText").setbackgroudImage("servertitle");
		
		// The recommended label uses name index 0, matching serverNum[0], which btnRecommendServer
		// logs into.
		con.findWidget("caiSeRecommend").setTitle(CommonData.serverName[0]);
		con.findWidget("caiSeRecommend").setFont(Font.getFont(0, 0, 30));
		con.findWidget("caiSeRecommend").addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		con.findWidget("btnImage").setbackgroudImage("serverpic");
		
		con.findWidget("imageRecommend").setbackgroudImage("serverlbl");
		
		con.findWidget("promptText").setFont(Font.getFont(0, 0, 18));
		// The prompt depends on whether any earlier servers are stored; the same test decides what
		// the four quick slots show and use.
		if(CommonData.loginBakForServerID.length == 0){
			con.findWidget("promptText").setTitle(Utilities.getLocalizeString(R.string.FrmServerSelect_othersever));
		}else{
			con.findWidget("promptText").setTitle(Utilities.getLocalizeString(R.string.FrmServerSelect_useserver));
		}
		// The grid starts hidden; the tab handler swaps its visibility with the recommended area.
		gp = (GridPanel) con.findWidget("bagGrid");
		con.findWidget("bagGrid").setVisible(false);
		gp.useServerlistPanel();
		
		tabPanel = (TabPanel)con.findWidget("yeQian");
		
		//关闭按钮
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler(){
			public boolean handleEvent(Event e) {
				
				switch (e.event) {
				case 3:
					// 关闭界面
					close();
					break;
				case 32768:
					con.findWidget("btnClose").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					con.findWidget("btnClose").setbackgroudImage("cha");
					break;
				default:
					break;
				}	
				return false;
			}
		});
		con.findWidget("btnRecommendServer").setbackgroudImage("serverpic_big");
		con.findWidget("btnRecommendServer").addEventHandler(new EventHandler(){
			public boolean handleEvent(Event e) {
				
				switch (e.event) {
				case 3:
					//推荐服务器
					
						UWAPSegment.defaultDstId = CommonData.serverNum[0];
						GameFunction.getLogo().requestLoginGame();
					
					break;
				case 32768:
					con.findWidget("btnRecommendServer").setbackgroudImage("serverpic_big_p");
					break;
				case 32769:
					con.findWidget("btnRecommendServer").setbackgroudImage("serverpic_big");
					break;
				default:
					break;
				}	
				return false;
			}
		});
		
		// Fills labels caiSeText1 to caiSeText4. With stored servers, slot i shows the name whose
		// serverNum equals loginBakForServerID[i-1], found by a linear scan, and is left unchanged
		// when fewer than i servers are stored. Without stored servers, slot i shows
		// serverName[i], skipping entry 0, which belongs to the recommended button. For example,
		// with 3 servers, slots 1 and 2 get names 1 and 2, and slots 3 and 4 are blanked.
		for(int i = 1;i<5;i++){
			
			//登录过的服务器ID不为0时，显示登录过的服务器
			if(CommonData.loginBakForServerID.length != 0){
				//寻找登录过的服务器的中文鼎鼎名
				for(int j = 0;j<CommonData.serverNum.length;j++){
					if( CommonData.loginBakForServerID.length >= i && (CommonData.loginBakForServerID[i-1] == CommonData.serverNum[j])){
						con.findWidget("caiSeText"+i).setTitle(CommonData.serverName[j]);
					}
				}
				
			//登录过的服务器ID为0时，显示的是服务器列表里面的前4个
			}else{
				
				
				if(CommonData.serverNum.length< 5){
					if(CommonData.serverNum.length > i && CommonData.serverNum.length >= 2){
						con.findWidget("caiSeText"+i).setTitle(CommonData.serverName[i]);
					}else{
						con.findWidget("caiSeText"+i).setTitle("");
					}
					
				}else{
					// With five or more servers, entries 1 to 4 all exist.
					con.findWidget("caiSeText"+i).setTitle(CommonData.serverName[i]);
				}
			}
			con.findWidget("caiSeText"+i).addStyleFlag(Widget.STYLE_IGNORE_EVENT);
			con.findWidget("caiSeText"+i).addStyleFlag(Widget.STYLE_HCENTER);
			
		}
		
		
		// Slot buttons k = 1 to 4 mirror the labels: with stored servers they use
		// loginBakForServerID[k-1], otherwise serverNum[k]. The length check keeps the index in
		// range, and a press with no matching entry does nothing.
		con.findWidget("btnOldServer1").setbackgroudImage("serverpic_small");
		con.findWidget("btnOldServer1").addEventHandler(new EventHandler(){
			public boolean handleEvent(Event e) {
				
				switch (e.event) {
				case 3:
					// 根据登录次数选择服务器
					
					if(CommonData.loginBakForServerID.length != 0){
						if(CommonData.loginBakForServerID.length >= 1){
							UWAPSegment.defaultDstId = CommonData.loginBakForServerID[0];
							GameFunction.getLogo().requestLoginGame();
						}
						
					}else{
						if(CommonData.serverNum.length >= 2){
							UWAPSegment.defaultDstId = CommonData.serverNum[1];
							GameFunction.getLogo().requestLoginGame();
						}
					}
					
					break;
				case 32768:
					con.findWidget("btnOldServer1").setbackgroudImage("serverpic_small_p");
					break;
				case 32769:
					con.findWidget("btnOldServer1").setbackgroudImage("serverpic_small");
					break;
				default:
					break;
				}	
				return false;
			}
		});
		
		con.findWidget("btnOldServer2").setbackgroudImage("serverpic_small");
		// Slot 2: stored entry 1, or serverNum[2] when nothing is stored.
		con.findWidget("btnOldServer2").addEventHandler(new EventHandler(){
			public boolean handleEvent(Event e) {
				
				switch (e.event) {
				case 3:
					// 根据登录次数选择服务器
					
					if(CommonData.loginBakForServerID.length != 0){
						if(CommonData.loginBakForServerID.length >= 2){
							UWAPSegment.defaultDstId = CommonData.loginBakForServerID[1];
							GameFunction.getLogo().requestLoginGame();
						}
						
					}else{
						if(CommonData.serverNum.length >= 3){
							UWAPSegment.defaultDstId = CommonData.serverNum[2];
							GameFunction.getLogo().requestLoginGame();
						}
					}
					
					break;
				case 32768:
					con.findWidget("btnOldServer2").setbackgroudImage("serverpic_small_p");
					break;
				case 32769:
					con.findWidget("btnOldServer2").setbackgroudImage("serverpic_small");
					break;
				default:
					break;
				}	
				return false;
			}
		});
		
		con.findWidget("btnOldServer3").setbackgroudImage("serverpic_small");
		// Slot 3: stored entry 2, or serverNum[3] when nothing is stored.
		con.findWidget("btnOldServer3").addEventHandler(new EventHandler(){
			public boolean handleEvent(Event e) {
				
				switch (e.event) {
				case 3:
					// 根据登录次数选择服务器
					
					if(CommonData.loginBakForServerID.length != 0){
						if(CommonData.loginBakForServerID.length >= 3){
							UWAPSegment.defaultDstId = CommonData.loginBakForServerID[2];
							GameFunction.getLogo().requestLoginGame();
						}
						
					}else{
						if(CommonData.serverNum.length >= 4){
							UWAPSegment.defaultDstId = CommonData.serverNum[3];
							GameFunction.getLogo().requestLoginGame();
						}
					}
					
					break;
				case 32768:
					con.findWidget("btnOldServer3").setbackgroudImage("serverpic_small_p");
					break;
				case 32769:
					con.findWidget("btnOldServer3").setbackgroudImage("serverpic_small");
					
					break;
				default:
					break;
				}	
				return false;
			}
		});
		
		con.findWidget("btnOldServer4").setbackgroudImage("serverpic_small");
		// Slot 4: stored entry 3, or serverNum[4] when nothing is stored.
		con.findWidget("btnOldServer4").addEventHandler(new EventHandler(){
			public boolean handleEvent(Event e) {
				
				switch (e.event) {
				case 3:
					// 根据登录次数选择服务器
					
					if(CommonData.loginBakForServerID.length != 0){
						if(CommonData.loginBakForServerID.length >= 4){
							UWAPSegment.defaultDstId = CommonData.loginBakForServerID[3];
							GameFunction.getLogo().requestLoginGame();
						}
						
					}else{
						if(CommonData.serverNum.length >= 5){
							UWAPSegment.defaultDstId = CommonData.serverNum[4];
							GameFunction.getLogo().requestLoginGame();
						}
					}
					
					break;
				case 32768:
					con.findWidget("btnOldServer4").setbackgroudImage("serverpic_small_p");
					break;
				case 32769:
					con.findWidget("btnOldServer4").setbackgroudImage("serverpic_small");
					break;
				default:
					break;
				}	
				return false;
			}
		});
		
		initTab();
		initGrid();
		refreshPanel();
		
	}
	private void initGrid(){
		// Grid events 8 and 9 carry the cell index in eventX, which indexes both serverNum and
		// serverName; unlike the other picks, this one also records the chosen name in
		// loginSeverName.
		gp.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				if(e.event == 9 || e.event == 8){
					//进入列表选择服务器进行登录
					int sel = e.param.eventX;
					UWAPSegment.defaultDstId = CommonData.serverNum[sel];
					GameFunction.getLogo().requestLoginGame();
					CommonData.loginSeverName = CommonData.serverName[sel];
					
				}
				return false;
			}
		});
		// One grid cell per server, titled from serverName; the other provider methods return null
		// or 0.
		gp.setContentProvider(new GridContentProvider() {

			public int initOpenSize() {
				return CommonData.serverNum.length;
			}

			public int initGridSize() {
				// 共 CommonData.serverNum.length 个服务器
				return CommonData.serverNum.length;
			}

			public int getGridTitleColor(int gridIndex) {
				return 0;
			}

			public ImageSet getGridIcon(int gridIndex) {

				return null;
			}

			public String getGridTitle(int gridIndex) {
				// Indices past the server count get an empty title.
				return ( gridIndex  < CommonData.serverNum.length ) ?  CommonData.serverName[gridIndex] : "";
			}

			public int getGridSubTitle2Color(int gridIndex) {

				return 0;
			}

			public String getGridSubTitle2(int gridIndex) {

				return null;
			}

			public int getGridSubTitle1Color(int gridIndex) {

				return 0;
			}

			public String getGridSubTitle1(int gridIndex) {

				return null;
			}

			public Object getGridData(int gridIndex) {
				
				return null;
			}

		});
		
	}
	private void refreshPanel() {
		gp.refresh();
		
		tabPanel.refresh();
	}

	private void initTab() {
		// Tab event 8 carries the tab index in eventX: index 0 shows the recommended area and
		// hides the grid, any other index does the reverse, and then both panels refresh.
		tabPanel.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				if (e.event == 8) {
					switch (e.event) {
					case 8:{
						int sel = e.param.eventX;
						if(sel == 0){
							
							con.findWidget("winRecommend").setVisible(true);
							con.findWidget("bagGrid").setVisible(false);
								
						}else{
							
							con.findWidget("winRecommend").setVisible(false);
							con.findWidget("bagGrid").setVisible(true);
								
						}
						
						refreshPanel();
						break;
					}
					default:
						break;
						}
				}
				return false;
			}
		});
		// Two tabs with localized titles; columns other than 0 and 1 get an empty title.
		tabPanel.setContentProvider(new ContentProvider() {

			public int getColumnCount() {
				return 2;
			}

			@Override
			public Object[] getFrontImage(int column) {

				return null;
			}

			@Override
			public Object[] getRankImage(int column) {

				return null;
			}

			public String getPlayerLevel(int column) {

				return null;
			}

			public String getPlayerName(int column) {

				return null;
			}

			public String getTitle(int column) {
				switch(column){

				case 0:
					return Utilities.getLocalizeString(R.string.FrmServerSelect_tab1);

				case 1:
					return Utilities.getLocalizeString(R.string.FrmServerSelect_tab2);

				}
				return "";
			}
			public ImageSet getImage(int column) {
		
				return null;
			}
			public String getSubTitle1(int column) {
	
				return "";
			}
			public int getTitleColor(int column) {
			
				return -1;
			}
			public int getImageColumnWidth() {

				return 2;
			}
			public String getSubTitle2(int column) {
				
				return "";
			}
			public String getValue(int column) {
				
				return null;
			}
			public Object getDataObject(int column) {
				return null;
			}			
			
		});
	}
	/**
	 * Unregisters, then closes every UI on the panel, not just this form, but only if the form has
	 * been built.
	 */
	public void close() {
		CommonProcessor.unloadMessageHandler(this);
		if(con != null){
			CommonComponent.getUIPanel().closeAllUI();
		}
		
	}
	/**
	 * Returns true only for main type 17, sub type 4, after building the form; every other segment
	 * returns false.
	 */
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 17) {
			switch (segment.subType) {

			case 04:
				// Clears the wait dialog before the list is processed and the form is built.
				CommonComponent.getUIPanel().clearMessageDialogue();
				CommonProcessor.processIpdSegment(segment);
				byte[] framData = CommonComponent.getUIPanel().loadForm("frmServerSelect");
				con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
			
				initFrm();
				CommonComponent.getUIPanel().pushUI(con);
				return true;
			}
		}
		
		return false;
	}

}

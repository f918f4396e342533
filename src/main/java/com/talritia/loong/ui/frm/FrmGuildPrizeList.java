/*
 * Shows a list of guild members from which one is picked to receive a guild prize. The constructor
 * builds the form, asks the server for the candidates with request 80/14 and registers for
 * replies. handleSegment fills prizeList from reply 80/15 and refreshes the panel, and the content
 * provider draws one title row per entry. Choosing a row sends request 80/19 with the stored
 * prizeIndex and that member's id, then closes this form and the other form UIs. prizeIndex must
 * be set through setPrizeIndex before a row is chosen, or 0 is sent.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

//帮派发奖弹框
public class FrmGuildPrizeList implements IMessageHandler{
	private UIContainer con=null;
	/**
	 * Static handle to the open form: set in the constructor and cleared in closeFrm, so null
	 * means none is showing.
	 */
	public static FrmGuildPrizeList instance;
	private ListPanel listPanel;
	/**
	 * Candidates in the order the server sent them; getTitle indexes it from 0, while the
	 * selection handler treats eventX as starting at 1.
	 */
	private List<PrizeListData> prizeList = new ArrayList<PrizeListData>();
	private int prizeIndex;
	public FrmGuildPrizeList() {
		instance = this;
		// initFrm runs before the request so that listPanel and its content provider exist when
		// the reply calls refresh.
		initFrm();
		sendOpenListRequest();
		CommonProcessor.registerMessageHandler(this);
	}
	//发送开启名单列表
	private void sendOpenListRequest() {
		// Wait dialog, removed by clearMessageDialogue when reply 15 arrives.
		MessageDialogue.openSystemMsg("", Utilities
				.getLocalizeString(R.string.FrmGuildPrizeList_open), null);
		Utilities.sendRequest((byte)80,(byte)14);
	}
	public void setPrizeIndex(int index){
		prizeIndex = index;
	}
	private void initFrm() {
		// Reuses the "frmEscortList" layout, hiding lblTip and swapping the title image.
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmEscortList");
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
		listPanel = (ListPanel) con.findWidget("list");
		con.findWidget("btnTitle")
		.setbackgroudImage("guildprizetitle");
		con.findWidget("lblTip").setVisible(false);
		con.findWidget("btnExit")
		.setbackgroudImage("cha");
		con.findWidget("btnExit").addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					boolean ret = true;
					// 32769 restores "cha", 32768 shows "cha_anxia" and 3 closes the form; other
					// events return false, so they are not reported as handled.
					if (e.event == 32769) {
						con.findWidget("btnExit")
						.setbackgroudImage("cha");
					} else if (e.event == 32768) {
						con.findWidget("btnExit")
						.setbackgroudImage("cha_anxia");
					} else if (e.event == 3) {
						//关闭
						closeFrm();
					} else {
						ret = false;
					}
					return ret;
				}
			});
		listInfo();
		refresh();
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}
	private void listInfo() {
		listPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 8:
					// Example: with three entries and eventX 2, the check 3 >= 2 passes and
					// get(1), the second entry's id, is sent after 0 and prizeIndex.
					int sel = e.param.eventX;
					if(prizeList.size() >= sel){
						//发送所选成员的id
						Utilities.sendRequest((byte)80,(byte)19,0,prizeIndex,prizeList.get(sel-1).getId());
						// closeFrm unregisters this handler; then every form UI is closed and
						// function 99 is switched to.
						closeFrm();
						CommonComponent.getUIPanel().closeFrmUIs();
						GameFunction.switchToFunction(99);
					}
					break;
				}

				// The event is never reported as consumed, the selection included.
				return false;
			}

		});
		listPanel.setContentProvider(new ContentProvider() {

			public String getValue(int column) {
				return null;
			}

			public int getTitleColor(int column) {
				return 0xffffffff;
			}

			public String getTitle(int column) {
				// Example: name "A", vip 3, level 40 gives "A   VIP3   40" plus the level suffix
				// in yellow, followed by the FrmGuildPrize_fajiang3 text. A column past the end
				// gives null.
				return prizeList.size()>0&&column<prizeList.size()?"<cffff00>"+prizeList.get(column).getName()+"   VIP"+prizeList.get(column).getVip()+"   "+prizeList.get(column).getLevel()+Utilities.getLocalizeString(R.string.FrmActivityLevel_ji)
						+"</c>"+Utilities.getLocalizeString(R.string.FrmGuildPrize_fajiang3):null;
			}

			public String getSubTitle2(int column) {
				return null;
			}

			public String getSubTitle1(int column) {
				return null;
			}

			public Object[] getRankImage(int column) {
				return null;
			}

			public String getPlayerName(int column) {
				return null;
			}

			public String getPlayerLevel(int column) {
				return null;
			}

			public int getImageColumnWidth() {
				return 60;
			}

			public ImageSet getImage(int column) {

				return null;
			}

			public Object[] getFrontImage(int column) {
				return null;
			}

			public Object getDataObject(int column) {
				return null;
			}

			public int getColumnCount() {
				// Row count equals the list size, so an empty list shows no rows.
				return prizeList.size()>0?prizeList.size():0;
			}
		});

	}
	private void refresh(){
		listPanel.refresh();
	}

	private void closeFrm() {
		// Drops the entries, clears the static handle, closes the container and unregisters, so
		// later 80/15 replies no longer reach this object.
		if(prizeList.size()>0){
			prizeList.clear();
		}
		instance = null;
		con.close();
		// 注销服务器消息
		CommonProcessor.unloadMessageHandler(this);
	}
	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if(segment.mainType == 80){
			switch(segment.subType){
			case 15:
				{
				CommonComponent.getUIPanel().clearMessageDialogue();
				// A count of zero shows an info dialog and returns true without touching the list.
				int size = (int)segment.readShort();
				if(size == 0){
					//没有可以奖励的名单
					MessageDialogue md = new MessageDialogue("","\u60a8\u7684\u5e2e\u6d3e\u6ca1\u4eba\u53ef\u4eab\u53d7\uff0c\u60a8\u72ec\u4eab\u5427\uff01",true,
								MessageDialogue.MSG_BUTTON_OK, null);
					md.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(md);
					return true;
				}
				for(int i = 0;i < size; i++){
					try{
						// Each entry is its own byte block, decoded as int id, UTF name, int vip,
						// int level. An IOException skips only that entry, and the loop goes on.
						ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
						DataInputStream dis = new DataInputStream(bis);
						int id = dis.readInt();
						String name = dis.readUTF();
						int vip = dis.readInt();
						int level = dis.readInt();
						PrizeListData data = new PrizeListData();
						data.setId(id);
						data.setName(name);
						data.setVip(vip);
						data.setLevel(level);
						// Entries are appended to what the list already holds; it is not cleared
						// first, so a second reply adds more rows.
						prizeList.add(data);
					}catch(IOException e){
						e.printStackTrace();
					}
				}
				//刷新listpanel
				if(prizeList.size() > 0){
					refresh();
				}
				}
				break;
			}
		}
		// Returns false for every segment, 80/15 included.
		return false;
	}
	/**
	 * Holder for one candidate as decoded from reply 80/15.
	 */
	class PrizeListData{
		private int id;
		private String name;
		private int vip;
		private int level;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getVip() {
			return vip;
		}
		public void setVip(int vip) {
			this.vip = vip;
		}
		public int getLevel() {
			return level;
		}
		public void setLevel(int level) {
			this.level = level;
		}
	}
}

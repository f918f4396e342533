/*
 * Shows a list of escort candidates and lets the player pick one for EverydayActivitySelectEscort.
 * The constructor builds the frmEscortList form and shows a system message. It then sends a
 * request of main type 62 with subtype GET_LIST and registers itself as a message handler.
 * handleSegment decodes the ESCORT_LIST reply into escortData, which the list's content provider
 * reads on each refresh. Picking a row with escort times left copies its name and id into
 * EverydayActivitySelectEscort.instance and closes the form. closeFrm clears the entries, resets
 * instance and unregisters the handler.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.EverydayActivitySelectEscort;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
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

public class FrmFindGoldEscort implements IMessageHandler{
	// protocol final
	final static byte GET_LIST = 0xf;
	final static byte ESCORT_LIST = 0x10;

	/**
	 * Points at the most recently constructed form and is set back to null by closeFrm.
	 */
	public static FrmFindGoldEscort instance;

	/**
	 * Filled only by handleSegment and emptied by closeFrm; its order is the row order shown in
	 * the list panel.
	 */
	private List<EscortData> escortData;
	private ListPanel listPanel;

	private UIContainer con = null;

	/**
	 * 打开寻找护送的界面
	 */
	public FrmFindGoldEscort() {
		// The list must exist before initFrm, since initFrm refreshes the list panel and its
		// content provider reads this list.
		escortData = new ArrayList<EscortData>();

		instance = this;

		initFrm();
		sendOpenListRequest();
		CommonProcessor.registerMessageHandler(this);
	}

	/**
	 * 发送请求寻找的护送队列信息
	 */
	private void sendOpenListRequest() {
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husongtip), null);
		// The reply comes back through handleSegment with subtype ESCORT_LIST.
		Utilities.sendRequest((byte) 62, GET_LIST);
	}

	/**
	 * 初始化界面
	 */
	private void initFrm() {
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmEscortList");
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);
		 // The list widget is kept in a field because listInfo and refresh use it after the form
		 // is built.
		 listPanel=(ListPanel)con.findWidget("list");
		con.findWidget("btnTitle").setbackgroudImage("husongtitle");
		con.findWidget("lblTip").setTitle(Utilities.getLocalizeString(R.string.FrmFindGoldEscort_chenggongtip));
		con.findWidget("btnExit").setbackgroudImage("cha");
		con.findWidget("btnExit").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// Only event codes 32769, 32768 and 3 are reported as handled: the first two swap
				// the button image, and 3 closes the form.
				boolean bFlag = false;
				if (e.event == 32769) {
					con.findWidget("btnExit").setbackgroudImage("cha");
					bFlag = true;
				} else if (e.event == 32768) {
					con.findWidget("btnExit").setbackgroudImage("cha_anxia");
					bFlag = true;
				} else if (e.event == 3) {
					closeFrm();
					bFlag = true;
				}
				return bFlag;
			}
		}); 
		listInfo();
		refresh();
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * 添加列表监听事件
	 */
	private void listInfo() {
		listPanel.addEventHandler(new EventHandler(){

			@Override
			public boolean handleEvent(Event e) {
				switch(e.event)
				{
				case 8:
					 // selected row, 1-based
					 int se = e.param.eventX;
					 if (EverydayActivitySelectEscort.instance != null) {
						// With three entries, a selection of 3 reads index 2, while a selection
						// past the end is ignored.
						if (escortData.size() >= se) {
							// An entry with zero escort times cannot be chosen: a dialogue is
							// shown and the form stays open.
							if(escortData.get(se - 1).getEscortTimes() == 0) {
								MessageDialogue md = new MessageDialogue(
										"",Utilities.getLocalizeString(R.string.FrmFindGoldEscort_notimes),
										true,
										MessageDialogue.MSG_BUTTON_OK,
										null);
										md.adjustPosition();
								CommonComponent.getUIPanel()
										.pushMessageDialog(md);
								break;
							}
							EverydayActivitySelectEscort.instance.escortName = escortData
									.get(se - 1).getName();
							EverydayActivitySelectEscort.instance.escortID = escortData
									.get(se - 1).getId();
							EverydayActivitySelectEscort.instance.isCancelHusong = false;
							// The form is closed before refreshData, so the selection screen
							// refreshes with the chosen name and id already set.
							closeFrm();
							EverydayActivitySelectEscort.instance
									.refreshData();
						}
					}
					break;
				}
				// Returning false leaves the event unconsumed, even after a selection.
				return false;
			}});
		listPanel.setContentProvider(new ContentProvider() {
			
			@Override
			public int getTitleColor(int column) {
				return -1;
			}
			
			@Override
			public String getSubTitle2(int column) {
				return null;
			}
			
			@Override
			public String getSubTitle1(int column) {
				String str = null;
				// Each index here addresses one escort entry in list order, and an index past the
				// end yields null.
				if (escortData.size() > 0 && column < escortData.size()) {
					String tip=Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tip);
					// Joins the entry's level, the localized tip text and the value stored from
					// the prestige field; for example, level 40 and prestige 1200 give "40" + tip
					// + "1200".
					str =  escortData.get(column).getLevel() + tip + escortData.get(column).getPowerValue();
				}
				return str;
			}
			
			@Override
			public String getPlayerName(int column) {
				return null;
			}
			
			@Override
			public int getImageColumnWidth() {
				return 60;
			}
			
			@Override
			public ImageSet getImage(int column) {
				return null;
			}
			
			@Override
			public String getValue(int column) {
				return null;
			}
			
			@Override
			public String getTitle(int column) {
				String str = null;
				
				if (escortData.size() > 0 && column < escortData.size()) {
					 // Both branches build the same text: the name, the VIP level text, then
					 // either the zero-times text or the remaining-times count. They differ only
					 // in the spacing before that last part.
					 if (CommonData.isTencentVersion()) {
						if (escortData.get(column).getEscortTimes() == 0) {
							str = escortData.get(column).getName() + "   "
							+ Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tianjianginfo, String.valueOf(escortData.get(column).getLevelVIP()))
							+ "         "
							+ Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husong0);
						}	
						else{
							str = escortData.get(column).getName()+ "   "
							+ Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tianjianginfo, String.valueOf(escortData.get(column).getLevelVIP()))
							+ "         "
							+ Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husongtimes, String.valueOf(escortData.get(column).getEscortTimes()));			
						}
						} else {
							if (escortData.get(column).getEscortTimes() == 0) {
								str = escortData.get(column).getName() + "   "
								+ Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tianjianginfo, String.valueOf(escortData.get(column).getLevelVIP()))
								+ "         "
								+ Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husong0);
							}	
							else{
								str = escortData.get(column).getName()+ "   "
								+ Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tianjianginfo, String.valueOf(escortData.get(column).getLevelVIP()))
								+ "     "
								+ Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husongtimes, String.valueOf(escortData.get(column).getEscortTimes()));			
							}
				}
			}
				 
				return str;
			}
			
			@Override
			public String getPlayerLevel(int column) {
				return null;
			}
			
			@Override
			public Object getDataObject(int column) {
				return null;
			}
			
			@Override
			public int getColumnCount() {
				// The row count equals the number of entries, so it is zero before any reply
				// arrives.
				return escortData.size()>0?escortData.size():0;
			}

			@Override
			public Object[] getFrontImage(int column) {
				return null;
			}

			@Override
			public Object[] getRankImage(int column) {
				return null;
			}
		});
	}

	/**
	 * 刷新数据
	 */
	private void refresh() {
		listPanel.refresh();
	}

	/**
	 * 关闭界面
	 */
	private void closeFrm() {
		// Clearing empties the entries the content provider reads, and unloadMessageHandler undoes
		// the registration made in the constructor.
		if (escortData.size() > 0) {
			escortData.clear();
		}
		instance = null;
		con.close();
		CommonProcessor.unloadMessageHandler(this);
	}

	// /////////////
	// 网络数据处理
	// /////////////
	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 62) {
			switch (segment.subType) {
			case ESCORT_LIST:
				// Removes the waiting message opened by sendOpenListRequest before the reply is
				// shown.
				CommonComponent.getUIPanel().clearMessageDialogue();

				// The reply starts with a short count of records; a count of zero shows an error
				// dialogue instead of updating the list.
				short len = segment.readShort();

				if (len == 0) {
					MessageDialogue md = new MessageDialogue(
							"",Utilities.getLocalizeString(R.string.FrmFindGoldEscort_error),
							true,
							MessageDialogue.MSG_BUTTON_OK,
							null);
							md.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(md);
					return true;
				} else {
					for (int i = 0; i < len; i++) {
						EscortData data;
						try {
							// Each record arrives as its own byte block, decoded in a fixed order:
							// int id, UTF name, int level, int VIP level, int prestige, int
							// remaining times. The read order must match that layout exactly.
							ByteArrayInputStream is = new ByteArrayInputStream(
									segment.readBytes());
							DataInputStream dis = new DataInputStream(is);

							int id = dis.readInt();
							String name = dis.readUTF();
							int level = dis.readInt();
						    int levelVIP = dis.readInt();
							int prestige = dis.readInt();
							int times = dis.readInt();

							data = new EscortData();
							data.setId(id);
							data.setName(name);
							data.setLevel(level);
						    data.setLevelVIP(levelVIP);
							data.setPowerValue(prestige);
							data.setEscortTimes(times);
							escortData.add(data);

						} catch (IOException e) {
							e.printStackTrace();
						}
					}

					// 刷新数据
					if (escortData.size() > 0)
						refresh();
				}

				return false;
			}
		}
		return false;
	}

	/**
	 * Holds one decoded escort record: powerValue receives the prestige field from the reply, and
	 * escortTimes holds the remaining times, where zero blocks selection.
	 */
	class EscortData {
		private int id;
		private String name;
		private int level;
		private int levelVIP;
		private int powerValue;
		private int escortTimes;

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

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public int getLevelVIP() {
			return levelVIP;
		}

		public void setLevelVIP(int levelVIP) {
			this.levelVIP = levelVIP;
		}
		
		public int getPowerValue() {
			return powerValue;
		}

		public void setPowerValue(int powerValue) {
			this.powerValue = powerValue;
		}

		public int getEscortTimes() {
			return escortTimes;
		}

		public void setEscortTimes(int escortTimes) {
			this.escortTimes = escortTimes;
		}
	}
}

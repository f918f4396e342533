/*
 * Shows the everyday-activities form: one tab per entry in the static actDatas list, with the
 * selected entry's description, prize and open status, and a button to join it. The constructor
 * builds the form, wires the buttons and tab panel, pushes it on the UI panel and registers for
 * server segments. refresh() is the one place the detail widgets are filled, and it runs on setup,
 * on tab change and when an image arrives. Images missing from an entry are requested from the
 * server and delivered to handleSegment. A stage-type activity is not opened directly; it first
 * asks the server and opens only when the reply allows it.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityData;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.media.MediaManager;

//活动
public class FrmActivityUI implements IMessageHandler {
	private UIContainer frmCon = null;

	private Widget btnExit;// 关闭
	private Widget btnActivity;// 参加活动
	private Widget lblLoading; // 加载状态
	private TabPanel tabPanel;

	private int selTabIndex;

	private byte ActivityStageOpenStage;// 分界点状态
	private String ActivityStageCloseMsg = "";// 系统提示

	/**
	 * Static and shared by every instance; addActivity and clearActDatas fill it, and its order
	 * sets the tab order, since each tab column index is used directly as an index into this list.
	 */
	public static List<ActivityData> actDatas = new ArrayList<ActivityData>();

	public static void addActivity(ActivityData data) {
		actDatas.add(data);
	}

	public static void clearActDatas() {
		actDatas.clear();
	}

	/**
	 * Linear search that returns the first entry with a matching id, or null when none matches,
	 * such as when the list was cleared before a server reply arrived.
	 */
	public static ActivityData findActivity(int id) {
		for (ActivityData data : actDatas) {
			if (data.getId() == id)
				return data;
		}
		return null;
	}

	/**
	 * initFrm runs before pushUI so the widgets are configured before the form is shown;
	 * registering the handler lets handleSegment receive image and stage replies, and close()
	 * undoes it.
	 */
	public FrmActivityUI() {
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmEverydayActivity"); //$NON-NLS-1$
		frmCon = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		initFrm();
		CommonComponent.getUIPanel().pushUI(frmCon);

		CommonProcessor.registerMessageHandler(this);
	}

	private void initFrm() {
		btnExit = frmCon.findWidget("exit"); //$NON-NLS-1$
		btnExit.setbackgroudImage("cha");
		btnActivity = frmCon.findWidget("btnActivity"); //$NON-NLS-1$
		btnActivity.setbackgroudImage("canjiaactivity");
		btnActivity.addStyleFlag(Widget.STYLE_GRAY);
		frmCon.findWidget("title").setbackgroudImage("activity_everyday_title"); 

		Widget btnImage = frmCon.findWidget("btnImage"); //$NON-NLS-1$
		btnImage.setStyle(Widget.STYLE_NONE);

		tabPanel = (TabPanel) frmCon.findWidget("yeqian"); //$NON-NLS-1$

		Widget lblDesc = frmCon.findWidget("lblDesc"); //$NON-NLS-1$
		lblDesc.setFont(Font.getFontWithSize(18));
		lblLoading = frmCon.findWidget("lblLoading"); //$NON-NLS-1$
		lblLoading.addStyleFlag(Widget.STYLE_HCENTER);
		lblLoading.setFont(Font.getFontWithSize(30));
		lblLoading.setFtColor(0xffffff);
		initButtons();
		initTabPanel();
	}

	/**
	 * The handler is unloaded before the container closes, so later segments no longer reach this
	 * form.
	 */
	private void close() {
		CommonProcessor.unloadMessageHandler(this);
		frmCon.close();
	}

	private void initTabPanel() {
		tabPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Event 8 from the tab panel re-runs refresh, which reads the new selection from
				// the panel itself.
				case 8:
					int index = e.param.eventX;

					refresh();
					break;
				}
				return false;
			}
		});
		tabPanel.setContentProvider(new ContentProvider() {

			public String getValue(int column) {
				return null;
			}

			public int getTitleColor(int column) {
				return 0xffffff;
			}

			// Column indexes run from 0 to getColumnCount() - 1, which matches the list size, so
			// each column maps to one entry.
			public String getTitle(int column) {
				ActivityData ad = (ActivityData) actDatas.get(column);
				return ad.getTitle();
			}

			public String getSubTitle2(int column) {
				return ""; //$NON-NLS-1$
			}

			public String getSubTitle1(int column) {
				return ""; //$NON-NLS-1$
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
				return 2;
			}

			public ImageSet getImage(int column) {
				return null;
			}

			public Object[] getFrontImage(int column) {
				return null;
			}

			// Wraps the entry's title in a Task with taskType -1; no other Task field is set.
			public Object getDataObject(int column) {
				ActivityData ad = (ActivityData) actDatas.get(column);
				Task t = new Task();
				t.title = ad.getTitle();
				t.taskType = -1;
				return t;
			}

			public int getColumnCount() {
				return actDatas.size();
			}
		});
		refresh();
	}

	private void initButtons() {
		btnActivity.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					/** 播放按钮音效 */
					MediaManager.getInstance().playSound(0, 0);
					// The selection is saved because the stage reply is handled later in
					// handleSegment, which opens the entry at selTabIndex rather than the panel's
					// current selection.
					int sel = tabPanel.getSelection();
					selTabIndex = sel;
					if (actDatas.size() > sel) {
						ActivityData ad = (ActivityData) actDatas.get(sel);
						/** 分界点活动需先向服务器查询开启状态 */
						if (ad.getUiClass().equals("com.talritia.loong.ui.frm.FrmActivityStage")) {//$NON-NLS-1$
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
							Utilities.sendRequest((byte) 49, (byte) 60);
						}
						else {
							ad.open();
							close();
						}
					}
					break;
				// Events 32768 and 32769 swap the button between its alternate and normal images.
				case 32768:
					btnActivity.setbackgroudImage("canjiaactivityx");
					break;
				case 32769:
					btnActivity.setbackgroudImage("canjiaactivity");
					break;
				}
				return false;
			}
		});

		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					close();
					break;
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
	}

	/**
	 * Fills the detail widgets from the selected entry; when the selection is not below the list
	 * size (for example an empty list with selection 0), nothing is changed.
	 */
	private void refresh() {
		int sel = tabPanel.getSelection();

		if (actDatas.size() > sel) {
			ActivityData ad = (ActivityData) actDatas.get(sel);

			Widget lblDesc = frmCon.findWidget("lblDesc"); //$NON-NLS-1$
			lblDesc.setTitle(ad.getDesc());

			Widget lblPrizeTitle = frmCon.findWidget("lblPrizeTitle"); //$NON-NLS-1$
			lblPrizeTitle.setTitle(Utilities.getLocalizeString(R.string.FrmFortuneUI_PrizeTitle));
			lblPrizeTitle.setFont(Font.getFontWithSize(25));
			lblPrizeTitle.setFtColor(0xFFFF00);

			boolean funcOpen = ad.isOpened();

			Widget lblOpenInfo = frmCon.findWidget("lblOpenInfo"); //$NON-NLS-1$
			/** 功能已开放 */
			if (funcOpen) {
				lblOpenInfo.setTitle(""); //$NON-NLS-1$
			} else
				lblOpenInfo.setTitle(ad.getOpenInfo());
			/** 客户端未对应的功能 */
			if (ad.getUiClass().equals("")) {//$NON-NLS-1$
				funcOpen = false;
			}
			Widget lblPrizeInfo = frmCon.findWidget("lblPrizeInfo"); //$NON-NLS-1$
			lblPrizeInfo.setTitle(ad.getPrizeInfo());
			lblPrizeInfo.setFont(Font.getFontWithSize(25));
			lblPrizeInfo.addStyleFlag(Widget.STYLE_ANCHOR_TOP);

			btnActivity.setEnabled(funcOpen);

			Widget btnImage = frmCon.findWidget("btnImage"); //$NON-NLS-1$
			// Without an image, request (48, 60) is sent with the entry id and a loading text is
			// shown; reply (48, 61) stores the bytes and calls refresh again. Each refresh while
			// the image is still missing sends another request.
			if (ad.getImage() != null) {
				btnImage.setbackgroudImage(ad.getImage());
				lblLoading.setTitle(""); //$NON-NLS-1$
			} else {
				btnImage.setbackgroudImage(""); //$NON-NLS-1$
				Utilities.sendRequest((byte) 48, (byte) 60, ad.getId());
				lblLoading.setTitle(Utilities.getLocalizeString(R.string.Common_Loading));
			}
		}

	}

	/**
	 * 活动面板容器
	 */
	public UIContainer getEverydayActivityCon() {
		return frmCon;
	}

	public boolean handleSegment(UWAPSegment segment) {
		// Reply (48, 61) carries an int id and the image bytes; an id not in actDatas is ignored.
		if (segment.mainType == 48) {
			switch (segment.subType) {
			case 61:
				// 活动图片
				int id = segment.readInt();
				byte[] data = segment.readBytes();
				ActivityData ad = findActivity(id);
				if (ad != null) {
					ad.updateImgData(data, "activity:" + id); //$NON-NLS-1$
					refresh();
				}
				break;
			}
		}

		else if (segment.mainType == 49) {
			switch (segment.subType) {
			case 61:
				/** 开启分界点活动返回 **/
				ActivityStageOpenStage = segment.readByte();
				ActivityStageCloseMsg = segment.readString();
				CommonComponent.getUIPanel().clearMessageDialogue();
				/** 未开启 */
				if (ActivityStageOpenStage == 1) {
					MessageDialogue msgDialogue = new MessageDialogue("", ActivityStageCloseMsg, true,
							MessageDialogue.MSG_BUTTON_OK, null);
					msgDialogue.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
				}
				/** 已开启 */
				else {
					ActivityData ad = actDatas.get(selTabIndex);
					ad.open();
					close();
				}
				break;

			default:
				break;
			}
		}
		// Returns false in every case.
		return false;
	}
}

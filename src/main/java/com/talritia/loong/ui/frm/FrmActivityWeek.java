/*
 * Shows a weekly-activity form with a title, a content text and a grid of reward objects. The
 * constructor loads the form, fetches the button images, wires the close button and grid, and
 * pushes the form. Content arrives through handleSegment, which only acts on segment (96, 2): it
 * converts the two strings' color markers, appends the decoded game items, fates and companions to
 * list, and redraws. The grid's content provider and click handler both read list by grid index,
 * so the order in which it was filled decides what each cell shows.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class FrmActivityWeek {
	private UIContainer con;
	/** 标题 */
	private Button btnTitle;
	/** 关闭按钮 */
	private Button btnClose;
	/** 标题 */
	private ColorLabel lbl_Title;
	private String str_title;// 标题的消息
	/** 活动内容 */
	private ColorLabel lbl_Context;
	private String str_context;// 内容消息
	/** 图片资源 */
	private Image img_title;// 标题图片
	private Image img_close;// 关闭
	private Image img_close_p;// 关闭按下
	/** 物品容器 */
	private GridPanel gpl;

	/**
	 * Holds GameItem, Fate and CompanionData objects in the order they were parsed; each grid cell
	 * index is an index into this list.
	 */
	private ArrayList list = new ArrayList();

	public FrmActivityWeek() {
		byte[] data = CommonComponent.getUIPanel().loadForm("frmActivityWeek"); //$NON-NLS-1$
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);
		// Replaced in initGridPanel by the form's widget named "GridPanel".
		gpl = new GridPanel();
		InitImg();
		initFrm();
		CommonComponent.getUIPanel().pushUI(con);
	}

	private void InitImg() {
		img_title = ImageManager.getImage("yuenanbaozhou_jiemian");
		img_close = ImageManager.getImage("cha");
		img_close_p = ImageManager.getImage("cha_anxia");

	}

	private void initFrm() {
		btnTitle = (Button) con.findWidget("btnTitleText"); //$NON-NLS-1$
		btnTitle.setbackgroudImage(img_title);
		btnClose = (Button) con.findWidget("btnClose"); //$NON-NLS-1$
		btnClose.setbackgroudImage(img_close);

		btnClose.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// Events 32769 and 32768 swap the close image; event 3 closes the form.
				if (e.event == 32769) {
					btnClose.setbackgroudImage(img_close);
				} else if (e.event == 32768) {
					btnClose.setbackgroudImage(img_close_p);
				} else if (e.event == 3) {
					closeUI();
				}
				return false;
			}
		});

		lbl_Title = (ColorLabel) con.findWidget("lbl_Title"); //$NON-NLS-1$
		lbl_Title.setTitle(""); //$NON-NLS-1$
		lbl_Context = (ColorLabel) con.findWidget("lbl_Context"); //$NON-NLS-1$
		lbl_Context.setTitle(""); //$NON-NLS-1$
		initGridPanel();

	}

	/**
	 * Relies on the label fields, which closeUI sets to null, so it can only run while the form is
	 * open.
	 */
	private void refreshUI() {
		lbl_Title.setTitle(str_title);
		lbl_Context.setTitle(str_context);
		gpl.refresh();
	}

	private void initGridPanel() {
		gpl = (GridPanel) con.findWidget("GridPanel");
		
		gpl.addEventHandler(new EventHandler(){

			public boolean handleEvent(Event e) {
				// Events 9 and 8 carry the cell index in eventX; the matching object is shown in a
				// dialog at the pointer position, with an OK button and no extra buttons.
				if(e.event == 9||e.event==8){
				int sel=e.param.eventX;
					if(list!=null)
					{
						if(list.get(sel) instanceof GameItem){
							GameItem gi = (GameItem)(list.get(sel));
							if (gi != null) {
								int[] btncount = new int[0] ;
								String[] btnmsg = new String[0] ;
								ShowObjectDialog msg = new ShowObjectDialog(
										"show", gi,-1, MessageDialogue.MSG_BUTTON_OK, btncount,btnmsg,e.param.pointX , e.param.pointY, null);
								CommonComponent.getUIPanel().pushMessageDialog(msg);
							}
						}					
						else if(list.get(sel) instanceof Fate){
							Fate gi = (Fate)(list.get(sel));
							if (gi != null) {
								int[] btncount = new int[0] ;
								String[] btnmsg = new String[0] ;
								ShowObjectDialog msg = new ShowObjectDialog(
										"show", gi,-1, MessageDialogue.MSG_BUTTON_OK, btncount,btnmsg,e.param.pointX , e.param.pointY, null);
								CommonComponent.getUIPanel().pushMessageDialog(msg);
							}
												
						}
						else if(list.get(sel) instanceof CompanionData){
							CompanionData gi = (CompanionData)(list.get(sel));
							if (gi != null) {
								int[] btncount = new int[0] ;
								String[] btnmsg = new String[0] ;
								ShowObjectDialog msg = new ShowObjectDialog(
										"show", gi,-1, MessageDialogue.MSG_BUTTON_OK, btncount,btnmsg,e.param.pointX , e.param.pointY, null);
								CommonComponent.getUIPanel().pushMessageDialog(msg);
							}	
							
						}
					}

				}
				return false;
			}
			
		});
		gpl.setContentProvider(new GridContentProvider() {

			// Both sizes equal the number of parsed objects, and are 0 when the list is null or
			// empty.
			public int initOpenSize() {
				return (list == null || list.size() == 0 ? 0 : list.size());
			}

			public int initGridSize() {
				return (list == null || list.size() == 0 ? 0 : list.size());
			}

			public int getGridTitleColor(int gridIndex) {
				return 0xffffff;
			}

			// Picks the icon by the element's type; an element of any other type gets null.
			public ImageSet getGridIcon(int gridIndex) {
				if (list == null || list.size() == 0) {
					return null;
				} else if(list.get(gridIndex) instanceof GameItem){
					if (gridIndex < list.size())
					{
						GameItem giStorage =(GameItem)(list.get(gridIndex));
						return giStorage.getIcon();
					}
				}else if(list.get(gridIndex) instanceof Fate){
					if (gridIndex < list.size())
					{
						Fate fate =(Fate)(list.get(gridIndex));
						return fate.icon;
					}					
				}
				else if( list.get(gridIndex) instanceof CompanionData){
					if (gridIndex < list.size())
					{
						CompanionData comp = (CompanionData)(list.get(gridIndex));
						return comp.getIcon();
					}					
				}
				return null;
			}

			public String getGridTitle(int gridIndex) {
				return "";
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

			public int getGridItemCount(int gridIndex) {
				if (list == null || list.size() == 0) {
					return 0;
				}
				// Counts appear only on the first four cells. With six entries, index 2 holding a
				// GameItem shows its count, while index 5 returns 0 because size is capped at 4.
				int size;
				if(list.size()>=4)
				{
					size = 4;
				}
				else 
				{
					size = list.size();
				}
				if (list.get(gridIndex) instanceof GameItem) {

					if (gridIndex < size) {
						GameItem giStorage = (GameItem) (list.get(gridIndex));
						int gameItemCount = Utilities
								.getGameItemCount(giStorage);
						// A positive count from Utilities.getGameItemCount is preferred; otherwise
						// the item's own count field is shown.
						if (gameItemCount > 0)
							return gameItemCount;
						return giStorage.count;
					}
				}
				return 0;
			}

		});

	}

	/**
	 * After closing, widget and image references are dropped, so handleSegment must not reach
	 * refreshUI once this has run.
	 */
	private void closeUI() {
		con.close();

		btnTitle = null;
		btnClose = null;
		lbl_Title = null;
		lbl_Context = null;
		img_close = null;
		img_close_p = null;
		img_title = null;
		con = null;
	}

	public boolean handleSegment(UWAPSegment segment) {
		boolean ret = false;
		// Layout: title string, content string, then one byte block holding three count-prefixed
		// sections of game items, fates and companions, read in that order. New objects are
		// appended without clearing list, so a second segment adds to the cells already shown.
		if (segment.mainType == 96 && segment.subType == 2) {
			str_title = segment.readString();
			str_title = getColorString(str_title);
			str_context = segment.readString();
			str_context = getColorString(str_context);
			try {
				byte[] totaldata = segment.readBytes();
				DataInputStream dis = new DataInputStream(
						new ByteArrayInputStream(totaldata));
				// Counts are signed bytes, so a value above 127 reads as negative and its loop
				// runs zero times.
				byte itemDatasize = dis.readByte();
				for (int j = 0; j < itemDatasize; ++j) {
					GameItem gi = new GameItem();
					gi.load(dis);
					list.add(gi);
				}
				byte fateDataSize = dis.readByte();
				for (int k = 0; k < fateDataSize; ++k) {
					Fate fate = new Fate();
					fate.load(dis);
					list.add(fate);
				}
				byte companionSize = dis.readByte();
				for (int l = 0; l < companionSize; ++l) {
					CompanionData comp = new CompanionData();
					comp.load(dis);
					list.add(comp);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			refreshUI();
			CommonComponent.getUIPanel().clearMessageDialogue();
			ret = true;
		}
		return ret;
	}

	/**
	 * Turns markers into angle brackets, for example "#CBred#CE" becomes "<red>"; neither pattern
	 * has regex metacharacters, so replaceAll matches them literally.
	 */
	public static String getColorString(String ret) {
		return ret.replaceAll("#CB", "<").replaceAll("#CE", ">");
	}
}

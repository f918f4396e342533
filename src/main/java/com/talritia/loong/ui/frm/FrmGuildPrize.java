/*
 * Shows a guild prize window that asks the server for the prize list and then shows each prize
 * item in a grid, with a recipient name and tip for each of the first three slots. The constructor
 * sends the request, registers the object as a message handler and builds the form. The reply
 * reaches handleSegment, which fills the parallel gameitems and name lists, the timestamp and the
 * master flag, then calls refresh to redraw. The static instance tracks the open window, and close
 * undoes the registration and clears that reference. For the guild master, each empty slot gets a
 * send button that opens a FrmGuildPrizeList with that slot's index.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class FrmGuildPrize implements IMessageHandler {

	/**
	 * Container built from the "frmGuildPrize" form; every widget lookup goes through it, so it
	 * must be set by initFrm before refresh or close run.
	 */
	private UIContainer con = null;
	/**
	 * The constructor replaces this reference and close sets it back to null.
	 */
	public static FrmGuildPrize instance;
	private GridPanel gridPanel;
	/**
	 * Parallel to name: entry i of both lists comes from the same reply record, so name i belongs
	 * to item i.
	 */
	private List<GameItem> gameitems = new ArrayList<GameItem>();
	private ColorLabel lblfirstname, lblSecondName, lblThirdName;
	private Button btnPrize0, btnPrize1, btnPrize2;
	/**
	 * An empty string here marks a slot that has no recipient yet, which is what refresh tests to
	 * choose between a button or a waiting tip.
	 */
	private List<String> name = new ArrayList<String>();
	private ColorLabel lblfirsttip, lblSecondTip, lblThirdTip;
	/**
	 * Starts empty, so the refresh run before any reply builds the time text with nothing between
	 * its two localized parts.
	 */
	private String time;
	/**
	 * Stays 0 until a reply arrives; only the value 1 lets refresh reveal the send buttons.
	 */
	private byte isGuildMaster;

	public FrmGuildPrize() {
		// Drops the previous window's handler before the reference is replaced, so only this
		// window handles later replies; on the first open the argument is null.
		CommonProcessor.unloadMessageHandler(instance);
		instance = this;
		// The waiting message opened here is cleared by handleSegment once the prize reply has
		// been read.
		openGuildPrizeRequest();
		CommonProcessor.registerMessageHandler(this);

		initFrm();
	}

	private void openGuildPrizeRequest() {
		MessageDialogue.openSystemMsg("", Utilities
				.getLocalizeString(R.string.FrmGuildPrize_open), null);
		// The reply to this request is read in handleSegment under main type 0x50 and subtype 0xD.
		UWAPSegment segment = new UWAPSegment((byte) 0x50, (byte) 0xC);
		Utilities.sendRequest(segment);
	}

	private void initFrm() {
		byte[] frmData = CommonComponent.getUIPanel().loadForm(
				"frmGuildPrize");

		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		con.setTransparent(true);

		this.time = "";
		con.findWidget("title").setbackgroudImage("guildprizetitle");

		con.findWidget("btnexit").setbackgroudImage("cha");
		// Event 3 closes the window, while codes 32768 and 32769 swap between two background
		// images; returning false leaves the event unconsumed.
		con.findWidget("btnexit").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					close();
					break;
				case 32768:
					con.findWidget("btnexit").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					con.findWidget("btnexit").setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});

		con
				.findWidget("lbltip1")
				.setTitle(
						Utilities
								.getLocalizeString(R.string.FrmGuildPrize_fajiang1));
		// Left blank here because refresh always overwrites it with the time text.
		con.findWidget("lbltip2").setTitle("");
		con
				.findWidget("lbltip3")
				.setTitle(
						Utilities
								.getLocalizeString(R.string.FrmGuildPrize_fajiang2));

		con.findWidget("lbltip1").setStyle(Widget.STYLE_HCENTER);
		con.findWidget("lbltip2").setStyle(Widget.STYLE_HCENTER);
		con.findWidget("lbltip3").setStyle(Widget.STYLE_HCENTER);

		con.findWidget("lbltip1").setFtColor(16776960);
		con.findWidget("lbltip2").setFtColor(16776960);
		con.findWidget("lbltip3").setFtColor(16776960);

		gridPanel = (GridPanel) con.findWidget("grid");
		gridPanel.setStyle(Widget.STYLE_HCENTER);
		gridPanel.useGameItemPanel();
		
		lblfirsttip = (ColorLabel)con.findWidget("lblfirsttip");
		lblfirstname = ((ColorLabel) con.findWidget("lblfirstname"));
		lblSecondTip = (ColorLabel)con.findWidget("lblSecondTip");
		lblSecondName = (ColorLabel) con.findWidget("lblSecondName");
		lblThirdTip = (ColorLabel)con.findWidget("lblThirdTip");
		lblThirdName = (ColorLabel) con.findWidget("lblThirdName");
		
		// Cleared because refresh sets only the slots that the name list covers, so slots beyond
		// its size keep this empty text.
		lblfirsttip.setTitle("");
		lblSecondTip.setTitle("");
		lblThirdTip.setTitle("");
		
		lblfirstname.setTitle("");
		lblSecondName.setTitle("");
		lblThirdName.setTitle("");
		
		lblfirstname.setFtColor(16776960);
		lblSecondName.setFtColor(16776960);
		lblThirdName.setFtColor(16776960);
		
		lblfirsttip.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
		lblSecondTip.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
		lblThirdTip.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
		
		lblfirstname.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
		lblSecondName.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
		lblThirdName.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
		
		btnPrize0 = (Button) con.findWidget("btnPrize0");
		btnPrize0.setbackgroudImage("guildsendprize");
		// Each send button starts hidden; only refresh, with the master flag at 1 and an empty
		// name in its slot, shows it again.
		btnPrize0.setVisible(false);
		btnPrize0.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: {
					// The check on the list window's instance means a second click while a list is
					// open creates nothing; the index passed tells the list which of the three
					// slots it serves.
					if(FrmGuildPrizeList.instance == null)
					{
						FrmGuildPrizeList prizelist = new FrmGuildPrizeList();
						prizelist.setPrizeIndex(0);
					}
				}
					break;
				case 32768:
					btnPrize0.setbackgroudImage("guildsendprize_p");
					break;
				case 32769:
					btnPrize0.setbackgroudImage("guildsendprize");
						break;
				}
				return false;
			}
		});

		btnPrize1 = (Button) con.findWidget("btnPrize1");
		btnPrize1.setbackgroudImage("guildsendprize");
		btnPrize1.setVisible(false);
		btnPrize1.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: {
					if(FrmGuildPrizeList.instance == null)
					{
						FrmGuildPrizeList	prizelist = new FrmGuildPrizeList();
						prizelist.setPrizeIndex(1);
					}
				}	
					break;
				case 32768:
					btnPrize1.setbackgroudImage("guildsendprize_p");
					break;
				case 32769:
					btnPrize1.setbackgroudImage("guildsendprize");
					break;
				}
				return false;
			}
		});

		btnPrize2 = (Button) con.findWidget("btnPrize2");
		btnPrize2.setbackgroudImage("guildsendprize");
		btnPrize2.setVisible(false);
		btnPrize2.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: {
					if(FrmGuildPrizeList.instance == null)
					{
						FrmGuildPrizeList	prizelist = new FrmGuildPrizeList();
						prizelist.setPrizeIndex(2);
					}
				}	
					break;
				case 32768:
					btnPrize2.setbackgroudImage("guildsendprize_p");
					break;
				case 32769:
					btnPrize2.setbackgroudImage("guildsendprize");
					break;
				}
				return false;
			}
		});
		
		// Runs refresh once before any reply, so with empty lists the grid shows a single empty
		// cell and all buttons stay hidden.
		initGridPanel();
		refresh();
		CommonComponent.getUIPanel().pushUI(con);
	}

	private void initGridPanel() {
		gridPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 9
						|| event.event == 8) {
					// eventX is used as the item index; the size check is needed because the grid
					// keeps one placeholder cell when the list is empty.
					int sel = event.param.eventX;
					if (sel < gameitems.size()) {
						GameItem gameItem = gameitems.get(sel);
						if (gameItem != null) {
							// Empty arrays give the item dialog no extra buttons beside the OK
							// button.
							int[] btncount = new int[0];
							String[] btnmsg = new String[0];
							ShowObjectDialog msg = new ShowObjectDialog(
									"guildprize", gameItem,
									-1,
									MessageDialogue.MSG_BUTTON_OK, btncount,
									btnmsg, event.param.pointX,
									event.param.pointY, null);
							CommonComponent.getUIPanel()
									.pushMessageDialog(msg);
						}
					}
				}
				return false;
			}
		});

		gridPanel.setContentProvider(new GridContentProvider() {
			public int getGridItemCount(int gridIndex) {
				// Returns 0 for an empty list or an index past its end, matching the null icon and
				// data returned below.
				return gameitems.size() != 0 && gridIndex < gameitems.size() ? (int) gameitems
						.get(gridIndex).count
						: 0;
			}

			public ImageSet getGridIcon(int gridIndex) {
				return gameitems.size() != 0 && gridIndex < gameitems.size() ? gameitems
						.get(gridIndex).getIcon()
						: null;
			}

			public String getGridTitle(int gridIndex) {
				return "";

			}

			public int getGridSubTitle1Color(int gridIndex) {
				return 0;
			}

			public int getGridSubTitle2Color(int gridIndex) {
				return 0;
			}

			public String getGridSubTitle1(int gridIndex) {
				return null;
			}

			public String getGridSubTitle2(int gridIndex) {
				return null;
			}

			public int initGridSize() {
				// Never returns less than one cell, for example 0 items gives 1 empty cell and 4
				// items gives 4 cells.
				return gameitems.size() != 0 ? gameitems.size() : 1;
			}

			public int initOpenSize() {
				return gameitems.size() != 0 ? gameitems.size() : 1;
			}

			public int getGridTitleColor(int gridIndex) {
				return 16777215;
			}

			public Object getGridData(int gridIndex) {
				return gameitems.size() != 0 && gridIndex < gameitems.size() ? gameitems
						.get(gridIndex)
						: null;
			}
		});
	}

	/**
	 * For example, with isGuildMaster 1 and names "" and "X", the second branch shows button 0,
	 * sets the second tip and hides button 1, and the third slot keeps its earlier state.
	 */
	private void refresh() {
		gridPanel.refresh();
		if(isGuildMaster == 1)
		{
			// Branches on list size so that get is never called past the end; only the first three
			// names reach the labels.
			if(name.size()>=3)
			{
				lblfirstname.setTitle(name.get(0));
				lblSecondName.setTitle(name.get(1));
				lblThirdName.setTitle(name.get(2));
				if(name.get(0).equals(""))
				{
					btnPrize0.setEnabled(true);
					btnPrize0.setVisible(true);
				}
				else
				{
					lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
					btnPrize0.setEnabled(false);
					btnPrize0.setVisible(false);
				}
				if(name.get(1).equals(""))
				{
					btnPrize1.setVisible(true);
					btnPrize1.setEnabled(true);
				}
				else
				{
					lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
					btnPrize1.setEnabled(false);
					btnPrize1.setVisible(false);
				}
				if(name.get(2).equals(""))
				{
					btnPrize2.setVisible(true);
					btnPrize2.setEnabled(true);
				}
				else
				{
					lblThirdTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
					btnPrize2.setEnabled(false);
					btnPrize2.setVisible(false);
				}
			}
			else if(name.size()>=2)
			{
				lblfirstname.setTitle(name.get(0));
				lblSecondName.setTitle(name.get(1));
				if(name.get(0).equals(""))
				{
					btnPrize0.setEnabled(true);
					btnPrize0.setVisible(true);
				}
				else
				{
					lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
					btnPrize0.setEnabled(false);
					btnPrize0.setVisible(false);
				}
				if(name.get(1).equals(""))
				{
					btnPrize1.setVisible(true);
					btnPrize1.setEnabled(true);
				}
				else
				{
					lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
					btnPrize1.setEnabled(false);
					btnPrize1.setVisible(false);
				}
			}
			else if(name.size()>=1)
			{
				lblfirstname.setTitle(name.get(0));
				if(name.get(0).equals(""))
				{
					btnPrize0.setEnabled(true);
					btnPrize0.setVisible(true);
				}
				else
				{
					lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
					btnPrize0.setEnabled(false);
					btnPrize0.setVisible(false);
				}
			}
		}
		else
		{
			// A non-master never gets send buttons; each listed slot shows the waiting tip when
			// its name is empty and the other tip otherwise.
			btnPrize0.setEnabled(false);
			btnPrize1.setEnabled(false);
			btnPrize2.setEnabled(false);
			btnPrize0.setVisible(false);
			btnPrize1.setVisible(false);
			btnPrize2.setVisible(false);
			if(name.size()>=3)
			{
				lblfirstname.setTitle(name.get(0));
				lblSecondName.setTitle(name.get(1));
				lblThirdName.setTitle(name.get(2));
				if(name.get(0).equals(""))
				{
					lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
				}
				else
				{
					lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
				}
				if(name.get(1).equals(""))
				{
					lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
				}
				else
				{
					lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
				}
				if(name.get(2).equals(""))
				{
					lblThirdTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
				}
				else
				{
					lblThirdTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
				}
			}
			else if(name.size()>=2)
			{
				lblfirstname.setTitle(name.get(0));
				lblSecondName.setTitle(name.get(1));
				if(name.get(0).equals(""))
				{
					lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
				}
				else
				{
					lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
				}
				if(name.get(1).equals(""))
				{
					lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
				}
				else
				{
					lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
				}
			}
			else if(name.size()>=1)
			{
				lblfirstname.setTitle(name.get(0));
				if(name.get(0).equals(""))
				{
					lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
				}
				else
				{
					lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
				}
			}
		}
		// Wraps the formatted month, day and hour between two localized strings; before a reply
		// the middle part is empty.
		String str = Utilities
				.getLocalizeString(R.string.FrmGuildPrize_time)
				+ time
				+ Utilities
						.getLocalizeString(R.string.FrmGuildPrize_time2);
		con.findWidget("lbltip2").setTitle(str);
	}

	private void close() {
		// Empties both lists so a later reuse of this object starts without stale entries.
		if (gameitems.size() > 0)
			gameitems.clear();
		if(name.size() > 0)
			name.clear();
		con.close();
		instance = null;
		// After this the window no longer receives replies; the next constructor's unload call
		// then gets the null left in instance.
		CommonProcessor.unloadMessageHandler(this);
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == (byte) 0x50) {
			short size;
			switch (segment.subType) {
			case (byte) 0xD:
				// A short gives the record count; each record is its own byte block, read as a
				// GameItem followed by a UTF name.
				size = segment.readShort();
				for (int i = 0; i < size; i++) {
					ByteArrayInputStream bis = new ByteArrayInputStream(
							segment.readBytes());
					DataInputStream dis = new DataInputStream(bis);
					try {
						GameItem gi = new GameItem();
						gi.load(dis);
						gameitems.add(gi);
						// The name must be read after GameItem.load, since both come from the same
						// block in that order.
						name.add(dis.readUTF());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The timestamp (milliseconds) and the master flag follow all records, and they
				// must be read in this order.
				long oldTime = segment.readLong();
				isGuildMaster = segment.readByte();
				SimpleDateFormat fmt = new SimpleDateFormat("MM/dd HH");
				// java.sql.Date is used as a plain Date here, formatted in the default time zone.
				this.time = fmt.format(new Date(oldTime));
				refresh();
				// Removes the waiting message opened by openGuildPrizeRequest.
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
		}
		// Returns false for every segment, including the one it handled.
		return false;
	}
}

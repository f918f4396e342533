/*
 * Runs the gemstone synthesis form. The constructor loads the layout, binds images and handlers,
 * registers for server messages and requests the gem list with 88/3. Server replies of main type
 * 88 come in through handleSegment: subtype 4 replaces the shared data map and redraws, 6 reports
 * a synthesis result, and 15 drives unlocking a locked row through confirm and recharge dialogs.
 * The list selection sets culSelectListIndex, which every refresh method uses as its key into
 * data. The arrows move currentConst between 0 and maxConst. closeUI undoes the registration and
 * drops the images.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.GemstoneDataItem;
import com.talritia.loong.ui.frm.data.GemstoneSyntheticData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Keeps the open form in the static instance: the constructor sets it and closeUI clears it.
 */
public class FrmGemstone implements IMessageHandler {
	public static FrmGemstone instance;
	private UIContainer con = null;
	private ListPanel listStone;// 宝石类型
	private ImageViewer[] btnStone;// 宝石
	private Button btnLeft;
	private Button btnRight;
	private Widget inputWidget;
	/**
	 * Number of synthesis batches chosen, kept between 0 and maxConst; refreshUI sets maxConst to
	 * the selected row's gem count divided by 5.
	 */
	private int currentConst = 0;
	private int maxConst = 0;
	private Button btnSynthetic;
	private Button btnInlay;

	// 图片
	private Image imgSynthetic;
	private Image imgSynthetic_p;
	private Image imgInlay;
	private Image imgInlay_p;

	private Image imgLeftBtn;
	private Image imgRightBtn;

	private Image imgMoneyIcn;
	private Image imgCurrIcn;

	private Image imgTitle;
	private Image imgExit;
	private Image imgExit_p;

	private Image imgBg;
	private Image imgInlaid;

	/**
	 * Level of the row whose unlock was last requested from the list; the subtype 15 confirm text
	 * shows it.
	 */
	private int openStoneLevel = 1;
	/*
	 * * 数据,所选列表
	 */
	private int culSelectListIndex = 0;
	/**
	 * Keyed by position 0..size-1, in the order the rows arrive in a subtype 4 reply; each arrival
	 * replaces the whole map.
	 */
	private Map<Integer, GemstoneSyntheticData> data = new HashMap<Integer, GemstoneSyntheticData>();// 服务器发来的数据
	public static ResourcePackage stoneIcon;

	static {
		// Loaded once for the class and shared by every form. If loading throws, the trace is
		// printed and stoneIcon stays null.
		try {
			stoneIcon = new ResourcePackage("item.img");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters here: initImg must run before initFrm, which assigns those images. The handler
	 * is registered before the request goes out so the reply reaches handleSegment, whose subtype
	 * 4 branch clears this waiting dialog.
	 */
	public FrmGemstone() {
		instance = this;
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmGemstone");
		// Six slots: indices 0-4 show the source gems and index 5 shows the synthesis result.
		btnStone = new ImageViewer[6];
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		initImg();
		initFrm();
		CommonProcessor.registerMessageHandler(this);
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),
				null);
		Utilities.sendRequest((byte) 88, (byte) 3);

	}

	public UIContainer getGemStoneUICon() {
		return con;
	}

	private void initImg() {
		imgSynthetic = ImageManager.getImage("stone_hecheng");
		imgSynthetic_p = ImageManager.getImage("stone_hecheng_p");
		imgInlay = ImageManager.getImage("stone_inlaid");
		imgInlay_p = ImageManager.getImage("stone_inlaid_p");
		imgLeftBtn = ImageManager.getImage("arrow1");
		imgRightBtn = ImageManager.getImage("arrow");
		imgMoneyIcn = ImageManager.getImage("tongqian");
		imgCurrIcn = ImageManager.getImage("yuanbao");
		imgTitle = ImageManager.getImage("stone_title");
		imgExit = ImageManager.getImage("cha");
		imgExit_p = ImageManager.getImage("cha_anxia");
		imgBg = ImageManager.getImage("stone_bg");
		imgInlaid = ImageManager.getImage("stone_inlaid_equip_null");
	}

	private void initFrm() {
		con.findWidget("title").setbackgroudImage(imgTitle);
		con.findWidget("currenyIcn").setbackgroudImage(imgCurrIcn);
		con.findWidget("moneyIcn").setbackgroudImage(imgMoneyIcn);
		con.findWidget("moneyIcon").setbackgroudImage(imgMoneyIcn);
		listStone = (ListPanel) con.findWidget("gemstoneList");
		con.findWidget("gemstonebg").setbackgroudImage(imgBg);
		con.findWidget("costmoneytip").setTitle(
				Utilities.getLocalizeString(R.string.FrmGemstone_hechengtip));
		con.findWidget("costmoneytip").setStyle(Widget.STYLE_HCENTER);

		for (int i = 0; i < 6; ++i) {
			btnStone[i] = (ImageViewer) con.findWidget("gemstone" + i);
			// Every slot shows the empty-slot image until refreshStoneUI has data to put in it.
			btnStone[i].setbackgroudImage(imgInlaid);
		}
		inputWidget = con.findWidget("count");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		btnLeft.setbackgroudImage(imgLeftBtn);
		btnRight.setbackgroudImage(imgRightBtn);

		// Both arrows start disabled because maxConst is 0 until the gem list arrives; refreshLR
		// re-enables them from the counts.
		btnRight.addStyleFlag(Widget.STYLE_GRAY);
		btnRight.setEnabled(false);
		btnLeft.addStyleFlag(Widget.STYLE_GRAY);
		btnLeft.setEnabled(false);

		btnLeft.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// Event 3 performs the action, 32768 shows the pressed image and 32769 restores
				// the normal one; the other handlers follow the same pattern.
				switch (e.event) {
				case 3:
					// Stops at 0, so a click at the lower bound only re-runs refreshLR.
					if (currentConst > 0) {
						currentConst--;
					} else {
						currentConst = 0;
					}
					refreshLR();
					break;
				case 32768:
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnLeft.setbackgroudImage(imgLeftBtn);
					break;
				default:
					break;
				}
				return false;

			}
		});
		btnRight.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Stops at maxConst, so currentConst never goes past the number of full
					// batches.
					if (currentConst < maxConst)
						currentConst++;
					refreshLR();
					break;
				case 32768:
					btnRight.setbackgroudImage("arrow_pressed");
					break;
				case 32769:
					btnRight.setbackgroudImage(imgRightBtn);
					break;
				}
				return false;
			}
		});

		inputWidget.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Event 13 carries a Graphics and is used to paint the widget as a "current/max"
				// counter. It also updates the money and currency labels on each paint, so they
				// follow the player's balance without a separate refresh.
				case 13: {
					Graphics g = (Graphics) e.param.eventParam;
					String pageStr = currentConst + "/" + maxConst;
					int sw = inputWidget.getFont().stringWidth(pageStr);
					int sx = inputWidget.getX()
							+ ((inputWidget.getWidth() - sw) >> 1);
					// Text is anchored at BOTTOM, so y is the bottom edge minus half the spare
					// height; for height 30 and font height 20 that gives y + 30 - 5 = y + 25.
					int sy = inputWidget.getY()
							+ inputWidget.getHeight()
							- ((inputWidget.getHeight() - inputWidget.getFont()
									.getHeight()) >> 1);
					Tool.draw3DString(g, pageStr, sx, sy, 0xffffff, 0,
							Graphics.BOTTOM | Graphics.LEFT);
					con.findWidget("money").setTitle(
							Utilities.getMoneyString(CommonData.player.money));
					con.findWidget("lblCurreny").setTitle(
							Utilities
									.getMoneyString(CommonData.player.currency));
				}
					break;
				default:
					break;
				}
				return false;
			}
		});

		con.findWidget("exit").setbackgroudImage(imgExit);
		con.findWidget("exit").addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:

					closeUI();
					break;
				case 32768:
					con.findWidget("exit").setbackgroudImage(imgExit_p);
					break;
				case 32769:
					con.findWidget("exit").setbackgroudImage(imgExit);
					break;
				}
				return false;
			}
		});

		btnSynthetic = (Button) con.findWidget("btnSynthetic");
		btnSynthetic.setbackgroudImage(imgSynthetic);
		btnSynthetic.addStyleFlag(Widget.STYLE_GRAY);
		btnSynthetic.setEnabled(false);
		btnSynthetic.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Sends 88/5 with the batch count and the current and next gem ids;
					// handleSegment's subtype 6 shows the outcome. Nothing is sent when the
					// selected row has no data.
					if (data != null && data.containsKey(culSelectListIndex)) {
						int id = data.get(culSelectListIndex).getGemId();
						int nextid = data.get(culSelectListIndex)
								.getGemNextId();

						Utilities.sendRequest((byte) 88,
								(byte) 5, currentConst,
								id, nextid);
						MessageDialogue
								.openSystemMsg(
										"",
										Utilities
												.getLocalizeString(R.string.ChatPanel_QingShaoHou),
										null);
					}
					break;

				case 32768:

					btnSynthetic.setbackgroudImage(imgSynthetic_p);
					break;
				case 32769:
					btnSynthetic.setbackgroudImage(imgSynthetic);
					break;
				}
				return false;
			}
		});
		con.findWidget("btnInlay").setbackgroudImage(imgInlay);
		con.findWidget("btnInlay").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: {
					// This local con shadows the field only inside this case. A new inlay form
					// opens and this one closes only when no frmGemstoneInlaid container exists;
					// otherwise the click does nothing.
					UIContainer con = CommonComponent.getUIPanel()
							.findUIContainer("frmGemstoneInlaid");
					if (con == null) {
						new FrmGemStoneInlaid();
						closeUI();
					}
				}
					break;
				case 32768:
					con.findWidget("btnInlay").setbackgroudImage(imgInlay_p);
					break;
				case 32769:
					con.findWidget("btnInlay").setbackgroudImage(imgInlay);
					break;
				}
				return false;
			}
		});

		// Draws from the empty data map first; the real rows appear when subtype 4 calls refresh
		// again.
		refresh(); // 更新界面
		refreshList();
		refreshStoneEvent();
	}

	private void refresh() {

		// The reset is overwritten by refreshUI whenever data exists for the selection, so it only
		// sticks when the map has no entry for culSelectListIndex.
		currentConst = 0;
		listStone.refresh();
		refreshUI();
		// Runs after refreshUI so the arrow states and cost label use the freshly computed
		// currentConst and maxConst.
		refreshLR();
		refreshStoneUI();
	}

	private void refreshLR() {
		// When maxConst is 0, both checks match and both arrows end up disabled.
		if (currentConst == maxConst) { // 总次数与当前次数一样 灰色
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		} else {
			btnRight.removeStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(true);
		}
		if (currentConst == 0) {
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		} else {
			btnLeft.removeStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(true);
		}

		if (data.containsKey(culSelectListIndex) && data != null) {
			// With 5 or more gems the label shows the cost of the chosen batches, e.g. cost 100
			// with currentConst 2 shows 200; with fewer it shows the cost of one.
			if (data.get(culSelectListIndex).getGemCount() >= 5) {
				int costtotal = data.get(culSelectListIndex).getGemCost()
						* currentConst;
				con.findWidget("lblMoney").setTitle(String.valueOf(costtotal));
			} else { // 次数小于5显示单个的费用
				con.findWidget("lblMoney").setTitle(
						String.valueOf(data.get(culSelectListIndex)
								.getGemCost()));
			}
		}

	}

	/**
	 * Slots change only when the selected row has data, so an empty map leaves them as they were.
	 */
	private void refreshStoneUI() {
		for (int i = 0; i < 6; i++) {

			if (data.containsKey(culSelectListIndex) && data != null) {
				int iconId;
				// Slots 0-4 take the current gem's icon and slot 5 takes the next gem's icon. An
				// icon that cannot be loaded leaves the slot's previous image.
				if (i <= 4) {
					iconId = data.get(culSelectListIndex).getGemIconId();
				} else {
					iconId = data.get(culSelectListIndex).getGemNextIconId();
				}
				ImageSet img = getIcon(iconId);
				if (img != null) {
					btnStone[i].setImage(img);
				}
				if (i <= 4) {
					// Source slot i is lit only when at least i+1 gems are owned; a count of 3
					// lights slots 0-2 and grays 3-4. Slot 5 is never grayed here.
					if (data.get(culSelectListIndex).getGemCount() >= i + 1) {
						btnStone[i].setGray(false);
						btnStone[i].setEnabled(true);

					} else {

						btnStone[i].setGray(true);
						btnStone[i].setEnabled(false);
					}
				}
			}

		}
	}

	/**
	 * Called once from initFrm. The handlers read culSelectListIndex when clicked, so they follow
	 * later selection changes without being re-added.
	 */
	private void refreshStoneEvent() {
		for (int i = 0; i < 6; i++) {
			final int index = i;
			btnStone[i].addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						if (data.containsKey(culSelectListIndex)) {
							int kind = data.get(culSelectListIndex)
									.getGemKind();
							int level = data.get(culSelectListIndex)
									.getGemLevel() - 1;
							if (index == 5) {
								level = level + 1;
							}
							GemstoneDataItem stoneItem = CommonData.gemstoneData
									.gemDataItem(kind, level);
							if (stoneItem != null) {
								stoneItem.setType(kind);
								stoneItem.setGemLevel(level);
								stoneItem.setGemAttr(CommonData.gemstoneData
										.getAttrInfo(kind, level));
								ShowObjectDialog msg = new ShowObjectDialog(
										"",
										stoneItem,
										CommonData.player.id,
										MessageDialogue.MSG_BUTTON_CANCEL,
										new int[] {}, new String[] {},
										e.param.pointX, e.param.pointY, null);
								msg.open();
							}

						}
						// Event 3 is consumed even when there is no data or no item to show.
						return true;
					}
					return false;
				} // handleEvent
			});

		}
	}

	private void refreshUI() {

		if (data.containsKey(culSelectListIndex) && data != null) {
			// Integer division drops leftover gems: 12 gems give 2 batches. currentConst starts at
			// that maximum.
			currentConst = maxConst = data.get(culSelectListIndex).getGemCount() / 5;
			if (data.get(culSelectListIndex).getGemCount() >= 5) {
				btnSynthetic.removeStyleFlag(Widget.STYLE_GRAY);
				btnSynthetic.setEnabled(true);

				int costtotal = data.get(culSelectListIndex).getGemCost()
						* currentConst;
				con.findWidget("lblMoney").setTitle(String.valueOf(costtotal));
			} else {
				btnSynthetic.addStyleFlag(Widget.STYLE_GRAY);
				btnSynthetic.setEnabled(false);
				con.findWidget("lblMoney").setTitle(
						String.valueOf(data.get(culSelectListIndex)
								.getGemCost()));

			}

		}
	}

	private void refreshList() {
		listStone.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean returnValue = false;
				// Events 8 and 9 carry the one-based row in eventX.
				if (e.event == 9
						|| e.event == 8) {
					int sel = e.param.eventX;
					int jiesuo = sel - 1;
					// A row in state 1 is locked. It sends 88/13 with mode 1 and that row's kind
					// and level, leaves the selection as it was and waits for subtype 15. Any
					// other row becomes the selection and the form redraws.
					if (data != null
							&& data.containsKey(jiesuo)
							&& data.get(jiesuo).getGemState() == 1) {
						int kind = data.get(jiesuo).getGemKind();
						openStoneLevel = data.get(jiesuo).getGemLevel();
						Utilities.sendRequest((byte) 88,
								(byte) 13, (byte) 1,
								kind, openStoneLevel);
						MessageDialogue
								.openSystemMsg(
										"",
										Utilities
												.getLocalizeString(R.string.ChatPanel_QingShaoHou),
										null);
					}

					else {
						culSelectListIndex = sel - 1;
						refresh();
					}
					returnValue = true;
				}
				return returnValue;
			}
		});
		listStone.setContentProvider(new ContentProvider() {
			public String getValue(int column) {
				return null;
			}

			public int getTitleColor(int column) {
				int quality = 0;
				// Locked rows are drawn in grey 0xc0c0c0. Other rows use their quality colour, and
				// rows without data use quality 0.
				if (data.size() > 0 && column < data.size()
						&& data.containsKey(column)) {
					int kind = data.get(column).getGemKind();
					int level = data.get(column).getGemLevel();
					quality = CommonData.gemstoneData.getQualityInfo(kind,
							level);
					if (data.get(column).getGemState() == 1) {
						return 0xc0c0c0;
					}
				}
				return Tool.getCompNameQualityColor(quality);
			}

			public boolean getShowImageString(int column) {
				return true;
			}

			public String getTitle(int column) {
				String str = null;
				// Returns null for columns past the map size and an empty string for states other
				// than 0 and 1. State 0 puts the level after the kehecheng text; state 1 puts the
				// level before the xujiesuo2 text.
				if (data.size() > 0 && column < data.size()) {
					String attrname = AbstractUnit.ATTR_GEMSTONE_NAME_MAP
							.get((byte) data.get(column).getGemKind());
					String jisuo;
					str = ("");
					if (data.containsKey(column)) {
						switch (data.get(column).getGemState()) {
						case 0:
							jisuo = Utilities
									.getLocalizeString(R.string.FrmGemstone_kehecheng);
							str = attrname
									+ jisuo
									+ Utilities
											.getLocalizeString(R.string.FrmActivityLevel_ji)
									+ data.get(column).getGemLevel();
							break;
						case 1:
							jisuo = Utilities
									.getLocalizeString(R.string.FrmGemstone_xujiesuo2);
							str = attrname
									+ Utilities
											.getLocalizeString(R.string.ListPanel_level2)
									+ data.get(column).getGemLevel() + jisuo;
							break;
						}

					}
				}
				return str;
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

			public ImageSet getSecondImageSet(int column) {
				return null;
			}

			public Object[] getFrontImage(int column) {
				return null;
			}

			public Object getDataObject(int column) {
				return null;
			}

			public int getColumnCount() {

				// One list row per entry in data, 0 when it is empty.
				return data.size() > 0 ? data.size() : 0;
			}
		});
	}

	private void closeUI() {
		// Clears instance and stops message delivery before closing the container, then drops
		// every image loaded in initImg.
		instance = null;
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		imgSynthetic = null;
		imgSynthetic_p = null;
		imgInlay = null;
		imgInlay_p = null;
		imgLeftBtn = null;
		imgRightBtn = null;
		imgMoneyIcn = null;
		imgCurrIcn = null;
		imgTitle = null;
		imgExit = null;
		imgExit_p = null;
		imgBg = null;
		imgInlaid = null;
	}

	public boolean handleSegment(UWAPSegment segment) {
		boolean ret = false;
		if (segment.mainType == 88) {
			switch (segment.subType) {
			case 4: {
				// Subtype 4 payload is a short row count followed by one byte block per row. Rows
				// are keyed by arrival order, then the form redraws and the waiting dialog is
				// cleared.
				data.clear();
				short size = segment.readShort();
				for (int i = 0; i < size; i++) {
					byte[] datainfo = segment.readBytes();
					GemstoneSyntheticData synData = new GemstoneSyntheticData();
					synData.loadGemstoneListData(datainfo);
					data.put(i, synData);
				}
				refresh();
				CommonComponent.getUIPanel().clearMessageDialogue();
				ret = true;
			}
				break;
			case 6: {
				byte result = segment.readByte();
				// Only result 0 shows the green flying success text; other results are consumed
				// without any display here.
				if(result==0){
					StringFlying sf = new StringFlying(
							Utilities.getLocalizeString(R.string.FrmGemstone_success), 
							-1 );
					sf.color = 0x00ff00;
					World.addMotionEffect( sf );
				}
				ret = true;
			}
				break;
			case 15: {
				// All five fields are read in this order whatever the result, so the segment is
				// always consumed in full; only result 2 opens a dialog.
				byte result = segment.readByte();
				int playerlevel = segment.readInt();
				final int cost = segment.readInt();
				final int kind = segment.readInt();
				final int level = segment.readInt();

				CommonComponent.getUIPanel().clearMessageDialogue();
				if (result == 2) {
					// If the player is below the required level, an OK notice shows that level,
					// and the list goes back to the current row (index plus one for the list's
					// one-based rows).
					if (((Player) CommonData.player).level < playerlevel) {
						MessageDialogue md = new MessageDialogue(
								"",
								Utilities
										.getLocalizeString(R.string.FrmGemstone_costtip1,
												String.valueOf(playerlevel)),
								true,
								MessageDialogue.MSG_BUTTON_OK,
								null);
						md.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(md);
						listStone.setSelectIndex(culSelectListIndex + 1);
						refresh();
					} else {
						// The confirm text shows the server's cost and openStoneLevel, the level
						// saved when the locked row was tapped.
						String msg = Utilities
								.getLocalizeString(
										R.string.FrmGemstone_costtip,
										String.valueOf(cost),
										String.valueOf(openStoneLevel));

						MessageDialogue md = new MessageDialogue(
								"",
								msg,
								true,
								MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL,
								null);

						md.adjustPosition();
						md.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {

								if (button == MessageDialogue.MSG_BUTTON_OK) {
									// When the cost exceeds the player's currency, a charge prompt
									// opens. Charging opens FrmVIPUI when isOpenNewCharage is 0,
									// otherwise RechargeUI; any other button restores the
									// selection. Otherwise 88/13 with mode 2 and the server's kind
									// and level is sent.
									if (cost > CommonData.player.currency) { // 费用大于现有货币
										MessageDialogue md = new MessageDialogue(
												Utilities
														.getLocalizeString(R.string.MessageDialogue_nochareg),
												MessageDialogue.MSG_BUTTON_CHARGE,
												(byte) 0);
										md.adjustPosition();
										md.open();
										md
												.setButtonHandler(new MsgButtonHandler() {

													public void buttonPressed(
															int button) {
														if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
															if (CommonData.isOpenNewCharage == 0) {
																new FrmVIPUI();// 充值
															} else {
																new RechargeUI();
															}
														} else {
															listStone
																	.setSelectIndex(culSelectListIndex + 1);
															refresh();
														}
													}

												});
									} else {
										Utilities.sendRequest(
												(byte) 88,
												(byte) 13,
												(byte) 2, kind, level);
										MessageDialogue
												.openSystemMsg(
														"",
														Utilities
																.getLocalizeString(R.string.ChatPanel_QingShaoHou),
														null);
									}
								} else {
									// Cancelling the confirm puts the list back on the current row
									// and redraws.
									listStone
											.setSelectIndex(culSelectListIndex + 1);
									refresh();
								}

							}

						});
						CommonComponent.getUIPanel().pushMessageDialog(md);
					}
				}

				ret = true;
			}
				break;
			default:
				break;

			}

		}
		return ret;
	}

	/**
	 * Looks the icon up by its decimal id, falls back to the entry named "65" when that is missing
	 * or empty, and returns null when neither exists or reading throws an IOException.
	 */
	public ImageSet getIcon(int iconId) {
		ImageSet m_animIcon = null;
		try {
			byte[] b = stoneIcon.getResourceData(String.valueOf(iconId));
			if (b == null || b.length == 0) {
				b = stoneIcon.getResourceData(String.valueOf(65));
			}

			if (b != null) {
				m_animIcon = new ImageSet(b, ""
						+ String.valueOf(iconId));
				m_animIcon.name = "gameitem_icon";
			}

		} catch (IOException e) {
		}

		return m_animIcon;
	}
}

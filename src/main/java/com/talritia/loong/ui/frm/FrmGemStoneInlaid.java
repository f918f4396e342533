/*
 * Runs the gemstone inlay screen. A tab row picks the player, a pet or a last tab backed by a game
 * item bag; the list shows that unit's non-null equipment, four slot buttons show the selected
 * item's stones, and a grid shows the player's gemstone bag. Tab and list clicks update selectedId
 * and selectEquipID, then refreshInlaidUI rebuilds equips, stoneData, slot images, labels and
 * upgrade markers in that order. Slot and bag clicks open dialogs that send type 88 requests and
 * show a wait message. handleSegment takes the type 88 replies, decodes the changed item, stores
 * it on the player and refreshes the slots.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.GemstoneDataItem;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.common.data.StoneInlaidData;
import com.galvoria.loong.common.data.StoneSync;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Constructing an instance builds the form and pushes it on screen straight away, so creating one
 * is how the screen is opened.
 */
public class FrmGemStoneInlaid implements IMessageHandler
{

	private UIContainer con;
	/**
	 * Set to the newest form in the constructor and reset to null by closeUI.
	 */
	public static FrmGemStoneInlaid instance;
	private ListPanel listPanel;
	private TabPanel tabPanel;
	/**
	 * Pet ids in level order, read once when the form is built. Tab column c from 1 to ids.length
	 * maps to ids[c - 1], column 0 is the player and column ids.length + 1 is the last tab.
	 */
	private int[] ids = CommonData.player.getPetIDsOrderbyLevel();
	/**
	 * Two labels per slot: lblStone[2 * i] shows level and name, and lblStone[2 * i + 1] shows the
	 * attribute bonus. Slot 2, for example, uses lbl4 and lbl5.
	 */
	private ColorLabel[] lblStone = new ColorLabel[8];
	/**
	 * Four slot buttons. An item's stone arrays are indexed straight into this array, so an item
	 * may carry at most four slots.
	 */
	private ImageViewer[] btnStone = new ImageViewer[4];
	private GridPanel gridStoneBag;
	private Image imgTitle;
	private Image imgExit;
	private Image imgExit_p;
	private Image imgBg;
	private Image imgClose;
	private Image imgNull;
	private Image imgInlaid;
	private Image imgInlaidClose;
	private Image imgMoneyIcn;
	private Image imgCurrIcn;
	public static ResourcePackage stoneIcon;
	/**
	 * The same Vector object as the player's gemstone bag, not a copy, so a change made through
	 * either reference shows in the grid.
	 */
	private Vector<GameItem> stoneBagData = CommonData.player.gemstoneBag;
	/**
	 * Maps slot index 0 to 3 to that slot's decoded stone state for the selected equipment;
	 * refreshStoneInfo rebuilds it.
	 */
	private Map<Integer, StoneInlaidData> stoneData = new HashMap<Integer, StoneInlaidData>();
	private List<StoneSync> stoneSync = CommonData.player.stonesync;
	/**
	 * Unit whose equipment is listed: -1 for the player, -2 for the last tab, otherwise a pet id.
	 */
	private int selectedId;

	/**
	 * Index into equips of the selected equipment. refreshEquip resets it to 0 when it falls out
	 * of range.
	 */
	private int selectEquipID;
	/**
	 * Slot to draw as selected, or -1 for none.
	 */
	private int culSelcStoneIndex;
	/**
	 * Null-free equipment of the selected unit, rebuilt by refreshEquip; it is null only before
	 * the first refresh.
	 */
	private GameItem[] equips;

	/**
	 * Loads the icon package once for every form. If loading fails, the stack trace is printed and
	 * stoneIcon stays null.
	 */
	static
	{
		try
		{
			stoneIcon = new ResourcePackage("item.img");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Loads the layout, then the images, then the widgets. This order is needed because initFrm
	 * sets those images as widget backgrounds. The container is pushed and the handler registered
	 * only after the widgets are set up.
	 */
	public FrmGemStoneInlaid()
	{
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmGemstoneInlaid");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		instance = this;
		initImg();
		initFrm();
		CommonComponent.getUIPanel().pushUI(con);
		CommonProcessor.registerMessageHandler(this);
	}

	/**
	 * Fetches each image by resource name; imgInlaidClose and imgInlaid use the same names as
	 * imgClose and imgNull.
	 */
	private void initImg()
	{
		imgTitle = ImageManager.getImage("stone_inlaid_title");
		imgExit = ImageManager.getImage("cha");
		imgExit_p = ImageManager.getImage("cha_anxia");
		imgBg = ImageManager.getImage("stone_inlaid_bg");
		imgClose = ImageManager.getImage("stone_inlaid_equip_close");
		imgNull = ImageManager.getImage("stone_inlaid_equip_null");
		imgMoneyIcn = ImageManager.getImage("tongqian");
		imgCurrIcn = ImageManager.getImage("yuanbao");
		imgInlaidClose = ImageManager.getImage("stone_inlaid_equip_close");
		imgInlaid = ImageManager.getImage("stone_inlaid_equip_null");
	}

	/**
	 * Resets selection to the player tab and the first equipment, wires widgets and handlers, then
	 * runs the refreshes. refreshInlaidUI must run before refreshList installs the list provider,
	 * because that provider reads equips.length and equips stays null until refreshEquip builds
	 * it.
	 */
	private void initFrm()
	{
		selectEquipID = 0;
		selectedId = -1;
		equips = null;
		culSelcStoneIndex = -1;
		con.findWidget("btnTitle").setbackgroudImage(imgTitle);
		con.findWidget("picYuanbao").setbackgroudImage(imgCurrIcn);
		con.findWidget("picTongbi").setbackgroudImage(imgMoneyIcn);
		con.findWidget("bg").setbackgroudImage(imgBg);
		tabPanel = (TabPanel) con.findWidget("tabPlayers");
		listPanel = (ListPanel) con.findWidget("lstEquip");
		listPanel.setStyle(Widget.STYLE_LIST_IMG_ALIGHLEFT);
		// List positions are one higher than equips indexes, which matches the sel - 1 in the list
		// handler.
		listPanel.setSelectIndex(selectEquipID + 1);
		gridStoneBag = (GridPanel) con.findWidget("gridBag");
		con.findWidget("txtYuanbao").setTitle(String.valueOf(CommonData.player.currency));
		con.findWidget("txtTongbi").setTitle(String.valueOf(CommonData.player.money));
		for (int i = 0; i < 8; i++)
		{
			lblStone[i] = (ColorLabel) con.findWidget("lbl" + i);
			lblStone[i].setTitle("");
			lblStone[i].setStyle(Widget.STYLE_HCENTER);
			// Font.getFont(0, 0, 16) gives the system face in plain style at large size.
			lblStone[i].setFont(Font.getFont(0, 0, 16));
		}
		for (int i = 0; i < 4; i++)
		{
			btnStone[i] = (ImageViewer) con.findWidget("stone" + i);
			btnStone[i].setStyle(Widget.STYLE_ANCHOR_TOP | Widget.STYLE_SHOWBORDER);
		}
		con.findWidget("btnexit").setbackgroudImage(imgExit);
		// Exit button: event 3 closes the form, 32768 and 32769 swap between the pressed and
		// normal images, and 13 reloads both currency labels. Returning false leaves the event
		// unconsumed.
		con.findWidget("btnexit").addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				switch (e.event)
				{
				case 3:

					closeUI();
					break;
				case 32768:

					con.findWidget("btnexit").setbackgroudImage(imgExit_p);
					break;
				case 32769:

					con.findWidget("btnexit").setbackgroudImage(imgExit);
					break;
				case 13:

					con.findWidget("txtYuanbao").setTitle(Utilities.getMoneyString(CommonData.player.currency));
					con.findWidget("txtTongbi").setTitle(Utilities.getMoneyString(CommonData.player.money));
					break;
				}

				return false;
			}
		});
		refreshTab();
		refresh();
		refreshInlaidUI();
		refreshStoneInlaidEvent();
		refreshList();
		refreshStoneBag();
		refreshBagUI();
	}

	/**
	 * Turns the selected item's parallel slot arrays into one StoneInlaidData per slot, and each
	 * array must be at least stoneId.length long. When nothing is selected, for example equips is
	 * empty and selectEquipID is 0, it hides all four buttons, blanks all eight labels and empties
	 * stoneData.
	 */
	private void refreshStoneInfo()
	{
		if (selectEquipID < equips.length)
		{
			GameItem item = equips[selectEquipID];

			if (item != null)
			{
				int itemLength = item.stoneId.length;

				// Cleared for each item so the previous equipment's slots do not linger. A key
				// that is not re-added stays absent, and refreshStoneInlaidUI draws nothing for
				// it.
				stoneData.clear();

				for (int i = 0; i < itemLength; i++)
				{

					byte pos = item.stonekey[i];
					int state = item.stoneValue[i];
					int iconid = item.stoneIconId[i];
					int kind = item.stonekind[i];
					int level = item.stoneLevel[i];
					int upNeedId = item.stoneId[i];
					int upNeedCount = item.stoneCount[i];
					int upNeedCurrCount = item.stoneCurrCount[i];
					int upNeedDownCurr = item.stoneDownloadCurr[i];
					String name = item.stoneNeedEquipName[i];
					btnStone[i].setVisible(true);
					btnStone[i].setEnabled(true);

					StoneInlaidData data = new StoneInlaidData();
					data.loadStoneInlaidData(state, kind, upNeedId, upNeedCurrCount, name, iconid, upNeedCount, level, upNeedDownCurr, pos);
					stoneData.put(i, data);
				}
			}
		}
		else
		{
			for (int i = 0; i < 4; i++)
			{
				btnStone[i].setVisible(false);
				btnStone[i].setEnabled(false);
				lblStone[i * 2 + 1].setTitle("");
				lblStone[i * 2].setTitle("");
			}
			stoneData.clear();
		}

	}

	/**
	 * Rebuilds the slot area in dependency order: equips first, then stoneData from equips, then
	 * images and labels from stoneData, then upgrade markers. The final loop clears every border,
	 * including any selection border that refreshStoneSelcState has just drawn.
	 */
	private void refreshInlaidUI()
	{
		refreshEquip();
		refreshStoneInfo();
		refreshStoneInlaidUI();
		refreshSync();

		for (int tmp = 0; tmp < btnStone.length; tmp++)
		{
			btnStone[tmp].setBorderImage("");
		}
	}

	/**
	 * Marks slots whose stone can be upgraded. All four decorations are cleared first. Then, for
	 * each sync entry whose equip id matches the selected item, slot j gets the stone_levelup
	 * image when that entry's state for key j + 1 is 0, since keys here are 1-based. Nothing
	 * changes when no equipment is selected.
	 */
	public void refreshSync()
	{
		if (selectEquipID < equips.length)
		{
			for (int i = 0; i < 4; i++)
			{
				btnStone[i].setDecoration(null);
			}

			for (int i = 0; i < stoneSync.size(); i++)
			{
				if (equips[selectEquipID].id == stoneSync.get(i).getEquipId())
				{
					for (int j = 0; j < 4; j++)
					{
						if (stoneSync.get(i).getStoneSyncState((byte) (j + 1)) == 0)
						{
							btnStone[j].setDecoration(Image.createImage(LoongActivity.instance, "stone_levelup"));
						}
					}
				}
			}
		}
	}

	/**
	 * Draws each slot from its stone value. -1 shows the closed background, 0 shows an empty open
	 * slot, and any other value shows the stone's icon with name and bonus labels. A slot with no
	 * stoneData entry, or whose icon cannot be loaded, keeps what it showed before.
	 */
	private void refreshStoneInlaidUI()
	{
		for (int i = 0; i < btnStone.length; i++)
		{
			int index = i;
			StoneInlaidData data = stoneData.get(index);
			if (data != null)
			{
				if (data.getStoneValue() == -1)
				{
					btnStone[i].setbackgroudImage(imgInlaidClose);
					btnStone[i].setImage(null);
					lblStone[i * 2 + 1].setTitle("");
					lblStone[i * 2].setTitle("");
				}
				else if (data.getStoneValue() == 0)
				{
					btnStone[i].setbackgroudImage(imgInlaid);
					btnStone[i].setImage(null);
					lblStone[i * 2 + 1].setTitle("");
					lblStone[i * 2].setTitle("");
				}
				else
				{
					ImageSet img = getIcon(data.getStoneIconID());
					if (img != null)
					{
						btnStone[i].setbackgroudImage(imgInlaid);
						btnStone[i].setImage(img);

						// For example, a level 3 stone gets "3 " plus its kind name in the first
						// label and "+" plus the bonus and attribute name in the second. Both
						// labels are colored by the quality looked up for that kind and level.
						String level = data.getStoneLevel() + " ";
						String name = AbstractUnit.ATTR_GEMSTONE_NAME_MAP.get((byte) data.getStonekind());
						int attr = CommonData.gemstoneData.getAttrInfo(data.getStonekind(), data.getStoneLevel());
						String attrname = CommonData.gemstoneData.getAttrName(data.getStonekind());
						int quality = CommonData.gemstoneData.getQualityInfo(data.getStonekind(), data.getStoneLevel());
						int ftColor = Tool.getCompNameQualityColor(quality);

						lblStone[i * 2].setTitle(level + name);
						lblStone[i * 2 + 1].setTitle("+" + attr + attrname);
						lblStone[i * 2].setFtColor(ftColor);
						lblStone[i * 2 + 1].setFtColor(ftColor);
					}
				}
			}
		}
		refreshStoneSelcState();
	}

	/**
	 * Draws the selection border on culSelcStoneIndex and clears it on the other three slots; with
	 * -1 it leaves every border as it is.
	 */
	private void refreshStoneSelcState()
	{
		if (culSelcStoneIndex != -1)
		{
			for (int i = 0; i < 4; i++)
			{
				if (i == culSelcStoneIndex)
				{
					btnStone[i].setBorderImage("griditem_border_sel");
				}
				else
				{
					btnStone[i].setBorderImage("");
				}
			}
		}
	}

	/**
	 * Installs one click handler per slot, each capturing its own index. The loop also assigns
	 * culSelcStoneIndex, so after it ends the field holds 3 until a tab or list click sets it back
	 * to -1.
	 */
	private void refreshStoneInlaidEvent()
	{
		for (int i = 0; i < btnStone.length; i++)
		{

			final int index = i;
			culSelcStoneIndex = index;
			btnStone[i].addEventHandler(new EventHandler()
			{
				public boolean handleEvent(Event e)
				{
					// Event 3 handles a slot click; any other event returns false.
					if (e.event == 3)
					{
						for (int tmp = 0; tmp < btnStone.length; tmp++)
						{
							btnStone[tmp].setBorderImage("");
						}
						btnStone[index].setBorderImage("griditem_border_sel");
						// Chooses which slot the click acts on. If the clicked slot is not closed,
						// costIndex becomes -2 and the click acts on that slot. If it is closed,
						// the first closed slot in index order is used instead, so slots open in
						// order: with values [5, -1, -1, 0], clicking slot 2 acts on slot 1.
						int costIndex = -1;
						if (stoneData.get(index).getStoneValue() == 0 || stoneData.get(index).getStoneValue() != -1)
						{
							costIndex = -2;
						}
						if (costIndex != -2)
						{
							for (int s = 0; s < stoneData.size(); s++)
							{
								if (stoneData.get(s).getStoneValue() == -1)
								{
									costIndex = s;
									break;
								}

							}
						}

						// Both -1 and -2 fall back to the clicked slot.
						if (costIndex == -1 || costIndex == -2)
						{
							costIndex = index;
						}

						final StoneInlaidData data = stoneData.get(costIndex);

						if (data != null)
						{
							if (data.getStoneValue() == -1)
							{

								// Opening a closed slot costs the item data.getStoneId(); whether
								// the player holds that item decides which prompt is shown.
								final GameItem item = CommonData.player.findItemId(data.getStoneId());
								if (item != null)
								{
									String tip2 = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip2, String.valueOf(data.getStoneCount())) + "<cFFFF00>"
											+ data.getStoneNeedEquipName() + "</c>" + Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip3);

									int buttons = MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL;

									MessageDialogue md1 = new MessageDialogue("", tip2, true, buttons, null);
									md1.adjustPosition();
									md1.open();
									md1.setButtonHandler(new MsgButtonHandler()
									{

										public void buttonPressed(int button)
										{
											if (button == MessageDialogue.MSG_BUTTON_OK)
											{
												// Holding fewer than getStoneCount of the item leads
												// to a second prompt offering to pay
												// getStoneCurrCount in currency instead.
												if (item.count < data.getStoneCount())
												{

													MessageDialogue mdun2 = new MessageDialogue("", "<cFFFF00>" + data.getStoneNeedEquipName() + "</c>"
															+ Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip5, String.valueOf(data.getStoneCurrCount())), true,
															MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
													mdun2.adjustPosition();
													mdun2.open();
													mdun2.setButtonHandler(new MsgButtonHandler()
													{

														public void buttonPressed(int button)
														{
															if (button == MessageDialogue.MSG_BUTTON_OK)
															{
																// Without enough currency the recharge prompt opens.
																// Its charge button opens FrmVIPUI when
																// isOpenNewCharage is 0 and RechargeUI otherwise.
																if (data.getStoneCurrCount() > CommonData.player.currency)
																{
																	MessageDialogue md2 = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
																	md2.adjustPosition();
																	md2.open();
																	md2.setButtonHandler(new MsgButtonHandler()
																	{

																		public void buttonPressed(int button)
																		{
																			if (button == MessageDialogue.MSG_BUTTON_CHARGE)
																			{
																				if (CommonData.isOpenNewCharage == 0)
																				{
																					new FrmVIPUI();
																				}
																				else
																				{
																					new RechargeUI();
																				}
																			}
																		}
																	});

																}
																else
																{
																	// The open request carries only the selected
																	// equipment's id, read when the button is pressed
																	// rather than when the dialog opened.
																	Utilities.sendRequest((byte) 88, (byte) 9,
																			equips[selectEquipID].id);
																	MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);

																}
															}
														}
													});
												}
												else
												{
													Utilities
															.sendRequest((byte) 88, (byte) 9, equips[selectEquipID].id);
													MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
												}
											}
										}
									});
								}
								else
								{
									// Without the item, the player is offered to pay
									// getStoneCurrCount in currency directly, with the same
									// recharge fallback.
									String name = data.getStoneNeedEquipName();

									String tip = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip) + name
											+ Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip1, String.valueOf(data.getStoneCurrCount()));

									int buttonOk = MessageDialogue.MSG_BUTTON_OK;

									int buttonsAll = MessageDialogue.MSG_BUTTON_CANCEL | buttonOk;

									MessageDialogue md = new MessageDialogue("", tip, true, buttonsAll, null);
									md.adjustPosition();
									md.open();
									md.setButtonHandler(new MsgButtonHandler()
									{

										public void buttonPressed(int button)
										{
											if (button == MessageDialogue.MSG_BUTTON_OK)
											{
												if (data.getStoneCurrCount() > CommonData.player.currency)
												{
													MessageDialogue md2 = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
															MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
													md2.adjustPosition();
													md2.open();
													md2.setButtonHandler(new MsgButtonHandler()
													{

														public void buttonPressed(int button)
														{
															if (button == MessageDialogue.MSG_BUTTON_CHARGE)
															{
																if (CommonData.isOpenNewCharage == 0)
																{
																	new FrmVIPUI();
																}
																else
																{
																	new RechargeUI();
																}
															}
														}
													});
												}
												else
												{
													Utilities.sendRequest((byte) 88, (byte) 9, equips[selectEquipID].id);
													MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
												}
											}
										}
									});
								}
							}
							else if (data.getStoneValue() == 0)
							{
								// An empty open slot shows no dialog; stones are inlaid from the
								// bag grid.
								return true;
							}
							else
							{
								// A filled slot shows a details dialog with button 1, labeled with
								// the hecheng string, and button 2, labeled with the quxia string.
								GemstoneDataItem gi = CommonData.gemstoneData.gemDataItem(data.getStonekind(), data.getStoneLevel());
								gi.setGemLevel(data.getStoneLevel());
								gi.setType(data.getStonekind());
								gi.setGemAttr(CommonData.gemstoneData.getAttrInfo(data.getStonekind(), data.getStoneLevel()));

								final int[] btncount =
								{ 1, 2 };
								String hechengLabel = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_hecheng);

								String quxiaLabel = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_quxia);

								final String[] btnmsg =
								{ hechengLabel, quxiaLabel };
								int id = CommonData.player.id;
								int buttonOk = MessageDialogue.MSG_BUTTON_OK;
								int pointX = e.param.pointX;
								int pointY = e.param.pointY;
								ShowObjectDialog msg = new ShowObjectDialog("show", gi, id, buttonOk, btncount, btnmsg, pointX, pointY, null);
								msg.setButtonHandler(new MsgButtonHandler()
								{
									public void buttonPressed(int button)
									{
										switch (button)
										{

										case 1:
											boolean req = false;

											// Button 1 upgrades in place only when a sync entry
											// for this equipment has state 0 for key index + 1,
											// the same test refreshSync uses to draw the marker.
											// Otherwise it opens FrmGemstone, unless that is
											// already open, and closes this form.
											for (int i = 0; i < stoneSync.size(); i++)
											{
												if (equips[selectEquipID].id == stoneSync.get(i).getEquipId())
												{
													if (stoneSync.get(i).getStoneSyncState((byte) (index + 1)) == 0)
													{
														req = true;
														break;
													}
												}
											}
											if (req)
											{
												// Synthesis sends the slot's stone value, the
												// equipment id and the slot key.
												reqSynthetic(data.getStoneValue(), equips[selectEquipID].id, data.getStonekey());
												break;
											}
											else
											{
												if (CommonComponent.getUIPanel().findUIContainer("frmGemstone") == null)
												{
													FrmGemstone gem = new FrmGemstone();
													UIContainer con = gem.getGemStoneUICon();
													CommonComponent.getUIPanel().pushUI(con);
													closeUI();
												}
											}

											break;
										case 2:
											// Removing a stone costs getStoneDownloadCurr in
											// money, which is checked before the confirmation
											// prompt; the unload request carries the slot key and
											// the equipment id.
											if (CommonData.player.money < data.getStoneDownloadCurr())
											{
												MessageDialogue mdun2 = new MessageDialogue("nomoney", Utilities.getLocalizeString(R.string.FrmDeityBeast_nomoney), true,
														MessageDialogue.MSG_BUTTON_OK, null);
												mdun2.adjustPosition();
												mdun2.open();
											}
											else
											{
												String strunload = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_unload, String.valueOf(data.getStoneDownloadCurr()));
												MessageDialogue mdun1 = new MessageDialogue("", strunload, true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL,
														null);
												mdun1.adjustPosition();
												mdun1.open();
												mdun1.setButtonHandler(new MsgButtonHandler()
												{

													public void buttonPressed(int button)
													{
														if (button == MessageDialogue.MSG_BUTTON_OK)
														{
															reqUnload(data.getStonekey(), equips[selectEquipID].id);
														}
													}
												});
											}
											break;
										}
									}
								});
								CommonComponent.getUIPanel().pushMessageDialog(msg);

							}
						}
						// Returning true consumes the click.
						return true;
					}
					return false;
				}
			});
		}
	}

	// 佩戴列表
	private void refreshList()
	{
		// Selecting equipment with event 8 or 9 sets selectEquipID to the event position minus
		// one, clears the slot selection and redraws the slot area.
		listPanel.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				if (e.event == 9 || e.event == 8)
				{
					final int sel = e.param.eventX;
					selectEquipID = sel - 1;
					culSelcStoneIndex = -1;
					refreshInlaidUI();
				}

				return false;
			}

		});

		listPanel.setContentProvider(new ContentProvider()
		{

			public String getValue(int column)
			{
				return null;
			}

			public int getTitleColor(int column)
			{
				// A column past the end of equips gets -1 here and null from getTitle and
				// getImage.
				if (column >= equips.length)
				{
					return -1;
				}
				int quality = equips[column].quanlity;

				return Tool.getQuanlityColor(quality);
			}

			public String getTitle(int column)
			{
				return column < equips.length ? equips[column].name : null;
			}

			public String getSubTitle2(int column)
			{
				return null;
			}

			public String getSubTitle1(int column)
			{
				String strLv = "";
				if (column < equips.length)
				{

					if (equips[column] != null)
					{
						strLv = equips[column].getUpgradeStr();
					}
				}
				else
				{
					return null;
				}

				return strLv;
			}

			public Object[] getRankImage(int column)
			{
				return null;
			}

			public String getPlayerName(int column)
			{
				return null;
			}

			public String getPlayerLevel(int column)
			{
				return null;
			}

			public int getImageColumnWidth()
			{
				return 60;
			};

			public ImageSet getImage(int column)
			{
				if (column >= equips.length)
				{
					return null;
				}

				ImageSet imgIcon = equips[column].getIcon();
				return imgIcon;
			}

			public Object[] getFrontImage(int column)
			{
				return null;
			}

			public Object getDataObject(int column)
			{
				return null;
			}

			public int getColumnCount()
			{
				return equips.length;
			}

			// Marks equipment that has any sync entry with stone_levelup; an empty string means no
			// marker.
			@Override
			public String getDecorationIcon(int column)
			{
				String name = "";

				for (int i = 0; i < stoneSync.size(); i++)
				{
					if (stoneSync.get(i).getEquipId() == equips[column].id)
					{
						name = "stone_levelup";

						break;
					}
				}

				return name;
			}

		});
	}

	// 角色切换页
	private void refreshTab()
	{
		// Switching tabs with event 8 or 9 maps the position to selectedId: 0 gives -1 for the
		// player, ids.length + 1 gives -2 for the last tab, and any other positive value gives
		// ids[sel - 1]. With two pets, positions 1 and 2 pick the pets and 3 picks the last tab. A
		// negative position leaves selectedId unchanged.
		tabPanel.addEventHandler(new EventHandler()
		{

			public boolean handleEvent(Event e)
			{
				if (e.event == 9 || e.event == 8)
				{
					int sel = e.param.eventX;
					if (sel == ids.length + 1)
					{
						selectedId = -2;
					}
					else if (sel > 0)
					{
						selectedId = ids[sel - 1];
					}
					else if (sel == 0)
					{
						selectedId = -1;
					}
					culSelcStoneIndex = -1;
					// refresh redraws the tab and list panels, and refreshEquip inside
					// refreshInlaidUI refreshes the list again once equips holds the new unit's
					// items.
					refresh();

					refreshInlaidUI();

				}

				return false;
			}

		});

		tabPanel.setContentProvider(new ContentProvider()
		{

			public String getValue(int column)
			{
				return null;
			}

			public int getTitleColor(int column)
			{
				int quality;
				int color;
				// Columns past the last pet, which means the last tab, are drawn white. Column 0
				// uses the player's attribute 96 and pet columns use the pet's, each turned into a
				// color by quality.
				if (column - 1 >= ids.length)
				{
					return 0x00FFFFFF;
				}
				if (column == 0)
				{
					quality = CommonData.player.getAttribute((byte) 96);
				}
				else
				{
					// Pet order is read again on each call rather than taken from ids.
					int[] petIds = CommonData.player.getPetIDsOrderbyLevel();
					quality = CommonData.player.getPet(petIds[column - 1]).getAttribute((byte) 96);
				}

				color = Tool.getCompNameQualityColor(quality);

				return color;
			}

			public String getTitle(int column)
			{
				if (column == ids.length + 1)
				{
					return Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_weichuandai);
				}

				if (column > 0)
				{
					int[] petIds = CommonData.player.getPetIDsOrderbyLevel();
					return column - 1 < petIds.length ? ((CommonData.player.getPet(petIds[column - 1])).name) : "";
				}
				else if (column == 0)
				{
					return CommonData.player.name;
				}
				return "";

			}

			public String getSubTitle2(int column)
			{
				return "";
			}

			public String getSubTitle1(int column)
			{
				String s = "";
				if (column == 0)
				{
					s = Utilities.getLocalizeString(R.string.ListPanel_level) + ((Player) CommonData.player).level;
				}
				else
				{
					int[] petIds = CommonData.player.getPetIDsOrderbyLevel();
					s = column - 1 < petIds.length ? Utilities.getLocalizeString(R.string.ListPanel_level) + ((Pet) CommonData.player.getPet(petIds[column - 1])).level : "";
				}
				return s;
			}

			public Object[] getRankImage(int column)
			{
				return null;
			}

			public String getPlayerName(int column)
			{
				return null;
			}

			public String getPlayerLevel(int column)
			{
				return null;
			}

			public int getImageColumnWidth()
			{
				return 2;
			};

			public ImageSet getImage(int column)
			{
				return null;
			}

			public Object[] getFrontImage(int column)
			{
				return null;
			}

			public Object getDataObject(int column)
			{
				return null;
			}

			public int getColumnCount()
			{
				// One tab per pet, plus the player tab and the last tab.
				return CommonData.player.pets.size() + 2;
			}

			// 在角色页签上绘制宝石可升级标记
			@Override
			public String getDecorationIcon(int column)
			{
				// Sync entries are matched by unit id with the same scheme as selectedId: -2 for
				// the last tab, -1 for the player and a pet id otherwise.
				String name = "";

				if (column == ids.length + 1)
				{
					for (int i = 0; i < stoneSync.size(); i++)
					{
						if (stoneSync.get(i).getId() == -2)
						{
							name = "stone_levelup";

							return name;
						}
					}
				}
				else if (column > 0)
				{
					int[] petIds = CommonData.player.getPetIDsOrderbyLevel();

					if (column <= petIds.length)
					{
						for (int i = 0; i < stoneSync.size(); i++)
						{
							if (stoneSync.get(i).getId() == petIds[column - 1])
							{
								name = "stone_levelup";

								return name;
							}
						}
					}
				}
				else if (column == 0)
				{
					for (int i = 0; i < stoneSync.size(); i++)
					{
						if (stoneSync.get(i).getId() == -1)
						{
							name = "stone_levelup";

							return name;
						}
					}
				}

				return name;
			}

		});
	}

	/**
	 * Redraws the tab and list panels and clears all slot borders; it does not rebuild equips or
	 * stoneData.
	 */
	public void refresh()
	{

		tabPanel.refresh();
		listPanel.refresh();
		for (int tmp = 0; tmp < btnStone.length; tmp++)
		{
			btnStone[tmp].setBorderImage("");
		}
	}

	/**
	 * Redraws the gem bag grid from its content provider.
	 */
	public void refreshBagUI()
	{
		gridStoneBag.refresh();
	}

	/**
	 * Any negative id means the player. A non-negative id is looked up as a pet, and a missing pet
	 * gives null.
	 */
	private GameItem[] getUnitEquips(int id)
	{
		AbstractUnit unit = CommonData.player;

		if (id >= 0)
		{
			unit = CommonData.player.getPet(id);
		}

		return unit != null ? unit.items : null;
	}

	/**
	 * Builds equips from the selected unit's item slots, dropping null entries and keeping order,
	 * so [a, null, b] becomes [a, b]. For selectedId -2 the slots come from
	 * GTVM.getGameItemBag(-29), each resolved through findItem. The list is then refreshed and
	 * selectEquipID reset to 0 if it no longer fits. With no items it stays 0 while equips.length
	 * is 0, which later code reads as no selection.
	 */
	private void refreshEquip()
	{
		GameItem[] tmp;
		if (selectedId == -2)
		{
			int[] itemId = GTVM.getGameItemBag(-29);
			tmp = new GameItem[itemId.length];
			for (int ii = 0; ii < itemId.length; ii++)
			{
				tmp[ii] = CommonData.player.findItem(itemId[ii], false);
			}
		}
		else
		{
			tmp = getUnitEquips(selectedId);
		}

		int size = tmp.length;
		int count = 0;
		for (int i = 0; i < size; i++)
		{
			if (tmp[i] != null)
			{
				count++;
			}
		}

		equips = new GameItem[count];

		int idx = 0;
		for (int i = 0; i < size; i++)
		{
			if (tmp[i] != null)
			{
				equips[idx] = tmp[i];
				idx++;
			}
		}

		listPanel.refresh();

		if (selectEquipID >= equips.length)
		{
			selectEquipID = 0;
		}
	}

	/**
	 * Each request sends type 88 with its own subtype, then shows the wait message that
	 * handleSegment clears when a reply arrives.
	 */
	private void reqSynthetic(int id, int makeid, byte pos)
	{
		Utilities.sendRequest((byte) 88, (byte) 17, id, makeid, pos);

		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	}

	/**
	 * Unload uses subtype 11, with the slot key first and then the equipment id.
	 */
	private void reqUnload(byte pos, int makeid)
	{
		Utilities.sendRequest((byte) 88, (byte) 11, pos, makeid);

		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	}

	/**
	 * Inlay uses subtype 7, with the stone's item id and then the equipment id.
	 */
	private void reqInlaid(int id, int makeid)
	{
		Utilities.sendRequest((byte) 88, (byte) 7, id, makeid);

		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	}

	private void refreshStoneBag()
	{
		// Clicking a bag cell with event 8 or 9 opens the stone's details with one button. Button
		// 1 sends an inlay request for the selected equipment, and nothing is sent when no
		// equipment is selected.
		gridStoneBag.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event e)
			{
				if (e.event == 9 || e.event == 8)
				{
					int sel = e.param.eventX;

					if (sel < stoneBagData.size())
					{
						final GameItem gi = stoneBagData.get(sel);
						if (gi != null)
						{

							final int[] btncount =
							{ 1 };
							String str1 = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_xiangqian);

							final String[] btnmsg =
							{ str1 };

							ShowObjectDialog msg = new ShowObjectDialog("show", gi, CommonData.player.id, MessageDialogue.MSG_BUTTON_OK, btncount, btnmsg, e.param.pointX, e.param.pointY,
									null);
							msg.setButtonHandler(new MsgButtonHandler()
							{
								public void buttonPressed(int button)
								{
									switch (button)
									{

									case 1:
										if (selectEquipID < equips.length)
										{
											reqInlaid(gi.itemId, equips[selectEquipID].id);
										}
									// The fall-through from case 1 only reaches this break.
									default:
										break;
									}
								}
							});

							CommonComponent.getUIPanel().pushMessageDialog(msg);

						}
					}
				}

				return false;
			}
		});
		gridStoneBag.setContentProvider(new GridContentProvider()
		{

			// Both the open size and the grid size follow the current bag size.
			public int initOpenSize()
			{
				return CommonData.player.gemstoneBag.size();
			}

			public int initGridSize()
			{
				return CommonData.player.gemstoneBag.size();
			}

			public int getGridTitleColor(int gridIndex)
			{
				return 0x00FFFFFF;
			}

			public ImageSet getGridIcon(int gridIndex)
			{
				ImageSet icon = null;
				if (gridIndex < stoneBagData.size())
				{
					GameItem gi = stoneBagData.get(gridIndex);
					icon = gi.getIcon();
				}
				else
				{
					return null;
				}

				return icon;
			}

			public String getGridTitle(int gridIndex)
			{
				return "";
			}

			public int getGridSubTitle2Color(int gridIndex)
			{
				return 0;
			}

			public String getGridSubTitle2(int gridIndex)
			{
				return "";
			}

			public int getGridSubTitle1Color(int gridIndex)
			{
				return 0;
			}

			public String getGridSubTitle1(int gridIndex)
			{
				return "";
			}

			public Object getGridData(int gridIndex)
			{
				return gridIndex < stoneBagData.size() ? stoneBagData.get(gridIndex) : null;
			}

			// Each cell shows the stack count of its stone; cells past the end of the bag show 0.
			public int getGridItemCount(int gridIndex)
			{
				if (gridIndex < stoneBagData.size())
				{
					GameItem gi = stoneBagData.get(gridIndex);
					return gi.count;
				}
				else
				{
					return 0;
				}
			}
		});

	}

	/**
	 * Empties the player's gemstone bag itself, because stoneBagData is that same Vector.
	 */
	public void clearStoneBagData()
	{
		stoneBagData.clear();
	}

	@SuppressWarnings("unused")
	private boolean canUpLv(int id)
	{
		return false;
	}

	/**
	 * Closes the container and unregisters the handler so later type 88 replies no longer reach
	 * this form, then drops the image references, instance and the bag reference.
	 */
	private void closeUI()
	{
		con.close();
		CommonProcessor.unloadMessageHandler(this);
		imgTitle = null;
		imgExit = null;
		imgExit_p = null;
		imgBg = null;
		imgClose = null;
		imgNull = null;
		imgMoneyIcn = null;
		imgCurrIcn = null;
		instance = null;
		stoneBagData = null;
		imgInlaidClose = null;
		imgInlaid = null;
	}

	/**
	 * Handles type 88 replies. Subtypes 8, 10, 12 and 18, each one above a request subtype sent
	 * here (7, 9, 11 and 17), skip a leading byte and load the item that follows. Subtype 6 loads
	 * the item and shows a green success text only when its leading byte is 0. Each handled
	 * subtype clears the open message dialogs and returns true; any other segment returns false.
	 */
	public boolean handleSegment(UWAPSegment segment)
	{
		boolean ret = false;
		if (segment.mainType == 88)
		{
			switch (segment.subType)
			{

			case 8:
				// The leading byte is read only to move on to the item bytes.
				segment.readByte();
				byte[] itemDataInlaid = segment.readBytes();
				loadItemDataResponse(itemDataInlaid);
				CommonComponent.getUIPanel().clearMessageDialogue();
				ret = true;
				break;
			case 12:
				segment.readByte();
				byte[] itemData2 = segment.readBytes();
				loadItemDataResponse(itemData2);
				CommonComponent.getUIPanel().clearMessageDialogue();
				ret = true;
				break;
			case 18:

				segment.readByte();
				byte[] itemData = segment.readBytes();
				loadItemDataResponse(itemData);
				CommonComponent.getUIPanel().clearMessageDialogue();
				ret = true;
				break;
			case 10:
				segment.readByte();
				byte[] itemData3 = segment.readBytes();
				loadItemDataResponse(itemData3);
				CommonComponent.getUIPanel().clearMessageDialogue();
				ret = true;
				break;
			case 6:
				byte result1 = segment.readByte();
				CommonComponent.getUIPanel().clearMessageDialogue();
				// On a nonzero result the item bytes are left unread.
				if (result1 == 0)
				{
					byte[] itemData1 = segment.readBytes();
					loadItemDataResponse(itemData1);
					StringFlying sf = new StringFlying(Utilities.getLocalizeString(R.string.FrmGemstone_success), -1);
					sf.color = 0x0000FF00;
					World.addMotionEffect(sf);
				}
				ret = true;
				break;
			}
		}
		return ret;
	}

	/**
	 * Decodes one item from the reply bytes and stores it under the currently selected unit, then
	 * rebuilds the slot area so the new stone state shows.
	 */
	private void loadItemDataResponse(byte[] itemData)
	{
		GameItem gi = new GameItem();
		gi.load(new DataInputStream(new ByteArrayInputStream(itemData)));
		CommonData.player.updateGameItem(gi, selectedId);
		refreshInlaidUI();
	}

	/**
	 * Looks up the icon bytes using the icon id as a string. When that entry is missing or empty
	 * it falls back to entry 65, and it returns null if neither is found or reading fails. Each
	 * icon it builds is tagged gameitem_icon.
	 */
	public ImageSet getIcon(int iconId)
	{
		ImageSet icon = null;
		try
		{
			byte[] bytes = stoneIcon.getResourceData(String.valueOf(iconId));
			if (bytes == null || bytes.length == 0)
			{
				bytes = stoneIcon.getResourceData(String.valueOf(65));
			}
			if (bytes != null)
			{
				icon = new ImageSet(bytes, "" + String.valueOf(iconId));
				icon.name = "gameitem_icon";
			}
		}
		catch (IOException e)
		{
		}
		return icon;
	}
}

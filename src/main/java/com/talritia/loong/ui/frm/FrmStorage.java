/*
 * Runs a guild storage window with two grid panels: the guild storage and the player's bag. The
 * constructor copies the player's capacity counters into fields, builds the form and registers the
 * object as a message handler. Taps on cells open item dialogs to save or load goods, or price and
 * confirm opening locked cells. Drops between the two grids send the same save and load requests.
 * Replies with main type 48 update CommonData.player and call refresh, which re-reads the
 * counters, redraws both grids and reattaches the drop handlers; closeUI undoes the registration
 * and clears the static instance.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * 公会仓库
 * 
 */
public class FrmStorage implements IMessageHandler {
	/**
	 * Form built in initFrm; refresh and the button handlers look up widgets through it, and
	 * closeUI closes it.
	 */
	private UIContainer con = null;
	/**
	 * Set by the constructor and cleared by closeUI, so it is non-null only while the window is
	 * open.
	 */
	public static FrmStorage instance;
	// 拖拽监听标志
	private boolean bolBagStart = false;
	/**
	 * Set by event 14 on a storage cell. The next event 11 on a storage cell then only clears it
	 * and skips the save; the bag flag above does the same for bag cells. refresh resets both.
	 */
	private boolean bolBankStart = false;

	/**
	 * Storage counters copied from the player. Cells below storage_open are usable, cells from
	 * storage_open up to storage_grid are locked and offer expansion, and storage_TianBi_open is
	 * the starting index of the cost loop.
	 */
	private int storage_TianBi_open;
	private int storage_TianBi_grid;
	private int storage_open;
	private int storage_grid;

	/**
	 * Bag counters copied from the player; bag_open is recomputed by the tap handlers before it is
	 * checked.
	 */
	private int bag_TianBi_open;
	private int bag_TianBi_grid;
	private int bag_open;
	private int bag_grid;
	private GridPanel gp_Storage;
	private GridPanel gp_bag;
	private GameItem moveGi;
	// 公会仓库列表
	public Vector<GameItem> itemStorage;

	/**
	 * Sets the fields before initFrm because refresh and the grid content providers read
	 * itemStorage and the counters as soon as the form is built.
	 */
	public FrmStorage() {
		storage_TianBi_open = CommonData.player.bankOpenedNum;
		storage_TianBi_grid = CommonData.player.bankAllNum;
		storage_open = CommonData.player.bankCurrent;
		storage_grid = CommonData.player.bankMax;

		bag_TianBi_open = CommonData.player.openedNum;
		bag_TianBi_grid = CommonData.player.allNum;
		bag_open = CommonData.player.bagSize;
		bag_grid = CommonData.player.bagAllSize;
		itemStorage = CommonData.player.bank;
		instance = this;
		// Marks the window as open in the global table; the close button sets it back to 0.
		GlobalVar.setGlobalValue("openFrmStorageUI", 1);
		initFrm();
		// Registered only after initFrm, so a segment arriving through handleSegment finds both
		// grid panels present when it calls refresh.
		CommonProcessor.registerMessageHandler(this);
	}

	public void initFrm() {
		// Loads the "frmStorage" layout bytes and builds the container from them. Both grid panels
		// must be found before initGridPanel and refresh, since each dereferences them.
		byte[] framData = CommonComponent.getUIPanel().loadForm("frmStorage");
		con = CommonComponent.getUIPanel().createFromFile(framData, null, null);

		con.findWidget("btnTitleText").setbackgroudImage("guild_storage_title");
		con.findWidget("img_StorageTitle").setbackgroudImage("guild_storage");
		con.findWidget("img_BagTitle").setbackgroudImage("guild_storage_bag");

		gp_Storage = (GridPanel) con.findWidget("gridding_Storage");
		gp_bag = (GridPanel) con.findWidget("gridding_Bag");

		initButton();
		initGridPanel();
		refresh();
		// Pushed last, once handlers and the first refresh are in place.
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * 扩充仓库
	 * 
	 */
	public void expandBankFrmSend(byte cont) {
		// The notice stays up until a reply arrives; handleSegment clears message dialogues on
		// subtypes 0x29, 0x42 and 0x48.
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.FrmStorage_expandBank),
				null);
		// Request 48/71 carrying the number of storage cells to open.
		UWAPSegment segment = new UWAPSegment((byte) 48, (byte) 71);
		try {
			// If the write fails, the trace is printed and the segment is still sent without the
			// count.
			segment.writeByte(cont);
		} catch (IOException e) {
			e.printStackTrace();
		}
		Utilities.sendRequest(segment);
	}

	/**
	 * 扩充背包
	 * 
	 */
	public void expandBagFrmSend(byte cont) {
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.FrmStorage_expandBag),
				null);
		// Request 48/40 carrying the number of bag cells to open.
		Utilities.sendRequest((byte) 48, (byte) 40, cont);
	}

	/**
	 * 保存货物
	 * 
	 */
	public void saveFrmStorageSend(int id) {
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.FrmStorage_saveGoods),
				null);
		// Subtype 73 serves both directions; the last argument is 1 here for saving and 2 in
		// loadFrmStorageSend for loading.
		Utilities.sendRequest((byte) 48, (byte) 73, id, 1);
	}

	/**
	 * 读取货物
	 * 
	 */
	public void loadFrmStorageSend(int id) {
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.FrmStorage_loadGoods),
				null);
		Utilities.sendRequest((byte) 48, (byte) 73, id, 2);
	}

	/**
	 * 货物整理
	 * 
	 */
	public void settleFrmStorageSend() {
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.StageFunction_loading),
				null);
		// Request 48/65 to sort the storage. No local change is made; the grids change only when a
		// reply arrives and handleSegment refreshes them.
		Utilities.sendRequest((byte) 48, (byte) 65);
	}

	/**
	 * Attaches the tap handlers and content providers to both grids. Events 8 and 9 are handled
	 * alike, and eventX is read as the tapped cell index.
	 */
	public void initGridPanel() {
		gp_Storage.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 9 || e.event == 8) {
					int tianBi;
					int sel = e.param.eventX;
					// Indexes below the storage item count are occupied cells; a null entry opens
					// nothing.
					if (sel < itemStorage.size()) {
						final GameItem gi = itemStorage.get(sel);
						// Bag capacity for the load check is bag size plus openedNum.
						bag_open = CommonData.player.getBagSize()
								+ CommonData.player.openedNum;
						if (gi != null) {
							ShowObjectDialog msg = new ShowObjectDialog(
									"show",
									gi,
									CommonData.player.id,
									MessageDialogue.MSG_BUTTON_OK,
									new int[] { 0 },
									new String[] { Utilities
											.getLocalizeString(R.string.FrmStorage_load) },
									e.param.pointX, e.param.pointY, null);

							msg.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									// 读取货物
									if (button == 0) {
										// The load is sent only while the bag has a free slot.
										// refresh runs right away and shows the current data until
										// the server's reply triggers another refresh.
										if (CommonData.player.itemBag.size() < bag_open) {
											loadFrmStorageSend(gi.id);
											refresh();
										} else {
											// 背包满
											MessageDialogue
													.openInfo(
															"",
															Utilities
																	.getLocalizeString(R.string.FrmStorage_bagFull),
															null);
										}
									}
								}
							});

							CommonComponent.getUIPanel()
									.pushMessageDialog(msg);
						}
					} else if (sel >= storage_open && sel < storage_grid) {
						// 银号
						tianBi = 0;
						System.out.println(sel + " | " + storage_open + " | "
								+ storage_TianBi_open);
						// Sums the cost of each cell from storage_TianBi_open up to the tapped
						// cell, each costing (i+1)*2+10. Example: storage_open 20,
						// storage_TianBi_open 0, sel 21 gives an upper bound of 2, so i is 0 and 1
						// and the cost is 12+14=26 for two cells.
						for (int i = storage_TianBi_open; i < sel
								- (storage_open - storage_TianBi_open) + 1; i++) {
							tianBi += (i + 1) * 2 + 10;
						}
						// 是否需要扩充提示
						String msg = Utilities
								.getLocalizeString(R.string.FrmStorage_bankInfo,
										"" + tianBi,
										"" + (sel - storage_open + 1));

						// Number of cells from the first locked one through the tapped one, so
						// tapping the first locked cell opens exactly 1.
						final byte openCont = (byte) (sel - storage_open + 1);
						final int tianBi2 = tianBi;

						MessageDialogue msgDialogue = new MessageDialogue("",
								msg, true, MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL,
								null);
						msgDialogue.adjustPosition();

						msgDialogue.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									// Only currency is compared with the cost; if there is enough,
									// the expansion request is sent and the server applies it.
									if (CommonData.player.currency < tianBi2) {
										MessageDialogue.openInfo(
												"",
												Utilities
														.getLocalizeString(R.string.FrmStorage_shortage),
												null);
									} else {
										expandBankFrmSend(openCont);
									}
								}
							}
						});
						CommonComponent.getUIPanel().pushMessageDialog(
								msgDialogue);
					} else if (sel >= storage_grid) {
					}
				}

				return false;
			}
		});

		// Cells below storage_open are usable and storage_grid is the total. Indexes at or past
		// the item count get a null icon, null data and count 0.
		gp_Storage.setContentProvider(new GridContentProvider() {
			public int initOpenSize() {
				return storage_open;
			}

			public int initGridSize() {
				return storage_grid;
			}

			public int getGridTitleColor(int gridIndex) {
				return 0xffffff;
			}

			public ImageSet getGridIcon(int gridIndex) {
				ImageSet icon = null;

				if (gridIndex < itemStorage.size()) {
					GameItem giStorage = itemStorage.get(gridIndex);
					icon = giStorage.getIcon();
				}

				return icon;
			}

			public String getGridTitle(int gridIndex) {
				return "";
			}

			public int getGridSubTitle2Color(int gridIndex) {
				return 0x000000;
			}

			public String getGridSubTitle2(int gridIndex) {
				return "";
			}

			public int getGridSubTitle1Color(int gridIndex) {
				return 0x000000;
			}

			public String getGridSubTitle1(int gridIndex) {
				return "";
			}

			public Object getGridData(int gridIndex) {
				return gridIndex < itemStorage.size() ? itemStorage
						.get(gridIndex) : null;
			}

			public int getGridItemCount(int gridIndex) {
				byte count = 0;
				if (gridIndex < itemStorage.size()) {
					GameItem gi = itemStorage.get(gridIndex);
					// count is a byte, so the returned int lies between -128 and 127.
					count = gi.count;
				}
				return count;
			}
		});

		// 关联背包
		gp_bag.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 9 || e.event == 8) {
					int sel = e.param.eventX;
					// Tapping any cell at or past the bag item count goes to the expansion branch
					// below, including empty but open cells.
					bag_open = CommonData.player.getBagSize();
					if (sel < CommonData.player.itemBag.size()) {
						final GameItem gi = (GameItem) CommonData.player.itemBag.get(sel);

						if (gi != null) {
							ShowObjectDialog msg = new ShowObjectDialog(
									"show",
									gi,
									CommonData.player.id,
									MessageDialogue.MSG_BUTTON_OK,
									new int[] { 0 },
									new String[] { Utilities
											.getLocalizeString(R.string.FrmStorage_save) },
									e.param.pointX, e.param.pointY, null);
							msg.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == 0) {
										// Saving is allowed only while storage holds fewer items
										// than its usable cells.
										if (itemStorage.size() < storage_open) {
											saveFrmStorageSend(gi.id);
											refresh();
										} else {
											// 仓库满
											MessageDialogue
													.openInfo(
															"",
															Utilities
																	.getLocalizeString(R.string.FrmStorage_BankFull),
															null);
										}
									}
								}
							});

							CommonComponent.getUIPanel()
									.pushMessageDialog(msg);
						}
					} else {
						int openBags = 0;
						// With playerBagState 0, the openedNum cells count as open in addition to
						// the bag size; otherwise only the bag size counts.
						if (CommonData.player.playerBagState == 0) {
							openBags = (CommonData.player.getBagSize() + CommonData.player.openedNum);
						} else {
							openBags = CommonData.player.getBagSize();
						}

						// Cells requested, counted from the first unopened one through the tapped
						// one. Example: openBags 20 and sel 22 gives 3.
						final int openCount = sel - openBags + 1;
						int startpos = CommonData.player.bagSize;
						int selpos = sel + 1;
						int tongqian = 0;
						int tianbi = 0;
						// Prices each position from bagSize through sel with
						// Player.getPlayGirdCost. Positions below 20 add to tongqian, checked
						// later against money; the rest add to tianbi, checked against currency.
						// Example: bagSize 18 and sel 21 put 18 and 19 into tongqian and 20 and 21
						// into tianbi. If sel is below bagSize the loop does not run.
						for (; startpos < selpos; startpos++) {
							if (startpos < 20) {
								tongqian += Player.getPlayGirdCost(startpos);
							} else {
								tianbi += Player.getPlayGirdCost(startpos);
							}
						}
						// 是否开通背包提示
						String tongqianmsg = "";
						String tianbimsg = "";
						// Builds one prompt. With both costs, the money text is followed by the
						// currency text and the cell count. With one cost, that cost carries the
						// count text.
						if (tongqian > 0) {
							tongqianmsg = Utilities
									.getLocalizeString(R.string.FrmGuildCreate_HuaFei)
									+ String.valueOf(tongqian);
							if (tianbi > 0) {
								tianbimsg = Utilities
										.getLocalizeString(R.string.FarmFunction_money)
										+ ","
										+ String.valueOf(tianbi)
										+ Utilities
												.getLocalizeString(R.string.FrmStorage_tianbikuoda)
										+ String.valueOf(openCount)
										+ Utilities
												.getLocalizeString(R.string.FrmStorage_beibaotip);
							} else {
								tongqianmsg = tongqianmsg
										+ Utilities
												.getLocalizeString(R.string.FrmStorage_tongqiankuoda)
										+ String.valueOf(openCount)
										+ Utilities
												.getLocalizeString(R.string.FrmStorage_beibaotip);
							}
						} else {
							if (tianbi > 0) {
								tianbimsg = Utilities
										.getLocalizeString(R.string.FrmGuildCreate_HuaFei)
										+ String.valueOf(tianbi)
										+ Utilities
												.getLocalizeString(R.string.FrmStorage_tianbikuoda)
										+ String.valueOf(openCount)
										+ Utilities
												.getLocalizeString(R.string.FrmStorage_beibaotip);
							}
						}
						// With zero total cost, such as an empty cell that is already open, no
						// dialog appears.
						if (tianbi > 0 || tongqian > 0) {

							final int needTianbi = tianbi;
							final int needTongqian = tongqian;
							final byte needCount = (byte) openCount;
							final int selIndex = sel;

							int buttons = MessageDialogue.MSG_BUTTON_OK
									| MessageDialogue.MSG_BUTTON_CANCEL;
							MessageDialogue msgDialogue = new MessageDialogue(
									"", tongqianmsg + tianbimsg, true, buttons,
									null);
							msgDialogue.adjustPosition();

							msgDialogue.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_OK) {
										// Currency is checked before money, so at most one
										// shortage dialog shows; the request is sent only when
										// both suffice.
										if (CommonData.player.currency < needTianbi) {
											MessageDialogue nocurrency = new MessageDialogue(
													"",
													Utilities
															.getLocalizeString(R.string.FrmStorage_shortage),
													true,
													MessageDialogue.MSG_BUTTON_OK
															| MessageDialogue.MSG_BUTTON_CANCEL,
													null);
											nocurrency.adjustPosition();
											nocurrency
													.setButtonHandler(new MsgButtonHandler() {
														public void buttonPressed(
																int button) {
															if (button == MessageDialogue.MSG_BUTTON_OK
																	|| button == MessageDialogue.MSG_BUTTON_CANCEL) {
																for (int i = 0; i < CommonData.player.bagAllSize; i++) {
																	if (i == selIndex) {
																		gp_bag.setSelected(true);
																	} else {
																		gp_bag.setSelected(false);
																	}
																}
																gp_bag.refresh();
															}
														}
													});
											CommonComponent.getUIPanel()
													.pushMessageDialog(
															nocurrency);

										} else if (CommonData.player.money < needTongqian) {
											MessageDialogue nomoney = new MessageDialogue(
													"",
													Utilities
															.getLocalizeString(R.string.FrmDeityBeast_nomoney),
													true,
													MessageDialogue.MSG_BUTTON_OK
															| MessageDialogue.MSG_BUTTON_CANCEL,
													null);
											nomoney.adjustPosition();
											nomoney.setButtonHandler(new MsgButtonHandler() {
												public void buttonPressed(
														int button) {
													if (button == MessageDialogue.MSG_BUTTON_OK
															|| button == MessageDialogue.MSG_BUTTON_CANCEL) {
														for (int i = 0; i < CommonData.player.bagAllSize; i++) {
															if (i == selIndex) {
																gp_bag.setSelected(true);
															} else {
																gp_bag.setSelected(false);
															}
														}
														gp_bag.refresh();
													}
												}
											});
											CommonComponent.getUIPanel()
													.pushMessageDialog(nomoney);
										} else {
											// needCount was cast to byte when captured.
											expandBagFrmSend(needCount);
										}
									} else if (button == MessageDialogue.MSG_BUTTON_CANCEL) {
										for (int i = 0; i < CommonData.player.bagAllSize; i++) {
											if (i == selIndex) {
												gp_bag.setSelected(true);
											} else {
												gp_bag.setSelected(false);
											}
										}
										gp_bag.refresh();
									}
								}
							});
							CommonComponent.getUIPanel().pushMessageDialog(
									msgDialogue);
						}

					}
				}
				return false;
			}
		});

		gp_bag.setContentProvider(new GridContentProvider() {
			@Override
			public int initOpenSize() {
				// Open size follows the same playerBagState rule as the tap handler's openBags.
				return CommonData.player.playerBagState == 0 ? (CommonData.player
						.getBagSize() + CommonData.player.openedNum)
						: CommonData.player.getBagSize();
			}

			@Override
			public int initGridSize() {
				return bag_grid;
			}

			@Override
			public int getGridTitleColor(int gridIndex) {
				return 0xffffff;
			}

			@Override
			public ImageSet getGridIcon(int gridIndex) {
				ImageSet icon = null;

				if (gridIndex < CommonData.player.itemBag.size()) {
					GameItem gi = (GameItem) CommonData.player.itemBag.get(gridIndex);
					icon = gi.getIcon();
				}

				return icon;
			}

			@Override
			public String getGridTitle(int gridIndex) {
				return "";
			}

			public int getGridSubTitle2Color(int gridIndex) {
				return 0x000000;
			}

			@Override
			public String getGridSubTitle2(int gridIndex) {
				return "";
			}

			public int getGridSubTitle1Color(int gridIndex) {
				return 0x000000;
			}

			@Override
			public String getGridSubTitle1(int gridIndex) {
				return "";
			}

			@Override
			public Object getGridData(int gridIndex) {
				return gridIndex < CommonData.player.itemBag.size() ? (GameItem) CommonData.player.itemBag
						.get(gridIndex) : null;
			}

			@Override
			public int getGridItemCount(int gridIndex) {
				byte count = 0;
				if (gridIndex < CommonData.player.itemBag.size()) {
					GameItem gi = (GameItem) CommonData.player.itemBag.get(gridIndex);
					count = gi.count;
				}

				return count;
			}
		});
	}

	/**
	 * Adds a drop handler to every cell of both grids. It runs from every refresh, so cells the
	 * panels hold after a redraw get handlers too.
	 */
	public void downHandler() {
		if (gp_Storage != null) {
			for (int i = 0; i < gp_Storage.getGridItems().length; i++) {
				if (gp_Storage.getGridItems() == null
						|| gp_Storage.getGridItems()[i] == null)
					continue;
				gp_Storage.getGridItems()[i].addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						// Event 11 carries the dragged widget in eventParam; event 14 only sets
						// the drag-start flag below.
						if (e.event == 11) {
							if (e.param.eventParam != null) {
								if (bolBankStart) {
									bolBankStart = false;
								} else {
									Widget source = (Widget) e.param.eventParam;
									// Widget ids are "griditem" followed by the cell index;
									// substring(8) drops that prefix, and a non-numeric suffix
									// would throw NumberFormatException. A drop on a storage cell
									// looks the index up in the bag list.
									if (source.getId().startsWith("griditem")) {
										// 更具标题得到 总链表中的位置
										int idx = Integer.parseInt(source
												.getId().substring(8));
										System.out
												.println("source.getId() : "
														+ source.getId());
										GameItem gi = null;
										if (CommonData.player.itemBag != null
												&& CommonData.player.itemBag
														.size() > idx)
											gi = (GameItem) CommonData.player.itemBag
													.get(idx);

										// 仓库满判断
										if (itemStorage.size() < storage_open) {
											// Skips the save if an item with the same id is
											// already in storage, so a repeated drop sends
											// nothing.
											boolean bolRun = true;
											for (int i = 0; i < itemStorage
													.size(); i++) {
												if (gi != null
														&& itemStorage.get(i).id == gi.id) {
													bolRun = false;
													break;
												}
											}
											if (bolRun)
												if (gi != null)
													saveFrmStorageSend(gi.id);
											// Runs even when no request was sent, redrawing and
											// reattaching handlers.
											refresh();
										} else {
											// 仓库满
											MessageDialogue
													.openInfo(
															"",
															Utilities
																	.getLocalizeString(R.string.FrmStorage_BankFull),
															null);
										}
									}
								}
							}
						} else if (e.event == 14) {
							bolBankStart = true;
							System.out.println("e.param.eventX" + e.param.eventX);
						}
						return false;
					}
				});
			}
		}

		if (gp_bag != null) {
			for (int i = 0; i < gp_bag.getGridItems().length; i++) {
				if (gp_bag.getGridItems() == null
						|| gp_bag.getGridItems()[i] == null)
					continue;
				gp_bag.getGridItems()[i].addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						if (e.event == 11) {
							if (e.param.eventParam != null) {
								if (bolBagStart) {
									bolBagStart = false;
								} else {
									Widget source = (Widget) e.param.eventParam;
									// A drop on a bag cell looks the index up in the storage list,
									// then loads it if the bag has room.
									if (source.getId().startsWith("griditem")) {
										// 更具标题得到 总链表中的位置
										int idx = Integer.parseInt(source
												.getId().substring(8));
										System.out
												.println("source.getId() : "
														+ source.getId());
										GameItem gi = null;
										if (itemStorage != null
												&& itemStorage.size() > idx)
											gi = (GameItem) itemStorage
													.get(idx);

										// 背包满判断
										if (CommonData.player.itemBag.size() < CommonData.player
												.getBagSize()
												+ CommonData.player.openedNum) {
											// Skips the load if an item with the same id is
											// already in the bag.
											boolean bolRun = true;
											for (int i = 0; i < CommonData.player.itemBag
													.size(); i++) {
												if (gi != null
														&& ((GameItem) CommonData.player.itemBag
																.get(i)).id == gi.id) {
													bolRun = false;
													break;
												}
											}
											if (bolRun)
												if (gi != null)
													loadFrmStorageSend(gi.id);
											refresh();
										} else {
											// 背包满
											MessageDialogue
													.openInfo(
															"",
															Utilities
																	.getLocalizeString(R.string.FrmStorage_bagFull),
															null);
										}
									}
								}
							}
						} else if (e.event == 14) {
							bolBagStart = true;
							System.out.println("e.param.eventX" + e.param.eventX);
						}
						return false;
					}
				});
			}
		}
	}

	public void initButton() {
		con.findWidget("btn_ZhengLi").setbackgroudImage("zhengli");
		con.findWidget("btn_ZhengLi").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// Event 3 sends the sort request; 32768 and 32769 switch between the "zhengli_x"
				// and "zhengli" images.
				switch (e.event) {
				case 3:
					settleFrmStorageSend();
					break;
				case 32768:
					if (con != null)
						con.findWidget("btn_ZhengLi").setbackgroudImage(
								"zhengli_x");
					break;
				case 32769:
					if (con != null)
						con.findWidget("btn_ZhengLi").setbackgroudImage(
								"zhengli");
					break;
				}
				return false;
			}
		});

		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Closes first, then clears the global open flag.
					closeUI();
					GlobalVar.setGlobalValue("openFrmStorageUI", 0);
					break;
				case 32768:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage(
								"cha_anxia");
					break;
				case 32769:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage("cha");

					break;
				}
				return false;
			}
		});
	}

	/**
	 * Unregisters before closing, so no later segment calls refresh on the closed form.
	 */
	public void closeUI() {
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
	}

	public void refresh() {
		// Re-reads every counter from the player, because handleSegment writes the new values
		// there and not into these fields.
		storage_TianBi_open = CommonData.player.bankOpenedNum;
		storage_TianBi_grid = CommonData.player.bankAllNum;
		storage_open = CommonData.player.bankCurrent;
		storage_grid = CommonData.player.bankMax;

		bag_TianBi_open = CommonData.player.openedNum;
		bag_TianBi_grid = CommonData.player.allNum;
		bag_open = CommonData.player.bagSize;
		bag_grid = CommonData.player.bagAllSize;

		// Clears both drag flags so a drag that began before the redraw does not swallow the next
		// drop.
		bolBagStart = false;
		bolBankStart = false;

		gp_Storage.refresh();
		gp_bag.refresh();

		// Reattaches drop handlers after the grids redraw.
		downHandler();
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		// Only main type 48 is handled, and the method returns false for every segment.
		if (segment.mainType == 48) {
			switch (segment.subType) {
			// 背包信息刷新
			case 0x29: {
				// 背包容量
				CommonData.player.bagSize = segment.readShort();
				// 背包格子增加数量(天币)
				CommonData.player.openedNum = (byte) segment.readShort();
				// 背包可增加数量
				CommonData.player.allNum = (byte) segment.readShort();

				// 界面信息刷新
				CommonComponent.getUIPanel().clearMessageDialogue();

				refresh();
				break;
			}

				// 仓库信息
			case 0x42: {
				// 背包物品
				short size = segment.readShort();

				// Cleared before reading, so the bag ends up holding exactly the entries sent;
				// null arrays are counted but skipped.
				CommonData.player.itemBag.clear();
				// 读取其他数据
				for (int i = 0; i < size; i++) {
					byte[] itemData = segment.readBytes();
					if (itemData != null) {
						GameItem gi = new GameItem();
						gi.load(new DataInputStream(new ByteArrayInputStream(
								itemData)));
						CommonData.player.addItem(gi);
					}
				}
				short storageSize = segment.readShort();
				// Because itemStorage is the player's bank Vector, this also empties the bank
				// before addItemToBank refills it.
				itemStorage.clear();

				for (int j = 0; j < storageSize; j++) {
					// 读取仓库物品
					byte[] storageData = segment.readBytes();
					if (storageData != null) {
						GameItem item = new GameItem();
						item.load(new DataInputStream(new ByteArrayInputStream(
								storageData)));
						CommonData.player.addItemToBank(item);
					}
				}

				CommonComponent.getUIPanel().clearMessageDialogue();
				refresh();
				break;
			}
				// 仓库扩充返回提示
			case 0x48:
				// 仓库容量
				CommonData.player.bankCurrent = segment.readShort();
				// 仓库格子增加数量(天币)
				CommonData.player.bankOpenedNum = (byte) segment.readShort();
				// 仓库可增加数量
				CommonData.player.bankAllNum = (byte) segment.readShort();

				// 界面信息刷新
				CommonComponent.getUIPanel().clearMessageDialogue();

				refresh();
				break;
			default:
				break;
			}
		}
		return false;
	}
}

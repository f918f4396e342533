/*
 * Runs the fate bag screen: a grid of the player's unequipped fates, a tab strip with the player
 * and each pet, and eight equip slots for whichever unit is selected. The constructor builds the
 * form and wires every handler, and refresh and refreshEquips redraw everything from
 * CommonData.player. Dragging between grid cells offers to devour one fate into another, and
 * dragging between the grid and the slots equips or unloads a fate. The buttons devour all, sort
 * the bag or open the shop, and each request stores its pending fate or slot in a field.
 * devourOneResponse, unloadResponse and equipResponse read those fields, so each reply must match
 * the last request made with the same selection.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmCentsShopUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;

import java.util.Iterator;

import javax.microedition.media.MediaManager;

public class HuntFateBag {
	/**
	 * Set at the end of the constructor and cleared to null by the exit and back handlers when the
	 * form closes, so it is non-null only while the screen is open.
	 */
	public static HuntFateBag instance;
	private UIContainer fateBagCon = null;
	private TabPanel tabPanel;
	private GridPanel gridPanel;
	private Widget btnExit;
	private Widget btnEat, btnCentsShop, btnBack, btnZhengli;
	/**
	 * srcFate and dstFate hold the pair from the last grid-to-grid drop and are read again when
	 * the confirm button is pressed; equipingFate is the fate sent in the last equip request and
	 * is consumed by equipResponse.
	 */
	private Fate srcFate, dstFate, equipingFate;
	/**
	 * Level of srcFate captured when the devour request is sent; devourOneResponse compares the
	 * result against it to decide whether to announce a level-up.
	 */
	private int srcLevel;
	/**
	 * Otherwise it holds a pet id taken from ids, not a tab index, and every lookup passes it to
	 * getPet.
	 */
	private int selected;// -1 means player selected
	/**
	 * Pet ids ordered by level, read once in the constructor; tab column n (n ≥ 1) maps to ids[n -
	 * 1].
	 */
	private int[] ids;
	private Widget fateNum;

	private Widget centsFragmentNum;
	private Widget iconCentsFragment;

	public HuntFateBag() {

		// Read before the form is built because the tab handler indexes into it.
		ids = CommonData.player.getPetIDsOrderbyLevel();

		// Turns all four flags of the surrounding UI off while this form is open; the exit and
		// back handlers switch them all back on before closing.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmFateBag");
		fateBagCon = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		// initFrm needs fateBagCon, so it runs after createFromFile, and instance is published
		// only once everything is wired.
		initFrm();
		instance = this;
	}

	private void initFrm() {
		btnExit = fateBagCon.findWidget("btn1");

		Widget probTitle = fateBagCon.findWidget("shuxingtitle");
		fateNum = fateBagCon.findWidget("minglishuzi");
		Widget fatePower = fateBagCon.findWidget("mingli");
		btnEat = (Button) fateBagCon.findWidget("btnTunshi");
		btnCentsShop = (Button) fateBagCon.findWidget("btn_centsshop");
		btnBack = (Button) fateBagCon.findWidget("btnBack");
		btnZhengli = (Button) fateBagCon.findWidget("btnZhengli");

		iconCentsFragment = (Button) fateBagCon.findWidget("iconCentsFragment");
		iconCentsFragment.setbackgroudImage("icon_cents_fragment_bag");
		centsFragmentNum = fateBagCon.findWidget("lblCentsFragment");
		centsFragmentNum.setTitle(Utilities.getMoneyString(CommonData.player.centsFragment));

		// 判断显示vip提高背包位可拓展
		ColorLabel lblVipTip = (ColorLabel) fateBagCon.findWidget("lblVipTip");
		lblVipTip.setFtColor(0xFFFF00);
		lblVipTip.setStyle(Widget.STYLE_IGNORE_EVENT);
		// The VIP tip is set only when a VIP entry for the fate bag size exists and the player is
		// below the maximum VIP level; otherwise the label keeps the title the form gave it.
		VIPLevelInfo info = CommonData.getPlayerVipInfo(CommonData.VIP_ID_FATEBAG_SIZE, true);
		if (info != null && !CommonData.isMaxVIPLevel(CommonData.player.vipLevel)) {
			// The two version checks choose the _QQ wording; both strings take the VIP level and
			// the total count.
			if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
				lblVipTip.setTitle(Utilities.getLocalizeString(R.string.HuntFateBag_ExtendBag_QQ,
						String.valueOf(info.getVipLevel()), String.valueOf(info.getTotalCount())));
			} else {
				lblVipTip.setTitle(Utilities.getLocalizeString(R.string.HuntFateBag_ExtendBag,
						String.valueOf(info.getVipLevel()), String.valueOf(info.getTotalCount())));
			}
		}
		// 去掉向上跳转
		Widget shengjie = fateBagCon.findWidget("shengjie");
		shengjie.setVisible(false);
		// 去掉信封显示
		Widget juanzhou = fateBagCon.findWidget("juanzhou");
		juanzhou.setVisible(false);
		fateBagCon.findWidget("jiaosexingxiang").setbackgroudImage("renwuchendi");
		fateBagCon.findWidget("jiaosexingxiang").setbackgroudPlayer(true, -1, 13);
		gridPanel = (GridPanel) fateBagCon.findWidget("grid");
		// The grid accepts drops so that grid items and equip slots can exchange fates by
		// dragging.
		gridPanel.addStyleFlag(Widget.STYLE_DROP_TARGET);
		tabPanel = (TabPanel) fateBagCon.findWidget("yeqian");
		btnExit.setbackgroudImage("cha");

		probTitle.setbackgroudImage("fatebagtitile");

		fateNum.setTitle("");
		fatePower.setbackgroudImage("xianlilbl");

		btnEat.setbackgroudImage("quanbulianhua");
		btnCentsShop.setbackgroudImage("btn_centsshop_normal");
		btnZhengli.setbackgroudImage("zhengli");
		btnBack.setbackgroudImage("xuanxiu");

		// Hidden and set to ignore events, so its handler is installed but unreachable until these
		// flags change.
		btnBack.setVisible(false);
		btnBack.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// Starts on the player, matching tab column 0, before refresh reads it.
		selected = -1;
		// The content providers are set in initTabPanel and initGridPanel, so refresh, which
		// redraws both panels, must come after them.
		initButtons();
		initTabPanel();
		initGridPanel();
		initEquipEvents();
		refresh();
		refreshEquips();
	}

	/**
	 * Redraws both panels from their providers, attaches drop handlers to the grid items the grid
	 * now returns, and shows attribute 34 of the player, or of the selected pet when getPet finds
	 * it, together with the fragment count.
	 */
	public void refresh() {
		tabPanel.refresh();
		gridPanel.refresh();

		initGridItemEvents();

		int fn = CommonData.player.getAttribute((byte) 34);
		if (selected != -1) {
			Pet pet = CommonData.player.getPet(selected);
			if (pet != null)
				fn = pet.getAttribute((byte) 34);
		}
		fateNum.setTitle(String.valueOf(fn));

		centsFragmentNum.setTitle(Utilities.getMoneyString(CommonData.player.centsFragment));
	}

	private void initGridItemEvents() {
		Widget[] gridItems = gridPanel.getGridItems();
		// Each non-null item gets a drop handler. A drop from another grid item opens a devour
		// confirmation, and a drop from an equip slot unloads that slot's fate.
		for (Widget element : gridItems) {
			if (element != null) {
				element.addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						/** 如果接收到释放事件 **/
						if (e.event == 11 && e.param.eventParam != null) {
							Widget source = (Widget) e.param.eventParam;
							if (source.getId().startsWith("griditem")) {
								// The ids carry an index after a fixed prefix: "griditem" is eight
								// characters long, so "griditem12" parses to 12; the target index
								// comes from e.source.
								int src = Integer.parseInt((source.getId()).substring(8));
								int dst = Integer.parseInt((e.source.getId()).substring(8));

								// Empty cells past the end of the bag list and a drop onto the
								// same cell do nothing, and returning true ends handling there.
								if (src >= CommonData.player.fateInBag.size()
										|| dst >= CommonData.player.fateInBag.size() || src == dst)
									return true;

								srcFate = CommonData.player.fateInBag.get(src);
								dstFate = CommonData.player.fateInBag.get(dst);

								String msg;

								String srcName = Utilities.getColorString(srcFate.name,
										Tool.getQuanlityColor(srcFate.quality));
								String dstName = Utilities.getColorString(dstFate.name,
										Tool.getQuanlityColor(dstFate.quality));
								String exp = Utilities.getColorString(String.valueOf(dstFate.totalExp), 0xFFFF00);

								// Message choice: quality 2 dropped on quality 3 gives EatLow with
								// the target's exp, and so does equal quality with a lower
								// priority. Any other drop of equal or higher quality gives
								// EatHigh(src, dst, dst exp). The last branch is reached only when
								// the source has quality 1 and is lower than the target; there the
								// names swap and the source's totalExp is shown.
								if (srcFate.quality < dstFate.quality && srcFate.quality != 1) {
									msg = Utilities.getLocalizeString(R.string.HuntFateBag_EatLow, srcName, dstName,
											exp);
								} else if (srcFate.quality >= dstFate.quality) {
									if (srcFate.quality == dstFate.quality && srcFate.priority < dstFate.priority)
										msg = Utilities.getLocalizeString(R.string.HuntFateBag_EatLow, srcName, dstName,
												exp);
									else
										msg = Utilities.getLocalizeString(R.string.HuntFateBag_EatHigh, srcName,
												dstName, exp);
								} else
									msg = Utilities.getLocalizeString(R.string.HuntFateBag_EatHigh, dstName, srcName,
											Utilities.getColorString(String.valueOf(srcFate.totalExp), 0xFFFF00));

								// Level-up notice: with source exp 40, target totalExp 70 and
								// nextLevelExp 100, 110 > 100 appends level + 1. It is skipped
								// when both nextLevelExp values are zero.
								if (srcFate.exp + dstFate.totalExp > srcFate.nextLevelExp
										&& (srcFate.nextLevelExp != 0 || dstFate.nextLevelExp != 0)) {
									msg += Utilities.getLocalizeString(R.string.HuntFateBag_EatLevelUp,
											Utilities.getColorString(String.valueOf(srcFate.level + 1), 0xFFFF00));
								}

								MessageDialogue md = MessageDialogue.openConfirm("", msg, null);
								md.setButtonHandler(new MsgButtonHandler() {
									public void buttonPressed(int button) {
										if (button == MessageDialogue.MSG_BUTTON_OK) {
											String eatMsg = Utilities.getLocalizeString(R.string.HuntFateBag_Eating,
													Utilities.getColorString(srcFate.name,
															Tool.getQuanlityColor(srcFate.quality)));
											MessageDialogue.openSystemMsg("", eatMsg, null);

											// 暂存一下源灵气等级，创建后处理升级判断。
											srcLevel = srcFate.level;

											// Only the two ids are sent, source first. The bag
											// list is not changed here, so the grid changes only
											// on a later refresh.
											Utilities.sendRequest((byte) 51, (byte) 17, srcFate.id, dstFate.id);
										}
									}
								});
							} else if (source.getId().startsWith("equipfate")) {
								// "equipfate" is nine characters long, so "equipfate3" gives slot
								// 3, which is 1-based, hence slot - 1 below.
								int slot = Integer.parseInt((source.getId()).substring(9));

								Pet pet;
								AbstractUnit o;
								// The unload targets the unit selected now.
								if (selected == -1) {
									o = CommonData.player;
								} else {
									pet = CommonData.player.getPet(selected);
									o = pet;
								}

								unloadFate(o.equipFates[slot - 1], slot);
							}
						}
						// Returning false lets the event continue to other handlers.
						return false;
					}
				});
			}
		}
	}

	/**
	 * Wires the eight slot widgets equipfate1 to equipfate8. Event 3 on an occupied slot opens its
	 * detail dialog at the event position, and a drop from a grid item equips that fate.
	 */
	private void initEquipEvents() {
		for (int i = 0; i < 8; i++) {
			// Final, so each anonymous handler keeps its own 1-based slot number.
			final int slot = i + 1;
			ImageViewer iv = (ImageViewer) fateBagCon.findWidget("equipfate" + slot);
			iv.addEventHandler(new EventHandler() {
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						Fate[] equFate;
						if (selected == -1)
							equFate = CommonData.player.equipFates;
						else
							equFate = CommonData.player.getPet(selected).equipFates;

						if (equFate != null && equFate[slot - 1] != null)
							equipSlotClicked(equFate[slot - 1], slot, new int[] { e.param.eventX, e.param.eventY });
					} else if (e.event == 11 && e.param.eventParam != null) {
						Widget source = (Widget) e.param.eventParam;
						if (source.getId().startsWith("griditem")) { // drag from bag
							// The target slot is ignored: equipFate picks the first empty slot
							// itself, so a drop onto slot 5 may fill slot 2.
							int idx = Integer.parseInt((source.getId()).substring(8));
							Fate fate = CommonData.player.fateInBag.get(idx);
							if (fate != null)
								equipFate(fate);
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * Shows the fate's detail dialog at the given point with one button, id 0, labelled Unload;
	 * pressing it unloads this slot.
	 */
	private void equipSlotClicked(final Fate fate, final int slot, int[] point) {
		ShowObjectDialog msg = new ShowObjectDialog("show", fate, CommonData.player.id,
				MessageDialogue.MSG_BUTTON_OK, new int[] { 0 },
				new String[] { Utilities.getLocalizeString(R.string.HuntFateBag_Unload) }, point[0], point[1],
				null);
		msg.setButtonHandler(new MsgButtonHandler() {
			public void buttonPressed(int button) {
				// 卸下
				if (button == 0) {
					unloadFate(fate, slot);
				}
			}
		});
		CommonComponent.getUIPanel().pushMessageDialog(msg);
	}

	/**
	 * Redraws slot backgrounds and icons. A slot counts as open when level / 10 is at least its
	 * number: level 35 gives 3, so slots 1 to 3 get the empty background and slots 4 to 8 the
	 * locked one. Every slot stays a drop target, and equipFate repeats the level check.
	 */
	public void refreshEquips() {
		// 先管理是否可以放置等级槽位
		for (int i = 0; i < 8; i++) {
			final int slot = i + 1;
			ImageViewer iv = (ImageViewer) fateBagCon.findWidget("equipfate" + slot);
			if (iv != null) {

				int level = CommonData.player.level;
				if (selected != -1) {
					level = CommonData.player.getPet(selected).level;
				}
				if (level / 10 >= slot) {
					iv.setbackgroudImage("beibaogekong");
				} else {
					iv.setbackgroudImage("beibaoge_suo");
				}
				iv.addStyleFlag(Widget.STYLE_DROP_TARGET);
			}
		}

		// Icons come from the selected unit's equipFates. Occupied slots become drag sources, so
		// they can be dropped on a grid item to unload.
		Fate[] equFate = null;
		if (selected == -1) {
			equFate = CommonData.player.equipFates;
		} else {
			Pet pet = CommonData.player.getPet(selected);
			if (pet != null)
				equFate = pet.equipFates;
		}

		if (equFate == null)
			return;

		for (int i = 0; i < equFate.length; i++) {
			ImageViewer iv = (ImageViewer) fateBagCon.findWidget("equipfate" + (i + 1));
			if (iv != null) {
				if (equFate[i] != null) {
					iv.setImage(equFate[i].icon);
					iv.addStyleFlag(Widget.STYLE_DRAG_SOURCE);
				} else {
					iv.setImage(null);
					iv.removeStyleFlag(Widget.STYLE_DRAG_SOURCE);
				}
			}
		}
	}

	/**
	 * Attaches the handlers for the five buttons. In each, event 3 performs the action, while
	 * 32768 and 32769 swap between the pressed and normal images.
	 */
	private void initButtons() {

		btnZhengli.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
					// Sorting is done by request 51/39 alone; the bag is redrawn only when refresh
					// is next called.
					Utilities.sendRequest((byte) 51, (byte) 39);
					break;
				case 32768:
					btnZhengli.setbackgroudImage("zhengli_x");
					break;
				case 32769:
					btnZhengli.setbackgroudImage("zhengli");
					break;
				}
				return false;
			}
		});

		btnEat.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					MediaManager.getInstance().playSound(0, 0);
					// Devouring all needs at least two fates; with zero or one an info box is
					// shown instead.
					if (CommonData.player.fateInBag.size() <= 1) {
						MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.HuntFateBat_NotEnoughFate),
								null);
						return false;
					}

					// 自动查找出筛动的灵气
					Fate max = null;
					// Picks the fate that would survive: highest quality, then priority, then
					// level, then totalExp. Because every comparison is strict, the earliest fate
					// in the list wins a full tie. Two quality-4 fates with priorities 2 and 3
					// pick the priority-3 one.
					Iterator<Fate> iter = CommonData.player.fateInBag.iterator();
					while (iter.hasNext()) {
						Fate fate = iter.next();
						if (max == null)
							max = fate;
						else if (fate.quality > max.quality)
							max = fate;
						else if (fate.quality == max.quality) {
							if (fate.priority > max.priority)
								max = fate;
							else if (fate.priority == max.priority) {
								if (fate.level > max.level)
									max = fate;
								else if (fate.level == max.level && fate.totalExp > max.totalExp)
									max = fate;
							}
						}
					}

					// Adds up the totalExp of every other fate, compared by reference, so only the
					// chosen instance is excluded; the confirmation shows the chosen name and this
					// sum.
					int totalExp = 0;
					iter = CommonData.player.fateInBag.iterator();
					while (iter.hasNext()) {
						Fate fate = iter.next();
						if (fate != max)
							totalExp += fate.totalExp;
					}

					String msg = Utilities.getLocalizeString(
							R.string.HuntFateBag_EatAll,
							Utilities.getColorString(max.name, Tool.getQuanlityColor(max.quality)),
							String.valueOf(totalExp));

					MessageDialogue md = MessageDialogue.openConfirm("", msg, null);
					md.setButtonHandler(new MsgButtonHandler() {
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK) {
								// Request 51/13 sends no fate id; the chosen fate is used only in
								// the preview text.
								Utilities.sendRequest((byte) 51, (byte) 13);
								MessageDialogue.openSystemMsg("",
										Utilities.getLocalizeString(R.string.HuntFunction_TunShiAll), null);
							}
						}
					});
					break;
				case 32768:
					btnEat.setbackgroudImage("quanbulianhuaxiao");
					break;
				case 32769:
					btnEat.setbackgroudImage("quanbulianhua");
					break;
				}
				return false;
			}
		});

		btnBack.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					MediaManager.getInstance().playSound(0, 0);
					// In function 12 the back button closes the form like exit does, restarting
					// media 8 if it is not playing; anywhere else it switches to function 12
					// without closing the form here.
					if (GameFunction.getCurrentFunction().getFunctionId() == 12) {
						if (!MediaManager.getInstance().isPlaying(8))
							MediaManager.getInstance().playMedia(8, false);
						CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
						fateBagCon.close();
						instance = null;

					} else {
						GameFunction.switchToFunction(12);
					}
					break;
				case 32768:
					btnBack.setbackgroudImage("xuanxiuxiao");
					break;
				case 32769:
					btnBack.setbackgroudImage("xuanxiu");
					break;
				}
				return false;
			}
		});

		/** 退出按钮 **/
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Exit always restores the UI flags, closes the container and clears instance;
					// media 8 is restarted only when the current function id is 12.
					CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
					int id = GameFunction.getCurrentFunction().getFunctionId();
					if (id == 12) {
						if (!MediaManager.getInstance().isPlaying(8))
							MediaManager.getInstance().playMedia(8, false);
					}

					fateBagCon.close();
					instance = null;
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

		btnCentsShop.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					MediaManager.getInstance().playSound(0, 0);
					// Opens the cents shop form on top; this form stays open.
					new FrmCentsShopUI();
					break;
				case 32768:
					btnCentsShop.setbackgroudImage("btn_centsshop_selected");
					break;
				case 32769:
					btnCentsShop.setbackgroudImage("btn_centsshop_normal");
					break;
				}
				return false;
			}
		});
	};

	/**
	 * Returns the 1-based number of the first empty slot of the selected unit, or -1 when every
	 * slot is full or no equip array is found. Level locks are not checked here.
	 */
	private int getEmptySlot() {
		int slot = -1;
		Fate[] equFate = null;
		if (selected == -1) {
			equFate = CommonData.player.equipFates;
		} else {
			Pet pet = CommonData.player.getPet(selected);
			if (pet != null)
				equFate = pet.equipFates;
		}

		if (equFate == null)
			return slot;

		for (int i = 0; i < equFate.length; i++) {
			if (equFate[i] == null)
				return i + 1; // slot 1-8.
		}

		return slot;
	}

	/**
	 * 1-based slot of the pending unload request: 0 before any request and -1 after a response is
	 * applied, so unloadResponse acts only while it is positive.
	 */
	private int unloadingFate;

	/**
	 * Sends unload request 51/23 with selected (-1 for the player), the slot as a Byte and the
	 * fate id, and stores the slot for unloadResponse. Nothing is sent when the selected pet is
	 * not found.
	 */
	private void unloadFate(Fate fate, int slot) {
		AbstractUnit o;

		if (selected == -1) {
			o = CommonData.player;
		} else {
			o = CommonData.player.getPet(selected);
		}

		if (o != null) {
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.HuntFateBag_UnloadWait), null);
			unloadingFate = slot;
			Utilities.sendRequest((byte) 51, (byte) 23, selected, new Byte((byte) slot), fate.id);
		}
	}

	/**
	 * Equips into the first empty slot if the unit's level opens it. With level 27 and first empty
	 * slot 3, 27 / 10 = 2 < 3, so the player is told to reach levelTop (2 + 1) * 10 = 30.
	 */
	private void equipFate(Fate fate) {
		int slot = getEmptySlot();
		if (slot == -1) {
			MessageDialogue.openInfo("", Utilities.getLocalizeString(R.string.HuntFateBag_EquipFull), null);
		} else {
			AbstractUnit o;
			if (selected == -1) {
				o = CommonData.player;
			} else {
				o = CommonData.player.getPet(selected);
			}
			if (o != null) {
				if (o.level / 10 >= slot) {
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.HuntFateBag_EquipWait), null);
					// Stored so that equipResponse can move it from the bag to the slot when the
					// reply arrives.
					equipingFate = fate;
					Utilities.sendRequest((byte) 51, (byte) 21, selected, new Byte((byte) slot), fate.id);
				} else {
					int levelTop = (int) (o.level / 10 + 1) * 10;
					String msg = Utilities.getLocalizeString(R.string.HuntFateBag_NotEnoughLevel,
							String.valueOf(levelTop));
					MessageDialogue.openInfo("", msg, null);
				}
			}
		}
	}

	/**
	 * Sets up the grid's tap handler and content provider. Events 9 and 8 carry the cell index in
	 * eventX.
	 */
	private void initGridPanel() {
		gridPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 9 || e.event == 8) {
					int sel = e.param.eventX;

					// A cell holding a fate opens its detail dialog. Only fates whose quality is
					// not 1 get the Equip button (id 0); quality-1 fates get a dialog with no
					// buttons.
					if (sel < CommonData.player.fateInBag.size()) {
						final Fate fate = CommonData.player.fateInBag.get(sel);
						if (fate != null) {
							// 品质不为1时提供装备功能
							ShowObjectDialog msg;
							if (fate.quality != 1) {
								msg = new ShowObjectDialog("show", fate, CommonData.player.id,
										MessageDialogue.MSG_BUTTON_OK, new int[] { 0 },
										new String[] { Utilities.getLocalizeString(R.string.HuntFateBag_Equip) },
										e.param.pointX, e.param.pointY, null);
								msg.setButtonHandler(new MsgButtonHandler() {
									public void buttonPressed(int button) {
										// 装备
										if (button == 0) {
											equipFate(fate);
										}
									}
								});
								CommonComponent.getUIPanel().pushMessageDialog(msg);
							} else {
								msg = new ShowObjectDialog("show", fate, CommonData.player.id,
										MessageDialogue.MSG_BUTTON_OK, new int[] {}, new String[] {}, e.param.pointX,
										e.param.pointY, null);
								msg.setButtonHandler(new MsgButtonHandler() {
									public void buttonPressed(int button) {
										// 装备
										if (button == 0) {
											equipFate(fate);
										}
									}
								});
								CommonComponent.getUIPanel().pushMessageDialog(msg);
							}
						}
					} else if (sel > CommonData.player.getFateBagSize()) {
						VIPLevelInfo info = CommonData.getPlayerVipInfo(CommonData.VIP_ID_FATEBAG_SIZE, true);
						if (info != null) {
							String msg;
							if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
								msg = Utilities.getLocalizeString(R.string.HuntFateBag_ExtendBag_QQ,
										String.valueOf(info.getVipLevel()), String.valueOf(info.getTotalCount()));
							} else {
								msg = Utilities.getLocalizeString(R.string.HuntFateBag_ExtendBag,
										String.valueOf(info.getVipLevel()), String.valueOf(info.getTotalCount()));
							}
							MessageDialogue.openInfo("", msg, null);
						}
					}
				}
				return false;
			}
		});
		// The open size is getFateBagSize and the total number of drawn cells is fatebagAllSize.
		// Each getter reads the fate at the same index, and empty cells get null, "" or 0.
		gridPanel.setContentProvider(new GridContentProvider() {
			public int initOpenSize() {
				return CommonData.player.getFateBagSize();
			}

			public int initGridSize() {
				return CommonData.player.fatebagAllSize;
			}

			public Object getGridData(int gridIndex) {
				return null;
			}

			public ImageSet getGridIcon(int gridIndex) {
				if (gridIndex < CommonData.player.fateInBag.size()) {
					Fate fate = CommonData.player.fateInBag.get(gridIndex);
					if (fate != null)
						return fate.icon;
				}
				return null;
			}

			public String getGridTitle(int gridIndex) {
				if (gridIndex < CommonData.player.fateInBag.size()) {
					Fate fate = CommonData.player.fateInBag.get(gridIndex);
					if (fate != null)
						return fate.name;
				}
				return "";
			}

			public int getGridTitleColor(int gridIndex) {
				if (gridIndex < CommonData.player.fateInBag.size()) {
					Fate fate = CommonData.player.fateInBag.get(gridIndex);
					if (fate != null)
						return Tool.getQuanlityColor(fate.quality);
				}
				return 0;
			}

			public String getGridSubTitle2(int gridIndex) {
				return null;
			}

			public int getGridSubTitle2Color(int gridIndex) {
				return 0;
			}

			public String getGridSubTitle1(int gridIndex) {
				return null;
			}

			public int getGridSubTitle1Color(int gridIndex) {
				return 0;
			}
		});

	}

	/**
	 * Tab column 0 is the player and column n is the pet ids[n - 1]. Choosing a tab (event 8)
	 * resets selected and swaps the portrait, then redraws the bag and the slots for that unit.
	 */
	private void initTabPanel() {
		tabPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 8:
					int sel = e.param.eventX;
					if (sel == 0) {
						selected = -1;
						fateBagCon.findWidget("jiaosexingxiang").setbackgroudPlayer(true, -1, 13);
					} else {
						selected = ids[sel - 1];
						fateBagCon.findWidget("jiaosexingxiang").setbackgroudPlayer(false, selected, 13);
					}

					refresh();
					refreshEquips();

					break;
				}
				return false;
			}
		});
		tabPanel.setContentProvider(new ContentProvider() {
			public int getColumnCount() {
				// One column for the player plus one per pet.
				return 1 + CommonData.player.pets.size();
			}

			public Object[] getRankImage(int column) {
				return null;
			}

			public String getTitle(int column) {
				String name;
				if (column == 0) {
					name = CommonData.player.name;
				} else {
					// Titles re-read the ordered pet ids on every call, while the selection uses
					// the ids captured in the constructor.
					int[] petIds = CommonData.player.getPetIDsOrderbyLevel();
					name = column - 1 < petIds.length ? CommonData.player.getPet(petIds[column - 1]).name : "";
				}
				return name;
			}

			public int getTitleColor(int column) {
				int quality;
				if (column == 0) {
					// The title color comes from attribute 96 through getCompNameQualityColor.
					quality = CommonData.player.getAttribute((byte) 96);
				} else {
					int[] petIds = CommonData.player.getPetIDsOrderbyLevel();
					quality = CommonData.player.getPet(petIds[column - 1]).getAttribute((byte) 96);
				}
				return Tool.getCompNameQualityColor(quality);
			}

			public String getSubTitle1(int column) {
				String s;
				if (column == 0) {
					s = CommonData.player.level + Utilities.getLocalizeString(R.string.ListPanel_level);
				} else {
					int[] petIds = CommonData.player.getPetIDsOrderbyLevel();
					s = (column - 1 < petIds.length) ? CommonData.player.getPet(petIds[column - 1]).level
							+ Utilities.getLocalizeString(R.string.ListPanel_level) : "";
				}
				return s;
			}

			public String getSubTitle2(int column) {
				return "";
			}

			public Object getDataObject(int column) {
				return null;
			}

			@Override
			public ImageSet getImage(int column) {
				return null;
			}

			@Override
			public String getPlayerLevel(int column) {
				return null;
			}

			@Override
			public String getPlayerName(int column) {
				return null;
			}

			@Override
			public Object[] getFrontImage(int column) {
				return null;
			}

			@Override
			public int getImageColumnWidth() {
				return 2;
			}

			@Override
			public String getValue(int column) {
				return null;
			}

		});
	}

	/**
	 * Announces a level-up when the returned fate's level is above srcLevel, which was stored when
	 * the devour was confirmed: srcLevel 3 and result level 4 show the message with 4.
	 */
	public void devourOneResponse(Fate result) {
		if (result.level > srcLevel) {
			String srcName = Utilities.getColorString(result.name, Tool.getQuanlityColor(result.quality));
			String msg = Utilities.getLocalizeString(R.string.HuntFateBag_LevelUp, srcName,
					String.valueOf(result.level));
			MessageDialogue.openInfo("", msg, null);
		}
	}

	/**
	 * Clears the slot stored in unloadingFate, not the slot argument, which only has to be
	 * positive. It does not redraw, so the icon changes only when refreshEquips runs.
	 */
	public void unloadResponse(int slot) {
		if ((slot > 0) && (unloadingFate > 0)) {
			Fate[] equFate;
			if (selected == -1)
				equFate = CommonData.player.equipFates;
			else
				equFate = CommonData.player.getPet(selected).equipFates;

			if (equFate != null) {
				equFate[unloadingFate - 1] = null;
				unloadingFate = -1;
			}
		}
	}

	/**
	 * A negative slot means the equip failed and drops the pending fate. Otherwise the fate leaves
	 * the bag list, goes into equipFates[slot - 1] of the selected unit, and the slot widget's
	 * title becomes its name. Icons change only on refreshEquips, and equipingFate is not cleared
	 * on success.
	 */
	public void equipResponse(int slot) {
		if (slot < 0)
			equipingFate = null;
		else if (equipingFate != null) {
			CommonData.player.fateInBag.remove(equipingFate);
			AbstractUnit au;
			if (selected == -1)
				au = CommonData.player;
			else
				au = CommonData.player.getPet(selected);

			if (au != null) {
				au.equipFates[slot - 1] = equipingFate;
				fateBagCon.findWidget("equipfate" + slot).setTitle(equipingFate.name);
			}
		}
	}

	/**
	 * Exposes the form's container to outside callers.
	 */
	public UIContainer getFateBagCon() {
		return fateBagCon;
	}

}

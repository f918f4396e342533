/*
 * Shows and upgrades the levels of four beasts, IDs 1 to 4, that belong either to the player or to
 * one of the player's pets, and sends each upgrade request to the server. A tab row picks the
 * owner: column 0 sets selected to -1 for the player, and any later column sets it to a pet ID
 * from ids. refreshUI loads each beast's upgrade cost and bonus attributes from
 * CommonData.deityBeastData into upLevelInfo and attrInfo, then fills the labels, the buttons and
 * the lvl array, which per-beast paint handlers draw as digits. A confirmed upgrade opens a
 * loading message and sends a request. handleSegment reads the reply, writes the new level into
 * the owner's deityBeastLevel array and redraws the screen.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.DeityBeastInfo;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * 神兽界面
 */
public class FrmDeityBeast implements IMessageHandler {

	private Button btnUpLevel[] = new Button[4]; // 升星动画按钮
	private Button btnUpResIcon[] = new Button[4]; // 升星所需图标按钮
	private Label lblUpResValue[] = new Label[4]; // 升星图标后的值
	private Label lblUpLevel[] = new Label[4]; // 升星等级
	private Image imgLevel[] = new Image[11];// 零到十星图片集合
	/**
	 * The three animation frames, loaded by initImg from "shenshou_shengji" plus the frame number
	 * and released in close.
	 */
	private Image imgSeq[] = new Image[3];
	private UIContainer con;
	/**
	 * createLevelUpAni replaces this each time a button is set to animate, so each such button
	 * gets a new sequence object.
	 */
	private ImageSequences upLevelSeq = new ImageSequences(0);
	private TabPanel yeQian;
	private boolean isCreateSeq[] = new boolean[4];// 是否创建升级动画
	/**
	 * -1 means the player's own beasts; any other value is the ID of the pet whose beasts are
	 * shown. It is also the key into upLevelInfo and the owner argument of the upgrade request.
	 */
	private int selected;
	/**
	 * deityId and deityLevel hold the beast ID and new level from the last successful server
	 * reply, and stay -1 until such a reply arrives.
	 */
	private int deityId;
	private int deityLevel;
	/**
	 * Pet IDs ordered by level, read once when the form is built; tab column n (n ≥ 1) maps to
	 * ids[n - 1].
	 */
	private int[] ids = CommonData.player.getPetIDsOrderbyLevel();

	/**
	 * Keyed by owner (-1 for the player, otherwise a pet ID). Each value is the deitybeastInfo map
	 * object itself, keyed by beast ID 1 to 4, so every owner key stored so far points to the same
	 * inner map.
	 */
	private Map<Integer, Map<Byte, DeityBeastInfo>> upLevelInfo = new HashMap<Integer, Map<Byte, DeityBeastInfo>>();
	private Map<Byte, DeityBeastInfo> deitybeastInfo = new HashMap<Byte, DeityBeastInfo>(); // 神兽升级信息
	/**
	 * Keyed by beast index 0 to 3 (beast ID minus 1) rather than by owner, so each refresh
	 * overwrites the values stored for the previous owner.
	 */
	private Map<Integer, Map<Byte, Integer>> attrInfo = new HashMap<Integer, Map<Byte, Integer>>(); // 神兽属性信息
	/**
	 * The jibie paint handlers read this when they draw, so a value that refreshUI writes shows up
	 * on the next repaint.
	 */
	private int[] lvl = new int[4]; // 存放4个神兽等级

	/**
	 * Builds the form from the frmDeityBeast layout. Images are loaded before initFrm because
	 * initFrm ends with refreshUI, which may build the animation from imgSeq. Registering as a
	 * message handler lets handleSegment receive the upgrade reply; close undoes the registration.
	 */
	public FrmDeityBeast() {
		byte[] frmData = CommonComponent.getUIPanel().loadForm(
				"frmDeityBeast");

		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);

		initImg();
		initFrm();

		CommonComponent.getUIPanel().pushUI(con);
		CommonProcessor.registerMessageHandler(this);
	}

	/**
	 * 客户端设置神兽升级信息
	 * 
	 * @param id
	 *            宠物ID
	 * @param level
	 *            神兽等级
	 * @param shenshouid
	 *            神兽id
	 */
	private void getUpLevelInfo(int id, int level, int shenshouid) {
		// When deityBeastData is null, nothing is fetched or stored.
		if (CommonData.deityBeastData != null) {
			if (!deitybeastInfo.containsKey(shenshouid)) {
				// The level passed in is the beast's current level. The returned info supplies
				// that level, the costs from getNumenSoul and getMoney, and the required player
				// level from getPlayerLevel, as refreshUI and the click handler read them.
				deitybeastInfo.put((byte) shenshouid, CommonData.deityBeastData
						.getNumenLevelUpInfo(shenshouid, level)); // 神兽id
				// Because the same deitybeastInfo map is stored under every owner, clearing it on
				// a tab switch also empties what upLevelInfo holds for owners shown earlier.
				upLevelInfo.put(id, deitybeastInfo);
			}
		}
	}

	/**
	 * 神兽加成属性
	 * 
	 * @param id
	 *            宠物id
	 * @param numenLevel
	 *            当前所选神兽的等级
	 * @param shenshouid
	 *            神兽id
	 */
	private void getAttrInfo(int id, int numenLevel, int shenshouid) {
		if (CommonData.deityBeastData != null) {
			// shenshouid - 1 turns beast ID 1..4 into 0..3, which matches the key - 1 that
			// refreshUI looks up. The id parameter plays no part in the key.
			attrInfo.put(shenshouid - 1, CommonData.deityBeastData
					.getNumenAddAttributes(shenshouid, numenLevel));
		}
	}

	/**
	 * 读取神兽升级及属性信息
	 */
	private void getDeityBeastInfo() {
		for (int i = 0; i < 4; i++) { // 0是青龙，1是白虎，2是朱雀，3是玄武
			// For the player, levels come from CommonData.player.deityBeastLevel; for a pet, they
			// come from that pet's array. In both cases array index i holds beast ID i + 1.
			if (selected == -1) {
				getUpLevelInfo(-1, CommonData.player.deityBeastLevel[i], i + 1);
				getAttrInfo(-1, CommonData.player.deityBeastLevel[i], i + 1);
			} else {
				Pet pet = CommonData.player.getPet(selected);
				// If the selected pet can no longer be found, nothing is fetched for it on this
				// pass.
				if (pet != null) {
					getUpLevelInfo(selected, pet.deityBeastLevel[i], i + 1);
					getAttrInfo(selected, pet.deityBeastLevel[i], i + 1);
				}
			}
		}
	}

	private void initImg() {
		for (int i = 0; i < imgLevel.length; i++) {
			imgLevel[i] = ImageManager.getImage("shenshoulevel_" + i);
		}
		for (int i = 0; i < imgSeq.length; i++) {
			imgSeq[i] = ImageManager.getImage("shenshou_shengji" + i);
		}

		// 各个数字的小图片
		for (int i = 0; i <= 8; i++) {
			// img_number is indexed by digit value. Digits 1 to 9 take NUMBER[0..8] here and digit
			// 0 takes NUMBER[9] below, so img_number[d] is the "num_d" image.
			img_number[i + 1] = ImageManager.getImage(NUMBER[i]);
		}
		img_number[0] = ImageManager.getImage(NUMBER[9]);
	}

	/**
	 * 创建升级动画
	 */
	private void createLevelUpAni() {
		// Any frame missing from imgSeq is skipped, so the sequence can hold fewer than three
		// frames.
		upLevelSeq = new ImageSequences(0);
		upLevelSeq.setTimePause(100);
		for (int i = 0; i < 3; i++) {
			if ((imgSeq != null) && (imgSeq[i] != null))
				upLevelSeq.addImage(imgSeq[i], 200);// 把3张序列帧加入到ImageSequences中 200毫秒
		}
	}

	/**
	 * 初始化界面
	 */
	private void initFrm() {
		con.findWidget("title").setbackgroudImage("shenshoutitle");
		con.findWidget("imgMoneyCount").setbackgroudImage("tongqian");
		con.findWidget("imgDeityCount").setbackgroudImage("shenshouicn");

		yeQian = (TabPanel) con.findWidget("yeqian");

		// Column i serves beast ID i + 1 and uses widgets whose names end in i. The upgrade button
		// starts hidden, and initUpLevelBtnEvent shows it later.
		for (int i = 0; i < 4; i++) {
			// 设置底
			con.findWidget("dichen" + i).setbackgroudImage("shenshou_dichen");
			// 所需升级标题
			con.findWidget("lblshengjitip" + i).setStyle(Widget.STYLE_HCENTER);
			// 升星动画按钮
			btnUpLevel[i] = ((Button) con.findWidget("btnshengxing" + i));
			btnUpLevel[i].setVisible(false);
			// 升星所需图标按钮
			String btnUpResIcn = "icnshengji" + i;
			btnUpResIcon[i] = ((Button) con.findWidget(btnUpResIcn));
			btnUpResIcon[i].setbackgroudImage("shenshou_icon");
			// 升星图标后的值
			lblUpResValue[i] = ((Label) con.findWidget("lblshengji" + i));
			lblUpResValue[i].setTitle("");
			// 升星等级
			lblUpLevel[i] = ((Label) con.findWidget("lbllevel" + i));
			lblUpLevel[i].setTitle("");
			lblUpLevel[i].setStyle(Widget.STYLE_HCENTER);
			// 隐藏“等级” 二字
			con.findWidget("imgLevelZi" + i).setVisible(false);
			// 设置级别
			final int index = i;
			con.findWidget("jibie" + index).setVisible(true); // 设置为true
			con.findWidget("jibie" + index).setStyle(Widget.STYLE_HCENTER);
			// Reacts only to event 13, casting its parameter to Graphics, and draws lvl[index] as
			// digit images at the widget's position with jizi set to 1. It returns false for every
			// event.
			con.findWidget("jibie" + index).addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {
					// 绘制事件
					if (e.event == 13) {
						Graphics g = ((Graphics) e.param.eventParam);

						getRankImg(g, lvl[index],
								con.findWidget("jibie" + index).getX(),
								con.findWidget("jibie" + index).getY(),
								(byte) 1);
					}

					return false;
				}
			});
		}
		
		
        // Eight attribute labels, two per beast: beast ID k uses shuxinglbl 2(k-1) and 2(k-1)+1.
        for (int i = 0; i < 8; i++){
        	con.findWidget("shuxinglbl"+i).setFtColor(0xffff00);
        }
        
		// 青龙，白虎，朱雀，玄武四种图片
		con.findWidget("imgQinglong").setbackgroudImage("shenshou_qinglong");
		con.findWidget("imgBaihu").setbackgroudImage("shenshou_baihu");
		con.findWidget("imgZhuque").setbackgroudImage("shenshou_zhuque");
		con.findWidget("imgXuanwu").setbackgroudImage("shenshou_xuanwu");

		con.findWidget("imgQinglongTitle").setbackgroudImage(
				"shenshou_qinglong_title");
		con.findWidget("imgBaihuTitle")
				.setbackgroudImage("shenshou_baihu_title");
		con.findWidget("imgZhuqueTitle").setbackgroudImage(
				"shenshou_zhuque_title");
		con.findWidget("imgXuanwuTitle").setbackgroudImage(
				"shenshou_xuanwu_title");

		// Starts on the player's own beasts. This must be set before refreshUI runs, because
		// refreshUI looks up its data by selected.
		selected = -1;
		deityId = -1;
		deityLevel = -1;

		// The handlers are attached before the first refresh, so the tabs and buttons respond as
		// soon as the screen appears.
		initTabEvent();
		initExitEvent();
		initUpLevelBtnEvent();

		refresh();
		refreshUI();
	}

	/**
	 * Shows each of the four upgrade buttons with its idle image. A click asks for confirmation,
	 * and press and release events swap between the pressed image and the idle image.
	 */
	private void initUpLevelBtnEvent() {
		for (int i = 0; i < 4; i++) {
			final int index = i;
			btnUpLevel[i].setVisible(true);
			btnUpLevel[i].setbackgroudImage("shenshou_shengji0");
			btnUpLevel[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 3: // 按钮点击
						String deityname="";
						switch (index) { //0是青龙，1是白虎，2是朱雀，3是玄武
							case 0: deityname = Utilities
									.getLocalizeString(R.string.FrmDeityBeast_qinglong);
								break;
							case 1: deityname = Utilities
									.getLocalizeString(R.string.FrmDeityBeast_baihu);
								break;
							case 2: deityname = Utilities
									.getLocalizeString(R.string.FrmDeityBeast_zhuque);
								break;
							case 3: deityname = Utilities
									.getLocalizeString(R.string.FrmDeityBeast_xuanwu);
								break;
						}
						
						// Only the entry whose beast ID equals index + 1 is used. If nothing is
						// cached for the current owner, the click does nothing but is still
						// consumed by returning true.
						if (upLevelInfo != null && upLevelInfo.get(selected) != null) {

							Map<Byte, DeityBeastInfo> uplevelinfo = upLevelInfo
									.get(selected);
							for (final byte attr : uplevelinfo.keySet()) {
								if (attr == index + 1) {
									if (uplevelinfo.get(attr) != null) {
										// The dialogue offers the next level: for example, a
										// cached level of 3 gives 4 in the text.
										int upLevelValue = uplevelinfo.get(attr).getNumenLevel() + 1;
										String cost = Utilities.getLocalizeString(R.string.FrmDeityBeast_cost, Utilities.getCountString(uplevelinfo.get(attr).getNumenSoul()), Utilities.getCountString(uplevelinfo.get(attr).getMoney()));
										String str = cost + " " + deityname + " " + Utilities.getLocalizeString(R.string.CommonProcessor_up)+" "+ Utilities.getLocalizeString(R.string.ListPanel_level) + " " + upLevelValue;
										MessageDialogue md = new MessageDialogue(
												"uplevel", str, true,
												MessageDialogue.MSG_BUTTON_OK
														| MessageDialogue.MSG_BUTTON_CANCEL,
												null);

										md
												.setButtonHandler(new MsgButtonHandler() {
													@Override
													public void buttonPressed(
															final int button) {
														// 点击确定按钮

														int curUpLevelIndex;
														// curUpLevelIndex becomes 1 when either cost check
														// fails, and each failed check opens its own
														// dialogue, so both can appear.
														if (button == MessageDialogue.MSG_BUTTON_OK) {
															curUpLevelIndex = 0;
															// 点击确定后判断魂值或银币是否达到升级所需的最低值
															if ((uplevelinfo
																	.get(attr)
																	.getNumenSoul() > CommonData.player.deityBeastResCount)) {
																curUpLevelIndex = 1;
																MessageDialogue md = new MessageDialogue(
																		"nodeity",
																		Utilities
																				.getLocalizeString(R.string.FrmDeityBeast_shouhunbuzu),
																		true,
																		MessageDialogue.MSG_BUTTON_OK,
																		null);
																md
																		.adjustPosition();
																md.open();
															}

															if ((uplevelinfo
																	.get(attr)
																	.getMoney() > CommonData.player.money)) {
																curUpLevelIndex = 1;
																MessageDialogue md = new MessageDialogue(
																		"nomoney",
																		Utilities
																				.getLocalizeString(R.string.FrmDeityBeast_nomoney),
																		true,
																		MessageDialogue.MSG_BUTTON_OK,
																		null);
																md
																		.adjustPosition();
																md.open();
															}

															// 当魂值以及银币都符合升级要求的时候
															if ((uplevelinfo
																	.get(attr)
																	.getNumenSoul() <= CommonData.player.deityBeastResCount)
																	&& (uplevelinfo
																			.get(attr)
																			.getMoney() <= CommonData.player.money)) {
																// When both costs are met, a loading message opens
																// and the request is sent as (48, 93) with the owner
																// (selected, -1 for the player) and the beast ID
																// index + 1. handleSegment handles the reply.
																MessageDialogue.openSystemMsg("",
																				Utilities.getLocalizeString(R.string.FrmDeityBeast_loading),
																				null);
																// 向服务端发送升级协议
																final int id = index;
																Utilities
																		.sendRequest(
																				(byte) 48,
																				(byte) 93,
																				selected,
																				id + 1);
															}
															// 按钮 开始呈现动画效果
															if (curUpLevelIndex == 1) {
																// After a failed check, the button gets a new
																// animation sequence again, just as it does on
																// cancel below.
																isCreateSeq[index] = true;
																if (isCreateSeq[index]) {
																	isCreateSeq[index] = false;
																	if (btnUpLevel[index] != null) {
																		btnUpLevel[index]
																				.setEnabled(true);
																		btnUpLevel[index]
																				.setVisible(true);
																		createLevelUpAni();
																		btnUpLevel[index]
																				.setbackgroudImage("");
																		btnUpLevel[index]
																				.setbackgroudImageSequences(upLevelSeq);
																	}
																}
															}
														} else if (button == MessageDialogue.MSG_BUTTON_CANCEL) {
															isCreateSeq[index] = true;
															if (isCreateSeq[index]) {
																isCreateSeq[index] = false;
																if (btnUpLevel[index] != null) {
																	btnUpLevel[index]
																			.setEnabled(true);
																	btnUpLevel[index]
																			.setVisible(true);
																	createLevelUpAni();
																	btnUpLevel[index]
																			.setbackgroudImage("");
																	btnUpLevel[index]
																			.setbackgroudImageSequences(upLevelSeq);
																}
															}
														}

													}
												});
										md.adjustPosition();
										md.open();
									}
								}
							}
						}
						// A click returns true. Press and release swap the image and then reach
						// the return false below.
						return true;
					case 32768: // 按钮按下
						btnUpLevel[index].setbackgroudImage("shenshou_shengji_p");
						break;
					case 32769: // 按钮松开
						btnUpLevel[index].setbackgroudImage("shenshou_shengji0");
					}

					return false;
				}
			});
		}
	}

	/**
	 * The exit button closes the form on click and switches between its normal and pressed images
	 * on press and release.
	 */
	private void initExitEvent() {
		con.findWidget("btnExit").setbackgroudImage("cha");

		con.findWidget("btnExit").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: // 按钮点击
					close();
					break;
				case 32768: // 按钮按下
					con.findWidget("btnExit").setbackgroudImage("cha_anxia");
					break;
				case 32769: // 按钮松开
					con.findWidget("btnExit").setbackgroudImage("cha");
				}

				return false;
			}
		});

	}

	/**
	 * Tab events 8 and 9 both select a column. The content provider builds column titles, colours
	 * and level text from the current pet list.
	 */
	private void initTabEvent() {
		yeQian.addEventHandler(new EventHandler() {
			// Tab区域*******************************************************
			public boolean handleEvent(Event e) {

				if ((e.event == 9)
						|| (e.event == 8)) {

					// eventX is the chosen column: for example, column 2 selects ids[1], the
					// second pet by level.
					int sel = e.param.eventX;

					if (sel == 0) { // 0是主角
						selected = -1;
					} else {
						selected = ids[sel - 1];
					}

					// 清空已缓存的神兽升级信息
					if (deitybeastInfo.size() > 0) {
						// Emptying the map makes getDeityBeastInfo fill it again for the new
						// owner.
						deitybeastInfo.clear();
					}

					refresh();
					refreshUI();

				}

				return false;
			}
		});

		yeQian.setContentProvider(new ContentProvider() {

			@Override
			public int getColumnCount() {
				// One column for the player, plus one for each pet.
				return (CommonData.player.pets.size() + 1);
			}

			@Override
			public ImageSet getImage(int row) {
				return null;
			}

			@Override
			public Object getDataObject(int column) {
				return null;
			}

			@Override
			public int getTitleColor(int column) {

				int quality;
				// Column 0 uses the player's attribute 96 and later columns use the matching
				// pet's. Tool.getCompNameQualityColor turns that value into the title colour.
				if (column == 0) {
					quality = CommonData.player
							.getAttribute((byte) 96);
				} else {
					// Pet IDs are read again here instead of from ids, so the titles follow the
					// current pet list.
					int[] petIds = CommonData.player
							.getPetIDsOrderbyLevel();
					quality = CommonData.player.getPet(petIds[column - 1])
							.getAttribute((byte) 96);
				}
				return Tool.getCompNameQualityColor(quality);
			}

			@Override
			public String getTitle(int column) {
				String name;
				if (column == 0) {
					name = CommonData.player.name;
				} else {
					int[] petIds = CommonData.player
							.getPetIDsOrderbyLevel();
					// A column past the end of the pet list gets an empty name.
					name = column - 1 < petIds.length ? CommonData.player.getPet(
							petIds[column - 1]).name
							: "";
				}
				return name;
			}

			// 主角的LV
			@Override
			public String getSubTitle1(int column) {
				String s;
				if (column == 0) {
					s = Utilities.getLocalizeString(R.string.ListPanel_level) + " "
							+ CommonData.player.level;
				} else {
					int[] petIds = CommonData.player
							.getPetIDsOrderbyLevel();
					s = column - 1 < petIds.length ? Utilities.getLocalizeString(R.string.ListPanel_level) + " "
							+ CommonData.player.getPet(petIds[column - 1]).level
							: "";
				}
				return s;
			}

			@Override
			public String getSubTitle2(int column) {
				return "";
			}

			@Override
			public Object[] getFrontImage(int column) {
				return null;
			}

			@Override
			public String getValue(int column) {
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
			public Object[] getRankImage(int column) {
				return null;
			}

			@Override
			public int getImageColumnWidth() {
				return 2;
			}

		});

	}

	/**
	 * Redraws only the tab row; refreshUI updates everything else.
	 */
	private void refresh() {
		yeQian.refresh();
	}

	/**
	 * Updates the money and resource counts and fetches upgrade and attribute data for the current
	 * owner. For each cached beast ID key (1 to 4), it then fills column key - 1: required player
	 * level, cost, button state, level digits and the two bonus labels.
	 */
	private void refreshUI() {

		con.findWidget("moneyvalue").setTitle(
				Utilities.getMoneyString(CommonData.player.money));
		con.findWidget("deityvalue").setTitle(Utilities.getCountString(CommonData.player.deityBeastResCount));
            
		getDeityBeastInfo(); // 升星信息
		if (upLevelInfo != null && upLevelInfo.get(selected) != null) {
			Map<Byte, DeityBeastInfo> uplevelinfo = upLevelInfo.get(selected);

			for (final byte key : uplevelinfo.keySet()) {
				if (uplevelinfo.get(key) != null) {
					String level = Utilities.getLocalizeString(R.string.TaskPanel_role)
							+ " "
							+ Utilities.getLocalizeString(R.string.ListPanel_level)
							+ " "
							+ uplevelinfo.get(key).getPlayerLevel();
					if (lblUpLevel[key - 1] != null) {
						lblUpLevel[key - 1].setTitle(level); //主宠等级显示
					}
					if (lblUpResValue[key - 1] != null) {
						lblUpResValue[key - 1]
								.setTitle(Utilities.getCountString(uplevelinfo.get(key)
										.getNumenSoul()) + ""); //神兽灵魂值显示
					}
					// The button animates only when the player's level and resource count both
					// meet the requirement; money is checked later, on confirm. Example: a
					// requirement of player level 30 and cost 50, with the player at level 32
					// holding 40, hides the button.
					if ((((Player) CommonData.player).level >= uplevelinfo
							.get(key).getPlayerLevel())
							&& (CommonData.player
									.deityBeastResCount >= uplevelinfo
									.get(key).getNumenSoul())) {
						// isCreateSeq works as a one-shot flag. It is set here and cleared just
						// below, where the button receives a new animation sequence.
						isCreateSeq[key - 1] = true;
					} else {
						btnUpLevel[key - 1].setEnabled(false);
						btnUpLevel[key - 1].setVisible(false);
					}
					if (isCreateSeq[key - 1]) {
						isCreateSeq[key - 1] = false;
						if (btnUpLevel[key - 1] != null) {
							btnUpLevel[key - 1].setEnabled(true);
							btnUpLevel[key - 1].setVisible(true);
							createLevelUpAni();
							btnUpLevel[key - 1].setbackgroudImage("");
							btnUpLevel[key - 1]
									.setbackgroudImageSequences(upLevelSeq);
						}
					}

					// 记录神兽等级，用于绘制级别数字
					lvl[key - 1] = uplevelinfo.get(key).getNumenLevel();

					if (attrInfo != null) {

						int value1 = 0;
						int value2 = 0;
						int index = 0;
						String attrName1 = "";
						String attrName2 = "";
						if (attrInfo.get(key - 1) != null) {
							Map<Byte, Integer> info = attrInfo.get(key - 1);
							// The first attribute in the map's iteration order goes to the first
							// label. Each later one overwrites the second, so when there are more
							// than two, the second label shows the last one iterated.
							for (final byte attr : info.keySet()) {
								if (index == 0) {
									attrName1 = AbstractUnit.ATTR_NAME_MAP
											.get(attr);
									value1 = info.get(attr);
									index++;
								} else {
									attrName2 = AbstractUnit.ATTR_NAME_MAP
											.get(attr);
									value2 = info.get(attr);
								}
							}

							//name1
							if (attrName1.equals("")) {
								int lblIndex1 = 0;
								switch (key) { // 1是青龙，2是白虎，3是朱雀，4是玄武
									case 1: lblIndex1 = 0;
										break;
									case 2: lblIndex1 = 2;
	                                    break;
									case 3: lblIndex1 = 4;
										break;
									case 4: lblIndex1 = 6;
										break;
								}
								con.findWidget("shuxinglbl" + lblIndex1).setTitle("");
							} else {
								int lblIndex2 = 0;
								switch (key) { // 1是青龙，2是白虎，3是朱雀，4是玄武
								case 1: lblIndex2 = 0;
									break;
								case 2: lblIndex2 = 2;
                                break;
								case 3: lblIndex2 = 4;
									break;
								case 4: lblIndex2 = 6;
									break;
								}
								// At level 0 the text shows +0, whatever value the lookup
								// returned.
								if (uplevelinfo.get(key).getNumenLevel() == 0){
								con.findWidget("shuxinglbl" + lblIndex2).setTitle(
										attrName1 + "+0");
								} else {
									con.findWidget("shuxinglbl" + lblIndex2).setTitle(
											attrName1 + "+" + value1);
								}
							}

							//name2
							if (attrName2.equals("")) {
								int lblIndex3 = 0;
								switch (key) { // 1是青龙，2是白虎，3是朱雀，4是玄武
									case 1: lblIndex3 = 1;
										break;
									case 2: lblIndex3 = 3;
	                                    break;
									case 3: lblIndex3 = 5;
										break;
									case 4: lblIndex3 = 7;
										break;
								}
								con.findWidget("shuxinglbl" + lblIndex3).setTitle("");
							} else {
								int lblIndex4 = 0;
								switch (key) { // 1是青龙，2是白虎，3是朱雀，4是玄武
								case 1: lblIndex4 = 1;
									break;
								case 2: lblIndex4 = 3;
                                break;
								case 3: lblIndex4 = 5;
									break;
								case 4: lblIndex4 = 7;
									break;
								}
								if (uplevelinfo.get(key).getNumenLevel() == 0) {
								con.findWidget("shuxinglbl" + lblIndex4).setTitle(
										attrName2 + "+0");
								} else {
									con.findWidget("shuxinglbl" + lblIndex4).setTitle(
										attrName2 + "+" + value2);
								}
							}

						}

					}

					// A soul cost of zero hides the button, the cost and the required-level
					// widgets, and sets a different tip text. Otherwise those widgets are shown
					// again, because an earlier refresh may have hidden them.
					if (uplevelinfo.get(key).getNumenSoul() == 0) {
						btnUpLevel[key - 1].setEnabled(false);
						btnUpLevel[key - 1].setVisible(false);
						lblUpLevel[key - 1].setVisible(false);
						lblUpResValue[key - 1].setVisible(false);
						btnUpResIcon[key - 1].setVisible(false);
						// 设置神兽的升级状态
						con.findWidget("lblshengjitip" + (key - 1)).setTitle(
								Utilities
										.getLocalizeString(R.string.FrmDeityBeast_shenshoumanji));
						con.findWidget("lblshengjitip" + (key - 1)).setFtColor(
								0xffff00);
					} else {
						// 下个等级需求标题str显示
						con.findWidget("lblshengjitip" + (key - 1)).setTitle(
								Utilities
										.getLocalizeString(R.string.FrmDeityBeast_nextleveltip));
						con.findWidget("lblshengjitip" + (key - 1)).setFtColor(
								0xffff00);

						lblUpResValue[key - 1].setVisible(true);
						btnUpResIcon[key - 1].setVisible(true);
						lblUpLevel[key - 1].setVisible(true);
					}
				}
			}
		}
	}
    /**
     * 数字图片名
     */

    private static final String[] NUMBER = new String[]{
        "num_1",
        "num_2",
        "num_3",
        "num_4",
        "num_5",
        "num_6",
        "num_7",
        "num_8",
        "num_9",
        "num_0"
    };
    /** 各个数字图片 */
    private Image[] img_number = new Image[10];
	/**
	 * Draws level as a row of digit images, spaced by img_number[0]'s width for every digit.
	 * Example: width 10 gives intW 5; for level 12, x = posX - 5, so the digits land at posX + 5
	 * and posX + 15. With jizi 1, the shenshoujizi image follows at posX + 25.
	 */
	private void getRankImg(Graphics g, int level, int posX, int posY, byte jizi) {
		int number = level;
		int intW = img_number[0].getWidth() >> 1;
		int x = posX - ((String.valueOf(number).length() - 1) * intW);
		int jiziwidth = 0;
		for (int i = 0; i < String.valueOf(number).length(); i++) {
			// Each character of the decimal string is parsed back into its digit, which then
			// indexes img_number.
			Image img = img_number[Integer.parseInt(String.valueOf(number)
					.charAt(i)
					+ "")];
			g.drawImage(img, intW * 2 * (i + 1) + x, posY);
			if (jizi == 1) {
				jiziwidth = intW * 2 * (i + 1) + x + img_number[0].getWidth();
			}

		}
		if (jizi == 1) {
			g.drawImage(ImageManager.getImage("shenshoujizi"), jiziwidth, posY);
		}

	}

	private void paintLevelImg(int id, int level) {
		String levelId = "imgLevelId" + id;

		for (int i = 0; i < imgLevel.length; i++) {
			if (i == level) {
				if ((imgLevel != null) && (imgLevel[i] != null)) {
					if (con.findWidget(levelId) != null) {
						con.findWidget(levelId).setbackgroudImage(imgLevel[i]);
					}
				}
			}

		}
	}

	/**
	 * Unregisters first so replies no longer reach this form. It then closes the container,
	 * releases the three animation frames and empties all cached data.
	 */
	public void close() {
		CommonProcessor.unloadMessageHandler(this);
		con.close();

		for (int i = 0; i < 3; i++) {
			if ((imgSeq != null) && (imgSeq[i] != null))
				imgSeq[i].release();// 释放资源
		}
		if (upLevelInfo.size() > 0) {
			upLevelInfo.clear();
		}
		if (attrInfo.size() > 0) {
			attrInfo.clear();
		}
		if (deitybeastInfo.size() > 0) {
			deitybeastInfo.clear();
		}
	}

	/**
	 * Handles only mainType 48 with subType 94. The fields are read in the order they arrive:
	 * owner ID, beast ID, message, new level, and a byte that can open one more dialogue.
	 */
	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 48) {
			switch (segment.subType) {
			case 94:
				int id = segment.readInt(); // 宠物ID
				int deityID = segment.readInt(); // 神兽ID
				String resultMsg = segment.readString(); // 升级结果信息
				int deitylevel = segment.readInt(); // 升星后神兽等级
				byte playUpStar = segment.readByte();
				// A beast ID of -1 shows only the message; no level is changed.
				if (deityID == -1) {
					MessageDialogue md = new MessageDialogue("losemsg",
							resultMsg, true, MessageDialogue.MSG_BUTTON_OK,
							null);
					md.adjustPosition();
					md.open();
				} else {
					// selected takes the owner from the reply, so the refreshUI below shows that
					// owner's beasts.
					this.selected = id;
					this.deityId = deityID;
					this.deityLevel = deitylevel;

					if (id == -1) {
						// The new level is narrowed to byte and stored at beast ID - 1, but only
						// when the array is long enough.
						if (CommonData.player.deityBeastLevel.length > (deityId - 1)) {
							CommonData.player.deityBeastLevel[deityId - 1] = (byte) deityLevel;
						}
					} else {
						Pet pet = CommonData.player.getPet(id);
						if (pet != null && pet.deityBeastLevel.length > (deityId - 1)) {
							pet.deityBeastLevel[deityId - 1] = (byte) deityLevel;
						}
					}

				}
				refresh();
				refreshUI();

				CommonComponent.getUIPanel().clearMessageDialogue();

				// A positive playUpStar is inserted into the FrmDeityBeast_shengxing text and
				// shown in its own dialogue.
				if (playUpStar > 0) {
					String str = Utilities.getLocalizeString(R.string.FrmDeityBeast_shengxing, String.valueOf(playUpStar));
					final MessageDialogue md = new MessageDialogue("upstar",
							str, true, MessageDialogue.MSG_BUTTON_OK, null);
					md.adjustPosition();
					md.open();
				}
				break;
			default:
				break;
			}

		}

		return false;
	}

}

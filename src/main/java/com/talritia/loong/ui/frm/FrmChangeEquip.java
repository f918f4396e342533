/*
 * Runs a screen that moves equipment value between two of the player's pets in one of three modes:
 * experience, deity beast or soul. The constructor builds the form, fills in the widgets,
 * registers this object for server messages and asks the server about the first pet. Two tab
 * panels pick the left and right pet IDs. Each mode button stores the mode in type and sends a
 * request with both IDs and that mode. handleSegment routes each reply by subtype to the matching
 * sub-form, either to refresh its data or to apply a finished change, and shows the server's
 * message when the check value is not zero.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 转装
 */
public class FrmChangeEquip implements IMessageHandler {

	/**
	 * Root container of this form; closeUI closes it, and setButtonEnable does nothing while it is
	 * null.
	 */
	private UIContainer con = null;
	private Widget btnExit;
	private Widget btnHelp;
	/**
	 * 头像与等级tabpanel
	 */
	public TabPanel leftTabPanel;
	/**
	 * Right-hand pet picker; it changes petIdRight the way leftTabPanel changes petIdLeft.
	 */
	public TabPanel rightTabPanel;

	/**
	 *宠物ID
	 */
	public int petIdLeft;
	/**
	 * Both IDs start as the first entry of petIds, so at first both sides point at the same pet
	 * until a tab picks another.
	 */
	public int petIdRight;

	/**
	 * Pet IDs from getPetIDsOrderbyLevel; a tab column index is used directly as an index into
	 * this array.
	 */
	private int petIds[];

	// 开始转换按钮
	private Widget btnExperience;
	private Widget btnDeityBeast;
	private Widget btnSoul;
	/**
	 * Current mode, one of the TYPE_ constants; it is sent with every pet-change request, so
	 * replies match the visible panel.
	 */
	public int type;
	public static final int TYPE_EXPERIENCE = 0;
	public static final int TYPE_DEITY_BEAST = 1;
	public static final int TYPE_SOUL = 2;

	/**
	 * Sub-forms that own each mode's panel; handleSegment passes reply segments to them.
	 */
	private FrmChangeEquipToExp frmToExp;
	private FrmChangeEquipToDeity frmToDeity;
	private FrmChangeEquipToSoul frmToSoul;

	public long lastRunTime;
	public long currTime;

	/**
	 * Order matters here: petIds must be loaded before initFrm reads it, and the handler is
	 * registered before the request goes out so the reply is not missed. With no pets, no request
	 * is sent and the pet IDs stay 0.
	 */
	public FrmChangeEquip() {
		petIds = CommonData.player.getPetIDsOrderbyLevel();
		byte[] data = CommonComponent.getUIPanel().loadForm("frmChangeEquip");
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);
		initFrm();
		initImage();
		initButtons();
		CommonComponent.getUIPanel().pushUI(con);
		CommonProcessor.registerMessageHandler(this);
		//有宠物时，请求第一只宠物的信息
		if (petIds != null && petIds.length > 0) {
			// The "please wait" dialog opened here is cleared by handleSegment when any handled
			// reply arrives.
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);//"请稍候"
			// Asks for the first pet on both sides in mode 0, which matches the experience panel
			// shown by initFrm.
			Utilities.sendRequest((byte) 91,
					(byte) 1, petIds[0], petIds[0], 0);
		}
	}

	private Image imgBianHeng;
	private Image imgBianShu;
	private Image imgBianLT;
	private Image imgBianLB;
	private Image imgBianRT;
	private Image imgBianRB;

	/**
	 * Loads the border images used by paintFloorBorder: two straight pieces and one corner image.
	 * Three of the corners are transformed copies of it, and the right-top corner is the image as
	 * loaded.
	 */
	private void initImage() {
		imgBianHeng = ImageManager.getImage("tower_biankuang_heng");
		imgBianShu = ImageManager.getImage("tower_biankuang_shu");

		imgBianLT = ImageManager.getTransImage("tower_biankuangjiao",
				6);
		imgBianLB = ImageManager.getTransImage("tower_biankuangjiao",
				3);
		imgBianRT = ImageManager.getImage("tower_biankuangjiao");
		imgBianRB = ImageManager.getTransImage("tower_biankuangjiao",
				5);

	}

	/**
	 * One image placed in an animation frame; alpha is 255 unless set otherwise.
	 */
	public static class FrameImageData {
		String imageName;
		int x;
		int y;
		int alpha = 255;
	}

	/**
	 * Groups a frame duration with the images drawn during it.
	 */
	public static class FrameMovieData {
		int duration;
		List<FrameImageData> dataList;
	}

	/**
	 * Builds a FrameImageData from the arguments and appends it to the caller's list.
	 */
	public void addMovieImage(List<FrameImageData> list, String animName,
			int x, int y, int alpha) {
		FrameImageData data = new FrameImageData();
		data.imageName = animName;
		data.x = x;
		data.y = y;
		data.alpha = alpha;
		list.add(data);
	}

	/**
	 * Same as the five-argument overload, with alpha fixed at 255.
	 */
	public void addMovieImage(List<FrameImageData> list, String animName,
			int x, int y) {
		addMovieImage(list, animName, x, y, 255);
	}

	/**
	 * Looks up and skins the widgets, picks both starting pets, and builds the three mode
	 * sub-forms. Only the experience sub-form is refreshed now, because that panel is the one
	 * shown first.
	 */
	private void initFrm() {
		btnExit = con.findWidget("btnClose");
		btnExperience = con.findWidget("btnExperience");
		btnDeityBeast = con.findWidget("btnDeityBeast");
		btnSoul = con.findWidget("btnSoul");
		Widget btnTitle = con.findWidget("btnTitle");
		leftTabPanel = (TabPanel) con.findWidget("leftTab");
		rightTabPanel = (TabPanel) con.findWidget("rightTab");
		
		con.findWidget("icnCurreny").setbackgroudImage("yuanbao");//币图标
		con.findWidget("icnMoney").setbackgroudImage("guild_gong");//帮贡图标

		btnExit.setbackgroudImage("cha");
		btnTitle.setbackgroudImage("change_equip_title");
		btnExperience.setbackgroudImage("change_equip_experience");
		btnDeityBeast.setbackgroudImage("shenshou");
		btnSoul.setbackgroudImage("danyao");
		btnHelp = con.findWidget("btnHelp");
		btnHelp.setbackgroudImage("findgoldrule");

		if (petIds != null && petIds.length > 0) {
			petIdLeft = petIds[0];
			petIdRight = petIds[0];
		}

		// Experience panel visible and the other two hidden, matching type's default of
		// TYPE_EXPERIENCE.
		showPanel(true, false, false);
		initTabPanel(leftTabPanel);
		initTabPanel(rightTabPanel);

		frmToExp = new FrmChangeEquipToExp(con, this);
		frmToExp.refresh();

		frmToSoul = new FrmChangeEquipToSoul(con, this);
		frmToDeity = new FrmChangeEquipToDeity(con, this);
	}

	/**
	 * Shows exactly the composites whose flags are true; callers always pass a single true.
	 */
	private void showPanel(boolean experience, boolean deityBeast, boolean soul) {
		con.findWidget("expComposite").setVisible(experience);
		con.findWidget("deityComposite").setVisible(deityBeast);
		con.findWidget("soulComposite").setVisible(soul);
	}

	/**
	 * Unregisters before closing so no later server segment reaches this closed form.
	 */
	private void closeUI() {
		CommonProcessor.unloadMessageHandler(this);
		con.close();
	}

	// 添加宠物选项
	private void initTabPanel(final TabPanel tabPanel) {
		tabPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {

				switch (e.event) {
				// Event 8 carries the selected column in eventX; that column becomes the index
				// into petIds.
				case 8:
					//tabPanel选择了新的头像,更新装备列表fragment
					int sel = e.param.eventX;
					if (tabPanel == leftTabPanel) {
						petIdLeft = petIds[sel];
					} else {
						petIdRight = petIds[sel];
					}

					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);//"请稍候"
					// Sends both current IDs and the current mode, so changing one side reloads
					// the pair in the mode on screen.
					Utilities.sendRequest((byte) 91,
							(byte) 1, petIdLeft, petIdRight,
							type);
					break;
				}
				return false;
			}
		});

		tabPanel.setContentProvider(new ContentProvider() {
			// The column count comes from the player's pet list, while the title methods check
			// bounds against petIds, so a column past petIds gets an empty title and quality 0.
			public int getColumnCount() {
				return CommonData.player.pets.size();
			}

			public String getTitle(int column) {
				String name = "";
				if (column < petIds.length) {
					// Looks the pet up by ID; title and level both come from the Pet object, not
					// from petIds.
					Pet pet = ((Pet) CommonData.player.getPet(petIds[column]));
					name = pet.name;
				}
				return name;
			}

			public String getSubTitle1(int column) {
				return column < petIds.length ? (Utilities
						.getLocalizeString(R.string.ListPanel_level2) + ((Pet) CommonData.player.getPet(petIds[column])).level)
						: "";//等级
			}

			public String getSubTitle2(int column) {
				return "";
			}

			public ImageSet getImage(int column) {
				return null;
			}

			public Object[] getFrontImage(int column) {
				return null;
			}

			public Object[] getRankImage(int column) {
				return null;
			}

			public Object getDataObject(int column) {
				return null;
			}

			// Width value the tab panel reads; the other image and data getters here return null
			// or an empty string.
			public int getImageColumnWidth() {
				return 2;
			}

			public String getValue(int column) {

				return null;
			}

			public String getPlayerName(int column) {

				return null;
			}

			public String getPlayerLevel(int column) {

				return null;
			}

			public int getTitleColor(int column) {
				int quality = 0;
				if (column < petIds.length) {
					// Attribute 96 is read as a quality value and turned into the title color by
					// Tool.getCompNameQualityColor.
					quality = (CommonData.player.getPet(petIds[column]).getAttribute((byte) 96));
				}
				return Tool.getCompNameQualityColor(quality);
			}
		});
	}

	/**
	 * Adds handlers to every button. In each one, event 3 does the action, and 32768 and 32769
	 * switch to the pressed image and back to the normal image.
	 */
	private void initButtons() {
		// 帮助按钮
		btnHelp.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// Returns true only for event 3, when the help popup opens; press and release
				// events return false.
				boolean rtn = true;
				if (e.event == 3) {
					byte[] data = CommonComponent.getUIPanel().loadForm(
							"frmPlayerPropertyInfo");
					// Builds a separate help popup; this local con hides the form's own container
					// inside the handler.
					final UIContainer con = CommonComponent.getUIPanel()
							.createFromFile(data, null, null);
					con.findWidget("btnTitle").setbackgroudImage(
							"activityshuoming");
					con.findWidget("playerproperty").addStyleFlag(
							Widget.STYLE_ANCHOR_TOP);
					con.findWidget("playerproperty").setFtColor(0xffff00);
					con.findWidget("playerproperty")
							.setTitle(
									Utilities
											.getLocalizeString(R.string.FrmChangeEquip_guide));
					con.findWidget("btn1").setbackgroudImage("cha");
					con.findWidget("btn1").addEventHandler(new EventHandler() {
						public boolean handleEvent(Event e) {
							boolean rtn = true;
							if (e.event == 32769) {
								con.findWidget("btn1").setbackgroudImage("cha");
							} else if (e.event == 32768) {
								con.findWidget("btn1").setbackgroudImage(
										"cha_anxia");
							} else if (e.event == 3) {
								con.close();
							} else {
								rtn = false;
							}
							return rtn;
						}
					});
					// Hides the form's default close button, so only btn1 closes the popup.
					con.findWidget("btnclose").setVisible(false);
					con.setTransparent(true);
					CommonComponent.getUIPanel().pushUI(con);
				} else {
					if (e.event == 32768) {
						// 改变帮助按钮背景图
						btnHelp.setbackgroudImage("findgoldrule_p");
					} else if (e.event == 32769) {
						// 还原帮助按钮背景图
						btnHelp.setbackgroudImage("findgoldrule");
					}
					rtn = false;
				}
				return rtn;
			}
		});
		// 退出按钮
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Closes through closeUI so the message handler is unregistered as well.
					closeUI();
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
		// 经验转换按钮
		btnExperience.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					// Each mode button follows the same steps: store the mode, show its panel,
					// then request data for the current pet pair.
					type = TYPE_EXPERIENCE;
					showPanel(true, false, false);
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);//"请稍候"
					Utilities.sendRequest((byte) 91,
							(byte) 1, petIdLeft, petIdRight,
							TYPE_EXPERIENCE);
					break;

				case 32768:
					btnExperience
							.setbackgroudImage("change_equip_experience_p");
					break;

				case 32769:
					btnExperience
							.setbackgroudImage("change_equip_experience");
					break;
				}
				return false;
			}
		});
		// 神兽转换按钮
		if (GameFunction.isFunctionOpened(22)) {
			btnDeityBeast.setEnabled(true);
			btnDeityBeast.removeStyleFlag(Widget.STYLE_GRAY);
		} else//功能未开启
		{
			btnDeityBeast.setEnabled(false);
			btnDeityBeast.addStyleFlag(Widget.STYLE_GRAY);
		}
		btnDeityBeast.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					type = TYPE_DEITY_BEAST;
					showPanel(false, true, false);
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);//"请稍候"
					Utilities.sendRequest((byte) 91,
							(byte) 1, petIdLeft, petIdRight,
							TYPE_DEITY_BEAST);
					break;

				case 32768:
					btnDeityBeast.setbackgroudImage("shenshou_p");
					break;

				case 32769:
					btnDeityBeast.setbackgroudImage("shenshou");
					break;
				}
				return false;
			}
		});
		// 丹药转换按钮
		if (GameFunction.isFunctionOpened(21)) {
			btnSoul.setEnabled(true);
			btnSoul.removeStyleFlag(Widget.STYLE_GRAY);
		} else//功能未开启
		{
			btnSoul.setEnabled(false);
			btnSoul.addStyleFlag(Widget.STYLE_GRAY);
		}
		btnSoul.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					type = TYPE_SOUL;
					showPanel(false, false, true);
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);//"请稍候"
					Utilities.sendRequest((byte) 91,
							(byte) 1, petIdLeft, petIdRight,
							TYPE_SOUL);
					break;

				case 32768:
					btnSoul.setbackgroudImage("danyao_x");
					break;

				case 32769:
					btnSoul.setbackgroudImage("danyao");
					break;
				}
				return false;
			}
		});
		//更新货币数据
		con.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13:
					//更新金币
					con.findWidget("lblCurreny").setTitle(
							Utilities.getMoneyString(CommonData.player.currency));
					//更新帮贡
					con.findWidget("lblMoney").setTitle(
							Utilities.getMoneyString(CommonData.player.guildDonate));
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Handles only main type 91. Every handled subtype clears the wait dialog, then reads an int
	 * check and a string in that fixed order before the rest of the segment is used. Subtypes 2, 3
	 * and 4 load data into the experience, soul and deity sub-forms; 18, 19 and 20 apply the
	 * change through doChange. Any other subtype returns false.
	 */
	public boolean handleSegment(UWAPSegment seg) {
		switch (seg.mainType) {
		case 91:
			switch (seg.subType) {
			//客户端发起转装
			case 2: {
				CommonComponent.getUIPanel().clearMessageDialogue();
				int check = seg.readInt();
				String errMsg = seg.readString();
				//可以提升
				if (check == 0) {
					frmToExp.updateData(seg);
					frmToExp.refresh();
				} else {
					MessageDialogue dialog = new MessageDialogue("", errMsg,
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
				}
				return true;
			}
			case 3: {//灵魂转换
				CommonComponent.getUIPanel().clearMessageDialogue();
				int check = seg.readInt();
				String errMsg = seg.readString();
				//可以提升
				if (check == 0) {
					frmToSoul.updateData(seg);
					frmToSoul.refresh();
				} else {
					MessageDialogue dialog = new MessageDialogue("", errMsg,
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
				}
				return true;
			}
			case 4: {//神兽转换
				CommonComponent.getUIPanel().clearMessageDialogue();
				int check = seg.readInt();
				String errMsg = seg.readString();
				//可以提升
				if (check == 0) {
					frmToDeity.updateData(seg);
					frmToDeity.refresh();
				} else {
					MessageDialogue dialog = new MessageDialogue("", errMsg,
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
				}
				return true;
			}
			case 18: {
				CommonComponent.getUIPanel().clearMessageDialogue();
				int check = seg.readInt();
				String errMsg = seg.readString();
				//可以提升
				if (check == 0) {
					frmToExp.doChange(seg);
				} else {
					MessageDialogue dialog = new MessageDialogue("", errMsg,
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
				}
				return true;
			}

			case 19: {
				CommonComponent.getUIPanel().clearMessageDialogue();
				int check = seg.readInt();
				String errMsg = seg.readString();
				//可以提升
				if (check == 0) {
					frmToSoul.doChange(seg);
				} else {
					MessageDialogue dialog = new MessageDialogue("", errMsg,
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
				}
				return true;
			}
			case 20: {
				CommonComponent.getUIPanel().clearMessageDialogue();
				int check = seg.readInt();
				String errMsg = seg.readString();
				//可以提升
				if (check == 0) {
					frmToDeity.doChange(seg);
				} else {
					MessageDialogue dialog = new MessageDialogue("", errMsg,
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
				}
				return true;
			}
			}
		}
		return false;
	}

	/**
	 * Draws a frame around the event's source widget: four corners, then straight pieces tiled
	 * along each edge. Worked example: width 100, both corner widths 10 and piece width 16 give
	 * ceil(80/16) = 5 pieces at x+10, x+26 and so on up to x+74. An x past the right edge is moved
	 * back to end at that edge.
	 */
	public void paintFloorBorder(Event e) {
		// The Graphics object is passed in through the event's eventParam.
		Graphics g = (Graphics) e.param.eventParam;
		g.drawImage(imgBianLT, e.source.getX(), e.source.getY());
		g.drawImage(imgBianLB, e.source.getX(), e.source.getY()
				+ e.source.getHeight() - imgBianLB.getHeight());
		g.drawImage(imgBianRT, e.source.getX() + e.source.getWidth()
				- imgBianRT.getWidth(), e.source.getY());
		g.drawImage(imgBianRB, e.source.getX() + e.source.getWidth()
				- imgBianRT.getWidth(), e.source.getY() + e.source.getHeight()
				- imgBianRB.getHeight());

		int loop = (int) Math.ceil((e.source.getWidth()
				- imgBianLT.getWidth() - imgBianRT.getWidth())
				/ (imgBianHeng.getWidth() * 1.0));
		for (int i = 0; i < loop; i++) {
			int x = e.source.getX() + imgBianLT.getWidth() + imgBianHeng.getWidth() * i;
			if (x > e.source.getX() + e.source.getWidth()) {
				x = e.source.getX() + e.source.getWidth() - imgBianHeng.getWidth();
			}
			g.drawImage(imgBianHeng, x, e.source.getY());
			g.drawImage(imgBianHeng, x, e.source.getY() + e.source.getHeight()
					- imgBianHeng.getHeight());
		}

		// The vertical count uses the same ceil-divide pattern on the height left between the left
		// corners. Each piece is drawn on both the left and right edges.
		loop = (int) Math.ceil((e.source.getHeight()
				- imgBianLT.getHeight() - imgBianLB.getHeight())
				/ (imgBianHeng.getHeight() * 1.0));
		for (int i = 0; i < loop; i++) {
			int y = e.source.getY() + imgBianLT.getHeight() + imgBianShu.getHeight() * i;
			if (y > e.source.getY() + e.source.getHeight()) {
				y = e.source.getY() + e.source.getHeight() - imgBianShu.getWidth();
			}
			g.drawImage(imgBianShu, e.source.getX(), y);
			g.drawImage(imgBianShu, e.source.getX() + e.source.getWidth()
					- imgBianShu.getWidth(), y);
		}
	}

	/**
	 * 设置按钮是否可点
	 * @param enable
	 */
	public void setButtonEnable(boolean enable) {
		// Locks or unlocks the pickers and buttons together. A mode button whose function is
		// closed is never re-enabled here, so it stays disabled.
		if (con != null) {
			leftTabPanel.setEnabled(enable);
			rightTabPanel.setEnabled(enable);
			btnExit.setEnabled(enable);
			btnExperience.setEnabled(enable);
			if (GameFunction.isFunctionOpened(22)) {
				btnDeityBeast.setEnabled(enable);
			}
			if (GameFunction.isFunctionOpened(21)) {
				btnSoul.setEnabled(enable);
			}
		}
	}
}

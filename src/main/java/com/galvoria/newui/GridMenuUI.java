/*
 * Builds the in-game HUD menus: a bottom row of function buttons, a top cluster, a right-hand
 * column and a task area, each a child composite of one main composite. The constructor fixes
 * composite bounds and loads the bar images. init() clears and rebuilds the items from
 * GameFunction lists (list 0 for the bottom row, list 1 split between top and right by id suffix),
 * then lays out the bottom row. Each cycle() call advances press cooldowns, re-lays out the top
 * and right menus and keeps the task button current. switchMode needs init first, because
 * scrollButton is created there.
 */
package com.galvoria.newui;

import com.alaoThird.gp.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.GameFunctionItem;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.ScrollButton;
import com.talritia.loong.ui.widget.TaskButton;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.data.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The container's own bound is zero-sized; only the child composites carry real positions.
 */
public class GridMenuUI extends UIContainer {

	private Image menuLeft;
	private Image menuFill;
	/**
	 * Bottom-row items in creation order, with the chat item always appended last;
	 * refreshItemsPosition depends on that order.
	 */
	private Vector<GridMenuItem> btns = new Vector<GridMenuItem>();
	/**
	 * Right-column items, filled only by initRightItem and laid out by refreshRightMenuPosition.
	 */
	private Vector<GridMenuItem> btnRight = new Vector<GridMenuItem>();
	public static final int MENU_COOLDOWN = 1000;

	private static final int MENU_BOTTON_MOVEY = 8;

	/**
	 * Null until initTopMenu runs, so cycle and getActMain callers must allow for null.
	 */
	ActivityMainItem actMain = null;

	/**
	 * Created once per instance and re-added on every initTopMenu, so its state survives menu
	 * rebuilds.
	 */
	private GetPrizeMenuItem getPrizeMenuItem = new GetPrizeMenuItem(
			"idGetPrize");
	private SigninupMenuItem signinupMenuItem = new SigninupMenuItem(
			"idSigninup");

	/**
	 * Not placed in any composite here; it is reached only through getPlayerPrizeMenuItem.
	 */
	private PlayerPrizeMenuItem playerPrizeMenuItem = new PlayerPrizeMenuItem();

	private ActivitySevenLoginMenuItem activitySevenLoginMenuItem = new ActivitySevenLoginMenuItem();

	/**
	 * Top items in layout order; refreshTopMenuPosition places them right to left in this order.
	 */
	private List<GridMenuItem> topMenus = new ArrayList<GridMenuItem>();

	/**
	 * Maps a function id to the value passed to setLinkedVipInfo; function 9 maps to 1.
	 */
	private static Map<Integer, Integer> funcWithVipInfo = new HashMap<Integer, Integer>();
	static {
		funcWithVipInfo.put(9, 1);
	}

	/**
	 * Id suffixes that send a list-1 function to the right column instead of the top cluster.
	 */
	private String rightMenus[] = { "topmenu_elitestage", "topmenu_friend" };

	/**
	 * Suffix match, so "x_topmenu_friend" counts as a right menu; a null id throws
	 * NullPointerException.
	 */
	private boolean isRightMenu(String functionId) {
		boolean rs = false;
		for (String id : rightMenus) {
			if (functionId.endsWith(id)) {
				rs = true;
				break;
			}
		}
		return rs;
	}

	private ScrollButton scrollButton = null;

	public GridMenuUI() {
		setId("gridMenuUI");
		setStyle(STYLE_NONE);
		setBound(new Rectangle(0, 0, 0, 0));
		Composite comp = new Composite();
		comp.setStyle(STYLE_NONE);
		comp.release();

		comp.setBound(new Rectangle(0, 0, 0, 0));
		setContainer(comp);
		// topmenu
		topmenuComp = new Composite();
		topmenuComp.setStyle(Widget.STYLE_NONE);
		topmenuComp.release();
		// The top cluster starts 270 scaled pixels in and stretches to the right edge of the view.
		int x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(270 - 0);
		int y = 5;
		int w = World.viewWidth - x;
		int h = ResolutionHelper.sharedResolutionHelper().toScaledPixel(120);
		topmenuComp.setScaled(true);
		topmenuComp.setBound(new Rectangle(x, y, w, h));
		comp.addChild(topmenuComp);

		// MainMenu
		gridMenuComp = new Composite();
		gridMenuComp.setStyle(STYLE_NONE);
		gridMenuComp.release();
		gridMenuComp.setBound(new Rectangle(140, 480, 660, 100));
		// The y is overwritten so the bar sits 108 image-scaled pixels above the view bottom; x
		// and width are later reset by refreshItemsPosition.
		gridMenuComp.getBound().y = World.viewHeight
				- (int) (108.f * ResolutionHelper.sharedResolutionHelper()
						.getImageScale().x);
		comp.addChild(gridMenuComp);
		// taskMenuComp
		taskMenuComp = new Composite();
		taskMenuComp.setStyle(STYLE_NONE);
		taskMenuComp.setBound(new Rectangle(0, 100, 75, 160));
		taskMenuComp.release();
		comp.addChild(taskMenuComp);
		// rightmenuComp
		rightmenuComp = new Composite();
		rightmenuComp.setStyle(STYLE_NONE);
		rightmenuComp.release();
		rightmenuComp.setScaled(true);
		// An 80-wide, 160-high scaled column flush with the right edge, its top 230 scaled pixels
		// above the view bottom.
		rightmenuComp
				.setBound(new Rectangle(
						World.viewWidth
								- ResolutionHelper.sharedResolutionHelper()
										.toScaledPixel(80),
						World.viewHeight
								- ResolutionHelper.sharedResolutionHelper()
										.toScaledPixel(320 - 90),
						ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(80),
						ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(160)));
		comp.addChild(rightmenuComp);

		// Kept so switchMode can rebuild the visible child list from the four composites.
		mainComposite = comp;
		initImage();
	}

	private Composite topmenuComp;
	private Composite gridMenuComp;
	private Composite taskMenuComp;
	private Composite rightmenuComp;
	private Composite mainComposite;

	/**
	 * Lists and composites are cleared first so repeated calls do not duplicate items;
	 * taskMenuComp is not cleared here.
	 */
	public void init() {
		btns.clear();
		btnRight.clear();
		gridMenuComp.removeAllChildren();
		topmenuComp.removeAllChildren();
		rightmenuComp.removeAllChildren();
		topMenus.clear();

		initItems();
		initTopMenu();
		initRightItem();
		refresh();

		// scrollButton exists only after this point, so switchMode before init throws
		// NullPointerException.
		scrollButton = new ScrollButton("scrollButton", "");
		scrollButton.setBound(new Rectangle(0, 85, 75, 75));
		taskMenuComp.addChild(scrollButton);
		taskMenuComp.computeSize();
		try {
			img_loadinglogo = Image.createImage(LoongActivity.instance,
					R.drawable.zairu1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Image img_loadinglogo;

	/**
	 * Mode 0 re-adds all four composites; mode 1 keeps only the task composite; any other value
	 * leaves mainComposite with no children.
	 */
	public void switchMode(int mode) {
		mainComposite.getChildren().clear();

		if (mode == 0) {
			gridMenuComp.setVisible(true);
			rightmenuComp.setVisible(true);
			scrollButton.setVisible(true);
			mainComposite.addChild(taskMenuComp);
			mainComposite.addChild(gridMenuComp);
			mainComposite.addChild(topmenuComp);
			mainComposite.addChild(rightmenuComp);
		} else if (mode == 1) {
			gridMenuComp.setVisible(false);
			rightmenuComp.setVisible(false);
			scrollButton.setVisible(false);
			mainComposite.addChild(taskMenuComp);
			taskMenuComp.computeSize();
		}
	}

	public void initTopMenu() {
		topmenuComp.getChildren().clear();
		List<GameFunctionItem> items = GameFunction
				.getGameFunctionItems(1);

		for (GameFunctionItem gfi : items) {

			GridMenuItem gmi = new GridMenuItem(gfi.getFunctionId(),
					gfi.getIconName(), gfi.getIconPressedName());
			// The string function id becomes the widget id, while the numeric id is what
			// findMenuItemByFuncId and isFunctionOpened use.
			gmi.setFunctionId(gfi.getId());

			// Right-column functions are skipped here; initRightItem builds its own items for
			// them.
			if (isRightMenu(gfi.getFunctionId())) {
				continue;
			}
			// 指定vip等级开放的功能
			if (funcWithVipInfo.get(gfi.getId()) != null) {
				int vipId = funcWithVipInfo.get(gfi.getId());
				gmi.setLinkedVipInfo(vipId);
			}
			topmenuComp.addChild(gmi);
			topMenus.add(gmi);

			// Unopened functions get the invisible flag, and the layout methods skip any item that
			// is not visible.
			if (!GameFunction.isFunctionOpened(gmi.getFunctionId())) {
				gmi.addStyleFlag(Widget.STYLE_INVISIBLE);
			}

			// Type 0 opens a form and script with no function (-1); any other type opens by
			// function id with an empty form and script.
			if (gfi.getFunctionType() == 0) {
				gmi.setOpenFunction(-1);
				gmi.setFormAndScript(gfi.getFrmName(), gfi.getScriptName());
			} else {
				gmi.setOpenFunction(gfi.getId());
				gmi.setFormAndScript("", "");
			}

		}
		// The fixed extras go after the configured items, so they are placed further left or on
		// later rows.
		topmenuComp.addChild(getPrizeMenuItem);
		topMenus.add(getPrizeMenuItem);

		topmenuComp.addChild(signinupMenuItem);
		topMenus.add(signinupMenuItem);

		topmenuComp.addChild(activitySevenLoginMenuItem);
		topMenus.add(activitySevenLoginMenuItem);

		ActivityMenuItem ami = new ActivityMenuItem("activityMenuItem",
				"topmenu_activity", "topmenu_activity_p");
		topmenuComp.addChild(ami);
		topMenus.add(ami);
		// ActivityMainItem

		String actMainImg;
		String actMainImgPress;
		// newServerActivity == 1 selects the alternate icon pair; cycle repeats this choice on
		// every call.
		if (CommonData.newServerActivity == 1) {
			actMainImg = "activity_xinfu";
			actMainImgPress = "activity_xinfu_p";
		} else {
			actMainImg = "activity_jingcai";
			actMainImgPress = "activity_jingcai_p";
		}

		actMain = new ActivityMainItem("activityMainItem", actMainImg,
				actMainImgPress);
		actMain.setLingQuCont(GlobalVar.getGlobalInt("ActivityMainItem_LingQuCont"));
		topmenuComp.addChild(actMain);
		topMenus.add(actMain);

		// refresh only repositions the bottom row; top positions are set by cycle.
		refresh();
	}

	// 刷新竖直排列菜单位置
	private void refreshRightMenuPosition() {
		int menux = rightmenuComp.getWidth() - 5;
		int menuy = 0;
		for (int i = btnRight.size() - 1; i >= 0; i--) {
			GridMenuItem btn = btnRight.get(i);
			if (btn.isVisable() && isRightMenu(btn.getId())) {
				btn.setBound(new Rectangle(menux - btn.getWidth(), menuy,
						btn.getWidth(), btn.getHeight()));
				menuy += btn.getHeight();
			}

		}
		rightmenuComp.computeSize();
	}

	/**
	 * Flows visible items right to left and wraps to a new row 5 pixels lower when the current
	 * item's width no longer fits; with width 400 and 80-wide items, x goes 315, 235, 155, 75,
	 * then menux 75 fails 75-80 >= 0 and resets to 395.
	 */
	private void refreshTopMenuPosition() {
		int menux = topmenuComp.getWidth() - 5;
		int menuy = 0;
		for (int i = 0; i < topMenus.size(); i++) {
			GridMenuItem btn = topMenus.get(i);
			if (btn.isVisable() && !isRightMenu(btn.getId())) {
				btn.setBound(new Rectangle(menux - btn.getWidth(), menuy,
						btn.getWidth(), btn.getHeight()));
				menux -= btn.getWidth();
				if (menux - btn.getWidth() < 0) {
					menux = topmenuComp.getWidth() - 5;
					menuy += btn.getHeight() + 5;
				}
			}
		}
		topmenuComp.computeSize();
	}

	public static void addRollButton(Widget w) {

	}

	@Override
	public void computeSize() {
		super.computeSize();
	}

	/**
	 * On IOException the images stay null.
	 */
	@Override
	protected void initImage() {

		try {
			menuLeft = Image
					.createImage(LoongActivity.instance, R.drawable.menuleft);
			menuFill = Image
					.createImage(LoongActivity.instance, R.drawable.menufill);

		} catch (IOException e) {

		}
	}

	@Override
	public void release() {

	}

	@Override
	public void refresh() {
		refreshItemsPosition();
	}

	/**
	 * Places visible bottom buttons right to left from the composite's right edge in btns order;
	 * invisible ones keep their old bounds.
	 */
	private void refreshItemsPosition() {
		int x = gridMenuComp.getX() + gridMenuComp.getWidth();

		for (int i = 0; i < btns.size(); i++) {

			Button btn = btns.elementAt(i);

			if (btn.isVisable()) {
				x -= btn.getWidth();
			}
		}

		// The composite is anchored at x 0 and widened to the full view width.
		x = 0;
		gridMenuComp.getBound().x = x;
		gridMenuComp.getBound().width = World.viewWidth - x;

		gridMenuComp.computeSize();

		x = gridMenuComp.getBound().width;

		for (int i = 0; i < btns.size(); i++) {

			GridMenuItem btn = btns.elementAt(i);

			if (btn.isVisable()) {

				// The last entry, the chat button, is pinned to x 0; with width 800 and 75-wide
				// buttons the others land at 725, 650 and so on.
				if (i == (btns.size() - 1)) {
					x = 0;
					btn.getBound().x = x;
				} else {
					x -= btn.getWidth();
					btn.getBound().x = x;
					btn.computeSize();
				}
			}
		}
	}

	/**
	 * Mirrors initTopMenu but keeps only right-column ids; it leaves positions to
	 * refreshRightMenuPosition in cycle.
	 */
	private void initRightItem() {
		rightmenuComp.getChildren().clear();
		List<GameFunctionItem> items = GameFunction
				.getGameFunctionItems(1);

		for (GameFunctionItem gfi : items) {
			GridMenuItem gmi = new GridMenuItem(gfi.getFunctionId(),
					gfi.getIconName(),
					gfi.getIconPressedName());
			gmi.setFunctionId(gfi.getId());
			if (!isRightMenu(gfi.getFunctionId())) {
				continue;
			}
			if (funcWithVipInfo.get(gfi.getId()) != null) {
				int vipId = funcWithVipInfo.get(gfi.getId());
				gmi.setLinkedVipInfo(vipId);
			}
			rightmenuComp.addChild(gmi);

			btnRight.add(gmi);

			if (!GameFunction.isFunctionOpened(gmi.getFunctionId())) {
				gmi.addStyleFlag(Widget.STYLE_INVISIBLE);
			}

			if (gfi.getFunctionType() == 0) {
				gmi.setOpenFunction(-1);
				gmi.setFormAndScript(gfi.getFrmName(), gfi.getScriptName());
			} else {
				gmi.setOpenFunction(gfi.getId());
				gmi.setFormAndScript("", "");
			}
		}
	}

	private void initItems() {

		List<GameFunctionItem> items = GameFunction
				.getGameFunctionItems(0);

		// x is never decremented, so all items start at the same x until refreshItemsPosition
		// spreads them.
		int x = gridMenuComp.getWidth();

		for (GameFunctionItem item : items) {

			GridMenuItem gmi = new GridMenuItem(item.getFunctionId(),
					item.getIconName(),
					item.getIconPressedName());
			gmi.setFunctionId(item.getId());

			if (!GameFunction.isFunctionOpened(gmi.getFunctionId())) {
				gmi.addStyleFlag(Widget.STYLE_INVISIBLE);
			}

			// A missing background image falls back to 75 by 75.
			int width = gmi.getBackgroudImage() == null ? 75 : gmi
					.getBackgroudImage().getWidth();

			int height = gmi.getBackgroudImage() == null ? 75 : gmi
					.getBackgroudImage().getHeight();

			gmi.setScaled(true);
			// Bottom-aligned 2 pixels above the composite's bottom.
			gmi.setBound(new Rectangle(x - width, gridMenuComp.getHeight()
					- height - 2, width, height));
			gmi.setSize(width, height);

			if (item.getFunctionType() == 0) {
				gmi.setOpenFunction(-1);
				gmi.setFormAndScript(item.getFrmName(), item.getScriptName());
			} else {
				gmi.setOpenFunction(item.getId());
				gmi.setFormAndScript("", "");
			}

			gridMenuComp.addChild(gmi);
			btns.add(gmi);
		}

		// The chat button has no opened-function check and always uses form frmChat with script
		// ui_chat.
		GridMenuItem gmitalk = new GridMenuItem("gridmenuitem_chat",
				"icon_talk", "icon_talkpressed");

		int width = gmitalk.getBackgroudImage() == null ? 75 : gmitalk
				.getBackgroudImage().getWidth();

		int height = gmitalk.getBackgroudImage() == null ? 75 : gmitalk
				.getBackgroudImage().getHeight();

		gmitalk.setScaled(true);
		gmitalk.setBound(new Rectangle(x - width, gridMenuComp.getHeight()
				- height
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(2),
				width, height));
		gmitalk.setSize(width, height);

		gmitalk.setOpenFunction(-1);
		gmitalk.setFormAndScript("frmChat", "ui_chat");
		gridMenuComp.addChild(gmitalk);

		btns.add(gmitalk);
	}

	/**
	 * Searches only the bottom row and opens the first id match; no match does nothing.
	 */
	public void openUI(String uiId) {

		Iterator<GridMenuItem> iter = btns.iterator();
		while (iter.hasNext()) {

			GridMenuItem item = iter.next();
			if (item.getId().equals(uiId)) {
				item.openUI();
				break;
			}
		}
	}

	/**
	 * Each call advances every item's cooldown by World.lastRunTime; bottom items call jump(0) and
	 * top and right items jump(1).
	 */
	public void cycle() {
		Iterator<GridMenuItem> iter = btns.iterator();
		while (iter.hasNext()) {
			GridMenuItem item = iter.next();
			item.incPressCooldown((int) World.lastRunTime);
			item.jump(0);

		}
		refreshTopMenuPosition();
		refreshRightMenuPosition();
		iter = topMenus.iterator();
		while (iter.hasNext()) {

			GridMenuItem item = iter.next();
			item.incPressCooldown((int) World.lastRunTime);
			item.jump(1);
		}
		getPrizeMenuItem.checkTime((int) World.lastRunTime);

		iter = btnRight.iterator();
		while (iter.hasNext()) {

			GridMenuItem item = iter.next();
			item.incPressCooldown((int) World.lastRunTime);
			item.jump(1);
		}
		// The task button is looked up by id and created lazily the first time the player has any
		// task.
		TaskButton mtb = (TaskButton) findWidget("button_mtask");
		if (mtb != null && mtb.getTask() != null && mtb.isActived()) {
			mtb.jump(0);
		}
		if (CommonData.player != null && CommonData.player.tasks.size() > 0) {
			Task mTask = CommonData.player
					.getFirstTaskByType(0);
			Task lTask = CommonData.player.getFirstTaskByType(1);
			// Falls back to the first type-1 task when there is no type-0 task.
			if (mTask == null)
				mTask = lTask;

			boolean needResize = false;
			if (mtb == null) {
				mtb = new TaskButton("button_mtask", "", Widget.STYLE_NONE);
				mtb.setBound(new Rectangle(0, 0, 75, 75));
				taskMenuComp.addChild(mtb);
				needResize = true;

				// 如果是第一次检测到新的任务，就提醒
				if (mTask != null && mTask.taskState == 3)
					NotifyCenter.notifyNewTask(mTask);
			}

			if (needResize) {
				taskMenuComp.computeSize();
			}

			mtb.setTask(mTask);
		} else {
			// With no player or no tasks, an existing button is cleared rather than removed.
			if (mtb != null)
				mtb.setTask(null);
		}

		// Re-setting the icon each call lets a change in newServerActivity show without rebuilding
		// the menus.
		if (actMain != null) {
			String actMainImg = "activity_jingcai";
			String actMainImgPress = "activity_jingcai_p";
			if (CommonData.newServerActivity == 1) {
				actMainImg = "activity_xinfu";
				actMainImgPress = "activity_xinfu_p";
			}

			actMain.setIcon(actMainImg, actMainImgPress);

		}

	}

	@Override
	public int getX() {
		return getBound().x;
	}

	@Override
	public int getY() {
		return getBound().y;
	}

	@Override
	public int getWidth() {
		return getBound().width;
	}

	@Override
	public int getHeight() {
		return getBound().height;
	}

	@Override
	public void paintWidget(Graphics g) {
		// The clip is reset to the full view so the background is not cut off by an earlier clip.
		g.setClip(0, 0, World.viewWidth, World.viewHeight);

		if (gridMenuComp.isVisable()) {
			// tile the menu background along the bottom edge of the grid menu
			int y = gridMenuComp.getY() + gridMenuComp.getHeight();
			// Tiles menuFill bottom-left-anchored at the bar's bottom edge until past the view
			// width; view 800 with a 64-wide tile draws 13 tiles (i 0 to 12).
			for (int i = 0; i * menuFill.getWidth() < World.viewWidth; i++) {
				g.drawImage(menuFill, i * menuFill.getWidth(), y,
						Graphics.BOTTOM | Graphics.LEFT);
			}
		}

		super.paintWidget(g);
	}

	/**
	 * Searches bottom, then top, then right, returning the first match or null.
	 */
	public GridMenuItem findMenuItemByFuncId(int funcId) {
		for (Widget widget : gridMenuComp.getChildren()) {
			if (widget instanceof GridMenuItem) {
				if (((GridMenuItem) widget).getFunctionId() == funcId) {
					return (GridMenuItem) widget;
				}
			}
		}
		for (Widget widget : topmenuComp.getChildren()) {
			if (widget instanceof GridMenuItem) {
				if (((GridMenuItem) widget).getFunctionId() == funcId) {
					return (GridMenuItem) widget;
				}
			}
		}
		for (Widget widget : rightmenuComp.getChildren()) {
			if (widget instanceof GridMenuItem) {
				if (((GridMenuItem) widget).getFunctionId() == funcId) {
					return (GridMenuItem) widget;
				}
			}
		}
		return null;
	}

	public SigninupMenuItem getSigninupMenuItem() {
		return signinupMenuItem;
	}

	public PlayerPrizeMenuItem getPlayerPrizeMenuItem() {
		return playerPrizeMenuItem;
	}

	public GetPrizeMenuItem getGetPrizeMenuItem() {
		return getPrizeMenuItem;
	}

	/**
	 * Returns null before initTopMenu has run.
	 */
	public ActivityMainItem getActMain() {
		return actMain;
	}
}

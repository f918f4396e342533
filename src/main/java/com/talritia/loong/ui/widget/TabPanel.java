/*
 * Draws a vertically scrolling list of tab rows from a ContentProvider and tracks which row is
 * selected. Rows holding a Task get a left-aligned three-slice background with a type icon, a
 * title and a state badge, while other rows get one right-aligned image with a centred title and
 * subtitle. The event handler and paintWidget share itemDrawY, selection, scrolling, rollback and
 * adjustSelection. Events move the list or mark it, and each paint eases the list back into range
 * or brings the selected row into view. Row heights come from the background images, so hit
 * testing, the total height and getWidgetWithParam each walk the rows again to find positions.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.World;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.ProcessGuideParam;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.gtvm.GTVM;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * tab面板
 * 
 */
public class TabPanel extends Widget implements InitVM, ProcessGuideParam {
	/**
	 * Colours are 0xRRGGBB values for Graphics.setColor; BG_CLR is also the widget background
	 * given to setBgColor.
	 */
	private static int BG_CLR = 0xbc8c5e;
	private static int BORDER_CLR = 0xf3c396;
	/**
	 * Vertical padding in pixels; TOP_MARGIN offsets the first row, and both margins enter the
	 * overscroll test in the event handler.
	 */
	private static int TOP_MARGIN = 5;
	private static int BOTTOM_MARGIN = 5;

	/**
	 * 选中时的背景图
	 */
	private Image tabPanel_Select;
	/**
	 * 未选中时的背景图
	 */
	private Image tabPanel_UnSelect;

	/**
	 * 任务项选中时的左侧背景图
	 */
	private Image tab_left_sel;
	
	private Image tab_left;
	private Image tab_right_sel;
	private Image tab_mid_sel;
	
	private Image task_major_pressed;
	private Image task_major_icon;
	private Image task_lesser_icon;
	private Image task_finished;
	private Image task_new;
	
	private Image tab_right;
	private Image tab_mid;

	/** 按钮等级图片**/
	private Image decorationImg;
	
	/**
	 * 项目的绘制偏移Y坐标
	 */
	private int itemDrawY = 0;
	/**
	 * Index of the highlighted row; painting, hit testing and height sums all pick the selected
	 * image for this index.
	 */
	private int selection = 0;
	/**
	 * Pixels per frame that paintWidget moves the list back toward its valid range; 0 means no
	 * rollback is running.
	 */
	private int rollback = 0;
	/**
	 * True from a drag event until the following release event; the selection adjustment in
	 * paintWidget waits while it is set.
	 */
	private boolean scrolling = false;

	/**
	 * Set after each hit test so later paints scroll the selected row into view; cleared only when
	 * that row has been snapped inside the visible area.
	 */
	private boolean adjustSelection = false;

	/**
	 * 内容提供者
	 */
	private ContentProvider contentProvider;

	/**
	 * Starts with a ListVMContentProvider that has no VM; initVM supplies it later.
	 */
	public TabPanel() {
		contentProvider = new ListVMContentProvider(null);
		setStyle(STYLE_BORDER);
		setBgColor(BG_CLR);
		setId(id);
		initEventHandler();
		initImage();
	}

	public TabPanel(String id, ContentProvider contentProvider) {
		setStyle(STYLE_BORDER);
		setBgColor(BG_CLR);
		setId(id);
		this.contentProvider = contentProvider;
		initEventHandler();
		initImage();
	}
	
	/**
	 * Fetches each background, icon and badge image by name once; painting and hit testing take
	 * row geometry from their sizes.
	 */
	private void initImage() {
		tabPanel_Select = ImageManager.getImage("tabpanelsel");
		tabPanel_UnSelect = ImageManager.getImage("tabpanelunsel");
		
		tab_left_sel = ImageManager.getImage("tab_left_sel");
		tab_left = ImageManager.getImage("tab_left");
		tab_right_sel = ImageManager.getImage("tab_right_sel");
		tab_mid_sel = ImageManager.getImage("tab_mid_sel");
		
		task_major_pressed = ImageManager.getImage("task_major_pressed");
		task_major_icon = ImageManager.getImage("task_major_icon");
		task_lesser_icon = ImageManager.getImage("task_lesser_icon");
		task_finished = ImageManager.getImage("task_finished");
		task_new = ImageManager.getImage("task_new");
		
		tab_right = ImageManager.getImage("tab_right");
		tab_mid = ImageManager.getImage("tab_mid");
		
		decorationImg = ImageManager.getImage("stone_levelup");
	}

	public void release() {
		super.release();
	}

	/**
	 * Replaces the provider and calls refresh at once, so initProvider runs on the new provider.
	 */
	public void setContentProvider(ContentProvider contentProvider) {
		this.contentProvider = contentProvider;
		refresh();
	}

	public int[] noDups(int[] a, int size) {
		int j = 0; // the index of the next dependable element

		// Copies each value that differs from its left neighbour to slot ++j, packing runs of
		// equal adjacent values in place; e.g. {1,1,2,2,3} with size 5 becomes {1,2,3,2,3}.
		for (int i = 1; i < size; i++) { // scan the array
			if (a[i] != a[i - 1]) // found the new dependable element
				a[++j] = a[i]; // copy
		}

		size = j + 1; // number of dependable elements

		return a;
	}

	// 初始化事件处理器
	private void initEventHandler() {
		addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean handled = false;
				switch (e.event) {
				// Hit-tests (eventX, eventY) against each row, stacking rows from the top margin
				// plus the scroll offset with a 2-pixel gap between them.
				case 3: {
					int px = e.param.eventX;
					int py = e.param.eventY;
					int itemY = getY() + TOP_MARGIN + itemDrawY;
					for (int i = 0; i < contentProvider.getItems().size(); i++) {
						ContentItem ci = (ContentItem) contentProvider.getItems().elementAt(i);
						Rectangle bound = new Rectangle();
						bound.x = getX();
						bound.y = itemY;
						Image panelImg;
						if (i == selection) {
							panelImg = tabPanel_Select;
						} else {
							panelImg = tabPanel_UnSelect;
						}
						
						// Task rows are measured by their left-cap image instead of the panel
						// image.
						if (ci.getData() != null && ci.getData() instanceof Task) {
							if (i == selection) {
								panelImg = tab_left_sel;
							} else {
								panelImg = tab_left;
							}
						}
						bound.width = getWidth();
						bound.height = panelImg.getHeight();

						if (bound.containsPoint(px, py)) {
							// Only a change of selection fires events: the row's FunctionWidget
							// gets event 3 and listeners get event 8 with the new index. Tapping
							// the selected row only plays the sound.
							if (i != selection) {
								selection = i;
								Widget w = getWidgetWithParam(String.valueOf(i));
								w.fireEvent(3, new EventParam(0, 0, null));
								fireEvent(8, new EventParam(selection, 0, null, px, py));
							}
						}
						itemY += bound.height + 2;
					}
					// Runs whether or not a row was hit, so paintWidget checks again that the
					// selection is visible.
					adjustSelection = true;
					MediaManager.getInstance().playSound(13, 0);
				}
					return true;
				// Treats eventY as a vertical delta and moves the list by it; past either end the
				// delta is halved, e.g. eventY 10 with itemDrawY 4 gives 4 - 5 = -1.
				case 2: {
					rollback = 0;
					scrolling = true;
					int yChange = e.param.eventY;
					if (itemDrawY > 0 || itemDrawY + getAllItemHeight() - TOP_MARGIN - BOTTOM_MARGIN < getHeight()) {
						yChange >>= 1;
					}
					itemDrawY -= yChange;
					return true;
				}
				// On release after a drag, starts a rollback at SCROLL_SPEED if the list sits past
				// either end; paintWidget carries it out frame by frame.
				case 32769: {
					if (scrolling) {
						if (itemDrawY > 0 || itemDrawY + getAllItemHeight() - TOP_MARGIN - BOTTOM_MARGIN < getHeight()) {
							rollback = SCROLL_SPEED;
						}
					}
					scrolling = false;
					return true;
				}
				}

				return handled;
			}
		});
	}

	/**
	 * Out-of-range indexes are ignored; a valid one fires event 8 with zero coordinates, as the
	 * hit test does.
	 */
	public void setSelection(int sel) {
		if (sel >= 0 && sel < contentProvider.getItems().size()) {
			selection = sel;
			fireEvent(8, new EventParam(selection, 0, null, 0, 0));
		}
	}

	/**
	 * Same range check as setSelection, but no event is fired.
	 */
	public void setSelectionNoEvent(int sel) {
		if (sel >= 0 && sel < contentProvider.getItems().size()) {
			selection = sel;
		}
	}

	/**
	 * Sums row image heights plus a 2-pixel gap per row, e.g. three 40-pixel rows give 126; the
	 * selected row adds its selected image height.
	 */
	private int getAllItemHeight() {
		int ret = 0;
		for (int i = 0; i < contentProvider.getItems().size(); i++) {
			ContentItem ci = (ContentItem) contentProvider.getItems().elementAt(i);
			Image panelImg;
			if (i == selection) {
				panelImg = tabPanel_Select;
			} else {
				panelImg = tabPanel_UnSelect;
			}
			if (ci.getData() != null && ci.getData() instanceof Task) {
				if (i == selection) {
					panelImg = tab_left_sel;
				} else {
					panelImg = tab_left;
				}
			}
			ret += panelImg.getHeight() + 2;
		}
		return ret;
	}

	/**
	 * Asks the provider to rebuild its items; a null provider is skipped.
	 */
	public void refresh() {
		if (contentProvider != null) {
			contentProvider.initProvider();
		}
	}

	public void paintWidget(Graphics g) {

		// 处理回滚
		if (rollback != 0) // 处理滚动回去 view[y] to 0
		{
			// Top overshoot: moves up by rollback each frame and clamps at 0, e.g. itemDrawY 30
			// with rollback 16 goes 30, 14, then -2 clamped to 0.
			if (itemDrawY > 0) {
				itemDrawY -= rollback;
				if (itemDrawY <= 0) {
					itemDrawY = 0;
					rollback = 0;
				}
			} else if (itemDrawY + getAllItemHeight() < getHeight()) {
				itemDrawY += rollback;
				if (itemDrawY + getAllItemHeight() >= getHeight()) {
					itemDrawY = getHeight() - getAllItemHeight();
					rollback = 0;
				}
			}

			// Near zero the step halves each frame but never drops below 1, so the list eases in;
			// e.g. itemDrawY 20 with rollback 16 gives 4, then rollback 8.
			if (rollback != 0 && Math.abs(itemDrawY) < 10) {
				rollback >>= 1;

				if (rollback <= 0) {
					rollback = 1;
				}
			}
		} else if (!scrolling && adjustSelection) // 处理选择项滚动到可视区域内
		{
			// selY walks the rows with the unselected image height plus 1 to find the selected
			// row's offset from the panel top.
			int selY = itemDrawY;

			for (int i = 0; i < contentProvider.getItems().size(); i++) {
				Image panelImg;
				if (i == selection) {
					panelImg = tabPanel_Select;
					// Above the top: scrolls down by half SCROLL_SPEED per frame, and once past,
					// subtracts the overshoot so the row lands exactly at 0.
					if (selY < 0) {
						itemDrawY += SCROLL_SPEED >> 1;
						selY += SCROLL_SPEED >> 1;
						if (selY >= 0) {
							itemDrawY -= selY;
							adjustSelection = false;
						}
					} else if (panelImg.getHeight() + selY > getHeight() - BOTTOM_MARGIN) {
						itemDrawY -= SCROLL_SPEED >> 1;
						selY -= SCROLL_SPEED >> 1;
						if (panelImg.getHeight() + selY <= getHeight() - BOTTOM_MARGIN) {
							itemDrawY += (getHeight() - BOTTOM_MARGIN - selY - panelImg.getHeight());
							adjustSelection = false;
						}
					}
					break;
				} else {
					panelImg = tabPanel_UnSelect;
					selY += panelImg.getHeight() + 1;
				}
			}
		}
		//
		// 绘制背景
		g.setClip(getX(), getY(), getWidth() + 1, getHeight() + 1);
		// The clip is one pixel wider and taller so this line at x + width is drawn; the border
		// line then goes one pixel inside it.
		g.setColor(BG_CLR);
		g.drawLine(getX() + getWidth(), getY(), getX() + getWidth(), getY() + getHeight());

		// 绘制右边框
		g.setColor(BORDER_CLR);
		int dx = getX() + getWidth() - 1;
		g.drawLine(dx, getY(), dx, getY() + getHeight());

		// 设置绘制基点
		int i = getX() + getWidth();
		// dy is the screen top of the next row; each branch below advances it by its row height
		// and gap.
		int dy = getY() + itemDrawY + TOP_MARGIN;

		// 绘制项
		g.setClip(getX(), getY(), getWidth(), getHeight());
		// With no provider or no items, only the edge lines are painted.
		if (contentProvider == null || contentProvider.getItems().size() == 0)
			return;
		for (int index = 0; index < contentProvider.getItems().size(); index++) {
			int itemX = getX() + getWidth();
			ContentItem ci = (ContentItem) contentProvider.getItems().elementAt(index);
			Image panelImg;

			if (ci.getData() != null && ci.getData() instanceof Task) {
				// Task rows start 5 pixels inside the left edge instead of hanging from the right
				// edge.
				itemX = getX() + 5;
				// 画背景
				if (index == selection) {
					// The selected task row widens the clip by 30 pixels, tiles 20 pixels further
					// and anchors its right cap at itemX + width + 10; unselected rows end at
					// itemX + width - 10.
					g.setClip(getX(), getY(), getWidth()+30, getHeight());
					g.drawImage(tab_left_sel, itemX, dy);
					
					// Tiles the middle slice from the left cap's width until the fill passes the
					// space left for the right cap; the extra mid width lets the last tile reach
					// under the cap.
					for (int fillx = tab_left_sel.getWidth(); fillx < getWidth()- tab_left_sel.getWidth() - tab_right_sel.getWidth()+tab_mid_sel.getWidth() + 20; fillx += tab_mid_sel.getWidth()) {
						g.drawImage(tab_mid_sel, fillx + itemX, dy);
					}
					g.drawImage(tab_right_sel, getWidth() + itemX + 10, dy, Graphics.RIGHT | Graphics.TOP);
					
				} else {
					g.drawImage(tab_left, itemX, dy);
					for (int fillx = tab_left.getWidth(); fillx < getWidth()- tab_left.getWidth() - tab_right.getWidth()+ tab_mid.getWidth(); fillx += tab_mid.getWidth()) {
						g.drawImage(tab_mid, fillx + itemX, dy);
					}
					g.drawImage(tab_right, getWidth() + itemX - 10, dy, Graphics.RIGHT | Graphics.TOP);
				}

				Task task = (Task) ci.getData();
				// img only sets the text indent: task_major_pressed's width for type 0 (though
				// task_major_icon is drawn), task_lesser_icon's width for type 1, and nothing
				// otherwise.
				Image img = task_major_pressed;
				// 画任务类型
				if (task.taskType == 0) {
					g.drawImage(task_major_icon, itemX, tab_left.getHeight()/2 + dy, Graphics.LEFT | Graphics.VCENTER);
				} else if (task.taskType == 1) {
					g.drawImage(task_lesser_icon, itemX, tab_left.getHeight() /2 + dy, Graphics.LEFT | Graphics.VCENTER);
					img = task_lesser_icon;
				} else {
					// skip
					img = null;
				}
				// Indent is the icon width plus 5, e.g. a 30-pixel icon puts the title 35 pixels
				// right of itemX.
				int textOffset = img == null ? 0 : img.getWidth();

				textOffset += 5;
				itemX += textOffset;
				// 画任务名称
				g.setFont(Utilities.fontBig);
				g.setColor(0xffffff);
				// Centres the title font vertically on the row's midpoint, using the left-cap
				// height.
				int titleY = tab_left.getHeight() /2  + dy - g.getFont().getHeight() / 2;
				Tool.draw3DString(g, task.title, itemX, titleY, 0xffff00, 0, 20);
				int subTitleY = titleY + g.getFont().getHeight() + 2;
				
				g.setFont(Utilities.fontSmall);
				
				// A finished task shows only the finished badge; otherwise the new badge shows
				// until the global int "taskOld" + id equals 1.
				if (task.taskState == 3) // FINISHED
				{
					g.drawImage(task_finished, getX() + getWidth(), (tab_left.getHeight() >> 1) + dy, Graphics.RIGHT | Graphics.VCENTER);
				} else if (task.isNew && GlobalVar.getGlobalInt("taskOld" + task.id) != 1) {
					g.drawImage(task_new, getX() + getWidth(), (tab_left.getHeight() >> 1) + dy, Graphics.RIGHT | Graphics.VCENTER);
				}
				// Task rows always advance by the left-cap height plus 2, whether selected or not.
				dy += tab_left.getHeight() + 2;
			} else {
				// 画背景
				if (index == selection) {
					panelImg = tabPanel_Select;
				} else {
					panelImg = tabPanel_UnSelect;
					// Unselected panels are drawn one pixel left of the right edge;
					// getWidgetWithParam applies the same shift.
					itemX--;
				}

				g.drawImage(panelImg, itemX, dy, Graphics.RIGHT | Graphics.TOP);

				int clr = ci.getColor();

				int sw = getFont().stringWidth(ci.getTitle());
				// Centres the title within the right-anchored image, e.g. x 0, width 100, image 80
				// and text 40 give 20 + 20 = 40.
				int fx = getX() + getWidth() - panelImg.getWidth() + ((panelImg.getWidth() - sw) >> 1);
				int fy = dy + 2;
				g.setColor(clr);
				g.setFont(font);
				// Titles wider than width - 10 wrap with StringDraw only when there is no
				// subtitle; otherwise they start at the image's left edge on one line.
				if (sw > getWidth() - 10 && ci.getSubTitle1().equals("")) {
					// 长度大于控件的宽度并且subTitle1为空，则换行
					StringDraw sd = new StringDraw(ci.getTitle(), getWidth() - 10, -1, font);

					sd.draw3D(g, getX() + getWidth() - panelImg.getWidth() + 5, fy + 2, clr, 0);
				} else {
					g.setColor(clr);
					g.setFont(font);
					if (sw > getWidth() - 10) {
						fx = getX() + getWidth() - panelImg.getWidth();
					}
					Tool.draw3DString(g, ci.getTitle(), fx, fy, clr, 0);
					//绘制取得的加成图标
					if (!ci.getDecorationIcon().equals("")) {
						// The decoration icon is drawn with the whole screen as the clip, 5 pixels
						// right of the panel's left edge.
						g.setClip(0, 0, World.viewWidth, World.viewHeight);
						g.drawImage(decorationImg, getX() + 5, dy);
					}
					
					// The subtitle goes one title-font line lower in font18, centred like the
					// title, and 2 pixels lower still on the selected row.
					fy += g.getFont().getHeight();
					g.setFont(Utilities.font18);
					sw = g.getFont().stringWidth(ci.getSubTitle1());
					fx = getX() + getWidth() - panelImg.getWidth() + ((panelImg.getWidth() - sw) >> 1);
					if (panelImg == tabPanel_Select) {
						fy += 2;
					}
					Tool.draw3DString(g, ci.getSubTitle1(), fx, fy, clr, 0);
				}
				// Non-task rows advance by image height plus 1, and painting stops once the next
				// row would start below the panel.
				dy += panelImg.getHeight() + 1;
				if (dy > getY() + getHeight()) {
					return;
				}
			}
		}
	}

	/**
	 * Left empty because the border lines are drawn in paintWidget.
	 */
	public void paintBorder(Graphics g) {
	}

	/**
	 * Hands the VM to the provider only when it is a ListVMContentProvider.
	 */
	public void initVM(GTVM vm) {
		if (contentProvider != null && contentProvider instanceof ListVMContentProvider) {
			((ListVMContentProvider) contentProvider).setVm(vm);
		}
	}

	/**
	 * Needs a ListVMContentProvider, or the cast throws ClassCastException; after the base load it
	 * sets the provider's method suffix from the loaded name.
	 */
	public void load(DataInputStream dis) {
		super.load(dis);
		((ListVMContentProvider) contentProvider).setMethodSuffix(name);
	}
	
	/**
	 * Returns null for an empty or non-numeric param. Otherwise builds a FunctionWidget with id
	 * getId() + param at the place where row idx starts, found by walking the rows before it. Task
	 * rows add the left-cap height plus 2; other rows add their image height and shift x one pixel
	 * left when unselected.
	 */
	public Widget getWidgetWithParam(String param) {
		FunctionWidget widget = null;
		if (!param.equals("")) {
			int idx = -1;
			try {
				idx = Integer.parseInt(param);
			} catch (NumberFormatException ne) {
			}
			if (idx != -1) {
				int dy = getY() + itemDrawY + TOP_MARGIN;
				int dx = this.getX();
				int height = 0;
				for (int i = 0; i < contentProvider.getItems().size() && i != idx; i++) {
					ContentItem ci = (ContentItem) contentProvider.getItems().elementAt(i);
					
					if (ci.getData() != null && ci.getData() instanceof Task) {
						dy += tab_left.getHeight() + 2;
						height = tab_left.getHeight();
					} else {
						Image panelImg;
						if (i == selection) {
							panelImg = tabPanel_Select;
						} else {
							panelImg = tabPanel_UnSelect;
							dx--;
						}
						dy += panelImg.getHeight();
						height = panelImg.getHeight();
					}
				}
				widget = new FunctionWidget(getId() + param, new Rectangle(dx, dy, getWidth(), height));

			}
		}
		
		return widget;
	}

	public int getSelection() {
		return selection;
	}
}

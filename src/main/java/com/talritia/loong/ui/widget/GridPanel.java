/*
 * Lays out a paged grid of cells inside this panel, fills them from a GridContentProvider, and
 * lets the user drag from page to page. refresh() takes the cell count, opened count and items
 * from the provider. It works out columns, rows and pages from the panel size and cell size, then
 * rebuilds the click boxes and one child Composite per page, with one cell widget per slot.
 * Dragging moves the current page composite, and refreshGridCompPosition() lines the other pages
 * up beside it; the handler on lblTimer then animates the page back to rest or onto a neighbour.
 * The use*Panel, setMode and setSpace calls change cell kind or size, which takes effect at the
 * next refresh().
 */
package com.talritia.loong.ui.widget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.item.BuyCondition;
import com.galvoria.loong.item.BuyPrice;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

@SuppressLint("UseSparseArrays")
public class GridPanel extends Composite implements InitVM {

	/**
	 * Values for setMode; the mode is also passed to each plain GridPanelItems cell through
	 * setShowMode.
	 */
	public static int MODE_ICON = 0;
	public static int MODE_STRING = 1;

	/**
	 * Horizontal gap in pixels between page composites, used when lining pages up and as extra
	 * travel when a page leaves the view.
	 */
	private static int H_MARGIN = 20;

	/**
	 * Total cell count from the provider; it sizes clickbox and gridItems.
	 */
	private int bagSize;
	/**
	 * Cells at indices below this are built open; those at or above it are built closed or with a
	 * cost icon.
	 */
	private int openedBagSize;

	private int countPerRow;

	private int row;

	/**
	 * Per-cell [x, y] offset inside its page, rebuilt on each refresh; getSelectIndex hit-tests
	 * against these with the cell size.
	 */
	private int[][] clickbox;

	/**
	 * Gaps added to the cell size in every layout step.
	 */
	private int SPACEWIDTH = 0;
	private int SPACEHEIGHT = 0;

	private int mode;//0:icon,1:string

	private boolean showEmptyGrid = true;

	// 用于记录滑动的状态。
	// 0停止，1跟随手指，2向左滑动，3向右滑动，4下页，5上页。
	private int scrollStatus = 0;

	/**
	 * Sits at a 1×1 bound at (-1,-1); its handler drives the settle animation after a drag.
	 */
	private Label lblTimer = new Label("");

	/**
	 * Content per cell index, replaced from the provider on refresh; a missing or null entry
	 * leaves the cell empty.
	 */
	public Vector<GridContentItem> items = new Vector<GridContentItem>();

	/**
	 * Cell size in pixels, already multiplied by the image scale.
	 */
	private int imageWidth = 70;
	private int imageHeight = 70;

	private Widget[] gridItems;

	/**
	 * 从上一次鼠标点击位置
	 */
	private int selectIndex = 0;

	/**
	 * 当前的页码
	 */
	private int currentPage = 0;

	/**
	 * 翻页的速度，以像素为单位
	 */
	private int speed;

	/**
	 * 每页显示的对象个数
	 */
	private int gridPerPage = 20;

	/**
	 * 显示页按钮高度
	 */
	private int pageImgSize = 20;
	private Image pageIcon;
	private Image pageIconSel;
	private GridContentProvider contentProvider;

	private boolean useShopItemPanel = false;
	private boolean useGameItemPanel = false;
	private boolean useFatePanel = false;
	private boolean useServerlistPanel = false;

	private int openCostCount = 3;
	
	/**
	 * Uses a GridVMContentProvider with no VM yet; initVM attaches it later.
	 */
	public GridPanel() {
		super();
		this.setStyle(STYLE_HIDE_OUTSIDE);
		 contentProvider = new GridVMContentProvider(null);
		lblTimer.setStyle(STYLE_NONE);
		addChild(lblTimer, new Rectangle(-1, -1, 1, 1));

		initRes();
		initHandler();
	}

	/**
	 * The id matters here, since initItems treats a panel whose id ends with "gridding_Storage" as
	 * storage.
	 */
	public GridPanel(String id, GridContentProvider contentProvider) {
		super();
		this.id = id;
		this.initRes();
		this.setStyle(STYLE_NONE);
		lblTimer.setStyle(STYLE_NONE);
		addChild(lblTimer, new Rectangle(-1, -1, 1, 1));
		this.contentProvider = contentProvider;
		this.initHandler();
	}

	@Override
	public void load(DataInputStream dis) {
		load0(dis);
	}
	
	/**
	 * Multiplies the current cell size by the x image scale, so it runs right after each place
	 * that assigns fresh sizes; 70 at scale 1.5 becomes 105.
	 */
	private void initResolution() {
			PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
			if (p.x != 1.0) {
				imageWidth *= p.x;
				imageHeight *= p.x;
			}
	}
	
	private void initRes() {
		pageIconSel = Image.createImage(LoongActivity.instance, ("page_sel"));
		pageIcon = Image.createImage(LoongActivity.instance, ("jindudian2"));
		initResolution();
	}

	/**
	 * One Composite per page; the index is the page number.
	 */
	private Composite[] gridComp;
	/**
	 * Old page composites are removed first so repeated refreshes do not stack them.
	 */
	private void initItems() {

		if (gridComp != null) {
			for (Composite gc : gridComp)
				this.removeChild(gc);
		}

		gridComp = new Composite[pageSize];

		gridItems = new Widget[bagSize];

		Rectangle obound = getBound();
		// Closed cells that can still be opened, for the bag and for storage; cells within that
		// many past openedBagSize get a cost icon.
		int closeCostCount = CommonData.player.allNum-CommonData.player.openedNum;
		int closestorageCount = CommonData.player.bankMax-CommonData.player.bankCurrent;
		for (int page = 0; page < pageSize; page++) {
			gridComp[page] = new Composite();
			gridComp[page].setStyle(STYLE_NONE);
			gridComp[page].setScaled(true);
			gridComp[page].setBound(new Rectangle(0, 0, obound.width, obound.height - 20));
			addChild(gridComp[page]);

			// Page p holds cells from p·gridPerPage up to min((p+1)·gridPerPage, bagSize); 45
			// cells at 20 per page give 0–19, 20–39 and 40–44.
			int start = page * gridPerPage;
			int end = Math.min(gridPerPage + start, bagSize);

			for (int i = start; i < end; i++) {

				Widget grid = null;
				if (i < openedBagSize) {
					if (useShopItemPanel) {
						grid = new ShopItemPanel("griditem" + i);
					} else if (useGameItemPanel) {
						grid = new GameItemPanel("griditem" + i);
					} else if (useFatePanel) {
						grid = new FateItemPanel("griditem" + i);
					} else if (useServerlistPanel) {
						grid = new ServerListPanel("griditem" + i);
					} else {
						grid = new GridPanelItems("griditem" + i);
						((GridPanelItems)grid).setIsClose(false);
						((GridPanelItems)grid).setIsCloseCostIcon(false);
					}
				} else {
					if (useShopItemPanel) {
						grid = new ShopItemPanel("griditem" + i);
					} else if (useGameItemPanel) {
						grid = new GameItemPanel("griditem" + i);
					} else if (useFatePanel) {
						grid = new FateItemPanel("griditem" + i);
					} else if (useServerlistPanel) {
						grid = new ServerListPanel("griditem" + i);
					} else {
						// Cost icons appear only while the player or storage UI flag equals 1.
						// Outside storage, with openedBagSize 30 and 10 openable cells, cells
						// 30–39 get the icon and 40 onward are closed.
						grid = new GridPanelItems("griditem" + i);
						if (GlobalVar.getGlobalInt("openPlayerUI") == 1 ||GlobalVar.getGlobalInt("openFrmStorageUI") == 1) {
							if (id.endsWith("gridding_Storage")) {
								if(i < openedBagSize + closestorageCount) {
									((GridPanelItems)grid).setIsCloseCostIcon(true);
								}
							}else if (i < openedBagSize + closeCostCount) {
								((GridPanelItems)grid).setIsCloseCostIcon(true);
							}else {
								((GridPanelItems)grid).setIsClose(true);
							}
						}else {
							((GridPanelItems)grid).setIsClose(true);
						}
					}
				}
				// Final copy so the handler below keeps this cell's index.
				final int selIndex = i;
				gridItems[i] = grid;

				grid.setScaled(true);
				// The bound is relative to the page composite, at this cell's click box.
				grid.setBound(new Rectangle(clickbox[i][0], clickbox[i][1], imageWidth, imageHeight));
				grid.addEventHandler(new EventHandler() {
					@Override
					public boolean handleEvent(Event e) {
						// In the player detail UI with a nonzero bag state, event 3 selects from
						// the player's bagSize up to this cell inclusive; otherwise it selects
						// only this cell.
						switch (e.event) {
						case 3:
							// makes multi select
							if (CommonComponent.getUIPanel().findUIContainer("frmPlayerDetailUI") != null) {
								int start = CommonData.player.bagSize;
								int end = selIndex + 1;
								if ((start < end) && CommonData.player.playerBagState != 0) {
									setSelection(start, end);
								} else {
									setSelection(e.source);
								}
							} else {
								setSelection(e.source);
							}
						}
						return false;
					}
				});

				// Only cells with content are filled; each cell kind reads its own data type and
				// skips data of any other type.
				if (i < items.size() && items.get(i) != null) {
					GridContentItem content = items.get(i);
					grid.id = "griditem" + i;

					if (useShopItemPanel) {
						ShopItemPanel sip = (ShopItemPanel) grid;
						if (content.getGridData() instanceof GameItem) {
							GameItem gi = (GameItem) content.getGridData();

							sip.setItem(gi);

							sip.setPrice(content.getSubTitle1(), content.getSubTitle2());
						}
					} else if (useGameItemPanel) {
						GameItemPanel gip = (GameItemPanel) grid;
						if (content.getGridData() instanceof GameItem) {
							GameItem gi = (GameItem) content.getGridData();

							gip.setItem(gi);

							gip.setCount(-1, gi.count);
							// Only the count of the first type-0 price is shown.
							if (gi.prices != null) {
								for (BuyPrice bp : gi.prices) {
									if (bp.type == 0) {
										gip.setPrice(bp.count, -1);
										break;
									}
								}
							}

							// setCredit is called for each type-0 condition in list order.
							if (gi.cons != null) {
								for (BuyCondition con : gi.cons) {
									if (con.type == 0)
										gip.setCredit(con.count, con.itemId);
								}
							}
						}
					} else if (useFatePanel) {
						FateItemPanel gip = (FateItemPanel) grid;
						if (content.getGridData() instanceof Fate) {
							Fate fate = (Fate) content.getGridData();

							gip.setItem(fate);

							// A positive count is shown with flag 1; otherwise centsCount is shown
							// with flag 0.
							if (fate.count > 0) {
								gip.setPrice(fate.count, (byte) 1);
							} else {
								gip.setPrice(fate.centsCount, (byte) 0);
							}
						}
					} else if (useServerlistPanel) {
						ServerListPanel panel = (ServerListPanel) grid;
						panel.setTitle(content.getTitle());
					} else {
						GridPanelItems gpi = (GridPanelItems) grid;
						gpi.setShowMode(mode);
						if (content.getGridData() != null) {
							AbstractUnit owner = null;
							// The global is a 1-based index into the player's pets ordered by
							// level: 0 or less means the player, and 2 picks petId[1]. An index
							// past the list leaves owner null, so no tip or availability is
							// computed.
							int index = GlobalVar.getGlobalInt("yqselectPetId");
							if (index > 0) {
								int[] petId = CommonData.player.getPetIDsOrderbyLevel();
								for (int k=0;k<petId.length;k++) {
									if (index-1 == k) {
										owner = CommonData.player.getPet(petId[index-1]);
										break;
									}
								}
							} else {
								owner = CommonData.player;
							}

							if (owner != null && content.getGridData() instanceof GameItem) {
								GameItem gameItem = (GameItem) content.getGridData();
								gameItem.toTip(owner);
								// Availability is read from the item after toTip has run for this
								// owner.
								gpi.isAvailable = gameItem.isAvailable;
							}
						}

						gpi.backgroudImageSet = content.getImage();

						gpi.setCount(content.getCount());
						gpi.setTitle(content.getTitle());
						gpi.setFtColor(content.getTitleColor());

						gpi.decorationIcon = content.getDecorationIcon();
					}

					// Only cells with data or a non-empty title become drag sources.
					if (content.getGridData() != null || (content.getTitle() != null && !content.getTitle().equals(""))) {
						grid.addStyleFlag(Widget.STYLE_DRAG_SOURCE);
					}

					gridComp[page].addChild(grid);
				} else if (showEmptyGrid) {
					grid.id = "griditem" + i;
					grid.title = "";
					grid.backgroudImageSet = null;
					grid.ftColor = -1;
					gridComp[page].addChild(grid);
				}
			}
		}
	}

	/**
	 * Clears every cell, then selects the given ones.
	 */
	private void setSelection(Widget[] item) {
		for (Widget i : gridItems) {
			i.setSelected(false);
		}
		for (Widget i : item) {
			i.setSelected(true);
		}
	}

	/**
	 * Clears all non-null cells, then selects just this one.
	 */
	private void setSelection(Widget item) {
		for (Widget i : gridItems) {
			if (i != null) {
				i.setSelected(false);
			}
		}
		item.setSelected(true);
	}

	/**
	 * Selects indices start to end−1 without clearing the others; all must lie inside gridItems.
	 */
	private void setSelection(int start, int end) {
		for (int i = start; i < end; i++) {
			gridItems[i].setSelected(true);
		}
	}

	public Widget[] getGridItems() {
		return gridItems;
	}

	@Override
	public void initVM(GTVM vm) {
		if (contentProvider != null) {
			if (contentProvider instanceof GridVMContentProvider)
				((GridVMContentProvider) contentProvider).setVm(vm);
		}
	}

	/**
	 * Number of page composites, set by refresh; 0 when the provider reports no cells.
	 */
	private int pageSize = 1;

	@Override
	public void refresh() {
		
		if (contentProvider != null) {
			pageImgSize = 20;
			contentProvider.initProvider();

			bagSize = contentProvider.getGridSize();
			openedBagSize = contentProvider.getOpenSize();
			items = contentProvider.getItems();

			PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
			if (p.x != 1.0) {
				pageImgSize *= p.x;
			}

			// With width and height 300, cell 70 and no gaps: 4 columns, 4 rows and 16 per page,
			// so 40 cells need 3 pages.
			countPerRow = Math.max(1, getWidth() / (imageWidth + SPACEWIDTH));
			row = Math.max(1, getHeight() / (imageHeight + SPACEHEIGHT));

			gridPerPage = countPerRow * row;
			pageSize =  bagSize / gridPerPage;
			if (bagSize % gridPerPage != 0) {
				pageSize++;
			}

			// With several pages, pageImgSize is kept free at the bottom for the dots; in the
			// example, (300−20)/70 still gives 4 rows and 3 pages.
			if (pageSize > 1) {
				row = (getHeight() - pageImgSize) / (imageHeight + SPACEHEIGHT);
				if (row < 1)
					row = 1;

				gridPerPage = countPerRow * row;
				pageSize =  bagSize / gridPerPage;
				if (bagSize % gridPerPage != 0) {
					pageSize++;
				}
			}

			// Keeps the current page valid after the page count shrinks.
			if (currentPage >= pageSize) {
				currentPage = Math.max(0, pageSize - 1);
			}

			clickbox = new int[bagSize][2];
			initClickBox();
			initItems();

			refreshCurrGridComp();
		}
	}

	/**
	 * 更新 当前显示的
	 */
	private void refreshCurrGridComp() {
		// Hides every page, then shows only the current one and lines the rest up around it.
		for (Composite composite : gridComp) {
			composite.setVisible(false);
		}
		
		// Skips indexing gridComp when there are no cells and so no pages.
		if (contentProvider.getOpenSize() > 0 && contentProvider.getGridSize() > 0) {
			gridComp[currentPage].setVisible(true);
			refreshGridCompPosition();
		}
	}

	/**
	 * 根据当前页的位置来同步左右的位置
	 */
	private void refreshGridCompPosition() {
		// Puts later pages to the right and earlier ones to the left, one page width plus H_MARGIN
		// apart; a current page at x −50 and width 300 puts the next at 270 and the previous at
		// −370.
		if (gridComp == null || gridComp.length == 0) {
			return;
		}

		Rectangle curr = gridComp[currentPage].getBound();

		int x = curr.x + curr.width + H_MARGIN;
		for (int i = currentPage + 1; i < gridComp.length; i++) {
			gridComp[i].getBound().x = x;
			x += (curr.width + H_MARGIN);
			gridComp[i].computeSize();
		}

		x = curr.x - curr.width - H_MARGIN;
		for (int i = currentPage - 1; i >= 0; i--) {
			gridComp[i].getBound().x = x;
			x -= (curr.width + H_MARGIN);
			gridComp[i].computeSize();
		}
	}

	public void setContentProvider(GridContentProvider contentProvider) {
		this.contentProvider = contentProvider;
		refresh();
	}

	public void initHandler() {

		lblTimer.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// Event 12 steps the settle animation that event 10 starts: statuses 2 and 3 slide
				// the current page back to x 0, while 4 and 5 slide it fully off to the left or
				// right and then change page.
				if (e.event == 12) {

					if (scrollStatus == 2) {
						if (gridComp[currentPage].getBound().x > 0) {
							gridComp[currentPage].getBound().x -= speed;
							gridComp[currentPage].computeSize();
							// Each step halves the speed with a floor of 10, so a start of 80
							// moves 80, 40, 20, 10, 10… and always reaches the stop test.
							speed >>= 1; // speed /= 2;
							if (speed < 10)
								speed = 10;
						}

						if (gridComp[currentPage].getBound().x <= 0) {
							gridComp[currentPage].getBound().x = 0;
							gridComp[currentPage].computeSize();

							scrollStatus = 0;
						}

						if (scrollStatus == 0)
							refreshCurrGridComp();
						else
							refreshGridCompPosition();
					} else if (scrollStatus == 3) {

						if (gridComp[currentPage].getBound().x < 0) {
							gridComp[currentPage].getBound().x += speed;
							gridComp[currentPage].computeSize();
							speed >>= 1;
							if (speed < 10)
								speed = 10;
						}

						if (gridComp[currentPage].getBound().x >= 0) {
							gridComp[currentPage].getBound().x = 0;
							gridComp[currentPage].computeSize();

							scrollStatus = 0;
						}

						if (scrollStatus == 0)
							refreshCurrGridComp();
						else
							refreshGridCompPosition();

					} else if (scrollStatus == 4) {

						if (gridComp[currentPage].getBound().x + getWidth() + H_MARGIN > 0) {
							gridComp[currentPage].getBound().x -= speed;
							gridComp[currentPage].computeSize();
							speed >>= 1;
							if (speed < 10)
								speed = 10;
						}

						if (gridComp[currentPage].getBound().x + getWidth() + H_MARGIN <= 0) {
							gridComp[currentPage].getBound().x = -(getWidth() + H_MARGIN);
							gridComp[currentPage].computeSize();

							scrollStatus = 0;
						}

						// Neighbours are placed beside the finished page before currentPage
						// advances, so the incoming page already sits in view when it is shown.
						if (scrollStatus == 0) {
							refreshGridCompPosition();
							currentPage++;
							refreshCurrGridComp();
						} else
							refreshGridCompPosition();
					} else if (scrollStatus == 5) {
						if (gridComp[currentPage].getBound().x < getWidth() + H_MARGIN) {
							gridComp[currentPage].getBound().x += speed;
							gridComp[currentPage].computeSize();
							speed >>= 1;
							if (speed < 10)
								speed = 10;
						}

						if (gridComp[currentPage].getBound().x >= getWidth() + H_MARGIN) {

							gridComp[currentPage].getBound().x = getWidth() + H_MARGIN;
							gridComp[currentPage].computeSize();

							scrollStatus = 0;
						}

						if (scrollStatus == 0) {
							refreshGridCompPosition();
							currentPage--;
							refreshCurrGridComp();
						} else
							refreshGridCompPosition();
					}

				} else if (e.event == 10) {
					scrollStatus = 0;

					refreshGridCompPosition();

					if (gridComp == null || gridComp.length == 0) {
						return true;
					}

					int currx = gridComp[currentPage].getX();

					int compx = GridPanel.this.getX();

					if (compx - currx > getWidth() / 2 && currentPage < pageSize - 1) {
						// 下一页
						scrollStatus = 4;
						speed = (getWidth() - (compx - currx)) >> 1;
					} else if (currx - compx > getWidth() / 2 && currentPage > 0) {
						// 上一页
						scrollStatus = 5;
						speed = (getWidth() - (currx - compx)) >> 1;
					} else if (compx - currx > 0) {
						// 右移
						scrollStatus = 3;
						speed = (compx - currx) >> 1;
					} else if (currx - compx > 0) {
						// 左移
						scrollStatus = 2;
						speed = (currx - compx) >> 1;
					}
				}

				return false;
			}
		});

		addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Hit-tests only when no scroll runs; it fires event 9 for a cell other than the
				// last one picked and event 8 for the same cell, with the cell index as the first
				// param.
				case 3:
					if (scrollStatus == 0) {
						int x = e.param.eventX - getX();
						int y = e.param.eventY - getY();
						int sel = getSelectIndex(x, y);
						if (sel >= 0) {
							if (selectIndex != sel) {
								fireEvent(9, new EventParam(sel, 0, null, e.param.eventX, e.param.eventY));
							} else {
								fireEvent(8, new EventParam(selectIndex, 0, null, e.param.eventX, e.param.eventY));
							}

							selectIndex = sel;
						}
					}
					return true;
				// eventX is taken as the horizontal distance moved; dragging needs two or more
				// pages and no settle in progress, and the first drag makes every page visible.
				case 2:
					int scroll = e.param.eventX;
					if (scrollStatus < 2 && pageSize >= 2) {

						if (scrollStatus == 0) {
							for (Composite c : gridComp) {
								c.setVisible(true);
							}
							scrollStatus = 1;
						}

						if (scrollStatus == 1) {

							// Dragging past the first or last page moves half as far: 9 becomes 4
							// and −9 becomes −5 with the arithmetic shift.
							if (currentPage == 0 && scroll < 0) {
								scroll >>= 1;
							} else if (currentPage == pageSize - 1 && scroll > 0) {
								scroll >>= 1;
							}

							gridComp[currentPage].getBound().x -= scroll;
							gridComp[currentPage].computeSize();
							refreshGridCompPosition();
						}
					}

					break;
				}
				return false;
			}
		});
	}

	/**
	 * Checks only the current page's cells, with exclusive edges, so a point on a cell border
	 * returns −1.
	 */
	protected int getSelectIndex(int x, int y) {

		int start = currentPage * gridPerPage;
		int end = start + gridPerPage;

		for (int i = start; clickbox != null && i < end && i < clickbox.length; i++) {
			if (x > clickbox[i][0] && x < (clickbox[i][0] + imageWidth) && y > clickbox[i][1] && y < (clickbox[i][1] + imageHeight)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Draws a circle in color 0 with a concentric inner circle in the given color, in a square of
	 * side 2·radius+2; radius 6 gives a 14×14 image centred at (7,7).
	 */
	public static Bitmap createGridPanelCircleBitmap(int radius, int innerRadius, Paint.Style style, int color) {
		Image img = Image.createImage(radius * 2 + 2, radius * 2 + 2);
		Graphics g = img.getGraphics();
		g.setAntiAlias(true);
		g.getPaint().setStyle(style);
		if (style == Paint.Style.STROKE)
			g.getPaint().setStrokeWidth(1);

		g.setColor(0);
		g.getCanvas().drawCircle(radius + 1, radius + 1, radius, g.getPaint());

		g.setColor(color);
		g.getCanvas().drawCircle(radius + 1, radius + 1, innerRadius, g.getPaint());

		return img.bitmap;
	}

	/**
	 * With GL enabled, the bitmap also becomes a texture whose autoRecycle is off.
	 */
	public Image createGridPanelCircle(int radius, int innerRadius, Paint.Style style, int color) {
		Image img = new Image();

		img.bitmap = createGridPanelCircleBitmap(radius, innerRadius, style, color);
		if (gl.enable) {
			img.texture = Texture.createFromBitmap(img.getBitmap(), "GridPanel cycle" + color, true, false);
			img.texture.autoRecycle = false;
		}

		return img;
	}

	/**
	 * Circle images cached by color only, so the radius and style first used for a color are
	 * reused after that.
	 */
	Map<Integer, Image> points = new HashMap<Integer, Image>();

	public void drawCircle(Graphics g, int x, int y, int radius, int innerRadius,
            Paint.Style style, int color) {

		Image point = points.get(color);
		if (point == null) {
			point = createGridPanelCircle(radius, innerRadius, style, color);
			points.put(color, point);
		}

		g.drawImage(point, x, y, 3);
	}

	@Override
	public void paintWidget(Graphics g) {

		// The clip cuts off neighbouring pages lying outside the panel.
		g.setClip(getX(), getY(), getWidth(), getHeight());

		super.paintWidget(g);

		if (pageSize > 1) {

			PointF imgScale = ResolutionHelper.sharedResolutionHelper().getImageScale();

			// 画分页
			g.setClip(getX(), getY(), getWidth(), getHeight());

			int mid = getWidth() >> 1;

				int cr = 6;
				int iconWidth = 10;
				if (imgScale.x != 1.0) {

					cr *= imgScale.x;
					iconWidth *= imgScale.x;
				}

				int h_margin = iconWidth * 2;// margin

				// Page dots are centred: 3 pages with iconWidth 10 give 3·10 + 2·20 = 70, so they
				// start 35 left of the middle and lie 30 apart.
				int totalWidth = (pageSize * iconWidth) + h_margin * (pageSize - 1);
				int dx = getX() + mid - (totalWidth >> 1);
				// The dots sit below the last row, at half of pageImgSize.
				int dy = getY() + row * (imageHeight + SPACEWIDTH) + pageImgSize / 2;

				for (int i = 0; i < pageSize; i++) {

					int color = 0x888888;
					if (i == currentPage) {

						color = 0xffffff;
					}

					// Under GL a cached image is drawn; otherwise both circles are drawn straight
					// to the canvas each frame.
					if (gl.enable) {
						drawCircle(g, dx, dy, cr, cr - 1, Paint.Style.FILL, color);
					} else {

						g.setAntiAlias(true);
						g.setColor(0);
						g.getCanvas().drawCircle(dx, dy, cr, g.getPaint());

						g.setColor(color);
						g.getCanvas().drawCircle(dx, dy, cr - 1, g.getPaint());

						g.setAntiAlias(false);
					}
					dx += iconWidth + h_margin;
				}
		}
	}

	/**
	 * Column is i mod countPerRow and row is (i / countPerRow) mod row, so positions repeat on
	 * each page; with 4×4, cell 21 sits at column 1, row 1.
	 */
	private void initClickBox() {
		for (int i = 0; i < bagSize; i++) {
			int drawX = (i % countPerRow) * (SPACEWIDTH + imageWidth);
			int drawY = (i / countPerRow % row) * (SPACEHEIGHT + imageHeight);
			clickbox[i][0] = drawX;
			clickbox[i][1] = drawY;
		}
	}

	/**
	 * Each use*Panel call sets a flag that is never cleared; initItems tests shop, game item, fate
	 * and server list in that order.
	 */
	public void useShopItemPanel() {
		useShopItemPanel = true;
		imageWidth = 250;
		imageHeight = 80;
		initResolution();
	}

	public void useGameItemPanel() {
		useGameItemPanel = true;
		imageWidth = 189;
		imageHeight = 80;
		
		initResolution();
	}

	public void useFatePanel() {
		useFatePanel = true;
		imageWidth = 189;
		imageHeight = 80;
		
		initResolution();
	}

	public void useServerlistPanel() {
		useServerlistPanel = true;
		imageWidth = 160;
		imageHeight = 54;
		SPACEWIDTH = 10;
		SPACEHEIGHT = 8;
		
		initResolution();
	}

	/**
	 * Takes effect at the next refresh.
	 */
	public void setSpace(int width, int height) {
		SPACEWIDTH = width;
		SPACEHEIGHT = height;
	}

	/**
	 * Replaces the provider and refreshes at once.
	 */
	public void setBagMode(int type) {
		setContentProvider(new BagGridContentProvider(type));
	}

	public void setFateBagMode() {
		setContentProvider(new FateBagGridContentProvider());
	}

	public void setShowEmptyGrid(boolean showEmptyGrid) {
		this.showEmptyGrid = showEmptyGrid;
	}

	public int getSelectIndex() {
		return selectIndex;
	}

	public void setMode(int mode) {
		this.mode = mode;
		if (mode == MODE_ICON) {
			imageWidth = 67;
			imageHeight = 67;
			
		} else if (mode == MODE_STRING) {
			imageWidth = 120;
			imageHeight = 30;
		}
		
		initResolution();
	}


}

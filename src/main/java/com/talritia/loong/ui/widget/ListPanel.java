/*
 * A scrolling list widget that draws one row per item from a content provider and keeps the tapped
 * row selected. refresh pulls the items, works out the row height (LABEL_HEIGHT) and how many rows
 * fit, and rebuilds the row backgrounds. paintWidget places row i at getY() + dyScroll + 4 + i *
 * LABEL_HEIGHT. The event handler changes dyScroll, snaps it to whole rows, and turns a tap into a
 * 1-based selectIndex that paintWidget uses to pick the selected background.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.common.data.ProcessGuideParam;
import com.galvoria.loong.gtvm.GTVM;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;
import javax.microedition.media.MediaManager;

/**
 * ListPanel : 显示一列数据 在不改变布局位置的前提下, 可以根据数据要求适当调整高度宽度
 */
public class ListPanel extends Widget
		implements
			InitVM,
			ProcessGuideParam {

	/**
	 * item 的高度
	 */
	private int LABEL_HEIGHT = 60;

	/**
	 * 显示item的个数
	 */
	private int SHOW_ITEMS = 5;

	/**
	 * 背景的9patch图
	 */
	private Scale9Image panelImage;

	/**
	 * 背景的9patch选择 图
	 */
	private Scale9Image panelImageSel;

	/** 内容数据的列表形式 */
	public Vector items = new Vector();

	/** 一个临时的纵向坐标 */
	private int dy = 0;

	/** 整体纵向移动 坐标 */
	private int dyScroll = 0;

	/** 当前选择下标 */
	private int selectIndex = 1;

	/**
	 * Width kept for the image column at each row's left edge; text starts at imageWidth + 10 past
	 * the panel's x. refresh takes it from the provider and may widen it to itembg's width + 4.
	 */
	private int imageWidth;
	
	/**
	 * Slot background drawn behind a row image under STYLE_LIST_IMG_ALIGHLEFT when the panel is
	 * not transparent; refresh also uses its size to enlarge the row height and the image column.
	 */
	private Image itembg;
	

	/**
	 * 内容提供者. 用于规定去提供内容数据.
	 */
	private ContentProvider contentProvider;

	private Image img_bg;

	private Image img_bg_sel;

	/**
	 * 1-based row within the visible area, set by the tap handler and then turned into an absolute
	 * item index by getSelectIndex.
	 */
	private int checkIndex;
	
	/**
	 * Drawn at the image position of any row whose decoration icon string is not empty.
	 */
	private Image decorationImg;

	/**
	 * initImage must run before refresh, because under the left-aligned style refresh reads
	 * itembg's width and height.
	 */
	public ListPanel(String id, ContentProvider contentProvider) {
		super(id);
		
		initImage();
		
		this.contentProvider = contentProvider;
		initHandler();
		refresh();
	}
	
	public ListPanel() {
		// refresh is not called here, so items stay empty until a later refresh; load then sets
		// the provider's method suffix from the loaded name.
		this.contentProvider = new ListVMContentProvider(null);
		initImage();
	
		initHandler();
	}
	
	private void initImage(){
		itembg = ImageManager.getImage("beibaogekong");
		decorationImg = ImageManager.getImage("stone_levelup");
	}

	@Override
	public void release() {

		super.release();
		// Null checks are needed because the backgrounds are built only by refresh, which does
		// nothing while there is no provider.
		if (panelImage != null) {
			panelImage.release();
		}
		if (panelImageSel != null) {
			panelImageSel.release();
		}
	}

	/**
	 * 按图片缩放计算 item 高度
	 * 
	 * @return
	 */
	private int getLabelHeight() {
		// Scales the base height of 60 by the image scale's x. The compound assignment truncates
		// to int: a scale of 1.5 gives 90, and 1.33 gives 79.
		int ret = 60;
		PointF imgScale = ResolutionHelper.sharedResolutionHelper()
				.getImageScale();
		if (imgScale.x != 1.0) {
			ret *= imgScale.x;
		}
		return ret;
	}

	public void load(DataInputStream dis) {

		// The name read by super.load becomes the provider's method suffix. The cast requires a
		// ListVMContentProvider, which is what the no-arg constructor installs.
		super.load(dis);

		((ListVMContentProvider) contentProvider).setMethodSuffix(name);
	}

	public void initHandler() {
	

		this.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				boolean handled = false;
				
				
				switch (e.event) {
					// Inside the scroll range [LABEL_HEIGHT*SHOW_ITEMS - size*LABEL_HEIGHT, 0],
					// dyScroll moves by the full eventY; outside it, by half. Example: rows of 60,
					// 5 shown and 8 items give [-180, 0], so at -190 an eventY of 20 moves it only
					// 10.
					case 2 : { 
						if (dyScroll <= 0
								&& dyScroll >= LABEL_HEIGHT * SHOW_ITEMS - items
										.size()
										* LABEL_HEIGHT) {
							dyScroll -= e.param.eventY;

						} else {
							dyScroll -= e.param.eventY >> 1;

						}
	
						handled = true;
	
						break;
					}
					case 3 : {
						// y is measured from the panel's top. The loop counts down from
						// items.size(), and the first i with y > LABEL_HEIGHT * i gives checkIndex
						// = i + 1. For example, rows of 60 and y = 130 give checkIndex 3. When y
						// <= 0 nothing matches and checkIndex keeps its previous value.
						int x = e.param.eventX;
						int y = e.param.eventY - getY();
						
						boolean nofind = true;
						for (int i = items.size(); i >= 0 & nofind; i--) {
							if (y > LABEL_HEIGHT * i) {
								checkIndex = i + 1;
								break;
							}
						}
						
						// A tap beyond the item count is consumed with no selection change, event
						// or sound.
						if (items.size() < checkIndex) {
							return handled = true;	
						}
						
						int sel = getSelectIndex(dyScroll, LABEL_HEIGHT,
								checkIndex);

						// A temporary widget over the computed row receives event 3 before the
						// selection events fire.
						Widget widget = getWidgetWithParam(String.valueOf(sel));
						if (widget != null) {
							widget.fireEvent(3,
									new EventParam(0, 0, null));
						}

						// Event 9 carries the new index when the selection changes, and event 8
						// the unchanged index on a repeat tap. Both fire before selectIndex is
						// updated, so handlers still read the old value from the field.
						if (selectIndex != sel) {
	
							fireEvent(9,
									new EventParam(sel, 0, null, x, y));
						}
						else{
	
							fireEvent(8,
									new EventParam(selectIndex, 0, null, x, y));
						}
						selectIndex = sel;
						MediaManager.getInstance().playSound(13, 0);
						handled = true;
						break;
					}
					case 7 : {
						handled = true;
						break;
					}
					// 坐标回整
					case 32769 : {
						// Rounds dyScroll to a whole row and clamps it to the scroll range; see
						// getCalcNum.
						dyScroll = getCalcNum(dyScroll, LABEL_HEIGHT, items
								.size(), SHOW_ITEMS);
						handled = true;
						break;
					}
				}
				return handled;
			}

		});

	}

	public void refresh() {
		// Without a provider nothing is reloaded and the row backgrounds are not built.
		if (contentProvider != null) {
			contentProvider.initProvider();
			items = contentProvider.getItems();
			imageWidth = contentProvider.getImageColumnWidth();
			// A selection past the new item count is reset to the first row, and the scroll
			// position is reset with it.
			if (selectIndex > items.size()) {
				selectIndex = 1;
				dyScroll = 0;
			}

			int maxHeight = 0;
			int maxImageWidth = imageWidth;
			for (int i = 0; i < items.size(); i++) {
				ContentItem ci = (ContentItem) items.get(i);
				if (ci.getFrontImage() != null) {
					LABEL_HEIGHT = getLabelHeight();
					maxImageWidth = imageWidth;
				} else if (ci.getImage() != null) {
					// Rows with an image raise the height to the frame height + 4. Under the
					// left-aligned style they also make room for itembg, with 10 extra height and
					// 4 extra width.
					maxHeight = Math.max(maxHeight,
							ci.getImage().getFrameHeight(0) + 4);
					if (testStyleFlag(STYLE_LIST_IMG_ALIGHLEFT)) {
						maxHeight = Math.max(maxHeight, itembg.getHeight() + 10);
						maxImageWidth = Math.max(maxImageWidth, itembg.getWidth() + 4);
					}
				}
			}

			// The row is never shorter than the scaled base. An image frame of 70 at scale 1 gives
			// max(74, 60) = 74.
			maxHeight = Math.max(maxHeight, getLabelHeight());
			LABEL_HEIGHT = maxHeight;
			imageWidth = maxImageWidth;

			// Integer division gives the number of whole rows that fit: a height of 300 with rows
			// of 74 gives 4. The scroll clamps and setSelectIndex depend on this value.
			SHOW_ITEMS = getHeight() / LABEL_HEIGHT;

			// Both backgrounds are rebuilt on every refresh. They are sized to width - 4, so
			// drawing at drawX + 2 leaves 2 pixels on each side.
			panelImage = new Scale9Image("gameitempanel", -1, -1);
			panelImage.split(10, 10, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(10),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(10));

			panelImageSel = new Scale9Image("gameitempanel_sel", -1, -1);
			panelImageSel
					.split(
							10,
							10,
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(15),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(15));

			panelImage.setWidthAndHeight(getWidth() - 4, LABEL_HEIGHT);
			panelImageSel.setWidthAndHeight(getWidth() - 4, LABEL_HEIGHT);
			Log.d("scroll", checkIndex + "");
		}

	}

	public void addItem(Object[] vo) {
		// Appends without calling refresh, so the row height, SHOW_ITEMS and backgrounds keep
		// their old values. Null or empty input is ignored.
		if (vo != null && vo.length > 0) {
			for (int i = 0; i < vo.length; i++) {
				items.addElement(vo[i]);
			}
		}
	}

	public void paintWidget(Graphics g) {

		// Starts the first row at the same offset that getWidgetWithParam uses for its hit
		// rectangles.
		dy = getY() + dyScroll + 4;

		int secondImageOff = 0;

		// Uses the width of the last item that has a second image; the shift fx then applies to
		// every row's text.
		for (int i = 0; i < items.size(); i++) {
			ContentItem ci = (ContentItem) items.get(i);

			if (ci.getSecondImageSet() != null) {
				secondImageOff = ci.getSecondImageSet().img.getWidth();
			}
		}

		for (int i = 0; i < items.size(); i++) {
			ContentItem ci = (ContentItem) items.get(i);

			int drawX = getX();
			int drawY = dy;

			// The clip is reset to the panel bounds for each row, so rows scrolled partly out of
			// view are cut off.
			g.setClip(getX(), getY(), getWidth(), getHeight());

			Image imgPanel;
			// selectIndex is 1-based, so the row at index i is selected when selectIndex - 1 == i.
			if (selectIndex - 1 == i) {
				imgPanel = panelImageSel.getImage();
			} else {
				imgPanel = panelImage.getImage();
			}

			if (!isTransparent()) {
				g.drawImage(imgPanel, drawX + 2, drawY);
			}

			int textX = (imageWidth + drawX+10);
			int dw = getWidth() - imageWidth-10;
			int fx = imageWidth + drawX+10 + secondImageOff;

			g.setFont(fontBig);
			int fontHeight = fontBig.getHeight();

			// fontHeight sums every text line so the block can be centred vertically. Since -
			// binds tighter than >>, fontY = drawY + (LABEL_HEIGHT - fontHeight) / 2: with a row
			// of 74, a big font of 24 and one small subtitle of 16, (74 - 42) >> 1 = 16.
			if (ci.getSubTitle1() != null)
				fontHeight += fontSmall.getHeight() + 2;
			if (ci.getSubTitle2() != null)
				fontHeight += fontSmall.getHeight() + 2;

			int fontY = drawY
					+ (LABEL_HEIGHT - fontHeight >> 1);

			if (ci.getData() != null && ci.getData() instanceof AbstractUnit) {
				int petX = getX() + 5;
				// Any AbstractUnit data is cast to Pet, so such data must be a Pet.
				Pet pet = (Pet) ci.getData();
				StringDraw sd = new StringDraw(pet.name, dw, fontBig
						.getHeight()
						+ 6);
				sd.draw3D(g, fx, fontY, ftColor, 0);
				
				g.setFont(font);
	
				String strExp = Utilities
						.getLocalizeString(R.string.ListPanel_exp);
				StringDraw sd2 = new StringDraw(strExp + pet.exp + "/"
						+ pet.levelUpExp, dw, font.getHeight() + 6);
				sd2.draw(g, sd.getWidth() + fx
						- ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(300), fontY, 0);

				// Draws a red warning line when the pet's level is at or above the player's level.
				if (pet.level >= ((Player) CommonData.player).level) {
					g.setColor(0xFF0000);
					StringDraw sd21 = new StringDraw(Utilities.getLocalizeString(R.string.ListPanel_notPlant), dw,
							font.getHeight() + 6);
					sd21.draw(g, sd21.getWidth() + fx + 15, font.getHeight()
							+ fontY + 6, 0xFF0000);
				}

				fontY += fontBig.getHeight() + 2;

				g.setFont(fontSmall);

				String strLevel = Utilities
						.getLocalizeString(R.string.ListPanel_level);
				String strPlayed = Utilities
						.getLocalizeString(R.string.ListPanel_played);
				String strNoPlayed = Utilities
						.getLocalizeString(R.string.ListPanel_noPlayed);
				StringDraw sd1 = new StringDraw(pet.level
						+ strLevel
						+ (isInBattle(pet.id) ? strPlayed : strNoPlayed), dw,
						font.getHeight() + 6);
				sd1.draw(g, fx, fontY, ftColor);
				fontY += (fontSmall.getHeight() + 2);

				// Each branch advances dy by one row itself, except after the last item.
				if (i != items.size() - 1)
					dy += LABEL_HEIGHT;
			} else {
				if (ci.getTitle() != null) {
					String content = ci.getTitle();
					// The 5-character "[BIG]" prefix is stripped, and the text is drawn in a box
					// two lines tall, raised 15 pixels.
					if (content.startsWith("[BIG]")) {
						content = content.substring(5);
						StringDraw sd = new StringDraw(content, dw, fontBig
								.getHeight()
								* 2 + 4);
						sd.draw3D(g, fx, fontY - 15, 0xfafa64, 0);
						fontY += fontBig.getHeight() + 2;

						g.setFont(font);
						if (ci.getSubTitle1() != null) {
							StringDraw sd1 = new StringDraw(ci.getSubTitle1(),
									dw, font.getHeight() + 6);
							sd1.draw(g, fx, fontY, ftColor);
							fontY += font.getHeight() + 2;
						}
						if (ci.getSubTitle2() != null) {
							StringDraw sd1 = new StringDraw(ci.getSubTitle2(),
									dw, font.getHeight() + 6);
							sd1.draw(g, fx, fontY, ftColor);
						}
					} else if (content.startsWith("[NOR]")) {
						content = content.substring(5);
						StringDraw sd = new StringDraw(content, dw, fontBig
								.getHeight()
								+ 6);
						sd.draw3D(g, fx, fontY, 0xfafa64, 0);
						fontY += fontBig.getHeight() + 2;

						g.setFont(font);
						if (ci.getSubTitle1() != null) {
							StringDraw sd1 = new StringDraw(ci.getSubTitle1(),
									dw, font.getHeight() + 6);
							sd1.draw(g, fx, fontY, ftColor);
							fontY += font.getHeight() + 2;
						}
						if (ci.getSubTitle2() != null) {
							StringDraw sd1 = new StringDraw(ci.getSubTitle2(),
									dw, font.getHeight() + 6);
							sd1.draw(g, fx, fontY, ftColor);
						}
					} else {
						// Measures the title in pixels with an Android Paint. The font size and
						// the padding added before scaling depend on which container is open: 80
						// for frmGemstone, 100 for frmClimbTowerRankList, and 20 otherwise.
						Paint pFont = new Paint();
						Rect rect = new Rect();
						int strwid;
						if (CommonComponent.getUIPanel().findUIContainer("frmGemstone") != null) {
							pFont.setTextSize(font.getFontSize());
						} else {
							pFont.setTextSize(fontBig.getFontSize());
						}
						pFont.getTextBounds(ci.getTitle(), 0, ci
								.getTitle().length(), rect);
						if (CommonComponent.getUIPanel().findUIContainer("frmGemstone") != null) {
							strwid = ResolutionHelper
								.sharedResolutionHelper().toScaledPixel(
									rect.width() + 80);
						}
						else
						{
							if (CommonComponent.getUIPanel().findUIContainer("frmClimbTowerRankList") != null) {
								strwid = ResolutionHelper
								.sharedResolutionHelper().toScaledPixel(
										rect.width() + 100);
							} else {
								strwid = ResolutionHelper
								.sharedResolutionHelper().toScaledPixel(
										rect.width() + 20);
							}
						}

						int strhei = ResolutionHelper
								.sharedResolutionHelper().toScaledPixel(
										rect.height() + 20);
						g.setFont(fontBig);
						// On a transparent panel the title uses the normal font and the full panel
						// width, and shifts 10 pixels left.
						if(this.isTransparent()){
							g.setFont(font);
							strwid = getWidth();
							fx-=10;
						}
						StringDraw sd = new StringDraw(ci.getTitle(), strwid, strhei);
						if (CommonComponent.getUIPanel().findUIContainer("frmGemstone") != null) {
							g.setFont(font);
							sd.draw3D(g, fx - 60, fontY, ci.getColor(), 0);
						} else {
							sd.draw3D(g, fx, fontY, ci.getColor(), 0);
						}
						fontY += fontBig.getHeight() + 2;

						g.setFont(fontSmall);
						if (ci.getSubTitle1() != null) {
							StringDraw sd1 = new StringDraw(ci.getSubTitle1(),
									dw, fontSmall.getHeight() + 6);
							sd1.draw3D(g, fx, fontY, ci.getColor(), 0);
							
							fontY += font.getHeight() + 2;
						}
						if (ci.getSubTitle2() != null) {
							StringDraw sd1 = new StringDraw(ci.getSubTitle2(),
									dw, fontSmall.getHeight() + 6);
							sd1.draw3D(g, fx, fontY, ci.getColor(), 0);
						}
				


					}

				} else {
					// Items without a title show name, level and value in columns 150 pixels
					// apart; a column is skipped when its value is null.
					if (ci.getPlayerName() != null) {
						StringDraw sdn = new StringDraw(ci
								.getPlayerName(), dw, fontBig
								.getHeight() + 6);
						sdn.draw3D(g, fx, fontY - 5, ftColor, 0);
						fx += 150;
					}
					if (ci.getPlayerLevel() != null) {
						StringDraw sdl = new StringDraw(ci
								.getPlayerLevel(), dw, fontBig
								.getHeight() + 6);
						sdl.draw3D(g, fx, fontY - 5, ftColor, 0);
						fx += 150;
					}
					if (ci.getValue() != null) {
						StringDraw sdl = new StringDraw(ci.getValue(), dw, fontBig
								.getHeight() + 6);
						sdl.draw3D(g, fx, fontY - 5, ftColor, 0);
					}
					

					g.setClip(getX(), getY(), getWidth(), getHeight());
					if (ci.getRankImage() != null
							&& ci.getRankImageNum() != null) {
						// Each character minus '0' selects a frame of the rank image, and frames
						// are drawn left to right, each advancing by its own width. "12" draws
						// frame 1 and then frame 2.
						char[] cNum = ci.getRankImageNum().toCharArray();
						int dW = 0;
						for (int ii = 0; ii < cNum.length; ii++) {
							int frame = cNum[ii] - '0';
							ci.getRankImage().drawFrame(g, frame,
									drawX + 20 + dW,
									drawY + LABEL_HEIGHT / 2, 0,
									Graphics.LEFT | Graphics.VCENTER);
							dW += ci.getRankImage()
									.getFrameWidth(cNum[ii] - '0');
						}
					}
				}

				if (ci.getImage() != null) {
					// Left-aligned images are centred in the image column over itembg; otherwise
					// the image sits 20 pixels in from the row's right edge, centred vertically.
					if (testStyleFlag(STYLE_LIST_IMG_ALIGHLEFT)) {
						if (!isTransparent()){
							g.drawImage(itembg, drawX + 5
									+ imageWidth / 2,
										LABEL_HEIGHT / 2 + drawY ,Graphics.HCENTER | Graphics.VCENTER);
						}
						ci.getImage().drawFrame(
								g,
								0,
								drawX + 5
										+ (imageWidth
												- ci.getImage()
														.getFrameWidth(
																0)) / 2,
								drawY
										+ (LABEL_HEIGHT
												- ci
														.getImage()
														.getFrameHeight(
																0)) / 2);
					} else{
						ci.getImage()
								.drawFrame(
										g,
										0,
										getWidth()
												+ drawX
												- ci.getImage().getFrameWidth(0)
												- 20,
										drawY
												+ LABEL_HEIGHT / 2, 0,
										Graphics.LEFT | Graphics.VCENTER);
					}
				}	
				
				// The position comes from getImage's frame size, so an item with a non-empty
				// decoration icon must also have an image.
				if(!ci.getDecorationIcon().equals(""))
				{
					g.drawImage(decorationImg,drawX + 5
							+ (imageWidth - ci.getImage().getFrameWidth(0)) / 2,
								drawY + 15
											+ (LABEL_HEIGHT
													- ci
															.getImage()
															.getFrameHeight(
																	0)) / 2, 
															Graphics.LEFT | Graphics.VCENTER);
				}
				if (ci.getSecondImageSet() != null) {
					// The second image is drawn at a fixed 66 pixels from the row's left edge,
					// centred vertically.
					g.drawImage(ci.getSecondImageSet().img, drawX + 66,
							LABEL_HEIGHT / 2 + drawY,
							Graphics.LEFT | Graphics.VCENTER);
				}
				
				g.setClip(getX(), getY(), getWidth(), getHeight());
				// The front-image digits are drawn the same way as the rank digits above.
				if (ci.getFrontImage() != null && ci.getFrontImageNum() != null) {
					char[] cNum = ci.getFrontImageNum().toCharArray();
					int dW = 0;
					for (int ii = 0; ii < cNum.length; ii++) {
						int frame = cNum[ii] - '0';
						ci.getFrontImage().drawFrame(g, frame,
								drawX + 20 + dW,
								drawY + LABEL_HEIGHT / 2,
								0, Graphics.LEFT | Graphics.VCENTER);
						dW += ci.getFrontImage().getFrameWidth(cNum[ii] - '0');
					}
				}

				if (i != items.size() - 1)
					dy += LABEL_HEIGHT;
			}
			
		}
	}

	public boolean isInBattle(int petId) {
		// Linear scan: the pet counts as in battle if its id is in any of the player's formation
		// slots.
		int[] slots = CommonData.player.formationSlots;

		for (int i = 0; i < slots.length; i++) {
			if (slots[i] == petId) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Left empty so the panel draws no border.
	 */
	@Override
	public void paintBorder(Graphics g) {
		
	}

	@Override
	public void paintBackground(Graphics g) {
		// Both colours are set on every paint, so any values assigned elsewhere are overwritten
		// before drawing.
		bgColor = 0x573016;
		ftColor = 0xffffff;
		if (!isTransparent()) {
			super.paintBackground(g);
		}

			
	}
	

	/**
	 * 将滚动偏移对齐到整行, 并限制在可滚动范围内
	 * 
	 * @param n
	 * @param np
	 * @param size
	 * @param showItems
	 * @return
	 */
	private static int getCalcNum(int n, int np, int size, int showItems) {
		// Rounds |n| to the nearest multiple of np (half rounds up), restores the sign, then
		// clamps the result to [np*showItems - size*np, 0], or to 0 when every item fits. With np
		// 60, 8 items and 5 shown, -95 gives -120, and -250 gives -240, clamped to -180.
		boolean isZ = false;
		if (n < 0) {
			isZ = true;
		}
		int quotient = Math.abs(n) / np;
		int offset = Math.abs(n) % np;
		if (offset >= np / 2) {
			offset = np;
		} else {
			offset = 0;
		}

		int res = quotient * np + offset;
		if (isZ) {
			res = 0 - res;
		}
		System.out.println(" n="+n+"   "+quotient+"  "+offset+"  "+res);
		if (res > 0) {
			res = 0;
		}
		if (showItems < size) {
			if (res < np * showItems - size * np) {
				res = np * showItems - size * np;
			}
		} else {
			res = 0;
		}

		return res;
	}
	/**
	 * checkIndex(达到焦点所有者进行选择确定选择坐标下标)
	 * @param dyScroll
	 * @param labelHeight
	 * @param chIndex
	 * @return
	 */
	private int getSelectIndex(int dyScroll, int labelHeight, int chIndex) {

		// Adds the rows scrolled past to the visible row. dyScroll -120, rows of 60 and chIndex 3
		// give (120 + 180) / 60 = 5. An unsnapped -90 truncates to 4.
		int dyIndex = (Math.abs(dyScroll) + labelHeight * chIndex)
				/ labelHeight;

		return dyIndex;
	}

	public void setContentProvider(ContentProvider contentProvider) {
		// A new provider is loaded immediately.
		this.contentProvider = contentProvider;
		refresh();
	}

	public void initVM(GTVM vm) {
		// Only a ListVMContentProvider receives the VM; other providers are left unchanged.
		if (contentProvider != null
				&& contentProvider instanceof ListVMContentProvider) {
			((ListVMContentProvider) contentProvider).setVm(vm);
		}

	}

	/**
	 * 按序号临时创建一个覆盖该行区域的 widget
	 */
	public Widget getWidgetWithParam(String param) {
		FunctionWidget widget = null;

		// An empty or non-integer param gives null, and so does a parsed value of -1.
		if (!param.equals("")) {
			int idx = -1;

			try {
				idx = Integer.parseInt(param);
			}
			catch (NumberFormatException e) {
				// param not integer, ignore

			}
			if(idx != -1){
			// The rectangle starts at getY() + dyScroll + 4 + LABEL_HEIGHT * idx and is one row
			// tall. The id appends idx - 1 to this widget's id.
			int y = getY() + dyScroll + 4 + LABEL_HEIGHT * idx;
			int x = getX();
			int w = getWidth();
			int h = LABEL_HEIGHT;
			widget = new FunctionWidget(getId() + (idx-1),
					new Rectangle(x, y, w, h));
			}
		}

		return widget;
	}
	
	public void setSelectIndex(int selectIndex){
		this.selectIndex = selectIndex;
		// When the index lies beyond the visible rows, the scroll is set to two rows up whatever
		// the index: index 7 with 5 shown gives -2 * LABEL_HEIGHT.
		if(selectIndex>SHOW_ITEMS){
			dyScroll =  -LABEL_HEIGHT*2;
		}
	}
	
	protected void finalize() throws Throwable {
		// Releases the backgrounds that refresh built.
		super.finalize();
		panelImage.release();
		panelImageSel.release();
	}

}

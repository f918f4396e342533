/*
 * Draws one grid cell for use with GridPanel: a background (empty, or locked when either lock flag
 * is set), a selection frame, the item icon from backgroudImageSet, a caption, a decoration image
 * and a stack count. showMode decides which parts appear: MODE_ICON draws the background, icon and
 * count, and MODE_STRING draws the caption. The decoration image is loaded by name on first paint
 * and cached until setDecorationIcon changes the name.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * grid中的一个元素.当前需要和GridPanel配合使用.
 */
public class GridPanelItems extends Widget {
	/**
	 * Image name for the decoration; it is resolved lazily into decorationImg during painting.
	 */
	String decorationIcon;
	boolean isAvailable = true;
	boolean isClose;// 此项，不可关闭为false。

	private Image itembg_locked;
	private Image itembg_vipLocked;

	private Image griditem_border_sel;
	private Image itembg;

	private int showMode;
	private boolean isCloseCostIcon;

	/**
	 * Cache for decorationIcon; null means it has not been loaded yet, or it must be reloaded.
	 */
	private Image decorationImg = null;
	/**
	 * Stack count; it is drawn only when above zero and in MODE_ICON.
	 */
	private int count = 0;

	public GridPanelItems(String id) {
		super(id);

		setStyle(STYLE_DROP_TARGET);
		initImage();
	}

	private void initImage() {
		// 锁
		itembg_locked = ImageManager.getImage("beibaoge_suo");
		// vip锁
		itembg_vipLocked = ImageManager.getImage("beibaoge_vipsuo");
		// 空
		itembg = ImageManager.getImage("beibaogekong");
		// 选择框
		griditem_border_sel = ImageManager.getImage("griditem_border_sel");
	}

	public void release() {
		super.release();
		// Only the decoration image is released here, because it is loaded per item.
		if (decorationImg != null) {
			decorationImg.release();
		}
	}

	@Override
	public void paintWidget(Graphics g) {
		// 绘制自己
		if (parent != null) {
			// Widens the clip by 5 pixels on each side so the background and selection frame can
			// overhang the cell. A 40x40 cell at (100,100) gets a clip of (95,95,50,50).
			parent.clip(g,
					new Rectangle(getX() - 5, getY() - 5, getWidth() + 10,
							getHeight() + 10));
		} else {
			g.setClip(getX(), getY(), getWidth(), getHeight());
		}

		// 绘制背景图
		if (showMode == GridPanel.MODE_ICON) {
			// The cost lock is checked first, but both lock flags show the same locked background.
			if (getIsCloseCostIcon()) {
				g.drawImage(itembg_locked, (getX() + (getWidth() >> 1)),
					(getY() + (getHeight() >> 1)), Graphics.HCENTER
							| Graphics.VCENTER);
			} else if (getIsClose()) {
				g.drawImage(itembg_locked, (getX() + (getWidth() >> 1)),
						(getY() + (getHeight() >> 1)), Graphics.HCENTER
								| Graphics.VCENTER);
			} else {
				g.drawImage(itembg, (getX() + (getWidth() >> 1)),
					(getY() + (getHeight() >> 1)), Graphics.HCENTER
							| Graphics.VCENTER);
			}

			if (isSelected())
				g.drawImage(griditem_border_sel, (getX() + (getWidth() >> 1)),
						(getY() + (getHeight() >> 1)), Graphics.HCENTER
								| Graphics.VCENTER);
		}
		
		// draw icon
		if (backgroudImageSet != null && showMode == GridPanel.MODE_ICON) {
			int dy = getY() + (getHeight() >> 1);
			int dx = getX() + (getWidth() >> 1);

			// A selected icon shifts down and right by one pixel.
			if (isSelected()) {
				dy += 1;
				dx += 1;
			}
			
			backgroudImageSet.drawFrame(g, 0, dx, dy,0, Graphics.HCENTER | Graphics.VCENTER);
			
			//绘制不可使用的格子
			if (!isAvailable) {
				// Marks an unusable item with a red fill at alpha 128. The fill is the size of
				// frame 0 and is inset 2 pixels from the cell corner.
				g.setColor(0xffff0000);
				g.setAlphaValue(128);
				g.fillRect(getX() + 2, getY() + 2,
						backgroudImageSet.getFrameWidth(0),
						backgroudImageSet.getFrameHeight(0));
			}

		}

		// draw text
		if (showMode == GridPanel.MODE_STRING && title != null
				&& !title.equals("")) {
			// The current font is saved so the small caption font does not leak into later
			// drawing.
			Font bkFont = g.getFont();

			g.setFont(Utilities.fontSmall);
			Tool.draw3DString(g, title, (getX() + getWidth() / 2),
					(getY() + getHeight() - 2), ftColor, bgColor,
					Graphics.HCENTER | Graphics.BOTTOM);

			g.setFont(bkFont);
		}
		
		if(decorationIcon != null) {
			// If getImage returns null, the lookup is tried again on every paint.
			if(decorationImg == null) {
				decorationImg = ImageManager.getImage(decorationIcon);
			}
			
			if(decorationImg != null) {
				// Enlarges the clip to run from 15 pixels before the cell to 25 pixels past it, so
				// the decoration can spill outside the cell.
				if (parent != null) {
					parent.clip(g,
							new Rectangle(getX() - 15, getY() - 15, getWidth()+40
									, getHeight()+40));
				} else {
					g.setClip(getX() - 15, getY() - 15, getWidth()+40
							, getHeight()+40);
				}
				
				g.drawImage(decorationImg, getX() - 3, getY() - 3,
						Graphics.LEFT | Graphics.TOP);
			}
		}
		
		// 绘制物品数量
		if(count > 0 && showMode == GridPanel.MODE_ICON) {
			// Bottom-right anchor for the count, inset 3 pixels.
			int countx = getX() + getWidth() - 3;
			int county = getY() + getHeight() - 3;
		
			// The clip goes back to the exact cell bounds, so the count never spills out.
			if (parent != null) {
				parent.clip(g,
						new Rectangle(getX(), getY(), getWidth()
								, getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth()
						, getHeight());
			}
			
			Tool.draw3DString(g, String.valueOf(count), countx, county
					,0xffffff, 0, Graphics.BOTTOM | Graphics.RIGHT);
		}

	}

	public void paintBorder(Graphics g) {
		// draw border

		g.setColor(0xffff0000);

		// Blur level 1 is used when enabled and 0 when disabled.
		if (isEnabled())
			Tool.drawBlurRect(g, getX(), getY(), getWidth(), getHeight(), 1,
					true, false);
		else
			Tool.drawBlurRect(g, getX(), getY(), getWidth(), getHeight(), 0,
					true, false);
	}

	public void setIsCloseCostIcon(boolean isClose) {
		isCloseCostIcon = isClose;
	}

	public boolean getIsCloseCostIcon() {
		return isCloseCostIcon;
	}

	public void setIsClose(boolean isC) {
		isClose = isC;
	}

	public boolean getIsClose() {
		return isClose;
	}

	public String getDecorationIcon() {
		return decorationIcon;
	}

	public void setDecorationIcon(String decorationIcon) {
		this.decorationIcon = decorationIcon;
		// Clearing the cache forces the new name to load on the next paint.
		this.decorationImg = null;
	}
	
	public void setCount(int count) {
		this.count = count;
	}
	
	public int getShowMode() {
		return showMode;
	}

	public void setShowMode(int showMode) {
		this.showMode = showMode;
	}

	/**
	 * 是否有可显示的内容
	 * @return
	 */
	public boolean hasItem() {
		// True for an icon in MODE_ICON, or for any non-empty title whatever the mode.
		return (backgroudImageSet != null && showMode == GridPanel.MODE_ICON)
				|| (title != null && !title.equals(""));
	}
}

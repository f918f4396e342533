/*
 * One card on a lucky-box screen: it tracks its slot, its place in a queue, its prize, which face
 * is showing and its screen point. It renders its front face once into an offscreen image.
 * getItemImage builds that image on the first call and returns the cached copy afterwards, so the
 * prize must be set before that first call. flip toggles between the two face states, starting
 * from front.
 */
package com.talritia.loong.ui.frm.data;

import android.graphics.Point;

import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LuckyBoxItem
{
	public static final int ITEM_STATUS_BACK = 1; // 背面
	public static final int ITEM_STATUS_FRONT = 2; // 正面

	private int index; // 相对箱子的位置

	private int position; // 相对队列的位置

	private GameItem prizeItem;

	private int status = ITEM_STATUS_FRONT;

	private Point point = new Point(0, 0);// 界面中，单个箱子装备的位置

	/**
	 * Public so callers can read or clear it; setting it to null makes the next getItemImage
	 * redraw.
	 */
	public Image itemImage = null;

	private Image itemBgImage = null;

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public GameItem getPrizeItem()
	{
		return prizeItem;
	}

	public void setPrizeItem(GameItem prizeItem)
	{
		this.prizeItem = prizeItem;
	}

	public void flip()
	{
		// Any status other than BACK, including FRONT, becomes BACK.
		if(status == ITEM_STATUS_BACK)
		{
			status = ITEM_STATUS_FRONT;
		}
		else
		{
			status = ITEM_STATUS_BACK;
		}
	}

	public boolean isFront()
	{
		return status == ITEM_STATUS_FRONT;
	}

	public Image getItemImage()
	{
		if(itemImage == null)
		{
			createImage();
		}
		return itemImage;
	}

	private void createImage()
	{
		// image
		Image bg = ImageManager.getImage("xj_adventure_lucky_front");
		// The offscreen image takes the background's size, so every card matches the front
		// artwork.
		itemImage = Image.createImage(bg.getWidth(), bg.getHeight());
		// 小框
		itemBgImage = ImageManager.getImage("smallkuang");

		// 画到image上
		Graphics g = itemImage.getGraphics();

		// 背景
		g.drawImage(bg, 0, 0);
		if(prizeItem != null)
		{

			// 物品icon
			ImageSet icon = prizeItem.getIcon();
			int dx = itemImage.getWidth() / 2;
			if(icon != null)
			{
				// The icon and its frame are centered horizontally, with their center half an icon
				// frame height plus 15 scaled pixels below the top.
				int dy = icon.getFrameHeight(0) / 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15);

				// 小框
				g.drawImage(itemBgImage, dx, dy, Graphics.HCENTER | Graphics.VCENTER);

				prizeItem.drawIcon(g, dx, dy, Graphics.HCENTER | Graphics.VCENTER);
			}
			// 数量
			int clr = Tool.getQuanlityColor(prizeItem.quanlity);

			String str = (int) prizeItem.count + "";
			int xx =  ResolutionHelper.sharedResolutionHelper().toScaledPixel(75);
			int yy =  ResolutionHelper.sharedResolutionHelper().toScaledPixel(75);
			// Counts of three or more digits shift left by the string length times the font width,
			// scaled; one or two digits stay at scaled (75, 75).
			if(str.length() > 2)
			{
				xx -= ResolutionHelper.sharedResolutionHelper().toScaledPixel(str.length() * g.getFont().getWidth());
			}
			Tool.draw3DString(g, str, xx, yy, 0xFFFFFFFF, 0, Graphics.HCENTER | Graphics.BOTTOM);

			// 名字
			Tool.draw3DString(g, prizeItem.name, dx, itemImage.getHeight() - 10, clr, 0, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}

	/**
	 * Returns the same Point object that setPoint updates in place.
	 */
	public Point getPoint()
	{
		return point;
	}

	public void setPoint(int x, int y)
	{
		this.point.set(x, y);
	}
}

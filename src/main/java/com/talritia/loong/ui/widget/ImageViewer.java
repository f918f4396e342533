/*
 * Paints an image cell in a fixed layering: optional background image, frame 0 of the ImageSet, a
 * translucent dark overlay when gray, a decoration image, then a count number in the bottom-right
 * corner. Drawing is centered in the widget unless STYLE_ANCHOR_BOTTOM moves the anchor point to
 * the bottom edge.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.image.ImageSet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 可以显示图像的Widget
 */
public class ImageViewer extends Widget {

	private ImageSet image;

	private Image decoration = null;
	
	// 要显示的数字
	private int showCount = -1;
	//是否为灰色
	private boolean isGray = false;

	public ImageViewer(String id) {
		super(id, "", STYLE_NORMAL);
	}

	public void release() {
		super.release();
	}

	@Override
	public void paintWidget(Graphics g) {
		// 绘制自己
		int dx = getX() + getWidth() / 2;
		int dy = getY() + getHeight() / 2;
		int anchor = Graphics.HCENTER | Graphics.VCENTER;

		if (testStyleFlag(STYLE_ANCHOR_BOTTOM)) {
			dy = getY() + (getHeight());
			anchor = Graphics.BOTTOM | Graphics.HCENTER;
		}

		//绘制背景图片
		if (backgroudImage != null) {
			// Clipping goes through parent.clip when a parent exists, else straight to the widget
			// bounds.
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
						getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			g.drawImage(backgroudImage, dx, dy, anchor);
		}

		if (image != null) {
			if (parent != null) {
				// The icon clip is inset: for x=10 and width=40 it covers pixels 12 to 48, keeping
				// the icon off the cell's edge.
				parent.clip(g, new Rectangle(getX() + 2, getY() + 2, getWidth() - 3, getHeight() - 3));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}
			
			image.drawFrame(g, 0, dx, dy, 0, anchor);
			
			if (isGray) {
				g.setColor(0x000000);
				g.setClip(this.getX() + 10, this.getY() + 5, this.getWidth() - 16, this.getHeight() - 8);
				// Half-opaque black (125 of 255) darkens the icon inside a smaller inset box;
				// alpha is restored to 255 so later drawing is opaque.
				g.setAlphaValue(125);
				g.fillRect(this.getX() + 10, this.getY() + 5, this.getWidth() - 16, this.getHeight() - 8);
				g.setAlphaValue(255);
			}
		}
		
		// 绘制装饰图
		if (decoration != null) {
			// The clip is widened to the whole view so the decoration, centered 5 and 8 pixels in
			// from the top-left corner, may overflow the cell.
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			g.drawImage(decoration,getX()+5, getY()+8, Graphics.VCENTER|Graphics.HCENTER);
		}
		
		// 绘制物品数量
		if (showCount > 0) {
			int countx = getX() + getWidth() - 3;
			int county = getY() + getHeight() - 3;

			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
						getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			Tool.draw3DString(g, String.valueOf(showCount), countx, county,
					0xffffff, 0, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public void paintBorder(Graphics g) {
	}

	public void paintBackground(Graphics g) {
	}

	@Override
	public void setbackgroudImage(String imgPath) {

		super.setbackgroudImage(imgPath);

		// backgroudImage stays loaded; paintWidget draws it whenever it is non-null, independent
		// of this flag.
		hasBackgroudImage = false;
	}

	public ImageSet getImage() {
		return image;
	}

	public void setImage(ImageSet image) {
		this.image = image;
	}

	public void setDecoration(Image decoration) {
		this.decoration = decoration;
	}
	
	public int getShowCount() {
		return showCount;
	}

	public void setShowCount(int showCount) {
		this.showCount = showCount;
	}

	public void setGray(boolean gray) {
		this.isGray = gray;
	}

	public boolean getGray() {
		return this.isGray;
	}
}

/*
 * Draws a panel on a shared nine-slice background, swapped for a selected variant when the panel
 * is selected, with its title in white and a black 3D edge. A title that wraps into several lines
 * is drawn by a cached StringDraw, built lazily at the panel width less 10 scaled pixels. setTitle
 * drops that cache so it is rebuilt for the new title.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;

public class ServerListPanel extends Widget {
	private StringDraw sd = null;

	public ServerListPanel(String id) {
		super(id, "", Widget.STYLE_BORDER);
	}

	public void release() {
		super.release();
	}

	public void setTitle(String title) {
		super.setTitle(title);
		sd = null;
	}

	private void makeStringDraw() {
		// The caller must ensure title is not null; an empty title builds nothing.
		if (sd == null && !title.equals("")) {
			sd = new StringDraw(title,getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(10) , -1, Utilities.font);
		}
	}

	public void paintWidget(Graphics g) {
		Scale9Image img = ImageManager.gameitem_panel_bg;
		if (isSelected()) {
			img = ImageManager.gameitem_panel_bg_sel;
		}
		g.drawImage(img.getImage(), getX(), getY());

		if (this.title != null && !this.title.equals("")) {
			Font bkFont = g.getFont();
			g.setFont(Utilities.font);
			ResolutionHelper.sharedResolutionHelper()
					.toScaledPixel(15);

			makeStringDraw();

			if (this.sd != null) {
				// 如果只有一行直接居中显示
				if (this.sd.length() == 1) {
					Tool.draw3DString(
							g,
							this.title,
							this.getX() + this.getWidth() / 2,
							this.getY() + this.getHeight() / 2
									+ Utilities.font.getHeight() / 2, 0xFFFFFF,
							0x00, 1);
				} else {
					this.sd.draw3D(
							g,
							this.getX()
									+ ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(5),
							this.getY() + this.getHeight() / 2
									- sd.length() * Utilities.font.getHeight()
									/ 2, 0xFFFFFF, 0x00);
				}
			} else {
				Tool.draw3DString(
						g,
						this.title,
						this.getX() + this.getWidth() / 2,
						this.getY() + this.getHeight() / 2
								+ Utilities.font.getHeight() / 2, 0xFFFFFF, 0x00,
						1);
			}

			// Restores the caller's font.
			g.setFont(bkFont);
		}
	}

	public void paintBorder(Graphics g) {
		super.paintBorder(g);
	}

	public void setBound(Rectangle bound) {
		super.setBound(bound);
		// Both background images are shared ImageManager fields, so each setBound resizes them for
		// every panel that draws them.
		Scale9Image img = ImageManager.gameitem_panel_bg;
		img.setWidthAndHeight(getWidth(), getHeight());
		img = ImageManager.gameitem_panel_bg_sel;
		img.setWidthAndHeight(getWidth(), getHeight());
	}

}

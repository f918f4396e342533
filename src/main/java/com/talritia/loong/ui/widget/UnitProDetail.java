/*
 * A panel that shows one unit's details in place of the bag grid: a header with profession, two
 * attributes and skill text, a divider, a two-column grid of fourteen attributes, and an
 * experience bar. setUnit must be called before painting, since paintWidget draws nothing while
 * the unit is null. Pixel offsets are scaled by ResolutionHelper's horizontal image scale. A
 * return button hides the panel and restores bag widgets that the root container holds under fixed
 * names.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class UnitProDetail extends Composite {
	// 属性编号，顺序与 PRO_SHOW_TEXT 对应
	private final static byte PRO_SHOW[] = {
			4,
			32,
			5,
			8,
			7,
			10,
			11,
			15,
			12,
			16,
			13,
			17,
			14,
			18,
	};
	
	/**
	 * Read once when the class loads, so LoongActivity.instance must already be set by the first
	 * use of this class.
	 */
	public static final String[] PRO_SHOW_TEXT = LoongActivity.instance
			.getResources().getStringArray(R.array.UnitProDetail_ProShowText);


	public UnitProDetail() {
		/**
		 * 去掉背景
		 */
		removeStyleFlag(STYLE_BACKGROUND);

		/**
		 * 去掉边框
		 */
		removeStyleFlag(STYLE_BORDER);

		initWidgets();

		// A plain 18-point system font, used to measure the profession label and to space the
		// value rows.
		font = Font.getFont(
				Font.FACE_SYSTEM,
				Font.STYLE_PLAIN,
				18);
	}

	private void initWidgets() {
		/** 返回背包按钮 */
		btnReturnBag = new Button("returnBag", "");
		btnReturnBag.setbackgroudImage("bag");
		btnReturnBag.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Event code 3 swaps the panel back for the bag view. The shop button shows only
				// when isFunctionOpened(2) is true.
				case 3:
					MediaManager.getInstance().playSound(0, 0 );
					setVisible(false);
					// Each looked-up name must exist in the root container, because the result is
					// used without a check.
					Widget widget = getRootComposite().getUiContainer()
					.findWidget("bagGrid");
					widget.setVisible(true);

					getRootComposite().getUiContainer()
					.findWidget("btnZhengli").setVisible(true);
					getRootComposite().getUiContainer()
					.findWidget("lblVipTip").setVisible(true);
					getRootComposite().getUiContainer()
					.findWidget("btnKuobao").setVisible(false);
					widget = getRootComposite().getUiContainer().findWidget("btnShop");
					
				widget.setVisible(GameFunction.isFunctionOpened(2));

					getRootComposite().getUiContainer()
					.findWidget("btnProperty").setVisible(false);
					break;
				// The other two codes only swap the button between its bag_p and bag images.
				case 32768:
					btnReturnBag.setbackgroudImage("bag_p");
					break;
				case 32769:
					btnReturnBag.setbackgroudImage("bag");
					break;
				}
				// Returns false for every event.
				return false;
			}
		});
		addChild(btnReturnBag, new Rectangle(250, 310, 120, 60));
	}

	public void load(DataInputStream is) {
		super.load0(is);
	}

	/**
	 * 设置要显示的单位
	 * 
	 */
	public void setUnit(AbstractUnit unit) {
		this.unit = unit;
	}

	@Override
	public void paintWidget(Graphics g) {
		if (unit != null) {
			PointF imgScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
			// Clip to this widget's bounds, going through the parent when there is one.
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
						getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			int xOff = 20;
			int yOff = 10;
			// Every pixel offset below, horizontal and vertical alike, is scaled by imgScale.x,
			// and only when that scale differs from 1; for example, scale 1.5 turns offsets 20 and
			// 10 into 30 and 15.
			if (imgScale.x != 1.0) {
				xOff = (int) (xOff * imgScale.x);
				yOff = (int) (yOff * imgScale.x);
			}

			int x = getX() + xOff;
			int y = getY() + yOff;
			g.setFont(Utilities.font);
			g.setColor(0x582800);
			// The left labels sit at y, y + fontHeight + 5 and y + 2·fontHeight + 10. Their values
			// go on the same rows, after the profession label's width plus 10.
			Tool.draw3DString(
					g,
					Utilities
							.getLocalizeString(R.string.RecruitFunction_profession),
					x, y, 0xffff00, 0);
			Tool.draw3DString(g,
					Utilities.getLocalizeString(R.string.UnitProDetail_force),
					x,
					getFont().getHeight()
							+ y + 5, 0xffff00, 0);
			Tool.draw3DString(g,
					Utilities.getLocalizeString(R.string.UnitProDetail_magic),
					x, getFont().getHeight() * 2 + y + 10, 0xffff00, 0);

			g.setColor(0xffffff);
			x += font
					.stringWidth(Utilities
							.getLocalizeString(R.string.RecruitFunction_profession))
					+ 10;
			g.drawString(unit.jobTitle, x, y, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(unit
					.getAttribute((byte) 1)), x, font.getHeight()
					+ y + 5, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(unit
					.getAttribute((byte) 3)),
					x,
					font.getHeight() * 2 + y + 10, Graphics.TOP | Graphics.LEFT);

			xOff = 110;
			yOff = 80;
			if (imgScale.x != 1.0) {
				xOff = (int) (xOff * imgScale.x);
				yOff = (int) (yOff * imgScale.x);
			}

			// The skill column starts 110 scaled pixels right of the value column.
			x += xOff;
			Tool.draw3DString(
					g,
					Utilities
							.getLocalizeString(R.string.PetDetailUI_skill)
							+ unit.skill,
					x, y, 0xffff00, 0);
			g.setFont(font);

			int sw = 215;
			if (imgScale.x != 1.0) {
				sw = (int) (sw * imgScale.x);
			}
			// Rebuilt on every paint, so it always wraps the current unit's description to width
			// sw.
			skillDesc = new StringDraw(unit.skillDesc, sw, -1, Font.getFont(
					Font.FACE_SYSTEM,
					Font.STYLE_PLAIN,
					18));
			skillDesc.draw(g, x, Utilities.font.getHeight()
					+ y + 5, 0xffffff);

			// 绘制分割线
			y += yOff;
			int dx = getX();
			int dy = y;
			// Two dark lines two pixels apart, with a lighter line between them that reaches one
			// pixel further left and two further right.
			g.setColor(0x703c10);
			g.drawLine(dx, dy, getWidth() + dx, dy);
			g.drawLine(dx, dy + 2, getWidth() + dx, dy + 2);
			g.setColor(0xb88c58);
			g.drawLine(dx - 1, dy + 1, getWidth() + dx + 2, dy + 1);

			int yAdd = 10;
			if (imgScale.x != 1.0) {
				yAdd = (int) (yAdd * imgScale.x);
			}
			y += yAdd;
			int txtWidth = 80;
			int pdx = 0;
			int pdy = 0;
			if (imgScale.x != 1.0) {
				txtWidth = (int) (txtWidth * imgScale.x);
			}
			
			int txtXOff = 30;
			int txtYOff = 25;
			if (imgScale.x != 1.0) {
				txtXOff = (int) (txtXOff * imgScale.x);
				txtYOff = (int) (txtYOff * imgScale.x);
			}
			
			// The clip is reset to the widget's own bounds for the grid and the bar.
			g.setClip(getX(), getY(), getWidth(), getHeight());
			for (int i = 0; i < PRO_SHOW.length;) {

				// 两列绘制属性名和属性值
				pdx = getX() + (getWidth() >> 1) * (i % 2) + txtXOff;
				// Index i goes to column i % 2 and row i / 2; at scale 1, i = 5 lands in the right
				// half, two rows down at y + 50.
				pdy = y + (i / 2) * txtYOff;
				g.setColor(0x582800);
				g.drawString(PRO_SHOW_TEXT[i], pdx, pdy,
						Graphics.TOP | Graphics.LEFT);

				pdx += txtWidth;
				g.setColor(-1);
				if (unit != null) {
					// Indexes 0 to 5 show raw values; 6 and above show as +value%.
					if (i < 6) {
						g.drawString(String.valueOf(unit.getAttribute(PRO_SHOW[i])),
								pdx + 2, pdy + 2, Graphics.TOP | Graphics.LEFT);
					} else {
						g.drawString(
								String.valueOf("+" + unit.getAttribute(PRO_SHOW[i])+"%"),
								pdx + 2, pdy + 2, Graphics.TOP | Graphics.LEFT);
					}
				}

				i++;
			}
			// 经验
			pdy += txtYOff;
			// pdy still holds the last grid row, so the experience row sits one row below it.
			g.setColor(0x582800);
			g.drawString(Utilities.getLocalizeString(R.string.FarmFunction_exp), getX() + 30, pdy,
					Graphics.TOP | Graphics.LEFT);

			double d;
			// Level progress as a percentage. For example, exp 30 of 120 gives 25.0, shown as 25%
			// and as a 25-pixel fill inside a 101-pixel outline at scale 1.
			d = (unit.exp * 100.0 / unit.levelUpExp);

			int v = (int) d;

			int widthExp = (int) d;

			int fillWidth = 101;
			if (imgScale.x != 1.0) {
				widthExp = (int) (d * imgScale.x);
				fillWidth = (int) (fillWidth * imgScale.x);
			}
			

			int clr[] = new int[] { 0x603420, 0xffff00, 0xffffa6, 0xffff00,
					0xfeec4b, 0xffdb41 };
			int width[] = new int[] { fillWidth, widthExp, widthExp, widthExp,
					widthExp, widthExp };
			int height[] = new int[] { 24, 23, 20, 16, 12, 7 };
			int corner = 5;
			if (imgScale.x != 1.0) {
				for (int i = 0; i < height.length; i++) {
					height[i] = (int) (height[i] * imgScale.x);
				}
				corner = (int) (corner * imgScale.x);
			}
			g.setColor(clr[0]);
			g.drawRect(getX() + txtXOff + txtWidth, pdy, width[0], height[0]);

			// The bands are bottom-aligned to the outline's height and drawn tallest first, so
			// each shorter band paints over the lower part of the one before. Every band uses
			// widthExp.
			for (int i = 1; i < clr.length; i++) {
				int c = clr[i];
				
				g.setColor(c);
				g.fillRect(getX() + txtXOff + txtWidth + 1, pdy + height[0]
						- height[i], widthExp, height[i]);
			}

			g.setColor(0xffffff);
			String exppStr = v + "%";
			// The percent text starts 111 unscaled pixels past the bar's left edge.
			g.drawString(exppStr, getX() + txtXOff + txtWidth + 101
					+ 10, pdy + 5, Graphics.TOP | Graphics.LEFT);

			pdy += txtYOff;
			// The raw exp/levelUpExp counts go on the next row.
			String expStr = unit.exp + "/" + unit.levelUpExp + " ";
			g.setColor(0xffffff);
			g.drawString(expStr, getX() + txtXOff + txtWidth, pdy,
					Graphics.TOP | Graphics.LEFT);

			// The superclass paints after the details, and afterwards the shared font is restored
			// for later drawing.
			super.paintWidget(g);
			g.setFont(Utilities.font);
		}
	}

	private Button btnReturnBag;

	private AbstractUnit unit;

	private StringDraw skillDesc;

}

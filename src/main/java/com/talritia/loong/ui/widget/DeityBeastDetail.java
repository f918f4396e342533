/*
 * Shows a unit's deity beasts. Once setUnit has supplied a unit, paintWidget draws the unit's
 * profession, two attributes, skill and wrapped description, then a separator line. Below that
 * come four beast title images, each with its level drawn as digit images and its bonuses for that
 * level read from CommonData.deityBeastData. The constructor loads every image once, and each
 * paint reuses them. The bag button hides this panel and shows the bag widgets, which it finds by
 * id in the root container.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.DataInputStream;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 神兽详细信息
 */
public class DeityBeastDetail extends Composite {

	/** 单位属性 */
	private AbstractUnit unit;
	private StringDraw skillDesc;

	private Image imgQinglong;
	private Image imgZhuque;
	private Image imgBaihu;
	private Image imgXuanwu;

	/**
	 * Loaded as shenshoulevel_0 to shenshoulevel_10 and drawn by paintLevelImg. imgLevel[0] also
	 * gives the height and width used to place the level digits and bonus text.
	 */
	private Image[] imgLevel = new Image[11];

	private Image imgLevelZi;

	private Image[] img_number = new Image[10];
	/**
	 * Listed from one to nine and then zero, so entry i holds digit i + 1. initImage shifts the
	 * indices so that img_number[d] holds the image for digit d.
	 */
	private static final String NUMBER[] = { "num_1", "num_2", "num_3", "num_4", "num_5", "num_6", "num_7", "num_8",
			"num_9", "num_0" };

	private Button btnBag;

	public DeityBeastDetail() {
		removeStyleFlag(STYLE_BACKGROUND);
		removeStyleFlag(STYLE_BORDER);

		initImage();
		initWidgets();
	}

	private void initImage() {
		imgQinglong = ImageManager.getImage("shenshou_qinglong_title");
		imgBaihu = ImageManager.getImage("shenshou_baihu_title");
		imgXuanwu = ImageManager.getImage("shenshou_xuanwu_title");
		imgZhuque = ImageManager.getImage("shenshou_zhuque_title");
		imgLevelZi = ImageManager.getImage("shenshoujizi");

		for (int i = 0; i < imgLevel.length; i++) {
			String levelName = "shenshoulevel_" + i;
			imgLevel[i] = ImageManager.getImage(levelName);
		}
		// NUMBER[0..8] fill slots 1..9; for example, NUMBER[4] ("num_5") goes to img_number[5].
		// Slot 0 is filled from NUMBER[9] below.
		for (int i = 0; i <= 8; i++) {
			img_number[i + 1] = ImageManager.getImage(NUMBER[i]);
		}
		img_number[0] = ImageManager.getImage(NUMBER[9]);
	}

	private void initWidgets() {
		// 包裹按钮
		btnBag = new Button("deitybag", "");
		btnBag.setbackgroudImage("bag");
		// Swaps the background to show the pressed and released states. On click it switches the
		// view from this panel to the bag.
		btnBag.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case Event.EVENT_BASEACTION_DOWN:
					btnBag.setbackgroudImage("bag_p");
					break;

				case Event.EVENT_BASEACTION_UP:
					btnBag.setbackgroudImage("bag");
					break;
				case Event.EVENT_CLICK:
					MediaManager.getInstance().playSound(0, 0);
					setVisible(false);
					Widget widget = getRootComposite().getUiContainer().findWidget("bagGrid");
					widget.setVisible(true);
					getRootComposite().getUiContainer().findWidget("btnZhengli").setVisible(true);
					getRootComposite().getUiContainer().findWidget("lblVipTip").setVisible(true);
					getRootComposite().getUiContainer().findWidget("btnKuobao").setVisible(false);
					widget = getRootComposite().getUiContainer().findWidget("btnShop");
					// The shop button appears only when game function 2 is open.
					widget.setVisible(GameFunction.isFunctionOpened(2));
					getRootComposite().getUiContainer().findWidget("btnProperty").setVisible(false);

				default:
					break;
				}

				return false;
			}
		});
		addChild(btnBag, new Rectangle(250, 310, 120, 60));
	}

	public void setUnit(AbstractUnit unit) {
		this.unit = unit;
	}

	public void load(DataInputStream dis) {
		load0(dis);
	}

	@Override
	public void paintWidget(Graphics g) {
		// Until a unit has been set, nothing is drawn, including the children painted by
		// super.paintWidget.
		if (unit != null) {
			ResolutionHelper r = ResolutionHelper.sharedResolutionHelper();
			PointF imgScale = r.getImageScale();

			// Clips to this widget's bounds, going through the parent when there is one.
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			int xOff = 20;
			int yOff = 10;
			// Offsets are scaled by the horizontal image scale, vertical ones too. At scale 1.5,
			// for example, 20 and 10 become 30 and 15.
			if (imgScale.x != 1) {
				xOff = (int) (xOff * imgScale.x);
				yOff = (int) (yOff * imgScale.x);
			}
			int x = getX() + xOff;
			int y = getY() + yOff;

			g.setFont(Utilities.font);
			g.setColor(0x582800);
			// Three label rows, each a font height plus 5 pixels apart. The values start 10 pixels
			// right of the profession label, on the same rows.
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.RecruitFunction_profession), x, y, 0xffff00, 0);
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_force), x, getFont().getHeight() + y + 5,
							0xffff00, 0);
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_magic), x,
							getFont().getHeight() * 2 + y + 10, 0xffff00, 0);

			g.setColor(0xffffff);
			x += font.stringWidth(Utilities.getLocalizeString(R.string.RecruitFunction_profession)) + 10;
			g.drawString(unit.jobTitle, x, y, Graphics.LEFT | Graphics.TOP);
			g.drawString(String.valueOf(unit.getAttribute((byte) 1)), x, font.getHeight() + y + 5,
							Graphics.LEFT | Graphics.TOP);
			g.drawString(String.valueOf(unit.getAttribute((byte) 3)), x,
							font.getHeight() * 2 + y + 10, Graphics.LEFT | Graphics.TOP);

			xOff = 110;
			yOff = 80;
			if (imgScale.x != 1) {
				xOff = (int) (xOff * imgScale.x);
				yOff = (int) (yOff * imgScale.x);
			}

			x += xOff;
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.PetDetailUI_skill) + unit.skill, x, y, 0xffff00, 0);
			g.setFont(font);

			int sw = 215;
			if (imgScale.x != 1) {
				sw = (int) (sw * imgScale.x);
			}

			// A new StringDraw is built on every paint. It wraps the description to a scaled width
			// of 215 and draws it one row below the skill title.
			skillDesc = new StringDraw(unit.skillDesc, sw, -1, Font.getFont(0, 0, 18));
			skillDesc.draw(g, x, Utilities.font.getHeight() + y + 5, 0xffffff);

			// draw line
			y += yOff;
			int dx = getX();
			int dy = y;
			g.setColor(0x703c10);
			g.drawLine(dx, dy, getWidth() + dx, dy);
			g.drawLine(dx, dy + 2, getWidth() + dx, dy + 2);
			g.setColor(0xb88c58);
			g.drawLine(dx - 1, dy + 1, getWidth() + dx + 2, dy + 1);

			// 魂魄等级
			int soulX = 10;
			if (imgScale.x != 1) {
				soulX = (int) (soulX * imgScale.x);
			}

			x = getX() + soulX;
			int yImg = 5;
			if (imgScale.x != 1) {
				yImg = (int) (yImg * imgScale.x);
			}

			y += yImg;

			int imgD = 2;
			if (imgScale.x != 1) {
				imgD = (int) (imgD * imgScale.x);
			}

			// All rows are spaced by the qinglong title's size. If that image is missing,
			// iconHeight and iconWidth stay 0 and the other titles stack at y + imgD.
			int iconHeight = 0;
			int iconWidth = 0;
			if (imgQinglong != null) {
				iconHeight = imgQinglong.getHeight();
				iconWidth = imgQinglong.getWidth();
				g.drawImage(imgQinglong, x, y);
			}

			if (imgBaihu != null)
				g.drawImage(imgBaihu, x, y + iconHeight + imgD);
			if (imgZhuque != null)
				g.drawImage(imgZhuque, x, (y + iconHeight * 2 + imgD));

			if (imgXuanwu != null)
				g.drawImage(imgXuanwu, x, (y + iconHeight * 3 + imgD));

			// Beast i (0 to 3) uses deityBeastLevel[i] and bonus id i + 1. Its digits are
			// bottom-aligned with row i, and its bonus text starts past room for three level-image
			// widths.
			if (imgLevel != null && imgLevel[0] != null) {
				getRankImg(g, unit.deityBeastLevel[0], x
						+ iconWidth - imgD, y + iconHeight - imgLevel[0].getHeight(), (byte) 1);
				getRankImg(g, unit.deityBeastLevel[1], x
						+ iconWidth - imgD, y + iconHeight * 2 - imgLevel[0].getHeight(), (byte) 1);
				getRankImg(g, unit.deityBeastLevel[2], x
						+ iconWidth - imgD, y + iconHeight * 3 - imgLevel[0].getHeight(), (byte) 1);
				getRankImg(g, unit.deityBeastLevel[3], x
						+ iconWidth - imgD, y + iconHeight * 4 - imgLevel[0].getHeight(), (byte) 1);

				getAttrInfo(1, unit.deityBeastLevel[0], g, x + iconWidth + imgD * 5 + imgLevel[0].getWidth() * 3, y + imgLevel[0].getHeight() / 2);
				getAttrInfo(2, unit.deityBeastLevel[1], g, x + iconWidth + imgD * 5 + imgLevel[0].getWidth() * 3, y + iconHeight + imgLevel[0].getHeight() / 2);
				getAttrInfo(3, unit.deityBeastLevel[2], g, x + iconWidth + imgD * 5 + imgLevel[0].getWidth() * 3, y + iconHeight * 2 + imgLevel[0].getHeight() / 2);
				getAttrInfo(4, unit.deityBeastLevel[3], g, x + iconWidth + imgD * 5 + imgLevel[0].getWidth() * 3, y + iconHeight * 3 + imgLevel[0].getHeight() / 2);
			}

			// Puts the shared font back before the children are painted.
			g.setFont(Utilities.font);

			super.paintWidget(g);

		}

	}

	/**
	 * Draws imgLevel[levelIndex] only when that index is in range and its image has loaded.
	 */
	private void paintLevelImg(Graphics g, int levelIndex, int posX, int posY) {
		for (int i = 0; i < imgLevel.length; i++) {
			if (i == levelIndex) {
				if (imgLevel != null && imgLevel[i] != null) {
					g.drawImage(imgLevel[i], posX, posY);
				}
			}
		}
	}

	/**
	 * 显示人物属性加成信息
	 * @param id
	 * @param level
	 * @param g
	 * @param posX
	 * @param posY
	 */
	private void getAttrInfo(int id, int level, Graphics g, int posX, int posY) {
		// The first key iterated fills the first line, and each later key overwrites the second,
		// so at most two bonuses show. With three or more, the last one iterated wins.
		int value1 = 0;
		int value2 = 0;
		int index = 0;
		String attrName1 = "";
		String attrName2 = "";
		Map<Byte, Integer> info = CommonData.deityBeastData.getNumenAddAttributes(id, level);
		for (byte attr : info.keySet()) {
			if (index == 0) {
				attrName1 = AbstractUnit.ATTR_NAME_MAP.get(attr);
				value1 = info.get(attr).intValue();
				index++;
			} else {
				attrName2 = AbstractUnit.ATTR_NAME_MAP.get(attr);
				value2 = info.get(attr).intValue();
			}
		}

		if (attrName1.equals("")) {
			Tool.draw3DString(g, "", posX, posY, 0xffff00, 0);
		} else {
			// At level 0 the text reads +0 whatever the map holds. The second bonus is drawn one
			// font height lower.
			if (level == 0) {
				Tool.draw3DString(g, attrName1 + "+0", posX, posY, 0xffff00, 0);
			} else {
				Tool.draw3DString(g, attrName1 + "+" + value1, posX, posY, 0xffff00, 0);
			}
		}

		if (attrName2.equals("")) {
			Tool.draw3DString(g, "", posX, posY, 0xffff00, 0);
		} else if (level == 0) {
			Tool.draw3DString(g, attrName2 + "+0", posX, (posY + g.getFont().getHeight()), 0xffff00, 0);
		} else
			Tool.draw3DString(g, attrName2 + "+" + value2, posX, (posY + g.getFont().getHeight()), 0xffff00, 0);
	}

	/**
	 * Each digit takes 2 * intW (the width of the zero image), and the start moves left by intW
	 * per extra digit. With 20-pixel digits, level 12 draws at posX - 10 and posX + 10, and when
	 * jizi is 1 the suffix follows at posX + 30.
	 */
	private void getRankImg(Graphics g, int level, int posX, int posY, byte jizi) {
		int number = level;

		int intW = img_number[0].getWidth() >> 1;

		int x = posX - (String.valueOf(number).length() - 1) * intW;
		int jiziwidth = 0;
		{
			for (int i = 0; i < String.valueOf(number).length(); i++) {
				Image n = img_number[Integer.parseInt("" + String.valueOf(number).charAt(i))];
				g.drawImage(n, intW * 2 * i + x, posY);
				if (jizi == 1) {
					jiziwidth = intW * 2 * i + x + img_number[0].getWidth();
				}
			}
		}

		if (jizi == 1) {
			g.drawImage(ImageManager.getImage("shenshoujizi"), jiziwidth, posY);
		}

	}

}

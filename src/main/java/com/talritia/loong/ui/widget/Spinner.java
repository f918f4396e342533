/*
 * A numeric spinner widget that shows a value between left and right arrow images, with a text box
 * in the middle. Taps on the arrows step the value by one within the range [min, max], and a tap
 * on the box opens InputActivity for digit entry. setTitle parses and clamps each new value. The
 * hit rectangles are built lazily by paintWidget and cleared by computeSize. So the click handler
 * relies on at least one paint having run since the last layout.
 */
package com.talritia.loong.ui.widget;

import android.content.Context;
import android.graphics.Point;
import android.text.method.DigitsKeyListener;
import android.view.inputmethod.InputMethodManager;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.activity.InputActivity;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Spinner extends Widget {

	private Image spinner_left;
	private Image spinner_left_disable;
	private Image spinner_left_pressed;
	private Image spinner_right;
	private Image spinner_right_disable;
	private Image spinner_right_pressed;
	private Image spinner_input_bg;
	private Rectangle leftArrow = null;
	private Rectangle rightArrow = null;
	private Rectangle inputBox = null;

	private Point mousePoint = new Point(0, 0);

	/**
	 * The current value, kept within [min, max] by setTitle and by the arrow handlers.
	 */
	private int currValue = 0;
	private int min = 0;
	private int max = 99999;

	public Spinner(final String id, String text) {

		super(id, text, STYLE_NORMAL);
		/* 初始化图片 */
		initImage();
		initHandler();
	}

	public Spinner(final String id) {

		this(id, "0");
		initImage();
	}

	private void initImage() {

		/* 添加按钮默认正常状态和按下状态图片 */

		spinner_right = ImageManager.getImage("arrow");

		// The left arrow is a transformed copy of the right arrow image, and the pressed pair
		// below is built the same way in reverse.
		spinner_left = ImageManager.getTransImage(spinner_right.getName(), 2);

		spinner_left_disable = ImageManager.getGrayImage(spinner_left.getName());
		spinner_right_disable = ImageManager.getGrayImage(spinner_right.getName());
		spinner_input_bg = ImageManager.getImage("guajishurukuang");

		spinner_left_pressed = ImageManager.getImage("arrow_pressed");
		spinner_right_pressed = ImageManager.getTransImage(spinner_left_pressed.getName(), 2);

	}

	public void release() {

		super.release();
	}

	/**
	 * 设置范围
	 */
	public void setRang(int min, int max) {

		// currValue is reset to min, but the shown title is only updated by a later arrow tap or
		// setTitle call.
		this.min = min;
		this.max = max;
		this.currValue = min;
	}

	public void initHandler() {

		addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(final Event e) {

				switch (e.event) {

				// Event code 3 acts only while focused, and the input box is tested before the
				// arrows, so a point in an overlap opens input rather than stepping.
				case 3:
					if (Spinner.this.hasFocus()) {
						mousePoint = new Point(e.param.eventX, e.param.eventY);

						if (inputBox.containsPoint(mousePoint)) {
							String localizeString = Utilities.getLocalizeString(R.string.Spinner_clickInput);

							// The widget name is used as the input prompt when it is non-empty,
							// with the localized default otherwise; input is limited to 20 digits.
							InputActivity.init(Spinner.this, !Spinner.this.name.equals("") ? Spinner.this.name
									: localizeString, Spinner.this.title, 20, new DigitsKeyListener());
							InputActivity.open();
						}
						else if (leftArrow.containsPoint(mousePoint)) {
							// Steps stop at the bounds rather than wrapping, so at min a left tap
							// does nothing.
							if (currValue > min) {
								currValue--;
								Spinner.super.setTitle(String.valueOf(currValue));
							}
						}
						else if (rightArrow.containsPoint(mousePoint)) {
							if (currValue < max) {
								currValue++;
								Spinner.super.setTitle(String.valueOf(currValue));
							}
						}
					}
					break;
				case 32768:
					// Event code 32768 only records the point, which paintWidget uses to pick the
					// pressed arrow image.
					mousePoint = new Point(e.param.eventX, e.param.eventY);
					break;
				default:
					break;
				}
				// Returning false on every event leaves it unconsumed for any other handler.
				return false;
			}
		});
	}

	public void openInputMethod() {

		Timer timer = new Timer();
		// Toggles the soft keyboard on a background Timer thread after a 1000 ms delay; each call
		// creates a new Timer.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) LoongActivity.instance
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 1000);
	}

	/**
	 * 绘制边框
	 */
	public void paintBorder(Graphics g) {

	}

	/**
	 * 绘制背景
	 */
	public void paintBackground(Graphics g) {

	}

	private void refreshRects() {

		// Built once per layout; both arrows take the left image's size. Example: width 100, arrow
		// width 20 gives an input box at x+25 with width 100-40-10=50.
		if (leftArrow == null) {

			leftArrow = new Rectangle(getX(), getY(), spinner_left.getWidth(), spinner_left.getHeight());
			rightArrow = new Rectangle(getX() + getWidth() - spinner_left.getWidth(), getY(), spinner_left.getWidth(),
					spinner_left.getHeight());
			inputBox = new Rectangle(getX() + spinner_left.getWidth() + 5, getY(), getWidth() - spinner_left.getWidth()
					* 2 - 10, spinner_left.getHeight());
		}
	}

	/**
	 * 绘制控件内容
	 */
	public void paintWidget(Graphics g) {

		refreshRects();
		Image imgLeft = spinner_left, imgRight = spinner_right;
		boolean enableLeft = true, enableRight = true;

		ftColor = 0;
		bgColor = 16777215;
		g.setColor(ftColor);

		String text = title;
		if (isEnabled()) {
			// An arrow at its bound is drawn disabled and cannot show as pressed.
			if (currValue == min) {
				enableLeft = false;
				imgLeft = spinner_left_disable;
			}
			if (currValue == max) {
				enableRight = false;
				imgRight = spinner_right_disable;
			}
			if (isShowPress()) {
				if (leftArrow.containsPoint(mousePoint) && enableLeft) {
					imgLeft = spinner_left_pressed;
				}
				else if (rightArrow.containsPoint(mousePoint) && enableRight) {
					imgRight = spinner_right_pressed;
				}
			}
		}
		else {
			imgLeft = spinner_left_disable;
			imgRight = spinner_right_disable;
		}

		// 绘制左箭头
		g.drawImage(imgLeft, leftArrow.x, leftArrow.y + (leftArrow.height >> 1), Graphics.LEFT | Graphics.VCENTER);
		// 绘制右箭头
		g.drawImage(imgRight, rightArrow.x + rightArrow.width, rightArrow.y + (rightArrow.height >> 1), Graphics.RIGHT
				| Graphics.VCENTER);
		// 绘制中间方框
		g.drawImage(spinner_input_bg, inputBox.x + (inputBox.width >> 1), inputBox.y + (inputBox.height >> 1),
				Graphics.HCENTER | Graphics.VCENTER);

		// 绘制文本
		int sw = getFont().stringWidth(text);

		int dx = inputBox.x + ((inputBox.width - sw) >> 1);
		// Vertically centers the text by its bottom edge. Example: height 40, font height 20 puts
		// the bottom at y+40-10=y+30.
		int dy = getY() + getHeight() - ((getHeight() - getFont().getHeight()) >> 1);

		Tool.draw3DString(g, text, dx, dy, ftColor, bgColor, Graphics.LEFT | Graphics.BOTTOM);
	}

	@Override
	public void computeSize() {

		super.computeSize();
		// Clearing the rectangles makes the next paint rebuild them for the new size.
		leftArrow = null;
		rightArrow = null;
		inputBox = null;
	}

	@Override
	public void setEnabled(boolean enabled) {

		super.setEnabled(enabled);

		if (enabled) {
			removeStyleFlag(STYLE_GRAY);
		}
		else {
			addStyleFlag(STYLE_GRAY);
		}
	}

	public void setTitle(String title) {

		try {
			// Parses and clamps the value. Example: min 0, max 10 and "15" stores and shows "10".
			// Text that fails to parse is ignored, leaving both value and title unchanged.
			int v = Integer.parseInt(title);
			if (v < min) {
				v = min;
			}
			if (v > max) {
				v = max;
			}
			currValue = v;
			super.setTitle(String.valueOf(v));
		}
		catch (NumberFormatException e) {

		}

	}

}

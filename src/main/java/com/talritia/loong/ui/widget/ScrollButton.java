/*
 * Shows a scroll button image, switched to a pressed image under STYLE_SHOWPRESS, with a badge at
 * its top-right corner counting Message entries. While active it also draws a looping sprite
 * effect centered on the button, which is re-centered whenever its bound or layout changes. jump
 * can bob the button vertically from the y recorded in computeSize. A press event opens
 * FrmMessagePrizeUI and plays a sound unless some UI is already on top.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.frm.FrmMessagePrizeUI;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.common.data.Task;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class ScrollButton extends Widget {
	private Task task;
	private Image scroll;
	private Image scroll_p;
	private Image tip_bg;
	private JGSprite activeEffect;
	private JGAction activeAction;
	private boolean isActived;

	/**
	 * 是否活动，在确定活动的时候特效应该启动，在取消活动状态时，特效停止
	 */
	public boolean isActived() {
		return isActived;
	}

	public void setActived(boolean isActived) {
		// The effect starts only on a false-to-true change, so setting true twice does not start
		// the action twice; setting false leaves the action running and only stops paintFirst from
		// drawing it.
		if (this.isActived == false && isActived) {
			runAction();
		}
		this.isActived = isActived;
	}

	private void initImage() {
		scroll = ImageManager.getImage("btn_scroll");
		scroll_p = ImageManager.getImage("btn_scroll_p");
		tip_bg = ImageManager.getImage("tip_number_bg");

	}

	public ScrollButton(String id, String title) {
		super(id, title, Widget.STYLE_NONE);

		initImage();
		addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				// Event 3 is ignored while another UI is on top and returns true; event 32768
				// marks the button pressed. Every other path returns false.
				if (e.event == 3) {
					if (CommonComponent.getUIPanel().getTopUI() != null) {
						return true;
					}
					new FrmMessagePrizeUI();
					MediaManager.getInstance().playSound(1,
							0);
				} else if (e.event == 32768) {
					addStyleFlag(STYLE_SHOWPRESS);
				}
				return false;
			}
		});

		JGSpriteFrame sf = JGSpriteFrame.create("active_effect");
		activeEffect = JGSprite.create(sf);

		initSpritePosition();

		initAction();
	}

	private void initSpritePosition() {

		// The pixel center of the button is converted to sprite coordinates through pixelToPointF.
		int x = getX() + getWidth() / 2;
		int y = getY() + getHeight() / 2;
		PointF posi = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
				new PointF(x, y));
		activeEffect.setPosition(posi);
	}

	/**
	 * 初始化动作
	 */
	private void initAction() {
		JGActionRotateBy rotate = new JGActionRotateBy(1.4f, 360);
		JGActionScaleTo scale1 = new JGActionScaleTo(0.7f, 0.8f, 0.8f);
		JGActionScaleTo scale2 = new JGActionScaleTo(0.7f, 1.0f, 1.0f);
		// A rotation runs together with a sequence that scales down to 0.8 and back to 1.0, and
		// the pair repeats with no end, so only stopAction ends it.
		activeAction = new JGActionRepeatForever(new JGActionSpawn(rotate,
				new JGActionSequence(scale1, scale2)));
	}

	/**
	 * 在isActived走为真的时候运行
	 */
	private void runAction() {
		activeEffect.runAction(activeAction);
	}

	/**
	 * 停止动作，带状态停止
	 */
	public void stopAction() {
		// Removes the action from the shared action manager, clears the active flag and puts the
		// button back at its rest y.
		if (activeAction != null) {
			isActived = false;
			JGActionManager.sharedJGActionManager().removeAction(activeAction);
			stopJump();
		}
	}

	public void setBound(Rectangle bound) {
		super.setBound(bound);
		initSpritePosition();
	}

	public void paintFirst(Graphics g) {
		Point viewSize = ResolutionHelper.sharedResolutionHelper()
				.getViewSize();
		// The clip is widened to the whole view so the effect can draw beyond the button's bounds.
		g.setClip(0, 0, viewSize.x, viewSize.y);
		if (isActived) {
			activeEffect.visit(g);
		}
	}

	public void computeSize() {
		super.computeSize();
		// After layout the effect is re-centered, and bkY records the rest y used by jump and
		// stopJump.
		getAbsoluteBound();
		initSpritePosition();
		bkY = getY();
	}

	public void paintWidget(Graphics g) {
		if (testStyleFlag(STYLE_SHOWPRESS)) {
			g.drawImage(scroll_p, this.getX() + (this.getWidth() >> 1), this.getY()
					+ (this.getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
		} else {
			g.drawImage(scroll, this.getX() + (this.getWidth() >> 1), this.getY()
					+ (this.getHeight() >> 1), Graphics.VCENTER | Graphics.HCENTER);
		}
		int count = Message.size();
		if (count != 0) {
			int c = Message.size();
			if (c != 0) {
				// The badge is centered on the top-right corner, outside the button, so the clip
				// is first widened to the whole view; the count text is shifted by half its width
				// and half the font height to center it there.
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.drawImage(tip_bg, getX() + getWidth(), getY(), Graphics.HCENTER
						| Graphics.VCENTER);
				g.setColor(0xffffff);
				g.setFont(Utilities.font);
				String str = String.valueOf(count);
				int sw = g.getFont().stringWidth(str) >> 1;
				int sh = g.getFont().getHeight() >> 1;
				g.drawString(str, getX() + getWidth() - sw, getY() - sh, Graphics.TOP
						| Graphics.LEFT);
			}
		}
	}

	/**
	 * This empty override, like paintBackground below, keeps the base widget from drawing a border
	 * or background behind the image.
	 */
	public void paintBorder(Graphics g) {
	}

	public void paintBackground(Graphics g) {
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task task) {
		this.task = task;
		// The button is shown only while it has a task.
		setVisible(task != null);
	}

	private int bkY;

	public void jump(int dir) {
		if (isActived) {
			// The offset is read cyclically from JUMP_DYNAMIC_Y by World.tick, so each tick moves
			// the button to the next entry; an inactive button stays where it is.
			_y = bkY + JUMP_DYNAMIC_Y[World.tick
					% JUMP_DYNAMIC_Y.length];
		}
	}

	public void stopJump() {
		_y = bkY;
	}
}

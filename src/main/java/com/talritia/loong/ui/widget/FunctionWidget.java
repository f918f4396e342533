package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;

import javax.microedition.lcdui.Graphics;

/**
 * 代表场景中某个功能对象的不可见控件，供新手引导指向
 */
public class FunctionWidget extends Widget {
	// 所在场景的尺寸
	private int parentWidth;
	private int parentHeight;
	// 场景滚动到目标处的偏移
	private int offsetX;
	private int offsetY;
	private boolean autoMove;

	public FunctionWidget(String id, Rectangle bound) {
		super(id);
		// 区域已是屏幕坐标，不再按图片比例缩放
		this.bound = bound;
	}

	@Override
	public void paintWidget(Graphics g) {
	}

	public int getParentWidth() {
		return parentWidth;
	}

	public void setParentWidth(int parentWidth) {
		this.parentWidth = parentWidth;
	}

	public int getParentHeight() {
		return parentHeight;
	}

	public void setParentHeight(int parentHeight) {
		this.parentHeight = parentHeight;
	}

	public int getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(int offsetX) {
		this.offsetX = offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(int offsetY) {
		this.offsetY = offsetY;
	}

	public boolean isAutoMove() {
		return autoMove;
	}

	public void setAutoMove(boolean autoMove) {
		this.autoMove = autoMove;
	}
}

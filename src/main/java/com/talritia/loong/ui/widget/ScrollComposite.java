/*
 * A container lays its children out in one row or column, shifted by a scroll offset, and eases
 * that offset into place after a scroll ends. Scroll events move the offset and redo the layout. A
 * scroll-end event sets a step size and may pick a child to align to the start. Each paint then
 * moves the offset by one step, redoes the layout, clips to the container and paints the children.
 * The event handlers and paintWidget share the offset, the step, the target child and its
 * direction, so the easing only advances while the container is painted.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;

import javax.microedition.lcdui.Graphics;

public class ScrollComposite extends Composite {
	// 偏移量
	private int offset = 0;
	// 需要滚动到位的距离
	private int rollback = 0;
	/**
	 * Sum of child widths from the last layout; only horizontal layout adds to it.
	 */
	private int wholeWidgetWidth = 0;

	// 需要对齐的物体，会根据距离起点的距离来确定rollback的长度
	private Widget rollbackWidget = null;
	/**
	 * With 1 the easing raises the offset, and with -1 it lowers it.
	 */
	private int rollbackDir = 1;

	public ScrollComposite() {
		super();

		// Set here so that clip() always narrows drawing to the container's own rectangle.
		this.addStyleFlag(STYLE_HIDE_OUTSIDE);
	}

	/**
	 * Places children end to end from the offset along the scroll axis, then lays out each child.
	 * For example, with offset -30 and heights 20 and 40, the children sit at y = -30 and y = -10.
	 */
	public void computeSize() {
		int x = 0;
		int y = 0;
		// 首先计算需要移动的偏移量
		if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
			y = offset;
		} else {
			x = offset;
		}

		// 接着按照需要移动的偏移量来计算每个窗口应该处于的位置
		int lastWidth = 0;
		int lastHeight = 0;
		wholeWidgetWidth = 0;
		for (int i = 0; i < children.size(); i++) {
			Widget w = children.elementAt(i);

			w.getBound().x = x;
			w.getBound().y = y;

			if (this.testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
				lastHeight = w.getHeight();
			} else {
				lastWidth = w.getWidth();
			}
			// Only the size on the scroll axis is ever set, so the other coordinate stays 0.
			x += lastWidth;
			y += lastHeight;
			wholeWidgetWidth += lastWidth;

			w.computeSize();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// / 事件处理
	// /////////////////////////////////////////////////////////////////////////////
	// 滚动事件，增加偏移量
	protected void onScroll(Event e) {
		// Cancels any pending easing so the drag moves the content directly.
		rollback = 0;

		if (!testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
			// The offset moves against the event delta: an eventX of 5 lowers it by 5.
			offset -= e.param.eventX;
		} else {
			offset -= e.param.eventY;
		}

		this.computeSize();
	}

	protected void onScrollOver(Event e) {
		// 计算需要进行的回滚距离，这时候需要获得第一个显示的widget的位置，然后看看是否需要进行对齐
		// 主要的原因在于，一般显示的widget大小都是不一致的，不能够通过当前的列表项的偏移量来
		// 进行对齐操作
		rollback = SCROLL_SPEED;
		// By default the easing raises a negative offset toward 0.
		rollbackDir = 1;

		// 没有向后滚动就不需要判断是否滚动到尾部
		if (offset >= 0) {
			// A positive offset is pulled back to 0 by paintWidget, with no target child.
			return;
		}

		// 没超过容器宽度则不需要滚动到这里的逻辑
		if (wholeWidgetWidth <= getWidth()) {
			return;
		}

		// 选出一个最近的widget，使得其距离容器起点的距离为最小
		int idx = 0;
		// Finds the child whose leading edge lies nearest the container start, on either side.
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < children.size(); i++) {
			Widget widget = children.elementAt(i);

			if (this.testStyleFlag(Widget.STYLE_SCROLL_DIR_VERTICAL)) {
				int wx = Math.abs(widget.getBound().y);

				if (wx < min) {
					min = wx;
					idx = i;
				}
			} else {
				int wx = Math.abs(widget.getBound().x);

				if (wx < min) {
					min = wx;
					idx = i;
				}
			}
		}

		// 从后往前找第一个宽度超过一个屏幕的widget
		for (int i = idx; i >= 0; i--) {
			// Walking back from that child, the target is the first one whose remaining run is
			// longer than the container.
			if (this.testStyleFlag(Widget.STYLE_SCROLL_DIR_VERTICAL)) {
				int h = getHeightFromWidget(i);

				if (h > getHeight()) {
					rollbackWidget = children.elementAt(i);
					break;
				}
			} else {
				int w = getWidthFromWidget(i);

				if (w > getWidth()) {
					rollbackWidget = children.elementAt(i);
					break;
				}
			}
		}

		if (rollbackWidget != null) {
			if (this.testStyleFlag(Widget.STYLE_SCROLL_DIR_VERTICAL)) {
				// If the target lies past the start, the offset must shrink to pull it back.
				if (rollbackWidget.getBound().y > 0) {
					rollbackDir = -1;
				}
			} else {
				if (rollbackWidget.getBound().x > 0) {
					rollbackDir = -1;
				}
			}
		}
	}

	/**
	 * Sums the heights from index to the end, counting the last child twice. With heights 30, 40
	 * and 50 and index 1, the result is 40+50+50 = 140.
	 */
	private int getHeightFromWidget(int index) {
		int ret = 0;

		for (int i = index; i < children.size(); i++) {
			Widget widget = children.elementAt(i);
			ret += widget.getHeight();
			// 以后的都不增加distance从而使得最后一项能
			// 能够完整显示在整个屏幕中，如果这时候距离不够的话
			// 当作越界处理
			if (i == children.size() - 1) {
				ret += widget.getHeight();
			}
		}

		return ret;
	}

	private int getWidthFromWidget(int index) {
		int ret = 0;

		for (int i = index; i < children.size(); i++) {
			Widget widget = children.elementAt(i);
			ret += widget.getWidth();
			// 以后的都不增加distance从而使得最后一项能
			// 能够完整显示在整个屏幕中，如果这时候距离不够的话
			// 当作越界处理
			if (i == children.size() - 1) {
				ret += widget.getWidth();
			}
		}

		return ret;
	}

	/**
	 * Returns false for any event other than codes 2 and 10.
	 */
	protected boolean processEvent(Event e) {
		boolean ret = true;
		switch (e.event) {
		case 2: // 滚动
			onScroll(e);
			break;
		case 10: // 滚动结束
			onScrollOver(e);
			break;
		default:
			ret = false;
			break;
		}

		return ret;
	}

	// /////////////////////////////////////////////////////////////////////////////
	// / 绘制
	// /////////////////////////////////////////////////////////////////////////////
	public void paintWidget(Graphics g) {
		// 逐渐滚动位置对准容器
		if (rollback > 0) {
			// A positive offset drops by one step per frame and is clamped at 0.
			if (offset > 0) {
				offset -= rollback;

				if (offset < 0) {
					rollback = 0;
					offset = 0;
				}
			} else if (offset < 0) {
				{
					// 当前需要自动滚动对准一个个的设备
					if (rollbackWidget != null) {
						if (rollbackDir == -1) {
							offset -= rollback;
						} else {
							offset += rollback;
						}

						if (this.testStyleFlag(Widget.STYLE_SCROLL_DIR_VERTICAL)) {
							if (rollbackDir == -1) {
								// The bounds still hold the layout from before this step. Adding
								// back the step and the target's distance places the target
								// exactly at the start: with y = -4 and a step of 8, the net
								// change is +4.
								if (rollbackWidget.getBound().y < 0) {
									offset += (-rollbackWidget.getBound().y + rollback);

									rollback = 0;

									rollbackWidget = null;
								}
							} else {
								if (rollbackWidget.getBound().y > 0) {

									offset -= (rollbackWidget.getBound().y + rollback);

									rollback = 0;
									rollbackWidget = null;
								}
							}
						} else {
							if (rollbackDir == -1) {
								if (rollbackWidget.getBound().x < 0) {
									offset += (-rollbackWidget.getBound().x + rollback);

									rollback = 0;
									rollbackWidget = null;
								}
							} else {
								if (rollbackWidget.getBound().x > 0) {

									offset -= (rollbackWidget.getBound().x + rollback);

									rollback = 0;
									rollbackWidget = null;
								}
							}
						}
					} else {
						// With no target, the offset climbs toward 0.
						offset += rollback;
					}

					// Once it passes 0, it is clamped and the easing stops.
					if (offset > 0) {
						offset = 0;
						rollback = 0;
					}
				}
			}

			// The layout is redone so the children show the new offset before they are painted.
			computeSize();
		}

		// 首先根据当前位置裁减窗口
		clip(g, bound);

		// 依次绘制每个窗口
		for (int i = 0; i < children.size(); i++) {
			Widget widget = children.elementAt(i);
			widget.paint(g);
		}
	}

	// 裁减切割可画区域
	public void clip(Graphics g, Rectangle cliprect) {
		// 需要裁减出能被绘制的区域
		if (testStyleFlag(STYLE_HIDE_OUTSIDE)) {
			cliprect = WidgetTool.getMinRect(cliprect, new Rectangle(getX(), getY(), getWidth(), getHeight()));
		}

		g.setClip(cliprect.x, cliprect.y, cliprect.width, cliprect.height);
	}
	
	/**
	 * 根据child下标设置偏移量，让该child显示在起始位置
	 * @param id
	 */
	public void setShowPointChild(int id){
		// The offset becomes minus the summed sizes of the earlier children. With widths 50 and 60
		// and id 2, it is -110.
		offset = 0 ;
		for (int i = 0; i < id; i++) {
			Widget widget = children.elementAt(i);
			if (this.testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
				offset -= widget.getHeight();
			} else {
				offset -= widget.getWidth();
			}
			
		}
		
		computeSize();
	}
}

/*
 * Lays its children out in one row, or in one column when STYLE_SCROLL_DIR_VERTICAL is set,
 * starting at a shared offset, and scrolls them by changing that offset. processEvent passes drag
 * events to onScroll, which moves offset and lays the children out again at once. It passes the
 * scroll-end event to onScrollOver, which sets the edge flags and picks a child to snap to.
 * paintWidget then eases offset by rollback on each frame until that child, or the start, sits at
 * the origin, and redoes the layout before clipping and painting the children.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;

import javax.microedition.lcdui.Graphics;

public class ScrollActivityComposite extends Composite {
	// 偏移量
	private int offset = 0;
	// 需要滚动到位的距离
	private int rollback = 0;
	private int wholeWidgetWidth = 0;
	// 左右是否位越界状态
	private boolean bolLeftOver = false;
	private boolean bolRightOver = false;
	
	// 需要对齐的物体，会根据距离起点的距离来确定rollback的长度
	private Widget rollbackWidget = null;
	/**
	 * +1 raises offset on each frame and -1 lowers it; onScrollOver picks -1 when the chosen
	 * widget still lies past the origin.
	 */
	private int rollbackDir = 1;

	public ScrollActivityComposite() {
		super();

		// HIDE_OUTSIDE makes clip() narrow drawing to this container's rectangle, so scrolled-away
		// children are not drawn outside it.
		this.addStyleFlag(STYLE_HIDE_OUTSIDE);
	}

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
		// Each child is placed right after the previous one along the scroll axis, and the other
		// coordinate stays at 0 because only lastWidth or lastHeight is ever set. Example: offset
		// -150 and widths 100, 100, 100 give x = -150, -50, 50.
		for (int i = 0; i < children.size(); i++) {
			Widget w = children.elementAt(i);

			w.getBound().x = x;
			w.getBound().y = y;
			if (this.testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
				lastHeight = w.getHeight();
			} else {
				lastWidth = w.getWidth();
			}
			x += lastWidth;
			y += lastHeight;
			wholeWidgetWidth += lastWidth;

			// The child's own computeSize runs after its bound is moved, so it sees the new
			// position.
			w.computeSize();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////
	// / 事件处理
	// /////////////////////////////////////////////////////////////////////////////
	// 滚动事件，增加偏移量
	protected void onScroll(Event e) {
		// A new drag cancels any snap animation still running from the last scroll end.
		rollback = 0;

		if (testStyleFlag(STYLE_SCROLL_DIR_VERTICAL)) {
			// The event delta is subtracted, so a positive eventX lowers offset and shifts every
			// child toward smaller x.
			offset -= e.param.eventY;
		} else {
			offset -= e.param.eventX;
		}

		this.computeSize();
	}
	
	protected void onScrollOver(Event e) {
		bolLeftOver = false;
		bolRightOver = false;
		// With at least 4 children, left is over when offset > 0. Right is over when the content
		// ends before the container's right edge, with the content length estimated as child count
		// times the first child's width; e.g. 5 children of 100 in a 300-wide container are right
		// over once offset < -200. With fewer children both flags are set.
		if (this.children.size() >= 4) {
			if (offset > 0) {
				bolLeftOver = true;
			} else {
				int size = this.children.size();
				if ((size * this.children.get(0).getWidth() - this.getWidth() + offset) < 0) {
					bolRightOver = true;
				}
			}
		}else {
			bolLeftOver = true;
			bolRightOver = true;
		}

		// Starts the snap: paintWidget steps offset by SCROLL_SPEED on each frame while rollback
		// stays positive.
		rollback = SCROLL_SPEED;
		rollbackDir = 1;

		// 选出一个最近的widget，使得其距离容器起点的距离为最小
		int idx = 0;
		int min = Integer.MAX_VALUE;
		// Finds the child whose leading edge, from the last layout, is closest to the origin in
		// absolute distance; ties keep the earlier index.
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

		// A target lying past the origin means the content must move back toward it, so the step
		// direction is reversed.
		if (rollbackWidget != null) {
			if (this.testStyleFlag(Widget.STYLE_SCROLL_DIR_VERTICAL)) {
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
	
	public void scrollOverToChild(int index) {
		bolLeftOver = false;
		bolRightOver = false;
		offset = 0;
		// Scrolls by the widths of children 1 to index - 1, so neither child 0 nor the child at
		// index is counted; e.g. index 3 gives offset = -(w1 + w2). Widths are used whatever the
		// scroll axis.
		for (int i = 1; i < index; i++) {
			Widget widget = (Widget) children.elementAt(i);
			offset -= widget.getWidth();
		}
		// Same edge-flag rule as in onScrollOver, applied to the new offset.
		if (children.size() >= 4) {
			if (offset > 0) {
				bolLeftOver = true;
			} else {
				int size = this.children.size();
				if ((size * this.children.get(0).getWidth() - this.getWidth() + offset) < 0) {
					bolRightOver = true;
				}
			}
		}else {
			bolLeftOver = true;
			bolRightOver = true;
		}
		
		computeSize();
	}

	private int getHeightFromWidget(int index) {
		int ret = 0;

		// Sums heights from index to the last child and counts the last child twice; e.g. heights
		// 100, 100, 100 from index 1 give 300.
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

		// Width counterpart of getHeightFromWidget, with the last child's width also added twice.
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

	protected boolean processEvent(Event e) {
		// Returns true only for the two event codes handled here, so every other event is reported
		// as unhandled.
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
			// Past the start (offset > 0) the content slides back by rollback on each frame and is
			// clamped to 0 once it overshoots.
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

						// The target's bound comes from the previous layout, so once it has
						// crossed the origin the correction also adds back this frame's step,
						// leaving offset at minus the target's position. Example with rollbackDir
						// 1: target 250 from the start, offset -240, rollback 20; offset becomes
						// -220 and bound.x is 10, so offset -= 30 gives -250.
						if (this.testStyleFlag(Widget.STYLE_SCROLL_DIR_VERTICAL)) {
							if (rollbackDir == -1) {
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
						// With no target, the content slides toward the start until offset passes
						// 0.
						offset += rollback;
					}

					// The clamp keeps the content from passing the start and ends the animation
					// there.
					if (offset > 0) {
						offset = 0;
						rollback = 0;
					}
				}
			}

			// The layout is redone on each animated frame, so the children and the next frame's
			// bound checks see the new offset.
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
			// WidgetTool.getMinRect combines the passed rectangle with this container's own
			// rectangle, and the result becomes the clip.
			cliprect = WidgetTool.getMinRect(cliprect, new Rectangle(getX(), getY(), getWidth(), getHeight()));
		}

		g.setClip(cliprect.x, cliprect.y, cliprect.width, cliprect.height);
	}

	public void removeAllChildren() {
		// Resets scroll state so that children added later start at the origin with no snap
		// running.
		this.rollback = 0;
		this.offset = 0;
		super.removeAllChildren();
	}

	public boolean isBolLeftOver() {
		return bolLeftOver;
	}

	public void setBolLeftOver(boolean bolLeftOver) {
		this.bolLeftOver = bolLeftOver;
	}

	public boolean isBolRightOver() {
		return bolRightOver;
	}

	public void setBolRightOver(boolean bolRightOver) {
		this.bolRightOver = bolRightOver;
	}
	
	/**
	 * 根据child下标设置偏移量，滚过下标及之前的所有child
	 * @param id
	 */
	public void setShowPointChild(int id){
		// Scrolls past children 0 to id inclusive along the active axis, so child id + 1 starts at
		// the origin; e.g. id 1 with widths of 100 gives -200. id must be below the child count or
		// elementAt throws.
		offset = 0 ;
		for (int i = 0; i <= id; i++) {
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

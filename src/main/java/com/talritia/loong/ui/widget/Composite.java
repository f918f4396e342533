/*
 * A container widget that holds child widgets, paints them in list order and routes pointer events
 * to the topmost child under the point. Later children are drawn over earlier ones, so every hit
 * test walks the list from the end. Its event handler first offers the event to processEvent, then
 * forwards it to one matching child and moves focus when needed. A root composite takes its
 * position, and unless it is sized absolutely its size, from a UIContainer. Its border and
 * background style come from colorType, which load reads.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.common.CommonComponent;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/***
 * 容器控件，它可以容纳其它控件以及容器。
 * 
 * 
 */
public class Composite extends Widget {
	/**
	 * One row of ring colours per colorType; the fallback in paintBorder draws one rounded
	 * rectangle per entry, so row 0 gives 7 rings and row 2 gives 2.
	 */
	private int[][] border = { { 0x331107, 0x6f3f20, 0xf3c369, 0xf3c369,
			0xf3c369, 0xf3c369, 0x6d503a }, { 0x331107 },
			{ 0x97633c, 0x573016 } };
	/**
	 * Background colour per colorType, indexed the same way as border.
	 */
	private int[] bg = { 0xbc8c5e, 0x6f3e20, 0xbc8c5e };
	private Image erceng_bianyuan, erceng_bianyuan_90, erceng_bianyuan_180,
			erceng_bianyuan_270;
	private Image erceng_zhuanjiao, erceng_zhuanjiao_90, erceng_zhuanjiao_180,
			erceng_zhuanjiao_270;
	private Image sanceng_dibianyuan, sanceng_dibianyuan_90,
			sanceng_dibianyuan_180, sanceng_dibianyuan_270;
	private Image sanceng_zhuanjiao2, sanceng_zhuanjiao2_90,
			sanceng_zhuanjiao2_180, sanceng_zhuanjiao2_270;
	private Image sanceng_zhuanjiao1;
	/**
	 * Selects the border style: 1 and 2 draw tiled images, and any other value draws colour rings
	 * from the row chosen by checkColorType.
	 */
	private int colorType;

	protected UIContainer uiContainer;
	/* 容器内所包含的子控件 */
	protected Vector<Widget> children = new Vector<Widget>();
	/* 容器当前的焦点控件 */
	protected Widget focus = null;

	public Vector<Widget> getChildren() {
		return children;
	}

	public Composite() {
		initEventHandler();
		initImage();
	}

	/**
	 * 初始化图片
	 * 
	 */
	private void initImage() {
		// Each composite fetches its own images at construction; each set of variants comes from
		// one source image through getTransImage with codes 5, 3 and 6.
		erceng_bianyuan = ImageManager.getImage("erceng_bianyuan"); // 边框图片
		erceng_bianyuan_90 = ImageManager.getTransImage("erceng_bianyuan",
				5);
		erceng_bianyuan_180 = ImageManager.getTransImage("erceng_bianyuan",
				3);
		erceng_bianyuan_270 = ImageManager.getTransImage("erceng_bianyuan",
				6);

		erceng_zhuanjiao = ImageManager.getImage("erceng_zhuanjiao"); // 转角图片
		erceng_zhuanjiao_90 = ImageManager.getTransImage("erceng_zhuanjiao",
				5);
		erceng_zhuanjiao_180 = ImageManager.getTransImage("erceng_zhuanjiao",
				3);
		erceng_zhuanjiao_270 = ImageManager.getTransImage("erceng_zhuanjiao",
				6);

		sanceng_dibianyuan = ImageManager.getImage("sanceng_dibianyuan");
		sanceng_dibianyuan_90 = ImageManager.getTransImage(
				"sanceng_dibianyuan", 5);
		sanceng_dibianyuan_180 = ImageManager.getTransImage(
				"sanceng_dibianyuan", 3);
		sanceng_dibianyuan_270 = ImageManager.getTransImage(
				"sanceng_dibianyuan", 6);

		sanceng_zhuanjiao2 = ImageManager.getImage("sanceng_zhuanjiao2"); // 转角图片
		sanceng_zhuanjiao2_90 = ImageManager.getTransImage("sanceng_zhuanjiao2",
				5);
		sanceng_zhuanjiao2_180 = ImageManager.getTransImage(
				"sanceng_zhuanjiao2", 3);
		sanceng_zhuanjiao2_270 = ImageManager.getTransImage(
				"sanceng_zhuanjiao2", 6);

		sanceng_zhuanjiao1 = ImageManager.getImage("sanceng_zhuanjiao1"); // 转角图片

	}

	/**
	 * 删除容器所使用的资源。
	 * 
	 */
	public void release() {

		super.release();
		/* 删除所有子控件的资源。 */
		for (Widget widget : children)
			widget.release();
	}

	/**
	 * 设置绘制裁剪区域
	 * 
	 * @param g
	 *            Graphics对象
	 * @param cliprect
	 *            原裁剪区域
	 */
	public void clip(Graphics g, Rectangle cliprect) {
		// Narrows the clip to this widget's bounds and passes the result upward; only the root
		// calls setClip, so the final clip is the intersection over each ancestor that sets
		// STYLE_HIDE_OUTSIDE.
		if (testStyleFlag(STYLE_HIDE_OUTSIDE)) {
			cliprect = WidgetTool.getMinRect(cliprect, new Rectangle(getX(),
					getY(), getWidth(), getHeight()));
		}

		if (parent == null)
			g.setClip((int) cliprect.x, (int) cliprect.y,
					(int) cliprect.width, (int) cliprect.height);
		else
			parent.clip(g, cliprect);
	}

	/**
	 * 通过x,y坐标获得处理事件的控件
	 * 
	 * @param x
	 * @param y
	 * @return 找到的控件或者null
	 */
	public Widget getEventHandlerWidget(int x, int y) {
		// Checks direct children only, with no recursion; the last matching child in the list wins
		// because it is drawn on top.
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget widget = children.elementAt(i);

			if (widget.getAbsoluteBound().containsPoint(x, y)
					&& !widget.testStyleFlag(Widget.STYLE_IGNORE_EVENT)
					&& widget.isVisable() && widget.isEnabled())
				return widget;
		}

		return null;

	}

	private void initEventHandler() {
		addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// An event with no param is tested at point (0,0).
				int x = e.param == null ? 0 : e.param.pointX;
				int y = e.param == null ? 0 : e.param.pointY;

				/* 事件是否由独享处理，如果是不再向下传递 */
				if (processEvent(e))
					return true;

				/* 分发消息到各个子空间处理 */
				for (int i = children.size() - 1; i >= 0; i--) {
					Widget widget = children.elementAt(i);

					// At most one child receives the event: the loop stops at the topmost match
					// and reports the event as handled whatever the child does with it.
					if (widget.getAbsoluteBound().containsPoint(x, y)
							&& !widget.testStyleFlag(Widget.STYLE_IGNORE_EVENT)
							&& widget.isVisable()	&& widget.isEnabled()) {
						
						/* 按下事件时，把焦点设置到该控件 */
						if (e.event == 1 && !(widget instanceof Composite))
							requestFocus(widget);
						/* 长按事件 */
						if (e.event == 32768 && !(widget instanceof Composite))
							CommonComponent.getUIPanel().setFocusWidget(widget);
						// Composite children receive the event here but never take focus.
						widget.fireEvent(e.event, e.param);

						return true;
					}
				}

				// Returning false when no child contains the point leaves the event to later
				// handlers.
				return false;
			}
		});
	}

	/**
	 * 给子界面定义的事件处理函数,不能处理的事件请返回false,让后面的事件再处理
	 * 
	 * @param e
	 * @return 如果事件得到了处理，返回true，否则返回false
	 */
	protected boolean processEvent(Event e) {
		return false;
	}

	public void load(DataInputStream dis) {
		try {
			// colorType comes before the base widget data in the stream. If this read fails, the
			// old value stays and super.load still reads from the same stream.
			colorType = dis.readInt();
		} catch (IOException e) {
			e.printStackTrace();
		}
		super.load(dis);
	}

	/**
	 * 根据容器的ID返回容器对象
	 * 
	 * @param compId
	 * @return 找到的容器或者null
	 */
	public Composite findCompositeById(int compId) {
		// Depth-first pre-order search; returns this, the first matching descendant, or null when
		// nothing in the subtree has the id.
		Composite ret = this;

		if (getGlobalId() == compId)
			return ret;

		for (int i = 0; i < children.size(); i++) {
			Widget w = children.elementAt(i);
			if (w instanceof Composite) {
				Composite c = (Composite) w;
				Composite cs = c.findCompositeById(compId);

				if (cs != null) {
					ret = cs;
					return ret;
				}
			}

		}

		return null;
	}

	/**
	 * 返回容器和它包含的所有子控件的集合
	 * 
	 * @return 控件数组
	 */
	public Widget[] getAllWidgets() {
		// Composites come before their contents; e.g. a root with children A and C, where C
		// contains B, yields [root, A, C, B].
		Vector<Widget> widgets = new Vector<Widget>();

		putAllChildren(this, widgets);

		Widget[] ret = new Widget[widgets.size()];
		widgets.toArray(ret);
		return ret;
	}

	private void putAllChildren(Composite composite, Vector<Widget> widgets) {
		widgets.add(composite);

		for (int i = 0; i < composite.getChildren().size(); i++) {
			Widget widget = composite.getChildren().get(i);

			if (widget instanceof Composite) {
				putAllChildren((Composite) widget, widgets);
			} else
				widgets.add(widget);
		}
	}

	public int getX() {

		// 顶层Composite使用UIContainer尺寸
		if (parent == null && uiContainer != null) {
			// A root composite is positioned relative to the UIContainer's origin.
			return super.getX() + uiContainer.getBound().x;
		} else
			return super.getX();
	}

	public int getY() {

		// 顶层Composite使用UIContainer尺寸
		if (parent == null && uiContainer != null) {
			return super.getY() + uiContainer.getBound().y;
		} else
			return super.getY();
	}

	public int getWidth() {

		// 顶层Composite使用UIContainer尺寸
		if (parent == null) {
			// In non-absolute mode bound.width acts as a right margin: container width 480,
			// bound.x 10 and bound.width 10 give 460; getHeight treats bound.height the same way.
			if (getSizeMode() == SIZEMODE_ABSOLUTE)
				return super.getWidth();
			else
				return uiContainer.getBound().width
						- bound.x - bound.width;
		} else
			return super.getWidth();
	}

	public int getHeight() {

		// 顶层Composite使用UIContainer尺寸
		if (parent == null) {
			if (getSizeMode() == SIZEMODE_ABSOLUTE)
				return super.getHeight();
			else
				return uiContainer.getBound().height
						- bound.y - bound.height;
		} else
			return super.getHeight();
	}

	public void addChild(Widget widget) {
		children.addElement(widget);
		widget.setParent(this);
	}

	public boolean removeChild(Widget widget) {
		// Removes the first occurrence and reports whether the widget was present.
		return children.remove(widget);
	}

	public void removeAllChildren() {
		children.clear();
	}

	public void addChild(Widget widget, Rectangle bound) {
		// The bound is set before the widget joins the list.
		widget.setBound(bound);
		children.addElement(widget);
		widget.setParent(this);
	}

	/**
	 * 按照指定子控件顺序绘制
	 * 
	 */
	public void paintWidget(Graphics g) {

		/*
		 * 绘制各个控件
		 */
		for (int i = 0; i < children.size(); i++) {
			Widget widget = children.elementAt(i);

			widget.paint(g);
		}

	}

	/**
	 * 把全局输入焦点设置到widget所在的容器，然后把输入焦点设置到子控件
	 * 
	 * @param widget
	 *            Widget控件
	 */
	public void requestFocus(Widget widget) {
		// The old focus gets setFocus(false) and event 6, then the new one gets setFocus(true) and
		// event 5; refocusing the current widget fires both on it.
		if (focus != null) {
			focus.setFocus(false);
			focus.fireEvent(6, null);
		}

		focus = widget;
		focus.setFocus(true);
		focus.fireEvent(5, null);
	}

	private int checkColorType() {
		// Only the upper end is clamped, and the clamped value is written back to colorType.
		if (colorType >= border.length)
			colorType = border.length - 1;

		return colorType;
	}

	private int[] getBorderColos() {
		int[] ret;

		ret = border[checkColorType()];

		return ret;
	}

	private int getBGColor() {
		return bg[checkColorType()];
	}

	public void paintBorder(Graphics g) {
		if (colorType == 1) {
			
			// 二策边框绘制
			int countWidth = getWidth() / erceng_bianyuan.getHeight() + 1;
			int countHeight = getHeight() / erceng_bianyuan.getHeight() + 1;

			// 裁剪区域以防边框重叠绘制（上下）
			g.setClip(getX() + erceng_zhuanjiao.getWidth() - 1, getY(),
					getWidth() - erceng_zhuanjiao.getWidth() * 2 + 2, getHeight());
			for (int i = 0; i < countWidth; i++) {
				g.drawImage(erceng_bianyuan_270, getX()
						+ erceng_bianyuan.getHeight() * i, getY());
				g.drawImage(erceng_bianyuan_90, getX()
						+ erceng_bianyuan.getHeight() * i, getY()
						+ getHeight() - erceng_bianyuan.getWidth());
			}

			// 裁剪区域防止边框重叠绘制（左右）
			g.setClip(getX(), getY() + erceng_zhuanjiao.getHeight(), getWidth(),
					getHeight() - erceng_zhuanjiao.getHeight() * 2);
			for (int i = 0; i < countHeight; i++) {
				g.drawImage(erceng_bianyuan, getX() + getWidth()
						- erceng_bianyuan.getWidth(), getY()
						+ erceng_bianyuan.getHeight() * i);
				g.drawImage(erceng_bianyuan_180, getX(),
						getY() + erceng_bianyuan.getHeight() * i);
			}

			// 绘制转角
			// 恢复裁剪区域
			g.setClip(getX(), getY(), getWidth(), getHeight());
			// Corners are drawn last within the widget's full bounds, and that clip remains in
			// place after paintBorder returns.
			g.drawImage(erceng_zhuanjiao_180, getX() + getWidth()
					- erceng_zhuanjiao.getWidth(), getY());
			g.drawImage(erceng_zhuanjiao_90, getX(), getY());
			g.drawImage(erceng_zhuanjiao_270, getX() + getWidth()
					- erceng_zhuanjiao.getWidth() - 1, getY() + getHeight()
					- erceng_zhuanjiao.getHeight() + 1);
			g.drawImage(erceng_zhuanjiao, getX(),
					getY() + getHeight() - erceng_zhuanjiao.getHeight());
		} else if (colorType == 2) {
		
			// This style steps by sanceng_dibianyuan.getWidth() on both axes.
			int countWidth = getWidth() / sanceng_dibianyuan.getWidth() + 1;
			int countHeight = getHeight() / sanceng_dibianyuan.getWidth() + 1;

			// 裁剪区域以防边框重叠绘制（上下）
			g.setClip(getX() + sanceng_dibianyuan.getWidth() - 1, getY(),
					getWidth() - sanceng_dibianyuan.getWidth() * 2 + 2,
					getHeight());
			for (int i = 0; i < countWidth; i++) {
				g.drawImage(sanceng_dibianyuan, getX()
						+ sanceng_dibianyuan.getWidth() * i,
						getY() + getHeight() - sanceng_dibianyuan.getHeight());
				g.drawImage(sanceng_dibianyuan_180, getX()
						+ sanceng_dibianyuan.getWidth() * i, getY());
			}

			// 裁剪区域防止边框重叠绘制（左右）
			g.setClip(getX(), getY() + sanceng_dibianyuan.getWidth(), getWidth(),
					getHeight() - sanceng_dibianyuan.getWidth());
			for (int i = 0; i < countHeight; i++) {
				g.drawImage(sanceng_dibianyuan_270, getX() + getWidth()
						- sanceng_dibianyuan.getHeight(), getY()
						+ sanceng_dibianyuan.getWidth() * i);
				g.drawImage(sanceng_dibianyuan_90, getX(),
						getY() + sanceng_dibianyuan.getWidth() * i);
			}

			// 绘制转角
			// 恢复裁剪区域
			g.setClip(getX(), getY(), getWidth(), getHeight());
			g.drawImage(sanceng_zhuanjiao2, getX() + getWidth()
					- sanceng_zhuanjiao2.getWidth(), getY());
			g.drawImage(sanceng_zhuanjiao2_270, getX(), getY());
			// When the widget is narrower than sanceng_zhuanjiao1's width plus 10, the bottom
			// corners use the sanceng_zhuanjiao2 variants instead.
			if (sanceng_zhuanjiao1.getWidth() + 10 > getWidth()) {
				g.drawImage(sanceng_zhuanjiao2_90, getX() + getWidth()
						- sanceng_zhuanjiao2.getWidth(), getY() + getHeight()
						- sanceng_zhuanjiao2.getHeight());
				g.drawImage(sanceng_zhuanjiao2_180, getX(),
						getY() + getHeight() - sanceng_zhuanjiao2.getHeight());
			} else {
				g.drawImage(sanceng_zhuanjiao1, getX() + getWidth()
						- sanceng_zhuanjiao1.getWidth(), getY() + getHeight()
						- sanceng_zhuanjiao1.getHeight());
				g.drawImage(sanceng_zhuanjiao1, getX(),
						getY() + getHeight() - sanceng_zhuanjiao1.getHeight(),
						2, 4);
			}

		} else {

			int clrs[] = getBorderColos();

			// Ring i starts at (x+i, y+i) and is 2i smaller in each dimension, with an 8-pixel
			// arc.
			for (int i = 0; i < clrs.length; i++) {

				g.setColor(clrs[i]);
				g.drawRoundRect(getX() + i, getY() + i, getWidth() - 1 - i
						* 2, getHeight() - 1 - i * 2, 8, 8);
			}
		}

	}

	public void paintBackground(Graphics g) {
		// bgColor is reset from the colorType table on every paint, so a value set elsewhere does
		// not last.
		bgColor = getBGColor();
		super.paintBackground(g);

	}

	public Widget findPointBaseWidget(int x, int y) {
		// Returns the deepest leaf under the point, starting from the topmost child. Composite
		// bounds themselves are not tested, and a disabled or hidden composite is skipped with its
		// whole subtree.
		for (int i = children.size() - 1; i >= 0; i--) {
			Widget w = children.elementAt(i);

			if (w instanceof Composite) {
				if (!w.isEnabled())
					continue;
				if (!w.isVisable())
					continue;
				Composite c = (Composite) w;
				w = c.findPointBaseWidget(x, y);

				if (w != null)
					return w;
			}

			else if (w.getAbsoluteBound().containsPoint(x, y)
					&& !w.testStyleFlag(Widget.STYLE_IGNORE_EVENT)
					&& w.isVisable() && w.isEnabled()) {
				return w;
			}

		}

		return null;
	}

	public Widget findPointWidget(int x, int y) {
		Widget ret = null;
		if (testStyleFlag(Widget.STYLE_IGNORE_EVENT))
			return null;

		// Returns only this or null: a hit on this composite or on any descendant leaf yields
		// this, not the nested widget.
		if (this.getAbsoluteBound().containsPoint(x, y))
			return this;

		for (int i = children.size() - 1; i >= 0; i--) {
			Widget w = children.elementAt(i);

			if (w instanceof Composite) {
				Composite c = (Composite) w;
				ret = c.findPointWidget(x, y);

				if (ret != null)
					return this;
			} else if (w.getAbsoluteBound().containsPoint(x, y)
					&& !w.testStyleFlag(Widget.STYLE_IGNORE_EVENT) 
					&& w.isEnabled() && w.isVisable()) {
				return this;
			}
		}

		return null;
	}

	public void close() {
		// Event 255 goes to the root composite, not to this one.
		Composite comp = getRootComposite();
		if(comp != null)
			comp.fireEvent(255, null);;
		
		
	}

	public UIContainer getUiContainer() {
		return uiContainer;
	}

	public void setUiContainer(UIContainer uiContainer) {
		this.uiContainer = uiContainer;
	}

	public int getColorType() {
		return colorType;
	}

	public void setColorType(int colorType) {
		this.colorType = colorType;
	}
	
	public void computeSize(){
		super.computeSize();
		
		// Recomputes sizes down the whole tree, each parent before its children.
		for (int i = 0; i < children.size(); i++) {
			Widget widget = children.elementAt(i);
			widget.computeSize();
		}
		
	}

}

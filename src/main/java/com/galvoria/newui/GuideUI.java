/*
 * Keeps a static queue of guides in which only the head guide is active, and decides whether that
 * guide may draw and whether it intercepts touches. hasGuide(true) is the gate for every other
 * check: it hides a guide while a dialog is open unless the guide is linked to a widget on the
 * topmost message dialog. checkEvent, checkCurrentGuideContent and removeGuide advance the head
 * guide's contents and drop it once none remain. Dropping a guide clears canShowGuide and may open
 * the task UI or switch the game function.
 */
package com.galvoria.newui;

import android.view.MotionEvent;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.FunctionWidget;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.data.Guide;
import com.galvoria.loong.common.data.GuideContent;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class GuideUI {

	/**
	 * Entries are used in insertion order; index 0 is the guide being shown and advanced.
	 */
	private static Vector<Guide> guides = new Vector<Guide>();

	// 客户端控制是否允许显示指引
	public static boolean canShowGuide = false;

	public static Guide getCurrentGuild() {
		return guides.size() > 0 ? guides.get(0) : null;
	}

	/**
	 * 返回是否有指引
	 * 
	 * @param forCheckEvent
	 *            forCheckEvent 是否为检查是否有事件，如果为true,则由于对话界面的关系，检查指引也要弹出对话界面，反之，则直接检查
	 */
	public static boolean hasGuide(boolean forCheckEvent) {
		// Starts true only for a non-empty queue; when forCheckEvent is set, the dialog checks
		// below can turn it back to false.
		boolean ret = false;

		// 如果指引集为空，则返回否
		if (guides.size() > 0) {
			ret = true;
		}

		// 对可以接触事件的指引做特殊处理
		if (ret && forCheckEvent) {
			try{
			Guide g = guides.get(0);
			// 如果当前存在对话界面，则不应显示指引项
			if (CommonComponent.getUIPanel().getDialogCount() > 0) {
				// 如果当前指引应该在主界面上进行普通检查则不应该显示
				if (g.getCurrentContent().getLinkContainer().equals("")) {
					ret = false;
				} else if (g.getCurrentContent().getLinkedWidget() != null) {
					// 如果指引获取到的容器是当前顶层的消息框，则应显示，反之则不应该显示
					if (g.getCurrentContent().getLinkedWidget()
							.getRootComposite() == null
							|| g.getCurrentContent().getLinkedWidget()
									.getRootComposite().getUiContainer() != CommonComponent
									.getUIPanel().getTopMessageDialog()) {
						ret = false;
					}
				}
			}}
			catch(Exception e)
			{
				// Any exception during the dialog checks is only printed, and the result computed
				// so far is still returned.
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 清空指引
	 */
	public static void clearGuide() {
		guides.clear();
		canShowGuide = false;
	}

	/**
	 * 检查事件
	 */
	public static boolean checkEvent(MotionEvent e) {
		// 1、没有指引，不处理
		// 2、有指引，但是未到允许显示指引的情况，不处理
		// 3、有指引，但是指引不对应主界面，也不等于当前顶层消息框也不进行处理

		if (hasGuide(true) && canShowGuide) {
			// A true return means the guide swallows the touch, and false lets it through.
			// Reaching here implies the queue is non-empty, so index 0 exists.
			Guide guide = guides.get(0);

			GuideContent gc = guide.getCurrentContent();

			// 如果获取到的指引项目为空，则表示指引完成
			if (gc == null) {
				// Removing the guide may also run its end-of-guide navigation in removeGuide.
				removeGuide(guide);
				canShowGuide = false;
				return false;
			}

			// 允许显示指引
			canShowGuide = true;

			// 如果是在主界面上的指引
			if (gc.getLinkContainer().equals("")) {
				// A main-screen step ends on any touch: the touch is swallowed and the guide moves
				// to its next content.
				guide.removeCurrentContent();
				GuideContent gcc = guide.getCurrentContent();
				if(gcc == null)
				{
					removeGuide(guide);
					canShowGuide = false;
				}
				return true;
			}
			// 如果是应该点击指定按钮才能生效的指引
			else if (!gc.getLinkContainer().equals("")) {
				Widget widget = gc.getLinkedWidget();
				if (widget == null) {
					// The linked widget is not yet available, so the touch is blocked rather than
					// passed on.
					return true;
				}

				if (widget instanceof FunctionWidget) {
					// FunctionWidget hit areas are shifted by their offsets; e.g. a widget at
					// (100,50) with offsets (10,20) is tested with a rectangle starting at
					// (110,70).
					int offsetX = ((FunctionWidget) widget).getOffsetX();
					int offsetY = ((FunctionWidget) widget).getOffsetY();
					Rectangle rect = new Rectangle(widget.getX() + offsetX,
							widget.getY() + offsetY, widget.getWidth(),
							widget.getHeight());
					// 如果点中指定控件区域，则让控件去处理事件，这里直接返回false
					if (rect.containsPoint((int) e.getX(), (int) e.getY())) {
						return false;
					}
				} else {
					Rectangle rect = new Rectangle(widget.getX(),
							widget.getY(), widget.getWidth(), widget
									.getHeight());
					// 如果点中指定控件区域，则让控件去处理事件，这里直接返回false
					if (rect.containsPoint((int) e.getX(), (int) e.getY())) {
						return false;
					}
				}
				// Touches outside the linked widget are swallowed so the player can only press the
				// guided control.
				return true;
			}
		}

		return false;
	}
	
	/**
	 * 检查当前指引项是否已完成
	 */
	public static void checkCurrentGuideContent()
	{
		if(hasGuide(true))
		{
			Guide g = guides.get(0);
			GuideContent gc = g.getCurrentContent();
			if(gc != null)
			{
				// Content is only advanced when it reports itself done; if it is the last content,
				// the whole guide is removed.
				if(gc.isDone())
				{
					g.removeCurrentContent();
					if(g.getCurrentContent() == null)
					{
						removeGuide(g);
						canShowGuide = false;
					}
				}
			}
		}
	}

	/**
	 * 检查事件(不会进入到步骤监测)
	 */
	public static boolean checkEventNoNext(MotionEvent e) {
		// Applies the same hit testing as checkEvent but never removes content or guides, so it
		// can be called repeatedly without advancing the guide.
		if (hasGuide(true) && canShowGuide) {
			Guide guide = guides.get(0);
			if (guide == null) {
				canShowGuide = false;
				return false;
			}
			GuideContent gc = guide.getCurrentContent();
			if (gc == null) {
				canShowGuide = false;
				return false;
			}

			// 允许显示指引
			canShowGuide = true;

			// 如果是在主界面上的指引
			if (gc.getLinkContainer().equals("")) {
				return true;
			}
			// 如果是应该点击指定按钮才能生效的指引
			else if (!gc.getLinkContainer().equals("")) {
				Widget widget = gc.getLinkedWidget();
				if (widget == null) {
					return true;
				}

				if (widget instanceof FunctionWidget) {
					int offsetX = ((FunctionWidget) widget).getOffsetX();
					int offsetY = ((FunctionWidget) widget).getOffsetY();
					Rectangle rect = new Rectangle(widget.getX() + offsetX,
							widget.getY() + offsetY, widget.getWidth(),
							widget.getHeight());
					// 如果点中指定控件区域，则让控件去处理事件，这里直接返回false
					if (rect.containsPoint((int) e.getX(), (int) e.getY())) {
						return false;
					}
				} else {
					Rectangle rect = new Rectangle(widget.getX(),
							widget.getY(), widget.getWidth(), widget
									.getHeight());
					// 如果点中指定控件区域，则让控件去处理事件，这里直接返回false
					if (rect.containsPoint((int) e.getX(), (int) e.getY())) {
						return false;
					}
				}
				return true;
			}
		}

		return false;
	}

	/**
	 * 绘制
	 */
	public static void draw(Graphics g) {
		if (hasGuide(true) && canShowGuide) {
			Guide guide = guides.get(0);
			guide.draw(g);
		}
	}

	/**
	 * 添加指引
	 */
	public static void addGuide(Guide guide) {
		Guide add = guide;
		guides.addElement(add);
	}

	/**
	 * 删除指引，并完成指引跳转工作
	 */
	public static void removeGuide(Guide guide) {
		guides.remove(guide);
		// After removal, either the task UI is opened, or the game switches to the guide's target
		// function when one is set (not -1) and differs from the current one.
		if (guide.isOpenTaskOnEnd()) {
			CommonComponent.getUIPanel().clearMessageDialogue();
			if(GameFunction.getCurrentFunction().getFunctionId() != 11)
			{
				// Open frame UIs are closed before the task UI is pushed, except while function id
				// 11 is current.
				CommonComponent.getUIPanel().closeFrmUIs();
			}
			UIContainer con = CommonComponent.getUIPanel().createFromFile(
					"frmTaskUI", "ui_task");
			CommonComponent.getUIPanel().pushUI(con);
		} else if (guide.getToFunctionId() != -1) {
			if (GameFunction.getCurrentFunction().getFunctionId() != guide
					.getToFunctionId()) {
				GameFunction.switchToFunction(guide.getToFunctionId());
			}
		}
	}
	
	public static GuideContent getTopGuide()
	{
		// Returns null both for an empty queue and when an open dialog hides the guide.
		if(hasGuide(true) == false)
		{
			return null;
		}
		else
		{
			Guide g = guides.get(0);
			return g.getCurrentContent();
		}
	}
}

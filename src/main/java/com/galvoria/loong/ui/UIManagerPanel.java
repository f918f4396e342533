package com.galvoria.loong.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.newui.GridMenuUI;
import com.galvoria.newui.VipUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 界面管理器：管理界面栈、消息框栈、主菜单和VIP栏，负责它们的绘制和触屏事件的分发
 * 
 */
public class UIManagerPanel implements GestureDetector.OnGestureListener {

	/** 界面文件中普通容器(Composite)的类型 */
	private static final int TYPE_COMPOSITE = -1;

	/** 主菜单 */
	public GridMenuUI gridMenu;

	/** VIP栏 */
	public VipUI vipui;

	/** 主菜单是否响应操作 */
	public boolean enableMenuUI = true;

	/** 界面栈 */
	private Vector<UIContainer> frms = new Vector<UIContainer>();

	/** 消息框栈 */
	private Vector<MessageDialogue> dialogs = new Vector<MessageDialogue>();

	/** 按下时接收事件的界面，为null时事件交给当前的游戏功能 */
	private UIContainer eventUI;

	/** 按下的控件 */
	private Widget focusWidget;

	private int downX, downY;

	private boolean scrolling;

	/** 创建主菜单时的游戏功能数 */
	private int menuFunctionCount;

	public UIManagerPanel() {
	}

	/**
	 * 创建主菜单和VIP栏
	 */
	public void initUIs() {
		gridMenu = new GridMenuUI();
		gridMenu.init();
		menuFunctionCount = GameFunction.getGameFunctionItems().size();
		vipui = new VipUI();
	}

	public void cycle() {
		// 游戏功能列表更新后重建主菜单
		int count = GameFunction.getGameFunctionItems().size();
		if (gridMenu != null && count != menuFunctionCount) {
			gridMenu.init();
			menuFunctionCount = count;
		}

		if (gridMenu != null && gridMenu.isVisable()) {
			gridMenu.cycle();
		}

		// 定时事件：发给界面和消息框中的每个控件，eventX 为距上一帧的毫秒数，坐标不落在任何控件上
		EventParam timer = new EventParam((int) World.lastRunTime, 0, null, Integer.MIN_VALUE, Integer.MIN_VALUE);
		Vector<UIContainer> uis = new Vector<UIContainer>(frms);
		uis.addAll(dialogs);
		for (int i = 0; i < uis.size(); i++) {
			if (uis.elementAt(i).getContainer() != null) {
				Widget[] widgets = uis.elementAt(i).getContainer().getAllWidgets();
				for (int j = 0; j < widgets.length; j++) {
					widgets[j].fireEvent(Event.EVENT_TIMER, timer);
				}
			}
		}
	}

	/**
	 * 绘制主菜单、VIP栏、界面和消息框
	 * 
	 * @param g
	 */
	public void paint(Graphics g) {
		// 有不透明的界面时不显示主菜单和VIP栏
		if (isTransparent()) {
			if (gridMenu != null) {
				gridMenu.paint(g);
			}
			if (vipui != null) {
				vipui.paint(g);
			}
		}

		UIContainer[] uis = frms.toArray(new UIContainer[0]);
		int start = 0;
		for (int i = uis.length - 1; i >= 0; i--) {
			if (!uis[i].isTransparent()) {
				start = i;
				break;
			}
		}
		for (int i = start; i < uis.length; i++) {
			uis[i].paint(g);
		}

		drawMsgDialog(g);
	}

	/**
	 * 绘制消息框
	 * 
	 * @param g
	 */
	public void drawMsgDialog(Graphics g) {
		MessageDialogue[] mds = dialogs.toArray(new MessageDialogue[0]);
		for (int i = 0; i < mds.length; i++) {
			mds[i].paint(g);
		}
		g.setClip(0, 0, World.viewWidth, World.viewHeight);
	}

	/**
	 * @return 当前游戏功能是否需要在界面后面绘制
	 */
	public boolean isTransparent() {
		UIContainer top = getTopUI();
		return top == null || top.isTransparent() || !GameFunction.isShowUI();
	}

	/**
	 * 显示或隐藏主界面的部件
	 * 
	 * @param vip
	 *            VIP栏
	 * @param menu
	 *            主菜单
	 * @param c
	 * @param d
	 */
	public void switchUIStatus(boolean vip, boolean menu, boolean c, boolean d) {
		if (vipui != null) {
			vipui.setVisible(vip);
		}
		if (gridMenu != null) {
			gridMenu.setVisible(menu);
		}
	}

	/**
	 * 允许或禁止主界面的部件响应操作
	 * 
	 * @param vip
	 *            VIP栏
	 * @param menu
	 *            主菜单
	 * @param c
	 * @param d
	 */
	public void switchUIEnable(boolean vip, boolean menu, boolean c, boolean d) {
		if (vipui != null) {
			vipui.setEnabled(vip);
		}
		if (gridMenu != null) {
			gridMenu.setEnabled(menu);
		}
		enableMenuUI = menu;
	}

	// ///////////////////////////////////////////////////////////////////
	// 界面栈
	// ///////////////////////////////////////////////////////////////////

	public void pushUI(UIContainer con) {
		if (con != null && !frms.contains(con)) {
			frms.addElement(con);
		}
	}

	public void removeUI(UIContainer con) {
		frms.removeElement(con);
		if (eventUI == con) {
			eventUI = null;
		}
	}

	public UIContainer getTopUI() {
		synchronized (frms) {
			return frms.size() > 0 ? frms.lastElement() : null;
		}
	}

	public int getFrmCount() {
		return frms.size();
	}

	public UIContainer findUIContainer(String id) {
		UIContainer[] uis = frms.toArray(new UIContainer[0]);
		for (int i = uis.length - 1; i >= 0; i--) {
			if (id.equals(uis[i].getId())) {
				return uis[i];
			}
		}
		return null;
	}

	/**
	 * 关闭所有界面
	 */
	public void closeFrmUIs() {
		UIContainer[] uis = frms.toArray(new UIContainer[0]);
		for (int i = uis.length - 1; i >= 0; i--) {
			uis[i].close();
		}
		frms.removeAllElements();
	}

	/**
	 * 关闭所有界面和消息框
	 */
	public void closeAllUI() {
		closeFrmUIs();
		clearMessageDialogue();
	}

	// ///////////////////////////////////////////////////////////////////
	// 消息框栈
	// ///////////////////////////////////////////////////////////////////

	public void pushMessageDialog(MessageDialogue md) {
		if (!dialogs.contains(md)) {
			dialogs.addElement(md);
		}
	}

	public void removeMessageDialogue(MessageDialogue md) {
		dialogs.removeElement(md);
		if (eventUI == md) {
			eventUI = null;
		}
	}

	public void clearMessageDialogue() {
		dialogs.removeAllElements();
		if (eventUI instanceof MessageDialogue) {
			eventUI = null;
		}
	}

	public MessageDialogue getTopMessageDialog() {
		synchronized (dialogs) {
			return dialogs.size() > 0 ? dialogs.lastElement() : null;
		}
	}

	public int getDialogCount() {
		return dialogs.size();
	}

	public MessageDialogue findDialogue(String id) {
		MessageDialogue[] mds = dialogs.toArray(new MessageDialogue[0]);
		for (int i = mds.length - 1; i >= 0; i--) {
			if (id.equals(mds[i].getId())) {
				return mds[i];
			}
		}
		return null;
	}

	/**
	 * 打开确认框并等待用户选择，不能在游戏主线程中调用
	 * 
	 * @param id
	 * @param msg
	 * @return MessageDialogue.MSG_BUTTON_OK 或 MessageDialogue.MSG_BUTTON_CANCEL
	 */
	public int openConfirmDialog(String id, String msg) {
		final int[] result = new int[1];
		MessageDialogue md = MessageDialogue.openConfirm(id, msg, null);
		md.setButtonHandler(new MsgButtonHandler() {
			public void buttonPressed(int button) {
				synchronized (result) {
					result[0] = button;
					result.notifyAll();
				}
			}
		});

		synchronized (result) {
			while (result[0] == 0 && dialogs.contains(md)) {
				try {
					result.wait(100);
				} catch (InterruptedException e) {
					break;
				}
			}
		}

		return result[0] == 0 ? MessageDialogue.MSG_BUTTON_CANCEL : result[0];
	}

	// ///////////////////////////////////////////////////////////////////
	// 界面文件
	// ///////////////////////////////////////////////////////////////////

	/**
	 * 读取界面文件，先从更新的界面包中找，再从资源中找
	 * 
	 * @param frmName
	 * @return 界面文件的内容，没有时返回null
	 */
	public byte[] loadForm(String frmName) {
		return loadFile(frmName, ".etf");
	}

	/**
	 * 读取界面脚本文件
	 * 
	 * @param scriptName
	 * @return 脚本文件的内容，没有时返回null
	 */
	public byte[] loadScript(String scriptName) {
		return loadFile(scriptName, ".etd");
	}

	private byte[] loadFile(String name, String ext) {
		byte[] data = null;
		if (World.uiPackage != null) {
			data = World.uiPackage.getFile(name);
		}
		if (data == null) {
			data = World.findResource("/" + name + ext, false);
		}
		return data;
	}

	/**
	 * 按名称创建界面，并加载界面脚本
	 * 
	 * @param frmName
	 *            界面名称，也是界面的ID
	 * @param scriptName
	 *            脚本名称，null或空串表示没有脚本
	 * @return 界面，界面文件不存在时返回null
	 */
	public UIContainer createFromFile(String frmName, String scriptName) {
		return createFromFile(loadForm(frmName), frmName, scriptName);
	}

	/**
	 * 从界面文件的内容创建界面。文件格式：int 控件数，然后每个控件为 int 类型 + 控件记录，类型为
	 * Widget.createByType 的类型或 TYPE_COMPOSITE，第一个控件为根容器
	 * 
	 * @param frmData
	 *            界面文件内容
	 * @param id
	 *            界面ID，为null时使用根容器的ID
	 * @param scriptName
	 *            脚本名称，null或空串表示没有脚本
	 * @return 界面，frmData为null时返回null
	 */
	public UIContainer createFromFile(byte[] frmData, String id, String scriptName) {
		if (frmData == null) {
			return null;
		}

		Composite root = null;
		try {
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(frmData));
			int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				int type = dis.readInt();
				Widget w;
				if (type == TYPE_COMPOSITE) {
					w = new Composite();
				} else {
					w = Widget.createByType(type);
				}
				w.load(dis);

				if (root == null) {
					root = (Composite) w;
				} else {
					Composite parent = root.findCompositeById(w.getParentId());
					if (parent == null) {
						parent = root;
					}
					parent.addChild(w);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		UIContainer con = new UIContainer(id != null ? id : root.getId(), root, scriptName);
		con.setStyle(Widget.STYLE_NONE);
		return con;
	}

	// ///////////////////////////////////////////////////////////////////
	// 事件
	// ///////////////////////////////////////////////////////////////////

	/**
	 * 把控件事件交给控件所在界面的脚本处理：调用脚本函数 "event_" + 控件ID (事件, x, y, 控件)
	 * 
	 * @param e
	 */
	public void fireEventGTVM(Event e) {
		Composite root = e.source.getRootComposite();
		if (root == null || root.getUiContainer() == null) {
			return;
		}

		GTVM vm = root.getUiContainer().getVm();
		if (vm != null) {
			String func = "event_" + e.source.getId();
			if (vm.findFunction(func) != -1) {
				int x = e.param == null ? 0 : e.param.eventX;
				int y = e.param == null ? 0 : e.param.eventY;
				vm.call(func, 4, Integer.valueOf(e.event), Integer.valueOf(x), Integer.valueOf(y), e.source);
			}
		}
	}

	public void setFocusWidget(Widget w) {
		focusWidget = w;
	}

	/**
	 * 查找接收指定位置事件的界面：顶层消息框，否则包含该点的顶层界面，否则(没有不透明的界面时)包含该点的VIP栏和主菜单
	 * 
	 * @return 界面，没有时返回null
	 */
	private UIContainer findEventUI(int x, int y) {
		MessageDialogue md = getTopMessageDialog();
		if (md != null) {
			return md;
		}

		UIContainer top = getTopUI();
		if (top != null && top.getContainer() != null && top.getContainer().findPointWidget(x, y) != null) {
			return top;
		}

		if (!isTransparent()) {
			return null;
		}

		if (vipui != null && vipui.isVisable() && vipui.isEnabled()
				&& vipui.getContainer().findPointBaseWidget(x, y) != null) {
			return vipui;
		}

		if (gridMenu != null && gridMenu.isVisable() && gridMenu.isEnabled()
				&& gridMenu.getContainer().findPointBaseWidget(x, y) != null) {
			return gridMenu;
		}

		return null;
	}

	private void fireUIEvent(int event, EventParam param) {
		if (eventUI != null && eventUI.getContainer() != null) {
			eventUI.getContainer().fireEvent(event, param);
		}
	}

	public void onBaseActionDown(MotionEvent e) {
		downX = (int) e.getX();
		downY = (int) e.getY();
		scrolling = false;
		focusWidget = null;
		eventUI = findEventUI(downX, downY);

		if (eventUI != null) {
			fireUIEvent(Event.EVENT_BASEACTION_DOWN, new EventParam(downX, downY, null));
		} else if (GameFunction.getCurrentFunction() != null) {
			GameFunction.getCurrentFunction().onActionDown(new EventParam(downX, downY, null));
		}
	}

	public void onBaseActionMove(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();

		// 移出按下的控件时恢复控件状态
		if (focusWidget != null && !focusWidget.getAbsoluteBound().containsPoint(x, y)) {
			focusWidget.fireEvent(Event.EVENT_BASEACTION_UP, new EventParam(x, y, null));
			focusWidget = null;
		}
	}

	public void onBaseActionUp(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();

		if (eventUI != null) {
			fireUIEvent(Event.EVENT_BASEACTION_UP, new EventParam(x, y, null));
			if (focusWidget != null && !focusWidget.getAbsoluteBound().containsPoint(x, y)) {
				focusWidget.fireEvent(Event.EVENT_BASEACTION_UP, new EventParam(x, y, null));
			}
			if (scrolling) {
				fireUIEvent(Event.EVENT_SCROLL_OVER, new EventParam(x, y, null, downX, downY));
				// 按下点以外的控件(面板的计时标签)也收到滚动结束，由它翻页或归位
				Widget[] widgets = eventUI.getContainer() == null ? new Widget[0] : eventUI.getContainer().getAllWidgets();
				for (int i = 0; i < widgets.length; i++) {
					if (!widgets[i].getAbsoluteBound().containsPoint(downX, downY)) {
						widgets[i].fireEvent(Event.EVENT_SCROLL_OVER, new EventParam(x, y, null, downX, downY));
					}
				}
			}
		} else if (GameFunction.getCurrentFunction() != null) {
			GameFunction.getCurrentFunction().onActionUp(new EventParam(x, y, null));
		}
		focusWidget = null;
		scrolling = false;
	}

	public boolean onDown(MotionEvent e) {
		fireUIEvent(Event.EVENT_PUSHDOWN, new EventParam((int) e.getX(), (int) e.getY(), null));
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();

		if (eventUI != null) {
			fireUIEvent(Event.EVENT_CLICK, new EventParam(x, y, null));
			// 点在可关闭的消息框外时关闭它
			if (eventUI instanceof MessageDialogue && ((MessageDialogue) eventUI).isCloseable()
					&& !eventUI.getAbsoluteBound().containsPoint(x, y)) {
				((MessageDialogue) eventUI).close();
			}
		} else if (GameFunction.getCurrentFunction() != null) {
			GameFunction.getCurrentFunction().onClick(new EventParam(x, y, null));
		}
		return true;
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		scrolling = true;

		if (eventUI != null) {
			fireUIEvent(Event.EVENT_SCROLL, new EventParam((int) distanceX, (int) distanceY, null, downX, downY));
		} else if (GameFunction.getCurrentFunction() != null) {
			GameFunction.getCurrentFunction().onScroll(
					new EventParam(downX, downY, null, (int) e2.getX(), (int) e2.getY()));
		}
		return true;
	}

	public void onLongPress(MotionEvent e) {
		fireUIEvent(Event.EVENT_SHOWPRESS, new EventParam((int) e.getX(), (int) e.getY(), null));
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		fireUIEvent(Event.EVENT_FLING, new EventParam((int) velocityX, (int) velocityY, null, downX, downY));
		return true;
	}
}

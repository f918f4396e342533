package com.talritia.loong.ui;

import com.gl.gl;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.InitVM;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.gtvm.GTVM;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 界面容器，包含一个根容器控件和界面脚本
 * 
 */
public class UIContainer extends Widget {

	private static int DARK_BG_WIDTH = 200;

	/** 根容器 */
	private Composite container;

	/** 界面脚本虚拟机 */
	private GTVM vm;

	/** 是否在界面后绘制半透明的暗色背景 */
	private boolean darkBG;

	private Image darkBgImage;

	public UIContainer() {
		bound = new Rectangle(0, 0, World.viewWidth, World.viewHeight);
	}

	/**
	 * @param id
	 *            界面ID
	 * @param container
	 *            根容器
	 * @param scriptName
	 *            界面脚本名称，空串表示没有脚本
	 */
	public UIContainer(String id, Composite container, String scriptName) {
		this();
		this.id = id;
		setContainer(container);

		if (scriptName != null && !scriptName.equals("")) {
			byte[] code = CommonComponent.getUIPanel().loadScript(scriptName);
			if (code != null) {
				vm = new GTVM(code, this);

				Widget[] widgets = container.getAllWidgets();
				for (int i = 0; i < widgets.length; i++) {
					if (widgets[i] instanceof InitVM) {
						((InitVM) widgets[i]).initVM(vm);
					}
				}
			}
		}

		computeSize();

		if (vm != null) {
			vm.call("init", 0);
		}
	}

	public Composite getContainer() {
		return container;
	}

	public void setContainer(Composite container) {
		this.container = container;
		container.setUiContainer(this);
	}

	public GTVM getVm() {
		return vm;
	}

	/**
	 * 按ID查找界面中的控件
	 * 
	 * @param id
	 * @return 找到的控件或者null
	 */
	public Widget findWidget(String id) {
		if (container == null) {
			return null;
		}

		Widget[] widgets = container.getAllWidgets();
		for (int i = 0; i < widgets.length; i++) {
			if (id.equals(widgets[i].getId())) {
				return widgets[i];
			}
		}

		return null;
	}

	/**
	 * 数据同步后刷新界面中的控件
	 */
	public void refresh() {
		if (container == null) {
			return;
		}

		Widget[] widgets = container.getAllWidgets();
		for (int i = 0; i < widgets.length; i++) {
			widgets[i].refresh();
		}
	}

	/**
	 * 把界面居中到屏幕上
	 */
	public void adjustPosition() {
		bound.x = (World.viewWidth - bound.width) / 2;
		bound.y = (World.viewHeight - bound.height) / 2;
		computeSize();
	}

	/**
	 * 关闭界面
	 */
	public void close() {
		CommonComponent.getUIPanel().removeUI(this);
		if (container != null) {
			container.close();
		}
	}

	/**
	 * 返回键：像点击一样点界面的关闭按钮(叉)，走界面自己的关闭；没有关闭按钮时直接关闭界面
	 */
	public void back() {
		if (container != null) {
			Widget[] widgets = container.getAllWidgets();
			for (int i = 0; i < widgets.length; i++) {
				Image img = widgets[i].getBackgroudImage();
				int x = widgets[i].getX() + widgets[i].getWidth() / 2;
				int y = widgets[i].getY() + widgets[i].getHeight() / 2;
				if (img != null && "cha".equals(img.getName()) && container.findPointBaseWidget(x, y) == widgets[i]) {
					container.fireEvent(Event.EVENT_CLICK, new EventParam(x, y, null));
					return;
				}
			}
		}
		close();
	}

	public void setTransparent(boolean transparent) {
		if (transparent) {
			addStyleFlag(STYLE_TRANSPARENT);
		} else {
			removeStyleFlag(STYLE_TRANSPARENT);
		}
	}

	public void setDarkBG(boolean dark) {
		darkBG = dark;
		if (dark && darkBgImage == null) {
			initImage();
		}
	}

	/**
	 * 初始化界面使用的图片
	 */
	protected void initImage() {
		if (!gl.enable) {
			int[] rgb = new int[DARK_BG_WIDTH * World.viewHeight];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = 0xA0000000;
			}

			darkBgImage = Image.createRGBImage(rgb, DARK_BG_WIDTH, World.viewHeight, true, "");
		}
	}

	@Override
	public void paintFirst(Graphics g) {
		if (darkBG) {
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			if (darkBgImage == null) {
				g.setColor(0xA0000000);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
			} else {
				for (int i = 0; i < World.viewWidth; i += DARK_BG_WIDTH) {
					g.drawImage(darkBgImage, i, 0);
				}
			}
		}
	}

	@Override
	public void paintWidget(Graphics g) {
		if (container != null) {
			container.paint(g);
		}
	}

	@Override
	public void computeSize() {
		super.computeSize();
		if (container != null) {
			container.computeSize();
		}
	}

	@Override
	public void release() {
		if (container != null) {
			container.release();
		}
	}
}

/*
 * Base class for UI controls: holds an identity, a style bit mask, a bound relative to the parent
 * and an optional background (image, image set, tiled images, image sequence or cartoon player),
 * and draws and dispatches events for them. A control is built either by its constructors or by
 * createByType followed by load, which reads its fields from a stream and scales its bound once
 * for screen resolution. Position and size are worked out by walking up the parent chain and are
 * cached in _x, _y, _w and _h until computeSize clears them. paint clips to the control, draws its
 * background, border and content in a fixed order, then fires a paint event. fireEvent sends each
 * event to the shared UI panel first, then to the registered handlers.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.GuideContent;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.image.PipAnimateSet;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * 显示模型的基类
 * 
 */
public abstract class Widget {

	/** UI样式 */
	public static int STYLE_TITLE = 0x01;
	public static int STYLE_BORDER = 0x02;
	public static int STYLE_TRANSPARENT = 0x04;
	public static int STYLE_INVISIBLE = 0x08;
	public static int STYLE_DISABLED = 0x10;
	public static int STYLE_BACKGROUND = 0x20;
	public static int STYLE_FOCUS = 0x40;
	public static int STYLE_HASICON = 0x80;
	public static int STYLE_SHOWPRESS = 0x100;
	public static int STYLE_SELECTED = 0x200;
	public static int STYLE_PASSWORD = 0x400;

	// 是否可点击
	public static int STYLE_IGNORE_EVENT = 0x800;
	// 滚动控制
	public static int STYLE_SCROLL_DIR_VERTICAL = 0x1000;

	// 隐藏超出范围的内容
	public static int STYLE_HIDE_OUTSIDE = 0x2000;

	// 控件居中
	public static int STYLE_HCENTER = 0x4000;
	public static int STYLE_VCENTER = 0x8000;

	// 拖放源
	public static int STYLE_DRAG_SOURCE = 0x10000;
	// 拖放目标
	public static int STYLE_DROP_TARGET = 0x20000;

	// 鼠标移过
	public static int STYLE_MOVEOVER = 0x40000;

	public static int STYLE_3DTITLE = 0x80000;
	// 灰度
	public static int STYLE_GRAY = 0x100000;

	public static int STYLE_FORCE_DRAWTITLE = 0x200000;

	// 是否是可选择的
	public static int STYLE_CHECKED = 0x400000;

	public static int STYLE_ANCHOR_RIGHT = 0x800000;

	// for list; if the item has image, set image align left
	public static int STYLE_LIST_IMG_ALIGHLEFT = 0x1000000;

	// 翻转
	public static int STYLE_FLIPX = 0x2000000;
	public static int STYLE_FLIPY = 0x4000000;

	/** for image */
	public static int STYLE_ANCHOR_BOTTOM = 0x8000000;

	// 显示边框
	public static int STYLE_SHOWBORDER = 0x10000000;
	// 显示灰色的图片
	public static int STYLE_SHOWGRAY = 0x20000000;

	/** for image */
	public static int STYLE_ANCHOR_TOP = 0x40000000;

	/**
	 * This flag is the int sign bit, so the constant is negative; testStyleFlag still works
	 * because it tests the masked value against zero, not for being positive.
	 */
	public static int STYLE_TEXTFIELD_CLOSEINPUT = 0x80000000;

	/** 普通UI的样式，包含了标题上下和背景 */
	public static int STYLE_NORMAL = STYLE_TITLE | STYLE_BORDER | STYLE_BACKGROUND;
	/**
	 * STYLE_NORMAL above combines 0x01, 0x02 and 0x20 into 0x23.
	 */
	public static int STYLE_NONE = 0;

	/**
	 * In relative mode getWidth and getHeight derive the size from the parent's size rather than
	 * taking bound.width and bound.height directly.
	 */
	public static int SIZEMODE_ABSOLUTE = 0;
	public static int SIZEMODE_RELATIVE = 1;
	/** 控件ID */
	protected String id = "";
	/**
	 * 组件标题
	 */
	protected String title = "";

	/**
	 * 组件名称
	 */
	protected String name = "";

	protected int bgColor, ftColor;

	/**
	 * Bound is relative to the parent's origin; getX, getY and getAbsoluteBound add the parent's
	 * coordinates to it.
	 */
	protected Rectangle bound = new Rectangle(0, 0, 1, 1);

	/** UI的样式，由STYLE_*常量控制 */
	protected int style;

	/** 大字体 */
	protected Font fontBig = Utilities.fontBig;
	/**
	 * 中字体 是widget的字体
	 */
	protected Font font = Utilities.font;

	/** 小字体 */
	protected Font fontSmall = Utilities.fontSmall;

	/** 透明度 */
	protected byte alpha;

	/**
	 * 父组件
	 */
	protected Composite parent;

	/**
	 * Read by getWidth and getHeight to choose between the stored size and one derived from the
	 * parent.
	 */
	private int sizeMode = SIZEMODE_ABSOLUTE;

	/**
	 * Handlers are called in the order they were added, after the UI panel has seen the event.
	 */
	protected Vector eventHandler = new Vector();

	protected Image backgroudImage;
	protected Image imageDisable;
	protected ImageSequences imageSequence;
	protected Image[] backgroudImages;
	protected ImageSet backgroudImageSet;
	protected boolean hasBackgroudImage = false;
	/**
	 * Cached absolute position and size, with -1 meaning not yet computed; filled lazily by getX,
	 * getY, getWidth and getHeight and reset by computeSize.
	 */
	public int _x = -1, _y = -1, _w = -1, _h = -1;
	protected int imageX, imageY;
	protected boolean hasBackgroundBorder = false;
	protected Image backgroundBorderImage;
	protected CartoonPlayer cp = null;

	public void refresh() {
	};

	/**
	 * 从流中读取，子类重载可能会调用到
	 * 
	 * @param dis
	 */
	public void load(DataInputStream dis) {
		// Subclasses that override load can call this base version to read the common header
		// before their own fields.
		load0(dis);
	}

	/**
	 * Set once the bound has been multiplied by the image scale, so that setBound does not scale a
	 * loaded bound a second time.
	 */
	private boolean scaled = false;

	/**
	 * @param dis
	 */
	protected void load0(DataInputStream dis) {
		// The read order is fixed: parent id, global id, id, name, title, one skipped int, status,
		// size mode, then x, y, width and height. A stream written in any other order would fill
		// the wrong fields.
		try {
			parentId = dis.readInt();
			globalId = dis.readInt();
			id = dis.readUTF();
			name = dis.readUTF();
			title = dis.readUTF();
			// 跳过未使用的值
			dis.readInt();
			status = dis.readInt();
			sizeMode = dis.readInt();
			bound.x = dis.readInt();
			bound.y = dis.readInt();
			bound.width = dis.readInt();
			bound.height = dis.readInt();
			// Only the x component of the scale is used, for all four values. With a scale of 1.5,
			// a bound of 10, 20, 100, 40 becomes 15, 30, 150, 60; the compound assignment
			// truncates, so 15 times 1.5 gives 22.
			PointF imgScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
			if (imgScale.x != 1) {
				bound.x *= imgScale.x;
				bound.y *= imgScale.x;
				bound.width *= imgScale.x;
				bound.height *= imgScale.x;
			}
			scaled = true;
		} catch (IOException ex) {
			// On a read failure the fields read so far are kept, and scaled stays false, so a
			// later setBound will still scale.
			ex.printStackTrace();
		}
	}

	/**
	 * Defaults to an empty title and STYLE_NORMAL, so a control built this way draws a filled
	 * background and a border unless a background image is set.
	 */
	public Widget(String id) {
		this(id, "", STYLE_NORMAL);
	}

	public Widget(String id, String title, int style) {
		this.id = id;
		this.title = title;
		this.style = style;
	}

	public Widget() {
		this("");
	}

	/**
	 * An empty name clears the border image. Otherwise the name is looked up by reflection as a
	 * field of R.drawable; if no such field exists, the exception is swallowed and the previous
	 * border stays as it was.
	 */
	public void setBorderImage(String file) {
		if (file.equals("")) {
			hasBackgroundBorder = false;
			backgroundBorderImage = null;
		} else {
			try {
				int imgHandle = R.drawable.class.getField(file).getInt(null);
				backgroundBorderImage = Image.createImage(LoongActivity.instance, imgHandle);
				hasBackgroundBorder = true;
				imageDisable = null;
			} catch (Exception e) {
			}
		}

	}

	/**
	 * The string selects the source: a leading slash means a packed resource file, a "prefix:name"
	 * form is read from the portrait resource when the prefix is portrait, and anything else is
	 * passed to ImageManager.getImage. An empty string clears the image.
	 */
	public void setbackgroudImage(String file) {
		if (file.equals("")) {
			hasBackgroudImage = false;
			backgroudImage = null;
			imageDisable = null;
		} else {
			if (file.startsWith("/")) {
				byte[] img = World.findResource(file, false);
				// Files ending in .ctn or .ani are treated as animations and played through
				// backgroundPlayer rather than stored as a still image.
				if (!file.endsWith(".ctn") && !file.endsWith(".ani")) {
					Image image = Image.createImage(img, 0, img.length, file);
					backgroudImage = image;
					hasBackgroudImage = true;
					imageDisable = null;
				} else {
					PipAnimateSet ani = new PipAnimateSet(img);
					ani.toFullBuffer();
					// Placed at the horizontal centre and 10 pixels above the bottom, which is the
					// same point paint later uses when it draws backgroundPlayer.
					backgroundPlayer = CartoonPlayer.playCartoon(ani, 1, getWidth() >> 1, getHeight() - 10, true);
					backgroundPlayer.setAnimateIndex(0);
					hasBackgroudImage = true;
				}
			} else if (file.indexOf(":") != -1) {
				String part = file.substring(0, file.indexOf(":"));
				String filename = file.substring(file.indexOf(":") + 1, file.length());
				if (part.equalsIgnoreCase("portrait")) {
					try {
						byte[] data = ImageManager.portraitResource.getResourceData(filename);

						if (data != null) {
							backgroudImage = Image.createImage(new ByteArrayInputStream(data), "portraitResource:" + filename);
							hasBackgroudImage = true;
							imageDisable = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				try {
					backgroudImage = ImageManager.getImage(file);
					imageDisable = null;

					// With STYLE_SHOWGRAY already set, the grey copy is built here; otherwise
					// paint builds it on first use.
					if (testStyleFlag(STYLE_SHOWGRAY)) {
						imageDisable = Image.createGrayImage(backgroudImage);
					}
					hasBackgroudImage = true;
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Clearing imageDisable makes paint rebuild the grey copy from the new image if a grey version
	 * is needed.
	 */
	public void setbackgroudImage(Image img) {
		backgroudImage = img;
		hasBackgroudImage = true;
		imageDisable = null;
	}

	public void setbackgroudImageSequences(ImageSequences is) {
		imageSequence = is;
		hasBackgroudImage = true;
	}

	/**
	 * When true, paint draws frameId of backgroudImageSet and ignores backgroudImage and
	 * imageSequence.
	 */
	protected boolean isImageSet;

	public void setbackgroudImageSet(ImageSet is, int frame) {
		backgroudImageSet = is;
		hasBackgroudImage = true;
		isImageSet = true;
		this.frameId = frame;
	}

	/**
	 * Drawn after any still background, with the clip widened to the whole view, so the animation
	 * can extend past the control's bound.
	 */
	protected CartoonPlayer backgroundPlayer;

	public void setBackgroundPlayer(CartoonPlayer player, int animate) {
		backgroundPlayer = player;
		backgroundPlayer.setAnimateIndex(animate);
		hasBackgroudImage = true;
	}

	/**
	 * Shares the player's or the pet's own cartoon player instead of making a copy, and turns that
	 * character to direction 1 so it faces the same way each time it is shown.
	 */
	public void setbackgroudPlayer(boolean isPlayerPlayer, int petType, int animate) {
		if (isPlayerPlayer) {
			backgroundPlayer = CommonData.player.cartoonPlayer;
			CommonData.player.setDir((byte) 1);
		} else {
			backgroundPlayer = CommonData.player.getPet(petType).cartoonPlayer;
			CommonData.player.getPet(petType).setDir((byte) 1);
		}
		backgroundPlayer.setAnimateIndex(animate);
		hasBackgroudImage = true;
	}

	/**
	 * @return 控件ID
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置控件ID
	 * 
	 * @param id
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 获取没有父组件的组件，如果自己没有父组件，返回自己
	 * 
	 * @return
	 */
	public Composite getRootComposite() {
		// Walks up the parents to the topmost control. The result is null when the top control is
		// not a Composite.
		if (parent == null && this instanceof Composite) {
			return (Composite) this;
		} else if (parent != null) {
			return parent.getRootComposite();
		} else {
			return null;
		}
	}

	/**
	 * 背景图集中要绘制的帧号
	 */
	protected int frameId;

	/**
	 * 全局ID
	 */
	protected int globalId;

	/**
	 * 父组件的ID
	 */
	protected int parentId;

	/** 组件状态 */
	protected int status;

	/**
	 * @return 组件状态
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * 设置组件状态
	 * 
	 * @param status
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return 背景色
	 */
	public int getBgColor() {
		return bgColor;
	}

	/**
	 * 设置背景色
	 * 
	 * @param bgColor
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * @return 前景色
	 */
	public int getFtColor() {
		return ftColor;
	}

	/**
	 * 设置前景色
	 * 
	 * @param ftColor
	 */
	public void setFtColor(int ftColor) {
		this.ftColor = ftColor;
	}

	/**
	 * @return 相对于父组件的边界
	 */
	public Rectangle getBound() {
		return bound;
	}

	/**
	 * 设置相对于父组件的边界
	 * 
	 * @param bound
	 */
	public void setBound(Rectangle bound) {
		// The rectangle is stored by reference and scaled in place, so the caller's object changes
		// too. It is scaled only when this control has not already been scaled, whether by load or
		// by an earlier setBound.
		this.bound = bound;
		if (!this.scaled) {
			this.scaled = true;
			PointF imgScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
			if (imgScale.x != 1) {
				bound.x *= imgScale.x;
				bound.y *= imgScale.x;
				bound.width *= imgScale.x;
				bound.height *= imgScale.x;
			}
			this.scaled = true;
		}
	}

	/**
	 * 获取绝对位置
	 * 
	 * @return
	 */
	public Rectangle getAbsoluteBound() {
		// Returns a new rectangle each call, built from the cached absolute position and size.
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}

	/**
	 * Clears only this control's cache. A child that already cached a position including this
	 * control's old one keeps it until its own computeSize is called.
	 */
	public void computeSize() {
		_x = -1;
		_y = -1;
		_w = -1;
		_h = -1;
	}

	/**
	 * @return 整体位置X坐标，包含了父组件的坐标
	 */
	public int getX() {
		// Example: a bound.x of 10 inside a parent at absolute x 50 gives 60, which is cached
		// until computeSize.
		if (_x != -1) {
			return _x;
		}

		int rc = bound.x;

		if (parent != null) {
			rc += parent.getX();
		}

		_x = rc;
		return rc;
	}

	/**
	 * @return 整体位置Y坐标，包含了父组件的坐标
	 */
	public int getY() {
		if (_y != -1) {
			return _y;
		}

		int rc = bound.y;

		if (parent != null) {
			rc += parent.getY();
		}

		_y = rc;
		return rc;
	}

	/**
	 * Unlike getX and getY this is never cached, and at the root it also adds the offset of the
	 * root composite's uiContainer.
	 */
	public Point getRealPosition() {
		Point rc = new Point(bound.x, bound.y);
		if (parent != null) {
			Point p = parent.getRealPosition();
			rc.x += p.x;
			rc.y += p.y;
		}
		if (this instanceof Composite && parent == null) {
			Composite cp = (Composite) this;
			if (cp.uiContainer != null) {
				rc.x += cp.uiContainer._x;
				rc.y += cp.uiContainer._y;
			}
		}
		return rc;
	}

	/***
	 * 获取真实的宽度，一般等于bound，如果扩展了UI，就需要覆盖此函数
	 * 
	 * @return
	 */
	public int getWidth() {
		if (_w != -1) {
			return _w;
		}
		// Without a parent, relative mode falls back to the stored width.
		if (sizeMode == SIZEMODE_ABSOLUTE) {
			_w = bound.width;
			return bound.width;
		} else if (parent == null) {
			_w = bound.width;
			return bound.width;
		} else {
			// In relative mode bound.width acts as a right margin. A parent 200 wide with bound.x
			// 20 and bound.width 30 gives a width of 150.
			int ret = parent.getWidth() - bound.x - bound.width;
			_w = ret;
			return ret;
		}
	}

	/***
	 * 获取真实的高度，一般等于bounds，如果扩展了UI就需要覆盖此函数
	 * 
	 * @return
	 */
	public int getHeight() {
		if (_h != -1) {
			return _h;
		}
		if (sizeMode == SIZEMODE_ABSOLUTE) {
			_h = bound.height;
			return bound.height;
		} else if (parent == null) {
			_h = bound.height;
			return bound.height;
		} else {
			int ret = parent.getHeight() - bound.y - bound.height;
			_h = ret;
			return ret;
		}
	}

	/**
	 * 增加事件处理器
	 * 
	 * @param handler
	 * @see EventHandler
	 */
	public final void addEventHandler(EventHandler handler) {
		// Duplicate handlers are not filtered out; a handler added twice receives each event
		// twice.
		eventHandler.addElement(handler);
	}

	/**
	 * 发送事件
	 * 
	 * @param event
	 *            事件类型
	 * @param param
	 *            事件参数
	 * @see Event
	 */
	public void fireEvent(int event, EventParam param) {
		// Disabled or invisible controls drop the event completely, so neither the UI panel nor
		// the handlers see it.
		if (isEnabled() && isVisable()) {

			// Before dispatch, some event codes change state: code 3 may complete the current
			// guide step, code 4 sets STYLE_SHOWPRESS and code 32769 clears it, so the pressed
			// look follows these events.
			switch (event) {
			case 3: {
				// 新手引导：点击了引导指向的控件时完成当前引导
				GuideContent gc = GuideUI.getTopGuide();
				if (gc != null) {
					String container;

					// A FunctionWidget takes its container id from the guide itself; every other
					// control uses the id of its root composite's uiContainer, which requires a
					// root composite to exist.
					if (this instanceof FunctionWidget) {
						container = gc.getLinkContainer();
					} else {
						container = this.getRootComposite().getUiContainer().getId();
					}
					String widget = this.getId();
					if (gc.isLinkedWidget(container, widget)) {
						gc.setDone(true);
						GuideUI.checkCurrentGuideContent();
					}
				}

			}
				break;

			case 4:
				addStyleFlag(Widget.STYLE_SHOWPRESS);
				break;

			case 32769:
				removeStyleFlag(Widget.STYLE_SHOWPRESS);
				break;

			default:
				break;

			}
			// 派发给UI基础框架
			Event e = new Event(event, param, this);
			// The event object is created once and the same instance is passed to the UI panel and
			// to every handler.
			CommonComponent.getUIPanel().fireEventGTVM(e);

			// 派发给事件处理器
			for (int i = 0; i < eventHandler.size(); i++) {
				EventHandler handler = (EventHandler) eventHandler.elementAt(i);
				handler.handleEvent(e);
			}
		}
	}

	/**
	 * 最终的绘制方法
	 * 
	 * @param g
	 */
	public final void paint(Graphics g) {

		// Nothing is drawn and no paint event is fired while STYLE_INVISIBLE is set.
		if (isVisable()) {
			paintFirst(g);
			// Clipping through the parent lets a composite limit the area further; a root control
			// clips to its own rectangle only.
			if (parent != null) {
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}
			// 实现动态长度背景图片，如果存在三张背景图片，就表示是动态长度背景图
			if (hasBackgroudImage) {
				// Three or more images form a stretchable background: image 0 at the left, image 1
				// repeated in the middle, image 2 at the right, all centred vertically. When it is
				// present, the single image, image set and sequence are not drawn.
				if (backgroudImages != null && backgroudImages.length >= 3) {
					g.drawImage(backgroudImages[0], getX(), getY() + getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
					// Example: width 100, end pieces 10 wide and a middle piece 20 wide gives x =
					// 0, 20, 40 and 60, drawing middles at offsets 10 to 90; the right piece then
					// covers 90 to 100.
					for (int x = 0; x < getWidth() - backgroudImages[0].getWidth() - backgroudImages[2].getWidth(); x += backgroudImages[1].getWidth()) {
						int dx = getX() + x + backgroudImages[0].getWidth();
						g.drawImage(backgroudImages[1], dx, getY() + getHeight() / 2, Graphics.VCENTER | Graphics.LEFT);
					}
					g.drawImage(backgroudImages[2], getX() + getWidth(), getY() + getHeight() / 2, Graphics.VCENTER | Graphics.RIGHT);
				} else {
					if (isImageSet) {
						backgroudImageSet.drawFrame(g, frameId, getX(), getY());
					} else {
						if (backgroudImage != null) {
							int trans = 0;

							if (testStyleFlag(STYLE_FLIPX)) {
								// 水平镜像
								trans = 2;
							}

							if (testStyleFlag(STYLE_FLIPY)) {
								// 镜像后旋转180度，即垂直翻转
								trans |= 1;
							}

							// By default the image is centred in the bound; the anchor flags below
							// move the reference point to the bottom edge or the right edge.
							int dx = getX() + getWidth() / 2;
							int dy = getY() + getHeight() / 2;
							int anchor = Graphics.VCENTER | Graphics.HCENTER;

							if (testStyleFlag(STYLE_ANCHOR_BOTTOM)) {
								anchor = Graphics.BOTTOM | Graphics.HCENTER;
								dy = getY() + getHeight();
							}

							if (testStyleFlag(STYLE_ANCHOR_RIGHT)) {
								anchor &= ~Graphics.HCENTER;
								anchor |= Graphics.RIGHT;
								dx = getX() + getWidth();
							}

							// A grey copy is used when the control is disabled with STYLE_GRAY, or
							// whenever STYLE_SHOWGRAY is set. The copy is created once and kept
							// until setEnabled or a new background clears it.
							if (!isEnabled() && testStyleFlag(STYLE_GRAY)) {
								if (imageDisable == null) {
									imageDisable = Image.createGrayImage(backgroudImage);
								}
								g.drawImage(imageDisable, dx, dy, trans, anchor);
							} else {
								if (testStyleFlag(STYLE_SHOWGRAY)) {
									if (imageDisable == null) {
										imageDisable = Image.createGrayImage(backgroudImage);
									}
									g.drawImage(imageDisable, dx, dy, trans, anchor);
								} else {
									g.drawImage(backgroudImage, dx, dy, trans, anchor);
								}
							}
						} else if (imageSequence != null) {
							// The sequence advances by the last frame time on every paint, so its
							// speed depends on how often the control is painted.
							imageSequence.draw(g, getX() + getWidth() / 2, getY() + getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
							imageSequence.cycle((int) World.lastRunTime);

						}
					}
				}

				if (backgroundPlayer != null) {
					// The clip is reset to the whole view here, and the content step below sets it
					// back to the control's bound.
					g.setClip(0,0,World.viewWidth,World.viewHeight);
					backgroundPlayer.nextFrame();
					backgroundPlayer.draw(g, getX() + (getWidth() >> 1), getY() + getHeight() - 10);

				}
			} else {
				// 画背景
				if (testStyleFlag(STYLE_BACKGROUND)) {
					// This path is taken only when no background image is set, so STYLE_BACKGROUND
					// and STYLE_BORDER have no effect on a control that has one.
					if (parent != null) {
						parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
					} else {
						g.setClip(getX(), getY(), getWidth(), getHeight());
					}

					paintBackground(g);
				}

				// 画边框
				if (testStyleFlag(STYLE_BORDER)) {
					if (parent != null) {
						parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
					} else {
						g.setClip(getX(), getY(), getWidth(), getHeight());
					}

					paintBorder(g);

					// On hover, the border image is centred on the control; without one, a
					// one-pixel outline is drawn inside the bound.
					if (testStyleFlag(STYLE_MOVEOVER)) {
						if (hasBackgroundBorder && backgroundBorderImage != null) {
							g.drawImage(backgroundBorderImage, getX() + getWidth() / 2, getY() + getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
						} else {
							g.setColor(0xfff7b11c);
							g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
						}
					}
				}
			}

			// 调用子类的绘制方法
			if (parent != null) {
				// The clip is set again because the background or player steps above may have
				// changed it.
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
			} else {
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			// Subclass content is drawn after the background and border, and before the paint
			// event and the overlay border, so both of those draw on top of it.
			paintWidget(g);

			// 派送绘图事件，应用层可以监听此事件，然后在上面绘制内容
			fireEvent(13, new EventParam(getX(), getY(), g));

			// The overlay border is drawn last, centred on the control, or 3 pixels below its top
			// edge when STYLE_ANCHOR_TOP is set.
			if (testStyleFlag(STYLE_SHOWBORDER) && hasBackgroundBorder && backgroundBorderImage != null) {
				int anchor = Graphics.VCENTER | Graphics.HCENTER;
				int width = getX() + getWidth() / 2;
				int height = getY() + getHeight() / 2;
				if (testStyleFlag(STYLE_ANCHOR_TOP)) {
					height = getY() + 3;
					anchor = Graphics.TOP | Graphics.HCENTER;
				}
				g.drawImage(backgroundBorderImage, width, height, anchor);
			}
		}
	}

	public void paintFirst(Graphics g) {
	}

	/**
	 * 绘制边框
	 */
	public void paintBorder(Graphics g) {
	};

	/**
	 * 绘制背景
	 */
	public void paintBackground(Graphics g) {
		// Fills the whole absolute bound with bgColor; paint calls this only when STYLE_BACKGROUND
		// is set and no background image exists.
		g.setColor(bgColor);
		g.fillRect(getX(), getY(), getWidth(), getHeight());
	};

	/**
	 * 由子类实现，绘制控件
	 * 
	 * @param g
	 */
	public abstract void paintWidget(Graphics g);

	public final void keyPressed(int key) {
	}

	public final void keyReleased(int key) {
	}

	public Composite getParent() {
		return parent;
	}

	public void setParent(Composite parent) {
		this.parent = parent;
	}

	public int getSizeMode() {
		return sizeMode;
	}

	public void setSizeMode(int sizeMode) {
		this.sizeMode = sizeMode;
	}

	/**
	 * @return the style
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * @param style
	 *            the style to set
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public byte getAlpha() {
		return alpha;
	}

	public void setAlpha(byte alpha) {
		this.alpha = alpha;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * True when any bit of flag is set, so a mask of several flags passes if just one of them is
	 * present.
	 */
	public boolean testStyleFlag(int flag) {
		return (style & flag) != 0;
	}

	public void addStyleFlag(int flag) {
		style |= flag;
	}

	public void removeStyleFlag(int flag) {
		style &= ~flag;
	}

	/***** for check box *****/

	public boolean isSelected() {
		return testStyleFlag(Widget.STYLE_SELECTED);
	}

	public void setSelected(boolean checked) {
		if (checked) {
			addStyleFlag(Widget.STYLE_SELECTED);
		} else {
			removeStyleFlag(Widget.STYLE_SELECTED);
		}
	}

	public boolean isShowPress() {
		return testStyleFlag(Widget.STYLE_SHOWPRESS);
	}

	public void setShowpress(boolean showpress) {

		if (showpress) {
			addStyleFlag(Widget.STYLE_SHOWPRESS);
		} else {
			removeStyleFlag(Widget.STYLE_SHOWPRESS);
		}

	}

	public boolean isVisable() {
		return !testStyleFlag(Widget.STYLE_INVISIBLE);
	}

	public void setVisible(boolean visible) {

		if (visible) {
			removeStyleFlag(Widget.STYLE_INVISIBLE);
		} else {
			addStyleFlag(Widget.STYLE_INVISIBLE);
		}

	}

	public boolean isTransparent() {
		return testStyleFlag(Widget.STYLE_TRANSPARENT);
	}

	public void setTransparent(boolean transp, byte alpha) {
		if (transp) {
			addStyleFlag(Widget.STYLE_TRANSPARENT);
		} else {
			removeStyleFlag(Widget.STYLE_TRANSPARENT);
		}
		this.alpha = alpha;
	}

	public boolean isEnabled() {
		return !testStyleFlag(Widget.STYLE_DISABLED);
	}

	/**
	 * Dropping the grey copy lets paint rebuild it from the current background image the next time
	 * it is needed.
	 */
	public void setEnabled(boolean enabled) {
		imageDisable = null;
		if (enabled) {
			removeStyleFlag(Widget.STYLE_DISABLED);
		} else {
			addStyleFlag(Widget.STYLE_DISABLED);
		}
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public boolean hasFocus() {
		return testStyleFlag(Widget.STYLE_FOCUS);
	}

	public void setFocus(boolean focus) {
		if (focus) {
			addStyleFlag(Widget.STYLE_FOCUS);
		} else {
			removeStyleFlag(Widget.STYLE_FOCUS);
		}
	}

	public int getGlobalId() {
		return globalId;
	}

	public void setGlobalId(int globalId) {
		this.globalId = globalId;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	/**
	 * Maps a stored type code to an empty control of that class, which load then fills. Codes 21
	 * and any value outside 0 to 23 fall through to null.
	 */
	public static Widget createByType(int t) {
		switch (t) {
		case 0:
			return new Label("");
		case 1:
			return new TextField("");
		case 2:
			return new Button("", "");
		case 3:
			return new ListPanel();
		case 4:
			return new TabPanel();
		case 5:
			return new ImageViewer("");
		case 6:
			return new GridPanel();
		case 7:
			return new UnitProDetail();
		case 8:
			return new TaskPanel();
		case 9:
			return new Spinner("");
		case 10:
			return new ColorLabel("");
		case 11:
			return new EquipUpgradePanel(); // 装备升级界面的控件类型
		case 12:
			return new GameItemPanel("");
		case 13:
			return new DragonBallPanel();
		case 14:
			return new StartPanel();
		case 15:
			return new ProgressBar();
		case 16:
			return new VIPLabel("");
		case 17:
			return new TextPanel();
		case 18:
			return new CheckBox("");
		case 19:
			return new FateProDetail();
		case 20:
			return new ChatPanel();
		case 22:
			return new SoulDetail();
		case 23:
			return new DeityBeastDetail();
		}
		return null;
	}

	protected static int SCROLL_SPEED = 20;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void release() {

	}

	public Image getBackgroudImage() {
		return backgroudImage;
	}

	public Image[] getBackgroudImages() {
		return backgroudImages;
	}

	// 处理用多张图片拼接成一个背景图片的情况
	public void setBackgroudImages(Image[] backgroudImages) {
		// Marks the background as set even for an array of fewer than three images; paint then
		// takes the single-image path instead.
		this.hasBackgroudImage = true;
		this.backgroudImages = backgroudImages;
	}

	public static byte[] JUMP_DYNAMIC_Y = { -4, -8, -12, -15, -18, -20, -22, -23, -24, -24, -24, -24, -24, -23, -21, -19,
			-17, -14, -11, -7, -3, -1, 0, -4, -8, -11, -13, -13, -14, -14, -13, -11, -8, -5, -3, -1, 0, -3, -5, -6, -6,
			-7, -7, -6, -5, -3, -1, 0, -1, -2, -2, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * True after load0 succeeds or after setBound has applied the image scale.
	 */
	public boolean isScaled() {
		return scaled;
	}

	public void setScaled(boolean scaled) {
		this.scaled = scaled;
	}
}

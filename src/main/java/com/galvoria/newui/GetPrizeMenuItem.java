/*
 * A daily-prize button whose countdown value picks its icon, visibility and caption. checkTime
 * ticks the countdown down, and paintWidget draws it. setInfo stores the prize type, count and raw
 * bytes, and decodes items, fates and companions from those bytes. openUI builds the
 * "frmPrizeEveryday" dialog from that stored state and disables the rest of the UI while it is
 * open. The dialog's claim button sends a request and closes the dialog, and the close button only
 * closes it.
 */
package com.galvoria.newui;

import com.alaoThird.gp.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.StartPanel;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

/**
 * 说明：每日领取菜单按钮
 */
public class GetPrizeMenuItem extends GridMenuItem {
	public GetPrizeMenuItem(String sid) {
		super(sid, "", "");
		// Starting with -2 leaves the button invisible, and paintWidget and openUI do nothing
		// until setInfo gives a value of -1 or more.
		setInfo(-2, (byte) 0, 0, null);
	}

	/**
	 * These codes are matched against the type byte in setInfo's decoding and in openUI's layout
	 * switch.
	 */
	public static final int PRIZE_EVERYDAY_TYPE_COIN = 0;//铜钱
	public static final int PRIZE_EVERYDAY_TYPE_CURRENCY_NOVIP = 1;//官银（非vip）
	public static final int PRIZE_EVERYDAY_TYPE_CURRENCY = 2;//官银
	public static final int PRIZE_EVERYDAY_TYPE_CREDIT = 3;//元宝
	public static final int PRIZE_EVERYDAY_TYPE_ITEM = 4;//物品
	public static final int PRIZE_EVERYDAY_TYPE_COMPANION = 5;//伙伴
	public static final int PRIZE_EVERYDAY_TYPE_RESOURCE = 6;//资源币
	public static final int PRIZE_EVERYDAY_TYPE_PHYSICALPOWER = 7;//体力
	public static final int PRIZE_EVERYDAY_TYPE_FATE = 8;

	/**
	 * A value of -2 means hidden, -1 shows the timer icon and tomorrow's title, 0 means claimable,
	 * and a positive value is time left. checkTime subtracts deltaTime and paintWidget divides by
	 * 1000, so it shares deltaTime's unit.
	 */
	private int remainingTime;

	private byte prizeType;
	private int prizeCount;
	private byte[] prizeData;

	private String compHead;
	private String compName;
	private byte compQuality;

	private GameItem item;
	private Fate fate;

	/**
	 * Only positive values tick, so -1 and -2 never change here. With 500 left and a delta of 800,
	 * the value drops to -300 and is clamped to 0, and checkActive then marks the button active.
	 */
	public void checkTime(int deltaTime) {
		if (remainingTime > 0) {
			remainingTime -= deltaTime;
			if (remainingTime < 0) {
				remainingTime = 0;
				checkActive();
			}
		}
	};

	public void setInfo(int sec, byte type, int count, byte[] data) {
		// Decoded item and companion fields from the previous call are cleared before new data is
		// read.
		compHead = null;
		compName = null;
		item = null;

		remainingTime = sec;
		prizeType = type;
		prizeCount = count;
		prizeData = data;

		// Only -1 uses the timer icon, and every other value uses the get icon.
		if (sec >= 0) {
			icon = "prize_get_btn";
			iconPressed = "prize_get_btn_p";
		} else if (sec == -1) {
			icon = "prize_get_tmr_btn";
			iconPressed = "prize_get_tmr_btn_p";
		} else {
			icon = "prize_get_btn";
			iconPressed = "prize_get_btn_p";
		}

		setVisible(sec != -2);
		setbackgroudImage(icon);
		// checkActive runs after the assignment, so a value of 0 activates the button at once.
		checkActive();
		// Items decode only from non-empty data. The fate branch passes the bytes as they are.
		if (type == PRIZE_EVERYDAY_TYPE_ITEM && data != null
				&& data.length > 0) {
			item = new GameItem();
			item.load(new DataInputStream(new ByteArrayInputStream(data)));

		} else if (type == PRIZE_EVERYDAY_TYPE_FATE) {
			fate = new Fate();
			fate.load(data);
		} else if (type == PRIZE_EVERYDAY_TYPE_COMPANION && data.length > 0) {

			// A companion payload holds a UTF name, an int portrait id that becomes "head_<id>"
			// (id 12 gives "head_12"), then a quality byte. A read failure leaves fields not yet
			// read at their cleared or earlier values.
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(
					data));

			try {

				compName = dis.readUTF();

				compHead = "head_" + dis.readInt();
				compQuality = dis.readByte();

			} catch (IOException ioex) {
				// do nothing here.
			}

		}

	}

	/**
	 * This only ever sets the active flag, and only when the countdown is exactly 0. It never
	 * clears the flag.
	 */
	public void checkActive() {
		if (remainingTime == 0) {
			setFirstActived(true);
		}
	}

	@Override
	public void paintWidget(javax.microedition.lcdui.Graphics g) {
		// Hidden buttons draw nothing. At 0 a "get now" caption shows, a positive value shows the
		// formatted time, and -1 draws just the button. Captions sit centred 5 pixels below the
		// button.
		if (remainingTime != -2) {
			super.paintWidget(g);
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			if (remainingTime == 0) {
				String strcountdown = Utilities
						.getLocalizeString(R.string.ArenaFunction_arenaGetNow);
				int currentX = getX();
				Tool.draw3DString(g, strcountdown,
						currentX + getWidth() / 2, getY() + getHeight() + 5,
						0xffff00, 0, Graphics.HCENTER
								| Graphics.TOP);
			} else if (remainingTime > 0) {
				// For example, a remaining value of 65000 passes 65 to getTimeString.
				String strcountdown = Utilities.getTimeString(remainingTime
						/ 1000);
				int currentX = getX();
				Tool.draw3DString(g, strcountdown,
						currentX + getWidth() / 2, getY() + getHeight() + 5,
						0xffff00, 0, Graphics.HCENTER
								| Graphics.TOP);
			}

		}
	}

	public void openUI() {
		// Presses are ignored while the inherited pressCooldown is under 1000 or while the button
		// is hidden.
		if (pressCooldown < 1000 || remainingTime == -2) {
			return;
		}
		// Every other UI area is disabled while the dialog is open. Both close paths below
		// re-enable it before calling con.close().
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		byte[] frmData = CommonComponent.getUIPanel().loadForm(
				"frmPrizeEveryday");

		final UIContainer con = CommonComponent.getUIPanel().createFromFile(frmData, null,
				null);
		Composite comp = con.getContainer();

		con.findWidget("btnTitle").setbackgroudImage("prize_title");
		con.findWidget("lblPrizeTitle")
				.addStyleFlag(STYLE_HCENTER);
		con.findWidget("lblPrizeTitle")
				.setFtColor(0xffff00);

		con.findWidget("btn1").setbackgroudImage("cha");
		con.findWidget("btn1").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// 32769：松开，32768：按下，3：点击
				if (e.event == 32769) {
					con.findWidget("btn1")
							.setbackgroudImage("cha");
				} else if (e.event == 32768) {
					con.findWidget("btn1")
							.setbackgroudImage("cha_anxia");
				} else if (e.event == 3) {

					CommonComponent.getUIPanel().switchUIEnable(true, true,
							true, true);
					con.close();
				} else {
					return false;
				}
				return true;
			}
		});
		// The claim button starts disabled unless the countdown is 0. The lblNext refresh handler
		// toggles it later.
		if (remainingTime != 0) {
			con.findWidget("button").setEnabled(false);
		}
		con.findWidget("button").addStyleFlag(STYLE_GRAY);
		con.findWidget("button").setbackgroudImage("task_con_get");
		con.findWidget("button").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 32769) {
					con.findWidget("button")
							.setbackgroudImage("task_con_get");
				} else if (e.event == 32768) {
					con.findWidget("button")
							.setbackgroudImage("task_con_get_pressed");
				} else if (e.event == 3) {

					MediaManager.getInstance().playSound(0, 0);
					// 请求领取每日奖励
					Utilities.sendRequest(
							(byte) 48,
							(byte) 47);

					CommonComponent.getUIPanel().switchUIEnable(true, true,
							true, true);
					con.close();
				} else {
					return false;
				}
				return true;
			}
		});
		con.setTransparent(true);
		// For 0 or more, the dialog shows today's title and a label refreshed on each timer event.
		// For -1, it shows tomorrow's title and an empty label.
		if (remainingTime >= 0) {
			con.findWidget("lblPrizeTitle")
					.setTitle(Utilities
							.getLocalizeString(R.string.Prize_Everyday_title));
			con.findWidget("lblNext")
					.addStyleFlag(STYLE_HCENTER);
			con.findWidget("lblNext").addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {
					// 12：定时刷新
					if (e.event == 12) {
						// The handler reads the live field, so the countdown driven by checkTime
						// shows while the dialog is open, and the claim button is enabled once it
						// reaches 0.
						if (remainingTime > 0) {
							// The title mixes two colour-tagged segments. For example, 90000
							// remaining formats 90 through getTimeString after the localized
							// "next" text.
							con.findWidget("lblNext")
									.setTitle("<cffff00>"
											+ Utilities
													.getLocalizeString(R.string.Prize_Everyday_next)
											+ "</c>"
											+ "<cff00>"
											+ Utilities
													.getTimeString(remainingTime / 1000)
											+ "</c>");
							con.findWidget("button").setEnabled(false);
						} else {
							con.findWidget("lblNext")
									.setTitle("");
							con.findWidget("button").setEnabled(true);
						}
					} else {
						return false;
					}
					return true;
				}
			});
		} else {
			con.findWidget("lblPrizeTitle")
					.setTitle(Utilities
							.getLocalizeString(R.string.Prize_Everyday_tomorrow));
			con.findWidget("lblNext").setTitle("");
		}

		// Currency-like types share one layout, an icon at (120,62) and the amount label at
		// (190,62), and differ only in the icon image. Fate and resource prizes add nothing.
		switch (prizeType) {
		case PRIZE_EVERYDAY_TYPE_CREDIT: {
			Button btnIcon = new Button("", "");
			btnIcon.setbackgroudImage("credit");
			btnIcon.setBound(new Rectangle(120, 62, 65, 35));
			comp.addChild(btnIcon);

			ColorLabel cl = new ColorLabel(
					Utilities.getMoneyString(prizeCount));
			cl.setBound(new Rectangle(190, 62, 150, 35));
			comp.addChild(cl);
		}
			break;
		case PRIZE_EVERYDAY_TYPE_PHYSICALPOWER: {
			Button btnIcon = new Button("", "");
			btnIcon.setbackgroudImage("icon_physicalpower");
			btnIcon.setBound(new Rectangle(120, 62, 65, 35));
			comp.addChild(btnIcon);

			ColorLabel cl = new ColorLabel(
					Utilities.getMoneyString(prizeCount));
			cl.setBound(new Rectangle(190, 62, 150, 35));
			comp.addChild(cl);
		}
			break;
		case PRIZE_EVERYDAY_TYPE_CURRENCY:
		// Both currency variants use the same icon and layout.
		case PRIZE_EVERYDAY_TYPE_CURRENCY_NOVIP:{
			Button btnIcon = new Button("", "");
			btnIcon.setbackgroudImage("icon_currency");
			btnIcon.setBound(new Rectangle(120, 62, 65, 35));
			comp.addChild(btnIcon);

			ColorLabel cl = new ColorLabel(
					Utilities.getMoneyString(prizeCount));
			cl.setBound(new Rectangle(190, 62, 150, 35));
			comp.addChild(cl);
		}
			break;
		case PRIZE_EVERYDAY_TYPE_COIN: {
			Button btnIcon = new Button("", "");
			btnIcon.setbackgroudImage("task_bonus_money");
			btnIcon.setBound(new Rectangle(120, 62, 65, 35));
			comp.addChild(btnIcon);

			ColorLabel cl = new ColorLabel(
					Utilities.getMoneyString(prizeCount));
			cl.setBound(new Rectangle(190, 62, 150, 35));
			comp.addChild(cl);

		}
			break;
		// The item slot is 70x70 at (155,35). Tapping it opens an object dialog at the tap point,
		// and a name label coloured by quality reads "name x count".
		case PRIZE_EVERYDAY_TYPE_ITEM: {
			ImageViewer iv = new ImageViewer("");
			iv.setbackgroudImage("beibaogekong");
			if (item != null && item.getIcon() != null)
			{
				iv.setImage(item.getIcon());
			}
			iv.setBound(new Rectangle(155, 35, 70, 70));
			comp.addChild(iv);
			// 处理鼠标tip
			iv.addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						if (item != null) {
							ShowObjectDialog sod = new ShowObjectDialog("", item, -1, -1, new int[0], new String[0], e.param.eventX, e.param.eventY, null);
							sod.open();
						}
						return true;
					}
					return false;
				}

			});

			if (item != null) {
				// 处理名称以及颜色
				ColorLabel cl = new ColorLabel(
						item.name + " x " + prizeCount);
				cl.setFtColor(Tool.getQuanlityColor(item.quanlity));
				cl.addStyleFlag(STYLE_HCENTER);
				cl.setBound(new Rectangle(5, 110, 370, 35));
				comp.addChild(cl);
			}
		}
			break;
		case PRIZE_EVERYDAY_TYPE_COMPANION: {
			// midh and midv anchor the companion layout. The background's right edge sits at midh,
			// and its centre sits 15 pixels below midv. For a 100x120 image this gives
			// Rectangle(90, 40, 100, 120).
			int midh = 190;
			int midv = 85;

			// 处理背景
			Button btnBg = new Button("", "");
			btnBg.setbackgroudImage("weixuandi1");
			btnBg.setBound(new Rectangle(midh
					- btnBg.getBackgroudImage().getWidth(), midv
					- btnBg.getBackgroudImage().getHeight() / 2 + 15, btnBg
					.getBackgroudImage().getWidth(), btnBg
					.getBackgroudImage().getHeight()));
			comp.addChild(btnBg);

			// 处理头像
			if (compHead != null) {
				Button btnHead = new Button("", "");
				btnHead.setbackgroudImage("portrait:" + compHead);
				// The portrait sits 2 pixels left of the background and shares its bottom edge.
				// With a 120-high background and an 80-high portrait, y is 85 + 60 + 15 - 80 = 80.
				btnHead.setBound(new Rectangle(midh
						- btnBg.getBackgroudImage().getWidth() - 2, midv
						+ btnBg.getBackgroudImage().getHeight() / 2 + 15
						- btnHead.getBackgroudImage().getHeight(), btnHead
						.getBackgroudImage().getWidth(), btnHead
						.getBackgroudImage().getHeight()));
				comp.addChild(btnHead);
			}

			// 处理星星
			StartPanel sp = new StartPanel();
			// The star row starts 10 pixels above the background's bottom edge, spans its width,
			// and shows one star per quality level.
			sp.setBound(new Rectangle(
					midh - btnBg.getBackgroudImage().getWidth(), midv
							+ btnBg.getBackgroudImage().getHeight() / 2 + 5,
					btnBg.getBackgroudImage().getWidth(), 30));
			sp.setShowMode(0);
			sp.setShowCount(compQuality);
			comp.addChild(sp);

			// 处理标题
			ColorLabel cl = new ColorLabel(
					Utilities.getLocalizeString(R.string.GetPrizeMenuItem_GetComp));
			cl.addStyleFlag(STYLE_HCENTER);
			// The title and name labels fill the right half, from x = midh with width midh, at
			// rows 55 and 90.
			cl.setBound(new Rectangle(midh, 55, midh, 30));
			comp.addChild(cl);

			// 处理名称
			ColorLabel cl1 = new ColorLabel(compName);
			cl1.addStyleFlag(STYLE_HCENTER);
			cl1.setBound(new Rectangle(midh, 90, midh, 30));
			cl1.setFtColor(Tool.getQuanlityColor(compQuality));
			comp.addChild(cl1);

		}
			break;
		case PRIZE_EVERYDAY_TYPE_FATE: {

		}
			break;

		case PRIZE_EVERYDAY_TYPE_RESOURCE: {

		}
			break;

		default: // do nothing here.
			break;
		}
		// The container is pushed only after every widget and handler is attached.
		CommonComponent.getUIPanel().pushUI(con);
	}
}

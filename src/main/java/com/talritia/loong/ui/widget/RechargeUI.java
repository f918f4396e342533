/*
 * Builds and runs a full-screen recharge panel with a close button, a VIP screen button, the VIP
 * level and a progress bar, a monthly card entry and six recharge tiers. The constructor loads
 * every image first, then builds the widget tree and pushes it onto the shared UI panel, so layout
 * code can read image sizes. Touching a tier stores its index and sends a server request through
 * the static openChargeUI. A later call to openCharge reads that index, maps it to an amount and
 * starts the channel plugin's payment. Its callback reports success back to the server. close
 * tears the panel down and drops every image reference.
 */
package com.talritia.loong.ui.widget;

import android.text.TextUtils;
import android.widget.Toast;

import com.talritia.chlplugins.IChargeCallback;
import com.talritia.chlplugins.TalritiaChannelPlugins;
import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmRechargeUI;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPLevel;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 充值
 */
public class RechargeUI {
	/**
	 * Set by the constructor and cleared by close, so it is non-null only while a panel is alive.
	 * A new panel overwrites the previous value.
	 */
	public static RechargeUI instance = null;

	/**
	 * The container pushed onto the UI panel. Both closeChargeList and close close it.
	 */
	private UIContainer container;

	/**
	 * 图片
	 */
	private Image imgBg;
	private Image imgVIP;
	private Image imgVIP_p;
	/* 充值图片 */
	private Image[] img_1;
	private Image[] img_1_p;
	private Image[] img_2;
	private Image[] img_2_p;
	private Image[] img_3;
	private Image[] img_3_p;
	/* 标题图片 */
	private Image[] img_title;
	private Image imgBaoyue;
	private Image imgBaoyue_p;
	private Image imgBaoyueBg;
	private Image imgBaoyueBtn;
	private Image imgBaoyueBtn_p;
	private Image imgExit;
	private Image imgExit_p;

	/**
	 * Amounts share their index with rechargeBtn and the six-slot image arrays, so culSelItemIndex
	 * picks one of them. For example, index 1 gives 50000.
	 */
	private int[] chargeAmount = { 20000, 50000, 200000, 500000, 1000000, 10000000 };
	/**
	 * Written by a tier button handler, or set to 1 by the monthly card button on some channels.
	 * It is read only by openCharge.
	 */
	private int culSelItemIndex;
	/**
	 * 充值按钮
	 */
	private Button[] rechargeBtn;

	private static int chargeMonth = 300;
	/**
	 * Blocks re-entry into doCharge only while the plugin charge call is running. The flag is
	 * reset as soon as that call returns.
	 */
	private boolean chargeActivityOpened = false;
	/**
	 * 大标题
	 */
	private Label lblTitle;
	private Composite mainComposite;
	public String paymentId;
	/** 人民币汇率 */
	private float rate = 0.005f;

	/**
	 * The order matters: createComposite reads image widths and heights, so initImg must run
	 * before init.
	 */
	public RechargeUI() {
		instance = this;
		initImg();
		init();
	}

	/**
	 * Loads three title images and six normal and pressed images for each of the three tier
	 * styles. Resource suffixes run 1..6 while array slots run 0..5.
	 */
	private void initImg() {
		imgBg = ImageManager.getImage("recharge_bg");
		imgBaoyue = ImageManager.getImage("recharge_baoyue");
		imgBaoyue_p = ImageManager.getImage("recharge_baoyue_p");
		imgVIP = ImageManager.getImage("recharge_vip");
		imgVIP_p = ImageManager.getImage("recharge_vip_p");
		imgBaoyueBg = ImageManager.getImage("recharge_baoyue_ui");
		imgBaoyueBtn = ImageManager.getImage("recharge_baoyuebtn");
		imgBaoyueBtn_p = ImageManager.getImage("recharge_baoyuebtn_p");
		imgExit = ImageManager.getImage("cha");
		imgExit_p = ImageManager.getImage("cha_anxia");

		img_title = new Image[3];
		for (int i = 1; i <= 3; i++) {
			img_title[i - 1] = ImageManager.getImage("recharge_title_" + i);
		}
		img_1 = new Image[6];
		img_1_p = new Image[6];
		img_2 = new Image[6];
		img_2_p = new Image[6];
		img_3 = new Image[6];
		img_3_p = new Image[6];
		for (int i = 1; i <= 6; i++) {
			img_1[i - 1] = ImageManager.getImage("recharge_1_" + i);
			img_1_p[i - 1] = ImageManager.getImage("recharge_1_" + i + "_p");

			img_2[i - 1] = ImageManager.getImage("recharge_2_" + i);
			img_2_p[i - 1] = ImageManager.getImage("recharge_2_" + i + "_p");

			img_3[i - 1] = ImageManager.getImage("recharge_3_" + i);
			img_3_p[i - 1] = ImageManager.getImage("recharge_3_" + i + "_p");
		}
	}

	/**
	 * Builds the widget tree and pushes it onto the shared panel at once, so the panel becomes
	 * visible as a side effect of construction.
	 */
	private void init() {
		Composite comp = createComposite();
		container = new UIContainer("conRecharge", comp, "");
		CommonComponent.getUIPanel().pushUI(container);
	}

	/**
	 * Lays out every widget on an 800 by 480 composite. Most offsets go through toScaledPixel so
	 * they follow the current resolution.
	 */
	private Composite createComposite() {
		mainComposite = new Composite();
		mainComposite.setStyle(Widget.STYLE_NONE);
		mainComposite.setBound(new Rectangle(0, 0, 800, 480));

		Label bg = new Label("");
		bg.setScaled(true);
		bg.setStyle(Widget.STYLE_IGNORE_EVENT);
		bg.setbackgroudImage(imgBg);
		bg.setStyle(Widget.STYLE_ANCHOR_TOP);
		bg.setStyle(Widget.STYLE_HCENTER);
		bg.setBound(new Rectangle(0, 0, imgBg.getWidth(), imgBg.getHeight()));
		mainComposite.addChild(bg);

		/* 关闭 */
		final Button exit = new Button("exit", "");
		exit.setbackgroudImage(imgExit);
		exit.setScaled(true);
		exit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// Event 3 closes the panel and consumes the event. Events 32768 and 32769 swap to
				// the pressed image and back, and leave the event unconsumed.
				if (e.event == 3) {
					close();
					return true;
				} else if (e.event == 32768) {
					exit.setbackgroudImage(imgExit_p);
				} else if (e.event == 32769) {
					exit.setbackgroudImage(imgExit);
				}
				return false;
			}
		});
		// Anchored to the top-right corner: x is the view width minus the image width, and y is 3.
		mainComposite.addChild(exit, new Rectangle(World.viewWidth - imgExit.getWidth(), 3, imgExit.getWidth(), imgExit.getHeight()));

		/* 打开VIP充值界面按钮 */
		final Button vip = new Button("vip", "");
		vip.setbackgroudImage(imgVIP);
		vip.setScaled(true);
		vip.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// Opens the VIP screen only when no container named frmVIP is on the panel.
					// Otherwise the event falls through and is not consumed.
					if (CommonComponent.getUIPanel().findUIContainer("frmVIP") == null) {
						new FrmRechargeUI();
						return true;
					}
				} else if (e.event == 32768) {
					vip.setbackgroudImage(imgVIP_p);
				} else if (e.event == 32769) {
					vip.setbackgroudImage(imgVIP);
				}
				return false;
			}
		});
		mainComposite.addChild(vip, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(25), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(0), imgVIP.getWidth(), imgVIP.getHeight()));

		/* vip等级 */
		ColorLabel vipLevelLbl = new ColorLabel("");
		vipLevelLbl.setScaled(true);
		vipLevelLbl.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(25), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(125), 350, 30));
		vipLevelLbl.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		/* 腾讯版本 */
		if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
			vipLevelLbl.setTitle(Utilities.getLocalizeString(R.string.RechargeUI_vipLevelTX, String.valueOf(CommonData.player.vipLevel)));
		} else {
			vipLevelLbl.setTitle(Utilities.getLocalizeString(R.string.RechargeUI_vipLevel, String.valueOf(CommonData.player.vipLevel)));
		}
		mainComposite.addChild(vipLevelLbl);

		/* VIP升级进度条 */
		int vipLevel = CommonData.player.vipLevel;
		// Progress is the total charge as a percentage of the next level's minimum. For example, a
		// total of 300 against a minimum of 1000 gives 30 and the text "300/1000".
		long totalCharge = CommonData.player.totalCharge;
		int percent = 0;
		VIPLevel nextVl = CommonData.vipLevels.get(vipLevel + 1);
		String chargeMsg;
		if (nextVl != null) {
			percent = (int) ((100.0 * totalCharge) / nextVl.min);
			chargeMsg = totalCharge + "/" + nextVl.min;
		} else {
			chargeMsg = String.valueOf(totalCharge);
		}
		ProgressRecharge pgVIP = new ProgressRecharge();
		pgVIP.setScaled(true);
		pgVIP.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(210), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(125), ResolutionHelper.sharedResolutionHelper().toScaledPixel(240), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(28)));
		pgVIP.setProgress(percent);
		// With no next level in vipLevels, the bar is forced to full and the label shows only the
		// total.
		if (nextVl == null) {
			pgVIP.setProgress(100);
		}
		mainComposite.addChild(pgVIP);

		/* VIP升级进度标签 */
		Label lblChargeProg = new Label("");
		lblChargeProg.setTitle(chargeMsg);
		lblChargeProg.setScaled(true);
		lblChargeProg.setStyle(Widget.STYLE_HCENTER);
		lblChargeProg.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(200), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(126), ResolutionHelper.sharedResolutionHelper().toScaledPixel(240), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(25)));
		mainComposite.addChild(lblChargeProg);

		/* 打开月卡面板按钮 */
		final Button monthBtn = new Button("month", "");
		monthBtn.setbackgroudImage(imgBaoyue);
		monthBtn.setScaled(true);
		monthBtn.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					openBaoyueUI();
					return true;
				} else if (e.event == 32768) {
					monthBtn.setbackgroudImage(imgBaoyue_p);
				} else if (e.event == 32769) {
					monthBtn.setbackgroudImage(imgBaoyue);
				}
				return false;
			}
		});
		mainComposite.addChild(monthBtn, new Rectangle(World.viewWidth - imgBaoyue.getWidth(), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(393), imgBaoyue.getWidth(), imgBaoyue.getHeight()));

		/* 月卡剩余天数 */
		ColorLabel monthLbl = new ColorLabel("");
		monthLbl.setScaled(true);
		monthLbl.setStyle(Widget.STYLE_IGNORE_EVENT);
		monthLbl.setFtColor(0XFFFF00);
		mainComposite.addChild(monthLbl, new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(650), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(400), imgBaoyue.getWidth(), imgBaoyue.getHeight()));

		// When isShowMonthBtn is 0, only the button is shown. Otherwise a mouthday of 0 hides both
		// widgets, and a non-zero value shows only the label with the day count.
		if (CommonData.isShowMonthBtn == 0) {
			monthBtn.setVisible(true);
			monthLbl.setVisible(false);
		} else {
			if (CommonData.mouthday == 0) {
				monthBtn.setVisible(false);
				monthLbl.setVisible(false);
			} else {
				monthBtn.setVisible(false);
				monthLbl.setVisible(true);
				monthLbl.setTitle(Utilities.getLocalizeString(R.string.RechargeUI_baoyue, String.valueOf(CommonData.mouthday)));
			}
		}

		/* 充值按钮 */
		rechargeBtn = new Button[6];
		// Tiers form two rows of three. The x value starts at scaled 25 and grows by one tile
		// width per button. After index 2 it resets, so the second row starts back at the left
		// edge.
		int rechargeBtnX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(25);
		int rechargeBtnY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(165);
		for (int i = 0; i < 6; i++) {
			final int index = i;
			rechargeBtn[i] = new Button("recharge" + i, "");
			rechargeBtn[i].setScaled(true);
			// Indexes 0 to 2 sit at scaled y 165, and indexes 3 to 5 sit scaled 150 lower. Every
			// tile uses img_1[0]'s size whatever style is drawn.
			if (i < 3) {
				rechargeBtn[i].setBound(new Rectangle(rechargeBtnX, rechargeBtnY, img_1[0].getWidth(), img_1[0].getHeight()));
			} else {
				rechargeBtn[i].setBound(new Rectangle(rechargeBtnX, ResolutionHelper.sharedResolutionHelper().toScaledPixel(150)
						+ rechargeBtnY, img_1[0].getWidth(), img_1[0].getHeight()));
			}
			// On the two channel checks, state 2 draws img_3 here. Any other showUIState sets no
			// background.
			if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
				switch (CommonData.showUIState) {
				case 1:
					rechargeBtn[i].setbackgroudImage(img_1[i]);
					break;
				case 2:
				case 3:
					rechargeBtn[i].setbackgroudImage(img_3[i]);
					break;
				}
			} else {
				switch (CommonData.showUIState) {
				case 1:
					rechargeBtn[i].setbackgroudImage(img_1[i]);
					break;
				case 2:
					rechargeBtn[i].setbackgroudImage(img_2[i]);
					break;
				case 3:
					rechargeBtn[i].setbackgroudImage(img_3[i]);
					break;
				}
			}
			// Each handler captures its own index. Event 3 records the tier and calls
			// openChargeUI. Events 32768 and 32769 pick the pressed or normal image by showUIState
			// at the time of the event.
			rechargeBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						culSelItemIndex = index;
						openChargeUI();
						return true;
					} else if (e.event == 32768) {
						switch (CommonData.showUIState) {
						case 1:
							rechargeBtn[index].setbackgroudImage(img_1_p[index]);
							break;
						case 2:
							rechargeBtn[index].setbackgroudImage(img_2_p[index]);
							break;
						case 3:
							rechargeBtn[index].setbackgroudImage(img_3_p[index]);
							break;
						}
					} else if (e.event == 32769) {
						switch (CommonData.showUIState) {
						case 1:
							rechargeBtn[index].setbackgroudImage(img_1[index]);
							break;
						case 2:
							rechargeBtn[index].setbackgroudImage(img_2[index]);
							break;
						case 3:
							rechargeBtn[index].setbackgroudImage(img_3[index]);
							break;
						}
					}
					return false;
				}
			});
			mainComposite.addChild(rechargeBtn[i]);

			if (i == 2) {
				rechargeBtnX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(25);
			} else {
				rechargeBtnX += img_1[0].getWidth();
			}
		}

		/* 标题 */
		lblTitle = new Label("");
		lblTitle.setScaled(true);
		lblTitle.setStyle(Widget.STYLE_IGNORE_EVENT);
		switch (CommonData.showUIState) {
		case 1:
			lblTitle.setbackgroudImage(img_title[0]);
			break;
		case 2:
			lblTitle.setbackgroudImage(img_title[1]);
			break;
		case 3:
			lblTitle.setbackgroudImage(img_title[2]);
			break;
		}
		// Centred horizontally using the first title image's size for all three states: x equals
		// half the view width minus half the image width.
		lblTitle.setBound(new Rectangle(World.viewWidth / 2 - img_title[0].getWidth() / 2, 0, img_title[0].getWidth(), img_title[0].getHeight()));
		mainComposite.addChild(lblTitle);

		return mainComposite;
	}

	/**
	 * Re-skins the title and tiers after showUIState changes. It uses img_2 for state 2 regardless
	 * of channel. rechargeBtn must still be set, so this must not run after close.
	 */
	public void refreshUI() {
		if (lblTitle != null) {
			switch (CommonData.showUIState) {
			case 1:
				lblTitle.setbackgroudImage(img_title[0]);
				break;
			case 2:
				lblTitle.setbackgroudImage(img_title[1]);
				break;
			case 3:
				lblTitle.setbackgroudImage(img_title[2]);
				break;
			}
		}

		for (int i = 0; i < 6; i++) {
			if (rechargeBtn[i] != null) {
				switch (CommonData.showUIState) {
				case 1:
					rechargeBtn[i].setbackgroudImage(img_1[i]);
					break;
				case 2:
					rechargeBtn[i].setbackgroudImage(img_2[i]);
					break;
				case 3:
					rechargeBtn[i].setbackgroudImage(img_3[i]);
					break;
				}
			}
		}
	}

	/**
	 * Static and reads no instance state. When chargeState is 0 it only shows chargeMsg. Otherwise
	 * it shows a system message and sends a request with codes 16 and 75 to the account center,
	 * with the channel and server id.
	 */
	public static void openChargeUI() {
		if (CommonData.chargeState == 0) {
			MessageDialogue.openInfo("", CommonData.chargeMsg, null);
		} else {
			final String msg = Utilities.getLocalizeString(R.string.FrmVIPUI_openMsg);
			MessageDialogue.openSystemMsg("", msg, null);
			int destId = CommonData.accountCenterId;
			Utilities.sendRequestWithDst((byte) 16, (byte) 75, destId, CommonData.channel, 0, CommonData.account.serverId);
		}
	}

	/**
	 * 充值
	 */
	private void doCharge(final int amount) {
		// Closes the tier list before handing off to the plugin. The panel therefore stays closed
		// after a charge attempt.
		if (!chargeActivityOpened) {
			chargeActivityOpened = true;
			closeChargeList();
			String gameName = LoongActivity.instance.getResources().getString(R.string.app_name);
			// Product name is amount times rate plus the localized money word. For example, 20000
			// gives roughly 100 followed by that word.
			String productName = (amount * rate) + Utilities.getLocalizeString(R.string.GetItem_money);
			IChargeCallback callback = new IChargeCallback() {

				@Override
				public void onSuccess(String sucessInfo) {
					// The success string is split on commas: part 0 is shown as a toast. Part 1 is
					// sent to the server, or the whole string when there is no comma. The request
					// uses codes 16 and 15, the server id, the amount and the current paymentId.
					String[] info = sucessInfo.split(",");
					String returnMsg = info[0];
					String s = info.length > 1 ? info[1] : sucessInfo;
					int serverId = CommonData.account.serverId;
					int destId = CommonData.accountCenterId;
					Utilities.sendRequestWithDst((byte) 16, (byte) 15, destId, s, serverId, amount, paymentId);
					Toast.makeText(LoongActivity.instance, returnMsg, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFail(String failInfo) {
					if (!TextUtils.isEmpty(failInfo)) {
						Toast.makeText(LoongActivity.instance, failInfo, Toast.LENGTH_SHORT).show();
					}
				}
			};
			// The extra data sent to the plugin is the account id and server id joined by a comma.
			// The player name and raw amount are passed alongside.
			TalritiaChannelPlugins.inst().charge(LoongActivity.instance, "", productName, "", CommonData.player.name, amount,
					CommonData.account.talritiaId + "," + CommonData.account.serverId, callback, gameName);
			chargeActivityOpened = false;
		}
	}

	/**
	 * Throws ArrayIndexOutOfBoundsException if culSelItemIndex is outside 0 to 5. It defaults to 0
	 * when no tier was touched.
	 */
	public void openCharge() {
		doCharge(chargeAmount[culSelItemIndex]);
	}

	/**
	 * Closes only the main container. Images and the static instance stay as they are, unlike
	 * close.
	 */
	private void closeChargeList() {
		container.close();
	}

	/**
	 * 月卡
	 */
	private void openBaoyueUI() {
		// Opens a separate container for the monthly card over the main panel. Its background
		// fills the whole view with black at alpha 125, then restores alpha 255 so later drawing
		// is opaque.
		Composite comp = new Composite() {
			@Override
			public void paintBackground(Graphics g) {
				g.setColor(0);
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				g.setAlphaValue(125);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
				g.setAlphaValue(255);
			}
		};
		comp.setStyle(Widget.STYLE_NORMAL);
		comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0, 0, 380, 400));
		final UIContainer con = new UIContainer("container", comp, "");
		con.setStyle(Widget.STYLE_NONE);
		// The container's own bound is fixed at 230,70 with size 350 by 350. It is not scaled,
		// unlike the child offsets.
		con.setBound(new Rectangle(230, 70, 350, 350));
		con.setTransparent(true);

		/* 背景 */
		Button bg = new Button("", "");
		bg.setbackgroudImage(imgBaoyueBg);
		bg.setScaled(true);
		comp.addChild(bg, new Rectangle(-ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), -ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(15), imgBaoyueBg.getWidth(), imgBaoyueBg.getHeight()));

		/* 关闭 */
		final Button exit = new Button("cha", "");
		exit.setbackgroudImage(imgExit);
		exit.setScaled(true);
		exit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					con.close();
					return true;
				} else if (e.event == 32768) {
					exit.setbackgroudImage(imgExit_p);
				} else if (e.event == 32769) {
					exit.setbackgroudImage(imgExit);
				}
				return false;
			}
		});
		comp.addChild(exit, new Rectangle(imgBaoyueBg.getWidth() - imgExit.getWidth() - ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(30), ResolutionHelper.sharedResolutionHelper().toScaledPixel(48), imgExit.getWidth(), imgExit.getHeight()));

		/* 充值按钮 */
		final Button charge = new Button("", "");
		charge.setbackgroudImage(imgBaoyueBtn);
		charge.setScaled(true);
		charge.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// On the three channel checks, a touch selects tier index 1 (50000). The event is
				// consumed on every channel.
				if (e.event == 3) {
					if (CommonData.is91Version() || CommonData.isXIAOMIVersion() || CommonData.is360Version()) {
						// 这些渠道默认选择第二档充值
						culSelItemIndex = 1;
					}
					return true;
				} else if (e.event == 32768) {
					charge.setbackgroudImage(imgBaoyueBtn_p);
				} else if (e.event == 32769) {
					charge.setbackgroudImage(imgBaoyueBtn);
				}
				return false;
			}
		});
		comp.addChild(charge, new Rectangle(imgBaoyueBg.getHeight() / 2 - imgBaoyueBtn.getWidth() / 2 - ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(30), imgBaoyueBg.getHeight() - imgBaoyueBtn.getHeight() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(85),
				imgBaoyueBtn.getWidth(), imgBaoyueBtn.getHeight()));

		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Clears the static instance before closing, so instance reads null from here on even if a
	 * handler still runs.
	 */
	private void close() {
		instance = null;
		container.close();

		// Every image array and rechargeBtn become null. Any later refreshUI, openCharge or tier
		// handler on this object would hit a NullPointerException.
		imgBg = null;
		imgBaoyue = null;
		imgBaoyue_p = null;
		imgVIP = null;
		imgVIP_p = null;
		imgBaoyueBg = null;
		imgBaoyueBtn = null;
		imgBaoyueBtn_p = null;
		img_1 = null;
		img_1_p = null;
		img_2 = null;
		img_2_p = null;
		img_3 = null;
		img_3_p = null;
		img_title = null;
		imgExit = null;
		imgExit_p = null;
		rechargeBtn = null;

	}
}

/*
 * Builds modal dialogues that are pushed onto and removed from the UI panel's dialogue stack. The
 * first constructor makes a charge or update prompt: an image background with a charge-or-update
 * button and an exit cross. The second makes a text message with OK and/or Cancel buttons, or,
 * with no buttons, a spinner and a 30-second countdown that closes the dialogue. Static factories
 * construct the dialogue, call adjustPosition and push it; openPhysicalPowerDilaog chooses the
 * text and handler from VIP purchase data. A button press goes first to the optional
 * MsgButtonHandler, then closes the dialogue, then, for text dialogues with a GTVM, calls the
 * script export. Painting runs in this order: paintFirst dims the view, paintBorder draws the
 * panel image, and paintWidget draws the text and countdown.
 */
package com.talritia.loong.ui;

import android.graphics.PointF;

import com.gl.gl;
import com.talritia.loong.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.gtvm.GTVM;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

/**
 * 提示对话框
 * 
 */
public class MessageDialogue extends UIContainer {

	public static int MSG_BUTTON_OK = 0x0001;
	public static int MSG_BUTTON_CANCEL = 0x0002;
	/**
	 * Button flags are bits, so OK|CANCEL is 3, and a mask test such as (buttons & MSG_BUTTON_OK)
	 * picks each button independently.
	 */
	public static int MSG_BUTTON_OKCANCEL = MSG_BUTTON_OK | MSG_BUTTON_CANCEL;
	public static int MSG_BUTTON_CHARGE = 0x0004;
	public static int MSG_BUTTON_UPDATE = 0x0008;
	/**
	 * Width of the software-rendered dimming strip, which paintFirst tiles across the view every
	 * 200 pixels.
	 */
	private static int BG_WIDTH = 200;
	private int MSG_HEIGHT_MIN = 160;
	protected boolean closeable;
	protected MsgButtonHandler buttonHandler;
	protected Composite content, contentCharge;
	protected int buttons; // 支持的按钮
	/**
	 * Flags for the charge/update variant; zero for text dialogues, and any positive value
	 * switches painting to the charge background and suppresses message text.
	 */
	protected int buttonsCharge;
	protected StringDraw msg; // 消息文本
	private int BG_HEIGHT;
	private Image imgChargeBg;

	/**
	 * Normal/pressed image pairs indexed by (flag - 1) * 2, so OK (1) uses indices 0 and 1 and
	 * Cancel (2) uses 2 and 3.
	 */
	protected String[] buttonImg;

	protected GTVM vm;

	/**
	 * Charge/update variant: the buttons argument goes to buttonsCharge and buttons stays 0, so
	 * the text-dialogue button and countdown paths depend on buttonsCharge being zero; type 0
	 * selects the charge background, anything else the update background.
	 */
	public MessageDialogue(String msg, int buttons, byte type) {
		// Vertical text position for buttonless dialogues: half the view height plus 50 scaled
		// pixels.
		dyy = (World.viewHeight / 2)
				+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);
		this.buttons = 0;
		this.buttonsCharge = buttons;
		this.BG_HEIGHT = World.viewHeight;
		// Without GL, a 200 x view-height strip of translucent black (alpha 0xA0) is prebuilt for
		// paintFirst to tile; with GL, paintFirst fills a rectangle instead.
		if (!gl.enable) {
			int[] rgb = new int[BG_WIDTH * BG_HEIGHT];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = 0xA0000000;
			}

			bg = Image.createRGBImage(rgb, BG_WIDTH, BG_HEIGHT, true, "");
		}
		int msgBoxWidth = 400;

		PointF imgScale = ResolutionHelper.sharedResolutionHelper()
				.getImageScale();

		// Wrap width is the box width minus 30, scaled horizontally; for example, an image scale
		// of 1.5 gives 370 * 1.5 = 555 pixels.
		int stringWidth = msgBoxWidth - 30;
		if (imgScale.x != 1) {
			stringWidth *= imgScale.x;
		}
		this.msg = new StringDraw(msg, stringWidth, -1);

		setBound(new Rectangle(0, 0, msgBoxWidth, 245));
		if (type == 0) {
			imgChargeBg = ImageManager.getImage("charge_bg", false);
		} else {
			imgChargeBg = ImageManager.getImage("update_bg", false);
		}
		// buttonsCharge must already be set here, because the composite builder reads it to decide
		// which action button to create.
		setContainer(createChargeDialogueComposite());
	}

	/**
	 * Text variant: a dialogue that is not closeable has its buttons forced to 0, which puts it in
	 * countdown mode regardless of the buttons argument.
	 */
	public MessageDialogue(String id, String msg, boolean closeable,
			int buttons, GTVM vm) {
		dyy = (World.viewHeight / 2)
				+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);
		int msgBoxWidth = 400;
		this.vm = vm;
		this.id = id;
		this.closeable = closeable;
		this.BG_HEIGHT = World.viewHeight;
		this.buttonsCharge = 0;

		if (closeable) {
			this.buttons = buttons;
		} else {
			this.buttons = 0;
		}

		// buttonImg exists only when a button flag survives; createDialogueComposite indexes it
		// only inside the matching flag checks.
		if (this.buttons != 0) {
			buttonImg = new String[] { "btn_ok", "btn_ok_p", "btn_cancel",
					"btn_cancel_p" };
		}

		// The spinner is created only for buttonless dialogues that are not ShowObjectDialog;
		// paintWidget visits it under the same conditions, so these checks must stay in step. It
		// rotates 360 degrees every 1.5 seconds, forever.
		if (this.buttons <= 0
				&& !(this instanceof ShowObjectDialog)) {
			zaiRuTurnJgSprite = JGSprite.create(JGSpriteFrame
					.create("zairu_turn"));
			zaiRuTurnJgAction = new JGActionRepeatForever(new JGActionSequence(
					new JGActionRotateBy(1.5f, 360)));
			zaiRuTurnJgSprite.runAction(zaiRuTurnJgAction);
			zaiRuTurnJgSprite.setPosition(240f, 160f);
		}
		if (!gl.enable) {
			int[] rgb = new int[BG_WIDTH * BG_HEIGHT];
			for (int i = 0; i < rgb.length; i++) {
				rgb[i] = 0xA0000000;
			}

			bg = Image.createRGBImage(rgb, BG_WIDTH, BG_HEIGHT, true, "");
		}

		PointF imgScale = ResolutionHelper.sharedResolutionHelper()
				.getImageScale();

		int stringWidth = msgBoxWidth - 30;
		if (imgScale.x != 1) {
			stringWidth *= imgScale.x;
		}
		this.msg = new StringDraw(msg, stringWidth, -1);

		int attachHeight = 150;
		if (!closeable) {
			attachHeight = 70;
		}

		int height = this.msg.getStringHeight(Utilities.font) + attachHeight;
		setBound(new Rectangle(0, 0, msgBoxWidth, 245));
		// The scale-9 panel is 50 pixels wider than the bound; paintBorder draws it 25 pixels left
		// of the dialogue to centre it.
		if (buttons > 0) {
			backImg = ImageManager.getImage("dialogue_bg", false);
			bgImg = new Scale9Image(backImg, getBound().width + 50, getBound().height);
		}
		// Runs after buttons and buttonImg are set, since the composite builder reads both.
		setContainer(createDialogueComposite());
	}

	public int getButtons() {
		return buttons;
	}

	/**
	 * Three cases: free purchases left gives an OK/Cancel offer of a free buy; paid purchases left
	 * gives an OK/Cancel paid offer whose text depends on whether physical power is above zero;
	 * none left gives an OK-only notice with an optional VIP upgrade hint. Returns the dialogue
	 * that was pushed.
	 */
	public static MessageDialogue openPhysicalPowerDilaog() {

		MessageDialogue md = null;
		VIPInfo info = CommonData
				.findVipInfoById(CommonData.VIP_ID_PHYSICAL_POWER_BUY);
		final VIPInfo infoCount = CommonData
				.findVipInfoById(CommonData.VIP_ID_POWER_BUY);
		VIPLevelInfo nextInfo = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_PHYSICAL_POWER_BUY, true);

		// Evaluated once when the dialogue opens; the paid handlers read this captured value, not
		// a fresh count.
		final boolean canBuy = info.getPayCount() > 0;

		String msgPay;
		String msg = "";
		{
			// 如果有免费购买次数，提供免费的购买
			if (info.getFreeCount() > 0) {
				msgPay = Utilities.getLocalizeString(
						R.string.MessageDialog_freePhysical,
						String.valueOf(infoCount.getFreeCount()),
						String.valueOf(info.getFreeCount()));
				msg += msgPay;
				msg += Utilities.getLocalizeString(R.string.MessageDialog_msg2);

				md = new MessageDialogue("", msg, true,
						MessageDialogue.MSG_BUTTON_OKCANCEL, null);
				md.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(md);
				// The handler is attached after the push; this works because presses are only
				// delivered later, through the event handlers.
				md.setButtonHandler(new MsgButtonHandler() {
					@Override
					public void buttonPressed(int button) {
						if (button == MessageDialogue.MSG_BUTTON_OK) {
							// The analytics event is recorded only when currency covers the pay
							// cost, but the purchase request is sent either way.
							if (CommonData.player.currency >= info.getPayCost()) {
								TalkingDataHelper.getHelper().consume(
										"购买体力-免费", 0);
							}
							Utilities.sendRequest((byte) 58, (byte) 1, 40);
						}
					}
				});
			} else if (info.getPayCount() > 0) {
				// 有收费的购买
				if (CommonData.player.physicalPower > 0) {
					// 直接收费
					msgPay = Utilities.getLocalizeString(
							R.string.MessageDialog_msgPay,
							String.valueOf(info.getPayCost()),
							String.valueOf(infoCount.getFreeCount()));
					msg += msgPay;
					msg += Utilities
							.getLocalizeString(R.string.MessageDialog_msg2);

					md = new MessageDialogue("", msg, true,
							MessageDialogue.MSG_BUTTON_OKCANCEL, null);
					md.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(md);
					md.setButtonHandler(new MsgButtonHandler() {
						@Override
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK && canBuy) {
								if (CommonData.player.currency >= info
										.getPayCost()) {
									TalkingDataHelper.getHelper().consume(
											"购买体力 + " + info.getPayCost()
													+ "天币", info.getPayCost());
								}
								Utilities.sendRequest((byte) 58, (byte) 1, 40);
							}
						}
					});

				} else {
					// With zero physical power, two explanatory strings come before the price
					// text, reversing the order used in the branch above.
					msg += Utilities
							.getLocalizeString(R.string.MessageDialog_msg);
					msg += Utilities
							.getLocalizeString(R.string.MessageDialog_msg2);
					msg += Utilities.getLocalizeString(
							R.string.MessageDialog_msgPay,
							String.valueOf(info.getPayCost()),
							String.valueOf(infoCount.getFreeCount()));

					md = new MessageDialogue("", msg, true,
							MessageDialogue.MSG_BUTTON_OKCANCEL, null);
					md.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(md);
					md.setButtonHandler(new MsgButtonHandler() {
						@Override
						public void buttonPressed(int button) {
							if (button == MessageDialogue.MSG_BUTTON_OK && canBuy) {
								if (CommonData.player.currency >= info
										.getPayCost()) {
									TalkingDataHelper.getHelper().consume(
											"购买体力 + " + info.getPayCost()
													+ "天币", info.getPayCost());
								}
								Utilities.sendRequest((byte) 58, (byte) 1, 40);
							}
						}
					});

				}

			} else {
				// 次数用完了，告诉用户去充值
				msg += Utilities
						.getLocalizeString(R.string.MessageDialog_notPay);
				// The upgrade hint appears only when a next VIP level exists and is above the
				// player's current level; Tencent builds use a different string.
				if (nextInfo != null
						&& nextInfo.getVipLevel() > CommonData.player.vipLevel) {
					if (CommonData.isTencentVersion())
						msg += Utilities.getLocalizeString(
								R.string.MessageDialog_VIPPay_QQ,
								String.valueOf(nextInfo.getVipLevel()),
								String.valueOf(nextInfo.getPayCount()));
					else
						msg += Utilities.getLocalizeString(
								R.string.MessageDialog_VIPPay,
								String.valueOf(nextInfo.getVipLevel()),
								String.valueOf(nextInfo.getPayCount()));
				}

				// No handler is set, so OK only closes the dialogue.
				md = new MessageDialogue("", msg, true,
						MessageDialogue.MSG_BUTTON_OK, null);
				md.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(md);
			}
		}
		return md;
	}

	/**
	 * Closeable, OK-only dialogue; the press is reported to vm when vm is non-null.
	 */
	public static MessageDialogue openInfo(String id, String msg, GTVM vm) {
		MessageDialogue ret = new MessageDialogue(id, msg, true,
				MSG_BUTTON_OK, vm);
		ret.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(ret);
		return ret;
	}

	/**
	 * Not closeable and buttonless, so it shows the spinner and counts down, closing itself after
	 * 30 seconds unless autoClose is cleared.
	 */
	public static MessageDialogue openSystemMsg(String id, String msg, GTVM vm) {
		MessageDialogue ret = new MessageDialogue(id, msg, false, 0, vm);
		ret.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(ret);
		return ret;
	}

	/**
	 * 打开提示文本，需要确认
	 */
	public static MessageDialogue openConfirm(String id, String msg, GTVM vm) {
		MessageDialogue ret = new MessageDialogue(id, msg, true,
				MSG_BUTTON_OKCANCEL, vm);
		ret.adjustPosition();
		CommonComponent.getUIPanel().pushMessageDialog(ret);
		return ret;
	}

	/**
	 * If both CHARGE and UPDATE are set, only the charge button is built. The exit cross is added
	 * in every case at (358, 0), size 39x43, and reports CANCEL.
	 */
	protected Composite createChargeDialogueComposite() {
		Composite composite = new Composite();
		composite.setUiContainer(this);
		composite.setStyle(STYLE_NONE);
		composite.setSizeMode(SIZEMODE_RELATIVE);
		composite.setBound(new Rectangle(0, 0, 0, 0));

		content = new Composite();
		content.setId("contentCharge");
		content.setStyle(STYLE_NONE);
		content.setSizeMode(SIZEMODE_ABSOLUTE);
		content.setBound(new Rectangle(10, 35, 450, 300));
		content.setColorType(1);
		composite.addChild(content);

		Button btnOk = null;
		if ((buttonsCharge & MSG_BUTTON_CHARGE) != 0) {
			btnOk = new Button("btncharge", "");
			btnOk.setbackgroudImage("charge_btn");
			btnOk.addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					boolean handled = true;
					switch (e.event) {
					case 3: // action

						// The handler runs before close, so it still sees the dialogue on the
						// panel; after close the dialogue is removed.
						if (buttonHandler != null) {
							buttonHandler
									.buttonPressed(MessageDialogue.MSG_BUTTON_CHARGE);
						}
						MessageDialogue.this.close();

						break;
					case 32768: // focus gained
						e.source.setbackgroudImage("charge_btn_p");
						break;
					case 32769: // focus lost
						e.source.setbackgroudImage("charge_btn");
						break;
					default:
						handled = false;
					}
					return handled;
				}
			});
		} else if ((buttonsCharge & MSG_BUTTON_UPDATE) != 0) {
			btnOk = new Button("btnconfirm", "");
			btnOk.setbackgroudImage("update_queding");
			btnOk.addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					boolean handled = true;
					switch (e.event) {
					case 3: // action

						if (buttonHandler != null) {
							buttonHandler
									.buttonPressed(MessageDialogue.MSG_BUTTON_UPDATE);
						}
						MessageDialogue.this.close();
						break;
					case 32768: // focus gained
						e.source.setbackgroudImage("update_queding_p");
						break;
					case 32769: // focus lost
						e.source.setbackgroudImage("update_queding");
						break;
					default:
						handled = false;
					}
					return handled;
				}
			});
		}
		Button btnExit = new Button("btnExit", "");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				boolean handled = true;
				switch (e.event) {
				case 3: // action

					if (buttonHandler != null) {
						buttonHandler
								.buttonPressed(MessageDialogue.MSG_BUTTON_CANCEL);
					}
					MessageDialogue.this.close();

					break;
				case 32768: // focus gained
					e.source.setbackgroudImage("cha_anxia");
					break;
				case 32769: // focus lost
					e.source.setbackgroudImage("cha");
					break;
				default:
					handled = false;
				}
				return handled;
			}
		});

		int btnWidth = 164;
		int btnHeight = 70;
		int btnWExit = 39;
		int btnHExit = 43;
		int btnX = 143;
		int btnY = 205;
		if (btnOk != null) {
			composite.addChild(btnOk, new Rectangle(btnX, btnY, btnWidth,
					btnHeight));
			btnX += 225;
		}

		if (btnExit != null) {
			composite.addChild(btnExit,
					new Rectangle(358, 0, btnWExit, btnHExit));
		}
		return composite;
	}

	/**
	 * Layout with 170x60 buttons at y 175: with both buttons, OK is at x 15 and Cancel at x 215;
	 * with OK only, OK is at x 115; with Cancel only, Cancel is at 115 + 200 = 315.
	 */
	protected Composite createDialogueComposite() {
		Composite composite = new Composite();
		composite.setUiContainer(this);
		composite.setStyle(STYLE_NONE);
		composite.setSizeMode(SIZEMODE_RELATIVE);
		composite.setBound(new Rectangle(0, 0, 0, 0));

		content = new Composite();
		content.setId("content");
		content.setStyle(STYLE_NONE);
		content.setSizeMode(SIZEMODE_ABSOLUTE);
		content.setBound(new Rectangle(10, 35, 370, 130));
		content.setColorType(1);
		composite.addChild(content);

		Button btnOk = null;
		Button btnCancel = null;

		if ((buttons & MSG_BUTTON_OK) != 0) {
			btnOk = new Button("btnOk", "");
			btnOk.setbackgroudImage(buttonImg[(MessageDialogue.MSG_BUTTON_OK - 1) * 2]);
			btnOk.addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					boolean handled = true;
					switch (e.event) {
					case 3: // action

						if (buttonHandler != null) {
							buttonHandler
									.buttonPressed(MessageDialogue.MSG_BUTTON_OK);
						}
						MessageDialogue.this.close();

						// The script is notified after the dialogue is removed, with the dialogue
						// id and the pressed flag as its two arguments.
						if (vm != null) {
							vm.call("export_msgboxButtonPressed",
									2,
									new Object[] {
											MessageDialogue.this.id,
											Integer.valueOf(MessageDialogue.MSG_BUTTON_OK) });
						}

						break;
					case 32768: // focus gained
						String img =  buttonImg[(MessageDialogue.MSG_BUTTON_OK - 1) * 2 + 1];
						e.source.setbackgroudImage(img);
						break;
					case 32769: // focus lost
						img =  buttonImg[(MessageDialogue.MSG_BUTTON_OK - 1) * 2];
						e.source.setbackgroudImage(img);
						break;
					default:
						handled = false;
					}
					return handled;
				}
			});

		}

		if ((buttons & MSG_BUTTON_CANCEL) != 0) {
			btnCancel = new Button("btnCancel", "");
			btnCancel.setbackgroudImage(buttonImg[(MessageDialogue.MSG_BUTTON_CANCEL - 1) * 2]);
			btnCancel.addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					boolean handled = true;
					switch (e.event) {
					case 3: // action

						if (buttonHandler != null) {
							buttonHandler
									.buttonPressed(MessageDialogue.MSG_BUTTON_CANCEL);
						}
						MessageDialogue.this.close();

						if (vm != null) {
							vm.call(
									"export_msgboxButtonPressed",
									2,
									new Object[] {
											MessageDialogue.this.id,
											Integer.valueOf(MessageDialogue.MSG_BUTTON_CANCEL) });
						}
						break;
					case 32768: // focus gained
						String img =  buttonImg[(MessageDialogue.MSG_BUTTON_CANCEL - 1) * 2 + 1];
						e.source.setbackgroudImage(img);
						break;
					case 32769: // focus lost
						img = buttonImg[(MessageDialogue.MSG_BUTTON_CANCEL  - 1) * 2];
						e.source.setbackgroudImage(img);
						break;
					default:
						handled = false;
					}
					return handled;
				}
			});
		}

		int btnWidth = 170;
		int btnHeight = 60;
		int btnX = 115;
		if (btnCancel != null) {
			btnX = 15;
		}
		int btnY = 175;
		if (btnOk != null) {
			composite.addChild(btnOk, new Rectangle(btnX, btnY, btnWidth,
					btnHeight));
		}
		// Advances unconditionally, so a lone Cancel button lands 200 pixels right of the
		// single-button position.
		btnX += 200;
		if (btnCancel != null) {
			composite.addChild(btnCancel, new Rectangle(btnX, btnY, btnWidth,
					btnHeight));
		}
		return composite;
	}

	/**
	 * Left empty: the dialogue's backdrop comes from paintFirst and paintBorder instead.
	 */
	@Override
	public void paintBackground(Graphics g) {
	}

	@Override
	public void paintBorder(Graphics g) {
		// The clip is widened by 25 pixels on each side to fit the wider scale-9 panel.
		if (buttons > 0) {
			g.setClip(getX() - 25, getY(), getWidth() + 50, getHeight());
			g.drawImage(bgImg.getImage(), getX() - 25, getY());
		}
		if (buttonsCharge > 0) {
			// The charge image is centred on the view horizontally, with the clip extended 150
			// pixels below the bound to allow for its height.
			g.setClip(getX() - 25, getY(), getWidth() + 50, getHeight() + 150);
			g.drawImage(imgChargeBg,
					World.viewWidth / 2 - imgChargeBg.getWidth() / 2, getY());
		}
	}

	/**
	 * Initialised when the object is created, so the 30-second countdown runs from construction,
	 * not from when painting starts.
	 */
	public long start = System.currentTimeMillis();
	/**
	 * Seconds counted off so far; paintWidget advances it at most once per frame.
	 */
	public int count = 0;
	public final int secondNum = 30;
	public final long end = start + secondNum * 1000;
	/**
	 * When false, the countdown reaches zero but the dialogue stays open.
	 */
	public boolean autoClose = true;
	public JGSprite zaiRuTurnJgSprite;
	public JGAction zaiRuTurnJgAction;//转动动画
	protected Image bg;// 入场背景
	private Image backImg;
	private int dyy;

	/**
	 * Dims the whole view with black at alpha 0xA0 before anything else is drawn.
	 */
	@Override
	public void paintFirst(Graphics g) {
		if (gl.enable) {
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			g.setColor(0xA0000000);
			g.fillRect(0, 0, World.viewWidth, World.viewHeight);
		} else {
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			for (int i = 0; i < World.viewWidth; i += BG_WIDTH) {
				g.drawImage(bg, i, 0);
			}
		}
	}

	protected Scale9Image bgImg;

	/**
	 * Message text is centred horizontally in the content area; for example, content at x 10 with
	 * width 370 and text width 300 gives dx = 10 + 35 = 45.
	 */
	@Override
	public void paintWidget(Graphics g) {
		super.paintWidget(g);

		int sw = msg.getMaxWidth();
		int dx;
		if (content == null) {
			dx = 5;
		} else {
			dx = content.getX() + (content.getWidth() - sw) / 2;
		}

		int dy = (World.viewHeight / 2) + 50;

		g.setClip(0, 0, World.viewWidth, World.viewHeight);

		g.setFont(Utilities.font);

		PointF imgScale = ResolutionHelper.sharedResolutionHelper()
				.getImageScale();
		// Offset of the text below the dialogue top, scaled with the image; a scale of 1.5 turns
		// 40 into 60.
		int stringYOff = 40;
		if (imgScale.x != 1) {
			stringYOff *= imgScale.x;
			if (buttons <= 0) {
				dy *= imgScale.y;
			}
		}
		// 倒计时：显示剩余秒数，到时自动关闭
		if (buttons <= 0 && count <= secondNum
				&& !(this instanceof ShowObjectDialog) && buttonsCharge == 0) {
			zaiRuTurnJgSprite.visit(g);
			g.setFont(Utilities.font);
			g.setColor(0xffff00);
			Tool.draw3DString(g, String.valueOf(secondNum - count),
					World.viewWidth / 2 - 5,
					getY() + getHeight() - Utilities.font.getHeight() * 2,
					0xffff00, 0);

			// The displayed number follows the wall clock: with 28.4 seconds left, finalNum is 28,
			// and if count is 1 then 28 < 29 raises count to 2, so 28 is shown. A frame gap longer
			// than a second catches up one step per frame.
			int temp = (int) (end - System.currentTimeMillis());
			int finalNum = temp / 1000;
			if (finalNum < secondNum - count) {
				count++;
			}
			// The equality check means close runs once, on the frame where count reaches 30; count
			// stays 30 after that, so the block stops running.
			if (count == secondNum && autoClose) {
				close();
			}
		}

		// Charge dialogues draw no message text. Buttonless dialogues put the text at dyy;
		// dialogues with buttons put it near the top of the panel.
		if (buttonsCharge <= 0) {
			if (buttons <= 0) {

				msg.draw3D(g, dx, dyy, 0xFFFFFF, 0, Tool.DRAW3D_STRING_BEST);

			} else {
				msg.draw3D(g, dx, getY() + stringYOff, 0xFFFFFF, 0,
						Tool.DRAW3D_STRING_BEST);
			}
		}
	}

	/**
	 * Only removes the dialogue from the panel's stack; handler and script notification are done
	 * by the button handlers, not here.
	 */
	@Override
	public void close() {
		CommonComponent.getUIPanel().removeMessageDialogue(this);
	}

	public boolean isCloseable() {
		return closeable;
	}

	public void setCloseable(boolean closeable) {
		this.closeable = closeable;
	}

	public void setButtonHandler(MsgButtonHandler buttonHandler) {
		this.buttonHandler = buttonHandler;
	}

	/**
	 * Pushes without calling adjustPosition, unlike the static factories.
	 */
	public void open() {
		CommonComponent.getUIPanel().pushMessageDialog(this);
	}

}

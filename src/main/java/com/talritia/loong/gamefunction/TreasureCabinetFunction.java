/*
 * Runs a treasure-draw screen where the player picks a treasure type, watches four plates dealt,
 * then picks a plate or a ten-draw button to spend credit. prepare registers this object for
 * server segments and requests the cost list; handleSegment subtype 2 fills the cost maps, sets
 * treasureSize and marks the function prepared, and init then builds the widgets from that data.
 * Choosing a treasure sets plateType and starts the deal animation. A plate or ten-draw click
 * sends a request whose subtype 4 reply fills plateMap and plateIndex. cycle then steps the flip
 * animation through flipMovieStatus stages and re-deals, with the flags, plateType, plateIndex,
 * sprites and flyActions shared across these steps.
 */
package com.talritia.loong.gamefunction;

import android.graphics.PointF;
import android.graphics.Rect;

import com.gl.gl;
import com.talritia.loong.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.sprite.JGSpriteFrameCache;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TreasureCabinetFunction extends GameFunction implements IMessageHandler
{
	/**
	 * Digit image names in the order 1..9 then 0; initImg remaps them so img_number[d] holds the
	 * image for digit d.
	 */
	private static final String[] NUMBER = { "num_1", "num_2", "num_3", "num_4", "num_5", "num_6", "num_7", "num_8", "num_9", "num_0" };

	private Button btnExit;

	private Button btnCreditTen;

	private Composite mainCompsite;

	private Composite plateComposite;

	private ColorLabel lblDesc;

	private Label playershengwang, playermoney;

	/**
	 * Four badge buttons, one per possible Player.jadeBrand entry; initFlipMovieData also uses the
	 * one at plateType as the target of the flying badges.
	 */
	private Button[] btnPaizi = new Button[4];

	private Label[] lblPaizi = new Label[4];

	/**
	 * One viewer per received treasure type, sized by treasureSize and indexed like plateType.
	 */
	private ImageViewer[] btnTreasures;

	/**
	 * Plate backs; each has an overlaid icon viewer at the same index in btnPlateIcons that stays
	 * hidden until its plate is turned face up.
	 */
	private ImageViewer[] btnPlates;

	private ImageViewer[] btnPlateIcons;

	private Image backgroundImage;

	private Image picBack, picBackx;

	/**
	 * Image names indexed by plateType; the blinking code also uses each name with a "_p" suffix.
	 */
	private String[] imgTreasureIcon;

	private Image[] img_number = new Image[10];

	private String[] imgPlateBgIcon;

	private String[] imgPlateIcon;

	private Image imgMultiply;

	private Image[] imgPaizi;

	private boolean prepared;

	private ResolutionHelper helper;

	private int plateSize = 4;

	private int treasureSize;

	/**
	 * -1 means no treasure type chosen; plate clicks and the ten-draw button do nothing while it
	 * is -1, and it is used both as a cost-map key and as an index into the four-entry image
	 * arrays.
	 */
	private byte plateType = -1;

	/**
	 * Zero-based chosen plate; the server reply carries it one-based, so handleSegment subtracts
	 * 1, and -1 makes cycle skip the flip and re-deal.
	 */
	private byte plateIndex = -1;

	// 宝石once花费
	private Map<Byte, Integer> treasureMap = new HashMap<Byte, Integer>();

	/**
	 * Maps the one-based plate number to the count drawn as "×N" under that plate;
	 * initFlipMovieData also creates that many flying badge sprites for the chosen plate.
	 */
	private Map<Byte, Integer> plateMap = new HashMap<Byte, Integer>();

	/**
	 * Money cost of one draw per treasure type, filled alongside treasureMap from the same
	 * records.
	 */
	private Map<Byte, Integer> treasureMapMoney = new HashMap<Byte, Integer>();

	/**
	 * Set when a deal should play; cleared by the last plate's callback in initDealMovieData.
	 */
	private boolean startDealMovie;

	/**
	 * Set by a draw result; takes precedence over startDealMovie in cycle.
	 */
	private boolean startFlipMovie;

	/**
	 * currTime is the timestamp of the last frame step and 0 means the timer is not started;
	 * lastRunTime is the milliseconds elapsed since it.
	 */
	private long lastRunTime, currTime;

	/**
	 * Step counter for the three-frame flip, advanced after more than 100 ms has passed since the
	 * last step.
	 */
	private int currentFrame;

	/** 动画阶段 0翻开选中盘子 1拍子飞行 2翻开其余盘子 3等待重新发牌 */
	private int flipMovieStatus;

	/** true 从右向左 false从左向右 */
	private boolean rightToLeft;

	/**
	 * True after a deal finishes and until a result arrives or a new treasure is chosen.
	 */
	private boolean waitFlip;

	private int tipArrowAdd;

	/** 拍子飞行动画节点 */
	private JGNode sprites = new JGNode();

	/** 拍子飞行动画 */
	private JGAction[] flyActions;

	public TreasureCabinetFunction(int id)
	{
		super(id);
	}

	@Override
	public void prepare()
	{
		// Registration comes before the request so the subtype 2 reply reaches handleSegment.
		CommonProcessor.registerMessageHandler(this);
		// 请求宝石列表
		Utilities.sendRequest((byte) 92, (byte) 1);
	}

	@Override
	public void init()
	{
		// 初始化图片
		initImg();

		// Needed before buildPlateComposite, which computes every bound with it.
		helper = ResolutionHelper.sharedResolutionHelper();

		// 隐藏并禁用主界面
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		// 创建视图
		mainCompsite = new Composite();
		mainCompsite.setStyle(Widget.STYLE_NONE);
		mainCompsite.setScaled(true);
		mainCompsite.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));

		// Plates stay hidden until a treasure is chosen and the deal animation ends.
		plateComposite = buildPlateComposite();
		plateComposite.setVisible(false);
		mainCompsite.addChild(plateComposite, new Rectangle(0, 0, World.viewWidth, World.viewHeight));

		// 退出按钮
		String strButtonBack = Utilities.getLocalizeString(R.string.IgbCreator_btnBack);
		btnExit = new Button("exit", strButtonBack);
		btnExit.setbackgroudImage(picBack);
		btnExit.addEventHandler(new EventHandler()
		{

			@Override
			public boolean handleEvent(Event e)
			{
				// 点击
				if (e.event == 3)
				{
					// Switches only while this screen is the current function, so a late click
					// does not switch again.
					if (GameFunction.getCurrentFunction() == GameFunction.getTreasureCabinetFunction())
					{
						GameFunction.switchToFunction(11);
					}
					// Only the click event is reported as handled; press and release just swap the
					// pressed image and return false.
					return true;
				}

				// 按下
				if (e.event == 32768)
				{
					btnExit.setbackgroudImage(picBackx);
				}
				// 抬起
				else if (e.event == 32769)
				{
					btnExit.setbackgroudImage(picBack);
				}
				return false;
			}
		});
		btnExit.setScaled(true);

		mainCompsite.addChild(btnExit, new Rectangle(World.viewWidth - helper.toScaledPixel(90),
				helper.toScaledPixel(10), helper.toScaledPixel(55), helper.toScaledPixel(55)));

		// All four badges and labels are built, but only indices below Player.jadeBrand.size() are
		// visible; with two entries, badges 0 and 1 show and 2 and 3 stay hidden.
		for (int i = 0; i < btnPaizi.length; i++)
		{
			btnPaizi[i] = new Button("btnpaizi_" + i, "");
			btnPaizi[i].setbackgroudImage(imgPaizi[i]);
			btnPaizi[i].setScaled(true);
			mainCompsite.addChild(btnPaizi[i]);
			if (Player.jadeBrand.size() >= i + 1)
			{
				btnPaizi[i].setVisible(true);
			}
			else btnPaizi[i].setVisible(false);
		}

		// Badges sit at scaled x 5, 80, 150 and 220, all sized from the first badge image.
		btnPaizi[0].setBound(new Rectangle(helper.toScaledPixel(5), helper.toScaledPixel(5),
				imgPaizi[0].getWidth(), imgPaizi[0].getHeight()));
		btnPaizi[1].setBound(new Rectangle(helper.toScaledPixel(80), helper.toScaledPixel(5),
				imgPaizi[0].getWidth(), imgPaizi[0].getHeight()));
		btnPaizi[2].setBound(new Rectangle(helper.toScaledPixel(150), helper.toScaledPixel(5), imgPaizi[0]
				.getWidth(), imgPaizi[0].getHeight()));
		btnPaizi[3].setBound(new Rectangle(helper.toScaledPixel(220), helper.toScaledPixel(5), imgPaizi[0]
				.getWidth(), imgPaizi[0].getHeight()));

		// 文本
		for (int i = 0; i < lblPaizi.length; i++)
		{

			lblPaizi[i] = new Label("");
			lblPaizi[i].setScaled(true);
			if (Player.jadeBrand.size() >= i + 1)
			{
				lblPaizi[i].setVisible(true);
			}
			else lblPaizi[i].setVisible(false);
			mainCompsite.addChild(lblPaizi[i]);

		}
		// Each label starts just right of its badge, offset from the badge x by the badge image
		// width minus 8 scaled pixels.
		lblPaizi[0].setBound(new Rectangle(helper.toScaledPixel(-3) + imgPaizi[0].getWidth(), helper
				.toScaledPixel(5), helper.toScaledPixel(60), helper.toScaledPixel(30)));
		lblPaizi[1].setBound(new Rectangle(helper.toScaledPixel(70) + imgPaizi[0].getWidth(), helper
				.toScaledPixel(5), helper.toScaledPixel(60), helper.toScaledPixel(30)));
		lblPaizi[2].setBound(new Rectangle(helper.toScaledPixel(140) + imgPaizi[0].getWidth(), helper
				.toScaledPixel(5), helper.toScaledPixel(60), helper.toScaledPixel(30)));
		lblPaizi[3].setBound(new Rectangle(helper.toScaledPixel(210) + imgPaizi[0].getWidth(), helper
				.toScaledPixel(5), helper.toScaledPixel(60), helper.toScaledPixel(30)));

		ImageViewer picshengwang = new ImageViewer("picshengwang");
		// These bounds are raw pixels with no toScaledPixel call, unlike the widgets above.
		picshengwang.setBound(new Rectangle(5, 35, 62, 30));
		picshengwang.setbackgroudImage("huomiao");

		playershengwang = new Label("");

		playershengwang.setBound(new Rectangle(75, 35, 100, 30));

		mainCompsite.addChild(picshengwang);
		mainCompsite.addChild(playershengwang);

		ImageViewer picmoney = new ImageViewer("pictongqian");
		picmoney.setBound(new Rectangle(150, 35, 60, 30));
		picmoney.setbackgroudImage("tongqian");
		playermoney = new Label("");
		playermoney.setBound(new Rectangle(210, 35, 100, 30));

		mainCompsite.addChild(playermoney);
		mainCompsite.addChild(picmoney);
		lblDesc = new ColorLabel("");
		lblDesc.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 20));
		lblDesc.setFtColor(0xffffffff);
		lblDesc.setScaled(true);
		// Hidden until a treasure is chosen, when its text is replaced with that type's credit and
		// money costs.
		lblDesc.setBound(new Rectangle(0, helper.toScaledPixel(300), World.viewWidth, helper
				.toScaledPixel(30)));
		lblDesc.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lblDesc.addStyleFlag(Widget.STYLE_HCENTER);
		lblDesc.setTitle(Utilities.getLocalizeString(R.string.TreasureCabinetFunction_cost_credit, String
				.valueOf(0)));
		lblDesc.setVisible(false);
		mainCompsite.addChild(lblDesc);

		// The treasure strip fills the bottom 150 scaled pixels across the full width.
		mainCompsite.addChild(buildTreasureComposite(), new Rectangle(0, World.viewHeight
				- helper.toScaledPixel(150), World.viewWidth, helper.toScaledPixel(150)));

		Image buttonImage = ImageManager.getImage("credit_ten_time");
		btnCreditTen = new Button("ten_time", "");
		btnCreditTen.setScaled(true);
		// Places the ten-draw button in the bottom-right corner with a 10 scaled pixel margin.
		int btnX = World.viewWidth - buttonImage.getWidth() - helper.toScaledPixel(10);
		int btnY = World.viewHeight - buttonImage.getHeight() - helper.toScaledPixel(10);
		btnCreditTen.setBound(new Rectangle(btnX, btnY, buttonImage.getWidth(), buttonImage.getHeight()));
		btnCreditTen.setbackgroudImage("credit_ten_time");
		btnCreditTen.setVisible(false);
		btnCreditTen.addEventHandler(new EventHandler()
		{

			@Override
			public boolean handleEvent(Event e)
			{
				// 点击
				if (e.event == 3)
				{
					if (plateType > -1)
					{
						// Ten draws require ten times the single credit cost (cost 20 needs 200),
						// while money is compared with the single-draw money cost.
						if (CommonData.player.credit < treasureMap.get(plateType) * 10)
						{
							MessageDialogue md = new MessageDialogue("",
									Utilities
											.getLocalizeString(R.string.TreasureCabinetFunction_not_enough_credit),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							md.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(md);
						}
						else if (CommonData.player.money < treasureMapMoney.get(plateType))
						{
							MessageDialogue md = new MessageDialogue("",
									Utilities
											.getLocalizeString(R.string.TreasureCabinetFunction_not_enough_money),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							md.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(md);
						}
						else
						{
							// The waiting dialogue stays up until handleSegment subtype 4 clears
							// it.
							MessageDialogue.openSystemMsg("",
									Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
							// -1表示10次
							Utilities.sendRequest((byte) 92, (byte) 3, plateType, (byte) -1);
						}
					}
					return true;
				}

				// 按下
				if (e.event == 32768)
				{
					btnCreditTen.setbackgroudImage("credit_ten_time_p");
				}
				// 抬起
				else if (e.event == 32769)
				{
					btnCreditTen.setbackgroudImage("credit_ten_time");
				}
				return false;
			}
		});
		mainCompsite.addChild(btnCreditTen);
		final UIContainer con = new UIContainer("TreasureCabinetFunction", mainCompsite, "");

		con.setStyle(Widget.STYLE_NONE);
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Loads backgrounds, button images and digit images; on IOException the trace is printed and
	 * later fields stay as they were.
	 */
	private void initImg()
	{
		try
		{
			backgroundImage = Image.createFullScreenImage(LoongActivity.instance, R.drawable.credit_bg);
			picBack = ImageManager.getImage("go_back");
			picBackx = ImageManager.getImage("go_back_p");

			imgMultiply = ImageManager.getImage("gem_seek_multiply");

			imgTreasureIcon = new String[4];
			imgTreasureIcon[0] = "credit_treasure_green";
			imgTreasureIcon[1] = "credit_treasure_blue";
			imgTreasureIcon[2] = "credit_treasure_purple";
			imgTreasureIcon[3] = "credit_treasure_orange";

			imgPlateBgIcon = new String[4];
			imgPlateBgIcon[0] = "credit_plate_green_bg";
			imgPlateBgIcon[1] = "credit_plate_blue_bg";
			imgPlateBgIcon[2] = "credit_plate_purple_bg";
			imgPlateBgIcon[3] = "credit_plate_orange_bg";

			imgPlateIcon = new String[4];
			imgPlateIcon[0] = "credit_plate_green";
			imgPlateIcon[1] = "credit_plate_blue";
			imgPlateIcon[2] = "credit_plate_purple";
			imgPlateIcon[3] = "credit_plate_orange";

			imgPaizi = new Image[4];
			for (int i = 0; i < imgPaizi.length; i++)
			{
				imgPaizi[i] = ImageManager.getImage("paizi_" + i);
			}

			// Copies "num_1".."num_9" into indices 1..9; index 0 then gets "num_0".
			for (int i = 0; i <= 8; i++)
			{
				img_number[i + 1] = ImageManager.getImage(NUMBER[i]);
			}
			img_number[0] = ImageManager.getImage(NUMBER[9]);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lays out plateSize plates with equal gaps: gap = (viewWidth - scaled 416) / 7 and plate i
	 * starts at (i + 2) * gap + scaled 104 * i. With width 800 at scale 1, gap is 54, so plates
	 * start at 108, 266, 424 and 582. The icon overlay of each plate draws that plate's
	 * multiplier.
	 */
	private Composite buildPlateComposite()
	{
		final Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setScaled(true);
		btnPlates = new ImageViewer[plateSize];
		btnPlateIcons = new ImageViewer[plateSize];
		for (byte i = 0; i < plateSize; i++)
		{
			final byte j = i;
			btnPlates[i] = new ImageViewer("plate_" + i);
			btnPlates[i].setbackgroudImage("credit_plate_blue_bg");
			btnPlates[i].setScaled(true);
			int leftRightSpace = (World.viewWidth - helper.toScaledPixel(104 * plateSize)) / (plateSize + 3);
			btnPlates[i].setBound(new Rectangle((i + 2) * leftRightSpace + helper.toScaledPixel(104 * i),
					helper.toScaledPixel(115), helper.toScaledPixel(104), helper.toScaledPixel(182)));
			btnPlates[i].addEventHandler(new EventHandler()
			{
				@Override
				public boolean handleEvent(Event e)
				{
					// 点击
					if (e.event == 3)
					{
						// Clicks before a treasure is chosen are ignored.
						if (plateType > -1)
						{
							if (CommonData.player.credit < treasureMap.get(plateType))
							{
								MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(
										R.string.TreasureCabinetFunction_not_enough_credit), true,
										MessageDialogue.MSG_BUTTON_OK, null);
								md.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(md);
							}
							else if (CommonData.player.money < treasureMapMoney.get(plateType))
							{
								MessageDialogue md = new MessageDialogue("", Utilities.getLocalizeString(
										R.string.TreasureCabinetFunction_not_enough_money), true,
										MessageDialogue.MSG_BUTTON_OK, null);
								md.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(md);
							}
							else
							{
								// Set before sending the request; the reply's plate byte
								// overwrites it in handleSegment.
								plateIndex = j;
								MessageDialogue.openSystemMsg("",
										Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);

								// The plate number goes to the server one-based, matching the
								// plateMap keys.
								Utilities.sendRequest((byte) 92, (byte) 3, plateType, (byte) (j + 1));
							}
						}
					}
					return false;
				}
			});
			comp.addChild(btnPlates[i]);

			btnPlateIcons[i] = new ImageViewer("plate_icon_" + i);
			btnPlateIcons[i].setbackgroudImage("credit_plate_blue");
			btnPlateIcons[i].setScaled(true);
			// The 81-pixel icon sits centred on the plate, 50 scaled pixels below its top.
			btnPlateIcons[i].setBound(new Rectangle(btnPlates[i].getBound().x + btnPlates[i].getWidth()
					/ 2 - helper.toScaledPixel(40),
					btnPlates[i].getBound().y + helper.toScaledPixel(50),
					helper.toScaledPixel(81),
					helper.toScaledPixel(81)
					));
			btnPlateIcons[i].setVisible(false);
			btnPlateIcons[i].addEventHandler(new EventHandler()
			{

				@Override
				public boolean handleEvent(Event e)
				{
					// 绘制
					if (e.event == 13)
					{
						// The multiplier is drawn only once plateMap has a value for this plate's
						// one-based number.
						if (plateMap.get((byte) (j + 1)) != null)
						{
							Graphics g = (Graphics) e.param.eventParam;
							// android.graphics.Rect takes left, top, right and bottom, so the clip
							// runs from 20 scaled pixels left of the icon to a plate's width and
							// height past its origin.
							g.setClip(new Rect(e.source.getX() - helper.toScaledPixel(20), e.source.getY(),
									e.source.getX() + btnPlates[j].getWidth(), e.source.getY()
											+ btnPlates[j].getHeight()));
							// Centres "×N" horizontally under the icon, 15 scaled pixels below its
							// bottom.
							drawMultiplyImg(g, e.source.getX() + e.source.getWidth() / 2, e.source.getY()
									+ btnPlateIcons[j].getHeight() + helper.toScaledPixel(15),
									imgMultiply, img_number, plateMap.get((byte) (j + 1)));
						}
						return false;
					}
					else return false;
				}
			});
			comp.addChild(btnPlateIcons[i]);
		}
		return comp;
	}

	/**
	 * Builds one button per treasure type plus a draw handler on the strip itself that renders the
	 * flying sprites over the whole view.
	 */
	private Composite buildTreasureComposite()
	{
		final Composite comp = new Composite();
		comp.setStyle(Widget.STYLE_NONE);
		comp.setScaled(true);

		btnTreasures = new ImageViewer[treasureSize];
		for (byte i = 0; i < treasureSize; i++)
		{
			final byte j = i;
			btnTreasures[i] = new ImageViewer("treasure_" + i);
			btnTreasures[i].setbackgroudImage(imgTreasureIcon[i]);
			btnTreasures[i].setScaled(true);
			// Button i starts at scaled 130 + 125 * i, so buttons sit 20 scaled pixels apart.
			int leftRightSpace = helper.toScaledPixel(130);
			btnTreasures[i].setBound(new Rectangle(
					helper.toScaledPixel(i * 125) + leftRightSpace,
					helper.toScaledPixel(35),
					helper.toScaledPixel(105),
					helper.toScaledPixel(105)));
			btnTreasures[i].addEventHandler(new EventHandler()
			{
				@Override
				public boolean handleEvent(Event e)
				{
					// 绘制
					if (e.event == 13)
					{
						// Once a type is chosen, every icon shows its plain image and its blink
						// counter is reset.
						if (plateType > -1)
						{
							e.source.setbackgroudImage(imgTreasureIcon[j]);
							e.source.setStatus(0);
						}
						else
						{
							// With nothing chosen, the widget status counts draw events; on the
							// 16th draw the image toggles between the plain and "_p" names and the
							// count restarts.
							if (imgTreasureIcon[j].equals(e.source.getBackgroudImage().getName()))
							{
								e.source.setStatus(e.source.getStatus() + 1);
								if (e.source.getStatus() > 15)
								{
									e.source.setbackgroudImage(imgTreasureIcon[j] + "_p");
									e.source.setStatus(0);
								}
							}
							else
							{
								e.source.setStatus(e.source.getStatus() + 1);
								if (e.source.getStatus() > 15)
								{
									e.source.setbackgroudImage(imgTreasureIcon[j]);
									e.source.setStatus(0);
								}
							}
						}
					}
					// 点击
					else if (e.event == 3)
					{
						// The rest of the selection logic indexes everything by this type.
						plateType = j;
						// 复位
						for (int i = 0; i < treasureSize; i++)
						{
							// All buttons return to the resting row before the clicked one is
							// raised by 25 scaled pixels.
							btnTreasures[i].getBound().y = helper.toScaledPixel(35);
						}
						e.source.getBound().y = e.source.getBound().y - helper.toScaledPixel(25);
						// 切换盘子图标
						for (int i = 0; i < plateSize; i++)
						{
							// Every plate gets the chosen colour's back, and any icons from an
							// earlier result are hidden.
							btnPlates[i].setbackgroudImage(imgPlateBgIcon[j]);
							btnPlateIcons[i].setVisible(false);
						}
						// 显示十连按钮和盘子
						btnCreditTen.setVisible(true);
						plateComposite.setVisible(true);
						lblDesc.setVisible(true);
						lblDesc.setTitle(Utilities.getLocalizeString(
								R.string.TreasureCabinetFunction_cost_credit, String.valueOf(treasureMap
										.get(j)), String.valueOf(treasureMapMoney.get(j))));
						// Recomputes layout after the bound and visibility changes above.
						mainCompsite.computeSize();
						// Builds the deal sprites now; cycle runs their actions while
						// startDealMovie is set.
						initDealMovieData();
						startDealMovie = true;
						waitFlip = false;
					}
					return false;
				}
			});
			comp.addChild(btnTreasures[i]);
		}
		comp.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				// 绘制
				if (e.event == 13)
				{
					// Resets the clip to the full view so sprites are not cut to the strip's
					// bounds.
					Graphics g = (Graphics) e.param.eventParam;
					g.setClip(new Rect(0, 0, World.viewWidth, World.viewHeight));
					sprites.visit(g);
				}
				return false;
			}
		});

		return comp;
	}

	@Override
	public void release()
	{
		// Clears the selection and flip wait so the next visit starts with no treasure chosen,
		// then stops receiving segments.
		backgroundImage = null;
		picBack = null;
		picBackx = null;
		plateType = -1;
		plateIndex = -1;
		waitFlip = false;
		CommonProcessor.unloadMessageHandler(this);
	}

	public void setPrepared(boolean isPrepared)
	{
		this.prepared = isPrepared;
	}

	@Override
	public boolean isPrepared()
	{
		return prepared;
	}

	@Override
	public void reset()
	{
		// Marks the cost data as not received.
		this.prepared = false;
	}

	@Override
	public void cycle()
	{
		// Credit, money and badge counts are refreshed every cycle, so they follow player data
		// without extra events.
		playershengwang.setTitle(""+Utilities.getMoneyString(CommonData.player.credit));
		playermoney.setTitle(""+Utilities.getMoneyString(CommonData.player.money));
		for (int i = 0; i < lblPaizi.length; i++)
		{
			// A label shows the jadeBrand value under byte key i only when the map has at least i
			// + 1 entries and contains that key; otherwise it is blank.
			if (Player.jadeBrand.size() >= i + 1)
			{
				byte key = (byte) i;
				if (Player.jadeBrand.containsKey(key))
				{
					lblPaizi[i].setTitle(Utilities.getMoneyString((Player.jadeBrand.get(key))));
				}
				else lblPaizi[i].setTitle("");
			}
			else lblPaizi[i].setTitle("");
		}
		// Buttons are enabled each cycle and disabled again below while any animation runs.
		setButtonEnable(true);
		if (startFlipMovie)
		{
			setButtonEnable(false);
			if (plateIndex > -1)
			{
				// Stage 0 flips the chosen plate through three frames: coloured flip back, plain
				// flip back, then the face with its icon.
				if (flipMovieStatus == 0)
				{
					if (currentFrame == 0)
					{
						// 闪动
						btnPlates[plateIndex].setbackgroudImage(imgPlateBgIcon[plateType] + "_flip");
						btnPlateIcons[plateIndex].setVisible(false);
					}
					else if (currentFrame == 1)
					{
						btnPlates[plateIndex].setbackgroudImage("credit_plate_bg_flip");
						btnPlateIcons[plateIndex].setVisible(false);
					}
					else if (currentFrame == 2)
					{
						btnPlates[plateIndex].setbackgroudImage("credit_plate_bg");
						btnPlateIcons[plateIndex].setbackgroudImage(imgPlateIcon[plateType]);
						btnPlateIcons[plateIndex].setVisible(true);
					}
					else
					{
						// After frame 2 it moves to stage 1 and resets the timer; currentFrame
						// stays 0 through stage 1, so stage 2 starts from the first frame.
						flipMovieStatus = 1;
						currentFrame = 0;
						lastRunTime = 0;
						currTime = 0;
						initFlipMovieData();
					}
					// The first call only records currTime; later calls measure the elapsed time,
					// and a step happens once it exceeds 100 ms.
					if (currTime > 0)
					{
						lastRunTime = System.currentTimeMillis() - currTime;
					}
					else currTime = System.currentTimeMillis();
					if (lastRunTime > 100)
					{
						currentFrame++;
						currTime = System.currentTimeMillis();
					}
				}
				else if (flipMovieStatus == 1)// 拍子飞行动画
				{
					// Sprites are paired with flyActions by child order; stage 2 is set by the
					// callback that removes the last badge sprite.
					int i = 0;
					for (JGNode sprite : sprites.getChildren())
					{
						sprite.runAction(flyActions[i]);
						i++;
					}
				}
				else if (flipMovieStatus == 2)// 闪动动画
				{
					// Stage 2 flips all other plates together through the same three frames,
					// sharing one frame timer.
					for (byte i = 0; i < plateSize; i++)
					{
						if (i != plateIndex)
						{
							if (currentFrame == 0)
							{
								// 闪动
								btnPlates[i].setbackgroudImage(imgPlateBgIcon[plateType] + "_flip");
								btnPlateIcons[i].setVisible(false);
							}
							else if (currentFrame == 1)
							{
								btnPlates[i].setbackgroudImage("credit_plate_bg_flip");
								btnPlateIcons[i].setVisible(false);
							}
							else if (currentFrame == 2)
							{
								btnPlates[i].setbackgroudImage("credit_plate_bg");
								btnPlateIcons[i].setbackgroudImage(imgPlateIcon[plateType]);
								btnPlateIcons[i].setVisible(true);
							}
							else
							{
								flipMovieStatus = 3;
								lastRunTime = 0;
								currTime = 0;
							}
						}
					}
					if (currTime > 0)
					{
						lastRunTime = System.currentTimeMillis() - currTime;
					}
					else currTime = System.currentTimeMillis();
					if (lastRunTime > 100)
					{
						currentFrame++;
						currTime = System.currentTimeMillis();
					}
				}
				else
				{
					// Stage 3 holds the revealed plates for more than 1000 ms, then turns all
					// plates back over and starts a fresh deal.
					if (currTime > 0)
					{
						lastRunTime = System.currentTimeMillis() - currTime;
					}
					else currTime = System.currentTimeMillis();
					// 翻动间隔
					if (lastRunTime > 1000)
					{
						startFlipMovie = false;
						flipMovieStatus = 0;
						currentFrame = 0;
						for (byte i = 0; i < plateSize; i++)
						{
							btnPlates[i].setbackgroudImage(imgPlateBgIcon[plateType]);
							btnPlateIcons[i].setVisible(false);
						}
						initDealMovieData();
						startDealMovie = true;
					}
				}
			}
			else
			{
				// A result with no valid plate skips the flip and just re-deals.
				startFlipMovie = false;
				initDealMovieData();
				startDealMovie = true;
			}
		}
		else if (startDealMovie)// 发牌动画
		{
			// Plates are hidden during the deal; the deal callback shows them again when the last
			// plate lands.
			setButtonEnable(false);
			plateComposite.setVisible(false);
			int i = 0;
			for (JGNode sprite : sprites.getChildren())
			{
				sprite.runAction(flyActions[i]);
				i++;
			}
		}
	}

	@Override
	public void paint(Graphics g)
	{
		// Centres the background on the view; all widgets are drawn by the pushed container.
		g.drawImage(backgroundImage, World.viewWidth >> 1, World.viewHeight >> 1, Graphics.HCENTER
				| Graphics.VCENTER);
	}

	@Override
	public void onClick(EventParam param)
	{
	}

	@Override
	public boolean handleSegment(UWAPSegment segment)
	{

		boolean ret = false;

		// Segments of other main types are left unhandled; ret stays false for every segment.
		if (segment.mainType == 92)
		{
			switch (segment.subType)
			{
				// Each record is its own byte block: type byte, a skipped short, int credit cost,
				// int money cost. The maps are cleared only when size is positive, so an empty
				// list keeps earlier costs.
				case 2:
				// 抽奖相关信息
					short size = segment.readShort();
					if (size > 0)
					{
						treasureMap.clear();
						treasureMapMoney.clear();
					}
					for (short i = 0; i < size; i++)
					{
						ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
						DataInputStream dis = new DataInputStream(bis);
						try
						{
							byte type = dis.readByte();
							dis.readShort();
							int cost = dis.readInt();
							int costMoney = dis.readInt();
							treasureMap.put(type, cost);
							treasureMapMoney.put(type, costMoney);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
					// Counts distinct types, so a repeated type byte overwrites its costs and adds
					// no button.
					treasureSize = treasureMap.size();
					setPrepared(true);
					break;
				case 4:
				// 收到抽奖结果
					CommonComponent.getUIPanel().clearMessageDialogue();
					short s = segment.readShort();
					// An empty result keeps the previous plateMap.
					if (s > 0) plateMap.clear();
					for (short i = 0; i < s; i++)
					{
						// 获得的宝石
						ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
						DataInputStream dis = new DataInputStream(bis);
						try
						{
							// Each record pairs a one-based plate number with the count shown
							// under that plate.
							byte index = dis.readByte();
							int num = dis.readInt();
							plateMap.put(index, num);
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}

					// The trailing byte is the one-based chosen plate; 3 gives plateIndex 2, and 0
					// gives -1, which cycle treats as no flip.
					plateIndex = (byte) (segment.readByte() - 1);
					// 开始翻牌动画
					startFlipMovie = true;
					waitFlip = false;
					break;
			}
		}
		return ret;
	}

	/**
	 * Precondition: plateMap holds an entry for plateIndex + 1, since its value is unboxed into
	 * num. Creates num badge sprites scattered around the chosen plate's icon.
	 */
	private void initFlipMovieData()
	{
		int num = plateMap.get((byte) (plateIndex + 1));
		flyActions = new JGAction[num];
		for (int i = 0; i < num; i++)
		{
			JGSprite sprite = JGSprite.create(JGSpriteFrame.create(imgPaizi[plateType].getName()));
			// Start points are random within 60 scaled pixels right of the icon and 30 above or
			// below it.
			sprite.setPosition(helper.pixelToPointF(new PointF(btnPlateIcons[plateIndex].getX()
					+ Utilities.random(0, helper.toScaledPixel(60)), btnPlateIcons[plateIndex].getY()
					+ Utilities.random(helper.toScaledPixel(-30), helper.toScaledPixel(30)))));
			sprite.setVisible(false);
			sprites.addChild(sprite);
			// Sprite i waits 0.05 * i seconds, so five sprites launch over 0.2 s; each flies for 1
			// s to the centre of the badge button for plateType.
			flyActions[i] = new JGActionSequence(
					new JGActionDelay(0.05f * i),
					new JGActionSequence(
							new JGActionShow(),
					new JGActionMoveTo(1f, helper.pixelToPointF(new PointF(
							btnPaizi[plateType].getX() + btnPaizi[plateType].getWidth() / 2, btnPaizi[plateType]
									.getY()
									+ btnPaizi[plateType].getHeight() / 2))),
										new JGActionCallback(new IActionCallback()
										{
											@Override
											public void anctionCallback(JGNode target)
											{
												// Each sprite removes itself on arrival; the last
												// removal moves the flip to stage 2 and clears the
												// frame cache.
												sprites.removeChild(target);
												if (sprites.getChildren().size() == 0)
												{
													flipMovieStatus = 2;
													JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();
												}
											}
										})
							)
					);
		}
	}

	/**
	 * Builds plateSize sprites that grow from 0.01 to full scale in 0.25 s while moving from the
	 * view centre at the treasure row to each plate centre. Delays are 0.25 * i, or reversed when
	 * rightToLeft is set, so four plates land at 0.25, 0.5, 0.75 and 1.0 s.
	 */
	private void initDealMovieData()
	{
		flyActions = new JGAction[plateSize];
		for (int i = 0; i < plateSize; i++)
		{
			JGSprite sprite = JGSprite.create(JGSpriteFrame.create(imgPlateBgIcon[plateType]));
			sprite.setPosition(helper.pixelToPointF(new PointF(World.viewWidth >> 1,
					btnTreasures[plateType].getY())));
			sprite.setScale(0.01f);
			sprite.setVisible(false);
			sprites.addChild(sprite);
			final int j = i;
			float delay = 0.25f * i;
			if (rightToLeft) delay = 0.25f * (plateSize - 1 - i);
			flyActions[i] = new JGActionSequence(
					new JGActionDelay(delay),
					new JGActionSpawn(
							new JGActionScaleTo(0.25f, 1f, 1f),
							new JGActionSequence(
								new JGActionShow(),
					new JGActionMoveTo(0.25f, helper.pixelToPointF(new PointF(btnPlates[i].getX()
							+ btnPlates[i].getWidth() / 2, btnPlates[i].getY() + btnPlates[i].getHeight()
							/ 2))),
					new JGActionCallback(new IActionCallback()
					{
						@Override
						public void anctionCallback(JGNode target)
						{
							// The plate with the longest delay lands last: index plateSize - 1
							// left to right, index 0 right to left.
							int endIndex = 0;
							if (rightToLeft)
							{
								endIndex = 0;
							}
							else endIndex = plateSize - 1;
							if (j == endIndex)
							{
								// The last landing removes every sprite, flips the direction for
								// the next deal and shows the real plates.
								sprites.removeAllChildren();
								startDealMovie = false;
								rightToLeft = !rightToLeft;
								waitFlip = true;
								tipArrowAdd = 0;
								plateComposite.setVisible(true);
								JGSpriteFrameCache.sharedJGSpriteFrameCache().clear();
							}
						}
					})
							)));
		}
	}

	private void drawLevelImg(Graphics g, Image[] images, int level, int posX, int posY)
	{
		drawLevelImg(g, images, level, posX, posY, 255);
	}

	/**
	 * Draws each decimal digit of level from the images array, centred on posX: with digit width
	 * 20, the number 42 starts at posX - 20 and its digits sit at posX - 20 and posX. Alpha goes
	 * on the image when gl.enable is set, otherwise on the graphics, which is reset to 255 after
	 * each digit.
	 */
	private void drawLevelImg(Graphics g, Image[] images, int level, int posX, int posY, int alpha)
	{
		if (level >= 0)
		{
			int number = level;
			int intW = images[0].getWidth() / 2;

			int x = posX - String.valueOf(number).length() * intW;
			for (int i = 0; i < String.valueOf(number).length(); i++)
			{
				Image img = images[Integer.parseInt("" + String.valueOf(number).charAt(i))];
				if (gl.enable) img.setAlpha(alpha);
				else g.setAlphaValue(alpha);
				g.drawImage(img, intW * 2 * i + x, posY);
				if (!gl.enable) g.setAlphaValue(255);
			}
		}
	}

	/**
	 * Centres "×N" on x: the group is the multiply image width plus one digit width per digit, and
	 * its left edge is x minus half of that. The digits are passed a centre point that puts them
	 * right after the multiply image, with their tops half a digit height above y.
	 */
	private void drawMultiplyImg(Graphics g, int x, int y, Image imgMultiply, Image[] images, int level)
	{
		if (level >= 0)
		{
			int i = x - (imgMultiply.getWidth() / 2 + images[0].getWidth() / 2 * String.valueOf(level).length());
			g.drawImage(imgMultiply, i, y, Graphics.VCENTER);
			drawLevelImg(g, images, level,
					i + (imgMultiply.getWidth() + images[0].getWidth() / 2 * String.valueOf(level).length()),
					y - images[0].getHeight() / 2);
		}
	}

	/**
	 * Does nothing until init has built mainCompsite; it sets the exit, ten-draw, plate and
	 * treasure buttons together.
	 */
	private void setButtonEnable(boolean enable)
	{
		if (mainCompsite != null)
		{
			btnCreditTen.setEnabled(enable);
			btnExit.setEnabled(enable);
			for (byte i = 0; i < plateSize; i++)
			{
				btnPlates[i].setEnabled(enable);
			}

			for (byte i = 0; i < treasureSize; i++)
			{
				btnTreasures[i].setEnabled(enable);
			}
		}
	}
}

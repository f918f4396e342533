/*
 * Runs the farm screen, which has nine diamond-shaped plots. prepare rebuilds the plot list and
 * sends a request segment. init positions the plots, builds their hit triangles and matching
 * FunctionWidgets, and adds the buttons, labels and VIP texts. cycle counts down each plot's timer
 * and refreshes the money labels, and paint draws each plot from its canbuy, candig, isplanted,
 * plantid, plantlevel and time values. Event 3 on the root container is hit-tested against the
 * plots and routed to clickField, which picks a dialog, panel or request from the plot's flags.
 * The plot list and widget array are static and shared by every instance. prepare must run before
 * init, and init before cycle.
 */
package com.talritia.loong.gamefunction;

import android.util.Log;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.FunctionWidget;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.talritia.loong.ui.widget.WidgetTool;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class FarmFunction extends GameFunction {

	/**
	 * Starts false and prepare resets it to false; in this class only setPrepared can make it
	 * true.
	 */
	private boolean isPrepared = false;
	/**
	 * Static list of the nine plots, created by prepare. Replacing it through setFields or another
	 * prepare changes what every instance and every getFields caller sees.
	 */
	public static Vector<Field> fields;
	/**
	 * Vertical bob offset for the kejiasu and keshouhuo icons. paint changes it by one on each
	 * call and prepare resets it to 0.
	 */
	private int yoff = 0;
	private Image pantaoyuanback, picpiliang, picpiliangxiao;
	private Image picshengji, picshengjixiao;
	private Image pantaoyuantitile, weikaiken, kezhongzhi, kekaiken;
	private Image picjingyanshu, picjingyanshuxiao, piczhaocaishu, piczhaocaishuxiao, jingyanshu1, jingyanshu2,
			jingyanshu3, jingyanshu4, jingyanshu5, zhaocaishu1, zhaocaishu2, zhaocaishu3, zhaocaishu4, zhaocaishu5;
	private Image piccha, picExitToHome, picExitToHomex, picSelectType, picchaxiao;
	private Image picchadichen;
	private Image kejiasu, keshouhuo;
	private Label lblMoney = null;
	private Label lblCurrency = null;

	public int seedtype;
	public int seedlevel;
	public static int leftnum = 0;

	/**
	 * One FunctionWidget per plot, index-aligned with fields. init fills it with ids
	 * FarmFunction_1 to FarmFunction_9 and each plot's bounds; clickField fires on these and
	 * getFarmFunction looks them up by id.
	 */
	private static FunctionWidget[] widgets = new FunctionWidget[9];

	/**
	 * Per-plot state. x and y are the top-left of a width by height box, and the plot is the
	 * diamond inscribed in that box, stored as two triangles of three x,y vertex pairs each (six
	 * ints). time counts down in cycle and paint shows it divided by 1000.
	 */
	public class Field {
		public int x;
		public int y;
		public int width;
		public int height;
		Image image;
		public boolean canbuy;
		public boolean candig;
		public boolean isplanted;
		public boolean levelup;
		public int time;
		public int[] upTriangle;
		public int[] downTriangle;
		public int plantid;
		public int plantlevel;
	}

	public MessageDialogue mdpre;
	public static final byte STATE_CANNOTBUY = 0;
	public static final byte STATE_CANBUYBUTNOBUY = 1;
	public static final byte STATE_HADBUY = 2;
	public static final byte STATE_HADBUY_ADV = 3;

	public FarmFunction(int id) {
		super(id);
	}

	@Override
	public void prepare() {
		isPrepared = false;
		// A fresh Vector replaces any earlier one, so plot flags from a previous visit are
		// dropped. Only width and height are set here; x, y and the triangles are filled by init.
		fields = new Vector<FarmFunction.Field>();
		for (int i = 0; i < 9; i++) {
			fields.add(new Field());
			fields.elementAt(i).width = ResolutionHelper.sharedResolutionHelper().toScaledPixel(152);
			fields.elementAt(i).height = ResolutionHelper.sharedResolutionHelper().toScaledPixel(92);
		}

		// Sent with no payload, unlike the per-plot segments in clickField, which append the plot
		// index as one byte.
		UWAPSegment seg = new UWAPSegment((byte) 50, (byte) 1);
		Utilities.sendRequest(seg);
		yoff = 0;

	}

	@Override
	public void init() {

		// Pauses media, starts media 1 and turns off the shared UI panel's four status and four
		// enable switches before the farm UI is pushed.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		// Root container covering 800 by 480. Its handler does the plot hit tests, because the
		// plot FunctionWidgets are never added to this tree.
		final Composite main = new Composite();
		// Must run before the buttons below take picExitToHome, picshengji and the other images as
		// backgrounds, or those fields are still unset.
		initImg();
		main.setStyle(Widget.STYLE_NONE);
		main.setBound(new Rectangle(0, 0, 800, 480));
		main.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				// Only event code 3 is handled. It is consumed (returns true) even when no plot is
				// hit, and all other codes return false.
				if (e.event == 3) {
					int px = e.param.eventX;
					int py = e.param.eventY;
					// each field is a diamond, hit-tested as an upper and a lower triangle
					for (int i = 0; i < fields.size(); i++) {
						// The first index whose triangle contains the point wins and the loop
						// breaks, so an edge shared by two diamonds goes to the lower index. At
						// unit scale, plot 0 at (345,130) sized 152 by 92 has up triangle
						// (421,130),(345,176),(497,176) and down triangle
						// (421,222),(345,176),(497,176).
						if (WidgetTool.inTriangle(px, py, fields.elementAt(i).upTriangle[0],
								fields.elementAt(i).upTriangle[1], fields.elementAt(i).upTriangle[2],
								fields.elementAt(i).upTriangle[3], fields.elementAt(i).upTriangle[4],
								fields.elementAt(i).upTriangle[5])) {
							System.out.println(i + "up");
							// The index is stored under FieldID before clickField runs, so it is
							// already set when the dialogs or panels that clickField opens appear.
							GlobalVar.setGlobalValue("FieldID", i);
							clickField(i);
							break;
						} else if (WidgetTool.inTriangle(px, py, fields.elementAt(i).downTriangle[0],
								fields.elementAt(i).downTriangle[1], fields.elementAt(i).upTriangle[2],
								fields.elementAt(i).upTriangle[3], fields.elementAt(i).upTriangle[4],
								fields.elementAt(i).upTriangle[5])) {
							System.out.println(i + "down");
							GlobalVar.setGlobalValue("FieldID", i);
							clickField(i);
							break;
						}

					}
					return true;
				}
				return false;
			}
		});

		String strButtonBack = Utilities.getLocalizeString(R.string.IgbCreator_btnBack);
		final Button exit = new Button("exit", strButtonBack);
		exit.setbackgroudImage(picExitToHome);
		exit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// Event 3 switches to function 99, but only while the farm is the current
				// function. Codes 32768 and 32769 swap between the two exit images, and 32769 also
				// plays sound 1.
				if (e.event == 3) {

					if (GameFunction.getCurrentFunction() == GameFunction.getFarm()) {
						GameFunction.switchToFunction(99);
					}

					return true;
				} else if (e.event == 32768) {
					exit.setbackgroudImage(picExitToHomex);
				} else if (e.event == 32769) {
					MediaManager.getInstance().playSound(1, 0);
					exit.setbackgroudImage(picExitToHome);
				}
				return false;
			}
		});

		// A text-less button with no background or border that ignores events, placed at
		// (730,0,70,70) below.
		Button exitdichen = new Button("exitdichen", "");
		exitdichen.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		exitdichen.removeStyleFlag(Widget.STYLE_BACKGROUND);
		exitdichen.removeStyleFlag(Widget.STYLE_BORDER);

		String strButtonUpField = Utilities.getLocalizeString(R.string.FarmFunction_UpField);
		final Button shengji = new Button("shengji", strButtonUpField);
		shengji.setbackgroudImage(picshengji);
		shengji.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// shengji and piliang both push the same system dialog with the
				// MessageDialogFunction string and only an OK button. Their 32768 and 32769 codes
				// swap background images without sound.
				if (e.event == 3) {
					String strSystem = Utilities.getLocalizeString(R.string.General_sys);
					String strMessage = Utilities.getLocalizeString(R.string.FarmFunction_MessageDialogFunction);
					MessageDialogue msg = new MessageDialogue(strSystem, strMessage, true,
							MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);

					return true;
				} else if (e.event == 32768) {
					shengji.setbackgroudImage(picshengjixiao);
				} else if (e.event == 32769) {
					shengji.setbackgroudImage(picshengji);
				}
				return false;
			}

		});

		String strButtionPlant = Utilities.getLocalizeString(R.string.FarmFunction_Mostplant);
		final Button piliang = new Button("piliang", strButtionPlant);
		piliang.setbackgroudImage(picpiliang);
		piliang.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					String strSystem = Utilities.getLocalizeString(R.string.General_sys);
					String strMessage = Utilities.getLocalizeString(R.string.FarmFunction_MessageDialogFunction);
					MessageDialogue msg = new MessageDialogue(strSystem, strMessage, true,
							MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);

					return true;
				} else if (e.event == 32768) {
					piliang.setbackgroudImage(picpiliangxiao);
				} else if (e.event == 32769) {
					piliang.setbackgroudImage(picpiliang);
				}
				return false;
			}

		});
		Utilities.getLocalizeString(R.string.FarmFunction_buy);

		// Three-way choice for the bottom text: the free-count string if freeCount is positive,
		// else the paid-count string with its cost if payCount is positive, else the finished
		// string. For example, freeCount 0, payCount 2 and payCost 10 gives plantTreeMoney filled
		// with 2 and 10. Nothing in this class updates the label afterwards.
		String msg = "";
		VIPInfo vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_FARM_PLANT_CION_TIME);
		if (vipInfo.getFreeCount() > 0) {
			String strFreeTree = Utilities.getLocalizeString(R.string.FarmFunction_freeTree,
					String.valueOf(vipInfo.getFreeCount()));
			msg = strFreeTree;
		} else if (vipInfo.getPayCount() > 0) {
			String strPlantTreeMoney = Utilities.getLocalizeString(R.string.FarmFunction_plantTreeMoney,
					String.valueOf(vipInfo.getPayCount()), String.valueOf(vipInfo.getPayCost()));
			msg = strPlantTreeMoney;
		} else {
			String strPlantTreeFinish = Utilities.getLocalizeString(R.string.FarmFunction_plantTreeFinish);
			msg = strPlantTreeFinish;
		}

		ColorLabel txtCount = new ColorLabel(msg);
		txtCount.setBound(new Rectangle(0, 430, 800, 40));
		txtCount.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
		txtCount.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		txtCount.setFtColor(0xFFFF00);

		// getNextVipMsg can return an empty string, which leaves this label with no text.
		ColorLabel vipMsg = new ColorLabel(getNextVipMsg());
		vipMsg.setBound(new Rectangle(0, 400, 800, 40));
		vipMsg.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
		vipMsg.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		vipMsg.setFtColor(0xFFFF00);

		main.addChild(txtCount);
		main.addChild(vipMsg);
		main.addChild(exitdichen, new Rectangle(730, 0, 70, 70));

		exit.setScaled(true);

		// Anchored to the right edge: x is World.viewWidth minus the scaled width of 88, at y 3.
		main.addChild(exit,
				new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), 3,
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));

		UIContainer con = new UIContainer("farm", main, "");
		con.setStyle(Widget.STYLE_NONE);

		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);

		// The nine positions form a diamond grid. With r = i / 3 and c = i % 3, the unscaled
		// origin is x = 345 + 75 * (r - c) and y = 130 + 45 * (r + c). For example, plot 7 has r 2
		// and c 1, giving (420, 265).
		fields.elementAt(0).x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(345);
		fields.elementAt(0).y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(130);

		fields.elementAt(1).x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(270);
		fields.elementAt(1).y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(175);

		fields.elementAt(2).x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(195);
		fields.elementAt(2).y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(220);

		fields.elementAt(3).x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(420);
		fields.elementAt(3).y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(175);

		fields.elementAt(4).x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(345);
		fields.elementAt(4).y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(220);

		fields.elementAt(5).x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(270);
		fields.elementAt(5).y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(265);

		fields.elementAt(6).x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(495);
		fields.elementAt(6).y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(220);

		fields.elementAt(7).x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(420);
		fields.elementAt(7).y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(265);

		fields.elementAt(8).x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(345);
		fields.elementAt(8).y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(310);


		// Each box yields two triangles that share the horizontal midline. The top vertex is (x +
		// w/2, y) and the bottom vertex is (x + w/2, y + h); both triangles use left (x, y + h/2)
		// and right (x + w, y + h/2). Integer division drops odd remainders.
		for (int i = 0; i < fields.size(); i++) {
			fields.elementAt(i).upTriangle = new int[] { fields.elementAt(i).x + fields.elementAt(i).width / 2,
					fields.elementAt(i).y, fields.elementAt(i).x,
					fields.elementAt(i).y + fields.elementAt(i).height / 2,
					fields.elementAt(i).x + fields.elementAt(i).width,
					fields.elementAt(i).y + fields.elementAt(i).height / 2 };
			fields.elementAt(i).downTriangle = new int[] { fields.elementAt(i).x + fields.elementAt(i).width / 2,
					fields.elementAt(i).y + fields.elementAt(i).height, fields.elementAt(i).x,
					fields.elementAt(i).y + fields.elementAt(i).height / 2,
					fields.elementAt(i).x + fields.elementAt(i).width,
					fields.elementAt(i).y + fields.elementAt(i).height / 2 };
			// Built with the same box as the plot but never added to main. It exists so clickField
			// can fire event 3 on it and getFarmFunction can return it.
			widgets[i] = new FunctionWidget("FarmFunction_" + (i + 1),
					new Rectangle(fields.get(i).x, fields.get(i).y, fields.get(i).width, fields.get(i).height));
		}

		// Two image buttons and two labels sit at fixed unscaled positions. lblCurrency at x 66
		// follows btnYuanbao at 10, and lblMoney at 208 follows btnTongqian at 152.
		Button btnYuanbao = new Button("", "");

		btnYuanbao.setBound(new Rectangle(10, 10, 62, 30));
		btnYuanbao.setbackgroudImage("yuanbao");

		Button btnTongqian = new Button("", "");
		btnTongqian.setBound(new Rectangle(152, 10, 62, 30));
		btnTongqian.setbackgroudImage("tongqian");

		// The labels start with the raw numbers and are kept in fields so cycle can replace the
		// text with getMoneyString output.
		lblMoney = new Label(CommonData.player.money + "");
		lblMoney.setBound(new Rectangle(208, 10, 140, 30));

		lblCurrency = new Label(CommonData.player.currency + "");
		lblCurrency.setBound(new Rectangle(66, 10, 140, 30));

		main.addChild(btnTongqian);
		main.addChild(btnYuanbao);
		main.addChild(lblMoney);
		main.addChild(lblCurrency);

	}

	/**
	 * Loads every image that init, paint and initPlantTypeUI use. The background is created as a
	 * full-screen image from a drawable; if that throws, the stack trace is printed and
	 * pantaoyuanback keeps its previous value. The rest are fetched from ImageManager by name.
	 */
	private void initImg() {
		try {
			pantaoyuanback = Image.createFullScreenImage(LoongActivity.instance, R.drawable.pantaoyuanback);
		} catch (IOException e) {
			e.printStackTrace();
		}
		picpiliang = ImageManager.getImage("piliang");
		picpiliangxiao = ImageManager.getImage("piliangxiao");
		picshengji = ImageManager.getImage("shengji");
		picshengjixiao = ImageManager.getImage("shengjixiao");
		piccha = ImageManager.getImage("cha");
		picchaxiao = ImageManager.getImage("cha_anxia");

		pantaoyuantitile = ImageManager.getImage("pantaoyuantitle");
		weikaiken = ImageManager.getImage("weikaikentudi");
		kezhongzhi = ImageManager.getImage("kezhongzhi");
		kekaiken = ImageManager.getImage("kekaiken");

		picjingyanshu = ImageManager.getImage("jingyanshuanniu");
		picjingyanshuxiao = ImageManager.getImage("jingyanshuxiao");
		piczhaocaishu = ImageManager.getImage("zhaocaishuanniu");
		piczhaocaishuxiao = ImageManager.getImage("zhaocaishuxiao");
		picExitToHome = ImageManager.getImage("tianjie");
		picSelectType = ImageManager.getImage("xuanzezhongzhileixing");
		picExitToHomex = ImageManager.getImage("tianjieanxia");
		picchadichen = ImageManager.getImage("chadichen");

		jingyanshu1 = ImageManager.getImage("jingyanshu1");
		jingyanshu2 = ImageManager.getImage("jingyanshu2");
		jingyanshu3 = ImageManager.getImage("jingyanshu3");
		jingyanshu4 = ImageManager.getImage("jingyanshu4");
		jingyanshu5 = ImageManager.getImage("jingyanshu5");
		zhaocaishu1 = ImageManager.getImage("zhaocaishu1");
		zhaocaishu2 = ImageManager.getImage("zhaocaishu2");
		zhaocaishu3 = ImageManager.getImage("zhaocaishu3");
		zhaocaishu4 = ImageManager.getImage("zhaocaishu4");
		zhaocaishu5 = ImageManager.getImage("zhaocaishu5");

		kejiasu = ImageManager.getImage("kejiasu");
		keshouhuo = ImageManager.getImage("keshouhuo");

	}

	@Override
	public void release() {
		pantaoyuanback = null;
		picpiliang = null;
		picpiliangxiao = null;
		picshengji = null;
		picshengjixiao = null;
		pantaoyuantitile = null;
		weikaiken = null;
		kezhongzhi = null;
		kekaiken = null;
		picjingyanshu = null;
		picjingyanshuxiao = null;
		piczhaocaishu = null;
		piczhaocaishuxiao = null;
		piccha = null;
		picExitToHome = null;
		picExitToHomex = null;
		picSelectType = null;
		picchaxiao = null;
		picchadichen = null;
		jingyanshu1 = null;
		jingyanshu2 = null;
		jingyanshu3 = null;
		jingyanshu4 = null;
		jingyanshu5 = null;
		zhaocaishu1 = null;
		zhaocaishu2 = null;
		zhaocaishu3 = null;
		zhaocaishu4 = null;
		zhaocaishu5 = null;

		kejiasu = null;
		keshouhuo = null;

	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void reset() {

	}

	@Override
	public void cycle() {

		// Each positive timer is reduced by World.lastRunTime per cycle and can end below zero;
		// paint and clickField treat any value at or below zero as finished. For example, time 500
		// with lastRunTime 800 becomes -300 and then stops changing.
		for (int i = 0; i < fields.size(); i++) {
			if (fields.elementAt(i).time > 0) {
				fields.elementAt(i).time -= World.lastRunTime;

			}
		}

		// Only while this function is current and getTopUI returns null, a pending finished-task
		// flag is cleared and the task UI is pushed. Clearing it first shows the UI once per time
		// the flag is set.
		if (GameFunction.getCurrentFunction() == this) {
			if (CommonComponent.getUIPanel().getTopUI() == null) {
				if (CommonData.newFinishTaskFlag) {
					CommonData.newFinishTaskFlag = false;

					UIContainer con = CommonComponent.getUIPanel().createFromFile("frmTaskUI", "ui_task");

					CommonComponent.getUIPanel().pushUI(con);
				}

			}
		}

		// Both labels are created in init, so cycle must not run before init. Refreshing them
		// every cycle keeps them in step with CommonData.player.
		lblMoney.setTitle(Utilities.getMoneyString(CommonData.player.money) + "");
		lblCurrency.setTitle(Utilities.getMoneyString(CommonData.player.currency) + "");

	}

	@Override
	public void paint(Graphics g) {


		// Background and title are both centered at the top of the view and drawn first, so the
		// plots appear over them.
		g.drawImage(pantaoyuanback, World.viewWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
		g.drawImage(pantaoyuantitile, World.viewWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
		g.setColor(0xFF0000FF);

		for (int i = 0; i < fields.size(); i++) {
			// Plots with x of 0 or less are skipped, and x stays 0 until init places them.
			if (fields.elementAt(i).x > 0) {
				// Layers for one plot, in order: canbuy draws kezhongzhi with kekaiken above it,
				// otherwise weikaiken. candig and isplanted each draw kezhongzhi again on top. A
				// planted plot then adds a plant image, and the timer text with kejiasu, or else
				// keshouhuo, comes last.
				if (fields.elementAt(i).canbuy) {
					g.setColor(0xFFFF0000);

					g.drawImage(kezhongzhi, fields.elementAt(i).x, fields.elementAt(i).y);
					g.drawImage(kekaiken, fields.elementAt(i).x
							+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields.elementAt(i).y
							- ResolutionHelper.sharedResolutionHelper().toScaledPixel(55));

				} else {
					g.setColor(0xFF0000FF);
					g.drawImage(weikaiken, fields.elementAt(i).x, fields.elementAt(i).y);
				}
				if (fields.elementAt(i).candig) {
					g.setColor(0xFF00FF00);

					g.drawImage(kezhongzhi, fields.elementAt(i).x, fields.elementAt(i).y);


				}
				if (fields.elementAt(i).levelup) {
					g.setColor(0xFFFFFFFF);
				}

				if (fields.elementAt(i).isplanted) {
					g.setColor(0xFFFFFF00);

					g.drawImage(kezhongzhi, fields.elementAt(i).x, fields.elementAt(i).y);

					// plantid 1 uses the jingyanshu set and plantid 0 the zhaocaishu set.
					// plantlevel 0 to 4 maps to images 1 to 5, and any other id or level draws no
					// plant. initPlantTypeUI stores these same 0 and 1 values as SeedType.
					if (fields.elementAt(i).plantid == 1) {
						if (fields.elementAt(i).plantlevel == 0) {
							g.drawImage(jingyanshu1, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));

						} else if (fields.elementAt(i).plantlevel == 1) {
							g.drawImage(jingyanshu2, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));

						} else if (fields.elementAt(i).plantlevel == 2) {
							g.drawImage(jingyanshu3, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));

						} else if (fields.elementAt(i).plantlevel == 3) {
							g.drawImage(jingyanshu4, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));

						} else if (fields.elementAt(i).plantlevel == 4) {
							g.drawImage(jingyanshu5, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));
						}

					} else if (fields.elementAt(i).plantid == 0) {
						if (fields.elementAt(i).plantlevel == 0) {
							g.drawImage(zhaocaishu1, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));

						} else if (fields.elementAt(i).plantlevel == 1) {
							g.drawImage(zhaocaishu2, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));

						} else if (fields.elementAt(i).plantlevel == 2) {
							g.drawImage(zhaocaishu3, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));

						} else if (fields.elementAt(i).plantlevel == 3) {
							g.drawImage(zhaocaishu4, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));

						} else if (fields.elementAt(i).plantlevel == 4) {
							g.drawImage(zhaocaishu5, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper.sharedResolutionHelper().toScaledPixel(50));

						}
					}


				}
				// A running timer shows time / 1000 through getTimeString at the plot origin, plus
				// the kejiasu icon. When the timer is at or below zero on a planted plot,
				// keshouhuo shows instead. Both icons sit 100 scaled pixels above the plot, raised
				// further by yoff.
				if (fields.elementAt(i).time > 0) {
					String timeStr = Utilities.getTimeString(fields.elementAt(i).time / 1000);
					Tool.draw3DString(g, timeStr, fields.elementAt(i).x, fields.elementAt(i).y, 0xffffff, 0);

					g.drawImage(kejiasu,
							fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),
							fields.elementAt(i).y - yoff - ResolutionHelper.sharedResolutionHelper().toScaledPixel(100));

				} else if (fields.elementAt(i).time <= 0 && fields.elementAt(i).isplanted) {

					g.drawImage(keshouhuo,
							fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),
							fields.elementAt(i).y - yoff - ResolutionHelper.sharedResolutionHelper().toScaledPixel(100));

				}

			}
		}
		// While (tick / 2) % 16 is 0 to 7, yoff grows by one per paint, and otherwise it shrinks,
		// so the icons bob. For example, tick 10 gives 5, so yoff goes up; tick 20 gives 10, so it
		// goes down. Because it changes per paint and not per tick, the swing depends on how many
		// paints happen per tick.
		if (((World.tick / 2) % 16) < 8) {
			yoff++;
		} else {
			yoff--;
		}

	}


	/**
	 * Builds and pushes the plant-type panel that clickField opens for a candig plot. The
	 * container is bound to 180,100 at 445 by 280 with relative sizing. The title and exit have
	 * negative y, so they sit above the panel's top edge.
	 */
	public void initPlantTypeUI() {
		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NORMAL);
		main.setBound(new Rectangle(34, 60, 40, 40));

		main.setSizeMode(Widget.SIZEMODE_RELATIVE);

		main.setColorType(1);

		Button title = new Button("title", "");
		title.setBound(new Rectangle(110, -70, 152, 31));
		title.setbackgroudImage(picSelectType);

		String strBack = Utilities.getLocalizeString(R.string.IgbCreator_btnBack);
		final Button exit = new Button("exit", strBack);
		exit.setBound(new Rectangle(350, -70, 60, 60));

		exit.setbackgroudImage(piccha);
		exit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				// Event 3 closes whatever UI is on top, which is this panel when it was the last
				// one pushed.
				if (e.event == 3) {

					CommonComponent.getUIPanel().getTopUI().close();
					return true;
				} else if (e.event == 32768) {
					exit.setbackgroudImage(picchaxiao);
				} else if (e.event == 32769) {
					exit.setbackgroudImage(piccha);
				}

				return false;
			}

		});

		String strExp = Utilities.getLocalizeString(R.string.FarmFunction_exp);
		final Button exp = new Button("plantExp", strExp);

		exp.setBound(new Rectangle(20, 20, 135, 125));
		exp.setbackgroudImage(picjingyanshu);
		exp.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				// This option has no VIP check: it stores SeedType 1 and opens the pet list UI.
				if (e.event == 3) {

					GlobalVar.setGlobalValue("SeedType", 1);

					UIContainer container = CommonComponent.getUIPanel().createFromFile("frmPetList", "ui_petlist");
					CommonComponent.getUIPanel().pushUI(container);

					return true;
				} else if (e.event == 32768) {
					exp.setbackgroudImage(picjingyanshuxiao);
				} else if (e.event == 32769) {
					MediaManager.getInstance().playSound(0, 0);
					exp.setbackgroudImage(picjingyanshu);
				}
				return false;
			}

		});

		String strMoney = Utilities.getLocalizeString(R.string.FarmFunction_money);
		final Button money = new Button("plantMoney", strMoney);
		money.setBound(new Rectangle(200, 20, 135, 125));
		money.setbackgroudImage(piczhaocaishu);
		money.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {

					// Gated by the same VIP entry as the bottom text in init. With a free or paid
					// count left, it sets PetID to -1 and SeedType to 0 and opens the seed UI;
					// otherwise it only shows the finished message.
					VIPInfo vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_FARM_PLANT_CION_TIME);
					if (vipInfo.getFreeCount() > 0 || vipInfo.getPayCount() > 0) {
						GlobalVar.setGlobalValue("PetID", -1);
						GlobalVar.setGlobalValue("SeedType", 0);

						UIContainer container = CommonComponent.getUIPanel().createFromFile("frmSeedUI", "ui_seedui");
						CommonComponent.getUIPanel().pushUI(container);
					} else {
						String strPlantTreeFinish = Utilities
								.getLocalizeString(R.string.FarmFunction_plantTreeFinish);
						MessageDialogue.openInfo("", strPlantTreeFinish, null);
					}

					return true;
				} else if (e.event == 32768) {
					money.setbackgroudImage(piczhaocaishuxiao);
				} else if (e.event == 32769) {
					MediaManager.getInstance().playSound(0, 0);
					money.setbackgroudImage(piczhaocaishu);
				}
				return false;
			}

		});

		String strPlantTreeExp = Utilities.getLocalizeString(R.string.FarmFunction_plantTreeGetExp);
		Label txtexp = new Label(strPlantTreeExp);
		txtexp.setBound(new Rectangle(40, 120, 100, 20));

		String strPlantTreeMoney = Utilities.getLocalizeString(R.string.FarmFunction_plantTreeGetMoney);
		Label txtmoney = new Label(strPlantTreeMoney);
		txtmoney.setBound(new Rectangle(220, 120, 100, 20));

		main.addChild(txtexp);
		main.addChild(txtmoney);

		main.addChild(exp);
		main.addChild(money);

		main.addChild(exit);
		main.addChild(title);

		UIContainer con = new UIContainer("planttype", main, "");
		con.setStyle(Widget.STYLE_NORMAL);
		con.setSizeMode(Widget.SIZEMODE_RELATIVE);
		con.setBound(new Rectangle(180, 100, 445, 280));
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);

	}

	/**
	 * Static accessor for the shared plot list; returns null until prepare has run at least once.
	 */
	public static Vector<Field> getFields() {
		return fields;
	}

	/**
	 * Replaces the static list for every instance. init's fixed indices 0 to 8 and the nine-slot
	 * widget array expect nine entries.
	 */
	public void setFields(Vector<Field> fields) {
		FarmFunction.fields = fields;
	}

	/**
	 * The only place in this class where isPrepared can become true.
	 */
	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}

	/**
	 * Checks the flags in a fixed order, canbuy then candig then isplanted, so a plot with several
	 * flags set takes only the first matching branch. It first fires event 3 on the plot's
	 * FunctionWidget, which init must already have created.
	 */
	public void clickField(final int i) {
		widgets[i].fireEvent(3, new EventParam(0, 0, null));
		if (fields.elementAt(i).canbuy) {


			String strIsMakeField = Utilities.getLocalizeString(R.string.FarmFunction_isMakeField);

			// OK sends segment 50/3 with the plot index as one byte, and cancel sends nothing.
			// Indices 0 to 8 fit in a byte.
			MessageDialogue msg = new MessageDialogue("farm_open", strIsMakeField, true,
					MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
			msg.adjustPosition();
			msg.setButtonHandler(new MsgButtonHandler() {

				@Override
				public void buttonPressed(int button) {

					if (button == MessageDialogue.MSG_BUTTON_OK) {

						UWAPSegment seg = new UWAPSegment((byte) 50, (byte) 3);
						byte posid = (byte) i;
						try {
							seg.writeByte(posid);
						} catch (IOException e) {
							e.printStackTrace();
						}

						Utilities.sendRequest(seg);
					}
				}
			});

			CommonComponent.getUIPanel().pushMessageDialog(msg);
		} else if (fields.elementAt(i).candig) {
			MediaManager.getInstance().playSound(1, 0);
			initPlantTypeUI();
		} else if (fields.elementAt(i).isplanted) {
			if (fields.elementAt(i).time > 0) {


				MediaManager.getInstance().playSound(1, 0);

				if (fields.get(i).levelup) {
					
				}
				// The price uses whole minutes after trimming 1 from time / 1000: the quotient
				// loses 1 when it is at least 2, then is divided by 60. For example, time 125000
				// gives 125, then 124, then 2. Time 1500 gives 1, kept as is, then 0, and
				// getClearCDPrice(0) still returns 1.
				int temp_minute = (fields.get(i).time / 1000);
				if (temp_minute >= 2)
					temp_minute = temp_minute - 1;

				int minute = temp_minute / 60;
				String strbuyAndGains = Utilities.getLocalizeString(R.string.FarmFunction_buyAndGains,
						String.valueOf(getClearCDPrice(minute)));
				// OK sends segment 50/15 with the plot index. The price in the text is computed
				// once here while the timer keeps running.
				MessageDialogue msg = new MessageDialogue("farm_get_imm", strbuyAndGains, true,
						MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
				msg.adjustPosition();
				msg.setButtonHandler(new MsgButtonHandler() {

					@Override
					public void buttonPressed(int button) {

						if (button == MessageDialogue.MSG_BUTTON_OK) {

							UWAPSegment seg = new UWAPSegment((byte) 50, (byte) 15);
							byte posid = (byte) i;
							try {
								seg.writeByte(posid);
							} catch (IOException e) {
								e.printStackTrace();
							}

							Utilities.sendRequest(seg);
						}
					}
				});
				CommonComponent.getUIPanel().pushMessageDialog(msg);

			} else {


				// A finished planted plot sends segment 50/13 at once with no confirmation. It
				// then copies each pet's level into curLevel, plays sound 8 and shows the waiting
				// message.
				UWAPSegment seg = new UWAPSegment((byte) 50, (byte) 13);
				byte posid = (byte) i;
				try {
					seg.writeByte(posid);
				} catch (IOException e) {
					e.printStackTrace();
				}

				Utilities.sendRequest(seg);

				// The loop condition checks getPetIDs for null on every pass, and ids is indexed
				// with the same k.
				for (int k = 0; CommonData.player.getPetIDs() != null
						&& k < CommonData.player.getPetIDs().length; k++) {
					if (CommonData.player.getPetIDs().length >= 0) {
						Pet pet = CommonData.player.getPet(CommonData.player.ids[k]);

						pet.curLevel = pet.level;

					}
				}



				MediaManager.getInstance().playSound(8, 0);

				MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FarmFunction_waiting), null);
			}
		} else {
			// A plot with none of the three flags set shows the next VIP hint, or nothing when
			// getNextVipMsg returns an empty string.
			String msg = getNextVipMsg();
			if (!msg.equals("")) {
				MessageDialogue md = new MessageDialogue("", msg, true, MessageDialogue.MSG_BUTTON_OK, null);
				md.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(md);
			}
		}

	}

	/**
	 * Returns payCost times time divided by 100, truncated, plus 1, so non-negative inputs never
	 * give less than 1. For example, payCost 50 and time 3 give 1.5, truncated to 1, result 2.
	 * This reads VIP_ID_FARM_PLANT_CD, not the planting entry used elsewhere.
	 */
	public int getClearCDPrice(int time) {
		VIPInfo vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_FARM_PLANT_CD);
		int ret = (int) (vipInfo.getPayCost() * time / 100.0);
		return ret + 1;
	}

	/**
	 * Returns a hint only when a VIP_ID_FARM_EXTEND entry exists and the player's vipLevel is
	 * below that entry's level; the text carries that level and the entry's pay count. If either
	 * of the two CommonData version checks is true, the _QQ resource is used, otherwise the plain
	 * one. Otherwise it returns an empty string, which callers test for.
	 */
	private String getNextVipMsg() {
		String ret = "";
		VIPLevelInfo info = CommonData.getPlayerVipInfo(CommonData.VIP_ID_FARM_EXTEND, true);
		if (info != null) {
			int viplevel = CommonData.player.vipLevel;
			Log.d("playervip", String.valueOf(viplevel));
			Log.d("tishivip", String.valueOf(info.getVipLevel()));
			if (viplevel < info.getVipLevel()) {

				if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
					String strFreeAugmentField = Utilities.getLocalizeString(
							R.string.FarmFunction_freeAugmentField_QQ,
							String.valueOf(info.getVipLevel()), String.valueOf(info.getPayCount()));
					ret = strFreeAugmentField;
				} else {
					String strFreeAugmentField = Utilities.getLocalizeString(
							R.string.FarmFunction_freeAugmentField,
							String.valueOf(info.getVipLevel()), String.valueOf(info.getPayCount()));
					ret = strFreeAugmentField;
				}

			}
		}
		return ret;
	}

	/**
	 * Searches the nine slots in order, skips null slots left before init, and returns null when
	 * no id matches.
	 */
	public FunctionWidget getFarmFunction(String widgetId) {
		for (FunctionWidget widget : widgets) {
			if (widget != null && widget.getId().equals(widgetId)) {
				return widget;
			}
		}

		return null;
	}

}

/*
 * Runs a lottery screen with sixteen prize cells arranged in a clockwise ring around a
 * slot-machine image. prepare registers the object as a segment handler and asks the server (type
 * 56/20) for the activity's prizes. handleSegment then fills the shared prize slots, price, code
 * and msg, and updateData copies them into the widgets that init built. Pressing the luck button
 * sends 56/22 and, when the player's currency covers the price, starts a highlight animation that
 * cycle advances frame by frame. The 56/23 reply gives the winning cell, and the 48/16 reward
 * segment is held until the animation lands, when getItem passes it on and shows what was won.
 */
package com.talritia.loong.gamefunction;

import android.text.TextUtils;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.GetItem;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LotteryFunction extends GameFunction implements IMessageHandler {

	/**
	 * Set by the first 56/21 reply and cleared by reset; handleSegment only calls updateData for
	 * replies that arrive while it is already true.
	 */
	private boolean prepared;
	private Image backgroundImage;
	private Image picExitToHome;
	private Image picExitToHomex;
	private Button btnLuck;
	private Composite mainCompsite;
	private Image borderSelImg;
	private Image borderUnSelImg;
	private ColorLabel lblDesc;

	/**
	 * One border overlay per cell, indexed 0 to 15 in the clockwise order buildPrizeComposite lays
	 * out; prizeButtons below uses the same indexing.
	 */
	private List<Button> prizeBorderButtons = new ArrayList<Button>();
	private List<Button> prizeButtons = new ArrayList<Button>();
	/**
	 * Prize slots from the 56/21 reply in cell order; a null entry marks an empty slot so later
	 * items keep their positions. Readers act only when it holds exactly 16 entries.
	 */
	private List<IShowable> lists = new ArrayList<IShowable>();
	/**
	 * Recent winner messages from 56/24, trimmed to the newest 10; these are the rows of
	 * prizeMessagePanel.
	 */
	private List<String> prizeMessageList = new ArrayList<String>();
	private boolean bolRefresh;
	/**
	 * Lets cycle slow down and stop. Set by the 56/23 reply, or forced once refreshTime passes 500
	 * so a spin still ends without a reply.
	 */
	private boolean bolReturn;
	/**
	 * Reward segment 48/16 held until the animation lands; getItem consumes and clears it.
	 */
	private UWAPSegment getItem;
	/**
	 * Winning cell from 56/23, 1-based, so cell index-1 is where the spin stops; the initial 1
	 * means cell 0.
	 */
	private int index = 1;
	/**
	 * Next cell cycle highlights, wrapped back to 0 after 15.
	 */
	private int refreshIndex;
	/**
	 * Frame counter of the current spin, incremented once per cycle call while bolRefresh is set.
	 */
	private int refreshTime;
	private Label lblMoney;
	private Label lblCurrency;

	private ListPanel prizeMessagePanel;

	/**
	 * Status from the last 56/21 or 56/23: 0 enables the luck button, -1 keeps it disabled, and -2
	 * from 56/21 shows msg and leaves the screen.
	 */
	private int code;
	private String msg;
	private int activityID;

	/**
	 * Cost of one draw from 56/21; the animation only starts when the player's currency is at
	 * least this.
	 */
	private int price;
	private Label lblCostMoney;
	public static ResourcePackage stoneIcon;
	/**
	 * Frames between highlight advances, so lower is faster. cycle lowers it by 2 down to 2 while
	 * accelerating, raises it by 2 per advance while slowing, and resets it to 20 when a spin
	 * ends.
	 */
	private int step = 20;

	static{
		// Loaded once per class; on IOException the trace is printed and stoneIcon stays null.
		try {
			stoneIcon = new ResourcePackage("item.img");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public LotteryFunction(int id) {
		super(id);
		prepared = false;
	}

	@Override
	public void prepare() {
		// 发送请求数据包
		CommonProcessor.registerMessageHandler(this);
		// The activity ID read here is reused by the luck button's draw request and by getItem's
		// refresh request.
		activityID = GlobalVar.getGlobalInt("FrmActivity_ActivityID");
		Utilities.sendRequest((byte) 56, (byte) 20, activityID);
	}

	@Override
	public void init() {
		try {
			backgroundImage = Image.createFullScreenImage(LoongActivity.instance, R.drawable.lottery_bg);
			picExitToHome = ImageManager.getImage(	"tianjie");
			picExitToHomex = ImageManager.getImage("tianjieanxia");
			borderSelImg = ImageManager.getImage("lottery_prize_border_sel");
			borderUnSelImg = ImageManager.getImage("alpha0");
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		// 设置重刷，不向上透底
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		// 设置不透底
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		mainCompsite = new Composite();
		mainCompsite.setStyle(Widget.STYLE_NONE);
		mainCompsite.setScaled(true);
		mainCompsite.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));
		
		String strButtonBack = Utilities.getLocalizeString(R.string.IgbCreator_btnBack);
		final Button exit = new Button("exit", strButtonBack);
		exit.setbackgroudImage(picExitToHome);
		// Event 3 leaves the lottery only while it is still the current function, sending 56/25
		// and switching to function 99. Events 32768 and 32769 swap between the pressed and normal
		// images and return false so they are not consumed.
		exit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					if (GameFunction.getCurrentFunction() == GameFunction
							.getLotteryFunction()) {
						UWAPSegment segment = new UWAPSegment(
								(byte) 56, (byte) 25);
						Utilities.sendRequest(segment);
						GameFunction.switchToFunction(99);
					}
					return true;
				} else {
					if (e.event == 32768) {
						exit.setbackgroudImage(picExitToHomex);
					} else if (e.event == 32769) {
						exit.setbackgroudImage(picExitToHome);
					}
					return false;
				}

			}
		});

		ResolutionHelper helper = ResolutionHelper.sharedResolutionHelper();

		// 创建老虎机
		Image slotMachineImg = ImageManager.getImage("lottery_slot_machine");
		ImageViewer prizeBackground = new ImageViewer("slot");
		prizeBackground.setScaled(true);
		prizeBackground.setbackgroudImage(slotMachineImg);
		// Centred horizontally at scaled y 88; the prize ring in buildPrizeComposite starts 16
		// scaled pixels further right and down (x offset 16, y 104).
		prizeBackground.setBound(new Rectangle((World.viewWidth - slotMachineImg.getWidth()) / 2, 
				helper.toScaledPixel(88), slotMachineImg.getWidth(), slotMachineImg.getHeight()));
		
		prizeBackground.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		prizeBackground.addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_VCENTER);
		
		exit.setScaled(true);
		mainCompsite.addChild(exit, new Rectangle(World.viewWidth - helper.toScaledPixel(88), 
				helper.toScaledPixel(3), helper.toScaledPixel(88), helper.toScaledPixel(70)));
		
		Image luckButtonImage = ImageManager.getImage("lottery_luck");
		btnLuck = new Button("luck", "");
		btnLuck.setScaled(true);
		int btnX = (World.viewWidth >> 1) - luckButtonImage.getWidth() / 2;
		btnLuck.setBound(new Rectangle(btnX, 
				World.viewHeight - helper.toScaledPixel(160), 
				luckButtonImage.getWidth(), luckButtonImage.getHeight()));
		btnLuck.setbackgroudImage("lottery_luck");
		btnLuck.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				// With a full bag only a notice is shown and nothing is sent. Otherwise the draw
				// goes out, the button stays greyed until a reply re-enables it, and bolReturn is
				// cleared so cycle cannot stop before the 56/23 result arrives.
				if (e.event == 3) {
					if(CommonData.player.isBagFull()) {
						String strBagfull = Utilities.getLocalizeString(R.string.FrmSevenActivityLogin_bagfull);
						MessageDialogue msgDialogue = new MessageDialogue("",  strBagfull, true, MessageDialogue.MSG_BUTTON_OK, null);
						msgDialogue.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					}
					else {
						Utilities.sendRequest((byte) 56, (byte) 22, activityID);
						btnLuck.setEnabled(false);
						btnLuck.addStyleFlag(Widget.STYLE_GRAY);
						bolReturn = false;
						if (CommonData.player.currency >= price) {
							bolRefresh = true;
						}
					}
					return true;
				} else {
					if (e.event == 32768) {
						btnLuck.setbackgroudImage("lottery_luck_p");
					} else if (e.event == 32769) {
						btnLuck.setbackgroudImage("lottery_luck");
					}
					return false;
				}
			}
		});

		
		lblCostMoney = new Label("");
		lblCostMoney.setFont(Font.getFont(0, 0, 18));
		lblCostMoney.setScaled(true);
		lblCostMoney.setBound(new Rectangle(helper.toScaledPixel(10) + btnX, 
				World.viewHeight - helper.toScaledPixel(200), 
				helper.toScaledPixel(200), helper.toScaledPixel(30)));
		lblCostMoney.addStyleFlag(Widget.STYLE_IGNORE_EVENT);

		// 创建描述信息label
		lblDesc = new ColorLabel("");
		lblDesc.setFont(Font.getFont(0, 0, 20));
		lblDesc.setFtColor(0xffffff00);
		lblDesc.setScaled(true);
		lblDesc.setBound(new Rectangle(btnX - helper.toScaledPixel(10), 
				helper.toScaledPixel(130), helper.toScaledPixel(210), helper.toScaledPixel(200)));
		lblDesc.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lblDesc.addStyleFlag(Widget.STYLE_HCENTER);

		Label lblPrize = new Label(Utilities.getLocalizeString(
				R.string.LotteryFunction_prizeInfo));
		lblPrize.setFont(Font.getFont(0, 0, 20));
		lblPrize.setScaled(true);
		lblPrize.setBound(new Rectangle(World.viewWidth - helper.toScaledPixel(200),
				World.viewHeight - helper.toScaledPixel(285), 
				helper.toScaledPixel(200), helper.toScaledPixel(30)));
		lblPrize.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lblPrize.addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_VCENTER);

		//中奖信息listpanel
		prizeMessagePanel = new ListPanel();
		prizeMessagePanel.setTransparent(true, (byte) 0);
		
		prizeMessagePanel.setFont(Font.getFont(0, 0, 18));
		prizeMessagePanel.setScaled(true);
		prizeMessagePanel.setBound(new Rectangle(World.viewWidth - helper.toScaledPixel(191),
				World.viewHeight - helper.toScaledPixel(260), 
				helper.toScaledPixel(180), helper.toScaledPixel(270)));
		
		
		// The yuanbao and tongqian icons and the two amount labels use fixed, unscaled
		// coordinates, unlike the widgets above.
		Button btnYuanbao = new Button("", "");
		btnYuanbao.setBound(new Rectangle(10, 10, 62, 30));
		btnYuanbao.setbackgroudImage("yuanbao");

		Button btnTongqian = new Button("", "");	
		btnTongqian.setBound(new Rectangle(130, 10, 62, 30));
		btnTongqian.setbackgroudImage("tongqian");
		
		// Initial values only; cycle rewrites both labels each frame with amounts formatted by
		// getMoneyString.
		lblMoney = new Label("" + CommonData.player.money);
		lblMoney.setBound(new Rectangle(186, 10, 140, 30));
		lblCurrency = new Label("" + CommonData.player.currency );
		lblCurrency.setBound(new Rectangle(66, 10, 140, 30));
		
		mainCompsite.addChild(prizeBackground);
		mainCompsite.addChild(buildPrizeComposite());
		
		mainCompsite.addChild(btnLuck);
		mainCompsite.addChild(lblCostMoney);
		mainCompsite.addChild(lblDesc);
		mainCompsite.addChild(lblCurrency);
		
		mainCompsite.addChild(prizeMessagePanel);
		
		mainCompsite.addChild(btnTongqian);
		mainCompsite.addChild(btnYuanbao);
		mainCompsite.addChild(lblPrize);
		mainCompsite.addChild(lblCurrency);
		mainCompsite.addChild(lblMoney);
        
		// updateData at the end of init then fills cost, description and icons from whatever
		// handleSegment has already stored.
		UIContainer con = new UIContainer("lotteryUI", mainCompsite, "");
		con.setStyle(Composite.STYLE_NONE);
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
		
		setPrizeMessageListListeners();
		updateData();
	}

	/**
	 * The handler returns false, so events on the panel are never consumed. The provider only
	 * supplies titles: row r shows prizeMessageList entry r, and getColumnCount reports the list's
	 * size; every other getter returns null, 0, -1 or false.
	 */
	public void setPrizeMessageListListeners(){
		prizeMessagePanel.addEventHandler(new EventHandler() { // 事件
			@Override
			public boolean handleEvent(Event event) {
				return false;
			}
		});
		
		Font textFont = Font.getFont(0, 0, 18);
		prizeMessagePanel.setFont(textFont);
		prizeMessagePanel.setContentProvider(new ContentProvider() {

			@Override
			public String getValue(int row) {
				return null;
			}

			@Override
			public String getTitle(int row) {
				return prizeMessageList != null ? prizeMessageList.get(row)
						: null;
			}

			@Override
			public int getTitleColor(int row) {
				return -1;
			}

			@Override
			public String getSubTitle1(int row) {
				return null;
			}

			@Override
			public String getSubTitle2(int row) {
				return null;
			}

			@Override
			public ImageSet getImage(int row) {
				return null;
			}

			@Override
			public int getImageColumnWidth() {
				return 0;
			}

			@Override
			public Object[] getFrontImage(int row) {
				return null;
			}

			@Override
			public int getColumnCount() {
				return prizeMessageList != null ? prizeMessageList.size() : 0;
			}

			@Override
			public Object getDataObject(int row) {
				return null;
			}

			@Override
			public Object[] getRankImage(int row) {
				return null;
			}

			@Override
			public boolean getShowImageString(int row) {
				return false;
			}

			@Override
			public ImageSet getSecondImageSet(int row) {
				return null;
			}

			@Override
			public String getPlayerLevel(int row) {
				return null;
			}

			@Override
			public String getPlayerName(int row) {
				return null;
			}
		});
		
	}
	/**
	 * Places 16 cells on the border of a 5-by-5 grid with 75-pixel columns and 74-pixel rows,
	 * clockwise from the top-left. Example: i=6 lands on the right column at x=300, y=148; i=10 on
	 * the bottom row at x=150, y=296; i=14 on the left column at x=0, y=148.
	 */
	private Composite buildPrizeComposite() {
		prizeBorderButtons.clear();
		
		ResolutionHelper helper = ResolutionHelper.sharedResolutionHelper();
		Image slotMachineImg = ImageManager.getImage("lottery_slot_machine");
		// 构建prize box
		Composite prizeComp = new Composite();
		prizeComp.setStyle(Composite.STYLE_NONE);
		prizeComp.setScaled(true);
		prizeComp.setBound(new Rectangle((World.viewWidth - slotMachineImg.getWidth()) / 2 + helper.toScaledPixel(16),
				helper.toScaledPixel(104),
				slotMachineImg.getWidth(), slotMachineImg.getHeight()));

		for (int i = 0; i < 16; i++) {

			// Copied into a final local so each handler reads its own cell's slot.
			final int j = i;
			final Button prizeButton = new Button("prizeButton" + i, "");
			final Button prizeBorderButton = new Button("prizeBorderButton" + i, "");

			int x;
			int y;
			if (i >= 0 && i < 5) {
				x = i * 75;
				y = 0;
			} else if (i >= 5 && i < 8) {
				x = 4 * 75;
				y = (i - 4) * 74;
			} else if (i >= 8 && i < 13) {
				x = (12 - i) * 75;
				y = 4 * 74;

			} else {
				x = 0;
				y = (16 - i) * 74;

			}

			prizeButton.setScaled(true);
			prizeButton.setSelected(false);
			try {
				// Every cell starts with the same icon, resource 65 of stoneIcon; updateData
				// replaces it with the item's own icon wherever the slot is not null.
				byte[] b = stoneIcon.getResourceData(String.valueOf(65));
				if(b != null) {
					ImageSet icon = new ImageSet(b, "" + String.valueOf(65));
					icon.name = "gameitem_icon";
					prizeButton.setbackgroudImageSet(icon, 0);
				}
				
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			prizeButton.setBound(new Rectangle(helper.toScaledPixel(x), helper.toScaledPixel(y),
					helper.toScaledPixel(65), helper.toScaledPixel(64)));

			prizeBorderButton.setScaled(true);
			prizeBorderButton.setSelected(false);
			// The border starts 4 scaled pixels above and left of the 65-by-64 icon and is 72
			// pixels square, so it frames the icon; while unselected it shows the alpha0 image.
			prizeBorderButton.setBound(new Rectangle(helper.toScaledPixel(x - 4), helper.toScaledPixel(y - 4),
					helper.toScaledPixel(72), helper.toScaledPixel(72)));
			prizeBorderButton.setbackgroudImage(borderUnSelImg);
			prizeButton.addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					// Event 13 carries a Graphics in its param and overlays the amount on the
					// icon: money-type items get the formatted amount centred at the bottom,
					// others their count at the bottom-right.
					if (e.event == 13) {

						Graphics g = (Graphics) e.param.eventParam;

						if (lists != null && lists.size() == 16 && lists.get(j) != null) {
							String countString = null;
							GameItem item = (GameItem) lists.get(j);
							
							countString = getGameItemMoney(item);
							g.setFont(Font.getFont(0,0,18));
							
							if(!TextUtils.isEmpty(countString)) {
								Tool.draw3DString(g, countString, e.source.getX() + (e.source.getWidth() >> 1), e.source.getY() + 
										e.source.getHeight(), -1, 0xff000000, Graphics.HCENTER | Graphics.BOTTOM);
								}
							else { 
								countString = String.valueOf(item.count);
								Tool.draw3DString(g, countString, e.source.getX()
										+ e.source.getWidth(), e.source.getY() + e.source.getHeight(),
										-1, 0xff000000, Graphics.RIGHT | Graphics.BOTTOM);
							}
							
						}
					}
					return false;

				}
			});

			prizeBorderButton.addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					// For a non-null slot, a tap opens a detail dialog at the tap point. The
					// highlight moves to this cell even when the slot is empty or the list is
					// short.
					if (e.event == 3) {
						if (lists != null && lists.size() == 16) {

							IShowable gi = (IShowable) lists.get(j);
							// 如果返回的信息里面list里没有数据，那么就不会构建
							if (gi != null) {
								int[] btncount = new int[0];
								String[] btnmsg = new String[0];
								// 创建一个装备展示框，并给出坐标位置
								ShowObjectDialog msg = new ShowObjectDialog("show",
										gi, -1, MessageDialogue.MSG_BUTTON_OK,
										btncount, btnmsg, e.param.pointX, e.param.pointY, null);
								
								CommonComponent.getUIPanel().pushMessageDialog(msg);
							}
						}
						refresh(j);

					}
					return false;
				}
			});
			// The border is added after the icon, so it comes later in the child order.
			prizeComp.addChild(prizeButton);
			prizeComp.addChild(prizeBorderButton);

			prizeButtons.add(prizeButton);
			prizeBorderButtons.add(prizeBorderButton);
			// Runs on every pass, so after the loop cell 0 is the highlighted one.
			refresh(0);
		}
		
		return prizeComp;
	}

	@Override
	public void release() {
		// Drops images, stops any spin and clears the cell and prize lists before unregistering
		// the handler; prizeMessageList, code, price and index are kept.
		backgroundImage = null;
		picExitToHome = null;
		picExitToHomex = null;
		borderSelImg = null;
		borderUnSelImg = null;
		bolRefresh = false;
		refreshIndex = 0;
		refreshTime = 0;
		prizeBorderButtons.clear();
		prizeButtons.clear();
		lists.clear();
		
		CommonProcessor.unloadMessageHandler(this);
	}


	@Override
	public boolean isPrepared() {
		return prepared;
	}

	@Override
	public void reset() {
		// Only clears prepared, so the next 56/21 reply is treated as the first and does not call
		// updateData.
		prepared = false;
	}

	@Override
	public void onClick(EventParam param) {
	}

	@Override
	public void cycle() {
		if (bolRefresh) {
			// An advance fires only when refreshTime is a multiple of step, so after step changes
			// the next one waits for a multiple of the new value. Over the first 110 frames the
			// advances land at frames 0, 18, 32, 42, 48, 50, 56, 60, 64 and 66, then every 2
			// frames.
			if (refreshTime % step == 0) {
				if (refreshIndex > 15) {
					refreshIndex = 0;
				}
				// Stops only when the cell about to be highlighted is the winning one, more than
				// 220 frames have passed and the result has arrived. The steps below still run, so
				// the winning cell gets highlighted and step drops to 18 because refreshTime is
				// now 0.
				if (index - 1 == refreshIndex && refreshTime > 220
						&& bolReturn) {
					bolRefresh = false;
					refreshTime = 0;
					step = 20;
					getItem();
				}
				// After frame 110 each advance adds 2 frames to step, but only once the result is
				// in; past frame 500 bolReturn is forced true.
				if (refreshTime > 110) {
					if (bolReturn) {
						step += 2;
					}
					if (refreshTime > 500) bolReturn = true;
				} else {
					if (step > 2) {
						step -= 2;
					}
					
				}
				refresh(refreshIndex);
				refreshIndex++;
			}
			refreshTime++;
		}
		// 设置后就自动更新
		lblMoney
				.setTitle("" + Utilities.getMoneyString(CommonData.player.money));
		lblCurrency
				.setTitle("" + Utilities.getMoneyString(CommonData.player.currency));
	}

	/**
	 * Highlights only the given cell and clears the others; any value outside 0 to 15 clears every
	 * border. The parameter shadows the field of the same name.
	 */
	private void refresh(int refreshIndex) {
		for (int i = 0; i < prizeBorderButtons.size(); i++) {
			Button prizeBorderButton = prizeBorderButtons.get(i);
			if (refreshIndex == i) {
				prizeBorderButton.setbackgroudImage(borderSelImg);
			} else {
				prizeBorderButton.setbackgroudImage(borderUnSelImg);
			}
		}
	}

	@Override
	public void paint(Graphics g) {
		// Draws the background image centred on the view.
		g.drawImage(backgroundImage, World.viewWidth >> 1, World.viewHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		boolean ret = false;

		if (segment.mainType == 56) {
			switch (segment.subType) {
			// Prize list reply: status, description and price, then size blobs. Each blob holds an
			// int that is skipped, a flag byte, and GameItem data when the flag is 1. The list is
			// replaced only when size is positive, so an empty reply keeps the old prizes.
			case 21: {
				code = segment.readInt();
				ret = true;
				msg = segment.readString();

				price = segment.readInt();
				short size = segment.readShort();
				if (size > 0) {
					lists.clear();
				}
				for (int i = 0; i < size; i++) {
					ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
					DataInputStream dis = new DataInputStream(bis);
					try {
						dis.readInt();
						byte nullData = dis.readByte();
						if(nullData == 1) {// 非空
							GameItem item = new GameItem();
							item.load(dis);
							lists.add(item);
						} else {
							// A null keeps the slot count aligned with the 16 cells.
							lists.add(null);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// The first reply only marks the function prepared, and init calls updateData
				// itself; later replies update the widgets here.
				if (prepared) {
					updateData();
				}
				prepared = true;
				break;
			}
			// Draw result: status, then the 1-based winning cell. A negative code stops the spin
			// at cell 0; -1 leaves the luck button disabled, while other negatives re-enable it.
			// bolReturn is set in every case so cycle may stop.
			case 23:
				code = segment.readInt();
				index = segment.readInt();
				if (code < 0) {
					bolRefresh = false;
					refresh(0);
					if (code == -1) {
						btnLuck.setEnabled(false);
						btnLuck.addStyleFlag(Widget.STYLE_GRAY);
					} else {
						btnLuck.setEnabled(true);
						btnLuck.removeStyleFlag(Widget.STYLE_GRAY);
					}
				}
				bolReturn = true;
				ret = true;
				break;
			case 24: {
				// A zero or negative count byte reads no messages, but the panel is still
				// refreshed.
				byte size = segment.readByte();
				for(int i = 0; i < size; i++) {
					String message = segment.readString();
					prizeMessageList.add(message);
					//如果超过10条信息，就把最早的信息移除，保证只显示最近的10条中奖信息
					if(prizeMessageList.size() > 10) {
						prizeMessageList.remove(0);
					}
				}
				prizeMessagePanel.refresh();
				ret = true;
				break;
			}
			// Reply to the leave request that the exit button and the -2 dialog send; nothing is
			// read from it.
			case 25:
				ret = true;
				break;
			}
		} else if (segment.mainType == 48) {
			// Only stored here, so getItem handles the reward when the animation lands rather than
			// when the segment arrives.
			if (segment.subType == 16) {
				getItem = segment;
				ret = true;
			}

		}
		return ret;
	}

	/**
	 * Does nothing until a 48/16 segment is pending. For code 0 it shows the item in cell index-1
	 * with its quality colour and amount. OK requests the prize list again, and that reply
	 * re-enables the luck button when its code is 0.
	 */
	public void getItem() {
		if (getItem != null) {
			GetItem.getItem(getItem);
			getItem = null;
			if (code == 0) {
				//冒字：按摇奖返回的index，从16个GameItem中取出实际发给玩家的物品
				GameItem item2 = (GameItem) lists.get(index - 1);
				String countString = getGameItemMoney(item2);
				if(TextUtils.isEmpty(countString))  {
					countString = String.valueOf(item2.count);
				}
				
				
				int clr = Tool.getQuanlityColor(item2.quanlity);

				String strTemp = Utilities.getLocalizeString(R.string.GetItem_getitem);
				// Example: a quality colour of 0xff00ff00 gives a <cff00ff00> tag around the
				// bracketed name.
				String tip = strTemp + "<c" + Integer.toHexString(clr) + ">[" + item2.name + "]</c> x " + countString;
				MessageDialogue md = new MessageDialogue("msg",	tip, true, MessageDialogue.MSG_BUTTON_OK, null);
				md.adjustPosition();
				md.open();
				md.setButtonHandler(new MsgButtonHandler() {
					@Override
					public void buttonPressed(int button) {
						if (button == MessageDialogue.MSG_BUTTON_OK) {
							Utilities.sendRequest((byte) 56, (byte) 20,	activityID);
						}

					}

				});
			}
		}
	}

	public void updateData() {
		// Returns early until init has built the widgets.
		if (lblCostMoney == null) return;

		if (code == 0) {
			btnLuck.setEnabled(true);
			btnLuck.removeStyleFlag(Widget.STYLE_GRAY);
		} else {
			btnLuck.setEnabled(false);
			btnLuck.addStyleFlag(Widget.STYLE_GRAY);
			// The -2 message dialog leaves the lottery on any button if it is still current, and
			// the return skips the cost, description and icon updates.
			if (code == -2) {
				MessageDialogue md = new MessageDialogue("msg", msg, true, MessageDialogue.MSG_BUTTON_OK, null);
				md.adjustPosition();
				md.open();
				md.setButtonHandler(new MsgButtonHandler() {
					@Override
					public void buttonPressed(int button) {
						if (GameFunction.getCurrentFunction() == GameFunction.getLotteryFunction()) {
							UWAPSegment segment = new UWAPSegment ((byte) 56, (byte) 25);
							Utilities.sendRequest(segment);
							GameFunction.switchToFunction(99);
						}
					}

				});
				return;
			}
		}
		String costMoney = Utilities.getLocalizeString(R.string.LotteryFunction_cost, String.valueOf(price));
		lblCostMoney.setTitle(costMoney);
		if (msg != null) {
			lblDesc.setTitle(msg);
		}

		// Null slots keep the icon the cell already shows.
		if (lists.size() == 16) {
			for (int i = 0; i < prizeButtons.size(); i++) {
				Button prizeButton = prizeButtons.get(i);
				if (lists.get(i) == null) {
					continue;
				}
				prizeButton.setbackgroudImageSet(((GameItem) lists.get(i)).getIcon(), 0);
			}
		}
		
		prizeMessagePanel.refresh();
	}

	/**
	 * Only type 4 items with a description yield a value. Every non-digit of desc is removed and
	 * the rest is parsed as a long and formatted by getMoneyString, so "500 coins" becomes
	 * getMoneyString(500). Other items give null and a digit-free description gives an empty
	 * string, and callers then fall back to the item count. More digits than a long can hold make
	 * parseLong throw NumberFormatException.
	 */
	private String getGameItemMoney(GameItem item) {
		String countString = null;
		if(item.type == 4 && item.desc != null) {
			Pattern p_str = Pattern.compile("[^0-9]");
			Matcher m_str = p_str.matcher(item.desc);
			countString = m_str.replaceAll("");
			if(!TextUtils.isEmpty(countString)) {
				countString = Utilities.getMoneyString(Long.parseLong(countString));
			}
		} 
		return countString;
	}
}

/*
 * Builds the guild screen as a game function. prepare sends a request carrying the player's id and
 * marks the function ready; init then pauses media, loads images, locks the shared UI panel and
 * pushes a full-view container of entry buttons plus five one-character labels. updateData only
 * stores values in fields; cycle reads those fields on each call to gray or un-gray buttons, spell
 * the champion guild name down the labels, and show or hide the prize button. Button handlers open
 * forms, switch to other game functions, or push a second container offering two kinds of guild
 * war. paint draws just the background and title images, and release drops every image reference.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmChangeEquip;
import com.talritia.loong.ui.frm.FrmGuildContribution;
import com.talritia.loong.ui.frm.FrmGuildInfo;
import com.talritia.loong.ui.frm.FrmGuildPrize;
import com.talritia.loong.ui.frm.FrmStorage;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class GuildFunction extends GameFunction {

	/**
	 * Set true only by prepare and never cleared in this class; isPrepared() returns it.
	 */
	private boolean				isPrepared		= false;

	private Image				backgroundImg;
	private Image				titleImg;
	private Image				guildprize;
	private Image				guildWarTypeTitle;

	private Image				exitImg;
	private Image				exitPressImg;

	/**
	 * refreshState grays the donate, info and war buttons while this is below 1, and the donate
	 * and info handlers skip opening their forms in that case.
	 */
	public int					guildLevel		= 0;
	public int					playerId		= 0;
	private int[]				refiningCost;
	private int					refiningFreeCount	= 3;
	// 显示奖励按钮
	private byte				isShowGuildPrize;

	/**
	 * An empty string leaves the five labels as they are. It must not be null, because cycle calls
	 * equals on it.
	 */
	private String				championGuildName	= "";
	/**
	 * Each label shows one character of championGuildName; their y values (85, 107, 129, 151, 173
	 * scaled) stack them 22 scaled pixels apart.
	 */
	private ColorLabel			winGuildName1;
	private ColorLabel			winGuildName2;
	private ColorLabel			winGuildName3;
	private ColorLabel			winGuildName4;
	private ColorLabel			winGuildName5;

	/**
	 * cycle replaces this with championGuildName.toCharArray(), so the array's length follows the
	 * name; the initial five slots only last until that first replacement.
	 */
	private char[]				guildName			= new char[5];

	private Button				btnGuildWars;
	private Button				btnGuildPrize;
	private Button				btnDonate;
	
	private Button              btnPowerTower;

	// 帮派信息入口图标
	private Button				btnGuildInfo;

	private Button				btnDanyao;
	private Button				btnDeityBeast;

	public GuildFunction(int id) {
		super(id);
	}

	/**
	 * Only stores values, so the screen changes on the next cycle call. The refiningCost array is
	 * kept by reference, not copied.
	 */
	public void updateData(int guildLevel, int playerId, int[] refiningCost, int refiningFreeCount,
			String championGuildName, byte isShowGuildPrize) {
		this.guildLevel = guildLevel;
		this.playerId = playerId;
		this.refiningCost = refiningCost;
		this.refiningFreeCount = refiningFreeCount;
		this.championGuildName = championGuildName;
		this.isShowGuildPrize = isShowGuildPrize;

	}

	@Override
	public void prepare() {

		// Runs on every call, so the request below is sent again each time the guild function is
		// prepared.
		isPrepared = true;

		// 每次打开帮派都发送行为
		Utilities.sendRequest((byte) 122, (byte) 43, CommonData.player.id);

	}

	@Override
	public void init() {

		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);

		// Must come before the widgets are built, because the prize button's position reads
		// guildprize's width and height.
		initImg();

		// UI处理，禁止小地图与头像的滚动与拖动
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		// Together with the call above, all four flags are set to false in both status and enable.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		// 建立帮派主控容器
		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NONE);
		main.setScaled(true);
		main.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));

		// 帮派排名-------------------------------------------------------------------------
		Button btnGuildNameIcon = new Button("", "");
		btnGuildNameIcon.setbackgroudImage("guildname_ic");
		btnGuildNameIcon.setScaled(true);
		btnGuildNameIcon.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(12),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(20),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(222)));

		main.addChild(btnGuildNameIcon);

		winGuildName1 = new ColorLabel("");
		winGuildName2 = new ColorLabel("");
		winGuildName3 = new ColorLabel("");
		winGuildName4 = new ColorLabel("");
		winGuildName5 = new ColorLabel("");

		winGuildName1.setFont(Font.getFont(0, 0, 18));
		winGuildName2.setFont(Font.getFont(0, 0, 18));
		winGuildName3.setFont(Font.getFont(0, 0, 18));
		winGuildName4.setFont(Font.getFont(0, 0, 18));
		winGuildName5.setFont(Font.getFont(0, 0, 18));

		winGuildName1.setScaled(true);
		winGuildName2.setScaled(true);
		winGuildName3.setScaled(true);
		winGuildName4.setScaled(true);
		winGuildName5.setScaled(true);

		// The shift binds looser than the plus, so x is (getX() + getWidth()) >> 1; for example,
		// an x of 12 and a width of 116 give 64. All five labels share this x.
		winGuildName1.setBound(new Rectangle(btnGuildNameIcon.getX() + btnGuildNameIcon.getWidth() >> 1,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(85),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)));
		winGuildName2.setBound(new Rectangle(btnGuildNameIcon.getX() + btnGuildNameIcon.getWidth() >> 1,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(107),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)));
		winGuildName3.setBound(new Rectangle(btnGuildNameIcon.getX() + btnGuildNameIcon.getWidth() >> 1,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(129),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)));
		winGuildName4.setBound(new Rectangle(btnGuildNameIcon.getX() + btnGuildNameIcon.getWidth() >> 1,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(151),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)));
		winGuildName5.setBound(new Rectangle(btnGuildNameIcon.getX() + btnGuildNameIcon.getWidth() >> 1,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(173),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)));

		main.addChild(winGuildName1);
		main.addChild(winGuildName2);
		main.addChild(winGuildName3);
		main.addChild(winGuildName4);
		main.addChild(winGuildName5);
		// -------------------------------------------------------------------------------

		// 帮派战入口按钮
		btnGuildWars = new Button("GuildWars", "");
		btnGuildWars.setbackgroudImage("guild_wars");
		btnGuildWars.addStyleFlag(Widget.STYLE_SHOWGRAY);
		btnGuildWars.setScaled(true);
		btnGuildWars.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(360),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(240),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(190),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(190)));
		// Event 3 opens the war-type window with no guildLevel check and returns true. Events
		// 32768 and 32769 switch between the "_p" image and the normal one and return false.
		btnGuildWars.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					initSelectGuildWarTypeUI();
					return true;
				} else if (event.event == 32768) {
					btnGuildWars.setbackgroudImage("guild_wars_p");
				} else if (event.event == 32769) {
					btnGuildWars.setbackgroudImage("guild_wars");
				}
				return false;
			}
		});

		// 帮派冠军奖励按钮
		btnGuildPrize = new Button("guildPrize", "");
		btnGuildPrize.setbackgroudImage(guildprize);
		btnGuildPrize.setScaled(true);
		btnGuildPrize.setVisible(false);
		// Anchored at the bottom-right corner by subtracting guildprize's own pixel size, while
		// its width and height are a scaled 76. It stays hidden until cycle sees isShowGuildPrize
		// equal to 1.
		btnGuildPrize.setBound(new Rectangle(World.viewWidth - guildprize.getWidth(), World.viewHeight
				- guildprize.getHeight(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(76),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(76)));
		btnGuildPrize.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// 弹出奖励领取界面
					if (CommonComponent.getUIPanel().findUIContainer("frmGuildPrize") == null) {
						new FrmGuildPrize();
					}
					return true;
				} else if (event.event == 32768) {
					btnGuildPrize.setbackgroudImage("guildprize_p");
				} else if (event.event == 32769) {
					btnGuildPrize.setbackgroudImage(guildprize);
				}
				return false;
			}
		});

		// 储藏室入口按钮
		Button btnStorage = new Button("storage", "");
		btnStorage.setbackgroudImage("storage");
		btnStorage.setScaled(true);
		btnStorage.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(620),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(225),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(170),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(170)));
		btnStorage.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// The lookup by name stops a second storage form from being pushed while one
					// is already open; the prize and donate handlers use the same guard.
					if (CommonComponent.getUIPanel().findUIContainer("frmStorage") == null) {
						new FrmStorage();
					}
					return true;
				} else if (event.event == 32768) {
					btnStorage.setbackgroudImage("storage_p");
				} else if (event.event == 32769) {
					btnStorage.setbackgroudImage("storage");
				}
				return false;
			}
		});

		// 天街按钮
		Button btnExit = new Button("exit", "");
		btnExit.setbackgroudImage("tianjie");
		btnExit.setScaled(true);
		// x right-aligns the button inside the view, while y is a raw 3 that is not passed through
		// toScaledPixel.
		btnExit.setBound(new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), 3,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));
		btnExit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// The switch happens only while the guild is the current function, so a press
					// that arrives after the function has changed does nothing.
					if (GameFunction.getCurrentFunction() == GameFunction.getGuild()) {
						GameFunction.switchToFunction(99);
					}
					return true;
				} else if (event.event == 32768) {
					btnExit.setbackgroudImage("tianjieanxia");
				} else if (event.event == 32769) {
					btnExit.setbackgroudImage("tianjie");
				}
				return false;
			}
		});

		// 捐赠按钮
		btnDonate = new Button("donate", "");
		btnDonate.setScaled(true);
		btnDonate.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(80),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(220),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(170),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(170)));
		btnDonate.setbackgroudImage("guild_zhang_fang");
		btnDonate.addStyleFlag(Widget.STYLE_SHOWGRAY);
		btnDonate.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {

					// The sound plays on every press, even when the guildLevel check below stops
					// the form from opening.
					MediaManager.getInstance().playSound(0, 0);

					// 帮派捐献界面
					if (guildLevel >= 1
							&& CommonComponent.getUIPanel().findUIContainer("frmGuildContribution") == null) {
						new FrmGuildContribution();
					}
					return true;
				} else if (event.event == 32768) {
					// 自定义图集
					btnDonate.setbackgroudImage("guild_zhang_fang_p");
				} else if (event.event == 32769) {
					// 自定义图集
					btnDonate.setbackgroudImage("guild_zhang_fang");
				}

				return false;
			}
		});

		// 帮派信息入口按钮
		btnGuildInfo = new Button("guildInfo", "");
		btnGuildInfo.setScaled(true);
		btnGuildInfo.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(235),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(65),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(135),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(135)));
		btnGuildInfo.setbackgroudImage("guild_dian");
		btnGuildInfo.addStyleFlag(Widget.STYLE_SHOWGRAY);
		btnGuildInfo.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {

					MediaManager.getInstance().playSound(0, 0);
					// 帮派信息
					if (guildLevel >= 1) {
						// 请求帮派信息
						FrmGuildInfo frmGuildInfo = FrmGuildInfo.getFrmGruildInfo();
						frmGuildInfo.requestOpenGuild();
					}
					return true;
				} else if (event.event == 32768) {
					// 自定义图集
					btnGuildInfo.setbackgroudImage("guild_dian_p");
				} else if (event.event == 32769) {
					// 自定义图集
					btnGuildInfo.setbackgroudImage("guild_dian");
				}

				return false;
			}
		});
		
		// 换装按钮
		btnPowerTower =new Button("powertower", "");
		btnPowerTower.setScaled(true);
		btnPowerTower.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(500),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(80),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(194),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(161)));
		btnPowerTower.setbackgroudImage("power_tower");
		btnPowerTower.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// With a null or empty pet id array, a localized OK-only message dialog is
					// pushed instead of the change-equip form.
					int[] ids = CommonData.player.getPetIDsOrderbyLevel();
					if(ids != null && ids.length > 0){
						// 弹出换装界面
						new FrmChangeEquip();
					}else{
						MessageDialogue msgDialog = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmChangeEquip_forbid_open),true, 
								MessageDialogue.MSG_BUTTON_OK,null);
						msgDialog.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(msgDialog);
					}
					return true;
				} else if (event.event == 32768) {
					// 自定义图集
					btnPowerTower.setbackgroudImage("power_tower_p");
				} else if (event.event == 32769) {
					// 自定义图集
					btnPowerTower.setbackgroudImage("power_tower");
				}
				return false;
			}
		});

		// Has to run after btnDonate, btnGuildInfo and btnGuildWars are assigned, since it
		// dereferences all three. cycle calls it again so later guildLevel changes show up.
		refreshState();

		main.addChild(btnGuildWars);
		main.addChild(btnStorage);

		main.addChild(btnExit);
		main.addChild(btnDonate);

		main.addChild(btnGuildInfo);

		// 帮派冠军代领奖励按钮
		main.addChild(btnGuildPrize);
		
		// 换装按钮
		main.addChild(btnPowerTower);

		// The container is named "guildFunction" and pushed onto the shared UI panel, which then
		// owns the whole widget tree built above.
		UIContainer con = new UIContainer("guildFunction", main, "");
		con.setStyle(Widget.STYLE_NONE);
		con.setTransparent(true);

		CommonComponent.getUIPanel().pushUI(con);
	}

	// 初始化帮派战种类选择窗口
	public void initSelectGuildWarTypeUI() {
		// 建立主控容器，使用相对坐标进行布局
		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NORMAL);
		main.setBound(new Rectangle(34, 60, 40, 40));
		main.setSizeMode(Widget.SIZEMODE_RELATIVE);
		main.setColorType(1);
		// 标题
		Button title = new Button("title", "");
		title.setBound(new Rectangle(110, -70, 152, 31));
		title.setbackgroudImage(guildWarTypeTitle);

		// 关闭按钮
		final Button exit = new Button("exit", "");
		exit.setBound(new Rectangle(355, -70, 60, 60));
		exit.setbackgroudImage(exitImg);
		exit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// 关闭帮派战选择
					CommonComponent.getUIPanel().getTopUI().close();
					return true;
				} else if (event.event == 32768) {
					// 自定义图集
					exit.setbackgroudImage(exitPressImg);
				} else if (event.event == 32769) {
					// 自定义图集
					exit.setbackgroudImage(exitImg);
				}
				return false;
			}
		});

		// 帮派战按钮
		final Button btnCommonWar = new Button("commonWar", "");
		btnCommonWar.setBound(new Rectangle(20, 20, 135, 125));
		btnCommonWar.setbackgroudImage("bangpaizhan");
		btnCommonWar.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// 同步到场景
					if (GameFunction.getCurrentFunction() == GameFunction.getGuild()) {
						// Like the exit button, this switches only while the guild is the current
						// function; the cross-server button below does the same with 16.
						GameFunction.switchToFunction(19);
					}
					return true;
				} else if (event.event == 32768) {
					// 自定义图集
					btnCommonWar.setbackgroudImage("bangpaizhan_p");
				} else if (event.event == 32769) {
					// 自定义图集
					MediaManager.getInstance().playSound(0, 0);
					btnCommonWar.setbackgroudImage("bangpaizhan");
				}
				return false;
			}
		});

		// 跨服按钮
		final Button strideWar = new Button("strideWar", "");
		strideWar.setBound(new Rectangle(200, 20, 135, 125));
		strideWar.setbackgroudImage("kuafubangpaizhan");
		strideWar.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					// 同步到场景
					if (GameFunction.getCurrentFunction() == GameFunction.getGuild()) {
						GameFunction.switchToFunction(16);
					}
					return true;
				} else if (event.event == 32768) {
					// 自定义图集
					strideWar.setbackgroudImage("kuafubangpaizhan_p");
				} else if (event.event == 32769) {
					// 自定义图集
					MediaManager.getInstance().playSound(0, 0);
					strideWar.setbackgroudImage("kuafubangpaizhan");
				}
				return false;
			}
		});

		// A guildStrideWar of 0 grays and disables the cross-server button, and any other value
		// enables it. The check runs only once, each time this window is built.
		if (CommonData.player.guildStrideWar == 0) {
			strideWar.addStyleFlag(Widget.STYLE_SHOWGRAY);
			strideWar.setEnabled(false);
		} else {
			strideWar.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			strideWar.setEnabled(true);
		}

		main.addChild(exit);
		main.addChild(title);

		main.addChild(btnCommonWar);
		main.addChild(strideWar);

		// Pushed on top of the "guildFunction" container, and its bound uses the same raw,
		// relative coordinates as its children.
		UIContainer con = new UIContainer("type", main, "");
		con.setStyle(Widget.STYLE_NORMAL);
		con.setSizeMode(Widget.SIZEMODE_RELATIVE);
		con.setBound(new Rectangle(180, 100, 445, 280));
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * If an IOException is thrown, the stack trace is printed. Images assigned before the throw
	 * keep their values, and the ones after it stay as they were.
	 */
	private void initImg() {
		try {
			backgroundImg = Image.createFullScreenImage(LoongActivity.instance, R.drawable.guild_back);
			titleImg = ImageManager.getImage("bangpai");
			guildprize = ImageManager.getImage("guildprize");
			guildWarTypeTitle = ImageManager.getImage("xuanzezhongzhileixing");
			exitImg = ImageManager.getImage("cha");
			exitPressImg = ImageManager.getImage("cha_anxia");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the gray style flag changes here; enabled state and visibility are left alone. The same
	 * guildLevel threshold of 1 is used by the donate and info handlers.
	 */
	private void refreshState() {
		if (guildLevel < 1) {
			btnDonate.addStyleFlag(Widget.STYLE_SHOWGRAY);
			btnGuildInfo.addStyleFlag(Widget.STYLE_SHOWGRAY);
			btnGuildWars.addStyleFlag(Widget.STYLE_SHOWGRAY);
		} else {
			btnDonate.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			btnGuildInfo.removeStyleFlag(Widget.STYLE_SHOWGRAY);
			btnGuildWars.removeStyleFlag(Widget.STYLE_SHOWGRAY);
		}
	}

	@Override
	public void release() {
		// Clears only the image fields. The widgets pushed in init and the stored data fields are
		// left untouched.
		backgroundImg = null;
		titleImg = null;
		guildprize = null;
		guildWarTypeTitle = null;
		exitImg = null;
		exitPressImg = null;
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
		// Re-applies the gray state on each call, so a guildLevel changed through updateData shows
		// up without rebuilding the screen.
		refreshState();

		// 帮派排名-----------------------------------------------------------------------
		if (!championGuildName.equals("")) {
			guildName = championGuildName.toCharArray();
			// The switch has no case past 4, so characters beyond the fifth are ignored. For
			// example, a three-character name sets only the first three labels, and labels 4 and 5
			// keep whatever text they had before.
			for (int i = 0; i < guildName.length; i++) {
				switch (i) {
				case 0:
					winGuildName1.setTitle(String.valueOf(guildName[i]));
					break;
				case 1:
					winGuildName2.setTitle(String.valueOf(guildName[i]));
					break;
				case 2:
					winGuildName3.setTitle(String.valueOf(guildName[i]));
					break;
				case 3:
					winGuildName4.setTitle(String.valueOf(guildName[i]));
					break;
				case 4:
					winGuildName5.setTitle(String.valueOf(guildName[i]));
					break;
				}
			}
		}

		// --------------------------------------------------------------------------

		// 显示冠军奖励按钮
		if (isShowGuildPrize == 1) {
			btnGuildPrize.setVisible(true);
			btnGuildPrize.setEnabled(true);
		} else {
			btnGuildPrize.setVisible(false);
			btnGuildPrize.setEnabled(false);
		}

	}

	@Override
	public void paint(Graphics g) {
		// The background is centered on the view, and the title is centered horizontally along the
		// top edge.
		g.drawImage(backgroundImg, World.viewWidth >> 1, World.viewHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(titleImg, World.viewWidth >> 1, 0, Graphics.HCENTER | Graphics.TOP);
	}

}

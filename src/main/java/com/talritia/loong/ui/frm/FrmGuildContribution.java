/*
 * Shows a guild-contribution panel where the player donates at one of three tiers and sees the
 * guild's current contribution and level requirement. The constructor builds the form, registers
 * the object as a message handler and sends a request (122, 23) for the guild's data. A subtype-24
 * reply fills the fields and the two lists, then redraws labels and button state. Each tier button
 * checks the player's balance, asks for confirmation, stores the expected rewards and sends a
 * donate request (122, 25). A subtype-42 reply reports the outcome, and close() clears the lists
 * and unregisters the handler.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

public class FrmGuildContribution implements IMessageHandler
{

	/**
	 * Set by the constructor and reset to null by close(), so it refers to the most recently
	 * opened panel while that panel is open.
	 */
	public static FrmGuildContribution instance;

	/**
	 * Container built by initFrm; every widget lookup goes through it, so the names used must
	 * match those in the "frmGuildContribution" form.
	 */
	private UIContainer con = null;

	private Button btnClose;

	/**
	 * Written only from the subtype-24 reply and read by refreshDonateBtn; before the first reply
	 * it is 0, so the buttons start enabled.
	 */
	private int donateState;

	/**
	 * The "label1" widget, which refreshLabel fills with currentContribution.
	 */
	private Widget currentWidget;

	/**
	 * The "label2" widget, which shows either the next-level requirement or the max-level message.
	 */
	private Widget GuildLevelExp;

	/**
	 * First tier: pays from player.money and uses donateData entry 0 with prize strings 0 and 1.
	 */
	private Button btn0;

	/**
	 * Second tier: pays from player.currency and uses donateData entry 1 with prize strings 2 and
	 * 3.
	 */
	private Button btn1;

	/**
	 * Third tier: pays from player.currency and uses donateData entry 2 with prize strings 4 and
	 * 5.
	 */
	private Button btn2;

	//发后台用的帮派id
	private int guildId;

	//当前帮派贡献
	private long currentContribution;

	//当前帮派等级
	private int curGuildLevel;

	//升级到下一级所需贡献
	private long guildUpNextExp;

	/**
	 * One entry per tier, in the order the server sent them; index i belongs to button i.
	 */
	private List<DonateData> donateData = new ArrayList<DonateData>();

	/**
	 * Flat list built by splitting each prize string on ':'. For example, "500:20", "800:30" and
	 * "900:40" give [500, 20, 800, 30, 900, 40], so btn1 reads 800 and 30.
	 */
	private List<String> donatePrizeData = new ArrayList<String>();

	/**
	 * Tier level sent with the last donate request; the subtype-42 reply uses it to find the
	 * matching donateData entry.
	 */
	private int donate_level;

	/**
	 * Set after a successful donation so that the next subtype-24 reply empties both lists before
	 * refilling them instead of appending.
	 */
	private boolean isDonateSuccess = false;

	/**
	 * Taken from the reply's last int; when it equals curGuildLevel, the max-level text is shown
	 * and the experience float is skipped.
	 */
	private int guildMaxLevel = 0;

	/**
	 * Reward count parsed when a donation is confirmed and shown in the success float.
	 */
	private int getDonateCount = 0;

	/**
	 * Experience amount parsed when a donation is confirmed and shown in the second success float,
	 * except at max level.
	 */
	private int getDonateExpCount = 0;

	public FrmGuildContribution()
	{
		super();
		// The widgets must exist before any reply can call refreshLabel, so the form is built
		// first and the request is sent last.
		initFrm();
		instance = this;

		// 注册消息处理器
		CommonProcessor.registerMessageHandler( this );

		// Registration comes first, so the handler is already in place when the reply to this
		// request is dispatched.
		openGuildContributionRequest();
	}

	private void openGuildContributionRequest()
	{
		// Shows a waiting message that handleSegment removes with clearMessageDialogue when the
		// reply arrives.
		MessageDialogue.openSystemMsg( "", Utilities
				.getLocalizeString( R.string.FrmGuildContribution_openUI ), null );
		// Uses the player's guild id, because the guildId field stays unset until the first reply.
		Utilities.sendRequest( (byte) 122,
				(byte) 23, CommonData.player.guildId );
	}

	private void openGuildDonate( int guildID, int level )
	{
		// Recorded before sending because the outcome reply carries no level that handleSegment
		// reads.
		donate_level = level;
		MessageDialogue.openSystemMsg( "", Utilities.getLocalizeString( R.string.FrmGuildContribution_donate ), null );
		// Sends the guild id taken from the subtype-24 reply along with the chosen tier level.
		Utilities.sendRequest( (byte) 122,
				(byte) 25, guildID, level );
	}

	/**
	 * 初始化UI
	 */
	private void initFrm()
	{
		// Loads the form by name and builds the container from its bytes; every findWidget below
		// depends on those names.
		byte[] framData = CommonComponent.getUIPanel().loadForm(
				"frmGuildContribution" );
		con = CommonComponent.getUIPanel()
				.createFromFile( framData, null, null );

		btnClose = (Button)con.findWidget( "btnClose" );

		con.findWidget( "btnTitleText" ).setbackgroudImage(
				"guild_huo_title" );

		con.findWidget( "img" ).setbackgroudImage(
				"guild_sun_shang_xiang" );
		con.findWidget( "img0" ).setbackgroudImage(
				"guild_paopao" );
		con.findWidget( "img_tianbi" ).setbackgroudImage(
				"yuanbao" );
		con.findWidget("img_tongqian").setbackgroudImage("tongqian");

		MySetFont( "label0", 20 );
		con.findWidget( "label0" ).setTitle(
				Utilities.getLocalizeString( R.string.FrmGuildContribution_MuQianBG ) );

		MySetFont( "label1", 20 );
		currentWidget = con.findWidget( "label1" );

		// The value labels start blank and are filled only once refreshLabel runs on the server
		// reply.
		currentWidget.setTitle( "" );

		MySetFont( "label2", 20 );
		GuildLevelExp = con.findWidget( "label2" ); //帮派等级

		GuildLevelExp.setTitle( "" );

		MySetFont( "label3", 20 );
		con.findWidget( "label3" ).setTitle( "" );

		MySetFont( "label4", 20 );
		con.findWidget( "label4" ).setTitle( "" );

		MySetFont( "label5", 20 );
		con.findWidget( "label5" ).setTitle( "" );

		MySetFont( "label6", 18 );
		con.findWidget( "label6" ).setTitle(
				Utilities.getLocalizeString( R.string.FrmGuildContribution_once ) );

		MySetFont( "lbljointime", 18 );
		con.findWidget( "lbljointime" ).setFtColor( 0xff0000 );
		con.findWidget( "lbljointime" ).setTitle( "" );

		MySetFont( "labelJiangLi0", 20 );
		con.findWidget( "labelJiangLi0" )
				.setTitle(
						Utilities.getLocalizeString( R.string.FrmGuildContribution_JiangLi ) );

		MySetFont( "labelJiangLi1", 20 );
		con.findWidget( "labelJiangLi1" )
				.setTitle(
						Utilities.getLocalizeString( R.string.FrmGuildContribution_JiangLi ) );

		MySetFont( "labelJiangLi2", 20 );
		con.findWidget( "labelJiangLi2" )
				.setTitle(
						Utilities.getLocalizeString( R.string.FrmGuildContribution_JiangLi ) );

		MySetFont( "labelMoney0", 18 );
		con.findWidget( "labelMoney0" ).setTitle( "" );

		MySetFont( "labelJingYan0", 18 );
		con.findWidget( "labelJingYan0" ).setTitle( "" );

		MySetFont( "labelMoney1", 18 );
		con.findWidget( "labelMoney1" ).setTitle( "" );

		MySetFont( "labelJingYan1", 18 );
		con.findWidget( "labelJingYan1" ).setTitle( "" );

		MySetFont( "labelMoney2", 18 );
		con.findWidget( "labelMoney2" ).setTitle( "" );

		MySetFont( "labelJingYan2", 18 );
		con.findWidget( "labelJingYan2" ).setTitle( "" );

		con.findWidget( "btnBK0" ).setbackgroudImage(
				"exit_img_fontbg" );
		con.findWidget( "btnBK1" ).setbackgroudImage(
				"exit_img_fontbg" );
		con.findWidget( "btnBK2" ).setbackgroudImage(
				"exit_img_fontbg" );

		con.findWidget( "btnImg0" ).setbackgroudImage(
				"guild_icon" );
		con.findWidget( "btnImg1" ).setbackgroudImage(
				"guild_gong" );
		con.findWidget( "btnImg2" ).setbackgroudImage(
				"guild_gong" );
		con.findWidget( "btnImg3" ).setbackgroudImage(
				"guild_gong" );

		con.findWidget( "img3" ).setbackgroudImage(
				"tongqian" );
		con.findWidget( "img4" ).setbackgroudImage(
				"yuanbao" );
		con.findWidget( "img5" ).setbackgroudImage(
				"yuanbao" );

		btn0 = (Button)con.findWidget( "btn0" );
		btn1 = (Button)con.findWidget( "btn1" );
		btn2 = (Button)con.findWidget( "btn2" );

		btn0.setbackgroudImage( "guild_juan" );
		btn1.setbackgroudImage( "guild_juan" );
		btn2.setbackgroudImage( "guild_juan" );

		// At this point donateState is still 0, so the buttons stay enabled until a reply says
		// otherwise.
		refreshDonateBtn();

		btnSet();

		btnCloseListener();

		// The container is pushed only after its handlers are attached.
		CommonComponent.getUIPanel().pushUI( con );
	}

	private void refreshLabel()
	{
		// Each call overwrites every label from the current fields and lists, so it must run after
		// the reply data is stored.
		currentWidget.setTitle( "" + currentContribution ); //当前贡献值
		// Displays the target level as curGuildLevel + 1; for example, level 4 shows 5. The string
		// is built even when the max-level text replaces it.
		String str = Utilities.getLocalizeString( R.string.FrmGuildContribution_BangPaiHX,
				guildUpNextExp + "" )
				+ Utilities.getLocalizeString( R.string.FrmGuildContribution_level,
						( curGuildLevel + 1 ) + "" );
		if ( guildMaxLevel == curGuildLevel )
		{
			GuildLevelExp.setTitle( Utilities.getLocalizeString( R.string.FrmGuildContribution_maxLevelMsg ) );
		}
		else
		{
			GuildLevelExp.setTitle( str ); //升级需求
		}
		con.findWidget( "label3" ).setTitle(
				Utilities.getLocalizeString( R.string.FrmGuildContribution_Juan ) );
		con.findWidget( "label4" ).setTitle(
				Utilities.getLocalizeString( R.string.FrmGuildContribution_Juan ) );
		con.findWidget( "label5" ).setTitle(
				Utilities.getLocalizeString( R.string.FrmGuildContribution_Juan ) );
		// Expects at least three donateData entries; with fewer, get throws
		// IndexOutOfBoundsException.
		con.findWidget( "label_tq" ).setTitle(
				"" + Utilities.getMoneyString( donateData.get( 0 ).getDonateMoney() ) );
		con.findWidget( "label_tb0" ).setTitle(
				"" + Utilities.getMoneyString( donateData.get( 1 ).getDonateMoney() ) );
		con.findWidget( "label_tb1" ).setTitle(
				"" + Utilities.getMoneyString( donateData.get( 2 ).getDonateMoney() ) );
		// Expects at least six prize pieces: indices 0, 2 and 4 are reward counts, and 1, 3 and 5
		// are experience.
		con.findWidget( "labelMoney0" ).setTitle( "" + donatePrizeData.get( 0 ) );
		con.findWidget( "labelJingYan0" ).setTitle(
				Utilities.getLocalizeString( R.string.FrmGuildContribution_guildEX,
						donatePrizeData.get( 1 ) ) );
		con.findWidget( "labelMoney1" ).setTitle( "" + donatePrizeData.get( 2 ) );
		con.findWidget( "labelJingYan1" ).setTitle(
				Utilities.getLocalizeString( R.string.FrmGuildContribution_guildEX,
						donatePrizeData.get( 3 ) ) );
		con.findWidget( "labelMoney2" ).setTitle( "" + donatePrizeData.get( 4 ) );
		con.findWidget( "labelJingYan2" ).setTitle(
				Utilities.getLocalizeString( R.string.FrmGuildContribution_guildEX,
						donatePrizeData.get( 5 ) ) );
		// Player balances are read when this runs, so they reflect the values held at the last
		// reply.
		con.findWidget( "label_tianbi" ).setTitle(
				"" + Utilities.getMoneyString( CommonData.player.currency ) );
		con.findWidget( "label_tongqian" ).setTitle(
				"" + Utilities.getMoneyString( CommonData.player.money ) );
	}

	private void btnSet()
	{

		btn0.addEventHandler( new EventHandler() {

			public boolean handleEvent( Event e )
			{
				switch ( e.event )
				{
					// On event 3 the tier cost is compared with player.money; only this tier pays
					// from money rather than currency.
					case 3:
						if ( CommonData.player.money < donateData.get( 0 )
								.getDonateMoney() )
						{
							// A plain OK dialog opened directly; no donation request follows.
							MessageDialogue md2 = new MessageDialogue(
								"nomoney",
								Utilities.getLocalizeString(R.string.FrmDeityBeast_nomoney),
								true,
								MessageDialogue.MSG_BUTTON_OK, null);
							md2.adjustPosition();
							md2.open();
						}
						else
						{
							// The confirmation dialog shows the formatted cost, and only its OK
							// button sends the request.
							MessageDialogue msgDialogue = new MessageDialogue(
								"donatemoney",
								Utilities
										.getLocalizeString(
												R.string.FrmGuildContribution_donateMoneyMsg,
												Utilities.getMoneyString( donateData.get( 0 )
														.getDonateMoney() ) ), true,
								MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL,
								null );
							msgDialogue.adjustPosition();
							msgDialogue
									.setButtonHandler( new MsgButtonHandler() {
										public void buttonPressed( int button )
										{
											if ( button == MessageDialogue.MSG_BUTTON_OK
													&& donateData != null )
											{
												// The rewards are parsed before sending so the
												// outcome reply can show them. Both pieces must be
												// integer text, or parseInt throws
												// NumberFormatException.
												getDonateCount = Integer.parseInt( donatePrizeData
														.get( 0 ) );
												getDonateExpCount = Integer.parseInt( donatePrizeData
														.get( 1 ) );
												openGuildDonate(
														guildId,
														donateData.get( 0 )
																.getDonateLevel() );
											}
										}
									} );
							CommonComponent.getUIPanel().pushMessageDialog(
									msgDialogue );
						}
						break;
					case 32768:
						// Event 32768 switches to "guild_juan_p", and event 32769 switches back to
						// "guild_juan".
						btn0.setbackgroudImage( "guild_juan_p" );
						break;
					case 32769:
						btn0.setbackgroudImage( "guild_juan" );
						break;
				}
				// Returns false after every event, including those this handler acted on.
				return false;
			}
		} );

		btn1.addEventHandler( new EventHandler() {

			public boolean handleEvent( Event e )
			{
				switch ( e.event )
				{
					case 3:
						// The second tier compares player.currency, not money, with its cost.
						if ( CommonData.player.currency < donateData.get( 1 )
								.getDonateMoney() )
						{
							// On a shortfall, a charge dialog opens. Pressing its charge button
							// opens FrmVIPUI when isOpenNewCharage is 0, and RechargeUI otherwise.
							MessageDialogue md = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
								MessageDialogue.MSG_BUTTON_CHARGE, (byte)0 );
						md.adjustPosition();
						md.open();
						md.setButtonHandler(new MsgButtonHandler() {

							@Override
							public void buttonPressed( int button )
							{
								if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
									if (CommonData.isOpenNewCharage == 0) {
										new FrmVIPUI();
									} else {
										new RechargeUI();
									}
								}
							}
						});
						}
						else
						{
							String str = Utilities
									.getLocalizeString(
											R.string.FrmGuildContribution_donateGlod,
											Utilities.getMoneyString( donateData
													.get( 1 ).getDonateMoney() ) );

							MessageDialogue msgDialogue = new MessageDialogue(
									"guildcontri", str, true,
									MessageDialogue.MSG_BUTTON_OK
											| MessageDialogue.MSG_BUTTON_CANCEL,
									null );
							msgDialogue.adjustPosition();
							msgDialogue
									.setButtonHandler( new MsgButtonHandler() {
										public void buttonPressed( int button )
										{
											if ( button == MessageDialogue.MSG_BUTTON_OK
													&& donateData != null )
											{
												// Reads prize pieces 2 and 3, which belong to the
												// second tier in the flattened list.
												getDonateCount = Integer.parseInt( donatePrizeData
														.get( 2 ) );
												getDonateExpCount = Integer.parseInt( donatePrizeData
														.get( 3 ) );
												openGuildDonate(
														guildId,
														donateData.get( 1 )
																.getDonateLevel() );
											}
										}
									} );
							CommonComponent.getUIPanel().pushMessageDialog(
									msgDialogue );
						}
						break;
					case 32768:
						btn1.setbackgroudImage( "guild_juan_p" );
						break;
					case 32769:
						btn1.setbackgroudImage( "guild_juan" );
						break;
				}
				return false;
			}
		} );

		btn2.addEventHandler( new EventHandler() {

			public boolean handleEvent( Event e )
			{
				switch ( e.event )
				{
					case 3:
						// Same flow as btn1, using donateData entry 2 and prize pieces 4 and 5.
						if ( CommonData.player.currency < donateData.get( 2 )
								.getDonateMoney() )
						{
							MessageDialogue md = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
								MessageDialogue.MSG_BUTTON_CHARGE, (byte)0 );
						md.adjustPosition();
						md.open();
						md.setButtonHandler(new MsgButtonHandler() {

							@Override
							public void buttonPressed( int button )
							{
								if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
									if (CommonData.isOpenNewCharage == 0) {
										new FrmVIPUI();
									} else {
										new RechargeUI();
									}
								}
							}
						});
						}
						else
						{
							String str = Utilities
									.getLocalizeString(
											R.string.FrmGuildContribution_donateGlod,
											Utilities.getMoneyString( donateData
													.get( 2 ).getDonateMoney() ) );
							MessageDialogue msgDialogue = new MessageDialogue(
									"guildcontri", str, true,
									MessageDialogue.MSG_BUTTON_OK
											| MessageDialogue.MSG_BUTTON_CANCEL,
									null );
							msgDialogue.adjustPosition();
							msgDialogue
									.setButtonHandler( new MsgButtonHandler() {
										public void buttonPressed( int button )
										{
											if ( button == MessageDialogue.MSG_BUTTON_OK
													&& donateData != null )
											{
												getDonateCount = Integer.parseInt( donatePrizeData
														.get( 4 ) );
												getDonateExpCount = Integer.parseInt( donatePrizeData
														.get( 5 ) );
												openGuildDonate(
														guildId,
														donateData.get( 2 )
																.getDonateLevel() );
											}
										}
									} );
							CommonComponent.getUIPanel().pushMessageDialog(
									msgDialogue );
						}
						break;
					case 32768:
						btn2.setbackgroudImage( "guild_juan_p" );
						break;
					case 32769:
						btn2.setbackgroudImage( "guild_juan" );
						break;
				}
				return false;
			}
		} );

	}

	private void MySetFont( String strWidget, int pixel )
	{
		// Uses the system face in plain style and passes the given number as the font size.
		con.findWidget( strWidget ).setFont(
				Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, pixel ) );
	}

	private void btnCloseListener()
	{
		// The close button shows "cha" and switches to "cha_anxia" on event 32768, then back on
		// event 32769.
		btnClose.setbackgroudImage( "cha" );

		btnClose.addEventHandler( new EventHandler() {
			public boolean handleEvent( Event e )
			{
				switch ( e.event )
				{
					case 3:
						// Event 3 closes the whole panel.
						close();
						break;
					case 32768:
						if ( con != null )
						{
							con.findWidget( "btnClose" ).setbackgroudImage(
									"cha_anxia" );
						}
						break;
					case 32769:
						if ( con != null )
						{
							con.findWidget( "btnClose" ).setbackgroudImage(
									"cha" );
						}
						break;
				}
				return false;
			}
		} );

	}

	public void close()
	{
		// The lists are cleared and the handler unregistered before the container closes, so no
		// later segment refills a closed panel.
		donateData.clear();
		donatePrizeData.clear();
		CommonProcessor.unloadMessageHandler( this );
		con.close();
		// Clears the static reference so nothing keeps using the closed panel through it.
		instance = null;
	}

	public void refreshDonateBtn()
	{
		// Only the disabling direction is handled: a state other than 1 leaves the buttons as they
		// are, so a disabled button stays disabled for this panel.
		if ( donateState == 1 )
		{ //0是可以捐赠，1为不可以捐赠
			btn0.addStyleFlag( Widget.STYLE_GRAY );
			btn0.setEnabled( false );
			btn1.addStyleFlag( Widget.STYLE_GRAY );
			btn1.setEnabled( false );
			btn2.addStyleFlag( Widget.STYLE_GRAY );
			btn2.setEnabled( false );
		}
	}

	public boolean handleSegment( UWAPSegment segment )
	{
		// Reacts only to mainType 122 and always returns false.
		if ( segment.mainType == 122 )
		{
			switch ( segment.subType )
			{
				case 24:
					// Removes the waiting dialog opened by the open request.
					CommonComponent.getUIPanel().clearMessageDialogue();
					// Without a prior successful donation, the lists are not cleared here and new
					// entries are appended after any already present.
					if ( isDonateSuccess )
					{
						isDonateSuccess = false;
						donateData.clear(); //显示当前贡献数据前先清空存储当前贡献过程中注入的数据
						donatePrizeData.clear();
					}
					// Reads must follow the server's field order exactly; each read advances the
					// segment.
					int guildID = segment.readInt();
					long curDonate = segment.readLong();
					int curGuildLevel = segment.readInt();
					long guildUpNextExp = segment.readLong();
					int[] donateLevel = segment.readInts();
					long[] donateMoney = segment.readLongs();
					String[] donatePrize = segment.readStrings();
					int donateState = segment.readInt();
					int maxExp = segment.readInt();
					guildId = guildID;
					currentContribution = curDonate;
					this.curGuildLevel = curGuildLevel;
					this.guildUpNextExp = guildUpNextExp;
					this.donateState = donateState;
					guildMaxLevel = maxExp;
					// donateMoney is indexed by donateLevel's length, so it must be at least as
					// long; one DonateData is created per level.
					for ( int i = 0; i < donateLevel.length; i++ )
					{
						DonateData data = new DonateData();
						data.setDonateLevel( donateLevel[i] );
						data.setDonateMoney( donateMoney[i] );
						donateData.add( data );
					}
					for ( int j = 0; j < donatePrize.length; j++ )
					{
						// Each prize string adds all its ':'-separated pieces; "500:20" adds "500"
						// then "20".
						String[] ss = donatePrize[j].split( ":" );
						for ( int k = 0; k < ss.length; k++ )
						{
							donatePrizeData.add( ss[k] );
						}
					}
					refreshLabel();
					refreshDonateBtn();
					break;
				case 42:
					CommonComponent.getUIPanel().clearMessageDialogue();
					// The leading int is read only to advance past it to the flag.
					segment.readInt();
					int donateflag = segment.readInt();
					// Flag 1 opens an OK/Cancel dialog, and OK pushes the "frmMoneyTreeUI" form.
					if ( donateflag == 1 )
					{
						MessageDialogue msgDialogue = new MessageDialogue(
								"guildcontri",
								Utilities
										.getLocalizeString(R.string.FrmGuildContribution_TiShiBuZu ),
								true, MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL,
								null );
						msgDialogue.adjustPosition();
						msgDialogue.setButtonHandler( new MsgButtonHandler() {
							public void buttonPressed( int button )
							{
								if ( button == MessageDialogue.MSG_BUTTON_OK )
								{
									UIContainer con = CommonComponent
											.getUIPanel().createFromFile(
													"frmMoneyTreeUI",
													"ui_moneytree" );
									CommonComponent.getUIPanel().pushUI( con );
								}
							}
						} );
						CommonComponent.getUIPanel()
								.pushMessageDialog( msgDialogue );
					}
					// Flag 0 marks success, shows the reward float in green and, below max level,
					// the experience float.
					if ( donateflag == 0 )
					{ //捐献成功
						isDonateSuccess = true;
						StringFlying sf = new StringFlying( Utilities.getLocalizeString(
							R.string.FrmGuildContribution_getDonate, String.valueOf( getDonateCount ) ), 7 );
						sf.color = 0x00ff00;
						World.addMotionEffect( sf );
						if ( guildMaxLevel != this.curGuildLevel )
						{
							StringFlying sfexp = new StringFlying(
								Utilities.getLocalizeString(R.string.FrmGuildContribution_addexp,
									String.valueOf(getDonateExpCount)), -1);
							sfexp.color = 0x00ff00;
							World.addMotionEffect( sfexp );
						}

						// Copies the list to an array and looks for the entry whose level matches
						// the last request, reporting only the first match.
						DonateData[] ds = new DonateData[donateData.size()];
						donateData.toArray( ds );

						for ( int i = 0; i < ds.length; i++ )
						{
							DonateData d = ds[i];
							if ( d.getDonateLevel() == donate_level )
							{
								// The first tier, paid from money, is reported with amount 0;
								// later tiers report their cost cast to int.
								if ( i == 0 )
								{
									TalkingDataHelper.getHelper()
											.consume_guild_donate(
													donate_level, 0 );
									break;
								}
								TalkingDataHelper.getHelper()
										.consume_guild_donate( donate_level,
												(int)d.getDonateMoney() );
								break;
							}
						}

					}
					break;
			}

		}
		return false;
	}

	/**
	 * Holds one tier's level and cost; only these two fields are set and read here.
	 */
	class DonateData
	{

		int donateLevel;

		long donateMoney;

		long curDonate;

		long guildUpNextExp;

		String donatePrize;

		int curGuildLevel;

		int guildId;

		public int getDonateLevel()
		{
			return donateLevel;
		}

		public void setDonateLevel( int donateLevel )
		{
			this.donateLevel = donateLevel;
		}

		public long getDonateMoney()
		{
			return donateMoney;
		}

		public void setDonateMoney( long donateMoney )
		{
			this.donateMoney = donateMoney;
		}
	}
}

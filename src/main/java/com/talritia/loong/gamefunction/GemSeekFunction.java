/*
 * Runs a gem-seeking screen with two modes, chosen by openUIState. In seek mode (1), a row of up
 * to six candidate gems is shown, and the main button either plays a fly-in animation or sends a
 * seek request. In harvest mode (2), the current and next multipliers are drawn from digit images,
 * and the player can pay currency to double the multiplier, optionally locked, or use the
 * cornucopia button. The public update methods store the counts, rates and costs carried by
 * responses, and cycle and paint read those fields every frame. prepare loads images and sends the
 * opening request, init builds and pushes the widget tree, and refreshUI re-lays widgets after
 * each state change; three animation flags advance in cycleMovie and end by resetting offsets and
 * timers, re-enabling buttons or sending a follow-up request.
 */
package com.talritia.loong.gamefunction;

import com.gl.gl;
import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.CheckBox;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class GemSeekFunction extends GameFunction {
	/**
	 * Cleared by prepare and set again only through setPrepared.
	 */
	private boolean isPrepared = false;
	/**
	 * After initImg runs, img_number[d] holds the image for digit d, so drawLevelImg can index it
	 * directly with a parsed digit.
	 */
	private Image[] img_number=new Image[10];
	private Image[] img_big_number=new Image[10];// 因为抽到宝石的倍数数字跟金钱的数字大小不一样，所以提供大的数字。
	/**
	 * Names run from 1 to 9 and then 0, so index 9 holds the zero image; initImg shifts them into
	 * value order.
	 */
	private static final String[] NUMBER = {"num_1","num_2","num_3","num_4","num_5","num_6","num_7","num_8","num_9","num_0"};
	private static final String[] BIG_NUMBER = {"big_num_1","big_num_2","big_num_3","big_num_4","big_num_5",
		"big_num_6","big_num_7","big_num_8","big_num_9","big_num_0"};
	private Image imgBg;
	private Image newfunc_light;
	/**
	 * Six icons indexed by gemKind in generateGemSprite, so gemKind has to fall in 0..5.
	 */
	public Image[] imgGemIcon; // 宝石
	private Image imgAccelerate; // 加速
	private Image imgAccelerateP;
	private Image imgDouble; //翻倍
	private Image imgDoubleP;
	private Image imgFind; // 寻宝按钮
	private Image imgFindP; // 按下
	private Image imgReap; // 收获按钮
	private Image imgReapP; // 按下
	private Image imgZi; // 倍子
	private Image imgZiBig; // 倍字比较大，留做特殊使用。
	private Image imgMultiply; // 乘号。
	private UIContainer con;
	private Composite gemComposite;
	/**
	 * One viewer per entry of gemGameItemList, built in buildStoneComposite; initSeekMovie reads
	 * btnStone[j] as the start point of the gem's flight.
	 */
	private ImageViewer[] btnStone; // 可寻到的宝石
	private ImageViewer btnGemIcon;
	private Button btnMain;
	private Button btnAddTanbao; // 点击加号，添加寻宝次数。
	private Button btnDouble;
	private CheckBox checkbox;
	private Button btnJubaopen; // 聚宝盆。
	private ColorLabel lblGemCount;//总宝石数
	private ColorLabel lblDoubleCurrTip; // 加倍花费提示。
	private ColorLabel lblJubaopenTip; 
	private ColorLabel lblJubaopenDoubleTip; 
	private ColorLabel lblCheckTip; 
	private ColorLabel lblRateTip;
	private ColorLabel lblRateCount;
	private ColorLabel lblMainTip; // 主按钮的 文字提示
	private ColorLabel lblTanbao; //显示寻宝次数
    /**
     * Must be set through setOpenUIState before init, because init picks the main button's first
     * bounds from it; only the values 1 and 2 are acted on anywhere.
     */
    private byte openUIState; //打开界面的状态，1：寻宝，2：收获
    /**
     * Rate drawn in the centre of harvest mode; it also selects the background image through
     * getGearIndex and sets the size of the harvest sprite count.
     */
    private short currate; //当前倍率
    /**
     * -1 means the top multiplier is reached: refreshUI hides the doubling controls and paint
     * skips the next-rate preview.
     */
    private short nextrate; //下一倍率
    private short success; //成功率
    /**
     * Rate that the double movie animates. updateData and a failed double set it equal to currate,
     * and the double button sets it to nextrate before sending. paintDoubleMovie copies it into
     * currate when the movie ends, and refreshUI multiplies gemCount by it for the total label.
     */
    private short savenextrate; //保存下一倍率,做背景翻转用
    /**
     * Rate values whose position picks the background image suffix; the last entry is the rate
     * shown for the cornucopia. Stored by reference from updateGearData.
     */
    private short baseGearIndex[]; 
    /**
     * 0 means locked and 1 means free; sent with the double request and mirrored onto the checkbox
     * by refreshUI.
     */
    private byte lockstate; //锁定状态
    /**
     * Displacement accumulated frame by frame while a movie runs; cleared when each movie finishes
     * and in reset.
     */
    private int offsetX,offsetY;
    private short gemKind; //珠宝类型
	private short gemCount; //珠宝数量
	private Label lblMoney ; 			// 铜钱显示。
	private Label lblCurrency;			// 元宝显示。
	/**
	 * Frame counter of the running movie; offsets grow by amounts proportional to it, so motion
	 * speeds up over time.
	 */
	private int time;
	/**
	 * During the double movie, fadeIn rises and fadeOut falls by 15 per frame; they are the alpha
	 * values of the incoming next rate and the outgoing current rate.
	 */
	private int fadeIn=0,fadeOut=255;
	private boolean startDoubleMovie;
	private boolean startHarvestMovie;
	private boolean startSeekMovie;
	private boolean startFallOutMovie; // 控制，是否下去珠宝，防止一直在发包。
	private List<GameItem> gemGameItemList;
	/**
	 * Falling gem sprites of the harvest movie, painted by paintHarverstMovie and advanced and
	 * pruned by runGemAction; kept across initImg calls.
	 */
	private Vector<FallMovie> dongHuas;
	/**
	 * When tanbaoTimes is 0, the main button sends a request only if this is 0; any other value
	 * brings up the no-times dialog instead.
	 */
	private byte isRevealer; //是否有使用寻宝玉，0：没使用，1：有使用
	private GameItem currGemGameItem;
	/**
	 * Cornucopia price set by refreshUI from the VIP level's pay count; updateCornucopiaData
	 * reports this same value.
	 */
	private int jubaopenNeedCount;
	private int originalGemIconX;
	private int originalGemIconY;
	/**
	 * One-based position of the chosen stone in the list, used as the horizontal speed factor of
	 * the seek movie.
	 */
	private int stepX; // 要走几步。
	/**
	 * Horizontal shift currently applied to the gem icon, the count label, the main button and the
	 * centre rate in harvest mode: 0, or scaled -135 while the doubling controls are visible.
	 * refreshUI adds or removes it so it is never applied twice.
	 */
	private int seekOffsetX;
	private byte isAddSeekFunc; // 为1时不显示添加寻宝次数按钮。
	/**
	 * -1 stops cycle from updating the count label.
	 */
	private short tanbaoTimes; // 寻宝的次数。
	/**
	 * -1 marks doubling as unavailable; the double button refuses to send when the selected cost
	 * is -1.
	 */
	private int rateNeedCurrCount; // 下一收获倍率需要的元宝数。
	private int lockRateNeedCurrCount; //锁定状态下，需要的元宝数。
	
	/**
	 * Only passes the id to GameFunction; images and widgets are created later, by prepare and
	 * init.
	 */
	public GemSeekFunction(int id){
		super(id);
	}

	/**
	 * Stores the values from the opening response, re-enables buttons (nothing happens before
	 * init, since setButtonEnable tests con), and calls reset, which clears the gem list, so items
	 * added before this call are dropped.
	 */
	public void updateOpenUIDate(short times,byte revealer,byte isAddSeekFunc){
		tanbaoTimes=times;
		isRevealer=revealer;
		this.isAddSeekFunc=isAddSeekFunc; 
		setButtonEnable(true);
		reset();
	}
	
	
	
	/**
	 * showButton 0 shows the add-times button and any other value hides it; btnAddTanbao exists
	 * only after init has run.
	 */
	public void updateAddSeekData(short times,int showButton){
		tanbaoTimes=times; //寻宝的次数
		if(showButton==0){
			btnAddTanbao.setVisible(true);
		}else{
			btnAddTanbao.setVisible(false);
		}
	}
	
	/**
	 * The harvest paint paths and refreshUI index the last element of this array, so it has to be
	 * non-empty before harvest mode is drawn.
	 */
	public void updateGearData(short[] gear){
		baseGearIndex=gear;
	}
	
	/**
	 * savenextrate is reset to currate, so the screen shows no pending move. Separate prices for
	 * free and locked doubling are kept for the tip in cycle and the check in the double handler.
	 */
	public void updateData(short rate,short nextrate,short successrate,byte lock,short kind,short count,int currCount,int nextCurrCount){
			currate=rate;
			savenextrate=currate;
			this.nextrate=nextrate;
			success=successrate;
			lockstate=lock;	
			gemKind=kind;
			gemCount=count;
			rateNeedCurrCount=currCount;
			lockRateNeedCurrCount=nextCurrCount;
	}
	
	
	public void updateDoubleData(byte result,short success,short currRate,short nextRate,int curr,int lockcount,short gemcount){
		
		// 记录加倍花费的元宝
		int needCurrCount=0;
		// The cost is chosen from the checkbox before the fields are overwritten with the next
		// prices below, so the reported amount is the price just charged.
		if(checkbox.isSelected()){
			needCurrCount=lockRateNeedCurrCount;
		}else{
			needCurrCount=rateNeedCurrCount;
		}
		TalkingDataHelper.getHelper().consume("天河探宝花费"+needCurrCount+"天币", needCurrCount);
		
		this.success=success;
		this.nextrate=nextRate;
		rateNeedCurrCount=curr;
		lockRateNeedCurrCount=lockcount;
		gemCount=gemcount;
		// Result 0 is treated as success: the double movie starts and buttons stay disabled until
		// paintDoubleMovie ends it, at which point currate takes the value of savenextrate.
		if(result==0){
			startDoubleMovie=true;
			setButtonEnable(false);;
		}else{
			// On any other result, both rates are set to the server's current rate, so no movie
			// plays, and a red long-lived message appears.
			currate=currRate;
			savenextrate=currRate; 
			setButtonEnable(true);
			StringFlying sf = new StringFlying(
					Utilities.getLocalizeString(R.string.GemSeekFunction_doubleFail),
					-1, 60);
			sf.color=0xff0000;
			sf.setBolLongTime(true);
			World.addMotionEffect(sf);
		}
	}
	
	
	/**
	 * Reports the price computed by the most recent refreshUI.
	 */
	public void updateCornucopiaData(){
		// 记录聚宝盆花费的元宝
		TalkingDataHelper.getHelper().consume("天河探宝花费"+jubaopenNeedCount+"天币", jubaopenNeedCount);
	}
	
	public void setOpenUIState(byte value){
		this.openUIState=value;  
	}
	
	public void addGemGameItem(GameItem item){
		gemGameItemList.add(item);
	}
	
	/**
	 * Linear scan that returns the position of the last entry equal to curgear, or -1 when none
	 * matches or no gears were received. With more than five gears, positions above 4 are capped
	 * at 4, so backgrounds need only suffixes 0-4. Example: for gears {1,2,4,8,16,32}, rate 32
	 * sits at 5 and returns 4, while rate 3 returns -1, and the background is then skipped.
	 */
	private int getGearIndex(int curgear){
		int index=-1;
		
		if(baseGearIndex!=null){
			for (int i = 0; i < baseGearIndex.length; i++) {
				if(curgear==baseGearIndex[i]){
					// 档位超过5个时，索引最大取4
					if(baseGearIndex.length>5&&(i>4)){
						index=4;
					}else{
						index=i;
					}
				}
			}
		}
		return index;
	}
	
	
	/**
	 * Loads every image before asking the server for data with request 88/19; isPrepared stays
	 * false until setPrepared(true) is called.
	 */
	public void prepare() {
		isPrepared = false;
		initImg();
		UWAPSegment segment = new UWAPSegment((byte) 88, (byte) 19);
		Utilities.sendRequest(segment);
	}
	
	private void initImg() {
		try {
			// If loading fails, the exception is only printed and imgBg keeps its previous value.
			imgBg = Image.createFullScreenImage(LoongActivity.instance,
					R.drawable.gem_seek_bg);
		} catch (IOException e) {
			e.printStackTrace();
		}
		newfunc_light=ImageManager.getImage("newfunc_light");
		imgAccelerate=ImageManager.getImage("gem_seek_accelerate_btn");
		imgAccelerateP=ImageManager.getImage("gem_seek_accelerate_btn_p");
		imgDouble=ImageManager.getImage("gem_seek_double_btn");
		imgDoubleP=ImageManager.getImage("gem_seek_double_btn_p");
		imgFind=ImageManager.getImage("gem_seek_find");
		imgFindP=ImageManager.getImage("gem_seek_find_p");
		imgReap=ImageManager.getImage("gem_seek_reap");
		imgReapP=ImageManager.getImage("gem_seek_reap_p");
		imgZi=ImageManager.getImage("gem_beizi");
		imgZiBig=ImageManager.getImage("gem_double_big");
		imgMultiply=ImageManager.getImage("gem_seek_multiply");
		imgGemIcon=new Image[6];
		for (int i = 0; i < imgGemIcon.length; i++) {
			imgGemIcon[i]=ImageManager.getImage("gem_icn_"+i);
		}
		
		
		// 数字图片按数值作下标存放，名称数组中0在末尾，单独放到0号。
		for (int i = 0; i <=8; i++) {
			img_number[i+1]=ImageManager.getImage(NUMBER[i]);
			
		}
		img_number[0]=ImageManager.getImage(NUMBER[9]);  // number的9号。
		for (int i = 0; i <=8; i++) {
			img_big_number[i+1]=ImageManager.getImage(BIG_NUMBER[i]);
		}
		img_big_number[0]=ImageManager.getImage(BIG_NUMBER[9]);
		// The sprite vector is created only once and reused, but the gem item list is recreated on
		// every load, which empties it.
		if(dongHuas==null){
			dongHuas=new Vector<FallMovie>();
		}
		gemGameItemList=new ArrayList<GameItem>();
		

		
		
		
	}

	/**
	 * Uses images loaded by initImg to size buttons, so prepare must run first. Pauses all media,
	 * plays track 1, turns off the shared panel's four status and enable flags, builds every
	 * widget with scaled coordinates, pushes the container, and finally lays it out for the
	 * current mode with refreshUI.
	 */
	public void init() {
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);
		CommonComponent.getUIPanel().switchUIStatus(false, false,false,false);
		CommonComponent.getUIPanel().switchUIEnable(false, false,false,false);
		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NONE);
		main.setScaled(true);
		main.setBound(new Rectangle(0, 0,World.viewWidth,World.viewHeight));
		
		Button btnYuanbao = new Button("", "");
		btnYuanbao.setBound(new Rectangle(10, 10, 62,30));
		btnYuanbao.setbackgroudImage("yuanbao");
		
		Button btnTongqian = new Button("", "");
		btnTongqian.setBound(new Rectangle(132, 10, 62,30));
		btnTongqian.setbackgroudImage("tongqian");
		
		// Raw values for now; cycle replaces both with formatted money strings every frame.
		lblMoney = new Label(CommonData.player.money+"");
		lblMoney.setBound(new Rectangle(188, 10, 140,30));
		lblCurrency = new Label(CommonData.player.currency+"");
		lblCurrency.setBound(new Rectangle(66, 10, 140,30));
		
		main.addChild(btnTongqian);
		main.addChild(btnYuanbao);
		main.addChild(lblMoney);
		main.addChild(lblCurrency);
		
		//寻宝时显示的宝石
		gemComposite=buildStoneComposite();
		// The stones are built from gemGameItemList as it stands now, so items added later appear
		// only after init runs again.
		main.addChild(gemComposite,new Rectangle(0,0,World.viewWidth,ResolutionHelper.sharedResolutionHelper().toScaledPixel(300)));
		
		
		
		final Button exit = new Button("exit", "");
		exit.setbackgroudImage("tianjie");
		// Event 3 is handled as the action, 32768 swaps in the pressed image, and 32769 restores
		// the normal image and plays sound 1; the other buttons in this class follow the same
		// event codes.
		exit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// Leaves for function 99 only while this screen is still the current function.
				if (e.event == 3) {
					if(GameFunction.getCurrentFunction()==GameFunction
							.getGemSeekFunction())
					    GameFunction.switchToFunction(99);
					return true;
				} else if(e.event==32768){
					exit.setbackgroudImage("tianjieanxia");	
				}else if(e.event==32769){
					MediaManager.getInstance().playSound(1, 0);
					exit.setbackgroudImage("tianjie");
				}
				return false;
			}
		});
		exit.setScaled(true);
		main.addChild(exit,new Rectangle(World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),3
				,ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));
		
		final ColorLabel lblCount = new ColorLabel("");
		lblCount.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_tanbaotip));
		lblCount.setScaled(true);
		lblCount.setBound(new Rectangle(World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(250),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(100),ResolutionHelper.sharedResolutionHelper().toScaledPixel(160)
				,ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		lblCount.setFont(Font.getFont(0x0, 0, 22));
		lblCount.setFtColor(0xfdf5ea);
		main.addChild(lblCount);
		lblTanbao = new ColorLabel("");
		lblTanbao.setScaled(true);
		lblTanbao.setBound(new Rectangle(World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(110),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(100),ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)
				,ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		lblTanbao.setFont(Font.getFont(0x0, 0, 22));
		lblTanbao.setFtColor(0x76cf67);
		main.addChild(lblTanbao);
		
		btnAddTanbao = new Button("","");
		btnAddTanbao.setScaled(true);
		// Bounds are computed from lblCount's position, so lblCount must be laid out first.
		btnAddTanbao.setBound(new Rectangle(lblCount.getX()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(110),
				lblCount.getY()-ResolutionHelper.sharedResolutionHelper().toScaledPixel(40),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(111),ResolutionHelper.sharedResolutionHelper().toScaledPixel(71)));
		btnAddTanbao.setbackgroudImage("addpower");
		// Asks for confirmation, showing the count and price from the VIP config; OK shows a wait
		// message and sends 88/30. Without a config entry, the click does nothing.
		btnAddTanbao.addEventHandler(new EventHandler(){
			
			public boolean handleEvent(Event e) {
				if(e.event==3){
					VIPInfo info=CommonData.findVipInfoById(CommonData.VIP_ID_GEM_SEEK_ADD); // vip 配置表。
					if(info!=null){
						String tip=Utilities.getLocalizeString(R.string.GemSeekFunction_addSeekTimeTip,
								String.valueOf(info.getPayCount()),String.valueOf(info.getPayCost()));
						MessageDialogue msgDialogue = new MessageDialogue("", tip, true,
								MessageDialogue.MSG_BUTTON_OK|MessageDialogue.MSG_BUTTON_CANCEL, null);
						msgDialogue.adjustPosition();
						msgDialogue.setButtonHandler(new MsgButtonHandler() {
							public void buttonPressed(int button) {
								if (button == MessageDialogue.MSG_BUTTON_OK) {
									MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
									Utilities.sendRequest((byte)88,(byte)30); //发送添加寻宝次数的请求
								}
							}
						});
						CommonComponent.getUIPanel().pushMessageDialog(
								msgDialogue);
					}
				}else if(e.event==32768){
					btnAddTanbao.setbackgroudImage("addpowerx");
				}else if(e.event==32769){
					btnAddTanbao.setbackgroudImage("addpower");
				}
				
				return false;
			}
		});
		main.addChild(btnAddTanbao);
		
		btnMain = new Button("btnMain", "");
		btnMain.setScaled(true);
		btnMain.setbackgroudImage(imgFind);
		// With seek times left, seek mode plays the local seek movie first (it sends 88/21 when
		// the gem lands), while harvest mode sends 88/25 right away. With no times left, requests
		// go out only when isRevealer is 0.
		btnMain.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					if(tanbaoTimes>0){
						if(openUIState==1){
							initSeekMovie();
						}else if(openUIState==2){
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
							Utilities.sendRequest((byte)88,(byte)25); // 发送收获的请求
						}
					}else{
						if(isRevealer==0){
							if(openUIState==1){
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
								Utilities.sendRequest((byte)88,(byte)21); // 发送探宝的请求
							}else if(openUIState==2){
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
								Utilities.sendRequest((byte)88,(byte)25); // 发送收获的请求
							}
							
						}else{  // 提示没有探宝次数
							MessageDialogue	md=new MessageDialogue("", Utilities.getLocalizeString(R.string.GemSeekFunction_tanbaonotimes), true, MessageDialogue.MSG_BUTTON_OK, null);
							md.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(md);
						}
					}
					return true;
				
				} else if (e.event == 32768) {
					if(openUIState==1){
						btnMain.setbackgroudImage(imgFindP);
					}else if(openUIState==2){
						btnMain.setbackgroudImage(imgReapP);
					}
				} else if (e.event == 32769) {
					if(openUIState==1){
						btnMain.setbackgroudImage(imgFind);
					}else if(openUIState==2){
						btnMain.setbackgroudImage(imgReap);
					}
				}
				return false;
			}
		});
		btnMain.setScaled(true);
		// Seek mode sits 85 scaled pixels above the bottom and harvest mode 70; refreshUI resets
		// these bounds whenever the mode changes.
		if(openUIState==1){
			main.addChild(btnMain,new Rectangle((World.viewWidth/2)-(imgFind.getWidth()/2),World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(85),imgFind.getWidth(),imgFind.getHeight()));
		}else{
			main.addChild(btnMain,new Rectangle((World.viewWidth/2)-(imgReap.getWidth()/2),
					World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(70),imgReap.getWidth(),imgReap.getHeight()));
		}
		
		lblMainTip=new ColorLabel("");
		lblMainTip.setScaled(true);
		lblMainTip.addStyleFlag(Widget.STYLE_HCENTER);
		lblMainTip.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		lblMainTip.setFont(Font.getFont(0x0, 0, 18));
		main.addChild(lblMainTip,new Rectangle((World.viewWidth/2)-ResolutionHelper.sharedResolutionHelper().toScaledPixel(130),World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(26),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(250),ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		
		btnGemIcon = new ImageViewer("gemkind");
		btnGemIcon.setVisible(false);
		btnGemIcon.setScaled(true);
		btnGemIcon.setbackgroudImage("tip_icon");
		// Event 13 carries a Graphics in its parameter and is used to overlay the gem count at the
		// icon's bottom-right corner, inset by 5 scaled pixels, only while the count is positive;
		// a click opens the details of currGemGameItem.
		btnGemIcon.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;
					if(gemCount>0){
						Tool.draw3DString(g, String.valueOf(gemCount),
								(e.source.getX()+e.source.getWidth())-ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
								(e.source.getY()+e.source.getHeight())-ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),-1, 0xff000000, 40);
					}
				}else if (e.event == 3) {
					int btncount[] = new int[0];
					String btnmsg[] = new String[0];
					ShowObjectDialog msg = new ShowObjectDialog("show",
							currGemGameItem,-1, MessageDialogue.MSG_BUTTON_OK,
							btncount, btnmsg,e.param.pointX, e.param.pointY,null);
					CommonComponent.getUIPanel().pushMessageDialog(msg);

				}
				return false;
			}
		});
		main.addChild(btnGemIcon, new Rectangle(World.viewWidth/2-ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), 
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(170),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(72),ResolutionHelper.sharedResolutionHelper().toScaledPixel(72)));
		
		
		lblGemCount=new ColorLabel("");
		lblGemCount.setTitle("");
		lblGemCount.setScaled(true);
		main.addChild(lblGemCount,new Rectangle((World.viewWidth/2)-ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),
				World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(100)
				,ResolutionHelper.sharedResolutionHelper().toScaledPixel(180),ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		
		
		lblDoubleCurrTip=new ColorLabel("");
		lblDoubleCurrTip.setTitle("");
		lblDoubleCurrTip.setScaled(true);
		lblDoubleCurrTip.setFont(Font.getFont(0x0, 0, 18));
		main.addChild(lblDoubleCurrTip,new Rectangle(World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(280),
				World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(26),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(250),ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		
		
		//锁定按钮
		checkbox=new CheckBox("", false,true);
		checkbox.setScaled(true);
		checkbox.setVisible(false);
		main.addChild(checkbox,new Rectangle(World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(135),
				World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(95),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(80),ResolutionHelper.sharedResolutionHelper().toScaledPixel(80)));
		
		
		
		lblCheckTip=new ColorLabel("");
		lblCheckTip.setScaled(true);
		lblCheckTip.setFtColor(-1);
		lblCheckTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_suoding));
		lblCheckTip.setVisible(false);
		lblCheckTip.setFont(Font.getFont(0x0, 0, 18));
		main.addChild(lblCheckTip,new Rectangle(World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(115),
				World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(80),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		
		
		
		lblRateTip=new ColorLabel("");
		lblRateTip.setScaled(true);
		lblRateTip.setFtColor(0xffffff00);
		lblRateTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_gailvtip));
		lblRateTip.setVisible(false);
		lblRateTip.setFont(Font.getFont(0x0, 0, 20));
		main.addChild(lblRateTip,new Rectangle(
				World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(310),
				World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(140),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		
		lblRateCount=new ColorLabel("");
		lblRateCount.setTitle("");
		lblRateCount.setFtColor(0xffffff00);
		lblRateCount.setScaled(true);
		lblRateCount.setFont(Font.getFont(0x0, 0, 26));
		main.addChild(lblRateCount,new Rectangle(
				World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(230),
				World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(140),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),ResolutionHelper.sharedResolutionHelper().toScaledPixel(26)));
		
		
		
		
		
		btnDouble = new Button("btnDouble", "");
		btnDouble.setbackgroudImage(imgDouble);
			btnDouble.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// A selected checkbox maps to lockstate 0 (locked) and a cleared one to 1
					// (free), and the matching price is then checked against the player's
					// currency.
					if(checkbox.isSelected()){ // 选中锁定
						lockstate=0;
					}else{
						lockstate=1;
					}
					if(lockstate!=-1){
						// 加倍需要的元宝数
						int needCurrCount=0;
						if(checkbox.isSelected()){
							needCurrCount=lockRateNeedCurrCount;
						}else{
							needCurrCount=rateNeedCurrCount;
						}
						
						if(CommonData.player.currency>=needCurrCount&&needCurrCount!=-1){
							// Set before sending, so that a successful reply animates this rate
							// into the centre.
							savenextrate=nextrate;
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
							Utilities.sendRequest((byte)88,(byte)23,lockstate); // 发送加倍的请求
						}else{
							// When currency is short or the price is -1, a charge dialog appears;
							// its charge button opens one of two recharge screens, depending on
							// isOpenNewCharage.
							MessageDialogue	md=new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
							md.adjustPosition();
							md.open();
							md.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
										// 根据充值开关打开对应的充值界面
										if(CommonData.isOpenNewCharage == 0)
										{
											new FrmVIPUI();
										}
										else
										{
											new RechargeUI();
										}
									}
								}
							});
						}
						
					}
					return true;

				} else if (e.event == 32768) {
					btnDouble.setbackgroudImage(imgDoubleP);
				} else if (e.event == 32769) {
					btnDouble.setbackgroudImage(imgDouble);
				}
				return false;
			}
		});
		btnDouble.setScaled(true);
		main.addChild(btnDouble,new Rectangle(
				World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(320),
				World.viewHeight-imgDouble.getHeight()-ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)
				,imgDouble.getWidth(),imgDouble.getHeight()));

		
		
		btnJubaopen= new Button("jubaopen", "");
		btnJubaopen.setScaled(true);
		btnJubaopen.setbackgroudImage(imgAccelerate);
		btnJubaopen.setVisible(false);
		// Starts hidden and disabled; refreshUI reveals it only in harvest mode, once the VIP
		// checks pass.
		btnJubaopen.setEnabled(false);
		main.addChild(btnJubaopen,new Rectangle(
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),
				World.viewHeight-imgAccelerate.getHeight()-ResolutionHelper.sharedResolutionHelper().toScaledPixel(60),
				imgAccelerate.getWidth(),imgAccelerate.getHeight()));
		btnJubaopen.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					// Affordability is checked against the pay count of the level info fetched
					// with the true flag; with no info, the click does nothing.
					VIPLevelInfo vipinfo=CommonData.getPlayerVipInfo(CommonData.VIP_ID_GEM_SEEK,true);
					if(vipinfo!=null){
						if(CommonData.player.currency>=vipinfo.getPayCount()){
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
							Utilities.sendRequest((byte)88,(byte)27); // 发送聚宝盆的请求
						}else{
							MessageDialogue	md=new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
							md.adjustPosition();
							md.open();
							md.setButtonHandler(new MsgButtonHandler() {
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
										// 根据充值开关打开对应的充值界面
										if(CommonData.isOpenNewCharage == 0)
										{
											new FrmVIPUI();
										}
										else
										{
											new RechargeUI();
										}
									}
								}
							});
						}
						
					}
					return true;
					
				}else if(e.event == 13){
					Graphics g=(Graphics) e.param.eventParam;
					// Draws the last gear rate centred on the button, with the digits raised by
					// imgZi's height from the button's bottom edge.
					drawLevelImg(g,img_number,imgZi,baseGearIndex[baseGearIndex.length-1],btnJubaopen.getX()+btnJubaopen.getWidth()/2,
							btnJubaopen.getY()+btnJubaopen.getHeight()-imgZi.getHeight());
				}else if(e.event==32768){
					btnJubaopen.setbackgroudImage(imgAccelerateP);
				}else if(e.event==32769){
					btnJubaopen.setbackgroudImage(imgAccelerate);
				}
				return false;
			}
		});
		
		lblJubaopenDoubleTip=new ColorLabel("");
		lblJubaopenDoubleTip.setScaled(true);
		lblJubaopenDoubleTip.setStyle(Widget.STYLE_HCENTER);
		lblJubaopenDoubleTip.setStyle(Widget.STYLE_IGNORE_EVENT); //设置忽略事件，传递给父容器
		lblJubaopenDoubleTip.setFont(Font.getFont(0x0, 0, 20));
		main.addChild(lblJubaopenDoubleTip,new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(30),
				World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(50),ResolutionHelper.sharedResolutionHelper().toScaledPixel(180),ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		
		
		
		lblJubaopenTip=new ColorLabel("");
		lblJubaopenTip.setScaled(true);
		lblJubaopenTip.setStyle(Widget.STYLE_HCENTER);
		lblJubaopenTip.setStyle(Widget.STYLE_IGNORE_EVENT); //设置忽略事件，传递给父容器
		lblJubaopenTip.setFont(Font.getFont(0x0, 0, 20));
		main.addChild(lblJubaopenTip,new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(25),ResolutionHelper.sharedResolutionHelper().toScaledPixel(180),ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		
		
		// Pushed onto the shared UI panel; a non-null con is what refreshUI and setButtonEnable
		// test before touching widgets.
		con = new UIContainer("guildFunction", main, "");
		con.setStyle(Widget.STYLE_NONE);
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
		
		refreshUI();
		
		
	}
	
	
	/**
	 * Lays the stones out in an arch: x is 100 scaled pixels per index plus a margin that centres
	 * a 572-pixel span, and y comes from stoneY. Example at scale 1 with viewWidth 800: the margin
	 * is 114, so stone 2 sits at (314, 130). A null list or one with more than six items gives an
	 * empty composite and leaves btnStone unchanged.
	 */
	private Composite buildStoneComposite() {

		Composite gemComp = new Composite();
		gemComp.setStyle(Widget.STYLE_NONE);
		gemComp.setScaled(true);
		if(gemGameItemList!=null){
			if(gemGameItemList.size()>6){ // 最多显示6个宝石
				return gemComp;
			}
			btnStone=new ImageViewer[gemGameItemList.size()];
			int stoneY[]={190,160,130,130,160,190};
			for (int i = 0; i < gemGameItemList.size(); i++) {
				final GameItem gemGameItem=gemGameItemList.get(i);
				btnStone[i]=new  ImageViewer("gem_gameItem_"+i);
				btnStone[i].setImage(gemGameItem.getIcon());
				btnStone[i].setbackgroudImage("tip_icon");
				btnStone[i].setScaled(true);
				int leftRightSpace=(World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(572))/2;
				btnStone[i].setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(100*i)+leftRightSpace,ResolutionHelper.sharedResolutionHelper().toScaledPixel(stoneY[i]),ResolutionHelper.sharedResolutionHelper().toScaledPixel(72),ResolutionHelper.sharedResolutionHelper().toScaledPixel(72)));
				btnStone[i].addEventHandler(new EventHandler(){
					public boolean handleEvent(Event e) {
						if (e.event == 3) {
							int btncount[] = new int[0];
							String btnmsg[] = new String[0];
							ShowObjectDialog msg = new ShowObjectDialog("show",gemGameItem,-1,
									MessageDialogue.MSG_BUTTON_OK, btncount, btnmsg,e.param.pointX, e.param.pointY,null);
							CommonComponent.getUIPanel().pushMessageDialog(msg);
						
											
						}
						return false;
					}
					
				});
				gemComp.addChild(btnStone[i]);
			}
			
		}
		return gemComp;
	}
	
	
	/**
	 * Does nothing before init. Harvest mode shows the doubling, lock and cornucopia controls as
	 * the VIP data allows and shifts them left while doubling is possible; seek mode hides all of
	 * them and shows the stones. Both modes then update the gem icon and the add-times button.
	 */
	public void refreshUI(){
		if(con!=null){
			if(openUIState==2){
				btnMain.setbackgroudImage(imgReap);
				VIPLevelInfo vipinfo=CommonData.getPlayerVipInfo(CommonData.VIP_ID_GEM_SEEK,false);
				if(vipinfo!=null){
					// A pay count of 1 on this lookup only shows the VIP level at which the
					// cornucopia opens; the button itself stays as it was.
					if(vipinfo.getPayCount()==1){ 
						VIPLevelInfo openFuncLevel=CommonData.getPlayerVipInfo(CommonData.VIP_ID_GEM_SEEK,true);
						lblJubaopenTip.setVisible(true);
						lblJubaopenTip.setTitle("VIP"+openFuncLevel.getVipLevel()+Utilities.getLocalizeString(R.string.GemSeekFunction_kaifangjubaopen));
						
					}else if(vipinfo.getVipLevel()<=CommonData.player.getAttribute((byte) 97)){ //vip 等级已达到
							if(vipinfo.getPayCount()>1){ 
							jubaopenNeedCount=vipinfo.getPayCount();
							lblJubaopenTip.setVisible(true);
							lblJubaopenTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_jubaopencost,
								String.valueOf(jubaopenNeedCount)));
							lblJubaopenDoubleTip.setVisible(true);
							lblJubaopenDoubleTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_jubaopenDoubleCost,
									String.valueOf(baseGearIndex[baseGearIndex.length-1])));
							btnJubaopen.setVisible(true);
							btnJubaopen.setEnabled(true);
						}
					}
				}
				
				
				
				// The total is gemCount times savenextrate; for example, 5 gems at rate 4 show 20.
				lblGemCount.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_totalGem,
						String.valueOf(gemCount*savenextrate)));
				lblGemCount.setVisible(true);
				lblCheckTip.setVisible(true); // 锁定
				checkbox.setVisible(true);
				// Restores the checkbox from the lock state the server last reported.
				if(lockstate==0){   // 表示上一次，已锁定
					checkbox.setStyle(Widget.STYLE_CHECKED);
				}else{ // 表示上一次，已自由
					checkbox.removeStyleFlag(Widget.STYLE_CHECKED);
				}
				lblRateTip.setVisible(true);
				lblRateCount.setTitle(String.valueOf(success)+"%");
				lblRateCount.setVisible(true);
				btnGemIcon.setVisible(true); // 宝石的图片
				btnDouble.setVisible(true);
				if(nextrate==-1){
					//倍率已达到最大
					btnDouble.setVisible(false); // 翻倍按钮不显示。
					checkbox.setVisible(false); // checkbox不显示
					lblCheckTip.setVisible(false);
					lblRateTip.setVisible(false);
					lblRateCount.setVisible(false);
					lblDoubleCurrTip.setVisible(false);
					btnJubaopen.setVisible(false);
					lblJubaopenTip.setVisible(false);
					lblJubaopenDoubleTip.setVisible(false); 
					// Removes any earlier left shift, so the icon and label return to their base
					// x.
					if(seekOffsetX!=0){
						btnGemIcon.getBound().x=btnGemIcon.getBound().x-seekOffsetX;
						lblGemCount.getBound().x=lblGemCount.getBound().x-seekOffsetX;
						seekOffsetX=0;
					}
					btnMain.setBound(new Rectangle((World.viewWidth/2)-(imgReap.getWidth()/2),
							World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(70),imgReap.getWidth(),imgReap.getHeight()));
					con.computeSize();
				}else{
					btnDouble.setVisible(true);
					checkbox.setVisible(true);
					lblCheckTip.setVisible(true);
					lblRateTip.setVisible(true);
					lblRateCount.setVisible(true);
					lblDoubleCurrTip.setVisible(true);
					// Comparing with the target value keeps repeated refreshes from moving the
					// widgets further each time.
					if(seekOffsetX!=ResolutionHelper.sharedResolutionHelper().toScaledPixel(-135)){ // 把按钮和宝石往左放一点，防止按钮超出边界
						seekOffsetX=ResolutionHelper.sharedResolutionHelper().toScaledPixel(-135);
						btnGemIcon.getBound().x=btnGemIcon.getBound().x+seekOffsetX;
						lblGemCount.getBound().x=lblGemCount.getBound().x+seekOffsetX;
					}
					
					// The main button takes the same shift, so it stays aligned with the gem icon.
					btnMain.setBound(new Rectangle((World.viewWidth/2)-(imgReap.getWidth()/2)+seekOffsetX,
							World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(70),imgReap.getWidth(),imgReap.getHeight()));
					con.computeSize();
				}
				gemComposite.setVisible(false);
				lblMainTip.setVisible(false);
			}else if(openUIState==1){
				// Seek mode hides every harvest control, undoes any shift, and shows the stone row
				// and its tip.
				btnMain.setbackgroudImage(imgFind);
				btnDouble.setVisible(false);
				checkbox.setVisible(false);
				lblRateTip.setVisible(false);
				lblRateCount.setVisible(false);
				lblDoubleCurrTip.setVisible(false);
				lblCheckTip.setVisible(false);
				lblGemCount.setVisible(false);
				btnGemIcon.setVisible(false);
				btnJubaopen.setVisible(false);
				btnJubaopen.setEnabled(false);
				lblJubaopenTip.setVisible(false);
				lblJubaopenDoubleTip.setVisible(false); 

				gemComposite.setVisible(true);
				lblMainTip.setVisible(true);
				lblMainTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_taobaoGetTip));
				if(seekOffsetX!=0){
					btnGemIcon.getBound().x=btnGemIcon.getBound().x-seekOffsetX;
					lblGemCount.getBound().x=lblGemCount.getBound().x-seekOffsetX;
					seekOffsetX=0;
				}
				btnMain.setBound(new Rectangle((World.viewWidth/2)-(imgFind.getWidth()/2),World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(85),imgFind.getWidth(),imgFind.getHeight()));
				con.computeSize();
				
			}
			if(currGemGameItem!=null){
				btnGemIcon.setImage(currGemGameItem.getIcon());
			}
			
			// A value of 1 always hides the add button; otherwise it shows only when the VIP
			// config has a positive pay count.
			if(isAddSeekFunc==1){
				btnAddTanbao.setVisible(false); //添加寻宝次数按钮
			}else{
				VIPInfo info=CommonData.findVipInfoById(CommonData.VIP_ID_GEM_SEEK_ADD);
				if(info!=null&&info.getPayCount()>0){
					btnAddTanbao.setVisible(true);
				}else{
					btnAddTanbao.setVisible(false);
				}
				
			}
		}
		
	}

	/**
	 * Drops the container and most images; seekOffsetX is zeroed because the bounds it shifted are
	 * discarded along with con, so the next init starts unshifted.
	 */
	public void release() {
		con = null;
		imgBg = null;
		newfunc_light=null;
		imgAccelerate=null;
		imgAccelerateP=null;
		imgGemIcon=null;
		imgDouble=null;
		imgDoubleP=null;
		imgFind=null;
		imgFindP=null;
		imgReap=null;
		imgReapP=null;
		imgZi=null;
		imgMultiply=null;
		seekOffsetX=0;
	}

	
	public boolean isPrepared() {
		return isPrepared;
	}

	/**
	 * Clears the gem list and the double and harvest movie state; startSeekMovie and seekOffsetX
	 * are left as they are.
	 */
	public void reset() {
		if(gemGameItemList!=null){
			gemGameItemList.clear();
		}
		gemCount=0;
		startDoubleMovie=false;
		startHarvestMovie=false;
		startFallOutMovie=false;
		offsetX=0;
		offsetY=0;
		time=0;
		fadeIn=0;
		fadeOut=255;
	}
	

	/**
	 * Called every frame: refreshes the currency labels and the seek count, shows the doubling
	 * price that matches the checkbox while in harvest mode, and then advances whichever movie is
	 * running.
	 */
	public void cycle() {
			lblMoney.setTitle(""+Utilities.getMoneyString(CommonData.player.money));
			lblCurrency.setTitle(""+Utilities.getMoneyString(CommonData.player.currency));
			if(tanbaoTimes!=-1){
				lblTanbao.setTitle(String.valueOf(tanbaoTimes));
			}
			if(openUIState==2){ // 假如是收获模式，显示倍率
				if(checkbox.isSelected()){  // 是否选择锁定。
					lblDoubleCurrTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_jiabeicost, String.valueOf(lockRateNeedCurrCount)));
				}else{
					lblDoubleCurrTip.setTitle(Utilities.getLocalizeString(R.string.GemSeekFunction_jiabeicost, String.valueOf(rateNeedCurrCount)));
				}
			}
			cycleMovie();
	}

	public void paint(Graphics g) {
		// The background is drawn in both modes; everything after it is drawn only in harvest
		// mode.
		g.drawImage(imgBg,World.viewWidth >> 1, World.viewHeight >> 1,Graphics.VCENTER | Graphics.HCENTER);
		if(openUIState==2){
			// While the double movie runs, it replaces the static current and next rates.
			if(startDoubleMovie){
				paintDoubleMovie(g);
			}else{
				int x=World.viewWidth/2;
				int y=World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(220);
				// The background's bottom is placed imgZi's height below the digits' top, so the
				// number sits on it; both follow seekOffsetX.
				drawLevelBgImg(g,x+seekOffsetX,y+imgZi.getHeight(),currate, "gem_seek_btn_");
				drawLevelImg(g,img_number,imgZi,currate,x+seekOffsetX,y);
				if(nextrate!=-1){
					int x1=World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(250);
					int y1=World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(260);
					// The next rate is drawn as its normal background, then a half-transparent
					// (127) double overlay, then large digits.
					drawLevelBgImg(g,x1,y1+imgZiBig.getHeight(),nextrate, "gem_seek_btn_");
					drawLevelBgImg(g,x1,y1+imgZiBig.getHeight(),nextrate, "gem_seek_btn_double_",127); 
					drawLevelImg(g,img_big_number,imgZiBig,nextrate,x1,y1);
				}
				
				if(startHarvestMovie){
					paintHarverstMovie(g);
				}
			}
			drawMultiplyImg(g);
				
				
		}
	}

	

	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;

		
	}
	
	// 绘制all数字+倍子图片
	private void drawLevelImg(Graphics g,Image[] images,Image imageZi,short level,int posX,int posY){
		// Full opacity.
		drawLevelImg(g, images, imageZi, level, posX, posY, 255);
	}
	
	/**
	 * Centres the digits plus the times glyph on posX, assuming every digit is as wide as
	 * images[0]. Example: level 12, digit width 20, glyph width 30, posX 400 gives x = 400 - 20 -
	 * 15 = 365, digits at 365 and 385, glyph at 405, ending at 435 and centred on 400. Negative
	 * levels draw nothing.
	 */
	private void drawLevelImg(Graphics g,Image[] images,Image imageZi,short level,int posX,int posY,int alpha){
		if(level>=0){
			int number=level;
			int intW = images[0].getWidth() / 2;
			int x = posX - String.valueOf(number).length() * intW
					- imageZi.getWidth() / 2;
			int ziwidth=0;
			for(int i=0;i<String.valueOf(number).length();i++){
				Image img=images[Integer.parseInt(""+String.valueOf(number).charAt(i))];
				// With gl enabled, alpha is set on the image; otherwise it is set on the Graphics
				// and put back to 255 after each digit.
				if(gl.enable){
					img.setAlpha(alpha);
				}else{
					g.setAlphaValue(alpha);
				}
				g.drawImage(img, (intW * 2 * i) + x, posY);
				ziwidth=x+intW * 2 * (i+1);
				if(!gl.enable){
					g.setAlphaValue(255);
				}
			}
			imageZi.setAlpha(alpha);
			g.drawImage(imageZi,ziwidth,posY);
		}
	}
	//绘制当前倍率为几倍
	private void drawMultiplyImg(Graphics g){
		// Draws the times sign 10 scaled pixels to the right of the gem icon, vertically centred,
		// then moves x so that drawLevelImg's left edge lands 10 scaled pixels after the sign:
		// half the number width plus half the glyph width is exactly what drawLevelImg subtracts
		// again.
		if(currate>=0&&btnGemIcon!=null){
			int x=btnGemIcon.getX()+btnGemIcon.getWidth()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
			int y=btnGemIcon.getY()+btnGemIcon.getHeight()/2;
			g.drawImage(imgMultiply, x, y, Graphics.VCENTER);
			x += imgMultiply.getWidth()+img_number[0].getWidth() / 2 * String.valueOf(currate).length()
			+ imgZi.getWidth() / 2+ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
			y= y-img_number[0].getHeight()/2;
			drawLevelImg(g, img_number, imgZi, currate,x, y);
			
			
		}
	}
	// 绘制各个倍率的背景。
	private void drawLevelBgImg(Graphics g,int x,int y,int rate,String namePrefix,int alpha){
		int index = getGearIndex(rate);
		if (index >= 0) {
			Image bgImage = ImageManager.getImage(namePrefix+index);
			if(gl.enable){
				bgImage.setAlpha(alpha);
			}else{
				g.setAlphaValue(alpha);
			}
			g.drawImage(bgImage, x, y, Graphics.BOTTOM
					| Graphics.HCENTER);
			if(!gl.enable){
				g.setAlphaValue(255);
			}
		}
		
	}
	
	
	private void drawLevelBgImg(Graphics g, int x, int y, int rate,String namePrefix) {
		this.drawLevelBgImg(g, x,  y, rate, namePrefix,255);
		
	}

	/**
	 * Double movie: each frame offsetX falls by 2*time and offsetY rises by 2*time/5 in integer
	 * steps, so over time 0..3 offsetX reaches -12 and offsetY 1. fadeIn reaches 240 after 16
	 * frames and then snaps to 255. The movie ends in paintDoubleMovie, not here.
	 */
	private void cycleMovie(){
		if(startDoubleMovie){
			offsetX-=time*10/5;
			offsetY+=time*2/5;
			if(fadeIn<240){
				fadeIn+=15;
			}else{
				fadeIn=255;
			}
			if(fadeOut>15){
				fadeOut-=15;
			}else{
				 fadeOut=0;
			}
			time++;
		}else if(startHarvestMovie){
			runGemAction();
		}else if(startSeekMovie){
			// The icon steps toward its home x by stepX*time/10, so later stones start further
			// away and move faster, while offsetY grows by time/5 per frame.
			if(btnGemIcon.getBound().x>originalGemIconX){
				offsetX-=stepX*time/10;
			}else{
				offsetX+=(stepX-1)*time/10;
			}
			offsetY+=time*1/5;
			// Landing at or below the home y ends the flight: the seek request goes out once,
			// offsets and the timer are cleared, the button is re-enabled, and the icon snaps home
			// exactly.
			if(btnGemIcon.getBound().y>=originalGemIconY){
				Utilities.sendRequest((byte)88,(byte)21); // 发送探宝的请求
				startSeekMovie=false;
				offsetX=0;
				offsetY=0;
				time=0;
				btnMain.setEnabled(true);
				btnGemIcon.getBound().x=originalGemIconX;
				btnGemIcon.getBound().y=originalGemIconY;
			}else{
				btnGemIcon.getBound().x=btnGemIcon.getBound().x+offsetX;
				btnGemIcon.getBound().y=btnGemIcon.getBound().y+offsetY;
				con.computeSize();
			}
			time++;
		}
	}
	
	
	/**
	 * offsetX goes negative and offsetY positive, so the saved rate slides left and down from the
	 * next-rate slot. Meanwhile the new next rate fades in at the slot and the old current rate
	 * fades out in the centre. Once the sliding rate reaches the centre's y, the movie stops,
	 * currate takes savenextrate, and buttons are re-enabled.
	 */
	private void paintDoubleMovie(Graphics g){
			int posX=World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(250-offsetX);
			int posY=World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(260-offsetY);
			drawLevelBgImg(g,posX,posY+imgZiBig.getHeight(),savenextrate, "gem_seek_btn_");
			drawLevelImg(g,img_number,imgZiBig,savenextrate,posX,posY);
			if(nextrate!=-1){
				int x=World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(250);
				int y=World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(260);
				drawLevelBgImg(g,x,y+imgZiBig.getHeight(),nextrate, "gem_seek_btn_",fadeIn);
				drawLevelBgImg(g,x,y+imgZiBig.getHeight(),nextrate, "gem_seek_btn_double_",127); 
				drawLevelImg(g,img_big_number,imgZiBig,nextrate,x,y,fadeIn);
			}
			
			int currRateX=World.viewWidth/2;
			int currRateY=World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(220);
			// Because the end test lives in paint, the double movie finishes only while paint
			// keeps being called.
			if(posY>=currRateY){
					startDoubleMovie=false;
					offsetX=0;
					offsetY=0;
					time=0;
					fadeIn=0;
					fadeOut=255;	
					currate=savenextrate;  // 移动动画结束后，把当前倍率设置为 与 保存了的倍率。
					setButtonEnable(true);
			}else{
				drawLevelBgImg(g,currRateX+seekOffsetX,currRateY+imgZi.getHeight(),currate, "gem_seek_btn_",fadeOut);
				drawLevelImg(g,img_number,imgZi,currate,currRateX+seekOffsetX,currRateY,fadeOut);
			}
			
	}
	//开始绘制珠宝动画
	private void paintHarverstMovie(Graphics g){
		if(dongHuas!=null&&dongHuas.size()>0){
			for (int i = 0; i < dongHuas.size(); i++) {
				dongHuas.get(i).paint(g);
			}
		}
	}
	
	// 生成动画图片.
	private void generateGemSprite(int x,int y){
		int total=(getGearIndex(currate)+1)*4;
		total=total+Utilities.random(0, 3);
		if(total>20){
			total=20;
		}
		Image gemImage=imgGemIcon[gemKind];
		dongHuas.add(new FallMovie(gemImage,newfunc_light, gemImage, false, x, y, Graphics.BOTTOM|Graphics.HCENTER, "+"+total));
	}
	
	// 珠宝运行动画。
	private void runGemAction(){
		if(dongHuas!=null&&dongHuas.size()>0){
			for (int i = 0; i < dongHuas.size(); i++) {
				dongHuas.get(i).logic();
				if(dongHuas.get(i).isBolDie()){
					dongHuas.remove(i);
				}
			}
		}else{
			if(startFallOutMovie==false){
				Utilities.sendRequest((byte)88,(byte)29); // 动画掉落完了。可以开始下一次的收获
				startFallOutMovie=true;
			}
		}
	}
	
	/**
	 * Does nothing before init, because the widgets do not exist yet.
	 */
	private void setButtonEnable(boolean enable){
		if(con!=null){
			checkbox.setEnabled(enable);
			btnMain.setEnabled(enable);
			btnDouble.setEnabled(enable);
			btnJubaopen.setEnabled(enable);
		}
	}
	
	/**
	 * Places one sprite at the vertical middle of the current rate's background image, matching
	 * the centre rate drawn by paint, and disables buttons; within this class they are re-enabled
	 * by updateOpenUIDate, a failed double, or the end of the double movie.
	 */
	public void initHarverstMovie(){
		startHarvestMovie=true;
		startFallOutMovie=false;
		Image bgImage =ImageManager.getImage("gem_seek_btn_"+getGearIndex(currate));
		generateGemSprite(World.viewWidth/2+seekOffsetX, World.viewHeight-ResolutionHelper.sharedResolutionHelper().toScaledPixel(220)-bgImage.getHeight()/2);
		setButtonEnable(false);
	}
	
	/**
	 * Needs currGemGameItem set first, because its itemId is read. Records the icon's home
	 * position, moves the icon onto the matching stone (stone 0 when none matches), hides the
	 * stone row and disables the main button; cycleMovie then flies the icon home and sends the
	 * seek request.
	 */
	public void initSeekMovie(){
		startSeekMovie=true;
		originalGemIconX=btnGemIcon.getBound().x;
		originalGemIconY=btnGemIcon.getBound().y;
		btnMain.setEnabled(false);
		gemComposite.setVisible(false);
		if(gemGameItemList.contains(currGemGameItem)){
			btnGemIcon.setImage(currGemGameItem.getIcon());
		}
		//找出是几个宝石中的哪一个
		int j=0;
		for (int i = 0; i <gemGameItemList.size(); i++) {
			if(gemGameItemList.get(i).itemId==currGemGameItem.itemId){
				j=i;
				break;
			}
		}
		// A match at index 2 gives stepX 3, so that gem travels faster than the first one.
		stepX=j+1; //X需要须走的步数
		btnGemIcon.getBound().x=btnStone[j].getX();
		btnGemIcon.getBound().y=btnStone[j].getY();
		btnGemIcon.setVisible(true);
		con.computeSize();
	}

	public GameItem getCurrGemGameItem() {
		return currGemGameItem;
	}

	public void setCurrGemGameItem(GameItem currGemGameItem) {
		this.currGemGameItem = currGemGameItem;
	}

	
}

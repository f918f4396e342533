/*
 * Draws a status panel with a VIP badge, money and currency counters, and a physical-power bar
 * with a button that opens the physical-power dialog. The constructor builds all child widgets
 * once in initItems. initItems ends by calling getVipImage, which picks between an animated VIP
 * badge and a rotating light shown when player attribute 97 is zero. cycle rewrites the counters
 * and advances the badge animation, while paintBackground and paintWidget draw the badge, light
 * and bar directly in scaled coordinates. The isClick flag, set by the VIP button's event handler,
 * links that button's input to which badge image is drawn.
 */
package com.galvoria.newui;

import android.graphics.PointF;

import com.alaoThird.gp.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.VIPLabel;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class VipUI extends UIContainer{
	/**
	 * Read from the activity's resources when the class is first loaded, so LoongActivity.instance
	 * must already exist before VipUI is touched; entries 0 and 1 become the titles of the two
	 * counter buttons.
	 */
	private static final String[] ATTR_TEXT = LoongActivity.instance.getResources().getStringArray(R.array.VipUI_MenuItem);
	private static String[] MENU_ITEMS = ATTR_TEXT;
	private static int[] MENU_SIZE = new int[] {
		30,
		30,
		70,
		70,
		70,
	};
	
	private Composite comp;
	
	private ImageSequences imagesequence;
	private JGSprite firstLightSprite;
	private JGAction firstLightAction;
	
	private Image imageVipFirst;
	private Image imageVipPressed;
	/**
	 * Pixel width of the power-fill image left unclipped, recomputed on every paintBackground
	 * call.
	 */
	private int showWidth;
	
	//VIP按钮是否处于未按下状态
	private boolean isClick = true;
	//玩家体力值
	private Label lblPhysical = null;
	private Label lblMoney = null;	//元宝
	private Label lblCurrency = null;	//铜钱
	/**
	 * Divisor for the power bar and the second number in the power text; power above it still
	 * renders as a full bar.
	 */
	private int physicalPowerMax = 200;		//玩家最大体力上限
	private VIPLabel lblVip = null;
	private Label lblViptxt = null;	//VIP文字
	
	//初始化玩家VIP等级
	int viplevel = 0;
	/**
	 * Centre of the VIP badge in unscaled units, converted through toScaledPixel at draw time;
	 * getVipImage sets them to 33,37 for VIP players and 38,40 otherwise.
	 */
	private int vipX,vipY;	
	private boolean isVIP0 = false;
	private Button yuanbiankuang = null;	//文字背景
	private Button btnYuanbao 	= null;		//元宝按钮
	private Button btnTongqian = null;		// 铜钱按钮
	private Label txtTili 		= null;		//体力文字
	private Button btnTiliIcon	= null;	//体力icon按钮
	
	private Button btnAddTili	= null;		//增加体力
	
	private Button btnVipNum	= null;		//VIP按钮

	/**
	 * The panel gets the background style and a 280 by 75 bound, and the relative-size composite
	 * is installed before initItems because every child is added through getContainer().
	 */
	public VipUI(){
		setStyle(STYLE_BACKGROUND);
		setBound(new Rectangle(0,0,280,75));
		comp = new Composite();
		comp.setStyle(STYLE_NONE );
		comp.setSizeMode(SIZEMODE_RELATIVE);
		comp.setBound(new Rectangle(0,0,0,0));
		
	    setContainer(comp);
	    initItems();
	}
	
	private void initItems(){
		getWidth();
		//元宝
		btnYuanbao = new Button(MENU_ITEMS[0], MENU_ITEMS[0]);
		btnYuanbao.setBound(new Rectangle(60, 3, 56, 30));
		btnYuanbao.setbackgroudImage("yuanbao_home");
		
		//铜钱
		btnTongqian = new Button(MENU_ITEMS[1], MENU_ITEMS[1]);
		btnTongqian.setBound(new Rectangle(155, 3, 56, 30));
		btnTongqian.setbackgroudImage("tongqian_home");
		
		//元宝label
		lblMoney = new Label(CommonData.player.money+"");
		lblMoney.setBound(new Rectangle(190,10,80,20));
		
		//铜钱label
		lblCurrency= new Label(CommonData.player.currency+"");
		lblCurrency.setBound(new Rectangle(95,10,80,20));
		
		// The two branches differ only in where the number label and the icon sit and in the icon
		// image, tianjianglbl or chongzhi.
		if(CommonData.isTencentVersion()){
			//VIP数值label
			lblVip = new VIPLabel("");
			//数字label
			lblVip.setBound(new Rectangle(19,37,80,25));
			lblVip.addStyleFlag(STYLE_IGNORE_EVENT);
			//vip图标
			lblViptxt = new Label("");
			lblViptxt.setBound(new Rectangle(15,14,51,28));
			lblViptxt.setbackgroudImage("tianjianglbl");
			lblViptxt.addStyleFlag(STYLE_IGNORE_EVENT);
		}else{
			//VIP数值label
			lblVip = new VIPLabel("");
			//数字label
			lblVip.setBound(new Rectangle(10,18,80,25));
			lblVip.addStyleFlag(STYLE_IGNORE_EVENT);
			//vip图标
			lblViptxt = new Label("");
			lblViptxt.setBound(new Rectangle(14,40,44,26));
			lblViptxt.setbackgroudImage("chongzhi");
			lblViptxt.addStyleFlag(STYLE_IGNORE_EVENT);
		}
		
		//体力框
		String strCircle = Utilities.getLocalizeString(R.string.VipUI_circle);
		yuanbiankuang = new Button(strCircle,strCircle);
		yuanbiankuang.setBound(new Rectangle(0, 0, 282, 102));
		yuanbiankuang.setbackgroudImage("dichen");
		yuanbiankuang.addStyleFlag(STYLE_IGNORE_EVENT);
		
		//体力框另一个label
		//底图体力文字label
		txtTili = new Label("");
		txtTili.setBound(new Rectangle(96, 35, 196, 27));
		
		//体力数值
		lblPhysical = new Label("");
		lblPhysical.setBound(new Rectangle(93, 35, 196, 27));
		lblPhysical.setFtColor(0xff000000);
		// The localized power text takes the current power and the maximum as its two arguments,
		// for example 150 and 200; cycle rebuilds the same text every frame.
		String strPower = Utilities.getLocalizeString(R.string.VipUI_power, String.valueOf(CommonData.player.physicalPower),String.valueOf(physicalPowerMax)); 
		lblPhysical.setTitle(strPower);

		lblPhysical.addStyleFlag(STYLE_IGNORE_EVENT);		
		
		
		//图标icon
		btnTiliIcon = new Button("","");
		btnTiliIcon.setBound(new Rectangle(72, 35, 28, 24));
		btnTiliIcon.setbackgroudImage("tili_home");
		
		btnAddTili = new Button("","");
		btnAddTili.setBound(new Rectangle(162,1,111,71));
		btnAddTili.setbackgroudImage("addpower");
		//设定绝对模式,不缩小
		btnAddTili.setSizeMode(SIZEMODE_ABSOLUTE);
		
		// Event 3 opens the physical-power dialog, while 32768 and 32769 swap between the
		// addpowerx and addpower images; the handler always returns false.
		btnAddTili.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event)
			{
				if( event.event == 3 )
				{
					MessageDialogue.openPhysicalPowerDilaog();
				}
				else if(event.event == 32768)
				{
					btnAddTili.setbackgroudImage("addpowerx");
				}
				else if(event.event == 32769)
				{
					btnAddTili.setbackgroudImage("addpower");
				}
				return false;
			}
		});
		
		if(CommonData.isTencentVersion())
			btnVipNum = new Button(Utilities.getLocalizeString(R.string.VipUI_vipButton_QQ),"");
		else
			//vip按钮
			btnVipNum = new Button(Utilities.getLocalizeString(R.string.VipUI_vipButton),"");
		btnVipNum.setBound(new Rectangle(8,5,65,65));
		btnVipNum.setStyle(STYLE_NONE);
		// Event 3 plays a sound and builds FrmVIPUI when CommonData.isOpenNewCharage is 0, or
		// RechargeUI otherwise, returning true; neither object is stored. 32768 clears isClick and
		// 32769 sets it again, which makes paintBackground switch between the pressed and normal
		// badge images.
		btnVipNum.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event)
			{
				if( event.event == 3 )
				{
					MediaManager.getInstance().playSound(1, 0);
					if(CommonData.isOpenNewCharage == 0)
					{
						FrmVIPUI frmVipUI = new FrmVIPUI();
					}
					else
					{
						RechargeUI rechargeUI = new RechargeUI();
					}
					
					return true;
				}
				else if(event.event == 32768)
				{
					isClick = false;
				}
				else if(event.event == 32769)
				{
					isClick = true;
				}
				return false;
			}
		});
		
		//调整层级，先加按钮，再加上面的图。
		getContainer().addChild(btnTiliIcon);
		getContainer().addChild(btnVipNum);
		getContainer().addChild(yuanbiankuang);
		getContainer().addChild(btnTongqian);
		getContainer().addChild(btnYuanbao);

		getContainer().addChild(lblMoney);
		getContainer().addChild(lblCurrency);
		getContainer().addChild(txtTili);
		getContainer().addChild(lblPhysical);
		getContainer().addChild(lblVip);
		getContainer().addChild(lblViptxt);
		
		// Added last so it sits above the frame image and all labels.
		getContainer().addChild(btnAddTili);
		
		getVipImage();
		
}
	/**
	 * Chooses badge images from player attribute 97. A positive value builds a six-frame
	 * ImageSequences from vip1 to vip6 and shows the level labels; otherwise a static vip_null
	 * image is used, with a light sprite that spins forever. The VIP branch releases any existing
	 * light sprite and removes its action from the shared JGActionManager, so calling this again
	 * after the attribute turns positive tears the light effect down.
	 */
	public void getVipImage(){
		//VIP属性
		if(CommonData.player.getAttribute((byte) 97) > 0){
			imagesequence = new ImageSequences(100);
			Image[] imagearray = new Image[6];
			imagearray[0] = ImageManager.getImage("vip1");
			imagearray[1] = ImageManager.getImage("vip2");
			imagearray[2] = ImageManager.getImage("vip3");
			imagearray[3] = ImageManager.getImage("vip4");
			imagearray[4] = ImageManager.getImage("vip5");
			imagearray[5] = ImageManager.getImage("vip6");
			imageVipPressed = ImageManager.getImage("vip7");
			imagesequence.addImages(imagearray, 2000);
			isVIP0 = true;
			
			viplevel = CommonData.player.vipLevel;
			//设定按钮文字
			lblVip.setTitle(String.valueOf(viplevel));
			lblVip.setVisible(true);
			lblViptxt.setVisible(true);
			//VIP
			vipX = 33;
			vipY = 37;
			if(firstLightSprite != null){
				firstLightSprite.release();
				firstLightSprite = null;
			}
			if(firstLightAction != null){
				JGActionManager.sharedJGActionManager().removeAction(firstLightAction);
				firstLightAction = null;
			}
		}
		else{
			imageVipFirst = ImageManager.getImage("vip_null");
			firstLightSprite = JGSprite.create(JGSpriteFrame.create("vip_null_light"));
			imageVipPressed = ImageManager.getImage("vip_null_down");
			isVIP0 = false;
			lblVip.setVisible(false);
			lblViptxt.setVisible(false);
			//VIP点
			vipX = 38;
			vipY = 40;
			// The position goes through toScaledPixel and then pixelToPointF; if toScaledPixel
			// doubles values, the unscaled point 38,40 becomes pixels 76,80 before conversion to
			// sprite points.
			firstLightSprite.setPosition(ResolutionHelper.sharedResolutionHelper().pixelToPointF(
					new PointF(ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipX),
							ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipY))));
			
			//光效持续旋转
			firstLightAction = new JGActionRepeatForever(new JGActionSequence(new JGActionRotateBy(1.0f, 360)));
			firstLightSprite.runAction(firstLightAction);
		}
	}
	/**
	 * Advances the badge animation by World.lastRunTime, then rewrites the power text and both
	 * counters from CommonData.player, formatting money and currency through
	 * Utilities.getMoneyString. imagesequence stays null when attribute 97 is zero, hence the
	 * check.
	 */
	public void cycle(){
		if(imagesequence != null)
			imagesequence.cycle((int)World.lastRunTime);
		
		String strPower = Utilities.getLocalizeString(R.string.VipUI_power, String.valueOf(CommonData.player.physicalPower),String.valueOf(physicalPowerMax)); 
		lblPhysical.setTitle(strPower);		
		lblMoney.setTitle("" + Utilities.getMoneyString(CommonData.player.money));
		lblCurrency.setTitle("" + Utilities.getMoneyString(CommonData.player.currency));
	}
	
	/**
	 * The light sprite is visited after the child widgets, with the clip reset to the whole view,
	 * so it appears above them; it depends on getVipImage having created the sprite for attribute
	 * 97 equal to zero.
	 */
	public void paintWidget(Graphics g){
		super.paintWidget(g);
		if(CommonData.player.getAttribute((byte) 97) == 0){
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			firstLightSprite.visit(g);
		}
	}
	/**
	 * Draws the badge centred at the scaled vipX,vipY, using the pressed image whenever isClick is
	 * false, and then draws the power bar.
	 */
	public void paintBackground(Graphics g){
		if(CommonData.player.getAttribute((byte) 97) > 0){
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			if(isClick)
			{
				if(imagesequence != null)
					imagesequence.draw(g, ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipX), ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipY), Graphics.VCENTER|Graphics.HCENTER);
			}
			else
				g.drawImage(imageVipPressed, ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipX), ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipY), Graphics.VCENTER|Graphics.HCENTER);
		}
		else{
			if(isClick)
				g.drawImage(imageVipFirst, ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipX), ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipY), Graphics.VCENTER|Graphics.HCENTER);
			else
				g.drawImage(imageVipPressed, ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipX), ResolutionHelper.sharedResolutionHelper().toScaledPixel(vipY), Graphics.VCENTER|Graphics.HCENTER);
		}
		
		int dx = 63;
		int dy = 36;
		// Both offsets use the horizontal image scale, so at a scale of 1.5 the bar base lands at
		// 94,54 (63 × 1.5 = 94.5 and 36 × 1.5 = 54, truncated).
		dx = (int)(dx * ResolutionHelper.sharedResolutionHelper().getImageScale().x);
		dy = (int)(dy * ResolutionHelper.sharedResolutionHelper().getImageScale().x);
		//底图
		g.drawImage(ImageManager.tilidi,dx,dy);
		g.setClip(0,0,280,77);
		
		// The clamp keeps overflowing power at full width. With 150 of 200 power and a fill image
		// 120 pixels wide, temp is 0.75 and showWidth is 90, so the clip reveals only the left 90
		// pixels of the fill. Zero power gives a zero-width clip and no visible fill.
		double temp = (double)CommonData.player.physicalPower / (double)physicalPowerMax;
		
		if(temp > 1)
			temp = 1;
		showWidth = (int)(ImageManager.tilitianchong.getWidth() * temp);
		
		g.setClip(dx,dy,showWidth,ImageManager.tilitianchong.getHeight() + 5);
		
		//填充
		g.drawImage(ImageManager.tilitianchong,dx, dy);
		
		//体力未满时显示增加体力按钮
		if(CommonData.player.physicalPower < physicalPowerMax)
			btnAddTili.setVisible(true);
		else
			btnAddTili.setVisible(false);
	}
	
}

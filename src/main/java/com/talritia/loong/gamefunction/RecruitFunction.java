/*
 * Runs a recruitment screen that lists companions, shows the selected one's stats and cost, and
 * sends a recruit request for it. prepare() must run first: it clears the list, creates the scroll
 * composite and sends request (48, 12). addCompanionData and init both use that composite. init()
 * builds the widget tree around it, pushes it as one UIContainer and selects a starting companion.
 * refreshContent copies one CompanionData into the labels and into zhaomuId, needResType and
 * needResCount, which the recruit and return handlers read when tapped.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.CompanionData;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.AnimatePlayer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.ScrollComposite;
import com.talritia.loong.ui.widget.StartPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * 招募界面
 *
 */
public class RecruitFunction extends GameFunction {
	/**
	 * False after prepare() and reset(); only setPrepared() sets it to true.
	 */
	private boolean isPrepared = false;
	/**
	 * CompanionData entries in the order addCompanionData received them. Index i matches the i-th
	 * child added to composite, which refreshScrollCom relies on when it calls
	 * setShowPointChild(i).
	 */
	private Vector companionVector = new Vector();
	private Image bgImage;
	private Image piccha, picchaxiao;
	private Image title;
	private Image imgLock;
	private Image[] imgPaizi;
	private Image imgZhuanji;
	private Image imgJianbao, imgJianbaoP;
	private Label xue, wulizhi, falizhi;
	private Button btnZhaomu;
	private ColorLabel lblSkill, lblSkillDesc;
	private Label zhaomutip;
	private Label zhaomulevel;
	private Button btnResType;
	private Label lblResCount;
	
	private AnimatePlayer aniPlayer;
	private ColorLabel job; //职业
	private Button btnFriendBack; //返回按钮
	private int zhaomuId; //招募ID
	private int needResCount; //需要的资源数量
	/**
	 * Key looked up in player.jadeBrand by the recruit handler. It is copied unchanged from
	 * data.getResType(), even when the icon falls back to type 0.
	 */
	private byte needResType;
	/**
	 * Created by prepare(), filled by addCompanionData and attached by init(). release() sets it
	 * to null, and setCompanionRecurited checks for that.
	 */
	private ScrollComposite composite;
	/**
	 * Every per-companion recruit button, kept so refreshContent can give the selected one a
	 * highlight background.
	 */
	private Vector buttons = new Vector();

	/**
	 * Four slots indexed 0..3, one per jade type; cycle() rewrites the matching lblPaizi text.
	 */
	private Button[] btnPaizi = new Button[4];
	private Label[] lblPaizi = new Label[4];
	
	private Button btnGuidui;
	/**
	 * 构造函数
	 * @param id
	 */
	public RecruitFunction( int id ) {
		super( id );
	}

	
	/**
	 * If any load throws IOException, loading stops at that image and the error is ignored, so the
	 * fields after it keep their earlier values.
	 */
	private void initImg(){
		try{
			bgImage = Image.createFullScreenImage(LoongActivity.instance, R.drawable.back);
			piccha = ImageManager.getImage("tianjie");
			picchaxiao = ImageManager.getImage("tianjieanxia");
			title = ImageManager.getImage("fengshendiantitile");
			imgLock = ImageManager.getImage("btnlock"); //锁定图标
			// Sized 4 to match btnPaizi and lblPaizi, using resources "paizi_0" to "paizi_3".
			imgPaizi = new Image[4]; //玉牌图标
			for( int i = 0; i < imgPaizi.length; i++ ){
				imgPaizi[i] = ImageManager.getImage("paizi_" + i);
			}
			imgZhuanji = ImageManager.getImage("zhuanji");
			imgJianbao = ImageManager.getImage("jianbao");
			imgJianbaoP = ImageManager.getImage("jianbaoxiao");
		}catch(IOException e){
		}
	}
	/**
	 * Builds the whole screen once prepare() has created composite, then selects a companion.
	 * Every widget that refreshContent writes to is created here before refreshScrollCom runs at
	 * the end.
	 */
	public void init() {
		// Stops whatever media is playing before starting media 7 for this screen.
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia( 7, false );
		// 关闭所有UI
		CommonComponent.getUIPanel().switchUIStatus( false, false, false, false );
		// Disables the shared UI panel parts as well as hiding them.
		CommonComponent.getUIPanel().switchUIEnable( false, false, false, false );
		
		initImg();
		Composite main = new Composite();

		main.setStyle( Widget.STYLE_NONE );
		main.setBound( new Rectangle( 0, 0, World.viewWidth, World.viewHeight ) );

		// composite comes from prepare() and may already hold the companion panels added by
		// addCompanionData.
		main.addChild( composite );

		//返回按钮 
		Button exit = new Button( "exit", "" );
		// The exit button shows piccha normally and picchaxiao while pressed.
		exit.setbackgroudImage( piccha );
		exit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				 boolean ret = false;
				 // Event code 3 leaves to function 99, but only while this screen is still the
				 // current function, so a late event after a switch does nothing.
				 if( e.event == 3 ) {
					 ret = true;
					 if(GameFunction.getCurrentFunction() == GameFunction.getRecruitFunction()){
						 switchToFunction( 99 );
					 }					 
				 }else if( e.event == 32768 ) { //按下
					 // Press and release return false so the event is not reported as consumed.
					 exit.setbackgroudImage(picchaxiao); 				  
					 return false;
				 }else if( e.event == 32769 ) { //抬起
					 MediaManager.getInstance().playSound(1, 0);
					 exit.setbackgroudImage(piccha);						
					 return false;
				 }
				 return ret;
			}
		});
		exit.setScaled( true );
		// Top-right corner at x = viewWidth - scaled(88) with size scaled(90). With identity
		// scaling and viewWidth 800, the button spans 712..802.
		main.addChild( exit,new Rectangle( World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), 0, ResolutionHelper.sharedResolutionHelper().toScaledPixel(90), ResolutionHelper.sharedResolutionHelper().toScaledPixel(90) ) );

		//主背景面板
		Composite bottom = new Composite();
		int height = ResolutionHelper.sharedResolutionHelper().toScaledPixel(140);
		bottom.setScaled( true ); //设置自动缩放
		// The panel fills the bottom scaled(140) pixels, minus scaled(5) in height. It starts at
		// scaled(2) and is narrowed by the jianbao image width, so it stops where that button
		// begins at the bottom right.
		bottom.setBound( new Rectangle( ResolutionHelper.sharedResolutionHelper().toScaledPixel(2), World.viewHeight - height, World.viewWidth-imgJianbao.getWidth(), 
				height - ResolutionHelper.sharedResolutionHelper().toScaledPixel(5) ) );
		bottom.setColorType( 2 );
		main.addChild( bottom );
				
		//将领动画
		aniPlayer = new AnimatePlayer( "", null, true );
		// Unscaled coordinates relative to bottom, which has setScaled(true).
		aniPlayer.setBound( new Rectangle( 65, 15, 120, 120 ) );
		aniPlayer.setStyle( Widget.STYLE_IGNORE_EVENT );
		
		//将领职业
		String strJob = Utilities.getLocalizeString( R.string.RecruitFunction_profession );
		job = new ColorLabel( strJob );
		job.setBound( new Rectangle( 200, 10, 125, 30 ) );

		zhaomutip = new Label(Utilities.getLocalizeString(R.string.FrmGuildCreate_HuaFei));
		zhaomutip.setBound(new Rectangle(520, 10, 55, 25));
		bottom.addChild(zhaomutip);
		
		//招募等级
		zhaomulevel = new Label("");
		zhaomulevel.setBound( new Rectangle( 513, 35, 155, 30 ) );
		bottom.addChild(zhaomulevel);

		//资源图标
		btnResType = new Button("restype","");
		btnResType.setBound( new Rectangle( 570, 10, 31, 30 ) );
		// Stays hidden until refreshContent shows it for a companion without recruit flag 16.
		btnResType.setVisible(false);
		bottom.addChild(btnResType);
		//资源数量
		lblResCount = new Label("");
		lblResCount.setBound( new Rectangle( 603, 10, 120, 25 ) );
		bottom.addChild(lblResCount);
		
		//招募按钮
		btnZhaomu = new Button("btnZhaomu", "");
		// Starts gray; refreshScrollCom also disables it when the list is empty.
		btnZhaomu.addStyleFlag(Widget.STYLE_GRAY);
		btnZhaomu.setBound(new Rectangle(500, 67, 166, 60));
		btnZhaomu.setbackgroudImage("zhaomu");
		btnZhaomu.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean ret = false;
				// The request is sent only if the player has a jadeBrand entry for needResType
				// holding at least needResCount. With a cost of 200 and 150 held, the OK tip opens
				// instead. If there is no entry for the key, only the sound plays.
				if (e.event == 3) {
					ret = true;
					MediaManager.getInstance().playSound(0, 0);
					// 发送招募
					if( CommonData.player.jadeBrand.containsKey( needResType ) )
					{
						if( needResCount <= CommonData.player.jadeBrand.get( needResType ).intValue() )
						{
							// Sends request (48, 14) with the selected companion id, then shows a
							// buttonless progress message.
							Utilities.sendRequest( (byte)48, (byte)14, zhaomuId );
							String strRecruiting = Utilities.getLocalizeString( R.string.RecruitFunction_recruiting );
							MessageDialogue msg = new MessageDialogue( "msg_recruit", strRecruiting,
									false, 0, null );
							msg.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog( msg );
						}
						else{
							String restip = Utilities.getLocalizeString( R.string.RecruitFunction_restip );
							MessageDialogue md = new MessageDialogue( "restip", restip, true, MessageDialogue.MSG_BUTTON_OK, null );
							md.adjustPosition();
							md.open();
						}
					}
					
				} else if (e.event == 32768) {
					btnZhaomu.setbackgroudImage("zhaomuxiao");
				} else if (e.event == 32769) {
					btnZhaomu.setbackgroudImage("zhaomu");
				}
				return ret;
			}
		});		
		// Same bounds as btnZhaomu; refreshContent shows only one of the two, chosen by recruit
		// flag 16.
		btnGuidui = new Button("btnGuidui", "");
		btnGuidui.setBound(new Rectangle(500, 67, 166, 60));
		btnGuidui.setbackgroudImage("guidui");
		btnGuidui.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean ret = false;
				if (e.event == 3) {
					ret = true;
					MediaManager.getInstance().playSound(0, 0);
					// 归队
					Utilities.sendRequest( (byte)48, (byte)14, zhaomuId );
					String strRecruiting = Utilities.getLocalizeString( R.string.RecruitFunction_recruiting );
					MessageDialogue msg = new MessageDialogue( "msg_recruit", strRecruiting, false, 0, null );
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog( msg );
					
				} else if (e.event == 32768) {
					btnGuidui.setbackgroudImage("guiduix");
				} else if (e.event == 32769) {
					btnGuidui.setbackgroudImage("guidui");
				}
				return ret;
			}
		});
		//默认显示招募按钮
		btnZhaomu.setVisible(true);
		btnGuidui.setVisible(false);
		

		//将领属性面板
		Composite bottomitem = new Composite();
		// Offsets are relative to bottom, to the right of the animation area.
		bottomitem.setBound( new Rectangle( 200, 35 , 110, 95 ) );
		bottomitem.setColorType( 1 );
		
		//血量
		ColorLabel xueliang = new ColorLabel( Utilities.getLocalizeString( R.string.RecruitFunction_xueliang ) );
		xueliang.setBound( new Rectangle( 5, 0 , 75, 30 ) );
		xueliang.setFtColor(0xffff00);
		//武力
		ColorLabel wuli = new ColorLabel( Utilities.getLocalizeString( R.string.RecruitFunction_wuli ) );
		wuli.setBound( new Rectangle( 5, 35 , 75, 30 ) );
		wuli.setFtColor(0xffff00);
		//法力
		ColorLabel fali = new ColorLabel( Utilities.getLocalizeString( R.string.RecruitFunction_fashu ) );
		fali.setBound( new Rectangle( 5, 65 , 75, 30 ) );
		fali.setFtColor(0xffff00);
		xue = new Label( "" );
		xue.setBound( new Rectangle( 53, 5, 60, 20 ) );
		wulizhi = new Label( "" );
		wulizhi.setBound( new Rectangle( 53, 40, 60, 20 ) );
		falizhi = new Label( "" );
		falizhi.setBound( new Rectangle( 53, 70, 60, 20 ) );
		bottomitem.addChild(xueliang);
		bottomitem.addChild(wuli);
		bottomitem.addChild(fali);
		bottomitem.addChild(xue);
		bottomitem.addChild(wulizhi);
		bottomitem.addChild(falizhi);
		
		//将领技能面板
		Composite bottomitem2 = new Composite();
		bottomitem2.setBound( new Rectangle( 320, 15, 170, 110 ) );
		bottomitem2.setColorType( 1 );
		
		//技能名
		lblSkill = new ColorLabel( "" );
		lblSkill.setBound( new Rectangle( 5, 5 , 160, 25 ) );
		lblSkill.setFtColor(0xffff00);
		//技能信息
		lblSkillDesc = new ColorLabel( "" );
		lblSkillDesc.setBound( new Rectangle( 5, 30 , 160, 80 ) );
		lblSkillDesc.setFont( Utilities.fontSmall );
		bottomitem2.addChild(lblSkill);
		bottomitem2.addChild(lblSkillDesc);

		bottom.addChild(aniPlayer);
		bottom.addChild(bottomitem);
		bottom.addChild(bottomitem2);
		bottom.addChild(job);
		bottom.addChild(btnZhaomu);
		bottom.addChild(btnGuidui);
		
		// Button i is visible when jadeBrand holds at least i+1 entries, whatever its keys. With
		// size 2, buttons 0 and 1 show and buttons 2 and 3 are hidden.
		for( int i = 0; i < btnPaizi.length; i++ ){
			btnPaizi[i] = new Button( "btnpaizi_"+i,"");
			btnPaizi[i].setbackgroudImage( imgPaizi[i] );
			btnPaizi[i].setScaled( true );
			main.addChild( btnPaizi[i] );
			if( CommonData.player.jadeBrand.size() >= i+1 ){
				btnPaizi[i].setVisible( true );
			}else{
				btnPaizi[i].setVisible( false );
			}
		}
		// The buttons form a 2x2 grid, all sized from imgPaizi[0]. Columns start at scaled(5) and
		// scaled(125)+w; rows start at scaled(5) and scaled(8)+h.
		btnPaizi[0].setBound( new Rectangle( 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ), 
				imgPaizi[0].getWidth(), 
				imgPaizi[0].getHeight() ));		
		btnPaizi[1].setBound( new Rectangle( 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 125 ) + imgPaizi[0].getWidth(), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ), 
				imgPaizi[0].getWidth(), 
				imgPaizi[0].getHeight() ));
		btnPaizi[2].setBound( new Rectangle( 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 8 ) + imgPaizi[0].getHeight(), 
				imgPaizi[0].getWidth(), 
				imgPaizi[0].getHeight() ));		
		btnPaizi[3].setBound( new Rectangle( 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 125 ) + imgPaizi[0].getWidth(), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 8 ) + imgPaizi[0].getHeight(), 
				imgPaizi[0].getWidth(), 
				imgPaizi[0].getHeight() ));	
		
		for( int i = 0; i < lblPaizi.length; i++ ){
			lblPaizi[i] = new Label( "" );
			lblPaizi[i].setScaled( true );
			main.addChild(lblPaizi[i]);
		}
		// Each label sits right of its icon. Column 0 labels start at scaled(5)+w, right at the
		// icon's edge. Column 1 labels start at scaled(140)+2w, which is scaled(15) past the
		// icon's right edge at scaled(125)+2w.
		lblPaizi[0].setBound( new Rectangle( 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ) + imgPaizi[0].getWidth(), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 140 ), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 30 ) ));
		lblPaizi[2].setBound( new Rectangle( 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ) + imgPaizi[0].getWidth(), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 8 ) + imgPaizi[0].getHeight(), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 140 ), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 30 ) ));
		
		lblPaizi[1].setBound( new Rectangle( 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 140 ) + imgPaizi[0].getWidth()*2, 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 5 ), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 140 ), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 30 ) ));
		lblPaizi[3].setBound( new Rectangle( 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 140 ) + imgPaizi[0].getWidth()*2, 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 8 ) + imgPaizi[0].getHeight(), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 140 ), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 30 ) ));
		
		//传记图标
		Button zhuanji = new Button( "btnZhaomu", "" );
		zhuanji.setbackgroudImage( imgZhuanji );
		zhuanji.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean ret = false;
				if( e.event == 3 ) {
					ret = true;
					// Linear search for the selected id. If no entry has id zhaomuId (for example
					// before any selection, when it is 0), no dialog opens.
					for( int i = 0; i < companionVector.size(); i++ ){
						CompanionData data = (CompanionData)companionVector.get( i );
						if( data.getId() == zhaomuId ){
							data.setLegend(data.getLegend());
							// The dialog opens at the touch point carried by the event.
							ShowObjectDialog msg = new ShowObjectDialog( "zhuanji", data, -1, MessageDialogue.MSG_BUTTON_OK, new int[]{}, new String[]{}, e.param.pointX,
									e.param.pointY, null );
							CommonComponent.getUIPanel().pushMessageDialog( msg );
							break;
						}
					}
				}
				return ret;
			}
		});
		zhuanji.setScaled( true );
		// Bottom-left, scaled(10) from both the left and bottom edges.
		main.addChild( zhuanji,new Rectangle( 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ), 
				World.viewHeight - imgZhuanji.getHeight()-ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ), 
				imgZhuanji.getWidth(), 
				imgZhuanji.getHeight() ) );
		
		//剑宝按钮
		Button btnJianbao = new Button( "jianbao","" );
		btnJianbao.setbackgroudImage( imgJianbao );
		btnJianbao.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean ret = false;
				if( e.event == 3 ) {
					ret = true;
					// Event code 3 switches to function 25.
					GameFunction.switchToFunction( 25 );
				}
				else if( e.event == 32768 ) {
					btnJianbao.setbackgroudImage( imgJianbaoP ); 				  
				}
				else if( e.event == 32769 ) {
					btnJianbao.setbackgroudImage( imgJianbao );						
				}
				return ret;
			}
		});
		btnJianbao.setScaled( true );
		// Flush with the bottom-right corner; bottom was narrowed by this width so the two do not
		// overlap.
		main.addChild( btnJianbao,new Rectangle( 
				World.viewWidth - imgJianbao.getWidth(), 
				World.viewHeight - imgJianbao.getHeight(), 
				imgJianbao.getWidth(), 
				imgJianbao.getHeight() ) );
		
		//容器.
		UIContainer con = new UIContainer("recruit", main, "");
		con.setStyle(Widget.STYLE_NONE);
		con.setTransparent(true);
		// The container is pushed before refreshScrollCom, so the labels are in place when
		// refreshContent fills them.
		CommonComponent.getUIPanel().pushUI(con);

		refreshScrollCom();
	}

	/**
	 * Selects the first companion whose visible level is at or above the player's level and
	 * scrolls to it. With visible levels 10, 20, 30 and player level 15, index 1 is chosen. If
	 * none qualifies, index 0 is shown without scrolling; an empty list grays out and disables the
	 * recruit button.
	 */
	private void refreshScrollCom(){
		int index = 0;
		for ( int i = 0; i < companionVector.size(); i++ ) {
			CompanionData data = (CompanionData)companionVector.get( i );
			
			//定位到第一个可见等级不低于玩家等级的将领
			if( data.getVisibleLevel() >= CommonData.player.level ){
				composite.setShowPointChild( i );
				index = i;
				break;
			} 		
		}
		if( companionVector.size() > 0 ) {
			refreshContent((CompanionData)companionVector.get( index ));
		}else{
			btnZhaomu.addStyleFlag(Widget.STYLE_GRAY);
			btnZhaomu.setEnabled(false);
		} 
	}
	/* (non-Javadoc)
	 * @see com.talritia.loong.gamefunction.GameFunction#release()
	 */
	public void release() {
		// Clears both vectors and drops image and widget references. With composite null,
		// setCompanionRecurited skips its label update. isPrepared is left unchanged.
		companionVector.clear();
		composite = null;		
		bgImage = null;		
		piccha = null;
		picchaxiao = null;
		title = null;
		imgLock = null;
		imgPaizi = null;
		imgZhuanji = null;
		imgJianbao = null;
		imgJianbaoP = null;

		
		job = null;
		xue = null;
		wulizhi = null;
		falizhi = null;

		btnZhaomu = null;
		btnFriendBack = null;
		buttons.clear();

		lblSkill = null;
		lblSkillDesc = null;
		aniPlayer = null;
		
		btnGuidui = null;
	}

	/* (non-Javadoc)
	 * @see com.talritia.loong.gamefunction.GameFunction#isPrepared()
	 */
	public boolean isPrepared() {
		return isPrepared;
	}

	/* (non-Javadoc)
	 * @see com.talritia.loong.gamefunction.GameFunction#reset()
	 */
	public void reset() {
		// Clears the data and the prepared flag only; the widgets stay as built.
		companionVector.clear();
		isPrepared = false;
	}
	/* (non-Javadoc)
	 * @see com.talritia.loong.gamefunction.GameFunction#cycle()
	 */
	public void cycle() {
		// Opens the task UI only when this function is current, the panel has exactly one frame,
		// newFinishTaskFlag is set and no guide is active. The flag is cleared first so each raise
		// opens the UI once.
		if ((GameFunction.getCurrentFunction() == this) && (CommonComponent.getUIPanel().getFrmCount() == 1) && (CommonData.newFinishTaskFlag) && (!GuideUI.hasGuide(false))) {
			CommonData.newFinishTaskFlag = false;
			
			UIContainer con = CommonComponent.getUIPanel().createFromFile("frmTaskUI", "ui_task");
			CommonComponent.getUIPanel().pushUI(con);
		}
		
		// Label i shows an amount only when jadeBrand has at least i+1 entries and contains key i.
		// With {0:1500, 2:30}, label 0 shows 1500, label 1 is empty because key 1 is missing, and
		// label 2 is empty because the size is 2.
		for( int i = 0; i < lblPaizi.length; i++ ){
			if( CommonData.player.jadeBrand.size() >= i+1 ){
				if( CommonData.player.jadeBrand.containsKey( (byte)i ) ){
					lblPaizi[i].setTitle(Utilities.getMoneyString(CommonData.player.jadeBrand.get((byte)i).intValue()));
				}else
					lblPaizi[i].setTitle("");			
			}else
				lblPaizi[i].setTitle("");
		}
	}
	/* (non-Javadoc)
	 * @see com.talritia.loong.gamefunction.GameFunction#setPrepared()
	 */
	public void setPrepared() {
		isPrepared = true;
	}
	/**
	 * Decodes the "head_" and "half_" portraits named by getPortrait(). On IOException the trace
	 * is printed and the companion is still added, with whichever portrait was set. composite must
	 * exist, so prepare() has to run first.
	 */
	public void addCompanionData( CompanionData data ) {
    	String head = "head_" + data.getPortrait();
		String half = "half_" + data.getPortrait();
		try {
			byte[] bytes = ImageManager.portraitResource.getResourceData(head);
			data.setHeadPortrait(Image.createImage(new ByteArrayInputStream(bytes), "portraitResource:" + head));
			bytes = ImageManager.portraitResource.getResourceData(half);
			data.setHalfPortrait(Image.createImage(new ByteArrayInputStream(bytes), "portraitResource:" + half));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Added to the vector before its panel so vector indices match composite child indices.
		companionVector.addElement(data);
		Composite comp = createCompanionPanel(data);
		composite.addChild(comp);
		composite.setScaled(false);
		// Each call resets the bounds to an unscaled 0,85,800,250, replacing the bounds set in
		// prepare(). computeSize runs again after every addition.
		composite.setBound(new Rectangle(0, 85, 800, 250 ));
		composite.computeSize();
		composite.setStyle(Widget.STYLE_NONE);
	}

	//设置已招募的武将
	public void setCompanionRecurited( int id ){
		for( int i = 0; i < companionVector.size(); i++ ){
			CompanionData data = (CompanionData)companionVector.get( i );
			 if( data.getId() == id ){
				data.setRecruitFlag( 8 );
				refreshContent( data );
				break;
			} 
		}
		String btnId = "compName" + id;
		if( composite != null ){
			Widget btn = composite.getRootComposite().getUiContainer().findWidget( btnId );
			if( btn != null ){
				btn.setTitle( Utilities.getLocalizeString( R.string.RecruitFunction_yizhaomu ) );
			}
		}
		
	}
	
	/**
	 * Builds a 150x250 cell. Tapping the portrait or the recruit button selects the companion
	 * through refreshContent; the portrait handler reports the event as consumed, while the
	 * recruit button returns false.
	 */
	private Composite createCompanionPanel(final CompanionData data) {
		Composite comp = new Composite();
		comp.setId( "compCompanion_" + data.getId() ); 
		comp.setBound(new Rectangle(0, 0, 150, 250));
		comp.removeStyleFlag( Widget.STYLE_BACKGROUND );
		comp.removeStyleFlag( Widget.STYLE_BORDER );
		
		String strHalfimg = Utilities.getLocalizeString( R.string.RecruitFunction_halfImg );
		Button halfimg = new Button("half_image" + data.getId(), strHalfimg);
		halfimg.setbackgroudImage( data.getHalfPortrait() );
		halfimg.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM);
		halfimg.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					refreshContent(data);

					return true;
				}
				return false;
			}
		});		
		// The not-open label goes at y = 175, the same row as the star panel.
		int y = 155;
		y += 20;
		data.getId();
		//招募按钮
		String strRecruit = Utilities.getLocalizeString( R.string.RecruitFunction_recruit );
		Button btnRecruit = new Button( "btnRecruit" + data.getId(), strRecruit );
		// Registered so refreshContent can switch its background when the selection changes.
		buttons.addElement( btnRecruit );
		btnRecruit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					refreshContent(data);
				}
				return false;
			}
		});
		btnRecruit.setbackgroudImage("fengshendianweizhaomu");
		btnRecruit.setBound( new Rectangle( 0, 52, 150, 198 ) );
		comp.addChild(btnRecruit );
		
		ColorLabel lbl = new ColorLabel( data.getName() );
		// This id is what setCompanionRecurited looks up to retitle the label.
		lbl.setId( "compName" + data.getId() );
		lbl.setBgColor( 0x000000 );
		// Text color depends on quality through Tool.getCompNameQualityColor.
		lbl.setFtColor( Tool.getCompNameQualityColor( data.getQuality() ) );
		lbl.addStyleFlag( Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT );
		comp.addChild(lbl, new Rectangle(0, 210, 150, 20));
		comp.addChild(halfimg, new Rectangle(0, 0, 150, 200));

		
		//锁定图标
		Button btnLock = new Button( "","" );
		btnLock.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		btnLock.setId( "btnlock_" +data.getId());
		btnLock.setbackgroudImage( "btnlock" );
		btnLock.addStyleFlag( Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT );
		comp.addChild(btnLock, new Rectangle(0, 10, 44, 39));
		// The lock icon shows only when getLock() is exactly 1.
		if( data.getLock() == 1 )
			btnLock.setVisible(true);
		else
			btnLock.setVisible(false);
		

		//品阶图标
		StartPanel sp = new StartPanel();
		sp.addStyleFlag( Widget.STYLE_IGNORE_EVENT );
		sp.setShowMode( 1 );
		// The number of stars equals the companion's quality.
		sp.setShowCount( data.getQuality() );
		comp.addChild(sp, new Rectangle(0, 175, 150, 34));
		// Added only when recruit flag 1 is not set on the companion.
		if (!data.testRecruitFlag(1)) {
			String strNotOpen =  Utilities.getLocalizeString( R.string.RecruitFunction_notOpen );
			comp.addChild(new Label( strNotOpen), new Rectangle(10, y, 150, 20));
		}
		return comp;
	}
	/* (non-Javadoc)
	 * @see com.talritia.loong.gamefunction.GameFunction#paint(javax.microedition.lcdui.Graphics)
	 */
	public void paint( Graphics g ) {
		// Clears the view to black, then draws the background centered and the title at top center
		// when they are loaded.
		g.setClip( 0, 0, World.viewWidth, World.viewHeight );
		g.setColor( 0x000000 );
		g.fillRect( 0, 0, World.viewWidth, World.viewHeight );
		if ( bgImage != null )
			g.drawImage( bgImage, World.viewWidth>>1, World.viewHeight>>1, Graphics.HCENTER | Graphics.VCENTER );
		
		if ( title != null )
			g.drawImage( title, World.viewWidth>>1, 0, Graphics.TOP | Graphics.HCENTER );
	}

	/* (non-Javadoc)
	 * @see com.talritia.loong.gamefunction.GameFunction#prepare()
	 */
	public void prepare() {
		// Resets the prepared state and list and creates a new composite, then sends request (48,
		// 12).
		isPrepared = false;
		companionVector.clear();
		composite = new ScrollComposite();
		// With viewHeight 480, the area spans y 90..410; addCompanionData later replaces these
		// bounds.
		composite.setBound( new Rectangle( 50, World.viewHeight - 390, World.viewWidth - 100, 320 ) );
		composite.setStyle( Widget.STYLE_NONE );
		
		Utilities.sendRequest( (byte)48, (byte)12 );
	}

	/**
	 * Makes data the selection. It fills the stat, skill and level labels, swaps the animation,
	 * sets the button states and highlight, and stores the id, resource type and count the
	 * handlers use.
	 */
	private void refreshContent(CompanionData data) {
		String strJob = Utilities.getLocalizeString( R.string.RecruitFunction_job, data.getJobTitle() );
		job.setTitle( strJob );
		
		xue.setTitle( "" + data.getHp() );
		wulizhi.setTitle( "" + data.getPowerValue() );
		falizhi.setTitle( "" + data.getMagicValue() );
		
		//技能名
		String strSkill = Utilities.getLocalizeString( R.string.RecruitFunction_skill );
		String skill = strSkill + data.getSkill();
		lblSkill.setTitle( skill );
		//技能描述
		lblSkillDesc.setTitle( data.getDesc() );
		//将领动画
		CartoonPlayer cp = aniPlayer.getPlayer();
		aniPlayer.setPlayer( data.getAniPlayer(), true );
		aniPlayer.setAniIndex( 3 );
		
		if( cp != null ){
			if ( cp.getAnimate() != null ) 
				ImageLoadManager.release( cp.getAnimate().name );
		}

		//招募id
		zhaomuId = data.getId();
		//招募等级
		if( ((Player) CommonData.player).level >= data.getVisibleLevel() ){
			zhaomulevel.setTitle(Utilities.getLocalizeString( R.string.RecruitFunction_zhaomulevel, String.valueOf(data.getCompanionLevel())));
		}
		else{
			zhaomulevel.setTitle("");
		}

		//已招募
		if( data.testRecruitFlag(8) ) {
			btnZhaomu.setbackgroudImage("zhaomu");
			btnZhaomu.setEnabled( false );
		}
		else
		if( data.canRecruit() ) {
			btnZhaomu.setbackgroudImage("zhaomu");
			btnZhaomu.setEnabled( true );
			zhaomulevel.setTitle("");
		}
		else {
			btnZhaomu.setbackgroudImage("zhaomuhui");
			btnZhaomu.setEnabled( false );
		}
		// Only the button whose id equals "btnRecruit" + zhaomuId gets the selected background;
		// all others are reset.
		for( int i = 0; i < buttons.size(); i++ ){
			Button btn = (Button)buttons.elementAt( i );
			if( btn.getId().equals("btnRecruit" + zhaomuId))
				btn.setbackgroudImage("fengshendianxuanzhong");
			else
				btn.setbackgroudImage("fengshendianweizhaomu");
		}
		needResType = data.getResType();
		// Types 0..3 pick the matching icon, and any other value falls back to icon 0. For type 5,
		// the icon is paizi_0 but the recruit handler checks jadeBrand key 5.
		switch( data.getResType() ){
		case 0:
			btnResType.setbackgroudImage( imgPaizi[0] );
			break;
		case 1:
			btnResType.setbackgroudImage( imgPaizi[1] );
			break;
		case 2:
			btnResType.setbackgroudImage( imgPaizi[2] );
			break;
		case 3:
			btnResType.setbackgroudImage( imgPaizi[3] );
			break;
		default:
			btnResType.setbackgroudImage( imgPaizi[0] );
			break;
		}
		// The raw count is kept for the comparison in the recruit handler; the label shows it
		// formatted by getMoneyString.
		needResCount = data.getResCount();
		lblResCount.setTitle(Utilities.getMoneyString(data.getResCount()));
		//可归队时显示归队按钮
		if (data.testRecruitFlag(16)){
			btnZhaomu.setVisible(false);
			lblResCount.setVisible(false);
			btnResType.setVisible(false);
			zhaomutip.setVisible(false);
			
			btnGuidui.setVisible(true);
		}else{
			btnZhaomu.setVisible(true);
			btnResType.setVisible(true);
			lblResCount.setVisible(true);
			zhaomutip.setVisible(true);
			
			btnGuidui.setVisible(false);
			
		}
	}
}

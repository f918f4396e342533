/*
 * Shows an in-game event panel with a full-screen background, two text lines, five prize images
 * with claim buttons over them, a vote count drawn from digit images, a button that opens a web
 * page and a close button. One shared instance comes from the static getter. openRequest shows a
 * loading dialog and sends request 87/2. init builds the widget tree and pushes it onto the shared
 * UI panel, and release removes it and clears the singleton. Claiming sends request 87/4 with the
 * button index and remembers that index, and refreshPrizeBtn later restyles that same button from
 * the reply's result byte.
 */
package com.galvoria.loong.tt360;

import android.content.Intent;
import android.net.Uri;

import com.alaoThird.gp.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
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

public class Activity360{
   
	private Label lblRank;                    /* 排名控件 */
	private Button[] btnPrize = new Button[5];/* 领取按钮 */
	private UIContainer container;
	private Image imgBg;
	private Image[] imgPrize = new Image[5];
	private Image imgToupiao,imgToupiao_p,imgExit,imgExit_p,imgTitle,imgPiaoshuzi;
	
	/**
	 * Index of the prize button clicked last; set by its click handler and read by refreshPrizeBtn
	 * to know which button a server result belongs to. Starts at 0.
	 */
	private int curSelPrizeIndex;
	/**
	 * Public singleton reference, cleared by release, so null means the panel was closed or never
	 * created.
	 */
	public static Activity360 instance;
	/**
	 * Digit image keys ordered 1 to 9 and then 0; rank shifts them so that the array index equals
	 * the digit shown.
	 */
	private static final String[] NUMBER = { "num_1", "num_2", "num_3",
		"num_4", "num_5", "num_6", "num_7", "num_8", "num_9", "num_0" };
	
	
	/**
	 * 获取单例
	 */
	public static Activity360 getActivity360Instance() {
		// The first call builds a bare object; no widgets exist until init runs.
		if(instance == null) {
			instance = new Activity360();
		}
		return instance;
	}
	
	/**
	 * 释放单例
	 */
	private void release() {
		// Clearing the static field means the next getter call returns a new object rather than
		// this detached one.
		instance = null;
		CommonComponent.getUIPanel().removeUI(container);
		
		
	}
	
	
	/**
	 * 打开请求
	 */
	public void openRequest() {
		MessageDialogue.openSystemMsg("", Utilities .getLocalizeString(R.string.StageFunction_loading), null);
		// Request type 87 with sub-code 2; the loading dialog is opened just before so that the
		// wait is covered.
		Utilities.sendRequest((byte)87,(byte)2);
		
	}
	
	private void initImg() {
		// Loads every image that createComposite later sizes widgets from; an IOException stops
		// loading at that point and leaves the later fields unset.
		try {
			imgBg = Image.createFullScreenImage(LoongActivity.instance, R.drawable.qihu_huodong_bg);
			for (int i=0;i<5;i++) {
				imgPrize[i] = ImageManager.getImage("prize_360_" + i);
			}
			imgToupiao = ImageManager.getImage("openurl");
			imgToupiao_p = ImageManager.getImage("openurl_p");
			imgExit = ImageManager.getImage("cha");
			imgExit_p = ImageManager.getImage("cha_anxia");
			imgTitle = ImageManager.getImage("qihu_title");
			imgPiaoshuzi = ImageManager.getImage("qihu_piaoshuzi");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 初始化                       
	 */
	public void init() {
		// Must run before release or refreshPrizeBtn, since both use the container and buttons
		// built here.
		Composite comp = createComposite();
		container = new UIContainer("activity360", comp, "");		
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(container);
	}
	
	/**
	 * 生成界面
	 */
	private Composite createComposite() {
		Composite mainComposite = new Composite();
		// The root is fixed at 800x480, while the background button below spans the current World
		// view size.
		mainComposite.setBound(new Rectangle(0,0,800,480));
		// Images have to be loaded before any widget below reads their widths and heights.
		initImg();
		mainComposite.setStyle(Widget.STYLE_NONE);
		Button bg = new Button("bg","");
		bg.setbackgroudImage(imgBg);
		bg.setScaled(true);
		bg.setBound(new Rectangle(0,0,World.viewWidth,World.viewHeight));
		bg.setStyle(Widget.STYLE_HCENTER);
		mainComposite.addChild(bg);
		
		Label title = new Label("");
		title.setbackgroudImage(imgTitle);
		title.setScaled(true);
		title.setBound(new Rectangle(0,0,imgTitle.getWidth(),imgTitle.getHeight()));
		mainComposite.addChild(title);
		
		ColorLabel lbl = new ColorLabel("截止12月31日，投票总数达到指定数量");
		lbl.setScaled(true);
		lbl.setFont(Font.getFont(0, 0, 20));
		// The text starts just right of the title image; the second line sits 40 scaled pixels
		// lower.
		lbl.setBound(new Rectangle(imgTitle.getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(600), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
		lbl.setStyle(Widget.STYLE_IGNORE_EVENT);
		mainComposite.addChild(lbl);
		
		ColorLabel lbl2 = new ColorLabel("全服玩家即可领取奖励");
		lbl2.setScaled(true);
		lbl2.setFont(Font.getFont(0, 0, 20));
		lbl2.setBound(new Rectangle(imgTitle.getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(50),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(600), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
		lbl2.setStyle(Widget.STYLE_IGNORE_EVENT);
		mainComposite.addChild(lbl2);
		
		
		Label zi = new Label("");
		zi.setbackgroudImage(imgPiaoshuzi);
		zi.setScaled(true);
		// Placed half a vote-button height above that button: with a 60-pixel button, the top is
		// at viewHeight - 90 and the button itself starts at viewHeight - 60.
		zi.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(25),
				World.viewHeight - imgToupiao.getHeight() - imgToupiao.getHeight() / 2,imgPiaoshuzi.getWidth(),
				imgPiaoshuzi.getHeight()));
		mainComposite.addChild(zi);
		
		
		
		// The five prize images form a right-aligned column at scaled y 80, 160, 240, 320 and 400;
		// every one is sized from imgPrize[0], so all five get the first image's width and height.
		Button dichen0 = new Button("dichen0","");
		dichen0.setbackgroudImage(imgPrize[0]);
		dichen0.setScaled(true);
		dichen0.setBound(new Rectangle(World.viewWidth - imgPrize[0].getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(80),
				imgPrize[0].getWidth(), 
				imgPrize[0].getHeight()));
		mainComposite.addChild(dichen0);
		
		Button dichen1 = new Button("dichen1","");
		dichen1.setbackgroudImage(imgPrize[1]);
		dichen1.setScaled(true);
		dichen1.setBound(new Rectangle(World.viewWidth - imgPrize[0].getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(160),
				imgPrize[0].getWidth(), 
				imgPrize[0].getHeight()));
		mainComposite.addChild(dichen1);
		
		Button dichen2 = new Button("dichen2","");
		dichen2.setbackgroudImage(imgPrize[2]);
		dichen2.setScaled(true);
		dichen2.setBound(new Rectangle(World.viewWidth - imgPrize[0].getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(240),
				imgPrize[0].getWidth(), 
				imgPrize[0].getHeight()));
		mainComposite.addChild(dichen2);
		
		Button dichen3 = new Button("dichen3","");
		dichen3.setbackgroudImage(imgPrize[3]);
		dichen3.setScaled(true);
		dichen3.setBound(new Rectangle(World.viewWidth - imgPrize[0].getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(320),
				imgPrize[0].getWidth(), 
				imgPrize[0].getHeight()));
		mainComposite.addChild(dichen3);
		
		Button dichen4 = new Button("dichen4","");
		dichen4.setbackgroudImage(imgPrize[4]);
		dichen4.setScaled(true);
		dichen4.setBound(new Rectangle(World.viewWidth - imgPrize[0].getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(400),
				imgPrize[0].getWidth(), 
				imgPrize[0].getHeight()));
		mainComposite.addChild(dichen4);
		
		
		Button exit = new Button("btnExit","");
		exit.setbackgroudImage(imgExit);
		exit.setScaled(true);
		exit.setBound(new Rectangle(World.viewWidth - imgExit.getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
				imgExit.getWidth(), 
				imgExit.getHeight()));
		mainComposite.addChild(exit);
		// Event 32768 shows the alternate close image and 32769 restores the normal one; event 3
		// removes the panel through release.
		exit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 32768:
					exit.setbackgroudImage(imgExit_p);
					break;
				case 32769:
					exit.setbackgroudImage(imgExit);
					break;
				case 3:
					release();
					
					break;
				}
				
				return false;
			}
		});
		
		Button toupiao = new Button("toupiao","");
		toupiao.setbackgroudImage(imgToupiao);
		toupiao.setScaled(true);
		toupiao.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(25),
				World.viewHeight - imgToupiao.getHeight(),
				imgToupiao.getWidth(), 
				imgToupiao.getHeight()));
		mainComposite.addChild(toupiao);
		// Event 3 hands a fixed web address to the system as an ACTION_VIEW intent started from
		// the main activity, so it opens outside the game; 32768 and 32769 swap images as the
		// close button does.
		toupiao.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 32768:
					toupiao.setbackgroudImage(imgToupiao_p);
					break;
				case 32769:
					toupiao.setbackgroudImage(imgToupiao);
					break;
				case 3:
					String url = "http://ph.sj.360.cn/fengyunbang/detail.html?soft_id=241390";
					Uri uri = Uri.parse(url);
					Intent it = new Intent(Intent.ACTION_VIEW,uri);
					LoongActivity.instance.startActivity(it);
					break;
				}
				
				return false;
			}
		});
		
		
		lblRank = new Label("");
		lblRank.setScaled(true);
		// Sits right after the caption image, at the same height.
		lblRank.setBound(new Rectangle(zi.getX() + imgPiaoshuzi.getWidth(),
				World.viewHeight - imgToupiao.getHeight() - imgToupiao.getHeight() / 2,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(125), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(27)));
		mainComposite.addChild(lblRank);
		// The label's text stays empty; the digits are painted by rank when the label gets event
		// 13, whose parameter carries the Graphics to draw with.
		lblRank.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13:
					Graphics g = (Graphics)e.param.eventParam;
					rank(g);
					break;
				}
				return false;
			}
		});
		// When the prize state array has not been set, no claim buttons are created and every
		// btnPrize entry stays null.
		if(CommonData.prizeState_360!=null){
			// Only the first five entries of CommonData.prizeState_360 are read; a shorter array
			// throws ArrayIndexOutOfBoundsException.
			byte[] btnState = new byte[5];
			for (int i=0;i<btnState.length;i++) {
				btnState[i] = CommonData.prizeState_360[i];
				
				btnPrize[i] = new Button("prize" + i,"");	
				final int selIndex = i;
				// State is captured once here, and the handlers restyle from this value, not from
				// later changes. 0 hides and disables the button, 1 shows an enabled claim image,
				// and 2 shows a grayed, disabled claimed image. Any other value leaves the
				// button's default settings.
				final int state = btnState[i];
				if(state == 0) {
					btnPrize[i].setVisible(false);
					btnPrize[i].setEnabled(false);	
				}else if(state == 1) {
					btnPrize[i].setbackgroudImage("btn_charge_prize_get");
					btnPrize[i].setEnabled(true);
					btnPrize[i].setVisible(true);
				}else if(state == 2) {
					btnPrize[i].setbackgroudImage("btn_charge_prize_got");
					btnPrize[i].addStyleFlag(Widget.STYLE_GRAY);
					btnPrize[i].setEnabled(false);
					btnPrize[i].setVisible(true);
				}
				btnPrize[i].setScaled(true);
				// Claim buttons sit 10 scaled pixels below each prize image row (index 0 at scaled
				// y 90, index 4 at 410) and 155 scaled pixels in from the right edge.
				btnPrize[i].setBound(new Rectangle(World.viewWidth-ResolutionHelper.sharedResolutionHelper().toScaledPixel(155),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(i*80+80+10),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(134),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));
				mainComposite.addChild(btnPrize[i]);
				btnPrize[i].addEventHandler(new EventHandler() {
					public boolean handleEvent(Event e) {
						switch (e.event) {
						case 3:
							MessageDialogue.openSystemMsg("", Utilities .getLocalizeString(R.string.StageFunction_loading), null);
							// Sends request 87 with sub-code 4 and the button index, then records
							// the index so refreshPrizeBtn can find the button when the result
							// arrives.
							Utilities.sendRequest((byte)87,(byte)4,(byte)selIndex);
							curSelPrizeIndex = selIndex;
							break;
						// The press and release handlers reapply the look of the captured state;
						// only state 1 swaps between the two claim images.
						case 32768:
							if(state == 0) {
								btnPrize[selIndex].setVisible(false);
								btnPrize[selIndex].setEnabled(false);	
								
							}else if(state == 1) {
								btnPrize[selIndex].setbackgroudImage("btn_charge_prize_get_p");
								btnPrize[selIndex].setEnabled(true);
								btnPrize[selIndex].setVisible(true);
							}else if(state == 2) {
								btnPrize[selIndex].setbackgroudImage("btn_charge_prize_got");
								btnPrize[selIndex].addStyleFlag(Widget.STYLE_GRAY);
								btnPrize[selIndex].setEnabled(false);
								btnPrize[selIndex].setVisible(true);
							}
							break;
						case 32769:
							if(state == 0) {
								btnPrize[selIndex].setVisible(false);
								btnPrize[selIndex].setEnabled(false);	
								
							}else if(state == 1) {
								btnPrize[selIndex].setbackgroudImage("btn_charge_prize_get");
								btnPrize[selIndex].setEnabled(true);
								btnPrize[selIndex].setVisible(true);
							}else if(state == 2) {
								btnPrize[selIndex].setbackgroudImage("btn_charge_prize_got");
								btnPrize[selIndex].addStyleFlag(Widget.STYLE_GRAY);
								btnPrize[selIndex].setEnabled(false);
								btnPrize[selIndex].setVisible(true);
							}
							break;
						}
						
						return false;
					}
				});
				
			}
		}
		
		
		return mainComposite;
	}
	/**
	 * 票数
	 * 
	 */
	private void rank(Graphics g) {
		// All ten digit images are fetched from ImageManager on every paint of the label.
		Image[] img_number=new Image[10];

		  for(int i=0;i<=8;i++){
			  // Fills indices 1 to 9 from NUMBER[0..8]; index 0 comes from NUMBER[9], so
			  // img_number[d] draws digit d.
			  img_number[i+1]= ImageManager.getImage(NUMBER[i]);
		  }
		  img_number[0]= ImageManager.getImage(NUMBER[9]);
		  
		  int number = CommonData.voteCount;
		  // Centering uses half a digit width, intW. For digits 20 wide, a label 125 wide at X and
		  // a count of 345: intW is 10, initW is 62 - 10 = 52 and x is X - 20. The digits then
		  // land at X+32, X+52 and X+72, spanning X+32 to X+92 around the label centre at X+62.
		  int intW = img_number[0].getWidth() >> 1;
		  int initW = (lblRank.getWidth() >> 1) - intW;
		  int x = lblRank.getX() - ((String.valueOf(number).length() - 1) * intW);
		   
		  for (int i = 0; i < String.valueOf(number).length(); i++) {
			  // Each character is parsed back to an int to choose its image; every digit is spaced
			  // by the width of the zero image.
			  g.drawImage(img_number[Integer.parseInt("" + String.valueOf(number).charAt(i))], intW*2*i+x+initW, lblRank.getY());
		  }
	}
	
	/**
	 * Called with the server's result for the last claim; only result 0 changes anything, turning
	 * the button at curSelPrizeIndex into the grayed, disabled claimed state.
	 */
	public void refreshPrizeBtn(byte resultState) {
		if(resultState == 0) {
			btnPrize[curSelPrizeIndex].setbackgroudImage("btn_charge_prize_got");
			btnPrize[curSelPrizeIndex].addStyleFlag(Widget.STYLE_GRAY);
			btnPrize[curSelPrizeIndex].setEnabled(false);
			btnPrize[curSelPrizeIndex].setVisible(true);
		}
	}

}

/*
 * Drives the screen that transfers experience from the left pet to the right pet. The constructor
 * looks up and styles the widgets, prebuilds a 21-frame light animation, and attaches the event
 * handlers. updateData stores the preview numbers and costs, and refresh writes them into the
 * labels. The inherit button checks both pets and the player's funds, then sends a request.
 * doChange stores the result and starts the animation, which the container's drawing handler plays
 * frame by frame before it writes the new level into the right pet and refreshes. The selected
 * pets come from the parent's petIdLeft and petIdRight.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Rect;

import com.gl.gl;
import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmChangeEquip.FrameImageData;
import com.talritia.loong.ui.frm.FrmChangeEquip.FrameMovieData;
import com.talritia.loong.ui.widget.CheckBox;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 经验转化界面
 */
public class FrmChangeEquipToExp {
	/**
	 * Container that every widget is looked up from by name; it also receives the handler that
	 * draws the animation.
	 */
	private UIContainer con;
	/**
	 * Converts design offsets to screen pixels, so the animation path scales with the resolution.
	 */
	private ResolutionHelper helper;
	
	/**
	 * Both check boxes are hidden in initFrm. refresh reads chkNormal to choose the preview level,
	 * while the inherit button reads chkAdvanced to choose the request type.
	 */
	private CheckBox chkAdvanced;
	private CheckBox chkNormal;
	private Widget icnExpCostMoney;
	private Widget icnExpCostCurrency;
	private Widget lblAdvanced;
	private Widget lblAdvancedCost;
	private Widget lblNormal;
	private Widget lblNormalCost;
	private Widget lblExpCostMoney;
	private Widget lblExpCostCurrency;
	private Widget btnInherit;
	
	private Widget btnRoleLeft;
	private Widget btnRoleRight;
	private Widget lblLevelLeft;
	private Widget lblLevelRight;
	private Widget icnInheritLeft;
	private Widget icnInheritRight;
	
	/**
	 * Filled by updateData; the power values are stored but not read elsewhere in this class.
	 */
	private int leftPower,rightPower;
	private int rightPowerNormal;
	private int rightPowerCost;
	/**
	 * Guild donation the normal transfer needs; the inherit button compares it with
	 * CommonData.player.guildDonate.
	 */
	private int costMoney;
	/**
	 * When either flag is true, refresh shows the matching marker icon and the inherit button
	 * refuses to send a request.
	 */
	private boolean leftStatus,rightStatus;
	
	/**
	 * Conversion rates that refresh writes into lblNormal and lblAdvanced, but only while both
	 * costs are positive.
	 */
	private int converRateNormal,converRateCost;
	/**
	 * Predicted right-pet levels for each mode, shown after the current level in lblLevelRight.
	 */
	private int rightLevelNormal,rightLevelCost;
	private FrmChangeEquip parent;
	/**
	 * Currency the advanced transfer needs; it is compared with CommonData.player.currency.
	 */
	private int costCurrency;
	
	/**
	 * Time in milliseconds at which the current animation frame began; 0 means the next draw
	 * starts timing.
	 */
	public long currTime;
	/**
	 * Index into frameList of the frame being drawn; it is reset to 0 when the animation ends.
	 */
	private int currentFrame;
	private List<FrameMovieData> frameList;
	/**
	 * Read from the segment but not used in this class.
	 */
	private int experience;
	/**
	 * Set by doChange and cleared by the drawing handler after the last frame; while true, the
	 * screen is dimmed and the buttons are disabled.
	 */
	private boolean startInheritMovie;
	/**
	 * Milliseconds spent so far in the current frame, recomputed on each draw once currTime is
	 * set.
	 */
	public long lastRunTime;
	/**
	 * Level from doChange that is written into the right pet only after the animation finishes.
	 */
	private int rightLevel;
	/**
	 * Pet ids ordered by level, read once when the object is created and before the constructor
	 * body runs; the first id gives both cards a portrait before any pet is chosen.
	 */
	private int[] ids=CommonData.player.getPetIDsOrderbyLevel();
	/**
	 * 构造函数
	 * @param con
	 * @param parent
	 */
	public FrmChangeEquipToExp(UIContainer con,FrmChangeEquip parent) {
		// The order matters: initImage reads the card positions that initFrm looked up, and
		// initButtons attaches handlers to widgets that initFrm stored.
		super();
		this.con = con;
		this.parent=parent;
		this.helper=ResolutionHelper.sharedResolutionHelper();
		initFrm();
		initImage();
		initButtons();
	}
	
	/**
	 * 初始化控件
	 */
	private void initFrm() {
		// Inherit button; its handler swaps this image for the pressed variant and back.
		btnInherit=con.findWidget("btnInherit");
		btnInherit.setbackgroudImage("change_equip_inherit");
		
		lblLevelLeft=con.findWidget("lblLevelLeft");
		// The level labels are centered over the two cards and share one font and colour.
		lblLevelLeft.setFont(Font.getFont(0,0,22));
		lblLevelLeft.setFtColor(0xFF90F294);
		lblLevelLeft.addStyleFlag(Widget.STYLE_HCENTER);
		
		lblLevelRight=con.findWidget("lblLevelRight");
		lblLevelRight.setFont(Font.getFont(0,0,22));
		lblLevelRight.setFtColor(0xFF90F294);
		lblLevelRight.addStyleFlag(Widget.STYLE_HCENTER);
		
		//高级转化
		chkAdvanced=(CheckBox) con.findWidget("chkAdvanced");
		// Both mode check boxes are hidden, and chkNormal starts with the checked style.
		chkAdvanced.setVisible(false);
		chkNormal=(CheckBox) con.findWidget("chkNormal");
		chkNormal.setStyle(Widget.STYLE_CHECKED);
		chkNormal.setVisible(false);
		
		lblAdvanced=con.findWidget("lblAdvanced");
		lblAdvanced.setFont(Font.getFont(0,0,18));
		lblAdvanced.setFtColor(0xFFFFFF00);	
		lblAdvanced.setVisible(false);
		
		lblAdvancedCost=con.findWidget("lblAdvancedCost");
		lblAdvancedCost.setFont(Font.getFont(0,0,18));
		lblAdvancedCost.setFtColor(0xFFE1FBFB);
		// Cost captions use the same localized money string for both modes.
		lblAdvancedCost.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_cost_money));
		lblAdvancedCost.setVisible(false);
		
		//普通转化
		lblNormal=con.findWidget("lblNormal");
		lblNormal.setFont(Font.getFont(0,0,18));
		lblNormal.setFtColor(0xFFE1FBFB);	
	
		lblNormalCost=con.findWidget("lblNormalCost");
		lblNormalCost.setFont(Font.getFont(0,0,18));
		lblNormalCost.setFtColor(0xFFE1FBFB);
		lblNormalCost.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_cost_money));
		
		// Only the money cost icon and label stay visible; the currency pair is hidden below.
		icnExpCostMoney=con.findWidget("icnExpCostMoney");
		lblExpCostMoney=con.findWidget("lblExpCostMoney");
		lblExpCostMoney.setFont(Font.getFont(0,0,18));
		lblExpCostMoney.setFtColor(0xFFE1FBFB);
		
		icnExpCostCurrency=con.findWidget("icnExpCostCurrency");
		icnExpCostCurrency.setVisible(false);
		lblExpCostCurrency=con.findWidget("lblExpCostCurrency");
		lblExpCostCurrency.setFont(Font.getFont(0,0,18));
		lblExpCostCurrency.setFtColor(0xFFE1FBFB);
		lblExpCostCurrency.setVisible(false);
		
		//卡牌
		btnRoleLeft=con.findWidget("btnRoleLeft");
		btnRoleRight=con.findWidget("btnRoleRight");
		icnInheritLeft=con.findWidget("icnInheritLeft");
		icnInheritLeft.setbackgroudImage("change_equip_inherited");
		icnInheritLeft.setVisible(false);
		icnInheritRight=con.findWidget("icnInheritRight");
		icnInheritRight.setbackgroudImage("change_equip_inherited");
		icnInheritRight.setVisible(false);
		
		// Cost icons get their images here, after both have been looked up.
		icnExpCostMoney.setbackgroudImage("guild_icon");
		icnExpCostCurrency.setbackgroudImage("yuanbao_home");
		
		con.findWidget("imgExpFloorLeft").setbackgroudImage("change_equip_floor_bg");
		con.findWidget("imgExpFloorRight").setbackgroudImage("change_equip_floor_bg");
		// Skipped when the player has no pets, which leaves the card backgrounds unset.
		if(ids!=null&&ids.length>0){
			btnRoleLeft.setbackgroudPlayer(false, ids[0], 13);
			btnRoleRight.setbackgroudPlayer(false, ids[0], 13);	
		}
	}
	
	/**
	 * 初始化图片，加入图片显示列表
	 */
	private void initImage() {
		// Each FrameMovieData holds a duration in milliseconds and an optional list of images with
		// positions and alpha. A frame without a list shows only the dimmed overlay.
		frameList=new ArrayList<FrameMovieData>();
		// Centers of the two cards. For example, a card at x=100 with width 80 gives x1=140, and
		// every image is placed relative to these centers.
		int x1=btnRoleLeft.getX()+btnRoleLeft.getWidth()/2;
		int y1=btnRoleLeft.getY()+btnRoleLeft.getHeight()/2;
		int x2=btnRoleRight.getX()+btnRoleRight.getWidth()/2;
		int y2=btnRoleRight.getY()+btnRoleRight.getHeight()/2;
		// First frame: 100 ms with no images, so only the dark overlay appears.
		FrameMovieData frameData=new FrameMovieData();
		frameData.duration=100;
		frameList.add(frameData);
		
		// The next twelve frames cycle spotlight images 1, 2 and 3 over the right card while small
		// and big lights start at the left card and drift toward the right one.
		frameData=new FrameMovieData();
		List<FrameImageData> dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight1",x2,y2);
		parent.addMovieImage(dataList,"movie_small_light",x1,y1);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight2",x2,y2);
		// Used only for its size: the small light is moved by 30% of the big light's width and
		// height, so a 60x60 image shifts it 18 px right and 18 px down from the left center.
		Image img=ImageManager.getImage("movie_big_light");
		parent.addMovieImage(dataList,"movie_small_light",img.getWidth()*3/10+x1,img.getHeight()*3/10+y1);
		parent.addMovieImage(dataList,"movie_big_light",x1,y1);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight3",x2,y2);
		// Offsets go through toScaledPixel so the lights keep the same relative path on every
		// screen size.
		parent.addMovieImage(dataList,"movie_small_light",helper.toScaledPixel(5)+x1,y1-helper.toScaledPixel(20));
		parent.addMovieImage(dataList,"movie_small_light",x1-helper.toScaledPixel(20),helper.toScaledPixel(5)+y1);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(20)+x1,helper.toScaledPixel(30)+y1);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(50)+x1,y1-helper.toScaledPixel(20));
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight1",x2,y2);
		parent.addMovieImage(dataList,"movie_small_light",helper.toScaledPixel(70)+x1,y1-helper.toScaledPixel(30));
		parent.addMovieImage(dataList,"movie_small_light",helper.toScaledPixel(110)+x1,y1-helper.toScaledPixel(50));
		parent.addMovieImage(dataList,"movie_big_light",x1-helper.toScaledPixel(5),helper.toScaledPixel(5)+y1);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(20)+x1,y1-helper.toScaledPixel(30));
		parent.addMovieImage(dataList,"movie_spotlight1",x2,y2);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight2",x2,y2);
		parent.addMovieImage(dataList,"movie_small_light",helper.toScaledPixel(50)+x1,y1-helper.toScaledPixel(50));
		parent.addMovieImage(dataList,"movie_small_light",helper.toScaledPixel(80)+x1,y1-helper.toScaledPixel(75));
		parent.addMovieImage(dataList,"movie_small_light",x1,y1);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(130)+x1,y1-helper.toScaledPixel(30));
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(170)+x1,y1-helper.toScaledPixel(60));
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight3",x2,y2);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(50)+x1,y1-helper.toScaledPixel(50));
		// From this frame on, the lights are placed around the right card center x2,y2 and close
		// in on it over the following frames.
		parent.addMovieImage(dataList,"movie_small_light",x2-helper.toScaledPixel(100),y2-helper.toScaledPixel(20));
		parent.addMovieImage(dataList,"movie_small_light",x2-helper.toScaledPixel(50),helper.toScaledPixel(5)+y2);
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(75),y2-helper.toScaledPixel(50));
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(30)+x2,y2-helper.toScaledPixel(35));
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight1",x2,y2);
		parent.addMovieImage(dataList,"movie_small_light",helper.toScaledPixel(130)+x1,y1-helper.toScaledPixel(80));
		parent.addMovieImage(dataList,"movie_small_light",x2-helper.toScaledPixel(20),y2-helper.toScaledPixel(20));
		parent.addMovieImage(dataList,"movie_small_light",x2-helper.toScaledPixel(25),helper.toScaledPixel(30)+y2);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(35)+x2,y2-helper.toScaledPixel(25));
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(20)+x2,helper.toScaledPixel(35)+y2);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight2",x2,y2);
		parent.addMovieImage(dataList,"movie_small_light",x2-helper.toScaledPixel(35),helper.toScaledPixel(15)+y2);
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(120),y2-helper.toScaledPixel(70));
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(15),y2-helper.toScaledPixel(50));
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(35)+x2,y2-helper.toScaledPixel(15));
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(5)+x2,helper.toScaledPixel(25)+y2);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight3",x2,y2);
		parent.addMovieImage(dataList,"movie_big_light",x2,y2-helper.toScaledPixel(75));
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(60),y2-helper.toScaledPixel(30));
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(5),y2-helper.toScaledPixel(5));
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(35),helper.toScaledPixel(35)+y2);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(50)+x2,helper.toScaledPixel(15)+y2);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight1",x2,y2);
		parent.addMovieImage(dataList,"movie_small_light",x2-helper.toScaledPixel(5),y2-helper.toScaledPixel(5));
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(40),helper.toScaledPixel(30)+y2);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(5)+x2,helper.toScaledPixel(25)+y2);
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(50),y2-helper.toScaledPixel(20));
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(20)+x2,y2-helper.toScaledPixel(25));
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight2",x2,y2);
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(15),helper.toScaledPixel(10)+y2);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(10)+x2,helper.toScaledPixel(5)+y2);
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(15)+x2,y2-helper.toScaledPixel(15));
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(10),y2-helper.toScaledPixel(10));
		parent.addMovieImage(dataList,"movie_big_light",helper.toScaledPixel(10)+x2,helper.toScaledPixel(10)+y2);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_spotlight3",x2,y2);
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(10),y2-helper.toScaledPixel(15));
		parent.addMovieImage(dataList,"movie_big_light",x2,y2);
		parent.addMovieImage(dataList,"movie_big_light",x2-helper.toScaledPixel(5),helper.toScaledPixel(10)+y2);
		parent.addMovieImage(dataList,"movie_small_light",x2-helper.toScaledPixel(5),y2-helper.toScaledPixel(5));
		parent.addMovieImage(dataList,"movie_small_light",helper.toScaledPixel(5)+x2,helper.toScaledPixel(15)+y2);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		// Pause of 300 ms with no images before the success burst.
		frameData=new FrameMovieData();
		frameData.duration=300;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		// The burst sits 45 scaled pixels below the right center. The success image, drawn 30
		// above, is given alpha 127 here and 255 in the next frames.
		parent.addMovieImage(dataList,"movie_burst1",x2,helper.toScaledPixel(45)+y2);
		parent.addMovieImage(dataList,"change_equip_inherit_success",x2,y2-helper.toScaledPixel(30),127);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_burst2",x2,helper.toScaledPixel(45)+y2);
		parent.addMovieImage(dataList,"change_equip_inherit_success",x2,y2-helper.toScaledPixel(30),255);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"movie_burst3",x2,helper.toScaledPixel(45)+y2);
		parent.addMovieImage(dataList,"change_equip_inherit_success",x2,y2-helper.toScaledPixel(30),255);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		// The success image holds at full alpha for one frame after the bursts end.
		parent.addMovieImage(dataList,"change_equip_inherit_success",x2,y2-helper.toScaledPixel(30),255);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		// It then rises to 45 and 70 scaled pixels above center while alpha drops to 127 and 63,
		// so it fades out as it moves up.
		parent.addMovieImage(dataList,"change_equip_inherit_success",x2,y2-helper.toScaledPixel(45),127);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		frameData=new FrameMovieData();
		dataList=new ArrayList<FrameImageData>();
		parent.addMovieImage(dataList,"change_equip_inherit_success",x2,y2-helper.toScaledPixel(70),63);
		frameData.dataList=dataList;
		frameData.duration=100;
		frameList.add(frameData);
		
		// Final 300 ms blank frame. With nineteen 100 ms frames and two 300 ms frames, the
		// animation lasts at least 2500 ms.
		frameData=new FrameMovieData();
		frameData.duration=300;
		frameList.add(frameData);
	}
	
	/**
	 * 刷新界面
	 */
	public void refresh() {
		// The parent's tab panels are refreshed first, whether or not both pets are chosen.
		parent.leftTabPanel.refresh();					
		parent.rightTabPanel.refresh();	
		
		// Pet labels and portraits update only when both sides hold a positive pet id; otherwise
		// they keep their previous text.
		if(parent.petIdLeft>0&&parent.petIdRight>0){
			int leftLevel=((Pet)CommonData.player.getPet(parent.petIdLeft)).level;
			int rightLevel=((Pet)CommonData.player.getPet(parent.petIdRight)).level;
			
			lblLevelLeft.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_left_level, String.valueOf(leftLevel)));
			// If neither pet is marked, the right label shows the current level and the predicted
			// level for the checked mode. If either pet is marked, it shows the current level in
			// both places.
			if(!leftStatus&&!rightStatus){
				if(chkNormal.isSelected()){
					lblLevelRight.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_right_level, String.valueOf(rightLevel), String.valueOf(rightLevelNormal)));
				}else{
					lblLevelRight.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_right_level, String.valueOf(rightLevel), String.valueOf(rightLevelCost)));
				}
			}else{
				lblLevelRight.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_left_level, String.valueOf(rightLevel), String.valueOf(rightLevel)));
			}

			btnRoleLeft.setbackgroudPlayer(false, parent.petIdLeft, 13);
			btnRoleRight.setbackgroudPlayer(false, parent.petIdRight, 13);	
		}
		
		// A zero cost from the last updateData leaves the rate and cost labels as they were.
		if(costCurrency>0&&costMoney>0){
			lblAdvanced.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_exp_inheritance, String.valueOf(converRateCost)));
			lblNormal.setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_exp_inheritance, String.valueOf(converRateNormal)));
			lblExpCostMoney.setTitle(String.valueOf(costMoney));
			lblExpCostCurrency.setTitle(String.valueOf(costCurrency));
		}	

		// Each marker icon follows its own status flag, so both are hidden when neither flag is
		// set.
		if(!leftStatus&&!rightStatus){
			icnInheritLeft.setVisible(false);
			icnInheritRight.setVisible(false);
		}else{
			if(leftStatus){
				icnInheritLeft.setVisible(true);
			}else{
				icnInheritLeft.setVisible(false);
			}
			
			if(rightStatus){
				icnInheritRight.setVisible(true);
			}else{
				icnInheritRight.setVisible(false);
			}
		}
	}
	
	/**
	 * 初始化事件
	 */
	private void initButtons() {
		// Both floor images pass event 13 to the parent's paintFloorBorder. Like every handler
		// here, they return false.
		con.findWidget("imgExpFloorLeft").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13: {
					parent.paintFloorBorder(e);
				}	break;
				}
				return false;
			}
		});
		
		con.findWidget("imgExpFloorRight").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13: {
					parent.paintFloorBorder(e);
				}	break;
				}
				return false;
			}
		});
		
		// The two check boxes exclude each other: an event 3 on one clears the checked style of
		// the other, then refresh redraws the level preview.
		chkNormal.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: {
					chkAdvanced.removeStyleFlag(Widget.STYLE_CHECKED);
					refresh();
				}	break;
				}
				return false;
			}
		});
	
		
		chkAdvanced.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3: {
					chkNormal.removeStyleFlag(Widget.STYLE_CHECKED);	
					refresh();
				}	break;
				}
				return false;
			}
		});
		
		// Events 32768 and 32769 switch the button between its pressed and normal images; event 3
		// runs the transfer checks.
		btnInherit.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 32768: {		
					btnInherit.setbackgroudImage("change_equip_inherit_p");
				}	
				break;
					
				case 32769: {
					btnInherit.setbackgroudImage("change_equip_inherit");
				}	
				break;
					
				case 3: {
					// The same pet cannot be on both sides; that case only shows a tip dialog.
					if(parent.petIdLeft!=parent.petIdRight){
						if(!leftStatus&&!rightStatus){
							// Type 0 is paid with guild donation against costMoney and type 1 with
							// currency against costCurrency. The type is the last value sent in
							// the request.
							int type = 0;
							if(chkAdvanced.isSelected()){
								type = 1;
							}
							if(type == 0){
								// costMoney comes from the last updateData. Before any update it
								// is 0, so this check passes.
								if(CommonData.player.guildDonate >= costMoney){
									// A waiting message opens before the request is sent. This
									// handler does not read the reply; doChange is the method that
									// reads a result and starts the animation.
									MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
									Utilities.sendRequest((byte) 91, (byte) 17,
											parent.petIdLeft,parent.petIdRight,0,type);
								}else{
									MessageDialogue md=new MessageDialogue(
											"",
											Utilities.getLocalizeString(R.string.FrmChangeEquip_not_enough_guild),
											true,MessageDialogue.MSG_BUTTON_OK, null);
									md.adjustPosition();
									CommonComponent.getUIPanel().pushMessageDialog(md);
								}
							}else{
								if(CommonData.player.currency >= costCurrency){
									MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
									Utilities.sendRequest((byte) 91, (byte) 17,
											parent.petIdLeft,parent.petIdRight,0,type);
								}else{
									// Lack of currency opens a charge dialog. Its charge button
									// opens FrmVIPUI when CommonData.isOpenNewCharage is 0, and
									// RechargeUI otherwise.
									MessageDialogue msg=new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE,(byte) 0);
									msg.adjustPosition();
									msg.open();
									msg.setButtonHandler(new MsgButtonHandler() {
										@Override
										public void buttonPressed(int button) {
											if(button == MessageDialogue.MSG_BUTTON_CHARGE){
												if (CommonData.isOpenNewCharage == 0) {
													new FrmVIPUI();
												} else {
													new RechargeUI();
												}
											}
										}
									});
								}
							}
						}else{	
							// The tip names the left pet when leftStatus is set, and otherwise the
							// right pet.
							String leftName = "";
							if(leftStatus){
								leftName = ((Pet)CommonData.player.getPet(parent.petIdLeft)).name;
							}else{
								leftName = ((Pet)CommonData.player.getPet(parent.petIdRight)).name;
							}
							MessageDialogue msgDialogue = new MessageDialogue("", 
									Utilities.getLocalizeString(R.string.FrmChangeEquip_already_inheritTip,leftName), true, MessageDialogue.MSG_BUTTON_OK, null);
							msgDialogue.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
						}
					}else{
						MessageDialogue msgDialogue = new MessageDialogue("", 
								Utilities.getLocalizeString(R.string.FrmChangeEquip_change_samePetTip), true, MessageDialogue.MSG_BUTTON_OK, null);
						msgDialogue.adjustPosition();
						CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
					}
				}	
				break;
				}
				return false;
			}
		});
		
		// Container handler for event 13, whose parameter carries a Graphics. It resets the clip
		// to the whole view. While the animation runs, it disables the buttons, dims the screen
		// with black at alpha 127, and draws the current frame's images centered on their points.
		con.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13: {
					Graphics g=(Graphics) e.param.eventParam;
					g.setClip(new Rect(0,0,World.viewWidth,World.viewHeight));
					if(startInheritMovie){
						btnInherit.setEnabled(false);
						parent.setButtonEnable(false);
						g.setColor(0xFF000000);
						g.setAlphaValue(127);
						g.fillRect(0,0,World.viewWidth,World.viewHeight);
						g.setAlphaValue(255);
						FrameMovieData frameMovieData = frameList.get(currentFrame);
						List<FrameImageData> dataList=frameMovieData.dataList;
						if(dataList!=null){
							for(FrameImageData data:dataList){
								Image img=ImageManager.getImage(data.imageName);
								
								// With gl enabled, alpha is set on the image itself. Otherwise it
								// is set on the Graphics and put back to 255 after each image, so
								// later drawing is not faded.
								if(gl.enable){
									img.setAlpha(data.alpha);
								}else{
									g.setAlphaValue(data.alpha);
								}

								g.drawImage(img,data.x,data.y, Graphics.HCENTER|Graphics.VCENTER);
								if(!gl.enable){
									g.setAlphaValue(255);
								}
							}
						}
						
						// The first draw of a frame records the start time, and later draws
						// measure the elapsed time. With a 100 ms frame drawn at 0, 60 and 120 ms,
						// the frame advances at 120 ms because 120 > 100, and the start time
						// resets.
						if(currTime>0){
							lastRunTime=System.currentTimeMillis()-currTime;
						}else{
							currTime=System.currentTimeMillis();
						}
						
						if(lastRunTime>frameMovieData.duration){	//切换成下一帧
							currentFrame++;				
							currTime=System.currentTimeMillis();
						}
						
						// After the last frame, the buttons are enabled again and the counters are
						// reset so the next run starts at frame 0. The level from doChange is then
						// stored in the right pet before refresh shows it.
						if(currentFrame>=frameList.size()){
							startInheritMovie=false;
							btnInherit.setEnabled(true);
							parent.setButtonEnable(true);
							currentFrame=0;
							lastRunTime=0;
							currTime=0;
							Pet pet = (Pet)CommonData.player.getPet(parent.petIdRight);
							pet.level = rightLevel;
							refresh();
						}
					}					
				}	break;
				}
				return false;
			}
		});
	}
	
	/**
	 * 经验转化计算返回
	 * @param segment
	 */
	public void updateData(UWAPSegment segment) {
		// Each read takes the next value from the segment, so this order must match the segment
		// layout exactly. The method does not call refresh itself.
		experience=segment.readInt();
		leftPower=segment.readInt();
		rightPower=segment.readInt();
		rightPowerNormal=segment.readInt();
		rightPowerCost=segment.readInt();
		rightLevelNormal=segment.readInt();
		rightLevelCost=segment.readInt();
		costCurrency=segment.readInt();
		costMoney=segment.readInt();
		leftStatus=segment.readBoolean();
		rightStatus=segment.readBoolean();
		converRateNormal=segment.readInt();
		converRateCost=segment.readInt();
	}
	
	/**
	 * 经验转化成功
	 * @param segment
	 */
	public void doChange(UWAPSegment segment) {
		// Stores the new right power, level and status flags, then sets startInheritMovie. The
		// next draws play the animation, and the new level reaches the pet and its label only when
		// the animation ends.
		rightPower=segment.readInt();	
		rightLevel=segment.readInt();
		leftStatus=segment.readBoolean();
		rightStatus=segment.readBoolean();
		startInheritMovie=true;
	}
}

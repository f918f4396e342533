/*
 * Runs a panel that exchanges deity levels between two pets, showing each side's four levels and
 * attribute bonuses, checking and sending the exchange request, and animating the result.
 * updateData fills the level arrays and cost, and refresh pushes them into the labels and works
 * out whether an exchange is allowed. doChange stores new arrays and sets startChangeDeityMovie.
 * From then on the container's event-13 handler plays start flashes, a slide and end flashes, then
 * writes the arrays onto both pets and refreshes. updateData must run before refresh or any icon
 * draw, since both read the level arrays unguarded or skip drawing while they are null.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Rect;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmChangeEquip.FrameImageData;
import com.talritia.loong.ui.frm.FrmChangeEquip.FrameMovieData;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmChangeEquipToDeity {
	
	private UIContainer con;
	
	private Widget btnChange;
	
	private Widget icnCostMoney;
	
	private Widget lblCostMoney;
	
	private int leftPower;
	
	private int rightPower;
	
	private byte[] leftNumenValues;
	
	private byte[] rightNumenValues;
	
	private Image[]img_number =new Image[10];
	
	private static final String[] NUMBER ={
		"num_1","num_2","num_3","num_4","num_5","num_6",
		"num_7","num_8","num_9","num_0"
	};
	
	private FrmChangeEquip parent;
	
	/**
	 * Starting x of each left icon, saved in initFrm. refresh restores icons to it after the
	 * slide, and the slide uses index 0 as the target for right icons.
	 */
	private int[]leftNumenX;
	
	/**
	 * Starting x of each right icon. Its index 0 is where every left icon stops during the slide.
	 */
	private int[]rightNumenX;
	
	private List<FrameMovieData> startFrameList;
	
	private List<FrameMovieData> endFrameList;
	
	private boolean startChangeDeityMovie;
	
	/**
	 * Supplies toScaledPixel, which sets the per-draw slide step in status 1.
	 */
	private ResolutionHelper helper;
	
	/**转换所需费用*/
	private int costMoney;
	
	/**双方神力等级全为0时不能转换*/
	private boolean forbidChange;
	
	/**
	 * initFrm must run before initButtons, because the button handler is attached to btnChange,
	 * which initFrm looks up.
	 */
	public FrmChangeEquipToDeity(UIContainer con,FrmChangeEquip parent){
		this.con = con;
		this.parent = parent;
		this.helper = ResolutionHelper.sharedResolutionHelper();
		initFrm();
		initImage();
		initButtons();
	}
	
	private void initFrm(){
		this.btnChange = con.findWidget("btnChange");
		this.btnChange.setbackgroudImage("change_equip_change");
		this.icnCostMoney = con.findWidget("icnCostMoney");
		this.icnCostMoney.setbackgroudImage("yuanbao_home");
		this.lblCostMoney = con.findWidget("lblCostMoney");
		this.lblCostMoney.setFont(Font.getFont(0, 0, 18));
		this.lblCostMoney.setFtColor(-16777216);
		con.findWidget("icnLevelLeft1").setbackgroudImage("shenshou_qinglong_title");
		con.findWidget("icnLevelLeft2").setbackgroudImage("shenshou_baihu_title");
		con.findWidget("icnLevelLeft3").setbackgroudImage("shenshou_xuanwu_title");
		con.findWidget("icnLevelLeft4").setbackgroudImage("shenshou_zhuque_title");
		con.findWidget("icnLevelRight1").setbackgroudImage("shenshou_qinglong_title");
		con.findWidget("icnLevelRight2").setbackgroudImage("shenshou_baihu_title");
		con.findWidget("icnLevelRight3").setbackgroudImage("shenshou_xuanwu_title");
		con.findWidget("icnLevelRight4").setbackgroudImage("shenshou_zhuque_title");
		con.findWidget("imgDeityFloorLeft").setbackgroudImage("change_equip_floor_bg");
		con.findWidget("imgDeityFloorRight").setbackgroudImage("change_equip_floor_bg");
		
		this.leftNumenX = new int[4];
		this.rightNumenX = new int[4];
		// Caches positions before any animation moves the icons, so refresh can put them back
		// later.
		for (int i = 0; i < 4; i++) {
			this.leftNumenX[i] = con.findWidget("icnLevelLeft"+(i+1)).getBound().x;
			this.rightNumenX[i] = con.findWidget("icnLevelRight"+(i+1)).getBound().x;
		}
	}
	
	private void initImage(){
		// NUMBER lists "num_1" first and "num_0" last, so shifting by one here and storing
		// NUMBER[9] at index 0 makes each index equal its digit, as drawRankImg expects.
		for (int i = 0; i <= 8; i++) {
			this.img_number[i+1] = ImageManager.getImage(NUMBER[i]);
		}
		this.img_number[0] = ImageManager.getImage(NUMBER[9]);
		
		this.startFrameList = new ArrayList<FrameMovieData>();
		// Builds three flash frames, and each frame holds eight images, one centred on each left
		// and right level icon. Frame i uses the image name suffixed i+1.
		for (int i = 0; i < 3; i++) {
			FrameMovieData data = new FrameMovieData();
			ArrayList<FrameImageData> dataList = new ArrayList<FrameImageData>();
			for (int j = 0; j < 4; j++) {
				int leftX = con.findWidget("icnLevelLeft"+(j+1)).getX()+con.findWidget("icnLevelLeft"+(j+1)).getWidth()/2;
				int leftY = con.findWidget("icnLevelLeft"+(j+1)).getY()+con.findWidget("icnLevelLeft"+(j+1)).getHeight()/2;
				parent.addMovieImage(dataList, "movie_huangguang"+(i+1), leftX, leftY);
				
				int rightX = con.findWidget("icnLevelRight"+(j+1)).getX()+con.findWidget("icnLevelRight"+(j+1)).getWidth()/2;
				int rightY = con.findWidget("icnLevelRight"+(j+1)).getY()+con.findWidget("icnLevelRight"+(j+1)).getHeight()/2;
				parent.addMovieImage(dataList, "movie_huangguang"+(i+1), rightX, rightY);
			}
			data.dataList = dataList;
			// Each frame is kept for just over 100 ms of elapsed time before the draw handler
			// advances it.
			data.duration = 100;
			this.startFrameList.add(data);
		}
		
		this.endFrameList = new ArrayList<FrameMovieData>();
		// Same eight-icon layout as the start frames, but with the second image series, played
		// after the slide.
		for (int i = 0; i < 3; i++) {
			FrameMovieData data = new FrameMovieData();
			ArrayList<FrameImageData> dataList = new ArrayList<FrameImageData>();
			for (int j = 0; j < 4; j++) {
				int leftX = con.findWidget("icnLevelLeft"+(j+1)).getX()+con.findWidget("icnLevelLeft"+(j+1)).getWidth()/2;
				int leftY = con.findWidget("icnLevelLeft"+(j+1)).getY()+con.findWidget("icnLevelLeft"+(j+1)).getHeight()/2;
				parent.addMovieImage(dataList, "movie_lvguang"+(i+1), leftX, leftY);
				
				int rightX = con.findWidget("icnLevelRight"+(j+1)).getX()+con.findWidget("icnLevelRight"+(j+1)).getWidth()/2;
				int rightY = con.findWidget("icnLevelRight"+(j+1)).getY()+con.findWidget("icnLevelRight"+(j+1)).getHeight()/2;
				parent.addMovieImage(dataList, "movie_lvguang"+(i+1), rightX, rightY);
			}
			data.dataList = dataList;
			data.duration = 100;
			this.endFrameList.add(data);
		}
	}
	
	/**
	 * Requires updateData to have filled both arrays, otherwise the length reads fail. It also
	 * resets every icon's x to its cached start, which undoes the slide of the last animation.
	 */
	public void refresh(){
		int count = 0;
		for (int i = 0; i < leftNumenValues.length; i++) {
			con.findWidget("lblAttributeLeft"+(i+1)).setFont(Font.getFont(0, 0, 18));
			con.findWidget("lblAttributeLeft"+(i+1)).setFtColor(-1261);
			con.findWidget("lblAttributeLeft"+(i+1)).setTitle(getAttrInfo(i+1, leftNumenValues[i]));
			con.findWidget("icnLevelLeft"+(i+1)).getBound().x = this.leftNumenX[i];
			if (leftNumenValues[i] == 0) {
				count++;
			}
		}
		
		for (int i = 0; i < rightNumenValues.length; i++) {
			con.findWidget("lblAttributeRight"+(i+1)).setFont(Font.getFont(0, 0, 18));
			con.findWidget("lblAttributeRight"+(i+1)).setFtColor(-1261);
			con.findWidget("lblAttributeRight"+(i+1)).setTitle(getAttrInfo(i+1, rightNumenValues[i]));
			con.findWidget("icnLevelRight"+(i+1)).getBound().x = this.rightNumenX[i];
			if (rightNumenValues[i] == 0) {
				count++;
			}
		}
		// Exchange is forbidden only when every value on both sides is zero. For example, 4 left
		// and 4 right zeros give count 8, which equals 4+4. A single non-zero level clears the
		// flag.
		if (count == leftNumenValues.length+rightNumenValues.length) {
			this.forbidChange = true;
		}else {
			this.forbidChange = false;
		}
		this.lblCostMoney.setTitle(String.valueOf(costMoney));
		con.computeSize();
	}
	
	private void initButtons(){
		con.findWidget("imgDeityFloorLeft").addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// Paints the floor border through the parent for event 13 and returns false for
				// every event.
				case 13:
					parent.paintFloorBorder(e);
					break;
				}
				return false;
			}
		});
		
		con.findWidget("imgDeityFloorRight").addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13:
					parent.paintFloorBorder(e);
					break;
				}
				return false;
			}
		});
		
		this.btnChange.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				// All three checks show a dialog and return before any request is sent. Nothing
				// happens unless parent.type is 1.
				case 3:
					if (parent.type == 1) {
						//先判断是不是同一只神兽
						if (parent.petIdLeft == parent.petIdRight) {
							MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmChangeEquip_change_samePetTip),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							msgDialogue.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
							return false;
						}
						if (forbidChange) {
							MessageDialogue md=new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmChangeEquip_deity_forbid_change),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							md.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(md);
							return false;
						}
						// When currency is short, the dialog's charge button opens FrmVIPUI if
						// isOpenNewCharage is 0, and RechargeUI otherwise.
						if (CommonData.player.currency < costMoney) {
							MessageDialogue md=new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte)0);
							md.adjustPosition();
							md.open();
							md.setButtonHandler(new MsgButtonHandler() {
								
								@Override
								public void buttonPressed(int button) {
									if (button == MessageDialogue.MSG_BUTTON_CHARGE) {
										
										if (CommonData.isOpenNewCharage == 0) {
											new FrmVIPUI();
										} else {
											new RechargeUI();
										}
									}
								}
							});
							return false;
						}
						// Shows a wait message, then sends the request with the left and right pet
						// ids. The level arrays are not changed here; new values arrive through
						// doChange.
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
						Utilities.sendRequest((byte) 91, (byte) 17,
						        parent.petIdLeft, parent.petIdRight, 1, 0);
					}
					break;
				// These two events switch the button between its "_p" image and its normal image.
				case 32768:
					FrmChangeEquipToDeity.this.btnChange.setbackgroudImage("change_equip_change_p");
					break;
				case 32769:
					FrmChangeEquipToDeity.this.btnChange.setbackgroudImage("change_equip_change");
					break;
				}
				return false;
			}
		});
		
		con.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 13:
					Graphics g = (Graphics)e.param.eventParam;
					// Widens the clip to the whole view, so the movie images are not cut by any
					// clip left narrowed on the same Graphics, such as those set by the icon
					// handlers.
					g.setClip(new Rect(0,0, World.viewWidth,World.viewHeight));
					if (startChangeDeityMovie) {
						// Disabled on every draw while the movie runs, and re-enabled only when
						// status 2 finishes.
						btnChange.setEnabled(false);
						parent.setButtonEnable(false);
						if (movieStatus == 0) {
							FrameMovieData movieData = startFrameList.get(currentFrame);
							List<FrameImageData> dataList = movieData.dataList;
							if (dataList != null) {
								for (FrameImageData data : dataList) {
									Image img = ImageManager.getImage(data.imageName);
									g.drawImage(img, data.x, data.y, 3);
								}
							}
							// currTime 0 means the frame has not started, so the first draw only
							// stamps the time. Later draws measure the elapsed time, and once it
							// passes the duration the frame advances and the clock restarts. After
							// the third frame the counters are cleared and the slide begins.
							if (currTime > 0) {
								lastRunTime = System.currentTimeMillis()-currTime;
							}else {
								currTime = System.currentTimeMillis();
							}
							if (lastRunTime > movieData.duration) {
								currentFrame++;
								currTime = System.currentTimeMillis();
							}
							if (currentFrame >= startFrameList.size()) {
								movieStatus = 1;
								currentFrame = 0;
								lastRunTime = 0;
								currTime = 0;
							}
						}else if (movieStatus == 1) {
							boolean endMovie = false;
							// Each draw moves every left icon right and every right icon left by
							// 25 scaled pixels. When a step would reach or cross the target x, the
							// icon snaps to it. Any snap sets endMovie, so status 2 starts after
							// that draw.
							for (int i = 0; i < 4; i++) {
								Image img = ImageManager.getImage("movie_huangguang3");
								Widget icnLevelLeft = con.findWidget("icnLevelLeft"+(i+1));
								if (icnLevelLeft.getBound().x+helper.toScaledPixel(25) < rightNumenX[0]) {
									icnLevelLeft.getBound().x += helper.toScaledPixel(25);
								}else {
									icnLevelLeft.getBound().x = rightNumenX[0];
									endMovie = true;
								}
								g.drawImage(img, icnLevelLeft.getX()+icnLevelLeft.getWidth()/2,icnLevelLeft.getY()+icnLevelLeft.getHeight()/2, 3);
								Widget icnLevelRight = con.findWidget("icnLevelRight"+(i+1));
								if (icnLevelRight.getBound().x-helper.toScaledPixel(25) > leftNumenX[0]) {
									icnLevelRight.getBound().x -= helper.toScaledPixel(25);
								}else {
									icnLevelRight.getBound().x = leftNumenX[0];
									endMovie = true;
								}
								g.drawImage(img, icnLevelRight.getX()+icnLevelRight.getWidth()/2,icnLevelRight.getY()+icnLevelRight.getHeight()/2, 3);
							}
							// Recomputes layout after the icon bounds were moved directly.
							con.computeSize();
							if (endMovie) {
								movieStatus = 2;
							}
						}else if (movieStatus == 2) {
							FrameMovieData movieData = endFrameList.get(currentFrame);
							List<FrameImageData> dataList = movieData.dataList;
							if (dataList != null) {
								for (FrameImageData data : dataList) {
									Image img = ImageManager.getImage(data.imageName);
									g.drawImage(img, data.x, data.y, 3);
								}
							}
							// Timed the same way as status 0, using endFrameList.
							if (currTime > 0) {
								lastRunTime = System.currentTimeMillis()-currTime;
							}else {
								currTime = System.currentTimeMillis();
							}
							if (lastRunTime > movieData.duration) {
								currentFrame++;
								currTime = System.currentTimeMillis();
							}
							if (currentFrame >= endFrameList.size()) {
								startChangeDeityMovie = false;
								btnChange.setEnabled(true);
								parent.setButtonEnable(true);
								movieStatus = 0;
								currentFrame = 0;
								lastRunTime = 0;
								currTime = 0;
								
								// The pets' levels are replaced only after the animation ends.
								// refresh then redraws the labels and moves the icons back to
								// their cached x.
								CommonData.player.getPet(parent.petIdLeft).deityBeastLevel = leftNumenValues;
								CommonData.player.getPet(parent.petIdRight).deityBeastLevel = rightNumenValues;
								refresh();
							}
						}
						
					}
					break;
				}
				return false;
			}
		});
		
		// Indices 0–3 attach to icnLevelLeft1–4, and 4–7 to icnLevelRight1–4 through i%4+1. For
		// example, i=5 gives icnLevelRight2.
		for (int i = 0; i < 8; i++) {
			int j = i+1;
			String namePrefix="icnLevelLeft";
			if (i >= 4) {
				j = i%4+1;
				namePrefix="icnLevelRight";
			}
			con.findWidget(namePrefix+j).addEventHandler(new EventHandler() {
				
				@Override
				public boolean handleEvent(Event e) {
					switch (e.event) {
					case 13:
						// Skips drawing until updateData has supplied both arrays.
						if (leftNumenValues == null || rightNumenValues == null) {
							break;
						}
						Graphics g = (Graphics)e.param.eventParam;
						int level;
						if (e.source.getId().indexOf("Left") != -1) {
							// The index comes from the widget id suffix, so "icnLevelLeft3" gives
							// 2.
							int index =Integer.parseInt(e.source.getId().substring("icnLevelLeft".length()))-1;
							// During the movie each side shows the other side's new value, so
							// after the slide the numbers travel with the icons that crossed over.
							if (!startChangeDeityMovie) {
								level = leftNumenValues[index];
							}else {
								level = rightNumenValues[index];
							}
						}else {
							int index =Integer.parseInt(e.source.getId().substring("icnLevelRight".length()))-1;
							if (!startChangeDeityMovie) {
								level = rightNumenValues[index];
							}else {
								level = leftNumenValues[index];
							}
						}
						// The clip is built from left, top, right and bottom edges. It spans the
						// icon plus four digit widths to its right, which leaves room for the
						// number and its suffix image.
						g.setClip(new Rect(e.source.getX(),e.source.getY(),
								e.source.getX()+e.source.getWidth()+img_number[0].getWidth()*4, e.source.getY()+e.source.getHeight()));
						drawRankImg(g, level, e.source.getX()+e.source.getWidth(), e.source.getY()+e.source.getHeight()/2, (byte) 1);
						break;

					default:
						break;
					}
					return false;
				}
			});
		}
	}
	
	/**
	 * Reads two ints, two byte arrays and then the cost, in that order. The order must match how
	 * the segment was written. The power values are stored but not read elsewhere in this class.
	 */
	public void updateData(UWAPSegment segment){
		this.leftPower = segment.readInt();
		this.rightPower = segment.readInt();
		this.leftNumenValues = segment.readBytes();
		this.rightNumenValues = segment.readBytes();
		this.costMoney = segment.readInt();
	}
	
	/**
	 * Has the same layout as updateData without the trailing cost. Setting the flag starts the
	 * animation at the next event-13 draw of the container.
	 */
	public void doChange(UWAPSegment segment){
		this.leftPower = segment.readInt();
		this.rightPower = segment.readInt();
		this.leftNumenValues = segment.readBytes();
		this.rightNumenValues = segment.readBytes();
		this.startChangeDeityMovie = true;
	}
	
	/**
	 * 根据神兽id和神力等级获取属性加成
	 */
	private String getAttrInfo(int id,byte level){
		int value1=0,value2=0,anum=0;
		String attrName1 = "",attrName2 = "";
		// Only the first two map entries fill the two slots. Any later entry replaces the second
		// one, so with more than two keys the one iterated last is shown. An empty map yields an
		// empty string.
		Map<Byte, Integer> info = CommonData.deityBeastData.getNumenAddAttributes(id, level);
		for(byte attr:info.keySet()){
			if(anum==0){
				attrName1 = AbstractUnit.ATTR_NAME_MAP.get(attr);
				value1 = info.get(attr);
				anum++;
				continue;
			}
			attrName2 = AbstractUnit.ATTR_NAME_MAP.get(attr);
			value2 = info.get(attr);
		}
		String attrInfo = "";
		if(!attrName1.equals("")){
			// Level 0 shows "+0" whatever value the map holds. For example, two attributes at
			// level 2 give "Name1+v1\nName2+v2".
			if(level == 0){
				attrInfo += attrName1+"+"+0+"\n";
			}else{
				attrInfo += attrName1+"+"+value1+"\n";
			}
		}
		if(!attrName2.equals("")){
			if(level == 0){
				attrInfo += attrName2+"+"+0;
			}else{
				attrInfo += attrName2+"+"+value2;
			}
		}
		return attrInfo;
	}
	
	/**
	 * movieStatus is 0 for the start flashes, 1 for the slide and 2 for the end flashes.
	 * currentFrame indexes the frame list of the current stage.
	 */
	private int currentFrame,movieStatus;
	/**
	 * currTime is when the current frame started, with 0 meaning not yet started. lastRunTime is
	 * the time elapsed since then.
	 */
	public long currTime,lastRunTime;
	
	private void drawRankImg(Graphics graphics, int enhancementLevel, int posX, int posY, byte jizi) {
		int number = enhancementLevel;
        int intW = (img_number[0].getWidth() >> 1);
        // The digits are laid out so the last one starts at posX. For example, level 12 with
        // 20-pixel digits gives intW 10 and x = posX-10, so the digits sit at posX-10 and posX+10.
        int x = posX - (String.valueOf(number).length() - 1) * intW;
        int jiziwidth = 0;
        for (int i = 0; i < String.valueOf(number).length(); i++) {
            Image img = img_number[Integer.parseInt("" + String.valueOf(number).charAt(i))];
            graphics.drawImage(img, intW * 2 * i + x, posY, 6);
            if (jizi == 1) {
                // Ends up as the right edge of the last digit. In the level 12 example that is
                // posX+10+20 = posX+30, where the suffix image is drawn.
                jiziwidth = intW * 2 * i + x + img_number[0].getWidth();
            }
        }
        
        if (jizi == 1) {
            graphics.drawImage(ImageManager.getImage("shenshoujizi"), jiziwidth, posY, 6);
        }
    }
}

/*
 * Runs a flip-the-box prize form: the constructor builds the form, registers this object for
 * server messages and asks the server to open the boxes, and the type-26 reply fills boxList and
 * lays the boxes out three per row. The first click on the canvas starts a chain of animations
 * (gather to the centre, turn all boxes face down, a short wobble, a list shuffle, spread back to
 * the grid) that ends in the choose state. In that state, clicking a face-down box sends a flip
 * request, and the type-28 reply names the awarded box, which is moved into the clicked slot and
 * turned face up. boxList order, itemSprites order and the canvas's child order all follow the
 * same slot order, which the click test and the flip logic rely on.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Point;
import android.graphics.PointF;

import com.gl.gl;
import com.talritia.loong.R;
import com.talritia.loong.gamefunction.AdventureFunction;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.texture.JGTexture;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.LuckyBoxItem;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Graphics;

/**
 * 功能说明：(翻翻乐) <br/>
 */
public class FrmLuckyBoxUI implements IMessageHandler {
	private UIContainer con;

	/**
	 * Registers the message handler before openRequest sends its request, so the type-26 reply
	 * that fills boxList reaches handleSegment.
	 */
	public FrmLuckyBoxUI() {
		// 关闭按钮可点击状态
		AdventureFunction.eventOpen = false;

		// 禁用右边ui最上面的按钮
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmLuckyBox");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);

		initFrm();
		con.setTransparent(true);

		// 注册消息
		CommonProcessor.registerMessageHandler(this);

		itemBgFrame = JGSpriteFrame.create("xj_adventure_lucky");

		sprites.setPosition(240, 160);

		con.findWidget("btnTitle").setbackgroudImage("xj_adventure_box_title");

		openRequest();
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * Ordered by slot: list position i is the i-th grid cell, and it matches itemSprites[i],
	 * itemFtFrames[i] and the i-th child of sprites.
	 */
	private List<LuckyBoxItem> boxList = new ArrayList<LuckyBoxItem>();;
	/**
	 * Parallel to boxList slots with room for nine boxes; only entries of face-up boxes get a
	 * frame from initItemSprites.
	 */
	private JGSpriteFrame itemFtFrames[] = new JGSpriteFrame[9];
	private JGSpriteFrame itemBgFrame;
	private JGClickSprite itemSprites[] = new JGClickSprite[9];
	private JGNode sprites = new JGNode();

	private static final int STATUS_SHOW = 0;
	private static final int STATUS_SHUFFLE = 1;
	private static final int STATUS_CHOOSE = 2;

	private int status = STATUS_SHOW;
	/**
	 * Gives this instance's texture ids a random part, so each opening of the form builds its
	 * textures under ids of its own.
	 */
	int idx = Utilities.random(1, 100000000);

	private void randomItem(){
	}
    
    /**
     * Copies the list into an array and returns the first box whose index field equals the
     * argument, or null when none matches.
     */
    public LuckyBoxItem getTempLuckyBoxItem(int index){
    	LuckyBoxItem luckyBoxItem = null;
    	LuckyBoxItem [] lBoxItems = new LuckyBoxItem[boxList.size()];
    	boxList.toArray(lBoxItems);
    	for (LuckyBoxItem lItem : lBoxItems) {
    		if(lItem.getIndex() == index){
    			luckyBoxItem =lItem;
    			break;
    		}
		}
    	
    	return luckyBoxItem;
    }

	/**
	 * Rebuilds every sprite from boxList in slot order, using a face texture for face-up boxes and
	 * the shared back frame otherwise, and places each at its item point. The point is taken
	 * relative to the view centre and turned from pixels into points.
	 */
	private void initItemSprites() {
		// 初始化物品
		sprites.removeAllChildren();
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if (item.isFront()) {
				String id = "boxitem_image_" + idx + "_"
						+ item.getIndex();
				// The texture id joins the random idx with the box index, so each box keeps one id
				// however it is shuffled.
				itemFtFrames[i] = JGSpriteFrame.create(JGTexture.create(id, item.getItemImage()));
                
				 if(gl.enable){
		        	  itemFtFrames[i].getTexture().getTextureImg().texture.luckyBox = item;
		          }
				 
				if (itemSprites[i] != null) {
					itemSprites[i].release();

				}
				itemSprites[i] = new JGClickSprite(itemFtFrames[i],
						itemFtFrames[i]);
			} else {
				itemSprites[i] = new JGClickSprite(itemBgFrame, itemBgFrame);
			}

			Point p = item.getPoint();
			PointF pp = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
					new PointF(p.x - World.viewWidth / 2, p.y
							- World.viewHeight / 2));
			itemSprites[i].setAnchor(0, 0);
			itemSprites[i].setPosition(pp);

			sprites.addChild(itemSprites[i]);
		}
	}

	/**
	 * 刷新物品位置
	 */
	private void refreshItemPosition() {

		Widget btnCanvas = con.findWidget("btnCanvas");
		int dx = btnCanvas.getX();
		int dy = btnCanvas.getY();

		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if (i > 0 && i % 3 == 0) {
				dx = btnCanvas.getX();
				dy += item.getItemImage().getHeight() + 3;
			}
			item.setPoint(dx, dy);

			dx += item.getItemImage().getWidth()
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
		}
	}

	/**
	 * 开始合并动画
	 */
	private void startShrinkAni() {
		// Needs at least five boxes, because slot 4 is the meeting point; with fewer, nothing
		// moves and the state stays at shuffle.
		if (boxList.size() > 4) {
			LuckyBoxItem item = boxList.get(4);
			Point p = item.getPoint();
			PointF pp = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
					new PointF(p.x - World.viewWidth / 2, p.y
							- World.viewHeight / 2));
			for (int i = 0; i < boxList.size(); i++) {
				// Slot 4 already sits at the target and is skipped, except when it is also the
				// last slot, because the last sprite carries the callbacks that continue the
				// chain.
				if (i != 4 || i == boxList.size() - 1) {
					if (i == boxList.size() - 1) {
						JGAction action = new JGActionSequence(
								new JGActionCallback(new IActionCallback() {
									public void anctionCallback(JGNode target) {
										flipToBack();
									}
								}),
								new JGActionDelay(0.5f),new JGActionMoveTo(0.5f, pp),
								new JGActionDelay(0.5f),
								new JGActionCallback(new IActionCallback() {
									public void anctionCallback(JGNode target) {
										startShuffleAni();
									}
								}));
						if (itemSprites != null && itemSprites[i] != null)
							itemSprites[i].runAction(action);
					} else {
						JGAction action = new JGActionSequence(
								new JGActionDelay(0.5f),new JGActionMoveTo(0.5f, pp));
						if (itemSprites != null && itemSprites[i] != null)
							itemSprites[i].runAction(action);
					}
				}
			}
		}
	}

	/**
	 * 开始精灵洗牌
	 */
	private void startShuffleAni() {
		if (boxList.size() > 4) {
			LuckyBoxItem item = boxList.get(4);
			item.getPoint();

			for (int i = 0; i < itemSprites.length; i++) {
				if (i >= 2 && itemSprites[i] != null)
					itemSprites[i].setVisible(false);
			}

			// 前两个精灵左右来回移动
			JGAction action = new JGActionSequence(
					new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					new JGActionMoveBy(0.2f, new PointF(50, 0)),
					new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					new JGActionMoveBy(0.2f, new PointF(50, 0)),
					new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					new JGActionMoveBy(0.2f, new PointF(50, 0)));
			itemSprites[0].runAction(action);
			JGAction action2 = new JGActionSequence(
					new JGActionMoveBy(0.2f, new PointF(50, 0)),
					new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					new JGActionMoveBy(0.2f, new PointF(50, 0)),
					new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					new JGActionMoveBy(0.2f, new PointF(50, 0)),
					new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					new JGActionDelay(2.0f),
					new JGActionCallback(new IActionCallback() {
						@Override
						public void anctionCallback(JGNode target) {
							for (int i = 0; i < itemSprites.length; i++) {
								if (i >= 2 && itemSprites[i] != null)
									itemSprites[i].setVisible(true);
							}

							shuffle();
							refreshItemPosition();
							startExtendAni();
						}
					}));
			itemSprites[1].runAction(action2);
		}
	}

	/**
	 * 开始扩展动画
	 */
	private void startExtendAni() {
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if (i != 4 || i == boxList.size() - 1) {
				Point p = item.getPoint();
				PointF pp = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
						new PointF(p.x - World.viewWidth / 2, p.y
								- World.viewHeight / 2));
				if (i == boxList.size() - 1) {
					JGAction action = new JGActionSequence(
							new JGActionMoveTo(0.5f, pp),
							new JGActionCallback(new IActionCallback() {
								public void anctionCallback(JGNode target) {
									initItemSprites();
									status = STATUS_CHOOSE;
								}
							}));
					itemSprites[i].runAction(action);
				} else {
					JGAction action = new JGActionSequence(new JGActionMoveTo(
							0.5f, pp));
					itemSprites[i].runAction(action);
				}
			}
		}
	}

	/**
	 * 洗牌
	 */
	private void shuffle() {
		Collections.shuffle(boxList);
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			item.setPosition(i + 1);
		}
	}

	/**
	 * 全部翻背面
	 */
	private void flipToBack() {
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if (item.isFront())
				item.flip();

			itemSprites[i].init(itemBgFrame);
		}
	}

	/**
	 * 某一个翻正面
	 */
	private void flipToFront(int index,int AwardID) {
		if (index != AwardID) {
			Collections.swap(boxList, getIndex(index), getIndex(AwardID));
			refreshItemPosition();
			initItemSprites();
		}

		// Turns only the awarded box face up; the final rebuild below then creates its face
		// texture from its own image in its current slot.
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if (!item.isFront() && item.getIndex() == AwardID) {
				item.flip();
				itemSprites[i].init(itemFtFrames[i]);
				break;
			}
		}
		refreshItemPosition();
		initItemSprites();
	}
	
	/**
	 * Returns the list slot of the box with the given index field, or 0 when no box matches.
	 */
	public int getIndex(int index){
		int id = 0;
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if(item != null && item.getIndex() == index){
				id = i;
				break;
			}
		}
		return id;
	}

	/**
	 * 询问后台开盒子
	 */
	private void openRequest() {
		// 消息对话框
		MessageDialogue.openSystemMsg(
				"",
				Utilities
						.getLocalizeString(R.string.FrmLuckyBoxUI_Open),
				null);
		// Sends the open request that the server answers with subtype 26.
		Utilities.sendRequest((byte) 81, (byte) 7, 5);
	}

	/**
	 * Restores the adventure open flag, sets the adventure effect flags only if at least one flip
	 * happened, closes the form, stops message delivery and empties the list.
	 */
	public void close() {
		// 开启按钮可点击状态
		AdventureFunction.eventOpen = true;

		// 翻过牌就播放爆炸特效
		if (flipTimes >= 1) {
			AdventureFunction.bolBaoZhaTeXiao = true;
			AdventureFunction.yanChiCont = 0;
		}

		con.close();
		CommonProcessor.unloadMessageHandler(this);

		if(boxList.size() > 0){
			boxList.clear();
		}
	}

	private void initFrm() {
		Widget btnCanvas = con.findWidget("btnCanvas");
		btnCanvas.setStyle(Widget.STYLE_NONE);
		// Event 13 carries the Graphics to draw with and is the only event the canvas reports as
		// consumed; event 3 carries the click coordinates.
		btnCanvas.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				boolean consumed = false;
				switch (e.event) {
				case 12:
					cycle();
					break;
				case 13:
					Graphics g = (Graphics) e.param.eventParam;
					paint(g);
					consumed = true;
					break;
				case 3:
					onClick(e.param.eventX, e.param.eventY);
					break;
				}
				return consumed;
			}
		});

		// 退出
		final Widget btnExit = con.findWidget("exit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");
		// Event 3 closes the form; 32768 and 32769 swap the button between the "cha_anxia" and
		// "cha" images.
		btnExit.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event e) {
				switch (e.event) {
				case 3:
					close();
					break;
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				}
				return false;
			}

		});
		con.findWidget("lblInfo").setTitle("<cffff00>"+Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanKai)+"</c>");
		con.findWidget("lblInfo").setStyle(Widget.STYLE_HCENTER);
	}

	private void cycle() {

	}

	private void paint(Graphics g) {
		sprites.visit(g);
	}

	/**
	 * Clicks act by state: a click while showing starts the shuffle chain, clicks during the
	 * animations are ignored, and in the choose state the clicked sprite's child position is used
	 * as the boxList slot.
	 */
	private void onClick(int x, int y) {
		if (status == STATUS_SHOW) {
			status = STATUS_SHUFFLE;
			startShrinkAni();
		} else if (status == STATUS_SHUFFLE) {

		} else if (status == STATUS_CHOOSE) {

			for (int i = 0; i < sprites.getChildren().size(); i++) {
				JGNode node = (JGNode) sprites.getChildren().get(i);
				if (node instanceof JGClickSprite) {
					JGClickSprite clickSprite = (JGClickSprite) node;
					if (clickSprite.getRealRect().containsPoint(x, y)) {
						// Guards the slot lookup, since the child list is only read by position
						// here.
						if (i < boxList.size()) {
							LuckyBoxItem item = boxList.get(i);
							if (!item.isFront()) {
								// Remembered for the type-28 reply, which carries only the awarded
								// box, to know which slot was clicked.
								MyIndex = item.getIndex();
								// The first flip goes straight to the server; later flips first
								// show the prompt for the current flip count.
								if (flipTimes == 0) {
									// 消息对话框
									MessageDialogue
											.openSystemMsg(
													"",
													Utilities
															.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai),
													null);
									requsteturnOverBoxAward(item.getIndex());
								} else {
									flipTimesPrompt(flipTimes,item.getIndex());
								}
							} else {
								// A face-up box opens a dialog showing its prize item for the
								// current player.
								ShowObjectDialog sod = new ShowObjectDialog("", item.getPrizeItem(), CommonData.player.id, MessageDialogue.MSG_BUTTON_CANCEL, new int[]{}, new String[]{}, x, y, null);
						    	sod.open();
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 请求翻牌
	 */
	private void requsteturnOverBoxAward(int index) {
		if (CommonData.player.isBagFull()) {
			CommonComponent.getUIPanel().clearMessageDialogue();
			MessageDialogue md = new MessageDialogue(
					"flipTimes",
					Utilities
							.getLocalizeString(R.string.FrmStorage_bagFull),
					true, MessageDialogue.MSG_BUTTON_OK, null);
			md.adjustPosition();

			md.open();
			return;
		}
		Utilities.sendRequest((byte) 81, (byte) 27, index);
	}

	/**
	 * 翻牌次数判断
	 */
	private void flipTimesPrompt(int flipTimes,final int index) {
		final int boxIndex = index;
		if (CommonComponent.getUIPanel().findDialogue("flipTimes") == null) {
			MessageDialogue md;
			String strMsg = "";
			String strMsg1 = Utilities
					.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei1);
			String strMsg2 = Utilities
					.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei2);
			String strMsg3 = Utilities
					.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei3);

			if(flipTimes == 1){
				strMsg = strMsg1;
			}else if(flipTimes == 2){
				strMsg = strMsg2;
			}else if(flipTimes == 3){
				strMsg = strMsg3;
			}
			
			if (flipTimes == 3) {
				md = new MessageDialogue(
								"flipTimes",
								strMsg,
								true, MessageDialogue.MSG_BUTTON_OK, null);
			} else {
				md = new MessageDialogue(
								"flipTimes",
								strMsg,
								true, MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL,null);
			}
			
			md.setButtonHandler(new MsgButtonHandler() {
				public void buttonPressed(int button) {
					if (button == MessageDialogue.MSG_BUTTON_OK) {
						if(flipTimes == 1){
							// 消息对话框
							MessageDialogue
									.openSystemMsg(
											"",
											Utilities
													.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai),
											null);
							requsteturnOverBoxAward(boxIndex);
						}else if(flipTimes == 2){
							// 消息对话框
							MessageDialogue
									.openSystemMsg(
											"",
											Utilities
													.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai),
											null);
							requsteturnOverBoxAward(boxIndex);
						}
					}
				}
			});
			md.adjustPosition();
			md.open();
		}
	}

	/**
	 * Index field of the box the player clicked last; read when the flip reply arrives.
	 */
	private int MyIndex = 0;
	/**
	 * Number of flips so far as reported by the server in subtypes 26 and 28; it picks the prompt
	 * and decides closing.
	 */
	private int flipTimes;
	
	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if (segment.mainType == 81) {
			switch (segment.subType) {
			case 26:
				flipTimes = segment.readInt();
				short size = segment.readShort();
				// Each entry is a byte block: a skipped int, a flag byte, then a game item when
				// the flag is 1. Index and position come from the entry's place (1-based), so
				// skipped entries or entries that fail to read still use up a number.
				for (int i = 0; i < size; i++) {
					
					ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
					DataInputStream dis = new DataInputStream(bis);
					try {
						dis.readInt();
						byte item_flag = dis.readByte();
						if(item_flag == 1){
						GameItem item = new GameItem();
						item.load(dis);
						LuckyBoxItem boxItem = new LuckyBoxItem();
						boxItem.setPrizeItem(item);
						boxItem.setIndex(i + 1);
						boxItem.setPosition(i + 1);
						
						boxList.add(boxItem);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}					
				}

				// Layout must be computed before the sprites, because initItemSprites reads each
				// item's point.
				refreshItemPosition();
				initItemSprites();
				
				// 消息对话框清空
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			case 28:
				flipTimes = segment.readInt();
				final int AwardID = segment.readInt();
				// An award id of 0 changes no box, but the flip count is still updated and the
				// dialogs are still cleared.
				if(AwardID != 0){
				flipToFront(MyIndex,AwardID);
				}
				// 消息对话框清空
				CommonComponent.getUIPanel().clearMessageDialogue();
				
				// A count of 3 closes the form; a count of 1 shows the ShouQi notice.
				if(flipTimes == 3){
					close();
				}else if(flipTimes == 1){
					// 消息对话框
					final MessageDialogue md = new MessageDialogue(
							"flipTimes",
							Utilities
									.getLocalizeString(R.string.FrmLuckyBoxUI_ShouQi),
							true, MessageDialogue.MSG_BUTTON_OK, null);
					md.adjustPosition();
					md.open();
					
				}
				break;

			default:
				break;
			}
			return false;
		}
		return false;
	}
}

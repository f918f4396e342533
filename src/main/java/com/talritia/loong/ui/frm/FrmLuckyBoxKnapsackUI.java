/*
 * Runs a lucky-box prize form. The constructor disables the other UI, loads the "frmLuckyBox"
 * form, registers this object as a message handler and sends an opening request. When the reply
 * reaches newHandleSegment, its prize items fill boxList, are laid out on a three-per-row grid,
 * and each gets a click sprite under one shared JGNode that the canvas widget paints. A click in
 * the show state starts a chain of animations, each begun from the previous one's callback:
 * gather, shake, shuffle, spread out, then the choose state. In the choose state a click on a
 * face-down card sends a flip request, and the reply shows the awarded item face up, sets the over
 * state and closes the form three seconds later.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Point;
import android.graphics.PointF;

import com.gl.gl;
import com.talritia.loong.R;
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

public class FrmLuckyBoxKnapsackUI implements IMessageHandler
{
	/**
	 * Set to the most recently constructed instance in the constructor.
	 */
	public static FrmLuckyBoxKnapsackUI fkUi;
	private UIContainer con;// 界面容器

	/**
	 * Cards in display order. List position i matches slot i of itemFtFrames and itemSprites and
	 * child i of sprites, and onClick relies on this to map a touched sprite back to its item.
	 */
	private List<LuckyBoxItem> boxList = new ArrayList<LuckyBoxItem>();
	/**
	 * Slots are indexed by boxList position, so that position must stay below nine.
	 */
	private JGSpriteFrame[] itemFtFrames = new JGSpriteFrame[9];
	private JGClickSprite[] itemSprites = new JGClickSprite[9];
	/**
	 * Parent of every card sprite. It is centred at (240,160) in the constructor, so card
	 * positions are computed relative to the middle of the view.
	 */
	private JGNode sprites = new JGNode();
	// 状态：0显示，1洗牌动画中，2选择，3结束

	private int status = 0;
	/**
	 * Put into texture ids so that textures from different instances are keyed apart. For example,
	 * idx 4821 and item index 3 give "boxitem_image_4821_3".
	 */
	int idx = Utilities.random(1, 100000000);
	private JGSpriteFrame itemBgFrame;
	private static final int STATUS_SHOW = 0;
	private static final int STATUS_SHUFFLE = 1;
	private static final int STATUS_CHOOSE = 2;
	private static final int STATUS_OVER = 3;
	// 记录我的物品索引
	private int MyIndex = 0;
	// 翻牌次数
	private int flipTimes;
	// 系统填入的封包ID
	private int makeID;

	/**
	 * The handler is registered and the sprite root is positioned before openRequest sends the
	 * request, and the form is pushed onto the panel last.
	 */
	public FrmLuckyBoxKnapsackUI(int makeID)
	{
		fkUi = this;
		this.makeID = makeID;
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmLuckyBox");
		con = CommonComponent.getUIPanel().createFromFile(frmData,null, null);
		initFrm();
		con.setTransparent(true);
		CommonProcessor.registerMessageHandler(this);
		itemBgFrame = JGSpriteFrame.create("xj_adventure_lucky");

		sprites.setPosition((float) 240, (float) 160);

		Widget title = con.findWidget("btnTitle");
		title.setbackgroudImage("xj_adventure_box_title");

		// 打开时首先发送请求
		openRequest();
		CommonComponent.getUIPanel().pushUI(con);

	}

	/**
	 * Searches a copy of boxList for the item's index, not its list position. Returns the first
	 * match, or null when no item has that index.
	 */
	public LuckyBoxItem getTempLuckyBoxItem(int index)
	{
		LuckyBoxItem luckyBoxItem = null;
		LuckyBoxItem[] lBoxItems = new LuckyBoxItem[boxList.size()];
		boxList.toArray(lBoxItems);

		for (LuckyBoxItem lItem : lBoxItems) {
			if (lItem.getIndex() == index) {
				luckyBoxItem = lItem;
				break;
			}

		}
		return luckyBoxItem;

	}

	/**
	 * Clears the root node and builds one sprite per item. A face-up item gets a new texture made
	 * from its image, and a face-down item uses the shared itemBgFrame.
	 */
	private void initItemSprites()
	{
		sprites.removeAllChildren();
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if (item.isFront()) {
				String id="boxitem_image_" + idx + "_" + item.getIndex();
				itemFtFrames[i] = JGSpriteFrame.create(JGTexture.create( id, item.getItemImage()));
				if (gl.enable) {
					// When gl.enable is set, the texture keeps a reference back to the item it
					// shows.
					itemFtFrames[i].getTexture().getTextureImg().texture.luckyBox=item;
				} 
				if (itemSprites[i]!=null) {
					itemSprites[i].release();
				}
				itemSprites[i] = new JGClickSprite(itemFtFrames[i], itemFtFrames[i]);
			} else {
				itemSprites[i] = new JGClickSprite(itemBgFrame, itemBgFrame);
			}
			// The pixel point is shifted by half the view size before conversion because the root
			// node sits at the centre. For example, on a 480x320 view, point (100,50) becomes
			// (-140,-110).
			Point p = item.getPoint();
			PointF pp = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
					new PointF(p.x - World.viewWidth / 2, p.y - World.viewHeight / 2));
			itemSprites[i].setAnchor(0, 0);
			itemSprites[i].setPosition(pp);
			sprites.addChild(itemSprites[i]);
		}

	}

	// 把boxList里面的东西重新定位
	private void refreshItemPosition()
	{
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
			dx += item.getItemImage().getWidth() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
		}

	}

	// 收拢动画
	private void startShrinkAni()
	{
		if (boxList.size() > 4) {
			LuckyBoxItem item = boxList.get(4);
			Point p = item.getPoint();
			PointF pp = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
					new PointF(p.x - World.viewWidth / 2, p.y - World.viewHeight / 2));
			for (int i = 0; i < boxList.size(); i++) {
				// 如果是中间的元素就跳过
				if (i == 4 && i != boxList.size() - 1) {
					continue;
				}
				// 最后一个元素先把所有元素翻回背面，移动完毕后开始洗牌动画
				if (i == boxList.size() - 1) {
					JGAction action = new JGActionSequence(new JGActionCallback(new IActionCallback()
					{

						@Override
						public void anctionCallback(JGNode target)
						{
							flipToBack();

						}
					}), new JGActionDelay(0.5f), new JGActionMoveTo(0.5f, pp), new JGActionDelay(0.5f),
							new JGActionCallback(new IActionCallback()
							{

								@Override
								public void anctionCallback(JGNode target)
								{
									startShuffleAni();
								}
							}));
					itemSprites[i].runAction(action);
				} else {
					// 直接移动到中心，一个延迟
					JGAction action = new JGActionSequence(new JGActionDelay(0.5f), new JGActionMoveTo(0.5f, pp));
					itemSprites[i].runAction(action);
				}
			}

		}
	}

	// 洗牌动画.只是把整个元素的前2个移动动画，
	private void startShuffleAni()
	{
		if (boxList.size() > 4) {
			LuckyBoxItem item = boxList.get(4);
			item.getPoint();
			// 隐藏前两个以外的元素
			for (int i = 0; i < boxList.size(); i++) {
				if (i >= 2)
					itemSprites[i].setVisible(false);
			}
			// 前两个前后摇晃
			JGAction action = new JGActionSequence(new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					new JGActionMoveBy(0.2f, new PointF(50, 0)), new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					new JGActionMoveBy(0.2f, new PointF(50, 0)), new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					new JGActionMoveBy(0.2f, new PointF(50, 0))

			);

			itemSprites[0].runAction(action);
			// Only the second card's sequence carries the callback. After a further 2 s wait it
			// shows the hidden cards again, reorders the list, lays the cards out anew and spreads
			// them.
			JGAction action2 = new JGActionSequence(new JGActionMoveBy(0.2f, new PointF(50, 0)),
					new JGActionMoveBy(0.2f, new PointF(-50, 0)), new JGActionMoveBy(0.2f, new PointF(50, 0)),
					new JGActionMoveBy(0.2f, new PointF(-50, 0)), new JGActionMoveBy(0.2f, new PointF(50, 0)),
					new JGActionMoveBy(0.2f, new PointF(-50, 0)),
					// 摇完后暂停2秒然后执行展开动作
					new JGActionDelay(2.0f), new JGActionCallback(new IActionCallback()
					{

						@Override
						public void anctionCallback(JGNode target)
						{
							// 把隐藏的元素再显示出来
							for (int i = 0; i < boxList.size(); i++) {
								if (i >= 2)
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

	// 展开动画
	private void startExtendAni()
	{
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if (i == 4 && i != boxList.size() - 1) {
				continue;
			}
			Point p = item.getPoint();
			PointF pp = ResolutionHelper.sharedResolutionHelper().pixelToPointF(
					new PointF(p.x - World.viewWidth / 2, p.y - World.viewHeight / 2));
			if (i == boxList.size() - 1) {
				// When the last card arrives, the sprites are rebuilt from the shuffled list, and
				// only then do clicks start choosing cards.
				JGAction action = new JGActionSequence(new JGActionMoveTo(0.5f, pp), new JGActionCallback(new IActionCallback()
				{
					@Override
					public void anctionCallback(JGNode target)
					{
						initItemSprites();
						// 动画结束，进入选择状态
						status = STATUS_CHOOSE;
					}
				}));
				itemSprites[i].runAction(action);
			} else {
				JGAction action = new JGActionSequence(new JGActionMoveTo(0.5f, pp));
				itemSprites[i].runAction(action);
			}

		}
	}

	// 洗牌
	private void shuffle()
	{
		Collections.shuffle(boxList);
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			item.setPosition(i + 1);// 设置position
		}

	}

	// 翻牌,所有的元素都翻回背面
	private void flipToBack()
	{
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if (item.isFront()) {
				item.flip();
			}
			itemSprites[i].init(itemBgFrame);

		}
	}

	// 翻牌
	private void flipToFront(int index, int AwardID)
	{
		// 找出AwardID所在index的位置，然后替换MyIndex所在位置的位置
		if (index != AwardID) {
			Collections.swap(boxList, getIndex(index), getIndex(AwardID));
			refreshItemPosition();
			initItemSprites();

		}

		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			// Only the first face-down item with the awarded index is turned over.
			if (!item.isFront() && item.getIndex() == AwardID) {
				item.flip();
				itemSprites[i].init(itemFtFrames[i]);
				break;
			}
		}
		// Laying out and rebuilding again gives the flipped item a face texture built from its own
		// image.
		refreshItemPosition();		
		initItemSprites();
	}
	// 根据index查找其在boxList中的位置，找不到时返回0
	public int getIndex(int index){
		int id = 0;
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem item = boxList.get(i);
			if (item != null && item.getIndex() == index) {
				id = i;
				break;
			}

		}
		return id;
	}
	// 请求
	private void openRequest() {
		Utilities.sendRequest((byte) 56, (byte) 8, makeID);
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	}

	/**
	 * close the widget
	 */
	public void close()
	{
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		if (boxList.size() > 0) {
			boxList.clear();
		}

	}

	/**
	 * initialize the widget
	 */
	private void initFrm()
	{

		Widget btnCanvas = con.findWidget("btnCanvas");
		btnCanvas.setStyle(Widget.STYLE_NONE);
		btnCanvas.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				if (e.event == 13) {
					Graphics g = (Graphics) e.param.eventParam;
					paint(g);
					return true;
				} else if (e.event == 12) {

					cycle();

				} else if (e.event == 3) {
					onClick(e.param.eventX, e.param.eventY);
				}
				return false;
			}

		});

		Widget btnExit = con.findWidget("exit");

		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");

		// One event code closes the form, and two others switch the exit button between its
		// "cha_anxia" image and its "cha" image.
		btnExit.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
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
				default:
					break;
				}

				return false;
			}
		});
		con.findWidget("lblInfo").setTitle(
				"<cffff00>" + Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanKai) + "</c>");
		con.findWidget("lblInfo").setStyle(Widget.STYLE_HCENTER);
	}

	/**
	 * 周期刷新
	 */
	private void cycle() {
		
	}

	/**
	 * paint all the items
	 * 
	 * @param g
	 */
	private void paint(Graphics g) {
		sprites.visit(g);
		return;

	}

	/**
	 * Child i of sprites is compared with boxList entry i, which holds because initItemSprites
	 * adds the children in list order.
	 */
	private void onClick(int x, int y)
	{
		// 根据状态来决定该做什么
		if (status == STATUS_SHOW) {
			// 显示状态中点击，应该立即启动洗牌
			status = STATUS_SHUFFLE;
			startShrinkAni();

		} else if (status == STATUS_SHUFFLE) {
			// 洗牌状态中点击没作用.
			return;
		} else if (status == STATUS_CHOOSE) {
			// 选择状态中点击，背面则翻牌，正面则显示物品信息
			for (int i = 0; i < sprites.getChildren().size(); i++) {
				JGNode node = (JGNode) sprites.getChildren().get(i);
				if (node instanceof JGClickSprite) {
					JGClickSprite clickSprite = (JGClickSprite) node;
					if (clickSprite.getRealRect().containsPoint(x, y)) {
						if (i < boxList.size()) {
							// 说明是boxList里的元素
							LuckyBoxItem item = boxList.get(i);//获取触控的Item
							if (!item.isFront()) {
								// 背面朝上则去翻牌
								MyIndex = item.getIndex();
								// A flip request is sent only while flipTimes is 0. The waiting
								// message opened here is cleared either by the bag-full path or by
								// the reply.
								if (flipTimes == 0) {
									MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai), null);
									requsteturnOverBoxAward(item.getIndex());
								} 

							} else {
								// 如果已经是正面，那么去弹出物品信息菜单
								ShowObjectDialog sod = new ShowObjectDialog("", item.getPrizeItem(), CommonData.player.id,
										MessageDialogue.MSG_BUTTON_CANCEL, new int[0], new String[0], x, y, null);
								sod.open();

							}
						}
					}
				}
			}
		} else if (status == STATUS_OVER) {
			// 结束状态中，只对点中的已翻开物品显示信息
			for (int i = 0; i < sprites.getChildren().size(); i++) {
				JGNode node = (JGNode) sprites.getChildren().get(i);
				if (node instanceof JGClickSprite) {
					JGClickSprite clickSprite = (JGClickSprite) node;
					if (clickSprite.getRealRect().containsPoint(x, y)) {
						if (i < boxList.size()) {
							// 说明是boxList里的元素
							LuckyBoxItem item = boxList.get(i);
							if (item.isFront()) {
								// 去显示物品.
								ShowObjectDialog sod = new ShowObjectDialog("", item.getPrizeItem(), CommonData.player.id,
										MessageDialogue.MSG_BUTTON_CANCEL, new int[0], new String[0], x, y, null);
								sod.open();
							}
						}
					}
				}
			}
		}

	}

	/**
	 * If the player's bag is full, it clears the open dialogs, including the waiting message, and
	 * shows a bag-full notice named "flipTimes". Otherwise it sends a request that carries only
	 * makeID. Which card shows the prize is decided later by flipToFront.
	 */
	private void requsteturnOverBoxAward(int index)
	{
		// 翻牌前判断背包是否已满
		if (CommonData.player.isBagFull()) {
			CommonComponent.getUIPanel().clearMessageDialogue();
			MessageDialogue md = new MessageDialogue("flipTimes", Utilities
					.getLocalizeString(R.string.FrmStorage_bagFull), true, MessageDialogue.MSG_BUTTON_OK, null);
			md.adjustPosition();
			md.open();
		} else {
			Utilities.sendRequest((byte) 56, (byte) 16, makeID);
		}

	}

	// 这里根据翻牌次数来提示玩家应该给的货币。
	private void flipTimesPrompt(int flipTimes, int index)
	{
		int index2 = index;
		UIContainer container = CommonComponent.getUIPanel().findDialogue("flipTimes");
		if (container == null) {
			String strMsg = "";
			// 必须再次确认
			String strMsg1 = Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei1);
			String strMsg2 = Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei2);
			String strMsg3 = Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei3);
			if (flipTimes == 1) {
				strMsg = strMsg1;

			} else if (flipTimes == 2) {
				strMsg = strMsg2;

			} else if (flipTimes == 3) {
				strMsg = strMsg3;
			}

			MessageDialogue md;
			if (flipTimes == 3) {
				md = new MessageDialogue("flipTimes", strMsg, true, MessageDialogue.MSG_BUTTON_OK, null);
			} else {
				md = new MessageDialogue("flipTimes", strMsg, true, MessageDialogue.MSG_BUTTON_OK
						| MessageDialogue.MSG_BUTTON_CANCEL, null);
			}

			md.setButtonHandler(new MsgButtonHandler()
			{
				@Override
				public void buttonPressed(int button)
				{
					if (button == MessageDialogue.MSG_BUTTON_OK) {
						if (flipTimes == 1) {
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai), null);
							requsteturnOverBoxAward(index2);

						} else if (flipTimes == 2) {
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai), null);
							requsteturnOverBoxAward(index2);

						}
					}
				}
			});
			md.adjustPosition();
			md.open();
		}

	}

	/**
	 * Reports every segment as unhandled; replies are processed in newHandleSegment.
	 */
	@Override
	public boolean handleSegment(UWAPSegment segment)
	{
		return false;
	}

	/**
	 * Handles reply subtypes 9 and 17. Subtype 8 and all others do nothing.
	 */
	public void newHandleSegment(UWAPSegment segment)
	{
		switch (segment.subType) {

		case 8:
			break;
		case 9:// 读出所有奖励物品数据

			// The prize list is a short count followed by that many byte blobs. Each blob holds an
			// int that is skipped, a flag byte and, when the flag is 1, a GameItem.
			short size = segment.readShort();
			for (int i = 0; i < size; i++) {
				ByteArrayInputStream bis = new ByteArrayInputStream(segment.readBytes());
				DataInputStream dis = new DataInputStream(bis);
				try {
					dis.readInt();
					byte nullData = dis.readByte();
					if (nullData == 1) {
						// 有物品数据

						GameItem item = new GameItem();
						item.load(dis);
						LuckyBoxItem boxItem = new LuckyBoxItem();
						boxItem.setPrizeItem(item);
						// The index comes from the blob's place in the list, so a skipped blob
						// leaves a gap. For example, if blob 2 is empty, the items get indices 1
						// and 3.
						boxItem.setIndex(i + 1);
						boxItem.setPosition(i + 1);
						boxList.add(boxItem);
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

			// 获取完毕后立即更新位置
			refreshItemPosition();
			// 然后立即更新初始化item
			initItemSprites();
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		case 17:// 服务器告诉我们翻牌的结果
			// The awarded item index is read first, then a success flag. Only a flag of 1 with a
			// non-zero award turns a card over.
			int AwardID = segment.readInt();	
			int succeed = segment.readInt();
			if (succeed == 1 && AwardID != 0) {
				flipToFront(MyIndex, AwardID);
				// After a 3 s wait on a new thread, the form is closed if the panel can still find
				// it.
				new Thread(new Runnable()
				{
					@Override
					public void run()
					{
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (CommonComponent.getUIPanel().findUIContainer("frmLuckyBox") != null) {
							close();
						}

					}
				}).start();
			}
			// 把状态改为结束状态
			status = STATUS_OVER;
			CommonComponent.getUIPanel().clearMessageDialogue();
			break;
		default:	
			break;
		}

	}

}

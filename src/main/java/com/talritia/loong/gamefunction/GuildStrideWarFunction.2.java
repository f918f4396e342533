package com.talritia.loong.gamefunction;

import android.graphics.Point;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmFullText;
import com.talritia.loong.ui.frm.FrmGuildBetRecord;
import com.talritia.loong.ui.frm.FrmGuildStrideWarInfo;
import com.talritia.loong.ui.frm.FrmGuildWarsCheck;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class GuildStrideWarFunction extends GameFunction {

	/** 公会战排行对象 */
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
	/** 公会位置百分比 */
	private static int[][] GUILD_POSITION_PERCENT = { { 12, 27 },
			{ 88, 27 }, { 12, 37 }, { 88, 37 }, { 12, 48 }, { 88, 48 },
			{ 12, 58 }, { 88, 58 }, { 12, 69 }, { 88, 69 }, { 12, 79 },
			{ 88, 79 }, { 12, 90 }, { 88, 90 }, { 12, 100 }, { 88, 100 } };
	/** 两个公会位置百分比 */
	private static int[][] GUILD_TWO_POSITION_PERCENT = { { 25, 32 },
			{ 74, 32 }, { 25, 53 }, { 74, 53 }, { 25, 74 }, { 74, 74 },
			{ 25, 95 }, { 74, 95 } };
	/** 三个公会位置百分比 */
	private static int[][] GUILD_THREE_POSITION_PERCENT = { { 33, 44 },
			{ 67, 44 }, { 33, 85 }, { 67, 85 } };
	/** 四个公会位置百分比 */
	private static int[][] GUILD_FOUR_POSITION_PERCENT = { { 40, 67 }, { 61, 67 } };
	/** 五个公会百分比 */
	private static int[] GUILD_FIVE_POSITION_PERCENT = { 50, 67 };

	

	/** 下注按钮 */
	private Button[] warsBtn;
	private ColorLabel[] guildName;
	/** 公会战力 */
	private ColorLabel[] guildValue;
	/** 预设底板图片 */
	private Image bottomImg;
	/** 底板按下图片 */
	private Image bottomPressImg;
	/** 底板禁用图片 */
	private Image bottomDisbleImg;
	/** 预设观赛按钮图片 */
	private Image warImg;
	/** 按下观赛按钮图片 */
	private Image warPressImg;

	/** 观赛按钮 */
	private Button watchWarOneBtn[];
	private Rectangle[] guildRect;
	private Rectangle[] guildRectOnly;
	private Rectangle[] guildRectTwo;
	private Rectangle[] guildRectFour;
	private Rectangle guildRectfive;
	private Rectangle[] guildRectThree;

	/** 公会冠军玩家信息按钮 */
	private Button championPlayer;
	/** 公会名字 */
	private ColorLabel lblChampionGuildName;
	/** 公会成员名字 */
	private ColorLabel lblChampionMasterName;

	/** 上面说明文本框 */
	private ColorLabel lblStateTipUp;
	/** 偏下面说明文本框 */
	private ColorLabel lblStateTipDown;
	/** 说明选择状态 */
	private int stateTipIndex = -1;
	/** 公会阵营信息对象 */
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
	/** 查看战队id */
	private static int curLookBattleTeamId;
	/** 第二轮观赛按钮 */
	private Button watchWarTwoBtn[];
	/** 第三轮观赛按钮 */
	private Button watchWarThreeBtn[];
	/** 查看冠军按钮 */
	private Button watchWarChampionBtn;
	/** 名称显示状态 */
	private byte showNameType = 1;
	/** 请求开始倒计时 */
	public int startRequest = -1;

	

	@Override
	public void init() {

		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);

		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		initImg();
		initLineState();
		getImgSeq();
		guildRect = new Rectangle[16];
		guildRectOnly = new Rectangle[16];
		//初始化公会对阵时公会主框位置
		for (int i = 0; i < guildRect.length; i++) {
			// 2个位置
			Point apOnlyTwo = ResolutionHelper.convertToWorldCoordinate(
					GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][0],
					GUILD_ONLYTWOGUILD_POSITION_PERCENT[i][1]);
			// 默认16个位置
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_POSITION_PERCENT[i][0],
					GUILD_POSITION_PERCENT[i][1]);
			int width = bottomImg.getWidth();
			int height = bottomImg.getHeight();
			int x = ap.x - (width >> 1);
			int y = ap.y - height;

			int xOnlyTwo = apOnlyTwo.x - (width >> 1);
			int yOnlyTwo = apOnlyTwo.y - height;
			guildRectOnly[i] = new Rectangle(xOnlyTwo, yOnlyTwo, width, height);
			guildRect[i] = new Rectangle(x, y, width, height);
		}
		//初始化两个公会位置框
		guildRectTwo = new Rectangle[8];
		for (int i = 0; i < guildRectTwo.length; i++) {
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_TWO_POSITION_PERCENT[i][0],
					GUILD_TWO_POSITION_PERCENT[i][1]);
			int width = warImg.getWidth();
			int height = warImg.getHeight();
			int x = ap.x - (width >> 1);
			int y = ap.y - height;
			guildRectTwo[i] = new Rectangle(x, y, width, height);
		}
		//初始化3个公会位置框
		guildRectThree = new Rectangle[4];
		for (int i = 0; i < guildRectThree.length; i++) {
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_THREE_POSITION_PERCENT[i][0],
					GUILD_THREE_POSITION_PERCENT[i][1]);
			int width = warImg.getWidth();
			int height = warImg.getHeight();
			int x = ap.x - (width >> 1);
			int y = ap.y - height;
			guildRectThree[i] = new Rectangle(x, y, width, height);
		}
		//初始化4个公会位置框
		guildRectFour = new Rectangle[2];
		for (int i = 0; i < guildRectFour.length; i++) {
			Point ap = ResolutionHelper.convertToWorldCoordinate(
					GUILD_FOUR_POSITION_PERCENT[i][0],
					GUILD_FOUR_POSITION_PERCENT[i][1]);
			int width = warImg.getWidth();
			int height = warImg.getHeight();
			int x = ap.x - (width >> 1);
			int y = ap.y - height;
			guildRectFour[i] = new Rectangle(x, y, width, height);
		}
		//初始化5个公会位置框
		Point ap = ResolutionHelper.convertToWorldCoordinate(
				GUILD_FIVE_POSITION_PERCENT[0],
				GUILD_FIVE_POSITION_PERCENT[1]);
		int width = warImg.getWidth();
		int height = warImg.getHeight();
		int x = ap.x - (width >> 1);
		int y = ap.y - height;
		guildRectfive = new Rectangle(x, y, width, height);
		
		Composite main = new Composite();
		main.setStyle(Widget.STYLE_NONE);
		main.setScaled(true);
		main.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));
		//初始化提示说明文本框
		lblStateTipUp = new ColorLabel("");
		lblStateTipUp.setScaled(true);

		lblStateTipUp
				.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(450), ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(30)));
		main.addChild(lblStateTipUp);
		
		lblStateTipDown = new ColorLabel("");
		lblStateTipDown.setScaled(true);
		lblStateTipDown
				.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0),
						ResolutionHelper.sharedResolutionHelper().toScaledPixel(35), ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(380), ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(30)));
		main.addChild(lblStateTipDown);
		//初始化冠军按钮
		championPlayer = new Button("", "");
		championPlayer.setScaled(true);
		
		championPlayer.setBound(new Rectangle(World.viewWidth / 2-ResolutionHelper.sharedResolutionHelper().toScaledPixel(75),
				World.viewHeight / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(149), ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)));
		championPlayer.setVisible(false);
		main.addChild(championPlayer);
		
		//冠军公会名字显示
		lblChampionGuildName = new ColorLabel("");
		lblChampionGuildName.setFtColor(0xffff00);
		lblChampionGuildName.setScaled(true);
		
		lblChampionGuildName.setBound(new Rectangle(World.viewWidth / 2-ResolutionHelper.sharedResolutionHelper().toScaledPixel(75),
				World.viewHeight / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(190), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(180), ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)));
		lblChampionGuildName.setVisible(false);
		lblChampionGuildName.setStyle(Widget.STYLE_HCENTER);
		main.addChild(lblChampionGuildName);
	
		//冠军名字显示
		lblChampionMasterName = new ColorLabel("");
		lblChampionMasterName.setScaled(true);
		
		lblChampionMasterName.setBound(new Rectangle(World.viewWidth / 2-ResolutionHelper.sharedResolutionHelper().toScaledPixel(75),
				World.viewHeight / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(210), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(149), ResolutionHelper.sharedResolutionHelper().toScaledPixel(98)));
		lblChampionMasterName.setVisible(false);
		lblChampionMasterName.setStyle(Widget.STYLE_HCENTER);
		main.addChild(lblChampionMasterName);
		
		//标签显示(倒计时请求状态)
		Label btnTime = new Label("");
		btnTime.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {

				if (e.event == 13 && startRequest > 0) {

					startRequest -= World.lastRunTime;
					
					if (startRequest < 0) {
						startRequest = 0;
						Utilities.sendRequest((byte) 80, (byte) 1, 1);
					}
				}
				return false;
			}
		});
		main.addChild(btnTime);
		
		//退出按钮
		Button btnExit = new Button("exit", "");
		btnExit.setbackgroudImage("tianjie");
		btnExit.setScaled(true);
		
		btnExit.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), ResolutionHelper.sharedResolutionHelper().toScaledPixel(3), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(88), ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));

		btnExit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					if (GameFunction.getCurrentFunction() == GameFunction
							.getGuildStrideWar()) {
						// 退出游戏回到正常的服务器
						Utilities.sendRequest(
								(byte) 80,
								(byte) 9,
								1);
						GameFunction.switchToFunction(14);
						CommonData.curGuildType = 0;
						showNameType = 1;
					}

					return true;
				} else if (e.event == 32768) {
					
					btnExit.setbackgroudImage("tianjieanxia");
					
				}else if (e.event == 32769) {
					
					btnExit.setbackgroudImage("tianjie");
				
				}

				return false;
			}
		});

		main.addChild(btnExit);
		
		//切换显示名字按钮
		Button btnChangeName = new Button("changename", "");
		
		btnChangeName.setbackgroudImage("kuafu_huanming");
		btnChangeName.setScaled(true);
		
		btnChangeName.setBound(new Rectangle(World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel(212), ResolutionHelper.sharedResolutionHelper().toScaledPixel(3),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116), ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));
		
		btnChangeName.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					if (showNameType == 1) {
						showNameType = 2;
					} else if (showNameType == 2) {
						showNameType = 1;
					}
					return true;
				} else if (e.event == 32768) {
					btnChangeName.setbackgroudImage("kuafu_huanming_p");
				}else if (e.event == 32769){
					btnChangeName.setbackgroudImage("kuafu_huanming");
				}

				return false;
			}
		});

		main.addChild(btnChangeName);
		
		Button btnBetRecord = new Button("betRecord", "");
		btnBetRecord.setbackgroudImage("betrecord");
		btnBetRecord.setScaled(true);
		
		btnBetRecord.setBound(new Rectangle(World.viewWidth - ResolutionHelper.sharedResolutionHelper().toScaledPixel(375), 
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(60), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116), ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));

		btnBetRecord.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					if (CommonComponent.getUIPanel().findUIContainer(
							"frmGuildBetRecord") == null) {
						FrmGuildBetRecord frmGuildBetRecord = new FrmGuildBetRecord();
						frmGuildBetRecord.openGuildBetRecordRequest(1);
					}

					return true;
				} else if (e.event == 32768) {
					btnBetRecord.setbackgroudImage("betrecord_p");
				} else if (e.event == 32769) {
					btnBetRecord.setbackgroudImage("betrecord");
				}

				return false;
			}
		});

		main.addChild(btnBetRecord);

		Button btnPrizeTip = new Button("prize", "");
		btnPrizeTip.setbackgroudImage("guildwar_prize");
		btnPrizeTip.setScaled(true);
		
		btnPrizeTip.setBound(new Rectangle(World.viewWidth / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(120), 
				World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(60), 
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(116), ResolutionHelper.sharedResolutionHelper().toScaledPixel(52)));

		btnPrizeTip.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					if (CommonComponent.getUIPanel().findUIContainer(
							"frmFullText") == null) {
						FrmFullText frmFullText = new FrmFullText();
						frmFullText.setOpenGuildType((byte) 1);
					}

					return true;
				} else if (e.event == 32768) {
					btnPrizeTip.setbackgroudImage("guildwar_prize_p");
				} else if (e.event == 32769) {
					btnPrizeTip.setbackgroudImage("guildwar_prize");
				}

				return false;
			}
		});

		main.addChild(btnPrizeTip);

		
		int maxWarBtn = 16;
		warsBtn = new Button[maxWarBtn];
		guildName = new ColorLabel[maxWarBtn];
		guildValue = new ColorLabel[maxWarBtn];
		//设置16个公会位置按钮及公会名称
		for (int i = 0; i < warsBtn.length; i++) {
			final int index = i;
			warsBtn[i] = new Button("btnWar_" + i, "");
			warsBtn[i].setbackgroudImage(bottomImg);
			warsBtn[i].setScaled(true);
			//只有两个公会时
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				
				Rectangle rect = new Rectangle(guildRectOnly[i].x, guildRectOnly[i].y, guildRectOnly[i].width,
						guildRectOnly[i].height);

				warsBtn[i].setBound(guildRectOnly[i]);
			} else {

				Rectangle rect = new Rectangle(guildRect[i].x, guildRect[i].y, guildRect[i].width,
						guildRect[i].height);

				warsBtn[i].setBound(guildRect[i]);
			}

			warsBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {

						if (guildWarInfo.size() > 0) {
							
							int guildSizeTip = 0;
							
							if (guildWarInfo.size() >= 9
									&& guildWarInfo.size() <= 16) {
								guildSizeTip = 4;
							} else if (guildWarInfo.size() >= 5
									&& guildWarInfo.size() <= 8) {
								guildSizeTip = 3;
							} else if (guildWarInfo.size() >= 3
									&& guildWarInfo.size() <= 4) {
								guildSizeTip = 2;
							} else if (guildWarInfo.size() <= 2) {
								guildSizeTip = 1;
							}

							int changci = 0;
							
							if (stateTipIndex == 2) {
								changci = 4;
							} else if (stateTipIndex == 4) {
								changci = 3;
							} else if (stateTipIndex == 6) {
								changci = 2;
							} else if (stateTipIndex == 8) {
								changci = 1;
							}

							FrmGuildStrideWarInfo gruildStrideWarInfo = FrmGuildStrideWarInfo
									.getFrmGruildStrideWarInfo();

							if (guildWarInfo != null
									&& guildWarInfo.get(index) != null && guildWarInfo.containsKey(index)) {
								gruildStrideWarInfo.requestGuildWarFrm(
										guildWarInfo.get(index).getGuildId(),
										guildWarInfo.get(index).getGuildValue(),
										stateTipIndex, guildSizeTip, 1,
										changci);
							}

						}
						return true;
					} else if (e.event == 32768) {

						warsBtn[index].setbackgroudImage(bottomPressImg);

					} else if (e.event == 32769) {
						warsBtn[index].setbackgroudImage(bottomImg);

					}
					return false;
				}
			});
			
			main.addChild(warsBtn[i]);
			//公会名称显示
			guildName[i] = new ColorLabel("");
			guildName[i].setScaled(true);
			
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				Rectangle rect = new Rectangle(
						guildRectOnly[i].x,
						guildRectOnly[i].y +  ResolutionHelper.sharedResolutionHelper().toScaledPixel(2), guildRectOnly[i].width, guildRectOnly[i].height / 2);

				guildName[i].setBound(rect);
			} else {
				Rectangle rect = new Rectangle(
						guildRect[i].x,
						guildRect[i].y +  ResolutionHelper.sharedResolutionHelper().toScaledPixel(2), guildRect[i].width, guildRect[i].height / 2);
				
				guildName[i].setBound(rect);
			}
			guildName[i].setStyle(Widget.STYLE_HCENTER
					| Widget.STYLE_IGNORE_EVENT);

			guildName[i].setFont(Font.getFont(0, 0, 18));

			main.addChild(guildName[i]);
			//公会战力显示
			guildValue[i] = new ColorLabel("");
			guildValue[i].setScaled(true);
			if (guildWarInfo.size() > 0 && guildWarInfo.size() <= 2) {
				Rectangle rect = new Rectangle(
						guildRectOnly[i].x,
						guildRectOnly[i].y + guildRectOnly[i].height / 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(1),
						guildRectOnly[i].width, guildRectOnly[i].height / 2);
				guildValue[i].setBound(rect);
			} else {
				Rectangle rect = new Rectangle(
						guildRect[i].x,
						guildRect[i].y + guildRectOnly[i].height / 2 + ResolutionHelper.sharedResolutionHelper().toScaledPixel(1),
						guildRect[i].width, guildRect[i].height / 2);
				guildValue[i].setBound(rect);
			}

			guildValue[i].setStyle(Widget.STYLE_HCENTER
					| Widget.STYLE_IGNORE_EVENT);

			guildValue[i].setFont(Font.getFont(0, 0, 18));

			main.addChild(guildValue[i]);
		}
		
		int buttonNum = 8;
		watchWarOneBtn = new Button[buttonNum];
		//第一轮观赛按钮,初始隐藏
		for (int i = 0; i < watchWarOneBtn.length; i++) {
			final int index = i;
			watchWarOneBtn[i] = new Button("btnWarOne_" + i, "");
			watchWarOneBtn[i].setbackgroudImage(warImg);
			watchWarOneBtn[i].setScaled(true);
			watchWarOneBtn[i].setBound(guildRectTwo[i]);
			watchWarOneBtn[i].setVisible(false);
			watchWarOneBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						refreshEightButtonState(index);

					} else if (e.event == 32768) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarOneBtn[index].setbackgroudImage(warPressImg);
						}
					} else if (e.event == 32769) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarOneBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}
			});
			main.addChild(watchWarOneBtn[i]);
		}

		int buttonTwoNum = 4;
		watchWarTwoBtn = new Button[buttonTwoNum];
		for (int i = 0; i < watchWarTwoBtn.length; i++) {
			final int index = i;
			watchWarTwoBtn[i] = new Button("btnWarTwo_" + i, "");
			watchWarTwoBtn[i].setbackgroudImage(warImg);
			watchWarTwoBtn[i].setScaled(true);
			watchWarTwoBtn[i].setBound(guildRectThree[i]);
			watchWarTwoBtn[i].setVisible(false);
			watchWarTwoBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						refreshFourButtonState(index);

					} else if (e.event == 32768) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarTwoBtn[index].setbackgroudImage(warPressImg);
						}
					} else if (e.event == 32769) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarTwoBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}
			});
			main.addChild(watchWarTwoBtn[i]);
		}

		int buttonThreeNum = 2;
		watchWarThreeBtn = new Button[buttonThreeNum];
		for (int i = 0; i < watchWarThreeBtn.length; i++) {
			final int index = i;
			watchWarThreeBtn[i] = new Button("btnWarThree_" + i, "");
			watchWarThreeBtn[i].setbackgroudImage(warImg);
			watchWarThreeBtn[i].setScaled(true);
			watchWarThreeBtn[i].setBound(guildRectFour[i]);
			watchWarThreeBtn[i].setVisible(false);
			watchWarThreeBtn[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event e) {
					if (e.event == 3) {
						refreshTwoButtonState(index);

					} else if (e.event == 32768) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarThreeBtn[index].setbackgroudImage(warPressImg);
						}
					} else if (e.event == 32769) {
						if (stateTipIndex == 4 || stateTipIndex == 6
								|| stateTipIndex == 8 || stateTipIndex == 0) {
							watchWarThreeBtn[index].setbackgroudImage(warImg);
						}
					}
					return false;
				}
			});
			main.addChild(watchWarThreeBtn[i]);
		}

		
		watchWarChampionBtn = new Button("btnWarFour", "");
		watchWarChampionBtn.setbackgroudImage(warImg);
		watchWarChampionBtn.setScaled(true);
		watchWarChampionBtn.setBound(guildRectfive);
		watchWarChampionBtn.setVisible(false);
		watchWarChampionBtn.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				if (e.event == 3) {
					if (guildWarChampionInfo.size() > 0) {
						FrmGuildWarsCheck frmCheck = 
								FrmGuildWarsCheck
										.getFrmGruildWarCheck();
						curLookBattleTeamId = guildWarChampionInfo.get(0)
								.getBatteleTeamChampionID();
						frmCheck.requestGuildWarCheckFrm(1, curLookBattleTeamId);
					} else {
						FrmGuildWarsCheck frmCheck = 
								FrmGuildWarsCheck
										.getFrmGruildWarCheck();
						frmCheck.setOpenNodatatip();
						frmCheck.openFrmGuildWarCheck();
						frmCheck.refresh();
					}

					return true;

				} else if (e.event == 32768) {
					if (stateTipIndex == 4 || stateTipIndex == 6
							|| stateTipIndex == 8 || stateTipIndex == 0) {
						watchWarChampionBtn.setbackgroudImage(warPressImg);
					}
				} else if (e.event == 32769) {
					if (stateTipIndex == 4 || stateTipIndex == 6
							|| stateTipIndex == 8 || stateTipIndex == 0) {
						watchWarChampionBtn.setbackgroudImage(warImg);
					}
				}

				return false;

			}
		});
		main.addChild(watchWarChampionBtn);

		if (stateTipIndex >= 0 && stateTipIndex <= 9) {

			for (int i = guildWarInfo.size(); i < 16; i++) {
				warsBtn[i].setbackgroudImage(bottomDisbleImg);
				warsBtn[i].setEnabled(false);
				watchWarOneBtn[i >> 1].setVisible(false);
				watchWarTwoBtn[i >> 2].setVisible(false);
				watchWarThreeBtn[i >> 3].setVisible(false);
				watchWarChampionBtn.setVisible(false);

			}

			for (int i = 0; i < guildWarInfo.size(); i++) {
				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
			}

		}

		UIContainer con = new UIContainer("guildStrideWarFunction", main, "");
		con.setStyle(Widget.STYLE_NONE);
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

}

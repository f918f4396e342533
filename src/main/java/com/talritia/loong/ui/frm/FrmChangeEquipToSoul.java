/*
 * Shows two facing rows of five soul icons with their attribute totals, lets the player request a
 * swap between two pets, and plays the swap animation. updateData and doChange fill the level and
 * value arrays from a network segment, and refresh applies them to the widgets. The container's
 * paint handler runs a phased movie while startChangeSoulMovie is set: it draws glow frames, moves
 * icon bounds, and then calls refresh. refresh needs one of the two readers to have run first,
 * because the arrays start out null. It also resets icons to the positions that initFrm saved in
 * the constructor.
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

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmChangeEquipToSoul
{
	private ResolutionHelper helper;
	private UIContainer con;
	private FrmChangeEquip parent;

	/**
	 * Original icon positions, captured once in initFrm before any animation; refresh copies them
	 * back into the bounds, which undoes the offsets the movie adds.
	 */
	private int[] leftLevelX;
	private int[] leftLevelY;
	private int[] rightLevelX;
	private int[] rightLevelY;

	private Widget btnChange;
	private Widget lblValueLeft1, lblValueLeft2, lblValueRight1, lblValueRight2;

	// 显示各等级元灵的数据
	private int[] leftLevels;
	private int[] rightLevels;
	// 点击更换按钮时发来的包
	private int[] leftValues;
	private int[] rightValues;

	private Widget icnCostMoney, lblCostMoney;
	/**
	 * currTime is the start of the current timed wait and 0 means not yet started; lastRunTime is
	 * the elapsed milliseconds measured against it.
	 */
	public long currTime, lastRunTime;
	/**
	 * Movie phase 0 to 6: start glow, short pause, rise, cross, pause, settle, end glow.
	 */
	private int movieStatus;
	/**
	 * In phases 0 and 6 this indexes the frame lists; in phases 2, 3 and 5 it counts paint calls.
	 */
	private int currentFrame;
	/**
	 * Set by doChange and cleared when phase 6 ends; while true, each paint advances the movie.
	 */
	private boolean startChangeSoulMovie;
	private List<FrameMovieData> startFrameList; // 开始
	private List<FrameMovieData> endFrameList; // 结束
	/**
	 * Only updateData sets this; doChange leaves the last cost in place.
	 */
	private int costMoney;
	/**
	 * 如果左右两边的灵气都是白色的则不能更换
	 */
	private boolean forbidChange;

	/**
	 * The order matters: initFrm must record widget positions before initImage and the handlers
	 * use them.
	 */
	public FrmChangeEquipToSoul(UIContainer con, FrmChangeEquip parent)
	{
		this.con = con;
		this.parent = parent;
		helper = ResolutionHelper.sharedResolutionHelper();
		initFrm();
		initImage();
		initButtons();
	}

	/**
	 * Looks up every widget by name and sets its images and fonts; each name is expected to exist
	 * in the container.
	 */
	private void initFrm()
	{
		btnChange = con.findWidget("btnChange");
		btnChange.setbackgroudImage("change_equip_change");
		icnCostMoney = con.findWidget("icnCostMoney");
		icnCostMoney.setbackgroudImage("yuanbao_home");
		lblCostMoney = con.findWidget("lblCostMoney");
		lblCostMoney.setFont(Font.getFont(0, 0, 18));
		lblCostMoney.setFtColor(0xff000000);
		lblValueLeft1 = con.findWidget("lblValueLeft1");
		lblValueLeft1.setFont(Font.getFont(0, 0, 18));
		lblValueLeft1.setFtColor(0xfffffb13);
		lblValueLeft2 = con.findWidget("lblValueLeft2");
		lblValueLeft2.setFont(Font.getFont(0, 0, 18));
		lblValueLeft2.setFtColor(0xfffffb13);
		lblValueRight1 = con.findWidget("lblValueRight1");
		lblValueRight1.setFont(Font.getFont(0, 0, 18));
		lblValueRight1.setFtColor(0xfffffb13);
		lblValueRight2 = con.findWidget("lblValueRight2");
		lblValueRight2.setFont(Font.getFont(0, 0, 18));
		lblValueRight2.setFtColor(0xfffffb13);
		Widget left = con.findWidget("imgSoulFloorLeft");
		left.setbackgroudImage("change_equip_floor_bg");
		Widget right = con.findWidget("imgSoulFloorRight");
		right.setbackgroudImage("change_equip_floor_bg");

		// Five slots per side, matching icnSoulLeft1..5 and icnSoulRight1..5.
		leftLevelX = new int[5];
		leftLevelY = new int[5];
		rightLevelX = new int[5];
		rightLevelY = new int[5];
		for (int i = 0; i < 5; i++)
		{
			leftLevelX[i] = con.findWidget("icnSoulLeft" + (i + 1)).getBound().x;
			leftLevelY[i] = con.findWidget("icnSoulLeft" + (i + 1)).getBound().y;
			rightLevelX[i] = con.findWidget("icnSoulRight" + (i + 1)).getBound().x;
			rightLevelY[i] = con.findWidget("icnSoulRight" + (i + 1)).getBound().y;
		}
	}

	/**
	 * Builds three start frames and three end frames, each showing ten glow images (one per icon
	 * on both sides) for 80 ms.
	 */
	private void initImage()
	{
		// 初始化移动帧数据
		startFrameList = new ArrayList<FrameMovieData>();
		for (int i = 0; i < 3; i++)
		{
			FrameMovieData frameData = new FrameMovieData();
			ArrayList<FrameImageData> dataList = new ArrayList<FrameImageData>();
			for (int j = 0; j < 5; j++)
			{
				// 幻化前的数据
				int posX = con.findWidget("icnSoulLeft" + (j + 1)).getX() + con.findWidget("icnSoulLeft" + (j + 1)).getWidth() / 2;
				int posY = con.findWidget("icnSoulLeft" + (j + 1)).getY() + con.findWidget("icnSoulLeft" + (j + 1)).getHeight() / 2;
				parent.addMovieImage(dataList, "movie_qianguang" + (i + 1), posX, posY);
				posX = con.findWidget("icnSoulRight" + (j + 1)).getX() + con.findWidget("icnSoulRight" + (j + 1)).getWidth() / 2;
				posY = con.findWidget("icnSoulRight" + (j + 1)).getY() + con.findWidget("icnSoulRight" + (j + 1)).getHeight() / 2;
				parent.addMovieImage(dataList, "movie_qianguang" + (i + 1), posX, posY);
			}
			frameData.dataList = dataList;
			frameData.duration = 80;
			startFrameList.add(frameData);
		}
		endFrameList = new ArrayList<FrameMovieData>();
		for (int i = 0; i < 3; i++)
		{
			FrameMovieData frameData = new FrameMovieData();
			ArrayList<FrameImageData> dataList = new ArrayList<FrameImageData>();
			for (int j = 0; j < 5; j++)
			{
				int posX = con.findWidget("icnSoulLeft" + (j + 1)).getX() + con.findWidget("icnSoulLeft" + (j + 1)).getWidth() / 2;
				int posY = con.findWidget("icnSoulLeft" + (j + 1)).getY() + con.findWidget("icnSoulLeft" + (j + 1)).getHeight() / 2;
				parent.addMovieImage(dataList, "movie_houguang" + (i + 1), posX, posY);
				posX = con.findWidget("icnSoulRight" + (j + 1)).getX() + con.findWidget("icnSoulRight" + (j + 1)).getWidth() / 2;
				posY = con.findWidget("icnSoulRight" + (j + 1)).getY() + con.findWidget("icnSoulRight" + (j + 1)).getHeight() / 2;
				parent.addMovieImage(dataList, "movie_houguang" + (i + 1), posX, posY);
			}
			frameData.dataList = dataList;
			frameData.duration = 80;
			endFrameList.add(frameData);
		}
	}

	/**
	 * Rebuilds icons, the cost label and both attribute columns from the current arrays, then
	 * recomputes layout.
	 */
	public void refresh()
	{
		// Counts icons at level 0 on both sides.
		int count = 0;
		for (int i = 0; i < leftLevels.length; i++)
		{
			con.findWidget("icnSoulLeft" + (i + 1)).setbackgroudImage("yuan_shen" + leftLevels[i]);
			con.findWidget("icnSoulLeft" + (i + 1)).getBound().x = leftLevelX[i];
			con.findWidget("icnSoulLeft" + (i + 1)).getBound().y = leftLevelY[i];
			if (leftLevels[i] == 0)
			{
				count++;
			}
		}
		for (int i = 0; i < rightLevels.length; i++)
		{
			con.findWidget("icnSoulRight" + (i + 1)).setbackgroudImage("yuan_shen" + rightLevels[i]);
			con.findWidget("icnSoulRight" + (i + 1)).getBound().x = rightLevelX[i];
			con.findWidget("icnSoulRight" + (i + 1)).getBound().y = rightLevelY[i];
			if (rightLevels[i] == 0)
			{
				count++;
			}
		}
		// Change is forbidden only when every icon is level 0, e.g. 5 + 5 zeros gives count 10,
		// which equals the total length.
		if (count == leftLevels.length + rightLevels.length)
		{
			forbidChange = true;
		}
		else
		{
			forbidChange = false;
		}
		lblCostMoney.setTitle(String.valueOf(costMoney));

		String str1 = "", str2 = "", str3 = "", str4 = "";
		int count1 = 0;
		for (int i = 0; i < leftValues.length; i++)
		{
			// The i++ inside the index reads the id and moves i to its amount, and the loop's own
			// i++ then skips to the next id; for {3, 50, 7, 12} the pairs are (3, 50) and (7, 12).
			String u = AbstractUnit.ATTR_NAME_MAP.get((byte) leftValues[i++]);
			// i - 1 points back at the id just read, to fetch its unit suffix; a missing suffix
			// becomes empty.
			String a = AbstractUnit.ATTR_SUFFIX.get((byte) leftValues[i - 1]);
			if (a == null)
			{
				a = "";
			}
			String b = "+" + leftValues[i] + a + "\n";
			// Names of at most two characters go to the second column until it holds length/4
			// entries, which is half the pairs; with 8 values (4 pairs) at most 2 short names go
			// there and the rest go to the first column.
			if (u.length() <= 2 && count1 < leftValues.length / 4)
			{
				str2 += u + b;
				count1++;
			}
			else
			{
				str1 += u + b;
			}
		}
		lblValueLeft1.setTitle(str1);
		lblValueLeft2.setTitle(str2);

		count1 = 0;
		for (int i = 0; i < rightValues.length; i++)
		{
			String u = AbstractUnit.ATTR_NAME_MAP.get((byte) rightValues[i++]);
			String a = AbstractUnit.ATTR_SUFFIX.get((byte) rightValues[i - 1]);
			if (a == null)
			{
				a = "";
			}
			String b = "+" + rightValues[i] + a + "\n";
			if (u.length() <= 2 && count1 < rightValues.length / 4)
			{
				str4 += u + b;
				count1++;
			}
			else
			{
				str3 += u + b;
			}
		}
		lblValueRight1.setTitle(str3);
		lblValueRight2.setTitle(str4);
		// Needed after changing titles and bounds so the container lays out the new sizes.
		con.computeSize();
	}

	/**
	 * Wires the floor panels, the change button and the container's paint-driven movie.
	 */
	private void initButtons()
	{
		Widget imgSoulFloorLeft = con.findWidget("imgSoulFloorLeft");
		imgSoulFloorLeft.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				switch (e.event)
				{
				// Event 13 carries a Graphics (as the container handler's cast shows), so the
				// floors hand border painting to the parent.
				case 13:
					parent.paintFloorBorder(e);
					break;
				}
				return false;
			}
		});
		Widget imgSoulFloorRight = con.findWidget("imgSoulFloorRight");
		imgSoulFloorRight.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				switch (e.event)
				{
				case 13:
					parent.paintFloorBorder(e);
					break;
				}
				return false;
			}
		});

		btnChange.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				switch (e.event)
				{
				// Only parent type 2 is handled. The checks run in order: same pet on both sides,
				// then all-white souls, then currency. Only when all pass is request 91/17 sent
				// with both pet ids; the movie waits for doChange and is not started here.
				case 3:
					if (parent.type == 2)
					{
						if (parent.petIdLeft == parent.petIdRight)
						{
							MessageDialogue msgDialogue = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmChangeEquip_change_samePetTip),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							msgDialogue.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(msgDialogue);
						}
						else
						{
							if (forbidChange)
							{
								MessageDialogue md = new MessageDialogue("",
										Utilities.getLocalizeString(R.string.FrmChangeEquip_soul_forbid_change), true, MessageDialogue.MSG_BUTTON_OK, null);
								md.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(md);
							}
							else
							{
								// Equal currency and cost is enough to proceed.
								if (CommonData.player.currency >= costMoney)
								{
									// A waiting message is shown before the request goes out.
									MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
									Utilities.sendRequest((byte) 91, (byte) 17, parent.petIdLeft,
											parent.petIdRight, 2, 0);
								}
								else
								{
									MessageDialogue md = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
											MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
									md.adjustPosition();
									md.open();
									// The handler is attached after open(); only the charge button
									// reacts.
									md.setButtonHandler(new MsgButtonHandler()
									{
										@Override
										public void buttonPressed(int button)
										{
											if (button == MessageDialogue.MSG_BUTTON_CHARGE)
											{
												// isOpenNewCharage 0 selects FrmVIPUI; any other
												// value selects RechargeUI.
												if (CommonData.isOpenNewCharage == 0)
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
						}
					}
					break;
				case 32768:
					// Events 32768 and 32769 switch between the "_p" image and the normal button
					// image.
					btnChange.setbackgroudImage("change_equip_change_p");
					break;
				case 32769:
					btnChange.setbackgroudImage("change_equip_change");
					break;
				}
				return false;
			}
		});

		con.addEventHandler(new EventHandler()
		{
			@Override
			public boolean handleEvent(Event e)
			{
				switch (e.event)
				{
				case 13:
					Graphics g = (Graphics) e.param.eventParam;
					// The clip is widened to the whole view so glow images are not cut off at the
					// container's edge.
					g.setClip(new Rect(0, 0, World.viewWidth, World.viewHeight));
					if (startChangeSoulMovie)
					{
						// Buttons are disabled on every movie paint and only enabled again when
						// phase 6 ends.
						btnChange.setEnabled(false);
						parent.setButtonEnable(false);
						if (movieStatus == 0)
						{
							FrameMovieData frameData = startFrameList.get(currentFrame);
							List<FrameImageData> dataList = frameData.dataList;
							if (dataList != null)
							{
								for (FrameImageData data : dataList)
								{
									Image img = ImageManager.getImage(data.imageName);
									g.drawImage(img, data.x, data.y, Graphics.VCENTER | Graphics.HCENTER);
								}
							}
							// The first paint of a timed phase only stamps currTime; later paints
							// measure elapsed time. Once it passes 80 ms the frame advances and
							// the timer restarts, so at most one frame moves per paint.
							if (currTime > 0)
							{
								lastRunTime = System.currentTimeMillis() - currTime;
							}
							else
							{
								currTime = System.currentTimeMillis();
							}
							if (lastRunTime > frameData.duration)
							{
								currentFrame++;
								currTime = System.currentTimeMillis();
							}
							// After the third start frame, the timers are reset so phase 1 starts
							// its own wait.
							if (currentFrame >= startFrameList.size())
							{
								movieStatus = 1;
								currentFrame = 0;
								lastRunTime = 0;
								currTime = 0;
							}
						}
						else if (movieStatus == 1)
						{
							if (currTime > 0)
							{
								lastRunTime = System.currentTimeMillis() - currTime;
							}
							else
							{
								currTime = System.currentTimeMillis();
							}
							if (lastRunTime > 50)
							{
								movieStatus = 2;
								lastRunTime = 0;
								currTime = 0;
							}
						}
						else if (movieStatus == 2)
						{
							// Five paints (currentFrame 0 to 4) each raise every icon by 2 scaled
							// pixels, 10 in total; speed follows the paint rate, not the clock.
							for (int i = 0; i < 5; i++)
							{
								con.findWidget("icnSoulLeft" + (i + 1)).getBound().y -= helper.toScaledPixel(2);
								con.findWidget("icnSoulRight" + (i + 1)).getBound().y -= helper.toScaledPixel(2);
							}
							con.computeSize();
							currentFrame++;
							if (currentFrame > 4)
							{
								currentFrame = 0;
								movieStatus = 3;
							}
						}
						else if (movieStatus == 3)
						{
							for (int i = 0; i < 5; i++)
							{
								// Icon i moves during counts 6i to 6i+11, so the icons start one
								// after another 6 counts apart. Each moves 25 scaled pixels per
								// count, left icons right and right icons left, 300 in total.
								if (currentFrame >= 0 + i * 6 && currentFrame < 12 + i * 6)
								{
									con.findWidget("icnSoulLeft" + (i + 1)).getBound().x += helper.toScaledPixel(25);
									con.findWidget("icnSoulRight" + (i + 1)).getBound().x -= helper.toScaledPixel(25);
									// Icons 1 to 3 go up 8 for 4 counts and then down 4 for 8
									// counts, net 0. Icons 4 and 5 arc higher (up 20 x 4, down 10
									// x 8), also net 0.
									if (i < 3)
									{
										if (currentFrame - i * 6 < 4)
										{
											con.findWidget("icnSoulLeft" + (i + 1)).getBound().y -= helper.toScaledPixel(8);
											con.findWidget("icnSoulRight" + (i + 1)).getBound().y -= helper.toScaledPixel(8);
										}
										else
										{
											con.findWidget("icnSoulLeft" + (i + 1)).getBound().y += helper.toScaledPixel(4);
											con.findWidget("icnSoulRight" + (i + 1)).getBound().y += helper.toScaledPixel(4);
										}
									}
									else
									{
										if (currentFrame - i * 6 < 4)
										{
											con.findWidget("icnSoulLeft" + (i + 1)).getBound().y -= helper.toScaledPixel(20);
											con.findWidget("icnSoulRight" + (i + 1)).getBound().y -= helper.toScaledPixel(20);
										}
										else
										{
											con.findWidget("icnSoulLeft" + (i + 1)).getBound().y += helper.toScaledPixel(10);
											con.findWidget("icnSoulRight" + (i + 1)).getBound().y += helper.toScaledPixel(10);
										}
									}
								}
							}
							con.computeSize();
							currentFrame++;
							// 36 counts covers the last icon: it starts at 24 and needs 12.
							if (currentFrame >= 24 + 12)
							{
								currentFrame = 0;
								movieStatus = 4;
							}
						}
						else if (movieStatus == 4)
						{
							if (currTime > 0)
							{
								lastRunTime = System.currentTimeMillis() - currTime;
							}
							else
							{
								currTime = System.currentTimeMillis();
							}
							if (lastRunTime > 300)
							{
								movieStatus = 5;
								lastRunTime = 0;
								currTime = 0;
							}
						}
						else if (movieStatus == 5)
						{
							// Five paints of +2 cancel the 10-pixel rise from phase 2.
							for (int i = 0; i < 5; i++)
							{
								// 从上面开始移动到中间
								con.findWidget("icnSoulLeft" + (i + 1)).getBound().y += helper.toScaledPixel(2);
								con.findWidget("icnSoulRight" + (i + 1)).getBound().y += helper.toScaledPixel(2);
							}
							con.computeSize();
							currentFrame++;
							if (currentFrame > 4)
							{
								currentFrame = 0;
								movieStatus = 6;
							}
						}

						else if (movieStatus == 6)
						{
							// 最后的动画
							FrameMovieData frameData = endFrameList.get(currentFrame);
							List<FrameImageData> dataList = frameData.dataList;
							if (dataList != null)
							{
								for (FrameImageData data : dataList)
								{
									Image img = ImageManager.getImage(data.imageName);
									g.drawImage(img, data.x, data.y, Graphics.VCENTER | Graphics.HCENTER);
								}
							}
							if (currTime > 0)
							{
								lastRunTime = System.currentTimeMillis() - currTime;
							}
							else
							{
								currTime = System.currentTimeMillis();
							}
							if (lastRunTime > frameData.duration)
							{
								currentFrame++;
								currTime = System.currentTimeMillis();
							}
							// Ends the movie and clears all timers so the next doChange starts at
							// phase 0. refresh then restores saved positions and shows the new
							// levels that doChange stored.
							if (currentFrame >= endFrameList.size())
							{
								// 结束
								startChangeSoulMovie = false;
								btnChange.setEnabled(true);
								parent.setButtonEnable(true);
								movieStatus = 0;
								currentFrame = 0;
								lastRunTime = 0;
								currTime = 0;
								refresh();
							}
						}
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Read order must match the segment layout: left values, right values, left levels, right
	 * levels, then cost.
	 */
	public void updateData(UWAPSegment key)
	{
		leftValues = key.readInts();
		rightValues = key.readInts();
		leftLevels = key.readInts();
		rightLevels = key.readInts();
		costMoney = key.readInt();
	}

	/**
	 * Stores the post-swap arrays at once, but the icons keep their old images until refresh runs
	 * at the end of the movie; no cost is read here.
	 */
	public void doChange(UWAPSegment key)
	{
		leftValues = key.readInts();
		rightValues = key.readInts();
		leftLevels = key.readInts();
		rightLevels = key.readInts();
		startChangeSoulMovie = true;
	}
}

package com.talritia.loong.gamefunction;

import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.World;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * Draws the bracket lines for the guild stride war, which link the
 * rectangles of each round, and holds the setters and getters for the
 * champion and state data.
 */
public class GuildStrideWarFunction extends GameFunction {

	private Rectangle[] guildRect;
	private Rectangle[] guildRectTwo;
	private Rectangle[] guildRectThree;
	private Rectangle[] guildRectFour;
	private Rectangle guildRectfive;
	private Image kuafuguanjuntaizi;
	private static int curLookBattleTeamId;

	private int stateTipIndex = -1;

	private int[] lineColor16 = new int[16];
	private int[] lineColor8 = new int[8];
	private int[] lineColor4 = new int[4];
	private int[] lineColor2 = new int[2];

	@Override
	public void paint(Graphics g) {
		g.drawImage(backgroundImg, World.viewWidth >> 1, World.viewHeight >> 1,
				3);
		g.drawImage(kuafuguanjuntaizi, World.viewWidth >> 1, guildRect[4].y
				+ (guildRect[4].height >> 1), 3);
		paintVLine(g);

		for (int i = 0; i < 16; i++) {
			g.setColor(lineColor16[i]);
			if ((i + 1) % 2 == 0) {
				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x, guildRect[i].y
							+ (guildRect[i].height >> 1),
							guildRectTwo[i - guildRectTwo.length].x
									+ (guildRectTwo[i - guildRectTwo.length].width >> 1),
							guildRect[i].y + (guildRect[i].height >> 1),
							lineW);
				} else {
					g.drawLine(guildRect[i].x, guildRect[i].y
							+ (guildRect[i].height >> 1),
							guildRectTwo[i].x
									+ (guildRectTwo[i].width >> 1), guildRect[i].y
									+ (guildRect[i].height >> 1),
							 lineW);
				}
			} else {
				if (i >= guildRectTwo.length) {
					g.drawLine(guildRect[i].x + guildRect[i].width, guildRect[i].y
									+ (guildRect[i].height >> 1),
									guildRectTwo[i - guildRectTwo.length].x
											+ (guildRectTwo[i - guildRectTwo.length].width >> 1),
									guildRect[i].y + (guildRect[i].height >> 1),
									lineW);
				} else {
					g.drawLine(guildRect[i].x + guildRect[i].width, guildRect[i].y
							+ (guildRect[i].height >> 1), guildRectTwo[i].x
							+ (guildRectTwo[i].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1), 
							lineW);
				}

			}

		}
		for (int i = 0; i < guildRectTwo.length; i++) {
			g.setColor(lineColor8[i]);
			if (i % 2 == 0) {
				g.drawLine(guildRectTwo[i].x + (guildRectTwo[i].width >> 1) - (lineW >> 1), guildRectTwo[i].y
						+ (guildRectTwo[i].height >> 1), guildRectThree[i
						% guildRectThree.length].x
						+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1), 
						lineW);

			} else {
				
				g.drawLine(guildRectTwo[i].x + (guildRectTwo[i].width >> 1) + (lineW >> 1) + 1, guildRectTwo[i].y
						+ (guildRectTwo[i].height >> 1), guildRectThree[i
						% guildRectThree.length].x
						+ (guildRectThree[i % guildRectThree.length].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1),
						lineW);
			}

			if (i % 4 / 2 == 0) {
				g.setColor(lineColor8[i]);
				g.drawLine(guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1) - (lineW >> 1), guildRectThree[i / 4 * 2 + i % 2].x
								+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectThree[i / 4 * 2 + i % 2].y
								+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1), 
						lineW);
			} else {
				g.setColor(lineColor8[i]);
				g.drawLine(guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
						guildRectTwo[i].y + (guildRectTwo[i].height >> 1) + (lineW >> 1) + 1, guildRectThree[i / 4 * 2 + i % 2].x
						+ (guildRectThree[i / 4 * 2 + i % 2].width >> 1),
				guildRectThree[i / 4 * 2 + i % 2].y
						+ (guildRectThree[i / 4 * 2 + i % 2].height >> 1), 
						lineW);
				

			}

		}
		for (int i = 0; i < guildRectThree.length; i++) {
			g.setColor(lineColor4[i]);
			if (i % 2 == 0) {
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width >> 1) - 2, guildRectThree[i].y
						+ (guildRectThree[i].height >> 1), guildRectFour[i
						% guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1) + 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			} else {
				g.drawLine(guildRectThree[i].x + (guildRectThree[i].width >> 1) + 2 + 1, guildRectThree[i].y
						+ (guildRectThree[i].height >> 1), guildRectFour[i
						% guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1) + 2,
						guildRectThree[i].y + (guildRectThree[i].height >> 1),
						5);
			}
			if (i / 2 == 0) {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y + (guildRectThree[i].height >> 1) - 2, guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
								+ (guildRectFour[i % guildRectFour.length].height >> 1), 
						5);
			} else {
				g.setColor(lineColor4[i]);
				g.drawLine(guildRectFour[i % guildRectFour.length].x
						+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectThree[i].y + (guildRectThree[i].height >> 1) + 2 + 1, guildRectFour[i % guildRectFour.length].x
								+ (guildRectFour[i % guildRectFour.length].width >> 1),
						guildRectFour[i % guildRectFour.length].y
								+ (guildRectFour[i % guildRectFour.length].height >> 1), 
						5);

			}

		}

		for (int i = 0; i < guildRectFour.length; i++) {
			g.setColor(lineColor2[i]);
			g.drawLine(guildRectFour[i].x + (guildRectFour[i].width >> 1) - 2, guildRectFour[i].y
					+ (guildRectFour[i].height >> 1), guildRectfive.x
					+ (guildRectfive.width >> 1), guildRectFour[i].y
					+ (guildRectFour[i].height >> 1),
					5);
		}

	}

	private void paintVLine(Graphics g) {
		for (int i = 0; i < 16; i++) {
			if ((i + 1) % 2 == 0) {
				g.setColor(lineColor16[i]);
				if (i == 1) {
					g.drawLine(guildRectTwo[1].x + (guildRectTwo[1].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[1].x
							+ (guildRectTwo[1].width >> 1), guildRectTwo[1].y
							+ (guildRectTwo[1].height >> 1),lineW);
				} else if (i == 3) {
					g.drawLine(guildRectTwo[1].x + (guildRectTwo[1].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[1].x
							+ (guildRectTwo[1].width >> 1), guildRectTwo[1].y
							+ (guildRectTwo[1].height >> 1),lineW);
				} else if (i == 5) {
					g.drawLine(guildRectTwo[3].x + (guildRectTwo[3].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[3].x
							+ (guildRectTwo[3].width >> 1), guildRectTwo[3].y
							+ (guildRectTwo[3].height >> 1), lineW);
				} else if (i == 7) {
					g.drawLine(guildRectTwo[3].x + (guildRectTwo[3].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[3].x
							+ (guildRectTwo[3].width >> 1), guildRectTwo[3].y
							+ (guildRectTwo[3].height >> 1),lineW);
				} else if (i == 9) {
					g.drawLine(guildRectTwo[5].x + (guildRectTwo[5].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[5].x
							+ (guildRectTwo[5].width >> 1), guildRectTwo[5].y
							+ (guildRectTwo[5].height >> 1), lineW);
				} else if (i == 11) {
					g.drawLine(guildRectTwo[5].x + (guildRectTwo[5].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[5].x
							+ (guildRectTwo[5].width >> 1), guildRectTwo[5].y
							+ (guildRectTwo[5].height >> 1), lineW);
				} else if (i == 13) {
					g.drawLine(guildRectTwo[7].x + (guildRectTwo[7].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[7].x
							+ (guildRectTwo[7].width >> 1), guildRectTwo[7].y
							+ (guildRectTwo[7].height >> 1), lineW);
				} else if (i == 15) {
					g.drawLine(guildRectTwo[7].x + (guildRectTwo[7].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[7].x
							+ (guildRectTwo[7].width >> 1), guildRectTwo[7].y
							+ (guildRectTwo[7].height >> 1), lineW);
				}
			} else {
				g.setColor(lineColor16[i]);
				if (i == 0) {
					g.drawLine(guildRectTwo[0].x + (guildRectTwo[0].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[0].x
							+ (guildRectTwo[0].width >> 1), guildRectTwo[0].y
							+ (guildRectTwo[0].height >> 1), lineW);
				} else if (i == 2) {
					g.drawLine(guildRectTwo[0].x + (guildRectTwo[0].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[0].x
							+ (guildRectTwo[0].width >> 1), guildRectTwo[0].y
							+ (guildRectTwo[0].height >> 1), lineW);
				} else if (i == 4) {
					g.drawLine(guildRectTwo[2].x + (guildRectTwo[2].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[2].x
							+ (guildRectTwo[2].width >> 1), guildRectTwo[2].y
							+ (guildRectTwo[2].height >> 1), lineW);
				} else if (i == 6) {
					g.drawLine(guildRectTwo[2].x + (guildRectTwo[2].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[2].x
							+ (guildRectTwo[2].width >> 1), guildRectTwo[2].y
							+ (guildRectTwo[2].height >> 1), lineW);
				} else if (i == 8) {
					g.drawLine(guildRectTwo[4].x + (guildRectTwo[4].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[4].x
							+ (guildRectTwo[4].width >> 1), guildRectTwo[4].y
							+ (guildRectTwo[4].height >> 1), lineW);
				} else if (i == 10) {
					g.drawLine(guildRectTwo[4].x + (guildRectTwo[4].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[4].x
							+ (guildRectTwo[4].width >> 1), guildRectTwo[4].y
							+ (guildRectTwo[4].height >> 1), lineW);
				} else if (i == 12) {
					g.drawLine(guildRectTwo[6].x + (guildRectTwo[6].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) - (lineW >> 1), guildRectTwo[6].x
							+ (guildRectTwo[6].width >> 1), guildRectTwo[6].y
							+ (guildRectTwo[6].height >> 1), lineW);
				} else if (i == 14) {
					g.drawLine(guildRectTwo[6].x + (guildRectTwo[6].width >> 1), guildRect[i].y
							+ (guildRect[i].height >> 1) + (lineW >> 1) + 1, guildRectTwo[6].x
							+ (guildRectTwo[6].width >> 1), guildRectTwo[6].y
							+ (guildRectTwo[6].height >> 1), lineW);
				}
			}
		}
	}

	private Image backgroundImg;

	public void setStateTipIndex(int i) {
		stateTipIndex = i;
	}

	private int guildID = -1;

	private String championMasterName;
	private String championGuildName;
	private byte championSex;
	private int championJob;

	public void setChampionSex(byte value) {
		championSex = value;
	}

	public void setChampionJob(int value) {
		championJob = value;
	}

	public void setChampionMasterName(String value) {
		championMasterName = value;
	}

	public void setChampionGuildName(String value) {
		championGuildName = value;
	}

	public void setGuildChampionID(int id) {
		guildID = id;
	}
	private static String losePlayerName;

	public void setLosePlayerName(String name) {
		losePlayerName = name;
	}

	public String getLosePlayerName() {
		return losePlayerName;
	}

	public int getCurLookBattleTeamId() {
		return curLookBattleTeamId;
	}

	private int lineW = 5;
}

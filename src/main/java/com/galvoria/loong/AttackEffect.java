/*
 * Runs short battle effects tied to one pet: floating labels for crits, cures, blocks, dodges and
 * counterattacks, rising heal or damage numbers, skill-name banners, hit, block and buff sprites,
 * and timed shifts of the pet itself. Pet-based constructors copy the pet's pixel position into
 * petPosition, which serves both as the drawing anchor and as the home spot the pet is put back
 * to. The owner calls cycle each update to advance currentIdx and set die, and draw to render the
 * current frame. The frame and offset tables below are indexed by currentIdx.
 */
package com.galvoria.loong;

import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class AttackEffect {
	/**
	 * Each type value selects one case in draw and one in cycle; the pet-shift and vibration types
	 * have no draw case and act only through cycle.
	 */
	public final static int TYPE_CRIT = 0;
	public final static int TYPE_CURE = 1;
	public final static int TYPE_BLOCK = 2;
	public final static int TYPE_DODGE = 3;
	public final static int TYPE_COUNTREATTACK = 4;
	public final static int TYPE_NUM = 5;
	public final static int TYPE_PET_HURT = 6;
	public final static int TYPE_PET_BLOCK = 7;
	public final static int TYPE_PET_DODGE = 8;
	public final static int TYPE_PET_CRIT = 9;
	public final static int TYPE_VIBRATE_SCREEN_CRIT = 10;
	public final static int TYPE_SHOW_SKILL_NAME = 11;
	public final static int TYPE_HIT_EFFECT = 12;
	public final static int TYPE_VIBRATE_SCREEN = 13;
	public final static int TYPE_BLOCK_EFFECT = 14;
	public final static int TYPE_BUFF_ADD = 15;
	public final static int TYPE_BUFF_DEC = 16;
	public final static int TYPE_DIZZINESS = 17;
	
	/**
	 * Types whose end can switch the pet to its death animation: TYPE_PET_CRIT, TYPE_PET_BLOCK and
	 * TYPE_PET_HURT.
	 */
	public final static int []DIE = {9,7,6};
	
	/**
	 * Set on the first crit cycle so the phone vibrates only once per effect.
	 */
	public boolean singleTime;
	
	public static final int[] DODGE_FRAME = { 73, 74, 75, 75, 75, 75, 75, 75,
			75 };
	/**
	 * Per-frame {x, y} label offsets from petPosition; y grows more negative, so the label rises
	 * and then holds.
	 */
	public final static int[][] DODGE_POINT = { { -100, -120 }, { -110, -130 },
			{ -110, -140 }, { -110, -145 }, { -110, -150 }, { -110, -150 },
			{ -110, -150 }, { -110, -150 }, { -110, -150 } };

	public static final int[] CRIT_FRAME = { 66, 67, 67, 67, 66, 66, 66, 66 };
	/**
	 * Same array object as DODGE_POINT, so crit, cure and block labels follow the dodge path.
	 */
	public final static int[][] CRIT_POINT = DODGE_POINT;

	public static final int[] CURE_FRAME = { 68, 69, 69, 69, 68, 68, 68, 68 };

	public static final int[] BLOCK_FRAME = { 70, 71, 72, 72, 72, 72, 72, 72,
			72 };
	
	public static final int[] COUNTREATTACK_FRAME = { 76, 77, 78, 78, 77, 77, 77, 77,
		77 };

	public final static int[][] NUM_POINT = { { 8, -135 }, { 13, -145 },
			{ 25, -155 }, { 30, -160 }, { 30, -160 }, { 30, -160 },
			{ 30, -160 }, { 30, -160 } };
	/**
	 * Digit styles per currentIdx: green when number is above zero, red when it is zero or below;
	 * the CRI tables apply when isCri is set.
	 */
	public final static int[] NUM_RED_FRAME = { 1, 1, 1, 1, 2, 2, 2, 2, 2, 2, 2,
			2, 2 };
	public final static int[] NUM_GREEN_FRAME = { 5, 4, 4, 4, 4, 4, 4, 4, 4, 4,
			4, 4, 4 };

	public final static int[] NUM_RED_CRI_FRAME = { 1, 0, 1, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0 };
	public final static int[] NUM_GREEN_CRI_FRAME = { 4, 3, 3, 3, 3, 3, 3, 3,
			3, 3, 3, 3, 3};

	public static final int[] SHOW_SKILL_NAME_FRAME = { 1, 2, 3, 4, 5, 6, 7, 8,
			10, 11, 12, 13, 14, 15 };
	public final static int[] SKILL_EFFECT_FRAME = { 0, 0, 1, 1, 2, 2, 3, 3 };	
	public final static int[] BUF_ADD_EFFECT_FRAME = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };
	public final static int[] BUF_DEC_EFFECT_FRAME = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };
	/**
	 * Read with currentIdx 10 to 19, the second half of the buff effects, which gives font steps
	 * 0,0,1,1 up to 4,4.
	 */
	public final static int[] BUF_ADD_FONT_EFFECT_FRAME = { 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4 };
	public final static int[] STUN_BIRD_EFFECT_FRAME = { 2, 2, 1, 1, 0, 0 };
	public final static int[] STUN_LIGHT_EFFECT_FRAME = { 1, 1,0,0 };
	
	/**
	 * Shifts of the pet itself: x is added when getFaceto() is 0 and subtracted otherwise, always
	 * measured from petPosition.
	 */
	public final static int[][] PET_HURT_POINT = { { 20, 0 }, { 25, 0 },
		{ 30, 0 }, { 30, 0 }, { 0, 0 }, { 0, 0 }, { 0, 0 } };
	
	public final static int[][] PET_BLOCK_POINT = { { 5, 0 }, { -3, 0 },
		{ 2, 0 }, { -1, 0 }, { 1, 0 }, { -1, 0 },{ 1, 0 },{ -1, 0 },{ 0, 0 } };
	
	public final static int[][] PET_DODGE_POINT = { { 40, -16 }, { 60, 0 },
		{ 60, 0 }, { 60, 0 }, { 60, 0 }, { 60, 0 },{ 60, 0 },{ 0, 0 } };
	
	public final static int[][] PET_CRIT_POINT = { { 150, 0 }, { 150, 0 },
		{ 150, 0 }, { 150, 0 }, { 150, 0 },{ 0, 0 } };
	
	/**
	 * Only its length is used here: a TYPE_VIBRATE_SCREEN_CRIT effect ends once currentIdx reaches
	 * 6.
	 */
	public final static int[][] VIBRATE_SCREEN_CRIT = { { -7, -7 }, {7, -7 },
		{ -7, 7 }, {4, 4 },{-4,0},{4,-4},{0,0} };
	
	public final static int[] VIBRATE_SCREEN_RIGHTTOLEFT = { -5,0 };
	public final static int[] VIBRATE_SCREEN_LEFTTORIGHT = { 5,0 };

	public final static int[][] SKILL_EFFECT_POINT = { { -63, -38 }, { -71, -139 },
		{ -76, -49 }, { -82, -15 } };
	
	/**
	 * Count of 25-unit ticks not yet turned into frames; every three ticks advance currentIdx by
	 * one.
	 */
	private int frameIndexAdd = 0;
	// 当前帧
	public int currentIdx;

	// 此变量代表的是数字
	public int number;
	// 对应的宠物
	public Pet pet;
	// 动画类型
	public int type;

	public int time;

	/**
	 * Once true, draw renders nothing, and cycle only restores a crit pet's position.
	 */
	public boolean die;

	public int frameId;

	// 到了一定帧数以后数字上移
	public int hpYFix;

	//宠物所在当屏幕的位置
	public int[] petPosition = new int[2];

	public byte attrId;

	public boolean isCri = false;

	public BattleFilm battleFilm;

	public String skillName;

	/**
	 * Leaves pet null and petPosition at {0, 0}.
	 */
	public AttackEffect(int type) {
		this.type = type;
	}

	/**
	 * Only constructor that sets battleFilm, which the skill-name case in cycle writes to when it
	 * ends.
	 */
	public AttackEffect(BattleFilm battleFilm , Pet pet , int type,String skillName){
		this.battleFilm = battleFilm;
		this.type = type;
		this.pet = pet;
		petPosition[0] = pet.getPixelX();
		petPosition[1] = pet.getPixelY();
		this.skillName = skillName;
	}
	
	public AttackEffect(Pet pet, int type) {
		this.type = type;
		this.pet = pet;
		petPosition[0] = pet.getPixelX();
		petPosition[1] = pet.getPixelY();
	}
	
	public AttackEffect(Pet pet,int type,byte attrId){
		this.type = type;
		this.pet = pet;
		this.attrId = attrId;
		petPosition[0] = pet.getPixelX();
		petPosition[1] = pet.getPixelY();
	}

	public AttackEffect(Pet pet, int type, int num, boolean isCri) {
		this(pet, type);
		this.number = num;
		hpYFix = 0;
		this.isCri = isCri;
	}

	/**
	 * Any exception while drawing, such as currentIdx passing a table's end, is caught and that
	 * frame is skipped.
	 */
	public void draw(Graphics g) {
		if (!die) {
			try {
				switch (type) {
				case TYPE_CRIT:
					// Facing 0 places the label at x plus offset plus frame width; otherwise it is
					// measured from the pet's right edge minus the frame width.
					Battle.battleFont.drawFrame(g, CRIT_FRAME[currentIdx],
							pet.getFaceto() == 0 ? (petPosition[0]
									+ CRIT_POINT[currentIdx][0] + Battle.battleFont
									.getFrameWidth(CRIT_FRAME[currentIdx]))
									: (petPosition[0] + pet.getWidth()
											+ CRIT_POINT[currentIdx][0] - Battle.battleFont
											.getFrameWidth(CRIT_FRAME[currentIdx])),
							petPosition[1] + CRIT_POINT[currentIdx][1]);
					break;
				case TYPE_CURE:
					Battle.battleFont
							.drawFrame(
									g,
									CURE_FRAME[currentIdx],
									pet.getFaceto() == 0 ? (petPosition[0]
											+ CRIT_POINT[currentIdx][0] + Battle.battleFont
											.getFrameWidth(CURE_FRAME[currentIdx]))
											: (petPosition[0] + pet.getWidth()
													+ CRIT_POINT[currentIdx][0] - Battle.battleFont
													.getFrameWidth(CURE_FRAME[currentIdx])),
									petPosition[1] + CRIT_POINT[currentIdx][1]);
					break;
				case TYPE_BLOCK:
					Battle.battleFont
							.drawFrame(
									g,
									BLOCK_FRAME[currentIdx],
									pet.getFaceto() == 0 ? (petPosition[0]
											+ CRIT_POINT[currentIdx][0] + Battle.battleFont
											.getFrameWidth(BLOCK_FRAME[currentIdx]))
											: (petPosition[0] + pet.getWidth()
													+ CRIT_POINT[currentIdx][0] - Battle.battleFont
													.getFrameWidth(BLOCK_FRAME[currentIdx])),
									petPosition[1] + CRIT_POINT[currentIdx][1]);
					break;
				case TYPE_DODGE:
					Battle.battleFont
							.drawFrame(
									g,
									DODGE_FRAME[currentIdx],
									pet.getFaceto() == 0 ? (petPosition[0]
											+ DODGE_POINT[currentIdx][0] + Battle.battleFont
											.getFrameWidth(DODGE_FRAME[currentIdx]))
											: (petPosition[0]
													+ pet.getWidth()
													+ DODGE_POINT[currentIdx][0] - Battle.battleFont
													.getFrameWidth(DODGE_FRAME[currentIdx])),
									petPosition[1] + DODGE_POINT[currentIdx][1]);
					break;
					
				// Adds only half the frame width when facing 0, and no width term otherwise.
				case TYPE_COUNTREATTACK:
					Battle.battleFont
					.drawFrame(
							g,
							COUNTREATTACK_FRAME[currentIdx],
							pet.getFaceto() == 0 ? (petPosition[0]
									+ DODGE_POINT[currentIdx][0] + Battle.battleFont
									.getFrameWidth(COUNTREATTACK_FRAME[currentIdx])/2)
									: (petPosition[0]
											+ pet.getWidth()
											+ DODGE_POINT[currentIdx][0]),
							petPosition[1] + DODGE_POINT[currentIdx][1]);
			break;
				// yFix follows hpYFix up to 30; past 55 the number fades with alpha = 255 -
				// (hpYFix - 55) * 20, so hpYFix 60 gives 155, and a negative result becomes 1.
				case TYPE_NUM:
					int x = petPosition[0];
					int yFix = hpYFix > 30 ? 30 : hpYFix;
					int alpha = 0;
					if (hpYFix > 55) {
						alpha = 0xFF - (hpYFix - 55) * 20;
						yFix -= 2;
						if (alpha < 0)
							alpha = 1;
					}
					int y = petPosition[1] - pet.getHeight() - 10 - yFix;
					int frame;
					if (isCri) { // 暴击数字
						if (number > 0) {
							frame = Utilities.getFromIntArray(NUM_GREEN_CRI_FRAME, currentIdx);
						} else {
							frame = Utilities.getFromIntArray(NUM_RED_CRI_FRAME,
									currentIdx);
						}
					} else { // 一般数字
						if (number > 0) {
							frame = Utilities.getFromIntArray(
									NUM_GREEN_FRAME, currentIdx);
						} else {
							frame = Utilities.getFromIntArray(NUM_RED_FRAME,
									currentIdx);
						}

					}
					drawNumber(g, String.valueOf(number), x, y, frame,
							33, (byte) alpha);
					break;
				case TYPE_SHOW_SKILL_NAME:
					g.drawImage(Battle.skillLiner,
							petPosition[0] - 50,
							petPosition[1] - pet.getHeight() - 60);
					Tool.draw3DString(g, skillName,
							petPosition[0] - 50, petPosition[1]
									- pet.getHeight() - 60, 0xffffff, 0x000000);
					// Effect sprites play only for the first eight frames; banner and name stay
					// until the effect dies.
					if (currentIdx < SKILL_EFFECT_FRAME.length) {
						int framex = SKILL_EFFECT_FRAME[currentIdx];
						Battle.drawSkillEffect(g, petPosition[0], petPosition[1], framex);
					}
					break;
				case TYPE_HIT_EFFECT:
					int dx = petPosition[0];
					int dy = petPosition[1] - pet.getHeight()/2;
					if (currentIdx <3) {
						g.drawImage(Battle.hit_effect[currentIdx], dx, dy, 3);
					}
					break;
				case TYPE_BLOCK_EFFECT:
					int dx2 = petPosition[0]+Battle.block_effect[0].getWidth()/2;
					int dy2 = petPosition[1] - pet.getHeight()/2;
					// 2 为镜像翻转，0 为不翻转
					int trans = 2;
					// Facing 0 shifts the sprite half its width left and draws it unmirrored;
					// otherwise it goes half its width right, mirrored.
					if (pet.getFaceto() == 0){
						dx2 = petPosition[0]-Battle.block_effect[0].getWidth()/2;
						trans = 0;
					}
					if(currentIdx <Battle.block_effect.length){
						g.drawImage(Battle.block_effect[currentIdx], dx2, dy2, trans, 3);
					}
					break;
				case TYPE_BUFF_ADD:
					// Indices 0 to 9 play the buff sprite and 10 to 19 raise the attribute text by
					// moveY = (framex + 1) * 10; at currentIdx 14, framex is 2 and the text sits
					// 105 pixels above the pet's y.
					if (currentIdx < BUF_ADD_EFFECT_FRAME.length * 2) {
						if (currentIdx < BUF_ADD_EFFECT_FRAME.length) {
							int framex = BUF_ADD_EFFECT_FRAME[currentIdx];
							Battle.drawBufAddEffect(g, petPosition[0], petPosition[1], framex);
						} else {
							int framex = BUF_ADD_FONT_EFFECT_FRAME[currentIdx];
							int moveY = (framex +1)*10;
							int id = attrId&0xFF;
							Battle.drawBufAddFontEffect(g, petPosition[0], petPosition[1]-moveY-75, id);
						}
					}
					break;
				case TYPE_BUFF_DEC:
					// Same split as the buff-add case, but the text starts at the pet's top and
					// moves down 5 pixels per step.
					if (currentIdx < BUF_DEC_EFFECT_FRAME.length * 2) {
						if (currentIdx < BUF_DEC_EFFECT_FRAME.length) {
							int framex = BUF_DEC_EFFECT_FRAME[currentIdx];
							Battle.drawBufDecEffect(g, petPosition[0], petPosition[1], framex);
						} else {
							int framex = BUF_ADD_FONT_EFFECT_FRAME[currentIdx];
							int moveY = (framex +1)*5;
							int id = attrId&0xFF;
							Battle.drawBufDecFontEffect(g, petPosition[0], petPosition[1]-pet.getHeight()+moveY, id);
						}
					}
					break;
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Each 25 units of World.lastRunTime make one tick and three ticks make one frame: 80 units
	 * give 3 ticks, one frame and 5 units carried over.
	 */
	public void cycle() {
		if (die) {
			// A dead crit effect puts the pet back at its stored position on every further cycle.
			if (type == TYPE_CRIT) {
				pet.setPosition(petPosition[0], petPosition[1]);
			}
			return;
		}
		time += World.lastRunTime;
		int f = time / 25;
		time %= 25;
		frameIndexAdd += f;
		switch (type) {
		case TYPE_CRIT:
			if (currentIdx >= CRIT_FRAME.length - 1) {
				die = true;
			}
			if (!singleTime){
				Utilities.vibratorPhone(new long[]{0,200,50,100});
				singleTime = true;
			}
			break;
		case TYPE_CURE:
			if (currentIdx >= CURE_FRAME.length - 1) {
				die = true;
			}
			break;
		case TYPE_BLOCK:
			if (currentIdx >= BLOCK_FRAME.length - 1) {
				die = true;
			}
			break;
		case TYPE_DODGE:
			if (currentIdx >= DODGE_FRAME.length - 1) {
				die = true;
			}
			break;
		case TYPE_COUNTREATTACK:
			if (currentIdx >= COUNTREATTACK_FRAME.length - 1) {
				die = true;
			}
			break;
		case TYPE_NUM:
			if (currentIdx >= NUM_RED_FRAME.length - 1) {
				die = true;
			}
			// hpYFix climbs by half the gap to 30, at least 3, then by 1: from 0 it goes 15, 22,
			// 26, 29, 32, 33.
			int move;
			if (hpYFix < 30) {
				move = (30 - hpYFix) >> 1;
				if (move < 3) {
					move = 3;
				}
			} else {
				move = 1;
			}
			hpYFix += move;
			break;
		case TYPE_PET_HURT:
			// When attribute 31 is zero or below, the effect ends at index 5 instead of 6.
			if(pet.getAttribute((byte) 31)<=0){
				if (currentIdx >= PET_HURT_POINT.length - 2) {
					die = true;
				}
			}else{
				if (currentIdx >= PET_HURT_POINT.length - 1) {
					die = true;
				}
			}
			if(!die){
				pet.setPosition(
					pet.getFaceto() == 0 ? petPosition[0] + PET_HURT_POINT[currentIdx][0]
					: (petPosition[0] - PET_HURT_POINT[currentIdx][0]),
				petPosition[1] + PET_HURT_POINT[currentIdx][1]);	
			}else{
				pet.setPosition(petPosition[0], petPosition[1]);
			}
			break;
		case TYPE_PET_BLOCK:
			if(currentIdx >= PET_BLOCK_POINT.length - 1){
				die = true;
				pet.setPosition(petPosition[0], petPosition[1]);
			}
			else{
				pet.setPosition(
					pet.getFaceto() == 0 ? petPosition[0] + PET_BLOCK_POINT[currentIdx][0]
					: (petPosition[0] - PET_BLOCK_POINT[currentIdx][0]),
				petPosition[1] + PET_BLOCK_POINT[currentIdx][1]);	
			}
			break;
		case TYPE_PET_DODGE:
			if(currentIdx >= PET_DODGE_POINT.length - 1){
				die = true;
				pet.setPosition(petPosition[0], petPosition[1]);
			}
			else{
				pet.setPosition(
					pet.getFaceto() == 0 ? petPosition[0] + PET_DODGE_POINT[currentIdx][0]
					: (petPosition[0] - PET_DODGE_POINT[currentIdx][0]),
						petPosition[1] + PET_DODGE_POINT[currentIdx][1]);	
			}
			break;
		case TYPE_PET_CRIT:
			if(currentIdx >= PET_CRIT_POINT.length - 1){
				die = true;
				pet.setPosition(petPosition[0], petPosition[1]);
			}
			else{
				// Offsets are scaled for the screen resolution before being mirrored by facing.
				int dx = ResolutionHelper.sharedResolutionHelper().toScaledPixel(PET_CRIT_POINT[currentIdx][0]);
				int dy = ResolutionHelper.sharedResolutionHelper().toScaledPixel(PET_CRIT_POINT[currentIdx][1]);
				pet.setPosition(
					pet.getFaceto() == 0 ? petPosition[0] + dx
					: (petPosition[0] - dx),
						petPosition[1] + dy);	
			}
			break;
		case TYPE_VIBRATE_SCREEN_CRIT:
			if(currentIdx >= VIBRATE_SCREEN_CRIT.length - 1)
				die=true;
			break;
		case TYPE_SHOW_SKILL_NAME:
			// SKILL_EFFECT_FRAME[0] is 0, so the sound plays on the first frame, and the increment
			// stops later cycles from repeating it while playSkillSound stays nonzero.
			if(currentIdx == SKILL_EFFECT_FRAME[0] && pet.playSkillSound == 0)
			{
				//随机播放一个攻击音效
				int[] attactNormalSound = { 27, 28, 29};
				int random = Utilities.random(0, attactNormalSound.length-1);
				MediaManager.getInstance().playSound(attactNormalSound[random], 0);
				pet.playSkillSound++;
			}
			if(currentIdx >= SKILL_EFFECT_FRAME.length -1)
			{
				pet.stopSkillDust =true;
			}
			if(currentIdx >= SHOW_SKILL_NAME_FRAME.length -1)
			{
				die=true;
				battleFilm.hasSplash=false;
			}
			break;
		case TYPE_HIT_EFFECT:
			if (currentIdx >=  Battle.hit_effect.length) {
				die =true;
			}
			break;
		case TYPE_VIBRATE_SCREEN:
			if (currentIdx > 1) {
				die =true;
			}
			break;
		case TYPE_BLOCK_EFFECT:
			if (currentIdx >=  Battle.block_effect.length) {
				die =true;
			}
			break;
		case TYPE_BUFF_ADD:
			if (currentIdx >=  BUF_ADD_EFFECT_FRAME.length * 2 -1) {
				die =true;
			}
			break;
		case TYPE_BUFF_DEC:
			// Uses the add table's length for the decrease effect as well; both have ten entries,
			// so it ends at index 19.
			if (currentIdx >=  BUF_ADD_EFFECT_FRAME.length * 2 -1) {
				die =true;
			}
			break;
		}
		// The end checks above run before this advance, so they see the index just drawn; a long
		// lastRunTime can skip several frames at once.
		if (frameIndexAdd >= 3) {
			currentIdx += frameIndexAdd / 3;
			frameIndexAdd %= 3;
		}
		// When a pet crit, block or hurt effect ends and attribute 31 is zero or below, the pet
		// plays animation getFaceto() + 10 from frame 0, looping, with name and HP hidden, and a
		// stun value of 2 is cleared to 0.
		if (die) {
			for(int type : DIE) {
				if(type == this.type) {
					// 血量为0时切换为死亡动画
					if(pet.getAttribute((byte) 31)<=0){
						pet.cartoonPlayer.setAnimateIndex(pet.getFaceto() + 10);
						pet.cartoonPlayer.loop = true;
						pet.cartoonPlayer.die = false;
						pet.cartoonPlayer.setFrameIndex(0);
						pet.showName=false;
						pet.showHp=false;
						if(!pet.showName && Battle.getStun(pet) == 2){
							Battle.putStun(pet, 0);
						}
					}
					break;
				}
			}
		}
	}

	public static void drawNumber(Graphics g, String num, int x, int y,
			int frame, int anchor, byte alpha) {
		Battle.drawHpNumber(g, num, x, y, frame, anchor, alpha);
	}
}

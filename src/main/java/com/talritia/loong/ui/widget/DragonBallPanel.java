/*
 * Draws the dragon ball reward panel. It shows a title chosen by the player's VIP total, a ball
 * filled with animated water in proportion to the stored offline experience time, and a wrapped
 * text block with time, experience, rate and VIP upgrade hints. The constructor picks the big or
 * small image set once. paintWidget rebuilds the text and advances the animation from
 * World.lastRunTime on every call, and release frees the loaded images.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.R;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 惊天金龙宝领取面板
 */
public class DragonBallPanel extends Widget {

	/** 里水波动动画计时 */
	private int timer;

	/** 可累积经验时间上限（小时） */
	private int expTimeMax = 24;

	/**
	 * The water column's full height, scaled to the screen by the constructor.
	 */
	private int ballHeight = 128;

	private boolean useBig = true;

	/** 准备派发， 点击领取 */
	private Image word;

	/** 龙珠里水的动画帧 */
	private Image[] ball_water;

	private Image title;

	private Image ball_back;

	private Image loongImg;

	@Override
	public void release() {
		super.release();
		if (word != null) {
			word.release();

		}
		if (title != null) {
			title.release();

		}
		if (ball_back != null) {
			ball_back.release();

		}
		if (loongImg != null) {
			loongImg.release();

		}

		if (ball_water != null) {
			for (Image img : ball_water) {
				if (img != null)
					img.release();
			}
		}
		ball_water = null;
	}

	public DragonBallPanel() {
		setStyle(STYLE_NONE);

		ballHeight = ResolutionHelper.sharedResolutionHelper().toScaledPixel(ballHeight);

		word = Image.createImage(LoongActivity.instance, "dragonball_word");

		ball_water = new Image[12];

		int total = getDragonBallTotal();

		// A total of 1440 or more selects the big set. expTimeMax is the total divided by 60, so
		// 1440 gives 24.
		useBig = total >= 1440;

		expTimeMax = total / 60;

		if (useBig) {
			title = Image.createImage(LoongActivity.instance, "dragonball_god_title");
			ball_back = Image.createImage(LoongActivity.instance, "ball_big_back");
			loongImg = Image.createImage(LoongActivity.instance, "loong_img_big");
			for (int i = 0; i < 12; i++) {
				ball_water[i] = Image.createImage(LoongActivity.instance, "ballwater_big" + (i + 1));
			}
		} else {
			title = Image.createImage(LoongActivity.instance, "dragonball_normal_title");
			ball_back = Image.createImage(LoongActivity.instance, "ball_small_back");
			loongImg = Image.createImage(LoongActivity.instance, "loong_img_small");
			for (int i = 0; i < 12; i++) {
				ball_water[i] = Image.createImage(LoongActivity.instance, "ballwater_big" + (i + 1));
			}
		}
	}

	private int getDragonBallTotal() {

		int total = CommonData.findVipInfoById(CommonData.VIP_ID_DRAGON_BALL_TOTAL).getPayCount();

		return total;
	}

	@Override
	public void paintWidget(Graphics g) {

		g.setColor(0);
		g.fillRect(getX(), getY(), getWidth(), getHeight());

		g.drawImage(word, getX() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), getY()
						+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(10));

		g.drawImage(title, getX() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15) + word.getWidth(), getY()
						+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(10));

		// 计算里水平偏移
		int dx = getX() + getWidth() / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);

		int dy = getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);

		// 龙珠里水高度
		// 龙珠里水高度为可领分钟/领取上限时间 * 龙珠总高度
		int waterHeight = 0;
		if (CommonData.player.offlineExpTime > 0) {

			// The fill is the stored time over the maximum in the same units. For example,
			// offlineExpTime 720 with expTimeMax 24 and ballHeight 128 gives 720 / 1440 * 128 = 64
			// pixels.
			waterHeight = (int) (((CommonData.player.offlineExpTime * 1.0) / (expTimeMax * 60)) * (ballHeight));
		}

		if (waterHeight > 0) {

			// 水图水平中心
			int wx = dx;
			// 水的底部
			int wy = dy + ResolutionHelper.sharedResolutionHelper().toScaledPixel(175) + ball_back.getHeight() / 2;

			// 底部
			int bottom = wy;
			// 水面顶部
			wy -= waterHeight;

			// 波动动画帧
			timer += World.lastRunTime;
			// timer accumulates frame time, and every 130 units moves to the next of the 12
			// frames, wrapping round. Timer 1690, for example, gives 13 % 12 = frame 1.
			int frame = timer / 130 % ball_water.length;

			g.drawImage(ball_water[frame], wx, wy, Graphics.HCENTER | Graphics.TOP);

			// 用纯色补足水图下方不足的部分
			if (ball_water[frame].getHeight() + wy < bottom) {
				g.setColor(0x1450ca);
				g.fillRect(wx - ball_water[frame].getWidth() / 2, ball_water[frame].getHeight() + wy, ball_water[frame].getWidth(),
								bottom - wy + 5);
			}

		}

		// Drawn after the water so that it lies over it.
		g.drawImage(loongImg, dx, dy, Graphics.HCENTER | Graphics.TOP);
		// 右边信息

		// 左边界在龙图片中心右侧, 右边界为屏幕宽度减去边距
		dx += loongImg.getWidth() / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);

		// 上下边界
		dy = getY() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(50);

		g.setColor(0xffffff);

		// 用StringDraw画
		VIPLevelInfo vli = CommonData.getPlayerVipInfo(CommonData.VIP_ID_DRAGON_BALL_EXP_RATE, true);
		VIPLevelInfo vlinow = CommonData.getPlayerVipInfo(CommonData.VIP_ID_DRAGON_BALL_EXP_RATE, false);

		String vipRateMsg = "";

		// A hint is added only when a VIP level above the player's current one exists for this
		// perk. The rate is shown as pay count / 100, so 150 shows as 1.5.
		if (vli != null && vli.getVipLevel() > vlinow.getVipLevel()) {
			if (CommonData.isTencentVersion()) {
				vipRateMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_vipRateMsg_QQ,
								String.valueOf(vli.getVipLevel()), String.valueOf(vli.getPayCount() / 100.0));
			} else {
				vipRateMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_vipRateMsg,
								String.valueOf(vli.getVipLevel()), String.valueOf(vli.getPayCount() / 100.0));
			}
		}

		vli = CommonData.getPlayerVipInfo(CommonData.VIP_ID_DRAGON_BALL_TOTAL, true);
		vlinow = CommonData.getPlayerVipInfo(CommonData.VIP_ID_DRAGON_BALL_TOTAL, false);

		String vipTotalMsg = "";
		// Same check for the total perk, whose hint shows pay count / 60.
		if (vli != null && vli.getVipLevel() > vlinow.getVipLevel()) {
			if (CommonData.isTencentVersion()) {
				vipTotalMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_vipTotalMsg_QQ,
								String.valueOf(vli.getVipLevel()), String.valueOf(vli.getPayCount() / 60));
			} else {
				vipTotalMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_vipTotalMsg,
								String.valueOf(vli.getVipLevel()), String.valueOf(vli.getPayCount() / 60));
			}
		}

		VIPInfo rateInfo = CommonData.findVipInfoById(CommonData.VIP_ID_DRAGON_BALL_EXP_RATE);

		// 格式化时间
		String timeStr = Utilities.getTimeString(CommonData.player.offlineExpTime * 60);

		String dragonBallMsg = Utilities.getLocalizeString(R.string.DragonBallPanel_dragonBallMsg, timeStr);
		dragonBallMsg += Utilities.getLocalizeString(R.string.DragonBallPanel_addExp) + CommonData.player.offlineExp + " EXP";

		// The multiplier is appended only above 100, i.e. above x1.0; otherwise the line just
		// ends.
		if (rateInfo != null && rateInfo.getPayCount() > 100) {
			dragonBallMsg += "<cffff00> X " + (rateInfo.getPayCount() / 100.0) + "</c>\n";
		} else {
			dragonBallMsg += "\n";
		}
		dragonBallMsg += vipRateMsg;

		dragonBallMsg += Utilities.getLocalizeString(R.string.DragonBallPanel_expTimeMax, String.valueOf(expTimeMax));

		dragonBallMsg += vipTotalMsg;

		// Wraps to the width between dx and the view's right edge, less a scaled 20-pixel margin.
		StringDraw sd = new StringDraw(dragonBallMsg, World.viewWidth - dx - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), -1,
						Utilities.font);
		sd.draw(g, dx, dy, 0xffffff);

	}
}

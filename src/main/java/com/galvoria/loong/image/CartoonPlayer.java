package com.galvoria.loong.image;

import com.galvoria.loong.World;

import javax.microedition.lcdui.Graphics;

/**
 * 动画播放器，播放PipAnimateSet中的一个动画
 */
public class CartoonPlayer {
	// 循环播放；为false时播放一遍后die为true
	public boolean loop;
	public boolean die;

	// 绘制位置
	public int drawX;
	public int drawY;

	private PipAnimateSet animate;
	private int animateIndex;
	private int frameIndex;

	// 当前帧已播放的时间(毫秒)
	private int time;

	public static CartoonPlayer playCartoon(PipAnimateSet animate, int animateIndex, int x, int y, boolean loop) {
		CartoonPlayer player = new CartoonPlayer();
		player.animate = animate;
		player.animateIndex = animateIndex;
		player.drawX = x;
		player.drawY = y;
		player.loop = loop;
		return player;
	}

	public PipAnimateSet getAnimate() {
		return animate;
	}

	public int getAnimateIndex() {
		return animateIndex;
	}

	/**
	 * 切换动画，动画不变时继续播放
	 */
	public void setAnimateIndex(int index) {
		if (index != animateIndex) {
			animateIndex = index;
			frameIndex = 0;
			time = 0;
		}
	}

	public void setFrameIndex(int index) {
		frameIndex = index;
		time = 0;
	}

	/**
	 * 按上一帧的时间推进动画
	 */
	public void nextFrame() {
		if (die) {
			return;
		}
		int length = animate == null ? 0 : animate.getLength(animateIndex);
		if (length == 0) {
			if (!loop) {
				die = true;
			}
			return;
		}

		time += World.lastRunTime;
		while (time >= animate.getDuration(animateIndex, frameIndex)) {
			if (frameIndex + 1 < length) {
				time -= animate.getDuration(animateIndex, frameIndex);
				frameIndex++;
			} else if (loop) {
				time -= animate.getDuration(animateIndex, frameIndex);
				frameIndex = 0;
			} else {
				time = animate.getDuration(animateIndex, frameIndex);
				die = true;
				break;
			}
			// 时长为0的帧每次只前进一步
			if (animate.getDuration(animateIndex, frameIndex) <= 0) {
				break;
			}
		}
	}

	/**
	 * 当前动画从开始到当前播放位置的时间(毫秒)
	 */
	public int indexToMillisecond() {
		int ms = time;
		for (int i = 0; i < frameIndex && i < animate.getLength(animateIndex); i++) {
			ms += animate.getDuration(animateIndex, i);
		}
		return ms;
	}

	public int getWidth(int animateIndex, int frameIndex) {
		return animate.getWidth(animateIndex, frameIndex);
	}

	public int getHeight(int animateIndex, int frameIndex) {
		return animate.getHeight(animateIndex, frameIndex);
	}

	public void draw(Graphics g, int x, int y) {
		drawX = x;
		drawY = y;
		if (animate != null) {
			animate.drawFrame(g, animateIndex, frameIndex, x, y);
		}
	}
}

/*
 * Uses the same single-bounce throw and fade as PaoWu, but with wider random speed ranges. Here
 * the ground line is the bottom of the view instead of the start height, so the image rises from
 * its start point and falls to the view's bottom before it bounces and fades.
 */
package com.talritia.loong.gamefunction;

import com.gl.gl;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PaoWuLine {
	private float originX; // 起点x
	private float originY; // 起点y
	private float x; // 当前x
	private float y; // 当前y
	private Image image; // 图素
	private int anchor; // 锚点
	private float suDuX; // 速度x
	private float originSuDuX;// 初始速度x
	private float suDuY; // 速度y
	private float originSuDuY;// 初始速度y
	private float shuaiJianY = 1.1f; // 衰减值
	private int cont; // 计数器
	private final int FAN_TAN = 1;
	private int fanTanCont = 1; // 反弹次数，可以实现起点反弹n次
	private int alphaCont = 255; // 每一帧的透明度
	private boolean bolDie = false;// 状态

	public PaoWuLine(Image image, float startX, float originY, int anchor) { // 只实现反弹一次
		originX = startX; // 起点原点位置
		x = startX;
		this.originY = originY; // 起点原点位置
		y = originY;
		// Replaces the start height stored just above, so bounces and the resting line use
		// World.viewHeight. y keeps the given start, so x moves from the first frame unless the
		// start already equals the view height.
		this.originY = World.viewHeight;
		this.image = image;
		this.anchor = anchor;
		int ranInt = Utilities.random(-15, 15);
		// x轴速度*0.4
		originSuDuX = suDuX = ranInt * 0.4f;
		// y轴速度*0.1
		originSuDuY = suDuY = scalePixel(Utilities.random(80, 200)) * 0.1f;
		// 只精确到两位数，每帧以这个值衰减Y轴速度
		shuaiJianY = scalePixel((int) (shuaiJianY * 100)) * 0.01f;
		originSuDuX = suDuX = scalePixel((int) (suDuX * 100)) * 0.01f;
	}

	private int scalePixel(int value) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(value);
	}

	public void logic() {
		if (!bolDie) {
			cont++;
			// 如果y==原点y则小球没有反弹，所以不再偏移X值
			if (y != originY) {
				x += suDuX;
			}
			y -= suDuY;
			// Y轴速度逐渐变慢
			suDuY -= shuaiJianY;
			// 反弹后透明度每帧递减10
			if (fanTanCont < FAN_TAN) {
				if (alphaCont >= 0) {
					alphaCont -= 10; // 0-255
				} else {
					alphaCont = 0;
				}
			}
			// 反弹处理
			if (y >= originY) {
				if (fanTanCont > 0) {
					fanTanCont--;
					originSuDuY /= 2;// y轴反弹就把速度除以2
					suDuY = originSuDuY;
					suDuX /= 2;// x轴反弹也的速度也对应的除以二
					y = originY;
					// The image is placed one step above the ground at the halved speed, so the
					// next frame does not count as a landing again. For example, a first upward
					// speed of 12 becomes 6.
					y -= suDuY;
				} else {
					y = originY;
				}
				// 反弹完,把小球销毁,also清除掉透明值
				if (fanTanCont <= 0) {
					if (alphaCont <= 0) {
						alphaCont = 0;
						bolDie = true;
						// When gl.enable is set, paint writes alpha into the image itself, so the
						// image is reset to opaque when the animation dies.
						image.setAlpha(255);
					}
				}
			}
		}
	}

	public void paint(Graphics g) {
		if (!bolDie) {
			if (fanTanCont < FAN_TAN) {
				if (alphaCont <= 0) {
					alphaCont = 0;
				}
				if (gl.enable) {
					image.setAlpha(alphaCont);
				} else {
					g.setAlphaValue(alphaCont);
				}
			}
			g.drawImage(image, (int) x, (int) y, anchor);
			if (!gl.enable) {
				g.setAlphaValue(255);
			}
		}
	}

	public boolean isBolDie() {
		return bolDie;
	}

	public void setBolDie(boolean bolDie) {
		this.bolDie = bolDie;
	}
}

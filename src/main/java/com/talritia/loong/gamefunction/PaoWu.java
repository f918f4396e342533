/*
 * Animates one thrown image. The constructor picks a random sideways speed and a random upward
 * speed, both scaled for the screen resolution. logic() advances one frame: the upward speed
 * shrinks by a fixed decay each frame until the image falls back to its start line, where it
 * bounces once at half speed. After that bounce it loses 10 alpha per frame, and it dies once it
 * is back on the start line and fully transparent; paint() draws the current position.
 */
package com.talritia.loong.gamefunction;

import com.gl.gl;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Utilities;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class PaoWu {
	private float originX;
	private float originY;
	private float x;
	private float y;
	private Image image;
	private int anchor;
	private float suDuX;
	private float originSuDuX;
	private float suDuY;
	private float originSuDuY;
	private float shuaiJianY = 1.1f;
	private int cont;
	private final int FAN_TAN = 1;
	private int fanTanCont = 1;
	private int alphaCont = 255;
	private boolean bolDie = false;

	public PaoWu(Image image, float startX, float originY, int anchor) { // 只实现反弹一次
		originX = startX;
		x = startX;
		this.originY = originY;
		y = originY;
		this.image = image;
		this.anchor = anchor;
		int ranInt = Utilities.random(-5, 5);
		originSuDuX = suDuX = ranInt * 0.4f;
		originSuDuY = suDuY = scalePixel(Utilities.random(60, 170)) * 0.1f;
		shuaiJianY = scalePixel((int) (shuaiJianY * 100)) * 0.01f;
		// The sideways speed is turned into hundredths, scaled as a pixel count and turned back.
		// For example, ranInt 5 gives 2.0, then 200 is scaled and multiplied by 0.01.
		originSuDuX = suDuX = scalePixel((int) (suDuX * 100)) * 0.01f;
	}

	private int scalePixel(int value) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(value);
	}

	public void logic() {
		if (!bolDie) {
			cont++;
			if (y != originY) {
				x += suDuX;
			}
			y -= suDuY;
			suDuY -= shuaiJianY;
			if (fanTanCont < FAN_TAN) {
				if (alphaCont >= 0) {
					alphaCont -= 10; // 0-255
				} else {
					alphaCont = 0;
				}
			}
			if (y >= originY) {
				if (fanTanCont > 0) {
					fanTanCont--;
					originSuDuY /= 2;
					suDuY = originSuDuY;
					suDuX /= 2;
					y = originY;
					y -= suDuY;
				} else {
					y = originY;
				}
				if (fanTanCont <= 0) {
					if (alphaCont <= 0) {
						alphaCont = 0;
						bolDie = true;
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

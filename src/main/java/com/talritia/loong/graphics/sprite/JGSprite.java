/*
 * Draws one sprite frame either as a GL texture or onto an Android Canvas through a matrix,
 * mirroring it when the flip flags are set. init binds the frame and sizes the node from its rect,
 * and release drops the frame once the superclass release returns true.
 */
package com.talritia.loong.graphics.sprite;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.gl.Texture;
import com.gl.Transform;
import com.gl.gl;
import com.talritia.loong.graphics.base.JGNode;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JGSprite extends JGNode {
	protected JGSpriteFrame frame;
	private boolean flipx = false;
	private boolean flipy = false;

	public JGSprite() {
		super();
		// Each new sprite retains itself, paired with the release that finalize calls.
		retain();
	}

	public static JGSprite create(JGSpriteFrame frame) {
		JGSprite ret = new JGSprite();
		ret.init(frame);
		return ret;
	}

	/**
	 * A null frame clears the frame but leaves the content size as it was, and draw then returns
	 * early.
	 */
	public void init(JGSpriteFrame frame) {
		this.frame = frame;
		if (frame != null) {
			setContentSize(new Point(frame.getRect().width, frame.getRect()
					.height));
			frame.retain();
		}
	}

	@Override
	public void draw(Graphics g) {
		if (frame == null) {
			return;
		}

		if (gl.enable) {
			Image img = frame.getImage();
			// The texture is built on first draw from the bitmap, with the frame id passed in, and
			// kept on the Image for later draws.
			if(img.texture == null && img.bitmap != null){
				img.texture = Texture.createFromBitmap(img.bitmap, frame.getFrameId(), true, false);
			}
			if (img.texture == null) {
				return;
			}
			gl.glPushMatrix();
			try {
				int trans = 0;
				if (flipx) {
					trans = Transform.mergeTransform(trans, 2);
				}
				if (flipy) {
					trans = Transform.mergeTransform(trans, 1);
				}
				int anch = Graphics.TOP | Graphics.LEFT;
				float dw = img.getWidth();
				float dh = img.getHeight();

				// 宽高方向与纹理区域不一致时交换
				if (img.texture.range.width() > img.texture.range.height()) {
					// Example: with a 64x32 texture range and an image reporting 32x64, dw and dh
					// become 64 and 32.
					if (dw < dh) {
						float t = dw;
						dw = dh;
						dh = t;
					}
				} else {
					if (dw > dh) {
						float t = dw;
						dw = dh;
						dh = t;
					}
				}

				// The node's alpha is written into the image and read back for the draw call.
				img.setAlpha(alpha);
				img.texture.draw(0, 0, img.texture.range.width(),
						img.texture.range.height(), trans, 0, 0, dw, dh, anch,
						null, img.isGray(), img.getAlpha());
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The pop sits after the catch, so a failed draw still restores the matrix stack.
			gl.glPopMatrix();

		} else {
			Image img = frame.getImage();
			// Flips are pre-concatenated as a -1 scale on one axis about the origin, and the
			// image's own matrix is applied after them.
			Matrix m = new Matrix();
			if (flipx) {
				Matrix fx = new Matrix();
				fx.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });
				m.preConcat(fx);
			}
			if (flipy) {
				Matrix fy = new Matrix();
				fy.setValues(new float[] { 1, 0, 0, 0, -1, 0, 0, 0, 1 });
				m.preConcat(fy);
			}

			Matrix imgM = img.getMatrix();
			if (imgM != null) {
				m.postConcat(imgM);
			}

			Paint paint = g.getPaint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			if (img.isGray()) {
				paint.setColorFilter(Graphics.grayColorMatrixFilter);
			}
			g.getCanvas().drawBitmap(img.getBitmap(), m, g.getPaint());
			// Resetting the shared paint clears the anti-alias, filtering and gray filter before
			// later draws on g.
			paint.reset();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

	public boolean isFlipx() {
		return flipx;
	}

	public void setFlipx(boolean flipx) {
		this.flipx = flipx;
	}

	public boolean isFlipy() {
		return flipy;
	}

	public void setFlipy(boolean flipy) {
		this.flipy = flipy;
	}

	@Override
	public boolean release() {
		boolean ret = super.release();
		if (ret && frame != null) {
			frame.release();
			frame = null;
		}
		return ret;
	}

	@Override
	public void retain() {
		super.retain();
	}

}

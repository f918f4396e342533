package com.galvoria.loong.image;

import com.gl.gl;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 帧图片：一张图片数据及其中各帧的区域(x,y,w,h)
 */
public class PipImage {
	private byte[] data;
	private int offset;
	private int length;
	private String resName;

	// 每帧4个值：x, y, w, h
	private int[] regions;
	private int frameWidth;
	private int frameHeight;

	private Image image;

	public PipImage(byte[] data, int offset, int length, int[] regions, String resName) {
		this.data = data;
		this.offset = offset;
		this.length = length;
		this.regions = regions;
		this.resName = resName;
	}

	/**
	 * 整张图按固定的帧宽高切分，按行排列
	 */
	public PipImage(byte[] data, int frameWidth, int frameHeight, String resName) {
		this(data, 0, data.length, null, resName);
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
	}

	/**
	 * 把图片数据完整解码到内存
	 */
	public void toFullBuffer() {
		if (image == null && length > 0) {
			image = Image.createImage(data, offset, length, resName);

			if (regions == null && image != null) {
				int cols = image.getWidth() / frameWidth;
				int rows = image.getHeight() / frameHeight;
				int[] r = new int[cols * rows * 4];
				for (int i = 0; i < cols * rows; i++) {
					r[i * 4] = (i % cols) * frameWidth;
					r[i * 4 + 1] = (i / cols) * frameHeight;
					r[i * 4 + 2] = frameWidth;
					r[i * 4 + 3] = frameHeight;
				}
				regions = r;
			}
		}
	}

	public void toFullBuffer(String name) {
		resName = gl.res_pip_fullbuffer + name;
		toFullBuffer();
	}

	public void release() {
		if (image != null) {
			image.release();
			image = null;
		}
	}

	Image getImage() {
		toFullBuffer();
		return image;
	}

	int getFrameCount() {
		return regions == null ? 0 : regions.length >> 2;
	}

	int getFrameWidth(int frame) {
		if (frame < 0 || frame >= getFrameCount()) {
			return 0;
		}
		return regions[(frame << 2) + 2];
	}

	int getFrameHeight(int frame) {
		if (frame < 0 || frame >= getFrameCount()) {
			return 0;
		}
		return regions[(frame << 2) + 3];
	}

	void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor) {
		if (frame < 0 || frame >= getFrameCount()) {
			return;
		}
		Image img = getImage();
		if (img != null) {
			int i = frame << 2;
			g.drawRegion(img, regions[i], regions[i + 1], regions[i + 2], regions[i + 3], transform, x, y, anchor);
		}
	}
}

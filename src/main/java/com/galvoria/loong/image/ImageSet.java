package com.galvoria.loong.image;

import com.galvoria.loong.World;
import com.gl.gl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 按帧绘制的图片：一张Image(.png)，或者.pip帧图片
 * .pip数据：int 帧数，每帧 int x, int y, int w, int h，其余字节为图片(png)
 */
public class ImageSet {
	public String name;
	public Image img;
	public PipImage pipImg;

	public ImageSet(Image img) {
		this.img = img;
	}

	public ImageSet(String resName) {
		this(World.findResource(resName, false), resName);
	}

	public ImageSet(byte[] data, String name) {
		this.name = name;
		if (data != null && name.endsWith(".png")) {
			img = Image.createImage(data, 0, data.length, name);
		} else if (data != null) {
			try {
				DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
				int count = dis.readInt();
				int[] regions = new int[count * 4];
				for (int i = 0; i < regions.length; i++) {
					regions[i] = dis.readInt();
				}
				int offset = data.length - dis.available();
				pipImg = new PipImage(data, offset, data.length - offset, regions, gl.res_pip_fullbuffer + name);
				img = pipImg.getImage();
			} catch (IOException e) {
			}
		}
	}

	public ImageSet(byte[] data, int w, int h, String name) {
		this.name = name;
		pipImg = new PipImage(data, w, h, gl.res_pip_fullbuffer + name);
		img = pipImg.getImage();
	}

	public int getFrameWidth(int frame) {
		if (pipImg != null) {
			return pipImg.getFrameWidth(frame);
		}
		if (img != null && frame == 0) {
			return img.getWidth();
		}
		return 0;
	}

	public int getFrameHeight(int frame) {
		if (pipImg != null) {
			return pipImg.getFrameHeight(frame);
		}
		if (img != null && frame == 0) {
			return img.getHeight();
		}
		return 0;
	}

	public void drawFrame(Graphics g, int frame, int x, int y) {
		drawFrame(g, frame, x, y, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int transform, int anchor) {
		if (pipImg != null) {
			pipImg.drawFrame(g, frame, x, y, transform, anchor);
		} else if (img != null && frame == 0) {
			g.drawImage(img, x, y, transform, anchor);
		}
	}
}

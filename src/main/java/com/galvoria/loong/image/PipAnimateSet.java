package com.galvoria.loong.image;

import com.galvoria.loong.common.ResourcePackage;
import com.gl.gl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 动画集(.ctn/.ani)
 * 数据：int 帧数，每帧 int x, int y, int w, int h(图片区域), int offX, int offY(区域左上角相对绘制点的偏移), int transform；
 * int 动画数，每个动画 int 长度，每步 int 帧号, int 时长(毫秒)；
 * int 攻击关键帧时间(毫秒), int 技能关键帧时间(毫秒)；其余字节为图片(png)
 */
public class PipAnimateSet {
	public String name;

	private PipImage pip;

	// 每帧3个值：offX, offY, transform
	private int[] frames = new int[0];

	// 每个动画：帧号, 时长, 帧号, 时长...
	private int[][] animates = new int[0][];

	private int[] attackFrameMilliSecond = new int[2];

	public PipAnimateSet(byte[] data) {
		if (data != null) {
			try {
				load(data, gl.res_cannot_restore + toString());
			} catch (IOException e) {
			}
		}
	}

	public PipAnimateSet(String packageFile, String entryName) throws IOException {
		ResourcePackage pkg = new ResourcePackage(packageFile);
		load(pkg.getResourceData(entryName), gl.res_pip_make + packageFile + "/" + entryName);
	}

	private void load(byte[] data, String resName) throws IOException {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

		int count = dis.readInt();
		int[] regions = new int[count * 4];
		int[] f = new int[count * 3];
		for (int i = 0; i < count; i++) {
			regions[i * 4] = dis.readInt();
			regions[i * 4 + 1] = dis.readInt();
			regions[i * 4 + 2] = dis.readInt();
			regions[i * 4 + 3] = dis.readInt();
			f[i * 3] = dis.readInt();
			f[i * 3 + 1] = dis.readInt();
			f[i * 3 + 2] = dis.readInt();
		}

		int[][] a = new int[dis.readInt()][];
		for (int i = 0; i < a.length; i++) {
			a[i] = new int[dis.readInt() * 2];
			for (int j = 0; j < a[i].length; j++) {
				a[i][j] = dis.readInt();
			}
		}

		int attack = dis.readInt();
		int skill = dis.readInt();

		int offset = data.length - dis.available();
		pip = new PipImage(data, offset, data.length - offset, regions, resName);
		frames = f;
		animates = a;
		attackFrameMilliSecond[0] = attack;
		attackFrameMilliSecond[1] = skill;
	}

	public void toFullBuffer() {
		if (pip != null) {
			pip.toFullBuffer();
		}
	}

	public void release() {
		if (pip != null) {
			pip.release();
		}
	}

	/**
	 * @param keyFrameType 0 攻击动作时间轴, 1 技能动作时间轴
	 * @return 关键帧时间(毫秒)
	 */
	public int getAttackFrameMilliSecond(int keyFrameType) {
		return attackFrameMilliSecond[keyFrameType];
	}

	public int getWidth(int animate, int index) {
		int frame = getFrame(animate, index);
		if (frame == -1) {
			return 0;
		}
		return Graphics.isRotate90(frames[frame * 3 + 2]) ? pip.getFrameHeight(frame) : pip.getFrameWidth(frame);
	}

	public int getHeight(int animate, int index) {
		int frame = getFrame(animate, index);
		if (frame == -1) {
			return 0;
		}
		return Graphics.isRotate90(frames[frame * 3 + 2]) ? pip.getFrameWidth(frame) : pip.getFrameHeight(frame);
	}

	/**
	 * 动画的步数
	 */
	int getLength(int animate) {
		if (animate < 0 || animate >= animates.length) {
			return 0;
		}
		return animates[animate].length >> 1;
	}

	/**
	 * 动画第index步的时长(毫秒)
	 */
	int getDuration(int animate, int index) {
		return animates[animate][(index << 1) + 1];
	}

	private int getFrame(int animate, int index) {
		if (index < 0 || index >= getLength(animate)) {
			return -1;
		}
		int frame = animates[animate][index << 1];
		if (frame < 0 || frame >= frames.length / 3) {
			return -1;
		}
		return frame;
	}

	void drawFrame(Graphics g, int animate, int index, int x, int y) {
		int frame = getFrame(animate, index);
		if (frame != -1) {
			pip.drawFrame(g, frame, x + frames[frame * 3], y + frames[frame * 3 + 1], frames[frame * 3 + 2], Graphics.TOP | Graphics.LEFT);
		}
	}
}

package com.gl;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.talritia.loong.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.frm.data.LuckyBoxItem;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.ResourcePackage;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

/**
 * GLES 2.0 纹理：GL纹理名、纹理中的区域，以及按resName索引的缓存。
 * resName 同时是重建纹理的依据（GL上下文丢失后）。
 */
@SuppressLint("NewApi")
public class Texture {

	public enum Type {
		Image, Text
	}

	private static Hashtable<String, Texture> cache = new Hashtable<String, Texture>();

	// GL names of collected textures, deleted on the GL thread
	private static Vector<Integer> deleted = new Vector<Integer>();

	// bumped when the GL context is (re)created: older names are invalid
	private static int generation = 1;

	private static final FloatBuffer vertexBuffer = createBuffer(new float[] {
			-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f });
	private static final FloatBuffer texBuffer = createBuffer(new float[8]);
	private static final float[] texCoords = new float[8];

	public String resName;
	public Type type = Type.Image;
	public Rect range;
	public boolean autoRecycle = true;
	public boolean canBeRemove = false;
	public Scale9Image scale9;
	public LuckyBoxItem luckyBox;

	// how a text texture is drawn again
	public Paint paint;
	public int dw;
	public int lineSpace;
	public boolean is3d;
	public int level3d;
	public int fgc;
	public int bgc;

	private Texture parent;
	private Bitmap bitmap;
	private int id = 0;
	private int gen = 0;
	private int width;
	private int height;
	private int lastFrame;

	private Texture() {
	}

	/**
	 * @param cache 按resName放入纹理缓存
	 * @param text 文字纹理
	 */
	public static Texture createFromBitmap(Bitmap bm, String resName, boolean cache, boolean text) {
		Texture ret = new Texture();
		ret.resName = resName;
		ret.bitmap = bm;
		ret.width = bm.getWidth();
		ret.height = bm.getHeight();
		ret.range = new Rect(0, 0, ret.width, ret.height);
		if (text) {
			ret.type = Type.Text;
		}
		if (cache && resName != null) {
			Texture.cache.put(resName, ret);
		}
		if (GLRenderer.isGLThread()) {
			ret.upload(bm);
		}
		return ret;
	}

	public static Texture getTextureFromCache(String resName) {
		if (resName == null) {
			return null;
		}
		return cache.get(resName);
	}

	/**
	 * 按资源名重新解码位图：没有前缀的名字是drawable或资源目录下的png，
	 * world:/battle:/portraitResource: 分别从World资源、stage.img、portrait.img读取。
	 */
	public static Bitmap createBitmap(String resName) {
		if (resName == null || resName.length() == 0) {
			return null;
		}
		byte[] data = null;
		try {
			if (resName.startsWith(gl.res_world)) {
				data = World.findResource(resName.substring(gl.res_world.length()), true);
			} else if (resName.startsWith(gl.res_battle)) {
				data = new ResourcePackage("stage.img").getResourceData(resName.substring(gl.res_battle.length()));
			} else if (resName.startsWith(gl.res_portraitResource)) {
				data = ImageManager.portraitResource.getResourceData(resName.substring(gl.res_portraitResource.length()));
			} else if (resName.indexOf(':') == -1) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inScaled = false;
				int resId = findDrawable(resName);
				if (resId != 0) {
					return BitmapFactory.decodeResource(LoongActivity.instance.getResources(), resId, opts);
				}
				String file = resName.indexOf('.') == -1 ? resName + ".png" : resName;
				InputStream is = LoongActivity.instance.getAssetStream(file.startsWith("/") ? file : "/" + file);
				try {
					return BitmapFactory.decodeStream(is, null, opts);
				} finally {
					is.close();
				}
			}
		} catch (Exception e) {
			return null;
		}
		if (data == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	private static int findDrawable(String name) {
		try {
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** a texture drawing a part (in pixels) of this one */
	public Texture subTexture(Rect r) {
		Texture root = root();
		Texture ret = new Texture();
		ret.parent = root;
		ret.resName = root.resName;
		ret.type = root.type;
		ret.range = new Rect(r);
		ret.range.offset(range.left, range.top);
		return ret;
	}

	public boolean isEmpty() {
		Texture root = root();
		return root.id == 0 || root.gen != generation;
	}

	public void restore() {
		Texture root = root();
		if (root != this) {
			root.restore();
			return;
		}
		if (!isEmpty()) {
			return;
		}
		Bitmap bm = bitmap;
		if (bm == null || bm.isRecycled()) {
			bm = rebuild();
		}
		if (bm != null) {
			upload(bm);
		}
	}

	/**
	 * 在当前模型矩阵(gl.currMatrix)下绘制纹理中(sx,sy,sw,sh)的区域(相对range)，
	 * transform为MIDP变换，(dw,dh)是变换后在屏幕上的大小。shader为null时按gray/alpha选择。
	 */
	public void draw(float sx, float sy, float sw, float sh, int transform, float dx, float dy, float dw,
			float dh, int anchor, Shader shader, boolean gray, int alpha) {
		Texture root = root();
		if (root.isEmpty()) {
			root.restore();
			if (root.isEmpty()) {
				return;
			}
		}
		root.lastFrame = GLRenderer.frame;

		if ((anchor & Graphics.HCENTER) != 0) {
			dx -= dw / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			dx -= dw;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			dy -= dh / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			dy -= dh;
		}
		boolean rotate = Graphics.isRotate90(transform);
		float qw = rotate ? dh : dw;
		float qh = rotate ? dw : dh;

		float u0 = (range.left + sx) / root.width;
		float v0 = (range.top + sy) / root.height;
		float u1 = (range.left + sx + sw) / root.width;
		float v1 = (range.top + sy + sh) / root.height;
		texCoords[0] = u0;
		texCoords[1] = v0;
		texCoords[2] = u1;
		texCoords[3] = v0;
		texCoords[4] = u0;
		texCoords[5] = v1;
		texCoords[6] = u1;
		texCoords[7] = v1;
		texBuffer.put(texCoords).position(0);

		Shader s = shader;
		if (s == null) {
			if (gray) {
				s = Shader.getGrayShader();
			} else if (alpha < 255) {
				s = Shader.getAlphaShader();
			} else {
				s = Shader.getTexShader();
			}
		}

		gl.glPushMatrix();
		gl.glTranslatef(dx + dw / 2, dy + dh / 2, 0);
		Transform.applyTransform(transform);
		gl.glScalef(qw, qh, 1);

		s.useProgram();
		gl.glActiveTexture(GLES20.GL_TEXTURE0);
		gl.glBindTexture(GLES20.GL_TEXTURE_2D, root.id);
		s.uniformMatrix4fv("uMVPMatrix", gl.getModelViewMatrix());
		if (s != Shader.getTexShader()) {
			s.uniform1f("uAlpha", alpha / 255.0f);
		}
		s.vertexAttribPointer("aPosition", 2, 0, vertexBuffer);
		s.vertexAttribPointer("aTexCoord", 2, 0, texBuffer);
		gl.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		gl.glPopMatrix();
	}

	private Texture root() {
		return parent != null ? parent : this;
	}

	private void upload(Bitmap bm) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		id = ids[0];
		gen = generation;
		width = bm.getWidth();
		height = bm.getHeight();
		gl.glBindTexture(GLES20.GL_TEXTURE_2D, id);
		gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		gl.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bm, 0);
		if (bitmap == bm && autoRecycle && canRebuild()) {
			bm.recycle();
			bitmap = null;
		} else {
			bitmap = bm;
		}
	}

	private boolean canRebuild() {
		if (scale9 != null || luckyBox != null) {
			return true;
		}
		if (type == Type.Text) {
			return paint != null;
		}
		if (resName == null) {
			return false;
		}
		if (resName.startsWith(gl.res_world) || resName.startsWith(gl.res_battle)
				|| resName.startsWith(gl.res_portraitResource)) {
			return true;
		}
		return resName.indexOf(':') == -1 && findDrawable(resName) != 0;
	}

	private Bitmap rebuild() {
		if (scale9 != null) {
			return scale9.createBitmap();
		}
		if (luckyBox != null) {
			luckyBox.itemImage = null;
			return luckyBox.getItemImage().getBitmap();
		}
		if (type == Type.Text && paint != null) {
			Font font = new Font(paint.getTypeface(), (int) paint.getTextSize());
			Image img = Image.createImage(range.width(), range.height());
			Graphics g = img.getGraphics();
			g.setFont(font);
			g.setColor(fgc);
			if (is3d) {
				StringDraw sd = new StringDraw(resName, -1, -1, font, true);
				sd.draw3D(g, 2, 2, fgc, bgc, level3d);
			} else {
				g.drawString(resName, 2, range.height() - 2, Graphics.LEFT);
			}
			return img.getBitmap();
		}
		return createBitmap(resName);
	}

	private void free() {
		if (id != 0 && gen == generation) {
			gl.glDeleteTextures(1, new int[] { id }, 0);
		}
		id = 0;
		if (bitmap != null && autoRecycle && canRebuild()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		if (parent == null && id != 0 && gen == generation) {
			deleted.addElement(Integer.valueOf(id));
		}
		super.finalize();
	}

	/** a new GL context: every GL name made before is gone */
	static void contextCreated() {
		generation++;
		deleted.removeAllElements();
	}

	/** after a frame: frees removable textures not drawn in this frame and collected ones */
	static void cleanup() {
		synchronized (cache) {
			Enumeration<String> keys = cache.keys();
			while (keys.hasMoreElements()) {
				String key = keys.nextElement();
				Texture t = cache.get(key);
				if (t.canBeRemove && t.lastFrame != GLRenderer.frame) {
					cache.remove(key);
					t.free();
				}
			}
		}
		while (!deleted.isEmpty()) {
			int name = deleted.remove(0).intValue();
			gl.glDeleteTextures(1, new int[] { name }, 0);
		}
	}

	private static FloatBuffer createBuffer(float[] data) {
		FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(data).position(0);
		return fb;
	}
}

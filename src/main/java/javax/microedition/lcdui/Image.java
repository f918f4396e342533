package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.gl.Texture;
import com.gl.Transform;
import com.gl.gl;
import com.talritia.loong.image.ImageWapper;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片：画布模式下是Bitmap(缩放在transform/matrix中)，GL模式下是Texture加transform。
 * getWidth/getHeight是显示(逻辑)尺寸。
 */
public class Image {

	public Bitmap bitmap;
	public Texture texture;
	public Transform transform = new Transform();
	public String imageInfo;

	private String name;
	private Matrix matrix;
	private float designW = -1;
	private float designH = -1;
	private boolean gray = false;
	private int alpha = 255;

	public Image() {
	}

	public static Image createImage(int width, int height) {
		Image ret = new Image();
		ret.bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		return ret;
	}

	public static Image createImage(Bitmap bm) {
		Image ret = new Image();
		ret.bitmap = bm;
		return ret;
	}

	public static Image createImage(LoongActivity act, int resId) throws IOException {
		Bitmap bm = decodeResource(act, resId);
		PointF s = imageScale();
		return create(bm, act.getResources().getResourceEntryName(resId), s.x, s.y, true);
	}

	public static Image createImage(LoongActivity act, String name) {
		return createImage(act, name, true);
	}

	/**
	 * 按名字读取图片(drawable或资源目录下的png)，按分辨率缩放。
	 * optimize: 画布模式下把缩放直接做进像素；GL模式下上传后可以释放位图。
	 */
	public static Image createImage(LoongActivity act, String name, boolean optimize) {
		Bitmap bm = Texture.createBitmap(name);
		if (bm == null) {
			return null;
		}
		PointF s = imageScale();
		Image ret = create(bm, name, s.x, s.y, optimize);
		if (ret.texture != null && !optimize) {
			ret.texture.autoRecycle = false;
		}
		return ret;
	}

	public static Image createImage(InputStream is, String resName) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buff = new byte[4096];
		int len;
		while ((len = is.read(buff)) != -1) {
			bos.write(buff, 0, len);
		}
		byte[] data = bos.toByteArray();
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm == null) {
			throw new IOException("can not decode image " + resName);
		}
		return create(bm, resName, 1.0f, 1.0f, true);
	}

	public static Image createImage(byte[] data, int offset, int length, String resName) {
		if (data == null) {
			return null;
		}
		Bitmap bm = BitmapFactory.decodeByteArray(data, offset, length);
		if (bm == null) {
			return null;
		}
		return create(bm, resName, 1.0f, 1.0f, true);
	}

	public static Image createFullScreenImage(LoongActivity act, int resId) throws IOException {
		Bitmap bm = decodeResource(act, resId);
		return createFullScreen(bm, act.getResources().getResourceEntryName(resId));
	}

	public static Image createFullScreenImage(LoongActivity act, String name) {
		Bitmap bm = Texture.createBitmap(name);
		if (bm == null) {
			return null;
		}
		return createFullScreen(bm, name);
	}

	public static Image createFullScreenImage(byte[] data, String resName) {
		if (data == null) {
			return null;
		}
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bm == null) {
			return null;
		}
		return createFullScreen(bm, resName);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha, String name) {
		int[] argb = rgb;
		if (!processAlpha) {
			argb = new int[width * height];
			for (int i = 0; i < argb.length; i++) {
				argb[i] = rgb[i] | 0xFF000000;
			}
		}
		Bitmap bm = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
		return create(bm, name, 1.0f, 1.0f, true);
	}

	/** MIDP的区域复制；GL模式下与源图共用纹理 */
	public static Image createImage(Image src, int x, int y, int width, int height, int transform) {
		RectF r = new RectF(x, y, x + width, y + height);
		src.toSource(r);
		Rect px = new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
		return region(src, px, transform);
	}

	public static Image createTransImage(Image src, int transform) {
		return region(src, new Rect(0, 0, src.sourceWidth(), src.sourceHeight()), transform);
	}

	public static Image createGrayImage(Image src) {
		Image ret;
		if (gl.enable && src.texture != null) {
			ret = src.copy();
			ret.name = null;
			ret.bitmap = null;
			ret.texture = src.texture.subTexture(new Rect(0, 0, src.sourceWidth(), src.sourceHeight()));
		} else {
			Bitmap bm = src.getSourceBitmap();
			Bitmap gbm = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(gbm);
			Paint paint = new Paint();
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			paint.setColorFilter(new ColorMatrixColorFilter(cm));
			c.drawBitmap(bm, 0, 0, paint);
			ret = src.copy();
			ret.name = null;
			ret.bitmap = gbm;
			ret.texture = null;
		}
		ret.gray = true;
		return ret;
	}

	public static Image createRotateImage(String name, Image src, int degrees) {
		Bitmap bm = src.getSourceBitmap();
		Matrix m = new Matrix();
		m.setRotate(degrees);
		Bitmap rbm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
		Image ret = src.copy();
		ret.name = null;
		ret.bitmap = rbm;
		ret.texture = null;
		ret.designW = -1;
		ret.designH = -1;
		return ret;
	}

	public int getWidth() {
		int w = transform.isRotate90() ? sourceHeight() : sourceWidth();
		return Math.round(w * transform.getScaleH());
	}

	public int getHeight() {
		int h = transform.isRotate90() ? sourceWidth() : sourceHeight();
		return Math.round(h * transform.getScaleV());
	}

	public float getDesignW() {
		return designW >= 0 ? designW : getWidth();
	}

	public float getDesignH() {
		return designH >= 0 ? designH : getHeight();
	}

	public float getScaleX() {
		return transform.getScaleH();
	}

	public float getScaleY() {
		return transform.getScaleV();
	}

	public boolean isRotate90() {
		return transform.isRotate90();
	}

	public boolean isGray() {
		return gray;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Graphics getGraphics() {
		return new Graphics(new Canvas(bitmap));
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public Image alpha(byte alpha) {
		Image ret = copy();
		ret.alpha = alpha & 0xFF;
		return ret;
	}

	public Image alpha(byte alpha, String name) {
		Image ret = alpha(alpha);
		ret.name = name;
		return ret;
	}

	public void appendScale(float sx, float sy) {
		transform.scaleX(sx).scaleY(sy);
		if (designW >= 0) {
			designW *= sx;
			designH *= sy;
		}
		updateMatrix();
	}

	/** 共用位图和纹理，但有自己的transform、matrix */
	public Image copy() {
		Image ret = new Image();
		ret.bitmap = bitmap;
		ret.texture = texture;
		ret.transform = transform.copy();
		ret.imageInfo = imageInfo;
		ret.name = name;
		if (matrix != null) {
			ret.matrix = new Matrix(matrix);
		}
		ret.designW = designW;
		ret.designH = designH;
		ret.gray = gray;
		ret.alpha = alpha;
		return ret;
	}

	public void copyAttributesFrom(ImageWapper iw) {
		Matrix m = iw.getMatrix();
		matrix = m == null ? null : new Matrix(m);
		designW = iw.getDesignW();
		designH = iw.getDesignH();
		gray = iw.isGray();
		transform.reset();
		transform.scaleX(iw.getScaleX()).scaleY(iw.getScaleY());
	}

	/** 有名字的图片由ImageManager的缓存管理，不在这里释放 */
	public void release() {
		if (name != null) {
			return;
		}
		if (texture != null) {
			texture.canBeRemove = true;
			texture = null;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
	}

	int sourceWidth() {
		if (texture != null && (bitmap == null || gl.enable)) {
			return texture.range.width();
		}
		return bitmap == null ? 0 : bitmap.getWidth();
	}

	int sourceHeight() {
		if (texture != null && (bitmap == null || gl.enable)) {
			return texture.range.height();
		}
		return bitmap == null ? 0 : bitmap.getHeight();
	}

	/** pixels of the image as a bitmap; a texture-only image is decoded again from its resource name */
	Bitmap getSourceBitmap() {
		if (bitmap != null && !bitmap.isRecycled()) {
			if (texture != null && gl.enable && (texture.range.width() != bitmap.getWidth()
					|| texture.range.height() != bitmap.getHeight())) {
				return Bitmap.createBitmap(bitmap, texture.range.left, texture.range.top, texture.range.width(),
						texture.range.height());
			}
			return bitmap;
		}
		if (texture != null) {
			Bitmap bm = Texture.createBitmap(texture.resName);
			if (bm != null) {
				if (bm.getWidth() != texture.range.width() || bm.getHeight() != texture.range.height()) {
					bm = Bitmap.createBitmap(bm, texture.range.left, texture.range.top, texture.range.width(),
							texture.range.height());
				}
				return bm;
			}
		}
		return null;
	}

	/**
	 * Maps a rectangle given in displayed (logical) coordinates of this image
	 * to source pixels, before the image's own transform and scale.
	 */
	void toSource(RectF r) {
		Matrix m = new Matrix();
		int w = sourceWidth();
		int h = sourceHeight();
		boolean rotate = transform.isRotate90();
		float sx = rotate ? transform.getScaleV() : transform.getScaleH();
		float sy = rotate ? transform.getScaleH() : transform.getScaleV();
		float dispW = (rotate ? h * sy : w * sx);
		float dispH = (rotate ? w * sx : h * sy);
		m.setTranslate(-w / 2.0f, -h / 2.0f);
		m.postScale(sx, sy);
		Graphics.applyTransform(m, transform.getTransform());
		m.postTranslate(dispW / 2, dispH / 2);
		Matrix inv = new Matrix();
		m.invert(inv);
		inv.mapRect(r);
	}

	private static Image region(Image src, Rect px, int trans) {
		px.intersect(0, 0, src.sourceWidth(), src.sourceHeight());
		Image ret = src.copy();
		ret.name = null;
		ret.designW = -1;
		ret.designH = -1;
		if (gl.enable && src.texture != null) {
			ret.texture = src.texture.subTexture(px);
			ret.bitmap = null;
			ret.transform.transform(trans);
		} else {
			boolean rotate = src.transform.isRotate90();
			float sx = rotate ? src.transform.getScaleV() : src.transform.getScaleH();
			float sy = rotate ? src.transform.getScaleH() : src.transform.getScaleV();
			int t = Transform.mergeTransform(src.transform.getTransform(), trans);
			Bitmap bm = src.getSourceBitmap();
			Matrix m = new Matrix();
			Graphics.applyTransform(m, t);
			ret.bitmap = Bitmap.createBitmap(bm, px.left, px.top, Math.max(1, px.width()), Math.max(1, px.height()),
					m, false);
			if (ret.bitmap == bm) {
				ret.bitmap = bm.copy(Bitmap.Config.ARGB_8888, false);
			}
			ret.texture = null;
			ret.transform.reset();
			if (Graphics.isRotate90(t)) {
				ret.transform.scaleX(sy).scaleY(sx);
			} else {
				ret.transform.scaleX(sx).scaleY(sy);
			}
			ret.updateMatrix();
		}
		return ret;
	}

	private static Image create(Bitmap bm, String resName, float sx, float sy, boolean bake) {
		Image ret = new Image();
		ret.designW = bm.getWidth() * sx;
		ret.designH = bm.getHeight() * sy;
		if (gl.enable) {
			ret.bitmap = bm;
			ret.transform.scaleX(sx).scaleY(sy);
			ret.texture = Texture.createFromBitmap(bm, resName, true, false);
		} else if (bake && (sx != 1.0f || sy != 1.0f)) {
			ret.bitmap = Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * sx)),
					Math.max(1, Math.round(bm.getHeight() * sy)), true);
		} else {
			ret.bitmap = bm;
			ret.transform.scaleX(sx).scaleY(sy);
			ret.updateMatrix();
		}
		return ret;
	}

	private static Image createFullScreen(Bitmap bm, String resName) {
		float sx = 1.0f;
		float sy = 1.0f;
		if (World.viewWidth > 0 && World.viewHeight > 0) {
			sx = World.viewWidth * 1.0f / bm.getWidth();
			sy = World.viewHeight * 1.0f / bm.getHeight();
		}
		return create(bm, resName, sx, sy, true);
	}

	private static Bitmap decodeResource(LoongActivity act, int resId) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		Bitmap bm = BitmapFactory.decodeResource(act.getResources(), resId, opts);
		if (bm == null) {
			throw new IOException("can not decode drawable " + resId);
		}
		return bm;
	}

	private static PointF imageScale() {
		PointF s = ResolutionHelper.sharedResolutionHelper().getImageScale();
		return s == null ? new PointF(1.0f, 1.0f) : s;
	}

	private void updateMatrix() {
		float sx = transform.getScaleH();
		float sy = transform.getScaleV();
		if (sx == 1.0f && sy == 1.0f) {
			matrix = null;
		} else {
			matrix = new Matrix();
			matrix.setScale(sx, sy);
		}
	}
}

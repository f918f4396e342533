package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.gl.Texture;
import com.gl.Transform;
import com.gl.gl;
import com.galvoria.loong.World;

/**
 * MIDP风格的绘图：画布模式下画在Canvas上，GL模式(canvas为null)下用纹理绘制。
 * 颜色为0xRRGGBB(最高字节不为0时是颜色自身的透明度)，整体透明度由setAlphaValue设置。
 */
public class Graphics {

	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	public static ColorFilter grayColorMatrixFilter;

	static {
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		grayColorMatrixFilter = new ColorMatrixColorFilter(cm);
	}

	private static final int DASH_LENGTH = 4;

	private Canvas canvas;
	private Paint paint = new Paint();
	private Matrix matrix = new Matrix();
	private Font font = Font.getFontWithSize(18);
	private int color = 0;
	private int clipX;
	private int clipY;
	private int clipWidth;
	private int clipHeight;
	private int saveCount;

	/** canvas为null时是GL模式的Graphics(在GL线程上使用) */
	public Graphics(Canvas canvas) {
		this.canvas = canvas;
		if (canvas != null) {
			saveCount = canvas.getSaveCount();
			clipWidth = canvas.getWidth();
			clipHeight = canvas.getHeight();
		} else {
			clipWidth = World.viewWidth;
			clipHeight = World.viewHeight;
			gl.glDisable(GLES20.GL_SCISSOR_TEST);
		}
		paint.setColor(0xFF000000);
	}

	public static boolean isRotate90(int transform) {
		return transform >= 4 && transform <= 7;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public Paint getPaint() {
		return paint;
	}

	public Matrix getMatrix() {
		return matrix;
	}

	public void setColor(int color) {
		this.color = color;
		paint.setColor((paint.getAlpha() << 24) | (color & 0xFFFFFF));
	}

	public int getColor() {
		return color;
	}

	public void setAlphaValue(int alpha) {
		paint.setAlpha(alpha);
	}

	public void setAntiAlias(boolean antiAlias) {
		paint.setAntiAlias(antiAlias);
	}

	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
		}
	}

	public Font getFont() {
		return font;
	}

	public void setClip(int x, int y, int width, int height) {
		clipX = x;
		clipY = y;
		clipWidth = width;
		clipHeight = height;
		if (canvas != null) {
			if (canvas.getSaveCount() > saveCount) {
				canvas.restoreToCount(saveCount);
			}
			canvas.save();
			canvas.clipRect(x, y, x + width, y + height);
		} else {
			gl.glEnable(GLES20.GL_SCISSOR_TEST);
			gl.glScissor(x, World.viewHeight - y - height, Math.max(0, width), Math.max(0, height));
		}
	}

	public void setClip(Rect r) {
		setClip(r.left, r.top, r.width(), r.height());
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public Rect getClipRectangle() {
		return new Rect(clipX, clipY, clipX + clipWidth, clipY + clipHeight);
	}

	public void drawImage(Image img, int x, int y) {
		drawImage(img, x, y, TOP | LEFT);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawImage(img, x, y, 0, anchor);
	}

	public void drawImage(Image img, int x, int y, int transform, int anchor) {
		if (img == null) {
			return;
		}
		RectF src = new RectF(0, 0, img.sourceWidth(), img.sourceHeight());
		int w = img.getWidth();
		int h = img.getHeight();
		boolean rotate = isRotate90(transform);
		drawImageRegion(img, src, transform, x, y, rotate ? h : w, rotate ? w : h, anchor);
	}

	public void drawRegion(Image img, int sx, int sy, int sw, int sh, int transform, int dx, int dy, int anchor) {
		if (img == null) {
			return;
		}
		RectF src = new RectF(sx, sy, sx + sw, sy + sh);
		img.toSource(src);
		boolean rotate = isRotate90(transform);
		drawImageRegion(img, src, transform, dx, dy, rotate ? sh : sw, rotate ? sw : sh, anchor);
	}

	public void drawRegion(Canvas c, Image img, Matrix m, int sx, int sy, int sw, int sh, int transform, int dx,
			int dy, int anchor, Paint p) {
		boolean rotate = isRotate90(transform);
		drawRegion(c, img, m, sx, sy, sw, sh, transform, dx, dy, rotate ? sh : sw, rotate ? sw : sh, anchor, p);
	}

	/** 画到指定的canvas上，(dw,dh)为变换后目标区域的大小；m是计算用的矩阵 */
	public void drawRegion(Canvas c, Image img, Matrix m, int sx, int sy, int sw, int sh, int transform, int dx,
			int dy, float dw, float dh, int anchor, Paint p) {
		if (img == null) {
			return;
		}
		RectF src = new RectF(sx, sy, sx + sw, sy + sh);
		img.toSource(src);
		Bitmap bm = img.getSourceBitmap();
		if (bm == null) {
			return;
		}
		int t = Transform.mergeTransform(img.transform.getTransform(), transform);
		drawBitmap(c, bm, m, src, t, dx, dy, dw, dh, anchor, p, img.getAlpha());
	}

	/** GL模式下按逻辑坐标画图片的一个区域，(dw,dh)为目标大小 */
	public void drawRegionGL(Image img, int sx, int sy, int sw, int sh, int transform, float dx, float dy, int dw,
			int dh, int anchor) {
		if (img == null) {
			return;
		}
		RectF src = new RectF(sx, sy, sx + sw, sy + sh);
		img.toSource(src);
		drawGL(img, src, Transform.mergeTransform(img.transform.getTransform(), transform), dx, dy, dw, dh, anchor);
	}

	public void fillRect(int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			return;
		}
		if (canvas != null) {
			int alpha = prepare(Paint.Style.FILL);
			canvas.drawRect(x, y, x + width, y + height, paint);
			paint.setAlpha(alpha);
		} else {
			colorTexture().draw(0, 0, 1, 1, 0, x, y, width, height, TOP | LEFT, null, false, colorAlpha());
		}
	}

	public void drawRect(int x, int y, int width, int height) {
		if (width < 0 || height < 0) {
			return;
		}
		fillRect(x, y, width + 1, 1);
		fillRect(x, y + height, width + 1, 1);
		fillRect(x, y + 1, 1, height - 1);
		fillRect(x + width, y + 1, 1, height - 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		drawLine(x1, y1, x2, y2, 1);
	}

	/** width为线宽 */
	public void drawLine(int x1, int y1, int x2, int y2, int width) {
		if (canvas != null) {
			int alpha = prepare(Paint.Style.STROKE);
			paint.setStrokeWidth(width);
			paint.setStrokeCap(Paint.Cap.SQUARE);
			canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, paint);
			paint.setStrokeCap(Paint.Cap.BUTT);
			paint.setStrokeWidth(0);
			paint.setAlpha(alpha);
		} else {
			float dx = x2 - x1;
			float dy = y2 - y1;
			float len = (float) Math.sqrt(dx * dx + dy * dy);
			gl.glPushMatrix();
			gl.glTranslatef(x1 + 0.5f, y1 + 0.5f, 0);
			gl.glRotatef((float) Math.toDegrees(Math.atan2(dy, dx)), 0, 0, 1);
			colorTexture().draw(0, 0, 1, 1, 0, -width / 2.0f, 0, len + width, width, LEFT | VCENTER, null, false,
					colorAlpha());
			gl.glPopMatrix();
		}
	}

	public void drawDashLine(int x1, int y1, int x2, int y2, int width) {
		float dx = x2 - x1;
		float dy = y2 - y1;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		if (len == 0) {
			return;
		}
		for (float pos = 0; pos < len; pos += DASH_LENGTH * 2) {
			float end = Math.min(pos + DASH_LENGTH - 1, len);
			drawLine(Math.round(x1 + dx * pos / len), Math.round(y1 + dy * pos / len), Math.round(x1 + dx * end / len),
					Math.round(y1 + dy * end / len), width);
		}
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		roundRect(x, y, width, height, arcWidth, arcHeight, false);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		roundRect(x, y, width, height, arcWidth, arcHeight, true);
	}

	/**
	 * 锚点没有垂直方向时y为基线。
	 */
	public void drawString(String str, int x, int y, int anchor) {
		if (str == null || str.length() == 0) {
			return;
		}
		if (anchor == 0) {
			anchor = TOP | LEFT;
		}
		int alpha = prepare(Paint.Style.FILL);
		Paint.FontMetrics fm = paint.getFontMetrics();
		float w = paint.measureText(str);
		float left = x;
		if ((anchor & HCENTER) != 0) {
			left -= w / 2;
		} else if ((anchor & RIGHT) != 0) {
			left -= w;
		}
		float baseline = y;
		if ((anchor & TOP) != 0) {
			baseline = y - fm.ascent;
		} else if ((anchor & BOTTOM) != 0) {
			baseline = y - fm.descent;
		} else if ((anchor & VCENTER) != 0) {
			baseline = y - (fm.ascent + fm.descent) / 2;
		}
		if (canvas != null) {
			canvas.drawText(str, left, baseline, paint);
			paint.setAlpha(alpha);
		} else {
			paint.setAlpha(alpha);
			String key = "text:" + font.getSize() + ":" + Integer.toHexString(color & 0xFFFFFF) + ":" + str;
			Texture t = Texture.getTextureFromCache(key);
			int tw = (int) Math.ceil(w) + 1;
			int th = (int) Math.ceil(fm.descent - fm.ascent) + 1;
			if (t == null) {
				Image img = Image.createImage(tw, th);
				Graphics g = img.getGraphics();
				g.setAntiAlias(true);
				g.setFont(font);
				g.setColor(color & 0xFFFFFF);
				g.drawString(str, 0, 0, TOP | LEFT);
				t = Texture.createFromBitmap(img.getBitmap(), key, true, true);
			}
			t.canBeRemove = true;
			t.draw(0, 0, tw, th, 0, left, baseline + fm.ascent, tw, th, TOP | LEFT, null, false, colorAlpha());
		}
	}

	/** 画线、填充和文字用的画笔；返回原来的透明度，画完后恢复 */
	private int prepare(Paint.Style style) {
		int alpha = paint.getAlpha();
		paint.setStyle(style);
		paint.setColor((colorAlpha() << 24) | (color & 0xFFFFFF));
		paint.setTextSize(font.getSize());
		paint.setTypeface(font.getTypeface());
		return alpha;
	}

	private int colorAlpha() {
		int a = color >>> 24;
		return a == 0 ? paint.getAlpha() : paint.getAlpha() * a / 255;
	}

	private void roundRect(int x, int y, int width, int height, int arcWidth, int arcHeight, boolean fill) {
		if (width < 0 || height < 0) {
			return;
		}
		if (canvas != null) {
			int alpha = prepare(fill ? Paint.Style.FILL : Paint.Style.STROKE);
			if (fill) {
				canvas.drawRoundRect(new RectF(x, y, x + width, y + height), arcWidth / 2.0f, arcHeight / 2.0f, paint);
			} else {
				paint.setStrokeWidth(1);
				canvas.drawRoundRect(new RectF(x + 0.5f, y + 0.5f, x + width + 0.5f, y + height + 0.5f),
						arcWidth / 2.0f, arcHeight / 2.0f, paint);
				paint.setStrokeWidth(0);
			}
			paint.setAlpha(alpha);
		} else {
			String key = "roundRect:" + fill + ":" + width + "," + height + "," + arcWidth + "," + arcHeight + ":"
					+ Integer.toHexString(color & 0xFFFFFF);
			Texture t = Texture.getTextureFromCache(key);
			if (t == null) {
				Image img = Image.createImage(width + 1, height + 1);
				Graphics g = img.getGraphics();
				g.setAntiAlias(true);
				g.setColor(color & 0xFFFFFF);
				g.roundRect(0, 0, width, height, arcWidth, arcHeight, fill);
				t = Texture.createFromBitmap(img.getBitmap(), key, true, false);
			}
			t.canBeRemove = true;
			t.draw(0, 0, width + 1, height + 1, 0, x, y, width + 1, height + 1, TOP | LEFT, null, false,
					colorAlpha());
		}
	}

	private Texture colorTexture() {
		String key = "color:" + Integer.toHexString(color & 0xFFFFFF);
		Texture t = Texture.getTextureFromCache(key);
		if (t == null) {
			Bitmap bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
			bm.eraseColor(0xFF000000 | color);
			t = Texture.createFromBitmap(bm, key, true, false);
		}
		return t;
	}

	private void drawImageRegion(Image img, RectF src, int transform, float dx, float dy, float dw, float dh,
			int anchor) {
		int t = Transform.mergeTransform(img.transform.getTransform(), transform);
		if (canvas == null) {
			drawGL(img, src, t, dx, dy, dw, dh, anchor);
			return;
		}
		Bitmap bm = img.getSourceBitmap();
		if (bm == null) {
			return;
		}
		drawBitmap(canvas, bm, matrix, src, t, dx, dy, dw, dh, anchor, paint, img.getAlpha());
	}

	private void drawGL(Image img, RectF src, int t, float dx, float dy, float dw, float dh, int anchor) {
		if (img.texture == null) {
			if (img.bitmap == null || img.bitmap.isRecycled()) {
				return;
			}
			img.texture = Texture.createFromBitmap(img.bitmap, gl.res_cannot_restore + img.getName(), false, false);
		}
		img.texture.draw(src.left, src.top, src.width(), src.height(), t, dx, dy, dw, dh, anchor, null, img.isGray(),
				paint.getAlpha() * img.getAlpha() / 255);
	}

	private static void drawBitmap(Canvas c, Bitmap bm, Matrix m, RectF src, int t, float dx, float dy, float dw,
			float dh, int anchor, Paint p, int alpha) {
		float bw = src.width();
		float bh = src.height();
		if (bw <= 0 || bh <= 0 || dw <= 0 || dh <= 0 || bm.isRecycled()) {
			return;
		}
		if ((anchor & HCENTER) != 0) {
			dx -= dw / 2;
		} else if ((anchor & RIGHT) != 0) {
			dx -= dw;
		}
		if ((anchor & VCENTER) != 0) {
			dy -= dh / 2;
		} else if ((anchor & BOTTOM) != 0) {
			dy -= dh;
		}
		boolean rotate = isRotate90(t);
		float qw = rotate ? dh : dw;
		float qh = rotate ? dw : dh;
		m.setTranslate(-src.left, -src.top);
		m.postScale(qw / bw, qh / bh);
		m.postTranslate(-qw / 2, -qh / 2);
		applyTransform(m, t);
		m.postTranslate(dx + dw / 2, dy + dh / 2);

		int oldAlpha = p.getAlpha();
		boolean oldFilter = p.isFilterBitmap();
		if (alpha < 255) {
			p.setAlpha(oldAlpha * alpha / 255);
		}
		p.setFilterBitmap(qw != bw || qh != bh);
		c.save();
		c.clipRect(dx, dy, dx + dw, dy + dh);
		c.drawBitmap(bm, m, p);
		c.restore();
		p.setAlpha(oldAlpha);
		p.setFilterBitmap(oldFilter);
	}

	/** MIDP Sprite.TRANS_* on a matrix, about the origin */
	static void applyTransform(Matrix m, int transform) {
		switch (transform) {
		case 1:
			m.postScale(1, -1);
			break;
		case 2:
			m.postScale(-1, 1);
			break;
		case 3:
			m.postRotate(180);
			break;
		case 4:
			m.postScale(-1, 1);
			m.postRotate(270);
			break;
		case 5:
			m.postRotate(90);
			break;
		case 6:
			m.postRotate(270);
			break;
		case 7:
			m.postScale(-1, 1);
			m.postRotate(90);
			break;
		}
	}
}

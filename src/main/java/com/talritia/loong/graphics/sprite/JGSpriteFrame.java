/*
 * Builds reference-counted image frames of three kinds: rendered text, a whole texture, or a
 * rectangle cut from a texture. Text frames render their image at once and stay out of any cache.
 * Texture frames are looked up by id in the shared sprite-frame cache, and only on a miss is a new
 * frame built, its texture retained and the frame registered. getImage gives either the frame's
 * own image, cut lazily from the texture the first time for rectangle frames, or the texture's
 * full image. release removes the frame from the cache and releases its texture.
 */
package com.talritia.loong.graphics.sprite;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.graphics.base.JGObject;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.texture.JGTexture;
import com.talritia.loong.graphics.texture.JGTextureCache;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * <p>
 * 游戏对象材质帧
 * <p>
 * 游戏中对象的图片资源，依赖于JGTexture对象。可视为JGTexture的分割
 * 
 */
public class JGSpriteFrame extends JGObject {
	private String frameId; // 材质帧Id，可能是文件名相关
	private JGTexture texture; // 材质依赖的纹理
	private Rectangle rect; // 在纹理中的位置和大小
	/**
	 * Image returned by getImage when needCache is set: the rendered text, or the rectangle cut
	 * from the texture.
	 */
	private Image frameCache;
	private boolean needCache = false;
	/**
	 * Set only for rectangle frames, so the cut happens on the first getImage call and not at
	 * creation.
	 */
	private boolean isCacheDirty = false;

	private JGSpriteFrame() {
	}

	public static JGSpriteFrame create(String text, int color, int bgColor,
			int fontSize) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
		// The image width comes from StringDraw's widest line plus 4, leaving a 2-pixel margin on
		// each side of the text drawn at offset 2.
		int textWidth = font.stringWidth(text) + 4;
		int height = font.getHeight() + 6;
		StringDraw sd = new StringDraw(text, -1, -1, font, true);
		int width = sd.getMaxWidth() + 4;
		Image fontImg = Image.createImage(width, height);
		Graphics g = fontImg.getGraphics();
		g.setFont(font);
		g.setColor(color);
		sd.draw3D(g, 2, 2, color, bgColor, Tool.DRAW3D_STRING_BEST);
		// Under GL the image also gets a texture built from its bitmap and tagged with the text,
		// its colors, width and 3D drawing level.
		if (gl.enable) {
			fontImg.texture = com.gl.Texture.createFromBitmap(
					fontImg.getBitmap(), text, true, true);
			fontImg.texture.type = com.gl.Texture.Type.Text;
			fontImg.texture.paint = new Paint(g.getPaint());
			fontImg.texture.dw = width;
			fontImg.texture.lineSpace = 0;
			fontImg.texture.is3d = true;
			fontImg.texture.level3d = Tool.DRAW3D_STRING_BEST;
			fontImg.texture.fgc = color;
			fontImg.texture.bgc = bgColor;
			fontImg.setName(text);
			fontImg.imageInfo = "text node";
		}

		// Text frames have no texture and are not put in the sprite-frame cache; needCache makes
		// getImage return fontImg, and with isCacheDirty left false cacheImage never runs.
		JGSpriteFrame frame = new JGSpriteFrame();
		frame.setRect(new Rectangle(0, 0, width, height));
		frame.frameId = text;
		frame.frameCache = fontImg;
		frame.needCache = true;
		// 在使用前显示调用retain

		return frame;
	}

	public static JGSpriteFrame create(String text, int color, int fontSize) {
		Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, fontSize);
		int width = font.stringWidth(text) + 4;
		int height = font.getHeight() + 4;
		Image fontImg = Image.createImage(width, height);
		Graphics g = fontImg.getGraphics();
		g.setFont(font);
		g.setColor(color);
		// Two pixels of margin are added around the text, so a 60-pixel-wide string gives a
		// 64-pixel-wide image.
		g.drawString(text, 2, height - 2, Graphics.LEFT);
		if (gl.enable) {
			fontImg.texture = com.gl.Texture.createFromBitmap(
					fontImg.getBitmap(), text, true, true);
			fontImg.texture.type = com.gl.Texture.Type.Text;
			fontImg.texture.paint = new Paint(g.getPaint());
			fontImg.texture.dw = width;
			fontImg.texture.lineSpace = 0;
			fontImg.texture.is3d = false;
			fontImg.texture.level3d = Tool.DRAW3D_STRING_BEST;
			fontImg.texture.fgc = color;
			fontImg.texture.bgc = color;
			fontImg.setName(text);
			fontImg.imageInfo = "text node";
		}

		JGSpriteFrame frame = new JGSpriteFrame();
		frame.setRect(new Rectangle(0, 0, width, height));
		frame.frameId = text;
		frame.frameCache = fontImg;
		frame.needCache = true;
		// 在使用前显示调用retain

		return frame;
	}

	public static JGSpriteFrame create(String imageId, boolean fullScreen) {
		JGTexture texture = JGTextureCache.sharedJGTextureCache().getTexture(
				imageId);
		// On a texture-cache miss the texture is loaded and registered in the shared texture cache
		// before the frame is built.
		if (texture == null) {
			texture = JGTexture.create(imageId, fullScreen);
			if (texture != null) {
				// 在JGTextureCache内的JGTexture对象，应该使用Autorelease
				JGTextureCache.sharedJGTextureCache().addTexture(texture);
				return create(texture);
			}
		}
		return create(texture);

	}

	public static JGSpriteFrame create(String imageId) {
		return create(imageId, false);

	}

	/**
	 * Passes the texture's image id as the frame id and a null rect, which gives a frame covering
	 * the whole texture.
	 */
	public static JGSpriteFrame create(JGTexture texture) {
		// 在使用前显示调用retain
		return create(texture.getImageId(), texture, null);
	}

	public static JGSpriteFrame create(String id, JGTexture texture,
			Rectangle rect) {
		// On a cache hit the existing frame is returned and the texture and rect arguments are
		// ignored.
		JGSpriteFrame frame = JGSpriteFrameCache.sharedJGSpriteFrameCache()
				.getSpriteFrame(id);
		if (frame == null) {
			JGSpriteFrame ret = new JGSpriteFrame();
			ret.frameId = id;
			ret.texture = texture;
			ret.rect = rect;
			// Without a rect the frame spans the whole texture and getImage hands out the texture
			// image itself; with one, the sub-image is cut later.
			if (ret.rect == null) {
				ret.rect = new Rectangle(0, 0, texture.getTextureImg()
						.getWidth(), texture.getTextureImg().getHeight());
				ret.needCache = false;
			} else {
				ret.needCache = true;
				ret.isCacheDirty = true;
			}

			// 只有JGSpriteFrame在Caceh中，才Retain纹理对象
			// 否则，ret对象会被Release，纹理对象也会被释放
			texture.retain();
			JGSpriteFrameCache.sharedJGSpriteFrameCache().addSpriteFrame(ret);
			frame = ret;
		}
		return frame;
	}

	public Image getImage() {
		// The cut runs once, and later calls reuse frameCache.
		if (isCacheDirty) {
			cacheImage();
			isCacheDirty = false;
		}
		return needCache() ? frameCache : texture.getTextureImg();
	}

	private void cacheImage() {
		if (needCache()) {
			// Both branches copy rect out of the texture image, so rect must lie within that
			// image's bounds.
			if (gl.enable) {
				// 直接使用Texture 缓存
				Image img = texture.getTextureImg();
				frameCache = Image.createImage(img, rect.x, rect.y, rect.width,
						rect.height, 0);

			} else {
				Bitmap bitmap = Bitmap.createBitmap(texture.getTextureImg()
						.getBitmap(), rect.x, rect.y, rect.width, rect.height);
				frameCache = Image.createImage(bitmap);
			}
		}
	}

	private boolean needCache() {
		return needCache;
	}

	public JGTexture getTexture() {
		return texture;
	}

	public Rectangle getRect() {
		return rect;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		release();
	}

	public String getFrameId() {
		return frameId;
	}

	public void setTexture(JGTexture texture) {
		this.texture = texture;
	}

	public void setRect(Rectangle rect) {
		this.rect = rect;
	}

	public Image getFrameCache() {
		return frameCache;
	}

	@Override
	public boolean release() {
		boolean ret = super.release();
		// Only when the base release returns true is the frame dropped from the cache and its
		// texture released. Nulling texture keeps a later call from releasing it twice. Exceptions
		// are printed and swallowed.
		if (ret) {
			synchronized (this) {
				try {
					JGSpriteFrameCache.sharedJGSpriteFrameCache()
							.removeSpriteFrame(this);
					if (texture != null) {
						texture.release();
						texture = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return ret;
	}

}

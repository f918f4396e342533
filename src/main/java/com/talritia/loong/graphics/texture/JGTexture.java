/*
 * Wraps an image under an id, either taking a caller-supplied Image (and in GL mode uploading its
 * bitmap as a texture) or loading the image by id through cacheTexture. retain reloads the image
 * if an earlier release dropped it. release acts only once the base class's release returns true:
 * it removes this object from the shared JGTextureCache, releases the image and, in GL mode, the
 * ImageManager entry named by the texture's resName, then clears the reference.
 */
package com.talritia.loong.graphics.texture;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.graphics.base.JGObject;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.LoongActivity;

import javax.microedition.lcdui.Image;

public class JGTexture extends JGObject {

	private JGTexture() {
	}

	private Image textureImg;

	public static JGTexture create(String id, Image image) {
		JGTexture ret = new JGTexture();
		ret.imageId = id;
		ret.textureImg = image;
		image.setName(ret.imageId);
		// Uploads only when GL is on, no texture exists yet and the bitmap is still live; once the
		// texture is non-empty the bitmap is recycled and nulled, so later code must draw from
		// image.texture, not image.bitmap.
		if(gl.enable && image.texture == null && image.bitmap != null && !image.bitmap.isRecycled()){
			image.texture = Texture.createFromBitmap(image.bitmap,ret.imageId,true,false);
			if(!image.texture.isEmpty()){
				try {
					if (!image.bitmap.isRecycled()) {
						 image.bitmap.recycle();
						 image.bitmap = null;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
		
		return ret;
	}

	public static JGTexture create(String imageId, boolean fullScreen) {
		JGTexture ret = new JGTexture(imageId, fullScreen);
		return ret;
	}

	public static JGTexture create(String imageId) {
		JGTexture ret = new JGTexture(imageId);

		return ret;
	}

	private JGTexture(String imageId) {
		this(imageId, false);
	}

	private JGTexture(String imageId, boolean fullScreen) {
		super();
		this.imageId = imageId;
		this.fullScreen = fullScreen;
		cacheTexture(fullScreen);
	}

	private String imageId;
	private boolean fullScreen = false;

	public Image getTextureImg() {
		return textureImg;
	}

	public String getImageId() {
		return imageId;
	}

	@Override
	public boolean release() {
		if (super.release()) {
			synchronized (this) {
				// Removing from the cache first means getTexture no longer hands out this object
				// while its image is being freed.
				JGTextureCache.sharedJGTextureCache().removeTexture(this);
				try {
					if (textureImg != null) {
						textureImg.release();
						// GL模式下同时释放图片缓存
						if (gl.enable) {
							ImageManager.releaseImage1(textureImg.texture.resName);
						}
						textureImg = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public void retain() {
		super.retain();
		cacheTexture(fullScreen);
	}

	/**
	 * Loads only while textureImg is null, so repeated retain calls reuse the loaded image;
	 * fullScreen picks createFullScreenImage instead of createImage.
	 */
	private void cacheTexture(boolean fullScreen) {
		if (textureImg == null) {
			if (fullScreen)
				textureImg = Image.createFullScreenImage(LoongActivity.instance,
						imageId);
			else {
				textureImg = Image.createImage(LoongActivity.instance, imageId,
						false);
			}

		}
	}

}

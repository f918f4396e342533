/*
 * Builds nine-slice images that stretch a source Image to a target size while keeping its corners
 * unscaled. The four insets (top, bottom, left, right) split both source and target into corners,
 * edges and a center; corners are copied at inset size, edges stretch along one axis, and the
 * center stretches along both. draw() paints the nine pieces straight through the shared Graphics
 * every call, while getImage() builds a cached Image once and reuses it. Every size or inset
 * setter drops that cache, so the next getImage() rebuilds it.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;

public class Scale9Image{

	private int top;
	private int bottom;
	private int left;
	private int right;
	private Image src;
	private Image cache;
	private int width;
	private int height;
	/**
	 * A width or height of -1 means "use the source's size". The default insets are a third of
	 * each dimension; for example, a 90x60 target gets left = right = 30 and top = bottom = 20,
	 * which leaves a 30x20 center.
	 */
	public Scale9Image( Image src,int width,int height){
		this.src = src;
		if(width == -1){
		this.width = src.getWidth();
		}else{
			this.width = width;
		}
		if(height == -1){
		this.height = src.getHeight();
		}else{
			this.height = height;
		}
		split(this.height/3, this.height/3, this.width/3, this.width/3);
		setWidthAndHeight(this.width, this.height);
	}
	
	public  Scale9Image(String resName,int width,int height){
		this(ImageManager.getImage(resName,false),width,height);
	}
	/**
	 * Drops only the cached reference, and only while src is set; the cached Image itself is not
	 * released here.
	 */
	public void release(){
		if(src != null){
			cache = null;
			}
	}
	
	/**
	 * Requires a built cache: if getImage() or create() has not run since the last reset, cache is
	 * null and this throws NullPointerException.
	 */
	public void manualRelease(){
		cache.release();
		cache = null;
	}
	public void setWidthAndHeight(int w,int h){
		width = w;
		height = h;
		cache = null;
	}
	/**
	 * Insets are in target pixels, and draw() also uses them unchanged as source offsets.
	 */
	public void split(int top,int bottom,int left,int right){
		this.top = top;
		this.bottom = bottom;
		this.left = left;
		this.right = right;
		cache = null;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getHeight(){
		return height;
	}
	
	/**
	 * Builds the cache lazily, so the first call after any setter pays for a full rebuild.
	 */
	public Image getImage(){
		if(cache == null)
		create();
		return cache;
	}
	/**
	 * Draws without touching the cache. For example, with a 60x60 source, insets of 20 and a
	 * 200x100 target, the top edge samples the source strip starting at x = 20 that is 60-20-20 =
	 * 20 wide and stretches it to 200-20-20 = 160.
	 */
	public void draw(float x,float y){
		Graphics g = World.instance.g;
		if(src == null)  {
			Log.e("gl20", "scale9 src is null.");
			return;
		}
		if(src.texture == null)  {
			Log.e("gl20", "scale9 src.texture is null.");
			return;
		}
		// An emptied texture must be restored before any region is drawn from it.
		if(src.texture.isEmpty()){
			src.texture.restore();
		}
		int mw = src.getWidth();
		int mh = src.getHeight();
		//四个角
		g.drawRegionGL(src, 0, 0, left, top, 0, x, y, left, top, 20);
		g.drawRegionGL(src, (mw-right), 0, right, top, 0, x+this.width-right, y, right, top, 20);
		g.drawRegionGL(src, 0, (mh-bottom), left, bottom, 0, x, y+this.height-bottom, left, bottom, 20);
		g.drawRegionGL(src, (mw-right), (mh-bottom), right, bottom, 0, x+this.width-right, y+this.height-bottom, right, bottom, 20);
		//四条边
		
		g.drawRegionGL(src, 0, top, left, mh-top-bottom, 0, x, y+top, left, this.height-top-bottom, 20);
		g.drawRegionGL(src, left, 0, mw-left-right, top, 0, x+left, y, this.width-left-right,top, 20);
		g.drawRegionGL(src, (mw-right), top, right, mh-top-bottom, 0, x+this.width-right, y+top, right, this.height-top-bottom, 20);
		g.drawRegionGL(src, left, (mh-bottom), mw-left-right, bottom, 0, x+left, y+this.height-bottom, this.width-left-right, bottom, 20);
		//中间的
		g.drawRegionGL(src, left, top, mw-left-right, mh-top-bottom, 0, x+left, y+top, this.width-left-right, this.height-top-bottom, 20);
	}
	
	/**
	 * Used only when gl is enabled and returns null otherwise, leaving cache unchanged. Stores a
	 * bitmap-only Image in cache as a side effect.
	 */
	public Bitmap createBitmap(){
		if(gl.enable) {
			Bitmap bm;
			// Prefers the live source bitmap; if it was never kept or has been recycled, the
			// bitmap is rebuilt from the texture's resource name.
			if(src.bitmap!=null && !src.bitmap.isRecycled()) bm = src.bitmap;
			else bm =  Texture.createBitmap(src.texture.resName);
			
			Bitmap img = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
			android.graphics.Canvas c = new android.graphics.Canvas(img);
			Paint paint = new Paint();
			int mw = bm.getWidth();
			int mh = bm.getHeight();
			// Insets are divided by the source transform's scale to find source-bitmap pixels; for
			// example, left 30 at scaleH 1.5 gives realLeft = round(20) = 20. Destination
			// rectangles keep the unscaled insets.
			int realLeft = Math.round(left * 1.0f / src.transform.getScaleH());
			int realRight = Math.round(right * 1.0f / src.transform.getScaleH());
			int realTop = Math.round(top * 1.0f / src.transform.getScaleV());
			int realBottom = Math.round(bottom * 1.0f / src.transform.getScaleV());
			
			c.clipRect(0, 0, width, height);
			//四个角
			c.drawBitmap(bm, Tool.createRect(0, 0, realLeft, realTop), Tool.createRect(0, 0, left, top), paint);
			c.drawBitmap(bm, Tool.createRect(mw - realRight, 0, realRight, realTop),Tool.createRect(width-right, 0, right, top), paint);
			c.drawBitmap(bm, Tool.createRect(0, mh - realBottom, realLeft, realBottom),Tool.createRect(0, height-bottom , left, bottom), paint);
			c.drawBitmap(bm, Tool.createRect(mw-realRight, mh-realBottom, realRight, realBottom),Tool.createRect(width-right, height-bottom, right, bottom), paint);
			//四条边
			c.drawBitmap(bm, Tool.createRect(0, realTop, realLeft, mh-realTop-realBottom),Tool.createRect(0, top, left, height-top-bottom), paint);
			c.drawBitmap(bm, Tool.createRect(realLeft, 0, mw-realLeft-realRight, realTop),Tool.createRect(left, 0, width-left-right, top), paint);
			c.drawBitmap(bm, Tool.createRect(mw-realRight, realTop, realRight, mh-realTop-realBottom),Tool.createRect(width-right, top, right, height-top-bottom) , paint);
			c.drawBitmap(bm, Tool.createRect(realLeft, mh-realBottom, mw-realLeft-realRight, realBottom),Tool.createRect(left, height-bottom, width-left-right, bottom), paint);
			//中间的
			c.drawBitmap(bm, Tool.createRect(realLeft, realTop, mw-realLeft-realRight, mh-realTop-realBottom),Tool.createRect(left, top, width-left-right, height-top-bottom), paint);
			
			Image ret = new Image();
			ret.bitmap = img;
			cache = ret;
			return cache.bitmap;
		}else return null;
	}
		
	@SuppressWarnings("deprecation")
	public Image create(){
		if(gl.enable) {
			Image ret = new Image();
			ret.bitmap = createBitmap();
			// The texture name combines the source name with width XOR height; for example, 100x60
			// gives 100 ^ 60 = 88.
			ret.texture = Texture.createFromBitmap(ret.bitmap, "scale9:"+src.getName()+(width ^ height), true, false);
			// A back-reference that lets the texture reach the Scale9Image that produced it.
			ret.texture.scale9 = this;
			cache = ret;
			return cache;
		}else{
			// Without gl, the nine regions are drawn onto an offscreen ARGB bitmap through the
			// Canvas-based drawRegion, and that bitmap is wrapped as the cache.
			Bitmap img = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
			android.graphics.Canvas c = new android.graphics.Canvas(img);
			Paint paint = new Paint();
			Matrix mat = new Matrix();
			int mw = src.getWidth();
			int mh = src.getHeight();
			//四个角
			c.clipRect(0, 0, width, height);
			
			World.instance.g.drawRegion(c, src, mat,0, 0, left, top, 0, 0, 0, 20, paint);
			World.instance.g.drawRegion(c, src, mat,(mw-right), 0, right, top, 0, width-right, 0, right, top, 20, paint);
			World.instance.g.drawRegion(c, src, mat,0, (mh-bottom), left, bottom, 0, 0, (height-bottom), left, bottom, 20, paint);
			World.instance.g.drawRegion(c, src, mat,(mw-right), (mh-bottom), right, bottom, 0, (width-right), (height-bottom), right, bottom, 20, paint);
			//四条边
			
			World.instance.g.drawRegion(c, src, mat,0, top, left, mh-top-bottom, 0, 0, top, left, height-top-bottom, 20, paint);
			World.instance.g.drawRegion(c, src, mat,left, 0, mw-left-right, top, 0, left, 0, width-left-right,top, 20, paint);
			World.instance.g.drawRegion(c, src, mat,(mw-right), top, right, mh-top-bottom, 0, (width-right), top, right, height-top-bottom, 20, paint);
			World.instance.g.drawRegion(c, src, mat,left, (mh-bottom), mw-left-right, bottom, 0, left, (height-bottom), width-left-right, bottom, 20, paint);
			//中间的
			
			World.instance.g.drawRegion(c, src, mat,left, top, mw-left-right, mh-top-bottom, 0, left, top, (width-left-right), (height-top-bottom), 20, paint);
		
			this.cache = Image.createImage(img);
			return cache;
		}
	}
}

/*
 * Singleton that maps layout coordinates to screen pixels. init must run before any transform. It
 * records the view size, picks per-axis scale factors relative to a 480x320 layout, and picks an
 * image scale relative to 800x480, with fixed values for three known sizes. The trans methods
 * scale and then offset by the content rect origin, which init always sets to 0,0. pixelToPointF
 * divides back without applying that offset.
 */
package com.galvoria.loong;

import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.graphics.data.Rectangle;

public class ResolutionHelper {

    private PointF scale;
    private PointF imageScale;
    private Point viewSize;

    public Point getViewSize() {
		return viewSize;
	}

	public void setViewSize(Point viewSize) {
		this.viewSize = viewSize;
	}

	public PointF getImageScale() {
		return imageScale;
	}

	private static ResolutionHelper instance;
    private Rectangle contentViewRect;

    private ResolutionHelper()
    {
    }

    public void init(Point vs) {
        viewSize = new Point(vs);
        // The three known sizes use fixed factors. For example, 800x480 gives 1.667 by 1.5, which
        // are 800/480 and 480/320 rounded.
        if (viewSize.x == 480 && viewSize.y == 320) {
            contentViewRect = new Rectangle(0, 0, viewSize.x, viewSize.y);
            scale = new PointF(1, 1);
            imageScale = new PointF(0.6f, 0.6f);
        } else if (viewSize.x == 800 && viewSize.y == 480) {
            contentViewRect = new Rectangle(0, 0, viewSize.x, viewSize.y);
            scale = new PointF(1.667f, 1.5f);
            imageScale = new PointF(1.0f, 1.0f);
        } else if (viewSize.x == 854 && viewSize.y == 480) {
            contentViewRect = new Rectangle(0, 0, viewSize.x, viewSize.y);
            scale = new PointF(1.779f, 1.5f);
            imageScale = new PointF(1.0f, 1.0f);
        } else {
            contentViewRect = new Rectangle(0, 0, viewSize.x, viewSize.y);
            // Other sizes derive their factors. For example, 1280x720 gives a scale of 2.667 by
            // 2.25 and an image scale of min(1.6, 1.5) = 1.5.
            scale = new PointF(viewSize.x * 1.0f / 480, viewSize.y * 1.0f / 320);
            float imgScale = Math.min(viewSize.x * 1.0f / 800.0f, viewSize.y * 1.0f / 480);
            imageScale = new PointF(imgScale, imgScale);
        }
    }

    public Point transPoint(Point p) {
        Point np = new Point(p);
        // The compound assignment multiplies in float and truncates back to int, so x = 10 times
        // 1.667 becomes 16.
        np.x *= scale.x;
        np.y *= scale.y;
        np.x += contentViewRect.x;
        np.y += contentViewRect.y;
        return np;
    }
    
    public PointF pixelToPointF(PointF p){
    	PointF ret = new PointF(p.x,p.y);
    	ret.x = ret.x/scale.x;
    	ret.y = ret.y/scale.y;
    	return ret;
    }
    
    public PointF transPointF(PointF p) {
        PointF np = new PointF(p.x, p.y);
        np.x *= scale.x;
        np.y *= scale.y;
        np.x += contentViewRect.x;
        np.y += contentViewRect.y;
        return np;
    }
    
    public Rectangle transRect(Rectangle r) {
        Rectangle nr = new Rectangle(r.x,r.y,r.width,r.height);
        nr.x *= scale.x;
        nr.y *= scale.y;
        nr.width *= scale.x;
        nr.height *= scale.y;
        nr.x += contentViewRect.x;
        nr.y += contentViewRect.y;
        return nr;
    }

    public static ResolutionHelper sharedResolutionHelper() {
        if (instance == null) {
            instance = new ResolutionHelper();
        }
        return instance;
    }

    /**
     * Uses only the x image scale and truncates the result; 100 at scale 0.6 becomes 60. The
     * multiply is skipped when the scale is exactly 1.0.
     */
    public int toScaledPixel(int pixel) {
    	int ret = pixel;
    	if (getImageScale().x != 1.0) {
    		ret *= getImageScale().x;
    	}
        return ret;
    }
    
	/**
	 * Converts percentages of the World view size into pixels; 50,25 on an 800x480 view gives
	 * 400,120.
	 */
	public static Point convertToWorldCoordinate(int percentx, int percenty) {
		 Point ret = new Point();
		 double x = World.viewWidth*percentx/100.0;
		 double y = World.viewHeight*percenty/100.0;
		 ret.set((int)x, (int)y);
		 return ret;
	}
}

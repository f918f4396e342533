/*
 * Loads images from the app's assets under res/<image directory>/, falling back to res/icon/,
 * turns them into bitmap or nine-patch drawables, and sets them as view backgrounds, either plain,
 * tiled or as pressed/focused/normal state lists. It also scales sizes against a 320dp-wide
 * baseline. Two static values are shared by all instances: the image directory name, set by the
 * first constructor call that gets an Activity, and the scale factor, computed on the first
 * scaling request and then cached. Loading needs an instance built with a non-null Context, and
 * scaling needs an Activity.
 */
package com.quavidex.sdk.commom;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Instances hold only an application context, while the directory and scale state are static and
 * shared by every instance.
 */
@TargetApi(16)
public final class ImageTool {

    /**
     * 资源路径
     */
    private static final String res = "res" + File.separator;
    /**
     * 路径前缀
     */
    private static String pathPrefix = "";
    /** 资源目录 */
    private static String image;
    /** 屏幕宽度相对320的缩放比例 */
    private static float densityScale = 0.0F;
    /**
     * Application context used for asset access; it stays null when the constructor gets null, and
     * the asset loaders then return null through their catch-all handlers.
     */
    private Context context;

    /**
     * Picks the image directory only when given an Activity and no directory is set yet, because
     * getDensityDpi casts its argument to Activity; the queried density is only logged, and the
     * directory is fixed to icon-mdpi.
     */
    public ImageTool(Context ctx) {
        if (ctx != null) {
        	if(context==null){
        		// Only the application context is stored, so an instance never keeps an Activity
        		// reference.
        		this.context = ctx.getApplicationContext();// 只保存applicationContext
        	}
            if (ctx instanceof Activity && TextUtils.isEmpty(image)) {
                int resolution = getDensityDpi(ctx);
                Log.i("Drawable", "Draw---Resolution" + resolution);
                // Because this field is static, the first Activity-backed construction sets the
                // directory for all later instances.
                image = "icon-mdpi";
            }
        }
    }

    /**
     * 获取ImageTool实例
     * 
     * @param ctx
     *            Context对象
     * @return ImageTool实例
     */
    public static ImageTool getInstance(Context ctx) {
        // Builds a fresh instance on each call; nothing is cached apart from the static fields.
        ImageTool imageTool = new ImageTool(ctx);
        return imageTool;
    }

    /** icon目录下的资源路径 */
    private static String getIcon(String iconName, boolean cPrefix) {
        // For example, "a.png" gives "res/icon/a.png" with a "/" separator; the prefix is added
        // only when cPrefix is true, and every caller shown passes false.
        String pathString = res + "icon" + File.separator + iconName;
        if (cPrefix) {
            pathString = pathPrefix + pathString;
        }
        return pathString;
    }

    private static String getImage(String fileName, boolean cPrefix) {
        // With image set to "icon-mdpi", "bg.png" gives "res/icon-mdpi/bg.png".
        String pathString = res + image + File.separator + fileName;
        if (cPrefix) {
            pathString = pathPrefix + pathString;
        }
        return pathString;
    }

    /**
     * 将图片设置为view的背景
     * 
     * @param v
     *            View
     * @param imagePath
     *            图片路径
     */
    public void applyImageBackground(View v, String imagePath) {
        // An empty or null path leaves the current background untouched, but a path that fails to
        // load sets a null background, because loadDrawable returns null.
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        Drawable drawable = loadDrawable(imagePath);
        setViewBackground(v, drawable);
    }

    /**
     * 将ninepatch图片设置为view的背景
     * 
     * @param v
     *            View
     * @param ninePath
     *            图片路径
     */
    public void applyNinePatchBackground(View v, String ninePath) {
        if (TextUtils.isEmpty(ninePath)) {
            return;
        }
        Drawable drawable = loadNinePatchDrawable(ninePath);
        setViewBackground(v, drawable);
    }

    /**
     * 按系统版本设置view的背景
     * 
     * @param v
     *            View
     * @param drawable
     *            Drawable
     */
    @SuppressLint("NewApi")
	public static void setViewBackground(View v, Drawable drawable) {

        // setBackground exists from API 16; older versions use setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT >= 16) {
            v.setBackground(drawable);
        } else {
            v.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置按钮的按下状态和默认状态背景
     * 
     * @param v
     *            View
     * @param normal
     *            Drawable
     * @param pressed
     *            Drawable
     * @param focus
     *            Drawable
     */
    public void setButtonBackground(View v, Drawable normal, Drawable pressed,
            Drawable focus) {

        // A StateListDrawable uses the first state set that matches the view's current state, so
        // the order of addState calls decides which drawable is shown.
        try {
            StateListDrawable stdDrawable = new StateListDrawable();
            stdDrawable.addState(new int[] { android.R.attr.focusable,
                    android.R.attr.state_pressed }, pressed);
            stdDrawable.addState(new int[] { android.R.attr.state_pressed,
                    android.R.attr.state_pressed }, pressed);
            stdDrawable.addState(new int[] { android.R.attr.state_focused }, focus);
            // An empty state set matches every state, so it must be added last or it would hide
            // the entries after it.
            stdDrawable.addState(new int[] {}, normal);
            setViewBackground(v, stdDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }

    /**
     * Tries the image directory first and retries under res/icon/ only when the first open throws
     * FileNotFoundException; any other failure, including a miss in both places, returns null.
     */
    public Drawable loadDrawable(String imageName) {

        BitmapDrawable b = null;

        // Putting the literal first keeps equals safe when imageName is null.
        if (!"".equals(imageName) && imageName != null) {
            try {

                AssetManager am = context.getAssets();
                try {
                    InputStream is = am.open(getImage(imageName, false));
                    Bitmap map = BitmapFactory.decodeStream(is);
                    b = new BitmapDrawable(map);
                } catch (FileNotFoundException e) {
                    InputStream is = am.open(getIcon(imageName, false));
                    Bitmap map = BitmapFactory.decodeStream(is);
                    b = new BitmapDrawable(map);
                }
            } catch (Exception e) {
            }
        }
        return b;
    }

    /**
     * @param ninePath
     *            ninepatch图片路径（短）
     * @return Drawable
     */
    public Drawable loadNinePatchDrawable(String ninePath) {

        // Same two-directory lookup as loadDrawable, but it wraps the decoded bitmap and its
        // nine-patch chunk in a NinePatchDrawable.
        NinePatchDrawable b = null;
        if ("".equals(ninePath) || ninePath == null) {
            return null;
        } else {
            try {
                AssetManager am = context.getAssets();
                try {
                    InputStream is = am.open(getImage(ninePath, false));
                    Bitmap map = BitmapFactory.decodeStream(is);
                    byte[] chunk = map.getNinePatchChunk();
                    NinePatch.isNinePatchChunk(chunk);
                    // An empty Rect gives the drawable zero padding.
                    b = new NinePatchDrawable(map, chunk, new Rect(), null);
                } catch (FileNotFoundException e) {
                    InputStream is = am.open(getIcon(ninePath, false));
                    Bitmap map = BitmapFactory.decodeStream(is);
                    byte[] chunk = map.getNinePatchChunk();
                    NinePatch.isNinePatchChunk(chunk);
                    b = new NinePatchDrawable(map, chunk, new Rect(), null);
                }
            } catch (Exception e) {
            }
        }
        return b;
    }

    /** 根据路径加载输入流 */
    private InputStream openStream(String imageName) {

        // Returns the first stream that opens from the image directory, then from res/icon/, or
        // null; the caller owns the stream and must close it.
        InputStream is = null;
        try {
            AssetManager am = context.getAssets();
            try {
                is = am.open(getImage(imageName, false));
            } catch (FileNotFoundException e) {
                is = am.open(getIcon(imageName, false));
            }
        } catch (Exception e) {
        }
        return is;
    }


    /**
     * Tiles the image across the view; a positive point[0] or point[1] replaces the bitmap's width
     * or height for the bounds. For example, a 100x60 bitmap with point {0, 40} gets bounds
     * 100x40.
     */
    public final void setTiledBackground(View view, String path, int[] point) {
        InputStream inputStream = openStream(path);
        BitmapDrawable bd;
        bd = new BitmapDrawable(inputStream);
        // A null stream or a failed decode leaves the bitmap null, so the background is left as it
        // was.
        if (bd.getBitmap() == null) {
            closeQuietly(inputStream);
            return;
        }
        int width = bd.getBitmap().getWidth();
        int height = bd.getBitmap().getHeight();

        if (point != null) {
            if (point.length > 0 && point[0] > 0) {
                width = point[0];
            }
            if (point.length >= 2 && point[1] > 0) {
                height = point[1];
            }

        }

        bd.setBounds(0, 0, width, height);
        // REPEAT on both axes makes the bitmap tile to fill the view instead of stretching.
        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        bd.setDither(true);
        ImageTool.setViewBackground(view, bd);
        closeQuietly(inputStream);
    }

    /**
     * Any IOException from close is only printed, so cleanup never throws.
     */
    private static void closeQuietly(InputStream in) {

        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public static int getDensityDpi(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = ((Activity) context).getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        int densityDpi = metrics.densityDpi;
        Log.d("LaYouDrawable", "densityDpi = " + densityDpi);
        return densityDpi;
    }
    
    /**
     * Loads all three images as nine-patch, so a failed load adds a null drawable for its state.
     * An enabled view shows normal, pressed or focused shows the pressed image, and any state that
     * matches no earlier entry, such as disabled, shows focus.
     */
    public void setStateBackground(View view,String normal,
            String pressed, String focus) {

        try {
             Drawable normalDrawable=loadNinePatchDrawable(normal);
             Drawable pressedDrawable=loadNinePatchDrawable(pressed);
             Drawable focusDrawable=loadNinePatchDrawable(focus);
             StateListDrawable stdDrawable = new StateListDrawable();
            stdDrawable.addState(new int[] { android.R.attr.state_pressed,
                    android.R.attr.state_enabled }, pressedDrawable);
            stdDrawable.addState(new int[] { android.R.attr.state_enabled,
                    android.R.attr.state_focused }, pressedDrawable);
            stdDrawable
                    .addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
            stdDrawable.addState(new int[] { android.R.attr.state_focused },
                    pressedDrawable);
            stdDrawable.addState( new int[]{},focusDrawable);
            setViewBackground(view, stdDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
    /**
     * 按dip计算像素长度，同toPixels
     */
    public int dipToPx(Context activity, float dip) {
        // Same result as toPixels: width scaling first, then the dip-to-pixel conversion.
        return toPixels(activity, dip);
    }

    /**
     * 按屏幕宽度比例缩放字号，同toScaledFloat
     */
    public float scaleTextSize(Context activity, float size) {
        return toScaledFloat(activity, size);
    }

    /**
     * 按文件名加载背景图，.9.png优先按ninepatch加载
     */
    private Drawable loadBackground(String imageName) {
        // Names ending in ".9.png" try nine-patch loading first and fall back to a plain bitmap
        // when that returns null; other names go straight to loadDrawable.
        Drawable drawable = null;
        if (imageName != null && imageName.endsWith(".9.png")) {
            drawable = loadNinePatchDrawable(imageName);
        }
        if (drawable == null) {
            drawable = loadDrawable(imageName);
        }
        return drawable;
    }

    /**
     * 将图片设置为view的背景
     */
    public void setBackgroundImage(View v, String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        setViewBackground(v, loadBackground(imagePath));
    }

    /**
     * 设置按钮的默认、按下、焦点状态背景
     */
    public void setButtonDrawables(View v, String normal, String pressed,
            String focus) {
        // Delegates through setImageStateBackground to setStateBackground, so all three images
        // load as nine-patch.
        setImageStateBackground(v, normal, pressed, focus);
    }

    /**
     * 用图片设置view的默认、按下、焦点状态背景
     */
    public void setImageStateBackground(View view, String normal,
            String pressed, String focus) {
        setStateBackground(view, normal, pressed, focus);
    }

    /**
     * Same state order as the String overload, but it uses drawables the caller has already built.
     */
    public void setStateBackground(View view, Drawable normalDrawable,
            Drawable pressedDrawable, Drawable focusDrawable) {

        try {
            StateListDrawable stdDrawable = new StateListDrawable();
            stdDrawable.addState(new int[] { android.R.attr.state_pressed,
                    android.R.attr.state_enabled }, pressedDrawable);
            stdDrawable.addState(new int[] { android.R.attr.state_enabled,
                    android.R.attr.state_focused }, pressedDrawable);
            stdDrawable
                    .addState(new int[] { android.R.attr.state_enabled }, normalDrawable);
            stdDrawable.addState(new int[] { android.R.attr.state_focused },
                    pressedDrawable);
            stdDrawable.addState( new int[]{},focusDrawable);
            setViewBackground(view, stdDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return;
    }
    /**
     * A null view yields {0, 0} instead of throwing.
     */
    public static int[] getLocationInWindow(View view){
    	int[] location=new int[2];
    	if (view == null) {
    		return location;
    	}else{
    		view.getLocationInWindow(location);
    		return location;
    	}
    }
    /** 累加view及其父view的left/top偏移 */
    public static int[] getAbsoluteOffset(View v) {
		// Adds getLeft/getTop up the parent chain until a parent is not a View, so scroll and
		// translation are ignored. For example, a child at top 10 inside a parent at top 50 whose
		// parent is at top 0 gives 60. A null view yields {0, 0}.
		int offsets[] = new int[2];
		if(v!=null){
	        do {
				offsets[0] += v.getLeft();
				offsets[1] += v.getTop();
	            ViewParent viewParent = v.getParent();
	            if (viewParent != null && viewParent instanceof View) {
					v = (View) viewParent;
				} else {
					break;
				}
	        } while (true);
		}
        Log.i("LaYouDrawable", "the v's offset height = "+offsets[1]);
        return offsets;
    }


    /**
     * 根据屏幕宽度比例缩放数值
     * 
     * @param value
     *            在320宽度标准下的数值
     * @return 缩放之后的
     */
    public float toScaledFloat(Context activity, float value) {
        // The context must be an Activity, because getScale may call computeScale, which reads the
        // window metrics.
        float scale = getScale((Activity) activity);
        float r = value * scale;
        return r;
    }

    /**
     * 按照缩放比例和屏幕密度计算像素长度
     * 
     * @param activity
     *            查看手机的密度
     * @param size
     *            标准下的数值（dip）
     * @return 像素值
     */
    public int toPixels(Context activity, float size) {
        // Applies the width scale, then converts dip to pixels, and the int cast truncates. For
        // example, at 360dp wide and density 2, the scale is 1.125, so 16 becomes 18dp and then
        // 36px.
        int pixels = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, toScaledFloat(activity, size),
                activity.getResources().getDisplayMetrics());
        return pixels;
    }

    /**
     * 计算手机的缩放密度
     * 
     * @return 比例因子
     */
    private static float getScale(Activity act) {
        // The factor is computed only once and then cached, so later rotations or other Activities
        // reuse the first value unless computeScale is called again.
        if (densityScale <= 0F) {
            computeScale(act);
        }
        return densityScale;
    }

    /**
     * 根据屏幕的宽高，获取到缩放密度
     * 
     * @param activity
     *            传进来的activity
     */
    public static void computeScale(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        float density = dm.density;
        
        // Converts pixels to dp, truncated to whole numbers.
        width=(int)(width/density);
        height=(int)(height/density);
        
        int pix[] = new int[2];
        pix[0] = width;
        pix[1] = height;
        int k = pix[0];
        int m = pix[1];
        Log.i("LaYouDrawable", "-----m" + m + "-----k" + k + "---" + density);
        // In landscape the width is taken as two thirds, using integer math. For example,
        // 640x360dp gives k = 1280 / 3 = 426, so the scale is about 1.33.
        if (k > m) {// 横屏时取宽度的2/3
            k = k * 2 / 3;
        }
        // A portrait screen 320dp wide gives a factor of exactly 1.0.
        densityScale = 1.0F * (k / 320.0F);// 缩放因子
    }
}

/*
 * Loads, caches and draws the game's UI images. A shared map keyed by image name holds wrapped
 * images: getImage, getGrayImage and getTransImage each look up or create an entry and call retain
 * on it, and releaseImage1 removes the entry once the wrapper's release returns zero. initUIRes
 * fills the static image fields. Those fields must be loaded before drawTalkDialog or
 * drawTipWithArrow runs, because both read them directly. The drawing helpers lay out VIP level
 * badges, a talk dialog with portrait, title, text and a blinking finger, and a tip bubble whose
 * arrow points at a screen rectangle.
 */
package com.talritia.loong.image;

import android.content.Context;
import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Player;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class ImageManager
{

    public static Image fingerup;
    public static Image fingerdown;
    public static Image tilidi;
    public static Image tilitianchong;
    public static Image itembg;
    public static Image battle_rage_0;
    public static Image battle_rage_1;
    public static Image battle_rage_2;
    public static Image battle_rage_3;
    public static ResourcePackage portraitResource;
    public static ResourcePackage imageResource;

    public static Image tip_bg;
    public static Scale9Image gameitem_panel_bg;
    public static Scale9Image gameitem_panel_bg_sel;
    public static Image icon_credit;
    public static Image icon_money;
    public static Image icon_cents;

    // 特定版本的图标，如台湾版的智冠币。
    public static Image icon_specialcents;
    public static Image obj_btn;
    public static Image obj_btn_pressed;
    /**
     * Indexed by arrow direction as drawTipWithArrow uses it: 0 draws the tip below the source, 1
     * to its right, 2 above, 3 to its left. initUIRes loads indexes 2 and 3 from images and
     * derives 0 and 1 from them.
     */
    public static Image[] tipArrows;
    public static Image img_pet_shadow;
    public static Image img_blood_shadow;
    public static Image img_hpbar_fill;
    public static Image img_mpbar_fill;

    // 奖券背景
    public static Image signinupBtn_bg0;

    /**
     * Frame counter shared by every drawTalkDialog call; it drives the finger animation and cycles
     * through 0..20.
     */
    public static int count = 0;

    /**
     * 弹Tip的时候内容相对箭头的偏移，原点是箭头的左上角
     * 参数依次是上、右、下、左。
     * 负值表示反方向偏移。
     * 不用Y1和Y2表示，是因为方向有绘图选项传递
     */
    private final static int[] tipTextOffset =
    {
        68, 28, 50, 28
    };

    /**
     * Keys are plain image names for loaded images, name + "_Gray" for gray copies, and name + "_"
     * + trans for transformed copies. Every read and write locks on the map itself.
     */
    private static Map<String, ImageWapper> imgCache =
            new HashMap<String, ImageWapper>();

    /** 获取灰度图片 */
    public static Image getGrayImage(String name)
    {
        // For example, "btn" is cached under "btn_Gray", so the gray copy has its own entry and
        // count, separate from the base image.
        String tname = name + "_Gray";
        synchronized (imgCache)
        {
            ImageWapper iw = imgCache.get(tname);
            Image ret;
            if (null == iw)
            {
                // Only reached the first time; the base image comes through getImage, which also
                // retains its own entry.
                Image img = getImage(name);
                img = Image.createGrayImage(img);

                img.setName(tname);
                iw = new ImageWapper(img);
                imgCache.put(tname, iw);

                ret = img;
            }
            else
            {
                ret = iw.getImage(tname);
            }

            // Retained on both the new and the cached path, so each call needs a matching
            // releaseImage1 with the same suffixed key.
            iw.retain();

            return ret;
        }
    }

    /** 获取变换后的图片 */
    public static Image getTransImage(String name, int trans)
    {
        // The base image is loaded and retained on every call, even when the transformed copy is
        // already cached. Callers pair this with a release of the base name as well as the
        // suffixed one.
        Image img = getImage(name);
        // For example, name "btn" with trans 2 gives key "btn_2".
        String tname = name + "_" + trans;
        // getImage above already locked and unlocked imgCache; Java monitors are reentrant, so
        // nesting here would also be allowed.
        synchronized (imgCache)
        {
            ImageWapper iw = imgCache.get(tname);
            Image ret;
            if (null == iw)
            {
                img = Image.createTransImage(img, trans);

                img.setName(tname);
                iw = new ImageWapper(img);
                imgCache.put(tname, iw);

                ret = img;
            }
            else
            {
                ret = iw.getImage(tname);
            }

            iw.retain();

            return ret;
        }
    }

    /**
     * Returns the cached image for name, or loads it through Image.createImage with the activity
     * and the optimize flag. Either way it retains the wrapper once.
     */
    public static Image getImage(String name, boolean optimize)
    {
        synchronized (imgCache)
        {

            ImageWapper iw = imgCache.get(name);
            Image ret;
            if (null == iw)
            {

                Image img = Image.createImage(LoongActivity.instance,
                        name,
                        optimize);
                // A failed load is neither cached nor retained, so a later call tries to load it
                // again.
                if (img == null)
                {
                    return null;
                }
                img.setName(name);
                iw = new ImageWapper(img);
                imgCache.put(name, iw);

                ret = img;
            }
            else
            {
                ret = iw.getImage(name);
            }

            iw.retain();

            return ret;
        }
    }

    /**
     * Turns an Android resource id into its entry name with a ".png" suffix; entry "tip_bg"
     * becomes "tip_bg.png", and a name already ending in ".png" is left as is.
     */
    public static String getResName(Context act, int resID)
    {
        String ret = act.getResources().getResourceEntryName(resID);
        if (!ret.endsWith(".png"))
        {
            ret = ret.concat(".png");
        }
        return ret;
    }

    /**
     * Same as getImage(name, true).
     */
    public static Image getImage(String name)
    {
        return getImage(name, true);
    }

    public static void releaseImage(String name)
    {
    }

    /**
     * Calls release on the image object itself without touching imgCache, so any cache entry for
     * that name keeps its count.
     */
    public static void releaseImage(Image img)
    {
        if (img != null)
        {
            img.release();
        }

    }
    /**
     * Returns true only when an entry existed and its release brought the count to zero. An
     * unknown name, or an entry still retained elsewhere, returns false.
     */
    public static boolean releaseImage1(String name)
    {
        boolean released = true;
        synchronized (imgCache)
        {

            ImageWapper iw = imgCache.get(name);
            if (iw != null
                    && iw.release() == 0)
            {
                imgCache.remove(name);
                // In GL mode the texture is not freed here; the texture cache entry found by the
                // copy's resource name is only flagged canBeRemove for later removal.
                if(gl.enable)
                {
                	if(iw.copy!=null && iw.copy.texture != null){
                		Texture tex = Texture.getTextureFromCache(iw.copy.texture.resName);
                		if(tex!=null){
                			tex.canBeRemove = true;
                		}
                		 
                	}
                }
                Log.i("release", "release image [" + name + "]");
            }
            else
            {
                released = false;
            }
        }
    
        return released;
    }

    

    public static void releaseImage(Image[] img)
    {
    }

    /**
     * 绘制vip等级，返回绘制的宽度。
     */
    public static int drawVipLevel(Graphics g, int vipLevel, int x, int y)
    {
        String s;
        Image vip_text;
        Image vip_number;
        int ret;
        // The Tencent branch draws the whole level as a single "vip_number_<level>" image (level
        // 12 loads "vip_number_12"). The other branch draws one image per digit.
        if (CommonData.isTencentVersion())
        {
            // The longer form, with the "tianjianglbl" label first, is used only while one of
            // these four named UI containers is open.
            if (CommonComponent.getUIPanel().findUIContainer("frmPlayerDetailUI") != null
                    || CommonComponent.getUIPanel().findUIContainer("frmVIP") != null
                    || CommonComponent.getUIPanel().findUIContainer("frmChargePrize") != null
                    || CommonComponent.getUIPanel().findUIContainer("frmFriend") != null)
            {

                Image vip_tianjiang = getImage("tianjianglbl");
                ret = vip_tianjiang.getWidth();
                g.drawImage(vip_tianjiang, x, y, Graphics.LEFT
                        | Graphics.TOP);
                x = x + ret;

                s = String.valueOf(vipLevel);
                vip_number = getImage("vip_number_" + s);
                ret = vip_number.getWidth();
                g.drawImage(vip_number, x, y, Graphics.LEFT
                        | Graphics.TOP);

                vip_text = getImage("jibielbl");
                g.drawImage(vip_text, x + ret, y, Graphics.LEFT
                        | Graphics.TOP);
                // Width is label plus number plus text. For example, with widths 40, 20 and 30,
                // the method returns 90 + 2 = 92.
                ret = ret + vip_text.getWidth() + vip_tianjiang.getWidth();
            }
            else
            {
                // Without those panels open, only the number image and then the "jibielbl" text
                // are drawn, starting at x.
                s = String.valueOf(vipLevel);

                // 腾迅版动画修改。
                vip_number = getImage("vip_number_" + s);
                ret = vip_number.getWidth();
                g.drawImage(vip_number, x, y, Graphics.LEFT
                        | Graphics.TOP);

                vip_text = getImage("jibielbl");
                g.drawImage(vip_text, x + ret, y, Graphics.LEFT
                        | Graphics.TOP);

                ret = ret + vip_text.getWidth();

            }
        }
        else
        {
            // The "vip_text" image comes first, then the digits to its right.
            vip_text = getImage("vip_text");
            ret = vip_text.getWidth();
            g.drawImage(vip_text, x, y, Graphics.LEFT
                    | Graphics.TOP);

            x = x + ret;
            s = String.valueOf(vipLevel);
            String sn;
            // 一位一位的字符画。
            for (int charIndex = 0; charIndex < s.length(); charIndex++)
            {
                // Level 12 draws "vip_number_1" and then "vip_number_2", each placed at the
                // running x.
                sn = s.substring(charIndex, charIndex + 1);
                vip_number = ImageManager.getImage("vip_number_" + sn);
                // Uses the overload without an anchor, unlike the other drawImage calls in this
                // method.
                g.drawImage(vip_number, x, y);
                ret += vip_number.getWidth();
                x += vip_number.getWidth();

            }
        }
        // Adds 2 pixels of spacing. For example, a text of width 30 and digits of width 10 and 12
        // return 54.
        return ret + 2;
    }

    /**
     * 绘制vip等级，该等级用于聊天，vip等级为0时不绘制
     * 
     * @param g
     * @param vipLevel
     * @param x
     * @param y
     * @return 绘制的宽度
     */
    public static int drawVipLevelForChat(Graphics g, int vipLevel, int x, int y)
    {
        // Starts at 0, so level 0 draws nothing and returns 2.
        int ret = 0;
        String s;
        Image vip_text;
        Image vip_number;
        if (CommonData.isTencentVersion())
        {

            if (vipLevel != 0)
            {
                Image vip_tianjiang = getImage("tianjianglbl");
                ret = vip_tianjiang.getWidth();
                g.drawImage(vip_tianjiang, x, y, Graphics.LEFT
                        | Graphics.TOP);
                x = x + vip_tianjiang.getWidth();
                s = String.valueOf(vipLevel);
                // 腾迅版动画修改。
                vip_number = getImage("vip_number_" + s);
                // Overwrites the label width stored just above, so the returned width is built
                // from the number and text images only.
                ret = vip_number.getWidth();
                g.drawImage(vip_number, x, y, Graphics.LEFT
                        | Graphics.TOP);

                vip_text = getImage("jibielbl");
                g.drawImage(vip_text, x + ret, y, Graphics.LEFT
                        | Graphics.TOP);

                ret = ret + vip_text.getWidth();
            }
        }
        else
        {
            if (vipLevel != 0)
            {
                vip_text = getImage("vip_text");
                ret = vip_text.getWidth();
                g.drawImage(vip_text, x, y, Graphics.LEFT
                        | Graphics.TOP);

                x = x + ret;
                s = String.valueOf(vipLevel);
                String sn;
                // 一位一位的字符画。
                for (int charIndex = 0; charIndex < s.length(); charIndex++)
                {
                    sn = s.substring(charIndex, charIndex + 1);
                    vip_number = ImageManager.getImage("vip_number_" + sn);
                    g.drawImage(vip_number, x, y);
                    ret += vip_number.getWidth();
                    x += vip_number.getWidth();
                }
            }
        }
        return ret + 2;
    }

    /**
     * Loads every static UI image and the two resource packages in one try block. An IOException
     * stops at the failing load, leaves later fields unset and is only printed.
     */
    public static void initUIRes()
    {

        try
        {

            battle_rage_0 = Image.createImage(LoongActivity.instance,
                    R.drawable.battle_rage_0);
            battle_rage_1 = Image.createImage(LoongActivity.instance,
                    R.drawable.battle_rage_1);
            battle_rage_2 = Image.createImage(LoongActivity.instance,
                    R.drawable.battle_rage_2);
            battle_rage_3 = Image.createImage(LoongActivity.instance,
                    R.drawable.battle_rage_3);

            signinupBtn_bg0 = Image.createImage(LoongActivity.instance,
                    R.drawable.signinup_btn_bg0);
            // Only indexes 2 and 3 are loaded from files; 0 and 1 are built from them below.
            tipArrows = new Image[4];
            tipArrows[2] = Image.createImage(LoongActivity.instance,
                    "arrowdown");
            tipArrows[3] = Image.createImage(LoongActivity.instance,
                    "arrowright");

            // Index 0 is the full "arrowdown" image passed through transform 1, and index 1 below
            // is "arrowright" through transform 2.
            tipArrows[0] = Image.createImage(tipArrows[2],
                    0,
                    0,
                    tipArrows[2].getWidth(),
                    tipArrows[2].getHeight(),
                    1);
            tipArrows[1] = Image.createImage(tipArrows[3],
                    0,
                    0,
                    tipArrows[3].getWidth(),
                    tipArrows[3].getHeight(),
                    2);

            // Opened once here; the static fields are shared by all later readers.
            portraitResource = new ResourcePackage("portrait.img");
            imageResource = new ResourcePackage("imageresource.img");

            tip_bg = Image.createImage(LoongActivity.instance,
                    R.drawable.tip_bg);
            // Both panel backgrounds are nine-slice images split with four margins of 10.
            gameitem_panel_bg = new Scale9Image("gameitempanel", -1, -1);
            gameitem_panel_bg.split(10, 10, 10, 10);

            gameitem_panel_bg_sel = new Scale9Image("gameitempanel_sel", -1, -1);
            gameitem_panel_bg_sel.split(10, 10, 10, 10);

            icon_credit = Image.createImage(LoongActivity.instance,
                    R.drawable.huomiao);
            icon_money = Image.createImage(LoongActivity.instance,
                    R.drawable.tongqian);
            icon_cents = Image.createImage(LoongActivity.instance,
                    R.drawable.icon_cents_fragment);
            icon_specialcents = Image.createImage(LoongActivity.instance,
                    R.drawable.icon_cents_special);
            obj_btn = Image.createImage(LoongActivity.instance,
                    R.drawable.obj_btn);
            obj_btn_pressed = Image.createImage(LoongActivity.instance,
                    R.drawable.obj_btn_pressed);
            img_pet_shadow = Image.createImage(LoongActivity.instance,
                    R.drawable.petshadow);
            img_blood_shadow = Image.createImage(LoongActivity.instance,
                    R.drawable.bloodshadow);
            img_hpbar_fill = Image.createImage(LoongActivity.instance,
                    R.drawable.hpbar_fill);
            img_mpbar_fill = Image.createImage(LoongActivity.instance,
                    R.drawable.mpbar_fill);

            tilitianchong = Image.createImage(LoongActivity.instance,
                    R.drawable.tilitianchong);
            tilidi = Image.createImage(LoongActivity.instance,
                    R.drawable.tilidi);
            itembg = Image.createImage(LoongActivity.instance,
                    R.drawable.beibaogekong);

            fingerdown = Image.createImage(LoongActivity.instance,
                    R.drawable.fingerdown);

            fingerup = Image.createImage(LoongActivity.instance,
                    R.drawable.fingerup);

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }

    /**
     * position 0 anchors the background and half-length portrait at the bottom left, with text
     * starting right of the portrait. Any other value mirrors the layout to the bottom right.
     * clickYOffset equal to Integer.MAX_VALUE hides the finger.
     */
    public static void drawTalkDialog(Graphics g, int position,
            Image backImage, Image halfPhoto, String title, StringDraw content,
            int clickYOffset)
    {

        // The default is horizontally centered text: a view width of 800 and content width of 300
        // give (800 - 300) >> 1 = 250. A null content counts as width 0.
        int textx = (World.viewWidth - (content == null
                ? 0
                : content.getWidth())) >> 1;
        int texty = 0;

        g.setClip(0, 0, World.viewWidth, World.viewHeight);
        // Horizontal gap between the portrait and the text, scaled from 50 design pixels.
        int xoff = ResolutionHelper.sharedResolutionHelper()
                .toScaledPixel(50);
        if (position == 0)
        {

            if (halfPhoto != null)
                textx = xoff + halfPhoto.getWidth();
            else
                textx = xoff;

            if (backImage != null)
            {
                // The title sits just inside the top of the background. With view height 480,
                // background height 150 and 10 scaling to 10, texty = 340.
                texty = World.viewHeight
                        - backImage.getHeight()
                        + ResolutionHelper.sharedResolutionHelper()
                                .toScaledPixel(10);
                g.drawImage(backImage,
                        0,
                        World.viewHeight,
                        2,
                        Graphics.LEFT | Graphics.BOTTOM);
            }
            g.setFont(Utilities.fontBig);
            if (halfPhoto != null)
            {

                g.drawImage(halfPhoto,
                        0,
                        World.viewHeight,
                        Graphics.BOTTOM | Graphics.LEFT);
            }
            // draw title
            g.setColor(0xf7ff13);
            // title must not be null here; an empty title skips both the title and the hint line.
            if (!title.equals(""))
            {
                Tool.draw3DString(g, title, textx, texty, 0xf7ff13, 0xff0000,
                        Graphics.LEFT | Graphics.TOP);
                // Players above level 10 also get the localized hint, 90 scaled pixels below the
                // title, in an 18-point system font.
                if (((Player) CommonData.player).level > 10)
                {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,
                            Font.STYLE_PLAIN,
                            18));
                    g.setColor(0xb4b4b4);
                    g.drawString(Utilities.getLocalizeString(R.string.ImageManager_back),
                            textx,
                            ResolutionHelper.sharedResolutionHelper()
                                    .toScaledPixel(90)
                                    + texty,
                            Graphics.LEFT | Graphics.TOP);
                }

            }
        }
        else
        {
            // Right-aligns the text so it ends xoff left of the portrait. With a null content,
            // textx keeps the centered default.
            if (content != null)
            {
                if (halfPhoto != null)
                    textx = World.viewWidth - halfPhoto.getWidth() - xoff
                            - content.getWidth();
                else
                    textx = World.viewWidth - xoff - content.getWidth();
            }
            if (backImage != null)
            {
                texty = World.viewHeight
                        - backImage.getHeight()
                        + ResolutionHelper.sharedResolutionHelper()
                                .toScaledPixel(10);
                g.drawImage(backImage,
                        World.viewWidth,
                        World.viewHeight,
                        Graphics.RIGHT | Graphics.BOTTOM);
            }
            g.setFont(Utilities.fontBig);
            if (halfPhoto != null)
            {
                g.drawImage(halfPhoto,
                        World.viewWidth,
                        World.viewHeight,
                        Graphics.RIGHT | Graphics.BOTTOM);
            }
            // draw title
            g.setColor(0xf7ff13);
            if (!title.equals(""))
            {
                Tool.draw3DString(g, title, textx, texty, 0xf7ff13, 0xff0000,
                        Graphics.LEFT | Graphics.TOP);
                if (((Player) CommonData.player).level > 10)
                {
                    g.setFont(Font.getFont(Font.FACE_SYSTEM,
                            Font.STYLE_PLAIN,
                            18));
                    g.setColor(0xb4b4b4);
                    g.drawString(Utilities.getLocalizeString(R.string.ImageManager_back),
                            textx,
                            ResolutionHelper.sharedResolutionHelper()
                                    .toScaledPixel(90)
                                    + texty,
                            Graphics.LEFT | Graphics.TOP);
                }
            }
        }
        // draw content
        g.setColor(0xfbf8f8);
        // Content starts one big-font line plus 10 scaled pixels below the title's y, whether or
        // not a title was drawn.
        texty += Utilities.fontBig.getHeight()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
        g.setFont(Utilities.font);
        if (content != null)
        {
            content.draw3D(g, textx, texty, 0xfbf8f8,
                    0,
                    Tool.DRAW3D_STRING_BEST);
            // Moves textx to the content's right edge, so the finger below is drawn just after the
            // text.
            textx += content.getWidth();
        }

        // draw finger

        int finger_period = 20;
        // Any value other than Integer.MAX_VALUE only turns the finger on; the value itself is not
        // used in the layout.
        if (clickYOffset != Integer.MAX_VALUE)
        {
            // Advances once per drawn frame and wraps to 0 once it passes 20, giving a 21-frame
            // cycle: 0..10 show fingerdown and 11..20 show fingerup.
            count++;
            if (count > finger_period)
                count = 0;
            if (count > 10)
            {
                // Both finger images are bottom-aligned 15 scaled pixels above the screen edge.
                g.drawImage(ImageManager.fingerup,
                        textx,
                        World.viewHeight
                                - ImageManager.fingerup.getHeight()
                                - ResolutionHelper.sharedResolutionHelper()
                                        .toScaledPixel(15));
            } else if (count >= 0)
            {
        			
                g.drawImage(ImageManager.fingerdown,
                        textx,
                        World.viewHeight
                                - ImageManager.fingerdown.getHeight()
                                - ResolutionHelper.sharedResolutionHelper()
                                        .toScaledPixel(15));
            }
        }

    }

    /**
     * 画带箭头的tip
     * 
     * @param g
     * @param tip
     * @param sourceBound
     *            关联组件的屏幕坐标系范围
     * @param tipArrowAdd
     * @param arrowDir
     */
    public static void drawTipWithArrow(Graphics g, String tip,
            Rectangle sourceBound, int tipArrowAdd, int arrowDir
    // 描边，ftColer文字颜色。
            , int tipFtColor, int tipBgColor)
    {

        // Default anchor; each case in the switch sets its own anchor.
        int anchor = Graphics.LEFT | Graphics.TOP;
        int tipx = 0;
        int tipy = 0;
        int txtx = 0;
        int txty = 0;
        // arrowDir must be 0..3 and initUIRes must already have run; any other index throws here.
        Image tipImg = tipArrows[arrowDir];

        // The wrapped text is sized from the up arrow's width minus 10 and the left arrow's
        // height, so each direction shares one text box size.
        StringDraw sd = new StringDraw(tip, tipArrows[0].getWidth() - 10,
                tipArrows[1].getHeight());

        switch (arrowDir)
        {
            case 0:
                // Example: a source at x 100, width 40, y 200, height 30, with tipArrowAdd 0,
                // gives tipx 120 and tipy 235, so the tip is centered 5 pixels below the source.
                tipx = sourceBound.x + sourceBound.width / 2;
                tipy = sourceBound.y + sourceBound.height + 5 + tipArrowAdd;
                txtx = tipx - tipImg.getWidth() / 2 + (sd.getWidth() - sd.getMaxWidth())
                        / 2
                        + 5;
                // tipTextOffset[0] is a percentage of the arrow height. For a 100-pixel image that
                // is 68 pixels, plus half the spare height between the box and the text.
                txty = (int) (tipImg.getHeight() * tipTextOffset[0] / 100.0)
                        + tipy + (tipArrows[1].getHeight() - sd.getTotalHeight()) / 2;
                anchor = Graphics.HCENTER | Graphics.TOP;
                break;
            case 2:
                tipx = sourceBound.x + sourceBound.width / 2;
                tipy = sourceBound.y - 5 - tipArrowAdd;
                anchor = Graphics.HCENTER | Graphics.BOTTOM;

                txtx = tipx - tipImg.getWidth() / 2 + (sd.getWidth() - sd.getMaxWidth())
                        / 2
                        + 5;
                // Mirrors case 0 upward: the text is measured from the tip's bottom edge using the
                // 50 percent offset.
                txty = tipy
                        - (int) (tipImg.getHeight() * tipTextOffset[2] / 100.0)
                        - (tipArrows[1].getHeight() - sd.getTotalHeight()) / 2;
                break;

            case 3:
                tipx = sourceBound.x - 5 - tipArrowAdd;
                tipy = sourceBound.y + sourceBound.height / 2;
                anchor = Graphics.RIGHT | Graphics.VCENTER;
                // The text is placed left of the right-anchored arrow by 28 percent of its width
                // and by the text's maximum width.
                txtx = tipx
                        - (int) (tipImg.getWidth() * tipTextOffset[3] / 100.0)
                        - sd.getMaxWidth() - (sd.getWidth() - sd.getMaxWidth()) / 2 - 5;
                // The side directions center vertically with a quarter of the spare height, while
                // the top and bottom directions use a half.
                txty = tipy + (tipArrows[1].getHeight() - sd.getTotalHeight()) / 4;
                break;

            case 1:
                tipx = sourceBound.x + sourceBound.width + 5 + tipArrowAdd;
                tipy = sourceBound.y + sourceBound.height / 2;
                anchor = Graphics.LEFT | Graphics.VCENTER;
                // Mirrors case 3, placing the text right of the left-anchored arrow by 28 percent
                // of its width.
                txtx = (int) (tipImg.getWidth() * tipTextOffset[1] / 100.0)
                        + tipx + (sd.getWidth() - sd.getMaxWidth()) / 2 + 5;
                txty = tipy + (tipArrows[1].getHeight() - sd.getTotalHeight()) / 4;
                break;
        }

        // The arrow image is drawn first, so the text drawn after it lands on top.
        g.drawImage(tipImg, tipx, tipy, anchor);

        // 文字上移一行字高
        txty -= g.getFont()
                .getHeight();

        // Draws the text in tipFtColor over a tipBgColor outline, starting at the offset computed
        // for this direction.
        sd.draw3D(g, txtx, txty, tipFtColor, tipBgColor);

    }
}

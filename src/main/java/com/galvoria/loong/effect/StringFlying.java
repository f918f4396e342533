/*
 * Renders a short message, with an optional item or currency icon, into one cached image and moves
 * it up the screen step by step. The constructors set the message and icon and build a StringDraw
 * that measures the text with the chosen font. On first paint, doPaint calls getEffectImage, which
 * calls createBitmap to lay out the icons and text and then wraps the bitmap as a GL texture or a
 * plain Image, depending on gl.enable. logic subtracts a per-step offset from y, taken from the
 * short or long table chosen by bolLongTime, and sets die once the inherited index passes the end
 * of that table.
 */
package com.galvoria.loong.effect;

import android.graphics.Bitmap;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.item.GameItem;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StringFlying extends MotionEffect {
    /**
     * Icon codes for createBitmap: FLYING_ICON_EQUIP draws its icon before the text,
     * FLYING_ICON_NONE draws none, the other listed codes draw their icon after the text, and an
     * unlisted code draws no icon.
     */
    public static final int FLYING_ICON_NONE = -1;     //无图标
    public static final int FLYING_ICON_EXP = 0;        //经验
    public static final int FLYING_ICON_MONEY = 1;      //银子
    public static final int FLYING_ICON_CREDIT = 2;     //特殊
    public static final int FLYING_ICON_EQUIP = 3;      //装备
    public static final int FLYING_ICON_CENTS = 6;      //点数
    public static final int FLYING_ICON_GUILDDONATE = 7;//帮派贡献
    public static final int FLYING_ICON_SHOU_HUN = 8;//兽魂显示
    public static final int FLYING_ICON_TIAN_BI = 9;//天玑显示
    public static final int FLYING_ICON_DEITYBEAST = 10;//神兽积分显示
    public static final int FLYING_ICON_JING_YAN = 11;//经验显示
    public static final int FLYING_ICON_TONG_QIAN = 12;//同钱显示
    public static final int FLYING_ICON_SHENG_WANG = 13;//圣望显示
    public static final int FLYING_ICON_FATE_CENTES = 14;

    public static final byte FLYING_ICON_CARD_TYPE_1 = 15;//仙缘
    public static final byte FLYING_ICON_CARD_TYPE_2 = 16;
    public static final byte FLYING_ICON_CARD_TYPE_3 = 17;
    public static final byte FLYING_ICON_CARD_TYPE_4 = 18;

    public String msg = "";             //要显示的消息
    /**
     * Top edge of the image in screen pixels, starting at scaled 350 and lowered by logic each
     * step, so the text rises.
     */
    public int y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(350);                //当前位置
    private Font usefont = Font.getFont(Font.FONT_STATIC_TEXT,
            Font.STYLE_PLAIN, 40);
    private boolean bolLongTime = false;
    public int icon;
    public GameItem equip;
    private StringDraw sd;

    public static final int frames = 20;
    /**
     * Upward steps for the normal lifetime: 17 entries, a fast rise that slows down, a 1-pixel
     * drift, then three still steps, 62 scaled pixels in all (35 + 22 + 5).
     */
    public static final int[] FRAMES = {
            p(5),
            p(6),
            p(7),
            p(8),
            p(9),
            p(7),
            p(6),
            p(5),
            p(4),
            p(1),
            p(1),
            p(1),
            p(1),
            p(1),
            0,
            0,
            0,
    };

    /**
     * Upward steps for the long lifetime: 27 entries with the same first nine scaled steps (57
     * pixels), six unscaled 1-pixel steps, then twelve still steps, so the text stays on screen
     * longer.
     */
    public static final int[] FRAMES2 = {
            p(5),
            p(6),
            p(7),
            p(8),
            p(9),
            p(7),
            p(6),
            p(5),
            p(4),
            1,
            1,
            1,
            1,
            1,
            1,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
    };

    public static final int[] FRAME_ALPHA = {  //alpha = 0 -> 100 -> 200 => 255 > stay
            0, 50, 100, 150, 200, 255, 255, 255, 255, 255, 255, 255, 255, 150, 50, 20, 0};

    /**
     * 根据屏幕分辨率缩放值
     *
     * @param value
     * @return
     */
    public static int p(int value) {
        // The static tables call this while the class initializes, so they keep the scale in
        // effect at that moment.
        return ResolutionHelper.sharedResolutionHelper().toScaledPixel(value);
    }

    public StringFlying(String msg, int icon) {
        super();
        this.msg = msg;
        this.icon = icon;

        // StringDraw measures with usefont as it is now, with the view width as its width
        // argument.
        sd = new StringDraw(msg, World.viewWidth, -1, usefont);
    }

    public StringFlying(String msg, int icon, int size) {
        super();
        this.msg = msg;
        this.icon = icon;
        // Replaces the default size-40 font before the StringDraw below is built, so text
        // measurement uses the requested size.
        usefont = Font.getFont(Font.FONT_STATIC_TEXT,
                Font.STYLE_PLAIN, size);
        sd = new StringDraw(msg, World.viewWidth, -1, usefont);
    }

    public void doPaint(Graphics g) {
        // The image is built only on first paint; later changes to msg, icon or equip do not show
        // in an image that is already cached.
        if (imgCache == null) {
            imgCache = getEffectImage();
        }

        g.drawImage(imgCache, World.viewWidth / 2, y, Graphics.TOP | Graphics.HCENTER);

    }


    //10 + icon宽 + icon间隔 + 文字宽
    private Image imgCache;

    /**
     * Lays out one row, left to right: the item or front icon, the text, then the trailing icon.
     * Example: text width 100 and a trailing icon 24 wide give width 134 and a canvas of 138.
     */
    public Bitmap createBitmap() {
        Image front_icon = null;
        Image back_icon = null;
        int frontWidth = 0;
        int frontHeight = 0;
        int backWidth = 0;
        int backHeight = 0;
        switch (icon) {
            case FLYING_ICON_EXP:
                back_icon = Tool.image_jingyan;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_JING_YAN:
                back_icon = Tool.image_jing_yan;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;

            case FLYING_ICON_EQUIP:
                front_icon = Tool.image_equip;
                // With an item set, the front area is as wide and tall as the larger of the item
                // background and frame 0 of the item's icon.
                if (equip == null) {
                    frontWidth = front_icon.getWidth();
                } else {
                    frontWidth = Math.max(ImageManager.itembg.getWidth(), equip.getIcon().getFrameWidth(0));
                }
                if (equip == null) {
                    frontHeight = front_icon.getHeight();
                } else {
                    frontHeight = Math.max(ImageManager.itembg.getHeight(), equip.getIcon().getFrameHeight(0));
                }
                break;
            case FLYING_ICON_MONEY:
                back_icon = Tool.image_tongqian;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_CENTS:
                back_icon = Tool.image_cents;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_GUILDDONATE:
                back_icon = Tool.image_guilddonate;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_CREDIT:
                back_icon = Tool.image_shengwang;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_SHOU_HUN:
                back_icon = Tool.image_shou_hun;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_TIAN_BI:
                back_icon = Tool.image_tian_bi;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_DEITYBEAST:
                back_icon = Tool.image_deitybeast;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_TONG_QIAN:
                back_icon = Tool.image_tong_qian;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_SHENG_WANG:
                back_icon = Tool.image_sheng_wang;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_FATE_CENTES:
                back_icon = Tool.image_fate_cents;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_CARD_TYPE_1:
                back_icon = Tool.image_card_type_1;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_CARD_TYPE_2:
                back_icon = Tool.image_card_type_2;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_CARD_TYPE_3:
                back_icon = Tool.image_card_type_3;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_CARD_TYPE_4:
                back_icon = Tool.image_card_type_4;
                backWidth = back_icon.getWidth();
                backHeight = back_icon.getHeight();
                break;
            case FLYING_ICON_NONE:
                break;

        }

        // The extra 10 leaves room for the 3-pixel gaps placed around the text.
        int width = sd.getMaxWidth() + 10 + backWidth + frontWidth;

        // Height is the tallest of the icons, the font height plus 4, and 30. Example: a 40-pixel
        // font and a 32-pixel icon give 44.
        int height = Math.max(frontHeight, backHeight);
        height = Math.max(height, usefont.getHeight() + 4);
        height = Math.max(height, 30);

        if (equip != null && equip.getIcon() != null) {
            height = Math.max(height, equip.getIcon().getFrameHeight(0));
        }

        // The canvas is 4 pixels larger in each direction than the measured content.
        Image font = Image.createImage(width + 4, height + 4);
        if (!gl.enable) {
            font.alpha((byte) 255, "");
        }

        Graphics gf = font.getGraphics();
        int dx = 0;
        gf.setFont(usefont);

        // The item background goes at the far left, with the item's icon centred within the
        // background width and the row height. Only the equip case sets front_icon, so the else
        // branch applies only to that case without an item.
        if (equip != null) {
            gf.drawImage(ImageManager.itembg, dx, 0);

            if (equip.getIcon() != null) {
                equip.getIcon().drawFrame(gf, 0, ImageManager.itembg.getWidth() >> 1, height >> 1, 0, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else if (front_icon != null) {
            gf.drawImage(front_icon, dx, 0);
        }

        int dx1;

        // The equip icon gets a 3-pixel gap before the text; other icons add frontWidth, which is
        // 0 for them.
        if (icon == FLYING_ICON_EQUIP) {
            dx1 = dx + (frontWidth + 3);
        } else {
            dx1 = dx + frontWidth;
        }

        // Subtraction binds tighter than the shift, so the top is (height - fontHeight) / 2.
        // Example: height 44 and a 40-pixel font give 2. color comes from the parent effect.
        sd.draw3D(gf, dx1, height - gf.getFont().getHeight() >> 1, color,
                0, Tool.draw3DQuanlity);
        // Moves past the text by its single-line width plus a 3-pixel gap; the trailing icon is
        // vertically centred on the row.
        dx1 += gf.getFont().stringWidth(msg) + 3;

        if (back_icon != null) {
            gf.drawImage(back_icon, dx1, height >> 1, Graphics.VCENTER | Graphics.LEFT);
        }

        // Returns the bitmap behind the drawn Image for getEffectImage to wrap.
        Bitmap ret = font.bitmap;
        return ret;
    }


    private Image getEffectImage() {
        Bitmap bm = createBitmap();

        Image font = null;

        // With GL, the bitmap becomes a named texture. The name joins the icon code with the
        // bitmap's toString, and the same name is set on the Image.
        if (gl.enable) {
            font = new Image();

            font.bitmap = bm;

            String name = "flyingString:" + icon + "|" + font.bitmap.toString();

            font.texture = Texture.createFromBitmap(font.bitmap, name, true, true);

            font.setName(name);//解决release的问题
        } else {
            // Without GL, a plain Image is made straight from the bitmap.
            font = Image.createImage(bm);
        }

        return font;
    }

    /**
     * When true, logic steps through FRAMES2 instead of FRAMES; switching it partway through keeps
     * the current index but uses the other table.
     */
    public boolean isBolLongTime() {
        return bolLongTime;
    }

    public void setBolLongTime(boolean bolLongTime) {
        this.bolLongTime = bolLongTime;
    }

    /**
     * Reads the inherited currentIdx without advancing it and applies that step's offset to y.
     * With the short table the effect dies at index 17, with the long table at 27.
     */
    public void logic() {
        if (bolLongTime) {
            if (currentIdx < FRAMES2.length) {
                y -= FRAMES2[currentIdx];
            } else {
                die = true;
            }
        } else {
            if (currentIdx < FRAMES.length) {
                y -= FRAMES[currentIdx];
            } else {
                die = true;
            }
        }
    }

}

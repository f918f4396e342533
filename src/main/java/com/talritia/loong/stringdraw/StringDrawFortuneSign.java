/*
 * Parses a fortune-sign tag such as <s2:1001:30>Name</s> once, in the constructor, into quality 2,
 * player id 1001, icon id 30 and the bare name. It paints the sign on one line: the tip_icon
 * frame, the icon from GameItem.itemIcon centered on it, then the name in the quality color.
 * stringWidth and stringHeight size that line from the frame and the text. The draw methods store
 * this size in the bound each time they run.
 */
package com.talritia.loong.stringdraw;

import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 字符串绘制中的天命
 * 
 * 能绘制天命 形如 <s品质id:玩家id:图标id>天命名</s>
 * 
 */
public class StringDrawFortuneSign extends StringDrawItem implements IToStringDrawColorItem {

    /**
     * Each field stays -1 until a whole-string match supplies a number that fits an int.
     */
    private int quality = -1;
    private int playerId = -1;
    private int itemId = -1;
    private int iconId = -1;

    /**
     * Filled by the first successful load and reused after that; a failed load leaves it null, so
     * the next call tries again.
     */
    private ImageSet icon = null;
    private Image tip_icon = ImageManager.getImage("tip_icon");

    public StringDrawFortuneSign(String str, int width) {
        super(str, width);
        // Relies on super having stored the raw string in text, which this call overwrites with
        // the bare name.
        formatString();
    }

    private ImageSet getIcon() {

        if (icon != null) {
            return icon;
        }
        try {
            // Looks the icon up by its decimal id; with no parsed tag the key is -1.
            byte[] res = GameItem.itemIcon.getResourceData(String.valueOf(iconId));
            if (res != null) {
                icon = new ImageSet(res, "" + String.valueOf(iconId));
            }
        } catch (IOException e) {

        }

        return icon;
    }

    /**
     * 返回字符串宽度,这里固定只占一行
     * 
     */
    public int stringWidth(Font font) {

        if (font == null || text == null) {
            return 0;
        }

        // Example: a frame 18 pixels wide before a 50-pixel name gives 68.
        return getIconWidth() + font.stringWidth(text);
    }

    /**
     * 返回字符串高度
     * 
     */
    public int stringHeight(Font font) {
        // Height comes from the frame image only and ignores the font.
        return getIconHeight();
    }

    private int getIconWidth() {
        return tip_icon.getWidth();

    }

    private int getIconHeight() {
        return tip_icon.getHeight();

    }

	/**
	 * Uses the same origin as the painting and the measured size, keeping the bound in step with
	 * what was drawn.
	 */
	private void updateBound(int x, int y, Font font) {
		bound.x = offsetx + x;
		bound.y = offsety + y;
		bound.width = stringWidth(font);
		bound.height = stringHeight(font);
	}
    
    @Override
    public void draw(Graphics g, int x, int y, int color) {

        updateBound(x, y, g.getFont());
        int xx = x + offsetx;
        int yy = y + offsety;
        g.drawImage(tip_icon, xx, yy);
        // The second getIcon call returns the object cached by the first, so the resource is
        // loaded at most once per success.
        if (getIcon() != null) {
            getIcon().drawFrame(g, 0, xx + tip_icon.getWidth() / 2, yy + tip_icon.getHeight() / 2, 0, Graphics.VCENTER
                    | Graphics.HCENTER);
        }
        xx += getIconWidth();
        g.setColor(Tool.getQuanlityColor(quality));
        // The LEFT|BOTTOM anchor sits at the frame's lower edge, so text and frame share a bottom
        // line.
        g.drawString(text, xx, yy + getIconHeight(), Graphics.LEFT | Graphics.BOTTOM);
    }

    @Override
    public void draw3d(Graphics g, int x, int y, int color, int bgColor) {

        updateBound(x, y, g.getFont());
        int xx = x + offsetx;
        int yy = y + offsety;
        g.drawImage(tip_icon, xx, yy);
        if (getIcon() != null) {
            getIcon().drawFrame(g, 0, xx + tip_icon.getWidth() / 2, yy + tip_icon.getHeight() / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
        }
        xx += getIconWidth();
        // The caller's color is overridden, so both draw paths color the name by quality.
        color = Tool.getQuanlityColor(quality);
        Tool.draw3DString(g, text, xx, yy + getIconHeight(), color, bgColor, Graphics.LEFT | Graphics.BOTTOM);
    }

    @Override
    public StringDrawColorItem toStringDrawColorItem() {
        StringDrawColorItem sdc = new StringDrawColorItem(text, width);
        sdc.text = text;
        // The plain item keeps the quality color but has no frame or icon.
        sdc.setClr(Tool.getQuanlityColor(quality));
        return sdc;
    }

    /**
     * 将本项分割为2个项,由于天命名中不会分行,第一项为空项,第二项保留本项的全部内容和图标样式
     */
    @Override
    public StringDrawItem[] split(Font font) {

        StringDrawItem[] str = new StringDrawItem[2];
        // The empty first part gives a line breaker a place to wrap, since the sign name is not
        // split.
        str[0] = new StringDrawColorItem("", width);
        // Building from the stripped text finds no tag, so the copied fields below are what carry
        // quality and ids across.
        str[1] = new StringDrawFortuneSign(text, width);

        ((StringDrawFortuneSign) str[1]).quality = this.quality;
        ((StringDrawFortuneSign) str[1]).playerId = this.playerId;
        ((StringDrawFortuneSign) str[1]).itemId = this.itemId;
        ((StringDrawFortuneSign) str[1]).iconId = this.iconId;

        return str;
    }

    private void formatString() {

        // Three numeric groups and a name group; the name cannot contain >, and the tag letter may
        // be s or S.
        String reg = "<[sS]([0-9]+):([0-9]+):([0-9]+)>([^>]+)</[sS]>";

        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(text);
        if (matcher.matches()) {

            try {
                // An out-of-range digit run throws and leaves just this field at -1.
                quality = Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e) {
            }

            try {
                playerId = Integer.parseInt(matcher.group(2));
            } catch (NumberFormatException e) {
            }

            try {
                iconId = Integer.parseInt(matcher.group(3));
            } catch (NumberFormatException e) {
            }

            // Changed only on a match, so text that is not a tag is drawn unchanged.
            text = matcher.group(4);
        }
    }

    public int getPlayerId() {
        return playerId;
    }

    public int getItemId() {
        return itemId;
    }

    public int getIconId() {
        return iconId;
    }

    public int getQuality() {
        return quality;
    }

}

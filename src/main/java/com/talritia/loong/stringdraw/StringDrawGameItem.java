/*
 * Parses a game-item tag such as <i4:1001:2050:12>Potion</i> once, in the constructor, into
 * quality 4, player id 1001, item id 2050, icon id 12 and the name Potion. It lays out and paints
 * the item as a single line: the tip_icon frame, the icon from GameItem.itemIcon centered on it,
 * then the name colored by quality through Tool.getQuanlityColor. stringWidth and stringHeight
 * report that line's size, and each draw writes it into the bound. toStringDrawColorItem and split
 * pass the same content to plain text and to line breaking.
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
 * 玩法物品绘制项
 * 
 * 能绘制玩法物品名效果数据,形如 <i品质id:玩家id:策划id:图标id>物品名</i>
 * 
 */
public class StringDrawGameItem  extends StringDrawItem implements IToStringDrawColorItem {

    /**
     * All four stay -1 if the text is not a single complete tag, or for any number too large for
     * an int.
     */
    private int quality = -1;
    private int playerId = -1;
    private int itemId = -1;
    private int iconId = -1;

    /**
     * Kept after the first successful load; while null, each getIcon call repeats the lookup.
     */
    private ImageSet icon = null;
    private Image tip_icon = ImageManager.getImage("tip_icon");

    public StringDrawGameItem(String str, int width) {
        super(str, width);
        // Runs after super has stored the raw string, then replaces text with the bare name.
        formatString();
    }

    private ImageSet getIcon() {

        if (icon != null) {
            return icon;
        }
        try {
            // The lookup key is the icon id as a decimal string, -1 when no tag was parsed.
            byte[] res = GameItem.itemIcon.getResourceData(String.valueOf(iconId));
            // A null result or an IOException leaves icon null, and only frame and text are drawn.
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

        // Example: a 24-pixel frame and a 36-pixel name give 60.
        return getIconWidth() + font.stringWidth(text);
    }

    /**
     * 返回字符串高度
     * 
     */
    public int stringHeight(Font font) {
        // The frame's height alone; a taller font is not taken into account.
        return getIconHeight();
    }

    private int getIconWidth() {
        return tip_icon.getWidth();

    }

    private int getIconHeight() {
        return tip_icon.getHeight();

    }

    /**
     * Records the painted origin and the measured size, so the bound matches the item's last drawn
     * place.
     */
    private void updateBound(int x, int y, Font font) {
        bound.x = offsetx + x;
        bound.y = offsety + y;
        bound.width = stringWidth(font);
        bound.height = stringHeight(font);
    }

    public void draw(Graphics g, int x, int y, int color) {

        updateBound(x, y, g.getFont());
        int xx = x + offsetx;
        int yy = y + offsety;
        g.drawImage(tip_icon, xx, yy);
        ImageSet iconSet = getIcon();
        if (iconSet != null) {
            // Centers the icon on the frame's middle: a 24x24 frame at (0,10) centers it at
            // (12,22).
            iconSet.drawFrame(g, 0, xx + tip_icon.getWidth() / 2, yy + tip_icon.getHeight() / 2, 0, Graphics.VCENTER
                    | Graphics.HCENTER);
        }
        xx += getIconWidth();
        g.setColor(Tool.getQuanlityColor(quality));
        // Text anchored LEFT|BOTTOM at frame top plus frame height ends on the frame's bottom
        // edge.
        g.drawString(text, xx, yy + getIconHeight(), Graphics.LEFT | Graphics.BOTTOM);
    }

    public void draw3d(Graphics g, int x, int y, int color, int bgColor) {

        updateBound(x, y, g.getFont());
        int xx = x + offsetx;
        int yy = y + offsety;
        g.drawImage(tip_icon, xx, yy);

        ImageSet iconSet = getIcon();
        if (iconSet != null) {
            iconSet.drawFrame(g, 0, xx + tip_icon.getWidth() / 2, yy + tip_icon.getHeight() / 2, 0, Graphics.VCENTER | Graphics.HCENTER);
        }
        xx += getIconWidth();
        // The color argument is discarded, so the quality sets the name color on both draw paths.
        color = Tool.getQuanlityColor(quality);
        Tool.draw3DString(g, text, xx, yy + getIconHeight(), color, bgColor, Graphics.LEFT | Graphics.BOTTOM);
    }

    public StringDrawColorItem toStringDrawColorItem() {
        
        StringDrawColorItem sdc = new StringDrawColorItem(text, width);
        sdc.text = text;
        // Carries the name and quality color but no frame or icon.
        sdc.setClr(Tool.getQuanlityColor(quality));
        return sdc;
    }
    
    /**
     * 将本项分割为2个项,由于物品名中不会分行,第一项为空项,第二项保留本项的全部内容和图标样式
     */
    public StringDrawItem[] split(Font font) {

        StringDrawItem[] str = new StringDrawItem[2];
        int offset_x = offsetx + getIconWidth();
        // The empty first part lets a line breaker wrap before the item, because the name is never
        // divided.
        str[0] = new StringDrawColorItem("", width);

        // The new item reparses the already stripped text, finds no tag and keeps -1 fields until
        // they are copied below.
        str[1] = new StringDrawGameItem(text, width);

        
        ((StringDrawGameItem)str[1]).quality = this.quality;
        ((StringDrawGameItem)str[1]).playerId = this.playerId;
        ((StringDrawGameItem)str[1]).itemId = this.itemId;
        ((StringDrawGameItem)str[1]).iconId = this.iconId;
        
        return str;
    }

    private void formatString(){

        // Digits only in the four number groups; the name group rejects >, so such a name leaves
        // the string unparsed.
        String reg = "<[iI]([0-9]+):([0-9]+):([0-9]+):([0-9]+)>([^>]+)</[iI]>";
        
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(text);
        if (matcher.matches()){
            
            try{
                // Overflowing digits throw here, leaving only this field at -1 while the rest
                // still parse.
                quality = Integer.parseInt(matcher.group(1));
            } catch (NumberFormatException e){
            }
            
            try{
                playerId = Integer.parseInt(matcher.group(2));
            } catch (NumberFormatException e){
            }
            
            try{
                itemId = Integer.parseInt(matcher.group(3));
            } catch (NumberFormatException e){
            }
            
            try{
                iconId = Integer.parseInt(matcher.group(4));
            } catch (NumberFormatException e){
            }
            
            // Set only on a match; otherwise the original string is drawn as is.
            text = matcher.group(5);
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

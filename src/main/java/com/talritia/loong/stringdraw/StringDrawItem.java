/*
 * Holds one run of text that is drawn on a single line within a fixed width, plus offsets and a
 * line height that a layout caller sets before drawing. split breaks the text at spaces into a
 * part that fits from offsetx and a remainder for later lines, and draw and draw3d paint the text
 * anchored at its left-bottom corner.
 */
package com.talritia.loong.stringdraw;

import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 字符串绘制条目
 * 
 * 将一段字符串 可以分割, 要绘制到x,y,width,height的区域. 在这段字符串里面没有分行,除非遇到特殊指令(例如换行指令)
 * 
 */
public class StringDrawItem {

    /**
     * Added to the caller's x and y when drawing; offsetx is also the starting width in split.
     */
    protected int offsetx;// 整个项的x,y修正值,主要是用于作为第一项和最后一项
    protected int offsety;
    protected boolean newLine = false;
    /**
     * Added to y so the bottom-anchored text sits inside the line: y 10, offsety 0 and lineHeight
     * 16 put the text bottom at 26.
     */
    protected int lineHeight = 0;
    protected Rectangle bound = new Rectangle(0, 0, 0, 0);

    protected String text;
    protected int width;

    public StringDrawItem(String str, int width) {
        text = str;
        this.width = width;
    }

    /**
     * 返回字符串宽度
     * 
     */
    public int stringWidth(Font font) {

        if (font == null || text == null) {
            return 0;
        }

        return font.stringWidth(text);
    }

    /**
     * 返回字符串高度
     * 
     */
    public int stringHeight(Font font) {
        // Unlike stringWidth, this needs a non-null font.
        return font.getHeight();
    }

    /**
     * 按空格将本项分割为2部分, 分割点是第一个超出宽度的单词(至少保留一个单词在第一部分);
     * 全部单词都能放下时返回的两项均为null
     */
    public StringDrawItem[] split(Font font) {

        StringDrawItem[] str = new StringDrawItem[2];
        int xx = offsetx;
        // Each word gets one trailing space back, so both parts end with a space, and runs of
        // spaces give empty words.
        String[] s = text.split(" ");
        for (int i = 0; i < s.length; ++i) {
            String str2 = s[i] + " ";
            int strWidth = font.stringWidth(str2);
            // With width 100, offsetx 60 and words 30 and 20 wide, the first word fits (90) and
            // the second overflows (110), giving i = 1.
            if (xx + strWidth <= width) {
                xx += strWidth;
                continue;
            }

            // A first word that overflows alone still goes in the first part; a single word leaves
            // the second part empty.
            if (i == 0) {
                i = 1;
            }
            String str1 = "";
            String str3 = "";
            for (int j = 0; j < i; ++j) {
                str1 += s[j] + " ";
            }

            for (int j = i; j < s.length; ++j) {
                str3 += s[j] + " ";
            }

            str[0] = new StringDrawItem(str1, width);
            str[1] = new StringDrawItem(str3, width);
            break;
        }
        return str;
    }

    public void draw(Graphics g, int x, int y, int color) {
        int xx = x + offsetx;
        int yy = offsety + y + lineHeight;
        g.setColor(color);
        g.drawString(text, xx, yy, Graphics.LEFT | Graphics.BOTTOM);
    }

    public void draw3d(Graphics g, int x, int y, int color, int bgColor) {
        int xx = x + offsetx;
        int yy = offsety + y + lineHeight;
        Tool.draw3DString(g, text, xx, yy, color, bgColor, Graphics.LEFT | Graphics.BOTTOM);
    }

    public String getText() {
        return text;
    }

    public boolean isNewLine() {
        return newLine;
    }

    public void setNewLine(boolean newLine) {
        this.newLine = newLine;
    }

    public String toString() {
        return text;
    }

    public int getOffsetx() {
        return offsetx;
    }

    public void setOffsetx(int offsetx) {
        this.offsetx = offsetx;
    }

    public int getOffsety() {
        return offsety;
    }

    public void setOffsety(int offsety) {
        this.offsety = offsety;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public Rectangle getBound() {
        return bound;
    }

}

/*
 * Holds one chat or notice message, and lays out and draws it with the game's Graphics API. A
 * factory builds the instance, and makeContext wraps the text into a StringDraw. The wrap width
 * follows the show mode, the image scale and, for channel -2, the prize button's width.
 * drawMessage paints the optional prize title row, the body and the button. It records the title
 * height and button rectangle for getTitleHeight and getButtonBound, while isActionDown, set from
 * outside, picks the pressed button image.
 */
package com.galvoria.loong.common.data;

import android.graphics.PointF;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

public class MessageData implements Cloneable
{

    /**
     * Base wrap widths in unscaled pixels; makeContext multiplies them by the horizontal image
     * scale.
     */
    public final static int CHATDATA_SIMPLE_WIDTH = 250;
    public final static int CHATDATA_FULL_WIDTH = 550;

    public final static int CHATDATA_SHOWTYPE_SIMPLE = 0;// 简要显示，小窗口，定宽
    public final static int CHATDATA_SHOWTYPE_FULL = 1;// 全文显示，大窗口，定宽
    public final static int CHATDATA_SHOWTYPE_SINGLELINE = 2;// 单行显示，小窗口不定宽

    private int channel;
    private String msgTime;
    private int titleColor;
    private int contentColor;
    private String chatMsg;
    private StringDraw context;
    /**
     * Changing this without changeMode leaves context laid out for the previous mode.
     */
    private int chatShowType = CHATDATA_SHOWTYPE_SIMPLE; // 默认简略显示
    private Rectangle bound; // 绘制区域
    private int titleHeight; // 标题绘图所占的高度
    private boolean isActionDown = false;
    private String prizeTitle; // 通知标题
    private String prizeInfo;
    private int prizeButtonWidth, prizeButtonHeight;
    private int sourceType; // 消息来源类型

    private Rectangle buttonBound;

    /**
     * The timestamp is taken here, and the prize button image size is cached so makeContext can
     * reserve room for it before anything is drawn.
     */
    public MessageData()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        msgTime = sdf.format(new Date());
        prizeButtonWidth = ImageManager.getImage("message_prize").getWidth();
        prizeButtonHeight = ImageManager.getImage("message_prize").getHeight();
    }

    @Override
    public MessageData clone()
    {
        MessageData ret = new MessageData();
        ret.msgTime = this.msgTime;

        ret.channel = this.channel;
        ret.titleColor = this.titleColor;
        ret.contentColor = this.contentColor;
        ret.chatMsg = this.chatMsg;
        ret.chatShowType = this.chatShowType;
        ret.bound = this.bound;
        ret.buttonBound = this.buttonBound;
        ret.sourceType = this.sourceType;
        ret.prizeTitle = this.prizeTitle;
        ret.prizeInfo = this.prizeInfo;
        ret.prizeButtonWidth = this.prizeButtonWidth;
        ret.prizeButtonHeight = this.prizeButtonHeight;
        ret.makeContext();
        return ret;
    }

    /**
     * Builds an ordinary message with a yellow title and white body; type becomes sourceType,
     * which drawImage uses to pick the icon when channel is -1.
     */
    public static MessageData createMessage(int channel, String msg, int type)
    {
        MessageData ret = new MessageData();
        ret.channel = channel;
        ret.sourceType = type;
        ret.titleColor = 0x00ffff00;
        ret.contentColor = 0xffffff;
        ret.chatMsg = msg;
        ret.makeContext();
        return ret;
    }

    /**
     * Like createMessage but also stores the prize title and info; sourceType stays 0, and the
     * title row and button are drawn only when channel is -2.
     */
    public static MessageData createPrize(int channel, String msg, String prizeTitle, String prizeInfo)
    {
        MessageData ret = new MessageData();
        ret.channel = channel;
        ret.prizeTitle = prizeTitle;
        ret.prizeInfo = prizeInfo;
        ret.titleColor = 0x00ffff00;
        ret.contentColor = 0xffffff;
        ret.chatMsg = msg;
        ret.makeContext();
        return ret;
    }

    /**
     * Width is chosen, then scaled: in full mode with an image scale of 1.5, 550 becomes 825. For
     * channel -2, the button width plus a scaled 30 px gap is then subtracted so text and button
     * share the row. Single-line mode passes a negative width.
     */
    private void makeContext()
    {
        PointF p = ResolutionHelper.sharedResolutionHelper().getImageScale();
        boolean singleLine = true;
        int width = CHATDATA_SIMPLE_WIDTH;
        if (chatShowType == CHATDATA_SHOWTYPE_FULL) {
            // 全文本时大窗口
            width = CHATDATA_FULL_WIDTH;
            singleLine = false;
        } else if (chatShowType == CHATDATA_SHOWTYPE_SINGLELINE) {
            // 单行小窗口
            singleLine = true;
            width = -1;
        }

        // The compound assignment truncates the float product back to int.
        if (p.x != 1) {
            width *= p.x;
        }
        if (channel == -2) {
            width -= prizeButtonWidth + ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
        }

        context = new StringDraw(chatMsg, width, -1, Utilities.font, singleLine);
    }

    /**
     * @return the channel
     */
    public int getChannel()
    {
        return channel;
    }

    /**
     * @return the chatMsg
     */
    public String getChatMsg()
    {
        return chatMsg;
    }

    /**
     * @return the context
     */
    public StringDraw getContext()
    {
        return context;
    }

    /**
     * The only setter here that rebuilds context; setChatShowType and setChatMsg just store the
     * value.
     */
    public void changeMode(int mode)
    {
        chatShowType = mode;
        makeContext();
    }

    public int getChatShowType()
    {
        return chatShowType;
    }

    public void setChatShowType(int chatShowType)
    {
        this.chatShowType = chatShowType;
    }

    public void setChannel(int channel)
    {
        this.channel = channel;
    }

    public void setChatMsg(String chatMsg)
    {
        this.chatMsg = chatMsg;
    }

    public void setContext(StringDraw context)
    {
        this.context = context;
    }

    /**
     * font18 is set before stringWidth and getHeight so the measurements match the drawn text.
     */
    public void drawMessage(Graphics g, int x, int y)
    {
        int startY = y;
        if (channel == -2) {
            g.setFont(Utilities.font18);
            g.setColor(titleColor);
            g.drawString(prizeTitle, x, y, Graphics.TOP | Graphics.LEFT);
            int infoX = g.getFont().stringWidth(prizeTitle) + x + ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
            g.setColor(contentColor);
            g.drawString(prizeInfo, infoX, y, Graphics.TOP | Graphics.LEFT);
            // The body starts below the title row by font height plus a scaled 15 px gap, the same
            // amount saved as titleHeight.
            y += g.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15);
            setTitleHeight(g.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15));
        }
        g.setFont(Utilities.font18);
        context.draw(g, x, y, contentColor);
        if (channel == -2) {
            // The button sits 15 scaled px right of the wrapped body, aligned with the top of the
            // title row rather than the body.
            int buttonX = context.getWidth() + x + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15);
            drawButton(g, buttonX, startY);
            setButtonBound(new Rectangle(buttonX, startY, prizeButtonWidth, prizeButtonHeight));
        }
    }

    /**
     * The icon depends only on channel and sourceType; sourceType is checked only when channel is
     * -1, and any other channel gets message_type5.
     */
    public void drawImage(Graphics g, int x, int y)
    {
        String imageName;
        if (channel == -1) {
            if (sourceType == -17) {
                imageName = "message_type1";
            } else if (sourceType == -15) {
                imageName = "message_type2";
            } else if (sourceType == -16) {
                imageName = "message_type3";
            } else {
                imageName = "message_type4";
            }
        } else {
            imageName = "message_type5";
        }

        g.drawImage(ImageManager.getImage(imageName), x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Both images are drawn at the same top-left point; the stored button bound uses the unpressed
     * image's size.
     */
    private void drawButton(Graphics g, int x, int y)
    {

        if (isActionDown) {
            g.drawImage(ImageManager.getImage("message_prize_p"), x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(ImageManager.getImage("message_prize"), x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * @return the bound
     */
    public Rectangle getBound()
    {
        return bound;
    }

    /**
     * @param bound the bound to set
     */
    public void setBound(Rectangle bound)
    {
        this.bound = bound;
    }

    public int getTitleHeight()
    {
        return titleHeight;
    }

    public void setTitleHeight(int titleHeight)
    {
        this.titleHeight = titleHeight;
    }

    public boolean isActionDown()
    {
        return isActionDown;
    }

    public void setActionDown(boolean isActionDown)
    {
        this.isActionDown = isActionDown;
    }

    public Rectangle getButtonBound()
    {
        return buttonBound;
    }

    public void setButtonBound(Rectangle buttonBound)
    {
        this.buttonBound = buttonBound;
    }

    public String getPrizeTitle()
    {
        return prizeTitle;
    }

    public void setPrizeTitle(String prizeTitle)
    {
        this.prizeTitle = prizeTitle;
    }

}

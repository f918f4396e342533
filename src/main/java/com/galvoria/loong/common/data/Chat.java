/*
 * Keeps the game's chat messages and draws the small chat panel with its unread private-message
 * badge. Incoming messages arrive through recvChatMsg or recvSystemMsg, are routed by destination
 * id, and reach addMsg. addMsg puts a display copy at the front of showMsgs, keeping only the
 * newest four, and puts a mode-1 clone at the front of both the all-channel list and the
 * per-channel list in msgCache. paint and drawMsg read showMsgs under its lock and stack entries
 * upward from the screen bottom. Negative channel ids index the colour and name tables through
 * -channel - 1.
 */
package com.galvoria.loong.common.data;

import android.util.SparseArray;

import com.alaoThird.gp.R;
import com.talritia.loong.gamefunction.HomeFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.chat.ChatData;
import com.galvoria.loong.item.GameItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Chat {

    /************************************* 消息面板部分 ***************************************/
    public static final int CHANNEL_ALL = -9999;					// 所有消息
    public static final int CHANNEL_WORLD = -1;					// 世界频道
    public static final int CHANNEL_MAP = -2;                      // 当前地图频道
    public static final int CHANNEL_GUILD = -3;					  // 军团频道
    public static final int CHANNEL_RAID = -4;                     // 扫荡频道
    public static final int CHANNEL_TEAM = -5;                     // 组队频道
    public static final int CHANNEL_SYSTEM = -7;                   // 系统通告频道
    public static final int CHANNEL_PRIVATE = -8;					// 私聊频道
    public static final int CHANNEL_NEWS = -9;

    public static final int MAIL_GUILD = -15;					  // 军团邮件
    public static final int MAIL_MSG = -14;				// 消息邮件
    public static final int MAIL_ACT = -16;		// 活动邮件
    public static final int MAIL_BAT = -17;		// Boss挑战邮件
    public static final int MAIL_PHY = -18;		// 耐力获得邮件
    public static final int MAIL_NSYS = -19;
    public static final int MAIL_OHR = -20;		// 元宝获得邮件

    public static final int ROLLMAIL = -12;						// 走马灯公告
    public static final int ROLLMAIL_YESNO = -13;						// 走马灯公告
    public static int chatX;
    public static int chatY;
    public static int chatWidth;
    public static int chatH2;
    public static int chatH4;
    public static int chatEnd;
    public static boolean drawBack;
    public final static int CHATMENU_TEXT_MOVEY = 5;
    public final static int CHATMENU_BOTTON_MOVEY = 8;
    private final static int CHATMENU_BOTTON_MOVEX = 66;

    /**
     * Creates a channel's list on first request, so callers never get null. The method is
     * synchronized on the class so that two threads cannot each create and store a list for the
     * same channel. Callers lock the returned list themselves while they change it.
     */
    public static synchronized List<ChatData> getChannelList(int channel) {
        List<ChatData> ret = msgCache.get(channel);
        if (ret == null) {
            ret = new ArrayList<ChatData>();
            msgCache.put(channel, ret);
        }
        return ret;
    }

    public static Vector<ChatData> showMsgs = new Vector<>();//聊天消息面板上，显示的聊天消息。数量固定
    public static SparseArray<List<ChatData>> msgCache = new SparseArray<>();//聊天消息更详细在这里
    public static Vector<String> rollmsg = new Vector<>();
    public static int tick = -1;
    public static int chatHeight = 0;
    public int offy = -1;
    public int show = 0;
    public boolean hovering = false;
    public boolean addToMsgCache = true;
    public static int   unreadPrivateCount    = 0;

    public static String[] CHAT_FULL_CHANNELS = LoongActivity.instance.getResources().getStringArray(
            R.array.Chat_fullChannels);

    /**
     * Indexed by -channel - 1 and gives the entry in CHAT_FULL_CHANNELS, so CHANNEL_PRIVATE (-8)
     * maps to index 7 and then to name entry 2.
     */
    public static int[] CHAT_CHANNEL_FULLIDX = {1, 1, 3, 4, 4, 0, 0, 2, 0};

    /**
     * Text colours, indexed the same way as CHAT_CHANNEL_FULLIDX; CHANNEL_WORLD (-1) uses slot 0.
     */
    public static int[] CHAT_CHANNEL_FRONT_COLORS = {0xb8b0ee, 0xb8b0ee, 0xff12, 0xb8b0ee, 0xb8b0ee, 0xffff00,
            0xffff00, 0xee00eb, 0xffff00};

    public static int[] CHAT_CHANNEL_BACK_COLORS = {0x3d3e4d, 0x4f2811, 0x34700, 0x844b00, 0x840f00, 0x0, 0x0,
            0x55004d, 0x0};

    public static boolean[]	chlNotify = {
            false, /* 世界频道 */
            false, /* 军团频道 */
            false, /* 私聊频道 */
            false, /* 组队聊天 */
            false, /* 系统通告 */
    };

    /**
     * Empties both message stores but leaves unreadPrivateCount and rollmsg as they are.
     */
    public static void clear() {
        msgCache.clear();
        showMsgs.clear();
    }

    /**
     * Wraps a system notice as a CHANNEL_SYSTEM chat, so it is shown and cached like any other
     * message.
     */
    public static void recvSystemMsg(String srcName, String context) {
        ChatData chat = ChatData.createSystemChat(srcName, Chat.CHANNEL_SYSTEM, context);
        addMsg(chat);
    }

    /**
     * Roll and mail notices go straight to Message and are never stored in showMsgs or msgCache.
     */
    public static void addScrollMsg(int destId, String msg) {
        Message.recvMessageInfo(destId, msg);
    }

    /**
     * Returns early on null, which is what happens when recvChatMsg meets a channel it does not
     * handle.
     */
    private static void addMsg(ChatData chat) {
        if (chat == null) {
            return;
        }
        boolean addToCache = true;
        chat.changeMode(0);
        // Counts private messages from other players only, so the player's own outgoing private
        // lines do not raise the badge number.
        if (chat != null && chat.getChannel() ==CHANNEL_PRIVATE && chat.getSrcId() != CommonData.player.id){
        	unreadPrivateCount++;
        }
        // News is shown through World's notify bar instead of the chat panel, but it is still
        // cached below.
        if (chat.getChannel() == CHANNEL_NEWS) {
            World.addNotifyMsg(chat.getChatMsg(), getChannelColor(chat.getChannel()), false);
        } else {
            synchronized (showMsgs) {
                // Newest first: index 0 is drawn lowest on screen. Once a fifth message arrives,
                // the oldest one at the end is dropped.
                showMsgs.insertElementAt(chat, 0);
                if (showMsgs.size() > 4) {
                    showMsgs.remove(showMsgs.size() - 1);
                }
            }
        }
        if (addToCache) {
            // Caches hold a clone switched to mode 1, separate from the mode-0 object shown in the
            // panel.
            ChatData data = chat.clone();
            data.changeMode(1);

            // 插入全部列表
            List<ChatData> list = Chat.getChannelList(Chat.CHANNEL_ALL);
            synchronized (list)
            {
                // Keeps each list newest-first and capped at 100 entries by dropping the oldest
                // from the end.
                list.add(0, data);
                if (list.size() > 100) {
                    list.remove(list.size() - 1);
                }
            }

            // 插入各频道的列表
            list = Chat.getChannelList(data.getChannel());
            synchronized (list)
            {
                list.add(0, data);
                if (list.size() > 100) {
                    list.remove(list.size() - 1);
                }
            }
        }
    }

    public static void recvChatMsg(int srcId, String srcName, int dstId, String dstName, String context, int infoId,
                                   int infoLevel, byte infoSex, byte infoJobId, byte infoVipLevel, String infoGuildName,
                                   String infoGuildJob, byte lanZuan, byte lanZuanLv) {
        // Ids of 0 and above are player targets, so the message is private.
        if (dstId >= 0) {
            ChatData chat = ChatData.createPrivateChat(srcId, srcName, dstId, dstName, infoId, infoLevel, infoJobId,
                    infoVipLevel, infoSex, infoGuildName, infoGuildJob, context, lanZuan, lanZuanLv);
            addMsg(chat);
        } else {
            ChatData chat = null;
            // Ids from -12 down to -24 cover the roll notices and the MAIL_ codes. For example,
            // MAIL_GUILD (-15) is forwarded here and never becomes a chat.
            if (dstId <= ROLLMAIL && dstId > -25) {
                addScrollMsg(dstId, context);
            } else {
                // Only world, guild, system and news build a chat. Map, raid, team and any other
                // id leave chat null, so addMsg ignores them.
                switch (dstId) {
                    case CHANNEL_WORLD:
                        chat = ChatData.createWorldChat(srcId, srcName, infoLevel, infoJobId, infoVipLevel, infoSex,
                                infoGuildName, infoGuildJob, context, lanZuan, lanZuanLv);
                        break;
                    case CHANNEL_GUILD:
                        chat = ChatData.createGuildChat(srcId, srcName, infoLevel, infoJobId, infoVipLevel, infoSex,
                                infoGuildName, infoGuildJob, context, lanZuan, lanZuanLv);
                        break;
                    case CHANNEL_SYSTEM:
                        chat = ChatData.createSystemChat(srcName, dstId, context);
                        break;
                    case CHANNEL_NEWS:
                        chat = ChatData.createNewsChat(srcName, dstId, context);
                        break;
                }
                addMsg(chat);
            }
        }
    }

    /**
     * Sex 0 gives 0xff96ff, and any other value gives 0xffff.
     */
    public static int getNameSexColor(int sex) {
        return sex == 0 ? 0xff96ff : 0xffff;
    }

    public static int getChannelColor(int channel) {
        // CHANNEL_PRIVATE (-8) gives idx 7 and colour 0xee00eb.
        int idx = -channel - 1;
        if (idx > CHAT_CHANNEL_FRONT_COLORS.length)
            idx = 0;
        return CHAT_CHANNEL_FRONT_COLORS[idx];
    }

    public static String getChannelName(int channel) {
        // CHANNEL_SYSTEM (-7) gives idx 6, which maps to full-name entry 0.
        int idx = -channel - 1;
        if (idx > CHAT_CHANNEL_FULLIDX.length)
            idx = 0;
        return CHAT_FULL_CHANNELS[CHAT_CHANNEL_FULLIDX[idx]];
    }

    public StringDraw context;
    public String srcName;
    public String destName;
    public int channel;
    public int src;				// 消息来源ID
    public int dest;			// 消息接收者ID
    public int frontColor;
    public int bgColor;
    public String msg;
    public String chlStr;

    public static void paint(Graphics g) {
        if (showMsgs.size() >= 0) {
            // chatOpen 2 gives a four-line panel and 1 gives a two-line panel plus 6 pixels. Any
            // other value draws no messages, though the badge below is still drawn.
            if (HomeFunction.chatOpen == 2) {
                chatH4 = g.getFont().getHeight() * 4;
                drawMsg(g, g.getFont().getHeight() * 4);
            } else if (HomeFunction.chatOpen == 1) {
                chatH2 = g.getFont().getHeight() * 2;
                drawMsg(g, g.getFont().getHeight() * 2 + 6);
            }
        }

        g.setFont(Font.getFontWithSize(20));

        // 画数字红点
        int radius = 15;
        g.setFont(Font.getFontWithSize(18));
        // The badge size follows the image scale, so it stays in proportion across resolutions.
        radius = (int)(radius * ResolutionHelper.sharedResolutionHelper().getImageScale().x);
        int iconOffset = ResolutionHelper.sharedResolutionHelper().toScaledPixel(40) + radius;
        int baseY = World.viewHeight - 2 * g.getFont().getHeight() - 8 - 5 - radius / 2;
        // Background for the unread-count badge, placed just above the two text lines at the
        // screen bottom.
        g.drawImage(ImageManager.getImage("tip_number_bg"), ResolutionHelper.sharedResolutionHelper().toScaledPixel(37),
                        World.viewHeight - 2 * g.getFont().getHeight()
                                - 8 - 5 + radius / 2, 32);
        g.setColor(0xffffff);
        g.drawString(String.valueOf(unreadPrivateCount), ResolutionHelper.sharedResolutionHelper().toScaledPixel(48),
                World.viewHeight - 2 * g.getFont().getHeight()
                        - 8 - 5 + radius / 2 - ResolutionHelper.sharedResolutionHelper().toScaledPixel(6), 32);
    }

    /**
     * The height argument sets the clip window. Messages that stack past its top are cut off
     * rather than moved.
     */
    public static void drawMsg(Graphics g, int height) {
        synchronized (showMsgs) {
            g.setColor(0x001C2E);

            // Clips to a panel 200 scaled pixels wide, starting 66 scaled pixels from the left and
            // 8 scaled pixels above the bottom.
            g.setClip(ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEX),
                    World.viewHeight - height - ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEY),
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(200), height);

            // paintY grows upward from the bottom of the view. Each message body is drawn first,
            // and then its sender title one font line above it.
            int paintY = 0;
            for (int m = 0; m < showMsgs.size(); m++) {
                ChatData chat = showMsgs.elementAt(m);

                // System and news entries have no title line, so only their body height is added.
                if (chat.getChannel() != CHANNEL_SYSTEM && chat.getChannel() != CHANNEL_NEWS) {
                    paintY += chat.getContext().getTotalHeight() - 3;
                    chat.drawChat(g, chatX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEX), World.viewHeight - paintY
                            - ResolutionHelper.sharedResolutionHelper().toScaledPixel(13));
                    paintY += g.getFont().getHeight() + 3;
                    chat.drawTitle(g, chatX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEX),
                            World.viewHeight - paintY - ResolutionHelper.sharedResolutionHelper().toScaledPixel(13));
                } else {
                    paintY += chat.getContext().getTotalHeight();
                    chat.drawChat(g, chatX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEX), World.viewHeight - paintY
                            - ResolutionHelper.sharedResolutionHelper().toScaledPixel(13));
                }
            }

            // Restores the full-screen clip so later drawing is not cut to the panel.
            g.setClip(0, 0, World.viewWidth, World.viewHeight);
        }

    }

    /**
     * Same stacking as drawMsg, but anchored at the left edge, 250 scaled pixels wide, with no
     * bottom offset.
     */
    public static void drawEverydayActivityMsg(Graphics g, int height) {
        synchronized (showMsgs) {
            g.setColor(0x001C2E);
            g.setClip(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), World.viewHeight - height,
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(250), height);

            int paintY = 0;
            for (int m = 0; m < showMsgs.size(); m++) {
                ChatData chat = showMsgs.elementAt(m);

                if (chat.getChannel() != CHANNEL_SYSTEM && chat.getChannel() != CHANNEL_NEWS) {
                    paintY += chat.getContext().getTotalHeight() - 3;
                    chat.drawChat(g, ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), World.viewHeight - paintY);
                    paintY += g.getFont().getHeight() + 3;
                    chat.drawTitle(g, ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), World.viewHeight - paintY);
                } else {
                    paintY += chat.getContext().getTotalHeight();
                    chat.drawChat(g, ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), World.viewHeight - paintY);
                }
            }

            g.setClip(0, 0, World.viewWidth, World.viewHeight);
        }

    }

    /**
     * Moves the scroll offset down by one pixel. When the new value falls in a different
     * LINE_HEIGHT band, offy is reset to the start of that band. The row argument is not read.
     */
    public void moveUp(int row) {
        int oldy = offy;
        offy++;

        if ((oldy / Utilities.LINE_HEIGHT) != (offy / Utilities.LINE_HEIGHT))
            offy = (offy / Utilities.LINE_HEIGHT) * Utilities.LINE_HEIGHT;
    }

    public int drawY;
    public int drawHeight;

    public int getDrawY() {
        // An offy of -1 means the message has not been scrolled, so its laid-out drawY is used as
        // it stands.
        return offy == -1 ? drawY : drawY - offy;
    }

    public boolean needHover() {
        // Rounds the visible height down to whole lines, so showY is the top of the window that
        // holds only full rows.
        int h = chatEnd - chatY;
        h = h / Utilities.LINE_HEIGHT * Utilities.LINE_HEIGHT;
        int showY = chatEnd - h;

        // Mode 0 pauses once the message fits above chatEnd or its top reaches showY. Mode 1
        // pauses only for a message taller than the window once its bottom is inside.
        if ((show == 0 && (getDrawY() + drawHeight <= chatEnd || getDrawY() == showY))
                || (show == 1 && getDrawY() + drawHeight <= chatEnd && drawHeight > chatEnd - showY)) {
            // Sets hovering as a side effect, and nothing here clears it again.
            return (hovering = true);
        }

        return false;
    }

    /**
     * True once the message's bottom edge has scrolled above the top of the screen.
     */
    public boolean over() {
        if (getDrawY() + drawHeight < 0) {
            return true;
        } else {
            return false;
        }
    }

    public GameItem getItemInfo()
    {
        // Always returns null, so chat lines carry no item link here.
        return null;
    }
    
    /**
     * A zero-length array, so it holds no data and only its object identity matters.
     */
    public static byte[] lock = new byte[0];
}

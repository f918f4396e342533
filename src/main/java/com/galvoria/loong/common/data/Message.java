/*
 * Keeps a static cache of MessageData lists keyed by channel, plus per-instance drawing state for
 * a message line. Incoming messages and prizes pass through recvMessageInfo or recvPrizeInfo into
 * addMsg. addMsg stores a clone at the front of the channel's list and caps the list at 100.
 * syncPlayerPrize replaces the prize channel with prizes decoded from a server segment and
 * refreshes FrmMessagePrizeUI. size reports the new-item total shown to the player.
 */
package com.galvoria.loong.common.data;

import android.util.SparseArray;

import com.alaoThird.gp.R;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.frm.FrmMessagePrizeUI;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Message
 * 逻辑层消息
 */
public class Message {
    /* UI绘制缓存 */
    public String msg;              // 消息
    public StringDraw context; // 消息绘制类
    public int frontColor;
    public int bgColor;
    public String chlStr;
    public int show = 0;
    public int drawY;              // 画出的缓存坐标

    /**
     * Negative channel ids used as keys into msgCache.
     */
    public static final int CHANNEL_MESSAGE = -1;
    public static final int CHANNEL_PRIZE = -2;
    /**
     * 消息类型
     */
    public int channel;

    /**
     * 消息缓存数据
     */
    public static SparseArray<List<MessageData>> msgCache = new SparseArray<List<MessageData>>();

    public int drawHeight;
    // 新消息的数量
    public static int newCount = 0;
    /* 绘制相关 */

    /**
     * 向上移动的偏移量
     */
    public int offy = -1;

    /* 消息管理,收取  */

    /**
     * 是否要添加到消息缓存
     */
    public boolean addToMsgCache = true;

    /**
     * Creates and registers an empty list on first use, so it never returns null. The class lock
     * stops two callers from each inserting a list for the same channel.
     */
    public static synchronized List<MessageData> getChannelList( int channel ) {
        List<MessageData> ret = msgCache.get( channel );

        if ( ret == null ) {
            ret = new ArrayList<MessageData>();
            msgCache.put( channel, ret );
        }

        return ret;
    }

    /**
     * 获得所有新消息的数量
     */
    public static int size() {
        // newCount counts only messages from recvMessageInfo, while prizes count by current list
        // length: 3 new messages plus 2 stored prizes gives 5.
        return newCount + getChannelList( CHANNEL_PRIZE ).size();
    }

    /**
     * 接收奖励信息 （消息，与奖励同步）
     */
    public static void recvPrizeInfo( String title, String prizeInfo, String context ) {
        MessageData message = MessageData.createPrize( CHANNEL_PRIZE, context, title, prizeInfo );
        addMsg( message );
    }

    /**
     * 接收消息信息 （消息，与奖励同步）
     */
    public static void recvMessageInfo( int type, String context ) {
        MessageData message = MessageData.createMessage( CHANNEL_MESSAGE, context, type );
        addMsg( message );
        FrmMessagePrizeUI.refresh();
        newCount++;
    }

    /**
     * 同步角色奖励
     */
    public static void syncPlayerPrize( UWAPSegment segment ) {
        // Payload is one signed byte count followed by that many PlayerPrize records; a count
        // above 127 reads as negative and the loop is skipped.
        byte[] data = segment.readBytes();
        ByteArrayInputStream bis = new ByteArrayInputStream( data );
        DataInputStream dis = new DataInputStream( bis );

        try {
            byte size = dis.readByte();
            // Cleared first so the list holds only this sync. Because addMsg prepends, the last
            // decoded prize ends up first. A read error partway through leaves the prizes added so
            // far.
            getChannelList( CHANNEL_PRIZE ).clear();

            for ( int i = 0; i < size; i++ ) {
                PlayerPrize prize = new PlayerPrize();
                prize.load( dis );
                Message.recvPrizeInfo( prize.getPrizeTitle(),
                                       Message.getPrizeInfo( prize ), prize.getPrizeDesc() );
            }

            FrmMessagePrizeUI.refresh();
        }
        catch ( IOException e ) {
            e.printStackTrace();
        }
    }

    /**
     * 根据PlayerPrize生成简单的描述
     */
    private static String getPrizeInfo( PlayerPrize psi ) {
        // Builds a one-line summary by prize type: 6 lists resources, 4 an item, 8 a fate, 5 a
        // component name. Other types, or missing item, fate or name, give an empty string.
        StringBuilder prizeInfo = new StringBuilder();

        switch ( psi.getPrizeType() ) {
        case 6:

            // Each positive amount is labelled by index; resources {100, 0, 5} give
            // "<tongqian>+100  <credit>+5  ". An index past 4 gets "+n" with no label.
            for ( int i = 0; i < psi.getResources().length; i++ ) {
                if ( psi.getResources()[ i ] > 0 ) {
                    switch ( i ) {
                    case 0:
                        prizeInfo.append( Utilities.getLocalizeString( R.string.Message_tongqian ) );

                        break;

                    case 1:
                        prizeInfo.append( Utilities.getLocalizeString( R.string.Message_money ) );

                        break;

                    case 2:
                        prizeInfo.append( Utilities.getLocalizeString( R.string.Message_credit ) );

                        break;

                    case 3:
                        prizeInfo.append( Utilities.getLocalizeString( R.string.Message_power ) );

                        break;

                    case 4:
                        prizeInfo.append( Utilities.getLocalizeString( R.string.GetItem_shouhun ) );

                        break;

                    default:
                        break;
                    }

                    prizeInfo.append( "+" );
                    prizeInfo.append( psi.getResources()[ i ] );
                    prizeInfo.append( "  " );
                }
            }

            break;

        case 4:
            GameItem item = psi.getItem();

            if ( item != null ) {
                // Type 29 items always show +1 whatever their count.
                if ( item.type == 29 ) {
                    prizeInfo.append( item.name );
                    prizeInfo.append( "+1" );
                }
                else {
                    prizeInfo.append( item.name );
                    prizeInfo.append( "+" + (int)item.count );
                }
            }

            break;

        case 8:
            Fate fate = psi.getFate();

            if ( fate != null ) {
                prizeInfo.append( fate.name );
                prizeInfo.append( "+1" );
            }

            break;

        case 5:

            if ( psi.getCompName() != null ) {
                prizeInfo.append( psi.getCompName() );
                prizeInfo.append( "+1" );
            }

            break;

        default:
            break;
        }

        return prizeInfo.toString();
    }

    /**
     * 角色拿取奖励
     */
    public static void takePlayerPrize( UWAPSegment segment ) {
    }

    /**
     * 添加一条消息
     */
    private static void addMsg( MessageData message ) {
        boolean addToCache = true;

        if ( addToCache ) {
            // The cache receives a clone switched to mode 1, not the caller's object.
            MessageData data = message.clone();
            data.changeMode( 1 );

            List<MessageData> list = getChannelList( data.getChannel() );

            // Locks the list itself, not the class lock used by getChannelList. Newest entries go
            // to index 0, and at 101 entries the last, oldest one is dropped.
            synchronized ( list ) {
                list.add( 0, data );

                if ( list.size() > 100 ) {
                    list.remove( list.size() - 1 );
                }
            }
        }
    }

    /**
     * 向上移
     */
    public void moveUp( int row ) {
        // Advances offy by one per call and snaps it to a multiple of LINE_HEIGHT when it crosses
        // a line boundary. With LINE_HEIGHT 20, offy 19 becomes 20, and from -1 it becomes 0 since
        // -1/20 is 0 in Java.
        int oldy = offy;
        offy++;

        if ( ( oldy / Utilities.LINE_HEIGHT ) != ( offy / Utilities.LINE_HEIGHT ) ) {
            offy = ( offy / Utilities.LINE_HEIGHT ) * Utilities.LINE_HEIGHT;
        }
    }

    public int getDrawY() {
        // offy -1 means no scrolling; otherwise the offset is subtracted, so drawY 200 with offy
        // 20 draws at 180.
        return ( offy == -1 ) ? drawY : drawY - offy;
    }
}

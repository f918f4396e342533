/*
 * Holds one fortune slip for a player: its quality, name, lists of good and bad lines, an icon id
 * and a credit reward, all read from a byte array by load. getIcon loads the icon lazily from
 * GameItem's shared icon package and caches it in the public field. toTip builds a hover tip
 * showing the name in its quality colour, then the good lines in green and the bad lines in grey.
 * Update tracking is disabled: the flag always reads false and its setter does nothing.
 */
package com.galvoria.loong.item;

import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 福签数据
 */
public class FortuneSign implements IShowable
{

    /** 玩家id */
    private int		playerId;

    /** 品质 */
    private int		quality;

    /** 福签名 */
    private String	name;
    
    /** 图标 */
    public ImageSet icon;
    
    /** 好的字符串 */
    private String	goodStr[];

    /** 坏的字符串 */
    private String	badStr[];

    /** 图标id */
    private int		iconId;

    /** 福缘值奖励 */
    private int		creditPrize;

    /**
     * 读取数据
     */
    public void load( byte[] data )
    {
        ByteArrayInputStream bis = new ByteArrayInputStream( data );
        DataInputStream dis = new DataInputStream( bis );

        // A read failure is swallowed, so fields not yet reached keep their old values. On a fresh
        // object, that can leave goodStr or badStr null.
        try
        {
            playerId = dis.readInt();
            quality = dis.readByte();
            name = dis.readUTF();
            // Each list starts with one signed byte giving its length, followed by that many UTF
            // strings. The same count variable is reused for the bad list.
            byte count = dis.readByte();
            goodStr = new String[ count ];
            int i;

            for ( i = 0; i < count; i++ )
            {
                goodStr[ i ] = dis.readUTF();
            }

            count = dis.readByte();
            badStr = new String[ count ];
            for ( i = 0; i < count; i++ )
            {
                badStr[ i ] = dis.readUTF();
            }

            // The icon id and credit reward come after both lists, so the lists must be read in
            // full first.
            iconId = dis.readInt();
            creditPrize = dis.readInt();
        }
        catch ( IOException e )
        {
        }
    }

    /**
     * @return the playerId
     */
    public int getPlayerId()
    {
        return playerId;
    }

    /**
     * @param playerId the playerId to set
     */
    public void setPlayerId( int playerId )
    {
        this.playerId = playerId;
    }

    /**
     * @return the quality
     */
    public int getQuality()
    {
        return quality;
    }

    /**
     * @param quality the quality to set
     */
    public void setQuality( int quality )
    {
        this.quality = quality;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName( String name )
    {
        this.name = name;
    }

    /**
     * @return the goodStr
     */
    public String[] getGoodStr()
    {
        return goodStr;
    }

    /**
     * @param goodStr the goodStr to set
     */
    public void setGoodStr( String goodStr[] )
    {
        this.goodStr = goodStr;
    }

    /**
     * @return the badStr
     */
    public String[] getBadStr()
    {
        return badStr;
    }

    /**
     * @param badStr the badStr to set
     */
    public void setBadStr( String badStr[] )
    {
        this.badStr = badStr;
    }

    /**
     * @return the iconId
     */
    public int getIconId()
    {
        return iconId;
    }

    /**
     * @param iconId the iconId to set
     */
    public void setIconId( int iconId )
    {
        this.iconId = iconId;
    }

    /**
     * @return the creditPrize
     */
    public int getCreditPrize()
    {
        return creditPrize;
    }

    /**
     * @param creditPrize the creditPrize to set
     */
    public void setCreditPrize( int creditPrize )
    {
        this.creditPrize = creditPrize;
    }
    
    /**
     * The first successful load is cached and reused. If the resource is missing or reading fails,
     * null is returned and the next call tries again.
     */
    public ImageSet getIcon()
    {
        if ( icon != null )
        {
            return icon;
        }
        else
        {
            try
            {
                // The resource key is the decimal iconId string, so 305 becomes "305".
                byte[] b = GameItem.itemIcon.getResourceData( String.valueOf( iconId ) );

                if ( b != null )
                {
                    icon = new ImageSet( b, iconId + "" );
                }
            }
            catch ( IOException e )
            {
            }

            return icon;
        }
        
        
    }
    
    @Override
    public ShowObjectTip toTip( AbstractUnit owner )
    {
        ShowObjectTip ret = new ShowObjectTip();
        // Calls getIcon rather than reading the field, so a tip shown before any other icon access
        // still loads the image.
        ret.icon = getIcon();

        // 得到道具品质定义颜色
        int color = Tool.getQuanlityColor( quality );

        // 显示名字
        ret.addItem( name, Utilities.fontBig, color, 0, 5 );

        // 显示好的与坏的签文
        for (String str : goodStr)
        {
            ret.addItem( str, Utilities.font, 0x00ff00, 0, 2 );
        }
        
        for (String str : badStr)
        {
            ret.addItem( str, Utilities.font, 0xc8c8c8, 0, 2 );
        }

        return ret;
    }

    /**
     * @return false：不需要更新
     */
    @Override
    public boolean isNeedUpdate()
    {

        return false;
    }

    /**
     * 不做任何处理
     * 
     * @param needUpdate 是否需要更新
     */
    @Override
    public void setNeedUpdate( boolean needUpdate )
    {

    }
}

/*
 * Parses one price entry whose first byte picks its layout, and lets check decide whether a player
 * can afford it. Money and point prices carry only a count. Item prices add an id, an icon id and
 * a name, and build a GameItem stub for display. Deploy prices carry an id, a name and a count,
 * and discount prices carry a count and a discount. An IOException stops reading silently, so
 * fields not yet reached keep their previous values.
 */
package com.galvoria.loong.item;

import com.galvoria.loong.common.data.Player;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 购买价格
 */
public class BuyPrice {

    public static final int	BUY_PRICE_TYPE_MONEY = 0;
    public static final int	BUY_PRICE_TYPE_ITEM = 1;
    public static final int	BUY_PRICE_TYPE_DEPLOY = 2;
    public static final int	BUY_PRICE_TYPE_DISCOUNT = 3;
    public static final int	BUY_PRICE_TYPE_POINT = 4;

    /** 需要的道具id */
    public int itemId;

    /** 道具图标id */
    public int iconId;

    /** 名称 */
    public String title;

    /** 数量 */
    public int	count;

    /** 类型 */
    public int type;

    /** 需要的道具 */
    public GameItem needItem;

    public int discount;

    /**
     * 读取数据
     */
    public void load( DataInputStream dis )
    {
        try
        {
            type = dis.readByte();

            switch ( type )
            {
                case BUY_PRICE_TYPE_MONEY:
                case BUY_PRICE_TYPE_POINT:
                    count = dis.readInt();
                    break;

                case BUY_PRICE_TYPE_ITEM:

                    //itemid
                    itemId = dis.readInt();

                    //icon id
                    iconId = dis.readInt();

                    //name
                    title = dis.readUTF();

                    count = dis.readInt();

                    // The stub copies itemId into both its itemId and its id, so it can stand for
                    // the required item without a full item record.
                    needItem = new GameItem();
                    needItem.itemId = itemId;
                    needItem.id = itemId;
                    needItem.name = title;
                    needItem.iconId = iconId;

                    break;

                case BUY_PRICE_TYPE_DEPLOY:

                    // 道具在道具表中的id
                    itemId = dis.readInt();

                    // 名称
                    title = dis.readUTF();

                    // 数量
                    count = dis.readInt();

                    break;

                case BUY_PRICE_TYPE_DISCOUNT:

                    // 数量
                    count = dis.readInt();

                    // 折扣
                    discount = dis.readInt();

                    break;
            }
        }
        catch ( IOException ignore )
        {
        }
    }

    /**
     * 验证玩家是否能购买
     */
    public boolean check( Player p )
    {
        boolean ret = true;

        if ( type == BUY_PRICE_TYPE_ITEM )
        {
            // Counts are summed over every stack the player holds with this id, so stacks of 3 and
            // 4 together meet a count of 7.
            GameItem items[] = p.findItems( itemId );

            int sum = 0;
            for ( int i = 0; i < items.length; i++ )
            {
                sum += items[i].count;
            }

            if ( sum < count )
            {
                ret = false;
            }

        }
        else if ( type == BUY_PRICE_TYPE_MONEY )
        {
            if ( p.money < count )
            {
                ret = false;
            }
        }
        else if ( type == BUY_PRICE_TYPE_DISCOUNT || type == BUY_PRICE_TYPE_POINT )
        {
            // 折扣和积分类型不做限制
        }
        else
        {
            ret = false;
        }

        return ret;
    }

    /**
     * 返回价格文字，目前总是空串
     */
    public String getPriceString()
    {
        String ret = "";

        return ret;
    }
}

/*
 * Reads one purchase condition from a byte stream and tests it against a player. The leading type
 * byte decides which ints follow. check passes only for the general type, and only when the
 * player's honorIdx is above itemId; every other type fails.
 */
package com.galvoria.loong.item;

import com.galvoria.loong.common.data.Player;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 购买条件
 */
public class BuyCondition
{

	public String	desc;

    public static final int	BC_STEALFOOR = 0;

    public static final int	BC_GENERAL = 1;

	/** 类型 */
	public int				type;

	/** 关联id */
	public int				itemId;

	/** 条件数量 */
	public int				count;

	/** 界面上显示的文字 */
	public String			title;

	/**
	 * 读取数据
	 */
	public void load( DataInputStream dis )
	{
		try
		{
			type = dis.readByte();

            // Type 0 reads itemId and count, type 1 reads only itemId, and any other type reads
            // nothing more, so earlier field values stay as they were.
            switch ( type )
            {
                case BC_STEALFOOR:
                    itemId = dis.readInt();
                    count = dis.readInt();
                    break;
                case BC_GENERAL:
                    // 荣誉编号
                    itemId = dis.readInt();

                    break;
            }
		}
		catch ( IOException ignore )
		{
		}
	}

	/**
	 * 验证玩家是否满足条件
	 */
	public boolean check( Player p )
	{
		boolean result = true;

        if ( type == BC_GENERAL )
        {
            // The comparison is strict: with itemId 3, an honorIdx of 3 fails and 4 passes.
            if ( p.honorIdx <= itemId )
            {
                result = false;
            }
        }
        else
        {
            result = false;
        }


		return result;
	}

	/**
	 * 返回文字字符串
	 */
	public String getConString()
	{
		String ret = "";

		switch ( type )
		{
            case BC_STEALFOOR:
                ret = title;
                break;
			default:
				break;
		}

		return ret;
	}

}

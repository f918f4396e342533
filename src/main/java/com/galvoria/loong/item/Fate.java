/*
 * Represents a fate entry read from a byte stream and shown as a hover tip. load reads its fields
 * in a fixed order. It looks up the icon by id in GameItem's shared icon package and reads a
 * count-prefixed list of attribute ids and values. toTip then lists the name in its quality
 * colour, the level, and each attribute whose id has a known name. For nonzero quality it also
 * adds experience lines.
 */
package com.galvoria.loong.item;

import com.alaoThird.gp.R;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Fate implements IShowable
{

    /** 唯一编号 */
    public int id;

    /** 名称 */
    public String name;

    /** 品质 */
    public int quality;

    /** 描述 */
    public String content;

    /** 图标 */
    public ImageSet icon;

    /** 兑换价值 */
    public int centsCount;

    /** 基础类型 */
    public int baseId;

    /** 属性id */
    public int[] attrAdd;
    
    /** 属性值 */
    public int[] attrAddValue;

    /** 优先级 */
    public byte priority;

    /** 数量 */
    public int count;

    /** 命运等级 */
    public int level;

    /** 升级所需经验 */
    public int nextLevelExp;
    
    /** 当前总共经验 */
    public int totalExp;
    
    /**经验**/
    public int exp;

    public Fate()
    {
     
    }

    @Override
    public ShowObjectTip toTip( AbstractUnit owner )
    {
        ShowObjectTip ret = new ShowObjectTip();
        ret.icon = icon;

        // 得到道具品质定义颜色
        int color = Tool.getQuanlityColor( quality );

        // 显示名字
        ret.addItem( name, Utilities.fontBig, color, 0, 5 );
        //显示等級
        String strLevel=Utilities.getLocalizeString( R.string.StageFunction_level, String.valueOf( level ) );
        String pl = strLevel;
        ret.addItem( pl, Utilities.font, 0xffffff, 0,
                2);
        
        // 显示属性
        
        for (int i = 0; i < attrAdd.length; i++)
        {
        	int attr=attrAdd[i];
        	// The id is narrowed to a byte for the name lookup, and ids without a name are
        	// skipped. The value stays matched to its id because both arrays share the index i.
        	String attrName = AbstractUnit.ATTR_NAME_MAP.get( (byte)attr );
        	if(attrName!=null)
        	{
            ret.addItem( attrName + " + " + attrAddValue[i], Utilities.font,
                    0x00ff00, 0, 2 );
        	}
			
		}
        
        // Quality 0 shows no experience lines at all.
        if(quality!=0){
        	

        //显示是否是被炼化的命运
        if(nextLevelExp==0 &&quality==1&&exp!=0){
        	
        	 ret.addItem( Utilities.getLocalizeString( R.string.BeiLianHua, ""+exp ), Utilities.font,
                     0x00ff00, 0, 2 );
        	
        }
        
        //显示经验
        String strExp=Utilities.getLocalizeString( R.string.Fate_ExpValue, String.valueOf( exp ),String.valueOf( nextLevelExp  ) );
        ret.addItem( strExp, Utilities.font, 0xffffff,
                    0, 2 );
        }
        
	
        return ret;
    }
    public void load( byte[] data )
	{
    	ByteArrayInputStream bis = new ByteArrayInputStream( data );
		DataInputStream dis = new DataInputStream( bis );

		load( dis );
	}
    
	/**
	 * 从字节流读取命运数据，包括属性加成。
	 */
	public void load( DataInputStream dis )
	{
		try
		{
			id = dis.readInt();//0首先读取命运id

			baseId = dis.readInt();//1得到命运编号
			
			//2名字
			name = dis.readUTF();
			//3品质
			quality = dis.readByte();
			
			//4贴图
			int iconId = dis.readInt();
			
			// 兑换价值
            centsCount = dis.readInt();//5得到命运值
			
			// The icon lookup has its own try block, so a failed image read does not stop parsing
			// of the remaining fields.
			try
            {
				byte[] imgByte = GameItem.itemIcon.getResourceData( String.valueOf( iconId ) );

				if ( imgByte != null )
				{
					icon = new ImageSet( imgByte, iconId + "" );
				}
            }
            catch ( IOException e )
            {
            }
			
			// The pair count is one signed byte. Each pair is then read as a byte id followed by
			// an int value.
			int c = dis.readByte();
			
			attrAdd= new int[c];
			
			attrAddValue= new int[c];
			
			for ( int i = 0; i < c; i++ )
			{
				attrAdd[i] = dis.readByte();
				attrAddValue[i] = dis.readInt();
			}
			
			// 描述
			content = dis.readUTF();
			//经验
			exp=dis.readInt();
			//升级所需经验
			nextLevelExp=  dis.readInt();

             // Level, total experience, count and priority follow the description in exactly this
             // order, and the stream layout depends on that order.
             level=dis.readInt();
             
             totalExp=dis.readInt();

             count=dis.readInt();
             
             priority=dis.readByte();
		}
		catch ( IOException e )
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean isNeedUpdate()
	{
		return false;
	}

	@Override
	public void setNeedUpdate( boolean needUpdate )
	{
	}

	public void drawIcon( Graphics g, int x, int y, int anchor )
	{
		if ( icon != null )
		{
			// Draws only frame 0, and draws nothing until load has found an icon.
			icon.drawFrame( g, 0, x, y, 0, anchor );
		}
	}
    
    @Override
    public String toString()
    {
        return name;
    }
}

/*
 * Holds a companion's name, id and quality, read from a byte stream, and turns them into display
 * data. load builds a portrait key from the id, and toTip uses that key to fetch and decode the
 * head image from the portrait resource. getIcon picks an icon by quality instead. The shared item
 * icon package is opened once, when the class is loaded. The update flag always reads false, and
 * its setter ignores its argument.
 */
package com.galvoria.loong.item;

import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class CompanionData implements IShowable {


	public static ResourcePackage itemIcon;

	private String compName;
	private int compID;
	private byte compQuality;

	public ImageSet icon;

    /**
     * If opening the package fails, the stack trace is printed and itemIcon stays null.
     */
    static
    {
        try
        {
            itemIcon = new ResourcePackage( "item.img" );
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
    }

	public void load( byte[] data )
	{
		ByteArrayInputStream bis = new ByteArrayInputStream( data );
		DataInputStream dis = new DataInputStream( bis );

		// Wraps the array in a stream so both load entry points share one parser.
		load( dis );
	}
	
	private String compHead; 

	/**
	 * 从字节流中读取伙伴基本信息。
	 * 
	 * @param dis
	 */
	public void load( DataInputStream dis )
	{
		try
		{
			compName = dis.readUTF();
			compID = dis.readInt();
			compQuality = dis.readByte();

			// The key has to be built after compID is read, and toTip depends on it; an id of 12
			// gives "head_12". Before load runs, the key is null.
			compHead = "head_" + compID;
		}
		catch ( IOException e )
		{
		}
	}

	/**
	 * 根据头像资源生成悬浮窗面板
	 */	
	@Override
	public ShowObjectTip toTip(AbstractUnit owner)
	{
		ShowObjectTip ret = new ShowObjectTip();
		ret.mode = 1;

		try
		{
			// Any failure while fetching or decoding the portrait is caught, so the tip still
			// shows the coloured name but has no icon.
			byte[] imgByte = ImageManager.portraitResource.getResourceData(compHead);
			Image headImg = Image.createImage(new ByteArrayInputStream(imgByte), "portraitResource:" + compHead);
			ret.icon = new ImageSet(headImg);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// 得到伙伴品质定义颜色
		int color = Tool.getCompNameQualityColor(compQuality);
		// 显示名字
		ret.addItem( compName, Utilities.fontBig,  color, 0, 5 );
		

		return ret;
	}

    public ImageSet getIcon()
    {
        ImageSet imgIcon;
        // Qualities 2 to 5 each get their own icon, and any other value falls back to the quality
        // 2 icon. A new ImageSet is built on every call.
        switch (compQuality)
        {
            case 2:
                imgIcon = new ImageSet( ImageManager.getImage( "icn_partner_2" ) );
                break;
            case 3:
                imgIcon = new ImageSet( ImageManager.getImage( "icn_partner_3" ) );
                break;
            case 4:
                imgIcon = new ImageSet( ImageManager.getImage( "icn_partner_4" ) );
                break;
            case 5:
                imgIcon = new ImageSet( ImageManager.getImage( "icn_partner_5" ) );
                break;
            default:
                imgIcon = new ImageSet( ImageManager.getImage( "icn_partner_2" ) );
                break;
        }
        return imgIcon;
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
    
    public String getCompName()
    {
        return compName;
    }

    public void setCompName( String compName )
    {
        this.compName = compName;
    }

    public int getCompID()
    {
        return compID;
    }

    public void setCompID( int compID )
    {
        this.compID = compID;
    }

    public byte getCompQuality()
    {
        return compQuality;
    }

    public void setCompQuality( byte compQuality )
    {
        this.compQuality = compQuality;
    }

}

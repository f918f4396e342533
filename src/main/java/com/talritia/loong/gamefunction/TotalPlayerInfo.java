/*
 * Holds one escort convoy entry read from a binary stream, and builds the tip shown for it. load
 * reads the fields in a fixed order. It turns the remaining time from seconds into milliseconds
 * and uses the sign of the robbery count as a flag. For quality 5 it also reads an extra duration
 * into the static godTime, which every instance shares. cycle counts surplusTime down, and
 * getRuntime and getGodRuntime derive elapsed time from it. compareTo orders entries by the y set
 * through updateBound, and toTip has one layout for quality 5 and another for the other qualities.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * 运保的单人信息及显示的ＴＩＰ内容
 */
public class TotalPlayerInfo implements Comparable<TotalPlayerInfo>, IShowable
{
	/**
	 * Indexed directly by qualityValue, so quality must lie in 0..5; used for entries owned by
	 * other players.
	 */
	public static final String[] YUNBAO_ICON_NAMES =
			{ "yunbao_fu", "yunbao_lu", "yunbao_shou", "yunbao_xi", "yunbao_cai", "yunbao_caishen" };

	/**
	 * Parallel to YUNBAO_ICON_NAMES in the same order, chosen by load when the owner is the local
	 * player.
	 */
	public static final String[] YUNBAO_ICON_MYSELFNAMES =
			{ "myself_fuzi", "myself_luzi", "myself_shouzi", "myself_xizi", "myself_caizi", "myself_caishen" };

	// 所有者的ID
	public int myselfID;

	// 所有者的姓名
	public String myselfName;

	// 所有者的等级
	public int myselfLevel;

	// 所有者的帮派
	public String guildName;

	public String guildJob;

	// 所有者的护送对象ID
	public int friendID;

	// 所有者的护送对象姓名
	public String friendName;

	// 所有者的护送对象等级
	public int friendLevel;

	// 所有者的可抢劫次数
	public int canrobberytimes;

	// 所有者的最大声望
	public int maxprestige;

	// 所有者的最大金钱
	public int maxmoney;

	// 所有者的当前声望
	public int curprestige;

	// 所有者当前自己携带的可抢的金钱
	public int curmoney;

	// 抢到每次抢劫获得的金钱
	public int getMoney;

	// 抢到的每次抢劫获得的声望
	public int getPrestige;

	// 拥有这个的头像类型
	public Image icon;

	// 运保的质量
	public byte qualityValue;

	// 抢劫的消息
	public String getMsg;

	/** 剩余毫秒时间 */
	public int surplusTime;

	/**
	 * Set by load when the stream sends a negative robbery count; toTip then shows the second
	 * restriction message instead of the third.
	 */
	public boolean lootByMyself = false;

	/**
	 * Sized from the icon by updateBound; width and height stay 0 while no icon has been loaded.
	 */
	public Rectangle bound = new Rectangle( 0, 0, 0, 0 );

	/**
	 * 天运宝持续时长 单位为秒
	 */
	public static long godTime = 0;

	/**
	 * Read from the stream only when qualityValue is 5, otherwise left at its default.
	 */
	public byte bangzhu;

	@Override
	public int compareTo( TotalPlayerInfo another )
	{
		// Sorts entries top to bottom by bound.y, e.g. y 40 against y 100 gives -60, so the upper
		// entry comes first.
		return bound.y - another.bound.y;
	}

	public void updateBound( int x, int y )
	{
		bound.x = x;
		bound.y = y;

		// Without an icon, only the position changes and the previous width and height are kept.
		if( icon != null )
		{
			bound.width = icon.getWidth();
			bound.height = icon.getHeight();
		}
	}

	/**
	 * 返回运保已经运行的时间(单位：毫秒)
	 */
	public int getRuntime()
	{
		// Elapsed milliseconds out of the fixed total, e.g. 300000 ms remaining gives 1200000 -
		// 300000 = 900000.
		return (int)( getTotalTime() - surplusTime );
	}

	public int getGodRuntime()
	{
		// Same as getRuntime but measured against godTime, e.g. godTime 600 gives 600000 -
		// surplusTime.
		return (int)( geteGodTotalTime() - surplusTime );
	}

	public long geteGodTotalTime()
	{
		// godTime is kept in seconds, so it is scaled to the milliseconds used by surplusTime.
		return godTime * 1000;
	}

	public long getTotalTime()
	{
		// Fixed 20 minute duration in milliseconds for every quality.
		return 1200000L;
	}

	public void cycle( int timepass )
	{
		// timepass must be in milliseconds to match surplusTime; the value is not clamped, so it
		// can go below zero.
		surplusTime -= timepass;
	}

	public byte getBangzhu()
	{
		return bangzhu;
	}

	public void setBangzhu( byte bangzhu )
	{
		this.bangzhu = bangzhu;
	}

	/**
	 * The read order must match the sender byte for byte. Any exception is swallowed, which leaves
	 * the fields read so far set and the rest unchanged.
	 */
	public void load( DataInputStream dis )
	{
		try
		{
			myselfID = dis.readInt();
			myselfName = dis.readUTF();
			myselfLevel = dis.readInt();
			guildName = dis.readUTF();
			guildJob = dis.readUTF();
			friendID = dis.readInt();
			friendName = dis.readUTF();
			friendLevel = dis.readInt();

			canrobberytimes = dis.readInt();
			maxprestige = dis.readInt();
			maxmoney = dis.readInt();
			curprestige = dis.readInt();
			curmoney = dis.readInt();

			getMoney = dis.readInt();
			getPrestige = dis.readInt();
			qualityValue = dis.readByte();
			getMsg = dis.readUTF();
			surplusTime = dis.readInt();

			// A negative count carries the lootByMyself flag, e.g. -3 becomes 3 with the flag set.
			if( canrobberytimes < 0 )
			{
				canrobberytimes = -canrobberytimes;
				lootByMyself = true;
			}

			// The stream sends seconds, e.g. 90 becomes 90000 ms, the unit used by cycle and the
			// runtime getters.
			surplusTime *= 1000;

			// The two extra fields exist only for quality 5. Because godTime is static, the last
			// quality 5 entry loaded sets it for all instances.
			if( qualityValue == 5 )
			{
				godTime = dis.readInt();
				bangzhu = dis.readByte();
			}
			String iconName;
			// The local player's own entry gets the myself icon set.
			if( myselfID == CommonData.player.id )
			{
				// A qualityValue outside 0..5 throws here and is caught below, so icon and bound
				// are not updated.
				iconName = YUNBAO_ICON_MYSELFNAMES[qualityValue];
			}
			else
			{
				iconName = YUNBAO_ICON_NAMES[qualityValue];
			}
			icon = ImageManager.getImage( iconName );
			// Resets the position to the origin and sizes bound from the icon that was just
			// loaded.
			updateBound( 0, 0 );

		}
		catch( Exception e )
		{}

	}

	/**
	 * Always reports false, and setNeedUpdate ignores its argument.
	 */
	@Override
	public boolean isNeedUpdate()
	{
		return false;
	}

	@Override
	public void setNeedUpdate( boolean update )
	{}

	@Override
	public ShowObjectTip toTip( AbstractUnit owner )
	{
		// Lines are added top to bottom in the order they will show; owner is not read.
		ShowObjectTip tip = new ShowObjectTip();

		if( qualityValue == 5 )
		{
			Tool.getQuanlityColor( qualityValue + 1 );
			tip.addItem( Utilities.getLocalizeString( R.string.TotalPlayerInfo_caishenye ), Utilities.fontBig, 0x00ffff00, 0, 5 );
			tip.addItem( Utilities.getLocalizeString( R.string.TotalPlayerInfo_bangpaitip )
							+ guildName, Utilities.fontBig, 0x00ffff00, 0, 5 );
			tip.addItem( Utilities.getLocalizeString( R.string.TotalPlayerInfo_dajie )
							+ canrobberytimes
							+ Utilities.getLocalizeString( R.string.common_tims ), Utilities.fontBig, 0x0000ff00, 0, 5 );
			StringBuffer surplusTimeBuf = new StringBuffer();
			// Shown in whole seconds, e.g. 125000 ms gives 125.
			surplusTimeBuf.append( Utilities.getLocalizeString( R.string.EverydayActivityFind_remainingTime ) ).append( Utilities.getTimeString( surplusTime / 1000 ) );

			tip.addItem( surplusTimeBuf.toString(), Utilities.font18, 0xffffff, 0, 5 );
			tip.addItem( Utilities.getLocalizeString( R.string.EverydayActivityFind_robPrize ), Utilities.font18, 0x00ffffff, 0, 5 );

			// 金钱和声望
			String strMoney;
			String strCredit;

			strMoney = getMoney + Utilities.getLocalizeString( R.string.FarmFunction_money );

			strCredit = getPrestige + Utilities.getLocalizeString( R.string.BuyPrice_credit );

			tip.addItem( strMoney, Utilities.fontBig, 0xff00, 0, 5 );
			// The prestige reward line appears only when it is nonzero; the money line always
			// appears.
			if( getPrestige != 0 )
			{
				tip.addItem( strCredit, Utilities.fontBig, 0xffffff, 0, 5 );
			}

			// When the local player owns this entry and the guild job ends with the leader title,
			// a dedicated message replaces the three-way robbery status.
			if( guildJob.endsWith( Utilities.getLocalizeString( R.string.GuildWarFunction_BangZhu ) )
							&& myselfID == CommonData.player.id )
			{
				// 自己的天运宝
				tip.addItem( Utilities.getLocalizeString( R.string.TotalPlayerInfo_dajietip ), Utilities.font18, 0xff0000, 0, 5 );
			}
			else
			{
				// Zero remaining robberies takes priority over lootByMyself.
				if( canrobberytimes == 0 )
				{
					// 禁止抢劫
					tip.addItem( Utilities.getLocalizeString( R.string.EverydayActivityFind_remainingRobTimesTip1 ), Utilities.font18, 0xff0000, 0, 5 );
				}
				else if( lootByMyself )
				{
					// 自己的运保
					tip.addItem( Utilities.getLocalizeString( R.string.EverydayActivityFind_remainingRobTimesTip2 ), Utilities.font18, 0xFF00FF, 0, 5 );
				}
				else
				{
					// 别人的运保
					tip.addItem( Utilities.getLocalizeString( R.string.EverydayActivityFind_remainingRobTimesTip3 ), Utilities.font18, 0x00ffff, 0, 5 );
				}
			}
		}
		else
		{
			// Quality color for the escort target line, looked up with quality shifted by one.
			int cc = Tool.getQuanlityColor( qualityValue + 1 );
			tip.addItem( myselfName
							+ "  "
							+ myselfLevel
							+ Utilities.getLocalizeString( R.string.ListPanel_level ), Utilities.fontBig, 0x00ffff00, 0, 5 );

			// An empty guild name hides the guild line; the field must not be null, and load fills
			// it with readUTF.
			if( !guildName.equals( "" ) )
			{
				tip.addItem( guildName + " - " + guildJob, Utilities.fontBig, 0x00ffff00, 0, 5 );
			}

			// The escort line appears only when a friend name was sent.
			if( !friendName.equals( "" ) )
			{
				tip.addItem( Utilities.getLocalizeString( R.string.TotalPlayerInfo_husong )
								+ friendName
								+ friendLevel
								+ Utilities.getLocalizeString( R.string.FrmActivityLevel_ji ), Utilities.fontBig, 0x00ff0000, 0, 5 );
			}

			StringBuilder sb = new StringBuilder();
			sb.append( Utilities.getLocalizeString( R.string.EverydayActivityFind_escortTarget ) );
			// Only qualities 0 to 4 reach this branch; any other value leaves only the prefix
			// text.
			switch( qualityValue )
			{
			case 0:
				sb.append( Utilities.getLocalizeString( R.string.EverydayActivityFind_escortTarget1 ) );
				break;
			case 1:
				sb.append( Utilities.getLocalizeString( R.string.EverydayActivityFind_escortTarget2 ) );
				break;
			case 2:
				sb.append( Utilities.getLocalizeString( R.string.EverydayActivityFind_escortTarget3 ) );
				break;
			case 3:
				sb.append( Utilities.getLocalizeString( R.string.EverydayActivityFind_escortTarget4 ) );
				break;
			case 4:
				sb.append( Utilities.getLocalizeString( R.string.EverydayActivityFind_escortTarget5 ) );
				break;

			default:
				break;
			}
			// Uses the quality color from above instead of a fixed color.
			tip.addItem( sb.toString(), Utilities.fontBig, cc, 0, 2 );

			// 护送剩余时间

			StringBuffer surplusTimeBuf = new StringBuffer();
			surplusTimeBuf.append( Utilities.getLocalizeString( R.string.EverydayActivityFind_remainingTime ) ).append( Utilities.getTimeString( surplusTime / 1000 ) );

			tip.addItem( surplusTimeBuf.toString(), Utilities.font18, 0xffffff, 0, 5 );
			tip.addItem( Utilities.getLocalizeString( R.string.EverydayActivityFind_robPrize ), Utilities.font18, 0x00ffffff, 0, 5 );

			// 金钱和声望
			String strMoney;
			String strCredit;

			strMoney = getMoney + Utilities.getLocalizeString( R.string.FarmFunction_money );
			strCredit = getPrestige + Utilities.getLocalizeString( R.string.BuyPrice_credit );

			tip.addItem( strMoney, Utilities.fontBig, 0xff00, 0, 5 );
			if( getPrestige != 0 )
			{
				tip.addItem( strCredit, Utilities.fontBig, 0xffffff, 0, 5 );
			}

			// Same priority as the quality 5 branch: zero robberies first, then lootByMyself, then
			// the default message.
			if( canrobberytimes == 0 )
			{
				// 禁止抢劫
				tip.addItem( Utilities.getLocalizeString( R.string.EverydayActivityFind_remainingRobTimesTip1 ), Utilities.font18, 0xff0000, 0, 5 );
			}
			else if( lootByMyself )
			{
				// 自己的运保
				tip.addItem( Utilities.getLocalizeString( R.string.EverydayActivityFind_remainingRobTimesTip2 ), Utilities.font18, 0xFF00FF, 0, 5 );
			}
			else
			{
				// 别人的运保
				tip.addItem( Utilities.getLocalizeString( R.string.EverydayActivityFind_remainingRobTimesTip3 ), Utilities.font18, 0x00ffff, 0, 5 );
			}
		}

		return tip;
	}
}

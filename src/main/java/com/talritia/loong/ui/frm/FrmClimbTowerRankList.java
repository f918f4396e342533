/*
 * Shows the climb-tower ranking list. The constructor builds the form, registers this object as a
 * message handler, sends the ranking request and opens a waiting message. handleSegment parses the
 * reply into the shared data list and the player's own position, refreshes the label and list, and
 * clears the dialog. The ListPanel draws its rows through a ContentProvider that reads data.
 * Selecting a row stores that player's id and opens the player detail form. close clears data and
 * unregisters.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.ClimbTowerRankingData;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

public class FrmClimbTowerRankList implements IMessageHandler
{
	private UIContainer con = null;
	private ListPanel rankingList;
	/**
	 * Filled only by handleSegment and read by the content provider and the selection handler;
	 * close empties it.
	 */
	private List<ClimbTowerRankingData> data = new ArrayList<ClimbTowerRankingData>();
	private ImageSet ranklistnumber;
	/**
	 * Stays 0 until the ranking reply sets it.
	 */
	private int paiming;
	
	public FrmClimbTowerRankList()
	{
		byte[] bts = CommonComponent.getUIPanel().loadForm( "frmClimbTowerRankList" );
		con = CommonComponent.getUIPanel().createFromFile( bts, null, null );
		initFrm();
		CommonComponent.getUIPanel().pushUI( con );
		CommonProcessor.registerMessageHandler( this );
		// The request goes out after registration, so the reply reaches handleSegment.
		Utilities.sendRequest( (byte) 90, (byte) 15);
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString( R.string.ChatPanel_QingShaoHou ), null);
	}
	
	private void initFrm()
	{
		con.findWidget( "title" ).setbackgroudImage( "tower_rank_title" );
		rankingList = (ListPanel)con.findWidget( "rankingList" );
		ranklistnumber = getImageSet( "/ranklistnumber.pip" );
		
		final Button btnClose = (Button) con.findWidget( "exit" );
		btnClose.setbackgroudImage( "cha" );
		btnClose.addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event e )
            {
            	// 3: action, 32768: pressed, 32769: released
            	switch (e.event) {
				case 3:
		                close();
					break;
				case 32768:
					btnClose.setbackgroudImage( "cha_anxia" );
					break;
				case 32769:
					btnClose.setbackgroudImage( "cha" );
					break;
				default:
					break;
				}
				
                return false;
            }
        } );
		
		// paiming is still 0 here; refreshUI rewrites this label after the reply.
		con.findWidget( "lblpaiming" ).setTitle( Utilities.getLocalizeString( R.string.FrmClimbTower_paiming,String.valueOf(paiming) ));
		con.findWidget( "lblpaiming" ).setStyle( Widget.STYLE_HCENTER );
		
		refreshList();
	}
	
	private void refreshUI()
	{
		con.findWidget( "lblpaiming" ).setTitle( Utilities.getLocalizeString( R.string.FrmClimbTower_paiming,String.valueOf(paiming) ));
		rankingList.refresh();
	}
	
	/**
	 * True only for ASCII digits and letters; any other character, such as a CJK character,
	 * returns false.
	 */
	public boolean isZiMuShuZi(char ch) {  
        return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')  
                || (ch >= 'A' && ch <= 'Z');  
    }  
	
	private void refreshList()
	{
		rankingList.addEventHandler( new EventHandler()
        {
            @Override
            public boolean handleEvent( Event e )
            {
                switch(e.event){
                // 8: list item selected, opens the player detail
                case 8:
	                	// eventX carries a 1-based row number, so sel 3 selects data index 2.
	                	int sel = e.param.eventX;
	                	for (int i=0;i<=data.size();i++)
	                	{
	                		if (( sel-1 == i)&&(data.get( i )!=null))
	                		{
	                				// The selected player's id is stored under the "PlayerID"
	                				// global before the detail form is built and pushed.
	                				GlobalVar.setGlobalValue( "PlayerID", data.get( i ).getPlayerid() );
	                				UIContainer con = CommonComponent.getUIPanel().createFromFile( "frmPlayerDetailUI", "ui_netplayerui" );
	                				CommonComponent.getUIPanel().pushUI( con );
	                		}
	                	}
	                	
                }
                return false;
            }
        } );
		
		rankingList.setContentProvider( new ContentProvider()
		{
			//遍历行数
			public int getColumnCount()
			{
				// In this provider "column" means row index, so this is the number of rows.
				return data != null ? data.size() : 0;
			}

			public String getSubTitle1( int column )
			{
				return null;
			}

			public String getPlayerName( int column )
			{
				return null;
			}

			public String getPlayerLevel( int column )
			{
				return null;
			}

			public Object[] getRankImage( int column )
			{
				return null;
			}

			public String getSubTitle2( int column )
			{
				return null;
			}

			public int getTitleColor( int column )
			{
				return -1;
			}

			// Returns the row text: the VIP level in a colour tag, the name, padding spaces, the
			// level and the pass level. A null entry gives "", and an index outside data gives
			// null.
			public String getTitle( int column )
			{
				if( data != null )
				{
					for( int i = 0; i < data.size(); i++ )
					{
						if( column == i )
						{
							String s = "";
							if( data.get( i ) != null )
							{
								String str_space2 = "";
								// Padding is max minus name length times bit. bit drops from 4 to
								// 2 once the name has any ASCII letter or digit. Every other
								// alphanumeric character lowers max by 1, plus 2 more when it is
								// uppercase. For "Ab", 'A' gives max 25 and 'b' is skipped, so 25
								// - 2*2 = 21 spaces. Three non-alphanumeric characters give 28 -
								// 12 = 16 spaces.
								int max = 28;
								int bit = 4;
								boolean bol = true;
								
								for(int x=0; x<data.get( i ).getPlayername( ).length( );x++)
								{
									if(isZiMuShuZi(data.get( i ).getPlayername( ).charAt( x )))
									{
										bit = 2;
										if(bol)
										{
											if(data.get( i ).getPlayername( ).charAt( x ) >= 'A' && data.get( i ).getPlayername( ).charAt( x ) <= 'Z')
											{
												max -= 2;
											}
											max -= 1;
											bol = false;
										}
										else
										{
											bol = true;
										}
									}
								}
								
								for (int x=0;x<max-data.get( i ).getPlayername( ).length( )*bit;x++)
								{
									str_space2 = str_space2 + " ";
								}
								s += "<cffff00>VIP"+data.get( i ).getVipLevel() + "</c>";
								s += "    " + data.get( i ).getPlayername( );
								s = s + str_space2 + Utilities.getLocalizeString( R.string.AbstractUnit_Level ) + data.get( i ).getPlayerLevel();
								s += "    " + Utilities.getLocalizeString( R.string.ClimbTowerRankingData_pos, String.valueOf(data.get( i ).getPasslevel())  );
							}
							return s;
						}
					}
				}
				return null;
			}
			
			public int getImageColumnWidth()
			{
				return 60;
			}

			public ImageSet getSecondImageSet( int column )
			{
				return null;
			}

			public Object[] getFrontImage( int column )
			{
				// Draws the rank number from ranklistnumber as a 1-based string; row 0 shows "1".
				return data != null ? new Object[] { ranklistnumber, Integer.toString( column + 1 ), } : null;
			}

			public ImageSet getImage( int column )
			{
				return null;
			}

			@Override
			public boolean getShowImageString( int column )
			{
				return true;
			}

			@Override
			public String getValue( int column )
			{
				return null;
			}

			@Override
			public Object getDataObject( int column )
			{
				return null;
			}
		} );
	}
	
	/**
	 * 取得排行榜数字资源图片
	 * @param name
	 */
	public ImageSet getImageSet( String name )
	{
		// The resource is looked up by name before an ImageSet is created from the same name.
		World.findResource( name, false );
		ImageSet imageSet = new ImageSet( name );
		return imageSet;
	}
	private void close()
	{
		data.clear();
		CommonProcessor.unloadMessageHandler( this );
		con.close();
	}
	@Override
	public boolean handleSegment( UWAPSegment segment )
	{
		boolean consumed = false;
		// Reply layout: a short count, then that many byte arrays each parsed by loadRakingData,
		// then an int position. Entries are appended to data.
		if(segment.mainType == 90 && segment.subType == 16){
			
			short num = segment.readShort();
			for(int i=0;i<num;i++){
				byte[] bs=segment.readBytes();
				DataInputStream input = new DataInputStream(new ByteArrayInputStream(bs));
				
				ClimbTowerRankingData rankData = new ClimbTowerRankingData();
				
				rankData.loadRakingData( input );
				data.add( rankData );
			}
			paiming = segment.readInt();
			// The list and label are refreshed before the waiting dialog is cleared. This is the
			// only case that reports the segment as consumed.
			refreshUI();
			CommonComponent.getUIPanel( ).clearMessageDialogue( );
			consumed = true;
		}
		return consumed;
	}

}

/*
 * Builds a scrollable panel of recharge reward cards, one per entry of
 * CommonData.getChargePrizes(), each with a claim button. The constructor loads and builds the
 * form, fills it in initFrm, pushes it and registers this object as a message handler. Clicking an
 * unclaimed card's button sends a request with the prize id and opens a waiting dialog.
 * handleSegment takes the reply: it clears that dialog, marks the matching button and stored prize
 * as claimed, and shows any returned text. close unregisters the handler and closes the container.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ChargePrize;
import com.talritia.loong.ui.frm.data.ChargePrizeItem;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.ScrollComposite;
import com.talritia.loong.ui.widget.VIPLabel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmChargePrizeUI implements IMessageHandler
{

	private UIContainer con;

	private ScrollComposite composite;

	/**
	 * Prefix for each card's id, joined with the prize id; for example prize 7 gives
	 * "chargePrize_7".
	 */
	private String chargeCompId="chargePrize_";
	

	public FrmChargePrizeUI( )
	{
		byte[] bts = CommonComponent.getUIPanel().loadForm( "frmChargePrize" );
		// The container must exist before initFrm runs, because initFrm looks up every named
		// widget through con.
		con = CommonComponent.getUIPanel().createFromFile( bts, null, null );
		
		initFrm();
		CommonComponent.getUIPanel().pushUI( con );
		// From here on handleSegment receives incoming segments until close unloads this handler.
		CommonProcessor.registerMessageHandler( this );
	}

	private void initFrm( )
	{

		Composite comp = con.getContainer();
		
		composite=new ScrollComposite();
		composite.setScaled( true );	
		// Insets the scroll area 10 px on each side; a 300 px wide container gives x = 10 and
		// width 280.
		composite.setBound( new Rectangle(10, 0, comp.getWidth()-20, comp.getHeight()) );
		composite.setStyle(Widget.STYLE_HIDE_OUTSIDE);

		Widget lblTip=con.findWidget("lblTip");
		lblTip.setTitle( Utilities.getLocalizeString( R.string.FrmChargePrizeUI_chargeTip1 ));
		lblTip.setFtColor( 0xffff00 );
		Widget lblVipTip=con.findWidget("lblVipTip");
		lblVipTip.setTitle( Utilities.getLocalizeString( R.string.FrmChargePrizeUI_chargeTip, String.valueOf(CommonData.player.totalCharge) ));
		con.findWidget( "image" ).setbackgroudImage( "yuanbao" );
		con.findWidget( "lblVipTip2" ).setFtColor( 0xffff00 );
		// The version check only chooses which localized string carries the VIP level; the label's
		// colour is set above either way.
		if( CommonData.isTencentVersion() )
		{
			con.findWidget( "lblVipTip2" ).setTitle( Utilities.getLocalizeString( R.string.FrmChargePrizeUI_chargeTip2_QQ, String.valueOf(CommonData.player.vipLevel) ));
		}
		else
		{
			con.findWidget( "lblVipTip2" ).setTitle( Utilities.getLocalizeString( R.string.FrmChargePrizeUI_chargeTip2, String.valueOf(CommonData.player.vipLevel) ));
		}

		lblVipTip.setFtColor( 0xffff00 );
		lblVipTip.addStyleFlag( Widget.STYLE_ANCHOR_RIGHT );
		
		con.findWidget( "btnTitle" ).setbackgroudImage( "charge_prize_title" );

		final Widget btnExit=con.findWidget("btnExit");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event e) {
				// flag stays true for the three handled event codes and becomes false for any
				// other event.
				boolean flag=true;
				// 32768: pressed, 32769: released, 3: action
				if(e.event==32768)
				{
					btnExit.setbackgroudImage("cha_anxia");
				}else if(e.event==32769)
				{
					btnExit.setbackgroudImage("cha");
				}else if(e.event==3)
				{
					close();
				}else{
					flag=false;
				}
				return flag;
			} 
		});
		


		// Cards are added to the scroll area in list order; the scroll area is attached to the
		// container only after all cards exist.
		for(final ChargePrize prize:CommonData.getChargePrizes( ))
		{
			addContent( prize );
		}

		comp.addChild( composite );
	}

	
	/**
	 * Builds one 155x340 card and adds it to the scroll area. Widgets sit at fixed offsets from
	 * the top down: background, heading, charge amount, optional VIP, coin and credit rows, prize
	 * text lines, description, then the claim button at y = 270. Optional rows are added only when
	 * their item exists and, for coin and credit, parses to a positive number.
	 */
	private void addContent( final ChargePrize prize )
	{
		Composite comp = new Composite();
		comp.setId( chargeCompId+prize.getId() );
		comp.setBound( new Rectangle( 0, 0, 155, 340 ) );
		comp.removeStyleFlag( Widget.STYLE_BACKGROUND );
		comp.removeStyleFlag( Widget.STYLE_BORDER );
		
		Button btnBg = new Button( "btnBg", "" );
		btnBg.setbackgroudImage( "charge_prize_itembg" );
		btnBg.setBound( new Rectangle( 5, 5, 145, 265 ) );
		comp.addChild( btnBg );

		ColorLabel label = new ColorLabel( Utilities.getLocalizeString( R.string.FrmChargePrizeUI_chargeTip3 ) );
		label.addStyleFlag( Widget.STYLE_HCENTER );
		label.setFtColor( 0xffff00 );
		label.setBound( new Rectangle( 5, 10, 145, 30 ) );
		comp.addChild( label );

		final Label lblCharge = new Label( "" );
		lblCharge.setBound( new Rectangle( 5, 40, 145, 30 ) );
		comp.addChild(lblCharge );

		lblCharge.addEventHandler( new EventHandler()
		{
			public boolean handleEvent( Event e )
			{
				// 13: paint update, draws the charge amount as number images
				if(e.event==13)
				{
					// On this event the paint target arrives in the event parameter.
					Graphics g =(Graphics)e.param.eventParam;

					int yuan=prize.getChargeAmt();
					String strYuan=String.valueOf( yuan );
					
					// Slot 0 holds the icon and slots 1..n hold one image per digit; an amount of
					// 250 gives "yuanbao_home", "charge_number_2", "charge_number_5",
					// "charge_number_0".
					Image []image=new Image[strYuan.length()+1];
					for(int i=1;i<strYuan.length()+1;i++)
					{
						String str=strYuan.substring( i-1,i );
						image[i]=ImageManager.getImage( "charge_number_"+str );
					}
					image[0]=ImageManager.getImage( "yuanbao_home" );
					
					int totalWidth=0;
					
					for(Image img:image)
					{
						totalWidth+=img.getWidth();
					}
								
					// Centres the image row inside the label; with width 145 and total image width
					// 85, dx = x + 30.
					int dx=lblCharge.getX()+(lblCharge.getWidth()-totalWidth)/2;
					int dy=lblCharge.getY();
					
					
					for(Image img:image)
					{
						g.drawImage( img, dx, dy );
						dx+=img.getWidth();
					}
					
				}
				return false;
			} 
		});
		
		// The item looked up with key -1 is shown as a VIP label. Its position and width depend on
		// the same version check used in initFrm.
		ChargePrizeItem vipItem = prize.getPrize( -1 );
		if( vipItem != null )
		{
			Label lblGive = new Label( "" );
			lblGive.setbackgroudImage( "charge_prize_give" );
			if( CommonData.isTencentVersion() )
			{
				lblGive.setBound( new Rectangle( 15, 70, 30, 30 ) );
			}
			else
			{
				lblGive.setBound( new Rectangle( 10, 70, 50, 30 ) );	
			}
			
			comp.addChild( lblGive );

			VIPLabel vl = new VIPLabel( vipItem.getValue() );
			if( CommonData.isTencentVersion() )
			{
				vl.setBound( new Rectangle( 50, 75, 100, 25 ) );
			}
			else
			{
				vl.setBound( new Rectangle( 60, 75, 80, 25 ) );	
			}
			vl.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM );
			comp.addChild( vl );
		}

		ChargePrizeItem coinItem = prize.getPrize( 0 );
		if( coinItem != null )
		{
			// -1 stays when the value does not parse, so the check below drops the coin row for
			// unparsable, zero or negative values.
			int coinAmount = -1;
			try
			{
				coinAmount = Integer.parseInt( coinItem.getValue() );
			}
			catch( NumberFormatException e )
			{
			}

			if( coinAmount > 0 )
			{
				Label lblCoin = new Label( "" );
				lblCoin.setBound( new Rectangle( 15, 110, 59, 23 ) );
				lblCoin.setbackgroudImage( "tongqian" );
				comp.addChild( lblCoin );

				ColorLabel lblCoinNum = new ColorLabel(
						Utilities.getMoneyString( coinAmount ) );
				lblCoinNum.setFtColor( 0xffff00 );
				lblCoinNum.setBound( new Rectangle( 75, 110, 80, 23 ) );
				lblCoinNum.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM );
				comp.addChild( lblCoinNum );
			}
		}

		ChargePrizeItem creditItem = prize.getPrize( 3 );
		if( creditItem != null )
		{
			// The same parse-and-skip rule applies to the item under key 3.
			int creditAmount = -1;
			try
			{
				creditAmount = Integer.parseInt( creditItem.getValue() );
			}
			catch( NumberFormatException e )
			{
			}

			if( creditAmount > 0 )
			{
				Label lblCredit = new Label( "" );
				lblCredit.setBound( new Rectangle( 15, 136, 59, 25 ) );
				lblCredit.setbackgroudImage( "huomiao" );
				lblCredit.addStyleFlag( Widget.STYLE_ANCHOR_RIGHT );
				comp.addChild( lblCredit );

				ColorLabel lblCreditNum = new ColorLabel(
						Utilities.getMoneyString( creditAmount ) );
				lblCreditNum.setFtColor( 0xffff00 );
				lblCreditNum.setBound( new Rectangle( 75, 136, 80, 25 ) );
				lblCreditNum.addStyleFlag( Widget.STYLE_ANCHOR_BOTTOM );
				comp.addChild( lblCreditNum );
			}
		}
		
		// lblY is the next free row. It starts at 170 and grows 30 per prize line, so the
		// description lands below the last line; two lines sit at 170 and 200, and the description
		// at 230.
		int lblY = 170;
		if( !prize.getPrize().equals( "" ))
		{
			// "[|]" matches a literal pipe; a bare "|" in a regex is alternation and would match
			// the empty string.
			String []strs = prize.getPrize().split( "[|]" );
			
			for(int i =0;i<strs.length;i++)
			{
				ColorLabel cl = new ColorLabel( strs[i] );
				cl.addStyleFlag( Widget.STYLE_HCENTER );
				cl.setBound( new Rectangle( 10, lblY, 140, 25 ) );
				cl.setFont( Font.getFontWithSize( 22 ));
				cl.setFtColor( Tool.getQuanlityColor( prize.getQuality() ) );
				comp.addChild( cl );
				lblY +=30;
			}
		}
		
		
		if(!prize.getDesc().equals( "" ))
		{
			Label lblDesc = new Label( prize.getDesc() );
			
			lblDesc.setBound( new Rectangle( 10, lblY, 130, 20 ) );
			lblDesc.setFont( Font.getFontWithSize( 18 ) );
			lblDesc.addStyleFlag( Widget.STYLE_HCENTER );
			lblDesc.setFtColor( 0xffffff );
			comp.addChild( lblDesc );
		}


		// This id lets handleSegment find the button again by prize id.
		final Button btnGet=new Button("charge_prize_get_"+prize.getId( ),"");
		btnGet.addStyleFlag( Widget.STYLE_GRAY );
		String bagimg="btn_charge_prize_get";
		// State 1 shows the "got" image and disables the button. State 2 disables it but keeps the
		// "get" image. Only state 0 gets a click handler.
		if(prize.getState( )==1)
		{
			bagimg="btn_charge_prize_got";
			btnGet.setEnabled( false );
		}
		if(prize.getState( )==2)
		{
			btnGet.setEnabled( false );
		}

		btnGet.setBound( new Rectangle( 5, 270, 145, 70 ) );
		
		btnGet.setbackgroudImage( bagimg );
		if( prize.getState( ) == 0 )
		{
			btnGet.addEventHandler( new EventHandler()
			{

				public boolean handleEvent( Event e )
				{
					if( e.event == 32768 )
					{
						btnGet.setbackgroudImage( "btn_charge_prize_get_p" );
					}
					else if( e.event == 32769 )
					{
						btnGet.setbackgroudImage( "btn_charge_prize_get" );
					}
	
					if( e.event == 3 )
					{
						// The waiting dialog stays open until handleSegment clears it when the
						// reply arrives.
						Utilities.sendRequest( (byte) 48, (byte) 68, prize.getId() );
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString( R.string.FrmChargePrizeUI_waiting ),null);
					}
					return false;
				}
			} );			
		}
		comp.addChild( btnGet );
		
		composite.addChild( comp );
		
		// The size is recomputed after each card, so the scroll extent includes every card added
		// so far.
		composite.computeSize();
	}

	public void close()
	{
		CommonProcessor.unloadMessageHandler( this );
		con.close();
	}


	/**
	 * Handles only main type 48, sub type 69, reading an int id and then a string in that order.
	 * An id above 0 updates the button and the stored prize; a non-empty string is shown in an
	 * info dialog. The method returns false in every case.
	 */
	public boolean handleSegment( UWAPSegment segment )
	{
		if(segment.mainType==48)
		{
			switch( segment.subType )
			{
				case 69:
				{
					CommonComponent.getUIPanel().clearMessageDialogue();
					int id=segment.readInt();
					String msg=segment.readString();
					
					if(id>0)
					{
						Widget btnGet=con.findWidget("charge_prize_get_"+id);
						if(btnGet!=null)
						{
							btnGet.setEnabled(false);
							btnGet.setbackgroudImage("btn_charge_prize_got");
						}
						
						// Updating the shared prize list makes a form built later from
						// CommonData.getChargePrizes() show the prize as claimed.
						for(ChargePrize prize: CommonData.getChargePrizes( ))
						{
							if(prize.getId( )==id)
							{
								prize.setState( (byte) 1 );
							}
						}
					}
					if(!msg.equals( "" ))
					{
						MessageDialogue.openInfo( "", msg, null );
					}
					break;
				}
			}
		}
		return false;
	}
}

/*
 * Implements the tower-climbing screen as a GameFunction: a scrolling column of floor panels on
 * the right, a current-floor panel and an occupation panel on the left, and buttons that send
 * requests in message group 90 or switch to other functions. The call order matters. prepare loads
 * images, builds the empty scroll list and sends request 90/1. Floor records then arrive through
 * loadTowerTotalData or updateTowerData and become panels through reverseTotalData, while init
 * builds the fixed widgets and applies whatever state the setters stored. cycle then ticks the
 * occupation and raid countdowns each frame, and the refresh methods find each floor's sub-widgets
 * by ids such as "lock_" plus the floor id, which createTowerPanel assigns.
 */
package com.talritia.loong.gamefunction;

import com.talritia.loong.R;
import com.talritia.loong.gamefunction.data.ClimbTowerCurInfo;
import com.talritia.loong.gamefunction.data.ClimbTowerData;
import com.talritia.loong.gamefunction.data.ClimbTowerOccupiedInfo;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmClimbTowerRankList;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.ScrollActivityComposite;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The hooks prepare, init, cycle, paint, release and reset are overridden. Setters fill the fields
 * that these hooks and the refresh methods read.
 */
public class ClimbTower extends GameFunction {

	/**
	 * The image fields are filled by initImg from prepare and set back to null in release, so they
	 * are usable only between those two calls.
	 */
	private Image imgBg;
	private Image imgTitle;
	private Image imgGuiji;
	private Image imgGuijiMIRROR;
	private Image imgExit;
	private Image imgExitP;
	private Image imgWanfa;
	private Image imgWanfaP;
	private Image imgRank;
	private Image imgRankP;
	/**
	 * Holds six gem icons; a gem kind or type k from the data objects selects index k - 1.
	 */
	private Image[] imgGemIcon;
	private Image imgPkTimes;
	private Image imgPkTimesNull;
	private Image imgReset;
	private Image imgResetP;
	private Image imgCancel;
	private Image imgCancelP;
	private Image imgPk;
	private Image imgPkP;
	private Image imgRaids;
	private Image imgRaidsP;
	private Image imgAddRaids;
	private Image imgAddRaidsP;
	private Image imgOcc;
	private Image imgOccP;
	private Image imgOccLeave;
	private Image imgOccLeaveP;

	private Image imgTower;
	private Image imgTowerGray;
	private Image imgTowerPass;
	private Image imgTowerOccupied;
	private Image imgTowerSelect;
	private Image imgTowerLock;
	private Image imgTowerMark;

	private Image imgTowerPK;

	private Image imgTowerUp;
	private Image imgTowerMid;
	private Image imgTowerBotton;

	private Image imgBianHeng;
	private Image imgBianShu;
	private Image imgBianLT;
	private Image imgBianLB;
	private Image imgBianRT;
	private Image imgBianRB;

	/**
	 * Only setPrepared sets this to true and reset clears it; prepare itself never sets it.
	 */
	private boolean isPrepared = false;

	/**
	 * Set to 1 by prepare and release and to 2 at the end of init, so 2 means the widget tree from
	 * init is currently built.
	 */
	private byte isOpenClimbUI = 0;

	private Button btnPK;
	private Button btnReset;
	/**
	 * Reassigned for every panel createTowerPanel builds, so after a full build it refers to the
	 * last panel's ring only; towersel keeps all of them.
	 */
	private Button btnTowerSel;
	/**
	 * The four middle pieces of the decorative tower, with index 0 on top and index 3 just above
	 * the bottom piece.
	 */
	private Button[] towermid = new Button[4];

	private Button towerup;
	private Button towerbotton;
	/**
	 * Collects each floor's selection-ring button so refreshCurInfoUI can show exactly one of
	 * them; it is emptied by clearTowerTotalData.
	 */
	private Vector towersel = new Vector();

	/**
	 * Created in prepare and nulled in release; init adds it to the main composite, and the
	 * refresh methods search its container for per-floor widgets.
	 */
	private ScrollActivityComposite scrollcomposite;

	private ColorLabel lblCurPosInfo;
	private ColorLabel lblPrizeInfo;
	private Button btnPrizeIcn;

	private ColorLabel lblPersionNumInfo;
	/**
	 * Three filled markers placed over the three empty markers from init; refreshCurInfoUI shows
	 * as many as the floor's pk count (1 to 3).
	 */
	private Button[] btnPkTimesInfo = new Button[3];
	private ColorLabel lblOccPrizeNum;
	private Button btnOccPrizeIcn;

	private ColorLabel lblOccPrizeTime;
	private ColorLabel lblOccTodayTimes;
	private ColorLabel lblOccPlayerName;
	private ColorLabel lblOccPlayerPower;
	private ColorLabel lblPkTip;

	private Button btnOcc;

	/**
	 * Chooses what btnPK does and shows: 1 pairs it with the raids images and request 90/5, 2 with
	 * the add-raids images, a currency check and request 90/7, 3 with the pk images and a battle
	 * entry; 0 disables it in refreshCurInfoUI.
	 */
	private byte battleState;
	private byte battleResult;
	/**
	 * The floor id treated as the last open floor; that panel gets no path image, and several
	 * refreshes hide its marker once it is passed.
	 */
	private short openTotalTower;
	/**
	 * Floor records keyed by floor id; reverseTotalData assumes the ids run 1..size.
	 */
	private Map<Short, ClimbTowerData> towerData = new HashMap<Short, ClimbTowerData>();
	/**
	 * The floor the player stands on, set only through setCurTowerId; curSelTowerId below is the
	 * floor last tapped and is reset to this value by setCurTowerId and init.
	 */
	private short curTowerPosId;
	private ClimbTowerCurInfo curTowerData = new ClimbTowerCurInfo();
	private ClimbTowerOccupiedInfo occData = new ClimbTowerOccupiedInfo();
	/**
	 * Compared with the player's currency before request 90/7 is sent, and appended to the cost
	 * tip while battleState is 2.
	 */
	private short addRaidsCurr;
	/**
	 * Mirrors the occupation status 0, 1 or 2 from refreshOccDataUI; 2 makes btnOcc use the leave
	 * images and confirm before request 90/19.
	 */
	private byte occState;
	private short curSelTowerId = -1;
	private boolean isRaidsOver;
	/**
	 * How many of the five tower pieces above the bottom piece refreshUI lights; 0 lights only the
	 * bottom piece and 5 lights all of them.
	 */
	private byte towerLightCount = 0;

	/**
	 * Occupation countdown in milliseconds; -1 until refreshOccDataUI first runs, which keeps
	 * cycle from formatting it.
	 */
	private long occTime = -1;
	/**
	 * Raid countdown in milliseconds, set from seconds by setRaidsTime and used when isFirstRaids
	 * is false.
	 */
	private long raidsTime = -1;
	/**
	 * Countdown in milliseconds used while isFirstRaids is true, loaded from radisTotleTime by
	 * init and resetRaidsTime.
	 */
	private long raidsFirstTime = -1;
	/**
	 * Raid duration in seconds, copied from curTowerData.getRaidsTime() in init.
	 */
	private long radisTotleTime = -1;

	/**
	 * Selects which countdown refreshScrollRaidsTimes runs; it is cleared there once
	 * raidsFirstTime runs out.
	 */
	private boolean isFirstRaids;

	public ClimbTower( int functionId ){
		super( functionId );
	}

	public void setRaidsTime( long time ){
		// Converts seconds to milliseconds, so setRaidsTime(30) stores 30000.
		raidsTime = time * 1000;
	}

	public void resetRaidsTime()
	{
		// Restarts the first countdown from the stored total and sets raidsTime to -1, so the
		// non-first branch shows a blank label until setRaidsTime is called again.
		raidsFirstTime = radisTotleTime * 1000;
		raidsTime = -1;
	}
	
	public void setIsRaidsOver( boolean over )
	{
		isRaidsOver = over;
	}

	public boolean getIsRaidsOver()
	{
		return isRaidsOver;
	}

	public void setIsFirstRaids( boolean state )
	{
		isFirstRaids = state;
	}

	public byte getBattleState(){
		return battleState;
	}

	public byte getOccState(){
		return occState;
	}

	public void setOccState( byte occState ){
		this.occState = occState;
	}

	public void setTowerlightCount( byte count ){
		towerLightCount = count;
	}

	public void setTowerBattleResult( byte result ){
		battleResult = result;
	}

	public byte getTowerBattleResult(){
		return battleResult;
	}

	public void setAddRaidsCurr( short curr ){
		addRaidsCurr = curr;
	}

	public void setOccData( ClimbTowerOccupiedInfo data ){
		occData = data;
	}

	public void setCurTowerData( ClimbTowerCurInfo data ){
		curTowerData = data;
	}

	public void loadTowerTotalData( ClimbTowerData data, short size ){
		// Overwritten on every call, so the size passed with the last record wins.
		openTotalTower = size;
		towerData.put( data.getId(), data );
	}

	// Adds the tower panels from the highest floor down to the first one.
	public void reverseTotalData(){
		// With three records, reverseID takes 3, 2, 1, so the highest floor becomes the first
		// child. Only ids 1..size are looked up, so a record with id 5 among three entries is
		// never added.
		for ( int i = 0; i < towerData.size(); i++ )
		{
			short reverseID = (short)( towerData.size() - i );
			// Checked on every pass, so calling this before prepare or after release adds nothing.
			if ( null != scrollcomposite )
			{
				if ( towerData.containsKey( reverseID ) )
				{
					scrollcomposite.addChild( createTowerPanel( towerData.get( reverseID ) ) );
					// Recomputed after each add so the scroll extent includes the new panel.
					scrollcomposite.computeSize();
				}
			}
		}
	}

	/**
	 * Returns null for an unknown id, which the btnOcc handler checks before using the record.
	 */
	public ClimbTowerData getCurTowerData( short key ){
		if ( towerData.containsKey( key ) )
		{
			return towerData.get( key );
		}
		return null;
	}

	public void refreshTowerOccState( short key, byte state ){
		if ( towerData.containsKey( key ) )
		{
			ClimbTowerData data = towerData.get( key );
			// Changes the stored object in place, so a panel's click handler holding that same
			// object sees the new value.
			data.setIsOcc( state );
		}
	}

	public void setRaidsState( byte state ){
		battleState = state;
	}

	public byte getRaidsState(){
		return battleState;
	}

	public void setCurTowerId( short id ){
		// Sets both the position and the selection, so a following refreshCurInfoUI or btnPK press
		// acts on the player's own floor.
		curTowerPosId = id;
		curSelTowerId = id;
	}

	public void updateTowerData( ClimbTowerData data ){
		towerData.put( data.getId(), data );
	}

	public void refreshScrollCom(){
		// Requires prepare to have run, because scrollcomposite is used without a null check.
		scrollcomposite.refresh();
	}

	/**
	 * Restores the current floor's panel after raids stop: it blanks the countdown, hides the pk
	 * icon, and then shows either the position marker or, for a passed last floor, the pass icon.
	 */
	public void refreshCancelRaidsUI(){
		if ( null != towerData.get( curTowerPosId ) )
		{
			String comId = "raidsTime_" + curTowerPosId;
			String comMarkId = "mark_" + curTowerPosId;
			String comPkId = "pk_" + curTowerPosId;
			String comPassId = "pass_" + curTowerPosId;

			if ( null != scrollcomposite )
			{

				// The looked-up widgets are used without null checks, so the current floor's panel
				// must already have been added by reverseTotalData.
				Widget lblRaidsTime = scrollcomposite.getRootComposite()
				.getUiContainer().findWidget( comId );
				lblRaidsTime.setTitle( "" );

				Widget btnMark = scrollcomposite.getRootComposite().getUiContainer()
				.findWidget( comMarkId );

				Widget btnPK = scrollcomposite.getRootComposite().getUiContainer()
				.findWidget( comPkId );

				btnPK.setVisible( false );

				// On the last open floor the marker is hidden, and the pass icon is shown only if
				// that floor's state is 1.
				if ( curTowerPosId == openTotalTower )
				{
					btnMark.setVisible( false );

					if ( towerData.containsKey( curTowerPosId )
							&& towerData.get( curTowerPosId ).getState() == 1 )
					{
						Widget btnPass = scrollcomposite.getRootComposite()
						.getUiContainer().findWidget( comPassId );
						btnPass.setVisible( true );

					}
				}
				else
				{
					btnMark.setVisible( true );
				}

			}

		}
	}

	/**
	 * Called from cycle each frame while battleState is 2. It hides the floor's marker and counts
	 * down whichever raid timer isFirstRaids selects, writing the seconds into the floor's
	 * "raidsTime_" label.
	 */
	public void refreshScrollRaidsTimes( short id )
	{
		if ( null != towerData.get( id ) )
		{
			String comId = "raidsTime_" + id;
			String comMarkId = "mark_" + id;

			if ( null != scrollcomposite )
			{
				// The marker is hidden for the whole countdown; refreshCancelRaidsUI shows it
				// again afterwards.
				scrollcomposite.getRootComposite().getUiContainer()
				.findWidget( comMarkId ).setVisible( false );

				Widget lblRaidsTime = scrollcomposite.getRootComposite()
				.getUiContainer().findWidget( comId );
				// While the first countdown runs, the floor's pk icon is also shown.
				if ( isFirstRaids )
				{

					Widget btnPK = scrollcomposite.getRootComposite()
					.getUiContainer().findWidget( "pk_" + id );
					if ( null != btnPK )
					{
						btnPK.setVisible( true );
					}

					if ( raidsFirstTime > 0 )
					{
						// World.lastRunTime is subtracted on each call. For example, with 3000
						// left and 50 subtracted, 2950 remains.
						raidsFirstTime -= World.lastRunTime;
						// At zero or below the first countdown ends, so later calls use the
						// raidsTime branch.
						if ( raidsFirstTime <= 0 )
						{
							isFirstRaids = false;
							raidsFirstTime = 0;
							lblRaidsTime.setTitle( "" );
						}
						// Only the seconds field is shown. In a time zone whose offset is a whole
						// number of minutes, 2950 ms formats as "02" and the label reads "02s".
						SimpleDateFormat sdf = new SimpleDateFormat( "ss" );
						Date date = new Date( raidsFirstTime );
						String strTime = sdf.format( date );

						if ( raidsFirstTime == 0 )
						{
							lblRaidsTime.setTitle( "" );
						}else
						{
							lblRaidsTime.setTitle( strTime + "s" );
						}

					}
					else
					{
						lblRaidsTime.setTitle( "" );

					}
				}
				else
				{

					// Same countdown for raidsTime; the label stays blank once it is zero or is
					// still -1 after resetRaidsTime.
					if ( raidsTime > 0 )
					{
						raidsTime -= World.lastRunTime;

						// Clamps a negative remainder to 0 so the label is blanked and the next
						// call takes the else branch.
						if ( raidsTime < 0 )
						{
							raidsTime = 0;
							lblRaidsTime.setTitle( "" );
						}

						SimpleDateFormat sdf = new SimpleDateFormat( "ss" );
						Date date = new Date( raidsTime );
						String strTime = sdf.format( date );

						if ( raidsTime == 0 )
						{
							lblRaidsTime.setTitle( "" );
						}else
						{
							lblRaidsTime.setTitle( strTime + "s" );
						}
					}
					else
					{
						lblRaidsTime.setTitle( "" );
					}
				}
			}

		}
	}

	/**
	 * Rebuilds one floor panel from its record after a battle. It grays the tower image unless the
	 * state is 0 or 1, shows the pk icon while raidsCdTime is positive, and picks the status icon.
	 */
	public void refreshScrollToBattle( short id ){
		if ( null != towerData.get( id ) )
		{
			String occId = "occ_" + id;
			String lockId = "lock_" + id;
			String passId = "pass_" + id;
			String markId = "mark_" + id;
			String towerId = "btnTower_" + id;
			String pkId = "pk_" + id;

			if ( null != scrollcomposite )
			{
				Widget btnOcc = scrollcomposite.getRootComposite().getUiContainer()
				.findWidget( occId );
				Widget btnLock = scrollcomposite.getRootComposite().getUiContainer()
				.findWidget( lockId );
				Widget btnPass = scrollcomposite.getRootComposite().getUiContainer()
				.findWidget( passId );
				Widget btnMark = scrollcomposite.getRootComposite().getUiContainer()
				.findWidget( markId );
				Widget btnTower = scrollcomposite.getRootComposite().getUiContainer()
				.findWidget( towerId );
				Widget btnPk = scrollcomposite.getRootComposite().getUiContainer()
				.findWidget( pkId );

				ClimbTowerData data = towerData.get( id );

				if ( null != data ){
					// States 2 and 3 gray the tower image, matching createTowerPanel.
					if ( data.getState() != 0 && data.getState() != 1 )
					{
						btnTower.setbackgroudImage( imgTowerGray );
					}
					else
					{
						btnTower.setbackgroudImage( imgTower );
					}

					if ( data.getRaidsCdTime() > 0 )
					{
						btnPk.setVisible( true );
					}
					else
					{
						btnPk.setVisible( false );
					}

					// An occupation flag of 0 outranks the state and shows only the occupied icon.
					if ( data.getIsOcc() == 0 )
					{
						btnLock.setVisible( false );
						btnOcc.setVisible( true );
						btnMark.setVisible( false );
						btnPass.setVisible( false );

					}
					else if ( data.getState() == 0 )
					{
						// Unlike createTowerPanel, state 0 hides the marker here too.
						btnLock.setVisible( false );
						btnOcc.setVisible( false );
						btnMark.setVisible( false );
						btnPass.setVisible( false );
					}
					else if ( data.getState() == 1 )
					{
						btnLock.setVisible( false );
						btnOcc.setVisible( false );
						btnMark.setVisible( false );
						btnPass.setVisible( true );
					}
					else if ( data.getState() == 2 )
					{
						btnLock.setVisible( true );
						btnOcc.setVisible( false );
						btnMark.setVisible( false );
						btnPass.setVisible( false );
					}
					else if ( data.getState() == 3 ){
						btnLock.setVisible( false );
						btnOcc.setVisible( false );
						btnMark.setVisible( false );
						btnPass.setVisible( false );
					}

				}

			}

		}
	}

	/**
	 * Updates one floor's status icons after an occupation change. The position marker also
	 * depends on battleState and on whether the floor is the player's current floor.
	 */
	public void refreshScrollComOcc( short id )
	{
		String occId = "occ_" + id;
		String lockId = "lock_" + id;
		String passId = "pass_" + id;
		String markId = "mark_" + id;

		if ( null != scrollcomposite )
		{
			Widget btnOcc = scrollcomposite.getRootComposite().getUiContainer()
			.findWidget( occId );
			Widget btnLock = scrollcomposite.getRootComposite().getUiContainer()
			.findWidget( lockId );
			Widget btnPass = scrollcomposite.getRootComposite().getUiContainer()
			.findWidget( passId );
			Widget btnMark = scrollcomposite.getRootComposite().getUiContainer()
			.findWidget( markId );

			ClimbTowerData data = towerData.get( id );

			if ( null != data ){


				if ( data.getIsOcc() == 0 )
				{
					btnOcc.setVisible( true );
					btnLock.setVisible( false );
					btnPass.setVisible( false );
					// The marker is shown only on the current floor and only when battleState is
					// not 2; for any other floor it is left as it was.
					if ( battleState != 2 )
					{
						if ( data.getId() == curTowerPosId )
						{
							btnMark.setVisible( true );
						}
					}else {
						btnMark.setVisible( false );
					}

				}
				else if ( data.getState() == 0 )
				{
					btnLock.setVisible( false );
					btnOcc.setVisible( false );
					// With battleState 2 the marker is hidden, otherwise shown, whichever floor
					// this is.
					if ( battleState == 2 )
					{
						btnMark.setVisible( false );
					}
					else
					{
						btnMark.setVisible( true );
					}
					btnPass.setVisible( false );
				}
				else if ( data.getState() == 1 )
				{
					btnLock.setVisible( false );
					btnOcc.setVisible( false );
					btnMark.setVisible( false );
					btnPass.setVisible( true );

				}
				else if ( data.getState() == 2 )
				{
					btnLock.setVisible( true );
					btnOcc.setVisible( false );
					btnMark.setVisible( false );
					btnPass.setVisible( false );

				}
				else if ( data.getState() == 3 ){
					btnLock.setVisible( false );
					btnOcc.setVisible( false );
					btnMark.setVisible( false );
					btnPass.setVisible( false );

				}

				// Runs for every id and reads the current floor's record without a null check, so
				// curTowerPosId must be in towerData. Once the last open floor is passed, this
				// floor's marker is hidden.
				if ( towerData.get( curTowerPosId ).getState() == 1 )
				{
					if ( curTowerPosId == openTotalTower )
					{
						btnMark.setVisible( false );
					}

				}
			}

		}
	}

	/**
	 * Empties the records, the ring list and the panels. It uses scrollcomposite without a null
	 * check, so release calls it before clearing that field.
	 */
	public void clearTowerTotalData(){
		if ( towerData.size() > 0 )
		{
			towerData.clear();
		}

		if ( towersel.size() > 0 )
		{
			towersel.clear();
		}

		if ( scrollcomposite.getChildren().size() > 0 )
		{
			scrollcomposite.removeAllChildren();
		}
	}

	/**
	 * Loads all images for the screen; it is called from prepare, so init and paint depend on
	 * prepare having run first.
	 */
	private void initImg(){
		try {
			// On IOException the trace is printed and imgBg stays null.
			imgBg = Image.createFullScreenImage( LoongActivity.instance,
					R.drawable.tower_bg );
		} catch ( IOException e ) {
			e.printStackTrace();
		}

		imgGuiji = ImageManager.getImage( "tower_taizilujing" );

		// Mirrored copy of the path image
		imgGuijiMIRROR = Image.createImage( imgGuiji, 0, 0, imgGuiji.getWidth(),
				imgGuiji.getHeight(), 2 );

		imgExit = ImageManager.getImage( "tianjie" );
		imgExitP = ImageManager.getImage( "tianjieanxia" );

		imgWanfa = ImageManager.getImage( "tower_wanfa" );
		imgWanfaP = ImageManager.getImage( "tower_wanfa_p" );

		imgRank = ImageManager.getImage( "tower_rank" );
		imgRankP = ImageManager.getImage( "tower_rank_p" );

		imgTitle = ImageManager.getImage( "tower_title" );

		imgPkTimes = ImageManager.getImage( "tower_pktimes" );
		imgPkTimesNull = ImageManager.getImage( "tower_pknotimes" );

		imgReset = ImageManager.getImage( "tower_chongzhi" );
		imgResetP = ImageManager.getImage( "tower_chongzhi_p" );

		imgPk = ImageManager.getImage( "tower_pk" );
		imgPkP = ImageManager.getImage( "tower_pk_p" );

		imgRaids = ImageManager.getImage( "tower_saodang" );
		imgRaidsP = ImageManager.getImage( "tower_saodang_p" );

		imgAddRaids = ImageManager.getImage( "tower_jiasu" );
		imgAddRaidsP = ImageManager.getImage( "tower_jiasu_p" );

		imgOcc = ImageManager.getImage( "tower_zhanling" );
		imgOccP = ImageManager.getImage( "tower_zhanling_p" );

		imgOccLeave = ImageManager.getImage( "tower_leave" );
		imgOccLeaveP = ImageManager.getImage( "tower_leave_p" );

		imgTower = ImageManager.getImage( "tower_taizi_open" );
		imgTowerGray = ImageManager.getImage( "tower_taizi_close" );
		imgTowerPass = ImageManager.getImage( "tongguan" );
		imgTowerOccupied = ImageManager.getImage( "tower_zhanling_icn" );
		imgTowerSelect = ImageManager.getImage( "tower_taizixuanzhong" );
		imgTowerLock = ImageManager.getImage( "tower_lock" );
		imgTowerMark = ImageManager.getImage( "tower_culpos" );

		imgTowerUp = ImageManager.getImage( "tower_towerup" );
		imgTowerMid = ImageManager.getImage( "tower_towermid" );
		imgTowerBotton = ImageManager.getImage( "tower_towerbotton" );

		imgTowerPK = ImageManager.getImage( "tower_pk_icn" );

		imgCancel = ImageManager.getImage( "tower_cancle" );
		imgCancelP = ImageManager.getImage( "tower_cancle_p" );

		imgBianHeng = ImageManager.getImage( "tower_biankuang_heng" );
		imgBianShu = ImageManager.getImage( "tower_biankuang_shu" );

		// The four frame corners come from one source image: three are transformed copies and the
		// right-top corner is the image itself.
		imgBianLT = ImageManager.getTransImage( "tower_biankuangjiao", 6 );
		imgBianLB = ImageManager.getTransImage( "tower_biankuangjiao", 3 );
		imgBianRT = ImageManager.getImage( "tower_biankuangjiao" );
		imgBianRB = ImageManager.getTransImage( "tower_biankuangjiao", 5 );


		// Loads gem_icn_0 to gem_icn_5; the data objects' kind or type values 1 to 6 select these.
		imgGemIcon = new Image[6];
		for ( int i = 0; i < imgGemIcon.length; i++ )
		{
			imgGemIcon[i] = ImageManager.getImage( "gem_icn_" + i );
		}
	}

	/**
	 * Builds the fixed part of the screen under one full-view composite, pushes it as container
	 * "climbTowerFunction", and then applies any data already stored. It relies on prepare having
	 * run, because it uses the loaded images and scrollcomposite.
	 */
	@Override
	public void init(){


		// Switches the shared UI panel's status and enable flags off while this screen is shown.
		CommonComponent.getUIPanel().switchUIStatus( false, false, false, false );
		CommonComponent.getUIPanel().switchUIEnable( false, false, false, false );



		Composite main = new Composite();
		main.setStyle( Widget.STYLE_NONE );
		main.setScaled( true );
		main.setBound( new Rectangle( 0, 0, World.viewWidth, World.viewHeight ) );




		// scrollcomposite must already exist from prepare; the floor panels it holds come from
		// reverseTotalData.
		main.addChild( scrollcomposite );


		// The decorative tower (top, four middles, bottom) ignores events and starts grayed;
		// refreshUI lights its pieces from towerLightCount.
		towerup = new Button( "up", "" );
		towerup.setScaled( true );
		towerup.setbackgroudImage( imgTowerUp );
		towerup.setStyle( Widget.STYLE_IGNORE_EVENT );
		towerup.addStyleFlag( Widget.STYLE_SHOWGRAY );
		// Places the top piece above three middle heights plus the bottom piece, then lowers it 17
		// scaled pixels so the pieces overlap.
		towerup.setBound( new Rectangle( ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 310 ), World.viewHeight
				- imgTowerMid.getHeight() * 3 - imgTowerBotton.getHeight()
				- imgTowerUp.getHeight()
				+ ResolutionHelper.sharedResolutionHelper().toScaledPixel( 17 ),
				imgTowerUp.getWidth(), imgTowerUp.getHeight() ) );
		main.addChild( towerup );

		for ( int i = 0; i < towermid.length; i++ ){

			towermid[i] = new Button( "mid_" + i, "" );
			towermid[i].setbackgroudImage( imgTowerMid );
			towermid[i].setStyle( Widget.STYLE_IGNORE_EVENT );
			towermid[i].setScaled( true );
			towermid[i].addStyleFlag( Widget.STYLE_SHOWGRAY );
			// Each middle piece sits one height above the next, minus an 8-pixel overlap. With
			// scale 1, view height 480, bottom height 50 and middle height 40, the y values for i
			// = 0..3 are 314, 346, 378 and 410.
			towermid[i]
			          .setBound( new Rectangle(
			        		  ResolutionHelper.sharedResolutionHelper()
			        		  .toScaledPixel( 310 ),
			        		  World.viewHeight
			        		  - imgTowerBotton.getHeight()
			        		  - imgTowerMid.getHeight()
			        		  * ( towermid.length - i )
			        		  + ( towermid.length - i - 1 )
			        		  * ResolutionHelper
			        		  .sharedResolutionHelper()
			        		  .toScaledPixel( 8 )
			        		  + imgTowerMid.getHeight() / 2,
			        		  imgTowerMid.getWidth(),
			        		  imgTowerMid.getHeight() ) );
			main.addChild( towermid[i] );
		}

		towerbotton = new Button( "botton", "" );
		towerbotton.setbackgroudImage( imgTowerBotton );
		towerbotton.setStyle( Widget.STYLE_IGNORE_EVENT );
		towerbotton.setScaled( true );
		towerbotton.addStyleFlag( Widget.STYLE_SHOWGRAY );
		// The bottom piece sits flush with the bottom edge of the view.
		towerbotton.setBound( new Rectangle( ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 310 ), World.viewHeight
				- imgTowerBotton.getHeight(), imgTowerBotton.getWidth(),
				imgTowerBotton.getHeight() ) );
		main.addChild( towerbotton );

		Button btnExit = new Button( "exit", "" );
		btnExit.setbackgroudImage( imgExit );

		btnExit.setScaled( true );
		btnExit.setBound( new Rectangle( World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel( 88 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 3 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 88 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 70 ) ) );

		// Event 3 acts and returns true; events 32768 and 32769 swap between the pressed and plain
		// images and return false. The other buttons here follow the same pattern.
		btnExit.addEventHandler( new EventHandler() {
			public boolean handleEvent( Event e ){
				if ( e.event == 3 ){
					// Acts only while this screen is the current function, and then sends request
					// 90/20 and switches to function 99.
					if ( GameFunction.getCurrentFunction() == GameFunction
							.getClimTowerFunction() )
					{
						Utilities.sendRequest( (byte)90 , (byte)20 );
						GameFunction.switchToFunction( 99 );

					}
					return true;
				}
				else if ( e.event == 32768 ){
					btnExit.setbackgroudImage( imgExitP );
				}
				else if ( e.event == 32769 ){
					btnExit.setbackgroudImage( imgExit );
				}
				return false;
			}
		} );
		main.addChild( btnExit );

		Button btnIntroduction = new Button( "introduction", "" );
		btnIntroduction.setbackgroudImage( imgWanfa );

		btnIntroduction.setScaled( true );
		btnIntroduction.setBound( new Rectangle( ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 10 ), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 3 ), imgWanfa
				.getWidth(), imgWanfa.getHeight() ) );

		// Opens the rules dialog built in introductionUI.
		btnIntroduction.addEventHandler( new EventHandler() {
			public boolean handleEvent( Event e ){
				if ( e.event == 3 ){
					introductionUI();
					return true;
				}
				else if ( e.event == 32768 ){
					btnIntroduction.setbackgroudImage( imgWanfaP );
				}
				else if ( e.event == 32769 ){
					btnIntroduction.setbackgroudImage( imgWanfa );
				}
				return false;
			}
		} );
		main.addChild( btnIntroduction );

		Button btnRank = new Button( "rank", "" );
		btnRank.setbackgroudImage( imgRank );

		btnRank.setScaled( true );
		btnRank.setBound( new Rectangle( ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 25 )
				+ imgWanfa.getWidth(), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 8 ), imgRank.getWidth(),
				imgRank.getHeight() ) );

		btnRank.addEventHandler( new EventHandler() {
			public boolean handleEvent( Event e ){
				if ( e.event == 3 ){
					// Opens the rank list only if no container named "frmClimbTowerRankList" is
					// already present, so repeated taps do not stack copies.
					UIContainer frmRank = CommonComponent.getUIPanel()
					.findUIContainer( "frmClimbTowerRankList" );
					if ( frmRank == null ){
						new FrmClimbTowerRankList();
					}
					return true;
				}
				else if ( e.event == 32768 ){
					btnRank.setbackgroudImage( imgRankP );
				}
				else if ( e.event == 32769 ){
					btnRank.setbackgroudImage( imgRank );
				}
				return false;
			}
		} );
		main.addChild( btnRank );

		btnReset = new Button( "reset", "" );
		btnReset.setScaled( true );
		btnReset.setbackgroudImage( imgReset );
		btnReset.setBound( new Rectangle( World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel( 30 )
				- imgReset.getWidth() * 2, World.viewHeight - imgReset.getHeight()
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel( 27 ),
				imgReset.getWidth(), imgReset.getHeight() ) );

		btnReset.addEventHandler( new EventHandler() {
			public boolean handleEvent( Event e ){
				if ( e.event == 3 ){
					// With battleState 2 the request 90/17 goes out at once with a wait message;
					// any other state asks for confirmation first.
					if ( battleState == 2 )
					{
						MessageDialogue.openSystemMsg( "",
								Utilities
								.getLocalizeString( R.string.ChatPanel_QingShaoHou ), null );
						Utilities.sendRequest( (byte)90, (byte)17 );

					}
					else
					{
						MessageDialogue msgDialogue = new MessageDialogue( "",
								Utilities
								.getLocalizeString( R.string.ClimbTower_resetconfirmtip ),
								true, MessageDialogue.MSG_BUTTON_OK
								| MessageDialogue.MSG_BUTTON_CANCEL, null );
						msgDialogue.adjustPosition();
						msgDialogue.setButtonHandler( new MsgButtonHandler() {
							@Override
							public void buttonPressed( int button ) {
								// Only the OK button sends request 90/9; cancel just closes the
								// dialog.
								if ( button == MessageDialogue.MSG_BUTTON_OK )
								{
									MessageDialogue
									.openSystemMsg(
											"",
											Utilities
											.getLocalizeString( R.string.ChatPanel_QingShaoHou ),
											null );
									Utilities.sendRequest( (byte)90, (byte)9 );
								}

							}
						} );
						CommonComponent.getUIPanel().pushMessageDialog( msgDialogue );
					}

					return true;
				}
				else if ( e.event == 32768 ){
					// The pressed image follows battleState, because refreshUI gives this button
					// the cancel image while battleState is 2.
					if ( battleState == 2 )
					{
						btnReset.setbackgroudImage( imgCancelP );
					}
					else
					{
						btnReset.setbackgroudImage( imgResetP );
					}

				}
				else if ( e.event == 32769 ){

					if ( battleState == 2 )
					{
						btnReset.setbackgroudImage( imgCancel );
					}
					else
					{
						btnReset.setbackgroudImage( imgReset );
					}
				}
				return false;
			}
		} );
		main.addChild( btnReset );

		btnPK = new Button( "pk", "" );
		btnPK.setScaled( true );
		btnPK.setbackgroudImage( imgRaids );
		// Starts disabled and grayed; refreshUI and refreshCurInfoUI enable it from battleState
		// and the floor data.
		btnPK.setEnabled( false );
		btnPK.addStyleFlag( Widget.STYLE_SHOWGRAY );
		btnPK.setBound( new Rectangle( World.viewWidth
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel( 15 )
				- imgPk.getWidth(), World.viewHeight - imgPk.getHeight()
				- ResolutionHelper.sharedResolutionHelper().toScaledPixel( 27 ),
				imgPk.getWidth(), imgPk.getHeight() ) );

		btnPK.addEventHandler( new EventHandler() {
			public boolean handleEvent( Event e ){
				if ( e.event == 3 ){
					// battleState 1 sends request 90/5 behind a wait message.
					if ( battleState == 1 )
					{
						MessageDialogue.openSystemMsg( "",
								Utilities
								.getLocalizeString( R.string.ChatPanel_QingShaoHou ), null );
						Utilities.sendRequest( (byte)90 , (byte)5 );

					}
					else if ( battleState == 2 )
					{
						// If the currency is below addRaidsCurr, a charge dialog opens instead of
						// the request; its charge button opens FrmVIPUI when
						// CommonData.isOpenNewCharage is 0, otherwise RechargeUI.
						if ( CommonData.player.currency < addRaidsCurr )
						{
							final MessageDialogue md = new MessageDialogue( "",
									MessageDialogue.MSG_BUTTON_CHARGE, (byte)0 );

							md.adjustPosition();
							md.open();

							md.setButtonHandler( new MsgButtonHandler() {

								@Override
								public void buttonPressed( int button ) {

									if ( button == MessageDialogue.MSG_BUTTON_CHARGE )
									{
										if ( CommonData.isOpenNewCharage == 0 )
										{
											new FrmVIPUI();
										} else {
											new RechargeUI();
										}
									}
								}
							} );

						}
						else
						{
							MessageDialogue.openSystemMsg( "",
									Utilities
									.getLocalizeString( R.string.ChatPanel_QingShaoHou ), null );
							Utilities.sendRequest( (byte)90, (byte)7 );
						}
					}
					else if ( battleState == 3 )
					{

						// Reads the selected floor's record without a null check and acts only if
						// its pk count is above zero.
						if ( towerData.get( curSelTowerId ).getPktimes() > 0 )
						{
							// Switches to the battle function and sets its return function to 88
							// before sending request 90/3.
							GameFunction.switchToFunction( 2 );
							GameFunction.getBattle().setReturnFunction( 88 );

							Utilities.sendRequest( (byte)90 , (byte)3 );
						}
					}

					return true;
				}
				else if ( e.event == 32768 ){

					if ( battleState == 1 ){
						btnPK.setbackgroudImage( imgRaidsP );
					}
					else if ( battleState == 2 )
					{
						btnPK.setbackgroudImage( imgAddRaidsP );
					}
					else if ( battleState == 3 )
					{
						btnPK.setbackgroudImage( imgPkP );
					}
				}
				else if ( e.event == 32769 ){

					if ( battleState == 1 )
					{
						btnPK.setbackgroudImage( imgRaids );
					}
					else if ( battleState == 2 )
					{
						btnPK.setbackgroudImage( imgAddRaids );
					}
					else if ( battleState == 3 )
					{
						btnPK.setbackgroudImage( imgPk );
					}
				}
				return false;
			}
		} );

		main.addChild( btnPK );

		// Empty here; cycle fills it with the cost tip while battleState is 2 and blanks it
		// otherwise.
		lblPkTip = new ColorLabel( "" );
		lblPkTip.setScaled( true );
		lblPkTip
		.setBound( new Rectangle(
				World.viewWidth
				- ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 140 ),
				World.viewHeight
				- ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel( 25 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 160 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 25 ) ) );


		main.addChild( lblPkTip );


		ColorLabel lblCurPos = new ColorLabel( "" );
		lblCurPos
		.setTitle( Utilities.getLocalizeString( R.string.ClimbTower_curpos ) );
		lblCurPos.setFtColor( 16637869 );
		lblCurPos.setScaled( true );
		lblCurPos
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 15 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 110 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 160 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 33 ) ) );
		lblCurPos.setFont( Font.getFont( 0, 0, 30 ) );

		main.addChild( lblCurPos );

		ColorLabel lblPoguanTip = new ColorLabel( "" );
		lblPoguanTip
		.setTitle( Utilities
				.getLocalizeString( R.string.ClimbTower_poguanjiangli ) );
		lblPoguanTip.setFtColor( 16637869 );
		lblPoguanTip.setScaled( true );
		lblPoguanTip
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 15 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 150 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 160 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 33 ) ) );
		lblPoguanTip.setFont( Font.getFont( 0, 0, 30 ) );
		main.addChild( lblPoguanTip );

		btnPrizeIcn = new Button( "", "" );
		btnPrizeIcn.setbackgroudImage( imgGemIcon[0] );
		btnPrizeIcn.setScaled( true );
		btnPrizeIcn.setVisible( false );
		btnPrizeIcn
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 155 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 150 ), imgGemIcon[0]
				                                  .getWidth(), imgGemIcon[0].getHeight() ) );

		main.addChild( btnPrizeIcn );

		ColorLabel lblShangzhenTip = new ColorLabel( "" );
		lblShangzhenTip.setTitle( Utilities
				.getLocalizeString( R.string.ClimbTower_shangzhentip ) );
		lblShangzhenTip.setFtColor( 7786343 );
		lblShangzhenTip.setScaled( true );
		lblShangzhenTip
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 15 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 190 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 130 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 25 ) ) );

		lblShangzhenTip.setFont( Font.getFont( 0, 0, 22 ) );
		main.addChild( lblShangzhenTip );

		ColorLabel lblPKTimesTip = new ColorLabel( "" );
		lblPKTimesTip.setTitle( Utilities
				.getLocalizeString( R.string.ClimbTower_tianzhancishutip ) );
		lblPKTimesTip.setFtColor( 7786343 );
		lblPKTimesTip.setScaled( true );
		lblPKTimesTip.setBound( new Rectangle( ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 15 ), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 225 ), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 130 ), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 25 ) ) );

		lblPKTimesTip.setFont( Font.getFont( 0, 0, 22 ) );
		main.addChild( lblPKTimesTip );

		// Three empty markers in a row, 10 scaled pixels apart. With scale 1 and a 30-pixel image
		// they sit at x 155, 195 and 235.
		int btnNullPosX = ResolutionHelper.sharedResolutionHelper()
		.toScaledPixel( 155 );
		Button[] btnNullPkTimes = new Button[3];
		for ( int i = 0; i < 3; i++ ){
			btnNullPkTimes[i] = new Button( "", "" );
			btnNullPkTimes[i].setScaled( true );
			btnNullPkTimes[i].setbackgroudImage( imgPkTimesNull );

			btnNullPkTimes[i].setBound( new Rectangle( btnNullPosX,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 225 ),
					imgPkTimesNull.getWidth(), imgPkTimesNull.getHeight() ) );
			main.addChild( btnNullPkTimes[i] );
			btnNullPosX += imgPkTimesNull.getWidth()
			+ ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 );
		}

		ColorLabel lblOccPrizeTip = new ColorLabel( "" );
		lblOccPrizeTip.setTitle( Utilities
				.getLocalizeString( R.string.ClimbTower_zhanlingjianglitip ) );
		lblOccPrizeTip.setFtColor( 16637869 );
		lblOccPrizeTip.setScaled( true );
		lblOccPrizeTip
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 15 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 290 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 160 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 33 ) ) );

		lblOccPrizeTip.setFont( Font.getFont( 0, 0, 30 ) );
		main.addChild( lblOccPrizeTip );

		btnOccPrizeIcn = new Button( "", "" );
		btnOccPrizeIcn.setbackgroudImage( imgGemIcon[0] );
		btnOccPrizeIcn.setScaled( true );
		btnOccPrizeIcn.setVisible( false );
		btnOccPrizeIcn
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 155 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 290 ), imgGemIcon[0]
				                                  .getWidth(), imgGemIcon[0].getHeight() ) );

		main.addChild( btnOccPrizeIcn );

		ColorLabel lblPrizeTimeTip = new ColorLabel( "" );
		lblPrizeTimeTip.setTitle( Utilities
				.getLocalizeString( R.string.ClimbTower_zhanlingtimetip ) );
		lblPrizeTimeTip.setFtColor( 7786343 );
		lblPrizeTimeTip.setScaled( true );
		lblPrizeTimeTip.setBound( new Rectangle( ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 15 ), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 360 ), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 130 ), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 25 ) ) );

		lblPrizeTimeTip.setFont( Font.getFont( 0, 0, 22 ) );
		main.addChild( lblPrizeTimeTip );

		ColorLabel lblOccTimesTip = new ColorLabel( "" );
		lblOccTimesTip.setTitle( Utilities
				.getLocalizeString( R.string.ClimbTower_zhanlingtimestip ) );
		lblOccTimesTip.setFtColor( 7786343 );
		lblOccTimesTip.setScaled( true );
		lblOccTimesTip
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 15 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 330 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 160 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 25 ) ) );

		lblOccTimesTip.setFont( Font.getFont( 0, 0, 22 ) );

		main.addChild( lblOccTimesTip );



		lblCurPosInfo = new ColorLabel( "" );
		lblCurPosInfo.setScaled( true );
		lblCurPosInfo.setFtColor( 16637869 );
		lblCurPosInfo
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 155 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 110 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 120 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 30 ) ) );
		lblCurPosInfo.setFont( Font.getFont( 0, 0, 30 ) );
		main.addChild( lblCurPosInfo );

		lblPrizeInfo = new ColorLabel( "" );
		lblPrizeInfo.setScaled( true );
		lblPrizeInfo.setFtColor( 16773621 );
		lblPrizeInfo
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 180 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 150 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 80 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 25 ) ) );

		lblPrizeInfo.setFont( Font.getFont( 0, 0, 20 ) );
		main.addChild( lblPrizeInfo );

		lblPersionNumInfo = new ColorLabel( "" );
		lblPersionNumInfo.setFtColor( 7786343 );
		lblPersionNumInfo.setScaled( true );
		lblPersionNumInfo
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 155 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 190 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 130 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 25 ) ) );
		lblPersionNumInfo.setFont( Font.getFont( 0, 0, 22 ) );
		main.addChild( lblPersionNumInfo );

		int btnPosX = ResolutionHelper.sharedResolutionHelper().toScaledPixel( 155 );

		// The filled markers use the same x steps one pixel lower, so each covers an empty marker
		// when shown.
		for ( int i = 0; i < 3; i++ ){
			btnPkTimesInfo[i] = new Button( "", "" );
			btnPkTimesInfo[i].setScaled( true );
			btnPkTimesInfo[i].setVisible( false );
			btnPkTimesInfo[i].setbackgroudImage( imgPkTimes );
			btnPkTimesInfo[i].setBound( new Rectangle( btnPosX,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 226 ),
					imgPkTimes.getWidth(), imgPkTimes.getHeight() ) );
			main.addChild( btnPkTimesInfo[i] );
			btnPosX += imgPkTimes.getWidth()
			+ ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 );
		}

		lblOccPrizeNum = new ColorLabel( "" );
		lblOccPrizeNum.setScaled( true );
		lblOccPrizeNum.setFtColor( 16773621 );
		// Starts right after a gem icon's width so the count follows the occupation prize icon.
		lblOccPrizeNum
		.setBound( new Rectangle( ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 155 )
				+ imgGemIcon[0].getWidth(), ResolutionHelper
				.sharedResolutionHelper().toScaledPixel( 290 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 80 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 25 ) ) );

		lblOccPrizeNum.setFont( Font.getFont( 0, 0, 20 ) );
		main.addChild( lblOccPrizeNum );

		lblOccPrizeTime = new ColorLabel( "" );
		lblOccPrizeTime.setSelected( true );
		lblOccPrizeTime.setFtColor( 7786343 );
		lblOccPrizeTime.setScaled( true );
		lblOccPrizeTime
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 155 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 360 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 130 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 25 ) ) );

		lblOccPrizeTime.setFont( Font.getFont( 0, 0, 22 ) );
		main.addChild( lblOccPrizeTime );

		lblOccTodayTimes = new ColorLabel( "" );
		lblOccTodayTimes.setFtColor( 7786343 );
		lblOccTodayTimes.setScaled( true );
		lblOccTodayTimes
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 155 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 330 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 160 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 25 ) ) );

		lblOccTodayTimes.setFont( Font.getFont( 0, 0, 22 ) );
		main.addChild( lblOccTodayTimes );

		lblOccPlayerName = new ColorLabel( "" );
		lblOccPlayerName.setFtColor( 16637869 );
		lblOccPlayerName.setScaled( true );
		lblOccPlayerName
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 30 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 405 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 160 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 33 ) ) );

		lblOccPlayerName.setFont( Font.getFont( 0, 0, 22 ) );
		main.addChild( lblOccPlayerName );

		lblOccPlayerPower = new ColorLabel( "" );
		lblOccPlayerPower.setFtColor( 16637869 );
		lblOccPlayerPower.setScaled( true );
		lblOccPlayerPower.setStyle( Widget.STYLE_IGNORE_EVENT );
		lblOccPlayerPower
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 15 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 440 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 200 ),
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 33 ) ) );

		lblOccPlayerPower.setFont( Font.getFont( 0, 0, 22 ) );
		main.addChild( lblOccPlayerPower );



		// Disabled and grayed until refreshOccDataUI decides from the occupation counts.
		btnOcc = new Button( "", "" );
		btnOcc.setbackgroudImage( imgOcc );
		btnOcc.setEnabled( false );
		btnOcc.addStyleFlag( Widget.STYLE_SHOWGRAY );
		btnOcc.setScaled( true );
		btnOcc
		.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel( 190 ),
				World.viewHeight
				- imgOcc.getHeight()
				* 2
				- ResolutionHelper
				.sharedResolutionHelper()
				.toScaledPixel( 15 ),
				imgOcc.getWidth(), imgOcc.getHeight() ) );

		btnOcc.addEventHandler( new EventHandler() {
			public boolean handleEvent( Event e ){
				if ( e.event == 3 ){
					// Does nothing unless the selected floor has a record.
					if ( getCurTowerData( curSelTowerId ) != null ){
						// A floor in state 2 only gets a notice with an OK button; no request is
						// sent.
						if ( towerData.get( curSelTowerId ).getState() == 2 ){
							MessageDialogue msgDialogue = new MessageDialogue( "",
									Utilities
									.getLocalizeString( R.string.ClimbTower_unlocktip ),
									true, MessageDialogue.MSG_BUTTON_OK, null );
							msgDialogue.adjustPosition();
							CommonComponent.getUIPanel()
							.pushMessageDialog( msgDialogue );
						}
						else
						{

							// In occupation state 2 a confirmation is shown first, and OK sends
							// request 90/19.
							if ( occState == 2 ){

								MessageDialogue msgDialogue = new MessageDialogue( "",
										Utilities
										.getLocalizeString( R.string.ClimbTower_leavetip2 ),
										true, MessageDialogue.MSG_BUTTON_OK
										| MessageDialogue.MSG_BUTTON_CANCEL, null );
								msgDialogue.adjustPosition();
								msgDialogue.setButtonHandler( new MsgButtonHandler() {
									@Override
									public void buttonPressed( int button ) {
										if ( button == MessageDialogue.MSG_BUTTON_OK )
										{
											MessageDialogue
											.openSystemMsg(
													"",
													Utilities
													.getLocalizeString( R.string.ChatPanel_QingShaoHou ),
													null );

											Utilities.sendRequest( (byte)90 , (byte)19 );

										}

									}
								} );
								CommonComponent.getUIPanel().pushMessageDialog( msgDialogue );

							}
							else if ( occState == 0
									|| occState == 1 ){
								MessageDialogue.openSystemMsg( "",
										Utilities
										.getLocalizeString( R.string.ChatPanel_QingShaoHou ), null );
								// In occupation state 0 or 1, request 90/11 is sent with the
								// selected floor id and a byte 0.
								Utilities.sendRequest( (byte)90 ,
										(byte)11,
										curSelTowerId, (byte)0 );

							}
						}
					}
					return true;
				}
				else if ( e.event == 32768 ){
					if ( occState == 2 ){
						btnOcc.setbackgroudImage( imgOccLeaveP );
					}
					else if ( occState == 1
							|| occState == 0 ){
						btnOcc.setbackgroudImage( imgOccP );
					}

				}
				else if ( e.event == 32769 ){

					if ( occState == 2 ){
						btnOcc.setbackgroudImage( imgOccLeave );
					}
					else if ( occState == 1
							|| occState == 0 ){
						btnOcc.setbackgroudImage( imgOcc );
					}
				}
				return false;
			}
		} );
		main.addChild( btnOcc );


		// The container is transparent, so the background and frames drawn by paint show through.
		UIContainer con = new UIContainer( "climbTowerFunction", main, "" );
		con.setStyle( Widget.STYLE_NONE );
		con.setTransparent( true );

		CommonComponent.getUIPanel().pushUI( con );

		// These refreshes run only after every widget above exists, since they write into those
		// fields.
		ClimbTowerData curData = getCurTowerData( curTowerPosId );

		if ( curData != null ){
			refreshCurInfoUI( curData );
		}

		if ( curTowerData != null )
		{
			refreshUI();

			// The raid total is taken in seconds and the first countdown restarts from it in
			// milliseconds.
			radisTotleTime = curTowerData.getRaidsTime();
			raidsFirstTime = radisTotleTime * 1000;
		}

		if ( occData != null )
		{
			refreshOccDataUI( occData );
		}

		// A selection left from a previous visit is dropped in favour of the current floor.
		curSelTowerId = curTowerPosId;

		setIsOpenClimbUI( (byte) 2 );

		refreshScrollCurOffset();

	}

	public byte getIsOpenClimbUI()
	{
		return isOpenClimbUI;
	}

	public void setIsOpenClimbUI( byte isOpenClimbUI ){
		this.isOpenClimbUI = isOpenClimbUI;
	}

	/**
	 * Only acts when the current floor is more than five below the floor count. With 20 floors,
	 * current floor 10 gives 20 - 10 = 10 and current floor 2 gives 20 - 5 - 2 = 13. With
	 * reverseTotalData's order, floor f's panel is child index size - f.
	 */
	public void refreshScrollCurOffset(){
		if ( curTowerPosId < towerData.size() - 5 )
		{
			if ( curTowerPosId > 5 )
			{
				scrollcomposite.setShowPointChild( towerData.size()
						- curTowerPosId );
			}else
			{
				scrollcomposite.setShowPointChild( towerData.size() - 5
						- curTowerPosId );
			}
		}

	}

	/**
	 * Sets the reset and pk buttons from battleState and curTowerData, then lights the tower
	 * pieces; curTowerData must be non-null.
	 */
	public void refreshUI(){
		// The raids-over flag is consumed here, so only the first refresh after
		// setIsRaidsOver(true) switches the reset button to the enabled cancel image.
		if ( battleState == 2
				&& isRaidsOver )
		{
			btnReset.setEnabled( true );
			btnReset.removeStyleFlag( Widget.STYLE_SHOWGRAY );

			btnReset.setbackgroudImage( imgCancel );
			isRaidsOver = false;
		}
		else
		{

			// Otherwise the reset button is enabled only when the reset status is 0, and it shows
			// the plain reset image.
			if ( curTowerData.getResetStatus() == 0 )
			{
				btnReset.setEnabled( true );
				btnReset.removeStyleFlag( Widget.STYLE_SHOWGRAY );

			}else
			{
				btnReset.setEnabled( false );
				btnReset.addStyleFlag( Widget.STYLE_SHOWGRAY );
			}
			btnReset.setbackgroudImage( imgReset );

		}


		// A raids status of 1 disables pk except when battleState is 3.
		if ( curTowerData.getRaidsStatus() == 1
				&& battleState != 3 )
		{
			btnPK.setEnabled( false );
			btnPK.addStyleFlag( Widget.STYLE_SHOWGRAY );

		}else
		{
			btnPK.setEnabled( true );
			btnPK.removeStyleFlag( Widget.STYLE_SHOWGRAY );

			// With battleState 3, pk is also disabled when the selected floor has no pk count left
			// or the last open floor is already passed. Both floor records must exist here.
			if ( battleState == 3
					&& ( towerData.get( curSelTowerId ).getPktimes() <= 0 || ( towerData
							.get( curTowerPosId ).getState() == 1 && curTowerPosId == openTotalTower ) ) )
			{
				btnPK.setEnabled( false );
				btnPK.addStyleFlag( Widget.STYLE_SHOWGRAY );

			}
		}

		if ( battleState == 1 ){
			btnPK.setbackgroudImage( imgRaids );

		}
		else if ( battleState == 2 )
		{
			btnPK.setbackgroudImage( imgAddRaids );
		}
		else if ( battleState == 3 )
		{
			btnPK.setbackgroudImage( imgPk );

		}

		// Lighting is cumulative upward from the bottom piece; values above 5 match no branch and
		// change nothing.
		if ( towerLightCount == 0 ){
			towerbotton.removeStyleFlag( Widget.STYLE_SHOWGRAY );
			for ( int i = 0; i < towermid.length; i++ )
			{
				towermid[i].addStyleFlag( Widget.STYLE_SHOWGRAY );
			}

			towerup.addStyleFlag( Widget.STYLE_SHOWGRAY );

		}
		else if ( towerLightCount < 5 )
		{
			// With a count of 2, towermid[3] and towermid[2] lose their gray flag. This branch
			// never adds gray back.
			for ( int i = 0; i < towermid.length; i++ )
			{
				if ( towerLightCount > i )
				{
					towermid[towermid.length - i - 1]
					         .removeStyleFlag( Widget.STYLE_SHOWGRAY );
				}
			}
			towerbotton.removeStyleFlag( Widget.STYLE_SHOWGRAY );

		}
		else if ( towerLightCount == 5 )
		{
			towerup.removeStyleFlag( Widget.STYLE_SHOWGRAY );
			towerbotton.removeStyleFlag( Widget.STYLE_SHOWGRAY );
			for ( int i = 0; i < towermid.length; i++ )
			{
				towermid[i].removeStyleFlag( Widget.STYLE_SHOWGRAY );
			}

		}
	}

	/**
	 * Fills the current-floor panel from one floor record, sets btnPK for battleState, and moves
	 * the selection ring to that floor; it does nothing if the record or curTowerData is null.
	 */
	public void refreshCurInfoUI( ClimbTowerData data ){
		if ( data != null && curTowerData != null ){
			lblCurPosInfo.setTitle( Utilities
					.getLocalizeString( R.string.ClimbTower_cengtip )
					+ data.getId() );

			lblPrizeInfo.setTitle( "x" + data.getGemCount() );

			// Gem kinds start at 1, icons at index 0
			if ( data.getGemKind() - 1 >= 0 ){
				// Kind 3 selects imgGemIcon[2]; a kind of 0 skips this, so the icon keeps its
				// previous image and visibility.
				btnPrizeIcn.setbackgroudImage( imgGemIcon[data.getGemKind() - 1] );
				btnPrizeIcn.setVisible( true );
			}

			lblPersionNumInfo
			.setTitle( Utilities.getLocalizeString(
					R.string.ClimbTower_shangzhennum,
					String.valueOf( data.getSlots() ) ) );

			// Counts 1 to 3 show that many filled markers; 0 or any other value hides all three.
			switch ( data.getPktimes() )
			{
			case 1:
				btnPkTimesInfo[0].setVisible( true );
				btnPkTimesInfo[1].setVisible( false );
				btnPkTimesInfo[2].setVisible( false );
				break;
			case 2:
				btnPkTimesInfo[0].setVisible( true );
				btnPkTimesInfo[1].setVisible( true );
				btnPkTimesInfo[2].setVisible( false );
				break;
			case 3:
				btnPkTimesInfo[0].setVisible( true );
				btnPkTimesInfo[1].setVisible( true );
				btnPkTimesInfo[2].setVisible( true );
				break;
			default:
				btnPkTimesInfo[0].setVisible( false );
				btnPkTimesInfo[1].setVisible( false );
				btnPkTimesInfo[2].setVisible( false );
				break;
			}

			// battleState 3 enables pk only for a floor in state 0 with pk count left; 1 and 2
			// always enable it; 0 disables it; other values leave the button as it was.
			if ( battleState == 3 ){
				btnPK.setbackgroudImage( imgPk );

				if ( data.getState() == 0
						&& data.getPktimes() > 0 )
				{
					btnPK.setEnabled( true );
					btnPK.removeStyleFlag( Widget.STYLE_SHOWGRAY );

				}else
				{
					btnPK.setEnabled( false );
					btnPK.addStyleFlag( Widget.STYLE_SHOWGRAY );
				}

			}
			else if ( battleState == 1 )
			{
				btnPK.setbackgroudImage( imgRaids );

				btnPK.setEnabled( true );
				btnPK.removeStyleFlag( Widget.STYLE_SHOWGRAY );

			}
			else if ( battleState == 2 )
			{
				btnPK.setbackgroudImage( imgAddRaids );
				btnPK.setEnabled( true );
				btnPK.removeStyleFlag( Widget.STYLE_SHOWGRAY );

			}
			else if ( battleState == 0 )
			{
				btnPK.setbackgroudImage( imgRaids );
				btnPK.setEnabled( false );
				btnPK.addStyleFlag( Widget.STYLE_SHOWGRAY );
			}

			// Matches ring ids against "btnTowerSel_" plus the floor id, so exactly the tapped
			// floor's ring is visible.
			for ( int i = 0; i < towersel.size(); i++ )
			{
				Button btn = (Button) towersel.elementAt( i );
				if ( btn.getId().equals( "btnTowerSel_" + data.getId() ) ){
					btn.setVisible( true );
				}else{
					btn.setVisible( false );
				}
			}
		}
	}

	/**
	 * Fills the occupation panel and sets occState and btnOcc from one occupation record; a null
	 * record changes nothing.
	 */
	public void refreshOccDataUI( ClimbTowerOccupiedInfo occInfo ){
		if ( occInfo != null ){

			if ( occInfo.getGemType() - 1 >= 0 ){
				btnOccPrizeIcn
				.setbackgroudImage( imgGemIcon[occInfo.getGemType() - 1] );
				btnOccPrizeIcn.setVisible( true );
			}

			lblOccPrizeNum.setTitle( "x" + occInfo.getGemNumber() );


			// Occupation time arrives in seconds; for example 90 becomes 90000 ms, and cycle
			// restarts its countdown from that value.
			occTime = occInfo.getOccTime() * 1000L;


			lblOccTodayTimes.setTitle( occInfo.getOccNowCount() + "/"
					+ occInfo.getOccAllCount() );

			// Only statuses 0, 1 and 2 update occState and the button image; other values leave
			// both as they were.
			if ( occInfo.getOccStauts() == 2 ){
				btnOcc.setbackgroudImage( imgOccLeave );
				occState = 2;
			}
			else if ( occInfo.getOccStauts() == 1 )
			{
				btnOcc.setbackgroudImage( imgOcc );
				occState = 1;
			}

			else if ( occInfo.getOccStauts() == 0 )
			{
				btnOcc.setbackgroudImage( imgOcc );
				occState = 0;
			}

			// In status 2 the button stays enabled while the count is at or below the limit, so at
			// 3/3 it is enabled; in other statuses 3/3 disables it, 2/3 enables it, and 4/3 leaves
			// it unchanged.
			if ( occInfo.getOccStauts() == 2 ){

				if ( occInfo.getOccNowCount() <= occInfo.getOccAllCount() ){
					btnOcc.setEnabled( true );
					btnOcc.removeStyleFlag( Widget.STYLE_SHOWGRAY );
				}
				else
				{
					btnOcc.setEnabled( false );
					btnOcc.addStyleFlag( Widget.STYLE_SHOWGRAY );
				}

			}else{

				if ( occInfo.getOccNowCount() == occInfo.getOccAllCount() ){
					btnOcc.setEnabled( false );
					btnOcc.addStyleFlag( Widget.STYLE_SHOWGRAY );

				}
				else if ( occInfo.getOccNowCount() < occInfo.getOccAllCount() ){
					btnOcc.setEnabled( true );
					btnOcc.removeStyleFlag( Widget.STYLE_SHOWGRAY );
				}

			}

			// Status 0 clears the owner name and power; other statuses show them.
			if ( occInfo.getOccStauts() == 0 ){
				lblOccPlayerName.setTitle( "" );
				lblOccPlayerPower.setTitle( "" );
			}
			else
			{
				lblOccPlayerName.setTitle( occInfo.getOccOwnerName() );

				String powerValue = Utilities.getLocalizeString(
						R.string.ClimbTower_powervalue,
						String.valueOf( occInfo.getOccOwnerZL() ) );

				lblOccPlayerPower.setTitle( powerValue );
			}
		}
	}

	/**
	 * Reuses the form "frmPlayerPropertyInfo" as a rules dialog: it swaps in the rules title image
	 * and text, hides the form's close button and uses btn1 to close.
	 */
	private void introductionUI(){
		byte[] frmData = CommonComponent.getUIPanel().loadForm( "frmPlayerPropertyInfo" );
		final UIContainer con = CommonComponent.getUIPanel().createFromFile( frmData, null, null );
		con.setStyle( Widget.STYLE_NORMAL );
		con.findWidget( "btnTitle" ).setbackgroudImage( "activityshuoming" );
		con.findWidget( "playerproperty" ).addStyleFlag( Widget.STYLE_ANCHOR_TOP );
		con.findWidget( "playerproperty" ).setFtColor( 0xffff00 );
		con.findWidget( "playerproperty" )
		.setTitle( Utilities
				.getLocalizeString( R.string.ClimbTower_wanfa ) );
		con.findWidget( "btn1" ).setbackgroudImage( "cha" );
		// This handler returns true for press, release and event 3; event 3 closes the container.
		con.findWidget( "btn1" ).addEventHandler( new EventHandler() {

			@Override
			public boolean handleEvent( Event evt ) {
				if ( evt.event == 32769 )
				{
					con.findWidget( "btn1" ).setbackgroudImage( "cha" );
					return true;
				}
				else if ( evt.event == 32768 )
				{
					con.findWidget( "btn1" ).setbackgroudImage( "cha_anxia" );
					return true;
				}
				else if ( evt.event == 3 )
				{
					con.close();
					return true;
				}

				return false;
			}

		} );
		con.findWidget( "btnclose" ).setVisible( false );

		con.setTransparent( true );
		CommonComponent.getUIPanel().pushUI( con );

	}

	/**
	 * Builds one floor's panel: the tower button, a selection ring, status icons and labels. Their
	 * ids end in the floor id, which the refresh methods use to find them.
	 */
	private Composite createTowerPanel( final ClimbTowerData data ){

		Composite comp = new Composite();
		comp.setId( "tower_" + data.getId() );
		// The bounds are raw values here, while the child rectangles below set the layout within
		// the panel.
		comp.setBound( new Rectangle( 0, 0, 290, 70 ) );
		comp.removeStyleFlag( Widget.STYLE_BACKGROUND );
		comp.removeStyleFlag( Widget.STYLE_BORDER );

		boolean isLastTower = false;


		if ( data.getId() == openTotalTower ){
			isLastTower = true;
		}


		// The last open tower has no path leading further up
		if ( !isLastTower ){
			// The path image alternates between mirrored (even ids) and plain (odd ids) so it
			// zigzags between the two tower columns.
			Button guiji = new Button( "guiji_" + data.getId(), "" );
			if ( data.getId() % 2 == 0 ){
				guiji.setbackgroudImage( imgGuijiMIRROR );
			}else{
				guiji.setbackgroudImage( imgGuiji );
			}

			guiji.setStyle( Widget.STYLE_IGNORE_EVENT );

			comp.addChild( guiji, new Rectangle( 56, -30, 119, 68 ) );
		}

		// The ids "lock_", "occ_", "pass_", "mark_" and "pk_" plus the floor id are the keys that
		// the refresh methods look up.
		Button towerLock = new Button( "lock_" + data.getId(), "" );
		towerLock.setStyle( Widget.STYLE_IGNORE_EVENT );
		towerLock.setbackgroudImage( imgTowerLock );

		Button towerOcc = new Button( "occ_" + data.getId(), "" );
		towerOcc.setStyle( Widget.STYLE_IGNORE_EVENT );
		towerOcc.setbackgroudImage( imgTowerOccupied );

		Button towerPass = new Button( "pass_" + data.getId(), "" );
		towerPass.setStyle( Widget.STYLE_IGNORE_EVENT );
		towerPass.setbackgroudImage( imgTowerPass );

		Button towerMark = new Button( "mark_" + data.getId(), "" );
		towerMark.setStyle( Widget.STYLE_IGNORE_EVENT );
		towerMark.setbackgroudImage( imgTowerMark );

		Button towerPk = new Button( "pk_" + data.getId(), "" );
		towerPk.setStyle( Widget.STYLE_IGNORE_EVENT );
		towerPk.setbackgroudImage( imgTowerPK );

		// The ring is added to towersel so refreshCurInfoUI can switch rings between panels.
		btnTowerSel = new Button( "btnTowerSel_" + data.getId(), "" );

		btnTowerSel.setbackgroudImage( imgTowerSelect );

		btnTowerSel.setStyle( Widget.STYLE_IGNORE_EVENT );
		btnTowerSel.setVisible( false );
		towersel.add( btnTowerSel );

		Button tower = new Button( "btnTower_" + data.getId(), "" );

		// Tapping a tower selects it and then either enters a battle or asks the server to refresh
		// that floor.
		tower.addEventHandler( new EventHandler() {
			public boolean handleEvent( Event e ){
				if ( e.event == 3 ){
					// data is the record captured when the panel was built; updateTowerData
					// putting a new object for the same id does not reach this handler, while
					// refreshTowerOccState does, because it changes the object in place.
					curSelTowerId = data.getId();
					// A battle starts only for a floor in state 0 with pk count left, and only
					// when battleState is neither 2 nor 3.
					if ( data.getState() == 0
							&& battleState != 3
							&& battleState != 2
							&& data.getPktimes() > 0 ){

						GameFunction.switchToFunction( 2 );
						GameFunction.getBattle().setReturnFunction( 88 );

						Utilities.sendRequest( (byte)90 , (byte)3 );
					}
					else
					{
						MessageDialogue.openSystemMsg( "",
								Utilities
								.getLocalizeString( R.string.ClimbTower_refTowertip ), null );

						// Request 90/13 carries the floor id as a short; if writing it throws, the
						// trace is printed and the segment is still sent.
						UWAPSegment segment = new UWAPSegment( (byte)90 , (byte)13 );
						try {
							segment.writeShort( data.getId() );
						} catch ( IOException e1 ) {
							e1.printStackTrace();
						}
						Utilities.sendRequest( segment );
					}
					// Runs on both paths, so the left panel and ring follow the tap at once.
					refreshCurInfoUI( data );
					return true;
				}
				return false;
			}
		} );

		int posX = 0;

		// Even floors sit on the right side of the path
		if ( data.getId() % 2 == 0 )
		{
			posX = 165;
		}

		// States 2 and 3 gray the tower; states 0 and 1 use the open image.
		if ( data.getState() != 0 && data.getState() != 1 ){
			tower.setbackgroudImage( imgTowerGray );
		} else {
			tower.setbackgroudImage( imgTower );
		}


		comp.addChild( tower, new Rectangle( posX + 2, 5, 76, 67 ) );
		// The ring is larger than the tower and offset up and left so it frames it.
		comp.addChild( btnTowerSel, new Rectangle( posX - 15, -8, 110, 93 ) );

		// Same icon rules as refreshScrollToBattle, except that state 0 shows the position marker
		// here.
		if ( data.getIsOcc() == 0 )
		{
			towerLock.setVisible( false );
			towerOcc.setVisible( true );
			towerMark.setVisible( false );
			towerPass.setVisible( false );

		}
		else if ( data.getState() == 0 )
		{
			towerLock.setVisible( false );
			towerOcc.setVisible( false );
			towerMark.setVisible( true );
			towerPass.setVisible( false );
		}
		else if ( data.getState() == 1 )
		{
			towerLock.setVisible( false );
			towerOcc.setVisible( false );
			towerMark.setVisible( false );
			towerPass.setVisible( true );

		}
		else if ( data.getState() == 2 )
		{
			towerLock.setVisible( true );
			towerOcc.setVisible( false );
			towerMark.setVisible( false );
			towerPass.setVisible( false );
		}
		else if ( data.getState() == 3 ){
			towerLock.setVisible( false );
			towerOcc.setVisible( false );
			towerMark.setVisible( false );
			towerPass.setVisible( false );
		}

		// The pk icon shows while the floor's raid cooldown is positive.
		if ( data.getRaidsCdTime() > 0 )
		{
			towerPk.setVisible( true );
		}else
		{
			towerPk.setVisible( false );
		}

		comp.addChild( towerPk, new Rectangle( posX + 35, 30, 44, 39 ) );
		comp.addChild( towerOcc, new Rectangle( posX, 30, 44, 39 ) );
		comp.addChild( towerPass, new Rectangle( posX, 25, 44, 44 ) );
		comp.addChild( towerLock, new Rectangle( posX, 30, 44, 39 ) );
		comp.addChild( towerMark, new Rectangle( posX + 25, -25, 32, 50 ) );

		ColorLabel lblLevel = new ColorLabel( "" );
		lblLevel.setTitle( Utilities
				.getLocalizeString( R.string.ClimbTower_guankatip, String
						.valueOf( data.getId() ) ) );
		lblLevel.setFont( Font.getFont( 0, 0, 22 ) );
		lblLevel.setFtColor( 0xFFFF00 );
		lblLevel.setStyle( Widget.STYLE_IGNORE_EVENT );

		comp.addChild( lblLevel, new Rectangle( posX + 10, 65, 120, 25 ) );

		ColorLabel lblRaidsTime = new ColorLabel( "" );
		lblRaidsTime.setStyle( Widget.STYLE_IGNORE_EVENT );
		// The label gets its id here so refreshScrollRaidsTimes and refreshCancelRaidsUI can find
		// it.
		lblRaidsTime.setId( "raidsTime_" + data.getId() );
		comp.addChild( lblRaidsTime, new Rectangle( posX + 25, -15, 150, 30 ) );

		return comp;
	}

	/**
	 * Drops images and data and empties the floor list; it sets isOpenClimbUI back to 1.
	 */
	@Override
	public void release(){
		imgBg = null;
		imgGuiji = null;
		imgExit = null;
		imgExitP = null;
		imgWanfa = null;
		imgWanfaP = null;
		imgRank = null;
		imgRankP = null;
		imgGuijiMIRROR = null;
		imgTitle = null;
		imgGemIcon = null;

		imgPkTimes = null;
		imgPkTimesNull = null;

		imgReset = null;
		imgResetP = null;

		imgPk = null;
		imgPkP = null;
		imgRaids = null;
		imgRaidsP = null;
		imgAddRaids = null;
		imgAddRaidsP = null;
		imgOcc = null;
		imgOccP = null;
		imgOccLeave = null;
		imgOccLeaveP = null;

		imgTower = null;
		imgTowerGray = null;
		imgTowerPass = null;
		imgTowerSelect = null;
		imgTowerLock = null;
		imgTowerMark = null;

		imgTowerBotton = null;
		imgTowerMid = null;
		imgTowerUp = null;
		imgTowerPK = null;

		imgCancel = null;
		imgCancelP = null;

		imgBianHeng = null;
		imgBianShu = null;
		imgBianLT = null;
		imgBianLB = null;
		imgBianRT = null;
		imgBianRB = null;

		curTowerData = null;
		occData = null;

		// Must run before scrollcomposite is nulled, because clearTowerTotalData uses it.
		clearTowerTotalData();

		scrollcomposite = null;

		setIsOpenClimbUI( (byte) 1 );

	}

	@Override
	public boolean isPrepared(){
		return isPrepared;
	}

	public void setPrepared( boolean prepare ) {
		isPrepared = prepare;
	}

	/**
	 * Loads images, creates the empty scroll list and sends request 90/1; init must follow,
	 * because it adds this list and uses the images.
	 */
	@Override
	public void prepare() {
		initImg();

		setIsOpenClimbUI( (byte) 1 );

		scrollcomposite = new ScrollActivityComposite();
		scrollcomposite.setScaled( true );
		// The list occupies scaled (465, 55) with size 290 by 365; content outside it is hidden
		// and it scrolls vertically.
		scrollcomposite.setBound( new Rectangle(
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 465 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 55 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 290 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 365 ) ) );

		scrollcomposite.setStyle( Widget.STYLE_HIDE_OUTSIDE
				| Widget.STYLE_SCROLL_DIR_VERTICAL );
		Utilities.sendRequest( (byte)90 , (byte)1 );

	}

	/**
	 * Only clears the prepared flag; images and data stay until release.
	 */
	@Override
	public void reset() {
		isPrepared = false;

	}

	/**
	 * Runs once per frame. It counts the occupation timer down, updates the cost tip, and advances
	 * the raid countdown while battleState is 2.
	 */
	@Override
	public void cycle() {

		// Skipped until refreshOccDataUI has set occTime; the time counts down only for status 1
		// or 2 and stops at 0.
		if ( occTime != -1 && occData != null ){
			if ( occData.getOccStauts() == 1
					|| occData.getOccStauts() == 2 ){
				if ( occTime > 0 ){
					occTime -= World.lastRunTime;

					if ( occTime < 0 ){
						occTime = 0;
					}
				}
			}

			// In a time zone whose offset is a whole number of hours, 125000 ms formats as
			// "02:05".
			SimpleDateFormat sdf = new SimpleDateFormat( "mm:ss" );
			Date date = new Date( occTime );
			String strTime = sdf.format( date );

			// Status 0 blanks the label even though occTime is still formatted.
			if ( occData.getOccStauts() == 0 ){
				lblOccPrizeTime.setTitle( "" );
			}else
			{
				lblOccPrizeTime.setTitle( strTime );
			}
		}

		// The tip reads the localized cost text followed by addRaidsCurr.
		if ( battleState == 2 )
		{
			lblPkTip.setTitle( Utilities
					.getLocalizeString( R.string.ClimbTower_costtip )
					+ addRaidsCurr );
		}
		else
		{
			lblPkTip.setTitle( "" );
		}

		if ( battleState == 2 )
		{
			// Only the player's current floor gets a running countdown label.
			refreshScrollRaidsTimes( curTowerPosId );
		}

	}

	/**
	 * Draws the background, the title and the two framed boxes behind the left panels; the widgets
	 * from init are drawn by the UI panel.
	 */
	@Override
	public void paint( Graphics g ) {

		g.drawImage( imgBg, World.viewWidth >> 1, World.viewHeight >> 1,
				Graphics.VCENTER | Graphics.HCENTER );
		g.drawImage( imgTitle, World.viewWidth >> 1, 0, Graphics.TOP
				| Graphics.HCENTER );

		// The colour value has a non-zero top byte above the RGB part.
		g.setColor( 0xA0380609 );

		// The upper box spans scaled x 10 to 300 and y 100 to 260, and the lower box spans y 280
		// to 480.
		g.fillRect( ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 100 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 290 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 160 ) );

		g.fillRect( ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 280 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 290 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 200 ) );

		g.drawImage( imgBianLT,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 101 ) );

		g.drawImage( imgBianLB,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 261 )
				- imgBianLB.getHeight() );

		g.drawImage( imgBianRT,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 302 )
				- imgBianRT.getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 100 ) );

		g.drawImage( imgBianRB,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 300 )
				- imgBianRT.getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 260 )
				- imgBianRB.getHeight() );

		// The tile count is fixed at 26 rather than derived from the image width. Each pass draws
		// one tile on the top and bottom edges of both boxes.
		for ( int i = 0; i < 26; i++ ){
			g.drawImage( imgBianHeng,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 11 )
					+ imgBianLT.getWidth() + imgBianHeng.getWidth() * i,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 100 ) );

			g.drawImage( imgBianHeng,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 11 )
					+ imgBianLT.getWidth() + imgBianHeng.getWidth() * i,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 256 ) );

			g.drawImage( imgBianHeng,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 11 )
					+ imgBianLT.getWidth() + imgBianHeng.getWidth() * i,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 280 ) );

			g.drawImage( imgBianHeng,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 11 )
					+ imgBianLT.getWidth() + imgBianHeng.getWidth() * i,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 476 ) );

		}

		// Fourteen tiles make the left and right edges of the upper box, starting below the
		// top-left corner.
		for ( int j = 0; j < 14; j++ ){

			g.drawImage( imgBianShu,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 100 )
					+ imgBianLT.getHeight() + ( imgBianShu.getHeight() * j ) );

			g.drawImage( imgBianShu,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 297 ),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 100 )
					+ imgBianLT.getHeight() + ( imgBianShu.getHeight() * j ) );

		}

		g.drawImage( imgBianLT,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 281 ) );

		g.drawImage( imgBianLB,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 480 )
				- imgBianLB.getHeight() );

		g.drawImage( imgBianRT,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 300 )
				- imgBianRT.getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 280 ) );

		g.drawImage( imgBianRB,
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 300 )
				- imgBianRT.getWidth(),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel( 480 )
				- imgBianRB.getHeight() );

		// Nineteen tiles make the left and right edges of the lower box, starting at scaled y 286.
		for ( int k = 0; k < 19; k++ ){
			g.drawImage( imgBianShu,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 10 ),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 286 )
					+ ( imgBianShu.getHeight() * k ) );

			g.drawImage( imgBianShu,
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 297 ),
					ResolutionHelper.sharedResolutionHelper().toScaledPixel( 286 )
					+ ( imgBianShu.getHeight() * k ) );
		}
	}

}

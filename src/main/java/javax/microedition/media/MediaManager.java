/*
 * Keeps one process-wide audio manager that holds a MediaPlayer for each background track and a
 * SoundPool of short effect samples. Each STATIC_MEDIA_TYPE_* or STATIC_SOUND_* constant is a
 * position in mediaListID or soundListID and also the key into mediaMap or soundPoolMap, so the
 * constants and array order must stay aligned. Every track and sample is loaded once, in the
 * constructor. Two flags gate playback: the background flag gates tracks and, together with the
 * effect flag, also effects. pauseAllMedia() records which tracks were playing in resumeMap so
 * that resumeMedia() can start exactly those again.
 */
package javax.microedition.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseArray;

import com.alaoThird.gp.R;
import com.galvoria.loong.LoongActivity;

import java.util.HashMap;
import java.util.Set;

public class MediaManager {

	private static MediaManager mediaManager;

	public static final int STATIC_MEDIA_TYPE_BG1 = 0;
	public static final int STATIC_MEDIA_TYPE_BGHOME = 1;
	public static final int STATIC_MEDIA_TYPE_BGBATTLE = 2;
	public static final int STATIC_MEDIA_TYPE_BGELITE = 3;
	public static final int STATIC_MEDIA_TYPE_BGSTAGE = 4;
	public static final int STATIC_MEDIA_TYPE_MONEYTREE = 5;
	public static final int STATIC_MEDIA_TYPE_BGBATTLE_TALK = 6;
	public static final int STATIC_MEDIA_TYPE_RECRUIT = 7;
	public static final int STATIC_MEDIA_TYPE_HUNT = 8;
	public static final int STATIC_MEDIA_TYPE_BATTLE_WIN = 9;
	public static final int STATIC_MEDIA_TYPE_BATTLE_LOSE = 10;
	public static final int STATIC_MEDIA_TYPE_EQUIPUP_ING = 11;
	
	/**
	 * Not used by any method shown here; mediaListID holds twelve entries.
	 */
	public static final int STATIC_MEDIA_TYPE_COUNT = 5;
	
	/**
	 * The position of each resource is its media type, and it is also its key in mediaMap after
	 * initMediaPlayer().
	 */
	private int[] mediaListID = { R.raw.bg1,//STATIC_MEDIA_TYPE_BG1 = 0
								  R.raw.bg_home,//STATIC_MEDIA_TYPE_BGHOME = 1
								  R.raw.bg_battle, //STATIC_MEDIA_TYPE_BGBATTLE = 2
								  R.raw.bg_elite,//STATIC_MEDIA_TYPE_BGELITE = 3
								  R.raw.bg_stage,//STATIC_MEDIA_TYPE_BGSTAGE = 4
								  R.raw.moneytree,//STATIC_MEDIA_TYPE_MONEYTREE = 5
								  R.raw.bg_battle_talk,//STATIC_MEDIA_TYPE_BGBATTLE_TALK = 6
								  R.raw.bg_recruit,//STATIC_MEDIA_TYPE_RECRUIT = 7
								  R.raw.bg_hunt,//STATIC_MEDIA_TYPE_HUNT = 8
								  R.raw.bg_battle_win,//STATIC_MEDIA_TYPE_BATTLE_WIN = 9
								  R.raw.bg_battle_lose,//STATIC_MEDIA_TYPE_BATTLE_LOSE = 10
								  R.raw.sound_equipup_ing,//STATIC_MEDIA_TYPE_EQUIPUP_ING = 11
					};
	
	
	public static final int STATIC_SOUND_METAL_BUTTON = 0;
	public static final int STATIC_SOUND_ICON_BUTTON = 1;
	public static final int STATIC_SOUND_HUNT_QUALITY_0 = 2;
	public static final int STATIC_SOUND_HUNT_QUALITY_1 = 3;
	public static final int STATIC_SOUND_HUNT_QUALITY_2 = 4;
	public static final int STATIC_SOUND_PAY = 5;
	public static final int STATIC_SOUND_SYSTEM = 6;
	public static final int STATIC_SOUND_VIP_LEVELUP = 7;
	public static final int STATIC_SOUND_FARM_REFRSH = 8;
	public static final int STATIC_SOUND_MESSAGE_DIALOGUE = 9;
	public static final int STATIC_SOUND_AWARD = 10;
	public static final int STATIC_SOUND_CLOSE = 11;
	public static final int STATIC_SOUND_EQUIP_FATE = 12;
	public static final int STATIC_SOUND_TAB_AND_TIST = 13;
	public static final int STATIC_SOUND_EQUIPUP_ING = 14;
	public static final int STATIC_SOUND_EQUIPUP_SUCCESS = 15;
	public static final int STATIC_SOUND_EQUIPUP_FAILED = 16;
	public static final int STATIC_SOUND_EQUIPUP_CRIT = 17;
	public static final int STATIC_SOUND_ATTACT_NORMAL_0 = 18;
	public static final int STATIC_SOUND_ATTACT_NORMAL_1 = 19;
	public static final int STATIC_SOUND_ATTACT_NORMAL_2 = 20;
	public static final int STATIC_SOUND_ATTACT_NORMAL_3 = 21;
	public static final int STATIC_SOUND_ATTACT_NORMAL_4 = 22;
	public static final int STATIC_SOUND_DODGE = 23;
	public static final int STATIC_SOUND_BLOCK = 24;
	public static final int STATIC_SOUND_CRIT = 25;
	public static final int STATIC_SOUND_CLOTHE = 26;
	public static final int STATIC_SOUND_SKILL_MAX_0 = 27;
	public static final int STATIC_SOUND_SKILL_MAX_1 = 28;
	public static final int STATIC_SOUND_SKILL_MAX_2 = 29;
	public static final int STATIC_SOUND_HUNT_QUALITY_3 = 30;
	public static final int STATIC_SOUND_HUNT_QUALITY_4 = 31;
	

	
	
	/**
	 * The position of each resource is its sound constant, and it is also its key in soundPoolMap.
	 */
	private int[] soundListID = {R.raw.sound_all_metal_button, //STATIC_SOUND_METAL_BUTTON = 0;
								 R.raw.sound_all_icon_button,  //STATIC_SOUND_ICON_BUTTON = 1;
								 R.raw.sound_hunt_quality_0,	  //STATIC_SOUND_HUNT_QUALITY_0 = 2;
								 R.raw.sound_hunt_quality_1,  //STATIC_SOUND_HUNT_QUALITY_1 = 3;
								 R.raw.sound_hunt_quality_2,  //STATIC_SOUND_HUNT_QUALITY_2 = 4;
								 R.raw.sound_pay,  //STATIC_SOUND_PAY = 5;
								 R.raw.sound_system,  //STATIC_SOUND_SYSTEM = 6;
								 R.raw.sound_vip_levelup,  //STATIC_SOUND_VIP_LEVELUP = 7;
								 R.raw.sound_farm_refresh,  //STATIC_SOUND_FARM_REFRSH = 8;
								 R.raw.sound_message_dialog,  //STATIC_SOUND_MESSAGE_DIALOGUE = 9;
								 R.raw.sound_award,  //STATIC_SOUND_AWARD = 10;
								 R.raw.sound_close,  //STATIC_SOUND_CLOSE = 11;
								 R.raw.sound_equip_fate,  //STATIC_SOUND_EQUIP_FATE = 12;
								 R.raw.sound_tab_and_list,  //STATIC_SOUND_TAB_AND_TIST = 13;
								 R.raw.sound_equipup_ing,  //STATIC_SOUND_EQUIPUP_ING = 14;
								 R.raw.sound_equipup_success,  //STATIC_SOUND_EQUIPUP_SUCCESS = 15;
								 R.raw.sound_equipup_failed,  //STATIC_SOUND_EQUIPUP_FAILED = 16;
								 R.raw.sound_equipup_crit,  //STATIC_SOUND_EQUIPUP_CRIT = 17;
								 R.raw.sound_attact_normal,  //STATIC_SOUND_ATTACT_NORMAL_0 = 18;
								 R.raw.sound_attact_normal_1,  //STATIC_SOUND_ATTACT_NORMAL_1 = 19;
								 R.raw.sound_attact_normal_2,  //STATIC_SOUND_ATTACT_NORMAL_2 = 20;
								 R.raw.sound_attact_normal_3,  //STATIC_SOUND_ATTACT_NORMAL_3 = 21;
								 R.raw.sound_attact_normal_4,  //STATIC_SOUND_ATTACT_NORMAL_4 = 22;
								 R.raw.sound_dodge,  //STATIC_SOUND_DODGE = 23;
								 R.raw.sound_block,  //STATIC_SOUND_BLOCK = 24;
								 R.raw.sound_crit,  //STATIC_SOUND_CRIT = 25;
								 R.raw.sound_clothe,  //STATIC_SOUND_CLOTHE = 26;
								 R.raw.sound_skill_max_0,  //STATIC_SOUND_SKILL_MAX_0 = 27;
								 R.raw.sound_skill_max_1,  //STATIC_SOUND_SKILL_MAX_1 = 28;
								 R.raw.sound_skill_max_2,  //STATIC_SOUND_SKILL_MAX_2 = 29;
								 R.raw.sound_hunt_quality_3,  //STATIC_SOUND_HUNT_QUALITY_3 = 30;
								 R.raw.sound_hunt_quality_4,  //STATIC_SOUND_HUNT_QUALITY_4 = 31;
								 };
	
	private boolean blnOpenBgSound;
	private boolean blnOpenEffectSound;
	/**
	 * Passed to the SoundPool constructor as the stream limit and the source-quality argument.
	 */
	private final int maxStreams = 10;
	private final int srcQuality = 100;
	private final int soundPriority = 1;
	private final float soundSpeed = 1.0F;
	private SoundPool soundPool;
	/**
	 * Maps each sound constant to the sample ID that SoundPool.load returned.
	 */
	private HashMap<Integer,Integer> soundPoolMap;
	public HashMap<Integer, MediaPlayer> mediaMap;
	/**
	 * After initialisation, this holds only the last player created in initMediaPlayer().
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Keys are the media types that pauseAllMedia() found playing, and the values are their
	 * looping flags; resumeMedia() reads only the keys.
	 */
	SparseArray<Boolean> resumeMap;
	
	/**
	 * Created on the first call, which loads every track and sample. The activity instance must
	 * already exist, because the constructor passes it as the Context.
	 */
	public static MediaManager getInstance() {
		if (mediaManager == null) {
			mediaManager = new MediaManager();
		}
		return mediaManager;
	}
	
	public void setOpenBgState(boolean bgSound){
		blnOpenBgSound = bgSound;
	}
	
	/**
	 * Turning effects off walks the indices 0 to size-1 and passes each stored sample ID to
	 * SoundPool.pause. Turning effects on only sets the flag.
	 */
	public void setOpenEffectState(boolean effectSound){
		blnOpenEffectSound = effectSound;
		
		if (!effectSound && soundPoolMap != null) {
			for (int i = 0; i < soundPoolMap.size(); i++) {
				soundPool.pause(soundPoolMap.get(i));
			}
		}
		
	}
	
	private MediaManager(){
		resumeMap = new SparseArray<Boolean>();
		initMediaPlayer();
		initSoundPool();
	}
	
	private void initMediaPlayer(){
		mediaMap = new HashMap<Integer, MediaPlayer>();
		// Each resource gets its own prepared player up front, so playMedia() never has to load
		// anything.
		for (int i = 0; i < mediaListID.length; i++) {
			mediaPlayer = MediaPlayer.create(LoongActivity.instance, mediaListID[i]);
			mediaMap.put(i, mediaPlayer);
		}
		setOpenBgState(true);
	}
		
	@SuppressWarnings("deprecation")
	private void initSoundPool(){
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, srcQuality);
		soundPoolMap = new HashMap<Integer, Integer>();
		// SoundPool.load works asynchronously, so a sample played very soon after construction may
		// not be ready yet.
		for (int i = 0; i < soundListID.length; i++) {
			soundPoolMap.put(i, soundPool.load(LoongActivity.instance, soundListID[i], soundPriority));
		}
		setOpenEffectState(true);
	}
	
	/**
	 * Always restarts from the beginning and loops. mediaType must be a key in mediaMap (0 to 11);
	 * any other value gives a null player and a NullPointerException. Nothing happens while
	 * background sound is off.
	 */
	public void playMedia(int mediaType){
		if(blnOpenBgSound){
			MediaPlayer mediaPlayer = mediaMap.get(mediaType);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			mediaPlayer.setLooping(true);
		}
	}
	
	/**
	 * Same as playMedia(int), but the caller chooses whether the track loops.
	 */
	public void playMedia(int mediaType, boolean loop){
		if(blnOpenBgSound){
			MediaPlayer mediaPlayer = mediaMap.get(mediaType);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			mediaPlayer.setLooping(loop);
		}
	}
	
	public void pauseMedia(int mediaType){
		MediaPlayer mediaPlayer = mediaMap.get(mediaType);
		if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
		}
	}
	
	/**
	 * Rewinds only a track that is currently playing; an already paused track keeps its position.
	 */
	public void StopMedia(int mediaType){
		MediaPlayer mediaPlayer = mediaMap.get(mediaType);
		if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
	}
	
	/**
	 * Leaves resumeMap as it is, so a later resumeMedia() still restarts whatever the last
	 * pauseAllMedia() recorded.
	 */
	public void pauseAllMediaNoResume(){
		Set<Integer> keySet= mediaMap.keySet();
		for(int key : keySet){
			MediaPlayer mp = mediaMap.get(key);
			if(mp.isPlaying()){
				mp.pause();
			}
		}
	}
	
	public void pauseAllMedia(){
		MediaPlayer mp = null;
		// Cleared first, so only tracks playing at this moment will be resumed.
		resumeMap.clear();
		Set<Integer> keySet= mediaMap.keySet();
		for(int key : keySet){
			mp = mediaMap.get(key);
			if(mp.isPlaying()){
				mp.pause();
				resumeMap.put(key, mp.isLooping());
			}
		}
		
	}
	
	/**
	 * resumeMap is not cleared here, so calling this again restarts the same tracks if they have
	 * stopped in the meantime.
	 */
	public synchronized void resumeMedia(){
		if(blnOpenBgSound){
		for(int i = 0; i < resumeMap.size(); i++){
			int key = resumeMap.keyAt(i);
			MediaPlayer mp = mediaMap.get(key);
			if(mp != null && !mp.isPlaying()){
				mp.start();
			}
		  }
		}
	}
	
	/**
	 * Effects need both flags on, so turning background sound off also silences effects. soundID
	 * must be a key in soundPoolMap.
	 */
	public void playSound(int soundID, int loop) {
		if (blnOpenEffectSound && blnOpenBgSound) {

			// 根据音频管理控制音量大小
			AudioManager audioManager = (AudioManager) LoongActivity.instance
					.getSystemService(Context.AUDIO_SERVICE);
			float streamVolumeCurrent = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			float streamVolumeMax = audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			// Scales playback by the current music-stream volume; for example, level 6 of 15 plays
			// both channels at 0.4.
			float volume = streamVolumeCurrent / streamVolumeMax;

			// Uses priority 1, and the loop value follows SoundPool's rules: 0 plays once, -1
			// repeats forever, and n repeats n extra times.
			soundPool.play(soundPoolMap.get(soundID), volume, volume, 1, loop,
					soundSpeed);
		}
	}
	
	/**
	 * Passes the stored sample ID, not a stream ID returned by play(), to SoundPool.pause.
	 */
	public void pauseSound(int soundID){
		soundPool.pause(soundPoolMap.get(soundID));
	}
	
	public boolean isPlaying(int mediaType) {
		MediaPlayer mediaPlayer = mediaMap.get(mediaType);
		return mediaPlayer.isPlaying();
	}
	
}

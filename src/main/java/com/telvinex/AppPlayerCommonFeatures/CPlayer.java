/*
 * Wraps one media player object behind a small API and turns its engine callbacks into app-level
 * UI events. Callers construct the class, optionally set a UI listener, then call createPlayer,
 * setPlayView, open with the flag, format and param from the getPlayerSource* and
 * getPlayerOpenParam helpers, and then start. createPlayer hands the same player to the
 * configuration, control and status helpers, and most later calls treat a null m_sdkPlayer as "no
 * player". Codec-not-supported callbacks set m_bIsHWCodecNotSupport, which the next
 * getPlayerOpenParam reads and clears to fall back to software decoders. destroyPlayer releases
 * the player so that createPlayer can run again.
 */
package com.telvinex.AppPlayerCommonFeatures;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PLAYER_ENGINE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class CPlayer {

	private final static String					TAG						= "@@@CPlayer";

	/**
	 * createPlayer gives all three helpers the same player, so status reads and control calls act
	 * on one instance.
	 */
	private APPCommonPlayerConfiguration		m_appConfiguration		= null;
	private APPCommonPlayerControl				m_appControl			= null;
	private APPCommonPlayerStatus				m_appStatus				= null;

	/**
	 * Only stored and returned here; open takes its own path argument and does not read this
	 * field.
	 */
	private String								m_appPlayerURL			= null;

	/**
	 * Set by createPlayer and cleared by destroyPlayer; most methods below return early or return
	 * a fallback code while it is null.
	 */
	private VOCommonPlayer						m_sdkPlayer				= null;
	/**
	 * Static, so each new instance replaces the reference every other instance sees.
	 */
	private static SharedPreferences			m_spMain				= null;
	private Context								m_context				= null;
	/**
	 * May stay null; m_listenerEvent then drops every event.
	 */
	private APPUIEventListener					m_UIListener			= null;
	private String								m_verificationString	= null;
	/**
	 * Null until getPlayerOpenParam runs checkPlayerDecodertype; the codec-not-supported callback
	 * compares these two fields to choose its branch.
	 */
	private VO_OSMP_DECODER_TYPE				m_videoDecoderType		= null;
	private VO_OSMP_DECODER_TYPE				m_audioDecoderType		= null;
	/**
	 * Set by the video codec-not-supported callback when the decoders were not both software;
	 * checkPlayerDecodertype consumes it on the next open and resets it.
	 */
	private boolean								m_bIsHWCodecNotSupport	= false;
	private boolean 							m_bisToast				= false; //to avoid getting duplicate toasts for audio not supported
	/**
	 * When non-null, createPlayer uses the two-argument creatPlayer overload; destroyPlayer clears
	 * it so the next create takes the normal path.
	 */
	private VOCommonPlayer 						m_voCommonPlayer		= null;
	/**
	 * Builds the helpers but no player, so control calls do nothing until createPlayer succeeds.
	 */
	public CPlayer(Context context) {
		m_appConfiguration = new APPCommonPlayerConfiguration();
		m_appControl = new APPCommonPlayerControl(context);
		m_appStatus = new APPCommonPlayerStatus();

		m_context = context;
		m_spMain = PreferenceManager.getDefaultSharedPreferences(m_context);
	}
	
	public void setUIListener(APPUIEventListener UIListener){
		m_UIListener = UIListener;
	}

	public APPCommonPlayerControl getAPPControl() {
		return m_appControl;
	}
	
	public VO_OSMP_DECODER_TYPE get_videoDecoderType() {
		return m_videoDecoderType;
	}

	public VO_OSMP_DECODER_TYPE get_audioDecoderType() {
		return m_audioDecoderType;
	}

	/**
	 * Returns null when the control helper cannot create a player; none of the helpers is given a
	 * player in that case.
	 */
	public VOCommonPlayer createPlayer() {
		VO_OSMP_PLAYER_ENGINE sdktype = VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;

		if(m_voCommonPlayer != null)
		{
			voLog.d(TAG, "CreatePlayer SP");
			m_sdkPlayer = m_appControl.creatPlayer(sdktype,m_voCommonPlayer);
		}
		else
		{
			voLog.d(TAG, "CreatePlayer Normally");
			m_sdkPlayer = m_appControl.creatPlayer(sdktype);
		}
			
		// The helpers receive the player before the view size and event listener are set, because
		// those calls go through m_appControl.
		if (m_sdkPlayer != null) {
			m_appConfiguration.setPlayer(m_sdkPlayer);
			m_appControl.setPlayer(m_sdkPlayer);
			m_appStatus.setPlayer(m_sdkPlayer);
			// Uses the full default display in pixels, for example 1080 x 1920 on a portrait
			// phone, as the initial view size.
			DisplayMetrics dm = new DisplayMetrics();
			((WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getMetrics(dm);
			m_appControl.setViewSize(dm.widthPixels, dm.heightPixels);
			m_appControl.setOnEventListener(m_listenerEvent);
			
			// A fixed 32768-byte buffer filled by a single read whose byte count is not checked,
			// so setLicenseContent always gets the whole array.
			byte[] vlicense = new byte[32768];
			try {
				InputStream is = m_context.getAssets().open("voVidDec.dat");
				is.read(vlicense);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			m_appConfiguration.setLicenseContent(vlicense);

			return m_sdkPlayer;
		} else {
			return null;
		}
	}

	/**
	 * Requires both the player and the control helper; the helpers keep their own player
	 * references, and only this class's fields are cleared.
	 */
	public void destroyPlayer() {
		if (m_sdkPlayer != null && m_appControl != null) {
			m_appControl.destroy();
			m_sdkPlayer = null;
			m_voCommonPlayer =null;
		}
	}

	// real use part of VO OSMP
	public VO_OSMP_RETURN_CODE setPlayView(View view) {
		// Returns VO_OSMP_ERR_IMPLEMENT, not a success code, when no player exists yet.
		if (m_sdkPlayer != null && m_appControl != null) {
			return m_appControl.setView(view);
		}

		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
	}

	public VO_OSMP_RETURN_CODE setAudioSpeed(final float speed) {
		// Only checks m_appConfiguration, which the constructor always sets, so the call is
		// forwarded even before createPlayer.
		if (m_appConfiguration != null) {
			return m_appConfiguration.setAudioPlaybackSpeed(speed);
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
	}

	public String getPlayerUrl() {
		return m_appPlayerURL;
	}

	/**
	 * Just records the URL and always reports success.
	 */
	public VO_OSMP_RETURN_CODE setPlayerURL(String Url) {

		m_appPlayerURL = Url;
		return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
	}

	public void addConfiguration(String config) {
		// Ignored without a player, so configuration must be added after createPlayer.
		if (m_sdkPlayer != null) {
			m_sdkPlayer.addConfiguration(config);
		}
	}

	/**
	 * Goes straight to the SDK player rather than through m_appControl; with no player it returns
	 * VO_OSMP_ERR_NONE, so the return code cannot show that nothing was opened.
	 */
	public VO_OSMP_RETURN_CODE open(String path, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param) {
		if (m_sdkPlayer != null) {
			VO_OSMP_RETURN_CODE status = m_sdkPlayer.open(path, flag, format, param);
			return status;
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}
	}

	/**
	 * Like open, returns VO_OSMP_ERR_NONE when no player exists.
	 */
	public VO_OSMP_RETURN_CODE start() {
		if (m_sdkPlayer != null) {
			VO_OSMP_RETURN_CODE status = m_appControl.start();
			return status;
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}
	}

	/**
	 * Only the PLAYING status counts; PAUSED, stopped or any other state gives false.
	 */
	public boolean isNowPlaying() {
		if (m_appStatus != null) {
			if (m_appStatus.getPlayerStatus() == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Acts as a toggle: PAUSED resumes through start, PLAYING pauses. Any other status leaves the
	 * result at VO_OSMP_ERR_IMPLEMENT. The status is read once, so at most one branch runs.
	 */
	public VO_OSMP_RETURN_CODE pause() {
		voLog.d(TAG, "CPlayer pause().");
		
		VO_OSMP_RETURN_CODE status = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		if (m_appControl != null && m_sdkPlayer != null && m_appStatus != null) {
			VO_OSMP_STATUS playerstatus = m_appStatus.getPlayerStatus();
			voLog.d(TAG, "The player playing status is " + playerstatus);
			if (playerstatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED) {
				// Each timed call is bracketed by printStartTime and printUsingTime with the same
				// timing type.
				TimeCal.printStartTime(TimeCal.API_TIME_TYPE.RUN_TIME);
				status = m_appControl.start();
				TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.RUN_TIME);
			}

			if (playerstatus == VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING) {
				TimeCal.printStartTime(TimeCal.API_TIME_TYPE.PAUSE_TIME);
				status = m_appControl.pause();
				TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.PAUSE_TIME);
			}
		}

		return status;
	}

	public void stop() {
		voLog.d(TAG, "CPlayer stop()");
		if (m_appControl != null && m_sdkPlayer != null) {
			// Clearing the flag lets the next session report "Audio not supported" once again.
			m_bisToast = false;
			TimeCal.printStartTime(TimeCal.API_TIME_TYPE.STOP_TIME);
			m_appControl.stop();
			TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.STOP_TIME);
		}
	}

	/**
	 * Does not clear m_sdkPlayer, so destroyPlayer is still needed to release the player.
	 */
	public void close() {
		if (m_sdkPlayer != null) {
			m_sdkPlayer.close();
		}
	}

	public VO_OSMP_RETURN_CODE suspend() {
		voLog.d(TAG, "CPlayer suspend()");

		if (m_appControl != null && m_sdkPlayer != null) {
			VO_OSMP_RETURN_CODE status = m_appControl.suspend();
			return status;
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
	}

	/**
	 * Passes the new surface to the control helper, typically after suspend when the view was
	 * recreated.
	 */
	public VO_OSMP_RETURN_CODE resume(SurfaceView videoView) {
		voLog.d(TAG, "CPlayer resume, the view is " + videoView);
		if (m_appControl != null && m_sdkPlayer != null) {
			VO_OSMP_RETURN_CODE status = m_appControl.resume(videoView);
			return status;
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
	}

	public VO_OSMP_RETURN_CODE setSurfaceChangeFinished() {
		voLog.d(TAG, "CPlayer setSurfaceChangeFinished()");

		if (m_sdkPlayer != null && m_appControl != null) {
			return m_appControl.setSurfaceChangeFinished();
		} else {
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;
		}
	}

	/**
	 * Absolute position in milliseconds; unlike the percentage overload it only checks
	 * m_appControl.
	 */
	public void seekTo(long nTimeMillis) {
		if (m_appControl != null) {
			voLog.i(TAG, "CPlayer seek to " + nTimeMillis);
			TimeCal.printStartTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
			m_appControl.setPosition(nTimeMillis);
			TimeCal.printUsingTime(TimeCal.API_TIME_TYPE.SEEK_TIME);
		}
	}
	
	/**
	 * Maps a fraction onto the seekable window. Example: min 1000, max 61000 gives a span of
	 * 60000, and 0.5 seeks to 0.5 * 60000 + 1000 = 31000.
	 */
	public void seekTo(float fPercentage) {
		voLog.d(TAG, "CPlayer seekTo the  " + fPercentage + " of video");
		if (m_sdkPlayer != null && m_appControl != null && m_appStatus != null) {
			long maxPosition = m_appStatus.getMaxPosition();
			long minPosition = m_appStatus.getMinPosition();
			long videoDuration = maxPosition - minPosition;

			// When the window is empty or inverted, the plain duration is used as the span, and
			// minPosition is still added as the offset.
			if (videoDuration <= 0){
				videoDuration = m_appStatus.getDuration();
				
			}

			if (videoDuration > 0) {
				// The fraction is used as given and the cast truncates toward zero.
				long wantToSeek = (long) (fPercentage * videoDuration + minPosition);
				voLog.d(TAG, "CPlayer seek to " + wantToSeek);
				m_appControl.setPosition(wantToSeek);
			}
		}
	}

	/**
	 * Returns 0 with no player, which callers cannot tell apart from a real position of 0.
	 */
	public long getCurrentPosition() {
		if (m_sdkPlayer != null && m_appStatus != null) {
			return m_appStatus.getPosition();
		} else {
			return 0;
		}
	}
	public long getLeftPosition() {
		if (m_sdkPlayer != null && m_appStatus != null) {
			return m_appStatus.getMinPosition();
		} else {
			return 0;
		}
	}
	/**
	 * Reads m_appStatus without a null check; the constructor always creates it.
	 */
	public boolean isLiveStreaming(){
		return m_appStatus.isLiveStreaming();
	}
	/**
	 * Right edge of the seek bar: for live streams the current maximum position, otherwise the
	 * total duration, for example 120000 for a two-minute file.
	 */
	public long getRightPosition() {
		long mDuration =0;
		if (m_sdkPlayer != null && m_appStatus != null) {
			if (m_appStatus.isLiveStreaming()) {
				 mDuration = m_appStatus.getMaxPosition();
			} else {
				 mDuration =  m_appStatus.getDuration();
			}
			return mDuration;
		} else {
			return 0;
		}
	}

	/**
	 * Only logs and always returns VO_OSMP_ERR_NONE.
	 */
	public VO_OSMP_RETURN_CODE updatePlayerOption() {
		VO_OSMP_RETURN_CODE status = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		voLog.i(TAG, "CPlayer updatePlayerOption().");

		return status;
	}

	/**
	 * Constant answers: the format is always auto-detect and the open flag is always asynchronous.
	 */
	public VO_OSMP_SRC_FORMAT getPlayerSourceFormat() {
		return VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;
	}

	public VO_OSMP_SRC_FLAG getPlayerSourceFlag() {
		return VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
	}

	/**
	 * Builds open parameters, recomputing both decoder fields first, so it must run before the
	 * callback can compare them.
	 */
	public VOOSMPOpenParam getPlayerOpenParam(boolean useHardware) {
		VOOSMPOpenParam openParam = new VOOSMPOpenParam();
		
		checkPlayerDecodertype(useHardware);

		// open
		int viPlayerDecoderType = (m_videoDecoderType.getValue() | m_audioDecoderType.getValue());
		openParam.setDecoderType(viPlayerDecoderType);
		voLog.d(TAG, "CPlayer set videoDecoderType: " + m_videoDecoderType + ", set audioDecoderType: " + m_audioDecoderType);

		// getPlayerOpenDuration returns 0, so the -1 check passes and setDuration(0) is applied on
		// every call.
		long vlOpenTime = getPlayerOpenDuration();
		if (vlOpenTime != -1){
			openParam.setDuration(vlOpenTime);
			voLog.d(TAG, "CPlayer setOpenDuration:"+vlOpenTime);
		}

		return openParam;
	}

    /**
     * Android API levels below 14 get software video, newer ones automatic hardware selection, and
     * audio is always software. A pending hardware failure or useHardware false forces both to
     * software, and clearing the flag makes that fallback apply to one open only.
     */
    private void checkPlayerDecodertype(boolean useHardware) {
        if(Build.VERSION.SDK_INT < 14) {
        	m_videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW;
        } else {
        	m_videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_HARDWARE_AUTO_SELECTED;
        }
        
        m_audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW;
        
        //If there is hardware codec not supported we need reopen all with SW codec
        if (m_bIsHWCodecNotSupport == true || useHardware == false){
        	m_audioDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW;
        	m_videoDecoderType = VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW;
        	m_bIsHWCodecNotSupport = false;
        }
    }

	/**
	 * Has no null check, so calling it before createPlayer throws NullPointerException.
	 */
	public VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable) {
		return m_sdkPlayer.enableLiveStreamingDVRPosition(enable);
	}

	/**
	 * IDs passed to APPUIEventListener. Several share numeric values with the SDK callback IDs,
	 * which lets m_listenerEvent convert them with valueOf(int).
	 */
	public enum APP_UI_EVENT_ID {
		// listened from VO_OSMP_CB_
		APP_UI_EVENT_PLAY_COMPLETE(1),
		APP_UI_EVENT_VIDEO_ASPECT_RATIO(14), 
		APP_UI_EVENT_VIDEO_SIZE_CHANGED(15), 
		APP_UI_EVENT_VIDEO_STOP_BUFFER(4), 
		APP_UI_EVENT_AUDIO_STOP_BUFFER(6), 
		APP_UI_EVENT_VIDEO_START_BUFFER(3), 
		APP_UI_EVENT_AUDIO_START_BUFFER(5), 

		// listened from VO_OSMP_SRC_CB_
		APP_UI_EVENT_PD_DOWNLOAD_POSITION(33554549), 
		APP_UI_EVENT_PD_BUFFERING_PERCENT(33554550),
		APP_UI_EVENT_OPEN_FINISHED(33554448), 
		APP_UI_EVENT_PROGRAM_CHANGED(33554545), 
		APP_UI_EVENT_PROGRAM_RESET(33554546), 
		APP_UI_EVENT_STREAMING_DOWNLOADER_OPEN_COMPLETE(268435457), 
		APP_UI_EVENT_STREAMING_DOWNLOADER_MANIFEST_OK(268435458),

		APP_UI_EVENT_AD_START(50331653),
		APP_UI_EVENT_AD_END(50331654),
		APP_UI_EVENT_VIDEO_PROGRESS(50331655),
		APP_UI_EVENT_AD_PLAYBACKINFO(50331658),
		APP_UI_EVENT_AD_SKIPPABLE(-2097151984),
		
		// listened when special action
		APP_UI_EVENT_BEFORE_OPEN(251658241), 
		APP_UI_EVENT_CODEC_NOT_SUPPORTED(251658242), 
		APP_UI_EVENT_SEEK_COMPLETED(251658243), 
		APP_UI_EVENT_ON_ERROR(251658244), 
		APP_UI_EVENT_RENDER_START(22),
		APP_UI_EVENT_ADAPTIVE_STREAMING_SEEK2LASTCHUNK(23),
		APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK(24),
		APP_UI_EVENT_PLAY_BACK_ERROR(25),
		APP_UI_EVENT_AVAILABLE_PUREAUDIO(26),
		APP_UI_EVENT_AVAILABLE_PUREVIDEO(27),
		APP_UI_EVENT_AVAILABLE_AUDIOVIDEO(28),
		APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE(29),
		APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK(30),
		APP_UI_EVENT_ID_UNDEFINED(-1), ; // The undefined needs final.

		private int value;
		private APP_UI_EVENT_ID(int subValue) {
			this.value = subValue;
		}

		public int getValue() {
			return this.value;
		}

		/**
		 * Linear scan that calls values() for each check. For example valueOf(15) gives
		 * APP_UI_EVENT_VIDEO_SIZE_CHANGED, while valueOf(2) matches nothing, logs "2" in hex and
		 * returns APP_UI_EVENT_ID_UNDEFINED.
		 */
		public static APP_UI_EVENT_ID valueOf(int value) {
			for (int i = 0; i < values().length; i++) {
				if (values()[i].getValue() == value) {
					return values()[i];
				}
			}

			voLog.e("@@@APPUIListener", "@@@APP_UI_EVENT_ID isn't match. id = "
					+ Integer.toHexString(value));
			return APP_UI_EVENT_ID_UNDEFINED;
		}
	}

	/**
	 * onEvent receives normal notifications and onErrorEvent receives failures; m_listenerEvent
	 * ignores both return values.
	 */
	public interface APPUIEventListener {

		VO_OSMP_RETURN_CODE onEvent(APP_UI_EVENT_ID eventID, int arg1, int arg2, Object obj);

		VO_OSMP_RETURN_CODE onErrorEvent(APP_UI_EVENT_ID eventID, int arg1,	int arg2, Object obj);
	}

	/**
	 * Translates each engine callback into at most one UI listener call and returns
	 * VO_OSMP_ERR_NONE whatever the listener does.
	 */
	private VOCommonPlayerListener m_listenerEvent = new VOCommonPlayerListener() {
		@Override
		public VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID nID, int nParam1, int nParam2, Object obj) {

			// Events that arrive before setUIListener are dropped, not queued.
			if (m_UIListener == null)
			{
				return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
			}

			switch (nID) {
			case VO_OSMP_CB_PLAY_COMPLETE:
			case VO_OSMP_CB_VIDEO_START_BUFFER:
			case VO_OSMP_CB_VIDEO_STOP_BUFFER:
				// Relies on the SDK ID having the same number as an APP_UI_EVENT_ID; if not,
				// onEvent gets APP_UI_EVENT_ID_UNDEFINED.
				m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()),
						nParam1, nParam2, obj);
				break;
			case VO_OSMP_CB_VIDEO_SIZE_CHANGED:
				// The size-change event is forwarded with null instead of the SDK object; only the
				// two int parameters reach the UI.
				m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_VIDEO_SIZE_CHANGED,
						nParam1, nParam2, null);
				break;

			case VO_OSMP_CB_VIDEO_ASPECT_RATIO:
			case VO_OSMP_CB_AUDIO_STOP_BUFFER:
			case VO_OSMP_CB_AUDIO_START_BUFFER:
			case VO_OSMP_SRC_CB_PD_DOWNLOAD_POSITION:
			case VO_OSMP_SRC_CB_PD_BUFFERING_PERCENT:
			case VO_OSMP_SRC_CB_PROGRAM_CHANGED:
			case VO_OSMP_SRC_CB_PROGRAM_RESET:
				m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()),
						nParam1, nParam2, obj);
				break;

			case VO_OSMP_SRC_CB_SEEK_COMPLETE:
				// Mapped to a fixed app ID instead of being looked up by number.
				m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_SEEK_COMPLETED,
						nParam1, nParam2, obj);
				break;
				
			case VO_OSMP_SRC_CB_OPEN_FINISHED:
				// nParam1 carries the open result: VO_OSMP_ERR_NONE goes to onEvent, and any other
				// code goes to onErrorEvent as APP_UI_EVENT_ON_ERROR with that code.
				if (nParam1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
					m_UIListener.onEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()), nParam1, nParam2, obj);
				} else {
					m_UIListener.onErrorEvent(
							APP_UI_EVENT_ID.APP_UI_EVENT_ON_ERROR, nParam1,
							nParam2, obj);
				}
				break;
				
			case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_SEEK2LASTCHUNK:
				m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_ADAPTIVE_STREAMING_SEEK2LASTCHUNK, nParam1, nParam2, obj);
				break;
				
			case VO_OSMP_CB_CODEC_NOT_SUPPORT:
				// && binds before ||, so this branch runs when both decoders were already software
				// or the API level is below 14, where no software fallback is left and failures
				// are only reported.
				if (m_videoDecoderType == VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW
						&& m_audioDecoderType == VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW
						|| Build.VERSION.SDK_INT < 14) {
					if(nParam1 == 0) //Audio codec not supported
					{
						//avoid the duplicate messages for Audio not supported
						if(!m_bisToast)
						{
							m_bisToast = true;
							m_UIListener.onErrorEvent(
									APP_UI_EVENT_ID.APP_UI_EVENT_CODEC_NOT_SUPPORTED,
									-2137483664, nParam2,
									"Audio not supported");
						}
					}
					else{
						// Video failures in this branch are reported on every callback, with no
						// de-duplication flag.
						m_UIListener.onErrorEvent(
								APP_UI_EVENT_ID.APP_UI_EVENT_CODEC_NOT_SUPPORTED,
								-2137483664, nParam2,
								"Video not supported");
					}
				} else {
					// will set all codec as sw codec,if hw codec not support
					if(nParam1 == 0) //Audio codec not supported
					{
						if(!m_bisToast)
						{
							m_bisToast =true;
							m_UIListener.onErrorEvent(
									APP_UI_EVENT_ID.APP_UI_EVENT_CODEC_NOT_SUPPORTED,
									-2137483664, nParam2,
									"Audio not supported");
						}
					}
					else
					{
						// Reported once per fallback; the flag makes checkPlayerDecodertype pick
						// software decoders on the next getPlayerOpenParam and is cleared there.
						if(m_bIsHWCodecNotSupport == false){
							m_bIsHWCodecNotSupport = true;
							
							m_UIListener.onErrorEvent(
									APP_UI_EVENT_ID.APP_UI_EVENT_CODEC_NOT_SUPPORTED,
									-2137483664, nParam2,
									"hardWareCodec not supported");
						}
					}
					
				}
				break;

			case VO_OSMP_CB_VIDEO_RENDER_START:
				m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_RENDER_START,
							nParam1, nParam2, null);
				break;
			// Preferred-language and ad callbacks are accepted without any UI call.
			case VO_OSMP_SRC_CB_PREFERRED_AUDIO_LANGUAGE:
				break;
			case VO_OSMP_SRC_CB_PREFERRED_SUBTITLE_LANGUAGE:
				break;
			case VO_OSMP_AD_CB_PLAYBACKINFO:
			case VO_OSMP_AD_CB_AD_START:
			case VO_OSMP_AD_CB_AD_END:
			case VO_OSMP_AD_CB_VIDEO_PROGRESS:
			case VO_OSMP_AD_CB_SKIPPABLE:
				break;
			case VO_OSMP_SRC_CB_ADAPTIVE_STREAMING_INFO:
			{
				// In this case nParam1 is the sub-event code and, for a media type change, nParam2
				// is the available track type; sub-events not listed here produce no UI call.
				if(nParam1 ==VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK.getValue())
				{
					// when the chunk is downloaded, VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK will be generated.
					if(m_UIListener !=null)
					{
						m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK, nParam1, nParam2, obj);
					}
				}else if(nParam1 ==VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE.getValue())
				{
					// VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_MEDIATYPE_CHANGE will notify which kind of media type is on line, 
					// only audio , only video or audio and video. 
					if(nParam2 ==VO_OSMP_AVAILABLE_TRACK_TYPE.VO_OSMP_AVAILABLE_PUREAUDIO.getValue())
					{
						if(m_UIListener !=null)
						{
							m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_AVAILABLE_PUREAUDIO, nParam1, nParam2, "audio only");
						}
					
					}else if(nParam2 ==VO_OSMP_AVAILABLE_TRACK_TYPE.VO_OSMP_AVAILABLE_PUREVIDEO.getValue())
					{
						if(m_UIListener !=null)
						{
							m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_AVAILABLE_PUREVIDEO, nParam1, nParam2, "video only");
						}
					}else if(nParam2 ==VO_OSMP_AVAILABLE_TRACK_TYPE.VO_OSMP_AVAILABLE_AUDIOVIDEO .getValue())
					{
						if(m_UIListener !=null)
						{
							m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_AVAILABLE_AUDIOVIDEO, nParam1, nParam2, "audio/video available");
						}
					}
					
				}else if(nParam1 ==VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE.getValue()){
					// when the bitrate is swithced, VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE will be called. 
	      			if(m_UIListener !=null)
	      			{
	      				m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE, nParam1, nParam2, obj);
	      			}
				}else if(nParam1 ==VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT.VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK.getValue()){
					// when the list is refreshed, VO_OSMP_SRC_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK will be generated.
					if(m_UIListener !=null)
	      			{
						m_UIListener.onEvent(APP_UI_EVENT_ID.APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK, nParam1, nParam2, obj);
	      			}
				}
			}
			break;
			default:
				// Any other SDK ID whose number matches an app ID is forwarded as an error;
				// unmatched IDs are dropped after valueOf logs them.
				if (APP_UI_EVENT_ID.valueOf(nID.getValue()) != APP_UI_EVENT_ID.APP_UI_EVENT_ID_UNDEFINED) {
					m_UIListener.onErrorEvent(APP_UI_EVENT_ID.valueOf(nID.getValue()),
											nParam1, nParam2, obj);
				}
				break;
			}
			return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
		}

		@Override
		public VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID ID, int param1, int param2, Object obj) {
			return null;
		}
	};
	
	public VOCommonPlayer getSDKPlayer(){
		return m_sdkPlayer;
	}
	
	/**
	 * Sends each map entry as a separate header call; a null map or a missing player does nothing.
	 */
	public void setHttpHeader(Map<String,String> map){
		if (m_sdkPlayer != null){
			if (map != null) {
				for (Map.Entry<String, String> entry : map.entrySet()){
					m_sdkPlayer.setHTTPHeader(entry.getKey(), entry.getValue());
				}
			}
		}
	}
	public void setZoomMode(VO_OSMP_ZOOM_MODE mode){
		if (m_sdkPlayer != null){
			// Passes null as the second argument of the SDK zoom call.
			m_sdkPlayer.setZoomMode(mode, null);
		}
	}

	/**
	 * Always returns 0, which getPlayerOpenParam applies as the open duration.
	 */
	private long getPlayerOpenDuration() {
		long runDuration = 0;

		return runDuration;
	}

}

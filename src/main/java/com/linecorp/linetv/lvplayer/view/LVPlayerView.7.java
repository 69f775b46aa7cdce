package com.linecorp.linetv.lvplayer.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags.LogProcessTag;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.end.display.OrientationSensor;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.PlayerController;
import com.linecorp.linetv.lvplayer.ads.AdDfpController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.LockState;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView.ErrorAction;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView.ErrorMessageType;
import com.linecorp.linetv.lvplayer.view.component.LVNextClipPreviewView;
import com.linecorp.linetv.lvplayer.view.component.LVProgressBarArea;
import com.linecorp.linetv.lvplayer.f.TelviNexPlayer;
import com.linecorp.linetv.network.MoatClientManager;
import com.linecorp.linetv.network.dcr.DcrClientManager;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import java.util.Timer;

public class LVPlayerView extends LinearLayout {
	// layout resources
	private LVPlayerRenderContainer mRenderContainer;
	private LVProgressBarArea mProgressBarArea;
	private RelativeLayout mContainer;
	private PlayerViewController mController;
	private AdDfpController mAdController;

	AbstractLVPlayer mPlayer = null;
	/**
	 * Guards every access to mPlayer, since release4 can set it to null while other calls are
	 * using it.
	 */
	private Object mPlayLock = new Object();

	private LockState mLockState = LockState.UNLOCK;

	/**
	 * -1 means no position has been saved yet. 0 is stored when a save happens with no player.
	 */
	private int mLastPlaytime = -1;
	public int mAdLastPlaytime = -1;
	public int mAdPodIndex = 0;
	private ScreenOrientation mLastScreenOrientation = null;
	private PlayerState mLastPlayerState = PlayerState.NONE;

	public PlayInfo mPlayInfo = null;
	private PlayStatsCollector mAdTracker = null;
	public PlayerErrorMessageView mErrorView = null;
	private LVNextClipPreviewView mNextClipPreviewView = null;

	private PlayerController mControllerListener = null;
	public LivePlayerController mLiveController = null;
	public VodPlayerControllerView mVodController = null;
	public Runnable mRunnable = null;

	public enum PlayerViewState{
		NONE, PLAYER_VIEW_INIT, PLAYER_INIT, PLAYINFO_SETTED,
		REQUEST_PLAYER_PREPARE, PLAYER_PREPARED, PLAYER_RUNNING,
		PLAYER_COMPLETE,
		REQUEST_PLAYER_RELEASE,
		REQUEST_PLAYER_INIT
	}

	public Activity context = null;

	private boolean adResumed = false;
	public boolean contentPlayEnded = false;
	public boolean playerFlag = false;
	EndController endController = null;
	private Timer timer = null;


	public void resumeContent3(boolean userResume) {
		LineLog.debug("LVPlayer_LVPlayerView", "resumeContent() mAdLastPlaytime  : " + mAdLastPlaytime + "  mLastPlayTime  :  " + mLastPlaytime + " contentPlayEnded :" + contentPlayEnded);
		if(mPlayInfo == null) {
			LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "playInfo is null");
			return;
		}

		// Content resumes only when an ad controller exists. The engine is switched back to the
		// content renderer and the ad control bar is hidden before the ad flags are cleared.
		if(mAdController != null) {
			adResumed = true;
			mPlayer.setEngine(mPlayInfo.playType.renderer);

			setAdDfpControllBar(false, false);

			LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "DFP resumeContent Start");
			mAdController.setAdDisplayed(false);
			endController.addOverlay(mPlayInfo);
			mAdController.setAdPlaying(false);
			mAdController.setSkipped(false);
			mRenderContainer.setPlayType(mPlayInfo);
		}

	}

	public void pauseContent3() {
		if(mPlayInfo == null) return;

		LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
				"pauseContent() contentPlayEnded : " + contentPlayEnded);

		// The content overlay is removed while an ad plays, and resumeContent3 adds it back.
		endController.removeOverlay(mPlayInfo);

		if(mAdController != null) {
			mAdController.setAdPlaying(true);
		}
	}

	public void stop3() {
		LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "stop()");
		synchronized (mPlayLock) {
			if (mPlayer != null) {
				mPlayer.stop();
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "stop() :  (mPlayer == null)");
			}
		}
	}

	public void close2() {
		LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "close()");
		synchronized (mPlayLock) {
			if (mPlayer != null) {
				mPlayer.close();
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "close() :  (mPlayer == null)");
			}
		}

		// Reset next clip preview
		if (mNextClipPreviewView != null) {
			mNextClipPreviewView.setVisibility(GONE);
			mNextClipPreviewView.clearImage();
		}
		// The DCR stopped flag is cleared on every close, even when there was no player to close.
		DcrClientManager.INSTANCE.setStopped(false);
	}

	/**
	 * 화면 잠금 관련 뷰들을 해제한다.
	 */
	public void destroyLockView(){
		if(mController != null){
			mController.onControllerHidden();
			mContainer.removeAllViews();
			mController = null;
		}
	}

	public void release4() {
		LineLog.debug("LVPlayer_LVPlayerView", "LVPlayerView release()");
		if (mAdController != null) {
			mAdController.destroyDfp2();
		}

		// Lock views are torn down on release only when the AUTO_PLAY preference is true, which is
		// the default. Otherwise the lock controller outlives the player.
		if (PolicyPreferences.getBoolean2(LineTvApplication.getAppContext(), "AUTO_PLAY", true)) {
			destroyLockView();
		}

	    // mPlayer is cleared under mPlayLock, so the other synchronized calls see either the live
	    // player or null, never one that is half released.
	    synchronized (mPlayLock) {
			if (mPlayer != null) {
				mPlayer.release();
			} else {
	    		LineLog.warnMessage("LVPlayer_LVPlayerView", "release() :  (mPlayer == null)");
	    	}
	    	mPlayer = null;
	    	LineLog.releaseMessage("LVPlayer_LVPlayerView", "Player null setting");
	    }

	    MoatClientManager.INSTANCE.stop();
	    LineLog.debug("NielsenAPPSDK", "setInitPlay(false)");

		DcrClientManager.INSTANCE.setAdPlaying(false);
		DcrClientManager.INSTANCE.setStopped(false);

		resetProgressBar();

		// The timer is cancelled and dropped so a later release does not cancel it twice.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	public void resetProgressBar() {
		if (mProgressBarArea != null) {
			mProgressBarArea.cancelTimeouts();
		}
	}

	public void dismissEndCard() {
		OrientationSensor.INSTANCE.removeListener(orientationListener);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "dispatchKeyEvent(" + event + ")");

		// Volume keys act as seek keys only on key down in landscape. If no controller listener is
		// set, the event falls through and keeps its normal volume behaviour.
		if(event.getAction() == KeyEvent.ACTION_DOWN &&
				ScreenOrientationUtil.isScreenOrientation(getContext(),ScreenOrientation.LANDSCAPE)){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_VOLUME_UP:
				if(mControllerListener != null){
					mControllerListener.seekTo(1);
				    return true;
			    }
			    break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(mControllerListener != null){
					mControllerListener.seekTo(-1);
				    return true;
			    }
			    break;
			}
		} else {
			LineLog.warnMessage("LVPlayer_LVPlayerView", "release() :  (event.getAction() == KeyEvent.ACTION_DOWN)="
					+ (event.getAction() == KeyEvent.ACTION_DOWN)
					+ ", ScreenOrientationUtil.checkCurrentScreenOrientation(getContext(), ScreenOrientation.LANDSCAPE)="
					+ ScreenOrientationUtil.isScreenOrientation(getContext(),ScreenOrientation.LANDSCAPE));
		}
		
		// While the controller is locked, Back is handed to the controller and consumed, so it
		// cannot leave the player. This check applies to both key down and key up.
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_BACK:
			if (mController != null && mController.getLockState() == LockState.LOCK) {
				mController.dispatchKeyEvent(event);
				return true;
			}
			break;
		}
		
		return super.dispatchKeyEvent(event);
	}

	private long getLeftPosition() {
		// Only TelviNexPlayer reports a left position; any other player, or none, gives 0.
		if(mPlayer instanceof TelviNexPlayer) {
			return ((TelviNexPlayer)mPlayer).getLeftPosition();
		}
		return 0;
	}

	/**
	 * Without a controller, the lock state falls back to the locally kept value, which starts as
	 * UNLOCK.
	 */
	public LockState getLockState() {
		if(mController!=null){
			return mController.getLockState();
		}else{
			return mLockState;
		}
	}

	/**
	 * 마지막 플레이어상태.
	 */
	public PlayerState getLastPlayerState() {
		return mLastPlayerState;
	}

	public void setLastPlayerState(PlayerState playerState) {
		mLastPlayerState = playerState;
	}

	public void restorePlayState() {
		if(mPlayer != null && !mPlayer.isSeekable()) {
			// A player that cannot seek shows the progress bar again when its state is restored.
			showProgressBar2("restorePlayState");
		}
	}

	public void savePlayState4() {
		LineLog.debug("LVPlayer_LVPlayerView", "[LVPlayerView] savePlayState()");
		synchronized (mPlayLock) {
			if (mPlayer != null) {
				mLastScreenOrientation = ScreenOrientationUtil
						.getCurrentScreenOrientation2(getContext());
				mLastPlayerState = mPlayer.getState2();

				// A position of 0 or less leaves mLastPlaytime and mPlayInfo.endPosition as they
				// were, so an earlier saved time survives a save taken before playback has
				// advanced.
				if (mPlayer.getCurrentPosition() > 0) {
					mLastPlaytime = mPlayer.getCurrentPosition();
					LineLog.debug("LVPlayer_LVPlayerView", "[LVPlayerView] mLastPlaytime : "
							+ mLastPlaytime + "mPlayInfo : " + mPlayInfo);
					if (mPlayInfo != null) {
						mPlayInfo.endPosition = mLastPlaytime;
						if (mPlayInfo != null)
							LineLog.debug("LVPlayer_LVPlayerView", "[LVPlayerView]"
								+ "  playerView :  currentTime : "
								+ mPlayInfo.endPosition);
					}
					// mAdLastPlaytime is copied only while the current item is an advertisement;
					// saving during content leaves the ad resume point unchanged.
					if (mPlayInfo != null
							&& mPlayInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
						mAdLastPlaytime = mLastPlaytime;
						LineLog.debug("LVPlayer_LVPlayerView",
								"mAdLastPlaytime(saveplaystate click!!) : "
										+ mAdLastPlaytime);
					}
				}

				LineLog.debug("LVPlayer_LVPlayerView", "[LVPlayerView] " + "savePlayState() : "
						+ "mLastScreenOrientation=" + mLastScreenOrientation + "  ,  "
						+ "mLastPlayerState=" + mLastPlayerState + "  ,  "
						+ "mLastPlaytime=" + mLastPlaytime);
			} else {
				LineLog.debug("LVPlayer_LVPlayerView", "savePlayState() : mPlayer is null");

				// With no player, an END state is kept so a finished clip still reads as finished;
				// any other state becomes NULL, and duration and play time are reset to 0.
				if (mLastPlayerState != PlayerState.END) {
					mLastPlayerState = PlayerState.NULL;
				}
				if (mPlayInfo != null) mPlayInfo.duration = 0;
				mLastPlaytime = 0;
				LineLog.debugTagged( "LVPlayer_LVPlayerView", "savePlayState()", "savePlayState() : mPlayer is null");
			}
		}
	}

	/**
	 * 연속재생으로 정지 위치 및 시간을 저장한다.
	 */
	public void saveContinueWatchingState2(int currentTime) {
		LineLog.debug( "ContinueWatchModel", "[LVPlayerView] saveContinueWatchingState() : " + currentTime);
		synchronized (mPlayLock) {
			if (mPlayer != null) {
				mLastScreenOrientation = ScreenOrientationUtil
						.getCurrentScreenOrientation2(getContext());
				mLastPlayerState = mPlayer.getState2();
				// The caller's time is stored as given, even 0, unlike savePlayState4, which keeps
				// the old value when the position is 0.
				mLastPlaytime = currentTime;
				if (mPlayInfo != null) {
					mPlayInfo.endPosition = currentTime;
				}

				LineLog.debug("LVPlayer_LVPlayerView", "saveContinueWatchingState() : "
								+ "mLastScreenOrientation : " + mLastScreenOrientation
								+ "  ,  " + "mLastPlayerState= " + mLastPlayerState
								+ "  ,  " + "mLastPlaytime=" + mLastPlaytime + "  "
								+ "mPlayInfo.lastPlayTime  :" + (mPlayInfo != null ? mPlayInfo.endPosition : null));
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView",
						"saveContinueWatchingState() : mPlayer is null");
				mLastPlayerState = PlayerState.NULL;
				mLastPlaytime = 0;
			}
		}
	}
	
	/**
	 * 컨트롤 영역의 각 뷰에 대한 fitsSystemWindows 설정
	 */
	@SuppressLint("NewApi")
	private void controllerAreaFitsSystemWindows2(final boolean fit) {
		LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "controllerAreaFitsSystemWindows() : fit=" + fit);

		if (mContainer != null && context != null) {
			// runOnUiThread runs the change at once on the UI thread and posts it from any other
			// thread, so the fit change may land after this method returns.
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mContainer.setFitsSystemWindows(fit);
					mContainer.requestFitSystemWindows();
				}
			});
		}
		if(this.mVodController != null && context != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mVodController.setFitsSystemWindows(fit);
					mVodController.requestFitSystemWindows();
				}
			});
		}
		if(this.mLiveController != null && context != null) {
			context.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mLiveController.setFitsSystemWindows(fit);
					mLiveController.requestFitSystemWindows();
				}
			});
		}
	}

	@SuppressLint("NewApi")
	private void setPlayerAreaSystemUiVisibility(final int visibility) {
		LineLog.debug( "LVPlayer_LVPlayerView", "setPlayerAreaSystemUiVisibility() : visibility=" + visibility);

		if (mRenderContainer != null) {
			// setSystemUiVisibility exists only from API 11, so older devices skip it.
			if (VersionUtil.isHoneycombOrLater()) {
				mRenderContainer.setSystemUiVisibility(visibility);
			}
		}
	}

	@SuppressLint("InlinedApi")
	private void applySystemUiVisibility() {
		// Portrait always shows the system bars and removes container padding, whatever the
		// navigation bar state.
		if (!ScreenOrientationUtil.isScreenOrientation(getContext(),ScreenOrientation.LANDSCAPE)){
			//portrait.
			setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			controllerAreaFitsSystemWindows2(false);
			mContainer.setPadding(0, 0, 0, 0);
			return;
		}

		if (!ScreenUtils.hasNavigationBar()) {
			controllerAreaFitsSystemWindows2(false);
			mContainer.setPadding(0, 0, 0, 0);
			setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else if (Build.VERSION.SDK_INT >= 11) {
			controllerAreaFitsSystemWindows2(false);
			mContainer.setPadding(0, 0, 0, 0);
			// Below API 19 the bars stay visible; from 19 the immersive sticky flags hide the
			// navigation bar and let it reappear on a swipe.
			if (Build.VERSION.SDK_INT < 19) {
				setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			} else {
				setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_LOW_PROFILE| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	@SuppressLint("InlinedApi")
	public void changeSystemUiVisibility(PlayerViewController.ControllerType type, boolean controllerVisible) {
		LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
				"changeSystemUiVisibliity() : controllerVisible=" + controllerVisible + ", mPlayInfo=" + mPlayInfo);
		
		// Ads use the same rules as applySystemUiVisibility, whether or not the controller is
		// visible.
		if (type == PlayerViewController.ControllerType.ADVERTISEMENT) {
			// AD
			LineLog.debug( "LVPlayer_LVPlayerView", "changeSystemUiVisibliity() : Type.ADVERTISEMENT");
			applySystemUiVisibility();
		} else if (ScreenOrientationUtil.isScreenOrientation(getContext(),ScreenOrientation.LANDSCAPE)) {
			// LANDSCAPE && !AD
			LineLog.debug( "LVPlayer_LVPlayerView", "changeSystemUiVisibliity() : LANDSCAPE");
			
			if (controllerVisible) {
				if (ScreenUtils.hasNavigationBar()) {
					setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_LOW_PROFILE| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				} else {
					setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			} else {
				if(ScreenUtils.hasNavigationBar()){					
					if (mLiveController!=null && mLiveController.rootLayout!=null && mLiveController.rootLayout.getContentView()!=null) {
						mLiveController.rootLayout.getContentView().setFitsSystemWindows(true);
					}
				} else {
					if(mLiveController!=null && mLiveController.rootLayout!=null && mLiveController.rootLayout.getContentView()!=null){
						mLiveController.rootLayout.getContentView().setFitsSystemWindows(true);
					}
				}
				
				// Padding is cleared so the controller area does not keep insets from an earlier
				// layout.
				mContainer.setPadding(0, 0, 0, 0);
				
				if(ScreenUtils.hasNavigationBar()){
					setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
				}else{
					setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			}
		} else if (ScreenOrientationUtil.isScreenOrientation(getContext(),ScreenOrientation.PORTRAIT)) {
			// !LANDSCAPE && !AD
			LineLog.debug( "LVPlayer_LVPlayerView", "changeSystemUiVisibliity() : PORTRAIT");

			setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			mContainer.setPadding(0, 0, 0, 0);
		}
	}
	
	public void resetSurface2() {
		LineLog.debug( "LVPlayer_LVPlayerView", "resetSurface()");

		synchronized (mPlayLock) {
			if (mPlayer != null) {
				mPlayer.resetSurface();
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView","resetSurface() : mPlayer is null");
			}
		}
	}

	/**
	 * 회선 및 오디오 품질이 변경될 경우 호출.
	 */
	private void requestChangeQuality2(PlayInfo playInfo, int quality, boolean isAudio) {
        // The quality index must be below qualityInfos.size(); a null play info, null list or
        // out-of-range index shows the retry error instead of reloading.
        if(playInfo!=null && playInfo.qualityInfos != null && playInfo.qualityInfos.size() > quality){
            showProgressBar2("requestChangeQuality()");

            synchronized (mPlayLock) {
                if (mPlayer != null) {
                    // Position, state and start position are captured under the lock before
                    // loadAt, so the reload in the new quality can continue from the same point.
                    mLastPlaytime = mPlayer.getCurrentPosition();
                    mLastPlayerState = mPlayer.getState2();

                    if (mPlayInfo != null) {
                        mPlayInfo.endPosition = mLastPlaytime;
                        mPlayInfo.startPosition = mPlayer.getStartPosition();
                    }
                } else {
                    LineLog.warnMessage( "LVPlayer_LVPlayerView", "mControllerListener.onQualityChanged() : mPlayer is null");
                }
            }

            if (mAdTracker != null && mPlayInfo != null) {
                mAdTracker.startQualityInitialize2(mPlayInfo.getCurrentQualityInfo());
            }

            if (mControllerListener != null) {
                DcrClientManager.INSTANCE.setPlayerState(quality);
                mControllerListener.loadAt(playInfo, quality, isAudio);
            }

        }else{
            showErrorMessageWithStatus(ErrorAction.RETRY, ErrorMessageType.RETRY_PLAYBACK,
                    getResources().getString(R.string.Common_erroroccured),
                    getResources().getString(R.string.Common_tryagain));
        }
    }
}

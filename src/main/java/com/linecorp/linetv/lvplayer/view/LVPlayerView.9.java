package com.linecorp.linetv.lvplayer.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.common.ui.CommonDialog;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.common.util.StatusUtil.Status;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.ads.AdDfpController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerAction;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.LockState;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.ScaleType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.common.define.ScaleMode;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo.PlayType;
import com.linecorp.linetv.lvplayer.util.ZoomModeStore;
import com.linecorp.linetv.lvplayer.view.component.LVNextClipPreviewView;
import com.linecorp.linetv.lvplayer.view.component.LVPlayResizeView;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.NetworkApi;
import com.linecorp.linetv.setting.LineTvSettings;
import java.util.Timer;

/**
 LVPlayer UI
 **/
public class LVPlayerView extends LinearLayout
{

	private PlayerViewController controller;
	private AdDfpController adController;
	
	AbstractLVPlayer player = null;
	private Object playerLock = new Object();
	private LockState lockState = LockState.UNLOCK;

	private int lastPlaytime = -1;
	public int adLastPlayTime = -1;
	public int adPodIndex = 0;

	private ScreenOrientation lastScreenOrientation = null;

	private PlayerState playState = PlayerState.NONE;
	private LVPlayerView.PlayerViewState playerViewState = LVPlayerView.PlayerViewState.NONE;

	public PlayInfo playInfo = null;
	private PlayStatsCollector adTracker = null;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean isInitialized = false;
	public Status status = null;
	private CommonDialog dialog = null;

	// UI Components ------------------------------------------------------------
	private ViewGroup adContainer;
	private ImageView thumbnailView;
	private ImageView fullListBackground;
	private LinearLayout bottomLayout;
	private ImageButton controlButton;
	private LVPlayResizeView resizeView = null;
	private TextView titleTextView = null;
	public PlayerErrorMessageView errorView = null;
	private PlayListView endView = null;
	private LVNextClipPreviewView nextClipPreview = null;
	public ClipInfo clipInfo = null;
	public LivePlayerController liveController = null;
	public VodPlayerControllerView vodController = null;
	// --------------------------------------------------------------------------

	public Runnable pendingRunnable = null;
	public boolean contentPlayEnded = false;
	public boolean playerViewStopped = false;

	// minimum playback position (sec) that is saved for continue watching
	private int continueWatchSaveThreshold = 3;

	public void setLastPlaytime(int mLastPlaytime) {
		this.lastPlaytime = mLastPlaytime;
	}

	/**
	 * Saves the continue-watching position only when the setting is on and player, playInfo and
	 * clipInfo are all set, and only for VOD, or for an ad once the content has ended. Positions
	 * from the player are divided by 1000, so saved times are whole seconds.
	 */
	public void checkAndContinueWatching()
	{
		LineLog.debug("ContinueWatchModel","[LVPlayerView] checkAndContinueWatching() : settings Continue Watch  : "+ LineTvSettings.isContinueWatching()+" mPlayer :"+player+" mPlayInfo :"+ playInfo +"  contentPlayEnded : "+ this.contentPlayEnded);

		if(LineTvSettings.isContinueWatching() && player != null && playInfo != null && clipInfo != null){
			if (playInfo != null) {
				if (playInfo.playType == PlayType.VOD || (playInfo.playType == PlayType.ADVERTISEMENT && this.contentPlayEnded)) {
					try {
						int clipNo = clipInfo.clipNo;
						int saveTime = player.getCurrentPosition() / 1000;

						int currentTime = player.getCurrentPosition() / 1000;

						int i_totalDurationSec = player.getDuration()/1000;
 						LineLog.debug("ContinueWatchModel","[LVPlayerView] currentTime  = " + currentTime + " 초   mPlayer.getDuration() : " + i_totalDurationSec +" 초 총 재생시간 : "+clipInfo.playTime);

						// 최소 저장 시간보다 작거나 전체 시간이 없다면, 저장하지 않음.
						if (currentTime <= continueWatchSaveThreshold || i_totalDurationSec == 0) {
							return;
						}

						//광고는 전체 저장시간 비교하여야 함
						if (playInfo.playType == PlayType.ADVERTISEMENT && this.contentPlayEnded == true) {
							// An ad after the content has ended saves the clip's full playTime,
							// not the ad's own position.
							saveTime = clipInfo.playTime;
						} else {
							// 남은 시간이 continueWatchSaveThreshold sec 보다 작다면 전체 저장.
							if (currentTime >= i_totalDurationSec - continueWatchSaveThreshold) {
								saveTime = i_totalDurationSec;
							} else {
								if (currentTime >  continueWatchSaveThreshold){
									saveTime = currentTime;
								}
							}
						}

						// The request is sent and the method returns here whenever saveTime
						// reaches the threshold. Only a smaller saveTime, such as a clip playTime
						// under 3, or an exception reaches the lines below.
						if(saveTime >= continueWatchSaveThreshold){
							LineLog.debug("ContinueWatchModel","[LVPlayerView]  save Time  = " + saveTime + " 초 ");
							MyListFacade.INSTANCE.fetchRange(clipNo, saveTime, new ModelCallback<EmptyModel>() {
								@Override
								public void onResponse(ResultCode code, ApiResponseModel<EmptyModel> model) {
									LineLog.debug("ContinueWatchModel","[LVPlayerView]  save Time checkAndContinueWatching : success "+code.getCode());
								}
							});
							return;
						}
					} catch (Exception e) {
						LineLog.error(LogCategory.ETC, e);
					}
					// This path stores the raw player position, which is in milliseconds, unlike
					// the seconds sent above.
					setLastPlaytime(player.getCurrentPosition());
					LineLog.debug("ContinueWatchModel","[LVPlayerView] checkAndContinueWatching = " + this.lastPlaytime);
				}
			}
		}
	}

	public int getLastPlaytime() {
		return lastPlaytime;
	}
	public PlayerConstants.RendererType getPlayerType() {
		if(playInfo != null)
			return playInfo.playType.renderer;
		else
			return null;
	}

	/**
	 * The argument is written to adPodIndex.
	 */
	public void setLongTimeLastPlayTime(int mAdLastPlayTime) {
		this.adPodIndex = mAdLastPlayTime;
	}

	public void setLVClipModel(ClipInfo vodInfo)
	{

	}
	public void setLVPlayInfo(PlayInfo playInfo)
	{

	}

	/**
	 * Only a true value is forwarded, so passing false leaves both controllers unchanged.
	 */
	public void setRemoveControllerMoreView(boolean removeMoreView)
	{
		if (vodController != null)
		{
			if (vodController.controllerHelper != null)
			{
				if (removeMoreView)
				{
					vodController.controllerHelper.setRemoveMoreView(removeMoreView);
				}
			}
		}

		if (liveController != null)
		{
			if (liveController.controllerHelper != null)
			{
				if (removeMoreView)
				{
					liveController.controllerHelper.setRemoveMoreView(removeMoreView);
				}
			}
		}
	}

	/**
	 * The ad position is recorded only while an ad is playing. It falls back to 0 when there is no
	 * player or reading the position throws.
	 */
	public void saveAdLastPlayTime() {
		try {
			if(playInfo != null && playInfo.playType == PlayType.ADVERTISEMENT){
				if (player != null) {
					adLastPlayTime = player.getCurrentPosition();
				} else {
					adLastPlayTime = 0;
				}
			}
	    } catch (Exception e) {
			LineLog.error(LogCategory.ETC, e);
			adLastPlayTime = 0;
	    }
	}
	public AbstractLVPlayer getPlayer() {
		return player;
	}

	public PlayerState getPlayState() {
		// Returns PlayerState.NULL rather than null when no player exists.
		return player != null ? player.getPlayState() : PlayerState.NULL;
	}

	/**
	 * Picks the video size for layout, then applies the stored zoom mode before handing the size
	 * to the player.
	 */
	private void setPlayerZoomMode(PlayInfo playInfo) {
		if (player == null) {
			LineLog.debug("LVPlayer_LVPlayerView", "setPlayerZoomMode() player is null");
			return;
		}

		int videoWidth = 0;
		int videoHeight = 0;

		// An out-of-range or null quality entry leaves the player's size and scale untouched.
		if (playInfo.qualityInfos == null || playInfo.qualityIndex >= playInfo.qualityInfos.size() || playInfo.qualityInfos.get(playInfo.qualityIndex) == null) {
			return;
		}

		// Index 0 takes width and height from the ad entry or from the DRM tracks. A non-ad,
		// non-DRM stream at index 0 keeps 0x0. Other indices use the encoding size.
		if (playInfo.qualityIndex == 0) {
			if (playInfo.playType == PlayType.ADVERTISEMENT) {
				videoWidth = playInfo.qualityInfos.get(playInfo.qualityIndex).width;
				videoHeight = playInfo.qualityInfos.get(playInfo.qualityIndex).height;

			} else if((playInfo.drmInfo != null) && playInfo.drmInfo.tracks != null && playInfo.drmInfo.tracks.size() > 0){
				videoWidth = 0;
				videoHeight = 0;
				int count = 0;
				// take the first track that has a size
				do {
					 videoWidth = playInfo.drmInfo.tracks.get(count).width;
					 videoHeight = playInfo.drmInfo.tracks.get(count).height;
					count++;
				} while (count < playInfo.drmInfo.tracks.size() &&  videoHeight == 0 && videoWidth == 0);
			}
		} else {
			videoWidth = playInfo.qualityInfos.get(playInfo.qualityIndex).encodingWidth;
			videoHeight = playInfo.qualityInfos.get(playInfo.qualityIndex).encodingHeight;
		}

		LineLog.debug("LVPlayer_LVPlayerView", "setPlayerZoomMode() videoWidth : "
                + videoWidth + " videoHeight : " + videoHeight);

		// Scale type is set before applyVideoLayout so the layout is computed with the stored
		// mode.
		scaleMode = ZoomModeStore.getZoomMode(getContext());
		applyScaleMode();
		player.setVideoSize(videoWidth,videoHeight);
        player.applyVideoLayout();
	}

	public void checkVisiblePlayList(){
		try {
			// Re-shows the hidden controller and play list only for VOD in landscape while the end
			// list is gone. Errors are printed, not thrown.
			if (endView != null && playInfo != null && playInfo.playType != null && (playInfo.playType == PlayType.VOD && endView.getListVisibility() == View.GONE)) {
				if (ScreenOrientationUtil.getOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
					if(controller != null && controller.getVisibility() ==  View.GONE) {
						if (controller.playListHandler != null) {
							controller.setVisibility(View.VISIBLE);
							controller.playListHandler.onVisibilityChanged(true, this.playInfo, ScreenOrientationUtil.getOrientation(getContext()));
							
							if (controller instanceof VodPlayerControllerView) {
								((VodPlayerControllerView)controller).showWithTimeout("checkVisiblePlayList()", 0, true);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when a visible landscape VOD list was closed here. Otherwise, including on
	 * exception, it returns false.
	 */
	public boolean closeFullModePlayList() {
		try {
			if (endView != null && playInfo != null && playInfo.playType != null && playInfo.playType == PlayType.VOD) {
				if (ScreenOrientationUtil.getOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
					if (endView.getListVisibility() == View.VISIBLE) {
						if (endView != null) {
							endView.setVisibility(View.GONE, false);
							fullListBackground.setVisibility(View.INVISIBLE);
						}
						// Phones clear the thumbnail bitmap, while tablets hide the thumbnail
						// view.
						if(!LineTvApplication.isTablet) {
							thumbnailView.setImageBitmap(null);
						} else {
							thumbnailView.setVisibility(View.GONE);
						}

						if (resizeView != null){
							resizeView.setFullSize(false);
							NetworkApi.vodLandscape().playList().new CloseClick().send();
						}

						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private ScaleMode scaleMode = ScaleMode.ORIGINAL;
	private boolean is_skipAllowed = false;
	LVPlayerFragment endController =null;
	
	/**
	 * A negative value leaves the stored mode as it is. The block below still re-reads and
	 * reapplies the stored mode whenever the current mode's value differs from the argument.
	 */
	private void requestChangeZoomMode(int currentscaleMode){
		if(currentscaleMode > -1){
			ZoomModeStore.setZoomMode(getContext(), currentscaleMode);
		}

		if (player != null && scaleMode.getValue() != currentscaleMode) {
			scaleMode = ZoomModeStore.getZoomMode(getContext());

			if(controller != null) {
				if (controller instanceof VodPlayerControllerView) {
					// The zoom click is reported to a different stats endpoint for each controller
					// type and orientation.
					if (ScreenOrientationUtil.getOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
						NetworkApi.vodLandscape().controller().new ZoomClick(scaleMode.getKey()).send();
					}else if(ScreenOrientationUtil.getOrientation(getContext()) == ScreenOrientation.PORTRAIT) {

						NetworkApi.vodPortrait().controller().new ZoomClick(scaleMode.getKey()).send();
					}
				}else if(controller instanceof LivePlayerController){
					if (ScreenOrientationUtil.getOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {

						NetworkApi.liveLandscape().controller().new ZoomClick(scaleMode.getKey()).send();
					}else if(ScreenOrientationUtil.getOrientation(getContext()) == ScreenOrientation.PORTRAIT) {

						NetworkApi.livePortrait().controller().new ZoomClick(scaleMode.getKey()).send();
					}
				}
			}

			// The scale type must be set before the layout is applied and refreshed, or the old
			// mode stays on screen.
			applyScaleMode();
			player.applyVideoLayout();
			player.refreshVideoLayout();
			if (controller instanceof VodPlayerControllerView) {
				if (ScreenOrientationUtil.getOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
					((VodPlayerControllerView)controller).showWithTimeout("requestChangeZoomMode()", 0, true);
				}
			}
		}
	}

	private void setPlayerBrightness(float brightness){
		if (controller != null) {
			if(controller instanceof VodPlayerControllerView) {
				if(player!=null) {
					player.setBrightness(brightness);
				}
			}
		}
	}

	private void applyScaleMode() {
		if (player != null) {
			switch (scaleMode) {
				case ORIGINAL:
					player.setScaleType(ScaleType.VIDEO_100X);
					break;

				case STRETCH:
					player.setScaleType(ScaleType.STRETCH);
					break;

				// FIT_TO_SCREEN maps to cropping expansion. Unknown modes fall back to 100% size.
				case FIT_TO_SCREEN:
					player.setScaleType(ScaleType.EXPAND_CROP);
					break;

				default:
					player.setScaleType(ScaleType.VIDEO_100X);
					break;
			}
		}
	}

	/**
	 * Hides the end list and resets it to the first tab. playerViewStopped is set only when a
	 * resize view exists.
	 */
	public void stopPlayerView() {
		if (endView != null) {
				endView.setVisibility(View.GONE, false);
				endView.setInitialTabIndex(0);
				if(thumbnailView != null) {
					if(!LineTvApplication.isTablet) {
						thumbnailView.setImageBitmap(null);
					} else {
						thumbnailView.setVisibility(View.GONE);
					}
				}
				if(fullListBackground != null) {
					fullListBackground.setVisibility(View.GONE);
				}
		}
		if (resizeView != null) {
				playerViewStopped = true;
				if(resizeView.isMini()){
					resizeView.setFullSize(false);
				}
				if(player != null){
					player.setSurfaceSize(player.getDisplayWidth(), player.getDisplayHeight(), -1, -1);
				}
		}
	}
	public void setVisibilityBaseControllerGestureSeekingController(int visibility){
		if (controller != null) {
			if(controller instanceof VodPlayerControllerView) {
				((VodPlayerControllerView)controller).showWithTimeout("MOREVIEW", 0, true);
			}else if(controller instanceof LivePlayerController){
				((LivePlayerController)controller).setControllerVisibility(0, true);
			}
		}
	}

	private void hideNextClipPreview(){
		if (nextClipPreview != null) {
			nextClipPreview.setVisibility(View.GONE);
			nextClipPreview.clearImage();
		}
	}

	public AdDfpController getAdDFPPlayController() {
		return adController;
	}

	public void clearAdDFPPlayController() {
		this.adController = null;
	}

	public boolean isExpiredoutVideo() {
		return is_skipAllowed;
	}

	public void setExpiredoutVideo(boolean skipAllow) {
		this.is_skipAllowed = skipAllow;
	}

	public int retryCount = 0;

	public int getErrorRetryCurrentTime(){
		return retryCount;
	}

	public void setSaveErrorRetryCurrentTime(int time){
		this.retryCount = time;
	}

	private void startPlaybackTimer(Activity activity) {

		// Keeps at most one timer: a second call is ignored while one exists. The task runs at
		// once and then every 500 ms.
		if (activity == null) {
			return;
		}

		if (timer != null) {
			return;
		}

		timer = new Timer();

		PlaybackTimerTask task = new PlaybackTimerTask(this,activity);
		timer.schedule(task, 0L, 500L);
	}
	/**
	 * In music UI the next clip goes through the music path, otherwise through playNextClip. Any
	 * exception, including one from endController being unset, is logged rather than thrown.
	 */
	public void onNextClip() {
		try {
			if(clipInfo != null ){
				if(this.endController.getPlayerPresenter() != null) {
					if (clipInfo.musicUiExposure) {
						setMusicNextClip(ControllerAction.CLIP_NEXT);
					} else {
						playNextClip();
					}
				}
			}
		} catch (Exception e) {
			LineLog.error(LogCategory.LAYOUT, e);
		}
	}
	public void onPrevClip() {

		try {

			// Mirrors onNextClip, but the non-music path plays from the presenter's clipList.
			if(clipInfo != null){
				if(this.endController.getPlayerPresenter() != null ) {
					if (clipInfo.musicUiExposure) {
						setMusicPrevClip();
					} else {
						playClip(ControllerAction.CLIP_PREV, endController.getPlayerPresenter().clipList);

					}
				}

			}
		} catch (Exception e) {
			LineLog.error(LogCategory.ETC, e);
		}
	}

	public void setOverlayAreaVisibility(int visibility) {
		if(adContainer != null) {
			adContainer.setVisibility(visibility);
		}
	}
	public void destroyAdDfp(){
		if(this.adController != null){
			adController.destroyDfp2();
		}
	}
	private Timer timer = null;

	public enum PlayerViewState {
		NONE, PLAYER_VIEW_INIT, PLAYER_INIT, PLAYINFO_SETTED, REQUEST_PLAYER_PREPARE, PLAYER_PREPARED, PLAYER_RUNNING, PLAYER_COMPLETE, REQUEST_PLAYER_RELEASE, REQUEST_PLAYER_INIT;
	}
}

package com.linecorp.linetv.lvplayer.view;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.playback.AdTracker;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.PlayerController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.common.constants.ScreenRatio;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.ads.AdDfpController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.view.component.LVNextClipPreviewView;
import com.linecorp.linetv.lvplayer.view.component.LVPlayResizeView;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import com.linecorp.linetv.network.MoatClientManager;
import com.linecorp.linetv.network.NetworkManager;
import com.ixdenor.analytics.mobile.lin.MoatAdEventType;

/**
 * Layout that hosts the render container, the player controllers and the overlay views (error,
 * replay, end list, next-clip preview). Reads of player from listener callbacks are made while
 * holding playerLock.
 */
public class LVPlayerView extends LinearLayout {
	
	private static final String TAG = "LVPlayerView";
	private static final String TAG_BASE = "LVPlayer_"+TAG;

	public enum PlayerViewState {
	    NONE,
	    PLAYER_VIEW_INIT,
	    PLAYER_INIT,
	    PLAYINFO_SETTED,
	    REQUEST_PLAYER_PREPARE,
	    PLAYER_PREPARED,
	    PLAYER_RUNNING,
	    PLAYER_COMPLETE,
	    REQUEST_PLAYER_RELEASE,
	    REQUEST_PLAYER_INIT;
	}

    private LVPlayerRenderContainer renderContainer;
    private RelativeLayout containerLayout;
    
    private ImageView fullListBackground;
    private PlayerViewController controller;
    private AdDfpController adController; 

    private LinearLayout bottomLayout;
    AbstractLVPlayer player =null;


    /**
     * Guards the player reads in the resize and seek callbacks so they see one consistent player
     * reference.
     */
    private Object playerLock = new Object();


    private PlayerViewController.LockState lockState = PlayerViewController.LockState.UNLOCK;



    /**
     * -1 means no ad duration has been recorded. An ad skip sets it to the player's duration.
     */
    public int adLastPlayTime = -1;
    public int adPodIndex = 0;

    private ScreenOrientationUtil.ScreenOrientation lastScreenOrientation = null;


    private PlayerStatus.PlayerState playState = PlayerStatus.PlayerState.NONE;


    public PlayInfo playInfo = null;
    private PlayStatsCollector adTracker = null;
    private boolean playerViewStopped = false;

    public NetworkUtil.NetworkState networkState = null;

    private LVPlayResizeView resizeView = null;
    public PlayerErrorMessageView errorView = null;
    private ReplayView replayView = null;
    private PlayListView endView = null;
    private RecommendView clipInfoView = null;
    private LVNextClipPreviewView nextClipPreview = null;


    private PlayerController playerViewListener = null;

    public ClipInfo clipInfo = null;
    
    public LivePlayerController liveController = null;
    public VodPlayerControllerView vodController = null;

    public Runnable pendingAction = null;
    public java.util.Date lastActiveTime = null;

    public Activity activity = null; 
    
    public boolean blockedFromAutoPlay = false;

    private ScreenRatio scaleMode = ScreenRatio.ORIGINAL;

    LVPlayerFragment endController = null;

    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run() {
            resetSurface2();
        }
    };


	private PlayerErrorMessageView.ErrorActionListener errorListener =  new PlayerErrorMessageView.ErrorActionListener() {

		@Override
		public void onErrorAction(PlayerErrorMessageView.ErrorAction action, PlayerErrorMessageView.ErrorMessageType errorMessageType) {
			switch (action) {
			case RETRY:

				// With no network, retrying would fail again, so the no-network error is shown
				// instead.
				if (networkState == NetworkUtil.NetworkState.Unavailable) {
					LineLog.debugTagged(TAG_BASE, "OnErrorMessageViewClickListener()", "OnErrorMessageViewClickListener mOnErrorMessageViewClickListener showErrorMessage_NoNetwork : RETRY");

					showNoNetworkError();
				} else {
					// The DFP ad is torn down only when an error view exists. The retry listener
					// is called either way.
					if (errorView != null) {
						errorView.setVisibility6(View.GONE);
						setAdDfpControllBar(false, false);
						if (adController != null) {
							adController.destroyDfp2();
						}
					}
					if (playerViewListener != null) {
						playerViewListener.onErrorRetry(errorMessageType);
					}
					if (endView != null) {
						endView.setVisibility(View.GONE, false);
					}
					if (clipInfoView != null) {
						clipInfoView.setVisibility8(View.GONE);
					}
				}

				break;

			case FINISH:
				if (playerViewListener != null) {
					playerViewListener.start();
				}
				break;

			case REPORT:
				if (playerViewListener != null) {
					playerViewListener.release();
				}
				break;

			default:
				break;
			}
		}
	};

	private LVPlayResizeView.ResizeStateListener resizeListener = new LVPlayResizeView.ResizeStateListener() {
		
		@Override
		public void onSizeChanged2(int aWidth, int aHeight) {
			
			LineLog.debug(TAG_BASE, "mZoomModeType :" + scaleMode + " 리사이즈 뷰 부모사이즈 변경 : 변경값 width= " + aWidth + ", height= " + aHeight + " mPlayer :" + player);
			// Width or height of zero can arrive during layout and is not forwarded to the
			// renderer. Any exception is logged, so a bad resize never escapes the layout pass.
			synchronized (playerLock) {
					try {
						if (player != null) {
							if (endView != null) {
								endView.setVisibility(View.GONE, false);
							}
							if (aWidth > 0 && aHeight > 0) {
								player.setRenderSize(player.getContainerWidth(), player.getContainerHeight(), aWidth, aHeight);
							}
						}
					} catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    }
			}
		}




		@Override
		public void onModeChanged(PlayerConstants.ScreenMode mode) {
			if (mode == PlayerConstants.ScreenMode.FULL) {

				if (controller != null) {
                    controller.setVisibility(View.VISIBLE);
                    controller.gestureView.setup(true, playInfo, ScreenOrientationUtil.getCurrentScreenOrientation2(getContext()));
					if (controller instanceof VodPlayerControllerView) {
						((VodPlayerControllerView) controller).setVisibilityBaseController3("actionMoreResizeViewToggle", View.VISIBLE, true);
					}
					
				}
				if (endView != null) {
					endView.setVisibility(View.GONE, false);
				}
				
			} else if (mode == PlayerConstants.ScreenMode.MINI) {
				hideProgressBar("FULL_PLAY_LIST");


				try {
					fullListBackground.setVisibility(View.VISIBLE);



					// The end view is built once, on the first switch to MINI, and needs
					// endController to be set. Failures are printed, so the mode change itself
					// still completes.
					if (endView == null) {
						androidx.fragment.app.j fm = endController.p().m();
						endView = new PlayListView(fm, LVPlayerView.this, com.linecorp.linetv.R.id.PlayerView_PlaylistAreaStub);
					}  
					if(endController.getPlayerViewModel().endModel.playlist !=null){
						if(endView!=null){
							// With no selected item the second flag is true, otherwise false.
							if(endController.getPlayerViewModel().endModel.playlist.selectedItem == null){
								endView.setVisibility(View.VISIBLE, true);
							}else{
								endView.setVisibility(View.VISIBLE, false);
							}
						}
					}
				    showBlurredBackground();
				} catch (Exception e) {
                    e.printStackTrace();
                }
			}
		}

		@Override
		public void onResetOverlay(View view) {
			resetOverlay(view);
		}
	};
	
	private PlayerViewController.PlayerViewListener controllerListener = new PlayerViewController.PlayerViewListener() {

		@Override
		public void onLockStateChanged(PlayerViewController.LockState lockState) {
			LineLog.debug(TAG_BASE, "mControllerListener.setLockState(" +  lockState + ")");
			// Stored here and returned by getLockState2, so the controller reads back the value it
			// last set.
			LVPlayerView.this.lockState = lockState;
		}

		@Override
		public PlayerViewController.LockState getLockState2() {
			return lockState;
		}

		@Override
		public void onSeek(boolean seeking, int position, int currentPosition) {
			LineLog.debug(TAG_BASE, "mControllerListener.onSeeking(" +  seeking + " , " + position + " , " + currentPosition + ")");
			
			synchronized (playerLock) {
				// Only the end of a seek (seeking false) moves the player. Intermediate drag
				// updates are logged and dropped.
				if (!seeking && player != null) {
						LineLog.debug(TAG_BASE, "PlayerView:currentPosition = " + currentPosition);
						
								// For example, a request of 5000 while the player is at 5000 seeks
								// to 4000 and adds a quality sample for second 4.
								if ((currentPosition > 0) && (currentPosition == player.getCurrentPosition())) {
		
									// seeking onto the current position: step back one second
									currentPosition = currentPosition - 1000;
		
									player.seekTo(currentPosition);
		
									if (currentPosition > 0) {
										// Integer division truncates, so 4999 ms is sampled as
										// second 4.
										int playTime = (int) currentPosition / 1000;
										adTracker.addQualitySample(playTime);
		
									}
								} else {
									// Clamped to the left bound. With a left position of 30000, a
									// request for 10000 seeks to 30000.
									if(currentPosition < getLeftPosition()){
										currentPosition = (int) getLeftPosition();
									}
									player.seekTo(currentPosition);
									if (currentPosition > 0) {
										int playTime = (int) currentPosition / 1000;
										adTracker.addQualitySample(playTime);
		
									}
								}
							
				}

			}		}

		@Override
		public void onGesture(PlayerViewController.GestureType gestureType, int value) {
			LineLog.debug(TAG_BASE, "mControllerListener.onGestrue(" +  gestureType + " , " +  value + ")");
			
			// While either controller's popup is visible, gestures are ignored, so they cannot act
			// behind it.
			if(liveController != null && liveController.popupView != null && liveController.popupView.getVisibility() == View.VISIBLE){
				return;
			}
			if(vodController != null && vodController.popupView != null && vodController.popupView.getVisibility() == View.VISIBLE){
				return;
			}

			switch (gestureType) {

			case BRIGHTNESS:
				if (playerViewListener != null) {
					// The value is in hundredths, so 150 becomes 1.5.
					playerViewListener.setSpeed(value / 100f);
				}

				break;

			case VOLUME:

				if (playerViewListener != null) {
					playerViewListener.seekTo(value);
				}

				break;

			case DOUBLE_TAB_PREV:
				if(controller != null){
					controller.showFeedback(PlayerViewController.FeedbackType.DOUBLE_TAB_PREV);
				}
				
				break;
			case DOUBLE_TAB_NEXT:
				if(controller != null){
					controller.showFeedback(PlayerViewController.FeedbackType.DOUBLE_TAB_NEXT);
				}
				
				break;
				
			default:
				break;
			
			}
		}

		@Override
		public void onControllerAction(PlayerViewController.ControllerAction action, PlayInfo playInfo) {

			LineLog.debugTagged(TAG_BASE, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "mControllerListener.onClick() : " + action);

			switch (action) {
			case ADVERTISEMENT_SKIP:

				// Skip applies only to ADVERTISEMENT play info, which is what makes the
				// AdvertisementInfo cast hold. The full ad duration is recorded before moving on
				// to the content entry.
				if (playerViewListener != null && LVPlayerView.this.playInfo != null && LVPlayerView.this.playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					
					if(player!=null && adTracker!=null && adTracker.playStats !=null){
						adLastPlayTime = player.getDuration();
						
					}
					

					playerViewListener.setContentEntry((AdvertisementInfo) LVPlayerView.this.playInfo);
				}

				// Completion is reported with the skip flag set. Moat then gets SKIPPED before
				// STOPPED. A failure there is logged, so close2 still runs.
				if (adTracker != null && LVPlayerView.this.playInfo != null && adTracker.playStats != null && LVPlayerView.this.playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					adTracker.onAdvertisementPlayComplete2(((AdvertisementInfo) (LVPlayerView.this.playInfo)).adPolicy,true);

					try {
						MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration(), MoatAdEventType.AD_EVT_SKIPPED);
						MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration(), MoatAdEventType.AD_EVT_STOPPED);

					} catch (Exception e1) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e1);
					}
				}


				// The ad is closed first, and the progress bar stays up until the content starts.
				close2();
				showProgressBar2("ADVERTISEMENT_SKIP");
				break;
			case SCREEN_ROTATE:
				if (playerViewListener != null) {
					playerViewListener.setLoopingEnabled(true);
				}

				break;
			case BACK:
				if (playerViewListener != null) {
					playerViewListener.start();
				}

				break;

			case PLAY:
				play2();

				break;
			case PAUSE:
				pause4();

				break;
			case STOP:
				close2();

				break;
			case CLIP_PREV:
				playPreviousClip();

				break;
				
				
			case CLIP_NEXT:
				try{
					if(clipInfo!=null){
						// Music clips take a separate next-clip path. With no clipInfo, CLIP_NEXT
						// does nothing.
						if (clipInfo.musicUiExposure == true) {

							setMusicNextClip(PlayerViewController.ControllerAction.CLIP_NEXT);
						} else {
							playNextClip();
						}
					}
				}catch(Exception e){
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
				}

				break;
			case REPLAY:

				// The replay view is shown only when play info exists. The DRM info is marked as
				// replayed so the next start is treated as a replay.
				showReplayView(LVPlayerView.this.playInfo != null, ReplayView.ReplayState.AFTER_PLAY);
				if (LVPlayerView.this.playInfo != null) {
					if (LVPlayerView.this.playInfo.drmInfo != null) {
						LVPlayerView.this.playInfo.drmInfo.replayed = true;

					}
				}


				break;

			case FULL_PLAY_LIST:
				showProgressBar2("FULL_PLAY_LIST");

				if (controller != null) {
					controller.setVisibility(View.GONE);
				}
				if (controller instanceof VodPlayerControllerView) {
					((VodPlayerControllerView) controller).cancelHide();

				}
				if (resizeView != null) {
					resizeView.setMiniSize();

					// The auto-hide runnable is removed only on API 16 (JELLY_BEAN).
					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN) {
						removeCallbacks(autoHideRunnable);
					}
				}


				if(endView!=null){
					endView.bindEndModel(endController.getPlayerViewModel().endModel);
				}

				NetworkManager.instance.getLogManager().getLogInjector().new FullPlayListLog().send();
				break;
			default:

				break;

			}
		}

		@Override
		public void onQualitySelected(PlayInfo playInfo, int index) {
			
			LineLog.debugTagged(TAG_BASE, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "mControllerListener.onQualityChanged(" +  playInfo + " , " +  index + ")");
			// ABR_CHANGED is tracked only when a quality that is not already selected is picked,
			// while the change is requested in every case. index must be a valid position in
			// qualityInfos.
			if(playInfo!= null && playInfo.qualityInfos != null && !(playInfo.qualityInfos.get(index).selected)){
				AdTracker.instance.track(AdTracker.AdTrackingEvent.ABR_CHANGED, null, SystemClock.elapsedRealtime());
			}
			requestChangeQuality2(playInfo, index, false);
		}

		@Override
		public void onQualityChanged(PlayInfo playInfo, int index) {
			LineLog.debug(TAG_BASE, "mControllerListener.onCaptionChanged(" +  playInfo + " , " +  index + ")");
			changeCaption(playInfo, index);
		}

		@Override
		public void onVisibilityChanged(PlayerViewController.ControllerType controllerType, boolean isShow) {
			LineLog.debug(TAG_BASE, "mControllerListener.onControllerVisibilityChanged(" +  controllerType + " , " +  isShow + ")");
			changeSystemUiVisibility(controllerType, isShow);
		}

		@Override
		public void onZoomModeSelected(int zoomMode) {
			LineLog.debug(TAG_BASE, "mControllerListener.onZoomModeChanged(" +  zoomMode + ")");

			applyZoomMode(zoomMode);
		}

		@Override
		public void onPlaySpeedChanged(float speed) {
			LineLog.debug(TAG_BASE, "mControllerListener.onPlaySpeedChanged(" +  speed + ")");
			applyPlaySpeed(speed);
		}
	};

	private LVNextClipPreviewView.NextClipViewListener nextClipListener = new LVNextClipPreviewView.NextClipViewListener() {
		@Override
		public void onThumbClicked(View v) {
			// The preview is hidden and the player view reset before the click is handled, so the
			// new clip starts from a reset view.
			if (nextClipPreview != null) {
				nextClipPreview.setVisibility(GONE);
			}


			if(endController != null){
                endController.resetPlayerView();
            }
			onClipViewClicked(v);
		}

		@Override
		public void onImageClicked() {
			LineLog.debug(TAG_BASE, "onClose : " + player);

			if(player!=null){
				// While playing (START), closing the preview only restores the base controller. In
				// any other state, or with no player, it is treated as the end of playback and the
				// replay view is shown.
				if(player.getState2() == PlayerStatus.PlayerState.START){
					if (nextClipPreview != null) {
						nextClipPreview.setVisibility(GONE);
					}
					if (nextClipPreview != null && controller instanceof VodPlayerControllerView) {
						((VodPlayerControllerView) controller).setVisibilityBaseController3("NEXT_CLIP_VIEW", View.VISIBLE, true);
					}
				}else {
					if (nextClipPreview != null) {
						nextClipPreview.setVisibility(GONE);
					}

					showReplayView(playInfo != null, ReplayView.ReplayState.AFTER_PLAY);

					if (playInfo != null) {
						if (playInfo.drmInfo != null) {
							playInfo.drmInfo.replayed = true;

						}
					}
				}
			}else{
				if (nextClipPreview != null) {
					nextClipPreview.setVisibility(GONE);
				}
				if(endController != null){
					endController.resetPlayerView();
				}

				showReplayView(playInfo != null, ReplayView.ReplayState.AFTER_PLAY);

				if (playInfo != null) {
					if (playInfo.drmInfo != null) {
						playInfo.drmInfo.replayed = true;

					}
				}
			}
		}
	};


}

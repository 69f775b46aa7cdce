package com.linecorp.linetv.lvplayer.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.playback.AdTracker;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.end.display.OrientationSensor;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.AdPlaybackListener;
import com.linecorp.linetv.lvplayer.PlayerController;
import com.linecorp.linetv.lvplayer.PlayerError;
import com.linecorp.linetv.lvplayer.Releasable;
import com.linecorp.linetv.lvplayer.ads.AdDfpController;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.PlayerEngine;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.common.constants.ScreenRatio;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.info.AdvertisementInfo;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.util.VideoResolutionUtil;
import com.linecorp.linetv.lvplayer.view.component.LVNextClipPreviewView;
import com.linecorp.linetv.lvplayer.view.component.LVPlayResizeView;
import com.linecorp.linetv.lvplayer.view.component.LVProgressBarArea;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.badge.AdInfo;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import com.linecorp.linetv.player.params.StreamInfo2;
import com.linecorp.linetv.network.MoatClientManager;
import com.ixdenor.analytics.mobile.lin.MoatAdEventType;
import java.util.Date;

public class LVPlayerView extends LinearLayout {

    /**
     * Lifecycle states of this view, listed roughly in the order playback moves through them.
     */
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
        REQUEST_PLAYER_INIT
    }
    AbstractLVPlayer        player = null;
    private Object          playerLock = new Object();

    private LVPlayerRenderContainer renderContainer;
    private ImageView       thumbnailView;
    private ImageView       fullListBackground;
    private LVProgressBarArea progressBarArea;
    private RelativeLayout  containerLayout;
    private LinearLayout    bottomLayout;

    int                     videoWidth, videoHeight;

    private PlayerViewController           controller = null;
    private PlayerViewController.LockState lockState = PlayerViewController.LockState.UNLOCK;

    /**
     * -1 means no play time has been recorded yet.
     */
    private int lastPlaytime = -1;
    /**
     * Holds the ad duration captured on a first-ad skip; -1 until then.
     */
    public int adLastPlayTime = -1;

    public int adPodIndex = 0;

    private ScreenOrientationUtil.ScreenOrientation 	lastScreenOrientation = null;
    private PlayerStatus.PlayerState playState = PlayerStatus.PlayerState.NONE;
    private PlayerViewState playerViewState = PlayerViewState.NONE;
    public PlayInfo         playInfo = null;
    private PlayStatsCollector adTracker = null;

    /**
     * Bound to the main looper, so posted work runs on the UI thread.
     */
    private Handler         mainHandler = new Handler(Looper.getMainLooper());



    private boolean         playerViewStopped = false;
    private int             downloadedProgress;

    public NetworkUtil.NetworkState networkState = null;

    //for error dialog
    private CustomAlertDialog dialog = null;
    private int lastOrientation = -1;
    private LVPlayResizeView resizeView = null;
    private TextView titleTextView = null;

    public PlayerErrorMessageView errorView = null;

    private ReplayView replayView = null;
    private PlayListView endView = null;
    private RecommendView clipInfoView = null;
    private LVNextClipPreviewView nextClipPreview = null;

    private PlayerController playerViewListener = null;
    private Releasable mediaController = null;
    public ClipInfo clipInfo = null;
    public LivePlayerController liveController = null;
    public VodPlayerControllerView vodController = null;
    public AdPlayerControllerDfpView adPlayerController = null;
    public LVPlayerCastView captionView = null;
    private ViewGroup adContainer;

    public Runnable pendingAction = null;

    public Date lastActiveTime = null;
    public boolean autoPlayEnabled = false;

    LVPlayerFragment endController = null;
    private boolean firstInitDone = false;

    private boolean isReleased = false;

    public Activity activity = null;

    public boolean isLive = false;
    private boolean adResumed = false;

    private ScreenRatio scaleMode = ScreenRatio.ORIGINAL;
    private boolean expiredoutVideo = false;
    private boolean isSkipAllowed = false;
    private boolean seekCompleted;

    private ImageButton backButton;
    private boolean isLoading = false;

    public int playCount = 0;




    /* AD related start */

    private AdDfpController adController;

    public boolean contentPlayEnded = false;
    public boolean adPlaying = false;

    private int retryCount = 3;

    /**
     * When run, resets the rendering surface.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run () {
            resetSurface();
        }
    };

    AdPlaybackListener adEventListener = new AdPlaybackListener() {
        @Override
        public void onAdStateChanged(boolean adPlaying, boolean adPaused) {
            // Forwards ad play and pause state to the ad controller bar.
            setAdDfpControllBar(adPlaying, adPaused);
        }

        @Override
        public void onSkipClick(PlayInfo cInfo) {
            // Only for the first ad in the pod (adIndex 0) with advertisement play info: keeps the
            // ad's duration as adLastPlayTime, then detaches the engine from the player.
            if (adController != null && adController.adIndex == 0) {
                if(playerViewListener != null && cInfo != null
                        && cInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    if(player != null && adTracker != null && adTracker.playStats != null) {
                        adLastPlayTime = player.getDuration2();
                        player.setEngine((PlayerEngine.Engine) null);
                    }
                }
            }

            // Skip tracking needs the current play info to be an advertisement. The skip is
            // reported as complete with the skipped flag set to true.
            if (adTracker != null && playInfo != null && adTracker.playStats != null) {
                if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    AdvertisementInfo adInfo = (AdvertisementInfo) cInfo;
                    adInfo.adPolicy.active = true;
                    adTracker.onAdvertisementPlayComplete(adInfo.adPolicy, true);

                    // Moat gets SKIPPED before STOPPED, at the ad duration or at 0 without a
                    // player. Failures are only logged so the rest of the skip handling still
                    // runs.
                    try {
                        if(player != null) {
                            MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration2(), MoatAdEventType.AD_EVT_SKIPPED);
                            MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration2(), MoatAdEventType.AD_EVT_STOPPED);
                        } else {
                            MoatClientManager.INSTANCE.dispatchAdEvent(activity, 0, MoatAdEventType.AD_EVT_SKIPPED);
                            MoatClientManager.INSTANCE.dispatchAdEvent(activity, 0, MoatAdEventType.AD_EVT_STOPPED);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                    }
                }
            }
            // A skip after content has ended is a post-roll skip. A skip on non-ad play info
            // resumes paused content and clears the ad-playing state.
            if (cInfo instanceof AdvertisementInfo) {
                if (contentPlayEnded) {
                    endController.onPostRollSkipped();
                } else if(adController != null) {
                    LineLog.debug("LVPlayer_LVPlayerView", "onSkipClick(), adIndex = " + adController.adIndex);
                }

                LineLog.logDebug("LVPlayer_LVPlayerView", LogProcessTags.Tag.IMA_PROCESS.getValue(),
                        " contentPlayEnded : " + contentPlayEnded + " SKIPClick !! : " + ((AdvertisementInfo)cInfo).adPolicy);
            } else {
                LineLog.logWarn("LVPlayer_LVPlayerView", LogProcessTags.Tag.IMA_PROCESS.getValue(), "SKIPClick !! : " +  cInfo);
                if (adController != null && adController.isContentPaused() && playerViewListener != null) {
                    playerViewListener.resumeContent(playInfo, false);
                    adController.setContentPaused(false);
                    adPlaying = false;
                }
            }
        }

        @Override
        public void onAdMoreClick() {
            LineLog.logDebug("LVPlayer_LVPlayerView", "adMoreClick()", "adMoreClick!!! ");
            if (playerViewListener != null) {
                playerViewListener.onAdClicked(true);
            }
        }

        @Override
        public void onAdTrackingStart(Ad ad) {
            LineLog.logDebug("LVPlayer_LVPlayerView", LogProcessTags.Tag.IMA_PROCESS.getValue(), "adTrackingStart!!! ");
            if (adTracker != null && playInfo instanceof AdvertisementInfo) {
                AdInfo adInfo = ((AdvertisementInfo) playInfo).adPolicy;
                // The ad duration is truncated to whole units by the int cast, e.g. 15.7 becomes
                // 15.
                adInfo.count = (int) ad.getDuration();
                adInfo.active = ad.isSkippable();
                adTracker.onAdvertisementPlayStarted(adInfo, true);
                try {
                    String adPosition = "UNKNOWN";
                    if (ad != null) {
                        if (ad.getAdPodInfo() != null) {
                            double adOffset = ad.getAdPodInfo().getTimeOffset();
                            adPosition = "MIDDLE";
                            // Pod time offset 0 marks a pre-roll and -1 a post-roll; any other
                            // offset counts as mid-roll. Without an ad or pod info the position
                            // stays UNKNOWN.
                            if (adOffset == 0) {
                                adPosition = "PRE";
                            } else if (adOffset == -1){
                                adPosition = "POST";
                            }
                        }
                    }

                    AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.AD_START, adPosition, SystemClock.elapsedRealtime());

                } catch (Exception e) {
                    LineLog.debugThrowable("LVPlayer_LVPlayerView", e);
                }

                if (ad != null) {
                    MoatClientManager.INSTANCE.setAdId(ad.getAdId(), ad.getDealId(), ad.getCreativeId());
                }
                if (player != null) {
                    MoatClientManager.INSTANCE.startTracker(player.getCurrentPosition(), renderContainer);
                } else {
                    MoatClientManager.INSTANCE.startTracker(0, renderContainer);
                }

                if(adController != null) {
                    adController.onAdStarted();
                }
            }
        }

        @Override
        public void onAdComplete() {
            // Completion is reported only while the controller says an ad is playing, with the
            // skipped flag set to false.
            if (adController != null && adController.getAdPlaying() && adTracker != null) {
                if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    AdvertisementInfo adInfo = (AdvertisementInfo) playInfo;
                    adTracker.onAdvertisementPlayComplete(adInfo.adPolicy, false);
                }
            }
        }

        @Override
        public void onAllAdsComplete() {
            if(adController != null) {
                LineLog.debug("LVPlayer_LVPlayerView", "allAdsComplete!!! :" + adController.getAdStatus()
                                + " mAdDFPPlayController.getAdDisplayed() :" + adController.getAdDisplayed()
                                + " mAdDFPPlayController.getAdPlaying() :" + adController.getAdPlaying()
                );
                // Post-roll completion resumes content only when an ad was actually displayed
                // after content ended. The displayed flag is cleared in every case, so a later
                // call does not repeat this.
                if (adController.getAdDisplayed() && contentPlayEnded) {
                    endController.onPostRollComplete();
                    endController.getContentController().setAdPlaying(false);
                    playerViewListener.resumeContent(playInfo, false);
                }
                adController.setAdDisplayed(false);
            }
        }
    };
    /* AD related end */



    private View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reacts only to the back button's id, and only while a listener is attached.
            if (v.getId() == R.id.PlayerView_BackButton && playerViewListener != null) {
                playerViewListener.onBackPressed();
                // The listener handles back first, then the ad controller gets the click.
                if (adController != null) {
                    adController.onBackClick();
                }
            }
        }
    };

    LVPlayerRenderContainer.OnTextureViewClickListener renderListener = new LVPlayerRenderContainer.OnTextureViewClickListener() {
        @Override
        public void onTextureViewClick(View v) {
            resetOverlay(v);
        }
    };

    private ReplayView.ReplayListener replayListener = new ReplayView.ReplayListener() {
        @Override
        public void onReplayClick() {
            // The spinner is shown before the request goes out, so it appears even if no listener
            // is set.
            showProgressBar2("OnReplayViewListener");
            if (playerViewListener != null) {
                playerViewListener.onReplay();
            }
        }

        @Override
        public void onScreenModeClick(boolean replay) {
            if (playerViewListener != null) {
                playerViewListener.onScreenModeChanged(replay);
            }
        }

        @Override
        public void onPlayClick() {
            showProgressBar2("onClickPlay");
            if (playerViewListener != null) {
                playerViewListener.onPlayClick();
            }
        }

        @Override
        public void onPreviousClick() {
            playPrevious();
        }

        @Override
        public void onNextClick() {
            playNext();
        }

        @Override
        public void onVisibilityChanged(boolean enabled) {
            LineLog.debug("LVPlayer_LVPlayerView", "onVisibilityChanged( " + enabled + ")");

            // The back button follows the replay view's visibility
            if (enabled) {
                hideProgressBar("onVisibilityChanged");
                setBackButtonVisibility(View.VISIBLE);
            } else {
                showProgressBar2("onVisibilityChanged");
                setBackButtonVisibility(View.GONE);
            }
        }
    };

    private OrientationSensor.OrientationListener orientationListener = new OrientationSensor.OrientationListener() {
        @Override
        public void onOrientationChanged(int orientation) {
            boolean autoRotationFlag = false;
            boolean manualRotationFlag = false;
            int autoRotation = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (getLockState() == PlayerViewController.LockState.LOCK) {
                autoRotationFlag = true;
            }

            if (controller != null && controller.isFixedOrientation()) {
                manualRotationFlag = true;
            }

            // Only records the reading and returns on the very first callback (-1), when system
            // auto-rotate is off (0), when the player is locked, or when the controller fixes
            // orientation. Storing it first keeps the next reading from being treated as the first
            // one.
            if ((lastOrientation == -1) || autoRotation == 0 || autoRotationFlag || manualRotationFlag) {
                lastOrientation = orientation;
                return;
            }
            lastOrientation = orientation;
            // This local shadows the int field of the same name, so from here on lastOrientation
            // means the enum; the field was already updated on the line above.
            ScreenOrientationUtil.ScreenOrientation lastOrientation;
            // Only a value of 1 is taken as portrait; every other sensor value, including
            // unexpected ones, maps to landscape.
            if (orientation == 1) {
                lastOrientation = ScreenOrientationUtil.ScreenOrientation.PORTRAIT;
            } else {
                lastOrientation = ScreenOrientationUtil.ScreenOrientation.LANDSCAPE;
            }

            titleTextView.setVisibility((lastOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) ? View.VISIBLE : View.GONE);
            // The dp margins are applied only when turning to portrait; turning to landscape
            // leaves whatever layout params were last set.
            if(lastOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
                ImageButton adPlayerControllerBackButton = (ImageButton) findViewById(R.id.AdPlayerController_DFP_BackButton);
                RelativeLayout.LayoutParams params =
                                new RelativeLayout.LayoutParams(DimensionUtils.dpToPx(22.f), DimensionUtils.dpToPx(22.f)); // 22dp x 22dp
                params.setMargins(DimensionUtils.dpToPx(15.f), DimensionUtils.dpToPx(20.f) , 0, DimensionUtils.dpToPx(17.5f)); // 15dp, 20dp, 0, 17.5dp
                if(adPlayerControllerBackButton != null) {
                    adPlayerControllerBackButton.setLayoutParams(params);
                }

                RelativeLayout playerViewErrorMessageArea = (RelativeLayout) findViewById(R.id.PlayerView_ErrorMessageArea);
                RelativeLayout.LayoutParams params1 =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params1.setMargins(DimensionUtils.dpToPx(15.f), DimensionUtils.dpToPx(20.f) , 0, DimensionUtils.dpToPx(17.5f)); // 15dp, 20dp, 0, 17.5dp
                if(playerViewErrorMessageArea != null) {
                    playerViewErrorMessageArea.setLayoutParams(params1);
                }
            }

            // The screen mode is toggled only when the sensor's orientation differs from the one
            // the screen currently has, so repeated readings in the same orientation fire nothing.
            boolean sameOrientation = ScreenOrientationUtil.isScreenOrientation(getContext(), lastOrientation);

            if (sameOrientation == false) {
                if (playerViewListener != null) {
                    playerViewListener.onScreenModeChanged(false);
                }
            }
        }
    };

    private LVProgressBarArea.ProgressBarListener progressListener = new LVProgressBarArea.ProgressBarListener() {

        @Override
        public void onTimeout(final LVProgressBarArea.TimeoutType timeoutType, final PlayInfo playInfo) {
            LineLog.debug("LVPlayer_LVPlayerView", "mOnProgressbarListener.onTimeout() timeoutType=" + timeoutType +
                                        "  ,  playInfo=" + playInfo +
                                        "  ,  mPlayer=" + (player != null));

            // Timeouts arriving after the view was stopped are ignored.
            if (playerViewStopped) {
                return;
            }

            // With no network every timeout type becomes a no-network error. The view is closed
            // and released and no type-specific handling runs.
            if (networkState == NetworkUtil.NetworkState.Unavailable) {
                LineLog.logDebug("LVPlayer_LVPlayerView", "onTimeout()", "mOnProgressbarListener : mLastNetworkState : " + networkState);
                showNoNetworkError();

                close();
                release();

                return;
            }

            switch (timeoutType) {
                case AUTO_TIMEOUT:
                    // Requires a valid quality index: not -1 and below the list size, e.g. index 2
                    // with 3 entries.
                    if (playInfo != null
                            && playInfo.qualityInfos != null
                            && playInfo.qualityInfos.size() > playInfo.qualityIndex
                            && playInfo.qualityIndex != -1) {
                        StreamInfo2 streamInfo =
                                playInfo.qualityInfos.get(playInfo.qualityIndex);
                        if (streamInfo != null && streamInfo.autoSelectable == true) {
                            StreamInfo2 lowerStreamInfo =
                                    VideoResolutionUtil.selectLowestQuality(playInfo);
                            // A quality change is requested only for auto-selectable streams, and
                            // only when no lowest stream is found or the current URL differs from
                            // it. A stream already at the lowest quality gets no request.
                            if (lowerStreamInfo == null ||
                                    (lowerStreamInfo != null &&
                                            streamInfo.url != null &&
                                            streamInfo.url.equals(lowerStreamInfo.url) == false)) {
                                LineLog.logDebug("LVPlayer_LVPlayerView", "onTimeout()", "AUTO_TIMEOUT requestChangeQuality() : " + playInfo.qualityIndex);
                                requestChangeQuality(playInfo, playInfo.qualityIndex, true);
                            }
                        }
                        // The timeout is tracked whether or not a quality change was requested.
                        AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.TIMEOUT, null, SystemClock.elapsedRealtime());
                    } else {
                        if (playInfo != null) {
                            if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT && playerViewListener != null) {

                                // The ad's duration becomes the last ad play time, which is still
                                // -1 if it was never set, before the entry is handed back as
                                // content.
                                playInfo.duration = adLastPlayTime;
                                playerViewListener.setContentEntry((AdvertisementInfo) playInfo);
                                if (adController != null) {
                                    // The video is marked expired before the controller is told
                                    // about the timeout.
                                    setExpiredoutVideo(true);
                                    adController.onAdTimeout();
                                }
                            }

                            AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.TIMEOUT, null, SystemClock.elapsedRealtime());
                        }
                    }
                    break;
                // Playing and init timeouts on an ad are handled alike. The ad is handed back as
                // content and reported as a skipped completion.
                case AD_PLAYING:
                case AD_INIT:
                    if (playInfo != null &&
                            playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                        if (playerViewListener != null) {

                            playInfo.duration = adLastPlayTime;
                            playerViewListener.setContentEntry((AdvertisementInfo) playInfo);
                            if (adController != null) {
                                setExpiredoutVideo(true);
                                adController.onAdTimeout();
                            }
                        }
                        if (adTracker != null) {
                            LineLog.debug("LVPlayer_LVPlayerView", "timeoutType : onAdvertisementPlayComplete");
                            adTracker.onAdvertisementPlayComplete(((AdvertisementInfo)playInfo).adPolicy, true);
                            // Moat events are sent here only when both an activity and a player
                            // exist.
                            if(activity != null && player != null) {
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration2(), MoatAdEventType.AD_EVT_SKIPPED);
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration2(), MoatAdEventType.AD_EVT_STOPPED);
                            }
                        }

                        AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.TIMEOUT, null, SystemClock.elapsedRealtime());
                    }
                    break;
                case LIVE_INIT:
                    // A live stream's init timeout is reported through the listener as an unknown
                    // error. Anything else is torn down and offered a retry.
                    if (playInfo != null && playInfo.playType == PlayInfo.PlayType.LIVE && playerViewListener != null) {
                        playerViewListener.setError(PlayerError.UNKNOWN);
                    } else {
                        close();
                        release();

                        showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY, PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK, getResources().getString(R.string.Common_erroroccured), getResources().getString(R.string.Common_tryagain));
                    }
                    break;
                // Every other timeout type tears down playback and shows the retry message.
                default:
                    close();
                    release();

                    showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY, PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK, getResources().getString(R.string.Common_erroroccured), getResources().getString(R.string.Common_tryagain));
                    break;
            }
        }

        @Override
        public void onVisibilityChanged(int visibility) {
            LineLog.logDebug("LVPlayer_LVPlayerView", LogProcessTags.Tag.LOG_METHODS_TAG.getValue(), "mOnProgressbarListener.onVisibilityChanged( " + visibility + ") " +
                    "ScreenOrientationUtil.checkCurrentScreenOrientation(getContext(), ScreenOrientation.PORTRAIT)=" +
                    ScreenOrientationUtil.isScreenOrientation(getContext(), ScreenOrientationUtil.ScreenOrientation.PORTRAIT));

            // The back button follows the progress bar's visibility
            if (visibility == View.GONE &&
                    (player != null && player.isSeekable())) {

                setBackButtonVisibility(View.GONE);
            } else if (visibility == View.VISIBLE) {
                setBackButtonVisibility(View.VISIBLE);
            }
        }
    };

}

/*
 * Hosts one video player inside a LinearLayout and swaps in a controller view (VOD, live,
 * time-machine live, ad or cast) that matches the current play item. The fragment set by
 * setMediator and the PlayerController listener drive the public calls: setPlayInfo creates the
 * player and binds a source, play prepares or resumes it, and pause, stop, close and release wind
 * it down. Player callbacks arrive in playerEventListener, which updates the controller, the
 * progress bar, the stats collector, AdTracker and DcrClientManager, and moves PlayerViewState
 * forward. Ads run through AdDfpController, whose events land in adEventListener, while
 * pauseContent and resumeContent hand the screen between ad and content. The player is guarded by
 * playerLock, and playerViewStopped makes most entry points return early once the view is stopped.
 * Timeouts, player errors and lost network end in close, then release, then an error view whose
 * retry asks the listener to start again.
 */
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
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.network.NetworkManager;
import android.content.Context;
import android.media.AudioManager;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.common.log.LogLevel;
import com.linecorp.linetv.common.log.LogProcessTags.LogProcessTag;
import com.linecorp.linetv.common.util.DeviceInfo;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.sdk.ui.util.SeekPreviewManager;
import com.linecorp.linetv.end.data.SeekLivePreviewManager;
import com.linecorp.linetv.end.parser.LVM3U8Parser;
import com.linecorp.linetv.lvplayer.PlayerListener;
import com.linecorp.linetv.lvplayer.common.stats.PlaybackStats;
import com.linecorp.linetv.lvplayer.policy.LVPlayerPolicy;
import com.linecorp.linetv.model.JsonModelList;
import com.linecorp.linetv.player.params.ParsedM3U8Model;
import com.linecorp.linetv.player.params.TrackingPoint;
import com.linecorp.linetv.network.dcr.DcrClientManager;
import com.linecorp.linetv.proxy.LiveStreamerMgr;
import com.linecorp.linetv.support.CodecCapabilityUtil;
import com.linecorp.linetv.support.QualityFilter;
import java.util.Locale;
import org.json.JSONObject;
import android.text.TextUtils;
import android.widget.Toast;
import com.linecorp.linetv.common.util.ActivityLaunchUtil;
import com.linecorp.linetv.common.util.ScreenOrientationUtil.ScreenOrientation;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.ChannelInfo;
import com.linecorp.linetv.end.common.EntryPoint;
import com.linecorp.linetv.end.pages.EndTopActivity;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.support.SafeStringUtils;
import com.linecorp.linetv.lvplayer.ads.ClipEndHandler;
import com.linecorp.linetv.lvplayer.ads.ClipEndHandler.NextResult;
import com.linecorp.linetv.lvplayer.ads.ClipEndHandler.PrevResult;
import com.linecorp.linetv.lvplayer.ads.ClipEndHandler.ResultListener;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerAction;
import com.linecorp.linetv.lvplayer.info.PlayInfo.PlayType;
import com.linecorp.linetv.lvplayer.view.ReplayView.ReplayState;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.stats.StatsManager;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.subtitle.SubtitleManager;

import jp.wasabeef.blurry.Blurry;
import java.util.ArrayList;
import java.util.Timer;
import android.os.Build;
import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.common.ui.group.item.SingleItem;
import com.linecorp.linetv.end.PlayQueue;
import com.linecorp.linetv.end.common.PlayMode;
import com.linecorp.linetv.end.common.PlaylistRequestParams;
import com.linecorp.linetv.end.pages.MusicPlaylistFragment;
import com.linecorp.linetv.end.ui.item.PlaylistItem;
import com.linecorp.linetv.lvplayer.PlayerFactory;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.clip.response.Playlist;
import com.linecorp.linetv.model.BaseModel;
import com.linecorp.linetv.player.params.StreamInfo;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.quality.DebugFlags;
import org.json.JSONArray;
import org.json.JSONException;
import java.util.List;
import com.linecorp.linetv.end.pip.PIPManager;
import android.annotation.SuppressLint;
import android.view.KeyEvent;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.LockState;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView.ErrorAction;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView.ErrorMessageType;
import com.linecorp.linetv.lvplayer.f.TelviNexPlayer;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.TextureView;
import com.linecorp.linetv.common.util.NetworkUtil.NetworkState;
import com.linecorp.linetv.common.util.StringUtil;
import com.linecorp.linetv.player.params.TrackOption;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.badge.DataItem;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.network.client.api2.ModelCallback2;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.common.log.LineLog.LogCategory;
import com.linecorp.linetv.common.util.StatusUtil.Status;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.ScaleType;
import com.linecorp.linetv.lvplayer.util.ZoomModeStore;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.NetworkApi;

/**
 * Construction needs a Context that is an EndTopActivity, because init casts it to get the
 * fragment manager for the playlist view. Most state lives in fields that the anonymous listeners
 * below read and write, and those listeners are driven by the player, the controller views, the
 * progress bar and the ad controller.
 */
public class LVPlayerView extends LinearLayout {

    /**
     * Coarse stage of the view, written through setPlayerViewState. In this class only
     * REQUEST_PLAYER_INIT and REQUEST_PLAYER_RELEASE are read back: when the player reports state
     * ordinal 10, they make onPlayerStateChanged call callbackPreparePlayerAsync, and the release
     * request first releases the player.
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
    /**
     * The single playback engine. setPlayInfo creates it lazily through PlayerFactory; release,
     * preparePlayerPlayableCondition and a VideoFail retry set it back to null. Most writes happen
     * inside synchronized(playerLock).
     */
    AbstractLVPlayer        player = null;
    /**
     * Monitor for every block that checks and then uses player, so a release on one path cannot
     * null it between the check and the call on another.
     */
    private Object          playerLock = new Object();

    private LVPlayerRenderContainer renderContainer;
    private ImageView       thumbnailView;
    private ImageView       fullListBackground;
    private LVProgressBarArea progressBarArea;
    private RelativeLayout  containerLayout;
    private LinearLayout    bottomLayout;

    int                     dcrPosition, dcrPlayHead;

    private PlayerViewController           controller = null;
    /**
     * Fallback lock state. getLockState returns it only while no controller is attached, and the
     * controller listener keeps it equal to what the controller last reported.
     */
    private PlayerViewController.LockState lockState = PlayerViewController.LockState.UNLOCK;

    /**
     * Resume position in milliseconds for the next onPrepared, where -1 means start directly with
     * no seek. savePlayState, requestChangeQuality2, setPlayInfo and setLastPlaytime set it, and
     * onPrepared resets it to -1 once it has acted on it.
     */
    private int lastPlaytime = -1;
    /**
     * Last known ad position or duration in milliseconds, -1 until known. A skip stores the player
     * duration, savePlayState stores the position, and a timed-out ad copies it into
     * playInfo.duration before it is skipped.
     */
    public int adLastPlayTime = -1;

    /**
     * In this class, written only by setLongTimeLastPlayTime.
     */
    public int adPodIndex = 0;

    /**
     * Orientation captured by savePlayState and related calls. The next controller constructor
     * receives it, and setControllerView, resumeControllerView and pauseControllerView clear it,
     * so each saved value is used once.
     */
    private ScreenOrientationUtil.ScreenOrientation 	lastScreenOrientation = null;
    /**
     * Player state saved by savePlayState, saveContinueWatchingState and requestChangeQuality2.
     * onPrepared resets it to NONE after a resume, and getLastPlayerState exposes it.
     */
    private PlayerStatus.PlayerState playState = PlayerStatus.PlayerState.NONE;
    private PlayerViewState playerViewState = PlayerViewState.NONE;
    public PlayInfo         playInfo = null;
    /**
     * Per-play statistics collector injected by setPlayStatsInfoCollector. It records ad start and
     * complete events as well as content quality, buffering and adaptive-stream samples, and most
     * callers check it for null first.
     */
    private PlayStatsCollector adTracker = null;

    /**
     * Handler on the main looper. resetPlayerSurface uses it instead of the view's own post on SDK
     * 9 and below.
     */
    private Handler         mainHandler = new Handler(Looper.getMainLooper());



    /**
     * Set by setPlayerViewStopped and stopPlayerView, cleared by resetView. While it is true,
     * play, onPrepared, progress timeouts, preparePlayerPlayableCondition and
     * callbackPreparePlayerAsync return early, and setConfiguration ignores changes unless a CAST
     * controller is showing.
     */
    private boolean         playerViewStopped = false;
    /**
     * Latest downloaded position from onDownloadProgressUpdate. The no-network check in
     * onBufferingStateChanged compares it with the duration.
     */
    private int             downloadedProgress;

    /**
     * Last state passed to onNetworkStateChanged, possibly upgraded to Available. It is null until
     * the first call, and null counts as neither available nor unavailable in the checks below.
     */
    public NetworkUtil.NetworkState networkState = null;

    //for error dialog
    private CustomAlertDialog dialog = null;
    /**
     * Last raw value from the orientation sensor. It holds -1 until init reads the sensor's last
     * value, and while it is -1 a sensor event only records the new value.
     */
    private int lastOrientation = -1;
    private LVPlayResizeView resizeView = null;
    private TextView titleTextView = null;

    public PlayerErrorMessageView errorView = null;

    private ReplayView replayView = null;
    private PlayListView endView = null;
    private RecommendView clipInfoView = null;
    private LVNextClipPreviewView nextClipPreview = null;

    /**
     * Outbound listener for user actions and playback events. onDetachedFromWindow sets it to
     * null, after which the callbacks that check for null stop forwarding.
     */
    private PlayerController playerViewListener = null;
    /**
     * One-shot callback given to preparePlayerPlayableCondition. callbackPreparePlayerAsync calls
     * its release() once the player can be set up again and then clears it.
     */
    private Releasable mediaController = null;
    public ClipInfo clipInfo = null;
    /**
     * Typed references to the most recently built controllers. They are kept separate from
     * controller, so they can still point at a controller that has since been replaced.
     */
    public LivePlayerController liveController = null;
    public VodPlayerControllerView vodController = null;
    public AdPlayerControllerDfpView adPlayerController = null;
    public LVPlayerCastView captionView = null;
    private ViewGroup adContainer;

    /**
     * When non-null, it runs at the end of every onPlayerStateChanged call, after both state
     * switches. Nothing in this class clears it.
     */
    public Runnable pendingAction = null;

    /**
     * Start time handed to the live controllers. resetView sets it to the current time, and
     * setLiveStartDate overrides it.
     */
    public Date lastActiveTime = null;
    public boolean autoPlayEnabled = false;

    /**
     * Fragment set by setMediator. Many paths (completion, DCR metadata, recommendations, clip
     * navigation) use it without a null check, so it must be set before playback starts.
     */
    LVPlayerFragment endController = null;
    private boolean firstInitDone = false;

    private boolean isReleased = false;

    public Activity activity = null;

    public boolean isLive = false;
    /**
     * Set once resumeContent runs with an ad controller. From then on, setPlayerControllerView no
     * longer calls removePlayer on the outgoing controller.
     */
    private boolean adResumed = false;

    /**
     * Current zoom choice. setPlayerZoomMode and requestChangeZoomMode read it from ZoomModeStore,
     * and applyScaleMode turns it into a ScaleType.
     */
    private ScreenRatio scaleMode = ScreenRatio.ORIGINAL;
    private boolean expiredoutVideo = false;
    /**
     * Backing flag for setExpiredoutVideo and isExpiredoutVideo. In this class it is only ever set
     * to true, on errors, ad timeouts and lost network during ads.
     */
    private boolean isSkipAllowed = false;
    /**
     * Set by onSeekComplete. Under no network, onBufferingStateChanged keeps playing from the
     * buffer only while it is set, and clears it on BUFFERING_END.
     */
    private boolean seekCompleted;

    private ImageButton backButton;
    /**
     * Loading flag from the last ClipEndHandler next-clip result.
     */
    private boolean isLoading = false;

    public int playCount = 0;
    /** While set, the presenter sends no watch-percent logs for this view's content. */
    public boolean watchLogDisabled = false;




    /* AD related start */

    private AdDfpController adController;

    /**
     * True while content has finished and a post-roll may be showing. Skip, all-ads-complete and
     * completion handling read it to send control to the post-roll callbacks. resetView and some
     * completion paths set it back to false.
     */
    public boolean contentPlayEnded = false;
    /**
     * Cleared by the skip fallback in adEventListener.onSkipClick. No read of it is shown in this
     * class.
     */
    public boolean adPlaying = false;

    /**
     * Starts at 3. setSaveErrorRetryCurrentTime overwrites it with the time reported by
     * onRetryTimeUpdate, and setPlayInfo copies it into lastPlaytime when the presenter asked for
     * a retry, then sets it to 0.
     */
    private int retryCount = 3;

    /**
     * Posted by resetPlayerSurface after each size change so the player's surface is rebuilt on
     * the UI thread. The FULL_PLAY_LIST action removes it on JELLY_BEAN.
     */
    private Runnable autoHideRunnable = new Runnable() {
        @Override
        public void run () {
            resetSurface();
        }
    };

    /**
     * Callbacks from AdDfpController, registered in init. They turn IMA ad lifecycle events into
     * collector stats, AdTracker events, MoatClientManager events and post-roll routing to
     * endController.
     */
    AdPlaybackListener adEventListener = new AdPlaybackListener() {
        @Override
        public void onAdStateChanged(boolean adPlaying, boolean adPaused) {
            // The paused flag becomes setAdDfpControllBar's second argument, which matters only
            // when the play item is not an ad.
            setAdDfpControllBar(adPlaying, adPaused);
        }

        @Override
        public void onSkipClick(PlayInfo cInfo) {
            // Only for the first ad of the pod (adIndex 0) while an ad item plays: the full player
            // duration is kept as the last ad time, and setEngine is called with a null renderer
            // type.
            if (adController != null && adController.adIndex == 0) {
                if(playerViewListener != null && cInfo != null
                        && cInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    if(player != null && adTracker != null && adTracker.playStats != null) {
                        adLastPlayTime = player.getDuration();
                        player.setEngine((PlayerConstants.RendererType) null);
                    }
                }
            }

            // A skip is reported to the collector as a completed ad with the skip flag, and the ad
            // policy is marked active first. MoatClientManager then gets SKIPPED before STOPPED,
            // at position 0 when there is no player, and any failure there is only logged.
            if (adTracker != null && playInfo != null && adTracker.playStats != null) {
                if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    AdvertisementInfo adInfo = (AdvertisementInfo) cInfo;
                    adInfo.adPolicy.active = true;
                    adTracker.onAdvertisementPlayComplete(adInfo.adPolicy, true);

                    try {
                        if(player != null) {
                            MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration(), MoatAdEventType.AD_EVT_SKIPPED);
                            MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration(), MoatAdEventType.AD_EVT_STOPPED);
                        } else {
                            MoatClientManager.INSTANCE.dispatchAdEvent(activity, 0, MoatAdEventType.AD_EVT_SKIPPED);
                            MoatClientManager.INSTANCE.dispatchAdEvent(activity, 0, MoatAdEventType.AD_EVT_STOPPED);
                        }
                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                    }
                }
            }
            // A skip after content has ended is a post-roll skip and goes to
            // endController.onPostRollSkipped. A pre-roll or mid-roll skip only logs the ad index.
            if (cInfo instanceof AdvertisementInfo) {
                if (contentPlayEnded) {
                    endController.onPostRollSkipped();
                } else if(adController != null) {
                    LineLog.debug("LVPlayer_LVPlayerView", "onSkipClick(), adIndex = " + adController.adIndex);
                }

                LineLog.logDebug("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),
                        " contentPlayEnded : " + contentPlayEnded + " SKIPClick !! : " + ((AdvertisementInfo)cInfo).adPolicy);
            } else {
                // When the skipped item is not an AdvertisementInfo but the controller still marks
                // an ad as playing, the skip ends the current item: the listener gets
                // onPlayComplete, and both ad-playing flags are cleared.
                LineLog.logWarn("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "SKIPClick !! : " +  cInfo);
                if (adController != null && adController.isAdPlaying() && playerViewListener != null) {
                    playerViewListener.onPlayComplete(playInfo, false);
                    adController.setAdPlaying(false);
                    adPlaying = false;
                }
            }
        }

        // Only raises the skip-request flag on the listener.
        @Override
        public void onAdMoreClick() {
            LineLog.logDebug("LVPlayer_LVPlayerView", "adMoreClick()", "adMoreClick!!! ");
            if (playerViewListener != null) {
                playerViewListener.setSkipRequested(true);
            }
        }

        // The IMA ad's duration and skippability are copied into the ad policy before the start is
        // reported, so the stats carry the values of the ad that actually plays.
        @Override
        public void onAdTrackingStart(Ad ad) {
            LineLog.logDebug("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "adTrackingStart!!! ");
            if (adTracker != null && playInfo instanceof AdvertisementInfo) {
                AdInfo adInfo = ((AdvertisementInfo) playInfo).adPolicy;
                adInfo.count = (int) ad.getDuration();
                adInfo.active = ad.isSkippable();
                adTracker.onAdvertisementPlayStarted(adInfo, true);
                try {
                    // The pod time offset picks the label: 0 gives PRE, -1 gives POST, and any
                    // other offset, such as 30.0, gives MIDDLE. Without pod info it stays UNKNOWN.
                    String adPosition = "UNKNOWN";
                    if (ad != null) {
                        if (ad.getAdPodInfo() != null) {
                            double adOffset = ad.getAdPodInfo().getTimeOffset();
                            adPosition = "MIDDLE";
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

                // The ad ids are set before startTracker so the tracker starts with them. It
                // starts at the player's current position, or at 0 when there is no player.
                if (ad != null) {
                    MoatClientManager.INSTANCE.setAdId(ad.getAdId(), ad.getDealId(), ad.getCreativeId());
                }
                if (player != null) {
                    MoatClientManager.INSTANCE.startTracker(player.getCurrentPosition(), renderContainer);
                } else {
                    MoatClientManager.INSTANCE.startTracker(0, renderContainer);
                }

                // Records the ad duration in the ad controller once tracking has begun.
                if(adController != null) {
                    adController.saveAdDuration();
                }
            }
        }

        // A normal end of an ad, not a skip. The completion is reported only while the ad
        // controller still marks an ad as playing, and with the skip flag false.
        @Override
        public void onAdComplete() {
            if (adController != null && adController.isAdPlaying() && adTracker != null) {
                if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    AdvertisementInfo adInfo = (AdvertisementInfo) playInfo;
                    adTracker.onAdvertisementPlayComplete(adInfo.adPolicy, false);
                }
            }
        }

        // Only a post-roll that was displayed after content ended closes out playback here:
        // endController.onPostRollComplete runs, the ad-playing flag is cleared and the listener
        // gets onPlayComplete. The displayed flag is cleared whenever the ad controller exists, so
        // the next pod starts from a clean state.
        @Override
        public void onAllAdsComplete() {
            if(adController != null) {
                LineLog.debug("LVPlayer_LVPlayerView", "allAdsComplete!!! :" + adController.isAllAdsCompleted()
                                + " mAdDFPPlayController.getAdDisplayed() :" + adController.isAdDisplayed()
                                + " mAdDFPPlayController.getAdPlaying() :" + adController.isAdPlaying()
                );
                if (adController.isAdDisplayed() && contentPlayEnded) {
                    endController.onPostRollComplete();
                    adController.setAdPlaying(false);
                    playerViewListener.onPlayComplete(playInfo, false);
                }
                adController.setAdDisplayed(false);
            }
        }
    };
    /* AD related end */



    private View.OnClickListener backButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back from the player's own button also destroys the ad controller's content, so an
            // ad does not keep running after the user leaves.
            if (v.getId() == R.id.PlayerView_BackButton && playerViewListener != null) {
                playerViewListener.onClickBack();
                if (adController != null) {
                    adController.destroyContent();
                }
            }
        }
    };

    /**
     * A tap on the video surface goes to resetOverlay, which closes the full playlist overlay and
     * restores the mini view to full size.
     */
    LVPlayerRenderContainer.OnTextureViewClickListener renderListener = new LVPlayerRenderContainer.OnTextureViewClickListener() {
        @Override
        public void onTextureViewClick(View v) {
            resetOverlay(v);
        }
    };

    /**
     * Replay-screen actions. Play and replay show the spinner before asking the listener, and prev
     * and next reuse the controller's clip navigation.
     */
    private ReplayView.ReplayListener replayListener = new ReplayView.ReplayListener() {
        @Override
        public void onReplay() {
            showProgressBar("OnReplayViewListener");
            if (playerViewListener != null) {
                playerViewListener.onClickReplay();
            }
        }

        @Override
        public void onRotate(boolean replay) {
            if (playerViewListener != null) {
                playerViewListener.onFullScreenChanged(replay);
            }
        }

        @Override
        public void onPlay() {
            showProgressBar("onClickPlay");
            if (playerViewListener != null) {
                playerViewListener.onClickPlay();
            }
        }

        @Override
        public void onPrev() {
            onPrevClip();
        }

        @Override
        public void onNext() {
            playNextClip();
        }

        @Override
        public void onVisibilityChanged(boolean enabled) {
            LineLog.debug("LVPlayer_LVPlayerView", "onVisibilityChanged( " + enabled + ")");

            // The back button follows the replay view's visibility
            if (enabled) {
                // The spinner is shown when the replay screen hides and stays until a later player
                // state change hides it.
                hideProgressBar("onVisibilityChanged");
                setBackButtonVisibility(View.VISIBLE);
            } else {
                showProgressBar("onVisibilityChanged");
                setBackButtonVisibility(View.GONE);
            }
        }
    };

    /**
     * Sensor-driven rotation. It acts only when system auto-rotate is on, the view's lock is off
     * and the controller's lock is not enabled; otherwise it just records the raw value.
     */
    private OrientationSensor.OrientationListener orientationListener = new OrientationSensor.OrientationListener() {
        @Override
        public void onOrientationChanged(int orientation) {
            boolean autoRotationFlag = false;
            boolean manualRotationFlag = false;
            int autoRotation = Settings.System.getInt(getContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            if (getLockState() == PlayerViewController.LockState.LOCK) {
                autoRotationFlag = true;
            }

            if (controller != null && controller.isLockEnabled()) {
                manualRotationFlag = true;
            }

            // With no baseline (-1), auto-rotate off or either lock engaged, the value is stored
            // and nothing else happens.
            if ((lastOrientation == -1) || autoRotation == 0 || autoRotationFlag || manualRotationFlag) {
                lastOrientation = orientation;
                return;
            }
            lastOrientation = orientation;
            ScreenOrientationUtil.ScreenOrientation lastOrientation;
            // Sensor value 1 maps to portrait, and any other value, including 0, maps to
            // landscape. The int field keeps the raw reading, and the local of the same name holds
            // the mapped orientation.
            if (orientation == 1) {
                lastOrientation = ScreenOrientationUtil.ScreenOrientation.PORTRAIT;
            } else {
                lastOrientation = ScreenOrientationUtil.ScreenOrientation.LANDSCAPE;
            }

            // The title is shown only for landscape.
            titleTextView.setVisibility((lastOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) ? View.VISIBLE : View.GONE);
            // For portrait, the ad back button is laid out at 22dp by 22dp and the error area at
            // full width. Both use margins of 15dp left, 20dp top, 0 right and 17.5dp bottom.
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

            // The listener is asked to change full screen, with false as the flag, only when the
            // screen is not already in the mapped orientation.
            boolean sameOrientation = ScreenOrientationUtil.isScreenOrientation(getContext(), lastOrientation);

            if (sameOrientation == false) {
                if (playerViewListener != null) {
                    playerViewListener.onFullScreenChanged(false);
                }
            }
        }
    };

    /**
     * Timeouts raised by the progress bar while loading or buffering, plus its visibility changes.
     */
    private LVProgressBarArea.ProgressBarListener progressListener = new LVProgressBarArea.ProgressBarListener() {

        @Override
        public void onTimeout(final LVProgressBarArea.TimeoutType timeoutType, final PlayInfo playInfo) {
            LineLog.debug("LVPlayer_LVPlayerView", "mOnProgressbarListener.onTimeout() timeoutType=" + timeoutType +
                                        "  ,  playInfo=" + playInfo +
                                        "  ,  mPlayer=" + (player != null));

            // A stopped view ignores timeouts, so a background timeout cannot tear down a player
            // the fragment will resume.
            if (playerViewStopped) {
                return;
            }

            // With no network, every timeout type ends in the no-network error, followed by close
            // and release.
            if (networkState == NetworkUtil.NetworkState.Unavailable) {
                LineLog.logDebug("LVPlayer_LVPlayerView", "onTimeout()", "mOnProgressbarListener : mLastNetworkState : " + networkState);
                showNoNetworkError();

                close();
                release();

                return;
            }

            switch (timeoutType) {
                // Auto-quality fallback. Only when the current stream is the default one, and the
                // lowest stream is missing or has a different URL, does requestChangeQuality2
                // reload at the same index with isAudio true. For example, default URL A with
                // lowest URL B reloads, and lowest URL A does nothing.
                case AUTO_TIMEOUT:
                    if (playInfo != null
                            && playInfo.qualityInfos != null
                            && playInfo.qualityInfos.size() > playInfo.qualityIndex
                            && playInfo.qualityIndex != -1) {
                        StreamInfo2 streamInfo =
                                playInfo.qualityInfos.get(playInfo.qualityIndex);
                        if (streamInfo != null && streamInfo.isDefault == true) {
                            StreamInfo2 lowerStreamInfo =
                                    VideoResolutionUtil.selectLowestQuality(playInfo);
                            if (lowerStreamInfo == null ||
                                    (lowerStreamInfo != null &&
                                            streamInfo.url != null &&
                                            streamInfo.url.equals(lowerStreamInfo.url) == false)) {
                                LineLog.logDebug("LVPlayer_LVPlayerView", "onTimeout()", "AUTO_TIMEOUT requestChangeQuality2() : " + playInfo.qualityIndex);
                                requestChangeQuality2(playInfo, playInfo.qualityIndex, true);
                            }
                        }
                        // TIMEOUT is sent to AdTracker whenever the quality index was usable,
                        // whether or not a reload happened.
                        AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.TIMEOUT, null, SystemClock.elapsedRealtime());
                    } else {
                        // Without a usable quality index, an ad item is treated as timed out: its
                        // duration becomes adLastPlayTime, the listener skips it, and the ad
                        // controller is marked expired and notified of an error.
                        if (playInfo != null) {
                            if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT && playerViewListener != null) {

                                playInfo.duration = adLastPlayTime;
                                playerViewListener.skipAdvertisement((AdvertisementInfo) playInfo);
                                if (adController != null) {
                                    setExpiredoutVideo(true);
                                    adController.notifyError();
                                }
                            }

                            AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.TIMEOUT, null, SystemClock.elapsedRealtime());
                        }
                    }
                    break;
                // An ad that stalls while starting or playing is skipped in the same way. The
                // collector records it as completed with the skip flag, and MoatClientManager gets
                // SKIPPED then STOPPED when both an activity and a player exist.
                case AD_PLAYING:
                case AD_INIT:
                    if (playInfo != null &&
                            playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                        if (playerViewListener != null) {

                            playInfo.duration = adLastPlayTime;
                            playerViewListener.skipAdvertisement((AdvertisementInfo) playInfo);
                            if (adController != null) {
                                setExpiredoutVideo(true);
                                adController.notifyError();
                            }
                        }
                        if (adTracker != null) {
                            LineLog.debug("LVPlayer_LVPlayerView", "timeoutType : onAdvertisementPlayComplete");
                            adTracker.onAdvertisementPlayComplete(((AdvertisementInfo)playInfo).adPolicy, true);
                            if(activity != null && player != null) {
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration(), MoatAdEventType.AD_EVT_SKIPPED);
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration(), MoatAdEventType.AD_EVT_STOPPED);
                            }
                        }

                        AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.TIMEOUT, null, SystemClock.elapsedRealtime());
                    }
                    break;
                // A live item hands a generic error to the listener. Anything else is torn down
                // and shows the retry error.
                case LIVE_INIT:
                    if (playInfo != null && playInfo.playType == PlayInfo.PlayType.LIVE && playerViewListener != null) {
                        playerViewListener.onError(PlayerError.UNKNOWN);
                    } else {
                        close();
                        release();

                        showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY, PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK, getResources().getString(R.string.Common_erroroccured), getResources().getString(R.string.Common_tryagain));
                    }
                    break;
                default:
                    close();
                    release();

                    showErrorMessageWithStatus(PlayerErrorMessageView.ErrorAction.RETRY, PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK, getResources().getString(R.string.Common_erroroccured), getResources().getString(R.string.Common_tryagain));
                    break;
            }
        }

        // Hiding the spinner hides the back button only when the player is seekable. Showing the
        // spinner asks for the back button, which setBackButtonVisibility may still refuse.
        @Override
        public void onVisibilityChanged(int visibility) {
            LineLog.logDebug("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "mOnProgressbarListener.onVisibilityChanged( " + visibility + ") " +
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
	
	private static final String TAG = "LVPlayerView";
	private static final String TAG_BASE = "LVPlayer_"+TAG; 
    
    public boolean blockedFromAutoPlay = false;


	/**
	 * Buttons on the error view. RETRY with no network only shows the no-network error again.
	 * Otherwise it hides the error and the ad bar, destroys the ad controller, asks the listener
	 * to retry with the shown message type, and hides the playlist and recommendations.
	 */
	private PlayerErrorMessageView.ErrorActionListener errorListener =  new PlayerErrorMessageView.ErrorActionListener() {

		@Override
		public void onErrorAction(PlayerErrorMessageView.ErrorAction action, PlayerErrorMessageView.ErrorMessageType errorMessageType) {
			switch (action) {
			case RETRY:

				if (networkState == NetworkUtil.NetworkState.Unavailable) {
					LineLog.debugTagged(TAG_BASE, "OnErrorMessageViewClickListener()", "OnErrorMessageViewClickListener mOnErrorMessageViewClickListener showErrorMessage_NoNetwork : RETRY");

					showNoNetworkError();
				} else {
					if (errorView != null) {
						errorView.setVisibility(View.GONE);
						setAdDfpControllBar(false, false);
						if (adController != null) {
							adController.destroyDfp();
						}
					}
					if (playerViewListener != null) {
						playerViewListener.requestRetry(errorMessageType);
					}
					if (endView != null) {
						endView.setVisibility(View.GONE, false);
					}
					if (clipInfoView != null) {
						clipInfoView.setVisibility(View.GONE);
					}
				}

				break;

			case FINISH:
				if (playerViewListener != null) {
					playerViewListener.onClickBack();
				}
				break;

			case REPORT:
				if (playerViewListener != null) {
					playerViewListener.onReport();
				}
				break;

			default:
				break;
			}
		}
	};

	private LVPlayResizeView.ResizeStateListener resizeListener = new LVPlayResizeView.ResizeStateListener() {
		
		// Runs when the resize view's parent changes size. The playlist overlay closes and the
		// renderer is resized with its current scale type and rate, all under playerLock. Failures
		// are logged.
		@Override
		public void onSizeChanged2(int aWidth, int aHeight) {
			
			LineLog.debug(TAG_BASE, "mZoomModeType :" + scaleMode + " 리사이즈 뷰 부모사이즈 변경 : 변경값 width= " + aWidth + ", height= " + aHeight + " mPlayer :" + player);
			synchronized (playerLock) {
					try {
						if (player != null) {
							if (endView != null) {
								endView.setVisibility(View.GONE, false);
							}
							// A zero or negative width or height skips the resize, since the
							// parent may not be measured yet.
							if (aWidth > 0 && aHeight > 0) {
								player.resetRendererSize(player.getScaleType(), player.getScaleRate(), aWidth, aHeight);
							}
						}
					} catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    }
			}
		}




		// FULL gives back the controller and its gestures and closes the playlist. MINI hides the
		// spinner, shows the background, shows the playlist view and blurs the current frame
		// behind it.
		@Override
		public void onModeChanged(PlayerConstants.ScreenMode mode) {
			if (mode == PlayerConstants.ScreenMode.FULL) {

				if (controller != null) {
                    controller.setVisibility(View.VISIBLE);
                    controller.gestureView.setGestureEnabled(true, playInfo, ScreenOrientationUtil.getCurrentScreenOrientation(getContext()));
					if (controller instanceof VodPlayerControllerView) {
						((VodPlayerControllerView) controller).setVisibilityBaseController("actionMoreResizeViewToggle", View.VISIBLE, true);
					}
					
				}
				if (endView != null) {
					endView.setVisibility(View.GONE, false);
				}
				
			} else if (mode == PlayerConstants.ScreenMode.MINI) {
				hideProgressBar("FULL_PLAY_LIST");


				try {
					fullListBackground.setVisibility(View.VISIBLE);



					// The playlist view is built lazily here, from the fragment's activity, when
					// init's instance is gone.
					if (endView == null) {
						androidx.fragment.app.FragmentManager fm = endController.getActivity().getSupportFragmentManager();
						endView = new PlayListView(fm, LVPlayerView.this, com.linecorp.linetv.R.id.PlayerView_PlaylistAreaStub);
					}  
					// The second visibility argument is true only when the end data has no
					// playlist for the current clip.
					if(endController.getPlayerPresenter().endData.clipEndData !=null){
						if(endView!=null){
							if(endController.getPlayerPresenter().endData.clipEndData.currentClipPlayList == null){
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
		public void onResizeClicked(View view) {
			resetOverlay(view);
		}
	};
	
	/**
	 * Events from the current controller view: lock state, seeks, gestures, button actions,
	 * quality, captions, zoom and speed.
	 */
	private PlayerViewController.PlayerViewListener controllerListener = new PlayerViewController.PlayerViewListener() {

		@Override
		public void onLockStateChanged(PlayerViewController.LockState lockState) {
			LineLog.debug(TAG_BASE, "mControllerListener.setLockState(" +  lockState + ")");
			// Stored here and returned by getLockState, so the controller reads back the value it
			// last set.
			LVPlayerView.this.lockState = lockState;
		}

		@Override
		public PlayerViewController.LockState getLockState() {
			return lockState;
		}

		// Acts only when a seek ends (seeking false) and a player exists, under playerLock.
		@Override
		public void onSeek(boolean seeking, int position, int currentPosition) {
			LineLog.debug(TAG_BASE, "mControllerListener.onSeeking(" +  seeking + " , " + position + " , " + currentPosition + ")");
			
			synchronized (playerLock) {
				if (!seeking && player != null) {
						LineLog.debug(TAG_BASE, "PlayerView:currentPosition = " + currentPosition);
						
								// A seek onto the exact current position steps back one second.
								// Any other target is raised to getLeftPosition(): with a left
								// position of 10000, a request for 4000 seeks to 10000.
								if ((currentPosition > 0) && (currentPosition == player.getCurrentPosition())) {
		
									// seeking onto the current position: step back one second
									currentPosition = currentPosition - 1000;
		
									player.seekTo(currentPosition);
		
									if (currentPosition > 0) {
										int playTime = (int) currentPosition / 1000;
										adTracker.addQualitySample(playTime);
		
									}
								} else {
									if(currentPosition < getLeftPosition()){
										currentPosition = (int) getLeftPosition();
									}
									player.seekTo(currentPosition);
									// Positive targets also add a quality sample at whole seconds,
									// so 44500 ms records 44.
									if (currentPosition > 0) {
										int playTime = (int) currentPosition / 1000;
										adTracker.addQualitySample(playTime);
		
									}
								}
							
				}

			}		}

		// Gestures are ignored while the live or VOD control bar is visible. Brightness arrives as
		// a percentage and is passed on as a fraction, so 50 becomes 0.5.
		@Override
		public void onGesture(PlayerViewController.GestureType gestureType, int value) {
			LineLog.debug(TAG_BASE, "mControllerListener.onGestrue(" +  gestureType + " , " +  value + ")");
			
			if(liveController != null && liveController.controllerComponent != null && liveController.controllerComponent.getVisibility() == View.VISIBLE){
				return;
			}
			if(vodController != null && vodController.controllerComponent != null && vodController.controllerComponent.getVisibility() == View.VISIBLE){
				return;
			}

			switch (gestureType) {

			case BRIGHTNESS:
				if (playerViewListener != null) {
					playerViewListener.onBrightnessChanged(value / 100f);
				}

				break;

			case VOLUME:

				if (playerViewListener != null) {
					playerViewListener.onVolumeChanged(value);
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

		// Button actions from the controller. Most forward to the listener or to this view's own
		// play, pause and close.
		@Override
		public void onControllerAction(PlayerViewController.ControllerAction action, PlayInfo playInfo) {

			LineLog.debugTagged(TAG_BASE, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "mControllerListener.onClick() : " + action);

			switch (action) {
			// Skip button: the current ad's full duration becomes the last ad time, and the
			// listener is asked to skip the ad.
			case ADVERTISEMENT_SKIP:

				if (playerViewListener != null && LVPlayerView.this.playInfo != null && LVPlayerView.this.playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					
					if(player!=null && adTracker!=null && adTracker.playStats !=null){
						adLastPlayTime = player.getDuration();
						
					}
					

					playerViewListener.skipAdvertisement((AdvertisementInfo) LVPlayerView.this.playInfo);
				}

				// Completion is reported with the skip flag set. Moat then gets SKIPPED before
				// STOPPED. A failure there is logged, so close still runs.
				if (adTracker != null && LVPlayerView.this.playInfo != null && adTracker.playStats != null && LVPlayerView.this.playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					adTracker.onAdvertisementPlayComplete(((AdvertisementInfo) (LVPlayerView.this.playInfo)).adPolicy,true);

					try {
						MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration(), MoatAdEventType.AD_EVT_SKIPPED);
						MoatClientManager.INSTANCE.dispatchAdEvent(activity, player.getDuration(), MoatAdEventType.AD_EVT_STOPPED);

					} catch (Exception e1) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e1);
					}
				}


				// After the skip is reported, the player is closed and the spinner shows until the
				// next item starts.
				close();
				showProgressBar("ADVERTISEMENT_SKIP");
				break;
			case SCREEN_ROTATE:
				if (playerViewListener != null) {
					playerViewListener.onFullScreenChanged(true);
				}

				break;
			case BACK:
				if (playerViewListener != null) {
					playerViewListener.onClickBack();
				}

				break;

			case PLAY:
				play();

				break;
			case PAUSE:
				pause();

				break;
			case STOP:
				close();

				break;
			case CLIP_PREV:
				onPrevClip();

				break;
				
				
			// Music clips move through the play queue, and other clips play the fragment's primary
			// clip. Failures are logged.
			case CLIP_NEXT:
				try{
					if(clipInfo!=null){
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
			// Shows the after-play replay screen and marks the DRM info for replay.
			case REPLAY:

				showReplayView(LVPlayerView.this.playInfo != null, ReplayView.ReplayState.AFTER_PLAY);
				if (LVPlayerView.this.playInfo != null) {
					if (LVPlayerView.this.playInfo.drmInfo != null) {
						LVPlayerView.this.playInfo.drmInfo.replay = true;

					}
				}


				break;

			// Opens the full playlist: the spinner shows, the controller hides and cancels its
			// auto-hide, the view shrinks to mini size, the playlist gets the presenter's end
			// data, and a log is sent.
			case FULL_PLAY_LIST:
				showProgressBar("FULL_PLAY_LIST");

				if (controller != null) {
					controller.setVisibility(View.GONE);
				}
				if (controller instanceof VodPlayerControllerView) {
					((VodPlayerControllerView) controller).cancelHide();

				}
				if (resizeView != null) {
					resizeView.setMiniSize();

					// On JELLY_BEAN the pending surface reset is removed, so it does not run right
					// after the shrink.
					if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.JELLY_BEAN) {
						removeCallbacks(autoHideRunnable);
					}
				}


				if(endView!=null){
					endView.setEndModel(endController.getPlayerPresenter().endData);
				}

				NetworkManager.instance.getLogManager().getLogInjector().new FullPlayListLog().send();
				break;
			default:

				break;

			}
		}

		// Quality picked by the user. ABR_CHANGED is tracked only when the chosen entry is not
		// already selected. requestChangeQuality2 then shows the retry error if the index is past
		// the end of the list.
		@Override
		public void onQualityChanged(PlayInfo playInfo, int index) {
			
			LineLog.debugTagged(TAG_BASE, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "mControllerListener.onQualityChanged(" +  playInfo + " , " +  index + ")");
			if(playInfo!= null && playInfo.qualityInfos != null && !(playInfo.qualityInfos.get(index).selected)){
				AdTracker.instance.track(AdTracker.AdTrackingEvent.ABR_CHANGED, null, SystemClock.elapsedRealtime());
			}
			requestChangeQuality2(playInfo, index, false);
		}

		// Caption track selection goes to changeCaption.
		@Override
		public void onQualitySelected(PlayInfo playInfo, int index) {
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

			requestChangeZoomMode(zoomMode);
		}

		// Playback speed is applied directly to the player under playerLock.
		@Override
		public void onPlaySpeedChanged(float speed) {
			LineLog.debug(TAG_BASE, "mControllerListener.onPlaySpeedChanged(" +  speed + ")");
			synchronized (playerLock) {
				if (player != null) {
					player.setPlaySpeed(speed);
				}
			}
		}
	};

	/**
	 * Next-clip preview card. A thumbnail tap opens the clip stored in the tapped view's tag,
	 * after resetting the fragment's player.
	 */
	private LVNextClipPreviewView.NextClipViewListener nextClipListener = new LVNextClipPreviewView.NextClipViewListener() {
		@Override
		public void onThumbClicked(View v) {
			if (nextClipPreview != null) {
				nextClipPreview.setVisibility(GONE);
			}


			if(endController != null){
                endController.resetPlayer();
            }
			onClipViewClicked(v);
		}

		// Closing the preview while the player is in START returns to the normal controls.
		// Otherwise, or with no player, the after-play replay screen shows and the DRM info is
		// marked for replay.
		@Override
		public void onImageClicked() {
			LineLog.debug(TAG_BASE, "onClose : " + player);

			if(player!=null){
				if(player.getState() == PlayerStatus.PlayerState.START){
					if (nextClipPreview != null) {
						nextClipPreview.setVisibility(GONE);
					}
					if (nextClipPreview != null && controller instanceof VodPlayerControllerView) {
						((VodPlayerControllerView) controller).setVisibilityBaseController("NEXT_CLIP_VIEW", View.VISIBLE, true);
					}
				}else {
					if (nextClipPreview != null) {
						nextClipPreview.setVisibility(GONE);
					}

					showReplayView(playInfo != null, ReplayView.ReplayState.AFTER_PLAY);

					if (playInfo != null) {
						if (playInfo.drmInfo != null) {
							playInfo.drmInfo.replay = true;

						}
					}
				}
			}else{
				if (nextClipPreview != null) {
					nextClipPreview.setVisibility(GONE);
				}
				if(endController != null){
					endController.resetPlayer();
				}

				showReplayView(playInfo != null, ReplayView.ReplayState.AFTER_PLAY);

				if (playInfo != null) {
					if (playInfo.drmInfo != null) {
						playInfo.drmInfo.replay = true;

					}
				}
			}
		}
	};
    /**
     * Ad-resume seek target in milliseconds. When non-zero, onPrepared seeks here instead of to
     * lastPlaytime and then resets it to 0.
     */
    public int adResumePosition = 0;

	// Reacts to the events of the player.
	private PlayerListener playerEventListener = new PlayerListener() {
		// Reports the new video height to AdTracker, logs 0x0 sizes, and refines the quality label
		// shown for auto playback.
		@Override
		public void onVideoSizeChanged(AbstractLVPlayer nsp, int width, int height) {
			LineLog.debug("LVPlayer_LVPlayerView", "mPlayerEventListener.onVideoSizeChanged(" + width + "," + height + ")");

			AdTracker.instance.track(AdTracker.AdTrackingEvent.VIDEO_SIZE, height, SystemClock.elapsedRealtime());

			// A 0x0 size is logged with the current stream's width and rank. If the lookup fails,
			// only the bare tag is logged.
			if(width == 0 && height == 0) {
				try {
					StreamInfo2 streamInfo = playInfo.qualityInfos.get(playInfo.qualityIndex);
					String logMessage = String.format(Locale.US,"(Video Width=%d, Video Height=%d, Clip Type=%s,  Clip No=%d)",
							streamInfo.width, streamInfo.rank, playInfo.playType.name(), playInfo.contentId);
					String logMsg = "VIDEO_SIZE_0" + logMessage;

					LineLog.logWithLevel(LogLevel.INFO, "LVPlayer_LVPlayerView", logMsg);
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);

					LineLog.logWithLevel(LogLevel.INFO, "LVPlayer_LVPlayerView", "VIDEO_SIZE_0");
				}				
			}

            // For the default (auto) stream, the first entry whose rank equals the real height is
            // used, with entry 0 as fallback. A non-zero rank goes to parseQualityHeight, and a
            // zero rank goes to nearestHeight on the raw height. For example, height 720 with an
            // entry of rank 720 uses that entry.
            if (playInfo != null && playInfo.getCurrentQualityInfo() != null && playInfo.getCurrentQualityInfo().isDefault && playInfo.qualityInfos != null) {
                StreamInfo2 defaultSelectedInfo = playInfo.qualityInfos.get(0);
                
                for (StreamInfo2 info : playInfo.qualityInfos) {
                    if (info.rank == height) {
                        defaultSelectedInfo = info;
                        break;
                    }
                }

                int finalQuality;

                if (defaultSelectedInfo.rank != 0) {
                    finalQuality = VideoResolutionUtil.parseQualityHeight(defaultSelectedInfo);
                } else {
                    finalQuality = VideoResolutionUtil.nearestHeight(height);
                }

                // The result is written onto the current entry and shown in the controller's more
                // menu.
                playInfo.qualityInfos.get(playInfo.qualityIndex).qualityHeight = finalQuality;
                
                if (controller instanceof VodPlayerControllerView) {
                    vodController.controllerHelper.updateMoreView(finalQuality);
                } else if (controller instanceof LivePlayerController || controller instanceof LiveTimeMachinePlayerController) {
                    liveController.controllerHelper.updateMoreView(finalQuality);
                }
            }
		}

		@Override
		public void onCaptionUpdate(String text) {
			LineLog.debug("LVPlayer_LVPlayerView", "mPlayerEventListener.onCaptionUpdate() : text=" + text);

			if (controller != null) {
				controller.onCaptionUpdate(text);
			}
		}

		// Forwards the position to the controller, then checks the timed events.
		@Override
		public void onTimeUpdate(AbstractLVPlayer nsp, int currentPosition) {
			if (controller != null) {
				controller.onTimeUpdate(currentPosition);
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onTimeUpdate() : mController is null");
			}

			// Only the head of timedEvents is checked on each tick, and it is removed once fired,
			// so at most one alarm fires per update. With events at 5000 and 6000 and a tick at
			// 7000, 5000 fires now and 6000 fires on the next tick.
			if (playInfo != null && playInfo.timedEvents != null && playInfo.timedEvents.size() > 0 && playerViewListener != null) {
				TrackingPoint item = playInfo.timedEvents.get(0);

				if (currentPosition >= item.index) {
					playerViewListener.onAlarm(playInfo, item, currentPosition);
					playInfo.timedEvents.remove(0);
				}
			}
		}

		// Only for a live DRM stream whose quality list holds exactly one entry. The master
		// playlist is parsed into variants, and each is added to qualityInfos, extraQualityInfos
		// and drmInfo.playInfoList. Once a variant has been added the size check fails, so later
		// master playlists are ignored.
		@Override
		public void onMasterPlaylistReceived(byte[] byteList) {
			if(playInfo != null && playInfo.drmInfo != null && playInfo.playType == PlayInfo.PlayType.LIVE && playInfo.qualityInfos != null && playInfo.qualityInfos.size() == 1) {
				if(playInfo.drmInfo.playInfoList == null) {
					playInfo.drmInfo.playInfoList = new JsonModelList<>();
				}

				// The single entry's play URL becomes the source id and key of every parsed
				// variant.
				String playUrl = playInfo.qualityInfos.get(0).playUrl;
				String masterUrl = playInfo.drmInfo.resolutionTemplate;

				try {
					for (ParsedM3U8Model parse : LVM3U8Parser.INSTANCE.parseMasterM3U8(byteList, playUrl, masterUrl)) {
						com.linecorp.linetv.badge.PlayInfo info = LVM3U8Parser.INSTANCE.convertToPlayInfoModel(parse);
						StreamInfo2 model = new StreamInfo2(info);

						model.bitrate = parse.getBandwidth();
						model.sourceId = playUrl;
						model.sourceKey = playUrl;

						playInfo.qualityInfos.add(model);
						playInfo.extraQualityInfos.add(model);
						playInfo.drmInfo.playInfoList.add(info);
						// Filtering runs after every added variant, and the filtered result
						// replaces playInfoList each time.
						playInfo.drmInfo.playInfoList = QualityFilter.filterQualities(playInfo.drmInfo.playInfoList, playInfo.contentId, playInfo.drmInfo.liveStatus != null);	
					}
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.PLAYER, e);
					e.printStackTrace();
				}
			}
		}

		// For live playback, each media playlist is handed to the seek preview manager when it is
		// a SeekLivePreviewManager.
		@Override
		public void onMediaPlaylistReceived(byte[] byteList) {
			if (playInfo.playType == PlayInfo.PlayType.LIVE && endController != null && endController.getPlayerPresenter() != null && endController.getPlayerPresenter().endData != null) {
				SeekPreviewManager adManager = endController.getPlayerPresenter().endData.adOverlay;

				if(adManager != null && adManager instanceof SeekLivePreviewManager) {
					((SeekLivePreviewManager)adManager).setBase64MediaPlaylist(byteList);
				}
			}
		}

		// Positive retry times are stored in retryCount, which setPlayInfo can later use as the
		// resume point.
		@Override
		public void onRetryTimeUpdate(int time) {
			if (time > 0) {
				setSaveErrorRetryCurrentTime(time);
			}
		}

		// Resyncs the seek bar, stops the collector's sampling, and sets seekCompleted for the
		// no-network check.
		@Override
		public void onSeekComplete(AbstractLVPlayer nsp) {
			LineLog.debug("LVPlayer_LVPlayerView", "mPlayerEventListener.onSeekComplete()");

			if (controller != null) {
				controller.updateSeekBar(nsp.getDuration(), nsp.getCurrentPosition());
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onSeekComplete() : mController is null");
			}

			if (adTracker != null) {
				adTracker.stopCollecting();
			}

			seekCompleted = true;
		}

		// Runs once the source is ready. It tracks CONTENT_START for non-ads, updates the
		// controller and listener, adjusts timed events, then either resumes at a saved point or
		// starts.
		@Override
		public void onPrepared(AbstractLVPlayer nsp) {
			LineLog.debug("LVPlayer_LVPlayerView", "mPlayerEventListener.onPrepared()" + " mLastPlaytime=" + lastPlaytime);

			if (playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT) {
				AdTracker.instance.track(AdTracker.AdTrackingEvent.CONTENT_START, null, SystemClock.elapsedRealtime());
			}

			// A stopped view skips everything, so a player prepared in the background does not
			// start.
			if (playerViewStopped == true) {
				LineLog.error("LVPlayer_LVPlayerView", "mPlayerEventListener.onPrepared() : Activity is stopped", null);
				return;
			}

			setPlayerViewState(PlayerViewState.PLAYER_PREPARED);

			if (controller != null) {
				controller.onPrepared(nsp.getCurrentPosition());
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onPrepared() : mController is null");
			}

			if(playerViewListener != null) {
				playerViewListener.onPlayInfoChanged(playInfo);
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onPrepared() : mPlayerViewListener is null");
			}

			// Timed events are adjusted to the prepared position, which lets onTimeUpdate skip
			// events that are already past.
			if (playInfo != null) {
				playInfo.adjustTimedEvents(nsp.getCurrentPosition());
			}

			// playerViewStopped is checked again under the lock, so a stop that lands after the
			// first check still keeps the player from starting.
			synchronized (playerLock) {
				if (playerViewStopped == true) {
					LineLog.releaseMessage("LVPlayer_LVPlayerView", "mPlayerEventListener.onPrepared() : Activity is stopped");
					return;
				}

				// Resume happens only when the player is in OPEN. A saved time of 0 becomes -1,
				// with an explicit seekTo(0) when the DRM info forbids seeking, so playback starts
				// from the top.
				if (player != null && player.getState() == PlayerStatus.PlayerState.OPEN) {
					if (lastPlaytime != -1) {
						LineLog.debug("LVPlayer_LVPlayerView", "onPrepared mLastPlaytime   = " + lastPlaytime);

						if (lastPlaytime == 0) {
							lastPlaytime = -1;

							if(playInfo != null && playInfo.drmInfo != null && playInfo.drmInfo.seekAllowed == false) {
								player.seekTo(0);
							}
						}
					} else {
						LineLog.debug("LVPlayer_LVPlayerView", "onPrepared처음부터 시작");
					}

					// adResumePosition beats lastPlaytime, and start() is called only when neither
					// gives a seek. For example, lastPlaytime 120000 with adResumePosition 0 seeks
					// to 120000, and lastPlaytime -1 calls start().
					if (lastPlaytime != -1) {
						if (adResumePosition != 0) {
							player.seekTo(adResumePosition);
						} else if (lastPlaytime > 0) {
							player.seekTo(lastPlaytime);
						} else {
							player.start();
						}

                        // Resuming an ad tells MoatClientManager and the ad controller that it
                        // plays again. This happens whenever adLastPlayTime is non-zero, which
                        // includes -1.
                        if (playInfo != null && playInfo.playType != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                            if (adLastPlayTime != 0) {
                                MoatClientManager.INSTANCE.dispatchAdEvent(activity, adLastPlayTime, MoatAdEventType.AD_EVT_PLAYING);

                                if (adController != null) {
                                    adController.notifyResume();
                                }
                            }
                        }

						// The saved state is cleared once used, so a later prepare does not seek
						// to the same point again.
						playState = PlayerStatus.PlayerState.NONE;
						lastPlaytime = -1;
                        adResumePosition = 0;
					} else {
						player.start();
					}
				}
			}
		}

		// Every state change first reaches the controller, the progress bar and the listener. Two
		// switches on the state's ordinal follow: stats first, then UI and reporting.
		@Override
		public void onPlayerStateChanged(AbstractLVPlayer nsp, final PlayerStatus.PlayerState state) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
					"onPlayStateChanged(Player nsp, PlayerState state)" + " mPlayerEventListener.onPlayerStateChanged(" + state + ")");
			
			if (controller != null) {
				controller.onPlayerStateChanged(state);
			}

			if(progressBarArea != null) {
				progressBarArea.setPlayerState(state);
			}

			if(playerViewListener != null) {
				playerViewListener.onPlayStateChanged(playInfo, state);
			}

			// The switches below go by the ordinal of the player state.
            if (adTracker != null && playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT) {
                StreamInfo2 streamInfo = playInfo.getCurrentQualityInfo();

                // Stats for non-ad items: ordinal 4 starts quality play, ends quality init and
                // saves the content duration, and ordinals 5, 8 and 10 end quality play.
                switch (state.ordinal()) {
                    case 4:
                        adTracker.startQualityPlay(streamInfo);
                        adTracker.endQualityInitialize();

						if(adController != null) {
							adController.saveContentDuration();
						}
                        break;

                    case 5:
                    case 8:
                    case 10:
                        adTracker.endQualityPlay();
                        break;

                    default:
                        break;
                }
            }

            // For an ABS stream, reaching START ends adaptive init.
            if (playInfo != null && adTracker != null && state == PlayerStatus.PlayerState.START && playInfo.playType.streamType == PlayerConstants.StreamType.ABS) {
                adTracker.endAdaptiveInitialize();
            }

			switch (state.ordinal()) {
			// Ordinal 2 starts quality init for the current stream.
			case 2:
				if (adTracker != null && playInfo != null) {
					adTracker.startQualityInitialize(playInfo.getCurrentQualityInfo());
				}

				break;
			// Ordinal 8 stops DCR reporting and marks it stopped.
			case 8:
				DcrClientManager.INSTANCE.setStopped(true);
				DcrClientManager.INSTANCE.stop();
				break;
			// Ordinal 3 hides the replay and recommendation views, and shows the spinner unless
			// firstInitView is set.
			case 3:
				if (replayView != null) {
					replayView.setVisibility(View.GONE);
				}

				if (clipInfoView != null) {
					clipInfoView.setVisibility(View.GONE);
				}

				if (!firstInitView) {
					showProgressBar("OPEN :firstInitView=false");
				}

				// Coming back from a pause (firstInitView false and wasPaused) only clears
				// wasPaused. Otherwise an ad gets a new Moat tracker, and a first init turns
				// firstInitView off and firstInitDone on.
				if (!firstInitView && wasPaused) {
					if (wasPaused) {
						wasPaused = false;
					}
				} else {
					if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
						// Creates the Moat tracker for this ad; startTracker needs it when the ad starts.
						MoatClientManager.INSTANCE.initTracker(((AdvertisementInfo) playInfo).adIndex,
								((AdvertisementInfo) playInfo).adUrl,
								((AdvertisementInfo) playInfo).adDuration,
								((AdvertisementInfo) playInfo).adSkipTime);
					}

					if (firstInitView) {
						firstInitView = false;
						firstInitDone = true;
					}
				}

				// DCR gets the play info for ads and the content metadata for VOD and live. Both
				// read endController's end data, so endController must be set.
				if (playInfo != null && playInfo.playType != null) {
					if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
						DcrClientManager.INSTANCE.sendPlayInfo(playInfo, endController.getPlayerPresenter().endData);
					} else if (playInfo.playType == PlayInfo.PlayType.VOD || playInfo.playType == PlayInfo.PlayType.LIVE) {
						DcrClientManager.INSTANCE.sendContentMeta(endController.getPlayerPresenter().endData);
					}
				}

				setPlayerViewState(PlayerViewState.PLAYER_RUNNING);
				break;
			// Ordinal 4 takes audio focus, hides the spinner and the preloading layout, shows the
			// ad bar, and reports play to the ad controller and AdTracker.
			case 4:
				((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

				hideProgressBar("onPlayStateChanged:START");
				bottomLayout.setVisibility(View.GONE);
				setAdDfpControllBar(true, false);

                if (playInfo != null) {
                    if (adController != null) {
                        adController.notifyPlay();
                    }
                }

				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_RESUMED, playInfo != null ? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) : null, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				LineLog.debug("LVPlayer_LVPlayerView", "Play init !!!  :" + DcrClientManager.INSTANCE.getAdPlaying());

				// DcrClientManager's ad-playing flag works as a toggle here. The first START, with
				// the flag false, sends a full play start and then sets the flag. Each later START
				// finds it true, sends only the VOD offset or live start and end dates plus the
				// content type, clears it, and the block after sets it again.
				if (playInfo != null && playInfo.playType != null && clipInfo != null && !DcrClientManager.INSTANCE.getAdPlaying()) {
					DcrClientManager.INSTANCE.playStartWithInfo(playInfo);

					if (playInfo.playType == PlayInfo.PlayType.VOD && player != null) {
						DcrClientManager.INSTANCE.sendTimeOffset(player.getCurrentPosition());
					}

					DcrClientManager.INSTANCE.sendContentType(playInfo.playType);
				}

				if (playInfo != null && playInfo.playType != null && DcrClientManager.INSTANCE.getAdPlaying()) {
					if (playInfo.playType == PlayInfo.PlayType.VOD) {
						DcrClientManager.INSTANCE.sendTimeOffset(player.getCurrentPosition());
					} else if (playInfo.playType == PlayInfo.PlayType.LIVE) {
						DcrClientManager.INSTANCE.sendKeyValue(endController.getPlayerPresenter().endData.clip.liveStartDate, endController.getPlayerPresenter().endData.clip.liveEndDate);
					}

					DcrClientManager.INSTANCE.sendContentType(playInfo.playType);
					DcrClientManager.INSTANCE.setAdPlaying(false);
				}

				if (clipInfo != null && !DcrClientManager.INSTANCE.getAdPlaying() ) {
					DcrClientManager.INSTANCE.setAdPlaying(true);
				}

				setLVPlayInfo(endController.getCurrentOverlay());

				break;
			// Ordinal 5 sets wasPaused, hides the spinner, pauses the ad controller, tracks
			// PLAY_PAUSED and stops DCR.
			case 5:
				wasPaused = true;
				hideProgressBar("pause");

				if (playInfo != null && adController != null) {
					adController.notifyPause();
					adController.pause();
				}

				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_PAUSED, playInfo != null? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT ? true : false) : null
							, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				DcrClientManager.INSTANCE.stop();
				break;
			// Ordinal 10 saves the position, gives up audio focus and hides the ad bar for ads. It
			// then completes any pending prepare request.
			case 10:
				synchronized (playerLock) {
					if (player != null) {
						savePlayState();
					}
				}

				((AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);

				if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					LineLog.debug("LVPlayer_LVPlayerView", "onPlayerStateChanged(CLOSED) Controller.sendAdLog() mPlayInfo=" + playInfo);
					if(adEventListener != null) {
						adEventListener.onAdStateChanged(false, false);
					}
				}

				LineLog.debug("LVPlayer_LVPlayerView", "mPlayerViewState : " + String.valueOf(playerViewState));

				// Completes the wait set up by preparePlayerPlayableCondition: an init request
				// calls back, and a release request drops the player first.
				if (playerViewState == PlayerViewState.REQUEST_PLAYER_INIT) {
					callbackPreparePlayerAsync();
				} else if (playerViewState == PlayerViewState.REQUEST_PLAYER_RELEASE) {
					release();
					callbackPreparePlayerAsync();
				}

				break;
			default:
				break;
			}

			// Runs on every state change after both switches.
			if(pendingAction != null) {
				pendingAction.run();
			}
		}

		// Handles a player error. An error from a player already in CLOSE is not forwarded, and
		// PLAY_DONE is tracked whenever there is a play item.
		@Override
        public void onError(AbstractLVPlayer nsp, final PlayerError error) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "mPlayerEventListener.onError(" + error + ")");

			if (playInfo != null) {
				LineLog.debug("LVPlayer_LVPlayerView", "PlayerView:PlayType  =   " + playInfo.playType);
			}

			if(nsp == null) {
				return;
			}

			// For a live error: the position is saved, the listener and the ad controller are
			// notified, and DCR stops.
			if (nsp.getState() != PlayerStatus.PlayerState.CLOSE) {
				if(player != null) {
					savePlayState();
				}

                if(playerViewListener != null) {
                    playerViewListener.onError(error);
                }

				if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					if (adController != null) {
						adController.notifyError();
					}
				}

				DcrClientManager.INSTANCE.stop();
			}

			if (playInfo != null) {
				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_DONE, playInfo != null? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) : null
							, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
					switch (nsp.getState()) {
                        default:
                            break;
                    }
                } else {
                    // For content, the error code goes to the collector, and the playlist overlay,
                    // thumbnail and background are cleared when all three views exist.
                    if (adTracker != null) {
                        adTracker.onPlayerError(error.getCode());
                    }

                    if (endView != null && thumbnailView != null && fullListBackground != null) {
                        endView.setVisibility(View.GONE, false);
                        
                        if (LineTvApplication.hideThumbnail) {
                            thumbnailView.setVisibility(View.GONE);
                        } else {
                            thumbnailView.setImageBitmap(null);
                        }

                        fullListBackground.setVisibility(View.INVISIBLE);
                    }
                }
            }
		}

		// Logs and forwards the downloaded position, and keeps it for the no-network check.
		@Override
        public void onDownloadProgressUpdate(AbstractLVPlayer nsp, int downloadedPosition, int duration) {
			LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onDownloadProgressUpdate(" + downloadedPosition + " , " + duration + ")");

			if (controller != null) {
				controller.onDownloadProgressUpdate(downloadedPosition, duration);
			}else{
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onDownloadProgressUpdate() : mController is null");
			}

			downloadedProgress = downloadedPosition;
		}

		// Decides whether playback has really finished or a post-roll is still due. Nothing runs
		// without an ad controller, and any exception is logged.
		@Override
		public void onCompletion(AbstractLVPlayer nsp) {
			setPlayerViewState(PlayerViewState.PLAYER_COMPLETE);

			try {
				if (adController != null) {
					adController.notifyComplete();

					// Done at once when the DRM info flags content or ad as ended, or the
					// presenter reports content ended. For VOD the controls come back and
					// contentPlayEnded is cleared.
					if (playInfo.drmInfo.contentEnded  || playInfo.drmInfo.adEnded || (endController != null && endController.getPlayerPresenter().isContentPlayEnded())) {
						LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "PlayerView에서 playerComponent  onplayComplete 호출 !!!!!!");
						
						if (playInfo.playType == PlayInfo.PlayType.VOD) {
							endController.showControls();
							contentPlayEnded = false;
						}

						playerViewListener.onPlayComplete(playInfo, false);
					} else {
						if (playInfo != null) {
							// A destroyed ad controller means no post-roll can follow, so playback
							// completes and the controls return.
							if (adController.isDestroyed()) {
								if(endController != null) {
									endController.showControls();
									contentPlayEnded = false;
								}
								
								playerViewListener.onPlayComplete(playInfo, false);
							} else if (contentPlayEnded) {
								DcrClientManager.INSTANCE.end();

								if (adController.isAdDisplayed()) {
									endController.showControls();
									playerViewListener.onPlayComplete(playInfo, false);
								} else if (adController.isAllAdsCompleted() && !adController.isAdDisplayed()) {
									endController.showControls();
									playerViewListener.onPlayComplete(playInfo, false);
								} else if (!adController.isAllAdsCompleted() && !adController.isAdDisplayed()) {
									// With ads neither completed nor displayed, a VOD whose
									// position equals its duration, such as 600000 of 600000,
									// still completes.
									int currentTime = player.getCurrentPosition();
									int totalTime = player.getDuration();

									if (playInfo.playType == PlayInfo.PlayType.VOD && totalTime > 0 && totalTime > 0 && currentTime == totalTime) {
										endController.showControls();
										playerViewListener.onPlayComplete(playInfo, false);
									}
								}

								// A pending ad error clears the flag and completes the item, first
								// asking the listener to skip the content.
								if (adController.isAdError()) {
									adController.setAdError(false);
									
									playerViewListener.onSkipContent(playInfo);
									playerViewListener.onPlayComplete(playInfo, false);
								}
							} else {
								// Content not yet ended: a VOD with a skippable post-roll ad in
								// its model completes now, and so does an item with a pending ad
								// error, which clears the flag.
								LineLog.debug("LVPlayer_LVPlayerView", "Post Roll :" + isPostRoll());

								if (isPostRoll() && playInfo.playType == PlayInfo.PlayType.VOD) {
									endController.showControls();
									playerViewListener.onPlayComplete(playInfo, false);
								} else if (adController.isAdError()) {
									adController.setAdError(false);

									endController.showControls();
									playerViewListener.onPlayComplete(playInfo, false);
								}
							}
						} else {
							LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), " onComplete method playInfo null ");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				LineLog.releaseError("LVPlayer_LVPlayerView", "Player Complete Error", e);
			}
		}

		// Spinner and stats follow buffering, and the no-network check runs after the switch.
		@Override
        public void onBufferingStateChanged(AbstractLVPlayer nsp, PlayerStatus.BufferingState state, int percent) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "mPlayerEventListener.onBufferingStateChanged( " + state + " ) mLastNetworkState=" + networkState);

			if (controller != null) {
				controller.onBufferingStateChanged(state, percent);
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onCompletion() : mController is null");
			}

			switch (state) {
			// Buffering start shows the spinner and moves the collector from quality play to
			// quality buffering for non-ads.
			case BUFFERING_START:
			case BUFFERING:
				showProgressBar("BUFFERING_START :" + state + " firstInitView :" + firstInitView);

				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.BUFFERING_START, playInfo != null ? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT ? true : false) : null
							, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				if (adTracker != null && playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT) {
					StreamInfo2 streamInfo = playInfo.getCurrentQualityInfo();

					adTracker.endQualityPlay();
					adTracker.startQualityBuffering(streamInfo);
				}

				break;
			// Buffering end hides the spinner. The collector returns to quality play only when the
			// player is in START.
			case BUFFERING_END:
				hideProgressBar("BUFFERING_END :" + firstInitView);

				try {
					AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_RESUMED, playInfo != null ? (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT ? true : false) : null
							, SystemClock.elapsedRealtime());
				} catch (Exception e) {
					LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
				}

				if (adTracker != null && playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT && player != null && player.getState() == PlayerStatus.PlayerState.START) {
					StreamInfo2 streamInfo = playInfo.getCurrentQualityInfo();

					adTracker.startQualityPlay(streamInfo);
					adTracker.endQualityBuffering();
				}

				break;
			default:
				break;
			}

			// With no network, playback may continue from the buffer only when a seek has
			// completed and the downloaded position is past the duration, such as 600500 against
			// 600000. Otherwise the player is torn down and the no-network error shows.
			if (networkState == NetworkUtil.NetworkState.Unavailable) {
				if (player != null && player.getDuration() > -1 && seekCompleted && downloadedProgress > 0 && (downloadedProgress - player.getDuration()) > 0) {
					LineLog.warnMessage("LVPlayer_LVPlayerView", "mControllerListener.onBufferingStateChanged() : Remained Downloaded buffer");
					LineLog.debugTagged("LVPlayer_LVPlayerView", "onBufferingStateChanged()", "mControllerListener.onBufferingStateChanged() : Remained Downloaded buffer : bufferingState : " + state);

					if (state == PlayerStatus.BufferingState.BUFFERING_END) {
						seekCompleted = false;
					}
				} else {
					close();
					release();

					showNoNetworkError();

					LineLog.debugTagged("LVPlayer_LVPlayerView", "onBufferingStateChanged()", "showErrorMessage_NoNetwork");
				}
			}
		}

		// Retry notices from the player engine, each reported to the listener as an unknown error.
		@Override
		public void onRetryVideoStarted(AbstractLVPlayer nsp, PlayerConstants.ErrorType videoRetryType, int count) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
					"onRetryVideoStarted VideoRetryType =   " + videoRetryType + (player != null ? player.getState() : "NULL"));

			// Retry notices are acted on only for the TELVINEX player type.
			if (getPlayerType() == PlayerConstants.RendererType.TELVINEX) {
				try {
					switch (videoRetryType) {
					// VideoFail closes and releases the player, reports the error, then nulls
					// player.
					case VideoFail:
						close();
						release();

						if (playerViewListener != null) {
							playerViewListener.onError(PlayerError.UNKNOWN);
						}

						LineLog.debug("LVPlayer_LVPlayerView", "VIDEO FAIL");

						player = null;
						break;
					// Codec and streaming failures only report the error and leave the player in
					// place.
					case CodecFail:
						if (playerViewListener != null) {
							playerViewListener.onError(PlayerError.UNKNOWN);
						}

						LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "codec fail");
						break;
					case StreamingFail:
						try {
							LineLog.debug("LVPlayer_LVPlayerView", "Source FAIL");

							if (playerViewListener != null) {
								playerViewListener.onError(PlayerError.UNKNOWN);
							}
						} catch (Exception e) {
							LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
						}
						break;
					default:
						break;
					}
				} catch (Exception e) {
					LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
				}

			}
		}

		@Override
		public void onSize(int width, int height) {

		}

		// Turns a loaded chunk into bandwidth events and collector stats.
		@Override
		public void onLoadCompleted(AbstractLVPlayer nsp, PlaybackStats dataChunk) {
			LineLog.verbose("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
					"onLoadCompletedmPlayer :" + (player != null ? player.getState() : "NULL") + " DataChunk url:" + (dataChunk != null ? dataChunk.getSessionId() : "NULL"));

			if (dataChunk != null) {
				// BANDWIDTH gets the bitrate divided by 8 and TS_DOWN_SPEED the raw bitrate, so
				// 8000000 is tracked as 1000000 and 8000000.
				long bandwidth = NetworkUtil.calculateBitrate(dataChunk.getTotalBytes(), dataChunk.getLoadTime());
				AdTracker.instance.track(AdTracker.AdTrackingEvent.BANDWIDTH, (bandwidth / 8), SystemClock.elapsedRealtime());
				AdTracker.instance.track(AdTracker.AdTrackingEvent.TS_DOWN_SPEED, bandwidth, SystemClock.elapsedRealtime());
			}

			// Chunk stats are recorded only while the current quality entry exists and is enabled.
			// Live chunks also pass their buffered time to the seek preview manager.
			if (adTracker != null && dataChunk != null) {
				if (isCurrentClipAvailable()) {
					adTracker.onChunkLoadCompleted(dataChunk);
				}

				if(playInfo.playType == PlayInfo.PlayType.LIVE && endController != null && endController.getPlayerPresenter() != null && endController.getPlayerPresenter().endData != null) {
					SeekPreviewManager adManager = endController.getPlayerPresenter().endData.adOverlay;

					if(adManager != null && adManager instanceof SeekLivePreviewManager) {
						((SeekLivePreviewManager)adManager).setMediaChunkDuration(dataChunk.getBufferedTime());
					}
				}

			} else {
				LineLog.debug("LVPlayer_LVPlayerView", "onLoadCompleted() : PlayStatInfo Collector or dataChunk is null");
			}
		}

		// Maps an engine bitrate change onto a quality label for the collector.
		@Override
		public void onChangeBitrate(AbstractLVPlayer nsp, long targetBitrate, int bufferHealth) {
			LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "onChangeBitrate()" + "targetBitrate :" + targetBitrate + " bufferHealth :" + bufferHealth);

			if (adTracker != null && playInfo != null) {
				if (isCurrentClipAvailable()) {
					// For content with more than two entries, the scan starts at index 1 and
					// reports the first entry whose bitrate is at least the target while the
					// target is above the previous entry's bitrate. With entries of 500k, 1000k
					// and 2000k and a target of 800k, the 1000k entry is reported.
					if (playInfo.playType.playerType != PlayerViewController.ControllerType.ADVERTISEMENT && playInfo.qualityInfos.size() > 2) {
						int maxBitRate = 0;

						for (int i = 1; i < playInfo.qualityInfos.size(); i++) {
							if (playInfo.qualityInfos.get(i) != null) {
								if (playInfo.qualityInfos.get(i).bitrate >= targetBitrate && targetBitrate > maxBitRate) {
									String quality = playInfo.qualityInfos.get(i).label;
									// The label is cut just after its first 'P', so "720P HD"
									// becomes "720P". The bandwidth estimate goes from kbps to
									// bps.
									quality = quality.indexOf('P') > -1 ? quality.substring(0, quality.indexOf('P') + 1) : quality;
									adTracker.changeAdaptiveQuality(quality, LiveStreamerMgr.INSTANCE.getEstimatedBandwidthKbps() * 1000);

									break;
								} else {
									maxBitRate = playInfo.qualityInfos.get(i).bitrate;
								}
							}
						}
					} else if (playInfo.playType.playerType == PlayerViewController.ControllerType.ADVERTISEMENT) {
						// Ads report the target bitrate itself with a "P" suffix and a bandwidth
						// of 0.
						adTracker.changeAdaptiveQuality(targetBitrate + "P", 0L);
					}
				}
			} else {
				LineLog.debug("LVPlayer_LVPlayerView", "onChangeBitrate() : PlayStatInfo Collector is null");
			}
		}

		// Only logs a diagnostic report: the "(quality, bitrate)" pairs of every entry, the video
		// and screen sizes, the codec limits and the event arguments.
		@Override
		public void onErrorEvent(AbstractLVPlayer nsp, int what, int extra, String msg) {
			StringBuilder videoQualityList = null;

			if (playInfo != null && playInfo.qualityInfos != null) {
				videoQualityList = new StringBuilder();

				for (int i = 0; i < playInfo.qualityInfos.size(); i++) {
					if (i > 0)
						videoQualityList.append(", ");

					videoQualityList.append("(");
					videoQualityList.append(playInfo.qualityInfos.get(i).quality).append(", ");
					videoQualityList.append(playInfo.qualityInfos.get(i).bitrate);
					videoQualityList.append(")");
				}
			}

			String err =
					LogProcessTag.IMA_PROCESS.getTag() +
							" TelvinexPlayerWrapper onErrorEvent codec fail" +
							"\ncurrentQuality = " + (playInfo != null && playInfo.getCurrentQualityInfo() != null ? playInfo.getCurrentQualityInfo().quality : "null") +
							"\nvideoHeight = " + nsp.getVideoHeight() +
							"\nvideoWidth = " + nsp.getVideoWidth() +
							"\nplayerMaxBitrate = " + nsp.videoWidth +
							"\nvideoQualityList = " + (videoQualityList != null ? videoQualityList.toString() : "null") +
							"\ncodecType = " + DeviceInfo.getDecoderType() +
							"\nscreenWidth = " + ScreenUtils.getWidth() +
							"\nscreenHeight = " + ScreenUtils.getHeight() +
							"\narg1 = " + what +
							"\narg2 = " + extra +
							"\nobj = " + msg +
							"\nstreamingType = " + (playInfo != null && playInfo.playType != null && playInfo.playType.streamType != null? playInfo.playType.streamType.name() : "null") +
							"\ncontrollerType = " + (playInfo != null && playInfo.playType != null && playInfo.playType.playerType != null? playInfo.playType.playerType.name() : "null") +
							"\ntitle = " + (playInfo != null? playInfo.contentName : "null") +
							"\nclipNo = " + (playInfo != null? playInfo.contentId : "null") +
							"\ndeviceHWCodecMaxWidth = " + LVPlayerPolicy.getSupportedWidth() +
							"\ndeviceHWCodecMaxHeight = " + LVPlayerPolicy.getSupportedHeight() +
							"\ndeviceSupportedCodecList = " + (new CodecCapabilityUtil().putCodecs(new JSONObject()).toString()) +
							"";

			LineLog.error("LVPlayer_LVPlayerView", err, null);
		}

		// FIRST_FRAME carries whether the current controller is the ad controller, or null without
		// a controller.
		@Override
		public void onFirstFrame() {
			try {
				AdTracker.instance.track(AdTracker.AdTrackingEvent.FIRST_FRAME,
						controller != null ? Boolean.valueOf(controller.controllerType == PlayerViewController.ControllerType.ADVERTISEMENT) : null,
						SystemClock.elapsedRealtime());
			} catch (Exception e) {
				LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
			}
		}
	};

    /**
     * While set, the OPEN state (ordinal 3) skips the spinner, and the first OPEN clears it and
     * sets firstInitDone.
     */
    public boolean firstInitView = false;

    /**
     * Set by a pause (ordinal 5). Cleared at the next OPEN when firstInitView is off, so that OPEN
     * skips the new-ad tracker setup.
     */
    private boolean wasPaused = false;
    /**
     * Created only by startPlaybackTimer and cancelled by release.
     */
    private Timer timer = null;

    /**
     * Fills the parent in both directions, then builds every child view through init.
     */
    public LVPlayerView(final Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        init(context);
    }

    /**
     * Inflates the layout, binds the children, builds the stub-backed helper views and wires their
     * listeners. The context must be an EndTopActivity, since it is cast for the fragment manager.
     */
    public void init(final Context context) {
        LineLog.debug("LVPlayer_LVPlayerView", "initColleague()");
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_CLASS_TAG.getTag(), "CREATE()");
        // 플레이어 뷰
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "init() playerView init()");

        inflate(getContext(), R.layout.lv_player_view, this);
        adContainer = (ViewGroup) findViewById(R.id.PlayerView_OverlayWrap);
        renderContainer = (LVPlayerRenderContainer) findViewById(R.id.PlayerView_ContainerArea);
        renderContainer.setOnTextureViewClickListener(renderListener);
        // 컨트롤러 뷰
        resizeView = (LVPlayResizeView) findViewById(R.id.Controller_VODResizedView);
        resizeView.setOnSizeChangeListener(resizeListener);

        thumbnailView = (ImageView) findViewById(R.id.Controller_BlurImage_View);
        fullListBackground = (ImageView) findViewById(R.id.Controller_FullList_BG);

        backButton = (ImageButton) findViewById(R.id.PlayerView_BackButton);
        titleTextView = (TextView) findViewById(R.id.PlayerView_TitleTextView);
        progressBarArea = (LVProgressBarArea) findViewById(R.id.PlayerView_ProgressBar);

        containerLayout = (RelativeLayout) findViewById(R.id.PlayerView_ControllerArea);

        errorView = new PlayerErrorMessageView(this, R.id.PlayerView_ErrorMessageAreaStub);

        replayView = new ReplayView(this, R.id.PlayerView_PlayFinishAreaStub, replayListener);

        endView = new PlayListView(((EndTopActivity) context).getSupportFragmentManager(), this, R.id.PlayerView_PlaylistAreaStub);

        clipInfoView = new RecommendView(this, R.id.VodPlayerController_ReCommendViewPortraitStub, R.id.VodPlayerController_ReCommendViewLandScapeStub);

        nextClipPreview = (LVNextClipPreviewView) findViewById(R.id.Controller_NextClipPreView);

        bottomLayout = (LinearLayout) findViewById(R.id.PlayerView_PreLoading_Container);

        errorView.setActionListener(errorListener);
        progressBarArea.setOnProgressbarListener(progressListener);

        // 기본 화면전환 방향
        if (!isInEditMode()) {
            // The sensor supplies the starting baseline for orientationListener. This is skipped
            // in the layout editor.
            OrientationSensor.INSTANCE.init(getContext());
            lastOrientation = OrientationSensor.INSTANCE.getLastOrientation();
            OrientationSensor.INSTANCE.setListener(orientationListener);
        }

        // resetView touches every helper view, so it runs only after all of them exist.
        // adController is still null here, so its destroyAdDfp does nothing on first init.
        resetView();

        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "DFP PlayerView init  create");
        // The ad controller is created after the reset and gets adEventListener for its callbacks.
        adController = new AdDfpController(getContext(), this);
        adController.setCallbackListener(adEventListener);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
        if (layout != null)
            layout.setVisibility(View.GONE);

        if (nextClipPreview != null) {
            nextClipPreview.setOnNextClipViewChangeListener(nextClipListener);
        }
    }

    /**
     * Also takes the host activity from the fragment. Several later calls need it, such as the
     * live controllers and the ad request.
     */
    public void setMediator(LVPlayerFragment mediator) {
        this.endController = mediator;
        this.activity = endController.getHostActivity();
    }


    // 플레이어 초기결과
    public void resetView() {
        // Returns the view to its state before playback: saved times, play info, renderer,
        // controller, overlays and ad controller are cleared. The player instance itself is left
        // alone.
        LineLog.debug("LVPLAYER_TextureViewRenderer", "viewInitialize");
        lastPlaytime = -1;
        adLastPlayTime = -1;
        contentPlayEnded = false;
        playState = PlayerState.NONE;
        playInfo = null;
        playerViewStopped = false;
        renderContainer.enableRenderer(null);

        containerLayout.removeAllViews();
        controller = null;

        errorView.setVisibility(View.GONE);

        destroyAdDfp();
        replayView.setVisibility(View.GONE);
        endView.setVisibility(View.GONE, false);
        clipInfoView.setVisibility(View.GONE);
        clipInfoView.resetLastOrientation();

        hideNextClipPreview();
        SubtitleManager.INSTNACE.reset();
        showProgressBar("viewInitialize");
        backButton.setOnClickListener(backButtonListener);

        // playInfo was nulled above, so the replay view is always told no play info is ready.
        replayView.setPlayInfoReady(playInfo == null ? false : true);
        // With autoplay off, the BEFORE_PLAY replay screen waits for a tap, and otherwise it stays
        // hidden.
        if ( !LineTvSettings.isAutoplayEnabled()){
            replayView.setState(ReplayState.BEFORE_PLAY);
            replayView.setVisibility(View.VISIBLE);
        } else {
            replayView.setVisibility(View.GONE);
        }

        setPlayerViewState(PlayerViewState.PLAYER_VIEW_INIT);
        autoPlayEnabled = true;
        lastActiveTime = new Date();
    }


    /**
     * Only a permanent loss acts, by giving focus back. Transient losses and gains are ignored, so
     * this listener never pauses playback.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                    am.abandonAudioFocus(audioFocusListener);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    break;
            }
        }
    };

    /**
     * Shares the clip with the replay and recommendation views and shows its title. clipInfo must
     * not be null, since its title is read once the title view exists.
     */
    public void setClipModel(ClipInfo clipInfo) {
        if (replayView != null) {
            replayView.setPlayInfo(clipInfo);
        }

        if (clipInfoView != null) {
            clipInfoView.setChannelInfo(clipInfo);
        }

        this.clipInfo = clipInfo;

        if (titleTextView != null){
            titleTextView.setText(this.clipInfo.clipTitle);
        }
    }

    public void setLiveStartDate(Date date) {
        this.lastActiveTime = date;
    }

    public void setPlayerViewState(PlayerViewState state) {
        this.playerViewState = state;
    }

    /**
     * Swaps the view inside the controller container. A null argument is only logged.
     */
    private void setPlayerControllerView(PlayerViewController controllerView) {
        if (controllerView != null) {
            if (controller != null) {
                LineLog.debugTagged("LVPlayer_LVPlayerView", "setPlayerControllerView()", "postRolling " + adResumed);
                // Before the first ad resume, the outgoing controller is detached from the player.
                // It is told it is hidden in either case.
                if (!adResumed)
                    controller.removePlayer();
                controller.onControllerHidden();
            }

            controller = controllerView;
            containerLayout.removeAllViews();
            containerLayout.addView(controllerView);

            LineLog.debug("LVPlayer_LVPlayerView", "PlayerView adding  setPlayerControllerView())");
            // The new controller starts in step with the current spinner visibility.
            controller.onBufferingProgressbarVisibilityChanged(progressBarArea.getVisibility());
        } else {
            LineLog.warnMessage("LVPlayer_LVPlayerView", "setPlayerControllerView( " + controllerView + " ) : controller is null");
        }
    }

    /**
     * Applies the back-button rules, which can override the requested visibility.
     */
    private void setBackButtonVisibility(final int visibility) {
        LineLog.debug("LVPlayer_LVPlayerView", "setBackButtonVisibility( " + visibility + ") mBackButton=" + SafeStringUtils.safeToString(backButton));
        if (backButton == null) {
            return;
        }

        if (player != null) {
            LineLog.debug("LVPlayer_LVPlayerView", " playstate:setBackButtonVisibility " + player.getState() + " visibility :" + visibility);
        } else {
            LineLog.debug("LVPlayer_LVPlayerView", "player is null");
        }
        synchronized (playerLock) {
            if (player != null) {
                // A player in START or PAUSE, or in INIT, NONE or OPEN while the spinner shows,
                // hides both the back button and the DFP ad layout and ignores the request.
                switch (player.getState()) {

                    case INIT:
                    case NONE:
                    case OPEN:
                        if ( progressBarArea != null && progressBarArea.getVisibility() == View.VISIBLE ) {
                            backButton.setVisibility(View.GONE);
                            RelativeLayout layout = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
                            if (layout != null)
                                layout.setVisibility(View.GONE);
                            return;
                        }
                        break;
                    case START:
                    case PAUSE: {
                        backButton.setVisibility(View.GONE);
                        RelativeLayout layout = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
                        if (layout != null)
                            layout.setVisibility(View.GONE);
                        return;
                    }
                    default:
                        break;
                }
            }
        }

        // Landscape and a closed player also hide the button. Only after these checks does the
        // requested value apply.
        if (ScreenOrientationUtil.isScreenOrientation(getContext(), ScreenOrientation.LANDSCAPE)) {
            backButton.setVisibility(GONE);
            return;
        }

        if (backButton != null && player != null && player.getState() == PlayerState.CLOSE) {
            backButton.setVisibility(GONE);
            return;
        }

        if (backButton == null) {
            return;
        }

        backButton.setVisibility(visibility);
    }

    /**
     * Passes false, whose path shows the BEFORE_PLAY replay screen. When autoplay is off, the ad
     * bar is hidden too.
     */
    public void blockAutoPlay(){
        LineLog.debug("LVPlayer_LVPlayerView","blockPlayFromAutoPlay()");
        setAutoPlayBlocked(false);

        if ( !LineTvSettings.isAutoplayEnabled() ){
            setAdDfpControllBar(false, false);
        }
    }

    /**
     * false shows the BEFORE_PLAY replay screen, an empty error image when a player exists, and
     * hides the spinner. true ends playback through onNoNextContent.
     */
    private void setAutoPlayBlocked(boolean blocked) {
        LineLog.debug("LVPlayer_LVPlayerView", "blockPlayFromAutoPlay(" + blocked + ")");
        if (!blocked) {
            showReplayView(true, ReplayState.BEFORE_PLAY);
            if ( player != null)
                showErrorImage(ErrorAction.NONE,null);
            hideProgressBar("blockPlayFromAutoPlay");
        } else {
            onNoNextContent();
        }
    }



    /**
     * Ends playback with nothing queued after it, then always hides the spinner, destroys the ad
     * controller and releases the player.
     */
    public void onNoNextContent() {
        LineLog.debug("LVPlayer_LVPlayerView", "hasNotNextContent()");

        if ( playInfo != null ) {
            // For content that is not the last, recommendations load when the fragment has no
            // primary clip. Otherwise a VOD controller shows the clip thumbnail, and any other
            // controller shows the replay screen and marks the DRM info closed.
            if (!playInfo.drmInfo.lastContent) {
                // 리플레이 화면를 노출하는 데, 추천영상이 노출되면 리플레이화면을 보여주고, 추천영상이 노출되지 않으면 아래 이미지를 보여준다.
                VodPlayerControllerView vodController = null;
                ClipInfo primaryClip = null;
                PlayerViewController controllerLocal = controller;
                if ( endController != null ) primaryClip = endController.getPrimaryClip();
                if ( endController != null && primaryClip == null ){
                    setRecommendView();
                } else {
                    if (controllerLocal != null && controllerLocal instanceof VodPlayerControllerView) {
                        vodController = (VodPlayerControllerView) controllerLocal;
                        vodController.setPreviewImage(clipInfo.thumbnailUrl);
                    } else {
                        showReplayView(playInfo != null ? true : false, ReplayState.AFTER_PLAY);
                        if (playInfo != null && playInfo.drmInfo != null) {
                            playInfo.drmInfo.closed = true;
                            LineLog.debug("LVPlayer_LVPlayerView", "onClose()");
                        }
                        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "hasNotNextContent()");
                    }
                }
            } else {
                showReplayView(playInfo != null ? true : false, ReplayState.AFTER_PLAY);
                if (playInfo != null && playInfo.drmInfo != null) {
                    playInfo.drmInfo.closed = true;
                }
            }
        }

        hideProgressBar("hasNotNextContent");

        destroyAdDfp();
        release();
    }

    /**
     * The replay view is told whether play info is ready and which state to draw, then shown.
     */
    private void showReplayView(boolean playInfoState, ReplayState replayState) {
        if (replayView != null) {
            LineLog.debug("LVPlayer_LVPlayerView", "showPlayerReplayView");
            replayView.setPlayInfoReady(playInfoState ? true : false);
            replayView.setState(replayState);
            replayView.setVisibility(View.VISIBLE);
        }
    }

    // 추천 영상 정보를 표시한다.
    private void setRecommendView() {
        LineLog.debug("LVPlayer_LVPlayerView", "setRecommendView()");
        // Recommendations apply only to VOD, or to an ad that has been displayed.
        if (playInfo == null || (playInfo.playType != PlayType.VOD && playInfo.playType != PlayType.ADVERTISEMENT)){
            return;
        }

        if (playInfo.playType == PlayType.ADVERTISEMENT && (adController == null || !adController.isAdDisplayed())){
            return;
        }

        changeSystemUiVisibility(playInfo.playType.playerType, false);

        // Channel items load for the clip's channel, and the listener below decides how they
        // appear.
        clipInfoView.loadItems(clipInfo.channelId);
        clipInfoView.setListener(new RecommendView.RecommendListener() {

            @Override
            public void onItemsLoaded(ArrayList<ChannelInfo> channels) {
                clipInfoView.setItems(channels);
                // Landscape shows the list at once. Portrait first fetches the thumbnail of the
                // first channel's clip and shows the view only when that URL is not empty.
                if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                    clipInfoView.setVisibility(VISIBLE);
                } else if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.PORTRAIT) {


                    final ChannelInfo channelInfo = channels.get(0);
                    ClipInfo clipInfo = channelInfo.toClip();
                    PlaybackFacade.INSTANCE.requestClipNoByThumbNail(clipInfo.clipNo, NavigationType.CHANNEL_TOP.name(), new ModelCallback<ClipInfo>() {

                        @Override
                        public void onResponse(ResultCode resultCode, ApiResponseModel<ClipInfo> apiResponseModel) {
                            if (apiResponseModel != null ){
                                if (! TextUtils.isEmpty(apiResponseModel.body.thumbnailUrl)){
                                    clipInfoView.setThumbUrl(apiResponseModel.body.thumbnailUrl);
                                    clipInfoView.setVisibility(VISIBLE);
                                }
                            }
                        }
                    });
                }
            }

            // Closing the recommendations falls back to the replay screen and marks the DRM info
            // closed. Only the close button sends the close statistic.
            @Override
            public void onHide(View v) {
                showReplayView(playInfo == null ? false : true, ReplayState.AFTER_PLAY);
                if (playInfo != null && playInfo.drmInfo != null) {
                    playInfo.drmInfo.closed = true;
                    LineLog.debug("LVPlayer_LVPlayerView", "ReCommendView onClose()");
                }
                if (v.getId() == R.id.PlayerController_ReCommendClose) {
                    StatsManager.getInstance().getRecommendStats().new CloseClick().send();
                }
            }

            // Opens the chosen clip in a new end activity and finishes the current host. The view
            // is hidden and its reference dropped first.
            @Override
            public void onItemClick(int idx, ChannelInfo itemModel) {

                ActivityLaunchUtil.launchEndTopActivity(endController.getHostActivity(), itemModel.toClip(), EntryPoint.MAIN_ACTIVITY, 2000);
                if ( clipInfoView != null ){
                    clipInfoView.setVisibility(GONE);
                    clipInfoView = null;
                }
                endController.getHostActivity().finish();
                StatsManager.getInstance().getRecommendStats().new ItemClick(idx).send();
            }

            // With no results and no network, the no-network error shows and the player is torn
            // down. Otherwise the replay screen shows.
            @Override
            public void onEmpty() {
                clipInfoView.setVisibility(GONE);
                if (NetworkUtil.getNetworkType().equals("NO_NETWORK") && errorView != null) {
                    showNoNetworkError();
                    close();
                    release();
                } else {
                    showReplayView(playInfo == null ? false : true, ReplayState.AFTER_PLAY);
                    if (playInfo != null && playInfo.drmInfo != null) {
                        playInfo.drmInfo.closed = true;
                        LineLog.debug("LVPlayer_LVPlayerView", "Recommend " + "onFail()");
                    }
                }
            }
        });

    }

    /**
     * Music content moves the play queue with PREVIEW_NEXT whatever action was passed. Other
     * content has ClipEndHandler check the action against the playback data and answer through
     * resultListener.
     */
    public void loadNextClip(final ControllerAction controllerAction, PlaybackController playbackController) {
        if ( endController != null && ((EndTopActivity) endController.getHostActivity()).isMusicContent() ) {
            setMusicNextClip(ControllerAction.PREVIEW_NEXT);
        } else {
            final ResultListener resultListener = new ResultListener() {

                // Success with a clip stores it as the secondary clip, hides replay and plays it.
                // Every other outcome shows the no-previous-clip toast and clears the secondary
                // clip.
                @Override
                public void onPrevResult(PrevResult prevResult, boolean isLoading, ClipInfo prevClipInfo) {
                    if ( endController == null) return;

                    if (prevResult != null) {
                        if (prevResult == PrevResult.SUCCESS) {
                            if (prevClipInfo != null) {
                                // 이전 클립 데이터
                                endController.setSecondaryClip(prevClipInfo);
                                replayView.setVisibility(View.GONE);
                                // 이전 클립으로 이동 시작
                                endController.playClip(prevClipInfo, isLoading);
                            } else {
                                Toast.makeText(endController.getHostActivity(), R.string.Player_NoPreClip, Toast.LENGTH_LONG).show();
                                endController.setSecondaryClip((ClipInfo) null);
                            }
                        } else {
                            // 에러 토스트 메시지 ( 이전클립 )
                            Toast.makeText(endController.getHostActivity(), R.string.Player_NoPreClip, Toast.LENGTH_LONG).show();
                            endController.setSecondaryClip((ClipInfo) null);
                        }

                    } else {
                        // 데이터 에러 토스트
                        Toast.makeText(endController.getHostActivity(), R.string.Player_NoPreClip, Toast.LENGTH_LONG).show();
                        endController.setSecondaryClip((ClipInfo) null);
                    }
                }

                // Only a SUCCESS result passes its clip, which may be null, to onClipNext.
                // Anything else passes null.
                @Override
                public void onNextResult(NextResult nextResult, boolean isLoading, ClipInfo nextClipInfo) {
                    LineLog.debug("LVPlayer_LVPlayerView","NextClipResult result :" + nextResult + " clip :" + nextClipInfo);
                    LVPlayerView.this.isLoading  = isLoading;
                    if (nextResult != null) {
                        if (nextResult == NextResult.SUCCESS) {
                            if (nextClipInfo != null) {
                                endController.onClipNext(nextClipInfo);
                            } else {
                                endController.onClipNext((ClipInfo) null);
                            }
                        } else {
                            endController.onClipNext((ClipInfo) null);
                        }
                    } else {
                        endController.onClipNext((ClipInfo) null);
                    }
                }
            };
            new ClipEndHandler(playbackController, ((EndTopActivity) endController.getHostActivity()).endDataController, resultListener).requestCheck(controllerAction);
        }
    }

    /**
     * Advances the music play queue, and the callback acts on the result. Does nothing without an
     * end entry, and exceptions are only printed.
     */
    public void setMusicNextClip(final PlayerViewController.ControllerAction controllerAction)
    {
        try {
            if (endController.getEndEntry() == null) {
                return;
            }

            endController.getEndEntry().dispatchNext(new PlayQueue.PlaybackCallback() {
                @Override
                public void onPlayChanged(final int index, SingleItem prev, SingleItem next, PlayQueue.PlayResult result) {
                    MusicPlaylistFragment musicPlaylistFragment = PlayerFragmentManager.findEndPageFragment(endController.getHostActivity());
                    // HAS_CLIP updates the fragment through onControllerClick. Unless this is only
                    // a preview, it also moves the selection to the next item and hides replay.
                    switch(result) {
                        case HAS_CLIP:
                            onControllerClick(com.linecorp.linetv.end.ui.PlayMode.NEXT, controllerAction, next, result);
                            if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT ) {
                                if (prev != null) {
                                    prev.setSelected(false);
                                }

                                if (next != null) {
                                    next.setSelected(true);
                                }

                                replayView.setVisibility(View.GONE);
                                if (musicPlaylistFragment != null) {
                                    musicPlaylistFragment.selectItem(index, false);
                                }
                            }
                            break;

                        case HAS_PLAYLIST:
                            // For a real advance to a playlist item, the music request restarts at
                            // that item's clip. Playlist numbers are kept only for PLAYLIST
                            // sections.
                            if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT) {
                                if (next != null && next instanceof PlaylistItem && musicPlaylistFragment != null && musicPlaylistFragment.getRequestParams() != null) {
                                    PlaylistRequestParams requestInfo = musicPlaylistFragment.getRequestParams();
                                    PlaylistItem item = (PlaylistItem) next;
                                    // The request is resumed at the chosen item's clip.
                                    requestInfo.clipNo = item.getClipNo();

                                    // A playlist number is kept only for PLAYLIST contents. Every
                                    // other contents type sends 0.
                                    if (TextUtils.isEmpty(musicPlaylistFragment.getRequestParams().contentsType) == false &&
                                            musicPlaylistFragment.getRequestParams().contentsType.equals(SectionType.PLAYLIST.name)) {
                                        musicPlaylistFragment.getRequestParams().playlistNo = item.getPlaylistNo();
                                    } else {
                                        musicPlaylistFragment.getRequestParams().playlistNo = 0;
                                    }
                                    musicPlaylistFragment.requestMusicInfo(false, false);
                                }
                                replayView.setVisibility(View.GONE);
                            }

                            onControllerClick(com.linecorp.linetv.end.ui.PlayMode.NEXT, controllerAction, next, result);
                            break;

                        // With nothing queued, a toast shows unless this is a preview, and
                        // onClipNext gets null.
                        case NONE:
                            if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT) {
                                Toast.makeText(endController.getHostActivity(), R.string.Player_NoNextClip, Toast.LENGTH_LONG).show();
                            }

                            endController.onClipNext(null);
                            break;
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps the music play queue back. Only HAS_CLIP results act, by updating the fragment and
     * moving the selection.
     */
    public void playPreviousClip()
    {
        try {
            if (endController.getEndEntry() == null) {
                return;
            }

            // NORMAL mode at position 0 has no earlier item, so a toast shows and the secondary
            // clip is cleared.
            if (endController.getEndEntry().getPlayMode() == PlayMode.NORMAL && endController.getEndEntry().getPosition() == 0 ) {
                Toast.makeText(endController.getHostActivity(), R.string.Player_NoPreClip, Toast.LENGTH_LONG).show();
                endController.setSecondaryClip(null);
                return;
            }

            final MusicPlaylistFragment fragment = PlayerFragmentManager.findEndPageFragment(endController.getHostActivity());
            endController.getEndEntry().dispatchPrevious(new PlayQueue.PlaybackCallback() {
                @Override
                public void onPlayChanged(final int index, SingleItem previous, SingleItem next, PlayQueue.PlayResult result) {
                    switch(result) {
                        case HAS_CLIP: {
                            onControllerClick(com.linecorp.linetv.end.ui.PlayMode.PREV, PlayerViewController.ControllerAction.CLIP_PREV, next, result);
                            if (previous != null) {
                                previous.setSelected(false);
                            }

                            if (next != null) {
                                next.setSelected(true);
                            }

                            if (fragment != null) {
                                fragment.selectItem(index, false);
                            }
                            break;
                        }
                    }
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns a queue item into a clip and hands it to the fragment. Only PREV and NEXT act.
     */
    public void onControllerClick(com.linecorp.linetv.end.ui.PlayMode mode, PlayerViewController.ControllerAction controllerAction, SingleItem item, PlayQueue.PlayResult result) {
        LineLog.debug("LVPlayer_LVPlayerView", "OnControllerClickListener() :" + mode);

        MusicPlaylistFragment fragment = PlayerFragmentManager.findEndPageFragment(endController.getHostActivity());

        switch (mode) {
            case PREV:
            case NEXT:
                if (item != null && item.getModel() != null) {
                BaseModel model = item.getModel();

                // A ClipInfo is used directly. PREV stores it as the secondary clip and NEXT
                // passes it to onClipNext, both in half-thumb mode. Unless this is only a preview,
                // the host EndTopActivity resets to it with the first flag true.
                if (result == PlayQueue.PlayResult.HAS_CLIP) {
                    if (model instanceof  ClipInfo) {
                        ClipInfo clipInfo = (ClipInfo)model;
                        if (TextUtils.isEmpty(clipInfo.thumbnailUrl) == false && fragment != null) {
                            fragment.loadBlurBackground(clipInfo.thumbnailUrl);
                        }

                        endController.setHalfThumbMode(true);

                        if (mode == com.linecorp.linetv.end.ui.PlayMode.PREV) {
                            endController.setSecondaryClip(clipInfo);
                        } else if (mode == com.linecorp.linetv.end.ui.PlayMode.NEXT) {
                            endController.onClipNext(clipInfo);
                        }

                        if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT) {
                            if (endController.getHost() != null &&
                                    (endController.getHost() instanceof EndTopActivity) == true) {
                                ((EndTopActivity) endController.getHost()).resetNewClip(clipInfo, true, false, false);
                            }
                        }
                    }
                } else if (result == PlayQueue.PlayResult.HAS_PLAYLIST) {
                    // A Playlist contributes its first clip, handled the same way but with the
                    // first reset flag false. An empty or null clip list does nothing.
                    if (model instanceof Playlist) {
                        Playlist playlist = (Playlist) model;
                        if (TextUtils.isEmpty(playlist.thumbnailUrl) == false && fragment != null) {
                            fragment.loadBlurBackground(playlist.thumbnailUrl);
                        }

                        if (playlist.clipList != null && playlist.clipList.isEmpty() == false) {
                            ClipInfo clip = playlist.clipList.get(0);
                            if (clip != null) {
                                endController.setHalfThumbMode(true);
                                if (mode == com.linecorp.linetv.end.ui.PlayMode.PREV) {
                                    endController.setSecondaryClip(clip);
                                } else if (mode == com.linecorp.linetv.end.ui.PlayMode.NEXT) {
                                    endController.onClipNext(clip);
                                }

                                if (controllerAction != PlayerViewController.ControllerAction.PREVIEW_NEXT) {
                                    if (endController.getHost() != null &&
                                            (endController.getHost() instanceof EndTopActivity) == true) {
                                        ((EndTopActivity) endController.getHost()).resetNewClip(clip, false, false, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
                break;
        }
    }


    public void setPlayerViewStopped(boolean playerViewStopped) {
        LineLog.debug("LVPlayer_LVPlayerView", "setPlayerViewStopped() : stopped=" + playerViewStopped);
        this.playerViewStopped = playerViewStopped;
    }

    public boolean isPlayerViewStopped() {
        return playerViewStopped;
    }

    /**
     * Removing before posting means a burst of size changes leads to a single surface reset.
     */
    private void resetPlayerSurface() {
        LineLog.debug("LVPlayer_LVPlayerView", "PlayerView : resetPlayerSurface()");

        // SDK 9 and below post through the main-looper handler, and newer versions use the view's
        // own queue.
        if (Build.VERSION.SDK_INT <= 9) {
            mainHandler.removeCallbacks(autoHideRunnable);
            mainHandler.post(autoHideRunnable);
        } else {
            removeCallbacks(autoHideRunnable);
            post(autoHideRunnable);
        }
    }

    @Override protected void onSizeChanged(int w, int h, int pw, int ph) {
        super.onSizeChanged(w, h, pw, ph);
        resetPlayerSurface();
    }

    /**
     * The name is used only in the log.
     */
    public void showProgressBar(String progressBarSourceName) {
        LineLog.debug("LVPlayer_LVPlayerView", "showProgressBar()");
        if (progressBarArea != null) {
            LineLog.debug("LVPlayer_LVPlayerView", "show progressbar : " + progressBarSourceName);
            progressBarArea.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar(String progressBarSourceName) {
        if (progressBarArea != null) {
            LineLog.debug("LVPlayer_LVPlayerView", "hideProgressBar :" + progressBarSourceName);
            progressBarArea.setVisibility(View.GONE);
        }
    }

    public void setPlayStatsInfoCollector(PlayStatsCollector adTracker) {
        this.adTracker = adTracker;
    }

    public void pausePlayStats() {
        if (adTracker != null) {
            adTracker.onPlayStarted();
        }
    }


    /**
     * Tracks PLAY_DONE, with null instead of the ad flag when there is no play info, then ends the
     * collector's play.
     */
    public void notifyPlayDone() {
        try {
            AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAY_DONE,
                                     playInfo != null ? playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT : null,
                                     SystemClock.elapsedRealtime());
        } catch (Exception e) {
            LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
        }

        if (adTracker != null) {
            adTracker.onPlayEnded();
        }
    }

    /**
     * Builds or keeps the controller for the item and gives it the item, without touching the
     * player. playInfo must not be null.
     */
    public void setPlayInfo_ForController(PlayInfo playInfo) {
        LineLog.debug("LVPlayer_LVPlayerView", "setPlayInfo_ForController(" + playInfo + ")");
        setControllerView(playInfo);
        if (controller != null) {
            controller.setPlayInfo(playInfo);
        }
    }

    /**
     * Shows or hides the DFP ad layout and wires its back button. Does nothing without play info,
     * and layout failures are logged.
     */
    private void setAdDfpControllBar(boolean isVisiable, boolean hasReplayView) {
        if (playInfo == null) return;
        try {
            LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "setadDfpControllbar(boolean isVisiable) : " + isVisiable + " type : " + playInfo.playType);
            RelativeLayout dfpAdLayout = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
            ImageButton backButton = (ImageButton)findViewById(R.id.AdPlayerController_DFP_BackButton);

            if ( playInfo != null) {
                // For an ad, the first flag decides: true shows the layout and makes back also
                // destroy the ad content, and false hides it and unwires the button.
                if (playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    if(isVisiable)
                    {
                        dfpAdLayout.setVisibility(View.VISIBLE);
                        backButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LineLog.debugTagged("LVPlayer_LVPlayerView","setadDfpControllbar(boolean isVisiable)", "backbutton !!!");
                                if (playerViewListener != null) {
                                    playerViewListener.onClickBack();

                                    if (adController != null) {
                                        adController.destroyContent();
                                    }
                                }

                            }
                        });
                    }

                    else
                    {
                        if (dfpAdLayout != null) {
                            dfpAdLayout.setVisibility(View.GONE);
                        }

                        if(backButton != null)
                            backButton.setOnClickListener(null);
                    }
                }

                else
                {
                    // For other content, the second flag decides instead: true shows the layout
                    // with the same back handling, and false hides it and the main back button.
                    if(hasReplayView) {
                        dfpAdLayout.setVisibility(View.VISIBLE);
                        backButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LineLog.debugTagged("LVPlayer_LVPlayerView","setadDfpControllbar(boolean isVisiable)", "backbutton !!!");

                                if (playerViewListener != null) {
                                    playerViewListener.onClickBack();

                                    if (adController != null) {
                                        adController.destroyContent();
                                    }
                                }
                            }
                        });
                    }

                    else
                    {
                        if (dfpAdLayout != null) {
                            dfpAdLayout.setVisibility(View.GONE);
                        }

                        if (this.backButton != null) {
                            setBackButtonVisibility(View.GONE);
                        }
                    }
                }
            }

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Binds a play item to the player: creates the player if needed, picks the controller, sets
     * the resume point, loads the source or ad tag, and applies zoom and bitrate bounds. Returns
     * false for null input or when no controller could be built, which leaves the state at
     * PLAYER_INIT.
     */
    public boolean setPlayInfo(PlayInfo playInfo) {
        LineLog.debug("LVPlayer_LVPlayerView", "setPlayInfo(" + playInfo + ")");

        if (playInfo == null) {
            LineLog.releaseMessage("LVPlayer_LVPlayerView", "setPlayInfo() : playInfo is null");
            return false;
        }

        synchronized (playerLock) {
            if (player == null) {
                // The render container is set up for the item's type before the factory uses it.
                renderContainer.setPlayType(playInfo);
                player = PlayerFactory.createPlayer(activity, playInfo.playType, renderContainer, playerEventListener);
                try {
                    // AdTracker learns whether this is a non-autoplay live start, and the retry
                    // count.
                    if (adTracker != null && adTracker.playStats != null) {
                        AdTracker.instance.track(true, adTracker.playStats.contentType == StreamInfo.ContentType.CONTENT_LIVE && !adTracker.playStats.autoPlay, adTracker.playStats.retryCount);
                    }
                } catch (Exception e) {
                    LineLog.releaseThrowable("LVPlayer_LVPlayerView", e);
                }
                LineLog.debug("LVPlayer_LVPlayerView", "new Player create !!! mPlayer : " + player);
            }

            setPlayerViewState(PlayerViewState.PLAYER_INIT);

            LineLog.debug("LVPlayer_LVPlayerView", "setPlayInfo :ControllerView Setting");
            setControllerView(playInfo);
            this.playInfo = playInfo;

            // An ABS stream starts adaptive tracking, flagged with whether the current entry is
            // available.
            if (this.playInfo != null && adTracker != null && this.playInfo.playType.streamType == PlayerConstants.StreamType.ABS) {
                adTracker.startAdaptiveStreaming(isCurrentClipAvailable(), this.playInfo.playType.playerType);
            }

            if (adTracker != null && this.playInfo != null && this.playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT) {
                adTracker.changeQuality(this.playInfo.getCurrentQualityInfo());
            }

            if (controller == null) {
                return false;
            }

            try {

                // The item's end position is the resume point. After a requested retry, retryCount
                // replaces it, the presenter's flag is cleared and retryCount is set to 0. Any
                // failure here resumes from 0.
                boolean bRetryRequested = endController.getPlayerPresenter().isRetryRequested();

                lastPlaytime = playInfo.endPosition;
                LineLog.debug("LVPlayer_LVPlayerView", "[retry] mLastPlaytime :" + lastPlaytime);

                if (bRetryRequested == true) {
                    lastPlaytime = retryCount;
                    endController.getPlayerPresenter().setRetryRequested(false);
                    retryCount = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                lastPlaytime = 0;
            }

            controller.setPlayInfo(this.playInfo);
            controller.setPlayer(player);
            progressBarArea.setPlayInfo(this.playInfo);
            // More than one track with a track index above 0 sets the player's paused flag, the
            // same rule changeCaption applies.
            if (playInfo.tracks != null && playInfo.tracks.size() > 1 && playInfo.trackIndex > 0) {
                player.setPaused(true);
            } else {
                player.setPaused(false);
            }

            setPlayerZoomMode(playInfo);
            // An ad gives the DFP controller its tag URL and bandwidth bounds from DebugFlags at
            // the configured maximum height. Content loads the current entry's URL as the data
            // source.
            if (this.playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                LineLog.debugTagged("LVPlayer_LVPlayerView", "setPlayInfo()", "DFP Ad Info : Streaming Type : " + this.playInfo.playType + "\n,"
                        + "Streaming Type : " + playInfo.playType.streamType + "\n,"
                        + "DFP AD url :  " + ((AdvertisementInfo) this.playInfo).adUrl);
                if (adController != null) {
                    adController.setAdTagUrl(((AdvertisementInfo)this.playInfo).adUrl);
                }

                int height = AppConfig.Constants.maxHeight;
                int initbitrate = DebugFlags.getInitialBitrate();
                int minBandwidth = DebugFlags.getMinBandwidth();
                int maxbandwidth = DebugFlags.getMaxBandwidth(height);

                LineLog.debug("LVPlayer_LVPlayerView", " height : " + height + " initialBitrate : " + initbitrate + " minbandwith :" + minBandwidth + " maxbandwith : " + maxbandwidth);
                player.setVideoSize(maxbandwidth, minBandwidth, initbitrate);
            } else {
                LineLog.debugTagged("LVPlayer_LVPlayerView", "setPlayInfo()", "Main Contents Video Info : Streaming Type : " + this.playInfo.playType + "\n,"
                        + "Auto play enabled : " + playInfo.qualityInfos.get(playInfo.qualityIndex).autoPlay + "\n,"
                        + "Streaming Type : " + playInfo.playType.streamType + "\n,"
                        + "play url : " + playInfo.qualityInfos.get(playInfo.qualityIndex).playUrl);
                player.setDataSource(playInfo.qualityInfos.get(playInfo.qualityIndex).playUrl, playInfo.extras);
            }



            // Auto-play VOD or live over ABS gets its initial, fallback and target bitrates from
            // LVPlayerPolicy.
            if (this.playInfo != null &&
                    (this.playInfo.playType == PlayInfo.PlayType.VOD || this.playInfo.playType == PlayInfo.PlayType.LIVE)
                    && playInfo.qualityInfos.get(playInfo.qualityIndex).autoPlay
                    && playInfo.playType.streamType == PlayerConstants.StreamType.ABS) {

                int initbitrate = LVPlayerPolicy.pickPreferredBitrate(this.playInfo.playType, playInfo.qualityInfos);
                int minBandwidth = LVPlayerPolicy.pickFallbackBitrate(this.playInfo.playType, playInfo.qualityInfos);
                int maxbandwidth = LVPlayerPolicy.computeTargetBitrate(this.playInfo.playType, playInfo.qualityInfos, playInfo.extraQualityInfos);

                player.setVideoSize(maxbandwidth, minBandwidth, initbitrate);

                // An initial or minimum bitrate of 0 is logged with the clip and its quality list
                // as a JSON report.
                if (initbitrate == 0 || minBandwidth == 0) {

                    JSONObject details = new JSONObject();
                    try {

                        details.put("initialBitrate", initbitrate);
                        details.put("minBitrate", minBandwidth);
                        details.put("maxBitrate", maxbandwidth);
                        details.put("clipName", this.playInfo.contentName);
                        details.put("clipNo", this.playInfo.contentId);

                        JSONArray qualitysInfouArray = new JSONArray();

                        List<StreamInfo2> qualityInfos = this.playInfo.qualityInfos;

                        for(StreamInfo2 info : qualityInfos)
                        {
                            if(info!=null)
                            {
                                JSONObject qualityInfo = new JSONObject();
                                qualityInfo.put("qualityName", info.quality);
                                qualityInfo.put("bitrate", info.bitrate);
                                qualityInfo.put("width", info.width);
                                qualityInfo.put("height", info.rank);
                                qualitysInfouArray.put(qualityInfo);
                            }
                        }

                        details.put("qualityList", qualitysInfouArray);
                    } catch(JSONException e)
                    {
                        LineLog.releaseError("LVPlayer_LVPlayerView", "JSONException", e);
                    } catch(Exception e)
                    {
                        LineLog.releaseError("LVPlayer_LVPlayerView", "Exception", e);
                    }

                    LineLog.logCategory(LineLog.LogCategory.DATA_PARSE, "getBitrateError - "+ details.toString(), new IllegalStateException());
                }

            }

            setPlayerViewState(PlayerViewState.PLAYINFO_SETTED);

            return true;
        }
    }

    /**
     * Keeps the current controller when its type matches the item's, and otherwise builds one by
     * player type. The saved orientation is cleared on every path.
     */
    public void setControllerView(PlayInfo playInfo) {
        LineLog.debug("LVPlayer_LVPlayerView", "setControllerView("+playInfo+" - "+playInfo.playType+" ) : mController : "+ controller +", mLastScreenOrientation : "+ lastScreenOrientation);

        if (controller != null && controller.controllerType == playInfo.playType.playerType) {
        } else {
            switch(playInfo.playType.playerType) {
                case ADVERTISEMENT:
                    adPlayerController = new AdPlayerControllerDfpView(endController, lastScreenOrientation, controllerListener);
                    setPlayerControllerView(adPlayerController);
                    adPlayerController.setPlayInfo(playInfo);
                    break;
                case LIVE:
                    // Live controllers need an activity, and without one no controller is built.
                    if(activity == null) break;
                    LineLog.debugTagged("LVPlayer_LVPlayerView", "setControllerView()", "Live init" );
                    liveController = new LivePlayerController(endController, playInfo.playType.playerType, lastActiveTime, lastScreenOrientation, controllerListener);
                    setPlayerControllerView(liveController);
                    break;
                case LIVE_TIMEMACHINE:
                    if(activity == null) break;
                    LineLog.debugTagged("LVPlayer_LVPlayerView", "setControllerView()", "Live Timemachine" );
                    liveController = new LiveTimeMachinePlayerController(endController, playInfo.playType.playerType, lastActiveTime, lastScreenOrientation, controllerListener);
                    setPlayerControllerView(liveController);
                    break;
                case VOD:
                    LineLog.releaseMessage("LVPlayer_LVPlayerView", "setControllerView() VOD init :"+endController);
                    vodController = new VodPlayerControllerView(endController, playInfo.playType.playerType, lastScreenOrientation, controllerListener);
                    vodController.setNextPreViewLayer(nextClipPreview);
                    setPlayerControllerView(vodController);
                    break;
                // The cast controller also hides the replay screen.
                case CAST:
                    captionView = new LVPlayerCastView(endController, lastScreenOrientation, controllerListener);
                    setPlayerControllerView(captionView);
                    replayView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

        lastScreenOrientation = null;
    }
    /**
     * Picks the controller from drmInfo.liveStatus, not playType. Without a live status it builds VOD or
     * ad controls. With it, the timeMachine flag decides between time-machine and plain live. An
     * early return leaves the pending orientation set.
     */
    public void resumeControllerView(PlayInfo playInfo) {
        if(playInfo == null) return;
        if(playInfo.drmInfo.liveStatus == null) {
            LineLog.debugTagged("LVPlayer_LVPlayerView", "resumeControllerView()", "VOD init" );
            if (playInfo.playType == PlayInfo.PlayType.VOD) {
                vodController = new VodPlayerControllerView(endController, playInfo.playType.playerType, lastScreenOrientation, controllerListener);
                vodController.setNextPreViewLayer(nextClipPreview);
                setPlayerControllerView(vodController);
            } else {
                adPlayerController = new AdPlayerControllerDfpView(endController, lastScreenOrientation, controllerListener);
                setPlayerControllerView(adPlayerController);
                adPlayerController.setPlayInfo(playInfo);
            }
        } else {
            if(activity == null) return;
            LineLog.debugTagged("LVPlayer_LVPlayerView", "resumeControllerView()", "Live init" );
            if (playInfo.drmInfo.timeMachine) {
                liveController = new LiveTimeMachinePlayerController(endController, playInfo.playType.playerType, lastActiveTime, lastScreenOrientation, controllerListener);
            } else {
                liveController = new LivePlayerController(endController, playInfo.playType.playerType, lastActiveTime, lastScreenOrientation, controllerListener);
            }
            setPlayerControllerView(liveController);
        }
        lastScreenOrientation = null;
    }
    /**
     * A beforeState above 1 builds an ad controller only when adPlayerController is null. 1 or
     * below always builds a new one. For example, 2 with an existing adPlayerController keeps the
     * current controller.
     */
    public void pauseControllerView(int beforeState) {
        try {
            LineLog.debugTagged("LVADDFPController", "pauseControllerView()", "Ad init :"+adPlayerController);
            if(beforeState > 1) {
                if (adPlayerController == null) {
                    setPlayerControllerView(new AdPlayerControllerDfpView(endController, lastScreenOrientation, controllerListener));
                }
            } else {
                setPlayerControllerView(new AdPlayerControllerDfpView(endController, lastScreenOrientation, controllerListener));
            }
            lastScreenOrientation = null;
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    public void onVolumeChanged(int percent) {
        LineLog.debug("LVPlayer_LVPlayerView", "onVolumeChanged("+percent+")");

        if(controller != null) {
            controller.onVolumeChanged(percent);
        }
    }
    public void onBrightnessChanged(float percent) {
        LineLog.debug("LVPlayer_LVPlayerView", "onBrightnessChanged("+percent+")");

        if(controller != null) {
            controller.onBrightnessChanged(percent);
        }
    }
    /**
     * Brings the player to a state where a new source can be opened, then calls the callback's
     * release() through callbackPreparePlayerAsync. A stopped view returns without calling back.
     */
    public void preparePlayerPlayableCondition(PlayerConstants.RendererType rendererType, Releasable callback) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"preparePlayerPlayableCondition() : "+rendererType);
        mediaController = callback;

        synchronized (playerLock) {
            if(playerViewStopped) {
                LineLog.debugThrowable("LVPlayer_LVPlayerView", "preparePlayerPlayableCondition() : Activity is stopped", (Throwable) null);
                return;
            }

            if(player != null) {  // If there was an existing player
                // A different engine, or none requested: an idle player in INIT, NONE, CLOSE or
                // ERROR is released and dropped. Any other state is marked for release and
                // stopped, and the callback is called right away in both cases.
                if(rendererType == null || player.getEngine() != rendererType) {
                    LineLog.debug("LVPlayer_LVPlayerView", "preparePlayerPlayableCondition() : mPlayer.getState()="+ player.getState());
                    switch(player.getState()) {
                        case INIT:
                        case NONE:
                        case CLOSE:
                        case ERROR:

                            player.release();
                            player = null;

                            callbackPreparePlayerAsync();
                            break;
                        default:
                            setPlayerViewState(PlayerViewState.REQUEST_PLAYER_RELEASE);
                            player.stop();	// Proceed with Player Release
                            callbackPreparePlayerAsync();
                    }
                } else {
                    LineLog.debug("LVPlayer_LVPlayerView", "preparePlayerPlayableCondition() : mPlayer.getState().isOpenable()="+ player.isOpenable());
                    // Same engine but not openable: an init is requested and the player is stopped
                    // and closed. The callback waits until onPlayerStateChanged sees ordinal 10.
                    if(!player.isOpenable()){
                        setPlayerViewState(PlayerViewState.REQUEST_PLAYER_INIT);
                        stop();
                        close();
                    } else {
                        callbackPreparePlayerAsync();
                    }

                }
            } else {
                // With no player there is nothing to wind down, so the callback is called at once.
                LineLog.warnMessage("LVPlayer_LVPlayerView", "preparePlayerPlayableCondition("+rendererType+") : mPlayer is null");
                callbackPreparePlayerAsync();
            }
        }
    }
    /**
     * Marks the view ready for a new player, or ready with the existing one, then calls and clears
     * the pending callback once.
     */
    private void callbackPreparePlayerAsync() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"callbackPreparePlayerAsync()");

        synchronized (playerLock) {
            if (playerViewStopped) {
                return;
            }

            if (player == null) {
                setPlayerViewState(PlayerViewState.PLAYER_VIEW_INIT);
            } else {
                setPlayerViewState(PlayerViewState.PLAYER_INIT);
            }

            // PreparePlayer complete
            if(mediaController != null) {
                mediaController.release();
            }
            mediaController = null;
        }
    }

    /**
     * Repeated states are ignored. Unavailable and Unknown become Available when wifi or mobile
     * data still reports a connection.
     */
    public void onNetworkStateChanged(NetworkUtil.NetworkState state) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"onNetworkStateChanged("+state+")"+ networkState);
        if(networkState == state) return;

        networkState = state;
        if(networkState == NetworkUtil.NetworkState.Unavailable || networkState == NetworkUtil.NetworkState.Unknown ) {
            if (!NetworkUtil.getNetworkType().equals("") || !NetworkUtil.getNetworkType().equals("NO_NETWORK")) {
                if (NetworkUtil.isWifiConnected() || NetworkUtil.isMobileConnected()) {
                    networkState = NetworkUtil.NetworkState.Available;
                }
            }
        }
        LineLog.debug("LVPlayer_LVPlayerView", NetworkUtil.getNetworkType() + " mLastNetworkState :" + networkState);

        // An ad that loses the network is marked expired. A VOD that loses it shows the no-network
        // error and is torn down.
        if (playInfo != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
            if(NetworkUtil.getNetworkType().equals("NO_NETWORK")){
                if( adController!=null){
                    setExpiredoutVideo(true);
                }
            }
        }
        if(playInfo != null && playInfo.playType == PlayInfo.PlayType.VOD){
            if(NetworkUtil.getNetworkType().equals("NO_NETWORK") && errorView != null) {
                showNoNetworkError();

                close();
                release();

                return;
            }
        }

        //check wifi and setting
        if (player != null && player.getState() == PlayerStatus.PlayerState.START && state != null
                && state == NetworkUtil.NetworkState.Available && !LineTvSettings.isDataPlanEnabled()
                && !NetworkUtil.isWifiConnected() && NetworkUtil.isMobileConnected()) {
            // Mobile data without data-plan permission pauses a started player and asks for
            // consent: a toast in picture-in-picture mode, a dialog otherwise. This check uses the
            // incoming state, not the upgraded one.
            pause();
            if (activity != null && !activity.isFinishing() && PIPManager.canEnterPIP(activity) && activity.isInPictureInPictureMode()){
                showToast3GDataPlan();
            }else{
                showDialog3GDataPlan();
            }
        }
    }
    /**
     * At most one dialog shows at a time, and it cannot be cancelled by back or an outside touch.
     */
    private void showDialog3GDataPlan() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"showDialog3GDataPlan()");

        if(dialog != null && dialog.isShowing()) return;

        dialog = new CustomAlertDialog(getContext(), CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO, false, null);
        dialog.setMessage(R.string.Common_3GData_confirm);
        dialog.setPositiveClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing stores the permission and resumes through play(). The dialog reference
                // is cleared so a later prompt can appear.
                LineTvSettings.setDataPlanEnabled(true);
                play();

                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
                dialog = null;

            }
        });
        dialog.setNegativeClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining shows the BEFORE_PLAY screen, except for a paused VOD, which stays
                // paused as it is.
                if(player!=null && player.getState()==PlayerStatus.PlayerState.PAUSE && playInfo != null && playInfo.playType != PlayInfo.PlayType.ADVERTISEMENT ){
                    if(playInfo.playType == PlayInfo.PlayType.LIVE){
                        LVPlayerView.this.setAutoPlayBlocked(false);
                    }
                }else{
                    LVPlayerView.this.setAutoPlayBlocked(false);
                }

                if (dialog != null) {
                    dialog.cancel();
                    dialog.dismiss();
                }
                dialog = null;
            }
        });
        dialog.setCancelable(false);

        try{
            dialog.show();
        }catch (Exception e){
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }
    /**
     * Shows the data-plan toast. Live and ad items also fall back to the BEFORE_PLAY screen.
     */
    private void showToast3GDataPlan() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"showToast3GDataPlan()");
        Toast.makeText(activity, R.string.PiP_3GData_msg, Toast.LENGTH_LONG).show();

        if(playInfo.playType == PlayInfo.PlayType.LIVE || playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT){
            setAutoPlayBlocked(false);
        }
    }

    public void setPlayerViewListener(PlayerController listener) {
        playerViewListener = listener;
    }

    /**
     * setPlayInfo must have created the player first. A stopped view or a missing player only
     * logs.
     */
    public void play(){
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"play() : mIsPlayerViewStopped: "+playerViewStopped);

        synchronized (playerLock) {
            if (playerViewStopped) {
                LineLog.debugThrowable("LVPlayer_LVPlayerView", "play() : Activity is stopped", (Throwable) null);
                return;
            }

            if (player == null) {
                LineLog.releaseTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),"play() : mPlayer is null [You must call setPlayInfo() before play().]");
                return;
            }
            LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),"state() : "+ player.getState());

            // Mobile data without permission prompts and returns, showing the spinner when the
            // player is idle.
            if(!LineTvSettings.isDataPlanEnabled() && !NetworkUtil.isWifiConnected() && NetworkUtil.isMobileConnected()){
                if (activity != null && !activity.isFinishing() && PIPManager.canEnterPIP(activity) && activity.isInPictureInPictureMode()){
                    showToast3GDataPlan();
                }else{
                    showDialog3GDataPlan();
                }

                switch (player.getState()) {
                    case INIT:
                    case NONE:
                    case CLOSE:
                    case ERROR:
                    case END:
                        showProgressBar("play :showDialog3GDataPlan()"+ player.getState());
                        break;
                }
                return;
            }

            if(errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            setPlayerViewState(PlayerViewState.REQUEST_PLAYER_PREPARE);

            // START, OPEN and STOP do nothing. Idle states prepare the source. PAUSE resumes, and
            // any other state calls start().
            switch (player.getState()) {
                case START:
                    break;
                case OPEN:
                    break;
                case STOP:
                    break;
                case INIT:
                case NONE:
                case CLOSE:
                case ERROR:
                case END:
                    showProgressBar("play() :"+ player.getState());
                    // Preparing sets the source types, tracks open and buffering start, and begins
                    // quality and, for ABS, adaptive init stats.
                    player.setSourceTypes(playInfo.playType.playerType, playInfo.playType.streamType);
                    LineLog.releaseTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start prepareAsync() " + player.getState());

                    AdTracker.instance.track(AdTracker.AdTrackingEvent.PLAYER_OPEN, null, SystemClock.elapsedRealtime());
                    AdTracker.instance.track(AdTracker.AdTrackingEvent.BUFFERING_START, null, SystemClock.elapsedRealtime());

                    player.prepareAsync();

                    if(adTracker != null && playInfo != null)
                        adTracker.startQualityInitialize(playInfo.getCurrentQualityInfo());

                    if(adTracker != null && playInfo != null && playInfo.playType != null && playInfo.playType.streamType == PlayerConstants.StreamType.ABS) {
                        adTracker.startAdaptiveInitialize();
                    }
                    break;
                // A paused live stream is re-prepared through preparePlayerPlayableCondition,
                // whose callback calls play() again once the player can open. Other paused items
                // just start.
                case PAUSE:
                    if(playInfo != null && playInfo.playType == PlayInfo.PlayType.LIVE)
                        preparePlayerPlayableCondition(player.getEngine(), new Releasable() {
                            @Override
                            public void release() {
                                play();
                            }
                        });
                    else {
                        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start play");
                        player.start();
                    }
                    break;
                default:
                    LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(),"start play");
                    player.start();
                    break;
            }
        }
    }

    /**
     * Only a player in START is paused, and other states are logged.
     */
    public void pause(){
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"pause()");
        synchronized (playerLock) {
            if(player!= null && player.getState() == PlayerStatus.PlayerState.START){
                player.pause();
            } else if(player!= null){
                LineLog.warnMessage("LVPlayer_LVPlayerView", "pause() :  (mPlayer != null) && (mPlayer.getState() == PlayerState.STARTED)=" + (player.getState() == PlayerStatus.PlayerState.START));
            } else {
                LineLog.warnMessage("LVPlayer_LVPlayerView", "pause() :  (mPlayer == null)");
            }
        }
    }

    /**
     * Gives the ad controller the player, its views and the item, plus the host's overlay
     * container when the host provides one, then requests ads.
     */
    public void requestDfpAd() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"requestDfpAd()");
        if(adController != null) {
            adController.setPlayer(player);
            adController.setControlViews(renderContainer, adContainer, (RelativeLayout) findViewById(R.id.dfp_ad_layout),(ImageButton)findViewById(R.id.AdPlayerController_DFP_BackButton));
            adController.setPlayInfo(playInfo);
            ViewGroup AdOverlayButtonPanelParent = null;
            if(activity!=null && activity instanceof EndTopActivity && (((EndTopActivity) activity).endDataHelper!=null)){
                AdOverlayButtonPanelParent =  ((EndTopActivity) activity).endDataHelper.getContainer(activity);
            }
            adController.requestAds(activity,AdOverlayButtonPanelParent);
        }
    }

    public PlayerViewController getController() {
        return controller;
    }

    /**
     * Hides the spinner and resumes the ad controller.
     */
    public void adDFPResume() {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(),"adDFPResume()");
        progressBarArea.setVisibility(GONE);
        if (adController != null) {
            adController.resume();
        }
    }
	public boolean playerFlag = false;


	/**
	 * Switches from an ad back to content. The engine returns to the item's renderer, the ad bar
	 * hides, the ad flags clear, the content overlay is added back and the renderer is reset for
	 * the item. Does nothing without play info or an ad controller.
	 */
	public void resumeContent(boolean userResume) {
		LineLog.debug("LVPlayer_LVPlayerView", "resumeContent() mAdLastPlaytime  : " + adLastPlayTime + "  mLastPlayTime  :  " + lastPlaytime + " contentPlayEnded :" + contentPlayEnded);
		if(playInfo == null) {
			LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "playInfo is null");
			return;
		}

		if(adController != null) {
			adResumed = true;
			player.setEngine(playInfo.playType.renderer);

			setAdDfpControllBar(false, false);

			LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.IMA_PROCESS.getTag(), "DFP resumeContent Start");
			adController.setAdDisplayed(false);
			endController.addOverlay(playInfo);
			adController.setAdPlaying(false);
			adController.setSkipped(false);
			renderContainer.setPlayType(playInfo);
		}

	}

	public void pauseContent() {
		if(playInfo == null) return;

		LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
				"pauseContent() contentPlayEnded : " + contentPlayEnded);

		// The content overlay is removed while an ad plays, and resumeContent adds it back.
		endController.removeOverlay(playInfo);

		if(adController != null) {
			adController.setAdPlaying(true);
		}
	}

	/**
	 * Stops the player under the lock and keeps the instance.
	 */
	public void stop() {
		LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "stop()");
		synchronized (playerLock) {
			if (player != null) {
				player.stop();
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "stop() :  (mPlayer == null)");
			}
		}
	}

	/**
	 * Closes the player but keeps the instance, which only release drops. The preview image is
	 * cleared and DCR's stopped flag reset even without a player.
	 */
	public void close() {
		LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "close()");
		synchronized (playerLock) {
			if (player != null) {
				player.close();
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView", "close() :  (mPlayer == null)");
			}
		}

		// Reset next clip preview
		if (nextClipPreview != null) {
			nextClipPreview.setVisibility(GONE);
			nextClipPreview.clearImage();
		}
		DcrClientManager.INSTANCE.setStopped(false);
	}

	/**
	 * 화면 잠금 관련 뷰들을 해제한다.
	 */
	public void destroyLockView(){
		// Hides and removes the controller and forgets it.
		if(controller != null){
			controller.onControllerHidden();
			containerLayout.removeAllViews();
			controller = null;
		}
	}

	/**
	 * Full teardown: ads, controller (when the AUTO_PLAY policy is true, its default), player,
	 * MoatClientManager, DCR flags, progress timeouts and the timer. Repeated calls find the
	 * player null and only log.
	 */
	public void release() {
		LineLog.debug("LVPlayer_LVPlayerView", "LVPlayerView release()");
		if (adController != null) {
			adController.destroyDfp();
		}

		if (PolicyPreferences.getBoolean(LineTvApplication.getAppContext(), "AUTO_PLAY", true)) {
			destroyLockView();
		}

	    synchronized (playerLock) {
			if (player != null) {
				player.release();
			} else {
	    		LineLog.warnMessage("LVPlayer_LVPlayerView", "release() :  (mPlayer == null)");
	    	}
	    	player = null;
	    	LineLog.releaseMessage("LVPlayer_LVPlayerView", "Player null setting");
	    }

	    MoatClientManager.INSTANCE.stop();
	    LineLog.debug("NielsenAPPSDK", "setInitPlay(false)");

		DcrClientManager.INSTANCE.setAdPlaying(false);
		DcrClientManager.INSTANCE.setStopped(false);

		// Cancelling the timeouts keeps a timeout from the released play from reaching onTimeout.
		resetProgressBar();

		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}

	public void resetProgressBar() {
		if (progressBarArea != null) {
			progressBarArea.cancelTimeouts();
		}
	}

	/**
	 * Only detaches this view from the orientation sensor.
	 */
	public void dismissEndCard() {
		OrientationSensor.INSTANCE.removeListener(orientationListener);
	}

	/**
	 * In landscape, volume keys go to the listener as steps of +1 or -1 and are consumed. Back is
	 * handed to a locked controller and consumed.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "dispatchKeyEvent(" + event + ")");

		if(event.getAction() == KeyEvent.ACTION_DOWN &&
				ScreenOrientationUtil.isScreenOrientation(getContext(),ScreenOrientation.LANDSCAPE)){
			switch(event.getKeyCode()){
			case KeyEvent.KEYCODE_VOLUME_UP:
				if(playerViewListener != null){
					playerViewListener.onVolumeChanged(1);
				    return true;
			    }
			    break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if(playerViewListener != null){
					playerViewListener.onVolumeChanged(-1);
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
		
		switch(event.getKeyCode()){
		case KeyEvent.KEYCODE_BACK:
			if (controller != null && controller.getLockState() == LockState.LOCK) {
				controller.dispatchKeyEvent(event);
				return true;
			}
			break;
		}
		
		return super.dispatchKeyEvent(event);
	}

	private long getLeftPosition() {
		// Only TelviNexPlayer reports a left position; any other player, or none, gives 0.
		if(player instanceof TelviNexPlayer) {
			return ((TelviNexPlayer)player).getLeftPosition();
		}
		return 0;
	}

	/**
	 * The controller's state wins when one is attached.
	 */
	public LockState getLockState() {
		if(controller!=null){
			return controller.getLockState();
		}else{
			return lockState;
		}
	}

	/**
	 * 마지막 플레이어상태.
	 */
	public PlayerState getLastPlayerState() {
		return playState;
	}

	public void setLastPlayerState(PlayerState playerState) {
		playState = playerState;
	}

	/**
	 * Non-seekable players show the spinner while the state is restored.
	 */
	public void restorePlayState() {
		if(player != null && !player.isSeekable()) {
			showProgressBar("restorePlayState");
		}
	}

	/**
	 * Captures orientation and state, and the position when it is above 0, under the lock.
	 */
	public void savePlayState() {
		LineLog.debug("LVPlayer_LVPlayerView", "[LVPlayerView] savePlayState()");
		synchronized (playerLock) {
			if (player != null) {
				lastScreenOrientation = ScreenOrientationUtil
						.getCurrentScreenOrientation(getContext());
				playState = player.getState();

				// A position of 0 keeps the previous lastPlaytime. A positive one also goes into
				// playInfo.endPosition and, for ads, adLastPlayTime.
				if (player.getCurrentPosition() > 0) {
					lastPlaytime = player.getCurrentPosition();
					LineLog.debug("LVPlayer_LVPlayerView", "[LVPlayerView] mLastPlaytime : "
							+ lastPlaytime + "mPlayInfo : " + playInfo);
					if (playInfo != null) {
						playInfo.endPosition = lastPlaytime;
						if (playInfo != null)
							LineLog.debug("LVPlayer_LVPlayerView", "[LVPlayerView]"
								+ "  playerView :  currentTime : "
								+ playInfo.endPosition);
					}
					if (playInfo != null
							&& playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
						adLastPlayTime = lastPlaytime;
						LineLog.debug("LVPlayer_LVPlayerView",
								"mAdLastPlaytime(saveplaystate click!!) : "
										+ adLastPlayTime);
					}
				}

				LineLog.debug("LVPlayer_LVPlayerView", "[LVPlayerView] " + "savePlayState() : "
						+ "mLastScreenOrientation=" + lastScreenOrientation + "  ,  "
						+ "mLastPlayerState=" + playState + "  ,  "
						+ "mLastPlaytime=" + lastPlaytime);
			} else {
				LineLog.debug("LVPlayer_LVPlayerView", "savePlayState() : mPlayer is null");

				// Without a player, the state becomes NULL unless it is END, and the duration and
				// lastPlaytime are zeroed.
				if (playState != PlayerState.END) {
					playState = PlayerState.NULL;
				}
				if (playInfo != null) playInfo.duration = 0;
				lastPlaytime = 0;
				LineLog.debugTagged( "LVPlayer_LVPlayerView", "savePlayState()", "savePlayState() : mPlayer is null");
			}
		}
	}

	/**
	 * 연속재생으로 정지 위치 및 시간을 저장한다.
	 */
	public void saveContinueWatchingState(int currentTime) {
		LineLog.debug( "ContinueWatchModel", "[LVPlayerView] saveContinueWatchingState() : " + currentTime);
		synchronized (playerLock) {
			if (player != null) {
				lastScreenOrientation = ScreenOrientationUtil
						.getCurrentScreenOrientation(getContext());
				playState = player.getState();
				// The caller's time is stored as given, even 0, unlike savePlayState, which keeps
				// the old value when the position is 0.
				lastPlaytime = currentTime;
				if (playInfo != null) {
					playInfo.endPosition = currentTime;
				}

				LineLog.debug("LVPlayer_LVPlayerView", "saveContinueWatchingState() : "
								+ "mLastScreenOrientation : " + lastScreenOrientation
								+ "  ,  " + "mLastPlayerState= " + playState
								+ "  ,  " + "mLastPlaytime=" + lastPlaytime + "  "
								+ "mPlayInfo.lastPlayTime  :" + (playInfo != null ? playInfo.endPosition : null));
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView",
						"saveContinueWatchingState() : mPlayer is null");
				// Without a player, nothing is kept to resume from.
				playState = PlayerState.NULL;
				lastPlaytime = 0;
			}
		}
	}
	
	/**
	 * 컨트롤 영역의 각 뷰에 대한 fitsSystemWindows 설정
	 */
	@SuppressLint("NewApi")
	private void controllerAreaFitsSystemWindows(final boolean fit) {
		// Each change is posted to the UI thread through the activity, so nothing happens without
		// an activity.
		LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(), "controllerAreaFitsSystemWindows() : fit=" + fit);

		if (containerLayout != null && activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					containerLayout.setFitsSystemWindows(fit);
					containerLayout.requestFitSystemWindows();
				}
			});
		}
		if(this.vodController != null && activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					vodController.setFitsSystemWindows(fit);
					vodController.requestFitSystemWindows();
				}
			});
		}
		if(this.liveController != null && activity != null) {
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					liveController.setFitsSystemWindows(fit);
					liveController.requestFitSystemWindows();
				}
			});
		}
	}

	/**
	 * Only the render container receives the flags, and only on Honeycomb or later.
	 */
	@SuppressLint("NewApi")
	private void setPlayerAreaSystemUiVisibility(final int visibility) {
		LineLog.debug( "LVPlayer_LVPlayerView", "setPlayerAreaSystemUiVisibility() : visibility=" + visibility);

		if (renderContainer != null) {
			if (VersionUtil.isHoneycombOrLater()) {
				renderContainer.setSystemUiVisibility(visibility);
			}
		}
	}

	/**
	 * Portrait keeps the system bars visible. Landscape without a navigation bar goes full screen,
	 * low profile.
	 */
	@SuppressLint("InlinedApi")
	private void applySystemUiVisibility() {
		if (!ScreenOrientationUtil.isScreenOrientation(getContext(),ScreenOrientation.LANDSCAPE)){
			//portrait.
			setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			controllerAreaFitsSystemWindows(false);
			containerLayout.setPadding(0, 0, 0, 0);
			return;
		}

		if (!ScreenUtils.hasNavigationBar()) {
			controllerAreaFitsSystemWindows(false);
			containerLayout.setPadding(0, 0, 0, 0);
			setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE);
		} else if (Build.VERSION.SDK_INT >= 11) {
			// With a navigation bar, SDK 19 and up hide it in sticky immersive mode, while SDK 11
			// to 18 keep the bars visible.
			controllerAreaFitsSystemWindows(false);
			containerLayout.setPadding(0, 0, 0, 0);
			if (Build.VERSION.SDK_INT < 19) {
				setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			} else {
				setPlayerAreaSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION| View.SYSTEM_UI_FLAG_FULLSCREEN| View.SYSTEM_UI_FLAG_LOW_PROFILE| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
			}
		}
	}

	/**
	 * Ads defer to applySystemUiVisibility. Landscape content goes full screen, hiding the
	 * navigation bar when the device has one, and portrait content keeps the bars visible.
	 */
	@SuppressLint("InlinedApi")
	public void changeSystemUiVisibility(PlayerViewController.ControllerType type, boolean controllerVisible) {
		LineLog.debugTagged( "LVPlayer_LVPlayerView", LogProcessTag.LOG_METHODS_TAG.getTag(),
				"changeSystemUiVisibliity() : controllerVisible=" + controllerVisible + ", mPlayInfo=" + playInfo);
		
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
				// While the controller is hidden, the live controller's layout also fits system
				// windows, and the container padding is cleared.
				if(ScreenUtils.hasNavigationBar()){					
					if (liveController!=null && liveController.controllerLayout!=null) {
						liveController.controllerLayout.setFitsSystemWindows(true);
					}
				} else {
					if(liveController!=null && liveController.controllerLayout!=null){
						liveController.controllerLayout.setFitsSystemWindows(true);
					}
				}
				
				containerLayout.setPadding(0, 0, 0, 0);
				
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
			containerLayout.setPadding(0, 0, 0, 0);
		}
	}
	
	public void resetSurface() {
		LineLog.debug( "LVPlayer_LVPlayerView", "resetSurface()");

		synchronized (playerLock) {
			if (player != null) {
				player.resetSurface();
			} else {
				LineLog.warnMessage("LVPlayer_LVPlayerView","resetSurface() : mPlayer is null");
			}
		}
	}

	/**
	 * 회선 및 오디오 품질이 변경될 경우 호출.
	 */
	private void requestChangeQuality2(PlayInfo playInfo, int quality, boolean isAudio) {
        // An index past the end of the list shows the retry error instead. With 3 entries, quality
        // 3 fails.
        if(playInfo!=null && playInfo.qualityInfos != null && playInfo.qualityInfos.size() > quality){
            showProgressBar("requestChangeQuality2()");

            synchronized (playerLock) {
                if (player != null) {
                    // Position, state and start position are captured under the lock before
                    // onQualityChanged, so the reload in the new quality can continue from the same point.
                    lastPlaytime = player.getCurrentPosition();
                    playState = player.getState();

                    if (playInfo != null) {
                        playInfo.endPosition = lastPlaytime;
                        // startPosition receives the player's duration.
                        playInfo.startPosition = player.getDuration();
                    }
                } else {
                    LineLog.warnMessage( "LVPlayer_LVPlayerView", "mControllerListener.onQualityChanged() : mPlayer is null");
                }
            }

            if (adTracker != null && playInfo != null) {
                adTracker.startQualityInitialize(playInfo.getCurrentQualityInfo());
            }

            // DCR records the new index before the listener reloads the item.
            if (playerViewListener != null) {
                DcrClientManager.INSTANCE.setPlayerState(quality);
                playerViewListener.onQualityChanged(playInfo, quality, isAudio);
            }

        }else{
            showErrorMessageWithStatus(ErrorAction.RETRY, ErrorMessageType.RETRY_PLAYBACK,
                    getResources().getString(R.string.Common_erroroccured),
                    getResources().getString(R.string.Common_tryagain));
        }
    }

    /**
     * Selects a caption track. 0 turns captions off, a LIVE track passes its index to setVolume,
     * and other tracks load the subtitle or download it first. Any exception resets the controller
     * to CAPTION_NONE.
     */
    private void changeCaption(final PlayInfo playInfo, int trackIdx) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "mControllerListener.onCaptionChanged(" + playInfo + " , " + trackIdx + ")");

        try {
            playInfo.trackIndex = trackIdx;
            // The paused flag follows the same rule as setPlayInfo. A negative index stops after
            // this step.
            if (player != null) {
                player.setPaused(playInfo.tracks != null && playInfo.tracks.size() > 1 && playInfo.trackIndex > 0);
            }
            if (trackIdx < 0)
                return;

            // An empty track list gives a null track, which leads to the display branch with
            // nothing to load.
            final TrackOption track = playInfo.tracks.size() > 0 ? playInfo.tracks.get(trackIdx) : null;
            // The chosen option is saved as the preferred subtitle language.
            if (track != null) LineTvSettings.setSubtitleLanguage(track.option);
            if (trackIdx == 0) {
                if (controller != null) {
                    controller.onCaptionStateChanged(PlayerViewController.CaptionState.CAPTION_NONE);
                }
            } else if (track != null && track.type == TrackOption.Mode.LIVE) {
                if (controller != null) {
                    controller.onCaptionStateChanged(PlayerViewController.CaptionState.CAPTION_DISPLAY);
                }
                synchronized (playerLock) {
                    if (player != null) {
                        player.setVolume(track.index);
                    }
                    return;
                }
            } else if (track == null || SubtitleManager.INSTNACE.isDownloaded(track.option)) {
                if (controller != null) {
                    controller.onCaptionStateChanged(PlayerViewController.CaptionState.CAPTION_DISPLAY);
                }
                if (track != null) {
                    SubtitleManager.INSTNACE.loadSubtitle(track.option);
                }
            } else {
                if (controller != null) {
                    controller.onCaptionStateChanged(PlayerViewController.CaptionState.CAPTION_DOWNLOADING);
                }
                PlaybackFacade.INSTANCE.requestCaptionDownload(track.videoId, new ModelCallback2<DataItem>() {
                    @Override
                    public void onResponse(ResultCode result, DataItem data) {
                        LineLog.debug("LVPlayer_LVPlayerView", "mControllerListener.onCaptionChanged().onLoadModel(" + data + ") : result=" + result);

                        // A successful download saves and shows the subtitle. A failure sets
                        // trackIndex back to 0.
                        if (result.isSuccess()) {
                            SubtitleManager.INSTNACE.saveSubtitle(track.option, data.data, true);
                            if (controller != null) {
                                controller.onCaptionStateChanged(PlayerViewController.CaptionState.CAPTION_DISPLAY);
                            }
                        } else {
                            playInfo.trackIndex = 0;
                            if (controller != null) {
                                controller.onCaptionStateChanged(PlayerViewController.CaptionState.CAPTION_NONE);
                            }
                        }
                    }
                });
            }

            // In landscape the VOD controls are shown again after a track change.
            if (track != null && controller instanceof VodPlayerControllerView && ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE)
                ((VodPlayerControllerView) controller).setVisibilityBaseController("onCaptionChanged()", View.VISIBLE, true);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);

            if (controller != null) {
                controller.onCaptionStateChanged(PlayerViewController.CaptionState.CAPTION_NONE);
            }
        }
    }

    /**
     * Closes the playlist overlay and its background and clears the blur. A mini view returns to
     * full size and sends a ping.
     */
    private void resetOverlay(View resv) {
        if (endView != null) {
            endView.setVisibility(View.GONE, false);
            fullListBackground.setVisibility(View.INVISIBLE);
        }

        // Phones drop the blurred bitmap, and tablets hide the thumbnail view.
        if(!LineTvApplication.isTablet) {
            thumbnailView.setImageBitmap(null);
        }else{
            thumbnailView.setVisibility(View.GONE);
        }

        if (resizeView != null && resizeView.isMini()) {
            resizeView.setFullSize(false);

            NetworkManager.NetworkApi.getInstance().getTrackingApi().new PingSender().send();
        }
    }

    private void showBlurredBackground() {
        try {
            fullListBackground.setVisibility(View.VISIBLE);

            if (!LineTvApplication.isTablet) {
                // Phones blur the current frame from the TelviNex texture. Any cast or bitmap
                // failure is logged, and the background layer stays visible.
                TextureView tv = (TextureView) renderContainer.selectRenderer(PlayerConstants.RendererType.TELVINEX);
                Bitmap bitmap = tv.getBitmap();
                // blur the current video frame into the thumbnail view
                Blurry.with(endController.getActivity())
                                .radius(25)
                                .sampling(4)
                                .async()
                                .from(bitmap)
                                .into(thumbnailView);

            }else{
                // Tablets show a default image instead of a blurred frame.
                thumbnailView.setVisibility(View.VISIBLE);
                thumbnailView.setBackgroundResource(R.drawable.img_default);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Without a primary clip, a toast says there is no next clip. Otherwise replay hides and the
     * clip plays with loading shown.
     */
    private void playNextClip() {
        try {
            if (endController.getPrimaryClip() == null) {
                Toast.makeText(endController.getActivity(), R.string.Player_NoNextClip, Toast.LENGTH_LONG).show();
                return;
            } else if (endController.getPrimaryClip() != null) {
                replayView.setVisibility(View.GONE);
                endController.playClip(endController.getPrimaryClip(), true);
            }

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            Toast.makeText(endController.getActivity(), R.string.Player_NoNextClip, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The clip comes from the clicked view's tag. Only a clip number above 0 opens it, and
     * anything else hides the view.
     */
    public void onClipViewClicked(View view) {

        if (endController == null || view == null) {
            return;
        }

        ClipInfo playInfo = (ClipInfo) view.getTag();

        if (playInfo != null && playInfo.clipNo > 0) {
            replayView.setVisibility(View.GONE);

            ((EndTopActivity) endController.getActivity()).resetNewClip(playInfo, true, false, false);


            // The click statistic depends on orientation.
            if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.PORTRAIT) {
                NetworkManager.NetworkApi.getPlayerApi().getLogApi().new ClickTracker().send();
            } else if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
                NetworkManager.NetworkApi.getInstance().getClipApi().new ViewTracker().send();
            }

        } else {
            view.setVisibility(View.GONE);
        }

    }

    /**
     * True only when the current quality index points at an enabled entry. For example, index -1
     * or an empty list gives false.
     */
    private boolean isCurrentClipAvailable() {
        return playInfo != null && playInfo.qualityInfos != null && playInfo.qualityInfos.size() > 0 && playInfo.qualityIndex > -1 && playInfo.qualityInfos.get(playInfo.qualityIndex).enabled;
    }

    /**
     * Known API exceptions show a message with no retry and return.
     */
    public void showErrorMessage(ResultCode resultCode, ApiResult.ResultCode clipInfoResultCode, String errorMessage) {
        LineLog.debug("LVPlayer_LVPlayerView", "showErrorMessage() : ModelResult=" + resultCode + ",  lineTvCode=" + clipInfoResultCode);

        if (clipInfoResultCode != null) {
            setAdDfpControllBar(false, false);

            switch (clipInfoResultCode) {
                case CLIP_COUNTRY_LIMIT_EXCEPTION:
                case LIVE_NOT_EXPOSURE_EXCEPTION:
                    String text = getResources().getString(R.string.Player_NotAvailabelLocation);
                    showErrorMessageWithStatus(ErrorAction.NONE, ErrorMessageType.NOT_AVAILABLE, text, null);
                    return;

                case CLIP_NOT_EXPOSURE_EXCEPTION:
                    text = getResources().getString(R.string.Player_PrivateVideo);
                    showErrorMessageWithStatus(ErrorAction.NONE, ErrorMessageType.NOT_AVAILABLE, text, null);
                    return;

                case LINE_TV_COUNTRY_NOT_EXPOSURE_EXCEPTION:
                    text = getResources().getString(R.string.IP_NotAvailable);
                    showErrorMessageWithStatus(ErrorAction.NONE, ErrorMessageType.NOT_AVAILABLE, text, null);
                    return;

                default:

                    break;

            }
        }

        // A network-library error with the network known to be down, or with nothing connected,
        // shows the no-network error.
        if (resultCode == ResultCode.E_API_VOLLEY_ERROR) {
            if (networkState != null && networkState != NetworkState.Available) {
                showNoNetworkError();
                return;
            } else if(!NetworkUtil.isMobileConnected() && !NetworkUtil.isConnected() && !NetworkUtil.isWifiConnected()){
                showNoNetworkError();
                return;
            }
        }


        String errorTitleMessage = getResources().getString(R.string.Common_erroroccured);
        String errorSubMessage = getResources().getString(R.string.Common_tryagain);
        String moreError;
        // The code and optional message are appended to the title, so code 500 with message "x"
        // gives " (500, x)" and with no message " (500)".
        if (StringUtil.isNotEmpty(errorMessage)) {
            moreError = String.format(Locale.US, " (%d, %s)", resultCode.getCode(), errorMessage);
        } else {
            moreError = String.format(Locale.US, " (%d)", resultCode.getCode());
        }
        errorTitleMessage += moreError;

        ErrorMessageType action = ErrorMessageType.RETRY_PLAYBACK;
        ErrorAction type = ErrorAction.RETRY;
        showErrorMessageWithStatus(type, action, errorTitleMessage, errorSubMessage);
    }

    private void showNoNetworkError() {
        ErrorMessageType action = ErrorMessageType.RETRY_NO_NETWORK;
        ErrorAction type = ErrorAction.RETRY;
        showErrorMessageWithStatus(type, action, getResources().getString(R.string.Common_NoNetwork), null);
    }

    /**
     * The view work is posted so it runs on the UI thread after the current work.
     */
    public void showErrorMessageWithStatus(final ErrorAction errorAction, final ErrorMessageType errorMessageAction, final String errorMessage, final String messageSub) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "showErrorMessage() : errorMessage= " + errorMessage + " , messageSub  :" + messageSub);

        setPlayerAreaSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);

        post(new Runnable() {
            @Override
            public void run() {

                if (bottomLayout != null) {
                    bottomLayout.setVisibility(View.GONE);
                }

                if (playInfo == null) {
                    RelativeLayout dfpAdLayer = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
                    if (dfpAdLayer != null) {
                        dfpAdLayer.setVisibility(View.GONE);
                    }
                }

                // An ad hides its ad bar, and other items show the bar with a back button.
                if (playInfo != null && playInfo.playType != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    setAdDfpControllBar(false, false);
                } else {
                    setAdDfpControllBar(true, true);
                }

                errorView.setVisibility(View.VISIBLE);
                setBackButtonVisibility(View.VISIBLE);
                errorView.setErrorMessage(errorAction, errorMessageAction, errorMessage, messageSub);
                hideProgressBar("showErrorMessage");

                // Actions of NONE hide the report button.
                if (errorView.reportButton != null && errorAction == ErrorAction.NONE) {
                    errorView.reportButton.setVisibility(View.GONE);
                }

                LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "errorMessageTabAction : " + errorAction.name());

                // Every error marks the video expired and makes the ad controller flag an error
                // and release its ads manager.
                setExpiredoutVideo(true);
                if (adController != null) {
                    adController.setAdError(true);
                    adController.releaseAdsManager();
                }

            }
        });
    }

    /**
     * Same as showErrorMessageWithStatus, plus a live-status thumbnail and a hidden replay screen.
     * It does not reset the system UI flags.
     */
    public void showErrorMessageDetail(final ErrorAction errorAction, final ErrorMessageType errorMessageAction, final String errorMessage, final String messageSub, final LiveStatus liveStatus, final String thumbNailUrl) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "showErrorMessage() : errorMessage=" + errorMessage);

        post(new Runnable() {
            @Override
            public void run() {
                if (playInfo != null && playInfo.playType != null){

                    LineLog.debug("LVPlayer_LVPlayerView"," type  : " + playInfo.playType);
                }
                if (playInfo == null) {
                    RelativeLayout dfpAdLayer = (RelativeLayout) findViewById(R.id.dfp_ad_layout);
                    if (dfpAdLayer != null) {
                        dfpAdLayer.setVisibility(View.GONE);
                    }
                }

                if (playInfo != null && playInfo.playType != null && playInfo.playType == PlayInfo.PlayType.ADVERTISEMENT) {
                    setAdDfpControllBar(false, false);
                } else {
                    setAdDfpControllBar(true, true);
                }

                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                    errorView.updateThumbnail(liveStatus, thumbNailUrl);
                    setBackButtonVisibility(View.VISIBLE);
                    if (replayView != null) {
                        replayView.setVisibility(View.GONE);
                    }

                    errorView.setErrorMessage(errorAction, errorMessageAction, errorMessage, messageSub);
                    hideProgressBar("showErrorMessage");

                    if (errorView.reportButton != null && errorAction == ErrorAction.NONE) {
                        errorView.reportButton.setVisibility(View.GONE);
                    }
                }

                setExpiredoutVideo(true);
                if (adController != null) {
                    adController.setAdError(true);
                    adController.releaseAdsManager();
                }
            }
        });
    }

    /**
     * Shows the wait screen with an UPCOMING thumbnail and empty texts, and hides the spinner.
     */
    public void showErrorImage(final ErrorAction errorAction, final String thumbNailUrl) {
        LineLog.debugTagged("LVPlayer_LVPlayerView", LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "showErrorImageView() : thumbNailUrl= " + thumbNailUrl);

        post(new Runnable() {
            @Override
            public void run() {
                setAdDfpControllBar(false, false);

                errorView.setVisibility(View.VISIBLE);
                setBackButtonVisibility(View.VISIBLE);
                errorView.setErrorMessage(errorAction, ErrorMessageType.WAIT, "", "");
                errorView.updateThumbnail(LiveStatus.UPCOMING, thumbNailUrl);
                hideProgressBar("bufferend");


                if (errorView.reportButton != null && errorAction == ErrorAction.NONE) {
                    errorView.reportButton.setVisibility(View.GONE);
                }

            }
        });

    }

    /**
     * Posts a long toast with the given string resource.
     */
    public void showMessage(PlayCheckHolder.CheckMode checkMode, final int messageId) {
        LineLog.debug("LVPlayer_LVPlayerView", "showMessage() : id=" + messageId);

        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getContext(), messageId, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * A stopped view ignores changes unless a cast controller is showing. A null configuration is
     * ignored too.
     */
    public void setConfiguration(Configuration newConfig) {
        LineLog.debug("LVPlayer_LVPlayerView", "setConfiguration() : " + newConfig + "\n mIsPlayerViewStopped=" + playerViewStopped);

        if (playerViewStopped && (controller == null || controller.controllerType != ControllerType.CAST)) {
            return;
        }

        if (newConfig == null) {
            return;
        }

        onOrientationChanged2(newConfig.orientation);

        // The system UI update uses the item's controller type, or VOD without play info.
        ControllerType type = ControllerType.VOD;
        if(playInfo != null && playInfo.playType != null){
            type = playInfo.playType.playerType;
        }

        if (controller != null) {
            controller.setConfiguration(newConfig);
        }

        if (errorView != null) {
            errorView.onConfigurationChanged(newConfig);
        }

        if (replayView != null) {
            replayView.onConfigurationChanged(newConfig);
        }

        if (clipInfoView != null) {
            clipInfoView.onConfigurationChanged(newConfig);
        }

        changeSystemUiVisibility(type, controller != null && controller.isControllerShown());
    }

    /**
     * Passes the new orientation to the replay and playlist views, then adjusts the back button,
     * thumbnail and controller.
     */
    private void onOrientationChanged2(int orientation) {
        ScreenOrientation newOrientation = orientation == Configuration.ORIENTATION_LANDSCAPE ? ScreenOrientation.LANDSCAPE : ScreenOrientation.PORTRAIT;

        LineLog.debug("LVPlayer_LVPlayerView", "onOrientationChanged() : " + newOrientation + "  orientation : " + orientation);

        if (replayView != null) {
            replayView.onOrientationChanged(newOrientation);
        }

        try {
            if (endController.getPlayerPresenter().playInfo != null) {
                if (endView != null) {
                    if (endController.getPlayerPresenter().playInfo.drmInfo == null)
                        endView.onOrientationChanged(newOrientation, true);
                    else
                        endView.onOrientationChanged(newOrientation, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The saved orientation is updated only when one is pending.
        if (lastScreenOrientation != null) {
            lastScreenOrientation = newOrientation;
        }

        switch (newOrientation) {
            case LANDSCAPE:
                setBackButtonVisibility(View.GONE);
                thumbnailView.setVisibility(View.VISIBLE);
                break;

            // Portrait shows the back button and a hidden controller again, clears or hides the
            // blur and restores full size.
            case PORTRAIT:
                setBackButtonVisibility(View.VISIBLE);
                if (controller != null && controller.getVisibility() == GONE) {
                    controller.setVisibility(View.VISIBLE);
                }
                if (thumbnailView != null) {
                    if (!LineTvApplication.isTablet) {
                        thumbnailView.setImageBitmap(null);
                    } else {
                        thumbnailView.setVisibility(View.GONE);
                    }
                    if (resizeView != null) {
                        resizeView.setFullSize(false);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Detaches the sensor, drops both listener fields and releases the live controller's views.
     */
    @Override
    protected void onDetachedFromWindow() {

        dismissEndCard();
        OrientationSensor.INSTANCE.release( getContext());

        playerViewListener = null;
        playerEventListener = null;


        if (liveController != null) {
            liveController.releaseViews();
        }

        super.onDetachedFromWindow();

        LineLog.debug("LVPLAYER_TextureViewRenderer", "onDetachedFromWindow()");
    }
	private boolean isInitialized = false;
	public Status status = null;
	private ImageButton controlButton;

	// minimum playback position (sec) that is saved for continue watching
	private int continueWatchSaveThreshold = 3;

	/**
	 * Sets the resume position used by the next onPrepared.
	 */
	public void setLastPlaytime(int mLastPlaytime) {
		this.lastPlaytime = mLastPlaytime;
	}

	/**
	 * Saves a continue-watching mark when the setting is on and a player, play item and clip
	 * exist. Only VOD, or an ad after content ended, qualify.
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

						// With the 3-second threshold: 125 s of 600 s saves 125, 598 s of 600 s
						// saves 600 because it is within 3 s of the end, and 2 s saves nothing.
						int i_totalDurationSec = player.getDuration()/1000;
 						LineLog.debug("ContinueWatchModel","[LVPlayerView] currentTime  = " + currentTime + " 초   mPlayer.getDuration() : " + i_totalDurationSec +" 초 총 재생시간 : "+clipInfo.playTime);

						// 최소 저장 시간보다 작거나 전체 시간이 없다면, 저장하지 않음.
						if (currentTime <= continueWatchSaveThreshold || i_totalDurationSec == 0) {
							return;
						}

						//광고는 전체 저장시간 비교하여야 함
						if (playInfo.playType == PlayType.ADVERTISEMENT && this.contentPlayEnded == true) {
							// An ad after content saves the clip's full play time.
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

						// The request returns after sending. lastPlaytime is updated below only
						// when the save is skipped or an exception occurs.
						if(saveTime >= continueWatchSaveThreshold){
							LineLog.debug("ContinueWatchModel","[LVPlayerView]  save Time  = " + saveTime + " 초 ");
							MyListFacade.INSTANCE.requestContinueWatchMark(clipNo, saveTime, new ModelCallback<EmptyModel>() {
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
					setLastPlaytime(player.getCurrentPosition());
					LineLog.debug("ContinueWatchModel","[LVPlayerView] checkAndContinueWatching = " + this.lastPlaytime);
				}
			}
		}
	}

	public int getLastPlaytime() {
		return lastPlaytime;
	}
	/**
	 * Null without play info.
	 */
	public PlayerConstants.RendererType getPlayerType() {
		if(playInfo != null)
			return playInfo.playType.renderer;
		else
			return null;
	}

	/**
	 * Stores the argument in adPodIndex.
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
	 * Hides the more menu of the VOD and live controllers only when asked to, and false changes
	 * nothing.
	 */
	public void setRemoveControllerMoreView(boolean removeMoreView)
	{
		if (vodController != null)
		{
			if (vodController.controllerHelper != null)
			{
				if (removeMoreView)
				{
					vodController.controllerHelper.hideMoreView(PlayerViewController.ControllerType.VOD);
				}
			}
		}

		if (liveController != null)
		{
			if (liveController.controllerHelper != null)
			{
				if (removeMoreView)
				{
					liveController.controllerHelper.hideMoreView(PlayerViewController.ControllerType.LIVE);
				}
			}
		}
	}

	/**
	 * Records the ad position, or 0 without a player or on failure, only while an ad item plays.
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

	/**
	 * Reads the live player, unlike getLastPlayerState, and gives NULL without one.
	 */
	public PlayerState getPlayState() {
		return player != null ? player.getState() : PlayerState.NULL;
	}

	/**
	 * Gives the player the video size for its layout, then applies the stored zoom.
	 */
	private void setPlayerZoomMode(PlayInfo playInfo) {
		if (player == null) {
			LineLog.debug("LVPlayer_LVPlayerView", "setPlayerZoomMode() player is null");
			return;
		}

		int videoWidth = 0;
		int videoHeight = 0;

		// A missing list or an out-of-range index leaves the zoom untouched.
		if (playInfo.qualityInfos == null || playInfo.qualityIndex >= playInfo.qualityInfos.size() || playInfo.qualityInfos.get(playInfo.qualityIndex) == null) {
			return;
		}

		// Index 0 for an ad uses width and rank. With a DRM list, the first entry with a non-zero
		// width or height is used, so entries (0,0) then (1280,720) give 1280x720.
		if (playInfo.qualityIndex == 0) {
			if (playInfo.playType == PlayType.ADVERTISEMENT) {
				videoWidth = playInfo.qualityInfos.get(playInfo.qualityIndex).width;
				videoHeight = playInfo.qualityInfos.get(playInfo.qualityIndex).rank;

			} else if((playInfo.drmInfo != null) && playInfo.drmInfo.playInfoList != null && playInfo.drmInfo.playInfoList.size() > 0){
				videoWidth = 0;
				videoHeight = 0;
				int count = 0;
				// take the first track that has a size
				do {
					 videoWidth = playInfo.drmInfo.playInfoList.get(count).width;
					 videoHeight = playInfo.drmInfo.playInfoList.get(count).height;
					count++;
				} while (count < playInfo.drmInfo.playInfoList.size() &&  videoHeight == 0 && videoWidth == 0);
			}
		} else {
			// Other indexes use the entry's original size.
			videoWidth = playInfo.qualityInfos.get(playInfo.qualityIndex).originalWidth;
			videoHeight = playInfo.qualityInfos.get(playInfo.qualityIndex).originalHeight;
		}

		LineLog.debug("LVPlayer_LVPlayerView", "setPlayerZoomMode() videoWidth : "
                + videoWidth + " videoHeight : " + videoHeight);

		scaleMode = ZoomModeStore.getZoomMode(getContext());
		applyScaleMode();
		player.setVideoSize(videoWidth, videoHeight, player.videoRotation);
        player.applyVideoLayout();
	}

	/**
	 * Restores controls and gestures for a landscape VOD whose playlist is hidden while the
	 * controller is hidden.
	 */
	public void checkVisiblePlayList(){
		try {
			if (endView != null && playInfo != null && playInfo.playType != null && (playInfo.playType == PlayType.VOD && endView.getVisibility() == View.GONE)) {
				if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
					if(controller != null && controller.getVisibility() ==  View.GONE) {
						if (controller.gestureView != null) {
							controller.setVisibility(View.VISIBLE);
							controller.gestureView.setGestureEnabled(true, this.playInfo, ScreenOrientationUtil.getCurrentScreenOrientation(getContext()));
							
							if (controller instanceof VodPlayerControllerView) {
								((VodPlayerControllerView)controller).setVisibilityBaseController("checkVisiblePlayList()", 0, true);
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
	 * Returns true only when an open landscape VOD playlist was closed, so the caller can treat
	 * back as consumed.
	 */
	public boolean closeFullModePlayList() {
		try {
			if (endView != null && playInfo != null && playInfo.playType != null && playInfo.playType == PlayType.VOD) {
				if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
					if (endView.getVisibility() == View.VISIBLE) {
						if (endView != null) {
							endView.setVisibility(View.GONE, false);
							fullListBackground.setVisibility(View.INVISIBLE);
						}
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
	
	/**
	 * A value above -1 is stored first. The layout is changed only when a player exists and the
	 * stored mode differs from the argument.
	 */
	private void requestChangeZoomMode(int currentscaleMode){
		if(currentscaleMode > -1){
			ZoomModeStore.setZoomMode(getContext(), currentscaleMode);
		}

		if (player != null && scaleMode.getValue() != currentscaleMode) {
			scaleMode = ZoomModeStore.getZoomMode(getContext());

			if(controller != null) {
				if (controller instanceof VodPlayerControllerView) {
					if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
						NetworkApi.vodLandscape().controller().new ZoomClick(scaleMode.getKey()).send();
					}else if(ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.PORTRAIT) {

						NetworkApi.vodPortrait().controller().new ZoomClick(scaleMode.getKey()).send();
					}
				}else if(controller instanceof LivePlayerController){
					if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {

						NetworkApi.liveLandscape().controller().new ZoomClick(scaleMode.getKey()).send();
					}else if(ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.PORTRAIT) {

						NetworkApi.livePortrait().controller().new ZoomClick(scaleMode.getKey()).send();
					}
				}
			}

			// The new scale is applied, then the layout and surface are refreshed.
			applyScaleMode();
			player.applyVideoLayout();
			player.resetSurface();
			if (controller instanceof VodPlayerControllerView) {
				if (ScreenOrientationUtil.getCurrentScreenOrientation(getContext()) == ScreenOrientation.LANDSCAPE) {
					((VodPlayerControllerView)controller).setVisibilityBaseController("requestChangeZoomMode()", 0, true);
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

	/**
	 * ORIGINAL and unknown modes keep the video at 100%, STRETCH fills the view, and FIT_TO_SCREEN
	 * crops to fill.
	 */
	private void applyScaleMode() {
		if (player != null) {
			switch (scaleMode) {
				case ORIGINAL:
					player.setScaleType(ScaleType.VIDEO_100X);
					break;

				case STRETCH:
					player.setScaleType(ScaleType.STRETCH);
					break;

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
	 * Closes the playlist and clears the blur. The stopped flag, the full-size restore and the
	 * surface reset happen only when the resize view exists.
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
					player.resetSurface();
				}
		}
	}
	/**
	 * Shows the base controls of the VOD or live controller with 0, the value of View.VISIBLE.
	 */
	public void setVisibilityBaseControllerGestureSeekingController(int visibility){
		if (controller != null) {
			if(controller instanceof VodPlayerControllerView) {
				((VodPlayerControllerView)controller).setVisibilityBaseController("MOREVIEW", 0, true);
			}else if(controller instanceof LivePlayerController){
				((LivePlayerController)controller).setVisibilityBaseController(0, true);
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

	/**
	 * Drops the ad controller reference. Later ad calls that check for null then do nothing.
	 */
	public void clearAdDFPPlayController() {
		this.adController = null;
	}

	/**
	 * True when the current item's model carries a post-roll ad.
	 */
	private boolean isPostRoll() {
		return playInfo != null && playInfo.drmInfo != null && playInfo.drmInfo.findSkippableAd() != null;
	}

	/**
	 * Reads the flag set through setExpiredoutVideo.
	 */
	public boolean isExpiredoutVideo() {
		return isSkipAllowed;
	}

	public void setExpiredoutVideo(boolean skipAllow) {
		this.isSkipAllowed = skipAllow;
	}

	/**
	 * Returns the time last stored by onRetryTimeUpdate, or 3 before any.
	 */
	public int getErrorRetryCurrentTime(){
		return retryCount;
	}

	public void setSaveErrorRetryCurrentTime(int time){
		this.retryCount = time;
	}

	private void startPlaybackTimer(Activity activity) {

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
	 * Needs a presenter. Music clips advance the play queue and others play the primary clip, and
	 * errors are logged.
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

			// Mirrors onNextClip, but the non-music path asks ClipEndHandler for the previous clip of the
			// presenter's end data.
			if(clipInfo != null){
				if(this.endController.getPlayerPresenter() != null ) {
					if (clipInfo.musicUiExposure) {
						playPreviousClip();
					} else {
						loadNextClip(ControllerAction.CLIP_PREV, endController.getPlayerPresenter().endData);

					}
				}

			}
		} catch (Exception e) {
			LineLog.error(LogCategory.ETC, e);
		}
	}

	/**
	 * Shows or hides the ad overlay container.
	 */
	public void setOverlayAreaVisibility(int visibility) {
		if(adContainer != null) {
			adContainer.setVisibility(visibility);
		}
	}
	/**
	 * Destroys the ad controller's state when one exists.
	 */
	public void destroyAdDfp(){
		if(this.adController != null){
			adController.destroyDfp();
		}
	}
}

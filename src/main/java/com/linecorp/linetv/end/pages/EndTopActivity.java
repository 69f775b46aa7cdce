/*
 * Runs the clip and live end screen: a player fragment on top, a vertical tab pager below and, for
 * music clips, a playlist fragment. onCreate reads the clip from the intent and builds the views.
 * initData then builds the PlaybackController, tab layout and pager adapter and posts
 * requestPlayerData, whose response reaches playDataListener and sets up the player. Lifecycle,
 * phone, cast and picture-in-picture callbacks save, pause and restore the player, and treat
 * pauses longer than an hour differently through pausedTimeMillis. resetNewClip switches clips in
 * place or by restarting the activity, and onDestroy nulls the shared state.
 */
package com.linecorp.linetv.end.pages;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.linecorp.linetv.AppConfig;
import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.R;
import com.linecorp.linetv.cast.CastManager;
import com.linecorp.linetv.common.activity.BaseActivity;
import com.linecorp.linetv.common.event.BatteryQualityReporter;
import com.linecorp.linetv.common.event.EventType;
import com.linecorp.linetv.common.event.report.PlayerReportInfo;
import com.linecorp.linetv.common.inappbrowser.IntentLauncher;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogLevel;
import com.linecorp.linetv.common.log.LogProcessTags;
import com.linecorp.linetv.common.playback.AdTracker;
import com.linecorp.linetv.common.permission.PermissionRequester;
import com.linecorp.linetv.common.ui.AnimationCallbacks;
import com.linecorp.linetv.common.ui.BottomNotification;
import com.linecorp.linetv.common.ui.ContentCallback;
import com.linecorp.linetv.common.ui.ContentListener;
import com.linecorp.linetv.common.ui.CustomAlertDialog;
import com.linecorp.linetv.common.ui.LineTvViewPager;
import com.linecorp.linetv.common.util.DisplayAudioUtil;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.common.util.PolicyPreferences;
import com.linecorp.linetv.common.util.ScreenOrientationUtil;
import com.linecorp.linetv.common.util.VersionUtil;
import com.linecorp.linetv.end.LiveCommentDispatcher;
import com.linecorp.linetv.end.PlayQueue;
import com.linecorp.linetv.end.adapter.EndTopPagerAdapter;
import com.linecorp.linetv.end.common.PlaybackEventListener;
import com.linecorp.linetv.end.common.PlaylistRequestParams;
import com.linecorp.linetv.end.data.EndDataController;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.nextclip.ClipEndTopNextClipTask;
import com.linecorp.linetv.end.nextclip.NextClipTask;
import com.linecorp.linetv.end.pip.PIPManager;
import com.linecorp.linetv.end.resource.InitEndResources;
import com.linecorp.linetv.end.ui.VerticalPageTransformer;
import com.linecorp.linetv.end.ui.viewdata.LiveCommentViewData;
import com.linecorp.linetv.login.LineLoginResult;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.lvplayer.PlayerError;
import com.linecorp.linetv.lvplayer.VideoPlayerCallback;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController;
import com.linecorp.linetv.lvplayer.common.constants.LVPlaybackSpeedType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus;
import com.linecorp.linetv.lvplayer.info.PlayInfo;
import com.linecorp.linetv.lvplayer.util.PlayerFragmentManager;
import com.linecorp.linetv.lvplayer.view.LVPlayerFragment;
import com.linecorp.linetv.lvplayer.view.LivePlayerController;
import com.linecorp.linetv.lvplayer.view.LiveTimeMachinePlayerController;
import com.linecorp.linetv.lvplayer.view.PlayCheckHolder;
import com.linecorp.linetv.lvplayer.view.PlayerErrorMessageView;
import com.linecorp.linetv.lvplayer.view.component.LiveChattingInputView;
import com.linecorp.linetv.model.EmptyModel;
import com.linecorp.linetv.model.LogInfo;
import com.linecorp.linetv.clipmodel.ApiResponseModel;
import com.linecorp.linetv.clipmodel.ApiResult;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.clip.response.ChannelDetail;
import com.linecorp.linetv.clip.response.LiveBroadcast;
import com.linecorp.linetv.clip.response.TagResponse;
import com.linecorp.linetv.badge.LiveStatus;
import com.linecorp.linetv.badge.NoticeMessage;
import com.linecorp.linetv.badge.PlayModel;
import com.linecorp.linetv.model.config.ServerConfigManager;
import com.linecorp.linetv.player.params.PlayStatsCollector;
import com.linecorp.linetv.network.AceClientManager;
import com.linecorp.linetv.network.AnalyticsTracker;
import com.linecorp.linetv.network.MoatClientManager;
import com.linecorp.linetv.network.client.api2.ModelCallback;
import com.linecorp.linetv.network.client.api2.ResultCode;
import com.linecorp.linetv.network.client.facade.PlaybackStateStore;
import com.linecorp.linetv.network.client.facade.MyListFacade;
import com.linecorp.linetv.network.client.facade.PlaybackFacade;
import com.linecorp.linetv.network.ClickLogger;
import com.linecorp.linetv.network.dcr.DcrClientManager;
import com.linecorp.linetv.page.ChannelTabList;
import com.linecorp.linetv.page.PageBuilder;
import com.linecorp.linetv.page.SectionType;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.setting.LineTvSettings;
import com.ixdenor.analytics.mobile.lin.MoatAdEventType;

import kotlin.Unit;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class EndTopActivity extends BaseActivity implements androidx.core.app.ActivityCompat.OnRequestPermissionsResultCallback, VideoPlayerCallback {

    /**
     * Log tag for this screen; logActivityLaunched also prefixes it with "END_" to form its log
     * category.
     */
    private static final String TAG = "EndTopActivity";

    /**
     * Passed to the player fragment's setupPlayer together with pagerHolder, so the player can
     * place views in both holders.
     */
    private FrameLayout moreHolder;
    /**
     * Parent of the tab pager area and of every floating view added by addFloatingView;
     * onConfigurationChanged hides it in landscape and shows it again in portrait.
     */
    private FrameLayout pagerHolder;
    private LineTvViewPager viewPager;
    private BottomNotification messageNotification;
    private ViewGroup contentsHolder;
    /**
     * Set only by initMusicPlaylistState, before initData, because the PlaybackController
     * constructor and the next-clip task read it through isPlaylistMode(); onDestroy clears it.
     */
    private boolean isPlaylistMode;
    private EndTopPagerAdapter pagerAdapter;
    /**
     * Tab layout built by PageBuilder from the current clip; a non-null value means initData has
     * run, which playDataListener, the login listener and the resume logging all require.
     */
    private ChannelTabList tabInfo;
    private NetworkUtil.NetworkStateListener networkStateListener;
    /**
     * Pending request handles, keyed "REQUESTED_PLAYDATA", so they can be cancelled; created in
     * onCreate and set to null by clearRequestMap, which runs in finish and in onDestroy.
     */
    private HashMap<String, Object> requestMap;
    private FrameLayout commentHolder;
    /**
     * Created only for ON_AIR_TOP clips, from the first item of tab section 1; rebuilt whenever
     * initData reruns for a live clip, and stopped or reset by the lifecycle callbacks.
     */
    private LiveCommentDispatcher liveHelper;
    /**
     * Created only for music clips in addPlaylistFragment and shared with the
     * MusicPlaylistFragment; showMusicPlaylistState does nothing while it is null.
     */
    private PlayQueue playQueue;
    /**
     * Created lazily in onUserLeaveHint and dropped again when entering picture-in-picture fails;
     * while it is null, onPause, onResume, onStop and finish skip every picture-in-picture branch.
     */
    private PIPManager pipManager;
    private OnAirTopFragment.OnAirFanListener channelInfoListener;
    /**
     * Blocks a second resetNewClip until the posted initData of the first one has run and cleared
     * it.
     */
    private boolean initDataInProgress;
    private boolean isMusicContent;
    /**
     * Holds the current clip and its loaded end data; the activity installs an anonymous subclass
     * in initData. Most methods dereference it without a null check, and it is null after
     * onDestroy.
     */
    public PlaybackController endDataHelper;
    /**
     * Created only for clips whose navigation is not ON_AIR_TOP, so it stays null on live screens;
     * initData's in-place reload path requires it.
     */
    public EndDataController endDataController;
    /**
     * A new collector is created for each requestPlayerData call; playDataListener fills it with
     * the play model and clip, and updatePlayDone marks it ended.
     */
    private PlayStatsCollector playDataRequest = null;
    public LiveChattingInputView playerComponent = null;
    /**
     * Holds the login state recorded in onCreate and in each onStop; onStart compares it with the
     * current state to replay a login success that happened while the login listener was removed.
     */
    private boolean isLandscapeRequested = false;
    /**
     * Set when a cast session connects before live or clip end data exist; the PlaybackController
     * subclass clears it and calls requestInitialPlay once updateClip or setLiveInfo delivers the
     * data.
     */
    private boolean dataReadyForInitialPlay = false;
    /**
     * Read from the "end_by_scheme" intent extra in onCreate; it defaults to false.
     */
    public boolean endByScheme = false;
    public boolean isActive = false;
    /**
     * Set by onClickBack and by updatePlayDone; onDestroy reads it to send an ad stopped event
     * when the screen was left by back during an ad overlay.
     */
    public boolean backPressed = false;
    private PlayerError lastPlayerError = null;
    /**
     * Set after the permission result for request code 24 arrives, so the next onResume (or
     * onStart in picture-in-picture) skips restoring the player once and then clears it.
     */
    boolean permissionRequested = false;
    public boolean isRestarted = false;
    /**
     * Starts at construction time and is restamped by onPause and by onStop in picture-in-picture.
     * Resume code compares it with now against 3600000 ms (one hour), and restorePlayState resets
     * it to 0 after a short pause.
     */
    long pausedTimeMillis = System.currentTimeMillis();
    /**
     * Set when a clip is picked on the screen (EndNavigator); the player then skips the
     * no-next-content view and the resume save of the clip it closes.
     */
    public boolean isChangingActivity = false;
    /**
     * Index of the last clicked tag; set by the listener from getTagClickListener.
     */
    public int selectedTagIndex = 0;
    /**
     * contentsType and playlistNo mirror the last setMusicInfo call; a null message resets them to
     * "" and 0.
     */
    public String contentsType = "";
    public int playlistNo = 0;
    public boolean isReloadRequested = false;
    /**
     * Passed to every animated setCurrentItem; false below API 19, where the vertical page
     * transformer is not installed.
     */
    private boolean smoothScroll = true;
    /**
     * True once the current clip was added to history for a logged-in user, so the login listener
     * does not add it again; false when the play data arrived while logged out.
     */
    private boolean fanCandidated = false;
    /** The id the launcher gave this start (EXTRA_REQUEST_ID), named in the launch log. */
    private int requestId;
    /** True until the launch result has been logged once. */
    private boolean launchLogPending = true;
    /**
     * Uptime in milliseconds of the last window focus loss, read by onUserLeaveHint.
     */
    private long lastWindowBlurTime = 0L;

    /**
     * Receives every play data response started by requestPlayerData. On success it decides
     * whether the response is a muted trailer or the main stream, drops responses that do not
     * match the current clip and hands the model to the player fragment. On failure it shows the
     * update dialog, the not-exist dialog or an inline player error, and reports the failure.
     */
    private ModelCallback<PlayModel> playDataListener = new ModelCallback<PlayModel>() {
        @Override
        public void onResponse(ResultCode resultCode, ApiResponseModel<PlayModel> model) {
            if (isFinishing()) {
                return;
            }

            // The request has completed, so its handle is dropped; clearRequestMap and
            // resetNewClip then have nothing left to cancel for it.
            if (requestMap != null) {
                requestMap.remove("REQUESTED_PLAYDATA");
            }
            // Looked up by tag once per response; on the failure path it is dereferenced inside
            // the try block, so a missing fragment there only ends in a log entry.
            final LVPlayerFragment lvPlayerFragment = (LVPlayerFragment) getSupportFragmentManager().findFragmentByTag("LVPlayerFragment");

            if (resultCode.isSuccess() && model != null && !model.isFailure()) {
                LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "success resonse PlayData");

                // For live screens a LIVE status plays the stream. A missing or UPCOMING status is
                // promoted to LIVE when markLiveStatus has already set streamType to LIVE.
                // Otherwise a positive endDataHelper.index means the response is the trailer.
                // Example: liveStatus UPCOMING, streamType UPCOMING, index 1234 gives a trailer
                // play; if streamType is LIVE, the same response is played as live.
                boolean isTrailerPlay = false;

                if (endDataHelper != null) {
                    if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
                        if (model.body != null) {
                            if (model.body.liveStatus == LiveStatus.LIVE) {
                                isTrailerPlay = false;
                            } else if ((model.body.liveStatus == null || model.body.liveStatus == LiveStatus.UPCOMING)
                                    && (endDataHelper != null && endDataHelper.streamType == LiveStatus.LIVE)) {
                                model.body.liveStatus = LiveStatus.LIVE;
                                isTrailerPlay = false;
                            } else {
                                // Reached for ended or still upcoming broadcasts; index is the
                                // trailer clip number that requestPlayerData requested, so 0 means
                                // no trailer.
                                if (endDataHelper.index > 0) {
                                    isTrailerPlay = true;
                                } else {
                                    isTrailerPlay = false;
                                }
                            }
                        }
                    } else {
                        // Non-live clips are never trailers; a logged-in user also gets the clip
                        // added to history, and fanCandidated records whether that happened for
                        // this response.
                        if (LoginManager.isLoggedIn()) {
                            if (tabInfo != null && endDataHelper.clip != null
                                    && endDataHelper.clip.navigation != NavigationType.ON_AIR_TOP) {
                                MyListFacade.INSTANCE.addToHistory(endDataHelper.clip,
                                        new ModelCallback<EmptyModel>() {
                                            @Override
                                            public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> model) {
                                            }
                                        });
                            }
                            fanCandidated = true;
                        } else {
                            fanCandidated = false;
                        }
                        isTrailerPlay = false;
                    }
                }

                // Because && binds tighter than ||, the clip number match below applies only to
                // non-trailer responses; a trailer is accepted whenever tabInfo, the model and the
                // clip are present.
                final PlayModel playModel = model.body;
                // Ignore play data that belongs to a clip other than the current one
                if (tabInfo == null || playModel == null || endDataHelper.clip == null
                        || !isTrailerPlay && endDataHelper.clip.clipNo != playModel.qualityLevel) {
                    return;
                }
                LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "mTrailerPlayModelListener() trailerClipNo!!!! : mTrailerPlayModelListener : trailerno 초기화 : " + endDataHelper.index + " playModel.isTrailerVideo : " + playModel.muted);

                // Trailers always start muted and the main stream unmuted, overwriting whatever
                // the server sent in this field.
                if (isTrailerPlay) {
                    playModel.muted = true;
                } else {
                    playModel.muted = false;
                }

                // The collector gets the model and clip before setupPlayer so that the player
                // fragment receives filled statistics through setPlayStats.
                if (playDataRequest != null) {
                    playDataRequest.setPlayModel(playModel);
                    playDataRequest.setClipModel(endDataHelper.clip);
                }

                // Without a player fragment the response is consumed but nothing is played; the
                // sticker popup below still runs.
                if (lvPlayerFragment != null) {
                    lvPlayerFragment.setPlayStats(playDataRequest);
                    lvPlayerFragment.setupPlayer(TAG, pagerHolder, moreHolder, playModel, new LVPlayerFragment.PlayModelCallback() {
                        @Override
                        public void onPlayModelSet(boolean canPlay) {
                            LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "canPlay  : " + canPlay);
                            // The age-limit dialog appears only while LineTvApplication.testMode
                            // is false, and the flag is then set, so later adult clips in the same
                            // process skip the dialog and just hide the controls when canPlay is
                            // true.
                            if (playModel.adultVideo) {
                                if (!LineTvApplication.testMode) {
                                    showAgeLimitDialog(canPlay);
                                    LineTvApplication.testMode = true;
                                } else {
                                    // Looked up again at callback time instead of reusing the
                                    // outer reference, and skipped when the activity is finishing.
                                    final LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(EndTopActivity.this);
                                    if (canPlay && !isFinishing() && lvPlayerFragment != null) {
                                        lvPlayerFragment.hideControls();
                                    }
                                }
                            } else {
                                if (canPlay) {
                                    LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "start play");
                                    lvPlayerFragment.hideControls();
                                }
                            }
                        }
                    });
                }

                if (!isTrailerPlay) {
                    boolean autoPlay = LineTvSettings.isAutoplayEnabled();

                    if (playModel != null && !TextUtils.isEmpty(playModel.stickerUrl) && autoPlay) {
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (playModel.stickerUrl.startsWith("line://")) {
                                    showPopup(playModel.stickerUrl,
                                            R.string.Popup_Event_Title,
                                            R.string.Popup_Event_Contents,
                                            R.string.Popup_Event_button);
                                } else if (!playModel.stickerUrl.equals("stickerSendFail")) {
                                    showPopup(null,
                                            R.string.Popup_Event_Error,
                                            R.string.Popup_Event_ErrorMsg,
                                            R.string.Close);
                                }
                            }
                        }, 2500);
                    }
                }
            } else {
                // The header code, when present, picks the dialog; errorMsg is only passed on to
                // the inline player error.
                ApiResult.ResultCode code = null;
                if (model != null && model.header != null) {
                    code = model.header.code;
                }

                String errorMsg = model != null && model.header != null ? model.getErrorCode() : null;

                // An API compatibility code asks for an app update, and the two not-exist codes
                // close the screen through a dialog. Every other failure resets the playlist page
                // and shows the error inside the player.
                if (code != null && code == ApiResult.ResultCode.LINE_TV_API_COMPATIBILITY_EXCEPTION) {
                    showUpdateDialog();
                } else if (code != null && (code == ApiResult.ResultCode.CLIP_NOT_EXPOSURE_EXCEPTION
                        || code == ApiResult.ResultCode.LINE_TV_CLIP_NOT_EXIST_EXCEPTION)) {
                    showNotExistDialog();
                    if (endDataHelper != null && endDataHelper.clip != null) {
                        LineLog.error(TAG, "mPlayModelListener clipNo :" + endDataHelper.clip.clipNo + " - error:" + code.name(), null);
                    }
                } else {
                    resetPlaylistPage();
                    if (lvPlayerFragment != null) {
                        lvPlayerFragment.showErrorMessage(resultCode, code, errorMsg);
                    }
                }

                // Volley transport errors are neither logged nor reported here; any other failure
                // is logged and sent to BatteryQualityReporter with the current overlay, when
                // there is one.
                if (resultCode != null && resultCode != ResultCode.E_API_VOLLEY_ERROR) {
                    LineLog.error(TAG, "mPlayModelListener - error:" + resultCode.name() + " model:" + (model != null ? model.getErrorMessage() : "null"), null);

                    try {
                        PlayerReportInfo reportInfo = new PlayerReportInfo();
                        if (lvPlayerFragment.getCurrentOverlay() != null) {
                            reportInfo.playerInfo = lvPlayerFragment.getCurrentOverlay();
                        }

                        reportInfo.extra = resultCode.name() + " " + (model != null ? model.getErrorMessage() : "null");
                        BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.Player, reportInfo);

                    } catch (Exception e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                        LineLog.error("Player", "PlayerError", e);

                    } catch (Throwable e) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                        LineLog.error("Player", "PlayerError", e);
                    }
                }
            }
        }
    };

    /**
     * The single dialog reused by showDialog; dismissPopup and onDestroy clear it, and the next
     * showDialog then builds a new one.
     */
    private CustomAlertDialog popupDialog = null;

    /**
     * Any call state other than 0 (TelephonyManager.CALL_STATE_IDLE), meaning ringing or off-hook,
     * mutes, saves and pauses the player and closes its controls. Returning to idle restores
     * playback only if the player was playing and no cast session is active.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                if (state != 0) {
                    LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(EndTopActivity.this);
                    if (lvPlayerFragment != null) {
                        lvPlayerFragment.setMuted(true);
                        lvPlayerFragment.savePlayState();
                        lvPlayerFragment.pausePlayback();
                        // playUrl runs here only while an overlay exists and content playback has
                        // not ended.
                        if (lvPlayerFragment.getCurrentOverlay() != null && !lvPlayerFragment.getPlayerPresenter().isContentPlayEnded()) {
                            lvPlayerFragment.playUrl("[Activity] PhoneStateListener");
                        }
                        lvPlayerFragment.setControlMode(PlayerStatus.PlayerState.CLOSE);
                    }
                } else {
                    // Unmuting and reapplying the current configuration come before
                    // restorePlayState, the same order used in onResume and onRequestRetry.
                    LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(EndTopActivity.this);
                    if (lvPlayerFragment != null && lvPlayerFragment.wasPlaying() && !CastManager.INSTANCE.isConnected()) {
                        lvPlayerFragment.setMuted(false);
                        lvPlayerFragment.onConfigChanged(getResources().getConfiguration());
                        lvPlayerFragment.restorePlayState();
                    }
                }
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            }
        }
    };

    /**
     * Listens to login results despite its name; a success refreshes every page and adds the
     * current non-live clip to history once, guarded by fanCandidated.
     */
    private LoginManager.LoginListener networkListener = new LoginManager.LoginListener() {
        @Override
        public void onLoginResult(LineLoginResult result) {
            if (result.getType() == LineLoginResult.ResultType.SUCCESS) {
                pagerAdapter.refreshPages();
                // A login success while already logged in and already added leaves history alone,
                // because fanCandidated is already true.
                if (LoginManager.isLoggedIn() && !fanCandidated) {
                    if (tabInfo != null && endDataHelper.clip != null
                            && endDataHelper.clip.navigation != NavigationType.ON_AIR_TOP) {
                        MyListFacade.INSTANCE.addToHistory(endDataHelper.clip,
                                new ModelCallback<EmptyModel>() {
                                    @Override
                                    public void onResponse(ResultCode resultCode, ApiResponseModel<EmptyModel> model) {
                                    }
                                });
                    }
                    fanCandidated = true;
                }
            }
        }
    };

    /**
     * Reacts only while the activity is alive and the player fragment has a presenter. Connecting
     * pauses local playback. Connecting while not yet in cast mode stops the local player,
     * switches the presenter to cast mode and loads the cast queue. Disconnecting while in cast
     * mode restores local playback with a forced resume.
     */
    private CastStateListener castStateListener = new CastStateListener() {
        @Override
        public void onCastStateChanged(int state) {
            LVPlayerFragment lvPlayerFragment = (LVPlayerFragment) getSupportFragmentManager().findFragmentByTag("LVPlayerFragment");
            if (isFinishing() || lvPlayerFragment == null || lvPlayerFragment.getPlayerPresenter() == null) {
                return;
            }
            // 3: connecting, 4: connected, 2: not connected
            if (state == 3) {
                lvPlayerFragment.pausePlayback();
            } else if (state == 4 && !lvPlayerFragment.getPlayerPresenter().isCastMode()) {
                // Cast playback always runs from the portrait layout, and the local player is
                // saved, stopped and closed before the presenter enters cast mode.
                ScreenOrientationUtil.rotateScreen(EndTopActivity.this, ScreenOrientationUtil.ScreenOrientation.PORTRAIT);
                lvPlayerFragment.savePlayState();
                lvPlayerFragment.pausePlayback();
                lvPlayerFragment.playUrl("[Activity] CastStateListener Not CastMode");
                lvPlayerFragment.setMuted(true);
                lvPlayerFragment.stopPlayer();
                lvPlayerFragment.closePlayer();
                lvPlayerFragment.getPlayerPresenter().startCastMode();
                // Without live or clip end data the queue cannot be built yet, so loading is
                // deferred to the PlaybackController hooks; otherwise the queue starts at the
                // local playback position.
                if (endDataHelper.liveData == null && endDataHelper.clipEndData == null) {
                    dataReadyForInitialPlay = true;
                } else {
                    loadCastQueue(lvPlayerFragment.getCurrentPosition());
                }
                // Every page, created on demand by getOrCreatePage, and the music playlist
                // fragment are told about the mode change so they can update their views.
                if (pagerAdapter != null) {
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        BaseEndTopFragment fragment = pagerAdapter.getOrCreatePage(i);
                        if (fragment != null) {
                            fragment.onCastStateChanged();
                        }
                    }
                }
                MusicPlaylistFragment musicFragment = (MusicPlaylistFragment) getSupportFragmentManager()
                        .findFragmentByTag(MusicPlaylistFragment.class.getSimpleName());
                if (musicFragment != null) {
                    musicFragment.onCastStateChanged();
                }
            } else if (state == 2 && lvPlayerFragment.getPlayerPresenter().isCastMode()) {
                // forceRestore is true, so restorePlayState resumes playback regardless of how
                // long ago the activity was paused.
                lvPlayerFragment.setMuted(false);
                lvPlayerFragment.onConfigChanged(getResources().getConfiguration());
                LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "Activity Resume : longTime restorePlayStatepusedTime= " + pausedTimeMillis);
                restorePlayState(false, true);
                if (pagerAdapter != null) {
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        BaseEndTopFragment fragment = pagerAdapter.getOrCreatePage(i);
                        if (fragment != null) {
                            fragment.onCastStateChanged();
                        }
                    }
                }
                MusicPlaylistFragment musicFragment = (MusicPlaylistFragment) getSupportFragmentManager()
                        .findFragmentByTag(MusicPlaylistFragment.class.getSimpleName());
                if (musicFragment != null) {
                    musicFragment.onCastStateChanged();
                }
            }
        }
    };

    public OnAirTopFragment.OnAirFanListener getChannelInfoListener() {
        if (channelInfoListener != null) {
            return channelInfoListener;
        } else
            return null;
    }

    public LiveCommentDispatcher getLiveHelper() {
        if (liveHelper != null) {
            return liveHelper;
        } else
            return null;
    }

    /**
     * Only request code 24 is handled. PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so any
     * denial makes the sum non-zero; for example grants [0, -1] sum to -1 and show the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 24) {
            // An empty grantResults array sums to 0, so a cancelled request shows no toast but
            // still sets permissionRequested.
            int res = 0;
            for (int i : grantResults) {
                res += i;
            }
            if (res != 0) {
                Toast.makeText(getApplicationContext(), R.string.Authority_alertmsg, Toast.LENGTH_SHORT).show();
            }
            permissionRequested = true;
        }
    }

    /**
     * Order matters: the views must exist before initData, which uses the pager and
     * contentsHolder. initMusicPlaylistState must run before initData because the
     * PlaybackController constructor reads isPlaylistMode(). addPlaylistFragment must follow
     * initData because it passes endDataHelper to the playlist fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_CLASS_TAG.getTag(), "CREATE()");
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onCreate(arg0) :" + savedInstanceState);
        super.onCreate(savedInstanceState);

        // Stops before any resources are attached when the activity is already finishing after the
        // base onCreate.
        if (isFinishing()) {
            return;
        }

        // Paired with detach in onDestroy and with the pause and resume calls in onPause and
        // onResume.
        InitEndResources.INSTANCE.attach(this);

        final Intent intent = getIntent();
        if (intent == null) {
            finish();
            LineLog.releaseMessage(TAG, "onCreate error: intent is null");
            return;
        }
        // Defaults to 0 when the launcher sent no id; it is only used in the launch log.
        requestId = intent.getIntExtra("EXTRA_REQUEST_ID", 0);
        endByScheme = intent.getBooleanExtra("end_by_scheme", false);
        // Snapshot of the login state used by onStart to detect a login change.
        isLandscapeRequested = LoginManager.isLoggedIn();

        final ClipInfo clipInfo = getClipFromIntent(intent);
        if (clipInfo == null) {
            finish();
            LineLog.error(TAG, "onCreate error: clip is null", null);
            return;
        }

        // On the listed device models, FLAG_SECURE keeps the window out of screenshots and
        // non-secure displays.
        if (AppConfig.isDeviceModelIn(AppConfig.note5Models)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_endtop_common);

        messageNotification = new BottomNotification((ViewStub) findViewById(R.id.EndTopActivity_message_notification));

        // Created before initData, whose posted requestPlayerData stores its handle here.
        requestMap = new HashMap<String, Object>();
        // Forwards channel id and name to every page only when both are non-empty, and forwards
        // fan toggles to every page unconditionally; both create missing pages through
        // getOrCreatePage.
        channelInfoListener = new OnAirTopFragment.OnAirFanListener() {
            @Override
            public void notifyFanBannerInfo(String channelId, String channelName) {
                if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(channelName)) {
                    if (pagerAdapter != null) {
                        for (int i = 0; i < pagerAdapter.getCount(); i++) {
                            BaseEndTopFragment fragment = pagerAdapter.getOrCreatePage(i);
                            if (fragment != null)
                                fragment.onValuesChanged(channelId, channelName);
                        }
                    }
                } else {
                    LineLog.debug(TAG, "mLiveChannelInfoListener.onChannelInfoNotify channelId or channelName is null");
                }
            }

            @Override
            public void notifyToggleFan(boolean isFan) {
                if (pagerAdapter != null) {
                    for (int i = 0; i < pagerAdapter.getCount(); i++) {
                        BaseEndTopFragment fragment = pagerAdapter.getOrCreatePage(i);
                        if (fragment != null)
                            fragment.onToggle(isFan);
                    }
                }
            }
        };

        // Also attaches the player fragment, which initData and requestPlayerData look up by tag.
        connectViewComponents(clipInfo);
        initMusicPlaylistState(clipInfo, intent);
        initData(clipInfo, false, false);
        addPlaylistFragment(clipInfo, intent);

        // Call state changes drive phoneStateListener until onDestroy unregisters it with
        // LISTEN_NONE.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The result arrives in onRequestPermissionsResult, which sets permissionRequested so the
        // following resume does not restore the player.
        PermissionRequester.request(this, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE});
        DcrClientManager.INSTANCE.init((LineTvApplication) LineTvApplication.getAppContext());

        // Each new end screen resets the stored playback speed to LVPlaybackSpeedType.ONCE.
        LineTvSettings.setPlaybackSpeed(LVPlaybackSpeedType.ONCE);
    }

    /**
     * Re-registers the login listener removed in onStop and the cast context unregistered in
     * onStop. When the activity restarts while still in picture-in-picture, it repeats the resume
     * work of onResume, including network listening, player restoration and logging.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // A login or logout while stopped would have been missed, so a synthetic success is
        // replayed to refresh the pages and history.
        if (isLandscapeRequested != LoginManager.isLoggedIn()) {
            networkListener.onLoginResult(new LineLoginResult(LineLoginResult.ResultType.SUCCESS, 0, ""));
        }

        LoginManager.addLoginListener(networkListener);

        // wasPIPLeastOnce is cleared here and set again at the end of onStop.
        if (pipManager != null) {
            pipManager.setWasPIPLeastOnce(false);

            // isInPictureInPictureMode is overridden below to return false whenever
            // PIPManager.canEnterPIP is false.
            if (isInPictureInPictureMode()) {
                LineTvApplication.setLoggingEnabled(true);
                InitEndResources.INSTANCE.resume();
                LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

                networkStateListener = new NetworkUtil.NetworkStateListener() {
                    @Override
                    public void onNetworkStateChanged(NetworkUtil.NetworkState state) {
                        LineLog.debug(TAG, "mNetworkStateChangeListener state:" + state.name());

                        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(EndTopActivity.this);
                        if (lvPlayerFragment != null) {
                            lvPlayerFragment.onNetworkStateChanged(state);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.dispatchEvent(state);
                        }
                    }
                };

                try {
                    networkStateListener.onNetworkStateChanged(NetworkUtil.getState());
                } catch (UnsatisfiedLinkError ignore) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, ignore);
                }

                NetworkUtil.addListener(networkStateListener);

                if (lvPlayerFragment != null) {
                    lvPlayerFragment.setMuted(false);
                    lvPlayerFragment.onConfigChanged(getResources().getConfiguration());

                    // Example: paused at T and back at T plus 2 hours gives 7200000 ms, more than
                    // 3600000, so restorePlayState resumes with hidden controls; within the hour
                    // the fragment's own restorePlayState runs unless the player is locked.
                    if (pausedTimeMillis > 0 && System.currentTimeMillis() - pausedTimeMillis > 3600000L) {
                        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "Activity Resume : longTime restorePlayStatepusedTime= " + pausedTimeMillis);
                        restorePlayState(false, false);
                    } else if (lvPlayerFragment != null && !permissionRequested
                            && (lvPlayerFragment.getPlayerPresenter() == null || !lvPlayerFragment.getPlayerPresenter().isLocked())) {
                        lvPlayerFragment.restorePlayState();
                        lvPlayerFragment.setPlayerMode(0);
                    }
                }
                if (permissionRequested) {
                    permissionRequested = false;
                }
                // A resume right after sharing clears SHARE_INTENT_SHOW and skips one end-screen
                // log; any later resume logs again.
                if (tabInfo != null) {
                    if (getIntent() != null && getIntent().getBooleanExtra("SHARE_INTENT_SHOW", false)) {
                        getIntent().putExtra("SHARE_INTENT_SHOW", false);
                    } else {
                        logClipEnd(endDataHelper.clip);
                    }
                }

                try {
                    if (lvPlayerFragment != null && lvPlayerFragment.onBackPressed()) {
                        if (liveHelper != null)
                            liveHelper.startBackground();
                    } else {
                        if (liveHelper != null)
                            liveHelper.stopBackground();
                    }
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                    if (liveHelper != null)
                        liveHelper.stopBackground();
                }

                if (endDataHelper != null && endDataHelper.trackingRequest != null) {
                    AnalyticsTracker.INSTANCE.trackPlayback(endDataHelper.trackingRequest, endDataHelper.clipEndData);
                }
            }
        }

        // Registers the cast state listener plus a connection-event callback that sends connecting
        // and connected click logs to one of four logger families, picked by live versus clip and
        // landscape versus portrait.
        CastManager.INSTANCE.registContext(this, castStateListener, new kotlin.jvm.functions.Function1<CastManager.ConnectionEvent, Unit>() {
            @Override
            public Unit invoke(CastManager.ConnectionEvent event) {
                if (endDataHelper != null) {
                    boolean isLive = endDataHelper.liveData != null;
                    boolean isLandscape = ScreenOrientationUtil.getCurrentScreenOrientation(EndTopActivity.this) == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE;
                    if (isLive && isLandscape) {
                        ClickLogger.LiveEndFull.Player sd = ClickLogger.liveEndFull().player();
                        switch (event) {
                            case CONNECTING:
                                sd.new CastConnecting().send();
                                break;
                            case CONNECTED:
                                sd.new CastConnected().send();
                                break;
                            default:
                                break;
                        }
                    } else if (isLive && !isLandscape) {
                        ClickLogger.LiveEnd.Player sd = ClickLogger.liveEnd().player();
                        switch (event) {
                            case CONNECTING:
                                sd.new CastConnecting().send();
                                break;
                            case CONNECTED:
                                sd.new CastConnected().send();
                                break;
                            default:
                                break;
                        }
                    } else if (!isLive && isLandscape) {
                        ClickLogger.ClipEndFull.Player sd = ClickLogger.clipEndFull().player();
                        switch (event) {
                            case CONNECTING:
                                sd.new CastConnecting().send();
                                break;
                            case CONNECTED:
                                sd.new CastConnected().send();
                                break;
                            default:
                                break;
                        }
                    } else if (!isLive && !isLandscape) {
                        ClickLogger.ClipEnd.Player sd = ClickLogger.clipEnd().player();
                        switch (event) {
                            case CONNECTING:
                                sd.new CastConnecting().send();
                                break;
                            case CONNECTED:
                                sd.new CastConnected().send();
                                break;
                            default:
                                break;
                        }
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Called by the PlaybackController hooks once deferred end data arrives, so the queue starts
     * from the beginning.
     */
    private void requestInitialPlay() {
        loadCastQueue(0);
    }

    // Loads the current clip, live stream or playlist into the cast receiver queue
    private void loadCastQueue(int playPosition) {
        // The live branch returns without loading when live data is missing, when an upcoming
        // broadcast has no trailer, or when the broadcast has ended or is moving to a clip.
        // modifiedIndex -1 means a single-item queue.
        int playlistNo;
        int modifiedIndex;
        boolean isLive;

        if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
            if (endDataHelper.liveData == null) {
                return;
            }
            if (endDataHelper.liveData.liveStatus == LiveStatus.UPCOMING
                    && endDataHelper.liveData.trailerClipNo == 0) {
                return;
            }
            if (endDataHelper.liveData.liveStatus == LiveStatus.LIVE_END
                    || endDataHelper.liveData.liveStatus == LiveStatus.MOVE_TO_CLIP
                    || endDataHelper.liveData.liveStatus == LiveStatus.PREPARE_CLIP) {
                return;
            }

            isLive = endDataHelper.liveData.liveStatus == LiveStatus.LIVE;
            playlistNo = 0;
            modifiedIndex = -1;
        } else if (endDataHelper.clipEndData != null
                && endDataHelper.clipEndData.currentClipPlayList != null
                && !endDataHelper.clipEndData.currentClipPlayList.clipList.isEmpty()) {
            // Finds the current clip in the loaded playlist. Example: clipList [11, 22, 33] with
            // current clip 22 gives index 1, so three items are queued starting at the second; a
            // clip missing from the list leaves -1.
            modifiedIndex = -1;
            try {
                // The scan bound is clipCount, not the list size; if clipCount is larger, get
                // throws and the start index falls back to 0.
                for (int i = 0; i < endDataHelper.clipEndData.currentClipPlayList.clipCount; i++) {
                    if (endDataHelper.clipEndData.currentClipPlayList.clipList.get(i).clipNo == endDataHelper.clip.clipNo) {
                        modifiedIndex = i;
                        break;
                    }
                }
            } catch (Throwable ignore) {
                ignore.printStackTrace();
                modifiedIndex = 0;
            }
            // Non-live queues carry the playlist number in the custom data; live and single-clip
            // queues send 0.
            playlistNo = endDataHelper.clipEndData.currentClipPlayList.playlistNo;
            isLive = false;
        } else {
            isLive = false;
            playlistNo = 0;
            modifiedIndex = -1;
        }

        // Assumes a current cast session; callers reach here only after a connected cast state,
        // either directly or through dataReadyForInitialPlay.
        RemoteMediaClient remoteMediaClient = com.google.android.gms.cast.framework.CastContext.getSharedInstance().getSessionManager().getCurrentCastSession().getRemoteMediaClient();

        // The same custom data (playlist number, music tag id from the launch intent, and cast
        // device model name) is attached to each media info, each queue item and the load call.
        JSONObject json = new JSONObject();
        try {
            final int tagId = getIntent().getIntExtra("EXTRA_MUSIC_TAG_ID", 0);
            json.put("playlistNo", playlistNo);
            json.put("tagId", tagId);
            json.put("deviceModelName", com.google.android.gms.cast.framework.CastContext.getSharedInstance().getSessionManager().getCurrentCastSession().getCastDevice().getModelName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        MediaQueueItem[] mediaQueueItems;
        int startIndex;

        // An upcoming broadcast with a trailer queues the trailer clip as buffered content; a
        // single clip or live stream, or a clip not in the playlist, queues one item; otherwise
        // the whole playlist is queued.
        if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP && endDataHelper.liveData.liveStatus == LiveStatus.UPCOMING && endDataHelper.liveData.trailerClipNo != 0) {
            mediaQueueItems = new MediaQueueItem[]{
                    new MediaQueueItem.Builder(new MediaInfo.Builder("" + endDataHelper.liveData.trailerClipNo)
                            .setMetadata(new MediaMetadata())
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setCustomData(json)
                            .build()
                    )
                            .setAutoplay(true)
                            .setCustomData(json).build()
            };
            startIndex = 0;
        } else if (modifiedIndex == -1) {
            mediaQueueItems = new MediaQueueItem[]{
                    new MediaQueueItem.Builder(new MediaInfo.Builder("" + endDataHelper.clip.clipNo)
                            .setMetadata(new MediaMetadata())
                            .setStreamType(isLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                            .setCustomData(json)
                            .build()
                    )
                            .setAutoplay(true)
                            .setCustomData(json).build()
            };
            startIndex = 0;
        } else {
            // One queue item per playlist clip, all autoplaying, so the receiver advances through
            // the playlist on its own.
            mediaQueueItems = new MediaQueueItem[endDataHelper.clipEndData.currentClipPlayList.clipList.size()];
            for (int i = 0; i < mediaQueueItems.length; i++) {
                mediaQueueItems[i] = new MediaQueueItem.Builder(
                        new MediaInfo.Builder("" + endDataHelper.clipEndData.currentClipPlayList.clipList.get(i).clipNo)
                                .setMetadata(new MediaMetadata())
                                .setStreamType(isLive ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED)
                                .setCustomData(json)
                                .build()
                )
                        .setAutoplay(true)
                        .setCustomData(json).build();
            }
            startIndex = modifiedIndex;
        }

        // Repeat mode 0 is MediaStatus.REPEAT_MODE_REPEAT_OFF; playPosition is the local position
        // in milliseconds, or 0 for a deferred start.
        remoteMediaClient.queueLoad(mediaQueueItems, startIndex, 0, playPosition, json);
    }

    /**
     * Logs the launch outcome once per activity; launchLogPending turns every later call into a
     * no-op.
     */
    public void logActivityLaunched(boolean loadSuccess) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "logActivityLaunched(boolean loadSuccess) :" + loadSuccess);
        if (!launchLogPending) {
            return;
        }
        launchLogPending = false;

        if (loadSuccess) {
            LineLog.infoMessage("END_" + TAG, "[id_" + requestId + "][S]EndTopActivity load success");
        } else {
            LineLog.infoMessage("END_" + TAG, "[id_" + requestId + "][F]EndTopActivit load failed");
        }
    }

    /**
     * Returns null when the extra is missing; every caller then either finishes the activity or
     * skips reinitialising.
     */
    private ClipInfo getClipFromIntent(Intent intent) {
        ClipInfo clip = (ClipInfo) intent.getParcelableExtra("com.linecorp.linetv.extra_clipmodel");

        LineLog.debug(TAG, "getClipFromIntent()");
        if (clip == null) {
            LineLog.error(TAG, "clip is null", null);
        }
        return clip;
    }

    /**
     * Missing extras become 0 or null in the request parameters.
     */
    private PlaylistRequestParams getMusicInfoFromIntent(Intent intent, ClipInfo clip) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "getMusicInfoFromIntent(Intent intent)");
        int clipNo = clip.clipNo;
        int tagId = intent.getIntExtra("EXTRA_MUSIC_TAG_ID", 0);
        String imageContentType = intent.getStringExtra("EXTRA_MUSIC_TAG_IMAGE_CONTENTS_TYPE");
        String imageUrl = intent.getStringExtra("EXTRA_MUSIC_TAG_IMAGE_URL");
        int playlistNo = intent.getIntExtra("EXTRA_MUSIC_TAG_PLAYLIST_NO", 0);
        return new PlaylistRequestParams(clipNo, tagId, imageContentType, imageUrl, playlistNo);
    }

    /**
     * getIntent() still returns the launch intent, so loadCastQueue's tag id and onRequestRetry's
     * fallback clip keep coming from the first intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onNewIntent(Intent intent)" + (intent == null ? "null" : "not null"));
        super.onNewIntent(intent);

        ClipInfo clip = getClipFromIntent(intent);
        if (clip == null) {
            finish();
            LineLog.releaseMessage(TAG, "onNewIntent error: clip is null");
            return;
        }
        // forceInit is false, so a new PlaybackController, tab layout and adapter are built
        // instead of reloading in place.
        initData(clip, false, false);
    }

    /**
     * Only music clips get the playlist fragment and the play queue; it is added under the class
     * simple name, the tag later lookups use.
     */
    private void addPlaylistFragment(ClipInfo clip, Intent intent) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_CLASS_TAG.getTag(), "" + clip.musicUiExposure);
        if (clip.musicUiExposure) {
            playQueue = new PlayQueue();
            MusicPlaylistFragment fragment = new MusicPlaylistFragment(endDataHelper, getMusicInfoFromIntent(intent, clip), playQueue);
            if (getSupportFragmentManager() != null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(R.id.EndTopActivity_PlaylistHolder, fragment, MusicPlaylistFragment.class.getSimpleName());
                fragmentTransaction.commit();
            }
        }
    }

    /**
     * Binds the holders, configures the pager and attaches the player fragment; it must run before
     * initData sets the adapter.
     */
    private void connectViewComponents(ClipInfo clip) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "connectViewComponent()");
        contentsHolder = (ViewGroup) findViewById(R.id.EndTopActivity_contentsHolder);
        viewPager = (LineTvViewPager) findViewById(R.id.EndTopActivity_viewPager);
        pagerHolder = (FrameLayout) findViewById(R.id.EndTopActivity_pagerHolder);
        moreHolder = (FrameLayout) findViewById(R.id.EndTopActivity_More_holder);

        if (viewPager != null) {
            // Up to five pages on each side of the current one stay attached, so pages that the
            // loops over getOrCreatePage reach are usually alive.
            viewPager.setOffscreenPageLimit(5);
            LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_CLASS_TAG.getTag(), " EndTopActivity :musicUIExposure : " + clip.musicUiExposure);
            // Non-music screens show the pager with its margins cleared; music screens start with
            // it invisible until toggleTabPager reveals it.
            if (!clip.musicUiExposure) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                if (layoutParams != null) {
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            } else {
                viewPager.setVisibility(View.INVISIBLE);
            }

            // The vertical page transformer is installed only on API 19 and above, and smooth
            // scrolling is turned off below that level.
            if (Build.VERSION.SDK_INT < 19) {
                smoothScroll = false;
            } else {
                smoothScroll = true;
                viewPager.setPageTransformer(true, new VerticalPageTransformer());
            }
            // Swiping is disabled, so tabs change only through setCurrentItem calls such as
            // selectTab and onBackPressed.
            viewPager.setPagingEnabled(false);
        }
        // Later code finds this fragment through PlayerFragmentManager or by the tag
        // "LVPlayerFragment".
        PlayerFragmentManager.showPlayerFragment(this, R.id.EndTopActivity_vodplayer);
    }

    /**
     * Toggles the pager with a slide animation and logs show or hide; when the current page is the
     * playlist page, its carousel is shown as well.
     */
    public void toggleTabPager() {
        if (viewPager == null)
            return;

        final boolean wasVisible = viewPager.getVisibility() == View.VISIBLE;

        if (wasVisible) {
            ClickLogger.clipEnd().pager().new Hide().send();
        } else {
            ClickLogger.clipEnd().pager().new Show().send();
        }

        // Visibility changes only when the animation ends, so the slide-out runs on a still
        // visible pager; if loading the animation fails, visibility never changes.
        Animation animation =
                AnimationUtils.loadAnimation(this, wasVisible ? R.anim.slide_out_to_bottom : R.anim.slide_in_from_bottom);
        if (animation != null) {
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (viewPager != null) {
                        viewPager.setVisibility(wasVisible ? View.INVISIBLE : View.VISIBLE);
                    }
                }
            });
            viewPager.startAnimation(animation);
        }
        // Looks up the current page directly; the playlist check compares the page's section type
        // name with "PLAYLIST".
        BaseEndTopFragment currentPage = pagerAdapter.getOrCreatePage(viewPager.getCurrentItem());
        if (TextUtils.equals("PLAYLIST", currentPage.pageInfo.type.name)) {
            currentPage.showCarousel();
        }
    }

    /**
     * With forceInit and both helpers present, the clip is swapped and the existing pages are
     * rebuilt in place. Otherwise a new PlaybackController, tab layout and adapter are created.
     * Either way the initial tab is chosen and player data is requested, or the cast queue is
     * loaded when casting.
     */
    private void initData(ClipInfo clip, boolean forceInit, final boolean init) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "initData()");

        // Because endDataController stays null for ON_AIR_TOP clips, live clips always take the
        // fresh-build path.
        if (endDataHelper != null && endDataController != null && forceInit) {

            // A channel counts as changed only when both channel ids are known and differ; a
            // missing id on either side gives false.
            boolean isChannelChanged = (endDataHelper.clip != null && endDataHelper.clip.channelId != null && clip != null && clip.channelId != null) ? !endDataHelper.clip.channelId.equals(clip.channelId) : false;

            // Pending controller requests are cancelled after the clip swap, so responses for the
            // previous clip cannot update the rebuilt pages.
            endDataHelper.clip = clip;
            endDataController.cancelAll();

            // The layout is rebuilt inside the existing tabInfo, which the adapter then receives
            // again.
            PageBuilder.rebuildPage(endDataHelper, tabInfo);

            if (clip.navigation == NavigationType.ON_AIR_TOP) {
                // Section 1 of a live layout holds the live comment view data as its first item.
                Section commentSection = tabInfo.getSection(1);
                liveHelper = new LiveCommentDispatcher(this, (LiveCommentViewData) commentSection.items.get(0));
            }

            pagerAdapter.setLayoutInfo(tabInfo);

            // Pages are reset only on a channel change, so moving within the same channel keeps
            // their state.
            if (isChannelChanged && pagerAdapter != null) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    BaseEndTopFragment fragment = pagerAdapter.getOrCreatePage(i);
                    if (fragment != null)
                        fragment.onReset();
                }
            }

        } else {
            // The hooks make the arrival of clip or live data start a cast queue that was deferred
            // by the cast listener.
            endDataHelper = new PlaybackController(clip, isPlaylistMode()) {
                @Override
                public void updateClip(ChannelDetail clipData, boolean isRefreshScreen) {
                    super.updateClip(clipData, isRefreshScreen);
                    requestInitialPlayIfPending();
                }

                @Override
                public void setLiveInfo(LiveBroadcast info) {
                    super.setLiveInfo(info);
                    requestInitialPlayIfPending();
                }

                // Clears the flag before loading, so each deferral leads to at most one queue
                // load.
                private void requestInitialPlayIfPending() {
                    if (dataReadyForInitialPlay) {
                        dataReadyForInitialPlay = false;
                        requestInitialPlay();
                    }
                }
            };
            // Live screens get no EndDataController; the controller is created for every other
            // navigation type.
            if (clip.navigation != NavigationType.ON_AIR_TOP) {
                endDataController = new EndDataController(endDataHelper);
            }

            // A fresh layout is built for the clip; the live comment helper below reads its
            // section 1.
            tabInfo = PageBuilder.createPage(clip);

            if (clip.navigation == NavigationType.ON_AIR_TOP) {
                Section commentSection = tabInfo.getSection(1);
                liveHelper = new LiveCommentDispatcher(this, (LiveCommentViewData) commentSection.items.get(0));
            }

            try {
                pagerAdapter = new EndTopPagerAdapter(getSupportFragmentManager(), tabInfo, endDataHelper);
                viewPager.setAdapter(pagerAdapter);
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                LineLog.error(TAG, "Failed to create EndTopPagerAdapter", e);
            }
        }

        // On the in-place path the current tab is kept; on the fresh path the tab comes from the
        // clip.
        checkInitialTab(forceInit);

        // When no cast session is connected, the request is posted to contentsHolder so it runs
        // after the current message, and skipped if the activity is finishing by then. With a
        // session, calling the listener with 4 (connected) moves straight into cast mode.
        try {
            if (!CastManager.INSTANCE.isConnected()) {
                contentsHolder.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            requestPlayerData(getDefaultPlayType(), false, init);
                        }
                    }
                });
            } else {
                // Called directly, this takes the connected branch only while the presenter is not
                // in cast mode yet.
                castStateListener.onCastStateChanged(4);
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }

    }

    /**
     * Always cancels pending requests first. On API 24 and above, when a picture-in-picture
     * manager exists and the activity is already stopped, finishAndRemoveTask also removes the
     * task from recents.
     */
    @Override
    public void finish() {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "finish()");
        clearRequestMap();

        // finishAndRemoveTask finishes the activity itself, so super.finish is not called on this
        // path.
        if (Build.VERSION.SDK_INT >= 24) {
            if (pipManager != null && pipManager.isActivityStopped()) {
                finishAndRemoveTask();
                return;
            }
        }
        super.finish();
    }

    /**
     * Cancels each stored handle through PlaybackFacade, then drops the map entirely.
     */
    private void clearRequestMap() {
        if (requestMap != null) {
            Object request;
            for (String key : requestMap.keySet()) {
                request = requestMap.get(key);
                if (request != null)
                    PlaybackFacade.INSTANCE.cancelRequests(request);
            }
            requestMap.clear();
        }
        // The map is not recreated afterwards, so it stays null until the activity is created
        // again.
        requestMap = null;
    }

    /**
     * Prepares the player fragment for the current clip, starts a new statistics collector and
     * sends one of three play data requests. Live trailers request by endDataHelper.index, live
     * streams by clip number through the live call, and all other clips by clip number with the
     * given stream type. The handle is stored for cancellation.
     */
    public void requestPlayerData(PlayerConstants.StreamType streamType, boolean enableControls, boolean isContinueWatching) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "requestPlayerData() isContinueWatching : " + isContinueWatching);
        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);
        if (lvPlayerFragment != null) {
            if (endDataHelper != null && endDataHelper.clip != null) {
                // Old models are cleared before the clip and controller are set, so the next
                // response starts from a blank player.
                lvPlayerFragment.clearModels();
                lvPlayerFragment.setClipModel(endDataHelper.clip);
                lvPlayerFragment.onPlaybackChanged(endDataHelper);
                lvPlayerFragment.setControlsEnabled(enableControls);
                lvPlayerFragment.setPlayerState(streamType);
                lvPlayerFragment.setContinueWatching(isContinueWatching);
            }
        }

        // A new collector replaces the previous one for each request, and the request start time
        // is marked on it immediately.
        Object request = null;
        playDataRequest = new PlayStatsCollector();
        playDataRequest.markRequestStart();

        // The picture-in-picture state travels with each request, for example when retrying or
        // advancing while in the small window.
        boolean isInPip = pipManager != null && isInPictureInPictureMode();

        try {
            // Any exception while sending, including a null clip or a null request map, is only
            // logged, and no request handle is stored.
            if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
                if (streamType == PlayerConstants.StreamType.TRAILER) {
                    LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "requestTrailerPlayData() : LVEndApiRequestDispatcher.requestTrailerPlayData()");
                    request = PlaybackFacade.INSTANCE.requestPlayData(streamType, endDataHelper.index, false, isInPip, playDataListener);
                } else {
                    LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "requestLIVEPlaybackData() : LVEndApiRequestDispatcher.requestLIVEPlaybackData()");
                    request = PlaybackFacade.INSTANCE.requestLivePlayData(endDataHelper.clip.clipNo, isInPip, playDataListener);
                }
            } else {
                try {
                    LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "LVEndApiRequestDispatcher.requestVodPlayerData() : clip No : " + endDataHelper.clip.clipNo);
                } catch (Exception e) {
                    LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                }
                request = PlaybackFacade.INSTANCE.requestPlayData(streamType, endDataHelper.clip.clipNo, false, isInPip, playDataListener);
            }
            // Stored under a single key, so a newer request replaces the handle of an older one in
            // the map.
            requestMap.put("REQUESTED_PLAYDATA", request);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Hands the updated clip to the player; when the stored clip lacks a channel id, it copies the
     * id across.
     */
    public void updatedClipModel(ClipInfo clip) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "updatedClipModel()");
        if (clip == null) {
            return;
        }
        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);
        if (lvPlayerFragment != null) {
            lvPlayerFragment.setClipModel(clip);
            // Only a missing channel id is filled in; an existing one is never overwritten.
            if (endDataHelper != null && endDataHelper.clip != null && endDataHelper.clip.channelId == null) {
                endDataHelper.clip.channelId = clip.channelId;
                lvPlayerFragment.setClipModel(clip);
            }
        }
    }

    /**
     * Live screens open on the live comments tab. Other screens open on the tab whose section type
     * name matches clip.navigationTab on first load, or keep the current tab on reload. Example:
     * sections [INFO, COMMENTS, PLAYLIST] with navigationTab COMMENTS gives position 1.
     */
    private void checkInitialTab(boolean reload) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "checkInitialTab()");
        int position = 0;
        // indexOf on the adapter finds the live comments section.
        if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
            position = pagerAdapter.indexOf(SectionType.LIVECOMMENTS);
        } else {
            // When no section name matches, the position stays 0.
            if (!reload) {
                Iterator<Section> iterator = tabInfo.sections.iterator();
                Section section = null;
                while (iterator.hasNext()) {
                    section = iterator.next();
                    if (section.type.name.equals(endDataHelper.clip.navigationTab.name())) {
                        position = tabInfo.sections.indexOf(section);
                        break;
                    }
                }
            } else {
                // Without a pager, the reload path falls back to position 0.
                if (viewPager == null) {
                    position = 0;
                } else {
                    position = viewPager.getCurrentItem();
                }
            }
        }

        if (viewPager == null) {
            return;
        }

        // Position 0 is never applied, so a pager already on another tab stays there when the
        // computed position is 0.
        if (position != 0) {
            viewPager.setCurrentItem(position, smoothScroll);
        }
    }

    public int getPagerHeight() {
        return viewPager.getHeight();
    }

    /**
     * Adds a full-size view at the bottom of pagerHolder and optionally animates it in; an anim id
     * of 0 or less means no animation.
     */
    public void addFloatingView(View view, int anim) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "addFlootingView()");
        Animation animation = null;
        if (anim > 0) {
            animation = AnimationUtils.loadAnimation(this, anim);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Bottom gravity places the view at the bottom edge of the pager area.
        params.gravity = Gravity.BOTTOM;
        pagerHolder.addView(view, params);
        if (animation != null) {
            view.startAnimation(animation);
        }
    }

    /**
     * With a positive anim id and a view, removal waits until the animation ends and the optional
     * callbacks are forwarded; otherwise the view is removed at once.
     */
    public void removeFloatingViewWithListener(final View view, int anim, final AnimationCallbacks listener) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "removeFloatingView()");
        if (anim > 0 && view != null) {
            Animation animation = AnimationUtils.loadAnimation(this, anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The view stays in the holder until the slide-out ends, and only then is the
                    // caller's end callback run.
                    pagerHolder.removeView(view);
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            view.startAnimation(animation);
        } else {
            // Also reached when view is null, because the animated path requires a non-null view.
            pagerHolder.removeView(view);
        }
    }

    public void removeFloatingViewWithAnimation(final View view, int anim) {
        removeFloatingViewWithListener(view, anim, null);
    }

    public void removeFloatingView(View view) {
        pagerHolder.removeView(view);
    }

    /**
     * Lazily looks up the comment holder once and caches it until onDestroy clears the field.
     */
    public FrameLayout getCommentHolder() {
        if (commentHolder == null) {
            commentHolder = (FrameLayout) findViewById(R.id.EndTopActivity_comment_holder);
        }
        return commentHolder;
    }

    /**
     * Toggles between landscape and portrait. The click log belongs to the orientation being left
     * (portrait logs to liveEnd or clipEnd, landscape to the Full variants), and an ad overlay is
     * told about entering or leaving full screen.
     */
    @Override
    public void onFullScreenChanged(boolean gestureRotate) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onClickRotation() gestureRotate : " + gestureRotate);

        ScreenOrientationUtil.ScreenOrientation targetOrientation = ScreenOrientationUtil.ScreenOrientation.LANDSCAPE;

        if (ScreenOrientationUtil.getCurrentScreenOrientation(getApplicationContext()) == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
            targetOrientation = ScreenOrientationUtil.ScreenOrientation.PORTRAIT;
        }

        LineLog.debug(TAG, "onClickRotation targetOrientation:" + targetOrientation.name());

        ScreenOrientationUtil.rotateScreen(this, targetOrientation);

        // Going to landscape means the tap came from the portrait player.
        if (targetOrientation == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
            if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
                ClickLogger.liveEnd().player().new Rotate().send();
            } else {
                ClickLogger.clipEnd().player().new Rotate().send();
            }
            notifyMoatFullscreen(true);
        } else {
            if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
                ClickLogger.liveEndFull().player().new Rotate().send();
            } else {
                ClickLogger.clipEndFull().player().new Rotate().send();
            }
            notifyMoatFullscreen(false);
        }
    }

    /**
     * Marks play done when a player type exists, logs back for the current orientation and
     * finishes at once, without the tab and rotation steps of onBackPressed.
     */
    @Override
    public void onClickBack() {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onClickBack()");
        final LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);
        // updatePlayDone runs only when the player fragment reports a player type.
        if (lvPlayerFragment != null && lvPlayerFragment.getPlayerType() != null) {
            updatePlayDone(true);
        }

        // Read in onDestroy to send an ad stopped event for an ad in progress.
        backPressed = true;

        if (ScreenOrientationUtil.getCurrentScreenOrientation(getApplicationContext()) == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
            if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
                ClickLogger.liveEnd().player().new Back().send();
            } else {
                ClickLogger.clipEnd().top().new Back().send();
            }
        } else {
            if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
                ClickLogger.liveEndFull().player().new Back().send();
            } else {
                ClickLogger.clipEndFull().player().new Back().send();
            }
        }
        finish();
    }

    /**
     * Non-live clips always adjust brightness. Live clips adjust only when the live controller
     * allows it, when a trailer index is set, or when the time-machine controller allows it. The
     * clamped value is shown by the player.
     */
    @Override
    public void onBrightnessChanged(float delta) {
        LineLog.debug(TAG, "requestChangeBrightness delta:" + String.valueOf(delta));

        if (endDataHelper == null || endDataHelper.clip == null) {
            return;
        }

        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

        // Each branch applies the same adjustment; they differ only in the condition that enables
        // it.
        if (endDataHelper.clip.navigation != NavigationType.ON_AIR_TOP) {
            float fixedBrightness = DisplayAudioUtil.adjustBrightness(getWindow(), getApplicationContext(), delta);
            if (lvPlayerFragment != null) {
                lvPlayerFragment.onBrightnessChanged(fixedBrightness);
            }
        } else if (LivePlayerController.brightnessChangeEnabled || endDataHelper.index > 0) {
            float fixedBrightness = DisplayAudioUtil.adjustBrightness(getWindow(), getApplicationContext(), delta);
            if (lvPlayerFragment != null) {
                lvPlayerFragment.onBrightnessChanged(fixedBrightness);
            }
        } else if (LiveTimeMachinePlayerController.brightnessChangeEnabled) {
            float fixedBrightness = DisplayAudioUtil.adjustBrightness(getWindow(), getApplicationContext(), delta);
            if (lvPlayerFragment != null) {
                lvPlayerFragment.onBrightnessChanged(fixedBrightness);
            }
        }
    }

    /**
     * Follows the brightness rules for volume; the live path also catches SecurityException from
     * the volume change.
     */
    @Override
    public void onVolumeChanged(int delta) {
        LineLog.debug(TAG, "requestChangeVolume delta:" + String.valueOf(delta));

        if (endDataHelper == null || endDataHelper.clip == null) {
            return;
        }

        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

        if (endDataHelper.clip.navigation != NavigationType.ON_AIR_TOP) {
            int fixedVolume = DisplayAudioUtil.adjustVolume(getApplicationContext(), delta);
            if (lvPlayerFragment != null) {
                lvPlayerFragment.onVolumeChanged(fixedVolume);
            }
        } else {
            // The two live conditions are checked in order, so the time-machine flag is consulted
            // only when the live flag and trailer index both fail.
            try {
                if (LivePlayerController.volumeChangeEnabled || endDataHelper.index > 0) {
                    int fixedVolume = DisplayAudioUtil.adjustVolume(getApplicationContext(), delta);
                    if (lvPlayerFragment != null) {
                        lvPlayerFragment.onVolumeChanged(fixedVolume);
                    }
                } else if (LiveTimeMachinePlayerController.volumeChangeEnabled) {
                    int fixedVolume = DisplayAudioUtil.adjustVolume(getApplicationContext(), delta);
                    if (lvPlayerFragment != null) {
                        lvPlayerFragment.onVolumeChanged(fixedVolume);
                    }
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the report confirmation dialog; a null reportInfo makes the dialog build one from the
     * current overlay.
     */
    @Override
    public void onReport(PlayerReportInfo reportInfo) {
        showErrorReport(this, reportInfo);
    }

    @Override
    public void onError(PlayerError code) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onError code:" + (code != null ? code.name() : "null"));

        switch (code) {
        }
    }

    /**
     * Logs retry for the current orientation and screen type. If the player has a positive retry
     * time, playback restores at that time; otherwise the position is reset and player data is
     * requested again. Without a current clip, the screen reinitialises from the launch intent.
     */
    @Override
    public void onRequestRetry(PlayerErrorMessageView.ErrorMessageType type) {
        LineLog.debug(TAG, "requestRetry");

        if (ScreenOrientationUtil.getCurrentScreenOrientation(getApplicationContext()) == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
            if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
                ClickLogger.liveEnd().player().new Retry().send();
            } else {
                ClickLogger.clipEnd().player().new Retry().send();
            }
        } else {
            if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
                ClickLogger.liveEndFull().player().new Retry().send();
            } else {
                ClickLogger.clipEndFull().player().new Retry().send();
            }
        }

        if (endDataHelper.clip != null) {
            LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

            if (lvPlayerFragment != null) {
                // A positive error retry time means playback had progressed, so it resumes from
                // there instead of reloading.
                int lastPlayTime = lvPlayerFragment.getErrorRetryTime();

                if (lastPlayTime > 0) {
                    lvPlayerFragment.setMuted(false);
                    lvPlayerFragment.setLastPlayTime(lastPlayTime);
                    lvPlayerFragment.onConfigChanged(getResources().getConfiguration());
                    lvPlayerFragment.restorePlayState();
                    lvPlayerFragment.setControlsEnabled(true);
                    LineLog.debugTagged(TAG, "requestRetry()", "lvPlayerFragment.getLastPlaytime()>0");

                } else {
                    // RETRY_PLAYBACK_PD forces the PD stream type; any other error type uses the
                    // server default from getDefaultPlayType.
                    lvPlayerFragment.resetPlayerPosition();
                    lvPlayerFragment.setControlsEnabled(true);

                    // Both retries request with controls enabled and without continue-watching.
                    if (type == PlayerErrorMessageView.ErrorMessageType.RETRY_PLAYBACK_PD) {
                        lvPlayerFragment.setPlayerState(PlayerConstants.StreamType.PD);
                        requestPlayerData(PlayerConstants.StreamType.PD, true, false);
                    } else {
                        requestPlayerData(getDefaultPlayType(), true, false);
                    }

                    LineLog.debugTagged(TAG, "requestRetry()", " requestPlayerData(true, false)");
                }
            }
        } else {
            // The fallback reads the launch intent, so an intent delivered through onNewIntent is
            // not used here.
            ClipInfo clip = getClipFromIntent(getIntent());
            if (clip != null) {
                LineLog.debugTagged(TAG, "requestRetry()", "initData(model, false, false)");
                initData(clip, false, false);
            }
        }
    }

    /**
     * Music screens show the playlist state. Other screens play the next clip when the AUTO_PLAY
     * preference (default true) is on, and otherwise show the no-next-content view.
     */
    @Override
    public void onFinishContinuousPlay() {
        if (isMusicContent()) {
            showMusicPlaylistState();
        } else {
            // The preference is read on each call, so changing it takes effect at the next clip
            // end.
            if (PolicyPreferences.getBoolean(this, "AUTO_PLAY", true)) {
                LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "autoPlay  hasNotNextContent");
                findNextClipAndPlay();
            } else {
                LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "not autoPlay hasNotNextContent");
                showNoNextContent();
            }
        }
    }

    /**
     * Shows the pager in portrait and hides it in landscape, resizes the player view each time and
     * forwards every configuration to the player; landscape also sends a "fullplayer" page view.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onConfigurationChanged() : " + newConfig.orientation);
        super.onConfigurationChanged(newConfig);

        if (pagerHolder == null) {
            return;
        }

        // The layout is not touched before views exist, because pagerHolder is null until
        // connectViewComponents runs.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT: {
                pagerHolder.setVisibility(View.VISIBLE);
                LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

                if (lvPlayerFragment != null) {
                    lvPlayerFragment.updatePlayerViewHeight();
                }

                if (Build.VERSION.SDK_INT <= 10) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                }

                break;
            }
            case Configuration.ORIENTATION_LANDSCAPE: {
                // GONE rather than INVISIBLE frees the pager's space so the player can fill the
                // screen.
                pagerHolder.setVisibility(View.GONE);
                LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

                if (lvPlayerFragment != null) {
                    lvPlayerFragment.updatePlayerViewHeight();
                }
                AceClientManager.INSTANCE.sendScreenPageView("fullplayer");
                break;
            }
            default:
                break;
        }

        // Forwarded for every orientation value, including undefined ones that the switch ignores.
        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

        if (lvPlayerFragment != null) {
            lvPlayerFragment.onConfigChanged(newConfig);
        }
    }

    /**
     * An IllegalStateException thrown while dispatching is logged and the key reported as
     * unhandled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "dispatchKeyEvent" + event.getKeyCode());
        try {
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            return false;
        }
    }

    /**
     * Back runs through ordered steps, each of which can consume it: the player, a page that has
     * more content to close, landscape rotation back to portrait, and a jump to the last tab. Only
     * then is play done marked and the activity closed. Example: three tabs and tab 0 showing, so
     * the first back jumps to tab 2 and the next one exits.
     */
    @Override
    public void onBackPressed() {
        LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.LOG_METHODS_TAG.getTag(), "onBackPressed");
        ScreenOrientationUtil.ScreenOrientation currentOrientation = ScreenOrientationUtil.getCurrentScreenOrientation(getApplicationContext());

        if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
            if (currentOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
                ClickLogger.liveEnd().player().new Back().send();
            } else {
                ClickLogger.liveEndFull().player().new Back().send();
            }
        } else {
            if (currentOrientation == ScreenOrientationUtil.ScreenOrientation.PORTRAIT) {
                ClickLogger.clipEnd().top().new Back().send();
            } else {
                ClickLogger.clipEndFull().player().new Back().send();
            }
        }

        // The player's handleBackPress gets the first chance and can consume the press.
        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

        if (lvPlayerFragment != null && lvPlayerFragment.handleBackPress(currentOrientation)) {
            return;
        }

        // A ContentListener page that reports hasMore consumes the press and returns early.
        boolean needToBackStackPop = false;
        int currentTabPosition = viewPager.getCurrentItem();

        if (currentTabPosition >= 0 && currentTabPosition < pagerAdapter.getCount()) {
            BaseEndTopFragment page = pagerAdapter.getOrCreatePage(currentTabPosition);
            if (page != null && page instanceof ContentListener) {
                needToBackStackPop = ((ContentListener) page).hasMore();
                if (needToBackStackPop) {
                    LineLog.debug(TAG, "onBackPressed - return by IBackPressedListener");
                    return;
                }
            }
        }

        // In landscape, back rotates to portrait and notifies an ad overlay instead of leaving.
        if (ScreenOrientationUtil.isScreenOrientation(getApplicationContext(), ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) && !needToBackStackPop) {
            ScreenOrientationUtil.rotateScreen(this, ScreenOrientationUtil.ScreenOrientation.PORTRAIT);
            notifyMoatFullscreen(false);
            LineLog.debug(TAG, "onBackPressed - return by screenOrientation");
            return;
        }

        // Leaving from the info page jumps to the last tab without smooth scrolling; any other
        // page scrolls smoothly. A failure here falls through to closing the screen.
        try {
            currentTabPosition = viewPager.getCurrentItem();
            int lastTabPosition = pagerAdapter.getCount() - 1;

            if (currentTabPosition != lastTabPosition) {
                SectionType currentPageType = pagerAdapter.getLayoutItem(currentTabPosition).type;

                viewPager.setCurrentItem(lastTabPosition, SectionType.INFO.equals(currentPageType) ? false : smoothScroll);
                return;
            }
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }

        // Marks play done only when the player reports a type, the same condition as onClickBack.
        if (lvPlayerFragment != null && lvPlayerFragment.getPlayerType() != null) {
            updatePlayDone(true);
        }

        super.onBackPressed();
    }

    /**
     * Passes the new mode to the picture-in-picture manager and logs entry. Without a manager the
     * system-entered window cannot be driven, so entering it finishes and removes the task.
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        if (pipManager == null) {
            LineLog.log(LogLevel.ERROR, "PIP", "PIP - onPIPModeChanged without pipManager - value " + isInPictureInPictureMode, "onPictureInPictureModeChanged");
        }
        if (pipManager != null) {
            pipManager.setPIP(isInPictureInPictureMode);
            if (isInPictureInPictureMode) {
                ClickLogger.clipEnd().pip().new Enter().send();
            }
        } else {
            // Leaving picture-in-picture without a manager needs no action here.
            if (isInPictureInPictureMode) {
                finishAndRemoveTask();
            }
        }
    }

    /**
     * Restarts logging and resources, replaces the network listener, restores the player unless a
     * cast session is active, logs the end screen once per resume, and syncs live comment
     * background mode and playback tracking.
     */
    @Override
    protected void onResume() {
        // Resuming from a pause that happened inside picture-in-picture after the activity stopped
        // only clears the flag; playback state is left untouched.
        if (pipManager != null && pipManager.isActivityStopped() && pipManager.isPauseInPIP()) {
            pipManager.setPauseInPIP(false);
            super.onResume();
            return;
        }

        super.onResume();
        if (isFinishing()) {
            return;
        }
        LineTvApplication.setLoggingEnabled(true);
        InitEndResources.INSTANCE.resume();
        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

        // The previous listener is removed before a new one is added, so repeated resumes never
        // register twice.
        if (networkStateListener != null) {
            NetworkUtil.removeListener(networkStateListener);
        }
        networkStateListener = new NetworkUtil.NetworkStateListener() {
            @Override
            public void onNetworkStateChanged(NetworkUtil.NetworkState state) {
                LineLog.debug(TAG, "mNetworkStateChangeListener state:" + state.name());

                LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(EndTopActivity.this);

                if (lvPlayerFragment != null) {
                    lvPlayerFragment.onNetworkStateChanged(state);
                }
                if (pagerAdapter != null) {
                    pagerAdapter.dispatchEvent(state);
                }
            }
        };

        // The new listener is called once with the current state; an UnsatisfiedLinkError from the
        // state query is logged and listening still starts.
        try {
            networkStateListener.onNetworkStateChanged(NetworkUtil.getState());
        } catch (UnsatisfiedLinkError ignore) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, ignore);
        }

        NetworkUtil.addListener(networkStateListener);

        // With an active cast session the local player stays muted and paused.
        if (!CastManager.INSTANCE.isConnected() && lvPlayerFragment != null) {
            lvPlayerFragment.setMuted(false);
            lvPlayerFragment.onConfigChanged(getResources().getConfiguration());
            // Example: a 10-minute pause gives 600000 ms, under 3600000, so the fragment's own
            // restorePlayState runs, unless the player is locked or a permission dialog just
            // closed.
            if (pausedTimeMillis > 0 && System.currentTimeMillis() - pausedTimeMillis > 3600000L) {
                LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), "Activity Resume : longTime restorePlayStatepusedTime= " + pausedTimeMillis);
                restorePlayState(false, false);
            } else if (lvPlayerFragment != null && !permissionRequested
                    && (lvPlayerFragment.getPlayerPresenter() == null
                    || !lvPlayerFragment.getPlayerPresenter().isLocked())) {
                lvPlayerFragment.restorePlayState();
                lvPlayerFragment.setPlayerMode(0);
            }
        }
        // The skip applies to exactly one resume.
        if (permissionRequested) {
            permissionRequested = false;
        }
        // A resume right after sharing consumes the SHARE_INTENT_SHOW extra instead of sending
        // another end-screen log.
        if (tabInfo != null) {
            if (getIntent() != null && getIntent().getBooleanExtra("SHARE_INTENT_SHOW", false)) {
                getIntent().putExtra("SHARE_INTENT_SHOW", false);
            } else {
                logClipEnd(endDataHelper.clip);
            }
        }

        // A true result from the player fragment's onBackPressed puts the live comment helper into
        // background mode; false or an exception stops it.
        try {
            if (lvPlayerFragment != null && lvPlayerFragment.onBackPressed()) {
                if (liveHelper != null)
                    liveHelper.startBackground();
            } else {
                if (liveHelper != null)
                    liveHelper.stopBackground();
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            if (liveHelper != null)
                liveHelper.stopBackground();
        }

        // Playback tracking is sent again on each resume once the controller holds a tracking
        // request.
        if (endDataHelper != null && endDataHelper.trackingRequest != null) {
            AnalyticsTracker.INSTANCE.trackPlayback(endDataHelper.trackingRequest, endDataHelper.clipEndData);
        }
    }

    /**
     * Enters picture-in-picture when the user leaves the app, creating the manager on first use
     * only if the device supports it and live or clip end data is loaded. A manager whose entry
     * fails is dropped so the next hint can try again.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        // Ignore the hint when the window lost focus well before it
        if (!hasWindowFocus() && lastWindowBlurTime < SystemClock.uptimeMillis() - 150) {
            return;
        }

        // Example: focus lost at uptime 10000 and the hint at 10100 passes, because 10000 is not
        // below 9950; a hint at 10400 is ignored, because 10000 is below 10250.
        if (!isFinishing() && pipManager == null) {
            if (PIPManager.canEnterPIP(this) && (endDataHelper.liveData != null || endDataHelper.clipEndData != null)) {
                LVPlayerFragment fragment = (LVPlayerFragment) getSupportFragmentManager().findFragmentByTag("LVPlayerFragment");
                pipManager = new PIPManager(fragment, fragment.getPlayerView(), endDataHelper.liveData != null);
            }
        }
        // An existing manager is reused on later hints; only a failed entry clears it.
        if (pipManager != null && !pipManager.enterPIP(this)) {
            pipManager = null;
        }
    }

    /**
     * Records when focus is lost so onUserLeaveHint can tell a real leave from one long after a
     * dialog or shade took focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus) {
            lastWindowBlurTime = SystemClock.uptimeMillis();
        }
    }

    /**
     * In picture-in-picture, only pauseInPIP is marked so playback continues in the small window.
     * Otherwise logging and resources pause, the local player is saved and paused unless casting,
     * the pause time is stamped and live comment background work stops.
     */
    @Override
    protected void onPause() {
        if (pipManager != null) {
            LineLog.debug("ContinueWatchModel", "onPause() : onActivityPaused " + pipManager.isInPictureInPicture(this) + "CastManager.INSTANCE.isConnected() :v" + CastManager.INSTANCE.isConnected());
        }

        // isInPictureInPicture is asked of the manager, not of the overridden activity method.
        if (pipManager != null && pipManager.isInPictureInPicture(this)) {
            pipManager.setPauseInPIP(true);
            super.onPause();
            return;
        }

        // Logging is disabled before the base onPause, matching the re-enable at the start of
        // onResume.
        LineTvApplication.setLoggingEnabled(false);
        InitEndResources.INSTANCE.pause();
        super.onPause();

        // While casting, local playback is left alone, because the receiver owns playback.
        if (!CastManager.INSTANCE.isConnected()) {
            LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

            if (lvPlayerFragment != null) {
                lvPlayerFragment.savePlayState();
                lvPlayerFragment.pausePlayback();
                lvPlayerFragment.playUrl("[Activity] onPause");
            }
        }

        // The stamp is taken even while casting, so the one-hour check on resume still applies.
        pausedTimeMillis = System.currentTimeMillis();

        if (liveHelper != null)
            liveHelper.stopBackground();
    }

    /**
     * Unregisters cast and login listeners and network listening. In picture-in-picture it repeats
     * the pause work of onPause. Unless casting, it stops and closes the player and releases every
     * renderer except TELVINEX.
     */
    @Override
    protected void onStop() {
        // Paired with registContext in onStart.
        CastManager.INSTANCE.unregistContext(this);
        if (pipManager != null) {
            LineLog.debug("ContinueWatchModel", "onStop() :" + pipManager.isInPictureInPicture(this) + " pipManager.isPIP() : " + pipManager.isPIP());
        }
        // While the manager reports picture-in-picture, onPause returned early, so the pause steps
        // and the base onPause are run from here.
        if (pipManager != null && pipManager.isPIP()) {
            LineTvApplication.setLoggingEnabled(false);
            InitEndResources.INSTANCE.pause();
            super.onPause();

            LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

            if (lvPlayerFragment != null) {
                lvPlayerFragment.savePlayState();
                lvPlayerFragment.pausePlayback();
                lvPlayerFragment.playUrl("[Activity] onStop");
            }

            pausedTimeMillis = System.currentTimeMillis();

            if (liveHelper != null)
                liveHelper.stopBackground();
        }

        // The listener is removed and nulled, so the next onResume or onStart creates a fresh one.
        if (networkStateListener != null) {
            NetworkUtil.removeListener(networkStateListener);
            networkStateListener = null;
        }

        // The login state is recorded before the listener is removed, so onStart can detect a
        // change.
        isLandscapeRequested = LoginManager.isLoggedIn();
        LoginManager.removeLoginListener(networkListener);

        // The player is muted before being stopped and closed.
        if (!CastManager.INSTANCE.isConnected()) {
            LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

            if (lvPlayerFragment != null) {
                lvPlayerFragment.setMuted(true);
                lvPlayerFragment.stopPlayer();
                lvPlayerFragment.closePlayer();

                // Players of type TELVINEX are not released here. onDestroy releases them.
                if (lvPlayerFragment.getPlayerType() != PlayerConstants.RendererType.TELVINEX) {
                    lvPlayerFragment.releasePlayer();
                }
            }
        }
        super.onStop();
        // Tells the manager the activity has stopped at least once; onStart clears it again.
        if (pipManager != null) {
            pipManager.setWasPIPLeastOnce(true);
        }
    }

    /**
     * Unregisters listeners, sends an ad stopped event when the screen was left by back during an
     * ad, releases a TELVINEX player, clears live comments, detaches pager and adapter, releases
     * controllers and dialogs, and removes the player fragment unless the activity is finishing.
     */
    @Override
    protected void onDestroy() {
        // Also removed here because onStop may already have removed it, and removing twice is
        // harmless for a listener list.
        LoginManager.removeLoginListener(networkListener);
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (tm != null) {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        LineLog.debug(TAG, "onDestroy() backbutton !! onDestory()");

        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

        try {
            // The ad check reads the overlay's playType.playerType; exceptions from these player
            // calls are logged.
            if (backPressed && lvPlayerFragment != null && lvPlayerFragment.getCurrentOverlay() != null
                    && lvPlayerFragment.getCurrentOverlay().playType.playerType == PlayerViewController.ControllerType.ADVERTISEMENT) {

                MoatClientManager.INSTANCE.dispatchAdEvent(this, lvPlayerFragment.getVolumeLevel(), MoatAdEventType.AD_EVT_STOPPED);
                backPressed = false;
            }

            // TELVINEX players, skipped in onStop, are released here.
            if (lvPlayerFragment != null && lvPlayerFragment.getPlayerType() == PlayerConstants.RendererType.TELVINEX) {
                lvPlayerFragment.releasePlayer();
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
        if (lvPlayerFragment != null) {
            lvPlayerFragment.hideLoading();
        }

        // Comments are cleared while the pages still hold their adapters; reset refreshes them.
        if (liveHelper != null && liveHelper.getModel() != null) {
            liveHelper.getModel().clearComments();
            liveHelper.reset();
        }

        // The adapter and pager listener are detached before the adapter is destroyed and the
        // pager reference dropped.
        if (viewPager != null) {
            viewPager.setAdapter(null);
            viewPager.setParentOnPageChangeListener(null);
            viewPager = null;
        }

        if (pagerAdapter != null) {
            pagerAdapter.destroy();
            pagerAdapter = null;
        }

        if (lvPlayerFragment != null) {
            lvPlayerFragment.releaseOrientationListener();
            lvPlayerFragment.resetPlayerState();
        }

        InitEndResources.INSTANCE.detach(this);

        if (liveHelper != null)
            liveHelper.stopBackground();
        liveHelper = null;

        isPlaylistMode = false;
        tabInfo = null;

        contentsHolder = null;
        pagerHolder = null;

        if (messageNotification != null) {
            messageNotification.release();
            messageNotification = null;
        }

        clearRequestMap();
        commentHolder = null;

        // Nulling the listener after clearRequestMap has cancelled pending requests leaves no
        // callback for any late response.
        playDataListener = null;

        if (endDataController != null) {
            endDataController.detach();
            endDataController = null;
        }

        if (endDataHelper != null) {
            endDataHelper.release();
            endDataHelper = null;
        }
        isActive = false;

        playQueue = null;

        if (popupDialog != null) {
            popupDialog.cancel();
            popupDialog.dismiss();
            popupDialog.setNegativeClickListener(null);
            popupDialog.setPositiveClickListener(null);
            popupDialog = null;
        }

        // When the activity is destroyed without finishing, the player fragment is removed
        // explicitly.
        if (!isFinishing()) {
            PlayerFragmentManager.removePlayerFragment(this);
        }
        super.onDestroy();
    }

    /**
     * Switches to another clip. Entry is refused while a previous switch is pending. The pending
     * play data request is cancelled, the player is reset to an ended thumbnail state and play
     * done is marked. An incompatible navigation or forForceInit restarts the activity; otherwise
     * the clip reloads in place on the next message.
     */
    public void resetNewClip(final ClipInfo clip, boolean isContinueWatching, boolean forForceInit, final boolean init) {
        LineLog.debug("ContinueWatchModel", "[Activity] mEndDataStorage.beforeClipNo : " + endDataHelper.beforeClipNo + "  mEndDataStorage.clip : " + endDataHelper.clip.title + " mEndDataStorage.clip.title : " + endDataHelper.clip.title);

        // The guard is cleared only by the posted initData, so on the restart path it stays set
        // and this instance accepts no further switch.
        if (initDataInProgress) {
            return;
        }

        initDataInProgress = true;

        // Only the play data request is cancelled; other entries, if any, remain in the map.
        if (requestMap != null) {
            PlaybackFacade.INSTANCE.cancelRequests(requestMap.get("REQUESTED_PLAYDATA"));
        }

        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);
        // The player is reset, released and reinitialised before showing the new clip's thumbnail
        // with autoplay off.
        if (lvPlayerFragment != null) {
            lvPlayerFragment.playUrl("[Activity] resetNewClip");
            lvPlayerFragment.resetPlayer();
            lvPlayerFragment.releasePlayer();
            lvPlayerFragment.initializeView();
            lvPlayerFragment.setAutoPlay(false);
            lvPlayerFragment.setControlMode(PlayerStatus.PlayerState.END);
            lvPlayerFragment.setThumbUrl(clip.thumbnailUrl);
            lvPlayerFragment.loadThumbnail();
        }

        // Stats for the previous clip end here, with backPressed false.
        updatePlayDone(false);

        // A navigation that is not compatible with the current one needs a fresh activity
        if (forForceInit || (tabInfo != null && endDataHelper.clip != null && endDataHelper.clip.navigation != null && clip.navigation != null && !NavigationType.isCompatible(endDataHelper.clip.navigation, clip.navigation))) {
            Intent intent = new Intent(this, EndTopActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("com.linecorp.linetv.extra_clipmodel", clip);
            intent.putExtra("EXTRA_CLIP_THUMB_URL", clip.thumbnailUrl);
            if (lvPlayerFragment != null) {
                lvPlayerFragment.setThumbUrl(clip.thumbnailUrl);
                lvPlayerFragment.loadThumbnail();
            }

            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        } else {
            // The comment page of the new clip's type is paused before reloading.
            notifyTabSelected(clip.live);

            if (endDataHelper != null) {
                // prepareReload receives clip number, extraInt and the continue-watching flag
                // before initData reloads with forceInit true.
                endDataHelper.prepareReload(clip.clipNo, clip.extraInt, isContinueWatching);
            }

            // Posting lets the current call stack, often a listener callback, finish before pages
            // are rebuilt; the music fragment is told about the new clip first.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    LineLog.debug("ContinueWatchModel", "EndTopActivity:initData = " + init);
                    try {
                        if (isMusicContent()) {
                            Fragment musicFragment = getSupportFragmentManager().findFragmentByTag(MusicPlaylistFragment.class.getSimpleName());

                            if (musicFragment != null && musicFragment instanceof PlaybackEventListener) {
                                ((PlaybackEventListener) musicFragment).onVideoChanged(clip);
                            }
                        }
                    } catch (NullPointerException ignore) {
                        LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, ignore);
                    }
                    initData(clip, true, init);
                    initDataInProgress = false;
                }
            });
        }
    }

    /**
     * Shows a non-cancellable one-button notice; confirming hides the controls when playback was
     * allowed, then dismisses.
     */
    private void showAgeLimitDialog(final boolean canPlay) {
        showDialog(R.string.Notice,
                R.string.Common_AgeLimit,
                R.string.Common_AgeLimit_action,
                CustomAlertDialog.ButtonMode.TITLE_BUTTON_ONE_POSITIVE,
                false,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        final LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(EndTopActivity.this);

                        if (canPlay && !isFinishing() && lvPlayerFragment != null) {
                            lvPlayerFragment.hideControls();
                        }
                        dismissPopup();
                    }
                }, null);
    }

    /**
     * A non-cancellable notice; -1 keeps the default button text. Confirming opens the market page
     * and closes the screen.
     */
    private void showUpdateDialog() {
        showDialog(R.string.Notice,
                R.string.Common_UpdateMsg_WatchVideo,
                -1,
                CustomAlertDialog.ButtonMode.TITLE_BUTTON_ONE_POSITIVE,
                false,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (isFinishing()) {
                            return;
                        }
                        VersionUtil.openMarketPage(getApplicationContext());
                        finish();

                    }
                }, null);
    }

    /**
     * A cancellable notice; confirming dismisses it and closes the screen. The key listener
     * consumes every key and closes on back.
     */
    private void showNotExistDialog() {
        showDialog(R.string.Notice,
                R.string.Common_NotExistContents,
                -1,
                CustomAlertDialog.ButtonMode.TITLE_BUTTON_ONE_POSITIVE,
                true,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissPopup();
                        finish();
                    }
                }, new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Only the back key's down event on a CustomAlertDialog closes the screen;
                        // every other key is still reported as handled.
                        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && dialog != null && dialog instanceof CustomAlertDialog) {
                            dialog.cancel();
                            dialog.dismiss();
                            finish();
                        }
                        return true;
                    }
                });
    }

    /**
     * Returns the EndDataController, which is null on live screens.
     */
    public EndDataController getPlaybackHelper() {
        return endDataController;
    }

    /**
     * Reuses the player's loading view for the end-of-content state.
     */
    public void showNoNextContent() {
        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);
        if (lvPlayerFragment != null) {
            lvPlayerFragment.showLoading();
        }
    }

    /**
     * Live screens never advance. For other screens a ClipEndTopNextClipTask finds the next clip,
     * within the playlist when in playlist or music mode. Success switches clips, no next clip
     * shows the end state, and any other result shows a generic player error.
     */
    private void findNextClipAndPlay() {
        LineLog.debug("ContinueWatchModel", "findNextClipAndPlay()");
        NextClipTask.NextClipListener listener = new NextClipTask.NextClipListener() {
            @Override
            public void onResult(NextClipTask.NextClipResult result, boolean needFullRefresh, ClipInfo clip) {
                // needFullRefresh becomes resetNewClip's isContinueWatching argument, and init is
                // passed as true.
                if (result == NextClipTask.NextClipResult.SUCCESS) {
                    resetNewClip(clip, needFullRefresh, false, true);
                } else if (result == NextClipTask.NextClipResult.NO_NEXT_CLIP) {
                    showNoNextContent();
                } else {
                    LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(EndTopActivity.this);

                    if (lvPlayerFragment != null) {
                        lvPlayerFragment.showErrorMessage(ResultCode.E_FAIL, ApiResult.ResultCode.UNKNOWN_EXCEPTION, null);
                    }
                }
            }
        };

        // On live screens endDataController is null, which the next-clip task would receive.
        if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
            showNoNextContent();
        } else {
            new ClipEndTopNextClipTask(endDataHelper, endDataController, listener, isPlaylistMode() || isMusicContent()).start();
        }
    }

    /**
     * Sends a "liveend" or "clipend" page view and end tracking log; the clip number fills both id
     * fields and every other field is empty or -1.
     */
    private void logClipEnd(ClipInfo clip) {
        if (clip == null) {
            return;
        }

        if (clip.navigation == NavigationType.ON_AIR_TOP) {
            AceClientManager.INSTANCE.sendScreenPageView("liveend");
            PlaybackStateStore.INSTANCE.sendEndTrackingLog(new LogInfo().initFull("" + clip.clipNo, "" + clip.clipNo, "", "", "liveend", "", "", "", -1, "", ""));
        } else {
            AceClientManager.INSTANCE.sendScreenPageView("clipend");
            PlaybackStateStore.INSTANCE.sendEndTrackingLog(new LogInfo().initFull("" + clip.clipNo, "" + clip.clipNo, "", "", "clipend", "", "", "", -1, "", ""));
        }
    }

    /**
     * Sends the PLAY_DONE ad tracking event flagged by whether an ad overlay is showing, and ends
     * the current statistics collector.
     */
    private void updatePlayDone(boolean backPressed) {

        try {
            // Any exception, such as a missing fragment or overlay, falls back to tracking with a
            // null ad flag.
            AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.PLAY_DONE, Boolean.valueOf(PlayerFragmentManager.findPlayerFragment(this).getCurrentOverlay().playType == PlayInfo.PlayType.ADVERTISEMENT), SystemClock.elapsedRealtime());
        } catch (Exception ignore) {
            AdTracker.INSTANCE.track(AdTracker.AdTrackingEvent.PLAY_DONE, null, SystemClock.elapsedRealtime());
        }

        // The backPressed field is updated only when a collector exists, so without a prior play
        // data request it keeps its value.
        if (playDataRequest != null) {
            playDataRequest.onPlayEnded();
            this.backPressed = backPressed;
        }
    }

    /**
     * In portrait the status appears as a bottom notification on the current page, with a check
     * icon, an error icon or -1 for none. In landscape it appears on the player overlay.
     */
    public void showPlayerStatus(PlayCheckHolder.CheckMode mode, int resId) {
        if (isFinishing()) {
            return;
        }

        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (pagerAdapter != null && viewPager != null) {
                BaseEndTopFragment page = pagerAdapter.getOrCreatePage(viewPager.getCurrentItem());
                if (page != null) {
                    // Example: mode CHECK shows bt_fan_check, ERROR shows ic_error, and any other
                    // mode passes -1.
                    page.showBottomNotification(PlayCheckHolder.CheckMode.CHECK.equals(mode) ? R.drawable.bt_fan_check : PlayCheckHolder.CheckMode.ERROR.equals(mode) ? R.drawable.ic_error : -1, resId, true);
                }
            }
        } else {
            LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);
            if (lvPlayerFragment != null) {
                lvPlayerFragment.setCheckStatus(mode, resId);
            }
        }
    }

    /**
     * Configures and shows the single shared dialog. A null mode shows nothing, and -1 for a text
     * id leaves that text unchanged.
     */
    public void showDialog(int titleResId, int messageResId, int buttonResId, CustomAlertDialog.ButtonMode mode, boolean cancelable, View.OnClickListener clickListener, DialogInterface.OnKeyListener keyListener) {

        if (mode == null) {
            return;
        }

        // A new dialog is built only after dismissPopup has cleared the previous one; otherwise
        // mode and cancelability are updated on the existing dialog.
        if (popupDialog == null) {
            popupDialog = new CustomAlertDialog(this, mode, cancelable, null);
        } else {
            popupDialog.setMode(mode);
            popupDialog.setCancelable(cancelable);
        }

        // Title, message and button text are set only when the id is not -1, so values from a
        // previous use remain.
        if (titleResId != -1) {
            popupDialog.setTitle(titleResId);
        }

        if (messageResId != -1) {
            popupDialog.setMessage(messageResId);
        }

        if (buttonResId != -1) {
            popupDialog.setPositiveText(buttonResId);
        }

        // Two-button modes get a negative button that only dismisses.
        if (mode == CustomAlertDialog.ButtonMode.TITLE_BUTTON_TWO || mode == CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_TWO) {
            popupDialog.setNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
        }

        // A null click listener gets a default that just dismisses.
        if (clickListener != null) {
            popupDialog.setPositiveClickListener(clickListener);
        } else if (clickListener == null) {
            popupDialog.setPositiveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
        }

        if (keyListener != null) {
            popupDialog.setOnKeyListener(keyListener);
        }

        // The event popup title replaces any negative listener with one that logs cancel,
        // dismisses and re-enables logging, because showPopup disabled it.
        if (titleResId == R.string.Popup_Event_Title) {
            popupDialog.setNegativeClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickLogger.clipEnd().popup().new Cancel().send();
                    dismissPopup();
                    LineTvApplication.setLoggingEnabled(true);
                }
            });
        }

        // A show failure is only logged.
        try {
            popupDialog.show();
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Cancels, dismisses and clears listeners before dropping the dialog, so the next showDialog
     * builds a fresh one.
     */
    public void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.cancel();
            popupDialog.dismiss();
            popupDialog.setNegativeClickListener(null);
            popupDialog.setPositiveClickListener(null);
            popupDialog = null;
        }
    }

    /**
     * Asks before reporting. Confirming sends the given report, or a new one from the current
     * overlay, shows a wait status, then a sent status 2000 ms later, hides the player title and
     * logs the report. The dialog is always dismissed.
     */
    private void showErrorReport(final EndTopActivity activity, final PlayerReportInfo reportInfo) {
        showDialog(-1,
                R.string.Error_ReportAlert,
                -1,
                CustomAlertDialog.ButtonMode.NO_TITLE_BUTTON_ONE_POSITIVE,
                true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(EndTopActivity.this);

                            // A null reportInfo is replaced by a new one built from the current
                            // overlay.
                            if (reportInfo != null) {
                                showPlayerStatus(PlayCheckHolder.CheckMode.CHECK, R.string.Error_ReportWait);
                                BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.UserReport, reportInfo);
                                // The second status is shown after a 2000 ms delay.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPlayerStatus(PlayCheckHolder.CheckMode.CHECK, R.string.Error_ReportToastmsg);
                                    }
                                }, 2000);

                                if (lvPlayerFragment != null && lvPlayerFragment.getTitleView() != null) {
                                    lvPlayerFragment.getTitleView().setVisibility(View.GONE);
                                }
                            } else {
                                PlayerReportInfo newReportInfo = new PlayerReportInfo();
                                newReportInfo.playerInfo = lvPlayerFragment.getCurrentOverlay();

                                showPlayerStatus(PlayCheckHolder.CheckMode.CHECK, R.string.Error_ReportWait);
                                BatteryQualityReporter.INSTANCE.reportPlayerBatteryStatus(EventType.UserReport, newReportInfo);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPlayerStatus(PlayCheckHolder.CheckMode.CHECK, R.string.Error_ReportToastmsg);
                                    }
                                }, 2000);

                                if (lvPlayerFragment != null && lvPlayerFragment.getTitleView() != null) {
                                    lvPlayerFragment.getTitleView().setVisibility(View.GONE);
                                }
                            }

                            if (endDataHelper.clip.navigation == NavigationType.ON_AIR_TOP) {
                                if (ScreenOrientationUtil.getCurrentScreenOrientation(getApplicationContext()) == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
                                    ClickLogger.liveEndFull().player().new Report().send();
                                } else {
                                    ClickLogger.liveEnd().player().new Report().send();
                                }
                            } else {
                                if (ScreenOrientationUtil.getCurrentScreenOrientation(getApplicationContext()) == ScreenOrientationUtil.ScreenOrientation.LANDSCAPE) {
                                    ClickLogger.clipEndFull().player().new Report().send();
                                } else {
                                    ClickLogger.clipEnd().player().new Report().send();
                                }
                            }
                        } catch (Exception e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                            LineLog.error("Report", "ReportError", e);

                        } catch (Throwable e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
                            LineLog.error("Report", "ReportError", e);
                        } finally {
                            dismissPopup();
                        }
                    }
                }, null);
    }

    /**
     * Pauses the player with logging disabled, then shows the event popup. Without a url it has
     * one button that resumes; with a url it has two buttons, and the positive one opens the link
     * before resuming. Each path re-enables logging.
     */
    public void showPopup(final String url, int popupTitle, int popupContents, final int buttonText) {
        final LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);

        // Logging stays off until a popup button re-enables it.
        if (lvPlayerFragment != null) {
            LineTvApplication.setLoggingEnabled(false);
            lvPlayerFragment.savePlayState();
            lvPlayerFragment.pausePlayback();
        }

        // TITLE_BUTTON_ONE_NEGATIVE is used for the error popup.
        if (url == null) {
            showDialog(popupTitle,
                    popupContents,
                    buttonText,
                    CustomAlertDialog.ButtonMode.TITLE_BUTTON_ONE_NEGATIVE,
                    false,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            ClickLogger.clipEnd().popup().new Confirm().send();
                            LineTvApplication.setLoggingEnabled(true);
                            lvPlayerFragment.restorePlayState();
                            dismissPopup();
                        }
                    }, null);

        } else {
            showDialog(popupTitle,
                    popupContents,
                    buttonText,
                    CustomAlertDialog.ButtonMode.TITLE_BUTTON_TWO,
                    false,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // The link opens only while the dialog is still showing.
                            if (popupDialog != null && popupDialog.isShowing()) {
                                IntentLauncher.openSchemeOrMarket(EndTopActivity.this, url);
                                ClickLogger.clipEnd().popup().new OpenLink().send();
                                LineTvApplication.setLoggingEnabled(true);
                                lvPlayerFragment.restorePlayState();
                                dismissPopup();
                            }
                        }
                    }, null);
        }
    }

    /**
     * When not forced and the last pause was at most an hour ago, or none was recorded, this only
     * resets pausedTimeMillis to 0. Otherwise it resumes playback and updates the controls.
     * Example: forced from the cast listener, so it resumes and updateControls gets false.
     */
    private void restorePlayState(boolean isVisibleController, boolean forceRestore) {
        LVPlayerFragment fragment = PlayerFragmentManager.findPlayerFragment(this);
        // Example: unforced after a 10-minute pause gives 600000, at most 3600000, so the
        // timestamp clears and nothing resumes.
        if (!forceRestore && (pausedTimeMillis <= 0 || System.currentTimeMillis() - pausedTimeMillis <= 3600000L)) {
            pausedTimeMillis = 0;
        } else if (fragment != null) {
            fragment.resumePlayback();
            fragment.updateControls(isVisibleController, !forceRestore);
        }
    }

    /**
     * Returns PD when the server-configured default stream type equals "PD" ignoring case, and ABS
     * otherwise.
     */
    public PlayerConstants.StreamType getDefaultPlayType() {
        PlayerConstants.StreamType type = PlayerConstants.StreamType.ABS;
        return ServerConfigManager.INSTANCE.getDefaultStreamType().equalsIgnoreCase(PlayerConstants.StreamType.PD.name())
                ? PlayerConstants.StreamType.PD : type;
    }

    /**
     * Compares a reported live status with the stream type already known. Upcoming, while not yet
     * seen live, starts a trailer session. Live, while not yet seen or already live or upcoming,
     * needs nothing. Any other combination shows the live-end error. A null status is ignored.
     */
    public void checkBeforeLiveStatus(LiveStatus status, String statusDesc, int trailerNumber) {
        if (status == null)
            return;
        LVPlayerFragment fragment = PlayerFragmentManager.findPlayerFragment(this);

        // Example: UPCOMING after markLiveStatus set LIVE falls through to the live-end error.
        if (status == LiveStatus.UPCOMING && (endDataHelper == null || endDataHelper.streamType == null || endDataHelper.streamType == LiveStatus.UPCOMING)) {
            LineLog.debugTagged(TAG, LogProcessTags.LogProcessTag.IMA_PROCESS.getTag(), " checkBeforeLiveStatus () trail NO : " + trailerNumber);
            if (fragment != null) {
                fragment.startPlayerSession(statusDesc, true, trailerNumber);
            }
        } else if (status == LiveStatus.LIVE && (endDataHelper == null || endDataHelper.streamType == null || (endDataHelper.streamType == LiveStatus.LIVE || endDataHelper.streamType == LiveStatus.UPCOMING))) {
            // live status already known, nothing to show
        } else {
            if (fragment != null) {
                fragment.getPlayerView().showErrorMessageDetail(PlayerErrorMessageView.ErrorAction.NONE, PlayerErrorMessageView.ErrorMessageType.LIVE_END,
                        getResources().getString(R.string.Player_OnAirStartEnd),
                        getResources().getString(R.string.Player_OnAirStartEnd), status,
                        statusDesc);
            }
        }
    }

    public void setPlayerComponent(LiveChattingInputView view) {
        playerComponent = view;
    }

    /**
     * Returns a new listener for each call. A click with an Integer tag stores a preference keyed
     * by that tag, records it as selectedTagIndex and resets the playlist page; every click is
     * logged.
     */
    public View.OnClickListener getTagClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Integer tag = (Integer) view.getTag();

                if (tag != null) {
                    // The preference key is the tag number as text, set to true.
                    PolicyPreferences.putBoolean(LineTvApplication.getAppContext(), "" + tag, true);
                    try {
                        selectedTagIndex = tag;
                        resetPlaylistPage();
                    } catch (Exception e) {
                        LineLog.debug(LineLog.LogCategory.ETC, e);
                    }
                }
                ClickLogger.liveEnd().tag().new Click().send();
            }
        };
    }

    /**
     * Stores the message text and id as contentsType and playlistNo.
     */
    public void setMusicInfo(NoticeMessage musicinfo) {
        if (musicinfo == null) {
            contentsType = "";
            playlistNo = 0;
        } else {
            contentsType = musicinfo.message;
            playlistNo = musicinfo.messageId;
        }
    }

    /**
     * Passes the music info to the current page if it is a ContentListener, then to the player as
     * a notice message; any throwable is logged.
     */
    public void updateMusicInfo(NoticeMessage musicinfo) {
        try {
            int currentTabPosition = viewPager.getCurrentItem();
            if (currentTabPosition >= 0 && currentTabPosition < pagerAdapter.getCount()) {
                BaseEndTopFragment page = pagerAdapter.getOrCreatePage(currentTabPosition);
                if (page != null && page instanceof ContentListener) {
                    ((ContentListener) page).updateMusicInfo(musicinfo);
                }
            }

            PlayerFragmentManager.findPlayerFragment(this).setNoticeMessage(musicinfo);
        } catch (Throwable e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Refreshes the current page when it is a ContentListener; a missing pager or adapter only
     * causes a log entry.
     */
    public void refreshCurrentTab() {
        try {
            int position = viewPager.getCurrentItem();
            if (position >= 0 && position < pagerAdapter.getCount()) {
                BaseEndTopFragment page = pagerAdapter.getOrCreatePage(position);
                if (page != null && page instanceof ContentListener) {
                    ((ContentListener) page).refreshTab();
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Clears the music info of the current page, only when that page is at position 1.
     */
    public void resetPlaylistPage() {
        try {
            int position = viewPager.getCurrentItem();

            // Only tab position 1 is reset.
            if (position == 1 && position >= 0 && position < pagerAdapter.getCount()) {
                BaseEndTopFragment page = pagerAdapter.getOrCreatePage(position);
                if (page != null && page instanceof ContentListener) {
                    ((ContentListener) page).updateMusicInfo(null);
                }
            }

        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    /**
     * Records that the stream went live, which playDataListener and checkBeforeLiveStatus read,
     * and notifies the ContentListener pages.
     */
    public void markLiveStatus() {

        try {
            // The loop bound is the pager's child view count, not the adapter's page count.
            int count = viewPager.getChildCount();

            if (endDataHelper != null) {
                endDataHelper.streamType = LiveStatus.LIVE;
            }

            for (int i = 0; i < count; i++) {
                BaseEndTopFragment page = pagerAdapter.getOrCreatePage(i);
                if (page != null && page instanceof ContentListener) {
                    ((ContentListener) page).onLiveStatusChanged();
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    public boolean isPlaylistMode() {
        return isPlaylistMode;
    }

    /**
     * Sends full-screen enter or exit events only while an ad overlay is showing; exceptions are
     * logged.
     */
    private void notifyMoatFullscreen(boolean isFullscreen) {

        try {
            LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);
            if (lvPlayerFragment != null && lvPlayerFragment.getCurrentOverlay() != null
                    && lvPlayerFragment.getCurrentOverlay().playType != null
                    && lvPlayerFragment.getCurrentOverlay().playType.playerType != null
                    && lvPlayerFragment.getCurrentOverlay().playType.playerType == PlayerViewController.ControllerType.ADVERTISEMENT) {
                if (isFullscreen) {
                    MoatClientManager.INSTANCE.dispatchAdEvent(this, lvPlayerFragment.getVolumeLevel(), MoatAdEventType.AD_EVT_ENTER_FULLSCREEN);
                } else {
                    MoatClientManager.INSTANCE.dispatchAdEvent(this, lvPlayerFragment.getVolumeLevel(), MoatAdEventType.AD_EVT_EXIT_FULLSCREEN);
                }
            }
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
    }

    /**
     * Delivers a music API result to every ContentCallback page; each page's failure is isolated
     * so the rest still receive it.
     */
    public void notifyMusicApiChanged(ResultCode resultCode, ApiResult result, TagResponse tag, boolean isSuccess, boolean isActive) {
        try {
            if (pagerAdapter != null) {
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    BaseEndTopFragment fragment = pagerAdapter.getOrCreatePage(i);
                    if (fragment != null && fragment instanceof ContentCallback) {
                        // A throwable from one page is logged and the loop continues with the
                        // next.
                        try {
                            ((ContentCallback) fragment).onDataLoaded(resultCode, result, tag, isSuccess, isActive);
                        } catch (Throwable e) {
                            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
            LineLog.debug(TAG, "notifyMusicApiChanged() exception " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Forwards first and last position flags to the music playlist fragment, when present.
     */
    public void notifyPlaylistUpdated(boolean isFirst, boolean isEnd) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(MusicPlaylistFragment.class.getSimpleName());

        if (fragment != null && fragment instanceof PlaybackEventListener) {
            ((PlaybackEventListener) fragment).onControlsChanged(isFirst, isEnd);
        }
    }

    /**
     * Puts the player in playlist mode and tells the playlist fragment whether the player is
     * playing, false when there is no presenter. It acts only on music screens with a play queue.
     */
    private void showMusicPlaylistState() {
        if (endDataHelper != null && endDataHelper.clip != null && isMusicContent() && playQueue != null) {
            LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);
            if (lvPlayerFragment != null) {
                lvPlayerFragment.setPlaylistMode(true);
            }
            Fragment fragment = getSupportFragmentManager().findFragmentByTag(MusicPlaylistFragment.class.getSimpleName());
            if (fragment != null && fragment instanceof PlaybackEventListener) {
                if (lvPlayerFragment != null && lvPlayerFragment.getPlayerPresenter() != null) {
                    ((PlaybackEventListener) fragment).onLoadingChanged(lvPlayerFragment.getPlayerPresenter().isPlaying());
                } else {
                    ((PlaybackEventListener) fragment).onLoadingChanged(false);
                }
            }
        }
    }

    /**
     * Music clips set isMusicContent and always end in playlist mode; other clips enter playlist
     * mode only when extraInt is positive.
     */
    private void initMusicPlaylistState(ClipInfo clip, Intent intent) {
        if (clip.musicUiExposure) {
            isMusicContent = true;
            String contentType = intent.getStringExtra("EXTRA_MUSIC_TAG_IMAGE_CONTENTS_TYPE");
            int musicPlaylistNo = intent.getIntExtra("EXTRA_MUSIC_TAG_PLAYLIST_NO", 0);
            int tagId = intent.getIntExtra("EXTRA_MUSIC_TAG_ID", 0);
            if (!TextUtils.isEmpty(contentType) && contentType.equals(SectionType.PLAYLIST.name) && musicPlaylistNo > 0
                    || tagId > 0) {
                isPlaylistMode = true;
            }
            LineLog.debug(TAG, "contentType : " + contentType + " playlistNo  : " + musicPlaylistNo + " SectionType.PLAYLIST.name :"
                    + SectionType.PLAYLIST.name);
            if (musicPlaylistNo > 0) {
                isPlaylistMode = true;
            }
            // This assignment makes playlist mode true for every music clip, whatever the extras
            // held.
            isPlaylistMode = true;
        } else if (clip.extraInt > 0) {
            isPlaylistMode = true;
        }
    }

    public boolean isMusicContent() {
        return isMusicContent;
    }

    /**
     * Only tells the player fragment that playback has started; nothing is requested.
     */
    public void resumePlayer() {
        LVPlayerFragment lvPlayerFragment = PlayerFragmentManager.findPlayerFragment(this);
        if (lvPlayerFragment != null) {
            lvPlayerFragment.markPlaybackStarted();
        }
    }

    /**
     * Compares the current tab with the live comments tab for live or the comments tab otherwise.
     */
    public boolean isInitialTabSelected(boolean isLive) {
        int position;
        position = isLive ? pagerAdapter.indexOf(SectionType.LIVECOMMENTS) : pagerAdapter.indexOf(SectionType.COMMENTS);
        return viewPager.getCurrentItem() == position;
    }

    /**
     * Jumps to the live comments or comments tab with smooth scrolling when enabled.
     */
    public void selectTab(boolean isLive) {
        int position;
        position = isLive ? pagerAdapter.indexOf(SectionType.LIVECOMMENTS) : pagerAdapter.indexOf(SectionType.COMMENTS);
        viewPager.setCurrentItem(position, smoothScroll);
    }

    /**
     * Jumps to the info tab without animation.
     */
    public void selectDefaultTab() {
        int position;
        position = pagerAdapter.indexOf(SectionType.INFO);
        viewPager.setCurrentItem(position, false);
    }

    /**
     * Jumps to the last tab without smooth scrolling when leaving the info page, the same rule
     * onBackPressed uses.
     */
    public void selectLastTab() {
        int position = pagerAdapter.getCount() - 1;

        SectionType currentPageType = pagerAdapter.getLayoutItem(viewPager.getCurrentItem()).type;

        if (SectionType.INFO.equals(currentPageType)) {
            viewPager.setCurrentItem(position, false);
        } else {
            viewPager.setCurrentItem(position, smoothScroll);
        }
    }

    /**
     * Pauses the comments on the live comments or comments page before a clip switch.
     */
    private void notifyTabSelected(boolean isLive) {
        int position;
        position = isLive ? pagerAdapter.indexOf(SectionType.LIVECOMMENTS) : pagerAdapter.indexOf(SectionType.COMMENTS);

        // Position 0 and a missing section are both skipped.
        if (position > 0) {
            pagerAdapter.getOrCreatePage(position).pauseComment();
        }
    }

    /**
     * Returns the platform value only when PIPManager.canEnterPIP allows it, and false otherwise;
     * requestPlayerData and onStart rely on this.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public boolean isInPictureInPictureMode() {
        if (PIPManager.canEnterPIP(this)) {
            return super.isInPictureInPictureMode();
        } else {
            return false;
        }
    }
}

/*
 * Shows a video ad inline: it loads the thumbnail and a pooled player, autoplays muted while
 * visible, and hands playback off to a full-screen player activity. setAdContent must run before
 * startPlayback, which checks the content, loads the main image, prepares the player and wires
 * visibility, exposure and impression listeners that report through AdEventDispatcher. Player
 * listeners update loadState and the playback fields kept on adContent, then route events into
 * PlaybackCallback, which is also handed to the full-screen fragment. While playing, a 200 ms
 * position poll drives progress tracking. When startPlayback runs with inFullScreen set, it reads
 * the static activityResult to restore position and status, then resumes inline behaviour.
 */
package com.linecorp.advertise.family.view.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.linecorp.advertise.family.R;
import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.ad.model.AdErrorType;
import com.linecorp.advertise.family.ad.model.TrackingEvent;
import com.linecorp.advertise.family.ad.model.VideoEvent;
import com.linecorp.advertise.family.core.AdReadyCallback;
import com.linecorp.advertise.family.core.LoadObserver;
import com.linecorp.advertise.family.core.ReadyCallback;
import com.linecorp.advertise.family.core.ResultCode;
import com.linecorp.advertise.family.sdkentry.AdSdk;
import com.linecorp.advertise.family.sdkentry.DrawableFactoryHolder;
import com.linecorp.advertise.family.sdkentry.ImpressionTracker;
import com.linecorp.advertise.family.sdkentry.drawable.ClickIntentResolver;
import com.linecorp.advertise.family.sdkentry.drawable.VisibilityTracker;
import com.linecorp.advertise.family.util.AdEventDispatcher;
import com.linecorp.advertise.family.util.AdLogger;
import com.linecorp.advertise.family.view.part.AdPart;
import com.linecorp.advertise.family.view.part.LoadState;
import com.linecorp.advertise.family.view.video.player.PlayerAction;
import com.linecorp.advertise.family.view.video.player.VideoPlayerActivity;
import com.linecorp.advertise.family.view.video.player.VideoPlayerFragment;
import com.linecorp.multimedia.MediaPlayerBase;
import com.linecorp.multimedia.format.PlayerPool;
import com.linecorp.multimedia.format.PlayerPoolHolder;
import com.linecorp.multimedia.format.VideoPlayer;
import com.linecorp.multimedia.ui.LineVideoView;
import com.linecorp.multimedia.ui.fullscreen.ActivityResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.quatenex.toybox.drawablefactory.DrawableFactory;

public class VideoAdView extends RelativeLayout {
    // handler
    private Handler handler = new Handler();

    /**
     * The ad being shown, and also the store of its playback state (seekPosition, position,
     * videoStatus, videoReady, videoPlayerStarted) that the listeners below read and write. It is
     * null until setAdContent, and most paths assume it is set.
     */
    private AdContent adContent;

    // views
    private VideoContentView contentView;
    /**
     * Inline player view owned by contentView; it has no player until preparePlayer attaches one
     * from the pool.
     */
    private LineVideoView lineVideoView;

    // set from outside
    private VideoAutoPlay autoPlaySetting;
    /**
     * Receives true when openFullScreen launches the full-screen activity and false when
     * PlaybackCallback.onRelease runs.
     */
    private ReadyCallback readyCallback;
    /**
     * Receives onAdReady after the main image loads and the player is prepared, or
     * onAdReadyWithContext with AD_LOAD_FAIL if the image load fails.
     */
    private AdReadyCallback adReadyCallback;

    // internal state;
    private boolean inFullScreen;
    /**
     * Last visibility reported by the visibility tracker. resumeFromPosition will not start while
     * it is false, and the full-screen return path uses it to decide whether to record a seek.
     */
    private boolean visibleOnScreen;
    /**
     * Null until startPlayback sets LOADING. It then becomes SUCCESS when the player is prepared,
     * AD_LOAD_FAILED when the content is not playable, or VIDEO_ERROR on a player error.
     */
    private LoadState loadState;
    /**
     * Set when a click was handed to clickIntentResolver. It blocks further requestPlay calls and
     * inline autoplay until the next startPlayback clears it.
     */
    private boolean playRequested;

    // tracker etc.
    private ImpressionTracker impressionTracker;
    /**
     * Created in setUpFloatingViews; it delivers the visibility, exposure and impression callbacks
     * registered in startPlayback.
     */
    private VisibilityTracker visibilityTracker;
    /**
     * Receives the full-screen player's "video_player_event" broadcasts; registered in
     * openFullScreen and unregistered when startPlayback runs again.
     */
    private PlayerEventReceiver playerEventReceiver;
    /**
     * One listener shared by the inline player listeners and, through
     * VideoPlayerFragment.listener, by the full-screen player.
     */
    private PlaybackCallback playbackCallback;
    /**
     * Shared pool from which preparePlayer acquires the VideoPlayer for this ad.
     */
    private PlayerPool playerPool;
    /**
     * The 200 ms position poll started by StartListener. It is non-null only while polling;
     * cancelViewabilityTimer nulls it so the next start can create a new one.
     */
    private rx.Subscription progressSubscription;
    /**
     * Resolves ad clicks; a true result from handleClick is what marks a play request in
     * requestPlay.
     */
    private ClickIntentResolver clickIntentResolver;
    private DrawableFactory drawableFactory;
    /**
     * No-op observer passed to every AdEventDispatcher call in this class, so dispatch results are
     * not acted on here.
     */
    private LoadObserver loadObserver = new LoadObserver() {
        @Override
        public void onStart() {
        }

        @Override
        public void onLoaded(ResultCode result, List<AdContent> contents) {
        }
    };

    /**
     * Click handling for the inline content view. Action-button clicks go through requestPlay and
     * record a video start only when the click was handled; play, replay and failure-view clicks
     * reopen or retry playback.
     */
    final VideoContentListener contentListener = new VideoContentListener() {
        @Override
        public void onActionWhilePlayingClick(LineVideoView video) {
            // requestPlay returns false while a request is pending, so a double tap dispatches at
            // most one video start.
            if (requestPlay()) {
                AdEventDispatcher.dispatchVideoStart(impressionTracker, adContent, loadObserver, getSeekPosition());
            }
        }

        @Override
        public void onActionAtFinishClick(LineVideoView video) {
            if (requestPlay()) {
                AdEventDispatcher.dispatchVideoStart(impressionTracker, adContent, loadObserver, getSeekPosition());
            }
        }

        @Override
        public void onPlayClick(LineVideoView video) {
            // Resetting the baseline to 0 after completion lets onPositionChanged measure viewing
            // time from the start again. For example, with an old baseline of 30000, a replay at
            // 1000 would give a negative difference and never reach the 2000 ms threshold.
            if (adContent.videoStatus == AdContent.VideoStatus.COMPLETE) {
                playbackCallback.onPositionUpdate(0);
            }
            // Back to DEFAULT so that inline autoplay and resumeFromPosition accept this ad again
            // after full screen closes.
            adContent.videoStatus = AdContent.VideoStatus.DEFAULT;
            openFullScreen();
        }

        // Same as onPlayClick: a finished ad is reset to position 0 and DEFAULT, then full screen
        // opens.
        @Override
        public void onReplayClick(LineVideoView video) {
            if (adContent.videoStatus == AdContent.VideoStatus.COMPLETE) {
                playbackCallback.onPositionUpdate(0);
            }
            adContent.videoStatus = AdContent.VideoStatus.DEFAULT;
            openFullScreen();
        }

        @Override
        public void onVideoViewClick(LineVideoView video) {
            // Before the player is prepared, the tap counts as a thumbnail click. playRequested is
            // set whether or not handleClick handled it, which suppresses autoplay until
            // startPlayback clears it.
            if (loadState == LoadState.SUCCESS) {
                openFullScreen();
            } else {
                playRequested = true;
                clickIntentResolver.handleClick(getContext(), AdPart.THUMBNAIL, adContent);
            }
        }

        @Override
        public void onFailViewClick(LineVideoView video) {
            // A failed content load retries the whole load through startPlayback when no play
            // request is pending; a player error opens full screen instead.
            if (loadState == LoadState.AD_LOAD_FAILED) {
                startPlayback();
            } else if (loadState == LoadState.VIDEO_ERROR) {
                openFullScreen();
            }
        }
    };

    /**
     * Static, so it is shared by every VideoAdView. It holds the full-screen player's result until
     * startPlayback reads it and sets it back to null.
     */
    public static ActivityResult activityResult;

    /**
     * Builds the child views and helpers only; setAdContent must still be called before playback.
     */
    public VideoAdView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Live player position while playing, otherwise the last saved seekPosition; this is the
     * position reported with tracking events.
     */
    private int getSeekPosition() {
        return lineVideoView.isPlaying() ? lineVideoView.getCurrentPosition() : adContent.seekPosition;
    }

    /**
     * When the view leaves the window after the player has started, the saved seekPosition is
     * reported through onSeek, which also sets videoReady. The position poll is then stopped so it
     * no longer ticks.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adContent.videoPlayerStarted) {
            playbackCallback.onSeek(adContent.seekPosition);
        }
        cancelViewabilityTimer();
    }

    /**
     * Binds the ad to this view. Each call installs fresh player listeners, which replace those of
     * a previous ad, and resolves the impression tracker. It also sizes the content view to the
     * VAST media width and height. It must come before startPlayback, which returns early while
     * adContent or impressionTracker is null.
     */
    public void setAdContent(AdContent content) {
        this.adContent = content;
        lineVideoView.setOnPreparedListener(new PreparedListener());
        lineVideoView.setOnSeekCompleteListener(new SeekCompleteListener());
        lineVideoView.setOnCompletionListener(new CompletionListener());
        lineVideoView.setOnStartListener(new StartListener());
        lineVideoView.setOnPauseListener(new PauseListener());
        lineVideoView.setOnErrorListener(new ErrorListener());
        setUpTracker();
        contentView.setVideoSize(content.getLogo().getVastAd().getMediaWidth(),
                content.getLogo().getVastAd().getMediaHeight());
    }

    /**
     * Defaults to NONE from initViews; onVisibilityChanged checks it together with the ad source's
     * own autoplay flag.
     */
    public void setAutoPlaySetting(VideoAutoPlay autoPlay) {
        this.autoPlaySetting = autoPlay;
    }

    /**
     * The given views are passed to the visibility tracker through setClipViews.
     */
    public void setFloatingViews(ArrayList<View> views) {
        visibilityTracker.setClipViews(views);
    }

    public void setOnAdResultListener(AdReadyCallback adResultListener) {
        this.adReadyCallback = adResultListener;
    }

    public void setOnVideoFullScreenListener(ReadyCallback readyCallback) {
        this.readyCallback = readyCallback;
    }

    /**
     * Order matters. setUpVideoView creates contentView and lineVideoView before anything uses
     * them, and playbackCallback is created last, so no earlier step may call it.
     */
    private void initViews() {
        playerPool = PlayerPoolHolder.getInstance();
        autoPlaySetting = VideoAutoPlay.NONE;
        clickIntentResolver = AdSdk.getInstance().getManager().getClickIntentResolver();
        playerEventReceiver = new PlayerEventReceiver();
        drawableFactory = DrawableFactoryHolder.getInstance().getDrawableFactory();
        setUpVideoView();
        setUpEventListeners();
        setUpFloatingViews();
        playbackCallback = new PlaybackCallback();
    }

    // ------------------ set ups
    private void setUpVideoView() {
        // The content view receives the shared handler and contentListener, adds itself to this
        // layout, and then supplies the video view.
        contentView = new VideoContentView(getContext(), handler);
        contentView.setOnContentViewClickListener(contentListener);
        contentView.addToLayout(this);
        lineVideoView = contentView.getLineVideoView();
    }

    private void setUpEventListeners() {
        // do nothing
    }

    private void setUpFloatingViews() {
        visibilityTracker = new VisibilityTracker(getContext(), this, handler, 2000);
    }

    private void setUpTracker() {
        // Looked up by the ad's inventory key, so it can only run after adContent is assigned.
        impressionTracker = AdSdk.getInstance().getImpressionTracker(adContent.getInventoryKey());
    }

    // ----------------- internal utilities
    private void onEventHandled() {
        // intentionally empty
    }

    /**
     * Listens for the "video_player_event" action.
     */
    private void registerPlayerReceiver() {
        IntentFilter filter = new IntentFilter("video_player_event");
        // On API 33 (TIRAMISU) and later, the receiver is registered with RECEIVER_NOT_EXPORTED,
        // so other apps cannot deliver to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(playerEventReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(playerEventReceiver, filter);
        }
    }

    /**
     * Android throws IllegalArgumentException for a receiver that is not registered. Swallowing it
     * lets every startPlayback pass call this whether or not full screen was opened.
     */
    private void unregisterPlayerReceiver() {
        try {
            getContext().unregisterReceiver(playerEventReceiver);
        } catch (IllegalArgumentException e) {
            // is not registered.
        }
    }

    /**
     * Attaches a pooled player and opens the VAST media URL once; if the view already has a
     * player, this does nothing. The media URL is passed both as a Uri and as a string.
     */
    private void preparePlayer() {
        if (lineVideoView.getPlayer() == null) {
            VideoPlayer player = playerPool.acquire(getContext(), adContent);
            lineVideoView.attachPlayer(player);

            Uri uri = Uri.parse(adContent.getLogo().getVastAd().getMediaUrl());
            lineVideoView.openDataSource(uri, null, adContent.getLogo().getVastAd().getMediaUrl());
        }
    }

    /**
     * Stops the position poll; nulling the field lets StartListener create a fresh poll on the
     * next start.
     */
    private void cancelViewabilityTimer() {
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }
    }

    // --------------------------- Callbacks and listeners

    class PlaybackCallback implements VideoPlayerListener {
        /**
         * Dispatches the complete event only while the VIEWABLE impression is not yet recorded on
         * the ad.
         */
        @Override
        public void onHideControls() {
            if (!adContent.isImpressionSent(TrackingEvent.VIEWABLE)) {
                AdEventDispatcher.dispatchComplete(impressionTracker, adContent, loadObserver);
                onEventHandled();
            }
        }

        /**
         * Runs once the inline player is prepared. It stores the duration and tries to resume
         * muted from the saved seekPosition; resumeFromPosition ignores this unless the view is
         * visible, loaded, inline and in DEFAULT status.
         */
        @Override
        public void onDurationKnown(int duration) {
            adContent.duration = duration;
            resumeFromPosition(adContent.seekPosition);
        }

        /**
         * Sends metrics on each tick until VIEWABLE_100P is recorded on the ad.
         */
        @Override
        public void onProgressTick() {
            if (!adContent.isImpressionSent(TrackingEvent.VIEWABLE_100P)) {
                AdEventDispatcher.dispatchMetricsIfAny(impressionTracker, adContent, loadObserver);
                onEventHandled();
            }
        }

        /**
         * On the first player start, the ad is marked as started. If no baseline exists yet
         * (position below 0), the current position becomes the baseline for the 2000 ms check in
         * onPositionChanged.
         */
        @Override
        public void onResume(int position) {
            adContent.videoPlayerStarted = true;
            if (adContent.position < 0) {
                onPositionUpdate(position);
            }
        }

        /**
         * The full-screen player was released. It logs, sends progress trackers at the saved
         * seekPosition and tells readyCallback that full screen is closed.
         */
        @Override
        public void onRelease() {
            AdLogger.logWithTag("VideoAdEvent", "onFullScreenFinish, aid: " + AdContent.messageOf(adContent));
            AdEventDispatcher.dispatchProgressTrackers(impressionTracker, adContent, loadObserver, adContent.seekPosition);
            if (readyCallback != null) {
                readyCallback.onReady(false);
            }
        }

        /**
         * Called on every 200 ms poll tick while playing. Once playback is at least 2000 ms past
         * the baseline in adContent.position, the viewable-video and viewable duration events are
         * sent if not yet recorded. For example, baseline 1000 and position 3200 give 2200, which
         * passes; position 2800 gives 1800, which does not.
         */
        @Override
        public void onPositionChanged(int position) {
            if (2000 <= position - adContent.position) {
                if (!adContent.isImpressionSent(TrackingEvent.VIEWABLE_VIDEO)) {
                    AdEventDispatcher.dispatchEndMetricsIfAny(impressionTracker, adContent, loadObserver);
                    onEventHandled();
                }
                if (!adContent.isVideoEventSent(VideoEvent.VIEWABLE)) {
                    AdEventDispatcher.dispatchDurationTrackers(impressionTracker, adContent, loadObserver, getSeekPosition());
                    onEventHandled();
                }
            }
            // Each tracking event fires once playback is within 200 ms of its time in pair.id;
            // that window equals the poll interval. The dispatch is posted to the handler and the
            // pair is removed so that it fires once. For example, an event at 5000 fires on the
            // first tick at or after 4800.
            if (adContent.getTrackingEvents().size() > 0) {
                for (final IdTitlePair pair : adContent.getTrackingEvents()) {
                    if (pair.id <= position + 200) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                AdEventDispatcher.dispatchTrackerUrl(impressionTracker, adContent, loadObserver, pair.title, position);
                                onEventHandled();
                            }
                        });
                        adContent.getTrackingEvents().remove(pair);
                    }
                }
            }
        }

        /**
         * Clears videoReady and sends click trackers at the given position. openFullScreen and
         * StartListener call this only while videoReady is true, so each onSeek allows one call.
         */
        @Override
        public void onPause(int position) {
            adContent.videoReady = false;
            AdEventDispatcher.dispatchClickTrackers(impressionTracker, adContent, loadObserver, position);
        }

        /**
         * Sets videoReady and sends skip trackers; videoReady is what lets StartListener and
         * openFullScreen call onPause later.
         */
        @Override
        public void onSeek(int position) {
            adContent.videoReady = true;
            AdEventDispatcher.dispatchSkipTrackers(impressionTracker, adContent, loadObserver, position);
        }

        /**
         * Resets the saved position to 0 and marks the ad COMPLETE. This stops inline autoplay and
         * makes updateViewState show the finish state.
         */
        @Override
        public void onComplete(int position) {
            adContent.seekPosition = 0;
            adContent.videoStatus = AdContent.VideoStatus.COMPLETE;
            updateViewState();
        }

        @Override
        public void onError(int position) {
            AdEventDispatcher.dispatchErrorTrackers(impressionTracker, adContent, loadObserver, position);
        }

        /**
         * Sets the baseline that onPositionChanged measures the 2000 ms viewable threshold from.
         */
        @Override
        public void onPositionUpdate(int position) {
            adContent.position = position;
        }
    }

    /**
     * Marks VIDEO_ERROR, so a tap on the failure view opens full screen, then reports the error
     * position from a posted task.
     */
    class ErrorListener implements MediaPlayerBase.ErrorListener {
        @Override
        public boolean onError(MediaPlayerBase player, final Exception e) {
            loadState = LoadState.VIDEO_ERROR;
            updateViewState();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playbackCallback.onError(player.getCurrentPosition());
                }
            });
            return false;
        }
    }

    /**
     * Marks the player ready with SUCCESS, which makes taps open full screen and lets
     * resumeFromPosition start. onDurationKnown is posted, so the first autoplay attempt runs
     * after this state update.
     */
    class PreparedListener implements MediaPlayerBase.PreparedListener {

        @Override
        public void onPrepared(final MediaPlayerBase player) {
            loadState = LoadState.SUCCESS;
            updateViewState();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playbackCallback.onDurationKnown(player.getDuration());
                }
            });
        }
    }

    class SeekCompleteListener implements MediaPlayerBase.SeekCompleteListener {
        @Override
        public void onSeekComplete(MediaPlayerBase player) {
            // do nothing.
        }
    }

    /**
     * On completion, the inline player is paused, completion is reported from a posted task with
     * the final position, and the position poll stops.
     */
    class CompletionListener implements MediaPlayerBase.CompletionListener {
        @Override
        public void onCompletion(final MediaPlayerBase player) {
            lineVideoView.pause();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playbackCallback.onComplete(player.getCurrentPosition());
                }
            });
            cancelViewabilityTimer();
        }
    }

    /**
     * On the first start, onResume records that the player started and sets the baseline. On later
     * starts, onPause sends click trackers only if the ad is in DEFAULT status and an earlier
     * onSeek set videoReady.
     */
    class StartListener implements VideoPlayer.StartListener {
        @Override
        public void onStart(final MediaPlayerBase player) {
            if (adContent.videoPlayerStarted) {
                if (adContent.videoStatus == AdContent.VideoStatus.DEFAULT && adContent.videoReady) {
                    playbackCallback.onPause(player.getCurrentPosition());
                }
            } else {
                playbackCallback.onResume(player.getCurrentPosition());
            }

            // Only one poll exists at a time: it is created when none is running and cleared by
            // pause, completion or detach.
            if (progressSubscription == null) {
                // poll the playback position every 200 ms while playing
                progressSubscription = rx.Observable
                        .interval(200L, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext(new rx.functions.Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                // Positions of 0 are skipped, so ticks before playback advances
                                // send nothing.
                                if (player != null && playbackCallback != null && player.getCurrentPosition() > 0) {
                                    playbackCallback.onPositionChanged(player.getCurrentPosition());
                                }
                            }
                        })
                        .subscribe();
            }
            updateViewState();
        }
    }

    /**
     * An inline pause in DEFAULT status records the position as a seek, which sets videoReady.
     * Pauses in full screen or in another status only stop the poll.
     */
    class PauseListener implements VideoPlayer.PauseListener {
        @Override
        public void onPause(MediaPlayerBase player) {
            if ((adContent.videoStatus == AdContent.VideoStatus.DEFAULT) && !inFullScreen) {
                playbackCallback.onSeek(player.getCurrentPosition());
            }
            cancelViewabilityTimer();
        }
    }

    /**
     * Maps playback to the content view: COMPLETE status shows FINISH, a playing player shows
     * PLAY, and anything else shows READY. Each state comes with the current loadState and the
     * end-card text.
     */
    private void updateViewState() {
        if (adContent.videoStatus == AdContent.VideoStatus.COMPLETE) {
            contentView.updatePlayback(VideoState.FINISH, loadState,
                    adContent.getEndCard().getText(), R.drawable.selector_timeline_ad_video_ic_default);
        } else if (lineVideoView.isPlaying()) {
            contentView.updatePlayback(VideoState.PLAY, loadState,
                    adContent.getEndCard().getText(), R.drawable.selector_timeline_ad_video_ic_default);
        } else {
            contentView.updatePlayback(VideoState.READY, loadState,
                    adContent.getEndCard().getText(), R.drawable.selector_timeline_ad_video_ic_default);
        }
    }

    /**
     * Handles three cases. With inFullScreen set, it restores position and status from
     * activityResult and re-applies visibility. After a click handed to the resolver, it clears
     * the request and force-pauses an unfinished ad. Otherwise it starts visibility tracking and
     * loads the content unless it is already loaded.
     */
    public void startPlayback() {
        if (adContent == null || impressionTracker == null) {
            return;
        }
        if (inFullScreen) {
            if (activityResult != null) {
                // The full-screen result carries its seek position, copied back so inline playback
                // continues from where full screen stopped.
                com.linecorp.multimedia.ui.fullscreen.VideoState resultState = activityResult.getVideoState();
                adContent.seekPosition = resultState.getSeekPosition();
                switch (resultState.getState()) {
                    case COMPLETE:
                        adContent.videoStatus = AdContent.VideoStatus.COMPLETE;
                        updateViewState();
                        break;
                    case FORCE_PAUSE:
                        adContent.videoStatus = AdContent.VideoStatus.FORCE_PAUSE;
                        updateViewState();
                        break;
                    // Error and default results both return to DEFAULT so autoplay may resume; if
                    // the view is offscreen, the position is only recorded as a seek.
                    case ERROR:
                    case DEFAULT:
                        adContent.videoStatus = AdContent.VideoStatus.DEFAULT;
                        if (!visibleOnScreen) {
                            playbackCallback.onSeek(adContent.seekPosition);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Full-screen state is cleared before visibility is re-applied, because
            // onVisibilityChanged returns early while inFullScreen is true.
            unregisterPlayerReceiver();
            activityResult = null;
            inFullScreen = false;
            onVisibilityChanged(visibleOnScreen);
        } else {
            // Return from a click-out. The receiver is dropped and the view refreshed, and an
            // unfinished ad is set to FORCE_PAUSE so autoplay stays off for it; a COMPLETE ad
            // keeps its finish state.
            if (playRequested) {
                playRequested = false;
                unregisterPlayerReceiver();
                updateViewState();
                if (adContent.videoStatus != AdContent.VideoStatus.COMPLETE) {
                    adContent.videoStatus = AdContent.VideoStatus.FORCE_PAUSE;
                }
            } else {
                // Tracking starts on every pass, but an ad already at SUCCESS is not reloaded.
                visibilityTracker.start();
                if (loadState == LoadState.SUCCESS) {
                    return;
                }
                loadState = LoadState.LOADING;
                contentView.setLoadState(VideoLoadState.DATA_LOADING, null, null, null);
                // Validation and image loading are posted to run after the DATA_LOADING state is
                // shown.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // isPlayable fails on a missing main image URL, a non-positive media width
                        // or height, or a missing media URL. Any failure gives AD_LOAD_FAILED, and
                        // a later failure-view tap retries.
                        if (adContent == null || !isPlayable(adContent)) {
                            loadState = LoadState.AD_LOAD_FAILED;
                            contentView.setLoadState(VideoLoadState.DATA_LOADING_FAIL, null, null, null);
                        } else {
                            onEventHandled();
                            // The player is prepared and the exposure and impression listeners are
                            // attached only after the main image loads.
                            contentView.setLoadState(VideoLoadState.COMPLETE, adContent.getMainImage().getUrl(),
                                    drawableFactory, new VideoContentView.LoadListener() {
                                        @Override
                                        public void onLoadSuccess() {
                                            preparePlayer();
                                            visibilityTracker.setViewportListener(new VisibilityTracker.OnExposureListener() {
                                                @Override
                                                public void onExposed() {
                                                    AdEventDispatcher.dispatchPlayback(impressionTracker, adContent, loadObserver, getSeekPosition());
                                                    onEventHandled();
                                                }

                                                @Override
                                                public void onExposureChanged() {
                                                    AdEventDispatcher.dispatchLoad(impressionTracker, adContent, loadObserver);
                                                    onEventHandled();
                                                }

                                                @Override
                                                public void onDwellReached() {
                                                    AdEventDispatcher.dispatchMetricsIfAny(impressionTracker, adContent, loadObserver);
                                                    onEventHandled();
                                                }
                                            });
                                            visibilityTracker.setImpressionListener(new VisibilityTracker.OnImpressionListener() {
                                                        @Override
                                                        public void onImpression() {
                                                            AdEventDispatcher.dispatchComplete(impressionTracker, adContent, loadObserver);
                                                            onEventHandled();
                                                        }

                                                        @Override
                                                        public void onImpressionChanged(boolean isImpressed) {
                                                        }
                                                    },
                                                    50);
                                            if (adReadyCallback != null) {
                                                adReadyCallback.onAdReady(adContent);
                                            }
                                        }

                                        @Override
                                        public void onLoadFailure() {
                                            if (adReadyCallback != null) {
                                                adReadyCallback.onAdReadyWithContext(AdErrorType.AD_LOAD_FAIL, adContent);
                                            }
                                        }
                                    });
                            updateViewState();
                            // The visibility listener is set right away, not after the image
                            // loads, with the ad source's expose rate. Each change stores
                            // visibleOnScreen and runs the autoplay logic.
                            visibilityTracker.setVisibilityListener(
                                    new VisibilityTracker.OnVisibilityChangeListener() {
                                        @Override
                                        public void onVisibilityChanged(boolean isVisible) {
                                            visibleOnScreen = isVisible;
                                            VideoAdView.this.onVisibilityChanged(isVisible);
                                        }
                                    }, adContent.getSource().getExposeRate());
                        }
                    }
                });
            }
        }
    }

    /**
     * Saves and pauses inline playback, points the full-screen fragment at playbackCallback and
     * launches the player activity. It then registers the event receiver, sends load and pause
     * trackers and tells readyCallback that full screen is open.
     */
    void openFullScreen() {
        if (inFullScreen) {
            return;
        }
        // Set before the pause below, so PauseListener sees full screen and does not record this
        // pause as a seek; a second call also returns early.
        inFullScreen = true;
        if (lineVideoView.isPlaying()) {
            adContent.seekPosition = lineVideoView.getCurrentPosition();
            lineVideoView.pause();
        }

        AdContent content = adContent;
        if (content.videoReady) {
            playbackCallback.onPause(content.seekPosition);
        }
        // A static hand-off, so the full-screen fragment reports to whichever view assigned it
        // last.
        VideoPlayerFragment.listener = playbackCallback;
        AdLogger.logWithTag("VideoAdEvent", "Starting full screen aid: " + AdContent.messageOf(content));
        Intent intent = VideoPlayerActivity.createIntent(
                getContext(),
                content.getLogo().getVastAd().getMediaUrl(),
                content,
                content.getLogo().getVastAd().getMediaUrl(),
                lineVideoView,
                adContent.getEndCard().getText(),
                R.drawable.selector_timeline_ad_video_ic_default,
                true,
                false
        );
        getContext().startActivity(intent);
        // Registered after launch, so action-button clicks in full screen reach requestPlay
        // through PlayerEventReceiver.
        registerPlayerReceiver();
        // The load event is sent on each open until IMPRESSION_100P is recorded on the ad.
        if (!content.isImpressionSent(TrackingEvent.IMPRESSION_100P)) {
            AdEventDispatcher.dispatchLoad(impressionTracker, content, loadObserver);
            onEventHandled();
        }
        AdEventDispatcher.dispatchPauseTrackers(impressionTracker, content, loadObserver, getSeekPosition());

        if (readyCallback != null) {
            readyCallback.onReady(true);
        }
    }

    /**
     * Hands a click on the VIDEO part to clickIntentResolver unless a request is pending. It
     * returns true only when handleClick handled the click, and only then sets playRequested.
     * Clearing inFullScreen makes the next startPlayback take the click-return branch instead of
     * the full-screen one.
     */
    Boolean requestPlay() {
        if (playRequested) {
            return false;
        }
        inFullScreen = false;
        boolean isPlayed = clickIntentResolver.handleClick(getContext(), AdPart.VIDEO, adContent);
        if (isPlayed) {
            playRequested = true;
        }
        return isPlayed;
    }

    /**
     * Static check used before loading; it expects getMainImage, getLogo and getVastAd to return
     * non-null values.
     */
    public static boolean isPlayable(AdContent content) {
        return content != null &&
                !TextUtils.isEmpty(content.getMainImage().getUrl()) &&
                (content.getLogo().getVastAd().getMediaHeight() > 0) &&
                (content.getLogo().getVastAd().getMediaWidth() > 0) &&
                !TextUtils.isEmpty(content.getLogo().getVastAd().getMediaUrl());
    }

    /**
     * Inline autoplay. It does nothing during full screen, while a click is pending, or in a
     * status other than DEFAULT. When visible, it resumes muted from seekPosition; when hidden, it
     * saves the position, pauses and refreshes the view.
     */
    private void onVisibilityChanged(boolean isVisible) {
        if (inFullScreen || playRequested) {
            // do nothing if app transition to full screen view or already play requested
            return;
        }

        AdContent content = adContent;
        if (content.videoStatus != AdContent.VideoStatus.DEFAULT) {
            return;
        }

        // canAutoPlay combines this view's setting, the ad source's flag and the context; a
        // seeking ad passes even when autoplay is not allowed.
        if (!VideoAutoPlay.canAutoPlay(autoPlaySetting, content.getSource().getAutoPlay(), getContext()) && !content.isSeeking()) {
            return;
        }

        if (isVisible) {
            // resume from the last position
            if (!lineVideoView.isPlaying()) {
                resumeFromPosition(content.seekPosition);
            }
        } else {
            if (lineVideoView.isPlaying()) {
                content.seekPosition = lineVideoView.getCurrentPosition();
                lineVideoView.pause();
            }
            updateViewState();
        }
    }

    /**
     * Starts only when the player is not already playing and the view is inline, visible, at
     * SUCCESS and in DEFAULT status; in any other case it returns without touching the player.
     */
    private void resumeFromPosition(int position) {
        if (lineVideoView.isPlaying() || inFullScreen ||
                !visibleOnScreen || loadState != LoadState.SUCCESS ||
                adContent.videoStatus != AdContent.VideoStatus.DEFAULT) {
            return;
        }
        // Every start through this method is muted.
        lineVideoView.setVolume(0.0F);
        lineVideoView.seekTo(position);
        lineVideoView.start();
    }

    /**
     * Handles broadcasts from the full-screen player. For either action-button click, it asks
     * requestPlay and records a video start if the click was handled.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The position is copied first, with 0 when the extra is absent, so getSeekPosition
            // reports it while the inline player is not playing.
            adContent.seekPosition = intent.getIntExtra("seek_position", 0);
            switch (PlayerAction.fromEvent(intent.getStringExtra("event"))) {
                case ACTION_BUTTON_CLICK_WHILE_PLAYING:
                    if (requestPlay()) {
                        AdEventDispatcher.dispatchVideoStart(impressionTracker, adContent, loadObserver, getSeekPosition());
                    }
                    break;
                case ACTION_BUTTON_CLICK_AFTER_PLAY_FINISH:
                    if (requestPlay()) {
                        AdEventDispatcher.dispatchVideoStart(impressionTracker, adContent, loadObserver, getSeekPosition());
                    }
                    break;
                default:
                    // do nothing;
                    break;
            }
        }
    }
}

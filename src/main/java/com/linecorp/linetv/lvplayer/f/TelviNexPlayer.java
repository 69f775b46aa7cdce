/*
 * Drives video playback through the CPlayer SDK object and reports what happens to the listener
 * set in the base class. The constructor creates the player and its PlayerConfigurator.
 * setRenderContainer then builds the phone or tablet renderer on the main thread. prepareAsync
 * sets the URL, creates the SDK player, attaches the render view and calls open(), and start()
 * begins playback. SDK callbacks on uiEventListener move the state (OPEN when the open finishes,
 * START on first render, END on completion) and pass buffering, size, progress, chunk and playlist
 * data to the dispatch methods. The opened flag is shared by prepareAsync, the surface callbacks
 * and the listener, and each checks it before calling open(). Errors pass through onErrorEvent,
 * which counts failures and may probe the URL with checkUrlExpired before reporting.
 */
package com.linecorp.linetv.lvplayer.f;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import com.linecorp.linetv.LineTvApplication;
import com.linecorp.linetv.login.LoginManager;
import com.linecorp.linetv.support.CodecCapabilityUtil;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.log.LogProcessTags.LogProcessTag;
import com.linecorp.linetv.common.util.DeviceInfo;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.config.ApiEndpoints;
import com.linecorp.linetv.lvplayer.AbstractLVPlayer;
import com.linecorp.linetv.lvplayer.PlayerError;
import com.linecorp.linetv.lvplayer.PlayerException;
import com.linecorp.linetv.lvplayer.PlayerListener;
import com.linecorp.linetv.lvplayer.SurfaceHandler;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.CodecType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.ErrorType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.RendererType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.ScaleType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.BufferingState;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.common.stats.PlayerChunkInfo;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.common.render.PlayerRenderer;
import com.linecorp.linetv.lvplayer.common.render.TextureViewRenderer;
import com.linecorp.linetv.lvplayer.config.PlayerConfigurator;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.network.client.ApiClient;
import com.linecorp.linetv.network.client.api.form.FormGetApi;
import com.linecorp.linetv.proxy.LiveStreamerMgr;
import com.linecorp.linetv.setting.LineTvSettings;
import com.linecorp.linetv.subtitle.SubtitleManager;
import com.telvinex.AppPlayerCommonFeatures.CPlayer;
import com.telvinex.AppPlayerCommonFeatures.CPlayer.APPUIEventListener;
import com.telvinex.AppPlayerCommonFeatures.CPlayer.APP_UI_EVENT_ID;
import com.telvinex.AppPlayerCommonFeatures.CommonFunc;
import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPChunkInfo;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPPlaylistData;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_DECODER_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PREFERENCE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_PLAYLIST_TYPE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;

import retrofit2.Callback;

import java.util.HashMap;

/**
 * Playback wrapper around the TelviNex CPlayer. Tablets draw through a PlayerRenderer and phones
 * through a TextureViewRenderer, and every method picks one by LineTvApplication.isTablet. SDK
 * callbacks arrive through uiEventListener and are turned into this class's player states and
 * dispatch calls.
 */
public class TelviNexPlayer extends AbstractLVPlayer {

    private static final String TAG = "TelviNexPlayer";

    /**
     * Phone renderer, used only when LineTvApplication.isTablet is false. It is created lazily by
     * initRenderer and set back to null by release, both under rendererLock on the main thread.
     */
    private TextureViewRenderer renderer;
    /**
     * Tablet renderer, used only when LineTvApplication.isTablet is true. It has the same
     * lifecycle as the phone renderer, and close() also clears it before closing the SDK player.
     */
    private PlayerRenderer textureRenderer;
    /**
     * SDK wrapper. It is null until initPlayer runs with a non-null context, and null again after
     * release. Most methods return early or log when it is null.
     */
    private CPlayer player = null;
    /**
     * Set to true only when the SDK reports APP_UI_EVENT_OPEN_FINISHED. First render, completion,
     * pause, stop, close and release clear it. prepareAsync and the surface callbacks call open()
     * only while it is false.
     */
    private boolean opened = false;
    /**
     * Cached right edge of the stream, in milliseconds, as filled by getDuration. A value of 0 or
     * -1 makes the next getDuration read the SDK again. close, release and a completed seek reset
     * it to 0.
     */
    private int duration = 0;
    /**
     * Guards creation, release and resizing of the two renderer fields. Those steps run in
     * main-thread runnables and in callers on other threads.
     */
    private final Object rendererLock = new Object();
    /**
     * Bound to the player in initPlayer. prepareAsync uses it to push playback settings, and
     * onErrorEvent uses it to sort error codes. While it is null, onErrorEvent dispatches nothing
     * for its first three errors.
     */
    private PlayerConfigurator errorFilter = null;
    /**
     * Only read into the log text that open() writes when it switches from HW to SW decoding.
     */
    private String currentQuality =
        "270p";
    /**
     * Counts every onErrorEvent call, after the event is handled. Values 0 to 2 take the detailed
     * branches; from 3 on, each error is dispatched directly. Nothing in this class resets it.
     */
    private int failRetryCount = 0;
    /**
     * Makes sure the codec capability list is logged at most once per instance, on the first
     * CODEC_NOT_SUPPORTED event after the retry limit.
     */
    private boolean codecFailReported = false;
    /**
     * True from initPlayer until the first APP_UI_EVENT_RENDER_START. While it is true, buffering
     * start and stop events are not forwarded, so the first load is not reported as buffering.
     */
    private boolean playbackReady = false;
    /**
     * Set when prepareAsync could not attach a texture surface or threw. A later non-null phone
     * surface in setSurface then attaches the view and opens.
     */
    private boolean prepareFailed = false;

    /**
     * The listener is set before initPlayer so that it is in place before the player is created. A
     * PlayerException is only logged, so the object is always constructed, possibly with a null
     * player.
     */
    public TelviNexPlayer(Context context, PlayerListener listener) {
        super(context, RendererType.TELVINEX);
        LineLog.debugTagged(TAG, LogProcessTag.LOG_CLASS_TAG.getTag(), "CREATE()");
        LineLog.debugTagged(TAG, "TelviNexPlayer(Context context, LVPlayerEventListener listener)", "Create TelviNexPlayer");

        try {
            this.setListener(listener);
            this.initPlayer();
            // Sets the starting decoder choice from the device. open() may later switch HW to SW
            // when the SDK reports a software video decoder.
            this.setDecoderType(DeviceInfo.getDecoderType());
        } catch (final PlayerException e) {
            LineLog.logCategory(LineLog.LogCategory.PLAYER, e);
        }
    }

    public void initPlayer() throws PlayerException {
        LineLog.debugTagged(TAG, "initPlayer()", "playerstate(): " + this.getState());
        // With no context, no player is created and the state stays as it was. Every later call
        // then takes its player-null path.
        if (context == null) {
            return;
        }

        player = new CPlayer(context);

        // The configurator wraps this player instance, so it must be rebuilt whenever a new
        // CPlayer is made.
        errorFilter = new PlayerConfigurator(player);

        CommonFunc.setCPlayer(player);
        // The listener is attached before any URL is set, so every SDK event from prepareAsync
        // onward reaches uiEventListener.
        player.setUIListener(uiEventListener);

        // INIT counts as neither pausable nor playing. pause() in this state closes instead of
        // pausing.
        this.setState(PlayerState.INIT);
        playbackReady = true;
    }

    @Override
    public void setRenderContainer(LVPlayerRenderContainer container) {
        super.setRenderContainer(container);

        LineLog.debugTagged(TAG, "setPlayerContainer()", "container : " + container);
        // The renderer is built only when its field is null. A later container is therefore not
        // attached to a renderer that already exists.
        initRenderer();
        LineLog.debugTagged(TAG, "setPlayerContainer()", null != engine ? engine.name() + " " : "null playerstate(): " + this.getState());
    }

    private void initRenderer() {
        // Renderer views must be touched on the UI thread, so the work is posted there. The
        // renderer may not exist yet when this method returns.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (rendererLock) {
                    try {
                        if (!LineTvApplication.isTablet) {
                            if (renderer == null) {
                                LineLog.debug(TAG, "init Renderer =  " + getRenderContainer());
                                renderer = new TextureViewRenderer();
                                // Without a container, the renderer object is still created but
                                // not bound. Because the field is then non-null, later
                                // initRenderer calls do not bind it either.
                                if (getRenderContainer() != null) {
                                    renderer.init(engine, getRenderContainer(), rendererListener);
                                }
                            }
                        } else {
                            if (textureRenderer == null) {
                                LineLog.debug(TAG, "init Renderer =  " + getRenderContainer());
                                textureRenderer = new PlayerRenderer();
                                if (getRenderContainer() != null) {
                                    textureRenderer.attach(engine, getRenderContainer(), rendererListener);
                                }
                            }
                        }
                    } catch (final IllegalArgumentException e) {
                        LineLog.logCategory(LineLog.LogCategory.PLAYER, e);
                        LineLog.releaseError(TAG, "initRenderer() : Failed to create Renderer", e);
                        LineLog.releaseWithThrowable(TAG, "initRenderer()", null != engine ? engine.name() + " " : "null playerstate(): " + getState(), e);
                    }
                }
                LineLog.debugTagged(TAG, "initRenderer()", null != engine ? engine.name() + " " : "null playerstate(): " + getState());
            }
        });
    }

    /**
     * Prepares and opens the current data source; playback itself starts later in start(). An empty
     * source ends at once with END and a completion event, and no SDK player is created. Any
     * exception marks prepareFailed so a later surface callback can retry the open.
     */
    @Override
    public void prepareAsync() throws IllegalArgumentException {
        LineLog.debug(TAG, "prepare()" + "playerstate(): " + this.getState());
        // Returns silently with no player; no state change or event follows.
        if (player == null) { return; }

        LineLog.debug(TAG, "destroyPlayer() playerstate(): " + this.getState());

        try {
            LineLog.debug(TAG, "Visualonplayer path exsisted !!   " + TextUtils.isEmpty(this.getDataSource()));
            // An empty or null source is treated as finished playback, not as an error.
            if (TextUtils.isEmpty(this.getDataSource())) {
                LineLog.releaseTagged(TAG, "prepareAsync()", "error");
                setState(PlayerState.END);
                dispatchCompletion();
                return;
            }
            // The URL is stored on CPlayer before createPlayer. open() later reads it back through
            // getPlayerUrl().
            player.setPlayerURL(this.getDataSource());
            LineLog.debugTagged(TAG, "prepareAsync()", "setPlayerURL()," + "getCurrentPath(): " + this.getDataSource());

            VOCommonPlayer voCommonPlayer = player.createPlayer();
            LineLog.debug(TAG, "VOCommonPlayer  = " + voCommonPlayer);

            // A missing SDK player is reported through the listener's own error path, not thrown.
            // It therefore counts toward failRetryCount like any SDK error.
            if (voCommonPlayer == null) {
                if (uiEventListener != null) {
                    LineLog.releaseTagged(TAG, "prepareAsync()", "," + "voCommonPlayer is null");
                    uiEventListener
                        .onErrorEvent(APP_UI_EVENT_ID.APP_UI_EVENT_ON_ERROR,
                            VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue(), 0,
                            null);
                }
                return;
            }

            // Sets the SDK zoom mode from the current renderer scale type before the view is
            // attached. This is the only place the zoom mode is pushed.
            this.applyVideoLayout();

            // Playback settings are pushed only once a controller type is known. They use the
            // rotation and size last stored on the base class, which may still be the defaults
            // before any size event.
            if (controllerType != null) {
                errorFilter.applyPlaybackConfig(controllerType, videoRotation, videoHeight, videoWidth);
            }

            // A null render container throws here, and the catch below turns that into
            // prepareFailed.
            View renderView = this.getRenderContainer().selectRenderer(engine);
            LineLog.debug(TAG, "renderView = " + renderView);

            // A TextureView without a SurfaceTexture cannot take video yet. The view is not set,
            // and the open is retried from setSurface once the surface exists. Other view kinds
            // are attached at once.
            if (renderView instanceof TextureView) {
                SurfaceTexture sTexture = ((TextureView) renderView).getSurfaceTexture();

                if (sTexture != null) {
                    player.setPlayView(renderView);
                } else {
                    this.prepareFailed = true;
                }
            } else {
                player.setPlayView(renderView);
            }

            LineLog.debug(TAG, "controllType = " + controllerType + " mIsOpened = " + opened);

            // Sets the SDK's no-precise-seek preference on every prepare, so it is in place before
            // this source opens.
            if (player.getSDKPlayer() != null) {
                player.getSDKPlayer()
                    .setPreference(
                        VO_OSMP_PREFERENCE.VO_OSMP_PREF_NO_SEEK_PRECISE);
            }

            // Skips open() if the SDK has already reported this source open and no render has
            // happened since.
            if (!opened) {
                open();
            }
        } catch (final Exception e) {
            LineLog.logCategory(LineLog.LogCategory.PLAYER, e);
            this.prepareFailed = true;
            LineLog.releaseMessage(TAG, "Exception = " + e);
        }
    }

    /**
     * Opens the stored URL in the SDK with the format, flag and open parameters CPlayer derives.
     * The SDK return code is only logged; success is learned from APP_UI_EVENT_OPEN_FINISHED.
     */
    private void open() {
        LineLog.debugTagged(TAG, "open()", "state() = " + this.getState());
        // Keeps this initial code unless player.open runs, so the log line at the end shows it
        // when the open is skipped.
        VO_OSMP_RETURN_CODE returnCode = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_IMPLEMENT;

        // Without an SDK player, for example after createPlayer returned null, there is nothing to
        // open.
        if (player == null || player.getSDKPlayer() == null) { return; }

        VO_OSMP_SRC_FORMAT sourceFormat = player.getPlayerSourceFormat();

        // true asks CPlayer for open parameters meant for hardware decoding.
        boolean codecType =
            this.getDecoderType() == CodecType.HW ? true : false;

        VOOSMPOpenParam openParam = player.getPlayerOpenParam(codecType);
        VO_OSMP_SRC_FLAG flag = player.getPlayerSourceFlag();

        LineLog.releaseMessage(TAG, "TelviNexPlayerWrapper#open() mTelviNexPlayer.get_videoDecoderType() = "
            + player.get_videoDecoderType());

        // The SDK may settle on a software video decoder even when HW was asked for. The local
        // choice then drops to SW, so the next open() builds its parameters with false.
        // ScreenUtils is also turned off.
        if (player.get_videoDecoderType() == VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW
            && this.getDecoderType() == CodecType.HW) {
            this.setDecoderType(CodecType.SW);
            ScreenUtils.setEnabled(false);
            LineLog.debugThrowable(TAG, "TelviNexPlayerWrapper#open() device can't play with HW Codec - turns into SW Codec locally"
                + "\n" + "currentQuality = " + currentQuality + "\n" + "videoHeight = "
                + videoHeight
                + "\n" + "streamingType = " + streamType
                + "\n" + "controllerType = " + controllerType, (Throwable) null);
        }

        String requestUrl = player.getPlayerUrl();

        // The open runs only when both the URL and the source format are known.
        if (requestUrl != null && sourceFormat != null) {
            returnCode = player.open(requestUrl, flag, sourceFormat, openParam);
        } else {

            // returnCode still holds its initial value in this branch. If it matches
            // PlayerError.VO_OSMP_ERR_PARAMID's code, a playback error goes through onErrorEvent;
            // otherwise StreamingFail is dispatched directly.
            if (uiEventListener != null) {
                if (returnCode.getValue() == PlayerError.VO_OSMP_ERR_PARAMID.getCode()) {
                    LineLog.releaseTagged(TAG, "open()",
                        "," + "APP_UI_EVENT_PLAY_BACK_ERROR" + " :"
                            + returnCode.getValue());
                    uiEventListener
                        .onErrorEvent(
                            APP_UI_EVENT_ID.APP_UI_EVENT_PLAY_BACK_ERROR,
                            returnCode.getValue(), 0, null);
                } else {
                    this.dispatchPlayerEvent(ErrorType.StreamingFail, 0);
                }
            }
            LineLog.releaseMessage("[PlayerError]",
                (requestUrl == null || "url is null" + sourceFormat == null) ? " null" : "");

        }

        LineLog.debugTagged(TAG, "open()", "requestUrl = " + player.getPlayerUrl()
            + " codecType = " + codecType
            + " videoCodeType = " + player.get_videoDecoderType()
            + " audioCodecType = " + player.get_audioDecoderType()
            + "  returnCode= " + returnCode);
    }

    /**
     * Pauses only in a pausable state; in NONE, INIT, CLOSE or OPEN it closes the player through
     * close() instead. Either way opened is cleared, so the next prepareAsync() opens again.
     */
    @Override
    public void pause() throws IllegalArgumentException {
        LineLog.releaseMessage(TAG, "pause() state() = " + this.getState()
            + "isPauseable() :" + this.isPauseable());

        if (this.isPauseable()) {
            if (player != null) {
                // The SDK pause result decides only the log line and whether an error event is
                // raised; the state below is set either way.
                VO_OSMP_RETURN_CODE returnCode = player.pause();

                if (returnCode == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                    LineLog.debugTagged(TAG, "pause()", "state() = "
                        + this.getState()
                        + " " + "pause() Success");
                } else {
                    LineLog.debugTagged(TAG, "pause()", "state() = "
                        + this.getState()
                        + " " + "pause() Fail");

                    // A failed SDK pause goes into onErrorEvent as a playback error, so it also
                    // counts toward failRetryCount.
                    if (returnCode != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
                        && uiEventListener != null) {
                        uiEventListener
                            .onErrorEvent(
                                APP_UI_EVENT_ID.APP_UI_EVENT_PLAY_BACK_ERROR,
                                returnCode.getValue(), 0, null);
                    }
                }

                LineLog.debug(TAG, "onpause :LineTvApplication.isEndForeground() : " + LineTvApplication.isLoggingEnabled() + " mControllType :" + controllerType);
                // For ads, when LineTvApplication.isLoggingEnabled() is false, the looping flag is
                // set. handleForegroundChange reads it on the next close: it then skips clearing
                // the phone renderer once and resets the flag.
                if (!LineTvApplication.isLoggingEnabled()) {
                    if (controllerType != null
                        && controllerType.equals(ControllerType.ADVERTISEMENT)) {
                        this.setLooping(true);
                    }
                }
            } else {
                LineLog.warn(TAG, "pause()", "pause() : mPlayer is null");
            }

            // PAUSE is set even when the player is null or the SDK pause failed.
            this.setState(PlayerState.PAUSE);
        } else {
            // In a non-pausable state (NONE, INIT, CLOSE, OPEN) the whole player is closed. For an
            // OPEN source this means the next prepareAsync must open it again.
            close();
            LineLog.debugTagged(TAG, "pause()", "state() = "
                + this.getState()
                + "," + "isPauseable() : " + this.isPauseable());
        }

        // Cleared on both paths so that the next prepareAsync calls open() again.
        opened = false;
    }

    @Override
    public void start() throws IllegalArgumentException {
        LineLog.debugTagged(TAG, "start()", "state() = " + this.getState());
        // Runs on the main thread, so the state change and the SDK start happen after this method
        // returns.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                @SuppressWarnings("unused")
                boolean isResume = TelviNexPlayer.this.getState() == PlayerState.CLOSE;

                // Only a resume moves the state here. From OPEN, the state becomes START when the
                // SDK sends APP_UI_EVENT_RENDER_START.
                if (TelviNexPlayer.this.getState() == PlayerState.PAUSE) {
                    TelviNexPlayer.this.setState(PlayerState.START);
                }

                LineLog.debugTagged(TAG, "start()", "requestUrl = "
                    + (player != null ? player.getPlayerUrl() : "null")
                    + "   state() = " + TelviNexPlayer.this.getState());

                if (player != null) {
                    // The condition itself calls getDuration. That refreshes the cached duration
                    // from the SDK when it is 0 or -1, or on every call for time-machine live.
                    if (TelviNexPlayer.this.getDuration() != 0) {
                        TelviNexPlayer.this.getDuration();
                        TelviNexPlayer.this.getCurrentPosition();
                    }

                    // Saved playback speed is applied only to VOD. Other controller types start at
                    // the SDK's current speed.
                    if (controllerType == ControllerType.VOD) {
                        TelviNexPlayer.this.setPlaySpeed(LineTvSettings.getPlaybackSpeed().getValue());
                    }

                    LineLog.debugTagged(TAG, "start()", "codecInfo = "
                        + TelviNexPlayer.this.getDecoderType());
                    // A failed SDK start is only logged here. No error event is dispatched and the
                    // state is left as it was.
                    VO_OSMP_RETURN_CODE returnCode = player.start();

                    if (returnCode == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                        LineLog.debugTagged(TAG, "start()", "Success Start  ret() = " + returnCode);
                    } else if (returnCode != VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE
                        && uiEventListener != null) {
                        LineLog.debugTagged(TAG, "start()", "Error Start  ret = " + returnCode);

                    }
                }
            }
        });
    }

    /**
     * Seeks before starting only when msec is above 0, the state is OPEN, and the stream is not
     * live (time-machine live is allowed). For example, VOD in OPEN with msec 30000 seeks to 30000
     * and then starts; plain live starts with no seek.
     */
    @Override
    public void startAt(int msec) throws IllegalArgumentException {
        LineLog.debugTagged(TAG, "startAt(int msec)",
            "state() = " + this.getState()
                + ","
                + "msec = " + msec + "," + "mTelviNexPlayer.isLiveStreaming() :"
                + (player != null ? player.isLiveStreaming() : "null"));

        if (msec > 0 && player != null) {
            if ((!player.isLiveStreaming() || controllerType == ControllerType.LIVE_TIMEMACHINE)
                && this.getState() == PlayerState.OPEN) {
                seekTo(msec);
            }
        }
        // start() is called on every path, including when the seek was skipped or there is no
        // player.
        start();
    }

    /**
     * Used by stop() to decide whether the SDK stop is needed; CLOSE, END and ERROR count as
     * inactive.
     */
    public boolean isActive() {
        return this.getState() != PlayerState.CLOSE
            && this.getState() != PlayerState.END
            && this.getState() != PlayerState.ERROR;
    }

    public boolean isPauseable() {
        boolean isPause = true;

        // Every state not listed, such as START, PAUSE, STOP or END, counts as pausable.
        switch (this.getState()) {
            case NONE:
            case INIT:
            case CLOSE:
            case OPEN:
                isPause = false;
                break;
        }

        return isPause;
    }

    /**
     * Returns true for every state except NONE, INIT and CLOSE, so OPEN, PAUSE, STOP and END also
     * report true.
     */
    @Override
    public boolean isPlaying() {
        boolean isPlaying = true;

        switch (this.getState()) {
            case NONE:
            case INIT:
            case CLOSE:
                isPlaying = false;
                break;
        }

        return isPlaying;
    }

    /**
     * Seekability is whatever the SDK's isNowPlaying reports at that moment; with no player it is
     * false.
     */
    @Override
    public boolean isSeekable() {
        if (player != null) { return player.isNowPlaying(); }

        return false;
    }

    @Override
    public void stop() throws IllegalArgumentException {
        LineLog.debugTagged(TAG, "stop()", "state() = " + this.getState());

        // The SDK stop is skipped when the player is missing or already in CLOSE, END or ERROR.
        // The state still becomes STOP below.
        if (player != null && this.isActive()) {
            player.stop();
        } else {
            LineLog.warn(TAG, "stop()", "mPlayer is null");
        }

        // STOP also ends the timer loop started on first render, at its next tick.
        this.setState(PlayerState.STOP);
        opened = false;
    }

    @Override
    public void close() {
        LineLog.debug(TAG, "close() :" + LineTvApplication.isLoggingEnabled());

        // Requires both the wrapper and its SDK player. Otherwise only the state and flags below
        // change.
        if (player != null && player.getSDKPlayer() != null) {
            handleForegroundChange();

            if (textureRenderer != null && LineTvApplication.isTablet) {
                textureRenderer.clear();
            }

            // For VOD and time-machine live, a position above 0 is handed to
            // dispatchRetrySaveTime. It is read before player.close(), while the SDK player is
            // still open.
            if (controllerType != null && (controllerType == ControllerType.VOD || controllerType == ControllerType.LIVE_TIMEMACHINE)
                && this.getCurrentPosition() > 0) {
                dispatchRetrySaveTime(this.getCurrentPosition());
            }

            player.close();
        } else {
            LineLog.warn(TAG, "close()", "mPlayer is null");
        }

        // Resetting duration to 0 makes the next getDuration read the SDK again for the next
        // source.
        this.setState(PlayerState.CLOSE);
        opened = false;
        duration = 0;
    }

    /**
     * Applies only to the phone renderer. When LineTvApplication.isLoggingEnabled() is true and
     * the looping flag is clear, the last frame is cleared. A set looping flag skips that clear
     * once and is then reset, so it lasts for a single close.
     */
    public void handleForegroundChange() {
        LineLog.debug(TAG, "LineTvApplication.isEndForeground() :" + LineTvApplication.isLoggingEnabled() + " isResumeAd() :" + this.isLooping());

        if (renderer != null && !LineTvApplication.isTablet) {
            if (LineTvApplication.isLoggingEnabled()) {
                if (!this.isLooping()) {
                    renderer.clear();
                }
            }

            if (this.isLooping()) {
                this.setLooping(false);
            }
        }
    }

    /**
     * Renderers are released and the player is torn down in a main-thread runnable. opened and
     * duration are reset at once on the calling thread, before that runnable runs.
     */
    @Override
    public void release() {
        LineLog.debug(TAG, "release()" + "release!!!state() = " + this.getState());

        Handler handle = new Handler(Looper.getMainLooper());
        handle.post(new Runnable() {
            @Override
            public void run() {
                // The lock keeps setRendererSize on another thread from using a renderer while it
                // is being released.
                synchronized (rendererLock) {
                    if (renderer != null && !LineTvApplication.isTablet) {
                        renderer.release();
                        renderer = null;
                    }

                    if (textureRenderer != null && LineTvApplication.isTablet) {
                        textureRenderer.release();
                        textureRenderer = null;
                    }
                }

                // The order matters: stop() stops the player, close() closes it, and
                // destroyPlayer is called after both. The field is set to null only after these
                // calls.
                if (player != null) {
                    TelviNexPlayer.this.stop();
                    TelviNexPlayer.this.close();
                    TelviNexPlayer.this.destroyPlayer();
                    player = null;
                } else {
                    LineLog.warn(TAG, "release()", "mPlayer is null");
                }

                // NONE is set after close() has set CLOSE, so a released player ends in NONE and
                // any timer loop stops at its next tick.
                setState(PlayerState.NONE);
            }
        });

        opened = false;
        duration = 0;
    }

    /**
     * Seeks while the playback position from getCurrentPosition() has not passed the right edge cached
     * by getDuration(). Time-machine live streams seek in every case.
     */
    @Override
    public void seekTo(int msec) throws IllegalArgumentException {
        // For example, with a cached duration of 600000 and a position of 120000, the seek runs.
        // If the position has passed the cached edge, only a time-machine stream still seeks.
        LineLog.debugTagged(TAG, "seekTo(int msec)", "  " + "state() = " + this.getState() + "  msec = " + msec);

        if (player != null) {
            // getDuration here may refresh the cache, so for time-machine live the edge compared
            // is the SDK's current right position.
            if (this.getDuration() >= this.getCurrentPosition()) {
                player.seekTo(msec);
            } else if (controllerType.equals(ControllerType.LIVE_TIMEMACHINE)) {
                player.seekTo(msec);
            }
        } else {
            LineLog.warn(TAG, "seekTo(int msec)", "mPlayer is null");
        }
    }

    /**
     * Returns the SDK right position as an int, in milliseconds, and caches it. A cache of 0 or -1
     * is re-read, and time-machine live re-reads on every call because its edge moves. For
     * example, after close() the cache is 0, so the first call reads, say, 600000, and later calls
     * return 600000 until a seek completes.
     */
    @Override
    public int getDuration() {
        if (player != null) {
            if (duration == 0 || duration == -1 || controllerType == ControllerType.LIVE_TIMEMACHINE) {
                duration = (int) player.getRightPosition();
                LineLog.debugTagged(TAG, "getDuration()", "state() = "
                    + this.getState()
                    + "  mDuration = " + duration);
            }

            // Once cached, a value is kept across calls until close, release or a completed seek
            // sets it back to 0.
            return duration;
        } else {
            LineLog.releaseTagged(TAG, "getDuration()", "state() = "
                + this.getState()
                + "  mPlayer is null");
        }

        return 0;
    }

    /**
     * Reads the SDK position up to three times and narrows it to int. With no player, or at or
     * beyond the bound, the result is 0.
     */
    @Override
    public int getCurrentPosition() {
        // positions at or beyond this bound are treated as invalid
        if (player != null
            && player.getCurrentPosition() < 108000000L) {
            LineLog.debugTagged(TAG, "getCurrentPosition()", "state() = "
                + this.getState()
                + "(int)mTelviNexPlayer.getCurrentPosition() = "
                + (int) player.getCurrentPosition());

            return (int) player.getCurrentPosition();
        } else {
            LineLog.debugTagged(TAG, "getCurrentPosition()", "state() = "
                + this.getState()
                + "  (int)mTelviNexPlayer.getCurrentPosition() = "
                + "mPlayer is null");
        }

        return 0;
    }

    /**
     * Maps the renderer scale type to the SDK zoom mode; any type not listed stays LETTERBOX.
     * Without a renderer, getScaleType gives VIDEO_100X, which is also LETTERBOX.
     */
    @Override
    public void applyVideoLayout() {
        if (player == null) { return; }
        VO_OSMP_ZOOM_MODE mode = VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX;

        switch (this.getScaleType()) {
            case VIDEO_100X:
                mode = VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX;
                break;

            case STRETCH:
                mode = VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_FITWINDOW;
                break;

            case EXPAND_CROP:
                mode = VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN;
                break;
        }

        player.setZoomMode(mode);
    }

    /**
     * Only the renderer that matches the device kind is changed. Before initRenderer has run, the
     * call has no effect.
     */
    @Override
    public void setScaleRate(double scaleRate) {
        LineLog.debugTagged(TAG, "setScaleRate(double scaleRate)",
            "setScaleRate(" + scaleRate + ")");

        if (renderer != null && !LineTvApplication.isTablet) {
            renderer.setScaleRate(scaleRate);
        }

        if (textureRenderer != null && LineTvApplication.isTablet) {
            textureRenderer.setScaleRate(scaleRate);
        }
    }

    /**
     * Forwards the content size to the renderer for this device kind. The lock keeps it from
     * racing renderer creation or release on the main thread.
     */
    @Override
    public void setRendererSize(int width, int height) {
        LineLog.debug(TAG, "setRendererSize(int width, int height)"
            + width + ", " + height
            + "," + "state() = " + this.getState());

        synchronized (rendererLock) {
            if (renderer != null && !LineTvApplication.isTablet) {
                renderer.setContentSize(width, height);
            }

            if (textureRenderer != null && LineTvApplication.isTablet) {
                textureRenderer.setContentSize(width, height);
            }
        }
    }

    /**
     * Updates only the renderer. The SDK zoom mode follows at the next prepareAsync through
     * applyVideoLayout.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        LineLog.debugTagged(TAG, "setScaleType(ScaleType scaleType)",
            "setScaleType(" + scaleType + ")");

        if (renderer != null && !LineTvApplication.isTablet) {
            renderer.setScaleType(scaleType);
        }

        if (textureRenderer != null && LineTvApplication.isTablet) {
            textureRenderer.setScaleType(scaleType);
        }
    }

    /**
     * Recomputes the renderer size from the current scale type, rate and container size. It does
     * this only when the renderer for this device kind exists. The video size event calls it after
     * storing the new dimensions.
     */
    @Override
    public void resetSurface() {
        LineLog.debug(TAG, "resetSurface()" + " method start");

        if (renderer != null && !LineTvApplication.isTablet) {
            this.resetRendererSize(this.getScaleType(), this.getScaleRate(), this.getContainerWidth(), this.getContainerHeight());
        }

        if (textureRenderer != null && LineTvApplication.isTablet) {
            this.resetRendererSize(this.getScaleType(), this.getScaleRate(), this.getContainerWidth(), this.getContainerHeight());
        }
    }

    /**
     * Falls back to VIDEO_100X when no renderer for this device kind exists.
     */
    @Override
    public ScaleType getScaleType() {
        if (renderer != null && !LineTvApplication.isTablet) { return renderer.getScaleType(); }

        if (textureRenderer != null && LineTvApplication.isTablet) { return textureRenderer.getScaleType(); }

        return ScaleType.VIDEO_100X;
    }

    /**
     * Falls back to 0 when no renderer for this device kind exists.
     */
    @Override
    public double getScaleRate() {
        if (renderer != null && !LineTvApplication.isTablet) { return renderer.getScaleRate(); }

        if (textureRenderer != null && LineTvApplication.isTablet) { return textureRenderer.getScaleRate(); }

        return 0;
    }

    /**
     * The value comes from the last APP_UI_EVENT_VIDEO_SIZE_CHANGED; it reads 0 whenever there is
     * no player, whatever was stored.
     */
    @Override
    public int getVideoWidth() {
        LineLog.debugTagged(TAG, "getVideoWidth()", "videoWith = !!!" + videoWidth
            + "state() = " + this.getState()
            + (player == null ? "null" : "not null"));

        if (player == null) { return 0; }

        return videoWidth;
    }

    /**
     * Same rule as getVideoWidth: 0 with no player, otherwise the last reported height.
     */
    @Override
    public int getVideoHeight() {
        if (player == null) { return 0; }

        LineLog.debugTagged(TAG, "getVideoHeight()", " videoHeight = !!!"
            + videoHeight + " state() = " + this.getState());
        return videoHeight;
    }

    /**
     * Precondition: the player and its SDK player exist, as they do when start() calls this for
     * VOD. The speed is applied through the SDK's audio playback speed.
     */
    @Override
    public void setPlaySpeed(float speed) {
        LineLog.debug(TAG, "setPlaySpeed ( " + speed + " )");
        player.getSDKPlayer().setAudioPlaybackSpeed(speed);
    }

    /**
     * Posts the SDK teardown to the main thread. The runnable reads the player field when it runs,
     * not when it is posted.
     */
    private void destroyPlayer() {
        LineLog.debugTagged(TAG, "destroyPlayer()", "state() = " + this.getState());
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (player != null) {
                    player.destroyPlayer();
                }
            }
        });
    }

    /**
     * Left edge of the playable range as the SDK reports it. Precondition: the player exists.
     */
    public long getLeftPosition() {
        return player.getLeftPosition();
    }

    /**
     * Receives surface events from whichever renderer initRenderer built, and keeps the SDK's play
     * view in line with the current surface.
     */
    private final SurfaceHandler rendererListener = new SurfaceHandler() {
        @Override
        public void onSurfaceChanged(int changeWidth, int changeHeight, int newWidh, int newHeight) {
            LineLog.debug(TAG, "setRectForRenderer() newWidh :" + newWidh + " new height : " + newHeight);
            dispatchVideoSize(newWidh, newHeight);
        }

        // A holder attaches the TELVINEX view unless the player is closed. A null holder detaches
        // the view only in CLOSE, and every other combination leaves the view as it was.
        @Override
        public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
            if (player != null) {
                if (surfaceHolder != null && getState() != PlayerState.CLOSE) {
                    LineLog.debugTagged(TAG, "setSurfaceHolder(SurfaceHolder surfaceHolder)", "surfaceHolder : "
                        + surfaceHolder
                        + "state() = " + getState());

                    player.setPlayView(getRenderContainer().selectRenderer(RendererType.TELVINEX));
                } else if (surfaceHolder == null && getState() == PlayerState.CLOSE) {
                    player.setPlayView(null);
                }
            }
        }

        // Tells the SDK the surface change is done, then attaches the view again so playback draws
        // on the new surface.
        @Override
        public void onSurfaceCreated() {
            if (player != null) {
                LineLog.debugTagged(TAG, "onFirstVideoRenderCreate()",
                    "onFirstVideoRenderCreate()" + " : state() = "
                        + getState());
                player.setSurfaceChangeFinished();
                player.setPlayView(getRenderContainer().selectRenderer(RendererType.TELVINEX));
            }
        }

        // Reattaches the TELVINEX view and opens again if no open has completed. With no view to
        // attach, it reports VO_OSMP_ERR_UNKNOWN.
        @Override
        public void onSurfaceDestroyed() {
            if (player != null) {
                LineLog.debug(TAG, "retrySurface()" + " null ");

                View renderer = getRenderContainer().selectRenderer(RendererType.TELVINEX);

                if (renderer != null) {
                    player.setPlayView(renderer);
                    if (!opened) {
                        open();
                    }
                } else {
                    dispatchError(PlayerError.VO_OSMP_ERR_UNKNOWN);
                }
            }
        }

        @Override
        public void setSurface(Surface surface) {
            // A null surface detaches the play view, on both phones and tablets.
            if (surface == null) {
                LineLog.debug(TAG, "setSurface()" + " null" + "()");
                LineLog.debugTagged(TAG, "setSurface(Surface surface)", "state() = " + getState());

                if (player != null) {
                    player.setPlayView(null);
                }
            } else if (!LineTvApplication.isTablet && player != null) {
                LineLog.debug(TAG, "setSurfaceHolder(setSurface()" + " " + "not null" + " state() = "
                    + getState()
                    + " preparedException :" + prepareFailed);

                // Only a phone whose prepareAsync failed acts on a new surface. It attaches the
                // view and opens if needed; with no view, it reports VO_OSMP_ERR_UNKNOWN.
                if (surface != null && prepareFailed) {
                    if (getRenderContainer().selectRenderer(RendererType.TELVINEX) != null) {
                        player.setPlayView(getRenderContainer().selectRenderer(RendererType.TELVINEX));
                        if (!opened) {
                            open();
                        }
                    } else {
                        dispatchError(PlayerError.VO_OSMP_ERR_UNKNOWN);
                    }
                }
            }
        }

    };

    /**
     * Turns SDK playback events into state changes and dispatch calls. It always returns
     * VO_OSMP_ERR_NONE to the SDK.
     */
    APPUIEventListener uiEventListener = new APPUIEventListener() {

        @Override
        public VO_OSMP_RETURN_CODE onEvent(APP_UI_EVENT_ID event, int arg1, int arg2,
            Object obj) {
            LineLog.debug(TAG, "event :" + event + " nParam1 : " + arg1 + " nParam2 :" + arg2
                + " obj :" + obj);
            switch (event) {
                // Buffering is reported only after the first render (playbackReady false), while
                // the state is START and the SDK says it is playing.
                case APP_UI_EVENT_AUDIO_START_BUFFER:
                case APP_UI_EVENT_VIDEO_START_BUFFER:
                    if (player != null && player.isNowPlaying()
                        && getState() == PlayerState.START
                        && !playbackReady) {
                        dispatchBufferingState(BufferingState.BUFFERING_START, -1);
                    }

                    break;

                // Same conditions as buffering start, so every forwarded end matches a state in
                // which a start could have been forwarded.
                case APP_UI_EVENT_AUDIO_STOP_BUFFER:
                case APP_UI_EVENT_VIDEO_STOP_BUFFER:
                    if (player != null && player.isNowPlaying()
                        && getState() == PlayerState.START
                        && !playbackReady) {
                        dispatchBufferingState(BufferingState.BUFFERING_END, -1);
                    }

                    break;

                // Marks the source open and tells the listener it is prepared. start() or
                // startAt() then begins playback.
                case APP_UI_EVENT_OPEN_FINISHED:
                    opened = true;
                    setState(PlayerState.OPEN);
                    dispatchPrepared();
                    break;

                // First render: starts the polling timer, moves to START and clears opened and
                // playbackReady. From here on, buffering events are forwarded.
                case APP_UI_EVENT_RENDER_START:
                    startTimerHandler();
                    setState(PlayerState.START);
                    opened = false;
                    playbackReady = false;

                    dispatchPlaybackEnded();
                    break;

                // arg1 and arg2 are the new video width and height. They are stored on the base
                // fields, the renderer is refit, and the size is dispatched.
                case APP_UI_EVENT_VIDEO_SIZE_CHANGED:
                    LineLog.debugTagged(TAG, "APPUIEventListener()",
                        "TelviNex_Playback_Event,APP_UI_EVENT_VIDEO_SIZE_CHANGED"
                            + " (" + arg1 + "," + arg2 + ")");
                    videoWidth = arg1;
                    videoHeight = arg2;

                    resetSurface();

                    dispatchInfo(videoWidth, videoHeight);
                    break;

                // Completion is reported only from a playing-side state. After OPEN or CLOSE it is
                // ignored, but opened is cleared in every case.
                case APP_UI_EVENT_PLAY_COMPLETE:
                    if (getState() != PlayerState.OPEN
                        && getState() != PlayerState.CLOSE) {
                        dispatchTimeUpdate(getDuration());
                        setState(PlayerState.END);
                        dispatchCompletion();
                    }
                    // Clearing opened lets a later prepareAsync open the same source again.
                    opened = false;
                    break;

                // If the SDK is not playing after the seek, the state becomes PAUSE.
                case APP_UI_EVENT_SEEK_COMPLETED:
                    dispatchSeekComplete();
                    if (player != null && !player.isNowPlaying()) {
                        setState(PlayerState.PAUSE);
                    }

                    // The cached duration is dropped so the next getDuration reads the right edge
                    // again after the seek.
                    duration = 0;
                    break;

                // arg1 is passed as both progress values.
                case APP_UI_EVENT_PD_BUFFERING_PERCENT:
                    LineLog.debugTagged(TAG, "APPUIEventListener()",
                        "mTelviNexPlayerPlayerListener.onBufferingUpdate(" + arg1
                            + ")");
                    dispatchDownloadProgress(arg1, arg1);
                    break;

                // Converts a download percent into milliseconds of the cached duration, in START
                // only. For example, a duration of 600000 with arg1 of 25 gives 150000. With no
                // cached duration it reports 0.
                case APP_UI_EVENT_PD_DOWNLOAD_POSITION:
                    if (getState() == PlayerState.START) {
                        int percentageToMs = (int) (duration * arg1 / 100);
                        dispatchDownloadProgress(percentageToMs, percentageToMs);
                    }

                    break;

                // Reports how far playback is buffered and, when chunk details come with the
                // event, dispatches them as a PlayerChunkInfo.
                case APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK:
                    LineLog.debugTagged(TAG, "APPUIEventListener()",
                        "TelviNex_Playback_Event,"
                            + "APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK" + " param1" + arg1
                            + "  param2 " + arg2 + " )");

                    // Only while playing or paused with a live SDK player; other states drop the
                    // event.
                    if ((player != null && player.getSDKPlayer() != null) && (getState() == PlayerState.START || getState() == PlayerState.PAUSE)) {
                        try {
                            int bufferedTime = player.getSDKPlayer().getValidBufferDuration();

                            // Buffered end is the position plus the valid buffer. For example, a
                            // position of 60000 and a buffer of 12000 give 72000. If anything here
                            // throws, the progress is set to 0.
                            int bufferedTimeToPosition = getCurrentPosition() + bufferedTime;
                            dispatchDownloadProgress(bufferedTimeToPosition, bufferedTimeToPosition);

                            if (obj instanceof VOOSMPChunkInfo) {
                                VOOSMPChunkInfo voosmpChunkInfo = (VOOSMPChunkInfo) obj;

                                LineLog.debugTagged(
                                    TAG,
                                    "APPUIEventListener()",
                                    "TelviNex_Playback_Event,"
                                        + "APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_CHUNK_DOWNLOADOK" + " start time :"
                                        + voosmpChunkInfo.getStartTime() + " chunk url :"
                                        + voosmpChunkInfo.getURL() + " duration :"
                                        + voosmpChunkInfo.getDuration() + " root url :"
                                        + voosmpChunkInfo.getRootURL() + " timeScale :"
                                        + voosmpChunkInfo.getTimeScale() + " chunkSize : "
                                        + voosmpChunkInfo.getDownloadSize() + " downloadTime :"
                                        + voosmpChunkInfo.getDownloadTime() + " bitrate : "
                                        + voosmpChunkInfo.getBitrate() + "id :"
                                        + voosmpChunkInfo.getChunkID()
                                );

                                // The buffered duration is already relative to the playback
                                // position and is used as the remaining buffer; a buffer of
                                // 0 or less gives 0.
                                int remainBufferTime =
                                    bufferedTime > 0 ? bufferedTime : 0;

                                PlayerChunkInfo playerChunkInfo = new PlayerChunkInfo(voosmpChunkInfo.getChunkID(), voosmpChunkInfo.getURL(), voosmpChunkInfo.getRootURL(),
                                    voosmpChunkInfo.getStartTime(), voosmpChunkInfo.getDuration(), voosmpChunkInfo.getTimeScale(), voosmpChunkInfo.getErrorCode(),
                                    voosmpChunkInfo.getDownloadTime(), voosmpChunkInfo.getDownloadSize(), remainBufferTime);
                                dispatchPlayerInfo(playerChunkInfo);

                            }

                        } catch (Exception e) {
                            LineLog.logCategory(LineLog.LogCategory.PLAYER, e);
                            dispatchDownloadProgress(0, 0);
                        }
                    }
                    break;

                case APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE:
                    LineLog.debugTagged(TAG, "APPUIEventListener()",
                        "TelviNex_Playback_Event,"
                            + "APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_BITRATE_CHANGE" + " param1" + arg1
                            + " param2 " + arg2 + " )");
                    // The event's second parameter is passed on unchanged, together with the
                    // remaining buffer clamped to 0 or more.
                    if (player != null && player.getSDKPlayer() != null){
                        int bufferedTime = player.getSDKPlayer().getValidBufferDuration();
                        int remainBufferTime = bufferedTime > 0 ? bufferedTime : 0;
                        dispatchProgress(arg2, remainBufferTime <= 0 ? 0 : remainBufferTime);
                    }

                    break;

                // Playlist text is routed by type: a media playlist goes to dispatchCaptionUpdate
                // as text, and a master playlist goes to dispatchSubtitleData as bytes.
                case APP_UI_EVENT_ADAPTIVE_STREAMING_INFO_EVENT_PLAYLIST_DOWNLOADOK:
                    if (obj != null && obj instanceof VOOSMPPlaylistData) {
                        VOOSMPPlaylistData playlistData = (VOOSMPPlaylistData) obj;
                        try {
                            VO_OSMP_SRC_PLAYLIST_TYPE playlistType = playlistData.getPlaylistType();

                            if (playlistType == VO_OSMP_SRC_PLAYLIST_TYPE.VO_OSMP_SRC_HLS_MEDIA_PLAYLIST) {
                                String data = playlistData.getData();
                                dispatchCaptionUpdate(data);
                            } else if (playlistType == VO_OSMP_SRC_PLAYLIST_TYPE.VO_OSMP_SRC_HLS_MASTER_PLAYLIST) {
                                // getBytes() uses the platform default charset.
                                String data = playlistData.getData();
                                dispatchSubtitleData(data.getBytes());
                            }
                        } catch (Exception e) {
                            LineLog.logCategory(LineLog.LogCategory.PLAYER, e);
                        }
                    }
                    break;

                // Any other event is only logged.
                default:
                    break;
            }

            if (event != APP_UI_EVENT_ID.APP_UI_EVENT_PD_DOWNLOAD_POSITION) {
                LineLog.debugTagged(TAG, "APPUIEventListener()",
                    "event : " + event + " nParam1 : " + arg1 + " nParam2 : "
                        + arg2
                        + " state() = " + getState());
            }

            // The result is the same for every event, handled or not.
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

        // Sorts SDK errors by event and code into VideoFail, CodecFail, a URL check or a mapped
        // PlayerError. Only the first three calls get this treatment.
        @Override
        public VO_OSMP_RETURN_CODE onErrorEvent(APP_UI_EVENT_ID event, int arg1, int arg2,
            Object obj) {
            LineLog.releaseTagged(TAG, "onErrorEvent()",
                "mFailRetry = " + failRetryCount + " event = " + event);

            // failRetryCount is shared by all error kinds, so earlier errors of any type change
            // which branch a later one takes.
            if (failRetryCount <= 2) {
                if (event.getValue() == APP_UI_EVENT_ID.APP_UI_EVENT_CODEC_NOT_SUPPORTED.getValue()) {
                    // For CODEC_NOT_SUPPORTED, count 1 sends VideoFail only, while counts 0 and 2
                    // close, send CodecFail and check the URL. For example, a first codec error
                    // closes the player; a second one reports VideoFail.
                    if (failRetryCount == 1) {
                        dispatchPlayerEvent(ErrorType.VideoFail, getCurrentPosition());
                    } else {
                        close();
                        dispatchPlayerEvent(ErrorType.CodecFail, getCurrentPosition());

                        LineLog.debugTagged(TAG, "onErrorEvent()", "mFailRetry = " + failRetryCount + " AND event = APP_UI_EVENT_CODEC_NOT_SUPPORTED");
                        checkUrlExpired(event.getValue(), arg1, obj != null ? obj.toString() : "null");
                    }
                } else if (event.getValue() == APP_UI_EVENT_ID.APP_UI_EVENT_PLAY_BACK_ERROR.getValue()) {
                    // Codes the configurator calls not implemented skip the code checks. Such a
                    // code yields VideoFail at position 0 only if handleEndOfStream accepts it.
                    if (null != errorFilter && !errorFilter.isNotImplementedError(event.getValue(), arg1)) {
                        if (arg1 == VO_OSMP_RETURN_CODE.VO_OSMP_SRC_ERR_OPEN_SRC_FAIL.getValue()) {
                            LineLog.debugTagged(TAG, "onErrorEvent()", "opensource fail");
                            checkUrlExpired(event.getValue(), arg1, obj);
                        } else if (arg1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue()) {
                            dispatchPlayerEvent(ErrorType.VideoFail, getCurrentPosition());
                        } else if (arg1 == VO_OSMP_RETURN_CODE.VO_OSMP_SRC_ERR_FORMAT_UNSUPPORT.getValue()) {
                            close();
                            dispatchPlayerEvent(ErrorType.CodecFail, getCurrentPosition());
                        } else {
                            dispatchError(PlayerError.fromCodeWithContext(event.getValue(), arg1, obj, RendererType.TELVINEX));
                        }
                    } else {
                        // handleEndOfStream decides whether this filtered code still ends playback
                        // with VideoFail at position 0.
                        if (null != errorFilter && errorFilter.handleEndOfStream(event.getValue(), arg1)) {
                            dispatchPlayerEvent(ErrorType.VideoFail, 0);
                        }
                    }
                } else if (event.getValue() == APP_UI_EVENT_ID.APP_UI_EVENT_ON_ERROR.getValue()) {
                    // Same sorting as for playback errors, plus the JNI code that prepareAsync
                    // raises.
                    if (null != errorFilter && !errorFilter.isNotImplementedError(event.getValue(), arg1)) {
                        // A JNI error resets the state to NONE before VideoFail. This is also the
                        // path prepareAsync() uses when no SDK player could be created.
                        if (arg1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_JNI.getValue()) {
                            setState(PlayerState.NONE);
                            dispatchPlayerEvent(ErrorType.VideoFail, 0);
                        } else if (arg1 == VO_OSMP_RETURN_CODE.VO_OSMP_SRC_ERR_OPEN_SRC_FAIL.getValue()) {
                            LineLog.releaseTagged(TAG, "onErrorEvent()", "checkurlexpired : "
                                + arg1);
                            checkUrlExpired(event.getValue(), arg1, obj);
                        } else if (arg1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue()) {
                            dispatchPlayerEvent(ErrorType.VideoFail, getCurrentPosition());
                        } else if (arg1 == VO_OSMP_RETURN_CODE.VO_OSMP_SRC_ERR_FORMAT_UNSUPPORT.getValue()) {
                            close();
                            dispatchPlayerEvent(ErrorType.CodecFail, getCurrentPosition());
                        } else {
                            dispatchError(PlayerError.fromCodeWithContext(event.getValue(), arg1, obj, RendererType.TELVINEX));
                        }
                    } else {
                        if (null != errorFilter && errorFilter.handleEndOfStream(event.getValue(), arg1)) {
                            dispatchPlayerEvent(ErrorType.VideoFail, 0);
                        }
                    }
                } else {
                    // Any other error event takes the same sorting without the open-source check,
                    // so a source open failure here becomes a mapped PlayerError.
                    if (null != errorFilter && !errorFilter.isNotImplementedError(event.getValue(), arg1)) {
                        if (arg1 == VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE.getValue()) {
                            dispatchPlayerEvent(ErrorType.VideoFail, getCurrentPosition());
                        } else if (arg1 == VO_OSMP_RETURN_CODE.VO_OSMP_SRC_ERR_FORMAT_UNSUPPORT.getValue()) {
                            close();
                            dispatchPlayerEvent(ErrorType.CodecFail, getCurrentPosition());
                        } else {
                            dispatchError(PlayerError.fromCodeWithContext(event.getValue(), arg1, obj, RendererType.TELVINEX));
                        }
                    } else {
                        if (null != errorFilter && errorFilter.handleEndOfStream(event.getValue(), arg1)) {
                            dispatchPlayerEvent(ErrorType.VideoFail, 0);
                        }
                    }
                }
            } else {
                // Past the retry limit, every error is dispatched directly, and the device codec
                // list is logged for the first codec failure only.
                if ((event.getValue() == APP_UI_EVENT_ID.APP_UI_EVENT_CODEC_NOT_SUPPORTED.getValue()) && !codecFailReported) {
                    LineLog.releaseMessage(TAG, "[CODEC_FAIL] :" + new CodecCapabilityUtil().appendCodecs(new StringBuilder()).toString());
                    codecFailReported = true;
                }

                dispatchError(PlayerError.fromCodeWithContext(event.getValue(), arg1, obj, RendererType.TELVINEX));
            }

            // Counted after handling, so the first error is seen with a count of 0.
            failRetryCount++;

            LineLog.debugTagged(TAG, "onErrorEvent()",
                "event : " + event + " arg1 :" + arg1 + " arg2 :" + arg2 + " obj :"
                    + obj + " state() = " + getState());

            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
        }

    };

    /**
     * Starts a main-thread polling loop. Every 800 ms it sends the current position, and, while
     * the paused flag is set, the subtitle for that position. The loop runs through OPEN, PAUSE
     * and END and ends at the first tick that finds CLOSE, STOP or NONE.
     */
    private void startTimerHandler() {
        LineLog.debugTagged(TAG, "startTimerHandler()", "state() = " + this.getState());
        // A new Handler is made on each call, so each first render starts its own loop.
        Handler timerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (player != null && player.isNowPlaying()) {
                        getState();

                        // The subtitle lookup runs only while the paused flag is set. A missing
                        // subtitle is sent as an empty string so the shown caption is cleared.
                        if (paused) {
                            String subtitle = SubtitleManager.INSTNACE.getSubtitle(TelviNexPlayer.this.getCurrentPosition());

                            if (subtitle == null) {
                                subtitle = "";
                            }

                            dispatchCaptionUpdate(subtitle);
                        }
                        dispatchTimeUpdate(TelviNexPlayer.this.getCurrentPosition());
                    }

                    // Rescheduling is checked even when the SDK is not playing, so the loop keeps
                    // waiting through pauses and buffering.
                    if (getState() != PlayerState.CLOSE && getState() != PlayerState.STOP
                        && getState() != PlayerState.NONE) {
                        this.sendEmptyMessageDelayed(0, 800);
                    }
                } catch (IllegalStateException illegalStateException) {
                    LineLog.logCategory(LineLog.LogCategory.PLAYER, "startTimerHandler() : Error" + illegalStateException, illegalStateException);
                    LineLog.releaseMessage(TAG, "startTimerHandler() : Error" + illegalStateException);
                    // An IllegalStateException from the SDK retries after 100 ms instead of ending
                    // the loop.
                    this.sendEmptyMessageDelayed(0, 100);
                }
            }
        };

        // The first tick runs on the next main-loop pass, not inline.
        timerHandler.sendEmptyMessage(0);
    }

    /**
     * Probes the current player URL through FormGetApi.deleteResource to decide how a source open
     * failure is reported. event, arg1 and obj are kept for mapping the error if the request
     * fails.
     */
    private void checkUrlExpired(final int event, final int arg1, final Object obj) {
        LineLog.debug(TAG, "checkUrlExpired()");
        // The position is captured before the request, so a later StreamingFail reports where
        // playback stood when the error came in.
        final int position = getCurrentPosition();

        // With no player there is no URL to check, so UNKNOWN is dispatched at once.
        if (player == null) {
            dispatchError(PlayerError.UNKNOWN);
            return;
        }

        final String requestUrl = player.getPlayerUrl();

        HashMap<String, String> headers = null;

        // Below Lollipop, the request sends an empty Accept-Encoding header; on newer versions the
        // headers map stays null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            headers = new HashMap<>();
            headers.put("Accept-Encoding", "");
        }

        FormGetApi apiService = ApiClient.INSTANCE.createServiceWithHeaders(
            FormGetApi.class,
            ApiEndpoints.INSTANCE.getApiConfig(false),
            false,
            false,
            false,
            true,
            headers,
            LoginManager.getAccessToken()
        );

        // A null URL ends the check with nothing dispatched.
        if (requestUrl == null) { return; }

        // enqueue runs the request asynchronously, and the callbacks below can fire after the
        // player has moved on.
        apiService.deleteResource(requestUrl).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(retrofit2.Call<Void> call, retrofit2.Response<Void> response) {
                try {
                    // A successful code other than 200, such as 204, is only logged. Any 4xx, such
                    // as 404 (404 / 100 == 4), resets to NONE and sends StreamingFail. A 200 and
                    // all other codes dispatch nothing.
                    int statusCode = response.code();

                    if (statusCode != 200 && response.isSuccessful()) {
                        LineLog.releaseTagged(TAG, "onErrorResponse(Object tag, VolleyError error)",
                            "Check Expire Url" + " response is ok");

                    } else if (statusCode / 100 == 4 && statusCode != 200) {
                        // NONE is set before the event, so listeners see the player reset when
                        // they get StreamingFail.
                        setState(PlayerState.NONE);
                        dispatchPlayerEvent(ErrorType.StreamingFail, position);
                    }
                } catch (Exception e) {
                    LineLog.logCategory(LineLog.LogCategory.PLAYER, e);
                }
            }

            // On a transport failure, the original SDK error is mapped again and reported as a
            // timeout, network or unknown PlayerError, and the estimated bandwidth is logged.
            @Override
            public void onFailure(retrofit2.Call<Void> call, Throwable t) {
                try {
                    int statusCode = 0;

                    if (statusCode != 0) {
                        LineLog.logCategory(LineLog.LogCategory.PLAYER, t);
                    }

                    if (statusCode / 100 == 4 && statusCode != 200) {
                        setState(PlayerState.NONE);
                        dispatchPlayerEvent(ErrorType.StreamingFail, position);
                    } else {
                        // The original error's name decides the report. For example, if it maps to
                        // TimeoutError, a TimeoutError with code 0 context is dispatched; anything
                        // other than timeout or network becomes UNKNOWN.
                        try {
                            if (PlayerError.TimeoutError.name()
                                .equals(PlayerError.fromCodeWithContext(event, arg1, obj, RendererType.TELVINEX).name())) {
                                dispatchError(PlayerError.fromCodeWithDefaults(0, PlayerError.TimeoutError.getCode(), RendererType.TELVINEX));
                                LineLog.debugTagged(TAG, "onErrorResponse(Object tag, VolleyError error)",
                                    "timeout error url!!!");
                            } else if (PlayerError.NetworkError.name()
                                .equals(PlayerError.fromCodeWithContext(event, arg1, obj, RendererType.TELVINEX).name())) {
                                dispatchError(PlayerError.fromCodeWithDefaults(0, PlayerError.NetworkError.getCode(), RendererType.TELVINEX));
                                LineLog.debugTagged(TAG, "onErrorResponse(Object tag, VolleyError error)",
                                    "network error url!!!");
                            } else {
                                dispatchError(PlayerError.fromCodeWithDefaults(0, PlayerError.UNKNOWN.getCode(), RendererType.TELVINEX));
                                LineLog.debugTagged(TAG, "onErrorResponse(Object tag, VolleyError error)",
                                    "network unkown url!!!");
                            }

                            // The log line records the mapped error and the bandwidth
                            // LiveStreamerMgr estimates, in kbps.
                            LineLog.releaseTagged(TAG, "[Player]",
                                "URL Error  : "
                                    + PlayerError.fromCodeWithContext(event, arg1, obj, RendererType.TELVINEX)
                                    +
                                    " bandwidth : "
                                    + LiveStreamerMgr.INSTANCE.getEstimatedBandwidthKbps()
                                    + " /kbps");
                        } catch (Exception e) {
                            LineLog.logCategory(LineLog.LogCategory.PLAYER, e);
                        }
                    }
                } catch (Exception e) {
                    // If the failure handling itself throws, StreamingFail is sent with the
                    // captured position so the listener still gets a result.
                    LineLog.logCategory(LineLog.LogCategory.PLAYER, e);
                    dispatchPlayerEvent(ErrorType.StreamingFail, position);
                }
            }
        });
    }
}

package com.linecorp.linetv.lvplayer;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.lvplayer.ads.PlayerViewController.ControllerType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.CodecType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.RendererType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.ScaleType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerConstants.StreamType;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.BufferingState;
import com.linecorp.linetv.lvplayer.common.constants.PlayerStatus.PlayerState;
import com.linecorp.linetv.lvplayer.common.render.LVPlayerRenderContainer;
import com.linecorp.linetv.lvplayer.common.stats.PlaybackStats;

import java.util.Map;

/**
 * 다중 플레이어를 사용할 수 있도록 인터페이스 정의
 *
 */
public abstract class AbstractLVPlayer implements PlaybackControl, PlayerOptions {
    /**
     * Base class for renderer engines. It keeps the source, the state and the container size, and
     * it sends every listener callback through the main thread.
     */
    protected Context context;
    protected RendererType engine;
    /**
     * volatile, so a state written on one thread is visible to readers on other threads without
     * taking a lock.
     */
    private volatile PlayerState state;

    private CodecType decoderType = PlayerConstants.CodecType.HW;
    private String dataSource = "";
    private Map<String, String> headers = null;
    public int videoWidth, videoHeight, videoRotation;
    protected boolean paused = false;
    private PlayerListener mListener = null;
    protected ControllerType controllerType = ControllerType.VOD;
    protected StreamType streamType = PlayerConstants.StreamType.PD;
    protected int bufferMin, bufferMax;

    private int mWidth = 0, mHeight = 0;
    protected int bufferedPosition = 0;
    protected int bufferedDuration = 0;
    public boolean looping = false;

    /**
     * Always "TELVINEX", whatever engineType the constructor gets, so every engine logs under this
     * tag.
     */
    protected final String tag = PlayerConstants.RendererType.TELVINEX.name();

    /**
     * 다중 플레이어를 사용할 수 있는 생성자
     *  @param context Context class
     * @param engineType Custom RendererType class(enum) object
     * @throws IllegalArgumentException context 가 null 인 경우
     */
    public AbstractLVPlayer(Context context, RendererType engineType) throws IllegalArgumentException {
        // Only context is checked here. engineType may be null.
        if (context == null) {
            LineLog.releaseMessage(tag, "constructor(" + PlayerConstants.RendererType.TELVINEX.name() + ") : context is null");
            throw new IllegalArgumentException();
        }
        this.engine = engineType;
        // The initial NONE is assigned directly, so no state-change callback is sent for it.
        state = PlayerState.NONE;
        this.context = context;
    }

    /**
     * 디코더 타입을 설정한다.
     *
     * @param decoder CodecType class(enum) object
     */
    protected final void setDecoderType(CodecType decoder) {
        decoderType = decoder;
    }

    /**
     * 엔진 상태를 변경한다.
     * (프로그램 내부의 플레이어 상태를 변경하고 상태 변화를 알림)
     *
     * @param state PlayerState class(enum) object
     */
    protected final void setState(PlayerState state) {
        LineLog.debug(tag, "setState(" + state + ")");
        // A callback is sent only on an actual change. Setting the same state twice gives one
        // callback, but the debug log above still prints each time.
        if (this.state != state) {
            this.state = state;
            dispatchStateChanged(state);
        }
    }

    /**
     * 컨테이너를 설정한다.
     *
     * @param container LVPlayerRenderContainer class object
     */
    public void setRenderContainer(LVPlayerRenderContainer container) {
        // null detaches the container: the old container's child views are removed. mWidth and
        // mHeight keep their last values.
        if (container == null) {
            LVPlayerRenderContainer prev = mContainer;

            if (prev != null) {
                prev.removeAllViews();
            }
            mContainer = container;
        } else {
            mContainer = container;
            // The size is read only once, here. Later layout changes are not seen unless this is
            // called again or resetRendererSize supplies a size.
            mWidth = mContainer.getWidth();
            mHeight = mContainer.getHeight();
        }
    }

    private LVPlayerRenderContainer mContainer;

    /**
     * 재생중인 화면에 상태를 유지할지 설정한다.
     *
     * @param on boolean option value
     */
    public final void setKeepScreenOn(boolean on) {
        LVPlayerRenderContainer _container = getRenderContainer();
        // With no container the call only logs a warning. It does not throw and does not remember
        // the flag.
        if (_container != null) {
            _container.setKeepScreenOn(on);
        } else {
            LineLog.warnMessage(tag, "setScreenOnWhilePlaying(" + on + ") : mContainer is null");
        }
    }

    /**
     * 콜백 Listener 를 설정한다
     *
     * @param l PlayerListener class object
     */
    public final void setListener(PlayerListener l) {
        // This uses the same lock every callback holds, so a callback already running finishes
        // first. After this returns, queued callbacks go to the new listener, and null silences
        // them.
        synchronized (mCallbackLock) {
            mListener = l;
        }
    }

    /**
     * 재생하고자 하는 비디오의 사이즈를 설정한다.
     *
     * @param width int type
     * @param height int type
     * @param rotation int type
     */
    public final void setVideoSize(int width, int height, int rotation) {
        this.videoWidth = width;
        this.videoHeight = height;
        this.videoRotation = rotation;
    }

    /**
     * 재생하고자 하는 콘텐츠의 타입을 설정한다.
     *
     * @param controllerType ControllerType enum type
     * @param streamType StreamType enum type
     */
    public final void setSourceTypes(ControllerType controllerType, StreamType streamType) {
        this.controllerType = controllerType;
        this.streamType = streamType;
    }

    /**
     * 재생할 url 값을 설정한다.
     *
     * @param path String type
     */
    public final void setDataSource(String path) {
        LineLog.debug(tag, "setDataSource() : path=" + path);
        dataSource = path;
        // Clears any headers from an earlier setDataSource call so they do not carry over to the
        // new URL.
        headers = null;
    }

    /**
     * 재생할 url 값을 설정한다.
     *
     * @param path String type
     * @param headers Map type
     */
    public final void setDataSource(String path, Map<String, String> headers) {
        LineLog.debug(tag, "setDataSource() : path=" + path + ", " + "     headers=" + headers);
        dataSource = path;
        // The map is stored as passed. A null map leaves the same state as setDataSource.
        this.headers = headers;
    }

    /**
     * 일시정지 상태를 설정한다.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 플레이어의 재생 상태를 반환한다.
     *
     * @return PlayerState enum
     */
    public final PlayerState getState() {
        return state;
    }

    /**
     * The play head in milliseconds, as the DCR reporting reads it.
     */
    public int getPlayHead() {
        return getCurrentPosition();
    }

    /**
     * True in the states from which a new source can be opened without stopping first: INIT,
     * NONE, CLOSE and ERROR.
     */
    public final boolean isOpenable() {
        return state == PlayerState.INIT || state == PlayerState.NONE || state == PlayerState.CLOSE
                || state == PlayerState.ERROR;
    }

    /**
     * @return LVPlayerRenderContainer class 객체
     */
    protected final LVPlayerRenderContainer getRenderContainer() {
        return mContainer;
    }

    /**
     * 재생 url 값을 반환한다.
     *
     * @return String class 객체
     */
    public final String getDataSource() {
        return dataSource;
    }

    /**
     * 디코더 타입을 반환한다.
     *
     * @return CodecType enum
     */
    protected final CodecType getDecoderType() {
        return decoderType;
    }

    /**
     * 컨테이너의 너비값을 반환한다.
     *
     * @return int type
     */
    protected final int getContainerWidth() {
        return mWidth;
    }

    /**
     * 컨테이너의 높이값을 반환한다.
     *
     * @return int type
     */
    protected final int getContainerHeight() {
        return mHeight;
    }

    /**
     * Sets the screen brightness of the window that shows the video (0 to 1; a negative value
     * hands it back to the system setting). Only an activity context has such a window.
     */
    public void setBrightness(float brightness) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = brightness;
            window.setAttributes(params);
        }
    }

    /**
     * 렌더러 타입을 반환한다.
     *
     * @return RendererType enum
     */
    public RendererType getEngine() {
        return engine;
    }

    /**
     * 렌더러 타입을 입력한다.
     *
     * @param engine RendererType enum
     */
    public void setEngine(RendererType engine) {
        this.engine = engine;
    }

    /**
     * 반복재생의 여부를 반환한다.
     *
     * @return boolean type
     */
    public boolean isLooping() {
        return looping;
    }

    /**
     * 반복재생을 설정한다.
     *
     * @param looping boolean type
     */
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    /**
     * 미디어 플레이어의 볼륨을 설정한다. 기본 구현은 아무 동작도 하지 않는다.
     *
     * @param x int type
     */
    public void setVolume(int x) {
    }

    /**
     * seekable한 상태인지 여부를 반환한다.
     *
     * @return boolean type
     */
    public boolean isSeekable() {
        // Default for engines that do not override it: never seekable.
        return false;
    }

    /**
     * Both values are stored as given. There is no check that min <= max.
     */
    public void setBufferRange(int min, int max) {
        bufferMin = min;
        bufferMax = max;
    }



    //////////////////////////////////////////////////////////////////////////////////////
    //																					//
    //										   Events   								//
    //										 Callbacks									//
    //																					//
    //////////////////////////////////////////////////////////////////////////////////////


    private Object mCallbackLock = new Object();

    /**
     * Bound to the main looper, so posted runnables run on the UI thread in the order they were
     * posted.
     */
    private Handler mImplHandler = new Handler(Looper.getMainLooper());

    /**
     * 메인스레드 처리를 위한 continuation handler
     *
     * @param runnable callback type의 Runnalbe 객체
     */
    protected final boolean runOnMainThread(Runnable runnable) {
        // Returns true only when the runnable ran inline. false means either a null runnable or
        // one posted for later; dispatch callers ignore the result.
        if (runnable == null) {
            return false;
        }
        // On the main thread the callback runs before the dispatch method returns. From other
        // threads it is queued instead.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            // We are already in UI thread, so we can directly let it rip ...
            runnable.run();

            return true;
        }

        mImplHandler.post(runnable);

        return false;
    }

    /**
     * 자막 콜백 이벤트 발생
     */
    protected final void dispatchCaptionUpdate(final String caption) {
        LineLog.debug(tag, "(CAPTION_UPDATE) " + caption);
        // A null caption is logged but never delivered. Non-null captions are trimmed before
        // delivery.
        if (caption == null) return;

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // mListener is read when the runnable runs, not when it was posted. An event
                // posted before setListener therefore reaches the new listener. Every dispatch
                // method below follows this pattern.
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onCaptionUpdate(caption.trim());
                    }
                }
            }
        });
    }

    /**
     * Seek complete 콜백 이벤트 발생
     */
    protected final void dispatchSeekComplete() {
        LineLog.infoMessage(tag, "(SEEK_COMPLETE)");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onSeekComplete(AbstractLVPlayer.this);
                    }
                }

                // Runs after the lock is released and carries getCurrentPosition(). Since this runnable
                // is already on the main thread, the update is delivered inline, right after
                // onPlayerReady.
                dispatchTimeUpdate(getCurrentPosition());
            }
        });
    }

    /**
     * 현재 재생하고 있는 시간 콜백 이벤트 발생
     */
    protected final void dispatchTimeUpdate(final int time) {
        LineLog.debug(tag, "(TIME_UPDATE) " + time);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onTimeUpdate(AbstractLVPlayer.this, time);
                    }
                }
            }
        });
    }

    /**
     * 플레이어의 준비 완료시 콜백 이벤트 발생
     */
    protected final void dispatchPrepared() {
        LineLog.infoMessage(tag, "(PREPARED)");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onPrepared(AbstractLVPlayer.this);
                    }
                }
            }
        });
    }

    /**
     * 플레이어에 재생되고 있는 미디어의 사이즈에 대한 콜백 이벤트 발생
     */
    protected final void dispatchVideoSize(final int width, final int height) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onSize(width, height);
                    }
                }
            }
        });
    }

    /**
     * 비디오 화면의 사이즈에 대한 콜백 이벤트 발생
     */
    protected final void dispatchInfo(final int width, final int height) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onVideoSizeChanged(AbstractLVPlayer.this, width, height);
                    }
                }
            }
        });
    }

    /**
     * 플레이어의 상태 변화시 콜백 이벤트 발생
     */
    protected final void dispatchStateChanged(final PlayerState state) {
        // replace strips every "ING" from the name, so a name like "BUFFERING" logs as "[BUFFER]".
        LineLog.infoMessage(tag, ("[" + state.name().replace("ING", "") + "]"));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onPlayerStateChanged(AbstractLVPlayer.this, state);
                    }
                }
            }
        });
    }

    /**
     * 다운로드 진행 상태에 대한 콜백 이벤트 발생
     */
    protected final void dispatchDownloadProgress(final int cached, final int total) {
        LineLog.infoMessage(tag, ("(DOWNLOAD_PROGRESS) " + cached + "," + total));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onDownloadProgressUpdate(AbstractLVPlayer.this, cached, total);
                    }
                }
            }
        });
    }

    /**
     * @param state 버퍼링 상태값
     * @param msg   버퍼링 msg 값
     */
    protected final void dispatchBufferingState(final BufferingState state, final int msg) {
        LineLog.infoMessage(tag, ("(BUFFERING_STATE) " + state + "," + msg));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onBufferingStateChanged(AbstractLVPlayer.this, state, msg);
                    }
                }
            }
        });
    }


    /**
     * 플레이어 이벤트에 대한 콜백 이벤트 발생
     */
    protected final void dispatchPlayerEvent(final PlayerConstants.ErrorType eventId, final int extra) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onRetryVideoStarted(AbstractLVPlayer.this, eventId, extra);
                    }
                }
            }
        });
    }

    protected final void dispatchInfoMessage(final int eventId, final int messageId, final String message) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onErrorEvent(AbstractLVPlayer.this, eventId, messageId, message);
                    }
                }
            }
        });
    }

    protected final void dispatchRetrySaveTime(final int time) {
        LineLog.debug(tag, "(callbackRetrySaveTime) " + time);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onRetryTimeUpdate(time);
                    }
                }
            }
        });
    }

    protected final void dispatchPlayerInfo(final PlaybackStats stats) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onLoadCompleted(AbstractLVPlayer.this, stats);
                    }
                }
            }
        });
    }

    protected final void dispatchProgress(final long currentPosition, final int bufferedPercentage) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onChangeBitrate(AbstractLVPlayer.this, currentPosition, bufferedPercentage);
                    }
                }
            }
        });
    }

    protected final void dispatchSubtitleData(final byte[] byteArray) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onMasterPlaylistReceived(byteArray);
                    }
                }
            }
        });
    }

    protected final void dispatchMetadata(final byte[] byteArray) {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onMediaPlaylistReceived(byteArray);
                    }
                }
            }
        });
    }

    protected final void dispatchError(final PlayerError error) {
        LineLog.infoMessage(tag, ("(ERROR) " + error));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        // error is dereferenced here only when a listener is set.
                        LineLog.debug(tag, "Player(callbackOnError):onError =   " + error.name());
                        mListener.onError(AbstractLVPlayer.this, error);
                    }
                }
            }
        });
    }

    protected final void dispatchCompletion() {
        LineLog.infoMessage(tag, ("(COMPLETION)"));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onCompletion(AbstractLVPlayer.this);
                    }
                }
            }
        });
    }

    protected final void dispatchPlaybackEnded() {
        LineLog.infoMessage(tag, ("(COMPLETION)"));
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbackLock) {
                    if (mListener != null) {
                        mListener.onFirstFrame();
                    }
                }
            }
        });
    }


    /**
     * Changes the dimensions and the state of the preview container and player.
     *
     * @return true if resize was successful.
     */
    public final boolean resetRendererSize(ScaleType screenScale, double volume, int width, int height) {
        // Returns true only if a positive-area target size was computed and passed to setSize.
        LineLog.debug(tag, "LVPlayer resetRendererSize(" + screenScale + ", " + volume + ", " + width + ", " + height + ")");
        // The scale type and volume are applied before any check, so they stay changed even when
        // the method returns false.
        setScaleType(screenScale);
        setScaleRate(volume);
        // These locals hide the videoWidth and videoHeight fields. The sizes come from getVideoWidth()
        // and getVideoHeight(), not from setVideoSize.
        int videoWidth = getVideoWidth();
        int videoHeight = getVideoHeight();

        int changedWidth = 0, changedHeight = 0 ;
        // A zero width or height returns false before mWidth and mHeight change.
        if (width != 0 && height != 0) {
            // The container size is recorded before the switch, so it is kept even when the
            // default branch returns false.
            mWidth = width;
            mHeight = height;
            switch (getScaleType()) {
                case EXPAND_CROP: {
                    // The larger ratio makes the video cover the box and crops the overflow.
                    // Example: a 400x200 video in a 200x200 box gives ratios 0.5 and 1.0, so scale
                    // is 1.0 and the result is 400x200.
                    double scale = Math.max((double) width / (double) videoWidth, (double) height / (double) videoHeight);

                    // The int casts truncate any fraction.
                    changedWidth = (int) ((double) videoWidth * scale);
                    changedHeight = (int) ((double) videoHeight * scale);
                    setScaleRate(scale);
                    break;
                }
                case VIDEO_100X: {
                    // The smaller ratio fits the whole video inside the box. The same 400x200
                    // video in a 200x200 box gives scale 0.5, so the result is 200x100.
                    double scale = Math.min((double) width / (double) videoWidth, (double) height / (double) videoHeight);

                    changedWidth = (int) ((double) videoWidth * scale);
                    changedHeight = (int) ((double) videoHeight * scale);
                    setScaleRate(scale);
                    break;
                }

                case STRETCH: {
                    // This reduces to the box size, apart from rounding, so the aspect ratio is
                    // ignored. No scale is passed to setVolume in this branch.
                    changedWidth = (int) ((double) videoWidth * ((double) width / (double) videoWidth));
                    changedHeight = (int) ((double) videoHeight * ((double) height / (double) videoHeight));

                    break;
                }
                default: {
                    return false;
                }
            }

            // A zero video dimension gives NaN in the arithmetic above. NaN casts to 0, so the
            // call ends here with false.
            if (changedHeight != 0 && changedWidth != 0) {
                setRendererSize(changedWidth, changedHeight);
            } else {
                return false;
            }

            return true;
        }
        return false;
    }
}

/*
 * Wraps a MediaPlayerBase in a numbered state machine: public calls record what is wanted in
 * fields and request a state, and StateChangeListener does the work on each change, loading the
 * source and calling prepareAsync in state 2, start in 5, pause in 7, stop in 8 and release in 9.
 * Inner-player callbacks feed back into it, with end of media requesting state 6 and seek
 * completion requesting state 4. User listeners are never called directly; each notice is posted
 * to EventHandler on the given looper, which reads the listener fields when the message runs.
 * Replaced or dropped SurfaceTextures wait in surfaceQueue until a source is loaded or the player
 * is released.
 */
package com.linecorp.multimedia.format;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer.TrackInfo;
import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.DelegatingMediaPlayer;
import com.linecorp.multimedia.MediaPlayerBase;

import java.util.LinkedList;
import java.util.Queue;

public class VideoPlayer {
    private final Context appContext;
    private final StateHandler stateMachine;
    private final EventHandler eventHandler;
    private final MediaPlayerBase player;
    /**
     * Textures waiting to be released; only releaseSurfaces drains it, in state 2 and state 9.
     */
    private final Queue<SurfaceTexture> surfaceQueue = new LinkedList<SurfaceTexture>();

    private MediaSource mediaSource;
    private DataSourceProvider dataSourceProvider;
    private SurfaceTexture surfaceTexture;
    private boolean started = false;
    private boolean released = false;
    private boolean ignoreWriteCacheException = true;
    /**
     * -1 means none; a position stored while unprepared is applied on entering state 4, and only
     * if it is greater than zero.
     */
    private int pendingSeek = -1;
    /**
     * Set by inner-player errors and by postError; only setMediaSource and setDataSourceProvider
     * clear it. While it is set, states 4 to 7 skip their work and isReusable returns false.
     */
    private boolean errored = false;
    /**
     * Volume and looping are stored so state 2 can apply them to the inner player again before
     * each setDataSource.
     */
    private float volume = 1.f;

    private boolean looping = true;

    private PlaybackProgressListener progressListener;
    private MediaPlayerBase.SeekCompleteListener seekCompleteListener;
    private StartListener startListener;
    private PauseListener pauseListener;
    private MediaPlayerBase.ErrorListener errorListener;
    private MediaPlayerBase.CompletionListener completionListener;

    /** Told each time the player goes to load its source (state 2). */
    public interface PlaybackProgressListener {
        void onPlaybackProgress(MediaPlayerBase mediaPlayer);
    }

    public interface StartListener {
        void onStart(MediaPlayerBase mediaPlayer);
    }

    public interface PauseListener {
        void onPause(MediaPlayerBase mediaPlayer);
    }

    public interface DataSourceProvider {
        MediaSource provide() throws Exception;
    }

    public VideoPlayer(Context context, Looper looper, MediaPlayerBase player) {
        this.appContext = context.getApplicationContext();
        this.stateMachine = StateHandler.create(0);
        this.eventHandler = new EventHandler(looper);
        this.player = player != null ? player : new DelegatingMediaPlayer();

        // These inner-player listeners are fixed for the player's life; the user's versions are
        // kept in fields, so release can drop them without touching the inner player.
        this.player.setCompletionListener(new EndOfMediaListener());
        this.player.setErrorListener(new ErrorListener());
        this.player.setSeekCompleteListener(new PreparedRelay());

        setupStateTable();
    }

    public VideoPlayer(Context context) {
        // Uses the calling thread's looper when it has one, otherwise the main looper.
        this(context, Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper(), new DelegatingMediaPlayer());
    }

    public void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        if (this.surfaceTexture != null) {
            surfaceQueue.add(this.surfaceTexture);
        }

        this.surfaceTexture = surfaceTexture;
        // The old texture is queued, not released at once. The new one reaches the inner player
        // only in state 2, wrapped in a new Surface; StateChangeListener has no action for state
        // 1.
        stateMachine.requestState(1);
    }

    public void reset() {
        if (surfaceTexture != null) {
            surfaceQueue.add(surfaceTexture);
        }

        surfaceTexture = null;
        started = false;
        pendingSeek = -1;
        mediaSource = null;
        dataSourceProvider = null;
        // State 0 calls reset on the inner player. errored, volume and looping are left as they
        // are.
        stateMachine.requestState(0);
    }

    public void start() {
        started = true;

        // State 3 means pause was called before the player was prepared. Going back through 2 only
        // posts EVENT_READY, because the state 2 case sees fromState 3 and skips the reload.
        if (stateMachine.getState() == 3) {
            stateMachine.requestState(2);
        }

        stateMachine.requestState(5);
    }

    public void pause() {
        if (!started) return;
        started = false;

        int state = stateMachine.getState();
        // States 0 to 2 are not yet prepared, so they go to 3, which only posts events; prepared
        // states go to 7, which pauses the inner player.
        if (state == 2 || state == 0 || state == 1) {
            stateMachine.requestState(3);
        } else {
            stateMachine.requestState(7);
        }

    }

    public void stop() {
        // A player that was never started, or already stopped or paused, ignores the call.
        if (!started) return;
        started = false;

        stateMachine.requestState(8);
    }

    public void release() {
        release(true);
    }

    /**
     * With retrieveSurface false, the current texture stays in surfaceTexture and out of the
     * queue, so the drain in state 9 leaves it alone.
     */
    public void release(boolean retrieveSurface) {
        started = false;
        released = true;

        if (surfaceTexture != null && retrieveSurface) {
            surfaceQueue.add(surfaceTexture);
            surfaceTexture = null;
        }

        // State 9 releases the inner player and drains the queue before the state machine itself
        // is released. The listeners are cleared afterwards, so any message still queued finds
        // null fields and is dropped.
        stateMachine.requestState(9);
        stateMachine.release();

        progressListener = null;
        seekCompleteListener = null;
        startListener = null;
        pauseListener = null;
        errorListener = null;
        completionListener = null;
    }

    public boolean isPlaying() {
        // Reports the started flag, not the inner player. It is cleared by pause, stop, release, a
        // new source and end of media.
        return started;
    }

    public boolean isPaused() {
        return stateMachine.getState() == 7;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * The view's surface is gone: the texture is queued for release like a replaced one, and the
     * player gets no surface until a new one is set.
     */
    public void releaseSurface() {
        if (surfaceTexture != null) {
            surfaceQueue.add(surfaceTexture);
        }
        surfaceTexture = null;
    }

    /**
     * Kept for the view's setting; the cache writer's error policy is chosen by the media source
     * (MediaPlayerFactory.createMediaSource), which this flag does not reach yet.
     */
    public void setIgnoreWriteCacheException(boolean ignore) {
        this.ignoreWriteCacheException = ignore;
    }

    public boolean isPrepared() {
        int state = stateMachine.getState();
        return state == 4
                || state == 5
                || state == 7
                || state == 6;
    }

    public boolean isStopped() {
        return stateMachine.getState() == 8;
    }

    public boolean hasError() {
        return errored;
    }

    public boolean isReusable() {
        if (released || errored || player == null || player.isReleased()) {
            return false;
        }

        try {
            // The state machine's looper thread must still be running; any exception while
            // checking counts as not reusable.
            return stateMachine.getLooper().getThread().isAlive();
        } catch (Exception e) {
            return false;
        }
    }

    public MediaSource getMediaSource() {
        return mediaSource;
    }

    public DataSourceProvider getDataSourceProvider() {
        return dataSourceProvider;
    }

    public Uri getUri() {
        return mediaSource != null ? mediaSource.getUri() : null;
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public int getDuration() {
        int state = stateMachine.getState();
        // Outside the prepared states 4 to 7 this returns 0 without asking the inner player;
        // getCurrentPosition does the same.
        return state == 4
                || state == 5
                || state == 6
                || state == 7 ? player.getDuration() : 0;
    }

    public int getCurrentPosition() {
        int state = stateMachine.getState();
        return state == 4
                || state == 5
                || state == 6
                || state == 7 ? player.getCurrentPosition() : 0;
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    public void seekTo(int position) {
        // Example: seekTo(1500) in state 2 stores 1500, and entering state 4 seeks to 1500 and
        // resets it to -1. seekTo(0) in state 2 stores 0, which the state 4 check (> 0) never
        // applies.
        pendingSeek = -1;

        int state = stateMachine.getState();
        if (state == 4
                || state == 5
                || state == 6
                || state == 7) {
            player.seekTo(position);
        } else {
            pendingSeek = position;
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        // A failure here is only logged; the stored volume is applied again in state 2.
        try {
            player.setVolume(volume);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                e.printStackTrace();
                Log.v("VideoView", "setVolume() is ignored. It might be accepted on setDataSource().");
            }
        }
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        player.setAutoPlay(looping);
    }

    /**
     * Synchronized, like the check in state 2, so a source set here and a provider being resolved
     * cannot both be accepted. Clearing the provider means state 2 uses this source directly.
     */
    public synchronized void setMediaSource(MediaSource mediaSource) {
        started = false;
        errored = false;
        pendingSeek = -1;

        this.mediaSource = mediaSource;
        this.dataSourceProvider = null;

        stateMachine.requestState(2);
    }

    public synchronized void setDataSourceProvider(DataSourceProvider dataSourceProvider) {
        started = false;
        errored = false;
        pendingSeek = -1;

        this.mediaSource = null;
        // The provider is called only later, in state 2, and the MediaSource it returns is then
        // stored in the field.
        this.dataSourceProvider = dataSourceProvider;

        stateMachine.requestState(2);
    }

    public void setErrorListener(MediaPlayerBase.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setBufferingUpdateListener(MediaPlayerBase.BufferingUpdateListener bufferingUpdateListener) {
        player.setBufferingUpdateListener(bufferingUpdateListener);
    }

    public void setPlaybackProgressListener(PlaybackProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setSeekCompleteListener(MediaPlayerBase.SeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    public void setPauseListener(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    public void setCompletionListener(MediaPlayerBase.CompletionListener endCompletionListener) {
        this.completionListener = endCompletionListener;
    }

    public void setInfoListener(MediaPlayerBase.InfoListener infoListener) {
        player.setInfoListener(infoListener);
    }

    public void setPreparedListener(MediaPlayerBase.PreparedListener preparedListener) {
        player.setPreparedListener(preparedListener);
    }

    public void setVideoSizeListener(MediaPlayerBase.VideoSizeChangedListener sizeChangedListener) {
        player.setVideoSizeListener(sizeChangedListener);
    }

    public void setSegments(long[] segments, long longPadding, MediaPlayerBase.ProgressListener progressListener) {
        player.setSegments(segments, longPadding, progressListener);
    }

    public void setHttpResponseListener(MediaPlayerBase.HttpResponseListener httpResponseListener) {
        player.setHttpResponseListener(httpResponseListener);
    }

    public void setTracksListener(MediaPlayerBase.TracksChangedListener tracksListener) {
        //noinspection ConstantConditions
        HandlerFramesListener wrapped = (tracksListener != null) ? new HandlerFramesListener(tracksListener, eventHandler) : null;
        player.setTracksListener(wrapped);
    }

    private static class HandlerFramesListener implements MediaPlayerBase.TracksChangedListener {

        private final Handler handler;
        private MediaPlayerBase.TracksChangedListener listener;

        /*package*/ HandlerFramesListener(MediaPlayerBase.TracksChangedListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public void onTracksChanged(final TrackInfo[] trackInfo) {
            // The trackInfo array is handed over as it is, and the listener runs later on the
            // handler's thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTracksChanged(trackInfo);
                }
            });
        }
    }

    /**
     * Message codes for EventHandler; each maps to one user listener.
     */
    private static final int EVENT_READY = 0;
    private static final int EVENT_PREPARED = 1;
    private static final int EVENT_START = 2;
    private static final int EVENT_PAUSE = 3;
    private static final int EVENT_ERROR = 4;
    private static final int EVENT_END_REACHED = 5;

    private class EventHandler extends Handler {

        public EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each listener field is read when the message runs, not when it was sent, so one
            // cleared or replaced in between is skipped or replaced.
            switch (msg.what) {
                case EVENT_READY:
                    if (progressListener != null) {
                        progressListener.onPlaybackProgress(player);
                    }
                    break;

                case EVENT_PREPARED:
                    // EVENT_PREPARED goes to the seek-complete listener; it is sent on entering
                    // state 3 and on entering state 4 from 2.
                    if (seekCompleteListener != null) {
                        seekCompleteListener.onSeekComplete(player);
                    }
                    break;

                case EVENT_START:
                    if (startListener != null) {
                        startListener.onStart(player);
                    }
                    break;

                case EVENT_PAUSE:
                    if (pauseListener != null) {
                        pauseListener.onPause(player);
                    }
                    break;

                case EVENT_ERROR:
                    if (errorListener != null) {
                        errorListener.onError(player, (Exception) msg.obj);
                    }
                    break;

                case EVENT_END_REACHED:
                    if (completionListener != null) {
                        completionListener.onCompletion(player);
                    }
                    break;
            }
        }
    }

    /**
     * Registers StateChangeListener with the state manager. Each setAllowedFrom call passes one
     * state first and then a list of states; the numbers are the cases in StateChangeListener.
     */
    private void setupStateTable() {
        StateChangeListener listener = new StateChangeListener();
        StateManager stateTable = stateMachine.getStateManager();
        stateTable.setListener(listener);

        stateTable.setAllowedFrom(1, 0);
        stateTable.setAllowedFrom(2, 1, 2, 3, 5, 7, 8, 6);

        stateTable.setAllowedFrom(3, 2);

        stateTable.setAllowedFrom(4, 2, 3);

        stateTable.setAllowedFrom(5, 5, 4, 7, 6);
        stateTable.setAllowedFrom(6, 6, 5);
        stateTable.setAllowedFrom(7, 7, 5, 4);
        stateTable.setAllowedFrom(8, 8, 4, 5, 7, 6);
        // States 0 and 9 get setCancelAll instead of a setAllowedFrom list.
        stateTable.setCancelAll(0, true);
        stateTable.setCancelAll(9, true);

        // For state 3 this call lists 5 and 7, the states entered by start and by pause once
        // prepared.
        stateTable.setAllowedTo(3, 5, 7);
    }

    private class StateChangeListener implements StateManager.StateChangeListener {
        @Override
        public void onStateChanged(int fromState, int state) {
            switch (state) {
                case 0: {
                    player.reset();
                    break;
                }

                case 2: {
                    // Sent before the early break, so the progress listener hears each entry into
                    // state 2, including the return from 3.
                    eventHandler.sendEmptyMessage(EVENT_READY);

                    // Coming from 3 the inner player is already loading, so nothing is set up
                    // again.
                    if (fromState == 3) {
                        break;
                    }

                    try {
                        // Textures replaced since the last load are released here, before the new
                        // display surface is set.
                        releaseSurfaces();

                        player.setVolume(volume);
                        player.setAutoPlay(looping);

                        // A new Surface wraps the current texture on every load; with no texture
                        // the display is set to null.
                        player.setDisplay(surfaceTexture != null ? new Surface(surfaceTexture) : null);

                        if (mediaSource == null && dataSourceProvider != null) {
                            DataSourceProvider dataSource = dataSourceProvider;
                            // provide() runs outside the lock, so setDataSourceProvider or
                            // setMediaSource can run while it loads; the check below drops a
                            // result whose provider was replaced.
                            MediaSource mediaSource = dataSource.provide();

                            synchronized (VideoPlayer.this) {
                                // the provider was replaced while this one was loading
                                if (dataSource != dataSourceProvider) {
                                    break;
                                }

                                VideoPlayer.this.mediaSource = mediaSource;
                            }
                        }

                        player.setDataSource(appContext, mediaSource.getUri(), mediaSource.getHeaders(), mediaSource.getMimeType());
                        player.prepareAsync();
                    } catch (Exception e) {
                        if (DebugConfig.enabled) e.printStackTrace();
                        postError(e);
                    }

                    break;
                }

                case 3: {
                    // EVENT_PREPARED is always posted before EVENT_PAUSE.
                    eventHandler.sendEmptyMessage(EVENT_PREPARED);
                    eventHandler.sendEmptyMessage(EVENT_PAUSE);
                    break;
                }

                case 4: {
                    if (!errored) {
                        if (fromState == 2) {
                            eventHandler.sendEmptyMessage(EVENT_PREPARED);
                        }

                        // Zero and negative positions are not applied, so a pending seek to 0 is
                        // lost.
                        if (pendingSeek > 0) {
                            player.seekTo(pendingSeek);
                            pendingSeek = -1;
                        }
                    }

                    break;
                }

                case 5: {
                    if (!errored) {
                        player.start();
                        eventHandler.sendEmptyMessage(EVENT_START);
                    }
                    break;
                }

                case 6: {
                    if (!errored) {
                        eventHandler.sendEmptyMessage(EVENT_END_REACHED);
                    }
                    break;
                }

                case 7: {
                    if (!errored) {
                        player.pause();
                        eventHandler.sendEmptyMessage(EVENT_PAUSE);
                    }
                    break;
                }

                case 8: {
                    // Unlike states 4 to 7, stop is sent to the inner player even after an error.
                    player.stop();
                    break;
                }

                case 9: {
                    // The inner player is released first, then every queued texture is released.
                    player.release();
                    releaseSurfaces();
                    break;
                }
            }
        }
    }

    private void releaseSurfaces() {
        for (; ; ) {
            SurfaceTexture surfaceTexture = surfaceQueue.poll();
            if (surfaceTexture == null) {
                break;
            }

            if (DebugConfig.enabled) {
                Log.v("VideoView", "!!!!!!!!!! release surface : " + surfaceTexture.hashCode());
            }

            surfaceTexture.release();
        }
    }

    private class ErrorListener implements MediaPlayerBase.ErrorListener {
        @Override
        public boolean onError(MediaPlayerBase mp, Exception e) {
            errored = true;
            postError(e);
            // Returning true reports the error as handled to the inner player.
            return true;
        }
    }

    private class EndOfMediaListener implements MediaPlayerBase.CompletionListener {
        @Override
        public void onCompletion(MediaPlayerBase mp) {
            // Clears started before requesting state 6, so isPlaying is false by the time the
            // completion listener is called.
            started = false;
            stateMachine.requestState(6);
        }
    }

    private class PreparedRelay implements MediaPlayerBase.SeekCompleteListener {
        @Override
        public void onSeekComplete(MediaPlayerBase mp) {
            // Seek completion on the inner player requests state 4, which posts EVENT_PREPARED
            // when coming from 2 and applies any pending seek.
            stateMachine.requestState(4);
        }
    }

    public void postError(Exception e) {
        if (DebugConfig.enabled) e.printStackTrace();

        // Set on the calling thread before the message is queued, so hasError and isReusable
        // report it at once.
        errored = true;

        Message message = eventHandler.obtainMessage(EVENT_ERROR, e);
        eventHandler.sendMessage(message);
    }
}

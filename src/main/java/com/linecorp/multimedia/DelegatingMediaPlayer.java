/*
 * Wraps a concrete player that is picked for each data source, and forwards calls to it. Each
 * setter records its value in a field and passes it on to the current delegate when there is one.
 * setDataSource releases any earlier delegate and asks MediaPlayerFactory for a new one based on
 * the URI. It then replays the recorded listeners, segments, volume, auto-play and display into
 * that delegate before handing it the data source, so settings may be made before or after that
 * call. Playback calls go straight to the delegate, while queries return false or 0 until one
 * exists.
 */
package com.linecorp.multimedia;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.linecorp.multimedia.cache.FileCache;

import java.io.IOException;
import java.util.Map;

public class DelegatingMediaPlayer extends MediaPlayerBase {

    /**
     * userAgent, cache and looper are handed to MediaPlayerFactory.createPlayer for every new
     * delegate; a null cache makes setDataSource fall back to the factory's shared cache.
     */
    private final String userAgent;
    private final FileCache cache;
    private final Looper looper;

    /**
     * The current concrete player: null until setDataSource succeeds, and null again after
     * release.
     */
    protected MediaPlayerBase delegate;
    /**
     * The two setDisplay methods keep at most one of surface and surfaceHolder non-null; when both
     * are somehow set, setDataSource replays surface first.
     */
    protected Surface surface;
    protected SurfaceHolder surfaceHolder;
    protected ErrorListener errorListener;
    protected BufferingUpdateListener bufferingUpdateListener;
    protected SeekCompleteListener seekCompleteListener;
    protected CompletionListener completionListener;
    protected VideoSizeChangedListener videoSizeListener;
    protected PreparedListener preparedListener;
    protected InfoListener infoListener;
    protected ProgressListener progressListener;
    protected HttpResponseListener httpResponseListener;
    protected TracksChangedListener tracksListener;
    /**
     * segments, segmentOffset and progressListener are stored together so that setDataSource can
     * replay them in one setSegments call.
     */
    protected long[] segments;
    protected long segmentOffset;
    /**
     * Defaults replayed into each new delegate: full volume and auto-play on.
     */
    protected float volume = 1.0f;
    protected boolean autoPlay = true;
    /**
     * Set by release; afterwards reset does nothing.
     */
    protected boolean released = false;

    public DelegatingMediaPlayer(String userAgent, FileCache cache, Looper looper) {
        this.userAgent = userAgent;
        this.cache = cache;
        this.looper = looper;
    }

    public DelegatingMediaPlayer() {
        // Uses the calling thread's looper when it has one, else the main looper; the null cache
        // is resolved later through MediaPlayerFactory.getCache in setDataSource.
        this(null, null, (Looper.myLooper() != null) ? Looper.myLooper() : Looper.getMainLooper());
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // Clearing the other display form keeps setDataSource from replaying a stale surface or
        // holder into the next delegate.
        surface = null;
        surfaceHolder = sh;
        if (delegate != null) {
            delegate.setDisplay(sh);
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        surfaceHolder = null;
        this.surface = surface;
        if (delegate != null) {
            delegate.setDisplay(surface);
        }
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        errorListener = listener;
        if (delegate != null) {
            delegate.setErrorListener(listener);
        }
    }

    @Override
    public void setBufferingUpdateListener(BufferingUpdateListener listener) {
        bufferingUpdateListener = listener;
        if (delegate != null) {
            delegate.setBufferingUpdateListener(listener);
        }
    }

    @Override
    public void setSeekCompleteListener(SeekCompleteListener listener) {
        seekCompleteListener = listener;
        if (delegate != null) {
            delegate.setSeekCompleteListener(listener);
        }
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        completionListener = listener;
        if (delegate != null) {
            delegate.setCompletionListener(listener);
        }
    }

    @Override
    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
        if (delegate != null) {
            delegate.setInfoListener(listener);
        }
    }

    @Override
    public void setVideoSizeListener(VideoSizeChangedListener listener) {
        videoSizeListener = listener;
        if (delegate != null) {
            delegate.setVideoSizeListener(listener);
        }
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        preparedListener = listener;
        if (delegate != null) {
            delegate.setPreparedListener(listener);
        }
    }

    @Override
    public void setSegments(long[] segments, long offset, ProgressListener listener) {
        progressListener = listener;
        this.segments = segments;
        segmentOffset = offset;
        if (delegate != null) {
            delegate.setSegments(segments, offset, listener);
        }
    }

    @Override
    public void setHttpResponseListener(HttpResponseListener responseListener) {
        httpResponseListener = responseListener;
        if (delegate != null) {
            delegate.setHttpResponseListener(responseListener);
        }
    }

    @Override
    public void setTracksListener(TracksChangedListener listener) {
        // Reaches a player only through the replay in the next setDataSource.
        tracksListener = listener;
        // tracks can only be added to new created player.
    }
    @Override
    public void setDataSource(Context context, Uri uri, Map<String,String> headers, String key)
            throws IllegalStateException, IOException {
        // The previous delegate is released before a new one is created, so each source change
        // starts from a fresh player of the type suited to its URI scheme.
        if (delegate!=null) {
            delegate.release();
            delegate = null;
        }
        try {
            delegate= MediaPlayerFactory.createPlayer(
                    uri, userAgent, cache != null?cache:MediaPlayerFactory.getCache(context),looper);
            // Listeners and settings are replayed before the data source is set, so the delegate
            // has all of them before it starts loading.
            delegate.setSeekCompleteListener(seekCompleteListener);
            delegate.setErrorListener(errorListener);
            delegate.setBufferingUpdateListener(bufferingUpdateListener);
            delegate.setCompletionListener(completionListener);
            delegate.setVideoSizeListener(videoSizeListener);
            delegate.setPreparedListener(preparedListener);
            delegate.setInfoListener(infoListener);
            delegate.setSegments(segments, segmentOffset, progressListener);
            delegate.setHttpResponseListener(httpResponseListener);
            delegate.setVolume(volume);
            delegate.setAutoPlay(autoPlay);
            delegate.setTracksListener(tracksListener);
            if (surface!=null) {
                delegate.setDisplay(surface);
            } else if (surfaceHolder!=null) {
                delegate.setDisplay(surfaceHolder);
            }
            delegate.setDataSource(context, uri, headers, key);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (delegate!=null) {
            delegate.setAutoPlay(autoPlay);
        }
    }

    /**
     * Requires a delegate, so setDataSource must have run first; the same holds for stop, start,
     * seekTo and pause.
     */
    @Override
    public void prepareAsync() {
        delegate.prepareAsync();
    }

    @Override
    public void reset() {
        // Reset keeps the delegate and every stored listener; only the delegate's own state is
        // reset.
        if (released) {
            return;
        }
        if (delegate != null) {
            delegate.reset();
        }
    }

    @Override
    public void stop() {
        delegate.stop();
    }

    @Override
    public void start() {
        delegate.start();
    }

    @Override
    public void seekTo(int msec) {
        delegate.seekTo(msec);
    }

    @Override
    public void pause() {
        delegate.pause();
    }

    @Override
    public void setVolume(float left) {
        // Stored even without a delegate, so the next setDataSource applies it.
        volume = left;
        if (delegate!=null) {
            delegate.setVolume(left);
        }
    }

    @Override
    public boolean isPlaying() {
        return (delegate==null)?false:delegate.isPlaying();
    }

    @Override
    public int getDuration() {
        return (delegate==null)?0:delegate.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (delegate==null)?0:delegate.getCurrentPosition();
    }

    @Override
    public void release() {
        // released is set even when no delegate exists; in that case the method returns before the
        // stored surface and listeners are cleared.
        released = true;
        if (delegate==null) {
            return ;
        }
        delegate.release();
        delegate = null;
        surface = null;
        surfaceHolder = null;
        seekCompleteListener = null;
        errorListener = null;
        bufferingUpdateListener = null;
        completionListener = null;
        videoSizeListener = null;
        preparedListener = null;
        infoListener = null;
        httpResponseListener = null;
        tracksListener = null;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public int getVideoWidth() {
        return (delegate==null)?0:delegate.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return (delegate==null)?0:delegate.getVideoHeight();
    }
}

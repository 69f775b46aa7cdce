/*
 * Adapts the platform android.media.MediaPlayer to the MediaPlayerBase interface. Playback calls
 * go straight to the wrapped player. The player's callbacks are turned into coded messages and
 * posted to a PlaybackTickHandler, which holds the client listeners and was built on the looper
 * chosen at construction. The codes are 1 for prepared, 2 for seek complete, 3 for completion, 4
 * for buffering, 5 for error and 6 for video size. The released flag, set by release, makes later
 * reset calls return early.
 */
package com.linecorp.multimedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.linecorp.multimedia.exception.MmPlayerException;
import com.linecorp.multimedia.format.PlaybackTickHandler;

import java.io.IOException;
import java.util.Map;

/**
 * The proxy class of MediaPlayer.
 */
public class MediaPlayerImpl extends MediaPlayerBase {
    /**
     * Created in the instance initializer, so it exists before either constructor body runs and is
     * never reassigned.
     */
    private final MediaPlayer player;
    /**
     * Receives the coded messages posted by the player callbacks and stores the client listeners;
     * it is built in the looper constructor.
     */
    private final PlaybackTickHandler handler;
    /**
     * Set only by release and never cleared; reset checks it so that a call after release does not
     * reach the released player.
     */
    private boolean released = false;
    {
        player = new MediaPlayer();
    }
    
    public MediaPlayerImpl() {
        // Uses the calling thread's looper when it has one; otherwise it falls back to the main
        // looper, so a thread without a looper gets its messages on the main looper.
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public MediaPlayerImpl(final Looper looper) {
        handler = new PlaybackTickHandler(this, looper);
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        player.setDisplay(surfaceHolder);
    }

    @Override
    public void setDisplay(Surface surface) {
        player.setSurface(surface);
    }

    /**
     * A null listener unregisters both the platform callback and the handler's listener. Otherwise
     * the handler receives the listener first, and the platform callback is installed after it.
     */
    @Override
    public void setErrorListener(final ErrorListener listener) {
        if (listener == null) {
            player.setOnErrorListener(null);
            handler.setErrorListener(null);
        } else {
            handler.setErrorListener(listener);
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Code 5 carries the what and extra values, wrapped in an MmPlayerException
                    // that becomes the message object.
                    Message msg = handler.obtainMessage(5, new MmPlayerException(what, extra));
                    handler.sendMessage(msg);
                    // Returning true tells MediaPlayer that the error was handled, so it does not
                    // go on to call its completion callback for that error.
                    return true;
                }
            });
        }
    }

    @Override
    public void setBufferingUpdateListener(final BufferingUpdateListener listener) {
        if (listener == null) {
            player.setOnBufferingUpdateListener(null);
            handler.setProgressListener(null);
        } else {
            handler.setProgressListener(listener);
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Code 4 carries the buffered percentage in arg1; arg2 is unused and set to 0.
                    Message msg = handler.obtainMessage(4, percent, 0);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void setPreparedListener(final PreparedListener listener) {
        if (listener == null) {
            player.setOnPreparedListener(null);
            handler.setPlayerListener(null);
        } else {
            handler.setPlayerListener(listener);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    // Code 1 carries no data, only the fact that preparation finished.
                    handler.sendEmptyMessage(1);
                }
            });
        }
    }

    @Override
    public void setCompletionListener(final CompletionListener listener) {
        if (listener == null) {
            player.setOnCompletionListener(null);
            handler.setEventListener(null);
        } else {
            handler.setEventListener(listener);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
               public void onCompletion(MediaPlayer mp) {
                   handler.sendEmptyMessage(3);
               } 
            });
        }
    }

    @Override
    public void setInfoListener(final InfoListener listener) {
        
    }

    @Override
    public void setVideoSizeListener(final VideoSizeChangedListener listener) {
        if (listener == null) {
            player.setOnVideoSizeChangedListener(null);
            handler.setSizeListener(null);
        } else {
            handler.setSizeListener(listener);
            player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    // Code 6 packs the width into arg1 and the height into arg2; for example, a
                    // 1280x720 video gives arg1 1280 and arg2 720.
                    Message msg = handler.obtainMessage(6, width, height);
                    handler.sendMessage(msg);
                }
            });
        }
    }

    @Override
    public void setSeekCompleteListener(final SeekCompleteListener listener) {
        if (listener == null) {
            player.setOnSeekCompleteListener(null);
            handler.setStateListener(null);
        } else {
            handler.setStateListener(listener);
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    handler.sendEmptyMessage(2);
                }
            });
        }
    }

    @Override
    public void setHttpResponseListener(HttpResponseListener listener) {

    }

    @Override
    public void setTracksListener(TracksChangedListener listener) {
        
    }

    @Override
    public void setAutoPlay(boolean enable) {
    }

    @Override
    public void setSegments(long[] segments, long positionDiscontinuityMs, final ProgressListener progressListener) {
        // Segments and progress reporting go only to the tick handler; the wrapped player never
        // receives them.
        handler.start(segments, positionDiscontinuityMs, progressListener);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IllegalStateException, IOException {
        // The headers map is handed to MediaPlayer unchanged, including when it is null.
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers, String details)
            throws IllegalStateException, IOException {
        // The details string is not used by this player.
        setDataSource(context, uri, headers);
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void reset() {
        if (released) {
            return;
        }
        player.reset();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void start() {
        player.start();
        // The handler's next tick is scheduled only after the player has started. In this class,
        // pause and stop leave the handler untouched.
        handler.scheduleNextTick();
    }

    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void setVolume(float value) {
        // The one value is applied to both the left and the right channel.
        player.setVolume(value, value);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public void release() {
        // The object is marked released first. Then the handler is reset, and only after that is
        // the player reset and released.
        released = true;
        handler.reset();
        player.reset();
        player.release();
    }
    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public int getVideoWidth() {
        // Any exception from the player, such as one thrown in a state where the size cannot be
        // read, yields 0 instead of propagating.
        try {
            return player != null ? player.getVideoWidth() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        try {
            // Uses the same fallback to 0 as getVideoWidth when the player throws.
            return player != null ? player.getVideoHeight() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

}

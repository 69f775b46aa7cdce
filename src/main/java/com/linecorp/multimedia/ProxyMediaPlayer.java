/*
 * Adapts a CoreMediaPlayer to the MediaPlayerBase interface. Playback calls are forwarded
 * directly, and the player's callbacks are posted as coded messages to a PlaybackTickHandler that
 * holds the client listeners. The codes are 1 for prepared, 2 for seek complete, 3 for completion,
 * 4 for buffering, 5 for error and 6 for video size. Errors arrive through two separate callbacks,
 * and both are mapped to code 5. Request headers are flattened into one string before the data
 * source is set, and release frees the player without resetting it first. Player logging is
 * restricted unless debug output is enabled.
 */
package com.linecorp.multimedia;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.exception.MmPlayerException;
import com.linecorp.multimedia.format.PlaybackTickHandler;

import thirdparty.media.player.core.CoreMediaPlayer;
import thirdparty.media.util.log.PlayerLog;

import java.io.IOException;
import java.util.Map;

/**
 * The proxy class of MediaPlayer.
 */
public class ProxyMediaPlayer extends MediaPlayerBase {
    /**
     * Created and enabled in the instance initializer, before either constructor body runs.
     */
    private final CoreMediaPlayer player;
    private final PlaybackTickHandler handler;
    /**
     * Set only by release; reset checks it and returns early once it is true.
     */
    private boolean released = false;
    {
        player = new CoreMediaPlayer();
        player.setEnabled(true);

        // With debug output off, the third-party log level is set to Log.ASSERT, which is
        // Android's highest log priority.
        if (!DebugConfig.enabled) {
            PlayerLog.setLevel(Log.ASSERT);
        }
    }

    public ProxyMediaPlayer() {
        // Uses the calling thread's looper when it has one, and otherwise the main looper.
        this(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public ProxyMediaPlayer(final Looper looper) {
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

    @Override
    public void setErrorListener(final ErrorListener listener) {
        // A null listener clears both error callbacks and the handler's listener, then returns
        // early.
        if (listener == null) {
            player.setOnErrorListener(null);
            // The cast gives the null argument the OnPlaybackErrorListener type.
            player.setOnPlaybackErrorListener((CoreMediaPlayer.OnPlaybackErrorListener) null);
            handler.setErrorListener(null);
            return;
        }

        handler.setErrorListener(listener);
        // Platform-style errors keep their own what and extra codes inside the MmPlayerException.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Message msg = handler.obtainMessage(5,
                        new MmPlayerException(what, extra));
                handler.sendMessage(msg);
                return true;
            }
        });
        // Playback errors from the core player carry only a result code. They are reported with
        // MEDIA_ERROR_UNKNOWN as what and the result as extra, so result 7 becomes what
        // MEDIA_ERROR_UNKNOWN and extra 7.
        player.setOnPlaybackErrorListener(new CoreMediaPlayer.OnPlaybackErrorListener() {
            @Override
            public void onPlaybackError(int result) {
                Message msg = handler.obtainMessage(5,
                        new MmPlayerException(MediaPlayer.MEDIA_ERROR_UNKNOWN, result));
                handler.sendMessage(msg);
            }
        });
    }

    @Override
    public void setBufferingUpdateListener(final BufferingUpdateListener listener) {
        if (listener == null) {
            player.setOnBufferingUpdateListener(null);
            handler.setProgressListener(null);
        } else {
            handler.setProgressListener(listener);
            player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Code 4 carries the buffered percentage in arg1, with arg2 set to 0.
                    Message msg = handler
                            .obtainMessage(4, percent, 0);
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
                @Override
                public void onPrepared(MediaPlayer mp) {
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
                @Override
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
                    // Code 6 packs the width into arg1 and the height into arg2.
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
        // Segments and progress reporting go only to the tick handler, never to the core player.
        handler.start(segments, positionDiscontinuityMs, progressListener);
    }

    public void setDataSource(Context context, Uri uri, Map<String, String> headers)
            throws IllegalStateException, IOException {
        // Null headers skip setHeaders entirely. Otherwise each entry becomes "key: value;" and
        // the pieces are joined in the map's iteration order, so {A=1, B=2} gives "A: 1;B: 2;".
        if (headers != null) {
            final StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                sb.append(entry.getKey()).append(": ").append(entry.getValue()).append(";");
            }
            player.setHeaders(sb.toString());
        }
        // Only the context and the URI reach this call; the headers are passed through setHeaders
        // beforehand.
        player.setDataSource(context, uri);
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
        // Once release has run, reset returns without touching the player.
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
        // The handler's next tick is scheduled only after the core player has started.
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
        // The object is marked released and the handler is reset, then the core player is released
        // directly, with no reset call before it.
        released = true;
        handler.reset();
        player.release();
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public int getVideoWidth() {
        try {
            // Any exception from the player yields 0 instead of propagating.
            return player != null ? player.getVideoWidth() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        try {
            // Uses the same fallback to 0 as getVideoWidth.
            return player != null ? player.getVideoHeight() : 0;
        } catch (Exception e) {
            return 0;
        }
    }

}

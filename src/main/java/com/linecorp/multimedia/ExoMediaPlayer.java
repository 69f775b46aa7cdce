/*
 * Plays a URI through an ExoPlayer engine fed by a SniffingSampleSource with one video and one
 * audio renderer. It turns engine and renderer callbacks into messages on a PlaybackTickHandler
 * that dispatches them to listeners. Calls go in order: the constructor builds the engine,
 * setDataSource builds the source and renderers and pushes the stored volume and surface,
 * prepareAsync hands the renderers to the engine, and the first READY state then posts the
 * prepared message and the tracks. Most listener setters pass straight to eventHandler; the HTTP
 * and tracks listeners are kept here for the inner classes. Errors caused by the listed exception
 * types remove the cached data for the current key.
 */
package com.linecorp.multimedia;

import android.content.Context;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.upstream.Loader;
import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.cache.FileCache;
import com.linecorp.multimedia.cache.ListeningHttpDataSource;
import com.linecorp.multimedia.cache.LoadingSampleSource;
import com.linecorp.multimedia.cache.SniffingSampleSource;
import com.linecorp.multimedia.exception.ExoPlayerException;
import com.linecorp.multimedia.exception.SeekException;
import com.linecorp.multimedia.format.ExceptionUtils;
import com.linecorp.multimedia.format.PlaybackTickHandler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ExoMediaPlayer extends MediaPlayerBase {
    /**
     * One and two seconds in milliseconds, passed to the engine factory in initPlayer.
     */
    private static final int minBufferMs = (int) TimeUnit.SECONDS.toMillis(1);
    private static final int maxBufferMs = (int) TimeUnit.SECONDS.toMillis(2);

    public static int bufferMs = minBufferMs;

    private final String userAgent;
    private final FileCache cache;
    /**
     * Carries every outgoing event as a message; its looper is also given to the sample source in
     * setDataSource.
     */
    private final PlaybackTickHandler eventHandler;

    private com.google.android.exoplayer.ExoPlayer exoPlayer ;
    /**
     * Set by setAutoPlay and read only in setDataSource, so it must be set before that call to
     * have any effect.
     */
    private boolean playWhenReady = true;
    private float volume = 1.0f;
    private int videoWidth = 0;
    private int videoHeight = 0;
    private Surface surface;
    /**
     * preparing and seekPending are raised by prepareInternal and seekTo, and cleared on the next
     * READY state, where each posts its message once.
     */
    private boolean preparing;
    private boolean seekPending = false;
    /**
     * Gates buffering-percent reports in BufferingPercentListener; only network URIs produce them.
     */
    private boolean networkSource;
    private com.google.android.exoplayer.MediaCodecVideoTrackRenderer videoRenderer;
    private MediaCodecAudioTrackRenderer audioRenderer;
    private String cacheKey;
    private boolean released = false;
    private SniffingSampleSource mediaSource;
    private TracksChangedListener tracksListener;
    private HttpResponseListener httpResponseListener;
    /**
     * The last state seen by PlayerEventListener; comparing against it lets the ENDED handling run
     * once per entry into that state.
     */
    private int playbackState ;
    // errors after which the cached data for the key is removed
    private static final Class[] cacheInvalidatingExceptions = new Class[]{
            ExoPlayerException.class,
            Loader.UnexpectedLoaderException.class,
            Error.class,
            SeekException.class
    };

    public ExoMediaPlayer(String userAgent, FileCache fileCache, Looper looper) {
        // When the factory has no cached agent yet, the null context ends in getUserAgent's catch
        // branch and gives "Android".
        this.userAgent = (userAgent==null)?MediaPlayerFactory.getUserAgent(null):userAgent;
        this.cache = fileCache;
        // The handler must exist before any listener setter runs, since those setters store into
        // it.
        eventHandler = new PlaybackTickHandler(this, looper);
        initPlayer();
    }

    /**
     * Helper method called during class initialization and during ExoPlayer reset
     */
    private void initPlayer() {
        // Each call builds a new engine with a new PlayerEventListener; reset calls d() on the old
        // engine before calling this.
        exoPlayer = com.google.android.exoplayer.ExoPlayer.Factory.a(2, minBufferMs, maxBufferMs);
        exoPlayer.a(new PlayerEventListener());
        // Per-source state is cleared and the renderers dropped, so after a reset setDataSource
        // must run again before prepareAsync.
        videoWidth=0;
        videoHeight=0;
        networkSource = false;
        preparing = false;
        seekPending = false;
        videoRenderer = null;
        audioRenderer = null;
    }


    @Override
    public void setDisplay(SurfaceHolder sh) {
        // Only the surface is kept; if renderers already exist it goes to the video renderer now,
        // otherwise setDataSource sends it later.
        surface=sh.getSurface();
        if (videoRenderer!=null) {
            exoPlayer.a(videoRenderer, 1, surface);
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface=surface;
        if (videoRenderer!=null) {
            exoPlayer.a(videoRenderer, 1, surface);
        }
    }

    @Override
    public void setErrorListener(ErrorListener listener) {
        eventHandler.setErrorListener(listener);
    }

    @Override
    public void setBufferingUpdateListener(BufferingUpdateListener listener) {
        eventHandler.setProgressListener(listener);
    }

    @Override
    public void setSeekCompleteListener(SeekCompleteListener listener) {
        eventHandler.setStateListener(listener);
    }

    @Override
    public void setCompletionListener(CompletionListener listener) {
        eventHandler.setEventListener(listener);
    }

    @Override
    public void setVideoSizeListener(VideoSizeChangedListener listener) {
        eventHandler.setSizeListener(listener);
    }

    @Override
    public void setPreparedListener(PreparedListener listener) {
        eventHandler.setPlayerListener(listener);
    }

    @Override
    public void setSegments(long[] segments, long endInSecond, ProgressListener progressListener) {
        eventHandler.start(segments, endInSecond, progressListener);
    }

    @Override
    public void setHttpResponseListener(HttpResponseListener responseListener) {
        httpResponseListener = responseListener;
    }

    @Override
    public void setTracksListener(TracksChangedListener listener) {
        tracksListener = listener;
    }


    @Override
    public void setDataSource(Context context, Uri uri, Map<String,String> headers, String cacheKey) throws IllegalStateException, IOException {
        // True for every scheme except file, empty, asset, content and rtsp, for example http.
        networkSource = isNetworkUri(uri);
        UriDataSource dataSource = MediaPlayerFactory.createMediaSource(context, cache, userAgent, headers, playWhenReady, null, new ResponseHandler());
        com.google.android.exoplayer.upstream.DefaultBandwidthMeter allocator = new com.google.android.exoplayer.upstream.DefaultBandwidthMeter();
        this.cacheKey = cacheKey;
        // The cache key is hashed through MediaPlayerFactory.hashKey, so a null or empty key
        // becomes null; progress callbacks go to BufferingPercentListener.
        mediaSource = new SniffingSampleSource(context, uri, dataSource, allocator, cache, MediaPlayerFactory.hashKey(cacheKey), 65536, 160, eventHandler.getLooper(),
                new BufferingPercentListener());

        // Both renderers read the same mediaSource; the video renderer reports size changes
        // through RendererEventListener on eventHandler.
        videoRenderer = new com.google.android.exoplayer.MediaCodecVideoTrackRenderer(mediaSource, 1, 0L, eventHandler, new RendererEventListener(), -1);
        audioRenderer = new MediaCodecAudioTrackRenderer(mediaSource);
        // The stored volume is pushed now, so a setVolume made before setDataSource still applies.
        exoPlayer.a(audioRenderer, 1, volume);
        if (surface!=null) {
            exoPlayer.a(videoRenderer, 1, surface);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        this.playWhenReady = autoPlay;
    }

    @Override
    public void prepareAsync() {
        try {
            prepareInternal();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Marks the player as preparing and hands the renderers to ExoPlayer.
     * @throws IOException
     */
    public void prepareInternal() throws IOException {

        // preparing is raised before the renderers are handed over, so the READY callback can
        // recognise the first ready state.
        preparing = true;
        exoPlayer.a(new TrackRenderer[]{videoRenderer, audioRenderer});
    }

    @Override
    public void reset() {
        if (released) {
            return;
        }
        // Listeners held by eventHandler and the two listener fields survive a reset; only the
        // engine and the per-source state are rebuilt.
        if (exoPlayer != null) {
            exoPlayer.d();
        }
        initPlayer();
    }

    @Override
    public void stop() {
        exoPlayer.c();
    }

    @Override
    public void start() {
        // Worked cases: in state 5 playback restarts from 0; in state 4, not playing, with
        // duration 10000 and position 9500, 500 is below 1000, so it moves to 9000; with duration
        // 600 the target of -400 is clamped to 0.
        int state = exoPlayer.a();
        // 5: ended, 4: ready
        if(state == 5) {
            exoPlayer.a(0L);
        } else if(state == 4 && !isPlaying()) {
            // when less than one second is left, step back one second before resuming
            long duration = exoPlayer.e();
            if((duration - exoPlayer.f()) < 1000L) {
                long wantedPositionInMillis = duration - 1000L;
                wantedPositionInMillis = wantedPositionInMillis > 0L ? wantedPositionInMillis : 0L;
                exoPlayer.a(wantedPositionInMillis);
            }
        }
        exoPlayer.a(true);

        // Ticks start only after start, so segment progress is reported only while play has been
        // requested.
        eventHandler.scheduleNextTick();
    }

    @Override
    public void seekTo(int msec) {
        // Raised before seeking, so the next READY state posts the seek-complete message.
        seekPending = true;
        long duration = exoPlayer.e();
        // Worked cases with duration 30000: 40000 is clamped to 30000 and then to 29000; 29500
        // also becomes 29000; -5 becomes 0; 10000 stays. With duration 500, any target becomes 0.
        msec = msec > duration ? (int) duration : msec;
        long wantedPositonInMillis = msec < 0 ? 0L : msec;
        if (duration - wantedPositonInMillis < 1000L) { // keep at least one second before the end
            wantedPositonInMillis = duration - 1000L;
            wantedPositonInMillis = wantedPositonInMillis < 0L ? 0L : wantedPositonInMillis;
            exoPlayer.a(wantedPositonInMillis);
        } else
            exoPlayer.a(wantedPositonInMillis);
    }

    @Override
    public void pause() {
        exoPlayer.a(false);
    }

    @Override
    public void setVolume(float left) {
        volume = left;
        if (audioRenderer!=null) {
            exoPlayer.a(audioRenderer, 1, volume);
        }
    }

    @Override
    public boolean isPlaying() {
        return exoPlayer.b();
    }

    @Override
    public int getDuration() {
        // The long values from the engine are cast to int for the base API.
        return (int) exoPlayer.e();
    }

    @Override
    public int getCurrentPosition() {
        return (int) exoPlayer.f();
    }

    @Override
    public void release() {
        // The engine is not rebuilt and reset returns early once released, so a released player
        // cannot be reused.
        released = true;
        eventHandler.reset();
        exoPlayer.d();
        videoWidth=0;
        videoHeight=0;
        networkSource = false;
        preparing = false;
        seekPending = false;
        videoRenderer = null;
        audioRenderer = null;
        httpResponseListener = null;
        tracksListener = null;
        mediaSource = null;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Reports each HTTP response code to httpResponseListener; with no listener it does nothing. A
     * failure while reading the code or inside the listener becomes an HttpDataSourceException,
     * failing that load; an IOException is passed on directly, any other exception is first
     * wrapped in an IOException.
     */
    class ResponseHandler implements ListeningHttpDataSource.ConnectionListener {
        @Override
        public void onConnected(HttpURLConnection connection, com.google.android.exoplayer.upstream.DataSpec dataSpec) throws com.google.android.exoplayer.upstream.HttpDataSource.HttpDataSourceException {
            if (httpResponseListener != null) {
                try {
                    int code = connection.getResponseCode();
                    httpResponseListener.onHttpResponse(ExoMediaPlayer.this, code, connection, dataSpec);
                } catch (IOException e) {
                    if (DebugConfig.enabled) e.printStackTrace();
                    throw new com.google.android.exoplayer.upstream.HttpDataSource.HttpDataSourceException(e, dataSpec);
                } catch (Exception e) {
                    if (DebugConfig.enabled) e.printStackTrace();
                    throw new com.google.android.exoplayer.upstream.HttpDataSource.HttpDataSourceException(new IOException(e), dataSpec);
                }
            }
        }
    }

    /**
     * Converts load progress into a buffered percentage. For example, with g() at 15000 and e() at
     * 60000 it posts 25 as the first argument of message 4; non-positive values give 0. Reports
     * happen only for network sources with a progress listener set, and any exception is
     * swallowed.
     */
    class BufferingPercentListener implements LoadingSampleSource.Listener {

        @Override
        public void onLoadProgress() {
            if(networkSource) {
                if ((eventHandler.getProgressListener() == null)) {
                    return;
                }
                try {
                    long bufferedPosition = exoPlayer.g();
                    long duration = exoPlayer.e();
                    int percent = 0;
                    if(bufferedPosition <= 0 || duration <= 0 )
                        percent = 0;
                    else
                        percent = (int) ((duration != 0) ? (bufferedPosition) * 100.0F / duration :
                                100.0F);
                    Message m = eventHandler.obtainMessage(4, percent, 0);
                    eventHandler.sendMessage(m);
                } catch (Exception e) {

                }
            }
        }

        @Override
        public void onTrackUnavailable(int track) {
            if (exoPlayer != null) {
                exoPlayer.a(track, false);
            }
        }
    }

    class PlayerEventListener implements com.google.android.exoplayer.ExoPlayer.Listener {
        @Override
        public void a(boolean playWhenReady, int playbackState) {
            String state = null;
            switch (playbackState) {
                case 1:
                    state = "IDLE";
                    break;
                case 3:
                    state = "BUFFERING";
                    break;
                case 5:
                    state = "ENDED";
                    // Comparing against the stored state makes repeated ENDED reports post the
                    // message only once.
                    if (ExoMediaPlayer.this.playbackState != 5) {
                        ExoMediaPlayer.this.playbackState = playbackState;
                        exoPlayer.a(false);
                        long duration = exoPlayer.e();
                        if (duration > 0) {
                            exoPlayer.a(0L);
                        }
                        eventHandler.sendEmptyMessage(3);
                    }
                    break;
                case 4:
                    state = "READY";
                    if (preparing) {
                        preparing = false;
                        eventHandler.sendEmptyMessage(1);
                        if (tracksListener != null && mediaSource != null) {
                            tracksListener.onTracksChanged(mediaSource.c());
                        }
                    }
                    if (seekPending) {
                        seekPending = false;
                        eventHandler.sendEmptyMessage(2);
                    }
                    break;
                case 2:
                    state = "PREPARING";
                    break;
                default:
                    // do nothing
            }
            if (DebugConfig.enabled) {
                Log.v("MMPlayer", "[MMPlayerExoPlayerImpl] state changed playbackState: "+state+" + playWhenReady :"+playWhenReady);
            }
            // Stored last, so the next callback compares against this state.
            ExoMediaPlayer.this.playbackState = playbackState;
        }

        @Override
        public void a() {
            if (DebugConfig.enabled) Log.v("MMPlayer", "[MMPlayerExoPlayerImpl] onPlayWhenReadyCommitted()");
        }

        @Override
        public void a(com.google.android.exoplayer.ExoPlaybackException error) {
            if (DebugConfig.enabled) Log.v("MMPlayer", "[MMPlayerExoPlayerImpl] onPlayerError() "+error);
            // Cached data for cacheKey is removed only when a cache exists and the error is caused
            // by one of cacheInvalidatingExceptions; the error itself is posted as message 5
            // either way.
            if (ExoMediaPlayer.this.cache != null && ExceptionUtils.isCausedBy(error, cacheInvalidatingExceptions)) {
                ExoMediaPlayer.this.cache.removeAll(cacheKey);
            }
            Message m = eventHandler.obtainMessage(5, error);
            eventHandler.sendMessage(m);
        }
    }

    class RendererEventListener implements com.google.android.exoplayer.MediaCodecVideoTrackRenderer.EventListener {
        @Override
        public void a(int what, long extra) {
            // nothing to do here
        }

        @Override
        public void a(Surface surface) {}

        @Override
        public void a(String decoderName, long initializedTimestampMs, long initializationDurationMs) {}

        @Override
        public void a(MediaCodecTrackRenderer.DecoderInitializationException decoderName) {}

        @Override
        public void a(int width, int height, float pixelWidthHeightRatio) {
            // The size is stored for getVideoWidth and getVideoHeight before message 6 carries it
            // to the size listener.
            videoWidth = width;
            videoHeight = height;
            Message m = eventHandler.obtainMessage(6, width, height);
            eventHandler.sendMessage(m);
        }

        @Override
        public void a(MediaCodec.CryptoException e) {}
    }

    /**
     * Returns false for file, empty, asset, content and rtsp schemes and true for any other, for
     * example http or https.
     */
    private static boolean isNetworkUri(Uri uri) {
        final String scheme = uri.getScheme();
        if ("file".equals(scheme) || TextUtils.isEmpty(scheme)) {
            if (uri.getPath().startsWith("/android_asset/")) {
               return false;
            } else {
               return false;
            }
        } else if ("asset".equals(scheme)) {
            return false;
        } else if ("content".equals(scheme)) {
            // content provider
            return false;
        } else if ("rtsp".equals(scheme)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Ignored: this player raises no info events.
     */
    @Override
    public void setInfoListener(InfoListener listener) {}
}

package com.linecorp.multimedia;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.TrackInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * The contract implemented by DelegatingMediaPlayer and ExoMediaPlayer. Callers set a data source
 * before prepareAsync, start, stop, seekTo and pause.
 */
public abstract class MediaPlayerBase {
    public interface ErrorListener {
        /**
         * Called to indicate an error.
         *
         * @param mp      the MediaPlayer the error pertains to
         * @param e       the error that occurred
         * @return True if the method handled the error, false if not
         */
        boolean onError(MediaPlayerBase mp, Exception e);
    }

    public interface BufferingUpdateListener {
        /**
         * Called to update status in buffering a media stream received through
         * progressive HTTP download. The received buffering percentage
         * indicates how much of the content has been buffered or played.
         *
         * @param mp      the MediaPlayer the update pertains to
         * @param percent the percentage (0-100) of the content
         *                that has been buffered or played thus far
         */
        void onBufferingUpdate(MediaPlayerBase mp, int percent);
    }

    /**
     * Interface definition of a callback to be invoked indicating
     * the completion of a seek operation.
     */
    public interface SeekCompleteListener {
        /**
         * Called to indicate the completion of a seek operation.
         *
         * @param mp the MediaPlayer that issued the seek operation
         */
        void onSeekComplete(MediaPlayerBase mp);
    }

    /**
     * Receives the listener passed to setSegments together with the segment array.
     */
    public interface ProgressListener {
        void onProgress(MediaPlayerBase mp, long leftInSecond);
    }

    /**
     * Interface definition for a callback to be invoked when playback of
     * a media source has completed.
     *
     */
    public interface CompletionListener
    {
        /**
         * Called when the end of a media source has been reached
         * during playback.
         *
         * @param player the player that reached the end of the stream.
         */
        void onCompletion(MediaPlayerBase player);
    }


    /**
     * Info callbacks; no events are defined.
     */
    public interface InfoListener {
     }

    /**
     * Interface definition of a callback to be invoked when an http protocol
     * response has been received.
     */
    public interface HttpResponseListener {
        /**
         * Called when an http protocol response has been received in a media
         * source.
         *
         * @param mp           the MediaPlayer that received the response.
         * @param responseCode the response code returned by the request.
         *                     Typically implementation dependent.
         */
        void onHttpResponse(MediaPlayerBase mp, int responseCode, HttpURLConnection connection, DataSpec dataSpec) throws Exception;
    }

    /**
     * Interface definition for a callback to be invoked when a media source
     * is ready for playback.
     */
    public interface PreparedListener
    {
        /**
         * Called when the media source is ready for playback.
         *
         * @param player the player that has been prepared.
         */
        void onPrepared(MediaPlayerBase player);
    }


    /**
     * ExoMediaPlayer records the renderer's size for getVideoWidth/getVideoHeight before this is
     * notified.
     */
    public interface VideoSizeChangedListener {
        /**
         * Called to indicate the video size
         *
         * The video size (width and height) could be 0 if there was no video,
         * no display surface was set, or the value was not determined yet.
         *
         * @param mp        the MediaPlayer associated with this callback
         * @param width     the width of the video
         * @param height    the height of the video
         */
        void onVideoSizeChanged(MediaPlayerBase mp, int width, int height);
    }



    /**
     * ExoMediaPlayer calls this directly from its player listener, once per preparation, when the
     * READY state is reached.
     */
    public interface TracksChangedListener {
        /**
         * Called with the tracks of the prepared media.
         *
         * @param info All the tracks metainfo
         */
        void onTracksChanged(TrackInfo[] info);
    }

    /**
     * Implementations keep only the latest display, and the holder and Surface overloads replace
     * each other.
     */
    public abstract void setDisplay(SurfaceHolder sh);

    public abstract void setDisplay(Surface surface);

    public abstract void setErrorListener(ErrorListener listener);

    public abstract void setBufferingUpdateListener(BufferingUpdateListener listener);

    public abstract void setSeekCompleteListener(SeekCompleteListener listener);

    public abstract void setCompletionListener(CompletionListener listener);

    public abstract void setInfoListener(InfoListener listener);

    public abstract void setVideoSizeListener(VideoSizeChangedListener listener);

    public abstract void setPreparedListener(PreparedListener listener);

    /**
     * ExoMediaPlayer passes all three values to its PlaybackTickHandler.
     */
    public abstract void setSegments(long[] segments, long endInSecond, ProgressListener progressListener);

    public abstract void setHttpResponseListener(final HttpResponseListener httpResponseListener);

    /**
     * Sets the listener that receives the tracks once the media is prepared.
     */
    public abstract void setTracksListener(TracksChangedListener listener);

    /**
     * key identifies cached data. ExoMediaPlayer hashes it with MediaPlayerFactory.hashKey and
     * removes that cache entry after certain errors.
     */
    public abstract void setDataSource(Context context, Uri uri, Map<String,String> headers, String key) throws IllegalStateException, IOException;

    public abstract void setAutoPlay(boolean autoplay);

    public abstract void prepareAsync();

    /**
     * Both implementations ignore reset after release.
     */
    public abstract void reset();

    public abstract void stop();

    public abstract void start();

    /**
     * ExoMediaPlayer treats the value as milliseconds and clamps it to [0, duration - 1000].
     */
    public abstract void seekTo(int msec);

    public abstract void pause();

    public abstract void setVolume(float left);

    public abstract boolean isPlaying();

    public abstract int getDuration();

    public abstract int getCurrentPosition();

    public abstract void release();

    public abstract boolean isReleased();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();
}

/*
 * Stand-in for the OSMP player engine (com.telvinex.OSMPPlayer.VOCommonPlayerImpl), which no
 * registry serves. It hands the playing to ExoPlayer and reports back through the engine's event
 * ids: open finished (with the open result), buffering start/stop, render start (for media
 * without a picture, when it starts playing), video size, seek complete, play complete. The
 * tuning calls (bitrates, buffering times, thresholds) are kept but not applied; the engine's
 * adaptive-streaming reports (chunks, playlists) are not made.
 */
package com.telvinex.OSMPPlayer;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_PREFERENCE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FLAG;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_SRC_FORMAT;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_ZOOM_MODE;

import java.util.HashMap;
import java.util.Map;

public class VOCommonPlayerImpl implements VOCommonPlayer {
    private static final VO_OSMP_RETURN_CODE OK = VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;

    private final Context context;
    private final Map<String, String> headers = new HashMap<>();
    private ExoPlayer exo;
    private VOCommonPlayerListener listener;
    private View view;
    private VO_OSMP_STATUS status = VO_OSMP_STATUS.VO_OSMP_STATUS_INITIALIZING;
    private boolean opening;
    private boolean buffering;
    private boolean rendered;

    public VOCommonPlayerImpl(Context context) {
        this.context = context;
    }

    private void send(VO_OSMP_CB_EVENT_ID id, int param1, int param2) {
        if (listener != null) {
            listener.onVOEvent(id, param1, param2, null);
        }
    }

    private final Player.Listener events = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == Player.STATE_READY && opening) {
                opening = false;
                send(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, OK.getValue(), 0);
            } else if (state == Player.STATE_BUFFERING && !opening && !buffering) {
                buffering = true;
                send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_START_BUFFER, 0, 0);
            } else if (state == Player.STATE_ENDED) {
                status = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
                send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_PLAY_COMPLETE, 0, 0);
            }
            if (state == Player.STATE_READY && buffering) {
                buffering = false;
                send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_STOP_BUFFER, 0, 0);
            }
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            status = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
            int code = VO_OSMP_RETURN_CODE.VO_OSMP_SRC_ERR_OPEN_SRC_FAIL.getValue();
            if (error.errorCode == PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED
                    || error.errorCode == PlaybackException.ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED) {
                code = VO_OSMP_RETURN_CODE.VO_OSMP_SRC_ERR_FORMAT_UNSUPPORT.getValue();
            }
            opening = false;
            send(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, code, 0);
        }

        @Override
        public void onVideoSizeChanged(VideoSize size) {
            send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_SIZE_CHANGED, size.width, size.height);
        }

        @Override
        public void onRenderedFirstFrame() {
            send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START, 0, 0);
        }

        /** Media without a picture (audio only) renders from its first playing moment: no frame comes. */
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (isPlaying && !rendered && exo != null && exo.getVideoFormat() == null) {
                rendered = true;
                send(VO_OSMP_CB_EVENT_ID.VO_OSMP_CB_VIDEO_RENDER_START, 0, 0);
            }
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                send(VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_SEEK_COMPLETE, (int) newPosition.positionMs, 0);
            }
        }
    };

    @Override
    public VO_OSMP_RETURN_CODE setOnEventListener(VOCommonPlayerListener listener) {
        this.listener = listener;
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setView(View view) {
        this.view = view;
        if (exo != null) {
            attachView();
        }
        return OK;
    }

    private void attachView() {
        if (view instanceof SurfaceView) {
            exo.setVideoSurfaceView((SurfaceView) view);
        } else if (view instanceof TextureView) {
            exo.setVideoTextureView((TextureView) view);
        } else {
            exo.clearVideoSurface();
        }
    }

    @Override
    public VO_OSMP_RETURN_CODE setViewSize(int width, int height) {
        return OK;
    }

    /** Both flags open asynchronously; the result comes as VO_OSMP_SRC_CB_OPEN_FINISHED. */
    @Override
    public VO_OSMP_RETURN_CODE open(String url, VO_OSMP_SRC_FLAG flag, VO_OSMP_SRC_FORMAT format, VOOSMPOpenParam param) {
        if (url == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_SRC_ERR_OPEN_SRC_FAIL;
        }
        close();
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory().setDefaultRequestProperties(headers);
        exo = new ExoPlayer.Builder(context).setMediaSourceFactory(new DefaultMediaSourceFactory(http)).build();
        exo.addListener(events);
        attachView();
        opening = true;
        rendered = false;
        status = VO_OSMP_STATUS.VO_OSMP_STATUS_LOADING;
        exo.setMediaItem(MediaItem.fromUri(Uri.parse(url)));
        exo.prepare();
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE start() {
        if (exo == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        exo.play();
        status = VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING;
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE pause() {
        if (exo == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        exo.pause();
        status = VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED;
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE stop() {
        if (exo == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_UNINITIALIZE;
        }
        exo.stop();
        status = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE close() {
        if (exo != null) {
            exo.removeListener(events);
            exo.release();
            exo = null;
        }
        opening = false;
        buffering = false;
        status = VO_OSMP_STATUS.VO_OSMP_STATUS_STOPPED;
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE destroy() {
        close();
        listener = null;
        return OK;
    }

    @Override
    public long setPosition(long msec) {
        if (exo == null) {
            return -1;
        }
        exo.seekTo(msec);
        return msec;
    }

    @Override
    public long getPosition() {
        return exo == null ? 0 : exo.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (exo == null || exo.getDuration() == C.TIME_UNSET) {
            return 0;
        }
        return exo.getDuration();
    }

    @Override
    public long getMinPosition() {
        return 0;
    }

    @Override
    public long getMaxPosition() {
        return getDuration();
    }

    @Override
    public boolean isLiveStreaming() {
        return exo != null && exo.isCurrentMediaItemLive();
    }

    @Override
    public VO_OSMP_STATUS getPlayerStatus() {
        return status;
    }

    @Override
    public int getValidBufferDuration() {
        return exo == null ? 0 : (int) exo.getTotalBufferedDuration();
    }

    @Override
    public VO_OSMP_RETURN_CODE setLicenseContent(byte[] data) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setAudioPlaybackSpeed(float speed) {
        if (exo != null) {
            exo.setPlaybackSpeed(speed);
        }
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE addConfiguration(String config) {
        return OK;
    }

    /** Sent with every request of the next open. */
    @Override
    public VO_OSMP_RETURN_CODE setHTTPHeader(String name, String value) {
        headers.put(name, value);
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setZoomMode(VO_OSMP_ZOOM_MODE mode, Rect rect) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableLiveStreamingDVRPosition(boolean enable) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setPreference(VO_OSMP_PREFERENCE preference) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setInitialBitrate(int bitrate) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setInitialBufferingTime(int time) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setPlaybackBufferingTime(int time) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setMaxBufferingTime(int time) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setHTTPRetryTimeout(int time) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE setBitrateThreshold(int upper, int lower) {
        return OK;
    }

    @Override
    public VO_OSMP_RETURN_CODE enableHTTPGzipRequest(boolean enable) {
        return OK;
    }
}

/*
 * Android Handler that passes player events (seek complete, prepared, completion, buffering,
 * error, video size) to registered listeners on its looper thread, and also drives a repeating
 * tick that reports the playback position near requested moments. start stores the moments,
 * interval and callback under the object's lock and schedules the first tick. Each tick, and each
 * seek-complete or prepared message, re-runs scheduleNextTick. That method fires the callback for
 * any moment within half an interval of the current position and reschedules itself until the last
 * moment has passed. reset nulls every listener and the player, after which a pending tick
 * reschedules nothing.
 */
package com.linecorp.multimedia.format;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.linecorp.multimedia.MediaPlayerBase;

public class PlaybackTickHandler extends Handler {

    private MediaPlayerBase player;

    /**
     * Private code for tick messages; it must stay distinct from the event codes 1 to 6 dispatched
     * in handleMessage.
     */
    private static final int MSG_TICK = 911;

    private long interval = 1000;
    /**
     * Half the interval: a moment counts as reached when the position lies strictly within this
     * distance of it. start recomputes it from the new interval.
     */
    private long tolerance = interval / 2;
    private long times[];

    private MediaPlayerBase.ErrorListener errorListener;
    private MediaPlayerBase.ProgressListener tickCallback;
    private MediaPlayerBase.BufferingUpdateListener progressListener;
    private MediaPlayerBase.CompletionListener eventListener;
    private MediaPlayerBase.PreparedListener playerListener;
    private MediaPlayerBase.SeekCompleteListener stateListener;
    private MediaPlayerBase.VideoSizeChangedListener sizeListener;

    public PlaybackTickHandler(MediaPlayerBase player, Looper looper) {
        super(looper);
        this.player = player;
    }

    public void reset() {
        stateListener = null;
        playerListener = null;
        errorListener = null;
        progressListener = null;
        eventListener = null;
        sizeListener = null;
        tickCallback = null;
        player = null;
    }

    public void setErrorListener(MediaPlayerBase.ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setProgressListener(MediaPlayerBase.BufferingUpdateListener listener) {
        this.progressListener = listener;
    }

    public void setStateListener(MediaPlayerBase.SeekCompleteListener listener) {
        this.stateListener = listener;
    }

    public void setEventListener(MediaPlayerBase.CompletionListener listener) {
        this.eventListener = listener;
    }

    public void setSizeListener(MediaPlayerBase.VideoSizeChangedListener listener) {
        this.sizeListener = listener;
    }

    public void setPlayerListener(MediaPlayerBase.PreparedListener listener) {
        this.playerListener = listener;
    }

    /**
     * Replaces any earlier schedule. times need not be sorted, because scheduleNextTick scans the
     * whole array both for matches and for the largest moment.
     */
    public void start(long times[], long interval, MediaPlayerBase.ProgressListener callback) {
        synchronized (this) {
            this.interval = interval;
            this.tolerance = interval / 2;
            this.times = times;
            this.tickCallback = callback;
            scheduleNextTick();
        }
    }

    public MediaPlayerBase.BufferingUpdateListener getProgressListener() {
        return progressListener;
    }

    public void scheduleNextTick() {
        MediaPlayerBase.ProgressListener callback;
        MediaPlayerBase player;
        long[] times;
        long interval;
        long tolerance;

        // The fields are copied under the lock so a concurrent start or reset cannot change them
        // mid-scan; the scan itself runs unlocked. Nothing is scheduled while the player is not
        // playing, so ticking resumes only after a seek-complete or prepared message, or a new
        // start.
        synchronized (this) {
            callback = this.tickCallback;
            times = this.times;
            interval = this.interval;
            tolerance = this.tolerance;
            player = this.player;
            if (callback == null || times == null
                    || player == null || !player.isPlaying() || interval <= 0) {
                return;
            }
        }

        // 기존에 예약된 Tick 제거
        this.removeMessages(MSG_TICK);

        // 다음에 예약할 Tick 찾기
        long lastMoment = 0;
        // Example: interval 1000, tolerance 500, times {1000, 3000}. At position 1200 the moment
        // 1000 fires (500 < 1200 < 1500), and 3000 is kept as the last moment.
        long actualPosition = player.getCurrentPosition();
        for (int i = 0; i < times.length; i++) {
            if (actualPosition > (times[i] - tolerance)
                    && actualPosition < (times[i] + tolerance)) {
                callback.onProgress(player, actualPosition);
            }
            if (lastMoment < times[i]) {
                lastMoment = times[i];
            }
        }
        // Ticks stop once the position reaches the last moment. With an empty array lastMoment
        // stays 0, so no tick is scheduled for a non-negative position.
        if (actualPosition < lastMoment) {
            // 다음 Tick 만기까지 남은 시간 계산
            long ms = interval - (actualPosition % interval);
            // 만기가 tolerance 보다 임박한 Tick 은 건너뛰기 (interval 추가)
            if (ms < tolerance) {
                // Continuing the example: at 1200, ms = 1000 - 200 = 800, giving a tick near 2000.
                // At 1700, ms = 300 is below the tolerance of 500, so 1300 is used instead, which
                // skips 2000 and lands near 3000.
                ms += interval;
            }
            // Tick 예약
            this.sendEmptyMessageDelayed(MSG_TICK, ms);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Each listener is read into a local, so the null check and the call use the same
        // reference even if reset runs in between.
        switch (msg.what) {
            // Besides notifying, seek-complete and prepared re-run scheduleNextTick. This resumes
            // ticking that stopped while the player was not playing and realigns it to the new
            // position.
            case 1: {
                MediaPlayerBase.SeekCompleteListener listener = stateListener;
                if (listener != null) {
                    listener.onSeekComplete(player);
                }
                scheduleNextTick();
                break;
            }
            case 2: {
                MediaPlayerBase.PreparedListener listener = playerListener;
                if (listener != null) {
                    listener.onPrepared(player);
                }
                scheduleNextTick();
                break;
            }
            case 3: {
                MediaPlayerBase.CompletionListener listener = eventListener;
                if (listener != null) {
                    listener.onCompletion(player);
                }
                break;
            }
            case 4: {
                MediaPlayerBase.BufferingUpdateListener listener = progressListener;
                if (listener != null) {
                    listener.onBufferingUpdate(player, msg.arg1);
                }
                break;
            }
            case 5: {
                MediaPlayerBase.ErrorListener listener = errorListener;
                if (listener != null) {
                    // msg.obj must hold an Exception (or null) for this cast to succeed.
                    listener.onError(player, (Exception) msg.obj);
                }
                break;
            }
            case 6: {
                MediaPlayerBase.VideoSizeChangedListener listener = sizeListener;
                if (listener != null) {
                    listener.onVideoSizeChanged(player, msg.arg1, msg.arg2);
                }
                break;
            }
            case (MSG_TICK):
                scheduleNextTick();
                break;
        }
    }
}

/*
 * Binds one video view and its surrounding view to a pooled player and relays the view's playback
 * events to an optional callback. attach() must come first: it takes a pool (the shared holder
 * instance if none was given), records whether state was restored and registers itself as the
 * view's manager. show() acquires a player for the data and fires onShow then onReady. pause()
 * hands the player back, exit() plays a closing animation before finishing the activity, and
 * release() drops every reference. Delayed work runs on the main looper.
 */
package com.linecorp.multimedia.ui;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.linecorp.multimedia.MediaPlayerFactory;
import com.linecorp.multimedia.format.PlayerPool;
import com.linecorp.multimedia.format.PlayerPoolHolder;
import com.linecorp.multimedia.format.VideoPlayer;
import com.linecorp.multimedia.format.ViewTransition;

public class VideoViewController<T> implements VideoViewListener<T> {

    /**
     * Bound to the main looper, so the delayed hide task runs on the UI thread whatever thread
     * show() is called from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private final HideTask hideTask = new HideTask();

    private PlayerPool playerManager;

    private LineVideoView videoView;

    private View view;

    /**
     * Set by exit() when the closing animation starts; while it is true, pause() returns the
     * player to the pool without stopping it, leaving it running under the animation.
     */
    private boolean finishing;

    /**
     * True when attach() got a saved state; the enter and exit animations are skipped then.
     */
    private boolean restored;

    /**
     * Kept untyped so attach() can take any object; each callback casts it to T unchecked, so a
     * mismatched type fails only where the callback uses it.
     */
    private Object data;

    private VideoViewCallback<T> callback;

    public VideoViewController() {
        this(null);
    }

    public VideoViewController(PlayerPool playerManager) {
        this.playerManager = playerManager;
    }

    public void setCallback(VideoViewCallback<T> callback) {
        this.callback = callback;
    }

    public void attach(Bundle savedInstanceState, LineVideoView videoView, View view, Object data) {
        if (playerManager == null) {
            playerManager = PlayerPoolHolder.getInstance();
        }

        this.videoView = videoView;
        this.view = view;
        restored = savedInstanceState != null;
        this.data = data;
        this.videoView.setVideoViewManager(this);
    }

    public void playEnterAnimation(Rect rect, long duration) {
        if (!restored && MediaPlayerFactory.isPlayerAvailable()) {
            ViewTransition.animateFromRectOnPreDraw(view, rect, duration, null);
        }
    }

    /**
     * Posted two seconds after show() and cancelled by pause(); when it runs, it asks the pool to
     * release any reserved player, such as one set aside by stopPlayback().
     */
    private class HideTask implements Runnable {
        @Override
        public void run() {
            playerManager.releaseReserved();
        }
    }

    public void show() {
        // Without data no player is acquired and no callback fires, but the hide task is still
        // posted.
        if (data != null) {
            final VideoPlayer player = playerManager.acquire(videoView.getContext(), data);
            videoView.attachPlayer(player);
            notifyShow(view, videoView, (T) data);
            notifyReady(videoView);
        }

        handler.postDelayed(hideTask, 2000L);

    }

    public void pause() {
        handler.removeCallbacks(hideTask);

        if (data != null) {
            final VideoPlayer player = videoView.detachPlayer();
            playerManager.release(player);

            // During exit the pool gets the player still running; otherwise the player is stopped
            // after it has been handed back.
            if (! finishing) {
                player.stop();
            }

        }
    }

    public void release() {
        // A second call returns here at once because videoView is cleared below.
        if (videoView == null) {
            return;
        }

        videoView.release();

        // The holder reports whether this pool was let go, and only then is the reference dropped.
        if (PlayerPoolHolder.release(playerManager)) {
            playerManager = null;
        }

        videoView = null;
        view = null;
        data = null;
    }

    public void exit(final Activity activity, Rect rect, long duration, final boolean stopOnExit) {
        // In a restored state, or when no player is available, the activity finishes at once and
        // finishing stays false.
        if (!restored && MediaPlayerFactory.isPlayerAvailable()) {
            finishing = true;
            ViewTransition.animateToRect(view, rect, duration, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    activity.finish();
                    // Zero animation resources turn off the window transition, because the view
                    // has already been animated to the target rectangle.
                    activity.overridePendingTransition(0, 0);

                    // release() may have run during the animation and cleared the view.
                    if (videoView == null) {
                        return;
                    }

                    if (stopOnExit) {
                        stopPlayback();
                    } else {
                        videoView.pause();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        } else {
            activity.finish();
        }
    }

    private void stopPlayback() {
        VideoPlayer player = videoView.detachPlayer();
        // If the pool takes the detached player back, it also keeps it as the reserved player,
        // which releaseReserved() later clears.
        if (playerManager.release(player)) {
            playerManager.setReservedPlayer(player);
        }
    }

    @Override
    public void startVideo(LineVideoView view) {
        view.startPlayer();
    }

    @Override
    public void pauseVideo(LineVideoView view) {
        view.pausePlayer();
    }

    @Override
    public void stopVideo(LineVideoView view) {
        view.stopPlayer();
    }

    @Override
    public void releaseVideo(LineVideoView view) {
        view.releasePlayer();
    }

    public void notifyShow(View view, LineVideoView videoView, T data) {
        if (callback != null) {
            callback.onShow(view, videoView, data);
        }
    }

    @Override
    public void onVideoStarted(LineVideoView view) {
        if (callback != null) {
            callback.onPlay(this.view, view, (T) data);
        }
    }

    @Override
    public void onVideoPaused(LineVideoView view) {
        if (callback != null) {
            callback.onPause(this.view, view, (T) data);
        }
    }

    @Override
    public void onVideoResumed(LineVideoView view) {
        if (callback != null) {
            callback.onResume(this.view, view, (T) data);
        }
    }

    @Override
    public void onVideoCompleted(LineVideoView view) {
        if (callback != null) {
            callback.onComplete(this.view, view, (T) data);
        }
    }

    @Override
    public void onVideoError(LineVideoView view, Exception e) {
        if (callback != null) {
            callback.onError(this.view, view, (T) this.data, e);
        }
    }

    @Override
    public void onVideoSeekCompleted(LineVideoView view) {
        if (callback != null) {
            callback.onSeekComplete(this.view, view, (T) data);
        }
    }

    @Override
    public void onVideoPrepared(LineVideoView view) {
        if (callback != null) {
            callback.onPrepared(this.view, view, (T) data);
        }
    }

    @Override
    public void onVideoProgress(LineVideoView view) {
        if (callback != null) {
            callback.onProgress(this.view, view, (T) data);
        }
    }

    public void notifyReady(LineVideoView view) {
        if (callback != null) {
            callback.onReady(this.view, view, (T) data);
        }
    }
}

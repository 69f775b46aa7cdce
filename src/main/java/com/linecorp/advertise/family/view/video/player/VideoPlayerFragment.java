/*
 * Wraps the fullscreen player with reporting hooks. Playback start, pause, completion, errors,
 * seeks and button clicks become calls on a static VideoPlayerListener, many posted through a
 * handler. Each call checks for null, because fadeOutAndExit clears the listener. From a start
 * until the next player pause, completion or fragment pause, a 200 ms ticker reports the position.
 * Button clicks also save the position into an ActivityResult and broadcast a player event intent.
 */
package com.linecorp.advertise.family.view.video.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.SeekBar;

import com.linecorp.advertise.family.ad.content.model.AdContent;
import com.linecorp.advertise.family.view.video.VideoAdView;
import com.linecorp.advertise.family.view.video.VideoPlayerListener;
import com.linecorp.multimedia.MediaPlayerBase;
import com.linecorp.multimedia.format.VideoPlayer;
import com.linecorp.multimedia.ui.fullscreen.ActivityResult;
import com.linecorp.multimedia.ui.fullscreen.FullscreenVideoFragment;
import com.linecorp.multimedia.ui.fullscreen.PlayerSeekBar;


import java.util.concurrent.TimeUnit;

/**
 * Fullscreen ad player. It reports playback through the static listener and hands its final state
 * back through VideoAdView.activityResult.
 */
public class VideoPlayerFragment extends FullscreenVideoFragment<AdContent> {

    /**
     * Static, so it is shared by every instance and outlives the fragment until fadeOutAndExit
     * sets it to null.
     */
    public static VideoPlayerListener listener;
    /**
     * Created along with the fragment, so posted runnables run on the thread that created it.
     */
    private Handler handler = new Handler();

    private Runnable progressRunnable;
    private Runnable hideRunnable;
    private rx.Subscription progressSubscription;

    /**
     * Set when playback starts and cleared inside startVideo's posted runnable, so onSeek is only
     * reported after a start.
     */
    private boolean playing;
    /**
     * True until the first start and again after a replay. That start reports onResume, while
     * later starts report onPause.
     */
    private boolean firstPlay = true;
    /**
     * Keeps the duration from being read more than once per fragment, and replay does not reset
     * it.
     */
    private boolean durationLoaded;

    @Override
    public void onPause() {
        // A fragment pause reports the position, drops a pending hide-controls callback and stops
        // the 200 ms ticker.
        super.onPause();
        startVideo();

        if (hideRunnable != null) {
            handler.removeCallbacks(hideRunnable);
            hideRunnable = null;
        }

        bindViews();
    }

    @Override
    protected boolean shouldShowFunctionBtn() {
        return true;
    }

    /**
     * called when click function button
     */
    @Override
    protected void onTopFunctionBtnClick() {
        // The result is saved before the broadcast and before super, so it holds the position at
        // the moment of the click.
        updateUi();

        sendPlayerEvent(getActivity(), PlayerAction.ACTION_BUTTON_CLICK_WHILE_PLAYING);
        // onSeek is reported only while the video is playing.
        if (videoView.isPlaying()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSeek(getPlaybackPosition());
                    }
                }
            });
        }

        super.onTopFunctionBtnClick();
    }

    @Override
    protected boolean interceptVideoError(Exception e) {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the runnable because the listener can be cleared before
                    // it runs.
                    if (listener != null) {
                        listener.onError(getPlaybackPosition());
                    }
                }
            });
        }
        // Reporting does not change whether the error is handled; that comes from the superclass.
        return super.interceptVideoError(e);
    }

    @Override
    protected void onReplayClick() {
        super.onReplayClick();
        // After a replay, the next start counts as a first play and reports onResume, and
        // onPositionUpdate is sent immediately.
        firstPlay = true;
        startPlayer();
    }

    @Override
    protected void onPlayerComplete() {
        super.onPlayerComplete();
        // onComplete is called directly, not posted, and then the position ticker is stopped.
        if (listener != null) {
            listener.onComplete(getPlaybackPosition());
        }
        bindViews();
    }

    @Override
    protected void onPlayerPlay() {
        super.onPlayerPlay();
        // The duration is read from the view on the first play only. It is stored in info, which
        // updateUi later passes into the ActivityResult, and reported through the handler.
        if (!durationLoaded) {
            durationLoaded = true;
            info.duration = videoView.getDuration();
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onDurationKnown(info.duration);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void updateUiProgress() {
        super.updateUiProgress();
    }

    @Override
    public void fadeOutAndExit() {
        // onRelease goes out before the listener is cleared. Clearing it makes any still-pending
        // runnables and ticks skip their calls, and the result is saved before the fade-out.
        if (listener != null) {
            listener.onRelease();
        }
        updateUi();
        listener = null;
        super.fadeOutAndExit();
    }

    @Override
    protected int getCurrentPosition() {
        // Returns the seek position carried in info.
        return info.seekPosition;
    }

    @Override
    protected void onFunctionBtnClick() {
        // Same order as the top button, but with the after-finish action.
        updateUi();
        sendPlayerEvent(getActivity(), PlayerAction.ACTION_BUTTON_CLICK_AFTER_PLAY_FINISH);
        super.onFunctionBtnClick();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Relies on videoView and playerControlView being ready once super returns.
        videoView.setOnStartListener(new VideoPlayer.StartListener() {
            @Override
            public void onStart(MediaPlayerBase mediaPlayerBase) {
                playing = true;

                // A negative start position in info triggers an immediate onPositionUpdate.
                if (info.position < 0) {
                    startPlayer();
                }

                // Starts the 200 ms position ticker; a ticker that is already running is kept.
                stopPlayer();

                hideRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onHideControls();
                        }
                    }
                };

                progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onProgressTick();
                        }
                    }
                };

                // Each start schedules one hide-controls call after 2 s and one progress tick
                // after 1 s. Neither repeats.
                handler.postDelayed(hideRunnable, 2000L);
                handler.postDelayed(progressRunnable, 1000L);

                if (firstPlay) {
                    firstPlay = false;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onResume(getPlaybackPosition());
                            }
                        }
                    });
                } else {
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onPause(getPlaybackPosition());
                                }
                            }
                        });
                    }
                }
            }
        });

        videoView.setOnPauseListener(new VideoPlayer.PauseListener() {
            @Override
            public void onPause(MediaPlayerBase mediaPlayerBase) {
                // A player pause reports the position through onSeek and stops the ticker, the
                // same steps as a fragment pause.
                startVideo();
                bindViews();
            }
        });

        playerControlView.addSeekListener(new SeekBarListener());
    }

    private void updateUi() {
        // Writes the current position into videoState and publishes a fresh ActivityResult built
        // from info and videoState.
        videoState.setSeekPosition(getPlaybackPosition());
        VideoAdView.activityResult = new ActivityResult(info, videoState);
    }

    private void startVideo() {
        // Nothing is posted unless a listener exists and playback has started since the last
        // report.
        if (listener != null && playing) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playing = false;
                    if (listener != null) {
                        listener.onSeek(getPlaybackPosition());
                    }
                }
            });
        }
    }

    private class SeekBarListener implements PlayerSeekBar.PlayPauseListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the seek bar reports the new position through onPositionUpdate.
            startPlayer();
        }

        @Override
        public void onPlayPauseClick(PlayerSeekBar playerSeekBar, boolean isPlaying) {
            // isPlaying selects the base class's default or paused UI.
            if (isPlaying) {
                updateUiDefault();
            } else {
                updateUiPaused();
            }
        }
    }

    private void stopPlayer() {
        // Only one ticker runs at a time. It ticks every 200 ms on the Android main thread and
        // reports onPositionChanged only for positions above 0, so a tick at position 0 sends
        // nothing.
        if (progressSubscription == null) {
            progressSubscription = rx.Observable
                    .interval(200L, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(new rx.functions.Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            if (listener != null && getPlaybackPosition() > 0) {
                                listener.onPositionChanged(getPlaybackPosition());
                            }
                        }
                    }).subscribe();
        }
    }

    private void sendPlayerEvent(Context context, PlayerAction action) {
        // Broadcasts the action video_player_event, carrying the action's enum name under event
        // and the current position under seek_position. Receivers must match these keys.
        Intent intent = new Intent("video_player_event");
        intent.putExtra("event", action.name());
        intent.putExtra("seek_position", getPlaybackPosition());
        context.sendBroadcast(intent);
    }

    private void bindViews() {
        // Clearing the field lets the next start create a new ticker.
        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
            progressSubscription.unsubscribe();
            progressSubscription = null;
        }
    }

    private void startPlayer() {
        // Called synchronously rather than posted through the handler.
        if (listener != null) {
            listener.onPositionUpdate(getPlaybackPosition());
        }
    }
}

/*
 * Playback control bar that shows a seek bar and a save button, refreshes progress from a
 * PlaybackController once per playback second and hides itself after a delay. A main-looper
 * handler carries two messages: 1 refreshes progress and reschedules itself, and 2 hides the view.
 * Seek bar events go through SeekListener, which drives the controller, pauses refreshing while
 * the thumb is dragged, restarts the hide timer and forwards every event to the added listeners.
 * The controller must be set before the seek bar is used, because SeekListener calls it without a
 * null check.
 */
package com.linecorp.multimedia.ui.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.linecorp.multimedia.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerControlView extends RelativeLayout {
    protected ImageView saveButton;

    private PlaybackController playerControl;

    private ProgressHandler handler;

    private PlayerSeekBar seekBar;

    private SeekListener seekListener;

    /**
     * Extra listeners that receive each seek bar event after this view has handled it; for
     * play-pause clicks they get whether the state toggled rather than the raw flag.
     */
    private List<PlayerSeekBar.PlayPauseListener> seekListeners = new ArrayList<>();

    /**
     * Tracks window attachment; progress refreshes only while attached.
     */
    private boolean attached;

    /**
     * True while the user drags the thumb; it suppresses progress refreshes so they do not move
     * the bar under the finger.
     */
    private boolean seeking;

    /**
     * Last delay passed to showFor(); scheduleHide() reuses it after each interaction, and zero or
     * less keeps the controls visible.
     */
    private long hideDelayMs;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public PlayerControlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        seekListener = new SeekListener();
        hideDelayMs = 3000L;
        init(context);
    }

    public void setPlayerControl(PlaybackController playerControl) {
        this.playerControl = playerControl;
        handler.refreshProgress();
    }

    public void addSeekListener(PlayerSeekBar.PlayPauseListener listener) {
        this.seekListeners.add(listener);
    }

    public void show() {
        showFor(3000L);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    /**
     * Any pending hide is cancelled first; with 5000 the view shows and hides five seconds later
     * unless an interaction restarts the timer, while 0 leaves it shown.
     */
    public void showFor(long hideDelayMs) {
        handler.removeMessages(2);
        setVisibility(VISIBLE);
        handler.refreshProgress();
        this.hideDelayMs = hideDelayMs;
        if (hideDelayMs > 0L) {
            scheduleHide();
        }
    }

    public void hide() {
        handler.removeMessages(2);
        setVisibility(GONE);
    }

    public void syncSeekBar() {
        // Runs the play-pause logic as if the bar showed the play icon: the pause icon appears if
        // the controller is playing, and listeners hear whether that toggled.
        seekListener.onPlayPauseClick(seekBar, false);
    }

    public void setSaveButtonClickListener(View.OnClickListener listener) {
        saveButton.setOnClickListener(listener);
    }

    public void setSaveButtonVisibility(int visibility) {
        saveButton.setVisibility(visibility);
    }

    public void setSaveButtonEnabled(boolean enabled) {
        saveButton.setEnabled(enabled);
    }

    private void init(Context context) {
        handler = new ProgressHandler();

        inflate(context, R.layout.player_controll, this);
        seekBar = (PlayerSeekBar) findViewById(R.id.mmplayer_controll_seekbar);
        seekBar.setListener(seekListener);

        saveButton = (ImageView) findViewById(R.id.save_button);

        // Each global layout restarts the refresh loop, which otherwise stops whenever its
        // conditions fail.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handler.refreshProgress();
            }
        };
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * The seek bar max and progress are set in whole seconds from millisecond values, and the icon
     * follows isPlayingNow().
     */
    private void updateProgress() {
        if (playerControl != null) {
            seekBar.setDuration(playerControl.getDuration());
            seekBar.setCurrPlayPos(playerControl.getCurrentPosition());
            seekBar.syncProgress();

            if (playerControl.isPlayingNow()) {
                seekBar.showPauseIcon();
            } else {
                seekBar.showPlayIcon();
            }
        }
    }

    // message 2 hides the controls after the delay
    private void scheduleHide() {
        handler.removeMessages(2);
        if (hideDelayMs > 0L) {
            handler.sendEmptyMessageDelayed(2, hideDelayMs);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Removed before being re-added so that repeated attaches never register the listener
        // twice.
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        super.onDetachedFromWindow();
        attached = false;
    }

    public interface PlaybackController {
        boolean isPlaying();

        boolean seekTo(int position);

        boolean isPaused();

        int getDuration();

        int getCurrentPosition();

        boolean isPlayingNow();
    }

    private class ProgressHandler extends Handler {

        public ProgressHandler() {
            super(Looper.getMainLooper());
        }

        void refreshProgress() {
            // If any condition fails, no message is queued and the loop stops until another call.
            if (!seeking && attached && getVisibility() == VISIBLE && playerControl != null) {
                removeMessages(1);
                // wait until the next full second of playback
                long pos = 1000L - playerControl.getCurrentPosition() % 1000L;
                updateProgress();
                sendEmptyMessageDelayed(1, pos);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshProgress();
                    break;
                case 2:
                    // Message 2 only hides a view that is currently shown.
                    if (isShown()) {
                        setVisibility(GONE);
                    }
                    break;
            }
        }
    }

    private class SeekListener implements PlayerSeekBar.PlayPauseListener {

        @Override
        public void onPlayPauseClick(PlayerSeekBar seekBar, boolean playing) {
            scheduleHide();

            boolean toggled = true;

            // A true argument means the bar showed the pause icon; if the controller now reports
            // paused, the icon flips to play and toggled becomes false, otherwise the icon stays
            // and toggled stays true.
            if (playing) {
                if (playerControl.isPaused()) {
                    seekBar.showPlayIcon();
                    toggled = false;
                }
            } else {
                if (playerControl.isPlaying()) {
                    seekBar.showPauseIcon();
                } else {
                    toggled = false;
                }
            }
            for (PlayerSeekBar.PlayPauseListener listener : PlayerControlView.this.seekListeners) {
                listener.onPlayPauseClick(seekBar, toggled);
            }

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Progress is in seconds, so 42 seeks to 42000 ms; programmatic changes only
                // refresh the time text.
                final int pos = progress * 1000;
                playerControl.seekTo(pos);
                PlayerControlView.this.seekBar.setCurrPlayPos(pos);
            }
            PlayerControlView.this.seekBar.updateTimeText();

            for (PlayerSeekBar.PlayPauseListener listener : PlayerControlView.this.seekListeners) {
                listener.onProgressChanged(seekBar, progress, fromUser);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Cancels the hide timer for the whole drag; onStopTrackingTouch restarts it along
            // with the refresh loop.
            handler.removeMessages(2);
            seeking = true;

            for (PlayerSeekBar.PlayPauseListener listener : PlayerControlView.this.seekListeners) {
                listener.onStartTrackingTouch(seekBar);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seeking = false;
            scheduleHide();
            handler.refreshProgress();

            for (PlayerSeekBar.PlayPauseListener listener : PlayerControlView.this.seekListeners) {
                listener.onStopTrackingTouch(seekBar);
            }
        }
    }

}

/*
 * Compact player bar with a play-pause button, a seek bar counted in whole seconds and an elapsed
 * / total time label. It keeps the millisecond position and duration, which the owner sets and
 * then pushes to the bar with syncProgress() or to the label with updateTimeText(). A click
 * reports the current icon state to one listener, which also receives the seek bar's own events.
 */
package com.linecorp.multimedia.ui.fullscreen;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.linecorp.multimedia.R;

import java.util.Formatter;
import java.util.Locale;

public class PlayerSeekBar extends RelativeLayout implements View.OnClickListener {

    private ImageView playPauseButton;

    private SeekBar seekBar;

    private TextView timeText;

    private PlayPauseListener listener;

    /**
     * Mirrors the icon: true while the pause icon shows, and onClick passes it on.
     */
    private boolean playing;

    private long currentPos;

    private long duration;

    private StringBuilder timeBuilder;

    private Formatter formatter;

    public PlayerSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.player_seek_bar, this);

        playPauseButton = (ImageView) findViewById(R.id.play_pause_button);
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        timeText = (TextView) findViewById(R.id.time_text_view);

        // The formatter writes into this builder, which formatTime() empties before each use.
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());

        playPauseButton.setOnClickListener(this);
    }

    public void setListener(PlayPauseListener listener) {
        this.listener = listener;
        seekBar.setOnSeekBarChangeListener(listener);
    }

    public void setDuration(long duration) {
        this.duration = duration;
        // A duration of 125000 ms gives a max of 125; a remainder under one second is dropped.
        seekBar.setMax((int) (duration / 1000L));
    }

    public void setCurrPlayPos(long currentPos) {
        this.currentPos = currentPos;
    }

    public void syncProgress() {
        seekBar.setProgress((int) (currentPos / 1000L));
    }

    public void updateTimeText() {
        timeText.setText(formatTime(currentPos) + " / " + formatTime(duration));
    }

    public void showPlayIcon() {
        playing = false;
        playPauseButton.setImageResource(R.drawable.timeline_ad_viewer_img_play);
    }

    public void showPauseIcon() {
        playing = true;
        playPauseButton.setImageResource(R.drawable.timeline_ad_viewer_img_pause);
    }

    /**
     * 3725000 ms gives 1:02:05 and 65000 ms gives 01:05; hours appear only when nonzero, and
     * minutes wrap at 60.
     */
    private String formatTime(long timeMs) {
        final int totalSeconds = (int) (timeMs / 1000L);
        final int seconds = totalSeconds % 60;
        final int minutes = (totalSeconds / 60) % 60;
        final int hours = totalSeconds / 3600;

        timeBuilder.setLength(0);

        if (hours > 0) {
            // toString copies the builder here, so the next call may reset it without changing
            // this result.
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Posted so that the hit rectangle is read after this layout has finished; every layout
        // rebuilds the delegate.
        post(new TouchDelegateSetup());
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }

        if (playing) {
            listener.onPlayPauseClick(this, true);
        } else {
            listener.onPlayPauseClick(this, false);
        }
    }

    public interface PlayPauseListener extends SeekBar.OnSeekBarChangeListener {

        void onPlayPauseClick(PlayerSeekBar seekBar, boolean enabled);
    }

    private class TouchDelegateSetup implements Runnable {
        @Override
        public void run() {
            final Rect rect = new Rect();
            final int size = getResources().getDimensionPixelSize(R.dimen.player_seekbar_touch_deligate_size);
            playPauseButton.getHitRect(rect);
            // Widens the button's hit area by the dimension on every side and installs it on the
            // button's parent.
            rect.left -= size;
            rect.top -= size;
            rect.right += size;
            rect.bottom += size;
            final View parent = (View) playPauseButton.getParent();
            parent.setTouchDelegate(new TouchDelegate(rect, playPauseButton));
        }
    }
}

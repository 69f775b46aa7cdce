/*
 * Shows how long a live broadcast has been running, counted from startDate, and refreshes the text
 * every 500 ms while attached to a window. Attaching restarts the tick loop; detaching only clears
 * a flag, so the loop ends after its next tick.
 */
package com.linecorp.linetv.player.view.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class LiveBadgeView extends LinearLayout {

    private TextView playingTimeView;

    public Date startDate = null;

    /**
     * Starts as true, but onAttachedToWindow sets it again before the first tick anyway.
     */
    private boolean attached = true;

    public LiveBadgeView(Context context) {
        super(context);
        initView();
    }

    public LiveBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void updateTime() {
        if (playingTimeView == null) return;

        if (startDate == null) {
            playingTimeView.setText("");
        } else {
            Date now = GregorianCalendar.getInstance().getTime();

            // Example: a start 3725 seconds ago shows 1:02:05 through DateUtils.formatElapsedTime,
            // while a start in the future gives a negative value and an empty label.
            long durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - startDate.getTime());
            if (durationInSeconds >= 0) {
                String duration = DateUtils.formatElapsedTime(durationInSeconds);
                playingTimeView.setText(duration);
            } else {
                playingTimeView.setText("");
            }
        }
    }

    protected void initView() {
        inflate(getContext(), R.layout.view_livebadge, this);

        playingTimeView = (TextView) findViewById(R.id.livebadge_playing_time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        // Pending ticks are removed first, so attaching again while a delayed tick is still queued
        // does not start a second loop.
        tickHandler.removeMessages(TICK);
        tickHandler.sendEmptyMessage(TICK);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    private Handler tickHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
            case TICK:
                updateTime();
                // The next tick is posted only while attached; after detaching, this tick still
                // updates the text and then the loop stops.
                if (attached && tickHandler != null) {
                    tickHandler.sendEmptyMessageDelayed(TICK, 500);
                }
                break;
            default:
                break;
            }
            return true;
        }
    });

    private static final int TICK = 0;

    /**
     * The label shows the new date on the next tick, within 500 ms, not at once.
     */
    public void setStartDate(Date date) {
        this.startDate = date;
    }

}

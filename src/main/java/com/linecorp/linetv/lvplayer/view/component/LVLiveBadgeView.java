/*
 * Shows the time elapsed since startDate in a text view, refreshed every 500 ms by a message loop
 * on tickHandler. The loop starts when the view is attached and stops rescheduling once it is
 * detached. A null or future start date leaves the text blank.
 */
package com.linecorp.linetv.lvplayer.view.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

public class LVLiveBadgeView extends LinearLayout {

    private TextView timeText;

    public Date startDate = null;

    public LVLiveBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private boolean running = true;

    private Handler tickHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {

                updateTime();

                // After detach, the message already queued still runs once, updates the text and
                // ends the loop here.
                if(running) {
                    if(tickHandler != null) {
                        tickHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }
            }
            return true;
        }
    });

    private void updateTime() {

        if (timeText == null) return;

        if (startDate == null) {
            timeText.setText("");
            return;
        }

        Calendar calendar = GregorianCalendar.getInstance();
        Date currentDate = calendar.getTime();

        long diff = currentDate.getTime() - startDate.getTime();
        long diffSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);        
        // 시작 시간이 현재보다 뒤이면 표시하지 않는다.
        if(diffSeconds >= 0) {
            // For example, a start 3725 seconds ago shows 1:02:05.
            timeText.setText(DateUtils.formatElapsedTime(diffSeconds));
        } else {
            timeText.setText("");
        }
    }

    protected void initView() {
        inflate(getContext(), R.layout.view_livebadge, this);
        timeText = (TextView) findViewById(R.id.livebadge_playing_time);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        running = true;
        // Clearing any queued tick first means attaching again does not run two loops.
        tickHandler.removeMessages(0);
        tickHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        running = false;
    }
    
    /**
     * There is no immediate refresh; while attached, the next tick shows the new start within 500
     * ms.
     */
    public void setStartDate(Date startDate) {
    	this.startDate = startDate;
    }
}

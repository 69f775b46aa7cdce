package com.linecorp.linetv.sdk.ui.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager;
import com.linecorp.linetv.sdk.ui.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LVLiveBadgeView extends LinearLayout {
    public static final LiveBadgeCompanion Companion = new LiveBadgeCompanion(null);
    private static String TAG = "LVLiveBadgeView";
    private static final int MSG_ID_REFRESH = 0;
    private static long MSG_REFRESH_PERIOD_IN_MILLISECONDS = 500;

    private Date startDate;

    private boolean mIsRunning;

    private TextView mElapsedTimeView;

    private Handler mHandler;

    public static final int getRefreshMessageId() {
        return MSG_ID_REFRESH;
    }

    public static final void refreshView(LVLiveBadgeView view) {
        view.updatePlayingTime();
    }

    public static final long getRefreshPeriodMillis() {
        return MSG_REFRESH_PERIOD_IN_MILLISECONDS;
    }

    public static final boolean isViewRunning(LVLiveBadgeView view) {
        return view.mIsRunning;
    }

    public final Date getStartDate() {
        return this.startDate;
    }

    public final void setStartDate(Date date) {
        this.startDate = date;
    }

    public final Handler getMHandler() {
        return this.mHandler;
    }

    public final void setMHandler(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LVAppLogManager.INSTANCE.verbose(TAG, "onAttachedToWindow");
        this.mIsRunning = true;
        Handler handler = this.mHandler;
        if (handler != null) {
            handler.removeMessages(MSG_ID_REFRESH);
            handler.sendEmptyMessage(MSG_ID_REFRESH);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LVAppLogManager.INSTANCE.verbose(TAG, "onDetachedFromWindow");
        this.mIsRunning = false;
    }

    public final void setLiveStartDate(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        this.startDate = date;
    }

    private final void updatePlayingTime() {
        if (this.mElapsedTimeView == null) {
            return;
        }
        if (this.startDate == null) {
            TextView elapsedTimeView = this.mElapsedTimeView;
            if (elapsedTimeView != null) {
                elapsedTimeView.setText("");
                return;
            }
            return;
        }
        Calendar calendarInstance = GregorianCalendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(calendarInstance, "GregorianCalendar.getInstance()");
        Date dateTime = calendarInstance.getTime();
        Intrinsics.checkNotNullExpressionValue(dateTime, "now");
        Date start = this.startDate;
        Long startTime = start != null ? Long.valueOf(start.getTime()) : null;
        if (startTime == null) {
            Intrinsics.throwNpe();
        }
        long seconds = TimeUnit.MILLISECONDS.toSeconds(dateTime.getTime() - startTime.longValue());
        if (seconds >= 0) {
            TextView elapsedTimeView = this.mElapsedTimeView;
            if (elapsedTimeView != null) {
                elapsedTimeView.setText(DateUtils.formatElapsedTime(seconds));
                return;
            }
            return;
        }
        TextView elapsedTimeView = this.mElapsedTimeView;
        if (elapsedTimeView != null) {
            elapsedTimeView.setText("");
        }
    }

    public /* synthetic */ LVLiveBadgeView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, DefaultConstructorMarker marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public LVLiveBadgeView(final Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.mIsRunning = true;
        View.inflate(context, R.layout.lv_sdk_player_livebadge, this);
        View playingTimeView = findViewById(R.id.livebadge_playing_time);
        this.mElapsedTimeView = (TextView) (!(playingTimeView instanceof TextView) ? null : playingTimeView);
        this.mHandler = new Handler(new Handler.Callback() {
            @Override // android.os.Handler.Callback
            public final boolean handleMessage(Message message) {
                if (message.what == LVLiveBadgeView.getRefreshMessageId()) {
                    LVLiveBadgeView.refreshView(LVLiveBadgeView.this);
                    if (LVLiveBadgeView.isViewRunning(LVLiveBadgeView.this) && LVLiveBadgeView.this.getMHandler() != null) {
                        Handler handler = LVLiveBadgeView.this.getMHandler();
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(LVLiveBadgeView.getRefreshMessageId(), LVLiveBadgeView.getRefreshPeriodMillis());
                        }
                    }
                }
                return true;
            }
        });
    }

    public LVLiveBadgeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public static final class LiveBadgeCompanion {
        private LiveBadgeCompanion() {
        }

        public /* synthetic */ LiveBadgeCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}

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
import com.linecorp.linetv.sdk.ui.R2;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

@d.m(a = {1, 1, 13}, b = "\0B\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u000b\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0006\b\0\u0018\0 \u001f2\u00020\u0001:\u0001\u001fB%\b\u0007\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\n\b\u0002\u0010\u0004\u001a\u0004\u0018\u00010\u0005\u0012\b\b\u0002\u0010\u0006\u001a\u00020\u0007\u00a2\u0006\u0002\u0010\bJ\b\u0010\u0019\u001a\u00020\u001aH\u0014J\b\u0010\u001b\u001a\u00020\u001aH\u0014J\u000e\u0010\u001c\u001a\u00020\u001a2\u0006\u0010\u001d\u001a\u00020\u0014J\b\u0010\u001e\u001a\u00020\u001aH\u0002R\u0010\u0010\t\u001a\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010\u000b\u001a\u0004\u0018\u00010\fX\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\r\u0010\u000e\"\u0004\b\u000f\u0010\u0010R\u000e\u0010\u0011\u001a\u00020\u0012X\u0082\u000e\u00a2\u0006\u0002\n\0R\u001c\u0010\u0013\u001a\u0004\u0018\u00010\u0014X\u0086\u000e\u00a2\u0006\u000e\n\0\u001a\u0004\b\u0015\u0010\u0016\"\u0004\b\u0017\u0010\u0018\u00a8\u0006 ", c = {"Lcom/linecorp/linetv/sdk/ui/common/LVLiveBadgeView;", "Landroid/widget/LinearLayout;", "context", "Landroid/content/Context;", "attrs", "Landroid/util/AttributeSet;", "defStyleAttr", "", "(Landroid/content/Context;Landroid/util/AttributeSet;I)V", "mElapsedTimeView", "Landroid/widget/TextView;", "mHandler", "Landroid/os/Handler;", "getMHandler", "()Landroid/os/Handler;", "setMHandler", "(Landroid/os/Handler;)V", "mIsRunning", "", "startDate", "Ljava/util/Date;", "getStartDate", "()Ljava/util/Date;", "setStartDate", "(Ljava/util/Date;)V", "onAttachedToWindow", "", "onDetachedFromWindow", "setLiveStartDate", "date", "updatePlayingTime", "Companion", "lvplayer-ui-mobile_release"})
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
        Handler handler = this.mHandler;
        if (handler != null) {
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
        d.f.b.l.b(date, "date");
        this.startDate = date;
    }

    private final void updatePlayingTime() {
        if (this.mElapsedTimeView == null) {
            return;
        }
        if (this.startDate == null) {
            TextView textView = this.mElapsedTimeView;
            if (textView != null) {
                textView.setText("");
                return;
            }
            return;
        }
        Calendar calendarInstance = GregorianCalendar.getInstance();
        d.f.b.l.a(calendarInstance, "GregorianCalendar.getInstance()");
        Date dateTime = calendarInstance.getTime();
        d.f.b.l.a(dateTime, "now");
        Date start = this.startDate;
        Long startTime = start != null ? Long.valueOf(start.getTime()) : null;
        if (startTime == null) {
            d.f.b.l.a();
        }
        long seconds = TimeUnit.MILLISECONDS.toSeconds(dateTime.getTime() - startTime.longValue());
        if (seconds >= 0) {
            TextView textView2 = this.mElapsedTimeView;
            if (textView2 != null) {
                textView2.setText(DateUtils.formatElapsedTime(seconds));
                return;
            }
            return;
        }
        TextView textView3 = this.mElapsedTimeView;
        if (textView3 != null) {
            textView3.setText("");
        }
    }

    public /* synthetic */ LVLiveBadgeView(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask, d.f.b.g_2 marker) {
        this(context, (defaultsMask & 2) != 0 ? (AttributeSet) null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public LVLiveBadgeView(final Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        d.f.b.l.b(context, "context");
        this.mIsRunning = true;
        View.inflate(context, R2.Layouts.lv_sdk_player_livebadge, this);
        View findViewById = findViewById(R2.ViewIds.livebadge_playing_time);
        this.mElapsedTimeView = (TextView) (!(findViewById instanceof TextView) ? null : findViewById);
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

    @d.m(a = {1, 1, 13}, b = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\n\u0002\u0010\t\n\0\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0006X\u0082D\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\bX\u0082D\u00a2\u0006\u0002\n\0\u00a8\u0006\t", c = {"Lcom/linecorp/linetv/sdk/ui/common/LVLiveBadgeView$Companion;", "", "()V", "MSG_ID_REFRESH", "", "MSG_REFRESH_PERIOD_IN_MILLISECONDS", "", "TAG", "", "lvplayer-ui-mobile_release"})
    public static final class LiveBadgeCompanion {
        private LiveBadgeCompanion() {
        }

        public /* synthetic */ LiveBadgeCompanion(d.f.b.g_2 marker) {
            this();
        }
    }
}

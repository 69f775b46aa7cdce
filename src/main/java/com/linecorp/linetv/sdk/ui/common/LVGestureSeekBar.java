package com.linecorp.linetv.sdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The player's drag-to-seek bar: the app's gesture seek bar (swipes over the player move the
 * progress), which also marks the ad breaks (unplayed ones in yellow, played ones in grey).
 */
public class LVGestureSeekBar extends com.linecorp.linetv.lvplayer.view.component.LVGestureSeekBar {
    private static final int AD_MARKING_WIDTH = 4;
    private final Paint adPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long[] adGroupTimesMs = {};
    private boolean[] playedAdGroups = {};
    private int adGroupCount;
    private long durationMs;

    public LVGestureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A touch over the player, handed on to the swipe handling. */
    public SwipeDirection runGesture(MotionEvent event) {
        return resolveSwipe(event);
    }

    public SwipeDirection handleTouchEvent(MotionEvent event) {
        return resolveSwipe(event);
    }

    public void setAdInfo(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount, long durationMs) {
        this.adGroupTimesMs = adGroupTimesMs;
        this.playedAdGroups = playedAdGroups;
        this.adGroupCount = adGroupCount;
        this.durationMs = durationMs;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (durationMs <= 0) return;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float top = getHeight() / 2f - AD_MARKING_WIDTH / 2f;
        for (int i = 0; i < adGroupCount && i < adGroupTimesMs.length; i++) {
            adPaint.setColor(i < playedAdGroups.length && playedAdGroups[i] ? Color.GRAY : Color.YELLOW);
            float x = getPaddingLeft() + width * (float) adGroupTimesMs[i] / durationMs;
            canvas.drawRect(x, top, x + AD_MARKING_WIDTH, top + AD_MARKING_WIDTH, adPaint);
        }
    }
}

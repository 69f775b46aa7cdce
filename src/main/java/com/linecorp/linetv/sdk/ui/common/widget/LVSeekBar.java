package com.linecorp.linetv.sdk.ui.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.SeekBar;

import com.linecorp.linetv.sdk.ui.R;
import com.linecorp.linetv.sdk.ui.util.DimenCalculator;

/**
 * The bar layout is rebuilt by calculate() whenever size, focus, max, progress or bar dimensions
 * change. Drawing only reads the cached rects and knob position.
 */
public final class LVSeekBar extends View {
    private static final int AD_MARKING_WIDTH = DimenCalculator.INSTANCE.dpToPixel(4);

    private static final int AD_MARKING_COLOR = 0xb2ffff00;
    private static final int AD_PLAYED_MARKING_COLOR = Color.parseColor("#99d6d6d6");

    private int mMax;
    private int mProgress;
    private int mSecondProgress;
    private final RectF mProgressRect = new RectF();
    private final RectF mSecondProgressRect = new RectF();
    private final RectF mBackgroundRect = new RectF();
    private final Paint mSecondProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mKnobBackGroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private long[] adGroupTimesMs = {};
    private boolean[] playedAdGroups = {};
    private float adGroupCount = 0;
    private double duration = 0;
    private int mKnobx;
    private int mKnobxProgress;

    private int mActiveRadius;
    private int mBarHeight;
    private int mActiveBarHeight;

    public LVSeekBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        //A workaround to get the onDraw method to fire.
        setWillNotDraw(false);
        mBackgroundPaint.setColor(getResources().getColor(R.color.lv_sdk_player_progress_background));

        mProgressPaint.setColor(Color.parseColor("#14c856"));
        mSecondProgressPaint.setColor(Color.LTGRAY);

        mProgressPaint.setColor(Color.parseColor("#14c856"));
        mKnobPaint.setColor(-1);
        mKnobBackGroundPaint.setColor(Color.parseColor("#33FFFFFF"));

        mBarHeight = context.getResources().getDimensionPixelSize(R.dimen.lb_playback_transport_progressbar_bar_height);
        mActiveBarHeight = context.getResources().getDimensionPixelSize(R.dimen.lb_playback_transport_progressbar_active_bar_height);
        mActiveRadius = context.getResources().getDimensionPixelSize(R.dimen.lb_playback_transport_progressbar_active_radius);
    }

    private void calculate() {
        // Despite the name, this is the bar thickness: the active height while focused, the normal
        // height otherwise.
        int radius = isFocused()? mActiveBarHeight : mBarHeight;
        // Horizontal inset that keeps the knob centre inside the view. The active knob radius is
        // used when focused, and half the bar height otherwise.
        int offset = isFocused()? mActiveRadius : mBarHeight /2;
        int width = getWidth();
        int height = getHeight();
        int top = (height - radius) / 2;
        int bottom = height - top;

        mBackgroundRect.set(mBarHeight /2, top, width - (mBarHeight /2), bottom);
        // Worked example: width 1000 and offset 6 give 988 usable pixels. Progress 50 of max 100
        // puts progressX at 494 and the knob at 500.
        int adjusterWidth = width - (offset * 2);
        float progressX = adjusterWidth * ((float)mProgress / (float)mMax);
        mProgressRect.set(mBarHeight /2, top, progressX + (mBarHeight /2), bottom);
        float secondProgressX = adjusterWidth * ((float)mSecondProgress / (float)mMax);
        // The secondary rect starts where the played part ends, so only buffering beyond the
        // playhead is visible. onDraw skips it when its right edge is not past its left.
        mSecondProgressRect.set(mProgressRect.right, top, secondProgressX + (mBarHeight /2), bottom);
        mKnobx = (int)progressX + offset;
        mKnobxProgress = (int)progressX + offset;
        invalidate();
    }

    private void drawAdMarking(Canvas canvas) {
        // No ad times means no markers. Otherwise playedAdGroups and adGroupTimesMs must each hold
        // at least adGroupCount entries.
        if (this.adGroupTimesMs.length == 0) return;
        Rect rect = new Rect(getPaddingLeft(), 0, canvas.getWidth() - getPaddingRight(), canvas.getHeight());
        for (int i = 0; i < adGroupCount; i++) {
            // Unplayed groups use the ad marking colour, and played groups use the dimmer played
            // colour.
            if (playedAdGroups[i] == false) {
                noPlayAdGroups(i,canvas,rect);
            } else {
                Paint serverMarkerPaint = new Paint();
                serverMarkerPaint.setColor(AD_PLAYED_MARKING_COLOR);
                serverMarkerPaint.setStyle(Paint.Style.FILL);
                Rect serverMarkerRect = new Rect(rect);
                leftMargin(serverMarkerRect, i);
                serverMarkerRect.right = serverMarkerRect.left + AD_MARKING_WIDTH;
                serverMarkerRect.offset(-AD_MARKING_WIDTH / 2, 0);

                if (getLeft() < rect.left) {
                    serverMarkerRect.offset(rect.left - getLeft(), 0);
                }
                if (getRight() > rect.right) {
                    serverMarkerRect.offset(rect.right - getRight(), 0);
                }
                canvas.drawRect(serverMarkerRect, serverMarkerPaint);
            }
        }
    }

    private void leftMargin(Rect rect,int adGroupIndex) {
        if (duration > 0) {
            // Markers sit at width * time / duration. Worked example: width 1000, time 30000 ms
            // and duration 120000 ms give x = 250. A group at time 0 is shifted right by one
            // marker width so it stays clear of the start, and the others are shifted left by one
            // width.
            if (adGroupIndex == 0 && adGroupTimesMs[adGroupIndex] == 0) {
                rect.left = getLeft() + AD_MARKING_WIDTH + (int) (rect.width() * adGroupTimesMs[adGroupIndex] / duration);
            } else {
                rect.left = getLeft() - AD_MARKING_WIDTH + (int) (rect.width() * adGroupTimesMs[adGroupIndex] / duration);
            }
        } else {
            rect.left = 0;
        }
    }

    private void noPlayAdGroups(int adGroupIndex, Canvas canvas, Rect rect){
        Paint serverMarkerPaint = new Paint();
        serverMarkerPaint.setColor(AD_MARKING_COLOR);
        serverMarkerPaint.setStyle(Paint.Style.FILL);
        Rect serverMarkerRect = new Rect(rect);
        leftMargin(serverMarkerRect, adGroupIndex);

        serverMarkerRect.right = serverMarkerRect.left + AD_MARKING_WIDTH;
        serverMarkerRect.offset(-AD_MARKING_WIDTH / 2, 0);

        if (getLeft() < rect.left) {
            serverMarkerRect.offset(rect.left - getLeft(), 0);
        }
        if (getRight() > rect.right) {
            serverMarkerRect.offset(rect.right - getRight(), 0);
        }
        canvas.drawRect(serverMarkerRect, serverMarkerPaint);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reported as a SeekBar so accessibility services announce and handle it as a seek
        // control.
        return SeekBar.class.getName();
    }

    /**
     * Returns the max of the progress bar.
     *
     * @return The max value of the progress bar.
     */
    public int getMax() {
        return mMax;
    }

    /**
     * Returns the progress of the progress bar.
     *
     * @return The progress value of the progress bar.
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Returns the second progress of the progress bar.
     *
     * @return The second progress value of the progress bar.
     */
    public int getSecondProgress() {
        return mSecondProgress;
    }

    /**
     * Returns the color of the second progress bar.
     *
     * @return The color of the secondary progress bar.
     */
    public int getSecondaryProgressColor() {
        return mSecondProgressPaint.getColor();
    }
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        int radius = isFocused()? mActiveRadius : mBarHeight /2;

        // Draw order matters: background, then buffered, then played, then knob, and ad markers
        // last so they stay visible on top of the bar.
        canvas.drawRoundRect(mBackgroundRect, 0.0f, 0.0f, mBackgroundPaint);
        if (mSecondProgressRect.right > mSecondProgressRect.left) {
            canvas.drawRoundRect(mSecondProgressRect, 0.0f, 0.0f, mSecondProgressPaint);
        }
        canvas.drawRoundRect(mProgressRect, 0.0f, 0.0f, mProgressPaint);
        if(isFocused()){
            // Knob background circle
            canvas.drawCircle(mKnobxProgress, getHeight() / 2, radius*2.6f, mKnobBackGroundPaint);
        }
        // Knob wheel circle
        canvas.drawCircle(mKnobx, getHeight() / 2, radius, mKnobPaint);
        drawAdMarking(canvas);
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction,
                                  final Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        calculate();
    }

    @Override
    protected void onSizeChanged(final int width, final int height,
                                 final int oldWidth, final int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        calculate();
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Scroll forward and backward go to the listener, whose return value becomes the result.
        // Other actions, or no listener, fall through to the default handling.
        if (mAccessibilitySeekListener != null) {
            if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
                return mAccessibilitySeekListener.onAccessibilitySeekForward();
            } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
                return mAccessibilitySeekListener.onAccessibilitySeekBackward();
            }
        }
        return super.performAccessibilityAction(action, arguments);
    }


    /**
     * Sets the {@link AccessibilitySeekListener} called for RC accessibility forward/backward
     * seeks.
     */
    public void setAccessibilitySeekListener(
            AccessibilitySeekListener accessibilitySeekListener) {
        mAccessibilitySeekListener = accessibilitySeekListener;
    }

    private AccessibilitySeekListener mAccessibilitySeekListener;

    /**
     * Specify height of active bar (while seekbar is focused.)
     */
    public void setActiveBarHeight(int height) {
        mActiveBarHeight = height;
        calculate();
    }

    /**
     * Specify radius of the active knob.
     */
    public void setActiveRadius(int radius) {
        mActiveRadius = radius;
        calculate();
    }

    /**
     * The duration is given in seconds and stored in milliseconds to match adGroupTimesMs. The
     * arrays are kept by reference. Nothing is invalidated here, so markers change on the next
     * draw.
     */
    public void setAdInfo(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount, float duration) {
        this.adGroupTimesMs = adGroupTimesMs;
        this.playedAdGroups = playedAdGroups;
        this.adGroupCount = (float)adGroupCount;
        this.duration = (double)(duration*1000);
    }

    /**
     * Specify height of inactive bar (while seekbar is not focused.)
     */
    public void setBarHeight(int height) {
        mBarHeight = height;
        calculate();
    }



    /**
     * Sets the max of the progress bar.
     *
     * @param max The max value of the progress bar.
     */
    public void setMax(final int max) {
        // Set the max before the progress values, because both setters clamp against the current
        // max.
        mMax = max;
        calculate();
    }

    /**
     * Sets the progress of the progress bar.
     *
     * @param progress The progress value of the progress bar.
     */
    public void setProgress(final int progress) {
        // Clamped to the range 0 to mMax.
        if (progress > mMax) {
            mProgress = mMax;
        } else if (progress < 0) {
            mProgress = 0;
        } else {
            mProgress = progress;
        }
        calculate();
    }

    /**
     * Sets the color of the progress bar.
     *
     * @param color The color to set.
     */
    public void setProgressColor(final int color) {
        // No redraw is requested, so the new colour shows on the next draw.
        mProgressPaint.setColor(color);
    }

    /**
     * Sets the second progress of the progress bar.
     *
     * @param progress The progress value of the progress bar.
     */
    public void setSecondaryProgress(final int progress) {
        if (progress > mMax) {
            mSecondProgress = mMax;
        } else if (progress < 0) {
            mSecondProgress = 0;
        } else {
            mSecondProgress = progress;
        }
        calculate();
    }

    /**
     * Sets the color of the second progress bar.
     *
     * @param color The color to set.
     */
    public void setSecondaryProgressColor(final int color) {
        mSecondProgressPaint.setColor(color);
    }

    /**
     * Listener allowing custom behavior for accessibility seek.
     */
    public abstract static class AccessibilitySeekListener {
        /**
         * Called when accessibility action to seek forward is performed.
         *
         * @return Whether the action was handled.
         */
        public abstract boolean onAccessibilitySeekForward();

        /**
         * Called when accessibility action to seek backward is performed.
         *
         * @return Whether the action was handled.
         */
        public abstract boolean onAccessibilitySeekBackward();
    }
}

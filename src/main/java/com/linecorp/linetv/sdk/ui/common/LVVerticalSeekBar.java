/*
 * Draws a vertical bar that fills from the bottom up by progress over max, using two fill paints
 * colored from volume-feedback resources. The setters store their value under a shared lock and
 * call postInvalidate, so they can be called from any thread, and onDraw then repaints. Set max
 * before progress, because progress is clamped against the max at that moment and is not clamped
 * again when max changes later.
 */
package com.linecorp.linetv.sdk.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public final class LVVerticalSeekBar extends View{
    private static String TAG = "PLAYERUI_LVVerticalSeekBar";
    public static final LVVerticalSeekBar.Companion Companion;
    private Paint backgroundPaint;
    private Paint progressPaint;
    private int progress;
    private int max;
    /**
     * Monitor held only while setMax and setProgress write their field.
     */
    private final Object lock;
    
    public final int getMax(){
        return this.max;
    }
    
    public final void setMax(final int value){
        com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager.INSTANCE.verbose(TAG, "setMax(" + value + ')');
        synchronized (this.lock){
            this.max = value;
        }
        this.postInvalidate();
    }
    
    public final int getProgress(){
        return this.progress;
    }
    
    public final void setProgress(final int value){
        com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager.INSTANCE.verbose(TAG, "setProgress(" + value + ')');
        synchronized (this.lock){
            // Keeps progress within 0..max. With max 10, a value of 15 becomes 10 and -3 becomes
            // 0.
            this.progress = this.clamp(value, 0, this.max);
        }
        this.postInvalidate();
    }
    
    // Fills the view from the bottom up in proportion to progress / max; the rest gets the background paint.
    @Override
    public void onDraw(final Canvas c) {
        com.linecorp.linetv.sdk.logging.logcat.LVAppLogManager.INSTANCE.verbose(TAG, "onDraw() : " + this.max + " , progress=" + this.progress);
        // Reads max once, so the zero check and the division use the same value.
        final int myMax = this.max;
        // Example: progress 3, max 12 gives 0.25. With a height of 200, barHeight is 50, the
        // background covers 0 to 150 and the progress fill covers 150 to 200. A max of 0 draws no
        // fill.
        double progressPercentage = (myMax != 0) ? (this.progress / (double)myMax) : 0;
        final int h = this.getHeight();
        final int w = this.getWidth();
        final int barHeight = (int)(progressPercentage * h);
        // A full bar leaves no background area, so the background is not drawn.
        if (barHeight < h){
            final Rect backgroundRect = new Rect(0, 0, w, h - barHeight);
            if (this.backgroundPaint != null){
                c.drawRect(backgroundRect, this.backgroundPaint);
            }
        }
        final Rect progressRect = new Rect(0, h - barHeight, w, h);
        if (this.progressPaint != null){
            c.drawRect(progressRect, this.progressPaint);
        }
    }
    
    /**
     * Raises the value to min, then caps it at max. When min is greater than max, max wins:
     * clamp(5, 0, -1) returns -1.
     */
    public final int clamp(int value, final int min, final int max){
        return Math.min(Math.max(min, value), max);
    }
    
    private final void initPaints(AttributeSet attrs){
        this.backgroundPaint = new Paint();
        if (this.backgroundPaint != null){
            this.backgroundPaint.setStyle(Paint.Style.FILL);
        }
        if (this.backgroundPaint != null){
            this.backgroundPaint.setColor(this.getResources().getColor(com.linecorp.linetv.sdk.ui.R.color.lv_player_volume_feedback_default_bar));
        }
        this.progressPaint = new Paint();
        if (this.progressPaint != null){
            this.progressPaint.setStyle(Paint.Style.FILL);
        }
        if (this.progressPaint != null){
            this.progressPaint.setColor(this.getResources().getColor(com.linecorp.linetv.sdk.ui.R.color.lv_player_volume_feedback_current_bar));
        }
    }
    
    public LVVerticalSeekBar(final Context context, final AttributeSet attrs){
        super(context, attrs);
        this.lock = new Object();
        this.initPaints(attrs);
    }
    static{
        Companion = new LVVerticalSeekBar.Companion();
        LVVerticalSeekBar.TAG = "PLAYERUI_LVVerticalSeekBar";
    }
    public static final class Companion{
        private Companion(){
            super();
        }
    }
}

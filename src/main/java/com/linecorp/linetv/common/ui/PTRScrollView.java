/*
 * Extends the pull-to-refresh scroll view to report size changes: each layout pass the framework
 * marks as changed recomputes width and height from the bounds and hands new and previous sizes to
 * one registered listener. The stored size starts at zero, so the first report carries 0 as the
 * previous width and height.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.linecorp.linetv.common.log.LineLog;

public class PTRScrollView extends PullToRefreshScrollView
{
    int width;

    int height;

    private OnSizeChangedListener sizeChangedListener;

    public PTRScrollView(final Context context)
    {
        super(context);
    }

    public PTRScrollView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PTRScrollView(final Context context, final Mode mode)
    {
        super(context, mode);
    }

    public PTRScrollView(final Context context, final Mode mode,
            final Class<? extends com.handmark.pulltorefresh.library.internal.h> type)
    {
        super(context, mode, type);
    }

    /**
     * Stores the single listener called from onLayout; a later call replaces the earlier one and
     * null stops the reports.
     */
    public void setOnLayoutChangeListener(final OnSizeChangedListener listener)
    {
        sizeChangedListener = listener;
    }

    public static interface OnSizeChangedListener
    {
        public void onSizeChanged(final int width, final int height, final int previousWidth, final int previousHeight);
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b)
    {
        LineLog.debug("COMMON_PTRScrollView", "PTRScrollView change:" + changed +" onLayout l:" + l + " t:" + t + " r:" + r +" b:" + b );

        super.onLayout(changed, l, t, r, b);

        // Example: bounds l=0, r=720, t=0, b=1280 give 720 by 1280, passed with the size from the
        // previous changed pass. A move without a resize also counts as changed, so new and
        // previous sizes can be equal.
        if ( changed )
        {
            final int previousWidth = width;
            final int previousHeight = height;
            width = r - l;
            height = b - t;
            if ( sizeChangedListener != null )
            {
                sizeChangedListener.onSizeChanged(width, height, previousWidth, previousHeight);
            }
        }
    }

}

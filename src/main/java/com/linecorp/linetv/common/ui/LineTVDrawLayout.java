/*
 * Extends DrawerLayout to remember the latest disallow-intercept request, so that
 * dispatchTouchEvent can lift it for multi-pointer events. If dispatch throws
 * IllegalStateException, the exception is logged and the event is dispatched once more the plain
 * way.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.linecorp.linetv.common.log.LineLog;

/**
 * <pre>
 * LineTVDrawLayout
 * multi touch 이벤트가 들어올 때 {@link #disallowIntercept}가 true이면
 * 잠시 false로 변경한 상태로 부모 class의 dispatchTouchEvent를 호출하고 다시 true로 되돌린다.
 * </pre>
 */
public class LineTVDrawLayout
    extends androidx.drawerlayout.widget.DrawerLayout {

    private boolean disallowIntercept = false;


    public LineTVDrawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Stored before being passed on, so dispatchTouchEvent sees the current request.
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getPointerCount() > 1 && disallowIntercept) {
                requestDisallowInterceptTouchEvent(false);
                boolean result = super.dispatchTouchEvent(ev);
                // Restores the request after dispatch, so later single-pointer events are still
                // protected from interception.
                requestDisallowInterceptTouchEvent(true);
                return result;
            }
            return super.dispatchTouchEvent(ev);

        } catch (IllegalStateException e)
        {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            // This retry is outside the try block, so a second IllegalStateException propagates to
            // the caller.
            return super.dispatchTouchEvent(ev);
        }
    }
}

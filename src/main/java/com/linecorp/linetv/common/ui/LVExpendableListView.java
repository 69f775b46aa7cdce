/*
 * Wraps an ExpandableListView, created in code and sized to fill the layout, in a
 * SwipeRefreshLayout and reports pull gestures to an optional listener. onPull(true) fires when
 * the layout intercepts a touch from the list. onPull(false) fires when an up or cancel event
 * reaches the layout's own onTouchEvent.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class LVExpendableListView
    extends SwipeRefreshLayout {

    /**
     * Receives true when the refresh layout takes over a gesture, and false when a gesture it
     * handles ends.
     */
    public interface PullEventListener {
        void onPull(boolean pull);
    }

    private ExpandableListView expandableListView;
    private PullEventListener pullListener;

    public LVExpendableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        this.expandableListView = new ExpandableListView(getContext());
        this.addView(this.expandableListView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public ExpandableListView getExpandableListView() {
        return this.expandableListView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        // A true result from super means the refresh layout has taken the gesture away from the
        // list, and that is reported as the start of a pull.
        if (result && this.pullListener != null) {
            this.pullListener.onPull(true);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A null event is not read here, but it is still passed on to super.
        if (this.pullListener != null && ev != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                this.pullListener.onPull(false);
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnPullEventListener(PullEventListener pullListener) {
        this.pullListener = pullListener;
    }
}

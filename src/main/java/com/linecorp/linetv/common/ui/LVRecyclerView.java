/*
 * Hosts a vertical RecyclerView inside a SwipeRefreshLayout and reports pulls the same way the
 * expandable list version does. LoadMoreAdapter asks for more data when the last item is bound and
 * reports every bound position to an analytics callback. The refreshing field records the last
 * value passed to setRefreshing, so onInterceptTouchEvent can clear a spinner that was not
 * requested that way.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.linecorp.linetv.network.AnalyticsTracker;

public class LVRecyclerView extends SwipeRefreshLayout {

    /**
     * Load-more and position reporting happen only in this onBindViewHolder, so subclasses that
     * override it need to call super to keep both.
     */
    public static abstract class LoadMoreAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
        protected LoadMoreListener loadMoreListener;
        protected AnalyticsTracker.PositionCallback positionCallback;

        public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }

        public void setPositionCallback(AnalyticsTracker.PositionCallback positionCallback) {
            this.positionCallback = positionCallback;
        }

        @Override
        public void onBindViewHolder(VH holder, int position) {
            // Fires only while the last item is being bound, and position > 0 skips single-item
            // lists. With 10 items, binding position 9 triggers it; with 1 item, position 0 never
            // does. It fires again each time the last item is rebound.
            if (this.loadMoreListener != null && position > 0 && position == getItemCount() - 1) {
                this.loadMoreListener.onLoadMore();
            }
            if (positionCallback != null) {
                // Every bound position is reported, the last one included.
                positionCallback.onPosition(position);
            }
        }
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public interface RecyclerPullListener {
        void onPull(boolean pull);
    }

    /**
     * Holds the last value given to setRefreshing here; a spinner the parent starts from a swipe
     * leaves it false.
     */
    private boolean refreshing = false;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private RecyclerPullListener pullListener;

    public LVRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        recyclerView = new RecyclerView(getContext());
        addView(recyclerView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        // Vertical and not reversed.
        recyclerView.setLayoutManager(layoutManager);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When isRefreshing() is true and no refresh was requested through setRefreshing, the spinner is
        // cleared before the gesture is handled.
        if (isRefreshing() && !refreshing) {
            setRefreshing(false);
        }

        boolean result = super.onInterceptTouchEvent(ev);
        // A pull start is reported only when super actually intercepts.
        if (result && pullListener != null) {
            pullListener.onPull(true);
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullListener != null && ev != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pullListener.onPull(false);
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setOnPullEventListener(RecyclerPullListener pullListener) {
        this.pullListener = pullListener;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        // Recorded after super so that onInterceptTouchEvent can tell a requested refresh from one
        // begun by the swipe gesture.
        this.refreshing = refreshing;
    }
}

/*
 * Holds the state shared by the home-screen adapters: the Activity and RecyclerView they serve,
 * the current BaseItem, and the loading gate. It also holds the visible-range indices and preload
 * distance that the scroll logic in BaseChannelAdapter reads and writes. setData swaps the data,
 * clears loading and redraws the whole list. attachTouchListener is for lists placed inside the
 * main screen's pager, so that their horizontal drags are not taken as page swipes.
 */
package com.linecorp.linetv.main.home.adapter;

import android.app.Activity;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.linecorp.linetv.ad.BaseItem;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.util.ScreenUtils;
import com.linecorp.linetv.main.MainActivity;

import java.util.HashMap;

public abstract class BaseHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Activity activity = null;
    protected RecyclerView recyclerView = null;
    protected HashMap<Integer, Integer> positionMap = new HashMap<>();
    protected boolean loading = false;
    protected int firstVisible = 0;
    protected int lastVisible = 0;
    /**
     * Fixed at construction: 4 columns on tablets, 2 otherwise.
     */
    protected int spanCount = ScreenUtils.getTablet() ? 4 : 2;
    protected boolean refreshPending = false;
    protected boolean clicked = false;

    /**
     * Static, so one value is shared by all adapter instances; -1 until set.
     */
    protected static int sharedPosition = -1;
    protected final int VIEW_TYPE_CHANNEL = 0;
    protected final int VIEW_TYPE_TEXT = 1;
    protected final int VIEW_TYPE_MORE = 2;

    /**
     * Number of items before the end at which a scroll starts the next load.
     */
    protected int preloadCount = 3;
    protected BaseItem data = null;


    public BaseHomeAdapter(Activity activity, RecyclerView root_view) {
        this.activity = activity;
        recyclerView = root_view;
    }

    /**
     * Adds a listener that only toggles the pager and never consumes events.
     */
    protected final void attachTouchListener(RecyclerView root_view) {
        root_view.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                try {
                    // During a move gesture the pager stops paging, so the drag scrolls this list;
                    // any other action, such as down, up or cancel, turns paging back on.
                    if (e.getAction() == MotionEvent.ACTION_MOVE) {
                        ((MainActivity) activity).presenter.viewPager.setPagingEnabled(false);
                    } else {
                        ((MainActivity) activity).presenter.viewPager.setPagingEnabled(true);
                    }
                } catch (Exception xxx) {
                    // Reached when the activity is not a MainActivity or its presenter or pager is
                    // missing; paging is then left as it was.
                    LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, xxx);
                }
                // Returning false lets the RecyclerView handle every touch itself.
                return false;
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }
        });

    }

    @SuppressWarnings("unchecked")
    public void setData(BaseItem data) {
        this.data = data;
        // New data re-opens scroll-triggered loading, so callers that deliver a page through
        // setData need no separate resetLoading.
        loading = false;
        notifyDataSetChanged();
    }

    public BaseItem getData() {
        return data;
    }
}

/*
 * A swipe-refresh layout that allows pull-to-refresh only when the current page's list is at its
 * top and the app bar is fully expanded. This applies once both the fling behavior and the page
 * fragment are set; until then the default check is used.
 */
package com.linecorp.linetv.mypage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class MyPageSwipeRefreshLayout extends SwipeRefreshLayout {

    private MyPageFlingBehavior flingBehavior;
    private MyPageListFragment pagerFragment;

    public MyPageSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyPageFlingBehavior(MyPageFlingBehavior behavior) {
        this.flingBehavior = behavior;
    }

    public void setMyPagePagerFragment(MyPageListFragment fragment) {
        this.pagerFragment = fragment;
    }

    @Override
    public boolean canChildScrollUp() {
        if (pagerFragment == null || flingBehavior == null) {
            return super.canChildScrollUp();
        }

        // A fragment whose list view is not yet created counts as scroll offset 0.
        int offset = pagerFragment.recyclerView == null ? 0 : pagerFragment.recyclerView.computeVerticalScrollOffset();

        // A list at offset 0 with a collapsed bar still returns true, which blocks the refresh
        // gesture.
        return offset > 0 || flingBehavior.hasOffset();
    }
}

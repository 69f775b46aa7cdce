/*
 * Drives the my-page app bar: as the bar collapses, it fades the profile contents out and the
 * title and underline in, and records the bar's offset. If a fling toward the top of the list
 * starts while the bar is fully collapsed, the behavior waits for the list to stop. If the list
 * ended at its very top, it animates the bar back to fully expanded. Any new touch-down clears the
 * pending fling and cancels a running animation. hasOffset exposes whether the bar is away from
 * fully expanded, which the swipe-refresh layout reads.
 */
package com.linecorp.linetv.mypage;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.LVRecyclerView;

public class MyPageFlingBehavior extends AppBarLayout.Behavior implements AppBarLayout.OnOffsetChangedListener {
    private AppBarLayout appBarLayout;
    private ViewGroup profileLayout;
    private View toolbarUnderline;
    private View titleView;
    private ValueAnimator offsetAnimator;
    /**
     * Last verticalOffset seen: 0 when the bar is fully expanded and -getTotalScrollRange() when
     * it is fully collapsed.
     */
    private int offset;

    /**
     * Set when a fling toward the top starts with the bar collapsed, and cleared on the next
     * ACTION_DOWN.
     */
    private boolean flingPending;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {

            // scroll state idle
            if (state == 0) {
                if (flingPending) {
                    // The bar is re-expanded only if the list reached its very top; a fling that
                    // stops mid-list leaves the bar collapsed.
                    if (recyclerView.computeVerticalScrollOffset() == 0) {
                        // Animates from the last seen offset to 0 over 100 ms, passing each value
                        // to setTopAndBottomOffset(value) and relaying out the bar.
                        offsetAnimator = ValueAnimator.ofInt(offset, 0);
                        offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                Integer value = (Integer) animation.getAnimatedValue();
                                MyPageFlingBehavior.this.setTopAndBottomOffset(value);
                                appBarLayout.requestLayout();
                            }
                        });
                        offsetAnimator.setDuration(100);
                        offsetAnimator.start();
                    }
                }
                // The listener removes itself at the first idle state, so it handles only the
                // fling that installed it.
                recyclerView.removeOnScrollListener(this);
            }
        }
    };

    public MyPageFlingBehavior() {
    }

    public MyPageFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        // First call only: the bar is captured, addOnOffsetChangedListener(this) is called, and the header views are looked
        // up once per behavior instance.
        if (this.appBarLayout == null) {
            this.appBarLayout = child;
            this.appBarLayout.addOnOffsetChangedListener(this);

            profileLayout = (ViewGroup) appBarLayout.findViewById(R.id.MyPage_ProfileLayout);
            titleView = appBarLayout.findViewById(R.id.TitleBar_Title);
            toolbarUnderline = appBarLayout.findViewById(R.id.MyPage_ToolbarUnderline);
        }


        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        // A negative velocityY is a fling toward the top of the content; LVRecyclerView targets
        // are unwrapped to their inner RecyclerView.
        if (velocityY < 0 && target != null) {
            RecyclerView recyclerView = null;

            if (target instanceof LVRecyclerView) {
                recyclerView = ((LVRecyclerView) target).getRecyclerView();
            } else if (target instanceof RecyclerView) {
                recyclerView = (RecyclerView) target;
            }
            // The bar counts as fully collapsed only when the offset magnitude equals the scroll
            // range, for example -300 with a range of 300.
            if (recyclerView != null && Math.abs(offset) == appBarLayout.getTotalScrollRange()) {
                flingPending = true;
                // Removing before adding prevents a double registration when a second fling
                // arrives before the list goes idle.
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
        return super.onNestedFling(coordinatorLayout, child, target, velocityX,
                velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);


    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        return super.onTouchEvent(parent, child, ev);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
        if (ev != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            flingPending = false;
            // Cancelling here stops the re-expand animation from fighting a drag the user has just
            // started.
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
                offsetAnimator = null;
            }
        }

        return super.onInterceptTouchEvent(parent, child, ev);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

        int totalHeight = appBarLayout.getTotalScrollRange();
        // Goes from 0 when expanded to 1 when collapsed; an offset of -150 with a range of 300
        // gives 0.5, so the profile children, the title and the underline are all drawn at alpha
        // 0.5.
        float offsetPercent = ((float) Math.abs(verticalOffset)) / totalHeight;

        for (int i = 0; i < profileLayout.getChildCount(); i++) {
            View child = profileLayout.getChildAt(i);
            // The underline is excluded because it fades in, opposite to the other profile
            // children.
            if (child == toolbarUnderline) {
                continue;
            }

            child.setAlpha(1 - offsetPercent);
        }

        toolbarUnderline.setAlpha(offsetPercent);
        titleView.setAlpha(offsetPercent);

        // Stored after the alpha updates; onNestedFling, the animator's start value and hasOffset
        // all read it.
        offset = verticalOffset;
    }

    public boolean hasOffset() {
        return offset != 0;
    }
}

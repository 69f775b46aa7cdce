/*
 * Drives the station header as it collapses. On first layout it stores the app bar, finds its
 * toolbar views and registers itself for offset changes. It then fades the toolbar background,
 * title and underline and tints the back and share icons in step with how far the bar is
 * collapsed. When a list is flung upward while the bar is fully collapsed, it attaches a one-shot
 * scroll listener, and once that list settles at its very top the bar is animated back to fully
 * expanded. A touch down clears that pending snap and cancels a running animation.
 */
package com.linecorp.linetv.station;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.LVRecyclerView;

/**
 * Station 화면에서 Header 스크롤 동작을 Handling 한다.
 */
public class StationHomeBehavior
        extends AppBarLayout.Behavior implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;
    private View toolbarBackground;
    private View toolbarTitle;
    private View toolbarUnderline;
    private ImageView shareButton;
    private ImageView backButton;
    /**
     * Last offset from onOffsetChanged; it grows more negative as the bar collapses and is
     * compared with the total scroll range to detect full collapse.
     */
    private int currentOffset;
    /**
     * Expand animation started by the scroll listener, kept so a new touch can cancel it.
     */
    private ValueAnimator offsetAnimator;
    /**
     * Set by an upward fling on a fully collapsed bar and cleared by touch down; the scroll
     * listener expands the bar only while this is still true.
     */
    private boolean snapPending;

    /**
     * The app bar's last offset, 0 when fully expanded.
     */
    public int getCurrentOffset() {
        return currentOffset;
    }

    public StationHomeBehavior() {
        super();
    }
    public StationHomeBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        // Setup runs once, for the first AppBarLayout laid out; later layouts reuse the stored
        // views.
        if (appBarLayout == null) {
            appBarLayout = child;
            appBarLayout.addOnOffsetChangedListener(this);

            shareButton = appBarLayout.findViewById(R.id.StationHome_ShareButton);
            backButton = appBarLayout.findViewById(R.id.StationHome_BackButton);
            toolbarBackground = appBarLayout.findViewById(R.id.StationHome_ToolbarBG);
            toolbarTitle = appBarLayout.findViewById(R.id.StationHome_ToolbarTitle);
            toolbarUnderline = appBarLayout.findViewById(R.id.StationHome_ToolbarUnderline);
        }
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes) {
        return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onOffsetChanged(AppBarLayout abl, int offset) {
        int totalRange = abl.getTotalScrollRange();
        // Fraction collapsed, from 0 to 1: an offset of -120 over a range of 240 gives 0.5.
        float radio = (float) Math.abs(offset) / totalRange;

        toolbarUnderline.setAlpha(radio);
        toolbarBackground.setAlpha(radio);
        toolbarTitle.setAlpha(radio);

        // Dark grey tint whose alpha follows the fraction: at 0.5 the alpha is 127, and at full
        // collapse it is 255. SRC_ATOP keeps the icon's own shape.
        int color = Color.argb((int) (radio * 255), 37, 37, 37);
        backButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        shareButton.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // Stored for the full-collapse check in onNestedFling and as the start value of the expand
        // animation.
        currentOffset = offset;
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent event) {
        return super.onTouchEvent(parent, child, event);
    }

    // 터치가 시작되면 진행 중인 Header 펼침 애니메이션을 취소한다.
    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent event) {
        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Clearing the flag also stops a listener that is already attached from expanding the
            // bar when its scroll goes idle.
            snapPending = false;
            if (offsetAnimator != null) {
                offsetAnimator.cancel();
                offsetAnimator = null;
            }
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY, boolean consumed) {

        // Header가 모두 접힌 상태에서 위로 fling 하면, 목록이 최상단에 멈출 때 Header를 펼치도록 리스너를 건다.
        if (velocityY < 0 && target != null) {
            // The nested scroll target may be the LVRecyclerView wrapper or a plain RecyclerView;
            // any other target arms no snap.
            RecyclerView child = null;
            if (target instanceof LVRecyclerView) {
                child = ((LVRecyclerView) target).getRecyclerView();
            } else if (target instanceof RecyclerView) {
                child = (RecyclerView) target;
            }

            // The snap is armed only when fully collapsed, e.g. an offset of -240 with a range of
            // 240. Removing the listener before adding it keeps one registration after repeated
            // flings.
            if (child != null && Math.abs(currentOffset) == appBarLayout.getTotalScrollRange()) {
                snapPending = true;
                child.removeOnScrollListener(scrollListener);
                child.addOnScrollListener(scrollListener);
            }
        }

        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The bar expands only if the list stopped exactly at scroll offset 0 and no touch
                // cleared the flag; otherwise the listener just detaches.
                if (snapPending && recyclerView.computeVerticalScrollOffset() == 0) {
                    // Animates from the stored offset, e.g. -240, to 0 over 100 ms.
                    offsetAnimator = ValueAnimator.ofInt(currentOffset, 0);
                    offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            Integer value = (Integer) valueAnimator.getAnimatedValue();
                            // Each frame writes the value directly as the behaviour's offset and
                            // requests a layout, so the header moves with the animation.
                            StationHomeBehavior.this.setTopAndBottomOffset(value.intValue());
                            appBarLayout.requestLayout();
                        }
                    });
                    offsetAnimator.setDuration(100);
                    offsetAnimator.start();
                }
                // The listener detaches on the first idle state either way, so each fling causes
                // at most one check.
                recyclerView.removeOnScrollListener(this);
            }
        }
    };
}

/*
 * Extends ViewPager for the looping image-flow banner. It slows page changes that start while the
 * pager is at rest by swapping in a duration-scaling Scroller, keeps a companion tab view's page
 * index in sync, and turns small taps into clicks routed to a listener chosen by the current
 * card's type. The constructor registers an internal page listener with the superclass, while
 * setOnPageChangeListener only stores the caller's listener, which the internal one forwards to.
 * Touch handling runs in two stages: onInterceptTouchEvent records the down point and decides
 * between a horizontal swipe and a vertical scroll for the parent, and onTouchEvent uses the
 * recorded point to tell taps from drags. The pager's height is taken from its first child page.
 */
package com.linecorp.linetv.main.imageFlow;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.linecorp.linetv.R;
import com.linecorp.linetv.badge.BannerType;
import com.linecorp.linetv.clipmodel.PlaylistItemModel;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.item.card.ClipImageFlowItem;

import java.lang.reflect.Field;

public class ImageFlowViewPager extends ViewPager {

    private ImageFlowPageTabView tabView = null;
    private DurationScaleScroller scroller = null;
    private OnPageChangeListener pageChangeListener = null;

    private OnClickListener itemClickListener = null;
    private OnClickListener advertiseClickListener = null;
    private OnClickListener liveBannerClickListener = null;

    private ImageFlowPagerAdapter adapter = null;

    /**
     * Set once a gesture has been judged horizontal; while true, onInterceptTouchEvent claims
     * every event from the child pages.
     */
    private boolean isInterceptingTouch = false;
    /**
     * Where the current gesture went down, used to judge its direction; null when no gesture is
     * being judged.
     */
    private PointF downPoint = null;
    /**
     * Start point for tap detection, set on every down. onTouchEvent clears it once the finger
     * moves two touch slops away, which cancels the tap.
     */
    private PointF lastTouchPoint = null;

    public ImageFlowViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Goes to super because the override below only stores the listener; internalPageListener
        // must be the ViewPager's real listener for tab sync and scroll-speed switching.
        super.setOnPageChangeListener(internalPageListener);

        initScroller();
    }

    private class DurationScaleScroller extends Scroller {

        /**
         * Multiplier applied to every scroll duration; 1 keeps the ViewPager default.
         */
        private double scrollFactor = 1;

        protected DurationScaleScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollFactor(double scrollFactor) {
            this.scrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // With a factor of 5, a 200 ms scroll requested by ViewPager runs for 1000 ms; the
            // result is truncated to int.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }

    // ViewPager 내부 Scroller 를 스크롤 시간 배율을 바꿀 수 있는 Scroller 로 교체
    private void initScroller() {
        try {
            // Relies on ViewPager's private field names. If either lookup fails, the exception is
            // logged, scroller stays null and the stock Scroller remains.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            scroller = new DurationScaleScroller(getContext(), (Interpolator) interpolator.get(null));
            mScroller.set(this, scroller);
            // Starts slowed because the pager is at rest; internalPageListener switches between 5
            // and 1 from then on.
            scroller.setScrollFactor(5);
        } catch (Exception e) {
            LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);

        // The observer is moved from the old adapter to the new one. Any other adapter type leaves
        // the field null, which disables tap clicks and gives the tab view a null adapter.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
            this.adapter = null;
        }

        if (adapter instanceof ImageFlowPagerAdapter) {
            this.adapter = (ImageFlowPagerAdapter) adapter;
            this.adapter.registerDataSetObserver(this.dataSetObserver);
        }

        if (this.tabView != null) {
            this.tabView.setImageFlowPagerAdapter(this.adapter);
        }
    }

    /**
     * After the adapter's data changes, the tab view is reset to the pager's current item.
     */
    private DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            LineLog.debug("MAINUI_ImageFlowViewPager", "PageAdapter onChanged()");
            super.onChanged();

            if (tabView != null)
                tabView.setCurrentPageIndex(getCurrentItem());
        }

        @Override
        public void onInvalidated() {
            LineLog.debug("MAINUI_ImageFlowViewPager", "PageAdapter onInvalidated()");
            super.onInvalidated();

            if (tabView != null)
                tabView.setCurrentPageIndex(getCurrentItem());

        }
    };

    public void setItemClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setAdvertiseViewClickListener(OnClickListener listener) {
        this.advertiseClickListener = listener;
    }

    public void setLiveBannerViewClickListener(OnClickListener listener) {
        this.liveBannerClickListener = listener;
    }

    /**
     * The view must not be null since it is used at once; it receives whatever adapter is set,
     * possibly null.
     */
    public void setImageFlowPageTabView(ImageFlowPageTabView view) {
        this.tabView = view;
        this.tabView.setImageFlowPagerAdapter(adapter);
    }

    // OnPageChangeListener 를 ViewPager 내부에서 쓰기 때문에 따로 저장하고 필요할 때 callback 호출.
    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    @Override
    public void setCurrentItem(int index) {

        LineLog.debug("MAINUI_ImageFlowViewPager", "setCurrentItem(" + index + ")");

        super.setCurrentItem(index);

    }

    // 현재 페이지 아이템 종류에 맞는 클릭 리스너 호출
    private void clickCurrentPageItem() {
        if (adapter == null)
            return;

        // Maps the looping position back to a list index, so current item 1000 with 3 entries
        // gives page 1, and matches it against the wrapped tag_position the adapter stored on each
        // page view.
        int page = getCurrentItem() % adapter.getItemCount();
        for (int i = 0; i < getChildCount(); i++) {
            View currentPageView = getChildAt(i);
            // Children without a position tag are treated as a match, and the loop stops at the
            // first matching child.
            if (currentPageView.getTag(R.id.tag_position) != null
                    && page != (Integer) currentPageView.getTag(R.id.tag_position)) {
                continue;
            }

            ClipImageFlowItem flowItem = (ClipImageFlowItem) currentPageView.getTag(R.id.tag_viewmodel);
            if (flowItem instanceof ImageFlowClipItem) {
                if (itemClickListener != null)
                    itemClickListener.onClick(currentPageView);
            } else if (flowItem instanceof ImageFlowAdvertiseItem) {
                if (advertiseClickListener != null)
                    advertiseClickListener.onClick(currentPageView);
            } else if (flowItem instanceof ImageFlowItemView) {
                PlaylistItemModel item = (PlaylistItemModel) ((ImageFlowItemView) flowItem).getItem();
                // Live banners follow the same rule as in the adapter: IMAGE content goes to the
                // advertisement listener, and everything else goes to the live banner listener.
                if (item.contentType == BannerType.IMAGE) {
                    if (advertiseClickListener != null)
                        advertiseClickListener.onClick(currentPageView);
                } else {
                    if (liveBannerClickListener != null)
                        liveBannerClickListener.onClick(currentPageView);

                }
            }

            break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LineLog.debug("MAINUI_ImageFlowViewPager", "onTouchEvent() : action=" + event.getAction());

        // 가로/세로 이동량이 모두 작으면 탭으로 보고 현재 페이지 클릭 처리
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // CANCEL never clicks, and a drag that cleared lastTouchPoint during MOVE is not a
                // tap either.
                if (lastTouchPoint != null && event.getAction() == MotionEvent.ACTION_UP) {
                    float dx = Math.abs(lastTouchPoint.x - event.getX());
                    float dy = Math.abs(lastTouchPoint.y - event.getY());
                    // Compares the horizontal and vertical distance each with twice the touch
                    // slop. With a slop of 8 px, dx 10 and dy 12 are both < 16, so it still
                    // counts as a tap.
                    if (dx < ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2
                            && dy < ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2) {
                        clickCurrentPageItem();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_MOVE:
                if (lastTouchPoint != null) {
                    float dx = Math.abs(lastTouchPoint.x - event.getX());
                    float dy = Math.abs(lastTouchPoint.y - event.getY());
                    // Once the finger strays two slops away on either axis, the tap is abandoned
                    // for the rest of the gesture.
                    if (dx >= ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2
                            || dy >= ViewConfiguration.get(getContext()).getScaledTouchSlop() * 2) {
                        lastTouchPoint = null;
                    }
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        LineLog.debug("MAINUI_ImageFlowViewPager", "onInterceptTouchEvent()");

        // With zero or one page there is nothing to swipe. Direction tracking is skipped and
        // lastTouchPoint is only refreshed on DOWN.
        if (adapter != null && adapter.getCount() <= 1) {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                lastTouchPoint = new PointF(event.getX(), event.getY());
            return super.onInterceptTouchEvent(event);
        }

        LineLog.debug("MAINUI_ImageFlowViewPager", "onInterceptTouchEvent() : action=" + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isInterceptingTouch = false;
                downPoint = new PointF(event.getX(), event.getY());
                lastTouchPoint = new PointF(event.getX(), event.getY());
                // Takes the gesture away from scrolling parents until its direction is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downPoint = null;
                isInterceptingTouch = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                if (downPoint != null && !isInterceptingTouch) {
                    float dx = Math.abs(downPoint.x - event.getX());
                    float dy = Math.abs(downPoint.y - event.getY());
                    // Direction is decided on the first move that is not exactly diagonal: dx 20
                    // and dy 5 keeps the gesture for paging, dx 5 and dy 20 hands it back to the
                    // parent, and equal distances wait for the next move.
                    if (dx > dy) {
                        isInterceptingTouch = true;

                        getParent().requestDisallowInterceptTouchEvent(true);
                    } else if (dy > dx) {
                        // Clearing downPoint stops further direction checks, so a vertical gesture
                        // stays with the parent until the next down.
                        downPoint = null;
                        isInterceptingTouch = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;

            default:
                break;
        }

        LineLog.debug("MAINUI_ImageFlowViewPager", "onInterceptTouchEvent() : mIsInterruptTouchEvent=" + isInterceptingTouch);

        // Returning true makes ViewPager take the remaining events from the child pages.
        if (isInterceptingTouch) {
            return true;
        }

        return super.onInterceptTouchEvent(event);
    }

    private OnPageChangeListener internalPageListener = new OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            LineLog.debug("MAINUI_ImageFlowViewPager", "OnPageChangeListener onPageSelected(" + position + ")");

            if (pageChangeListener != null)
                pageChangeListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            LineLog.debug("MAINUI_ImageFlowViewPager", "OnPageChangeListener onPageScrollStateChanged(" + state + ")");

            if (pageChangeListener != null)
                pageChangeListener.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            // 페이지에 멈춰 있으면(offset 0) 탭 인덱스를 갱신하고 스크롤 시간을 5배로, 이동 중이면 기본 배율로 되돌림.

            if (tabView != null && positionOffset == 0) {
                tabView.setCurrentPageIndex(position);
                if (scroller != null)
                    scroller.setScrollFactor(5);
            } else {
                // Without a tab view this branch also runs at rest, so the slowed factor of 5 is
                // restored only when a tab view is attached.
                if (scroller != null)
                    scroller.setScrollFactor(1);
            }

            // The caller's listener is called after the internal handling in each of the three
            // callbacks.
            if (pageChangeListener != null)
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the first child with unbounded height and fixes the pager to that height, so a
        // 540 px child gives an exact 540 px spec. A zero height or no child keeps the parent's
        // spec.
        View child = getChildAt(0);
        if (child != null) {
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = child.getMeasuredHeight();
            if (height != 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

/*
 * Registers one internal page-change listener at construction and fans its events out to an
 * attached PageTabView, to the adapter when it is a DelayedFragmentPagerAdapter, and to optional
 * parent listeners. Tab clicks go the other way: first the adapter is told a scroll started, then
 * the parent tab listener is called, then the pager smooth-scrolls to that page. setAdapter and
 * setPageTabView both push the adapter into the tab view, so the two can be called in either
 * order. Turning pagingEnabled off makes the pager ignore touches.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.linecorp.linetv.common.log.LineLog;

/**
 * <pre>
 *     com.linecorp.linetv.common.ui
 *     LineTvViewPager.java
 * 탭 클릭 및 스크롤 상태를 {@link DelayedFragmentPagerAdapter}와 {@link PageTabView}에 전달하는 ViewPager
 * {@link DelayedFragmentPagerAdapter#onScrollStateChanged(int)} ,
 * {@link DelayedFragmentPagerAdapter#onScrollStarted(int)} 를 확인하자.
 * </pre>
 */
public class LineTvViewPager extends ViewPager
{
    //////////////////////////////////////////////////////////////
    // PRIVATE FIELDS
    //////////////////////////////////////////////////////////////

    private PagerAdapter pagerAdapter = null;
    /**
     * Mirrors the selected page and moves its under bar as the pages scroll.
     */
    private PageTabView tabView = null;
    /**
     * Receives each page-change event after the internal handling. Callers should use
     * setParentOnPageChangeListener, because ViewPager's setOnPageChangeListener holds a single
     * listener and would replace the internal one.
     */
    private OnPageChangeListener parentPageChangeListener = null;
    private PageTabView.OnTabSelectedListener parentMenuTabListener = null;

    private LineTvViewPagerWithTab.PagerTabListener tabListener = null;

    /**
     * For a click on index 2: the adapter gets onScrollStarted(2), the parent gets
     * onTabSelected(2, true), and then setCurrentItem(2, true) leads to onPageSelected(2) on
     * pageChangeListener. Both branches notify the parent; only the adapter call differs.
     */
    private PageTabView.OnTabClickListener tabClickListener = new PageTabView.OnTabClickListener()
    {
        @Override
        public void onTabClicked(String tabName, int index)
        {
            // The adapter is told before setCurrentItem, so it knows the scroll began from a tab.
            if (pagerAdapter instanceof DelayedFragmentPagerAdapter)
            {
                ((DelayedFragmentPagerAdapter) pagerAdapter).onScrollStarted(index);
                if (parentMenuTabListener != null)
                {
                    parentMenuTabListener.onTabSelected(index, true);
                }
            }
            else
            {
                if (parentMenuTabListener != null)
                {
                    parentMenuTabListener.onTabSelected(index, true);
                }
            }
            setCurrentItem(index, true);
        }
    };

    private OnPageChangeListener pageChangeListener = new OnPageChangeListener()
    {
        @Override
        public void onPageSelected(int position)
        {
            if (tabView != null)
            {
                tabView.setCurrentItem(position);
            }
            // The parent tab listener is notified of a page selection only when a parent
            // page-change listener is also set. It gets both overloads, the first with false to
            // mark the change as not coming from a tab click.
            if (parentPageChangeListener != null)
            {
                parentPageChangeListener.onPageSelected(position);

                if (parentMenuTabListener != null)
                {
                    parentMenuTabListener.onTabSelected(position, false);
                    parentMenuTabListener.onTabSelected(position);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
            if (tabView != null)
            {
                // Moves the under bar by the fractional offset; position 1 with offset 0.5 puts it
                // halfway between tabs 1 and 2.
                tabView.moveUnderBar(position, positionOffset);
            }
            if (parentPageChangeListener != null)
            {
                parentPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // The adapter sees every scroll state change before the parent listener does.
            if (pagerAdapter instanceof DelayedFragmentPagerAdapter)
            {
                ((DelayedFragmentPagerAdapter) pagerAdapter).onScrollStateChanged(state);
            }
            if (parentPageChangeListener != null)
            {
                parentPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    //scroll 여부
    boolean pagingEnabled = true;

    //////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    //////////////////////////////////////////////////////////////

    public LineTvViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initListeners();
    }
    //////////////////////////////////////////////////////////////
    // PRIVATE METHODS
    //////////////////////////////////////////////////////////////

    private void initListeners()
    {
        // super is used so that the internal listener is the one ViewPager holds.
        super.setOnPageChangeListener(pageChangeListener);
    }

    //////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    //////////////////////////////////////////////////////////////

    public void setParentOnPageChangeListener(final OnPageChangeListener listener)
    {
        this.parentPageChangeListener = listener;
    }

    public void setParentOnMenuTabClickListener(final PageTabView.OnTabSelectedListener listener)
    {
        this.parentMenuTabListener = listener;
    }

    public void setPageTabView(PageTabView tabView)
    {
        this.tabView = tabView;
        // If an adapter was already set, it goes to the tab view now; otherwise setAdapter passes
        // it on later.
        if (this.tabView != null)
        {
            this.tabView.setOnTabClickListener(tabClickListener);
            PagerAdapter adapter = getAdapter();
            if (adapter != null)
            {
                this.tabView.setPagerAdapter(adapter);
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter)
    {
        // Kept for the instanceof checks in the listeners.
        this.pagerAdapter = adapter;

        super.setAdapter(adapter);
        if (this.tabView != null)
        {
            this.tabView.setPagerAdapter(adapter);
        }
    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try{
            // When disabled, the method returns false, so touches neither scroll the pager nor get
            // intercepted. An IllegalArgumentException from ViewPager's touch handling is logged,
            // and the event is reported as not handled.
            if(pagingEnabled)
                return super.onTouchEvent(event);
        }catch (IllegalArgumentException e)
        {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
        return false;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try{
            // Same rule as onTouchEvent: when disabled, or after a logged
            // IllegalArgumentException, the pager never intercepts and children keep the gesture.
            if(pagingEnabled)
                return super.onInterceptTouchEvent(event);
        }catch (IllegalArgumentException e)
        {
            LineLog.logCategoryThrowable(LineLog.LogCategory.ETC, e);
        }
        return false;
    }

    public void setPagingEnabled(boolean enabled)
    {
        this.pagingEnabled = enabled;
    }
}

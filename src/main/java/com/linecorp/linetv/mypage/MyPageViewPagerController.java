/*
 * Finds the tab view and the view pager in a parent layout, links them when constructed, and
 * passes the adapter, listeners, offscreen limit and page selection on to the pager. selectPage
 * ignores requests for the current page or for a page outside the adapter's range.
 */
package com.linecorp.linetv.mypage;

import android.view.View;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.ui.LineTvViewPager;
import com.linecorp.linetv.common.ui.PageTabView;

public class MyPageViewPagerController {

    private PageTabView tabView = null;
    private LineTvViewPager viewPager = null;

    public MyPageViewPagerController(View parentView) {
        bindViews(parentView);
    }

    public PageTabView getTabView() {
        return tabView;
    }

    public void bindViews(View viewRoot) {
        tabView = (PageTabView) viewRoot.findViewById(R.id.LineVodViewPagerLayout_PageTabView);
        viewPager = (LineTvViewPager) viewRoot.findViewById(R.id.LineVodViewPagerLayout_LineVodViewPager);
        // Both views must exist under viewRoot, since the pager is used right away to link itself
        // to the tab view.
        viewPager.setPageTabView(tabView);
    }

    public void setTabEnabled(boolean isEnabled) {
        if (tabView != null) {
            tabView.setSelectionFlag(isEnabled);
        }
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setOffscreenPageLimit(int limit) {
        viewPager.setOffscreenPageLimit(limit);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // The listeners are registered through the pager's parent-listener setters, not through
        // ViewPager's own add methods.
        viewPager.setParentOnPageChangeListener(listener);
    }

    public void setOnTabSelectedListener(PageTabView.OnTabSelectedListener listener) {
        viewPager.setParentOnMenuTabClickListener(listener);
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    public void selectPage(int page, boolean smoothScroll) {

        // Asking for the page already shown does nothing and avoids a redundant setCurrentItem.
        if (getCurrentPage() == page) {
            return;
        }

        int count = 0;
        if (viewPager.getAdapter() != null) {
            count = viewPager.getAdapter().getCount();
        }

        // Without an adapter the count is 0, so every page is rejected; with 3 pages, page 3 and
        // -1 are both ignored.
        if (count <= page || page < 0) {
            return;
        }

        viewPager.setCurrentItem(page, smoothScroll);
    }
}

/*
 * Arranges a PageTabView above a LineTvViewPager, inflated from a layout, and links them so tab
 * clicks and page scrolls stay in sync. Most public methods forward to the pager or to the tab
 * view. updateNotification shows a no-network message through a BottomNotification built on a
 * ViewStub when every connectivity check fails, and hides it once any check succeeds. A
 * keep-visible flag makes show and hide run only on those transitions.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.NetworkUtil;

/**
 * <pre>
 *     com.linecorp.linetv.common.ui
 *     LineTvViewPagerWithTab.java
 * LineTvViewPager(ViewPager) 와 PageTabView(TabView) 가 일체화되어있는 단일 ViewPager 컴포넌트
 * </pre>
 */
public class LineTvViewPagerWithTab extends LinearLayout
{
    public interface PagerTabListener
    {
    }


    //////////////////////////////////////////////////////////////
    // PRIVATE FIELDS
    //////////////////////////////////////////////////////////////
    private PageTabView tabView = null;
    private LineTvViewPager viewPager = null;
    /**
     * Built around the stub found in the inflated layout.
     */
    private BottomNotification messageNotification = null;

    //////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    //////////////////////////////////////////////////////////////
    public LineTvViewPagerWithTab(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews();
    }

    //////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    //////////////////////////////////////////////////////////////
    public PageTabView getPageTabView() {
        return this.tabView;
    }

    /**
     * Public and called from the constructor; a second call inflates and appends another copy of
     * the layout.
     */
    public void initViews()
    {
        this.setOrientation(LinearLayout.VERTICAL);

        // The inflated children are attached to this layout, so the findViewById calls below find
        // them.
        View.inflate(getContext(), R.layout.line_vod_view_pager_layout, this);

        this.tabView = (PageTabView) findViewById(R.id.LineVodViewPagerLayout_PageTabView);
        this.viewPager = (LineTvViewPager) findViewById(R.id.LineVodViewPagerLayout_LineVodViewPager);
        this.messageNotification = new BottomNotification((ViewStub) findViewById(R.id.LineVodViewPagerLayout_message_notification));
        // Links the tab view to the pager; an adapter set later still reaches the tab view through
        // the pager's setAdapter.
        this.viewPager.setPageTabView(this.tabView);
    }

    public void setPagingEnabled(boolean enabled)
    {
        this.viewPager.setPagingEnabled(enabled);
    }

    public void updateNotification(NetworkUtil.NetworkState networkState)
    {
        // The device counts as offline only when all four checks are false; a captive network
        // counts as connected.
        if(!NetworkUtil.isMobileConnected() &&
                !NetworkUtil.isConnected() &&
                !NetworkUtil.isWifiConnected() &&
                !NetworkUtil.captiveNetwork) {
            // The flag makes showNoNetwork run once per offline stretch; repeated calls while
            // offline do nothing.
            if(!messageNotification.isKeepVisible()){
                messageNotification.showNoNetwork();
                messageNotification.setKeepVisible(true);
            }
        }else{
            // Hides the message only if the flag says it is being kept visible, then clears the
            // flag.
            if(messageNotification.isKeepVisible()){
            messageNotification.hideIfShown();
            messageNotification.setKeepVisible(false);
            }
        }
    }

    public void setAdapter(PagerAdapter adapter)
    {
        viewPager.setAdapter(adapter);
    }

    public void setOffscreenPageLimit(int pageLiimit)
    {
        viewPager.setOffscreenPageLimit(pageLiimit);
    }

    public void setParentOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.setParentOnPageChangeListener(listener);
    }

    public void setParentOnMenuTabClickListener(PageTabView.OnTabSelectedListener listener) {
        viewPager.setParentOnMenuTabClickListener(listener);
    }

    public int getCurrentItem()
    {
        return viewPager.getCurrentItem();
    }

    public void selectItem(int index, boolean smoothScroll)
    {
        // Selecting the current page returns at once, with no scroll and no listener callbacks.
        if (getCurrentItem() == index)
        {
            return;
        }

        final PagerAdapter adapter = this.viewPager.getAdapter();
        int itemSize = 0;
        if (adapter != null)
        {
            itemSize = adapter.getCount();
        }
        // With no adapter, itemSize stays 0 and every index is ignored. With 3 pages, indexes -1
        // and 3 are ignored, and 0 to 2 are scrolled to.
        if (index >= 0 && index < itemSize)
        {
            viewPager.setCurrentItem(index, smoothScroll);
        }
    }

    public void setTabChainStyle(int style)
    {
        tabView.setChainStyle(style);
    }

    public void setTabHorizontalPadding(int padding)
    {
        tabView.setHorizontalPadding(padding);
    }
}

/*
 * Builds a row of tabs, one per page of a PagerAdapter, inside a horizontally scrolling
 * ConstraintLayout, with an underline bar that marks the selected tab. setPagerAdapter moves the
 * data-set observer to the new adapter and calls updateTabs, and the observer calls updateTabs
 * again whenever the adapter reports a change. updateTabs recreates the tab views, chains them
 * horizontally, then reapplies the remembered selection through setCurrentItem. moveUnderBar is
 * meant to be fed a pager's scroll position and offset. It slides and stretches the bar between
 * neighbouring tabs and selects the tab once the offset settles at zero.
 */
package com.linecorp.linetv.common.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.viewpager.widget.PagerAdapter;

import com.linecorp.linetv.R;
import com.linecorp.linetv.common.util.ViewUtil;
import com.linecorp.linetv.common.util.DimensionUtils;
import com.linecorp.linetv.main.MainPagerAdapter;
import com.linecorp.linetv.mypage.MyPagePagerAdapter;

import java.util.ArrayList;

public class PageTabView extends FrameLayout {

    private HorizontalScrollView scrollView;
    private View selectUnderBar = null;
    private ConstraintLayout tabArea = null;
    private ArrayList<PageTabItemView> tabs = new ArrayList<PageTabItemView>();
    private OnTabClickListener tabClickListener = null;

    private PagerAdapter pagerAdapter = null;
    /**
     * Holds -1 until a tab is selected; setCurrentItem ignores out-of-range values, so replaying
     * -1 after a rebuild does nothing.
     */
    private int currentIndex = -1;

    public interface OnTabSelectedListener {
        public void onTabSelected(int index, boolean isLive);
        public void onTabSelected(int position);
    }

    public PageTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private boolean pendingUpdate = false;
    private boolean selectionFlag = false;

    /**
     * chainLeft and chainStyle are read only by updateTabs, so changing them has no visible effect
     * until the tabs are rebuilt.
     */
    private boolean chainLeft = false;

    private int chainStyle = ConstraintSet.CHAIN_SPREAD_INSIDE;

    public void setChainLeft(boolean chainLeft) {
        this.chainLeft = chainLeft;
    }

    public void setChainStyle(int chainStyle) {
        this.chainStyle = chainStyle;
    }

    public void setHorizontalPadding(int paddingHorizontal) {
        scrollView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
    }

    /**
     * alpha is taken on a 0–255 scale and turned into a view alpha of 0–1, e.g. 128 becomes about
     * 0.5.
     */
    public void setUnderBarAppearance(int alpha, int color) {
        selectUnderBar.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        selectUnderBar.setAlpha((float) alpha / 255f);
        selectUnderBar.postInvalidate();
    }

    private void initView() {

        FrameLayout.LayoutParams params = generateDefaultLayoutParams();
        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        setLayoutParams(params);

        // The layout must be inflated into this view before the findViewById calls below can find
        // the scroll view, bar and tab area.
        inflate(getContext(), R.layout.page_tab_view, this);

        scrollView = findViewById(R.id.PageTab_HorizontalScrollView);
        scrollView.setHorizontalScrollBarEnabled(false);
        selectUnderBar = findViewById(R.id.PageTab_SelectUnderBarView);
        tabArea = findViewById(R.id.PageTab_TabArea);
    }

    /**
     * The old adapter is unregistered first so it can no longer trigger rebuilds. The tabs are
     * built before the new registration, and a null adapter leaves the tab row empty.
     */
    protected void setPagerAdapter(PagerAdapter adapter) {

        if(pagerAdapter != null)
            pagerAdapter.unregisterDataSetObserver(observer);

        pagerAdapter = adapter;

        updateTabs();

        if(pagerAdapter != null)
            pagerAdapter.registerDataSetObserver(observer);
    }

    public void setSelectionFlag(boolean flag) {
        selectionFlag = flag;
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        tabClickListener = l;
    }

    /**
     * Interpolates the bar between tab position and the next tab by positionOffset. For example,
     * with tab 0 at left 0 and width 100, tab 1 at left 124 and width 80, and an offset of 0.5,
     * the result is left 62 and width 90.
     */
    public void moveUnderBar(int position, float positionOffset) {

        if (tabs == null || position >= tabs.size())
            return;

        int left = tabs.get(position).getTabLeft();
        int width = tabs.get(position).getTabWidth();

        // On the last tab, or with no offset, the pager is at rest, so the tab is selected and the
        // bar keeps that tab's own bounds.
        if (position + 1 >= tabs.size() || positionOffset <= 0) {
            setCurrentItem(position);
        } else {
            left = (int) (left + (tabs.get(position + 1).getTabLeft() - left) * positionOffset);
            width = (int) (width + (tabs.get(position + 1).getTabWidth() - width) * positionOffset);
        }

        scrollToTab(left);

        if (width <= 0)
            return;

        // 탭 오른쪽 잘림 방지
        if (getWidth() > 0) {
            if (left + width == getWidth())
                width = getWidth() - left - 1;
        }

        // Scale is width / 100, so the bar is sized as if its unscaled width were 100 px; a 240 px
        // tab gives a scale of 2.4.
        selectUnderBar.setScaleX((float) width / 100f);
        selectUnderBar.setTranslationX(left);
    }


    private void scrollToTab(int toPosition) {
        // Scrolls so the target x sits 50 px in from the visible start, leaving part of the
        // previous tab in view.
        scrollView.smoothScrollTo(toPosition - 50, 0);
    }


    public void updateTabs() {

        // Removes every child except the first one from the inflated layout, then drops the
        // matching tab list.
        while (tabArea.getChildCount() > 1)
            tabArea.removeViewAt(1);

        tabs.clear();

        if (pagerAdapter == null)
            return;


        // For a MainPagerAdapter, a page whose name is exactly "LIVE" gets a LIVE tab; every other
        // adapter gets plain tabs.
        for (int i = 0; pagerAdapter.getCount() > i; i++) {

            PageTabItemView tab;

            if (pagerAdapter instanceof MainPagerAdapter) {

                String pageName = ((MainPagerAdapter) pagerAdapter).getPageName(i);

                tab = createTabItem(pagerAdapter.getPageTitle(i).toString(), "LIVE".equals(pageName), i);

            } else
                tab = createTabItem(pagerAdapter.getPageTitle(i).toString(), false, i);

            tabs.add(tab);
            tabArea.addView(tab);
        }


        {

            ConstraintSet cs = new ConstraintSet();
            cs.clone(tabArea);

            int views[] = new int[tabs.size()];
            for (int i = 0; i < tabs.size(); i++)
                views[i] = tabs.get(i).getId();

            // A chain is only created with two or more tabs; a single tab keeps the constraints
            // cloned from the tab area.
            if(views.length>1) {
                cs.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, views, null, chainStyle);

                // A bias of 0 on the chain head pulls the chain toward the left edge.
                if (chainLeft)
                    cs.setHorizontalBias(views[0], 0.0F);
            }
            cs.applyTo(tabArea);
        }

        // Every tab but the first gets a 24 dp left margin. This is set on the layout params after
        // the ConstraintSet has been applied.
        for (View outGoneView : tabs) {

            boolean isFirstView = (tabs.indexOf(outGoneView) == 0 ? true : false);

            if (!isFirstView) {

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) outGoneView.getLayoutParams();
                layoutParams.leftMargin = DimensionUtils.dpToPx(24);
                outGoneView.setLayoutParams(layoutParams);
            }
        }

        // Restores the previous selection on the new tab views when that index still exists.
        setCurrentItem(currentIndex);

        if (pagerAdapter instanceof MyPagePagerAdapter) {
            ((MyPagePagerAdapter) pagerAdapter).setTabItems(tabs);
        }

    }

    private void deselectAllTabs() {
        if (tabs != null) {
            for (PageTabItemView item : tabs)
                item.setSelected(false);
        }
    }

    /**
     * Marks only the given tab as selected and colours the bar one way for the "LIVE" page and
     * another way for all other pages. Positions out of range, including -1, are ignored.
     */
    public void setCurrentItem(int position) {

        if (tabs == null || tabs.size() <= position || position < 0)
            return;

        currentIndex = position;

        deselectAllTabs();

        PageTabItemView item = tabs.get(position);

        item.setSelected(true);

        if (pagerAdapter instanceof MainPagerAdapter) {

            boolean isLive = ((MainPagerAdapter) pagerAdapter).getPageName(position).equals("LIVE");

            selectUnderBar.setBackgroundColor(isLive ? 0xFFF54E79 : 0xFF14C856);

        } else
            selectUnderBar.setBackgroundColor(0xFF14C856);

        // The first time the bar is shown, it jumps straight to the selected tab's measured
        // bounds; later movement comes from moveUnderBar.
        if (selectUnderBar.getVisibility() != VISIBLE) {

            selectUnderBar.setScaleX((float) item.getMeasuredWidth() / 100f);
            selectUnderBar.setTranslationX((float) item.getX());
            selectUnderBar.setVisibility(VISIBLE);
        }

        requestLayout();
    }

    /**
     * Turns a click on a tab into its label and its position, which is read back from the Integer
     * tag that createTabItem stored.
     */
    public static abstract class OnTabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {

            if (v instanceof PageTabItemView) {

                PageTabItemView item = (PageTabItemView) v;
                onTabClicked(item.getText(), (Integer) item.getTag());
            }
        }

        public abstract void onTabClicked(String label, int position);
    }

    /**
     * Any change or invalidation of the adapter rebuilds the whole tab row.
     */
    private DataSetObserver observer = new DataSetObserver() {

        @Override
        public void onChanged() {
            updateTabs();

            super.onChanged();
        }

        @Override
        public void onInvalidated() {
            updateTabs();

            super.onInvalidated();
        }
    };


    private PageTabItemView createTabItem(String label, boolean isLive, int tabIndex) {

        PageTabItemView item = new PageTabItemView(getContext());

        item.setText(label);
        item.setTag(tabIndex);
        // Each tab needs an id because the ConstraintSet chain refers to views by id.
        item.setId(Build.VERSION.SDK_INT > 16 ? generateViewId() : ViewUtil.nextId());
        // The listener is captured when the tab is created, so setOnTabClickListener only reaches
        // tabs built by a later updateTabs.
        item.setOnClickListener(tabClickListener);

        return item;
    }
}

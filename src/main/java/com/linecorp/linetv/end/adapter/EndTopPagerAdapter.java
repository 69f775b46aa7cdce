/*
 * Pager adapter that creates one top fragment per section of a ChannelTabList on demand and caches
 * it by position in a SparseArray. Each fragment's type depends on the data source's clip
 * navigation at the time the fragment is created. Layout changes, network state changes and count
 * refreshes are passed only to fragments that are already cached. getItemPosition always reports
 * POSITION_NONE, so every notifyDataSetChanged treats all pages as changed. destroy nulls the
 * cache and the layout, so no other method should be called after it.
 */
package com.linecorp.linetv.end.adapter;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.DelayedFragmentPagerAdapter;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.clipmodel.NavigationType;
import com.linecorp.linetv.end.data.PlaybackController;
import com.linecorp.linetv.end.pages.BaseEndTopFragment;
import com.linecorp.linetv.end.pages.ClipEndTopFragment;
import com.linecorp.linetv.end.pages.OnAirTopFragment;
import com.linecorp.linetv.page.ChannelTabList;
import com.linecorp.linetv.page.Section;
import com.linecorp.linetv.page.SectionType;

public class EndTopPagerAdapter extends DelayedFragmentPagerAdapter {

    private ChannelTabList layoutInfo;
    private PlaybackController dataSource;
    /**
     * Pages keyed by position; entries stay until destroy, even if the section list later gets
     * shorter.
     */
    private SparseArray<BaseEndTopFragment> pages = new SparseArray<>();

    @Override
    public Fragment getItem(int position) {
        return getOrCreatePage(position);
    }

    public EndTopPagerAdapter(FragmentManager fm, ChannelTabList tabList, PlaybackController dataSource) {
        super(fm);

        this.layoutInfo = tabList;
        this.dataSource = dataSource;
    }

    /**
     * A null layout is logged and ignored; otherwise each cached fragment gets the new section at
     * its own position before the pager is notified.
     */
    public void setLayoutInfo(ChannelTabList layoutInfo) {
        if (layoutInfo == null) {
            LineLog.error("END_EndTopPagerAdapter", "setLayoutInfo() layoutInfo is null", (Throwable) null);
            return;
        }
        this.layoutInfo = layoutInfo;

        if (pages != null) {
            for (int i = 0; i < pages.size(); i++) {
                int position = pages.keyAt(i);
                BaseEndTopFragment fragment = pages.get(position);

                if (fragment != null) {
                    fragment.setPageInfo(layoutInfo.getSection(position));
                }
            }
        }
        notifyDataSetChanged();

        // After the change, any translation left on the page views is cleared; a failure here is
        // only logged.
        try {
            for (int i = 0; i < pages.size(); i++) {
                BaseEndTopFragment fragment = pages.valueAt(i);
                if (fragment != null && fragment.getView() != null) {
                    fragment.getView().setTranslationX(0);
                    fragment.getView().setTranslationY(0);
                }
            }
        } catch (Exception e) {
            LineLog.error("END_EndTopPagerAdapter", "setTranslationX(float)", e);
        }
    }

    @Override
    public void destroy() {
        if (pages != null) {
            try {
                for (int i = 0; i < pages.size(); i++) {
                    int position = pages.keyAt(i);
                    BaseEndTopFragment fragment = pages.get(position);
                    if (fragment != null) {
                        fragment.releaseViews();
                    }
                }
                pages.clear();
            } catch (Exception e) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            }

        }
        pages = null;
        layoutInfo = null;
    }

    /**
     * Returns the cached fragment or builds one; a position with no section is logged and yields
     * null. A cached fragment keeps its type even if the navigation later changes.
     */
    public BaseEndTopFragment getOrCreatePage(int position) {
        if (pages.get(position) != null) {
            return pages.get(position);
        } else {
            Section layoutItem = layoutInfo.getSection(position);

            if (layoutItem == null) {
                LineLog.error("END_EndTopPagerAdapter", "getItem is null - pos:" + position, (Throwable) null);
                return null;
            }

            BaseEndTopFragment fragment;
            if (dataSource.clip.navigation == NavigationType.ON_AIR_TOP) {
                fragment = new OnAirTopFragment(layoutItem, dataSource);
            } else {
                fragment = new ClipEndTopFragment(layoutItem, dataSource);
            }

            pages.append(position, fragment);
            return fragment;
        }
    }

    @Override
    public int getCount() {
        // The page count follows the current section list.
        return layoutInfo.sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return layoutInfo.getSection(position).type.getText();
    }

    public Section getLayoutItem(int position) {
        // Bounds-checked: any position outside the section list, or a missing layout, gives null.
        if (layoutInfo != null && layoutInfo.sections != null && layoutInfo.sections.size() > position && position >= 0) {
            return layoutInfo.sections.get(position);
        }
        return null;
    }

    /**
     * Returns the first section whose type equals the given one, or -1 when none matches, no
     * layout is set or the search throws.
     */
    public int indexOf(SectionType type) {
        if (layoutInfo != null && layoutInfo.sections != null) {
            try {
                for (int i = 0; i < layoutInfo.sections.size(); i++) {
                    if (layoutInfo.sections.get(i).type.equals(type)) {
                        return i;
                    }
                }
            } catch (Throwable t) {
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, t);
            }
            return -1;
        }
        return -1;
    }

    /**
     * Only fragments created so far receive the network state; pages built later do not get it.
     */
    public void dispatchEvent(NetworkUtil.NetworkState state) {
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                int position = pages.keyAt(i);
                BaseEndTopFragment fragment = pages.get(position);
                if (fragment != null) {
                    fragment.onNetworkStateChanged(state);
                }
            }
        }
    }

    /**
     * Asks each cached fragment to reload its counts.
     */
    public void refreshPages() {
        if (pages != null && pages.size() > 0) {
            for (int i = 0; i < pages.size(); i++) {
                int position = pages.keyAt(i);
                BaseEndTopFragment fragment = pages.get(position);
                if (fragment != null) {
                    fragment.reloadCounts();
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}

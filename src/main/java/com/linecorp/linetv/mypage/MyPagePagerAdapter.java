/*
 * Supplies the my-page view pager. setViewDatas builds one list fragment per PagedData, using the
 * list variant for DefaultListData and the grid variant for DefaultGridData, and setTabItems
 * supplies the matching tab views. The paging methods read these parallel arrays by position.
 * Other methods pass a refresh, a scroll offset or a network state on to the fragments.
 * setViewDatas must run before getItem, getFragment, notifyPagePosition or notifyNetworkChanged,
 * because those read the fragments array directly.
 */
package com.linecorp.linetv.mypage;

import java.util.ArrayList;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.linecorp.linetv.ad.DefaultGridData;
import com.linecorp.linetv.ad.DefaultListData;
import com.linecorp.linetv.ad.PagedData;
import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.BaseFragmentPagerAdapter;
import com.linecorp.linetv.common.ui.PageTabItemView;
import com.linecorp.linetv.common.ui.TextUpdateListener;
import com.linecorp.linetv.common.util.NetworkUtil;
import com.linecorp.linetv.model.JsonModel;
import com.linecorp.linetv.clipmodel.ClipInfo;
import com.linecorp.linetv.page.SectionType;

public class MyPagePagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * viewDatas, fragments and tabItems are parallel arrays: index i of each belongs to page i.
     */
    private PagedData[] viewDatas = null;
    private MyPageListFragment[] fragments = null;
    private PageTabItemView[] tabItems = null;

    private MyPageListCallback fragmentOwner = null;
    private TextUpdateListener pageListener = null;

    public MyPagePagerAdapter(FragmentManager fm, MyPageListCallback owner, TextUpdateListener listener) {
        super(fm);
        fragmentOwner = owner;
        pageListener = listener;
    }

    public void resumeFragments() {
        // The loop stops at the first null slot, so for data of types list, other, grid only index
        // 0 is refreshed.
        for (int index = 0; fragments != null && index < fragments.length; index++) {
            if (fragments[index] != null) {
                fragments[index].refreshList();
            } else {
                break;
            }
        }
    }

    public void resumeFragment(int listPosition) {

        // Positions outside the fragments array, or a call before setViewDatas, are ignored.
        if (fragments == null || fragments.length <= listPosition || listPosition < 0) {
            return;
        }
        fragments[listPosition].refreshList();
    }

    public MyPageListFragment getFragment(int index) {
        return fragments[index];
    }

    public void notifyPagePosition(int offsetY) {
        for (MyPageListFragment fragment : fragments) {
            if (fragment != null) {
                fragment.setTopOffset(offsetY);
            }
        }
    }

    public void resumeFragmentFor(SectionType pageType) {
        // Only the first fragment whose page type matches is refreshed, and the scan stops at the
        // first null slot.
        for (int index = 0; fragments != null && index < fragments.length; index++) {
            if (fragments[index] != null) {
                MyPageListFragment fragment = fragments[index];
                if (fragment.getPageType() == pageType) {
                    fragment.refreshList();
                    return;
                }
            } else {
                break;
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // The parent is notified first; then each fragment gets its tab view re-attached as state
        // listener and reloads its adapter. This expects tabItems to cover every non-null fragment
        // index.
        super.notifyDataSetChanged();

        for (int index = 0; fragments != null && index < fragments.length; index++) {
            if (fragments[index] != null) {
                fragments[index].setStateListener(tabItems[index]);
                fragments[index].reloadAdapter();
            } else {
                break;
            }
        }
    }

    public void setTabItems(ArrayList<PageTabItemView> tabItems) {
        // toArray with a zero-length array returns a new array of the right type, sized to the
        // list.
        this.tabItems = tabItems.toArray(new PageTabItemView[0]);
    }

    public void setViewDatas(ArrayList<PagedData> viewDatas) {
        this.viewDatas = viewDatas.toArray(new PagedData[0]);

        // The array is sized to the data list; any PagedData that is neither list nor grid data
        // leaves a null slot.
        fragments = new MyPageListFragment[viewDatas.size()];
        for (int index = 0; index < viewDatas.size(); index++) {
            PagedData data = viewDatas.get(index);
            if (data instanceof DefaultListData) {
                fragments[index] = new MyPagePagerClipFragment((DefaultListData) data, fragmentOwner, pageListener);
            } else if (data instanceof DefaultGridData) {
                fragments[index] = new MyPageClipFragment((DefaultGridData) data, fragmentOwner, pageListener);
            }

        }
    }

    @Override
    public Fragment getItem(final int position) {
        PageTabItemView tabItem = null;
        // When there are fewer tabs than pages, tabItem stays null and the fragment's state
        // listener is set to null.
        if (tabItems != null && tabItems.length > position) {
            tabItem = tabItems[position];
        }
        MyPageListFragment fragment = fragments[position];
        if (fragment != null) {
            fragment.setStateListener(tabItem);
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows viewDatas, not fragments.
        if (viewDatas != null) {
            return viewDatas.length;
        } else {
            return 0;
        }
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        if (viewDatas != null && viewDatas.length > position) {
            return viewDatas[position].title;
        } else {
            return "";
        }
    }

    public void resetViewDataState(int position) {

        if (viewDatas != null && viewDatas.length > position && viewDatas[position] != null) {
            // Puts the page counter back to 0 and unhides every ClipInfo item, so the page shows
            // all of its items starting from the first page.
            viewDatas[position].page = 0;

            for (int i = 0; viewDatas[position].items != null && viewDatas[position].items.size() > i; i++) {
                JsonModel model = (JsonModel) viewDatas[position].items.get(i);
                if (model != null && model instanceof ClipInfo) {
                    ((ClipInfo) model).hidden = false;
                }
            }
        }
    }

    /**
     * Every non-null fragment is told about the network change; null slots are skipped, not
     * treated as the end.
     */
    public void notifyNetworkChanged(final NetworkUtil.NetworkState networkState) {
        LineLog.debug("MY_MyProfileActivityPagerAdapter", "notifyNetworkStateChanged( " + networkState + " )");
        for (MyPageListFragment fragment : fragments) {
            if (fragment != null) {
                fragment.onNetworkStateChanged(networkState);
            }
        }
    }
}

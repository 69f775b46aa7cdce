/*
 * Supplies the search result tabs: three for keyword search (all, channel, video) and four for tag
 * search, which puts playlist third and video fourth. Fragments are created lazily per position,
 * with the tab title as their type label, and cached in a SparseArray. updateResult sends a new
 * result to every cached fragment, and destroy clears their views and drops the cache.
 */
package com.linecorp.linetv.search;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;

import com.linecorp.linetv.common.log.LineLog;
import com.linecorp.linetv.common.ui.DelayedFragmentPagerAdapter;

public class SearchResultPagerAdapter  extends DelayedFragmentPagerAdapter {

    private boolean isTagSearch = false;

    private SparseArray<SearchResultFragment> adapterFragment = new SparseArray<SearchResultFragment>();

    @Override
    public Fragment getItem(int position) {
        return getOrCreateFragment(position);
    }

    @Override
    public int getCount() {

        int count = 3;
        if( isTagSearch ){
            count++;    // tag search adds the playlist tab
        }

        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence title = null;


        switch (position) {
            case 0:
                title = SearchResultType.ALL.toString();
                break;
            case 1:
                title = SearchResultType.CHANNEL.toString();
                break;
            case 2:
                // Position 2 decides whether tag search shows the playlist tab before video.
                title = isTagSearch ? SearchResultType.PLAYLIST.toString() : SearchResultType.VIDEO.toString();
                break;
            // Position 3 exists only for tag search; otherwise the title stays null.
            case 3:
                if( isTagSearch ) {
                    title = SearchResultType.VIDEO.toString();
                }
            default:
                break;
        }
        return title;
    }

    public SearchResultPagerAdapter(androidx.fragment.app.FragmentManager fm, boolean isTag) {
        super(fm);
        this.isTagSearch = isTag;
    }

    public void updateResult(SearchResultModel result, boolean fromPaging) {

        if (adapterFragment != null) {
            try{
                // An exception from one fragment is logged and skips the fragments after it.
                for (int i=0; i<adapterFragment.size(); i++) {
                    int key = adapterFragment.keyAt(i);
                    SearchResultFragment f = adapterFragment.get(key);
                    f.updateResult(result, fromPaging);
                }
            }catch(Exception e){
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            }
        }
    }

    @Override
    public void destroy() {
        if (adapterFragment != null) {
            try{
                for (int i=0; i<adapterFragment.size(); i++) {
                    int key = adapterFragment.keyAt(i);
                    SearchResultFragment f = adapterFragment.get(key);
                    if (f != null) {
                        f.clearViews();
                    }
                }
                adapterFragment.clear();
            }catch(Exception e){
                LineLog.logCategoryThrowable(LineLog.LogCategory.LAYOUT, e);
            }
        }
        // With the cache null, later updateResult and destroy calls do nothing.
        adapterFragment = null;
    }

    public SearchResultFragment getOrCreateFragment(int position) {
        if (adapterFragment.get(position) != null) {
            return adapterFragment.get(position);
        }
        // The title doubles as the type. In tag search, position 2 passes the PLAYLIST label,
        // which the fragment's onCreate maps back to PLAYLIST.
        SearchResultFragment f = SearchResultFragment.newInstance(getPageTitle(position).toString(), isTagSearch);
        adapterFragment.append(position, f);
        return f;
    }
}

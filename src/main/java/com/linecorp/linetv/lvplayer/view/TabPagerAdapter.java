/*
 * Supplies PlaylistFragment pages and their tab titles to a fragment pager from two parallel
 * lists. addFragment appends to both, so index i in each belongs to the same page, and getItem and
 * getPageTitle read by that shared index.
 */
package com.linecorp.linetv.lvplayer.view;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

    private final List<PlaylistFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }

    public void addFragment(PlaylistFragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count follows the fragments list, which always matches the titles list in
        // length.
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}

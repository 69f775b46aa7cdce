/*
 * Abstract base for the app's pagers, keeping fragment state through FragmentStatePagerAdapter.
 */
package com.linecorp.linetv.common.ui;

public abstract class BaseFragmentPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    public BaseFragmentPagerAdapter(androidx.fragment.app.FragmentManager fm) {
        super(fm);
    }
}

/*
 * Shows, adds, removes and finds the slide menu fragment in a FragmentActivity through its support
 * FragmentManager, using the tag "SlideMenuFragment". showSlideMenu reuses a fragment already
 * known under that tag and creates a new one only when none is found. Reuse goes into
 * R.id.slide_menu_root, while new fragments go into the container id the caller passes.
 * Transactions use commit, except removal, which uses commitAllowingStateLoss.
 */
package com.linecorp.linetv.main.slidemenu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.linecorp.linetv.R;
import com.linecorp.linetv.main.slidemenu2.SlideMenuFragment;

public enum SlideMenuManager {

    /**
     * The single enum constant gives one shared instance.
     */
    INSTANCE;

    public void showSlideMenu(FragmentActivity activity, int rootViewResId) {
        SlideMenuFragment slideMenuFragment = (SlideMenuFragment) activity.getSupportFragmentManager().findFragmentByTag("SlideMenuFragment");
        if (slideMenuFragment != null) {
            // The fragment that was found is passed on.
            showFragment(activity, slideMenuFragment);
        } else {
            addFragment(activity, SlideMenuFragment.newInstance(), rootViewResId, "SlideMenuFragment");
        }
    }

    private void showFragment(FragmentActivity activity, Fragment fragment) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // A fragment that is found but not added replaces whatever R.id.slide_menu_root holds.
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.replace(R.id.slide_menu_root, fragment, "SlideMenuFragment");
        }
        // commit throws IllegalStateException if called after the activity has saved its state.
        transaction.commit();
    }

    public void removeFragment(FragmentActivity activity, String tag) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // commitAllowingStateLoss lets removal run even after state is saved, at the cost of the
        // removal being lost if state is restored.
        transaction.remove(fragment).commitAllowingStateLoss();
    }

    public void addFragment(FragmentActivity activity, Fragment fragment, int rootViewResId, String tag) {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(rootViewResId, fragment, tag);
        transaction.commit();
    }

    public SlideMenuFragment findSlideMenu(FragmentActivity activity, String tag) {
        // Returns null when no fragment carries the tag.
        return (SlideMenuFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}

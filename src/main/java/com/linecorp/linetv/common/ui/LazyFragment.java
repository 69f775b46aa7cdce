/*
 * Base fragment whose loadData can be deferred: a visibleToUser flag, true by default, decides
 * whether loadIfVisible loads, and a started flag follows the start and stop lifecycle.
 */
package com.linecorp.linetv.common.ui;

public abstract class LazyFragment extends androidx.fragment.app.Fragment {
    private boolean visibleToUser = true;
    protected boolean loadRequested = false;
    protected boolean started = false;

    public final void setVisibleToUser(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
    }

    public final boolean isVisibleToUser() {
        return visibleToUser;
    }

    /**
     * Calls loadData only when the flag is false, which DelayedFragmentPagerAdapter sets for pages
     * created outside a scroll.
     */
    public final void loadIfVisible() {
        if (!isVisibleToUser()) {
            loadData();
        }
    }

    /**
     * started is true from before super.onStart() runs until after super.onStop() has run.
     */
    @Override
    public void onStart() {
        this.started = true;
        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
        this.started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public abstract void loadData();
}

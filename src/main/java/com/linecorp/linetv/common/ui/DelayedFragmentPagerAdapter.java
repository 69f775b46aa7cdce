/*
 * Holds back data loading for pager fragments while the pager scrolls and loads them once it
 * settles. onScrollStarted marks a scroll and posts a check 500 ms later; LazyFragment pages
 * instantiated while that mark is set are queued. The queue is flushed, calling loadData on each,
 * when the scroll state reports idle or the delayed check finds it idle. Pages instantiated with
 * no scroll in progress get setVisibleToUser(false) instead. destroy has to be the last call,
 * since it discards the loader every other method uses.
 */
package com.linecorp.linetv.common.ui;

import android.os.Handler;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A paged view adapter for Fragments. The data for the individual pages is loaded
 * delayed after page scroll changes.
 */

public abstract class DelayedFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private PendingLoader loader = new PendingLoader();

    private class PendingLoader implements Runnable{

        private int scrollState = 0;
        private List<LazyFragment> pending = new ArrayList<LazyFragment>();
        /**
         * Created on the constructing thread's looper, so the delayed check runs on that thread.
         */
        private Handler handler = new Handler();
        private final long delayMs = 500L;
        private boolean scrolling;

        private void enqueue(LazyFragment fragment){
            pending.add(fragment);
        }

        private void flushPending(){
            if(pending == null) return;

            Iterator<LazyFragment> poller = pending.iterator();
            while (poller != null && poller.hasNext()) {
                try {
                    poller.next().loadData();
                }catch(Exception e){
                    //a failing load is logged and skipped; the remaining ones still load
                    Log.w("DelayedFragmentPagerAdapter", "loadData failed", e);
                }
            }
            pending.clear();
            // Clearing the mark means pages created after the flush are no longer queued.
            scrolling = false;
        }

        private void scheduleFlush(int pageChangedTo){
            // Every scroll start sets scrolling and posts one delayed check, whatever page it
            // targets.
            scrolling = true;
            handler.postDelayed(this, delayMs);
        }

        private void onStateChanged(int state){
            scrollState = state;

            // Settling cancels the pending check; loading then waits for the idle state, which
            // flushes directly.
            if(scrollState == 2){
                //settling, delay
                handler.removeCallbacks(this);
                scrolling = true;
            }

            if(state == 0){
                //idle
                flushPending();
            }
        }

        @Override
        public void run() {

            // A check arriving during drag or settle does nothing; the later idle state does the
            // flush.
            if(scrollState == 0){
                //scroll stopped, start load
                flushPending();
            }
        }

        public boolean isScrolling(){
            return scrolling;
        }

        public void release(){
            pending.clear();
            pending = null;
        }

    }

    public DelayedFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void onScrollStarted(int toPage) {
        loader.scheduleFlush(toPage);
    }

    public void onScrollStateChanged(int state){
        loader.onStateChanged(state);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object f = super.instantiateItem(container, position);
        if(f instanceof LazyFragment) {
            if (loader.isScrolling()) {
                loader.enqueue((LazyFragment)f);
            }else{
                ((LazyFragment)f).setVisibleToUser(false);
            }
        }
        return f;
    }

    public void destroy(){
        loader.release();
        loader = null;
    }
}

/*
 * Widens the touch areas of small views and hands out view ids. expandTouchArea groups views by
 * parent because a ViewGroup holds only one TouchDelegate, then builds one delegate per parent.
 * nextId draws ids from a shared atomic counter, so concurrent callers get distinct values.
 */
package com.linecorp.linetv.common.util;

import android.view.View;
import android.view.ViewGroup;

import com.linecorp.linetv.common.ui.ExpandedTouchDelegate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewUtil {
    private static final AtomicInteger idCounter = new AtomicInteger(1);

    public static void expandTouchArea(View... views) {
        final int areaSize = DimensionUtils.dpToPx(40.0F);
        Map<ViewGroup, List<View>> parentGroupMap = new HashMap<ViewGroup, List<View>>();
        for (View view : views) {
            // Views that are null, detached or whose parent is not a ViewGroup are skipped
            // silently.
            if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) view.getParent();
                if (parentGroupMap.containsKey(parent)) {
                    parentGroupMap.get(parent).add(view);
                } else {
                    List<View> list = new ArrayList<View>();
                    list.add(view);
                    parentGroupMap.put(parent, list);
                }
            }
        }
        for(Map.Entry<ViewGroup, List<View>> entry : parentGroupMap.entrySet()) {
            ViewGroup parent = entry.getKey();
            List<View> list = entry.getValue();
            // The first view of each group builds the delegate with a 40dp margin, and every view
            // in the group, that one included, is added as a target; this replaces any delegate
            // the parent already had.
            View delegate = list.get(0);
            ExpandedTouchDelegate touchDelegate = new ExpandedTouchDelegate(delegate, areaSize);
            for(View view : list) {
                touchDelegate.addTarget(view);
            }
            parent.setTouchDelegate(touchDelegate);
        }
    }

    /**
     * Generate a value suitable for use with Id
     * Set the value in an Id.
     *
     * @return  a generated id value
     */
    public static int nextId() {
        for (;;) {
            int id = idCounter.get();
            int newId = id + 1;
            if (newId > 0x00FFFFFF) { // wrap around to keep ids within 24 bits
                newId = 1;
            }
            // If another thread moved the counter between get and set, the loop retries; the old
            // value is returned, so ids run from 1 upward and restart at 1 after the top.
            if (idCounter.compareAndSet(id, newId)) {
                return id;
            }
        }
    }

}

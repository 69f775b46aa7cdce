/*
 * Widens the touch area of small child views so that each one reacts to presses inside a box at
 * least minTouchSize pixels wide and tall. The outer delegate is built with an empty rect and does
 * no hit testing of its own. Instead, each added target gets its own TouchDelegate over a padded
 * copy of its hit rect. On every ACTION_DOWN the bounds are read again, and the first ready
 * target, in the order added, that accepts the event receives the rest of that gesture.
 */
package com.linecorp.linetv.common.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ExpandedTouchDelegate extends TouchDelegate {
    private final int minTouchSize;
    private final List<TouchTarget> targets = new ArrayList<>();
    /**
     * Target that accepted the current gesture; it is cleared on each ACTION_DOWN so that a new
     * press is tested against every target again.
     */
    private TouchTarget activeTarget = null;

    public ExpandedTouchDelegate(View delegateView, int minTouchSize) {
        super(new Rect(), delegateView);
        this.minTouchSize = minTouchSize;
    }

    public void addTarget(View targetView) {
        targets.add(new TouchTarget(targetView));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent != null && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activeTarget = null;
            // Bounds are read again at the start of each gesture, so layout changes made between
            // presses are picked up.
            refreshBounds();
        }

        if (activeTarget != null)
            return activeTarget.delegate.onTouchEvent(motionEvent);

        boolean active = false;
        for (TouchTarget target : targets) {
            if (!target.isReady())
                continue;

            active = target.delegate.onTouchEvent(motionEvent);
            if (active) {
                activeTarget = target;
                break;
            }
        }

        return active;
    }

    private void refreshBounds() {
        for (TouchTarget target : targets) {
            if (!target.view.isShown())
                continue;

            Rect bounds = new Rect();
            target.view.getHitRect(bounds);
            // The delegate is replaced only when the hit rect changed; hidden views keep their old
            // bounds, but isReady rejects them.
            if (!bounds.equals(target.bounds))
                target.updateBounds(bounds);
        }
    }

    private class TouchTarget {

        public final View view;
        private Rect bounds;
        private TouchDelegate delegate;

        public TouchTarget(View targetView) {
            view = targetView;
        }

        public boolean isReady() {
            return view.isShown() && bounds != null && !bounds.isEmpty() && delegate != null;
        }

        public void updateBounds(Rect bounds) {
            this.bounds = bounds;
            final Rect r = new Rect(bounds);
            if (bounds.width() < minTouchSize) {
                // The padding is split with integer division: width 30 and minTouchSize 48 give 9
                // pixels on each side for 48 in total, while width 31 gives 8 on each side for 47.
                r.left -= (minTouchSize - bounds.width()) / 2;
                r.right += (minTouchSize - bounds.width()) / 2;
            }
            if (bounds.height() < minTouchSize) {
                r.top -= (minTouchSize - bounds.height()) / 2;
                r.bottom += (minTouchSize - bounds.height()) / 2;
            }
            delegate = new TouchDelegate(r, view);
        }
    }
}

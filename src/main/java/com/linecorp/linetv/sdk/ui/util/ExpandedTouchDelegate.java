/*
 * Routes touches from one parent view to several child views, growing each child's hit area to at
 * least slop pixels wide and high. On each ACTION_DOWN the hit rectangles of shown children are
 * refreshed. The first active entry whose inner TouchDelegate accepts the event becomes the
 * current target, and later events of the gesture go straight to it.
 */
package com.linecorp.linetv.sdk.ui.util;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ExpandedTouchDelegate extends TouchDelegate {

    private class DelegateEntry {
        public final View view;
        private TouchDelegate touchDelegate;
        private Rect hitRect;

        public DelegateEntry(final View _view) {
            view = _view;
        }

        public boolean isActive() {
            // The isShown check is needed because hidden views keep their last hitRect;
            // updateHitRects skips them.
            return view.isShown() && (hitRect != null && !hitRect.isEmpty() && touchDelegate != null);
        }

        public void updateHitRect(Rect _hitRect) {
            hitRect = _hitRect;

            Rect expandedRect = new Rect(hitRect);

            // Each side grows by half the shortfall, e.g. width 10 and slop 48 give 19 per side,
            // so 48 in all. An odd shortfall ends one pixel short, since integer division rounds
            // down.
            if (hitRect.width() < slop) {
                expandedRect.left -= (slop - hitRect.width()) / 2;
                expandedRect.right += (slop - hitRect.width()) / 2;
            }

            if (hitRect.height() < slop) {
                expandedRect.top -= (slop - hitRect.height()) / 2;
                expandedRect.bottom += (slop - hitRect.height()) / 2;
            }

            touchDelegate = new TouchDelegate(expandedRect, view);
        }
    }

    private final int slop;
    private final List<DelegateEntry> delegates = new ArrayList<>();
    private DelegateEntry currentDelegate = null;

    public ExpandedTouchDelegate(View _delegateView, int _slop) {
        // The base class gets an empty rect; onTouchEvent below never calls super, so only the
        // per-entry delegates decide hits.
        super(new Rect(), _delegateView);
        slop = _slop;
    }

    public void addDelegate(View view) {
        delegates.add(new DelegateEntry(view));
    }

    private void updateHitRects() {
        Rect viewHitRect;

        for (DelegateEntry delegate : delegates) {
            if (!delegate.view.isShown()) {
                continue;
            }
            viewHitRect = new Rect();
            delegate.view.getHitRect(viewHitRect);
            // A new entry's hitRect is null, so equals fails and its delegate is built on the
            // first down.
            if (!viewHitRect.equals(delegate.hitRect)) {
                delegate.updateHitRect(viewHitRect);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;

        if (event != null && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            currentDelegate = null;
            updateHitRects();
        }

        // Once an entry has claimed an event, the rest of the gesture goes to it alone, until the
        // next down clears it.
        if (currentDelegate != null) {
            return currentDelegate.touchDelegate.onTouchEvent(event);
        }

        for (DelegateEntry delegate : delegates) {
            if (!delegate.isActive()) {
                continue;
            }
            if (delegate.touchDelegate.onTouchEvent(event)) {
                currentDelegate = delegate;
                ret = true;
                break;
            }
        }

        return ret;
    }
}

/*
 * Watches how much of a view is on screen and reports three things: visibility changes against a
 * percentage threshold, an impression once the target's center stays uncovered for a delay, and
 * exposure when any part shows plus a dwell once the whole area stays visible for a second. start
 * hooks layout and scroll listeners on the root view's tree; their events feed a PublishSubject
 * debounced by 200 ms onto the main thread, and each debounced event calls refresh. refresh
 * computes the target's visible rect in screen coordinates and passes it to every check, and
 * delayed checks posted to the handler re-measure before firing. stop unhooks the listeners,
 * cancels posted checks and resets the reported flags, so a later start reports again.
 */
package com.linecorp.advertise.family.sdkentry.drawable;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class VisibilityTracker {

    /**
     * When set, this view is measured instead of rootView; rootView still carries the tree
     * listeners.
     */
    private View customTarget;
    private View rootView;
    private Rect clipRect;
    /**
     * Last state sent to visibilityListener; it starts false, so an invisible first result is not
     * reported.
     */
    private boolean lastVisibleState;
    /**
     * Gates the tree listeners, so events that arrive after stop are ignored.
     */
    private AtomicBoolean running;
    private Handler handler;
    private boolean scrollListening;

    /**
     * Views that may cover the target; their on-screen overlap with the visible rect counts as
     * hidden area.
     */
    private ArrayList<View> clipViews = null;

    private rx.subjects.PublishSubject<Void> debouncer;
    private rx.Subscription subscription;

    private OnVisibilityChangeListener visibilityListener;
    private int visibilityPercent;

    private OnImpressionListener impressionListener;
    /**
     * True while a delayed impression check is posted; it also serves as the last center state
     * compared in checkImpression.
     */
    private AtomicBoolean impressionPending;
    private int impressionDelay;
    private boolean impressionReported;
    private Runnable pendingImpressionCheck;

    private OnExposureListener viewportListener;
    /**
     * True while a delayed dwell check is posted; it also serves as the last full-area state
     * compared in checkViewport.
     */
    private AtomicBoolean viewportPending;
    private boolean exposureReported;
    private boolean viewportReported;
    private Runnable pendingViewportCheck;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!running.get()) {
                return;
            }
            // The null value carries nothing; only the timing of events matters to the debounce.
            debouncer.onNext(null);
            if (!scrollListening) {
                scrollListening = true;
                rootView.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
            }
        }
    };

    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (!running.get()) {
                return;
            }
            debouncer.onNext(null);
        }
    };

    /**
     * Completion and errors are ignored; each debounced event runs one refresh on the main thread.
     */
    private class ViewRefreshSubscriber extends rx.Subscriber<Void> {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onNext(Void anyEvent) {
            refresh();
        }

        @Override
        public void onError(Throwable ex) {
        }
    }

    /**
     * context is not kept and delayMillis becomes the impression delay. Nothing is observed and
     * subscription stays null until start runs.
     */
    public VisibilityTracker(
            Context context,
            View rootView,
            Handler handler,
            int delayMillis) {
        this.rootView = rootView;
        this.handler = handler;
        this.running = new AtomicBoolean(false);
        this.viewportPending = new AtomicBoolean(false);
        this.impressionPending = new AtomicBoolean(false);
        this.impressionDelay = delayMillis;
        this.debouncer = rx.subjects.PublishSubject.create();
    }

    /**
     * Visible when the rect has positive size and the covered area doesn't use up all of it, e.g.
     * a 100x50 rect under a 100x50 cover gives 5000 - 5000 = 0, which counts as fully obstructed.
     */
    private boolean isRectVisible(final Rect visibleRect) {
        if (visibleRect == null) {
            return false;
        }
        final boolean isShown = visibleRect.width() > 0 && visibleRect.height() > 0;
        final Rect clipRect = this.computeClipRect(visibleRect);
        final boolean isCompletelyObstructed = clipRect != null && visibleRect.width() * visibleRect.height() - clipRect.width() * clipRect.height() <= 0;

        return isShown && !isCompletelyObstructed;
    }

    /**
     * Each shown clip view's screen rect is trimmed to its overlap with visibleRect, and the
     * overlaps are joined with union, which takes their bounding box, so a gap between two covers
     * counts as covered too. Returns null when nothing overlaps.
     */
    private Rect computeClipRect(final Rect visibleRect) {
        Rect clipRect = null;
        if (visibleRect != null && this.clipViews != null && this.clipViews.size() > 0) {
            for (final View clipView : this.clipViews) {
                if (clipView.isShown()) {
                    final Rect clipViewRect = new Rect();
                    clipViewRect.left = 0;
                    clipViewRect.top = 0;
                    clipViewRect.right = clipView.getWidth();
                    clipViewRect.bottom = clipView.getHeight();
                    final int[] loc = new int[2];
                    clipView.getLocationOnScreen(loc);
                    clipViewRect.offset(loc[0], loc[1]);
                    if (clipViewRect.intersect(visibleRect)) {
                        if (clipRect == null) {
                            clipRect = clipViewRect;
                        } else {
                            clipRect.union(clipViewRect);
                        }
                    }
                }
            }
        }
        return clipRect;
    }

    /**
     * Does nothing once the impression was reported, until stop resets it. Reports
     * onImpressionChanged whenever the center state differs from the pending flag, cancels the
     * posted check when the center is hidden, and otherwise posts one check unless one is already
     * pending.
     */
    void checkImpression(final Rect visibleRect) {
        if (this.impressionListener == null) {
            return;
        }
        if (this.impressionReported) {
            return;
        }
        final boolean centerVisible = this.isCenterVisible(visibleRect, this.computeClipRect(visibleRect));
        if (centerVisible != impressionPending.get()) {
            this.impressionListener.onImpressionChanged(centerVisible);
        }
        if (!centerVisible) {
            this.impressionPending.set(false);
            if (this.pendingImpressionCheck != null) {
                this.handler.removeCallbacks(this.pendingImpressionCheck);
                this.pendingImpressionCheck = null;
            }
            return;
        }
        if (impressionPending.get() && centerVisible) {
            return;
        }
        this.impressionPending.set(true);
        // The check re-measures the target rather than trusting the earlier rect, so the
        // impression fires only if the center is still visible after the delay; otherwise nothing
        // is posted again until a later refresh.
        this.pendingImpressionCheck = new Runnable() {
            @Override
            public void run() {
                if (impressionListener != null && impressionPending.get()) {
                    impressionPending.set(false);
                    pendingImpressionCheck = null;
                    final Rect visibleRect = computeVisibleRect(resolveTarget());
                    if (isCenterVisible(visibleRect, computeClipRect(visibleRect))) {
                        impressionListener.onImpression();
                        impressionReported = true;
                    }
                }
            }
        };
        this.handler.postDelayed(this.pendingImpressionCheck, this.impressionDelay);
    }

    /**
     * Does nothing unless running. The global-layout removal method was renamed in API level 16,
     * so older versions use the deprecated name.
     */
    public void stop() {
        if (!this.running.get()) {
            return;
        }
        this.running.set(false);
        if (Build.VERSION.SDK_INT >= 16) {
            this.rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
        } else {
            this.rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this.layoutListener);
        }
        if (this.scrollListening) {
            this.rootView.getViewTreeObserver().removeOnScrollChangedListener(this.scrollListener);
            this.scrollListening = false;
        }
        this.impressionReported = false;
        this.impressionPending.set(false);
        this.exposureReported = false;
        this.viewportReported = false;
        this.viewportPending.set(false);
        this.lastVisibleState = false;
        if (this.pendingViewportCheck != null) {
            this.handler.removeCallbacks(this.pendingViewportCheck);
            this.pendingViewportCheck = null;
        }
        if (this.pendingImpressionCheck != null) {
            this.handler.removeCallbacks(this.pendingImpressionCheck);
            this.pendingImpressionCheck = null;
        }
        // subscription was set by start, which must have run because running was true.
        this.subscription.unsubscribe();
    }

    /**
     * The immediate refresh reports the current state before any layout or scroll event arrives.
     */
    public void start() {
        if (this.running.get()) {
            return;
        }
        this.running.set(true);
        this.refresh();
        if (!this.scrollListening) {
            this.scrollListening = true;
            this.rootView.getViewTreeObserver().addOnScrollChangedListener(this.scrollListener);
        }
        this.rootView.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.subscription = this.debouncer.debounce(200L, TimeUnit.MILLISECONDS, rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ViewRefreshSubscriber());
    }

    /**
     * The list is kept by reference, and refresh runs even when stopped, so listeners can be
     * called before start.
     */
    public void setClipViews(ArrayList<View> clipViews) {
        this.clipViews = clipViews;
        this.refresh();
    }

    public void setViewportListener(OnExposureListener l) {
        this.viewportListener = l;
        if (this.viewportListener != null && this.running.get()) {
            this.refresh();
        }
    }

    /**
     * The second argument is ignored; the impression delay comes from the constructor.
     */
    @Deprecated
    public void setImpressionListener(OnImpressionListener l, int unused) {
        this.impressionListener = l;
        if (this.impressionListener != null && this.running.get()) {
            this.refresh();
        }
    }

    /**
     * percentVisible is a share of the target's full area, e.g. 50 means half of it.
     */
    public void setVisibilityListener(OnVisibilityChangeListener l, int percentVisible) {
        this.visibilityListener = l;
        this.visibilityPercent = percentVisible;
        if (this.visibilityListener != null && this.running.get()) {
            this.refresh();
        }
    }

    public void setCustomTarget(View view) { this.customTarget = view; }

    private View resolveTarget() {
        return this.customTarget == null ? this.rootView : this.customTarget;
    }

    /**
     * rootView is always measured first, and the customTarget's rect replaces it when set.
     */
    void refresh() {
        Rect visibleRect = this.computeVisibleRect(this.rootView);
        if (this.customTarget != null) {
            visibleRect = this.computeVisibleRect(this.customTarget);
        }
        this.notifyVisibility(visibleRect);
        this.checkImpression(visibleRect);
        this.checkExposure(visibleRect);
        this.checkViewport(visibleRect);
    }

    /**
     * Fires onExposed once, as soon as any part is on screen and not wholly covered; it shares
     * viewportListener with checkViewport.
     */
    void checkExposure(final Rect visibleRect) {
        if (this.viewportListener == null) {
            return;
        }
        if (this.exposureReported) {
            return;
        }
        if (this.isRectVisible(visibleRect)) {
            this.viewportListener.onExposed();
            this.exposureReported = true;
        }
    }

    /**
     * Works like checkImpression but requires the full area to be visible and uses a fixed 1000 ms
     * dwell before onDwellReached.
     */
    void checkViewport(final Rect visibleRect) {
        if (this.viewportListener == null) {
            return;
        }
        if (this.viewportReported) {
            return;
        }
        final boolean aboveThreshold = this.isAboveThreshold(visibleRect, 100);
        if (aboveThreshold != viewportPending.get()) {
            this.viewportListener.onExposureChanged();
        }
        if (!aboveThreshold) {
            this.viewportPending.set(false);
            if (this.pendingViewportCheck != null) {
                this.handler.removeCallbacks(this.pendingViewportCheck);
                this.pendingViewportCheck = null;
            }
            return;
        }
        if (viewportPending.get() && aboveThreshold) {
            return;
        }
        this.viewportPending.set(true);
        this.pendingViewportCheck = new Runnable() {
            @Override
            public void run() {
                if (viewportListener != null && viewportPending.get()) {
                    viewportPending.set(false);
                    pendingViewportCheck = null;
                    final Rect visibleRect = computeVisibleRect(resolveTarget());
                    if (isAboveThreshold(visibleRect, 100)) {
                        viewportListener.onDwellReached();
                        viewportReported = true;
                    }
                }
            }
        };
        this.handler.postDelayed(this.pendingViewportCheck, 1000L);
    }

    /**
     * Walks from the top-most ancestor down to the target, clipping against each view's bounds.
     * Returns the visible part in screen coordinates, or null when the target is hidden.
     */
    private Rect computeVisibleRect(final View targetView) {
        // isShown is false unless the view and every ancestor are visible.
        if (targetView == null || !targetView.isShown()) {
            return null;
        }
        List<View> views = new ArrayList<>();
        // Builds the chain top-first: each parent is inserted at index 0, and the target is added
        // last.
        for (View v = targetView; v.getParent() instanceof View; v = (View)v.getParent()) {
            views.add(0, (View)v.getParent());
        }
        views.add(targetView);
        final View topView = views.get(0);
        final Rect visibleRect;
        if (this.clipRect != null) {
            visibleRect = new Rect(this.clipRect);
        } else {
            visibleRect = new Rect(0, 0, topView.getWidth(), topView.getHeight());
        }
        final Rect adjustedRect = new Rect();
        final Rect offsetRect = new Rect();
        // Each step intersects with the next view's frame in its parent's coordinates, then shifts
        // into that view's own coordinates, adding its scroll. e.g. (0,0,1080,1920) against a
        // child at (0,1800,1080,2400) with no scroll gives (0,1800,1080,1920), which becomes
        // (0,0,1080,120) in the child.
        for (int i = 0; i < views.size() - 1; i++) {
            View parent = views.get(i + 1);
            adjustedRect.left = parent.getLeft();
            adjustedRect.top = parent.getTop();
            adjustedRect.right = parent.getRight();
            adjustedRect.bottom = parent.getBottom();
            if (visibleRect.intersect(adjustedRect)) {
                offsetRect.left = visibleRect.left - adjustedRect.left + parent.getScrollX();
                offsetRect.top = visibleRect.top - adjustedRect.top + parent.getScrollY();
                offsetRect.right = offsetRect.left + visibleRect.width();
                offsetRect.bottom = offsetRect.top + visibleRect.height();
                if (offsetRect.width() > 0 && offsetRect.height() > 0) {
                    visibleRect.set(offsetRect);
                    continue;
                }
            }
            // An empty overlap at any level means the target is clipped away entirely.
            return null;
        }
        final int[] offset = new int[2];
        // The rect is in the target's own coordinates until it is shifted by the target's
        // on-screen position.
        targetView.getLocationOnScreen(offset);
        visibleRect.offset(offset[0], offset[1]);
        return visibleRect;
    }

    void notifyVisibility(final Rect visibleRect) {
        if (this.visibilityListener == null) {
            return;
        }
        // Only changes of state reach the listener.
        final boolean isVisible = this.isAboveThreshold(visibleRect, this.visibilityPercent);
        if (this.lastVisibleState != isVisible) {
            this.lastVisibleState = isVisible;
            this.visibilityListener.onVisibilityChanged(isVisible);
        }
    }

    /**
     * Compares the visible area minus any covered area with percent of the target's full area.
     * e.g. a 200x100 target with a 200x60 visible rect and a 200x10 cover has 12000 - 2000 = 10000
     * against 20000 * 0.5 = 10000 at 50 percent, so it passes. A zero-size target passes for any
     * non-null rect.
     */
    private boolean isAboveThreshold(final Rect visibleRect, final int percent) {
        if (visibleRect == null) {
            return false;
        }
        final View target = this.resolveTarget();
        final int fullArea = target.getWidth() * target.getHeight();
        int visibleArea = visibleRect.width() * visibleRect.height();
        final Rect clipRect = this.computeClipRect(visibleRect);
        if (clipRect != null) {
            visibleArea -= clipRect.width() * clipRect.height();
        }
        return visibleArea >= fullArea * (percent / 100.0f);
    }

    // True when the target's center lies inside the visible rect and outside the clip rect.
    private boolean isCenterVisible(final Rect visibleRect, final Rect clipRect) {
        if (visibleRect == null) {
            return false;
        }
        final View target = this.resolveTarget();
        final int[] offset = new int[2];
        target.getLocationOnScreen(offset);
        final int centerX = offset[0] + target.getWidth() / 2;
        final int centerY = offset[1] + target.getHeight() / 2;
        // The comparisons are strict, so a center lying exactly on an edge counts as outside the
        // visible rect and outside the cover.
        final boolean visible = visibleRect.left < centerX &&
                visibleRect.right > centerX &&
                visibleRect.top < centerY &&
                visibleRect.bottom > centerY;
        final boolean clipped = clipRect != null &&
                clipRect.left < centerX &&
                clipRect.right > centerX &&
                clipRect.top < centerY &&
                clipRect.bottom > centerY;
        return visible && !clipped;
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(final boolean isVisible);
    }

    /**
     * onExposureChanged takes no argument and fires whenever the full-area state differs from the
     * pending flag.
     */
    public interface OnExposureListener {
        public void onExposureChanged();

        public void onDwellReached();

        public void onExposed();
    }

    /**
     * onImpressionChanged gets true when the center becomes visible with no check pending, and
     * false when it is hidden while a check is pending.
     */
    public interface OnImpressionListener {
        public void onImpressionChanged(final boolean startStopCheck);

        public void onImpression();
    }
}

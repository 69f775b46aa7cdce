/*
 * Shows a web page's custom view, such as fullscreen video from a WebChromeClient, over the
 * activity by wrapping it in a black, touch-absorbing container added to the window's decor view.
 * show stores the view, its callback and the activity's requested orientation, switches
 * orientation if needed and sets fullscreen window flags. hide undoes those steps and reports the
 * view hidden through the callback. Only one custom view is held at a time, and a successful hide
 * drops the activity reference, after which createLoadingView returns null and hide returns false.
 */
package com.linecorp.linetv.common.inappbrowser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.linecorp.linetv.common.util.ScreenUtils;

public class FullscreenHelper {
    private FullscreenContainer containerView;
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private Activity activity;
    /**
     * Stays -1 until the first show; hide writes back whatever show read from the activity.
     */
    private int originalOrientation = -1;
    final FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(-1,-1, Gravity.CENTER);

    public FullscreenHelper(Activity activity) {
        this.activity = activity;
    }

    public boolean show(View customView, int requestedOrientation, WebChromeClient.CustomViewCallback customViewCallback) {
        // A second show while a view is displayed is refused: the new caller's callback is told
        // its view is hidden at once, and the existing view stays.
        if(this.customView != null) {
            customViewCallback.onCustomViewHidden();
            return false;
        }

        containerView = new FullscreenContainer(activity);
        containerView.addView(customView, createMatchParentLayoutParams());
        ((FrameLayout)activity.getWindow().getDecorView()).addView(containerView, containerParams);
        this.customView = customView;
        this.customViewCallback = customViewCallback;
        // Saved before any change so hide can restore it; for example, portrait is saved,
        // landscape is requested, and hide sets portrait back.
        this.originalOrientation = activity.getRequestedOrientation();
        if(this.originalOrientation != requestedOrientation) {
            activity.setRequestedOrientation(requestedOrientation);
        }

        containerView.setFullscreen(true);
        return true;
    }

    private FrameLayout.LayoutParams createMatchParentLayoutParams() {
        return new FrameLayout.LayoutParams(-1, -1);
    }

    public boolean hide() {
        // Does nothing and returns false when no view is shown or when a previous hide has already
        // cleared the activity.
        if(customView != null && null != activity) {
            ((FrameLayout)activity.getWindow().getDecorView()).removeView(containerView);
            customViewCallback.onCustomViewHidden();
            if(activity.getRequestedOrientation() != this.originalOrientation) {
                activity.setRequestedOrientation(originalOrientation);
            }

            // setFullscreen reads the outer activity and containerView fields, so it must run
            // before those fields are nulled below.
            containerView.setFullscreen(false);
            containerView.reset();
            customViewCallback = null;
            containerView = null;
            customView = null;
            activity = null;
            return true;
        } else {
            return false;
        }
    }

    public View createLoadingView() {
        if(this.activity != null) {
            return new ProgressBar(this.activity, null, android.R.attr.progressBarStyle);
        }

        return null;
    }

    class FullscreenContainer extends FrameLayout {

        public FullscreenContainer(Context context) {
            super(context);
            this.setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            return true;
        }

        public void reset() {
        }



        @SuppressLint({"InlinedApi", "NewApi"})
        public void setFullscreen(boolean enabled) {
            // Toggles the same raw window flag on and off and, when there is a navigation bar on
            // API 14 or above, sets the system UI visibility to 1 or clears it to 0. It acts on
            // the outer containerView, which is this same view while it is shown.
            if(enabled) {
                activity.getWindow().addFlags(1024);
            // 1 is SYSTEM_UI_FLAG_LOW_PROFILE
            if(ScreenUtils.hasNavigationBar() && Build.VERSION.SDK_INT >= 14) {
                containerView.setSystemUiVisibility(1);
            }
        } else {
            activity.getWindow().clearFlags(1024);
            if(ScreenUtils.hasNavigationBar() && Build.VERSION.SDK_INT >= 14) {
                containerView.setSystemUiVisibility(0);
            }
        }

        }
    }
}

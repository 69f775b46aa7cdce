/*
 * Plays the bounce on the view tapped for unlike: the view is snapped to 120% scale and animated
 * back to 100% over 800 ms with a BounceInterpolator.
 */
package com.linecorp.linetv.end.pages;

import android.view.animation.BounceInterpolator;

class ScaleBounceRunnable implements Runnable {
    final UnlikeClipCallback callback;

    ScaleBounceRunnable(UnlikeClipCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.targetView.setScaleX(1.2F);
        this.callback.targetView.setScaleY(1.2F);
        this.callback.targetView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(800).setInterpolator(new BounceInterpolator()).start();
    }
}

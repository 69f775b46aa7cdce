package com.linecorp.linetv.sdk.ui.util;

import android.view.animation.Animation;

import com.linecorp.linetv.sdk.ui.common.LVAnimateView;

public final class SoftkeyFadeOutListener extends LVAnimateView.Companion.AnimationLayoutListener {
    /**
     * Package-private, so only classes in this package can create it.
     */
    SoftkeyFadeOutListener() {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Nothing to do when the soft-key fade-out ends.
    }
}

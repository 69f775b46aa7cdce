package com.linecorp.linetv.sdk.animation;

import android.animation.ValueAnimator;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 13}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
        "", "run"})
final class AnimatorStarter implements Runnable {
    final ValueAnimator animator;

    AnimatorStarter(ValueAnimator animator) {
        this.animator = animator;
    }

    @Override
    public final void run() {
        animator.start();
    }
}

package com.linecorp.linetv.sdk.animation;

import kotlin.Metadata;

@Metadata(mv = {1, 1, 13}, d1 = "\0\b\n\0\n\u0002\u0010\u0002\n\0\u0010\0\u001a\u00020\u0001H\n\u00a2\u0006\u0002\b\u0002", d2 = {"<anonymous>",
        "", "run"})
final class OuterRunner implements Runnable {
    final FadeController owner;

    OuterRunner(FadeController controller) {
        owner = controller;
    }

    @Override
    public final void run() {
        FadeController.runPending(owner);
    }
}

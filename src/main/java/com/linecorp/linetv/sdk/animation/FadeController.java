package com.linecorp.linetv.sdk.animation;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the delayed fade-out of the player controls: one pending fade-out at a time, held back
 * while fading is disabled (e.g. while a dialog over the player is open) and scheduled again
 * when it is enabled.
 */
public final class FadeController {
    /** How long shown controls stay before they fade out. */
    public static final long FADE_OUT_DELAY_MS = 3000L;

    private static final FadeController INSTANCE = new FadeController();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OuterRunner runner = new OuterRunner(this);
    private Runnable pending;
    private boolean fadeEnabled = true;

    private FadeController() {
    }

    /** Replaces the pending fade-out by {@code fadeOut}, run after {@link #FADE_OUT_DELAY_MS}. */
    public static void schedule(Runnable fadeOut) {
        INSTANCE.pending = fadeOut;
        INSTANCE.handler.removeCallbacks(INSTANCE.runner);
        if (INSTANCE.fadeEnabled) {
            INSTANCE.handler.postDelayed(INSTANCE.runner, FADE_OUT_DELAY_MS);
        }
    }

    /** Drops the pending fade-out. */
    public static void cancel() {
        INSTANCE.pending = null;
        INSTANCE.handler.removeCallbacks(INSTANCE.runner);
    }

    /** Holds the fade-out back (false) or schedules the pending one again (true). */
    public static void setFadeEnabled(boolean enabled) {
        INSTANCE.fadeEnabled = enabled;
        INSTANCE.handler.removeCallbacks(INSTANCE.runner);
        if (enabled && INSTANCE.pending != null) {
            INSTANCE.handler.postDelayed(INSTANCE.runner, FADE_OUT_DELAY_MS);
        }
    }

    static void runPending(FadeController owner) {
        Runnable fadeOut = owner.pending;
        owner.pending = null;
        if (fadeOut != null && owner.fadeEnabled) {
            fadeOut.run();
        }
    }
}

/* Stand-in (ExoPlayer 1, not served by any registry) for util.Assertions. */
package com.google.android.exoplayer.util;

/**
 * Every check here always runs, while ExoPlayer's Assertions run them only when ASSERTIONS_ENABLED
 * is true.
 */
public final class Assertions {
    private Assertions() {
    }

    public static <T> T a(T reference) {
        if (reference == null) throw new NullPointerException();
        return reference;
    }

    public static void a(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }

    public static void b(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}

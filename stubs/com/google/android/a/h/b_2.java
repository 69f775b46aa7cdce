/* Stand-in (ExoPlayer 1, not served by any registry) for util.Assertions, under the renamed name the media code uses. */
package com.google.android.a.h;

public final class b_2 {
    private b_2() {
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

/* Stand-in (ExoPlayer 1, not served by any registry) for util.Util (ceilDivide), under the renamed name the media code uses. */
package com.google.android.a.h;

public final class r {
    private r() {
    }

    public static int a(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }
}

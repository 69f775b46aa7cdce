/* Stand-in (ExoPlayer 1, not served by any registry) for util.Util (ceilDivide). */
package com.google.android.exoplayer.util;

public final class Util {
    private Util() {
    }

    public static int a(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }
}

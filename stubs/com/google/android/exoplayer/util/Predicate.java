/* Stand-in (ExoPlayer 1, not served by any registry) for util.Predicate. */
package com.google.android.exoplayer.util;

public interface Predicate<T> {
    boolean a(T input);
}

/* Stand-in (ExoPlayer 1, not served by any registry) for util.Predicate, under the renamed name the media code uses. */
package com.google.android.a.h;

public interface l<T> {
    boolean a(T input);
}

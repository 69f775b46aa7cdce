/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.PositionHolder, under the renamed name the media code uses. */
package com.google.android.a.d;

public final class g_2 {
    public long a;
}

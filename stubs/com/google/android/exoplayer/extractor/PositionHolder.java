/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.PositionHolder. */
package com.google.android.exoplayer.extractor;

public final class PositionHolder {
    public long a;
}

/* Stand-in (ExoPlayer 1, not served by any registry) for MediaFormatHolder. */
package com.google.android.exoplayer;

public final class MediaFormatHolder {
    public MediaFormat a;
}

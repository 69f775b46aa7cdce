/* Stand-in (ExoPlayer 1, not served by any registry) for MediaFormat: the format of a track as an extractor reports it. */
package com.google.android.exoplayer;

public final class MediaFormat {
    public final String a;
    public final long b;

    public MediaFormat(String mimeType, long durationUs) {
        this.a = mimeType;
        this.b = durationUs;
    }
}

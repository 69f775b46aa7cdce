/* Stand-in (ExoPlayer 1, not served by any registry) for MediaFormat: the format of a track as an extractor reports it, under the renamed name the media code uses. */
package com.google.android.a;

public final class o {
    public final String a;
    public final long b;

    public o(String mimeType, long durationUs) {
        this.a = mimeType;
        this.b = durationUs;
    }
}

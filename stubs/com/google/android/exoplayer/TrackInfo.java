/* Stand-in (ExoPlayer 1, not served by any registry) for TrackInfo: the mime type and duration. */
package com.google.android.exoplayer;

public final class TrackInfo {
    public final String a;
    public final long b;

    public TrackInfo(String mimeType, long durationUs) {
        this.a = mimeType;
        this.b = durationUs;
    }

    @Override
    public String toString() {
        return "TrackInfo[" + a + ", " + b + "us]";
    }
}

/* Stand-in (ExoPlayer 1, not served by any registry) for TrackInfo: the mime type and duration, under the renamed name the media code uses. */
package com.google.android.a;

public final class u {
    public final String a;
    public final long b;

    public u(String mimeType, long durationUs) {
        this.a = mimeType;
        this.b = durationUs;
    }

    @Override
    public String toString() {
        return "TrackInfo[" + a + ", " + b + "us]";
    }
}

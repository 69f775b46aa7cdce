/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsPlaylist: a playlist and its base uri, under the renamed name the media code uses. */
package com.google.android.a.e;

public abstract class g_2 {
    public final String b;

    protected g_2(String baseUri) {
        this.b = baseUri;
    }
}

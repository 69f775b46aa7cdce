/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsPlaylist: a playlist and its base uri. */
package com.google.android.exoplayer.hls;

public abstract class HlsPlaylist {
    public final String b;

    protected HlsPlaylist(String baseUri) {
        this.b = baseUri;
    }
}

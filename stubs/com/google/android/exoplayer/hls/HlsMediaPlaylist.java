/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsMediaPlaylist: its segment uris and total duration. */
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMediaPlaylist extends HlsPlaylist {
    public final List<String> a;
    public final long c;

    public HlsMediaPlaylist(String baseUri, List<String> segments, long durationUs) {
        super(baseUri);
        this.a = segments;
        this.c = durationUs;
    }
}

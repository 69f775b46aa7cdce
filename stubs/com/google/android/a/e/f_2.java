/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsMediaPlaylist: its segment uris and total duration, under the renamed name the media code uses. */
package com.google.android.a.e;

import java.util.List;

public final class f_2 extends g_2 {
    public final List<String> a;
    public final long c;

    public f_2(String baseUri, List<String> segments, long durationUs) {
        super(baseUri);
        this.a = segments;
        this.c = durationUs;
    }
}

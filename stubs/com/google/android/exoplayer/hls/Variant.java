/* Stand-in (ExoPlayer 1, not served by any registry) for hls.Variant: one stream of a master playlist (uri and format). */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.chunk.Format;

public final class Variant {
    public final String a;
    public final Format b;

    public Variant(String url, Format format) {
        this.a = url;
        this.b = format;
    }
}

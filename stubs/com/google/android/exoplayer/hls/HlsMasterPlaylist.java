/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsMasterPlaylist: its variants. */
package com.google.android.exoplayer.hls;

import java.util.List;

public final class HlsMasterPlaylist extends HlsPlaylist {
    public final List<Variant> a;

    public HlsMasterPlaylist(String baseUri, List<Variant> variants) {
        super(baseUri);
        this.a = variants;
    }
}

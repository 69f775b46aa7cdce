/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsMasterPlaylist: its variants, under the renamed name the media code uses. */
package com.google.android.a.e;

import java.util.List;

public final class d_2 extends g_2 {
    public final List<l> a;

    public d_2(String baseUri, List<l> variants) {
        super(baseUri);
        this.a = variants;
    }
}

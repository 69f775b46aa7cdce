/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsChunkSource: which playlist and variants to load, under the renamed name the media code uses. */
package com.google.android.a.e;

import com.google.android.a.g.q;

public class b_2 {
    final q dataSource;
    final String playlistUrl;
    final g_2 playlist;
    final int[] variantIndices;

    public b_2(q dataSource, String playlistUrl, g_2 playlist, com.google.android.a.g.d_2 bandwidthMeter, int[] variantIndices, int adaptiveMode, Object audioCapabilities) {
        this.dataSource = dataSource;
        this.playlistUrl = playlistUrl;
        this.playlist = playlist;
        this.variantIndices = variantIndices;
    }
}

/* Stand-in (ExoPlayer 1, not served by any registry) for hls.HlsChunkSource: which playlist and variants to load. */
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.UriDataSource;

public class HlsChunkSource {
    final UriDataSource dataSource;
    final String playlistUrl;
    final HlsPlaylist playlist;
    final int[] variantIndices;

    public HlsChunkSource(UriDataSource dataSource, String playlistUrl, HlsPlaylist playlist, com.google.android.exoplayer.upstream.BandwidthMeter bandwidthMeter, int[] variantIndices, int adaptiveMode, Object audioCapabilities) {
        this.dataSource = dataSource;
        this.playlistUrl = playlistUrl;
        this.playlist = playlist;
        this.variantIndices = variantIndices;
    }
}

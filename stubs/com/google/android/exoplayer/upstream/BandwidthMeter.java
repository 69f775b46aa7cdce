/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.BandwidthMeter (a TransferListener that estimates the bitrate). */
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter extends TransferListener {
    long a();
}

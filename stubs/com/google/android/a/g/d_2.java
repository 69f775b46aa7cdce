/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.BandwidthMeter (a TransferListener that estimates the bitrate), under the renamed name the media code uses. */
package com.google.android.a.g;

public interface d_2 extends p {
    long a();
}

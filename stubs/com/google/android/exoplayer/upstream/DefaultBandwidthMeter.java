/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.DefaultBandwidthMeter: bytes per elapsed time of the last transfer. */
package com.google.android.exoplayer.upstream;

import android.os.SystemClock;

public class DefaultBandwidthMeter implements BandwidthMeter {
    private long startMs;
    private long bytes;
    private long estimate = -1;

    @Override
    public synchronized long a() {
        return estimate;
    }

    @Override
    public synchronized void b() {
        startMs = SystemClock.elapsedRealtime();
        bytes = 0;
    }

    @Override
    public synchronized void a(int count) {
        bytes += count;
    }

    @Override
    public synchronized void c() {
        long elapsed = SystemClock.elapsedRealtime() - startMs;
        if (elapsed > 0) estimate = bytes * 8000 / elapsed;
    }
}

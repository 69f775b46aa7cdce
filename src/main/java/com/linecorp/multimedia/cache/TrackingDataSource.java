/*
 * Forwards every transfer event to an optional upstream TransferListener and also reports
 * transfers to a CacheListener, keyed by the b() value of the data source set through setDataSpec.
 * b() reports a still-open previous transfer as finished, resets the count and starts a new one.
 * a(int) adds to the count, and c() reports progress and finish before clearing. setDataSpec must
 * be called before b() for a key to be captured.
 */
package com.linecorp.multimedia.cache;

import com.linecorp.multimedia.MediaPlayerFactory;

public class TrackingDataSource implements com.google.android.exoplayer.upstream.TransferListener {

    private final com.google.android.exoplayer.upstream.TransferListener upstream;
    private final MediaPlayerFactory.CacheListener transferListener;
    private long bytesRead;
    /**
     * Its b() value becomes the cache key at each b(); while it or that value is null, nothing is
     * reported.
     */
    private com.google.android.exoplayer.upstream.HttpDataSource dataSpec;
    private String cacheKey;

    public TrackingDataSource(com.google.android.exoplayer.upstream.TransferListener trackDataSource, MediaPlayerFactory.CacheListener cacheListener) {
        upstream = trackDataSource;
        transferListener = cacheListener;
    }

    public void setDataSpec(com.google.android.exoplayer.upstream.HttpDataSource dataSpec) {
        this.dataSpec = dataSpec;
    }

    @Override
    public void b() {
        if (upstream != null) {
            upstream.b();
        }
        // report the previous transfer before tracking the new one
        if (bytesRead > 0 && cacheKey != null) {
            if (transferListener != null) {
                transferListener.onCacheFinish(cacheKey, bytesRead);
            }
        }
        cacheKey = null;
        bytesRead = 0;
        if (dataSpec != null) {
            cacheKey = dataSpec.b();
        }
        if (cacheKey != null) {
            if (transferListener != null) {
                transferListener.onCacheStart(cacheKey);
            }
        }
    }

    @Override
    public void a(int bytes) {
        if (upstream != null) {
            upstream.a(bytes);
        }
        // Bytes are counted even when there is no key; the next b() or c() resets the count.
        this.bytesRead += bytes;
    }

    @Override
    public void c() {
        if (upstream != null) {
            upstream.c();
        }
        if (cacheKey != null) {
            if (transferListener != null) {
                transferListener.onCacheProgress(cacheKey, bytesRead);
                // Both reports carry the same total; for example, three a(1000) calls give 3000 to
                // each.
                transferListener.onCacheFinish(cacheKey, bytesRead);
            }
        }
        // Clearing after the finish report keeps the next b() from also reporting this transfer
        // as finished.
        cacheKey = null;
        bytesRead = 0;
    }

}

/*
 * Serves playback reads from the file cache. Open asks the cache for a fragment reader at the
 * spec's key and start position, each read forwards to that reader, and close hands the reader
 * back to the cache. Only one reader is held at a time, so each open must be matched by a close
 * before the next open.
 */
package com.linecorp.multimedia.cache;

import android.util.Log;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.linecorp.errorlog.DebugConfig;

import java.io.IOException;

public final class CacheReadDataSource implements DataSource {

    private final FileCache cache;
    private CacheFragmentReader reader;

    public CacheReadDataSource(FileCache cache) {
        this.cache = cache;
    }

    @Override
    public long a(final DataSpec dataSpec) throws IOException {
        if (DebugConfig.enabled) {
            Log.v("MMPlayer", "[MMCacheReadDataSource] open : " + dataSpec);
        }
        // A reader still set means close was skipped; opening over it would drop the old reader
        // without releasing it.
        if (this.reader != null) {
            throw new IOException("MMCacheReadDataSource Last one is not closed before.");
        }
        if (dataSpec.f == null) {
            throw new IOException("MMCacheReadDataSource Cache key is null.");
        }

        try {
            this.reader = cache.openForRead(dataSpec.f, dataSpec.c);
        } catch (Exception e) {
            throw new IOException(e);
        }

        // Reports the length the caller asked for; nothing here checks it against what the cache
        // holds.
        return dataSpec.e;
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws IOException {
        final CacheFragmentReader reader = this.reader;
        if (reader == null) {
            throw new IOException("Reader is null.");
        }

        return reader.read(buffer, offset, readLength);
    }

    @Override
    public void a() {
        if (DebugConfig.enabled) {
            Log.v("MMPlayer", "[MMCacheReadDataSource] close");
        }

        final CacheFragmentReader reader = this.reader;
        if (reader != null) {
            try {
                // The field is cleared before release, so a failed release still lets the next
                // open proceed; release errors are only logged.
                this.reader = null;
                this.cache.releaseReader(reader);
            } catch (IOException e) {
                if (DebugConfig.enabled) {
                    Log.v("MMPlayer", "[MMCacheReadDataSource] Fail to close : " + e);
                    e.printStackTrace();
                }
            }
        }
    }
}

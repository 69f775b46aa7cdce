/*
 * Passes bytes from an upstream source to the player while copying them into the file cache as a
 * chain of fragments, each with a fixed end. Open opens upstream and derives an expiry from the
 * response headers or from the cache. It then either switches caching off for this open or opens
 * the first fragment writer at the start position. Each read copies its bytes into the current
 * writer and opens the next fragment when a chunk crosses that writer's end. Cache errors are
 * rethrown as IOException unless ignoreErrors is set; in that case the failed range is just not
 * cached and reads go on.
 */
package com.linecorp.multimedia.cache;

import android.util.Log;

import com.google.android.exoplayer.upstream.DataSource;
import com.google.android.exoplayer.upstream.DataSpec;
import com.google.android.exoplayer.upstream.HttpDataSource;
import com.google.android.exoplayer.util.Assertions;
import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.exception.DataSourceException;
import com.linecorp.multimedia.exception.PlaybackException;
import com.linecorp.multimedia.exception.PrepareException;
import com.linecorp.multimedia.exception.SeekException;
import com.linecorp.multimedia.exception.StateException;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CacheWriteDataSource implements DataSource {

    private final FileCache cache;
    private final boolean ignoreErrors;
    private final DataSource upstream;

    private String cacheKey;
    private long dataPosition; // global offset
    /**
     * Bytes read since open; dataPosition + readOffset is the global position of the next byte
     * read.
     */
    private long readOffset;
    /**
     * Passed to every fragment writer; -1 means this open is not cached.
     */
    private long expireTime;

    private FragmentWriter writer;
    /**
     * After a failed open, this is the end of the range that will be skipped; it is 0 until a
     * fragment is first opened.
     */
    private long writerLimit; // global offset

    public CacheWriteDataSource(DataSource source, FileCache cache, boolean ignoreErrors){
        this.upstream = Assertions.a(source);
        this.cache = cache;
        this.ignoreErrors = ignoreErrors;
    }

    @Override
    public long a(DataSpec dataSpec) throws IOException {
        if (DebugConfig.enabled) {
            Log.v("MMPlayer", "[MMCacheUpstreamDataSource] open : " + dataSpec);
        }
        // With ignoreErrors set, an unavailable cache does not stop playback and the open goes on
        // to upstream.
        if (cache != null && !cache.isAvailable() && !ignoreErrors) {
            throw new IOException(new StateException("Cache is not available in MMCacheWriteDataSource."));
        }

        final long length = upstream.a(dataSpec);

        DataSpec dataSpec2 = dataSpec;

        // Use the length reported by upstream when the requested length is unbounded
        if (dataSpec.e == -1L && length > 0) {
            // Only the length changes and the other spec values are passed through. For example, a
            // requested length of -1 becomes 5000 when upstream reports 5000.
            dataSpec2 = new DataSpec(dataSpec.a, dataSpec.c, dataSpec.d, length, dataSpec.f, dataSpec.g);
        }

        cacheKey = dataSpec2.f;
        dataPosition = dataSpec2.c;
        readOffset = 0;
        writerLimit = 0;
        expireTime = -1;

        // With no cache, expireTime stays -1, so the branch below clears the key and nothing is
        // cached.
        if (cache != null) {

            // Check response header is no-cache or no-store
            if (dataSpec2.c == 0) {
                expireTime = parseExpiryTime(upstream);
            }
            // Resuming download
            else {
                // A resumed download takes the value the cache already keeps for this key instead
                // of reading headers again.
                expireTime = cache.getFirstSpanLength(cacheKey);
            }
        }

        // When fail to parse expire time
        if (expireTime == 0) {
            // 0 means the headers gave no cache directive, so the cache's default term counted
            // from now is used.
            expireTime = System.currentTimeMillis() + cache.getExpireTerm();
        }
        // Set no-cache
        else if (expireTime == -1) {
            // A null key turns off every cache write and writer close for the rest of this open.
            cacheKey = null;
        }

        if (DebugConfig.enabled) {
            Log.v("MMPlayer", "[MMCacheUpstreamDataSource] cache key : " + cacheKey + " expireTime : " + expireTime);
            logResponseHeaders(upstream);
        }

        if (cacheKey != null) {
            startCaching(dataSpec2);
        }

        return length;
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws IOException {
        final int n = upstream.a(buffer, offset, readLength);

        // Write on cache.
        if (cacheKey != null && n > 0) {
            // The offset passed on is relative to dataPosition; writeToCache adds dataPosition
            // itself.
            writeToCache(readOffset, buffer, offset, n);
        }

        // Update read offset.
        readOffset += n;

        return n;
    }

    @Override
    public void a() throws IOException {
        try {
            if (cacheKey != null) {
                // Writer errors are dealt with first, and the finally block still closes upstream
                // even if they are rethrown.
                closeWriterQuietly();
            }
        } finally {
            if (DebugConfig.enabled) {
                Log.v("MMPlayer", "[MMCacheUpstreamDataSource] close");
            }
            upstream.a();
        }
    }

    private void startCaching(final DataSpec dataSpec) throws IOException
    {
        try {
            // Any writer left from a previous open is released before the first fragment opens at
            // the start position.
            closeWriter();
            openFragment(dataPosition);
        } catch (Exception e) {
            // handleError rethrows unless ignoreErrors is set, so the close below runs only in
            // that case.
            handleError(e);
            closeWriterQuietly();
        }
    }

    private void writeToCache(final long offset, final byte[] buffer, final int bufferOffset, final int wroteLength) throws IOException {
        if (wroteLength <= 0) {
            return;
        }

        try {
            if (writer == null) {
                writeNextFragment(offset, buffer, bufferOffset, wroteLength);
            } else {
                // write returns how many of the given bytes it consumed, including ones the
                // fragment already held, and the rest go to the next fragment. For example, a
                // writer ending at 1000 that is given 200 bytes at 900 takes 100, and the other
                // 100 go on from 1000.
                final int writeLength = writer.write(dataPosition + offset, buffer, bufferOffset, wroteLength);
                final long nextOffset = offset + writeLength;
                final int nextWriteLength = wroteLength - writeLength;
                if (nextWriteLength > 0) {
                    writeNextFragment(nextOffset, buffer, (bufferOffset + writeLength), nextWriteLength);
                }
            }
        } catch (Exception e) {
            handleError(e);
            closeWriterQuietly();
        }
    }

    private void handleError(final Exception e) throws IOException {
        if (DebugConfig.enabled) {
            Log.v("MMPlayer", "[MMCacheWriteDataSource] handle error " + e);
            e.printStackTrace();
        }

        if (!ignoreErrors) {
            if (e instanceof IOException) {
                throw (IOException) e;
            } else {
                throw new IOException(e);
            }
        }
    }

    private void writeNextFragment(final long offset, final byte[] buffer, final int bufferOffset, final int wroteLength) throws SeekException, StateException, DataSourceException, IOException, PlaybackException, PrepareException {
        // Only bytes past writerLimit reach a new fragment; with no writer open, the bytes before
        // it are not written. For example, with limit 1000, dataPosition 0, offset 950 and 100
        // bytes, extra is 50, a fragment opens at 1000 and it gets the last 50.
        if (writerLimit > 0 && dataPosition + offset + wroteLength > writerLimit) {
            final int extra = (int) (dataPosition + offset + wroteLength - writerLimit);

            final int splitWroteLength = wroteLength - extra;
            final long splitResultOffset = offset + splitWroteLength;
            final int splitResultBufferOffset = bufferOffset + splitWroteLength;

            closeWriter();
            openFragment(dataPosition + splitResultOffset);
            // Going back through writeToCache lets the new writer split the extra bytes again if
            // they also run past its end.
            writeToCache(splitResultOffset, buffer, splitResultBufferOffset, extra);
        }
    }

    private void openFragment(final long writePosition) throws PrepareException, DataSourceException, PlaybackException, IOException, StateException, SeekException {
        try {
            if (DebugConfig.enabled) {
                Log.v("MMPlayer", "[MMCacheWriteDataSource] open : " + writePosition);
            }

            this.writer = this.cache.openForWrite(cacheKey, writePosition, expireTime);
            // The writer's end is where the next fragment must start.
            writerLimit = this.writer.getEndPosition();
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.v("MMPlayer", "[MMCacheWriteDataSource] open fail : " + e);
            }
            this.writer = null;
            // With no writer, the limit still moves on by one fragment size, so bytes up to it are
            // skipped and the next open is tried there.
            writerLimit = writePosition + this.cache.getMaxFragmentSize();
            throw e;
        }
    }

    private void closeWriterQuietly() throws IOException {
        try {
            closeWriter();
        } catch (Exception e) {
            handleError(e);
        }
    }

    private void closeWriter() throws IOException {
        final FragmentWriter writer = this.writer;

        // writer가 없으면 에러 아님
        if (writer == null) {
            return;
        }

        // Clearing the field before release means a failed release leaves no writer behind to be
        // released a second time.
        this.writer = null;

        try {
            if (DebugConfig.enabled) {
                Log.v("MMPlayer", "[MMCacheWriteDataSource] close : " + writer.getEndPosition());
            }
            cache.releaseWriter(writer);
        } catch (Exception e) {
            if (DebugConfig.enabled) {
                Log.v("MMPlayer", "[MMCacheWriteDataSource] close fail : " + e);
            }
            throw e;
        }
    }

    /**
     * Returns now plus max-age in milliseconds, for example now + 60000 for "public, max-age=60".
     * It returns -1 for no-cache, no-store or a non-positive max-age, and 0 when no directive is
     * found or the source is not HTTP.
     */
    private static long parseExpiryTime(DataSource source)
    {
        long time = System.currentTimeMillis();
        long expire = 0;

        if (source instanceof HttpDataSource) {
            Map<String, List<String>> headers = null;

                headers = ((HttpDataSource) source).c();

            try {
                // The map lookup matches keys exactly, so two spellings of the header name are
                // tried in turn.
                List<String> values = headers.get("Cache-Control");

                if (values == null) {
                    values = headers.get("cache-control");
                }

                if (values != null) {
                    Iterator<String> iterator = values.iterator();
                    while (iterator.hasNext()) {
                        final String[] expires = iterator.next().split(",");
                        for (final String rawProp : expires) {
                            // Directives are usually separated by ", "
                            final String expire_prop = rawProp.trim();
                            if (expire_prop.startsWith("max-age")) {
                                expire = Long.valueOf(expire_prop.substring(expire_prop.indexOf('=') + 1)) * 1000;
                                if (expire > 0) {
                                    expire += time;
                                } else {
                                    expire = -1;
                                }
                                // break ends only the scan of this header value, so a later value
                                // in the list can still overwrite expire.
                                break;
                            } else if (expire_prop.startsWith("no-cache")) {
                                expire = -1;
                                break;
                            } else if (expire_prop.startsWith("no-store")) {
                                expire = -1;
                                break;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // A malformed max-age number is caught here, and expire keeps the value it had
                // before that directive.
                if (DebugConfig.enabled) e.printStackTrace();
            }
        }
        return expire;
    }

    /**
     * Logs every HTTP response header together with the current time; it is called only when
     * debugging is enabled.
     */
    private static void logResponseHeaders(DataSource source)
    {
        final long currTime = System.currentTimeMillis();

        if (source instanceof HttpDataSource) {
            final Map<String, List<String>> headers = ((HttpDataSource) source).c();

            Log.v("MMPlayer", "Curr Time : " + currTime);

            for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
                Log.v("MMPlayer", "Response header : " + entry.getKey() + " = " + entry.getValue());
            }
        }
    }
}

/*
 * Wraps an upstream UriDataSource and copies the first bytes read into a fixed buffer so that
 * rewind() can replay them. After rewind(), opening a spec equal to the first one returns the
 * stored length without reopening upstream. Reads then serve buffered bytes first and continue
 * from upstream where it stopped. Opening a different spec, calling a(), reading past the buffer
 * size or using up the replay turns on bypass, which sends every call straight to upstream.
 * awaitSignal lets another thread wait for the reopen that follows rewind().
 */
package com.linecorp.multimedia.cache;

import com.linecorp.errorlog.DebugConfig;

import java.io.IOException;

/**
 * Keeps the first bytes read in a buffer so that the same spec can be
 * opened again once and replayed from the buffer.
 */
public class RewindableDataSource implements com.google.android.exoplayer.upstream.UriDataSource {

    private final com.google.android.exoplayer.upstream.UriDataSource upstream;
    private final byte[] buffer;
    /**
     * Counts bytes handed out since the start or since rewind(); once it exceeds the buffer
     * length, replay is no longer possible.
     */
    private int readPosition;
    /**
     * How much of the buffer has been filled; writeToBuffer never adds more than the remaining
     * capacity.
     */
    private int bufferedBytes;
    /**
     * One-way: nothing in this class sets it back to false.
     */
    private boolean bypass;

    private boolean opened;
    private boolean replaying;
    private com.google.android.exoplayer.upstream.DataSpec cachedSpec;
    /**
     * Set by the reopen that follows rewind(), cleared by rewind(), and read by awaitSignal under
     * this object's lock.
     */
    private boolean signaled;

    private long contentLength;

    public RewindableDataSource(com.google.android.exoplayer.upstream.UriDataSource upstreamQ, int bufferSize) {
        upstream = upstreamQ;
        buffer = new byte[bufferSize];
    }

    @Override
    public String b() {
        return upstream.b();
    }

    @Override
    public long a(com.google.android.exoplayer.upstream.DataSpec dataSpec) throws IOException {
        if (!bypass) {
            if (replaying) {
                // Uses the same monitor as awaitSignal, so a waiting thread wakes once the source
                // is reopened during replay.
                synchronized (RewindableDataSource.this) {
                    signaled = true;
                    RewindableDataSource.this.notifyAll();
                }
            }
            if (cachedSpec == null) {
                cachedSpec = dataSpec;
            }
            else if (isSameSpec(cachedSpec, dataSpec)) {
                return contentLength;
            } else {
                cachedSpec = null;
                if (opened) {
                    upstream.a();
                }
                // A different spec discards the cache for good: the open upstream is released
                // through a() and all later calls bypass.
                bypass = true;
            }
        }
        opened = true;
        contentLength = upstream.a(dataSpec);
        return contentLength;
    }

    @Override
    public int a(byte[] buffer, int offset, int readLength) throws IOException {
        if (bypass) {
            return upstream.a(buffer, offset, readLength);
        }

        int readBytes = 0;
        // During replay the buffer is drained first and offset and length move past the copied
        // bytes; for example, with 100 bytes buffered, readPosition 60 and a request for 50, 40
        // come from the buffer and 10 from upstream. A zero-byte copy means the replay is used up.
        if (replaying) {
            readBytes += readBuffered(buffer, offset, readLength);
            offset += readBytes;
            readLength -= readBytes;
            if (readBytes <= 0) {
                bypass = true;
            }
        }

        if (readLength > 0) {
            int remoteReadBytes = upstream.a(buffer, offset, readLength);
            // Bytes read from upstream are also appended while the buffer has room, so a later
            // replay covers them.
            writeToBuffer(buffer, offset, remoteReadBytes);
            readBytes += remoteReadBytes;
        }

        readPosition += readBytes;
        // Exactly reaching the buffer length still allows replay; with a 1024-byte buffer, the
        // read that brings the total to 1025 turns on bypass.
        if (readPosition > this.buffer.length) {
            bypass = true;
        }

        return readBytes;
    }

    /**
     * Copies at most readLength bytes from readPosition up to bufferedBytes and returns 0 when
     * nothing is left; it does not move readPosition, which the caller advances.
     */
    public int readBuffered(byte[] buffer, int offset, int readLength) throws IOException {
        int readBytes = 0;
        if (readPosition < bufferedBytes) {
            int availableBytes = bufferedBytes - readPosition;
            int copyBytes = Math.min(readLength, availableBytes);
            for (int i=0; i<copyBytes; ++i) {
                buffer[offset+i] = this.buffer[readPosition + i];
            }
            readBytes = copyBytes;
        }
        return readBytes;
    }

    /**
     * Appends up to the remaining capacity; it returns true once the buffer is full, including
     * when it was already full before the call.
     */
    public boolean writeToBuffer(byte[] buffer, int offset, int readLength) throws IOException {
        boolean visited = false;

        if (bufferedBytes < this.buffer.length) {
            int remainBytes = this.buffer.length - bufferedBytes;
            int writeBytes = Math.min(readLength, remainBytes);
            for (int i=0; i<writeBytes; ++i) {
                this.buffer[bufferedBytes + i] = buffer[offset + i];
            }
            bufferedBytes += writeBytes;
            visited = this.buffer.length <= bufferedBytes;
        } else {
            visited = true;
        }

        return visited;
    }

    @Override
    public void a() throws IOException {
        // After this, bypass stays on, so rewind() throws and the cached spec is never replayed.
        if (opened) {
            bypass = true;
            opened = false;
            upstream.a();
        }
    }

    /**
     * Allowed once, while the source is open and nothing has bypassed the buffer; it restarts
     * reading at position 0 and clears signaled for awaitSignal.
     */
    public synchronized void rewind() {
        if (!opened || replaying || bypass) {
            throw new IllegalStateException("Already rewinded or wrote over buffer size.");
        }
        replaying = true;
        signaled = false;
        readPosition = 0;
    }

    /**
     * Returns at once if the reopen has already happened; otherwise it waits on this monitor for
     * up to timeout milliseconds, where 0 means no limit. An interrupt is swallowed, and with
     * DebugConfig.enabled an unsignaled wakeup throws IllegalStateException.
     */
    public synchronized void awaitSignal(long timeout) {
        if (signaled)  {
            return;
        }
        try {
            wait(timeout);
            if (!signaled && DebugConfig.enabled) {
                throw new IllegalStateException("There is potential leak problem of DataSource.");
            }
        } catch (InterruptedException ignored) {
        }
    }

    /**
     * The same reference counts as equal and a single null as unequal; otherwise field a is
     * compared with equals and fields b through e with ==. The comparison is symmetric, so the
     * parameter order does not matter.
     */
    private static boolean isSameSpec(com.google.android.exoplayer.upstream.DataSpec dataSpec, com.google.android.exoplayer.upstream.DataSpec cachedSpec) {
        if (dataSpec == cachedSpec) {
            return true;
        } else if (dataSpec == null || cachedSpec == null) {
            return false;
        } else {
            return dataSpec.a.equals(cachedSpec.a)
                    && (dataSpec.c == cachedSpec.c)
                    && (dataSpec.d == cachedSpec.d)
                    && (dataSpec.b == cachedSpec.b)
                    && (dataSpec.e == cachedSpec.e);
        }
    }

}

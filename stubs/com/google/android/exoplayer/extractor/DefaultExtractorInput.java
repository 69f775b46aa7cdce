/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.DefaultExtractorInput: an ExtractorInput over a DataSource, with a peek buffer. */
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.upstream.DataSource;

import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

public final class DefaultExtractorInput implements ExtractorInput {
    private final DataSource dataSource;
    private long position;
    /**
     * This stub stores the length but never reads it, while the library's input reports it as the
     * stream length.
     */
    private final long length;
    private byte[] peekBuffer = new byte[0];
    private int peekPosition;

    public DefaultExtractorInput(DataSource dataSource, long position, long length) {
        this.dataSource = dataSource;
        this.position = position;
        this.length = length;
    }

    @Override
    public int a(byte[] target, int offset, int len) throws IOException {
        int fromPeek = Math.min(peekBuffer.length, len);
        if (fromPeek > 0) {
            System.arraycopy(peekBuffer, 0, target, offset, fromPeek);
            peekBuffer = Arrays.copyOfRange(peekBuffer, fromPeek, peekBuffer.length);
            peekPosition = Math.max(0, peekPosition - fromPeek);
            position += fromPeek;
            return fromPeek;
        }
        int n = dataSource.a(target, offset, len);
        if (n > 0) position += n;
        return n;
    }

    @Override
    public void a(int len) throws IOException {
        byte[] skip = new byte[Math.min(len, 4096)];
        while (len > 0) {
            int n = a(skip, 0, Math.min(len, skip.length));
            if (n == -1) throw new EOFException();
            len -= n;
        }
    }

    @Override
    public boolean b(byte[] target, int offset, int len) throws IOException {
        int need = peekPosition + len - peekBuffer.length;
        if (need > 0) {
            byte[] grown = Arrays.copyOf(peekBuffer, peekBuffer.length + need);
            int filled = peekBuffer.length;
            while (filled < grown.length) {
                int n = dataSource.a(grown, filled, grown.length - filled);
                if (n == -1) {
                    peekBuffer = Arrays.copyOf(grown, filled);
                    throw new EOFException();
                }
                filled += n;
            }
            peekBuffer = grown;
        }
        System.arraycopy(peekBuffer, peekPosition, target, offset, len);
        peekPosition += len;
        return true;
    }

    @Override
    public void a() {
        peekPosition = 0;
    }

    @Override
    public long b() {
        return position;
    }
}

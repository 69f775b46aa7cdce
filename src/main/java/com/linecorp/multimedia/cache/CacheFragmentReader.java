/*
 * Reads one fragment's file from a given absolute position, limited to the fragment's length when
 * the reader opens. Construction validates the fragment, opens the file and skips to the offset
 * within it. Reads never go past that length, and closing detaches the reader from the fragment
 * before closing the stream.
 */
package com.linecorp.multimedia.cache;

import com.linecorp.multimedia.exception.PlaybackException;
import com.linecorp.multimedia.exception.SeekException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CacheFragmentReader
{
    private CacheFragment fragment;
    private InputStream inputStream;

    private final long length;
    private long position;

    CacheFragmentReader(CacheFragment cacheAccess, long position) throws SeekException, PlaybackException, IOException
    {
        SeekException seekException = cacheAccess.checkValidity();
        if (seekException != null)
        {
            throw seekException;
        }

        fragment = cacheAccess;
        inputStream = new FileInputStream(cacheAccess.getFile());
        // The length is taken once, so bytes written after the reader opens are not read.
        length = cacheAccess.getLength();

        long offset = position - cacheAccess.startPosition;
        // Example: a fragment starting at 1000 with length 500 accepts positions 1000 to 1499,
        // which are offsets 0 to 499.
        if (offset < 0 || offset >= length)
        {
            inputStream.close();
            throw new PlaybackException("CacheFragment read position is wrong.");
        }
        if (offset > 0)
        {
            inputStream.skip(offset);
        }
        this.position = offset;
    }

    public int read(byte[] buffer, int offset, int readLength) throws IOException
    {
        // Example: at offset 450 with length 500, a request for 100 bytes is cut to 50; at offset
        // 500 the read returns -1.
        long readEnd = (position + readLength);
        if (readEnd > length)
        {
            long remaining = (readEnd - length);
            readLength -= remaining;
            if (readLength <= 0)
            {
                return -1;
            }
        }

        int bytesRead = inputStream.read(buffer, offset, readLength);
        // position is counted from the fragment start, not from the start of the media.
        position += bytesRead;
        return bytesRead;
    }

    void close() throws IOException
    {
        if (fragment != null)
        {
            // fragment is cleared before closeReader calls back into close, so the nested call
            // skips this branch and only closes the stream.
            CacheFragment tempFragment = fragment;
            fragment = null;
            tempFragment.closeReader(this);
        }
        if (inputStream != null)
        {
            InputStream stream = inputStream;
            inputStream = null;
            stream.close();
        }
    }
}

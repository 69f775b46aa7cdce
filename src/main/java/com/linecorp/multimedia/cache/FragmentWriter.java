/*
 * Appends bytes to one cache fragment's file, which covers global positions from its start up to
 * start plus its write limit. The constructor resumes at the fragment's current length and refuses
 * a fragment that is invalid, already full, or would leave a gap before the requested position.
 * write skips bytes the file already holds, writes what fits and reports how many input bytes it
 * used.
 */
package com.linecorp.multimedia.cache;

import android.util.Log;

import com.linecorp.errorlog.DebugConfig;
import com.linecorp.multimedia.exception.PlaybackException;
import com.linecorp.multimedia.exception.SeekException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class FragmentWriter {

    private CacheFragment entry;
    private final long startPosition;
    private final long capacity;

    private OutputStream output;
    /**
     * Bytes already in the file, counted from startPosition rather than as a global position.
     */
    private long writePosition;

    FragmentWriter(CacheFragment entry, long writePosition) throws SeekException, PlaybackException, IOException {
        final SeekException seekException = entry.checkValidity();
        if (seekException != null) {
            throw seekException;
        }

        this.startPosition = entry.startPosition;
        this.capacity = entry.getWriteLimit();
        this.writePosition = entry.getLength();

        if (startPosition + this.writePosition < writePosition) {
            throw new PlaybackException("CacheFragment write position is wrong.");
        }

        if (this.writePosition >= this.capacity) {
            throw new PlaybackException("CacheFragment is full writing.");
        }

        this.entry = entry;
        // Append mode keeps the bytes already on disk, matching writePosition taken from the
        // fragment's length.
        this.output = new FileOutputStream(entry.getFile(), true);
    }

    public long getWritePosition() {
        return this.writePosition;
    }

    public long getEndPosition() {
        return this.startPosition + this.capacity;
    }

    public int write(final long position, final byte[] buffer, final int offset, final int length) throws IOException, PlaybackException {
        if (startPosition > position) {
            throw new PlaybackException("Writing position is wrong.");
        }

        // diff counts the leading bytes of this chunk that the file already holds. For example,
        // with start 1000, 200 bytes held and 100 bytes written at 1150, diff is 50, so 50 new
        // bytes are taken from offset+50.
        final long diff = startPosition + writePosition - position;
        final int writeOffset = (int) (offset + diff);
        int len = (int) (length - diff);

        if (diff < 0 || buffer.length < writeOffset + len) {
            if (DebugConfig.enabled) {
                Log.v("MMPlayer", "[MMCacheFragment] write asp :" + position + " offset : " + writeOffset +
                    " count : " + len + " buffer len : " + buffer.length + " ........... frag asp :" + startPosition + " len : " + writePosition + " diff : " + diff);
            }
            throw new PlaybackException("Recalculated writing position is wrong.");
        }

        // Clamped to the space left, so with capacity 500 and 480 bytes held only 20 are written.
        if (len + writePosition > capacity) {
            len = (int) (capacity - writePosition);
        }

        if (len > 0) {
            output.write(buffer, writeOffset, len);
            writePosition += len;
        }

        // Skipped plus written bytes, which is 100 in the example above; 0 means nothing fit.
        final int observerLength = (int) (len + diff);

        if (observerLength > 0) {
            return observerLength;
        } else if (observerLength == 0) {
            throw new PlaybackException("Already wrote full.");
        } else {
            throw new PlaybackException("Recalculated writing position is wrong.");
        }
    }

    void close() throws IOException {
        if (this.entry != null) {
            final CacheFragment entry = this.entry;
            // Both fields are cleared before their calls, so a second close does nothing.
            this.entry = null;
            entry.closeWriter(this);
        }

        if (this.output != null) {
            final OutputStream output = this.output;
            this.output = null;
            output.close();
        }
    }
}

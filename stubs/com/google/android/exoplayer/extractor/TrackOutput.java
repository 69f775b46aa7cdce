/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.TrackOutput: format, sample data (from the input or a byte array) and sample metadata. */
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.util.ParsableByteArray;
import com.google.android.exoplayer.MediaFormat;

import java.io.IOException;

public interface TrackOutput {
    void a(MediaFormat format);

    int a(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    void a(ParsableByteArray data, int length);

    void a(long timeUs, int flags, int size, int offset, byte[] encryptionKey);
}

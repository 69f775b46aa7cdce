/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.TrackOutput: format, sample data (from the input or a byte array) and sample metadata, under the renamed name the media code uses. */
package com.google.android.a.d;

import com.google.android.a.h.k;
import com.google.android.a.o;

import java.io.IOException;

public interface j {
    void a(o format);

    int a(e_2 input, int length, boolean allowEndOfInput) throws IOException, InterruptedException;

    void a(k data, int length);

    void a(long timeUs, int flags, int size, int offset, byte[] encryptionKey);
}

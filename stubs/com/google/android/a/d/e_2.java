/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.ExtractorInput: read, skip, peek, and the position in the stream, under the renamed name the media code uses. */
package com.google.android.a.d;

import java.io.IOException;

public interface e_2 {
    int a(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void a(int length) throws IOException, InterruptedException;

    boolean b(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void a();

    long b();
}

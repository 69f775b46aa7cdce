/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.ExtractorInput: read, skip, peek, and the position in the stream. */
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public interface ExtractorInput {
    int a(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void a(int length) throws IOException, InterruptedException;

    boolean b(byte[] target, int offset, int length) throws IOException, InterruptedException;

    void a();

    long b();
}

/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.Extractor: sniff, init with an output, seek, read (0 continue, 1 seek to the position, -1 end of input). */
package com.google.android.exoplayer.extractor;

import java.io.IOException;

public interface Extractor {
    boolean a(ExtractorInput input) throws IOException, InterruptedException;

    void a(ExtractorOutput output);

    void b();

    int a(ExtractorInput input, PositionHolder seekPosition) throws IOException, InterruptedException;
}

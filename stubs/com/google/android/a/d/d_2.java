/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.Extractor: sniff, init with an output, seek, read (0 continue, 1 seek to the position, -1 end of input), under the renamed name the media code uses. */
package com.google.android.a.d;

import java.io.IOException;

public interface d_2 {
    boolean a(e_2 input) throws IOException, InterruptedException;

    void a(f_2 output);

    void b();

    int a(e_2 input, g_2 seekPosition) throws IOException, InterruptedException;
}

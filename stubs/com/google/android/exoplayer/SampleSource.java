/* Stand-in (ExoPlayer 1, not served by any registry) for SampleSource and its SampleSourceReader: prepare, tracks, enable/disable, continueBuffering, readData (-2 nothing read, -3 end of stream), seek, buffered position, release. */
package com.google.android.exoplayer;

import java.io.IOException;

public interface SampleSource {
    SampleSourceReader a();

    interface SampleSourceReader {
        boolean a(long positionUs);

        int b();

        TrackInfo a(int track);

        TrackInfo[] c();

        void a(int track, long positionUs);

        void b(int track);

        void d() throws IOException;

        boolean b(int track, long positionUs);

        int a(int track, long positionUs, MediaFormatHolder formatHolder, SampleHolder sampleHolder, boolean onlyReadDiscontinuity);

        void b(long positionUs);

        long e();

        void f();
    }
}

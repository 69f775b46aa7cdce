/* Stand-in (ExoPlayer 1, not served by any registry) for SampleSource and its SampleSourceReader: prepare, tracks, enable/disable, continueBuffering, readData (-2 nothing read, -3 end of stream), seek, buffered position, release, under the renamed name the media code uses. */
package com.google.android.a;

import java.io.IOException;

public interface s {
    a_2 a();

    interface a_2 {
        boolean a(long positionUs);

        int b();

        u a(int track);

        u[] c();

        void a(int track, long positionUs);

        void b(int track);

        void d() throws IOException;

        boolean b(int track, long positionUs);

        int a(int track, long positionUs, p formatHolder, r sampleHolder, boolean onlyReadDiscontinuity);

        void b(long positionUs);

        long e();

        void f();
    }
}

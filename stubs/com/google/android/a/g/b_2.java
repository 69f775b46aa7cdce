/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.Allocator: hands out and takes back Allocations, under the renamed name the media code uses. */
package com.google.android.a.g;

public interface b_2 {
    a_2 a();

    void a(a_2 allocation);

    void a(int targetSize);

    int b();

    void b(int highWaterMark) throws InterruptedException;

    int c();
}

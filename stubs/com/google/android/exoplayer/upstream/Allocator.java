/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.Allocator: hands out and takes back Allocations. */
package com.google.android.exoplayer.upstream;

public interface Allocator {
    Allocation a();

    void a(Allocation allocation);

    void a(int targetSize);

    int b();

    void b(int highWaterMark) throws InterruptedException;

    int c();
}

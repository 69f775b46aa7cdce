/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.TransferListener: transfer start, bytes transferred, transfer end. */
package com.google.android.exoplayer.upstream;

public interface TransferListener {
    void b();

    void a(int bytes);

    void c();
}

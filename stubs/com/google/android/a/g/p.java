/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.TransferListener: transfer start, bytes transferred, transfer end, under the renamed name the media code uses. */
package com.google.android.a.g;

public interface p {
    void b();

    void a(int bytes);

    void c();
}

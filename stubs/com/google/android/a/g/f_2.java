/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.DataSource: open (returns the length or -1), read (-1 at the end), close, under the renamed name the media code uses. */
package com.google.android.a.g;

import java.io.IOException;

public interface f_2 {
    long a(h_2 dataSpec) throws IOException;

    int a(byte[] buffer, int offset, int readLength) throws IOException;

    void a() throws IOException;
}

/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.DataSource: open (returns the length or -1), read (-1 at the end), close. */
package com.google.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {
    long a(DataSpec dataSpec) throws IOException;

    int a(byte[] buffer, int offset, int readLength) throws IOException;

    void a() throws IOException;
}

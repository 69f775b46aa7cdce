/* Stand-in (ExoPlayer 1, not served by any registry) for SampleHolder: one sample data and time. */
package com.google.android.exoplayer;

import java.nio.ByteBuffer;

public final class SampleHolder {
    public ByteBuffer a;
    public int b;
    public long c;
}

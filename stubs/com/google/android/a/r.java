/* Stand-in (ExoPlayer 1, not served by any registry) for SampleHolder: one sample data and time, under the renamed name the media code uses. */
package com.google.android.a;

import java.nio.ByteBuffer;

public final class r {
    public ByteBuffer a;
    public int b;
    public long c;
}

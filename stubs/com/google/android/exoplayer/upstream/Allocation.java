/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.Allocation: a slice of a byte array. */
package com.google.android.exoplayer.upstream;

public final class Allocation {
    public final byte[] a;
    public final int b;

    public Allocation(byte[] data, int offset) {
        this.a = data;
        this.b = offset;
    }
}

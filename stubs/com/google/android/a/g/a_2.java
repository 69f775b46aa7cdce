/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.Allocation: a slice of a byte array, under the renamed name the media code uses. */
package com.google.android.a.g;

public final class a_2 {
    public final byte[] a;
    public final int b;

    public a_2(byte[] data, int offset) {
        this.a = data;
        this.b = offset;
    }
}

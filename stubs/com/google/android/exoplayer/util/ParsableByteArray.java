/* Stand-in (ExoPlayer 1, not served by any registry) for util.ParsableByteArray: a byte array read from a position. */
package com.google.android.exoplayer.util;

public final class ParsableByteArray {
    public byte[] a;
    private int position;

    public ParsableByteArray(byte[] data) {
        this.a = data;
    }

    public void c(int bytes) {
        position += bytes;
    }
}

/* Stand-in (ExoPlayer 1, not served by any registry) for util.ParsableByteArray: a byte array read from a position, under the renamed name the media code uses. */
package com.google.android.a.h;

public final class k {
    public byte[] a;
    private int position;

    public k(byte[] data) {
        this.a = data;
    }

    public void c(int bytes) {
        position += bytes;
    }
}

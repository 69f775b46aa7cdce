/* Stand-in (ExoPlayer 1, not served by any registry) for upstream.DataSpec: what to read (uri, post body, absolute stream position, position, length, cache key, flags). */
package com.google.android.exoplayer.upstream;

import android.net.Uri;

public final class DataSpec {
    public final Uri a;
    public final byte[] b;
    public final long c;
    public final long d;
    public final long e;
    public final String f;
    public final int g;

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
        this(uri, absoluteStreamPosition, length, key, 0);
    }

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key, int flags) {
        this(uri, absoluteStreamPosition, absoluteStreamPosition, length, key, flags);
    }

    public DataSpec(Uri uri, long absoluteStreamPosition, long position, long length, String key, int flags) {
        this.a = uri;
        this.b = null;
        this.c = absoluteStreamPosition;
        this.d = position;
        this.e = length;
        this.f = key;
        this.g = flags;
    }

    @Override
    public String toString() {
        return "DataSpec[" + a + ", " + c + ", " + d + ", " + e + ", " + f + ", " + g + "]";
    }
}

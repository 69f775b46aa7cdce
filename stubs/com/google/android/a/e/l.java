/* Stand-in (ExoPlayer 1, not served by any registry) for hls.Variant: one stream of a master playlist (uri and format), under the renamed name the media code uses. */
package com.google.android.a.e;

import com.google.android.a.b.d_2;

public final class l {
    public final String a;
    public final d_2 b;

    public l(String url, d_2 format) {
        this.a = url;
        this.b = format;
    }
}

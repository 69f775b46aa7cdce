/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.ExtractorOutput: tracks, end of tracks, seek map, DRM data, under the renamed name the media code uses. */
package com.google.android.a.d;

import com.google.android.a.c.a_2;

public interface f_2 {
    j c(int trackId);

    void g();

    void a(a_2 seekMap);

    void a(i drmInitData);
}

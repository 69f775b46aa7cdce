/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.ExtractorOutput: tracks, end of tracks, seek map, DRM data. */
package com.google.android.exoplayer.extractor;

import com.google.android.exoplayer.drm.DrmInitData;

import com.google.android.exoplayer.extractor.SeekMap;

public interface ExtractorOutput {
    TrackOutput c(int trackId);

    void g();

    void a(SeekMap seekMap);

    void a(DrmInitData drmInitData);
}

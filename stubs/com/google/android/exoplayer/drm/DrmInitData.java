/* Stand-in (ExoPlayer 1, not served by any registry) for drm.DrmInitData. */
package com.google.android.exoplayer.drm;

public interface DrmInitData {
}

/* Stand-in (ExoPlayer 1, not served by any registry) for drm.DrmInitData, under the renamed name the media code uses. */
package com.google.android.a.d;

public interface i {
}

/* Stand-in (ExoPlayer 1, not served by any registry) for LoadControl, under the renamed name the media code uses. */
package com.google.android.a;

public interface i {
    boolean a(Object loader, long playbackPositionUs, long nextLoadPositionUs, boolean loading);
}

/* Stand-in (ExoPlayer 1, not served by any registry) for LoadControl. */
package com.google.android.exoplayer;

public interface LoadControl {
    boolean a(Object loader, long playbackPositionUs, long nextLoadPositionUs, boolean loading);
}

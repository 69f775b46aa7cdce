/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.SeekMap, under the renamed name the media code uses. */
package com.google.android.a.c;

public interface a_2 {
    boolean a();
}

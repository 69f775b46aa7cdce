/* Stand-in (ExoPlayer 1, not served by any registry) for extractor.SeekMap. */
package com.google.android.exoplayer.extractor;

public interface SeekMap {
    boolean a();
}

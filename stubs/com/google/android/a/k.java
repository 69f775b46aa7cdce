/* Stand-in (ExoPlayer 1, not served by any registry) for MediaCodecAudioTrackRenderer (message 1 sets the volume), under the renamed name the media code uses. */
package com.google.android.a;

public class k extends l {
    public k(s source) {
        super(source);
    }
}

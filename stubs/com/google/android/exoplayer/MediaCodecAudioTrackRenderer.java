/* Stand-in (ExoPlayer 1, not served by any registry) for MediaCodecAudioTrackRenderer (message 1 sets the volume). */
package com.google.android.exoplayer;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {
    public MediaCodecAudioTrackRenderer(SampleSource source) {
        super(source);
    }
}

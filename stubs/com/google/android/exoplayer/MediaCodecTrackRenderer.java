/* Stand-in (ExoPlayer 1, not served by any registry) for MediaCodecTrackRenderer and its DecoderInitializationException. */
package com.google.android.exoplayer;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {
    protected MediaCodecTrackRenderer(SampleSource source) {
        super(source);
    }

    public static class DecoderInitializationException extends Exception {
        public final String a;

        public DecoderInitializationException(String decoderName, Throwable cause) {
            super(cause);
            this.a = decoderName;
        }
    }
}

/* Stand-in (ExoPlayer 1, not served by any registry) for MediaCodecTrackRenderer and its DecoderInitializationException, under the renamed name the media code uses. */
package com.google.android.a;

public abstract class l extends v {
    protected l(s source) {
        super(source);
    }

    public static class a_2 extends Exception {
        public final String a;

        public a_2(String decoderName, Throwable cause) {
            super(cause);
            this.a = decoderName;
        }
    }
}

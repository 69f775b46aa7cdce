/* Stand-in (ExoPlayer 1, not served by any registry) for ExoPlaybackException. */
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {
    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}

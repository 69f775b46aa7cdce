/* Stand-in (ExoPlayer 1, not served by any registry) for ExoPlaybackException, under the renamed name the media code uses. */
package com.google.android.a;

public class e_2 extends Exception {
    public e_2(Throwable cause) {
        super(cause);
    }
}

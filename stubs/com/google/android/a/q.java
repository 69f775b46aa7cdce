/* Stand-in (ExoPlayer 1, not served by any registry) for ParserException, under the renamed name the media code uses. */
package com.google.android.a;

import java.io.IOException;

public class q extends IOException {
    public q(String message) {
        super(message);
    }
}

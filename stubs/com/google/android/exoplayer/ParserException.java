/* Stand-in (ExoPlayer 1, not served by any registry) for ParserException. */
package com.google.android.exoplayer;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }
}

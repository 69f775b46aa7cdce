package jp.quatenex.toybox.cache.cancel;

import java.io.IOException;

/**
 * Thrown when a download or decode is stopped because its task was cancelled.
 */
public class CancelledException extends IOException {

    public CancelledException() {
        super("cancelled");
    }

    public CancelledException(Throwable cause) {
        super("cancelled", cause);
    }
}
